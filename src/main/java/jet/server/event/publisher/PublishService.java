/*
 * Owns the publishing side of the event system as a process-wide singleton. Construction builds
 * the router, exports it and an event queue over RMI when ServerEnv allows, and then starts the
 * queue. postEvent puts an event on the ActiveQueue with its priority. The queue calls back
 * method, which hands the event to the router's process for delivery to matching agents.
 * registerToManager publishes both objects by key. destroy tears down the queue and clears the
 * singleton, so the next newInstance builds a fresh one.
 */
package jet.server.event.publisher;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.event.EventHandler;
import jet.server.event.EventQueue;
import jet.server.event.TopicEvent;
import jet.server.event.TopicEventImpl;
import jet.server.event.core.RouterService;
import jet.server.event.core.RouterServiceImpl;
import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public final class PublishService {
	private static PublishService instance = null;

	private RouterServiceImpl routerService = null;

	private EventQueueImpl activeQueue = null;

	public static PublishService getInstance() {
		// Returns null until newInstance has run, and again after destroy.
		return instance;
	}

	public static PublishService newInstance() {
		if (instance == null) {
			instance = new PublishService();
		}
		return instance;
	}

	public void destroy() {
		if (activeQueue != null) {
			// Nulling queue as well as activeQueue makes postEvent on any reference still held
			// elsewhere return early instead of enqueuing.
			activeQueue.queue.destroy();
			activeQueue.queue = null;
			activeQueue = null;
		}
		if (routerService != null) {
			routerService = null;
		}

		instance = null;
	}

	public EventQueue getEventQueue() {
		return activeQueue;
	}

	public RouterService getRouterService() {
		return routerService;
	}

	public void registerToManager() {
		// Must be called after construction. The router is registered under RouterService.UUID and
		// the queue under its own fixed key.
		RemoteObjectFactory.register(RouterService.UUID, routerService);
		RemoteObjectFactory.register("A33FFD61-12F2-413f-8272-B89AB0A534D9", activeQueue);
	}

	private PublishService() {
		try {
			routerService = new RouterServiceImpl();
			if (ServerEnv.shouldStartRMI()) {
				// If the port resolves to 0, RMI exports on any free port.
				UnicastRemoteObject.exportObject(routerService, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
			}
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
		}

		try {
			activeQueue = new EventQueueImpl(routerService);
			if (ServerEnv.shouldStartRMI()) {
				UnicastRemoteObject.exportObject(activeQueue, CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
			}
		} catch (RemoteException ex) {
			ServiceLogger.logError(ex);
		}

		// The queue is started only after the router is in place, because each dequeued event goes
		// to the router.
		activeQueue.queue.activate();
	}

	private static final class EventQueueImpl implements EventQueue,
			ActiveQueue.CallBack {
		private static final long serialVersionUID = 3151171435157173402L;

		ActiveQueue queue = null;

		EventHandler handler;

		public EventQueueImpl(EventHandler handler) throws RemoteException {
			this.queue = new ActiveQueue(this, 2);
			this.handler = handler;

		}

		public void postEvent(String source, int eventId, Object eventData,
				int priority) throws RemoteException {
			postEvent(new TopicEventImpl(source, eventId, eventData), priority);
		}

		public void postEvent(TopicEvent event, int priority)
				throws RemoteException {
			// The queue has been destroyed
			if (queue == null) {
				return;
			}
			ServiceLogger.print("EventSystem:: EventQueue.postEvent(), TopicEvent: " + event + ", priority: " + priority);
			queue.enqueue(event, priority);
		}

		public void method(Object arg) {
			try {
				handler.process((TopicEvent) arg);
			} catch (Throwable ex) {
				ServiceLogger.logError(ex);
			}
		}
	}
}
