package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * <code>SecurityDef</code> is the dto for security provider related services.
 *
 */
public final class SecurityDef implements ResultObject {
    private String policyName;
    private String policyDescription;

    private static final long serialVersionUID = -7833086485180169371L;

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String name) {
        this.policyName = name;
    }

    public String getPolicyDescription() {
        return policyDescription;
    }

    public void setPolicyDescription(String description) {
        this.policyDescription = description;
    }

    /**
     * Returns the string representation of this object.
     *
     */
    public String toString() {
        try {
            JSONObject json = this.toJSONObject();
            return json.toString();
        } catch (Exception ex) {
            return this.getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }

    /**
     * Returns the JSONObject representation of this object.
     *
     */
    public JSONObject toJSONObject()
            throws JSONException {
        JSONObject json = new JSONObject();
        if (this.policyName != null) {
            json.put("name", this.getPolicyName());
        }
        if (this.policyDescription != null) {
            json.put("desc", this.getPolicyDescription());
        }
        return json;
    }

    /**
     * Creates a SecurityDef object from a JSON document in a String
     *
     */
    public static SecurityDef parse(String json)
            throws JSONException {
        JSONObject obj = new JSONObject(json);
        return parse(obj);
    }

    /**
     * Creates a SecurityDef object from a JSONObject.
     *
     */
    public static SecurityDef parse(JSONObject json) {
        // A null input yields null instead of an empty definition, so callers must check the
        // result.
        SecurityDef def = null;
        if (json != null) {
            def = new SecurityDef();
            // Null defaults keep absent keys as null, and toJSONObject then omits them, so a round
            // trip preserves absence.
            def.setPolicyName(json.optString("name", null));
            def.setPolicyDescription(json.optString("desc", null));
        }
        return def;
    }

    /**
     * Returns the class name of the result object.
     * It can be converted to a Class object with <code>Class.forName</code> method.
     *
     */
    public String getObjectClass() {
        return this.getClass().getName();
    }
}
