/*
 * Holds a viewer type code, an optional page definition, an optional tabular definition, a list of
 * LC values that count as invalid and a modified flag, and converts them to and from JSON.
 * toJSONObject writes the keys viewerType, page, tabular, invalidLCs and modified, leaving out any
 * part that is null. parse builds a fresh instance from such an object and hands the nested page
 * and tabular objects to PageDef.parse and TabularDef.parse.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.beans.create.TabularDef;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.List;

public class DshViewerDef implements ResultObject {
	/**
	 * The same key is used for the viewer type when writing in toJSONObject and when reading in
	 * parse.
	 */
	public static final String VIEWER_TYPE = "viewerType";
	public static final int VIEWER_TYPE_SIMPLE = 0;
	public static final int VIEWER_TYPE_CUSTOMIZED = 1;

	private int viewerType;
	private PageDef pageDef;
	private TabularDef tabularDef;
	private List invalidLCs;
	private boolean modified = false;

	public int getViewerType() {
		return viewerType;
	}

	public void setViewerType(int viewerType) {
		this.viewerType = viewerType;
	}

	public PageDef getPageDef() {
		return pageDef;
	}

	public void setPageDef(PageDef pageDef) {
		this.pageDef = pageDef;
	}

	public TabularDef getTabularDef() {
		return tabularDef;
	}

	public void setTabularDef(TabularDef tabularDef) {
		this.tabularDef = tabularDef;
	}

	public List getInvalidLCs() {
		return invalidLCs;
	}

	public void setInvalidLCs(List invalidLCs) {
		this.invalidLCs = invalidLCs;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * A null list means there is no restriction, so every value is valid. Otherwise the list's
	 * contains decides, so a value is invalid only when an equal entry is in the list.
	 */
	public boolean isValidLC(String lc) {
		if (invalidLCs == null)
			return true;
		return !invalidLCs.contains(lc);
	}

	public Object toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put(VIEWER_TYPE, new Integer(viewerType));
		if (pageDef != null) {
			obj.put("page", pageDef.toJSONObject());
		}
		if (tabularDef != null) {
			obj.put("tabular", tabularDef.toJSONObject());
		}
		if (invalidLCs != null) {
			obj.put("invalidLCs", JSONArray.listToJSONArray(invalidLCs));
		}
		obj.put("modified", new Boolean(modified));
		return obj;
	}

	/**
	 * Missing keys take the optInt and optBoolean defaults. For example, an object holding only a
	 * page key yields viewer type 0 (VIEWER_TYPE_SIMPLE) and modified false. A null jsonObj fails
	 * at the first call on it.
	 */
	public static DshViewerDef parse(JSONObject jsonObj) {
		DshViewerDef result = new DshViewerDef();
		result.setViewerType(jsonObj.optInt(VIEWER_TYPE));
		JSONObject obj = jsonObj.optJSONObject("page");
		if (obj != null) {
			result.setPageDef(PageDef.parse(obj));
		}
		obj = jsonObj.optJSONObject("tabular");
		if (obj != null) {
			result.setTabularDef(TabularDef.parse(obj));
		}
		result.setModified(jsonObj.optBoolean("modified"));
		return result;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

}
