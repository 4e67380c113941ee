/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.MVContainerInfoImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter;

import java.util.List;
import jet.dataservice.api.adapter.MVContainerInfo;

public class MVContainerInfoImpl implements MVContainerInfo {
    private List metaData;

    public List getMetaData() { return metaData; }
    public void setMetaData(List a0) { this.metaData = a0; }
}
