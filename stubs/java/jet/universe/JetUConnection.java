/*
 * Stand-in for the report engine's class jet.universe.JetUConnection, which is not in this tree.
 * Plain: a connection of a catalog's data source; it keeps what it is given.
 */
package jet.universe;

public class JetUConnection extends JetUResourceEntity {
    protected JetUConnection() {
    }

    public JetUConnection(JetUDatabase database, String name) {
        super(database, name);
    }

    /** the first connection of its data source is its default one */
    public boolean isDefault() { return parent instanceof JetUDatabase && ((JetUDatabase) parent).getConnection() == this; }
    public String getDateFormat() { return null; }
    public String getTimeFormat() { return null; }
    public String getTimestampFormat() { return null; }
}
