/*
 * Keeps a set of parameter descriptors ordered so that cascading parameters come first, and each
 * parameter sits before those that refer to it and after those it refers to. setParams indexes the
 * descriptors by name and reuses the previous order when the set of names is unchanged. It then
 * sorts them with sortParams and clears the value of a parameter whose value list has just been
 * loaded but is empty. sortParams and sortByNames both place linked parameters through
 * insertionIndex. insertionIndex finds the links with getReferedBy and getImportParams and
 * resolves names case-insensitively through findByName against the same name map.
 */
package jet.server.jrc.param;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.runtime.ParameterRuntime;
import jet.server.log.ServiceLogger;

/**
 * 此类作为参数描述的基本操作，提供参数的级联排序功能。
 */
public class ParamDescsUtil 
{
	/**
	 * Descriptors in sorted order; each setParams call replaces the whole vector.
	 */
	private Vector params;
	private Map paramsByName = new HashMap();
	/**
	 * True when any descriptor is cascading or is referred to by another, as computed in
	 * setParams.
	 */
	private boolean needValueChange;
	/**
	 * Size of the list last given to setParams, counted before sortParams drops repeated entries,
	 * so it can exceed params.size().
	 */
	private int count;
	
	public ParamDescsUtil(List params)
	{
		setParams(params);
	}
	
	public ParamDescsUtil(ParamDesc[] params)
	{
		setParams(params);
	}
	
	protected ParamDescsUtil(ParamDescsUtil other)
	{
		// Each descriptor is cloned and the name map points at the clones rather than the
		// originals; the order is copied as-is without re-sorting.
		this.params = new Vector();
		for(Iterator i = other.params.iterator(); i.hasNext();)
		{
			ParamDesc param = (ParamDesc)i.next();
			param = (ParamDesc)param.clone();
			params.add(param);
			paramsByName.put(param.getName(),param);
		}
		this.needValueChange = other.needValueChange;
		this.count = other.count;
	}
	
	public void setParams(ParamDesc[] params)
	{
		setParams(params == null ? Arrays.asList(new ParamDesc[0]) : Arrays.asList(params));
	}

	public void setParams(List params)
	{
		// A null list is treated as empty, giving count 0 and an empty params vector.
		if(params == null) params = new Vector();
		needValueChange = false;
		count = params.size();
		
		// Snapshot of the previous names; it is empty on the first call, when this.params is still
		// null.
		Set oldNames = new HashSet(paramsByName.keySet());
		paramsByName.clear();
		
		for(Iterator i = params.iterator(); i.hasNext();)
		{
			ParamDesc param = (ParamDesc)i.next();
			paramsByName.put(param.getName(),param);
			needValueChange = needValueChange || param.IsParameters() || param.isReferedBy();
		}
		
		// When the same names come back, the new descriptors are laid out in the old order before
		// sorting, so a refresh does not reshuffle parameters; a name repeated in the input keeps
		// only its last descriptor here.
		if(oldNames.equals(paramsByName.keySet()) && this.params != null)
		{
			params = new Vector(); //保持原有的排序
			for(Iterator i = this.params.iterator(); i.hasNext(); )
				params.add(paramsByName.get(((ParamDesc)i.next()).getName()));
		}
		
		this.params = sortParams(params);
			for(int i=0; i < this.params.size(); i++)
			{
				ParamDesc param = (ParamDesc)this.params.get(i);
				boolean needLoad = param.needLoadValueList();
				Vector choices = param.getValues();
				// needLoad is read before getValues and the flag is read again after it; the
				// branch runs only when the flag went from true to false across that call, and it
				// resets the default index to the first choice.
				if(needLoad && !param.needLoadValueList()) //new value list 
				{
					param.setDefaultIndex(0);
					if(choices.isEmpty())
					{
						String v = param.getDisplayValue(param.getValue(), Locale.getDefault());
						// With no choices and a non-empty displayed value, the value is cleared to
						// an empty string, or to a one-element array holding an empty string for
						// multi-value parameters; a rejected value is only logged.
						if(v == null || v.length() <= 0) continue;
						try {
							if(param.isMultipleValue())
								param.setValue(new String[]{""}, Locale.getDefault());
							else
								param.setValue(new String(""), Locale.getDefault());
						} catch (InvalidParameterException e) {
							ServiceLogger.logError(e,3);
						}
					}
				}
			}
	}
	
