/*
 * Collects the result objects produced for one report set and serializes them as a JSON object
 * whose only key is the report set id.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RptSetActionResult implements ResultObject{
    private String rptSetId;
    private List results;

    private static final long serialVersionUID = -6811547359277620117L;

    public String getObjectClass() {
        return this.getClass().getName();
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray jsonResults = JSONArray.listToJSONArray(results);
        if(jsonResults != null){
            // The array is keyed by the report set id rather than a fixed name, so setRptSetId
            // should be called before serializing; with id r1 and two results the output is {"r1":
            // [..., ...]}.
            json.put(this.rptSetId, jsonResults);
        }
        return json;
    }


    public String getRptSetId() {
        return rptSetId;
    }

    public void setRptSetId(String rptSetId) {
        this.rptSetId = rptSetId;
    }

    /**
     * Adds a result object to internal result collection.
     *
     */
    public void addResult(ResultObject result){
        // The list is created on the first add, so getResults returns null until then; null
        // results are skipped but duplicates are kept.
        if(this.results == null){
            this.results = new ArrayList();
        }
        if(result == null){
            return;
        }
        this.results.add(result);
    }

     /**
     * Returns a Collection object that contains a set of result objects.
     *
     */
    public List getResults(){
        return results;
    }
}
