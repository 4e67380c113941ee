/*
 * Extends Properties with its own plain line format. Loading joins backslash-continued lines,
 * skips comments and lines without an equals sign, and splits each remaining line at its first
 * equals sign, trimming only the value. Saving to a path renames any existing file to a .bak copy
 * and rewrites it in the old order, updating held keys, dropping removed ones and appending new
 * ones, while saving to a stream writes every entry afresh. All reading and writing pass through
 * the readLine and writeLine hooks, in CSUtil.getUrlEncoding() or ISO-8859-1 when that is null.
 */
package jet.cs;

import guitools.toolkit.JDebug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.ReportEnv;

public class ExProperties extends Properties
{
	/**
	 * Set by load from the BuildNumber property: -1 when it is missing, empty or not an integer,
	 * and 0 before any load.
	 */
	protected int BuildNumber = 0 ;
	public static String BUILDNUMBER = "BuildNumber" ;
	
    public ExProperties()
    {
        super();
    }

    public ExProperties(Properties defaults)
    {
        super(defaults);
    }

	public int getBuildNumber() {
		return BuildNumber;
	}

	public void updateBuildNumber() {
		// Copies the running build into both the field and the property, so the next save stores
		// it.
		BuildNumber = ReportEnv.BuildNumber ;
		setProperty( BUILDNUMBER, BuildNumber ) ;
	}
    
    public void load( String propertyPath ) throws IOException
    {
        IOException ex = null;
        
        BufferedInputStream is 
        	= new BufferedInputStream( new FileInputStream( propertyPath ) );
        // A load failure is held until the stream has been closed in finally, then rethrown.
        try
        {
            load( is );
        }
        catch (IOException x)
        {
            ex = x;
        }
        finally
        {
            is.close();
        }
        if ( ex != null )
        {
            throw ex;
        }
    }
    
    public void load( InputStream is ) throws IOException
    {
    	// Adds to the entries already held: a key read from the stream replaces an existing value,
    	// and nothing is cleared first.
    	loadLines( is );
        
        try
        {
        	// A missing or empty value gives the default -1; text that is not an integer makes
        	// getProperty throw, and the catch gives -1 too.
        	BuildNumber = getProperty( BUILDNUMBER, -1 ) ;
        }
        catch ( NumberFormatException nex )
        {
        	BuildNumber = -1 ;
        }
    }
    
    public void load( File file ) throws IOException
    {
    	load( file.getPath() );
    }
    
    public void save( String propertyPath, String comment ) throws IOException
    {
        // Goes through backUpAndSave, so an existing file keeps its comments and key order; the
        // stream form below writes every entry afresh instead.
        backUpAndSave( propertyPath, comment );
    }
    
    public void save( OutputStream os, String comment )
    {
        saveTo( os, comment );
    }
    
    public void save( File file, String comment ) throws IOException
    {
    	save( file.getPath(), comment );
    }
    
    /**
     * 用并置的方法从参数属性合并本属性
     * 
     * @param properties 参数属性
     */
    public void merge( ExProperties properties )
    {
        // propertyNames also lists the argument's defaults, so those are copied too, and every
        // value held here under a shared key is overwritten.
        for ( Enumeration e = properties.propertyNames(); e.hasMoreElements(); )
        {
            String key = ( String ) e.nextElement();
            
            put( key, properties.getProperty( key ) );
        }
    }
    
    /**
     * 用置换的方法从参数属性替换本属性
     * 
     * @param properties 参数属性
     */
    public void replace( ExProperties properties )
    {
        for ( Enumeration e = properties.propertyNames(); e.hasMoreElements(); )
        {
            String key = ( String ) e.nextElement();
            
            // containsKey looks only at this table, not at defaults, so a key known here only
            // through defaults is skipped.
            if ( containsKey( key ) )
            {
                put( key, properties.getProperty( key ) );
            }
        }
    }
    
    public void delete( ExProperties properties )
    {
        for ( Enumeration e = properties.propertyNames(); e.hasMoreElements(); )
        {
            // Removes every key the argument names, its defaults' keys included; keys not held
            // here are ignored.
            remove( ( String ) e.nextElement() );
        }
    }
    
    public int getProperty( String key, int defaultValue )
        throws NumberFormatException
    {
        String value = getProperty( key );
        // A missing or empty value gives the default; any other non-integer text, such as " 5"
        // with a leading space, throws NumberFormatException.
        if ( value != null && value.length() > 0 )
        {
            return Integer.parseInt( value );
        }
        return defaultValue;
    }
    
