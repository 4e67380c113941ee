/*
 * Serializable value object describing one completed task run. Both full constructors replace null
 * strings with "" and a null completion time with the current time, so those getters never return
 * null; numeric and boolean fields pass through as given. toProperties flattens the record into
 * jrs.* keys, and getSuccessInfo lazily wraps the two format counters together with the publish
 * records. No constructor here sets trigger, logic or rptNames, so they keep their "" defaults
 * unless a subclass or same-package code assigns them.
 */
package jet.server.db;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.TaskSuccInfo;
import jet.server.api.CompletedTaskRecord;
import jet.server.api.TaskSuccessInfo;

public class CompletedTaskRecordImpl implements CompletedTaskRecord, Serializable {
    /**
     * No method here reads or writes id, so it stays at 0.
     */
    protected int id = 0;
    protected String taskID = "";
    protected String taskName = "";
    protected String catalogFile = "";
    protected String reportFile = "";
    protected String paramFile = "";
    protected String results = "";
    /**
     * For a no-arg instance this holds the moment the object was created.
     */
    protected Date completedTime = new Date();
    protected String submitter = "";
    protected boolean successful = false;
    protected String errorMessage = "";
    protected String taskClass = "";
    /**
     * Stays -1 when the no-arg constructor is used, and getVersionID then returns "-1".
     */
    protected int versionID = -1;
    protected String completedRecordID = "";
    protected int launchType = -1;
    protected String engineStatus = "";
    /**
     * Together with formatSuccessful, feeds TaskSuccInfo in getSuccessInfo and is written as a
     * decimal string by toProperties.
     */
    protected long formatExists = 0;
    protected long formatSuccessful = 0;
    protected boolean missed = false;
    protected String trigger = "";
    protected String logic = "";
    protected String rptNames = "";
    /**
     * Built on the first getSuccessInfo call; later changes to the counters or to publishRecords
     * are not reflected once it exists.
     */
    private JRTaskSuccessInfo taskSuccInfo = null;
    /**
     * Null after the no-arg constructor or the first full constructor; only the second full
     * constructor sets it.
     */
    protected Hashtable publishRecords = null;

	/**
	 * Leaves every field at its declared default.
	 */
	public CompletedTaskRecordImpl() {
    }

    /**
     * Leaves missed false and publishRecords null.
     */
    public CompletedTaskRecordImpl(String taskID, String catalogFile, String reportFile,
                                   String paramFile, String results, Date completedTime,
                                   String submitter, boolean successful, String errorMessage,
                                   String taskClass, int versionID, String completedRecordID,
                                   int launchType, String engineStatus,
                                   long formatExists, long formatSuccessful, String taskName) {
        this.taskID = ( taskID == null ) ? "" : taskID;
        this.catalogFile = ( catalogFile == null ) ? "" : catalogFile;
        this.reportFile = ( reportFile == null ) ? "" : reportFile;
        this.paramFile = ( paramFile == null ) ? "" : paramFile;
        this.results = ( results == null ) ? "" : results;
        // A null time becomes the moment of construction, and toProperties later writes that
        // moment as jrs.exe_date.
        this.completedTime = ( completedTime == null ) ? new Date() : completedTime;
        this.submitter = ( submitter == null ) ? "" : submitter;
        this.successful = successful;
        this.errorMessage = ( errorMessage == null ) ? "" : errorMessage;
        this.taskClass  = ( taskClass == null ) ? "" : taskClass;
        this.versionID = versionID;
        this.completedRecordID = ( completedRecordID == null ) ? "" : completedRecordID;
        this.launchType = launchType;
        this.engineStatus = ( engineStatus == null ) ? "" : engineStatus;
        this.formatExists = formatExists;
        this.formatSuccessful = formatSuccessful;
        this.taskName = ( taskName == null ) ? "" : taskName;
    }
    
    /**
     * Same normalization as the previous constructor; missed and publishRecords are stored as
     * given, and publishRecords may be null.
     */
    public CompletedTaskRecordImpl(String taskID, String catalogFile, String reportFile,
            String paramFile, String results, Date completedTime,
            String submitter, boolean successful, String errorMessage,
            String taskClass, int versionID, String completedRecordID,
            int launchType, String engineStatus,
            long formatExists, long formatSuccessful, String taskName, boolean missed, Hashtable publishRecords) {
       this.taskID = ( taskID == null ) ? "" : taskID;
       this.catalogFile = ( catalogFile == null ) ? "" : catalogFile;
       this.reportFile = ( reportFile == null ) ? "" : reportFile;
       this.paramFile = ( paramFile == null ) ? "" : paramFile;
       this.results = ( results == null ) ? "" : results;
       this.completedTime = ( completedTime == null ) ? new Date() : completedTime;
       this.submitter = ( submitter == null ) ? "" : submitter;
       this.successful = successful;
       this.errorMessage = ( errorMessage == null ) ? "" : errorMessage;
       this.taskClass  = ( taskClass == null ) ? "" : taskClass;
       this.versionID = versionID;
       this.completedRecordID = ( completedRecordID == null ) ? "" : completedRecordID;
       this.launchType = launchType;
       this.engineStatus = ( engineStatus == null ) ? "" : engineStatus;
       this.formatExists = formatExists;
       this.formatSuccessful = formatSuccessful;
       this.taskName = ( taskName == null ) ? "" : taskName;
       this.missed = missed;
       this.publishRecords = publishRecords;
   }

