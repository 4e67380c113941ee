/*
 * Stand-in for the report engine's class jet.reportset.JetRptDataSet, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportset;

public class JetRptDataSet extends jet.reportset.DataSet {
    public java.lang.Object dataDriver;
    public java.lang.Object maxPageNumber;
    public java.lang.Object maxRecords;
    public java.lang.Object recordsPerPage;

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

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public java.lang.Object getIExpression() {
        return kept("IExpression");
    }

    public String getInstName() {
        return kept("InstName") == null ? null : String.valueOf(kept("InstName"));
    }
}
