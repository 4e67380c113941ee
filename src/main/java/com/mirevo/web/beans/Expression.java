package com.mirevo.web.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A condition or sort tree: a leaf holds an atom (a column or value), an inner node an operator
 * ("AND", "OR", a relation, a sort order) over its child expressions.
 */
public class Expression implements JSONObject.JSONObjectable, Discardable, Serializable {
	private static final long serialVersionUID = 1L;

	private String op;
	private Atom atom;
	/**
	 * Never null: a leaf keeps an empty child list.
	 */
	private List expressions = new ArrayList();

	public Expression(String op) {
		this.op = op;
	}

	public Expression(Atom atom) {
		this.atom = atom;
	}

	public boolean isAtom() {
		return atom != null;
	}

	public Atom getAtom() {
		return atom;
	}

	public String getOP() {
		return op;
	}

	public void setOP(String op) {
		this.op = op;
	}

	public List getExpressions() {
		return expressions;
	}

	/** adds a child; returns this expression */
	public Expression addExpression(Expression exp) {
		expressions.add(exp);
		return this;
	}

	/** {"atom": {...}} for a leaf, {"op": ..., "exps": [...]} for an operator */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject json = new JSONObject();
		if (atom != null) {
			json.put("atom", atom.toJSONObject());
			// A leaf writes only its atom. Any op or children it holds are not written.
			return json;
		}
		json.put("op", op);
		JSONArray ja = new JSONArray();
		for (Iterator it = expressions.iterator(); it.hasNext();)
			ja.put(((Expression) it.next()).toJSONObject());
		json.put("exps", ja);
		return json;
	}

	/** the expression of a JSON text, object or array (as the other parse methods); null for anything else */
	public static Expression parse(Object o) throws JSONException {
		if (o instanceof JSONObject)
			return parse((JSONObject) o);
		if (o instanceof JSONArray)
			return parse((JSONArray) o);
		// Any other type, null included, gives null.
		return o instanceof String ? parse((String) o) : null;
	}

	public static Expression parse(String text) throws JSONException {
		// Null text gives null; text that is not a JSON object throws JSONException.
		return text == null ? null : parse(new JSONObject(text));
	}

	/** the expressions of an array, as the children of one expression without an operator */
	public static Expression parse(JSONArray ja) {
		if (ja == null)
			return null;
		// The wrapper's op is null, and entries that parse to null are dropped.
		Expression exp = new Expression((String) null);
		for (int i = 0; i < ja.length(); i++) {
			Expression child = parse(ja.optJSONObject(i));
			if (child != null)
				exp.addExpression(child);
		}
		return exp;
	}

	public static Expression parse(JSONObject json) {
		if (json == null)
			return null;
		JSONObject a = json.optJSONObject("atom");
		// An "atom" key wins, and "op" and "exps" are then ignored.
		if (a != null)
			return new Expression(Atom.parse(a));
		Expression exp = new Expression(json.optString("op", null));
		JSONArray ja = json.optJSONArray("exps");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			Expression child = parse(ja.optJSONObject(i));
			if (child != null)
				exp.addExpression(child);
		}
		return exp;
	}

	public void destroy() {
		for (Iterator it = expressions.iterator(); it.hasNext();)
			((Expression) it.next()).destroy();
		// Children are destroyed before the list is cleared. The op is kept, and isAtom turns
		// false.
		expressions.clear();
		atom = null;
	}

	public String toString() {
		try {
			return toJSONObject().toString();
		} catch (JSONException e) {
			// Falls back to Object.toString when the JSON cannot be built.
			return super.toString();
		}
	}
}
