/*
 * Keeps cache entries in a concurrent map bounded by an entry count and a byte total, each
 * unlimited when not positive. put first evicts enough entries to fit the newcomer, then rechecks
 * both bounds, and silently skips storing if either is still exceeded. Eviction takes candidates
 * from getEvictionElements: entries with no open streams that are not eternal, sorted ascending by
 * the configured policy. An optional space controller must grant the bytes before storing; it gets
 * bytes back on every remove, on replacement and on removeAll.
 */
package jet.cache.store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jet.cache.Cache;
import jet.cache.CacheCeilingSpaceControler;
import jet.cache.CacheException;
import jet.cache.CachedData;
import jet.cache.Status;
import jet.server.log.ServiceLogger;

public class MemoryStore implements Store{
	protected static final float DEFAULT_LOAD_FACTOR = 0.75F;
	protected static final int CONCURRENCY_LEVEL = 100;
	
	protected Policy policy;
	protected Cache cache;
	protected Map map;
	protected Status status;
	protected int maxelementsinmemory;
	protected long maxmemorysize;
	// optional shared space controller that must grant memory before an entry is stored
	private CacheCeilingSpaceControler FIFO;

	protected MemoryStore(Cache cache) {
		this.status = Status.STATUS_UNINITIALISED;
		this.cache = cache;
		this.maxelementsinmemory = cache.getCacheConfiguration().getMaxElementsInMemory();
		this.maxmemorysize = cache.getCacheConfiguration().getMaxMemorySize();
		this.determineEvictionPolicy(cache);
		// ConcurrentHashMap rejects a negative initial capacity, so a non-positive limit becomes
		// 0.
		this.map = new ConcurrentHashMap(Math.max(0, this.maxelementsinmemory), DEFAULT_LOAD_FACTOR, CONCURRENCY_LEVEL);
		this.status = Status.STATUS_ALIVE;
		ServiceLogger.logDebug("Initialized " + this.getClass().getName() + " for " + cache.getName());
	}

	public static MemoryStore create(Cache cache) {
		return new MemoryStore(cache);
	}

	public final boolean containsKey(Object key) {
		return this.map.containsKey(key);
	}

	/**
	 * Maps the configured policy constant to its comparator.
	 */
	protected void determineEvictionPolicy(Cache cache) {
		MemoryStoreEvictionPolicy memoryStoreEvictionPolicy = cache.getCacheConfiguration().getMemoryStoreEvictionPolicy();
		if(memoryStoreEvictionPolicy.equals(MemoryStoreEvictionPolicy.LRU)) {
			this.policy = new LruPolicy();
		}else if(memoryStoreEvictionPolicy.equals(MemoryStoreEvictionPolicy.FIFO)) {
			this.policy = new FifoPolicy();
		}else if(memoryStoreEvictionPolicy.equals(MemoryStoreEvictionPolicy.LFU)) {
			this.policy = new LfuPolicy();
		}
	}

	/**
	 * A second call returns at once because the status is already shutdown.
	 */
	public final synchronized void dispose() {
		if(this.status.equals(Status.STATUS_SHUTDOWN)) {
			return;
		}else {
			this.cache = null;
			this.map = null;
			this.status = Status.STATUS_SHUTDOWN;
		}

	}

	/**
	 * Removes at most the requested number, fewer when there are not enough candidates. Removal
	 * goes through remove so the space controller is credited.
	 */
	protected void evictElements(int elements) {
		ServiceLogger.logDebug("Elements is full. Removing elements...");
		int count = elements;
		List evictionElements = getEvictionElements();
		if(evictionElements == null || evictionElements.size() == 0){
			return;
		}else {
			if(count > evictionElements.size()){
				count = evictionElements.size();
			}
			for(int i = 0; i < count; i ++) {
				CachedData cachedData = (CachedData)evictionElements.get(i);
				this.remove(cachedData.getObjectKey());
			}
			evictionElements.clear();
			evictionElements = null;
		}
	}

