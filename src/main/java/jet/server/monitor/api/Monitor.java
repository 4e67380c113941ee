package jet.server.monitor.api;

/**
 * <p>
 * Monitor is the monitor interface for monitoring a function.
 * </p>
 */
public interface Monitor
{

	/**
	 * Start the monitor. After the monitor is started, it will
	 * run as a thread in a periodical period.
	 */
	void start();

	/**
	 * Restart the monitor. The last interval and duration will
	 * be loaded and re-start as a thread using the last interval and duration.
	 */
	void restart();

	/**
	 * Stop the monitor.
	 */
	void stop();

	/**
	 * Set the interval for the monitor. It also supports calling during
	 * monitoring.
	 * 
	 * @param interval
	 *            the interval period, in second
	 */
	void setInterval(int interval);

	/**
	 * Get the interval period of the monitor.
	 * 
	 * @return the interval period, in second
	 */
	int getInterval();

	/**
	 * Set the record duration of one record to monitor.
	 * It defines how much time to maintain the running information of
	 * one record in server side.
	 * It should call before monitoring start.
	 * 
	 * @param duration
	 *            the record duration, in hour
	 */
	void setDuration(int duration);

	/**
	 * Get the record duration of monitor records.
	 * 
	 * @return the duration, in hour
	 */
	int getDuration();

	/**
	 * Update the monitor informations.
	 */
	void update();

	/**
	 * Check if monitor is started, that is thread is running.
	 * 
	 * @return true: timer is running, false: timer is stopped
	 */
	boolean isStarted();
}
