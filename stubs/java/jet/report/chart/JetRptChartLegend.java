/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartLegend, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartLegend extends jet.report.JetRptObject implements jet.report.link.Linkable {

    public chart.properties.ChartMessageProperties getLegendEventToAction() {
        return kept("LegendEventToAction") instanceof chart.properties.ChartMessageProperties ? (chart.properties.ChartMessageProperties) kept("LegendEventToAction") : null;
    }
}
