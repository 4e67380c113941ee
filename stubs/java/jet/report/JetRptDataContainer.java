/*
 * Stand-in for the report engine's class jet.report.JetRptDataContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report;

public class JetRptDataContainer extends jet.report.JetRptObject {
    public jet.controls.JetNumber x = new jet.controls.JetNumber();
    public jet.controls.JetNumber y = new jet.controls.JetNumber();

    public jet.reportset.DataSet getBindedDataSet() {
        return kept("BindedDataSet") instanceof jet.reportset.DataSet ? (jet.reportset.DataSet) kept("BindedDataSet") : null;
    }

    public jet.reportset.JetRptDataSet getDataSet() {
        return kept("DataSet") instanceof jet.reportset.JetRptDataSet ? (jet.reportset.JetRptDataSet) kept("DataSet") : null;
    }

    public jet.util.Propertiable getPropertyByName(java.lang.Object a0) {
        return kept("PropertyByName." + a0) instanceof jet.util.Propertiable ? (jet.util.Propertiable) kept("PropertyByName." + a0) : null;
    }

    public java.lang.Object getTitleObject() {
        return kept("TitleObject");
    }
}
