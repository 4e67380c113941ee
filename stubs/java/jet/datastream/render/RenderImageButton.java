/*
 * Stand-in for the report engine's class jet.datastream.render.RenderImageButton, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datastream.render;

import java.awt.Rectangle;
import jet.util.image.ImageResource;

public class RenderImageButton {
    public Rectangle getBounds() { return null; }
    public ImageResource getImageResource() { return null; }
}
