package jet.server.jrc.quartz;

import java.util.Date;

import org.quartz.Calendar;

/**
 * no any fire time
 * 
 *
 */
public class JRBasicTrigger extends JRTimeQuartzTrigger
{
    private static final long serialVersionUID = 4577824257788L;
    
    public JRBasicTrigger(String name,String groupName)
    {
        super(name,groupName);
        // The deprecated Date constructor counts years from 1900, so 399 gives year 2299, December
        // 31.
        nextFireTime = new Date(399,11,31,23,59,59);
    }

    /**
     * Returns a fixed time just before the epoch as the first fire time.
     */
    public Date computeFirstFireTime(Calendar cal) {
        // Returns one millisecond before the epoch.
        return new Date(-1);
    }
}
