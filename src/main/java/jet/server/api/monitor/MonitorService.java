package jet.server.api.monitor;

import jet.server.api.UserSessionManager;

/**
 * <p>This interface provides management method of all statistics server information.</p>
 */
public interface MonitorService {
	
	/**
	 * get running report table.
	 * @return running report table.
	 */
	public RunningReportTable getRunningReportTable();
	
	/**
	 * get current user session table.
	 * @return current user session table.
	 */
	public UserSessionManager getCurrentUserSessionTable();
	
	/**
	 * get finished report table.
	 * @return finished report table.
	 */
	public FinishedReportTable getFinishedReportTable();
	
	/**
	 * get current monitor statistics.
	 * @return current monitor statistics.
	 */
	public CurrentMonitorStatistics getCurrentMonitorStatistics();
	
	/**
	 * get current monitor setting.
	 * @return current monitor setting.
	 */
	public MonitorSetting getMonitorSetting();
	
	/**
	 * set monitor user ID. 
	 * @param userID monitor user ID.
	 */
	public void setMonitorUser( String userID );
	
	/**
	 * get monitor user. 
	 * @return monitor user.
	 */
	public String getMonitorUser();
	
	/**
	 * get user session monitor.
	 * @return user session monitor.
	 */
	public UserSessionMonitor getUserSessionMonitor();
}
