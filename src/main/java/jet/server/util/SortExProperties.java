/*
 * Extends ExProperties so that saving writes its entries ordered by key. saveTo collects the keys,
 * sorts them with MiniSort using this object as the comparator through isExchangeSortOrder, and
 * prints one key=value line per entry. backUpAndSave first moves any existing file to a .bak copy,
 * then writes through saveTo.
 */
package jet.server.util;

import guitools.toolkit.JDebug;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.ExProperties;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * Same interface as ExProperties, but will make the property file in sorted order.
 */
public class SortExProperties extends ExProperties implements SortCompareInterface
{

	public SortExProperties( )
	{
		super( );
	}

	public SortExProperties( Properties properties )
	{
		super( properties );
	}
	
	protected void saveTo( OutputStream output, String header )
	{
		PrintWriter p = null;
		
		try
		{
			// Uses the URL encoding configured in CSUtil when one is set, and falls back to
			// ISO-8859-1 otherwise.
			if (CSUtil.getUrlEncoding() != null)
				p = new PrintWriter(new OutputStreamWriter(output, CSUtil.getUrlEncoding() ));
			else
				p = new PrintWriter(new OutputStreamWriter(output, "ISO-8859-1" ));
			
			Enumeration enumeration = keys( );
			if ( header != null && header.length( ) != 0 )
			{
				writeLine(p, "# " + header);
			}
			
			// If sorting throws, sort returns null and only the header and the closing blank line
			// are written.
			Vector vector = sort(enumeration);
			if (vector != null)
			{
				int sum = vector.size();
				for (int i=0; i<sum; i++)
				{
					String key = (String)vector.elementAt(i);
					String value = (String) get(key);
					// In the properties format, a trailing backslash joins a line to the next one,
					// so a space is appended to keep this entry on its own line.
					if (value.endsWith("\\"))
						value = value + " ";
					
					writeLine(p, key + "=" + value );
				}
			}
			
			writeLine(p, "" );
			p.close( );
			
		}
		catch (UnsupportedEncodingException e)
		{
			JDebug.WARNING( e );
		}
	}
	
	protected void backUpAndSave( String filePath, String message )
			throws IOException
	{
		File file = null;
		File backupFile = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		file = new File( filePath );
		backupFile = new File( filePath + ".bak" );
		fos = null;
		// The old .bak file is deleted first so the rename can succeed; the current file then
		// becomes the new backup.
		if ( file.exists( ) )
		{
			backupFile.delete( );
			file.renameTo( backupFile );
			backupFile = new File( filePath + ".bak" );
		}

		// The backup is absent when no earlier file existed or the rename did not take place.
		if ( !backupFile.exists( ) )
		{
			bos = new BufferedOutputStream( new FileOutputStream(filePath ));
			saveTo(bos, message );
			bos.close( );
		} 
		else
		{
			fos = new FileOutputStream( filePath );			
			saveTo( fos, message );
		}
	
	}
	
	
	private Vector sort(Enumeration e)
	{
		Vector vector = new Vector();
		try
		{
			while(e.hasMoreElements())
			{
				vector.addElement((String)e.nextElement());
			}
			MiniSort.sort(vector, this);
			return vector;
		}
		catch(Exception exception)
		{
			return null;
		}
	}
	
	public boolean isLargerOrEqual(Object obj1, Object obj2)
	{
		return false;
	}

	
	public boolean isLessOrEqual(Object obj1, Object obj2)
	{
		return false;
	}
	
	public boolean isExchangeSortOrder(Object obj1, Object obj2)
	{
		// Asks for an exchange when the second key sorts after the first ignoring case, for
		// example "b" and "A" with 1 and 2 swapped in roles; anything other than two strings is
		// never exchanged.
		if(obj1 instanceof String && obj2 instanceof String)
		{
			String s1 = (String)obj1;			
			if(CSUtil.compareIgnoreCase((String)obj2, s1) > 0)
				return true;
			else
				return false;
		} 
		else
		{
			return false;
		}
	}
}
