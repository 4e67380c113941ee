/*
 * List node that carries a CacheElement as its payload and also keeps it typed, so callers get it
 * back without a cast.
 */
package jet.server.cache.util;

import jet.server.cache.core.intf.CacheElement;

public class MemoryListElement extends DoubleLinkedListNode {

  private CacheElement cacheElement;

  public MemoryListElement(CacheElement element) {
    super(element);
    this.cacheElement = element;
  }

  public CacheElement getCacheElement() {
    return cacheElement;
  }
}
