package jet.server.util;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import jet.cs.CSUtil;

/**
 * Handle multi-part request data and uploaded files.
 */
public class MultiPartFormData
{
    /**
     * Each of the two buffers holds this many bytes; a chunk shorter than this is taken as the end
     * of the input stream.
     */
    private final static int BUFFER_SIZE = 65536;
    private final static byte NONE = -1;
    private final static byte CR = (byte)'\r';
    private final static byte LF = (byte)'\n';
    /**
     * Arbitrary code distinct from CR, LF and NONE, returned by readLine when a line ends with CR
     * followed by LF.
     */
    private final static byte CRLF = 23;

    private Vector uploadedFiles = new Vector(30);
    private Vector otherFormData = new Vector(20);

    private byte [] readBuffer = new byte[BUFFER_SIZE];
    private byte [] nextBuffer = new byte[BUFFER_SIZE];
    private int readLength = 0;
    private int readPos = 0;
    private int nextLength = 0;
    private boolean eof = false;
    private String line = null;
    /**
     * Starts at the buffer size and is doubled by growLineBuffer whenever a single line is longer.
     */
    private byte [] lineBytes = new byte[BUFFER_SIZE];
    private int lineLength = 0;



    /**
     * Constructs a MultiPartFormData object and parses input data right here.
     *
     * @param in input stream
     * @param saveDir directory to save uploaded files
     * @param boundary multipart boundary string
     */
    public MultiPartFormData(InputStream in, String saveDir, String boundary) throws IOException
    {
        // Everything up to and including the first line containing the boundary is discarded, so
        // the first part's headers are read next.
        skipPreamble(in, boundary);
        FormData formData = null;

        // Each pass reads one part; a null result means the input ran out before another blank
        // header line.
        while (true) {
            formData = readFormData(in, saveDir, boundary);
            if (formData == null)
                break;
            else if (formData.isFile())
                uploadedFiles.addElement(formData);
            else
                otherFormData.addElement(formData);
        }
    }



    /**
     * Gets all uploaded files.
     *
     * @return all uploaded files
     */
    public Vector getUploadedFiles()
    {
        return (uploadedFiles);
    }


    /**
     * Gets form data that are not file.
     *
     * @return other form data
     */
    public Vector getOtherFormData()
    {
        return (otherFormData);
    }


    /**
     * Releases resources use by this object.
     */
    public void destroy()
    {
        if (uploadedFiles != null) {
            uploadedFiles.removeAllElements();
            uploadedFiles = null;
        }

        if (otherFormData != null) {
            otherFormData.removeAllElements();
            otherFormData = null;
        }

        readBuffer = null;
        nextBuffer = null;

        lineBytes = null;
        line = null;
    }

    protected void finalize() throws Throwable
    {
        super.finalize();
        destroy();
    }



    /**
     * Skip preamble.
     */
    private void skipPreamble(InputStream in, String boundary) throws IOException
    {
        while (true) {
            readLine(in);

            if (line == null || line.indexOf(boundary) >= 0)
                break;
        }
    }


    /**
     * Read one HTTP form data or uploaded file from input stream.
     */
    private FormData readFormData(InputStream in, String saveDir, String boundary) throws IOException
    {
        FormData formData = null;
        // Headers of a part are read line by line until an empty line marks the start of its body.
        byte endOfLine = NONE;
        String name = null;
        String value = null;
        String path = null;
        String file = null;
        int index = 0;
        StringBuffer buf = null;

        while (true) {
            endOfLine = readLine(in);

            if (line == null)
                break;
            else if (line.length() == 0) {
                // end of header, begin of data,
                BufferedOutputStream out = null;
                boolean fileUploaded = false;
                // A CRLF is held back until the next line is known not to be the boundary, so the
                // line break before the boundary is not stored as data.
                boolean endWithCRLF = false;

                // save form data to file or to a string buffer
                if (file == null || file.trim().length() == 0) {
                    fileUploaded = false;
                    buf = new StringBuffer();
                }
                else {
                    // parse file path, keeping only the part after the last separator
                    fileUploaded = true;
                    // Whichever of ':', '\\' or '/' appears last wins, e.g. "C:\\dir\\a.txt" gives
                    // index 6 and leaves "a.txt".
                    index = Math.max(Math.max(file.lastIndexOf(":"), file.lastIndexOf("\\")),
                        file.lastIndexOf("/"));
                    if (index != -1)
                        file = file.substring(index+1);

                    // The save directory is joined without a separator, so saveDir is expected to
                    // end with one.
                    path = WebSecurityUtil.validateFilePathStr(saveDir + file);
                    out = new BufferedOutputStream(new FileOutputStream(path));
                }

                while (true) {
                    endOfLine = readLine(in);

                    // test for end of data
                    if (line == null || line.indexOf(boundary) >= 0)
                        break;

                    if (endWithCRLF) {
                        // preserve end of line
                        if (fileUploaded) {
                            out.write(CR);
                            out.write(LF);
                        }
                        else
                            buf.append("\r\n");
                    }
                    endWithCRLF = false;

                    if (fileUploaded) {
                        // Raw bytes are written rather than the decoded line, so file contents are
                        // not altered by the character encoding.
                        out.write(lineBytes, 0, lineLength);

                        // preserve end of line
                        switch (endOfLine) {
                        case LF: out.write(LF); break;
                        case CR: out.write(CR); break;
                        case CRLF: endWithCRLF = true; break;
                        }
                    }
                    else {
                        buf.append(line);
                        switch (endOfLine) {
                        case LF: buf.append("\n"); break;
                        case CR: buf.append("\r"); break;
                        case CRLF: endWithCRLF = true; break;
                        }
                    }
                }

                // save form data
                if (fileUploaded)
                    out.close();
                else
                    value = buf.toString();

                // new form
                formData = new FormData(name, value, path, file);
                // Name and filename left from earlier headers stay as parsed; a part without a
                // filename is stored as a string value.
                break;
            }
            else if ((index = line.indexOf("Content-Disposition:")) >= 0) {
                // The leading space keeps " name=" from matching inside " filename=".
                name = parseParam(" name=\"", line);
                file = parseParam(" filename=\"", line);
            }
        }

        return (formData);
    }


