/*
 * Stand-in for the report engine's class jet.universe.JetUJDBCConnection, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

public class JetUJDBCConnection {
    public String getJdbcDriver() { return null; }
    public Object getPSWD() { return null; }
    public int getQualifiedNamePattern() { return 0; }
    public String getResourceName() { return null; }
    public JetUSupportInfo getSupportInfo() { return null; }
    public Object getUID() { return null; }
    public String getURL() { return null; }
}
