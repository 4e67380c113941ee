package jet.server.monitor.api.task;

/**
 * Tasks and Task Queue information.
 */
public interface TaskInfo {
    /**
     * Get the task ID
     */
    String getTaskID();

    /**
     * Get the submitted time
     */
    long getSubmittedTime();

    /**
     * Get the started time
     */
    long getStartedTime();


    /**
     * Get the finished time
     */
    long getFinishedTime();

    /**
     * Get report name
     */
    String getReportName();

    /**
     * Get report page number
     */
    int getReportPages();

    /**
     * Get report source
     */
    String getReportSource();

    /**
     * Get result file name
     */
    String getResultFileName();

    /**
     * Get task type
     */
    String getTaskType();

    /**
     * Get task status
     */
    String getTaskStatus();

    /**
     * Get user name of who submit the task
     */
    String getUserName();

    /**
     * Get the server on which task runs
     */
    String getRunServerName();

    /**
     * Get the host of the server on which task runs
     */
    String getRunHost();

    /**
     * Get the port of the server on which task runs
     */
    int getRunPort();

    /**
     * Find out whether the task was failed to run
     */
    boolean isFailedToRun();

    /**
     * Get the reason why tasks can not start,
     * return null if failed information is not null
     */
    String getReason();

    /**
     * Get the failed information
     */
    String getFailedInfo();

}
