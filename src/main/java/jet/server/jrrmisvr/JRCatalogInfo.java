package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import jet.server.api.CatalogInfo;
import jet.server.api.ParameterManager;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCatConnectionInfo;
import jet.server.api.rmi.RemoteCatalogInfo;

/**
 *
 * JRCatalogInfo implement CatalogInfo
 */
public class JRCatalogInfo implements CatalogInfo
{

	/**
	 * Unlike the connection-info wrapper, every method here turns a RemoteException into an
	 * RptServerException after logging.
	 */
	private RemoteCatalogInfo remoteCatalogInfo = null;

	/**
	 * Constructor with RemoteCatalogInfo
	 */
	public JRCatalogInfo( RemoteCatalogInfo catalogInfo )
	{
		remoteCatalogInfo = catalogInfo;
	}

	/**
	 * Get CatConnectionInfoList
	 * 
	 * @return the vector list of JRCatConnectionInfo
	 */
	public Vector getCatConnectionInfos( ) throws RptServerException
	{
		try
		{
			// The result is always non-null; a null remote vector gives an empty one.
			Vector vectorconnectioninfo = new Vector( );
			Vector innerconnectioninfo = remoteCatalogInfo.getCatConnectionInfos( );
			if ( innerconnectioninfo != null )
			{
				int connectionsize = 0;
				connectionsize = innerconnectioninfo.size( );
				for ( int i = 0; i < connectionsize; i++ )
				{
					// Each element must be a RemoteCatConnectionInfo or a ClassCastException
					// escapes uncaught.
					vectorconnectioninfo.addElement( new JRCatConnectionInfo( (RemoteCatConnectionInfo) innerconnectioninfo.elementAt( i ) ) );
				}
			}
			return vectorconnectioninfo;
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			// The RemoteException is wrapped so callers see only the API exception type.
			throw new RptServerException( e );
		}
	}

	/**
	 * Get all datasources
	 * 
	 * @return string array of data source
	 */
	public String[] getAllDataSource( ) throws RptServerException
	{
		try
		{
			// The array is returned as the server sent it, possibly null.
			return remoteCatalogInfo.getAllDataSource( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * Check whether the user can create report
	 * 
	 * @return true if can, false otherwise.
	 */
	public boolean canCreateReport( ) throws RptServerException
	{
		try
		{
			// A failed call throws rather than answering false, so a permission check never
			// silently denies.
			return remoteCatalogInfo.canCreateReport( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * Check whether the user can create union report
	 * 
	 * @return true if can, false otherwise.
	 */
	public boolean canCreateStudioReport( ) throws RptServerException
	{
		try
		{
			return remoteCatalogInfo.canCreateStudioReport( );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * Get the all business view in current data source
	 * 
	 * @return list of business view
	 */
	public List getBusinessViewsInDataSource( String arg0 )
			throws RptServerException
	{
		try
		{
			// Lists from the server are passed through without wrapping elements.
			return remoteCatalogInfo.getBusinessViewsInDataSource( arg0 );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * Get all queries in current data source
	 * 
	 * @return list of query in data source
	 */
	public List getQueriesInDataSource( String arg0 ) throws RptServerException
	{
		try
		{
			return remoteCatalogInfo.getQueriesInDataSource( arg0 );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * Get all parameters in current data source
	 * 
	 * @return list of parameter in data source
	 */
	public List getParametersInDataSource( String arg0 )
			throws RptServerException
	{
		try
		{
			return remoteCatalogInfo.getParametersInDataSource( arg0 );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * Get all available queries by datasource name
	 * 
	 * @param arg0
	 *            data source name
	 * @return vector array, there are query names and query description of
	 *         knowledge objects
	 */
	public Vector[] getAllQueriesByDataSource( String arg0 )
			throws RptServerException
	{
		try
		{
			// Passed through unchanged; callers depend on the server's layout of the returned
			// vectors.
			return remoteCatalogInfo.getAllQueriesByDataSource( arg0 );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * Get parameter manager by datasource name and query name list
	 * 
	 * @param arg0
	 *            data source name
	 * @param arg1
	 *            query name list
	 * @return JRParameterManager
	 * @see ParameterManager
	 */
	public ParameterManager getParameterManager( String arg0, String[] arg1 )
			throws RptServerException
	{
		try
		{
			// The remote manager is wrapped in a JRParameterManager even if null is returned; the
			// wrapper is then built around null.
			return new JRParameterManager( remoteCatalogInfo.getParameterManager( arg0,
																				  arg1 ) );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * Get all business view name by data source in catalog connection
	 * 
	 * @param arg0
	 *            data source name
	 * @return list of business view model name
	 */
	public List getAllBVResourceByDataSource( String arg0 )
			throws RptServerException
	{
		try
		{
			// Failures surface as RptServerException, never as an empty list.
			return remoteCatalogInfo.getAllBVResourceByDataSource( arg0 );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * Get all report component model name by data source in catalog connection
	 * 
	 * @param arg0
	 *            data source name
	 * @return list of new report component model
	 */
	public List getAllRCResourceByDataSource( String arg0 )
			throws RptServerException
	{
		try
		{
			// Same pass-through and exception wrapping as the business-view lookup.
			return remoteCatalogInfo.getAllRCResourceByDataSource( arg0 );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

	/**
	 * Get all alias name of physical fields by data source in catalog connection
	 * 
	 * @param arg0
	 *            data source name
	 * @return list of filed in current catalog connection
	 */
	public List getAllAliasFieldsByDataSource( String arg0 ) throws RptServerException
	{
		try
		{
			// The server's list is returned directly.
			return remoteCatalogInfo.getAllAliasFieldsByDataSource( arg0 );
		}
		catch ( RemoteException e )
		{
			ServiceLogger.logError( e );
			throw new RptServerException( e );
		}
	}

}
