/*
 * Runs the report server's scheduling service on a Quartz scheduler. Submitted tasks arrive as
 * Properties, become JRTrigger objects (basic, time, repeat or CRD-expire) and are registered as
 * Quartz jobs. Each task is mirrored into a local ScheduleController and a cluster-wide task map,
 * and listeners copy other members' map changes into the local controller. start() must run before
 * anything else: it wires the scheduler, controller, listeners and two queue-draining worker
 * threads, and on a fresh or coordinator start it reloads tasks from realm files. Batch operations
 * (copy, delete, enable, disable, export) look up each id, check permission and return failing ids
 * joined by ";" or a message key; stop() and quit() tear everything down.
 */
package jet.server.jrc.quartz;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.JCliResource;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.controls.JetObject;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.exception.InvalidParameterException;
import jet.server.ServerEnv;
import jet.server.api.Permissions;
import jet.server.api.RptServerException;
import jet.server.api.crd.CRDInfo;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CRDManager;
import jet.server.api.crd.CubeInfo;
import jet.server.api.crd.CubeInfoKey;
import jet.server.api.exception.NoLiveLicenseException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.api.trigger.TriggerManager;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.core.ClusterServer;
import jet.server.crd.ExtCRDManager;
import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.ScriptFileSubmit;
import jet.server.jrc.StartupContext;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRParameterManager;
import jet.server.jrserver.JRResourceManager;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.AccessSchedule;
import jet.server.schedule.ExeTimeInfo;
import jet.server.schedule.InternalTask;
import jet.server.schedule.JetLch;
import jet.server.schedule.JetSchds;
import jet.server.schedule.ParameterManager;
import jet.server.schedule.SchdTools;
import jet.server.schedule.ScheduleController;
import jet.server.schedule.ScheduledTask;
import jet.server.schedule.ScheduledTaskImpl;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.util.ConnectionInfo;
import jet.server.schedule.util.DatasourceInfo;
import jet.server.trigger.TriggerManagerImpl;
import jet.server.util.StringUtils;
import jet.util.WildcardMatcher;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

import timer.Timer;

/**
 * State is shared between RMI callers, the cluster map listeners and the two inner worker threads,
 * so the queues and refireTimes are guarded by their own monitors while the controller and maps
 * are reached directly.
 */
public class JRSchedulingServiceQuartzImpl implements SchedulingService
{
    /**
     * Obtained from JRSchedulerManger in start(); stays null before start() and is cleared again
     * by quit(), so calls outside that window fail on it.
     */
    private Scheduler scheduler = null;
    /**
     * Source of the ScheduleTaskManager used to run tasks at once and to list or stop active
     * tasks; cleared by quit().
     */
    private JRTaskManager taskManager = null;
    /**
     * Only used at stop(), where it is cast to TriggerManagerImpl and destroyed; it is set in
     * start() from the singleton.
     */
    private TriggerManager triggerManager = null;
    /**
     * Local registry of ScheduledTask objects keyed by task id; every lookup in this class
     * (getTask, getCRDTask, listings) reads it rather than the cluster map, so it must be kept
     * aligned with scheduledTaskMap.
     */
    private ScheduleController scheduleController = null;

    /**
     * Cluster map of task id to ScheduledTaskImpl; puts and removes here reach other members
     * through their afterPut/afterRemove listeners registered in start().
     */
    private ClusterMap scheduledTaskMap = null;
    /**
     * Cluster map of task id to the latest JRTrigger; enable, disable, setLastSuccess and misfire
     * handling put here so other members swap the trigger on their local task.
     */
    private ClusterMap jrTriggersMap = null;
    /**
     * Cluster map of task id to a HashMap of flags; remote puts replace the flags of the matching
     * local task.
     */
    private ClusterMap flagsMap = null;

    /**
     * Read once in the constructor; when false, loadSchedules processes the stored Quartz triggers
     * without asking the cluster who is coordinator.
     */
    private boolean clusterEnabled = false;

    // Queues of tasks to remove and triggers to reschedule
    private LinkedList tasksToRemove = new LinkedList();
    /**
     * FIFO of JRTrigger objects waiting for scheduler.rescheduleJob; filled by
     * addTriggerToReschedule and drained by RescheduleTriggerThread under this list's monitor.
     */
    private LinkedList triggersToReschedule = new LinkedList();
    /**
     * Created in the constructor but only started in start(), after the initial controller sync.
     */
    private RemoveScheduledTaskThread removeTaskThread = null;
    /**
     * Worker that pushes queued triggers back into Quartz; started and stopped together with
     * removeTaskThread.
     */
    private RescheduleTriggerThread rescheduleThread = null;
    //key is task id, value is the time the task was queued to be refired
    private HashMap    refireTimes = new HashMap();

    // Resource Manager
    private String realm = null;
    /**
     * Root folder for realm files; loadSchedules appends a separator if it lacks one before
     * building the file prefixes.
     */
    private String realmDir = null;
    /**
     * Used for path lookups, permission checks, the schedule folder and the history folder;
     * cleared by quit().
     */
    private JRResourceManager resourceManager;

    /**
     * Set only at the end of a successful start(); stop() returns at once while it is false, so
     * shutdown steps never run on a service whose start() threw.
     */
    private boolean started = false;

    // ids of submitted tasks
    private Vector submittedIds = new Vector();
    // ids of CRD tasks which are launched immediately
    private Vector runNowCrdTaskIds = new Vector();

    /**
     * Captures the managers and realm paths and creates the two worker threads without starting
     * them; nothing touches Quartz or the cluster until start().
     */
    public JRSchedulingServiceQuartzImpl(JRTaskManager taskManager,
                                         JRResourceManager resourceManager) throws RemoteException
    {
        this.taskManager = taskManager;
        this.resourceManager = resourceManager;

        realm = resourceManager.getRealm();
        realmDir = resourceManager.getRealmDir();
        // Sampled once here, so a later change to the cluster setting has no effect on this
        // instance.
        clusterEnabled = ServerEnv.isClusterEnabled();

        removeTaskThread = new RemoveScheduledTaskThread();
        rescheduleThread = new RescheduleTriggerThread();
    }

