package jet.server.event.subscriber;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Iterator;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.event.EventHandler;
import jet.server.event.FilterImpl;
import jet.server.event.Selector;
import jet.server.event.Subscriber;
import jet.server.event.core.InputChannelImpl;
import jet.server.event.core.RouterService;
import jet.server.event.publisher.PublishService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.event.MonitorEventHandler;
import jet.server.rmi.RemoteObjectFactory;

public final class SubscribeService {
	private static SubscribeService instance = null;

	public static SubscribeService newInstance() {
		if (instance == null) {
			instance = new SubscribeService();
		}
		return instance;
	}

	/**
	 * The key is String.valueOf(getId()), the same key that destroy uses to remove the entry.
	 */
	private Hashtable subscribers = new Hashtable();

	/**
	 * createSubscriber - return a Subscriber obj
	 * 
	 * @param serverAddr
	 *            the publish server address; when use "0.0.0.0", that means
	 *            connect to local PublishService.
	 * @param serverPort
	 *            publish server RMI port
	 * @param handler
	 *            when a TopicEvent match this Subscriber's selectors, the handler
	 *            will be invoked.
	 * @param poolSize
	 *            passed on to the InputChannelImpl.
	 */
	public Subscriber createSubscriber(String serverAddr, int serverPort,
			EventHandler handler, int poolSize) {
		// Addresses made only of whitespace are rejected too; for example, "  " trims to length 0.
		if (serverAddr == null || serverAddr.trim().length() == 0) {
			throw new IllegalArgumentException("serverAddr can not be null.");
		}

		if (handler == null) {
			throw new IllegalArgumentException("handler can not be null.");
		}
		SubscriberImpl impl = new SubscriberImpl(serverAddr, serverPort,
				handler, poolSize);
		subscribers.put(String.valueOf(impl.getId()), impl);
		return impl;
	}

	public Subscriber createSubscriber(String serverAddr, int serverPort,
			EventHandler handler) {
		if (serverAddr == null || serverAddr.trim().length() == 0) {
			throw new IllegalArgumentException("serverAddr can not be null.");
		}

		if (handler == null) {
			throw new IllegalArgumentException("handler can not be null.");
		}
		SubscriberImpl impl = new SubscriberImpl(serverAddr, serverPort,
				handler);
		subscribers.put(String.valueOf(impl.getId()), impl);
		return impl;
	}

	/**
	 * create a local Subscriber
	 */
	public Subscriber createSubscriber(EventHandler handler) {
		return createSubscriber("0.0.0.0", 0, handler);
	}

	public Iterator getAllSubscribers() {
		return subscribers.values().iterator();
	}

	public void destroySubscriber(Subscriber subscriber) throws RemoteException {
		// Delegates entirely; the subscriber's own destroy also removes it from the table.
		subscriber.destroy();
	}

	public void destroyAllSubscribers() {
		SubscriberImpl impl;
		for (Iterator it = getAllSubscribers(); it.hasNext();) {
			impl = (SubscriberImpl) it.next();
			// unsubscribe drops the router agent and deactivates the channel, but it does not
			// destroy the channel.
			impl.unsubscribe();
		}

		// The table is cleared once after the loop, because removing entries inside the loop would
		// break the iterator.
		subscribers.clear();
	}

	private SubscribeService() {
	}

	private static String formatAddress(String serverAddr, int serverPort) {
		StringBuffer serverInfo = new StringBuffer();
		serverInfo.append(serverAddr).append(":").append(serverPort);
		return serverInfo.substring(0);
	}

	private class SubscriberImpl implements Subscriber {
		String serverAddr;

		int serverPort;

		FilterImpl filter = new FilterImpl();

		InputChannelImpl recv;

		boolean active = false;

		boolean isLocal = false;

		EventHandler handler = null;

		private RouterService routerService;

		private int agentId;

		public SubscriberImpl(String serverAddr, int serverPort,
				EventHandler handler, int poolSize) {
			this.serverAddr = serverAddr;
			this.serverPort = serverPort;
			this.handler = handler;

			try {
				this.recv = new InputChannelImpl(handler, poolSize);
				// The channel is exported whenever RMI is on, and always for a
				// MonitorEventHandler, whatever the RMI setting.
				if (ServerEnv.shouldStartRMI()
						|| handler instanceof MonitorEventHandler) {
					UnicastRemoteObject.exportObject(recv, CSUtil.parseInt(
							ServerEnv.getRMIServerFixedPort(), 0));
				}
			} catch (RemoteException ex) {
				ServiceLogger.logError(ex);
			}

			if ("0.0.0.0".equals(this.serverAddr)) {
				isLocal = true;
			}
		}

