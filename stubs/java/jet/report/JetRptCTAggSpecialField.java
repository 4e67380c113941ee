/*
 * Stand-in for the report engine's class jet.report.JetRptCTAggSpecialField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTAggSpecialField extends jet.report.JetRptField {
    public java.lang.Object function;
    public java.lang.Object isXheader;
    public java.lang.Object refer;
    public java.lang.Object referIndex;
    public String type;
    public java.lang.Object xdepth;
    public java.lang.Object ydepth;

    public int getIndex() {
        return kept("Index") instanceof Number ? ((Number) kept("Index")).intValue() : 0;
    }
}
