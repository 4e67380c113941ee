package jet.server.db.quartz;

/**
 * Plain holder for one trigger's name and group together with the job it points at. Any field may
 * be null if the column value was null, because getAllTriggersName passes values through
 * unchecked.
 */
public class TriggerRecord
{
	private String  triggerName;
	private String  triggerGroupName;
	private String  jobName;
	private String  jobGroupName;
	
	/**
	 * Arguments are stored as given. There are no null or empty checks.
	 */
	public TriggerRecord(String sTriggerName, String sTriggerGroupName, String sJobName, String sJobGroupName)
	{
		this.triggerName = sTriggerName;
		this.triggerGroupName = sTriggerGroupName;
		this.jobName = sJobName;
		this.jobGroupName = sJobGroupName;			
	}

	/**
	 * @return Returns the triggerName.
	 */
	public String getTriggerName()
	{
		return triggerName;
	}
	/**
	 * @param triggerName The triggerName to set.
	 */
	public void setTriggerName(String triggerName)
	{
		this.triggerName = triggerName;
	}
	/**
	 * @return Returns the triggerGroupName.
	 */
	public String getTriggerGroupName()
	{
		return triggerGroupName;
	}
	/**
	 * @param triggerGroupName The triggerGroupName to set.
	 */
	public void setTriggerGroupName(String triggerGroupName)
	{
		this.triggerGroupName = triggerGroupName;
	}
	/**
	 * @return Returns the jobName.
	 */
	public String getJobName()
	{
		return jobName;
	}
	/**
	 * @param jobName The jobName to set.
	 */
	public void setJobName(String jobName)
	{
		this.jobName = jobName;
	}
	/**
	 * @return Returns the jobGroupName.
	 */
	public String getJobGroupName()
	{
		return jobGroupName;
	}
	/**
	 * @param jobGroupName The jobGroupName to set.
	 */
	public void setJobGroupName(String jobGroupName)
	{
		this.jobGroupName = jobGroupName;
	}

}
