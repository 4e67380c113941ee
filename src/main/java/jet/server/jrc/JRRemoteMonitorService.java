/*
 * Exposes a reporting server's monitoring and administration operations to remote callers by
 * delegating to the RptServer given at construction. The cluster, session, task and audit methods
 * each forward to a service reached through that server. Several of them cast it to JRRptServer or
 * to other concrete types. Connection pool entries are the exception: getConnectionProperties
 * lists them under generated ids, and disconnect later looks them up by those ids through shared
 * per-instance state, so a listing call has to come before any disconnect.
 */
package jet.server.jrc;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.JREntServer;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.admin.ConnectionInformation;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRWebPageOptions;
import jet.server.jrserver.monitor.JRUserSessionMonitor;
import jet.server.log.ServiceLogger;

public class JRRemoteMonitorService implements RemoteMonitorService {
	/**
	 * Maps each generated connection id to its ConnectionInformation. It is replaced on every
	 * getConnectionProperties call and stays null until the first one.
	 */
	private Hashtable connectionMap = null;
	/**
	 * Reset to zero at the start of each listing, so ids restart from 1 every time the connections
	 * are listed.
	 */
	private int connectionIdCounter = 0;
	private RptServer rptServer = null;

	public JRRemoteMonitorService(RptServer rptServer) throws RemoteException {
		this.rptServer = rptServer;
	}

	public boolean isClusterEnable() throws RemoteException {
		return rptServer.isClusterEnable();
	}

	public String getClusterName() throws RemoteException {
		// Returns null instead of asking the cluster service when clustering is off.
		if (isClusterEnable()) {
			return rptServer.getClusterService().getClusterName();
		}

		return null;
	}

