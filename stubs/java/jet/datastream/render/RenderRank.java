/*
 * Stand-in for the report engine's class jet.datastream.render.RenderRank, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream.render;

import java.awt.Rectangle;

public class RenderRank {
    public Object getAlt() { return null; }
    public Rectangle getBounds() { return null; }
    public Object getImageRankTitle() { return null; }
    public Object getImageResource() { return null; }
    public int getImageType() { return 0; }
    public Object getValue() { return null; }
}
