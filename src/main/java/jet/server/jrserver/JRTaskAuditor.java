/*
 * Records report task lifecycle events for auditing. Each lifecycle call builds a Properties
 * payload and posts it to the server event queue under the TaskAuditor topic. The query methods
 * read stored audit rows through a TaskAuditTable bound to a per-realm Derby profile database,
 * which the constructor prepares. Two tables keyed by task ID carry state between calls:
 * pendingTasks keeps submissions of types 5 to 7 for the statistic recorder, and taskContexts
 * keeps DHTML timing maps posted under the TaskContext topic. Timing needs taskSubmitted first and
 * a start call before a finish, and setTaskReport must precede setTaskCatalog for a pending task
 * to reach the recorder.
 */
package jet.server.jrserver;

import java.io.File;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.profiling.TaskAuditor;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.jrc.TaskStatisticRecorder;
import jet.server.log.ServiceLogger;
import jet.server.profiling.jreport.TaskAuditTable;
import jet.server.schedule.SchdTools;

public class JRTaskAuditor implements TaskAuditor
{
	/**
	 * task type is on demand
	 * @see #taskSubmitted(String, int, long, String, Map)
	 */
	public static final int ON_DEMAND = 1;

	/**
	 * task type is scheduled
	 * @see #taskSubmitted(String, int, long, String, Map)
	 */
	public static final int SCHEDULED = 2;

	/**
	 * task type is main for bursting
	 * @see #taskSubmitted(String, int, long, String, Map)
	 */
	public static final int BURSTING_MAIN = 3;
	/**
	 * task type is sub task for bursting
	 * @see #taskSubmitted(String, int, long, String, Map)
	 */
	public static final int BURSTING_SUB = 4;
	/**
	 * task type is DHTML
	 * @see #taskSubmitted(String, int, long, String, Map)
	 */
	public static final int DHTML = 5;
	/**
	 * task type is JReport Studio
	 * @see #taskSubmitted(String, int, long, String, Map)
	 */
	public static final int JREPORT_STUDIO = 6;
	/**
	 * task type is dashboard
	 * @see #taskSubmitted(String, int, long, String, Map)
	 */
	public static final int DASHBOARD = 7;
	
	/**
	 * task type is VA
	 * @see #taskSubmitted(String, int, long, String, Map)
	 */
	public static final int VA = 8;
	/**
	 * task auditing event topic.
	 * @see #postEventToQueue(int, Properties)
	 */
	public static final String TASK_TOPIC = "TaskAuditor";

	/**
	 * the property indicates the type of a task auditing request.
	 * 
	 * @see #TASK_TOPIC
	 */
	public static final String TOPIC_TYPE = "TopicType";
	/** task submitted */
	public static final int SUBMIT_TASK = 0;
	/** task started */
	public static final int START_TASK = 1;
	/** task finished */
	public static final int FINISH_TASK = 2;
	/** task failed */
	public static final int FAILED_TASK = 3;
	/** set report name */
	public static final int SET_REPORT = 5;
	/** set task catalog */
	public static final int SET_CATALOG = 6;
	/** add task catalog */
	public static final int ADD_CATALOG = 7;
	/** task parameter */
	public static final int SET_PARAMETERS = 8;
	/**
	 * Topic types for interactive parameter edits; the two refresh types bracket a parameter
	 * refresh, and the finish one also re-posts the DHTML timing context.
	 */
	public static final int CHANGE_PARAMETERS = 9;
	public static final int START_REFRESH_PARAMETERS = 10;
	public static final int FINISH_REFRESH_PARAMETERS = 11;

	/** task is submited */
	public static final int SUBMITED = 1;
	/** task didn't launched */
	public static final int UNLAUNCH = 2;
	/** task is queued */
	public static final int TASK_QUEUE = 3;
	/** task is running */
	public static final int RUNNING = 4;
	/** engine is initing */
	public static final int INIT_ENGINE = 5;
	/** loading report */
	public static final int LOAD_REPORT = 6;
	/** exporting report */
	public static final int EXPORTING = 7;
	/** engine is exited */
	public static final int EXIT_ENGINE = 8;
	/** task is completed */
	public static final int COMPLETED = 9;
	/** task failed */
	public static final int FAILED = 10;

