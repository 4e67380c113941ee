/*
 * Stand-in for the report engine's class jet.report.JetRptPageStart, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptPageStart extends jet.report.JetRptObject {

    public jet.report.JetRptPagePanel getPagePanel() {
        return kept("PagePanel") instanceof jet.report.JetRptPagePanel ? (jet.report.JetRptPagePanel) kept("PagePanel") : null;
    }
}
