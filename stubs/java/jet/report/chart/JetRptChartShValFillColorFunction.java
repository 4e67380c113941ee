/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartShValFillColorFunction, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartShValFillColorFunction extends jet.report.JetRptObject {

    public jet.report.chart.JetRptChartShValConditionalCtrl getFillColorFunctionSetting() {
        return kept("FillColorFunctionSetting") instanceof jet.report.chart.JetRptChartShValConditionalCtrl ? (jet.report.chart.JetRptChartShValConditionalCtrl) kept("FillColorFunctionSetting") : null;
    }

    public int getFillColorType() {
        return kept("FillColorType") instanceof Number ? ((Number) kept("FillColorType")).intValue() : 0;
    }

    public int getGraphFillType() {
        return kept("GraphFillType") instanceof Number ? ((Number) kept("GraphFillType")).intValue() : 0;
    }
}
