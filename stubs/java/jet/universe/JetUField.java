/*
 * Stand-in for the report engine's class jet.universe.JetUField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import jet.controls.JetString;

public class JetUField extends JetUResourceEntity {
    public JetString colName;
    public JetString name;

    public int getSqlType() { return 0; }
    public JetUTableView getTable() { return null; }
}
