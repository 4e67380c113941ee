/*
 * Describes a measure: the Atom fields plus the name of the column it is based on and the
 * aggregate function applied to it, with JSON conversion in both directions. toJSONObject adds
 * "base" and "func" to Atom's JSON only when they are set. parse reads them back with null for
 * absent keys, so unset fields stay unset after a round trip.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class MeasureDef extends Atom implements ResultObject {

	

	public static final transient String BASE = "base"; // based column name
	public static final transient String FUNC = "func"; // aggregate function
    
	private String basedName;
	
	private String aggFunction;

	private static final long serialVersionUID = -2165816266875631633L;


	public String getBasedName() {
		return basedName;
	}

	public void setBasedName(String basedName) {
		this.basedName = basedName;
	}

	public String getAggFunction() {
		return aggFunction;
	}

	public void setAggFunction(String func) {
		this.aggFunction = func;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}
	
	public String toString(){
		try {
			return this.toJSONObject().toString();
		} catch (Exception e) {
			// This fallback keeps toString from throwing when toJSONObject fails.
			return this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = super.toJSONObject();
		if (this.basedName != null) {
			json.put(BASE, this.basedName);
		}
		if (this.aggFunction != null) {
			json.put(FUNC, this.aggFunction);
		}
		return json;
	}
	
	/**
	 * A null input returns null. Atom.parse fills the shared fields before the two
	 * measure-specific keys are read.
	 */
	public static MeasureDef parse(JSONObject json) {
		MeasureDef def = null;
		if (json != null) {
			def = new MeasureDef();
			Atom.parse(json, def);
			def.basedName = json.optString(BASE, null);
			def.aggFunction = json.optString(FUNC, null);
		}
		return def;
	}
	
	/**
	 * The JSONObject constructor throws JSONException for malformed text before any field is
	 * parsed.
	 */
	public static MeasureDef parse(String rqs) throws JSONException {
		JSONObject json = new JSONObject(rqs);
		return parse(json);
	}
}
