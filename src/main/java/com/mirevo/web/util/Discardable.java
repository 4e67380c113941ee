package com.mirevo.web.util;

/** An object that holds resources until it is destroyed. */
public interface Discardable {
	/**
	 * After this call the object's held resources are released and it is not used again.
	 */
	void destroy();
}
