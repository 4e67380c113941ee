/*
 * Stand-in for the report engine's class jet.report.JetRptDBField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptDBField extends jet.report.JetRptField {
    public jet.controls.JetString blColumnName = new jet.controls.JetString();
    public jet.controls.JetString columnName = new jet.controls.JetString();
    public jet.controls.JetBoolean filterOptions = new jet.controls.JetBoolean();
    public jet.controls.JetString runtimeColumnName = new jet.controls.JetString();
}
