/*
 * Base event holding a name and a level, extended without overrides by the event classes here; its
 * own methods never read EVENT_TYPE.
 */
package jet.server.jrc.security.event;

import jet.server.jrc.security.event.intf.SecurityEvent;

public class SecurityEventImpl implements SecurityEvent
{
	public static final int EVENT_TYPE = 1;
	
	private String eventName;
	private int level;
	
	public SecurityEventImpl(String eventName)
	{
		this.eventName = eventName;
		this.level = 1;
	}
	
	public SecurityEventImpl(String eventName, int level)
	{
		this.eventName = eventName;
		this.level = level;
	}

	public String getTopic()
	{
		// For a name "X" this yields "X[security_event_name]"; a null name yields null.
		return EventUtil.createTopic(this.eventName, EVENT_TOPIC);
	}

	public int getLevel()
	{
		return this.level;
	}

}
