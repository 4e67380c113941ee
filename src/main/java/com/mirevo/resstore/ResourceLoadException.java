package com.mirevo.resstore;

/**
 * Thrown when a resource exists but can't be loaded.
 */
public class ResourceLoadException extends Exception {
	public ResourceLoadException() {
	}

	public ResourceLoadException(String message) {
		super(message);
	}

	/**
	 * Wraps the failure met while loading, which is kept as the cause.
	 */
	public ResourceLoadException(Throwable cause) {
		super(cause);
	}
}
