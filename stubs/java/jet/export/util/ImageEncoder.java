/*
 * Stand-in for the report engine's class jet.export.util.ImageEncoder, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.export.util;

public class ImageEncoder {

    public byte[] renderImageToGif(java.lang.Object a0) {
        return null;
    }

    public byte[] renderImageToJpeg(java.lang.Object a0) {
        return null;
    }

    public byte[] renderImageToPNG(java.lang.Object a0) {
        return null;
    }
}
