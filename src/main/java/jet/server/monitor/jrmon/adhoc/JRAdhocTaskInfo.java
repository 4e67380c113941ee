/*
 * Holds the state of one adhoc report task: its ID, reports, target user, status, where it runs,
 * its timestamps, result files and failure details, as a serializable, cloneable object behind the
 * AdhocTaskInfo interface. The constructors form a chain that fills unset values with defaults and
 * ends in the full constructor, which replaces null report-name, DSO and result-file arrays with
 * empty arrays. Time, port and page fields use -1 to mean not set, and toString relies on that to
 * leave them out. Cloning goes through the copy constructor, which reads the source through its
 * getters and keeps its arrays by reference.
 */
package jet.server.monitor.jrmon.adhoc;

import java.io.Serializable;
import java.util.Date;

import jet.server.log.ServiceLogger;
import jet.server.monitor.api.adhoc.AdhocTaskInfo;

public class JRAdhocTaskInfo implements AdhocTaskInfo , AdhocConstants , Serializable , Cloneable{
    //This class represents the detail information of an Adhoc Report task

     private static final long serialVersionUID = 1494807308203970410L;

    //task ID and names of report to query/filter task information from
     private static final String SCHEDULE="Schedule";
     private String  taskID=null;
     private String  rptSet = null;
     private String[] rptNames=null;

    //target user name and status of task
     private String userName=null;
     /**
      * Index into TASK_STATUS_VALUES; getTaskStatus maps it to a string and falls back to the
      * first entry when it is out of range.
      */
     private int taskStatus=0;

    private String taskType=null;

    //showing information that where the task is running, host name and port
     private String runHost=null;
     /**
      * -1 means no port; toString prints the run host only when this is above 0 and runHost is
      * non-null.
      */
     private int runPort=-1;
    //destination server object names that the files are saved in
     private String[] dsoSets=null;

    //generated report
     private String[] rstFiles=null;
     /**
      * Pages per result file; -1 means unknown, and getTotalPages counts nothing unless this is
      * positive.
      */
     private int rptPages=-1;

    //reason that task failed
     private String reason=null;

    //timestamps of the task
     private long submitTime=-1;
     /**
      * startTime and completeTime, like submitTime, use -1 for not set; otherwise toString passes
      * them to java.util.Date, so they are milliseconds since the epoch.
      */
     private long startTime=-1;
     private long completeTime=-1;

    //detail information when the task failed
     private String failedInfo=null;
     /**
      * Only setFailedToRun sets this and nothing clears it; isFailedToRun also reports failure
      * when reason or failedInfo has text.
      */
     private boolean failedToRun = false;

    /**
     * Leaves every array null, unlike the other constructors; getReports guards against that, but
     * getDSOs and getResultFiles return null until their setters run.
     */
    public JRAdhocTaskInfo(){
    }

     public JRAdhocTaskInfo(String  taskID,String  rptSet,String[] rptNames,
                            String taskType,long submitTime,String[] dsoSets,
                            String userName)
    {
        // Delegates with status 0, then on through the chain to the full constructor with no run
        // host, port and start time -1, and no completion data.
        this(taskID,rptSet,rptNames,taskType,submitTime,dsoSets,userName,0);
    }

     public JRAdhocTaskInfo(String  taskID,String  rptSet,String[] rptNames,
                            String taskType,long submitTime,String[] dsoSets,
                            String userName,int taskStatus)
    {
        this(taskID,rptSet,rptNames,taskType,submitTime,dsoSets,userName,
             taskStatus,null,-1,-1);
    }

     public JRAdhocTaskInfo( String taskID,String userName,String taskType,
                            String runHost,int runPort,long submitTime,int status )
    {
        // Takes a run location but no report set, report names, DSOs or result files; the report
        // set ends up null and the arrays empty once the full constructor replaces the nulls.
        this(taskID,userName,taskType,runHost,runPort,submitTime,status,
             null,null,-1,null);
    }

     public JRAdhocTaskInfo(String  taskID,String  rptSet,String[] rptNames,
                            String taskType,long submitTime,String[] dsoSets,
                            String userName,int taskStatus,String runHost,
                            int runPort,long startTime)
    {
        this(taskID,rptSet,rptNames,taskType,submitTime,dsoSets,userName,taskStatus,
             runHost,runPort,startTime,-1,-1,null,null,null);
    }

