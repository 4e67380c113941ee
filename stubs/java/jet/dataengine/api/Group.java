/*
 * Stand-in for the report engine's class jet.dataengine.api.Group, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api;

import jet.dataservice.impl.adapter.WGroupModelImpl;

public class Group {
    public WGroupModelImpl getGroupModel() { return null; }
    public String getGroupName() { return null; }
    public Group getParent() { return null; }
}
