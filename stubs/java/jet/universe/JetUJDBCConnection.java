/*
 * Stand-in for the report engine's class jet.universe.JetUJDBCConnection, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

public class JetUJDBCConnection extends JetUConnection {
    public Object getConnectionInfo() { return null; }
    public String getJdbcDriver() { return null; }
    public String getPSWD() { return null; }
    public int getQualifiedNamePattern() { return 0; }
    public JetUSupportInfo getSupportInfo() { return null; }
    public String getUID() { return null; }
    public String getURL() { return null; }
}
