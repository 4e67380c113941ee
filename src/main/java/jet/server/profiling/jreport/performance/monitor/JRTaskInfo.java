/*
 * Describes one report task as it moves from submission through running to completion or failure,
 * holding its times, report, pages, result files, run location and status. Integer codes for type
 * and status index the label arrays Task_Type and Task_Status, so those getters return text, while
 * getTaskStatusIntValue gives the raw status. Times and counts start at -1 to mean not yet set,
 * which toString uses to decide what to print. getTotalPages derives a page total from the page
 * count and the result file list, and caches it.
 */
package jet.server.profiling.jreport.performance.monitor;

import java.io.Serializable;
import java.util.Date;
import java.util.StringTokenizer;

import jet.server.util.StringUtils;

public class JRTaskInfo implements Serializable, Cloneable{
    
    private static final long serialVersionUID = -6064495959078906661L;

    public static final int ON_DEMAND = 1;
    public static final int SCHEDULED = 2;
    public static final int BURSTING_MAIN = 3;
    public static final int BURSTING_SUB = 4;
    /**
     * Labels indexed by the type code; index 0 is empty and matches the default taskType of 0.
     */
    public static final String Task_Type[] = new String[]{"","On-Demand","Schedule","Bursting(main)","Bursting(sub)"};

    public static final int SUBMITED = 1;
    public static final int UNLAUNCH = 2;
    public static final int TASK_QUEUE = 3;
    public static final int RUNNING = 4;
    public static final int INIT_ENGINE = 5;
    public static final int LOAD_REPORT = 6;
    public static final int EXPORTING = 7;
    public static final int EXIT_ENGINE = 8;
    public static final int COMPLETED = 9;
    public static final int FAILED = 10;
    /**
     * Labels indexed by the status codes above, SUBMITED at 1 to FAILED at 10; index 0 is empty
     * for the default status of 0.
     */
    public static final String Task_Status[] = new String[]{"","Submited","Unlaunch","Task Queue","Running","Initializing Engine","Loading Report","Exporting","Exiting Engine","Completed","Failed"};

	private String taskID = null;
	private long submitTime = -1l;
	private long startTime = -1l;
	private long finishTime = -1l;
	private String rptName = null;
	private int rptPages = -1;
	private String rptSource = null;
	private String rstFileName = null;
	private int taskType = 0;
	private int taskStatus = 0;
	private String userName = null;
	private String serverName = null;
	private String runHost = null;
	private int runPort = -1;
	private String reason = null;
	private String engineInfo = null;
    private String failedInfo = null;
	private boolean isFailed = false;
	/**
	 * Cache for getTotalPages; any negative value means it must be computed again.
	 */
	private int totalPages = -1;
	
	/**
	 * Sets only the identity and submission fields; start and finish times, pages, port and status
	 * keep their unset defaults until the setters fill them.
	 */
	public JRTaskInfo(String taskID,String rptName,int taskType,String servername, long submittime, String catalog, String user){
		this.taskID = taskID;
		this.rptName = rptName;
		this.taskType = taskType;
		this.serverName = servername;
		this.submitTime = submittime;
		this.rptSource = catalog;
		this.userName = user;
	}

	public String getTaskID() {
		return taskID;
	}
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
	public long getSubmittedTime() {
		return submitTime;
	}
	public void setSubmittedTime(long submitTime) {
		this.submitTime = submitTime;
	}
	public long getStartedTime() {
		return startTime;
	}
	public void setStartedTime(long startTime) {
		this.startTime = startTime;
	}
	public long getFinishedTime() {
		return finishTime;
	}
	public void setFinishedTime(long finishTime) {
		this.finishTime = finishTime;
	}
	public String getReportName() {
		return rptName;
	}
	public void setReportName(String rptName) {
		this.rptName = rptName;
	}
	public int getReportPages() {
		return rptPages;
	}
	public void setReportPages(int pages) {
		this.rptPages = pages;
	}
	public String getReportSource() {
		return rptSource;
	}
	public void setReportSource(String rptSource) {
		this.rptSource = rptSource;
	}
	public String getResultFileName() {
		return rstFileName;
	}
	public void setResultFileName(String rstFileName){
		this.rstFileName = rstFileName;
	}
	/**
	 * Returns the label, not the code; a code outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getTaskType() {
        return Task_Type[taskType];
    }
	public void setTaskType(int taskType){
		this.taskType = taskType;
	}
	/**
	 * Same lookup as getTaskType but against Task_Status, so codes outside 0 to 10 throw.
	 */
	public String getTaskStatus() {
        return Task_Status[taskStatus];
    }
	public void setTaskStatus(int status){
		this.taskStatus = status;
	}
	public int getTaskStatusIntValue() {
        return this.taskStatus;
    }
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
    public String getRunServerName() {
        return serverName;
    }
    public void setRunServerName(String servername) {
        this.serverName = servername;
    }
	public String getRunHost() {
		return runHost;
	}
	public void setRunHost(String runHost) {
		this.runHost = runHost;
	}
	public int getRunPort() {
		return runPort;
	}
	public void setRunPort(int runPort) {
		this.runPort = runPort;
	}
	/**
	 * True if the flag was set, or if reason or failedInfo holds any non-whitespace text, so
	 * setting either of those counts as a failure even without setFailedToRun.
	 */
	public boolean isFailedToRun(){
		return isFailed | (reason != null && reason.trim().length() != 0) | (failedInfo != null && failedInfo.trim().length() != 0);
	}
	public void setFailedToRun(){
        this.isFailed = true;
    }
	public void setReason(String reason) {
        this.reason =reason;
    }
    
