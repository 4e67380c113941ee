package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Map;

/**
 * What a link carries from an instance of the source to one of the target: refer type 1 the
 * instance itself, 2 properties (source property name to target property name).
 */
public class LinkReferDef implements ResultObject, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    private int referType;
    private String mainInst;
    private String subInst;
    /**
     * Never null: parse replaces it only with a parsed map, so a missing "props" keeps this empty
     * one.
     */
    private KVMapDef props = new KVMapDef();

    public int getReferType() { return referType; }
    public void setReferType(int referType) { this.referType = referType; }
    public String getMainInst() { return mainInst; }
    public void setMainInst(String mainInst) { this.mainInst = mainInst; }
    public String getSubInst() { return subInst; }
    public void setSubInst(String subInst) { this.subInst = subInst; }

    /**
     * The live map: changes through it change this definition and what toJSONObject writes.
     */
    public Map getProps() { return props; }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", referType);
        obj.put("main", mainInst);
        obj.put("sub", subInst);
        obj.put("props", props.toJSONObject());
        return obj;
    }

    public static LinkReferDef parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        LinkReferDef def = new LinkReferDef();
        // A missing "type" reads as 0, which is neither refer type 1 nor 2.
        def.referType = json.optInt("type");
        def.mainInst = json.optString("main", null);
        def.subInst = json.optString("sub", null);
        KVMapDef p = KVMapDef.parse(json.optJSONObject("props"));
        if (p != null) {
            def.props = p;
        }
        return def;
    }
}
