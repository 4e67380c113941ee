/*
 * Stand-in for the report engine's class jet.report.vct.JetRptVCTDisplayType, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.vct;

public class JetRptVCTDisplayType extends jet.report.JetRptObject {

    public java.util.List getSortedLegends() {
        return kept("SortedLegends") instanceof java.util.List ? (java.util.List) kept("SortedLegends") : null;
    }
}
