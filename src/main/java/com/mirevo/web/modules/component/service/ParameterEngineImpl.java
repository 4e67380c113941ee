/*
 * Adapts a report-set parameter environment to the web layer. It lists parameter descriptors,
 * applies user-entered values to them and turns them into ReportParameter objects for display.
 * Request values reach initParameters or interactive, often via extractParams, and then
 * applyValues. That method either sets a descriptor's value directly or reports the change to the
 * environment so dependent parameters are recomputed. Each value-applying path starts interactive
 * mode, then validates all values, and processes them only when validation returns no messages;
 * otherwise it joins the messages into a WRException. Instance state is the environment, locale,
 * time zone and appendValues, which updateEngine reapplies after the environment reports a change.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.modules.component.service.util.ParamValueDescImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.ReportSetParameterEnvInfo;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;

/**
 * Every public method works on the single env; descriptor names are matched case-insensitively by
 * uppercasing them, except where noted.
 */
public class ParameterEngineImpl implements ParameterEngine {
	/**
	 * Set to null by closeEngine, so any later call that uses env dereferences null.
	 */
	private ReportSetParameterEnv env; // Core component
	private Locale locale; // Locale
	/**
	 * allMarker and allName are the two spellings isAllValue accepts as an "All" selection;
	 * applyValues sends allMarker to the environment when All must be propagated.
	 */
	private static String allMarker; // Marker for all value
	private static String allName;
	
	public static final String JRS_PARAM_EXP = "exp";
	public static final String JRS_PARAM_EXP_SDATE = "selectedDate";
	public static final String JRS_PARAM_EXP_SDATE_FORMAT = "MM/dd/yyyy";
	public static final String JRS_PARAM_EXP_SDATE_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
	
	/**
	 * Remembered by initParameters so updateEngine can feed the same values to interactive after
	 * the environment changes.
	 */
	private KVMapDef appendValues = null;
	/**
	 * Passed unchanged to every TemplateKit.makeReportParameter call.
	 */
	private boolean changeParameterPromptNLS = false;
	private TimeZone timeZone;	

	static {
		allMarker = String.valueOf((char) 7);
		allName = "jrd_$All$";
	}

	public ParameterEngineImpl(ReportSetParameterEnv engine, Locale locale, TimeZone timeZone) {
		env = engine;
		this.locale = locale;
		this.timeZone = timeZone;
	}

	/**
	 * Same as the three-argument constructor, but also sets the prompt-NLS flag used when building
	 * ReportParameter objects.
	 */
	public ParameterEngineImpl(ReportSetParameterEnv engine, Locale locale, TimeZone timeZone, boolean changeParameterPromptNLS) {
		env = engine;
		this.locale = locale;
		this.timeZone = timeZone;
		this.changeParameterPromptNLS = changeParameterPromptNLS;
	}

	@Override
	public boolean hasParameters() {
		boolean hasP = false;
		try {
			// A JRScheduleException is swallowed, so a failing environment reports false instead
			// of raising an error.
			hasP = env.haveParameters();
		}
		catch (JRScheduleException e) {
		}
		return hasP;
	}

