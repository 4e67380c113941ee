/*
 * Stand-in for the report engine's class jet.universe.JetUDatabase, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import java.util.List;
import java.util.Vector;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

public class JetUDatabase extends JetUResourceEntity {
    public List name;

    public UnifiedBusinessView getBusinessView(String a0) { return null; }
    public Vector getBvs() { return null; }
    public JetUConnection getConnection() { return null; }
    public Object getConnectionByResourceName(String a0) { return null; }
    public Vector getConnections() { return null; }
    public Vector getDataSources() { return null; }
    public int getDisplayRoundingMode() { return 0; }
    public Vector getHierDataSources() { return null; }
    public Vector getParameters() { return null; }
    public Object getQueriableByResourceName(String a0) { return null; }
    public Vector getQueriables() { return null; }
    public Vector getQueries() { return null; }
    public JetUResourceEntity getResourceByName(String a0) { return null; }
    public String getResourceName() { return null; }
    public boolean isNeedGenerateJava() { return false; }
}
