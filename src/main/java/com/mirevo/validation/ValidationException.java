package com.mirevo.validation;

/**
 * Thrown when an action or its parameters fail validation before the action runs.
 */
public class ValidationException extends Exception {
	/**
	 * Checked, unlike WRException, so callers must handle it.
	 */
	private static final long serialVersionUID = 1L;

	public ValidationException(String message) {
		super(message);
	}
}
