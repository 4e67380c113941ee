/*
 * Contract for events: a topic string and an integer level, plus shared key constants.
 */
package jet.server.jrc.security.event.intf;

public interface SecurityEvent
{
	public static final String EVENT_TOPIC = "security_event_name";
	public static final int EVENT_LEVEL = 1;
	public static final String REALM_NAME = "realm_name";
	
	public String getTopic();
	public int getLevel();
}
