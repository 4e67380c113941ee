/*
 * Stand-in for the report engine's class jet.report.table.JetRptTableDetail, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.table;

public class JetRptTableDetail extends jet.report.JetRptObject {
    public jet.controls.JetBoolean invisible = new jet.controls.JetBoolean();
    public jet.controls.JetBoolean suppressed = new jet.controls.JetBoolean();
}
