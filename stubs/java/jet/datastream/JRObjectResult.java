/*
 * Stand-in for the report engine's class jet.datastream.JRObjectResult, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

public class JRObjectResult {
    public ImageResource getImgResourceByPropertyName(String a0) { return null; }
    public String getJetObjInstName() { return null; }
    public int getLinkCondition() { return 0; }
    public int getObjectType() { return 0; }
    public Containable getParent() { return null; }
    public Propertiable getPropertyByName(String a0) { return null; }
    public DSSection getSection() { return null; }
    public JRObjectResult getTableRow() { return null; }
    public DSTemplatible getTemplate() { return null; }
}
