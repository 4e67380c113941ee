/*
 * Dispatches interactive-report action events to listeners registered on this node, and on request
 * stores the events in a shared cluster map under this service's key. fireEvent calls the local
 * listeners synchronously and then writes to the map. The map's after-put callback hands events to
 * a ten-thread pool that calls the same listeners asynchronously. destory detaches that callback
 * and stops the pool.
 */
package jet.server.jrserver.ria;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jet.server.api.RptServerException;
import jet.server.api.cluster.ClusterException;
import jet.server.api.exception.ActionEventException;
import jet.server.api.ria.ActionEvent;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.intf.ria.ExInteractiveReportTaskService;
import jet.server.intf.ria.InteractiveReportListener;
import jet.server.log.ServiceLogger;

/**
 * realize the ExInteractiveReportTaskService interface
 */
public class JRInteractiveReportTaskService implements
		ExInteractiveReportTaskService {

	public static final String INTERACTIVE_RTEPORT_ACTION = "interactiveReportActionEvent";

	/**
	 * Used as a set: each listener is a key mapped to the placeholder 0, so an equal listener is
	 * registered at most once.
	 */
	private ConcurrentMap listeners = new ConcurrentHashMap();

	private int mapKey;

	private ClusterMap actionEventMap;

	private MapListenerAdapter afterPutListener = new MapListenerAdapter() {
		public void afterPut(String tableName, int operate, Integer key,
				ActionEvent[] newValue, ActionEvent[] oldValue, MapFlags flag) {
			// events put by other cluster nodes are dispatched to local listeners
			if (operate != -1) {
				notifyAsync(newValue);
			}
		}

		public void afterPut(String tableName, int operate, Object key,
				Object newValue, Object oldValue, MapFlags flag) {
			// Adapter for the untyped callback; a key that is not an Integer, or a value that is
			// not an ActionEvent[], fails here with ClassCastException.
			this.afterPut(tableName, operate, (Integer) key,
					(ActionEvent[]) newValue, (ActionEvent[]) oldValue, flag);
		}
	};

	private ExecutorService executor;

	public JRInteractiveReportTaskService(int mapKey)
			throws ClusterException {
		this.mapKey = mapKey;
		this.init();
	}

	private void init() throws ClusterException {
		// No threads are kept idle, at most 10 run at once, and idle threads expire after 60
		// seconds. Further notifications wait in an unbounded queue instead of being rejected.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS,
				new LinkedBlockingQueue());
		pool.allowCoreThreadTimeOut(true);
		this.executor = pool;

		this.actionEventMap = MapFactory
				.getCommonMap(INTERACTIVE_RTEPORT_ACTION);

		this.actionEventMap.addListener(this.afterPutListener);
	}

	public void destory() {
		this.actionEventMap.removeListener(this.afterPutListener);
		// shutdownNow interrupts running notifications and drops queued ones without running them.
		this.executor.shutdownNow();
	}

	private void notifyAsync(final ActionEvent[] event) {
		this.executor.execute(new Runnable() {
			public void run() {
				try {
					actionPerformed(event);
				} catch (Throwable e) {
					// Asynchronous delivery has no caller to report to, so failures, including the
					// combined ActionEventException, are only logged.
					ServiceLogger.logError(e);
				}
			}
		});
	}

	private void actionPerformed(ActionEvent[] event)
			throws ActionEventException {
		// Iteration is weakly consistent: listeners added or removed during delivery may or may
		// not be called, and no ConcurrentModificationException occurs.
		Iterator iter = this.listeners.keySet().iterator();

		List throwableList = null;

		while (iter.hasNext()) {
			InteractiveReportListener listener = (InteractiveReportListener) iter
					.next();
			try {
				listener.actionPerformed(event);
			} catch (Throwable ex) {
				// A failing listener does not stop delivery. With three listeners where the second
				// throws, the third still runs, and one exception holding one cause is thrown
				// afterwards.
				ServiceLogger.logError(ex);
				throwableList = (throwableList == null) ? new ArrayList()
						: throwableList;
				throwableList.add(ex);
			}
		}

		if (throwableList != null) {
			throw new ActionEventException("Performed event occurs errors",
					(Throwable[]) throwableList.toArray(new Throwable[0]));
		}
	}

	public void fireEvent(boolean storeFlag, ActionEvent... events)
			throws ActionEventException {
		if (events == null || events.length == 0) {
			return;
		}
		// Runs before the store, so if any listener throws, the ActionEventException leaves
		// fireEvent and the events are not stored.
		this.actionPerformed(events);

		if (storeFlag) {
			this.actionEventMap.put(Integer.valueOf(this.mapKey),
					events);
		}

	}

	public boolean addActionListener(InteractiveReportListener listener)
			throws RptServerException {
		// putIfAbsent returns null only when the listener was not yet present, so a duplicate add
		// returns false.
		return this.listeners.putIfAbsent(listener, 0) == null;
	}

	public boolean removeActionListener(InteractiveReportListener listener)
			throws RptServerException {
		return this.listeners.remove(listener) != null;
	}

}
