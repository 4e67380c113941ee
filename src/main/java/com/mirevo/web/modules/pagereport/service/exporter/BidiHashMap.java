package com.mirevo.web.modules.pagereport.service.exporter;

import java.util.HashMap;
import java.util.Map;

/** Ids and objects both ways: get(id) gives the object, get(object) its id. */
public class BidiHashMap {
	private final Map koMap = new HashMap(); // id -> object
	private final Map okMap = new HashMap(); // object -> id

	public void put(Object key, Object obj) {
		Object old = koMap.put(key, obj);
		// When an id is re-pointed, the old object's reverse entry is dropped, so it no longer
		// maps back to that id.
		if (old != null)
			okMap.remove(old);
		okMap.put(obj, key);
	}

	/** the object of an id, else the id of an object */
	public Object get(Object keyOrObj) {
		Object v = koMap.get(keyOrObj);
		// Ids are looked up first, so a value that is both an id and an object resolves as an id.
		return v != null ? v : okMap.get(keyOrObj);
	}

	public Map getKOMap() {
		return koMap;
	}

	public Map getOKMap() {
		return okMap;
	}

	public void clear() {
		koMap.clear();
		okMap.clear();
	}
}
