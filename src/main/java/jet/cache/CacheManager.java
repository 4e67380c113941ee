package jet.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the caches by name. A cache added here is tied to this manager and initialised, so it is
 * alive when handed out.
 */
public class CacheManager {
	private final Map caches = new HashMap();

	public synchronized Cache getCache(String name) {
		return (Cache) caches.get(name);
	}

	/**
	 * A duplicate name throws before anything is done to the new cache. The registered one stays
	 * as it was.
	 */
	public synchronized void addCache(Cache cache) throws ObjectExistsException {
		if (caches.containsKey(cache.getName())) {
			throw new ObjectExistsException("Cache " + cache.getName() + " already exists");
		}
		cache.setCacheManager(this);
		// The cache is registered only after it is initialised. If initialisation throws, the name
		// stays free.
		cache.initialise();
		caches.put(cache.getName(), cache);
	}
}
