package server.servlet.http;

import java.io.IOException;
import java.io.PrintStream;

/**
 * The first line of a request: "METHOD URI [PROTOCOL]". A line without a protocol is a simple
 * (HTTP/0.9) request, without headers.
 */
public class HttpRequestLine {

    /** The text of the line as read. */
    public StringBuffer line = new StringBuffer();

    private byte[] bytes = new byte[0];
    private MessageBytes method;
    private MessageBytes uri;
    private MessageBytes path;
    private final MessageString query = new MessageString();
    private MessageBytes protocol;

    /**
     * Reads and splits the line, skipping empty lines before it.
     *
     * @return false when the stream ends before a line
     * @throws IllegalArgumentException when the line is not a request line
     */
    public boolean parse(HttpInputStream in) throws IOException {
        // Cleared first so that a line which fails to parse leaves no parts of the previous one.
        reset();
        String s;
        do {
            s = in.readLine();
            if (s == null) {
                return false;
            }
        } while (s.length() == 0);
        line.append(s);
        // The parts below are views into these bytes. String offsets match byte offsets because
        // ISO-8859-1 gives one byte per char.
        bytes = s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        int sp1 = s.indexOf(' ');
        // No space, or a space at the start, means there is no method.
        if (sp1 <= 0) {
            throw new IllegalArgumentException(s);
        }
        int sp2 = s.indexOf(' ', sp1 + 1);
        // Without a second space, the URI runs to the end of the line: a simple request.
        int uriEnd = sp2 < 0 ? s.length() : sp2;
        // Two spaces in a row mean an empty URI.
        if (uriEnd == sp1 + 1) {
            throw new IllegalArgumentException(s);
        }
        // For example, "GET /a?x=1 HTTP/1.0" gives method "GET", URI "/a?x=1", path "/a", query
        // "x=1" and protocol "HTTP/1.0".
        method = new MessageBytes(bytes, 0, sp1);
        uri = new MessageBytes(bytes, sp1 + 1, uriEnd - sp1 - 1);
        int q = s.indexOf('?', sp1 + 1);
        // A '?' after the URI, in the protocol part, does not split the URI.
        if (q >= 0 && q < uriEnd) {
            path = new MessageBytes(bytes, sp1 + 1, q - sp1 - 1);
            query.setBytes(bytes, q + 1, uriEnd - q - 1);
        } else {
            // Without a query, the path is the same object as the URI.
            path = uri;
        }
        if (sp2 >= 0) {
            String p = s.substring(sp2 + 1).trim();
            if (!p.startsWith("HTTP/")) {
                throw new IllegalArgumentException(s);
            }
            protocol = new MessageBytes(bytes, sp2 + 1, p.length());
        }
        return true;
    }

    public void reset() {
        line.setLength(0);
        method = uri = path = protocol = null;
        query.reset();
    }

    public MessageBytes getMethod() {
        return method;
    }

    public MessageBytes getURI() {
        return uri;
    }

    /** The URI without its query string. */
    public MessageBytes getRequestPath() {
        return path;
    }

    /** The query string without '?': its toString is null when there is none. */
    public MessageString getQueryString() {
        return query;
    }

    /** The protocol; "HTTP/0.9" for a simple request. */
    public MessageBytes getProtocol() {
        if (protocol == null) {
            // A new object is returned on each call, so no caller shares it.
            byte[] b = "HTTP/0.9".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
            return new MessageBytes(b, 0, b.length);
        }
        return protocol;
    }

    public MessageBytes getRequestLine() {
        // Before any parse, bytes is empty, so this gives an empty line.
        return new MessageBytes(bytes, 0, bytes.length);
    }

    public boolean isFullRequest() {
        return protocol != null;
    }

    /** A request to a proxy names the whole URL: "GET http://host/path HTTP/1.0". */
    public boolean isProxyRequest() {
        return uri != null && uri.toString().regionMatches(true, 0, "http://", 0, 7);
    }

    public void dump(PrintStream out) {
        out.println("Method: " + method);
        out.println("URI: " + uri);
        out.println("Protocol: " + getProtocol());
    }

    public String toString() {
        return line.toString();
    }
}
