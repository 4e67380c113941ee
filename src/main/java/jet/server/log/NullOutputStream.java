package jet.server.log;

import java.io.OutputStream;

/**
 * A class holding a stream reference that does nothing when written
 * to or closed.
 */
class NullOutputStream extends OutputStream
    {
    /**
     * Write to no-op.  Does absolutely nothing.
     */
    public void write(int b) { }
    }
