package com.mirevo.web.beans;

import java.io.Serializable;
import java.util.LinkedHashMap;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A map of keys to values that is kept as a JSON object; nested objects stay JSON objects.
 */
public class KVMapDef extends LinkedHashMap implements JSONObject.JSONObjectable, Serializable {

	public KVMapDef() {
	}

	/** the map that the JSON text holds, or null for none */
	public static KVMapDef parse(String json) throws JSONException {
		// A null text gives null, not an empty map; malformed text throws JSONException.
		return json == null ? null : parse(new JSONObject(json));
	}

	public static KVMapDef parse(JSONObject json) {
		if (json == null)
			return null;
		KVMapDef m = new KVMapDef();
		// Copies the top-level entries, in the order the JSONObject yields them.
		m.putAll(json);
		return m;
	}

	public Object toJSONObject() throws JSONException {
		return new JSONObject(this);
	}

	public String toString() {
		return new JSONObject(this).toString();
	}
}
