/*
 * Stand-in for the report engine's class jet.universe.businesslogic.impl.UnifiedBusinessView, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic.impl;

import jet.controls.JetObject;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;

public class UnifiedBusinessView extends JetObject implements JUnifiedBusinessView {
    public AggregationInfo[] getAggregations() { return null; }
    public BLNode[] getBLChildren() { return null; }
    public BLContainer getBLParent() { return null; }
    public BLNode getByDisplayName(String a0) { return null; }
    public CategoryInfo[] getCategories() { return null; }
    public String getComment() { return null; }
    public JetUDatabase getDatabase() { return null; }
    public DTInformation[] getDetails() { return null; }
    public String getDisplayName() { return null; }
    public int getElementType() { return 0; }
    public GroupInfo[] getGroups() { return null; }
    public String getName() { return null; }
    public String getQualifyDisplayName() { return null; }
    public JetUDemandQuery getQuery() { return null; }
    public BLContainer getUbv() { return null; }
    public boolean isValid() { return false; }
}
