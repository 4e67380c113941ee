/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.DataContainerLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class DataContainerLogic extends jet.reportLogic.objectLogic.JetFilterExpLogic {

    public void clearBrowserIExpression(java.lang.Object a0, java.lang.Object a1) {
    }

    public jet.ireport.IDataContainer getBindDataContainer(java.lang.Object a0) {
        return kept("BindDataContainer." + a0) instanceof jet.ireport.IDataContainer ? (jet.ireport.IDataContainer) kept("BindDataContainer." + a0) : null;
    }

    public java.lang.Object getDataContainer(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.util.List getDataContainersUseResource(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public int getDataControlType(java.lang.Object a0, java.lang.Object a1) {
        return 0;
    }

    public jet.dataengine.api.expression.IExpression getDrillIExpression(java.lang.Object a0) {
        return kept("DrillIExpression." + a0) instanceof jet.dataengine.api.expression.IExpression ? (jet.dataengine.api.expression.IExpression) kept("DrillIExpression." + a0) : null;
    }

    public jet.reportset.DataSet getUsedDataSet(java.lang.Object a0) {
        return kept("UsedDataSet." + a0) instanceof jet.reportset.DataSet ? (jet.reportset.DataSet) kept("UsedDataSet." + a0) : null;
    }

    public void setBrowserIExpression(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
    }

    public void setSortContainer(java.lang.Object a0, java.lang.Object a1) {
        keep("SortContainer." + a0, a1);
    }
}
