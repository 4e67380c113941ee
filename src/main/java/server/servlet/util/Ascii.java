package server.servlet.util;

/**
 * Tests of US-ASCII characters.
 */
public final class Ascii {

    /**
     * Takes an int so that a char or a stream read can be passed. A read of -1 passes neither
     * test.
     */
    public static boolean isAlpha(int c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    public static boolean isDigit(int c) {
        return c >= '0' && c <= '9';
    }
}
