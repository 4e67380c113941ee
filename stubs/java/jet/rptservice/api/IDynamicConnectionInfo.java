/*
 * Stand-in for the report engine's interface jet.rptservice.api.IDynamicConnectionInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public interface IDynamicConnectionInfo {

    default java.sql.Connection getConnection() {
        return null;
    }

    default jet.server.intf.engine.ConnectionInfoProvider getConnectionInfoProvider() {
        return null;
    }

    default String getJdbcDriver() {
        return null;
    }

    default String getPassword() {
        return null;
    }

    default int getType() {
        return 0;
    }

    default String getUrl() {
        return null;
    }

    default String getUserId() {
        return null;
    }
}
