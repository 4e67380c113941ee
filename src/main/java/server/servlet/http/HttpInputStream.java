package server.servlet.http;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletInputStream;

/**
 * The input of a connection, read one message after another: the request line and the headers
 * line by line, then a body of at most the content length.
 */
public class HttpInputStream extends ServletInputStream {

    private InputStream in;
    // bytes of the body left to read, -1 when no length is set
    private int remaining = -1;

    public void init(InputStream in) {
        // An already buffered stream is used as it is, so only one buffer sits in front of the
        // connection.
        this.in = (in instanceof BufferedInputStream) ? in : new BufferedInputStream(in);
        remaining = -1;
    }

    /**
     * Starts reading the next message: no body length until one is set.
     */
    public void next() {
        remaining = -1;
    }

    public void setContentLength(int len) {
        remaining = len;
    }

    /**
     * Skips what is left of the body, so the next message starts where it should.
     */
    public void finish() throws IOException {
        while (remaining > 0) {
            // skip may return 0 before the end. A single read then tells progress from end; for
            // example, with 100 left and a skip of 0, one byte is read.
            if (skip(remaining) <= 0 && read() < 0) {
                break;
            }
        }
    }

    /**
     * Drops the stream: nothing can be read until it is initialised again.
     */
    public void resets() {
        in = null;
        remaining = -1;
    }

    public int read() throws IOException {
        // remaining 0 means the body is done. Reads report end even though the connection holds
        // more.
        if (in == null || remaining == 0) {
            return -1;
        }
        int c = in.read();
        // Counts down only while a length is set. At -1, headers and bodies without a length read
        // freely.
        if (c >= 0 && remaining > 0) {
            remaining--;
        }
        return c;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (in == null || remaining == 0) {
            return -1;
        }
        // A read never crosses the end of the body into the next message.
        if (remaining > 0 && len > remaining) {
            len = remaining;
        }
        int n = in.read(b, off, len);
        if (n > 0 && remaining > 0) {
            remaining -= n;
        }
        return n;
    }

    public long skip(long n) throws IOException {
        if (in == null || remaining == 0) {
            return 0;
        }
        if (remaining > 0 && n > remaining) {
            n = remaining;
        }
        long k = in.skip(n);
        if (k > 0 && remaining > 0) {
            // k is at most remaining here, so it fits in an int.
            remaining -= (int) k;
        }
        return k;
    }

    public int available() throws IOException {
        if (in == null || remaining == 0) {
            return 0;
        }
        int a = in.available();
        return remaining > 0 ? Math.min(a, remaining) : a;
    }

    /**
     * Reads a line without its CR LF, as ISO-8859-1; null at the end of the stream.
     */
    public String readLine() throws IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        while ((c = read()) >= 0) {
            // Only LF ends a line. A CR just before it is dropped below, so both CR LF and a bare
            // LF work.
            if (c == '\n') {
                break;
            }
            // Each byte becomes one char, which is ISO-8859-1 decoding.
            sb.append((char) c);
        }
        // A last line without LF is still returned; null comes only when nothing was read.
        if (c < 0 && sb.length() == 0) {
            return null;
        }
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\r') {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }
}
