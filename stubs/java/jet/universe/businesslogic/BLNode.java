/*
 * Stand-in for the report engine's class jet.universe.businesslogic.BLNode, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic;

public class BLNode {
    public BLContainer getBLParent() { return null; }
    public Object getComment() { return null; }
    public Object getDatabase() { return null; }
    public String getDisplayName() { return null; }
    public int getElementType() { return 0; }
    public String getQualifyDisplayName() { return null; }
    public Object getUbv() { return null; }
}
