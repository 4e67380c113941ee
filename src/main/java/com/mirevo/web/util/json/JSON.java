package com.mirevo.web.util.json;

import org.json.JSONTokener;

/**
 * Reads JSON text into JSONObject, JSONArray, String, Number, Boolean or null (parsing is handed
 * on to org.json), and writes those back as text.
 */
public class JSON {

	/** the value that text holds */
	public static Object parse(String text) {
		try {
			// Only the first value is read; text after it is not checked.
			return wrap(new JSONTokener(text).nextValue());
		} catch (org.json.JSONException e) {
			// org.json's exception is rethrown as this package's JSONException.
			throw new JSONException(e);
		}
	}

	/** org.json's values as this package's */
	static Object wrap(Object o) {
		// JSONObject.NULL becomes Java null, at any depth.
		if (o == null || o == org.json.JSONObject.NULL)
			return null;
		if (o instanceof org.json.JSONObject) {
			org.json.JSONObject j = (org.json.JSONObject) o;
			JSONObject r = new JSONObject();
			for (String k : j.keySet())
				r.put(k, wrap(j.opt(k)));
			return r;
		}
		if (o instanceof org.json.JSONArray) {
			org.json.JSONArray j = (org.json.JSONArray) o;
			JSONArray r = new JSONArray();
			for (int i = 0; i < j.length(); i++)
				r.add(wrap(j.opt(i)));
			return r;
		}
		return o;
	}

	static String toText(Object o) {
		if (o == null)
			return "null";
		// A Character is written as a one-character string.
		if (o instanceof String || o instanceof Character)
			return org.json.JSONObject.quote(o.toString());
		if (o instanceof Number || o instanceof Boolean || o instanceof JSONObject || o instanceof JSONArray)
			return o.toString();
		if (o instanceof JSONObject.JSONObjectable)
			return toText(((JSONObject.JSONObjectable) o).toJSONObject());
		if (o instanceof java.util.Map)
			return new JSONObject((java.util.Map) o).toString();
		if (o instanceof java.util.Collection)
			return JSONArray.listToJSONArray(new java.util.ArrayList((java.util.Collection) o)).toString();
		if (o instanceof Object[])
			return JSONArray.arrayToJSONArray((Object[]) o).toString();
		// Any other object is written as its toString, quoted.
		return org.json.JSONObject.quote(o.toString());
	}


	static int toInt(Object o, int def) {
		if (o instanceof Number)
			return ((Number) o).intValue();
		try {
			// Text is read as a double, then cut toward zero: "3.9" gives 3, "1e3" gives 1000, and
			// "NaN" gives 0.
			return o == null ? def : (int) Double.parseDouble(o.toString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double toDouble(Object o, double def) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		try {
			return o == null ? def : Double.parseDouble(o.toString());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static boolean toBoolean(Object o, boolean def) {
		if (o instanceof Boolean)
			return ((Boolean) o).booleanValue();
		// "true" and "false" are matched in any case; any other text gives def.
		return o == null ? def : "true".equalsIgnoreCase(o.toString()) || (!"false".equalsIgnoreCase(o.toString()) && def);
	}
}