	/**
	 * Removes candidates in policy order until the freed sizes reach memorySize. Example: a need
	 * of 150 with candidate sizes 100 and 80 removes both, freeing 180.
	 */
	protected void evictMemory(long memorySize) {
		ServiceLogger.logDebug("Elements is full. Removing elements...");
		long moreSize = 0L;
		List evictionElements = this.getEvictionElements();
		if(evictionElements == null || evictionElements.size() == 0){
			return;
		}else {
			for(int i = 0; i < evictionElements.size() && moreSize < memorySize; i ++) {
				CachedData cachedData = (CachedData)evictionElements.get(i);
				moreSize += cachedData.getMemorySize();
				this.remove(cachedData.getObjectKey());
			}
			evictionElements.clear();
			evictionElements = null;
		}
	}

	public void expireElements() {

	}

	/**
	 * Unlike getQuiet, a hit updates access statistics, which changes LRU and LFU order and the
	 * idle clock.
	 */
	public final CachedData get(Object key) {
		if(key == null) {
			return null;
		}else {
			CachedData result = (CachedData)this.map.get(key);
			if(result != null){
				result.updateAccessStatistics();
				ServiceLogger.logDebug("Cache: " + this.cache.getName() + " MemoryStore hit for " + key);
			}else {
				ServiceLogger.logDebug("Cache: " + this.cache.getName() + " MemoryStore miss for " + key);
			}
			return result;
		}
	}

	public Map getBackingMap() {
		return this.map;
	}

	/**
	 * Builds a fresh sorted snapshot on each call by scanning the whole map; entries being
	 * streamed or marked eternal are never offered.
	 */
	protected final List getEvictionElements() {
		List evictionCandidates = new ArrayList();
		Iterator i = this.map.entrySet().iterator();
		CachedData element = null;
		while(i.hasNext()) {
			element = (CachedData)((Map.Entry)i.next()).getValue();
			if(element.getUserCount() == 0L && !element.isEternal()){
				evictionCandidates.add(element);
			}
		}
		Collections.sort(evictionCandidates, this.policy);
		return evictionCandidates;
	}

	/**
	 * Counts the incoming entry as one more element, even when its key already exists. Example:
	 * limit 100 with 100 stored gives 1.
	 */
	protected int getEvictionElementsNubmer() {
		if(this.maxelementsinmemory > 0){
			return this.map.size() + 1 - this.maxelementsinmemory;
		}
		return 0;
	}

	/**
	 * Example: limit 1000, 900 stored, incoming 250 gives 150 bytes to free; a non-positive limit
	 * gives 0.
	 */
	protected long getEvictionMemorySize(long cachedDataSize) {
		if(this.maxmemorysize > 0L) {
		    return this.getMemorySize() + cachedDataSize - this.maxmemorysize;
		}
	    return 0;
	}

	public Policy getEvictionPolicy() {
		return this.policy;
	}

	public final Object[] getKeyArray() {
		return this.map.keySet().toArray();
	}

	/**
	 * Sums every entry's size on each call, so it costs a full scan.
	 */
	public final long getMemorySize() throws CacheException {
		long memorySize = 0L;
		Iterator i = this.map.values().iterator();
		CachedData element = null;
		while(i.hasNext()) {
			element = (CachedData)i.next();
	        if(element != null){
	        	memorySize += element.getMemorySize();
	        }
		}
		return memorySize;
	}

	public final CachedData getQuiet(Object key) {
		CachedData element = (CachedData)this.map.get(key);
		if(element != null)
			ServiceLogger.logDebug("Cache: " + this.cache.getName() + " MemoryStore hit for " + key);
		else
			ServiceLogger.logDebug("Cache: " + this.cache.getName() + " MemoryStore miss for " + key);
		return element;
	}

	public final int getSize() {
		return this.map.size();
	}

