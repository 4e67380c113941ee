/*
 * Holds the definition of one field: the Atom it refers to, a label, a sort mode, a function
 * string, a position, string attributes, a list of SortDef entries, and a set of integer and
 * boolean settings that apply only while the special flag is on. toJSONObject writes the members
 * that are set into a JSONObject, and parse reads the same keys back with matching defaults, so a
 * round trip keeps the values. The special settings are written and read only when isSpecial is
 * true. toString reuses toJSONObject and falls back to the class name and hash code if
 * serialization throws.
 */
package com.mirevo.web.beans.create;

import com.mirevo.web.ResultObject;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.SortDef;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class FieldDef implements ResultObject {
	private static final long serialVersionUID = -1813455084305297864L;

	/**
	 * Sort mode codes stored in sort. NOSORT is the default both for a new object and for parse
	 * when the key is missing. The values are not consecutive (3, 0, 1, 4), so callers should
	 * compare against the constants rather than test ranges.
	 */
	public static final transient int SORT_NOSORT = 3;
	public static final transient int SORT_ASCEND = 0;
	public static final transient int SORT_DSCEND = 1;
	public static final transient int SORT_CUSTOMSORT = 4;

	public static final transient int COLUMN_SUMARY = 0;
	public static final transient int COLUMN_DETAIL = 1;

	private Atom field;
	private String label;
	private int sort = SORT_NOSORT;
	private String func;
	/**
	 * -1 means no position. toJSONObject leaves the key out for -1, and parse restores -1 when the
	 * key is missing.
	 */
	private int position = -1;
	private Properties attributes;

	/**
	 * Raw list of SortDef that stays null until addSort or setSorts is called. toJSONObject writes
	 * the sorts key only when this list is non-null, so an empty list still produces an empty
	 * array.
	 */
	private List sorts;
	
	/**
	 * While this is false, specFunc, breakBy, referTo, referIndex and x are neither written nor
	 * parsed. Values set on them before a round trip come back as the new object's zero and false.
	 */
	private boolean special = false;
	private int specFunc;
	private int breakBy;
	private int referTo;
	private int referIndex;
	private boolean x;
	
	public Atom getField() {
		return field;
	}

	public void setField(Atom field) {
		this.field = field;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getSort() {
		return this.sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
	
	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Properties getAttributes() {
		return this.attributes;
	}

	public void setAttributes(Properties attributes) {
		this.attributes = attributes;
	}

	public int getSpecFunc() {
		return specFunc;
	}

	public void setSpecFunc(int specFunc) {
		this.specFunc = specFunc;
	}

	public int getBreakBy() {
		return breakBy;
	}

	public void setBreakBy(int breakBy) {
		this.breakBy = breakBy;
	}

	public int getReferTo() {
		return referTo;
	}

	public void setReferTo(int referTo) {
		this.referTo = referTo;
	}

	public int getReferIndex() {
		return referIndex;
	}

	public void setReferIndex(int referIndex) {
		this.referIndex = referIndex;
	}

	public boolean isX() {
		return x;
	}

	public void setX(boolean x) {
		this.x = x;
	}
	
	public String getObjectClass() {
		// Uses the runtime class, so a subclass reports its own name.
		return getClass().getName();
	}
	
	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			// The fallback has the same shape as Object.toString, so a JSON failure still yields a
			// printable value.
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		if (field != null) {
			obj.put("field", field.toJSONObject());
		}
		if (label != null) {
			obj.put("label", label);
		}
		// sort starts at SORT_NOSORT rather than -1, so this key is written unless a caller
		// explicitly stored -1.
		if (sort != -1) {
			obj.put("sort", sort);
		}
		if (func != null) {
			obj.put("func", func);
		}
		
		if (position != -1) {
			obj.put("position", position);
		}
		
		if (attributes != null) {
			obj.put("attrs", attributes);
		}
		
		if (sorts != null) {
			JSONArray array = new JSONArray();
			Iterator iterator = sorts.iterator();
			while (iterator.hasNext()) {
				SortDef sortDef = (SortDef) iterator.next();
				array.add(sortDef.toJSONObject());
			}
			obj.put("sorts", array);
		}
		// isSpecial is written even when false, and parse reads it before it decides whether to
		// read the special keys.
		obj.put("isSpecial", Boolean.valueOf(special));
		if (special) {
			obj.put("specFunc", specFunc);
			obj.put("referTo", referTo);
			obj.put("breakBy", breakBy);
			obj.put("referIndex", referIndex);
			obj.put("isX", Boolean.valueOf(x));
		}
		return obj;
	}

	public static FieldDef parse(String objStr) throws JSONException {
		return parse(new JSONObject(objStr));
	}

	public static FieldDef parse(JSONObject obj) {
		FieldDef fieldDef = null;

		if (obj != null) {
			fieldDef = new FieldDef();

			// A missing or non-object field key leaves field null instead of failing.
			JSONObject objField = obj.optJSONObject("field");
			if (objField != null) {
				fieldDef.field = Atom.parse(objField);
			}

			// These defaults match the field initializers, so absent keys give the same state as a
			// new FieldDef.
			fieldDef.label = obj.optString("label", null);
			fieldDef.sort = obj.optInt("sort", SORT_NOSORT);
			fieldDef.func = obj.optString("func", null);
			
			fieldDef.position = obj.optInt("position", -1);

			JSONObject objProps = obj.optJSONObject("attrs");

			if (objProps != null) {
				Iterator keys = objProps.keys();
				Properties props = new Properties();

				while (keys.hasNext()) {
					String key = (String) keys.next();
					String value = objProps.optString(key);
					// Skipping null values matters because Properties rejects a null value in
					// setProperty.
					if (value == null) {
						continue;
					}
					props.setProperty(key, value);
				}

				fieldDef.setAttributes(props);
			}

			JSONArray sortAry = obj.optJSONArray("sorts");
			if (sortAry != null) {
				int size = sortAry.length();
				for (int i = 0; i < size; i++) {
					// Each entry goes through addSort, so sorts is created only when the array has
					// entries. For example, "sorts": [] leaves sorts null, and the key is not
					// written back out.
					fieldDef.addSort(SortDef.parse(sortAry
							.optJSONObject(i)));
				}
			}
			
			fieldDef.special = obj.optBoolean("isSpecial", false);
			if (fieldDef.special) {
				fieldDef.specFunc = obj.optInt("specFunc");
				fieldDef.breakBy = obj.optInt("breakBy");
				fieldDef.referTo = obj.optInt("referTo");
				fieldDef.referIndex = obj.optInt("referIndex");
				fieldDef.x = obj.optBoolean("isX");
			}
		}

		return fieldDef;
	}
	
	public void addSort(SortDef sortDef) {
		// The list is created lazily, so a field without sorts keeps a null list and its JSON has
		// no sorts key.
		if (sorts == null) {
			sorts = new ArrayList();
		}
		sorts.add(sortDef);
	}
	
	public List getSorts() {
		// Returns the live list, or null. A caller's changes to it affect this object's JSON.
		return sorts;
	}
	
	/**
	 * Elements must be SortDef, because toJSONObject casts each one.
	 */
	public void setSorts(List sorts) {
		this.sorts = sorts;
	}
	
	public boolean isSpecial() {
		return special;
	}

	public void setSpecial(boolean isSpecial) {
		this.special = isSpecial;
	}
}
