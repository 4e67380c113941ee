/*
 * Stand-in for the report engine's class jet.report.JetRptCTHdTextField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTHdTextField extends jet.report.JetRptField {
    public jet.controls.JetNumber depth = new jet.controls.JetNumber();
    public jet.controls.JetBoolean isXheader = new jet.controls.JetBoolean();
    public jet.controls.JetString text = new jet.controls.JetString();
}