	public final Status getStatus() {
		return this.status;
	}

	/**
	 * Rechecked after eviction, because eviction may free fewer slots than needed.
	 */
	protected boolean isElementsFull() {
		if(this.maxelementsinmemory > 0){
			return (this.map.size() + 1) > this.maxelementsinmemory;
		}
		return false;
	}

	protected boolean isSpacesFull(long cachedDataSize) {
		boolean result = false;
	    if(this.maxmemorysize > 0L) {
	    	result = (this.getMemorySize() + cachedDataSize) > this.maxmemorysize;
	    }
	    return result;
	}

	/**
	 * A null entry is ignored. If eviction cannot make room or the controller refuses, the entry
	 * is not stored and nothing signals it.
	 */
	public final void put(CachedData cachedData) throws CacheException {
		if(cachedData != null) {
			int evictionElementsNubmer = this.getEvictionElementsNubmer();
			if(evictionElementsNubmer > 0) {
				this.evictElements(evictionElementsNubmer);
			}
			long evictionMemorySize = this.getEvictionMemorySize(cachedData.getMemorySize());
			if(evictionMemorySize > 0L) {
				this.evictMemory(evictionMemorySize);
			}
			if(this.isElementsFull() || this.isSpacesFull(cachedData.getMemorySize())) {
			    return;
			}
			if(this.FIFO != null && !(this.FIFO.allocate(cachedData.getMemorySize()))) {
			    return;
			}
			// Under LRU or LFU the fresh entry therefore sorts ahead of any entry that has been
			// read.
			cachedData.resetAccessStatistics();
			// Replacing an existing key releases the old entry's bytes back to the
			// controller.
			CachedData replaced = (CachedData)this.map.put(cachedData.getObjectKey(), cachedData);
			if(replaced != null && this.FIFO != null) {
				this.FIFO.deallocate(replaced.getMemorySize());
			}
		}
	}

	/**
	 * A missing key logs and returns null; a found entry's size is returned to the controller.
	 */
	public final CachedData remove(Object key) {
		if(key == null) {
			return null;
		}
		CachedData result = (CachedData)this.map.remove(key);
		if(result != null) {
			if(this.FIFO != null) {
				this.FIFO.deallocate(result.getMemorySize());
			}
			return result;
		}
		ServiceLogger.logDebug("Cache: Cannot remove rntry as key" + key + " was not found.");
		return null;
	}

	/**
	 * The total is measured before clearing so the controller gets back exactly what the map held.
	 */
	public final synchronized void removeAll() throws CacheException {
		long allMemorySize = this.getMemorySize();
		this.map.clear();
		if((this.FIFO) != null) {
			this.FIFO.deallocate(allMemorySize);
		}
	}

	public void setEvictionPolicy(Policy policy) {
		this.policy = policy;
	}

	/**
	 * Evicts the excess before adopting the new limit. Example: 1200 stored and a new limit of
	 * 1000 frees at least 200 if candidates allow.
	 */
	public final void setMemorySize(long maxmemorysize) throws CacheException {
		long exceedSize = this.getMemorySize() - maxmemorysize;
		if(exceedSize > 0L) {
			this.evictMemory(exceedSize);
		}
		this.maxmemorysize = maxmemorysize;
	}

	/**
	 * Example: 120 stored and a new limit of 100 evicts up to 20.
	 */
	public final void setSize(int maxelementsinMemory) {
		long exceedSize = this.getSize() - maxelementsinMemory;
		if(exceedSize > 0L) {
			this.evictElements((int)exceedSize);
		}
		this.maxelementsinmemory = maxelementsinMemory;
	}

	/**
	 * Passing null detaches the controller; put then skips allocation and removals skip
	 * deallocation.
	 */
	public void setCeilingSpaceControler(CacheCeilingSpaceControler FIFO) {
		this.FIFO = FIFO;
	}
}
