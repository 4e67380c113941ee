package jet.server.monitor.api.adhoc;

import java.util.Vector;

import jet.server.monitor.api.Monitor;

/**
 * Monitors ad hoc tasks, engines and document services. Every returned Vector is untyped: task
 * lists hold AdhocTaskInfo, getAllEngines holds AdhocEngineInfo, and getAllServices and
 * getServicesByUser hold document session information. Waiting tasks may be absent while the
 * monitor server is not started. Tasks can be stopped either by ID or by an AdhocTaskInfo, so keep
 * both overloads consistent.
 */
public interface AdhocMonitor extends Monitor
{
	/**
	 * Get all running tasks
	 * @return All running tasks info, type: AdhocTaskInfo, empty if no running tasks
	 */
	Vector getAllRunningTasks();
	
	/**
	 * Get running tasks by user name
	 * @param userName user name
	 * @return all running tasks info by user, type: AdhocTaskInfo, empty if no running tasks
	 */
	Vector getRunningTasksByUser(String userName);
	
	/**
	 * Get all waiting tasks
	 * @return All waiting tasks info, type: AdhocTaskInfo, empty if no waiting tasks.
	 * NOTE: waiting tasks may not be cached when monitor server is not started.
	 */
	Vector getAllWaitingTasks();
	
	/**
	 * Get waiting tasks by user name
	 * @param userName user name
	 * @return all waiting tasks info by user, type: AdhocTaskInfo, empty if no waiting tasks.
	 * NOTE: waiting tasks may not be cached when monitor server is not started.
	 */
	Vector getWaitingTasksByUser(String userName);
	
	/**
	 * Get all finished tasks
	 * @return all completed tasks info, type: AdhocTaskInfo, empty if no finished tasks
	 */
	Vector getAllFinishedTasks();
	
	/**
	 * Get finished tasks by user name
	 * @param userName user name
	 * @return all completed tasks info by user, type: AdhocTaskInfo
	 */
	Vector getFinishedTasksByUser(String userName);

	/**
	 * Get all failed tasks
	 * @return all failed tasks info, type: AdhocTaskInfo
	 */
	Vector getAllFailedTasks();
	
	/**
	 * Get all failed tasks by user name
	 * @param userName user name
	 * @return all failed tasks info by user, type: AdhocTaskInfo
	 */
	Vector getFailedTasksByUser(String userName);
	
	/**
	 * Get task info by task ID
	 * @param taskID task ID
	 * @return task information
	 */
	AdhocTaskInfo getTaskInfo(String taskID);
	
	/**
	 * Stop task by task ID
	 * @param taskID task ID
	 */
	void stopTask(String taskID);

	/**
	 * Get Ad hoc Engine information
	 * @return engine information (AdhocEngineInfo) vector. empty if engine does not start.
	 */
	Vector getAllEngines();
	
	/**
	 * Get Ad hoc document session information
	 * @return document session information vector. empty if no ad hoc sessions 
	 */
	Vector getAllServices();
	
	/**
	 * Get Ad hoc document session information by user name
	 * @param userName user name
	 * @return document session information vector. empty if no ad hoc sessions	 
	 */
	Vector getServicesByUser(String userName);
	
	/**
	 * Stop task by task information
	 * @param taskInfo task information
	 */
	void stopTask(AdhocTaskInfo taskInfo);
}
