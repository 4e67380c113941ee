/*
 * Stand-in for the report engine's class jet.report.mode.common.RptAtomicAction, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.mode.common;

public class RptAtomicAction extends jet.report.mode.actions.cusAct.JetRptCusDoFilterAction {
}
