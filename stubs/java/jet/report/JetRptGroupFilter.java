/*
 * Stand-in for the report engine's class jet.report.JetRptGroupFilter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptGroupFilter extends jet.report.JetRptObject {
    public java.lang.Object dbField;
    public java.lang.Object exp1;
    public java.lang.Object exp2;
    public java.util.Vector func;
    public java.lang.Object more;
    public java.lang.Object not;
    public java.lang.Object oper;
}
