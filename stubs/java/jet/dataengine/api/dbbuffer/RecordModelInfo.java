/*
 * Stand-in for the report engine's class jet.dataengine.api.dbbuffer.RecordModelInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.dataengine.groupengine.LeafGroupList;

public class RecordModelInfo {
    /** what it was made with */
    protected Object[] args = new Object[0];

    private LeafGroupList groupable;

    public RecordModelInfo() {
    }

    public RecordModelInfo(DbColDesc[] a0) {
        this.args = new Object[] {a0};
    }

    public int indexOfCell(String a0) { return 0; }
    public void setGroupable(LeafGroupList a0) { this.groupable = a0; }
}
