package com.mirevo.web.beans;

import java.io.Serializable;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * The common fields of a report item that stands on a data column: its instance, display and
 * mapping names, where its data comes from (data source, query, business view), its SQL type,
 * format and values. Subclasses write their own fields on top of toJSONObject/parse.
 */
public class Atom implements JSONObject.JSONObjectable, Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String instName;
	private String dispName;
	private String mappingName;
	private int resourceType;
	private String dataSourceName;
	private int dataSourceType;
	private String queryName;
	private String businessName;
	private int sqlType;
	private int precision;
	private int scale;
	private String formatPattern;
	private int fieldType;
	private String condRef;
	private String aggBasedResouce;
	private String aggFunction;
	private boolean f;
	private Object[] realValue;
	private String[] dispValue;

	public String getID() { return id; }
	public void setID(String id) { this.id = id; }
	public String getInstName() { return instName; }
	public void setInstName(String instName) { this.instName = instName; }
	public String getDispName() { return dispName; }
	public void setDispName(String dispName) { this.dispName = dispName; }
	public String getMappingName() { return mappingName; }
	public void setMappingName(String mappingName) { this.mappingName = mappingName; }
	public int getResourceType() { return resourceType; }
	public void setResourceType(int resourceType) { this.resourceType = resourceType; }
	public String getDataSourceName() { return dataSourceName; }
	public void setDataSourceName(String dataSourceName) { this.dataSourceName = dataSourceName; }
	public int getDataSourceType() { return dataSourceType; }
	public void setDataSourceType(int dataSourceType) { this.dataSourceType = dataSourceType; }
	public String getQueryName() { return queryName; }
	public void setQueryName(String queryName) { this.queryName = queryName; }
	public String getBusinessName() { return businessName; }
	public void setBusinessName(String businessName) { this.businessName = businessName; }
	public int getSqlType() { return sqlType; }
	public void setSqlType(int sqlType) { this.sqlType = sqlType; }
	public int getPrecision() { return precision; }
	public void setPrecision(int precision) { this.precision = precision; }
	public int getScale() { return scale; }
	public void setScale(int scale) { this.scale = scale; }
	public String getFormatPattern() { return formatPattern; }
	public void setFormatPattern(String formatPattern) { this.formatPattern = formatPattern; }
	public int getFieldType() { return fieldType; }
	public void setFieldType(int fieldType) { this.fieldType = fieldType; }
	public String getCondRef() { return condRef; }
	public void setCondRef(String condRef) { this.condRef = condRef; }
	public String getAggBasedResouce() { return aggBasedResouce; }
	public void setAggBasedResouce(String aggBasedResouce) { this.aggBasedResouce = aggBasedResouce; }
	public String getAggFunction() { return aggFunction; }
	public void setAggFunction(String aggFunction) { this.aggFunction = aggFunction; }
	/** whether the item is a formula */
	public boolean isF() { return f; }
	public void setF(boolean f) { this.f = f; }
	public Object[] getRealValue() { return realValue; }
	public void setRealValue(Object[] realValue) { this.realValue = realValue; }
	public String[] getDispValue() { return dispValue; }
	public void setDispValue(String[] dispValue) { this.dispValue = dispValue; }

	/**
	 * Hashes by instance name only. equals stays Object's identity, so atoms with equal hashes are
	 * not equal.
	 */
	public int hashCode() {
		return instName == null ? 0 : instName.hashCode();
	}

	/** the fields that are set; parse reads them back */
	public JSONObject toJSONObject() throws JSONException {
		// Null strings are left out, while ints are always written, zero too. For example,
		// instName "A" with sqlType 4 gives
		// {"iname":"A","rtype":0,"dstype":0,"sqltype":4,"precision":0,"scale":0,"ftype":0}.
		JSONObject json = new JSONObject();
		putIf(json, "id", id);
		putIf(json, "iname", instName);
		putIf(json, "dname", dispName);
		putIf(json, "map", mappingName);
		json.put("rtype", resourceType);
		putIf(json, "ds", dataSourceName);
		json.put("dstype", dataSourceType);
		putIf(json, "query", queryName);
		putIf(json, "bv", businessName);
		json.put("sqltype", sqlType);
		json.put("precision", precision);
		json.put("scale", scale);
		putIf(json, "format", formatPattern);
		json.put("ftype", fieldType);
		putIf(json, "cref", condRef);
		putIf(json, "aggbase", aggBasedResouce);
		putIf(json, "aggfunc", aggFunction);
		// Written only when true; parse reads a missing "f" as false.
		if (f)
			json.put("f", true);
		// A null array is left out, while an empty one is written as []; parse gives back null and
		// a zero-length array, so the two stay apart.
		if (realValue != null) {
			JSONArray ja = new JSONArray();
			for (int i = 0; i < realValue.length; i++)
				ja.put(realValue[i]);
			json.put("real", ja);
		}
		if (dispValue != null) {
			JSONArray ja = new JSONArray();
			for (int i = 0; i < dispValue.length; i++)
				ja.put(dispValue[i]);
			json.put("disp", ja);
		}
		return json;
	}

	/**
	 * Keeps null strings out of the JSON, which parse reads back as null.
	 */
	private static void putIf(JSONObject json, String key, Object value) {
		if (value != null)
			json.put(key, value);
	}

	public static Atom parse(JSONObject json) {
		// A null object gives null here, while the two-argument form hands back the atom
		// unchanged.
		return json == null ? null : parse(json, new Atom());
	}

	/** fills the atom's fields from the object; returns the atom */
	public static Atom parse(JSONObject json, Atom atom) {
		if (json == null)
			return atom;
		// Every scalar field is overwritten: a missing key resets it to null, 0 or false rather
		// than keeping the atom's old value.
		atom.id = json.optString("id", null);
		atom.instName = json.optString("iname", null);
		atom.dispName = json.optString("dname", null);
		atom.mappingName = json.optString("map", null);
		// A missing int reads as 0, the same as a field that was never set.
		atom.resourceType = json.optInt("rtype", 0);
		atom.dataSourceName = json.optString("ds", null);
		atom.dataSourceType = json.optInt("dstype", 0);
		atom.queryName = json.optString("query", null);
		atom.businessName = json.optString("bv", null);
		atom.sqlType = json.optInt("sqltype", 0);
		atom.precision = json.optInt("precision", 0);
		atom.scale = json.optInt("scale", 0);
		atom.formatPattern = json.optString("format", null);
		atom.fieldType = json.optInt("ftype", 0);
		atom.condRef = json.optString("cref", null);
		atom.aggBasedResouce = json.optString("aggbase", null);
		atom.aggFunction = json.optString("aggfunc", null);
		atom.f = json.optBoolean("f", false);
		// The arrays, unlike the fields above, are replaced only when their key is present;
		// otherwise the atom keeps its old arrays.
		JSONArray ja = json.optJSONArray("real");
		if (ja != null) {
			atom.realValue = new Object[ja.length()];
			// Elements are kept as the JSON array holds them, without conversion.
			for (int i = 0; i < ja.length(); i++)
				atom.realValue[i] = ja.opt(i);
		}
		ja = json.optJSONArray("disp");
		if (ja != null) {
			atom.dispValue = new String[ja.length()];
			for (int i = 0; i < ja.length(); i++)
				atom.dispValue[i] = ja.optString(i, null);
		}
		return atom;
	}
}
