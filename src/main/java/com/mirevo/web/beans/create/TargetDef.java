package com.mirevo.web.beans.create;

import com.mirevo.web.ResultObject;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * Where a drill goes: the target frame (or a customized frame name), whether the style is
 * carried over, and the preferences, parameters and conditions handed to the target.
 */
public class TargetDef implements ResultObject, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    /**
     * 4 is the default target. parse uses the same default when "target" is missing, so the two
     * must agree.
     */
    private int target = 4;
    private String customizedTarget;
    private boolean transferStyle;
    private KVMapDef prefs;
    private KVMapDef parameters;
    private KVMapDef conditions;

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public String getCustomizedTarget() {
        return customizedTarget;
    }

    public void setCustomizedTarget(String customizedTarget) {
        this.customizedTarget = customizedTarget;
    }

    public boolean isTransferStyle() {
        return transferStyle;
    }

    public void setTransferStyle(boolean transferStyle) {
        this.transferStyle = transferStyle;
    }

    public KVMapDef getPrefs() {
        return prefs;
    }

    public void setPrefs(KVMapDef prefs) {
        this.prefs = prefs;
    }

    public KVMapDef getParameters() {
        return parameters;
    }

    public void setParameters(KVMapDef parameters) {
        this.parameters = parameters;
    }

    public KVMapDef getConditions() {
        return conditions;
    }

    public void setConditions(KVMapDef conditions) {
        this.conditions = conditions;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // The target and transferStyle are always written. The other fields are written only when
        // set, under the keys cusTarget, prefs, params and conds.
        obj.put("target", target);
        if (customizedTarget != null) {
            obj.put("cusTarget", customizedTarget);
        }
        obj.put("transferStyle", transferStyle);
        if (prefs != null) {
            obj.put("prefs", prefs.toJSONObject());
        }
        if (parameters != null) {
            obj.put("params", parameters.toJSONObject());
        }
        if (conditions != null) {
            obj.put("conds", conditions.toJSONObject());
        }
        return obj;
    }

    /** fills def with the target fields that json holds */
    public static void parse(JSONObject json, TargetDef def) {
        // A null json leaves def as it was, including a target of 4 on a new instance.
        if (json == null) {
            return;
        }
        def.target = json.optInt("target", 4);
        def.customizedTarget = json.optString("cusTarget", null);
        def.transferStyle = json.optBoolean("transferStyle", false);
        // A missing key hands null to KVMapDef.parse, and whatever that returns replaces the
        // field.
        def.prefs = KVMapDef.parse(json.optJSONObject("prefs"));
        def.parameters = KVMapDef.parse(json.optJSONObject("params"));
        def.conditions = KVMapDef.parse(json.optJSONObject("conds"));
    }
}
