/*
 * Wraps one of two remote stores, picked at construction, behind the version-amount-limit
 * interface: a VersionAmountRecordContainer or a VersionLimitTable, and the container wins
 * whenever it is non-null. Every method is synchronized on the instance and follows the same
 * pattern. A lost connection (ConnectException or ConnectIOException) is logged and reported to
 * ServerEnv.dealAdminServerCrash, and the call then returns normally; for the getter that return
 * value is 0. Any other RemoteException is logged and rethrown wrapped in RptServerException.
 * Calls to setVersionAmount and disableVersionAmount are followed by commit, which forwards to the
 * same store.
 */
package jet.server.jrserver;

import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.RemoteException;

import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.VersionAmountLimitTable;
import jet.server.db.VersionAmountRecordContainer;
import jet.server.db.VersionLimitTable;
import jet.server.log.ServiceLogger;

/**
 * Only one of container and versionLimitTable is set, by whichever constructor was used; the other
 * stays null.
 */
public class JRVersionAmountLimitTable implements VersionAmountLimitTable
{

	private VersionAmountRecordContainer container = null;
	private RptServer rptServer = null;
	private VersionLimitTable versionLimitTable = null;

	/**
	 * Builds the table-backed variant, so every call takes the else branches.
	 */
	public JRVersionAmountLimitTable( VersionLimitTable table, RptServer rptServer )
	{
		this.versionLimitTable = table;
		this.rptServer = rptServer;
	}

	/**
	 * Builds the container-backed variant, which every method checks first.
	 */
	public JRVersionAmountLimitTable( VersionAmountRecordContainer container, RptServer rptServer )
	{
		this.container = container;
		this.rptServer = rptServer;
	}

	//检索版本总数限制
	public synchronized int getVersionAmount( String resourceType, String resourceName, String versionName )
			throws RptServerException
	{
		// The container path passes only type and name, so versionName does not affect the
		// container lookup.
		if ( container != null )
		{
			try
			{
				return container.getMaxAmount( resourceType, resourceName );
			}
			catch ( ConnectException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
				// A connection loss yields 0 instead of an exception, so callers cannot tell it
				// apart from a stored limit of 0.
				return 0;
			}
			catch ( ConnectIOException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
				return 0;
			}
			catch ( RemoteException e )
			{
				ServiceLogger.logError( e );
				// Only non-connection remote failures reach the caller, as RptServerException.
				throw new RptServerException( e );
			}
		}
		else
		{
			try
			{
				// The table lookup, unlike the container lookup, also takes versionName.
				return versionLimitTable.getMaxAmount( resourceType,
						resourceName,
						versionName );
			}
			catch ( ConnectException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
				return 0;
			}
			catch ( ConnectIOException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
				return 0;
			}
			catch ( RemoteException e )
			{
				ServiceLogger.logError( e );
				throw new RptServerException( e );
			}
		}
	}

	//设置版本总数限制
	public synchronized void setVersionAmount( String resourceType,
			String resourceName, String versionName, int max_amount )
			throws RptServerException
	{
		if ( container != null )
		{
			try
			{
				container.setMaxAmount( resourceType,
						resourceName,
						versionName,
						max_amount );
			}
			catch ( ConnectException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( ConnectIOException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( RemoteException e )
			{
				ServiceLogger.logError( e );
				throw new RptServerException( e );
			}
		}
		else
		{
			try
			{
				versionLimitTable.setMaxAmount( resourceType,
						resourceName,
						versionName,
						max_amount );
			}
			catch ( ConnectException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( ConnectIOException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( RemoteException e )
			{
				ServiceLogger.logError( e );
				throw new RptServerException( e );
			}
		}
	}

	//禁止版本总数限制
	public synchronized void disableVersionAmount( String resourceType,
			String resourceName, String versionName ) throws RptServerException
	{
		if ( container != null )
		{
			try
			{
				container.disableAmount( resourceType,
						resourceName,
						versionName );
			}
			catch ( ConnectException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( ConnectIOException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( RemoteException e )
			{
				ServiceLogger.logError( e );
				throw new RptServerException( e );
			}
		}
		else
		{
			try
			{
				// On the table path, disabling deletes the record; the container path calls a
				// dedicated disableAmount instead.
				versionLimitTable.delRecord( resourceType,
						resourceName,
						versionName );
			}
			catch ( ConnectException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( ConnectIOException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( RemoteException e )
			{
				ServiceLogger.logError( e );
				throw new RptServerException( e );
			}
		}
	}

	/**
	 * Forwards commit to whichever store this instance wraps, with the same three-way exception
	 * handling.
	 */
	public synchronized void commit( ) throws RptServerException
	{
		if ( container != null )
		{
			try
			{
				container.commit( );
			}
			catch ( ConnectException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( ConnectIOException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( RemoteException e )
			{
				ServiceLogger.logError( e );
				throw new RptServerException( e );
			}
		}
		else
		{
			try
			{
				versionLimitTable.commit( );
			}
			catch ( ConnectException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( ConnectIOException e )
			{
				ServiceLogger.logError( e );
				ServerEnv.dealAdminServerCrash( );
			}
			catch ( RemoteException e )
			{
				ServiceLogger.logError( e );
				throw new RptServerException( e );
			}
		}
	}
}
