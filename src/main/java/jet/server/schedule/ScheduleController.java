/*
 * Routes trigger-fire events to scheduled tasks and runs each task once its flags say it is ready.
 * A control block maps every flag name to the set of tasks that use it; process copies the
 * matching tasks under that block's lock, sets the fired flag on each, and, when the task is
 * ready, runs it through the Quartz scheduling service and then either removes it for good or
 * records its last run and queues it for rescheduling. Time-based firings arrive through
 * addTaskToFire: the inner fire thread drains that queue and calls fireTaskTimeReady, which builds
 * a synthetic event and calls process directly. start and stop switch the event subscription and
 * the fire thread together.
 */
package jet.server.schedule;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

import jet.server.api.ResourceManager;
import jet.server.api.RptServerException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManager;
import jet.server.event.EventHandler;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.event.TopicEvent;
import jet.server.event.TopicEventImpl;
import jet.server.event.subscriber.SubscribeService;
import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.intf.jrs.SchedulingService;
import jet.server.jrc.quartz.JRBasicTrigger;
import jet.server.jrc.quartz.JRRepeatQuartzTrigger;
import jet.server.jrc.quartz.JRSchedulingServiceQuartzImpl;
import jet.server.jrc.quartz.JRTimeQuartzTrigger;
import jet.server.jrc.quartz.JRTrigger;
import jet.server.log.ServiceLogger;
import jet.server.trigger.ReferencableObj;
import jet.server.trigger.TriggerManagerImpl;

import org.quartz.Scheduler;

public final class ScheduleController implements ScheduleControllerService, EventHandler
{
	/**
	 * Set only at the end of the constructor, so this returns null until one controller has been
	 * built. Finalize clears it only while it is still this controller.
	 */
	private static ScheduleController instance = null;

	/**
	 * Callers must handle null, because the field is assigned only as the constructor's last step.
	 */
	public static ScheduleController getInstance()
	{
		return instance;
	}

	private SchedulingService schedulingService = null;
	private Scheduler scheduler = null;

	/**
	 * @param schedulingService
	 * @param scheduler
	 * @throws RemoteException
	 * @throws IllegalArgumentException
	 */
	public ScheduleController(SchedulingService schedulingService, Scheduler scheduler) throws RemoteException
	{
		super();

		if (schedulingService == null)
		{
			throw new java.lang.IllegalArgumentException("schService can not be null.");
		}
		
		if(scheduler == null)
		{
			throw new java.lang.IllegalArgumentException("scheduler can not be null.");
		}

		this.schedulingService = schedulingService;
		this.scheduler = scheduler;

		// Registers this object as the event handler, so events delivered for the selected topic
		// reach process.
		subscriber = SubscribeService.newInstance().createSubscriber(this);
		Selector select = new SelectorImpl(TOPIC_TRIGGER_FIRE, 32);
		select.enableAll();
		subscriber.addSelector(select);

		fireThread = new TimeReadyFireThread();

		// fireThread is assigned just above because start() calls fireThread.start(). A Thread can
		// be started only once, so start() creates a fresh thread when restarting after stop().
		if (subscriber.isValid()) start();

		controlBlock = new ScheduleControlBlock();

		instance = this;
	}

	public void start()
	{
		// Calling start twice is harmless, because isStart reads the subscriber's state rather
		// than the thread's.
		if (isStart()) return;

		try
		{
			subscriber.activate();
			ServiceLogger.logEvent("Subscriber for topic '" + TOPIC_TRIGGER_FIRE + "' is activated.");
			
			if (fireThread.getState() != Thread.State.NEW) fireThread = new TimeReadyFireThread();
			fireThread.start();
			ServiceLogger.logEvent("Time ready fire thread [" + fireThread.getName() + "] is starting" );
		}
		catch (Exception exc)
		{
			ServiceLogger.logError(exc);
		}
	}

	public boolean isStart()
	{
		// Running is judged only by the subscriber, so a fire thread that has already exited is
		// not detected here.
		return subscriber.isActive();
	}

	public void stop()
	{
		if (!isStart()) return;

		try
		{
			// This only raises a flag; the thread stops after its current task or within about one
			// second of waiting, and task ids still queued stay in pendingTaskIds.
			fireThread.shutdown();
			subscriber.deactivate();
			ServiceLogger.logEvent("Subscriber for topic '" + TOPIC_TRIGGER_FIRE + "' is deactivated.");
		}
		catch (Exception exc)
		{
			ServiceLogger.logError(exc);
		}
		
		// Runs even when deactivation threw, so a stopped controller never keeps task
		// registrations.
		controlBlock.clear();
	}

