package com.mirevo.web.beans.create;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * The data a data container works on: the data source, its type, the query and the business view.
 */
public class DCScope implements ResultObject, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    private String dataSourceName;
    private int dataSourceType;
    private String queryName;
    private String businessName;

    public String getDataSourceName() { return dataSourceName; }
    public void setDataSourceName(String dataSourceName) { this.dataSourceName = dataSourceName; }
    public int getDataSourceType() { return dataSourceType; }
    public void setDataSourceType(int dataSourceType) { this.dataSourceType = dataSourceType; }
    public String getQueryName() { return queryName; }
    public void setQueryName(String queryName) { this.queryName = queryName; }
    public String getBusinessName() { return businessName; }
    public void setBusinessName(String businessName) { this.businessName = businessName; }

    /**
     * Null names are left out while dstype is always written. Parsing the result therefore reads
     * absent names back as null and dstype as written.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        if (dataSourceName != null) {
            obj.put("ds", dataSourceName);
        }
        obj.put("dstype", dataSourceType);
        if (queryName != null) {
            obj.put("query", queryName);
        }
        if (businessName != null) {
            obj.put("bv", businessName);
        }
        return obj;
    }

    /** fills scope with the scope fields that json holds */
    public static void parse(JSONObject json, DCScope scope) {
        // A null json leaves every field of scope as it was.
        if (json == null) {
            return;
        }
        // The short keys ds, dstype, query and bv must match the ones toJSONObject writes.
        scope.dataSourceName = json.optString("ds", null);
        scope.dataSourceType = json.optInt("dstype", 0);
        scope.queryName = json.optString("query", null);
        scope.businessName = json.optString("bv", null);
    }
}
