/*
 * Callback contract: an implementation handles each TopicEvent passed to process.
 */
package jet.server.event;

public interface EventHandler {
	public void process(TopicEvent event);
}
