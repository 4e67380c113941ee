/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartShValConditionalCtrl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartShValConditionalCtrl extends jet.report.chart.JetRptChartShValRangeCtrlItems {

    public java.util.List getConditionalControlItems() {
        return kept("ConditionalControlItems") instanceof java.util.List ? (java.util.List) kept("ConditionalControlItems") : null;
    }

    public java.util.List getDefaultControlledProperties() {
        return kept("DefaultControlledProperties") instanceof java.util.List ? (java.util.List) kept("DefaultControlledProperties") : null;
    }
}
