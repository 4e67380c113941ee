/*
 * Memory-resident cache contract that extends Cache with setup from, and replacement of, its
 * CacheAttributes.
 */
package jet.server.cache.core.memory.intf;

import jet.server.cache.core.intf.Cache;
import jet.server.cache.core.intf.CacheAttributes;

public interface MemoryCache extends Cache {

	void initialize(CacheAttributes cacheAttributes);

	void setCacheAttributes(CacheAttributes cacheAttributes);

}
