/*
 * Owns the one ActiveQueue that runs TableProxy calls through TableProxyExecutor.
 */
package jet.server.jrc;

import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;

public abstract class TableProxyExecutorQueueFactory {
	private static ActiveQueue queue = new ActiveQueue(TableProxyExecutor.getInstance(), 1);

	/**
	 * Recreates the queue after distroyQueue and activates it on every call.
	 */
	public static ActiveQueue getQueue() {
		if (queue == null) {
			queue = new ActiveQueue(TableProxyExecutor.getInstance(), 1);
		}
		queue.activate();
		return queue;
	}

	/**
	 * Polls every five seconds until the queue is empty, then destroys it; the next getQueue
	 * builds a new one.
	 */
	public static void distroyQueue() {
		if (queue != null) {
			while (!queue.isEmpty()) {
				try {
					Thread.sleep(5000L);
				} catch (InterruptedException e) {
					ServiceLogger.logError(e, 3);
				}
			}
			queue.distroy();
			queue = null;
		}
	}
}
