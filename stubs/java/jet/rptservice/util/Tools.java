/*
 * Stand-in for the report engine's class jet.rptservice.util.Tools, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.util;

public class Tools {

    public static boolean equals(java.lang.Object a0, java.lang.Object a1) {
        return java.util.Objects.equals(a0, a1);
    }

    public static boolean isValidBooleanStr(java.lang.Object a0) {
        return "true".equalsIgnoreCase(String.valueOf(a0)) || "false".equalsIgnoreCase(String.valueOf(a0));
    }

    public static java.lang.Object logTrace(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static java.lang.Object merge(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public static boolean parseBoolean(java.lang.Object a0, java.lang.Object a1) {
        return a0 == null ? Boolean.TRUE.equals(a1) : Boolean.parseBoolean(String.valueOf(a0));
    }

    public static String toString(java.lang.Object a0) {
        return a0 instanceof Object[] ? java.util.Arrays.deepToString((Object[]) a0) : String.valueOf(a0);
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