	public Member[] getPredefinedServers() throws RemoteException {
		// ClusterException is wrapped with its cause kept, so remote callers only ever see
		// RemoteException.
		try {
			return getClusteredServers();
		} catch (ClusterException e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * Returns every cluster member when clustering is on and the service reports members.
	 * Otherwise it returns a one-element array describing this server by its local RMI host and
	 * active RMI port.
	 */
	public Member[] getClusteredServers() throws RemoteException, ClusterException {
		Member[] members = null;

		if (isClusterEnable()) {
			members = rptServer.getClusterService().getAllMembers();
		}

		// Also reached when clustering is on but getAllMembers returns null.
		if (members == null) {
			members = new Member[1];

			try {
				members[0] = new JRReportMember(ServerEnv.getLocalRMIHost(), String.valueOf(ServerEnv
						.getActiveRMIPort()));
			} catch (Exception e) {
				// Any failure while building the local member is logged and rethrown as a
				// RemoteException carrying only the message, not the cause.
				ServiceLogger.logError(e);

				throw new RemoteException(e.getMessage());
			}

		}

		return members;
	}

	public boolean isStarted(String host, int port) throws RemoteException {
		Member[] members = null;

		// Any failure while reading cluster members is ignored, and the check falls back to the
		// local-host test below.
		try {
			if (isClusterEnable()) {
				members = rptServer.getClusterService().getAllMembers();
			}
		} catch (Exception e) {
		}

		if (members == null) {
			try {
				String localhost = InetAddress.getLocalHost().getHostAddress();
				int localport = ServerEnv.getActiveRMIPort();

				// A match on the local IP address counts for any port, while the literal name
				// "localhost" (any case) also needs the port to equal the active RMI port. For
				// example, ("localhost", 1129) is true only when 1129 is the active port.
				if ((host.equals(localhost))
						|| (host.equalsIgnoreCase("localhost") && port == localport))
					return true;
				else
					return false;
			} catch (Exception e) {
				// If the local address cannot be resolved, the server is reported as not started.
				return false;
			}
		}

		// In cluster mode, host must match exactly (case-sensitive) and port is compared as a
		// decimal string against each member.
		for (int i = 0; i < members.length; i++) {
			if (members[i].getHost().equals(host) && members[i].getPort().equals(String.valueOf(port))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Constant answer; no server state is checked.
	 */
	public boolean isStarting() throws RemoteException {
		return true;
	}

	public boolean isAdminUser(String username, String password, String realm)
			throws RemoteException {
		return rptServer.getUserSessionManager().getAuthenticator().isValidAdminUser(username,
				password, realm);
	}

	public boolean isValidAdminUserEx(String username, String password, String realm)
			throws RemoteException, InvalidUserException {
		return rptServer.getUserSessionManager().getAuthenticator().isValidAdminUserEx(username,
				password, realm);
	}

	public String getActiveRealm() throws RemoteException {
		return rptServer.getResourceManager().getRealm();
	}

	public String getPassword(String realm, String userID) throws RemoteException {
		String password = null;
		// A missing user gives null instead of an exception. Other failures from the security
		// service propagate unchanged.
		try {
			password = UserDataToolkit.getSecurityService(realm).getIntegrityUser(userID)
					.getPassword();
		} catch (NoSuchUserException e) {
			password = null;
		}
		return password;
	}

	private static final long serialVersionUID = -3839424265930975410L;

	/**
	 * Builds ids as the monitor bind address, an underscore and the counter after incrementing.
	 * With bind address A, the first two ids are A_1 and A_2.
	 */
	private String nextConnectionId() {
		return ServerEnv.getMonitorBindAddress() + "_" + (++connectionIdCounter);
	}

	public java.util.Properties[] getConnectionProperties() throws RemoteException {
		connectionMap = new Hashtable();
		connectionIdCounter = 0;

		String connectionId = null;
		ConnectionInformation[] connections = rptServer.getAdminService()
				.getConnectionPoolManager().getConnections();

		// A null connection list yields an empty array and leaves the map empty.
		Properties[] propertiesArray = new Properties[(connections != null) ? connections.length : 0];

		for (int i = 0; i < propertiesArray.length; i++) {
			// store the connection information into hashtable
			connectionId = nextConnectionId();
			connectionMap.put(connectionId, connections[i]);

			// initialize properties array
			propertiesArray[i] = new Properties();
			propertiesArray[i].put("id", connectionId);
			// An empty user name is stored as a single space rather than an empty string.
			propertiesArray[i].put("User", (connections[i].getUser().length() == 0) ? " "
					: connections[i].getUser());
			propertiesArray[i].put("URL", connections[i].getUrl());
			// Time values are divided by 1000 with integer division, so 2500 becomes "2". The
			// counts are copied unchanged.
			propertiesArray[i].put("Expiring_Time", String.valueOf(connections[i].getExpire() / 1000));
			propertiesArray[i].put("Idle_Expiring_Time", String.valueOf(connections[i].getIdleExpire() / 1000));
			propertiesArray[i].put("Maximal_Connection_Count", String.valueOf(connections[i]
					.getMaxCount()));
			propertiesArray[i].put("Maximal_Share_Count", String.valueOf(connections[i].getShare()));
			propertiesArray[i].put("Attempt", String.valueOf(connections[i].getAttempt()));
			propertiesArray[i].put("Interval", String.valueOf(connections[i].getInterval()));
			propertiesArray[i].put("Last_User_Connecting_Time", String.valueOf(connections[i]
					.getStartTime() / 1000));
			propertiesArray[i].put("Current_Idle_Time", String.valueOf(connections[i].getIdleTime() / 1000));
			propertiesArray[i].put("Current_Share_Count", String.valueOf(connections[i]
					.getLockNumber()));
		}

		return propertiesArray;
	}

	public void disconnect(String connectionId) throws RemoteException {
		// Only ids issued by the most recent getConnectionProperties call resolve. An unknown or
		// stale id finds nothing, and the call does nothing.
		ConnectionInformation connection = (ConnectionInformation) connectionMap
				.get(connectionId);
		if (connection != null) {
			rptServer.getAdminService().getConnectionPoolManager().disconnect(connection);
		}
	}

	public Vector getAllUserSessions() throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor().getAllUserSessions();
	}

	public Vector getUserSessionsByUser(String userID) throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor()
				.getAllUserSessionsByUserID(userID);
	}

	public Vector getSortedUserSessions(Vector userSessions, int[] sortFieldIndex)
			throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor().getSortedUserSessions(
				userSessions, sortFieldIndex);
	}

	public void removeUserSessionBySessionID(String sessionID) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeUserSessionBySessionID(
				sessionID);
	}

	public void removeUserSessionsByUserID(String userID) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeUserSessionsByUserID(userID);
	}

