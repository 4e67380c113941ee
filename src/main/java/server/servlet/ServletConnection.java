package server.servlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The connection a request arrived on, as the request and the response see it.
 */
public interface ServletConnection {

    /**
     * The raw streams of the connection, which the request and response read and write through.
     */
    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    String getServerName();

    int getServerPort();

    String getRemoteAddr();

    String getRemoteHost();

    String getRealPath(String path);
}
