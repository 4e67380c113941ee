/*
 * Stand-in for the report engine's class jet.universe.JetUField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import java.util.List;

public class JetUField extends JetUResourceEntity {
    public List colName;
    public List name;

    public int getSqlType() { return 0; }
    public JetUTableView getTable() { return null; }
}
