/*
 * Keeps one shared registry of Subscriber objects keyed by string, together with a
 * SubscribeService created alongside it. Callers get the shared object from getEventSubscriber,
 * add and look up subscribers by key, then tear them down by key prefix or all at once. Each
 * teardown destroys a subscriber as it leaves the table.
 */
package jet.server.monitor.event;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.server.event.Subscriber;
import jet.server.event.subscriber.SubscribeService;

public class EventSubscriber {
	
	private Hashtable subscribers = null;
	/**
	 * Created on the first getEventSubscriber call and returned by every later one.
	 */
	private static EventSubscriber instance = null;
	
	private SubscribeService subscribeService = null;
	
	private EventSubscriber(){
		
		this.subscribers = new Hashtable();
		
		this.subscribeService = SubscribeService.newInstance();
		
	}
	
	public static EventSubscriber getEventSubscriber(){
		
		if(instance == null){
			instance = new EventSubscriber();
		}
		
		return instance;
	}
	
	public Subscriber getSubscriber(String topic){
		
		return (Subscriber) this.subscribers.get(topic);
	}
	
	public SubscribeService getEventService(){
		
		return this.subscribeService;
	}
	
	public void addSubscriber(String topic, Subscriber subscriber){	
		
		// Hashtable.put replaces any subscriber already under this key without destroying it, and
		// throws NullPointerException for a null key or value.
		this.subscribers.put(topic, subscriber);
	}
	
	public Hashtable getAllSubscribers() {
		return subscribers;
	}
	
	public void deleteSubscribers(String sessionID){
		
		synchronized (this.subscribers) {
			
			Subscriber subscriber = null;
			String key = null;
			
			for(Enumeration enumeration = this.subscribers.keys() ; enumeration.hasMoreElements() ; ){
				
				key = (String) enumeration.nextElement();
				
				// Prefix match: with sessionID "s1", the keys "s1" and "s1-task" both match.
				if(key.startsWith(sessionID)){
					
					subscriber = (Subscriber) this.subscribers.remove(key);
					subscriber.destroy();
				}
			}
		}
	}
	
	public void deleteAllSubscribers(){
		
		synchronized (this.subscribers) {
			
			Subscriber subscriber = null;
			
			for(Enumeration enumeration = this.subscribers.elements() ; enumeration.hasMoreElements() ; ){
				
				subscriber = (Subscriber) enumeration.nextElement();
				subscriber.destroy();
				
			}
			
			this.subscribers.clear();
		}
	}
}