	/**
	 * Add a task to control block of schedule controller.
	 * 
	 * @param task
	 */
	public void addTask(ScheduledTask task)
	{
		if (task == null )return;
		
        synchronized(controlBlock)
        {
        	// Files the task under each of its flag names, so one task may sit in several sets of
        	// the table.
        	controlBlock.addTask(task);
        }
	}

	/**
	 * Delete a task from control block.
	 * 
	 * @param task
	 */
	public void delTask(ScheduledTask task)
	{
		if (task == null) return;
		
    	synchronized(controlBlock)
    	{
			controlBlock.delTask(task);
    	}
	}
	
	/**
	 * Find out the ScheduledTask from control block accoring to the given task id.   
	 *  
	 * @param taskID
	 * @return
	 */
	public ScheduledTask getTask(String taskID)
	{
		synchronized(controlBlock)
		{
			// Looks up by the task's time flag key, which every ScheduledTaskImpl has, so the
			// lookup works whatever other triggers the task uses.
			return controlBlock.getTask(taskID);
		}
	}
	
	public List getAllTasks()
	{
		List tasks = new ArrayList();
	
		synchronized(controlBlock)
		{
			// Keys that start with the time prefix are used here because each task gets exactly
			// one time flag, so each such key yields one task.
			for(String key : (Set<String>) controlBlock.table.keySet())
			{
				if (!key.startsWith(ScheduledTaskImpl.TIME_FLAG))
					continue;
				
				// The set is never empty, because delTask drops a key once its set is empty.
				tasks.add( ((HashSet) controlBlock.table.get(key)).iterator().next() );
			}
		}
		
		return tasks;
	}
	
	public List getAllTasksBindTrigger(String triggerName)
	{
		List tasks = new ArrayList();
		
		synchronized(controlBlock)
		{
			// Returns an empty list when no task uses this trigger name; the list is a copy, so
			// callers may change it freely.
			HashSet flags = (HashSet) controlBlock.table.get(triggerName);
			if ( null != flags )
			{
				for(Iterator it = flags.iterator(); it.hasNext();)
				{
					tasks.add(it.next());
				}
			}
		}
		
		return tasks;
	}

	/**
	 * check the resource is available or not.
	 * @param uid
	 * @param resourceUri
	 * @return
	 */
	private boolean isResourceUnavailable(String uid, String resourceUri)
	{	
		// Requires the Quartz implementation of the scheduling service; any other type fails with
		// ClassCastException.
		ResourceManager resourceManager = ((JRSchedulingServiceQuartzImpl) schedulingService).getResourceManager();
		boolean flag = false;
		try
		{
			// A missing or blank report path counts as unavailable, so such a task is skipped
			// unless it is a publish or LDAP task.
			if (null == resourceUri || resourceUri.trim().length() == 0)
			{
				flag = true;
			}
			else
			{		
				// Any path status other than 1 counts as unavailable.
				flag = (resourceManager.getPathInfo(uid, resourceUri).getStatus() != 1);
			}
		}
		catch (RptServerException e)
		{
			// Other server errors leave the flag false, so the resource is treated as available.
			if (e.getCause() instanceof UnknownResource)
			{
				flag = true;
			}
		}

		return flag;
	}

