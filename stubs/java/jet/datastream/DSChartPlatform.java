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

public class DSChartPlatform extends DSContainer implements DSTemplatible {
    public ChartPlatform createChartPlatform() { return null; }
    public String getAlt(JRVisiableResult a0) { return null; }
    public Color getBackground(DSColumn a0) { return null; }
    public Color getBackground(DSTable a0) { return null; }
    public Color getBackground(JRVisiableResult a0) { return null; }
    public Object getBasedArea() { return null; }
    public int getBorderWidth(DSColumn a0) { return 0; }
    public int getBottomAttachPosX(DSShape a0) { return 0; }
    public int getBottomAttachPosY(DSShape a0) { return 0; }
    public int getCategorySQLType() { return 0; }
    public Vector getChildren() { return null; }
    public Object getDataLoader() { return null; }
    public boolean getEmbedded(JRObjectResult a0) { return false; }
    public DbValue[] getGroupNodeValues(String a0, String a1) { return null; }
    public String getInstName() { return null; }
    public boolean getInvisible(JRObjectResult a0) { return false; }
    public int getLineWidth(DSShape a0) { return 0; }
    public boolean getShadow(JRVisiableResult a0) { return false; }
    public boolean getShowBorder(DSColumn a0) { return false; }
    public Object getShowBorder(DSTable a0) { return null; }
    public int getTopAttachPosX(DSShape a0) { return 0; }
    public int getTopAttachPosY(DSShape a0) { return 0; }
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
