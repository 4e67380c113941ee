/*
 * Holds the record of one report task (ids, times, report and result details, run location,
 * status, failure text, report sources and parameters) and turns its integer type and status codes
 * into display labels through the two label arrays. Constructors chain from fewest to most
 * arguments, filling unset times and ports with -1, and the copy constructor also serves clone().
 * getTotalPages derives a page count once and caches it, isFailedToRun combines an explicit flag
 * with the reason and failure texts, and equals compares field by field.
 */
package jet.server.monitor.jrmon.task;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import jet.server.monitor.api.task.TaskInfo;
import jet.server.util.StringUtils;

public class JRTaskInfo implements TaskInfo, Serializable, Cloneable
{
    private static final long serialVersionUID = -3131623626156526947L;

    // constants for task type
    public static final int ON_DEMAND = 1;
    public static final int SCHEDULED = 2;
    public static final int BURSTING_MAIN = 3;
    public static final int BURSTING_SUB = 4;
    public static final int DHTML = 5;
    public static final int JREPORT_STUDIO = 6;
    public static final int DASHBOARD = 7;
    /**
     * Labels are looked up with the type code as the index, so slot 0 is the empty label for the
     * default type 0, and a code outside 0 to 7 makes getTaskType throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] Task_Type = { "", "On-Demand",
            "Schedule", "Bursting(main)", "Bursting(sub)",  "DHTML", "JReport Studio", "Dashboard" };

    // constants for task status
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
     * Indexed by the status code like Task_Type: the default status 0 reads as the empty label,
     * and codes 1 to 10 map to the labels in order, e.g. 9 gives "Completed".
     */
    public static final String[] Task_Status = { "", "Submited", "Unlaunch",
            "Task Queue", "Running", "Initializing Engine", "Loading Report", "Exporting",
            "Exiting Engine", "Completed", "Failed" };

    private String taskID = null;
    /**
     * Times are epoch milliseconds, since toString wraps them in Date, with -1 meaning not yet
     * set.
     */
    private long submitTime = -1; // task submit time
    private long startTime = -1; // task start time
    private long finishTime = -1; //task finish time
    private String rptName = null; // report name
    private int rptPages = -1; // report pages
    private String rptSource = null;
    private String rstFileName = null;
    private int taskType = 0; //task type, it should be one of constants defined above
    private int taskStatus = 0;
    private String userName = null;
    private String serverName = null;
    private String runHost = null; // report run host
    private int runPort = -1; // report run port
    private String reason = null;
    private String engineInfo = null;
    private String failedInfo = null;
    private boolean isFailed = false;
    /**
     * Cache for getTotalPages; -1 means not computed, and it stays uncomputed while the derived
     * value is negative.
     */
    private int totalPages = -1;
    private List rptSources = new LinkedList();
    private Map parameters = new Hashtable();

    public JRTaskInfo() {}

    /**
     * Submission-time form: run host is null, and run port and start time are -1, with the chained
     * constructor filling the rest.
     */
    public JRTaskInfo( String taskID, String rptName, int taskType,
            String serverName, long submitTime, String rptSource, String userName )
    {
        this( taskID, rptName, taskType, serverName, null, -1, submitTime, -1, rptSource, userName );
    }

    public JRTaskInfo( String taskID, String rptName, int taskType, String serverName,
                       String runHost, int runPort, long submitTime, long startTime, String rptSource, String userName )
    {
        // Fills finish time -1, report pages 0, and a null result file, reason and engine info;
        // status stays 0 and the source list and parameter map are the fresh empty ones from the
        // field initializers.
        this( taskID, rptName, taskType, serverName, runHost, runPort, submitTime, startTime, -1, 0,
                rptSource, null, userName, null, null );
    }

    public JRTaskInfo( String taskID, String rptName, int taskType, String serverName,
            String runHost, int runPort, long submitTime, long startTime,
            long finishTime, int rptPages, String rptSource,
            String rstFileName, String userName, String reason, String engineInfo )
    {
        this.taskID = taskID;
        this.rptName = rptName;
        this.taskType = taskType;
        this.serverName = serverName;
        this.runHost = runHost;
        this.runPort = runPort;
        this.submitTime = submitTime;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.rptPages = rptPages;
        this.rptSource = rptSource;
        this.rstFileName = rstFileName;
        this.userName = userName;
        this.reason = reason;
        this.engineInfo = engineInfo;
    }

