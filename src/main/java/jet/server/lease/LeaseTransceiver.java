package jet.server.lease;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.server.api.cluster.ClusterException;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.Response;
import jet.server.cluster.core.Topic;
import jet.server.cluster.core.Transceiver;
import jet.server.log.ServiceLogger;

/**
 * Cluster bridge for leases: answers lease queries from other nodes and hands local expired leases
 * to one of them.
 */
public class LeaseTransceiver extends Transceiver {

	public static final int TYPE_ACTIVATE_LEASE = 0;
	public static final int TYPE_GET_LEASE_INFO = 1;
	public static final int TYPE_SEND_LEASE_INFO = 2;
	
	protected int maxActivatingLeasesCount = 5;

	/**
	 * Overwritten in the constructor with the thread's value in seconds, so the default here is
	 * never used.
	 */
	protected long validTime = 10*60*1000; // ten minutes
	
	private JRLeaseThread leaseThread;

	/**
	 * constructor.
	 */
	public LeaseTransceiver(JRLeaseThread leaseThread) {
		super(Topic.LEASE);
		this.leaseThread = leaseThread;
		
		// Cast requires the thread to be a JRLeaseBasicThread; another JRLeaseThread
		// implementation throws here.
		validTime = ((JRLeaseBasicThread)leaseThread).validTime;
		maxActivatingLeasesCount = ((JRLeaseBasicThread)leaseThread).maxActivatingLeasesCount;
		
	}

	/**
	 * handle request depend lease type.
	 */
	public Serializable handleRequest(JRMessage msg) {

		JRLeaseMessage request = (JRLeaseMessage) msg.getObject();
		String leaseTypeStr = (String) request.getProperties().get(
				JRLeaseMessageImpl.PRO_LEASE_TYPE);
		int leaseType = 0;
		try {
			// A missing or bad type is logged and treated as 0, which matches no lease type.
			leaseType = Integer.valueOf(leaseTypeStr).intValue();
		} catch (NumberFormatException nfe) {
			ServiceLogger.logError(nfe);
		}
		JRLeaseMessage reply = new JRLeaseMessageImpl();
		Map attrs = reply.getProperties();
		switch (msg.getFlag()) {
		case TYPE_ACTIVATE_LEASE:
			// Only the scheduler type is taken over, yet success is reported for any type.
			if (leaseType == JRLeaseImpl.LEASE_FOR_SCHEDULER) {
				JRLeaseImpl lease = JRLeaseImpl
						.generateSchedulerLease(validTime);

				// add the lease
				leaseThread.addLease(lease, false);
				
				// add the lease's actions, and registered action in lease
				for (Iterator iterator = request.getProperties().keySet()
				.iterator(); iterator.hasNext();) {
					Object attrKey = iterator.next();
					// Each action ID sent by the former holder is looked up locally; IDs never
					// registered on this node are skipped.
					if((attrKey!=null) && ((String)attrKey).startsWith(JRLeaseMessageImpl.PRO_PREX_ACTION_ID)){
						String actionId = (String)request.getProperties().get(attrKey);
						leaseThread.registerAction(lease.getType(), actionId);
					}
				}
			}
			attrs.put(JRLeaseMessageImpl.PRO_LEASE_TYPE, leaseTypeStr);
			attrs.put(JRLeaseMessageImpl.PRO_ACTIVATED_SUCCESSFUL, String
					.valueOf(true));
			return reply;
		case TYPE_GET_LEASE_INFO:
			// if server has activating lease, return true
			boolean isActivated = leaseThread.hasActivatingLease(leaseType);
			attrs.put(JRLeaseMessageImpl.PRO_LEASE_TYPE, leaseTypeStr);
			attrs.put(JRLeaseMessageImpl.PRO_IS_ACTIVATED, String
					.valueOf(isActivated));
			return reply;
		}

		return null;
	}

