/*
 * Holds one serializable run of a scheduled task as stored in the shared running-tasks map:
 * schedule and run ids taken from the task properties, the assigned member id, status, a run count
 * and the start time. getActiveTaskRecord builds a JRActiveTaskRecord view from these once and
 * caches it until the parameter file changes.
 */
package jet.server.jrc;

import java.io.Serializable;
import java.sql.Date;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.jrserver.JRActiveTaskRecord;
import jet.server.schedule.jrtasks.JRTUtil;

class JRTaskRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskID;
	private String runTaskID;
	/**
	 * Cluster member id chosen by JRScheduleTaskManager.assignMember; it decides which node runs
	 * or stops this run.
	 */
	private int member;
	private TaskStatus status = TaskStatus.RUNNING;
	private String paramFile;
	private int runTimes = 0;
	private Properties taskProp;
	private long startedTime;
	/**
	 * Transient, so a copy received from another node starts without it and builds a new one on
	 * first use.
	 */
	private transient JRActiveTaskRecord activeTaskRecord;
	
	public static enum TaskStatus {
		WAITTING, RUNNING, FINISHED;
		private TaskStatus(){}
	}
	
	/**
	 * Both ids are read once here, so later changes through setTaskProp do not update them; the
	 * start time is also fixed here and survives reruns.
	 */
	public JRTaskRecord(Properties taskProp) {
		this.taskProp = taskProp;
		this.runTaskID = taskProp.getProperty("jrs.run_task_id");
		this.taskID = taskProp.getProperty("jrs.task_id");
		this.startedTime = System.currentTimeMillis();
	}
	
	public String toString() {
		return 
			getClass().getSimpleName() + 
			"[" + 
			this.taskID + "(" + this.runTaskID + ")" +
			", status=" + this.status + 
			", runTimes=" + this.runTimes + 
			", member=" + this.member + "]";
	}
	
	public void setRunTaskID(String id) {
		this.runTaskID = id;
	}
	
	public String getRunTaskID() {
		return this.runTaskID;
	}
	
	public void setTaskID(String id) {
		this.taskID = id;
	}
	
	public String getTaskID() {
		return this.taskID;
	}
	
	public void setMember(int member) {
		this.member = member;
	}
	
	public int getMember() {
		return this.member;
	}
	
	public TaskStatus getStatus() {
		return this.status;
	}
	
	public void setStatus(TaskStatus status) {
		this.status = status;
	}
	
	public void incRunTimes() {
		this.runTimes += 1;
	}
	
	public int getRunTimes() {
		return this.runTimes;
	}
	
	public boolean isRunning() {
		return this.status == TaskStatus.RUNNING;
	}
	
	public String getUid() {
		return this.taskProp.getProperty("jrs.uid");
	}
	
	public Properties getTaskProp() {
		return this.taskProp;
	}
	
	public void setTaskProp(Properties prop) {
		this.taskProp = prop;
	}
	
	public Object getTaskProperty(String name) {
		return this.taskProp.get(name);
	}
	
	public void setParamFile(String paramFile) {
		// Cleared so the next getActiveTaskRecord rebuilds the view with the new parameter file.
		this.activeTaskRecord = null;
		this.paramFile = paramFile;
	}
	
	public JRActiveTaskRecord getActiveTaskRecord() {
		if(activeTaskRecord == null) {
			activeTaskRecord = new JRActiveTaskRecord(
				new Date(startedTime),
				"",
				this.taskProp.getProperty("jrs.uid"),
				this.taskID,
				this.taskProp.getProperty("jrs.task_class"),
				CSUtil.parseInt(this.taskProp.getProperty("jrs.launch_type"), 0),
				this.taskProp.getProperty("jrs.catalog"),
				this.taskProp.getProperty("jrs.report"),
				this.paramFile,
				"",
				this.taskProp.getProperty("jrs.schedule_name"),
				JRTUtil.parseSheetDisplayNames(this.taskProp),
				this.runTaskID
			);
		}
		return activeTaskRecord;
	}
}
