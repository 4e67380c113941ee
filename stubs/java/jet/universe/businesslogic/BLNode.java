/*
 * Stand-in for the report engine's interface jet.universe.businesslogic.BLNode, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic;

public interface BLNode {
    BLContainer getBLParent();
    String getComment();
    jet.universe.JetUDatabase getDatabase();
    String getDisplayName();
    int getElementType();
    String getQualifyDisplayName();
    BLContainer getUbv();
}
