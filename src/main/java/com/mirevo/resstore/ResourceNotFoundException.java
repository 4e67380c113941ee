package com.mirevo.resstore;

/**
 * Thrown when a resource to load does not exist.
 */
public class ResourceNotFoundException extends Exception {
	public ResourceNotFoundException() {
	}

	public ResourceNotFoundException(String message) {
		super(message);
	}

	/**
	 * Wraps the lower-level lookup failure, which is kept as the cause.
	 */
	public ResourceNotFoundException(Throwable cause) {
		super(cause);
	}
}
