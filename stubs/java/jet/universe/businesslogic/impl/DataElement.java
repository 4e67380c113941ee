/*
 * Stand-in for the report engine's class jet.universe.businesslogic.impl.DataElement, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic.impl;

import jet.controls.JetObject;

public class DataElement {
    public JetObject getParent() { return null; }
    public String getRefMappingName() { return null; }
}
