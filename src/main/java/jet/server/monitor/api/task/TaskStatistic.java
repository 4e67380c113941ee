package jet.server.monitor.api.task;

/**
 * <p/>
 * TaskStatistic maintains the statistical information for a
 * report task. It provides the last run and the run count of a report.
 * </p>
 */
public interface TaskStatistic {
    /**
     * Get the report name, which is the report file path name.
     *
     * @return the report name.
     */
    String getReportName();

    /**
     * Get last running task ID, the unique identifier of a running task.
     *
     * @return last running task ID.
     */
    String getLastTaskID();

    /**
     * Get last running catalog name.
     *
     * @return last catalog name.
     */
    String getLastCatalogName();

    /**
     * Get last user name.
     *
     * @return last user name.
     */
    String getLastUser();

    /**
     * Get last task submitted time.
     *
     * @return last submitted time.
     */
    long getLastSubmittedTime();

    /**
     * Get last generated page number.
     *
     * @return last generated page number.
     */
    int getLastPageNumber();

    /**
     * Get times that report have run.
     *
     * @return the run times of this report
     */
    int getRunTimesNumber();

    /**
     * Get the first time that the report is submitted to run.
     *
     * @return the first submitted time.
     */
    long getFirstSubmittedTime();

}
