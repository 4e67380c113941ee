/*
 * Stand-in for the report engine's class jet.universe.JetUTableView, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import java.util.List;

public class JetUTableView extends JetUResourceEntity {
    public List owner;
    public List qualifier;
    public List tableName;

    public Object getConnection() { return null; }
    public String getResourceName() { return null; }
}