		public SubscriberImpl(String serverAddr, int serverPort,
				EventHandler handler) {
			this.serverAddr = serverAddr;
			this.serverPort = serverPort;
			this.handler = handler;

			try {
				this.recv = new InputChannelImpl(handler);
				if (ServerEnv.shouldStartRMI()
						|| handler instanceof MonitorEventHandler) {
					UnicastRemoteObject.exportObject(recv, CSUtil.parseInt(
							ServerEnv.getRMIServerFixedPort(), 0));
				}
			} catch (RemoteException ex) {
				ServiceLogger.logError(ex);
			}

			if ("0.0.0.0".equals(this.serverAddr)) {
				isLocal = true;
			}
		}

		public String getServerInfo() {
			return formatAddress(serverAddr, serverPort);
		}

		public int getId() {
			return hashCode();
		}

		public void addSelector(Selector sel) {
			filter.addSelector(sel);
		}

		public Selector getSelector(String topic) {
			return filter.getSelector(topic);
		}

		public Selector[] getAllSelectors() {
			return filter.getAllSelectors();
		}

		public void delSelector(String topic) {
			filter.delSelector(topic);
		}

		public void delAllSelectors() {
			filter.delAllSelectors();
		}

		public synchronized void activate() throws Exception {
			if (active) {
				return;
			}

			// recv is null after destroy, or if creating it in the constructor threw, so it is
			// rebuilt before the agent is registered.
			if (recv == null) {
				recv = new InputChannelImpl(handler);
				if (ServerEnv.shouldStartRMI()
						|| handler instanceof MonitorEventHandler) {
					UnicastRemoteObject.exportObject(recv, CSUtil.parseInt(
							ServerEnv.getRMIServerFixedPort(), 0));
				}
			}

			if (routerService == null) {
				if (isLocal) {
					// newInstance builds the PublishService if none exists, so a null router here
					// means the router's construction failed.
					PublishService publish = PublishService.newInstance();
					routerService = publish.getRouterService();
					if (routerService == null) {
						throw new Exception("The local PublishService "
								+ "has not been start.");
					}
				} else {
					routerService = (RouterService) RemoteObjectFactory
							.getRemoteObject(serverAddr, serverPort,
									RouterService.UUID);
					if (routerService == null) {
						throw new Exception("The remote PublishService "
								+ "has not been start.");
					}
				}

				// A local router receives this same filter object, so later selector changes reach
				// it without a call to update.
				agentId = routerService.createAgent(filter, recv);
			} else {
				// A subscriber that was only deactivated keeps its router and agentId, so its
				// existing agent is re-enabled instead of a new one being created.
				routerService.enableAgent(agentId);
			}

			recv.activate();
			active = true;
		}

		public synchronized void deactivate() throws Exception {
			// routerService is kept, so the next activate re-enables this same agent.
			active = false;
			recv.deactivate();
			if (routerService != null) {
				routerService.disableAgent(agentId);
			}
		}

		public synchronized void destroy() {
			try {
				unsubscribe();
			} catch (Exception ex) {
				// failures are ignored; the subscriber is removed either way
			} finally {
				// The table is locked on the owning SubscribeService while this subscriber's own
				// lock is still held.
				synchronized (SubscribeService.this) {
					subscribers.remove(String.valueOf(getId()));
				}
			}

			if (recv != null) {
				recv.destroy();
				recv = null;
			}
			routerService = null;
		}

		public synchronized void update() throws Exception {
			if (routerService != null) {
				// Sends the current filter for the existing agent. Before the first activate, or
				// after unsubscribe, nothing is sent.
				routerService.updateAgent(agentId, filter);
			}
		}

		public synchronized boolean isActive() {
			return active;
		}

		public synchronized boolean isValid() {
			boolean valid = false;
			if (routerService != null) {
				try {
					// Makes a round trip to the router. Any RemoteException makes the subscriber
					// invalid, and so does having no router.
					routerService.echo();
					valid = true;
				} catch (RemoteException ex) {
					ServiceLogger.logError(ex, 3);
				}
			}
			return valid;
		}

		synchronized void unsubscribe() {
			try {
				if (routerService != null) {
					// Failures here are logged, and the finally block still deactivates the
					// channel and clears the router.
					routerService.destroyAgent(agentId);
				}
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
			} finally {
				try {
					if (recv != null) {
						recv.deactivate();
					}
				} catch (Exception ex) {
					ServiceLogger.logError(ex, 3);
				}
				active = false;
				// With the router cleared, the next activate looks it up again and creates a new
				// agent.
				routerService = null;
			}
		}
	}
}
