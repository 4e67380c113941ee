/*
 * Counts report tasks by state and by kind. Type 1 is on-demand and types 2–4 are schedule or
 * bursting. Each of three maps, keyed by task id, holds the task's Integer type. A task moves from
 * waitingTasks (counted as waiting) to runningTasks (counted as queuing) to finishedTasks (counted
 * as running), and is dropped when it finishes or fails. The public methods turn a flag or step
 * into one of the synchronized package-level transitions and then log through ServiceLogger. The
 * MBean getters return the six counters.
 */
package jet.server.jrc.track;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jet.server.log.ServiceLogger;

/**
 * Task types: 1 is on-demand; 2, 3 and 4 are schedule and bursting tasks.
 */
public class TaskStatus implements TaskStatusMBean {
	
	/**
	 * Indexed by task type; the empty entry at 0 lets types 1–4 index directly. When logging is
	 * on, a type outside 0–4 makes the lookup throw.
	 */
	static final String[] Task_Type = {"","OnDemand","Schedule","Bursting(main)","Bursting(sub)"};
	
	private int runningOnDemand = 0;
	
	private int runningSchedule = 0;

	private int waitingOnDemand = 0;
	
	private int waitingSchedule = 0;
	
	private int queuingOnDemand = 0;
	
	private int queuingSchedule = 0;
	
	/**
	 * Holds tasks that are counted as running, waiting to be finished or failed.
	 */
	private Map finishedTasks = Collections.synchronizedMap(new HashMap());
	
	private Map waitingTasks = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Holds tasks that are counted as queuing; addRunningTask moves them out.
	 */
	private Map runningTasks = Collections.synchronizedMap(new HashMap());
	
	/* MBean methods */
	public int getRunningOnDemandReports() {
		return runningOnDemand;
	}

	public int getRunningScheduleReports() {
		return runningSchedule;
	}

	public int getWaitingOnDemandReports() {
		return waitingOnDemand;
	}

	public int getWaitingScheduleReports() {
		return waitingSchedule;
	}

	public int getQueuingOnDemandReports() {
		return queuingOnDemand;
	}

	public int getQueuingScheduleReports() {
		return queuingSchedule;
	}

	/**
	 * A type outside 1–4 is still stored in the map, but it changes no counter now or in any later
	 * transition.
	 */
	synchronized void addWaitingTask(int t, String taskId) {
		if(t == 1) {
			waitingOnDemand++;
		} else if(t == 2
			|| t == 3
			|| t == 4) {
			waitingSchedule++;
		}
		waitingTasks.put(taskId, new Integer(t));
	}

	/**
	 * A waiting task may go straight to running without being queued. Example: an on-demand task
	 * moves waitingOnDemand from 1 to 0 and runningOnDemand from 0 to 1. An id found in neither
	 * map is ignored.
	 */
	synchronized void addRunningTask(String taskId){
		if(waitingTasks.containsKey(taskId)) {
			Object obj = waitingTasks.get(taskId);
			int t = ((Integer)obj).intValue();
			if(t == 1) {
				waitingOnDemand--;
				runningOnDemand++;
			} else if(t == 2
				|| t == 3
				|| t == 4) {
				waitingSchedule--;
				runningSchedule++;
			}
			waitingTasks.remove(taskId);
			finishedTasks.put(taskId, obj);
		} else if(runningTasks.containsKey(taskId)) {
			Object obj = runningTasks.get(taskId);
			int t = ((Integer)obj).intValue();
			if(t == 1) {
				queuingOnDemand--;
				runningOnDemand++;
			} else if(t == 2
				|| t == 3
				|| t == 4) {
				queuingSchedule--;
				runningSchedule++;
			}
			runningTasks.remove(taskId);
			finishedTasks.put(taskId, obj);
		}
	}

	/**
	 * Only a waiting task can be queued; an unknown or already-queued id changes nothing.
	 */
	synchronized void addQueuingTask(String taskId) {
		if(waitingTasks.containsKey(taskId)) {
			Object obj = waitingTasks.get(taskId);
			int t = ((Integer)obj).intValue();
			if(t == 1) {
				waitingOnDemand--;
				queuingOnDemand++;
			} else if(t == 2
				|| t == 3
				|| t == 4) {
				waitingSchedule--;
				queuingSchedule++;
			}
			waitingTasks.remove(taskId);
			runningTasks.put(taskId, obj);
		}
	}

	/**
	 * Only a task counted as running is finished. Finishing a waiting or queued id does nothing.
	 */
	synchronized void addFinishedTask(String taskId) {
		if(finishedTasks.containsKey(taskId)) {
			Object obj = finishedTasks.get(taskId);
			int t = ((Integer)obj).intValue();
			if(t == 1) {
				runningOnDemand--;
			} else if(t == 2
				|| t == 3
				|| t == 4) {
				runningSchedule--;
			}
			finishedTasks.remove(taskId);
		}
	}
	
