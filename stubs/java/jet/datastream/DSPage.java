/*
 * Stand-in for the report engine's class jet.datastream.DSPage, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.awt.Rectangle;
import java.util.Vector;

public class DSPage {
    public Vector getChildren() { return null; }
    public JRObjectResult getObject(int a0) { return null; }
    public Rectangle getPageArea() { return null; }
    public int getPageNum() { return 0; }
    public Rectangle getPrintableArea() { return null; }
    public Object size() { return null; }
}
