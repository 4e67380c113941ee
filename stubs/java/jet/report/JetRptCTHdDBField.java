/*
 * Stand-in for the report engine's class jet.report.JetRptCTHdDBField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTHdDBField extends jet.report.JetRptDBField {
    public boolean bNIsXHeader;
    public jet.controls.JetString blOrderBy = new jet.controls.JetString();
    public jet.controls.JetNumber depth = new jet.controls.JetNumber();
    public jet.controls.JetBoolean isXheader = new jet.controls.JetBoolean();
    public jet.controls.JetString orderby = new jet.controls.JetString();
    public jet.controls.JetNumber sortOrder = new jet.controls.JetNumber();
}
