/*
 * Stand-in for the report engine's class jet.report.table.JetRptNewTable, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.table;

public class JetRptNewTable extends jet.report.JetRptDataContainer {
    public jet.controls.JetNumber selectN;
    public jet.controls.JetNumber selectType = new jet.controls.JetNumber();
    public jet.controls.JetVector sortBy = new jet.controls.JetVector();
    public jet.controls.JetVector sortOrder = new jet.controls.JetVector();

    public int getColumNum() {
        return kept("ColumNum") instanceof Number ? ((Number) kept("ColumNum")).intValue() : 0;
    }

    public int getColumnIndex(java.lang.Object a0) {
        return kept("ColumnIndex." + a0) instanceof Number ? ((Number) kept("ColumnIndex." + a0)).intValue() : 0;
    }

    public java.util.Vector getGroupPanels() {
        return kept("GroupPanels") instanceof java.util.Vector ? (java.util.Vector) kept("GroupPanels") : null;
    }

    public java.util.Vector getGroups() {
        return kept("Groups") instanceof java.util.Vector ? (java.util.Vector) kept("Groups") : null;
    }

    public java.util.List getRelatedTableCells(java.lang.Object a0) {
        return kept("RelatedTableCells." + a0) instanceof java.util.List ? (java.util.List) kept("RelatedTableCells." + a0) : null;
    }

    public jet.util.IntVector getShowColumns() {
        return kept("ShowColumns") instanceof jet.util.IntVector ? (jet.util.IntVector) kept("ShowColumns") : null;
    }

    public jet.report.table.JetRptTableColumn getTableColumn(java.lang.Object a0) {
        return kept("TableColumn." + a0) instanceof jet.report.table.JetRptTableColumn ? (jet.report.table.JetRptTableColumn) kept("TableColumn." + a0) : null;
    }

    public java.util.Vector getTableColumns() {
        return kept("TableColumns") instanceof java.util.Vector ? (java.util.Vector) kept("TableColumns") : null;
    }

    public java.util.Vector getTableDetailColumns() {
        return kept("TableDetailColumns") instanceof java.util.Vector ? (java.util.Vector) kept("TableDetailColumns") : null;
    }

    public jet.report.table.JetRptTableGroup getTableGroup(java.lang.Object a0) {
        return kept("TableGroup." + a0) instanceof jet.report.table.JetRptTableGroup ? (jet.report.table.JetRptTableGroup) kept("TableGroup." + a0) : null;
    }

    public java.util.Vector getTableGroupColumns() {
        return kept("TableGroupColumns") instanceof java.util.Vector ? (java.util.Vector) kept("TableGroupColumns") : null;
    }

    public java.util.Vector getTableGroupColumns(java.lang.Object a0) {
        return kept("TableGroupColumns." + a0) instanceof java.util.Vector ? (java.util.Vector) kept("TableGroupColumns." + a0) : null;
    }

    public java.util.Vector getTableSummaryColumns() {
        return kept("TableSummaryColumns") instanceof java.util.Vector ? (java.util.Vector) kept("TableSummaryColumns") : null;
    }
}
