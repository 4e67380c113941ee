/*
 * Stand-in for the report engine's class jet.exception.EngingPreinitException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.exception;

public class EngingPreinitException extends jet.JException {

    public EngingPreinitException() {
        super();
    }

    public EngingPreinitException(int id) {
        super(id);
    }

    public EngingPreinitException(int id, Object[] args) {
        super(id, args);
    }

    public EngingPreinitException(int id, Throwable cause) {
        super(id, cause);
    }

    public EngingPreinitException(int id, Object[] args, Throwable cause) {
        super(id, args, cause);
    }

    public EngingPreinitException(String message) {
        super(message);
    }

    public EngingPreinitException(String message, Throwable cause) {
        super(message, cause);
    }

    public EngingPreinitException(Throwable cause) {
        super(cause);
    }

    public Throwable getException() {
        return kept("Exception") instanceof Throwable ? (Throwable) kept("Exception") : null;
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
