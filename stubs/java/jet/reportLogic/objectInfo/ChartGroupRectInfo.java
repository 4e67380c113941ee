/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.ChartGroupRectInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class ChartGroupRectInfo extends jet.reportLogic.objectInfo.AbstractGroupInfo {

    public ChartGroupRectInfo() {
    }

    public ChartGroupRectInfo(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public void addSortInfo(java.lang.Object a0) {
        keptList("SortInfo").add(a0);
    }

    public String getBLGroupBy() {
        return kept("BLGroupBy") == null ? null : String.valueOf(kept("BLGroupBy"));
    }

    public boolean getIsColorBy() {
        return Boolean.TRUE.equals(kept("ColorBy"));
    }

    public java.util.List getParagraphInfoList() {
        return kept("ParagraphInfoList") instanceof java.util.List ? (java.util.List) kept("ParagraphInfoList") : null;
    }

    public jet.reportLogic.objectInfo.ChartGroupRectInfo getSubChartGroupRectInfo() {
        return kept("SubChartGroupRectInfo") instanceof jet.reportLogic.objectInfo.ChartGroupRectInfo ? (jet.reportLogic.objectInfo.ChartGroupRectInfo) kept("SubChartGroupRectInfo") : null;
    }

    public void setGroupType(java.lang.Object a0) {
        keep("GroupType", a0);
    }

    public void setIsColorBy(java.lang.Object a0) {
        keep("ColorBy", a0);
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

    public void setSpecialFunction(java.lang.Object a0) {
        keep("SpecialFunction", a0);
    }

    public void setSubChartGroupRectInfo(java.lang.Object a0) {
        keep("SubChartGroupRectInfo", a0);
    }
}
