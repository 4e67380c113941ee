/*
 * One-shot time trigger that fires a report task once at a set execution time. init stores the
 * task properties and takes the execution time from ExeTimeInfo. Quartz then asks
 * computeFirstFireTime for the first firing and calls triggered after it fires. triggered moves
 * nextFireTime to an end-of-2299 marker, so mayFireAgain turns false and executionComplete
 * normally has the trigger deleted, unless the task is a PublishCRDTask. On a misfire the trigger
 * either fires at once or drops its next firing, depending on isLaunchEvenIfExpired. All state
 * lives in transient fields that are copied through the inherited props map for serialization.
 */
package jet.server.jrc.quartz;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.schedule.ExeTimeInfo;
import jet.server.schedule.SchdTools;

import org.quartz.Calendar;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;

/**
 * This class extends a Quartz trigger with JReport specific properties.
 */

public class JRTimeQuartzTrigger extends JRTrigger {
    private static final long serialVersionUID = 354365437454321L;
    /**
     * Matches the year of the marker date used by triggered and mayFireAgain; computeFirstFireTime
     * gives up on any fire time past this year.
     */
    private static final int MAX_YEAR = 2299;

    /**
     * Keys in the inherited props map used by toProp and restoreFromProp; they must differ from
     * the base class keys, since both classes share one map.
     */
    private static final String PROP_START_TIME = "startTime";
    private static final String PROP_END_TIME = "endTime";
    private static final String PROP_NEXT_FIRE_TIME = "nextFireTime";
    private static final String PROP_PREVIOUS_FIRE_TIME = "previousFireTime";
    private static final String PROP_TIMES_TRIGGERED = "timesTriggered";
    private static final String PROP_TIMEZONE = "timezone";
    private static final String PROP_EXE_TIME = "exeTime";
    private static final String PROP_LAUNCH_EVEN_IF_EXPIRED = "isLaunchEvenIfExpired";
    private static final String PROP_TASK_NAME = "taskName";
    private static final String PROP_HT_TASK = "htTask";
    private static final String PROP_TIMEOUT_VALUE = "timeoutValue";
    private static final String PROP_LAST_EXE_TIME = "lastExeTime";

    /**
     * Transient: these values survive serialization only through toProp and restoreFromProp.
     */
    private transient Date startTime = null;
    private transient Date endTime = null;
    protected transient Date nextFireTime = null;
    private transient Date previousFireTime = null;
    private transient int timesTriggered = 0;
    private transient String timezone = CSUtil.getDefaultTimeZone();
    /**
     * The single execution time; it stays null when init gets no ExeTimeInfo.
     */
    private transient GregorianCalendar exeTime = null;

    private transient boolean launchEvenIfExpired = false;

    protected transient String taskName = null;
    protected transient Properties htTask = null;

    private transient long timeoutValue = 0;
    private transient long lastExeTime = 0;

    public JRTimeQuartzTrigger(String triggerName, String triggerGroup) {
        super(triggerName, triggerGroup);
    }
    
    public JRTimeQuartzTrigger(String triggerName, String triggerGroup, String timezone) {
        super(triggerName, triggerGroup);
        this.timezone = timezone;
    }

    /**
     * Perform parsing of the task properties to extract schedule information
     * and populate JRTimeQuartzTrigger properties.
     */
    public void init(Properties task, ExeTimeInfo et) {
        // Remove the schedule properties from the task kept in the trigger
        SchdTools.removeScheduleProps(task);

        // Stored by reference, so the following puts of task ID, schedule name and launch type
        // also change the caller's task Properties.
        htTask = task;
        // Generate a task ID if missing
        String taskID = (String)task.get("jrs.task_id");
        // A null, empty or whitespace-only ID is replaced with a new one from SchdTools.getIdBase.
        if (taskID == null || taskID.trim().length() == 0) {
            taskID = SchdTools.getIdBase();
        }
        htTask.put("jrs.task_id", taskID);

        // Set the task name if specified
        taskName = (String) task.get("jrs.schedule_name");
        // jrs.schedule_name wins over jrs.task_name; when both are missing or blank, the name
        // becomes "".
        if (taskName == null) {
	    	taskName = (String) task.get("jrs.task_name");
        }
        if (taskName == null || taskName.trim().length() == 0) {
            taskName = "";
        }
        htTask.put("jrs.schedule_name", taskName);
        
        timeoutValue = (null == et) ? 0 : et.getTimeoutValue();

        // Set up execution time
        if (null != et) {
        	exeTime = et.getGC();
        	launchEvenIfExpired = et.isLaunchEvenIfExpired();
        }
        // Always "1", the value getLaunchType returns.
        htTask.put("jrs.launch_type", String.valueOf(getLaunchType()));

        // jrs.submit_time becomes the start time, with the current time passed to CSUtil.parseLong
        // as the default.
        long submitTime = CSUtil.parseLong(task.getProperty("jrs.submit_time"),
                            System.currentTimeMillis());
        setStartTime(new Date(submitTime));
    }

