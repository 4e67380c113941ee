package jet.server.profiling.jreport.performance.monitor;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import jet.server.api.http.HttpUtil;
import jet.server.event.EventHandler;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.event.TopicEvent;
import jet.server.event.subscriber.SubscribeService;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;

public class TaskEventHandler implements EventHandler {
	// submitted tasks that have not started yet, keyed by task id or uid
	private Map waitingTasks = new ConcurrentHashMap(); 
	
	// started tasks that have not finished yet
	private Map runningTasks = new ConcurrentHashMap(); 
	
	// successfully finished tasks
	private Map finishedTasks = new ConcurrentHashMap(); 
	
	// failed tasks, moved here from any of the other maps
	private Map failedTasks = new ConcurrentHashMap(); 

	/**
	 * Maps an original task id to the last uid suffix number given to it.
	 */
	private Map uidCounters = new Hashtable(); 

	/**
	 * Maps a user name to its finished-task count.
	 */
	private Map userSubmitCounts = new Hashtable(); 
	
	// store which report has been run in historical
	private Map reportStatistics = new ConcurrentHashMap();
	
	// whether finished tasks are added to the time statistics
	private boolean statisticsEnabled = true;
	
	/**
	 * Sum in the event's time units. Divided by statisticCount for the average.
	 */
	private int totalProcessTime = 0;
	
	private int totalWaitTime = 0;
	
	// number of finished tasks counted in the time statistics
	private int statisticCount = 0; 
	
	private long timeOffset = 0;

	public TaskEventHandler() {
		// This subscribes to the "TaskManager" topic. If activation fails, it is only logged, and
		// reset still runs so the maps and statistics are initialised.
		Subscriber subscriber = SubscribeService.newInstance().createSubscriber(this);
		Selector selector = new SelectorImpl("TaskManager" , 8);
		selector.enableAll();
		subscriber.addSelector( selector);
		try
		{
			subscriber.activate();
			subscriber.update();
			ServiceLogger.logEvent("TaskEventHandler:: Subscriber for TaskManager topic is activated" , 6);
		}
		catch(Exception exp)
		{
			ServiceLogger.logEvent("TaskEventHandler:: Subscriber for TaskManager topic is not activated" , 6);
		}
		
		reset();
	}

	@Override
	public void process(TopicEvent topicEvent) {
		String topic = topicEvent.getTopic();
		ServiceLogger.print("TaskEventHandler:: TaskEventHandler, process " +topicEvent);
		// A null topic is logged as a bad event. Any other topic than "TaskManager" is logged and
		// ignored.
		if( topic != null){
			int type = topicEvent.getType();
			if( topic.equals("TaskManager") ){
				handleTaskEvent(type, (Properties)topicEvent.getData());
			}
			else{
				ServiceLogger.logEvent( "TaskEventHandler:: received unknown event " + topicEvent +", topic="+ topic ,6 );
			}
		}
		else{
			ServiceLogger.logEvent( "TaskEventHandler:: received bad event " + topicEvent +", topic="+ topic ,6 );
		}
	}
	
	/**
	 * set initial state of all internal variables
	 */
	private void reset(){
		waitingTasks.clear();
		runningTasks.clear();
		finishedTasks.clear();
		failedTasks.clear();
		userSubmitCounts.clear();
		uidCounters.clear();
		statisticsEnabled = true;
		totalProcessTime = 0;
		totalWaitTime = 0;
		statisticCount = 0;
		
		loadRunningStatistics();
	}
	
