package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * One piece of a URL link: type 0 is plain text, type 1 a reference whose rType says to what
 * (0 a column, 1 a parameter); the value is the text or the referred name.
 */
public class URLPatternDef implements ResultObject, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    private int type;
    private int rType;
    private String value;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getRType() { return rType; }
    public void setRType(int rType) { this.rType = rType; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", type);
        obj.put("rType", rType);
        obj.put("value", value);
        return obj;
    }

    public static URLPatternDef parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        URLPatternDef def = new URLPatternDef();
        // A missing type or rType reads as 0: plain text, and a column reference.
        def.type = json.optInt("type");
        def.rType = json.optInt("rType");
        // A missing value stays null rather than becoming an empty string.
        def.value = json.optString("value", null);
        return def;
    }
}
