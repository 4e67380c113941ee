/*
 * Stand-in for the report engine's class jet.bean.ExcelParameter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

public class ExcelParameter {

    public int getWordWrapType() {
        return kept("WordWrapType") instanceof Number ? ((Number) kept("WordWrapType")).intValue() : 0;
    }

    public boolean isBiff8() {
        return Boolean.TRUE.equals(kept("Biff8"));
    }

    public boolean isExportShape() {
        return Boolean.TRUE.equals(kept("ExportShape"));
    }

    public boolean isXlsFormat() {
        return Boolean.TRUE.equals(kept("XlsFormat"));
    }

    public void setBiff8(java.lang.Object a0) {
        keep("Biff8", a0);
    }

    public void setFileFormat(java.lang.Object a0) {
        keep("FileFormat", a0);
    }

    public void setNewExcelLayout(java.lang.Object a0) {
        keep("NewExcelLayout", a0);
    }

    public void setParam(java.lang.Object a0) {
        keep("Param", a0);
    }

    public void setPrintGridlinesAble(java.lang.Object a0) {
        keep("PrintGridlinesAble", a0);
    }

    public void setPrintPageHeaderAndFooter(java.lang.Object a0, java.lang.Object a1) {
        keep("PrintPageHeaderAndFooter." + a0, a1);
    }

    public void setShareLable(java.lang.Object a0) {
        keep("ShareLable", a0);
    }

    public void setWordWrapType(java.lang.Object a0) {
        keep("WordWrapType", a0);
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
