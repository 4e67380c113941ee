/*
 * Stand-in for the report engine's class jet.datastream.DSShape, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import jet.util.Containable;

public class DSShape {
    public int getBottomAttachIndex() { return 0; }
    public int getObjectType() { return 0; }
    public Containable getParent() { return null; }
    public Object getPropertyByName(String a0) { return null; }
    public DSTemplatible getTemplate() { return null; }
    public int getTopAttachIndex() { return 0; }
}
