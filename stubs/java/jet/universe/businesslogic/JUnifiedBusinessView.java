/*
 * Stand-in for the report engine's interface jet.universe.businesslogic.JUnifiedBusinessView, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic;

public interface JUnifiedBusinessView extends BLNode, BLContainer {
    BLNode getByDisplayName(String a0);
}
