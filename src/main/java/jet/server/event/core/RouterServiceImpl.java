/*
 * Routes each published event to every registered agent whose filter accepts it. Agents sit in a
 * table keyed by the string form of their id. Every method except echo locks the router, so
 * routing and agent changes do not interleave. process is the EventHandler entry point: it calls
 * handle on each agent, and any agent whose channel throws RemoteException is dropped after the
 * pass.
 */
package jet.server.event.core;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import jet.server.event.EventHandler;
import jet.server.event.Filter;
import jet.server.event.TopicEvent;
import jet.server.log.ServiceLogger;

public final class RouterServiceImpl implements RouterService, EventHandler {

	private static final long serialVersionUID = 762631669047955247L;

	/**
	 * The key is String.valueOf(agent id); for example, id 12345 is stored under "12345". Every
	 * lookup rebuilds the key the same way.
	 */
	private Hashtable agents = new Hashtable();

	private ArrayList staleAgents = new ArrayList();

	public RouterServiceImpl() throws RemoteException {
	}

	public synchronized int createAgent(Filter filter, InputChannel recv) throws RemoteException {
		SubscriberAgent agent = new SubscriberAgent(filter, recv);
		agents.put(String.valueOf(agent.getId()), agent);

		return agent.getId();
	}

	public synchronized void destroyAgent(int id) throws RemoteException {
		agents.remove(String.valueOf(id));
	}

	public synchronized void updateAgent(int id, Filter filter) throws RemoteException {
		// id must come from createAgent and must not have been destroyed yet. Otherwise get
		// returns null and the next line throws NullPointerException.
		SubscriberAgent agent = (SubscriberAgent) agents.get(String.valueOf(id));
		agent.setFilter(filter);
	}

	public synchronized void enableAgent(int id) throws RemoteException {
		SubscriberAgent agent = (SubscriberAgent) agents.get(String.valueOf(id));
		agent.enable = true;
	}

	public synchronized void disableAgent(int id) throws RemoteException {
		SubscriberAgent agent = (SubscriberAgent) agents.get(String.valueOf(id));
		agent.enable = false;
	}

	public synchronized void process(TopicEvent event) {
		SubscriberAgent agent;
		for (Iterator it = agents.values().iterator(); it.hasNext();) {
			agent = (SubscriberAgent) it.next();
			try {
				agent.handle(event);
			} catch (RemoteException ex) {
				// Removal waits until after the loop, because removing from the Hashtable while
				// iterating its values would break the fail-fast iterator.
				staleAgents.add(agent);
			}
		}
		// 删除失效的Agent
		while (!staleAgents.isEmpty()) {
			agent = (SubscriberAgent) staleAgents.remove(0);
			agents.remove(String.valueOf(agent.getId()));
		}
	}

	public String echo() throws RemoteException {
		return "Hello";
	}

	private static class SubscriberAgent {
		Filter filter;

		InputChannel sender;

		boolean enable = true;

		SubscriberAgent(Filter filter, InputChannel sender) {
			this.filter = filter;
			this.sender = sender;
		}

		int getId() {
			return hashCode();
		}

		public synchronized void handle(TopicEvent event) throws RemoteException {
			// An agent that lacks its filter or its channel, or that disableAgent has switched
			// off, drops the event without any error.
			if (filter == null || sender == null) {
				return;
			}

			if (!enable) {
				return;
			}

			if (filter.accept(event)) {
				ServiceLogger.print("EventSystem:: agent id: " + getId() + ", send " + event);
				sender.put(event);
			}
		}

		synchronized void setFilter(Filter filter) {
			this.filter = filter;
		}
	}
}
