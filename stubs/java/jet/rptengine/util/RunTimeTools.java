/*
 * Stand-in for the report engine's class jet.rptengine.util.RunTimeTools, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine.util;

public class RunTimeTools {

    public java.util.List getLinkReportValues(java.lang.Object a0) {
        return kept("LinkReportValues." + a0) instanceof java.util.List ? (java.util.List) kept("LinkReportValues." + a0) : null;
    }

    public java.util.List getLinkReportValues(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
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
