package jet.server.schedule;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import jet.server.api.trigger.Trigger;
import jet.server.api.trigger.TriggerManager;
import jet.server.jrc.quartz.JRBasicTrigger;
import jet.server.jrc.quartz.JRTrigger;
import jet.server.trigger.ReferencableObj;
import jet.server.trigger.TriggerManagerImpl;
import jet.server.util.StringUtil;

/**
 * Scheduled task implemented class. This is created for Jazz Schedule tasks.
 * 
 */
public class ScheduledTaskImpl implements ScheduledTask, Serializable
{
	public static final String TRIGGERS_ARRAY = "jrs.triggers";
	public static final String TRIGGERS_LOGIC = "jrs.triggers.logic";
	public static final String TRIGGERS_STATE = "jrs.triggers.state";

	/**
	 * Constructor with a default time flag.
	 * @param trigger
	 */
	public ScheduledTaskImpl(JRTrigger trigger)
	{
		this.trigger = trigger;
		// Requires a trigger with a task id, since the time flag name is built from the id's hash.
		// A null trigger throws here.
		timeFlagName = buildTimeFlagName();
		initFlags(getTaskDetail());

		if( trigger instanceof JRBasicTrigger )
		{
			// First set the TIME propertyFlag
			setFlag(getTimeFlagName(), null);
		}
	}


	/**
	 * Set a certain state as true for a flag.
	 * 
	 * @param flagName
	 *            flag name
	 */
	public final void setFlag(String flagName, Object flagState)
	{
		Flag flag = (Flag) flags.get(flagName);
		if (flag != null)
		{
			flag.set();

			if( flagState != null )
			{
				// Trigger data is kept in the task properties under the "TRGDATA_" prefix, so the
				// running task can read it.
				getTaskDetail().put( "TRGDATA_" + flagName, flagState );
			}
		}
		
		//save flag state
		saveFlagStates();
	}

	/**
	 * Set all flags to false.
	 */
	public final void resetAllFlags()
	{
		for (Iterator it = flags.values().iterator(); it.hasNext();)
		{
			Flag flag = (Flag) it.next();
			flag.reset();

			getTaskDetail().remove( "TRGDATA_" + flag.flagName );
		}
		
		if( trigger instanceof JRBasicTrigger )
		{
			// First set the TIME propertyFlag
			setFlag(getTimeFlagName(), null);
		}
		
		//save flag state
		saveFlagStates();
	}

	/**
	 * Return the schedule is ready to fire or not.
	 * 
	 * @return
	 */
	public final boolean isReady()
	{
		String operator = (String) getTaskDetail().getProperty( TRIGGERS_LOGIC );
		
		//default to OR when no logic is set
		if( null == operator || operator.trim().length() == 0 )
		{
			operator = OP_OR;			
			// Writes the default back, so later readers see "OR" too.
			getTaskDetail().setProperty( TRIGGERS_LOGIC, operator );
		}
		
		// ONLY and OR are checked the same way: any one set flag is enough.
		if (OP_ONLY.equals(operator))
		{
			for (Iterator it = flags.values().iterator(); it.hasNext();)
			{
				Flag flag = (Flag) it.next();
				if (flag.isReady())
				{
					return true;
				}
			}

			return false;
		}
		else if (OP_OR.equals(operator))
		{
			for (Iterator it = flags.values().iterator(); it.hasNext();)
			{
				Flag flag = (Flag) it.next();
				if (flag.isReady())
				{
					return true;
				}
			}

			return false;
		}
		else if (OP_AND.equals(operator))
		{
			// Only the time flag is always present, so with AND, a task with no other triggers
			// becomes ready on the time flag alone.
			for (Iterator it = flags.values().iterator(); it.hasNext();)
			{
				Flag flag = (Flag) it.next();
				if (!flag.isReady())
				{
					return false;
				}
			}

			return true;
		}		
		else if( OP_AND2.equals( operator ) )
		{
			boolean ready = true;
			for (Iterator it = flags.values().iterator(); it.hasNext();)
			{
				Flag flag = (Flag) it.next();
				if ( !flag.isReady())
				{
					ready = false;
					break;
				}
			}
			
			if( !ready )
			{
				// A time tick is not carried forward under AND2. The next tick has to come after
				// the other flags are set.
				Flag flag = (Flag) flags.get(getTimeFlagName());
				if( flag.isReady() ) flag.reset();
			}
			return ready;
		}

		return false;
	}

