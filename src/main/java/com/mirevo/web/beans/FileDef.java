/*
 * Describes a file by a target code, a file value, an optional path and an optional name, and
 * converts these to and from JSON. A target of -1 means unset: the name-based constructor sets it,
 * parse uses it when the target key is missing, and toJSONObject then leaves target out.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class FileDef implements ResultObject {
	private int target;
	private String name;
	private String file;
	private String path;

	private static final long serialVersionUID = -7497813306260407629L;

	public FileDef(int target, String file) {
		this.target = target;
		this.file = file;
	}

	public FileDef(int target, String file, String path) {
		this.target = target;
		this.file = file;
		this.path = path;
	}
	
	public FileDef(String name, String file, String path) {
		this(-1, file);
		this.name = name;
		this.path = path;
	}		
	
	public FileDef() { }
	
	public String getObjectClass() {
		return FileDef.class.getName();
	}	

	public String getFile() {
		return file;
	}

	public String getPath() {
		return path;
	}	

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		// The no-argument constructor leaves target at 0, not -1, so such an instance still writes
		// target 0.
		if (target != -1)
			obj.put("target", new Integer(target));
		obj.put("file", file);
		if (name != null)
			obj.put("name", name);
		if (path != null)
			obj.put("path", path);
		return obj;
	}

	public static FileDef parse(String jsonStr) throws JSONException {
		return parse(new JSONObject(jsonStr));

	}

	/**
	 * Returns null for null input. File, path and name stay null when their keys are missing.
	 */
	public static FileDef parse(JSONObject jsonObj) {
		FileDef result = null;
		if (jsonObj != null) {
			result = new FileDef();
			result.target = jsonObj.optInt("target", -1);
			result.file = jsonObj.optString("file", null);
			result.path = jsonObj.optString("path", null);
			result.name = jsonObj.optString("name", null);
		}
		return result;
	}
}
