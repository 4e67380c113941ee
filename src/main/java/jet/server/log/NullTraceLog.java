package jet.server.log;

/**
 * A trace log that discards all output.
 */
public class NullTraceLog extends TraceLog
    {
    /**
     * Null Constructor. Places a {@link NullOutputStream}
     * into the superclass constructor.
     */
    public NullTraceLog()
        {
        // Every write is discarded, whatever the level.
        super(new NullOutputStream());
        }
    }
