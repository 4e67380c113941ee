/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.CTSumFldInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class CTSumFldInfo {

    public String get_aggFunc() {
        return kept("_aggFunc") == null ? null : String.valueOf(kept("_aggFunc"));
    }

    public String get_blColumnName() {
        return kept("_blColumnName") == null ? null : String.valueOf(kept("_blColumnName"));
    }

    public String get_label() {
        return kept("_label") == null ? null : String.valueOf(kept("_label"));
    }

    public boolean isBlank() {
        return Boolean.TRUE.equals(kept("Blank"));
    }

    public void setProperty(java.lang.Object a0, java.lang.Object a1) {
        keep("Property." + a0, a1);
    }

    public void setUseType(java.lang.Object a0) {
        keep("UseType", a0);
    }

    public void set_aggFunc(java.lang.Object a0) {
        keep("_aggFunc", a0);
    }

    public void set_blColumnName(java.lang.Object a0) {
        keep("_blColumnName", a0);
    }

    public void set_label(java.lang.Object a0) {
        keep("_label", a0);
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
