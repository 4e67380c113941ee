/*
 * Base for internal tasks persisted as Properties. toProperties records the concrete class name
 * and the task id, and init restores the id from the same jrs.task_id key. setDataService attaches
 * a data service for subclasses, and finalize drops it.
 */
package jet.server.schedule;

import java.util.Properties;

import jet.cs.Customizable;
import jet.server.jrc.JRDataService;

/**
 * Internal task which can be stored to and restored from properties.
 */
public abstract class InternalStorableTask extends InternalTask implements Customizable 
{

    protected JRDataService dataService = null;

    public void init(Properties props) throws Exception
    {
        this.setId((String)props.get("jrs.task_id"));
    }
    
    public void setDataService(JRDataService ds)
    {
        this.dataService = ds;
    }
    public Properties toProperties(Properties props)
    {
        Properties properties = props;
        // A null argument gets a fresh Properties; otherwise the caller's object is filled in and
        // returned.
        if(properties == null)
            properties = new Properties();
        properties.put("jrs.task_class", this.getClass().getName());
        properties.put("jrs.task_id", this.getId());
        return properties;
    }
    protected void finalize() throws Throwable {
        dataService = null;
        super.finalize();
    }
}
