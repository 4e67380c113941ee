/*
 * Stand-in for the report engine's class jet.report.JetRptDataContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptDataContainer extends jet.report.JetRptObject {
    public java.lang.Object x;
    public java.lang.Object y;

    public jet.reportset.DataSet getBindedDataSet() {
        return kept("BindedDataSet") instanceof jet.reportset.DataSet ? (jet.reportset.DataSet) kept("BindedDataSet") : null;
    }

    public jet.reportset.DataSet getDataSet() {
        return kept("DataSet") instanceof jet.reportset.DataSet ? (jet.reportset.DataSet) kept("DataSet") : null;
    }

    public jet.util.Propertiable getPropertyByName(java.lang.Object a0) {
        return kept("PropertyByName." + a0) instanceof jet.util.Propertiable ? (jet.util.Propertiable) kept("PropertyByName." + a0) : null;
    }

    public java.lang.Object getTitleObject() {
        return kept("TitleObject");
    }
}
