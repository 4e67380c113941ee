package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/** A condition that a link sends to the linked report, and the components it applies to there. */
public class LinkConditionDef implements ResultObject, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    private Expression conditionExpression;
    /**
     * Never null: parse and addLinkedComponentName only append to it.
     */
    private Collection linkedComponentNames = new ArrayList();

    public Expression getConditionExpression() { return conditionExpression; }
    public void setConditionExpression(Expression exp) { this.conditionExpression = exp; }
    public Collection getLinkedComponentNames() { return linkedComponentNames; }

    public void addLinkedComponentName(String name) {
        linkedComponentNames.add(name);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        if (conditionExpression != null) {
            // Left out when there is no expression, so parse leaves the expression null again.
            obj.put("exp", conditionExpression.toJSONObject());
        }
        obj.put("comps", JSONArray.listToJSONArray(linkedComponentNames));
        return obj;
    }

    public static LinkConditionDef parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        LinkConditionDef def = new LinkConditionDef();
        JSONObject exp = json.optJSONObject("exp");
        if (exp != null) {
            def.conditionExpression = Expression.parse(exp);
        }
        JSONArray a = json.optJSONArray("comps");
        // A missing "comps" array leaves the list empty rather than null.
        for (int i = 0; a != null && i < a.length(); i++) {
            def.addLinkedComponentName(a.optString(i));
        }
        return def;
    }
}
