/*
 * Runs report and custom tasks on the server and tracks them from submission to completion.
 * Scheduled work enters through runTask: makeTask builds a task from a Properties bag, and a
 * LaunchableObj runs it on its own thread. The launchable is kept in activeTasks until
 * terminated() removes it, writes the completion record and wakes the queue thread. When
 * activeTasks reaches queueCapacity, the Properties wait in taskQueue, and run() or cancelTask
 * later starts them through startQueuedTasks. On-demand runs build a ViewRptTask and run it either
 * on the caller's thread or on a RunRptThread, indexed by ondemand ID in htOndemands and
 * htOndemandThreads. The monitor methods post each state change to the server event queue, the
 * Tracker and the task auditor. start() has to run before tasks are accepted, and stop() and
 * quit() end the helper threads.
 */
package jet.server.jrc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JCliResource;
import jet.JSException;
import jet.bean.JREngine;
import jet.bean.ReportEngineAPI;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.TaskIntf;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.OndemandReportRecord;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.api.SecurityContextFactory;
import jet.server.api.TaskListener;
import jet.server.api.TooManyReportsException;
import jet.server.api.UserTask;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.ReportMember;
import jet.server.api.profiling.TaskAuditor;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.engine.ReportEngine;
import jet.server.intf.jrs.ClusterListener;
import jet.server.intf.jrs.ScheduleTaskManager;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.TaskManager;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrc.engine.JREngineManager;
import jet.server.jrc.engine.JRReportEngine;
import jet.server.jrc.track.TaskStatus;
import jet.server.jrc.track.Tracker;
import jet.server.jrserver.JRActiveTaskRecord;
import jet.server.jrserver.JRExportedFileList;
import jet.server.jrserver.JROndemandReportManager;
import jet.server.jrserver.JROndemandReportRecord;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRRunReportTimeoutException;
import jet.server.jrserver.JRTaskAuditor;
import jet.server.jrserver.JRTaskCancellationException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.CustomTask;
import jet.server.schedule.InternalStorableTask;
import jet.server.schedule.InternalTask;
import jet.server.schedule.JRServerInfo;
import jet.server.schedule.Launchable;
import jet.server.schedule.LaunchableObj;
import jet.server.schedule.SchdTools;
import jet.server.schedule.StartListener;
import jet.server.schedule.TerminationListener;
import jet.server.schedule.jrtasks.ExportInATypeTask;
import jet.server.schedule.jrtasks.ExportTask;
import jet.server.schedule.jrtasks.HtmlPipeFileNames;
import jet.server.schedule.jrtasks.HtmlPipeFileNamesImpl;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.schedule.jrtasks.MonitorThread;
import jet.server.schedule.jrtasks.PublishCRDTask;
import jet.server.schedule.jrtasks.PublishRptTask;
import jet.server.schedule.jrtasks.ReportInfoCache;
import jet.server.schedule.jrtasks.RunAndViewTermLsn;
import jet.server.schedule.jrtasks.RunRptTask;
import jet.server.schedule.jrtasks.RunRptTaskRoot;
import jet.server.schedule.jrtasks.UpdateRptTask;
import jet.server.schedule.jrtasks.UserTaskProxy;
import jet.server.schedule.jrtasks.ViewRptTask;
import jet.server.schedule.jrtasks.ViewTestRptTask;
import jet.server.util.ParamUtil;
import jet.server.util.Queue;
import jet.server.util.ThreadQueueController;
import jet.server.util.ThreadQueueElement;
import jet.server.util.WebSecurityUtil;
import jet.util.ReportsetEngineInfo;

/**
 * Serves as the task manager itself, as the termination listener that runTask and startQueuedTasks
 * add to each launchable they create, as a cluster listener whose member events change
 * queueCapacity, and as the Runnable body of the queue thread.
 */
