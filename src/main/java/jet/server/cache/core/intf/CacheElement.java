package jet.server.cache.core.intf;

/**
 * Pairs a key and value with its cache name and per-element attributes.
 */
public interface CacheElement {
	public String getCacheName();

	public Object getKey();
    
    public Object getVal();

    /**
     * Returns the cacheElement attributes.
     * 
     * @return ElementAttributes
     */
    public ElementAttributes getElementAttributes();
    
    /**
     * Sets the element attributes.  You will want to do this if you want to
     * override the global defaults.
     * 
     * @param attr
     */
    public void setElementAttributes( ElementAttributes attr );
}
