package jet.server.monitor.api.jmx.mbeans;

import jet.server.monitor.api.task.TaskInfo;

/**
 * JMX view of report tasks, returned as arrays instead of the Vectors used by TaskMonitor. The
 * user filters take the user name.
 */
public interface TaskRuntimeMBean {
    /**
     * Get information of all running tasks.
     */
    TaskInfo[] getAllRunningTaskInfos();

    /**
     * Get information of running tasks submitted by specific user.
     */
    TaskInfo[] getRunningTaskInfosByUser(String userName);

    /**
     * Get information of all waiting tasks in server.
     */
    TaskInfo[] getAllWaitingTaskInfos();

    /**
     * Get information of waiting tasks submitted by specific user.
     */
    TaskInfo[] getWaitingTaskInfosByUser(String userName);

    /**
     * Get information of all completed tasks in server.
     *
     * @return all completed tasks in server
     */
    TaskInfo[] getAllFinishedTaskInfos();

    /**
     * Get information of finished tasks submitted by specific user.
     *
     * @param userName specific user name
     * @return finished tasks by user name
     */
    TaskInfo[] getFinishedTaskInfosByUser(String userName);


    /**
     * Information on every failed task in the server.
     */
    TaskInfo[] getAllFailedTaskInfos();

    /**
     * Information on the failed tasks submitted by the given user.
     */
    TaskInfo[] getFailedTaskInfosByUser(String userName);


    /**
     * Stop the task by specifying the task ID.
     *
     * @param taskID the task ID
     */
    void stopTask(String taskID);
}
