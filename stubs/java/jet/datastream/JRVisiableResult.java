/*
 * Stand-in for the report engine's class jet.datastream.JRVisiableResult, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.awt.Rectangle;

public class JRVisiableResult extends JRObjectResult {
    public Rectangle getBounds() { return null; }
    public int getHeight() { return 0; }
    public int getStartXPos() { return getX(); }
    public int getStartYPos() { return 0; }
    public int getWidth() { return 0; }
    public int getX() { return 0; }
    public int getY() { return 0; }
}
