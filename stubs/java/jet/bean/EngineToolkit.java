/*
 * Stand-in for the report engine's class jet.bean.EngineToolkit, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; a catalog's data sources are the names of those it
 * holds; only the members the tree calls.
 */
package jet.bean;

public class EngineToolkit {

    /** the names of the catalog's data sources */
    public static String[] getAllDataSource(java.lang.Object a0) {
        if (!(a0 instanceof jet.universe.JetUUniverse))
            return null;
        java.util.Vector names = ((jet.universe.JetUUniverse) a0).getAllDatabaseNames();
        return (String[]) names.toArray(new String[names.size()]);
    }

    public static String[] getUserInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public static String[] getUserInfoByReport(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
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
