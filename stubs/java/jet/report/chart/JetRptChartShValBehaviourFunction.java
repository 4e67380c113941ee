/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartShValBehaviourFunction, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartShValBehaviourFunction extends jet.report.JetRptObject {

    public java.util.List getEventToActionItemAsList() {
        return kept("EventToActionItemAsList") instanceof java.util.List ? (java.util.List) kept("EventToActionItemAsList") : null;
    }

    public jet.controls.JetProperty getShowValueModeProperty() {
        return kept("ShowValueModeProperty") instanceof jet.controls.JetProperty ? (jet.controls.JetProperty) kept("ShowValueModeProperty") : null;
    }
}
