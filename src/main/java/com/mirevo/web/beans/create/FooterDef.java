package com.mirevo.web.beans.create;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A footer row of a table or group: the fields shown in it, in order. */
public class FooterDef implements ResultObject, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    /**
     * getFields hands out this list itself, so a caller's changes alter the footer.
     */
    private List fields = new ArrayList();

    public List getFields() {
        return fields;
    }

    public void addField(FieldDef field) {
        fields.add(field);
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        // Every element must be a FieldDef, or the cast throws.
        for (int i = 0; i < fields.size(); i++) {
            array.put(((FieldDef) fields.get(i)).toJSONObject());
        }
        obj.put("fields", array);
        return obj;
    }

    public static FooterDef parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        FooterDef def = new FooterDef();
        JSONArray array = json.optJSONArray("fields");
        // A missing "fields" array gives an empty footer. Non-object elements are skipped, so
        // later fields move up one place.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj != null) {
                def.addField(FieldDef.parse(obj));
            }
        }
        return def;
    }
}
