/*
 * Stand-in for the report engine's class jet.report.JetRptCTHdLabelField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTHdLabelField extends jet.report.JetRptField {
    public jet.controls.JetNumber depth = new jet.controls.JetNumber();
    public jet.api.BLNodeInformation index;
    public jet.controls.JetString text = new jet.controls.JetString();
}
