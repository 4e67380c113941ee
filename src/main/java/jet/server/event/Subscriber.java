/*
 * Contract for an event subscriber. It has an id and a server description string, a set of
 * per-topic selectors, and an activate, deactivate, update and destroy lifecycle with active and
 * valid checks.
 */
package jet.server.event;

public interface Subscriber {
	public String getServerInfo();
	
	public int getId();
	
	public void addSelector(Selector sel);
	public Selector getSelector(String topic);
	public Selector[] getAllSelectors();
	public void delSelector(String topic);
	public void delAllSelectors();
	
	public void activate() throws Exception;
	public void deactivate() throws Exception;
	public void update() throws Exception;

	public void destroy();
	
	public boolean isActive();
	public boolean isValid();
}
