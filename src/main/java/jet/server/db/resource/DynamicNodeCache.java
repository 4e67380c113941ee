package jet.server.db.resource;

import jet.server.cache.CacheManagement;
import jet.server.cache.core.CacheAttributesImpl;
import jet.server.cache.core.CacheElementImpl;
import jet.server.cache.core.ElementAttributesImpl;
import jet.server.cache.core.intf.Cache;
import jet.server.cache.core.intf.CacheElement;

/**
 * A per-process cache of DynamicNodeRecord objects keyed by node name. It is backed by the shared
 * cache named system_DB_dynamic_node.
 */
class DynamicNodeCache
{
	private static final String
	CACHE_NAME						= "system_DB_dynamic_node";
	
	/**
	 * Cache-wide limits: at most 1000 entries, 300 seconds of life and 180 seconds idle. Each
	 * element is given 600 seconds of life and 300 seconds idle.
	 */
	private final int
	MAX_ELEMENTS					= 1000,
	MAX_LIFE_SECONDS				= 300,
	IDLE_SECONDS					= 180,

	ELEMENT_MAX_LIFE				= 600,
	ELEMENT_IDLE					= 300;

	private CacheManagement
	cacheManagement = new CacheManagement();

	private Cache
	cache;

	/**
	 * Initialize the DynamicNodeCache.
	 */
	DynamicNodeCache()
	{
		
		CacheAttributesImpl
		cattr = new CacheAttributesImpl(CACHE_NAME, MAX_ELEMENTS, false, MAX_LIFE_SECONDS, IDLE_SECONDS);

		
		// The second argument, true, is passed to CacheManagement.getCache together with the
		// attributes built above.
		cache= cacheManagement.getCache(cattr,true);

	}

	/**
	 * Search the DynamicNodeCache.
	 * @param name
	 * Primary key for identifying a certain folder.
	 * @return
	 * The corresponding cached record, return null if item not found.
	 */
	Object getRecord(String name)
	{
		Object
		record = null;

		CacheElement
		ce = null;

		// A missing or expired name gives null, so callers must fall back to the database.
		ce = cache.get(name);

		if(ce!=null)
			record =  ce.getVal();							

		return record;
	}

	/**
	 * Add a new item to the DynamicNodeCache.
	 * @param record
	 * The record to cache.
	 */
	void updateRecord(Object record)
	{
		// Null records are ignored. Any other object must be a DynamicNodeRecord or the cast
		// throws ClassCastException; its name becomes the cache key.
		if(record==null)
			return;

		ElementAttributesImpl
				elementattr = new ElementAttributesImpl(ELEMENT_MAX_LIFE,ELEMENT_IDLE,true);

		CacheElementImpl	
				ce = new CacheElementImpl(CACHE_NAME,elementattr, ((DynamicNodeRecord)record).getName(),record);

		cache.update(ce);


	}

	/**
	 * Remove a certain folder record.
	 * @param name
	 * Primary key for identifying a certain folder.
	 */
	void removeRecord(String name)
	{
		cache.remove(name);

	}

}
