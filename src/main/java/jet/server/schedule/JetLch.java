package jet.server.schedule;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.cs.CSUtil;
import jet.server.jrc.quartz.JRTrigger;

/**
 * Parent class of all JetLch(implementation of runnable time launch object
 * supporting Jet controls) class. Presents a launch node in tree.
 */
public abstract class JetLch extends JetSet
{
    /**
     * Each JetString or JetNumber is registered under its name in this JetSet; these names are the
     * keys used when the node is stored.
     */
    protected JetString uid = new JetString(this, "uid");
    protected JetString taskId = new JetString(this, "taskId");
    protected JetNumber timeout = new JetNumber(this, "timeout");
    protected JetString timezone = new JetString( this, "timezone" );
    protected JetBoolean isEnabled = new JetBoolean( this, "isEnabled" );

    protected JetLch next = null;

    public JetLch()
    {
    }

    /**
     * Copies launch settings into the controls and moves the task properties into childrenTasks. A
     * null task leaves taskId unset.
     */
    public JetLch(TimeLaunchableObj lch, Vector childrenTasks)
    {
        uid.set(lch.getUid());
        timeout.set(lch.getTimeoutValue());
        Properties task = lch.getTask();
        if (task != null)
        {
            // The task Properties from lch is edited in place: the schedule props are dropped and
            // the param file path is cut down to its bare name.
            task.remove("jrs.schd_props");
            String paraFileName = (String) task.get("jrs.param_file");
            if (paraFileName != null)
                task.put("jrs.param_file", CSUtil
                        .getFileNameOnly(paraFileName));
            taskId.set(lch.getTaskId());
            task.put("jrs.task_id", lch.getTaskId());
            childrenTasks.addElement(task);
        }
        isEnabled.set( lch.isEnabled() );
    }

    public long getTimeoutValue()
    {
        return timeout.longValue();
    }

    public String getTaskId()
    {
        return taskId.get();
    }

    public String getUid()
    {
        return uid.get();
    }

    public String getTimeZone()
    {
        String tz = timezone.get();
        // A blank zone is reported as null, so callers use the default zone.
        if (tz == null || tz.trim().length() <= 0)
            return null;
        else
            return tz;
    }

    protected JetLch getNext()
    {
        return next;
    }

    /**
     * create TimeLaunchableObj for the next node. This method will call
     * next.createLaunchableObj() and get the TimeLaunchableObj.
     * @param h to store Jet controls and their launchable objects
     * @return the launchable object of the last JetLch child, or null
     */
    protected TimeLaunchableObj createNextLaunchableObj(Hashtable h)
    {
        TimeLaunchableObj result = null;
        
        Vector children = getChildren();
        int childCount = children.size();
        // Every JetLch child overwrites next and result, so only the last one is kept, but
        // createLaunchableObj is still called on each child. With a null h nothing is built and
        // null is returned.
        for (int i = 0; i < childCount; i++)
        {
            Object item = children.elementAt(i);
            if ( item != null && item instanceof JetLch )
            {
                next = (JetLch) item;
                if ( next != null && h != null )
                    result = next.createLaunchableObj(h);
            }
        }
        return result;
    }

    /**
     * Creates launchable object.
     * @param h to store Jet controls and their launchable objects
     * @return  new launchable object
     */
    public abstract TimeLaunchableObj createLaunchableObj(Hashtable h);

    /**
     * Creates trigger.
     */
    public abstract JRTrigger createTrigger(Hashtable h);

    public abstract Hashtable toHashtable(Hashtable h);

    public abstract void init(Hashtable h) throws Exception;
}
