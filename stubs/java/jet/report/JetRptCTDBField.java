/*
 * Stand-in for the report engine's class jet.report.JetRptCTDBField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptCTDBField extends jet.report.JetRptDBField {

    public int getDepth(java.lang.Object a0) {
        return kept("Depth." + a0) instanceof Number ? ((Number) kept("Depth." + a0)).intValue() : 0;
    }

    public boolean getIsXHeader(java.lang.Object a0) {
        return Boolean.TRUE.equals(kept("XHeader." + a0));
    }
}
