/*
 * Stand-in for the report engine's class jet.report.JetRptSort, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptSort extends jet.report.JetRptObject {

    public JetRptSort() {
    }

    public JetRptSort(java.lang.Object a0, java.lang.Object a1) {
        keep("Column", a0);
        keep("Asc", a1);
    }

    public String getColumn() {
        return kept("Column") == null ? null : String.valueOf(kept("Column"));
    }

    public int getOrder() {
        return kept("Order") instanceof Number ? ((Number) kept("Order")).intValue() : 0;
    }

    public boolean isAsc() {
        return Boolean.TRUE.equals(kept("Asc"));
    }

    public boolean isBLColumnName() {
        return Boolean.TRUE.equals(kept("BLColumnName"));
    }
}
