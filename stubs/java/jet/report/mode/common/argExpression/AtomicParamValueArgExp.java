/*
 * Stand-in for the report engine's class jet.report.mode.common.argExpression.AtomicParamValueArgExp, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.mode.common.argExpression;

public class AtomicParamValueArgExp extends jet.report.mode.common.argExpression.AtomicParamArgExp {

    public jet.controls.JetObject getValue() {
        return kept("Value") instanceof jet.controls.JetObject ? (jet.controls.JetObject) kept("Value") : null;
    }
}
