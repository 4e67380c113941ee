/*
 * Exposes a ConfigurationCluster to RMI clients by exporting itself as a remote object and
 * forwarding every call, with its arguments unchanged, to the wrapped instance. The constructor
 * exports the object while it is built, so the stub can be used as soon as construction returns
 * and no setup call is needed first. All state lives in the delegate: the admin host and port, the
 * shared directories, the scheduler lease settings, the storage copy counts and the member ID.
 * This class keeps only the reference, so any locking for concurrent RMI calls is left to the
 * delegate.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster;

public class JRRemoteConfigurationCluster extends UnicastRemoteObject implements RemoteConfigurationCluster
{
	/**
	 * Pins the serialization identity of the class, which is Serializable through
	 * UnicastRemoteObject.
	 */
	private static final long serialVersionUID = 2296375624125259408L;

	/**
	 * Target of every forwarded call; it is assigned once in the constructor and never reassigned.
	 * A null value would make the first forwarded call throw NullPointerException.
	 */
	private ConfigurationCluster delegate;

	public JRRemoteConfigurationCluster(ConfigurationCluster configurationCluster) throws RemoteException
	{
		// super(port) exports the object right away on the port read from
		// ServerEnv.getRMIServerFixedPort() and parsed by CSUtil.parseInt, with 0 as its second
		// argument; with port 0 the RMI runtime picks any free port. If export fails, the
		// RemoteException leaves the constructor before the delegate is stored.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		delegate = configurationCluster;
	}

	public String getClusterAdminHost()
	{
		return delegate.getClusterAdminHost();
	}

	public String getClusterAdminRMIPort()
	{
		return delegate.getClusterAdminRMIPort();
	}

	public String getClusterResourceRoot()
	{
		return delegate.getClusterResourceRoot();
	}

	public String getShareHistoryDirectory()
	{
		return delegate.getShareHistoryDirectory();
	}

	public String getSharePropertyDirectory()
	{
		return delegate.getSharePropertyDirectory();
	}

	public String getShareRealmDirectory()
	{
		return delegate.getShareRealmDirectory();
	}

	public String getShareTempDirectory()
	{
		return delegate.getShareTempDirectory();
	}

	public boolean isClusterAdminServer()
	{
		return delegate.isClusterAdminServer();
	}

	public boolean isClusterBackupServer()
	{
		return delegate.isClusterBackupServer();
	}

	public void loadProperties()
	{
		delegate.loadProperties();
	}

	public void setClusterAdminHost(String ip)
	{
		delegate.setClusterAdminHost(ip);
	}

	public void setClusterAdminRMIPort(String port)
	{
		delegate.setClusterAdminRMIPort(port);
	}

	public void setClusterAdminServer(boolean isAdmin)
	{
		delegate.setClusterAdminServer(isAdmin);
	}

	/**
	 * The isAdmin argument is the backup-server flag here and goes to setClusterBackupServer, not
	 * setClusterAdminServer.
	 */
	public void setClusterBackupServer(boolean isAdmin)
	{
		delegate.setClusterBackupServer(isAdmin);
	}

	public void setClusterResourceRoot(String root)
	{
		delegate.setClusterResourceRoot(root);
	}

	public void setShareHistoryDirectory(String dir)
	{
		delegate.setShareHistoryDirectory(dir);
	}

	public void setSharePropertyDirectory(String dir)
	{
		delegate.setSharePropertyDirectory(dir);
	}

	public void setShareRealmDirectory(String dir)
	{
		delegate.setShareRealmDirectory(dir);
	}

	public void setShareTempDirectory(String dir)
	{
		delegate.setShareTempDirectory(dir);
	}

	public boolean isClusterEnabled() {
		return delegate.isClusterEnabled();
	}

	/**
	 * Returns the delegate's boolean as is; this wrapper adds no check of its own.
	 */
	public boolean setClusterEnabled(boolean enabled) {
		return delegate.setClusterEnabled(enabled);
	}

	/**
	 * The methods from here on declare RemoteException to match the remote interface, but no body
	 * throws it itself; the earlier methods omit the clause, which an implementing class may do.
	 */
	public boolean hasClusterLicense() throws RemoteException {
		return delegate.hasClusterLicense();
	}

	/**
	 * The getter is spelled getClusterMemeberID and its setter below setClusterMemberID, and the
	 * same goes for getClusterShedulerLeaseCheckInterval and
	 * setClusterSchedulerLeaseCheckInterval; each name must match the interface exactly.
	 */
	public int getClusterMemeberID() throws RemoteException {
		return delegate.getClusterMemeberID();
	}

	public String getClusterName() throws RemoteException {
		return delegate.getClusterName();
	}

	public int getClusterSchedulerLeaseActiveCount() throws RemoteException {
		return delegate.getClusterSchedulerLeaseActiveCount();
	}

	public long getClusterSchedulerLeaseValidTime() throws RemoteException {
		return delegate.getClusterSchedulerLeaseValidTime();
	}

	public long getClusterShedulerLeaseCheckInterval() throws RemoteException {
		return delegate.getClusterShedulerLeaseCheckInterval();
	}

	/**
	 * The three storage copy counts (Crd result, history, realm) are separate values, each with
	 * its own setter further down.
	 */
	public int getClusterStorageCrdResultCopies() throws RemoteException {
		return delegate.getClusterStorageCrdResultCopies();
	}

	public int getClusterStorageHistoryCopies() throws RemoteException {
		return delegate.getClusterStorageHistoryCopies();
	}

	public int getClusterStorageRealmCopies() throws RemoteException {
		return delegate.getClusterStorageRealmCopies();
	}

	public boolean isClusterSchedulerLeaseEnabled() throws RemoteException {
		return delegate.isClusterSchedulerLeaseEnabled();
	}

	public void setClusterMemberID(int memberID) throws RemoteException {
		delegate.setClusterMemberID(memberID);
	}

	public void setClusterName(String sharedName) throws RemoteException {
		delegate.setClusterName(sharedName);
	}

	public void setClusterSchedulerLeaseActiveCount(int activeCount)
			throws RemoteException {
		delegate.setClusterSchedulerLeaseActiveCount(activeCount);
	}

	public void setClusterSchedulerLeaseCheckInterval(long interval) throws RemoteException {
		delegate.setClusterSchedulerLeaseCheckInterval(interval);
	}

	public void setClusterSchedulerLeaseEnabled(boolean enabled) throws RemoteException {
		delegate.setClusterSchedulerLeaseEnabled(enabled);
	}

	public void setClusterSchedulerLeaseValidTime(long time) throws RemoteException {
		delegate.setClusterSchedulerLeaseValidTime(time);
	}

	public void setClusterStorageCrdResultCopies(int copies) throws RemoteException {
		delegate.setClusterStorageCrdResultCopies(copies);
	}

	public void setClusterStorageHistoryCopies(int copies) throws RemoteException {
		delegate.setClusterStorageHistoryCopies(copies);
	}

	public void setClusterStorageRealmCopies(int copies) throws RemoteException {
		delegate.setClusterStorageRealmCopies(copies);
	}

	/**
	 * The node count pairs with setShareMemoryNodeNumber below; both forward to the delegate
	 * without a range check.
	 */
	public int getShareMemoryNodeNumber() throws RemoteException {
		return delegate.getShareMemoryNodeNumber();
	}

	public void setShareMemoryNodeNumber(int nodeCount)
			throws RemoteException {
		delegate.setShareMemoryNodeNumber(nodeCount);
	}
}
