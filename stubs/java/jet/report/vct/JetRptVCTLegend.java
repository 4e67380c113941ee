/*
 * Stand-in for the report engine's class jet.report.vct.JetRptVCTLegend, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.vct;

public class JetRptVCTLegend extends jet.report.JetRptObject {

    public int getLegendType() {
        return kept("LegendType") instanceof Number ? ((Number) kept("LegendType")).intValue() : 0;
    }
}
