package jet.server.util;

/**
 * Jet server worker thread, which can contains a reusable byte buffer.
 */
public class PerfThread extends Thread
{
    // default buffer size in bytes
    private final static int DEFAULT_BUFFER_SIZE = 256;

    /**
     * Allocated lazily on the first getBuffer call and reused afterwards by this thread.
     */
    private byte [] buffer;
    private int bufferSize = DEFAULT_BUFFER_SIZE;

    /**
     * Initializes a new Jet server worker thread with the specified
     * thread name.
     *
     * @param name thread name
     */
    public PerfThread(String name)
    {
        super(name);
    }

    /**
     * Gets the byte buffer.
     *
     * @return byte buffer
     */
    public byte [] getBuffer()
    {
        if (buffer == null)
            buffer = new byte[bufferSize];

        return (buffer);
    }

    /**
     * Sets the buffer size in bytes.
     *
     * @param size buffer size in bytes
     */
    public void setBufferSize(int size)
    {
        bufferSize = size;
        // The old buffer is dropped so the next getBuffer call allocates one of the new size.
        buffer = null;
    }
};
