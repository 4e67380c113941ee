/*
 * Tracks running and waiting reports per organization and forwards queueing to an optional
 * ThreadQueueController. queueUp registers elements as waiting and moves those the controller
 * accepts to active. notifyRelease later decrements either the active or the waiting count,
 * depending on the element's status. canRunReportInOrg and isRunningQueue read these counters and
 * the controller's totals to decide whether more work may start. When no controller is given,
 * elements are enqueued and dequeued directly and every one counts as active.
 */
package jet.server.jrc;

import java.util.HashMap;

import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.util.ThreadQueueController;
import jet.server.util.ThreadQueueElement;

public class ConcurrentReportManager {
	
	/**
	 * Server-wide ceiling compared with the controller's active-plus-waiting total in
	 * isRunningQueue.
	 */
	private int maxActiveReports;
	private ConfigService configService;
	private ThreadQueueController queueController;
	/**
	 * Maps organization name to its OrganizationReportInfo; entries are created lazily in queueUp
	 * and never removed here.
	 */
	private HashMap orgReportInfos;

	public ConcurrentReportManager(int maxActive, ThreadQueueController queueController ,ConfigService config){
		maxActiveReports = maxActive;
		this.queueController = queueController;
		this.configService = config;
		orgReportInfos = new HashMap();
	}
	
	public boolean hasQueueController(){
		return queueController != null;
	}
	
	public int getCurrentReportsByOrg(String org){
		OrganizationReportInfo info = (OrganizationReportInfo)orgReportInfos.get(org);
		if(info != null)
			return info.getCurrentRunningReports();
		else
			return 0;
	}
	
	/**
	 * A configured maximum of zero or less means no limit. Otherwise waiting reports also count
	 * toward it: with a max of 5, 3 active and 2 waiting give 5 >= 5, so the answer is false.
	 */
	public boolean canRunReportInOrg(String org){
		int maxum = configService.getOrgConfiguration(org).getMaxConcurrentReports();
		if(maxum > 0){
			if(getCurrentReportsByOrg(org) >= maxum){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns false without a controller. It also returns false when the total reaches the
	 * ceiling, unless ServerEnv reports a special user. For example, with a max of 10 and 10
	 * queued, a normal user gets false.
	 */
	public boolean isRunningQueue(){
		if(queueController == null)
			return false;
		if(queueController.getActiveAndWaitReportsCount() >= maxActiveReports && !ServerEnv.isSpecialUser())
			return false;
		return true;
	}
	
	public boolean isTaskQueueFull(int type){
		if(queueController == null)
			return false;
		if(queueController.isTaskQueueFull(type))
			return true;
		
		return false;
	}
	
	/**
	 * Calls the controller directly, so callers need hasQueueController() to be true first.
	 */
	public boolean isFullActive(){
		return queueController.isFullActive();
	}
	
	public int getActiveAndWaitReportsCount(){
		return queueController.getActiveAndWaitReportsCount();
	}
	
	/**
	 * Returns -1 rather than 0 when there is no controller, which lets callers tell "no queue"
	 * apart from "empty queue".
	 */
	public int getActiveReportsCount(){
		return queueController == null ? -1 : queueController.getActiveReportsCount();
	}
	
	public int getWaitReportsCount(){
		return queueController == null ? -1 : queueController.getWaitReportsCount();
	}
		
	public int getActiveReportsByOrg(String org){ 
		OrganizationReportInfo info = (OrganizationReportInfo)orgReportInfos.get(org);
		if(info != null)
			return info.active;
		else
			return 0;
	}
	
	/**
	 * The array must be non-empty, and its first element's organization is charged for the whole
	 * batch. Returns how many elements became active.
	 */
	public int queueUp(ThreadQueueElement[] elements){
		String organizationName = elements[0].getOrganizationName();
		OrganizationReportInfo info = null;
		// Get-or-create runs under the map lock so two concurrent first calls for one organization
		// share one info object.
		synchronized(orgReportInfos){
			info = (OrganizationReportInfo)orgReportInfos.get(organizationName);
			if(info == null){
				info = new OrganizationReportInfo(organizationName);
				orgReportInfos.put(organizationName, info);
			}
		}
		// Counts all elements as waiting first; increaseActive then moves the accepted ones
		// across. For 4 elements with the controller accepting 1, waiting ends at 3 and active at
		// 1.
		info.startWaiting(elements.length);
		int ff = 0;
		if(queueController != null){
			ff = queueController.queueUp( elements );
		}
		else {
			ff = elements.length;
			for(int i = 0; i < ff; i++){
				elements[i].enqueue();
			}
		}
		info.increaseActive(ff);
		return ff;
	}
	
	/**
	 * Same flow as the batch version for one element; it is counted as active only if the
	 * controller accepts it.
	 */
	public boolean queueUp(ThreadQueueElement element){
		String organizationName = element.getOrganizationName();
		OrganizationReportInfo info = null;
		synchronized(orgReportInfos){
			info = (OrganizationReportInfo)orgReportInfos.get(organizationName);
			if(info == null){
				info = new OrganizationReportInfo(organizationName);
				orgReportInfos.put(organizationName, info);
			}
		}
		info.startWaiting(1);
		boolean b = true;
		if(queueController != null){
			b = queueController.queueUp( element );
		}
		else {
			element.enqueue();
		}
		if(b)
			info.increaseActive(1);
		
		return b;
	}
	
	/**
	 * Expects the element's organization to have been registered by an earlier queueUp. Returns
	 * true when an active element was released.
	 */
	public boolean notifyRelease(ThreadQueueElement element){
		boolean b = false;
		String organizationName = element.getOrganizationName();
		OrganizationReportInfo info = null;
		synchronized(orgReportInfos){
			info = (OrganizationReportInfo)orgReportInfos.get(organizationName);
		}
		// status 3 marks an active element; other statuses count as waiting
		if(queueController != null){
			int status = element.getStatus();
			// With a controller, statuses other than 1, 2 and 3 are not passed on to it, but they
			// still reduce the waiting count below.
			if(status == 3 || status == 1 || status == 2){
				if(status == 3)
					b = true;
				queueController.notifyRelease( element );
			}
		}
		else {
			if(element.getStatus() == 3)
				b = true;
			element.dequeue();
		}
		if(b){
			info.decreaseActive();
			
		}
		else{
			info.decreaseWaiting();
		}
		return b;
	}

	public void quit(){
		if(queueController != null)
			queueController.quit();
	}
	
	/**
	 * Per-organization counters; the mutators are synchronized on the info object because several
	 * queueing threads may update one organization.
	 */
	private class OrganizationReportInfo{
		int active;
		int waiting;
		String orgName;
		
		public OrganizationReportInfo(String orgName){
			this.orgName = orgName;
			active = 0;
			waiting = 0;
		}
		
		/**
		 * Moves i elements from waiting to active in one step, keeping active plus waiting
		 * unchanged.
		 */
		synchronized void increaseActive(int i){
			waiting -= i;
			active += i;
		}
		
		synchronized void startWaiting(int i){
			waiting += i;
		}
		
		synchronized void decreaseActive(){
			active--;
		}
		
		synchronized void decreaseWaiting(){
			waiting--;
		}
		
		/**
		 * Both counts add up here, so queued-but-not-started reports still use up an
		 * organization's concurrency quota.
		 */
		int getCurrentRunningReports(){
			return (active + waiting);
		}
	}
}
