package jet.server.jrrmisvr.http;

class LogoutReg {
	/**
	 * Set when the object is created, and later read through getTime.
	 */
	private long time = System.currentTimeMillis();
	private boolean retry = false;		//Whether a retry has already been made

	long getTime() {
		return time;
	}

	boolean retry() {
		return retry;
	}

	void setRetry() {
		retry = true;
	}
}
