/*
 * Stand-in for the report engine's interface jet.datastream.DSTemplatible, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.awt.Color;
import java.util.Vector;
import jet.util.Propertiable;

public interface DSTemplatible {
    String getAlt(JRVisiableResult a0);
    Color getBackground(DSColumn a0);
    Color getBackground(DSTable a0);
    Color getBackground(JRVisiableResult a0);
    Object getBasedArea();
    int getBorderWidth(DSColumn a0);
    int getBottomAttachPosX(DSShape a0);
    int getBottomAttachPosY(DSShape a0);
    Vector getChildren();
    boolean getEmbedded(JRObjectResult a0);
    String getInstName();
    boolean getInvisible(JRObjectResult a0);
    int getLineWidth(DSShape a0);
    int getObjectType();
    Propertiable getPropertyByName(String a0);
    boolean getShadow(JRVisiableResult a0);
    boolean getShowBorder(DSColumn a0);
    Object getShowBorder(DSTable a0);
    int getTopAttachPosX(DSShape a0);
    int getTopAttachPosY(DSShape a0);
}
