package com.mirevo.web.util;

import java.util.HashMap;
import java.util.Map;

/** A map that may hold null values (a key set to null is still there); values read as text too. */
public class JMap extends HashMap {

	public JMap() {
	}

	public JMap(Map m) {
		super(m);
	}

	public String getProperty(String key) {
		Object v = get(key);
		// A missing key and a key set to null both read as null.
		return v == null ? null : v.toString();
	}
}
