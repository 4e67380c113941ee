/*
 * Stand-in for the report engine's class jet.report.table.JetRptTableGroup, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.table;

public class JetRptTableGroup extends jet.report.JetRptObject {
    public jet.controls.JetString blColumnName = new jet.controls.JetString();
    public jet.controls.JetBoolean isExpandData = new jet.controls.JetBoolean();

    public int getGroupLevel() {
        return kept("GroupLevel") instanceof Number ? ((Number) kept("GroupLevel")).intValue() : 0;
    }
}
