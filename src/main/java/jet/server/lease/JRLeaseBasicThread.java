package jet.server.lease;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import jet.cs.CSUtil;

/**
 * Background thread that watches local leases, hands expired ones to other nodes through the
 * transceiver, and recreates leases that have gone missing.
 */
public class JRLeaseBasicThread extends Thread implements JRLeaseThread {

	private boolean stopped = false;
	private boolean suspended = false;

	private Hashtable activeLeases;
	private Hashtable addedTimes;
	private Hashtable leaseActions;
	private Hashtable actionsById;
	private Hashtable waitingLeases;
	private LeaseTransceiver transceiver;
	private Object lock = new Object();
	private Properties config;

	/**
	 * Wait between checks, in milliseconds; unlike the values below, which are in seconds.
	 */
	private long waitInterval = 10*1000L; // 10 seconds
	protected int maxActivatingLeasesCount = 2;
	protected long validTime = 300L; // 5 minutes
	/**
	 * Kept at least as large as validTime by the constructor, so a lease is not recreated before
	 * it could have expired.
	 */
	protected long deadLeaseCheckInterval = 30L;

	public static final String PRO_VALID_TIME = "valid_time";

	public static final String PRO_MAX_LEASE_COUNT = "max_lease_count";

	public static final String PRO_DEAD_LEASE_CHECK_INTERVAL = "dead_lease_check_interval";

	/**
	 * constructor.
	 * 
	 */
	public JRLeaseBasicThread(Properties config) {
		this.config = config;

		maxActivatingLeasesCount = CSUtil.parseInt(config
				.getProperty(PRO_MAX_LEASE_COUNT), maxActivatingLeasesCount);

		validTime = CSUtil.parseLong(config.getProperty(PRO_VALID_TIME),
				validTime);
		
		deadLeaseCheckInterval = CSUtil.parseLong(config
				.getProperty(PRO_DEAD_LEASE_CHECK_INTERVAL),
				deadLeaseCheckInterval);
		// Raises the dead check interval to validTime, e.g. valid_time 300 and interval 30 give an
		// interval of 300.
		if (validTime > deadLeaseCheckInterval) {
			deadLeaseCheckInterval = validTime;
		}
		
		// create a map for active leases
		activeLeases = new Hashtable();
		addedTimes = new Hashtable();
		// create a map for waiting leases
		waitingLeases = new Hashtable();
		// create a map for lease actions
		leaseActions = new Hashtable();
		actionsById = new Hashtable();
		// the transceiver bridges this lease thread and the remote lease threads
		transceiver = new LeaseTransceiver(this);
	}

	public Properties getConfig() {
		return config;
	}

	/**
	 * add lease when start up.
	 */
	public boolean addLease(JRLease lease, boolean limited) {
		int type = lease.getType();
		// if limited, then check the number of activating leases
		// and determine whether have to add new lease or not
		if (limited) {
			// Asks the cluster how many nodes already hold this lease type; this is a remote round
			// trip that can wait up to five seconds.
			int count = transceiver.getActivatingLeasesResponses(type).size();
			if (count < maxActivatingLeasesCount
					&& !activeLeases.containsKey(type)) {
				// Records when this type was added; the run loop uses it to decide when a missing
				// lease counts as dead.
				addedTimes.put(type, System.currentTimeMillis());
				activeLeases.put(type, lease);
				return true;
			}
		} else { // otherwise, add lease directly
			if (!activeLeases.containsKey(type)) {
				addedTimes.put(type, System.currentTimeMillis());
				activeLeases.put(type, lease);
				return true;
			}
		}
		return false;
	}

	/**
	 * register an already known action, looked up by its ID, for the lease of specified type.
	 */
	public boolean registerAction(int type, String actionId) {
		// maybe the action has not been registered
		JRLeaseAction action = (JRLeaseAction)actionsById.get(actionId);
		// Only actions previously registered by object can be found by ID; an unknown ID is
		// rejected without change.
		if(action == null)
			return false;
		
		return registerActionInternal(type, action, true);
	}
	
	/**
	 * register action for the lease of specified type.
	 */
	public boolean registerAction(int type, JRLeaseAction action) {
		
		// add action to map
		String actionID = action.getActionID();
		// The first action seen with an ID wins; later objects with the same ID do not replace it
		// in the lookup map.
		if (actionsById.get(actionID) == null)
			actionsById.put(actionID, action);

		return registerActionInternal(type, action, false);
	}

