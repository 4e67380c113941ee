package com.mirevo.web;

/** What an action hands back: its result object, or the exception it ended in. */
public interface Result {
	/**
	 * False when the action ended in an exception.
	 */
	boolean isOK();

	Object getResultObject();

	WRException getException();
}
