package jet.server.api.monitor;

import java.util.Date;

/**
 * <p>This interface provides running report information; such as report's publish type, execute user id, started time, start submit time, task class, catalog, report name, paramter file, wait time in run, host name and so on.</p>
 *
 */
public interface RunningReport{
	/**
	 * get report publish type
	 * @return report publish type
	 */
	public String getPublishType();
	
	/**
	 * get user id when report launch
	 * @return user id when report launch.
	 */
	public String getUserID();
	
	/**
	 * get report execute start date
	 * @return report execute start date.
	 */
	public Date getStartedTime();
	
	/**
	 * get report submit date
	 * @return report submit date.
	 */
	public Date getSubmitedTime();
	
	/**
	 * get task id
	 * @return task id
	 */
	public String getTaskID();
	
	/**
	 * get context task class
	 * @return task class
	 */
	public String getTaskClass();
	
	/**
	 * get launch type
	 * @return launch type
	 */
	public int getLaunchType();
	
	/**
	 * get a report's in-server path.
	 * @return path of a report .
	 */
	public String getCatalog();
	
	/**
	 * get a report's name.
	 * @return a report's name. 
	 */
	public String getReport();
	
	/**
	 * get report parametre file 
	 * @return parametre file
	 */
	public String getParamFile();
	
	/**
 	 * get report wait time in run
	 */
	public long getWaitTimeInRun();

	/**
	 * get run server name
	 */
	public String getRunName();

	/**
	 * get run port 
	 */
	public String getRunPort();
	
	/**
	 * set run host
	 */
	public void setRunHost(String run);
	
	/**
	 * set run port
	 */
	public void setRunPort(String port);

	/**
	 * get the string of launcing type
	 */
	public String getLaunchTypeToString();

	/**
	 * get the string of task class 
	 */
	public String getTaskClassToString();	
}
