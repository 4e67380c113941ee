package jet.util;

import java.io.OutputStream;

/**
 * An output stream that drops what is written to it.
 */
public class NullStream extends OutputStream {
    public void write(int b) {
    }

    /**
     * Overridden so a bulk write skips the byte-by-byte loop of OutputStream.
     */
    public void write(byte[] b, int off, int len) {
    }
}
