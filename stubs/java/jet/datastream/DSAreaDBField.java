/*
 * Stand-in for the report engine's class jet.datastream.DSAreaDBField, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream;

import java.awt.Rectangle;

public class DSAreaDBField {
    public Rectangle getBounds() { return null; }
    public Object getTemplate() { return null; }
}
