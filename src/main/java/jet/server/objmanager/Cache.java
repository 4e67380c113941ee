package jet.server.objmanager;

import com.mirevo.web.util.Discardable;

/**
 * <CODE>Cache</CODE> is the interface any caches of the binary objects must implement in order to be managed by the
 * <CODE>ObjectManager</CODE>. The caches MUST be thread-safe because of the concurrent accesses.
 *
 */
public interface Cache extends Discardable {

    /**
     * Associate an object with a key. put() must NOT overwrite already existing value.
     *
     * @param key
     *            The key for the object to be cached
     * @param obj
     *            The object to be cached
     */
    void put(Object key, Object obj);

    /**
     * Returns an object associated with a key.
     *
     * @param key
     *            The key for the object to be cached
     * @return the cached object or null if the object of the key <CODE>key</CODE> does not exist
     */
    Object get(Object key);

    /**
     * Removes an object from the cache.
     *
     * @param key
     *            The key of the object to be removed.
     */
    void remove(Object key);

    /**
     * Returns true if the object with the key is cached; otherise false.
     *
     * @param key
     *            The key for the object to be cached
     */
    boolean containsKey(Object key);

    /**
     * Returns the amount of the cache currently used. The actual value depends on the implementattion, i.e. bytes,
     * KBytes or number of objects cached.
     */
    long getCurrentSize();

    /**
     * Sets the maximum size of the cache. The actual value depends on the implementattion, i.e. bytes, KBytes or number
     * of objects cached.
     */
    void setMaxSize(long size);

    /**
     * Returns the maximum size of the cache. The actual value depends on the implementattion, i.e. bytes, KBytes or
     * number of objects cached.
     */
    long getMaxSize();

    /**
     * Returns the number of objects currently cached.
     */
    int getCachedCount();

    /**
     * Returns the number of cache hit.
     */
    int getHitCount();

    /**
     * Returns the number of cache miss.
     */
    int getMissCount();

    /**
     * Clear the cache.
     */
    void clear();
}