	public void removeAllSelectedUserSessions(String[] sessionIDArray) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeAllSelectedUserSessions(
				sessionIDArray);
	}

	public void removeAllUserSessions() throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().removeAllUserSessions();
	}

	public String getHttpSessionID(String sessionID) throws RemoteException {
		// Requires the session monitor to be a JRUserSessionMonitor; any other implementation
		// fails with ClassCastException.
		return ((JRUserSessionMonitor) rptServer.getMonitorService().getUserSessionMonitor())
				.getHttpSessionID(sessionID);
	}

	public void setSessionTimeout(int timeout) throws RemoteException {
		rptServer.getMonitorService().getUserSessionMonitor().setSessionTimeout(timeout);
	}

	public int getSessionTimeout() throws RemoteException {
		return rptServer.getMonitorService().getUserSessionMonitor().getSessionTimeout();
	}

	// category 1: on-demand report, category 2: active task
	public void stopTask(String taskID, int category) throws RemoteException {
		// Any category other than 1 or 2 is ignored. Category 1 removes the report through the
		// on-demand report manager. Category 2 requires the server to be a JRRptServer whose task
		// manager is a JRTaskManager.
		if (category == 1) {
			rptServer.getOndemandReportManager().removeOndemandReport(taskID, true);
		} else if (category == 2) {
			((JRTaskManager) ((JRRptServer) rptServer).getTaskManager()).stopActiveTask(taskID,
					false, false);
		}
	}

	// category 1: on-demand report, category 2: active task
	public void killTask(String taskID, int category) throws RemoteException {
		// Differs from stopTask: category 1 deletes through the task manager instead of the
		// on-demand report manager, and category 2 passes true as the first flag to
		// stopActiveTask.
		if (category == 1) {
			((JRTaskManager) ((JRRptServer) rptServer).getTaskManager()).deleteOndemandReport(
					taskID, true);
		} else if (category == 2) {
			((JRTaskManager) ((JRRptServer) rptServer).getTaskManager()).stopActiveTask(taskID,
					true, false);
		}
	}

	public void stopServer(String encryptedPassword, int port) throws RemoteException {
		// Acts only when the system property jrs.isMyServer is exactly "true". It then shuts the
		// server down and ends the whole JVM with status 0, so nothing returns to the caller. In
		// every other case the call does nothing.
		if ("true".equals(System.getProperty("jrs.isMyServer"))) {
			JREntServer.shutdownServer();

			System.exit(0);
		}
	}

	public boolean isAdminServer() throws RemoteException {
		boolean isAdmin = false;

		try {
			// True on a configured cluster admin server, or when the local member equals the
			// cluster's admin member. Any exception during the lookup leaves the result false.
			isAdmin = (ServerEnv.isClusterAdminServer() || rptServer.getClusterService()
					.getLocalMember().equals(rptServer.getClusterService().getAdminMember()));
		} catch (Exception e) {
		}

		return isAdmin;
	}

	/**
	 * Lets monitors compare their own clock with the server's; the value is epoch milliseconds.
	 */
	public long getServerCurrentTime() throws RemoteException {
		return System.currentTimeMillis();
	}

	/**
	 * Requires the web page options to be a JRWebPageOptions, otherwise a ClassCastException is
	 * thrown.
	 */
	public void setMonitorServerURL(String url) throws RemoteException {
		((JRWebPageOptions) rptServer.getServerEnv().getWebPageOptions()).setMonitoringWebURL(url);
	}

	public String getMonitorServerURL() throws RemoteException {
		return rptServer.getServerEnv().getWebPageOptions().getMonitoringWebURL();
	}
	
	/**
	 * This and every audit method below cast the server to JRRptServer, so they fail with
	 * ClassCastException for any other RptServer implementation.
	 */
	public Vector getAllTaskStatistics() throws RemoteException {
		 return ((JRRptServer) this.rptServer).getTaskManager().getAllTaskStatistics();
	}

	public List getAllAuditTasks() throws RemoteException {
		return ((JRRptServer) this.rptServer).getTaskAuditor().getAllAuditTasks();
	}

	/**
	 * The time-bounded variants pass startTime and endTime straight to the task auditor, which
	 * decides how the range is applied.
	 */
	public List getAllAuditTasks(long startTime, long endTime) throws RemoteException {
		return ((JRRptServer) this.rptServer).getTaskAuditor().getAllAuditTasks(startTime, endTime);
	}

	public List getWaitingAuditTasks() throws RemoteException {
		return ((JRRptServer) this.rptServer).getTaskAuditor().getWaitingAuditTasks();
	}

	public List getWaitingAuditTasks(long startTime, long endTime) throws RemoteException {
		return ((JRRptServer) this.rptServer).getTaskAuditor().getWaitingAuditTasks(startTime, endTime);
	}

	public List getRunningAuditTasks() throws RemoteException {
		return ((JRRptServer) this.rptServer).getTaskAuditor().getRunningAuditTasks();
	}

	public List getRunningAuditTasks(long startTime, long endTime) throws RemoteException {
		return ((JRRptServer) this.rptServer).getTaskAuditor().getRunningAuditTasks(startTime, endTime);
	}

	public List getFinishedAuditTasks() throws RemoteException {
		return ((JRRptServer) this.rptServer).getTaskAuditor().getFinishedAuditTasks();
	}

	public List getFinishedAuditTasks(long startTime, long endTime) throws RemoteException {
		return ((JRRptServer) this.rptServer).getTaskAuditor().getFinishedAuditTasks(startTime, endTime);
	}

	public List getFailedAuditTasks() throws RemoteException {
		return ((JRRptServer) this.rptServer).getTaskAuditor().getFailedAuditTasks();
	}

	public List getFailedAuditTasks(long startTime, long endTime) throws RemoteException {
		return ((JRRptServer) this.rptServer).getTaskAuditor().getFailedAuditTasks(startTime, endTime);
	}
}
