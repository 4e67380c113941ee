package server.servlet.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import server.servlet.ServletConnection;

/**
 * The response to a request of the server's own HTTP server. The body is kept until the response
 * is finished (or the buffer fills), so the status and headers can still be set; the head then
 * goes out with a Content-Length when the whole body is known.
 */
public class HttpResponse implements HttpServletResponse {

    /** Whether connections are kept alive, from the server settings. */
    public static boolean KeepAliveInitValue = true;
    /** The character set of written text when the content type names none. */
    public static String outputEncoding = null;

    private OutputStream out;
    private HttpRequest request;
    private HttpSessionImpl session;
    /**
     * Every response starts as HTTP/1.0; setProtocol changes it per response.
     */
    private String protocol = "HTTP/1.0";
    private int status;
    private String message;
    private Vector headerNames = new Vector();
    private Vector headerValues = new Vector();
    private String contentType;
    private int contentLength;
    private boolean keepAlive;
    private boolean printKeepAlive;
    private boolean committed;
    private boolean finished;
    /**
     * Once more than this many bytes are kept, the response is committed and the head goes out
     * early.
     */
    private int bufferSize = 8192;
    /**
     * Counts every body byte written, including those not sent for HEAD.
     */
    private int totalBytes;
    private boolean logging;
    private ByteArrayOutputStream log;
    /**
     * The kept body, sent with the head or after it.
     */
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final BodyStream body = new BodyStream();
    private PrintWriter writer;
    private Locale locale = Locale.getDefault();

    /**
     * next() must be called before the first response. Until then status is 0 and contentLength is
     * 0, not -1.
     */
    public void init(ServletConnection con) throws IOException {
        out = con.getOutputStream();
    }

    public void setRequest(HttpRequest request) {
        this.request = request;
    }

