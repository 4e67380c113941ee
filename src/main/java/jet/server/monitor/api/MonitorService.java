package jet.server.monitor.api;

import jet.server.monitor.api.database.DatabaseMonitor;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.api.user.UserMonitor;

/**
 * <p/>
 * MonitorService controls and monitors all other sub-MonitorService inside a MonitorServer,
 * including the TaskMonitor, UserMonitor and DatabaseMonitor.
 * It manages those MonitorService to provide a global way
 * to start and stop all the sub-MonitorService.
 * It provides general interfaces for all the sub-MonitorService: start, stop, setInterval
 * and setDuration. These methods will apply to all the
 * sub-MonitorService.
 * </p>
 */
public interface MonitorService {
    /**
     * Start all the sub-MonitorService.
     */
    void startAll();

    /**
     * Stop all the monitor services.
     */
    void stopAll();

    /**
     * Set the default monitor interval period for all sub-MonitorService.
     *
     * @param interval the interval period, in second
     */
    void setDefaultInterval(int interval);

    /**
     * Get the default monitor interval period for all sub-MonitorService.
     *
     * @return the interval period, in second
     */
    int getDefaultInterval();

    /**
     * Set the default record duration of one record for all sub-MonitorService.
     * It defines how much time to maintain the monitor records in server side.
     * It should call before monitoring start.
     *
     * @param duration the record duration, in hour
     */
    void setDefaultDuration(int duration);

    /**
     * Get the default record duration of monitor records.
     *
     * @return the duration, in hour
     */
    int getDefaultDuration();


    /**
     * Get the task monitor.
     *
     * @return the TaskMonitor
     */
    TaskMonitor getTaskMonitor();

    /**
     * Get the user monitor.
     *
     * @return the UserMonitor
     */
    UserMonitor getUserMonitor();

    /**
     * Get the datasource monitor.
     *
     * @return the DatabaseMonitor
     */
    DatabaseMonitor getDatabaseMonitor();


    /**
     * Get the host name of the MonitorServer.
     *
     * @return the host name
     */
    String getHost();

    /**
     * Get the port number of the MonitorServer.
     *
     * @return the port number
     */
    int getPort();
}
