/*
 * Stand-in for the report engine's class jet.dataengine.api.SortInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

import jet.connect.DbColDesc;

public class SortInfo {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public SortInfo() {
    }

    public SortInfo(int a0, DbColDesc[] a1, int[] a2) {
        this.args = new Object[] {a0, a1, a2};
    }
}
