/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartShowValueFunc, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartShowValueFunc extends jet.report.JetRptObject {

    public int getForAxisType() {
        return kept("ForAxisType") instanceof Number ? ((Number) kept("ForAxisType")).intValue() : 0;
    }

    public int getForChartType() {
        return kept("ForChartType") instanceof Number ? ((Number) kept("ForChartType")).intValue() : 0;
    }

    public jet.report.chart.JetRptChartShValBehaviourFunction getRptShowValueBehaviourFunctionInst() {
        return kept("RptShowValueBehaviourFunctionInst") instanceof jet.report.chart.JetRptChartShValBehaviourFunction ? (jet.report.chart.JetRptChartShValBehaviourFunction) kept("RptShowValueBehaviourFunctionInst") : null;
    }

    public jet.report.chart.JetRptChartShValLinkFunction getRptShowValueLinkFunctionInst() {
        return kept("RptShowValueLinkFunctionInst") instanceof jet.report.chart.JetRptChartShValLinkFunction ? (jet.report.chart.JetRptChartShValLinkFunction) kept("RptShowValueLinkFunctionInst") : null;
    }

    public String getShowValueDisp() {
        return kept("ShowValueDisp") == null ? null : String.valueOf(kept("ShowValueDisp"));
    }

    public String getShowValueName() {
        return kept("ShowValueName") == null ? null : String.valueOf(kept("ShowValueName"));
    }

    public int getShowValueType() {
        return kept("ShowValueType") instanceof Number ? ((Number) kept("ShowValueType")).intValue() : 0;
    }
}
