/*
 * Stand-in for the report engine's class jet.universe.JetUHDSTable, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

public class JetUHDSTable extends JetUResourceEntity {
    public String getFullName() { return null; }
}
