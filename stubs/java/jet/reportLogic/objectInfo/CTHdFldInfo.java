/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.CTHdFldInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class CTHdFldInfo {

    public CTHdFldInfo() {
    }

    public CTHdFldInfo(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public String get_blColumnName() {
        return kept("_blColumnName") == null ? null : String.valueOf(kept("_blColumnName"));
    }

    public String get_fldname() {
        return kept("_fldname") == null ? null : String.valueOf(kept("_fldname"));
    }

    public int get_sortOrder() {
        return kept("_sortOrder") instanceof Number ? ((Number) kept("_sortOrder")).intValue() : 0;
    }

    public String get_title() {
        return kept("_title") == null ? null : String.valueOf(kept("_title"));
    }

    public void setProperty(java.lang.Object a0, java.lang.Object a1) {
        keep("Property." + a0, a1);
    }

    public void set_blColumnName(java.lang.Object a0) {
        keep("_blColumnName", a0);
    }

    public void set_isXheader(java.lang.Object a0) {
        keep("_isXheader", a0);
    }

    public void set_sortOrder(java.lang.Object a0) {
        keep("_sortOrder", a0);
    }

    public void set_title(java.lang.Object a0) {
        keep("_title", a0);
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
