/*
 * Adapts a ParameterEnv to the server ParameterManager API: descriptors from the environment are
 * wrapped in JRParamInfo objects, and JRScheduleException or InvalidParameterException is rethrown
 * as RptServerException. Value changes go to paramEnv.paramValueChanged, where date and time
 * values are first turned into UserInput and a value description tied to a time baseline.
 * validateParameters runs computeParams in validating mode, then applyParamValues for the
 * remaining parameters, then the environment's own validation, chaining failures into
 * InvalidParamsException. clear releases the environment, the catalog and the universe, in that
 * order.
 */
package jet.server.jrserver;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.UserInput;
import jet.rptservice.api.ParameterEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.api.ParamInfo;
import jet.server.api.ParameterManager;
import jet.server.api.RptServerException;
import jet.server.jrc.param.InvalidParamsException;
import jet.server.jrc.param.ParamDescsUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import jet.universe.JetUUniverse;

public class JRParameterManager implements ParameterManager
{
	/**
	 * The constructor supplies all four collaborators, and they are not replaced later, except
	 * universe, which clear sets to null.
	 */
	private ParameterEnv paramEnv = null;

	private JetUUniverse universe = null;

	private JDataService dataService = null;

	private CatalogKey catalogKey = null;

	public JRParameterManager(ParameterEnv paramEnv, JetUUniverse universe, JDataService dataService, CatalogKey catalogKey)
	{
		this.paramEnv = paramEnv;
		this.universe = universe;
		this.dataService = dataService;
		this.catalogKey = catalogKey;
	}

	public boolean haveParameters() throws RptServerException
	{
		try
		{
			return this.paramEnv.haveParameters();
		} catch (JRScheduleException jse)
		{
			throw new RptServerException(jse.getMessage(), jse);
		}
	}

	/**
	 * Each descriptor from the unrefreshed table is wrapped in a new JRParamInfo under the same
	 * key; the wrappers read and write those same descriptor objects.
	 */
	public Hashtable getAllParameters() throws RptServerException
	{
		try
		{
			Hashtable ret = new Hashtable();
			Hashtable paramTab = paramEnv.getAllParameters(false);

			Enumeration et = paramTab.keys();
			while (et.hasMoreElements())
			{
				String key = (String) et.nextElement();
				ParamInfo si = new JRParamInfo((ParamDesc) paramTab.get(key));
				ret.put(key, si);
			}
			ServiceLogger
					.logDebug(
							"JRParamterManager::getAllParameters()--params: "
									+ ret, 6);
			return ret;

		} catch (JRScheduleException jse)
		{
			throw new RptServerException(jse.getMessage(), jse);
		}
	}

	/**
	 * Works like getAllParameters() except that refreshParams is passed on to the environment; the
	 * no-argument form uses false.
	 */
	public Hashtable getAllParameters(boolean refreshParams) throws RptServerException
	{
		try
		{
			Hashtable ret = new Hashtable();
			Hashtable paramTab = paramEnv.getAllParameters(refreshParams);
			Enumeration et = paramTab.keys();
			while (et.hasMoreElements())
			{
				String key = (String) et.nextElement();
				ParamInfo si = new JRParamInfo((ParamDesc) paramTab.get(key));
                                
				ret.put(key, si);
			}
			ServiceLogger
					.logDebug(
							"JRParamterManager::getAllParameters(refreshParamEnv)--params: "
									+ ret, 6);
			return ret;

		} catch (JRScheduleException jse)
		{
			throw new RptServerException(jse.getMessage(), jse);
		}
	}

	public Vector paramValueChanged(String paramName, String val) throws RptServerException
	{
		return paramValueChanged(paramName, val, 0);
	}

