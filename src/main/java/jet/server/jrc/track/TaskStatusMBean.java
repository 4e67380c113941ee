/*
 * Read-only management view of TaskStatus's six counters: running, waiting and queuing, each split
 * into on-demand and schedule.
 */
package jet.server.jrc.track;

public interface TaskStatusMBean {
	
	public int getRunningOnDemandReports();

	public int getRunningScheduleReports();

	public int getWaitingOnDemandReports();
	
	public int getWaitingScheduleReports();
	
	public int getQueuingOnDemandReports();
	
	public int getQueuingScheduleReports();

}
