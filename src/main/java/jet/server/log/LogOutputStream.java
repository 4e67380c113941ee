package jet.server.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Date;

import jet.server.util.Alarm;
import jet.server.util.AlarmHandler;
import jet.server.util.AlarmManager;
import jet.server.util.ErrorMessages;

/**
 * LogOutputStream is essentially a BufferedOutputStream that performs
 * log rolling over of a fixed number of files. The user specifies the
 * output file, the maximum size before rolling over the log and 
 * the size of the buffer. Buffer size may be zero in which case all writes 
 * are made immediately.<p/>
 * 
 * A log rolls over by first closing the current file. Then the oldest
 * log file.out.9 is deleted and each of the logs
 * file.out.8 ... file.out.1 is renamed to the next higher number.
 * The current file is renamed to file.out.1 and a new file file.out
 * is opened. At any time during the writing process if the
 * log size exceeds the max allowable log size then it is rolled over.<p/>
 *
 * @see TraceLog
 */
public class LogOutputStream extends OutputStream implements AlarmHandler {
    
   /** The internal buffer where data is stored. */
   protected byte buf[];

   /** The number of valid bytes in the buffer. This value is always 
    * in the range <tt>0</tt> through <tt>buf.length</tt>; elements 
    * <tt>buf[0]</tt> through <tt>buf[count-1]</tt> contain valid 
    * byte data. 
    */
    protected int count;
    
    /// The number of bytes written to this log
    long  written;
    /**
     * Rollover keeps up to NUMFILES older logs, named file.1 through file.9.
     */
    File outfile;
    /**
     * A rollover of 0 turns rolling off.
     */
    long rollover;
    final int NUMFILES =9;
    
    /// a string containing the line separator for this platform
    protected static final String lineSeparator= System.getProperty("line.separator", "\n");
    
    /// the actual file output stream
    private FileOutputStream fileOut;

    private static AlarmManager alarmManager = new AlarmManager();
    private int flushSeconds;
    
    private Date lastFlushTime = new Date();
    
    /**
     * One shared alarm thread serves every instance and starts when the class loads.
     */
    static
    {
        (new Thread(alarmManager, "Logging Alarm Manager")).start();
    }
    
    /**
     * Creates a new <code>LogOutputStream</code> with the default log file
     * size, a 512 byte buffer and no autoflush.
     *
     * @param outfile The file to be written by
     *                the new <code>LogOutputStream</code> 
     *
     * @exception IOException 
     */
    public LogOutputStream(File outfile) throws IOException 
    {
        // Default setup: roll at 100000 bytes, a 512-byte buffer, and no autoflush.
        this(outfile, 100000, 512, 0);
    }

    /**
     * Creates a new <code>LogOutputStream</code> with the assigned buffer
     * size and log size.
     *
     * @param outfile  The file to be written by
     *                 the new <code>LogOutputStream</code> 
     * @param rollover The size of the log. After the size of the log reaches 
     *                 this size the log rolls over
     * @param bufsize  The size of the write the buffer. If greater than 0
     *                 messages are buffered before writing to disk else
     *                 messages are written directly to disk
     *
     * @exception IOException
     */
    public LogOutputStream(File outfile, long rollover, int bufsize) throws IOException 
    {
        this(outfile, rollover, bufsize, 0);
    }
    
    /**
     * Creates a new <code>LogOutputStream</code> with the assigned buffer
     * size, log size, and autoflush time.
     *
     * @param outfile      The file to be written by
     *                     the new <code>LogOutputStream</code> 
     * @param rollover     The size of the log. After the size of the log 
     *                     reaches this size the log rolls over
     * @param bufsize      The size of the write the buffer. If greater than 0
     *                     messages are buffered before writing to disk else
     *                     messages are written directly to disk
     * @param autoFlushSec The number of seconds to keep messages in a buffer
     *                     before flushing to disk.
     *
     * @exception IOException 
     */
    public LogOutputStream(File outfile, long rollover, int bufsize, int autoFlushSec) throws IOException
    {
        // A bufsize of 0 makes single-byte writes go straight to the file. A negative value throws
        // here.
        buf         = new byte[bufsize];
        this.rollover = rollover;
        this.outfile = outfile;
        flushSeconds = autoFlushSec;
        
        
        // The absolute form is used so that a bare file name resolves to the current
        // directory.
        File dir = outfile.getAbsoluteFile().getParentFile();
        if (!dir.exists())
        {
            if (!dir.mkdirs())
            {
                throw new FileNotFoundException("Cannot create log directory " +
                                                dir + ". " +
                                                "Make sure that the parent " +"" +
                                                "directory has the " +
                                                "correct permissions.");
            }
        }
        
        // First make sure we can write to the file passed as the outfile
        if (outfile.exists() && !outfile.canWrite())
            throw new FileNotFoundException("Cannot write to log file " +
                                            outfile + ". " +
                                            "Make sure that the file has " +
                                            "the correct permissions.");
        // An existing file already at or over the limit is rolled before being opened.
        if (rollover!=0 && outfile.length()>=rollover)
        {
            // if we are too big then we need to rollover
            rolloverFile();
        }
        
        // Open the file in read/write mode and write through its
        // file descriptor.
        RandomAccessFile random = null;
        
        try
        {
            random = new RandomAccessFile(outfile, "rw");
        }
        catch(IOException e)
        {
            // in case we do not have permission to write to the file.
            throw new FileNotFoundException("Cannot write to log file " +
                                            outfile + ". " +
                                            "Make sure that the file has " +
                                            "the correct permissions.");
        }
        // go to the end of the file so we append instead of over write.
        random.seek(random.length());
        
        // The stream shares the RandomAccessFile's descriptor, so writes append after the seek
        // above.
        fileOut = new FileOutputStream(random.getFD());
        
        if( autoFlushSec > 0 )
        {
            Alarm a = new Alarm( this );
            // Example: an autoFlushSec of 5 schedules the first alarm 5000 ms from now.
            a.setTimeFromNow( autoFlushSec * 1000 );
            alarmManager.schedule( a );
        }
    }


