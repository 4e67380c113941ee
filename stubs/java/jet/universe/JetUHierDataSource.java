/*
 * Stand-in for the report engine's class jet.universe.JetUHierDataSource, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

public class JetUHierDataSource extends JetUQueriable {
    public String getRootName() { return null; }
    public String getURIValue() { return null; }
    public String getXSDValue() { return null; }
}
