/*
 * Hands out new result folders under a root directory, spreading them over bucket folders named
 * a0, a1, a2 and so on, each holding at most maxResultsPerFolder results, where 0 means no limit.
 * folderCounts lists only buckets with room left: getNextResultName picks one, or names a new
 * bucket when none is listed, increaseResultAmount drops a bucket once it fills, and
 * decreaseResultAmount can put it back. A root that already exists is scanned at construction, so
 * the counts start from what is on disk.
 */
package jet.server.schedule;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import jet.server.log.ServiceLogger;
import jet.util.TempFile;
import jet.util.WildcardMatcher;

public class ResultFolderManager
{
	private final String folderPrefix = "a";
	/**
	 * With 0, buckets are never removed from folderCounts, so one bucket can take every result.
	 */
	private int maxResultsPerFolder = 0;
	/**
	 * Number for the next new bucket, which is named folderPrefix followed by this value.
	 */
	private int folderCount = 0;
	private String folderPath = null;
	// folders that still have room for results, mapped to their current result count
	private Hashtable folderCounts = new Hashtable();
	
	public ResultFolderManager(String folderPath)
	{
		this.folderPath = folderPath;
		// The trailing separator lets getNextResultName join folderPath and a bucket name by plain
		// concatenation.
		if ( !this.folderPath.endsWith(File.separator) )
		{
			this.folderPath += File.separator;
		}
		
		if ( new File(folderPath).exists() )
		{
			initExistingFolders();
		}
	}
	
	public ResultFolderManager(String folderPath, int maxResultsPerFolder)
	{
		this.folderPath = folderPath;
		if ( this.folderPath != null && !this.folderPath.endsWith(File.separator) )
		{
			this.folderPath += File.separator;
		}
		this.maxResultsPerFolder = maxResultsPerFolder;
		if ( new File(folderPath).exists() )
		{
			initExistingFolders();
		}
	}
	
	private void initExistingFolders()
	{
		// Only entries matching a* are treated as buckets.
		WildcardMatcher matcher = new WildcardMatcher("a*", true, 4);
		File parent = new File(folderPath);
		String[] folders = parent.list(matcher);
		if(folders == null || folders.length==0)
		{
			// With no buckets on disk, a0 is created up front and registered with a count of 0.
			if ( new File(parent, folderPrefix + folderCount).mkdir() )
			{
				folderCounts.put(folderPrefix + folderCount, new Integer(0));
				folderCount++;
			}	
		}
		else
		{
			for ( int i=0; i<folders.length; i++ )
			{
				String[] results = new File(parent, folders[i]).list(new WildcardMatcher("*", true, 4));
				// A bucket at or over a positive cap stays out of the map; a null listing counts
				// as empty.
				if ( maxResultsPerFolder==0 || results==null || results.length<maxResultsPerFolder )
				{
					folderCounts.put(folders[i], new Integer(results==null? 0 : results.length));
				}
			}
			
			// Example: buckets a0, a1 and a2 on disk give folderCount 3, so the next new bucket is
			// a3.
			folderCount = folders.length;
		}
	}
	
	public synchronized void increaseResultAmount(String folder)
	{
		synchronized(folderCounts)
		{
			Integer resultsCount = (Integer)folderCounts.get(folder);
			if ( resultsCount != null )
			{
				int count = resultsCount.intValue();
				count++;
				// Example with a cap of 100: a count of 99 becomes 100, which is not below the
				// cap, so the bucket is removed.
				if ( maxResultsPerFolder==0 || count < maxResultsPerFolder )
				{
					folderCounts.put(folder, new Integer(count));
				}
				else
				{
					folderCounts.remove(folder);
				}
			}
		}
	}
	
	public synchronized void decreaseResultAmount(String folder)
	{
		synchronized(folderCounts)
		{
			Integer resultsCount = (Integer)folderCounts.get(folder);
			if ( resultsCount != null )
			{
				int count = resultsCount.intValue();
				count--;
				folderCounts.put(folder, new Integer(count));
			}
			else
			{
				// An unlisted bucket is recounted on disk and re-added only when it is below a
				// positive cap.
				File f = new File(folderPath, folder);
				if (f.exists())
				{	
					int count = f.list(new WildcardMatcher("*", true, 4)).length;
					if ( maxResultsPerFolder>0 && count < maxResultsPerFolder )
					{
						folderCounts.put(folder, new Integer(count));
					}
				}	
			}
		}
	}
	
	public synchronized String getNextResultName(String name)
	{
		String folder = null;
		if (folderCounts == null || folderCounts.size() == 0)
		{
			folder = folderPrefix + folderCount;
			folderCount++;
			folderCounts.put(folder, new Integer(0));
		}
		else
		{
			// Any listed bucket may be chosen, since Hashtable key order is not defined.
			folder = (String)folderCounts.keys().nextElement();
		}
		
		File lch = null;
		String rptFolderName = "";
		TempFile lchFile = new TempFile(folderPath + folder + File.separator, name + "_", null, true);
		try
		{
			lch = lchFile.createTempFolder();
			rptFolderName = lch.getName();
		}
		catch(IOException ie)
		{
			// On failure the error is logged and the returned path ends with the bucket and a
			// separator, with an empty folder name.
			ServiceLogger.logError(ie);
		}
		
		increaseResultAmount(folder);
		// The path is relative to folderPath: for example a0, the separator, then the created
		// folder's name.
		return folder + File.separator + rptFolderName;
	}
	
}
