/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.ChartGroupRectInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class ChartGroupRectInfo {

    public void addSortInfo(java.lang.Object a0) {
        keptList("SortInfo").add(a0);
    }

    public java.lang.Object getAdvOption() {
        return kept("AdvOption");
    }

    public java.lang.Object getBLGroupBy() {
        return kept("BLGroupBy");
    }

    public boolean getIsColorBy() {
        return Boolean.TRUE.equals(kept("IsColorBy"));
    }

    public java.util.List getParagraphInfoList() {
        return kept("ParagraphInfoList") instanceof java.util.List ? (java.util.List) kept("ParagraphInfoList") : null;
    }

    public int getSortType() {
        return kept("SortType") instanceof Number ? ((Number) kept("SortType")).intValue() : 0;
    }

    public java.lang.Object getSpecOption() {
        return kept("SpecOption");
    }

    public jet.reportLogic.objectInfo.ChartGroupRectInfo getSubChartGroupRectInfo() {
        return kept("SubChartGroupRectInfo") instanceof jet.reportLogic.objectInfo.ChartGroupRectInfo ? (jet.reportLogic.objectInfo.ChartGroupRectInfo) kept("SubChartGroupRectInfo") : null;
    }

    public void setGroupType(java.lang.Object a0) {
        keep("GroupType", a0);
    }

    public void setIsColorBy(java.lang.Object a0) {
        keep("IsColorBy", a0);
    }

    public void setParagraphInfoList(java.lang.Object a0) {
        keep("ParagraphInfoList", a0);
    }

    public void setSortType(java.lang.Object a0) {
        keep("SortType", a0);
    }

    public void setSpecOption(java.lang.Object a0) {
        keep("SpecOption", a0);
    }

    public void setSubChartGroupRectInfo(java.lang.Object a0) {
        keep("SubChartGroupRectInfo", a0);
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
