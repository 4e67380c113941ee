/*
 * Stand-in for the report engine's class jet.universe.JetUDatabase, which is not in this tree.
 * Plain: a data source of a catalog: it keeps the connections, queries and parameters it is given and hands them back by name.
 */
package jet.universe;

import java.util.Vector;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

public class JetUDatabase extends JetUResourceEntity {
    private final Vector connections = new Vector();
    private final Vector queries = new Vector();
    private final Vector parameters = new Vector();

    public JetUDatabase(JetUUniverse universe, String name) {
        super(universe, name);
    }

    /** adds a connection, query or parameter, by its kind */
    public void add(JetUResourceEntity entity) {
        if (entity instanceof JetUConnection)
            connections.add(entity);
        else if (entity instanceof JetUQueriable)
            queries.add(entity);
        else if (entity instanceof JetUParameter)
            parameters.add(entity);
    }

    private static JetUResourceEntity byName(Vector entities, String name) {
        for (int i = 0; i < entities.size(); i++) {
            JetUResourceEntity e = (JetUResourceEntity) entities.get(i);
            if (e.getResourceName() != null && e.getResourceName().equalsIgnoreCase(name))
                return e;
        }
        return null;
    }

    public UnifiedBusinessView getBusinessView(String a0) { return null; }
    public Vector getBvs() { return new Vector(); }
    public JetUConnection getConnection() { return connections.isEmpty() ? null : (JetUConnection) connections.get(0); }
    public JetUConnection getConnectionByResourceName(String name) { return (JetUConnection) byName(connections, name); }
    public Vector getConnections() { return connections; }
    public Vector getDataSources() { return new Vector(); }
    public int getDisplayRoundingMode() { return 0; }
    public Vector getHierDataSources() { return new Vector(); }
    public Vector getParameters() { return parameters; }
    public JetUQueriable getQueriableByResourceName(String name) { return (JetUQueriable) byName(queries, name); }
    public Vector getQueriables() { return queries; }
    public Vector getQueries() { return queries; }

    public JetUResourceEntity getResourceByName(String name) {
        JetUResourceEntity e = byName(queries, name);
        if (e == null)
            e = byName(connections, name);
        if (e == null)
            e = byName(parameters, name);
        return e;
    }

    public boolean isNeedGenerateJava() { return false; }
}
