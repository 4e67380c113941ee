/*
 * Stand-in for the report engine's class jet.universe.businesslogic.impl.DetailInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.DataElementInfo;

public class DetailInfo extends DataElement implements DataElementInfo {
    public BLContainer getBLParent() { return null; }
    public String getComment() { return null; }
    public jet.universe.JetUDatabase getDatabase() { return null; }
    public String getDisplayName() { return null; }
    public int getElementType() { return 0; }
    public String getPrompt() { return null; }
    public String getQualifyDisplayName() { return null; }
    public BLContainer getUbv() { return null; }
}
