package com.mirevo.web.modules.dashboard;

import java.util.ArrayList;
import java.util.List;

import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

/**
 * A dashboard as its ".dsh" file holds it: a JSON object with its name and serial (the version of
 * the format it was saved in) and its gadgets ("gadgets"); the rest of the object is kept as read.
 */
public class Dashboard {
    private final JSONObject json;
    private ResourceDef resourceDef;
    private List gadgets;

    public Dashboard(JSONObject json) {
        this.json = json;
    }

    public String getName() { return json.optString("name"); }
    public void setName(String name) { json.put("name", name); }
    public int getSerial() { return json.optInt("serial"); }
    public void setSerial(int serial) { json.put("serial", serial); }
    public ResourceDef getResourceDef() { return resourceDef; }
    public void setResourceDef(ResourceDef resourceDef) { this.resourceDef = resourceDef; }

    /** its gadgets, read once and kept */
    public List getAllGadgets() {
        // Built on the first call from the "gadgets" array and then kept, so later changes to that
        // array in the JSON are not seen here.
        if (gadgets == null) {
            gadgets = new ArrayList();
            JSONArray a = json.optJSONArray("gadgets");
            // A dashboard with no "gadgets" array gets an empty list.
            for (int i = 0; a != null && i < a.length(); i++)
                gadgets.add(new Gadget(a.getJSONObject(i)));
        }
        return gadgets;
    }

    public JSONObject toJSONObject() {
        return new JSONObject(json);
    }
}
