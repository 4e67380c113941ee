package com.mirevo.web.beans;

import com.mirevo.web.beans.create.FieldDef;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter control of a dashboard: the fields it filters on, their format and parameter type,
 * its type (0 a list, 1 a continuous slider, else a discrete one), the components it applies to
 * (all, or the listed {iname, dname, lcid} maps), the current value, whether all values are
 * offered or customized ones, and a special function code.
 */
public class FilterControlDef implements LCDef, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    private List fieldList = new ArrayList();
    private String format;
    private String paramType;
    private int type;
    private boolean applyToAll;
    private List applyInsts;
    private Atom currentVal;
    /**
     * Starts true, the same default parse uses when "allValue" is missing.
     */
    private boolean allValue = true;
    private int specialFunc;
    private CustomizeValueDef customizeValue;

    public List getFieldList() { return fieldList; }
    public void setFieldList(List fieldList) { this.fieldList = fieldList; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public String getParamType() { return paramType; }
    public void setParamType(String paramType) { this.paramType = paramType; }
    /**
     * The getter is getFilterType, while the setter and the JSON key are "type".
     */
    public int getFilterType() { return type; }
    public void setType(int type) { this.type = type; }
    public boolean isApplyToAll() { return applyToAll; }
    public void setApplyToAll(boolean applyToAll) { this.applyToAll = applyToAll; }
    public List getApplyInsts() { return applyInsts; }
    public void setApplyInsts(List applyInsts) { this.applyInsts = applyInsts; }
    public Atom getCurrentVal() { return currentVal; }
    public void setCurrentVal(Atom currentVal) { this.currentVal = currentVal; }
    public boolean isAllValue() { return allValue; }
    public void setAllValue(boolean allValue) { this.allValue = allValue; }
    public int getSpecialFunc() { return specialFunc; }
    public void setSpecialFunc(int specialFunc) { this.specialFunc = specialFunc; }
    public CustomizeValueDef getCustomizeValue() { return customizeValue; }
    public void setCustomizeValue(CustomizeValueDef def) { this.customizeValue = def; }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        JSONArray fields = new JSONArray();
        // A null fieldList writes an empty array. Each entry must be a FieldDef or the cast fails.
        for (int i = 0; fieldList != null && i < fieldList.size(); i++) {
            fields.put(((FieldDef) fieldList.get(i)).toJSONObject());
        }
        obj.put("fields", fields);
        obj.put("format", format);
        obj.put("paramType", paramType);
        obj.put("type", type);
        obj.put("applyToAll", applyToAll);
        obj.put("applyInsts", JSONArray.listToJSONArray(applyInsts));
        // An absent current value or absent customized values leave their keys out.
        if (currentVal != null) {
            obj.put("currentVal", currentVal.toJSONObject());
        }
        obj.put("allValue", allValue);
        obj.put("specialFunc", specialFunc);
        if (customizeValue != null) {
            obj.put("customizeValue", customizeValue.toJSONObject());
        }
        return obj;
    }

    public String toString() {
        return toJSONObject().toString();
    }

    public static FilterControlDef parse(String json) throws JSONException {
        // Malformed text throws JSONException.
        return parse(new JSONObject(json));
    }

    public static FilterControlDef parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        FilterControlDef def = new FilterControlDef();
        parse(json, def);
        return def;
    }

    /** fills def with the fields json holds */
    public static void parse(JSONObject json, FilterControlDef def) {
        // json must not be null here; only the one-argument parse checks it.
        JSONArray a = json.optJSONArray("fields");
        // fieldList is always replaced, and is empty when "fields" is missing, so it is never left
        // null here.
        def.fieldList = new ArrayList();
        for (int i = 0; a != null && i < a.length(); i++) {
            def.fieldList.add(FieldDef.parse(a.optJSONObject(i)));
        }
        def.format = json.optString("format", null);
        def.paramType = json.optString("paramType", null);
        def.type = json.optInt("type");
        // applyToAll defaults to false and allValue to true.
        def.applyToAll = json.optBoolean("applyToAll", false);
        a = json.optJSONArray("applyInsts");
        // Only a present array replaces applyInsts. Otherwise def keeps its earlier list, unlike
        // every other field.
        if (a != null) {
            def.applyInsts = new ArrayList();
            for (int i = 0; i < a.length(); i++) {
                // Each entry becomes a KVMapDef, the {iname, dname, lcid} map of one component.
                def.applyInsts.add(KVMapDef.parse(a.optJSONObject(i)));
            }
        }
        def.currentVal = Atom.parse(json.optJSONObject("currentVal"));
        def.allValue = json.optBoolean("allValue", true);
        def.specialFunc = json.optInt("specialFunc");
        def.customizeValue = CustomizeValueDef.parse(json.optJSONObject("customizeValue"));
    }
}
