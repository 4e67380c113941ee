/*
 * Stand-in for the report engine's class jet.reportset.JetRptDataSet, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportset;

public class JetRptDataSet extends jet.reportset.DataSet {
    public jet.controls.JetString dataDriver = new jet.controls.JetString();
    public jet.controls.JetNumber maxPageNumber = new jet.controls.JetNumber();
    public jet.controls.JetNumber maxRecords = new jet.controls.JetNumber();
    public jet.controls.JetNumber recordsPerPage = new jet.controls.JetNumber();

    public void addAdditionalMappingName(java.lang.Object a0) {
        keptList("AdditionalMappingName").add(a0);
    }

    public static java.lang.Object copyProperties(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object deleteAdditionalMappingName(java.lang.Object a0) {
        return null;
    }

    public java.util.Vector getAdditionalNames() {
        return kept("AdditionalNames") instanceof java.util.Vector ? (java.util.Vector) kept("AdditionalNames") : null;
    }

    public jet.dataengine.api.expression.tuple.IBooleanExpression getIExpression() {
        return kept("IExpression") instanceof jet.dataengine.api.expression.tuple.IBooleanExpression ? (jet.dataengine.api.expression.tuple.IBooleanExpression) kept("IExpression") : null;
    }
}
