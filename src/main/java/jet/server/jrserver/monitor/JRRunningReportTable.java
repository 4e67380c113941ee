package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

import jet.server.api.monitor.RunningReport;
import jet.server.api.monitor.RunningReportTable;

/**
 * The running reports, in order of registration.
 */
public class JRRunningReportTable implements RunningReportTable, Serializable
{
	/**
	 * Raw Vector, reached only through this table's synchronized methods. Duplicate task ids are
	 * allowed: lookup returns the first match and removal drops only that one.
	 */
	private final Vector reports = new Vector();

	public synchronized void registerRunningReport(int launchType, String taskClass, Date startTime, Date submitTime,
			String userID, String catalog, String report, String paramFile, String taskID, String runName,
			String runPort, String publishType)
	{
		reports.addElement(new JRRunningReport(launchType, taskClass, startTime, submitTime, userID, catalog, report,
				paramFile, taskID, runName, runPort, publishType));
	}

	/**
	 * A copy, so callers can iterate without holding this table's lock. The report objects
	 * themselves are shared.
	 */
	public synchronized Vector getRunningReports()
	{
		return new Vector(reports);
	}

	/**
	 * A null userID matches nothing and gives an empty Vector.
	 */
	public synchronized Vector getRunningReportByUserID(String userID)
	{
		Vector v = new Vector();
		for (Object o : reports)
			if (userID != null && userID.equals(((RunningReport) o).getUserID()))
				v.addElement(o);
		return v;
	}

	/**
	 * Task ids match ignoring case, and the earliest registered match wins. A null taskID always
	 * returns null.
	 */
	public synchronized RunningReport getRunningReportByTaskID(String taskID)
	{
		for (Object o : reports)
			if (taskID != null && taskID.equalsIgnoreCase(((RunningReport) o).getTaskID()))
				return (RunningReport) o;
		return null;
	}

	public Vector getOverTimeRunningReports(long running_over)
	{
		return getOverTimeRunningReports(running_over, null);
	}

	/**
	 * @return the reports (of the user, when one is given) that started more than running_over
	 *         milliseconds ago
	 */
	public synchronized Vector getOverTimeRunningReports(long running_over, String userID)
	{
		long now = System.currentTimeMillis();
		Vector v = new Vector();
		for (Object o : reports) {
			RunningReport r = (RunningReport) o;
			if ((userID == null || userID.equals(r.getUserID())) && r.getStartedTime() != null
					&& now - r.getStartedTime().getTime() > running_over)
				v.addElement(r);
		}
		return v;
	}

	/**
	 * The nested synchronized call is fine because Java locks are reentrant. removeElement uses
	 * equals, which JRRunningReport inherits from Object, so the found instance itself is removed.
	 */
	public synchronized void removeRunningReportByTaskID(String taskID)
	{
		RunningReport r = getRunningReportByTaskID(taskID);
		if (r != null)
			reports.removeElement(r);
	}
}
