/*
 * Quartz job listener that writes a debug log entry carrying the job name at each stage of a job's
 * life: about to run, vetoed by a trigger listener, and finished.
 */
package jet.server.jrc.quartz;

import jet.server.log.ServiceLogger;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * 用于监听JOB的状态
 * 
 */
public class JRJobListener implements JobListener
{
	/**
	 * The listener's registered name is its fully qualified class name.
	 */
	public String getName()
	{
		return this.getClass().getName();
	}

	// 	task已经开始执行
	public void jobToBeExecuted(JobExecutionContext context)
	{
		ServiceLogger.logDebug(6610004,
				context.getJobDetail().getName(), 6);
	}

	// Trigger listener vetoed the Job Execution
	public void jobExecutionVetoed(JobExecutionContext context)
	{
		ServiceLogger.logDebug(6610005,
				context.getJobDetail().getName(), 6);
	}

	// task执行完毕
	public void jobWasExecuted(JobExecutionContext context,
			JobExecutionException exp)
	{
		// The finished event logs the same way whether or not the job threw; the exception
		// argument is not inspected.
		ServiceLogger.logDebug(6610006,
				context.getJobDetail().getName(), 6);
	}
}
