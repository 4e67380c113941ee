package jet.server.util;

import java.util.Vector;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResourceManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * ResourceConvertor is used to convert a resource to its actual path
 * 
 */
public class ResourceConvertor
{
	/* resource manager, used to look up versions of resources */
	private ResourceManager resourceManager = null;
	/**
	 * Lazily created without synchronization, so concurrent first calls may each build an
	 * instance.
	 */
	private static ResourceConvertor instance = null;

	/* private constructor */
	private ResourceConvertor()
	{
		resourceManager = HttpUtil.getHttpRptServer().getResourceManager(); 
	}
	
	/**
	 * the shared instance of the convertor
	 * 
	 * @return the convertor instance
	 */
	public static ResourceConvertor getInstance()
	{
		if( instance == null )
			instance = new ResourceConvertor();

		return instance;
	}
	
	/**
	 * return the real catalog path of the given catalog path
	 * 
	 * @param user user name
	 * @param cat catalog path which is a logical path
	 * @return actual catalog path
	 */
	public String getCatRealPath( String user, String cat )
	{
		// if the catalog is null, just return an empty string
		if( cat == null )
			return "";

		// if -V is not contained in the path, use the latest version of the
		// catalog; keep the given path if it cannot be resolved
		if( cat.indexOf("-V") <= 0 )
		{
			int verNum = -1;
			String catStr = cat;
			try
			{
				// Start at 1 and keep the highest version number found; with no versions listed,
				// version 1 is requested.
				verNum = 1;
				Vector catVerList = resourceManager.getCatalogVersions(user, cat);
				if( catVerList != null && !catVerList.isEmpty() )
				{
					for( int i = 0; i < catVerList.size(); i ++ )
						if( ((CatalogVersionRecord)catVerList.get(i)).getVersionNumber() >= verNum )
							verNum = ((CatalogVersionRecord)catVerList.get(i)).getVersionNumber();

				}

				catStr = resourceManager.getCatalogVersion(user, cat, verNum).getRealPath();
			}
			catch( NoPrivilegeException e )
			{
				ServiceLogger.logError(e);
			}
			catch( UnknownResource e )
			{
				ServiceLogger.logError(e);
			}
			return catStr;
		}

		// extract catalog name and version number from the logical path
		String catName = "";
		String catVer = "";

		catName = cat.substring( 0, cat.lastIndexOf("-V"));
		// The text after the last "-V" is parsed as the version; a non-numeric suffix leaves the
		// path unchanged.
		catVer = cat.substring(cat.lastIndexOf("-V") + 2);

		// get real path for specific version
		try
		{
			return resourceManager.getCatalogVersion( user, catName, Integer.parseInt(catVer)).getRealPath();
		}
		catch( UnknownResource e )
		{
			ServiceLogger.logError(e);
		}
		catch( NoPrivilegeException e )
		{
			ServiceLogger.logError(e);
		}
		catch( NumberFormatException e )
		{
			// the text after "-V" is not a version number
		}
			
		
		// When the version cannot be resolved, the logical path is returned unchanged.
		return cat;
	}

	/**
	 * return the real rpt path of the given rpt path
	 * 
	 * @param user user name
	 * @param rpt rpt path which is a logical path
	 * @return actual rpt path
	 */
	public String getRptRealPath( String user, String rpt )
	{
		if( rpt == null )
			return "";
		
		// if -V is not contained in the path, then the path is not logical
		// path, just use it
		if( rpt.indexOf("-V") < 0 )
			return rpt;
		
		String rptTmp = rpt;
		String postfix = null;
		// A trailing "(...)" suffix is split off first and appended to the resolved path:
		// "r-V3(x)" resolves "r" version 3, then adds "(x)".
		if( rpt.endsWith(")") )
		{
			rptTmp = rpt.substring( 0, rpt.lastIndexOf("(") );
			postfix = rpt.substring(rpt.lastIndexOf("("));
		}
		
		
		String rptName = "";
		String rptVer = "";

		rptName = rptTmp.substring(0, rptTmp.lastIndexOf("-V"));
		rptVer = rptTmp.substring( rptTmp.lastIndexOf("-V") + 2 );

		ReportVersionRecord record = null;
		try
		{
			record = resourceManager.getReportVersion( user, rptName, Integer.parseInt(rptVer) );
		}
		catch( UnknownResource e )
		{
			return rpt;
		}
		catch( NoPrivilegeException e )
		{
			return rpt;
		}
		catch( NumberFormatException e )
		{
			return rpt;
		}

		return record.getRealPath() + (postfix==null?"":postfix);
	}	
}
