/*
 * Describes a detail target, layered on TargetDef. It holds the instance name of the field it
 * refers to, a function name, a baseOn instance name, a column name and a collection of field
 * definitions. toJSONObject and parse map these to the keys field, func, baseOn, blColumnName and
 * fields, after the TargetDef keys. The one-argument parse reads field into the constructor, then
 * delegates to the two-argument parse for the rest.
 */
package com.mirevo.web.beans.create;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class DetailDef extends TargetDef implements ResultObject {

    private static final long serialVersionUID = -8783504110085501945L;
    private String fieldInstName;
    /**
     * Created empty by the constructor, so addFieldDef can append without a null check.
     */
    private Collection fieldDefs;
    private String func;
    private String baseOn;
    private String blColumnName;

    public DetailDef() {
        // Leaves the field instance name null until setFieldInstName is called.
        this(null);
    }

    public DetailDef(String fieldInstName) {
        super();
        this.fieldInstName = fieldInstName;
        this.fieldDefs = new ArrayList();
    }

    public final String getFieldInstName() {
        return fieldInstName;
    }

    public void setFieldInstName(String fieldInstName) {
        this.fieldInstName = fieldInstName;
    }

    public final Collection getFieldDefs() {
        return fieldDefs;
    }

    public final void addFieldDef(FieldDef fieldDef) {
        this.fieldDefs.add(fieldDef);
    }

    public final String getFunc() {
        return func;
    }

    public final void setFunc(String func) {
        this.func = func;
    }

    public final String getBaseOn() {
        return baseOn;
    }

    public final void setBaseOn(String inst) {
        this.baseOn = inst;
    }

    public String getBlColumnName() {
        return blColumnName;
    }

    public void setBlColumnName(String blColumnName) {
        this.blColumnName = blColumnName;
    }

	public String getObjectClass() {
		return this.getClass().getName();
	}


	/**
	 * Each optional string is written only when non-null, and fields only when
	 * JSONArray.listToJSONArray returns a non-null array.
	 */
	public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = super.toJSONObject();

        if (fieldInstName != null) {
            obj.put("field", fieldInstName);
        }
        if (func != null) {
            obj.put("func", func);
        }
        if (baseOn != null) {
            obj.put("baseOn", baseOn);
        }
        if (blColumnName != null) {
            obj.put("blColumnName", blColumnName);
        }

        JSONArray array = JSONArray.listToJSONArray(fieldDefs);
        if (array != null) {
            obj.put("fields", array);
        }

        return obj;
    }

    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
            return this.getClass().getName() + '@'
                    + Integer.toHexString(hashCode());
        }
    }

    public static DetailDef parse(String data)
            throws JSONException {
        return parse(new JSONObject(data));
    }

    /**
     * Reads field first so that it reaches the constructor, since the two-argument parse does not
     * read that key.
     */
    public static DetailDef parse(JSONObject json) {
        DetailDef def = new DetailDef(
                json.optString("field", null));
        parse(json, def);
        return def;
    }

    /**
     * Does nothing for null input. It does not read field, so callers who use this overload
     * directly must set the instance name themselves. Parsed field definitions are appended after
     * any already present.
     */
    public static void parse(JSONObject json, DetailDef def) {
        if (json != null) {
            TargetDef.parse(json, def);
            def.setFunc(json.optString("func", null));
            def.setBaseOn(json.optString("baseOn", null));
            def.setBlColumnName(json.optString("blColumnName", null));

            JSONArray array = json.optJSONArray("fields");
            if (array != null) {
                for (int i = 0, len = array.length(); i < len; ++i) {
                    JSONObject obj = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (obj != null) {
                        FieldDef fieldDef = FieldDef.parse(obj);
                        def.addFieldDef(fieldDef);
                    }
                }
            }
        }
    }
}
