/*
 * Buffers report run events and moves them into the running and finished report tables on a
 * background thread once they have aged by one interval. Callers add running or finished reports
 * and queue deletes through the notify methods, and each queue is a Vector guarded by locking on
 * itself. The thread starts from the constructor. On each pass it moves due running reports, then
 * applies due deletes, then moves due finished reports, and then sleeps for the interval. The
 * tables are handed out through the two getters, and destroy clears the add queues and ends the
 * loop.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.util.Date;
import java.util.Vector;

import jet.cs.TaskIntf;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.RunningReport;
import jet.server.api.monitor.RunningReportTable;
import jet.server.jrserver.monitor.JRFinishedReport;
import jet.server.jrserver.monitor.JRFinishedReportTable;
import jet.server.jrserver.monitor.JRRunningReport;
import jet.server.jrserver.monitor.JRRunningReportTable;
import jet.server.log.ServiceLogger;
import jet.server.schedule.Launchable;
import jet.server.schedule.LaunchableObj;

public class MonitorThread extends Thread {

    private JRFinishedReportTable finishedReports = new JRFinishedReportTable();
    private JRRunningReportTable runningReports = new JRRunningReportTable();
    /**
     * Sleep time between passes, and also the minimum age in milliseconds before a queued item is
     * moved into its table.
     */
    private long interval;
    private boolean stopped = false;
    private long lastCheck = 0;
    /**
     * The running and finished queues are kept sorted by submit time and end time; pendingDeletes
     * holds task IDs in arrival order.
     */
    private Vector runningQueue, finishedQueue, pendingDeletes;

    public MonitorThread() {
        // The configured monitor interval is scaled by 100 ms, so a setting of 50 gives 5000 ms.
        // Anything above 600000 ms, that is ten minutes, is capped.
        interval = ServerEnv.getMonitorInterval() * 100L;

        if (interval > 600000) {
            interval = 600000;
        }

        this.runningQueue = new Vector();
        this.finishedQueue = new Vector();
        pendingDeletes = new Vector();

        // The thread starts as soon as the object is built, so the queues must be created before
        // this call.
        start();
    }

    public void run() {

        if (ServiceLogger.isLoggable(3, 5)) {
            ServiceLogger.logEvent(
                    new StringBuffer().append("MonitorRunner started!\tinterval: ").append(interval).toString(), 5);
        }

        while (!stopped) {
            try {
                // Running reports are moved before deletes are processed, so a delete for a report
                // moved on this pass can find its entry in the table within the same pass.
                if (runningQueue.size() > 0) {
                    processRunningQueue();
                }

                if (pendingDeletes.size() > 0) {
                    processPendingDeletes();
                }

                if (finishedQueue.size() > 0) {
                    processFinishedQueue();
                }

                if (stopped) {
                    break;
                }else{
                    sleep(interval);
                }

            } catch (Throwable e) {
                JDebug.WARNING(e);
            }
        }
    }

    /**
     * Queued running and finished reports are dropped without ever reaching the tables, while
     * pending deletes are kept. The thread ends when it next reads the flag, either after the
     * current pass or after its current sleep.
     */
    public void destroy() {
        finishedQueue.removeAllElements();
        runningQueue.removeAllElements();
        stopped = true;
    }

    /**
     * Queues a finished report in end-time order. The scan inserts it before the first entry with
     * a later end time, so entries with equal end times keep their arrival order; if no entry is
     * later, it goes to the end.
     */
    public void notifyaddFinishedReport(String taskID, String taskClass, int launchType, String userID, String remoteHost,
                                        String catalog, String report, String paramFile, String paramValuesString,
                                        Vector inputDirAndName, Vector resultFile, int totalPageNumber, String reason,
                                        long submitTime, long startRunTime, long endTime, long waitTimeInRun,
                                        String runName, String runPort, String publishType) {

        JRFinishedReport rf = new JRFinishedReport(taskID, taskClass, launchType, userID, remoteHost, catalog,
                report, paramFile, paramValuesString, inputDirAndName, resultFile, totalPageNumber, reason, submitTime,
                startRunTime, endTime, waitTimeInRun, runName, runPort, publishType);
        JRFinishedReport temp;

        synchronized(finishedQueue) {
            int sz = finishedQueue.size();
            int i;

            for (i = 0; i < sz; i++) {
                temp = (JRFinishedReport) finishedQueue.elementAt(i);

                if (temp.getEndTime() > rf.getEndTime()) {
                    finishedQueue.insertElementAt(rf, i);
                    break;
                }
            }

            if (i == sz) {
                finishedQueue.addElement(rf);
            }
        }
    }

    /**
     * Queues a running report in submit-time order, comparing the number parsed from each submit
     * time's string form. Ties go after existing entries.
     */
    public void notifyAddRunningReport(int launchType, String taskClass, Date startTime, Date submitTime, String userID,
                                       String catalog, String report, String paramFile, String taskId, String runName,
                                       String runPort, String publishType) {
        JRRunningReport rr = new JRRunningReport(launchType, taskClass, startTime, submitTime, userID, catalog, report,
                paramFile, taskId, runName, runPort, publishType);

        JRRunningReport temp;

        synchronized (runningQueue) {
            int sz = runningQueue.size();
            int i;

            for (i = 0; i < sz; i++) {
                temp = (JRRunningReport) runningQueue.elementAt(i);

                if (APIUtil.parseLong(temp.getSubmitedTime().toString()) >
                        APIUtil.parseLong(rr.getSubmitedTime().toString())) {
                    runningQueue.insertElementAt(rr, i);
                    break;
                }
            }

            if (i == sz) {
                runningQueue.addElement(rr);
            }
        }
    }

    /**
     * Builds a running report from a launched task; task must be a LaunchableObj. Catalog, report,
     * run name, run port and publish type are filled only for RunRptTaskRoot tasks and stay null
     * otherwise, and paramFile is always null.
     */
    public void notifyAddRunningReport(Launchable task) {

        LaunchableObj lo = (LaunchableObj)task;
        JRRunningReport rr = null;

        TaskIntf ti = lo.getTask();
        String catalog = null;
        String report = null;
        String paramFile = null;
        String runName = null;
        String runPort = null;
        String publishType = null;
        if(ti instanceof RunRptTaskRoot){
            RunRptTaskRoot rptTask = (RunRptTaskRoot) ti;
            catalog = rptTask.getCatalog();
            report = rptTask.getReport();
            runName = rptTask.getRunName();
            runPort = rptTask.getRunPort();
            publishType = rptTask.getPublishType();
        }

        rr = new JRRunningReport(lo.getLaunchType(), ti.getClass().getName(),
                new Date(lo.getStartTime()), new Date(lo.getSubmitTime()),
                lo.getUid(), catalog, report,
                paramFile, ti.getId(), runName, runPort, publishType);

         JRRunningReport temp;

        synchronized (runningQueue) {
            int sz = runningQueue.size();
            int i;

            for (i = 0; i < sz; i++) {
                temp = (JRRunningReport) runningQueue.elementAt(i);

                if (APIUtil.parseLong(temp.getSubmitedTime().toString()) >
                        APIUtil.parseLong(rr.getSubmitedTime().toString())) {
                    runningQueue.insertElementAt(rr, i);
                    break;
                }
            }

            if (i == sz) {
                runningQueue.addElement(rr);
            }
        }
    }

    /**
     * Only queues the task ID. The entry leaves the running table on a later pass, once it is in
     * the table and old enough.
     */
    public void notifyDelRunningReport(String taskID) {
        synchronized (pendingDeletes) {
            int sz = pendingDeletes.size();

            pendingDeletes.addElement(taskID);
        }
    }

    /**
     * Sets the time in run on the entry in the running table if the entry is there yet, otherwise
     * on the matching queued entry, whose task ID is compared ignoring case. If neither holds the
     * task, the value is dropped.
     */
    public void notifyAddQueueReport(String taskID, long timeInRun) {
        RunningReport rr = runningReports.getRunningReportByTaskID(taskID);
        if (rr == null) {
            synchronized (runningQueue) {
                int sz = runningQueue.size();
                for (int i = 0; i < sz; i++) {
                    JRRunningReport jrrr = (JRRunningReport) runningQueue.elementAt(i);
                    if (jrrr.getTaskID().equalsIgnoreCase(taskID)) {
                        jrrr.setTimeInRun(timeInRun);
                        break;
                    }
                }

            }
        } else {
            JRRunningReport jrr = ((JRRunningReport) rr);
            jrr.setTimeInRun(timeInRun);

        }

    }

    /**
     * Uses the same lookup as notifyAddQueueReport, but sets the run port and host instead.
     */
    public void notifyAddRunPort(String taskID, String runPort, String runHost) {
        RunningReport rr = runningReports.getRunningReportByTaskID(taskID);
        if (rr == null) {

            synchronized (runningQueue) {
                int sz = runningQueue.size();

                for (int i = 0; i < sz; i++) {
                    JRRunningReport jrrr = (JRRunningReport) runningQueue.elementAt(i);
                    if (jrrr.getTaskID().equalsIgnoreCase(taskID)) {
                        jrrr.setRunPort(runPort);
                        jrrr.setRunHost(runHost);
                        break;
                    }
                }
            }
        } else {
            JRRunningReport jrr = ((JRRunningReport) rr);
            jrr.setRunPort(runPort);
            jrr.setRunHost(runHost);
        }

    }

    /**
     * A queued ID is applied only when its report is already in the running table and at least one
     * interval has passed since submission. Other IDs, including those whose report never reaches
     * the table, stay queued for later passes.
     */
    private void processPendingDeletes() throws Exception {
        long currentTime = System.currentTimeMillis();
        JRRunningReport rr = null;
        String taskID = null;


        synchronized (pendingDeletes) {
            int sz = pendingDeletes.size();

            for (int i = 0; i < sz; i++) {
                taskID = (String)pendingDeletes.elementAt(i);
                rr = (JRRunningReport) this.runningReports.getRunningReportByTaskID(taskID);

                // Example: with a 5000 ms interval, a report submitted 3000 ms ago stays queued,
                // and one submitted 5000 ms or more ago is removed.
                if((rr != null) && (currentTime - APIUtil.parseLong(rr.getSubmitedTime().toString()) >= this.interval)){
                    pendingDeletes.removeElementAt(i);
                    sz --;
                    // the next element has moved into slot i
                    i--;
                    delRunningReportTo(taskID);
                }
            }
        }
    }

    /**
     * Moves each finished report whose end time is at least one interval old into the finished
     * table; newer ones wait for a later pass.
     */
    private void processFinishedQueue() throws Exception {
        long currentTime = System.currentTimeMillis();
        JRFinishedReport fr = null;

        synchronized (this.finishedQueue) {
            int sz = this.finishedQueue.size();

            for (int i = 0; i < sz; i++) {
                fr = (JRFinishedReport) this.finishedQueue.elementAt(i);

                // currentTime is read once per pass, so all entries are judged against the same
                // instant.
                if ((currentTime - fr.getEndTime()) >= this.interval) {
                    finishedQueue.removeElementAt(i);
                    sz--;
                    // the next element has moved into slot i
                    i--;
                    addToFinishedReport(fr);
                }
            }
        }
    }

    /**
     * Moves each running report submitted at least one interval ago into the running table.
     */
    private void processRunningQueue() throws Exception {
        long currentTime = System.currentTimeMillis();
        JRRunningReport rr = null;

        synchronized (this.runningQueue) {
            int sz = this.runningQueue.size();

            for (int i = 0; i < sz; i++) {
                rr = (JRRunningReport) this.runningQueue.elementAt(i);

                if ((currentTime - APIUtil.parseLong(rr.getSubmitedTime().toString())) >= this.interval) {
                    this.runningQueue.removeElementAt(i);
                    sz--;
                    // the next element has moved into slot i
                    i--;
                    addToRunningReport(rr);
                }
            }
        }
    }

    /**
     * Copies every field of the queued report into a new entry registered in the finished table.
     */
    public void addToFinishedReport(JRFinishedReport report) {
        finishedReports.registerFinishedReport(report.getTaskID(), report.getTaskClass(), report.getLaunchType(), report.getUserID(),
                report.getRemoteHost(), report.getCatalog(), report.getReport(), report.getParamFile(),
                report.getParamValuesString(), report.getInputDirAndName(), report.getResultFile(), report.getTotalPageNumber(),
                report.getReason(), report.getSubmitTime(), report.getStartRunTime(), report.getEndTime(),
                report.getWaitTimeInRun(), report.getRunName(),
                report.getRunPort(), report.getPublishType());
    }

    public FinishedReportTable getFinishedReportTable() {
        // The table is trimmed before each read, so callers see it after the overflow rule is
        // applied.
        finishedReports.removeFinishedReportIfOverFlow();
        return finishedReports;
    }

    /**
     * Registers the report, then looks up the new entry by task ID to copy over the queued wait
     * time, which the register call does not take.
     */
    public void addToRunningReport(JRRunningReport report) {
        runningReports.registerRunningReport(report.getLaunchType(), report.getTaskClass(),
                report.getStartedTime(), report.getSubmitedTime(), report.getUserID(), report.getCatalog(),
                report.getReport(), report.getParamFile(), report.getTaskID(), report.getRunName(),
                report.getRunPort(), report.getPublishType());
        JRRunningReport jrr = (JRRunningReport) runningReports.getRunningReportByTaskID(report.getTaskID());
        if (jrr != null) {
            jrr.setTimeInRun(report.getWaitTimeInRun());
        }
    }

    public void delRunningReportTo(String taskID) {
        // A null ID is ignored rather than passed to the table.
        if (taskID != null) {
            runningReports.removeRunningReportByTaskID(taskID);
        }
    }

    public RunningReportTable getRunningReportTable() {
        return runningReports;
    }
}
