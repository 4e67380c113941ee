/*
 * Computes fire times for a Quartz trigger from a calendar-style repeat schedule. The day rule is
 * every N days, weekdays only, chosen weekdays every N weeks, or a day or Nth weekday of the month
 * every N months. Within a day it fires once at a set time or every N hours or minutes, optionally
 * inside a daily window, and only between an optional start time and cease time. setSchedule fills
 * the schedule fields from "jrs.*" strings and toProperties writes them back, while toProp and
 * restoreFromProp carry all state, including every transient field, through the inherited props
 * map. getNextTime walks a calendar in the schedule's time zone forward until every rule holds,
 * and getFireTimeAfter wraps it for the scheduler. computeFirstFireTime, triggered,
 * updateAfterMisfire and updateWithNewCalendar call getFireTimeAfter repeatedly to skip past or
 * Calendar-excluded times, and executionComplete asks for deletion once no next fire time remains.
 */
package jet.server.jrc.quartz;

import guitools.toolkit.JDebug;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

import org.quartz.Calendar;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Every schedule field is transient, so default Java serialization skips it and the state survives
 * only through toProp and restoreFromProp. nextFireTime is the value the scheduler reads, and each
 * scheduler callback replaces it with a later result of getNextTime.
 */
public class JRRepeatQuartzTrigger extends JRTrigger 
{
    private static final long serialVersionUID = 134567854652478L;

    /**
     * Year beyond which computeFirstFireTime stops looking for a time the Quartz Calendar includes
     * and returns null.
     */
    private static final int MAX_YEAR = 2299;

    /**
     * Keys under which toProp stores, and restoreFromProp reads back, each field in the inherited
     * props map; both methods must use the same key and boxed type for every field.
     */
    private static final String START_TIME_KEY = "startTime";
    private static final String END_TIME_KEY = "endTime";
    private static final String NEXT_FIRE_TIME_KEY = "nextFireTime";
    private static final String PREVIOUS_FIRE_TIME_KEY = "previousFireTime";
    private static final String TIMES_TRIGGERED_KEY = "timesTriggered";
    private static final String COMPLETE_KEY = "complete";
    
    private static final String DAYS_ID_KEY = "daysId";
    private static final String IS_WEEKDAY_KEY = "isWeekday";
    private static final String DAY_KEY = "day";
    private static final String WEEK_KEY = "week";
    private static final String WEEKDAYS_KEY = "weekdays";
    private static final String IS_DAY_KEY = "isDay";
    private static final String MONTH_KEY = "month";
    private static final String WEEKDAY_KEY = "weekday";
    private static final String IS_HOURLY_KEY = "isHourly";
    private static final String IS_BETWEEN_KEY = "isBetween";
    private static final String IS_BEFORE_KEY = "isBefore";
    private static final String IS_MINUTELY_KEY = "isMinutely";
    private static final String IS_AFTER_KEY = "isAfter";
    private static final String HOURS_KEY = "hours";
    private static final String MINUTES_KEY = "minutes";
    private static final String AT_MIN_KEY = "atMin";
    private static final String HOUR_KEY = "hour";
    private static final String MIN_KEY = "min";
    private static final String IS_PM_KEY = "isPM";
    private static final String HOUR2_KEY = "hour2";
    private static final String MIN2_KEY = "min2";
    private static final String IS_PM2_KEY = "isPM2";
    private static final String AFTER_YEAR_KEY = "afterYear";
    private static final String AFTER_MONTH_KEY = "afterMonth";
    private static final String AFTER_DAY_KEY = "afterDay";
    private static final String AFTER_HOUR_KEY = "afterHour";
    private static final String AFTER_MINUTE_KEY = "afterMinute";
    private static final String CEASE_YEAR_KEY = "ceaseYear";
    private static final String CEASE_MONTH_KEY = "ceaseMonth";
    private static final String CEASE_DAY_KEY = "ceaseDay";
    private static final String CEASE_HOUR_KEY = "ceaseHour";
    private static final String CEASE_MINUTE_KEY = "ceaseMinute";
    private static final String SUBMIT_TIME_KEY = "submitTime";
    private static final String TIMEZONE_KEY = "timezone";
    private static final String LAST_EXE_TIME_KEY = "lastExeTime";

    /**
     * startTime comes from setSchedule (the after-time, or else the submit time) and seeds
     * computeFirstFireTime; endTime is the cease time and bounds getFinalFireTime.
     */
    private transient Date startTime = null;
    private transient Date endTime = null;
    /**
     * nextFireTime is what getNextFireTime hands the scheduler; triggered copies it into
     * previousFireTime before advancing, and updateWithNewCalendar recomputes from
     * previousFireTime.
     */
    private transient Date nextFireTime = null;
    private transient Date previousFireTime = null;

    /**
     * Incremented once per triggered call and persisted with the rest of the state.
     */
    private transient int timesTriggered = 0;
    
    /**
     * When true, getFireTimeAfter returns null at once, so no later fire time is produced.
     */
    private transient boolean complete = false;

    /**
     * Day mode: 0 for every day-interval or weekdays only, 1 for selected weekdays every week
     * interval, 2 for a day of month or an Nth weekday every month interval; getNextTime logs any
     * other value and returns null.
     */
    private transient int daysId = 0;
    private transient boolean isWeekday = false;
    /**
     * In mode 0 without isWeekday this is the step in days; in mode 2 with isDay it is the day of
     * month, where a day past the month's end means its last day.
     */
    private transient int day = 1;
    /**
     * Week interval in mode 1; in mode 2 without isDay it picks which occurrence of weekday in the
     * month, counted from 0, with 4 or more meaning the last.
     */
    private transient int week = 1;
    /**
     * Indexed by DAY_OF_WEEK - 1, so index 0 is Sunday and 6 is Saturday; the default selects
     * Monday only.
     */
    private transient boolean weekdays[] = {
    		false, true, false, false, false, false, false };
    private transient boolean isDay = true;
    /**
     * Month interval of mode 2, used by both the day-of-month and the weekday-of-month variants.
     */
    private transient int month = 1;
    /**
     * A java.util.Calendar DAY_OF_WEEK constant, read only in mode 2 without isDay.
     */
    private transient int weekday = java.util.Calendar.MONDAY;
    /**
     * isHourly wins over isMinutely wherever both are tested; with neither set, the trigger fires
     * once a day at hour:min. isBetween limits hourly or minutely firing to the window from
     * hour:min to hour2:min2.
     */
    private transient boolean isHourly = false;
    private transient boolean isBetween = false;
    /**
     * isBefore makes getNextTime reject any time after the cease fields; isAfter makes it never
     * search from earlier than the after fields.
     */
    private transient boolean isBefore = false;
    private transient boolean isMinutely = true;
    private transient boolean isAfter = false;
    /**
     * hours and minutes are the repeat steps; atMin is the minute past the hour at which hourly
     * mode fires.
     */
    private transient int hours = 1;
    private transient int minutes = 5;
    private transient int atMin = 0;
    /**
     * 12-hour clock values, turned into 24-hour by toHour24: hour:min is the daily fire time, or
     * the window start when isBetween is set, and hour2:min2 is the window end.
     */
    private transient int hour = 9;
    private transient int min = 0;
    private transient boolean isPM = false;
    private transient int hour2 = 5;
    private transient int min2 = 0;
    private transient boolean isPM2 = true;
    /**
     * Wall-clock fields in the trigger's zone with a 1-based month, taken from the jrs.exe_* and
     * jrs.cease_* keys.
     */
    private transient int afterYear = 0;
    private transient int afterMonth = 0;
    private transient int afterDay = 0;
    private transient int afterHour = 0;
    private transient int afterMinute = 0;
    private transient int ceaseYear = 0;
    private transient int ceaseMonth = 0;
    private transient int ceaseDay = 0;
    private transient int ceaseHour = 0;
    private transient int ceaseMinute = 0;
    /**
     * Milliseconds since the epoch; becomes startTime when no after-time is set.
     */
    private transient long submitTime = 0l;

    /**
     * Time zone ID used for every calendar the schedule builds; when null, those calendars use the
     * JVM default zone.
     */
    private transient String timezone = CSUtil.getDefaultTimeZone();

    /**
     * Only read and written through getLastExeTime and setLastExeTime, and persisted.
     */
    private transient long lastExeTime = 0l;
    
    //
    // Constructors
    //
    
    /**
     * Create a <code>RepeatQuartzTrigger</code> with the given name and group.
     * 
     */
    public JRRepeatQuartzTrigger(String name, String group)
    {
        super(name, group);
    }

