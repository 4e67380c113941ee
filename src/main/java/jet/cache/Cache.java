/*
 * Defines the operations of a named cache of CachedData entries: storing and reading entries or
 * raw objects by key, removing them, serving files as input streams, and reading or changing
 * element-count and memory limits. A lifecycle runs through initialise, getStatus and dispose,
 * with a CacheManager and CacheConfiguration attached. Most operations declare
 * IllegalStateException, so callers should expect failures outside the right lifecycle state.
 */
package jet.cache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public interface Cache extends Cloneable {

    void put(final CachedData element) throws IllegalArgumentException, CacheException;

    /**
     * Takes a raw value and a caller-supplied memory size, where put takes a ready CachedData.
     */
    void putCacheObj(Object key, Object value, long memorySize) throws IllegalArgumentException, CacheException;

    void putCacheObjAlways(Object key, Object value, long memorySize) throws IllegalArgumentException, CacheException;

    CachedData get(Object key) throws IllegalStateException, CacheException;

    Object getCacheObj(Object key) throws IllegalStateException, CacheException;

    List getKeys() throws IllegalStateException, CacheException;

    boolean remove(Object key) throws IllegalStateException;

    void removeCachedInputStream(final File file) throws IllegalStateException;

    void removeAll() throws IllegalStateException, CacheException;

    int getMaxSize() throws IllegalStateException, CacheException;

    int getSize() throws IllegalStateException, CacheException;

    void setMaxSize(int newMaxSize) throws IllegalStateException, CacheException;

    long getMaxMemorySize() throws IllegalStateException, CacheException;

    long getMemorySize() throws IllegalStateException, CacheException;

    void setMaxMemorySize(long newMaxMemorySize) throws IllegalStateException, CacheException;

    Status getStatus();

    String getName();

    void setName(String name);

    String toString();

    boolean isExpired(CachedData element) throws IllegalStateException, NullPointerException;

    /**
     * Redeclared public so callers can copy a cache; implementations may refuse with
     * CloneNotSupportedException.
     */
    Object clone() throws CloneNotSupportedException;

    String getGuid();

    InputStream getInputStream(File file) throws IllegalStateException, IOException;

    CacheManager getCacheManager();

    CacheConfiguration getCacheConfiguration();

    void evictExpiredElements();

    boolean containsKey(Object key);

    void setCacheManager(final CacheManager cacheManager);

    void initialise();

    void dispose() throws IllegalStateException;

    float getAverageGetTime();

    boolean isDisabled();

    void setDisabled(boolean disabled);
}
