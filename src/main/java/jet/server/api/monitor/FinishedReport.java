package jet.server.api.monitor;

import java.util.Vector;

/**
 * <p>This interface provides general report information which has finished, such as report's path, task id, taskClass, user id, submit time, start run time, end time, wait time in run, server's host name etc.</p>
 */
public interface FinishedReport {
	/**
	 * get the report's unique ID.
	 * @return task ID.
	 */
	public String getTaskID();
	
	/**
	 * get the report's task class, such as scheduling task, context task etc.
	 * @return task class.
	 */
	public String getTaskClass();
	
	/**
	 * get the launch type.
	 * @return launch type.
	 */
	public int getLaunchType();
	
	/**
	 * get the submitter user ID.
	 * @return user ID
	 */
	public String getUserID();
	
	/**
	 * get the remote host name. 
	 * @return host name.
	 */
	public String getRemoteHost();
	
	/**
	 * get the report path.
	 * @return report path.
	 */
	public String getCatalog();
	
	/**
	 * get the report name.
	 * @return report name.
	 */
	public String getReport();

	/**
	 * get the report parameter file.
	 * @return report parameter file.
	 */
	public String getParamFile();
	
	/**
	 * get the report generated result file. 
	 * @return report result file.
	 */
	public Vector getResultFile();
	
	/**
	 * get the report total page number.
	 * @return total page number.
	 */
	public int getTotalPageNumber();

	/**
	 * gt the reason of task cannot be runned immediately
	 */
	public String getReason();
	
	/**
	 * get the submit time of report task.
	 * @return submit time.
	 */
	public long getSubmitTime();
	
	/**
	 * get the start time of report task.
	 * @return start run time.
	 */
	public long getStartRunTime();
	
	/**
	 * get the end time of report.
	 * @return end time.
	 */
	public long getEndTime();
		
	/**
	 * get the wait time in run of report task.
	 * @return wait time in run.
	 */
	public long getWaitTimeInRun();
	
	/**
	 * get the report task executed name.
	 * @return executed name
	 */
	public String getRunName();
	
	/**
	 * get the report task executed port.
	 * @return executed port
	 */
	public String getRunPort();
	
	/**
	 * get the string of launch type.
	 * @return launch type string.
	 */
	public String getLaunchTypeToString();
	
	/**
	 * get the report task class string.
	 * @return task class string. 
	 */
	public String getTaskClassToString();
	
	/**
	 * get the report publish type string
	 */
	public String getPublishType();



}
