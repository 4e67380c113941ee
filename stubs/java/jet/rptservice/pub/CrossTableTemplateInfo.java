/*
 * Stand-in for the report engine's class jet.rptservice.pub.CrossTableTemplateInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

public class CrossTableTemplateInfo {

    public CrossTableTemplateInfo() {
    }

    public CrossTableTemplateInfo(java.lang.Object a0) {
        keep("arg0", a0);
    }

    public java.util.Vector[][] getAggFields() {
        return kept("AggFields") instanceof java.util.Vector[][] ? (java.util.Vector[][]) kept("AggFields") : null;
    }

    public jet.rptservice.pub.CrossTableTemplateInfo getCTSumAreaInfo() {
        /* the summary area's fields are kept on the template info itself */
        return this;
    }

    public java.util.Vector getColumnGroup() {
        return kept("ColumnGroup") instanceof java.util.Vector ? (java.util.Vector) kept("ColumnGroup") : null;
    }

    public java.util.Vector getRowGroup() {
        return kept("RowGroup") instanceof java.util.Vector ? (java.util.Vector) kept("RowGroup") : null;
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
