/*
 * Stand-in for the report engine's class jet.datastream.DSSection, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.util.Vector;

public class DSSection {
    public Vector getChildren() { return null; }
    public int[][] getGroupPath() { return null; }
    public Object getGroupTreeIDX() { return null; }
    public int getObjectType() { return 0; }
    public Object getTemplate() { return null; }
}