    /**
     * Computes nextFireTime once, starting from startTime, and stores it in the field; later calls
     * return the stored value unchanged. A null startTime makes getFireTimeAfter start from now.
     * Since getNextTime returns a time strictly after its input, each getFireTimeAfter call in the
     * loops below moves forward.
     */
    public Date computeFirstFireTime(org.quartz.Calendar calendar)
    {
        if(null == this.nextFireTime){
            nextFireTime = getStartTime();
            nextFireTime = getFireTimeAfter(nextFireTime);
            
            // Skips every slot already past, so a trigger whose start lies in the past first fires
            // at the next future slot: with minutes 5, a start of 10:00 and now 10:12, the slots
            // 10:05 and 10:10 are passed and 10:15 is kept.
            Date now = new Date();
            while (null != nextFireTime  // outdated trigger
                && now.after(nextFireTime))
                nextFireTime = getFireTimeAfter(nextFireTime);
     
            // Then skips slots the Quartz Calendar excludes; a null calendar excludes nothing.
            while (nextFireTime != null && calendar != null
                && !calendar.isTimeIncluded(nextFireTime.getTime()))
            {
                nextFireTime = getFireTimeAfter(nextFireTime);
        
                if(nextFireTime == null)
                    break;
        
                //avoid infinite loop
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.setTime(nextFireTime);
                if (c.get(java.util.Calendar.YEAR) > MAX_YEAR)
                    return null;
            }
        
            return nextFireTime;
        }else{
            return this.nextFireTime;
        }
    }

    /**
     * <p>
     * Called after the job has been executed, to tell the scheduler
     * what to do with this <code>Trigger</code>.
     * </p>
     * 
     * @see org.quartz.Trigger#executionComplete(JobExecutionContext, JobExecutionException)
     */
    public int executionComplete(JobExecutionContext context,
                                 JobExecutionException result)
    {
        // The job's result is checked first, in this order, so a refire request wins over the
        // unschedule requests; only without any such request is the trigger deleted, when
        // mayFireAgain finds no next fire time.
        if (result != null && result.refireImmediately())
            return INSTRUCTION_RE_EXECUTE_JOB;
        
        if (result != null && result.unscheduleFiringTrigger())
            return INSTRUCTION_SET_TRIGGER_COMPLETE;
        
        if (result != null && result.unscheduleAllTriggers())
            return INSTRUCTION_SET_ALL_JOB_TRIGGERS_COMPLETE;
        
        if (!mayFireAgain())
            return INSTRUCTION_DELETE_TRIGGER;
            
        return INSTRUCTION_NOOP;
    }

    /**
     * <p>
     * Get the time after which the <code>RepeatQuartzTrigger</code> no longer fires.
     * </p>
     */    
    public Date getEndTime()
    {
        return endTime;
    }

    /**
     * <p>
     * Get the final time that the <code>RepeatQuartzTrigger</code> will fire.
     * </p>
     * 
     * @return the Time the <code>RepeatQuartzTrigger</code> will fire last, even if
     * the RepeatQuartzTrigger is current already over.
     */    
    public Date getFinalFireTime()
    {
        // With no endTime there is no final fire time to look for.
        if (endTime == null)
            return null;

        Date fTime = null;
        java.util.Calendar fireTime = java.util.Calendar.getInstance();
        fireTime.setTime(endTime);
        // Steps back one day at a time from endTime and asks for the first fire time after each
        // probe, stopping at the first non-null answer or once startTime is no longer before the
        // probe, in which case null is returned.
        while (fTime == null && startTime.before(fireTime.getTime()))
        {
            fireTime.add(java.util.Calendar.DATE, -1);
            fTime = getFireTimeAfter(fireTime.getTime());
        }
        
        return fTime;
    }

    /**
     * A null afterTime means now. The time goes into a calendar in the trigger's zone, so
     * getNextTime reads and sets wall-clock fields in that zone; the result is strictly after
     * afterTime, or null when the schedule has no further time.
     */
    @Override
    public Date getFireTimeAfter(Date afterTime)
    {
    	if (afterTime == null) afterTime = new Date();
        if (complete)
            return null;
        
        //avoid null pointer exception when timezone is null.
        GregorianCalendar endTimeCal = timezone == null ? new GregorianCalendar()
         		: new GregorianCalendar(TimeZone.getTimeZone(timezone));
        endTimeCal.setTime(afterTime);

        return getNextTime(endTimeCal);
    }

    /**
     * <p>
     * Get the next time at which the <code>RepeatQuartzTrigger</code> will occur.
     * </p>
     */    
    @Override
    public Date getNextFireTime()
    {
        return nextFireTime;
    }

    /**
     * <p>
     * Get the previous time at which the <code>RepeatQuartzTrigger</code> fired.
     * If the trigger has not yet fired, then null will be returned.
     * </p>
     */   
    public Date getPreviousFireTime()
    {
        return previousFireTime;
    }
    
    /**
     * <p>
     * Set the previous time at which the <code>RepeatQuartzTrigger</code> fired.
     * </p>
     */   
    public void setPreviousFireTime(Date previousFireTime)
    {
        this.previousFireTime = previousFireTime;
    }
    
    /**
     * <p>
     * Get the time at which the RepeatQuartzTrigger should occur.
     * </p>
     */    
    public Date getStartTime()
    {
        return startTime;
    }

    /**
     * <p>
     * Returns whether the RepeatQuartzTrigger has a next fire time.
     * </p>
     */     
    public boolean mayFireAgain()
    {
        return (getNextFireTime() != null);
    }

    /**
     * <p>
     * Set the time after which the RepeatQuartzTrigger no longer fires.
     * </p>
     */    
    public void setEndTime(Date endTime)
    {
        this.endTime = endTime;
    }

    /**
     * <p>
     * Set the time at which the RepeatQuartzTrigger should occur.
     * </p>
     */    
    public void setStartTime(Date startTime)
    {
        this.startTime = startTime;
    }

    private void checkYearLimit(Date fireTime)
    {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(fireTime);
        if (c.get(java.util.Calendar.YEAR) > MAX_YEAR)
        {
            Object o = null;
        }
    }
    
    /**
     * <p>
     * Called when the <code>{@link Scheduler}</code> has decided to 'fire'
     * the trigger (execute the associated <code>Job</code>), in order to
     * give the <code>Trigger</code> a chance to update itself for its next
     * triggering (if any).
     * </p>
     */    
    @Override
    public void triggered(org.quartz.Calendar calendar)
    {
        // Order matters: previousFireTime must take the slot just fired before nextFireTime moves
        // past it.
        timesTriggered++;
        
        previousFireTime = nextFireTime;

        // Advances from the slot just fired rather than from now, then skips slots already past
        // and slots the Quartz Calendar excludes, as computeFirstFireTime does.
        nextFireTime = getFireTimeAfter(nextFireTime);

        Date now = new Date();
        while (null != nextFireTime  // outdated trigger
                && now.after(nextFireTime))
            nextFireTime = getFireTimeAfter(nextFireTime);

        while (nextFireTime != null && calendar != null
            && !calendar.isTimeIncluded(nextFireTime.getTime()))
        {
        	nextFireTime = getFireTimeAfter(nextFireTime);
        	
            if(nextFireTime == null)
                break;
            
            checkYearLimit(nextFireTime);
        }
    }

    /**
     * Moves the next fire time after a missed firing to the first slot after the missed one that
     * is not yet past and that the Quartz Calendar includes, leaving previousFireTime and
     * timesTriggered unchanged. With hours 1 at minute 0, missed at 09:00 and handled at 11:20,
     * the slots 10:00 and 11:00 are skipped and 12:00 is kept.
     */
    public void updateAfterMisfire(org.quartz.Calendar cal)
    {
    	Date newFireTime = getFireTimeAfter(getNextFireTime());
        
    	Date now = new Date();
        while (null != newFireTime  // outdated trigger
                && now.after(newFireTime))
        	newFireTime = getFireTimeAfter(newFireTime);

        while (newFireTime != null && cal != null
            && !cal.isTimeIncluded(newFireTime.getTime()))
        {
        	newFireTime = getFireTimeAfter(newFireTime);
        	
            if(newFireTime == null)
                break;
            
            checkYearLimit(newFireTime);
        }
            
        setNextFireTime(newFireTime);
    }

    /**
     * <p>
     * Set the next time at which the trigger will fire.
     * </p> 
     */    
    public void setNextFireTime(Date nextFireTime)
    {
        this.nextFireTime = nextFireTime;
    }

