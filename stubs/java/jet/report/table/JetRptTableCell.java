/*
 * Stand-in for the report engine's class jet.report.table.JetRptTableCell, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.table;

public class JetRptTableCell extends jet.report.JetRptObject {

    public int getColNum() {
        return kept("ColNum") instanceof Number ? ((Number) kept("ColNum")).intValue() : 0;
    }

    public int getRowNum() {
        return kept("RowNum") instanceof Number ? ((Number) kept("RowNum")).intValue() : 0;
    }

    public int getXIndex() {
        return kept("XIndex") instanceof Number ? ((Number) kept("XIndex")).intValue() : 0;
    }

    public int getYIndex() {
        return kept("YIndex") instanceof Number ? ((Number) kept("YIndex")).intValue() : 0;
    }
}
