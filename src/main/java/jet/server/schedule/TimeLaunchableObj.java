package jet.server.schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;

/**
 * The <code>TimeLaunchableObj</code> is a class that implements <code>TimeLaunchable</code>.
 *
 * @see TimeLaunchable
 */

public class TimeLaunchableObj implements TimeLaunchable {

    /**
     * the GregorianCalendar which define the next exe time
     */
    private GregorianCalendar exeCalendar = null;

    /**
     * whether to launch this task even if its execute time is expired
     */
    private boolean launchEvenIfExpired = false;

    /**
     * tells if this task is enabled.
     */
    protected boolean isEnabled = true;

    /**
     * if id of this schedule task is not given in the properties,it will be created
     */
    protected String taskId = null;

    /**
     * the name of the schedule task
     */
    protected String taskName = null;

    /**
     * the uid for lch
     */
    protected String uid = null;

    /**
     * the properties that describe the task.
     */
    protected Properties htTask = null;

    /**
     * the timeout value taken from the launchable information
     */
    private long timeoutValue = 0;

    /**
     * just to indicate some error occurred when fill in the fields of this object.
     */
    private String message = "";

    /**
     * the next task linked to this one
     */
    private TimeLaunchableObj next = null;


    /**
     * the constructor
     * @param task   the <code>Properties</code> that contains info that describe one task
     * @param exeTimeInfo   the launchable information
     */
    public TimeLaunchableObj(Properties task, ExeTimeInfo exeTimeInfo) {
        //prepare the params, since these keys will be inserted in next step, here remove them first
        SchdTools.removeScheduleProps(task);
        // The caller's Properties object is kept and changed in place, so the keys written below
        // also show up in the map the caller passed in.
        this.htTask = task;

        //set task id. uid is not set here.
        this.taskId = (String) task.get("jrs.task_id");
        // A blank or whitespace-only id counts as missing and is replaced with a generated one, so
        // every task leaves the constructor with a non-empty id.
        if(this.taskId == null || this.taskId.trim().length() == 0) {
            //not set from upper layer
            this.taskId = SchdTools.getIdBase();
        }
        this.htTask.put("jrs.task_id", this.taskId);

        //try to set schedule name.
        this.taskName = (String) task.get("jrs.schedule_name");
        // The schedule name wins over the task name; the task name is used only when the schedule
        // name key is entirely absent, not when it is blank.
        if(this.taskName == null){
            this.taskName = (String) task.get("jrs.task_name");
        }
        if(this.taskName == null || this.taskName.trim().length() == 0)
            this.taskName = "";
        this.htTask.put("jrs.schedule_name", this.taskName);

        // Without time info the timeout is 0 and the calendar stays null, so getExeTime returns -1
        // and the time zone falls back to the default.
        this.timeoutValue = exeTimeInfo == null ? 0 : exeTimeInfo.getTimeoutValue();
        if(exeTimeInfo != null) {
            this.exeCalendar = exeTimeInfo.getGC();
            this.launchEvenIfExpired = exeTimeInfo.isLaunchEvenIfExpired();
        }
        //save task_type
        this.htTask.put("jrs.launch_type", String.valueOf(getLaunchType()));
    }//end public TimeLaunchableObj(Properties task, ExeTimeInfo exeTimeInfo)

    /**
     * get task id
     */
    public String getTaskId() {
        return this.taskId;
    }

    /**
     * get task name
     */
    public String getTaskName() {
        return this.taskName;
    }