    /**
     * Writes the specified byte to this output stream. This 
     * method overrides <code>write</code> so
     * as to buffer the data, flushing it when the buffer fills. The data
     * is then spooled to the underlying output stream
     * 
     * @param b   The byte to write
     */
    public synchronized void write(int b) throws IOException 
    {
        // update the written stats so we know the log size
        ++written;
        // The size check below uses the file length on disk, so bytes still in the buffer are not
        // counted. The file can grow past the limit by up to one buffer.
        if (buf.length>0)
        {
            if (count==buf.length)
                flush();
            
            buf[count++] = (byte)b;
        }
        else
        {
            fileOut.write(b);
        }
        
        if (rollover!=0 && outfile.length()>=rollover)
        {
            // the log is too big, flush and rollover now
            flush();
            rolloverFile();
        }
    }

    /**
     * Writes <code>len</code> bytes from the specified byte array starting at 
     * offset <code>off</code> to this buffered output stream.  If the bytes
     * fit into the free space of this stream's buffer they are stored there;
     * otherwise the buffer is flushed and the data is written directly to
     * the underlying output stream. 
     * 
     * @param b     The data
     * @param off   The start offset in the data
     * @param len   The number of bytes to write
     */
    public synchronized void write(byte[] b, int off, int len)
        throws IOException 
    {
        // compute the number of bytes left in the buffer
        int free = buf.length - count;
        // update the bytes written for this log size
        written+=len;
        // With a buffer size of 0, free is 0 and any non-empty write goes straight to the file.
        if (len <= free) 
        {
            // if the buffer can hold all the bytes the simply copy
            // the data value
            System.arraycopy(b, off, buf, count, len);
            count += len;
        } 
        else 
        {
            // otherwise we need to first flush the buffer and then
            // directly write the data to the disk
            flush();
            fileOut.write(b, off, len);
        }
        
        if (rollover!=0 && outfile.length()>=rollover)
        {
            // the log is too big, flush and rollover now
            flush();
            rolloverFile();
        }
    }

    /**
     * Flush the buffer if there is any buffered data.
     */
    public synchronized void flush() throws IOException 
    {
        // With autoflush off, lastFlushTime records the last flush time. With autoflush on, it stays at
        // construction time, so every alarm passes the elapsed-time check below.
        if( flushSeconds == 0 )
        {
            lastFlushTime = new Date();
        }
            
        fileOut.write(buf, 0, count);
        fileOut.flush();
        count = 0;
    }

    /**
     * Runs on the alarm thread. It flushes, then schedules itself again every flushSeconds.
     */
    public synchronized void handleAlarm( Alarm a )
    {
        if( flushSeconds == 0 )
        {
            return;
        }
        
        // flush if the autoflush period has passed
        if( a.getTime() >= lastFlushTime.getTime() + ( flushSeconds * 1000 ))
        {
            try { flush(); }
            catch( IOException i )
            {   ErrorMessages.error( "Autoflush: error writing to log file " + outfile, i ); }
            
        }
        
        // reschedule
        a.setTimeFromNow( flushSeconds * 1000 );
        // After close, flushSeconds is 0 and the alarm is no longer rescheduled.
        alarmManager.schedule( a );
    }
    
    /**
     * Deletes .9, shifts .8 through .1 up by one, renames the current file to .1, and opens a new
     * empty file. The results of delete and rename are not checked.
     */
    void rolloverFile() throws IOException
    {
        if (fileOut!=null)
        {
            // close the current file
            fileOut.flush();
            fileOut.close();
        }
        
        // move all the old logs up
        File nthfile = 
            new File(outfile.getAbsolutePath()+"."+NUMFILES);
        
        if (nthfile.exists())
        {
            nthfile.delete();
        }

        // Goes from the highest number down so that each rename target is already free.
        for (int i=NUMFILES-1; i>0; i--)
        {
            nthfile = 
                new File(outfile.getAbsolutePath()+"."+i);
            
            if (nthfile.exists())
            {
                nthfile.renameTo(
                    new File(outfile.getAbsolutePath()+"."+(i+1)));
            }
        }
        
        nthfile = 
            new File(outfile.getAbsolutePath()+"."+1);
        
        // move the current log
        outfile.renameTo(nthfile);
        
        // The new stream truncates any file that is still present if the rename failed.
        fileOut = new FileOutputStream(
            outfile);
        written = 0;
    }
    
    /**
     * Closes this output stream and releases any system resources associated
     * with this stream. 
     */
    public synchronized void close() throws IOException
    {
        // Any buffered bytes are flushed before closing, and autoflush is stopped.
        super.close();
        flushSeconds = 0;
        if (fileOut!=null)
        {
            flush();
            fileOut.close();
        }
    }
}
