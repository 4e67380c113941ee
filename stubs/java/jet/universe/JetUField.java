/*
 * Stand-in for the report engine's class jet.universe.JetUField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import java.util.List;
import jet.connect.DbColDesc;

public class JetUField {
    public List colName;
    public List name;

    public DbColDesc getColDesc() { return null; }
    public int getSqlType() { return 0; }
    public JetUTableView getTable() { return null; }
}
