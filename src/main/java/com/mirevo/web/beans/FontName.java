/*
 * Pairs an internal font name with an optional display name and writes them as the JSON keys iname
 * and dname. When no display name is set, dname falls back to the internal name. iname is written
 * only when the internal name is non-null. toString returns the JSON text, or the inherited Object
 * form if building the JSON throws.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public final class FontName implements ResultObject {
	private String name;
	private String dispName;
	private static final long serialVersionUID = 6505257547229113804L;

	public FontName(String fontName) {
		name = fontName;
	}

	public String getName() {
		return name;
	}

	public String getDispName() {
		return dispName;
	}

	public void setDispName(String dispName) {
		this.dispName = dispName;
	}
	
	public String getObjectClass() {
		return this.getClass().getName();		
	}
	
    public Object toJSONObject() throws JSONException
    {
        JSONObject mObj = new JSONObject();
        if (name != null) {
            mObj.put("iname", name);
        }
        String disp = this.getDispName();
        if (disp == null)
            disp = this.getName();
        mObj.put("dname", disp);
        return mObj;
    }
    
    public String toString() {
    	try {
    		return toJSONObject().toString();
    	} catch(JSONException e) {
    		return super.toString();
    	}
    }
}
