/*
 * Accepts events by topic. Each topic maps to one Selector that decides by event type, and a
 * selector for topic "*" makes every event pass regardless of other selectors. Every method
 * synchronizes on the filter.
 */
package jet.server.event;

import java.io.Serializable;
import java.util.Hashtable;

public final class FilterImpl implements Filter, Serializable {
	private static final long serialVersionUID = 7509523954433372768L;
	private Hashtable col;
	private boolean isAcceptAll = false;
	
	public FilterImpl() {
		col = new Hashtable();
	}
	
	public synchronized boolean accept(TopicEvent event) {
		if(isAcceptAll) return true;
		
		boolean ret = false;
		Selector sel = null;
		// An event whose topic has no selector is rejected.
		sel = (Selector)col.get(event.getTopic());
		if(sel != null) {
			ret = sel.select(event.getType());
		}
		return ret;
	}
	
	public synchronized void addSelector(Selector sel) {
		String key = sel.getTopic();
		// Adding a selector for an existing topic replaces the old one.
		col.remove(key);
		col.put(key, sel);
		
		if(
				"*".equals(key)) {
			isAcceptAll = true;
		}
	}
	
	public synchronized Selector getSelector(String topic) {
		return (Selector)col.get(topic);
	}
	
	public synchronized Selector[] getAllSelectors() {
		// The array follows Hashtable iteration order, which is unspecified.
		Selector[] sels = new Selector[col.size()];
		System.arraycopy(col.values().toArray(), 0, sels, 0, sels.length);
		return sels;
	}
	
	public synchronized void delSelector(String topic) {
		col.remove(topic);
		if("*".equals(topic)) {
			isAcceptAll = false;
		}
	}
	
	public synchronized void delAllSelectors() {
		col.clear();
		isAcceptAll = false;
	}
}