    // Service processing
    public void start(boolean clusterStart) throws Exception
    {
        // The scheduler must exist before the controller is built, because the controller is
        // handed this scheduler.
        scheduler = JRSchedulerManger.getInstance().getScheduler();
        triggerManager = TriggerManagerImpl.getInstance();
        // The controller gets a back-reference to this service as well as the scheduler.
        scheduleController = new ScheduleController(this, scheduler);

        // Schedule controller must be exposed as an RMI object.
        if (ServerEnv.shouldStartRMI()) {
            // The port string is parsed with a default of 0; exporting on port 0 lets RMI pick an
            // anonymous port.
            UnicastRemoteObject.exportObject(scheduleController,
                CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
        }
        // The controller is started before it is registered under "ScheduleController" and
        // published through QuartzEnv.
        scheduleController.start();
        RemoteObjectFactory.register("ScheduleController", scheduleController);
        QuartzEnv.setScheduleController(scheduleController);

        // Scheduled Task map
        scheduledTaskMap = MapFactory.getMap(MapAttr.scheduledTaskMap);
        // Listener that copies task changes made by other cluster members into the local
        // controller.
        scheduledTaskMap.addListener(new MapListenerAdapter() {
            public void afterPut(String mapName,
                                 int eventSource,
                                 String key,
                                 ScheduledTaskImpl oldVal,
                                 ScheduledTaskImpl newVal,
                                 MapFlags mf)
            {
                // Events raised by this member's own puts are ignored, since the local controller
                // was already updated by the code that made the put.
                if (isLocalEvent(eventSource)) return;

                Object[] params = {key, oldVal, newVal};
                ServiceLogger.logDebug(6610007, params, 6);
                // The local task with the same key decides the action: absent means add, present
                // but different means replace.
                ScheduledTask task = scheduleController.getTask(key);

                // Replace existing task with same key, to ensure the
                // latest version is used
                if ( null == task )
                {
                    // The value delivered in the oldVal parameter is the one installed locally, in
                    // both branches.
                    scheduleController.addTask(oldVal);
                }
                else if ( !task.equals((ScheduledTask)oldVal) )
                {
                    // Delete before add keeps a single controller entry per key.
                    scheduleController.delTask(task);
                    scheduleController.addTask(oldVal);
                }

                // a task queued for refire is fired as soon as it is synchronized
                synchronized(refireTimes)
                {
                    // A refire request recorded by addTaskToRefire waits here until the task's
                    // update from another member arrives; then the entry is dropped and the task
                    // fired once, so a later put for the same key does not fire it again.
                    if ( refireTimes.containsKey(key) )
                    {
                        refireTimes.remove(key);
                        ServiceLogger.logDebug(6610025, key, 6);
                        scheduleController.fireTaskTimeReady(key);
                    }
                }
            }

            // Removal made by another member: the local copy is deleted so the controller stops
            // tracking the task.
            public void afterRemove(String mapName,
                                    int eventSource,
                                    String key,
                                    ScheduledTaskImpl value,
                                    MapFlags mf)
            {
                if (isLocalEvent(eventSource)) return;

                Object[] params = {key, value};
                ServiceLogger.logDebug(6610008, params, 6);
                ScheduledTask task = scheduleController.getTask(key);

                // Remove the local copy of the task
                if ( null != task )
                {
                    // Need to set variable to 'true', so can't call
                    // removeScheduledTask
                    boolean origValue = scheduleController.setCausedByClusterMapSync(true);
                    // The flag is set around delTask and restored to its previous value;
                    // removeScheduledTask is not used because it would also remove from the
                    // cluster map and unschedule in Quartz.
                    scheduleController.delTask(task);
                    scheduleController.setCausedByClusterMapSync(origValue);
                }
            }

            // Untyped overloads cast and delegate to the typed versions; a value of another type
            // raises ClassCastException.
            public void afterRemove(String mapName, int eventSource, Object key, Object value, MapFlags mf)
            {
                afterRemove(mapName, eventSource, (String) key, (ScheduledTaskImpl) value, mf);
            }

            // Same delegation for puts; both oldVal and newVal are cast to ScheduledTaskImpl.
            public void afterPut(String mapName, int eventSource, Object key, Object oldVal, Object newVal, MapFlags mf)
            {
                afterPut(mapName, eventSource, (String) key, (ScheduledTaskImpl) oldVal, (ScheduledTaskImpl) newVal, mf);
            }
        });

        // Ensure controller has access to the scheduled tasks
        // and that schedule controller is in sync with the
        // cluster map
        synchronized (scheduleController)
        {
            // Initial sync under the controller lock: every entry already in the cluster map
            // replaces any local task with the same key, so a member joining a running cluster
            // uses the cluster's copies.
            Iterator iter = scheduledTaskMap.entrySet().iterator();
            while (iter.hasNext())
            {
                Map.Entry entry = (Map.Entry)iter.next();
                String key = (String)entry.getKey();

                ScheduledTask task = scheduleController.getTask(key);
                if ( null != task )
                {
                    scheduleController.delTask(task);
                }
                // The entry value is cast to ScheduledTask; a map holding other value types would
                // fail here.
                scheduleController.addTask(((ScheduledTask)entry.getValue()));
            }
        }

        // Start threads for other maps
        removeTaskThread.start();
        // Both workers start only after the sync above, so queued removals and reschedules act on
        // a populated controller.
        rescheduleThread.start();

        // JR Triggers map
        jrTriggersMap = MapFactory.getMap(MapAttr.JRTriggersMap);
        // Listener that swaps the trigger of a local task when another member publishes a newer
        // one.
        jrTriggersMap.addListener(new MapListenerAdapter() {
            public void afterPut(String mapName,
                                 int eventSource,
                                 String key,
                                 JRTrigger oldVal,
                                 JRTrigger newVal,
                                 MapFlags mf)
            {
                if (isLocalEvent(eventSource)) return;

                Object[] params = {key, oldVal, newVal};
                ServiceLogger.logDebug(6610009, params, 6);
                // Remote trigger updates for ids with no local task are dropped.
                ScheduledTask task = scheduleController.getTask(key);

                // Replace trigger reference for existing task, to ensure
                // the latest version is used
                if ( null != task )
                {
                    // The swap is done under the task's own lock so code synchronized on the task
                    // never sees it half way; the oldVal parameter is what gets installed.
                    synchronized (task)
                    {
                        task.setJRTrigger(oldVal);
                    }
                }
            }

            public void afterRemove(String mapName,
                                    int eventSource,
                                    String key,
                                    JRTrigger oldVal,
                                    MapFlags mf)
            {
                // Remote trigger removals are only logged; the local task keeps its trigger.
                if (isLocalEvent(eventSource)) return;

                Object[] params = {key,oldVal};
                // The log call carries the key and the removed trigger.
                ServiceLogger.logDebug(6610010, params, 6);

                synchronized (scheduleController)
                {
                }
            }

            public void afterRemove(String mapName, int eventSource, Object key, Object value, MapFlags mf)
            {
                afterRemove(mapName, eventSource, (String) key, (JRTrigger) value, mf);
            }

            public void afterPut(String mapName, int eventSource, Object key, Object oldVal, Object newVal, MapFlags mf)
            {
                afterPut(mapName, eventSource, (String) key, (JRTrigger) oldVal, (JRTrigger) newVal, mf);
            }
        });

        // Flags map
        flagsMap = MapFactory.getMap(MapAttr.flagsMap);
        // Listener that replaces a local task's flags with the copy published by another member.
        flagsMap.addListener(new MapListenerAdapter() {
            public void afterPut(String mapName,
                                 int eventSource,
                                 String key,
                                 HashMap oldVal,
                                 HashMap newVal,
                                 MapFlags mf)
            {
                if (isLocalEvent(eventSource)) return;

                Object[] params = {key, oldVal, newVal};
                ServiceLogger.logDebug(6610011, params, 6);
                // The task must exist locally and its flags must differ from the published map for
                // anything to change.
                ScheduledTask task = scheduleController.getTask(key);

                // Replace flag reference for existing task, to ensure
                // the latest version is used
                if ( (null != task) && (!task.getFlags().equals(oldVal)) )
                {
                    // Updated under the task lock, matching the trigger listener above.
                    synchronized (task)
                    {
                        task.setFlags(oldVal);
                    }
                }
            }

            public void afterRemove(String mapName,
                                    int eventSource,
                                    String key,
                                    HashMap oldVal,
                                    MapFlags mf)
            {
                // Remote flag removals are only logged.
                if (isLocalEvent(eventSource)) return;

                Object[] params = {key, oldVal};
                ServiceLogger.logDebug(6610012, params, 6);
            }

            public void afterRemove(String mapName, int eventSource, Object key, Object value, MapFlags mf)
            {
                afterRemove(mapName, eventSource, (String) key, (HashMap) value, mf);
            }

            public void afterPut(String mapName, int eventSource, Object key, Object oldVal, Object newVal, MapFlags mf)
            {
                afterPut(mapName, eventSource, (String) key, (HashMap) oldVal, (HashMap) newVal, mf);
            }
        });

        // Load Tasks from File, if the server env or member is set
        if ( ! clusterStart ||
            (scheduledTaskMap.isEmpty() && ClusterServer.getMemberService().isCoordinator()) )
        {
            // Reached on a non-cluster start, or on a cluster start when the task map is still
            // empty and this member is coordinator, so the realm files are loaded by one member
            // instead of by each.
            loadSchedules();

            // re-submit the CRD tasks that are pending transformation to cube tasks
            for ( String taskID : (Set<String>) pendingCubeTransforms.keySet() )
            {
                // Each CRD task queued by transCRDToCubeTask is resubmitted as a cube task: its
                // current properties are cloned, the two cache keys removed and the pending cube
                // properties merged over them.
                Properties old = (Properties)getCRDTask(taskID).clone();
                old.remove("jrs.cache_BV");
                old.remove("jrs.cache_aggregation");
                old.putAll((Map)pendingCubeTransforms.get(taskID));
                try
                {
                    // replaceExisting removes the old trigger first, and isTransCRDToCubeTask
                    // skips the expired-time check and the CRD info save.
                    submit(old, true, true);
                }
                catch ( Exception e )
                {
                    // A failed conversion is logged and not retried, since the pending map is
                    // cleared below either way.
                    ServiceLogger.logError(e);
                }
            }
            // Pending conversions are dropped here even on the cluster path that skips loading.
            pendingCubeTransforms.clear();

        }

        // Marks the service as running so stop() will tear it down.
        started = true;
    }

    public Scheduler getScheduler()
    {
        // Null until start() has run.
        return scheduler;
    }

    public ClusterMap getScheduledTaskMap()
    {
        // Null until start() has run.
        return scheduledTaskMap;
    }

    public ClusterMap getJRTriggersMap()
    {
        return jrTriggersMap;
    }

    public ClusterMap getFlagsMap()
    {
        return flagsMap;
    }

    /**
     * Exposes the controller through its remote service interface; the method name is kept as
     * spelled.
     */
    public ScheduleControllerService getScheduleControoler()
    {
        return scheduleController;
    }

    public JRResourceManager getResourceManager()
    {
        // The same manager passed to the constructor, null after quit().
        return resourceManager;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean scheduleTrigger(JRTrigger trigger)
    {
        // Builds a Quartz job named "JR_JOB_" plus the task id in the group "JR_DETAULT_GROUP",
        // backed by JRTaskJob.
        String jobName = "JR_JOB_" + trigger.getTaskID();
        JobDetail job = new JobDetail(jobName, "JR_DETAULT_GROUP", JRTaskJob.class);
        //recovery defines if a job is run again after the scheduler restarts when it was interrupted
        job.setRequestsRecovery(true);
        //we use JobDataMap to support Quartz recovery mechanism, also we can use it for reporting
        Properties tp = trigger.getTask();
        // uid and task id go into the job data first; the task's own properties copied below
        // overwrite them if they use the same keys.
        job.getJobDataMap().put("jrs.uid",trigger.getUid());
        job.getJobDataMap().put("jrs.task_id",trigger.getTaskID());
        // Every task property is copied so the job data map carries the whole task for recovery.
        Enumeration enumeration = tp.keys();
        String key = null;
        while(enumeration.hasMoreElements())
        {
            key = (String)enumeration.nextElement();
            job.getJobDataMap().put(key,tp.get(key));
        }
        //Register task to Quartz server
        try
        {
            // Scheduling errors are logged and swallowed.
            scheduler.scheduleJob(job, trigger);
        }
        catch(Throwable t)
        {
            ServiceLogger.logError(t);
        }
        // True is returned whether or not Quartz accepted the job, so loadSchedules marks a file
        // as consumed after any trigger it tried to schedule.
        return true;
    }


    /**
     * Walks every Quartz job and trigger, reruns or drops missed time triggers, notes CRD tasks
     * that lack an expire trigger, and registers each remaining trigger in the controller and the
     * cluster map.
     */
    private void processScheduledTriggers()
    {
        try
        {
            // Created lazily, so no startup entry is published when no expired CRD results are
            // found.
            ArrayList crdExpireKeys = null;
            String[] groups = scheduler.getJobGroupNames();
            for(int i =0; i < groups.length ;i++)
            {
                String[] keys = scheduler.getJobNames(groups[i]);
                for(int h = 0; h < keys.length; h++)
                {
                    // Triggers are read per job, so a job with several triggers yields several
                    // entries.
                    Trigger[] triggers = scheduler.getTriggersOfJob(keys[h], groups[i]);
                    for(int j = 0; j < triggers.length; j++)
                    {
                        //CRD expire triggers are not checked here
                        if (triggers[j] instanceof JRCRDExpireQuartzTrigger)
                        {
                            // CRD expire triggers are never added to the controller or the task
                            // map here.
                            continue;
                        }

                        if (( triggers[j] instanceof JRTimeQuartzTrigger ) ||
                            ( triggers[j] instanceof JRRepeatQuartzTrigger ))
                        {
                            // Only time and repeat triggers take part in missed-run handling;
                            // basic triggers pass this test when they are time triggers too.
                            Date nextFireTime = ((JRTrigger)triggers[j]).getNextFireTime();
                            boolean isEnabled = ((JRTrigger)triggers[j]).isEnable();
                            // A CRD task is recognised solely by its task class property.
                            boolean isCrdTask = "jet.server.schedule.jrtasks.PublishCRDTask".equals(((JRTrigger)triggers[j]).getTask().getProperty("jrs.task_class"));
                            boolean isCube = CSUtil.getBoolean(((JRTrigger)triggers[j]).getTask().getProperty("jrs.is_cube"), false);
                            // A trigger counts as missed when it is enabled and has no next fire
                            // time or one before now; disabled triggers are never rerun here.
                            if ( isEnabled && (null == nextFireTime || nextFireTime.before( new Date() ) ))
                            {
                                // Rerunning happens only when jrs.rerun_missed_task equals "true"
                                // ignoring case; the default is "false".
                                String val = ((JRTrigger)triggers[j]).getTask().getProperty("jrs.rerun_missed_task", "false");
                                if ( val.equalsIgnoreCase("true") )
                                {
                                    // triggered(null) advances the trigger before the task runs.
                                    if (triggers[j] instanceof JRTimeQuartzTrigger)
                                    {
                                        ((JRTimeQuartzTrigger)triggers[j]).triggered(null);
                                    }
                                    else if (triggers[j] instanceof JRRepeatQuartzTrigger)
                                    {
                                        ((JRRepeatQuartzTrigger)triggers[j]).triggered(null);
                                    }

                                    // The trigger is turned back into task properties and run at
                                    // once through the task manager.
                                    Properties p = SchdTools.toProperties((JRTrigger)triggers[j]);
                                    runTask(p);
                                    // For CRD tasks and repeat triggers the last run time is
                                    // stamped and the trigger rescheduled so Quartz keeps the
                                    // advanced state.
                                    if (isCrdTask || triggers[j] instanceof JRRepeatQuartzTrigger)
                                    {
                                        if (triggers[j] instanceof JRRepeatQuartzTrigger)
                                        {
                                            ((JRRepeatQuartzTrigger)triggers[j]).setLastExeTime(System.currentTimeMillis());
                                        }
                                        else
                                        {
                                            ((JRTimeQuartzTrigger)triggers[j]).setLastExeTime(System.currentTimeMillis());
                                        }

                                        try
                                        {
                                            // Reschedule failures are logged and the loop
                                            // continues with the next trigger.
                                            scheduler.rescheduleJob(triggers[j].getName(), triggers[j].getGroup(), triggers[j]);
                                        }
                                        catch (Throwable t)
                                        {
                                            ServiceLogger.logError(t);
                                        }
                                    }
                                }
                                // A missed plain time trigger that is not a CRD task and not a
                                // JRBasicTrigger is unscheduled and skipped, so it never reaches
                                // the controller; this runs whether or not it was rerun above.
                                if (!isCrdTask && ( triggers[j] instanceof JRTimeQuartzTrigger )
                                        && !(triggers[j] instanceof  JRBasicTrigger) )
                                {
                                    //dont need to run again for a expired non crd datetime trigger
                                    try
                                    {
                                        scheduler.unscheduleJob(triggers[j].getName(), groups[i]);
                                    }
                                    catch (Exception e)
                                    {
                                        ServiceLogger.logError(e);
                                    }
                                    continue;
                                }

                            }

                            // Non-cube CRD time triggers whose next fire time is not before the
                            // fixed cutoff date built here are checked for a matching expire
                            // trigger.
                            if ( isCrdTask && !isCube && ( triggers[j] instanceof JRTimeQuartzTrigger )
                                    && !( ( (JRTrigger) triggers[j] ).getNextFireTime() . before( new Date( 399, 11, 31, 23, 59, 59) ) ) )
                            {
                                /*
                                 * Check if crd expire trigger exists,
                                 * if not, collect the crd result as expired
                                 */
                                String taskID = ( (JRTrigger)triggers[j] ).getTaskID();
                                // The expire trigger is looked up by the name submit gives it,
                                // "JR_TRG_CRD_" plus the task id, in the current group.
                                String jobName = "JR_TRG_CRD_" + taskID;

                                Trigger expire = null;
                                try
                                {
                                    expire = scheduler.getTrigger(jobName, groups[i]);
                                }
                                catch (Exception e)
                                {
                                    ServiceLogger.logError(e);
                                }

                                // Missing expire trigger: the CRD result is queued as expired only
                                // for jrs.crd_expire 1 or 2, the default being 2.
                                if ( null == expire )
                                {
                                    Properties pro = ( ( JRTimeQuartzTrigger ) triggers[j] ).getTask();
                                    int crdExpire = CSUtil.parseInt(( String ) pro.get("jrs.crd_expire"), 2);
                                    if ( 2 == crdExpire || 1 == crdExpire)
                                    {
                                        String catalog = (String) pro.get("jrs.catalog");
                                        String ds = (String) pro.get("jrs.data_source_name");
                                        int qt = CSUtil.parseInt(( String ) pro.get("jrs.query_type"), 0);
                                        String qn = (String)pro.get("jrs.query_name");

                                        ( ( JRRptServer ) HttpUtil.getHttpRptServer() ).getCRDManager();
                                        if ( crdExpireKeys == null )
                                        {
                                            crdExpireKeys = new ArrayList();
                                        }
                                        // The key uses catalog, data source, query type (default
                                        // 0) and query name, matching the non-cube key used
                                        // elsewhere.
                                        crdExpireKeys.add(new CRDInfoKey(catalog, ds, qt, qn));
                                    }
                                }
                            }
                        }

                        // without live mode, tasks of live reports are skipped
                        if ( !ReportEnv.isLive() )
                        {
                            // Without live mode, tasks whose report resolves as a live report are
                            // left out of the controller.
                            Properties prop = ((JRTrigger)triggers[j]).getTask();
                            String uid = prop.getProperty("jrs.uid");
                            String report = prop.getProperty("jrs.report");
                            try
                            {
                                if ( report != null && resourceManager.getPathInfo(uid, report).isLiveReport() )
                                {
                                    continue;
                                }
                            }
                            catch (RptServerException ex)
                            {
                                // A failed path lookup is logged; the task is skipped only when
                                // the cause of the cause is NoLiveLicenseException, otherwise it
                                // is still registered.
                                ServiceLogger.logError(ex, 3);
                                Throwable t = ex.getCause();
                                if ( t.getCause() instanceof NoLiveLicenseException )
                                {
                                    continue;
                                }
                            }
                        }

                        // Every trigger that reaches this point is wrapped and stored in both the
                        // controller and the cluster map.
                        ScheduledTaskImpl stask = new ScheduledTaskImpl((JRTrigger)triggers[j]);
                        scheduleController.addTask(stask);
                        scheduledTaskMap.put(((JRTrigger)triggers[j]).getTaskID(), stask);
                    }
                }
            }

            // The collected keys are placed in StartupContext under "expired_crdresult".
            if ( crdExpireKeys != null && crdExpireKeys.size() > 0 )
            {
                StartupContext.put("expired_crdresult", crdExpireKeys);
            }

        }
        catch (SchedulerException e)
        {
            // A SchedulerException ends the whole walk, so triggers not yet visited are not
            // registered.
            ServiceLogger.logError(e);
        }
    }


    /**
     * Synchronized on the service: reads the numbered realm file sets, schedules their triggers,
     * optionally restores pending ".act" tasks, then registers the stored Quartz triggers.
     */
    public synchronized void loadSchedules() throws Exception
    {
        Hashtable tasks = new Hashtable();

        String realmPath = realmDir;
        if(!realmPath.endsWith(CSUtil.fileSep))
            realmPath += CSUtil.fileSep;
        // The file prefix is realmDir/realm/realm, with a separator added to realmDir if needed.
        String prepath = realmPath + realm + CSUtil.fileSep + realm;
        // loadSum gives the number of file sets; 0 is raised to 1 so the unnumbered set is still
        // read.
        int sum = new AccessSchedule(prepath).loadSum();
        if(sum==0) sum++;

        //hashtable phase
        for (int num = 0; num < sum; num++)
        {
            // Set 0 uses the bare prefix and later sets append their index; with sum 3 the
            // prefixes are prefix, prefix1 and prefix2.
            String nprepath;
            if(num==0)
            {
                nprepath = prepath;
            }
            else
            {
                nprepath = prepath + String.valueOf(num);
            }

            //scan and transfer ".tsk" file
            String tskpath = nprepath + ".tsk";
            boolean deletedtsk = false;
            boolean hastsk = false;
            // ".tsk" lines are query strings; each with a jrs.task_id goes into the tasks table
            // that createTrigger uses below, so these files must be read before the ".sch" file.
            File ftsk = new File(tskpath);
            File btsk = new File(tskpath+".bak");
            if(ftsk.exists())
            {
                try
                {
                    BufferedReader br = new BufferedReader(
                        new FileReader(ftsk.getCanonicalPath()));
                    String oneTask = null;
                    Properties oneTaskP = null;
                    while (null != (oneTask = br.readLine() ))
                    {
                        try
                        {
                            oneTaskP = CSUtil.parseQuery(oneTask);
                            String newParamFile = null;
                            String paramFile = (String)oneTaskP.get("jrs.param_file");
                            if (paramFile != null){
                                // A stored parameter file path is rewritten to the history folder
                                // plus the bare file name.
                                newParamFile = getResourceManager().getHistDir() + CSUtil.getFileNameOnly(paramFile);
                                oneTaskP.put("jrs.param_file",newParamFile);
                            }
                            String tid = (String)oneTaskP.get("jrs.task_id");
                            if(tid != null)
                            {
                                // A later line with the same id replaces an earlier one, and
                                // "_int.tsk" is read after ".tsk" so its entries win.
                                tasks.put(tid,oneTaskP);
                                hastsk = true;
                            }
                        }
                        catch ( Throwable t )
                        {
                            // A bad line is logged and skipped; the rest of the file is still
                            // read.
                            ServiceLogger.logError(t);
                        }
                    }
                    br.close();

                    //delete ".tsk" file
                    if(!deletedtsk && hastsk)
                    {
                        // After at least one task was read, any old ".bak" is deleted and the file
                        // renamed to ".bak", so it is not read again on the next start.
                        btsk.delete();
                        ftsk.renameTo(btsk);
                    }
                }
                catch (Throwable e)
                {
                    ServiceLogger.logError(e);
                }
            }

            //scan,parse and transfer "_int.tsk" file
            String tintpath = nprepath + "_int.tsk";
            boolean deletedtint = false;
            boolean hastint = false;
            // "_int.tsk" uses the same line format but its parameter file paths are kept as
            // written.
            File ftint = new File(tintpath);
            File btint = new File(tintpath+".bak");
            if(ftint.exists())
            {
                try
                {
                    BufferedReader br = new BufferedReader(
                        new FileReader(ftint.getCanonicalPath()));
                    String oneTask = null;
                    Properties oneTaskP = null;
                    while (null != (oneTask = br.readLine()))
                    {
                        try
                        {
                            oneTaskP = CSUtil.parseQuery(oneTask);
                            String tid = (String)oneTaskP.get("jrs.task_id");
                            if(tid != null)
                            {
                                tasks.put(tid,oneTaskP);
                                hastint = true;
                            }
                        }
                        catch (Throwable et)
                        {
                            ServiceLogger.logError(et);
                        }
                    }
                    br.close();

                    //delete "_int.tsk" file
                    if(!deletedtint && hastint)
                    {
                        // Same backup rotation as for ".tsk".
                        btint.delete();
                        ftint.renameTo(btint);
                    }
                }
                catch (Throwable e)
                {
                    ServiceLogger.logError(e);
                }
            }

            //scan,parse and transfer ".sch" file
            String schpath = nprepath + ".sch";
            boolean deletedsch = false;
            boolean hassch = false;
            // The ".sch" file holds the schedules that become triggers, built from the task
            // definitions gathered above.
            File fsch = new File(schpath);
            File bsch = new File(schpath+".bak");
            if(fsch.exists())
            {
                // The presence of an ".idx" file next to the base prefix (not the numbered one)
                // selects the line-by-line format; otherwise the file is loaded as a JetSchds
                // document.
                if(new File(prepath + ".idx").exists())
                {
                    try
                    {
                        BufferedReader br = new BufferedReader(
                            new FileReader(fsch.getCanonicalPath()));
                        String oneTask = null;
                        Hashtable oneTaskHT = null;
                        Class ci = null;
                        Object taskTemp = null;
                        while (null != (oneTask = br.readLine()))
                        {
                            try
                            {
                                oneTaskHT = CSUtil.parseQuery(oneTask);

                                String className = (String)oneTaskHT.get("jrs.task_class");
                                ci = null;
                                taskTemp = null;
                                if(className != null)
                                {
                                    // The task class named in the line is instantiated
                                    // reflectively; only JetLch instances yield triggers.
                                    ci = Class.forName(className.trim());
                                    taskTemp = ci.newInstance();
                                    if(taskTemp instanceof JetLch)
                                    {
                                        JetLch lch = (JetLch)taskTemp;
                                        lch.init(oneTaskHT);
                                        JRTrigger trigger =
                                            lch.createTrigger(tasks);
                                        if(trigger!=null)
                                        {
                                            // hassch records the result of the last trigger
                                            // scheduled, and scheduleTrigger returns true, so any
                                            // scheduled trigger allows the rename.
                                            hassch = scheduleTrigger(trigger);
                                        }
                                    }
                                }
                            }
                            catch (Throwable et)
                            {
                                ServiceLogger.logError(et);
                            }
                        }
                        br.close();

                        //delete ".sch" file
                        if (!deletedsch && hassch)
                        {
                            bsch.delete();
                            fsch.renameTo(bsch);
                        }
                    }
                    catch (Throwable e)
                    {
                        ServiceLogger.logError(e);
                    }
                }
                else
                {
                    // Document format: each JetLch child builds a trigger, which is enabled before
                    // scheduling.
                    JetSchds schds = JetSchds.loadFromFile(fsch.getCanonicalPath());
                    if (schds != null)
                    {
                        Vector vct = schds.getChildren();
                        JetLch oneTask = null;
                        JetObject xtask = null;
                        for (int i = 0, m = vct.size(); i < m; i++)
                        {
                            xtask = (JetObject) vct.elementAt(i);
                            if (xtask instanceof JetLch)
                            {
                                oneTask = (JetLch) xtask;
                                JRTrigger trigger = oneTask.createTrigger(tasks);
                                if (trigger != null)
                                {
                                    trigger.setEnable(true);
                                    hassch = scheduleTrigger(trigger);
                                }
                            }
                        }
                        // The loaded document's memory is released after all children are
                        // processed.
                        schds.clearMem();
                    }

                    //delete ".sch" file
                    if (!deletedsch && hassch)
                    {
                        bsch.delete();
                        fsch.renameTo(bsch);
                    }
                }
            }
        }//for loop  end

        //retry(load submitted tasks) phase
        if (ServerEnv.isRestoreFromFile())
        {
            // When restore from file is on, each ".act" file in the realm's "schedule" folder is
            // resubmitted as a run-now task and deleted.
            String strPath = realmPath + realm +
                CSUtil.fileSep + "schedule" + CSUtil.fileSep;
            java.io.File path = new java.io.File(strPath);

            java.io.BufferedReader reader = null;
            if (path.exists())
            {
                String[] files = path.list(new WildcardMatcher("*.act", false));
                for (int index = 0; index < files.length; index++)
                {
                    reader = new java.io.BufferedReader(new
                        java.io.FileReader(strPath + files[index]));
                    // Only the first line of each ".act" file is read.
                    String content = reader.readLine();
                    reader.close();

                    Properties task = CSUtil.parseQuery(content);
                    // Launch type 0 makes submit run the task at once instead of building a timed
                    // trigger.
                    task.put("jrs.launch_type", String.valueOf(0));

                    // replaceExisting is false, so no earlier task with the same id is removed
                    // first.
                    submit(task,false);

                    //don't transfer to .sch file!
                    (new File(strPath + files[index])).delete();
                }
            }
        }

        // Stored triggers are registered only when clustering is off or this member is
        // coordinator.
        if ( ! clusterEnabled || ClusterServer.getMemberService().isCoordinator())
        {
            //process tasks already in sch map
            processScheduledTriggers();
        }
    }

    // Check permission through the security adapter
    private boolean hasPermission(String resRealm,
                                  String sysRealm,
                                  String userId,
                                  String resId,
                                  int permissionCode,
                                  String permissionPath ) throws RemoteException
    {
        // A resource path the user can't resolve falls back to ownership: allowed when the first
        // argument (which callers pass as the task owner's uid) equals the user, or the user is an
        // admin.
        try
        {
            resourceManager.getPathInfo(userId,resId);
        }
        catch(Exception e)
        {
            return resRealm.equals(userId) || resourceManager.isAdminUser(userId);
        }

        // A resolvable path is decided by the security adapter with the given permission code and
        // path.
        return UserDataToolkit.securityAdapter.isPermissionOk(sysRealm,
                                                              userId,
                                                              resId,
                                                              permissionCode,
                                                              permissionPath);

    }

    // Check permission through the authenticator of the http report server
    private boolean hasHttpPermission(String resRealm,
                                      String sysRealm,
                                      String userId,
                                      String resId,
                                      String permissionPath )
    {
        // Same fallback as hasPermission, but a resolvable path is checked through the HTTP
        // server's authenticator, which takes no permission code.
        try
        {
            resourceManager.getPathInfo(userId,resId);
        }
        catch(Exception e)
        {
            return resRealm.equals(userId) || resourceManager.isAdminUser(userId);
        }

        return HttpUtil.getHttpRptServer().getHttpUserSessionManager().getAuthenticator().isPermissionOk(sysRealm,userId,resId,permissionPath);
    }

    /**
     * Reads only the local controller; a task known only in the cluster map gives null.
     */
    public JRTrigger getTask(String taskId)
    {
        if (null == taskId) return null;
        ScheduledTask stask = scheduleController.getTask(taskId);
        return (stask == null) ? null : stask.getJRTrigger();
    }

    /**
     * Copies tasks by resubmitting their properties as new tasks; ids that fail permission or
     * submission are returned joined by ";", null when none failed.
     */
    public String copySchedules(String[] taskIds,String uid) throws RemoteException
    {
        String taskInfo = null;
        String permissionPath = "jrs.submit_schedule";
        // An empty or null id list returns a message key instead of ids.
        if ( (taskIds == null) || (taskIds.length == 0))
        {
            return "SLT_PG_209";
        }
        for( int i = 0; i < taskIds.length; i++ )
        {
            // Unknown ids are skipped without being reported.
            JRTrigger jt = getTask(taskIds[i]);
            if( jt != null )
            {
                try
                {
                    Properties task = SchdTools.toProperties(jt);
                    // Task and engine ids are removed so submit generates a fresh id; with the id
                    // gone, replaceExisting has nothing to replace.
                    task.remove("jrs.task_id");
                    task.remove("jrs.engine_id");

                    String resId = (String)task.get("jrs.report");
                    if (resId == null)
                    {
                        submit(task);
                    }
                    else
                    {
                        // Report tasks need jrs.submit_schedule permission; tasks without a report
                        // are copied unchecked.
                        if  (!hasHttpPermission(jt.getUid(),realm,uid,resId,permissionPath) )
                        {
                            if (taskInfo == null)
                            {
                                taskInfo = taskIds[i];
                            }
                            else
                            {
                                // Example: failures on "a" then "b" give "a;b".
                                taskInfo = taskInfo + ";" + taskIds[i];
                            }
                            continue;
                        }
                        submit(task);
                    }
                }
                catch (Throwable e)
                {
                    if (taskInfo == null)
                    {
                        taskInfo = taskIds[i];
                    }
                    else
                    {
                        taskInfo = taskInfo + ";" + taskIds[i];
                    }
                    ServiceLogger.logError(e);
                }
            }
        }
        if (taskInfo == null)
        {
            return null;
        }
        else
        {
            return taskInfo;
        }
    }

    /**
     * The script file is resolved through getScheduleFile, so names that escape the schedule
     * folder are ignored.
     */
    public void delScriptFile(String fileName) throws RemoteException
    {
        File file = getScheduleFile(fileName, ".script");
        if (file != null && file.exists())
        {
            file.delete();
        }
    }

    /**
     * Returns the schedule-folder file for a name plus extension, or null when its canonical path
     * does not lie under the canonical schedule folder.
     */
    private File getScheduleFile(String fileName, String extension)
    {
        String schedulePath = resourceManager.getSchedulePath();
        File file = new File(schedulePath + fileName + extension);
        try
        {
            String base = new File(schedulePath).getAbsoluteFile().getCanonicalPath();
            // The separator is appended so the prefix test needs a folder boundary: a base "/s/"
            // does not match a file under "/s2".
            if (!base.endsWith(File.separator))
            {
                base += File.separator;
            }
            // Example: base "/s/" and name "../x" resolve to "/x.script", which fails the test and
            // yields null.
            if (file.getAbsoluteFile().getCanonicalPath().startsWith(base))
            {
                return file;
            }
        }
        catch (IOException e)
        {
            ServiceLogger.logError(e);
        }
        return null;
    }

    /**
     * Removes tasks one by one; an id is reported when report permission is denied, when removal
     * returns false, or when an exception occurs.
     */
    public String deleteSchedules(String[] taskIds, String uid)
        throws RemoteException
    {
        String taskInfo = null;
        String permissionPath = "jrs.del_schedule";
        if ( (taskIds == null) || (taskIds.length == 0))
        {
            return "SLT_PG_209";
        }
        for (int i = 0; i < taskIds.length; i++)
        {
            JRTrigger jt = getTask(taskIds[i]);
            if (jt != null)
            {
                try
                {
                    Properties task = SchdTools.toProperties(jt);
                    task.remove("jrs.task_id");
                    String resId = (String) task.get("jrs.report");
                    // The permission check runs first and short-circuits, so a denied task is not
                    // removed.
                    if ((resId != null && !hasHttpPermission(jt.getUid(), realm, uid, resId, permissionPath))
                        || !removeScheduledTask(taskIds[i]))
                    {
                        if (taskInfo == null)
                        {
                            taskInfo = taskIds[i];
                        }
                        else
                        {
                            taskInfo = taskInfo + ";" + taskIds[i];
                        }
                    }
                }
                catch (Throwable e)
                {
                    if (taskInfo == null)
                    {
                        taskInfo = taskIds[i];
                    }
                    else
                    {
                        taskInfo = taskInfo + ";" + taskIds[i];
                    }
                    ServiceLogger.logError(e);
                }
            }
        }
        // null when every known id was removed; unknown ids are not reported.
        return taskInfo;
    }

    public String deleteCRDSchedules(Vector taskIds, String uid)
    {
        // Public path removes the tasks together with their CRD info, parameter files and expire
        // triggers.
        return deleteCRDTasks(taskIds, uid, true);
    }

    /**
     * Synchronized on the service; removes CRD tasks and, when needDeleteCRDFile is true, their
     * CRD info, parameter file and expire trigger.
     */
    private synchronized String deleteCRDTasks(Vector taskIds,
        String uid, boolean needDeleteCRDFile)
    {
        String taskInfo = null;
        if ( (taskIds == null) || (taskIds.size() == 0))
        {
            return "SLT_PG_209";
        }
        int length = taskIds.size();
        for (int i = 0; i < length; i++)
        {
            String taskId = (String) taskIds.elementAt(i);
            JRTrigger jt = getTask(taskId);
            if (jt != null)
            {
                try
                {
                    Properties task = SchdTools.toProperties(jt);
                    // The properties are captured before removal so the CRD key can still be built
                    // afterwards.
                    task.remove("jrs.task_id");

                    if ( removeScheduledTask(taskId) && needDeleteCRDFile )
                    {
                        //need to delete crdinfo too
                        try
                        {
                            String cn = (String)task.get("jrs.catalog");
                            String dn = (String)task.get("jrs.data_source_name");
                            int type = CSUtil.parseInt((String)task.get("jrs.query_type"), 0);
                            String qn = (String)task.get("jrs.query_name");
                            String bn = (String)task.get("jrs.bv_name");
                            // Cube tasks use a CubeInfoKey that also carries the business view
                            // name; others use the four-part CRD key.
                            boolean isCube = CSUtil.getBoolean((String)task.get("jrs.is_cube"), false);


                            CRDManager cm = ( ( JRRptServer ) HttpUtil.getHttpRptServer() ).getCRDManager();
                            CRDInfoKey key = null;
                            if (isCube)
                            {
                                key = new CubeInfoKey(cn, dn, type, qn, bn);
                            }
                            else
                            {
                                key = new CRDInfoKey(cn, dn, type, qn);
                            }

                            // The parameter file name is read before deleteCRD; it is a bare name,
                            // joined to the history folder as saveCRDInfo stored it.
                            if ( cm.getCRD(uid, key)!=null ) //if param file is not null, delete param file
                            {
                                String paramFile = cm.getCRD(uid, key).getParamFile();
                                cm.deleteCRD(uid, key);
                                if ( paramFile!=null && paramFile.length() > 0 )
                                {
                                    File f = new File(HttpUtil.getHttpRptServer().getResourceManager().getHistDir() + paramFile);
                                    if ( f.exists() )
                                    {
                                        ParameterFileManager.getInstance().delete(HttpUtil.getHttpRptServer().getResourceManager().getHistDir() + paramFile);
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // CRD cleanup errors are logged and do not stop the expire trigger
                            // removal below.
                            ServiceLogger.logError(e);
                        }

                        int crdExpire = CSUtil.parseInt((String) task.get("jrs.crd_expire"), 2);
                        // Expire triggers exist only for jrs.crd_expire 1 or 2 (default 2), under
                        // the name "JR_TRG_CRD_" plus the id.
                        if ( 2 == crdExpire || 1 == crdExpire )
                        {
                            String jobName = "JR_TRG_CRD_" + taskId;
                            try
                            {
                                scheduler.unscheduleJob(jobName, "JR_DETAULT_GROUP");
                            }
                            catch (Exception e)
                            {
                                ServiceLogger.logError(e);
                            }
                        }
                    }
                    else
                    {
                        // Reached when removal returns false or needDeleteCRDFile is false;
                        // submit, the only caller passing false, does not read the returned
                        // string.
                        if (taskInfo == null)
                        {
                            taskInfo = taskId;
                        }
                        else
                        {
                            taskInfo = taskInfo + ";" + taskId;
                        }
                    }
                }
                catch (Throwable e)
                {
                    if (taskInfo == null)
                    {
                        taskInfo = taskId;
                    }
                    else
                    {
                        taskInfo = taskInfo + ";" + taskId;
                    }
                    ServiceLogger.logError(e);
                }
            }
        }
        if (taskInfo == null)
        {
            return null;
        }
        else
        {
            return taskInfo;
        }
    }

    /**
     * Acts only on a known, enabled trigger: it clears the flag, publishes the trigger so other
     * members update, and reschedules it in Quartz.
     */
    public boolean disableScheduledTask(String taskId) throws RemoteException
    {
        boolean status = false;
        JRTrigger jrTrigger = getTask(taskId);

        if ((null != jrTrigger) && jrTrigger.isEnable())
        {
            jrTrigger.setEnable(false);
            // The cluster map is updated before Quartz, so a reschedule failure still leaves the
            // disabled trigger published while false is returned.
            jrTriggersMap.put(jrTrigger.getTaskID(), jrTrigger);
            try
            {
                scheduler.rescheduleJob(jrTrigger.getName(), jrTrigger.getGroup(),
                                        jrTrigger);
                status = true;
            }
            catch (SchedulerException e)
            {
                ServiceLogger.logError(e);
            }
        }

        return status;
    }

    /**
     * Disables tasks after a permission check with code -1; exceptions are logged but their ids
     * are not reported.
     */
    public String disableSchedules(String[] taskIds, String uid)
        throws RemoteException
    {
        String taskInfo = null;
        String permissionPath = "jrs.disable_schedule";
        if ( (taskIds == null) || (taskIds.length == 0))
        {
            return "SLT_PG_209";
        }
        for (int i = 0; i < taskIds.length; i++)
        {
            JRTrigger jt = getTask(taskIds[i]);
            if (jt != null)
            {
                try
                {
                    Properties task = SchdTools.toProperties(jt);
                    task.remove("jrs.task_id");
                    String resId = (String) task.get("jrs.report");
                    // Permission is checked before disabling; a failure from either step may add
                    // the id to the result.
                    if ((resId != null && !hasPermission(jt.getUid(), realm, uid, resId, -1,
                            permissionPath)) ||
                        !disableScheduledTask(taskIds[i]))
                    {
                        if (taskInfo == null)
                        {
                            if ( (String) task.get("jrs.is_enabled") !=
                                "false")
                            {
                                taskInfo = taskIds[i];
                            }
                        }
                        else
                        {
                            if ( (String) task.get("jrs.is_enabled") !=
                                "false")
                            {
                                taskInfo = taskInfo + ";" + taskIds[i];
                            }
                        }
                    }
                }
                catch (Throwable e)
                {
                    ServiceLogger.logError(e);
                }
            }
        }
        return taskInfo;
    }

    /**
     * Enables a known, disabled trigger; a plain time trigger that can no longer fire is removed
     * instead, and true is returned.
     */
    public boolean enableScheduledTask(String taskId) throws RemoteException
    {
        boolean status = false;
        JRTrigger jrTrigger = getTask(taskId);

        if ((null != jrTrigger) && !jrTrigger.isEnable())
        {
            if (( jrTrigger instanceof JRTimeQuartzTrigger ) && !( jrTrigger instanceof JRBasicTrigger ))
            {
                Date next = ((JRTimeQuartzTrigger)jrTrigger).getNextFireTime();

                // No next fire time, one already passed, or one not before the fixed cutoff date
                // all lead to removal.
                if ((null == next) ||(next.getTime() < System.currentTimeMillis()) ||
                    !(next.before(new Date(399, 11, 31, 23, 59, 59))))
                {
                    //remove problematic tasks we found
                    removeScheduledTask(taskId);
                    return true;
                }
            }

            jrTrigger.setEnable(true);
            // Published to the cluster before rescheduling, as in disableScheduledTask.
            jrTriggersMap.put(jrTrigger.getTaskID(), jrTrigger);
            try
            {
                scheduler.rescheduleJob(jrTrigger.getName(), jrTrigger.getGroup(),
                                        jrTrigger);
                status = true;
            }
            catch (SchedulerException e)
            {
                ServiceLogger.logError(e);
            }
        }
        else{
            status = false;
        }

        return status;
    }

    /**
     * Returns "expired|failed": ids of plain time triggers whose next fire time has passed, then
     * ids that failed permission or enabling, each followed by ";", or null when both parts are
     * empty.
     */
    public String enableSchedules(String[] taskIds, String uid)
        throws RemoteException
    {
        StringBuffer sbExceed = new StringBuffer();
        StringBuffer sbPermission = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        String permissionPath = "jrs.enable_schedule";
        if ( (taskIds == null) || (taskIds.length == 0))
        {
            return "SLT_PG_209";
        }
        for (int i = 0; i < taskIds.length; i++)
        {
            JRTrigger jt = getTask(taskIds[i]);
            if (jt != null)
            {
                long oldTime = 0;
                // The expired list is filled before enabling, and enableScheduledTask removes
                // those same tasks.
                if ((jt instanceof JRTimeQuartzTrigger) && !(jt instanceof JRBasicTrigger)
                    && ((JRTimeQuartzTrigger)jt).getNextFireTime() != null)
                {
                    // A missing next fire time is skipped here and handled by enableScheduledTask.
                    oldTime = ((JRTimeQuartzTrigger)jt).getNextFireTime().getTime();
                    if (oldTime < System.currentTimeMillis())
                    {
                        sbExceed.append(taskIds[i]).append(";");
                    }
                }
                try
                {
                    Properties task = SchdTools.toProperties(jt);
                    task.remove("jrs.task_id");
                    String resId = (String) task.get("jrs.report");
                    // Permission uses code -1 like disable; an id lands in the failed list only
                    // when the extra jrs.is_enabled test also holds.
                    if (((resId != null && !hasPermission(jt.getUid(), realm, uid, resId, -1,
                            permissionPath)) ||
                        !enableScheduledTask(taskIds[i]))
                        && task.get("jrs.is_enabled") != "true")
                    {
                        sbPermission.append(taskIds[i]).append(";");
                    }
                }
                catch (Throwable e)
                {
                    ServiceLogger.logError(e);
                }
            }
        }
        sb.append(sbExceed).append("|").append(sbPermission);
        // Both parts empty leaves just "|", of length 1, which returns null; example: "a" expired
        // and "b" denied gives "a;|b;".
        if (sb.length() == 1)
        {
            return null;
        }
        return sb.toString();
    }

    //Expose for using to report server
    public String exportScripts(String uid, String[] taskIds) throws
        RemoteException,
        RptServerException
    {
        String scripts = "";
        if ( (taskIds == null) || (taskIds.length == 0))
        {
            // Unlike the other batch methods, the empty case returns the resolved message text,
            // not the key.
            return JSvrResource.getMessage("SLT_PG_209");
        }
        for (int i = 0; i < taskIds.length; i++)
        {
            JRTrigger jt = getTask(taskIds[i]);
            if (jt != null)
            {
                Properties t = jt.getTask();
                String resId = (String) t.get("jrs.report");
                if (resId != null)
                {
                    try
                    {
                        if ( !resourceManager.checkPermission(uid, resId,
                            Permissions.P_READ) && !
                            resourceManager.isAdminUser(uid))
                        {
                            continue;
                        }

                    }
                    catch (Exception e)
                    {
                        ServiceLogger.logError(e);
                        // A failure inside the permission check aborts the whole export with
                        // RptServerException.
                        throw new RptServerException(e);
                    }
                }
                scripts = scripts + SchdTools.getSortedScript(jt);

            }
        }
        return scripts;

    }


    public Vector getActiveScheduledTasks() throws RemoteException
    {
        // Active (running) tasks come from the task manager, not the controller.
        return taskManager.getScheduleTaskManager().getActiveTasks();
    }

    public Vector getActiveScheduledTasksByUser(String uid) throws RemoteException
    {
        return taskManager.getScheduleTaskManager().getActiveTasksByUser(uid);
    }

    /**
     * Status of a report path for the user, or the fixed value 2 when the lookup throws.
     */
    private byte getPathStatus(String uid, String report)
    {
        try
        {
            return resourceManager.getPathInfo(uid, report).getStatus();
        }
        catch (RptServerException e)
        {
            ServiceLogger.logError(e);
            return 2;
        }
    }

    public Properties getScheduledTask(String taskId) throws RemoteException
    {
        JRTrigger jrTrigger = getTask(taskId);
        if (null == jrTrigger) return null;
        return SchdTools.toProperties(jrTrigger);
    }

    /**
     * True only when jrs.task_class names a class that loads and is assignable to InternalTask; a
     * blank or unloadable class gives false.
     */
    public static boolean isInternalTaskIntf(Properties tp)
    {
        String className = (String)tp.get("jrs.task_class");
        if (className == null || className.trim().length() == 0) return false;

        try
        {
            Class ci = Class.forName(className.trim());
            return InternalTask.class.isAssignableFrom(ci);
        }
        catch (Exception e)
        {
        }

        return false;
    }

    /**
     * The owner may always access; an admin or organization admin may access when the first
     * element of parsePrincipalDisplayName matches for both uids.
     */
    private boolean canAccessTrigger(JRTrigger jt, String uid)
    {
        if(StringUtils.equals(uid, jt.getUid())) return true;

        SecurityService security =
                UserDataToolkit.getSecurityService(ServerEnv.getActiveRealm());
        if(security.isAdminUser(uid) ||
                security.isOrganizationAdminUser(uid))
        {
            return StringUtils.equals(
                CSUtil.parsePrincipalDisplayName(uid)[0],
                CSUtil.parsePrincipalDisplayName(jt.getUid())[0]
            );
        }

        return false;
    }

    /**
     * Snapshots of all controller tasks, leaving out internal tasks and CRD tasks.
     */
    public Vector getScheduledTasks() throws RemoteException
    {
        Vector ret = new Vector();

        List ltasks = scheduleController.getAllTasks();
        Iterator iter = ltasks.iterator();
        while (iter.hasNext())
        {
            ScheduledTask stask = (ScheduledTask)iter.next();
            JRTrigger jrTrigger = stask.getJRTrigger();
            if(isInternalTaskIntf(jrTrigger.getTask()))
            {
                continue;
            }
            Properties tp = SchdTools.toProperties(jrTrigger);
            if ("jet.server.schedule.jrtasks.PublishCRDTask".equals(tp.getProperty("jrs.task_class")))
            {
                continue;
            }
            ret.addElement(tp);
        }
        return ret;
    }

    /**
     * Same filtering as getScheduledTasks, limited to tasks the user can access.
     */
    public Vector getScheduledTasksByUser(String uid) throws RemoteException
    {
        Vector ret = new Vector();

        List ltasks = scheduleController.getAllTasks();
        Iterator iter = ltasks.iterator();
        while (iter.hasNext())
        {
            ScheduledTask stask = (ScheduledTask)iter.next();
            JRTrigger jrTrigger = stask.getJRTrigger();

            if(canAccessTrigger(jrTrigger, uid))
            {
                Properties task = jrTrigger.getTask();
                Properties props = (Properties)task.get("jrs.schd_props");
                // The nested jrs.schd_props entry is removed from the stored task's own
                // properties, not from a copy.
                if(props!=null)
                {
                    props.remove("jrs.schd_props");
                }

                if(isInternalTaskIntf(task)) continue;
                Properties tp = SchdTools.toProperties(jrTrigger);
                if ("jet.server.schedule.jrtasks.PublishCRDTask".equals(tp.getProperty("jrs.task_class")))
                {
                    continue;
                }
                ret.addElement(tp);
            }
        }
        return ret;
    }

    /**
     * Accepts names ending in the extension; the File wrapper reduces the name to its last path
     * part first.
     */
    private static FilenameFilter filter(final String extension) {
        final FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                return new File(name).getName().endsWith(extension);
            }
        };
        return filter;
    }

    /**
     * Lists schedule-folder scripts without extension, cutting at the first ".script":
     * "daily.script" gives "daily".
     */
    public String[] getScriptsList() throws RemoteException
    {
        File dir = new File(resourceManager.getSchedulePath());
        String[] list = dir.list(filter(".script"));
        String[] file_name = new String[list.length];
        for (int i = 0; i < list.length; i++)
        {
            file_name[i] = list[i].substring(0,
                list[i].indexOf(".script"));
        }
        return file_name;
    }

    public boolean isScriptFileExist(String fileName) throws RemoteException
    {
        File file = getScheduleFile(fileName, ".script");
        return file != null && file.exists();
    }

    /**
     * Submits every line of a ".sch" file in the schedule folder as a new task; returns SLT_PG_214
     * when at least one submit returned a non-blank id, else SLT_PG_211.
     */
    public String loadScheduledFromFile(String fileName) throws RemoteException
    {
        String taskInfo = "";
        if ( (fileName == null) || (fileName.length() == 0))
        {
            return "SLT_PG_211";
        }
        // Any extension is dropped before ".sch" is added: "plan.txt" reads "plan.sch".
        if (fileName.lastIndexOf(".") >= 0)
        {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        String path = resourceManager.getSchedulePath() + fileName;
        String schpath = path + ".sch";
        String oneTask = null;
        Properties oneTaskP = null;

        //scan and parse ".sch" file
        File fsch = getScheduleFile(fileName, ".sch");
        if (fsch != null && fsch.exists())
        {
            try
            {
                BufferedReader br = new BufferedReader(new
                    FileReader(fsch.getCanonicalPath()));
                while (null != (oneTask = br.readLine()))
                {
                    try
                    {
                        oneTaskP = CSUtil.parseQuery(oneTask);
                        // The stored id is removed so each line becomes a new task rather than
                        // replacing an existing one.
                        oneTaskP.remove("jrs.task_id");
                        String taskid = submit(oneTaskP);
                        if (taskid != null && taskid.trim().length() > 0)
                        {
                            taskInfo = "All loaded";
                        }
                    }
                    catch (Throwable et)
                    {
                        // A line that fails to parse or submit is logged and the rest are still
                        // read.
                        ServiceLogger.logError(et);
                    }
                }
                br.close();

            }
            catch (Throwable e)
            {
                ServiceLogger.logError(e);
            }
        }
        if (taskInfo != null && !taskInfo.equals(""))
        {
            taskInfo = "SLT_PG_214";
        }
        else
        {
            taskInfo = "SLT_PG_211";
        }
        return taskInfo;
    }

    public String loadScriptFromFile(String fileName) throws RemoteException
    {
        // Null when the name resolves outside the schedule folder.
        File file = getScheduleFile(fileName, ".script");
        if (file == null)
        {
            return null;
        }
        return CSUtil.readStringFromFile(file);
    }

    /**
     * Parses script text into task property sets through ScriptFileSubmit, one Properties per
     * result.
     */
    public Properties[] parseScripts(String str) throws RemoteException,
        RptServerException
    {
        ScriptFileSubmit sub = new ScriptFileSubmit(str);
        Object[] ob = sub.getResults().toArray();
        Properties[] props = null;
        if (ob != null)
        {
            props = new Properties[ob.length];
            for (int i = 0; i < ob.length; i++)
            {
                props[i] = (Properties) ob[i];
            }
        }
        return props;
    }

    /**
     * Removes the task from the controller, then the cluster map (other members drop their copies
     * via afterRemove), then Quartz; the result is Quartz's unschedule result, or false for an
     * unknown id.
     */
    public boolean removeScheduledTask(String taskId) throws RemoteException
    {
        boolean status = false;
        JRTrigger jrTrigger = getTask(taskId);

        if (null == jrTrigger)
        {
            status = false;
        }
        else
        {
            //remove the task from schedulecontroller, and then remove it from map
            ScheduledTask task = scheduleController.getTask(taskId);
            // The controller entry goes first so local lookups stop finding the task even if
            // unscheduling fails.
            scheduleController.delTask(task);
            scheduledTaskMap.remove(jrTrigger.getTaskID());
            try
            {
                status = scheduler.unscheduleJob(jrTrigger.getName(), jrTrigger.getGroup());
            }
            catch (SchedulerException e)
            {
                ServiceLogger.logError(e);
            }
        }

        return status;
    }

    /**
     * Writes the selected tasks as query-string lines, overwriting any existing ".sch" file of
     * that name in the schedule folder.
     */
    public String saveScheduledToFile(String[] taskIds, String fileName,
                                      boolean isTemplete) throws RemoteException
    {
        String taskInfo = "";
        if ( (taskIds == null) || (taskIds.length == 0))
        {
            return "SLT_PG_209";
        }
        if ( (fileName == null) || (fileName.length() == 0))
        {
            return "SLT_PG_211";
        }
        // Any extension is stripped before ".sch" is added.
        if (fileName.lastIndexOf(".") >= 0)
        {
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }

        File fsch = getScheduleFile(fileName, ".sch");
        // A name that resolves outside the schedule folder returns SLT_PG_211.
        if (fsch == null)
        {
            return "SLT_PG_211";
        }

        PrintWriter writer = null;
        JRTrigger jt = null;
        Properties task = null;
        String oneTask = null;

        try
        {
            // The writer truncates the file; unknown ids and empty query strings are skipped.
            writer = new PrintWriter(new BufferedWriter(
                    new FileWriter(fsch, false)));

            for (int i = 0; i < taskIds.length; i++)
            {
                jt = getTask(taskIds[i]);
                if( jt != null )
                {
                    task = SchdTools.toProperties(jt);
                    oneTask = CSUtil.makeNoHeadQuery(task);
                    if(oneTask!=null && oneTask.trim().length()!=0)
                    {
                        writer.println(oneTask);
                    }
                }
            }
            writer.close();

        }
        catch (Throwable e)
        {
            ServiceLogger.logError(e);
        }

        // SLT_PG_212 is returned even when writing failed and was only logged.
        taskInfo = "SLT_PG_212";

        return taskInfo;
    }

    /**
     * Returns each known task as a query row wrapped in "<task>" and "</task>", concatenated, or
     * null when none of the ids were found.
     */
    public String saveScheduledToScriptFile(String[] taskIds) throws RemoteException
    {
        String taskInfo = null;
        if ( (taskIds == null) || (taskIds.length == 0))
        {
            return JSvrResource.getMessage("SLT_PG_209");
        }
        for (int i = 0; i < taskIds.length; i++)
        {
            JRTrigger jt = getTask(taskIds[i]);
            if( jt != null )
            {
                if (taskInfo == null)
                {
                    taskInfo = CSUtil.makeQueryToRow(SchdTools.toProperties(jt),
                        "<task>", "</task>");
                }
                else
                {
                    taskInfo = taskInfo + CSUtil.makeQueryToRow(SchdTools.toProperties(jt),
                        "<task>", "</task>");
                }
            }
        }

        if (taskInfo == null)
        {
            return null;
        }
        else
        {
            return taskInfo;
        }
    }

    public boolean saveScriptToFile(String text, String fileName) throws
        RemoteException
    {
        // Null from getScheduleFile means the name escapes the schedule folder, and nothing is
        // written.
        File file = getScheduleFile(fileName, ".script");
        if (file == null)
        {
            return false;
        }
        return CSUtil.writeStringToFile(text, file);
    }

    public void setLastSuccess(String taskId, boolean value) throws RemoteException
    {
        JRTrigger jt = getTask(taskId);
        if (null != jt)
        {
            jt.setLastSuccessful(value);
            // Quartz is updated asynchronously by RescheduleTriggerThread, while the cluster map
            // is updated at once.
            addTriggerToReschedule(jt);
            getJRTriggersMap().put(jt.getTaskID(), jt);
        }
    }

    public boolean stopActiveScheduledTask(String jobId) throws RemoteException
    {
        // Stops a running task by job id through the task manager.
        return taskManager.getScheduleTaskManager().stopActiveTask(jobId);
    }

    public boolean stopActiveScheduledTaskByUser(String uid, String jobId) throws RemoteException
    {
        return taskManager.getScheduleTaskManager().stopActiveTaskByUser(uid, jobId);
    }

    /**
     * Validates and submits a client task: permissions and parameters for report tasks or CRD
     * parameters for CRD tasks, then cleanup, name check, auto-delete days and submit time before
     * calling submit.
     */
    public String submitScheduledTask(String uid, Properties task) throws
        RemoteException, RptServerException
    {
        // A null uid keeps any jrs.uid already in the task.
        if (uid != null) task.put("jrs.uid", uid);
        boolean bCRDTask = "jet.server.schedule.jrtasks.PublishCRDTask".equals(task.getProperty("jrs.task_class"));

        if ( !bCRDTask )
        {
            // Archive permission checks run only when jrs.to_version is true; location 0 and
            // locations 2 and 3 are checked, others pass.
            int loc = CSUtil.parseInt((String)task.get("jrs.archive_location"), 0);
            if (CSUtil.getBoolean((String)task.get("jrs.to_version"), false))
            {
                switch (loc)
                {
                    case 0: //to report folder
                        String report = ( String ) task.get("jrs.report");
                        try
                        {
                            // Location 0 is checked only when a report is named and the HTTP
                            // server is secure; the report needs write permission.
                            if (report != null && HttpUtil.isSecure() && !resourceManager.checkPermission(uid, report,
                                Permissions.P_WRITE))
                            {
                                String msg = "Can not add result version of report " + report;
                                throw new RptServerException(new NoPrivilegeException(msg));
                            }
                        }
                        catch (Exception e)
                        {
                            throw new RptServerException(e);
                        }
                        break;

                    // Locations 2 and 3 read the public or organization destination; its name part
                    // must not be blank.
                    case 2:
                    case 3:
                        String fullName = null;
                        if (loc == 2)
                        {
                            fullName = (String)task.get("jrs.archive_public_destination");
                        }
                        else
                        {
                            fullName = (String)task.get("jrs.archive_organization_destination");
                        }
                        String[] flAndName = CSUtil.getLogicalFolderAndName(fullName);
                        if (flAndName[1] == null || flAndName[1].length() == 0)
                        {
                            String msg = "Can not add result doc " + fullName;
                            throw new RptServerException(new UnknownResource(msg));
                        }
                        try
                        {
                            // Write permission on the full destination is tried first; a
                            // RptServerException from it is rethrown as is.
                            if (!resourceManager.checkPermission(uid, fullName, Permissions.P_WRITE))
                            {
                                String msg = "Can not add version of result doc " + fullName;
                                throw new RptServerException(new NoPrivilegeException(msg));
                            }
                        }
                        catch (RptServerException e)
                        {
                            throw e;
                        }
                        catch (Exception e)
                        {
                            // Any other failure falls back to checking the parent folder: an empty
                            // folder becomes "/", and one ending in ">" gets "/" appended, so "a>"
                            // becomes "a>/".
                            String path = flAndName[0];
                            if (path == null || path.length() == 0)
                            {
                                path = "/";
                            }
                            else if (path.endsWith(">"))
                            {
                                path += "/";
                            }
                            try
                            {
                                if (!resourceManager.checkPermission(uid, path, Permissions.P_WRITE))
                                {
                                    String msg = "Can not add result doc in folder " + path;
                                    throw new RptServerException(new NoPrivilegeException(msg));
                                }
                            }
                            catch (NoSuchUserException ex)
                            {
                                throw new RptServerException(ex);
                            }
                            catch (UnknownResource ur)
                            {
                                // An unknown folder is only logged, and submission continues.
                                ServiceLogger.logError(JSvrResource.getDebug(3610008, (Object) flAndName[0]), 3);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            // Disk output permissions are checked for every non-CRD task, whether or not it
            // archives.
            checkPublishingPermission(uid, task);

            try
            {
                // Report property and parameter checks are skipped for internal tasks.
                if (!isInternalTaskIntf(task))
                {
                    JRTUtil.checkReportTaskProp(uid, task);
                    JRTUtil.validateParameter(task, 2, getResourceManager(), null, null);
                }
            }
            catch (InvalidParameterException e)
            {
                throw new RptServerException(e);
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
                throw new RptServerException(e);
            }
        }
        else
        {
            String catalog = (String) task.get("jrs.catalog");
            String ds = (String) task.get("jrs.data_source_name");
            String qn = (String) task.get("jrs.query_name");
            String u = (String) task.get("jrs.uid");
            try
            {
                // CRD parameters are validated with the parameter manager of the catalog version
                // named in the task, which is cleared in finally.
                int pv = APIUtil.parseInt(task.getProperty("jrs.cat_version"));
                JRParameterManager jrm = (JRParameterManager)HttpUtil.getHttpRptServer()
                    .getCatalogInfo(u, catalog, pv).getParameterManager(ds, new String[] {qn});
                try
                {
                    jrm.validateParameters(task);
                }
                finally
                {
                    jrm.clear();
                }

            }
            catch (InvalidParameterException e)
            {
                throw new RptServerException(e);
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
                throw new RptServerException(e);
            }
        }

        // Unused properties are stripped before the name length check.
        SchdTools.removeUnusedTaskProps(task);
        validateScheduleName(uid, task);

        //store auto delete days in server
        if ( !bCRDTask && CSUtil.parseInt((String)task.get("jrs.auto_delete_method"), -1) == 1)
        {
            // The stored year and 1-based month are shifted to the deprecated Date constructor's
            // year-from-1900 and 0-based month.
            int year = CSUtil.parseInt((String)task.get("jrs.auto_delete_year"),1900) - 1900;
            int month = CSUtil.parseInt((String)task.get("jrs.auto_delete_month"), 1) - 1;
            int date = CSUtil.parseInt((String)task.get("jrs.auto_delete_date"), 0);

            Date docAutoDelTime = new Date(year, month, date);
            Date currentTime = new Date(System.currentTimeMillis());
            long between = docAutoDelTime.getTime() - new Date(currentTime.getYear(), currentTime.getMonth(), currentTime.getDate()).getTime();
            task.put("jrs.expire_days", String.valueOf(between/86400000L));
        }

        String submitTime = (String)task.get("jrs.submit_time");
        // Only a blank submit time is stamped, so a resubmitted task keeps its original time,
        // which saveCRDInfo and the relative expire trigger read.
        if (submitTime == null || submitTime.trim().length() == 0)
        {
            task.put("jrs.submit_time", String.valueOf(System.currentTimeMillis()));
        }

        try
        {
            String jobId = submit(task);
            return jobId;
        }
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
            // Any submit failure reaches the client as RptServerException.
            throw new RptServerException(ex);
        }
    }

    public void updateLastExeTime(String taskId, long lastExeTime)
    {
    }

    /**
     * Creates or updates the CRD info of a CRD task
     * @param crdProps CRD task
     */
    private void saveCRDInfo(Properties crdProps) throws Exception {
        // The catalog, data source, query type (default 0) and query name read here form the CRD
        // key built at the end.
        String catalog = (String) crdProps.get("jrs.catalog");
        String ds = (String) crdProps.get("jrs.data_source_name");
        int type = CSUtil.parseInt((String) crdProps.get("jrs.query_type"), 0);
        String qn = (String) crdProps.get("jrs.query_name");
        boolean isCube = CSUtil.getBoolean((String)crdProps.get("jrs.is_cube"), false);
        String bv = (String)crdProps.get("jrs.bv_name");
        // A parameter file is created on every save when the task has parameters; empty means
        // none.
        String pf = createParamFile(crdProps);
        // A missing submit time gives -1 as the last-modified time.
        long lastModified = CSUtil.parseLong((String)crdProps.get("jrs.submit_time"), -1);
        Date date = new Date(lastModified);
        boolean isLazy = CSUtil.getBoolean((String)crdProps.get("jrs.run_task_when_needed"), false);
        //Map of user names for CRD
        String pojoStr = (String)crdProps.get("jrs.datasources");
        HashMap userNames = null, passwords = null;
        // jrs.datasources is parsed as a JSON list, and the first entry whose name equals the
        // task's data source is used.
        ArrayList dss = DatasourceInfo.parseJSonStr(pojoStr);
        DatasourceInfo ds1 = null;
        if(dss != null)
        {
            for(Iterator iter = dss.iterator(); iter.hasNext();)
            {
                DatasourceInfo candidate = (DatasourceInfo)iter.next();
                if(candidate.getName().equals(ds))
                {
                    ds1 = candidate;
                    break;
                }
            }
        }
        Map conns = null;

        if(ds1 != null && (conns = ds1.getConnectionInfos()) != null)
        {
            // Per-connection credentials are collected only when the data source has more than one
            // connection, and only for connections that do not use the default user; otherwise
            // both maps stay null.
            if(conns.size() > 1)
            {
                userNames = new HashMap();
                passwords = new HashMap();

                ConnectionInfo conInfo = null;
                for(Iterator iter = conns.values().iterator(); iter.hasNext();)
                {
                    conInfo = (ConnectionInfo)iter.next();
                    if(!conInfo.isUseDefaultUser())
                    {
                        //user names map saved in CRD
                        userNames.put(conInfo.getName(), conInfo.getUser());
                        passwords.put(conInfo.getName(), conInfo.getPassword());
                    }
                }
            }
        }

        //database user of the task
        String userName = null, password = null;
        boolean useDefaultUser = CSUtil.getBoolean((String)crdProps.get("jrs.use_def_db_user"), false);

        // Task-level credentials apply only when jrs.use_def_db_user is false; jrs.use_new_db_pswd
        // switches to the new password.
        if(!useDefaultUser)
        {
            userName = (String) crdProps.get("jrs.db_user");
            password = (String) crdProps.get("jrs.db_pswd");
            boolean useNewpwd = CSUtil.getBoolean((String) crdProps.
                                                  get("jrs.use_new_db_pswd"), false);
            if (useNewpwd)
            {
                password = (String) crdProps.get("jrs.new_db_pswd");
            }
        }

        String taskID = (String) crdProps.get("jrs.task_id");
        String uid = (String) crdProps.get("jrs.uid");

        CRDInfoKey key = null;
        CRDInfo crd = null;
        if ( isCube)
        {
            // Cube cache type is 2, or 3 when jrs.cache_detail_on_disk is true.
            int cacheType = 2;
            if (CSUtil.getBoolean((String)crdProps.get("jrs.cache_detail_on_disk"), false))
            {
                cacheType = 3;
            }
            crd = new CubeInfo(catalog, ds, type, qn, bv, cacheType);
            ((CubeInfo)crd).setMaxAllowMemory(CSUtil.parseFloat((String)crdProps.get("jrs.max_memory_allowed")));
            ((CubeInfo)crd).setCanSwaptoDisk(CSUtil.getBoolean((String)crdProps.get("jrs.swap_to_disk"), false));
        }
        else
        {
            crd = new CRDInfo(catalog, ds, type, qn, 1);
        }
        //only keep pure file name
        if (pf != null && pf.length() > 0)
        {
            // Only the file name after the last separator is kept, so "/hist/q_1.param" is stored
            // as "q_1.param".
            crd.setParamFile(pf.substring(pf.lastIndexOf(java.io.File.separator)+1));
        }
        crd.setLastModified(date);
        crd.setLazy(isLazy);
        crd.setLoginUser(uid);
        crd.setUserNames(userNames);
        crd.setPasswords(passwords);
        crd.setUserName(userName);
        crd.setPassword(password);
        crd.setTaskId(taskID);

        CRDManager mgr = ( ( JRRptServer ) HttpUtil.getHttpRptServer() ).getCRDManager();
        if (isCube)
        {
            key = new CubeInfoKey(catalog, ds, type, qn, bv);
        }
        else
        {
            key = new CRDInfoKey(catalog, ds, type, qn);
        }
        // An existing CRD for the key is updated, otherwise a new one is created.
        if ( mgr.getCRD(uid, key) != null)
        {
            mgr.updateCRD(uid, crd);
        }
        else
        {
            mgr.createCRD(uid, crd);
        }
    }

    /**
     * Returns a property snapshot of any controller task, CRD or not, or null for an unknown or
     * null id.
     */
    public Properties getCRDTask(String taskId) {
        if (null == taskId) return null;
        ScheduledTask stask = scheduleController.getTask(taskId);

        return (stask == null) ? null : SchdTools.toProperties(stask.getJRTrigger());
    }

    /**
     * CRD tasks of the requested cube kind that are not run-now, use a plain time or repeat
     * trigger, and next fire after now and not at the fixed cutoff date.
     */
    public Vector getSchedCRDTasks(boolean isCube) {
        Vector ret = new Vector();
        List ltasks = scheduleController.getAllTasks();
        for(Iterator iter = ltasks.iterator(); iter.hasNext();)
        {
            ScheduledTask stask = (ScheduledTask) iter.next();
            JRTrigger jrTrigger = stask.getJRTrigger();
            if(isInternalTaskIntf(jrTrigger.getTask()))
            {
                continue;
            }
            Properties tp = SchdTools.toProperties(jrTrigger);

            if (!"jet.server.schedule.jrtasks.PublishCRDTask".equals(tp.getProperty("jrs.task_class")) ||
                (isCube != CSUtil.getBoolean(tp.getProperty("jrs.is_cube"), false)) ||
                (CSUtil.parseInt(tp.getProperty("jrs.launch_type")) == 0))
            {
                continue;
            }

            if (!((jrTrigger instanceof JRTimeQuartzTrigger && !(jrTrigger instanceof JRBasicTrigger)) || ( jrTrigger instanceof JRRepeatQuartzTrigger )))
            {
                continue;
            }
            Date nfd = jrTrigger.getNextFireTime();
            // A task with no future fire time, or one equal to the cutoff date, is left out.
            if (null == nfd || !nfd.after(new Date()) ||
                nfd.equals(new Date( 399, 11, 31, 23, 59, 59)))
            {
                continue;
            }
            ret.addElement(tp);
        }
        return ret;
    }

    /**
     * Same filter as getSchedCRDTasks, limited to tasks the user can access.
     */
    public Vector getSchedCRDTasksByUser(String uid, boolean isCube) throws RemoteException
    {
        Vector ret = new Vector();
        List ltasks = scheduleController.getAllTasks();
        for(Iterator iter = ltasks.iterator(); iter.hasNext();)
        {
            ScheduledTask stask = (ScheduledTask) iter.next();
            JRTrigger jrTrigger = stask.getJRTrigger();
            if(canAccessTrigger(jrTrigger, uid))
            {
                Properties task = jrTrigger.getTask();
                Properties props = (Properties)task.get("jrs.schd_props");
                if(props!=null)
                {
                    props.remove("jrs.schd_props");
                }

                if(isInternalTaskIntf(task)) continue;
                Properties tp = SchdTools.toProperties(jrTrigger);

                if (!"jet.server.schedule.jrtasks.PublishCRDTask".equals(tp.getProperty("jrs.task_class")) ||
                    (isCube != CSUtil.getBoolean(tp.getProperty("jrs.is_cube"), false)) ||
                    (CSUtil.parseInt(tp.getProperty("jrs.launch_type")) == 0))
                {
                    continue;
                }

                if (!((jrTrigger instanceof JRTimeQuartzTrigger && !(jrTrigger instanceof JRBasicTrigger)) ||
                    ( ( jrTrigger instanceof JRRepeatQuartzTrigger ) )))
                {
                    continue;
                }
                Date nfd = jrTrigger.getNextFireTime();
                if (null == nfd || !nfd.after(new Date()) ||
                    nfd.equals(new Date( 399, 11, 31, 23, 59, 59)))
                {
                    continue;
                }
                ret.addElement(tp);
            }
        }
        return ret;
    }

    private String submit(Properties task, boolean replaceExisting) throws Exception {
        // Two-argument form without cube conversion.
        return submit(task, replaceExisting, false);
    }

    /**
     * Core submission: cleans the task, assigns an id, builds a trigger from the launch type,
     * handles CRD info and expire triggers, registers the trigger, and runs run-now CRD tasks;
     * returns the task id, or for run-now tasks the id returned by runTask.
     */
    private String submit(Properties task, boolean replaceExisting, boolean isTransCRDToCubeTask) throws Exception {
        if (task == null)
        {
            return null;
        }
        boolean isCrdTask = "jet.server.schedule.jrtasks.PublishCRDTask".equals(task.getProperty("jrs.task_class"));
        boolean isCube = CSUtil.getBoolean((String)task.get("jrs.is_cube"), false);
        String uid=(String)task.get("jrs.uid");
        String oldtaskid = (String)task.get("jrs.task_id");
        String taskid = null;
        // For non-CRD tasks, output keys whose value is blank are removed; absent keys are
        // untouched.
        if (!isCrdTask)
        {
            //cleanup the task properties
            Vector results = new Vector();
            results.addElement("jrs.rst_dir");
            results.addElement("jrs.rst");
            results.addElement("jrs.html_dir");
            results.addElement("jrs.html");
            results.addElement("jrs.pdf_dir");
            results.addElement("jrs.pdf");
            results.addElement("jrs.text_dir");
            results.addElement("jrs.text");
            results.addElement("jrs.excel_dir");
            results.addElement("jrs.excel");
            results.addElement("jrs.ps_dir");
            results.addElement("jrs.ps");
            results.addElement("jrs.rtf_dir");
            results.addElement("jrs.rtf");
            results.addElement("jrs.xml_dir");
            results.addElement("jrs.xml");
            String tmp = null;
            for (int i=0; i < results.size(); i++)
            {
                tmp = (String)results.elementAt(i);
                String value = (String)task.get(tmp);
                if (value != null && value.trim().length()==0)
                {
                    task.remove(tmp);
                }
            }
        }

        // there are triggers, retrieve task logic
        String taskLogicStr = "";
        String triggersStr = task.getProperty("jrs.triggers", "");
        // A task with a non-blank jrs.triggers is a basic-trigger task, and its logic comes from
        // jrs.triggers.logic.
        boolean isBasicTriggerTask = (triggersStr != null && triggersStr.trim().length() > 0);
        if (isBasicTriggerTask )
        {
            taskLogicStr = task.getProperty("jrs.triggers.logic");
        }

        // isTigOnly is set when the logic equals "ONLY" ignoring case; such tasks get a basic
        // trigger that only waits for its triggers.
        boolean isTigOnly = !isBasicTriggerTask ? false : taskLogicStr.equalsIgnoreCase("ONLY");
        String jobId = task.getProperty("jrs.task_id"); // same as task id
        // A blank id is replaced by SchdTools.getIdBase and written back, so all trigger and job
        // names derive from it.
        if (jobId == null || jobId.trim().length() == 0) {
            jobId = SchdTools.getIdBase();
            task.setProperty("jrs.task_id", jobId); // set back
        }

        JRTrigger trigger = null;
        int launchType = 0;
        try
        {
            String slt = (String)task.get("jrs.launch_type");
            launchType = slt==null?0:CSUtil.parseInt(slt);
            // A launch type of -1 is rejected with message CS_ERR_55; a missing one counts as 0.
            if (launchType == -1)
            {
                throw new Exception(JCliResource.getMessage("CS_ERR_55")+": "+slt);
            }

            String taskIdStr = (String)task.get("jrs.task_id");
            // The id is recorded in submittedIds once, for every task except run-now CRD tasks.
            if (!isCrdTask || launchType != 0) {
                if (taskIdStr != null)
                {
                    synchronized (submittedIds)
                    {
                        if (!submittedIds.contains(taskIdStr))
                        {
                            submittedIds.addElement(taskIdStr);
                        }
                    }
                }
            }

            String name = null;
            switch (launchType)
            {
                // Launch type 0 runs the task now; CRD run-now ids are recorded in
                // runNowCrdTaskIds.
                case 0:
                {
                    if (isCrdTask)
                    {
                        String crdTaskId = (String)task.get("jrs.task_id");
                        if (crdTaskId != null)
                        {
                            synchronized (runNowCrdTaskIds)
                            {
                                if (!runNowCrdTaskIds.contains(crdTaskId))
                                {
                                    runNowCrdTaskIds.addElement(crdTaskId);
                                }
                            }
                        }
                    }
                    // Non-CRD tasks without triggers, or with OR logic, run at once and return
                    // without any Quartz trigger.
                    if (!isCrdTask && (!isBasicTriggerTask || taskLogicStr.equalsIgnoreCase("OR")))
                    {
                        //run the task immediately
                        return runTask(task);
                    }
                    name = "JR_BASIC_TRG_"+task.getProperty("jrs.task_id");

                    // Other run-now tasks get a basic trigger named "JR_BASIC_TRG_" plus the id,
                    // initialised with fire time -1.
                    trigger = new JRBasicTrigger(name, "JR_DETAULT_GROUP");
                    ((JRBasicTrigger)trigger).setType(0);
                    // The last-day-of-month flag is true when jrs.ileie parses to 1.
                    boolean isLastDayMonth = CSUtil.parseInt((String) task.get("jrs.ileie")) == 1;
                    ((JRBasicTrigger)trigger).init(task, new ExeTimeInfo(-1L, (String) task.get("jrs.timezone"), 0L, isLastDayMonth));
                    ((JRBasicTrigger)trigger).setTask(task);
                    ((JRBasicTrigger)trigger).setUid(task.getProperty("jrs.uid"));
                    ((JRBasicTrigger)trigger).setTaskID(jobId);
                    //the task only waits for its triggers
                    ((JRBasicTrigger)trigger).getTask().setProperty("jrs.only_wait_trigger","true");
                    break;
                }
                case 1:
                {
                    // Launch type 1 builds a one-time trigger unless the task only waits for its
                    // triggers.
                    if (!isTigOnly){
                        int[] gc_parts = SchdTools.getExeTime(task);
                        String timezone = (String) task.get("jrs.timezone");
                        GregorianCalendar gc = null;

                        if (timezone != null && timezone.trim().length() > 0)
                        {
                            gc = new GregorianCalendar(TimeZone.getTimeZone(timezone));
                        }
                        else
                        {
                            gc = new GregorianCalendar();
                        }

                        // The fire time fields from SchdTools.getExeTime are set in the task's
                        // time zone, or the default zone when blank; milliseconds keep the
                        // calendar's creation value.
                        gc.set(gc_parts[0], gc_parts[1], gc_parts[2], gc_parts[3],
                               gc_parts[4], gc_parts[5]);

                        long time = gc.getTime().getTime();
                        boolean isLastDayMonth = CSUtil.parseInt((String) task.get("jrs.ileie")) == 1;
                        ExeTimeInfo exeTimeInfo = new ExeTimeInfo(time, (String) task.get("jrs.timezone"), 0L, isLastDayMonth);
                        GregorianCalendar exeGc = exeTimeInfo.getGC();

                        GregorianCalendar gc_now = new GregorianCalendar();
                        if (!isTransCRDToCubeTask){
                            // A fire time already passed is rejected, except for cube conversions,
                            // which are marked with isTransCRDToCube for handleMisfire.
                            if (gc_now.getTime().after(exeGc.getTime()))
                            {
                                throw new Exception(jobId+" "+exeGc.getTime()+" expired!");
                            }
                        } else{
                            task.put("isTransCRDToCube", "true");
                        }


                        // Timed triggers are named "JR_TRG_" plus the id.
                        name = "JR_TRG_"+task.getProperty("jrs.task_id");
                        trigger = new JRTimeQuartzTrigger(name, "JR_DETAULT_GROUP");
                        ((JRTimeQuartzTrigger)trigger).init(task, exeTimeInfo);
                        ((JRTimeQuartzTrigger)trigger).setUid(task.getProperty("jrs.uid"));
                        ((JRTimeQuartzTrigger)trigger).setTaskID(jobId);
                        ((JRTimeQuartzTrigger)trigger).setTask(task);
                    }else{
                        //the task only waits for its triggers
                        name = "JR_BASIC_TRG_"+task.getProperty("jrs.task_id");
                        trigger = new JRBasicTrigger(name, "JR_DETAULT_GROUP");
                        ((JRBasicTrigger)trigger).setType(0);
                        boolean isLastDayMonth = CSUtil.parseInt((String) task.get("jrs.ileie")) == 1;
                        ((JRBasicTrigger)trigger).init(task, new ExeTimeInfo(-1L, (String) task.get("jrs.timezone"), 0L, isLastDayMonth));
                        ((JRBasicTrigger)trigger).setTask(task);
                        ((JRBasicTrigger)trigger).setUid(task.getProperty("jrs.uid"));
                        ((JRBasicTrigger)trigger).setTaskID(jobId);
                        ((JRBasicTrigger)trigger).getTask().setProperty("jrs.only_wait_trigger","true");
                    }
                    break;
                }
                case 8:
                {
                    // Launch type 8 builds a repeat trigger whose schedule is read from the task
                    // properties.
                    if (!isTigOnly) {
                        name = "JR_TRG_"+task.getProperty("jrs.task_id");
                        trigger = new JRRepeatQuartzTrigger(name, "JR_DETAULT_GROUP");
                        ((JRRepeatQuartzTrigger)trigger).setSchedule(task);
                        ((JRRepeatQuartzTrigger)trigger).setUid(task.getProperty("jrs.uid"));
                        ((JRRepeatQuartzTrigger)trigger).setTaskID(jobId);
                        ((JRRepeatQuartzTrigger)trigger).setTask(task);
                    }else{
                        //the task only waits for its triggers
                        name = "JR_BASIC_TRG_"+task.getProperty("jrs.task_id");
                        trigger = new JRBasicTrigger(name, "JR_DETAULT_GROUP");
                        ((JRBasicTrigger)trigger).setType(0);
                        boolean isLastDayMonth = CSUtil.parseInt((String) task.get("jrs.ileie")) == 1;
                        ((JRBasicTrigger)trigger).init(task, new ExeTimeInfo(-1L, (String) task.get("jrs.timezone"), 0L, isLastDayMonth));
                        ((JRBasicTrigger)trigger).setTask(task);
                        ((JRBasicTrigger)trigger).setUid(task.getProperty("jrs.uid"));
                        ((JRBasicTrigger)trigger).setTaskID(jobId);
                        ((JRBasicTrigger)trigger).getTask().setProperty("jrs.only_wait_trigger","true");
                    }
                    break;
                }
                default:
                    // Other launch types leave trigger null and fail just below with CS_ERR_56.
                    break;
            }
            if ( trigger == null )
            {
                throw new Exception(JCliResource.getMessage("CS_ERR_56") + "! " + task);
            }
            trigger.setUid(uid);
            if ( isCrdTask )
            {
                // CRD info is saved before any old task is removed; cube conversions keep the
                // existing CRD info.
                if (!isTransCRDToCubeTask)
                {
                    saveCRDInfo(task);
                }

                //remove task which focus same cube/crd
                if ( oldtaskid != null && replaceExisting )
                {
                    // With replaceExisting and an incoming id, the old CRD task is removed without
                    // deleting its CRD info, and its old expire trigger is unscheduled.
                    Vector taskIds = new Vector();
                    taskIds.addElement(jobId);
                    deleteCRDTasks(taskIds, uid, false);

                    //remove old crd expire trigger if any
                    String oldName = "JR_TRG_CRD_" + jobId;
                    scheduler.unscheduleJob(oldName, "JR_DETAULT_GROUP");
                }

                //create crd expire trigger if any
                if (!isCube)
                {
                    JRCRDExpireQuartzTrigger crdExpireTrig = null;
                    String expireName = "JR_TRG_CRD_" + jobId;
                    // Expire triggers are built only for non-cube tasks: jrs.crd_expire 1 uses an
                    // absolute time and 2 (the default) a delay after submit time.
                    int crdExpire = CSUtil.parseInt((String) task.get("jrs.crd_expire"), 2);
                    if (crdExpire == 1)
                    {
                        String timezone = (String) task.get("jrs.timezone");
                        GregorianCalendar gc = null;
                        if (timezone != null && timezone.trim().length() > 0)
                        {
                            gc = new GregorianCalendar(TimeZone.getTimeZone(timezone));
                        }
                        else
                        {
                            gc = new GregorianCalendar();
                        }
                        // Absolute mode reads its time fields from SchdTools.getExpireTime in the
                        // task's zone.
                        int[] gc_parts = SchdTools.getExpireTime(task);
                        gc.set(gc_parts[0], gc_parts[1], gc_parts[2], gc_parts[3],
                               gc_parts[4], gc_parts[5]);
                        long time = gc.getTime().getTime();

                        crdExpireTrig = new JRCRDExpireQuartzTrigger(expireName,
                                "JR_DETAULT_GROUP");
                        crdExpireTrig.init(task,
                                new ExeTimeInfo(time, (String) task.get("jrs.timezone"), 0L, false));
                        crdExpireTrig.setTask(task);
                    }
                    else if (crdExpire == 2)
                    {
                        String timezone = (String) task.get("jrs.timezone");
                        GregorianCalendar gc = null;
                        if (timezone != null && timezone.trim().length() > 0)
                        {
                            gc = new GregorianCalendar(TimeZone.getTimeZone(timezone));
                        }
                        else
                        {
                            gc = new GregorianCalendar();
                        }

                        new Timer(false);
                        int days = CSUtil.parseInt((String) task.get("jrs.expire_after_days"), 0);
                        int hours = CSUtil.parseInt((String) task.get("jrs.expire_after_hours"), 0);
                        int minutes = CSUtil.parseInt((String) task.get("jrs.expire_after_minutes"), 0);
                        gc.setTimeInMillis(CSUtil.parseLong((String) task.get("jrs.submit_time"), -1));

                        // Relative mode adds days, hours and minutes to the submit time: 1 day, 2
                        // hours and 30 minutes after submit time T gives T plus 26.5 hours.
                        gc.add(GregorianCalendar.DAY_OF_MONTH, days);
                        gc.add(GregorianCalendar.HOUR_OF_DAY, hours);
                        gc.add(GregorianCalendar.MINUTE, minutes);
                        long time = gc.getTime().getTime();

                        crdExpireTrig = new JRCRDExpireQuartzTrigger(expireName,
                            "JR_DETAULT_GROUP");
                        crdExpireTrig.init(task,
                            new ExeTimeInfo(time, (String) task.get("jrs.timezone"), 0L, false));
                        crdExpireTrig.setTask(task);
                    }

                    //if there is expire trigger set, schedule it
                    if (crdExpireTrig != null)
                    {
                        // The expire trigger gets its own job "JR_JOB_CRD_" plus the id, backed by
                        // JRCRDExpireJob.
                        String jobName = "JR_JOB_CRD_" + jobId;
                        JobDetail job = new JobDetail(jobName, "JR_DETAULT_GROUP",
                            JRCRDExpireJob.class);
                        scheduler.scheduleJob(job, crdExpireTrig);
                    }
                }
            }
            else{
                if (oldtaskid != null && replaceExisting){
                    // Non-CRD replacement removes the old task first, since submit(JRTrigger)
                    // schedules a job named "JR_JOB_" plus the same id.
                    removeScheduledTask(jobId);
                }
            }
            // Registers the trigger in Quartz and, on success, in the controller and cluster map;
            // a failure is logged and rethrown.
            submit(trigger);
            taskid = trigger.getTaskID();
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e);
            throw e;
        }

        // Run-now CRD tasks without triggers or with OR logic run here, after their trigger is
        // registered.
        if ( ( launchType ) == 0  && isCrdTask )
        {
            //run the crd task
            if ((!isBasicTriggerTask) || (isBasicTriggerTask && taskLogicStr.equalsIgnoreCase("OR")))
            {
                if (!isTransCRDToCubeTask) {
                    // taskid becomes the id returned by runTask, which is null if running failed.
                    taskid = runTask(task);
                }
                // The trigger is marked triggered and stamped, then rescheduled so Quartz keeps
                // the run.
                trigger.triggered(null);
                ((JRBasicTrigger)trigger).setLastExeTime(System.currentTimeMillis());
                try
                {
                    scheduler.rescheduleJob(trigger.getName(), trigger.getGroup(), trigger);
                }
                catch (SchedulerException e){
                    ServiceLogger.logError(e);
                }
            }
        }
        return taskid;
    }

    public String submit(Properties task) throws Exception
    {
        // Public submissions replace an existing task with the same id.
        return submit(task, true);
    }

    /**
     * Task id to cube properties, filled by transCRDToCubeTask and consumed and cleared only in
     * start().
     */
    private HashMap pendingCubeTransforms = new HashMap();

    /**
     * Add crd properties which are used to re-submit the crd task as a cube task later
     * @param taskId task Id to re-submit
     */
    public void transCRDToCubeTask(String taskId,
                                   String binding,
                                   int cacheType,
                                   double maxMemory){
        // The pending properties mark the task as a cube with the given binding and memory limit;
        // they are merged over the task in start().
        Properties prop = new Properties();
        prop.put("jrs.is_cube", "true");
        prop.put("jrs.bv_name", binding);
        prop.put("jrs.max_memory_allowed", String.valueOf(maxMemory));
        // Only cache type 3 sets the detail-on-disk flag; any other value leaves it unset.
        if(cacheType == 3){
            prop.put("jrs.cache_detail_on_disk", "true");
        }
        pendingCubeTransforms.put(taskId, prop);
    }

    /**
     * Runs an immediately launched task and reschedules its trigger.
     * @param task Submitted task
     */
    public void runTaskAfterStartCube(Properties task)
    {
        // Finishes a converted run-now task, as submit does for CRD tasks: runs it, then marks its
        // trigger triggered, stamps it and reschedules.
        int launchType = CSUtil.parseInt((String) task.get("jrs.launch_type"), 0);
        String taskLogicStr = (String)task.get("jrs.triggers.logic");
        String triggersStr = task.getProperty("jrs.triggers", "");
        boolean isBasicTriggerTask = (triggersStr != null && triggersStr.trim().length() > 0);

        if (launchType == 0)
        {
            if ((!isBasicTriggerTask) || (isBasicTriggerTask && taskLogicStr.equalsIgnoreCase("OR"))){
                String jobId = (String)task.get("jrs.task_id");
                runTask(task);
                // The trigger is looked up again by id, so the task must already be registered by
                // submit.
                JRTrigger st = getTask(jobId);
                st.triggered(null);
                ((JRBasicTrigger)st).setLastExeTime(System.currentTimeMillis());
                try{
                    scheduler.rescheduleJob(st.getName(), st.getGroup(), st);
                }catch(SchedulerException e)
                {
                    ServiceLogger.logError(e);
                }
            }
        }
    }

    /**
     * Submit the task to wait pool immediately.
     * @param task  Submitted task
     * @return      Task id after submit
     */
    public String runTask(Properties task)
    {
        try
        {
            // Returns the task manager's id, or null after logging any failure.
            return taskManager.getScheduleTaskManager().runTask(task);
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e);
            return null;
        }
    }

    /**
     * Synchronized on the service; schedules a job named "JR_JOB_" plus the task id carrying the
     * task data, then records the task locally and in the cluster map; a null trigger returns
     * false.
     */
    public synchronized boolean submit(JRTrigger trigger) throws Exception
    {
        boolean retval = false;
        if(trigger != null)
        {
            try
            {
                String jobName = "JR_JOB_" + trigger.getTaskID();
                JobDetail job = new JobDetail(jobName, "JR_DETAULT_GROUP", JRTaskJob.class);
                //we use JobDataMap to support Quartz recovery mechanism, also we can use it for reporting
                Properties tp = trigger.getTask();
                // Same job data layout as scheduleTrigger, so recovered jobs see uid, task id and
                // all task properties.
                job.getJobDataMap().put("jrs.uid",trigger.getUid());
                job.getJobDataMap().put("jrs.task_id",trigger.getTaskID());
                Enumeration enumeration = tp.keys();
                String key = null;
                while(enumeration.hasMoreElements())
                {
                    key = (String)enumeration.nextElement();
                    job.getJobDataMap().put(key,tp.get(key));
                }

                //Register task to Quartz server
                scheduler.scheduleJob(job, trigger);
                retval = true;
            }
            catch (Exception e)
            {
                ServiceLogger.logError(e);
                // Unlike scheduleTrigger, failures are rethrown and the task is not recorded.
                throw e;
            }

            if (retval)
            {
                // The controller is updated before the cluster map, so other members learn of the
                // task only after it is local here.
                ScheduledTaskImpl stask = new ScheduledTaskImpl(trigger);
                scheduleController.addTask(stask);
                scheduledTaskMap.put(trigger.getTaskID(), stask);
            }
        }

        return retval;
    }

    /**
     * For each enabled disk output format, its folder property must be present, and write
     * permission is checked when the path type is 0 and the path is non-blank.
     */
    private void checkDiskOutputs(String userId,Properties t) throws RptServerException
    {
        if (!CSUtil.getBoolean((String)t.get("jrs.to_disk"), false)) return;

        try
        {
            // rsd and rst use a single exact folder key.
            if (CSUtil.getBoolean((String)t.get("jrs.to_rsd"), false))
            { //to rsd
                String path = (String)t.get("jrs.rsd_dir");
                if (null == path)
                {
                    String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                    throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                }
                int pathType = CSUtil.parseInt((String)t.get("jrs.to_disk_rsd_path_type"), 0);
                // A path type other than 0, or an empty path, skips the permission check.
                if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(userId, path,
                     Permissions.P_WRITE))
                {
                    String errMsg = "Can not write Rsd file to path: " + path;
                    throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.to_rst"), false))
            { //to rst
                String path = (String)t.get("jrs.rst_dir");
                if (null == path)
                {
                    String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                    throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                }
                int pathType = CSUtil.parseInt((String)t.get("jrs.to_disk_rst_path_type"), 0);
                if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(userId, path,
                     Permissions.P_WRITE))
                {
                    String errMsg = "Can not write Result file to path: " + path;
                    throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.to_html"), false)) //to html
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    // HTML and the formats below check every key starting with the folder key,
                    // such as "jrs.html_dir" and longer keys with that prefix.
                    if ( key.startsWith("jrs.html_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        // One path type property applies to all folder keys of a format.
                        int pathType = CSUtil.parseInt((String)t.get("jrs.to_disk_html_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write Html file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }
            if (CSUtil.getBoolean((String)t.get("jrs.to_pdf"), false)) //to pdf
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.pdf_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.to_disk_pdf_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write Pdf file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.to_text"), false)) //to text
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.text_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.to_disk_text_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write Text file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.to_excel"), false)) //to excel
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.excel_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.to_disk_excel_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write Excel file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.to_ps"), false)) //to ps
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.ps_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.to_disk_ps_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write PostScript file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.to_rtf"), false)) //to rtf
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.rtf_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.to_disk_rtf_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write Rich Text Format file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.to_xml"), false)) //to xml
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.xml_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.to_disk_xml_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write xml file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Non-RptServerException failures are wrapped with their message; RptServerException
            // passes through unchanged.
            ServiceLogger.logError(e);
            if (e instanceof RptServerException)
            {
                throw (RptServerException)e;
            }
            else
            {
                throw new RptServerException(e.getMessage(), e);
            }
        }
    }

    /**
     * Same checks as checkDiskOutputs on the keys prefixed with "jrs.nonbursting$", while the
     * initial to_disk test still uses the unprefixed key.
     */
    private void checkNonBurstingDiskOutputs(String userId,Properties t) throws RptServerException
    {
        if (!CSUtil.getBoolean((String)t.get("jrs.to_disk"), false)) return;

        try
        {
            // Each output flag, folder and path type key here has the "jrs.nonbursting$" prefix.
            if (CSUtil.getBoolean((String)t.get("jrs.nonbursting$jrs.to_rsd"), false))
            { //to rsd
                String path = (String)t.get("jrs.nonbursting$jrs.rsd_dir");
                if (null == path)
                {
                    String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                    throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                }
                int pathType = CSUtil.parseInt((String)t.get("jrs.nonbursting$jrs.to_disk_rsd_path_type"), 0);
                if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(userId, path,
                     Permissions.P_WRITE))
                {
                    String errMsg = "Can not write Rsd file to path: " + path;
                    throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.nonbursting$jrs.to_rst"), false))
            { //to rst
                String path = (String)t.get("jrs.nonbursting$jrs.rst_dir");
                if (null == path)
                {
                    String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                    throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                }
                int pathType = CSUtil.parseInt((String)t.get("jrs.nonbursting$jrs.to_disk_rst_path_type"), 0);
                if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(userId, path,
                     Permissions.P_WRITE))
                {
                    String errMsg = "Can not write Result file to path: " + path;
                    throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.nonbursting$jrs.to_html"), false)) //to html
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.nonbursting$jrs.html_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.nonbursting$jrs.to_disk_html_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write Html file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }
            if (CSUtil.getBoolean((String)t.get("jrs.nonbursting$jrs.to_pdf"), false)) //to pdf
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.nonbursting$jrs.pdf_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.nonbursting$jrs.to_disk_pdf_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write Pdf file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.nonbursting$jrs.to_text"), false)) //to text
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.nonbursting$jrs.text_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.nonbursting$jrs.to_disk_text_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write Text file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.nonbursting$jrs.to_excel"), false)) //to excel
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.nonbursting$jrs.excel_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.nonbursting$jrs.to_disk_excel_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write Excel file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.nonbursting$jrs.to_ps"), false)) //to ps
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.nonbursting$jrs.ps_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.nonbursting$jrs.to_disk_ps_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write PostScript file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.nonbursting$jrs.to_rtf"), false)) //to rtf
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.nonbursting$jrs.rtf_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.nonbursting$jrs.to_disk_rtf_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write Rich Text Format file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }

            if (CSUtil.getBoolean((String)t.get("jrs.nonbursting$jrs.to_xml"), false)) //to xml
            {
                for (Enumeration e = t.keys(); e.hasMoreElements(); )
                {
                    String key = (String)e.nextElement();
                    if ( key.startsWith("jrs.nonbursting$jrs.xml_dir"))
                    {
                        String path = (String)t.get(key);
                        if (null == path)
                        {
                            String errMsg = "When publishing to server disk path, the path must be valid to the OS where JReport Server has been installed.";
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                        int pathType = CSUtil.parseInt((String)t.get("jrs.nonbursting$jrs.to_disk_xml_path_type"), 0);
                        if (pathType == 0 && path.length() > 0 && !resourceManager.checkPermission(
                             userId, path, Permissions.P_WRITE))
                        {
                            String errMsg = "Can not write xml file to path: " + path;
                            throw new RptServerException(errMsg, new NoPrivilegeException(errMsg));
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            ServiceLogger.logError(e);
            if (e instanceof RptServerException)
            {
                throw (RptServerException)e;
            }
            else
            {
                throw new RptServerException(e.getMessage(), e);
            }
        }
    }

    public void checkPublishingPermission(String uid, Properties task) throws RptServerException
    {
        // Bursting tasks check only their non-bursting outputs, and only when
        // jrs.has_nonbursting_result and the prefixed to_disk are true; other tasks check the
        // regular outputs when jrs.to_disk is true.
        boolean isBursting = CSUtil.getBoolean((String)task.get("jrs.is_bursting_task"), false);
        boolean hasNonBurstingResult = CSUtil.getBoolean((String)task.get("jrs.has_nonbursting_result"), false);

        if (isBursting)
        {
            if (hasNonBurstingResult && CSUtil.getBoolean((String)task.get("jrs.nonbursting$jrs.to_disk"), false))
            {
                this.checkNonBurstingDiskOutputs(uid, task);
            }
        }
        else
        {
            if (CSUtil.getBoolean((String)task.get("jrs.to_disk"), false))
            {
                this.checkDiskOutputs(uid, task);
            }
        }
    }

    //check whether the schedule name exceeds the max length
    private void validateScheduleName(String uid, Properties task) throws RptServerException
    {
        // Names up to 128 characters pass; 129 or more are logged and rejected with error 600057.
        int maxLength = 128;

        // jrs.schedule_name is used, falling back to jrs.task_name; a task with neither passes.
        String scheduleName = task.getProperty("jrs.schedule_name", task.getProperty("jrs.task_name"));
        if(scheduleName == null || scheduleName.length() <= maxLength) return;

        ServiceLogger.logError(scheduleName);

        throw new RptServerException(
                600057, new Object[] {"Schedule Name", Integer.valueOf(maxLength)}, null
            );
    }

    public void stop()
    {
        // Stops in a fixed order: restart flag, Quartz, worker threads, trigger manager,
        // controller.
        if (!started) return;

        // AccessSchedule is flagged for restart before anything is shut down.
        AccessSchedule.setRestart();

        // Stop task scheduler
        try{
            // A scheduler shutdown error is logged and the remaining steps still run.
            scheduler.shutdown();
        }catch(SchedulerException e)
        {
            ServiceLogger.logError(e);
        }

        // Stop threaded maps
        removeTaskThread.shutdown();
        // Both workers only set a flag and leave their loop within about one second of wait;
        // queued items not yet taken are dropped.
        rescheduleThread.shutdown();

        ((TriggerManagerImpl)triggerManager).destroy();

        // Stop controller
        scheduleController.stop();

        // Cleared so a second stop() returns at once.
        started = false;
    }

    public void quit()
    {
        // quit() stops first, then clears references, so later calls on this instance fail on null
        // fields.
        stop();

        // Clear local variables
        scheduler = null;
        taskManager = null;
        resourceManager = null;

        try
        {
            // The controller's finalize is called directly and any error logged before the
            // reference is dropped.
            scheduleController.finalize();
        }
        catch (Throwable e)
        {
            ServiceLogger.logError(e);
        }
        scheduleController = null;
    }

    //create a param file for any task
    private String createParamFile(Properties task) throws Exception
    {
        // Returns "" when the task has no parameters, otherwise the path of a new file in the
        // history folder.
        String params = "";
        if ( JRTUtil.hasParameter(task) ) {
            String query = (String)task.get("jrs.query_name");
            String bv = (String)task.get("jrs.bv_name");

            String tmpDir = null;
            String tag = null;
            String suffix = null;

            tmpDir = getResourceManager().getHistDir();

            // The suffix is ".dparam" when the parameter generator is used, otherwise ".param".
            if ( ParameterManager.usedParamGen(task) )
            {
                suffix = ".dparam";
            }
            else
            {
                suffix = ".param";
            }
            if (bv == null)
            {
                bv = query;
            }
            // The file name starts with the business view name, or the query name when none, plus
            // "_".
            tag = bv+"_";

            params = JRTUtil.createCrdParamFile(SchdTools.createTempFile(tmpDir, tag, suffix), task);
        }
        return params;
    }

    /**
     * Queues an id for asynchronous removal; notify wakes the worker if it is waiting on the
     * queue.
     */
    public void addTaskToRemove(String taskId)
    {
        synchronized (tasksToRemove)
        {
            tasksToRemove.add(taskId);
            tasksToRemove.notify();
        }
    }

    /**
     * Worker that removes queued task ids through removeScheduledTask, one per loop.
     */
    class RemoveScheduledTaskThread extends Thread
    {
        /**
         * Guarded by the thread's own monitor; set by shutdown() and read once per loop.
         */
        private boolean shutdownRequested = false;

        RemoveScheduledTaskThread()
        {
            // Runs in the thread group of whichever thread builds the service.
            super(Thread.currentThread().getThreadGroup(), "RemoveScheduledTaskThread");
        }

        void shutdown()
        {
            synchronized (this)
            {
                shutdownRequested = true;
            }
        }

        public void run()
        {
            String taskId = null;
            boolean keepRunning = true;
            while (keepRunning)
            {
                taskId = null;

                // Check if any items should be removed
                synchronized (tasksToRemove)
                {
                    try {
                        // The first id is taken under the queue lock; an empty queue throws, and
                        // the thread then waits up to one second.
                        taskId = (String)tasksToRemove.removeFirst();
                    }
                    catch (NoSuchElementException norec)
                    {
                        // Interruption is ignored and the loop continues.
                        try { tasksToRemove.wait(1000L); } catch (InterruptedException ignore) {}
                    }
                }

                // Remove the item from the scheduled tasks
                if (null != taskId)
                {
                    try
                    {
                        // Removal runs outside the queue lock so producers are not blocked while
                        // Quartz works; errors are logged and the id dropped.
                        removeScheduledTask(taskId);
                    }
                    catch (Exception e) {
                        // not much to do, just skip this
                        ServiceLogger.logError(e);
                    }
                }

                // Check if thread should shutdown
                synchronized (this)
                {
                    // The loop ends only after the current pass, so shutdown takes effect within
                    // about one wait.
                    keepRunning = !shutdownRequested;
                }
            }
            ServiceLogger.logDebug(6610015, Thread.currentThread().getName(), 6);
        }
    }

    /**
     * Queues a trigger for asynchronous rescheduling and wakes the worker.
     */
    public void addTriggerToReschedule(JRTrigger trigger)
    {
        synchronized (triggersToReschedule)
        {
            triggersToReschedule.add(trigger);
            triggersToReschedule.notify();
        }
    }

    /**
     * Worker that calls scheduler.rescheduleJob for queued triggers, using the same loop and
     * shutdown protocol as RemoveScheduledTaskThread.
     */
    class RescheduleTriggerThread extends Thread
    {
        private boolean shutdownRequested = false;

        RescheduleTriggerThread()
        {
            super(Thread.currentThread().getThreadGroup(), "RescheduleTriggerThread");
        }

        void shutdown()
        {
            synchronized (this)
            {
                shutdownRequested = true;
            }
        }

        public void run()
        {
            JRTrigger trigger = null;
            boolean keepRunning = true;
            while (keepRunning)
            {
                trigger = null;

                // Check if any triggers should be rescheduled
                synchronized (triggersToReschedule)
                {
                    try {
                        // An empty queue throws and leads to a wait of up to one second.
                        trigger = (JRTrigger)triggersToReschedule.removeFirst();
                    }
                    catch (NoSuchElementException norec)
                    {
                        try { triggersToReschedule.wait(1000L); } catch (InterruptedException ignore) {}
                    }
                }

                // Reschedule the trigger
                if (null != trigger)
                {
                    try
                    {
                        // The reschedule runs outside the queue lock; failures are logged and the
                        // trigger dropped.
                        scheduler.rescheduleJob(trigger.getName(), trigger.getGroup(), trigger);
                    }
                    catch (SchedulerException e)
                    {
                        // not much to do, just skip this
                        ServiceLogger.logError(e);
                    }
                }

                // Check if thread should shutdown
                synchronized (this)
                {
                    keepRunning = !shutdownRequested;
                }
            }
        }
    }

    public void handleMisfire(JRTrigger jrTrigger)
    {
        //a misfired crd expire trigger deletes the crd result
        if (jrTrigger instanceof JRCRDExpireQuartzTrigger) {
            Properties pro = jrTrigger.getTask();
            String catalog = (String) pro.get("jrs.catalog");
            String ds = (String) pro.get("jrs.data_source_name");
            int qt = CSUtil.parseInt((String) pro.get("jrs.query_type"), 0);
            String qn = (String) pro.get("jrs.query_name");

            ExtCRDManager crdMan = ((JRRptServer) HttpUtil.getHttpRptServer()).
                                   getCRDManager();

            CRDInfoKey key = new CRDInfoKey(catalog, ds, qt, qn);
            try
            {
                crdMan.deleteCRDResult(key);
            }
            catch (CRDManageException ex)
            {
                ServiceLogger.logError(ex.getMessage());
            }
            return;
        }

        String jobId = jrTrigger.getName();
        // The controller's task is read by the trigger's task id; its own trigger, not the
        // argument, carries the misfired flag.
        ScheduledTaskImpl ct = (ScheduledTaskImpl)scheduleController.getTask(jrTrigger.getTaskID());

        //a misfired task is only handled once
        if (ct.getJRTrigger().getMisfired()) return;

        // Marked before handling so a second misfire for the same task returns at once.
        ct.getJRTrigger().setMisfired(true);
        if (jrTrigger instanceof JRTimeQuartzTrigger)
        {
            Properties p = jrTrigger.getTask();
            // A converted CRD task marked isTransCRDToCube has the marker removed and is
            // rescheduled instead of fired.
            if ("jet.server.schedule.jrtasks.PublishCRDTask".equals(p.getProperty("jrs.task_class")) && CSUtil.getBoolean((String)p.get("isTransCRDToCube"), false))
            {
                p.remove("isTransCRDToCube");
                try
                {
                    scheduler.rescheduleJob(jrTrigger.getName(), jrTrigger.getGroup(), jrTrigger);
                }
                catch (SchedulerException e)
                {
                    ServiceLogger.logError(e);
                }
            }
            else
            {
                // Other time triggers are handed to the controller to fire.
                scheduleController.addTaskToFire(jrTrigger.getTaskID());
                Object[] params = {jobId, new Date()};
                ServiceLogger.logDebug(2610019, params, 2);
            }
        }
        else
        {
            // A trigger with no next fire time is queued for removal, its trigger entry removed,
            // and its flags entry removed when more than one flag exists.
            if (null == jrTrigger.getNextFireTime())
            {
                addTaskToRemove(jrTrigger.getTaskID());
                jrTriggersMap.remove(jrTrigger.getTaskID());
                if ( ct.getFlags().size() > 1 )
                {
                    flagsMap.remove(jrTrigger.getTaskID());
                }
            }
            else
            {
                //set nextFireTime to the first fire time after now
                Date nextTime = null;
                Date currentTime = new Date();
                nextTime = jrTrigger.getNextFireTime();
                // The next fire time advances until it is no longer before now: hourly from 10:00
                // with now at 12:30 gives 11:00, 12:00 and then 13:00.
                while(!(null == nextTime) && currentTime.after(nextTime))
                {
                    nextTime = jrTrigger.getFireTimeAfter(nextTime);
                }
                Object[] params = {jobId, ((JRRepeatQuartzTrigger)ct.getJRTrigger()).getNextFireTime(), new Date(), nextTime};
                // The old next time, now and the new next time are logged before the controller's
                // trigger is cast to JRRepeatQuartzTrigger and updated.
                ServiceLogger.logError(3610020, params, 3);
                ((JRRepeatQuartzTrigger)ct.getJRTrigger()).setNextFireTime(nextTime);
                // The misfired flag is cleared again and the trigger published so other members
                // see the new next fire time.
                ct.getJRTrigger().setMisfired(false);
                jrTriggersMap.put(jrTrigger.getTaskID(), ct.getJRTrigger());
            }
        }
    }

    /**
     * Records a refire request for a task id; the scheduledTaskMap listener fires the task when
     * its next remote update arrives, and the stored time is not read in this class.
     */
    public void addTaskToRefire(String jobId){
        synchronized(refireTimes){
            refireTimes.put(jobId, new Long(System.currentTimeMillis()));
        }
    }
}
