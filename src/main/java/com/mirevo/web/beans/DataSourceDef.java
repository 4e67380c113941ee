package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A data source a report is run on, given at run time. The type says how it is reached:
 * 0 JDBC (url, driver, user, password), 1 JNDI (url is the JNDI name), 2 a DataSource,
 * 3 a Connection, 5 a connection provider (these three are request parameters named by key),
 * 8 a dynamic connection named by key, -1 none (only database meta information).
 * An empty data source name makes it the default for every data source.
 */
public class DataSourceDef implements ResultObject, JSONObject.JSONObjectable {

    private static final long serialVersionUID = 1L;
    private String dataSourceName;
    private int type;
    private String uid;
    private String pwd;
    private String url;
    private String driver;
    private String key;
    private String connection;
    private KVMapDef dbMetaInfo;
    /**
     * whereName and wherePortion have no setters. Only parse fills them, and otherwise they stay
     * null.
     */
    private KVMapDef whereName;
    private KVMapDef wherePortion;

    /** a JDBC data source */
    public DataSourceDef(String dataSourceName, String uid, String pwd, String url, String driver) {
        // JDBC is type 0 and has no key.
        this(dataSourceName, null, 0);
        this.uid = uid;
        this.pwd = pwd;
        this.url = url;
        this.driver = driver;
    }

    /** a JNDI data source */
    public DataSourceDef(String dataSourceName, String uid, String pwd, String jndiName) {
        // JNDI is type 1. The JNDI name is kept in url, so getUrl returns it.
        this(dataSourceName, null, 1);
        this.uid = uid;
        this.pwd = pwd;
        this.url = jndiName;
    }

    /** a data source of the type, named by key */
    public DataSourceDef(String dataSourceName, String key, int type) {
        // Here uid, pwd, url and driver stay null; only the JDBC and JNDI constructors set them.
        this.dataSourceName = dataSourceName;
        this.key = key;
        this.type = type;
    }

    public String getDataSourceName() { return dataSourceName; }
    public int getType() { return type; }
    public String getUid() { return uid; }
    public String getPwd() { return pwd; }
    public String getUrl() { return url; }
    public String getDriver() { return driver; }
    public String getKey() { return key; }
    public String getConnection() { return connection; }
    public void setConnection(String connection) { this.connection = connection; }
    public KVMapDef getDbMetaInfo() { return dbMetaInfo; }
    public void setDbMetaInfo(KVMapDef dbMetaInfo) { this.dbMetaInfo = dbMetaInfo; }

    /** where-clause names of the queries: query name to where name */
    public KVMapDef getWhereName() { return whereName; }

    /** where portions of the queries: query name to where portion */
    public KVMapDef getWherePortion() { return wherePortion; }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("name", dataSourceName);
        obj.put("type", type);
        obj.put("uid", uid);
        // The password goes into the JSON as it is, and toString returns this same JSON.
        obj.put("pwd", pwd);
        obj.put("url", url);
        obj.put("driver", driver);
        obj.put("key", key);
        obj.put("conn", connection);
        // The three KVMapDef values are put as objects, not through toJSONObject.
        obj.put("dbMetaInfo", dbMetaInfo);
        obj.put("whereName", whereName);
        obj.put("wherePortion", wherePortion);
        return obj;
    }

    public String toString() {
        return toJSONObject().toString();
    }

    public static DataSourceDef parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        // A missing "type" gives 0 (JDBC). The keys match those toJSONObject writes, with "conn"
        // for the connection.
        DataSourceDef def = new DataSourceDef(json.optString("name", null), json.optString("key", null), json.optInt("type", 0));
        def.uid = json.optString("uid", null);
        def.pwd = json.optString("pwd", null);
        def.url = json.optString("url", null);
        def.driver = json.optString("driver", null);
        def.connection = json.optString("conn", null);
        def.dbMetaInfo = KVMapDef.parse(json.optJSONObject("dbMetaInfo"));
        def.whereName = KVMapDef.parse(json.optJSONObject("whereName"));
        def.wherePortion = KVMapDef.parse(json.optJSONObject("wherePortion"));
        return def;
    }
}
