/*
 * Stand-in for the report engine's interface jet.rptservice.api.IDataSourceInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public interface IDataSourceInfo {

    default String getBLName() {
        return null;
    }

    default String getDataSourceName() {
        return null;
    }

    default String getQueryName() {
        return null;
    }
}
