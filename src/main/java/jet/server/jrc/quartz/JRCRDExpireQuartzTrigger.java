package jet.server.jrc.quartz;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.schedule.ExeTimeInfo;

import org.quartz.Calendar;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 *一个自定义的trigger
 *
 */
public class JRCRDExpireQuartzTrigger extends JRTrigger {
	private static final long serialVersionUID = 1324789560L;
	private static final int MAX_YEAR = 2299;
    private static final String KEY_START_TIME = "startTime";
    private static final String KEY_END_TIME = "endTime";
    private static final String KEY_NEXT_FIRE_TIME = "nextFireTime";
    private static final String KEY_PREVIOUS_FIRE_TIME = "previousFireTime";
    private static final String KEY_TIMES_TRIGGERED = "timesTriggered";
    private static final String KEY_COMPLETE = "complete";
    private static final String KEY_TIMEZONE = "timezone";
    private static final String KEY_EXE_TIME="exeTime";
    private static final String KEY_PROPERTIES = "ht";

    /**
     * All state is transient; toProp and restoreFromProp carry it across serialization through
     * props.
     */
    private transient Date startTime = null;
    private transient Date endTime = null;
    private transient Date nextTime = null;
    private transient Date previousFireTime = null;
    private transient int timesTriggered = 0;
    private transient boolean mayFireAgain = false;
    private transient String timezone = CSUtil.getDefaultTimeZone();
    private transient GregorianCalendar exeTime=null;
    private transient Properties jobProperties = null;
    
	public JRCRDExpireQuartzTrigger(String name,String groupName)	
	{
		super(name,groupName);		
	}
	
	public void init(Properties jobProperties, ExeTimeInfo exeTime) {
		this.jobProperties = jobProperties;
		if(exeTime != null)
			this.exeTime = exeTime.getGC();
		// Start time defaults to now when jrs.submit_time is missing or unparsable.
		long submitTime = CSUtil.parseLong(jobProperties.getProperty( "jrs.submit_time" ), System.currentTimeMillis());
		this.setStartTime(new Date(submitTime));
	}
	
    /**
     * Computes the first fire time from the start time that the given
     * calendar includes, or null if none is found before the maximum year.
     */
    public Date computeFirstFireTime(Calendar calendar) {
    	 // getFireTimeAfter never returns a time before exeTime, so the first fire is at exeTime
    	 // or the start time, whichever is later.
    	 nextTime = getStartTime();
         nextTime = getFireTimeAfter(nextTime);
         // getFireTimeAfter returns its argument once past exeTime, so the loop advances through
         // the calendar's next included time; the year cap still bounds it.
         while ((nextTime != null) && calendar != null
                 && !calendar.isTimeIncluded(nextTime.getTime())) {
             long nextIncluded = calendar.getNextIncludedTime(nextTime.getTime());
             nextTime = nextIncluded > nextTime.getTime() ? getFireTimeAfter(new Date(nextIncluded)) : null;

             if(nextTime == null)
                 break;
             
             //avoid infinite loop
             java.util.Calendar c = java.util.Calendar.getInstance();
             c.setTime(nextTime);
             // Give up after year 2299 rather than search forever for a time the calendar
             // includes.
             if (c.get(java.util.Calendar.YEAR) > MAX_YEAR) {
                 return null;
             }
         }
         return nextTime;
    }

    /**
     * Codes are 1 refire, 2 finish this trigger, 4 finish all triggers of the job, 3 delete the
     * trigger, 0 no action.
     */
    public int executionComplete(JobExecutionContext context, JobExecutionException result) {
        // re-execute job
        if (result != null && result.refireImmediately())
            return 1;
        // set trigger complete
        if (result != null && result.unscheduleFiringTrigger())
            return 2;
        // set all job triggers complete
        if (result != null && result.unscheduleAllTriggers())
            return 4;
        // delete trigger
        if (!mayFireAgain())
            return 3;
        return 0;
    }

    /**
     * Returns the time at which the trigger should cease firing.
     */
    public Date getEndTime() {
        return endTime;
    }

    /**
     * Returns the start time as the final fire time.
     */
    public Date getFinalFireTime() {
        return startTime;
    }

