package jet.cache;

import static org.junit.Assert.*;

import jet.cache.store.MemoryStoreEvictionPolicy;

import org.junit.Test;

public class CacheImplTest {

	@Test
	public void leastRecentlyUsedObjectIsEvictedWhenCacheIsFull() {
		CacheManager manager = new CacheManager();
		manager.addCache(new CacheImpl("lru", 2));
		Cache cache = manager.getCache("lru");
		cache.putCacheObj("a", "A", 10);
		cache.putCacheObj("b", "B", 10);
		assertEquals("A", cache.getCacheObj("a"));
		cache.putCacheObj("c", "C", 10);
		assertEquals(2, cache.getSize());
		assertNull(cache.getCacheObj("b"));
		assertEquals("A", cache.getCacheObj("a"));
		assertEquals("C", cache.getCacheObj("c"));
	}

	@Test
	public void memoryLimitEvictsByPolicyUntilTheNewEntryFits() {
		CacheImpl cache = new CacheImpl("lfu", 0, 100, MemoryStoreEvictionPolicy.LFU, false, 0, 0);
		cache.initialise();
		cache.putCacheObj("x", "X", 60);
		cache.putCacheObj("y", "Y", 30);
		cache.getCacheObj("x");
		cache.putCacheObj("z", "Z", 40);
		assertNull(cache.getCacheObj("y"));
		assertEquals("X", cache.getCacheObj("x"));
		assertEquals(100, cache.getMemorySize());
	}

	@Test(expected = IllegalStateException.class)
	public void disposedCacheRefusesPuts() {
		CacheImpl cache = new CacheImpl("gone");
		cache.initialise();
		cache.dispose();
		cache.putCacheObj("a", "A", 1);
	}
}
