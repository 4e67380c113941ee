package com.mirevo.web;

import java.util.Map;

import com.mirevo.web.util.JMap;

/** The module, action and parameters of a request: the request's own and those of its session. */
public interface ActionParameter {
	String getModuleName();

	String getActionName();

	/** a request parameter, else a session parameter */
	Object getParameter(String key);

	/**
	 * Sets a request parameter, which hides a session one under the same key.
	 */
	void setParameter(String key, Object value);

	Object removeParamter(String key);

	Object getRequestParameter(String key);

	/**
	 * Only the request's own parameters, without those of the session.
	 */
	Map getRequestParameters();

	/** the session parameters with the request parameters over them */
	JMap getAllParameters();

	/** a copy for another action of the same module */
	ActionParameter cloneIt(String actionName);
}
