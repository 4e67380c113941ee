/*
 * Holds the layout of a crosstab component as three ordered field lists, for column, row and
 * summary fields, and converts it to and from JSON after the keys ComponentDef handles. Each list
 * is created lazily by its add method and stays null until the first field arrives. toJSONObject
 * writes cols, rows and sums only for non-null lists, and parse reads the same keys back through
 * FieldDef.parse, so a round trip keeps the field order within each list.
 */
package com.mirevo.web.beans.create;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CrosstabDef extends ComponentDef {

    private static final long serialVersionUID = 2236802594467328078L;

    /**
     * Column-axis fields (FieldDef), null until addColumnField is first called.
     */
    private List columnFields;

    /**
     * Row-axis fields (FieldDef), null until addRowField is first called.
     */
    private List rowFields;

    /**
     * Summary fields (FieldDef), null until addSummaryField is first called.
     */
    private List summaryFields;

    public CrosstabDef() {
        super(CrosstabDef.class.getName());
    }

  

    public List getColumnFields() {
        return columnFields;
    }

    /**
     * Creates the list on demand; duplicates are kept, since no check is made.
     */
    public void addColumnField(FieldDef field) {
        if (columnFields == null) {
            columnFields = new ArrayList();
        }
        columnFields.add(field);
    }

    public List getRowFields() {
        return rowFields;
    }

    public void addRowField(FieldDef field) {
        if (rowFields == null) {
            rowFields = new ArrayList();
        }
        rowFields.add(field);
    }

    public List getSummaryFields() {
        return summaryFields;
    }

    public void addSummaryField(FieldDef field) {
        if (summaryFields == null) {
            summaryFields = new ArrayList();
        }
        summaryFields.add(field);
    }
    

    /**
     * Falls back to the class name and hex hash when building the JSON throws, so printing the
     * object does not raise an exception.
     */
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
            return this.getClass().getName() + '@'
                    + Integer.toHexString(hashCode());
        }
    }

    /**
     * Appends cols, rows and sums after the base keys, each as an array of FieldDef JSON objects
     * in list order. A list that was never filled leaves its key out entirely rather than writing
     * an empty array.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject result = super.toJSONObject();
        if (columnFields != null) {
            JSONArray array = new JSONArray();
            FieldDef field;
            for (Iterator it = columnFields.iterator(); it.hasNext();) {
                field = (FieldDef) it.next();
                array.put(field.toJSONObject());
            }
            result.put("cols", array);
        }

        if (rowFields != null) {
            JSONArray array = new JSONArray();
            FieldDef field;
            for (Iterator it = rowFields.iterator(); it.hasNext();) {
                field = (FieldDef) it.next();
                array.put(field.toJSONObject());
            }
            result.put("rows", array);
        }

        if (summaryFields != null) {
            JSONArray array = new JSONArray();
            FieldDef field;
            for (Iterator it = summaryFields.iterator(); it.hasNext();) {
                field = (FieldDef) it.next();
                array.put(field.toJSONObject());
            }
            result.put("sums", array);
        }
        return result;
    }

    /**
     * Builds a JSONObject from the text and delegates; any JSONException from that step
     * propagates.
     */
    public static CrosstabDef parse(String data) throws JSONException {
        return parse(new JSONObject(data));
    }

    /**
     * Returns null for null input. An empty JSON array, or one with no object entries, leaves the
     * matching list null, so that key is dropped on the next toJSONObject.
     */
    public static CrosstabDef parse(JSONObject json)
            throws JSONException {
        CrosstabDef def = null;
        if (json != null) {
            def = new CrosstabDef();
            ComponentDef.parse(json, def);

            // column fields
            JSONArray array = json.optJSONArray("cols");
            if (array != null) {
                for (int i = 0, valueLen = array.length(); i < valueLen; ++i) {
                    JSONObject obj = array.optJSONObject(i);
                    // Non-object entries are skipped, so the resulting list may be shorter than
                    // the JSON array.
                    if (obj != null) {
                        FieldDef fieldDef = FieldDef.parse(obj);
                        def.addColumnField(fieldDef);
                    }
                }
            }

            // row fields
            array = json.optJSONArray("rows");
            if (array != null) {
                for (int i = 0, valueLen = array.length(); i < valueLen; ++i) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        FieldDef fieldDef = FieldDef.parse(obj);
                        def.addRowField(fieldDef);
                    }
                }
            }

            // summary fields
            array = json.optJSONArray("sums");
            if (array != null) {
                for (int i = 0, valueLen = array.length(); i < valueLen; ++i) {
                    JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        FieldDef fieldDef = FieldDef.parse(obj);
                        def.addSummaryField(fieldDef);
                    }
                }
            }
        }
        return def;
    }

	/**
	 * CrosstabDef is final, so this always returns the name passed to the base constructor.
	 */
	public String getObjectClass() {
		return this.getClass().getName();
	}

}
