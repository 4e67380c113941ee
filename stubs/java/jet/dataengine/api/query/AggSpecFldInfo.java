/*
 * Stand-in for the report engine's class jet.dataengine.api.query.AggSpecFldInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

public class AggSpecFldInfo {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public AggSpecFldInfo() {
    }

    public AggSpecFldInfo(int a0, int a1, int a2, int a3, boolean a4, int a5, int a6, int a7) {
        this.args = new Object[] {a0, a1, a2, a3, a4, a5, a6, a7};
    }
}
