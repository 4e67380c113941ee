/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.TableLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class TableLogic extends jet.reportLogic.objectLogic.DataContainerLogic {

    public jet.report.table.JetRptNewTable getTable(java.lang.Object a0) {
        return kept("Table." + a0) instanceof jet.report.table.JetRptNewTable ? (jet.report.table.JetRptNewTable) kept("Table." + a0) : null;
    }

    public jet.reportLogic.objectInfo.TableInfo getTableInfo(jet.universe.JetUUniverse a0, jet.report.table.JetRptNewTable a1) {
        return null;
    }

    public jet.report.JetRptSystemField getGroupName(jet.report.table.JetRptTableGroup a0) {
        return null;
    }

    public jet.report.table.JetRptNewTable createTable(jet.reportLogic.objectInfo.TableInfo a0) {
        return null;
    }
}
