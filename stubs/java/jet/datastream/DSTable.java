/*
 * Stand-in for the report engine's class jet.datastream.DSTable, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.util.Vector;

public class DSTable {
    public Vector getChildren() { return null; }
    public Object getHeight() { return null; }
    public Object getTemplate() { return null; }
    public Object getWidth() { return null; }
    public Object getX() { return null; }
    public Object getY() { return null; }
}
