package com.mirevo.web.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

/** Ids, the module's configuration files (classpath folder com/mirevo/web/resources), sorting. */
public class Tools {

	/** the classpath folder of the web modules' configuration files and templates */
	public static final String RESOURCE_DIR = "/com/mirevo/web/resources/";

	/** a new id, unique for each call */
	public static ID getUniqueID() {
		return new ID(UUID.randomUUID().toString().replace("-", ""));
	}

	/** the id of the given parts: the same parts give the same id */
	public static ID getUniqueID(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++)
			sb.append(parts[i]).append('\u0000');
		return new ID(UUID.nameUUIDFromBytes(sb.toString().getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
	}

	public static ID parseID(String id) {
		return new ID(id);
	}

	public static URL getResource(String name) {
		return Tools.class.getResource(RESOURCE_DIR + name);
	}

	public static InputStream getResourceAsStream(String name) {
		return Tools.class.getResourceAsStream(RESOURCE_DIR + name);
	}

	/** the named configuration file; empty when it is not there */
	public static JProperties getProperties(String name) {
		JProperties jp = new JProperties();
		InputStream in = getResourceAsStream(name);
		if (in == null) {
			com.mirevo.web.service.Logger.logW("no " + name);
			return jp;
		}
		try {
			Properties p = new Properties();
			p.load(in);
			jp.putAll(p);
		} catch (IOException e) {
			com.mirevo.web.service.Logger.logE(e);
		} finally {
			try { in.close(); } catch (IOException e) { }
		}
		return jp;
	}

	/** sorts the list: mode 0 ascending, otherwise descending; returns the list */
	public static List sort(List list, int mode, Comparator c) {
		Collections.sort(list, mode == 0 ? c : Collections.reverseOrder(c));
		return list;
	}

	public static Set stringArrayToSet(String[] arr) {
		Set set = new HashSet();
		if (arr != null)
			Collections.addAll(set, arr);
		return set;
	}

	/** the method 'depth' frames above the caller of getCaller */
	public static StackTraceElement getCaller(int depth) {
		StackTraceElement[] st = new Throwable().getStackTrace();
		return st[Math.min(depth + 1, st.length - 1)];
	}

	/** a copy of base with the entries of over put on it; maps under the same key are merged */
	public static Map mergeMaps(Map base, Map over) {
		Map ret = new LinkedHashMap(base);
		for (Iterator it = over.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object old = ret.get(e.getKey());
			if (old instanceof Map && e.getValue() instanceof Map)
				ret.put(e.getKey(), mergeMaps((Map) old, (Map) e.getValue()));
			else
				ret.put(e.getKey(), e.getValue());
		}
		return ret;
	}
}
