/*
 * Stand-in for the report engine's class jet.report.table.JetRptTableGroupColumn, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.table;

public class JetRptTableGroupColumn extends jet.report.table.JetRptTableColumn {

    public int getBindGroupLevel() {
        return kept("BindGroupLevel") instanceof Number ? ((Number) kept("BindGroupLevel")).intValue() : 0;
    }
}