	/**
	 * retrieve report execution statistics. The corresponding
	 * information is retrieved from JRRptServer public method.
	 */
	private void loadRunningStatistics(){
		reportStatistics.clear();
		
		try{
			// retrieve all reports statistics
			List stats = ((JRRptServer) HttpUtil.getHttpRptServer()).getTaskManager().getAllTaskStatistics();
			for (int i = 0; i < stats.size(); i++) {
				Properties st = (Properties) stats.get(i);
				JRTaskStatistic aReportStatistic = 
						new JRTaskStatistic(st.getProperty("rptName"), 
											Long.parseLong(st.getProperty("firstSubmitTime")),
											Integer.parseInt(st.getProperty("runTimesNumber")));
				// indicate the last run report
				aReportStatistic.setLastCatalogName(st.getProperty("rptSource"));
				aReportStatistic.setLastSubmittedTime(Long.parseLong(st.getProperty("submitTime")));
				aReportStatistic.setLastTaskID(st.getProperty("taskID"));
				aReportStatistic.setLastUser(st.getProperty("userName"));
				aReportStatistic.setLastPageeNumber( Integer.parseInt(st.getProperty("rptPages")));
	
				reportStatistics.put(aReportStatistic.getReportName(), aReportStatistic);
			}
		}catch(Exception ex){
			ServiceLogger.logError(ex , 3);
		}
	}

