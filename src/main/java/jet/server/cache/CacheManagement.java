/*
 * Hands out in-memory caches by name, creating each one on first request and returning that same
 * instance on later requests.
 */
package jet.server.cache;

import java.util.Hashtable;
import java.util.Map;

import jet.server.cache.core.CacheAttributesImpl;
import jet.server.cache.core.intf.Cache;
import jet.server.cache.core.intf.CacheAttributes;
import jet.server.cache.core.memory.DefaultMemoryCacheImpl;

public class CacheManagement {
	
	private Map caches = new Hashtable(); //must be thread safe for this map
	
	public Cache getCache(String name, boolean create) {
		return obtainCache(name, null, create);
	}

	public Cache getCache(CacheAttributes attr, boolean create) {
		if (null == attr) {
			return null;
		}
		
		return obtainCache(attr.getCacheName(), attr, create);
	}
	
	/**
	 * Synchronized so two callers asking for a missing name cannot both create it; a name already
	 * held returns the existing cache and ignores attr, and with create false a missing name
	 * yields null.
	 */
	private synchronized Cache obtainCache(String name, CacheAttributes attr, boolean create){
		Cache c = null;
		if (caches.containsKey(name)) {
			c = (Cache) caches.get(name);
		} else if (create) {
			CacheAttributes attributes = attr;
			if(attributes == null){
				attributes = new CacheAttributesImpl(name);
			}
			c = new DefaultMemoryCacheImpl(attributes);
			caches.put(name, c);
		}
		return c;
	}

	/**
	 * Only unregisters the name; the cache itself is not disposed, so its shrinker task is left as
	 * it was.
	 */
	public void remove(String name) {
		if (caches.containsKey(name)) {
			caches.remove(name);
		}
	}

}