    /**
     * <p>
     * Updates the <code>RepeatQuartzTrigger</code>'s state based on the
     * given new version of the associated <code>Calendar</code>.  
     * </p>
     * 
     * <p>
     * The given threshold value can be used to determine if
     * we've already fired or missed a particular firing.  We don't want a
     * trigger that is same-time or before the given threshold
     * arguement to actually fire again immediately.
     * </p>
     * 
     * @param calendar the calendar instance that, during normal use of
     * the trigger, will be referenced by name from within the trigger object.
     * @param threshold only fire if the newly computed fire time is
     * more than threshold millisecons in the future
     */    
    public void updateWithNewCalendar(org.quartz.Calendar calendar, long threshold)
    {
        // Recomputes from previousFireTime, or from now when the trigger has never fired, because
        // getFireTimeAfter treats null as now. With no calendar or no time found, that first
        // result stands as it is.
        nextFireTime = getFireTimeAfter(previousFireTime);

        if (nextFireTime == null || calendar == null)
            return;

        Date now = new Date();
        // The candidate moves on only while the calendar excludes it; a candidate that has fallen
        // at least threshold milliseconds behind now is stepped once more inside the same pass.
        while (nextFireTime != null && !calendar.isTimeIncluded(nextFireTime.getTime()))
        {
            nextFireTime = getFireTimeAfter(nextFireTime);

            if(nextFireTime == null)
                break;

            checkYearLimit(nextFireTime);

            if(nextFireTime != null && nextFireTime.before(now))
            {
                long diff = now.getTime() - nextFireTime.getTime();
                if(diff >= threshold)
                    nextFireTime = getFireTimeAfter(nextFireTime);
            }
        }
    }

    /**
     * Only the smart policy is accepted as misfire instruction.
     */
    protected boolean validateMisfireInstruction(int misfireInstruction)
    {
        if(misfireInstruction == MISFIRE_INSTRUCTION_SMART_POLICY)
        {
            return true;
        }
        return false; 
    }
    
    /**
     * Reads the schedule from jrs.* string values and returns null on success or a localized
     * message: CS_ERR_72 for an unknown days_id or any exception while reading, CS_ERR_71 when the
     * result has no next time from now. A flag read as false leaves its dependent fields
     * untouched, so earlier or default values stay in place. It sets startTime and endTime but
     * does not touch nextFireTime.
     */
    public String setSchedule(Hashtable ht)
    {
        try
        {
            daysId = CSUtil.parseInt((String)ht.get(
            	"jrs.days_id"), 0);
            
            submitTime = CSUtil.parseLong((String)ht.get(
            	"jrs.submit_time"), System.currentTimeMillis());
            switch (daysId)
            {
            // Mode 0: with is_weekday the day step is not read, and the day rule in getNextTime
            // moves to Monday-to-Friday.
            case 0:
                isWeekday = CSUtil.getBoolean((String)ht.get(
                	"jrs.is_weekday"));
                if (!isWeekday)
                    day = CSUtil.parseInt((String)ht.get(
                    	"jrs.day"), 1);
                break;
            case 1:
            	week = CSUtil.parseInt((String)ht.get(
            		"jrs.week"), 1);
            	// All seven flags are cleared first, then each digit 0 to 6 in jrs.weekdays
            	// selects that index; other characters and the digits 7 to 9 are skipped, so
            	// "1,3,5" selects Monday, Wednesday and Friday.
            	String s = (String)ht.get("jrs.weekdays");
            	for (int i = 0; i < 7; i++)
            		weekdays[i] = false;
            	if (s != null)
            	{
            		int wn = -1;
            		for (int i = 0, n = s.length(); i < n; i++)
            		{
            			char c = s.charAt(i);
            			if (Character.isDigit(c))
            			{
            				wn = Character.digit(c, 10);
            				if (wn >= 0 && wn < 7)
            					weekdays[wn] = true;
            			}
            		}
            	}
                break;
            case 2:
                isDay = CSUtil.getBoolean((String)ht.get(
                	"jrs.is_day"));
                if (isDay)
                    day = CSUtil.parseInt((String)ht.get(
                    	"jrs.day"), 1);
                else
                {
                    week = CSUtil.parseInt((String)ht.get(
                    	"jrs.week"), 1);
                    weekday = CSUtil.parseInt((String)ht.get(
                    	"jrs.weekday"), java.util.Calendar.MONDAY);
                }
                // month is read for both variants of mode 2.
                month = CSUtil.parseInt((String)ht.get(
                	"jrs.month"), 1);
                break;
            default:
                return JCliResource.getMessage("CS_ERR_72");
            }
            
            // A missing or blank zone keeps the current timezone value.
            String tz = (String)ht.get("jrs.timezone");
            if(tz != null && tz.trim().length() > 0)
                timezone = tz;
            
            // When isHourly is read as true, isMinutely is not read and keeps its earlier value;
            // getNextTime tests isHourly first, so the hourly step applies.
            isHourly = CSUtil.getBoolean((String)ht.get(
            	"jrs.is_hourly"));
            if (isHourly)
            {
                hours = CSUtil.parseInt((String)ht.get(
                	"jrs.hours"), 1);
                atMin = CSUtil.parseInt((String)ht.get(
                	"jrs.at_min"), 0);
            }
            else
            {
                isMinutely = CSUtil.getBoolean((String)ht.get(
                	"jrs.is_minutely"));
                if (isMinutely)
                    minutes = CSUtil.parseInt((String)ht.get(
                    	"jrs.minutes"), 5);
            }
            
            // The window keys are read only for hourly or minutely repeats; otherwise hour, min
            // and isPM give the single daily fire time, defaulting to 12 AM, which toHour24 turns
            // into hour 0.
            if(isHourly || isMinutely)
            {
                isBetween = CSUtil.getBoolean((String)ht.get(
                	"jrs.is_between"));
                if (isBetween)
                {
                    hour = CSUtil.parseInt((String)ht.get(
                    	"jrs.hour"), 9);
                    min = CSUtil.parseInt((String)ht.get(
                    	"jrs.min"), 0);
                    isPM = CSUtil.getBoolean((String)ht.get(
                    	"jrs.is_pm"));
                    hour2 = CSUtil.parseInt((String)ht.get(
                    	"jrs.hour2"), 5);
                    min2 = CSUtil.parseInt((String)ht.get(
                    	"jrs.min2"), 0);
                    isPM2 = CSUtil.getBoolean((String)ht.get(
                    	"jrs.is_pm2"), true);
                }
            }
            else 
            {
            	hour = CSUtil.parseInt((String)ht.get(
            		"jrs.hour"), 12);
            	min = CSUtil.parseInt((String)ht.get(
            		"jrs.min"), 0);
            	isPM = CSUtil.getBoolean((String)ht.get(
            		"jrs.is_pm"));
            }
            
            isAfter = CSUtil.getBoolean((String)ht.get(
            	"jrs.is_after"));
            if (isAfter)
            {
                afterYear = CSUtil.parseInt((String)ht.get(
                	"jrs.exe_year"), 0);
                afterMonth = CSUtil.parseInt((String)ht.get(
                	"jrs.exe_month"), 0);
                afterDay = CSUtil.parseInt((String)ht.get(
                	"jrs.exe_day"), 0);
                afterHour = CSUtil.parseInt((String)ht.get(
                	"jrs.exe_hour"), 0);
                afterMinute = CSUtil.parseInt((String)ht.get(
                	"jrs.exe_min"), 0);
                
                // The after fields are wall-clock values in the trigger's zone with a 1-based
                // month, hence afterMonth - 1; seconds go to their minimum and startTime becomes
                // that moment, or the submit time when is_after is false.
                GregorianCalendar afterTimeCal = timezone == null ? new GregorianCalendar()
                        : new GregorianCalendar(TimeZone.getTimeZone(timezone));
                afterTimeCal.set(afterYear, afterMonth - 1, afterDay,
                        afterHour, afterMinute,
                        afterTimeCal.getMinimum(java.util.Calendar.SECOND));
                startTime = afterTimeCal.getTime();
            }
            else startTime = new Date(submitTime);
            
            isBefore = CSUtil.getBoolean((String)ht.get(
               		"jrs.is_before"));
            if (isBefore)
            {
            	ceaseYear  = CSUtil.parseInt((String)ht.get(
            		"jrs.cease_year"), 0);
            	ceaseMonth = CSUtil.parseInt((String)ht.get(
            		"jrs.cease_month"), 0);
            	ceaseDay = CSUtil.parseInt((String)ht.get(
            		"jrs.cease_day"), 0);
            	ceaseHour = CSUtil.parseInt((String)ht.get(
            		"jrs.cease_hour"), 0);
            	ceaseMinute = CSUtil.parseInt((String)ht.get(
            		"jrs.cease_min"), 0);
            	
            	// The cease moment is built the same way and becomes endTime; getNextTime rebuilds
            	// it from the same fields to reject later times.
            	GregorianCalendar endTimeCal = timezone == null ? new GregorianCalendar()
                		: new GregorianCalendar(TimeZone.getTimeZone(timezone));
            	endTimeCal.set(ceaseYear, ceaseMonth - 1, ceaseDay,
            				ceaseHour, ceaseMinute,
            				endTimeCal.getMinimum(java.util.Calendar.SECOND));
            	endTime = endTimeCal.getTime();
            }
        }
        catch (Exception e)
        {
            // Any failure while reading is logged, to the debug channel when a debug level is set
            // and to the service log otherwise, and reported as CS_ERR_72.
            if (JDebug.getDebugLevel() != 0)
                JDebug.WARNING(e);
            else ServiceLogger.logError(e);
            return JCliResource.getMessage("CS_ERR_72");
        }
        
        // A schedule that yields no time after now, for example one whose cease time has already
        // passed, is refused.
        if (getNextTime() == null)
    		return JCliResource.getMessage("CS_ERR_71");
        
        return null;
    }
    
