/*
 * Stand-in for the report engine's interface jet.icontrols.QueryInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.icontrols;

public interface QueryInfo {
    String getBLName();
    String getCatalogName();
    int getDataResoureType();
    String getDatasourceName();
    String getQueryName();
}
