package com.mirevo.web;

/** The result of an action, with its error code (0 when it went well). */
public interface ActionResult extends Result {
	/**
	 * Zero means the action went well.
	 */
	int getErrorCode();
}
