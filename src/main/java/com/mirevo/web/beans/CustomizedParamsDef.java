package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

import com.mirevo.web.util.Pair;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.List;

/**
 * Parameter values given to the gadgets of a dashboard: the inputs (Pairs of parameter name and
 * value, a value a JSON array text for several) and the scope, the gadget paths or ids they apply
 * to (null: all).
 */
public class CustomizedParamsDef implements ResultObject {

    private static final long serialVersionUID = 1L;
    private List scope;
    private List inputs;

    public CustomizedParamsDef(List scope, List inputs) {
        this.scope = scope;
        this.inputs = inputs;
    }

    public List getScope() { return scope; }
    public List getInputs() { return inputs; }

    /** {"scope": [...], "inputs": {name: value, ...}} */
    public Object toJSONObject() throws JSONException {
        JSONObject values = new JSONObject();
        // Null inputs give an empty "inputs" object. Every entry must be a Pair of name (L) and
        // value (R).
        for (int i = 0; inputs != null && i < inputs.size(); i++) {
            Pair p = (Pair) inputs.get(i);
            // A name given twice keeps its last value.
            values.put(p.L, p.R);
        }
        // A null scope is written as JSON null, meaning every gadget.
        return new JSONObject().put("scope", scope == null ? null : new JSONArray(scope)).put("inputs", values);
    }
}
