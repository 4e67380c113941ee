/*
 * Keeps one Tracker whose daemon "DumpThread" calls dump every dumpInterval milliseconds to log
 * task load. The thread runs while running is true and this object is still the instance.
 * getInstance creates the Tracker and its thread. Until init supplies the thread queue controller,
 * member queue, host flag and cluster service, dump logs only the TaskStatus counters. After init,
 * a host also adds the other cluster members' counts. release stops the loop and clears the
 * singleton, so a later getInstance starts a fresh Tracker and thread.
 */
package jet.server.jrc.track;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.Queue;
import jet.server.util.ThreadQueueController;

/**
 * This class is used to track the tasks
 * 
 */

public class Tracker implements TrackerMBean, Runnable {
    
    /**
     * If running dump thread
     */
    private static volatile boolean running = true;
    
    /**
     * Interval for dump thread
     */
    private static volatile long dumpInterval = 10000;
    
    /**
     * getSequenceId pre-increments under the class lock, so the first id is 1 and ids never repeat
     * within one JVM.
     */
    private static long sequenceId = 0;
    
    private static Tracker instance = null;
    
	private TaskStatus taskStatus = null;
    
	private Map activeAndWaiting = Collections.synchronizedMap(new HashMap());
	
    private ThreadQueueController threadQueueController;
    
    private Queue members;
    
    private boolean host;
    
    private ClusterService clusterService;
    
    /**
     * These three totals are set again from local values on each dump. collectClusterCounts then
     * adds the remote members' counts on top.
     */
    private int activeReportsTotal = 0;
    
    private int normalRunningTotal = 0;
    
    private int normalWaitingTotal = 0;
    
    /**
     * 
     * @see jet.server.jrc.track.TrackerMBean#getDumpInterval()
     */
    public long getDumpInterval() {
        return dumpInterval;
    }
    
    /**
     * 
     * @see jet.server.jrc.track.TrackerMBean#setDumpInterval(long)
     */
    public void setDumpInterval(long dumpInterval) {
        // Example: setDumpInterval(500) stores 1000. The value is static, so it applies to
        // whichever Tracker thread is running.
        if(dumpInterval < 1000) {
            dumpInterval = 1000;
        }
        Tracker.dumpInterval = dumpInterval;
    }
    
    /**
     * 
     * @see jet.server.jrc.track.TrackerMBean#setDump(boolean)
     */
    public void setDump(boolean dump) {
        // A new thread starts only when dumping is turned on from off. The earlier thread's loop
        // has ended, or will end, because it saw running as false.
        if(dump && !running) {
            if(instance != null) {
                new Thread(instance, "DumpThread").start();
            }
        }
        running = dump;
    }
    
    /**
     * 
     * @see jet.server.jrc.track.TrackerMBean#isDump()
     */
    public boolean isDump() {
        return running;
    }
    
    /**
     *  Construction
     *
     */
    public Tracker() {
        taskStatus = new TaskStatus();
        // The jreport.dump_interval system property, defaulting to 60000 ms, replaces the field's
        // initial 10000. It still passes through the 1000 ms minimum.
        setDumpInterval(Long.getLong("jreport.dump_interval", 60000));
    }

    /**
     * Logs the current task status counts
     */
    public void dump() {
    	// Returns before querying any counts when level-6 dump logging is off.
    	if(!ServiceLogger.isLoggable(6, 6))
    		return;// To avoid the cost when the log level > 6 
        int act, actNR, actAR, size, waitTotal, waitNW, waitRW;
        // threadQueueController is null before init and after release. In that case only the
        // TaskStatus counters are logged.
        if (threadQueueController != null) {
            act = threadQueueController.getActiveReportsCount();
            actNR = threadQueueController.getNormalRunningReportsCount();
            actAR = threadQueueController.getAcceleratedRunningReportsCount();

            // members is set together with threadQueueController in init, so it is non-null
            // whenever this branch runs. Its size is used as the running total, not actNR.
            size = members.size();
            waitTotal = threadQueueController.getWaitReportsCount();
            waitNW = threadQueueController.getNormalWaitingReportsCount();
            waitRW = threadQueueController.getReadyWaitingReportsCount();

            // The totals are reset to local values before the cluster counts are added, so the
            // remote counts from earlier dumps do not pile up.
            activeReportsTotal = act;
            normalRunningTotal = size;
            normalWaitingTotal = waitTotal;
            if (host) {
                collectClusterCounts();
                ServiceLogger.logDump(5600161, new Object[] {
                    String.valueOf(activeReportsTotal),
                    String.valueOf(normalWaitingTotal),
                    String.valueOf(normalRunningTotal),
                    act + "(normalRunning:" + actNR + ", acceleratedRunning:"
                            + actAR + ")", waitTotal + "(normalWaiting:"
                            + waitNW + ", readyWaiting:" + waitRW + ")",
                    String.valueOf(size),
                    taskStatus.getRunningOnDemandReports() + "",
                    taskStatus.getQueuingOnDemandReports() + "",
                    taskStatus.getWaitingOnDemandReports() + "",
                    taskStatus.getRunningScheduleReports() + "",
                    taskStatus.getQueuingScheduleReports() + "",
                    size + "" }, 6);
            } else {
                ServiceLogger.logDump(5600160,new Object[] { 
                        act + "(normalRunning:" + actNR + ", acceleratedRunning:" + actAR + ")",
                        waitTotal + "(normalWaiting:" + waitNW + ", readyWaiting:" + waitRW + ")",
                		String.valueOf(size),
                        taskStatus.getRunningOnDemandReports() + "",
                        taskStatus.getQueuingOnDemandReports() + "",
                        taskStatus.getWaitingOnDemandReports() + "",
                        taskStatus.getRunningScheduleReports() + "",
                        taskStatus.getQueuingScheduleReports() + "",
                        size + ""}
                 , 6);
            }
        } else {
            ServiceLogger.logDump(5600159, new Object[] {
                            taskStatus.getRunningOnDemandReports() + "",
                            taskStatus.getQueuingOnDemandReports() + "",
                            taskStatus.getWaitingOnDemandReports() + "",
                            taskStatus.getRunningScheduleReports() + "",
                            taskStatus.getQueuingScheduleReports() + "",
                    		taskStatus.getWaitingScheduleReports() + ""}
                    , 6);
        }
    }

