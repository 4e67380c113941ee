package jet.server.db;

import java.sql.Connection;
import java.sql.SQLException;

import jet.server.api.db.DBObject;

/**
 * Database connector contract: testing access, connect and disconnect, and getting connections.
 */
public  interface Connector extends DBObject {

    /**
      * test DB accessibility.
      */
    public boolean testConnecting()throws java.sql.SQLException;

    /**
     * connect to the db server.
     * @throws SQLException
     */
    public void connect() throws java.sql.SQLException;

    /**
     * disconnect from the db server.
     *
     */
    public void disconnect() throws java.sql.SQLException;

    /**
     * Get a Connection.
     */
    public Connection getConnection() throws java.sql.SQLException;

    /**
      * @param waitTime waits the given time to get a connection.
     */
    public Connection getConnection(long waitTime) throws java.sql.SQLException;

    public void destroy();
}