	/**
	 * transfer specified lease to a lease administer. if the lease can not be
	 * transferred, the waiting lease is refreshed locally; once a remote node
	 * has taken it over, the waiting lease is stopped.
	 */
	public void transferLease(int leaseType, List leaseActions) {
		// if the lease has no JRs, just stop the lease thread
		if (leaseActions == null || leaseActions.size() == 0) {
			leaseThread.stopWaitingLease(leaseType);
			return;
		}
		
		// request for lease information
		JRLeaseMessage leaseMessage = new JRLeaseMessageImpl();
		Map attrs = leaseMessage.getProperties();
		// Always queries the scheduler type, whatever leaseType is being transferred.
		attrs.put(JRLeaseMessageImpl.PRO_LEASE_TYPE, String.valueOf(JRLeaseImpl.LEASE_FOR_SCHEDULER));

		// <node, isActivated>
		List responses = null;
		try {
			responses = super.castRequest(new JRMessage(TYPE_GET_LEASE_INFO,
					leaseMessage), 5000L);
		} catch (ClusterException ce) {
			ServiceLogger.logError(ce);
		}

		List activatedResponses = new ArrayList();
		List canActive = new ArrayList(); 
		if (responses != null) {
			for (Iterator iter = responses.iterator(); iter.hasNext();) {
				Response response = (Response) iter.next();
				if(response==null) {
					continue;
				}
				
				JRLeaseMessage remoteLease = (JRLeaseMessage)response.getValue();
				if(remoteLease==null) {
					continue;
				}
				// Every reply must carry the activated flag, or the comparison throws.
				if(((String)remoteLease.getProperties().get(JRLeaseMessageImpl.PRO_IS_ACTIVATED)).equalsIgnoreCase("true")) {
					activatedResponses.add(response);
				}else {
					canActive.add(response);
				}
			}
		} else {
			/* can not get response from remote, just wait */
			leaseThread.refreshWaitingLease(leaseType);
			return;
		}
		
		// if responses.size()==0, either no active leases or no remote node
		int activatedCount = activatedResponses.size();
		// Enough nodes already hold the lease, so this node drops it and pauses its actions.
		if(activatedCount>=maxActivatingLeasesCount) {
			// jrs have been started on remote machine, local machine
			// needn't stay online
			leaseThread.stopWaitingLease(leaseType);
			return;
		}else if(canActive.size()==0){ // have to wait that refresh leaseThread
			// refresh lease thread on local machine
			leaseThread.refreshWaitingLease(leaseType);
			return;
		}
					
		boolean isSuccess = false;
		int remoteIndex =0;
		// register JRs to remote
		for (Iterator iter = leaseActions.iterator(); iter.hasNext();) {
			JRLeaseAction leaseAction = (JRLeaseAction) iter.next();
			attrs.put(JRLeaseMessageImpl.PRO_PREX_ACTION_ID+leaseAction.getActionID(),
					leaseAction.getActionID());
		}
		int times = 0;
		int maxTimes = 2;
		// Up to three attempts, each on the next candidate node, starting with the first.
		while(times<=maxTimes && remoteIndex<canActive.size()) {
			JRLeaseMessage remoteReply = null;
			times++;
			try {
				// Attempts stop once every candidate node has been tried.
				remoteReply = (JRLeaseMessage) super.sendRequest(((Response)canActive.get(remoteIndex)).getMember(), new JRMessage(
						TYPE_ACTIVATE_LEASE, leaseMessage), 3000L);
			} catch (ClusterException ce) {
				ServiceLogger.logError(ce);
				// try the next remote node
				remoteIndex++;
				continue;
			}

			if (remoteReply == null) {
				remoteIndex++;
				continue;
			}
			
			String activateStatus = (String)remoteReply.getProperties().get(JRLeaseMessageImpl.PRO_ACTIVATED_SUCCESSFUL);
			if(activateStatus !=null && activateStatus.equalsIgnoreCase("true")) {
				isSuccess = true;
				break;
			}
			
			remoteIndex++;
		}
		
		// After all attempts fail, the waiting lease is refreshed locally.
		if(isSuccess) {
			// jrs have been started on remote machine, local machine
			// need not stay online
			leaseThread.stopWaitingLease(leaseType);
		} else {
			leaseThread.refreshWaitingLease(leaseType);
		}
		
	}

	/**
	 * get nodes that have started JRs which are registered for specified lease
	 * type.
	 * 
	 * <li>request remote lease thread info every time, j2ee application would
	 * not create a new lease thread or shutdown it. because, every lease thread
	 * has its own identify which are unique in the group.
	 */
	public List getActivatingLeasesResponses(int leaseType) {
		JRLeaseMessage leaseMessage = new JRLeaseMessageImpl();
		Map attrs = leaseMessage.getProperties();
		attrs.put(JRLeaseMessageImpl.PRO_LEASE_TYPE, String.valueOf(leaseType));

		List responses = null;
		try {
			responses = super.castRequest(new JRMessage(TYPE_GET_LEASE_INFO,
					leaseMessage), 5000L);
		} catch (ClusterException ce) {
			ServiceLogger.logError(ce);
		}
		List activatedResponses = new ArrayList();
		if (responses != null) {
			for (Iterator iter = responses.iterator(); iter.hasNext();) {
				Response response = (Response) iter.next();
				
				if(response==null || response.getValue()==null) {
					continue;
				}
				
				// Counts only nodes that report an unexpired lease of this type; an empty result
				// means none or no reachable node.
				if(((String)((JRLeaseMessage)response.getValue()).getProperties().get(JRLeaseMessageImpl.PRO_IS_ACTIVATED)).equalsIgnoreCase("true")) {
					activatedResponses.add(response);
				}
			}
		}
		return activatedResponses;
	}
}
