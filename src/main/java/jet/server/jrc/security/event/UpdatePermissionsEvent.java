/*
 * Event subclass with type code 5 that defines its own parameter keys for a resource path and a
 * version number; topic and level are inherited.
 */
package jet.server.jrc.security.event;

public class UpdatePermissionsEvent extends SecurityEventImpl
{
	public static final String PARAMETER_RESOURCE_PATH = "security_event_para_resource_path";
	public static final String PARAMETER_VERSION_NUMBER = "security_event_para_version_number";
	
	public static final int EVENT_TYPE = 5;
	

	public UpdatePermissionsEvent(String classname)
	{
		super(classname);
	}
	
	public UpdatePermissionsEvent(String classname, int level)
	{
		super(classname, level);
	}
}
