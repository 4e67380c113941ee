/*
 * Stand-in for the report engine's class jet.ireport.osf.OSFField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.ireport.osf;

public class OSFField {

    public String getFieldName() {
        return kept("FieldName") == null ? null : String.valueOf(kept("FieldName"));
    }

    public jet.icontrols.QueryInfo getQueryInfo() {
        return kept("QueryInfo") instanceof jet.icontrols.QueryInfo ? (jet.icontrols.QueryInfo) kept("QueryInfo") : null;
    }

    public String getRuntimeColumnName() {
        return kept("RuntimeColumnName") == null ? null : String.valueOf(kept("RuntimeColumnName"));
    }

    public void setRuntimeColumnName(java.lang.Object a0) {
        keep("RuntimeColumnName", a0);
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
