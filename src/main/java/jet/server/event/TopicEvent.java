/*
 * Serializable event carrying a topic, a numeric type, a creation time in milliseconds and a data
 * payload.
 */
package jet.server.event;

import java.io.Serializable;

public interface TopicEvent extends Serializable {
	public String getTopic();
	
	public int getType();
	
	public long getCreateTime();
	
	public Object getData();
}
