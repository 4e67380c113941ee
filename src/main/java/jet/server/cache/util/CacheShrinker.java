/*
 * Periodic sweep over a memory cache that removes elements past their own life or idle limits, and
 * elements idle longer than the cache-wide idle limit. run delegates to shrink, which walks a
 * snapshot of the keys, reads each element with getQuiet and checks isExpired unless the element
 * is eternal. Surviving elements then face the cache-wide idle check.
 */
package jet.server.cache.util;

import java.util.Iterator;

import jet.server.cache.core.intf.CacheElement;
import jet.server.cache.core.intf.ElementAttributes;
import jet.server.cache.core.memory.intf.MemoryCache;

public class CacheShrinker implements Runnable {
  private final MemoryCache cache;
  private final long maxIdleMillis;

  public CacheShrinker(MemoryCache memoryCache) {
    this.cache = memoryCache;
    // Seconds from the cache attributes become milliseconds, e.g. 300 gives 300000, while -1 is
    // kept as -1 rather than becoming -1000.
    long maxIdleSeconds = memoryCache.getCacheAttributes().getMaxMemoryObjectIdleSeconds();
    if (maxIdleSeconds == -1)
      this.maxIdleMillis = -1;
    else
      this.maxIdleMillis = maxIdleSeconds * 1000;
  }

  public void run() {
    this.shrink();
  }

  protected void shrink() {
    try {
      // Iterating a copy of the key array lets remove run during the walk without disturbing the
      // iteration.
      Iterator keyIt = java.util.Arrays.asList(this.cache.getKeys()).iterator();
      while (keyIt.hasNext()) {
        CacheElement e = null;
        ElementAttributes element = null;
        Object key = null;

        key = keyIt.next();
        // A null result, such as a key removed since the snapshot was taken, skips the key.
        e = this.cache.getQuiet(key);
        if (e != null) {
          element = e.getElementAttributes();
          boolean expired = false;

          long now = System.currentTimeMillis();

          if (!e.getElementAttributes().getIsEternal()) {
            // The assignment records expiry so that the cache-wide idle check below is skipped for
            // an element already removed.
            if (expired = this.isExpired(e, now)) {
              this.cache.remove(e.getKey());
            }
          }

          // 0 and -1 both mean no idle limit
          if (!expired && maxIdleMillis != 0 && maxIdleMillis != -1) {
            long lastAccessTime = element.getLastAccessTime();

            // Example: last access at 10000, limit 5000, now 16000; 15000 < 16000, so the element
            // is removed.
            if ((lastAccessTime + maxIdleMillis) < now) {
              this.cache.remove(e.getKey());
              e = null;
              element = null;
            }
          }
        }
      }
    } catch (Throwable th) {
      // a failed pass is skipped; the next run tries again
    }

  }

  /**
   * Element-level check: true once age exceeds getMaxLifeSeconds or time since last access exceeds
   * getMaxIdleSeconds, and a zero for either limit turns that test off. Example: created at 0, max
   * life 60, now 61000 gives 61000 > 60000, so it is expired.
   */
  private boolean isExpired(CacheElement e, long now) {
    ElementAttributes element = null;
    long timeToLive = 0;
    long creation = 0;

    element = e.getElementAttributes();

    timeToLive = element.getMaxLifeSeconds();
    creation = element.getCreateTime();

    if (timeToLive != 0) {
      if (now - creation > timeToLive * 1000) {
        return true;
      }
    }

    long maxIdleTime = element.getMaxIdleSeconds();

    long timeSinceLastAccess = now - element.getLastAccessTime();

    if (maxIdleTime != 0 && timeSinceLastAccess > maxIdleTime * 1000) {
      return true;
    }

    return false;
  }
}
