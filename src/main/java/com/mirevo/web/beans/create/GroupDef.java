/*
 * Describes one grouping level of a table: the FieldDef it groups by, plus ordered lists of
 * HeaderDef and FooterDef. Both lists are created lazily by the add methods, so a group with none
 * keeps them null and its JSON leaves those keys out. toJSONObject delegates each member to that
 * member's own toJSONObject. parse mirrors it through FieldDef.parse, HeaderDef.parse and
 * FooterDef.parse.
 */
package com.mirevo.web.beans.create;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contains all the information of a group.
 * And it belongs to TableDef.
 */
public final class GroupDef implements JSONObject.JSONObjectable, Serializable {
	private static final long serialVersionUID = 6945533860859901577L;
	
	private FieldDef field;
	private List headers;
	private List footers;
	
	public FieldDef getField() {
		return field;
	}

	public void setField(FieldDef field) {
		this.field = field;
	}

	/**
	 * Returns null until addHeader has been called, so callers must check for null before
	 * iterating. The same holds for getFooters.
	 */
	public List getHeaders() {
		return headers;
	}

	public void addHeader(HeaderDef header) {
		if (headers == null) {
			headers = new ArrayList();
		}
		headers.add(header);
	}

	public List getFooters() {
		return footers;
	}

	public void addFooter(FooterDef footer) {
		if (footers == null) {
			footers = new ArrayList();
		}
		footers.add(footer);
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception ex) {
			return getClass().getName() + "@" + Integer.toHexString(hashCode());
		}
	}
	
	public JSONObject toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		
		if (field != null) {
			// The field is nested as the object FieldDef.toJSONObject builds, which is the shape
			// FieldDef.parse expects when parse below reads it back.
			obj.put("field", getField().toJSONObject());
		}
		
		if (headers != null) {
			JSONArray array = new JSONArray();
			Iterator iterator = headers.iterator();
			while (iterator.hasNext()) {
				HeaderDef header = (HeaderDef) iterator.next();
				// Iteration keeps the list order, so headers are rebuilt in the same order by
				// parse.
				array.put(header.toJSONObject());
			}
			obj.put("headers", array);
		}
		
		if (footers != null) {
			JSONArray array = new JSONArray();
			Iterator iterator = footers.iterator();
			while (iterator.hasNext()) {
				FooterDef footer = (FooterDef) iterator.next();
				array.put(footer.toJSONObject());
			}
			obj.put("footers", array);
		}
		
		return obj;
	}

	/**
	 * Returns null for null input. Array entries that are not JSON objects are skipped rather than
	 * failing the parse. For example, "headers": [{...}, 5] yields one header.
	 */
	public static GroupDef parse(JSONObject obj) {
		GroupDef groupDef = null;

		if (obj != null) {
			groupDef = new GroupDef();

			JSONObject objField = obj.optJSONObject("field");
			if (objField != null) {
				groupDef.setField(FieldDef.parse(objField));
			}
			
			JSONArray headerAry = obj.optJSONArray("headers");
			if (headerAry != null) {
				int size = headerAry.length();
				for (int i = 0; i < size; i++) {
					JSONObject headerObj = headerAry.optJSONObject(i);
					if (headerObj != null) {
						groupDef.addHeader(HeaderDef.parse(headerObj));
					}
				}
			}
			
			JSONArray footerAry = obj.optJSONArray("footers");
			if (footerAry != null) {
				int size = footerAry.length();
				for (int i = 0; i < size; i++) {
					JSONObject footerObj = footerAry.optJSONObject(i);
					if (footerObj != null) {
						groupDef.addFooter(FooterDef.parse(footerObj));
					}
				}
			}
		}

		return groupDef;
	}
}
