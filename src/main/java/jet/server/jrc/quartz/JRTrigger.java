/*
 * Abstract base for the scheduler's Quartz triggers. It adds a task ID, uid, enable flag, type
 * code, misfire and last-success flags, and the task properties. These fields are transient:
 * writeObject copies them into the serializable props map through toProp before the default write,
 * and readObject reads them back through restoreFromProp after the default read. Subclasses extend
 * both hooks and call super, so all keys share one map.
 */
package jet.server.jrc.quartz;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import org.quartz.Trigger;

/**
 * A JReport schedule trigger consists of a Quartz trigger and a JReport task.
 * This is the base trigger type.
 */
public abstract class JRTrigger extends Trigger {
    private static final long serialVersionUID = 78956432L;
    
    // constants
    private static final String PROP_IS_ENABLE = "isEnable";
    private static final String PROP_TASK_ID = "taskID";
    private static final String PROP_UID = "uid";
    private static final String PROP_TYPE = "type";
    private static final String PROP_MISFIRED = "misfired";
    private static final String PROP_IS_SUCCESSFUL = "isSuccessful";
    private static final String PROP_TASK = "task";
    
    /**
     * These defaults apply to new triggers; after deserialization, restoreFromProp overwrites each
     * one from props.
     */
    private transient boolean enable = true;
    private transient String taskID = null;

    private transient String uid = null;
    /**
     * Left at 0, which is BASIC_TRIGGER, unless setType is called.
     */
    private transient int type;
    private transient boolean misfired = false;
    private transient boolean lastSuccessful = true;
    
    private transient Properties task = null;
    
    /**
     * The only non-transient field here, so it carries the trigger's own state through
     * serialization; values are stored as objects, not strings.
     */
    protected Properties props = new Properties();

    public static final int BASIC_TRIGGER = 0;
    public static final int TIME_TRIGGER = 1;

    public JRTrigger(String triggerName, String triggerGroup) {
        super(triggerName, triggerGroup);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Properties getTask() {
        return task;
    }

    public void setTask(Properties task) {
        this.task = task;
    }
    
    public void setMisfired(boolean misfired) {
        this.misfired = misfired;
    }

    public boolean getMisfired() {
        return this.misfired;
    }

    public void setLastSuccessful(boolean isSuccessful) {
        this.lastSuccessful = isSuccessful;
    }

    public boolean getLastSuccessful() {
        return this.lastSuccessful;
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException{
    	// toProp must run before defaultWriteObject, or props would be written before it holds the
    	// current field values.
    	toProp();
    	out.defaultWriteObject();
    }
    
    private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException{
    	// props is filled only by defaultReadObject, so restoreFromProp must come after it.
    	in.defaultReadObject();
    	restoreFromProp();
    }
    
    protected void toProp(){
    	// enable, type, misfired and lastSuccessful are always stored because restoreFromProp
    	// unboxes them; null taskID, uid and task are skipped and read back as null.
    	props.put(PROP_IS_ENABLE, enable);
    	if(null != taskID){
    		props.put(PROP_TASK_ID, taskID);
    	}
    	if(null != uid){
    		props.put(PROP_UID, uid);
    	}
    	props.put(PROP_TYPE, type);
    	props.put(PROP_MISFIRED, misfired);
    	props.put(PROP_IS_SUCCESSFUL, lastSuccessful);
    	if(null != task){
    		props.put(PROP_TASK, task);
    	}
    }
    
    protected void restoreFromProp(){
    	// Casts must match the boxed types toProp wrote: Boolean, Integer, String and Properties.
    	enable = (Boolean)props.get(PROP_IS_ENABLE);
    	taskID = (String)props.get(PROP_TASK_ID);
    	uid = (String)props.get(PROP_UID);
    	type = (Integer)props.get(PROP_TYPE);
    	misfired = (Boolean)props.get(PROP_MISFIRED);
    	lastSuccessful = (Boolean)props.get(PROP_IS_SUCCESSFUL);
    	task = (Properties)props.get(PROP_TASK);
    }
}