    public Date getNextTime()
    {
        // Next fire time after the current moment, computed in the trigger's zone.
        return getNextTime(timezone == null ? new GregorianCalendar()
        		: new GregorianCalendar(TimeZone.getTimeZone(timezone)));
    }
    
    /**
     * @return The nextTime and it's fired at least one time 
     *         between start time and end time.
     *         if can not find any time in the interval, return null
     */
    public Date getNextTime(GregorianCalendar curr)
    {
        // never start before the configured start time
        curr = clampToAfter(curr);
        // Must run before the loop: with no weekday selected, isWeekdaySelected would never match
        // and the loop would only stop at its pass limit.
        selectCurrentWeekdayIfNone(curr);
        
        // Works on a copy truncated to the whole minute, while the exact curr stays for the
        // strictly-after tests, so with curr at 10:02:30 the first candidate is 10:02:00 and is
        // later pushed past curr.
        GregorianCalendar next = (GregorianCalendar)curr.clone();
        next.set(
        	java.util.Calendar.MILLISECOND, 
        	next.getMinimum(java.util.Calendar.MILLISECOND));
        next.set(next.get(java.util.Calendar.YEAR),
        		next.get(java.util.Calendar.MONTH),
        		next.get(java.util.Calendar.DATE),
        		next.get(java.util.Calendar.HOUR_OF_DAY),
        		next.get(java.util.Calendar.MINUTE),
        		next.getMinimum(java.util.Calendar.SECOND));
 
        // Each pass checks the rules in order (day rule, hourly minute, window, then the interval
        // step); the first rule that fails moves next forward and restarts the pass, and a
        // candidate meeting them all ends the loop with break.
        int ic = 0;
        do
        {
            // daysId = 2, day of month or the week day of month
            switch (daysId)
            {
                // Inside this switch, break only ends the switch and goes on to the time-of-day
                // rules, while continue starts a new pass, still counted by the do-while
                // condition.
                case 0:
                    // Weekdays-only mode jumps to midnight of the next Monday-to-Friday day; in
                    // day-interval mode the day rule always holds here and the interval is applied
                    // by the step further down.
                    if (isWeekday && !isWeekday(next))
                    {
                        next = advanceToWeekday(next);
                        continue;
                    }
                    break;
                case 1:
                    // A day that is not selected moves to midnight of the next selected one,
                    // adding week - 1 weeks when the search wraps into a later week.
                    if (!isWeekdaySelected(next))
                    {
                        next = advanceToSelectedWeekday(next);
                        continue;
                    }
                    break;
                case 2:
                    // A day of month is matched directly, with a short month falling back to its
                    // last day; otherwise the Nth or last occurrence of weekday is searched for.
                    if (isDay)
                    {
                        if (!isDayMatching(next))
                        {
                            next = adjustDayOfMonth(next);
                            continue;
                        }
                    }
                    else
                    {
                        if (!isMatchingWeekdayOfMonth(next))
                        {
                            next = advanceToWeekdayOfMonth(next);
                            continue;
                        }
                    }
                    break;
                default:
                    // An unknown mode is logged together with the schedule and both calendars, and
                    // no time is returned.
                    Properties props = toProperties(null);
                    Exception e = new Exception("Invailid value of jrs.days_id: " 
                    		+ daysId + "! \n" 
                    		+ props
                    		+ "\ncurr="
                    		+ curr 
                    		+ " \ncurr.getTime()=" 
                    		+ curr.getTime()
                    		+ "\nnext="
                    		+ next 
                    		+ "\nnext.getTime()=" 
                    		+ next.getTime());
                    if (JDebug.getDebugLevel() != 0)
                    	JDebug.WARNING(e);
                    else ServiceLogger.logError(e);
                    return null;
            }

            // Hourly and minutely repeats: the minute rule is tested on every pass, so a window
            // start that falls off atMin is corrected before the interval step runs.
            if (isHourly || isMinutely)
            {
                // Example with hours 2 and atMin 15 from curr 10:40: the candidate 10:40 moves to
                // 10:15, which is not after curr, so the step below makes it 12:15.
                if (isHourly && !isAtMinute(next))
                {
                    next = setAtMinute(next);
                    continue;
                }

                // Outside the window the candidate jumps to the window start, or past the window
                // end to the start of a later day's window.
                if (isBetween && !isWithinWindow(next))
                {
                    next = adjustToWindow(next);
                    continue;
                }
                
                if (isHourly && !isAtMinute(next))
                {
                    next = setAtMinute(next);
                    continue;
                }

                // next must be after curr
                if (next.before(curr) || next.equals(curr))
                {
                    // Steps by the interval from the candidate and drops seconds and milliseconds:
                    // with minutes 5 from curr 10:02:30, the candidate 10:02:00 becomes 10:07:00,
                    // and the next pass breaks since that is after curr. Later calls start from
                    // the previous result, so fires keep that spacing.
                    if (isHourly)
                        next.add(java.util.Calendar.HOUR_OF_DAY, hours);
                    else next.add(java.util.Calendar.MINUTE, minutes);
                    next.set(
                    	java.util.Calendar.MILLISECOND, 
                    	next.getMinimum(java.util.Calendar.MILLISECOND));
                    next.set(next.get(java.util.Calendar.YEAR),
                    		next.get(java.util.Calendar.MONTH),
                    		next.get(java.util.Calendar.DATE),
                    		next.get(java.util.Calendar.HOUR_OF_DAY),
                    		next.get(java.util.Calendar.MINUTE),
                    		next.getMinimum(java.util.Calendar.SECOND));
                }
                else break;
            }
            else
            {
                // Once-a-day mode: setToFireTime has no continue, but the pass ends there and the
                // next one checks everything again. Example with a 3-day interval at 9 AM from
                // curr 10:00: 09:00 that day is not after curr, so the candidate moves to midnight
                // three days on and then to 09:00.
                if (!isAtFireTime(next))
                    next = setToFireTime(next);
                else if (next.before(curr) || next.equals(curr))
                {
                    // A day of month steps by the month interval, which also keeps it for days
                    // 29 to 31; adjustDayOfMonth then lands on the day or the month's last day.
                    if (daysId == 2 && isDay)
                        next.add(java.util.Calendar.MONTH, month);
                    else next.add(java.util.Calendar.DATE, effectiveDayOfMonth());
                    // Resetting to midnight lets the next pass apply the day rule to the new day
                    // before setToFireTime places the daily time.
                    next.set(
                    	java.util.Calendar.MILLISECOND, 
                    	next.getMinimum(java.util.Calendar.MILLISECOND));
                    next.set(next.get(java.util.Calendar.YEAR),
                    		next.get(java.util.Calendar.MONTH),
                    		next.get(java.util.Calendar.DATE),
                    		next.getMinimum(java.util.Calendar.HOUR_OF_DAY),
                    		next.getMinimum(java.util.Calendar.MINUTE),
                    		next.getMinimum(java.util.Calendar.SECOND));
                }
                else break;
            }
        } while (ic ++ < 2000);
        
        // ic exceeds 2000 only when the do-while condition fails, because continue evaluates ic++
        // < 2000 while break skips it; the schedule and both calendars are logged and null
        // returned.
        if (ic > 2000)
        {
            Exception e = new Exception("Can not get the next time of " +
            		"the schedule: " 
                    + toProperties(null) 
                    + "\ncurr=" 
                    + curr 
                    + " \ncurr.getTime()=" 
                    + curr.getTime()
                    + "\nnext="
                    + next 
                    + "\nnext.getTime()=" 
                    + next.getTime()
                );
            if (JDebug.getDebugLevel() != 0)
                JDebug.WARNING(e);
            else ServiceLogger.logError(e);
            return null;
        }

        // The cease moment is rebuilt from its fields in the trigger's zone; a candidate after it
        // ends the schedule with null, which setSchedule reports as CS_ERR_71 and the scheduler
        // sees as no further fire time.
        if (isBefore)
        { 
        	GregorianCalendar endTimeCal = timezone == null ? new GregorianCalendar()
           		: new GregorianCalendar(TimeZone.getTimeZone(timezone));
        	endTimeCal.set(ceaseYear, ceaseMonth - 1, ceaseDay,
        				ceaseHour, ceaseMinute,
        				endTimeCal.getMinimum(java.util.Calendar.SECOND));
            if (next.after(endTimeCal))
            {
                Exception e = new Exception("next time ["+next.getTime()+"] after cease time ["+endTimeCal.getTime()+"].");
                if (JDebug.getDebugLevel() != 0)
                    JDebug.WARNING(e);
                else ServiceLogger.logError(e);
                return null;
            }
        }
        
        return next.getTime();
    }

