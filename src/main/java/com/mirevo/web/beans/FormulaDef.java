/*
 * Holds a formula definition on top of the shared Atom fields: an expression string, a group-by
 * flag and an integer use type. It converts that state to and from the project's JSONObject.
 * toJSONObject starts from Atom's JSON and adds the "exp", "useType" and "groupBy" keys.
 * parse(JSONObject) reverses this, handing the shared fields to Atom.parse first, and
 * parse(String) only builds the JSONObject and delegates to it.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class FormulaDef extends Atom implements ResultObject {

	/**
	 * These key names are shared by toJSONObject and parse, so changing one changes the JSON
	 * format in both directions.
	 */
	public static final transient String EXP = "exp"; // formula expression definition 
	public static final transient String USE_TYPE = "useType";

	private String expression = "";

	private boolean groupBy = false;
	
	/**
	 * These are use-type codes, but the useType field defaults to 1 and nothing in this class
	 * checks a value against these constants.
	 */
	public static final int FORMULA_TYPE_CONSTANT_LEVEL = 100;
	public static final int FORMULA_TYPE_PAGE_LEVEL = 101;
	public static final int FORMULA_TYPE_GLOBAL_LEVEL = 102;
	public static final int FORMULA_TYPE_GROUP_LEVEL = 103;
	public static final int FORMULA_TYPE_RECORD_LEVEL_PASS1 = 104;
	public static final int FORMULA_TYPE_RECORD_LEVEL_PASS2 = 105;
	public static final int FORMUAL_TYPE_RUNNING_TOTAL_LEVEL = 106;
	private int useType = 1;
	
	private static final long serialVersionUID = -8020922811859617801L;

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
	
	public String getObjectClass() {
		return this.getClass().getName();
	}
	
	public String toString(){
		try {
			return this.toJSONObject().toString();
		} catch (Exception e) {
			// If JSON conversion throws, toString falls back to the class name and identity hash,
			// so it never propagates an exception.
			return this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = super.toJSONObject();
		// The expression is skipped only when it was set to null through setExpression; parse
		// turns an absent key into an empty string.
		if (this.expression != null) {
			json.put(EXP, this.expression);
		}

		json.put(USE_TYPE, Integer.valueOf(this.useType));
		
		json.put("groupBy", Boolean.valueOf(this.groupBy));
		return json;
	}
	
	/**
	 * A null input returns null. Absent keys fall back to "", false and 1, which match the field
	 * defaults.
	 */
	public static FormulaDef parse(JSONObject json){
		FormulaDef def = null;
		if (json != null) {
			def = new FormulaDef();
			Atom.parse(json, def);
			def.expression = json.optString(EXP, "");
			def.groupBy = json.optBoolean("groupBy", false);
			def.useType = json.optInt(USE_TYPE, 1);
		}
		return def;
	}

	public boolean isGroupBy() {
		return groupBy;
	}

	public void setGroupBy(boolean groupBy) {
		this.groupBy = groupBy;
	}

	public int getUseType(){
		return useType;
	}
	
	public void setUseType(int useType){
		this.useType = useType;
	}

	public static FormulaDef parse(String rqs) throws JSONException {
		JSONObject json = new JSONObject(rqs);
		return parse(json);
	}
}
