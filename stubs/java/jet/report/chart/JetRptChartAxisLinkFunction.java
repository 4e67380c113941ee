/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartAxisLinkFunction, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartAxisLinkFunction extends jet.report.JetRptObject implements jet.report.link.Linkable {
}