	public Vector paramValueChanged(String paramName, String val, long timeBaseLine) throws RptServerException
	{
		try
		{
			Vector retval = new Vector();
			ParamDesc[] paramDescs = null;
			// The name is upper-cased only for this lookup; paramValueChanged below receives it as
			// given.
			ParamDesc p = (ParamDesc) this.paramEnv.getAllParameters(false).get(paramName.toUpperCase());
			if (ParamUtil.isDateTime(p))
			{
				// Date and time input becomes UserInput and then a value description built from
				// the time baseline and the JVM default locale and time zone, not a per-request
				// locale.
				UserInput[] userInput = ParamUtil.makeUserInput(val);
				paramDescs = paramEnv.paramValueChanged(paramName, ParamUtil.makeParamValueDesc(userInput,
						timeBaseLine, java.util.Locale.getDefault(), java.util.TimeZone.getDefault()));
			}
			else
			{
				paramDescs = paramEnv.paramValueChanged(paramName, val);
			}
			// The descriptors the environment returns go through ParamDescsUtil, and the wrappers
			// are returned in the order its getParams gives.
			ParamDescsUtil pdu = new ParamDescsUtil(paramDescs);
			List resultParams = pdu.getParams();
			ServiceLogger.logDebug("JRParamterManager::paramValueChanged"+
					"--paramName: "+ paramName+
					"--paramValue: "+ val+
					"--params: "+ pdu.getParams(), 6);
			
			for (Iterator iterator = resultParams.iterator(); iterator.hasNext();)
			{
				ParamDesc desc = (ParamDesc) iterator.next();
				retval.add(new JRParamInfo(desc));
			}

			return retval;
		} catch (InvalidParameterException ipe)
		{
			throw new RptServerException(ipe.getMessage(), ipe);
		} catch (JRScheduleException jse)
		{
			throw new RptServerException(jse.getMessage(), jse);
		}
	}

	public Vector paramValueChanged(String paramName, String[] val) throws RptServerException
	{
		return paramValueChanged(paramName, val, 0);
	}

	/**
	 * Array counterpart of the single-value method above, with the same steps.
	 */
	public Vector paramValueChanged(String paramName, String[] val, long timeBaseLine) throws RptServerException
	{
		try
		{
			Vector retval = new Vector();
			ParamDesc[] paramDescs = null;
			ParamDesc p = (ParamDesc) this.paramEnv.getAllParameters(false).get(paramName.toUpperCase());
			if (ParamUtil.isDateTime(p))
			{
				UserInput[] userInput = ParamUtil.makeUserInput(val);
				paramDescs = paramEnv.paramValueChanged(paramName, ParamUtil.makeParamValueDesc(userInput,
						timeBaseLine, java.util.Locale.getDefault(), java.util.TimeZone.getDefault()));
			}
			else
			{
				paramDescs = paramEnv.paramValueChanged(paramName, val);
			}

			ParamDescsUtil pdu = new ParamDescsUtil(paramDescs);
			List resultParams = pdu.getParams();
			ServiceLogger.logDebug("JRParamterManager::paramValueChanged"+
					"--paramName: "+ paramName+
					"--paramValues: "+ ParamUtil.toStringParamValue(val)+
					"--params: "+ pdu.getParams(), 6);

			for (Iterator iterator = resultParams.iterator(); iterator.hasNext();)
			{
				ParamDesc desc = (ParamDesc) iterator.next();
				retval.add(new JRParamInfo(desc));
			}

			return retval;
		} catch (InvalidParameterException ipe)
		{
			throw new RptServerException(ipe.getMessage(), ipe);
		} catch (JRScheduleException jse)
		{
			throw new RptServerException(jse.getMessage(), jse);
		}
	}

	/**
	 * Runs computeParams without validation, so invalid or empty values are skipped rather than
	 * reported; any exception, checked or not, comes back as RptServerException.
	 */
	public Vector getAllParametersWithChanging(Map reqParams) throws RptServerException
	{
		try
		{
			Vector ret = new Vector();
			Map validParams = ParamUtil.filterParamProp(reqParams);

			// The changed parameter's name is read from the full request map, since
			// filterParamProp may not keep the change_value entry.
			String changeParam = (String) reqParams.get("change_value");
			List params = this.computeParams(validParams, reqParams, false, changeParam);
			ServiceLogger.logDebug("JRParamterManager::getAllParametersWithChanging"+
							"--changeParam: "+ changeParam+
							"--params: "+ params, 6);
			
			if (params != null)
			{
				for (Iterator it = params.iterator(); it.hasNext();)
				{
					ParamDesc pDesc = (ParamDesc) it.next();
					ret.add(new JRParamInfo(pDesc));
				}				
			}
			return ret;

		} catch (Exception e)
		{
			throw new RptServerException(e.getMessage(), e);
		}
	}
	
