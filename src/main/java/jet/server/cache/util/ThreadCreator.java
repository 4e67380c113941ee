/*
 * Factory hook that lets callers decide how each Runnable is wrapped in a Thread.
 */
package jet.server.cache.util;

public interface ThreadCreator {

	/**
	 * 创建线程的接口方法
	 */
	Thread create(Runnable r);
}