     public JRAdhocTaskInfo( String taskID,String userName,String taskType,
                            String runHost,int runPort,long submitTime,int status,
                            String[] rptNames,String[] dsoSets,long startTime,
                            String[] rstFiles )
    {
        // The report set is always null on this path.
        this(taskID,null,rptNames,taskType,submitTime,dsoSets,userName,status,
             runHost,runPort,startTime,-1,-1,rstFiles,null,null);
    }

     public JRAdhocTaskInfo(String  taskID,String  rptSet,String[] rptNames,
                            String taskType,long submitTime,String[] dsoSets,
                            String userName,int taskStatus,String runHost,
                            int runPort,long startTime,long completeTime,
                            int rptPages,String[] rstFiles,String reason,
                            String failedInfo)
    {
        this.taskID=taskID;
        this.rptSet = rptSet;
        // Null arrays become empty so getReports and toString can loop without null checks;
        // non-null arrays are kept by reference, not copied.
        this.rptNames = rptNames == null ? new String[0] : rptNames;
        this.taskType=taskType;
        this.submitTime=submitTime;
        this.dsoSets=dsoSets == null ? new String[0] : dsoSets;
        this.userName=userName;
        this.taskStatus=taskStatus;
        this.runHost=runHost;
        this.runPort=runPort;
        this.startTime=startTime;
        this.completeTime=completeTime;
        this.rptPages=rptPages;
        this.rstFiles=rstFiles==null?new String[0]:rstFiles;
        this.reason=reason;
        this.failedInfo=failedInfo;
    }

     public JRAdhocTaskInfo(AdhocTaskInfo taskInfo)
    {
        // The source must be a JRAdhocTaskInfo, since its int status and failedToRun flag are read
        // after a cast; any other AdhocTaskInfo throws ClassCastException.
        this(taskInfo.getTaskID(),taskInfo.getReportSet(),taskInfo.getReports(),
             taskInfo.getTaskType(),taskInfo.getSubmittedTime(),taskInfo.getDSOs(),
             taskInfo.getUserName(),((JRAdhocTaskInfo)taskInfo).getTaskStatusIntValue(),
             taskInfo.getRunHost(),taskInfo.getRunPort(),taskInfo.getStartedTime(),
             taskInfo.getCompletedTime(),taskInfo.getReportPages(),
             taskInfo.getResultFiles(),taskInfo.getReason(),taskInfo.getFailedInfo());
        // Read from the field because isFailedToRun folds reason and failedInfo into its answer
        // and cannot give back the flag alone.
        this.failedToRun=((JRAdhocTaskInfo)taskInfo).failedToRun;
    }

//AdhocTaskInfo methods
    public String getTaskID()
    {
        return taskID;
    }

     public void setTaskID( String taskID )
    {
        this.taskID=taskID;
    }

     public String getReportSet()
    {
        return rptSet;
    }

     public void setReportSet( String rptSet )
    {
        this.rptSet=rptSet;
    }

     public String[] getReports()
    {
        return rptNames == null ? new String[0] : rptNames;
    }

     public void setReports( String[] rptNames )
    {
        this.rptNames = rptNames == null ? new String[0] : rptNames;
    }

     public String getUserName()
    {
        return userName;
    }

     public void setUserName( String userName )
    {
        this.userName=userName;
    }

     public String getTaskStatus()
    {
        // Example: a status of -1, or of TASK_STATUS_VALUES.length, is logged with its value and
        // reported as the first status string instead of throwing ArrayIndexOutOfBoundsException.
        if(taskStatus<0||taskStatus>=TASK_STATUS_VALUES.length){
            ServiceLogger.logEvent(6660026, String.valueOf(taskStatus), 6);
            return TASK_STATUS_VALUES[0];
        }
        return TASK_STATUS_VALUES[taskStatus];
    }

     public void setTaskStatus( int status )
    {
        this.taskStatus=status;
    }

     public int getTaskStatusIntValue()
    {
        return taskStatus;
    }

     public String getTaskType()
    {
        return SCHEDULE;
    }

     public void setTaskType( String taskType )
    {
        this.taskType=taskType;
    }

     public String getRunHost()
    {
        return runHost;
    }

     public void setRunHost( String runHost )
    {
        this.runHost=runHost;
    }

     public int getRunPort()
    {
        return runPort;
    }

     public void setRunPort( int runPort )
    {
        this.runPort=runPort;
    }

     public String[] getDSOs()
    {
        return dsoSets;
    }

