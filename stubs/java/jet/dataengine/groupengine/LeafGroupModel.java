/*
 * Stand-in for the report engine's class jet.dataengine.groupengine.LeafGroupModel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.groupengine;

import jet.connect.DbColDesc;

public class LeafGroupModel extends GroupModel {
    private GroupModel sortGroupInLeaf;

    public LeafGroupModel() {
    }

    public LeafGroupModel(DbColDesc a0, DbColDesc[] a1, GroupModel a2, int a3, int a4, int a5, int[] a6, String a7, int a8) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6, a7, a8};
    }

    public LeafGroupModel(DbColDesc a0, DbColDesc[] a1, GroupModel a2, int a3, int a4, int a5, int[] a6, String a7) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6, a7};
    }

    public LeafGroupModel(DbColDesc a0, Object a1, GroupModel a2, int a3, int a4, int a5, Object a6, Object a7) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6, a7};
    }

    public Object getList() { return null; }
    public void setSortGroupInLeaf(GroupModel a0) { this.sortGroupInLeaf = a0; }
}
