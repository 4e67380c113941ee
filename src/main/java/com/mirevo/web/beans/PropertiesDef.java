/*
 * Holds a set of Property objects in one of two layouts, chosen by the constructor: a named, keyed
 * layout backed by a HashMap, or an unnamed, ordered layout backed by a list. Every accessor
 * checks orderBy to decide which container to use, so the flag and the container that was created
 * must agree. toJSONObject and parse carry the layout through JSON as an "orderBy" flag. "props"
 * is written as an array in list order or as an object keyed by property name, and each entry is
 * handled by the property's own JSON form and by PropertyImpl.parse.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class PropertiesDef implements ResultObject {
	private String name;
	/**
	 * Keyed by each property's getName(), so adding a second property with the same name replaces
	 * the first. Only the named constructor creates it.
	 */
	private HashMap propertyMap;
	/**
	 * Keeps insertion order and allows duplicate names. Only the no-argument constructor creates
	 * it.
	 */
	private List orderedProperties;
	private boolean orderBy = false;
	private static final long serialVersionUID = -3137925842261853480L;

	public PropertiesDef(String name) {
		orderBy = false;
		this.name = name;
		propertyMap = new HashMap();
	}

	/**
	 * Ordered mode sets no name, and parse never restores one for ordered input.
	 */
	public PropertiesDef() {
		orderBy = true;
		orderedProperties = new ArrayList();
	}

	public String getName() {
		return name;
	}

	public void addProperty(Property property) {
		if (orderBy) {
			orderedProperties.add(property);
		} else {
			propertyMap.put(property.getName(), property);
		}
	}

	/**
	 * In ordered mode the match ignores case and removes only the first match. In keyed mode the
	 * lookup is exact, so "Width" and "width" differ. Returns null when nothing matches.
	 */
	public Property removeProperty(String propertyName) {
		if (orderBy) {
			int size = orderedProperties.size();

			for (int i = 0; i < size; i++) {
				if (((Property) orderedProperties.get(i)).getName()
						.equalsIgnoreCase(propertyName)) {
					return (Property) orderedProperties.remove(i);
				}
			}

			return null;
		} else {
			return (Property) propertyMap.remove(propertyName);
		}
	}

	/**
	 * Uses the same lookup rules as removeProperty: the first case-insensitive match in ordered
	 * mode, an exact key in keyed mode, and null when nothing matches.
	 */
	public Property get(String propertyName) {
		if (orderBy) {
			int size = orderedProperties.size();

			for (int i = 0; i < size; i++) {
				Property property = (Property) orderedProperties.get(i);

				if (property.getName().equalsIgnoreCase(propertyName)) {
					return property;
				}
			}

			return null;
		} else {
			return (Property) propertyMap.get(propertyName);
		}
	}

	public boolean isOrderBy() {
		return orderBy;
	}

	/**
	 * Changes only the flag; the container in use was chosen by the constructor.
	 */
	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
	}

	public Iterator getAllPropertyNames() {
		return propertyMap.keySet().iterator();
	}

	/**
	 * Returns the live container, so changes made through it reach this object: either the list
	 * itself or the map's values view.
	 */
	public Collection getAllProperties() {
		if (orderBy) {
			return orderedProperties;
		} else {
			return propertyMap.values();
		}
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (Exception e) {
			// The fallback keeps toString from throwing when any property fails to serialize.
			return this.getClass().getName() + "@"
					+ Integer.toHexString(this.hashCode());
		}
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("comp", name);

		if (orderBy) {
			JSONArray props = new JSONArray();
			int size = orderedProperties.size();

			for (int i = 0; i < size; i++) {
				props.put(((Property) orderedProperties.get(i)).toJSONObject());
			}

			json.put("orderBy", Boolean.valueOf(true));
			json.put("props", props);
		} else {
			JSONObject props = new JSONObject();
			// Entries are keyed by prop.getName(), which equals the map key because addProperty
			// stores each property under that name.
			for (String propName : (Set<String>) propertyMap.keySet()) {
				Property prop = (Property) propertyMap.get(propName);
				props.put(prop.getName(), prop.toJSONObject());
			}

			json.put("props", props);
			json.put("orderBy", Boolean.valueOf(false));
		}

		return json;
	}

	/**
	 * Returns null for null input. Keyed input is rebuilt under each parsed property's own "name"
	 * field, and the JSON object keys themselves are ignored. Example:
	 * {"comp":"c","props":{"a":{"name":"a"}}} yields a keyed definition named c that holds one
	 * property a.
	 */
	public static PropertiesDef parse(JSONObject json) {
		PropertiesDef properties = null;

		if (json != null) {
			if (json.optBoolean("orderBy", false)) {
				properties = new PropertiesDef();

				JSONArray props = json.optJSONArray("props");
				int length = props.length();

				for (int i = 0; i < length; i++) {
					properties.addProperty(PropertyImpl.parse(props
							.optJSONObject(i)));
				}
			} else {
				String name = json.optString("comp");
				properties = new PropertiesDef(name);

				JSONObject props = json.optJSONObject("props");

				if (props != null) {
					Iterator keys = props.keys();

					while (keys.hasNext()) {
						properties.addProperty(PropertyImpl.parse(props
								.optJSONObject((String) keys.next())));
					}
				}
			}
		}

		return properties;
	}

	public static PropertiesDef parse(String json) throws JSONException {
		return PropertiesDef.parse(new JSONObject(json));
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}
}