    public long getProperty( String key, long defaultValue )
        throws NumberFormatException
    {
        String value = getProperty( key );
        if (value != null && value.length() > 0)
        {
        	return Long.parseLong( value );
        }
        return defaultValue;
    }
    
    public boolean getProperty( String key, boolean defaultValue )
    {
        String value = getProperty( key );
        if (value != null && value.length() > 0)
        {
            // Only the exact text true gives true; TRUE, yes or 1 all give false, and a missing or
            // empty value gives the default.
            return value.equals( "true" ) ? 
                    true : false;
        }
        return defaultValue;
    }
    
    public Object setProperty( String key, String value )
    {
        return put( key, value );
    }
    
    public void setProperty( String key, int value )
    {
        // Stored as decimal text, so the typed getters can parse it back and saveTo, which casts
        // each value to String, can write it.
        put( key, value + "" );
    }
    
    public void setProperty( String key, long value )
    {
        put( key, value + "" );
    }
    
    public void setProperty( String key, boolean value )
    {
        put( key, ( value ? "true" : "false" ) );
    }
    
    private void loadLines( InputStream is) throws IOException
    {
        LineNumberReader reader = null;
        //Properties文件读入时候，默认为ISO8859-1
        if(CSUtil.getUrlEncoding() != null )
            reader = new LineNumberReader( 
                    new BufferedReader( new InputStreamReader( is, 
                            CSUtil.getUrlEncoding() ) ) );
        else
            reader = new LineNumberReader( 
                    new BufferedReader( new InputStreamReader( is, "ISO-8859-1" ) ) );
        String line;
        while ( ( line = readLogicalLine( reader ) ) != null )
        {
            String key = null;
            String value = null;
            
            // readLogicalLine returns comment lines without joining them, and they are dropped
            // here.
            if ( line.startsWith( "#" ) )
                continue;
            // Lines with no equals sign are skipped, so key:value and key value forms are not
            // read. Only the value is trimmed: "a = b=c" gives key "a " and value "b=c".
            int equals = line.indexOf( "=" );
            if ( equals == -1 )
                continue;
            key = line.substring( 0, equals );
            value = line.substring( equals + 1, line.length() );
            if ( key != null && value != null )
            {                
                put( key, value.trim() );
            }
        }
    }
    
    private String readLogicalLine( LineNumberReader reader )
    throws IOException
    {
        String line = readLine( reader );
        if ( line == null )
        {
            return line;
        }
        // A comment ending in a backslash is not joined with the next line.
        if ( line.startsWith( "#" ) )
            return line;
        // Each pass drops the trailing backslash and appends the next line trimmed: "a=1,\" then "
        // 2" gives "a=1,2". At end of input the backslash stays.
        while ( line.endsWith( "\\" ) )
        {
            String line1 = readLine(reader);
            if ( line1 == null )
            {
                return line;
            }
            line = line.substring( 0, line.length() - 1 );
            line += line1.trim();
        }
        
        return line;
    }
    protected void saveTo( OutputStream os, String comment )
    {
        try
        {
            PrintWriter writer ;
            if ( CSUtil.getUrlEncoding() != null )
                writer = new PrintWriter( new OutputStreamWriter( os,
                        CSUtil.getUrlEncoding() ) );
            else
            	writer = new PrintWriter( new OutputStreamWriter( os,
                        "ISO-8859-1" ) );
            // keys() lists only this table, so default entries are never written.
            Enumeration keys = keys();
            
            if ( comment != null && comment.length() != 0  )
                writeLine( writer, "# " + comment ) ;
            while ( keys.hasMoreElements() )
            {
                String key = ( String ) keys.nextElement();
                String value = ( String ) get( key );
                // A trailing backslash would make the reader join the next line; the added space
                // stops that and is trimmed off again on load, so C:\dir\ comes back unchanged.
                if ( value.endsWith( "\\" ) )
                    value += " ";
                
                writeLine( writer, key + "=" + value ) ;
            }
            // Ends with an empty line, for which EncodeExProperties writes nothing. Closing the
            // writer also closes the stream passed in.
            writeLine( writer, "" ) ;
            writer.close();
        }
        catch ( UnsupportedEncodingException e )
        {
            // With an unsupported charset only a warning is logged and nothing is written.
            JDebug.WARNING( e );
        }
    }
    