    public String getReason() {
        return reason;
    }
    public void setEngineInfo(String info) {
        this.engineInfo = info;
    }
    public String getEngineInfo() {
        return this.engineInfo;
    }

    public String getFailedInfo() {
        return failedInfo;
    }

    public void setFailedInfo(String failedInfo) {
        this.failedInfo = failedInfo;
    }
    /**
     * The result is cached once it is zero or more; while it is negative, for example when pages
     * are still -1, each call computes it again, and after caching any later change to pages or
     * file names is ignored.
     */
    public int getTotalPages(){
	    if(totalPages<0){
	        if (taskType == JRTaskInfo.ON_DEMAND){
	            totalPages = rptPages;
	        }else{
		        // Other task types count result files from the comma-separated rstFileName, which
		        // must not be null here; for example "a.pdf,b.pdf" with 5 pages gives 2 files and
		        // a total of 10.
		        int files = 0 ;
		        StringTokenizer sToken = new StringTokenizer(rstFileName,",");
		        // A '[' found after position 1 of the trimmed list adds one file, and the words
		        // File System or Versioning System in the list each take one away.
		        if(rstFileName.trim().lastIndexOf("[")>1) files += 1;
		        while(sToken.hasMoreTokens()){
			        files+=1;
			        sToken.nextToken();
			    }
		        if(rstFileName.indexOf("File System")>-1) files-=1;
		        if(rstFileName.indexOf("Versioning System")>-1) files-=1;
		        this.totalPages = rptPages * files;
	        }
	    }
	    return totalPages;
	}
	/**
	 * Compares every descriptive field except engineInfo, the failure flag and the cached total,
	 * and compares the type by its label rather than its code.
	 */
	public boolean equals(Object o){
		if(o==null || !(o instanceof JRTaskInfo))
			return false;
		JRTaskInfo info = (JRTaskInfo)o;
		return StringUtils.equals(info.getTaskID(),taskID) 
		        &&	StringUtils.equals(info.getReportName(), rptName)
				&&	Task_Type[taskType].equals(info.getTaskType())
				&&	StringUtils.equals(info.getRunServerName(), serverName)
				&&	StringUtils.equals(info.getRunHost(), runHost)
				&&	(info.getRunPort() == runPort)
				&&	(info.getSubmittedTime() == submitTime)
				&&	(info.getStartedTime() == startTime)
				&&	(info.getFinishedTime() == finishTime)
				&&	(info.getReportPages() == rptPages)
				&&	StringUtils.equals(info.getReportSource(),rptSource)
				&&	StringUtils.equals(info.getResultFileName(),rstFileName)
				&&	StringUtils.equals(info.getUserName(),userName)
				&&	StringUtils.equals(info.getReason(), reason)
                &&	StringUtils.equals(info.getFailedInfo(), failedInfo)
				&&	(info.getTaskStatusIntValue() == taskStatus);
	}
	/**
	 * Start details appear only once startTime is set, finish details only once finishTime is set,
	 * and failedInfo only when isFailedToRun is true.
	 */
	public String toString(){
	    StringBuffer sb = new StringBuffer();
	    sb.append("Task Info [");
	    sb.append("task ID:").append(taskID);
	    sb.append(";report name:").append(rptName);
	    sb.append(";task type:").append(taskType == JRTaskInfo.ON_DEMAND? "On-Demand":"Schedule");
	    sb.append(";server name:").append(serverName);
	    sb.append(";catalog:").append(rptSource);
	    sb.append(";user anme:").append(userName);
	    sb.append(";submit time:").append(new Date(submitTime));
	    sb.append(";task status:").append(getTaskStatus());
	    if(startTime!=-1l){
	        sb.append(";start time:").append(new Date(startTime));
	        sb.append(";run host:").append(runHost);
	        sb.append(";run port:").append(runPort);
	    }
	    if(finishTime!=-1l){
	        sb.append(";finish time:").append(new Date(finishTime));
	        sb.append(";result files:").append(rstFileName);
	        sb.append(";report pages:").append(rptPages);
	        sb.append(";reason:").append(reason);
	    }
	    if(isFailedToRun()){
	        sb.append(";failed info:").append(failedInfo);
	    }
	    sb.append("]");
	    return sb.toString();
	}
	
	/**
	 * Shallow copy through Object.clone; every field is a primitive or an immutable String, so the
	 * copy shares no mutable state with the original.
	 */
	public Object clone() {
	    try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return null;
	}
	
}
