/*
 * Stand-in for the report engine's class jet.datastream.DSChartPlatform, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import chart.ChartPlatform;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;
import jet.connect.DbValue;
import jet.util.Propertiable;

public class DSChartPlatform {
    public ChartPlatform createChartPlatform() { return null; }
    public Rectangle getBounds() { return null; }
    public int getCategorySQLType() { return 0; }
    public Vector getChildren() { return null; }
    public Object getDataLoader() { return null; }
    public DbValue[] getGroupNodeValues(String a0, String a1) { return null; }
    public Object getObjectType() { return null; }
    public Propertiable getPropertyByName(String a0) { return null; }
    public Object getTemplate() { return null; }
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
