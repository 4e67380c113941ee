/*
 * Stand-in for the report engine's interface jet.rptservice.api.IDynamicQueryInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public interface IDynamicQueryInfo {

    default jet.rptservice.api.ResultSetProvidor getResultSetProvider() {
        return null;
    }

    default int getType() {
        return 0;
    }
}
