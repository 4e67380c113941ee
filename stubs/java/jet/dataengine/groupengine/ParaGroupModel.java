/*
 * Stand-in for the report engine's class jet.dataengine.groupengine.ParaGroupModel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.groupengine;

import java.util.Vector;
import jet.connect.DbColDesc;

public class ParaGroupModel extends GroupModel {
    public ParaGroupModel() {
    }

    public ParaGroupModel(DbColDesc a0, DbColDesc[] a1, ParaGroupModel a2, int a3, int a4, int a5, int[] a6, String a7, int a8) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6, a7, a8};
    }

    public ParaGroupModel(DbColDesc a0, DbColDesc[] a1, ParaGroupModel a2, int a3, int a4, int a5, int[] a6, String a7) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6, a7};
    }

    public ParaGroupModel(DbColDesc a0, Object a1, ParaGroupModel a2, int a3, int a4, int a5, Object a6, Object a7) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6, a7};
    }

    public void addSibling(String a0, ParaGroupModel a1) {}
    public Object getBranchName() { return null; }
    public Object getBrother() { return null; }
    public Vector getSiblings() { return null; }
    public void setBranchName(String a0) {}
    public void setBrother(ParaGroupModel a0) {}
}
