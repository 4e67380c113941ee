package jet.server.objmanager;

import com.mirevo.api.objectmanager.Cachable;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * <CODE>MemoryCache</CODE> is used to cache data in memory for server reuse. When the size limit has been reached,
 * the least recently used entries are discarded first.
 */
public final class MemoryCache implements Cache {

    // linked list of CachedObject
    private LinkedList entries;

    // key:CachedObjectKey, value:CachedObjectValue
    private HashMap keyIndex;
    /**
     * Default limit; without measureSize each entry counts as 1, so this means 1024 objects.
     */
    private long maxSize = 1024;
    private long currentSize;
    private int hitCount;
    private int missCount;
    /**
     * Can be switched off permanently by the first non-Serializable object cached.
     */
    private boolean measureSize = false;

    /**
     * Constructs a new MemoryCache,
     */
    public MemoryCache() {
        entries = new LinkedList();
        keyIndex = new HashMap();
    }

    /**
     * Constructs a new MemoryCache.
     *
     * @param maxSize
     *            The maximum cache size desired
     */
    public MemoryCache(long maxSize) {
        this();
        setMaxSize(maxSize);
    }

    /**
     * Constructs a new MemoryCache.
     *
     * @param maxSize
     *            The maximum cache size desired
     * @param measureSize
     *            Pass <CODE>true</CODE> to have size of the objects measured during caching; pass <CODE>false</CODE> to
     *            use only number of objects as cache limit
     */
    public MemoryCache(long maxSize, boolean measureSize) {
        this(maxSize);
        this.measureSize = measureSize;
    }

    /**
     * Associate an object with a key. put() must NOT overwrite already existing value.
     *
     * @param key
     *            The key for the object to be cached
     * @param obj
     *            The object to be cached
     */
    public void put(Object key, Object obj) {
        put(new CachedObject(key, obj));
    }

    /**
     * Returns an object associated with a key.
     *
     * @param key
     *            The key for the object to be cached
     * @return the cached object or null if the object of the key <CODE>key</CODE> does not exist
     */
    public Object get(Object key) {
        Object obj = null;
        synchronized (this) {
            if (!keyIndex.containsKey(key)) {
                missCount++;
            } else {
                hitCount++;
                // Removing and re-adding moves the entry to the tail, making it most recently used
                // for LRU eviction.
                CachedObject co = removeEntry(key);
                obj = co.obj;
                // Re-adding can trigger eviction if the limit was lowered since it was first
                // cached.
                put(co);
            }
        }
        return obj;
    }

    /**
     * Removes an object from the cache.
     *
     * @param key
     *            The key of the object to be removed.
     */
    public void remove(Object key) {
        // Runs unlocked, but removeEntry itself synchronizes.
        CachedObject co = removeEntry(key);
        if (co != null) {
            // The value is destroyed after leaving the index, so callers holding it see a
            // destroyed object.
            destroyValue(co.obj);
        }
    }

    /**
     * Returns true if the object with the key is cached; otherise false.
     *
     * @param key
     *            The key for the object to be cached
     */
    public boolean containsKey(Object key) {
        int i = 0;
        synchronized (this) {
            return keyIndex.containsKey(key);
        }
    }

    /**
     * Returns the number of objects currently cached.
     */
    public int getCachedCount() {
        int entriesCount = 0;
        synchronized (this) {
            entriesCount = entries.size();
        }
        return entriesCount;
    }

    /**
     * Returns the number of cache hit.
     */
    public int getHitCount() {
        // Read without locking, so the value may lag behind concurrent updates.
        return hitCount;
    }

    /**
     * Returns the number of cache miss.
     */
    public int getMissCount() {
        return missCount;
    }

    /**
     * Returns the currently used amount of the cache in bytes (if measureSize is false then the value will represent
     * the number of cached objects)
     */
    public long getCurrentSize() {
        return currentSize;
    }

    /**
     * Returns the maximum size of the cache in bytes (if measureSize is false then the value will represent the number
     * of cached objects)
     */
    public long getMaxSize() {
        return maxSize;
    }

    /**
     * Sets the maximum size of the cache in bytes (if measureSize is false then the value will represent the number of
     * cached objects)
     */
    public void setMaxSize(long size) {
        synchronized (this) {
            this.maxSize = size;
        }
    }

    /**
     * Clean up the cache.
     */
    public void clear() {
        // get rid of the cached data
        synchronized (this) {
            for (Iterator i = entries.iterator(); i.hasNext();) {
                CachedObject co = (CachedObject) i.next();
                destroyValue(co.obj);
                i.remove();
            }
            keyIndex.clear();
            currentSize = 0;
            hitCount = 0;
            missCount = 0;
        }
    }