	/* (non-Javadoc)
	 * @see jet.server.event.EventHandler#process(jet.server.event.TopicEvent)
	 */
	public void process(TopicEvent topicEvent)
	{
		// Expects a Properties payload with trigger.name, trigger.type and optionally
		// trigger.data; a missing trigger.data gives null.
		Properties data = (Properties) topicEvent.getData();
		
		String triggerName = data.getProperty("trigger.name");
		String triggerType = data.getProperty("trigger.type");
		Object triggerData = data.get("trigger.data");
		
		List tasks = new ArrayList();

		try
		{
			// Tasks are copied under the lock and then handled outside it, so addTask and delTask
			// are not blocked while tasks run.
			synchronized(controlBlock)
			{
				HashSet flags = (HashSet) controlBlock.table.get(triggerName);
				
				if (flags == null) return;
				
				tasks.clear();
				for(Iterator it = flags.iterator(); it.hasNext();)
				{
					tasks.add(it.next());
				}
			}
			
			for(Iterator it = tasks.iterator(); it.hasNext();)
			{
				ScheduledTask task = (ScheduledTask)it.next();
				
				// Each task is locked on its own, so two events for the same task cannot
				// interleave their flag updates.
				synchronized(task)
				{
					JRTrigger jrTrigger = task.getJRTrigger();
					//special handle for quartz trigger
					if( triggerType != null && triggerType.equalsIgnoreCase( "TimeTrigger" ) )
					{
						jrTrigger.triggered( null );
						if( !task.isEnabled() )
						{
							long begin = System.currentTimeMillis();
							((JRSchedulingServiceQuartzImpl) schedulingService).getJRTriggersMap().put(jrTrigger.getTaskID(), jrTrigger);
							long time = System.currentTimeMillis() - begin;
							ServiceLogger.logDebug(6610023, new Object[]{jrTrigger.getTaskID(),time},6);
						}
					}
					
					Properties tp = jrTrigger.getTask();
					// Report publishing and LDAP sync tasks skip the resource check below.
					boolean bReport = "jet.server.schedule.jrtasks.PublishCRDTask".equals(tp.getProperty("jrs.task_class"));
					boolean bLdap = "jet.server.jrc.security.ldap.LDAPSynchronizeTask".equals(tp.getProperty("jrs.task_class"));
					String resourceUri = tp.getProperty("jrs.report");
					String uid = tp.getProperty("jrs.uid");
				
					if(task.isEnabled() && (bReport || bLdap || !isResourceUnavailable(uid, resourceUri) ))
					{
						// Marks this trigger's flag and, when data is present, stores it in the
						// task detail as TRGDATA_ plus the flag name.
						task.setFlag(triggerName, triggerData);
		
						boolean bRemove = false;
						if (task.isReady())
						{
							long begin = System.currentTimeMillis();
							
							// A one-shot time trigger, or a repeat trigger with no next fire time,
							// will not fire again, so the task is removed; publish tasks are
							// always kept and rescheduled.
							if( !bReport && ((jrTrigger instanceof JRTimeQuartzTrigger && !(jrTrigger instanceof JRBasicTrigger) ) 
									|| (jrTrigger instanceof JRRepeatQuartzTrigger && null == jrTrigger.getNextFireTime())) )
							{
								try{
									schedulingService.removeScheduledTask(jrTrigger.getTaskID());
									bRemove = true;
								}catch( Exception ex ) {
									ServiceLogger.logError(ex);
								}
							}
							else
							{								
								//save last firetime 
								if( jrTrigger instanceof JRBasicTrigger )
								{
									((JRBasicTrigger)jrTrigger).setLastExeTime(begin);
								}
								else if( jrTrigger instanceof JRTimeQuartzTrigger )
								{
									((JRTimeQuartzTrigger)jrTrigger).setLastExeTime( begin );
									((JRTimeQuartzTrigger)jrTrigger).setStartTime( new Date( -1 ));
								}
								else
								{
									((JRRepeatQuartzTrigger)jrTrigger).setLastExeTime( begin );
								}
								((JRSchedulingServiceQuartzImpl)schedulingService).addTriggerToReschedule( jrTrigger );
							}

							((JRSchedulingServiceQuartzImpl) schedulingService).runTask(task.getTaskDetail());

							// Run flags are cleared after the run; for a basic trigger the time
							// flag is set again at once.
							task.resetAllFlags();
						}
						else
						{
							String operator = task.getTaskDetail().getProperty( "jrs.triggers.logic", ScheduledTaskImpl.OP_OR );
							// Under AND2, isReady has already cleared a time flag whose partner
							// flags were not ready; for a one-shot time trigger that time will not
							// come back, so the task is removed.
							if( triggerName.startsWith( ScheduledTaskImpl.TIME_FLAG )
								&& ScheduledTaskImpl.OP_AND2.equals( operator )
								&& ( (jrTrigger instanceof JRTimeQuartzTrigger && !(jrTrigger instanceof JRBasicTrigger))
									|| ( jrTrigger instanceof JRRepeatQuartzTrigger && null == jrTrigger.getNextFireTime() )) 
									&& !bReport )
							{
								try	{
									schedulingService.removeScheduledTask(jrTrigger.getTaskID());
									bRemove = true;
								}catch( Exception ex ) {
									ServiceLogger.logError(ex);
								}
							}
						}
						
						boolean isFlagsSave = false;
						// Flags are saved only when the task has more than its time flag. Example:
						// one trigger plus the time flag gives size 2, so the flags are saved
						// unless the trigger is basic.
						if( task.getFlags().size() > 1 && !(jrTrigger instanceof JRBasicTrigger) )
							isFlagsSave = true;
						
						long begin = System.currentTimeMillis();	
						if( bRemove )
						{
							((JRSchedulingServiceQuartzImpl) schedulingService).getJRTriggersMap().remove(jrTrigger.getTaskID());
							if( isFlagsSave )
								((JRSchedulingServiceQuartzImpl) schedulingService).getFlagsMap().remove( jrTrigger.getTaskID() );
						}
						else
						{
							((JRSchedulingServiceQuartzImpl) schedulingService).getJRTriggersMap().put(jrTrigger.getTaskID(), task.getJRTrigger());
							if( isFlagsSave )
								((JRSchedulingServiceQuartzImpl) schedulingService).getFlagsMap().put( jrTrigger.getTaskID(), task.getFlags() );
						}
						
						long time = System.currentTimeMillis() - begin;
						ServiceLogger.logDebug(6610023, new Object[]{jrTrigger.getTaskID(),time},6);						
					}
				}
			}
		}
		catch (Exception exc)
		{
			// An exception ends the loop, so the tasks after the failing one get no call for this
			// event.
			ServiceLogger.logError(exc);
		}
	}

