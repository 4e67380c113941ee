/*
 * Stand-in for the report engine's class jet.datastream.DSMarker, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.util.Vector;
import jet.util.Propertiable;

public class DSMarker {
    public Vector getChildren() { return null; }
    public String getLat() { return null; }
    public String getLng() { return null; }
    public Propertiable getPropertyByName(String a0) { return null; }
}
