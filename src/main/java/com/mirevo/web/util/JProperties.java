package com.mirevo.web.util;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/** Properties whose values may be any object (request values, JSON objects); texts read back as strings. */
public class JProperties extends Hashtable {

	public JProperties() {
	}

	public JProperties(Map m) {
		super(m);
	}

	public String getProperty(String key) {
		return getProperty(key, null);
	}

	public String getProperty(String key, String def) {
		Object v = get(key);
		// A value of any type is read through its toString; a missing key gives def.
		return v == null ? def : v.toString();
	}

	public Object setProperty(String key, String value) {
		return put(key, value);
	}

	/** the entries whose values are texts, as plain java properties */
	public Properties getJavaProperties() {
		Properties p = new Properties();
		for (Iterator it = entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// Entries whose key or value is not a String are left out, so getProperty on the
			// result finds every copied entry.
			if (e.getKey() instanceof String && e.getValue() instanceof String)
				p.put(e.getKey(), e.getValue());
		}
		return p;
	}
}
