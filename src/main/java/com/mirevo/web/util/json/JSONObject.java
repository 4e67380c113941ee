package com.mirevo.web.util.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A JSON object: a map of names to values, in the order they were put, that writes itself as JSON text. */
public class JSONObject extends LinkedHashMap {

	/** an object that gives itself as a JSON value (a JSONObject or JSONArray) */
	public interface JSONObjectable {
		Object toJSONObject() throws JSONException;
	}

	public JSONObject() {
	}

	/**
	 * Copies the map's entries, keeping that map's iteration order.
	 */
	public JSONObject(Map m) {
		super(m);
	}

	/** the object that the JSON text holds */
	public JSONObject(String text) {
		Object o = JSON.parse(text);
		if (!(o instanceof JSONObject))
			throw new JSONException("Not a JSON object: " + text);
		putAll((JSONObject) o);
	}

	public JSONObject put(Object key, Object value) {
		// Returns this so that puts can be chained. A key put again takes the new value but keeps
		// its first place in the order.
		super.put(key, value);
		return this;
	}

	public JSONObject put(String key, int value) {
		return put(key, Integer.valueOf(value));
	}

	public JSONObject put(String key, long value) {
		return put(key, Long.valueOf(value));
	}

	public JSONObject put(String key, double value) {
		return put(key, Double.valueOf(value));
	}

	public JSONObject put(String key, boolean value) {
		return put(key, Boolean.valueOf(value));
	}

	public Iterator keys() {
		return keySet().iterator();
	}

	public Object opt(String key) {
		// Gives null both for a missing key and for a key held with a null value.
		return super.get(key);
	}

	public Object get(String key) {
		Object o = super.get(key);
		// A key held with a null value throws exactly as a missing key does.
		if (o == null)
			throw new JSONException("No value for " + key);
		return o;
	}

	public String getString(String key) {
		return get(key).toString();
	}

	public JSONObject getJSONObject(String key) {
		Object o = get(key);
		if (!(o instanceof JSONObject))
			throw new JSONException(key + " is not a JSON object");
		return (JSONObject) o;
	}

	public JSONArray getJSONArray(String key) {
		Object o = get(key);
		if (!(o instanceof JSONArray))
			throw new JSONException(key + " is not a JSON array");
		return (JSONArray) o;
	}

	public String optString(String key) {
		return optString(key, "");
	}

	public String optString(String key, String def) {
		Object o = opt(key);
		return o == null ? def : o.toString();
	}

	public boolean optBoolean(String key) {
		return optBoolean(key, false);
	}

	public boolean optBoolean(String key, boolean def) {
		return JSON.toBoolean(opt(key), def);
	}

	public int optInt(String key) {
		return optInt(key, 0);
	}

	public int optInt(String key, int def) {
		return JSON.toInt(opt(key), def);
	}

	public double optDouble(String key) {
		// The default is NaN, not 0, so a caller can tell a missing value from a stored 0.
		return optDouble(key, Double.NaN);
	}

	public double optDouble(String key, double def) {
		return JSON.toDouble(opt(key), def);
	}

	public JSONObject optJSONObject(String key) {
		Object o = opt(key);
		return o instanceof JSONObject ? (JSONObject) o : null;
	}

	public JSONArray optJSONArray(String key) {
		Object o = opt(key);
		return o instanceof JSONArray ? (JSONArray) o : null;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("{");
		for (Iterator it = entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// The buffer holds only "{" until the first entry is written, so a comma goes before
			// every later entry.
			if (sb.length() > 1)
				sb.append(',');
			// Keys of any type are written as their String.valueOf text, quoted. A null key is
			// written as "null".
			sb.append(org.json.JSONObject.quote(String.valueOf(e.getKey()))).append(':').append(JSON.toText(e.getValue()));
		}
		return sb.append('}').toString();
	}
}
