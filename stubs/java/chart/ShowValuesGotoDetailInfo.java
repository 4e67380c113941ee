/*
 * Stand-in for the report engine's class chart.ShowValuesGotoDetailInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package chart;

public class ShowValuesGotoDetailInfo {

    public String getCustomizedFrame() {
        return kept("CustomizedFrame") == null ? null : String.valueOf(kept("CustomizedFrame"));
    }

    public java.util.Collection getFieldsName() {
        return kept("FieldsName") instanceof java.util.Collection ? (java.util.Collection) kept("FieldsName") : null;
    }

    public int getTarget() {
        return kept("Target") instanceof Number ? ((Number) kept("Target")).intValue() : 0;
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
