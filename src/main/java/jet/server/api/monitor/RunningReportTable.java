package jet.server.api.monitor;

import java.util.Vector;

/**
 * <p>This interface provides save, update and query method for runned and finished repot's information.</p>
 */
public interface RunningReportTable {
	/**
	 * get all running reports from table.
	 * @return running reports in a vector. 
	 */
	public Vector getRunningReports();
	
	/**
	 * get all running reports from table by userID.
	 * @return running reports in a vector. 
	 */
	public Vector getRunningReportByUserID( String userID );
	
	/**
	 * get mapping  by taskID.  
	 * @param taskID task id.
	 * @return RunningReport object mapped by taskID.
	 */
	public RunningReport getRunningReportByTaskID( String taskID );

	/**
	 * 取得超过规定时间的运行信息列表 
	 *
	 * @param running_over 超过时间（毫秒）
	 * @return Vector 
	 */
	public Vector getOverTimeRunningReports( long running_over );
	
	/**
	 * 取得某一用户的超过规定时间的运行信息列表 
	 *
	 * @param running_over 超过时间（毫秒）
	 * @return Vector 
	 */
	public Vector getOverTimeRunningReports( long running_over, String userID );

	/**
	 * delete report's information from running table by given task id. 
	 * @param taskID task id.
	 */
	public void removeRunningReportByTaskID( String taskID);
}