	private ParamDesc findByName(String name)
	{
		// Linear, case-insensitive scan; if two names differ only in case, whichever the HashMap
		// yields first wins; returns null when none match.
		for(Iterator i = paramsByName.entrySet().iterator(); i.hasNext();)
		{
			Map.Entry entry = (Map.Entry)i.next();
			if(((String)entry.getKey()).equalsIgnoreCase(name)) return (ParamDesc)entry.getValue();
		}
		return null;
	}
	
	public int size()
	{
		return count;
	}
	
	public boolean needValueChange()
	{
		return this.needValueChange;
	}
	
	public Collection getParamNames()
	{
		// Key-set view of the live map, so it reflects later setParams calls.
		return paramsByName.keySet();
	}
	
	public Vector getParams()
	{
		// Returns the internal vector itself, not a copy.
		return this.params;
	}
	
	public Vector getSortedParams(List orders)
	{
		return sortByNames(this.params, orders);
	}
	
	public Vector getClonedParams()
	{
		Vector clonedParams = new Vector();
		for(Iterator i = params.iterator(); i.hasNext();)
			clonedParams.add(((ParamDesc)i.next()).clone());
		return clonedParams;
	}
	
	/**
	 * 此排序基于参数描述之间的引用关系，
	 * 	父参数说明其后面的为子参数。
	 * @param params:(Vector of ParamDesc)
	 * @return
	 */
	private Vector sortParams(List params)
	{
		Vector _tmp = new Vector();
		if(params == null) return _tmp;
		for(Iterator i = params.iterator(); i.hasNext();)
		{
			ParamDesc lp = (ParamDesc)i.next();
			// Vector.contains uses equals, so a descriptor seen earlier is not added twice.
			if(_tmp.contains(lp)) continue;

			int index = _tmp.size();
			// Cascading parameters go before the first non-cascading entry already placed, which
			// keeps them grouped at the front in input order; e.g. with _tmp = [A] (plain) and B
			// cascading, index becomes 0 and the result is [B, A].
			if(lp.IsParameters()) //Cascading parameter
			{
				for(int j=0; j < _tmp.size(); j++)
				{
					if(!((ParamDesc)_tmp.get(j)).IsParameters())
					{
						index = j;
						break;
					}
				}
			}
			// Reference links override the position chosen for cascading parameters.
			if(lp.isReferedBy() || lp.isReferOther()) //should be parent
				index = insertionIndex(lp, _tmp);

			_tmp.add(index, lp);
		}
		return _tmp;
	}
	
	/**
	 * 
	 * @param params: Vector of ParamDesc
	 * @param orders: Vector of Strings
	 * @return
	 */
	private Vector sortByNames(List params, List orders)
	{
		Vector _tmp = new Vector();
		// With no requested order, the current sorted order is copied unchanged.
		if(orders == null || orders.size() == 0) 
		{
			_tmp.addAll(params);
			return _tmp;
		}

		for(int i=0; i < orders.size(); i++)
		{
			// Names that are not in the map are skipped.
			ParamDesc lp = findByName((String)orders.get(i));
			if(lp == null) continue;

			int index = _tmp.size();
			if(lp.isCascading()) index = insertionIndex(lp, _tmp);

			_tmp.add(index, lp);
		}

		// Descriptors not named in orders are appended afterwards in their current order;
		// cascading ones are still placed by their references.
		if(params.size() != _tmp.size())
		{
			for(int i=0; i < params.size(); i++)
			{
				ParamDesc lp = (ParamDesc)params.get(i);
				if(_tmp.contains(lp)) continue;

				int index = _tmp.size();
				if(lp.isCascading()) index = insertionIndex(lp, _tmp);

				_tmp.add(index, lp);
			}
		}
		return _tmp;
	}

