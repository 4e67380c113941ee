package jet.server.schedule;

import java.util.Properties;

/**
 * The <code>TriggerLaunchableObj</code> is a simple trigger launchable object.
 * It doesn't have any capabilities except it can hold the state of a trigger
 * launchable object.
 * 
 * @see TimeLaunchableObj
 */
public class TriggerLaunchableObj extends TimeLaunchableObj {

    /**
     * if the latest trigger is successfully processed
     */
    private boolean successful = true;

    /**
     * the last execute time
     */
    private long lastExeTime = 0;

    /**
     * the constructor for <code>TriggerLaunchableObj</code>
     * @param task
     *            the entire info of the task
     */
    public TriggerLaunchableObj(Properties task) {
        // The exe time is set to construction time with launch-even-if-expired on, but the
        // overrides below hide that time, so a trigger task never fires on a clock.
        super(task, new ExeTimeInfo(System.currentTimeMillis(),
                (String) task.get("jrs.timezone"), 0,true));

        //save task_type
        super.getTask().setProperty("jrs.only_wait_trigger", "true");
    }

    /**
     * @see TimeLaunchableObj#getLaunchType()
     */
    public int getLaunchType() {
        // 0 tells trigger tasks apart from timed tasks, which use 1; the super constructor calls
        // this override, so the stored launch_type is 0.
        return 0;
    }

    /**
     * @see TimeLaunchableObj#getExeTime()
     */
    public long getExeTime() {
        // Always -1 so the scheduler treats a trigger task as having no execute time.
        return -1;
    }

    /**
     * @see jet.server.schedule.TimeLaunchableObj#isExeTimeExpired()
     */
    public boolean isExeTimeExpired() {
        return false;
    }

    /**
     * @see TimeLaunchableObj#isLaunchEvenIfExpired()
     */
    public boolean isLaunchEvenIfExpired() {
        return true;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public long getLastExeTime() {
        return lastExeTime;
    }

    public void setLastExeTime(long lastExeTime) {
        this.lastExeTime = lastExeTime;
    }

    /**
     * 
     * This replaces super's implementation and converts
     * the state of the trigger task into a list of key-value pairs.
     * 
     * @see jet.server.schedule.TimeLaunchableObj#toProperties(java.util.Properties)
     */
    public Properties toProperties(Properties toSave){
        // No exe time keys are written here, only the trigger state; because of that the timestamp
        // set in the constructor is never saved.
        Properties rt = toSave;
        if(rt == null)
            rt = new Properties();
        
        rt.put("jrs.launch_type", String.valueOf(this.getLaunchType()));
        
        rt.put("jrs.last_exe_time", String.valueOf(this.getLastExeTime()));
        rt.put("jrs.is_successful", String.valueOf(this.successful));
        rt.put("jrs.is_enabled", String.valueOf(this.isEnabled));
        
        return rt;
    }

}