    /**
     * If user select WEEK model, and didn't set
     * any weekdays, select the current week day.
     */
    private void selectCurrentWeekdayIfNone(GregorianCalendar c)
    {
        if (daysId == 1)
        {
            // i reaching 7 means no index is selected; the index of the start day, DAY_OF_WEEK -
            // 1, is then selected, and the change stays in the weekdays field.
            int i = 0;
            for (; i < 7 && !weekdays[i]; i++) {}
            if (i >= 7) weekdays[c.get(java.util.Calendar.DAY_OF_WEEK) - 1] = true;
        }
    }

    private boolean isAtMinute(GregorianCalendar c)
    {
        return (c.get(java.util.Calendar.MINUTE) == atMin);
    }

    private GregorianCalendar setAtMinute(GregorianCalendar c)
    {
        // Moves to minute atMin of the same hour, which can be earlier than c; the strictly-after
        // test in getNextTime then applies the hourly step.
        c.set(
        	java.util.Calendar.MILLISECOND, 
        	c.getMinimum(java.util.Calendar.MILLISECOND));
        c.set(c.get(java.util.Calendar.YEAR),
        		c.get(java.util.Calendar.MONTH),
        		c.get(java.util.Calendar.DATE),
        		c.get(java.util.Calendar.HOUR_OF_DAY),
        		atMin,
        		c.getMinimum(java.util.Calendar.SECOND));
        return c;
    }

    /**
     * Check if the time is at the hour and minute user set.
     * @return true, if at hour:minute, or one hour later when
     *         a daylight saving change skips the set hour
     */
    private boolean isAtFireTime(GregorianCalendar c)
    {
        int h = c.get(java.util.Calendar.HOUR_OF_DAY);
        // hh is the set time on the 24-hour clock; for 2 PM, toHour24(2, true) gives 14.
        int hh = toHour24(hour, isPM);
        int m = c.get(java.util.Calendar.MINUTE);
        if (h == hh && m == min) return true;
        else if (1 == h - hh)
        {
            /*
             * If the daylight saving change skips the hour the user set,
             * setting that hour moves the clock one hour ahead,
             * so the later hour is accepted.
             */
            GregorianCalendar temp = (GregorianCalendar)c.clone();
            temp.set(temp.get(java.util.Calendar.YEAR),
            		temp.get(java.util.Calendar.MONTH),
            		temp.get(java.util.Calendar.DATE),
            		hh,
            		temp.get(java.util.Calendar.MINUTE),
            		temp.getMinimum(java.util.Calendar.SECOND));
            // Setting hh on the copy lands on hhh; hhh differing from hh marks a skipped hour, and
            // c is accepted when it sits at that shifted hour, for example hour 3 on a day whose
            // clocks jump from 2 to 3 with a 2 AM fire time.
            int hhh = temp.get(java.util.Calendar.HOUR_OF_DAY);
            if(hh != hhh && h == hhh) return true;
        }
        return false;
    }

    private GregorianCalendar setToFireTime(GregorianCalendar c)
    {
        // Places c at the daily time on its own date, which may be earlier than c; getNextTime
        // then steps past curr if needed.
        c.set(
        	java.util.Calendar.MILLISECOND, 
        	c.getMinimum(java.util.Calendar.MILLISECOND));
        c.set(c.get(java.util.Calendar.YEAR),
        		c.get(java.util.Calendar.MONTH),
        		c.get(java.util.Calendar.DATE),
        		toHour24(hour, isPM),
        		min,
        		c.getMinimum(java.util.Calendar.SECOND));
        return c;
    }

    private GregorianCalendar copyAtFireTime(GregorianCalendar c)
    {
        // Returns a copy at hour:min on c's date, the window start, leaving c untouched;
        // milliseconds come from c, which getNextTime has already cleared.
        GregorianCalendar temp = (GregorianCalendar)c.clone();
        temp.set(temp.get(java.util.Calendar.YEAR),
        		temp.get(java.util.Calendar.MONTH),
        		temp.get(java.util.Calendar.DATE),
        		toHour24(hour, isPM),
        		min,
        		temp.getMinimum(java.util.Calendar.SECOND));
        return temp;
    }

    private GregorianCalendar copyAtWindowEnd(GregorianCalendar c)
    {
        // Copy at hour2:min2 on c's date, the window end.
        GregorianCalendar temp = (GregorianCalendar)c.clone();
        temp.set(temp.get(java.util.Calendar.YEAR),
        		temp.get(java.util.Calendar.MONTH),
        		temp.get(java.util.Calendar.DATE),
        		toHour24(hour2, isPM2),
        		min2,
        		temp.getMinimum(java.util.Calendar.SECOND));
        return temp;
    }

    private GregorianCalendar clampToAfter(GregorianCalendar curr)
    {
        // Builds the after-time in curr's zone on a copy; when curr is earlier, the copy is
        // returned instead, so the caller's calendar is not changed and the search starts from the
        // after-time.
        if (isAfter)
        {
            GregorianCalendar afterTimeCal = (GregorianCalendar)curr.clone();
            afterTimeCal.set(afterYear, afterMonth - 1, afterDay,
            		afterHour, afterMinute,
            		afterTimeCal.getMinimum(java.util.Calendar.SECOND));
            if (curr.before(afterTimeCal)) curr = afterTimeCal;
        }
        
        return curr;
    }
    
    private boolean isWithinWindow(GregorianCalendar c)
    {
        // Both bounds are taken on c's own date and both ends count as inside.
        if ((isHourly || isMinutely) && isBetween)
        {
            GregorianCalendar st = copyAtFireTime(c);
            GregorianCalendar et = copyAtWindowEnd(c);
            if (et.after(st))
            {
                if ((c.after(st) || c.equals(st))
                    && (c.before(et) || c.equals(et)))
                    return true;
            }
            else
            {
                // When the end is not after the start, the window wraps past midnight: for 10 PM
                // to 2 AM, 23:30 is at or after the start and 01:00 at or before the end, while
                // 12:00 is neither.
                if (c.after(st) 
                	|| c.equals(st)
                    || c.before(et)
                    || c.equals(et))
                    return true;
            }
        }
        return false;
    }

