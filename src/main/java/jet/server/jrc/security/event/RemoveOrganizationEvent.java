/*
 * Event subclass with type code 8 that carries the organization parameter key; its topic and level
 * come unchanged from SecurityEventImpl.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.OrganizationEventConst;

public class RemoveOrganizationEvent extends SecurityEventImpl implements OrganizationEventConst
{
	public static final int EVENT_TYPE = 8;
	
	public RemoveOrganizationEvent(String classname)
	{
		super(classname);
	}

	public RemoveOrganizationEvent(String classname, int level)
	{
		super(classname, level);
	}

}
