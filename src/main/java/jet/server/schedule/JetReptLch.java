/*
 * Holds the settings of one repeating scheduled task in named Jet control fields and moves them
 * between three forms. The forms are a RepeatLaunchableObj's schedule properties (read by the
 * constructor), a flat Hashtable of "jrs." string keys (written by toHashtable, read by init), and
 * the runtime objects built from that table by createLaunchableObj and createTrigger. The
 * constructor and init parse the same keys with the same defaults. toHashtable writes each key
 * that init here reads, under the same branch conditions, so its output can be fed back to init.
 * Both builders look the task up by getTaskId in the supplied table and build their schedule from
 * this object's own toHashtable, so the fields must be filled first.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.cs.CSUtil;
import jet.cs.Schedule;
import jet.server.jrc.quartz.JRRepeatQuartzTrigger;
import jet.server.jrc.quartz.JRTrigger;

public class JetReptLch extends JetTimeLch
{
	/**
	 * Last run time as a long. getLastExeTime exposes it; it is written to jrs.last_exe_time and
	 * also turned into the trigger's previous fire time.
	 */
	protected JetNumber lastExeTime = new JetNumber(this, "lastExeTime");
	protected JetBoolean isSuccessful = new JetBoolean(this, "isSuccessful");
	protected JetNumber submitTime = new JetNumber(this, "submitTime");
	/**
	 * Selects which day-pattern fields matter. With 0 they are isWeekday and day; with 1, week and
	 * weekdays; with 2, isDay, then day or week plus weekday, and month. Any other value reads and
	 * writes none of them.
	 */
	protected JetNumber daysId = new JetNumber(this, "daysId");
	protected JetBoolean isWeekday = new JetBoolean(this, "isWeekday");
	protected JetNumber day = new JetNumber(this, "day");
	protected JetNumber week = new JetNumber(this, "week");
	protected JetString weekdays = new JetString(this, "weekdays");
	protected JetBoolean isDay = new JetBoolean(this, "isDay");
	protected JetNumber month = new JetNumber(this, "month");
	protected JetNumber weekday = new JetNumber(this, "weekday");
	/**
	 * isHourly takes precedence over isMinutely: when isHourly is true, jrs.is_minutely is neither
	 * read nor written.
	 */
	protected JetBoolean isHourly = new JetBoolean(this, "isHourly");
	protected JetBoolean isBetween = new JetBoolean(this, "isBetween");
	protected JetNumber hours = new JetNumber(this, "hours");
	/**
	 * hour, min and isPM play two roles under the same keys jrs.hour, jrs.min and jrs.is_pm. With
	 * hourly or minutely repetition they are the start of the between window; otherwise they are
	 * the single run time. Their fallback for hour differs, 9 versus 12.
	 */
	protected JetNumber hour = new JetNumber(this, "hour");
	protected JetNumber min = new JetNumber(this, "min");
	protected JetBoolean isPM = new JetBoolean(this, "isPM");
	protected JetNumber hour2 = new JetNumber(this, "hour2");
	protected JetNumber min2 = new JetNumber(this, "min2");
	protected JetBoolean isPM2 = new JetBoolean(this, "isPM2");
	protected JetNumber atMin = new JetNumber(this, "atMin");
	protected JetBoolean isMinutely = new JetBoolean(this, "isMinutely");
	protected JetNumber minutes = new JetNumber(this, "minutes");
	/**
	 * isAfter and isBefore gate the after and cease date parts. When a gate is false its five
	 * parts are skipped on both read and write, so they keep whatever they held before.
	 */
	protected JetBoolean isAfter = new JetBoolean(this, "isAfter");
	protected JetNumber afterYear = new JetNumber(this, "afterYear");
	protected JetNumber afterMonth = new JetNumber(this, "afterMonth");
	protected JetNumber afterDay = new JetNumber(this, "afterDay");
	protected JetNumber afterHour = new JetNumber(this, "afterHour");
	protected JetNumber afterMinute = new JetNumber(this, "afterMinute");
	protected JetBoolean isBefore = new JetBoolean(this, "isBefore");
	protected JetNumber ceaseYear = new JetNumber(this, "ceaseYear");
	protected JetNumber ceaseMonth = new JetNumber(this, "ceaseMonth");
	protected JetNumber ceaseDay = new JetNumber(this, "ceaseDay");
	protected JetNumber ceaseHour = new JetNumber(this, "ceaseHour");
	protected JetNumber ceaseMinute = new JetNumber(this, "ceaseMinute");

	public JetReptLch()
	{
	}

	/**
	 * Copies the run state from lObj, then converts its Schedule to Properties and parses the jrs.
	 * keys into the fields. Every parse sits in one try block, so a failure part-way logs a
	 * message and leaves the later fields untouched instead of failing construction.
	 */
	public JetReptLch(RepeatLaunchableObj lObj, Vector tasks) 
	{
		super(lObj, tasks);
		lastExeTime.set(lObj.getLastExeTime());
		// Schedule

		Properties sch = lObj.getSchedule().toProperties(new Properties()) ;        	
		isSuccessful.set(String.valueOf(lObj.isSuccessful()));
		try
		{
			String temp;
			temp = (String)sch.get("jrs.days_id");
			daysId.set(CSUtil.parseInt(temp, 0));

			temp = (String)sch.get("jrs.submit_time");
			// The current time in milliseconds is the fallback when no submit time can be parsed.
			submitTime.set(CSUtil.parseLong(temp, System.currentTimeMillis()));

			switch (daysId.get())
			{
			// A day number is read only when isWeekday is false; otherwise day keeps its prior
			// value.
			case 0:
				temp = (String)sch.get("jrs.is_weekday");
				isWeekday.set(CSUtil.getBoolean(temp));
				if (!isWeekday.get())
				{
					temp = (String)sch.get("jrs.day");
					day.set(CSUtil.parseInt(temp, 1));
				}
				break;

			case 1:	// run again on weekly
				temp = (String)sch.get("jrs.week");
				week.set(CSUtil.parseInt(temp, 1));

				weekdays.set((String)sch.get("jrs.weekdays"));
				break;
			case 2: // run again monthly
				temp = (String)sch.get("jrs.is_day");
				isDay.set(CSUtil.getBoolean(temp));
				if (isDay.get())
				{
					temp = (String)sch.get("jrs.day");
					day.set(CSUtil.parseInt(temp, 1));
				}
				else
				{
					temp = (String)sch.get("jrs.week");
					week.set(CSUtil.parseInt(temp, 1));
					temp = (String)sch.get("jrs.weekday");
					// Positional monthly pattern: week falls back to 1 and weekday to 2.
					weekday.set(CSUtil.parseInt(temp, 2));
				}
				temp = (String)sch.get("jrs.month");
				month.set(CSUtil.parseInt(temp, 1));
				break;
				
			}
			// Hourly/Minutely
			temp = (String)sch.get("jrs.is_hourly");
			isHourly.set(CSUtil.getBoolean(temp));
			// Example: is_hourly true, hours "3" and at_min "15" give hours 3 and atMin 15, and
			// is_minutely is never looked at.
			if (isHourly.get())
			{
				temp = (String)sch.get("jrs.hours");
				hours.set(CSUtil.parseInt(temp, 1));
				
				temp = (String)sch.get("jrs.at_min");
				atMin.set(CSUtil.parseInt(temp, 0));
			}
			else
			{
				temp = (String)sch.get("jrs.is_minutely");
				isMinutely.set(CSUtil.getBoolean(temp));
				if (isMinutely.get())
				{
					temp = (String)sch.get("jrs.minutes");
					minutes.set(CSUtil.parseInt(temp, 5));
				}
			}
			
			// between hour
			if (isHourly.get() || isMinutely.get())
			{
				
				// Only hourly or minutely repetition can be limited to a window from hour:min to
				// hour2:min2, each with its own PM flag. hour2 falls back to 5 and both minutes
				// fall back to 0.
				temp = (String)sch.get("jrs.is_between");
				isBetween.set(CSUtil.getBoolean(temp));
				if (isBetween.get())
				{
					temp = (String)sch.get("jrs.hour");
					hour.set(CSUtil.parseInt(temp, 9));
					
					temp = (String)sch.get("jrs.min");
					min.set(CSUtil.parseInt(temp, 0));
					
					temp = (String)sch.get("jrs.is_pm");
					isPM.set(CSUtil.getBoolean(temp));
					
					temp = (String)sch.get("jrs.hour2");
					hour2.set(CSUtil.parseInt(temp, 5));
					
					temp = (String)sch.get("jrs.min2");
					min2.set(CSUtil.parseInt(temp, 0));

					temp = (String)sch.get("jrs.is_pm2");
					isPM2.set(CSUtil.getBoolean(temp));
				}
			}
			else
			{
				// Without in-day repetition, the same keys hold a single run time, and hour falls
				// back to 12 instead of 9.
				temp = (String)sch.get("jrs.hour");
				hour.set(CSUtil.parseInt(temp, 12));
				
				temp = (String)sch.get("jrs.min");
				min.set(CSUtil.parseInt(temp, 0));

				temp = (String)sch.get("jrs.is_pm");
				isPM.set(CSUtil.getBoolean(temp));
			}

			// Repeat on after...
			temp = (String)sch.get("jrs.is_after");
			isAfter.set(CSUtil.getBoolean(temp));
			if (isAfter.get())
			{
				// The start bound is stored under exe_ keys, not after_ keys. All five parts fall
				// back to 0, and the cease parts below behave the same way.
				temp = (String)sch.get("jrs.exe_year");
				afterYear.set(CSUtil.parseInt(temp, 0));

				temp = (String)sch.get("jrs.exe_month");
				afterMonth.set(CSUtil.parseInt(temp, 0));

				temp = (String)sch.get("jrs.exe_day");
				afterDay.set(CSUtil.parseInt(temp, 0));

				temp = (String)sch.get("jrs.exe_hour");
				afterHour.set(CSUtil.parseInt(temp, 0));

				temp = (String)sch.get("jrs.exe_min");
				afterMinute.set(CSUtil.parseInt(temp, 0));
			}
			
			// Repeat on cease time...
			temp = (String)sch.get("jrs.is_before");
			isBefore.set(CSUtil.getBoolean(temp));
			if (isBefore.get())
			{
				temp = (String)sch.get("jrs.cease_year");
				ceaseYear.set(CSUtil.parseInt(temp, 0));

				temp = (String)sch.get("jrs.cease_month");
				ceaseMonth.set(CSUtil.parseInt(temp, 0));

				temp = (String)sch.get("jrs.cease_day");
				ceaseDay.set(CSUtil.parseInt(temp, 0));

				temp = (String)sch.get("jrs.cease_hour");
				ceaseHour.set(CSUtil.parseInt(temp, 0));

				temp = (String)sch.get("jrs.cease_min");
				ceaseMinute.set(CSUtil.parseInt(temp, 0));
			}
		}
		catch (Exception e)
		{
			JDebug.INFO("!!!setSchedule Exception=" +e.toString());
		}

	}

    public long getLastExeTime()
    {
        return lastExeTime.longValue();
    }
    
    /**
     * Returns null in three cases: tasks is null, tasks has no Properties under getTaskId, or the
     * rebuilt Schedule rejects this object's table. Otherwise it returns a RepeatLaunchableObj.
     * That object carries this entry's uid, last run time, success and enabled flags, and is
     * linked to whatever createNextLaunchableObj builds from the same tasks table.
     */
    public TimeLaunchableObj createLaunchableObj(Hashtable tasks)
    {
        if(tasks==null)
        {
            return null;
        }
        RepeatLaunchableObj lObj = null;
        Properties task = (Properties)tasks.get(getTaskId());
        if(task==null)
        {
            return null;
        }
        JDebug.INFO("createLaunchableObj: id="+getTaskId()+" task="+task+" timezone="+getTimeZone()+" jetTimezone="+timezone.get());
        Schedule schedule = new Schedule();
        // only a schedule that was accepted without error gets a launchable object
        if(schedule.setSchedule(toHashtable(new Hashtable()))==null)
        {
            lObj = new RepeatLaunchableObj(task,schedule);
            lObj.setUid(getUid());
            lObj.setLastExeTime(getLastExeTime());
            lObj.setNext(createNextLaunchableObj(tasks));
            lObj.setSuccessful(isSuccessful.get());
            lObj.setEnabled(isEnabled.get());
        }
        return lObj;                
    }
    
    /**
     * Unlike createLaunchableObj, this does not inspect the result of setSchedule, so any task
     * found in the table yields a trigger. The trigger name is JR_TRG_ followed by the task id, so
     * entries sharing a task id produce triggers with the same name in the same group.
     */
    public JRTrigger createTrigger(Hashtable tasks) {
    	if(tasks == null) {
    		return null;
    	}
    	JRRepeatQuartzTrigger trigger = null;
        Properties task = (Properties)tasks.get(getTaskId());
        if(task==null)
        {
            return null;
        }
        JDebug.INFO("createLaunchableObj: id="+getTaskId()+" task="+task+" timezone="+getTimeZone()+"jetTimezone="+timezone.get());
        
        String triggerName = "JR_TRG_" + getTaskId();
        trigger = new JRRepeatQuartzTrigger(triggerName, "JR_DETAULT_GROUP");
        
        trigger.setSchedule(toHashtable(new Hashtable()));

        trigger.setUid(getUid());
        // A lastExeTime of zero gives the start of the epoch as the previous fire time.
        trigger.setPreviousFireTime(new Date(getLastExeTime()));
        trigger.setTaskID(getTaskId());
        trigger.setEnable(isEnabled.get());
        trigger.setTask(task);
        return trigger;
      
    }
    
    /**
     * Starts from whatever the superclass puts into objs, or from a fresh table when it returns
     * null, then adds this class's keys as strings. Only the keys of active branches are written,
     * which mirrors init. Values for inactive options are left out, though keys already present in
     * objs stay.
     */
    public Hashtable toHashtable(Hashtable objs) 
    {
        Hashtable objs1 = super.toHashtable(objs);
        if(objs1==null)
        {
            objs1 = new Hashtable();
        }
        objs1.put("jrs.days_id", String.valueOf(daysId.get()));
        objs1.put("jrs.submit_time", String.valueOf(submitTime.get()));
        objs1.put("jrs.last_exe_time", String.valueOf(getLastExeTime()));
        objs1.put("jrs.is_successful", String.valueOf(isSuccessful.get()));
        objs1.put("jrs.is_enabled", String.valueOf(isEnabled.get()));
		switch (daysId.get())
		{
		case 0:
			objs1.put("jrs.is_weekday", String.valueOf(isWeekday.get()));
			if (!isWeekday.get())
				objs1.put("jrs.day", String.valueOf(day.get()));
			break;

		case 1:	// run again on weekly
			objs1.put("jrs.week", String.valueOf(week.get()));
			// Hashtable rejects null values, so weekdays must hold a value whenever daysId is 1.
			objs1.put("jrs.weekdays", weekdays.get());
			break;
		case 2: // run again monthly
			objs1.put("jrs.is_day", String.valueOf(isDay.get()));
			if (isDay.get())
				objs1.put("jrs.day", String.valueOf(day.get()));
			else
			{
				objs1.put("jrs.week", String.valueOf(week.get()));
				objs1.put("jrs.weekday", String.valueOf(weekday.get()));
			}
			objs1.put("jrs.month", String.valueOf(month.get()));
			break;
			
		}

		// Hourly/Minutely
		objs1.put("jrs.is_hourly", String.valueOf(isHourly.get()));
		if (isHourly.get())
		{
			objs1.put("jrs.hours", String.valueOf(hours.get()));			
			objs1.put("jrs.at_min", String.valueOf(atMin.get()));
			
		}
		else
		{
			objs1.put("jrs.is_minutely", String.valueOf(isMinutely.get()));
			if (isMinutely.get())
				objs1.put("jrs.minutes", String.valueOf(minutes.get()));
		}
		
		// between hour
		if (isHourly.get() || isMinutely.get())
		{
			objs1.put("jrs.is_between", String.valueOf(isBetween.get()));
			if (isBetween.get())
			{
				objs1.put("jrs.hour", String.valueOf(hour.get()));
				objs1.put("jrs.min", String.valueOf(min.get()));
				objs1.put("jrs.is_pm", String.valueOf(isPM.get()));
				objs1.put("jrs.hour2", String.valueOf(hour2.get()));
				objs1.put("jrs.min2", String.valueOf(min2.get()));
				objs1.put("jrs.is_pm2", String.valueOf(isPM2.get()));
			}
		}
		else
		{
			objs1.put("jrs.hour", String.valueOf(hour.get()));
			objs1.put("jrs.min", String.valueOf(min.get()));
			objs1.put("jrs.is_pm", String.valueOf(isPM.get()));
		}

		// Repeat on after...
		objs1.put("jrs.is_after", String.valueOf(isAfter.get()));
		if (isAfter.get())
		{
			objs1.put("jrs.exe_year", String.valueOf(afterYear.get()));
			
			objs1.put("jrs.exe_month", String.valueOf(afterMonth.get()));
			
			objs1.put("jrs.exe_day", String.valueOf(afterDay.get()));
			
			objs1.put("jrs.exe_hour", String.valueOf(afterHour.get()));
			
			objs1.put("jrs.exe_min", String.valueOf(afterMinute.get()));			
		}
		
		// Repeat on cease time...
		objs1.put("jrs.is_before", String.valueOf(isBefore.get()));
		if (isBefore.get())
		{
			objs1.put("jrs.cease_year", String.valueOf(ceaseYear.get()));
			
			objs1.put("jrs.cease_month", String.valueOf(ceaseMonth.get()));
			
			objs1.put("jrs.cease_day", String.valueOf(ceaseDay.get()));
			
			objs1.put("jrs.cease_hour", String.valueOf(ceaseHour.get()));
			
			objs1.put("jrs.cease_min", String.valueOf(ceaseMinute.get()));			
		}
		// This local timezone hides the inherited timezone field. The key is written only when
		// getTimeZone returns non-null, so a null zone is left out rather than stored.
		String timezone = getTimeZone();
		if(timezone!=null)
		{
			objs1.put("jrs.timezone", timezone);			
		}
		return objs1;        
    }

    /**
     * Reverse of toHashtable: fills the fields from the jrs. keys after the superclass has read
     * its part. jrs.last_exe_time must be present, since its value is dereferenced directly; other
     * keys use the constructor's fallbacks. Unlike the constructor, nothing here is caught, so any
     * exception reaches the caller.
     */
    public void init(Hashtable objs) throws Exception 
    {
        super.init(objs);
        lastExeTime.set(CSUtil.parseLong(objs.get("jrs.last_exe_time").toString()));

		String temp;
		temp = (String)objs.get("jrs.days_id");
		daysId.set(CSUtil.parseInt(temp, 0));

		temp = (String)objs.get("jrs.is_successful");
		// Here the success and enabled flags come from the table, while the constructor takes
		// success from lObj.
		isSuccessful.set(CSUtil.getBoolean(temp));

		temp = (String)objs.get("jrs.is_enabled");
		isEnabled.set(CSUtil.getBoolean(temp));

		temp = (String)objs.get("jrs.submit_time");
		submitTime.set(CSUtil.parseLong(temp, System.currentTimeMillis()));

		switch (daysId.get())
		{
		case 0:
			temp = (String)objs.get("jrs.is_weekday");
			isWeekday.set(CSUtil.getBoolean(temp));
			if (!isWeekday.get())
			{
				temp = (String)objs.get("jrs.day");
				day.set(CSUtil.parseInt(temp, 1));
			}
			break;

		case 1:	// run again on weekly
			temp = (String)objs.get("jrs.week");
			week.set(CSUtil.parseInt(temp, 1));

			weekdays.set((String)objs.get("jrs.weekdays"));
			break;
		case 2: // run again monthly
			temp = (String)objs.get("jrs.is_day");
			isDay.set(CSUtil.getBoolean(temp));
			if (isDay.get())
			{
				temp = (String)objs.get("jrs.day");
				day.set(CSUtil.parseInt(temp, 1));
			}
			else
			{
				temp = (String)objs.get("jrs.week");
				week.set(CSUtil.parseInt(temp, 1));
				temp = (String)objs.get("jrs.weekday");
				weekday.set(CSUtil.parseInt(temp, 2));
			}
			temp = (String)objs.get("jrs.month");
			month.set(CSUtil.parseInt(temp, 1));
			break;
			
		}
		// Hourly/Minutely
		temp = (String)objs.get("jrs.is_hourly");
		isHourly.set(CSUtil.getBoolean(temp));
		if (isHourly.get())
		{
			temp = (String)objs.get("jrs.hours");
			hours.set(CSUtil.parseInt(temp, 1));
			
			temp = (String)objs.get("jrs.at_min");
			atMin.set(CSUtil.parseInt(temp, 0));
		}
		else
		{
			temp = (String)objs.get("jrs.is_minutely");
			isMinutely.set(CSUtil.getBoolean(temp));
			if (isMinutely.get())
			{
				temp = (String)objs.get("jrs.minutes");
				minutes.set(CSUtil.parseInt(temp, 5));
			}
		}
		
		// between hour
		if (isHourly.get() || isMinutely.get())
		{
			
			temp = (String)objs.get("jrs.is_between");
			isBetween.set(CSUtil.getBoolean(temp));
			if (isBetween.get())
			{
				temp = (String)objs.get("jrs.hour");
				hour.set(CSUtil.parseInt(temp, 9));
				
				temp = (String)objs.get("jrs.min");
				min.set(CSUtil.parseInt(temp, 0));
				
				temp = (String)objs.get("jrs.is_pm");
				isPM.set(CSUtil.getBoolean(temp));
				
				temp = (String)objs.get("jrs.hour2");
				hour2.set(CSUtil.parseInt(temp, 5));
				
				temp = (String)objs.get("jrs.min2");
				min2.set(CSUtil.parseInt(temp, 0));

				temp = (String)objs.get("jrs.is_pm2");
				isPM2.set(CSUtil.getBoolean(temp));
			}
		}
		else
		{
			temp = (String)objs.get("jrs.hour");
			hour.set(CSUtil.parseInt(temp, 12));
			
			temp = (String)objs.get("jrs.min");
			min.set(CSUtil.parseInt(temp, 0));

			temp = (String)objs.get("jrs.is_pm");
			isPM.set(CSUtil.getBoolean(temp));
		}

		// Repeat on after...
		temp = (String)objs.get("jrs.is_after");
		isAfter.set(CSUtil.getBoolean(temp));
		if (isAfter.get())
		{
			temp = (String)objs.get("jrs.exe_year");
			afterYear.set(CSUtil.parseInt(temp, 0));

			temp = (String)objs.get("jrs.exe_month");
			afterMonth.set(CSUtil.parseInt(temp, 0));

			temp = (String)objs.get("jrs.exe_day");
			afterDay.set(CSUtil.parseInt(temp, 0));

			temp = (String)objs.get("jrs.exe_hour");
			afterHour.set(CSUtil.parseInt(temp, 0));

			temp = (String)objs.get("jrs.exe_min");
			afterMinute.set(CSUtil.parseInt(temp, 0));
		}
		
		// Repeat on cease time...
		temp = (String)objs.get("jrs.is_before");
		isBefore.set(CSUtil.getBoolean(temp));
		if (isBefore.get())
		{
			temp = (String)objs.get("jrs.cease_year");
			ceaseYear.set(CSUtil.parseInt(temp, 0));

			temp = (String)objs.get("jrs.cease_month");
			ceaseMonth.set(CSUtil.parseInt(temp, 0));

			temp = (String)objs.get("jrs.cease_day");
			ceaseDay.set(CSUtil.parseInt(temp, 0));

			temp = (String)objs.get("jrs.cease_hour");
			ceaseHour.set(CSUtil.parseInt(temp, 0));

			temp = (String)objs.get("jrs.cease_min");
			ceaseMinute.set(CSUtil.parseInt(temp, 0));
		}
    }	
}