    private GregorianCalendar adjustToWindow(GregorianCalendar c)
    {
        // Called by getNextTime only once c is outside the window, so each branch moves c forward
        // to a window start.
        if ((isHourly || isMinutely) && isBetween)
        {
            GregorianCalendar st = copyAtFireTime(c);
            GregorianCalendar et = copyAtWindowEnd(c);
            if (et.after(st))
            {
                // Before the start, jump to it; in hourly mode a start minute past atMin moves to
                // atMin of the next hour, so a 9:30 start with atMin 15 gives 10:15, while a start
                // minute below atMin is left for setAtMinute on the next pass.
                if (c.before(st))
                {
                    c = st;
                    if (isHourly)
                        if(c.get(java.util.Calendar.MINUTE) > atMin)
                        {
                            c.add(java.util.Calendar.HOUR_OF_DAY, 1);
                            c.set(c.get(java.util.Calendar.YEAR),
                                c.get(java.util.Calendar.MONTH),
                                c.get(java.util.Calendar.DATE),
                                c.get(java.util.Calendar.HOUR_OF_DAY),
                                atMin,
                                c.getMinimum(java.util.Calendar.SECOND));
                        }
                }
                else if (c.after(et))
                {
                    // After the end, move ahead by effectiveDayOfMonth days and set the window
                    // start; for day-of-month schedules that is one day, and the day rule on the
                    // next pass does the rest.
                    c.add(java.util.Calendar.DATE, effectiveDayOfMonth());
                    c.set(c.get(java.util.Calendar.YEAR),
                    	c.get(java.util.Calendar.MONTH),
                    	c.get(java.util.Calendar.DATE),
                    	toHour24(hour, isPM),
                    	min,
                    	c.getMinimum(java.util.Calendar.SECOND));
                }
            }
            else
            {
                // In a wrapped window only the gap between end and start lies outside; the
                // candidate moves to the start on the same date, with the same hourly minute rule.
                if (c.after(et) && c.before(st))
                {
                    c = st;
                    if (isHourly)
                        if(c.get(java.util.Calendar.MINUTE) > atMin)
                        {
                            c.add(java.util.Calendar.HOUR_OF_DAY, 1);
                            c.set(c.get(java.util.Calendar.YEAR),
                                c.get(java.util.Calendar.MONTH),
                                c.get(java.util.Calendar.DATE),
                                c.get(java.util.Calendar.HOUR_OF_DAY),
                                atMin,
                                c.getMinimum(java.util.Calendar.SECOND));
                        }
                }
            }
        }
        
        return c;
    }
    
    /**
     * @return true if it's weekday, Calendar.MONDAY - Calendar.FRIDAY
     */
    private boolean isWeekday(GregorianCalendar c)
    {
        int dayOfWeek = c.get(java.util.Calendar.DAY_OF_WEEK);
        return (dayOfWeek >= java.util.Calendar.MONDAY 
        	&& dayOfWeek <= java.util.Calendar.FRIDAY);
    }

    /**
     * Advance to weekday, Calendar.MONDAY - Calendar.FRIDAY
     * Then set clock to first clock second
     */
    private GregorianCalendar advanceToWeekday(GregorianCalendar c)
    {
        // Called only for a Saturday or a Sunday, so the loop reaches the following Monday and
        // that day then starts at midnight.
        int dayOfWeek = c.get(java.util.Calendar.DAY_OF_WEEK);
        while (dayOfWeek < java.util.Calendar.MONDAY || dayOfWeek > java.util.Calendar.FRIDAY)
        {
            c.add(java.util.Calendar.DATE, 1);
            dayOfWeek = c.get(java.util.Calendar.DAY_OF_WEEK);
        }
        c.set(c.get(java.util.Calendar.YEAR),
        	c.get(java.util.Calendar.MONTH),
        	c.get(java.util.Calendar.DATE),
        	c.getMinimum(java.util.Calendar.HOUR_OF_DAY),
        	c.getMinimum(java.util.Calendar.MINUTE),
        	c.getMinimum(java.util.Calendar.SECOND));
        return c;
    }
    
