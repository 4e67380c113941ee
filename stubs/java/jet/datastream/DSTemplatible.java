/*
 * Stand-in for the report engine's interface jet.datastream.DSTemplatible, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.util.List;
import jet.util.Propertiable;

public interface DSTemplatible {
    int getBottomAttachPosX(DSShape a0);
    int getBottomAttachPosY(DSShape a0);
    List getChildren();
    String getInstName();
    boolean getInvisible(JRObjectResult a0);
    int getLineWidth(DSShape a0);
    int getObjectType();
    Propertiable getPropertyByName(String a0);
    int getTopAttachPosX(DSShape a0);
    int getTopAttachPosY(DSShape a0);
}
