package jet.util;

/**
 * Receives the errors an engine run meets: noteError with the thread that found it, its type and
 * a message; ThreadException for an error a worker thread threw.
 */
public interface EngineErrorListener {
	void noteError(Thread detector, Throwable error, int type, String message);

	void ThreadException(Thread detector, Throwable error);

	/** Hands the errors noted so far on to another listener. */
	void notifyReceiver(EngineErrorListener receiver);
}
