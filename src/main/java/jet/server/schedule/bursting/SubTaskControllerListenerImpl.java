/*
 * Remote listener that passes the combined sub task outcome to its owning task, tagged with the
 * index given at construction. The task receives hasError, the error data IDs, the failure flag
 * and the message unchanged.
 */
package jet.server.schedule.bursting;

import java.rmi.RemoteException;

import jet.server.schedule.jrtasks.PublishRptTask;

public class SubTaskControllerListenerImpl
	implements SubTaskControllerListener
{
	private int index;
	private PublishRptTask task;
	
	public SubTaskControllerListenerImpl(int index, PublishRptTask task)
		throws RemoteException
	{
		this.index = index;
		this.task = task;
	}
	
	public void subTasksFinished(boolean hasError, String errorDataIds, 
		boolean failed, String errorMsg)
		throws RemoteException
	{
		task.subTasksFinished(index, hasError, errorDataIds, failed, errorMsg);
	}
}
