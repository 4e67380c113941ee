/*
 * Stand-in for the report engine's class jet.datastream.DSTable, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.awt.Color;
import java.util.Vector;
import jet.util.image.ImageResource;

public class DSTable extends DSContainer implements DSTemplatible {
    public String getAlt(JRObjectResult a0) { return null; }
    public Color getBackground(JRObjectResult a0) { return null; }
    public DSTemplatible getBasedArea() { return null; }
    public int getBorderWidth(JRObjectResult a0) { return 0; }
    public int getBottomAttachPosX(JRObjectResult a0) { return 0; }
    public int getBottomAttachPosY(JRObjectResult a0) { return 0; }
    public Vector getChildren() { return null; }
    public boolean getEmbedded(JRObjectResult a0) { return false; }
    public ImageResource getImg(JRObjectResult a0) { return null; }
    public String getInstName() { return null; }
    public boolean getInvisible(JRObjectResult a0) { return false; }
    public int getLineWidth(JRObjectResult a0) { return 0; }
    public boolean getShadow(JRObjectResult a0) { return false; }
    public boolean getShowBorder(JRObjectResult a0) { return false; }
    public int getTopAttachPosX(JRObjectResult a0) { return 0; }
    public int getTopAttachPosY(JRObjectResult a0) { return 0; }
    public boolean getTransWhileToHtml(JRObjectResult a0) { return false; }
    public boolean getWordWrap(JRObjectResult a0) { return false; }
}