	private static final String TOPIC_TRIGGER_FIRE = "TRIGGER_FIRE";
	/*
	 * Fire the time base trigger event of the given task. If the task is not
	 * known yet, it is handed back to the scheduling service to be refired.
	 */
	public void fireTaskTimeReady(String taskID)
	{
		// The cast relies on every registered task being a ScheduledTaskImpl, which exposes the
		// time flag name.
		ScheduledTaskImpl task = (ScheduledTaskImpl) getTask(taskID);
		if( task != null )
		{
			Properties prp = new Properties();
			// Using the task's own time flag as the trigger name limits process to the tasks filed
			// under that key.
			prp.setProperty( "trigger.name", task.getTimeFlagName() );
			prp.setProperty( "trigger.type", "TimeTrigger" );
	 		// Runs synchronously on the calling thread, normally the fire thread; with no
	 		// trigger.data, setFlag stores no extra data.
	 		process(new TopicEventImpl(TOPIC_TRIGGER_FIRE,0,prp));
		}
		else
		{
			((JRSchedulingServiceQuartzImpl) schedulingService).addTaskToRefire( taskID );
			ServiceLogger.logDebug(6610024,taskID,6);
		}
	}
	
	private TimeReadyFireThread fireThread = null;
	private Subscriber subscriber = null;
	/**
	 * Thread that fires the time-ready tasks queued by addTaskToFire.
	 */
	class TimeReadyFireThread extends Thread
	{
		//shutdown flag
		private boolean shutdownRequested = false;
	
		TimeReadyFireThread ()
		{
			// Joins the thread group of the thread that builds the controller.
			super(Thread.currentThread().getThreadGroup(),"TimeReadyFireThread");
		}
		
		void shutdown()
		{
			// The lock makes the flag change visible to the running thread, which reads it under
			// the same monitor.
			synchronized(this)
			{
				shutdownRequested = true;
			}
		}
		
		public void run()
		{
			boolean continueWork = true;
			String next = null;
			
			while (continueWork)
			{
				next = null;
				
				// take the next pending task id, or wait a while for one
				synchronized(pendingTaskIds)
				{
					try
					{
						// removeFirst throws on an empty list, which is how an empty queue is
						// detected.
						next = (String) pendingTaskIds.removeFirst();
					}
					catch (NoSuchElementException ignore)
					{
						try
						{
							// The wait releases the queue monitor, so addTaskToFire can enqueue;
							// its notify wakes the thread early, otherwise it rechecks after one
							// second.
							pendingTaskIds.wait(1000L);
						}
						catch (InterruptedException ie)
						{
						}
					}
				}
				
				// Fired outside the queue lock so that new ids can be queued while a task is being
				// processed.
				if ( null != next ) fireTaskTimeReady( next );

				
				synchronized(this)
				{
					continueWork = !shutdownRequested;
				}
			}
			
			ServiceLogger.logDebug(6610016,Thread.currentThread().getName(),6);
		}
	}
	
