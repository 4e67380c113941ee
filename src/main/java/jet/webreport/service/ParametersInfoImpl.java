/*
 * Holds a report's parameters twice over: keyed by name in a map for lookup, and in insertion
 * order in a list for iteration. A name array is filled only by sortNames and stays null until it
 * runs. A private helper walks cascading previous/next links through the map to order a chain and
 * mark its first level; country and language are plain stored values.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.webreport.ParametersInfo;
import jet.webreport.beans.Parameter;

public final class ParametersInfoImpl implements ParametersInfo, Serializable {

	/**
	 * serial id
	 */
	private static final long serialVersionUID = -5855785168636768687L;
	private HashMap params = new HashMap();
	private List paramsList = new ArrayList();
	private String[] pnames;

	private String country;
	private String language;

	public Iterator getAllParameters() {
		return paramsList.iterator();
	}

	public String[] getParameterNames() {
		return pnames;
	}

	public Parameter getParameter(String key) {
		return (Parameter) params.get(key);
	}

	/**
	 * With a duplicate name the map keeps the newer entry while the list keeps both.
	 */
	public void addParameter(Parameter pi) {
		paramsList.add(pi);
		params.put(pi.getName(), pi);
	}

	protected void finalize() throws Throwable {
		this.params.clear();
		this.paramsList.clear();
		super.finalize();
	}

	/**
	 * Copies names in insertion order without sorting; it must run again after later additions for
	 * getParameterNames to include them.
	 */
	public void sortNames() {
		int size = paramsList.size();
		pnames = new String[size];
		for (int i = 0; i < size; i++) {
			Parameter p = (Parameter) this.paramsList.get(i);
			pnames[i] = p.getName();
		}
	}

	/**
	 * Each ancestor is inserted at the same pos, so the root ends up first; for chain A→B→C, name
	 * C and pos 0, B goes in, then A, giving [A,B]. Descendants are appended. The named parameter
	 * itself is never added.
	 */
	private void addLevelChain(Vector sequence, Vector remaining, int pos, String name) {
		/*search the ancestors and descendants of the named parameter.
		 */

		Parameter p = (Parameter) params.get(name);
		Parameter prt = p;
		String pre = p.getPreviousLevel();
		while (prt != null && pre != null && pre.length() > 0) {
			prt = (Parameter) params.get(pre);
			if (prt != null) {
				String nam = prt.getName();
				sequence.insertElementAt(nam, pos);
				remaining.remove(nam);
				pre = prt.getPreviousLevel();
			}
		}
		// This is the root, or p itself when there is no previous level; it is null if a
		// previous-level name is not found, and then no flag is set.
		Parameter first = prt;

		Parameter nxt = p;
		String next = p.getNextLevel();
		while (nxt != null && next != null && next.length() > 0) {
			nxt = (Parameter) params.get(next);
			if (nxt != null) {
				String nam = nxt.getName();
				sequence.add(nam);
				remaining.remove(nam);
				next = nxt.getNextLevel();
			}
		}

		//to set the first flag to the parameter.
		if (first != null) {
			first.setFirst(true);
			String p1 = first.getPrompt();
			// without a prompt, use the last level's name or the chain ID
			if (p1 == null || p1.length() == 0) {
				// nxt is the last descendant found, p itself when there is no next level, or null
				// when a next-level name is missing.
				if (nxt != null)
					first.setPrompt(nxt.getName());
				else
					first.setPrompt(first.getChainID());
			}
		}

	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getLanguage() {
		return language;
	}

}
