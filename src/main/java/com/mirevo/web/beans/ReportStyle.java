package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/** A style a report can be shown in. */
public interface ReportStyle {
	String getName();

	String getDispName();

	void setDispName(String displayName);

	String getDescription();

	void setDescription(String description);

	JSONObject toJSONObject() throws JSONException;

	/**
	 * Marks the default among a report's styles (see ReportInfo.getStyles).
	 */
	boolean isDefault();

	void setAsDefault(boolean value);
}
