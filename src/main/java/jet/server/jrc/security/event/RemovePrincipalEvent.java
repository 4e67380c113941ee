/*
 * Event subclass with type code 2 that carries the principal parameter keys; its topic and level
 * logic is inherited unchanged.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.PrincipalEventConst;

public class RemovePrincipalEvent extends SecurityEventImpl implements PrincipalEventConst
{
	public static final int EVENT_TYPE = 2;
	public RemovePrincipalEvent(String classname)
	{
		super(classname);
	}

	public RemovePrincipalEvent(String classname, int level)
	{
		super(classname, level);
	}
}