    /**
     * Unlike the shorter constructors, this one stores the given list and map objects themselves,
     * so the caller's collections become this task's report sources and parameters.
     */
    public JRTaskInfo( String taskID, String rptName, int taskType, String serverName,
            String runHost, int runPort, long submitTime, long startTime, long finishTime,
            int rptPages, String rptSource, String rstFileName, String userName, String reason, String engineInfo,
            int taskStatus, String failedInfo, List rptSources, Map parameters )
    {
        this.taskID = taskID;
        this.rptName = rptName;
        this.taskType = taskType;
        this.serverName = serverName;
        this.runHost = runHost;
        this.runPort = runPort;
        this.submitTime = submitTime;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.rptPages = rptPages;
        this.rptSource = rptSource;
        this.rstFileName = rstFileName;
        this.userName = userName;
        this.reason = reason;
        this.engineInfo = engineInfo;
        this.taskStatus = taskStatus;
        this.failedInfo = failedInfo;
        this.rptSources = rptSources;
        this.parameters = parameters;
    }

    /**
     * other must be a JRTaskInfo because it is cast for the type, status, engine info, sources and
     * parameters; the source list and parameter map are passed as references, so the copy shares
     * them with other.
     */
    public JRTaskInfo( TaskInfo other )
    {
        this( other.getTaskID(), other.getReportName(), (( JRTaskInfo )other).getTaskTypeIntValue(), other.getRunServerName(),
                other.getRunHost(), other.getRunPort(), other.getSubmittedTime(), other.getStartedTime(),
                other.getFinishedTime(), other.getReportPages(), other.getReportSource(), other.getResultFileName(),
                other.getUserName(), other.getReason(), (( JRTaskInfo )other).getEngineInfo(),
                (( JRTaskInfo )other).getTaskStatusIntValue(), other.getFailedInfo(),
                (( JRTaskInfo )other).getReportSources(), (( JRTaskInfo )other).getParameters() );
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID( String taskID ) {
        this.taskID = taskID;
    }

    public long getSubmittedTime() {
        return this.submitTime;
    }

    public void setSubmittedTime( long submitTime )
    {
        this.submitTime = submitTime;
    }

    public long getStartedTime() {
        return this.startTime;
    }

    public void setStartedTime( long startTime )
    {
        this.startTime = startTime;
    }

    public long getFinishedTime() {
        return this.finishTime;
    }

    public void setFinishedTime( long finishTime )
    {
        this.finishTime = finishTime;
    }

    public String getReportName() {
        return this.rptName;
    }

    public void setReportName( String rptName )
    {
        this.rptName = rptName;
    }

    public int getReportPages() {
        return this.rptPages;
    }

    public void setReportPages( int rptPages )
    {
        this.rptPages = rptPages;
    }

    public String getReportSource() {
        return this.rptSource;
    }

    public void setReportSource( String rptSource )
    {
        this.rptSource = rptSource;
    }

    public String getResultFileName() {
        return this.rstFileName;
    }

    public void setResultFileName( String rstFileName )
    {
        this.rstFileName = rstFileName;
    }

    public String getTaskType()
    {
        return Task_Type[taskType];
    }

    public int getTaskTypeIntValue()
    {
        return taskType;
    }

    public void setTaskType( int taskType )
    {
        this.taskType = taskType;
    }

    public String getTaskStatus()
    {
        return Task_Status[taskStatus];
    }

    public void setTaskStatus( int taskStatus )
    {
        this.taskStatus = taskStatus;
    }

    public int getTaskStatusIntValue()
    {
        return this.taskStatus;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName( String userName )
    {
        this.userName = userName;
    }

    public String getRunServerName() {
        return serverName;
    }

    public void setRunServerName( String serverName )
    {
        this.serverName = serverName;
    }

    public String getRunHost() {
        return runHost;
    }

    public void setRunHost( String runHost )
    {
        this.runHost = runHost;
    }

    public int getRunPort() {
        return runPort;
    }

    public void setRunPort( int runPort )
    {
        this.runPort = runPort;
    }

    public boolean isFailedToRun()
    {
        // True when setFailedToRun was called or reason or failedInfo holds any non-whitespace
        // text; a reason of "  " alone still gives false.
        return isFailed | (( reason != null ) && ( reason.trim().length() != 0 ))
                | ( ( failedInfo != null ) && ( failedInfo.trim().length() != 0 ) );
    }

    public void setFailedToRun()
    {
        isFailed = true;
    }

    public void setReason( String reason )
    {
        this.reason = reason;
    }

    public String getReason()
    {
        return reason;
    }

    public void setEngineInfo( String engineInfo )
    {
        this.engineInfo = engineInfo;
    }

    public String getEngineInfo()
    {
        return engineInfo;
    }

    public String getFailedInfo()
    {
        return failedInfo;
    }

    public void setFailedInfo( String failedInfo )
    {
        this.failedInfo = failedInfo;
    }

    public int getTotalPages()
    {
        // Computed only on the first call that yields a non-negative value, so later changes to
        // the page count or result file name are not reflected afterwards.
        if( totalPages < 0 )
        {
            if( taskType == ON_DEMAND )
            {
                totalPages = rptPages;
            }
            else
            {
                // Non-on-demand tasks treat the result file name as a comma-separated list and
                // count one per piece.
                StringTokenizer tokenizer = new StringTokenizer( rstFileName, "," );
                // One extra is counted when the last "[" in the trimmed name sits beyond index 1.
                int count = (rstFileName.trim().lastIndexOf("[") > 1) ? 1 : 0;
                while( tokenizer.hasMoreTokens() )
                {
                    count++;
                    tokenizer.nextToken();
                }
                // One is subtracted for each of "File System" and "Versioning System" found in the
                // name; e.g. "a.pdf,b.html" with 5 report pages gives 2 × 5 = 10.
                if( rstFileName.indexOf( "File System" ) > -1 )
                    count--;
                if( rstFileName.indexOf( "Versioning System" ) > -1 )
                    count--;
                totalPages = rptPages * count;
            }
        }
        return totalPages;
    }

    public boolean equals( Object other )
    {
        // Any TaskInfo passes this check, but the status comparison casts it to JRTaskInfo. Text
        // fields go through StringUtils.equals, the type is compared by its label, and times, port
        // and pages by value; engine info, the failure flag, report sources and parameters are not
        // compared.
        if( (other != null) && (other instanceof TaskInfo) )
        {
            TaskInfo o = ( TaskInfo )other;
            return ( StringUtils.equals( o.getTaskID(), taskID ) && StringUtils.equals( o.getReportName(), rptName )
            && Task_Type[taskType].equals( o.getTaskType() ) && StringUtils.equals( o.getRunServerName(), serverName )
            && StringUtils.equals( o.getRunHost(), runHost ) && ( o.getRunPort() == runPort )
            && ( o.getSubmittedTime() == submitTime ) && ( o.getStartedTime() == startTime )
            && ( o.getFinishedTime() == finishTime ) && ( o.getReportPages() == rptPages )
            && StringUtils.equals( o.getReportSource(), rptSource )
            && StringUtils.equals( o.getResultFileName(), rstFileName )
            && StringUtils.equals( o.getUserName(), userName )
            && StringUtils.equals( o.getReason(), reason )
            && StringUtils.equals( o.getFailedInfo(), failedInfo )
            && (( JRTaskInfo )o).getTaskStatusIntValue() == taskStatus );
        }
        return false;
    }

    public String toString()
    {
        StringBuffer rs = new StringBuffer();
        rs.append( "Task Info [" ).append( "task ID:" ).append( taskID )
                .append( ";report name:" ).append( rptName )
                .append( ";task type:" ).append( taskType == ON_DEMAND ? "On-Demand" : "Schedule" )
                .append( ";server name:" ).append( serverName )
                .append( ";catalog:" ).append( rptSource )
                .append( ";user anme:" ).append( userName )
                .append( ";submit time:" ).append(new Date(submitTime ) )
                .append( ";task status:" ).append( getTaskStatus() );
        // The start section, with run host and port, appears only once startTime differs from its
        // -1 default, and the finish section likewise depends on finishTime.
        if ( startTime != -1 )
        {
            rs.append( ";start time:" ).append(new Date(startTime ) )
              .append( ";run host:" ).append( runHost )
              .append( ";run port:" ).append( runPort );
        }
        if ( finishTime != -1 )
        {
            rs.append( ";finish time:" ).append(new Date(finishTime ) )
                .append( ";result files:" ).append( rstFileName )
                .append( ";report pages:" ).append( rptPages )
                .append( ";reason:" ).append( reason );
         }
        // Appended whenever isFailedToRun is true, which includes a non-blank reason even when
        // failedInfo is null.
        if ( isFailedToRun() )
        {
            rs.append( ";failed info:" ).append( failedInfo );
        }
        rs.append( "]" );
        return rs.toString();
    }

    public Object clone()
    {
        // Goes through the copy constructor, so the clone shares the source list and parameter map
        // with this object.
        return new JRTaskInfo( this );
    }

    /**
     * Merges rather than replaces: each entry of parms is put into the current parameter map,
     * overwriting equal keys and keeping the rest. Keys and values must be Strings or the casts
     * throw ClassCastException, and with the default Hashtable a null value makes put throw
     * NullPointerException.
     */
    public void setParameters(Map parms)
    {
        Set keys = parms.keySet();
        for(Iterator it=keys.iterator(); it.hasNext();)
        {
            String key = (String)it.next();
            String value = (String)parms.get(key);
            parameters.put(key, value);
        }
    }

    /**
     * Returns the live map, so changes made by the caller show in this task.
     */
    public Map getParameters()
    {
        return parameters;
    }

    public List getReportSources()
    {
        return rptSources;
    }

    /**
     * Skips a source already present by equals, so the list holds each source once as long as only
     * this method adds to it.
     */
    public void addReportSource( String reportSource )
    {
        if ( !rptSources.contains( reportSource ) )
            rptSources.add( reportSource );
    }
}
