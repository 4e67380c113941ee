/*
 * Stand-in for the report engine's class jet.report.JetRptGroupFilter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptGroupFilter extends jet.report.JetRptObject {
    public jet.controls.JetString dbField = new jet.controls.JetString();
    public jet.controls.JetString exp1 = new jet.controls.JetString();
    public jet.controls.JetString exp2 = new jet.controls.JetString();
    public jet.controls.JetString func = new jet.controls.JetString();
    public jet.controls.JetString more = new jet.controls.JetString();
    public jet.controls.JetBoolean not = new jet.controls.JetBoolean();
    public jet.controls.JetString oper = new jet.controls.JetString();
}