    public int getLaunchType() {
        return 1;
    }

    /**
     * Determine the first time the trigger will fire.
     */
    public Date computeFirstFireTime(Calendar calendar) {
        // A start time of -1 ms is returned as it is, without applying exeTime or the calendar.
        if (new Date(-1L).equals(getStartTime())) {
            return new Date(-1L);
        }

        nextFireTime = getStartTime();
        // Gives exeTime when the start is earlier, else the start itself: start 10:00 with exeTime
        // 12:00 yields 12:00, while start 13:00 yields 13:00.
        nextFireTime = getFireTimeAfter(nextFireTime);

        // Since getFireTimeAfter returns its argument once past exeTime, an excluded time is
        // moved on to the calendar's next included time, always later than the excluded one.
        while ((nextFireTime != null) && (calendar != null)
            && (!calendar.isTimeIncluded(nextFireTime.getTime()))) {
            long excludedTime = nextFireTime.getTime();
            // Math.max keeps the search moving at least 1 ms past the excluded time: an excluded
            // 12:00 with next included time 14:00 gives getFireTimeAfter(14:00), which is 14:00
            // when exeTime is not later.
            nextFireTime = getFireTimeAfter(new Date(Math.max(
                calendar.getNextIncludedTime(excludedTime), excludedTime + 1)));

            if (nextFireTime == null) {
                break;
            }

            //avoid infinite loop
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(nextFireTime);

            // Stops at a fire time past 2299, so a calendar that excludes everything cannot keep
            // the loop running; null then means there is no fire time.
            if (c.get(java.util.Calendar.YEAR) > MAX_YEAR) {
                return null;
            }
        }

        return nextFireTime;
    }

    /**
     * Determine the impact on the trigger when an execution
     * for the trigger is complete.
     */
    public int executionComplete(JobExecutionContext context,
        JobExecutionException result) {
        // A PublishCRDTask trigger is not deleted when it may not fire again.
        String taskClassName = getTask().getProperty("jrs.task_class");
        boolean isPublishTask = "jet.server.schedule.jrtasks.PublishCRDTask".equals(
                taskClassName);
        
        // Instructions from the job's result take precedence in this order; the fire-again check
        // applies only when none of them is set.
        if ((result != null) && result.refireImmediately()) {
            return Trigger.INSTRUCTION_RE_EXECUTE_JOB;
        }

        if ((result != null) && result.unscheduleFiringTrigger()) {
            return Trigger.INSTRUCTION_SET_TRIGGER_COMPLETE;
        }

        if ((result != null) && result.unscheduleAllTriggers()) {
            return Trigger.INSTRUCTION_SET_ALL_JOB_TRIGGERS_COMPLETE;
        }

        // After triggered, the next fire time is the 2299 marker, which is not before itself, so a
        // normal single firing ends here with deletion; a publish task gets NOOP and keeps its
        // trigger.
        if (!mayFireAgain() && !isPublishTask) {
            return Trigger.INSTRUCTION_DELETE_TRIGGER;
        }

        return Trigger.INSTRUCTION_NOOP;
    }

    /**
     * Obtain the end time of the trigger.
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * Obtain the final fire time of the trigger.
     */
    public Date getFinalFireTime() {
        return this.startTime;
    }

    /**
     * Obtain a time after a specified date for the trigger to fire next.
     */
    public Date getFireTimeAfter(Date afterTime) {
        // Never returns a time earlier than exeTime; times at or after it come back unchanged.
        if (afterTime.before(exeTime.getTime())) {
            return exeTime.getTime();
        }

        return afterTime;
    }

