package jet.server.util;

import java.util.Vector;

/**
 * A generic queue class.
 */
public class Queue
{
    private Vector items = new Vector();

    /**
     * Insert an object into the queue and notifies a waiting
     * thread that the queue has changed.
     */
    public synchronized void put(Object obj)
    {
        items.addElement(obj);
        // Wakes one thread blocked in pull so it can take the new item.
        notify();
    }

    /**
     * Removes and returns the oldest item, blocking while the queue is empty; interrupts are
     * ignored and the wait goes on.
     */
    public synchronized Object pull()
    {
        // block the thread if the queue is empty and keeping waiting
        // until an item is added to the queue
        while (isEmpty()) {
            try {
                wait();
            }
            catch (InterruptedException ex) {
                // do nothing
            }
        }

        // returns the first element in the queue
        return (removeHead());
    }


    /**
     * Callers must hold the queue lock; a null item at the head is returned but left in the queue.
     */
    private Object removeHead()
    {
        Object obj = peek();

        if (obj != null)
            items.removeElementAt(0);

        return (obj);
    }

    private Object peek()
    {
        if (isEmpty())
            return (null);

        return (items.elementAt(0));
    }

    private boolean isEmpty()
    {
        return (items.isEmpty());
    }

    public synchronized int size()
    {
        return (items.size());
    }
}
