/*
 * Holds a snapshot of a running task: start time, engine status, submitter, task identifiers, and
 * where its report, catalog and parameters come from. The shorter constructor leaves taskName,
 * reportNames and runTaskID null, and the longer one fills all three. Only trigger and
 * logicOfConditions can be set after construction, and every other field is fixed once built.
 */
package jet.server.jrserver;

import java.util.Date;

import jet.server.api.ActiveTaskRecord;

public class JRActiveTaskRecord implements ActiveTaskRecord
{
	private Date startedTime = null;
	private String engineStatus = null;
	private String submitter = null;
	private String taskID = null;
	private String taskName = null;
	private String taskClass= null;
	/**
	 * Stays -1 only if never assigned, but both constructors set it; setLogicOfConditions checks
	 * it against 0.
	 */
	private int launchType = -1;
	private String catalog = null;
	private String report = null;
	private String paramFile = null;
	private String publishType = null;
	private String reportNames = null;	
	private String runTaskID = null;
	private String trigger = null;
	private String logicOfConditions = null;
	
	public JRActiveTaskRecord(Date startedTime, String engineStatus, String submitter,
			String taskID, String taskClass, int launchType,
			String catalog, String report, String paramFile, String publishType)
	{
		this.startedTime = startedTime;
		this.engineStatus = engineStatus;
		this.submitter = submitter;
		this.taskID = taskID;
		this.taskClass = taskClass;
		this.launchType = launchType;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.publishType = publishType;
	}
	/**
	 * Same as the constructor above, and also sets taskName, reportNames and runTaskID.
	 */
	public JRActiveTaskRecord(Date startedTime, String engineStatus, String submitter,
			String taskID, String taskClass, int launchType,
			String catalog, String report, String paramFile, String publishType,
			String taskName, String reportNames, String runTaskID)
	{
		this.startedTime = startedTime;
		this.engineStatus = engineStatus;
		this.submitter = submitter;
		this.taskID = taskID;
		this.taskClass = taskClass;
		this.launchType = launchType;
		this.catalog = catalog;
		this.report = report;
		this.paramFile = paramFile;
		this.publishType = publishType;
		this.taskName = taskName;
		this.reportNames = reportNames;
		this.runTaskID = runTaskID;
	}

	public Date getStartedTime()
	{
		return startedTime;
	}

	public String getEngineStatus()
	{
		return engineStatus;
	}

	public String getSubmitter()
	{
		return submitter;
	}

	public String getTaskID()
	{
		return taskID;
	}
	
	public String getTaskName()
	{
		return taskName;
	}

	public String getTaskClass()
	{
		return taskClass;
	}

	public int getLaunchType()
	{
		return launchType;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getReport()
	{
		return report;
	}

	public String getParamFile()
	{
		return paramFile;
	}

	public String getPublishType()
	{
		return publishType;
	}
	public String getTrigger()
	{
		return trigger;
	}
	public void setTrigger(String trigger)
	{
		this.trigger = trigger;
	}
	public String getLogicOfConditions()
	{
		return logicOfConditions;
	}
	public void setLogicOfConditions(String logic)
	{
		// The launch type is fixed at construction and logicOfConditions is assigned only here, so
		// a record with launch type 0 always reports null logic.
		if(0 == getLaunchType())
			return;
		this.logicOfConditions = logic;
	}
	public String toString()
	{
		// Appends the fields to Object's identity string, but leaves out taskName and reportNames
		// and prints taskClass under the label "taskType".
		return super.toString() +
				"[startedTime=" + startedTime +
				", runTaskID=" + runTaskID +
				", engineStatus=" + engineStatus +
				", submitter=" + submitter +
				", taskID=" + taskID +
				", taskType=" + taskClass +
				", launchType=" + launchType +
				", catalog=" + catalog +
				", report=" + report +
				", paramFile=" + paramFile +
				", publishType=" + publishType +
				", trigger=" + trigger +
				", logic=" + logicOfConditions + " ]";
	}
	public String getReportNames()
	{
		return reportNames;
	}
	
	public String getRunTaskID()
	{
		return runTaskID;
	}
}
