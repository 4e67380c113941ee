package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/** One item of a conditional link: the condition and the link taken when it holds. */
public class ConditionLinkDef implements ResultObject, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    private Expression exp;
    private LinkDef linkDef;

    public Expression getExp() { return exp; }
    public void setExp(Expression exp) { this.exp = exp; }
    public LinkDef getLinkDef() { return linkDef; }
    public void setLinkDef(LinkDef linkDef) { this.linkDef = linkDef; }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        // A null condition or link leaves its key out, and parse then keeps that field null.
        if (exp != null) {
            obj.put("exp", exp.toJSONObject());
        }
        if (linkDef != null) {
            obj.put("link", linkDef.toJSONObject());
        }
        return obj;
    }

    public static ConditionLinkDef parse(JSONObject json) {
        if (json == null) {
            // A null json gives null, not an empty definition.
            return null;
        }
        ConditionLinkDef def = new ConditionLinkDef();
        JSONObject o = json.optJSONObject("exp");
        if (o != null) {
            def.exp = Expression.parse(o);
        }
        // The link is handed to LinkDef.parse even when "link" is missing, with no null check
        // here.
        def.linkDef = LinkDef.parse(json.optJSONObject("link"));
        return def;
    }
}