	/**
	 * 
	 * Limition: 暂不考虑嵌套互相引用的情况。
	 * 
	 * 原则的逻辑，(Cascading parameters may use other parameters)
	 * 	所有引用它的参数都应该在其之后，而它所引用的参数应该在其之前。
	 * @param param
	 * @param _tmp
	 * @return
	 */
	private int insertionIndex(ParamDesc param, List _tmp)
	{
		// First choice: directly before the earliest already-placed parameter that refers to this
		// one, directly or indirectly; e.g. with _tmp = [X, Y, Z] and Y and Z referring to it, the
		// index is 1.
		if(param.isReferedBy())
		{
			int index = _tmp.size();
			for(Iterator i = getReferedBy(param).iterator(); i.hasNext();)
			{
				ParamDesc ip = (ParamDesc)i.next();
				int j = _tmp.indexOf(ip);
				if(j != -1) index = Math.min(index, j);
			}
			if(index != _tmp.size()) return index;
		}
		// Otherwise the parameter goes directly after the latest already-placed parameter it
		// imports; with imports X and Y in [X, Y, Z] the index is max(0+1, 1+1) = 2. With no
		// placed link it goes at the end.
		if(param.isReferOther())
		{
			int index = -1;
			for(Iterator i = getImportParams(param).iterator(); i.hasNext();)
			{
				ParamDesc ip = findByName((String)i.next());
				int j = _tmp.indexOf(ip);
				if(j != -1) index = Math.max(index, j + 1);
			}
			if(index != -1) return index;
		}
		return _tmp.size();
	}
	
	//返回直接或间接引用fetchParam的参数集合。
	public static Vector getReferedBy(ParamDesc fetchParam)
	{
		return collectReferedBy(null, fetchParam);
	}
	
	private static Vector collectReferedBy(Vector _tmp, ParamDesc fetchParam)
	{
		if(fetchParam.isReferedBy())
		{
			// Created lazily, so a parameter that nobody refers to yields null rather than an
			// empty vector.
			if(_tmp == null) _tmp = new Vector();
			Vector subquery_refered = fetchParam.getReferedBy();
			if(subquery_refered != null && !subquery_refered.isEmpty())
				for(Iterator i = subquery_refered.iterator(); i.hasNext();)
				{
					ParamDesc ip = (ParamDesc)i.next();
					// The contains check stops revisits, so reference cycles do not recurse
					// forever and each dependant is listed once.
					if(_tmp.contains(ip)) continue;
					_tmp.add(ip);
					collectReferedBy(_tmp, ip);
				}

			// Dependants reached through the runtime's query are gathered the same way as direct
			// ones.
			ParameterRuntime rt = fetchParam.getParameterRuntime();
			Vector query_refered = rt == null ? null : rt.getLowerLevelsByQuery();
			if(query_refered != null && !query_refered.isEmpty())
			for(Iterator i = query_refered.iterator(); i.hasNext();)
			{
				ParamDesc ip = (ParamDesc)i.next();
				if(_tmp.contains(ip)) continue;
				_tmp.add(ip);
				collectReferedBy(_tmp, ip);
			}
		}
		return _tmp;
	}
	
	//返回fetchParam所引用参数的名称。
	public static Vector getImportParams(ParamDesc fetchParam)
	{
		Vector importParams = null;
		// Null when the parameter refers to nothing; otherwise the names from its own import list
		// followed by those used in its runtime query, which may repeat.
		if(fetchParam.isReferOther())
		{
			importParams = new Vector();
			Vector subqueryParams = fetchParam.getImportParams();
			if(subqueryParams != null) importParams.addAll(subqueryParams);
			
			ParameterRuntime rt = fetchParam.getParameterRuntime();
			Vector queryParams = rt == null ? null : rt.getParamsUsedInQuery();
			if(queryParams != null) importParams.addAll(queryParams);
		}
		return importParams;
	}	
}