    /**
     * Obtain the next time at which the trigger will fire.
     */
    public Date getNextFireTime() {
        return nextFireTime;
    }

    /**
     * Obtain the last time at which the trigger fired.
     */
    public Date getPreviousFireTime() {
        return previousFireTime;
    }

    /**
     * Obtain the start time of the trigger.
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * Determine whether the trigger is expected to be fired again.
     */
    public boolean mayFireAgain() {
        // The deprecated Date constructor counts years from 1900 and months from 0, so this is 31
        // December 2299, 23:59:59 local time, the same marker triggered sets.
        Date lastUsableDate = new Date(399, 11, 31, 23, 59, 59);
        Date nextFireTime = getNextFireTime();

        // A null fire time, or the marker itself, yields false.
        return ((nextFireTime != null) && nextFireTime.before(lastUsableDate));
    }

    /**
     * Set the end time of the trigger.
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Set the start time of the trigger.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Update the trigger properties after a firing.
     */
    public void triggered(Calendar calendar) {
        timesTriggered++;
        previousFireTime = nextFireTime;
        // Marks the trigger as fired; mayFireAgain then returns false.
        nextFireTime = new Date(399, 11, 31, 23, 59, 59);
    }

    public void updateAfterMisfire(Calendar cal) {
        // An expired trigger with isLaunchEvenIfExpired fires now; any other gets no next fire
        // time, so mayFireAgain becomes false.
        if (launchEvenIfExpired) {
            setNextFireTime(new Date());
        } else {
            setNextFireTime(null);
        }
    }

    /**
     * Set the next date to be fired.
     */
    private void setNextFireTime(Date nextFireTime2) {
        nextFireTime = nextFireTime2;
    }

    /**
     * Determine the next time that the trigger will fire.
     */
    public void updateWithNewCalendar(Calendar cal, long misfireThreshold) {
        // Only a trigger that has not fired yet is rescheduled, and only when a calendar is given;
        // the calendar's content is not consulted.
        if ((timesTriggered > 0) || (cal == null))
            return;

        Date d = new Date();

        // A future exeTime stays the fire time, and a past one within the threshold fires now:
        // exeTime 12:00:00, now 12:00:30 and threshold 60000 ms give 30000 ≤ 60000. Beyond the
        // threshold, nextFireTime is left unchanged.
        if (d.before(exeTime.getTime())) {
            nextFireTime = exeTime.getTime();
        } else if ((d.getTime() - exeTime.getTime().getTime()) <= misfireThreshold) {
            nextFireTime = d;
        }
    }

    /**
     * Only the smart policy misfire instruction is accepted.
     */
    protected boolean validateMisfireInstruction(int misfireInstruction) {
        if (misfireInstruction == Trigger.MISFIRE_INSTRUCTION_SMART_POLICY) {
            return true;
        }
        return false;
    }

    /**
     * Method to convert trigger entry to properties format.
     */
    public Properties toProperties(Properties props) {
        Properties ps = props;
        if (ps == null) {
            ps = new Properties();
        }

        // Launch type 1 and the enabled flag are always written; the execution fields below are
        // written only when exeTime is set.
        ps.put("jrs.launch_type", String.valueOf(1));
        ps.put("jrs.is_enabled", String.valueOf(super.isEnable()));

        // set execution time details
        if (null != exeTime) {
            ps.put("jrs.exe_year", String.valueOf(exeTime.get(GregorianCalendar.YEAR)));
            // Calendar.MONTH counts from 0, so March (2) is written as "3".
            ps.put("jrs.exe_month", String.valueOf(exeTime.get(GregorianCalendar.MONTH) + 1));
            ps.put("jrs.exe_day", String.valueOf(exeTime.get(GregorianCalendar.DAY_OF_MONTH)));
            ps.put("jrs.exe_hour", String.valueOf(exeTime.get(GregorianCalendar.HOUR_OF_DAY)));
            ps.put("jrs.exe_min", String.valueOf(exeTime.get(GregorianCalendar.MINUTE)));
            ps.put("jrs.exe_sec", String.valueOf(exeTime.get(GregorianCalendar.SECOND)));
            ps.put("jrs.next_exe_time", String.valueOf(exeTime.getTime().getTime()));
            // The fields above use exeTime's own zone, while exe_date uses Date.toString, which
            // formats in the JVM default zone.
            ps.put("jrs.timezone", exeTime.getTimeZone().getID());    
            ps.put("jrs.exe_date", exeTime.getTime().toString());        	
        }

        return ps;
    }

