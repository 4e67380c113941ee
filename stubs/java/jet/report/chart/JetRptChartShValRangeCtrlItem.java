/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartShValRangeCtrlItem, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartShValRangeCtrlItem extends jet.ireport.conditional.ConditionalControlItem {

    public String getEndValue() {
        return kept("EndValue") == null ? null : String.valueOf(kept("EndValue"));
    }

    public String getInstName() {
        return kept("InstName") == null ? null : String.valueOf(kept("InstName"));
    }

    public String getStartValue() {
        return kept("StartValue") == null ? null : String.valueOf(kept("StartValue"));
    }
}
