/*
 * Stand-in for the report engine's class jet.rptservice.pub.DataContainerDirectInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

public class DataContainerDirectInfo {
    public static final int CHART_ORG_CHILD_COLNAME = 3;
    public static final int CHART_ORG_PARENT_COLNAME = 2;
    public static final int CROSSTAB_COL_SORTBY = 4;
    public static final int CROSSTAB_ROW_SORTBY = 5;
    public static final int DATASET_HDS = 6;
    public static java.lang.Object strDelim;

    public String getBLName() {
        return kept("BLName") == null ? null : String.valueOf(kept("BLName"));
    }

    public String getDataSetName() {
        return kept("DataSetName") == null ? null : String.valueOf(kept("DataSetName"));
    }

    public int getDataSetType() {
        return kept("DataSetType") instanceof Number ? ((Number) kept("DataSetType")).intValue() : 0;
    }

    public String getDataSourceName() {
        return kept("DataSourceName") == null ? null : String.valueOf(kept("DataSourceName"));
    }

    public java.util.Hashtable getFieldToCrosstabFormula() {
        return kept("FieldToCrosstabFormula") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("FieldToCrosstabFormula") : null;
    }

    public String getProcessDCInstName() {
        return kept("ProcessDCInstName") == null ? null : String.valueOf(kept("ProcessDCInstName"));
    }

    public String getQueryName() {
        return kept("QueryName") == null ? null : String.valueOf(kept("QueryName"));
    }

    public int getScopeType() {
        return kept("ScopeType") instanceof Number ? ((Number) kept("ScopeType")).intValue() : 0;
    }

    public boolean hasSpecFldsForTotal() {
        return Boolean.TRUE.equals(kept("SpecFldsForTotal"));
    }

    public boolean isParallel() {
        return Boolean.TRUE.equals(kept("Parallel"));
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
