/*
 * Stand-in for the report engine's class jet.report.mode.JetRptMode, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.mode;

public class JetRptMode extends jet.report.JetRptObject {

    public jet.report.mode.common.RptRenderer getCurrentRender() {
        return kept("CurrentRender") instanceof jet.report.mode.common.RptRenderer ? (jet.report.mode.common.RptRenderer) kept("CurrentRender") : null;
    }
}
