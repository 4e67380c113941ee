package jet.server.cache.core.intf;

/**
 * A named cache of CacheElements keyed by the element key.
 */
public interface Cache {
	
	public void update(CacheElement ce);
	
	public Object[] getKeys();
	
	public CacheElement get(Object key);
	
	/**
	 * Unlike get, DefaultMemoryCacheImpl leaves the access time and LRU order untouched here.
	 */
	public CacheElement getQuiet(Object key);
	
	public boolean remove(Object key);
	
	public void removeAll();

    /**
     * Returns the current cache size.
     */
    public int getSize();
    
    /**
     * get cache name.
     * */
    public String getCacheName();
    
    /**
     * get cache's attributes.
     * */
    public CacheAttributes getCacheAttributes();
    
    /**
     * Release(clear) this cache's all resources
     * */
    public void dispose();
}
