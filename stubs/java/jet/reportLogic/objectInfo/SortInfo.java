/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.SortInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class SortInfo {

    public SortInfo() {
    }

    public SortInfo(java.lang.Object a0, java.lang.Object a1) {
        keep("FieldName", a0);
        keep("SortType", a1);
    }

    public String getFieldName() {
        return kept("FieldName") == null ? null : String.valueOf(kept("FieldName"));
    }

    public int getSortType() {
        return kept("SortType") instanceof Number ? ((Number) kept("SortType")).intValue() : 0;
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
