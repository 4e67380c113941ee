/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.TableInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class TableInfo {

    public TableInfo() {
    }

    public TableInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
    }

    public void addChild(java.lang.Object a0) {
        keptList("Child").add(a0);
    }

    public void addFooterInfo(java.lang.Object a0) {
        if (!(kept("FooterInfos") instanceof java.util.Vector)) {
            keep("FooterInfos", new java.util.Vector());
        }
        ((java.util.Vector) kept("FooterInfos")).add(a0);
    }

    public void addHeaderInfo(java.lang.Object a0) {
        if (!(kept("HeaderInfos") instanceof java.util.Vector)) {
            keep("HeaderInfos", new java.util.Vector());
        }
        ((java.util.Vector) kept("HeaderInfos")).add(a0);
    }

    public java.util.Vector getChildren() {
        return kept("Children") instanceof java.util.Vector ? (java.util.Vector) kept("Children") : null;
    }

    public java.util.List getColumnInfos() {
        return kept("ColumnInfos") instanceof java.util.List ? (java.util.List) kept("ColumnInfos") : null;
    }

    public int getCreateTableWay() {
        return kept("CreateTableWay") instanceof Number ? ((Number) kept("CreateTableWay")).intValue() : 0;
    }

    public java.util.Vector getFooterInfos() {
        return kept("FooterInfos") instanceof java.util.Vector ? (java.util.Vector) kept("FooterInfos") : null;
    }

    public java.util.Vector getGroupInfos() {
        return kept("GroupInfos") instanceof java.util.Vector ? (java.util.Vector) kept("GroupInfos") : null;
    }

    public jet.reportLogic.objectInfo.HeaderInfo getHeaderInfo() {
        return kept("HeaderInfo") instanceof jet.reportLogic.objectInfo.HeaderInfo ? (jet.reportLogic.objectInfo.HeaderInfo) kept("HeaderInfo") : null;
    }

    public java.util.Vector getHeaderInfos() {
        return kept("HeaderInfos") instanceof java.util.Vector ? (java.util.Vector) kept("HeaderInfos") : null;
    }

    public java.util.Vector getRowInfo() {
        return kept("RowInfo") instanceof java.util.Vector ? (java.util.Vector) kept("RowInfo") : null;
    }

    public java.util.Vector getSortInfos() {
        return kept("SortInfos") instanceof java.util.Vector ? (java.util.Vector) kept("SortInfos") : null;
    }

    public String getStyle() {
        return kept("Style") == null ? null : String.valueOf(kept("Style"));
    }

    public boolean isStyleInherit() {
        return Boolean.TRUE.equals(kept("StyleInherit"));
    }

    public void removeChild(java.lang.Object a0) {
    }

    public void setAlignSummaryVertically(java.lang.Object a0) {
        keep("AlignSummaryVertically", a0);
    }

    public void setClearCurStyle(java.lang.Object a0) {
        keep("ClearCurStyle", a0);
    }

    public void setCreateTableWay(java.lang.Object a0) {
        keep("CreateTableWay", a0);
    }

    public void setHorizontal(java.lang.Object a0) {
        keep("Horizontal", a0);
    }

    public void setInheritDataSet(java.lang.Object a0) {
        keep("InheritDataSet", a0);
    }

    public void setProperty(java.lang.Object a0, java.lang.Object a1) {
        keep("Property." + a0, a1);
    }

    public void setSortInfos(java.lang.Object a0) {
        keep("SortInfos", a0);
    }

    public boolean setStyle(java.lang.Object a0) {
        keep("Style", a0);
        return true;
    }

    public void setStyleInherit(java.lang.Object a0) {
        keep("StyleInherit", a0);
    }

    public void setTableEnv(java.lang.Object a0) {
        keep("TableEnv", a0);
    }

    public void setWidth(java.lang.Object a0) {
        keep("Width", a0);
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
