/*
 * Keeps one named cache region in memory as a key-to-node map plus a least-recently-used list, the
 * two changed together under this object's lock. update puts the new node at the head and evicts
 * from the tail once the size passes the maximum; get moves a hit to the head, getQuiet does not,
 * and remove drops the key from both.
 */
package jet.server.cache.core.memory;

import jet.server.cache.core.intf.CacheAttributes;
import jet.server.cache.core.intf.CacheElement;
import jet.server.cache.util.DoubleLinkedList;
import jet.server.cache.util.MemoryListElement;
import jet.server.log.ServiceLogger;

/**
 * There is one instance of this memory cache per region.
 */
public class DefaultMemoryCacheImpl extends AbstractMemoryCache {

	//LRU链表，最近访问的在前
	private DoubleLinkedList lruList;

	public DefaultMemoryCacheImpl(CacheAttributes cattr) {
		initialize(cattr);
	}
	
	/**
	 * Called from the constructor; lruList must be created here because the field has no
	 * initializer.
	 */
	public void initialize(CacheAttributes cattr){
		super.initialize(cattr);
		lruList = new DoubleLinkedList();
	}
	
	public Object[] getKeys() {
		synchronized (this) {
			return map.keySet().toArray();
		}
	}
	
	/**
	 * Reads without touching the access time or the list order, so a lookup here does not save the
	 * entry from eviction.
	 */
	public CacheElement getQuiet(Object key) {
		MemoryListElement me = (MemoryListElement) map.get(key);
		CacheElement ce = null;
		if (me != null) {
			ce = me.getCacheElement();
		}
		return ce;
	}

	public void setCacheAttributes(CacheAttributes cattr) {
		this.cattr = cattr;
	}

	/**
	 * With maxObjects of zero or less nothing is stored.
	 */
	public void update(CacheElement ce) {
		//add or replace the mapped value for this element
		if (this.cattr.getMaxObjects() > 0) {
			ce.getElementAttributes().setLastAccessTimeNow();
			MemoryListElement old = null;
			synchronized (this) {
				MemoryListElement newEle = new MemoryListElement(ce);
				lruList.addFirst(newEle);
				// Map.put returns the node the key held before; that node is still in the list and
				// is unlinked below, so a repeated key leaves one node and the size unchanged.
				old = (MemoryListElement) map
						.put(((MemoryListElement) lruList.getFirst())
								.getCacheElement().getKey(), (MemoryListElement) lruList
								.getFirst());
				// This handles the case where a duplicate key is being put into
				// the
				// first of the LRU list. It needs to be de-duped.
				if (old != null
						&& ((MemoryListElement) lruList.getFirst())
								.getCacheElement().getKey().equals(
										old.getCacheElement().getKey())) {
					lruList.remove(old);
				}
			}
		}

		// Only one tail node is evicted per call: with maxObjects 2, a third distinct key makes
		// the size 3, and the least recently used of the three is dropped, bringing it back to 2.
		if (this.map.size() <= this.cattr.getMaxObjects())
		{
			return;
		}

		// if size max, then remove the last
		ServiceLogger.print(6670049);
		synchronized (this) {
				if (lruList.getLast() != null){
					if (((MemoryListElement) lruList.getLast())
						.getCacheElement() != null){
						if(!map.containsKey(((MemoryListElement) lruList.getLast())
							.getCacheElement().getKey())){
							ServiceLogger.logError(3670050, ((MemoryListElement) lruList.getLast())
									.getCacheElement().getKey(),3);
						}
						
						if(map.remove(((MemoryListElement) lruList.getLast())
							.getCacheElement().getKey()) == null){
							ServiceLogger.logError(3670051, ((MemoryListElement) lruList.getLast())
									.getCacheElement().getKey(),3);
						}
					}else{
						ServiceLogger.logError("Remove the object from cache failed " +
							"since last.ce is null.", 3);
					}
		
					// The tail is unlinked even when its key was missing from the map, so the list
					// never keeps it.
					lruList.removeLast();
				}else{
					ServiceLogger.logError("Remove the object from cache failed " +
						"since last is null.", 3);
				}
		}
	}


	public CacheElement get(Object key) {
		CacheElement val = null;
		MemoryListElement me = (MemoryListElement) map.get(key);
		if (me != null) {
			val = me.getCacheElement();
			
			me.getCacheElement().getElementAttributes()
					.setLastAccessTimeNow();
	
			// 把hit的干到前面去，区别于先进先出，移到尾现就是队列
			synchronized (this) {
				// The map is read again under the lock because the key may have been replaced or
				// removed since the first read; only the node still mapped is moved.
				if (map.get(key) == me) {
					lruList.makeFirst(me);
				}
			}
		}
		return val;
	}
	
	/**
	* Removes the element associated with that key.
	* <p>
	* When an item is removed, update the list.
	* 
	* @param key The key sought.
	*/
	public boolean remove(Object key) {
		ServiceLogger.print(6670055, key);

		boolean removed = false;
		MemoryListElement me = (MemoryListElement) map
					.remove(key);
		if (me != null) {
			// Removing from the map first means a key absent there leaves the list untouched and
			// returns false.
			lruList.remove(me);
			removed = true;
		}
		return removed;
	}

	
    public CacheAttributes getCacheAttributes() {
    	return this.cattr; 
    }
    
    //打印出Cache的属性， 现在内存及key
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Default memory cache********************\n");
		buf.append("Cache attributes------------------------\n");
		buf.append(this.cattr.toString());
		buf.append("----------------------------------------\n");
		buf.append("The cache size now: " + this.map.size() + "\n");
		// Keys come from the locked snapshot in getKeys, so the listing is not disturbed if the
		// map changes while the text is built.
		Object[] keys = getKeys();
		for (int i=0; i<keys.length; i++){
			Object k = keys[i];
			buf.append("The Element Key: " + k + "\n");
		}
		buf.append("****************************************\n");
		return buf.toString();
	}

}
