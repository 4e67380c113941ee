/*
 * A publish task variant registered under CSUtil.P_TASK_UPDATE when the class loads. It forces
 * both versioning flags on before the parent's init reads the properties, and adds the expiry days
 * and the version name when writing properties back.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;

public class UpdateRptTask extends PublishRptTask
{
    static
    {
        try
        {
            CustomTaskManager.registerCustomTask(CSUtil.P_TASK_UPDATE,UpdateRptTask.class.getName(),null);
        }
        catch (Exception e)
        {
            JDebug.WARNING(e);
        }
    }

    /**
     * Initialization.
     * @param props properties
     */
    @Override
    public void init(Properties props) throws Exception
    {
        // Both flags are set before super.init so the parent always sees them as true; any caller
        // values are overwritten in the passed Properties.
        props.put("jrs.to_version","true");
        props.put("jrs.to_version_rst","true");
        super.init(props);
    }
    
    /**
     * write properties.
     */
    @Override
    public Properties toProperties(Properties p)
    {
        Properties props = super.toProperties(p);

        if (props == null)
            props = new Properties();

        // expireDays is always written, while the version name is written only when it is
        // non-null.
        props.put("jrs.expire_days",String.valueOf(expireDays));

        if (verName != null)
        {
            props.put("jrs.version_name", verName);
        }
        return props;
    }

    @Override
    protected void initDetailInfos(){
        // The detail entry records rptName with the jrs.result key under this class name.
        addDetailInfos(rptName,UpdateRptTask.class.getName(),"jrs.result",2,"",true);
    }
    
    /**
     * finalize
     */
    @Override
    protected void finalize() throws Throwable
    {
        super.finalize();
    }
}
