/*
 * Stand-in for the report engine's class jet.JRException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet;

public class JRException extends jet.JException {

    public JRException() {
        super();
    }

    public JRException(int id) {
        super(id);
    }

    public JRException(int id, Object[] args) {
        super(id, args);
    }

    public JRException(int id, Throwable cause) {
        super(id, cause);
    }

    public JRException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public JRException(String message) {
        super(message);
    }

    public JRException(String message, Throwable cause) {
        super(message, cause);
    }

    public JRException(Throwable cause) {
        super(cause);
    }

    public int getErrorKey() {
        return kept("ErrorKey") instanceof Number ? ((Number) kept("ErrorKey")).intValue() : 0;
    }

    public Object[] getParams() {
        return kept("Params") instanceof Object[] ? (Object[]) kept("Params") : null;
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
