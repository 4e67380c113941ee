/*
 * Stand-in for the report engine's class jet.universe.JetUQueriable, which is not in this tree.
 * Plain: a data set of a catalog's data source: it keeps the connections and limits it is given and hands them back.
 */
package jet.universe;

import java.util.Vector;

public class JetUQueriable extends JetUResourceEntity {
    protected final Vector connections = new Vector();
    protected int maxRows;
    protected int maxDuration;

    protected JetUQueriable() {
    }

    public JetUQueriable(JetUDatabase database, String name) {
        super(database, name);
    }

    public void addConnection(JetUConnection connection) { connections.add(connection); }
    public void setMaxRows(int maxRows) { this.maxRows = maxRows; }

    public JetUConnection[] getConnections() {
        return (JetUConnection[]) connections.toArray(new JetUConnection[connections.size()]);
    }

    public int getMaxDuration() { return maxDuration; }
    public int getMaxRows() { return maxRows; }
}
