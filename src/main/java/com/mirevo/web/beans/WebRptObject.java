/*
 * Represents one node in a tree of report objects. A node has a type, an instance name, a property
 * map and two lists, children and messages, whose elements are nodes too. toJSONObject walks the
 * tree recursively, writing each node's type, properties and name, then nesting its children under
 * "Children" and its messages under "Messages". destroy walks the same tree and empties and drops
 * every list and map.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WebRptObject implements ResultObject {
	private static final String OBJECT_TYPE = "ObjectType";
	private static final String INSTANCE_NAME = "InstanceName";
	private static final String CHILDREN = "Children";
	private static final String MESSAGES = "Messages";
	private String instanceName;
	private String objectType;
	private Map properties = new HashMap();
	private List children;
	private List messages;
	/**
	 * Only emptied and dropped by destroy; serialization leaves it out.
	 */
	private List formulaQueue;
	private static final long serialVersionUID = -1198550076114582852L;

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	public List getMessages() {
		return messages;
	}

	public void setMessages(List messages) {
		this.messages = messages;
	}

	public Map getProperties() {
		return properties;
	}

	public void setProperties(Map properties) {
		this.properties = properties;
	}

	public void put(String key, Object value) {
		this.properties.put(key, value);
	}

	public List getFormulaQueue() {
		return formulaQueue;
	}

	public void setFormulaQueue(List fq) {
		formulaQueue = fq;
	}

	/**
	 * Children and messages are destroyed depth first and removed through their iterators, so
	 * those lists must support removal. properties becomes null, after which put and
	 * getPropertyByName throw NullPointerException.
	 */
	public void destroy() {
		if(formulaQueue != null) {
			formulaQueue.clear();
			formulaQueue = null;
		}
		properties.clear();
		properties = null;
		if(children != null) {
			Iterator iterator = children.iterator();
			for(; iterator.hasNext(); iterator.remove())
			((WebRptObject)iterator.next()).destroy();
			children = null;
		}
		if(messages != null) {
			Iterator iterator1 = messages.iterator();
			for(; iterator1.hasNext(); iterator1.remove())
				((WebRptObject)iterator1.next()).destroy();
			messages = null;
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		return buildJson(this);
	}

	private JSONObject buildJson(WebRptObject rptobject) throws JSONException {
		JSONObject jsonobject = new JSONObject();
		putProperties(rptobject, jsonobject);
		List list = rptobject.getChildren();
		if(list != null) {
			JSONArray jsonarray = new JSONArray();
			int i = list.size();
			for(int j = 0; j < i; j++) {
				WebRptObject webrptobject = (WebRptObject)list.get(j);
				// A null child still takes its place as an empty JSON object, so positions in
				// "Children" match positions in the list.
				if(webrptobject == null)
					jsonarray.put(new JSONObject());
				else
					jsonarray.put(buildJson(webrptobject));
			}

			jsonobject.put("Children", jsonarray);
		}
		List list1 = rptobject.getMessages();
		if(list1 != null) {
			JSONArray jsonarray1 = new JSONArray();
			int k = list1.size();
			for (int l = 0; l < k; l++) {
				WebRptObject message = (WebRptObject)list1.get(l);
				if(message == null)
					jsonarray1.put(new JSONObject());
				else
					jsonarray1.put(buildJson(message));
			}

			jsonobject.put("Messages", jsonarray1);
		}
		return jsonobject;
	}

	public Object getPropertyByName(String s) {
		return properties.get(s);
	}

	private void putProperties(WebRptObject rptobject, JSONObject jsonobject) throws JSONException {
		String s = rptobject.getObjectType();
		// ObjectType is written before the properties, so a property of that name replaces it.
		// InstanceName is written after them, so it wins over a property of its name.
		if(s != null)
			jsonobject.put("ObjectType", s);
		Map map = rptobject.getProperties();
		if(map != null) {
			for(Iterator iterator = map.keySet().iterator(); iterator.hasNext();) {
				String s1 = (String)iterator.next();
				Object obj = map.get(s1);
				if(obj instanceof String) {
					// If putting the value as a String throws, the value is put again through the
					// Object overload.
					try {
						jsonobject.put(s1, (String)obj);
					}
					catch(Exception e) {
						jsonobject.put(s1, obj);
					}
				}
				else if(obj instanceof WebRptObject)
					jsonobject.put(s1, ((WebRptObject)obj).toJSONObject());
				else jsonobject.put(s1, obj);
			}
		}
		String s2 = rptobject.getInstanceName();
		if(s2 != null)
			jsonobject.put("InstanceName", s2);
	}

	public String getObjectClass()  {
		return getClass().getName();
	}

	public Iterator getUsedPropertyNames() {
		return null;
	}
}
