package jet.util;

/**
 * Base64 (RFC 2045 alphabet) for HTTP authorization headers, encoded words and stored bytes.
 */
public class Base64 {
    public static byte[] encode(byte[] data) {
        return java.util.Base64.getEncoder().encode(data);
    }

    public static byte[] encode(String text) {
        return encode(text.getBytes());
    }

    /**
     * Decodes, skipping line breaks and other characters outside the alphabet.
     */
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }

    public static byte[] decode(String text) {
        return decode(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
    }
}