    /**
     * Produce a description of the trigger.
     */
    public static String filterTimeQuartzTriggerScriptItems(Hashtable ht,
        boolean formatText) {
        // Collects one entry per listed key through CSUtil.appendScript, then joins them with
        // CSUtil.LINE after every entry, including the last.
        Vector parts = new Vector();
        CSUtil.appendScript(parts, ht, "jrs.launch_type", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.is_enabled", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.timezone", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.exe_year", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.exe_month", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.exe_day", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.exe_hour", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.exe_min", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.exe_sec", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.next_exe_time", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.exe_date", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.next_exe_time", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.last_exe_time", true, formatText);
        CSUtil.appendScript(parts, ht, "jrs.last_exe_stat", true, formatText);

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < parts.size(); i++) {
            sb.append((String)parts.get(i)).append(CSUtil.LINE);
        }

        return sb.toString();
    }

    public long getLastExeTime() {
        return lastExeTime;
    }

    public void setLastExeTime(long lastExeTime) {
        this.lastExeTime = lastExeTime;
    }
    
    /**
     * Calls super first so the base keys go into the same map; null object fields are skipped,
     * while primitive fields are always stored as boxed values.
     */
    protected void toProp(){
    	super.toProp();
    	if(null != startTime){
    		props.put(PROP_START_TIME, startTime);
    	}
    	if(null != endTime){
    		props.put(PROP_END_TIME, endTime);
    	}
    	if(null != nextFireTime){
    		props.put(PROP_NEXT_FIRE_TIME, nextFireTime);
    	}
    	if(null != previousFireTime){
    		props.put(PROP_PREVIOUS_FIRE_TIME, previousFireTime);
    	}
    	// Stored as an Integer; restoreFromProp unboxes it, so a missing key would throw
    	// NullPointerException there.
    	props.put(PROP_TIMES_TRIGGERED, timesTriggered);
    	if(null != timezone){
    		props.put(PROP_TIMEZONE, timezone);
    	}
    	if(null != exeTime){
    		props.put(PROP_EXE_TIME, exeTime);
    	}
    	props.put(PROP_LAUNCH_EVEN_IF_EXPIRED, launchEvenIfExpired);
    	if(null != taskName){
    		props.put(PROP_TASK_NAME, taskName);
    	}
    	if(null != htTask){
    		props.put(PROP_HT_TASK, htTask);
    	}
    	props.put(PROP_TIMEOUT_VALUE, timeoutValue);
    	props.put(PROP_LAST_EXE_TIME, lastExeTime);
    }
    
    /**
     * Casts must match the boxed types toProp wrote: Integer for timesTriggered, Boolean for
     * launchEvenIfExpired, Long for timeoutValue and lastExeTime.
     */
    protected void restoreFromProp(){
    	super.restoreFromProp();
    	startTime = (Date)props.get(PROP_START_TIME);
    	endTime = (Date) props.get(PROP_END_TIME);
    	nextFireTime = (Date)props.get(PROP_NEXT_FIRE_TIME);
    	previousFireTime = (Date) props.get(PROP_PREVIOUS_FIRE_TIME);
    	timesTriggered = (Integer)props.get(PROP_TIMES_TRIGGERED);
    	timezone = (String)props.get(PROP_TIMEZONE);
    	exeTime = (GregorianCalendar)props.get(PROP_EXE_TIME);
    	launchEvenIfExpired = (Boolean)props.get(PROP_LAUNCH_EVEN_IF_EXPIRED);
    	taskName = (String)props.get(PROP_TASK_NAME);
    	htTask = (Properties)props.get(PROP_HT_TASK);
    	timeoutValue = (Long)props.get(PROP_TIMEOUT_VALUE);
    	lastExeTime = (Long)props.get(PROP_LAST_EXE_TIME);
    }
}