	private void handleTaskEvent( int type, Properties st) {
		JRTaskInfo taskEvent = null;

		// type 0: submitted, 1: started, 2: finished, 3: failed
		switch(type){
		case 0:
			// a status of 3 for a task that is not waiting is ignored
			JRTaskInfo aTaskEvent = (JRTaskInfo )waitingTasks.get(st.getProperty("taskID"));
			int state = Integer.parseInt(st.getProperty("taskStatus"));
			if(aTaskEvent==null && state==3){
				return;
			}
			
			// Status 1 or 2 always builds a new entry, even when the task is already waiting. That
			// new entry replaces the old one under the same key and counts another run in
			// recordSubmission. Any other status on a known task only updates its status.
			if(aTaskEvent==null || state == 1 || state == 2){
				taskEvent = new JRTaskInfo(st.getProperty("taskID"), // uniqueID				 
											st.getProperty("rptName"), // rptName			
											Integer.parseInt(st.getProperty("taskType")), // taskType														
											st.getProperty("serverName"), // srvName,				
											Long.parseLong(st.getProperty("submitTime")), // submittedTime
											st.getProperty("rptSource"), // rptSource,		
											st.getProperty("userName")); // userID
				// Only task type 2 gets a uid key. Other types are keyed by the raw taskID, so a
				// repeated id overwrites the earlier entry.
				if( Integer.parseInt(st.getProperty("taskType")) ==  2 ){
					taskEvent.setTaskID(nextTaskId(st.getProperty("taskID")));
				}
				// timeOffset stays 0 in this class, so the event times are stored unchanged. The
				// same offset is added to the submit, start and finish times so their differences
				// stay consistent.
				taskEvent.setSubmittedTime( Long.parseLong(st.getProperty("submitTime")) + timeOffset );
				recordSubmission( taskEvent);
			}else{
				// means the event has recorded before.
				taskEvent = aTaskEvent;
			}
			
			taskEvent.setTaskStatus(Integer.parseInt(st.getProperty("taskStatus")));
			break;
			
		case 1:
			String startedTaskID = st.getProperty("taskID");
			int startedTaskStatus = Integer.parseInt(st.getProperty("taskStatus"));
			// Only statuses 4 and 5 move a task from waiting to running. An unknown id is ignored
			// without a log entry.
			if (startedTaskStatus == 5
					|| startedTaskStatus == 4) {
				// the task has started: move it from waiting to running
				aTaskEvent = (JRTaskInfo) waitingTasks.get(startedTaskID);
				if (aTaskEvent == null) {
					aTaskEvent = findByUid(waitingTasks, startedTaskID);
				}
				if (aTaskEvent != null) {
					aTaskEvent.setRunHost(st.getProperty("runHost"));
					try {
						aTaskEvent.setRunPort(Integer.parseInt(st.getProperty("runPort")));
					} catch (NumberFormatException e) {
						// A missing or non-numeric port is stored as -1 instead of aborting the
						// event.
						aTaskEvent.setRunPort(-1);
					}
					aTaskEvent.setStartedTime(Long.parseLong(st.getProperty("startTime")) + timeOffset);
					aTaskEvent.setTaskStatus(startedTaskStatus);
					markRunning(aTaskEvent);
				}
			} else {
				// other statuses only update a running task
				aTaskEvent = (JRTaskInfo) runningTasks.get(startedTaskID);
				if (aTaskEvent == null) {
					aTaskEvent = findByUid(runningTasks, startedTaskID);
				}
				if (aTaskEvent != null) {
					aTaskEvent.setTaskStatus(startedTaskStatus);
				}
			}
			break;
		case 2:
			String finishedTaskID = st.getProperty("taskID");
			aTaskEvent = (JRTaskInfo)runningTasks.get(finishedTaskID);
			if (aTaskEvent == null) {
				// not found directly, try it as a uid key
				aTaskEvent = findByUid(runningTasks, finishedTaskID);
			}

			if (aTaskEvent != null) {
				aTaskEvent.setRunHost(st.getProperty("runHost"));
				try {
					aTaskEvent.setRunPort(Integer.parseInt(st.getProperty("runPort")));
				} catch (NumberFormatException e) {
					aTaskEvent.setRunPort(-1);
				}
				aTaskEvent.setFinishedTime(Long.parseLong(st.getProperty("finishTime")) + timeOffset);
				int pages = 0;
				try {
					pages = Integer.parseInt(st.getProperty("rptPages"));
				} catch (NumberFormatException e) {
					pages = -1;
				}

				// Negative page counts, including the -1 set for unparsable values, are logged and
				// then stored as 0.
				if (pages < 0) {
					ServiceLogger.logEvent("TaskEventHandler:: received a finished task with '"+ pages+"' pages" , 6);
					pages = 0;
				}

				aTaskEvent.setReportPages(pages);
				aTaskEvent.setResultFileName(st.getProperty("rstFileName"));
				aTaskEvent.setReason(st.getProperty("reason"));
				aTaskEvent.setEngineInfo(st.getProperty("engineInfo"));
				aTaskEvent.setTaskStatus(Integer.parseInt(st.getProperty("taskStatus")));
				markFinished(aTaskEvent);
			}
			break;

		case 3:
			String failedTaskID = st.getProperty("taskID");
			// Search order: direct keys in finished, running and waiting, then uid keys in
			// waiting, running and finished. A failure can therefore be matched in any stage. An
			// id found nowhere is dropped silently.
			aTaskEvent = (JRTaskInfo) finishedTasks.get(failedTaskID);
			if (aTaskEvent == null) {
				// not in this map, try other places
				aTaskEvent = (JRTaskInfo) runningTasks.get(failedTaskID);
				if (aTaskEvent == null) {
					aTaskEvent = (JRTaskInfo) waitingTasks.get(failedTaskID);
					if (aTaskEvent == null) {
						// not found directly, try it as a uid key
						aTaskEvent = findByUid(waitingTasks, failedTaskID);
						if (aTaskEvent == null) {
							aTaskEvent = findByUid(runningTasks, failedTaskID);
							if (aTaskEvent == null) {
								aTaskEvent = findByUid( finishedTasks, failedTaskID);
							}
						}
					}
				}
			}

			if (aTaskEvent != null) {
				aTaskEvent.setFailedInfo(st.getProperty("failedInfo"));
				aTaskEvent.setTaskStatus(Integer.parseInt(st.getProperty("taskStatus")));
				aTaskEvent.setFailedToRun();
				markFailed(aTaskEvent);
			}
			break;

		default:
			ServiceLogger.logEvent("TaskEventHandler:: received a unknown task event." +
					" It doesn''t support this task type: "+ type, 
					6);

			break;
		}
	}

