/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartPaper, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartPaper extends jet.report.chart.JetRptChartComponent {
    public jet.report.chart.JetRptChartAxis axisX = new jet.report.chart.JetRptChartAxis();
    public jet.controls.JetVector hmCusShowFields = new jet.controls.JetVector();
    public jet.controls.JetBoolean hmIsCusShowFields = new jet.controls.JetBoolean();
    public jet.controls.JetVector runtimeHMCusShowFields = new jet.controls.JetVector();

    public chart.properties.ChartMessageProperties getAxisXEventToAction() {
        return kept("AxisXEventToAction") instanceof chart.properties.ChartMessageProperties ? (chart.properties.ChartMessageProperties) kept("AxisXEventToAction") : null;
    }

    public chart.properties.ChartMessageProperties getAxisZEventToAction() {
        return kept("AxisZEventToAction") instanceof chart.properties.ChartMessageProperties ? (chart.properties.ChartMessageProperties) kept("AxisZEventToAction") : null;
    }

    public chart.properties.ChartCoordinatePaperProperties getChartCoordinatePaperProperties() {
        return kept("ChartCoordinatePaperProperties") instanceof chart.properties.ChartCoordinatePaperProperties ? (chart.properties.ChartCoordinatePaperProperties) kept("ChartCoordinatePaperProperties") : null;
    }

    public jet.report.chart.JetRptChartGroupRect getGroupRectangle() {
        return kept("GroupRectangle") instanceof jet.report.chart.JetRptChartGroupRect ? (jet.report.chart.JetRptChartGroupRect) kept("GroupRectangle") : null;
    }

    public jet.report.chart.JetRptChartOrgNode getOrgNode() {
        return kept("OrgNode") instanceof jet.report.chart.JetRptChartOrgNode ? (jet.report.chart.JetRptChartOrgNode) kept("OrgNode") : null;
    }

    public jet.report.chart.JetRptChartAxisLinkFunction getRptAxisLinkFunctionInst(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
}