public class JRTaskManager implements TaskManager, TerminationListener,
		ClusterListener, Runnable {
	/* Task types */
	public static final int ON_DEMAND = 1;
	/**
	 * Task type codes sent to the monitor. runTask sends BURSTING_MAIN when jrs.is_bursting_task
	 * is true and SCHEDULED otherwise, while the on-demand run methods send ON_DEMAND.
	 */
	public static final int SCHEDULED = 2;
	public static final int BURSTING_MAIN = 3;
	public static final int BURSTING_SUB = 4;

	/**
	 * Same text as the topic that postEventToQueue posts its events under.
	 */
	public static final String TASK_TOPIC = "TaskManager";
	// notification when task submited
	public static final int SUBMIT_TASK = 0;
	// notification when task starts to run
	public static final int START_TASK = 1;
	// notification when task finished
	public static final int FINISH_TASK = 2;
	// notification when task failed
	public static final int FAILED_TASK = 3;

	/**
	 * Status codes carried in monitor events. runTask sends SUBMITED when it launches a task at
	 * once and UNLAUNCH when it queues one. The running-event overloads default to RUNNING, and
	 * the finished and failed events send COMPLETED and FAILED.
	 */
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
	 * Keys of the Properties that the monitor methods build and post to the event queue.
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

	/**
	 * Provides the completed-task table that terminated() writes to, and it is handed to every
	 * InternalStorableTask that makeTask creates.
	 */
	private JRDataService dataService = null;
	protected JROndemandReportManager ondemandManager = null;
	/**
	 * Maps ondemand ID to its ViewRptTask. registerOndemandResult fills it, completeOndemand and
	 * deleteOndemandReport empty it, and checkOndemandDuration scans it.
	 */
	Hashtable htOndemands = null;
	/**
	 * Maps ondemand ID to its RunRptThread, but only for runs that use a thread. The synchronous
	 * runReport registers a null thread, so it has no entry here.
	 */
	Hashtable htOndemandThreads = null;
	/**
	 * Receives terminated(task) after each synchronous on-demand run has finished on the caller's
	 * thread.
	 */
	protected RunAndViewTermLsn ravtLsn = null;
	/**
	 * Refers to the same object as ondemandManager after setOndemandReportManager. It is used for
	 * large-report registration and for completion notices in completeRslt.
	 */
	protected JROndemandReportManager lrptMan = null;

	private DelTempFileThread delTempFileThread = null;
	/**
	 * Maps task ID to the time it was marked pending. runTask with jrs.cmd=jrs.run_task polls this
	 * table until terminated(), or a failed launch from the queue, removes the entry.
	 */
	private Hashtable pendingRunTimes = new Hashtable();
	/**
	 * Maps each running LaunchableObj to its Thread. Its size against queueCapacity decides
	 * whether a task starts or waits in the queue. It is also the lock that runTask, run() and
	 * cancelTask hold while they launch tasks.
	 */
	private Hashtable activeTasks = new Hashtable();
	private JRResourceManager resourceManager = null;

	/**
	 * Receives the running and finished report notices. stop() sets it to null, so the add and
	 * delete methods below create a new one when they find it null.
	 */
	private MonitorThread monitorThread = new MonitorThread();
	private ReportMember clusterMember = null;

	/**
	 * Set true at the end of start() and false in stop() and quit(). runTask, terminated,
	 * decRptEngineRef and postEventToQueue only log and return while it is false.
	 */
	private boolean running = false;
	private ConcurrentReportManager concurrentManager = null;
	/**
	 * Read from ServerEnv in start(). A positive value creates the queue controller and a finite
	 * queueCapacity.
	 */
	private int queueSize = -1;

	/**
	 * Serves as the monitor that guards concurrentReports and also as the list of engine API
	 * objects added by incRptEngineRef. decRptEngineRef decrements the count only when it removes
	 * one of those objects.
	 */
	private final Vector concurrentLock = new Vector();
	/**
	 * Holds the engines that dumpEnginesInfo reports. Entries are added by incRptSetEngineRef and
	 * removed by decRptSetEngineRef.
	 */
	private final Vector engineRefs = new Vector();
	/**
	 * Holds the tasks registered by incRptTaskRef, which getTask searches by run task ID or task
	 * ID.
	 */
	private final Vector runningTasks = new Vector();

	/**
	 * Holds HTML pipeline file names on this server, keyed by file name. pipelineMap is the
	 * cluster map that getFilenames falls back to when a name is missing here.
	 */
	private Hashtable pipelineFileNames = new Hashtable();
	private ClusterMap pipelineMap;

	/**
	 * Maps a result file name to its TempRstInfo. prepareRslt adds entries, completeRslt fills
	 * them, and purgeExpiredResults drops entries older than SchdTools.TIMEOUT.
	 */
	private Hashtable tempResults = new Hashtable();
	private Vector startListeners = new Vector();
	private Vector terminationListeners = new Vector();
	private JRClusterService clusterService = null;

	/**
	 * Holds the Properties of tasks submitted while activeTasks was at capacity. startQueuedTasks
	 * pulls them and launches them.
	 */
	private Queue taskQueue = new Queue();
	/**
	 * terminated() notifies this lock when a slot frees up, and the queue thread in run() waits on
	 * it.
	 */
	private Object availableLock = new Object();
	private Thread queueThread = null;
	/**
	 * A value of -1 or less means no limit, because runTask launches whenever queueCapacity <= 0.
	 * start() sets it to queueSize*2+10, so a queue size of 5 gives 20. Cluster members add or
	 * subtract their report maximum when they join or leave.
	 */
	private int queueCapacity = -1;

	private JREngineManager engineManager = null;
	private SchedulingService schedulingService = null;
	// For Concurrent Report Limitation
	private int concurrentReports = 0;

	/**
	 * Created in start() from a class named by a system property. While it is null,
	 * getSecurityContext returns null.
	 */
	private SecurityContextFactory securityContextFactory = null;
	private ConnectionInfoProvider connectionInfoProvider = null;

	/**
	 * Serialises stopOndemand, so two stops of on-demand runs never interleave their interrupt,
	 * join and stop steps.
	 */
	private Object taskLock = new Object();

	/**
	 * Created only when task durations are enabled and the timeouts check cycle is positive, and
	 * stop() halts it if it exists.
	 */
	private DurationCheckingThread durationChecker = null;
	/**
	 * Keeps engine errors keyed by result path, as stored after on-demand runs. getEngineErrors
	 * reads them back.
	 */
	private EngineErrorsMgrThread engineErrorsMgr = new EngineErrorsMgrThread();

	private JRRptServer reportServer;
	private TaskStatisticRecorder statRecorder;
	private JRScheduleTaskManager scheduleTaskManager;
	private TaskAuditor taskAuditor;

	/**
	 * The cluster member may be null. clusterMember is checked for null before use in start().
	 */
	public JRTaskManager(JRRptServer reportServer, JRClusterService clusterService) {
		htOndemands = new Hashtable();
		htOndemandThreads = new Hashtable();
		ravtLsn = new RunAndViewTermLsn(this);
		this.clusterService = clusterService;

		clusterMember = (ReportMember) ClusterEnv.getMember();
		// A ClusterException from either constructor call is only logged, which leaves
		// scheduleTaskManager or pipelineMap null.
		try {
			scheduleTaskManager = new JRScheduleTaskManager(this);
			pipelineMap = MapFactory
					.getMap(MapAttr.HTML_PIPE_FILE_NAMES);
		} catch (ClusterException ce) {
			ServiceLogger.logError(ce);
		}
		this.reportServer = reportServer;
		// Statistics are stored under the report home in a "profiling" directory.
		statRecorder = new TaskStatisticRecorder(ServerEnv.getReportHome()
				+ "profiling");
	}

	/* Set the ondemand report manager, which also serves as the large report manager. */
	public void setOndemandReportManager(JROndemandReportManager manager) {
		// Both fields end up holding the same manager. A delete-temp-file thread that already
		// exists also gets it, because start() hands that thread the value that was current when
		// start() created it.
		ondemandManager = manager;
		lrptMan = ondemandManager;
		if (delTempFileThread != null)
			delTempFileThread.ondemandMan = manager;
	}

	/* Set the resource manager object. */
	public void setResourceManager(JRResourceManager resourceManager) {
		this.resourceManager = resourceManager;
	}

	public ScheduleTaskManager getScheduleTaskManager() {
		return scheduleTaskManager;
	}

	/*
	 * Set the engine manager object to manage many engines in the JR Server.
	 */
	public void setEngineManager(JREngineManager engineManager) {
		this.engineManager = engineManager;
	}

	/* Get the engine manager object */
	public JREngineManager getEngineManager() {
		return engineManager;
	}

	/* Get the value of TempDir property */
	public String getTempDir() {
		// Delegates to the resource manager, so setResourceManager must be called first.
		return resourceManager.getTempDir();
	}

	public ClusterService getClusterService() {
		return clusterService;
	}

	/* Set the data service object */
	public void setDataService(JRDataService dataService) {
		this.dataService = dataService;
	}

	/* Get the data service object that is set before. */
	public JRDataService getDataService() {
		return dataService;
	}

	public SchedulingService getSchedulingService() {
		return schedulingService;
	}

	public void setSchedulingService(SchedulingService service) {
		schedulingService = service;
	}

	/* Start all the sub threads. */
	public void start() throws Exception {
		// delete temporary file thread.
		delTempFileThread = new DelTempFileThread(reportServer, ondemandManager);
		// create queue controller.
		queueSize = ServerEnv.getQueueSize();
		ThreadQueueController queueController = null;
		// A queue size of zero or less creates no controller, so queueCapacity stays -1 and
		// runTask never queues tasks.
		if (queueSize > 0) {
			// For example, a queue size of 8 lets 8*2+10 = 26 launchables run in activeTasks
			// before new submissions go to taskQueue.
			queueCapacity = queueSize * 2 + 10;
			queueController = new ThreadQueueController(queueSize, true);
		}

		// create concurrent manager.
		concurrentManager = new ConcurrentReportManager(
				JRTask.getMaxReports(), queueController, reportServer.getAdminService().getConfigService());
		// init tracker.
		Tracker.getInstance().init(
				queueController,
				taskQueue,
				clusterMember == null ? false : clusterMember.isAdmin(),
				clusterService);

		// add optional security context factory
		String securityContextFactoryClass = System
				.getProperty("com.mirevo.securityContextFactory");
		// If the class cannot be loaded, is not a SecurityContextFactory, or fails to instantiate,
		// the error is only logged and the factory stays null.
		if (securityContextFactoryClass != null) {
			try {
				Class factoryCls = Class.forName(securityContextFactoryClass);
				securityContextFactory = (SecurityContextFactory) factoryCls
						.newInstance();
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}
		}

		// Both conditions must hold. A check cycle of 0 leaves durationChecker null, so only
		// checks that other code triggers would run.
		if (ServerEnv.isEnableTaskDuration()
				&& ServerEnv.getTimeoutsCheckCycle() > 0)
			durationChecker = new DurationCheckingThread(this);

		taskAuditor = reportServer.getTaskAuditor();
		// running is set before the queue thread starts, because run() loops only while it is
		// true.
		running = true;
		// Only a queue controller produces a finite capacity, so without one there is nothing for
		// the queue thread to start.
		if (concurrentManager.hasQueueController()) {
			queueThread = new Thread(this);
			queueThread.start();
		}
	}

	/* Stop all the sub-thread. */
	public void quit() throws Exception {
		// Stops the threads and active tasks first, so no task is still writing into the temp
		// directory that is deleted next.
		stop();

		// Deletes everything under the temp directory, including sub-folders, which also removes
		// unarchived on-demand results.
		if (resourceManager != null) {
			SchdTools.deleteTempFilesWithSubFolders(resourceManager.getTempDir());
		}

		lrptMan = null;
		ravtLsn = null;
		resourceManager = null;
		clusterService = null;
		if (dataService != null)
			dataService = null;
		clusterMember = null;
		engineManager = null;
		ondemandManager = null;
		if (statRecorder != null)
			statRecorder.quit();
		Tracker.getInstance().release();
		// connectionInfoProvider is unexported only when the server started RMI. The true argument
		// forces removal even while calls are in progress.
		if (ServerEnv.shouldStartRMI())
			UnicastRemoteObject.unexportObject(connectionInfoProvider, true);
		// running was already cleared by stop(). This assignment repeats it after the cleanup is
		// done.
		running = false;
	}

	public void stop() throws Exception {
		// Cleared first so the terminated() callbacks of tasks stopped below return at once and
		// write no completion records. It also stops cancelTask from starting queued tasks during
		// shutdown.
		running = false;

		ServiceLogger.logDebug("TaskManager::stopping task manager...");
		// Interrupts the queue thread out of its wait on availableLock. Because running is already
		// false, run() then leaves its loop.
		if (concurrentManager.hasQueueController()) {
			queueThread.interrupt();
		}

		// quit concurrent manager.
		concurrentManager.quit();
		// stop all active tasks.
		LaunchableObj[] launchables = (LaunchableObj[]) activeTasks
				.keySet().toArray(new LaunchableObj[0]);
		// Works on an array snapshot because stopping a task can remove it from activeTasks while
		// the loop runs. Each task is stopped with recover=true and marked as stopped by the
		// administrator.
		for (int n = 0; n < launchables.length; n++) {
			TaskIntf task = launchables[n].getTask();
			if (task != null)
				stopActiveTask(task.getId(), true, true);
		}
		// stop temporary file deleting thread.
		delTempFileThread.stopRun();
		// Helper threads are stopped only after the active tasks, because those tasks may still
		// report errors or temp files while they are being cancelled.
		engineErrorsMgr.stopRun();
		monitorThread.destroy();
		if (durationChecker != null)
			durationChecker.stopRun();

		// Dropped so that later monitor calls create a fresh MonitorThread if they are made after
		// the stop.
		monitorThread = null;
		delTempFileThread = null;
	}

	public String runTask(String uid, Properties prop) throws Exception {
		// The submission time is stamped before the task is built, so the total and waited times
		// in sendTaskContext are measured from here.
		prop.put("TS_tsk_submit", new Long(System.currentTimeMillis()));
		if (uid != null)
			prop.put("jrs.uid", uid);
		// For a PublishRptTask, properties that do not belong to schedules are stripped, but
		// jrs.cmd is put back because runTask(prop) checks it for jrs.run_task.
		if (prop
				.getProperty("jrs.task_class")
				.equals(
						"jet.server.schedule.jrtasks.PublishRptTask")) {
			// remove PublishRptTask properties which aren't belong to schedules.
			String cmd = prop.getProperty("jrs.cmd");
			SchdTools.removeUnusedTaskProps(prop);
			if (cmd != null) {
				prop.put("jrs.cmd", cmd);
			}
		}
		return runTask(prop);
	}

	/**
	 * Returns true only when jrs.task_class names a loadable class that implements InternalTask. A
	 * missing or blank name, or any failure to load the class, gives false.
	 */
	private static boolean isInternalTask(Properties props) {
		String taskClass = (String) props.get("jrs.task_class");
		try {
			// Internal tasks get no sequence ID and send no submit events to the monitor.
			if (taskClass == null || taskClass.trim().length() == 0)
				return false;
			Class cz = Class.forName(taskClass.trim());
			return InternalTask.class.isAssignableFrom(cz);
		} catch (Exception e) {
			return false;
		}
	}

	public String runTask(Properties prop) throws Exception {
		// Returns null instead of throwing once the manager has stopped, so callers must handle a
		// null task ID.
		if (!running) {
			ServiceLogger
					.logError("TaskManager::runTask: task manager has stopped.",
							3);
			return null;
		}

		String retval = null;
		long t1 = System.currentTimeMillis();
		// Keeps the earlier stamp that runTask(uid, prop) already added.
		if (!prop.containsKey("TS_tsk_submit"))
			prop.put("TS_tsk_submit", new Long(t1));
		boolean isInternal = isInternalTask(prop);
		String seqID = null;
		// The sequence ID keys the Tracker entry, and startQueuedTasks uses it to report a failed
		// launch.
		if (!isInternal) {
			seqID = String.valueOf(Tracker.getSequenceId());
			prop.put("sequence_ID", seqID);
		}
		String rptPath = prop.getProperty("jrs.report");
		// The flag only decides the type code sent to the monitor: BURSTING_MAIN or SCHEDULED.
		boolean isBurstingTask = CSUtil
				.getBoolean(
						prop.getProperty("jrs.is_bursting_task"),
						false);

		// Analysis publishing, CRD publishing and internal tasks are kept out of the monitor
		// events below. This line assumes jrs.task_class is present.
		boolean isPubAnalysis = (prop
				.getProperty("jrs.task_class")
				.equals(APIConst.TASK_PUBLISH_ANALYSIS_DISPLAY_NAME));
		boolean isPubCrd = PublishCRDTask.class.getName().equals(
				prop.getProperty("jrs.task_class"));
		String cmd = (String) prop.get("jrs.cmd");
		// With jrs.cmd=jrs.run_task the caller blocks until the task has finished, using the
		// pending mark in pendingRunTimes.
		boolean waitRun = cmd != null && cmd.equalsIgnoreCase("jrs.run_task");
		// The capacity test and the insert into activeTasks happen under one lock, which
		// startQueuedTasks also holds. That keeps the number of running launchables from passing
		// queueCapacity.
		synchronized (activeTasks) {
			// Launches at once when there is no limit or a free slot. For example, with a capacity
			// of 26 and 26 active tasks, the new task goes to taskQueue.
			if (queueCapacity <= 0 || activeTasks.size() < queueCapacity) {
				LaunchableObj lObj = createLaunchable(prop);
				// The task is reported as SUBMITED with the ID of the task makeTask just built.
				// The report's catalog goes in the rptSource position and the uid in the userName
				// position.
				if (!isPubAnalysis && !isInternal && !isPubCrd) {
					addWaitingTaskToMonitor(seqID, lObj.getTask().getId(),
							rptPath, isBurstingTask ? BURSTING_MAIN
									: SCHEDULED, ServerEnv.getHostName(),
							System.currentTimeMillis(),
							prop.getProperty("jrs.catalog"),
							prop.getProperty("jrs.uid"),
							SUBMITED);
				}
				// If the engine's parameters are cached, their display values are handed to the
				// auditor for this task. This line assumes the auditor is a JRTaskAuditor.
				Vector paramDescs = ReportInfoCache.getCachedParams(prop.getProperty("jrs.engine_id"));
				if(null != paramDescs){
					Properties params = new Properties();
					collectParamDisplayValues(paramDescs, params);
					((JRTaskAuditor)taskAuditor).setTaskParameters(lObj.getTask().getId(), params);
				}
				// set uid
				lObj.setUid((String) prop.get("jrs.uid"));
				lObj.addTerminationListener(this);
				Thread t = new Thread(lObj);
				// The mark is set before the thread starts, so terminated() cannot clear it first
				// and leave the caller below polling forever.
				if (waitRun)
					markRunPending(lObj.getTask().getId());
				// The entry is added before the thread starts, so a fast termination still finds
				// the entry in activeTasks to remove.
				activeTasks.put(lObj, t);
				t.start();
				notifyStartListeners(lObj);
				retval = lObj.getTask().getId();
			} else {
				// A queued task keeps any jrs.task_id it already has, or gets a fresh ID from
				// SchdTools. The ID is written back so startQueuedTasks can clear the pending mark
				// and report a failure under the same ID.
				retval = (String) prop.get("jrs.task_id");
				if (retval == null)
					retval = SchdTools.getIdBase();
				prop.put("jrs.task_id", retval);
				if (waitRun)
					markRunPending(retval);
				// Queued work is stored as Properties, not as a task. makeTask runs only when
				// startQueuedTasks pulls the entry, so parameter evaluation and version lookup
				// happen at launch time.
				taskQueue.put(prop);
				if (!isPubAnalysis && !isInternal && !isPubCrd) {
					addWaitingTaskToMonitor(seqID, retval, rptPath,
							isBurstingTask ? BURSTING_MAIN : SCHEDULED,
							ServerEnv.getHostName(),
							System.currentTimeMillis(),
							prop.getProperty("jrs.catalog"),
							prop.getProperty("jrs.uid"),
							UNLAUNCH);
				}
			}
		}
		// Checks about once a second. The final clear does nothing if terminated() has already
		// removed the mark.
		if (waitRun) {
			while (!isRunNotPending(retval)) {
				Thread.yield();
				Thread.sleep(1000);
			}
			clearRunPending(retval);
		}
		return retval;
	}

	/* Put the display value of each cached parameter into params, keyed by its prompt. */
	private static void collectParamDisplayValues(Vector paramDescs, Properties params) {
		// Entries are keyed by the parameter prompt, so two parameters with the same prompt leave
		// only the later value.
		for (int n = 0; n < paramDescs.size(); n++) {
			ParamDesc desc = (ParamDesc) paramDescs.elementAt(n);
			// A single-value parameter stores its display value in the default locale.
			if (!desc.isMultipleValue()) {
				params.put(desc.getPrompt(),
						desc.getDisplayValue(desc.getValue(), Locale.getDefault()));
			} else if (desc.isAllSelected()) {
				params.put(desc.getPrompt(), "ALL");
			} else {
				String[] values = desc.getMultiDisplayValue(
						(fArray) (Object) desc.getValue(), Locale.getDefault());
				// Each value is added after a comma and the leading comma is then cut off. For
				// example, values A and B build ",A,B", which becomes "A,B". An empty selection
				// gives "".
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < values.length; i++)
					buf.append("," + values[i]);
				if (values.length > 0)
					params.put(desc.getPrompt(), buf.substring(1));
				else
					params.put(desc.getPrompt(), "");
			}
		}
	}

	private LaunchableObj createLaunchable(Properties prop) throws Exception {
		LaunchableObj lObj;
		TaskIntf obj = (TaskIntf) makeTask(prop);
		// The exception message includes the current activeTasks table.
		if (obj == null) {
			throw new Exception(JCliResource.getMessage("CS_ERR_54")
					+ " " + activeTasks);
		}
		lObj = new LaunchableObj(obj, 0);
		String strType = (String) prop.get("jrs.launch_type");
		// A missing jrs.launch_type gives launch type 0.
		lObj.setLaunchType(strType == null ? 0 : CSUtil.parseInt(strType));
		return lObj;
	}

	/**
	 * Registers the result of an on-demand ViewRptTask. It records a temp result entry, collects
	 * parameters and versions, creates the ondemand record, indexes the task and thread under the
	 * ondemand ID, and can also register the run as a large report.
	 */
	private String registerOndemandResult(String uid, String catalog,
			String report, ViewRptTask task, RunRptThread thread,
			Hashtable props, boolean isLarge) throws Exception {
		String taskId = task.getId();

		String rstName = (String) task.getValue("rstName");
		// rstName must already be set on the task, which the run methods do just before this call.
		// prepareRslt adds the entry that isTempResultReady and getRunRptErrMsg read.
		prepareRslt(rstName);

		// The parameter string for the record is built only when the result type is 0. For other
		// types it stays null.
		int resultType = CSUtil.getResultType((String) props
				.get("jrs.result_type"), -1);
		String paramText = null;
		if (resultType == 0)
			paramText = buildResultParams(catalog, report, rstName, props);

		// collect the parameter values
		Properties paramValues = new Properties();
		Enumeration keys = props.keys();
		String key = null;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			// Only keys that start with jrs.param$ are copied into the record's parameter values.
			if (key.startsWith("jrs.param$")) {
				paramValues.put(key, props.get(key));
			}
		}

		// The record is marked long-lived whenever jrs.auto_archive is not true.
		boolean isTmpResult = CSUtil.getBoolean((String) props
				.get("jrs.auto_archive"));
		boolean isLongTmpResult = !isTmpResult;
		int catVersion = CSUtil.parseInt((String) props
				.get("jrs.cat_version"), -1);
		// A missing or unparsable catalog version becomes the catalog's latest version. Without a
		// catalog it stays -1.
		if (catVersion == -1 && catalog != null)
			catVersion = resourceManager.getLatestVersionNumber(catalog);

		int rptVersion = CSUtil.parseInt(((String) props
				.get("jrs.rpt_version")), -1);
		// The report version is resolved the same way, and it is always resolved because a report
		// is always present here.
		if (rptVersion == -1)
			rptVersion = resourceManager.getLatestVersionNumber(report);

		String cwsURL = (String) props.get("jrs.result");
		String ondemandID = null;
		JRReportSheetInfo sheetInfo = null;
		String rptSheetName = null;
		Enumeration rptSheets = task.getRunningReportSheets()
				.getAllReportSheets();
		// Only the first running report sheet names the record. A task with no sheets uses the
		// report path instead.
		if (rptSheets != null && rptSheets.hasMoreElements()) {
			rptSheetName = (String) rptSheets.nextElement();
			sheetInfo = new JRReportSheetInfo(rptSheetName, task
					.getRunningReportSheets().getReportSheetDisplayName(
							rptSheetName), null);
		} else {
			sheetInfo = new JRReportSheetInfo(task.getReport(), null, null);
		}
		// The result type is parsed again with APIUtil from its string form, independent of the
		// CSUtil value above.
		int rsType = APIUtil.parseInt("" + props.get("jrs.result_type"));
		ondemandID = ondemandManager.registerOndemandReport(taskId, uid,
				catalog, catVersion, report, sheetInfo, rptVersion, paramValues,
				paramText, isLongTmpResult, rstName, cwsURL, rsType);

		task.setOndemandID(ondemandID);
		// The task and thread are indexed only when the manager returned an ID, so
		// checkOndemandDuration and deleteOndemandReport only see registered runs.
		if (ondemandID != null) {
			JROndemandReportRecord rptRecord = (JROndemandReportRecord) ondemandManager
					.getOndemandReportRecord(ondemandID);
			if (rptRecord != null) {
				JROndemandReportRecord tmpRec = rptRecord;
				tmpRec.setEngineErrors(task.getEngineErrors());
			}
			htOndemands.put(ondemandID, task);
			// The synchronous runReport passes a null thread, so it gets no entry in
			// htOndemandThreads.
			if (thread != null) {
				htOndemandThreads.put(ondemandID, thread);
			}
		}
		// Only runReportWithTimeouts passes isLarge. After registering, any large reports that
		// have timed out are removed.
		if (isLarge) {
			lrptMan.registerLargeReport(uid, catalog, report, rstName,
					paramValues, paramText, thread, task);
			lrptMan.removeLargeReportIfTimeout();
		}
		return ondemandID;
	}

	/*
	 * Run report and wait result. Then use ravtLsn to delete the
	 * result from the report server.
	 */
	public String runReport(String uid, String catalog, String report,
			Properties prop) throws TooManyReportsException, Throwable {
		// The caller's Properties are changed in place, or created when null.
		prop = prepareProperties(uid, catalog, report, prop);
		// Set result location
		String resultLoc = prop
				.getProperty("jrs.result_loca");
		// Without a result location, the result goes to the temp directory with location type 1.
		if (resultLoc == null || resultLoc.trim().length() == 0) {
			prop.put("jrs.result_loca", getTempDir());
			prop.put("jrs.result_loca_type",
					String.valueOf(1));
		}
		// The task class is always ViewRptTask here, whatever the caller passed.
		prop.put("jrs.task_class", ViewRptTask.class.getName());
		String seqId = String.valueOf(Tracker.getSequenceId());
		prop.put("sequence_ID", seqId);
		ViewRptTask task = (ViewRptTask) makeTask(prop);
		String retval = null;
		if (task != null) {
			task.setJRTaskManager(this);
			// result path
			if (task.getResultType() == 1) {
				// A result type of 1 uses the HTML result path. The returned string is that path,
				// and its file name becomes rstName.
				retval = task.getHtmlResult();
			} else
				retval = task.getResult();
			// result name
			task.putValue("rstName", new File(retval).getName());
			// The catalog goes in the rptSource position and the uid in the userName position.
			addWaitingTaskToMonitor(seqId, task.getId(), report,
					ON_DEMAND, ServerEnv.getHostName(), System
							.currentTimeMillis(), catalog, uid,
					SUBMITED);

			task.setThrow(true);
			registerOndemandResult(uid, catalog, report, task, null, prop,
					false);

			// Runs on the caller's thread. The ondemand record was registered just before, so it
			// exists while the report runs.
			task.runReport();
			// The listener handles the finished task right after the run, even when the run
			// failed.
			ravtLsn.terminated(task);
			// The exception carries the error message, the thread's throwable and the engine error
			// list.
			if (task.hasError()) {
				String errmsg = task.getErrorMsg();
				List lstEngErrors = task.getEngineErrors();
				Throwable thdThrow = task.getThrdThrow();
				throw new RptServerException(errmsg, thdThrow, lstEngErrors);
			} else {
				// Engine warnings from a successful run are kept under the result path, which is
				// the same string returned to the caller.
				if (retval != null) {
					List errors = task.getEngineErrors();
					if (errors != null && errors.size() > 0)
						engineErrorsMgr.putErrors(retval, errors);
				}
			}
			task = null;
		}
		return retval;
	}

	/*
	 * Run report without waiting result. The caller should check the report
	 * status.
	 */
	public String runReportNotWaitResult(String uid, String catalog,
			String report, Properties prop) throws RptServerException,
			TooManyReportsException {
		// Unlike runReport, this method returns as soon as the RunRptThread has started. The
		// caller then follows progress through the ondemand record or the temp result entry.
		prop = prepareProperties(uid, catalog, report, prop);
		String retval = null;
		// Auto-archived results are written to the user's archive path, with the remote history
		// directory as the specified destination.
		if (CSUtil.getBoolean((String) prop.get("jrs.auto_archive"))) {
			prop.put("jrs.archive_specified_destination",
					resourceManager.getRemoteHistDir());
			prop.put("jrs.result_loca", resourceManager
					.getArchivePath(uid));
			prop.put("jrs.result_loca_type", String.valueOf(1));
		} else {
			String resultLoc = prop
					.getProperty("jrs.result_loca");
			if (resultLoc == null || resultLoc.trim().length() == 0) {
				prop.put("jrs.result_loca", getTempDir());
				prop.put("jrs.result_loca_type",
						String.valueOf(1));
			}
		}
		prop.put("jrs.task_class", ViewRptTask.class.getName());
		String seqId = String.valueOf(Tracker.getSequenceId());
		prop.put("sequence_ID", seqId);
		retval = null;
		RunRptThread thd = null;
		ViewRptTask task = null;
		try {
			// A null result from makeTask would fail on the next line and be wrapped in the catch
			// below.
			task = (ViewRptTask) makeTask(prop);
			if (task.getResultType() == 1) {
				retval = task.getHtmlResult();
			} else
				retval = task.getResult();
			task.putValue("rstName", new File(retval).getName());
			// The "isWait" property goes to the task. canRunReport uses it to let a waiting view
			// task through when the queue is full.
			boolean isWaitTask = CSUtil.getBoolean((String) prop
					.get("isWait"), false);
			if (task != null) {
				task.setJRTaskManager(this);
				addWaitingTaskToMonitor(seqId, task.getId(), report,
						ON_DEMAND, ServerEnv.getHostName(), System
								.currentTimeMillis(), catalog, uid,
						SUBMITED);
				task.setWait(isWaitTask);
				// The notifier is a fresh object that nobody else waits on, because this caller
				// does not wait.
				thd = new RunRptThread(this, task, new Object());
				registerOndemandResult(uid, catalog, report, task, thd, prop,
						false);
				thd.start();
			}

			// Only errors the task already holds right after the thread starts are stored here.
			if (retval != null) {
				List errors = task.getEngineErrors();
				if (errors != null && errors.size() > 0)
					engineErrorsMgr.putErrors(retval, errors);
			}
		} catch (Exception e) {
			throw new RptServerException(e);
		}
		return retval;
	}

	/*
	 * Run test report and wait for the result.
	 */
	public long runTestReport(Properties prop) throws Exception {
		// Runs a ViewTestRptTask on the caller's thread and returns its run time. The test run
		// creates no ondemand record.
		long retval = 0;
		String resultLoc = prop
				.getProperty("jrs.result_loca");
		if (resultLoc == null || resultLoc.trim().length() == 0) {
			prop.put("jrs.result_loca", getTempDir());
			prop.put("jrs.result_loca_type",
					String.valueOf(1));
		}
		// The task class is forced to the test task, whatever the caller passed.
		prop.put("jrs.task_class", ViewTestRptTask.class.getName());
		String seqId = String.valueOf(Tracker.getSequenceId());
		prop.put("sequence_ID", seqId);
		ViewTestRptTask task = (ViewTestRptTask) makeTask(prop);
		task.setJRTaskManager(this);
		addWaitingTaskToMonitor(seqId, task.getId(), task.getReport(),
				ON_DEMAND, ServerEnv.getHostName(), System
						.currentTimeMillis(), task.getCatalog(),
				task.getUid(), SUBMITED);

		task.setThrow(true);
		// Blocks until the test report finishes. An error is rethrown with the thread's throwable
		// as its cause.
		task.runReport();
		if (task.hasError()) {
			throw new Exception(task.getErrorMsg(), task.getThrdThrow());
		}
		retval = task.getRunTime();

		return retval;
	}

	/**
	 * Recursively copies the files and sub-folders of oldPath into newPath, replacing files that
	 * already exist. If oldPath is not a directory, nothing is copied. newPath itself must already
	 * exist, because only the sub-folders are created here.
	 */
	public void copyAllFiles(String oldPath, String newPath) throws IOException {
		File sourcedir = new File(oldPath);
		if (sourcedir.isDirectory()) {
			File[] files = sourcedir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (!files[i].isDirectory()) {
					FileInputStream inStream = new FileInputStream(files[i]
							.toString());
					FileOutputStream outStream = new FileOutputStream(newPath
							+ File.separator + files[i].getName());
					// Each file is read into a single buffer and written out in one call.
					byte b[] = new byte[inStream.available()];
					inStream.read(b);
					outStream.write(b);
					inStream.close();
					outStream.close();
				} else {
					String newdir = newPath + File.separator
							+ files[i].getName();
					File dirTemp = new File(newdir);
					// Each missing sub-folder is created with mkdir before the recursion fills it.
					if (!dirTemp.exists())
						dirTemp.mkdir();
					copyAllFiles(files[i].getPath(), newdir);
				}
			}
		}
	}

	/**
	 * Builds the query string stored with a type-0 on-demand result. For example, applet type 2,
	 * catalog C, report R and temp file T give
	 * "jrs.result_type=0&jrs.applet_type=2&jrs.catalog=C&jrs.report=R&jrs.temp_file=T".
	 */
	private String buildResultParams(String catalog, String report,
			String rstName, Hashtable props) {
		String retval = "jrs.result_type=0";
		int appletType = CSUtil.parseInt((String) props.get("jrs.applet_type"),-1);
		if(appletType >= 0)
			retval += "&jrs.applet_type=" + appletType;
		String frameName = (String)props.get("jrs.frameapplet");
		if(frameName != null)
			retval += "&jrs.frameapplet=" + frameName;
		// The flag is added only when it is true, and its value is written as "true".
		boolean isJrsApplet = APIUtil.getBoolean((String) props.get("jrs.isjrsapltpg"), false);
		if(isJrsApplet)
			retval += "&jrs.isjrsapltpg=" + isJrsApplet;
		retval += "&jrs.catalog=" + catalog;
		retval += "&jrs.report=" + report;
		retval += "&jrs.temp_file=" + rstName;
		return retval;
	}

	/*
	 * Run report and wait for the result, limiting the waiting time by the
	 * timeout value. If the result isn't ready in time, throw
	 * JRRunReportTimeoutException.
	 */
	public String runReportWithTimeouts(String uid, String catalog,
			String report, Properties prop, long timeouts)
			throws RptServerException, TooManyReportsException, Throwable {
		prop = prepareProperties(uid, catalog, report, prop);
		String retval = null;
		if (CSUtil.getBoolean((String) prop.get("jrs.auto_archive"))) {
			prop.put("jrs.archive_specified_destination",
					resourceManager.getRemoteHistDir());
			prop.put("jrs.result_loca", resourceManager
					.getArchivePath(uid));
			prop.put("jrs.result_loca_type",
					String.valueOf(1));
		} else {
			String resultLoc = prop
					.getProperty("jrs.result_loca");
			if (resultLoc == null || resultLoc.trim().length() == 0) {
				prop.put("jrs.result_loca", getTempDir());
				prop.put("jrs.result_loca_type",
						String.valueOf(1));
			}
		}
		prop.put("jrs.task_class", ViewRptTask.class.getName());
		String seqId = String.valueOf(Tracker.getSequenceId());
		prop.put("sequence_ID", seqId);
		// Unlike runReportNotWaitResult, the task is not wrapped in a try block, so an exception
		// from makeTask reaches the caller unchanged.
		ViewRptTask task = (ViewRptTask) makeTask(prop);
		RunRptThread thd = null;
		if (task != null) {
			String rstFile = null;
			task.setJRTaskManager(this);
			// result path
			if (task.getResultType() == 1)
				rstFile = task.getHtmlResult();
			else
				rstFile = task.getResult();
			// result name
			String rstName = new File(rstFile).getName();
			task.putValue("rstName", rstName);
			addWaitingTaskToMonitor(seqId, task.getId(), report,
					ON_DEMAND, ServerEnv.getHostName(), System
							.currentTimeMillis(), catalog, uid,
					SUBMITED);
			// Shown as waiting in the queue until the engine picks the task up.
			task.setStatus("Wait in queue");

			// makeTask stored the duration in milliseconds. A duration of 0 means no duration
			// limit is set.
			long duration = ((Long) task
					.getValue("jrs.task_duration")).longValue();
			// The plain timeout path is taken when durations are disabled, none is set, or the
			// duration is not shorter than a positive timeout. For example, a timeout of 60000
			// with a duration of 300000 takes the timeout path, while a timeout of 600000 with the
			// same duration takes the duration path below.
			if (!ServerEnv.isEnableTaskDuration() || duration <= 0
					|| (duration >= timeouts && timeouts > 0)) {
				// A positive timeout runs the report on a thread and waits for it. A timeout of 0
				// or less runs it on the caller's thread with no limit.
				if (timeouts > 0) {
					task.setThrow(true);
					Object notifier = new Object();
					thd = new RunRptThread(this, task, notifier);
					registerOndemandResult(uid, catalog,
							report, task, thd, prop, true);
					thd.start();
					synchronized (notifier) {
						// The wait is at least 1000 ms, so a timeout of 200 still waits one
						// second. RunRptThread notifies the notifier when it ends.
						notifier.wait(timeouts < 1000 ? 1000 : timeouts);
					}
					// A finished thread may still have failed, in which case its throwable is
					// rethrown instead of returning the path.
					if (thd.hasFinished()) {
						if (thd.getThrowable() != null)
							throw thd.getThrowable();

						retval = rstFile;
					} else {
						// The run keeps going in the background. The exception carries the thread
						// and the task so the caller can follow the run.
						thd.setSendEmail(true);
						throw new JRRunReportTimeoutException(rstFile, thd,
								task);
					}
				} else {
					// Runs with no time limit on the caller's thread, registered only through the
					// temp result. No ondemand record is registered on this path.
					task.setThrow(true);
					task.runReport();
					ravtLsn.terminated(task);
					retval = rstFile;
				}
			} else {
				// Duration path: the method first waits only for the duration, and at least 250
				// ms.
				task.setThrow(true);
				Object notifier = new Object();
				thd = new RunRptThread(this, task, notifier);
				String ondemandID = registerOndemandResult(uid, catalog,
						report, task, thd, prop, true);
				thd.start();
				synchronized (notifier) {
					// The thread may finish early and notify, which ends this wait before the
					// duration is up.
					notifier.wait(duration < 250 ? 250 : duration);
					Thread.yield();
				}
				// The duration ran out before the report finished.
				if (!thd.hasFinished()) {
					thd.setSendEmail(true);
					OndemandReportRecord rptRec = ondemandManager
							.getOndemandReportRecord(ondemandID);
					// Marked as handled so that checkOndemandDuration does not cancel or notify a
					// second time for this run.
					task.setHandledDuration(true);
					boolean isAutoCancelTask = ((Boolean) task
							.getValue("jrs.auto_cancel_task")).booleanValue();
					// With auto-cancel, the run is stopped and its record marked cancelled before
					// the notice mail is built, so the mail reports the task as inactive.
					if (isAutoCancelTask) {
						this.cancelOndemand(task, thd);
						((JROndemandReportRecord) rptRec).setDuration(duration);
						((JROndemandReportRecord) rptRec).setCancelled(true);
						ServiceLogger.logEvent("Cancelled ondemand report: "
								+ task.getReport() + ", catalog: "
								+ task.getCatalog() + ", started time: "
								+ new Date(rptRec.getStartedTime()));
					}

					// The notice mail is sent only when notification is enabled and a mail address
					// is set.
					boolean notifyDuration = ((Boolean) task
							.getValue("jrs.need_notify_duration"))
							.booleanValue();
					if (notifyDuration) {
						String sendMail = (String) task
								.getValue("jrs.duration_notify_mail");
						if (sendMail != null && sendMail.length() > 0) {
							StringBuffer mailContentBuf = new StringBuffer(128);
							mailContentBuf.append(" Task Type: Ondemand Run").append("\n");
							mailContentBuf.append("Task ID: ").append(
									task.getId()).append("\n");
							mailContentBuf.append("Report: ").append(
									task.getReport()).append("\n");
							mailContentBuf.append("Catalog:").append(
									task.getCatalog()).append("\n");
							mailContentBuf.append("Task Status: ").append(
									task.getStatus()).append("\n");
							mailContentBuf.append("Task Start Time: ")
									.append(new Date(rptRec.getStartedTime()))
									.append("\n");
							mailContentBuf.append("Notify Time: ").append(
									new Date(System.currentTimeMillis()))
									.append("\n");
							mailContentBuf.append("Duration: ").append(
									duration / 60000).append(" minute(s)")
									.append("\n");
							mailContentBuf
									.append("Active: ")
									.append(
											isAutoCancelTask ? "false, the task has been auto canceled"
													: "true, the task still running")
									.append("\n");
							mailContentBuf
									.append("Description: Running this report"
											+ " will require more time "
											+ "than the specified minutes in "
											+ "'Duration'!");
							// The subject is fixed. The body lists the task, report, catalog,
							// status, times and the duration in whole minutes, for example 300000
							// ms as 5.
							CSMail mail = new CSMail(sendMail, null, null,
									"Task Timeout Notification", mailContentBuf
											.toString(), false);
							task.execTimeoutNotification(mail);
						}
					}

					// The cancellation exception is thrown only after the mail, so the notice is
					// sent either way.
					if (isAutoCancelTask) {
						throw new JRTaskCancellationException("Task cancelled",
								task);
					}

					// Waits only the time left after the duration, e.g. a timeout of 600000 and a
					// duration of 300000 wait 300000 more. Without a timeout, it waits until the
					// thread ends.
					if (timeouts > duration) {
						synchronized (notifier) {
							notifier.wait(timeouts - duration);
						}
						if (thd.hasFinished()) {
							// task done after specified 'timeout', no timeout
							// error thrown
						} else {
							thd.setSendEmail(true);
							throw new JRRunReportTimeoutException(rstName, thd,
									task);
						}
					} else {
						thd.join();
					}
				}
				// Reached when the thread ended within the duration, after the extra timeout wait,
				// or after join. A failure inside the thread is rethrown here.
				if (thd.getThrowable() != null)
					throw thd.getThrowable(); // Throw the exception thrown when
												// running report

				retval = rstFile;
			}

			// Reports errors the task recorded without throwing.
			if (task.hasError()) {
				throw new RptServerException(task.getErrorMsg(), task
						.getThrdThrow(), task.getEngineErrors());
			}
			// An archived result is also copied into the temp directory so the usual temp-file
			// handling can find it.
			if (CSUtil.getBoolean((String) prop.get("jrs.auto_archive"))) {
				copyAllFiles((String) prop
						.get("jrs.result_loca"), getTempDir());
			}
			if (retval != null) {
				List errors = task.getEngineErrors();
				if (errors != null && errors.size() > 0)
					engineErrorsMgr.putErrors(retval, errors);
			}
		}
		return retval;
	}

	/**
	 * Returns null when prop or rstFile is null or the file does not exist. Any failure is logged
	 * and wrapped in a RptServerException.
	 */
	public String exportResultToOneFormat(String uid, String rstFile,
			Properties prop) throws RptServerException {
		String retval = null;
		if (prop != null && rstFile != null) {
			if (uid != null)
				prop.put("jrs.uid", uid);
			File file = new File(rstFile);
			try {
				// A missing file gives null rather than an error.
				if (!file.exists())
					return retval;

				// The canonical path is passed, so the export task receives a normalised absolute
				// path.
				retval = this.exportResultInAType(file.getCanonicalPath(), prop);
			} catch (Throwable t) {
				ServiceLogger.logError(t);
				throw new RptServerException(t);
			}
		}
		return retval;
	}

	/**
	 * Builds an ExportInATypeTask from prop and runs it on the caller's thread. It returns the
	 * name of the exported result, or null when prop or rstFile is null.
	 */
	public String exportResultInAType(String rstFile, Properties prop)
			throws Throwable {
		String retval = null;
		if (prop != null && rstFile != null) {
			prop.put("jrs.result", rstFile);
			prop.put("jrs.task_class", ExportInATypeTask.class
					.getName());
			// This flag makes makeTask skip version lookup. The task class itself also makes it
			// skip linked-catalog and parameter handling.
			prop.put("exportResultInAType", String.valueOf(true));
			ExportInATypeTask task = (ExportInATypeTask) makeTask(prop);
			if (task != null) {
				task.setThrow(true);
				task.export();
				retval = task.getResultName();
			}
		}
		return retval;
	}

	/**
	 * Exports an existing result to the formats named in prop. It returns the exported files, or
	 * null when nothing was listed or the file is missing.
	 */
	public ExportedFileList exportResult(String uid, String rstFile,
			Properties prop) throws RptServerException {
		ExportedFileList retval = null;
		if (prop != null && rstFile != null) {
			if (uid != null)
				prop.put("jrs.uid", uid);
			try {
				File file = new File(rstFile);
				// A missing result file gives a null list without an error.
				if (file.exists()) {
					prop.put("jrs.result", file.getCanonicalPath());
					prop.put("jrs.task_class", ExportTask.class
							.getName());
					ExportTask task = (ExportTask) makeTask(prop);
					if (task != null) {
						task.setThrow(true);
						task.export();
						Object[] slst = task.getExportList();
						if (slst != null)
							retval = new JRExportedFileList(slst);
					}
				}
			} catch (Throwable t) {
				ServiceLogger.logError(t);
				throw new RptServerException(t);
			}
		}
		return retval;
	}

	/**
	 * Takes one record per active launchable. Tasks that are not CustomTask give a null record,
	 * and that null is added to the vector as it is.
	 */
	public Vector getActiveTasks() {
		Vector ret = new Vector();
		Enumeration iter = activeTasks.keys();
		while (iter.hasMoreElements()) {
			LaunchableObj lObj = (LaunchableObj) iter.nextElement();
			if (lObj != null) {
				ret.add(createActiveTaskRecord(lObj, resourceManager));
			}
		}
		return ret;
	}

	/**
	 * Builds the record shown for one active task. Report details come from RunRptTaskRoot, and
	 * UserTaskProxy values override them for user tasks.
	 */
	static JRActiveTaskRecord createActiveTaskRecord(LaunchableObj lObj,
			JRResourceManager resourceManager) {
		TaskIntf task = lObj.getTask();
		// Other task kinds are not described by a record.
		if (!(task instanceof CustomTask))
			return null;

		String engMsgs = null;
		String catalog = null;
		String report = null;
		String publishType = null;
		String paramFile = null;
		String taskName = null;
		StringBuffer toDiskFiles = new StringBuffer();
		String runTaskId = null;
		if (task instanceof RunRptTaskRoot) {
			RunRptTaskRoot rptTask = (RunRptTaskRoot) task;
			engMsgs = rptTask.getEngMsgs();
			catalog = rptTask.getCatalog();
			report = rptTask.getReport();
			Enumeration reportSheets = rptTask.getRunningReportSheets()
					.getAllReportSheets();
			// Sheet display names are joined with commas. Without sheets, the report path is used
			// instead.
			if (reportSheets != null) {
				while (reportSheets.hasMoreElements()) {
					toDiskFiles.append(rptTask.getRunningReportSheets()
							.getReportSheetDisplayName(
									(String) reportSheets.nextElement()));
					if (reportSheets.hasMoreElements())
						toDiskFiles.append(",");
				}
				// The loop puts commas only between names, so nothing is trimmed.
			} else {
				toDiskFiles.append(report);
			}
			publishType = rptTask.getPublishType();
			paramFile = rptTask.getParamFile();
			// A parameter file that contains the history directory path has that many leading
			// characters removed. For example, history dir "/h/" and "/h/p1.par" give "p1.par".
			String jrTempDir = resourceManager.getHistDir();

			/* Remove the prefix string to record the relative path only. */
			if (paramFile != null) {
				if(paramFile.indexOf(jrTempDir) >= 0)
					paramFile = paramFile
						.substring(jrTempDir.length());
			}
			taskName = rptTask.getTaskName();

			runTaskId = rptTask.getRunTaskId();
		}
		// The implementing class name is the default task type. For a proxy it becomes the wrapped
		// user task's class.
		String taskType = task.getClass().getName();
		if (task instanceof UserTaskProxy) {
			UserTaskProxy proxy = (UserTaskProxy) task;
			taskType = proxy.getTaskClass();
			taskName = proxy.getTaskName();
			catalog = proxy.getCatalog();
			report = proxy.getReport();
			publishType = proxy.getPublishType();
			paramFile = proxy.getParamFile();
			String jrTempDir = resourceManager.getHistDir();
			/* Remove the prefix string to record the relative path only. */
			if (paramFile != null) {
				if(paramFile.indexOf(jrTempDir) >= 0)
					paramFile = paramFile
						.substring(jrTempDir.length());
			}
			runTaskId = proxy.getRunTaskId();
		}
		JRActiveTaskRecord rec = new JRActiveTaskRecord(new Date(lObj
				.getStartTime()), engMsgs, lObj.getUid(), task.getId(),
				taskType, lObj.getLaunchType(), catalog, report, paramFile,
				publishType, taskName, toDiskFiles.toString(), runTaskId);
		// Trigger settings are copied only when they are non-blank.
		String triggers = (String) task
				.getValue("jrs.triggers");
		if (triggers != null && triggers.trim().length() > 0)
			rec.setTrigger(triggers);
		triggers = (String) task
				.getValue("jrs.triggers.logic");
		if (triggers != null && triggers.trim().length() > 0)
			rec.setLogicOfConditions(triggers);
		return rec;
	}

	/**
	 * Called back by each launchable that registered this manager. It frees the slot, wakes the
	 * queue, gathers task details, sends notifications, writes the completed-task record and posts
	 * the timing context.
	 */
	public void terminated(Object launchable) throws Exception {
		// After shutdown nothing is recorded, which is why stop() clears running before it stops
		// the tasks.
		if (!running) {
			ServiceLogger
					.logError(
							"TaskManager::terminated: task manager has stopped.",
							3);
			return;
		}

		TaskIntf task = null;
		if (launchable instanceof LaunchableObj) {
			// Removing the entry frees a slot. The queue thread is woken only when a capacity
			// limit exists.
			activeTasks.remove(launchable);
			synchronized (availableLock) {
				if (queueCapacity > 0) {
					availableLock.notify();
				}
			}

			LaunchableObj lObj = (LaunchableObj) launchable;
			int lType = lObj.getLaunchType();
			task = lObj.getTask();
			// The scheduler is told the run with this run task ID has finished.
			if (task instanceof JRTask) {
				this.scheduleTaskManager.notifyTaskFinished(((JRTask) task)
						.getRunTaskId());
			}

			// The version ID stays -1 unless the task updates or publishes a report.
			int versionID = -1;
			if (task instanceof UpdateRptTask)
				versionID = ((UpdateRptTask) task).getVersionID();
			else if (task instanceof PublishRptTask)
				versionID = ((PublishRptTask) task).getVersionID();

			String taskID = task.getId();
			// Cleared here so a runTask caller waiting with jrs.run_task returns.
			clearRunPending(taskID);
			String engMsgs = null;
			String taskName = null;
			String catalog = null;
			String report = null;
			String dataSource = null;
			String queryName = null;
			int queryType = -1;
			String sheetNames = "";
			String paramFile = null;
			String catalogVersion = null;
			String reportVersion = null;
			String toDiskFiles = "";
			long[] rptPageFormats = null;
			Hashtable toPublishList = null;
			// These locals start empty and are filled only for the task kinds handled below. Other
			// kinds write nulls and empty strings into the record.
			boolean isMissedTask = false;
			if (task instanceof RunRptTaskRoot) {
				RunRptTaskRoot rptTask = (RunRptTaskRoot) task;
				engMsgs = rptTask.getEngMsgs();
				taskName = rptTask.getTaskName();
				catalog = rptTask.getCatalog();
				report = rptTask.getReport();
				Enumeration reportSheets = rptTask.getRunningReportSheets()
						.getAllReportSheets();
				if (reportSheets != null) {
					while (reportSheets.hasMoreElements()) {
						sheetNames = sheetNames
								+ rptTask.getRunningReportSheets()
										.getReportSheetDisplayName(
												(String) reportSheets
														.nextElement());
						if (reportSheets.hasMoreElements())
							sheetNames = sheetNames + ",";
					}
				} else {
					// Without sheets, the current report name stands in for the sheet names.
					sheetNames = rptTask.getCurrentReport();
				}
				// The jrs.param_file value on the task takes precedence over the task's own
				// parameter file.
				paramFile = (String) task
						.getValue("jrs.param_file");
				if (paramFile == null)
					paramFile = rptTask.getParamFile();

				if (task instanceof RunRptTask) {
					RunRptTask runTask = (RunRptTask) task;
					// Update tasks, and run tasks that publish to a version, record both versions
					// as "-1".
					boolean publishRpt = (task instanceof UpdateRptTask) ? true
							: runTask.isWillPublishToVersion;
					if (publishRpt) {
						catalogVersion = String.valueOf(-1);
						reportVersion = String.valueOf(-1);
					}
					// Page and format results, files written to disk, publish records and the
					// missed flag come only from RunRptTask.
					rptPageFormats = runTask.getSuccInfo();
					toDiskFiles += runTask.getToDiskFiles();
					toPublishList = runTask.getPublishRecords();
					isMissedTask = runTask.isMissed();
				}
			} else if (task instanceof UserTaskProxy) {
				UserTaskProxy proxy = (UserTaskProxy) task;
				taskName = proxy.getTaskName();
				catalog = proxy.getCatalog();
				report = proxy.getReport();
				paramFile = proxy.getParamFile();
			}
			else if (task instanceof PublishCRDTask) {
				PublishCRDTask cpubTask = (PublishCRDTask) task;
				catalog = cpubTask.getCatalog();
				dataSource = cpubTask.getDataSource();
				queryType = cpubTask.getQueryType();
				queryName = cpubTask.getQueryName();
			}

			// Internal tasks produce no notifications, completion records or last-success updates.
			if (!(task instanceof InternalTask)) {
				Date finishTime = new Date();
				String uid = "";
				if (lObj.getTask() instanceof RunRptTaskRoot) {
					uid = ((RunRptTaskRoot) lObj.getTask()).getUid();
				}
				// Success needs both the task and its launchable to be free of errors.
				boolean success = !task.hasError() && !lObj.hasError();
				String reason = task.getErrorMsg();
				String reason2 = lObj.getMessage();
				// The task's and the launchable's messages are joined with "\n\r". Either one
				// alone is used when the other is null.
				if (reason == null) {
					reason = reason2;
				} else {
					if (reason2 != null)
						reason = reason + "\n\r" + reason2;
				}
				String taskType = task.getClass().getName();
				if (task instanceof UserTaskProxy) {
					UserTaskProxy proxy = (UserTaskProxy) task;
					uid = proxy.getUid();
					taskType = proxy.getTaskClass();
				}
				// A unique key for the completed record, built from the finish time in
				// milliseconds, a dash and a random int, such as "123456-789".
				String seqIDNo = finishTime.getTime() + "-" + SchdTools.random.nextInt();
				String reason3 = null;
				JRTask rptTask = (JRTask) task;
				// A success mail is sent only when success notification is on, and a failure mail
				// only when failure notification is on. Any text returned by the notification is
				// appended to the reason.
				if (success && rptTask.getSuccessNotify()) {
					reason3 = ((JRTask) task).execNotification(success, reason,
							taskID, catalog, report, finishTime, dataSource, queryType, queryName);
				} else if (!success && rptTask.getFailNotify()) {
					reason3 = ((JRTask) task).execNotification(success, reason,
							taskID, catalog, report, finishTime, dataSource, queryType, queryName);
				}
				if (reason3 != null) {
					if (reason == null)
						reason = reason3;
					else
						reason = reason + "\n\r" + reason3;
				}
				// Outside CRD publishing, a task error or any non-blank reason counts as a
				// failure. That includes a reason that came only from the notification step.
				if (!(task instanceof PublishCRDTask) && (task.hasError() || (reason != null)&& reason.trim().length() != 0)) {// task failed
					// A throwable left on the task is handed to the report server before the
					// failure is logged.
					if (((JRTask) task).getThrowable() != null)
						reportServer
								.handleThrowable(((JRTask) task).getThrowable());
					String seq = null;
					if (task instanceof RunRptTaskRoot)
						seq = ((RunRptTaskRoot) task).getSequenceID();
					addFailedTaskToMonitor(seq, taskID, reason == null ? "null"
							: reason);
				}

				// Only the parameter file's base name is recorded, for example "a/b/p.par" becomes
				// "p.par".
				if (paramFile != null)
					paramFile = paramFile.substring(paramFile
							.lastIndexOf(File.separator) + 1);
				String triggers = (String) task
						.getValue("jrs.triggers");
				String triggersLogic = (String) task
						.getValue("jrs.triggers.logic");
				if(!(task instanceof PublishCRDTask))
				{
					try {
						// The record is either queued for asynchronous insertion through a
						// TableProxy call to addRecord, or written directly. Both take the same
						// arguments in the same order.
						if (ServerEnv.isWriteCompletedInQueue()) {
							TableProxy proxy = new TableProxy();
							proxy.setProxyObject(dataService
									.getCompletedTable());
							proxy.setProxyMethod("addRecord");
							proxy.setArguments(new Object[] {
									taskID,
									catalog,
									report,
									paramFile,
									toDiskFiles,
									finishTime,
									uid,
									new Boolean(success),
									rptPageFormats,
									reason,
									taskType,
									new Integer(versionID),
									seqIDNo,
									new Integer(lType),
									engMsgs,
									taskName,
									new Boolean(isMissedTask),
									triggers,
									triggersLogic,
									toPublishList,
									sheetNames
							});
							// Queued with the value 0 as the second argument of enqueue.
							TableProxyExecutorQueueFactory.getQueue().enqueue(
									proxy, 0);
						} else {
							// A failure while writing is only logged, so the task still counts as
							// terminated.
							dataService.getCompletedTable().addRecord(
									taskID,
									catalog,
									report,
									paramFile,
									toDiskFiles,
									finishTime,
									uid,
									success,
									rptPageFormats,
									reason,
									taskType,
									versionID,
									seqIDNo,
									lType,
									engMsgs,
									taskName,
									isMissedTask,
									triggers,
									triggersLogic,
									toPublishList,
									sheetNames);
	
						}
					} catch (Exception e) {
						ServiceLogger.logError(e);
					}
				}
				// Records whether this run succeeded, stored under the task ID.
				schedulingService.setLastSuccess(taskID, success);
			}
		}

		// Every terminated Launchable that has a task, except CRD publishing, posts its timing
		// context.
		if (launchable != null && (launchable instanceof Launchable)) {
			if (task != null)
			{
				if(!(task instanceof PublishCRDTask))
					sendTaskContext(task);
				task = null;
			}
			return;
		}
	}

	/**
	 * Null or empty IDs are ignored by this method and by the two after it.
	 */
	private void markRunPending(String taskID) {
		if (taskID != null && taskID.length() > 0)
			pendingRunTimes.put(taskID, new Date());
	}

	private void clearRunPending(String taskID) {
		if (taskID != null && taskID.length() > 0)
			pendingRunTimes.remove(taskID);
	}

	/**
	 * An ID that was never marked, or is null, counts as not pending.
	 */
	private boolean isRunNotPending(String taskID) {
		Object ret = null;
		if (taskID != null && taskID.length() > 0)
			ret = pendingRunTimes.get(taskID);
		return ret == null ? true : false;
	}

	public boolean isRunningQueue() {
		return this.concurrentManager.isRunningQueue();
	}

	public boolean isTaskQueueFull(int timeout) {
		return concurrentManager.isTaskQueueFull(timeout);
	}

	/**
	 * Without a queue controller this enforces the global maximum and the per-organisation limit
	 * directly. With one, only special-user mode restricts anything. A non-waiting view task is
	 * refused when the queue is full. Other tasks are admitted, possibly after a 10-minute wait
	 * that releases the object lock meanwhile.
	 */
	public synchronized boolean canRunReport(RunRptTaskRoot task) {
		// Without a queue controller, this manager counts reports itself through
		// concurrentReports.
		if (!concurrentManager.hasQueueController()) {
			boolean ret = true;
			// A maximum of 0 or less means no global limit. For example, with a maximum of 10 and
			// 10 running, the report is refused.
			if (JRTask.getMaxReports() > 0
					&& concurrentReports >= JRTask.getMaxReports()) {
				ServiceLogger.logError(
						3600163,
						3);
				ret = false;
			}
			if (ret) {
				// The organisation is read from the principal display name of the uid. Without
				// one, only the global limit applies.
				String[] orgInfo = CSUtil
						.parsePrincipalDisplayName(task.getUid());
				if (orgInfo[0] != null)
					ret = concurrentManager.canRunReportInOrg(orgInfo[0]);
			}

			return ret;
		}

		// With a controller, users outside special-user mode are never refused here.
		if (!ServerEnv.isSpecialUser()) {
			return true;
		}

		ServiceLogger.logDebug(
				6600109,
				new Object[] {
						String.valueOf(concurrentManager.isFullActive()),
						String.valueOf(concurrentManager.getActiveAndWaitReportsCount()) },
				6);
		// While the controller still has free active slots, the report runs.
		if (!concurrentManager.isFullActive()) {
			return true;
		}

		// A view task that does not wait is refused at once, and the queue length is logged.
		boolean isSingleTask = task instanceof ViewRptTask;
		if (isSingleTask && !((RunRptTask) task).isWait()) {
			ServiceLogger.logError(
					3600163,
					3);
			ServiceLogger.logError(
					3600164,
					String.valueOf(concurrentManager
							.getActiveAndWaitReportsCount()),
					3);
			return false;
		}

		/* check max reports limitation. */
		long totalReports = 0;
		// totalReports is assigned inside the condition and counts the active plus waiting
		// reports.
		if (JRTask.getMaxReports() > 0
				&& (totalReports = concurrentManager
						.getActiveAndWaitReportsCount()) >= JRTask
						.getMaxReports()) {
			// A waiting view task is let through even at the limit.
			if (isSingleTask && ((RunRptTask) task).isWait()) {
				return true;
			}

			try {
				// wait() releases this object's lock for up to 10 minutes. The method then returns
				// true whatever the count is.
				wait(600000); // 10 minutes
				ServiceLogger.logDebug(
						6600110,
						4);
			} catch (InterruptedException ie) {
				ServiceLogger.logError(ie, 3);
			}
		}

		return true;
	}

	/**
	 * Queues a batch of elements with the concurrent manager. Only the number actually queued is
	 * added to concurrentReports, and it returns whether any were queued.
	 */
	public boolean incThreadQueueController(ThreadQueueElement[] set) {
		int count = this.concurrentManager.queueUp(set);
		// If nothing was queued, the count is left as it is.
		if (count > 0) {
			synchronized (concurrentLock) {
				concurrentReports += count;
			}
		}
		return count > 0;
	}

	/**
	 * Adds one to the count only when the element was accepted.
	 */
	public boolean incThreadQueueController(ThreadQueueElement eng) {
		boolean ret = concurrentManager.queueUp(eng);
		if (ret) {
			synchronized (concurrentLock) {
				concurrentReports++;
			}
		}
		return ret;
	}

	public void incRptSetEngineRef(Object engine) {
		if (engine != null) {
			engineRefs.add(engine);
		}
	}

	/**
	 * Adds the engine to the concurrentLock list without changing concurrentReports. The matching
	 * decrement happens in decRptEngineRef, which removes the engine's API object.
	 */
	public void incRptEngineRef(Object engine) {
		if (engine != null) {
			concurrentLock.addElement(engine);
		}
	}

	public int getConCurrentReports() {
		synchronized (concurrentLock) {
			return concurrentReports;
		}
	}

	public void incRptTaskRef(Object task) {
		synchronized (runningTasks) {
			if (task != null)
				runningTasks.addElement(task);
		}
	}

	public void decRptTaskRef(Object task) {
		synchronized (runningTasks) {
			if (task != null)
				runningTasks.removeElement(task);
		}
	}

	/**
	 * Finds a registered running task whose run task ID or task ID equals the given string. It
	 * returns null when none matches.
	 */
	public TaskIntf getTask(String seqID) {
		synchronized (runningTasks) {
			int size = runningTasks.size();
			for (int i = 0; i < size; i++) {
				Object task = runningTasks.elementAt(i);
				// A report task is tested first by run task ID. If that does not match, it is
				// tested again by task ID.
				if (task instanceof RunRptTaskRoot) {
					String tmpID = ((RunRptTaskRoot) task).getRunTaskId();
					if (tmpID.equals(seqID))
						return (RunRptTaskRoot) task;
				}
				if (task instanceof TaskIntf) {
					String tmpID = ((TaskIntf) task).getId();
					if (tmpID.equals(seqID))
						return (TaskIntf) task;
				}
			}
		}
		return null;
	}

	public List getEngineErrors(String taskId) {
		List result = null;
		if (taskId != null) {
			result = engineErrorsMgr.getErrors(taskId);
		}
		return result;
	}

	/**
	 * Removes the JREngine held by a JREngineContext from engineRefs. Any other object is ignored.
	 */
	public void decRptSetEngineRef(Object engine) {
		if (engine != null) {
			JREngine eg = null;
			if (engine instanceof JREngineContext)
				eg = ((JREngineContext) engine).getJREngine();
			if (eg != null) {
				synchronized (engineRefs) {
					engineRefs.remove(eg);
				}
			}
		}
	}

	/**
	 * Releases a report slot. The queue controller is always told first, then concurrentReports is
	 * reduced by at most one.
	 */
	public void decRptEngineRef(Object engine, ThreadQueueElement element) {
		if (!running) {
			ServiceLogger
					.logError(
							"TaskManager::decRptEngineRef: task manager has stopped.",
							3);
			return;
		}

		boolean successfulRemoval = this.concurrentManager
				.notifyRelease(element);
		// With an engine, the count drops only if that engine's API object is found in
		// concurrentLock. This keeps an engine from being counted down twice.
		if (engine != null) {
			ReportEngineAPI eg = null;
			if (engine instanceof JRReportEngine)
				eg = ((JRReportEngine) engine).getReportEngineAPI();
			if (eg != null) {
				synchronized (concurrentLock) {
					if (concurrentLock.removeElement(eg))
						concurrentReports--;
				}
			}
		} else if (successfulRemoval) {
			// Without an engine, the count drops only when the controller confirms it released the
			// element.
			synchronized (concurrentLock) {
				concurrentReports--;
			}
		}
	}

	public ConcurrentReportManager getConcurrentReportManager() {
		return concurrentManager;
	}

	public void afterLoadReport(ReportEngine engine) {
	}

	/**
	 * Names are stored in this server's table and, when they are an HtmlPipeFileNamesImpl, also in
	 * the cluster map.
	 */
	public void addPipelineFilenames(String filename, HtmlPipeFileNames names) {
		if (filename != null && filename.length() > 0) {
			pipelineFileNames.put(filename, names);
			if (names instanceof HtmlPipeFileNamesImpl) {
				pipelineMap.put(filename, (HtmlPipeFileNamesImpl) names);
			}
		}
	}

	/**
	 * Removes the name from both tables.
	 */
	public void removePipelineFilenames(String filename) {
		if (filename != null && filename.length() > 0) {
			pipelineFileNames.remove(filename);
			if (pipelineMap.containsKey(filename)) {
				pipelineMap.remove(filename);
			}
		}
	}

	/**
	 * Returns the file name of segment seg, checking the local table first and then the cluster
	 * map. It returns null when neither table has the name.
	 */
	public String getFilenames(String filename, int seg) {
		String name = null;
		if (filename != null && filename.length() > 0) {
			HtmlPipeFileNames names = (HtmlPipeFileNames) pipelineFileNames
					.get(filename);
			if (names == null) {
				names = (HtmlPipeFileNames) pipelineMap.get(filename);
			}
			if (names != null) {
				name = names.getFilename(seg);
			}
		}
		return name;
	}

	/*
	 * Whether the html pipeline result registered for the file can refresh
	 * automatically.
	 */
	public boolean canAutoRefresh(String filename) {
		// Only the local table is consulted, so names stored only in the cluster map give false
		// here. isHtmlPipeLine and setRefreshed below also use only the local table.
		if (filename != null && filename.length() > 0) {
			HtmlPipeFileNames names = (HtmlPipeFileNames) pipelineFileNames
					.get(filename);
			if (names != null)
				return names.canAutoRefresh();
		}
		return false;
	}

	public boolean isHtmlPipeLine(String filename) {
		if (filename != null && filename.length() > 0) {
			HtmlPipeFileNames names = (HtmlPipeFileNames) pipelineFileNames
					.get(filename);
			if (names != null) {
				return names.isHtmlPipeLine();
			}
		}
		return false;
	}

	public void setRefreshed(String filename, boolean isRefreshed) {
		if (filename != null && filename.length() > 0) {
			HtmlPipeFileNames names = (HtmlPipeFileNames) pipelineFileNames
					.get(filename);
			if (names != null) {
				names.setRefreshed(isRefreshed);
			}
		}
	}

	/**
	 * Null props give a new Properties. Otherwise the caller's object is filled in and returned. A
	 * null argument leaves any existing key unchanged.
	 */
	private Properties prepareProperties(String uid, String catalog,
			String report, Properties props) throws RptServerException {
		Properties retval = null;
		if (props == null)
			retval = new Properties();
		else
			retval = props;
		if (uid != null)
			retval.put("jrs.uid", uid);
		if (catalog != null)
			retval.put("jrs.catalog", catalog);
		if (report != null)
			retval.put("jrs.report", report);

		return retval;
	}

	/* Log information to temp results. */

	public void prepareRslt(String rstFile) {
		// Expired entries are purged on each registration, so the table does not grow without
		// bound.
		purgeExpiredResults();

		if (rstFile != null)
			tempResults.put(rstFile, new TempRstInfo());
	}

	/* Mark an ondemand report as completed and forget its task and thread. */
	public void completeOndemand(String ondemandID) {
		// A null ID does nothing.
		if (ondemandID != null) {
			ondemandManager.notifyOndemandCompleted(ondemandID);
			htOndemands.remove(ondemandID);
			htOndemandThreads.remove(ondemandID);
		}
	}

	/**
	 * Tells the large-report manager the result is complete, then records the end time and status
	 * under the entry's lock. Unknown names only trigger the notice.
	 */
	public void completeRslt(String rstFile, Object status) {
		if (rstFile != null) {
			lrptMan.notifyCompleted(rstFile);
			TempRstInfo rstInfo = (TempRstInfo) tempResults.get(rstFile);
			if (rstInfo != null) {
				synchronized (rstInfo) {
					rstInfo.endTime = System.currentTimeMillis();
					rstInfo.status = status;
				}
			}
		}
	}

	/**
	 * A non-Boolean status is treated as an error message and returned as text. A Boolean or
	 * missing status gives null.
	 */
	public String getRunRptErrMsg(String rstFile) {
		String retval = null;
		if (rstFile != null) {
			TempRstInfo rstInfo = (TempRstInfo) tempResults.get(rstFile);
			// Only statuses that are not Boolean count as messages.
			if (rstInfo != null && rstInfo.status != null
					&& !(rstInfo.status instanceof Boolean))
				retval = rstInfo.status.toString();
		}
		return retval;
	}

	/*
	 * Check if the temporary result is ready. If result doesn't exist, always
	 * return true. If the result isn't ready, return false, otherwise return
	 * true.
	 */

	public boolean isTempResultReady(String rstFile) {
		boolean retval = true;
		if (rstFile != null) {
			TempRstInfo rstInfo = (TempRstInfo) tempResults.get(rstFile);
			if (rstInfo != null) {
				synchronized (rstInfo) {
					// An end time below zero means completeRslt has not run for this result yet.
					if (rstInfo.endTime < 0)
						retval = false;
				}
			}
		}
		return retval;
	}

	/*
	 * Wait for the temporary result is ready. After ready, it will return, if
	 * the result doesn't exist, then it also return. The parameter rstFile is
	 * the name for the result.
	 */

	public String waitTempResultReady(String rstFile)
			throws java.lang.InterruptedException {
		// Polls every 2 seconds with no time limit, then returns the error text, or null.
		while (!isTempResultReady(rstFile)) {
			Thread.currentThread();
			Thread.sleep(2000);
		}

		return getRunRptErrMsg(rstFile);
	}

	/**
	 * Drops entries whose start time is more than SchdTools.TIMEOUT milliseconds ago.
	 */
	private void purgeExpiredResults() {
		Enumeration keys = tempResults.keys();
		String tempFile = null;
		while (keys.hasMoreElements()) {
			tempFile = (String) keys.nextElement();
			TempRstInfo rstInfo = (TempRstInfo) tempResults.get(tempFile);
			// Removing entries during the loop is allowed because a Hashtable key enumeration is
			// not fail-fast.
			if (rstInfo != null
					&& System.currentTimeMillis() - rstInfo.startTime > SchdTools.TIMEOUT)
				tempResults.remove(tempFile);
		}
	}

	/**
	 * Cancels a running launchable. It returns false when the task is null or has no thread in
	 * activeTasks.
	 */
	public boolean cancelTask(Launchable task, boolean isStopByAdmin) {
		if (task == null) {
			return false;
		}

		// The thread is looked up only in activeTasks, so queued tasks cannot be cancelled here.
		Thread thd = (Thread) activeTasks.get(task);
		if (thd == null) {
			return false;
		}

		// Flags and the message are set before the interrupt, so the task sees them when it wakes.
		task.setRuntimeErrorHappened();
		task.setCanceled();
		task.setMessage(JCliResource.getMessage("CS_ERR_52")
				+ "!");
		task.beforeStopLaunch(thd, isStopByAdmin);
		thd.interrupt();
		// The thread gets 3 seconds to end after the interrupt. If it is still alive, it is
		// stopped by force.
		try {
			thd.join(3000);
		} catch (InterruptedException ie) {
			ServiceLogger.logError(ie, 3);
		}
		if (thd.isAlive()) {
			ServiceLogger.logDebug(
					5600149, thd.getName(), 5);
			thd.stop();
		} else {
			ServiceLogger.logDebug(
					5600150,
					thd.getName(),
					5);
		}

		// The cast assumes every key in activeTasks is a LaunchableObj, as runTask and
		// startQueuedTasks create.
		TaskIntf tsk = ((LaunchableObj) task).getTask();
		if (tsk instanceof RunRptTaskRoot) {
			this.scheduleTaskManager
					.notifyTaskFinished(((RunRptTaskRoot) tsk).getRunTaskId());
		}

		// Starts queued tasks now rather than waiting for the queue thread. They start only while
		// activeTasks is below capacity, and not during shutdown.
		if (queueCapacity > 0 && running) {
			synchronized (activeTasks) {
				this.startQueuedTasks();
			}
		}
		return true;
	}

	public Enumeration getAll() {
		return activeTasks.keys();
	}

	public boolean stopActiveTask(String taskID) {
		return stopActiveTask(taskID, false, false);
	}

	/**
	 * Stops every active task with the given ID. It returns true when at least one matched.
	 */
	public boolean stopActiveTask(String taskID, boolean recover,
			boolean isStopByAdmin) {
		boolean ret = false;
		for (Enumeration iter = activeTasks.keys(); iter.hasMoreElements();) {
			LaunchableObj tLaunch = (LaunchableObj) iter.nextElement();
			TaskIntf tsk = tLaunch.getTask();
			// Keeps scanning after a match, so duplicate IDs are all stopped.
			if (tsk != null && tsk.getId().equals(taskID)) {
				// A task that cannot cancel its recovery task is only logged, and it is still
				// stopped.
				if ((tsk instanceof RunRptTask)
						&& !((RunRptTask) tsk).canCancelRecoveryTask()
						&& ServiceLogger
								.isLoggable(4, 6)) {
					ServiceLogger.logDebug(6600148,
							tsk.getId(), 6);
				}
				ServiceLogger.logDebug(5600297,
						new Object[] { tsk.getId(), Boolean.valueOf(recover) },
						5);
				// The recover flag goes to the task before its thread is cancelled.
				tsk.stopExec(recover);
				cancelTask(tLaunch, isStopByAdmin);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Handles each active task whose elapsed time has passed its duration. It happens once per
	 * task, because the handled flag is set before acting.
	 */
	public void checkActiveTaskDuration() {
		for (Enumeration iter = activeTasks.keys(); iter.hasMoreElements();) {
			LaunchableObj tLaunch = (LaunchableObj) iter.nextElement();
			TaskIntf tsk = tLaunch.getTask();
			if (tsk != null) {
				long startTime = tLaunch.getStartTime();
				long duration = ((Long) tsk
						.getValue("jrs.task_duration"))
						.longValue();
				// For example, a duration of 5 minutes is 300000 ms, and a task started 310000 ms
				// ago qualifies. Tasks with no duration, or that have not started, are skipped.
				if (duration > 0
						&& (startTime > 0)
						&& (System.currentTimeMillis() - startTime) > duration
						&& !((JRTask) tsk).hasHandledDuration()) {
					((JRTask) tsk).setHandledDuration(true);
					boolean isAutoCancelTask = ((Boolean) tsk
							.getValue("jrs.auto_cancel_task"))
							.booleanValue();
					// Auto-cancel stops the task without recovery and cancels its thread. The log
					// line assumes a report task.
					if (isAutoCancelTask) {
						ServiceLogger.logDebug(5600297,
								new Object[] { tsk.getId(), Boolean.valueOf(false) },
								5);
						tsk.stopExec();
						cancelTask(tLaunch, false);
						ServiceLogger.logEvent("Cancelled Schedule Task, task ID:"
								+ tsk.getId()
								+ ", report: "
								+ ((RunRptTaskRoot) tsk).getReport()
								+ ", catalog: "
								+ ((RunRptTaskRoot) tsk).getCatalog()
								+ ", started time: " + new Date(startTime));
					}
					boolean notifyDuration = ((Boolean) tsk
							.getValue("jrs.need_notify_duration"))
							.booleanValue();
					// The mail matches the on-demand notice but reports "Schedule Run".
					if (notifyDuration) {
						String sendMail = (String) tsk
								.getValue("jrs.duration_notify_mail");
						if (sendMail != null && sendMail.length() > 0) {
							StringBuffer mailContentBuf = new StringBuffer(128);
							mailContentBuf.append(" Task Type: Schedule Run").append("\n");
							mailContentBuf.append("Task ID: ").append(
									tsk.getId()).append("\n");
							mailContentBuf.append("Report: ").append(
									((RunRptTaskRoot) tsk).getReport()).append(
									"\n");
							mailContentBuf.append("Catalog:").append(
									((RunRptTaskRoot) tsk).getCatalog()).append(
									"\n");
							mailContentBuf
									.append("Task Status: ")
									.append(((JRTask) tsk).getStatus()).append(
											"\n");
							mailContentBuf.append("Task Start Time: ").append(
									new Date(startTime)).append("\n");
							mailContentBuf.append("Notify Time: ").append(
									new Date(System.currentTimeMillis()))
									.append("\n");
							mailContentBuf.append("Duration: ").append(
									duration / 60000).append(" minute(s)")
									.append("\n");
							mailContentBuf
									.append("Active: ")
									.append(
											isAutoCancelTask ? "false, the task has been auto canceled"
													: "true, the task still running")
									.append("\n");
							mailContentBuf
									.append("Description: Running this report"
											+ " will require more time "
											+ "than the specified minutes in "
											+ "'Duration'!");
							CSMail mail = new CSMail(sendMail, null, null,
									"Task Timeout Notification", mailContentBuf
											.toString(), false);
							((JRTask) tsk).execTimeoutNotification(mail);
						}
					}
				}
			}
		}
	}

	/**
	 * Like stopActiveTask, but when security is enabled only launchables owned by uid, compared
	 * case-insensitively, are checked.
	 */
	public boolean stopActiveTaskByUser(String taskID, String uid) {
		boolean ret = false;
		for (Enumeration iter = activeTasks.keys(); iter.hasMoreElements();) {
			LaunchableObj tLaunch = (LaunchableObj) iter.nextElement();
			// Without security, any user can stop any task with a matching ID.
			if (ServerEnv.needSecurity()
					&& !tLaunch.getUid().equalsIgnoreCase(uid))
				continue;

			TaskIntf tsk = tLaunch.getTask();
			if (tsk != null && tsk.getId().equals(taskID)) {
				if ((tsk instanceof RunRptTask)
						&& !((RunRptTask) tsk).canCancelRecoveryTask()
						&& ServiceLogger
								.isLoggable(4, 6)) {
					ServiceLogger.logDebug(6600148,
							tsk.getId(), 6);
				}
				ServiceLogger.logDebug(5600297,
						new Object[] { tsk.getId(), Boolean.valueOf(false) },
						5);
				tsk.stopExec();
				cancelTask(tLaunch, false);
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * A listener already present is not added a second time.
	 */
	public synchronized void addStartListener(StartListener sl) {
		if (!startListeners.contains(sl))
			startListeners.addElement(sl);
	}

	public synchronized void removeStartListener(StartListener sl) {
		startListeners.removeElement(sl);
	}

	private synchronized void notifyStartListeners(Object task) {
		StartListener sl = null;
		// Listeners are called from the last added to the first. An exception from one stops the
		// remaining calls.
		for (int n = startListeners.size() - 1; n >= 0; n--) {
			sl = (StartListener) startListeners.elementAt(n);
			sl.started(task);
		}
	}

	public synchronized void addTerminationListener(TerminationListener tl) {
		if (!terminationListeners.contains(tl))
			terminationListeners.addElement(tl);
	}

	public synchronized void removeTerminationListener(TerminationListener tl) {
		terminationListeners.removeElement(tl);
	}

	/**
	 * Unlike start listeners, each termination listener's exception is logged, and the next
	 * listener is still called.
	 */
	private synchronized void notifyTerminationListeners(Object task) {
		TerminationListener tl = null;
		for (int n = terminationListeners.size() - 1; n >= 0; n--) {
			tl = (TerminationListener) terminationListeners.elementAt(n);
			try {
				tl.terminated(task);
			} catch (Exception ie) {
				ServiceLogger.logError(ie);
			}
		}
	}

	public JRResourceManager getResourceManager() {
		return resourceManager;
	}

	public MonitorThread getMonitorRunning() {
		return monitorThread;
	}

	public void setMonitorRunning(MonitorThread monitorRunningReportThread) {
		this.monitorThread = monitorRunningReportThread;
	}

	/**
	 * Only tasks with both a catalog and a report are reported as running.
	 */
	public void addMonitorThreadRunningReport(ViewRptTask task) {
		if (monitorThread == null)
			monitorThread = new MonitorThread();
		if (task.getCatalog() != null && task.getReport() != null) {
			monitorThread.notifyAddRunningReport(task.getLaunchType(), task
					.getTaskClass(), new Date(), task.getSubmitTime(), task
					.getUid(), task.getCatalog(), task.getReport(), task
					.getParamFile(), task.getId(), task.getRunName(), task
					.getRunPort(), task.getPublishType());
		}
	}

	/**
	 * Uses the getter, so it relies on monitorThread not being null.
	 */
	public void addMonitorThreadRunningReport(int launch, String methodID,
			Date startTime, Date submitTime, String uid, String catalog,
			String report, String rstFile, String taskID, String runName,
			String runPort, String publishType) {
		getMonitorRunning().notifyAddRunningReport(launch, methodID, startTime,
				submitTime, uid, catalog, report, rstFile, taskID, runName,
				runPort, publishType);
	}

	/**
	 * Creates a MonitorThread if stop() cleared it. A null task ID does nothing.
	 */
	public void delToMonitorRunningReport(String taskID) {
		if (monitorThread == null)
			monitorThread = new MonitorThread();
		if (taskID != null)
			monitorThread.notifyDelRunningReport(taskID);
	}

	/**
	 * Creates and installs a MonitorThread if none exists, then forwards every field unchanged.
	 */
	public void addToMonitorFinishedReport(String launch, String catalog,
			int methodID, String uid, String taskID, String paramFile,
			String taskName, String repExecuteTime, String rptName,
			Vector errorMessage, Vector queueInfo, int eID,
			String reportExecuteTime, long runRptStartTime, long exportRptStartTime,
			long rptTotalTime, long totalTime, String qtime, String serverName,
			String publishType) {
		if (monitorThread == null) {
			monitorThread = new MonitorThread();
			setMonitorRunning(monitorThread);
		}
		monitorThread.notifyaddFinishedReport(launch, catalog, methodID, uid,
				taskID, paramFile, taskName, repExecuteTime, rptName,
				errorMessage, queueInfo, eID, reportExecuteTime,
				runRptStartTime, exportRptStartTime, rptTotalTime, totalTime,
				qtime, serverName, publishType);
	}

	/**
	 * Forwards to the monitor thread directly. This method and notifyAddRunPort do not create one
	 * when it is null.
	 */
	public void notifyAddQueueToMonitor(String taskID, long runtTime) {
		monitorThread.notifyAddQueueReport(taskID, runtTime);
	}

	public void notifyAddRunPort(String taskID, String runHost, String runPort) {
		monitorThread.notifyAddRunPort(taskID, runHost, runPort);
	}

	/**
	 * Task classes must appear in this fixed list or implement TaskIntf or UserTask (a user's task,
	 * which makeTask wraps in a UserTaskProxy), so property-supplied names cannot load arbitrary classes.
	 */
	private boolean validateTaskClass(String clsName) {
		boolean ret = false;
		if (clsName == null || clsName.trim().length() <= 0)
			return ret;

		// Allowed task class names, in addition to any class implementing the interfaces below.
		final String[] TASK_CLASSES = {
				"jet.server.jrc.security.ldap.LDAPSynchronizeTask",
				"jet.server.schedule.jrtasks.ExportInATypeTask",
				"jet.server.schedule.jrtasks.ExportTask",
				"jet.server.schedule.jrtasks.PrintRptTask",
				"jet.server.schedule.jrtasks.PublishCRDTask",
				"jet.server.schedule.jrtasks.PublishRptTask",
				"jet.server.schedule.jrtasks.PublishToDiskTask",
				"jet.server.schedule.jrtasks.SendJRMailTask",
				"jet.server.schedule.jrtasks.SendMailTask",
				"jet.server.schedule.jrtasks.UpdateRptTask",
				"jet.server.schedule.jrtasks.UserTaskProxy",
				"jet.server.schedule.jrtasks.ValueTriggerTask",
				"jet.server.schedule.jrtasks.ViewRptTask",
				"jet.server.schedule.jrtasks.ViewTestRptTask" };
		// If TaskIntf cannot be loaded, the error is logged and the interface list stays null for
		// the check.
		Class[] interfaces = null;
		try {
			interfaces = new Class[] { Class.forName("jet.cs.TaskIntf"), UserTask.class };
		} catch (ClassNotFoundException e) {
			ServiceLogger.logError(e);
		}
		Class clazz = WebSecurityUtil.validateReflectClass(clsName,
				TASK_CLASSES, interfaces);
		if (clazz != null)
			ret = true;
		else
			ServiceLogger.logError(
					3670155, new Object[] { clsName }, 3);
		return ret;
	}

	/**
	 * Builds a task from its Properties. It resolves the linked catalog and versions, evaluates
	 * parameters, instantiates the validated class, initialises it by kind, wraps user tasks in a
	 * proxy, and seeds the timing and duration values in the task context.
	 */
	public Object makeTask(Properties prop) throws Exception {
		// Works on a shallow copy, so keys added or removed here do not change the caller's
		// Properties.
		Properties props = (Properties) prop.clone();
		boolean isExport = CSUtil.getBoolean((String) props
				.get("exportResultInAType"), false);
		String report = (String) props.get("jrs.report");
		String catalog = (String) props.get("jrs.catalog");
		String uid = props.getProperty("jrs.uid");
		boolean isLinked = false;
		String type = (String) props.get("jrs.task_class");
		// A missing or blank task class is an error carrying the properties.
		if (type == null || type.trim().length() == 0)
			throw new JSException(600039,
					new Object[] { props }, null);

		// A report without a catalog takes the linked catalog of its path. It uses the direct link
		// unless inheritance is set, and falls back to the inherited link.
		if (!type.equals(ExportInATypeTask.class.getName())
				&& catalog == null && report != null) {
			PathInfo info = resourceManager.getPathInfo(uid, report);
			if (info.isEnableLinkedCatalog()) {
				if (!info.isUseInherited())
					catalog = info.getLinkedCatalog();
				if (catalog == null)
					catalog = resourceManager
							.getInheritedLinkedCatalog(uid, report);
				if (catalog != null) {
					isLinked = true;
					props.put("jrs.catalog", catalog);
				}
			}
		}
		// Versions are resolved only when both the report and a catalog are known, and not for a
		// one-format export.
		if (report != null && catalog != null) {
			// Set appropriate version numbers.
			int cVer = CSUtil.parseInt((String) props
					.get("jrs.cat_version"), -1);
			int rVer = CSUtil.parseInt((String) props
					.get("jrs.rpt_version"), -1);

			if (!isExport) {
				String rpt = (String) props
						.get("jrs.report");
				String cat = (String) props
						.get("jrs.catalog");
				// A linked catalog always gets its latest version, even when jrs.cat_version was
				// given.
				if (isLinked || (cVer == -1 && cat != null && cat.trim().length() != 0)) {
					props
							.put(
									"jrs.cat_version",
									String
											.valueOf(resourceManager
													.getLatestVersionNumber(
															(String) props
																	.get("jrs.catalog"),
															uid)));
				}

				// A report name without "/" is placed in the catalog's folder. For example,
				// catalog "/a/b.cat" and report "r.cls" give "/a/r.cls". A catalog with no "/"
				// leaves the report name unchanged.
				if(rpt != null && rpt.indexOf("/") == -1)
				{
					if (cat != null) {
						String catalogParent = cat.substring(0, cat.lastIndexOf("/") + 1);
						rpt = catalogParent + rpt;
					}
					props.put("jrs.report", rpt);
				}
				// A missing report version becomes the latest version of the possibly rewritten
				// report path.
				if (rVer == -1)
					props.put(
							"jrs.rpt_version",
							String
									.valueOf(resourceManager
											.getLatestVersionNumber(
													(String) props
															.get("jrs.report"),
													uid)));
			}
		}
		Object obj = null;
		TaskListener tl = null;
		JRServerInfo serverInfo = null;
		// View tasks get an optional task listener, server info and parameter validation. Other
		// tasks only get parameter evaluation when their launch type is not 0.
		if (type.equals(ViewRptTask.class.getName())) {
			// Events for listening for execution of the viewer task.
			boolean target = CSUtil.getBoolean(props
					.getProperty("jrs.has_task_listener"), false);
			String rclass = props.getProperty("jrs.task_listener_class");
			if (target && JRTUtil.validateTaskListenerClass(rclass))
				tl = (TaskListener) Class.forName(rclass.trim()).newInstance();

			// Server info is built from jrs.schd_props, parsed as a query string or cloned as
			// Properties. Otherwise it is built from a clone of all properties.
			Object ptmp = props.get("jrs.schd_props");
			Properties props2 = null;
			if (ptmp instanceof String)
				props2 = CSUtil.parseQuery((String) ptmp);
			else if (ptmp instanceof Properties)
				props2 = (Properties) ((Properties) ptmp).clone();
			else
				props2 = (Properties) props.clone();

			serverInfo = new JRServerInfo(props2);
			if (props.get("jrs.request_url") != null) {
				serverInfo.setRequestURL((String) props.get("jrs.request_url"));
			}
			if (props.get("jrs.remote_addr") != null) {
				serverInfo.setRemoteAddr((String) props.get("jrs.remote_addr"));
			}

			// Mode 0 is used for a direct run and mode 2 otherwise.
			JRTUtil
					.validateParameter(props, CSUtil
							.getBoolean(
									(String) props
											.get("is_direct_run"),
									false) ? 0
							: 2, getResourceManager(),
							tl, serverInfo);
			ParamUtil.processReportParamSetting(uid, props);
		} else if (!type.equals(ExportInATypeTask.class.getName())) {
			String strType = (String) props.get("jrs.launch_type");
			int lType = strType == null ? 0 : CSUtil.parseInt(strType);
			ServiceLogger.logDebug("JRTaskManager.makeTask(case-63668): evaluateParameter?"
					+ (lType != 0) + ", prop=" + props);
			// On-demand launches, which use launch type 0, are not evaluated here.
			if (lType != 0) {
				JRTUtil.evaluateParameter(props, getResourceManager(),
						serverInfo);
				ServiceLogger.logDebug("JRTaskManager.makeTask(case-63668): prop="
						+ props);
			}
		}
		// The display values are taken out before init so the task never sees them as properties.
		// They are put back into the task context near the end.
		Map pAttrs = (Map) props.get("display_parameters_values");
		props.remove("display_parameters_values");
		// The class is loaded only after validation. An unlisted class throws.
		if (this.validateTaskClass(type))
			obj = Class.forName(type.trim()).newInstance();
		else
			throw new JSException(600062,
					new Object[] { type }, null);

		// Every JRTask gets this manager, the listener and the server info. The listener and
		// server info are set only for view tasks and stay null for others.
		if (obj instanceof JRTask) {
			((JRTask) obj).setJRTaskManager(this);
			((JRTask) obj).setTaskListener(tl);
			((JRTask) obj).setServerInfo(serverInfo);
		}
		// Each init gets its own clone, so tasks cannot share changes to the Properties.
		if (obj instanceof CustomTaskIntf) {
			((CustomTaskIntf) obj).init((Properties) props.clone());
		}

		if (obj instanceof InternalStorableTask) {
			((InternalStorableTask) obj).init((Properties) props.clone());
			((InternalStorableTask) obj).setDataService(dataService);
		}

		// User tasks get report properties, optional user properties and a UserTaskProxy wrapper.
		// The proxy is what gets returned.
		if (obj instanceof UserTask) {
			Properties properties = (Properties) props.clone();
			Object ptmp = properties.get("jrs.schd_props");
			// The four report and catalog keys are moved from the schedule properties into the
			// task's own properties. Any other key still present in the schedule properties is
			// then dropped from the task's own properties.
			if (ptmp != null) {
				Properties props2 = (Properties) ptmp;
				String[] proptys = new String[] {
						"jrs.report",
						"jrs.rpt_version",
						"jrs.catalog",
						"jrs.cat_version" };
				for (int n = 0; n < proptys.length; n++) {
					String key = proptys[n];
					if (props2.containsKey(key)) {
						properties.put(key, props2.remove(key));
					}
				}
				// Removing keys while enumerating is allowed because a Hashtable enumeration is
				// not fail-fast.
				Enumeration keys = properties.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					if (props2.containsKey(key))
						properties.remove(key);
				}
			}
			properties.remove("jrs.schd_props");
			((UserTask) obj).initReportProperties(properties);
			// jrs.user_task_prop holds name=value pairs separated by "&" or whitespace control
			// characters. For example, "a=1&b= x " gives a=1 and b=x.
			String proStr = (String) properties.get("jrs.user_task_prop");
			if (proStr != null) {
				StringTokenizer tokens = new StringTokenizer(proStr, "\t\n\r\f&");
				String token = null, keyName = null, value = null;
				int index = 0;
				Properties tprops = new Properties();
				while (tokens.hasMoreTokens()) {
					token = tokens.nextToken();
					index = token.indexOf("=");
					// Tokens with no "=", or starting with "=", are skipped. A token such as "b="
					// stores an empty value.
					if (index > 0) {
						keyName = CSUtil.convertEscapes(token.substring(0,
								index).trim());

						if (index > token.length() - 1)
							value = null;
						else {
							value = token.substring(index + 1).trim();
							value = CSUtil.convertEscapes(value);
						}

						if (value != null)
							tprops.setProperty(keyName, value);
					}
				}

				if (!tprops.isEmpty()) {
					((UserTask) obj).initUserTaskProperties(tprops);
				}
			}
			// From here on, obj is the proxy, not the user's task.
			UserTaskProxy proxy = new UserTaskProxy((UserTask) obj);
			proxy.setJRTaskManager(this);
			proxy.init(properties);
			obj = proxy;
		}
		TaskIntf task = (TaskIntf) obj;
		// Only CRD publishing keeps the task ID given in the properties.
		if (type.equals(PublishCRDTask.class.getName())) {
			String taskId = (String) props.get("jrs.task_id");
			if (taskId != null)
				task.setId(taskId);
		}
		// The submission stamp is moved from the properties into the task context. Without one,
		// the current time is used.
		Long time = (Long) props.remove("TS_tsk_submit");
		if (time == null)
			time = new Long(System.currentTimeMillis());
		task.putValue("TS_tsk_submit", time);
		// VI_tsk_type is 0 for a view task and 1 for any other task.
		if (type.trim().equals(ViewRptTask.class.getName())) {
			task.putValue("VI_tsk_type", new Integer(0));
		} else {
			task.putValue("VI_tsk_type", new Integer(1));
		}

		// The queue length counts queued Properties plus the controller's active and waiting
		// reports. For example, 3 queued and 7 in the controller give 10.
		long queueLength = 0;
		if (concurrentManager.hasQueueController())
			queueLength = concurrentManager.getActiveAndWaitReportsCount();
		task.putValue("NC_que_length", new Long(taskQueue.size()
				+ queueLength));
		// Starting timing values that later stages overwrite. sendTaskContext reads them and
		// expects load and export arrays of equal length.
		task.putValue("TS_eng_start", new Long(System.currentTimeMillis()));
		task.putValue("TS_eng_exits", new Long(System.currentTimeMillis()));
		task.putValue("TC_eng_total", new Long(0));
		task.putValue("TC_eng_load", new long[] { 0 });
		task.putValue("TC_eng_export", new long[] { 0 });
		task.putValue("TC_eng_other", new Long(0));
		task.putValue("NC_rpt_pages", new Long(0));
		task.putValue("NC_rpt_formats", new Long(0));
		task.putValue("NC_eng_concurrent", new Long(0));
		task.putValue("VS_rpt_name", "null");
		String triggers = props.getProperty("jrs.triggers");
		if (triggers != null && triggers.trim().length() > 0)
			task.putValue("jrs.triggers", triggers);
		triggers = props.getProperty("jrs.triggers.logic");
		if (triggers != null && triggers.trim().length() > 0)
			task.putValue("jrs.triggers.logic", triggers);
		// The duration property is in minutes and is stored in milliseconds. For example, "5"
		// becomes 300000, and a missing value becomes 0, which turns off duration checks.
		task.putValue("jrs.task_duration", new Long(CSUtil
				.parseLong(props.getProperty("jrs.task_duration"), 0)
				* 60 * 1000));
		task.putValue("jrs.need_notify_duration", new Boolean(
				CSUtil.getBoolean(props.getProperty("jrs.need_notify_duration"), false)));
		if (props.getProperty("jrs.duration_notify_mail") != null)
			task.putValue("jrs.duration_notify_mail", props
					.getProperty("jrs.duration_notify_mail"));
		task.putValue("jrs.auto_cancel_task", new Boolean(
				CSUtil.getBoolean(
						props.getProperty("jrs.auto_cancel_task"), false)));

		if (pAttrs != null)
			task.putValue("display_parameters_values", pAttrs);
		// For report tasks, the parameter file path is saved on the scheduled task record,
		// relative to the history directory.
		if (task instanceof RunRptTaskRoot) {
			RunRptTaskRoot tmpTask = (RunRptTaskRoot) task;
			String taskID = tmpTask.getRunTaskId();
			String srcFile = tmpTask.getParamFile();
			JRTaskRecord record = scheduleTaskManager.getTaskRecord(taskID);
			if (record != null && srcFile != null && srcFile.length() > 0) {
				String jrTempDir = this.resourceManager.getHistDir();
				/*
				 * Remove the prefix string to record the relative path only.
				 */
				if (srcFile.startsWith(jrTempDir)) {
					srcFile = srcFile.substring(jrTempDir.length());
				}
				record.setParamFile(srcFile);
				this.scheduleTaskManager.updateTaskRecord(record);
			}
		}
		return obj;
	}

	/**
	 * Body of the queue thread, which start() creates only with a queue controller. Each notify
	 * from terminated() starts as many queued tasks as capacity allows.
	 */
	public void run() {
		boolean interrupted = false;

		// stop() clears running before interrupting, so the interrupted wait ends the loop.
		while (running) {
			synchronized (availableLock) {
				try {
					availableLock.wait();
				} catch (InterruptedException ie) {
					interrupted = true;
				}
			}

			// Queued tasks start under the activeTasks lock, the same lock runTask uses.
			if (!interrupted) {
				synchronized (activeTasks) {
					startQueuedTasks();
				}
			}
		}
	}

	// should be called within activeTasks synch block
	private void startQueuedTasks() {
		// Launches queued tasks until the queue is empty or activeTasks reaches queueCapacity.
		while (taskQueue.size() > 0 && activeTasks.size() < queueCapacity) {
			Properties prop = null;
			try {
				// makeTask runs here, at launch, not when the task was submitted.
				prop = (Properties) taskQueue.pull();
				LaunchableObj lObj = createLaunchable(prop);
				lObj.setUid(prop.getProperty("jrs.uid"));
				lObj.addTerminationListener(this);
				Vector paramDescs = ReportInfoCache.getCachedParams(prop.getProperty("jrs.engine_id"));
				if(null != paramDescs){
					Properties params = new Properties();
					collectParamDisplayValues(paramDescs, params);
					((JRTaskAuditor)taskAuditor).setTaskParameters(lObj.getTask().getId(), params);
				}
				// Unlike runTask, the thread starts before the entry is put into activeTasks.
				Thread t = new Thread(lObj);
				t.start();
				activeTasks.put(lObj, t);
				notifyStartListeners(lObj);
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
				// A failed launch clears the pending mark so a waiting runTask caller returns. It
				// is reported as failed only when a sequence ID exists.
				if (prop != null) {
					String taskID = prop.getProperty("jrs.task_id");
					clearRunPending(taskID);
					String seqID = prop.getProperty("sequence_ID");
					if (seqID != null)
						addFailedTaskToMonitor(seqID, taskID, ex.toString());
				}
			}
		}
	}

	/**
	 * Completes the task's timing context and posts one TaskContext event for each entry in the
	 * load and export arrays.
	 */
	public synchronized void sendTaskContext(TaskIntf task) {
		Hashtable context = task.getTaskContext();
		// The status is 1 for success and 0 when the task has an error.
		context.put("VI_tsk_status", new Integer(task.hasError() ? 0 : 1));

		// A report name ending in ".cls" is classed as DHTML. This assumes VS_rpt_name is set, and
		// makeTask seeds it with "null".
		if (((String) context.get("VS_rpt_name")).endsWith(".cls")) {
			context.put("Task_type", "DHTML");
		} else {
			context.put("Task_type", "Non-DHTML");
		}
		// For example, submit 1000, engine start 1500, completion 4000 and engine total 2000 give
		// total 3000, waited 500 and other 3000-500-2000 = 500.
		long tsStart = ((Long) context.get("TS_tsk_submit")).longValue();
		long tsComplete = System.currentTimeMillis();
		long tWhole = tsComplete - tsStart;
		context.put("TC_tsk_total", new Long(tWhole));
		long tWaited = ((Long) context.get("TS_eng_start")).longValue()
				- tsStart;
		context.put("TC_tsk_waited", new Long(tWaited));
		long tLauch = ((Long) context.get("TC_eng_total")).longValue();
		long tOther = tWhole - tWaited - tLauch;
		context.put("TC_tsk_other", new Long(tOther));
		context.put("TS_tsk_complete", new Long(tsComplete));
		// The arrays are removed and replaced by single Long values per event.
		long[] tLoad = (long[]) context.remove("TC_eng_load");
		long[] tExport = (long[]) context.remove("TC_eng_export");
		// Each event reports one load and export pair. For example, an engine total of 2000 with
		// load 800 and export 700 gives other 500.
		for (int i = 0; i < tLoad.length; i++) {
			context.put("TC_eng_load", new Long(tLoad[i]));
			context.put("TC_eng_export", new Long(tExport[i]));
			tOther = tLauch - tLoad[i] - tExport[i];
			context.put("TC_eng_other", new Long(tOther));

			try {
				ServerEnv.getEventQueue().postEvent("TaskContext",
						0, context, 1);
			} catch (RemoteException re) {
				ServiceLogger.logError(re);
			}
		}
	}

	// supports on-demand methods
	public void deleteOndemandReport(String ondemandID) {
		// Stops the run as a normal user, not as an administrator.
		deleteOndemandReport(ondemandID, false);
	}

	/**
	 * Stops and forgets an on-demand run. An unknown ID gives a null task, and only the
	 * thread, if any, is stopped.
	 */
	public void deleteOndemandReport(String ondemandID, boolean isStopByAdmin) {
		// Both maps are emptied before stopping, so duration checks no longer see the run.
		ViewRptTask task = (ViewRptTask) htOndemands.remove(ondemandID);
		RunRptThread thd = (RunRptThread) htOndemandThreads
				.remove(ondemandID);
		stopOndemand(task, thd, isStopByAdmin);
		// HTML pipeline names registered for the run are removed as well.
		if (task != null && task.isHtmlPipeLine())
			removePipelineFilenames(task.getHtmName());
		htOndemands.remove(ondemandID);
	}

	/**
	 * Used by duration handling. It stops the run without administrator status.
	 */
	private void cancelOndemand(ViewRptTask task, RunRptThread thd) {
		stopOndemand(task, thd, false);
	}

	/**
	 * Stops the task, then interrupts its thread. The thread gets 3 seconds to end before it is
	 * stopped by force.
	 */
	private void stopOndemand(ViewRptTask task, RunRptThread thd,
			boolean isStopByAdmin) {
		ServiceLogger
				.logDebug(5600296, new Object[] { task == null ? null : task.getId(),
						Boolean.valueOf(isStopByAdmin) },
						5);
		// Serialised by taskLock, so concurrent stops of on-demand runs do not overlap.
		synchronized (taskLock) {
			if (task != null) {
				task.stopExec(isStopByAdmin);
			}

			if (thd != null && thd.isAlive()) {
				thd.interrupt();
				try {
					thd.join(3000);
				} catch (InterruptedException ie) {
					ServiceLogger.logError(ie, 3);
				}
				if (thd.isAlive()) {
					ServiceLogger.logDebug(
							5600149,
							thd.getName(),
							5);
					thd.stop();
				} else {
					ServiceLogger.logDebug(
							5600150,
							thd.getName(),
							5);
				}
				thd = null;
			}
		}
	}

	public void checkOndemandDuration() {
		ViewRptTask task = null;
		long duration = 0;
		long startTime = 0;
		// Checks each registered on-demand run once against its duration. The check assumes every
		// ID has a record in the ondemand manager.
		for (Enumeration iter = htOndemands.keys(); iter.hasMoreElements();) {
			String ondemandID = (String) iter.nextElement();
			task = (ViewRptTask) htOndemands.get(ondemandID);
			OndemandReportRecord rptRec = ondemandManager
					.getOndemandReportRecord(ondemandID);
			// Completed, cancelled or already handled runs are skipped.
			if (!rptRec.isCompleted() && !rptRec.isCancelled()
					&& !task.hasHandledDuration()) {
				startTime = rptRec.getStartedTime();
				duration = ((Long) task
						.getValue("jrs.task_duration")).longValue();
				// Elapsed time is measured from the record's start time. For example, a duration
				// of 600000 ms qualifies after more than 10 minutes.
				if (duration > 0
						&& (System.currentTimeMillis() - startTime) > duration) {
					task.setHandledDuration(true);
					boolean notifyDuration = ((Boolean) task
							.getValue("jrs.need_notify_duration"))
							.booleanValue();
					boolean isAutoCancelTask = ((Boolean) task
							.getValue("jrs.auto_cancel_task"))
							.booleanValue();
					// The thread is removed from htOndemandThreads. The task stays in htOndemands
					// until completeOndemand or deleteOndemandReport removes it.
					if (isAutoCancelTask) {
						RunRptThread thd = (RunRptThread) htOndemandThreads
								.remove(ondemandID);
						this.cancelOndemand(task, thd);
						((JROndemandReportRecord) rptRec).setDuration(duration);
						((JROndemandReportRecord) rptRec).setCancelled(true);
						ServiceLogger.logEvent("Cancelled ondemand report: "
								+ task.getReport() + ", catalog: "
								+ task.getCatalog() + ", started time: "
								+ new Date(startTime));
					}

					if (notifyDuration) {
						String sendMail = (String) task
								.getValue("jrs.duration_notify_mail");
						if (sendMail != null && sendMail.length() > 0) {
							StringBuffer mailContentBuf = new StringBuffer(128);
							mailContentBuf.append(" Task Type: Ondemand Run").append("\n");
							mailContentBuf.append("Task ID: ").append(
									task.getId()).append("\n");
							mailContentBuf.append("Report: ").append(
									task.getReport()).append("\n");
							mailContentBuf.append("Catalog:").append(
									task.getCatalog()).append("\n");
							mailContentBuf.append("Task Status: ").append(
									task.getStatus()).append("\n");
							mailContentBuf.append("Task Start Time: ").append(
									new Date(startTime)).append("\n");
							mailContentBuf.append("Notify Time: ").append(
									new Date(System.currentTimeMillis()))
									.append("\n");
							mailContentBuf.append("Duration: ").append(
									duration / 60000).append(" minute(s)")
									.append("\n");
							mailContentBuf
									.append("Active: ")
									.append(
											isAutoCancelTask ? "false, the task has been auto canceled"
													: "true, the task still running")
									.append("\n");
							mailContentBuf.append("Temp Result: ").append(
									task.getResult()).append("\n");
							mailContentBuf
									.append("Description: Running this report"
											+ " will require more time "
											+ "than the specified minutes in "
											+ "'Duration'!");
							CSMail mail = new CSMail(sendMail, null, null,
									"Task Timeout Notification", mailContentBuf
											.toString(), false);
							task.execTimeoutNotification(mail);
						}
					}
				}
			}
		}
	}

	public void postEventToQueue(int eventType, Properties values) {
		if (!running) {
			ServiceLogger
					.logError(
							"TaskManager::postEventToQueue: task manager has stopped.",
							3);
			return;
		}

		// Submit and start events are posted with priority 0. Finish and failure events use
		// priority 1.
		int priority = (eventType == SUBMIT_TASK || eventType == START_TASK ? 0
				: 1);
		try {
			ServerEnv.getEventQueue().postEvent("TaskManager",
					eventType, values, priority);
		} catch (RemoteException re) {
			ServiceLogger.logError(re);
		}
	}

	/**
	 * This is for logging task submitted event.
	 */
	public void addWaitingTaskToMonitor(String taskID, String rptName,
			int taskType, String serverName, long submitTime,
			String rptSource, String userName, int status) {

		// Nulls are only logged and do not stop the event.
		assertCheck(new String[] { taskID, rptName, serverName, rptSource, userName });
		Properties prop = new Properties();
		prop.put(TASK_ID, taskID);
		if (rptName != null)
			prop.put(RPT_NAME, rptName);
		prop.put(TASK_TYPE, String.valueOf(taskType));
		if (serverName != null)
			prop.put(SERVER_NAME, serverName);
		prop.put(SUBMIT_TIME, String.valueOf(submitTime));
		if (rptSource != null)
			prop.put(RPT_SOURCE, rptSource);
		if (userName != null)
			prop.put(USER_NAME, userName);
		prop.put(TASK_STATUS, String.valueOf(status));

		// Only submissions launched at once, with a report, count in the statistics. Queued
		// UNLAUNCH submissions do not.
		if (status == SUBMITED && rptName != null)
			this.statRecorder.addTask(prop);
		postEventToQueue(SUBMIT_TASK, prop);
		// The auditor learns about the task only when a non-empty report name is given.
		if(null != rptName && 0 != rptName.length()){
			Properties propStat = new Properties();
			taskAuditor.taskSubmitted(taskID, taskType, submitTime, userName, propStat);
			taskAuditor.setTaskReport(taskID, rptName);
			taskAuditor.setTaskCatalog(taskID, rptSource);
		}
	}

	/**
	 * Records the waiting task in the Tracker under the sequence ID, posts the submit event under
	 * the task ID, and refreshes the pending count.
	 */
	public void addWaitingTaskToMonitor(String seqID, String taskID,
			String report, int taskType, String serverName, long submitTime,
			String catalog, String rptSource, int status) {
		Tracker.getInstance().getTaskStatus().addWaitingTask(seqID, taskID,
				report, taskType, serverName, submitTime, catalog, rptSource,
				status);
		// The parameters shift by one position: the catalog passed here becomes rptSource, and the
		// uid passed as rptSource becomes userName.
		addWaitingTaskToMonitor(taskID, report, taskType, serverName,
				submitTime, catalog, rptSource, status);
		updatePendingCount();
	}

	/**
	 * This is for logging task started event.
	 */
	public void addRunningTaskToMonitor(String taskID, long startTime) {
		// The local host address is used, with "localhost" when it cannot be resolved. The port is
		// the active RMI port.
		String runHost = "";
		try {
			runHost = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			runHost = "localhost";
		}
		addRunningTaskToMonitor(taskID, runHost, String.valueOf(ServerEnv
				.getActiveRMIPort()), startTime);// RMI port
	}

	public void addRunningTaskToMonitor(String taskID, String runName,
			long startTime) {
		String runHost = "";
		try {
			runHost = InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			runHost = "localhost";
		}
		// Goes through the overloads that also update the Tracker. runName is in the second
		// position, followed by the local address and the port.
		addRunningTaskToMonitor(taskID, runName, runHost, String
				.valueOf(ServerEnv.getActiveRMIPort()), startTime);// RMI port
	}

	/**
	 * Records the task as RUNNING.
	 */
	public void addRunningTaskToMonitor(String taskID, String runName,
			String runPort, long startTime) {
		addRunningTaskToMonitor(taskID, runName, runPort, startTime,
				RUNNING);
	}

	/**
	 * Records the task as RUNNING through the overload that updates the Tracker.
	 */
	public void addRunningTaskToMonitor(String taskID, String runName,
			String runPort, String rptName, long startTime) {
		addRunningTaskToMonitor(taskID, runName, runPort, rptName, startTime,
				RUNNING);
	}

	/**
	 * Posts the start event only. The Tracker is updated by the six-argument overload.
	 */
	public void addRunningTaskToMonitor(String taskID, String runName,
			String runPort, long startTime, int status) {
		assertCheck(new String[] { taskID, runName, runPort });
		Properties prop = new Properties();
		prop.put(TASK_ID, taskID);
		prop.put(RUN_HOST, runName);
		prop.put(RUN_PORT, runPort);
		prop.put(START_TIME, String.valueOf(startTime));

		prop.put(TASK_STATUS, String.valueOf(status));
		postEventToQueue(START_TASK, prop);
		// A start time of -1 is posted unchanged in the event, but the auditor receives the
		// current time instead.
		if(-1 == startTime)
			startTime = System.currentTimeMillis();
		taskAuditor.taskStarted(taskID, startTime);
	}

	public void addRunningTaskToMonitor(String taskID, String runHost,
			String runName, String rptName, long startTime, int status) {
		// The Tracker is updated before the event is posted and the pending count is refreshed.
		Tracker.getInstance().getTaskStatus().addRunningTask(taskID, runHost,
				runName, rptName, startTime, status);
		// Callers pass the sequence ID first, so runHost holds the task ID and rptName the run
		// port; the posted event is keyed by the task ID.
		addRunningTaskToMonitor(runHost, runName, rptName, startTime, status);
		updatePendingCount();
	}

	/**
	 * This is for logging task completed event.
	 */
	public void addFinishedTaskToMonitor(String taskID, String runName,
			String runPort, long finishTime, int rptPages, String rptName,
			String rptSource, String engineInfo, String rptType) {
		// Nulls are only logged.
		assertCheck(new String[] { taskID, runName, runPort, rptName, rptSource, engineInfo });
		Properties prop = new Properties();
		prop.put(TASK_ID, taskID);
		prop.put(RUN_HOST, runName);
		prop.put(RUN_PORT, runPort);
		prop.put(FINISH_TIME, String.valueOf(finishTime));
		// A negative page count is posted as 0, while the statistics recorder receives the raw
		// value.
		prop.put(RPT_PAGES, String.valueOf(rptPages < 0 ? 0 : rptPages));
		prop.put(RST_FILE_NAME, rptName);
		// The reason field carries rptSource.
		prop.put(REASON, rptSource);
		prop.put(ENGINE_INFO, engineInfo);

		prop.put(TASK_STATUS, String.valueOf(COMPLETED));
		// Statistics are updated by report type and page count.
		statRecorder.updateTask(rptType, rptPages);
		postEventToQueue(FINISH_TASK, prop);
		((JRTaskAuditor) taskAuditor).taskFinished(taskID, finishTime, rptPages, rptSource, rptName, engineInfo);
	}

	/**
	 * Records the finished task in the Tracker, posts the finish event and refreshes the pending
	 * count.
	 */
	public void addFinishedTaskToMonitor(String taskID, String runHost,
			String runName, String runPort, long finishTime, int rptPages,
			String rptName, String rptSource, String engineInfo, String rptType) {
		Tracker.getInstance().getTaskStatus().addFinishedTask(taskID, runHost,
				runName, runPort, finishTime, rptPages, rptName, rptSource,
				engineInfo);
		// Callers pass the sequence ID first, so runHost holds the task ID; the posted event and
		// the auditor are keyed by the task ID.
		addFinishedTaskToMonitor(runHost, runName, runPort, finishTime,
				rptPages, rptName, rptSource, engineInfo, rptType);
		updatePendingCount();
	}

	/**
	 * This is for logging task failed event.
	 */
	public void addFailedTaskToMonitor(String taskID, String failedInfo) {
		// Nulls are only logged.
		assertCheck(new String[]{taskID, failedInfo});
		Properties prop = new Properties();
		prop.put(TASK_ID, taskID);
		// A null failure text is sent as an empty string to both the event and the auditor.
		prop.put(FAILED_INFO, failedInfo == null ? "" : failedInfo);
		prop.put(TASK_STATUS, String.valueOf(FAILED));
		postEventToQueue(FAILED_TASK, prop);
		taskAuditor.taskFailed(taskID, System.currentTimeMillis(), failedInfo == null ? "" : failedInfo);
	}

	/**
	 * Records the failure in the Tracker under the sequence ID, then posts it under the task ID
	 * and refreshes the pending count.
	 */
	public void addFailedTaskToMonitor(String seqID, String taskID,
			String failedInfo) {
		Tracker.getInstance().getTaskStatus().addFailedTask(seqID, taskID,
				failedInfo);
		addFailedTaskToMonitor(taskID, failedInfo);
		updatePendingCount();
	}

	/**
	 * Logs the position of each null argument at debug level and never throws.
	 */
	public void assertCheck(String[] args) {
		for (int i = 0; i < args.length; i++)
			if (args[i] == null)
				ServiceLogger.logDebug(6600111,
						String.valueOf(i),
						6);
	}

	/**
	 * Returns null unless start() installed a factory from the system property.
	 */
	public SecurityContext getSecurityContext(String localUID,
			String proxyUID, String secret, int authType) {
		if (securityContextFactory == null)
			return null;
		else {
			return securityContextFactory.getSecurityContext(localUID,
					proxyUID, secret, authType);
		}
	}

	public void setConnectionInfoProvider(
			ConnectionInfoProvider connectionInfoProvider) {
		this.connectionInfoProvider = connectionInfoProvider;
	}

	public ConnectionInfoProvider getConnectionInfoProvider() {
		return this.connectionInfoProvider;
	}

	/**
	 * Sends the sum of the six queuing, running and waiting counters to the schedule task manager.
	 * For example, 1+2+3+0+0+4 gives 10.
	 */
	private void updatePendingCount() {
		TaskStatus status = Tracker.getInstance().getTaskStatus();
		int totalCount = status.getQueuingOnDemandReports()
				+ status.getQueuingScheduleReports()
				+ status.getRunningOnDemandReports()
				+ status.getRunningScheduleReports()
				+ status.getWaitingOnDemandReports()
				+ status.getWaitingScheduleReports();
		scheduleTaskManager.notifyPenddingReports(totalCount);
	}

	/**
	 * Logs the engine count and each JREngine's info. The Vector is cloned so the loop works on a
	 * snapshot.
	 */
	public void dumpEnginesInfo() {
		// Engines registered during the dump are not included.
		Vector engines = (Vector) this.engineRefs.clone();
		Tracker.dump(4600168,
				new Object[] { new Integer(engines.size()) },
				4);
		int size = engines.size();
		for (int i = 0; i < size; i++) {
			Object o = engines.elementAt(i);
			if (o instanceof JREngine) {
				try {
					ReportsetEngineInfo info = new ReportsetEngineInfo();
					((JREngine) o).getEngineInfo(info);
					Tracker.dump(info.toString());
				} catch (Exception e) {
					ServiceLogger.logError(e, 3);
				}
			}
		}
		engines = null;
	}

	/**
	 * Returns -1 before start() has created the concurrent manager.
	 */
	public int getActiveReportsInQueue() {
		if (concurrentManager != null)
			return concurrentManager.getActiveReportsCount();

		return -1;
	}

	/**
	 * Counts the Properties waiting in taskQueue, not the reports waiting in the controller.
	 */
	public int getWaitingReports() {
		return taskQueue.size();
	}

	/**
	 * Counts reports waiting in the concurrent manager's controller.
	 */
	public int getQueuingReports() {
		return concurrentManager.getWaitReportsCount();
	}

	/**
	 * Each cluster member adds its report maximum to the capacity. For example, 26 plus a member
	 * maximum of 4 gives 30. Without a controller, the capacity stays unlimited.
	 */
	public synchronized void registeredMember(ReportMember member) {
		if (concurrentManager.hasQueueController()) {
			int count = member.getMaxConcurrentReports();
			// The member's own maximum is added to the queue capacity.
			queueCapacity += count;
		}
	}

	/**
	 * Undoes registeredMember by subtracting the same member maximum.
	 */
	public synchronized void removeMember(ReportMember member) {
		if (concurrentManager.hasQueueController()) {
			int count = member.getMaxConcurrentReports();
			queueCapacity -= count;
		}
	}

	/**
	 * Returns an empty Vector when no recorder exists.
	 */
	public Vector getAllTaskStatistics() {
		if(statRecorder != null)
			return statRecorder.getStatistics();
		return new Vector(0);
	}
	public TaskStatisticRecorder getTaskStatRecorder(){
		return statRecorder;
	}
}
