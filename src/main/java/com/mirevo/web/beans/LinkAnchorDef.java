/*
 * Holds two parallel lists of instance names and values, where entry i of one pairs with entry i
 * of the other. It converts them to and from a JSON object with the arrays "insts" and "values".
 * Both lists are created on the first add, and the pairing holds only when callers add an inst and
 * a value together, as parse does.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class LinkAnchorDef implements ResultObject {

	private List insts = null;

	private List values = null;

	private static final long serialVersionUID = 6764463621705002339L;

	public String toString(){
		try{
			JSONObject jo = this.toJSONObject();
			return jo.toString();
		}catch(JSONException e){
			return super.toString();
		}
	}
	public List getInsts() {
		return insts;
	}

	public void addInst(String inst) {
		if (this.insts == null){
			this.insts = new ArrayList();
		}
		this.insts.add(inst);
	}

	public List getValues() {
		return values;
	}

	public void addValue(String value) {
		if (this.values == null){
			this.values = new ArrayList();
		}
		this.values.add(value);
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		JSONArray ja1 = new JSONArray();
		JSONArray ja2 = new JSONArray();
		// The length of insts drives the loop, so values must have at least as many entries.
		// Otherwise get(i) throws IndexOutOfBoundsException, or NullPointerException when values
		// was never created.
		int size = this.insts == null ? 0 : this.insts.size();
		for (int i = 0; i < size; i++){
			ja1.put(this.insts.get(i));
			ja2.put(this.values.get(i));
		}
		// With no entries, both keys are still written as empty arrays.
		jo.put("insts", ja1);
		jo.put("values", ja2);
		return jo;
	}

	public static LinkAnchorDef parse(String key) throws JSONException {
		JSONObject jo = new JSONObject(key);
		return LinkAnchorDef.parse(jo);
	}

	public static LinkAnchorDef parse(JSONObject keyObject) throws JSONException {
		LinkAnchorDef lad = new LinkAnchorDef();

		JSONArray ja1 = keyObject.optJSONArray("insts");
		JSONArray ja2 = keyObject.optJSONArray("values");

		// The count comes from "insts" alone. When "insts" is absent, both lists stay null and
		// their getters return null. When "insts" is non-empty but "values" is absent, ja2 is null
		// and the loop throws NullPointerException.
		int size = ja1 == null ? 0 : ja1.length();
		for (int i = 0; i < size; i++){
			lad.addInst(ja1.optString(i));
			lad.addValue(ja2.optString(i));
		}

		return lad;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}
}