    protected void backUpAndSave( String propertyPath, String comment )
    throws IOException
    {
        File currentFile = new File( propertyPath );
        File tempFile = new File( propertyPath + ".bak" );
        IOException ex = null;
        // Any older .bak is deleted first and the current file renamed to it; from here the old
        // contents are read only from the backup.
        if ( currentFile.exists() )
        {
            tempFile.delete();
            currentFile.renameTo( tempFile );
            tempFile = new File( propertyPath + ".bak" );
        }
        // No backup exists when there was no file or the rename failed; then every entry is
        // written afresh through saveTo.
        if ( !tempFile.exists() ) //如果原始文件出现过错误，还是用新的
        {
            BufferedOutputStream out = new BufferedOutputStream( 
                    new FileOutputStream( propertyPath ) );
            saveTo( out, comment );
            out.close() ;
            return;
        }
        
        LineNumberReader reader = null;
        if ( CSUtil.getUrlEncoding() != null )
        {
            reader = new LineNumberReader( 
                    new BufferedReader( new InputStreamReader( 
                            new FileInputStream( tempFile ),
                            CSUtil.getUrlEncoding() ) ) );
        }
        else
        {
            reader = new LineNumberReader( 
                    new BufferedReader( new InputStreamReader( 
                            new FileInputStream( tempFile ),
                            "ISO-8859-1" ) ) );
        }
        
        PrintWriter writer = null;
        if ( CSUtil.getUrlEncoding() != null )
        {
            writer = new PrintWriter( new BufferedWriter( 
                    new OutputStreamWriter( 
                            new FileOutputStream( propertyPath ),
                            CSUtil.getUrlEncoding() ) ) );
        }
        else
        {
            writer = new PrintWriter( new BufferedWriter( 
                    new OutputStreamWriter( 
                            new FileOutputStream( propertyPath ),
                            "ISO-8859-1" ) ) );
        }
        
        try
        {
            // Each key met in the old file is removed from this copy, so whatever is left at the
            // end still has to be appended.
            Hashtable remains = ( Hashtable ) clone();
            String line;
            if ( comment != null && comment.length() == 0 )
            {
                writeLine(writer, "# " + comment);
                writeLine(writer, "");
            }
            while ( ( line = readLogicalLine( reader ) ) != null )
            {
                String key = null;
                String value = null;
                
                // 空行与注释行原样保留
                if ( !line.equals( "" ) && !line.equals( "\n" ) && 
                		!line.startsWith( "#" ) )
                {
                    // A line with no equals sign keeps key null and is copied unchanged below.
                    int equals = line.indexOf( "=" );
                    if ( equals != -1 )
                    {
                        // The key is split and left untrimmed exactly as loadLines does, so it
                        // matches the key that load stored.
                        key = line.substring( 0, equals );
                        value = line.substring( equals + 1, line.length() ).trim();
                    }
                }
                if ( key != null && value != null )
                {
                    // A key still held is written with its current value in its old position; a
                    // key no longer held turns the line into an empty string.
                    if ( containsKey( key ) )
                    {
                        remains.remove( key );
                        value = ( String ) get( key );
                        if ( value.endsWith( "\\" ) )
                            value += " ";
                        
                        line = key + "=" + value;
                    }
                    else
                    {
                        line = "";
                    }
                }
                // Empty lines, whether blank in the old file or cleared above, are not written.
                if ( !line.equals( "" ) )
                {
                    writeLine(writer, line);
                }
                
                writer.flush();
            }
            // Keys not met in the old file are appended at the end in hashtable order.
            Enumeration keys = remains.keys();
            while ( keys.hasMoreElements() )
            {
                String key = ( String ) keys.nextElement();
                String value = ( String ) get( key );
                if ( value.endsWith( "\\" ) )
                    value += " ";
                
                writeLine(writer, key + "=" + value);
            }
        }
        catch ( IOException x )
        {
            ex = x;
        }
        finally
        {
            // Both streams are closed before any read failure is rethrown.
            reader.close();
            writer.close();
        }
        if (ex != null)
        {
            throw ex;
        }
    }

    /** This will be overloaded if necessary to do some global convertion of data on the fly
     */
    protected String readLine( LineNumberReader reader ) throws IOException
    {
        // Returns null at end of input, which readLogicalLine passes on to end each read loop.
        return reader.readLine();
    }

    /** This will be overloaded if necessary to do some global convertion of data on the fly
     */
    protected void writeLine( PrintWriter writer, String line )
    {
        writer.println( line );
    }
}
