/*
 * Stand-in for the report engine's class jet.report.JetRptCTHdTextField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTHdTextField extends jet.report.JetRptField {
    public java.lang.Object depth;
    public java.lang.Object isXheader;
    public java.lang.Object text;
}
