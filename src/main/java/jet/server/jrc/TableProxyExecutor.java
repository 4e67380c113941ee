/*
 * Single shared queue callback: each queued item is cast to TableProxy and invoked, and any
 * Throwable is logged so one failing call does not escape.
 */
package jet.server.jrc;

import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;

public class TableProxyExecutor implements ActiveQueue.CallBack {

	private static TableProxyExecutor instance = new TableProxyExecutor();
	
	private TableProxyExecutor(){}
	
	public static TableProxyExecutor getInstance(){
		return instance;
	}
	
	public void method(Object task) {
		TableProxy proxy = (TableProxy)task;
		try {
			proxy.invoke();
		} catch (Throwable e) {
			ServiceLogger.logError(e);
		}

	}

}
