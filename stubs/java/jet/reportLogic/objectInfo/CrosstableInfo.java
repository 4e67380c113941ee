/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.CrosstableInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class CrosstableInfo {

    public CrosstableInfo() {
    }

    public CrosstableInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("ColumnFldInfos", a3);
        keep("RowFldInfos", a4);
        keep("SummaryFldInfos", a5);
    }

    public jet.reportLogic.objectInfo.CTHdFldInfo getColumnFldInfo(int a0) {
        return (jet.reportLogic.objectInfo.CTHdFldInfo) getColumnFldInfos().get(a0);
    }

    public java.util.Vector getColumnFldInfos() {
        return kept("ColumnFldInfos") instanceof java.util.Vector ? (java.util.Vector) kept("ColumnFldInfos") : null;
    }

    public static jet.reportLogic.objectInfo.CrosstableInfo getCrosstableInfo(java.lang.Object a0) {
        return null;
    }

    public jet.reportset.JetRptDataSet getDataSet() {
        return kept("DataSet") instanceof jet.reportset.JetRptDataSet ? (jet.reportset.JetRptDataSet) kept("DataSet") : null;
    }

    public jet.reportLogic.objectInfo.CTHdFldInfo getRowFldInfo(int a0) {
        return (jet.reportLogic.objectInfo.CTHdFldInfo) getRowFldInfos().get(a0);
    }

    public java.util.Vector getRowFldInfos() {
        return kept("RowFldInfos") instanceof java.util.Vector ? (java.util.Vector) kept("RowFldInfos") : null;
    }

    public String getStyle() {
        return kept("Style") == null ? null : String.valueOf(kept("Style"));
    }

    public jet.reportLogic.objectInfo.CTSumFldInfo getSummaryFldInfo(int a0) {
        return (jet.reportLogic.objectInfo.CTSumFldInfo) getSummaryFldInfos().get(a0);
    }

    public java.util.Vector getSummaryFldInfos() {
        return kept("SummaryFldInfos") instanceof java.util.Vector ? (java.util.Vector) kept("SummaryFldInfos") : null;
    }

    public boolean isStyleInherit() {
        return Boolean.TRUE.equals(kept("StyleInherit"));
    }

    public void setClearCurStyle(java.lang.Object a0) {
        keep("ClearCurStyle", a0);
    }

    public void setColumnFldInfos(java.lang.Object a0) {
        keep("ColumnFldInfos", a0);
    }

    public void setHorizontal(java.lang.Object a0) {
        keep("Horizontal", a0);
    }

    public void setPosition(java.lang.Object a0) {
        keep("Position", a0);
    }

    public void setRowFldInfos(java.lang.Object a0) {
        keep("RowFldInfos", a0);
    }

    public boolean setStyle(java.lang.Object a0) {
        keep("Style", a0);
        return true;
    }

    public void setStyleInherit(java.lang.Object a0) {
        keep("StyleInherit", a0);
    }

    public void setsmrFldInfos(java.lang.Object a0) {
        keep("SmrFldInfos", a0);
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
