package jet.server.log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

import jet.server.util.ErrorMessages;

/**
 * Level-filtered text log. Each line has the form "[date] level message", and write(Throwable)
 * adds the stack trace after the header line.
 */
public class TraceLog extends Log
{

    /**
     * Constructor
     */
    public TraceLog()
    {
        super();
    }

    /**
     * Constructor
     *
     * @param out  The output stream
     */
    public TraceLog( OutputStream out )
    {
        super( out );
    }

    public void setOutputStream( OutputStream out )
    {
        super.setOutputStream( out );
        // The cached PrintStream wraps the old stream, so it is dropped here and rebuilt lazily on
        // the next stack trace.
        this.printStream = null;
    }

    /**
     * Write a message with log level 2
     */
    public void write( String message )
    {
        write( 2, message );
    }

    /**
     * Write a message with the given log level
     */
    public synchronized void write( int logLevel, String message )
    {
        // A message is written only when the configured level is at least its own. With level 0,
        // even the level-2 defaults are suppressed.
        if ( getLevel() < logLevel )
            return;

        // Reuses one Date instance. This is safe only because the write methods are synchronized
        // on this log.
        this.date.setTime( System.currentTimeMillis() );

        try {
            print( "[" );
            // useGMT() selects the GMT rendering of the same instant instead of the local-time
            // rendering.
            print( useGMT() ? this.date.toGMTString() : this.date.toString() );
            print( "] " + logLevel + " " );
            println( message );
        } catch ( IOException e ) {
            ErrorMessages.error( "TraceLog.write()", e );
        }
    }

    /**
     * Write a message with log level 2
     */
    public void write( Throwable t )
    {
        write( 2, t );
    }

    /**
     * Write a message with the given log level
     */
    public synchronized void write( int logLevel, Throwable t )
    {
        if ( getLevel() < logLevel )
            return;

        // The header line goes through the String overload. Re-entering write on this monitor is
        // allowed because Java monitors are reentrant.
        write( logLevel, t.toString() );

        // The PrintStream is created lazily on the first stack trace and reused until the output
        // stream changes.
        if ( this.printStream == null )
            this.printStream = new PrintStream(getOutputStream());

        t.printStackTrace(this.printStream);
    }

    private Date date = new Date();
    private PrintStream printStream;

}
