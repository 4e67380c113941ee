/*
 * Wraps a Schedulable so a recurring job can run through the TimeLaunchable machinery: the
 * constructor seeds the inherited execution time from the schedule's next time, and the object
 * adds a last run time, a success flag and the schedule itself. getExeTime, and getWakenTime
 * through it, call the updateExeTime hook before reading the inherited time, while
 * isExeTimeExpired reads that time directly. toProperties writes this object's state and then the
 * schedule's into one Properties set, and filterRepeatLaunchableScriptItems turns a table of the
 * same jrs.* keys into script text.
 */
package jet.server.schedule;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.Schedulable;

public class RepeatLaunchableObj extends TimeLaunchableObj implements Repeatable
{
	/**
	 * Milliseconds value touched only through its getter and setter; it starts at 0 and is saved
	 * as jrs.last_exe_time.
	 */
	private long lastExeTime = 0;
	/**
	 * Starts true, so an object that has never run reports success; saved as jrs.is_successful.
	 */
	private boolean successful = true;
	private Schedulable schedule = null;
	
	public RepeatLaunchableObj(Properties props, Schedulable schedule) 
	{
		// The schedule must be non-null here, since getNextTime and getTimeZone are called on it
		// before the field is set; its next Date becomes the inherited execution time in
		// milliseconds.
		super(props, new ExeTimeInfo(schedule.getNextTime().getTime(), schedule.getTimeZone(), 0, false));
		this.schedule = schedule;
	}
	
	public Schedulable getSchedule()
	{
		return schedule;
	}
	
	public long getExeTime()
	{
		return getExeTime(true);
	}
	
	/**
	 * Passing true runs updateExeTime first; passing false returns the stored inherited time as it
	 * is.
	 */
	public long getExeTime(boolean firstCall)
	{
		if (firstCall) updateExeTime();
		return super.getExeTime();
	}
	
	public boolean isSuccessful()
	{
		return successful;
	}
	
	public void setSuccessful(boolean successful)
	{
		this.successful = successful;
	}
	
	public boolean isExeTimeExpired()
	{
		// Uses the stored time without calling updateExeTime; a time equal to the current
		// millisecond already counts as expired.
		return (super.getExeTime() <= System.currentTimeMillis());
	}
	
	public void updateExeTime()
	{
	}
	
	public long getWakenTime()
	{
		return getExeTime();
	}
	
	private long refreshExeTime()
	{
		if (isExeTimeExpired())
		{
			Date currDate = schedule.getNextTime();
			if (currDate != null)
				setExeTime(currDate.getTime());
		}
		return super.getExeTime();
	}
	
	public void wakeUp(long now)
	{
	}	

	public boolean isLaunchEvenIfExpired()
	{
		return false;
	}
	
	public long getLastExeTime()
	{
		return lastExeTime;
	}
	
	public void setLastExeTime(long lastExeTime)
	{
		this.lastExeTime = lastExeTime;
	}

	public JetLch createJetLaunchable(Vector settings)
	{
		return new JetReptLch(this, settings);
	}

	public int getLaunchType()
	{
		// The same constant that toProperties writes under jrs.launch_type.
		return 8;
	}

	public String getTimeZone()
	{
		// Falls back to the CSUtil default only when no schedule is held.
		return schedule == null? CSUtil.getDefaultTimeZone() : schedule.getTimeZone();
	}
	
	public Properties toProperties(Properties props)
	{
		// Callers must use the returned object: it is a new Properties when null is passed, and
		// otherwise whatever schedule.toProperties returns.
		props = props != null? props : new Properties();
		props.put("jrs.launch_type", String.valueOf(8));
		props.put("jrs.last_exe_time", String.valueOf(getLastExeTime()));
		props.put("jrs.is_successful", String.valueOf(successful));
		props.put("jrs.is_enabled", String.valueOf(isEnabled));
		// The schedule's entries are added after this object's keys, so a key written by both ends
		// up with the schedule's value.
		if (schedule != null) props = schedule.toProperties(props);
		return props;
	}

	public String toString()
	{
		return super.toString() + ":schedule=\"" + schedule + "\"";
	}

	/**
	 * Builds script text from items for a fixed list of jrs.* keys, in the order listed;
	 * CSUtil.appendScript decides what each key adds to the vector.
	 */
	public static String filterRepeatLaunchableScriptItems(Hashtable items, boolean isTemplate) 
	{
		Vector v = new Vector();
		CSUtil.appendScript(v, items, "jrs.launch_type", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.is_enabled", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.last_exe_time", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.is_successful", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.timezone", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.is_after", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.after_year", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.after_month", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.after_day", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.after_hour", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.after_minute", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.exe_year", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.exe_month", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.exe_day", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.exe_hour", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.exe_min", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.is_before", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.before_year", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.before_month", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.before_day", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.before_hour", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.before_minute", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.cease_year", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.cease_month", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.cease_day", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.cease_hour", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.cease_min", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.days_id", true, isTemplate);

		CSUtil.appendScript(v, items, "jrs.is_day", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.is_weekday", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.day", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.week", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.weekdays", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.day", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.month", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.is_hourly", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.hours", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.at_min", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.is_minutely", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.minutes", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.is_between", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.hour", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.min", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.is_pm", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.hour2", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.min2", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.is_pm2", true, isTemplate);
		
		CSUtil.appendScript(v, items, "jrs.next_exe_time", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.last_exe_time", true, isTemplate);
		CSUtil.appendScript(v, items, "jrs.last_exe_stat", true, isTemplate);
		
		StringBuffer sb = new StringBuffer();
		// Every collected entry, the last one included, is followed by CSUtil.LINE.
		for (int i = 0; i < v.size(); i ++) sb.append((String)v.get(i)).append(CSUtil.LINE);
		return sb.toString();
	}
}
