package jet.server.monitor.jrmon;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.server.api.cluster.Member;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorServer;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.MonitorSetting;
import jet.server.monitor.api.ServerStatus;
import jet.server.monitor.api.UserSessionManager;
import jet.server.monitor.jrmon.cluster.JRClusterMonitor;
import jet.server.monitor.jrmon.cluster.JRServerStatus;
import jet.server.monitor.jrmon.intf.ClusterMonitor;
import jet.server.rmi.RemoteObjectFactory;

/**
 * The monitor server: one monitor service per report server it watches (by host and RMI port),
 * the remote monitor services it reaches them through, and, for a cluster, the cluster monitor.
 * What the cluster is comes from the admin server's remote monitor service.
 */
public class JRMonitorServer implements MonitorServer {
	/**
	 * Keyed by key(host, port), like remoteServices.
	 */
	private final Hashtable services = new Hashtable();

	private final Hashtable remoteServices = new Hashtable();

	private Properties settings;

	private boolean started = false;

	private UserSessionManager userSessionManager;

	private ClusterMonitor clusterMonitor;

	private final MonitorSetting monitorSetting = new JRMonitorSetting();

	/**
	 * For example, key("localhost", 1129) gives "localhost:1129".
	 */
	private static String key(String host, int port) {
		return host + ":" + port;
	}

	public void init(Properties monitorSettings) {
		this.settings = monitorSettings;
		setUserSessionManager(new JRUserSessionManager());
	}

	public void start() {
		// The admin server decides; when it can't be reached, isCluster is false and no cluster
		// monitor is made.
		if (isCluster()) {
			clusterMonitor = new JRClusterMonitor(this, monitorSetting.getMonitorRefreshInterval());
			clusterMonitor.resolveClusterServers();
			clusterMonitor.start();
		}
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	public void restart(Properties properties) {
		// Shutdown runs before init so the old services and cluster monitor stop before new
		// settings apply.
		shutdown();
		init(properties);
		start();
	}

	public void shutdown() {
		for (Enumeration e = services.elements(); e.hasMoreElements();)
			((MonitorService) e.nextElement()).stopAll();
		// Both caches are emptied so later calls look every server up again.
		services.clear();
		remoteServices.clear();
		if (clusterMonitor != null)
			clusterMonitor.stop();
		clusterMonitor = null;
		started = false;
	}

	/**
	 * Synchronized so two callers never make two services for the same server.
	 */
	public synchronized MonitorService getMonitorService(String host, int port) {
		MonitorService service = (MonitorService) services.get(key(host, port));
		if (service == null) {
			service = new JRMonitorService(this, host, port);
			services.put(key(host, port), service);
		}
		return service;
	}

	/**
	 * Stops and forgets the monitor service of a server.
	 */
	public void stopMonitorService(String host, int port) {
		MonitorService service = (MonitorService) services.remove(key(host, port));
		if (service != null)
			service.stopAll();
	}

	/**
	 * The remote monitor service of a server, looked up once and kept.
	 */
	public RemoteMonitorService getRemoteMonitorService(String host, int port) throws Exception {
		// A failed lookup throws and caches nothing, so the next call tries again.
		RemoteMonitorService service = (RemoteMonitorService) remoteServices.get(key(host, port));
		if (service == null) {
			service = (RemoteMonitorService) RemoteObjectFactory.getRemoteObject(host, port,
					MonitorEnv.getRemoteMonitorServiceName());
			remoteServices.put(key(host, port), service);
		}
		return service;
	}

	public void deleteRemoteMonitorService(String host, int port) {
		remoteServices.remove(key(host, port));
	}

	public ClusterMonitor getClusterMonitor() {
		return clusterMonitor;
	}

	private RemoteMonitorService admin() {
		return MonitorEnv.getAdminRemoteMonitorService();
	}

	public boolean isCluster() {
		try {
			// Any RemoteException counts as no cluster.
			return admin() != null && admin().isClusterEnable();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public String getClusterName() {
		try {
			return admin() == null ? null : admin().getClusterName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public Member[] getPredefinedServers() {
		try {
			return admin() == null ? new Member[0] : admin().getPredefinedServers();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return new Member[0];
		}
	}

	public Member[] getClusteredServers() {
		try {
			return admin() == null ? new Member[0] : admin().getClusteredServers();
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return new Member[0];
		}
	}

	public boolean isStarted(String host, int port) {
		try {
			// A failure counts as not started and is not logged.
			return admin() != null && admin().isStarted(host, port);
		} catch (RemoteException e) {
			return false;
		}
	}

	/**
	 * Whether the server answers through its remote monitor service; one that doesn't is
	 * forgotten, so the next call looks it up again.
	 */
	public boolean isStarting(String host, int port) {
		try {
			return getRemoteMonitorService(host, port).isStarting();
		} catch (Exception e) {
			// The cached stub is dropped so the next call looks the server up afresh.
			deleteRemoteMonitorService(host, port);
			return false;
		}
	}

	public ServerStatus getServerStatus(String host, int port) {
		// With a cluster monitor its status is used; otherwise a fresh status named like
		// "localhost(1129)" is marked started only when the server answers.
		if (clusterMonitor != null)
			return clusterMonitor.getServerStatus(host, port);
		JRServerStatus status = new JRServerStatus(host + "(" + port + ")", host, port);
		if (isStarting(host, port))
			status.setStatus(JRServerStatus.SERVER_STARTED);
		return status;
	}

	public UserSessionManager getUserSessionManager() {
		return userSessionManager;
	}

	public void setUserSessionManager(UserSessionManager userSessionManager) {
		this.userSessionManager = userSessionManager;
	}

	public MonitorSetting getMonitorSettings() {
		return monitorSetting;
	}

	public void stopServer(String host, int port) {
		try {
			getRemoteMonitorService(host, port).stopServer(host, port);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		// The local service and the cached stub are dropped even when the remote stop failed.
		stopMonitorService(host, port);
		deleteRemoteMonitorService(host, port);
	}
}
