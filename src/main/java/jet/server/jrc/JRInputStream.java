package jet.server.jrc;

import java.io.IOException;
import java.io.InputStream;

import jet.server.intf.jrs.RemoteFileAccess;

/**
 * Streams a server-side file in chunks of up to 500 KB fetched through RemoteFileAccess; positions
 * are int, so files are limited to int size.
 */
public class JRInputStream extends InputStream {
    //the remote file access
    private RemoteFileAccess remoteFileAccess;
    //the buffer is used to store the DataBlocks read from the server
    private byte[] chunk;

    //the start pos of the buffer
    private int chunkStart = 0;
    //the current pos of the buffer
    private int chunkPos = 0;

    //the total size of the input stream
    private int fileSize = 0;

    //the buffer size of the input stream
    private final int CHUNK_SIZE = 500 * 1024;

    //the file name in the server
    private String fileName;


    public JRInputStream(RemoteFileAccess rfa, String fName) throws IOException {
      remoteFileAccess = rfa;
        fileSize = rfa.openForRead(fName);
        // The first chunk is capped at the file size, so an empty file fetches zero bytes.
        chunk = rfa.read(chunkStart, CHUNK_SIZE>fileSize? fileSize:CHUNK_SIZE,fName);
        fileName = fName;
    }

    /**
     * Reads the next byte of data from the input stream.
     *
     * @return the next byte of data, or <code>-1</code> if the end of the
     *         stream is reached.
     */
    public synchronized int read() throws IOException {
        // Once the chunk is used up, the next one starts at the absolute offset chunkStart plus
        // the old chunk length.
        if (chunkPos >= chunk.length) {
            chunkStart += chunk.length;
            chunk = remoteFileAccess.read(chunkStart, CHUNK_SIZE,fileName);
            chunkPos = 0;
        }
        // End of stream is judged against fileSize, not the chunk length, so a refetch at end of
        // file still returns -1.
        return (chunkPos + chunkStart) < fileSize ? (chunk[chunkPos++] & 0xff) : -1; //0xff turns the signed byte into 0..255
    }

    /**
     * Reads up to <code>len</code> bytes of data from the input stream into
     * an array of bytes.  An attempt is made to read as many as
     * <code>len</code> bytes, but a smaller number may be read.
     * The number of bytes actually read is returned as an integer.
     *
     * @param b the buffer into which the data is read.
     * @param off the start offset of the data.
     * @param len the maximum number of bytes read.
     * @return the total number of bytes read into the buffer, or
     *         <code>-1</code> if there is no more data because the end of
     *         the stream has been reached.
     * @throws NullPointerException If <code>b</code> is <code>null</code>.
     * @throws IndexOutOfBoundsException If <code>off</code> is negative,
     * <code>len</code> is negative, or <code>len</code> is greater than
     * <code>b.length - off</code>
     * @throws IOException If an I/O error has occurred.
     */
    public synchronized int read(byte[] b, int off, int len) throws IOException {
        if (b == null)
            throw new NullPointerException();
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) > b.length) || ((off + len) < 0))
            throw new IndexOutOfBoundsException();

        if (chunkPos + chunkStart >= fileSize)
            return -1;

        // Clamps len to the bytes left; with 10 bytes left and len 50, len becomes 10 and that
        // count is returned.
        if (chunkStart + chunkPos + len > fileSize)
            len = fileSize - chunkPos - chunkStart;

        if(len <= 0)
            return 0;

        if(len <= chunk.length - chunkPos){
            System.arraycopy(chunk, chunkPos, b, off, len);
            chunkPos += len;
        }
        else{
            int last = len;
            // Copies the rest of each chunk and fetches the next until the remainder fits the
            // current chunk.
            while(last > chunk.length - chunkPos){
                System.arraycopy(chunk, chunkPos, b, off, chunk.length - chunkPos);
                last = last - chunk.length + chunkPos;
                off += chunk.length - chunkPos;
                chunkPos = 0;
                chunkStart += chunk.length;
                chunk = remoteFileAccess. read(chunkStart, CHUNK_SIZE,fileName);
            }

            System.arraycopy(chunk, chunkPos, b, off, last);
            chunkPos += last;
        }

        return len;
    }

    /**
     * Skip <code>n</code> bytes of input from the bytes that can be read
     * from this input stream without blocking.
     *
     * @param n the number of bytes to be skipped.
     * @return the actual number of bytes skipped.
     */
    public synchronized long skip(long n) throws IOException{

        // Skipping past the end is clamped to the bytes left; a negative n returns 0 without
        // moving.
        if (chunkStart + chunkPos + n > fileSize)
            n = fileSize - chunkPos - chunkStart;

        if(n < 0)
            return 0;

        chunkPos += n;

        // Several whole chunks may be passed at once, each needing a fetch to learn its length.
        while (chunk.length > 0 && chunkPos >= chunk.length) {
            chunkStart += chunk.length;
            chunkPos -= chunk.length;
            chunk = remoteFileAccess.read(chunkStart, CHUNK_SIZE,fileName);
        }

        return n;
    }

    /**
     * Returns the number of bytes that can be read from this input
     * stream without blocking.
     *
     * @return the number of bytes that can be read from this input stream
     *         without blocking.
     */
    public synchronized int available() {
        return fileSize - chunkPos - chunkStart;
    }

    public boolean markSupported() {
        return false; // not implemented
    }

    public synchronized void mark(int readLimit) {
        // not implemented
    }

    public synchronized void reset() throws IOException {
        throw new IOException("mark/reset not supported");
    }


    /**
     * Nothing is released here; the remote file opened in the constructor is left as is.
     */
    public void close() throws IOException{
    }
}
