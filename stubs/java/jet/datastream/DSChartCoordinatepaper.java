/*
 * Stand-in for the report engine's class jet.datastream.DSChartCoordinatepaper, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.awt.Rectangle;
import java.util.Vector;

public class DSChartCoordinatepaper {
    public Rectangle getBounds() { return null; }
    public Vector getChildren() { return null; }
}
