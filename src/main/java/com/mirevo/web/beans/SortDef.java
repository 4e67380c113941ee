package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;

/**
 * <code>SortDef</code> is a dto class to represent a sort definition on a column.
 *
 */
public class SortDef implements JSONObject.JSONObjectable, Serializable{
    private String target = null;
    private Expression exp;

    private static final long serialVersionUID = 6738408593418567835L;

    public SortDef(){}

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

     public Expression getExp() {
        return exp;
    }

    public void setExp(Expression exp) {
        this.exp = exp;
    }


    /**
     * Creates a SortDef object from a json document in a String.
     *
     */
    public static SortDef parse(String json) throws JSONException {
        JSONObject jsonObj = new JSONObject(json);
        return parse(jsonObj);
    }

    /**
     * Creates a SortDef object from a JSONObject.
     *
     */
    public static SortDef parse(JSONObject json) throws JSONException {
        SortDef sortDef = new SortDef();
        // A missing target becomes the library's optString default rather than null.
        sortDef.setTarget(json.optString("target"));
        sortDef.setExp(Expression.parse(json.optJSONArray("exp")));
        return sortDef;
    }

    /**
     * Retuens a JSONObject representation of this object.
     *
     */
    public Object toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("target", this.target);
        // The expression must be set before conversion, since a null expression throws here. This
        // happens for a new SortDef until setExp is called.
        json.put("exp", this.exp.toJSONObject());
        return json;
    }

    /**
     * Returns a string representation of this object.
     *
     */
    public String toString(){
        try {
            Object json = this.toJSONObject();
            return json.toString();
        } catch (JSONException e) {
            return this.getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }
}
