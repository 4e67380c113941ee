/*
 * Admits worker threads into a fixed number of running slots and parks the rest until a slot
 * frees. A caller joins through queueUp, which adds its element to normalWaiting and loops on
 * activate, waiting on the private lock monitor between attempts. notifyRelease frees the
 * element's running slot or waiting place and wakes all waiters so each retries. The QueuePolicy
 * chosen in the constructor decides which waiter is at the head, and some policies raise
 * priorities as time or releases pass. Code that takes both monitors takes lock before this.
 */
package jet.server.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;

public class ThreadQueueController {
	
	//-----------------------
	// COMPONENTS
	//-----------------------
	
	/**
	 * As its name, this class is to decide which waiting thread should be 
	 * activated when there is an available slot because one thread is released.
	 */
	private interface QueuePolicy {
		
		/**
		 * Policy codes matched against ServerEnv.getQueuePolicy() in the constructor; any other
		 * value falls back to FIFO.
		 */
		int FIFO_BASED = 0;
		int STATIC_PRIORITY_BASED = 1;
		int DYNAMIC_WAITING_TIME_BASED = 2;
		int DYNAMIC_COUNTER_BASED = 3;
		
		int getPolicy();
		
		/**
		 * Called by activate only while an accelerated slot is free; a true result means the
		 * element has already been removed from its waiting list.
		 */
		boolean tryToAccelerated(ThreadQueueElement element);
		
		/**
		 * Same contract as tryToAccelerated, for a free normal slot.
		 */
		boolean tryToActive(ThreadQueueElement element);
		
		/**
		 * Called after every failed activation attempt, so it runs each time a woken waiter
		 * retries.
		 */
		void continueWaiting(ThreadQueueElement element);
		
		/**
		 * Called once per element leaving through notifyRelease or a failed wait.
		 */
		void dequeueNotify();
	}
	
	/**
	 * Arrival order: both slot kinds admit an element only at the head of readyWaiting, or at the
	 * head of normalWaiting while readyWaiting is empty.
	 */
	private class FIFOBasedQueuePolicy implements QueuePolicy {
		
		protected int policy = FIFO_BASED;
		
		FIFOBasedQueuePolicy() {
		}

		public int getPolicy() {
			return policy;
		}

		public boolean tryToAccelerated(ThreadQueueElement element) {
			return isMostEligible(element);
		}

		public boolean tryToActive(ThreadQueueElement element) {
			return isMostEligible(element);
		}

		public void continueWaiting(ThreadQueueElement element) {
		}
		
		public void dequeueNotify() {
		}
		
		/**
		 * Removing the element here is what takes it out of waiting; activate then adds it to a
		 * running list. Example: normalWaiting [A, B] with readyWaiting empty gives true for A and
		 * false for B until A has left.
		 */
		protected boolean isMostEligible(ThreadQueueElement element) {
			if(isInWaiting(readyWaiting, element)) {
				readyWaiting.remove(element);
				return true;
			} else if(readyWaiting.size() == 0 && isInWaiting(normalWaiting, element)) { //wait until readyWaiting is empty
				normalWaiting.remove(element);
				return true;
			} else {
				return false;
			}
		}
		
