package guitools.toolkit;

/**
 * A daemon thread that calls an AlarmClock every interval milliseconds, once or (loop) until
 * endLoop() is called.
 */
public class Hourmeter extends Thread {
	private final long interval;
	private final AlarmClock clock;
	private final boolean loop;
	private volatile boolean running = true;

	public Hourmeter(long interval, AlarmClock clock, boolean loop) {
		this.interval = interval;
		this.clock = clock;
		this.loop = loop;
		setDaemon(true);
	}

	public void run() {
		try {
			do {
				Thread.sleep(interval);
				// Checked after the sleep, so an endLoop that comes during the wait skips the
				// call.
				if (running)
					clock.clock();
			} while (loop && running);
		} catch (InterruptedException e) {
			// ended
		}
		// After any end isAlived is false, even before the thread has died.
		running = false;
	}

	public void endLoop() {
		running = false;
		// The interrupt wakes a pending sleep at once.
		interrupt();
	}

	public boolean isAlived() {
		return running && isAlive();
	}
}