	/**
	 * Unlike finishing, failing works from any state. It lowers the counter of whichever state the
	 * task is in (running, waiting or queuing) and forgets the task.
	 */
	synchronized void addFailedTask(String taskId) {
		if(finishedTasks.containsKey(taskId)) {
			Object obj = finishedTasks.get(taskId);
			int t = ((Integer)obj).intValue();
			if(t == 1) {
				runningOnDemand--;
			} else if(t == 2
				|| t == 3
				|| t == 4) {
				runningSchedule--;
			}
			finishedTasks.remove(taskId);
		} else if(waitingTasks.containsKey(taskId)) {
			Object obj = waitingTasks.get(taskId);
			int t = ((Integer)obj).intValue();
			if(t == 1) {
				waitingOnDemand--;
			} else if(t == 2
				|| t == 3
				|| t == 4) {
				waitingSchedule--;
			}
			waitingTasks.remove(taskId);
		} else if(runningTasks.containsKey(taskId)) {
			Object obj = runningTasks.get(taskId);
			int t = ((Integer)obj).intValue();
			if(t == 1) {
				queuingOnDemand--;
			} else if(t == 2
				|| t == 3
				|| t == 4) {
				queuingSchedule--;
			}
			runningTasks.remove(taskId);			
		}
	}
	
	
	/* Java classes dump methods */
	// flag: 1 submitted, 2 waiting (unlaunched), 3 queued
	public void addWaitingTask(String taskId,String datasource, String file, int type, String room,long timeStamp, String id, String base, int flag){
		if(flag == 1 || flag == 2){
			addWaitingTask(type, taskId);
		} else if(flag == 3){
			addQueuingTask(taskId);
		} 
		if(ServiceLogger.isLoggable(6, 5)){
			if(flag == 1 || flag == 2) {
				ServiceLogger.logDump(5600153, new Object[]{taskId,datasource, file,Task_Type[type],id, flag == 2 ? "UNLAUNCH" : "SUBMIT"} , 5);
			}
			else {
				ServiceLogger.logDump(5600154, new Object[]{taskId, flag == 3 ? "TASK_QUEUE" : "SUBMIT"} , 5);
			}
		}
	}

	// step: 5 init engine, 6 load report, 7 exporting, 8 exit engine
	public void addRunningTask(String taskId,String parentId, String id, String seedFile, 
			long timeStamp, int step) {
		// Only step 5 moves the task to running; steps 6–8 and others are logged only.
		if(step == 5) {
			addRunningTask(taskId);
		} 
		if(ServiceLogger.isLoggable(6, 5)){
			if(step == 5) {
				ServiceLogger.logDump(5600155, new Object[] {taskId, Thread.currentThread().getName(), id, seedFile, "INIT_ENGINE"} , 5);
			}
			else
				ServiceLogger.logDump(5600156, new Object[] {taskId, step==6? "LOAD_REPORT":step==7?"EXPORTING":step==8?"EXIT_ENGINE":"Running"} , 5);
		}
	}
	/**
	 * Logs progress with client and user details, but changes no counters.
	 */
	public void dumpRunningReport(String taskId,String parentId, String id, String seedFile, 
			long timeStamp, int step, String userId,String client) {
		if(ServiceLogger.isLoggable(6, 5)){
			if(step == 5) {
				ServiceLogger.logDump(5600155, new Object[] {taskId, Thread.currentThread().getName(), id, seedFile, "INIT_ENGINE"} , 5);
			}
			else {
				ServiceLogger.logDump(5600162,new Object[] {taskId, client, userId,  step==6? "LOAD_REPORT":step==7?"EXPORTING":step==8?"EXIT_ENGINE":"Running"} , 5);
			}
		}
	}
	public void addFinishedTask(String taskId,String parentId, String id, String seedFile, 
			long timeStamp, int step, String file, String size,String desc) {
		addFinishedTask(taskId);
		if(ServiceLogger.isLoggable(6, 5)){
			ServiceLogger.logDump(5600157, new Object[]{taskId, String.valueOf(step), file} , 5);
		}
	}

	public void addFailedTask(String taskId,String serverName, String reason) {
		addFailedTask(taskId);
		// A task stopped with exactly this reason still leaves the counts, but no failure is
		// logged for it.
		if("The task has been stoped!".equals(reason))
			return;
		if(ServiceLogger.isLoggable(6, 5)){
			ServiceLogger.logDump(5600158, new Object[]{taskId, reason} , 5);
		}
	}
	
	/**
	 * Release the task information map
	 */
	public void release() {
	    // The maps are set to null here, so any later state transition on this object throws
	    // NullPointerException.
	    finishedTasks.clear();
	    finishedTasks = null;
	    waitingTasks.clear();
	    waitingTasks = null;
	    runningTasks.clear();
	    runningTasks = null;	    
	}
}