		protected boolean isInWaiting(List waitingList, ThreadQueueElement element) {
			if(waitingList.size() > 0 && waitingList.get(0) == element) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Orders waiters by priority, highest first, and lets only priorities listed in
	 * acceleratedPriorities take accelerated slots.
	 */
	private class PriorityBasedQueuePolicy extends FIFOBasedQueuePolicy {
		
		protected ThreadQueueElementComparator priorityComparator;
		protected ThreadQueueElementComparator adjustComparator;
		private int[] acceleratedPriorities;
		
		PriorityBasedQueuePolicy() {
			
			super();
			policy = STATIC_PRIORITY_BASED;
			
			// This runs in the outer constructor after acceleratedSlots is set. With no
			// accelerated slots the array stays null; isInAcceleratedLists is reached only while
			// acceleratedRunning.size() < acceleratedSlots, which needs acceleratedSlots > 0.
			if(acceleratedSlots > 0) { //get the accelerated priorities at first time
				acceleratedPriorities = parseIntList(ServerEnv.getQueueAccelerated());
				// An empty or non-numeric setting yields null, so the list 10, 9 is used.
				if(acceleratedPriorities == null) acceleratedPriorities = parseIntList("10,9"); //default value
			}
			
			priorityComparator = new ThreadQueueElementComparator() {
				public int compareBy(ThreadQueueElement element1, ThreadQueueElement element2) {
					// Subtracting element1 from element2 sorts descending: priorities 3, 8, 5
					// become 8, 5, 3.
					return element2.getPriority() - element1.getPriority();
				}
			};
			
			adjustComparator = new ThreadQueueElementComparator() {
				public int compareBy(ThreadQueueElement element1, ThreadQueueElement element2) {
					return (int)(element1.getAdjustTime() - element2.getAdjustTime());
				}
			};
		}
		
		public boolean tryToAccelerated(ThreadQueueElement element) {
			return isInAcceleratedLists(element.getPriority()) ? isMostEligible(element) : false;
		}
		
		protected boolean isInWaiting(List waitingList, ThreadQueueElement element) {
			// Collections.sort is stable, so equal priorities keep their current order: join order
			// at first, or adjust-time order after DynamicCounterQueuePolicy has re-sorted the
			// list.
			Collections.sort(waitingList, priorityComparator); //sorted as reverse priority order
			return super.isInWaiting(waitingList, element);
		}
		
		public boolean isInAcceleratedLists(int priority) {
			
			boolean flag = false;
			
			for(int i = 0; i < acceleratedPriorities.length; i++) {
				if(priority == acceleratedPriorities[i]) {
					flag = true;
					break;
				}
			}
			
			return flag;
		}
		
		/**
		 * Splits on spaces and commas, so "10, 9" and "10 9" both give [10, 9]; input with no
		 * tokens, or any token Integer.parseInt rejects such as "10,x", gives null.
		 */
		private int[] parseIntList(String intList) {
			
			int[] retArray = null;
			
			StringTokenizer priorities = new StringTokenizer(intList, " ,", false);
			int count = priorities.countTokens();
			if(count > 0) {
				retArray = new int[count];
			} else {
				return retArray;
			}
			
			try {
				for(int i = 0; i < count; i++) {
					if(priorities.hasMoreTokens()) {
						retArray[i] = Integer.parseInt(priorities.nextToken());
					} else {
						retArray = null;
						break;
					}
				}
			} catch(NumberFormatException nfe) {
				retArray = null;
			}
			
			return retArray;
		}
		
		private abstract class ThreadQueueElementComparator implements Comparator {
			
			/**
			 * Arguments that are not elements compare as equal.
			 */
			public int compare(Object o1, Object o2) {
				return (o1 instanceof ThreadQueueElement && o2 instanceof ThreadQueueElement) ?
					compareBy((ThreadQueueElement)o1, (ThreadQueueElement)o2) : 0;
			}
			
			abstract public int compareBy(ThreadQueueElement element1, ThreadQueueElement element2);
		}
	}

	/**
	 * Ages waiters: a retry that finds the element unadjusted for at least waitingTimeMillis
	 * raises its priority by one, up to 10.
	 */
	private class DynamicTimeQueuePolicy extends PriorityBasedQueuePolicy {
		
		private long waitingTimeMillis;
		
		DynamicTimeQueuePolicy() {
			
			super();
			this.policy = DYNAMIC_WAITING_TIME_BASED;
			
			int waitingTime = ServerEnv.getQueuePolicyWaitingTime();
			// The setting is taken as seconds; 30 gives 30000 ms, computed in long.
			waitingTimeMillis = waitingTime * 1000L;
			
		}
		
		public void continueWaiting(ThreadQueueElement element) {
			
			super.continueWaiting(element);
			
			int priority = element.getPriority();
			
			// Resetting adjust time restarts the interval: at 5000 ms, priority 6 adjusted at t=0
			// and retried at t=7000 becomes 7, and cannot reach 8 before t=12000. Bumps happen
			// only when activate runs for the element.
			if(priority < 10 && System.currentTimeMillis() - element.getAdjustTime() >= waitingTimeMillis) {
				element.setPriority(++priority);
				element.setAdjustTime(System.currentTimeMillis());
			}
		}
	}
	
	/**
	 * Every readjustInterval-th dequeue raises by one, capped at 10, the priority of each waiter
	 * holding the earliest adjust time across both waiting lists.
	 */
	private class DynamicCounterQueuePolicy extends PriorityBasedQueuePolicy {

		private final int readjustInterval;
		
		private int counter;
		
		DynamicCounterQueuePolicy() {
			
			super();
			this.policy = DYNAMIC_COUNTER_BASED;
			
			readjustInterval = ServerEnv.getQueuePolicyReadjust();
			
		}
		
		public void dequeueNotify() {
			counter ++;
			
			// With interval 3 the third, sixth and later multiples readjust; an interval of 1 or
			// less readjusts on every dequeue.
			if(counter >= readjustInterval) {
				counter = 0;
				
				long readyOldest = Long.MAX_VALUE;
				List adjustList = new ArrayList();

				// After the ascending sort the loop takes elements while their time equals the
				// first one and stops at the first later time.
				if(readyWaiting.size() > 0) { //collect the oldest readyWaiting threads
					Collections.sort(readyWaiting, adjustComparator); //sorted by adjust time, oldest first
					int readyCount = readyWaiting.size();
					for(int i = 0; i < readyCount; i++) {
						ThreadQueueElement element = (ThreadQueueElement)readyWaiting.get(i);
						long dequeueAt = element.getAdjustTime();
						if(dequeueAt <= readyOldest) {
							readyOldest = dequeueAt;
							adjustList.add(element);
						} else {
							break;
						}
					}
				}
				
				// The oldest normal waiter replaces the ready candidates when strictly older,
				// joins them when tied, and is skipped when newer; its ties follow it. Example:
				// ready times 100, 100, 200 and normal times 100, 300 select both ready 100s and
				// the normal 100.
				if(normalWaiting.size() > 0) { //traverse the oldest normalWaiting threads
					Collections.sort(normalWaiting, adjustComparator); //sorted by adjust time, oldest first
					ThreadQueueElement oldestNormal = (ThreadQueueElement)normalWaiting.get(0);
					long dequeueAt = oldestNormal.getAdjustTime();
					if(dequeueAt <= readyOldest) {
						if(dequeueAt < readyOldest) {
							adjustList.clear();
							readyOldest = dequeueAt;
						}
						adjustList.add(oldestNormal);
						int normalCount = normalWaiting.size();
						for(int i = 1; i < normalCount; i++) {
							ThreadQueueElement element = (ThreadQueueElement)normalWaiting.get(i);
							if(element.getAdjustTime() == dequeueAt) {
								adjustList.add(element);
							} else {
								break;
							}
						}
					}
				}
				
				// Adjust times are not reset here, so the same oldest waiters are chosen again
				// next round.
				int adjustCount = adjustList.size();
				if(adjustCount > 0) {
					Iterator itAdjust = adjustList.iterator();
					while(itAdjust.hasNext()) {
						ThreadQueueElement element = (ThreadQueueElement)itAdjust.next();
						int priority = element.getPriority();
						if(priority < 10) element.setPriority(++priority);
					}
				}
			}
			
		}
	}
	
	//-----------------------
	// MEMBER VARIABLES
	//-----------------------
	
	/**
	 * The maximum threads not be queued up.
	 * The normal threads take the slots of the maximum pool size.
	 */
	private int maxActive = 1;
	
	/**
	 * For synchronizing the queue up list.
	 */
	private Object lock = new Object();
	
	/**
	 * The threads which are running as normal priority.
	 */
	private List normalRunning;
	
	/**
	 * The threads which are running as accelerated priority.
	 */
	private List acceleratedRunning;
	
	/**
	 * The slots of the normal list.
	 */
	private int normalSlots;
	
	/**
	 * The slots of the accelerated list.
	 */
	private int acceleratedSlots;
	
	/**
	 * The normal priority threads wait until a slot is available.
	 */
	private List normalWaiting = new ArrayList();
	
	/**
	 * The ready threads wait until a slot is available; 
	 * they are served before normalWaiting.
	 */
	private List readyWaiting = new ArrayList();
	
	/**
	 * The policy of decide the waiting thread when an slot is available.
	 */
	QueuePolicy queuePolicy; 
	
	/**
	 * If true, stop deque threads.
	 */
	private boolean dequeueNotify = true;
	
	//-----------------------
	// PUBLIC METHODS
	//-----------------------
	
	public ThreadQueueController(int maxActive, boolean isAcceleratedQueueEnabled) {
		
		// Non-positive limits become 1, so the maxActive > 0 checks in queueUp always pass.
		this.maxActive = maxActive > 0 ? maxActive : 1;
		
		if(isAcceleratedQueueEnabled) {
			acceleratedSlots = ServerEnv.getAcceleratedQueueSize();
			// At least one normal slot is kept: with maxActive 4, a setting of 1 gives 1
			// accelerated and 3 normal slots, while 4 or -1 gives 0 and 4.
			if(acceleratedSlots < 0 || acceleratedSlots >= this.maxActive) {
				acceleratedSlots = 0;
			}
		} else {
			acceleratedSlots = 0;
		}

		normalSlots = this.maxActive - acceleratedSlots;
		
		acceleratedRunning = new ArrayList(acceleratedSlots);
		normalRunning = new ArrayList(normalSlots);
		
		//initial policy for rate-based waiting queue.
		int policy = QueuePolicy.FIFO_BASED; 
		
		// Without the accelerated queue the policy is FIFO whatever the configuration says.
		if(isAcceleratedQueueEnabled) {
			policy = ServerEnv.getQueuePolicy();
		}
		
		if(policy == QueuePolicy.STATIC_PRIORITY_BASED) {
			queuePolicy = new PriorityBasedQueuePolicy();
		} else if(policy == QueuePolicy.DYNAMIC_WAITING_TIME_BASED) {
			queuePolicy = new DynamicTimeQueuePolicy();
		} else if(policy == QueuePolicy.DYNAMIC_COUNTER_BASED) {
			queuePolicy = new DynamicCounterQueuePolicy();
		} else {
			queuePolicy = new FIFOBasedQueuePolicy();
		}
		
		// Until this assignment enqueueWaiting and activate refuse all elements; quit sets the
		// flag back to true.
		dequeueNotify = false; //rate queue controller is ready
		
		if(ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.logDebug(
				6600213,
				new String[] {String.valueOf(normalSlots), String.valueOf(acceleratedSlots), String.valueOf(policy)},
				6);
		}
	}
	
	public synchronized boolean isFullActive() {
		return (normalRunning.size() + acceleratedRunning.size()) >= maxActive;
	}
	
	/**
	 * Also full when only accelerated slots are free and this priority cannot use them. Example:
	 * maxActive 5 with 1 accelerated slot, 4 normal running and none accelerated: priority 5 is
	 * full, while 10 (in the default list) is not. Only priority-based policies reach this branch.
	 */
	public synchronized boolean isTaskQueueFull(int priority) {
		if(isFullActive()) {
			return true;
		} else if(normalRunning.size() >= normalSlots 
			&& acceleratedRunning.size() < acceleratedSlots
			&& queuePolicy instanceof PriorityBasedQueuePolicy
			&& !((PriorityBasedQueuePolicy)queuePolicy).isInAcceleratedLists(priority)) {
			return true;
		} else {
			return false;
		}
	}
	
	public synchronized int getActiveAndWaitReportsCount() {
		return normalRunning.size() + acceleratedRunning.size() + normalWaiting.size() + readyWaiting.size();
	}
	
	public synchronized int getActiveReportsCount() {
		return normalRunning.size() + acceleratedRunning.size();
	}
	
	public synchronized int getWaitReportsCount() {
		return normalWaiting.size() + readyWaiting.size();
	}
	
	public synchronized int getReadyWaitingReportsCount() {
		return readyWaiting.size();
	}
	
	public synchronized int getNormalWaitingReportsCount() {
		return normalWaiting.size();
	}
	
	public synchronized int getAcceleratedRunningReportsCount() {
		return acceleratedRunning.size();
	}
	
	public synchronized int getNormalRunningReportsCount() {
		return normalRunning.size();
	}
	
	/**
	 * Returns a shallow copy taken under this monitor, so callers can iterate it without holding
	 * the monitor.
	 */
	public synchronized List getReadyWaitingList() {
		return (List)((ArrayList)readyWaiting).clone();
	}
	
	public synchronized List getNormalWaitingList() {
		return (List)((ArrayList)normalWaiting).clone();
	}
	
	public synchronized List getAcceleratedRunningList() {
		return (List)((ArrayList)acceleratedRunning).clone();
	}
	
	public synchronized List getNormalRunningList() {
		return (List)((ArrayList)normalRunning).clone();
	}
	
	/**
	 * Enqueues the whole batch, blocks only until elements[0] is activated or leaves, then gives
	 * each remaining element one attempt; returns the number activated. Elements not activated
	 * stay in their waiting lists. The array needs at least one element.
	 */
	public int queueUp(ThreadQueueElement[] elements) {
		
		int queueUpCount = 0;
		
		if(maxActive > 0) {

			synchronized(lock) {
				
				for(int i = 0; i < elements.length; i++) {
					enqueueWaiting(elements[i]);
				}
				
				while(true) {
				
					if(activate(elements[0])) {
						queueUpCount ++;
						break;
					} else if(normalWaiting.contains(elements[0]) || readyWaiting.contains(elements[0])) {
						try {
							// wait releases lock so notifyRelease can enter; each wake-up re-runs
							// activate.
							lock.wait();
						} catch(Throwable e) {
							// A failed wait withdraws the whole batch: each element leaves its
							// waiting list, is marked dequeued and counts toward the policy's
							// dequeue counter.
							ServiceLogger.logError(e);
							for(ThreadQueueElement element : elements) {
								if(readyWaiting.contains(element)) {
									readyWaiting.remove(element);
								} else if(normalWaiting.contains(element)) {
									normalWaiting.remove(element);
								}
								element.dequeue();
								queuePolicy.dequeueNotify();
							}
							break;
						}
					} else {
						break;
					}
				}
			}
			
			if(queueUpCount > 0) { //try to activate other threads after at least one thread is activated
				// These attempts run outside lock, each holding only this.
				for(int i = 1; i < elements.length; i++) {
					if(activate(elements[i])) {
						queueUpCount ++;
					}
				}
			}
		}
		
		return queueUpCount;
	}
	
	/**
	 * Blocks until the element is activated (true) or leaves through notifyRelease, quit or a
	 * failed wait (false). After quit enqueueWaiting adds nothing, so it returns false at once.
	 */
	public boolean queueUp(ThreadQueueElement element) {
		
		boolean activated = false;
		
		if(maxActive > 0) {
		
			synchronized(lock) {
				
				enqueueWaiting(element);
				
				while(true) {
				
					if(activate(element)) {
						activated = true;
						break;
					} else if(normalWaiting.contains(element) || readyWaiting.contains(element)) {
						try {
							lock.wait();
						} catch(Throwable e) {
							ServiceLogger.logError(e);
							if(readyWaiting.contains(element)) {
								readyWaiting.remove(element);
							} else if(normalWaiting.contains(element)) {
								normalWaiting.remove(element);
							}
							element.dequeue();
							queuePolicy.dequeueNotify();
							break;
						}
					} else {
						break;
					}
				}
			}
		}
		
		return activated;
	}
	
	public void notifyRelease(ThreadQueueElement element) {
		
		synchronized(lock) {
			synchronized(this) {
				// Removes the element from the first list holding it; dequeue and dequeueNotify
				// run even if no list held it.
				if(acceleratedRunning.contains(element)) { //release accelerated running thread
					acceleratedRunning.remove(element);
				} else if(normalRunning.contains(element)) { //release normal running thread
					normalRunning.remove(element);
				} else if(readyWaiting.contains(element)) { //release ready waiting thread
					readyWaiting.remove(element);
				} else if(normalWaiting.contains(element)) { //release normal waiting thread
					normalWaiting.remove(element);
				}
				element.dequeue();
				queuePolicy.dequeueNotify();
			}
			// Wakes every parked caller; only the one the policy puts at the head gets the free
			// slot.
			lock.notifyAll();
		}
	}
	
	//-----------------------
	// TASK METHODS
	//-----------------------
	
	private synchronized void enqueueWaiting(ThreadQueueElement element) {
		// After quit nothing joins; an element already waiting is not added again, so a repeated
		// queueUp keeps its place and timestamps.
		if(dequeueNotify) {
			return;
		} else if(normalWaiting.contains(element) || readyWaiting.contains(element)) {
			return;
		} else { //new coming threads always be put in the end of normalWaiting
			normalWaiting.add(element);
			element.startWait();
			element.setJoinTime(System.currentTimeMillis());
			// Adjust time starts at join time; aging and counter readjustment compare against it.
			element.setAdjustTime(element.getJoinTime());
		}
	}
	
	/**
	 * Try to activating a waiting thread.
	 * If it's activated, put it into the list of the running threads.
	 * Else return false.
	 * @return true if the thread is activated.
	 */
	private synchronized boolean activate(ThreadQueueElement element) {
		
		if(dequeueNotify) {
			return false;
		} else if(normalRunning.size() + acceleratedRunning.size() < maxActive) {
			if(acceleratedRunning.size() < acceleratedSlots 
				&& queuePolicy.tryToAccelerated(element)) { //try to activate accelerated thread
				acceleratedRunning.add(element);
				element.enqueue();
				return true;
			} else if(normalRunning.size() < normalSlots 
				&& queuePolicy.tryToActive(element)) { //try to activate normal thread
				normalRunning.add(element);
				element.enqueue();
				return true;
			}
		}
		
		// Reached on every failure, including when the element is not at the head.
		queuePolicy.continueWaiting(element);
		
		return false;
	}
	
	/**
	 * Release all waiting threads.
	 */
	public void quit() {
		// Empties all lists under lock only; woken waiters find their elements gone and return
		// unactivated.
		synchronized(lock) {
			dequeueNotify = true;
			normalRunning.clear();
			acceleratedRunning.clear();
			normalWaiting.clear();
			readyWaiting.clear();
			lock.notifyAll();
		}
	}
}