    /**
     * Clean up the cache permanently.
     */
    public void destroy() {
        clear();
        entries = null;
        keyIndex = null;
    }

    /**
     * Returns a string representation of this object
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        synchronized (this) {
            sb.append("maxSize:").append(maxSize).append(",");
            sb.append("curSize:").append(currentSize).append(",");
            sb.append("hit:").append(hitCount).append(",");
            sb.append("miss:").append(missCount).append(",");
            sb.append("count:").append(entries.size());
        }
        sb.append("}");
        return sb.toString();
    }

    // thread-safe in MemoryCache.put()
    private void put(CachedObject co) {
        synchronized (this) {
            // Keeps the no-overwrite rule of Cache.put: an existing key keeps its entry and the
            // new object is dropped.
            if (keyIndex.containsKey(co.key)) {
                return; // already cached
            }
            // Frees only what the new entry needs; with count sizing and a full cache of 1024, one
            // oldest entry goes.
            if (maxSize - currentSize < co.size) {
                evict(co.size);
            }
            co.accessTime = System.currentTimeMillis();
            entries.addLast(co);
            // The index maps key to value object, so membership tests are constant time but lookup
            // by key still scans entries.
            keyIndex.put(co.key, co.obj);
            currentSize += co.size;
        }
    }

    // destroy the obj if it's Cachable
    private void destroyValue(Object obj) {
        if (obj instanceof Cachable) {
            ((Cachable) obj).destroy();
        }
    }

    private CachedObject removeEntry(Object key) {
        CachedObject co = null;

        synchronized (this) {
            if (keyIndex.containsKey(key)) {
                // Linear scan over the list, so get and remove cost grows with the number of
                // entries.
                for (int i = 0, n = entries.size(); i < n; i++) {
                    CachedObject entry = (CachedObject) entries.get(i);
                    if (entry.key.equals(key)) {
                        co = entry;
                        entries.remove(i);
                        keyIndex.remove(key);
                        currentSize -= entry.size;
                        break;
                    }
                }
            }
        }
        return co;
    }

    // discards the oldest entries until the given size has been freed or nothing is left
    private void evict(int newObjectSize) {
        int bytesFreed = 0;
        synchronized (this) {
            // Stops when the list is empty, so an entry bigger than maxSize is still added and
            // overshoots the limit.
            while (bytesFreed < newObjectSize && !entries.isEmpty()) {
                CachedObject entry = (CachedObject) entries.remove(0);
                destroyValue(entry.obj);
                keyIndex.remove(entry.key);
                bytesFreed += entry.size;
            }
            // Subtracted once after the loop; evicted values are destroyed as they leave.
            currentSize -= bytesFreed;
        }
    }

    private class CachedObject {

        Object key;
        Object obj;
        int size;
        long accessTime;
        int accessCount;

        public CachedObject(Object k, Object o) {
            key = k;
            obj = o;
            // Measuring needs serialization, so one non-Serializable value turns it off for the
            // whole cache, and earlier sizes stay in bytes.
            if (measureSize && !(obj instanceof Serializable)) {
                measureSize = false;
            }
            size = measureSize ? SizeCalculator.calcObjectSize((Serializable) obj) : 1;
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("key:").append(key.toString()).append(",");
            sb.append("obj:").append(obj.toString()).append(",");
            sb.append("size:").append(size).append(",");
            sb.append("time:").append(accessTime).append(",");
            sb.append("count:").append(accessCount);
            sb.append("}");
            return sb.toString();
        }
    }

    // calc the size of the object
    public static class SizeCalculator {

        public static class DumbBytesOutputStream extends OutputStream {

            private int count = 0;

            public DumbBytesOutputStream() {
            }

            /**
             * Counts bytes without storing them, giving the serialized length cheaply.
             */
            public void write(int b) throws IOException {
                count++;
            }

            public int size() {
                return count;
            }
        }

        public static int calcObjectSize(Serializable o) {
            DumbBytesOutputStream dbos = new DumbBytesOutputStream();
            ObjectOutputStream oos = null;
            // A serialization failure sizes the object as 1 unit.
            int size = 1;
            try {
                oos = new ObjectOutputStream(dbos);
                oos.writeObject(o);
            } catch (IOException e) {
                // not serializable: count it as a single unit
                return size;
            } finally {
                try {
                    // If the ObjectOutputStream constructor failed, oos is null here and this
                    // throws NullPointerException.
                    oos.close();
                } catch (IOException e) {
                }
            }
            return dbos.size();
        }
    }
}
