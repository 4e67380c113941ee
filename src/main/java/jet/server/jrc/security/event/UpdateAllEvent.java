/*
 * Event subclass with type code 0 and no extra parameter keys; all behaviour is inherited.
 */
package jet.server.jrc.security.event;

public class UpdateAllEvent extends SecurityEventImpl
{
	public static final int EVENT_TYPE = 0;

	public UpdateAllEvent(String classname)
	{
		super(classname);
	}
	
	public UpdateAllEvent(String classname, int level)
	{
		super(classname, level);
	}
}
