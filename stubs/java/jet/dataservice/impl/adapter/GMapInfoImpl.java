/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.GMapInfoImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.GMapInfo;

public class GMapInfoImpl implements GMapInfo {
    private Object dicName;
    private WGroupModelImpl groupModel;

    public void setDicName(Object a0) { this.dicName = a0; }
    public void setGroupModel(WGroupModelImpl a0) { this.groupModel = a0; }
}
