/*
 * Stand-in for the report engine's class jet.dataservice.api.DetailDataInfoFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api;

public class DetailDataInfoFactory {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public DetailDataInfoFactory() {
    }

    public DetailDataInfoFactory(DetailBVDataInfo a0) {
        this.args = new Object[] {a0};
    }

    public void close() {}
    public BVToRstInfo getResultSet() { return null; }
}
