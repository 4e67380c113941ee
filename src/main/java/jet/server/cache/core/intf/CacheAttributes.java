package jet.server.cache.core.intf;

/**
 * Per-cache settings; sizes are counts, and all times are in seconds.
 */
public interface CacheAttributes {
	
	/**
	 * Sets the maximum number of objects that will be held in the cache at one time.
	 */
	public void setMaxObjects( int maxObjs );

	/**
	 * Gets the maximum number of objects that will be held in the cache at one time.
	 */
	public int getMaxObjects();

	/**
	 * Sets the cache region name.
	 */
	public void setCacheName( String name );

	/**
	 * Gets the cache region name.
	 */
	public String getCacheName();

	/**
	 * Sets whether it uses the shrinker or not.
	 */
	public void setUseMemoryShrinker( boolean useShrinker );

	/**
	 * Gets whether it uses the shrinker or not.
	 */
	public boolean isUseMemoryShrinker();
	
	/**
	 * Sets the maximum number of seconds an object can idle in memory.
	 */
	public void setMaxMemoryObjectIdleSeconds( int idleSeconds );

	/**
	 * Gets the maximum number of seconds an object can idle in memory.
	 */
	public long getMaxMemoryObjectIdleSeconds();
	
	/**
	 * Sets how often the memory shrinker should run
	 */
	public void setShrinkerRunSeconds( int runSeconds );

	/**
	 * Gets how often the memory shrinker should run
	 */
	public int getShrinkerRunTime();

	/**
	 * Returns a copy of the attributes.
	 * 
	 * @return CacheAttributes
	 */
	public CacheAttributes copy();
}
