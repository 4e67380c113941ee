package jet.server.cache.core.intf;

/**
 * Times are epoch milliseconds; the life and idle limits are seconds.
 */
public interface ElementAttributes {
	/**
	 *
	 * @param maxLifeSeconds int
	 */
	public void setMaxLifeSeconds(int maxLifeSeconds);
	
	/**
	 *
	 * @return int
	 */
	public int getMaxLifeSeconds();
	
	/**
	 *
	 * @return long
	 */
	public long getCreateTime();
	
	/**
	 *
	 * @return long
	 */
	public long getLastAccessTime();
	
	public void setLastAccessTimeNow();
	
	public int getMaxIdleSeconds();
	
	/**
	 *
	 * @return boolean
	 */
	public boolean getIsEternal();
	
	/**
	 *
	 * @param isEternal boolean
	 */
	public void setIsEternal(boolean isEternal);
	
	/**
	 * Makes a copy of the attributes object.
	 *
	 * @return an object of the same type with the same attribute values
	 */
	public ElementAttributes copy();
}
