/*
 * Stand-in for the report engine's class jet.universe.businesslogic.JUnifiedBusinessView, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic;

public class JUnifiedBusinessView {
    public BLNode[] getBLChildren() { return null; }
    public String getComment() { return null; }
    public String getDisplayName() { return null; }
    public String getQualifyDisplayName() { return null; }
}
