/*
 * Stand-in for the report engine's class jet.report.JetRptPagePanel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptPagePanel extends jet.report.JetRptObject {
    public java.lang.Object bottommargin;
    public java.lang.Object height;
    public java.lang.Object leftmargin;
    public java.lang.Object pageOrient;
    public java.lang.Object pageType;
    public java.lang.Object pageUsage;
    public java.lang.Object rightmargin;
    public java.lang.Object topmargin;
    public java.lang.Object width;
}