    /**
     * @return true if the weekday of c can be selected
     */
    private boolean isWeekdaySelected(GregorianCalendar c)
    {
        return weekdays[c.get(java.util.Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Advance c to the next selected weekday, at the start of that day.
     */
    private GregorianCalendar advanceToSelectedWeekday(GregorianCalendar c)
    {
        // The day passed in is not selected, so the search starts at the next day. The first loop
        // walks up to Saturday; when no selected day is found there, or the search starts on a
        // Sunday, the second loop walks on from Sunday.
        c.add(java.util.Calendar.DATE, 1);
        int i = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // curr keeps the 0-based index of the day the search started on and is compared below with
        // the 1-based DAY_OF_WEEK reached. With week 2 and only Monday selected, entered on a
        // Thursday, the search starts Friday (curr 5) and ends Monday (DAY_OF_WEEK 2); since 5 >
        // 2, one extra week is added.
        int curr = i;
        if (i > 0)
        {
            for (; i < 7 && !weekdays[i]; i ++)
                c.add(java.util.Calendar.DATE, 1);
        }

        // select a day in next week.
        if (i == 0 || i >= 7)
        {
            for (i = 0; i < 7 && !weekdays[i]; i ++)
                c.add(java.util.Calendar.DATE, 1);
        }
        
        // moved into a following week: skip the remaining weeks of the interval.
        if (curr > c.get(java.util.Calendar.DAY_OF_WEEK))
            c.add(java.util.Calendar.WEEK_OF_MONTH, week - 1);
        
        // The chosen day starts at midnight, so the time rules in getNextTime place the fire time
        // on it.
        c.set(c.get(java.util.Calendar.YEAR),
        	c.get(java.util.Calendar.MONTH),
        	c.get(java.util.Calendar.DATE),
        	c.getMinimum(java.util.Calendar.HOUR_OF_DAY),
        	c.getMinimum(java.util.Calendar.MINUTE),
        	c.getMinimum(java.util.Calendar.SECOND));

        return c;
    }

    private boolean isDayMatching(GregorianCalendar c)
    {
        // Day 31 matches day 30 in a 30-day month, and day 30 matches day 28 in a 28-day month.
        int d = c.get(java.util.Calendar.DATE);
        int ld = lastDayOfMonth(c);

        if (d == day) return true;
        else if (day > ld && d == ld) return true;
        else return false;
    }

    private GregorianCalendar adjustDayOfMonth(GregorianCalendar c)
    {
        // Three cases: a day past this month's end moves to the last day; a date before day moves
        // forward to day; a date past day moves month months ahead and to day, capped at that
        // month's end. With day 15 and month 3, day 20 of a month becomes day 15 three months
        // later.
        int d = c.get(java.util.Calendar.DATE);
        int ld = lastDayOfMonth(c);

        if (day > ld)
        {
            if (d != ld)
            	c.set(c.get(java.util.Calendar.YEAR),
            		c.get(java.util.Calendar.MONTH),
            		ld,
            		c.getMinimum(java.util.Calendar.HOUR_OF_DAY),
            		c.getMinimum(java.util.Calendar.MINUTE),
            		c.getMinimum(java.util.Calendar.SECOND));
        }
        else
        {
            if (d < day)
            {
                c.set(c.get(java.util.Calendar.YEAR),
                		c.get(java.util.Calendar.MONTH),
                		day,
                		c.getMinimum(java.util.Calendar.HOUR_OF_DAY),
                		c.getMinimum(java.util.Calendar.MINUTE),
                		c.getMinimum(java.util.Calendar.SECOND));
            }
            else if (d > day)
            {
                // The month is added first; the calendar pins the date to a shorter month's end,
                // and ld is then recomputed for the target month.
                c.add(java.util.Calendar.MONTH, month);

                ld = lastDayOfMonth(c);
                c.set(c.get(java.util.Calendar.YEAR),
                		c.get(java.util.Calendar.MONTH),
                		day > ld ? ld : day,
                		c.getMinimum(java.util.Calendar.HOUR_OF_DAY),
                		c.getMinimum(java.util.Calendar.MINUTE),
                		c.getMinimum(java.util.Calendar.SECOND));
            }
        }
        
        return c;
    }

    /**
     * @return true if c is the Nth (or the last) weekday of month
     */
    private boolean isMatchingWeekdayOfMonth(GregorianCalendar c)
    {
        // lastDay holds c's own date, compared at the end with the day found.
        int lastDay = c.get(java.util.Calendar.DATE);
        GregorianCalendar temp = (GregorianCalendar)c.clone();
        temp.set(temp.get(java.util.Calendar.YEAR),
            temp.get(java.util.Calendar.MONTH),
            temp.getMinimum(java.util.Calendar.DATE),
            temp.getMinimum(java.util.Calendar.HOUR_OF_DAY),
            temp.getMinimum(java.util.Calendar.MINUTE),
            temp.getMinimum(java.util.Calendar.SECOND));
        // n starts at -1, so the first match gives 0: week 0 stops at the first occurrence and
        // week 3 at the fourth, while week 4 or more never stops early and keeps the month's last
        // one. For week 1 and Monday in a month starting on a Wednesday, the match is day 13. The
        // local day hides the field of the same name.
        int n = -1;
        int day = -1;
        int oldMonth = temp.get(java.util.Calendar.MONTH);
        while (true)
        {
            if (temp.get(java.util.Calendar.DAY_OF_WEEK) == weekday)
            {
                n ++;
                day = temp.get(java.util.Calendar.DATE);
                if (week < 4 && n == week) break;
            }
            temp.add(java.util.Calendar.DATE, 1);
            // Leaving the month ends the search with the last occurrence found.
            if (temp.get(java.util.Calendar.MONTH) != oldMonth) break;
        }

        return day == lastDay;
    }

    /**
     * Find the corresponding day by day of week in this month
     */
    private GregorianCalendar advanceToWeekdayOfMonth(GregorianCalendar c)
    {
        // Same search as isMatchingWeekdayOfMonth for the target day in c's month.
        int lastDay = c.get(java.util.Calendar.DATE);
        GregorianCalendar temp = (GregorianCalendar)c.clone();
        temp.set(temp.get(java.util.Calendar.YEAR),
            temp.get(java.util.Calendar.MONTH),
            temp.getMinimum(java.util.Calendar.DATE),
            temp.getMinimum(java.util.Calendar.HOUR_OF_DAY),
            temp.getMinimum(java.util.Calendar.MINUTE),
            temp.getMinimum(java.util.Calendar.SECOND));
        int n = -1;
        int day = -1;
        int oldMonth = temp.get(java.util.Calendar.MONTH);
        while (true)
        {
            if (temp.get(java.util.Calendar.DAY_OF_WEEK) == weekday)
            {
                n ++;
                day = temp.get(java.util.Calendar.DATE);
                if (week < 4 && n == week) break;
            }
            temp.add(java.util.Calendar.DATE, 1);
            if (temp.get(java.util.Calendar.MONTH) != oldMonth) break;
        }

        // If c's date is already past the target, restart from the first of the month, month
        // months later, where the next pass of getNextTime finds that month's target; otherwise
        // move to the target day at midnight.
        if (lastDay > day)
        {
        	c.set(c.get(java.util.Calendar.YEAR),
                c.get(java.util.Calendar.MONTH),
                c.getMinimum(java.util.Calendar.DATE),
                c.getMinimum(java.util.Calendar.HOUR_OF_DAY),
                c.getMinimum(java.util.Calendar.MINUTE),
                c.getMinimum(java.util.Calendar.SECOND));
            c.add(java.util.Calendar.MONTH, month);
        }
        else
        	c.set(c.get(java.util.Calendar.YEAR),
                c.get(java.util.Calendar.MONTH),
                day,
                c.getMinimum(java.util.Calendar.HOUR_OF_DAY),
                c.getMinimum(java.util.Calendar.MINUTE),
                c.getMinimum(java.util.Calendar.SECOND));

        return c;
    }

    /**
     * @return the last day of the month of c
     */
    private int lastDayOfMonth(GregorianCalendar c)
    {
        // Sets days 29 to 31 on a copy and relies on the lenient calendar rolling an invalid day
        // into the next month: a 28-day month rolls over at 29, so 28 is returned.
        GregorianCalendar temp = (GregorianCalendar)c.clone();
        int oldMonth = temp.get(java.util.Calendar.MONTH);
        int day = 29;
        for (; day < 32; day++)
        {
        	temp.set(temp.get(java.util.Calendar.YEAR),
    		temp.get(java.util.Calendar.MONTH),
    		day,
    		temp.getMinimum(java.util.Calendar.HOUR_OF_DAY),
    		temp.get(java.util.Calendar.MINUTE),
    		temp.get(java.util.Calendar.SECOND));
            if (oldMonth != temp.get(java.util.Calendar.MONTH))
            {
                day --;
                break;
            }
        }
        
        // A month with 31 days ends the loop at 32.
        return day > 31 ? 31 : day;
    }

    private int toHour24(int hour, boolean isPM)
    {
        // 12 counts as 0 before the PM offset, so 12 AM is hour 0, 12 PM is hour 12 and 5 PM is
        // hour 17.
        if (hour == 12) hour = 0;
        if (isPM) hour += 12;
        return hour;
    }

    private int effectiveDayOfMonth()
    {
        // For a day of month the step is one day, so the day after a match is past the day and
        // adjustDayOfMonth applies the month interval.
        if (daysId == 2 && isDay)
        {
            return 1;
        }
        // Otherwise the day field is the step: the interval of mode 0, while in other modes
        // setSchedule does not read it and it keeps its earlier value, 1 by default.
        return day;
    }
    
    public Properties toProperties(Properties props)
    {
        // Writes the schedule back as the jrs.* strings setSchedule reads, under the same
        // conditions, plus jrs.is_enabled from the superclass; weekdays become their selected
        // indexes joined, for example "135". A null props starts a new Properties, and an unknown
        // mode is logged once the map is filled, with the map still returned.
        boolean exception = false;
        if (null == props) props = new Properties();
        props.put("jrs.is_enabled", String.valueOf(
        	super.isEnable()));
        
        props.put("jrs.days_id", String.valueOf(daysId));
        switch (daysId)
        {
            case 0:
                props.put("jrs.is_weekday", 
                    String.valueOf(isWeekday));
                if (!isWeekday)
                    props.put("jrs.day", String.valueOf(day));
                break;
            case 1:
                props.put("jrs.week", String.valueOf(week));
                String s = "";
                for (int i = 0; i < 7; i++)
                    if (weekdays[i])
                        s += String.valueOf(i);
                props.put("jrs.weekdays", String.valueOf(s));
                break;
            case 2:
                props.put("jrs.is_day", String.valueOf(isDay));
                if (this.isDay)
                    props.put("jrs.day", String.valueOf(day));
                else
                {
                    props.put("jrs.week", String.valueOf(week));
                    props.put("jrs.weekday", 
                        String.valueOf(weekday));
                }
                props.put("jrs.month", String.valueOf(month));
                break;
            default:
                exception = true;
        }
        // isHourly is written first and is_minutely only when it is false, matching the order in
        // which setSchedule reads them.
        props.put("jrs.is_hourly", String.valueOf(isHourly));
        if (isHourly)
        {
            props.put("jrs.hours", String.valueOf(hours));
            props.put("jrs.at_min", String.valueOf(atMin));
        }
        else
        {
            props.put("jrs.is_minutely", 
                String.valueOf(isMinutely));
            if (isMinutely)
                props.put("jrs.minutes", String.valueOf(minutes));
        }
        if (isHourly || isMinutely)
        {
            props.put("jrs.is_between", 
                String.valueOf(this.isBetween));
            if (isBetween)
            {
                props.put("jrs.hour", String.valueOf(hour));
                props.put("jrs.min", String.valueOf(min));
                props.put("jrs.is_pm", String.valueOf(isPM));
                props.put("jrs.hour2", String.valueOf(hour2));
                props.put("jrs.min2", String.valueOf(min2));
                props.put("jrs.is_pm2", String.valueOf(isPM2));
            }
        }
        else
        {
            props.put("jrs.hour", String.valueOf(hour));
            props.put("jrs.min", String.valueOf(min));
            props.put("jrs.is_pm", String.valueOf(isPM));
        }
        props.put("jrs.is_after", String.valueOf(isAfter));
        if (isAfter)
        {
            props.put("jrs.exe_year", String.valueOf(afterYear));
            props.put("jrs.exe_month", String.valueOf(afterMonth));
            props.put("jrs.exe_day", String.valueOf(afterDay));
            props.put("jrs.exe_hour", String.valueOf(afterHour));
            props.put("jrs.exe_min", String.valueOf(afterMinute));
        }
        props.put("jrs.is_before", String.valueOf(isBefore));
        if (isBefore)
        {
            props.put("jrs.cease_year", String.valueOf(ceaseYear));
            props.put("jrs.cease_month", String.valueOf(ceaseMonth));
            props.put("jrs.cease_day", String.valueOf(ceaseDay));

            props.put("jrs.cease_hour", String.valueOf(ceaseHour));
            props.put("jrs.cease_min", String.valueOf(ceaseMinute));
        }
        // The ID passes through TimeZone.getTimeZone, which gives GMT for an ID it does not
        // recognise, so the written ID can differ from the stored one.
        if (timezone != null)
        	props.put("jrs.timezone", new GregorianCalendar(TimeZone.getTimeZone(timezone)).getTimeZone().getID());

        if (exception)
        {
            Exception e = new Exception("Invailid value of jrs.days_id: " 
            		+ daysId + "! \n" + props);
            if (JDebug.getDebugLevel() != 0)
                JDebug.WARNING(e);
            else ServiceLogger.logError(e);
        }
        
        return props;
    }
    
	public static String filterRepeatQuartzTriggerScriptItems(Hashtable ht,
			boolean raw)
	{
		// Each listed key of ht is handed with the raw flag to CSUtil.appendScript, which collects
		// strings in v in this fixed order; the strings are then joined, each followed by
		// CSUtil.LINE.
		Vector v = new Vector();

		CSUtil.appendScript(v, ht, 
				"jrs.launch_type", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.is_enabled", true, raw);
		CSUtil.appendScript(v, ht, "jrs.last_exe_time", 
				true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.is_successful", true, raw);
		
		CSUtil.appendScript(v, ht, 
				"jrs.timezone", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.is_after", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.after_year", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.after_month", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.after_day", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.after_hour", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.after_minute", true, raw);
		CSUtil.appendScript(v, ht, "jrs.exe_year", 
				true, raw);
		CSUtil.appendScript(v, ht, "jrs.exe_month", 
				true, raw);
		CSUtil.appendScript(v, ht, "jrs.exe_day", 
				true, raw);
		CSUtil.appendScript(v, ht, "jrs.exe_hour", 
				true, raw);
		CSUtil.appendScript(v, ht, "jrs.exe_min", 
				true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.is_before", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.before_year", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.before_month", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.before_day", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.before_hour", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.before_minute", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.cease_year", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.cease_month", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.cease_day", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.cease_hour", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.cease_min", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.days_id", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.is_day", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.is_weekday", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.day", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.week", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.weekdays", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.day", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.month", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.is_hourly", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.hours", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.at_min", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.is_minutely", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.minutes", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.is_between", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.hour", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.min", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.is_pm", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.hour2", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.min2", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.is_pm2", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.next_exe_time", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.last_exe_time", true, raw);
		CSUtil.appendScript(v, ht, 
				"jrs.last_exe_stat", true, raw);
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i ++)
			sb.append((String)v.get(i)).append(CSUtil.LINE);

		return sb.toString();
	}
	
	public long getLastExeTime() {
		return lastExeTime;
	}

	public void setLastExeTime(long lastExeTime) {
		this.lastExeTime = lastExeTime;
	}
	
	//////////////////////////////////////////////////////
	///////////////////////// Persistence Methods
	//////////////////////////////////////////////////////
	
	@Override
	protected void toProp() {

		// The superclass writes its entries first; then every schedule field is stored under its
		// key, with the four dates, weekdays and timezone written only when non-null and
		// primitives autoboxed.
		super.toProp();
		
		if(null != startTime){
			props.put(START_TIME_KEY, startTime);
		}
		if(null != endTime){
			props.put(END_TIME_KEY, endTime);
		}
		if(null != nextFireTime){
			props.put(NEXT_FIRE_TIME_KEY, nextFireTime);
		}
		if(null != previousFireTime){
			props.put(PREVIOUS_FIRE_TIME_KEY, previousFireTime);
		}
		
		props.put(TIMES_TRIGGERED_KEY, timesTriggered);
		
		props.put(COMPLETE_KEY, complete);
		
	    props.put(DAYS_ID_KEY, daysId);
	    props.put(IS_WEEKDAY_KEY, isWeekday);
	    props.put(DAY_KEY, day);
	    props.put(WEEK_KEY, week);
	    if(null != weekdays){
	    	props.put(WEEKDAYS_KEY, weekdays);
	    }
	    props.put(IS_DAY_KEY, isDay);
	    props.put(MONTH_KEY, month);
	    props.put(WEEKDAY_KEY, weekday);
	    props.put(IS_HOURLY_KEY, isHourly);
	    props.put(IS_BETWEEN_KEY, isBetween);
	    props.put(IS_BEFORE_KEY, isBefore);
	    props.put(IS_MINUTELY_KEY, isMinutely);
	    props.put(IS_AFTER_KEY, isAfter);
	    props.put(HOURS_KEY, hours);
	    props.put(MINUTES_KEY, minutes);
	    props.put(AT_MIN_KEY, atMin);
	    props.put(HOUR_KEY, hour);
	    props.put(MIN_KEY, min);
	    props.put(IS_PM_KEY, isPM);
	    props.put(HOUR2_KEY, hour2);
	    props.put(MIN2_KEY, min2);
	    props.put(IS_PM2_KEY, isPM2);
	    props.put(AFTER_YEAR_KEY, afterYear);
	    props.put(AFTER_MONTH_KEY, afterMonth);
	    props.put(AFTER_DAY_KEY, afterDay);
	    props.put(AFTER_HOUR_KEY, afterHour);
	    props.put(AFTER_MINUTE_KEY, afterMinute);
	    props.put(CEASE_YEAR_KEY, ceaseYear);
	    props.put(CEASE_MONTH_KEY, ceaseMonth);
	    props.put(CEASE_DAY_KEY, ceaseDay);
	    props.put(CEASE_HOUR_KEY, ceaseHour);
	    props.put(CEASE_MINUTE_KEY, ceaseMinute);
	    props.put(SUBMIT_TIME_KEY, submitTime);
	    if(null != timezone){
	    	props.put(TIMEZONE_KEY, timezone);
	    }
	    props.put(LAST_EXE_TIME_KEY, lastExeTime);
	}
	
    @Override
    protected void  restoreFromProp() {    
	    // Reads back every key toProp writes, after the superclass restores its own state. Each
	    // cast matches the boxed type toProp stored, and unboxing needs every primitive key
	    // present, so a field added to one method must be added to the other with the same key and
	    // type; the nullable entries come back null when absent.
	    super.restoreFromProp();
		
		startTime = (Date)props.get(START_TIME_KEY);
		endTime = (Date)props.get(END_TIME_KEY);
		nextFireTime = (Date)props.get(NEXT_FIRE_TIME_KEY);
		previousFireTime = (Date)props.get(PREVIOUS_FIRE_TIME_KEY);
		timesTriggered = (Integer)props.get(TIMES_TRIGGERED_KEY);
		complete = (Boolean)props.get(COMPLETE_KEY);
		
		daysId = (Integer)props.get(DAYS_ID_KEY);
		isWeekday = (Boolean)props.get(IS_WEEKDAY_KEY);
		day = (Integer)props.get(DAY_KEY);
		week = (Integer)props.get(WEEK_KEY);
		weekdays = (boolean[])props.get(WEEKDAYS_KEY);
		isDay = (Boolean)props.get(IS_DAY_KEY);
		month = (Integer)props.get(MONTH_KEY);
		weekday = (Integer)props.get(WEEKDAY_KEY);
		isHourly = (Boolean)props.get(IS_HOURLY_KEY);
		isBetween = (Boolean)props.get(IS_BETWEEN_KEY);
		isBefore = (Boolean)props.get(IS_BEFORE_KEY);
		isMinutely = (Boolean)props.get(IS_MINUTELY_KEY);
		isAfter = (Boolean)props.get(IS_AFTER_KEY);
		hours = (Integer)props.get(HOURS_KEY);
		minutes = (Integer)props.get(MINUTES_KEY);
		atMin = (Integer)props.get(AT_MIN_KEY);
		hour = (Integer)props.get(HOUR_KEY);
		min = (Integer)props.get(MIN_KEY);
		isPM = (Boolean)props.get(IS_PM_KEY);
		hour2 = (Integer)props.get(HOUR2_KEY);
		min2 = (Integer)props.get(MIN2_KEY);
		isPM2 = (Boolean)props.get(IS_PM2_KEY);
		afterYear = (Integer)props.get(AFTER_YEAR_KEY);
		afterMonth = (Integer)props.get(AFTER_MONTH_KEY);
		afterDay = (Integer)props.get(AFTER_DAY_KEY);
		afterHour = (Integer)props.get(AFTER_HOUR_KEY);
		afterMinute = (Integer)props.get(AFTER_MINUTE_KEY);
		ceaseYear = (Integer)props.get(CEASE_YEAR_KEY);
		ceaseMonth = (Integer)props.get(CEASE_MONTH_KEY);
		ceaseDay = (Integer)props.get(CEASE_DAY_KEY);
		ceaseHour = (Integer)props.get(CEASE_HOUR_KEY);
		ceaseMinute = (Integer)props.get(CEASE_MINUTE_KEY);
		submitTime = (Long)props.get(SUBMIT_TIME_KEY);
		timezone = (String)props.get(TIMEZONE_KEY);
		
		lastExeTime = (Long)props.get(LAST_EXE_TIME_KEY);
	}
}
