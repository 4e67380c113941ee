/*
 * Keeps named entries in memory, each a CachedData keyed by a string, and adds expiry, hit and
 * miss counting, and file caching on top of a Store. Construction fills a CacheConfiguration and a
 * GUID and leaves the status UNINITIALISED. initialise creates the MemoryStore and moves the cache
 * to ALIVE, and the methods that read, write or resize call checkAlive, so initialise must come
 * first; dispose moves it to SHUTDOWN for good. Reads pass through get into lookup, which drops
 * expired entries and updates the counters. Writes pass through put, which applies default expiry
 * before storing, and nested calls re-enter the instance lock.
 */
package jet.cache;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.cache.store.MemoryStore;
import jet.cache.store.MemoryStoreEvictionPolicy;
import jet.cache.store.Store;
import jet.server.log.ServiceLogger;

public class CacheImpl implements Cache  {
	/**
	 * Chunk size in bytes for toByteArray; a 20,000-byte file is read as 8192, 8192 and 3616.
	 */
	private static final int BUFFER_SIZE = 8192;
	private static final int DEFAULT_MAX_ELEMENTS = 0;
	/**
	 * 1024*1024*50 is 52,428,800. It becomes the configured memory limit, which getInputStream and
	 * putCacheObj compare sizes against.
	 */
	private static final long DEFAULT_MAX_MEMORY_SIZE = 1024*1024*50;
	private static final MemoryStoreEvictionPolicy DEFAULT_EVICTION_POLICY = MemoryStoreEvictionPolicy.LRU;
	private static final boolean DEFAULT_ETERNAL = false;
	private static final long DEFAULT_TIME_TO_IDLE = 0;
	private static final long DEFAULT_TIME_TO_LIVE = 0;


  /**
   * The static block resolves this once. It stays null if the lookup fails, and generateGuid then
   * appends the text null before the UID.
   */
  private static InetAddress localHost;

	/**
	 * When true, put returns without storing; initialise only logs it.
	 */
	private boolean disabled;
    /**
     * Handed to the store in initialise; it stays null unless the controller-taking constructor
     * set it.
     */
    private CacheCeilingSpaceControler ceilingSpaceControler = null;
    /**
     * Null until initialise creates it; clone refuses once it is set.
     */
    private Store store;
    private CacheManager cacheManager;
    private String guid;
    private long hitCount;
    private long memoryStoreHitCount;
    /**
     * Counts every null result of get, including entries that lookup found expired, so an expired
     * hit raises this as well as missCountExpired.
     */
    private long missCountNotFound;
    private long missCountExpired;
    private Status status;
    private CacheConfiguration configuration;
    /**
     * Sum of the millisecond durations of every get, hits and misses alike.
     */
    private long totalGetTime;

    static {
      // Both failures are logged and leave localHost null; catching NoClassDefFoundError lets
      // class loading of CacheImpl still complete.
      try {
        localHost = InetAddress.getLocalHost();
      } catch (UnknownHostException e) {
        ServiceLogger.logError("Unable to set localhost. This prevents creation of a GUID. Cause was: "
            + e.getMessage(), 2);
      } catch (NoClassDefFoundError e) {
        ServiceLogger.logError("InetAddress is being blocked by your runtime environment. "
            + e.getMessage(), 2);
      }
    }

	public CacheImpl(String name) {
		this(name, DEFAULT_MAX_ELEMENTS, DEFAULT_MAX_MEMORY_SIZE, DEFAULT_EVICTION_POLICY,
				DEFAULT_ETERNAL, DEFAULT_TIME_TO_LIVE, DEFAULT_TIME_TO_IDLE);
	}

	/**
	 * The literal type picks the overload: new CacheImpl("a", 100) sets the element limit, while
	 * new CacheImpl("a", 100L) sets the memory limit.
	 */
	public CacheImpl(String name, int maxElementsInMemory)
	{
		this(name, maxElementsInMemory, DEFAULT_MAX_MEMORY_SIZE, DEFAULT_EVICTION_POLICY,
				DEFAULT_ETERNAL, DEFAULT_TIME_TO_LIVE, DEFAULT_TIME_TO_IDLE);
	}


	public CacheImpl(String name, long maxMemorySize)
	{
		this(name, DEFAULT_MAX_ELEMENTS, maxMemorySize, DEFAULT_EVICTION_POLICY,
				DEFAULT_ETERNAL, DEFAULT_TIME_TO_LIVE, DEFAULT_TIME_TO_IDLE);
	}

