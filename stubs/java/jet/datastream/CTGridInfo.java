/*
 * Stand-in for the report engine's class jet.datastream.CTGridInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.util.Vector;

public class CTGridInfo {
    public int type;

    public boolean canExpanded() { return false; }
    public Vector getChildren() { return null; }
    public int getColSpan() { return 0; }
    public int getRowSpan() { return 0; }
}