	public void finalize() throws Throwable 
	{
		fireThread = null;
		
		subscriber.destroy();
		controlBlock.clear();
		
		controlBlock = null;
		schedulingService = null;
		scheduler = null;
		if (instance == this)
			instance = null;
		
		super.finalize();
	}
	
	/**
	 * FIFO queue of task ids, guarded by its own monitor for producers and the fire thread.
	 */
	private LinkedList pendingTaskIds = new LinkedList();
	public void addTaskToFire( String taskID )
	{
		synchronized(pendingTaskIds)
		{
			pendingTaskIds.add(taskID);
			// notify wakes the single fire thread waiting on this list.
			pendingTaskIds.notify();
		}
	}

	public boolean setCausedByClusterMapSync(boolean causedByClusterMapSync)
	{
		synchronized(controlBlock)
		{
			// Returns the previous value, so a caller can restore it after a cluster sync.
			return controlBlock.setCausedByClusterMapSync(causedByClusterMapSync);
		}
	}
	
	private ScheduleControlBlock controlBlock = new ScheduleControlBlock();
	/**
	 * Maps each flag name to the HashSet of tasks that carry that flag.
	 */
	private class ScheduleControlBlock
	{
		Hashtable table;
		/**
		 * While true, removing a task leaves the trigger reference counts unchanged.
		 */
		boolean causedByClusterMapSync = false;
		
		public ScheduleControlBlock()
		{
			table = new Hashtable();
		}
		
		/**
		 * @param causedByClusterMapSync the causedByClusterMapSync to set
		 * @return the previous value
		 */
		public boolean setCausedByClusterMapSync(boolean causedByClusterMapSync) 
		{
			boolean bf = this.causedByClusterMapSync;
			this.causedByClusterMapSync = causedByClusterMapSync;
			return bf;
		}
		
		public void addTask(ScheduledTask task)
		{
			for(Iterator it = task.getAllFlagsName().iterator(); it.hasNext();)
			{
				String key = (String)it.next();
				HashSet flags = null;
				// New flag names get a fresh set, so adding the same task twice leaves just one
				// entry per set.
				if (table.containsKey(key))
				{
					flags = (HashSet) table.get(key);
				}
				else
				{
					flags = new HashSet();
					table.put(key, flags);
				}
				flags.add(task);
			}
		}
		
		public void delTask(ScheduledTask task)
		{
			TriggerManager triggerManager =  TriggerManagerImpl.getInstance() ;
			for(Iterator it = task.getAllFlagsName().iterator(); it.hasNext();)
			{
				String key = (String)it.next();
				if (table.containsKey(key))
				{
					HashSet flags = (HashSet) table.get(key);
					flags.remove(task);
					
					// Each removal releases one reference on the named trigger and writes it
					// straight back to the trigger map.
					Trigger trg = triggerManager.getTrigger(key);
					if( null != trg && !causedByClusterMapSync )
					{
						((ReferencableObj)trg).decRef();
						// Directly update triggersMap
						((TriggerManagerImpl)triggerManager).getTriggersMap().put(key, trg);
					}
					
					// Empty sets are dropped so that readers calling iterator().next() on a set
					// never see an empty one.
					if (flags.isEmpty())
					{
						table.remove(key);
					}
				}
			}
		}
		
		public ScheduledTask getTask(String taskID)
		{
			// Builds the same key as the task's time flag name: the time prefix plus the task id
			// hash in hex, for example a hash of 255 gives the prefix plus ff.
			String flag = ScheduledTaskImpl.TIME_FLAG + Integer.toHexString(taskID.hashCode());
			HashSet flags = (HashSet) table.get(flag);
			if (flags != null) return (ScheduledTask) flags.iterator().next();
			return null;
		}
		
		public void clear()
		{
			// Each set is emptied before the table is cleared, so holders of a set from before see
			// no leftover tasks.
			for(Iterator it = table.values().iterator(); it.hasNext();)
			{
				((HashSet)it.next()).clear();
			}
			
			table.clear();			
		}
	}
}
