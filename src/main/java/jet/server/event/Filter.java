/*
 * Serializable test of whether a TopicEvent passes; true accepts it.
 */
package jet.server.event;

import java.io.Serializable;

public interface Filter extends Serializable {
	public boolean accept(TopicEvent event);
}
