/*
 * Stand-in for the report engine's class jet.report.JetRptPageFooterPanel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptPageFooterPanel extends jet.report.JetRptReportPanel {
    public jet.controls.JetNumber height = new jet.controls.JetNumber();
}