	public CacheImpl(String name, boolean eternal)
	{
		this(name, DEFAULT_MAX_ELEMENTS, DEFAULT_MAX_MEMORY_SIZE, DEFAULT_EVICTION_POLICY,
				eternal, DEFAULT_TIME_TO_LIVE, DEFAULT_TIME_TO_IDLE);
	}

  /**
   * Parameters run live then idle, and every delegating constructor passes them in that order. A
   * null name makes configuration.setName throw IllegalArgumentException.
   */
  public CacheImpl(String name, int maxElementsInMemory, long maxMemorySize,
			MemoryStoreEvictionPolicy memoryStoreEvictionPolicy, boolean eternal,
			long timeToLiveSeconds, long timeToIdleSeconds) {
		super();
		

    this.status = Status.STATUS_UNINITIALISED;

		configuration = new CacheConfiguration();
        configuration.setName(name);
        configuration.setMaxElementsInMemory(maxElementsInMemory);
        configuration.setMaxMemorySize(maxMemorySize);
        configuration.setMemoryStoreEvictionPolicyFromObject(memoryStoreEvictionPolicy);
        configuration.setEternal(eternal);
        configuration.setTimeToIdleSeconds(timeToIdleSeconds);
        configuration.setTimeToLiveSeconds(timeToLiveSeconds);

		// This runs after the configuration is filled because the fallback GUID reads the cache
		// name.
		guid = generateGuid();
	}

	public CacheImpl(String name, CacheCeilingSpaceControler ceilingSpaceControler) {
		this(name, DEFAULT_MAX_ELEMENTS, DEFAULT_MAX_MEMORY_SIZE, DEFAULT_EVICTION_POLICY,
				DEFAULT_ETERNAL, DEFAULT_TIME_TO_LIVE, DEFAULT_TIME_TO_IDLE);
		// Assigned after delegation; it only takes effect when initialise passes it to the store.
		this.ceilingSpaceControler = ceilingSpaceControler;
	}

    private synchronized void applyDefaultExpiry(final CachedData element) {
        // Defaults apply only to elements without their own lifespan. The long settings are
        // narrowed to int, so only values within int range carry over unchanged.
        if (!element.isLifespanSet()) {
            element.setTimeToLive((int) configuration.getTimeToLiveSeconds());
            element.setTimeToIdle((int) configuration.getTimeToIdleSeconds());
            element.setEternal(configuration.isEternal());
        }
    }

  private synchronized void setStatus(Status status) {
		this.status = status;
	}


	private void checkAlive() throws IllegalStateException {
    if (!status.equals(Status.STATUS_ALIVE)) {
      throw new IllegalStateException("The " + configuration.getName() + " Cache is not alive.");
    }
  }


	private void checkNotDisposed(){
		// Only SHUTDOWN is rejected, so an uninitialised cache can be disposed directly.
		if (status.equals(Status.STATUS_SHUTDOWN)) {
			throw new IllegalStateException("The " + configuration.getName() + " Cache is disposed.");
		}
	}

	private String generateGuid() {
    StringBuffer guid = null;
    try {
      // Host address, a dash and a java.rmi UID; if the UID class is unavailable, the name and
      // current milliseconds are used instead.
      guid = new StringBuffer().append(localHost).append("-").append(new UID());
    } catch (NoClassDefFoundError e) {
      guid = new StringBuffer().append(configuration.getName()).append("-").append(System.currentTimeMillis());
    }
    return guid.toString();
  }    

	
	/**
	 * {@inheritDoc }
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		// Only an uninitialised cache can be copied. The copy gets its own configuration and GUID,
		// but it shares the manager and controller references and keeps the counters.
		if (store != null) {
			throw new CloneNotSupportedException("Cannot clone an initialized cache.");
		}
		CacheImpl copy = (CacheImpl)super.clone();
		
		copy.configuration = configuration.clone();
		
		copy.guid = generateGuid();

		return copy;
	}

	
	
	/**
	 * Disposes of the underlying store and its contents
	 * and sets the cache to status {@link Status#STATUS_SHUTDOWN}.
	 * 
	 * @throws IllegalStateException
	 *             The cache is already shutdown.
	 */
    @Override
    public synchronized void dispose() throws IllegalStateException {
        // Disposing twice throws here; the store is disposed only if initialise created one.
        checkNotDisposed();

        if (store != null) {
            store.dispose();
        }
        setStatus(Status.STATUS_SHUTDOWN);
    }


