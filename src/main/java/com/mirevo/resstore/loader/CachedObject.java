package com.mirevo.resstore.loader;

/**
 * A loaded resource in a loader's cache, with the space charged for it; a locked one is not
 * evicted.
 */
public class CachedObject {
	private final Object value;
	/**
	 * The space charged when the entry was cached.
	 */
	private final long length;
	/**
	 * Set only by the loader's lock and unlock.
	 */
	boolean locked;

	CachedObject(Object value, long length) {
		this.value = value;
		this.length = length;
	}

	public Object getValue() {
		return value;
	}

	public long length() {
		return length;
	}

	public boolean isLocked() {
		return locked;
	}
}