	/**
	 * Applies the requested values to the parameters that are referenced by or refer to others and
	 * returns the resulting parameter list, or null when there are no parameters.
	 */
	private List computeParams(Map validParams, Map reqParams, boolean validate, String changeParam) throws Exception
	{ 
		// Starts from every descriptor of the environment in ParamDescsUtil order; with no usable
		// request values that list is returned unchanged.
		Hashtable _map = paramEnv.getAllParameters(false);
		if (_map == null || _map.size() == 0) return null;
		ParamDescsUtil pu = new ParamDescsUtil((ParamDesc[]) _map.values().toArray(new ParamDesc[0]));
		List params = pu.getParams();
		if (validParams == null || validParams.isEmpty())
		{ 
			return params;
		}
		else
		{
			List processed = new ArrayList();
			InvalidParamsException exceptions = null;
			
			List referedByParams = null;
	    	// This is the JVM default locale, not the request locale that validateParameters
	    	// passes to applyParamValues.
	    	Locale locale = Locale.getDefault();
	    	String timezoneStr = (String) reqParams.get("jrs.timezone");
	    	// A missing jrs.timezone entry becomes an empty ID, and TimeZone.getTimeZone returns
	    	// GMT for an ID it does not recognise.
	    	TimeZone timezone = TimeZone.getTimeZone(null == timezoneStr ? "" : timezoneStr);
	    	long timeBaseLine = ParamUtil.getTimeBaseLine(reqParams);
	    	
			for (int i=0;i<params.size();i++)
			{
				ParamDesc param = (ParamDesc) params.get(i);
				
				// Once the changed parameter has been reached, every descriptor that
				// ParamDescsUtil.getReferedBy lists for it is skipped for the rest of the scan, so
				// this loop does not set their values.
				if (referedByParams != null && referedByParams.contains(param))
				{
					continue;	
				}
				
				String paramName = param.getName();
				// referedByParams is set after the check above, so the changed parameter itself is
				// still processed; with a null changeParam, as in validation, nothing is ever
				// skipped this way.
				if (paramName.equals(changeParam))
				{
					referedByParams = ParamDescsUtil.getReferedBy(param);
				}
				// processed records names, so after i is reset below, the rescan passes over
				// parameters already handled and the loop still ends.
				if (processed.contains(paramName))
				{
					continue;
				}
				processed.add(paramName);
				
				try
				{
					// Only these parameters are handled here; applyParamValues skips exactly this
					// set and handles the rest.
					if (!param.IsParameters() && !param.isReferedBy())
					{
						continue;
					}
					Object paramValue = ParamUtil.evalParamValue(param, validParams, reqParams);
					// Without validation an empty value leaves the parameter alone; with
					// validation it still goes through the range check.
					if (validate == false && ParamUtil.isEmptyParamValue(paramValue)){
						continue;
					}
					boolean existRangCheck = true;
					// With validation on, a true result from checkRange keeps the value from being
					// applied; checkRange may also throw InvalidParameterException, which is
					// collected below.
					if (validate)
					{
						existRangCheck = !ParamUtil.checkRange(param, paramValue, locale, timeBaseLine);
					}
					if (existRangCheck 
						&& ParamUtil.isChangedParamValue(param, paramValue, locale, timeBaseLine))
					{
						// changeParamValue returns a new descriptor set that replaces pu's, and
						// params is read again so the later indices refer to the new list.
						pu.setParams(ParamUtil.changeParamValue(paramEnv, param, paramValue, timeBaseLine, locale, timezone));
						params = pu.getParams();
						// Rescans the refreshed list; because the loop then adds one, the next
						// parameter examined is at index 1, e.g. after a change at i=4 the scan
						// goes on at 1, and names already in processed are skipped.
						if (param.IsParameters()){
							i = 0;
						}
					}
				}
				catch (InvalidParameterException ipe)
				{
					// In validating mode each failure is chained with a prefix such as Parameter
					// "Region", using the prompt, or the name when the prompt is empty; without
					// validation it is dropped.
					if (validate){
						String displayName = param.getPrompt();
						displayName = displayName != null && displayName.length() != 0 ? 
								displayName : paramName;
						displayName = "Parameter \"" + displayName + "\", ";
						exceptions = new InvalidParamsException(exceptions, displayName + ipe.getMessage());
					}
				}
				catch (Exception e)
				{
					// Other failures end validation at once; without validation they are ignored
					// and the scan goes on.
					if (validate){
						throw e;
					}
				}
			}
			// Thrown only after the whole scan, so every invalid value collected in the loop is
			// reported together.
			if (validate && exceptions != null)
			{
				throw exceptions;
			}
			return params;
		}
	}
	