    public String getTaskID() {
        return this.taskID;
    }
    public String getTaskName() {
        return this.taskName;
    }

    public String getCatalogFile() {
        return this.catalogFile;
    }

    public String getReportFile() {
        return this.reportFile;
    }

    /**
     * A null field or the literal text "null" in any letter case, for example "NULL", yields "".
     */
    public String getParamFile() {
        if(paramFile != null && !paramFile.equalsIgnoreCase( "null"))
        {
            return paramFile;
        }
        return "";
    }

    public String getResults() {
        return this.results;
    }

    public Date getCompletedTime() {
        return this.completedTime;
    }

    public String getSubmitter() {
        return this.submitter;
    }

    public boolean isSuccessful() {
        return this.successful;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public String getTaskClass() {
        return taskClass;
    }

    /**
     * Returns the int as text, for example -1 becomes "-1".
     */
    public String getVersionID() {
        return String.valueOf(versionID);
    }

    public String getCompletedRecordID() {
        return this.completedRecordID;
    }

    public int getLaunchType() {
        return launchType;
    }

    public String getEngineStatus() {
        return engineStatus;
    }

    /**
     * The same cached instance is returned on every later call.
     */
    public TaskSuccessInfo getSuccessInfo() {
        if(taskSuccInfo == null){
            TaskSuccInfo info = new TaskSuccInfo(formatExists, formatSuccessful);
            taskSuccInfo = new JRTaskSuccessInfo(info, publishRecords);
        }
        return taskSuccInfo;
    }

    /**
     * Fills the given Properties, or a new one when null, and returns it; existing entries under
     * the same keys are overwritten.
     */
    public Properties toProperties(Properties props) {
        Properties pro = props == null ? new Properties() : props;
    	pro.put("jrs.task_id", taskID);
    	pro.put("jrs.schedule_name", taskName == null ? "" : taskName);
    	pro.put("jrs.catalog", (catalogFile == null) ? "" : catalogFile);
    	pro.put("jrs.report", (reportFile == null) ? "" : reportFile);
    	// jrs.report_names is written only when rptNames is non-null, whereas the other keys are
    	// always written.
    	if(rptNames != null)
    		pro.put("jrs.report_names", rptNames);
    	pro.put("jrs.param_file", (paramFile == null) ? "" : paramFile);
    	pro.put("jrs.result", results);
        // Creates a new SimpleDateFormat on each call, using the default time zone, and the
        // pattern appends the zone name.
        pro.put("jrs.exe_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z").format(completedTime));
        pro.put("jrs.uid",
                              submitter);
        pro.put("jrs.is_successful", String.valueOf(successful));
        pro.put("jrs.error", errorMessage);
        // If the display-name lookup throws, the raw class name is stored instead, so
        // jrs.task_class is always set.
        try {
        	pro.put("jrs.task_class", CustomTaskManager.getDisplayName(taskClass));
        } catch (Exception e) {
        	pro.put("jrs.task_class", taskClass);
        }
        pro.put("jrs.version_id", String.valueOf(versionID));
        pro.put("jrs.id", completedRecordID);
        // Stores the launch type as the text CSUtil derives from the int, not as the number.
        pro.put("jrs.launch_type", CSUtil.getLaunchTypeString(launchType));
        pro.put("jrs.engine_message", engineStatus);
        pro.put("jrs.format_exists_col", String.valueOf(formatExists));
        pro.put("jrs.format_successful_col", String.valueOf(formatSuccessful));
        pro.setProperty("jrs.triggers", this.getTrigger());
        pro.setProperty("jrs.triggers.logic", this.getLogicOfConditions());
        
        return pro;
    }

	public boolean isMissed() {
		return missed;
	}

	public String getTrigger() {
		return trigger;
	}

	public String getLogicOfConditions() {
		return logic;
	}
	
	public String getReportNames()
	{
		return rptNames;
	}

}
