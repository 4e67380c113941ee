package com.mirevo.security.api.exception;

/**
 * A user lacks the permission an action needs.
 */
public class NoPermissionException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message; no cause is kept.
	 */
	public NoPermissionException(String message) {
		super(message);
	}
}
