/*
 * Describes one set of chart values: a chart type, an integer dimension array, the value fields
 * plotted, and whether they rely on the second Y axis. ChartDef keeps lists of these for its
 * primary and secondary values and converts each through toJSONObject and parse, which use the
 * keys type, dim, values and relyAxisY2.
 */
package com.mirevo.web.beans.create;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ChartValueDef implements JSONObject.JSONObjectable, Serializable{

    private String type;
    private int[] dim;
    private List values;
    private boolean isRelyAxisY2;
    private static final long serialVersionUID = -966509615248898127L;
    
    public ChartValueDef(String type) {
        super();
        this.type = type;
        // A new instance starts with three zero dimensions and an empty value list; parse replaces
        // dim only when the JSON carries a dim array.
        this.dim = new int[3];
        values = new ArrayList();
    }
    
    public String getChartType(){
        return type;
    }
    
    public List getValues(){
        return values;
    }

	public void addValue(FieldDef def) {
		values.add(def);
	}
    
    public int[] getDim(){
        return dim;
    }
    
    public void setDim(int[] dim){
        this.dim = dim;
    }

	public void setRelyAxisY2(boolean isRelyAxisY2) {
		this.isRelyAxisY2 = isRelyAxisY2;
	}

	public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
            return this.getClass().getName() + '@'
                    + Integer.toHexString(hashCode());
        }
    }

    /**
     * Always writes all four keys; values becomes an empty array when no field was added.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("type", getChartType());
        result.put("dim", dim);
        
        JSONArray array = new JSONArray();
        int i = 0;
        int size = values.size();
        
        while (i < size){
            array.put(((FieldDef) values.get(i)).toJSONObject());
            ++i;
        }
        result.put("values", array);
        result.put("relyAxisY2", isRelyAxisY2);
        return result;
    }

    /**
     * Returns null for null input. Otherwise an absent key leaves type null, dim at its three-zero
     * default, values empty and relyAxisY2 false.
     */
    public static ChartValueDef parse(JSONObject json){
        ChartValueDef def = null;
        if (json != null) {
            String type = json.optString("type", null);
            def = new ChartValueDef(type);
            JSONArray array = json.optJSONArray("dim");
            if(array != null){
                int len = array.length();
                // The new array takes the JSON length, so dim [4, 2] gives a two-element array
                // rather than three.
                int[] tdim = new int[len];
                for(int i = 0; i < len; i++){
                    tdim[i] = array.optInt(i, 0);
                }
                def.setDim(tdim);
            }
            
            array = json.optJSONArray("values");
            if (array != null) {
                for (int i = 0, len = array.length(); i < len; ++i) {
                    JSONObject obj = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped rather than parsed.
                    if (obj != null) {
                        FieldDef fieldDef = FieldDef.parse(obj);
                        def.addValue(fieldDef);
                    }
                }
            }
            
            def.setRelyAxisY2(json.optBoolean("relyAxisY2", false));
        }
        return def;
    }

	public boolean isRelyAxisY2() {
		return isRelyAxisY2;
	}

}
