/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.TableInfoImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter;

import jet.dataservice.api.adapter.TableInfo;

public class TableInfoImpl implements TableInfo {
    private int curGroupLevel;
    private int curGroupPos;
    private int cureRecordPos;
    private boolean expandable;
    private int groupCount;
    private WGroupModelImpl groupModel;
    private boolean hasDetail;
    private int lowestGroupLevel;
    private int recordCnt;

    public WGroupModelImpl getGroupModel() { return groupModel; }
    public boolean hasDetail() { return false; }
    public void setCurGroupLevel(int a0) { this.curGroupLevel = a0; }
    public void setCurGroupPos(int a0) { this.curGroupPos = a0; }
    public void setCureRecordPos(int a0) { this.cureRecordPos = a0; }
    public void setExpandable(boolean a0) { this.expandable = a0; }
    public void setGroupCount(int a0) { this.groupCount = a0; }
    public void setGroupModel(WGroupModelImpl a0) { this.groupModel = a0; }
    public void setHasDetail(boolean a0) { this.hasDetail = a0; }
    public void setLowestGroupLevel(int a0) { this.lowestGroupLevel = a0; }
    public void setRecordCnt(int a0) { this.recordCnt = a0; }
}
