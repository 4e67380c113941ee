package server.servlet.http;

/**
 * A text of a message that is set either as a string or as bytes (ISO-8859-1) and turned into a
 * string when first read; null after reset.
 */
public class MessageString {

    private String string;
    private byte[] bytes;
    private int start;
    private int len;

    public void reset() {
        string = null;
        bytes = null;
    }

    public void setString(String s) {
        string = s;
        bytes = null;
    }

    public void setBytes(byte[] buf, int start, int len) {
        this.bytes = buf;
        this.start = start;
        this.len = len;
        string = null;
    }

    public String toString() {
        if (string == null && bytes != null) {
            string = new String(bytes, start, len, java.nio.charset.StandardCharsets.ISO_8859_1);
            // The bytes are dropped once converted, so the string is built only once and the
            // buffer is no longer held.
            bytes = null;
        }
        return string;
    }
}
