/*
 * Stand-in for the report engine's class jet.report.chart.JetRptChartOrgNode, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.chart;

public class JetRptChartOrgNode extends jet.report.JetRptObject {
    public jet.controls.JetNumber height = new jet.controls.JetNumber();
    public jet.controls.JetNumber width = new jet.controls.JetNumber();

    public java.util.List getAllElements() {
        return kept("AllElements") instanceof java.util.List ? (java.util.List) kept("AllElements") : null;
    }

    public String getChildColumn() {
        return kept("ChildColumn") == null ? null : String.valueOf(kept("ChildColumn"));
    }

    public String getParentColumn() {
        return kept("ParentColumn") == null ? null : String.valueOf(kept("ParentColumn"));
    }
}
