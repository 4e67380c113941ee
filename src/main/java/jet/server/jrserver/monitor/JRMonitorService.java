package jet.server.jrserver.monitor;

import jet.server.ServerEnv;
import jet.server.api.UserSessionManager;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.MonitorService;
import jet.server.api.monitor.MonitorSetting;
import jet.server.api.monitor.RunningReportTable;
import jet.server.api.monitor.UserSessionMonitor;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRUserSessionManager;

/**
 * The server's monitor: its running and finished reports and their statistics (kept by the task
 * manager's monitor thread), its user sessions, and the monitor settings, which start from the
 * server's settings and can be changed here.
 */
public class JRMonitorService implements MonitorService {
	/**
	 * The tables and statistics are fetched from this server on every call and are not cached
	 * here. Only the user session monitor is kept.
	 */
	private final JRRptServer rptServer;

	/**
	 * Null until setMonitorUser is called. It is stored and returned as given, with no check.
	 */
	private String monitorUser;

	/**
	 * Built on first use in getUserSessionMonitor and read only under that method's lock.
	 */
	private UserSessionMonitor userSessionMonitor;

	/**
	 * Its values are read from ServerEnv once, when this service is constructed. Later ServerEnv
	 * changes are not seen here, and the setters do not write back to ServerEnv.
	 */
	private final Setting setting = new Setting();

	public JRMonitorService(JRRptServer rptServer) {
		this.rptServer = rptServer;
	}

	public RunningReportTable getRunningReportTable() {
		return rptServer.getRunningReportTable();
	}

	public UserSessionManager getCurrentUserSessionTable() {
		return rptServer.getCurrentUserSessionTable();
	}

	public FinishedReportTable getFinishedReportTable() {
		return rptServer.getFinishedReportTable();
	}

	public CurrentMonitorStatistics getCurrentMonitorStatistics() {
		return rptServer.getCurrentMonitorStatistics();
	}

	/**
	 * Returns the shared Setting itself, so a caller's setter calls change what every later caller
	 * reads.
	 */
	public MonitorSetting getMonitorSetting() {
		return setting;
	}

	public void setMonitorUser(String userID) {
		monitorUser = userID;
	}

	public String getMonitorUser() {
		return monitorUser;
	}

	/**
	 * Synchronized so that two first callers cannot each build a monitor. The cast requires the
	 * server's session manager to be a JRUserSessionManager. If the cast throws, the field stays
	 * null and the next call tries again.
	 */
	public synchronized UserSessionMonitor getUserSessionMonitor() {
		if (userSessionMonitor == null)
			userSessionMonitor = new JRUserSessionMonitor((JRUserSessionManager) rptServer.getUserSessionManager());
		return userSessionMonitor;
	}

	/**
	 * The setters take any value with no range check. The fields are neither volatile nor locked.
	 */
	static class Setting implements MonitorSetting {
		/**
		 * These initializers run once, when the enclosing service creates its Setting.
		 */
		private long clusterRefresh = ServerEnv.getClusterMonitorRefreshInterval();
		private long refresh = ServerEnv.getMonitorRefreshInterval();
		private long overTime = ServerEnv.getMonitorOverTimeRunning();
		private int number = ServerEnv.getMonitorNumberSaveReport();
		private int maxNumber = ServerEnv.getMonitorMaxNumberSaveReport();
		private int maxMinute = ServerEnv.getMonitorMaxMinuteSaveReport();

		public long getClusterMonitorRefreshInterval() { return clusterRefresh; }
		public long getMonitorRefreshInterval() { return refresh; }
		public long getMonitorOverTimeRunning() { return overTime; }
		public int getMonitorMaxNumberSaveReport() { return maxNumber; }
		public int getMonitorNumberSaveReport() { return number; }
		public int getMonitorMaxMinuteSaveReport() { return maxMinute; }
		public void setClusterMonitorRefreshInterval(long v) { clusterRefresh = v; }
		public void setMonitorRefreshInterval(long v) { refresh = v; }
		public void setMonitorOverTimeRunning(long v) { overTime = v; }
		public void setMonitorNumberSaveReport(int v) { number = v; }
		public void setMonitorMaxNumberSaveReport(int v) { maxNumber = v; }
		public void setMonitorMaxMinuteSaveReport(int v) { maxMinute = v; }
	}
}
