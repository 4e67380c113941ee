/*
 * Stand-in for the report engine's class jet.report.JetRptSortContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptSortContainer extends jet.report.JetRptObject {

    public jet.report.JetRptSortContainer add(java.lang.Object a0) {
        return null;
    }

    public int size() {
        return kept("Size") instanceof Number ? ((Number) kept("Size")).intValue() : 0;
    }
}