	public final Set getAllFlagsName()
	{
		// This is the live key set, so changes to the flags map show up here.
		return flags.keySet();
	}

	public final String getTaskId()
	{
		return (null == trigger) ? null : trigger.getTaskID();
	}
	
	public final void setEnabled(boolean enable)
	{
		if (null != trigger) trigger.setEnable(enable);
	}
	
	public final boolean isEnabled()
	{
		return (null == trigger) ? false : trigger.isEnable();
	}
	
	public final Properties getTaskDetail()
	{
		return trigger.getTask();
	}

	/**
	 * Get the time name which is an indicator if this BasicTrigger turns to
	 * ready time.
	 * 
	 * @return
	 */
	protected String getTimeFlagName()
	{
		return timeFlagName;
	}

	public JRTrigger getJRTrigger()
	{
		return trigger;
	}

	public void setJRTrigger(JRTrigger trigger)
	{
		this.trigger = trigger;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.schedule.ScheduledTask#getFlags()
	 */
	public HashMap getFlags()
	{
		return flags;
	}
	
	/* (non-Javadoc)
	 * @see jet.server.schedule.ScheduledTask#setFlags(java.util.HashMap)
	 */
	public void setFlags(HashMap flags) 
	{
		this.flags = flags;
	}

	protected void finalize() throws Throwable
	{
		flags.clear();
		flags = null;
		trigger = null;
		
		super.finalize();
	}
	
	/**
	 * Generate all flags according to properties of task.
	 * 
	 * @param taskDetail
	 */
	private void initFlags(Properties taskDetail)
	{
		TriggerManager triggerManager = TriggerManagerImpl.getInstance();

		// triggers flags
		String triggers = (String) taskDetail.getProperty( TRIGGERS_ARRAY );
		if(triggers!=null && triggers.trim().length()>0)
		{
			String ts[] = StringUtil.split(triggers, ",");
			
			for(int ix=0; ix<ts.length; ix++)
			{
				String key = ts[ix];
				// Restores the saved state. A missing value counts as "0", and a value that is not
				// a number throws NumberFormatException.
				int flagState = Integer.parseInt( taskDetail.getProperty( "jrs.triggers.state$" + key, "0" ));
				Object triggerData = null;		
				Trigger trg = triggerManager.getTrigger(key);

				// Trigger names with no registered trigger get no flag, so they cannot block AND
				// logic.
				if (trg != null)
				{
					((ReferencableObj)trg).incRef();

					// Directly add it to map
					((TriggerManagerImpl)triggerManager).getTriggersMap().put(key, trg);
				
					Flag f = new Flag(key);
					if( 0 == flagState )
						f.reset();
					else
						f.set();
					
					flags.put(key, f);					
				}
			}
		}

		// The time flag is added last and always starts unset.
		Flag f = new Flag(getTimeFlagName());
		flags.put(f.flagName, f);
	}

	/**
	 * Build the time flag name from the hash of the task id.
	 * @return
	 */
	private String buildTimeFlagName()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(TIME_FLAG).append(Integer.toHexString(getTaskId().hashCode()));

		return sb.toString();
	}

	private void saveFlagStates()
	{
		for (Iterator it = flags.values().iterator(); it.hasNext();)
		{
			Flag f = (Flag) it.next();
			String name = f.flagName;
			String value = (f.isReady()) ? "1" : "0";
			
			//don't save time flag
			if( !name.startsWith( TIME_FLAG ))
			{
				getTaskDetail().setProperty( "jrs.triggers.state$" + name, value );
			}
		}
	}
	
	/**
	 * Flag class.
	 */
	private static final class Flag implements Serializable
	{
		String flagName = null;
		boolean isSet = false;

		public Flag(String flagName)
		{
			this.flagName = flagName;
		}

		public synchronized void set()
		{
			isSet = true;
		}

		public synchronized void reset()
		{
			isSet = false;
		}

		public synchronized boolean isReady()
		{
			return isSet;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#toString()
		 */
		public String toString()
		{
			return flagName + ":" + (isReady() ? "1" : "0");
		}
	}

	/*
	 * data
	 */
	private HashMap flags = new HashMap();
	private String timeFlagName = null;
	private JRTrigger trigger = null;

	public static final String OP_ONLY = "ONLY";
	public static final String OP_OR = "OR";
	public static final String OP_AND = "AND";
	public static final String OP_AND2 = "AND2";
	public static final String TIME_FLAG = "CRONAT_";
}
