/*
 * Stand-in for the report engine's class jet.report.JetRptPagePanel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptPagePanel extends jet.report.JetRptObject {
    public jet.controls.JetNumber bottommargin = new jet.controls.JetNumber();
    public jet.controls.JetNumber height = new jet.controls.JetNumber();
    public jet.controls.JetNumber leftmargin = new jet.controls.JetNumber();
    public jet.controls.JetNumber pageOrient = new jet.controls.JetNumber();
    public jet.controls.JetNumber pageType = new jet.controls.JetNumber();
    public jet.controls.JetNumber pageUsage = new jet.controls.JetNumber();
    public jet.controls.JetNumber rightmargin = new jet.controls.JetNumber();
    public jet.controls.JetNumber topmargin = new jet.controls.JetNumber();
    public jet.controls.JetNumber width = new jet.controls.JetNumber();
}