    /**
     * Walks all keys of the store and removes the elements that have expired.
     */
    @Override
    public synchronized void evictExpiredElements() {

        // lookup is called with false so the counters stay unchanged, and walking the returned
        // array lets it remove expired entries mid-loop.
        Object[] keys = store.getKeyArray();

        for (Object key : keys) {
            // getQuiet will check the expiry and evict if necessary.
            lookup(key, false);
        }

    }


	/**
	 * {@inheritDoc}
	 */
 @Override
  public final synchronized CachedData get(Object key) throws IllegalStateException, CacheException  {
        checkAlive();
        CachedData element;

        long startTime = System.currentTimeMillis();
        element = lookup(key, true);
        if(element == null){
        	missCountNotFound++;
        	ServiceLogger.logDebug(configuration.getName() + " cache - Miss");
        }
        else{
        	hitCount++;
        }
        long endTime = System.currentTimeMillis();

        // Miss time is added as well, while getAverageGetTime divides by hits only.
        totalGetTime += (endTime - startTime);

        return element;
    }

    @Override
    public float getAverageGetTime() {
    	// Guards the division for a cache with no hits; otherwise, for example, 30 ms over 4 hits
    	// gives 7.5.
    	if(hitCount == 0){
    		return 0;
    	}
		return (float) totalGetTime / (float) hitCount;
	}


