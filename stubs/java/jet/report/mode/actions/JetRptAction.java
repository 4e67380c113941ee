/*
 * Stand-in for the report engine's class jet.report.mode.actions.JetRptAction, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.mode.actions;

public class JetRptAction extends jet.report.mode.common.RptAction {
}
