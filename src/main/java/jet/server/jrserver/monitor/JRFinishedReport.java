/*
 * Serializable value record for one finished report task: who launched it, what it ran, its inputs
 * and outputs, page count, failure reason and millisecond timestamps. The 20-argument constructor
 * sets every value the getters read. Two getters turn the task class and launch type into display
 * strings through APIUtil and CSUtil. The no-argument constructor keeps the defaults: launchType
 * and totalPageNumber -1, an empty paramValuesString, zero times, and null for the rest.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.api.monitor.FinishedReport;

/**
 * JRFinishedReport
 * 
 */
public class JRFinishedReport 
        implements FinishedReport, Serializable {
	

    /**
     * All fields keep their declared defaults.
     */
    public JRFinishedReport() {
		super();
	}

    /**
     * The Vectors are stored by reference, so later changes by the caller show through
     * getInputDirAndName and getResultFile.
     */
    public JRFinishedReport(String taskID,
                            String taskClass,
                            int    launchType,
                            String userID,
                            String remoteHost,
                            String catalog,
                            String report,
                            String paramFile,
                            String paramValuesString,
                            Vector inputDirAndName,
                            Vector resultFile,
                            int    totalPageNumber,
                            String reason,
                            long   submitTime,
                            long   startRunTime,
                            long   endTime,
                            long   waitTime,
                            String runName,
                            String runPort,
                            String publishType
    ) {
        this.taskID = taskID;
        this.taskClass = taskClass;
        this.launchType = launchType;
        this.userID = userID;
        this.remoteHost = remoteHost;
        this.catalog = catalog;
        this.report = report;
        this.paramFile = paramFile;
        this.paramValuesString = paramValuesString;
        this.inputDirAndName = inputDirAndName;
        this.resultFile = resultFile;
        this.totalPageNumber = totalPageNumber;
        this.reason = reason;
        this.submitTime = submitTime;
        this.startRunTime = startRunTime;
        this.endTime = endTime;
        // This is the value getWaitTimeInRun returns; JRCurrentMonitorStatistics sums it per
        // report.
        this.waitTime = waitTime;
        this.runName = runName;
        this.runPort = runPort;
        this.publishType = publishType;
    }

    public String getTaskID() {
        return taskID;
    }

    public String getTaskClass() {
        return taskClass;
    }

    /**
     * Returns null when taskClass is null or blank; otherwise returns the APIUtil display name, or
     * "run_view" when that name is null or blank.
     */
    public String getTaskClassToString() {
		String sRunName = null;
		if(taskClass!=null && taskClass.trim().length() >0){
			sRunName = APIUtil.getDisplayNameOfTask(taskClass);
			if (sRunName == null || sRunName.trim().length() < 1) {
				sRunName = "run_view";
			}
		}
		return sRunName;
    }

    public int getLaunchType() {
        return launchType;
    }

    public String getLaunchTypeToString() {
        Object subStrings = null;
        String sLaunchType = null; 
        // Positive launch types map through CSUtil.getLaunchTypeString; zero and negative values,
        // including the -1 default, read as CSUtil.TAG_INSTANT.
        if(this.launchType > 0) 
            sLaunchType = CSUtil.getLaunchTypeString(this.launchType);
        else
            sLaunchType = CSUtil.TAG_INSTANT;
        return sLaunchType;
    }

    public String getUserID() {
        return userID;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getReport() {
        return report;
    }

    public String getParamFile() {
        return paramFile;
    }

    public String getParamValuesString() {
        return paramValuesString;
    }

    public Vector getInputDirAndName() {
        return inputDirAndName;
    }

    public Vector getResultFile() {
        return resultFile;
    }

    public int getTotalPageNumber() {
        return totalPageNumber;
    }

    /**
     * JRCurrentMonitorStatistics counts a null or blank reason as a success.
     */
    public String getReason() {
        return reason;
    }
    /**
     * JRFinishedReportTable compares endTime with System.currentTimeMillis, so these times are
     * treated as epoch milliseconds.
     */
    public long getSubmitTime() {
        return submitTime;
    }
    public long getStartRunTime() {
        return startRunTime;
    }
    public long getEndTime() {
        return endTime;
    }
    public long getWaitTimeInRun() {
        return waitTime;
    }
	public String getRunName() {
		return runName;
	}
	public String getRunPort() {
		return runPort;
	}
	public String getPublishType() {
		return publishType;
	}
    
    /**
     * The output lists the stored values but leaves out runName and runPort.
     */
    public String toString() {
        return super.toString() + 
            "[;taskID =" + taskID + 
            ";taskClass =" + taskClass +
            ";launchType =" + launchType +
            ";userID =" + userID +
            ";remoteHost =" + remoteHost +
            ";catalog =" + catalog +
            ";report =" + report +
            ";paramFile =" + paramFile +
            ";paramValuesString =" + paramValuesString +
            ";inputDirAndName =" + inputDirAndName +
            ";resultFile =" + resultFile +
            ";totalPageNumber =" + totalPageNumber +
            ";reason =" + reason +
            ";submitTime =" + submitTime +
            ";startRunTime =" + startRunTime +
            ";endTime =" + endTime +
            ";waitTime =" + waitTime +
            ";publishType = " + publishType +
            "]";
    }

    private String taskID = null;
    private String taskClass = null;
    /**
     * -1 marks an unset type, which getLaunchTypeToString shows as instant.
     */
    private int launchType = -1;
    private String userID = null;
    private String remoteHost = null;
    private String catalog = null;
    private String report = null;
    private String paramFile = null;
    /**
     * Defaults to an empty string rather than null, unlike the other strings.
     */
    private String paramValuesString = "";
    private String whereCause = null;
    private Vector inputDirAndName = null;

    private int pageNumbers = 0;
    private Vector resultFile = null;
    private Vector reportParams = null;
    /**
     * -1 means unknown; the statistics add only positive page counts.
     */
    private int totalPageNumber = -1;
    private String reason = null;
    private long submitTime = 0;
    private long startRunTime = 0;
    private long endTime = 0;
    /**
     * Set from the constructor's waitTime argument and exposed as getWaitTimeInRun.
     */
    private long waitTime = 0;
    private String runName = null;
    private String runPort = null;
    private String publishType = null;

}
