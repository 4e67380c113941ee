/*
 * Stand-in for the report engine's class jet.reportset.DataSet, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportset;

public class DataSet extends jet.report.JetRptObject {

    public boolean fromBl() {
        return Boolean.TRUE.equals(kept("FromBl"));
    }

    public String getBlName() {
        return kept("BlName") == null ? null : String.valueOf(kept("BlName"));
    }

    public String getCatalogName() {
        return kept("CatalogName") == null ? null : String.valueOf(kept("CatalogName"));
    }

    public int getDataResourceType() {
        return kept("DataResourceType") instanceof Number ? ((Number) kept("DataResourceType")).intValue() : 0;
    }

    public String getDataSourceName() {
        return kept("DataSourceName") == null ? null : String.valueOf(kept("DataSourceName"));
    }

    public String getName() {
        return kept("Name") == null ? null : String.valueOf(kept("Name"));
    }

    public jet.dataengine.api.expression.IExpression getPreIExpression() {
        return kept("PreIExpression") instanceof jet.dataengine.api.expression.IExpression ? (jet.dataengine.api.expression.IExpression) kept("PreIExpression") : null;
    }

    public jet.icontrols.QueryInfo getQueryInfo() {
        return kept("QueryInfo") instanceof jet.icontrols.QueryInfo ? (jet.icontrols.QueryInfo) kept("QueryInfo") : null;
    }

    public String getQueryName() {
        return kept("QueryName") == null ? null : String.valueOf(kept("QueryName"));
    }

    public boolean isHDS() {
        return Boolean.TRUE.equals(kept("HDS"));
    }
}
