/*
 * Holds one cache entry: its key, either a byte array or an object with a caller-supplied size,
 * timestamps, hit and reader counts, and optional time-to-live and time-to-idle limits in seconds.
 * The lifespan setters turn on expiry checks. updateAccessStatistics feeds both the idle clock and
 * the hit count. toInputStream marks the entry as in use, which keeps the memory store from
 * evicting it. Equality and hashing depend on the key alone.
 */
package jet.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;

import jet.server.log.ServiceLogger;

public class CachedData implements Serializable, Cloneable {
	
    private static final long serialVersionUID = -254197553957826433L;
	private static final long MILLIS_PER_SECOND = 1000;
	
    protected final String key;
    /**
     * Byte payload; null when the entry was built from an object.
     */
    protected byte[] value;
    /**
     * Object payload; null when the entry was built from bytes.
     */
    protected Object valueObj;
    /**
     * For byte entries this is the array length at construction; getMemorySize prefers the current
     * array length whenever a byte payload exists.
     */
    protected long memorySize;
    private long lastAccessTime;
    /**
     * The access before the latest one; idle expiry is measured from this, not from
     * lastAccessTime.
     */
    private long nextToLastAccessTime;
    private long creationTime;
    protected long hitCount = 0;
    /**
     * Number of streams opened by toInputStream and not yet closed; while nonzero the memory store
     * leaves the entry out of eviction.
     */
    protected long userCount = 0;
    /**
     * Seconds; 0 means no limit of this kind.
     */
    private int timeToLive;
    private int timeToIdle;
    private boolean eternal;
    /**
     * Stays false until setEternal, setTimeToIdle or setTimeToLive runs; while false the entry
     * never expires.
     */
    private boolean lifespanSet;

    public CachedData(String key, byte[] value) {
    	this(key, value, false);
    }
    
    /**
     * Stamps creation with the current time and takes the size from the array, so value must be
     * non-null.
     */
    public CachedData(String key, byte[] value, boolean eternal) {
        this.key = key;
        this.value = value;
        this.eternal = eternal;
        this.creationTime = System.currentTimeMillis();
        this.valueObj = null;
        this.memorySize = value.length;
    }
    
    public CachedData(String key, Object object, long memorySize) {
    	this(key, object, memorySize, false);
    }

    /**
     * The size is taken as given because an arbitrary object's footprint is not measured here.
     */
    public CachedData(String key, Object object, long memorySize, boolean eternal) {
        this.key = key;
        this.valueObj = object;
        this.memorySize = memorySize;
        this.eternal = eternal;
        this.creationTime = System.currentTimeMillis();
        this.value = null;
    }

    /**
     * Shares the same byte array and object references; access times, hit and user counts, and
     * lifespan settings start at their defaults.
     */
    public CachedData(CachedData data) throws IOException {
        this.key = data.key;
        this.value = data.value;
        this.creationTime = data.creationTime;
        this.eternal = data.eternal;
        this.valueObj = data.valueObj;
        this.memorySize = data.memorySize;
    }

