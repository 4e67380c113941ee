/*
 * Stand-in for the report engine's class jet.datastream.JRVisiableResult, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import jet.util.Containable;
import jet.util.Propertiable;

public class JRVisiableResult {
    public Object getBounds() { return null; }
    public int getHeight() { return 0; }
    public Object getObjectType() { return null; }
    public Containable getParent() { return null; }
    public Propertiable getPropertyByName(String a0) { return null; }
    public Object getStartXPos() { return null; }
    public int getStartYPos() { return 0; }
    public Object getTemplate() { return null; }
    public int getWidth() { return 0; }
    public int getX() { return 0; }
    public int getY() { return 0; }
}
