package jet.server.monitor.api.adhoc;

/**
 * Class includes static information of Ad hoc engines.
 */
public interface AdhocEngineInfo
{
	/**
	 * Get current engine ID
	 * @return current engine ID
	 */
	String getEngineID();

	/**
	 * Get current session ID
	 * @return current session ID
	 */
	String getSessionID();

	/**
	 * Get current engine running status
	 * @return engine running status, Inited, Running and Finished
	 */
	String getRunningStatus();

	/**
	 * Get all report names which were submitted into Ad hoc Engine
	 * @return all report names
	 */
	String[] getReports();

	/**
	 * Get current running report name
	 * @return current running report name
	 */
	String getRunningReport();

	/**
	 * Get engine created time
	 * @return created time
	 */
	long getCreatedTime();

	/**
	 * Get engine running time
	 * @return running time
	 */
	long getRunningTime();
}
