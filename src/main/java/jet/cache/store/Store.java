package jet.cache.store;

import jet.cache.CacheCeilingSpaceControler;
import jet.cache.CacheException;
import jet.cache.CachedData;
import jet.cache.Status;

/**
 * Contract for a cache store: keyed put and lookup with and without access tracking, removal,
 * limits in entries and bytes, an optional space controller, lifecycle status, expiry, and a
 * replaceable eviction policy. MemoryStore implements it.
 */
public interface Store {
	
	public void put(CachedData cachedData) throws CacheException;
	
	public CachedData get(Object key);
	
	public CachedData getQuiet(Object key);
	
	public Object[] getKeyArray();
	
	public CachedData remove(Object key);
	
	public void removeAll() throws CacheException;
	
	public void dispose();
	
	public int getSize();
	
	public void setSize(int maxElementsInMemory);
	
	public long getMemorySize();
	
	public void setMemorySize(long maxMemorySize);
	
	public void setCeilingSpaceControler(CacheCeilingSpaceControler controler);
	
	public Status getStatus();
	
	public boolean containsKey(Object key);
	
	public void expireElements();
	
	public Policy getEvictionPolicy();
	
	public void setEvictionPolicy(Policy policy);
}
