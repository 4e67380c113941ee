/*
 * Stand-in for the report engine's class jet.universe.businesslogic.impl.UpgradedUnifiedBusinessView, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic.impl;

import jet.controls.JetString;
import jet.universe.JetUDatabase;
import jet.universe.businesslogic.BLContainer;

public class UpgradedUnifiedBusinessView extends UnifiedBusinessView {
    public JetString oldBusinessName;
    public Integer oldBusinessType;
    public JetString oldQueryName;

    public BLContainer getBLParent() { return null; }
    public String getComment() { return null; }
    public JetUDatabase getDatabase() { return null; }
    public int getElementType() { return 0; }
    public String getName() { return null; }
    public BLContainer getUbv() { return null; }
}
