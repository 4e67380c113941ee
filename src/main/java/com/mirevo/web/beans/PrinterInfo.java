package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/** A printer the server can print to. */
public interface PrinterInfo {
	String getPritnerName();

	/**
	 * The tray names of this printer; setMediaTrayNames replaces the whole array.
	 */
	String[] getMediaTrayNames();

	void setMediaTrayNames(String[] mediaTrayNames);

	JSONObject toJSONObject() throws JSONException;
}
