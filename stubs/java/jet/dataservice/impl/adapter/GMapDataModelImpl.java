/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.GMapDataModelImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.GMapDataModel;
import jet.dataservice.api.adapter.GMapInfo;

public class GMapDataModelImpl implements GMapDataModel {
    private boolean nullValue;

    public void setNull(boolean a0) { this.nullValue = a0; }
    public void setgMapinfo(GMapInfo a0) {}
}
