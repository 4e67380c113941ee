package com.mirevo.resstore;

/**
 * Thrown when a store has no space left for a resource.
 */
public class OutOfSpaceException extends Exception {
	public OutOfSpaceException() {
	}

	public OutOfSpaceException(String message) {
		super(message);
	}

	/**
	 * Wraps the lower-level failure, which is kept as the cause.
	 */
	public OutOfSpaceException(Throwable cause) {
		super(cause);
	}
}
