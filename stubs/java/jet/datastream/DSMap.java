/*
 * Stand-in for the report engine's class jet.datastream.DSMap, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.util.Vector;

public class DSMap {
    public Vector getChildren() { return null; }
    public Object getHeight() { return null; }
    public String getName() { return null; }
    public Object getObjectType() { return null; }
    public Object getTemplate() { return null; }
    public Object getWidth() { return null; }
}
