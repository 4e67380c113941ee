/*
 * Stand-in for the report engine's class jet.dataservice.impl.DataResultImpl, which is not in this tree.
 * Plain: a cached result; it keeps the stream, type and store it is given and hands them back.
 */
package jet.dataservice.impl;

import com.mirevo.api.crd.DataResult;
import com.mirevo.resstore.DiskStore;
import java.io.InputStream;
import jet.dataservice.api.JParameterCRD;

public class DataResultImpl implements DataResult {
    private final InputStream stream;
    private final int type;
    private final DiskStore store;

    public DataResultImpl(InputStream stream, int type, DiskStore store) {
        this.stream = stream;
        this.type = type;
        this.store = store;
    }

    public int getType() { return type; }
    public InputStream getStream() { return stream; }
    public JParameterCRD getParameterCRD() { return null; }
    public BVData getBV() { return null; }
}
