package com.mirevo.web.beans;

import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** A node of a tree of named, typed items (data sources, queries, fields, resources). */
public interface JNode {
	/**
	 * The kind of node; getSqlType is a separate value.
	 */
	int getType();

	String getID();

	String getAttribute(String name);

	void setAttribute(String name, String value);

	Properties getAttributes();

	String getDescription();

	void setDescription(String description);

	String getName();

	void setName(String name);

	String getValue();

	void setValue(String value);

	/**
	 * index is a position among this node's children, as in getChild and removeChild.
	 */
	void insertChild(int index, JNode child);

	void insertChild(JNode child);

	JNode removeChild(int index);

	JNode getChild(int index);

	Collection getChildren();

	int size();

	/**
	 * The node as JSON; throws JSONException when a value cannot be written.
	 */
	JSONObject toJSONObject() throws JSONException;

	void destroy();

	int getSqlType();

	String getInstName();

	String getDataSourceName();

	String getBusinessName();
}
