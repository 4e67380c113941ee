/*
 * Stand-in for the report engine's class jet.report.JetRptCTHdDBField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTHdDBField extends jet.report.JetRptDBField {
    public boolean bNIsXHeader;
    public java.lang.Object blOrderBy;
    public java.lang.Object depth;
    public java.lang.Object isXheader;
    public java.lang.Object orderby;
    public java.lang.Object sortOrder;
}
