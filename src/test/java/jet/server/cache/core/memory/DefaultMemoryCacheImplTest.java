package jet.server.cache.core.memory;

import static org.junit.Assert.*;

import jet.server.cache.core.CacheAttributesImpl;
import jet.server.cache.core.CacheElementImpl;

import org.junit.Test;

public class DefaultMemoryCacheImplTest {

    @Test
    public void afterRemoveAllTheCacheKeepsToItsMaximum() {
        DefaultMemoryCacheImpl cache = new DefaultMemoryCacheImpl(new CacheAttributesImpl("c", 2, false, 120, 300));
        cache.update(new CacheElementImpl("c", "a", "1"));
        cache.update(new CacheElementImpl("c", "b", "2"));
        cache.removeAll();
        assertEquals(0, cache.getSize());
        cache.update(new CacheElementImpl("c", "c", "3"));
        cache.update(new CacheElementImpl("c", "d", "4"));
        cache.update(new CacheElementImpl("c", "e", "5"));
        // the least recently used live entry goes
        assertEquals(2, cache.getSize());
        assertNull(cache.get("c"));
        assertEquals("5", cache.get("e").getVal());
    }
}
