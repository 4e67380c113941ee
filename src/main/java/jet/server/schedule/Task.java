package jet.server.schedule;

import java.util.Hashtable;

import jet.cs.TaskIntf;

/**
 * 
 * Abstract task. 
 *
 */
public abstract class Task implements TaskIntf, Runnable
{
	/**
	 * Each task gets a default id when it is created, and setId can replace it.
	 */
	private String id = SchdTools.getIdBase();

	/**
	 * @return id.
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Set the specified value to the id of the task or return its existing
	 * value. If the specified value is not null, will set it to the id of the
	 * task, otherwise return the exisiting value as the new task's id.
	 * 
	 * @param taskId
	 *            identitiy of the task.
	 * @return task id after set this id.
	 */
	public String setId(String taskId)
	{
		// Null or blank ids are ignored, so a task always keeps a non-blank id.
		if (taskId != null && taskId.trim().length() > 0)
			id = taskId;
		return id;
	}

	/**
	 * @return the runnable object
	 */
	public Runnable getRunnableObj()
	{
		return this;
	}

	/**
	 * @return the String of the task.
	 */
	public String toString()
	{
		return getClass().getName() + "@" + hashCode() + "#ID=" + id;
	}

	/**
	 * Performs the action.
	 */
	public abstract void run();

	/**
	 * Gets task context that would be accessed by the task.
	 * 
	 * @return context of the task.
	 */
	public Hashtable getTaskContext()
	{
		return context;
	}

	/*
	 * (non-Javadoc)
	 * @see jet.cs.TaskIntf#getValue(java.lang.String)
	 */
	public Object getValue( String name )
	{
		return context.get( name );
	}

	/*
	 * (non-Javadoc)
	 * @see jet.cs.TaskIntf#putValue(java.lang.String, java.lang.Object)
	 */
	public void putValue( String name, Object data )
	{
		context.put( name, data );
	}
	
	/**
	 * After this runs, the task's context is gone, and getValue or putValue would throw
	 * NullPointerException.
	 */
	protected void finalize() throws Throwable 
	{
		context.clear();
		context = null;
	}
	
	private Hashtable context = new Hashtable();
}
