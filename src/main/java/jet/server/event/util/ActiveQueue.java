package jet.server.event.util;

import java.util.LinkedList;

/**
 * A queue served by its own worker threads: each object put in is handed to the call-back, the
 * higher priority first, objects of one priority in the order they came. Nothing runs until
 * activate(); deactivate() stops the workers and keeps what is queued; distroy() also drops it.
 */
public class ActiveQueue
{
	public interface CallBack
	{
		public void method(Object o);
	}

	private final CallBack callBack;
	private final int threads;
	private final LinkedList<Object[]> items = new LinkedList<Object[]>();
	private Thread[] workers = null;
	private int busy = 0;

	public ActiveQueue(CallBack callBack, int threads)
	{
		this.callBack = callBack;
		// Fewer than one thread is raised to one, e.g. 0 gives one worker.
		this.threads = threads < 1 ? 1 : threads;
	}

	public synchronized void enqueue(Object o, int priority)
	{
		int i = 0;
		// Skips every item of equal or higher priority, so the new one goes after its equals. E.g.
		// priorities 5,3,3 plus a 3 gives index 3.
		while (i < items.size() && ((Integer) items.get(i)[1]).intValue() >= priority)
			i++;
		items.add(i, new Object[] { o, Integer.valueOf(priority) });
		notifyAll();
	}

	public synchronized boolean isEmpty()
	{
		// busy counts items in the call-back, so this is true only once nothing is queued and
		// nothing runs.
		return items.isEmpty() && busy == 0;
	}

	public synchronized void activate()
	{
		if (workers != null)
			return;
		workers = new Thread[threads];
		for (int i = 0; i < threads; i++) {
			// Each worker keeps the array of its own activation; after deactivate or a later
			// activate it sees workers != mine and quits.
			final Thread[] mine = workers;
			workers[i] = new Thread("ActiveQueue-" + i) {
				public void run()
				{
					work(mine);
				}
			};
			// Daemon threads do not keep the JVM running.
			workers[i].setDaemon(true);
			workers[i].start();
		}
	}

	public synchronized void deactivate()
	{
		workers = null;
		// Wakes waiting workers so they see the change; one inside the call-back first finishes
		// its item.
		notifyAll();
	}

	public synchronized void distroy()
	{
		items.clear();
		deactivate();
	}

	public void destroy()
	{
		distroy();
	}

	private void work(Thread[] mine)
	{
		while (true) {
			Object o;
			synchronized (this) {
				while (workers == mine && items.isEmpty()) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
				// Leaves without taking an item, so the queue is kept for the next activate.
				if (workers != mine)
					return;
				o = items.removeFirst()[0];
				busy++;
			}
			try {
				callBack.method(o);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				// busy drops under the lock even when the call-back throws, so isEmpty can become
				// true.
				synchronized (this) {
					busy--;
				}
			}
		}
	}
}
