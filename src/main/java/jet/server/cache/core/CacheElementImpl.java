/*
 * Pairs a key and value with the name of their cache and per-element attributes that track access
 * time and expiry settings.
 */
package jet.server.cache.core;

import jet.server.cache.core.intf.CacheElement;
import jet.server.cache.core.intf.ElementAttributes;

public class CacheElementImpl implements CacheElement{
	
	private String cacheName;
	private ElementAttributes elementAttributes;
	private Object key;
	private Object val;
	
	public CacheElementImpl(String cacheName, Object key, Object val){
		// Fresh attributes start with creation and access time set to now, a 600-second life, 300
		// idle seconds and eternal set.
		this(cacheName, new ElementAttributesImpl(), key, val);
	}
	
	public CacheElementImpl(String cacheName,
												ElementAttributes elementAttributes,
												Object key,
												Object val){
		this.cacheName = cacheName;
		this.elementAttributes = elementAttributes;
		this.key = key;
		this.val = val;
	}
	
	public String getCacheName() {
		return this.cacheName;
	}

	public Object getKey() {
		return this.key;
	}

	public Object getVal() {
		return this.val;
	}

	public ElementAttributes getElementAttributes() {
		return this.elementAttributes;
	}

	/**
	 * DefaultMemoryCacheImpl.update calls setLastAccessTimeNow on these attributes, so they must
	 * not be null when the element is stored.
	 */
	public void setElementAttributes(ElementAttributes elementAttributes) {
		this.elementAttributes = elementAttributes;
	}
}
