/*
 * Stand-in for the report engine's class jet.ireport.conditional.ConditionalControlObject, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.ireport.conditional;

public class ConditionalControlObject extends jet.report.chart.JetRptChartShValConditionalCtrl {

    public java.util.List getConditionalControlItems() {
        return kept("ConditionalControlItems") instanceof java.util.List ? (java.util.List) kept("ConditionalControlItems") : null;
    }

    public java.util.List getDefaultControlledProperties() {
        return kept("DefaultControlledProperties") instanceof java.util.List ? (java.util.List) kept("DefaultControlledProperties") : null;
    }
}
