/*
 * Stand-in for the report engine's interface jet.universe.businesslogic.BLContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic;

import jet.universe.JetUDatabase;

public interface BLContainer extends BLNode {
    BLNode[] getBLChildren();
    JetUDatabase getDatabase();
    String getName();
}
