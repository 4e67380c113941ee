package jet.server.schedule.jrtasks;

/**
 * A view task run to test a report: it runs in the caller's thread and tells how long the run took.
 */
public class ViewTestRptTask extends ViewRptTask
{
	private long runTime = 0;

	public void runReport()
	{
		long start = System.currentTimeMillis();
		super.runReport();
		// Wall-clock milliseconds of the run. A run that throws leaves the previous value.
		runTime = System.currentTimeMillis() - start;
	}

	public long getRunTime()
	{
		return runTime;
	}
}
