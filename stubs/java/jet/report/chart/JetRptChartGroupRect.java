/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartGroupRect, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartGroupRect extends jet.report.JetRptGroupPanel {

    public jet.report.chart.JetRptChartGroupRect getNextChartGroupRect() {
        return kept("NextChartGroupRect") instanceof jet.report.chart.JetRptChartGroupRect ? (jet.report.chart.JetRptChartGroupRect) kept("NextChartGroupRect") : null;
    }
}