    /**
     * {@inheritDoc}
     */
    @Override
    public CacheConfiguration getCacheConfiguration() {
        return configuration;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final CacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getGuid() {
        return guid;
    }

    /**
     * Serves the file from the cache, caching its contents when it is smaller
     * than the maximum memory size.
     */
    @Override
    public final synchronized InputStream getInputStream(File file) throws IllegalStateException, IOException {
        checkAlive();
        InputStream cachedInputstream = null;

        String annotatedKey = file.getAbsolutePath();

        if (containsKey(annotatedKey)) {
            // containsKey does not check expiry, so get can still return null here when lookup has
            // just dropped an expired entry; the file is then read directly and not re-cached.
            CachedData element = get(annotatedKey);
            if (element != null) {
                cachedInputstream = element.toInputStream();
            } else {
                cachedInputstream = new FileInputStream(file);
            }
        } else {
            FileInputStream fis = new FileInputStream(file);
            // available() is taken as the file length. With the default limit of 52,428,800, a 10
            // MB file is cached in memory, while a 60 MB one is returned as the open stream.
            int fileSize = fis.available();
            if (fileSize < getMaxMemorySize()) {
                byte[] buffer = new byte[fileSize];
                DataInputStream dis = new DataInputStream(fis);
                try {
                    // readFully needs exactly fileSize bytes or throws EOFException; closing dis
                    // also closes fis.
                    dis.readFully(buffer);
                } finally {
                    dis.close();
                }
                CachedData element = new CachedData(annotatedKey, buffer);
                // If the cache is disabled, put stores nothing, but the caller still gets a stream
                // over the buffer.
                put(element);
                cachedInputstream = element.toInputStream();
            } else {
                // The caller owns this stream and must close it.
                cachedInputstream = fis;
            }
        }
        return cachedInputstream;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final List getKeys() throws IllegalStateException, CacheException {
        checkAlive();

        List elements = new ArrayList();
        // Copies the keys into a fresh list, so changes to the result do not touch the store.
        elements.addAll(Arrays.asList(store.getKeyArray()));
        return elements;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized long getMaxMemorySize() throws IllegalStateException, CacheException {
        checkAlive();
        return configuration.getMaxMemorySize();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized int getMaxSize() throws IllegalStateException, CacheException  {
        checkAlive();
        return configuration.getMaxElementsInMemory();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized long getMemorySize() throws IllegalStateException, CacheException {
        checkAlive();
        return store.getMemorySize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getName() {
        return configuration.getName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized int getSize() throws IllegalStateException, CacheException  {
        checkAlive();
        // Builds the whole key list just to count it, so the cost grows with the number of
        // entries.
        return getKeys().size();
    }

    /**
     * Gets the status attribute of the Cache.
     *
     * @return The status value from the Status enum class
     */
    @Override
    public final synchronized Status getStatus() {
        return status;
    }

    /**
     * The hashcode of a Cache is the hashcode of the guid.
     *
     * @return the <code>hashCode</code> method defined by {@link java.lang.Object}
     */
    @Override
    public int hashCode() {
        return guid.hashCode();
    }

    /**
     * {@inheritDoc}
     */
  @Override
  public synchronized void initialise() {
    // Allows one initialisation; a disposed cache cannot be started again.
    if (!status.equals(Status.STATUS_UNINITIALISED)) {
      throw new IllegalStateException("Cannot initialise the "
          + configuration.getName() + " cache because its status is not STATUS_UNINITIALISED");
    }

        // The store receives this cache, and the controller may still be null when it is passed
        // on.
        store = MemoryStore.create(this);

    store.setCeilingSpaceControler(ceilingSpaceControler);

    setStatus(Status.STATUS_ALIVE);

    // A disabled cache still becomes ALIVE; only put consults the flag.
    if (this.disabled) {
      ServiceLogger.logDebug("Cache: " + configuration.getName() + " is disabled.");
    }

  }

    @Override
    public synchronized boolean isDisabled() {
            return disabled;
    }


	/**
     * {@inheritDoc}
     */
    @Override
    public final boolean containsKey(Object key) {
    	// There is no status or expiry check: an expired entry still reports true until a lookup
    	// removes it, and before initialise the store is null.
    	return store.containsKey(key);
        
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isExpired(CachedData element) throws IllegalStateException, NullPointerException {
        checkAlive();
        // Locks the element itself while its expiry is read; a null element throws
        // NullPointerException here.
        synchronized (element) {
            return element.isExpired();
        }
    }


    
    /**
     * {@inheritDoc}
     */
 @Override
  public final synchronized void put(final CachedData element) throws IllegalArgumentException, IllegalStateException, CacheException  {
        checkAlive();

        // Disabled caches, null elements and null keys are dropped silently, without error.
        if (disabled) {
            return;
        }

        if(element == null || element.getObjectKey() == null) {
            return;
        }          

            // Statistics are reset first, then bumped once if the key is already present, so
            // replacing an entry counts as one access.
            element.resetAccessStatistics();

            // Keys must be strings; any other key type throws ClassCastException.
            String key = (String) element.getObjectKey();


            if (containsKey(key)) {
	                element.updateAccessStatistics();
			}
            // Expiry defaults are applied before storing, so the store sees the final lifespan.
            applyDefaultExpiry(element);
            if (ServiceLogger.isLoggable(4, 6)) {
            	String output = null; 

            	// The log shows valueObj for object entries and the byte array otherwise.
            	if(element.value == null && element.valueObj != null) {
            			output = String.format("Cache: put cacheData[key=%s, valueObj=%s, size=%s]:",
								key,
								element.valueObj, 
								element.getMemorySize());
            	} else {
            		output = String.format("Cache: put cacheData[key=%s, value=%s, size=%s]:",
							key,
							(Arrays.asList(new byte[][]{element.value})),
							element.getMemorySize());
            	}
    	            ServiceLogger.logDebug(output, 6);	            	
    	        }
            store.put(element);
    }    

	/**
     * {@inheritDoc}
     */
    @Override
    public final synchronized boolean remove(Object key) throws IllegalStateException {
        // Works without a status check and reports whether the store held an entry for the key.
        CachedData cacheElement = null;

            cacheElement = store.remove(key);
            if (ServiceLogger.isLoggable(4, 6)) {
                ServiceLogger.logDebug(String.format("Cache: remove[key=%s]:", key), 6);
            }

        if (cacheElement != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized void removeCachedInputStream(File f) throws IllegalStateException {
    	// Uses the same absolute-path key that getInputStream caches under.
    	store.remove( f.getAbsolutePath());
    }

    /**
     * Flushes all cache items from memory.
     *
     * @throws IllegalStateException
     */
    @Override
    public synchronized void removeAll() throws IllegalStateException, CacheException {
        checkAlive();
        store.removeAll();
        
    }

	


    private synchronized CachedData lookup(final Object key, final boolean updateStatistics) {
        CachedData element;

            // updateStatistics picks store.get for counted reads and getQuiet for the expiry
            // sweep.
            if (updateStatistics) {
                element = store.get(key);
            } else {
                element = store.getQuiet(key);
            }

        if (element != null) {
            // isExpired calls checkAlive, so this check throws on a cache that is not ALIVE.
            if (isExpired(element)) {
            	ServiceLogger.logDebug("Memory cache hit, but element expired");
                if (updateStatistics) {
                    missCountExpired++;
                }
                // Expired entries are removed when found and reported as absent; missCountExpired
                // rises only on counted reads.
                remove (key);
                element = null;
            } else {
                if (updateStatistics) {
                    memoryStoreHitCount++;
                }
            }
        }

  
        return element;
    }

	/**
     * {@inheritDoc}
     */
    @Override
    public void setCacheManager(final CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

/**
     * Enables or disables the cache. A disabled cache ignores puts.
     */
    @Override
    public synchronized void setDisabled(boolean disabled) {
            this.disabled = disabled;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final synchronized void setMaxMemorySize(long maxMemorySize) throws IllegalStateException, CacheException {
        checkAlive();
        configuration.setMaxMemorySize(maxMemorySize);
        // Both the configuration and the store are updated, so getMaxMemorySize and the store
        // agree.
        store.setMemorySize(maxMemorySize);
    }

    /**
     * Sets the name of the cache. Only allowed while the cache is uninitialised.
     * A null name causes an IllegalArgumentException.
     *
     * @param name the new name of the cache
     */
    @Override
    public final void setName(String name) throws IllegalArgumentException {
        // A status other than UNINITIALISED throws IllegalStateException, while a null name throws
        // IllegalArgumentException from the configuration.
        if (!status.equals(Status.STATUS_UNINITIALISED)) {
        	throw new IllegalStateException("Only unitialised caches can have their names set.");
        }
        configuration.setName(name);
    }

    /**
     *  {@inheritDoc}
     */
    @Override
    public final synchronized void setMaxSize(int maxSize) throws IllegalStateException, CacheException {
        checkAlive();
        configuration.setMaxElementsInMemory(maxSize);
        store.setSize(maxSize);
    }
    /**
     * Helper method to get a byte array from file
     */
    public byte[] toByteArray(final File file) throws IOException {
    	
        byte[] result = null;
        // A null file yields null rather than an exception.
        if (file != null) {
        	
            FileInputStream inputStream = new FileInputStream(file);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            if (inputStream != null) {
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    for (int bytesRead = 0; (bytesRead = inputStream.read(buffer)) != -1;) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                } finally {
                    inputStream.close();
                    outputStream.close();
                }
            }
            // Closing a ByteArrayOutputStream has no effect, so its bytes are still available
            // after the finally block.
            result = outputStream.toByteArray();
        }
        return result;
    }

	@Override
	public void putCacheObj(Object key, Object value, long size) throws IllegalArgumentException, CacheException {
		checkAlive();
    	// Stores only new keys whose size is strictly below the memory limit. With the default
    	// limit, a value of exactly 52,428,800 is skipped, and an existing key is never replaced.
    	if(!containsKey(key) && size < getMaxMemorySize()) {
    		put(new CachedData((String) key, value, size));
    	}
		
	}
	
	@Override
	public void putCacheObjAlways(Object key, Object value, long size) throws IllegalArgumentException, CacheException {
		checkAlive();
    	if(!containsKey(key)) {
    		// Skips the size check and records the entry with size 0, ignoring the size argument;
    		// an existing key is still left unchanged.
    		put(new CachedData((String) key, value, 0L));
    	}
		
	}
	
	
	@Override
	public Object getCacheObj(Object key) throws IllegalStateException, CacheException {
		checkAlive();
		Object obj = null;
		// Returns null for an absent or expired key; a present entry yields its getValueObj.
		if(containsKey(key)) {
			CachedData cacheData = get(key);
			if(cacheData != null) {
				obj = cacheData.getValueObj();
			}
		}
			
		return obj;
	}
    
    @Override
    public final String toString() {
        // Includes the configuration plus the four hit and miss counters, but not totalGetTime.
        StringBuffer statistics = new StringBuffer();
        statistics.append("[")
            .append(" name=").append(configuration.getName())
            .append(" status=").append(status)
            .append(" maxElementsInMemory=").append(configuration.getMaxElementsInMemory())
            .append(" maxMemorySize=").append(configuration.getMaxMemorySize())
            .append(" memoryStoreEvictionPolicy=").append(configuration.getMemoryStoreEvictionPolicy())
            .append(" eternal=").append(configuration.isEternal())
            .append(" timeToIdleSeconds=").append(configuration.getTimeToIdleSeconds())
            .append(" timeToLiveSeconds=").append(configuration.getTimeToLiveSeconds())
            .append(" hitCount=").append(hitCount)
            .append(" memoryStoreHitCount=").append(memoryStoreHitCount) 
            .append(" missCountNotFound=").append(missCountNotFound)
            .append(" missCountExpired=").append(missCountExpired)
            .append(" ]");
        return statistics.toString();
    }
    
}
