/*
 * Holds the settings of a time-based scheduled launch: execution time, timezone, timeout, enabled
 * state and whether to launch even if expired. The constructor copies them from a
 * TimeLaunchableObj, and toHashtable and init write and read them as "jrs.*" string entries.
 * createLaunchableObj and createTrigger both look up the task's Properties by task id. They build
 * the trigger-based form only when the launch type is 0 and a triggers property exists.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.cs.CSUtil;
import jet.server.jrc.quartz.JRBasicTrigger;
import jet.server.jrc.quartz.JRTimeQuartzTrigger;
import jet.server.jrc.quartz.JRTrigger;

public class JetTimeLch extends JetLch {

	protected JetNumber exeTime =new JetNumber( this, "exeTime");
	/**
	 * Passed into every ExeTimeInfo built here and stored under jrs.is_launch_even_expired.
	 */
	protected JetBoolean isLaunchEvenIfExpired =new JetBoolean(this,"isLEIE" ) ;

	
	/**
	 * Leaves every field at its initial value; init can fill them from a table.
	 */
	public JetTimeLch()
	{

	}

	public JetTimeLch( TimeLaunchableObj olo, Vector childList )
	{
		super( olo, childList );
		exeTime.set(olo.getExeTime(false));
		// The timezone is kept as the ID string of the TimeZone returned by getGC().
		timezone.set(olo.getGC().getTimeZone().getID());
		isLaunchEvenIfExpired.set(olo.isLaunchEvenIfExpired());
	}

	public long getExeTime()
	{
		return exeTime.longValue();
	}
	
	public TimeLaunchableObj createLaunchableObj( Hashtable taskMap )
	{
		TimeLaunchableObj olo = null;
		if( taskMap != null )
		{
			Properties task = ( Properties ) taskMap.get( getTaskId() );
			JDebug.INFO("createLaunchableObj: id="+getTaskId()+" task="+task) ;
			if( task != null )
			{
				// Integer.parseInt throws NumberFormatException when jrs.launch_type is absent or
				// not a number, so every task entry needs it.
				int launchType=Integer.parseInt(task.getProperty("jrs.launch_type"));
				String triggers=task.getProperty("jrs.triggers");
				// only single launches with triggers are trigger based
				if( launchType == 0 && triggers!=null)
					olo = new TriggerLaunchableObj( task);
				else
					olo = new TimeLaunchableObj( task,new ExeTimeInfo(getExeTime(),getTimeZone(),getTimeoutValue(), isLaunchEvenIfExpired.get()) );
				// The uid, the chained next object built from the same map and the enabled flag go
				// onto whichever object was created.
				olo.setUid(getUid());
				olo.setNext( createNextLaunchableObj( taskMap ) );
				olo.setEnabled(isEnabled.get());
			}
		}
		return olo;
	}
	/**
	 * Writes every value as a string into the given table, or into a new one when it is null. The
	 * uid is left out when null because Hashtable refuses null values.
	 */
	public Hashtable toHashtable( Hashtable result ) {
		if (result == null) result = new Hashtable();
		result.put("jrs.task_class", this.getClass().getName());
		result.put("jrs.task_id", String.valueOf(getTaskId()));
		if (getUid() != null) result.put("jrs.uid", getUid());
		result.put("jrs.exe_time", String.valueOf(getExeTime()));
		result.put("jrs.timezone", getTimeZone());
		result.put("jrs.timeout", String.valueOf(getTimeoutValue()));
		result.put("jrs.is_launch_even_expired", String.valueOf(isLaunchEvenIfExpired.get()));
		result.put("jrs.is_enabled", String.valueOf(isEnabled.get()));
		return result;
	}
	public void init(Hashtable context) throws Exception {
		taskId.set((String) context.get("jrs.task_id"));
		uid.set((String) context.get("jrs.uid"));
		Object obj = context.get("jrs.exe_time");
		// A missing execution time becomes 0, but jrs.timeout below must be present or toString
		// fails on null.
		String st = (obj != null) ? obj.toString() : "0";
		exeTime.set(CSUtil.parseLong(st));
		timezone.set((String) context.get("jrs.timezone"));
		timeout.set(CSUtil.parseLong(context.get("jrs.timeout").toString()));
		isLaunchEvenIfExpired.set(CSUtil.getBoolean((String) context.get("jrs.is_launch_even_expired"), false));
		isEnabled.set(CSUtil.getBoolean((String) context.get("jrs.is_enabled"), true));
	}
	
	
	public JRTrigger createTrigger( Hashtable taskMap)
	{
		if( taskMap != null )
		{
			Properties task = ( Properties ) taskMap.get( getTaskId() );
			JDebug.INFO("createLaunchableObj: id="+getTaskId()+" task="+task) ;
			if( task != null )
			{
				int launchType=Integer.parseInt(task.getProperty("jrs.launch_type"));
				String triggers=task.getProperty("jrs.triggers");
				if( launchType==0 && triggers!=null)
				{

					JRBasicTrigger trigger = null;
					// Trigger names carry the task id, so id 42 gives JR_BASIC_TRG_42 here and
					// JR_TRG_42 in the other branch, both in the same group.
					String name = "JR_BASIC_TRG_"+getTaskId();
					trigger = new JRBasicTrigger(name, "JR_DETAULT_GROUP");
					trigger.setType(0);
					trigger.init( task,new ExeTimeInfo(getExeTime(),getTimeZone(),getTimeoutValue(), isLaunchEvenIfExpired.get()));
					trigger.setUid(getUid());
					trigger.setTaskID(getTaskId());
					trigger.setTask(task);
					return trigger;
				}else{
					JRTimeQuartzTrigger trigger = null;
					String name = "JR_TRG_"+getTaskId();
					// The time trigger takes the timezone at construction and gets the enabled
					// flag and type 1, while the basic trigger above is type 0.
					trigger  = new JRTimeQuartzTrigger(name, "JR_DETAULT_GROUP",getTimeZone());
					trigger.init( task,new ExeTimeInfo(getExeTime(),getTimeZone(),getTimeoutValue(), isLaunchEvenIfExpired.get()));
					trigger.setUid(getUid());
					trigger.setTaskID(getTaskId());
					trigger.setEnable(isEnabled.get());
					trigger.setType(1);
					trigger.setTask(task);
					return trigger;
				}
			}
		}
		return null;
	}

}
