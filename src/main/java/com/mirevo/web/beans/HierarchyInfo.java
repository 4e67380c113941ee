/*
 * Carries a reference to a named hierarchy and renders it as JSON for a ResultObject consumer. The
 * reference holds data source, query and bv names, a display name, an integer scope and an ordered
 * list of node strings. toJSONObject writes each field only when it is set: null strings are
 * skipped, and resType is skipped only when it equals -1. The node list becomes a "nodes" array.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HierarchyInfo implements ResultObject {
	
	private String name;
	
	private String disName;
	
	private String dsName;
	
	private String qName;
	
	private String bvName;
	
	/**
	 * This int starts at 0 rather than -1, so "scope" is written out unless setResType(-1) is
	 * called.
	 */
	private int resType;
	
	/**
	 * This is a raw list; toJSONObject casts every element to String, so anything else placed here
	 * through setNodes makes serialization throw ClassCastException.
	 */
	private List nodes;

	public Object toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		if (dsName != null) {
			json.put("ds", dsName);
		}
		if (qName != null) {
			json.put("query", qName);
		}
		if (bvName != null) {
			json.put("bv", bvName);
		}
		if (resType != -1) {
			json.put("scope", Integer.valueOf(resType));
		}
		if (name != null) {
			json.put("name", name);
		}
		if (disName != null) {
			json.put("dname", disName);
		}
		
		if (nodes != null) {
			JSONArray array = new JSONArray();			
			Iterator it = nodes.iterator();
			while (it.hasNext()) {
				array.put((String)it.next());
			}			
			json.put("nodes", array);
		}
		return json;
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisName() {
		return disName;
	}

	public void setDisName(String disName) {
		this.disName = disName;
	}

	public String getDsName() {
		return dsName;
	}

	public void setDsName(String dsName) {
		this.dsName = dsName;
	}

	public String getqName() {
		return qName;
	}

	public void setqName(String qName) {
		this.qName = qName;
	}

	public String getBvName() {
		return bvName;
	}

	public void setBvName(String bvName) {
		this.bvName = bvName;
	}

	public int getResType() {
		return resType;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public List getNodes() {
		return nodes;
	}

	public void setNodes(List nodes) {
		this.nodes = nodes;
	}
	
	/**
	 * The list is created on the first add, so getNodes returns null until a node is added or
	 * setNodes is called.
	 */
	public void addNode(String node){
		if (this.nodes == null) {
			this.nodes = new ArrayList();
		}
		this.nodes.add(node);
	}
	
}
