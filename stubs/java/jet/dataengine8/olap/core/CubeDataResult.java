/*
 * Stand-in for the report engine's class jet.dataengine8.olap.core.CubeDataResult, which is not in this tree.
 * Plain: a cached cube result; it keeps the stream and the swap file name it is given and hands them back.
 */
package jet.dataengine8.olap.core;

import com.mirevo.api.crd.DataResult;
import java.io.InputStream;
import jet.dataservice.api.JParameterCRD;

public class CubeDataResult implements DataResult {
    private final InputStream stream;
    private String swapFileName;
    private final BVData bv = new BVData() {
        public long size() { return 0; }
        public void setSwapFileName(String name) { swapFileName = name; }
    };

    public CubeDataResult(InputStream stream, String swapFileName) throws java.io.IOException, ClassNotFoundException {
        this.stream = stream;
        this.swapFileName = swapFileName;
    }

    /** a cube is a business-view result, not a plain one (type 1) */
    public int getType() { return 2; }
    public InputStream getStream() { return stream; }
    public JParameterCRD getParameterCRD() { return null; }
    public BVData getBV() { return bv; }
    public String getSwapFileName() { return swapFileName; }
}
