/*
 * An ArrayList that also satisfies ResultObject, so an ordinary list of values can be returned
 * wherever a ResultObject is expected. Its JSON form is whatever JSONArray.listToJSONArray builds
 * from its own elements.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 描述一个集合节点
 */
public final class JCollection extends ArrayList implements Collection, ResultObject {
    private static final long serialVersionUID = 3868833906888390328L;

	public JCollection(){}

	/**
	 *
	 * @param c Collection
	 */
	public JCollection(Collection c) {
		// Copies the elements of c into this list; a null c throws NullPointerException.
		super(c);
	}

	public String getObjectClass() {
		return this.getClass().getName();
	}

	public Object toJSONObject() throws JSONException {
		return JSONArray.listToJSONArray(this);
	}
}
