package com.mirevo.web.util.json;

import java.util.ArrayList;
import java.util.Collection;

/** A JSON array: a list of values that writes itself as JSON text. */
public class JSONArray extends ArrayList {

	public JSONArray() {
	}

	public JSONArray(Collection c) {
		super(c);
	}

	public JSONArray(Object[] array) {
		// A null array gives an empty list rather than an exception.
		for (int i = 0; array != null && i < array.length; i++)
			add(array[i]);
	}

	/** the array that the JSON text holds */
	public JSONArray(String text) {
		// Text that parses to anything but an array, such as an object, throws JSONException.
		Object o = JSON.parse(text);
		if (!(o instanceof JSONArray))
			throw new JSONException("Not a JSON array: " + text);
		addAll((JSONArray) o);
	}

	public static JSONArray listToJSONArray(Collection list) {
		return list == null ? new JSONArray() : new JSONArray(list);
	}

	public static JSONArray arrayToJSONArray(Object[] array) {
		JSONArray a = new JSONArray();
		for (int i = 0; array != null && i < array.length; i++)
			a.add(array[i]);
		return a;
	}

	public int length() {
		return size();
	}

	public JSONArray put(Object value) {
		add(value);
		return this;
	}

	public JSONArray put(int value) {
		return put(Integer.valueOf(value));
	}

	public JSONArray put(boolean value) {
		return put(Boolean.valueOf(value));
	}

	public JSONArray put(int index, Object value) {
		// Pads with nulls up to the index. For example, put(5, x) on an empty array leaves six
		// elements, and the first five are null.
		while (size() <= index)
			add(null);
		set(index, value);
		return this;
	}

	public Object opt(int i) {
		// An index out of range, negative included, gives null instead of an exception.
		return i >= 0 && i < size() ? get(i) : null;
	}

	public String getString(int i) {
		// A null element throws NullPointerException here, and a bad index throws
		// IndexOutOfBoundsException.
		return get(i).toString();
	}

	public int getInt(int i) {
		return JSON.toInt(get(i), 0);
	}

	public double getDouble(int i) {
		return JSON.toDouble(get(i), 0);
	}

	public JSONObject getJSONObject(int i) {
		Object o = get(i);
		if (!(o instanceof JSONObject))
			throw new JSONException(i + " is not a JSON object");
		return (JSONObject) o;
	}

	public JSONObject optJSONObject(int i) {
		Object o = opt(i);
		return o instanceof JSONObject ? (JSONObject) o : null;
	}

	public String optString(int i) {
		return optString(i, "");
	}

	public String optString(int i, String def) {
		Object o = opt(i);
		return o == null ? def : o.toString();
	}

	public int optInt(int i) {
		return optInt(i, 0);
	}

	public int optInt(int i, int def) {
		return JSON.toInt(opt(i), def);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < size(); i++) {
			// The comma goes only between elements, so an empty array is written as [].
			if (i > 0)
				sb.append(',');
			sb.append(JSON.toText(get(i)));
		}
		return sb.append(']').toString();
	}
}