	private void recordSubmission( JRTaskInfo taskEvent){
		waitingTasks.put(taskEvent.getTaskID(), taskEvent);
		JRTaskStatistic aReportStatistic = null;
		// The lookup and insert run as one step under the map's lock, so concurrent submissions of
		// the same report share a single statistic object.
		synchronized (reportStatistics) {
			aReportStatistic = (JRTaskStatistic) reportStatistics.get(taskEvent.getReportName());
			if (aReportStatistic == null) {
				aReportStatistic = new JRTaskStatistic(taskEvent.getReportName(), taskEvent.getSubmittedTime(),0);
				reportStatistics.put(aReportStatistic
						.getReportName(), aReportStatistic);
			}
		}
		aReportStatistic.setLastUser(taskEvent.getUserName());
		aReportStatistic.setLastSubmittedTime( taskEvent.getSubmittedTime());
		aReportStatistic.setLastCatalogName(taskEvent.getReportSource());
		aReportStatistic.setLastTaskID(taskEvent.getTaskID());
		// increase running times by one
		aReportStatistic.runOnce();
	}
	
	private void markRunning(JRTaskInfo taskEvent) {
		waitingTasks.remove(taskEvent.getTaskID());
		runningTasks.put(taskEvent.getTaskID(), taskEvent);
	}
	
	private void markFinished(JRTaskInfo taskEvent) {
		runningTasks.remove(taskEvent.getTaskID());
		finishedTasks.put(taskEvent.getTaskID(), taskEvent);
		if (statisticsEnabled) {
			// compute the process time
			totalProcessTime = (int)(totalProcessTime + (taskEvent.getFinishedTime() - taskEvent.getStartedTime()));
			// compute the wait time
			totalWaitTime = (int)(totalWaitTime + (taskEvent.getStartedTime() - taskEvent.getSubmittedTime()));
			statisticCount++;
		}

		// increase user count by one, every reports is run by a user
		String userId = taskEvent.getUserName();
		int count = 0;
		if( userSubmitCounts.get(userId) != null )
			count = ((Integer)userSubmitCounts.get(userId)).intValue() ;
		userSubmitCounts.put( userId, ++count);
		// This expects an entry for the report, made either by recordSubmission or by
		// loadRunningStatistics.
		JRTaskStatistic aReportStatistic = (JRTaskStatistic) reportStatistics.get(taskEvent.getReportName());
		aReportStatistic.setLastPageeNumber(taskEvent.getReportPages());
	}
	
	private void markFailed(JRTaskInfo taskEvent) {
		waitingTasks.remove(taskEvent.getTaskID());
		runningTasks.remove(taskEvent.getTaskID());
		finishedTasks.remove(taskEvent.getTaskID());
		failedTasks.put(taskEvent.getTaskID(), taskEvent);
		JRTaskStatistic aReportStatistic = (JRTaskStatistic) reportStatistics.get(taskEvent.getReportName());
		aReportStatistic.setLastPageeNumber(taskEvent.getReportPages());
	}

	/**
	 * as the taskid of a scheduled report may be repeated,
	 * when it is in more than one queue, the method will 
	 * generate a distinct uid string by 
	 * adding an uid attribute onto the taskid.
	 * @param taskid original task id.
	 * @return a distinct uid of this task id. This uid may be 
	 * the original one if it is not in the queue yet.
	 */
	private String nextTaskId(String taskid){
		// Worked example: waiting holds "R1" and "R1_uid_1", running holds only "R1". The counts
		// are 2 and 1, so count is 2, and with no counter stored the result is "R1_uid_2" and 2 is
		// stored for "R1". If a counter is already stored, the value after it replaces the computed
		// count, and that value is written back.
		String result = null;
		int count = 0;

		// find if it is at any waiting queue.
		count = countUidPrefix(waitingTasks, taskid);

		// if it is also in the running queue now.
		int tempCount = countUidPrefix(runningTasks, taskid);
		if (count < tempCount)
			count = tempCount;

		// if it is also in the finished queue now.
		tempCount = countUidPrefix(finishedTasks, taskid)  ;
		if (count < tempCount)
			count = tempCount;

		// A count of 0 means the exact taskid is in none of the three maps, because countUidPrefix
		// counts nothing then. The plain id is reused and its counter is dropped, so findByUid
		// stops probing suffixes for it.
		if (count == 0  ) {
			result = taskid;
			// this task is not in any queue, so
			// clear the current uid for next task
			if (uidCounters.get(taskid)  != null)
				uidCounters.remove(taskid) ;					
		} else {
			if (uidCounters.get(taskid) != null)
				count = ((Integer) uidCounters.get(taskid)).intValue() + 1;
			result = taskid + "_uid_" + count;
			uidCounters.put( taskid, Integer.valueOf(count));
		}
		return result;
	}