	@Override
	public Collection getReportSetParameters() throws WRException {
		Locale fLocale = locale;
		Collection list = new ArrayList();

		Vector<ParamDesc> prepareList = toVector(getAllParamDescsEx());
		for (ParamDesc desc : prepareList) {
			// needLoadValueList is read before getValues so the code can tell whether this call
			// was the one that loaded the list. Only on that transition is index 0 chosen; a list
			// that was already loaded keeps its current selection.
			boolean unsetVal = desc.needLoadValueList();
			desc.getValues();
			// value list was just loaded: select the first entry unless all are selected
			if (unsetVal && !desc.needLoadValueList() && !desc.isAllSelected())
				desc.setDefaultIndex(0);

			ReportParameter p = TemplateKit.makeReportParameter(desc, fLocale, timeZone, changeParameterPromptNLS);

			list.add(p);
		}

		return list;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private Vector toVector(Hashtable reportSetParameters) throws WRException {
		Vector prepareList = new Vector();
		if (reportSetParameters != null) {
			Collection values = reportSetParameters.values();
			Iterator it = values.iterator();
			while (it.hasNext()) {
				Object object = it.next();
				prepareList.add(object);
			}
		}
		return prepareList;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Collection getReportParameters(String reportName) throws WRException {
		Locale fLocale = locale;
		Collection list = new ArrayList();
		
		// The report name is looked up exactly as given, with no case folding.
		Vector<ParamDesc> prepareList = getReportParamsByName(reportName);
		for (ParamDesc desc : prepareList) {
			boolean unsetVal = desc.needLoadValueList();
			desc.getValues();
			// value list was just loaded: select the first entry unless all are selected
			if (unsetVal && !desc.needLoadValueList() && !desc.isAllSelected())
				desc.setDefaultIndex(0);

			ReportParameter p = TemplateKit.makeReportParameter(desc, fLocale, timeZone, changeParameterPromptNLS);

			list.add(p);
		}

		return list;
	}
	
	@Override
	public Map getAllParamDescs() throws WRException {
		Hashtable allParameters = getAllParamDescsEx();
		if (allParameters == null)
			return null;
		Map ret = new Hashtable();
		ParamDesc desc = null;
		for (Iterator it = allParameters.values().iterator(); it.hasNext();) {
			desc = (ParamDesc) it.next();
			ret.put(desc.getName().toUpperCase(), desc);
		}
		return ret;
	}
	
	@Override
	public Hashtable getAllParamDescsEx() {
		Hashtable ret = null;
		try {
			// The false flag is passed through to the environment; errors become WRException
			// 393218.
			ret = env.getAllParameters(false);
		}
		catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}
		return ret;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Vector getReportParamsByName(String reportName) {
		try {
			Map rptParams = env.getReportParameters();
			// Returns the Vector stored under reportName, or null when the map has no such key.
			return (Vector) rptParams.get(reportName);
		}
		catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Collection setParameterValue(String paramName, String[] userInputs, Timestamp baseLine)
			throws WRException {
		Locale fLocale = locale;
		Map allParams = null;
		try {
			env.startInteractiveMode();
			allParams = env.getInteractiveModeReportParameters();
		}
		catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}
		Map descsMap = new HashMap();
		Object descOwner = null;
		// Flattens every owner's descriptors into one map keyed by uppercased name; a name shared
		// by two owners keeps the later one.
		for (Iterator it = allParams.keySet().iterator(); it.hasNext();) {
			descOwner = it.next();
			Collection descs = (Collection) allParams.get(descOwner);
			Object p = null;
			for (Iterator iter = descs.iterator(); iter.hasNext();) {
				p = iter.next();
				ParamDesc desc = (ParamDesc) p;
				descsMap.put(desc.name.toUpperCase(), desc);
			}
		}

		ParamDesc baseDesc = (ParamDesc) descsMap.get(paramName.toUpperCase());
		ParamDesc[] paramDescs = null;
		if (baseDesc != null) {
			try {
				paramDescs = applyValues(baseDesc, userInputs, locale, baseLine);

				// Validate all parameter values to see
				// if they are consistent with parameters declaration
				Vector msgs = env.validateParameterValues();

				if (msgs != null && msgs.size() > 0) {
					StringBuilder sb = new StringBuilder();
					int idx = 0;
					for (Iterator iter = msgs.iterator(); iter.hasNext(); idx++) {
						String msg = (String) iter.next();
						sb.append(msg);
						if (idx < msgs.size() - 1)
							sb.append("\n");
					}
					throw new WRException(393219, sb.toString());
				}

				// Process parameters
				env.processInteractiveModeParameterValues();

			}
			catch (JRScheduleException e) {
				throw new WRException(393218, e);
			}
		}

		Collection list = new ArrayList();

		boolean isDataLinkParam = false;
		if (baseDesc != null) {
			isDataLinkParam = baseDesc.IsParameters();
			if (paramDescs != null) {
				for (int i = 0; i < paramDescs.length; i++) {
					ParamDesc desc = paramDescs[i];
					String pName = desc.getName();
					// The changed parameter itself is not reloaded when it is data-linked. Every
					// other returned descriptor reloads its values and gets either index 0 or All,
					// depending on whether it is multi-valued and allows All.
					if ((!desc.IsParameters()) || (!pName.equalsIgnoreCase(paramName))) {
						desc.getValues();
						// ALL support : unlinked
						if (!desc.isMultipleValue() || !desc.isAllowAll()) {
							// When the base parameter is data-linked, dependents keep the
							// selection the environment gave them.
							if (!isDataLinkParam)
								desc.setDefaultIndex(0);
						}
						else {
							if (!isDataLinkParam)
								desc.setAllSelected(true);
						}
					}
					ReportParameter p = TemplateKit.makeReportParameter(desc, fLocale,
							timeZone, changeParameterPromptNLS);
					list.add(p);
				}
			}
		}

		return list;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private ParamDesc[] applyValues(ParamDesc baseDesc, String[] userInputs, Locale locale,
			Timestamp baseLine) throws WRException {
		ParamDesc[] paramDescs = null;
		String paramName = baseDesc.getName();
		// A required parameter rejects input where every entry is null or empty, for example {"",
		// null}. An empty array also counts as all blank, because 0 blanks equals length 0; {"",
		// "x"} passes.
		if (baseDesc.isRequired()) {
			int nullCheck = 0;
			for (int i = 0; i < userInputs.length; i++) {
				String value = userInputs[i];
				if (value == null || value.length() == 0)
					nullCheck++;
			}
			if (nullCheck == userInputs.length)
				throw new WRException(393220, paramName);
		}
		try {
			boolean isReferenced = false;
			// Non-empty means other parameters refer to this one, so a change must go through the
			// environment to update them.
			Vector vec = TemplateKit.getReferedBy(baseDesc);
			if (vec != null && vec.size() > 0) {
				isReferenced = true;
			}
			boolean isDataLinkParam = baseDesc.IsParameters();
			if (baseDesc.isMultipleValue()) {
				// Only the first input is checked for the All marker. When other parameters depend
				// on this one, the marker is sent to the environment; otherwise the descriptor is
				// just flagged as all-selected.
				if (baseDesc.isAllowAll() && isAllValue(userInputs[0])) {
					// Check if baseparam has referenced
					if (isReferenced || isDataLinkParam) {
						String[] myInputs = new String[]{allMarker};
						paramDescs = env.paramValueChanged(paramName, myInputs);
					}
					else {
						baseDesc.setAllSelected(true);
					}
				}
				else {
					ParamValueDescImpl desc = TemplateKit.getParamValueDesc(userInputs,
							baseLine, locale, timeZone);

					// If the parameter is both referenced and data-linked, the environment is
					// called twice, and the second call's result replaces the first.
					if (isReferenced)
						paramDescs = env.paramValueChanged(paramName, desc);

					if (isDataLinkParam) {
						paramDescs = env.paramValueChanged(paramName, userInputs);
					}
					else {
						baseDesc.setValue(desc.getUserInputValue(), desc.getTimeBaseline(), locale);
					}
				}
			}
			else {
				// A single-valued parameter uses only userInputs[0]; any further entries are
				// ignored.
				String[] inputs = new String[]{userInputs[0]};
				ParamValueDescImpl desc = TemplateKit.getParamValueDesc(inputs, baseLine,
						locale, timeZone);

				if (isReferenced || isDataLinkParam) {
					paramDescs = env.paramValueChanged(paramName, desc);
				}
				else {
					baseDesc.setValue(desc.getUserInputValue()[0], desc.getTimeBaseline(), locale);
				}
			}
		}
		catch (InvalidParameterException e) {
			// Parse or range errors in the value become WRException 393219.
			throw new WRException(393219, e);
		}
		return paramDescs;
	}
	
	/**
	 * Builds one ReportParameter by case-insensitive name from the full descriptor map.
	 */
	public ReportParameter getParameter(String name) throws WRException {
		return TemplateKit.makeReportParameter((ParamDesc) getAllParamDescs()
				.get(name.toUpperCase()), locale, timeZone, changeParameterPromptNLS);
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map initParameters(KVMapDef params, Timestamp baseLine) throws WRException {
		appendValues = params;
		Map m = new Hashtable();
		try {
			env.startInteractiveMode();
			Map interactiveModeReportParameters = env.getInteractiveModeReportParameters();
			if (interactiveModeReportParameters == null) {
				return m;
			}

			Locale fLocale = locale;
			// An uppercased copy makes lookups case-insensitive; keys differing only in case
			// collapse to the last one iterated.
			KVMapDef cloneParams = new KVMapDef();
			Set obents = params.keySet();
			String key = null;
			for (Iterator itr = obents.iterator(); itr.hasNext();) {
				key = (String) itr.next();
				Object v = params.get(key);
				key = key.toUpperCase();
				cloneParams.put(key, v);
			}

			Set entrySet = interactiveModeReportParameters.keySet();
			ParamDesc desc = null;
			for (Iterator iterator = entrySet.iterator(); iterator.hasNext();) {
				Collection srcDescs = TemplateKit
						.sortParamDescs((Collection) interactiveModeReportParameters.get(iterator
								.next()));
				// A null sorted collection ends the call at once, returning what was collected so
				// far without validating or processing.
				if (srcDescs == null)
					return m;
				Iterator iter = srcDescs.iterator();
				Object tmp = null;
				for (; iter.hasNext();) {
					tmp = iter.next();
					desc = (ParamDesc) tmp;
					String name_up = desc.getName().toUpperCase();
					Object v = cloneParams.get(name_up);
					// JSON arrays from the request become String[] so the branches below only see
					// String or String[].
					if (v instanceof JSONArray)
						v = StringArray.parse((JSONArray) v).getStringArray();
					if (v == null) {
						boolean unsetVal = desc.needLoadValueList();
						Vector values = desc.getValues();
						// Same just-loaded test as in getReportSetParameters.
						if (unsetVal && !desc.needLoadValueList()) {
							if (!desc.isAllSelected())
								desc.setDefaultIndex(0);
							// The loaded list is empty but the descriptor still displays a value,
							// so the value is cleared to an empty string, wrapped in an array for
							// multi-valued parameters.
							if (values.isEmpty()) {
								DbValue dbValue = desc.getValue();
								String displayValue = desc.getDisplayValue(dbValue, Locale
										.getDefault());
								if (displayValue != null && displayValue.length() > 0) {
									try {
										if (desc.isMultipleValue())
											desc.setValue(new String[]{""}, fLocale);
										else
											desc.setValue("", fLocale);
									}
									catch (InvalidParameterException e) {
										throw new WRException(393219, e);
									}
								}
							}
						}
						
						DbValue dbValue = desc.getValue();
						// With no value, a non-empty declared default is applied like user input
						// and recorded. Otherwise the current value is recorded as text, and its
						// time baseline is moved to baseLine.
						if (dbValue == null || dbValue.isNull()) {
							// value is null , try to set parameter's default value.
							String defDegree = desc.getDefaultValue();
							if (defDegree != null && !defDegree.isEmpty()) {
								applyValues(desc, new String[]{defDegree}, fLocale, baseLine);
								m.put(name_up, defDegree);
							}
						}
						else {
							m.put(name_up, valueText(desc));
							desc.resetTimeBaseLine(baseLine);
						}
					}
					else {
						String[] strvs = null;
						if (v instanceof String) {
							strvs = new String[]{(String) v};
							applyValues(desc, strvs, fLocale, baseLine);
							m.put(name_up, (String) v);
						}
						else {
							// Any value that is not a String after the JSON conversion is cast to
							// String[].
							strvs = (String[]) v;
							applyValues(desc, strvs, fLocale, baseLine);
							m.put(name_up, (String[]) v);
						}
					}
				}
			}
			Vector msgs = env.validateParameterValues();

			if (msgs != null && msgs.size() > 0) {
				StringBuilder sb = new StringBuilder();
				int idx = 0;
				for (Iterator iterator = msgs.iterator(); iterator.hasNext(); idx++) {
					String msg = (String) iterator.next();
					sb.append(msg);
					if (idx < msgs.size() - 1)
						sb.append("\n");
				}
				throw new WRException(393219, sb.toString());
			}
			env.processInteractiveModeParameterValues();
			return m;
		}
		catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String[] interactive(KVMapDef params, Timestamp baseLine) throws WRException {
		List<String> result = new ArrayList<String>();
		try {
			env.startInteractiveMode();
			Locale fLocale = locale;
			List<ParamDesc> descs = new ArrayList<ParamDesc>();
			Map interactiveModeReportParameters = env.getInteractiveModeReportParameters();
			Set keys = interactiveModeReportParameters.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				Collection cd = (Collection) interactiveModeReportParameters.get(it.next());
				descs.addAll(TemplateKit.sortParamDescs(cd));
			}

			int dsize = descs.size();
			for (int i = 0; i < dsize; i++) {
				ParamDesc desc = descs.get(i);

				String name = desc.getName();
				// The exact name is tried first, then the uppercased name.
				Object v = params.get(name);
				if (v == null) {
					v = params.get(name.toUpperCase());
				}
				if (v == null)
					continue;
				
				result.add(name);
				
				ParamDesc[] applyValues = null;
				String[] strvs = null;
				if (v instanceof JSONArray)
					v = StringArray.parse((JSONArray) v).getStringArray();
				if (v instanceof String) {
					strvs = new String[]{(String) v};
					applyValues = applyValues(desc, strvs, fLocale, baseLine);
				}
				else if (v instanceof String[]) {
					strvs = (String[]) v;
					applyValues = applyValues(desc, strvs, fLocale, baseLine);
				}
				else if (v instanceof Object[]) {
					// Object arrays are converted element by element with String.valueOf, with
					// null entries kept as null. For example {5, null} becomes {"5", null}.
					Object[] values = (Object[]) v;
					int length = values.length;
					strvs = new String[length];
					for (int j = 0; j < length; j++) {
						Object value = values[j];
						strvs[j] = (value == null ? null : String.valueOf(value));
					}
					applyValues = applyValues(desc, strvs, fLocale, baseLine);
				}
				else {
					// Any other object is applied as one string through String.valueOf.
					strvs = new String[]{String.valueOf(v)};
					applyValues = applyValues(desc, strvs, fLocale, baseLine);
				}
				// A null result means the value was set directly, so no dependents need
				// refreshing.
				if (applyValues == null)
					continue;

				boolean isDataLinkParam = desc.IsParameters();
				int slen = applyValues.length;
				String pName;
				for (int j = 0; j < slen; j++) {
					ParamDesc pdesc = applyValues[j];
					pName = pdesc.getName();
					// Only dependents that the caller did not also supply are reset, and this
					// lookup uses the exact name only. They reload values and take index 0 unless
					// the changed parameter is data-linked.
					if (params.get(pName) == null) {
						pdesc.getValues();
						if (!isDataLinkParam)
							pdesc.setDefaultIndex(0);
						result.add(pName);
					}
				}
			}

			// Validate all parameter values to see
			// if they are consistent with parameters declaration
			Vector msgs = env.validateParameterValues();

			if (msgs != null && msgs.size() > 0) {
				StringBuilder sb = new StringBuilder();
				int idx = 0;
				for (Iterator it = msgs.iterator(); it.hasNext(); idx++) {
					String msg = (String) it.next();
					sb.append(msg);
					if (idx < msgs.size() - 1)
						sb.append("\n");
				}
				throw new WRException(393219, sb.toString());
			}
			env.processInteractiveModeParameterValues();
		}
		catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}
		return result.toArray(new String[result.size()]);
	}
	
	@Override
	public void closeEngine() {
		if (env != null) {
			try {
				// Errors while clearing are ignored; env is dropped whether or not clear
				// succeeded.
				env.clear();
			}
			catch (Exception e) {
			}
		}
		env = null;
	}
	
	/**
	 * Reads the "jrd_param$" request parameter. A String or JSONObject is parsed, with JSON errors
	 * becoming WRException 196610, and a KVMapDef is used as is. Anything else, including absence,
	 * gives an empty map, so the result is never null.
	 */
	public static KVMapDef extractParams(ActionParameter rmt) throws WRException {
		KVMapDef params = null;
		Object jrdParam = rmt.getRequestParameter("jrd_param$");
		if (jrdParam instanceof String) {
			try {
				params = KVMapDef.parse((String) jrdParam);
			}
			catch (JSONException e) {
				throw new WRException(196610, e);
			}
		}
		else if (jrdParam instanceof KVMapDef) {
			params = (KVMapDef) jrdParam;
		}
		else if (jrdParam instanceof JSONObject) {
			try {
				params = KVMapDef.parse((JSONObject) jrdParam);
			}
			catch (JSONException e) {
				throw new WRException(196610, e);
			}
		}
		else {
			params = new KVMapDef();
		}
		return params;
	}
	
	/**
	 * A null argument gives false, since equals is called on the non-null markers.
	 */
	public static boolean isAllValue(String nameOrValue) {
		boolean isAll = false;
		isAll = (allMarker.equals(nameOrValue) 
				|| allName.equals(nameOrValue));
		return isAll;
	}
	
	@Override
	public HashMap updateEngine() {
		HashMap ret = null;
		boolean changed = false;
		try {
			long start = System.currentTimeMillis();
			Logger.logT("B-0-ParameterEnv.update");
			ret = env.update();
			long end = System.currentTimeMillis();
			long dif = end-start;
			Logger.logT("A-0-ParameterEnv.update, it costs "+dif);
			if (ret != null) {
				// The int keys are autoboxed to Integer for containsKey.
				if (ret.containsKey(1)) {
					changed = true;
				}
				else if (ret.containsKey(-1)) {
					changed = true;
				}
			}
			
			if (changed && appendValues != null && appendValues.size() > 0) {
				Timestamp baseLine = new java.sql.Timestamp(System.currentTimeMillis());
				interactive(appendValues, baseLine);				
			}
		}
		catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}		
		return ret;		
	}
	
	@Override
	public void updateEngine(ReportSetParameterEnvInfo info) {
		try {
			env.update(info);
		}
		catch (JRScheduleException e) {
			throw new WRException(393218, e);
		}		
	}
	
	@Override
	public Map getAllParamDescsNoFilter() throws WRException {
		try {
			return env.getAllParameters(false);
		}
		catch (JRScheduleException e) {
			throw new WRException(327682, e);
		}
	}
	
	@Override
	public Collection getReportParamInfos(JetUUniverse universe,
			JetRptReportSet rptSet, String lang, Map paramDescs) throws WRException {
		// Delegates directly to TemplateKit; the environment is not involved.
		return TemplateKit.getParameterInfos(universe, rptSet, lang, paramDescs);
	}
	
	/**
	 * Multi-valued parameters give "ALL" when All is allowed and selected, otherwise values joined
	 * by commas, for example {"a","b"} gives "a,b". A null array gives "", and single-valued
	 * parameters give their string value.
	 */
	private String valueText(ParamDesc desc) {
		String value = "";
		if (desc.isMultipleValue()) {
			if (desc.isAllowAll() && desc.isAllSelected())
				value = "ALL";
			else {
				String[] mvs = desc.getMultiStrValue();
				if (mvs != null) {
					StringBuilder sb = new StringBuilder();
					int size = mvs.length;
					for (int idx = 0; idx < size; idx++) {
						sb.append(mvs[idx]);
						if (idx != size - 1)
							sb.append(",");
					}
					value = sb.toString();
				}
			}
		}
		else
			value = desc.getStrValue();
		return value;
	}

	public Locale getLocale() {
		return locale;
	}

	@Override
	public void setLocale(Locale locale, NLSApplyParam nln) {
		this.locale = locale;
		env.changeParameterPromptNLS(nln);
	}
	
	@Override
	public String validateParameterValues() throws JRScheduleException {
		env.startInteractiveMode();
		Vector msgs = env.validateParameterValues();

		if (msgs != null && msgs.size() > 0) {
			StringBuilder sb = new StringBuilder();
			int idx = 0;
			Iterator iterator = msgs.iterator();
			for (; iterator.hasNext(); idx++) {
				String msg = (String) iterator.next();
				sb.append(msg);
				if (idx < msgs.size() - 1)
					sb.append("\n");
			}
			return sb.toString();
		}
		else {
			env.processInteractiveModeParameterValues();
			return null;
		}
	}
}