     public void setDSOs( String[] dsoSets )
    {
        this.dsoSets = dsoSets == null ? new String[0] : dsoSets;
    }

     public String[] getResultFiles()
    {
        return rstFiles;
    }

     public void setResultFiles( String[] rstFiles )
    {
        this.rstFiles=rstFiles;
        this.rstFiles=rstFiles==null?new String[0]:rstFiles;
    }

     public int getReportPages()
    {
        return rptPages;
    }

     public void setReportPages( int rptPages )
    {
        this.rptPages=rptPages;
    }

     public String getReason()
    {
        return reason;
    }

     public void setReason( String reason )
    {
        this.reason=reason;
    }

     public long getSubmittedTime()
    {
        return submitTime;
    }

     public void setSubmittedTime( long submitTime )
    {
        this.submitTime=submitTime;
    }

     public long getStartedTime()
    {
        return startTime;
    }

     public void setStartedTime( long startTime )
    {
        this.startTime=startTime;
    }

     public long getCompletedTime()
    {
        return completeTime;
    }

     public void setCompletedTime( long completeTime )
    {
        this.completeTime=completeTime;
    }

     public boolean isFailedToRun()
    {
        // Every part is evaluated, since | does not short-circuit; a reason of only spaces trims
        // to empty and does not count, while any reason with text makes this true even if
        // setFailedToRun was never called.
        return failedToRun | (reason != null && reason.trim().length() != 0) |
            (failedInfo!=null && failedInfo.trim().length()!=0);
    }

    public void setFailedToRun()
    {
       failedToRun = true;
    }

     public String getFailedInfo()
    {
        return failedInfo;
    }

     public void setFailedInfo( String failedInfo )
    {
        this.failedInfo=failedInfo;
    }

    // pages of all result files of this task
    public int getTotalPages(){
        int iTotalPages = 0;
        // Treats every result file as having rptPages pages: 3 files at 4 pages give 12; a page
        // count of -1, or no files, gives 0.
        if( rptPages > 0 && rstFiles != null )
            iTotalPages += rstFiles.length * rptPages;
        return iTotalPages;
    }


     public Object clone()
    {
        // The clone shares the report, DSO and result-file arrays with this object.
        return new JRAdhocTaskInfo( this );
    }


     public String toString()
    {
        StringBuffer sb=new StringBuffer();
        // Optional parts are added only when set, so a null report set, empty arrays and -1 times
        // leave nothing in the text.
        sb.append("Adhoc Task Info [task ID:").append(taskID);
        if( rptSet != null )
        	sb.append(";report set:").append(rptSet);

        if( rptNames != null && rptNames.length > 0 )
        {
            sb.append(";reports:<");
            for(int i=0;i<rptNames.length;i++){
            	sb.append(rptNames[i]);
            	if(i<rptNames.length-1)
            	    sb.append(",");
            }
            sb.append(">");
        }

        if( dsoSets !=null && dsoSets.length >0 )
        {
            sb.append(";dsos:<");
            for(int i=0;i<dsoSets.length;i++){
            	sb.append(dsoSets[i]);
            	if(i<dsoSets.length-1)
            		sb.append(",");
            }
            sb.append(">");
        }

        sb.append(";user name:").append(userName);
        // Goes through getTaskStatus, so an out-of-range status is logged here as well.
        sb.append(";task status:").append(getTaskStatus());
        sb.append(";task type:").append(taskType);

        if (submitTime != -1 )
            sb.append(";submit time:").append(new Date(submitTime));
        if (startTime != -1 )
            sb.append(";start time:").append(new Date(startTime));
        if (runHost != null && runPort > 0 )
        {
            sb.append(";run host:").append(runHost);
            sb.append(";run port:").append(runPort);
        }
        if (completeTime != -1)
            sb.append(";completed time:").append(new Date(completeTime));
        if(rstFiles!=null&&rstFiles.length>0){
            sb.append(";result files:<");
            for(int i=0;i<rstFiles.length;i++){
            	sb.append(rstFiles[i]);
            	if(i<rstFiles.length-1)
            		sb.append(",");
            }
            sb.append(">");
        }
        if(rptPages>0) sb.append(">;report pages:").append(rptPages);

        if(reason!=null) sb.append(";reason:").append(reason);

        // failedInfo is printed only when it is non-null and the task counts as failed.
        if( isFailedToRun() ){
            if( failedInfo!=null ) sb.append(";failed info:").append(failedInfo);
        }

        sb.append("]");
        return sb.toString();
    }

}