	/**
	 *  find the task event by the uid attribute of the id
	 *  @param aMap the map be searched in.
	 *  @param taskid the original id.
	 *  @return the event with the taskid uid key if any.
	 */
	private JRTaskInfo findByUid( Map aMap, String taskid){

		// Probes the suffixes "_uid_1" up to "_uid_<counter>" in order and returns the lowest
		// match. With no counter stored for taskid, nothing is probed and null is returned.
		if (uidCounters.containsKey(taskid)) {
			int i = ((Integer) uidCounters.get(taskid)).intValue();
			for (int j = 1; j <= i; j++) {
				JRTaskInfo taskEvent = (JRTaskInfo) aMap.get(taskid + "_uid_" + j);
				if (taskEvent != null) {
					return taskEvent;
				}
			}
		}
		return null;
	}

	/**
	 *  count the amount of the event with the task id as the uid key.
	 *  @param aMap the map be searched in.
	 *  @param taskid the original task id.
	 *  @return amount of the task event which has the same original task id.
	 */
	private int countUidPrefix( Map aMap, String taskid){
		// Every key that begins with taskid is counted, the exact taskid included, but only when
		// the exact taskid itself is a key. Example: keys "R1", "R1_uid_1" and "X" give 2 for
		// "R1". Keys "R1_uid_1" alone give 0.
		int result = 0;

		// keys are only counted when the original id itself is present
		if (aMap.containsKey(taskid)) {
			Iterator keys = aMap.keySet().iterator();

			while (keys.hasNext()) {
				String mapKey = (String) keys.next();
				if (mapKey.startsWith(taskid)) {
					result ++;
				}
			}
		}

		return result;
	}

	// return the amount of reports who waits in the queue
	public int getWaitingRptNums() {
		return waitingTasks.size();
	}

	// return the amount of reports which are running
	public int getRunningRptNums() {
		return runningTasks.size();
	}

	// return the amount of reports who have been successful finished
	public int getFinishedRptNums() {
		return finishedTasks.size();
	}

	// return all the pages from the finished reports
	public int getFinishedRptPages() {
		int finishedPages = 0;
		Iterator tasks = finishedTasks.values().iterator();
		while (tasks.hasNext()) {
			JRTaskInfo taskEvent = (JRTaskInfo) tasks.next();
			finishedPages += taskEvent.getTotalPages();
		}
		return finishedPages;
	}

	// return the average process time of a finished report
	public int getAvgProcessTimeByRpt() {
		// Integer division that truncates, e.g. 1001 / 2 gives 500. Returns 0 when nothing has
		// been counted.
		if (statisticCount != 0 )
			return totalProcessTime / statisticCount;
		return 0;
	}

	// return the average waiting time of a finished report
	public int getAvgWaitTimeByRpt() {
		if (statisticCount != 0 )
			return totalWaitTime / statisticCount;
		return 0;
	}

	// return the average report amount one user submitted
	public int getAvgSubmitRptNumsByUser() {
		int reportNums = 0;
		int userNums = 0;
		Iterator users = userSubmitCounts.keySet().iterator();
		while (users.hasNext()) {
			String userId = (String) users.next();
			reportNums += ((Integer) userSubmitCounts.get(userId)).intValue();
			userNums++;
		}
		// Integer division over users with at least one finished task. Returns 0 when there are
		// none.
		if (userNums != 0)
			return reportNums / userNums;
		return 0;
	}

}
