/*
 * Receives events on the subscriber's side. put hands each event to an ActiveQueue at priority 0,
 * and the queue later calls back method, which casts the event to TopicEvent and passes it to the
 * handler. activate, deactivate and destroy pass straight to the queue, so delivery follows the
 * queue's state.
 */
package jet.server.event.core;

import java.rmi.RemoteException;

import jet.server.event.EventHandler;
import jet.server.event.TopicEvent;
import jet.server.event.util.ActiveQueue;
import jet.server.log.ServiceLogger;

public final class InputChannelImpl implements InputChannel, ActiveQueue.CallBack

{

	private static final long serialVersionUID = -8483408460159834966L;

	private ActiveQueue queue							= null;

	private EventHandler handler						= null;



	public InputChannelImpl(EventHandler handler, int poolSize) throws RemoteException

	{

		this.handler = handler;

		queue = new ActiveQueue(this, 1);

	}



	public InputChannelImpl(EventHandler handler) throws RemoteException

	{

		this.handler = handler;

		this.queue = new ActiveQueue(this, 1);

	}



	public void put(Object event) throws RemoteException

	{

		queue.enqueue(event, 0);

	}



	public void method(Object arg)

	{

		try

		{

			// Any failure is logged here rather than thrown back to the queue, including a
			// ClassCastException for a non-TopicEvent object.
			handler.process((TopicEvent) arg);

		}

		catch (Throwable ex)

		{

			ServiceLogger.logError(ex);

		}

	}



	public void activate()

	{

		queue.activate();

	}



	public void deactivate()

	{

		queue.deactivate();

	}



	public void destroy()

	{

		queue.distroy();

	}

}
