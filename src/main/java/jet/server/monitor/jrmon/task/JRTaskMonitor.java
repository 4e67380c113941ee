/*
 * Keeps an in-memory picture of report tasks reported by a remote monitor service, sorting each
 * task into waiting, running, finished and failed tables keyed by task ID. addTask takes a numeric
 * event type and a Properties record, then creates, updates or moves the matching TaskInfo between
 * those tables, shifting server timestamps by an offset measured in start(). Repeated runs of one
 * ID are stored under "_uid_" suffixed keys counted in uidCounters, and most lookups fall back to
 * those keys. Per-report statistics are loaded remotely in init() and updated as tasks are added
 * or renamed, while update() trims the finished table by age and count. The export methods bypass
 * the tables and render remotely fetched audit records as CSV text.
 */
package jet.server.monitor.jrmon.task;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.profiling.AuditTaskRecord;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.MonitorService;
import jet.server.monitor.api.task.TaskInfo;
import jet.server.monitor.api.task.TaskMonitor;
import jet.server.monitor.api.task.TaskStatistic;
import jet.server.monitor.jrmon.JRMonitorService;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.util.CSVCreater;

/**
 * Every table is a Hashtable whose own methods lock on the table, and the query methods also hold
 * that lock while enumerating, so a put or remove on the same table waits until the copy is done.
 * init() must run before any table is touched; the constructor taking a MonitorService does this
 * itself.
 */
public class JRTaskMonitor implements TaskMonitor {

    /**
     * Property names read from the Properties records handed to addTask and from the statistics
     * records loaded in loadTaskStatistics; a record missing a numeric key makes the matching
     * parse throw.
     */
    private static final String TASK_ID = "taskID";
    private static final String RPT_NAME = "rptName";
    private static final String TASK_TYPE = "taskType";
    private static final String TASK_STATUS = "taskStatus";
    private static final String SERVER_NAME = "serverName";
    private static final String RUN_HOST = "runHost";
    private static final String RUN_PORT = "runPort";
    private static final String SUBMIT_TIME = "submitTime";
    private static final String START_TIME = "startTime";
    private static final String FINISH_TIME = "finishTime";
    private static final String RPT_PAGES = "rptPages";
    private static final String RPT_SOURCE = "rptSource";
    private static final String RST_FILE_NAME = "rstFileName";

    private static final String USER_NAME = "userName";
    private static final String REASON = "reason";
    private static final String ENGINE_INFO = "engineInfo";
    public static final String FAILED_INFO = "failedInfo";
    public static final String FIRST_SUBMIT_TIME = "firstSubmitTime";
    public static final String RUN_TIMES_NUMBER = "runTimesNumber";
    public static final String PARAMETER = "parameter";

    /**
     * Cast to JRMonitorService wherever the remote service is needed, so statistics loading, time
     * syncing, stopping, killing and exporting all require that implementation.
     */
    private MonitorService monitorService = null;

    /**
     * Only stored and returned here, through setInterval and getInterval; the two-argument
     * constructor overrides this default.
     */
    private int interval = 2000;

    /**
     * Age limit in milliseconds for finished tasks; update() recomputes it from MonitorEnv
     * minutes, so the 180000 default holds only until the first update().
     */
    private int duration = 180000;

    /**
     * Upper bound on finished entries kept by update(); zero or less disables the count limit.
     */
    private int maxFinishedTasks = 50;

    private boolean started = false;

    /**
     * Counts finished tasks per user name, incremented only in addFinishedTask, so a user whose
     * tasks never finish has no entry.
     */
    private Hashtable userSubmitCounts = new Hashtable();// per user

    /**
     * Each task table maps a task ID, possibly carrying a "_uid_" suffix, to its TaskInfo; a task
     * normally sits in one table at a time because each add method removes it from the earlier
     * ones.
     */
    private Hashtable waitingTasks = null;

    private Hashtable runningTasks = null;

    /**
     * Pruned by update(); the waiting and running tables are never pruned here.
     */
    private Hashtable finishedTasks = null;

    /**
     * Filled only by addFailedTask, which first removes the ID from the other three tables;
     * uidCounters below holds, per base ID, the highest "_uid_" suffix issued so far.
     */
    private Hashtable failedTasks = null;

    // Support to task executed more than once
    private Hashtable uidCounters = null;

    // performance statistics
    private boolean statisticsEnabled = true;

    /**
     * Sums feeding the averages; addFinishedTask adds to them only while statisticsEnabled is
     * true, and init() resets them.
     */
    private int totalProcessTime = 0;// per report
    private int totalWaitTime = 0;// per report
    private int processedCount = 0;

    /**
     * Created in start() and stopped in stop() and restart(), so stop() or restart() before the
     * first start() would find it null.
     */
    private TaskMonitorThread monitorThread = null;

    /**
     * Milliseconds added to every server timestamp; start() sets it to local time minus server
     * time, or to 0 when the server time could not be read.
     */
    private long serverTimeOffset = 0;
    
    /**
     * Maps report name to JRTaskStatistic; it is the only table whose compound get-then-put steps
     * are wrapped in synchronized blocks.
     */
    private Hashtable taskStatistics = null;

    /**
     * Leaves monitorService null and every table except userSubmitCounts null; init() then needs a
     * JRMonitorService to reach, so this form fits only callers that fill the state some other
     * way.
     */
    public JRTaskMonitor() {
    }

    /**
     * Takes the polling interval from the service's default before delegating.
     */
    public JRTaskMonitor(MonitorService ms) {
        this(ms, ms.getDefaultInterval());
    }

    /**
     * Runs init() immediately, so the tables and statistics are ready as soon as the constructor
     * returns.
     */
    public JRTaskMonitor(MonitorService ms, int interval) {
        this.monitorService = ms;
        this.interval = interval;

        init();
    }

    /**
     * Replaces every table with a new empty one, which drops all tracked tasks; restart() relies
     * on this to begin from a clean state.
     */
    public void init() {
        // initialize all the Hashtables used to hold queued/running/complete rpt
        // info
        waitingTasks = new Hashtable();
        runningTasks = new Hashtable();
        finishedTasks = new Hashtable();
        failedTasks = new Hashtable();

        // Per-user counts and suffix counters are reset together with the task tables, so suffix
        // numbering restarts from 1 after init().
        userSubmitCounts = new Hashtable();
        uidCounters = new Hashtable();

        // performance statistics
        statisticsEnabled = true;
        // Clearing the sums and the count together keeps the averages consistent; clearing only
        // one would skew them.
        totalProcessTime = 0;
        totalWaitTime = 0;
        processedCount = 0;
        
        // Runs last so statistics are rebuilt into a new table even when the remote call fails.
        loadTaskStatistics();
    }
    
