/*
 * Reads the export settings for one item from JSON: the lcid, dcname and type strings, three flat
 * maps under layoutinfo, adinfo and expinfo, and a curview flag. parse is what fills an instance.
 * It copies each nested object key by key into its own Properties, storing every value as the text
 * optString gives for it, so any nested structure ends up as plain strings. The getters and
 * setters then expose the parsed values.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.Iterator;
import java.util.Properties;

public class ExportDCInfo implements ResultObject {
    
    private String lcid;
    private String dcName;
    private String classType;
    private Properties layoutInfo;
    private Properties adapterInfo;
    private Properties exportInfo;
    /**
     * Read from the curview key, and false when that key is absent.
     */
    private boolean curView;

    public Object toJSONObject() throws JSONException {
        return null;
    }

    /**
     * Every Properties field is set even when its key is missing, so callers get an empty
     * Properties rather than null. For example, input without adinfo gives an empty adapter map.
     * The three string fields take whatever optString returns for a missing key.
     */
    public static ExportDCInfo parse(JSONObject jsonObj) {
        ExportDCInfo result = new ExportDCInfo();

        result.setLcid(jsonObj.optString("lcid"));
        result.setDcName(jsonObj.optString("dcname"));
        result.setClassType(jsonObj.optString("type"));

        // This pattern repeats for all three maps. A fresh Properties is created for each one, so
        // the maps never share entries.
        JSONObject obj = jsonObj.optJSONObject("layoutinfo");
        Properties props = new Properties();
        if (obj != null) {
            Iterator keys = obj.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                props.setProperty(key, obj.optString(key));
            }
        }
        result.setLayoutInfo(props);

        obj = jsonObj.optJSONObject("adinfo");
        props = new Properties();
        if (obj != null) {
            Iterator keys = obj.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                props.setProperty(key, obj.optString(key));
            }
        }
        result.setAdapterInfo(props);

        obj = jsonObj.optJSONObject("expinfo");
        props = new Properties();
        if (obj != null) {
            Iterator keys = obj.keySet().iterator();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                props.setProperty(key, obj.optString(key));
            }
        }
        result.setExportInfo(props);

        result.setCurView(jsonObj.optBoolean("curview"));
        return result;
    }

    public String getLcid() {
        return lcid;
    }

    public void setLcid(String lcid) {
        this.lcid = lcid;
    }

    public String getDcName() {
        return dcName;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public Properties getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(Properties layoutInfo) {
        this.layoutInfo = layoutInfo;
    }

    public Properties getAdapterInfo() {
        return adapterInfo;
    }

    public void setAdapterInfo(Properties adapterInfo) {
        this.adapterInfo = adapterInfo;
    }

    public Properties getExportInfo() {
        return exportInfo;
    }

    public void setExportInfo(Properties exportInfo) {
        this.exportInfo = exportInfo;
    }

    public String getObjectClass() {
        return this.getClass().getName();
    }

    public boolean isCurView() {
        return curView;
    }

    public void setCurView(boolean curView) {
        this.curView = curView;
    }
}
