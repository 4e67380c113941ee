package com.mirevo.web.beans;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A map of keys to values that is kept as a JSON object: a nested object is read back as a
 * KVMapDef too.
 */
public class KVMapDef extends LinkedHashMap implements JSONObject.JSONObjectable, Serializable {

	public KVMapDef() {
	}

	/** the map that the JSON text holds, or null for none */
	public static KVMapDef parse(String json) throws JSONException {
		return json == null ? null : parse(new JSONObject(json));
	}

	public static KVMapDef parse(JSONObject json) {
		if (json == null)
			return null;
		KVMapDef m = new KVMapDef();
		for (Iterator it = json.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object v = e.getValue();
			m.put(e.getKey(), v instanceof JSONObject ? parse((JSONObject) v) : v);
		}
		return m;
	}

	public Object toJSONObject() throws JSONException {
		return new JSONObject(this);
	}

	public String toString() {
		return new JSONObject(this).toString();
	}
}
