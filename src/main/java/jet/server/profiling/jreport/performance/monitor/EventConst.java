/*
 * Holds shared constants for task events: a topic name, integer codes for the kinds of event, and
 * string keys that name task properties.
 */
package jet.server.profiling.jreport.performance.monitor;

public class EventConst {
    
    public static final String TASK_TOPIC = "TaskManager";
    
    /**
     * The single event kinds run from 0 to 3; ALL_TASK_TYPE is 4, one past the last of them, and
     * ALL_TYPE is a separate value of 8.
     */
    public static final int SUBMIT_TASK = 0;
    public static final int START_TASK = 1;
    public static final int FINISH_TASK = 2;
    public static final int FAILED_TASK = 3;
    public static final int ALL_TASK_TYPE = 4;
    
    public static final int ALL_TYPE = 8;
    
    /**
     * TASK_ID through FAILED_INFO spell exactly the field names used in JRTaskInfo.
     */
    public static final String TASK_ID = "taskID";
    public static final String RPT_NAME = "rptName";
    public static final String TASK_TYPE = "taskType";
    public static final String TASK_STATUS = "taskStatus";
    public static final String SERVER_NAME = "serverName";
    public static final String RUN_HOST = "runHost";
    public static final String RUN_PORT = "runPort";
    public static final String SUBMIT_TIME = "submitTime";
    public static final String START_TIME = "startTime";
    public static final String FINISH_TIME = "finishTime";
    public static final String RPT_PAGES = "rptPages";
    public static final String RPT_SOURCE = "rptSource";
    public static final String RST_FILE_NAME = "rstFileName";
    public static final String USER_NAME = "userName";
    public static final String REASON = "reason";

    public static final String ENGINE_INFO = "engineInfo";
    public static final String FAILED_INFO = "failedInfo";

    public static final String FIRST_SUBMIT_TIME = "firstSubmitTime";
    public static final String RUN_TIMES_NUMBER = "runTimesNumber";

}
