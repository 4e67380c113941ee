package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.FilterControlDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.LCDef;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.util.json.JSONObject;

/**
 * A gadget of a dashboard, as its JSON object holds it: its id, its configuration, and either the
 * component resource it shows ("res": a resource gadget, with the state of the actions done on it)
 * or a component defined in the dashboard itself ("def": a filter control).
 */
public class Gadget {
	private final JSONObject json;
	private KVMapDef config;
	private KVMapDef actionState;

	public Gadget(JSONObject json) {
		this.json = json;
	}

	public String getId() {
		// A gadget with no "id" gives null.
		return json.optString("id", null);
	}

	/** its configuration, kept as changed */
	public KVMapDef getConfig() {
		if (config == null) {
			JSONObject c = json.optJSONObject("config");
			// A gadget without "config" gets a new empty map. The map is kept, so changes made to
			// it last for this Gadget object.
			config = c == null ? new KVMapDef() : KVMapDef.parse(c);
		}
		return config;
	}

	/**
	 * The "res" and "def" checks are independent, so the JSON alone decides whether a gadget is
	 * both kinds or neither.
	 */
	public boolean isResGadget() {
		return json.optJSONObject("res") != null;
	}

	public boolean isDefGadget() {
		return json.optJSONObject("def") != null;
	}

	/** the component resource of a resource gadget */
	public ResourceDef getLCRes() {
		// The resource is parsed again on each call, unlike the config and the state, so changes
		// to the returned ResourceDef are not kept.
		return ResourceDef.parse(json.optJSONObject("res"));
	}

	/** the component a definition gadget holds */
	public LCDef getLCDef() {
		return FilterControlDef.parse(json.optJSONObject("def"));
	}

	/** the state of the actions done on the gadget's component, kept as changed */
	public KVMapDef getActionState() {
		if (actionState == null) {
			JSONObject s = json.optJSONObject("state");
			actionState = s == null ? new KVMapDef() : KVMapDef.parse(s);
		}
		return actionState;
	}
}
