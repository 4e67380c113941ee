/*
 * Implements the same version-amount-limit interface directly on the server's resource manager
 * instead of a remote store. A relative resource name is first resolved against the directory part
 * of resourceType. A stored amount of 0 is reported as -1, and disabling stores 0. Set calls go
 * straight to the resource manager, so commit has nothing to do. Privilege and unknown-resource
 * errors are rethrown as RptServerException.
 */
package jet.server.jrserver;

import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

public class JRVersionAmountLimitTable2 implements VersionAmountLimitTable
{
	
	private RptServer server = null;
	
	public JRVersionAmountLimitTable2(RptServer server)
	{
		this.server = server;
	}
	
	//检索版本总数限制
	public synchronized int getVersionAmount( String resourceType, String resourceName, String versionName )
			throws RptServerException
	{
		// Resolves a relative name by prefixing everything up to the last "/" of resourceType. For
		// example, "/rpt/sales/a.cls" with "b.rst" gives "/rpt/sales/b.rst". A type with no "/"
		// gives last = -1, an empty prefix, and an unchanged name.
		if(resourceName!=null&&!resourceName.startsWith("/")&&resourceType!=null){
			int last = resourceType.lastIndexOf( "/" );
			resourceName = resourceType.substring( 0, last+1 )+resourceName;
		}
		
		int defaultAmount = -1;
		try
		{
			// The resource manager takes versionName first and the resolved name second.
			int amount = server.getResourceManager().getResultMaxVersionAmount(versionName, resourceName);
			// Maps 0 to -1, so a limit that was disabled, which stores 0, reads back as -1.
			if(amount==0)
				amount = defaultAmount;
			return amount ;
		}
		catch ( NoPrivilegeException e )
		{
			throw new RptServerException(e);
		}
		catch ( UnknownResource e )
		{
			throw new RptServerException(e);
		}
	}

	//设置版本总数限制
	public synchronized void setVersionAmount( String resourceType,
			String resourceName, String versionName, int max_amount )
			throws RptServerException
	{
		// Same relative-name resolution as in getVersionAmount, so both methods address the same
		// resource.
		if(resourceName!=null&&!resourceName.startsWith("/")&&resourceType!=null){
			int last = resourceType.lastIndexOf( "/" );
			resourceName = resourceType.substring( 0, last+1 )+resourceName;
		}
				
		try
		{
			server.getResourceManager().setResultMaxVersionAmount(versionName, resourceName, max_amount);
		}
		catch ( NoPrivilegeException e )
		{
			throw new RptServerException(e);
		}
		catch ( UnknownResource e )
		{
			throw new RptServerException(e);
		}
	
	}

	//禁止版本总数限制
	public synchronized void disableVersionAmount( String resourceType,
			String resourceName, String versionName ) throws RptServerException
	{
		// Disabling is just a set to 0, which getVersionAmount then reports as -1.
		setVersionAmount(resourceType,resourceName,versionName,0);
	}

	/**
	 * Intentionally empty because setVersionAmount already writes through the resource manager.
	 */
	public synchronized void commit( ) throws RptServerException
	{
		
	}
}
