/*
 * Event subclass with type code 7 that carries the organization parameter key; its topic and level
 * come unchanged from SecurityEventImpl.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.OrganizationEventConst;

public class AddOrganizationEvent extends SecurityEventImpl implements OrganizationEventConst
{
	public static final int EVENT_TYPE = 7;
	
	public AddOrganizationEvent(String classname)
	{
		super(classname);
	}

	public AddOrganizationEvent(String classname, int level)
	{
		super(classname, level);
	}

}
