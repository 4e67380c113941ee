/*
 * Stand-in for the report engine's class jet.dataengine.api.DataBlockSet, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

public class DataBlockSet {
    /** what it was made with */
    protected Object[] args = new Object[0];

    private DataBlockSet next;

    public DataBlockSet() {
    }

    public DataBlockSet(int a0, Object a1, Object a2, Object a3, Object a4) {
        this.args = new Object[] {a0, a1, a2, a3, a4};
    }

    public String getBurstingSchemaName() { return null; }
    public DataBlock[] getDataBlocks() { return null; }
    public int getId() { return 0; }
    public String getKeyStr() { return null; }
    public DataBlockSet getNext() { return next; }
    public Object getRecipients() { return null; }
    public void setNext(DataBlockSet a0) { this.next = a0; }
}
