/*
 * Pairs a report set resource name with one parameter definition and converts the pair to and from
 * JSON under the keys rptset and param. Either key is left out when its value is null, so parse
 * reads it back as null.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class ParamControlDef implements ResultObject {
    private String rptSetResourceName;
    private ParameterInfo parameterInfo;
    public String getRptSetResourceName() {
        return rptSetResourceName;
    }
    public void setRptSetResourceName(String rptSetResourceName) {
        this.rptSetResourceName = rptSetResourceName;
    }
    public ParameterInfo getParameterInfo() {
        return parameterInfo;
    }
    public void setParameterInfo(ParameterInfo parameterInfo) {
        this.parameterInfo = parameterInfo;
    }
    /**
     * Returns null for a null object; otherwise fields absent from the JSON stay null.
     */
    public static ParamControlDef parse (JSONObject json){
        ParamControlDef def = null;
        if(json!= null){
            def = new ParamControlDef();
            def.rptSetResourceName = json.optString("rptset", null);
            // "param" is left out by toJSONObject when there is no parameter info
            JSONObject param = json.optJSONObject("param");
            if (param != null) {
                def.parameterInfo = ParameterInfoImpl.parse(param);
            }
        }
        return def;
    }
    /**
     * Throws JSONException when the text is not a valid JSON object.
     */
    public static ParamControlDef parse(String str) throws JSONException {
        return parse(new JSONObject(str));
    }
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
            // Falls back to the class name and the hash code in hexadecimal when the JSON form
            // cannot be built.
            return this.getClass().getName() + "@" + Integer.toHexString(hashCode());		
        }
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        
        if (rptSetResourceName != null) {
            json.put("rptset", rptSetResourceName);
        }
        
        if (parameterInfo != null) {
            json.put("param", parameterInfo.toJSONObject());
        }
        
        return json;
    }

    private static final long serialVersionUID = -1885820745872018711L;

    public String getObjectClass() {
        return this.getClass().getName();
    }
	
}
