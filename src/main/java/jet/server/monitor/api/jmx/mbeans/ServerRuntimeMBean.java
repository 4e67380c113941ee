package jet.server.monitor.api.jmx.mbeans;

/**
 * MBean for DWR server configuration and operation.
 */
public interface ServerRuntimeMBean {

    /**
     * Get instance's name, which is defined by user.
     */
    String getName();

    /**
     * Get host name of this instance.
     */
    String getHost();

    /**
     * Get server's port number.
     */
    int getPort();

    /**
     * Get server's status.
     */
    String getStatus();

    /**
     * Get type of this member.
     */
    String getType();


    /**
     * Get total reports waiting to be run currently.
     * @throws Exception
     */
    int getWaitingRptNums() throws Exception;

    /**
     * Get total reports running currently.
     * @throws Exception
     */
    int getRunningRptNums() throws Exception;

    /**
     * Get the finished report numbers during the monitor record duration.
     *
     * @return the total number of reports
     * @throws Exception
     */
    int getFinishedRptNums() throws Exception;

    /**
     * Get the finished pages numbers during the monitor record duration.
     *
     * @return the total number of pages
     * @throws Exception
     */
    int getFinishedRptPages() throws Exception;

    /**
     * Get average processing time for SE reports that runs finished during
     * monitor duration, the value is measured in unit of second.
     * @throws Exception
     */
    int getAvgProcessTimeByRpt() throws Exception;

    /**
     * Get average waiting time for SE reports that runs finished during
     * monitor duration, the value is measured in unit of second.
     * @throws Exception
     */
    int getAvgWaitTimeByRpt() throws Exception;

    /**
     * Get number of valid user sessions.
     * @throws Exception
     */
    int getValidUserSessionNums() throws Exception;

    /**
     * Get average numbers of reports submitted by each user.
     * @throws Exception
     */
    int getAvgRptNumsSubmittedByUser() throws Exception;


    /**
     * Number of connections currently established. Like the other counters it may throw a checked
     * Exception, unlike the RemoteException declared by MonitorCounter.
     */
    int getCurrentConnectionNums() throws Exception;

    /**
     * Stop this instance.
     */
    void stop();

}
