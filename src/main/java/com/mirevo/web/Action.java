package com.mirevo.web;

/** An action of a module; doAction answers its error code (0 when it went well). */
public interface Action {
	/**
	 * A nonzero answer is an error code, as WRException carries.
	 */
	int doAction();
}
