package jet.server.monitor.api.adhoc;

/**
 * Class includes static information of Ad hoc document services.
 */
public interface AdhocServiceInfo
{
	/**
	 * Get current session ID
	 * @return current session ID
	 */
	String getSessionID();
	
	/**
	 * Get session user name
	 * @return session user name
	 */
	String getUserName();
	
	/**
	 * Get engine ID information of current service
	 * @return engine IDs, 0 or 1 length array
	 */
	String[] getEngines();
	
	/**
	 * Get service started time
	 * @return started time
	 */
	long getStartedTime();
	
	/**
	 * Get service last accessed time
	 * @return last accessed time
	 */
	long getLastAccessedTime();
	
	/**
	 * Get current status of the service
	 * @return service status, Inited or Opened
	 */
	String getStatus();
	
	/**
	 * Get all report set names of current service
	 * @return all report set names
	 */
	String[] getReportSets();
}
