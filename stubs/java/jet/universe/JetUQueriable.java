/*
 * Stand-in for the report engine's class jet.universe.JetUQueriable, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

public class JetUQueriable extends JetUResourceEntity {
    public JetUConnection[] getConnections() { return null; }
    public int getMaxDuration() { return 0; }
    public int getMaxRows() { return 0; }
    public String getResourceName() { return null; }
}
