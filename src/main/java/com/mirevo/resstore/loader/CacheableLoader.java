package com.mirevo.resstore.loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.SpaceAllocator;

/**
 * Loads resources by key and keeps them in a least-recently-used cache, bounded by a count
 * (maxSize) and a space (maxSpace, charged to the space allocator as the size of the key's file).
 * Locked entries are not evicted. Subclasses do the loading.
 */
public abstract class CacheableLoader {
	/**
	 * Access order (third argument true) moves every get to the end, so iteration runs least
	 * recently used first, which evict relies on.
	 */
	private final LinkedHashMap cache = new LinkedHashMap(16, 0.75f, true);
	private SpaceAllocator spaceAllocator;
	private int maxSize = Integer.MAX_VALUE;
	private long maxSpace = Long.MAX_VALUE;
	private boolean cacheEnabled = true;
	private long usedSpace;

	/** loads the resource the key names */
	protected abstract Object loadResource(Object id) throws ResourceNotFoundException, ResourceLoadException;

	/** the space charged for a loaded resource: the length of the key's file */
	protected long sizeOf(Object id, Object value) {
		// Example: an ImageID of catalog /a/b.cat and image x.gif is charged the length of
		// /a/x.gif. Unknown key types are charged 0.
		File f = id instanceof CatalogID ? ((CatalogID) id).getFile()
				: id instanceof ReportID ? ((ReportID) id).getFile()
				: id instanceof ImageID ? new File(((ImageID) id).getCatFile().getParentFile(), ((ImageID) id).getImageName())
				: null;
		return f == null ? 0 : f.length();
	}

	public synchronized Object load(Object id, boolean noCache) throws ResourceNotFoundException, ResourceLoadException {
		// With noCache or a disabled cache, the resource is loaded fresh and nothing is stored.
		boolean useCache = cacheEnabled && !noCache;
		if (useCache) {
			CachedObject co = (CachedObject) cache.get(id);
			if (co != null)
				return co.getValue();
		}
		Object value = loadResource(id);
		// Null results are never cached, so a missing resource is loaded again on each call.
		if (useCache && value != null) {
			long len = sizeOf(id, value);
			// Evicts first to make room. If locked entries keep the limits exceeded, the value is
			// returned uncached.
			evict(1, len);
			// The allocator is asked last, so it is charged only when the local limits pass. If it
			// refuses, nothing is cached.
			if (cache.size() < maxSize && usedSpace + len <= maxSpace
					&& (spaceAllocator == null || spaceAllocator.allocate(len))) {
				cache.put(id, new CachedObject(value, len));
				usedSpace += len;
			}
		}
		return value;
	}

	/** drops unlocked entries, oldest first, until count more entries and space more bytes fit */
	private void evict(int count, long space) {
		// Stops once both limits fit or the entries run out; if every remaining entry is locked,
		// the limits stay exceeded.
		for (Iterator it = cache.values().iterator(); it.hasNext()
				&& (cache.size() + count > maxSize || usedSpace + space > maxSpace);) {
			CachedObject co = (CachedObject) it.next();
			if (!co.locked) {
				it.remove();
				release(co);
			}
		}
	}

	private void release(CachedObject co) {
		// Gives back exactly the length charged when the entry was put.
		usedSpace -= co.length();
		if (spaceAllocator != null)
			spaceAllocator.deallocate(co.length());
	}

	public synchronized CachedObject get(Object id) {
		// Counts as a use too, and moves the entry to most recent.
		return (CachedObject) cache.get(id);
	}

	public synchronized List getKeys() {
		return new ArrayList(cache.keySet());
	}

	public synchronized void remove(Object id) {
		CachedObject co = (CachedObject) cache.remove(id);
		if (co != null)
			release(co);
	}

	public synchronized void removeAll(Collection ids) {
		// Iterates over a copy, so the caller's collection can't change under the loop.
		for (Iterator it = new ArrayList(ids).iterator(); it.hasNext();)
			remove(it.next());
	}

	public synchronized void lock(Object id) {
		// Only a cached entry can be locked; locking before it is loaded has no effect.
		CachedObject co = (CachedObject) cache.get(id);
		if (co != null)
			co.locked = true;
	}

	public synchronized void unlock(Object id) {
		CachedObject co = (CachedObject) cache.get(id);
		if (co != null)
			co.locked = false;
	}

	public synchronized long getUsedSpace() {
		return usedSpace;
	}

	/**
	 * Not synchronized. Set it before loading, so charges and releases go to the same allocator.
	 */
	public void setSpaceAllocator(SpaceAllocator spaceAllocator) {
		this.spaceAllocator = spaceAllocator;
	}

	public synchronized void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
		// Lowering a limit evicts at once; locked entries may keep it exceeded.
		evict(0, 0);
	}

	public synchronized void setMaxSpace(long maxSpace) {
		this.maxSpace = maxSpace;
		evict(0, 0);
	}

	public synchronized void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
		if (!cacheEnabled)
			removeAll(getKeys());
	}
}
