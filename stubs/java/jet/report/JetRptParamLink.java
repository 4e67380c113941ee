/*
 * Stand-in for the report engine's class jet.report.JetRptParamLink, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptParamLink extends jet.report.JetRptObject {
    public jet.controls.JetString blMainColumn = new jet.controls.JetString();
    public jet.controls.JetString blSubColumn = new jet.controls.JetString();
    public jet.controls.JetString mainColumn = new jet.controls.JetString();
    public jet.controls.JetString operator = new jet.controls.JetString();
    public jet.controls.JetString subColumn = new jet.controls.JetString();

    public String getOperator() {
        return kept("Operator") == null ? null : String.valueOf(kept("Operator"));
    }

    public void setEditable() {
    }
}
