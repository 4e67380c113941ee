/*
 * Stand-in for the report engine's class jet.universe.JetField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

public class JetField extends JetUField {
    public JetUConnection getConnection() { return null; }
}
