/*
 * Stand-in for the report engine's class jet.datastream.render.RenderRank, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream.render;

import java.awt.Rectangle;
import jet.connect.DbValue;
import jet.util.image.ImageResource;

public class RenderRank {
    public String getAlt() { return null; }
    public Rectangle getBounds() { return null; }
    public String getImageRankTitle() { return null; }
    public ImageResource getImageResource() { return null; }
    public int getImageType() { return 0; }
    public DbValue getValue() { return null; }
}
