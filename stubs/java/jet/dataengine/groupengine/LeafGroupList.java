/*
 * Stand-in for the report engine's class jet.dataengine.groupengine.LeafGroupList, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.groupengine;

public class LeafGroupList {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public LeafGroupList() {
    }

    public LeafGroupList(LeafGroupModel a0) {
        this.args = new Object[] {a0};
    }

    public LeafGroupList(ParaLeafGroupModel a0) {
        this.args = new Object[] {a0};
    }

    public ParaLeafGroupModel getLeafModel() { return null; }
}
