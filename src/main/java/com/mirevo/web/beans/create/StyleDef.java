/*
 * A named style reference with three flags: inherit, replace the current style, and whether the
 * name is a URL. The constructor rejects a null name. toJSONObject always writes all four keys,
 * and parse reads them back, falling back to the name "Default" for a null object or a missing
 * name key.
 */
package com.mirevo.web.beans.create;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class StyleDef implements JSONObject.JSONObjectable {
	private String name;
	private boolean inherit;
	private boolean replaceCurStyle;
	private boolean url;

	private static final long serialVersionUID = 8950548951697234949L;

	public StyleDef(String name) {
		// The null check covers construction only; setStyleName stores whatever it is given.
		if (name == null) {
			throw new IllegalArgumentException("The style name can not be null.");
		}

		this.name = name;
	}

	public String getObjectClass() {
		// Always reports StyleDef's own name, even for a subclass, unlike the other defs, which
		// use getClass.
		return StyleDef.class.getName();
	}

	public String getStyleName() {
		return name;
	}

	public void setStyleName(String name) {
		this.name = name;
	}

	public boolean isInherit() {
		return inherit;
	}

	public void setInherit(boolean inherit) {
		this.inherit = inherit;
	}

	public boolean isReplaceCurStyle() {
		return replaceCurStyle;
	}

	public void setReplaceCurStyle(boolean replace) {
		this.replaceCurStyle = replace;
	}

	public boolean isURL() {
		return url;
	}

	public void setURL(boolean url) {
		this.url = url;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException ex) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();

		obj.put("name", name);
		obj.put("inherit", Boolean.valueOf(inherit));
		obj.put("replace", Boolean.valueOf(replaceCurStyle));
		obj.put("isURL", Boolean.valueOf(url));

		return obj;
	}

	public static StyleDef parse(String objStr) throws JSONException {
		return parse(new JSONObject(objStr));
	}

	public static StyleDef parse(JSONObject obj) throws JSONException {
		StyleDef styleDef = null;

		if (obj != null) {
			// "Default" is passed to the constructor when the name key is absent, which keeps the
			// constructor's null check from throwing.
			styleDef = new StyleDef(obj.optString("name", "Default"));
			styleDef.setInherit(obj.optBoolean("inherit", false));
			styleDef.setReplaceCurStyle(obj.optBoolean("replace", false));
			styleDef.setURL(obj.optBoolean("isURL", false));
		} else {
			// Unlike the other parse methods here, a null input still returns a usable default
			// style instead of null.
			styleDef = new StyleDef("Default");
		}

		return styleDef;
	}
}
