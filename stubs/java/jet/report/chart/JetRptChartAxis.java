/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartAxis, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartAxis extends jet.report.chart.JetRptChartComponent {
    public jet.controls.JetBoolean scaleIsUseConstantInterval = new jet.controls.JetBoolean();
}
