package jet.server.schedule;

/**
 * Internal task may provide its own functionality, such as
 * deleting temporary files.
 */
public abstract class InternalTask extends Task {   
    /**
     * @see java.lang.Object#finalize()
     */
    protected void finalize() throws Throwable {
        // Only delegates to Task.finalize; it adds no cleanup of its own.
        super.finalize();
    }
}
