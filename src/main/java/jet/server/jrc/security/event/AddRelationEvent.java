/*
 * Event subclass with type code 3 and the parent and sub principal parameter keys; its topic and
 * level logic is inherited unchanged.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.RelationEventConst;

public class AddRelationEvent extends SecurityEventImpl implements RelationEventConst
{
	public static final int EVENT_TYPE = 3;
	public AddRelationEvent(String classname)
	{
		super(classname);
	}
	
	public AddRelationEvent(String classname, int level)
	{
		super(classname, level);
	}
}
