/*
 * Stand-in for the report engine's class jet.universe.JetUUserDataSource, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

public class JetUUserDataSource extends JetUQueriable {
    public String getUDSClassName() { return null; }
}
