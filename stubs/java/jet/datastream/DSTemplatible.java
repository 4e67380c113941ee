/*
 * Stand-in for the report engine's interface jet.datastream.DSTemplatible, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.awt.Color;
import java.util.Vector;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

public interface DSTemplatible {
    String getAlt(JRObjectResult a0);
    Color getBackground(JRObjectResult a0);
    DSTemplatible getBasedArea();
    int getBorderWidth(JRObjectResult a0);
    int getBottomAttachPosX(JRObjectResult a0);
    int getBottomAttachPosY(JRObjectResult a0);
    Vector getChildren();
    boolean getEmbedded(JRObjectResult a0);
    ImageResource getImg(JRObjectResult a0);
    String getInstName();
    boolean getInvisible(JRObjectResult a0);
    int getLineWidth(JRObjectResult a0);
    int getObjectType();
    Propertiable getPropertyByName(String a0);
    boolean getShadow(JRObjectResult a0);
    boolean getShowBorder(JRObjectResult a0);
    int getTopAttachPosX(JRObjectResult a0);
    int getTopAttachPosY(JRObjectResult a0);
    boolean getTransWhileToHtml(JRObjectResult a0);
    boolean getWordWrap(JRObjectResult a0);
}
