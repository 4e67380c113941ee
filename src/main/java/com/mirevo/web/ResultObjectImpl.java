package com.mirevo.web;

import java.util.Map;

import com.mirevo.web.util.json.JSONObject;

/** A result made of named values, sent to the client as a JSON object. */
public class ResultObjectImpl extends JSONObject implements ResultObject {

	public ResultObjectImpl() {
	}

	public ResultObjectImpl(String name, Object value) {
		put(name, value);
	}

	/** the values of a map (a JSON object, another result), or else the value under "result" */
	public ResultObjectImpl(Object value) {
		// A map is merged in key by key rather than nested; anything else, null too, is put under
		// "result".
		if (value instanceof Map)
			putAll((Map) value);
		else
			put("result", value);
	}

	/**
	 * The result is its own JSON form.
	 */
	public Object toJSONObject() {
		return this;
	}
}
