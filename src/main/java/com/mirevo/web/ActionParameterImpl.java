package com.mirevo.web;

import java.io.Serializable;
import java.util.Map;

import com.mirevo.web.util.JMap;

/**
 * Holds request parameters over session parameters. The module name is null when only the action
 * name is given.
 */
public class ActionParameterImpl implements ActionParameter, Serializable {
	private String moduleName;
	private String actionName;
	private final JMap params = new JMap();
	private final JMap sessionParams = new JMap();

	public ActionParameterImpl(String actionName) {
		this(null, actionName);
	}

	public ActionParameterImpl(String moduleName, String actionName) {
		this.moduleName = moduleName;
		this.actionName = actionName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public Object getParameter(String key) {
		// Uses containsKey so that a request key set to null still hides the session value and
		// answers null.
		return params.containsKey(key) ? params.get(key) : sessionParams.get(key);
	}

	public void setParameter(String key, Object value) {
		params.put(key, value);
	}

	public Object removeParamter(String key) {
		// Removes only the request value; a session value under the key then shows through
		// getParameter again.
		return params.remove(key);
	}

	public void setSessionParameter(String key, Object value) {
		sessionParams.put(key, value);
	}

	public Object getRequestParameter(String key) {
		return params.get(key);
	}

	public Map getRequestParameters() {
		// Answers the request map itself, so changes through it change the parameters.
		return params;
	}

	public JMap getAllParameters() {
		// Session values go in first and request values over them, so for a key in both the
		// request's value wins.
		JMap all = new JMap(sessionParams);
		all.putAll(params);
		return all;
	}

	public ActionParameter cloneIt(String actionName) {
		// The clone keeps the module and both sets of parameters but takes the new action name.
		ActionParameterImpl c = new ActionParameterImpl(moduleName, actionName);
		c.params.putAll(params);
		c.sessionParams.putAll(sessionParams);
		return c;
	}

	public String toString() {
		return moduleName + "/" + actionName + params;
	}
}
