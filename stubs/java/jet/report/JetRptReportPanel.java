/*
 * Stand-in for the report engine's class jet.report.JetRptReportPanel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptReportPanel extends jet.report.JetRptObject {
    public int iNAppletHeight;
    public int iNAppletWidth;
}
