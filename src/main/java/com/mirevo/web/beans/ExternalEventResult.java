/*
 * Collects app key records in the order they are added and serialises them as a JSON object whose
 * apps array holds one object per record. addAPIKey appends a record, removeAPIKey drops the
 * oldest one and getAPIKey reads by position. All three synchronise on the instance.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public class ExternalEventResult implements ResultObject, Discardable {
	private LinkedList apiKeys = new LinkedList();

	public Object toJSONObject() throws JSONException {
		JSONObject obj = new JSONObject();
		JSONArray arr = new JSONArray();
		for (Iterator iter = apiKeys.iterator(); iter.hasNext();)
		{
			AppKey apiKey = (AppKey)iter.next();
			arr.put(apiKey.toJSONObject());
		}
		obj.put("apps", arr);
		return obj;
	}


	public String getObjectClass() {
		return this.getClass().getName();
	}

	public synchronized void addAPIKey(String appId, String prodId,
			String rptsetId, KVMapDef ent) {
		AppKey key = new AppKey(appId, prodId, rptsetId, ent);
		apiKeys.add(key);
	}

	/**
	 * Removes from the front of the list. For example, after adding A and then B, one call leaves
	 * only B. An empty list is left as it is.
	 */
	public synchronized void removeAPIKey() {
		if (apiKeys.size() > 0) {
			apiKeys.remove(0);
		}
	}

	/**
	 * The index is zero-based in insertion order. An index out of range throws
	 * IndexOutOfBoundsException.
	 */
	public synchronized AppKey getAPIKey(int idx) {
		return (AppKey) apiKeys.get(idx);
	}

	static class AppKey implements JSONObject.JSONObjectable, Serializable {
		private static final long serialVersionUID = -8299411275766006186L;

		private String appId;
		private String productId;
		private String rptsetId;
		private KVMapDef attrs;

		public AppKey(String appId, String prodId, String rptsetId, KVMapDef attrs) {
			this.appId = appId;
			this.productId = prodId;
			this.rptsetId = rptsetId;
			this.attrs = attrs;
		}

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getRptsetId() {
			return rptsetId;
		}

		public void setRptsetId(String rptsetId) {
			this.rptsetId = rptsetId;
		}

		public KVMapDef getAttrs() {
			return attrs;
		}

		public void setAttrs(KVMapDef attrs) {
			this.attrs = attrs;
		}

		/**
		 * j$vm_app and jrd_product are always written. jrd_rptsetid and attrs are written only
		 * when they are non-null, and attrs goes in as the KVMapDef object itself.
		 */
		public Object toJSONObject() throws JSONException {
			JSONObject obj = new JSONObject();
			obj.put("j$vm_app", appId);
			obj.put("jrd_product", productId);
			if (rptsetId != null) obj.put("jrd_rptsetid", rptsetId);
			if (attrs != null) obj.put("attrs", attrs);
			return obj;
		}
	}

	/**
	 * Empties the list, and the instance can still take new keys afterwards.
	 */
	public void destroy()
	{
		apiKeys.clear();
	}
}
