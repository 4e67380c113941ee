/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.WGroupModelImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter;

import java.util.List;
import java.util.Properties;
import jet.dataservice.api.adapter.WMetaData;

public class WGroupModelImpl {
    private Properties attributes;
    private List detailMetaDatas;
    private boolean existedDetailInfoInFooter;
    private boolean existedDetailInfoInHeader;
    private int groupLowestLevelInFooter;
    private int groupLowestLevelInHeader;
    private WMetaData groupMetaData;
    private List groupMetaDatas;
    private WGroupModelImpl next;
    private int groupLevel;
    private WGroupModelImpl prev;

    public int getGroupIndex() { return 0; }
    public int getGroupLevel() { return groupLevel; }
    public WGroupModelImpl getNext() { return next; }
    public void setAttributes(Properties a0) { this.attributes = a0; }
    public void setDetailMetaDatas(List a0) { this.detailMetaDatas = a0; }
    public void setExistedDetailInfoInFooter(boolean a0) { this.existedDetailInfoInFooter = a0; }
    public void setExistedDetailInfoInHeader(boolean a0) { this.existedDetailInfoInHeader = a0; }
    public void setGroupLevel(int a0) { this.groupLevel = a0; }
    public void setGroupLowestLevelInFooter(int a0) { this.groupLowestLevelInFooter = a0; }
    public void setGroupLowestLevelInHeader(int a0) { this.groupLowestLevelInHeader = a0; }
    public void setGroupMetaData(WMetaData a0) { this.groupMetaData = a0; }
    public void setGroupMetaDatas(List a0) { this.groupMetaDatas = a0; }
    public void setNext(WGroupModelImpl a0) { this.next = a0; }
    public void setPrev(WGroupModelImpl a0) { this.prev = a0; }
}
