package timer;

/**
 * Timer that launches TimerCallees at their time; its thread is a daemon when asked.
 */
public class Timer
{
	private final boolean daemon;

	public Timer(boolean daemon)
	{
		// Fixed for the timer's lifetime, since it is final and has no setter.
		this.daemon = daemon;
	}
}
