/*
 * Stand-in for the report engine's class jet.util.image.ImageResource, which is not in this tree:
 * an image loaded for a report. Plain: it keeps the image and its file format and hands them back;
 * the type is the format's place in FORMATS (-1 for another format); only the members the tree calls.
 */
package jet.util.image;

import java.awt.Image;
import java.util.Arrays;
import java.util.List;

public class ImageResource {
    static final List<String> FORMATS = Arrays.asList("gif", "jpg", "jpeg", "png", "bmp");

    private final Image image;
    private final String format;

    ImageResource(Image image, String format) {
        this.image = image;
        this.format = format;
    }

    public Image getImage() {
        return image;
    }

    public int getImageType() {
        return FORMATS.indexOf(format);
    }
}
