/*
 * Base for these threads: one static table keyed by task id lets other code find workers, cancel
 * them and release them.
 */
package jet.web.dhtml.task;

import java.util.Date;
import java.util.Hashtable;

public abstract class Worker extends Thread
{
	private static Hashtable workers =new Hashtable ();
	/**
	 * The id is the creation time in milliseconds as text. Two workers made in the same
	 * millisecond share an id, and the later addWorker replaces the earlier one.
	 */
	protected String id = (new Date().getTime())+"";
	Worker()
	{
	}
	public static Worker getWorker(String id)
	{
		return (Worker)workers.get(id);
	}
	public static void removeWorker(String id)
	{
		Worker wor =(Worker)workers.remove(id);
		if(wor!= null)
			wor.destroy();
	}
	public static void addWorker(String id, Worker worker)
	{
		workers.put(id,worker);
	}
	public abstract void cancel();
	public String getTaskId()
	{
		return id;
	}
	// cleanup hook called by removeWorker; subclasses release their references here
	public void destroy()
	{
		
	}
}
