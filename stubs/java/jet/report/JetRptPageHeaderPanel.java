/*
 * Stand-in for the report engine's class jet.report.JetRptPageHeaderPanel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptPageHeaderPanel extends jet.report.JetRptReportPanel {
    public jet.controls.JetNumber height = new jet.controls.JetNumber();
}
