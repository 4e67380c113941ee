/*
 * Stand-in for the report engine's class jet.report.JetRptParamLink, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptParamLink extends jet.report.JetRptObject {
    public java.lang.Object blMainColumn;
    public java.lang.Object blSubColumn;
    public java.lang.Object mainColumn;
    public java.lang.Object operator;
    public java.lang.Object subColumn;

    public java.lang.Object getOperator() {
        return kept("Operator");
    }

    public void setEditable() {
    }
}
