/*
 * Event subclass with type code 1, the same value SecurityEventImpl declares, plus principal
 * parameter keys; topic and level are inherited.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.PrincipalEventConst;

public class AddPrincipalEvent extends SecurityEventImpl implements PrincipalEventConst
{
	public static final int EVENT_TYPE = 1; 
	
	public AddPrincipalEvent(String classname)
	{
		super(classname);
	}

	public AddPrincipalEvent(String classname, int level)
	{
		super(classname, level);
	}

}
