package jet.server.api.monitor;

/**
 * <p>This interface provides manage server setting method; such as cluster refresh interval time, monitor refresh inteeval time, overtime for runnong report etc.</p>
 *
 */
public interface MonitorSetting {
	/**
	 * get monitor cluster refresh interval time.
	 * @return monitor cluster refresh interval time.
	 */
	public long getClusterMonitorRefreshInterval();
	
	/**
	 * get montitor refresh interval time.
	 * @return montitor refresh inteval time.
	 */
	public long getMonitorRefreshInterval();
	
	/**
	 * get over time for a running report.
	 * @return overtime time.
	 */
	public long getMonitorOverTimeRunning();
	
	/**
	 * get max number of finished report kept in server. 
	 * @return max number of finished report.
	 */
	public int getMonitorMaxNumberSaveReport();
	
	/**
	 * get number of report kept in server. 
	 * @return number of report.
	 */
	public int getMonitorNumberSaveReport();
	
	/**
	 * get max minute for report kept in server. 
	 * @return max minute for report.
	 */
	public int getMonitorMaxMinuteSaveReport();
	
	/**
	 * set monitor cluster refresh inteval time.
	 * @param monitorClusterRefreshInterval monitor cluster refresh inteval time.
	 */
	public void setClusterMonitorRefreshInterval( long monitorClusterRefreshInterval );
	
	/**
	 * set monitor refresh inteval time. 
	 * @param monitorRefreshInterval monitor refresh inteval time.
	 */
	public void setMonitorRefreshInterval( long monitorRefreshInterval );
	
	/**
	 * set over time for one report.
	 * @param overTimeRunning over time for one report.
	 */
	public void setMonitorOverTimeRunning( long overTimeRunning );
	
	/**
	 * set save number of finished reports.
	 * @param monitorNumberSaveReport save number of finished reports.
	 */
	public void setMonitorNumberSaveReport( int monitorNumberSaveReport  );
	
	/**
	 * set max save number of finished reports.
	 * @param monitorMaxNumberSaveReport max save number of finished reports.
	 */
	public void setMonitorMaxNumberSaveReport( int monitorMaxNumberSaveReport  );
	
	/**
	 * set max minute save of finished reports.
	 * @param monitorMaxMinuteSaveReport max minute save of finished reports.
	 */
	public void setMonitorMaxMinuteSaveReport( int monitorMaxMinuteSaveReport  );
}
