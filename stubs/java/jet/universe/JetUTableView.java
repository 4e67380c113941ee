/*
 * Stand-in for the report engine's class jet.universe.JetUTableView, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import jet.controls.JetString;

public class JetUTableView extends JetUResourceEntity {
    public JetString owner;
    public JetString qualifier;
    public JetString tableName;

    public JetUConnection getConnection() { return null; }
}
