/*
 * Collects printed text in memory and sends it as one response body on close. The text is encoded
 * with the given encoding, else the server's output encoding, else the platform default. The
 * content length is set to the byte count before the bytes are written. close clears every field,
 * so the writer cannot be used afterwards, and it neither flushes nor closes the stream.
 */
package jet.server.jrserver.http;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import jet.server.ServerEnv;

public class JRStringBufferPrintWriter
{

    public JRStringBufferPrintWriter(HttpServletResponse response, OutputStream outputStream, String encoding)
    {
        buffer = new StringBuffer();
        this.response = null;
        this.outputStream = null;
        this.encoding = ServerEnv.getOutputEncoding();
        this.response = response;
        this.outputStream = outputStream;
        if(encoding != null)
            this.encoding = encoding;
    }

    public void print(String s)
    {
        buffer.append(s);
    }

    public void println(String s)
    {
        buffer.append(s + newline);
    }

    public void println(int i)
    {
        buffer.append(i);
        buffer.append(newline);
    }

    public void println()
    {
        buffer.append(newline);
    }

    public void close()
        throws IOException
    {
        finish();
    }

    private void finish()
        throws IOException
    {
        String s = buffer.toString();
        byte bytes[] = null;
        if(encoding != null)
            bytes = s.getBytes(encoding);
        else
            bytes = s.getBytes();
        if(sendContentLength)
            response.setContentLength(bytes.length);
        outputStream.write(bytes);
        outputStream = null;
        response = null;
        buffer = null;
        encoding = null;
    }

    /**
     * Shared by every instance; each println appends it.
     */
    public static String newline = "\r\n";
    private static boolean sendContentLength = true;
    private StringBuffer buffer;
    private HttpServletResponse response;
    private OutputStream outputStream;
    private String encoding;

}
