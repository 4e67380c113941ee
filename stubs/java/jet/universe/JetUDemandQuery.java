/*
 * Stand-in for the report engine's class jet.universe.JetUDemandQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe;

import java.util.Vector;

public class JetUDemandQuery extends JetUQueriable {
    public Vector getRefQueriables() { return null; }
}
