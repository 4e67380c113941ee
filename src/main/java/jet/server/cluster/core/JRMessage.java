/*
 * Serializable envelope for cluster traffic: a payload object, an integer flag, optional headers,
 * source and destination member ids and a Topic. Each instance takes an id from a class-wide
 * counter at construction, and the other fields are set through plain setters.
 */
package jet.server.cluster.core;

import java.io.Serializable;
import java.util.HashMap;

public final class JRMessage implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Shared by all instances; it is only read and advanced inside the synchronized nextId.
     */
    private static int counter = 0;

    private int id;
    private int flag;
    private Serializable obj;
    private HashMap headers;

    /**
     * Returns 0, 1, 2 and so on; when counter reaches Integer.MAX_VALUE it is reset first, so the
     * sequence goes from MAX_VALUE - 1 back to 0 and MAX_VALUE itself is never issued. Ids
     * therefore repeat after a wrap.
     */
    private synchronized static int nextId() {
        if (counter == Integer.MAX_VALUE) {
            counter = 0;
        }

        return counter++;
    }

    /**
     * -1 marks both source and dest as unset.
     */
    private int source = -1;
    private int dest = -1;
    private Topic topic = null;

    public JRMessage() {
        this.id = nextId();
    }

    public JRMessage(Serializable obj) {
        this();

        this.obj = obj;
    }

    public JRMessage(int flag, Serializable obj) {
        this();

        this.flag = flag;
        this.obj = obj;
    }

    /**
     * The flag is shown only when non-zero, and headers only once a header has been set.
     */
    public String toString() {
        return new StringBuilder().append("[").append("topic=").append(this.topic).append(", src=").append(this.source)
                .append(", dest=").append(this.dest).append(", id=").append(this.id)
                .append(this.flag == 0 ? "" : new StringBuilder().append(", flag=").append(this.flag).toString())
                .append(this.headers == null ? "" : new StringBuilder().append(", headers=").append(this.headers).toString())
                .append("]").toString();
    }

    public final Serializable getObject() {
        return this.obj;
    }

    public final void setObject(Serializable obj) {
        this.obj = obj;
    }

    public final int getFlag() {
        return this.flag;
    }

    public final void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * The headers map is created on the first put.
     */
    public final void setHeader(Serializable key, Serializable value) {
        if (this.headers == null) {
            this.headers = new HashMap();
        }

        this.headers.put(key, value);
    }

    /**
     * Returns null when no header was ever set or the key is absent.
     */
    public final Serializable getHeader(String key) {
        if (this.headers != null) {
            return (Serializable) this.headers.get(key);
        }

        return null;
    }

    public final int getDest() {
        return this.dest;
    }

    public final int getSource() {
        return this.source;
    }

    public final Topic getTopic() {
        return this.topic;
    }

    public final void setTopic(Topic topic) {
        this.topic = topic;
    }

    public final void setSource(int source) {
        this.source = source;
    }

    public final void setDest(int dest) {
        this.dest = dest;
    }
}
