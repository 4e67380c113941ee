/*
 * Thread that runs one sub bursting task and, when it ends, reports the outcome to its listener
 * under its slot index. After the run it sends the task context to the task manager and records a
 * failed task with the monitor. The listener must be set before start, because run calls it
 * unconditionally.
 */
package jet.server.schedule.bursting;

import jet.server.schedule.jrtasks.PublishRptTask;

/**
 * Represent a thread of sub bursting task
 */
class SubBurstingTaskThread extends Thread
{
	private PublishRptTask task;
	private int index;
	private SubTaskThreadListener listener;
	
	SubBurstingTaskThread(PublishRptTask task)
	{
		this.task = task;
	}
	
	void addTaskThreadListener(int index, SubTaskThreadListener listener)
	{
		this.index = index;
		this.listener = listener;
		// The listener is also given to the task itself.
		task.addSubTaskThreadListener(listener);
	}
	
	public void run()
	{
		task.run();
		// send context info to the task manager
		task.getJRTaskManager().sendTaskContext(task);
		if (task.hasError())
			task.getJRTaskManager().addFailedTaskToMonitor(task.getSequenceID(),
				task.getId(), task.getErrorMsg());
		// Called last, after the failure is recorded, so the controller sees a complete outcome.
		listener.subTaskFinished(index, task.getErrorDataIDString(), 
			task.hasError(), task.getErrorMsg());
		task = null;
	}
	
	public void stopExec()
	{
		task.stopExec();
	}
}