    /**
     * Starts the next response on the connection.
     */
    public void next() {
        protocol = "HTTP/1.0";
        status = SC_OK;
        message = null;
        headerNames.removeAllElements();
        headerValues.removeAllElements();
        contentType = null;
        // -1 means no length has been set yet.
        contentLength = -1;
        // Keep-alive is off for each response until the server turns it on.
        keepAlive = false;
        printKeepAlive = false;
        committed = false;
        finished = false;
        totalBytes = 0;
        logging = false;
        log = null;
        buffer.reset();
        // The next getWriter makes a new writer in the current charset.
        writer = null;
        session = null;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /** The Connection header is written with the head. */
    public void printKeepAlive() {
        printKeepAlive = true;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean getKeepAlive() {
        return keepAlive;
    }

    /** The session of the request: a new one sends its cookie. */
    public void setHttpSession(HttpSessionImpl session) {
        this.session = session;
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    /** Keeps a copy of the head that is sent, for the log. */
    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public Object getLog() {
        // An empty array when logging was off or the head has not been sent.
        return log == null ? new byte[0] : log.toByteArray();
    }

    /**
     * The charset parameter of a content type, e.g. "text/html; charset=UTF-8" gives "UTF-8";
     * null when there is none.
     */
    public static String getContentCharset(String contentType) {
        if (contentType == null) {
            return null;
        }
        // Matched ignoring case, but the value keeps its case: "Charset=utf-8" gives "utf-8".
        int i = contentType.toLowerCase().indexOf("charset=");
        if (i < 0) {
            return null;
        }
        String cs = contentType.substring(i + 8).trim();
        int j = cs.indexOf(';');
        if (j >= 0) {
            cs = cs.substring(0, j).trim();
        }
        // Surrounding quotes are stripped: "\"UTF-8\"" gives UTF-8. The length check leaves a lone
        // quote as it is.
        if (cs.startsWith("\"") && cs.endsWith("\"") && cs.length() > 1) {
            cs = cs.substring(1, cs.length() - 1);
        }
        return cs;
    }

    // ---- sending

    private void writeHead() throws IOException {
        // Set first: from here on, status and headers no longer reach the client, and body bytes
        // go straight out.
        committed = true;
        // Without a length and before the body is complete, the body's end can be shown only by
        // closing the connection, so keep-alive is dropped.
        if (contentLength < 0 && !finished) {
            keepAlive = false;
        }
        StringBuffer sb = new StringBuffer();
        // A status without its own message takes the standard reason: 404 gives "HTTP/1.0 404 Not
        // Found".
        sb.append(protocol).append(' ').append(status).append(' ')
          .append(message != null ? message : reason(status)).append("\r\n");
        if (contentType != null) {
            sb.append("Content-Type: ").append(contentType).append("\r\n");
        }
        if (contentLength >= 0) {
            sb.append("Content-Length: ").append(contentLength).append("\r\n");
        }
        // The Connection header is written only after printKeepAlive was called, and it reflects
        // keepAlive after the check above.
        if (printKeepAlive) {
            sb.append("Connection: ").append(keepAlive ? "Keep-Alive" : "close").append("\r\n");
        }
        // A new session's cookie goes out with the head of the response in which the session is
        // new.
        if (session != null && session.isNew()) {
            sb.append("Set-Cookie: ").append(cookieText(session.getCookie())).append("\r\n");
        }
        for (int i = 0; i < headerNames.size(); i++) {
            sb.append(headerNames.elementAt(i)).append(": ").append(headerValues.elementAt(i)).append("\r\n");
        }
        sb.append("\r\n");
        // The head is ISO-8859-1, one byte per char.
        byte[] head = sb.toString().getBytes("ISO-8859-1");
        // The log holds this head only, never the body.
        if (logging) {
            log = new ByteArrayOutputStream();
            log.write(head);
        }
        out.write(head);
    }

    private static String cookieText(Cookie c) {
        StringBuffer sb = new StringBuffer(c.getName()).append('=').append(c.getValue());
        if (c.getPath() != null) {
            sb.append("; Path=").append(c.getPath());
        }
        if (c.getDomain() != null) {
            sb.append("; Domain=").append(c.getDomain());
        }
        if (c.getMaxAge() >= 0) {
            sb.append("; Max-Age=").append(c.getMaxAge());
        }
        if (c.getSecure()) {
            sb.append("; Secure");
        }
        return sb.toString();
    }

    private static String reason(int sc) {
        switch (sc) {
        case SC_OK: return "OK";
        case SC_MOVED_PERMANENTLY: return "Moved Permanently";
        case SC_MOVED_TEMPORARILY: return "Found";
        case SC_NOT_MODIFIED: return "Not Modified";
        case SC_BAD_REQUEST: return "Bad Request";
        case SC_UNAUTHORIZED: return "Unauthorized";
        case SC_FORBIDDEN: return "Forbidden";
        case SC_NOT_FOUND: return "Not Found";
        case SC_INTERNAL_SERVER_ERROR: return "Internal Server Error";
        case SC_HTTP_VERSION_NOT_SUPPORTED: return "HTTP Version Not Supported";
        // Codes not listed get a made-up phrase: 503 gives "Status 503".
        default: return "Status " + sc;
        }
    }

    /**
     * Sends what is left: the head (with the length of the kept body) and the body. Nothing is
     * sent twice.
     */
    public void finish() throws IOException {
        if (finished) {
            return;
        }
        // Characters still in the writer must reach the buffer before its size is taken as the
        // length.
        if (writer != null) {
            writer.flush();
        }
        // Set before writeHead, so a finished response keeps keep-alive even without a length, as
        // a 304 does. A second call returns at once.
        finished = true;
        // Without a connection stream nothing is sent, but the response still counts as finished.
        if (out == null) {
            return;
        }
        if (!committed) {
            // The whole body is known now, so 512 kept bytes give Content-Length: 512. A 304 has
            // no body and gets no length.
            if (contentLength < 0 && status != SC_NOT_MODIFIED) {
                contentLength = buffer.size();
            }
            writeHead();
        }
        // the answer to HEAD is the head alone
        if (request == null || !"HEAD".equals(request.getMethod())) {
            buffer.writeTo(out);
        }
        // Cleared so that nothing already sent goes out again.
        buffer.reset();
        out.flush();
    }

    private class BodyStream extends ServletOutputStream {
        public void write(int b) throws IOException {
            // A single byte goes through the array write, so counting and buffering follow one
            // path.
            write(new byte[] { (byte) b }, 0, 1);
        }

        public void write(byte[] b, int off, int len) throws IOException {
            // Counted before the HEAD check, so a HEAD counts the bytes a GET would send.
            totalBytes += len;
            if (committed) {
                if (request == null || !"HEAD".equals(request.getMethod())) {
                    out.write(b, off, len);
                }
                return;
            }
            buffer.write(b, off, len);
            // Beyond the buffer size the head goes out now, without a length unless one was set,
            // which turns keep-alive off.
            if (buffer.size() > bufferSize) {
                flushBuffer();
            }
        }

        /**
         * Flushing this stream keeps the body buffered; only flushBuffer or finish send it.
         */
        public void flush() throws IOException {
        }

        /** The connection stays open: closing only ends the writing of this body. */
        public void close() throws IOException {
        }
    }

    // ---- ServletResponse

    public ServletOutputStream getOutputStream() {
        return body;
    }

    public PrintWriter getWriter() throws UnsupportedEncodingException {
        if (writer == null) {
            // The charset is fixed when the writer is made; a later setContentType does not change
            // it.
            writer = new PrintWriter(new OutputStreamWriter(body, getCharacterEncoding()));
        }
        return writer;
    }

    public String getCharacterEncoding() {
        String cs = getContentCharset(contentType);
        if (cs == null) {
            // With no charset in the content type and no outputEncoding, text is written as
            // ISO-8859-1.
            cs = outputEncoding != null ? outputEncoding : "ISO-8859-1";
        }
        return cs;
    }

    public void setContentLength(int len) {
        // A length set here is sent as it is, and it keeps keep-alive on even when the head goes
        // out early.
        contentLength = len;
    }

    public void setContentType(String type) {
        contentType = type;
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void flushBuffer() throws IOException {
        if (writer != null) {
            writer.flush();
        }
        // A head written here has no length unless one was set, since more body may follow.
        if (!committed) {
            writeHead();
        }
        // the answer to HEAD is the head alone
        if (request == null || !"HEAD".equals(request.getMethod())) {
            buffer.writeTo(out);
        }
        buffer.reset();
        out.flush();
    }

    public void resetBuffer() {
        if (committed) {
            // Bytes already sent cannot be taken back.
            throw new IllegalStateException("committed");
        }
        buffer.reset();
    }

    public boolean isCommitted() {
        return committed;
    }

    /**
     * Content type and length stay; only the body, headers, status and message are cleared.
     */
    public void reset() {
        if (committed) {
            throw new IllegalStateException("committed");
        }
        buffer.reset();
        headerNames.removeAllElements();
        headerValues.removeAllElements();
        status = SC_OK;
        message = null;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }

    // ---- HttpServletResponse

    public void addCookie(Cookie cookie) {
        // Added rather than set, so several cookies give several Set-Cookie headers.
        addHeader("Set-Cookie", cookieText(cookie));
    }

    public boolean containsHeader(String name) {
        for (int i = 0; i < headerNames.size(); i++) {
            // Header names compare ignoring case, as HTTP treats them.
            if (((String) headerNames.elementAt(i)).equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public String encodeURL(String url) {
        // URLs are returned unchanged; sessions travel by cookie only.
        return url;
    }

    public String encodeRedirectURL(String url) {
        return url;
    }

    public String encodeUrl(String url) {
        return url;
    }

    public String encodeRedirectUrl(String url) {
        return url;
    }

    /**
     * Sends an error page in place of any body kept so far.
     */
    public void sendError(int sc, String msg) throws IOException {
        if (committed) {
            throw new IllegalStateException("committed");
        }
        buffer.reset();
        writer = null;
        status = sc;
        contentType = "text/html";
        // The length is left to finish, which takes the size of the page.
        contentLength = -1;
        String text = "<html><head><title>" + sc + " " + reason(sc) + "</title></head><body><h1>" + sc + " "
            + reason(sc) + "</h1>" + (msg == null ? "" : msg) + "</body></html>";
        // This goes through the body stream, so a page larger than the buffer commits the
        // response.
        body.write(text.getBytes("ISO-8859-1"));
    }

    public void sendError(int sc) throws IOException {
        sendError(sc, null);
    }

    public void sendRedirect(String location) throws IOException {
        if (committed) {
            throw new IllegalStateException("committed");
        }
        buffer.reset();
        // A 302 with an empty body. The Location header replaces any earlier one.
        status = SC_MOVED_TEMPORARILY;
        setHeader("Location", location);
    }

    public void setDateHeader(String name, long date) {
        // Written in the RFC 1123 form, in GMT.
        setHeader(name, new HttpDate(date).toString());
    }

    public void addDateHeader(String name, long date) {
        addHeader(name, new HttpDate(date).toString());
    }

    public void setHeader(String name, String value) {
        // Content-Type and Content-Length are kept as fields, not in the header list, so writeHead
        // writes each of them at most once.
        if (name.equalsIgnoreCase("Content-Type")) {
            setContentType(value);
            return;
        }
        if (name.equalsIgnoreCase("Content-Length")) {
            // A value that is not a number throws NumberFormatException.
            setContentLength(Integer.parseInt(value.trim()));
            return;
        }
        // Walks backwards so removals do not shift indices still to be checked. Every earlier
        // header of the name goes, for example both of two Set-Cookie lines.
        for (int i = headerNames.size() - 1; i >= 0; i--) {
            if (((String) headerNames.elementAt(i)).equalsIgnoreCase(name)) {
                headerNames.removeElementAt(i);
                headerValues.removeElementAt(i);
            }
        }
        addHeader(name, value);
    }

    public void addHeader(String name, String value) {
        headerNames.addElement(name);
        headerValues.addElement(value);
    }

    public void setIntHeader(String name, int value) {
        setHeader(name, String.valueOf(value));
    }

    public void addIntHeader(String name, int value) {
        addHeader(name, String.valueOf(value));
    }

    public void setStatus(int sc) {
        status = sc;
        // Clears any earlier message, so the standard reason is sent.
        message = null;
    }

    public void setStatus(int sc, String sm) {
        status = sc;
        message = sm;
    }

}
