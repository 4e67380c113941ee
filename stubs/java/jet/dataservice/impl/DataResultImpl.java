/*
 * Stand-in for the report engine's class jet.dataservice.impl.DataResultImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl;

import com.mirevo.resstore.DiskStore;
import java.io.InputStream;

public class DataResultImpl {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public DataResultImpl() {
    }

    public DataResultImpl(InputStream a0, int a1, DiskStore a2) {
        this.args = new Object[] {a0, a1, a2};
    }
}