    /**
     * Parses name or file out of the string.
     */
    private String parseParam(String param, String line)
    {
        String str = null;
        String ret = null;
        int index = line.indexOf(param);

        if (index >= 0) {
            // Returns null when the parameter or its closing quote is absent, e.g. ' name="x"'
            // gives x.
            str = line.substring(index + param.length());
            index = str.indexOf("\"");
            if (index >= 0)
                ret = str.substring(0, index);
        }

        return (ret);
    }


    /**
     * Read in data to main buffer and next buffer.
     */
    private boolean fillBuffer(InputStream in) throws IOException
    {
        if (eof) {
            // After end of stream the second buffer still holds data only if the first one was
            // full, so it is moved in once.
            if (readLength >= BUFFER_SIZE && nextLength > 0) {
                readBuffer = nextBuffer;
                readLength = nextLength;
                nextLength = 0;
                readPos = 0;
            }
            else
                return (false);
        }
        else {
            // Note, read() method may return data even if input
            // stream is not all read, so we have to make sure to
            // fill up the buffer before processing.
            //
            // read into the main buffer
            if (readLength < BUFFER_SIZE) {
                // Only reached with a short main buffer, which on the first call is the empty
                // initial state.
                readLength = readChunk(in, readBuffer);

                // test if reach end of input stream
                if (readLength < BUFFER_SIZE) {
                    eof = true;
                    if (readLength < 0)
                        readLength = 0;
                }
            }
            else {
                // swap buffers
                byte [] buf = readBuffer;
                readBuffer = nextBuffer;
                nextBuffer = buf;
                readLength = nextLength;
                nextLength = 0;
            }

            readPos = 0;

            if (!eof) {
                // read into the next buffer
                nextLength = readChunk(in, nextBuffer);

                // test if reach end of input stream
                if (nextLength < BUFFER_SIZE) {
                    eof = true;
                    // A negative length is kept in nextLength here; only readLength is reset.
                    if (nextLength < 0)
                        readLength = 0;
                }
            }
        }

        return (true);
    }


    /**
     * Gets the next line from input stream.
     */
    private byte readLine(InputStream in) throws IOException
    {
        byte endOfLine = NONE;

        lineLength = 0;

        while (true) {
            // if reach the end of the main buffer, then get more data
            if (readLength <= 0 || readPos >= readLength) {
                if (fillBuffer(in))
                    continue;
                else
                    break;
            }

            if (readBuffer[readPos] == LF) {
                readPos++;
                endOfLine = LF;
                break;
            }
            else if (readBuffer[readPos] == CR) {
                readPos++;

                endOfLine = CR;

                // if reach the end of the main buffer, get more data
                // before looking for the line feed
                if ((readPos < readLength || fillBuffer(in))
                    && readBuffer[readPos] == LF) {
                    endOfLine = CRLF;
                    readPos++;
                }
                break;
            }

            if (lineLength >= lineBytes.length)
                growLineBuffer();

            lineBytes[lineLength] = readBuffer[readPos];
            lineLength++;
            readPos++;
        }

        // A line is null only at end of input with no bytes and no line terminator; an empty line
        // with a terminator is "".
        if (lineLength > 0) {
            // Text is decoded with the URL encoding when one is set, otherwise with the platform
            // default.
            if (CSUtil.getUrlEncoding() == null)
                line = new String(lineBytes, 0, lineLength);
            else
                line = new String(lineBytes, 0, lineLength,
                    CSUtil.getUrlEncoding());
        }
        else if (endOfLine == NONE)
            line = null;
        else
            line = "";

        return (endOfLine);
    }


    /**
     * Continue to read until data size is equal to read size, or
     * reach the end of the input stream.
     */
    private int readChunk(InputStream in, byte [] buf)
        throws IOException
    {
        int totalSize = 0;
        int requestSize = 0;
        int readSize = 0;
        int maxReadSize = BUFFER_SIZE;

        do {
            // Keeps reading until the buffer is full or the stream ends, since one read may return
            // fewer bytes than asked.
            requestSize = maxReadSize - totalSize;
            readSize = in.read(buf, totalSize, requestSize);

            // At end of stream the bytes read so far are returned, possibly 0; -1 is never
            // returned.
            if (readSize < 0)
                break;

            totalSize += readSize;
        } while (readSize != requestSize);

        return (totalSize);
    }


    /**
     * Increases the line buffer size.
     */
    private void growLineBuffer()
    {
        byte [] bytes = new byte[2 * lineBytes.length];
        // Called only when the line fills the buffer, so the whole old array is copied.
        System.arraycopy(lineBytes, 0, bytes, 0, lineBytes.length);
        lineBytes = bytes;
    }
}
