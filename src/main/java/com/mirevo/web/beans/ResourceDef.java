package com.mirevo.web.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mirevo.web.util.ID;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A resource the web modules work on: its path in the repository (or, when real, on the host), its
 * version and type (0 for a resource that is still being made). A path "a.cls!/x/y" names a
 * resource embedded in another: getPath() is then "a.cls" and getEmbeddedPath() "x/y".
 */
public class ResourceDef implements JSONObject.JSONObjectable, Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Separates the outer resource's path from the path inside it; only the first occurrence
	 * counts, so "a.cls!/x!/y" gives "a.cls" and "x!/y".
	 */
	public static final String EMBEDDED = "!/";

	private String path;
	private int version;
	private boolean isRealPath;
	private String realPath;
	private int type;
	private long lastModify;
	private String displayName;
	private String description;
	private String instanceName;
	private int permission;
	/**
	 * transient and never written by toJSONObject, so it is null after either round trip.
	 */
	private transient Object attachedObject;
	private Map dependents = new HashMap();
	private List reportSheets = new ArrayList();
	/**
	 * uds and params are neither written by toJSONObject nor read by parse.
	 */
	private List uds = new ArrayList();
	private List params = new ArrayList();

	public ResourceDef() {
	}

	/** types: the resource's type, when it has one */
	public ResourceDef(String path, int version, boolean isRealPath, int... types) {
		this.path = path;
		this.version = version;
		this.isRealPath = isRealPath;
		// A real path is also kept as realPath; parse lets a "real" key override it.
		if (isRealPath)
			this.realPath = path;
		// Only types[0] counts; with none, type stays 0.
		if (types != null && types.length > 0)
			this.type = types[0];
	}

	/** the id of a resource's version: the same path, version and time give the same id */
	public static ID makeID(String path, long version, long lastModified) {
		// Example: path "a.cls", version 2, time 100 give getUniqueID("a.cls", "2", "100").
		return Tools.getUniqueID(path, Long.toString(version), Long.toString(lastModified));
	}

	public ID getResourceID() {
		// Uses the full path, so each embedded resource of one file gets its own id.
		return makeID(getFullPath(), version, lastModify);
	}

	public String getFullPath() {
		return path;
	}

	public String getPath() {
		// A null path gives null; "a.cls!/x/y" gives "a.cls".
		int i = path == null ? -1 : path.indexOf(EMBEDDED);
		return i < 0 ? path : path.substring(0, i);
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isEmbeddedResource() {
		return path != null && path.indexOf(EMBEDDED) >= 0;
	}

	public String getEmbeddedPath() {
		int i = path == null ? -1 : path.indexOf(EMBEDDED);
		// Null when the path is null or has no "!/".
		return i < 0 ? null : path.substring(i + EMBEDDED.length());
	}

	public int getVersion() { return version; }
	public void setVersion(int version) { this.version = version; }
	public boolean isRealPath() { return isRealPath; }
	public void setIsRealPath(boolean isRealPath) { this.isRealPath = isRealPath; }
	public String getRealPath() { return realPath; }
	public void setRealPath(String realPath) { this.realPath = realPath; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public long getLastModify() { return lastModify; }
	public void setLastModify(long lastModify) { this.lastModify = lastModify; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { this.displayName = displayName; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getInstanceName() { return instanceName; }
	public void setInstanceName(String instanceName) { this.instanceName = instanceName; }
	public int getPermission() { return permission; }
	public void setPermission(int permission) { this.permission = permission; }
	/** an object made from the resource, handed along with it (not saved) */
	public Object getAttachedObject() { return attachedObject; }
	public void setAttachedObject(Object attachedObject) { this.attachedObject = attachedObject; }
	public List getUds() { return uds; }
	public List getParams() { return params; }
	public List getReportSheets() { return reportSheets; }

	public void addSheet(String sheet) {
		// Keeps sheet names unique; adding one twice changes nothing.
		if (!reportSheets.contains(sheet))
			reportSheets.add(sheet);
	}

	public boolean rmvSheet(String sheet) {
		// False when the sheet was not there.
		return reportSheets.remove(sheet);
	}

	/** another resource this one depends on, by its role ("catalog") */
	public void addDependent(String role, Object value) {
		// One value per role; a second put replaces the first.
		dependents.put(role, value);
	}

	public Object getDependent(String role) {
		return dependents.get(role);
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("path", path);
		json.put("version", version);
		json.put("isreal", isRealPath);
		// Keys with null values are left out; parse reads them back as null.
		if (realPath != null)
			json.put("real", realPath);
		json.put("type", type);
		json.put("modified", lastModify);
		if (displayName != null)
			json.put("dname", displayName);
		if (description != null)
			json.put("desc", description);
		if (instanceName != null)
			json.put("iname", instanceName);
		json.put("permission", permission);
		// Empty lists and maps are left out; parse then leaves them empty.
		if (!reportSheets.isEmpty())
			json.put("sheets", JSONArray.listToJSONArray(reportSheets));
		if (!dependents.isEmpty())
			json.put("dependents", new JSONObject(dependents));
		return json;
	}

	public static ResourceDef parse(String text) throws JSONException {
		return text == null ? null : parse(new JSONObject(text));
	}

	public static ResourceDef parse(JSONObject json) {
		if (json == null)
			return null;
		// A missing "version" reads as -1, but a missing "type" as 0 and "isreal" as false.
		ResourceDef rd = new ResourceDef(json.optString("path", null), json.optInt("version", -1),
				json.optBoolean("isreal", false), json.optInt("type", 0));
		// Keeps the realPath the constructor set (the path, when real) unless "real" is present.
		rd.realPath = json.optString("real", rd.realPath);
		// Read through optDouble and cast, which takes the number however it was parsed; any
		// fraction is cut off.
		rd.lastModify = (long) json.optDouble("modified", 0);
		rd.displayName = json.optString("dname", null);
		rd.description = json.optString("desc", null);
		rd.instanceName = json.optString("iname", null);
		rd.permission = json.optInt("permission", 0);
		JSONArray sheets = json.optJSONArray("sheets");
		// A missing "sheets" leaves the list empty.
		for (int i = 0; sheets != null && i < sheets.length(); i++)
			rd.reportSheets.add(sheets.optString(i));
		JSONObject deps = json.optJSONObject("dependents");
		if (deps != null)
			rd.dependents.putAll(deps);
		return rd;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			// Falls back to the raw path, or "null" when there is none.
			return String.valueOf(path);
		}
	}
}
