package server.servlet.http;

/**
 * A part of a byte array holding text of a message (ISO-8859-1), read without copying.
 */
public class MessageBytes {

    private byte[] bytes;
    private int offset;
    private int length;

    public MessageBytes(byte[] bytes, int offset, int length) {
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    /**
     * Compares the bytes with the string, character by character.
     */
    public boolean equals(String s) {
        // Null never matches. A length difference answers at once, before any byte is read.
        if (s == null || s.length() != length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            // The byte is masked to 0-255, which is its ISO-8859-1 character. Without the mask, a
            // byte such as 0xE9 would sign-extend to 0xFFE9 and never match 'é'.
            if ((char) (bytes[offset + i] & 0xff) != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        return new String(bytes, offset, length, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}
