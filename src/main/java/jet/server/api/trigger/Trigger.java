package jet.server.api.trigger;

/**
 * Read-only view of a trigger; creating, enabling and firing go through TriggerManager.
 */
public interface Trigger {
	
	public static final String EVENT_NAME = "TRIGGER_FIRE";
	
	public static final int CRONAT = 1;
	
	public static final int EXTERN = 2;

	/**
	 * @return Returns the description.
	 */
	public String getDescription();

	/**
	 * @return Returns the name.
	 */
	public String getName();

	/**
	 * @return Returns the enable.
	 */
	public boolean isEnable();
	
	/**
	 * Time of the previous firing as a long.
	 */
	public long getPrevFireTime();

	/**
	 * @return Returns the referenced.
	 */
	public int getReferenced();

}
