/*
 * Stand-in for the report engine's class jet.report.JetRptParallelDetailPanel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptParallelDetailPanel extends jet.report.JetRptDetailPanel {
    public jet.controls.JetString branchName = new jet.controls.JetString();
}
