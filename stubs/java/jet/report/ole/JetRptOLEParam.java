/*
 * Stand-in for the report engine's class jet.report.ole.JetRptOLEParam, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.ole;

public class JetRptOLEParam extends jet.report.JetRptObject {

    public String getParamName() {
        return kept("ParamName") == null ? null : String.valueOf(kept("ParamName"));
    }

    public jet.report.mode.common.argExpression.AtomicParamArgExp getParamValue() {
        return kept("ParamValue") instanceof jet.report.mode.common.argExpression.AtomicParamArgExp ? (jet.report.mode.common.argExpression.AtomicParamArgExp) kept("ParamValue") : null;
    }
}
