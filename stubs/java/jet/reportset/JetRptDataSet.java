/*
 * Stand-in for the report engine's class jet.reportset.JetRptDataSet, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportset;

public class JetRptDataSet extends jet.report.JetRptObject {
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

    public String getBlName() {
        return kept("BlName") == null ? null : String.valueOf(kept("BlName"));
    }

    public java.lang.Object getClass() {
        return kept("Class");
    }

    public int getDataResourceType() {
        return kept("DataResourceType") instanceof Number ? ((Number) kept("DataResourceType")).intValue() : 0;
    }

    public String getDataSourceName() {
        return kept("DataSourceName") == null ? null : String.valueOf(kept("DataSourceName"));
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

    public String getName() {
        return kept("Name") == null ? null : String.valueOf(kept("Name"));
    }

    public java.lang.Object getPreIExpression() {
        return kept("PreIExpression");
    }

    public java.lang.Object getQueryInfo() {
        return kept("QueryInfo");
    }

    public String getQueryName() {
        return kept("QueryName") == null ? null : String.valueOf(kept("QueryName"));
    }
}
