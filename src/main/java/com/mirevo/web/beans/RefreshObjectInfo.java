/*
 * Holds a data source name, query text, a bv string, an enabled flag, an incremental-fetch flag
 * and an integer interval as a mutable bean. The constructor sets all six fields and the setters
 * can change each one later. toJSONObject is the only output path, and no parse counterpart exists
 * here.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

public class RefreshObjectInfo implements ResultObject {

	private String dsName;
	private String query;
	private String bv;
	private boolean enabled;
	private boolean incrementalFetch;
	private int interval;

	public RefreshObjectInfo(String dsName, String query, String bv,
			boolean enabled, boolean incrementalFetch, int interval) {
		this.dsName = dsName;
		this.query = query;
		this.bv = bv;
		this.enabled = enabled;
		this.incrementalFetch = incrementalFetch;
		this.interval = interval;
	}

	@Override
	public Object toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("ds", dsName);
		json.put("query", query);
		json.put("bv", bv);
		json.put("interval", Integer.valueOf(interval));
		json.put("enabled", Boolean.valueOf(enabled));
		json.put("incrementalFetch", Boolean.valueOf(incrementalFetch));
		return json;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getBv() {
		return bv;
	}

	public void setBv(String bv) {
		this.bv = bv;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isIncrementalFetch() {
		return incrementalFetch;
	}

	public void setIncrementalFetch(boolean incrementalFetch) {
		this.incrementalFetch = incrementalFetch;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

}
