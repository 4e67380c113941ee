/*
 * Stand-in for the report engine's class chart.ChartDefinition, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package chart;

import jet.exception.UserException;

public class ChartDefinition extends jet.report.JetRptObject {

    public ChartDefinition() {
    }

    public ChartDefinition(java.lang.Object a0, java.lang.Object a1) {
        keep("Category", a0);
        keep("Series", a1);
    }

    public void addType(java.lang.Object a0, java.lang.Object a1) {
        keep("Type." + a0, a1);
    }

    public void addType(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws UserException {
        keptList("Type").add(a0);
    }

    public java.lang.Object changeType(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) throws jet.exception.UserException {
        return null;
    }

    public java.util.List getAllShowValues() {
        return kept("AllShowValues") instanceof java.util.List ? (java.util.List) kept("AllShowValues") : null;
    }

    public String getCategory() {
        return kept("Category") == null ? null : String.valueOf(kept("Category"));
    }

    public chart.data.ChartDataSetInfo[] getChartDataSetInfos() {
        return kept("ChartDataSetInfos") instanceof chart.data.ChartDataSetInfo[] ? (chart.data.ChartDataSetInfo[]) kept("ChartDataSetInfos") : null;
    }

    public java.util.List getChartDatasetSequence() {
        return kept("ChartDatasetSequence") instanceof java.util.List ? (java.util.List) kept("ChartDatasetSequence") : null;
    }

    public chart.ChartDefinition getCopyInstance() {
        ChartDefinition copy = new ChartDefinition();
        copy.keptValues.putAll(keptValues);
        return copy;
    }

    public String getDataSplitSize() {
        return kept("DataSplitSize") == null ? null : String.valueOf(kept("DataSplitSize"));
    }

    public int getDisplayValueNumber() {
        return kept("DisplayValueNumber") instanceof Number ? ((Number) kept("DisplayValueNumber")).intValue() : 0;
    }

    public String[] getIndexedFieldNames() {
        return kept("IndexedFieldNames") instanceof String[] ? (String[]) kept("IndexedFieldNames") : null;
    }

    public String[] getIndexedValueNames() {
        return kept("IndexedValueNames") instanceof String[] ? (String[]) kept("IndexedValueNames") : null;
    }

    public boolean getIsRealTimeChart() {
        return Boolean.TRUE.equals(kept("RealTimeChart"));
    }

    public String getMotionField() {
        return kept("MotionField") == null ? null : String.valueOf(kept("MotionField"));
    }

    public int getRefreshInterval() {
        return kept("RefreshInterval") instanceof Number ? ((Number) kept("RefreshInterval")).intValue() : 0;
    }

    public String getSeries() {
        return kept("Series") == null ? null : String.valueOf(kept("Series"));
    }

    public java.util.List getShowValueGotoDetailFields(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public chart.ShowValuesGotoDetailInfo getShowValueGotoDetailInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public java.util.List getShowValueInfoList() {
        return kept("ShowValueInfoList") instanceof java.util.List ? (java.util.List) kept("ShowValueInfoList") : null;
    }

    public java.util.Vector getUniqueKeys() {
        return kept("UniqueKeys") instanceof java.util.Vector ? (java.util.Vector) kept("UniqueKeys") : null;
    }

    public java.util.Map getY1Datasets() {
        return kept("Y1Datasets") instanceof java.util.Map ? (java.util.Map) kept("Y1Datasets") : null;
    }

    public java.util.Map getY2Datasets() {
        return kept("Y2Datasets") instanceof java.util.Map ? (java.util.Map) kept("Y2Datasets") : null;
    }

    public boolean is3DEffect() {
        return Boolean.TRUE.equals(kept("Is3DEffect"));
    }

    public boolean isBVData() {
        return Boolean.TRUE.equals(kept("BVData"));
    }

    public boolean isDetail() {
        return Boolean.TRUE.equals(kept("Detail"));
    }

    public boolean isHeatMapChart() {
        return Boolean.TRUE.equals(kept("HeatMapChart"));
    }

    public boolean isMotionChart() {
        return Boolean.TRUE.equals(kept("MotionChart"));
    }

    public boolean isORGChart() {
        return Boolean.TRUE.equals(kept("ORGChart"));
    }

    public boolean isPieType() {
        return Boolean.TRUE.equals(kept("PieType"));
    }

    public boolean isSparklineChart() {
        return Boolean.TRUE.equals(kept("SparklineChart"));
    }

    public boolean isUsedSystemRefreshTimeForCategory() {
        return Boolean.TRUE.equals(kept("UsedSystemRefreshTimeForCategory"));
    }

    public void setBVData(java.lang.Object a0) {
        keep("BVData", a0);
    }

    public void setDataSplitSize(java.lang.Object a0) {
        keep("DataSplitSize", a0);
    }

    public void setDetail(java.lang.Object a0) {
        keep("Detail", a0);
    }

    public void setDisplayValueNumber(java.lang.Object a0) {
        keep("DisplayValueNumber", a0);
    }

    public void setIsRealTimeChart(java.lang.Object a0) {
        keep("RealTimeChart", a0);
    }

    public void setMotionField(java.lang.Object a0) {
        keep("MotionField", a0);
    }

    public void setRefreshInterval(java.lang.Object a0) {
        keep("RefreshInterval", a0);
    }

    public void setShowValueGotoDetailFields(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
    }

    public void setUniqueKeys(java.lang.Object a0) {
        keep("UniqueKeys", a0);
    }
}
