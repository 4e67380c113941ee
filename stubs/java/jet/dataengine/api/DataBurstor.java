/*
 * Stand-in for the report engine's class jet.dataengine.api.DataBurstor, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

import com.mirevo.dataservice.relational.IRelationData;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;

public class DataBurstor {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public DataBurstor() {
    }

    public DataBurstor(int a0, Object a1) {
        this.args = new Object[] {a0, a1};
    }

    public Object burst(IRelationData[] a0, String[] a1, IRelationData[] a2, BurstingSchema[] a3, DataBlockSet a4, boolean a5, DataBlockSetIDGenerator a6, boolean a7) { return null; }
    public void close() {}
    public DataBlockSet getNormalResult() { return null; }
    public void releaseDataBlock(int a0) {}
}
