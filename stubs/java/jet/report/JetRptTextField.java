/*
 * Stand-in for the report engine's class jet.report.JetRptTextField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptTextField extends jet.report.JetRptField {
    public jet.controls.JetString bindColumn = new jet.controls.JetString();
    public jet.controls.JetBoolean filterOptions = new jet.controls.JetBoolean();
}
