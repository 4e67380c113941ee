/*
 * Describes a parameter form: a list of ParamControlDef entries, a list of other report file
 * names, and two flags. These map to and from JSON under params, reports, other and hasSubmit.
 * Both lists start null and are created by the first addParam or addOtherReport call, so the
 * getters return null until something has been added or set.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ParamFormControlDef implements ResultObject {
    private List  params;
    private boolean includeSubmit;
    private List  otherReports;
    private boolean other;
    
    public List getParams() {
        return params;
    }
    public void setParams(List params) {
        this.params = params;
    }
    public void addParam(ParamControlDef controlDef){
        if ( params == null ) {
            params = new ArrayList();
        }
        params.add(controlDef);
    }
    public boolean isIncludeSubmit() {
        return includeSubmit;
    }
    public void setIncludeSubmit(boolean includeSubmit) {
        this.includeSubmit = includeSubmit;
    }
    public List getOtherReports() {
        return otherReports;
    }
    public void setOtherReports(List otherReports) {
        this.otherReports = otherReports;
    }
    public void addOtherReport(String rptName){
        if ( otherReports == null ) {
            otherReports = new ArrayList();
        }
        otherReports.add(rptName);
    }
    public boolean isOther() {
        return other;
    }
    public void setOther(boolean other) {
        this.other = other;
    }
    /**
     * Returns null for a null object. A missing other flag reads as false but a missing hasSubmit
     * reads as true, so a form includes a submit control unless the JSON turns it off.
     */
    public static ParamFormControlDef parse (JSONObject json){
        ParamFormControlDef def = null;
        if(json!= null){
            def = new ParamFormControlDef();
            def.setOther(json.optBoolean("other", false));
            def.setIncludeSubmit(json.optBoolean("hasSubmit", true));

            JSONArray reports = json.optJSONArray("reports");
            if(  reports != null ){
                for(int i=0, n=reports.length();i<n;i++){
                    // Each report entry is passed through FileUtil.getFileName before it is
                    // stored.
                    def.addOtherReport(FileUtil.getFileName(reports.optString(i)));
                }
            }
                

            JSONArray array = json.optJSONArray("params");
            if( array != null ) {

                for(int i=0, n = array.length();i<n;i++){
                    // An entry that is not a JSON object gives a null from optJSONObject, which
                    // ParamControlDef.parse returns as null, so a null element is added to the
                    // list.
                    def.addParam( ParamControlDef.parse(array.optJSONObject(i) ) );
                }
            }
            
        }
        return def;
    }
    public static ParamFormControlDef parse(String str) throws JSONException {
        return parse(new JSONObject(str));
    }
    public String getObjectClass() {
        return this.getClass().getName();
    }
    /**
     * Both flags are always written; each list is written only when JSONArray.listToJSONArray
     * returns an array for it.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        
        json.put("other", other);
        json.put("hasSubmit", includeSubmit);
        
            JSONArray array = JSONArray.listToJSONArray(params);
            if( array != null){
                json.put("params",  array);
            }

            JSONArray array1 = JSONArray.listToJSONArray(otherReports);
            if( array1 != null){
                json.put("reports",  array1);
            }
        return json;
    }
    
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
            return this.getClass().getName() + "@" + Integer.toHexString(hashCode());		
        }
    }

    private static final long serialVersionUID = 5110391906911169274L;

}
