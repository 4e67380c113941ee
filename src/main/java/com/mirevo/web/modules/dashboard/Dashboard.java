package com.mirevo.web.modules.dashboard;

import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.util.json.JSONObject;

/**
 * A dashboard as its ".dsh" file holds it: a JSON object with its name and serial (the version of
 * the format it was saved in); the rest of the object is kept as read.
 */
public class Dashboard {
    private final JSONObject json;
    private ResourceDef resourceDef;

    public Dashboard(JSONObject json) {
        this.json = json;
    }

    public String getName() { return json.optString("name"); }
    public void setName(String name) { json.put("name", name); }
    public int getSerial() { return json.optInt("serial"); }
    public void setSerial(int serial) { json.put("serial", serial); }
    public ResourceDef getResourceDef() { return resourceDef; }
    public void setResourceDef(ResourceDef resourceDef) { this.resourceDef = resourceDef; }

    public JSONObject toJSONObject() {
        return new JSONObject(json);
    }
}
