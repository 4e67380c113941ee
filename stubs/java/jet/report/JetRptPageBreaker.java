/*
 * Stand-in for the report engine's class jet.report.JetRptPageBreaker, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptPageBreaker extends jet.report.JetRptObject {

    public String getInstNameDirectly() {
        return kept("InstNameDirectly") == null ? null : String.valueOf(kept("InstNameDirectly"));
    }
}
