/*
 * Stand-in for the report engine's class jet.report.mode.common.cusAction.CustomAtomicAction, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.mode.common.cusAction;

public class CustomAtomicAction extends jet.report.mode.common.RptAtomicAction {

    public jet.report.mode.common.argExpression.AtomicParamArgExp getApplyTo() {
        return kept("ApplyTo") instanceof jet.report.mode.common.argExpression.AtomicParamArgExp ? (jet.report.mode.common.argExpression.AtomicParamArgExp) kept("ApplyTo") : null;
    }
}
