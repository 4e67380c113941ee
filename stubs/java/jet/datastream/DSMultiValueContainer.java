/*
 * Stand-in for the report engine's class jet.datastream.DSMultiValueContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.awt.Color;
import java.util.Vector;

public class DSMultiValueContainer extends DSContainer implements DSTemplatible {
    private int formIndex;

    public String getAlt(JRVisiableResult a0) { return null; }
    public Color getBackground(DSColumn a0) { return null; }
    public Color getBackground(DSTable a0) { return null; }
    public Color getBackground(JRVisiableResult a0) { return null; }
    public Object getBasedArea() { return null; }
    public int getBorderWidth(DSColumn a0) { return 0; }
    public int getBottomAttachPosX(DSShape a0) { return 0; }
    public int getBottomAttachPosY(DSShape a0) { return 0; }
    public Vector getChildren() { return null; }
    public boolean getEmbedded(JRObjectResult a0) { return false; }
    public int getFormIndex() { return formIndex; }
    public String getInstName() { return null; }
    public boolean getInvisible(JRObjectResult a0) { return false; }
    public int getLineWidth(DSShape a0) { return 0; }
    public boolean getShadow(JRVisiableResult a0) { return false; }
    public boolean getShowBorder(DSColumn a0) { return false; }
    public Object getShowBorder(DSTable a0) { return null; }
    public int getTopAttachPosX(DSShape a0) { return 0; }
    public int getTopAttachPosY(DSShape a0) { return 0; }
    public void setFormIndex(int a0) { this.formIndex = a0; }
}