    /**
     * Returns the execution time if the given time is before it, otherwise
     * the given time.
     */
    @Override
    public Date getFireTimeAfter(Date afterTime) {
    	// Throws if exeTime is null, that is, when init got a null ExeTimeInfo.
    	if(afterTime.before(this.exeTime.getTime())){
    		return this.exeTime.getTime();
    	}else
    		return afterTime;
    }

    public Date getNextFireTime() {
        return nextTime;
    }

    public Date getPreviousFireTime() {
        return previousFireTime;
    }

    /**
     * Returns the time at which the trigger should be fired.
     */
    public Date getStartTime() {
        return startTime;
    }

    /**
     * Indicates whether or not the trigger has a next fire time.
     */
    public boolean mayFireAgain() {
    	return (getNextFireTime() != null);
    }

    /**
     * Sets the time at which the trigger should cease firing.
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Sets the time at which the trigger should be fired.
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Fires once only: clearing nextTime makes mayFireAgain false, so executionComplete returns 3
     * and the trigger is deleted.
     */
    public void triggered(Calendar calendar) {
        timesTriggered++;
        previousFireTime = nextTime;
        nextTime = null;
    }

    /**
     * Clears the next fire time after a misfire.
     */
    public void updateAfterMisfire(Calendar cal) {
        setNextFireTime(null);
    }

    private void setNextFireTime(Date nextFireTime) {
        this.nextTime = nextFireTime;
    }

	/**
	 * Sets a next fire time only for a trigger that has never fired: exeTime if it is still ahead,
	 * otherwise now if exeTime is at most misfireThreshold ms in the past. Otherwise nextTime is
	 * unchanged.
	 */
	public void updateWithNewCalendar(Calendar calendar, long misfireThreshold) {
		if(timesTriggered > 0 || calendar == null)
    		return;
		
		//trigger is never fired
    	Date now = new Date();
    	if(now.before(this.exeTime.getTime())){
    		nextTime = this.exeTime.getTime();
    		return;
    	}
    	long delt = now.getTime() - this.exeTime.getTime().getTime();
    	if( delt <= misfireThreshold){
    		nextTime = now;
    		return;
    	}
	}

	/**
     * Validates the misfire instruction; only 0 is accepted.
     */
    protected boolean validateMisfireInstruction(int misfireInstruction) {
        if (misfireInstruction == 0)
            return true;
        
        return false;
    }
    
    protected void toProp(){
		super.toProp();
		if(null != startTime){
			props.put(KEY_START_TIME, startTime);
		}
		if(null != endTime){
			props.put(KEY_END_TIME, endTime);
		}
		if(null != nextTime){
			props.put(KEY_NEXT_FIRE_TIME, nextTime);
		}
		if(null != previousFireTime){
			props.put(KEY_PREVIOUS_FIRE_TIME, previousFireTime);
		}
		// Primitives are autoboxed; restoreFromProp unboxes them, so these two keys must always be
		// written.
		props.put(KEY_TIMES_TRIGGERED, timesTriggered);
		props.put(KEY_COMPLETE, mayFireAgain);
		if(null != timezone){
			props.put(KEY_TIMEZONE, timezone);
		}
		if(null != exeTime){
			props.put(KEY_EXE_TIME, exeTime);
		}
		if(null != jobProperties){
			props.put(KEY_PROPERTIES, jobProperties);
		}
	}

	@Override
	protected void restoreFromProp() {
		super.restoreFromProp();
		
		startTime = (Date) props.get(KEY_START_TIME);
		endTime = (Date) props.get(KEY_END_TIME);
		nextTime = (Date) props.get(KEY_NEXT_FIRE_TIME);
		previousFireTime = (Date) props.get(KEY_PREVIOUS_FIRE_TIME);
		// Unboxing throws if these keys are absent from props.
		timesTriggered = (Integer) props.get(KEY_TIMES_TRIGGERED);
		mayFireAgain = (Boolean) props.get(KEY_COMPLETE);
		timezone = (String) props.get(KEY_TIMEZONE);
		
		exeTime=(GregorianCalendar)props.get(KEY_EXE_TIME);
		jobProperties = (Properties)props.get(KEY_PROPERTIES);
	}

}
