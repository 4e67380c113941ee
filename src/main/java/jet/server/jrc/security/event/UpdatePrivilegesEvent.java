/*
 * Event subclass with type code 6 that reuses the principal parameter keys; topic and level logic
 * comes from SecurityEventImpl.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.PrincipalEventConst;

public class UpdatePrivilegesEvent extends SecurityEventImpl implements PrincipalEventConst
{
	public static final int EVENT_TYPE = 6;
	

	public UpdatePrivilegesEvent(String classname)
	{
		super(classname);
	}
	
	public UpdatePrivilegesEvent(String classname, int level)
	{
		super(classname, level);
	}
}
