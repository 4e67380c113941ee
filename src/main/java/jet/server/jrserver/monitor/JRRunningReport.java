package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Date;

import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.api.monitor.RunningReport;

/**
 * A report task that is running, as the monitor shows it.
 */
public class JRRunningReport implements RunningReport, Serializable
{
	/**
	 * Every field but runPort, runHost and timeInRun is fixed at construction.
	 */
	private final int launchType;
	private final String taskClass;
	private final Date startTime;
	private final Date submitTime;
	private final String userID;
	private final String catalog;
	private final String report;
	private final String paramFile;
	private final String taskID;
	private final String runName;
	/**
	 * Starts with the value passed to the constructor and can be replaced later with setRunPort.
	 */
	private String runPort;
	/**
	 * Not set by the constructor, so it is null until setRunHost is called.
	 */
	private String runHost;
	private final String publishType;
	/**
	 * Stays 0 until setTimeInRun is called. getWaitTimeInRun reports this value.
	 */
	private long timeInRun = 0;

	/**
	 * The Date arguments are stored as the same objects, not copies. Changing them after the call
	 * changes this report.
	 */
	public JRRunningReport(int launchType, String taskClass, Date startTime, Date submitTime, String userID,
			String catalog, String report, String paramFile, String taskID, String runName, String runPort,
			String publishType)
	{
		this.launchType = launchType;
		this.taskClass = taskClass;
		this.startTime = startTime;
		this.submitTime = submitTime;
		this.userID = userID;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.taskID = taskID;
		this.runName = runName;
		this.runPort = runPort;
		this.publishType = publishType;
	}

	public String getPublishType() { return publishType; }

	public String getUserID() { return userID; }

	public Date getStartedTime() { return startTime; }

	public Date getSubmitedTime() { return submitTime; }

	public String getTaskID() { return taskID; }

	public String getTaskClass() { return taskClass; }

	public int getLaunchType() { return launchType; }

	public String getCatalog() { return catalog; }

	public String getReport() { return report; }

	public String getParamFile() { return paramFile; }

	public long getWaitTimeInRun() { return timeInRun; }

	public void setTimeInRun(long timeInRun) { this.timeInRun = timeInRun; }

	public String getRunName() { return runName; }

	public String getRunPort() { return runPort; }

	public void setRunHost(String runHost) { this.runHost = runHost; }

	public void setRunPort(String runPort) { this.runPort = runPort; }

	/**
	 * A launch type of zero or below shows as CSUtil.TAG_INSTANT. Only positive types are looked
	 * up by name.
	 */
	public String getLaunchTypeToString()
	{
		return launchType > 0 ? CSUtil.getLaunchTypeString(launchType) : CSUtil.TAG_INSTANT;
	}

	/**
	 * Falls back to "run_view" when taskClass is null or its display name is null or blank.
	 */
	public String getTaskClassToString()
	{
		String name = taskClass == null ? null : APIUtil.getDisplayNameOfTask(taskClass);
		return name == null || name.trim().length() == 0 ? "run_view" : name;
	}
}
