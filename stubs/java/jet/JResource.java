/*
 * Stand-in for the report engine's class jet.JResource, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet;

public class JResource {

    public static String getDlgText(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static String getExceptionMessage(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    /** the message bundles are absent: the key is handed back */
    public static String getMessage(String a0) {
        return a0;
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