    /**
     * get the Properties that represents the entire HashTable
     */
    public Properties getTask() {
        // The schedule keys are rebuilt into a nested Properties on every call, so the result
        // shows the current calendar and enabled state rather than the state at construction.
        this.htTask.put("jrs.schd_props", this.toProperties(null));
        return this.htTask;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * tells if this lch should be launched some time later.
     */
    public boolean isLaunchNext() {
        return true;
    }


    /**
     * get the TimeOutValue
     * @return long
     */
    public long getTimeoutValue() {
        return this.timeoutValue;
    }


    /**
     * get execute time of this lch.return -1 if the execute time is unknown
     */
    public long getExeTime(boolean arg) {
        return this.getExeTime();
    }//end public long getExeTime(boolean arg)

    /**
     * get execute time of this lch.return -1 if the execute time is unknown
     */
    public long getExeTime() {
        // -1 marks "no execute time"; callers must test for it before treating the value as epoch
        // milliseconds.
        return this.exeCalendar == null ? -1 : this.exeCalendar.getTime().getTime();
    }//end public long getExeTime()

    /**
     * get the time zone of schedule
     */
    public String getTimeZone() {
        return this.exeCalendar == null ? CSUtil.getDefaultTimeZone() : this.exeCalendar.getTimeZone().getID();
    }//end public String getTimeZone()


    /**
     * Returns <code>GregorianCalendar</code> used by this task
     */
    public GregorianCalendar getGC() {
        return this.exeCalendar;
    }//end public GregorianCalendar getGC

    /**
     * set execute time for this lch
     */
    public void setExeTime(long exeTimeInMillis) {
        // The calendar is changed in place, so this needs time info from the constructor; with a
        // null calendar it throws.
        this.exeCalendar.setTime(new Date(exeTimeInMillis));
    }//end public void setExeTime(long exeTimeInMillis)

    /**
     * whether the execute time is expired
     */
    public boolean isExeTimeExpired() {
        // True once the current time is strictly after the execute time; a task without time info
        // has no execute time, so it is not expired.
        return this.exeCalendar != null && (new Date()).after(this.exeCalendar.getTime());
    }//end public boolean isExeTimeExpired()

    /**
     * whether to launch this obj even if the exe is expired
     */
    public boolean isLaunchEvenIfExpired() {
        return this.launchEvenIfExpired;
    }//end public boolean isLaunchEvenIfExpired()

    /**
     * whether this lch will be waken
     */
    public boolean isMultipleWaken() {
        return false;
    }

    /**
     * get the time to wake up this lch
     */
    public long getWakenTime() {
        // Unlike getExeTime there is no -1 fallback here, so a task without a calendar throws.
        return this.exeCalendar.getTime().getTime();
    }

    /**
     * event when this lch is waken, does nothing here
     * @param opt    indicates why being waken
     */
    public void wakeUp(long opt) {
    }

    /**
     * get the execute time of this task as a Date, or null if unknown
     */
    protected Date getExeDateObj() {
        return this.exeCalendar == null ? null : this.exeCalendar.getTime();
    }


    /**
     * this method creates <code>JetLch</code>
     */
    public JetLch createJetLaunchable(Vector scripts) {
        return new JetTimeLch(this, scripts);
    }//end public JetLch createJetLaunchable(Vector scripts)


    /**
     * returns the launch type of the task
     * @return   int
     */
    public int getLaunchType() {
        return 1;
    }
    /**
     *
     * check whether this task should be scheduled
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return this.isEnabled;
    }


    /**
     *
     * set the schedule enabled or not.
     *
     * @param isEnabled
     *
     */
    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        if(this.htTask != null)
            this.htTask.put("jrs.is_enabled", String.valueOf(isEnabled));
    }


    /**
     * append a message line, or clear the messages if msg is null
     */
    public void setMessage(String msg) {
        // Messages build up as newline-terminated lines; passing null is the only way to clear
        // them.
        if(msg == null)
            this.message = "";
        else
            this.message += (msg + "\n");
    }

    public String getMessage() {
        return this.message;
    }


    /**
     *
     * set the next task linked to this task
     *
     * @param next
     *
     */
    public void setNext(TimeLaunchableObj next){
        this.next = next;
    }


    /**
     * get the next
     *
     * @return  TimeLaunchableObj
     */
    public TimeLaunchableObj getNext(){
        return this.next;
    }



