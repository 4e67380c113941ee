/*
 * Stand-in for the report engine's class jet.universe.businesslogic.impl.UpgradedUnifiedBusinessView, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic.impl;

import java.util.List;
import jet.universe.businesslogic.BLContainer;

public class UpgradedUnifiedBusinessView extends UnifiedBusinessView {
    public List oldBusinessName;
    public Number oldBusinessType;
    public List oldQueryName;

    public BLContainer getBLParent() { return null; }
    public String getComment() { return null; }
    public Object getDatabase() { return null; }
    public int getElementType() { return 0; }
    public String getName() { return null; }
    public BLContainer getUbv() { return null; }
}
