package com.mirevo.web.modules.pagereport.service.exporter;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** A text buffer for HTML: plain text, CSS declarations "name:value;" and attributes name="value". */
public class RenderBuffer {
	private final StringBuilder sb;

	public RenderBuffer() {
		// Starts at 64 characters; the builder grows as needed.
		this(64);
	}

	public RenderBuffer(int capacity) {
		sb = new StringBuilder(capacity);
	}

	public RenderBuffer append(Object o) {
		sb.append(o);
		return this;
	}

	public RenderBuffer append(String s) {
		sb.append(s);
		return this;
	}

	public RenderBuffer append(char c) {
		sb.append(c);
		return this;
	}

	public RenderBuffer append(int i) {
		sb.append(i);
		return this;
	}

	public RenderBuffer append(long l) {
		sb.append(l);
		return this;
	}

	public RenderBuffer append(double d) {
		sb.append(d);
		return this;
	}

	public RenderBuffer append(boolean b) {
		sb.append(b);
		return this;
	}

	/** a CSS declaration: name:value; (several values separated by spaces) */
	public RenderBuffer appendC(String name, Object... values) {
		sb.append(name).append(':');
		for (int i = 0; i < values.length; i++)
			sb.append(i > 0 ? " " : "").append(values[i]);
		sb.append(';');
		return this;
	}

	/** the CSS place and size of a box: left, top, width and height, in the unit given (px by default) */
	public RenderBuffer appendR(int x, int y, int w, int h, String... unit) {
		// Only the first unit is used: appendR(10, 20, 100, 50) writes
		// left:10px;top:20px;width:100px;height:50px;
		String u = unit.length > 0 ? unit[0] : "px";
		return appendC("left", x + u).appendC("top", y + u).appendC("width", w + u).appendC("height", h + u);
	}

	/** an attribute of an element: a space, then name="value" (quotes in the value escaped) */
	public RenderBuffer appendE(String name, Object value) {
		// Only double quotes are escaped; &, < and > pass through as given, and a null value
		// writes null.
		sb.append(' ').append(name).append("=\"").append(String.valueOf(value).replace("\"", "&quot;")).append('"');
		return this;
	}

	/** the items of the collection, separated by commas */
	public RenderBuffer appendA(Collection items) {
		if (items != null) {
			int i = 0;
			for (Iterator it = items.iterator(); it.hasNext(); i++)
				sb.append(i > 0 ? "," : "").append(it.next());
		}
		return this;
	}

	/** the entries of the map as URL query parameters: name=value, separated by '&' (values as given) */
	public RenderBuffer appendU(Map params) {
		if (params != null) {
			int i = 0;
			for (Iterator it = params.entrySet().iterator(); it.hasNext(); i++) {
				Map.Entry e = (Map.Entry) it.next();
				// Keys and values are not URL-encoded; the order follows the map's iteration.
				sb.append(i > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return this;
	}

	public int length() {
		return sb.length();
	}

	public void clear() {
		sb.setLength(0);
	}

	public String toString() {
		return sb.toString();
	}
}