	/**
	 * Evaluates, range-checks and sets the values of the parameters that neither are referenced by
	 * nor refer to other parameters.
	 */
	private void applyParamValues(List params, Map paramProperties, Map reqParams, Locale locale) throws Exception
	{	
		// computeParams returns null when the environment has no parameters.
		if (params == null)
		{
			return;
		}
		InvalidParamsException exceptions = null;
		
		long timeBaseLine = ParamUtil.getTimeBaseLine(reqParams);
		
		for (Iterator iterator = params.iterator(); iterator.hasNext();)
		{			
			ParamDesc paramDesc = (ParamDesc) iterator.next();
			if (paramDesc.IsParameters() || paramDesc.isReferedBy())
			{
				continue;
			}

			try
			{
				Object paramValue = ParamUtil.evalParamValue(paramDesc, paramProperties, reqParams);
				// The return value of checkRange is ignored here; only an exception from it stops
				// the value from being set.
				ParamUtil.checkRange(paramDesc, paramValue, locale, timeBaseLine);
				ParamUtil.setParamValue(paramDesc, paramValue, locale, timeBaseLine);
				// Writes the resulting runtime value into reqParams, so the caller's map is
				// modified.
				ParamUtil.putRuntimeParamValue(reqParams, paramDesc, locale);
			}
			catch (InvalidParameterException ipe)
			{
				String displayName = paramDesc.getPrompt();
				displayName = displayName != null && displayName.length() != 0 ? displayName : paramDesc.getName();
				exceptions = new InvalidParamsException(exceptions, ipe.getMessage() + "");
			}			
		}
		
		// Every parameter is tried before this throw, so the chain holds all range and set
		// failures.
		if (exceptions != null)
		{
			throw exceptions;
		}

	}

	public void  clear()
	{
		paramEnv.clear();
		try
		{
			// An unregister failure is only logged, so the universe is still freed.
			dataService.unregistCatalog(this.catalogKey);
		} catch (DSException e)
		{
			ServiceLogger.logError(e, 3);
		}
		universe.free();
		universe=null;
		
	}

	public void validateParameters(Map reqParams) throws InvalidParameterException, Exception
	{		
        // This request locale is used only by applyParamValues; computeParams uses the JVM
        // default.
        Locale locale = ServerUtil.getLocale((String) reqParams.get("jrs.rpt_language"), 
        		(String) reqParams.get("jrs.rpt_country"), (String) reqParams.get("jrs.rpt_variant"));
    	Map validParams = ParamUtil.filterParamProp(reqParams);
    	// Validating mode with no changed parameter: failures are collected, and no parameter is
    	// skipped as dependent.
    	List params = computeParams(validParams, reqParams, true, null); 
    	
    	applyParamValues(params, validParams, reqParams, locale);
		
		// The environment's own check runs last; null or empty messages are dropped, and if every
		// message is blank nothing is thrown.
		List error = paramEnv.validateParameterValues();
		if (error != null && !error.isEmpty()){
			InvalidParamsException exceptions = null;
			for (Iterator it = error.iterator(); it.hasNext();)
			{
				String msg = (String) it.next();
				if (msg != null && !msg.isEmpty()){
					exceptions = new InvalidParamsException(exceptions, msg);
				}
			}
			if (exceptions != null){
				ServiceLogger.logDebug("User error: "+ error);
				throw exceptions;
			}
		}
	}

}
