/*
 * Stand-in for the report engine's class jet.report.JetRptCTAggSpecialField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTAggSpecialField extends jet.report.JetRptCTAggField {
    public jet.controls.JetNumber function = new jet.controls.JetNumber();
    public jet.controls.JetBoolean isXheader = new jet.controls.JetBoolean();
    public jet.controls.JetNumber refer = new jet.controls.JetNumber();
    public jet.controls.JetNumber referIndex = new jet.controls.JetNumber();
    public jet.controls.JetNumber type = new jet.controls.JetNumber();
}
