/*
 * Defines string attribute keys for adhoc task, engine and service info, plus integer status codes
 * for each kind and matching label arrays. Each label array is indexed by its status code, with an
 * empty string at index 0, so an unset status of 0 displays as blank.
 */
package jet.server.monitor.jrmon.adhoc;

public interface AdhocConstants {
	
	// Adhoc Task Info attribute name
	public static final String TASK_ID = "task_id";
	public static final String TASK_REPORT_SET = "task_report_set";
	public static final String TASK_USER_ID = "task_user_id";
	public static final String TASK_STATUS = "task_status";
	public static final String TASK_TYPE = "task_type";
	public static final String TASK_HOST_NAME = "task_host_name";
	public static final String TASK_PORT = "task_port";
	public static final String TASK_REPORTS = "task_reports";
	public static final String TASK_DSO = "task_dso";
	public static final String TASK_RESULT_FILES = "task_result_files";
	public static final String TASK_INIT_TIME    = "task_init_time";
	public static final String TASK_RUN_TIME     = "task_run_time";
	public static final String TASK_COMPLETE_TIME = "task_complete_time";
	public static final String TASK_RPT_PAGE     = "task_rpt_page";
	public static final String TASK_REASON = "task_reason";
	public static final String TASK_FAILED_INFO = "task_failed_info";
	
	// Adhoc Engine Info attribute name
	public static final String ENGINE_ID         = "engine_id";
	public static final String ENGINE_STATUS     = "engine_status";
	public static final String ENGINE_REPORTS    = "engine_reports";
	public static final String ENGINE_RUNNINT_REPORT = "engine_running_report";
	public static final String ENGINE_CREATE_TIME = "engine_create_time";
	public static final String ENGINE_RUN_TIME    = "engine_run_time";
	
	// Adhoc Service Info attribute name
	public static final String SERVICE_SESSION_ID = "service_session_id";
	public static final String SERVICE_USER_ID    = "service_user_id";
	public static final String SERVICE_ENGINES    = "service_engines";
	public static final String SERVICE_START_TIME = "service_start_time";
	public static final String SERVICE_LAST_ACCESS_TIME = "service_last_access_time";
    public static final String SERVICE_STATUS     = "service_status";
    public static final String SERVICE_REPORT_SETS = "service_report_sets";
    
    // Adhoc Task status values
	public static final int TASK_STATUS_INITING   = 1;
	public static final int TASK_STATUS_RUNNING   = 2;
	public static final int TASK_STATUS_COMPLETED = 3;
	public static final int TASK_STATUS_FAILED    = 4;
	/**
	 * Indexed by task status code, so TASK_STATUS_COMPLETED (3) maps to "Completed"; a new status
	 * needs a label appended at the matching index.
	 */
	public static final String TASK_STATUS_VALUES[] = {"", "Initing", "Running", "Completed", "Failed"};
	
	// Adhoc Engine status values
	public static final int ENGINE_STATUS_INITING      = 1;
	public static final int ENGINE_STATUS_QUERYING     = 2;
	public static final int ENGINE_STATUS_LAYOUTING    = 3;
	public static final int ENGINE_STATUS_EXPORTING    = 4;
	public static final int ENGINE_STATUS_COMPLETED    = 5;
	public static final int ENGINE_STATUS_FAILED       = 6;
	/**
	 * JRAdhocEngineInfo.getRunningStatus reads this array by code, so ENGINE_STATUS_LAYOUTING (3)
	 * shows as "Creating Report"; any code outside 0 to 6 falls back to the blank entry.
	 */
	public static final String ENGINE_STATUS_VALUES[]  = {"", "Initializing", "Processing Query", "Creating Report", "Exporting", "Accomplished", "Failed"};

	// Adhoc Service status values
	public static final int SERVICE_STATUS_RUNNING     = 1;
	public static final int SERVICE_STATUS_PAUSED      = 2;
	public static final int SERVICE_STATUS_WAITING     = 3;
	/**
	 * JRAdhocServiceInfo.getStatus reads this array by code, so SERVICE_STATUS_PAUSED (2) displays
	 * as "Pausing"; any code outside 0 to 3 falls back to the blank label.
	 */
	public static final String SERVICE_STATUS_VALUES[] = {"", "Running", "Pausing", "Waiting"};
		
	
}
