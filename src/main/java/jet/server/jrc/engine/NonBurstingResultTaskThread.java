/*
 * Runs one publish sub task on its own thread once it is told to start, then reports the outcome
 * to the engine context's task listener. The run method waits on a private lock until
 * startNonBurstingResultTask or stopExec wakes it. It then builds the sub task, runs it in place
 * and turns any error into a message that goes to the failed-task monitor and the listener.
 * stopExec may be called from another thread at any point, and the cancelled flag is checked
 * between the steps.
 */
package jet.server.jrc.engine;

import java.util.Properties;

import jet.JSvrResource;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.BurstingTaskUtil;
import jet.server.schedule.bursting.NonBurstingResultListener;
import jet.server.schedule.jrtasks.PublishRptTask;
import jet.server.schedule.jrtasks.TaskCanceledException;

class NonBurstingResultTaskThread extends Thread
	implements NonBurstingResultListener
{
	private Properties properties;
	private JREngineContext engineContext;
	/**
	 * Selected schema names handed to the sub task; distinct from the engine context's own
	 * burstingExecutor.
	 */
	private String[] burstingExecutor;	
	private Object lock = new Object();
	private boolean started, cancelled = false, finished = false, notified = false;
	private PublishRptTask publishTask = null;


	NonBurstingResultTaskThread(Properties p, String[] proc,
		JREngineContext engCtx)
	{
		properties = p;
		engineContext = engCtx;
		burstingExecutor = proc;
	}


	public void run()
	{
		boolean intTerminate = false;
		String errMsg = null;

		synchronized (lock)
		{
			try
			{
				// Blocks until startNonBurstingResultTask or stopExec notifies the lock; an interrupt skips
				// the sub task and reports failure instead.
				while (!notified && !cancelled)
					lock.wait();
			}
			catch (InterruptedException ex)
			{
				intTerminate = true;
				errMsg = JSvrResource.getMessage(
					"NONBURSTING_RESULT_FAILED", ex);
			}
		}

		// The started check keeps a second run from executing the sub task again; a cancel before
		// the wait ends leaves errMsg null.
		if (!intTerminate && !started && !cancelled)
		{
			started = true;
			errMsg = createAndRunSubTask();
		}

		// the publish task need not be stopped any more
		finished = true;
		
		// report the failed publish task to the task manager
		if ( errMsg!=null && publishTask!=null)
		{
			publishTask.getJRTaskManager().
				addFailedTaskToMonitor(publishTask.getSequenceID(),
					publishTask.getId(), errMsg);
		}

		try
		{
			// The listener is notified on every path, and its exceptions are only logged so the
			// thread still ends normally.
			engineContext.getTaskListener().nonBurstingResultFinished(errMsg);
		}
		catch (Exception ex)
		{
			ServiceLogger.logError(ex);
		}
	}

	public void startNonBurstingResultTask()
	{
		synchronized (lock)
		{
			// The flag is set before notifying, so a call made before run reaches its wait is not
			// lost: the wait loop sees notified and skips waiting.
			notified = true;
			lock.notify();
		}
	}

	boolean isStarted()
	{
		return started;
	}

	void stopExec()
	{
		// Set before waking the waiter so that run sees the cancel once it holds the lock.
		cancelled = true;
		synchronized (lock)
		{
			lock.notifyAll();
		}
		// publishTask is null until createAndRunSubTask builds it; in that case the cancelled
		// checks there stop the task from running.
		if (!finished && publishTask != null)
		{
			finished = true;
			publishTask.stopExec();
		}
	}

	private String createAndRunSubTask()
	{
		String errMsg = null;

		try
		{
			// A cancel before or after creation throws here, and the catch below turns it into a
			// stack-trace message.
			if (cancelled)
				throw new TaskCanceledException(600032);

			publishTask = BurstingTaskUtil.createSubTask(
				properties, engineContext.getJREngineManager().getTaskManager(),
				engineContext, engineContext.isLocal(), true);

			if (cancelled)
				throw new TaskCanceledException(600032);

			publishTask.setBurstingExecutor(engineContext.burstingExecutor);
			publishTask.setSelectedSchemas(burstingExecutor);
		}
		catch (Exception ex)
		{
			ServiceLogger.logError(ex);
			errMsg = SchdTools.getStackTraceString(ex);
		}

		// Once the task exists and no cancel was seen, it runs on this thread and its own error
		// message replaces any earlier one.
		if (!cancelled)
		{
			if (publishTask != null)
			{
				publishTask.run();
				publishTask.getJRTaskManager().
					sendTaskContext(publishTask);
				errMsg = publishTask.getErrorMsg();
			}

			if (errMsg != null)
				errMsg = JSvrResource.getMessage("NONBURSTING_RESULT_FAILED", (Object) errMsg);
		}
		else
			errMsg = JSvrResource.getMessage("NONBURSTING_RESULT_FAILED", (Object) errMsg);

		return errMsg;
	}
}
