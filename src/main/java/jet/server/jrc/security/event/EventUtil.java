/*
 * Joins two names into a topic with the second in brackets, returning null if either is null.
 */
package jet.server.jrc.security.event;

public class EventUtil
{
	static public String createTopic(String realm_name, String eventName)
	{
		if (realm_name == null || eventName == null) return null;
		
		return realm_name + '['+ eventName + ']';
	}
}
