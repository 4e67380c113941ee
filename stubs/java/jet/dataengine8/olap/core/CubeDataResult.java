/*
 * Stand-in for the report engine's class jet.dataengine8.olap.core.CubeDataResult, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine8.olap.core;

import java.io.InputStream;

public class CubeDataResult {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public CubeDataResult() {
    }

    public CubeDataResult(InputStream a0, Object a1) {
        this.args = new Object[] {a0, a1};
    }

    public Object getBV() { return null; }
    public String getSwapFileName() { return null; }
}
