package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The values a filter control offers instead of the column's: a list, or a range from..to. */
public class CustomizeValueDef implements ResultObject, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    private List valueList;
    private String valueFrom;
    private String valueTo;

    public List getValueList() { return valueList; }
    public void setValueList(List valueList) { this.valueList = valueList; }
    public String getValueFrom() { return valueFrom; }
    public void setValueFrom(String valueFrom) { this.valueFrom = valueFrom; }
    public String getValueTo() { return valueTo; }
    public void setValueTo(String valueTo) { this.valueTo = valueTo; }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("values", JSONArray.listToJSONArray(valueList));
        obj.put("from", valueFrom);
        obj.put("to", valueTo);
        return obj;
    }

    public static CustomizeValueDef parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        CustomizeValueDef def = new CustomizeValueDef();
        // Without a "values" array the list stays null, so a missing key and an empty array stay
        // apart.
        JSONArray a = json.optJSONArray("values");
        if (a != null) {
            def.valueList = new ArrayList();
            for (int i = 0; i < a.length(); i++) {
                // Entries are stored as strings whatever their JSON type, so numbers come back as
                // text.
                def.valueList.add(a.optString(i));
            }
        }
        // Missing bounds stay null rather than empty.
        def.valueFrom = json.optString("from", null);
        def.valueTo = json.optString("to", null);
        return def;
    }
}
