/*
 * Stand-in for the report engine's class jet.universe.JetUWebServiceConnection, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

public class JetUWebServiceConnection extends JetUConnection {
    public String getUri() { return null; }
}
