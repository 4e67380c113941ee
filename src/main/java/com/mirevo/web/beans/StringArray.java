/*
 * Wraps an ordered list of strings and converts it to and from a JSON array, keeping the order.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <code>StringArray</code> holds a series of Strings
 *
 */
public class StringArray implements JSONObject.JSONObjectable, Serializable {
    private Collection strings = new ArrayList();

    private static final long serialVersionUID = -8889687266833773304L;

    public StringArray(){}

    public StringArray(String[] strings){
        this();
        if(strings != null){
            for(int i = 0; i < strings.length; i++){
                this.addString(strings[i]);
            }
        }
    }

    public Collection getStringList(){
        return this.strings;
    }

    public void addString(String string){
        // The null check recreates the list if it is ever null; null strings and duplicates are
        // both added.
        if(this.strings == null){
            this.strings = new ArrayList();
        }
        this.strings.add(string);
    }

    public String[] getStringArray(){
        // Copies the list into a new String array of the same size; returns null only if the list
        // is null.
        return this.strings != null ? (String[])strings.toArray(new String[strings.size()]) : null;
    }

    public String toString(){
        try{
            Object jsonObj = this.toJSONObject();
            return jsonObj.toString();
        }catch(Exception ex){
            return this.getClass().getName() + "@" + Integer.toHexString(hashCode());
        }
    }

    public JSONArray toJSONObject() throws JSONException {
        // An empty JSONArray stands in for a null list.
        return this.strings != null ? JSONArray.listToJSONArray(this.strings) : new JSONArray();
    }


    public static StringArray parse(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        return parse(jsonArray);
    }

    public static StringArray parse(JSONArray json){
         StringArray obj = null;
         // A null array yields null rather than an empty StringArray.
         if(json != null){
             obj = new StringArray();
             int length = json.length();
             for(int i = 0; i < length; i++){
                 // Each index adds one entry, so the list length equals the array length; entries
                 // that optString cannot supply fall back to null.
                 obj.addString(json.optString(i, null));
             }
         }
         return obj;
    }
}
