package jet.server.api.profiling;

import java.util.List;
import java.util.Map;

/**
 * Receives notifications about the lifecycle of a task and answers queries over the recorded
 * tasks. A task ID comes from generateTaskID and is then passed to taskSubmitted. After that come
 * taskStarted, any report or catalog changes, parameter changes and refresh start and finish, and
 * finally either taskFinished or taskFailed. Catalogs can be replaced with setTaskCatalog or
 * accumulated with addTaskCatalog. The query methods group records as waiting, running, finished
 * or failed. Each has an overload that limits results to an inclusive submit-time range.
 * Parameters travel as raw Maps, so no key or value types are enforced here.
 */
public interface TaskAuditor
{
	/**
	 * Generate new task id
	 */
	public String generateTaskID( );

	/**
	 * allows implementations to do their self task audit startup job.
	 * 
	 * @param taskID
	 *            id of the task
	 * @param parameters
	 *            task parameter
	 */
	public void taskSubmitted( String taskID, int taskType,
			long submitTime, String userName, Map parameters );

	/**
	 * allows implementations of the notification while task started.
	 */
	public void taskStarted( String taskId, long startTime );

	/**
	 * allows implementations of report name set when task changes report.
	 * 
	 * @param taskId
	 * @param reportName
	 */
	public void setTaskReport( String taskId, String reportName );
	
	/**
	 * allows implementations of catalog name set when task changes catalog.
	 * 
	 * @param taskId
	 * @param catalogName
	 */
	public void setTaskCatalog( String taskId, String catalogName );

	/**
	 * allows implementations of new catalog name added to the task when task
	 * change catalog.
	 * 
	 */
	public void addTaskCatalog( String taskId, String catalogName );

	/**
	 * Notification about parameters had been changed.
	 * 
	 * @param taskID
	 *            id of the task
	 * @param time
	 *            time of the changed
	 * @param taskType
	 * @param parameters
	 *            the new parameter
	 */
	public void taskParametersChanged( String taskID, long time,
			int taskType, Map parameters );

	/**
	 * Notification about refresh parameters that will occur.
	 * 
	 * @param taskId
	 *            The id of this task
	 * @param time
	 *            When the refresh parameter operation took place.
	 */
	public void refreshParametersStarted( String taskId, long time );

	/**
	 * Notification about refresh parameters that have occurred.
	 * 
	 * @param taskId
	 *            The id of this task
	 * @param time
	 *            When the refresh parameter operation took place.
	 */
	public void refreshParametersFinished( String taskId, long time );

	/**
	 * Notification about shutdown the task's running successful.
	 * 
	 * @param taskId
	 *            The id of this task
	 * @param status
	 *            The status of the task.
	 * @param time
	 *            When the task finish.
	 */
	public void taskFinished( String taskId, long time, int status );

	/**
	 * Notification about shutdown the task's running failed.
	 * 
	 * @param taskId
	 *            The id of this task
	 * @param time
	 *            When the task finish.
	 * @param message
	 *            Indicate error message if an error occurs.
	 */
	public void taskFailed( String taskId, long time, String message );

	// APIs for fetch task audits

	/**
	 * Get all tasks. 
	 */
	public List<AuditTaskRecord> getAllAuditTasks( );

	/**
	 * Get all that submit time between [time1, time2] tasks. 
	 */
	public List<AuditTaskRecord> getAllAuditTasks( long time1, long time2 );

	/**
	 * Get all that waiting tasks. 
	 */
	public List<AuditTaskRecord> getWaitingAuditTasks( );

	/**
	 * Get all that submit time between [time1, time2] waiting tasks. 
	 */
	public List<AuditTaskRecord> getWaitingAuditTasks( long time1, long time2 );

	/**
	 * Get all running tasks. 
	 */
	public List<AuditTaskRecord> getRunningAuditTasks( );
	
	/**
	 * Get all that submit time between [time1, time2] running tasks. 
	 */
	public List<AuditTaskRecord> getRunningAuditTasks( long time1, long time2 );

	/**
	 * Get all finished tasks. 
	 */
	public List<AuditTaskRecord> getFinishedAuditTasks( );

	/**
	 * Get all that submit time between [time1, time2] finished tasks. 
	 */
	public List<AuditTaskRecord> getFinishedAuditTasks( long time1, long time2 );

	/**
	 * Get all failed tasks. 
	 */
	public List<AuditTaskRecord> getFailedAuditTasks( );

	/**
	 * Get all that submit time between [time1, time2] failed tasks. 
	 */
	public List<AuditTaskRecord> getFailedAuditTasks( long time1, long time2 );

}
