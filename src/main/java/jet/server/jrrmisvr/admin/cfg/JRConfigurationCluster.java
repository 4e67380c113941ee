/*
 * Adapts the remote cluster-configuration service to the local ConfigurationCluster interface by
 * forwarding most calls to one RemoteConfigurationCluster stub and returning its answers
 * unchanged. When a forwarded call throws RemoteException, the method reports it and returns a
 * fixed fallback, mostly null, false, 0 or 1, so callers never see the remote failure. A handful
 * of members answer locally instead. The admin and backup server checks return constants, and four
 * port or directory members throw UnsupportedOperationException. Only RemoteException is caught,
 * so anything else reaches the caller.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationCluster implements ConfigurationCluster
{
	/**
	 * The only state: the stub that every forwarding method calls, set once by the constructor.
	 */
	private RemoteConfigurationCluster remoteCluster;

	/**
	 * Stores the stub without checking it. If it is null, the first forwarding call throws
	 * NullPointerException, which is not a RemoteException and so is not caught.
	 */
	public JRConfigurationCluster( RemoteConfigurationCluster cluster ) throws Exception
	{
		remoteCluster = cluster;
	}
	
	public String getClusterAdminHost()
	{
		try
		{
			return remoteCluster.getClusterAdminHost();
		}
		catch( RemoteException e )
		{
			// Only this method reports through ServiceLogger. Every other catch in the class
			// prints the stack trace to standard error, so failures there do not reach the service
			// log.
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getClusterAdminRMIPort()
	{
		try
		{
			return remoteCluster.getClusterAdminRMIPort();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return null;
	}

	public String getClusterResourceRoot()
	{
		try
		{
			return remoteCluster.getClusterResourceRoot();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return null;
	}

	public String getShareHistoryDirectory()
	{
		try
		{
			return remoteCluster.getShareHistoryDirectory();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return null;
	}

	public String getSharePropertyDirectory()
	{
		try
		{
			return remoteCluster.getSharePropertyDirectory();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return null;
	}

	public String getShareRealmDirectory()
	{
		try
		{
			return remoteCluster.getShareRealmDirectory();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return null;
	}

	public String getShareTempDirectory()
	{
		try
		{
			return remoteCluster.getShareTempDirectory();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Answers true without asking the remote side, so the result never depends on the remote
	 * configuration.
	 */
	public boolean isClusterAdminServer()
	{
		return true;
	}

	/**
	 * Likewise returns a constant false, with no remote call.
	 */
	public boolean isClusterBackupServer()
	{
		return false;
	}

	public void loadProperties()
	{
		try
		{
			remoteCluster.loadProperties();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setClusterAdminHost(String host)
	{
		try
		{
			remoteCluster.setClusterAdminHost(host);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setClusterAdminRMIPort(String port)
	{
	}

	public void setClusterAdminServer(boolean value)
	{
	}

	public void setClusterBackupServer(boolean value)
	{
	}

	public void setClusterResourceRoot(String root)
	{
		try
		{
			remoteCluster.setClusterResourceRoot(root);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setShareHistoryDirectory(String directory)
	{
		try
		{
			remoteCluster.setShareHistoryDirectory(directory);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setSharePropertyDirectory(String directory)
	{
		try
		{
			remoteCluster.setSharePropertyDirectory(directory);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setShareRealmDirectory(String directory)
	{
		try
		{
			remoteCluster.setShareRealmDirectory(directory);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setShareTempDirectory(String directory)
	{
		try
		{
			remoteCluster.setShareTempDirectory(directory);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Throws instead of forwarding. This member and its three neighbours for the server RMI port
	 * and the Dso directory cannot be used through this adapter.
	 */
	public String getServerRMIPort()
	{
		throw new UnsupportedOperationException();
	}

	public String getShareDsoDirectory()
	{
		throw new UnsupportedOperationException();
	}

	public void setServerRMIPort(String port)
	{
		throw new UnsupportedOperationException();
	}

	public void setShareDsoDirectory(String directory)
	{
		throw new UnsupportedOperationException();
	}

	public boolean isClusterEnabled()
	{
		try
		{
			return remoteCluster.isClusterEnabled();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the remote boolean; false also stands for a failed call, so false does not show
	 * whether the setting changed.
	 */
	public boolean setClusterEnabled(boolean value)
	{
		try
		{
			return remoteCluster.setClusterEnabled(value);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return false;
	}

	public boolean hasClusterLicense()
	{
		try
		{
			return remoteCluster.hasClusterLicense();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The getter name getClusterMemeberID and the setter name setClusterMemberID differ in
	 * spelling, and each matches the remote call it makes. Returns 0 on failure.
	 */
	public int getClusterMemeberID()
	{
		try
		{
			return remoteCluster.getClusterMemeberID();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return 0;
	}

	public String getClusterName()
	{
		try
		{
			return remoteCluster.getClusterName();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return null;
	}

	public int getClusterSchedulerLeaseActiveCount()
	{
		try
		{
			return remoteCluster.getClusterSchedulerLeaseActiveCount();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		// Falls back to 5, not 0, when the remote call fails.
		return 5;
	}

	public long getClusterSchedulerLeaseValidTime()
	{
		try
		{
			return remoteCluster.getClusterSchedulerLeaseValidTime();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		// Falls back to 1L, as the check-interval getter below also does.
		return 1L;
	}

	/**
	 * This getter is spelled getClusterShedulerLeaseCheckInterval, while its setter is
	 * setClusterSchedulerLeaseCheckInterval; both names match the remote calls they make.
	 */
	public long getClusterShedulerLeaseCheckInterval()
	{
		try
		{
			return remoteCluster.getClusterShedulerLeaseCheckInterval();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return 1L;
	}

	public int getClusterStorageCrdResultCopies()
	{
		try
		{
			return remoteCluster.getClusterStorageCrdResultCopies();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		// Each storage-copies getter falls back to 1 on failure.
		return 1;
	}

	public int getClusterStorageHistoryCopies()
	{
		try
		{
			return remoteCluster.getClusterStorageHistoryCopies();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return 1;
	}

	public int getClusterStorageRealmCopies()
	{
		try
		{
			return remoteCluster.getClusterStorageRealmCopies();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return 1;
	}

	public boolean isClusterSchedulerLeaseEnabled()
	{
		try
		{
			return remoteCluster.isClusterSchedulerLeaseEnabled();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * These setters report a failed remote call only through the printed stack trace and give the
	 * caller no return value to check.
	 */
	public void setClusterMemberID(int id)
	{
		try
		{
			remoteCluster.setClusterMemberID(id);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setClusterName(String name)
	{
		try
		{
			remoteCluster.setClusterName(name);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setClusterSchedulerLeaseActiveCount(int count)
	{
		try
		{
			remoteCluster.setClusterSchedulerLeaseActiveCount(count);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setClusterSchedulerLeaseCheckInterval(long interval)
	{
		try
		{
			remoteCluster.setClusterSchedulerLeaseCheckInterval(interval);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setClusterSchedulerLeaseEnabled(boolean value)
	{
		try
		{
			remoteCluster.setClusterSchedulerLeaseEnabled(value);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setClusterSchedulerLeaseValidTime(long time)
	{
		try
		{
			remoteCluster.setClusterSchedulerLeaseValidTime(time);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setClusterStorageCrdResultCopies(int copies)
	{
		try
		{
			remoteCluster.setClusterStorageCrdResultCopies(copies);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setClusterStorageHistoryCopies(int copies)
	{
		try
		{
			remoteCluster.setClusterStorageHistoryCopies(copies);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}

	public void setClusterStorageRealmCopies(int copies)
	{
		try
		{
			remoteCluster.setClusterStorageRealmCopies(copies);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}
	
	public int getShareMemoryNodeNumber()
	{
		try
		{
			return remoteCluster.getShareMemoryNodeNumber();
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
		// Returns 0 on failure, the same value as a configured zero.
		return 0;
	}
	
	public void setShareMemoryNodeNumber(int number)
	{
		try
		{
			remoteCluster.setShareMemoryNodeNumber(number);
		}
		catch( RemoteException e )
		{
			e.printStackTrace();
		}
	}
}
