/*
 * Carries the naming data of a component container (instance name, display name, qualified display
 * name and component class name) on top of DCScope. It converts this data to and from JSON under
 * iname, dname, qdname and clazz.
 */
package com.mirevo.web.beans.create;

import com.mirevo.web.beans.Name;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class DContainerDef extends DCScope implements Name {
    private static final long serialVersionUID = -5002001902154529084L;
    protected String compName;
    protected String dispName;
    protected String qualifyDName;
    protected String compClaz;
    
    public DContainerDef(String compClaz) {
        super();
        // A class name is required at construction; null throws IllegalArgumentException.
        if (compClaz == null) {
            throw new IllegalArgumentException("comClaz can not be null.");
        }
        this.compClaz = compClaz;
    }
    
    public final String getInstName() {
        return compName;
    }
    
    public final void setInstName(String n) {
        this.compName = n;
    }
    
    public final String getDispName() {
        return dispName;
    }
    
    public final void setDispName(String n) {
        this.dispName = n;
    }
    
    public String getQualifyDispName() {
        return qualifyDName;
    }
    
    public void setQualifyDispName(String dispName) {
        qualifyDName = dispName;
    }
    
    public final String getComponentType() {
        return compClaz;
    }
    
    public String toString() {
        return toJSONObject().toString();
    }
    
    /**
     * Adds to the DCScope keys; the three names are written only when set, while clazz is always
     * written.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = super.toJSONObject();
        if (compName != null) {
            obj.put("iname", compName);
        }
        if (dispName != null) {
            obj.put("dname", dispName);
        }
        if (qualifyDName != null) {
            obj.put("qdname", qualifyDName);
        }
        obj.put("clazz", compClaz);
        
        return obj;
    }
    
    /**
     * Returns without change for null input. Otherwise it reads the scope keys first, then assigns
     * each field directly, so the clazz value replaces the class name given to the constructor.
     */
    public static void parse(JSONObject json, DContainerDef def) {
        if (json == null) {
            return;
        }
        
        DCScope.parse(json, def);
        
        def.compName = json.optString("iname", null);
        def.dispName = json.optString("dname", null);
        def.qualifyDName = json.optString("qdname", null);
        def.compClaz = json.optString("clazz");
    }
}
