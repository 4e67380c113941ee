package jet.server.monitor.api.task;

import java.util.Vector;

import jet.server.monitor.api.Monitor;

/**
 * <p/>
 * TaskMonitor is the interface for monitoring report production tasks.
 * It is a top level DWR monitoring interface that provides interfaces
 * to get the task information related to the tasks that users submitted in MonitorServer.
 * </p>
 */
public interface TaskMonitor extends Monitor {
    /**
     * Get all running tasks in the MonitorServer.
     *
     * @return all running tasks, or empty
     */
    Vector getAllRunningTasks();

    /**
     * Get the running tasks by the specified user.
     *
     * @param userName
     *        user name of sessions
     * @return all running tasks by user, or empty
     */
    Vector getRunningTasksByUser(String userName);

    /**
     * Get all waiting tasks in the MonitorServer.
     *
     * @return all waiting tasks, or empty
     */
    Vector getAllWaitingTasks();

    /**
     * Get the waiting tasks by the specified user.
     *
     * @param userName user name of sessions
     * @return all waiting tasks by user, or empty
     */
    Vector getWaitingTasksByUser(String userName);

    /**
     * Get all completed tasks in the MonitorServer.
     *
     * @return all completed tasks, or empty
     */
    Vector getAllFinishedTasks();

    /**
     * Get the completed tasks by the specified user.
     *
     * @param userName user name of sessions
     * @return all completed tasks by user, or empty
     */
    Vector getFinishedTasksByUser(String userName);

    /**
     * Get all completed tasks in the MonitorServer limited to the number specified
     *
     * @return all completed tasks, or empty
     */
    Vector getAllFinishedTasks(int count);

    /**
     * Get the completed tasks by the specified user and limited to the number specified
     *
     * @param userName user name of sessions
     * @return all completed tasks by user, or empty
     */
    Vector getFinishedTasksByUser(String userName, int count);

    /**
     * Get all failed tasks in the MonitorServer.
     *
     * @return all failed tasks, or empty
     */
    Vector getAllFailedTasks();

    /**
     * Get the failed tasks by the specified user.
     *
     * @param userName user name of sessions
     * @return all failed tasks by user, or empty
     */
    Vector getFailedTasksByUser(String userName);

    /**
     * Get the task by the specified task ID.
     *
     * @param taskID the task ID
     * @return the task, or null if task doesn't exist
     */
    TaskInfo getTask(String taskID);

    /**
     * Stop the task. The task will be forced to stop.
     *
     * @param taskInfo the task info
     */
    void stopTask(TaskInfo taskInfo);

    /**
     * Kill the task. The task will be forced to kill.
     *
     * @param taskInfo the task info
     */
    void killTask(TaskInfo taskInfo);

    /**
     * Get the statistics of all tasks, it includes the information of last
     * run and average run times.
     *
     * @return the list of TaskStatistic, or empty
     * @see TaskStatistic
     */
    Vector getAllTaskStatistics();

    /**
     * Get the statistic of the specified task, it includes the information of last
     * run and average run times.
     *
     * @param taskID the task ID
     * @return the report task statistic, or null if no matched record
     * @see TaskStatistic
     */
    TaskStatistic getTaskStatistic(String taskID);
}
