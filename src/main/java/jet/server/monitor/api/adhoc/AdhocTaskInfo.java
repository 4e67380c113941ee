package jet.server.monitor.api.adhoc;

/**
 * Class includes information of Ad hoc tasks.
 */
public interface AdhocTaskInfo
{
	/**
	 * Get current task ID
	 * @return current task ID
	 */
	String getTaskID();
	
	/**
	 * Get report set name which task attached
	 * @return report set name
	 */
	String getReportSet();
	
	/**
	 * Get the reports which executed in the task
	 * @return all report names
	 */
	String[] getReports();
	
	/**
	 * Get user name who create the task
	 * @return user name
	 */
	String getUserName();
	
	/**
	 * Get the current task status
	 * @return task status: Waiting, Running and Completed
	 */
	String getTaskStatus();
	
	/**
	 * Get the task type
	 * @return Adhoc TaskType
	 */
	String getTaskType();
	
	/**
	 * Get the host of the server on which task runs
	 * @return the host of the server
	 */
	String getRunHost();
	
	/**
	 * Get the port of the server on which task runs
	 * @return the port of the server
	 */
	int getRunPort();
	
	/**
	 * Get the document names
	 * @return document names
	 */
	String[] getDSOs();
	
	/**
	 * Get the result file names
	 * @return all result file names
	 */
	String[] getResultFiles();
	
	/**
	 * Get page number
	 * @return page number
	 */
	int getReportPages();
	
	/**
	 * Get the reason why tasks can not start,
	 * return null if failed information is not null
	 * @return the reason why can not run
	 */	
	String getReason();
	
	/**
	 * Get task submitted time
	 * @return submitted time in millisecond
	 */
	long getSubmittedTime();
	
	/**
	 * Get task started time
	 * @return started time in millisecond
	 */
	long getStartedTime();
	
	/**
	 * Get task completed time
	 * @return completed time in millisecond
	 */
	long getCompletedTime();
	
	/**
	 * Find out whether the task was failed to run
	 * @return boolean value of the status that is showed if the task was failed to run
	 */
	boolean isFailedToRun();	
	
	/**
	 * Get the failed information
	 * @return failed information or null if there is not any failed message
	 */
	String getFailedInfo();
}
