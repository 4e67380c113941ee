package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the response object holding a list of resource definitions.
 * <pre>
 * --------------------------------------------------------
 * Syntax of this class:
 * --------------------------------------------------------
 * RES {
 *    int active;
 *    RESLIST:{ResourceDef,...} // List
 * }
 * --------------------------------------------------------
 * </pre>
 */
public final class ResourceExt implements ResultObject
{
	public static final transient String RESLIST	= "reslst";
	public static final transient String ACTIVE		= "active";
	
	/**
	 * All state lives in this JSON object, so getters read from it directly and toJSONObject
	 * returns it without copying.
	 */
	private JSONObject json;
	/**
	 * Constructs an instance
	 */
	public ResourceExt()
	{
		this.json = new JSONObject();
		setAttribute(RESLIST, new ArrayList());
		// -1 marks that no sub-group is active yet.
		setAttribute(ACTIVE, -1);
	}
	
	/**
	 * Constructs an instance with a given json
	 * @param json
	 */
	public ResourceExt(JSONObject json)
	{
		// The given JSON is used as-is. getResources casts RESLIST to List, so a raw JSONArray
		// there must first go through parse.
		this.json = json;
	}
	
	/**
	 * @return All resources
	 */
	public List getResources()
	{
		return (List) json.get(RESLIST);
	}
	
	/**
	 * To add a resource to list
	 * @param res
	 */
	public void addResource(ResourceDef res)
	{
		getResources().add(res);
	}
	
	/**
	 * @return active index of sub-group
	 */
	public int getActiveIndex()
	{
		// Throws if ACTIVE is absent or is not stored as an Integer, for example when the JSON
		// came from parse and has no active key.
		return ((Integer) json.get(ACTIVE)).intValue();
	}
	
	/**
	 * @param active ,active index of sub-group
	 */
	public void setActiveIndex(int active)
	{
		
		json.put(ACTIVE, active);
	}
	
	/**
	 * Returns an attribute
	 * @param attr
	 */
	public Object getAttribute(String attr)
	{
		return json.get(attr);
	}
	
	/**
	 * Sets an attribute
	 * @param attr
	 * @param value
	 */
	public void setAttribute(String attr, Object value)
	{
		json.put(attr, value);
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirevo.web.ResultObject#getObjectClass()
	 */
	public String getObjectClass()
	{
		return getClass().getName();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.mirevo.web.ResultObject#toString()
	 */
	public String toString()
	{
		try
		{
			return toJSONObject().toString();
		}
		catch(JSONException ex)
		{
			return super.toString();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.mirevo.web.ResultObject#toJSONObject()
	 */
	public Object toJSONObject() throws JSONException
	{
		return json;
	}	
	
	/**
	 * Parses the specified string and returns the JAVA object.
	 * @param jsonStr
	 * @throws JSONException 
	 */
	public static ResourceExt parse(String jsonStr) throws JSONException
	{
		return parse(new JSONObject(jsonStr));
	}
	
	/**
	 * Parses the specified json and returns the JAVA object.
	 * @param json
	 */
	public static ResourceExt parse(JSONObject json)
	{
		// The parsed JSON's reslst array is replaced in place by a List of ResourceDef, so the
		// caller's JSONObject is modified as well.
		ResourceExt ret = new ResourceExt(json);
		List lst = new ArrayList();
		JSONArray array = (JSONArray)ret.json.get(ResourceExt.RESLIST);
		if(array != null)
		{
			int n = array.length();
			for(int i = 0; i < n; i++)
				lst.add(ResourceDef.parse(array.optJSONObject(i)));
		}
		// A missing array still leaves an empty list, so getResources and addResource work after
		// parse.
		ret.setAttribute(ResourceExt.RESLIST, lst);

		return ret;
	}
	
	private static final long serialVersionUID = 5494924476825130413L;
}