	/**
	 * Submitted tasks of types DHTML, JREPORT_STUDIO and DASHBOARD (5 to 7), keyed by task ID. An
	 * entry is dropped by setTaskCatalog when it has no report name, and by the three-argument
	 * taskFinished otherwise.
	 */
	private Hashtable pendingTasks = new Hashtable();
	// timing context of DHTML tasks, posted under the "TaskContext" topic
	private Hashtable taskContexts = new Hashtable();

	// table's column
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

	/**
	 * Sent as a string in event payloads, but stored as an Integer object in a pendingTasks entry
	 * by taskFinished.
	 */
	public static final String RPT_PAGES = "rptPages";

	public static final String RPT_SOURCE = "rptSource";

	public static final String RST_FILE_NAME = "rstFileName";

	public static final String USER_NAME = "userName";

	public static final String REASON = "reason";

	public static final String ENGINE_INFO = "engineInfo";

	public static final String FAILED_INFO = "failedInfo";
	
	public static final String FIRST_SUBMIT_TIME = "firstSubmitTime";

	public static final String RUN_TIMES_NUMBER = "runTimesNumber";

	public static final String PARAMETER = "parameter";
	
	public static final String CHANGE_TIME = "changeTime";

	/**
	 * Stays null when opening the profile database fails in the constructor, since that
	 * SQLException is only logged.
	 */
	private TaskAuditTable taskAuditTable = null;

	/**
	 * Receives pending tasks from setTaskCatalog and page counts from the three-argument
	 * taskFinished.
	 */
	private TaskStatisticRecorder statisticRecorder = null;

	/**
	 * Builds the "profile" Derby client database for a workspace and appends it to that workspace;
	 * the caller saves the workspace configuration afterwards.
	 */
	private Database createProfileDatabase(Workspace ws) {
		// This value survives only if loading the properties file throws before the port is read;
		// otherwise the file's port or the 1527 fallback replaces it.
		int port = 8886;
		ExProperties properties = new ExProperties();
		try {
			properties.load(ServerEnv.homePath + "derby"
					+ File.separator + "derby.properties");
			port = properties.getProperty("derby.drda.portNumber", 1527);
		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
		
		Database db = new DatabaseImpl(ws, "profile");
		db.setProperty("driver", "org.apache.derby.jdbc.ClientDriver");
		db.setProperty("user", "APP");
		db.setProperty("password", "APP");
		db.setProperty("auto-start-derbyservice", "true");
		StringBuffer buffer = new StringBuffer();
		buffer.append("jdbc:derby://localhost:").append(port)
				.append("/profilingtable.").append(ws.getName())
				.append(";create=true");
		db.setProperty("url", buffer.substring(0));
		((WorkspaceImpl) ws).append(db);
		return db;
	}

	/**
	 * Finds or creates the active realm's workspace and its "profile" database, saving the
	 * configuration whenever something new was created. It then opens the database and binds the
	 * audit table.
	 */
	public JRTaskAuditor(TaskStatisticRecorder recorder) throws SQLException {
		this.statisticRecorder = recorder;
		Database db = null;
		String activeRealmName = ServerEnv.getActiveRealm();
		Workspace ws = WorkspaceManager.getInstance()
				.workspaces(activeRealmName);
		// A missing workspace is created with its database before being registered, so the saved
		// configuration includes both.
		if (ws == null) {
			WorkspaceImpl newWs = new WorkspaceImpl(activeRealmName);
			db = createProfileDatabase(newWs);
			WorkspaceManager.getInstance().append(newWs);
			WorkspaceManager.getInstance().saveConfig();
		} else {
			db = ws.databases("profile");
			if (db == null) {
				db = createProfileDatabase(ws);
				WorkspaceManager.getInstance().saveConfig();
			}
		}

		// A failure here is logged and not rethrown, so construction succeeds with taskAuditTable
		// left null.
		try {
			((DatabaseImpl) db).open();
			taskAuditTable = TaskAuditTable.getInstance(db);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
	}

	public String generateTaskID() {
		return SchdTools.getIdBase();
	}

	/**
	 * Properties is a Hashtable, so a null userName or params makes put throw; taskID and the
	 * numeric fields are stored as strings.
	 */
	public void taskSubmitted(String taskID, int taskType, long submitRunTime,
			String userName, Map params) {

		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		p.put(TASK_TYPE, String.valueOf(taskType));
		p.put(USER_NAME, userName);
		p.put(TASK_STATUS, String.valueOf(SUBMITED));
		p.put(SUBMIT_TIME, String.valueOf(submitRunTime));
		p.put(PARAMETER, params);
		p.put(TOPIC_TYPE, String.valueOf(SUBMIT_TASK));
		// Types 5 to 7 are kept for statistics. For example, type 6 goes only to pendingTasks,
		// type 5 also gets a timing context, and type 8 gets neither.
		if (DHTML <= taskType && taskType <= DASHBOARD)
			pendingTasks.put(taskID, p);
		// The DHTML timing map starts with zeroed counters. Its submit stamp is taken from the
		// wall clock rather than submitRunTime, because the later timing calls subtract wall-clock
		// values.
		if (DHTML == taskType) {
			Properties addProperties = new Properties();
			addProperties.put("VS_rpt_name", "");
			addProperties.put("VI_tsk_type", new Integer(0));
			addProperties.put("TS_tsk_submit", System.currentTimeMillis());
			addProperties.put("TC_eng_load", new Long(0));
			addProperties.put("TC_eng_export", new Long(0));
			addProperties.put("TC_eng_other", new Long(0));
			addProperties.put("TC_tsk_other", new Long(0));
			addProperties.put("NC_rpt_pages", new Long(0));
			addProperties.put("NC_rpt_formats", new Long(1));
			addProperties.put("NC_eng_concurrent", new Long(0));
			addProperties.put("NC_que_length", new Long(0));
			addProperties.put("Task_type", "DHTML");
			addProperties.put("TaskID", taskID);
			taskContexts.put(taskID, addProperties);
		}

		// Frame 0 is this method, so frame 1 is the caller, whose class name is sent as
		// MessageSource. The length check covers a JVM that omits frames.
		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, SUBMIT_TASK, p,
					1);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Task submitted, taskID=" + taskID
				+ ", taskType=" + taskType + ", submitTime=" + submitRunTime
				+ ", user=" + userName, 6);
	}

