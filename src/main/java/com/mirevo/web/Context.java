package com.mirevo.web;

/** The action environment and NLS path of the action running in the current thread. */
public class Context {
	/** the resolution assumed when the client names none */
	public static final int DEFAULT_RESOLUTION = 96;

	/**
	 * These values are per thread. A pooled thread keeps the last values until destroy, so destroy
	 * should run after each action.
	 */
	private static final ThreadLocal actionEnv = new ThreadLocal();
	private static final ThreadLocal nlsEnvPath = new ThreadLocal();

	public static ActionEnv getActionEnv() {
		return (ActionEnv) actionEnv.get();
	}

	public static void setActionEnv(ActionEnv env) {
		actionEnv.set(env);
	}

	public static String getNlsEnvPath() {
		return (String) nlsEnvPath.get();
	}

	public static void setNlsEnvPath(String path) {
		nlsEnvPath.set(path);
	}

	/** the dots per inch of the current client */
	public static int getClientResolution() {
		ActionEnv env = getActionEnv();
		// No environment or no client info falls back to 96 dpi.
		ClientInfo ci = env == null ? null : env.getClientInfo();
		return ci == null ? DEFAULT_RESOLUTION : ci.getResolution();
	}

	/** forgets the current thread's values */
	public static void destroy() {
		actionEnv.remove();
		nlsEnvPath.remove();
	}
}
