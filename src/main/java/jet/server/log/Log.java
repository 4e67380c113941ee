package jet.server.log;

import java.io.IOException;
import java.io.OutputStream;

import jet.server.util.ErrorMessages;
import jet.server.util.TypeUtil;

/**
 * Provides a simple system to log error messages and events.  It can
 * be extended to support more flexible output.  A single Log instance
 * is not ready to use until you create an OutputStream and link it
 * through {@link #setOutputStream(OutputStream)}.  Setting a logging
 * level also helps direct and manage the output.
 *
 * <p>Two shared instances are kept:</p>
 *
 * <ul>
 *
 *     <li><strong>error</strong> - Records server error messages.  The
 *     instance is set by {@link #setErrorLog(TraceLog)}.</li>
 *
 *     <li><strong>event</strong> - Records server event messages.
 *     The instance is set by {@link #setEventLog(TraceLog)}.</li>
 *
 * </ul>
 *
 * <p>If these two instances are not set, a <code>NullTraceLog</code>
 * is used and their output is discarded.</p>
 *
 * @see TraceLog
 * @see NullTraceLog
 */
public class Log
{

    /**
     * Logging level 0 means off: flush and close then do nothing, but print still writes to the
     * stream.
     */
    private OutputStream out;
    private int          level;
    private String[]     options;
    private boolean      gmt;

    private static TraceLog errorLog    = null;
    private static TraceLog eventLog    = null;

    protected static final String lineSeparator
        = System.getProperty( "line.separator", "\n" );


    /**
     * Constructor that does nothing.
     */
    public Log()
        {
        }


    /**
     * Constructor that takes an output stream.
     *
     * @param out Output stream.
     * @see #setOutputStream(OutputStream)
     */
    public Log(OutputStream out)
        {
        setOutputStream(out);
        }


    /**
     * Set the error log.
     */
    public synchronized static boolean setErrorLog(TraceLog log)
        {
        // Each shared log can be set only once. Replacing a null or NullTraceLog placeholder
        // succeeds; any other existing log makes this return false and keeps the old one.
        if (Log.errorLog!=null && !(Log.errorLog instanceof NullTraceLog))
            {
            return false;
            }
        
        Log.errorLog=log;
        return true;
        }


    /**
     * Get the error log.
     */
    public static TraceLog getErrorLog()
        {
        // Lazily installs a NullTraceLog placeholder. This getter is not synchronized, so it can
        // race with setErrorLog.
        if (errorLog == null)
            errorLog = new NullTraceLog();
        return errorLog;
        }


    /**
     * Set the event log.
     */
    public synchronized static boolean setEventLog(TraceLog log)
        {
        // Same rule as setErrorLog: once a real event log is set, later calls return false.
        if (Log.eventLog!=null && !(Log.eventLog instanceof NullTraceLog))
            {
            return false;
            }
        
        Log.eventLog=log;
        return true;
        }


    /**
     * Get the event log.
     */
    public static TraceLog getEventLog()
        {
        // Not synchronized; same lazy placeholder as getErrorLog.
        if (eventLog == null)
            eventLog = new NullTraceLog();
        return eventLog;
        }


    /**
     * Set whether to log with UTC time ("GMT") or local time.
     *
     * @param gmt <em>true</em> for UTC, <em>false</em> for local time.
     */
    public synchronized void useGMT(boolean gmt)
        {
        this.gmt = gmt;
        }


    /**
     * Return whether the log is using UTC ("GMT") time or local time.
     *
     * @return <em>true</em> if UTC, <em>false</em> for local time.
     */
    public boolean useGMT()
        {
        return gmt;
        }


    /**
     * Set the output stream.
     */
    public synchronized void setOutputStream(OutputStream out)
        {
        // The previous stream is closed first, but only if the level is not 0, as close checks.
        if (this.out != null)
            close();
        this.out = out;
        }

    /**
     * Get the output stream.
     */
    public OutputStream getOutputStream()
    { return out; }


    /**
     * Sets the level.  Level of zero means turn off logging.
     *
     * @param level 0=off.
     */
    public synchronized void setLevel(int level)
        {
        this.level = level;
        }


    /**
     * Return the current level.
     *
     * @return The level: 0=off.
     */
    public synchronized int getLevel()
        {
        return level;
        }


    /**
     * Sets options.
     *
     * @param options A string containing space-delimited options.
     */
    public synchronized void setOptions(String options)
        {
        if (options == null)
            this.options = null;
        // Runs even when options is null, so the null assignment above is then overwritten by the
        // result of stringToArray(null, " ").
        this.options = TypeUtil.stringToArray(options, " ");
        }


    /**
     * Get options set with {@link #setOptions(String)} and parsed into
     * individual pieces by spaces.
     *
     * @return An array of options.
     */
    public synchronized String[] getOptions()
        { return options; }


    /**
     * Flush the output stream.  Does no action unless level is
     * something other than 0.
     */
    public synchronized void flush()
        {
        if (level==0)
            return;

        // Throws NullPointerException if no stream has been set while the level is not 0.
        try
            { out.flush(); }
        catch (IOException e)
            { ErrorMessages.error("Log.flush(): ", e); }
        }


    /**
     * Close the output stream.  Does no action unless level is
     * something other than 0.
     */
    public synchronized void close()
        {
        if (level == 0)
            return;

        try
            { out.close(); }
        catch (IOException e)
            { ErrorMessages.error("Log.close(): ", e); }
        }


    /**
     * Print a string with no extra formatting.
     *
     * @param s String to print.
     * @exception java.io.IOException when the writing fails.
     */
    public synchronized void print(String s) throws IOException
        {
        // Uses the platform default charset; a null string writes nothing.
        if (s != null)
            out.write(s.getBytes());
        }


    /**
     * Print an integer.
     *
     * @param i Integer to print.
     * @exception java.io.IOException when the writing fails.
     */
    public synchronized void print(int i) throws IOException
        { print(String.valueOf(i)); }


    /**
     * Print a long integer.
     *
     * @param i Long integer to print.
     * @exception java.io.IOException when the writing fails.
     */
    public synchronized void print(long i) throws IOException
        { print(String.valueOf(i)); }


    /**
     * Print a string followed by a line separator.
     *
     * @param s String to print.
     * @exception java.io.IOException when the writing fails.
     */
    public synchronized void println(String s) throws IOException
        {
        print(s);
        println();
        }


    /**
     * Print an integer followed by a line separator.
     *
     * @param i Integer to print.
     * @exception java.io.IOException when the writing fails.
     */
    public synchronized void println(int i) throws IOException
        {
        print(i);
        println();
        }


    /**
     * Print a long integer followed by a line separator.
     *
     * @param i Long integer to print.
     * @exception java.io.IOException when the writing fails.
     */
    public synchronized void println(long i) throws IOException
        {
        print(i);
        println();
        }


    /**
     * Print a line separator.
     *
     * @exception java.io.IOException when the writing fails.
     */
    public synchronized void println() throws IOException
        {
        // Uses the separator read from the "line.separator" property, or "\n" if it is not set.
        print(lineSeparator);
        }
    }
