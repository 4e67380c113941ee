/*
 * Event subclass with type code 4 and the parent and sub principal parameter keys; its topic and
 * level logic is inherited unchanged.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.RelationEventConst;

public class RemoveRelationEvent extends SecurityEventImpl implements RelationEventConst
{
	public static final int EVENT_TYPE = 4;

	public RemoveRelationEvent(String classname)
	{
		super(classname);
	}
	
	public RemoveRelationEvent(String classname, int level)
	{
		super(classname, level);
	}
}
