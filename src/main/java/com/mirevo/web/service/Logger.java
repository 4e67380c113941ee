package com.mirevo.web.service;

/**
 * The web report's log, on log4j's logger "com.mirevo.web": T and I tell whether trace (debug)
 * and info messages are written; a Throwable is written with its stack.
 */
public class Logger {
	private static final org.apache.log4j.Logger LOG = org.apache.log4j.Logger.getLogger("com.mirevo.web");

	public static boolean T = LOG.isDebugEnabled();
	public static boolean I = LOG.isInfoEnabled();

	public static void logT(Object o) {
		LOG.debug(o);
	}

	public static void logI(Object o) {
		LOG.info(o);
	}

	public static void logW(Object o) {
		// A Throwable is logged with its message as text and its stack attached.
		if (o instanceof Throwable)
			LOG.warn(((Throwable) o).getMessage(), (Throwable) o);
		else
			LOG.warn(o);
	}

	public static void logE(Object o) {
		if (o instanceof Throwable)
			LOG.error(((Throwable) o).getMessage(), (Throwable) o);
		else
			LOG.error(o);
	}
}
