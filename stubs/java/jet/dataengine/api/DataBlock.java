/*
 * Stand-in for the report engine's class jet.dataengine.api.DataBlock, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

import java.io.DataInputStream;
import java.io.InputStream;
import java.sql.ResultSet;

public class DataBlock {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public DataBlock() {
    }

    public DataBlock(DataInputStream a0, String a1, Object a2) {
        this.args = new Object[] {a0, a1, a2};
    }

    public DataBlock(ResultSet a0, String a1, Object a2) {
        this.args = new Object[] {a0, a1, a2};
    }

    public String getDataSetName() { return null; }
    public InputStream getStream() { return null; }
}
