/*
 * Stand-in for the report engine's class jet.export.util.ImageEncoder, which is not in this tree.
 * Plain: it encodes the image it is given in the format asked, through javax.imageio; only the
 * members the tree calls.
 */
package jet.export.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

public class ImageEncoder {

    public byte[] renderImageToGif(java.lang.Object a0) throws IOException {
        return encode((Image) a0, "gif", BufferedImage.TYPE_INT_ARGB);
    }

    public byte[] renderImageToJpeg(java.lang.Object a0) throws IOException {
        return encode((Image) a0, "jpeg", BufferedImage.TYPE_INT_RGB);
    }

    public byte[] renderImageToPNG(java.lang.Object a0) throws IOException {
        return encode((Image) a0, "png", BufferedImage.TYPE_INT_ARGB);
    }

    /** draws the image on a buffer of the type the format takes and writes it in that format */
    private static byte[] encode(Image image, String format, int type) throws IOException {
        BufferedImage buffer = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
        Graphics2D g = buffer.createGraphics();
        try {
            // a format with no alpha (JPEG) gets white where the image is transparent
            g.drawImage(image, 0, 0, buffer.getColorModel().hasAlpha() ? null : java.awt.Color.WHITE, null);
        } finally {
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(buffer, format, out))
            throw new IOException("no writer for " + format);
        return out.toByteArray();
    }
}
