package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * <code>ResultSet</code> holds the result from service operations.
 * This contains a set of result objects resulting from some of the service operations.
 * For example, the result of the getResults service contains a collection of report or folder
 * definitions.
 *
 */
public class ResultSet implements ResultObject {
    private Collection results = new ArrayList();

    private static final long serialVersionUID = 8421531383755760123L;

    /**
     * Returns the class name of the result object.
     * It can be converted to a Class object with <code>Class.forName</code> method.
     *
     */
    public String getObjectClass(){
        return this.getClass().getName();
    }

    public JSONObject toJSONObject()
            throws JSONException{
        JSONObject json = new JSONObject();
        // The "results" key is left out when the conversion returns null.
        JSONArray jsonResults = JSONArray.listToJSONArray(results);
        if(jsonResults != null){
            json.put("results", jsonResults);
        }
        return json;
    }

    /**
     * Returns a Collection object that contains a set of result objects.
     *
     */
    public Collection getResults(){
        return results;
    }

    /**
     * Sets the Collection object that contains a set of result objects.
     *
     */
    public void setResults(Collection results){
        this.results = results;
    }

    /**
     * Adds a result object to internal result collection.
     *
     */
    public void addResult(ResultObject result){
        // A null collection, which setResults allows, is replaced by an empty list so later adds
        // never fail.
        if(this.results == null){
            this.results = new ArrayList();
        }
        if(result == null){
            return;
        }
        // Duplicates, judged by the result's own equals, are dropped, so the collection acts as a
        // set.
        if(this.results.contains(result)){
            return;
        }
        this.results.add(result);
    }

    /**
     * Returns false rather than failing when the collection has been set to null.
     */
    public boolean contains(ResultObject result){
        if(this.results == null){
            return false;
        }else{
            return this.results.contains(result);
        }
    }
}
