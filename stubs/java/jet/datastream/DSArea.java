/*
 * Stand-in for the report engine's class jet.datastream.DSArea, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.awt.Rectangle;
import java.util.Vector;

public class DSArea {
    public Object getAlt() { return null; }
    public Rectangle getBounds() { return null; }
    public Vector getChildren() { return null; }
    public int[][][] getGroupPolygon() { return null; }
    public int getLinkCondition() { return 0; }
    public Object getObjectType() { return null; }
    public Object getParent() { return null; }
    public int[][] getPolygon() { return null; }
    public String getPropertyByName(String a0) { return null; }
    public DSSection getSection() { return null; }
    public int getShapeType() { return 0; }
    public Object getTemplate() { return null; }
}