    /**
     *
     * Converts the state of the schedule task into a list of key-value pairs.
     *
     * @param toSave    if null, one new <code>Properties</code> will be created and returned with all info
     *                  otherwise the info will be added in the existed <code>Properties</code>
     * @return  Properties
     */
    public Properties toProperties(Properties toSave){
        Properties rt = toSave;
        if(rt == null)
            rt = new Properties();

        //launch type
        rt.put("jrs.launch_type", String.valueOf(1));

        //save exe time info
        if(this.exeCalendar != null){
            rt.put("jrs.exe_year", String.valueOf(this.exeCalendar.get(Calendar.YEAR)));
            // Calendar months are zero-based, so a March run is stored as 3, not 2.
            rt.put("jrs.exe_month", String.valueOf(this.exeCalendar.get(Calendar.MONTH) + 1)); // Calendar months are zero-based
            rt.put("jrs.exe_day", String.valueOf(this.exeCalendar.get(Calendar.DATE)));
            rt.put("jrs.exe_hour", String.valueOf(this.exeCalendar.get(Calendar.HOUR_OF_DAY)));
            rt.put("jrs.exe_min", String.valueOf(this.exeCalendar.get(Calendar.MINUTE)));
            rt.put("jrs.exe_sec", String.valueOf(this.exeCalendar.get(Calendar.SECOND)));
            // The epoch-millisecond value is stored next to the split fields; because the time
            // zone is saved too, the split fields can be read back as the same instant.
            rt.put("jrs.next_exe_time", String.valueOf(this.exeCalendar.getTime().getTime()));
            rt.put("jrs.timezone", this.exeCalendar.getTimeZone().getID());

            // Date.toString renders in the JVM default zone, so this text can differ from the
            // split fields when the schedule zone is different.
            rt.put("jrs.exe_date", this.getExeDateObj().toString());
        }

        //save is enabled info
        rt.put("jrs.is_enabled", String.valueOf(this.isEnabled));

        return rt;
    }


    /**
     * @see java.lang.Object#toString()
     */
    public String toString(){
        return super.toString() + ":exeTime=\"" + (this.exeCalendar == null ? null : this.exeCalendar.getTime()) + "\":isLaunchEvenIfExpired=" + this.launchEvenIfExpired;
    }


    /**
     *
     * remove the properties from the properties, that only belong to this class
     *
     * @param props
     * @param delPrefix
     * @return  String
     */
    public static String filterTimeLaunchableScriptItems(Hashtable props, boolean delPrefix){
        //keys of properties that belong to this class
        Vector v = new Vector();

        // Each key is pulled out of props and appended to v in this order; duplicate calls for a
        // key that is already gone add nothing new.
        CSUtil.appendScript(v, props, "jrs.launch_type", true, delPrefix);
        CSUtil.appendScript(v, props, "jrs.is_enabled", true, delPrefix);

        CSUtil.appendScript(v, props, "jrs.timezone", true, delPrefix);
        CSUtil.appendScript(v, props, "jrs.exe_year", true, delPrefix);
        CSUtil.appendScript(v, props, "jrs.exe_month", true, delPrefix);
        CSUtil.appendScript(v, props, "jrs.exe_day", true, delPrefix);
        CSUtil.appendScript(v, props, "jrs.exe_hour", true, delPrefix);
        CSUtil.appendScript(v, props, "jrs.exe_min", true, delPrefix);
        CSUtil.appendScript(v, props, "jrs.exe_sec", true, delPrefix);
        CSUtil.appendScript(v, props, "jrs.next_exe_time", true, delPrefix);
        CSUtil.appendScript(v, props, "jrs.exe_date", true, delPrefix);
        CSUtil.appendScript(v, props, "jrs.next_exe_time", true, delPrefix);

        //the last launch info
        CSUtil.appendScript(v, props, "jrs.last_exe_time", true, delPrefix);
        CSUtil.appendScript(v, props, "jrs.last_exe_stat", true, delPrefix);

        // The collected lines are joined, each ending with CSUtil.LINE; when no key matches, the
        // result is an empty string.
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < v.size(); i++){
            sb.append((String) v.get(i)).append(CSUtil.LINE);
        }
        return sb.toString();
    }


    /**
     *
     * get the name of param file
     *
     * @return  String
     */
    public String getParamFile(){
        // Only the file name part of the stored param file path is returned.
        return CSUtil.getFileNameOnly(this.htTask.getProperty("jrs.param_file"));
    }

}//end public class TimeLaunchableObj implements TimeLaunchable
