package jet.server.monitor.api;

/**
 * <p/>
 * MonitorSetting define all configurations settings of the MonitorServer, including all
 * settings related to the DWR Dashboard monitor service.
 * The MonitorSetting fetch the server configuration at first, then user can also modify them if necessary.
 * </p>
 */
public interface MonitorSetting {

    /**
     * Get the refresh interval period of all monitored items.
     *
     * @return the refresh interval in second
     */
    int getMonitorRefreshInterval();

    /**
     * Get the maximum number of saved report status.
     *
     * @return the maximum number of saved reports
     */
    int getMonitorMaxNumberSaveReport();

    /**
     * Get the maximum minute of saved report status.
     *
     * @return the maximum minute for saving
     */
    int getMonitorMaxMinuteSaveReport();

    /**
     * Set the refresh interval period of all monitored items.
     *
     * @param interval the refresh interval in second
     */
    void setMonitorRefreshInterval(int interval);

    /**
     * Set the maximum number of saved report status.
     *
     * @param number the maximum number of saved reports
     */
    void setMonitorMaxNumberSaveReport(int number);

    /**
     * Set the maximum minute of saved report status.
     *
     * @param minutes the maximum minute for saving
     */
    void setMonitorMaxTimeSaveReport(int minutes);

    /**
     * Determine whether DWR Dashboard displays users' last login times.
     *
     * @return True: display the last login time for users. False: not display.
     */
    boolean isDisplayUserLastLoginTime();

    /**
     * Set whether DWR Dashboard displays users' last login times.
     *
     * @param displayUserLastLoginTime true: display the last login time for
     *                                 users. False: not display.
     */
    void setDisplayUserLastLoginTime(boolean displayUserLastLoginTime);
}
