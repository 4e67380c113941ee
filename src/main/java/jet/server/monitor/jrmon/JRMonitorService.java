package jet.server.monitor.jrmon;

import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.api.user.UserMonitor;
import jet.server.monitor.jrmon.database.JRDatabaseMonitor;
import jet.server.monitor.jrmon.task.JRTaskMonitor;
import jet.server.monitor.jrmon.user.JRUserMonitor;

/**
 * The monitor's service for one report server (host and RMI port): its task, user and database
 * monitors, which read the server through its remote monitor service.
 */
public class JRMonitorService implements MonitorService {
	private final JRMonitorServer monitorServer;

	private final String host;

	private final int port;

	/**
	 * The refresh interval starts at MonitorEnv's default; the duration starts at 0.
	 */
	private int interval = MonitorEnv.getDefaultRefreshInterval();

	private int duration = 0;

	private TaskMonitor taskMonitor;

	private UserMonitor userMonitor;

	private DatabaseMonitor databaseMonitor;

	public JRMonitorService(JRMonitorServer monitorServer, String host, int port) {
		this.monitorServer = monitorServer;
		this.host = host;
		this.port = port;
	}

	public JRMonitorServer getJRMonitorServer() {
		return monitorServer;
	}

	/**
	 * The server's remote monitor service, or null when it can't be reached.
	 */
	public RemoteMonitorService getRemoteMonitorService() {
		// Callers must check for null, since a failed lookup is only logged.
		try {
			return monitorServer.getRemoteMonitorService(host, port);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void startAll() {
		// Each getter makes its monitor on first use, so startAll always starts all three.
		getTaskMonitor().start();
		getUserMonitor().start();
		getDatabaseMonitor().start();
	}

	public void stopAll() {
		// Only monitors already made are stopped; none is created here.
		if (taskMonitor != null)
			taskMonitor.stop();
		if (userMonitor != null)
			userMonitor.stop();
		if (databaseMonitor != null)
			databaseMonitor.stop();
	}

	public void setDefaultInterval(int interval) {
		this.interval = interval;
	}

	public int getDefaultInterval() {
		return interval;
	}

	public void setDefaultDuration(int duration) {
		this.duration = duration;
	}

	public int getDefaultDuration() {
		return duration;
	}

	/**
	 * Synchronized lazy creation keeps one monitor of each kind per service.
	 */
	public synchronized TaskMonitor getTaskMonitor() {
		if (taskMonitor == null)
			taskMonitor = new JRTaskMonitor(this);
		return taskMonitor;
	}

	public synchronized UserMonitor getUserMonitor() {
		if (userMonitor == null)
			userMonitor = new JRUserMonitor(this);
		return userMonitor;
	}

	public synchronized DatabaseMonitor getDatabaseMonitor() {
		if (databaseMonitor == null)
			databaseMonitor = new JRDatabaseMonitor(this);
		return databaseMonitor;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
