/*
 * Stand-in for the report engine's class jet.dataengine.api.query.CellModel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import java.util.Vector;

public class CellModel {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public CellModel() {
    }

    public CellModel(Vector[][] a0, Vector[][] a1, Vector[][] a2, Vector[][] a3) {
        this.args = new Object[] {a0, a1, a2, a3};
    }
}