	/**
	 * The run host falls back to "localhost" when the local address cannot be resolved, and the
	 * RMI port comes from the server environment.
	 */
	public void taskStarted(String taskID, long startRunTime) {
		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		p.put(TASK_STATUS, String.valueOf(RUNNING));
		p.put(START_TIME, String.valueOf(startRunTime));
		p.put(TOPIC_TYPE, String.valueOf(START_TASK));

		String runHost = "";
		try {
			runHost = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			runHost = "localhost";
		}
		p.put(RUN_HOST, runHost);

		int runPort = ServerEnv.getActiveRMIPort();
		p.put(RUN_PORT, String.valueOf(runPort));

		Hashtable addProperties = (Hashtable) taskContexts.get(taskID);
		// The engine start stamp is saved for the later finish or failure calls. For example, a
		// submit stamp of 1000 and a start stamp of 1500 give tsk_waited 500, while eng_total
		// covers only the time since that stamp was just set.
		if (null != addProperties) { 
			addProperties.put("TS_eng_start", System.currentTimeMillis());
			long currentTime = System.currentTimeMillis();
			long tsk_waited, eng_total, tsk_total;
			tsk_waited = ((Long) addProperties.get("TS_eng_start")) - ((Long)addProperties.get("TS_tsk_submit"));
			eng_total = currentTime - ((Long) addProperties.get("TS_eng_start"));
			tsk_total = currentTime - ((Long)addProperties.get("TS_tsk_submit"));
			addProperties.put("TS_eng_exits", currentTime);
			addProperties.put("TS_tsk_complete", currentTime);
			addProperties.put("TC_tsk_waited", new Long(tsk_waited));
			addProperties.put("TC_eng_total", new Long(eng_total));
			addProperties.put("TC_tsk_total", new Long(tsk_total));
			addProperties.put("VI_tsk_status", new Integer(2));
		}
		
		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		// The context is posted only after the task event succeeds; a RemoteException from the
		// first post skips it. The context stays in the table so later calls can update it.
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, START_TASK, p,
					1);			
			if (null != addProperties) {
				ServerEnv.getEventQueue().postEvent("TaskContext", 0, addProperties, 1);				
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Task started, taskID=" + taskID
				+ ", startRunTime=" + startRunTime,
				6);
	}

	/**
	 * A null reportName is replaced by "New_" plus a random number from 0 to 999999 plus an
	 * extension chosen by the pending task's type. For example, a draw of 42 for a JREPORT_STUDIO
	 * task gives New_42.wls.
	 */
	public void setTaskReport(String taskID, String reportName) {

		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		
		Properties task = (Properties) pendingTasks.get(taskID);

		SecureRandom l_Random = new SecureRandom();
		
		// Storing the name on the pending entry lets setTaskCatalog pass it to the statistic
		// recorder instead of discarding it.
		if(null != task)
		{
			if(null == reportName)
			{
				int taskType = Integer.parseInt(task.getProperty(TASK_TYPE));
				switch(taskType)
				{
				case DHTML:
					reportName = "New_" + l_Random.nextInt(1000000) + ".cls";
					break;
				case JREPORT_STUDIO:
					reportName = "New_" + l_Random.nextInt(1000000) + ".wls";
					break;
				case DASHBOARD:
					reportName = "New_" + l_Random.nextInt(1000000) + ".dsh";
					break;
				case VA:
					reportName = "New_" + l_Random.nextInt(1000000) + ".va";
					break;	
				default:
					reportName = "New_" + l_Random.nextInt(1000000) + ".cls";
					ServiceLogger.logDebug("Set task report, taskID=" + taskID
							+ ", taskType=" + taskType
							+ ", reportName=" + reportName,
							6);
					break;
				}	
			}	
			task.put(RPT_NAME, reportName);
		}
		else
		{
			// Without a pending entry the type is unknown, so the .cls extension is used.
			if(null == reportName )
			{				
				reportName = "New_" + l_Random.nextInt(1000000) + ".cls";
				ServiceLogger.logDebug("Set task report, taskID=" + taskID + ", reportName=" + reportName,
						6);
			}
		}
		
		p.put(RPT_NAME, reportName);
		p.put(TOPIC_TYPE, String.valueOf(SET_REPORT));
		
		// The DHTML timing context carries the same name, so the TaskContext event shows the
		// report.
		Hashtable addProperties = (Hashtable) taskContexts.get(taskID);
		if(null != addProperties) {
			addProperties.put("VS_rpt_name", reportName);
		}	
		
		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, SET_REPORT, p,
					1);			
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Set task report, taskID=" + taskID
				+ ", reportName=" + reportName,
				6);
	}

	public void setTaskCatalog(String taskID, String catalog) {

		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		// A null catalog becomes an empty string because Properties rejects null values.
		p.put(RPT_SOURCE, null == catalog ? "" : catalog);
		p.put(TOPIC_TYPE, String.valueOf(SET_CATALOG));

		Properties task = (Properties) pendingTasks.get(taskID);
		if (null != task) {
			task.put(RPT_SOURCE,
					null == catalog ? "" : catalog);
			// A pending task is handed to the recorder only if setTaskReport already named it;
			// otherwise it is dropped here and never recorded. A recorded entry stays pending
			// until taskFinished.
			if (null == task.getProperty(RPT_NAME)) {
				pendingTasks.remove(taskID);
			} else {
				statisticRecorder.addTask(task);
			}

		}

		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, SET_CATALOG, p,
					1);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Set task catalog, taskID=" + taskID
				+ ", catalogName=" + catalog, 6);
	}

	public void addTaskCatalog(String taskID, String catalog) {

		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		// Unlike setTaskCatalog, a null catalog is not replaced here, so the caller must pass a
		// non-null value.
		p.put(RPT_SOURCE, catalog);
		p.put(TOPIC_TYPE, String.valueOf(ADD_CATALOG));

		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, ADD_CATALOG, p,
					1);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Add task catalog, taskID=" + taskID
				+ ", catalogName=" + catalog, 6);
	}
	
	/**
	 * Only posts an event, with no local state kept; params must be non-null for the Properties
	 * payload.
	 */
	public void setTaskParameters(String taskID, Map params)
	{
		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		p.put(PARAMETER, params);
		p.put(TOPIC_TYPE, String.valueOf(SET_PARAMETERS));
		
		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, SET_PARAMETERS, p,
					1);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Set task parameters, taskID=" + taskID
				+ ", parameters=" + params, 6);
	}
	
	/**
	 * Carries the change time, the new page count and the new parameters in one event; params must
	 * be non-null.
	 */
	public void taskParametersChanged(String taskID, long changeTime, int rptPages, Map params)
	{
		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		p.put(CHANGE_TIME, String.valueOf(changeTime));
		p.put(RPT_PAGES, String.valueOf(rptPages));
		p.put(PARAMETER, params);
		p.put(TOPIC_TYPE, String.valueOf(CHANGE_PARAMETERS));
		
		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, CHANGE_PARAMETERS, p,
					1);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Task parameters changed, taskID=" + taskID
				+ ", changeTime=" + changeTime
				+ ", reportPages=" + rptPages
				+ ", parameters=" + params, 6);
		
	}

	public void refreshParametersStarted(String taskID, long startTime)
	{
		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		p.put(START_TIME, String.valueOf(startTime));
		p.put(TOPIC_TYPE, String.valueOf(START_REFRESH_PARAMETERS));
		
		Hashtable addProp = (Hashtable) taskContexts.get(taskID);
		// Both stamps are reset to now, so the matching refreshParametersFinished measures only
		// the refresh and reports a wait near zero.
		if (null != addProp) {
			addProp.put("TS_tsk_submit", System.currentTimeMillis());
			addProp.put("TS_eng_start", System.currentTimeMillis());
		}
		
		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, START_REFRESH_PARAMETERS, p,
					1);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Refresh parameters started, taskID=" + taskID
				+ ", startTime=" + startTime, 6);
	}
	
	/**
	 * Completes the timing opened by refreshParametersStarted with status 1, but keeps the context
	 * so the task can still be finished or refreshed again.
	 */
	public void refreshParametersFinished(String taskID, long finishTime)
	{
		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		p.put(FINISH_TIME, String.valueOf(finishTime));
		p.put(TOPIC_TYPE, String.valueOf(FINISH_REFRESH_PARAMETERS));
		
		Hashtable addProperties = (Hashtable) taskContexts.get(taskID);
		if(null != addProperties) { 
			long currentTime = System.currentTimeMillis();
			long tsk_waited, eng_total, tsk_total;
			tsk_waited = ((Long) addProperties.get("TS_eng_start")) - ((Long)addProperties.get("TS_tsk_submit"));
			eng_total = currentTime - ((Long) addProperties.get("TS_eng_start"));
			tsk_total = currentTime - ((Long)addProperties.get("TS_tsk_submit"));
			addProperties.put("TS_eng_exits", currentTime);
			addProperties.put("TS_tsk_complete", currentTime);
			addProperties.put("TC_tsk_waited", new Long(tsk_waited));
			addProperties.put("TC_eng_total", new Long(eng_total));
			addProperties.put("TC_tsk_total", new Long(tsk_total));
			addProperties.put("VI_tsk_status", new Integer(1));
		}
		
		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, FINISH_REFRESH_PARAMETERS, p,
					1);			
			if(null != addProperties) {
				ServerEnv.getEventQueue().postEvent("TaskContext", 0, addProperties, 1);				
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Refresh parameters finished, taskID=" + taskID
				+ ", finishTime=" + finishTime, 6);
	}

	/**
	 * Finishes a pending task by storing its page count, updating the recorder and removing the
	 * entry. Timing uses completeRunTime rather than the wall clock.
	 */
	public void taskFinished(String taskID, long completeRunTime,
			int reportPages) {
		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		p.put(TASK_STATUS, String.valueOf(COMPLETED));
		p.put(FINISH_TIME, String.valueOf(completeRunTime));
		p.put(RPT_PAGES, String.valueOf(reportPages));
		p.put(TOPIC_TYPE, String.valueOf(FINISH_TASK));

		Properties task = (Properties) pendingTasks.get(taskID);
		if (null != task) {
			task.put(RPT_PAGES, reportPages);
			statisticRecorder.updateTask(taskID, reportPages);
			pendingTasks.remove(taskID);
		}

		Hashtable addProperties = (Hashtable) taskContexts.get(taskID);
		// TS_eng_start must already be set by a start call, because the unboxing cast needs a
		// value. For example, submit 1000, start 1500 and complete 4000 give waited 500, eng_total
		// 2500 and tsk_total 3000.
		if(null != addProperties) { 
			long tsk_waited, eng_total, tsk_total;
			tsk_waited = ((Long) addProperties.get("TS_eng_start")) - ((Long)addProperties.get("TS_tsk_submit"));
			eng_total = completeRunTime - ((Long) addProperties.get("TS_eng_start"));
			tsk_total = completeRunTime - ((Long)addProperties.get("TS_tsk_submit"));
			addProperties.put("TS_eng_exits", completeRunTime);
			addProperties.put("TS_tsk_complete", completeRunTime);
			addProperties.put("TC_tsk_waited", new Long(tsk_waited));
			addProperties.put("TC_eng_total", new Long(eng_total));
			addProperties.put("TC_tsk_total", new Long(tsk_total));
			addProperties.put("VI_tsk_status", new Integer(1));
		}
		
		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, FINISH_TASK, p,
					1);			
			// The context is removed only after it is posted, so a RemoteException leaves it in
			// the table.
			if(null != addProperties) {
				ServerEnv.getEventQueue().postEvent("TaskContext", 0, addProperties, 1);
				taskContexts.remove(taskID);
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Task finished, taskID=" + taskID
				+ ", completeTime=" + completeRunTime + ", reportPages="
				+ reportPages, 6);
	}

	/**
	 * Unlike the three-argument form, this form leaves pendingTasks and the recorder alone and
	 * times against the wall clock. reason, rstFileName and engineInfo must be non-null for the
	 * Properties payload.
	 */
	public void taskFinished(String taskID, long completeRunTime,
			int reportPages, String reason, String rstFileName,
			String engineInfo) {
		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		p.put(TASK_STATUS, String.valueOf(COMPLETED));
		p.put(FINISH_TIME, String.valueOf(completeRunTime));
		p.put(RPT_PAGES, String.valueOf(reportPages));
		p.put(TOPIC_TYPE, String.valueOf(FINISH_TASK));
		p.put(RST_FILE_NAME, rstFileName);
		p.put(REASON, reason);
		p.put(ENGINE_INFO, engineInfo);

		Hashtable addProperties = (Hashtable) taskContexts.get(taskID);
		if(null != addProperties) { 
			long currentTime = System.currentTimeMillis();
			long tsk_waited, eng_total, tsk_total;
			tsk_waited = ((Long) addProperties.get("TS_eng_start")) - ((Long)addProperties.get("TS_tsk_submit"));
			eng_total = currentTime - ((Long) addProperties.get("TS_eng_start"));
			tsk_total = currentTime - ((Long)addProperties.get("TS_tsk_submit"));
			addProperties.put("TS_eng_exits", currentTime);
			addProperties.put("TS_tsk_complete", currentTime);
			addProperties.put("TC_tsk_waited", new Long(tsk_waited));
			addProperties.put("TC_eng_total", new Long(eng_total));
			addProperties.put("TC_tsk_total", new Long(tsk_total));
			addProperties.put("VI_tsk_status", new Integer(1));
		}
		
		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, FINISH_TASK, p,
					1);			
			if(null != addProperties) {
				ServerEnv.getEventQueue().postEvent("TaskContext", 0, addProperties, 1);
				taskContexts.remove(taskID);
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Task finished, taskID=" + taskID
				+ ", completeTime=" + completeRunTime + ", reportPages="
				+ reportPages + ", reason=" + reason + ", resultFileName="
				+ rstFileName + ", engineInfo=" + engineInfo,
				6);
	}

	public void taskFailed(String taskID, long failedRunTime, String failedInfo) {
		Properties p = new Properties();
		p.put(TASK_ID, taskID);
		p.put(TASK_STATUS, String.valueOf(FAILED));
		p.put(FINISH_TIME, String.valueOf(failedRunTime));
		p.put(FAILED_INFO, failedInfo);
		p.put(TOPIC_TYPE, String.valueOf(FAILED_TASK));

		// A task that fails before starting has no engine start stamp, so now is used. This gives
		// tsk_waited equal to the whole wait since submission and eng_total of 0, and status 0
		// marks the failure.
		Hashtable addProperties = (Hashtable) taskContexts.get(taskID);
		if(null != addProperties) { 
			long currentTime = System.currentTimeMillis();
			if (null == addProperties.get("TS_eng_start"))
				addProperties.put("TS_eng_start", currentTime);
			long tsk_waited, eng_total, tsk_total;
			tsk_waited = ((Long) addProperties.get("TS_eng_start")) - ((Long)addProperties.get("TS_tsk_submit"));
			eng_total = currentTime - ((Long) addProperties.get("TS_eng_start"));
			tsk_total = currentTime - ((Long)addProperties.get("TS_tsk_submit"));
			addProperties.put("TS_eng_exits", currentTime);
			addProperties.put("TS_tsk_complete", currentTime);
			addProperties.put("TC_tsk_waited", new Long(tsk_waited));
			addProperties.put("TC_eng_total", new Long(eng_total));
			addProperties.put("TC_tsk_total", new Long(tsk_total));
			addProperties.put("VI_tsk_status", new Integer(0));
		}		
		
		StackTraceElement[] stack = new Exception().getStackTrace();
		if (stack.length >= 2)
			p.put("MessageSource", stack[1].getClassName());
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, FAILED_TASK, p,
					1);			
			if(null != addProperties) {
				ServerEnv.getEventQueue().postEvent("TaskContext", 0, addProperties, 1);
				taskContexts.remove(taskID);
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		ServiceLogger.logDebug("Task failed, taskID=" + taskID
				+ ", completeTime=" + failedRunTime + ", failReason="
				+ failedInfo, 6);
	}

	/**
	 * Each query delegates to the audit table and returns null when a SQLException is logged.
	 */
	public List getAllAuditTasks() {

		List retValues = null;
		try {
			retValues = taskAuditTable.getAllAuditTasks();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return retValues;
	}

	/**
	 * The time bounds are passed to the audit table unchanged; it decides their meaning.
	 */
	public List getAllAuditTasks(long startTime, long endTime) {

		List retValues = null;
		try {
			retValues = taskAuditTable.getAllAuditTasks(startTime, endTime);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return retValues;
	}

	/**
	 * Like the other queries, the result is null on a SQLException, so callers must handle null as
	 * well as an empty list.
	 */
	public List getWaitingAuditTasks() {

		List retValues = null;
		try {
			retValues = taskAuditTable.getWaitingAuditTasks();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return retValues;

	}

	public List getWaitingAuditTasks(long startTime, long endTime) {

		List retValues = null;
		try {
			retValues = taskAuditTable.getWaitingAuditTasks(startTime, endTime);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return retValues;

	}

	/**
	 * Delegates to the audit table's running-task query; null on a SQLException.
	 */
	public List getRunningAuditTasks() {

		List retValues = null;
		try {
			retValues = taskAuditTable.getRunningAuditTasks();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return retValues;
	}

	public List getRunningAuditTasks(long startTime, long endTime) {

		List retValues = null;
		try {
			retValues = taskAuditTable.getRunningAuditTasks(startTime, endTime);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return retValues;
	}

	/**
	 * Delegates to the finished-task query, returning null if it throws SQLException.
	 */
	public List getFinishedAuditTasks() {

		List retValues = null;
		try {
			retValues = taskAuditTable.getFinishedAuditTasks();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return retValues;

	}

	public List getFinishedAuditTasks(long startTime, long endTime) {

		List retValues = null;
		try {
			retValues = taskAuditTable.getFinishedAuditTasks(startTime, endTime);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return retValues;

	}

	/**
	 * Returns the audit table's failed tasks, or null when a SQLException is logged.
	 */
	public List getFailedAuditTasks() {

		List retValues = null;
		try {
			retValues = taskAuditTable.getFailedAuditTasks();
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return retValues;
		
	}

	public List getFailedAuditTasks(long startTime, long endTime) {

		List retValues = null;
		try {
			retValues = taskAuditTable.getFailedAuditTasks(startTime, endTime);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		return retValues;
		
	}
	/**
	 * Posts a task auditing event to the event queue under the
	 * {@link #TASK_TOPIC} topic. Submit and start events are posted with
	 * mode 0, all other events with mode 1.
	 * 
	 * @param type
	 *            event's type, such as {@link #SUBMIT_TASK}
	 * @param p
	 *            the properties passed with the event
	 * @see TaskAuditor
	 */
	public void postEventToQueue(int type, Properties p) {
		// For example, START_TASK (1) gives mode 0, while SET_REPORT (5) gives mode 1, the value
		// the lifecycle methods above always pass.
		int status = (type == SUBMIT_TASK || type == START_TASK) ? 0
				: 1;
		try {
			ServerEnv.getEventQueue().postEvent(TASK_TOPIC, type, p, status);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
}