    /**
     * Rebuilds the statistics table from one Properties record per report fetched from the remote
     * service, each becoming a JRTaskStatistic keyed by its report name.
     */
    private void loadTaskStatistics(){
        taskStatistics = new Hashtable();
        // The cast fails with ClassCastException if monitorService is another MonitorService type,
        // and a null monitorService fails on the getter call.
        RemoteMonitorService remote = ((JRMonitorService)monitorService).getRemoteMonitorService();
        try {
            Vector vc = remote.getAllTaskStatistics();
            for(int i = 0; i < vc.size(); i++){
                Properties p = (Properties)vc.get(i);
                // The record must hold numeric first-submit time, run count, submit time and page
                // count; a missing or malformed value throws NumberFormatException, which the
                // catch below does not handle.
                JRTaskStatistic ts = new JRTaskStatistic(p.getProperty(RPT_NAME), Long.parseLong(p.getProperty(FIRST_SUBMIT_TIME)), Integer.parseInt(p.getProperty(RUN_TIMES_NUMBER)));
                ts.setLastCatalogName(p.getProperty(RPT_SOURCE));
                ts.setLastSubmittedTime(Long.parseLong(p.getProperty(SUBMIT_TIME)));
                ts.setLastTaskID(p.getProperty(TASK_ID));
                ts.setLastUser(p.getProperty(USER_NAME));
                ts.setLastPageeNumber(Integer.parseInt(p.getProperty(RPT_PAGES)));
                
                
                // A later record with the same report name replaces the earlier one.
                taskStatistics.put(ts.getReportName(), ts);
            }
        } catch (RemoteException e) {
            // On a RemoteException the table keeps whatever records were added before the failure,
            // possibly none.
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns a new Vector holding the same TaskInfo objects as the running table, in the table's
     * enumeration order.
     */
    public Vector getAllRunningTasks() {
        Vector tasks = new Vector();

        // Holding the table's monitor blocks puts and removes from addTask while the enumeration
        // runs.
        synchronized (runningTasks) {
            Enumeration es = runningTasks.elements();
            while (es.hasMoreElements()) {
                tasks.addElement(es.nextElement());
            }
        }

        return tasks;
    }

    /**
     * Filters running tasks by user name ignoring case, so "Admin" and "admin" select the same
     * tasks; no match yields an empty Vector.
     */
    public Vector getRunningTasksByUser(String userName) {
        Vector tasks = new Vector();
        Object o = null;
        synchronized (runningTasks) {
            Enumeration es = runningTasks.elements();

            while (es.hasMoreElements()) {
                TaskInfo task_info = (TaskInfo) es.nextElement();
                // Each element must be a TaskInfo with a non-null user name for this comparison.
                if (task_info.getUserName().equalsIgnoreCase(userName))
                    tasks.addElement(task_info);
            }
        }

        return tasks;
    }

    /**
     * Copies every waiting task into a new Vector under the table's lock.
     */
    public Vector getAllWaitingTasks() {
        Vector tasks = new Vector();
        synchronized (waitingTasks) {
            Enumeration es = waitingTasks.elements();
            while (es.hasMoreElements())
                tasks.addElement(es.nextElement());
        }

        return tasks;
    }

    /**
     * Case-insensitive user filter over the waiting table, built the same way as the running
     * filter.
     */
    public Vector getWaitingTasksByUser(String userName) {
        Vector tasks = new Vector();
        Object o = null;
        synchronized (waitingTasks) {
            Enumeration es = waitingTasks.elements();

            while (es.hasMoreElements()) {
                TaskInfo task_info = (TaskInfo) es.nextElement();
                if (task_info.getUserName().equalsIgnoreCase(userName))
                    tasks.addElement(task_info);
            }
        }

        return tasks;
    }

    /**
     * Copies every finished task still kept after the last update() pruning.
     */
    public Vector getAllFinishedTasks() {
        Vector tasks = new Vector();
        Object o = null;
        synchronized (finishedTasks) {
            Enumeration es = finishedTasks.elements();
            while (es.hasMoreElements()){
                TaskInfo taskinfo = (TaskInfo) es.nextElement();
                tasks.addElement(taskinfo);
            }
        }

        return tasks;
    }

    /**
     * Case-insensitive user filter over the finished table.
     */
    public Vector getFinishedTasksByUser(String userName) {
        Vector tasks = new Vector();
        Object o = null;
        synchronized (finishedTasks) {
            Enumeration es = finishedTasks.elements();

            while (es.hasMoreElements()) {
                TaskInfo task_info = (TaskInfo) es.nextElement();
                if (task_info.getUserName().equalsIgnoreCase(userName))
                    tasks.addElement(task_info);
            }
        }

        return tasks;
    }
    
    /**
     * Keeps finished tasks whose finish time lies less than the given number of minutes before
     * now; with minutes = 5 the window is 300000 ms, so a task finished 240000 ms ago is included
     * and one finished 300000 ms ago is not.
     */
    public Vector getAllFinishedTasks(int minutes) {
        Vector tasks = new Vector();
        Object o = null;
        synchronized (finishedTasks) {
            Enumeration es = finishedTasks.elements();

            while (es.hasMoreElements()) {
                TaskInfo task_info = (TaskInfo) es.nextElement();
                // Finish times were shifted by serverTimeOffset in addTask, which is what lets
                // them be compared with the local clock here.
                if (System.currentTimeMillis() - task_info.getFinishedTime() < minutes * 60 * 1000) {
                    tasks.addElement(task_info);
                }
            }
        }

        return tasks;
    }
    
    /**
     * Combines the case-insensitive user match with the same minutes window as
     * getAllFinishedTasks(int).
     */
    public Vector getFinishedTasksByUser(String userName, int minutes) {
    	Vector tasks = new Vector();
        Object o = null;
        synchronized (finishedTasks) {
            Enumeration es = finishedTasks.elements();

            while (es.hasMoreElements()) {
                TaskInfo task_info = (TaskInfo) es.nextElement();
                if (task_info.getUserName().equalsIgnoreCase(userName) 
                        && (System.currentTimeMillis() - task_info.getFinishedTime() < minutes * 60 * 1000))
                    tasks.addElement(task_info);
                    
            }
        }

        return tasks;
    }
    
    /**
     * Copies every task moved to the failed table by addFailedTask.
     */
    public Vector getAllFailedTasks(){
        Vector tasks = new Vector();
        synchronized (failedTasks) {
            Enumeration es = failedTasks.elements();
            while (es.hasMoreElements())
                tasks.addElement(es.nextElement());
        }

        return tasks;
    }

    /**
     * Case-insensitive user filter over the failed table.
     */
    public Vector getFailedTasksByUser(String userName){
        Vector tasks = new Vector();
        Object o = null;
        synchronized (failedTasks) {
            Enumeration es = failedTasks.elements();
            while (es.hasMoreElements()) {
                TaskInfo taskinfo = (TaskInfo) es.nextElement();
                if(taskinfo.getUserName().equalsIgnoreCase(userName))
                	tasks.addElement(taskinfo);
            }
        }
        
        return tasks;	
    }
    
    
    /**
     * Add a task into WaitingTask.
     */
    public void addWaitingTask(TaskInfo newTaskInfo) {
        // The TaskInfo's current ID is the key, so a task renamed by uniqueTaskId sits under its
        // suffixed ID.
        waitingTasks.put(newTaskInfo.getTaskID(), newTaskInfo);
        //statistics
        if(null != newTaskInfo.getReportName()){
            Object o = null;
            JRTaskStatistic trs = null;
            // The get and the put run under one lock so two submissions of a new report cannot
            // each create their own entry; a new entry starts with the submit time as its first
            // submit time and a run count of 0.
            synchronized(taskStatistics){
                trs = (JRTaskStatistic)taskStatistics.get(newTaskInfo.getReportName());
                if(trs == null){
                    trs = new JRTaskStatistic(newTaskInfo.getReportName(), newTaskInfo.getSubmittedTime(), 0);
                    taskStatistics.put(trs.getReportName(), trs);
                }
            }            
            // These updates run outside the lock on whichever entry was found or created; tasks
            // with no report name skip statistics entirely.
            trs.setLastUser(newTaskInfo.getUserName());
            trs.setLastSubmittedTime(newTaskInfo.getSubmittedTime());
            trs.setLastCatalogName(newTaskInfo.getReportSource());
            trs.setLastTaskID(newTaskInfo.getTaskID());
            trs.runOnce();            
        }
    }

    /**
     * Add a task into RunningTask.
     */
    public void addRunningTask(TaskInfo newTaskInfo) {
        // Moves the task by ID; if it was not in the waiting table the remove does nothing and the
        // task is still added as running.
        waitingTasks.remove(newTaskInfo.getTaskID());
        runningTasks.put(newTaskInfo.getTaskID(), newTaskInfo);
    }

    /**
     * Add a task into FinishedTask.
     */
    public void addFinishedTask(TaskInfo newTaskInfo) {
        // Removes only from the running table; a task also held in the waiting table stays there.
        runningTasks.remove(newTaskInfo.getTaskID());
        finishedTasks.put(newTaskInfo.getTaskID(), newTaskInfo);
        // Wait time is start minus submit and process time is finish minus start, e.g. submitted
        // 1000, started 1500, finished 4000 adds 500 to the wait sum and 2500 to the process sum;
        // the compound += narrows each long difference to int.
        if (statisticsEnabled) {
            totalProcessTime += (newTaskInfo.getFinishedTime() - newTaskInfo.getStartedTime());
            totalWaitTime += (newTaskInfo.getStartedTime() - newTaskInfo
                    .getSubmittedTime());
            processedCount++;
        }

        // A user with no entry starts from 0, so the first finished task stores 1 and the third
        // stores 3.
        String user_name = newTaskInfo.getUserName();
        int counter = 0;
        if (userSubmitCounts.get(user_name) != null)
            counter = ((Integer) userSubmitCounts.get(user_name)).intValue();

        // Hashtable rejects null keys, so a task with a null user name throws here.
        userSubmitCounts.put(user_name, new Integer(++counter));
        //statistics
        String reportName = newTaskInfo.getReportName();
        // Assumes addWaitingTask or loadTaskStatistics already created a statistic for this report
        // name; the cast dereferences the lookup result directly.
        if(null != reportName){
            ((JRTaskStatistic)taskStatistics.get(reportName)).setLastPageeNumber(newTaskInfo.getReportPages());
        }
    }
    
    /**
     * Removes the ID from the waiting, running and finished tables before storing it as failed, so
     * the task stops appearing in the other lists wherever it was.
     */
    public void addFailedTask(TaskInfo newTaskInfo){
        
        // Removal is by the task's current ID, so a suffixed copy is removed only under its own
        // suffixed key.
        waitingTasks.remove(newTaskInfo.getTaskID());
        runningTasks.remove(newTaskInfo.getTaskID());
        finishedTasks.remove(newTaskInfo.getTaskID());
        failedTasks.put(newTaskInfo.getTaskID(), newTaskInfo);
        
        // Records the page count on the report's statistic, which must already exist for a
        // non-null report name.
        String reportName = newTaskInfo.getReportName();
        if(null != reportName){
            ((JRTaskStatistic)taskStatistics.get(reportName)).setLastPageeNumber(newTaskInfo.getReportPages());
        }
    }

    /**
     * Counts the keys starting with head, provided head itself is a key.
     */
    private int countPrefixMatches(Hashtable ht, String head) {
        // Returns 0 unless head is itself a key; otherwise counts every key starting with head,
        // which includes head itself, its "_uid_" copies and any longer ID sharing that prefix.
        int count = 0;
        // With keys "A", "A_uid_1" and "B" the result for "A" is 2; with only "A_uid_1" it is 0
        // because "A" is absent.
        if (ht.containsKey(head)) {
            Enumeration e = ht.keys();
            while (e.hasMoreElements()) {
                String task_id = (String) e.nextElement();
                if (task_id.startsWith(head))
                    count++;
            }
        }

        return count;
    }

    /**
     * generate a unique uid for this task.
     */
    private String uniqueTaskId(String uid) {
        Object lock = null;

        // Takes the largest prefix count among the waiting, running and finished tables; the
        // failed table is not consulted.
        int i = countPrefixMatches(waitingTasks, uid);

        int x = countPrefixMatches(runningTasks, uid);
        if (i < x)
            i = x;

        x = countPrefixMatches(finishedTasks, uid);
        if (i < x)
            i = x;

        // Zero means no table holds the plain ID, so it is returned as is and any stale counter is
        // dropped, restarting numbering at 1 next time.
        if (i == 0) {
            // this is unique
            if (uidCounters.get(uid) != null)
                uidCounters.remove(uid);

            return uid;
        } else {
            // Once a counter exists it overrides the count: with "A" running and a counter of 1,
            // the result is "A_uid_2" and the counter becomes 2; without a counter and one match
            // the result is "A_uid_1".
            if (uidCounters.get(uid) != null)
                i = ((Integer) uidCounters.get(uid)).intValue() + 1;

            // stopTask and killTask cut IDs at the first "_uid_", which recovers the base ID sent
            // to the remote service.
            String newUid = uid + "_uid_" + i;
            uidCounters.put(uid, new Integer(i));

            return newUid;
        }
    }

    /**
     * Looks up a task stored under one of the "_uid_" suffixed keys of key.
     */
    private TaskInfo findFailedTask(Hashtable ht, String key) {
        // Probes key + "_uid_" + n for n from 1 up to the stored counter and returns the first
        // hit, i.e. the lowest suffix present in ht; returns null if key has no counter or no
        // suffixed key is in ht.
        TaskInfo ti = null;
        // With counter 3 and only "A_uid_2" and "A_uid_3" in ht, the search returns the task under
        // "A_uid_2".
        if (uidCounters.containsKey(key)) {
            int counter = ((Integer) uidCounters.get(key)).intValue();
            int i;
            for (i = 1; i <= counter; i++) {
                ti = (TaskInfo) ht.get(key + "_uid_" + i);
                if (ti != null)
                    break;
            }
        }

        return ti;
    }

    /**
     * Dispatches on type: 0 records a submission, 1 a start or status change, 2 a finish, 3 a
     * failure, 5 a report rename, 6 and 7 report source changes, 8 new parameters, 9 a rerun as a
     * fresh waiting copy; other types are only logged.
     */
    public void addTask(int type, Properties task_info) {
        Object o = null;
        // getProperty returns null for a missing TASK_ID, which then fails the Hashtable lookups
        // in the cases below.
        ServiceLogger.logDebug("type="+type+",taskID="+task_info.getProperty(TASK_ID), 6);
        switch (type) {
        // Both the status and the parameter map come from the record; the parameter map is read
        // with get because Properties.getProperty returns only String values.
        case 0: {
            TaskInfo taskinfo = (TaskInfo) waitingTasks.get(task_info
                    .getProperty(TASK_ID));

            int status = Integer.parseInt(task_info.getProperty(TASK_STATUS));
            Map parameter = (Map) task_info.get(PARAMETER);
            // Status 3 for an ID not in the waiting table is ignored without creating anything.
            if (taskinfo == null && status == 3) {
                return;
            }

            // A new TaskInfo is built when the ID is not waiting yet or when status is 1 or 2 even
            // if it is; otherwise only the status of the existing entry changes below.
            if (taskinfo == null || status == 1 || status == 2) {
                taskinfo = new JRTaskInfo(task_info.getProperty(TASK_ID),
                        task_info.getProperty(RPT_NAME),
                        Integer.parseInt(task_info.getProperty(TASK_TYPE)),
                        task_info.getProperty(SERVER_NAME), Long
                                .parseLong(task_info.getProperty(SUBMIT_TIME)),
                        task_info.getProperty(RPT_SOURCE),
                        task_info.getProperty(USER_NAME));

                // For task type 2 the ID is made unique: if "R" is already waiting, the rebuilt
                // task is stored as "R_uid_1" next to it, while other types reuse the key and
                // replace the entry.
                if (Integer.parseInt(task_info.getProperty(TASK_TYPE)) == 2)
                    ((JRTaskInfo) taskinfo).setTaskID(uniqueTaskId(task_info
                            .getProperty(TASK_ID)));

                // here we calculate the submitted time to local time zone
                long submittedTime = Long.parseLong(task_info.getProperty(SUBMIT_TIME)) + serverTimeOffset;
                ((JRTaskInfo) taskinfo).setSubmittedTime(submittedTime);
                
                ((JRTaskInfo) taskinfo).setParameters(parameter);

                // Adds to the waiting table and updates the report's statistics; the status is set
                // after this, on either the new or the existing TaskInfo.
                addWaitingTask(taskinfo);
            }

            ((JRTaskInfo) taskinfo).setTaskStatus(status);
            // The status set just above applies to both the new and the existing task.
            break;
        }

        // Statuses 4 and 5 move a waiting task to running; any other status only updates a task
        // already running.
        case 1: {
            String task_id = task_info.getProperty(TASK_ID);
            int status = Integer.parseInt(task_info.getProperty(TASK_STATUS));
            TaskInfo task;
            // Falls back to the lowest "_uid_" copy of the ID in the waiting table when the plain
            // ID is absent; no match leaves the event without effect.
            if(status == 5 || status == 4){
                task = (TaskInfo) waitingTasks.get(task_id);
                if(task == null){
                    task = findFailedTask(waitingTasks, task_id);
                }
                if(task != null){
                    ((JRTaskInfo) task).setRunHost(task_info
                            .getProperty(RUN_HOST));

                    // A missing or non-numeric port becomes -1, since Integer.parseInt throws
                    // NumberFormatException for both null and text input.
                    try {
                        ((JRTaskInfo) task).setRunPort(Integer
                                .parseInt(task_info.getProperty(RUN_PORT)));
                    } catch (NumberFormatException e) {
                        // no valid port info
                        ((JRTaskInfo) task).setRunPort(-1);
                    }

                    // here we calculate the started time to local time zone
                    long startedTime = Long.parseLong(task_info.getProperty(START_TIME)) + serverTimeOffset;
                    ((JRTaskInfo) task).setStartedTime(startedTime);
                    ((JRTaskInfo)task).setTaskStatus(status);

                    // The start time must be set before this call so addFinishedTask can later
                    // compute the wait time from it.
                    addRunningTask(task);
                }
            }
            else{
                // Non-start statuses are applied only to running entries; a task still waiting or
                // already finished is left untouched.
                task = (TaskInfo) runningTasks.get(task_id);
                if (task == null) {
                    task = findFailedTask(runningTasks, task_id);
                }
                if (task != null) {
                    
                    ((JRTaskInfo) task).setTaskStatus(status);
                }
            }
            break;
        }

        // Finishes a running task, including its lowest "_uid_" copy when the plain ID is absent;
        // an ID not found running is ignored.
        case 2: {
            String task_id = task_info.getProperty(TASK_ID);
            TaskInfo task = (TaskInfo) runningTasks.get(task_id);
            // Only the running table is searched, so a finish event for a task never seen starting
            // has no effect.
            if (task == null) {
                task = findFailedTask(runningTasks, task_id);
            }
            if (task != null) {
                // Shifted into local time like the submit and start times so age checks against
                // the local clock work.
                long finishedTime = Long.parseLong(task_info.getProperty(FINISH_TIME)) + serverTimeOffset;
                ((JRTaskInfo) task).setFinishedTime(finishedTime);
                
                int pages = 0;
                // A missing or non-numeric page count becomes -1, and any negative value is logged
                // and stored as 0, e.g. "abc" gives -1, then 0.
                try {
                    pages = Integer.parseInt(task_info.getProperty(RPT_PAGES));
                } catch (NumberFormatException e) {
                    pages = -1;
                }
                if(pages < 0){
                    ServiceLogger.logEvent(6660023, String.valueOf(pages), 6);
                    pages = 0;
                }
                ((JRTaskInfo) task).setReportPages(pages);
                ((JRTaskInfo) task).setResultFileName(task_info.getProperty(RST_FILE_NAME));
                
                ((JRTaskInfo)task).setReason(task_info.getProperty(REASON));
                ((JRTaskInfo)task).setEngineInfo(task_info.getProperty(ENGINE_INFO));
                // A missing TASK_STATUS makes this parse throw before addFinishedTask runs,
                // leaving the task in the running table with its finish data already set.
                int taskStatus = Integer.parseInt(task_info.getProperty(TASK_STATUS));
                ((JRTaskInfo)task).setTaskStatus(taskStatus);
                
                // Moves the task to the finished table and adds its times to the averages and its
                // user to the per-user counts.
                addFinishedTask(task);
            }
            break;
        }
        
        // Looks for the task under its plain ID in finished, running, then waiting, and only then
        // among the "_uid_" copies in waiting, running, finished.
        case 3: {
            // set task failed, error message
            String task_id = task_info.getProperty(TASK_ID);
            // Checking finished first means a task that already finished is the one marked failed
            // if the ID also appears elsewhere.
            TaskInfo task = (TaskInfo) finishedTasks.get(task_id);
            if (task == null) {
                task = (TaskInfo) runningTasks.get(task_id);
                if (task == null) {
                    task = (TaskInfo) waitingTasks.get(task_id);
                    if (task == null) {
                        task = findFailedTask(waitingTasks, task_id);
                        if (task == null) {
                            task = findFailedTask(runningTasks, task_id);
                            if (task == null) {
                                task = findFailedTask(finishedTasks, task_id);
                            }   
                        }
                    }
                }
            }
            // Unknown IDs are ignored; a found task gets the failure text, status and failed flag
            // before being moved.
            if (task != null) {
                ((JRTaskInfo) task).setFailedInfo(task_info
                        .getProperty(FAILED_INFO));
                int taskStatus = Integer.parseInt(task_info.getProperty(TASK_STATUS));
                ((JRTaskInfo)task).setTaskStatus(taskStatus);
                ((JRTaskInfo)task).setFailedToRun();
                // addFailedTask removes the task's current ID from the other three tables, so it
                // ends up only in the failed table.
                addFailedTask(task);
            }
            break;
        }
        
        // update the report name
        case 5:{
            // Search order for a rename is waiting, waiting copies, finished, finished copies,
            // running, running copies, each plain ID checked before its "_uid_" copies.
            String taskID = task_info.getProperty(TASK_ID);
            TaskInfo ti = (TaskInfo)waitingTasks.get(taskID);
            if(ti == null){
                ti = findFailedTask(waitingTasks, taskID);
                if(ti == null){
                    ti = (TaskInfo)finishedTasks.get(taskID);
                    if(ti == null){
                        ti = findFailedTask(finishedTasks, taskID);
                        if(ti == null){
                            ti = (TaskInfo)runningTasks.get(taskID);
                            if(ti == null){
                                ti = findFailedTask(runningTasks, taskID);
                            }
                        }
                    }
                }
            }
            
            // A null or empty report name leaves the task and the statistics unchanged.
            String reportName = task_info.getProperty(RPT_NAME);
            if (ti != null && null != reportName && 0 != reportName.length()) {
                // The old name is read before the rename so its statistic can be carried over to
                // the new name.
                String taskFileName = ((JRTaskInfo) ti).getReportName();
                ((JRTaskInfo) ti).setReportName(reportName);
                
                // statistics
                Object o1 = null;
                JRTaskStatistic trs = null;
                // The lookup and the replacement run under one lock; the old name's statistic
                // stays in the table, and any statistic under the new name is replaced by a new
                // object.
                synchronized(taskStatistics){
                    if(null != taskFileName){
                        trs = (JRTaskStatistic)taskStatistics.get(taskFileName);
                    }
                    // With no statistic under the old name, an existing one under the new name
                    // supplies the first submit time and run count; with neither, the statistic
                    // starts at this task's submit time and 0.
                    if(null == trs){
                        JRTaskStatistic defaultTrs = (JRTaskStatistic)taskStatistics.get(reportName);
                        if(null == defaultTrs){
                            trs = new JRTaskStatistic(ti.getReportName(), ti.getSubmittedTime(), 0);
                        }
                        else{
                            // Carries the new-name entry's first submit time and run count over
                            // unchanged.
                            trs = new JRTaskStatistic(ti.getReportName(), defaultTrs.getFirstSubmittedTime(), defaultTrs.getRunTimesNumber());
                        }
                    }
                    else{
                        // Copies the old name's first submit time and takes one off its run count
                        // before runOnce is applied below, e.g. an old count of 4 yields a new
                        // entry built with 3.
                        trs = new JRTaskStatistic(ti.getReportName(), trs.getFirstSubmittedTime(), trs.getRunTimesNumber() - 1);
                    }
                    
                    // Keyed by the task's new report name, since the rename already happened
                    // above.
                    taskStatistics.put(trs.getReportName(), trs);
                }                
                // As in addWaitingTask, the last-run details are written outside the lock on the
                // entry just stored.
                trs.setLastUser(ti.getUserName());
                trs.setLastSubmittedTime(ti.getSubmittedTime());
                trs.setLastCatalogName(ti.getReportSource());
                trs.setLastTaskID(ti.getTaskID());
                trs.runOnce();                
            }
            break;
        }
        // Replaces the report source using the same search order as the rename case; null or empty
        // sources are ignored.
        case 6:{
            String taskID = task_info.getProperty(TASK_ID);
            TaskInfo ti = (TaskInfo)waitingTasks.get(taskID);
            if(ti == null){
                ti = findFailedTask(waitingTasks, taskID);
                if(ti == null){
                    ti = (TaskInfo)finishedTasks.get(taskID);
                    if(ti == null){
                        ti = findFailedTask(finishedTasks, taskID);
                        if(ti == null){
                            ti = (TaskInfo)runningTasks.get(taskID);
                            if(ti == null){
                                ti = findFailedTask(runningTasks, taskID);
                            }
                        }
                    }
                }
            }
            
            String reportSource = task_info.getProperty(RPT_SOURCE);
            // The statistic keeps its last catalog name in step with the task's new source.
            if(ti != null && null != reportSource && 0 != reportSource.length()){
                ((JRTaskInfo)ti).setReportSource(reportSource);
                // statistics
                Object o1 = null;
                String reportName = ti.getReportName();
                // Tasks without a report name, or whose report has no statistic, get only the
                // task-level change.
                if(null != reportName){
                	JRTaskStatistic trs;
                    synchronized(taskStatistics){
                        trs = (JRTaskStatistic)taskStatistics.get(reportName);
                    }
                    // The statistic is read under the lock but updated outside it.
                    if(null != trs){
                        trs.setLastCatalogName(ti.getReportSource());
                    }
                }
            }
            break;
        }
        
        // Adds a further report source to the task rather than replacing it, using the same search
        // order as case 5.
        case 7: {
        	String taskID = task_info.getProperty(TASK_ID);
            TaskInfo ti = (TaskInfo)waitingTasks.get(taskID);
            if(ti == null){
                ti = findFailedTask(waitingTasks, taskID);
                if(ti == null){
                    ti = (TaskInfo)finishedTasks.get(taskID);
                    if(ti == null){
                        ti = findFailedTask(finishedTasks, taskID);
                        if(ti == null){
                            ti = (TaskInfo)runningTasks.get(taskID);
                            if(ti == null){
                                ti = findFailedTask(runningTasks, taskID);
                            }
                        }
                    }
                }
            }
            
            String reportSource = task_info.getProperty(RPT_SOURCE);
            // Null or empty sources are skipped.
            if(ti != null && null != reportSource && 0 != reportSource.length()){
                ((JRTaskInfo)ti).addReportSource(reportSource);
            }
        	break;
        }
        // Replaces the task's parameters; only waiting and running tasks are searched, so finished
        // tasks keep theirs.
        case 8: {
        	String taskID = task_info.getProperty(TASK_ID);
            TaskInfo ti = (TaskInfo)waitingTasks.get(taskID);
            if(ti == null){
                ti = findFailedTask(waitingTasks, taskID);
                if(ti == null){
                    // Plain IDs are checked before "_uid_" copies, first in waiting and then in
                    // running.
                    ti = (TaskInfo)runningTasks.get(taskID);
                    if(ti == null){
                        ti = findFailedTask(runningTasks, taskID);
                    }
                }
            }
            
            // The map comes straight from the record and may be null if the record has no
            // PARAMETER entry.
            if(ti != null){
                Map prop = (Map)task_info.get(PARAMETER);
                ((JRTaskInfo)ti).setParameters(prop);
            }
        	break;
        }

        // Reruns a task: finds it by plain ID in finished, running, waiting, then among the
        // "_uid_" copies in the same order, and queues a copy under a fresh ID.
        case 9: {
        	String taskID = task_info.getProperty(TASK_ID);
        	
        	// Finished entries win the search, so a rerun of a completed task copies its last
        	// finished state.
        	TaskInfo ti = (TaskInfo)finishedTasks.get(taskID);
        	if(ti == null){
        		ti = (TaskInfo)runningTasks.get(taskID);
        		if(ti == null){
        			ti = (TaskInfo)waitingTasks.get(taskID);
        			if(ti == null){
        				ti = findFailedTask(finishedTasks, taskID);
        				if(ti == null){
        					ti = findFailedTask(runningTasks, taskID);
        					if(ti == null){
        						ti = findFailedTask(waitingTasks, taskID);
        					}
        				}
        			}
        		}
        	}
        	// Unknown IDs are ignored and nothing is queued.
        	if(ti != null) {
        		// The clone is taken before the status change below, so the new copy keeps the
        		// original status until addWaitingTask and later events change it.
        		JRTaskInfo newTask = (JRTaskInfo) ((JRTaskInfo)ti).clone();
                int status = ((JRTaskInfo)ti).getTaskStatusIntValue();
                // Only an original with status 1 or 4 is marked 9 and passed to addFinishedTask;
                // other statuses leave it where it is.
                switch(status) {
                	case 1 :
                	case 4 :
                		((JRTaskInfo)ti).setTaskStatus(9);
                		addFinishedTask(ti);
                		break;
                	default :
                		break;
                }
                
                // The copy receives the record's parameters, which may differ from the original's.
                newTask.setParameters((Map) task_info.get(PARAMETER));
                // uniqueTaskId sees the original still in a table, so the copy gets a "_uid_"
                // suffix such as "T_uid_1", then "T_uid_2" on the next rerun.
                newTask.setTaskID(uniqueTaskId(taskID));
		addWaitingTask(newTask);
        	}

        	break;
        }

        // Unknown type codes are logged with the type value and otherwise ignored.
        default:

            ServiceLogger.logEvent(6660024, String
                    .valueOf(type), 6);
            break;
        }
    }

    /**
     * Searches only plain IDs in waiting, running, then finished; failed tasks and "_uid_" copies
     * are not found here, unlike getTaskInfo.
     */
    public TaskInfo getTask(String taskID) {
        Object o = null;
        TaskInfo ti = null;
        // A null taskID makes the first Hashtable lookup throw NullPointerException.
        if (waitingTasks.get(taskID) != null) {
            ti = (TaskInfo) waitingTasks.get(taskID);
        } else if (runningTasks.get(taskID) != null) {
            ti = (TaskInfo) runningTasks.get(taskID);
        } else {
            ti = (TaskInfo) finishedTasks.get(taskID);
        }

        return ti;
    }

    /**
     * Asks the remote service to stop the task, using the ID before any "_uid_" suffix, e.g.
     * "R_uid_2" is sent as "R".
     */
    public void stopTask(TaskInfo taskinfo) {
        if (taskinfo != null) {
            String tid = taskinfo.getTaskID();
            // indexOf finds the first "_uid_", so everything from it on is cut.
            int index = tid.indexOf("_uid_");
            if (index != -1) {
                tid = tid.substring(0, index);
            }

            try {
                RemoteMonitorService rms = ((JRMonitorService) monitorService)
                        .getRemoteMonitorService();
                // Sends 1 when the task type equals JRTaskInfo.Task_Type[1] and 2 for any other
                // type.
                rms.stopTask(tid,
                        (taskinfo.getTaskType().equals(JRTaskInfo.Task_Type[1])) ? 1
                                : 2);
            } catch (Exception e) {
                // Remote failures are logged and swallowed, so callers get no sign that the stop
                // was not delivered; a null task only logs an event.
                ServiceLogger.logError(e);
            }
        } else
            ServiceLogger.logEvent(6660025, 6);
    }

    /**
     * Same ID trimming and type mapping as stopTask, but calls killTask on the remote service and
     * logs the trimmed ID first.
     */
    public void killTask(TaskInfo taskinfo) {
        if (taskinfo != null) {
            String tid = taskinfo.getTaskID();
            int index = tid.indexOf("_uid_");
            if (index != -1) {
                tid = tid.substring(0, index);
            }
            // The ID is logged after trimming, so it matches what the remote service receives.
            ServiceLogger.logDebug(4660223, tid, 4);
            try {
                RemoteMonitorService rms = ((JRMonitorService) monitorService)
                        .getRemoteMonitorService();
                rms.killTask(tid,
                        (taskinfo.getTaskType().equals(JRTaskInfo.Task_Type[1])) ? 1
                                : 2);
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        } else
            ServiceLogger.logEvent(6660025, 6);
    }

    /**
     * Table sizes include every "_uid_" copy as a separate entry.
     */
    public int getWaitingRptNums() {
        return waitingTasks.size();
    }

    public int getRunningRptNums() {
        return runningTasks.size();
    }

    /**
     * Counts the finished table as currently pruned by update(); failed tasks moved by
     * addFailedTask are no longer in it.
     */
    public int getFinishedRptNums() {
        // get the number of all finished rpt reguardless of completed
        // in failure or success
        return getAllFinishedTasks().size();
    }

    /**
     * Sums getTotalPages over every finished task; each must be a JRTaskInfo for the cast.
     */
    public int getFinishedRptPages() {
        int pages = 0;
        Object o = null;
        // Hashtable locks are reentrant, so getAllFinishedTasks can take the same finishedTasks
        // lock again inside this block.
        synchronized (finishedTasks) {
            Vector tasks = getAllFinishedTasks();
            int size = tasks.size();
            for (int i = 0; i < size; i++) {
                TaskInfo ti = (TaskInfo) tasks.elementAt(i);
                pages += ((JRTaskInfo) ti).getTotalPages();
            }
        }

        return pages;
    }
    
    /**
     * Get the number of finished rpt during last minutes 
     */
    public int getFinishedRptNums(int minutes) {
        // Counts finished tasks inside the same minutes window as getAllFinishedTasks(int), e.g.
        // minutes = 1 counts tasks finished within the last 60000 ms.
        int count = 0;
        Object o = null;
        synchronized (finishedTasks) {
            Enumeration es = finishedTasks.elements();

            while (es.hasMoreElements()) {
                TaskInfo task_info = (TaskInfo) es.nextElement();
                // The current time is read per element, so the window edge moves slightly during a
                // long enumeration.
                if (System.currentTimeMillis() - task_info.getFinishedTime() < minutes * 60 * 1000) {
                	count++;
                }
            }
        }
        
        return count;
    }
        

    /**
     * Get the total number of finished pages during last minutes
     */
    public int getFinishedRptPages(int minutes){
        // Sums getTotalPages of finished tasks inside the minutes window; minutes = 0 gives an
        // empty window and 0 pages.
        int pages = 0;
        Object o = null;
        synchronized (finishedTasks) {
            Enumeration es = finishedTasks.elements();

            while (es.hasMoreElements()) {
                TaskInfo task_info = (TaskInfo) es.nextElement();
                if (System.currentTimeMillis() - task_info.getFinishedTime() < minutes * 60 * 1000) {
                    pages += ((JRTaskInfo) task_info).getTotalPages();
                }
            }
        }

        return pages;
    }

    /**
     * Integer division truncates: a process sum of 9000 over 4 tasks gives 2250, and 10 over 4
     * gives 2; returns 0 before any task finishes.
     */
    public int getAvgProcessTimeByRpt() {
        if (processedCount != 0)
            return totalProcessTime / processedCount;
        else
            return 0;
    }

    public int getAvgWaitTimeByRpt() {
        if (processedCount != 0)
            return totalWaitTime / processedCount;
        else
            return 0;
    }

    /**
     * Averages finished tasks per user, truncating: users with 3 and 4 finished tasks give 7 / 2 =
     * 3; no users gives 0.
     */
    public int getAvgSubmitRptNumsByUser() {
        int total = 0;
        int count = 0;

        // The lock stops addFinishedTask from adding a user while the keys are enumerated.
        synchronized (userSubmitCounts) {
            Enumeration es = userSubmitCounts.keys();
            while (es.hasMoreElements()) {
                String user_name = (String) es.nextElement();
                total += ((Integer) userSubmitCounts.get(user_name)).intValue();

                count++;
            }
        }

        if (count != 0)
            return total / count;
        else
            return 0;
    }

    /**
     * Reads the finished-task count kept by addFinishedTask for the exact user name, unlike the
     * case-insensitive filters above.
     */
    public int getRptNumsSubmittedByUser(String userName) {
        return ((Integer) userSubmitCounts.get(userName)).intValue();
    }

    // Set/Get
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getInterval() {
        return this.interval;
    }

    /**
     * update() overwrites this value from MonitorEnv, so a value set here lasts only until the
     * next update().
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    /**
     * Measures the clock offset, then starts the polling thread; up to five attempts are made
     * while the offset is still 0.
     */
    public void start() {
        int trys = 0;
        serverTimeOffset = 0;
        // A RemoteException keeps the offset at 0 and triggers another attempt; a server time of 0
        // is treated the same as a failure.
        while(serverTimeOffset == 0 && trys++ < 5){
            try {
                serverTimeOffset = ((JRMonitorService)monitorService).getRemoteMonitorService().getServerCurrentTime();
            } catch (RemoteException e) {
                serverTimeOffset = 0;
            }
        }
        
        // After five failed attempts the offset stays 0 and server timestamps are used unchanged.
        if(serverTimeOffset == 0){
            //no time zone get from server 
            serverTimeOffset = 0;
        }else{
            // Offset is local minus server time, e.g. a server time of 1000000 read at local
            // 1000500 gives 500, so a reported submit time of 999000 is stored as 999500.
            serverTimeOffset = System.currentTimeMillis() - serverTimeOffset;
        }
        
        // A new thread object is created on every start(), which is why restart() stops the
        // previous one first.
        monitorThread = new TaskMonitorThread(this);

        monitorThread.start();

        started = true;
    }

    /**
     * Stops the running thread, clears all tasks and statistics through init(), then measures the
     * offset and starts a new thread.
     */
    public void restart() {
        monitorThread.stopRun();

        init();

        // start again
        start();
    }

    /**
     * Requires a prior start(); started turns false only after stopRun has been requested.
     */
    public void stop() {
        monitorThread.stopRun();
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Refreshes both limits from MonitorEnv and prunes the finished table: first by age, then by
     * count.
     */
    public void update() {
        // MonitorEnv gives minutes, converted to milliseconds, e.g. 3 becomes 180000.
        duration = MonitorEnv.getMaxTimeSaveReport() * 60 * 1000;
        maxFinishedTasks = MonitorEnv.getMaxNumberSaveReport();

        // When both limits are 0 nothing is pruned at all.
        if(duration == 0  && maxFinishedTasks == 0){
            //don't display any finished task now
            return;
        }
        // Only a positive age limit removes entries; tasks whose finish time is more than duration
        // milliseconds before now are dropped.
        if (duration > 0) {
            synchronized (finishedTasks) {
                // remove tasks which are out of duration time
                Enumeration es = finishedTasks.keys();
                while (es.hasMoreElements()) {
                    String tid = (String) es.nextElement();

                    TaskInfo ti = (TaskInfo) finishedTasks.get(tid);

                    // Entries are removed while the table's keys are being enumerated under the
                    // same lock.
                    if ((System.currentTimeMillis() - ti.getFinishedTime()) > duration)
                        finishedTasks.remove(tid);
                } // while
            }
        } // if

        // Drops oldest tasks one by one until the size fits, e.g. 53 entries with a limit of 50
        // take three removals of the earliest finish times.
        if (maxFinishedTasks > 0) {
            synchronized (finishedTasks) {
                // if beyond the max num of hash table, remove the oldest
                while (finishedTasks.size() > maxFinishedTasks) {
                    //get the oldest one
                	String tid = oldestFinishedTaskKey();
                    
                    // Each pass rescans the whole table through oldestFinishedTaskKey, so trimming
                    // k entries costs k full scans.
                    finishedTasks.remove(tid);
                    
                }
            }
        }
    }

    /**
     * return key of the oldest finished task 
     */
    private String oldestFinishedTaskKey(){
        // Returns the key of the entry with the smallest finish time; on ties the first such key
        // in enumeration order wins, and an empty table yields "".
        Object o = null;
    	// The empty default is never used as a key by update(), which calls this only while the
    	// table exceeds a positive limit.
    	String tid = "";
    	
    	synchronized(finishedTasks) {
    		Enumeration es = finishedTasks.keys();
    		// Starting from Long.MAX_VALUE lets any real finish time replace it on the first
    		// comparison.
    		long min_tm = Long.MAX_VALUE;
                
    		while(es.hasMoreElements()) {
    			String tmpKey = (String)es.nextElement();
    			TaskInfo ti = (TaskInfo)finishedTasks.get(tmpKey);
                
    			// Strict less-than keeps the earlier-enumerated key when two tasks share a finish
    			// time.
    			if(ti.getFinishedTime() < min_tm) {
    				min_tm = ti.getFinishedTime();
    				tid = tmpKey;
    			}
    		}		
    	}
    	
    	return tid;
    }
    
    /**
     * Returns the service given at construction, null for the no-argument form.
     */
    public MonitorService getMonitorService(){
        return monitorService;
    }
    

    /**
     * Copies every report statistic into a new Vector under the table's lock.
     */
    public Vector getAllTaskStatistics() {
        Vector ts = new Vector();
        synchronized(taskStatistics){
            Enumeration es = taskStatistics.elements();
            while(es.hasMoreElements()){
                ts.addElement(es.nextElement());
            }
        }
        return ts;
    }
    /**
     * Looks up the statistic for an exact report name; null when none exists.
     */
    public TaskStatistic getTaskStatistic(String reportName){
        return (TaskStatistic)taskStatistics.get(reportName);
    }
    /**
     * The widest lookup: plain IDs in finished, running, waiting and failed, then "_uid_" copies
     * in the same order, so the finished copy wins when an ID appears twice.
     */
    public TaskInfo getTaskInfo(String taskID) {
        Object o = null;
        // A null taskID makes the first Hashtable lookup throw NullPointerException.
        TaskInfo ti = (TaskInfo)finishedTasks.get(taskID);
        if(ti == null){
            ti = (TaskInfo)runningTasks.get(taskID);
            if(ti == null){
                ti = (TaskInfo)waitingTasks.get(taskID);
                if(ti == null){
                    ti = (TaskInfo)failedTasks.get(taskID);
                    if(null == ti){
                        ti = findFailedTask(finishedTasks, taskID);
                        if(ti == null){
                            ti = findFailedTask(runningTasks, taskID);
                            if(ti == null){
                                ti = findFailedTask(waitingTasks, taskID);
                                if(null == ti){
                                    ti = findFailedTask(failedTasks, taskID);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return ti;
    }
    /**
     * Builds CSV from every audit record the remote service returns, not from the in-memory
     * tables, so tasks pruned by update() still appear.
     */
    public String exportAllTasks(){
        Object o = null;
        try {
            // The convert flag is set before any row is written; what it changes lies inside
            // CSVCreater.
            CSVCreater csv = new CSVCreater();
            csv.setConvertFlag(true);
            // The remote call may throw RemoteException, which the catch below logs before
            // returning null.
            List tasks = ((JRMonitorService)monitorService).getRemoteMonitorService().getAllAuditTasks();
            for(int i = 0; i < tasks.size(); i++){
                AuditTaskRecord a = (AuditTaskRecord)tasks.get(i);
                // Each record becomes a JRTaskInfo only so CSVCreater can write it; fields not
                // taken from the record are passed as empty strings or -1.
                TaskInfo ti = new JRTaskInfo(a.getTaskID(),
                                              a.getReportName(),
                                              a.getTaskType(),
                                              "",
                                              "", 
                                              -1,
                                              a.getSubmitTime(),
                                              a.getStartTime(),
                                              a.getCompleteTime(),
                                              a.getPageNumber(),
                                              a.getCatalogName(),
                                              "",
                                              a.getUserName(),
                                              "", "",
                                              a.getTaskStatus(),
                                              a.getFailReason(),
                                              a.getCatalogNames(),
                                              a.getParameters());
                // Rows follow the order of the list returned by the remote service.
                csv.writeTaskInfo(ti);
            }
            // The CSV is closed before its content is read, so the returned text includes every
            // row written.
            csv.close();

            return csv.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        // Reached only after an exception; callers must expect null as the failure result.
        return null;
    }
    
    /**
     * Same CSV export limited to audit records the remote service returns for the fromDate to
     * toDate range; the range is passed through unchanged.
     */
    public String exportAllTasks(long fromDate, long toDate){
        Object o = null;
        try {
            CSVCreater csv = new CSVCreater();
            csv.setConvertFlag(true);
            // The bounds are not shifted by serverTimeOffset, so they are compared on the server's
            // clock.
            List tasks = ((JRMonitorService)monitorService).getRemoteMonitorService().getAllAuditTasks(fromDate, toDate);
            for(int i = 0; i < tasks.size(); i++){
                AuditTaskRecord a = (AuditTaskRecord)tasks.get(i);
                TaskInfo ti = new JRTaskInfo(a.getTaskID(),
                                              a.getReportName(),
                                              a.getTaskType(),
                                              "",
                                              "", 
                                              -1,
                                              a.getSubmitTime(),
                                              a.getStartTime(),
                                              a.getCompleteTime(),
                                             a.getPageNumber(),
                                            a.getCatalogName(),
                                              "",
                                              a.getUserName(),
                                              "", "",
                                              a.getTaskStatus(),
                                              a.getFailReason(),
                                              a.getCatalogNames(),
                                              a.getParameters());
                csv.writeTaskInfo(ti);
            }
            csv.close();

            return csv.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Exports waiting audit records from the remote service as CSV; the local waitingTasks
     * variable here shadows the field of the same name.
     */
    public String exportWaitingTasks(){
        Object o = null;
        try {
            CSVCreater csv = new CSVCreater();
            csv.setConvertFlag(true);
            // The list comes from the remote audit store, not from the monitor's own waiting
            // table.
            List waitingTasks = ((JRMonitorService)monitorService).getRemoteMonitorService().getWaitingAuditTasks();
            for(int i = 0; i < waitingTasks.size(); i++){
                AuditTaskRecord a = (AuditTaskRecord)waitingTasks.get(i);
                TaskInfo ti = new JRTaskInfo(a.getTaskID(),
                                              a.getReportName(),
                                              a.getTaskType(),
                                              "",
                                              "", 
                                              -1,
                                              a.getSubmitTime(),
                                              a.getStartTime(),
                                              a.getCompleteTime(),
                                              a.getPageNumber(),
                                             a.getCatalogName(),
                                              "",
                                              a.getUserName(),
                                              "", "",
                                              a.getTaskStatus(),
                                              a.getFailReason(),
                                              a.getCatalogNames(),
                                              a.getParameters());
                csv.writeTaskInfo(ti);
            }
            csv.close();   
            return csv.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Waiting audit records within the given range, exported the same way; any failure is logged
     * and null is returned.
     */
    public String exportWaitingTasks(long fromDate, long toDate){
        Object o = null;
        try {
            CSVCreater csv = new CSVCreater();
            csv.setConvertFlag(true);
            List waitingTasks = ((JRMonitorService)monitorService).getRemoteMonitorService().getWaitingAuditTasks(fromDate, toDate);
            for(int i = 0; i < waitingTasks.size(); i++){
                AuditTaskRecord a = (AuditTaskRecord)waitingTasks.get(i);
                TaskInfo ti = new JRTaskInfo(a.getTaskID(),
                                              a.getReportName(),
                                              a.getTaskType(),
                                              "",
                                              "", 
                                              -1,
                                              a.getSubmitTime(),
                                              a.getStartTime(),
                                              a.getCompleteTime(),
                                             a.getPageNumber(),
                                              a.getCatalogName(),
                                              "",
                                              a.getUserName(),
                                              "", "",
                                              a.getTaskStatus(),
                                              a.getFailReason(),
                                              a.getCatalogNames(),
                                              a.getParameters());
                csv.writeTaskInfo(ti);
            }
            csv.close();   
            return csv.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Exports running audit records as CSV; the local runningTasks variable shadows the field.
     */
    public String exportRunningTasks(){
        Object o = null;
        try {
            CSVCreater csv = new CSVCreater();
            csv.setConvertFlag(true);
            List runningTasks = ((JRMonitorService)monitorService).getRemoteMonitorService().getRunningAuditTasks();
            for(int i = 0; i < runningTasks.size(); i++){
                AuditTaskRecord a = (AuditTaskRecord)runningTasks.get(i);
                TaskInfo ti = new JRTaskInfo(a.getTaskID(),
                                              a.getReportName(),
                                              a.getTaskType(),
                                              "",
                                              "", 
                                              -1,
                                              a.getSubmitTime(),
                                              a.getStartTime(),
                                              a.getCompleteTime(),
                                              a.getPageNumber(),
                                             a.getCatalogName(),
                                              "",
                                              a.getUserName(),
                                              "", "",
                                              a.getTaskStatus(),
                                              a.getFailReason(),
                                              a.getCatalogNames(),
                                              a.getParameters());
                csv.writeTaskInfo(ti);
            }
            csv.close();   
            return csv.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Running audit records within the given range, written through the same JRTaskInfo
     * conversion.
     */
    public String exportRunningTasks(long fromDate, long toDate){
        Object o = null;
        try {
            CSVCreater csv = new CSVCreater();
            csv.setConvertFlag(true);
            List runningTasks = ((JRMonitorService)monitorService).getRemoteMonitorService().getRunningAuditTasks(fromDate, toDate);
            for(int i = 0; i < runningTasks.size(); i++){
                AuditTaskRecord a = (AuditTaskRecord)runningTasks.get(i);
                TaskInfo ti = new JRTaskInfo(a.getTaskID(),
                                              a.getReportName(),
                                              a.getTaskType(),
                                              "",
                                              "", 
                                              -1,
                                              a.getSubmitTime(),
                                              a.getStartTime(),
                                              a.getCompleteTime(),
                                             a.getPageNumber(),
                                             a.getCatalogName(),
                                              "",
                                              a.getUserName(),
                                              "", "",
                                              a.getTaskStatus(),
                                              a.getFailReason(),
                                              a.getCatalogNames(),
                                              a.getParameters());
                csv.writeTaskInfo(ti);
            }
            csv.close();   
            return csv.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Exports finished audit records as CSV; because they come from the remote service, update()
     * pruning does not limit them.
     */
    public String exportFinishedTasks(){
        Object o = null;
        try {
            CSVCreater csv = new CSVCreater();
            csv.setConvertFlag(true);
            List finishedTasks = ((JRMonitorService)monitorService).getRemoteMonitorService().getFinishedAuditTasks();
            for(int i = 0; i < finishedTasks.size(); i++){
                AuditTaskRecord a = (AuditTaskRecord)finishedTasks.get(i);
                TaskInfo ti = new JRTaskInfo(a.getTaskID(),
                                              a.getReportName(),
                                              a.getTaskType(),
                                              "",
                                              "", 
                                              -1,
                                              a.getSubmitTime(),
                                              a.getStartTime(),
                                              a.getCompleteTime(),
                                              a.getPageNumber(),
                                              a.getCatalogName(),
                                              "",
                                              a.getUserName(),
                                              "", "",
                                              a.getTaskStatus(),
                                              a.getFailReason(),
                                              a.getCatalogNames(),
                                              a.getParameters());
                csv.writeTaskInfo(ti);
            }
            csv.close();   
            return csv.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Finished audit records within the given range; here the list is fetched before the
     * CSVCreater is made, so a remote failure returns null without creating one.
     */
    public String exportFinishedTasks(long fromDate, long toDate){
        Object o = null;
        try {
            // The local finishedTasks variable shadows the field for the rest of this method.
            List finishedTasks = ((JRMonitorService)monitorService).getRemoteMonitorService().getFinishedAuditTasks(fromDate, toDate);
            CSVCreater csv = new CSVCreater();
            csv.setConvertFlag(true);
            for(int i = 0; i < finishedTasks.size(); i++){
                AuditTaskRecord a = (AuditTaskRecord)finishedTasks.get(i);
                TaskInfo ti = new JRTaskInfo(a.getTaskID(),
                                              a.getReportName(),
                                              a.getTaskType(),
                                              "",
                                              "", 
                                              -1,
                                              a.getSubmitTime(),
                                              a.getStartTime(),
                                              a.getCompleteTime(),
                                             a.getPageNumber(),
                                              a.getCatalogName(),
                                              "",
                                              a.getUserName(),
                                              "", "",
                                              a.getTaskStatus(),
                                              a.getFailReason(),
                                              a.getCatalogNames(),
                                              a.getParameters());
                csv.writeTaskInfo(ti);
            }
            csv.close();   
            return csv.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Exports failed audit records as CSV; the local failedTasks variable shadows the field.
     */
    public String exportFailedTasks(){
        Object o = null;
        try {
            CSVCreater csv = new CSVCreater();
            csv.setConvertFlag(true);
            List failedTasks = ((JRMonitorService)monitorService).getRemoteMonitorService().getFailedAuditTasks();
            for(int i = 0; i < failedTasks.size(); i++){
                AuditTaskRecord a = (AuditTaskRecord)failedTasks.get(i);
                TaskInfo ti = new JRTaskInfo(a.getTaskID(),
                                              a.getReportName(),
                                              a.getTaskType(),
                                              "",
                                              "", 
                                              -1,
                                              a.getSubmitTime(),
                                              a.getStartTime(),
                                              a.getCompleteTime(),
                                              a.getPageNumber(),
                                              a.getCatalogName(),
                                              "",
                                              a.getUserName(),
                                              "", "",
                                              a.getTaskStatus(),
                                              a.getFailReason(),
                                              a.getCatalogNames(),
                                              a.getParameters());
                csv.writeTaskInfo(ti);
            }
            csv.close();   
            return csv.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
    
    /**
     * Failed audit records within the given range, converted and written like the other exports,
     * returning null after any logged exception.
     */
    public String exportFailedTasks(long fromDate, long toDate){
        Object o = null;
        try {
            CSVCreater csv = new CSVCreater();
            csv.setConvertFlag(true);
            List failedTasks = ((JRMonitorService)monitorService).getRemoteMonitorService().getFailedAuditTasks(fromDate, toDate);
            for(int i = 0; i < failedTasks.size(); i++){
                AuditTaskRecord a = (AuditTaskRecord)failedTasks.get(i);
                TaskInfo ti = new JRTaskInfo(a.getTaskID(),
                                              a.getReportName(),
                                              a.getTaskType(),
                                              "",
                                              "", 
                                              -1,
                                              a.getSubmitTime(),
                                              a.getStartTime(),
                                              a.getCompleteTime(),
                                              a.getPageNumber(),
                                              a.getCatalogName(),
                                              "",
                                              a.getUserName(),
                                              "", "",
                                              a.getTaskStatus(),
                                              a.getFailReason(),
                                              a.getCatalogNames(),
                                              a.getParameters());
                csv.writeTaskInfo(ti);
            }
            csv.close();   
            return csv.getContent();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        return null;
    }
}
