/*
 * Accepts file names that start with a fixed prefix, case-sensitively, ignoring the directory.
 */
package jet.cs;

import java.io.File;
import java.io.FilenameFilter;

public class PrefixFilenameFilter
implements FilenameFilter
{
	private String prefix;
	public PrefixFilenameFilter( String prefix )
	{
		this.prefix = prefix;
	}
	
	public boolean accept( File dir, String name )
	{
		// An empty prefix accepts every name.
		if ( name.startsWith( prefix ) )
		{
			return true;
		}
		return false;
	}
}
