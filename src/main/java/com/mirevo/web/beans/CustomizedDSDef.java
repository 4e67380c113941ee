package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.List;

/**
 * Data sources given to the gadgets of a dashboard: the data source definitions (as the
 * "jrd_datasources" value) and the scope, the gadget paths or ids they apply to (null: all).
 */
public class CustomizedDSDef implements ResultObject {

    private static final long serialVersionUID = 1L;
    private List scope;
    private Object udsStr;

    public CustomizedDSDef(List scope, Object udsStr) {
        // The lists are held as given, not copied.
        this.scope = scope;
        this.udsStr = udsStr;
    }

    public List getScope() { return scope; }
    public Object getUdsStr() { return udsStr; }

    public Object toJSONObject() throws JSONException {
        // A null scope is written as JSON null, meaning every gadget. The data source value goes
        // in unchanged.
        return new JSONObject().put("scope", scope == null ? null : new JSONArray(scope)).put("jrd_datasources", udsStr);
    }
}
