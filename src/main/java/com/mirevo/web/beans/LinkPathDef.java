/*
 * Collects KVMapDef entries describing link paths, keeping them in insertion order. It serializes
 * them as a JSON object whose single "linkPath" key holds the array that JSONArray.listToJSONArray
 * builds from the collection.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public final class LinkPathDef implements ResultObject {

	public static final transient String LINKPATH = "linkPath";

	public static final transient String RPTSETID = "rptsetid";
	public static final transient String REPORTID = "reportid";
	public static final transient String RPTSETNAME = "rptsetName";
	public static final transient String REPORTNAME = "reportName";

	/**
	 * The collection is created with the object and never reassigned, so getLinkPaths never
	 * returns null. It returns the live collection, so anything added through it appears in the
	 * JSON.
	 */
	private Collection linkPaths = new ArrayList();

	private static final long serialVersionUID = 3429019759617757444L;

	public Collection getLinkPaths() {
		return linkPaths;
	}
	public void addLinkPath(KVMapDef linkPath) {
		this.linkPaths.add(linkPath);
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	public String toString(){
		try {
			return this.toJSONObject().toString();
		} catch (Exception e) {
			// If serialization throws, toString falls back to the class name and identity hash
			// instead of propagating the exception.
			return this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(LinkPathDef.LINKPATH, JSONArray.listToJSONArray(linkPaths));
		return json;
	}
}