    /**
     * Adds the active and waiting counts of the other cluster members to the totals
     */
    private void collectClusterCounts() {
        // Calls every member except the local one through its remote MemberMonitor. Index 0 of the
        // returned counts adds to the active total, index 1 to the running total (with no check),
        // and index 2 to the waiting total. Example: counts {3, 2, -1} add 3 active and 2 running,
        // leave waiting unchanged, and mark the result as not fully monitored.
        Member members[];
        MemberMonitor monitor;
        int counts[];
        boolean monitored = true;
        try {
            // If the member list cannot be read, the totals stay at the local values.
            members = clusterService.getAllMembers();
        } catch (ClusterException e) {
            ServiceLogger.logError(e, 2);
            return;
        }
        for (int i = 0; i < members.length; i++) {
            if (!members[i].equals(clusterService.getLocalMember())) {
                try {
                    // A bad port string or a failed remote call is logged, and the loop moves on
                    // to the next member.
                    monitor = (MemberMonitor) RemoteObjectFactory.getRemoteObject(
                            members[i].getHost(), Integer.parseInt(members[i].getPort()), "MemberMonitor" );
                    counts = monitor.getActiveAndWaiting();
                    if (counts[0] < 0)
                        monitored = false;
                    else
                        activeReportsTotal += counts[0];
                    normalRunningTotal += counts[1];
                    if (counts[2] < 0)
                        monitored = false;
                    else
                        normalWaitingTotal += counts[2];
                } catch (Exception e) {
                    ServiceLogger.logError(e, 2);
                }
            }
        }
        if (!monitored && ServiceLogger.isLoggable(6, 6))
            ServiceLogger.logDump(6600240, 6);
    }
    
    /**
     * Registers the MBeans again on every call, replacing any registration from an earlier
     * Tracker.
     */
    public void init(ThreadQueueController  threadQueueController, Queue members,
            boolean host, ClusterService clusterService) {
        this.threadQueueController = threadQueueController;
        this.members = members;
        this.host = host;
        this.clusterService = clusterService;
        registerToMBeanServer();
    }

    /**
     * Stops the dump loop and drops the singleton, so the next getInstance builds a fresh Tracker
     * and thread. The old loop ends once it sees it is no longer the instance.
     */
    public void release() {
        // Sets running to false and clears instance. The sleeping thread also checks that instance
        // is still this object. So even if getInstance sets running back to true before the old
        // thread wakes, the old loop still ends.
        setDump(false);
        taskStatus.release();
        taskStatus = null;
        instance = null;
        
        threadQueueController = null;
        members = null;
        clusterService = null;
    }


    /**
	 * Activate the Tracker for running
	 */	
    public void run() {
        while (running && instance == this) {
            dump();
            try {
                // An interrupt only logs and the loop goes on; only running or instance ends it.
                Thread.sleep(dumpInterval);
            } catch (InterruptedException e) {
                ServiceLogger.logError(e, 3);
            }
        }
    }
    
    public TaskStatus getTaskStatus() {
        return taskStatus;
    }
    
    /**
     * Registers this tracker and its task status in the platform MBean server, in place of those of
     * an earlier tracker.
     */
    public void registerToMBeanServer() {
        // registerMBean fails on a name already in use, so each name is unregistered first. Any
        // exception is logged, which can leave the tracker registered without the task status.
        try {
            javax.management.MBeanServer mbs = java.lang.management.ManagementFactory.getPlatformMBeanServer();
            javax.management.ObjectName tracker = new javax.management.ObjectName("jet.server.jrc.track:type=Tracker");
            javax.management.ObjectName status = new javax.management.ObjectName("jet.server.jrc.track:type=TaskStatus");
            if (mbs.isRegistered(tracker))
                mbs.unregisterMBean(tracker);
            mbs.registerMBean(this, tracker);
            if (mbs.isRegistered(status))
                mbs.unregisterMBean(status);
            // After release, taskStatus is null, so only the tracker name gets registered.
            if (taskStatus != null)
                mbs.registerMBean(taskStatus, status);
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }
    
    /**
     * The class lock makes sure only one Tracker and one DumpThread are created at a time. Setting
     * running to true here reverses an earlier setDump(false). The daemon thread does not keep the
     * JVM alive.
     */
    public static synchronized Tracker getInstance() {
        if(instance == null) {
            instance = new Tracker();
            running = true;
            
            Thread thread = new Thread(instance, "DumpThread");
            thread.setDaemon(true);
            thread.start();
        }
        return instance;
    }
    
    public static synchronized long getSequenceId() {
        return ++sequenceId;
    }
    
    /**
     * These static helpers pass the message straight to ServiceLogger.logDump.
     */
    public static void dump(String message) {
        ServiceLogger.logDump(message);
    }
    
    public static void dump(String message, int level) {
        ServiceLogger.logDump(message, level);        
    }
    
    public static void dump(int messageId, Object[] params, int level) {
        ServiceLogger.logDump(messageId, params, level);        
    }
}
