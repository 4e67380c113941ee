/*
 * Stand-in for the report engine's class jet.universe.JetUJDBCConnection, which is not in this tree.
 * Plain: a JDBC connection of a catalog: it keeps the URL, user, password and driver it is given, and opens the connection.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class JetUJDBCConnection extends JetUConnection {
    private final String url;
    private final String uid;
    private final String pswd;
    private final String driver;

    public JetUJDBCConnection(JetUDatabase database, String name, String url, String uid, String pswd, String driver) {
        super(database, name);
        this.url = url;
        this.uid = uid;
        this.pswd = pswd;
        this.driver = driver;
    }

    /** opens a connection to the database this entry names */
    public Connection open() throws SQLException {
        if (driver != null && driver.length() > 0) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                throw new SQLException(driver, e);
            }
        }
        return uid == null ? DriverManager.getConnection(url) : DriverManager.getConnection(url, uid, pswd);
    }

    /** its settings as the server's connection record */
    public toolkit.db.ConnectionInfo getConnectionInfo() { return new toolkit.db.ConnectionInfo(getResourceName(), null, url, driver, uid, pswd); }
    public String getJdbcDriver() { return driver; }
    public String getPSWD() { return pswd; }
    public int getQualifiedNamePattern() { return 0; }
    public JetUSupportInfo getSupportInfo() { return null; }
    public String getUID() { return uid; }
    public String getURL() { return url; }
}
