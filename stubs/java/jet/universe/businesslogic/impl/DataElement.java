/*
 * Stand-in for the report engine's class jet.universe.businesslogic.impl.DataElement, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic.impl;

import jet.controls.JetObject;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.DataElementInfo;

public class DataElement extends JetObject implements DataElementInfo {
    public BLContainer getBLParent() { return null; }
    public String getComment() { return null; }
    public jet.universe.JetUDatabase getDatabase() { return null; }
    public String getDisplayName() { return null; }
    public int getElementType() { return 0; }
    public String getQualifyDisplayName() { return null; }
    public String getRefMappingName() { return null; }
    public BLContainer getUbv() { return null; }
}
