package com.mirevo.security.api.exception;

/**
 * The resource a permission is asked for is unknown.
 */
public class InvalidResource extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidResource(String message) {
		super(message);
	}

	/**
	 * The message is the resource path, and the cause is the failure behind it.
	 */
	public InvalidResource(String message, Throwable cause) {
		super(message, cause);
	}
}
