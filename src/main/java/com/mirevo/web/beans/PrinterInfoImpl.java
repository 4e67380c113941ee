/*
 * Holds a printer name and its media tray names and turns them into JSON, with the name under
 * printer and the trays, in array order, under trays.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class PrinterInfoImpl implements PrinterInfo {

    private String printerName;
    private String[] mediaTrayNames;
    
    public PrinterInfoImpl(String printerName) {
        this.printerName = printerName;
    }
    
    /**
     * Returns the name given to the constructor; there is no setter, so it never changes.
     */
    public String getPritnerName() {
        return printerName;
    }

    public String[] getMediaTrayNames() {
        return mediaTrayNames;
    }

    public void setMediaTrayNames(String[] mediaTrayNames) {
        this.mediaTrayNames = mediaTrayNames;
    }
    
    public String getObjectClass() {
        return this.getClass().getName();
    }

    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (JSONException e) {
            return super.toString();		
        }
    }
    
    /**
     * Leaves out printer when the name is null and trays when the array is null; an empty array
     * still gives an empty trays list.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jObj = new JSONObject();
        
        if ( printerName != null ) {
            jObj.put("printer", printerName);
        }
        
        if ( mediaTrayNames != null ) {
            JSONArray jArray = new JSONArray();
            for (int i = 0, cnt = mediaTrayNames.length; i < cnt; ++i) {
                jArray.put(mediaTrayNames[i]);
            }
            jObj.put("trays", jArray);
        }
        
        return jObj;
    }

    private static final long serialVersionUID = 5932807511891744891L;



}
