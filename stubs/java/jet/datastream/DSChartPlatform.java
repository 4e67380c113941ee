/*
 * Stand-in for the report engine's class jet.datastream.DSChartPlatform, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import chart.ChartPlatform;
import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;
import jet.connect.DbValue;
import jet.util.image.ImageResource;

public class DSChartPlatform extends DSContainer implements DSTemplatible {
    public ChartPlatform createChartPlatform() { return null; }
    public String getAlt(JRObjectResult a0) { return null; }
    public Color getBackground(JRObjectResult a0) { return null; }
    public DSTemplatible getBasedArea() { return null; }
    public int getBorderWidth(JRObjectResult a0) { return 0; }
    public int getBottomAttachPosX(JRObjectResult a0) { return 0; }
    public int getBottomAttachPosY(JRObjectResult a0) { return 0; }
    public int getCategorySQLType() { return 0; }
    public Vector getChildren() { return null; }
    private ChartDataLoader dataLoader;
    public ChartDataLoader getDataLoader() { return dataLoader; }
    public void setDataLoader(ChartDataLoader a0) { dataLoader = a0; }
    public boolean getEmbedded(JRObjectResult a0) { return false; }
    public DbValue[] getGroupNodeValues(String a0, String a1) { return null; }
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
    public int getXGroupIndex() { return 0; }
    public int getZGroupIndex() { return 0; }
    public void init() {}
    public boolean isHeatMapChart() { return false; }
    public boolean isORGChart() { return false; }
    public boolean isSwapGroup() { return false; }
    public void paint(Graphics a0) {}
    public void paintForORG(Graphics a0) {}
    public void resetBounds() {}
}