    /**
     * Deep copy by a serialization round trip, so every non-transient field, statistics and
     * lifespan included, is duplicated. Any non-serializable valueObj makes this fail. On
     * IOException or ClassNotFoundException the error is logged and null is returned.
     */
    public CachedData copy() {
        CachedData cd = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            oos.flush();
            oos.close();
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            cd = (CachedData) ois.readObject();
        } catch (IOException e){
        	ServiceLogger.logError(e, 2);
        } catch (ClassNotFoundException e) {
        	ServiceLogger.logError(e, 2);
        }
        return cd;
    }

    /**
     * Builds a shallow copy with the copy constructor, then carries over the last two access times
     * and the hit count; userCount and lifespan settings are not copied.
     */
    public final CachedData clone() {
        CachedData cd = null;
        try {
            cd = new CachedData(this);
        } catch (IOException e){
        	ServiceLogger.logError(e, 2);
        }
        cd.lastAccessTime = lastAccessTime;
        cd.nextToLastAccessTime = nextToLastAccessTime;
        cd.hitCount = hitCount;
        return cd;
    }

    /**
     * Two entries are equal only when both keys are non-null and equal; payloads are ignored.
     */
    public final boolean equals(Object o) {
        boolean objectEquals = false;
        if (o == null) {
            return false;
        } else if (o instanceof CachedData) {
            CachedData element = (CachedData) o;
            if (key != null && element.getObjectKey() != null) {
                objectEquals = key.equals(element.getObjectKey());
            }
        } else {
            objectEquals = false;
        }
        return objectEquals;
    }

    public final long getCreationTime() {
        return creationTime;
    }

    /**
     * Returns Long.MAX_VALUE when no lifespan was set, the entry is eternal, or both limits are 0.
     * Otherwise limits are converted from seconds to milliseconds. Example: created at 10000, TTL
     * 60, TTI 30, next-to-last access 50000 and lastAccessTime nonzero gives a TTL expiry of 70000
     * and an idle expiry of 80000, so the result is 70000.
     */
    public long getExpirationTime() {
        if (!lifespanSet || eternal || (timeToLive == 0 && timeToIdle == 0)) {
            return Long.MAX_VALUE;
        }
        long ttlExpiry = 0;
        long expiry = 0;
        ttlExpiry = creationTime + timeToLive * MILLIS_PER_SECOND;
        long idleExpiry = 0;
        long mostRecentTime = Math.max(creationTime, nextToLastAccessTime);
        idleExpiry = mostRecentTime + timeToIdle * MILLIS_PER_SECOND;
        // The TTL alone applies when there is no idle limit or the entry has never been accessed;
        // the idle limit alone applies when there is no TTL; otherwise the earlier deadline wins.
        if (timeToLive != 0 && (timeToIdle == 0 || lastAccessTime == 0)) {
            expiry = ttlExpiry;
        } else if (timeToLive == 0) {
            expiry = idleExpiry;
        } else {
            expiry = Math.min(ttlExpiry, idleExpiry);
        }
        return expiry;
    }

    public final long getHitCount() {
        return hitCount;
    }

    public final long getUserCount() {
        return userCount;
    }

    public final long getLastAccessTime() {
        return lastAccessTime;
    }

    /**
     * A live byte array's length overrides the stored size.
     */
    public final long getMemorySize() {
        if (value != null)
            return value.length;
        return memorySize;
    }

    public final long getNextToLastAccessTime() {
        return nextToLastAccessTime;
    }

    public final String getObjectKey() {
        return key;
    }

    public int getTimeToLive() {
        return timeToLive;
    }

    public int getTimeToIdle() {
        return timeToIdle;
    }

    public final int hashCode() {
        return key.hashCode();
    }

    public boolean isEternal() {
        return eternal;
    }

    /**
     * Compares the wall clock against getExpirationTime, which for an eternal entry is
     * Long.MAX_VALUE and so never passed.
     */
    public boolean isExpired() {
        if (!lifespanSet) {
            return false;
        } else {
            return System.currentTimeMillis() > getExpirationTime();
        }
    }

    public boolean isLifespanSet() {
        return lifespanSet;
    }

    /**
     * Called by MemoryStore.put just before storing, so a stored entry starts with no hits and no
     * access times.
     */
    public final void resetAccessStatistics() {
        lastAccessTime = 0;
        nextToLastAccessTime = 0;
        hitCount = 0;
    }

    public final void setCreateTime() {
        creationTime = System.currentTimeMillis();
    }

    /**
     * Even setEternal(false) marks the lifespan as set, after which TTL and TTI govern expiry.
     */
    public void setEternal(boolean eternal) {
        this.eternal = eternal;
        lifespanSet = true;
    }

    public void setTimeToIdle(int timeToIdle) {
        this.timeToIdle = timeToIdle;
        lifespanSet = true;
    }

    public void setTimeToLive(int timeToLive) {
        this.timeToLive = timeToLive;
        lifespanSet = true;
    }
    
	/**
	 * Each stream raises userCount; the caller must close it to make the entry evictable again.
	 */
	public ByteArrayInputStream toInputStream() {
		return new CachedInputStream(this);
	}

	public Object getValueObj() {
		return valueObj;
	}
	
    public String toString() {
        StringBuffer temp = new StringBuffer();
		temp.append("[ key=").append(key)
		.append(", value=").append(Arrays.toString(value))
        .append(", hitCount=").append(hitCount)
        .append(", CreationTime=").append(getCreationTime())
        .append(", LastAccessTime=").append(getLastAccessTime())
		 .append(", valueObj=").append(valueObj)
		 .append(", memorySzie=").append(memorySize).append(" ]");
        return temp.toString();
    }


    /**
     * Shifts the previous access into nextToLastAccessTime. Example: accesses at 5000 and 20000
     * leave nextToLastAccessTime at 5000, so idle expiry counts from 5000.
     */
    public final void updateAccessStatistics() {
        nextToLastAccessTime = lastAccessTime;
        lastAccessTime = System.currentTimeMillis();
        ++hitCount;
    }
}
