/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartPlatform, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartPlatform extends jet.report.JetRptDataContainer implements jet.ireport.IDataContainer, jet.controls.JetContainable {
    public jet.controls.JetString hmColorBySummary = new jet.controls.JetString();
    public jet.controls.JetString hmSizeBySummary = new jet.controls.JetString();
    public jet.controls.JetBoolean isBVData = new jet.controls.JetBoolean();
    public jet.controls.JetBoolean overallSeries = new jet.controls.JetBoolean();
    public jet.controls.JetString runtimeHMColorBySummary = new jet.controls.JetString();
    public jet.controls.JetString runtimeHMSizeBySummary = new jet.controls.JetString();
    public jet.controls.JetVector runtimeUniqueKeys = new jet.controls.JetVector();
    public jet.controls.JetBoolean styleInherit = new jet.controls.JetBoolean();
    public jet.controls.JetString styleName = new jet.controls.JetString();

    public java.util.List getAllShowValueFunction() {
        return kept("AllShowValueFunction") instanceof java.util.List ? (java.util.List) kept("AllShowValueFunction") : null;
    }

    public String getCategoryAndSeriesDisplayName(java.lang.Object a0) {
        return kept("CategoryAndSeriesDisplayName." + a0) == null ? null : String.valueOf(kept("CategoryAndSeriesDisplayName." + a0));
    }

    public jet.reportLogic.objectInfo.AbstractGroupInfo getCategoryGropInfo() {
        return kept("CategoryGropInfo") instanceof jet.reportLogic.objectInfo.AbstractGroupInfo ? (jet.reportLogic.objectInfo.AbstractGroupInfo) kept("CategoryGropInfo") : null;
    }

    public chart.ChartDefinition getChartDefinition() {
        return kept("ChartDefinition") instanceof chart.ChartDefinition ? (chart.ChartDefinition) kept("ChartDefinition") : null;
    }

    public chart.properties.ChartPlatformProperties getChartPlatformProperties() {
        return kept("ChartPlatformProperties") instanceof chart.properties.ChartPlatformProperties ? (chart.properties.ChartPlatformProperties) kept("ChartPlatformProperties") : null;
    }

    public java.util.Vector getChildren() {
        return kept("Children") instanceof java.util.Vector ? (java.util.Vector) kept("Children") : null;
    }

    public chart.ChartDefinition getDefinition() {
        return kept("Definition") instanceof chart.ChartDefinition ? (chart.ChartDefinition) kept("Definition") : null;
    }

    public jet.controls.JetNumber getHeight() {
        return kept("Height") instanceof jet.controls.JetNumber ? (jet.controls.JetNumber) kept("Height") : null;
    }

    public jet.report.link.Linkable getLegend() {
        return kept("Legend") instanceof jet.report.link.Linkable ? (jet.report.link.Linkable) kept("Legend") : null;
    }

    public jet.reportLogic.objectInfo.AbstractGroupInfo getMotionGropInfo() {
        return kept("MotionGropInfo") instanceof jet.reportLogic.objectInfo.AbstractGroupInfo ? (jet.reportLogic.objectInfo.AbstractGroupInfo) kept("MotionGropInfo") : null;
    }

    public jet.report.chart.JetRptChartPaper getPaper() {
        return kept("Paper") instanceof jet.report.chart.JetRptChartPaper ? (jet.report.chart.JetRptChartPaper) kept("Paper") : null;
    }

    public jet.reportLogic.objectInfo.AbstractGroupInfo getSeriesGropInfo() {
        return kept("SeriesGropInfo") instanceof jet.reportLogic.objectInfo.AbstractGroupInfo ? (jet.reportLogic.objectInfo.AbstractGroupInfo) kept("SeriesGropInfo") : null;
    }

    public jet.report.chart.JetRptChartShowValueFunc getShowValueFunction(java.lang.Object a0) {
        return kept("ShowValueFunction." + a0) instanceof jet.report.chart.JetRptChartShowValueFunc ? (jet.report.chart.JetRptChartShowValueFunc) kept("ShowValueFunction." + a0) : null;
    }

    public jet.controls.JetNumber getWidth() {
        return kept("Width") instanceof jet.controls.JetNumber ? (jet.controls.JetNumber) kept("Width") : null;
    }

    public java.awt.Rectangle reloadPaperBoundsByLegendPlacement(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.awt.Rectangle reloadPaperBoundsByShowLegend(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
