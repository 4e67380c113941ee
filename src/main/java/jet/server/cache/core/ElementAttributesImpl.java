package jet.server.cache.core;

import jet.server.cache.core.intf.ElementAttributes;

/**
 * This is a container for element attributes.  These can be used by the
 * cache at the request of the element.  This is used to override global
 * defaults on a per element basis.
 */
public class ElementAttributesImpl
	implements ElementAttributes {

	/** Max life in seconds for an object before it's invalided */
	private int maxLifeSeconds = 600;

	/** creation time */
	private long createTime;

	/** last access time */
	private long lastAccessTime;

	/** Max idle time in seconds for an element. */
	private int maxIdleSeconds = 300;

	/** Is this element eternal? */
	private boolean eternal = true;

	/**
	 * Defaults: 600 s life, 300 s idle, eternal. Both timestamps are epoch milliseconds.
	 */
	public ElementAttributesImpl()
	{
		this.createTime = System.currentTimeMillis();
		this.lastAccessTime = System.currentTimeMillis();
	}

	/**
	 * A constructor to create ElementAttribute based on the parameters provided.
	 * 
	 * @param maxLifeSeconds int
	 * @param maxIdleSeconds int
	 * @param eternal boolean
	 */
	public ElementAttributesImpl(int maxLifeSeconds,
																int maxIdleSeconds,
																boolean eternal)
	{
		this.maxLifeSeconds = maxLifeSeconds;
		this.maxIdleSeconds = maxIdleSeconds;
		this.eternal = eternal;
		this.createTime = System.currentTimeMillis();
		this.lastAccessTime = System.currentTimeMillis();		
	}

	/**
	 * Used only by copy, so the copy keeps the original timestamps instead of resetting them to
	 * now.
	 */
	private ElementAttributesImpl(int maxLifeSeconds,
																long createTime,
																long lastAccessTime,
																int maxIdleSeconds,
																boolean eternal){
		this.maxLifeSeconds = maxLifeSeconds;
		this.createTime = createTime;
		this.lastAccessTime = lastAccessTime;
		this.maxIdleSeconds = maxIdleSeconds;
		this.eternal = eternal;
	}
	/**
	 * The maximum life time (seconds) of a cache element.
	 * @param maxLifeSeconds int
	 */
	public void setMaxLifeSeconds(int maxLifeSeconds)
	{
		this.maxLifeSeconds = maxLifeSeconds;
	}

	/**
	 * The maximum life time (seconds) of a cache element.
	 * @return int, default is 10 minutes.
	 */
	public int getMaxLifeSeconds()
	{
		return this.maxLifeSeconds;
	}	

	/**
	 * The number of milliseconds elapsed since 1/1/1970 when this element was created.
	 * @return long The time when this item was created.
	 */
	public long getCreateTime()
	{
		return this.createTime;
	}

	/**
	 * The number of milliseconds elapsed since 1/1/1970 when this element
	 * was last accessed.
	 * @return the time this item was last accessed or the creation time. 
	 */
	public long getLastAccessTime()
	{
		return this.lastAccessTime;
	}

	/**
	 * DefaultMemoryCacheImpl calls this on every update and get, but not on getQuiet.
	 */
	public void setLastAccessTimeNow(){
		this.lastAccessTime = System.currentTimeMillis();
	}
	/**
	 * Max seconds that a cache element can remain idle once the idle time 
	 * is exceeded, the cache will expire the element.
	 * 
	 * @return int, default is 300.
	 */
	public int getMaxIdleSeconds()
	{
		return this.maxIdleSeconds;
	}

	/**
	 * Is the element eternal, if so it can never expire.
	 * 
	 * @return boolean, default is true.
	 */
	public boolean getIsEternal()
	{
		return this.eternal;
	}
	
	public void setIsEternal(boolean isEternal)
	{
		this.eternal = isEternal;
	}
	
	/**
	 * Makes a copy of the attributes object.
	 *
	 * @return an object of the same type with the same attribute values
	 */
	public ElementAttributes copy()
	{
		// Timestamps are carried over, so the copy ages the same way as the source.
		return new ElementAttributesImpl (this.maxLifeSeconds, this.createTime, this.lastAccessTime, this.maxIdleSeconds, this.eternal);
	}
}
