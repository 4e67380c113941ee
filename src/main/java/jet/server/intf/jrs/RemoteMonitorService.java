package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.exception.InvalidUserException;

/**
 * Remote interface for cluster status, admin checks, sessions, tasks and audit queries.
 */
public interface RemoteMonitorService extends Remote {

	public boolean isClusterEnable() throws RemoteException;

	public String getClusterName() throws RemoteException;

	public Member[] getPredefinedServers() throws RemoteException;

	public Member[] getClusteredServers() throws ClusterException, RemoteException;
	
	public boolean isStarted(String host, int port) throws RemoteException;
	
	public boolean isStarting() throws RemoteException;

	/**
	 * Boolean check; isValidAdminUserEx instead may throw InvalidUserException.
	 */
	public boolean isAdminUser(String userName, String userPswd,
            String accessHost)
		throws RemoteException;

	public boolean isValidAdminUserEx(String userName, String userPswd, String accessHost)
		throws RemoteException, InvalidUserException;
	
	public String getActiveRealm() throws RemoteException;
	
	public String getPassword(String userName, String userPswd)
		throws RemoteException;
	
	public void disconnect(String connectionID)
		throws RemoteException;
	
    /**
	 * removeUserSessionBySessionID
	 *
	 * @param userSessionID String
	 */
	public void removeUserSessionBySessionID(String userSessionID)
		throws RemoteException;

	/**
	 * removeUserSessionsByUserID
	 *
	 * @param userID String
	 */
	public void removeUserSessionsByUserID(String userID)
		throws RemoteException;

	/**
	 * Removes every listed session in one remote call.
	 */
	public void removeAllSelectedUserSessions(String[] sessionIDs)
		throws RemoteException;

	/**
	 * removeAllUserSessions
	 */
	public void removeAllUserSessions()
		throws RemoteException;

	/**
	 * getHttpSessionID
	 *
	 * @param userSessionID String
	 */
	public String getHttpSessionID(String userSessionID)
		throws RemoteException;

	/**
	 * Set and get the session timeout as an int.
	 */
	public void setSessionTimeout(int iTimeout)
		throws RemoteException;

	public int getSessionTimeout()
		throws RemoteException;

	/**
	 * stop a task
	 * @param host the host ip of task
	 * @param id the id of task
	 */
	public void stopTask(String host, int id) throws RemoteException;

	/**
	 * kill a task
	 * @param host the host ip of task
	 * @param id the id of task
	 */
	public void killTask(String host, int id) throws RemoteException;

	/**
	 * stop a server
	 * @param host the host ip of remote server
	 * @param port the port of remote server
	 */
	public void stopServer(String host, int port) throws RemoteException;

	/**
	 * test whether the server is admin server
	 * @return return true if it is admin server
	 */
	public boolean isAdminServer() throws RemoteException;

	/**
	 * access remote server for current time
	 * @return return the current time of remote server
	 */
	public long getServerCurrentTime() throws RemoteException;

	/**
	 * The monitor server URL is kept on the remote side, so every member sees the same value.
	 */
	public void setMonitorServerURL(String serverURL) throws RemoteException;

	public String getMonitorServerURL() throws RemoteException;

	/**
	 * get all the performance statistics of task
	 * @return return the vector containing all the performance statistics of task
	 */
	public Vector getAllTaskStatistics() throws RemoteException;

	public List getAllAuditTasks() throws RemoteException;

	/**
	 * Each audit query has an all-time form and a form bounded by two long time values.
	 */
	public List getAllAuditTasks(long dateFrom, long dateTo) throws RemoteException;

	public List getWaitingAuditTasks() throws RemoteException;

	public List getWaitingAuditTasks(long dateFrom, long dateTo) throws RemoteException;


	public List getRunningAuditTasks() throws RemoteException;

	public List getRunningAuditTasks(long dateFrom, long dateTo) throws RemoteException;


	public List getFinishedAuditTasks() throws RemoteException;

	public List getFinishedAuditTasks(long dateFrom, long dateTo) throws RemoteException;


	public List getFailedAuditTasks() throws RemoteException;

	public List getFailedAuditTasks(long dateFrom, long dateTo) throws RemoteException;

	public Vector getUserSessionsByUser(String userID) throws RemoteException;

	/**
	 * Sorts a given session list; everySortModes holds one sort mode per key.
	 */
	public Vector getSortedUserSessions(Vector allSessions, int[] everySortModes) throws RemoteException;
	
	public Vector getAllUserSessions() throws RemoteException;
	
	public Properties[] getConnectionProperties() throws RemoteException;
	
}
