package guitools.toolkit;

/**
 * Called by an Hourmeter each time its interval has passed.
 */
public interface AlarmClock {
	/**
	 * Runs on the Hourmeter's own thread, not the AWT event thread.
	 */
	void clock();
}
