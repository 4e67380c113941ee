/*
 * Contract for a pool that lends ConnectionImpl objects through getConnection and takes them back
 * through returnConnection.
 */
package jet.server.db;

import java.sql.SQLException;

public interface Pool
{
    ConnectionImpl getConnection()throws SQLException;
    void returnConnection(ConnectionImpl conn)throws SQLException;
    void emptyPool() throws SQLException;
    int getPoolSize();
    int getConnectionCount();
}
