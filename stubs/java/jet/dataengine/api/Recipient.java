/*
 * Stand-in for the report engine's class jet.dataengine.api.Recipient, which is not in this tree.
 * Plain: it keeps what it is given (its kind, value and server resource name) and hands it back;
 * kind 1 is a mail address.
 */
package jet.dataengine.api;


public class Recipient implements java.io.Serializable {
    private final int type;
    private final String value;
    private final String serverResourceName;

    public Recipient(int type, String value, String serverResourceName) {
        this.type = type;
        this.value = value;
        this.serverResourceName = serverResourceName;
    }

    public String getServerResourceName() { return serverResourceName; }
    public int getType() { return type; }
    public String getValue() { return value; }
}