	/**
	 * register action for the lease of specified type.
	 */
	private boolean registerActionInternal(int type, JRLeaseAction action, boolean needActive) {	
		// no need to register action for a type of lease that does not exist
		JRLease lease = (JRLease) activeLeases.get(type);
		// Actions attach only to a lease currently in the active map; a waiting or absent lease
		// rejects them.
		if (lease == null)
			return false;

		List actions = (List) leaseActions.get(type);
		if (actions != null) {
			// if the action has been registered, no need to add it;
			// activate it again if requested, otherwise return false
			if (actions.contains(action)) {
				// Re-registering by ID (remote takeover) reactivates an existing action;
				// re-registering by object reports false.
				if (needActive) {
					action.activate();
					return true;
				} else
					return false;
			}

			// add action to the list
			actions.add(action);

			// activate the jr
			action.activate();
			
		} else { // create action list
			actions = new LinkedList();
			// add action to the list
			actions.add(action);

			// activate the jr
			action.activate();
			
			// add the action list to the map
			leaseActions.put(type, actions);
		}

		return true;
	}

	/**
	 * unregister an action associated with the lease type.
	 */
	public void unregisterAction(int type, String actionId) {

		// Removal matches IDs case-insensitively, so every action whose ID differs only in case is
		// removed.
		if (leaseActions.size() > 0) {
			List actions = (List) leaseActions.get(type);
			if (actions == null)
				return;
			for (Iterator iter = actions.iterator(); iter.hasNext();) {
				JRLeaseAction action = (JRLeaseAction) iter.next();
				if (action.getActionID().equalsIgnoreCase(actionId)) {
					iter.remove();
				}
			}
		}
	}

	/**
	 * lease thread run method. <br>
	 * <li>if there are no JRs, just wait for a while and try again; <li>if there
	 * are JRs, check every leases repeatedly and activate JRs if leases are
	 * expired.
	 */
	public void run() {
		while (!stopped) {
			try {
				// first of all, synchronize the thread lock
				synchronized (lock) {
					// suspend scheduler
					while (suspended && !stopped) {
						try {
							lock.wait(1000L);
						} catch (InterruptedException ie) {
						}
					}
					if (stopped)
						return;
				}

				// if no JR, just wait for a while and try again
				if (leaseActions.size() <= 0) {
					synchronized (lock) {
						try {
							lock.wait(waitInterval);
						} catch (InterruptedException ie) {
						}
					}
					continue;
				}

				// the lease thread would wait for some time and then try to
				// transfer the leases
				synchronized (lock) {
					try {
						lock.wait(waitInterval);
					} catch (InterruptedException ie) {
					}
				}

				// enumeration the active leases, if lease is expired, add it
				// into a list
				Enumeration keys = activeLeases.keys();
				// Expired leases are first flagged as checked so a later pass does not hand the
				// same lease over twice.
				List handledLeases = new ArrayList();
				while (keys.hasMoreElements()) {
					int type = ((Integer) keys.nextElement()).intValue();
					JRLease lease = (JRLease) activeLeases.get(type);
					if(!lease.isChecked() && lease.isExpired()) {
						lease.setChecked(true);
						handledLeases.add(type);
					}
				}
				// move the lease into waiting map
				moveToWaiting(handledLeases);

				// transfer every expired lease
				for (Iterator iterator = handledLeases.iterator(); iterator
						.hasNext();) {
					int type = ((Integer) iterator.next()).intValue();
					transceiver.transferLease(type, (List) leaseActions
							.get(type));
				}
				
				// check dead leases
				long currentMills = System.currentTimeMillis();
				keys = addedTimes.keys();
				while(keys.hasMoreElements()) {
					int type = ((Integer) keys.nextElement()).intValue();
					Long addedTime = (Long)addedTimes.get(type);
					// addedTime is in milliseconds while deadLeaseCheckInterval is in seconds, so
					// the interval is converted to milliseconds for the comparison.
					if((currentMills - addedTime.longValue())>deadLeaseCheckInterval * 1000L) {
						// Only a type with no active lease is recreated; a type still in the
						// waiting map is also recreated here.
						if(!activeLeases.containsKey(type)) {
							activeDeadLease(type);
						}
					}
				}


			} catch (RuntimeException rte) {
			}
		}
	}

	public boolean hasActivatingLease(int leaseType) {
		JRLease lease = (JRLease) activeLeases.get(leaseType);
		if(lease!=null && !lease.isExpired())
			return true;
		
		return false;
	}
	
