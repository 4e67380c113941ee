package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

/**
 * What a property's value is taken from when another object sets it: the value (an object, a
 * business-layer name or a formula), the text shown for it, and its type (0 another object, 1 a
 * business-layer name, 2 an anonymous formula).
 */
public class ChangeByOtherInfo implements JSONObject.JSONObjectable, Serializable {

    private static final long serialVersionUID = 1L;
    public String value;
    public String displayValue;
    public int type;

    public ChangeByOtherInfo() {
    }

    public ChangeByOtherInfo(String value, String displayValue, int type) {
        this.value = value;
        this.displayValue = displayValue;
        this.type = type;
    }

    public ChangeByOtherInfo(JSONObject json) {
        // Reads the keys toJSONObject writes; a missing "value" or "dvalue" stays null instead of
        // becoming text.
        this(json.optString("value", null), json.optString("dvalue", null), json.optInt("type"));
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("value", value);
        // The display text goes under the short key "dvalue", which the JSON constructor reads
        // back.
        obj.put("dvalue", displayValue);
        obj.put("type", type);
        return obj;
    }
}
