/*
 * Remote contract for cluster settings. It covers whether this server acts as cluster admin or
 * backup, the admin host and RMI port, the shared directories, copy counts for history, realm and
 * CRD result storage, scheduler lease values, the cluster name, the member ID and the share memory
 * node number. Most settings are getter and setter pairs, but hasClusterLicense is read-only and
 * setClusterEnabled returns a value. Every call declares RemoteException.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteConfigurationCluster extends Remote
{
	public boolean isClusterAdminServer()throws RemoteException;

	public void setClusterAdminServer(boolean clusterAdminServer)throws RemoteException;

	public boolean isClusterBackupServer()throws RemoteException;

	public void setClusterBackupServer(boolean clusterBackupServer)throws RemoteException;

	public String getClusterAdminHost()throws RemoteException;

	public void setClusterAdminHost(String clusterAdminHost)throws RemoteException;

	/**
	 * The admin RMI port is carried as a String in both directions, so converting it to a number
	 * and checking its range are left to the caller.
	 */
	public String getClusterAdminRMIPort()throws RemoteException;

	public void setClusterAdminRMIPort(String clusterAdminRMIPort)throws RemoteException;

	/**
	 * The shared directory paths are plain Strings, each with its own setter below.
	 */
	public String getSharePropertyDirectory() throws RemoteException;

	public String getShareRealmDirectory()throws RemoteException;

	public String getClusterResourceRoot()throws RemoteException;

	public String getShareTempDirectory()throws RemoteException;

	public String getShareHistoryDirectory()throws RemoteException;

	public void setSharePropertyDirectory(String sharePoropertyDirectory)throws RemoteException;

	public void setShareRealmDirectory(String shareRealmDirectory)throws RemoteException;

	public void setClusterResourceRoot(String clusterResourceRoot)throws RemoteException;

	public void setShareTempDirectory(String shareTempDirectory)throws RemoteException;

	public void setShareHistoryDirectory(String shareHistoryDirectory)throws RemoteException;

	public void loadProperties()throws RemoteException;

	public boolean isClusterEnabled()throws RemoteException;

	/**
	 * This is the only setter in this interface that returns a boolean, and hasClusterLicense
	 * below can be read but not set.
	 */
	public boolean setClusterEnabled(boolean clusterEnabled)throws RemoteException;

	public boolean hasClusterLicense()throws RemoteException;

	/**
	 * History, realm and CRD result copy counts are separate int pairs.
	 */
	public int getClusterStorageHistoryCopies() throws RemoteException;

	public void setClusterStorageHistoryCopies(int copies) throws RemoteException;

	public int getClusterStorageRealmCopies() throws RemoteException;

	public void setClusterStorageRealmCopies(int copies) throws RemoteException;

	public int getClusterStorageCrdResultCopies() throws RemoteException;

	public void setClusterStorageCrdResultCopies(int copies) throws RemoteException;

	public boolean isClusterSchedulerLeaseEnabled() throws RemoteException;

	public void setClusterSchedulerLeaseEnabled(boolean enableLease)throws RemoteException;

	/**
	 * The active count is an int, while the lease valid time and check interval below are longs.
	 */
	public int getClusterSchedulerLeaseActiveCount()throws RemoteException;

	public void setClusterSchedulerLeaseActiveCount(int activeCount)throws RemoteException;
	
	public long getClusterSchedulerLeaseValidTime() throws RemoteException;
	
	public void setClusterSchedulerLeaseValidTime(long interval) throws RemoteException;
	
	/**
	 * The check interval is read through getClusterShedulerLeaseCheckInterval but written through
	 * setClusterSchedulerLeaseCheckInterval, so the two names differ.
	 */
	public long getClusterShedulerLeaseCheckInterval() throws RemoteException;
	
	public void setClusterSchedulerLeaseCheckInterval(long interval) throws RemoteException;
	
	public String getClusterName() throws RemoteException;
	
	public void setClusterName(String cluster) throws RemoteException;
	
	/**
	 * The member ID is read through getClusterMemeberID but written through setClusterMemberID, so
	 * the two names differ.
	 */
	public int getClusterMemeberID() throws RemoteException;
	
	public void setClusterMemberID(int memberId) throws RemoteException;
	
	public void setShareMemoryNodeNumber(int number) throws RemoteException;
	
	public int getShareMemoryNodeNumber() throws RemoteException;
}
