package jet.server.schedule;

import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import jet.server.jrc.quartz.JRTrigger;

/**
 * Scheduled task interface.
 *
 */
public interface ScheduledTask
{
	String getTaskId();


	/**
	 * Set a certain state as true for a flag.
	 * @param key Flag name
	 */
	void setFlag(String key, Object triggerData);

	/**
	 * Set all flags to false.
	 */
	void resetAllFlags();

	/**
	 * Return the schedule is ready to fire or not.
	 * @return
	 */
	boolean isReady();


	Set getAllFlagsName();
	
	/**
	 * Enable/disable status of task, it is corresponding to the status of
	 * JRTrigger. 
	 * @param enable
	 */
	void setEnabled(boolean enable);
	
	/**
	 * Returns false when no trigger is bound.
	 */
	boolean isEnabled();
	
	Properties getTaskDetail();
	
	/**
	 * Get trigger bind to this scheduled task.
	 * @return
	 */
	JRTrigger getJRTrigger();
	
	/**
	 * Set trigger for the scheduled task.
	 * @param trg
	 */
	void setJRTrigger(JRTrigger trg);

	/**
	 * @return flags
	 */
	HashMap getFlags();
	
	/**
	 * set flags
	 */
	void setFlags(HashMap flags);
}
