/*
 * Stand-in for the report engine's class jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.mode.actions.argExp;

public class JetRptAtomicParamJRObjArgExp extends jet.report.mode.common.argExpression.AtomicParamValueArgExp {
}
