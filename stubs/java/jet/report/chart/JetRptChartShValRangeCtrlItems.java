/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartShValRangeCtrlItems, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartShValRangeCtrlItems extends jet.report.JetRptObject {

    public String getCalculateBasedOnSpecified() {
        return kept("CalculateBasedOnSpecified") == null ? null : String.valueOf(kept("CalculateBasedOnSpecified"));
    }

    public String getRuntimeBasedOnSpecified() {
        return kept("RuntimeBasedOnSpecified") == null ? null : String.valueOf(kept("RuntimeBasedOnSpecified"));
    }

    public boolean isEnableBasedOnFunction() {
        return Boolean.TRUE.equals(kept("EnableBasedOnFunction"));
    }
}