	/**
	 * Recreates a lost lease, limited by the cluster count, and reactivates every action
	 * registered for its type.
	 */
	public void activeDeadLease(int type) {
		// only create scheduler lease for now
		if (type == JRLeaseImpl.LEASE_FOR_SCHEDULER) {
			JRLeaseImpl lease = JRLeaseImpl.generateSchedulerLease(validTime);
			if (addLease(lease, true)) {
				// start all scheduler JRs
				List schedulerActions = (List) leaseActions.get(lease.getType());
				if (schedulerActions != null && schedulerActions.size() > 0) {
					for (Iterator leaseIterator = schedulerActions.iterator(); leaseIterator
							.hasNext();) {
						JRLeaseAction jr = (JRLeaseAction) leaseIterator.next();
						if(jr!=null) {
							jr.activate();
						}
					}
				}
			}
		}
	}

	/**
	 * stop waiting leases. this method would be called by lease thread itself.
	 */
	public void stopWaitingLeases() {
		Enumeration enu = waitingLeases.keys();
		List doneLeases = new ArrayList();
		while (enu.hasMoreElements()) {
			int type = ((Integer) enu.nextElement()).intValue();
			JRLease lease = (JRLease) waitingLeases.get(type);
			// A lease is stopped only if still expired, still flagged and not already made active
			// again under the same type.
			if(lease.isChecked() && lease.isExpired() && !activeLeases.containsKey(type)) {
				List actions = (List) leaseActions.get(type);
				if (actions != null && actions.size() > 0) {
					for (Iterator iterator = actions.iterator(); iterator.hasNext();) {
						JRLeaseAction action = (JRLeaseAction) iterator.next();
						if(action!=null) {
							action.pause();
						}
					}
				}
				doneLeases.add(type);
			}
		}
		removeWaiting(doneLeases);
	}

	/**
	 * refresh the expired waiting leases and move them back to the active map.
	 */
	public void refreshWaitingLeases() {
		Enumeration enu = waitingLeases.keys();
		List refreshedLeases = new ArrayList();
		while (enu.hasMoreElements()) {
			int type = ((Integer) enu.nextElement()).intValue();
			JRLease lease = (JRLease) waitingLeases.get(type);
			if(lease.isChecked() && lease.isExpired()) {
				refreshedLeases.add(type);
				// Refresh takes seconds; getValidPeriod returns milliseconds.
				lease.refresh(lease.getValidPeriod() / 1000);
				lease.setChecked(false);
			}
		}
		moveToActive(refreshedLeases);
	}

	/**
	 * smart refresh specified leases by request. this method only would be
	 * called by lease offline threads.
	 */
	public void refreshWaitingLease(int type) {
		JRLease lease = (JRLease) waitingLeases.get(type);
		if(lease!=null) {
			if(lease.isChecked() && lease.isExpired()) {
				lease.refresh(lease.getValidPeriod() / 1000);
				lease.setChecked(false);
			}
			// The lease goes back to the active map even when it was not expired, so this call
			// always ends the waiting state.
			activeLeases.put(type, lease);
			waitingLeases.remove(type);
		}
	}

	/**
	 * stop waiting lease by request. this method only would be called by lease
	 * offline threads.
	 */
	public void stopWaitingLease(int type) {
		JRLease lease = (JRLease) waitingLeases.get(type);
		if(lease!=null) {
			if(lease.isChecked() && lease.isExpired() && !activeLeases.containsKey(type)) {
				List actions = (List) leaseActions.get(type);
				if (actions != null && actions.size() > 0) {
					for (Iterator iterator = actions.iterator(); iterator
							.hasNext();) {
						JRLeaseAction action = (JRLeaseAction) iterator.next();
						if(action!=null) {
							action.pause();
						}
					}
				}
			}
			
			// Removed from waiting in every case, even when the pause conditions fail and its
			// actions keep running.
			waitingLeases.remove(type);
		}
	}

	/**
	 * move leases from waiting map to active map.
	 */
	private void moveToActive(List types) {
		for (Iterator iterator = types.iterator(); iterator.hasNext();) {
			int type = ((Integer) iterator.next()).intValue();
			// Caller must pass only types present in the waiting map, or a null is stored in the
			// active Hashtable, which throws.
			JRLease lease = (JRLease) waitingLeases.get(type);
			activeLeases.put(type, lease);
			waitingLeases.remove(type);
		}
	}
	
	/**
	 * move leases from active map to waiting map.
	 */
	private void moveToWaiting(List types) {
		for (Iterator iterator = types.iterator(); iterator.hasNext();) {
			int type = ((Integer) iterator.next()).intValue();
			JRLease lease = (JRLease) activeLeases.get(type);
			waitingLeases.put(type, lease);
			activeLeases.remove(type);
		}
	}

	/**
	 * remove leases from waiting map.
	 */
	private void removeWaiting(List types) {
		for (Iterator iterator = types.iterator(); iterator.hasNext();) {
			int type = ((Integer) iterator.next()).intValue();
			waitingLeases.remove(type);
		}
	}
}
