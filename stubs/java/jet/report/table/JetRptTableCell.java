/*
 * Stand-in for the report engine's class jet.report.table.JetRptTableCell, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.table;

public class JetRptTableCell extends jet.report.JetRptObject {

    public int getXIndex() {
        return kept("XIndex") instanceof Number ? ((Number) kept("XIndex")).intValue() : 0;
    }
}
