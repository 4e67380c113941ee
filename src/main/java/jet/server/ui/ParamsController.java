/*
 * Builds everything the parameter-entry page needs for one report request. It reads request
 * properties and user preferences, decides whether the parameter page is forced or suppressed, and
 * writes values from saved parameter lists and CRD records into the shared properties. It then
 * exposes the parameter infos with helpers for prompts, locking and NLS text. The private
 * constructors are reached only through the make factories and change the caller's Properties in
 * place. In the report path, saved values are reset before CRD values are written, so CRD values
 * win. Values of parameters that depend on a changed one are removed last. Names, the name map and
 * the controllers are cached on first use.
 */
package jet.server.ui;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.cs.util.APIUtil;
import jet.server.api.ParamInfo;
import jet.server.api.ParameterRecorder;
import jet.server.api.PathInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.crd.CRDInfoKey;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CRDManager;
import jet.server.api.http.HttpRptServer;
import jet.server.api.paramlist.ReportParamList;
import jet.server.intf.jrs.ExHttpRptServer;
import jet.server.jrserver.JRParamInfo;
import jet.server.log.ServiceLogger;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;

/**
 * Controller for parameter submitting UI.
 * <br>Use ParamsController.make(...) to create a ParamsController.
 */
public class ParamsController{
	
	/**
	 * Mode values select constructor branches and the page returned by getOnChangeAction; only
	 * MODE_DIRECT reads paramPageDisabled and jrs.param_page, and MODE_SCHEDULE_BURSTING switches
	 * the parameter key prefix.
	 */
	public static final int MODE_DIRECT = 0;
	public static final int MODE_ADVANCED = 1;
	public static final int MODE_SCHEDULE = 2;
	public static final int MODE_SCHEDULE_BURSTING = 3;
	public static final int MODE_SCHEDULE_CRD = 4;
	public static final int MODE_PARAM_SETTING = 5;
	
	/**
	 * The constructors cast the given HttpRptServer to this type, so any other implementation
	 * fails with ClassCastException at construction.
	 */
	ExHttpRptServer httpRptServer;
	private Properties userPreference;
	/**
	 * The caller's request properties, shared rather than copied; resetSavedParamValues,
	 * initCrdParams and removeNextParamValues all add or remove keys in it.
	 */
	Properties properties;
	String user;
	
	List<ParamInfo> paramInfos;
	String[] paramNames;
	Map<String, ParamInfo> paramInfoMap;						// map param name to param info
	List<String> crdParamNames;
	/**
	 * Incremented once for each parameter that isHiddenParam rejects; it is never reset, so it
	 * relies on a single counting pass per instance.
	 */
	private int shownParamSize = 0;						// size of shown parameters
	Locale reportLocale;
	long currentTime;
	
	private String paramPrefix = "";
	/**
	 * Tri-state: stays null unless the trimmed paramPageDisabled property is exactly "true" or
	 * "false".
	 */
	private Boolean paramPageDisabled;
	/**
	 * Stays null unless set in MODE_DIRECT; a non-null value skips the saved-value reset and makes
	 * isLockedParam use it instead of locked_ keys.
	 */
	private Boolean paramPage;							// switch condition by request parameter param_page
	private List<ReportParamList> autoSavedParamLists;	// auto saved param lists
	
	int mode = MODE_DIRECT;
	boolean dontShowParamPage;
	boolean existUserDefinedDefault;
	private boolean disableParamInput = false;
	/**
	 * Built lazily by getParamControllers, one controller per ParamInfo.
	 */
	List<ParamController> paramControllers = null;
	private String onChangeAction = null;

	/**
	 * Starts as the old_locale property; initCrdParams replaces a blank value with the JVM default
	 * locale string when it applies a CRD value.
	 */
	String oldLocale;
	
	/**
	 * Report path: parameters are derived from the report's sheets, CRD values may be applied, and
	 * input can be disabled in param setting mode.
	 */
	public static ParamsController make(HttpRptServer httpRptServer, ReportInfo reportInfo, int reportStatus, Locale reportLocale, String user, Properties props, long currentTime, int mode) throws Exception{
		return new ParamsController(httpRptServer, reportInfo, reportStatus, reportLocale, user, props, currentTime, mode);
	}
	
	/**
	 * List path: uses the given ParamInfo list as is, with no CRD processing; paramPrefix is added
	 * after "jrs.param$" in every key this instance builds.
	 */
	public static ParamsController make(HttpRptServer httpRptServer, List<ParamInfo> paramInfos, Locale reportLocale, String user, Properties props, long currentTime, int mode, String paramPrefix) throws Exception{
		return new ParamsController(httpRptServer, paramInfos, reportLocale, user, props, currentTime, mode, paramPrefix);
	}
	
	/**
	 * Same as the prefixed factory with an empty prefix, so keys are plain "jrs.param$" plus the
	 * parameter name.
	 */
	public static ParamsController make(HttpRptServer httpRptServer, List<ParamInfo> paramInfos, Locale reportLocale, String user, Properties props, long currentTime, int mode) throws Exception{
		return new ParamsController(httpRptServer, paramInfos, reportLocale, user, props, currentTime, mode, "");
	}

	/**
	 * Constructor
	 */
	private ParamsController(HttpRptServer httpRptServer, ReportInfo reportInfo, int reportStatus, Locale reportLocale, String user, Properties props, long currentTime, int mode) throws Exception{
		ServiceLogger.trace("ParamsController: new... (reportInfo=%s, reportStatus=%s, reportLocale=%s, user=%s, currentTime=%s, mode=%s, props=%s)", reportInfo, reportStatus, reportLocale, user, currentTime, mode, props);
		this.httpRptServer = (ExHttpRptServer)httpRptServer;
		this.properties = props;
		this.reportLocale = reportLocale;
		this.user = user;
		this.currentTime = currentTime;
		this.mode = mode;
		// Read before initCrdParams, which may overwrite it.
		this.oldLocale = props.getProperty("old_locale");
		
		// Only direct runs let request properties force the parameter page on or off.
		if(mode == MODE_DIRECT){
			// get param_page property
			String paramPageDisabledF = (String)props.get("paramPageDisabled");
			if(paramPageDisabledF != null){
				paramPageDisabledF = paramPageDisabledF.trim();
				// Matching is exact after trimming, so values such as "TRUE" or "yes" leave the
				// flag null.
				if("true".equals(paramPageDisabledF)){
					paramPageDisabled = true;
				}else if("false".equals(paramPageDisabledF)){
					paramPageDisabled = false;
				}
			}
			// jrs.param_page is consulted only when the page is not explicitly disabled; with
			// paramPageDisabled "true", paramPage stays null.
			if(paramPageDisabled == null || paramPageDisabled==false){
				String spf = (String)props.get("jrs.param_page");
				if(spf != null){
					spf = spf.trim();
					if("true".equals(spf)){
						paramPage = true;
					}else if("false".equals(spf)){
						paramPage = false;
					}
				}
			}
		}
		
		// get user prefrence
		this.userPreference = this.httpRptServer.getUserPreferenceManager().getUserPreference(user);
		
		// in param setting mode, disable input when the user may not set default values for this kind of report
		if(MODE_PARAM_SETTING == mode){
			// Both flags are read even when only one of them applies to the report type.
			boolean paramInputSetting = APIUtil
			.getBoolean(userPreference
					.getProperty("profile_enable_setting_default_parameter_values_4_jreport_viewer"));
			boolean paramInputSetting4Studio = APIUtil
					.getBoolean(userPreference
							.getProperty("profile_enable_setting_default_parameter_values_4_jreport_studio"));
			String rptName = properties.getProperty("jrs.report");
			PathInfo pathInfo = this.httpRptServer.getResourceManager().getPathInfo(user, rptName);
			boolean isStudioReport = pathInfo.isStudioReport();
			// A report counts as a viewer report only when it is neither a studio report nor a
			// dashboard, so dashboards never disable input here.
			boolean isViewerReport = pathInfo.isReport() && !pathInfo.isStudioReport() && !pathInfo.isJDashboard(); 
			
			// Example: a studio report with the studio flag false gives true; a viewer report with
			// the viewer flag true gives false.
			disableParamInput = (isViewerReport && !paramInputSetting) || (isStudioReport && !paramInputSetting4Studio);			
		}				
		
		// get dontShowParamPage & exist default value information
		ParameterRecorder parameterRecorder = this.httpRptServer.getParameterRecorder();
		// The report name in jrs.report keys both the dont-show flag and the user's default
		// parameter list.
		String rptName = properties.getProperty("jrs.report");
		dontShowParamPage = parameterRecorder.isDontShowParamPage(user, rptName);
		// Only the existence of a default list is recorded; its values are not read here.
		existUserDefinedDefault = parameterRecorder.getDefaultReportParamList(user, rptName) != null;
		
		// process saved param values
		if(paramPage == null && mode != MODE_SCHEDULE_CRD){
			boolean fromSchedule = false;
			if(mode == MODE_SCHEDULE){
				String taskId = (String)this.properties.get("jrs.task_id");
				// A non-blank jrs.task_id in schedule mode means values come from an existing
				// task, so they are kept rather than reset.
				fromSchedule = taskId!=null && taskId.trim().length()>0;
			}
			if(!fromSchedule){
				resetSavedParamValues();
			}
		}
		
		// process crd
		if(mode != MODE_SCHEDULE_CRD && mode != MODE_PARAM_SETTING){
			// Runs after the saved-value reset so CRD values overwrite saved ones; CRD schedule
			// and param setting modes skip it.
			initCrdParams(reportInfo);
		}
		
		// init param info
		initParamInfos(reportInfo, reportStatus);
			
		// remove next level param values
		removeNextParamValues();
				
		ServiceLogger.trace("ParamsController: new success. (reportStatus=%s, reportLocale=%s, user=%s, currentTime=%s, mode=%s, paramPageDisabled=%s, paramPage=%s, dontShowParamPage=%s, existUserDefinedDefault=%s)", reportStatus, reportLocale, user, currentTime, mode, paramPageDisabled, paramPage, dontShowParamPage, existUserDefinedDefault);
	}

	/**
	 * Constructor
	 */
	private ParamsController(HttpRptServer httpRptServer, List<ParamInfo> paramInfos, Locale reportLocale, String user, Properties props, long currentTime, int mode, String paramPrefix) throws Exception{
		// The isLoggable check avoids building the ParamUtil.toString text for the whole list when
		// tracing is off.
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("ParamsController: new... (reportLocale=%s, user=%s, currentTime=%s, mode=%s, paramPrefix=%s, props=%s, paramInfos=%s)", reportLocale, user, currentTime, mode, paramPrefix, props, ParamUtil.toString(paramInfos));
		}
		this.httpRptServer = (ExHttpRptServer)httpRptServer;
		this.properties = props;
		this.reportLocale = reportLocale;
		this.user = user;
		this.currentTime = currentTime;
		this.mode = mode;
		this.paramPrefix = paramPrefix;
		// Keeps the caller's list itself; the loop below calls setLocale on its elements.
		this.paramInfos = paramInfos;
		this.oldLocale = props.getProperty("old_locale");
		
		// Same tri-state parsing as the report-path constructor.
		if(mode == MODE_DIRECT){
			// get param_page property
			String paramPageDisabledF = (String)props.get("paramPageDisabled");
			if(paramPageDisabledF != null){
				paramPageDisabledF = paramPageDisabledF.trim();
				if("true".equals(paramPageDisabledF)){
					paramPageDisabled = true;
				}else if("false".equals(paramPageDisabledF)){
					paramPageDisabled = false;
				}
			}
			if(paramPageDisabled == null || paramPageDisabled==false){
				String spf = (String)props.get("jrs.param_page");
				if(spf != null){
					spf = spf.trim();
					if("true".equals(spf)){
						paramPage = true;
					}else if("false".equals(spf)){
						paramPage = false;
					}
				}
			}
		}
		
		if(mode == MODE_DIRECT && paramPageDisabled != null && !paramPageDisabled){
			String spf = (String)props.get("jrs.param_page");
			if(spf != null){
				spf = spf.trim();
				if("true".equals(spf)){
					paramPage = true;
				}else if("false".equals(spf)){
					paramPage = false;
				}
			}
		}
		
		// get user prefrence
		this.userPreference = this.httpRptServer.getUserPreferenceManager().getUserPreference(user);
		
		// get dontShowParamPage & exist default value information		
		ParameterRecorder parameterRecorder = this.httpRptServer.getParameterRecorder();
		// Same lookup as the report path, keyed by jrs.report.
		String rptName = properties.getProperty("jrs.report");
		dontShowParamPage = parameterRecorder.isDontShowParamPage(user, rptName);
		existUserDefinedDefault = parameterRecorder.getDefaultReportParamList(user, rptName) != null;
				
		// set current locale to parameter
		for(java.util.Iterator<ParamInfo> it = paramInfos.iterator(); it.hasNext();){
			// Every parameter gets the report locale, and only those not hidden by isHiddenParam
			// count toward shownParamSize.
			ParamInfo pi = it.next();
			pi.setLocale(reportLocale);
			if(!isHiddenParam(pi)){
				shownParamSize++;
			}
		}

		// process saved param values
		if(paramPage == null && mode != MODE_SCHEDULE_CRD){
			// Unlike the report path, there is no schedule task check here, so the reset runs in
			// schedule mode too whenever paramPage is null.
			resetSavedParamValues();
		}
		
		// remove next level param values
		removeNextParamValues();
		
		// Trace only; no state changes after this point.
		ServiceLogger.trace("ParamsController: new success. (reportLocale=%s, user=%s, currentTime=%s, mode=%s, paramPageDisabled=%s, paramPage=%s, shownParamSize=%s, dontShowParamPage=%s, existUserDefinedDefault=%s)", reportLocale, user, currentTime, mode, paramPageDisabled, paramPage, shownParamSize, dontShowParamPage, existUserDefinedDefault);
	}
	
	/**
	 * Reloads saved or default parameter values into properties through ParamUtil. If the
	 * preferred list type 2 produced nothing usable, it retries once with type -1, then drops the
	 * list-selection keys.
	 */
	private void resetSavedParamValues(){
		Object savedParamListType = properties.get("jrs.saved_param_list_type");
		// Stays 2 when the property is missing, blank or unparsable.
		byte paramListType = 2;	// default saved param list type
		String changeValue = (String)properties.get("change_value");	// when a param value is changed, should not reset saved param values or default values
		if(savedParamListType!=null && savedParamListType.toString().trim().length()>0){
			try{
				// Parses the untrimmed text, so " 3" with spaces fails, the exception is swallowed
				// and the type stays 2.
				paramListType = Byte.parseByte(savedParamListType.toString());
			}catch(Throwable t){}
		}
		// The default is written only when the key is absent and no value change is in progress;
		// it is stored as a Byte, not a String.
		if(savedParamListType == null && (changeValue == null || changeValue.trim().length()==0)){
			properties.put("jrs.saved_param_list_type", (byte) 2);
		}
		
		// use the report locale when no report language or country is given
		String reportLangauge = (String)this.properties.get("jrs.rpt_language");
		String reportCountry = (String)this.properties.get("jrs.rpt_country");
		if(this.reportLocale != null
				&& (reportLangauge == null || reportLangauge.trim().length() == 0)
				&& (reportCountry == null || reportCountry.trim().length() == 0)){
			// Locale.toString gives forms such as "en_US", so jrs.rpt_language may carry both
			// language and country.
			properties.put("jrs.rpt_language", this.reportLocale.toString());
		}
		
		// By the casts below, element 0 holds a Byte and element 1 holds a Boolean.
		Object[] values = ParamUtil.resetParamValues(user, paramPrefix, properties);
		
		// Retries only when the first call reports false, the requested type was 2 and the
		// returned type is 2; the result of the retry is not examined.
		if(!((Boolean)values[1]).booleanValue() && paramListType == 2 && ((Byte)values[0]).byteValue() == 2){
			properties.put("jrs.saved_param_list_type", (byte) -1);
			ParamUtil.resetParamValues(user, paramPrefix, properties);
		}
		// Removed unconditionally, so list type and name supplied by the caller are consumed here
		// as well.
		properties.remove("jrs.saved_param_list_type");
		properties.remove("jrs.saved_param_list_name");
	}
	
	/**
	 * Collects CRD parameter names in first-seen order and writes each CRD's stored values into
	 * properties. This runs only when no catalog version is given or it equals the latest version.
	 * Keys are always "jrs.param$" plus the name, ignoring paramPrefix and bursting mode.
	 */
	private void initCrdParams(ReportInfo reportInfo) throws RptServerException{
		ServiceLogger.trace("ParamsController: initCrdParams... (reportInfo=%s)", reportInfo);
		// A fresh list on each call, so names from earlier calls are not kept.
		crdParamNames = new LinkedList<String>();
		Vector<CRDInfoKey> crdInfoKeys = reportInfo.getQueryInfos();
		CRDManager crdManager = httpRptServer.getCRDManager();
		String catalogName = (String)get("jrs.catalog");
		// A missing or unparsable jrs.cat_version gives 0, which falls into the "no version"
		// branch.
		int catalogVersion = APIUtil.parseInt((String)get("jrs.cat_version"), 0);
		// Example: jrs.cat_version "3" with latest version 5 skips the loop, leaving crdParamNames
		// empty and properties untouched.
		if(catalogVersion <= 0
				|| catalogVersion == httpRptServer.getResourceManager().getPathInfo(user, catalogName).getLatestVersionNumber()){
			for(int i=0; i<crdInfoKeys.size(); i++){
				CRDInfoKey crdInfoKey = crdInfoKeys.elementAt(i);
				// Keys with query type 6 contribute neither names nor values.
				if(crdInfoKey.getQueryType() == 6){
					continue;
				}
				try{
					List<ParamInfo> crdParams = crdManager.getParamInfos(user, crdInfoKey);
					if(crdParams != null){
						for(int j=0; j<crdParams.size(); j++){
							ParamInfo pi = crdParams.get(j);
							String crdParamName = pi.getName();
							// When two keys share a parameter name, only the first key's values
							// are applied.
							if(!crdParamNames.contains(crdParamName)){
								crdParamNames.add(crdParamName);
								// Empty or missing value arrays add the name but leave the
								// existing property as it was.
								String[] crdParamValues = crdManager.getCRD(user, crdInfoKey).getParamValues().get(crdParamName);
								if(crdParamValues!=null && crdParamValues.length>0){
									ServiceLogger.trace("ParamsController:initCrdParams: replace parameter value with CRD![paramName=%s, paramValues=%s]", crdParamName, StringUtil.toString(crdParamValues));
									// Filled in only when a CRD value is actually applied.
									if(oldLocale == null || oldLocale.trim().length()==0){
										oldLocale = Locale.getDefault().toString();
									}
									// A multiple-value parameter gets the whole array; otherwise
									// only the first value is used, e.g. {"A","B"} becomes "A".
									if(pi.isMultiple()){
										put("jrs.param$"+crdParamName, crdParamValues);
									}else{
										put("jrs.param$"+crdParamName, crdParamValues[0]);
									}						
								}
							}
						}
					}
				}catch(CRDManageException e){
					// The error is logged and the remaining keys are still processed.
					ServiceLogger.logError(e, 3);
				}
			}
		}
		
		// Guards the list-to-string conversion behind the log level check.
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("ParamsController: initCrdParams end. (crdParamNames=%s)", StringUtil.toString(crdParamNames));
		}
	}
	
	/**
	 * When change_value names a parameter, removes the stored values of the parameters listed in
	 * that parameter's getReferedBy. Example: with change_value "Country", a referrer "City" and
	 * an empty paramPrefix, "jrs.param$City" is dropped. Only direct referrers are removed, and
	 * unknown names do nothing.
	 */
	private void removeNextParamValues(){
		String changeValueParamName = (String)get("change_value");
		if(changeValueParamName != null && changeValueParamName.trim().length()>0){
			ParamInfo changeParamInfo = null;
			if(paramInfos!=null && paramInfos.size()>0){
				// Searches from the end, so with duplicate names the last entry wins.
				for(int i=paramInfos.size()-1; i>=0; i--){
					ParamInfo pi = paramInfos.get(i);
					if(changeValueParamName.equals(pi.getName())){
						changeParamInfo = pi;
						break;
					}
				}
			}
			if(changeParamInfo != null){
				Vector<String> nextParamNames = changeParamInfo.getReferedBy();
				if(nextParamNames != null && nextParamNames.size()>0){
					for(int i=nextParamNames.size()-1; i>=0; i--){
						String nextParamName = nextParamNames.get(i);
						ServiceLogger.trace("ParamsController:removeNextParamValues: remove parameter value! [changedParamName=%s, paramName=%s]", changeValueParamName, nextParamName);
						// Uses getParamPrefix, so bursting mode removes "jrs.recipient_param$"
						// keys instead.
						properties.remove(getParamPrefix()+nextParamName);
					}
				}
			}
		}			
	}
	
	/**
	 * get param prefix
	 * @return String : 'jrs.recipient_param$'/'jrs.param$'
	 */
	public String getParamPrefix(){
		// Bursting ignores paramPrefix; otherwise a null prefix acts as empty, so a paramPrefix of
		// "p1." gives "jrs.param$p1.".
		if(mode == MODE_SCHEDULE_BURSTING){
			return "jrs.recipient_param$";
		}else{
			return "jrs.param$"+(paramPrefix==null ? "" : paramPrefix);
		}
	}
	
	/**
	 * Unchecked cast: a stored value of another type fails with ClassCastException at the caller's
	 * assignment, not here.
	 */
	@SuppressWarnings("unchecked")
	<T> T get(String key){
		return (T)properties.get(key);
	}
	
	/**
	 * Writes into the shared properties; Properties extends Hashtable, so a null key or value
	 * throws NullPointerException.
	 */
	void put(String key, Object value){
		properties.put(key, value);
	}
	
	/**
	 * Check whether the parameter is hidden: a column parameter set to be hidden when a single value returns,
	 * which neither refers to nor is referred by another parameter and has exactly one value option.
	 * @param paramInfo : ParamInfo
	 * @return
	 */
	boolean isHiddenParam(ParamInfo paramInfo){
		// All five conditions must hold; the result decides whether a parameter counts toward
		// shownParamSize.
		return paramInfo.isHideParameterWhenSingleValueReturn()
			   && paramInfo.isColumn() 
			   && !paramInfo.isReferedBy() 
			   && !paramInfo.isReferOther()			   
			   && paramInfo.getValueOptions().size() == 1;
		
	}
	
	/**
	 * Accepts a name with or without the current prefix and matches case-insensitively, so
	 * "jrs.param$Region" finds "region"; the first match decides, and no match means not locked.
	 */
	boolean isLockedParam(String paramName){
		if(paramName.startsWith(getParamPrefix())){
			paramName = paramName.substring(getParamPrefix().length());
		}
		for(java.util.Iterator<ParamInfo> it=paramInfos.iterator(); it.hasNext();){
			ParamInfo pi = it.next();
			if(paramName.equalsIgnoreCase(pi.getName())){
				return isLockedParam(pi);
			}
		}
		return false;
	}
	
	/**
	 * check parameter was readonly. if paramPage is set, then check paramPage value, otherwise, check param value named as "locked_"+param prefix+pi.getName().
	 * @param pi
	 * @return boolean: the readonly flag
	 */
	boolean isLockedParam(ParamInfo pi){
		boolean flag;
		if(this.paramPage != null){
			// locked when 'param_page' is false, or when it is true and the parameter value is given
			Object param = get(getParamPrefix()+pi.getName());
			// Reduces to !paramPage || param != null: with param_page false every parameter is
			// locked, and with it true only those already given a value are locked.
			flag = !paramPage || paramPage && param!=null;
		}else{
			// Any value under the key locks the parameter, even an empty string, e.g.
			// "locked_jrs.param$Region".
			String lockedParamName = "locked_" + getParamPrefix()+pi.getName();
			flag = get(lockedParamName) != null;
		}
		return flag;
	}
	
	boolean isGetValueFromAPI(ParamInfo paramInfo){
		return paramInfo.isGetValueFromAPI();
	}
	
	static boolean isEmpty(String value){
		return value == null || value.trim().length() == 0;
	}
	
	/**
	 * doMetadataNLS
	 * @param string : String
	 * @return String
	 */
	public String doMetadataNLS(String string){
		// Returns the input unchanged when reportLocale is null or the lookup throws; missing or
		// unparsable version properties become -1 and are replaced by the latest version.
		String retStr = string;
		if(null != reportLocale){
			try{
				String rptName = (String)properties.get("jrs.report");
				int rptVer = APIUtil.parseInt((String)this.properties.get("jrs.rpt_version"), -1);
				if(-1 == rptVer) {
					rptVer = httpRptServer.getResourceManager().getLatestVersionNumber(rptName);
				}
				String catalog = (String)properties.get("jrs.catalog");
				int catVer = APIUtil.parseInt((String)this.properties.get("jrs.cat_version"), -1);
				if(-1 == catVer) {
					catVer = httpRptServer.getResourceManager().getLatestVersionNumber(catalog);
				}
				retStr = httpRptServer.getNLSText(user, rptName, rptVer, catalog, catVer, reportLocale, 9, string);
			}catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return retStr;
	}
	
	/**
	 * doMetadataNLS
	 * @param name String
	 * @param locale Locale
	 * @return String
	 */
	public String doMetadataNLS(String name, Locale locale){
		// Same lookup as the single-argument form but with the given locale; getPromptText passes
		// the parameter's display locale.
		String retStr = name;
		if(null != locale){
			try{
				String rptName = (String)properties.get("jrs.report");
				int rptVer = APIUtil.parseInt((String)this.properties.get("jrs.rpt_version"), -1);
				if(-1 == rptVer) {
					rptVer = httpRptServer.getResourceManager().getLatestVersionNumber(rptName);
				}
				String catalog = (String)properties.get("jrs.catalog");
				int catVer = APIUtil.parseInt((String)this.properties.get("jrs.cat_version"), -1);
				if(-1 == catVer) {
					catVer = httpRptServer.getResourceManager().getLatestVersionNumber(catalog);
				}
				retStr = httpRptServer.getNLSText(user, rptName, rptVer, catalog, catVer, locale, 9, name);
			}catch (Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return retStr;
	}
	
	/**
	 * Get the prompt text of a parameter.
	 * 1) If paramter is cascading and any prompt in its cascading chain is empty: if previous level is empty,
	 *    use concatenation of the names of the chain's parameters set as parameter, otherwise null.
	 * 2) If paramter is cascading and all prompts in the chain are set, use parameter's prompt.
	 * 3) If paramter is not cascading, then use parameter's prompt, if prompt is empty, then use parameter's name (NLS).
	 * @param pi : ParamInfo
	 * @return String : the prompt text of the paramInfo
	 */
	public String getPromptText(ParamInfo pi){
		// Finds pi by identity in paramInfos and walks back to the head of its cascading chain,
		// then forward along the chain. Along the way it flags any empty prompt and joins with "/"
		// the names of levels set as parameters. Example: Country, State and City are adjacent
		// with empty prompts, and Country and City are set as parameters. Then Country gets
		// "Country/City" and State gets null.
		String prompt = null;
		if(pi.isCascading()){
			boolean emptyFlag = false;
				for(int i=0; i<this.paramInfos.size(); i++){
					ParamInfo cascadingParamInfo = paramInfos.get(i);
					// Identity comparison: a different ParamInfo object with the same name is not
					// found, emptyFlag stays false and pi's own prompt is returned.
					if(cascadingParamInfo == pi){
						ParamInfo pi1 = cascadingParamInfo;
						// search prev level;
						int k;
						// Steps back only while the previous entry carries the expected
						// previous-level name, so levels must be adjacent in list order.
						for(k=i; k>0; k--){
							String prevLevelName = pi1.getPreviousLevel();
							ParamInfo tmpPi = paramInfos.get(k-1);
							if(prevLevelName != null && prevLevelName.length()!=0 && tmpPi.getName().equals(prevLevelName)){
								pi1 = tmpPi;
								continue;
							}else{
								break;
							}
						}
						// search next level
						while(true){
							String tmpPrompt = pi1.getPrompt();
							// Accumulates over the whole chain; the check uses length, so a prompt
							// of spaces counts as set.
							emptyFlag = emptyFlag || tmpPrompt==null || tmpPrompt.length()==0;
							if(pi1.isSetAsParameter()){
								if(prompt == null){
									prompt = pi1.getName();
								}else{
									prompt = prompt + "/" + pi1.getName();
								}
							}
							String nextLevelName = pi1.getNextLevel();
							// Stops at the end of the list or at the first entry whose name is not
							// the expected next level.
							if(nextLevelName == null || nextLevelName.length()<=0 || k+1>=this.paramInfos.size()){
								break;
							}else{
								pi1 = this.paramInfos.get(k+1);
								if(pi1.getName().equals(nextLevelName)){
									k++;
								}else{
									break;
								}
							}
						}
						break;
					}
				}
				// prompt is empty
				if(emptyFlag){
					// Only the chain head returns the joined names, which may be null when no
					// level is set as a parameter; other levels get null.
					String prevLevel = pi.getPreviousLevel();
					if(prevLevel == null || prevLevel.length()<=0){
						return prompt;
					}
					prompt = null;
				}else{
					prompt = pi.getPrompt();
				}
		}else{
			// Blank prompts fall back to the NLS text of the name; the cast assumes pi is a
			// JRParamInfo.
			prompt = pi.getPrompt();
			if(prompt == null || prompt.trim().length()==0){
				// do metadata nls
				prompt = doMetadataNLS(pi.getName(), ((JRParamInfo)pi).getDisplayLocale());
			}
		}
		return prompt;
	}

	public List<ParamInfo> getParamInfos() {
		return paramInfos;
	}
	
	/**
	 * get param names
	 * @return Returns the names.
	 */
	public String[] getParamNames() {
		// Computed once and cached; returns null while paramInfos is null, and later list changes
		// are not reflected.
		if(paramNames==null && paramInfos!=null){
			paramNames = new String[paramInfos.size()];
			int i = 0;
			for(ParamInfo pi : paramInfos){
				paramNames[i] = pi.getName();
				i++;
			}
		}
		return paramNames;
	}
	
	/**
	 * get param info of param with given name
	 * @param paramName
	 * @return parameter info
	 */
	public ParamInfo getParamInfo(String paramName){
		// Built once from paramInfos; duplicate names keep the last entry, and Hashtable rejects a
		// null paramName with NullPointerException.
		if(paramInfoMap == null){
			paramInfoMap = new Hashtable<String, ParamInfo>();
			if(paramInfos != null){
				for(ParamInfo pi : paramInfos){
					paramInfoMap.put(pi.getName(), pi);
				}
			}
		}
		return paramInfoMap.get(paramName);
	}
	
	public int getShownParamSize(){
		return shownParamSize;
	}
	
	public int getParamSize(){
		// Counts hidden parameters too, unlike getShownParamSize.
		return paramInfos==null ? 0 : paramInfos.size();
	}
	
	public Locale getReportLocale(){
		return this.reportLocale;
	}
	
	/*
	 * return whether saving used parameter values is enabled in the user preference.
	 */
	public boolean isEnableSaveParameter(){
		// Read from the user preference loaded at construction, not from the request.
		String isEnabled = userPreference.getProperty("jrs.enable_save_used_parameter_values");
		return APIUtil.getBoolean(isEnabled);
	}
	
	public boolean isAutoSaveParameter(){
		// Auto and manual saving are mutually exclusive: with saving enabled, the auto preference
		// picks one; with saving disabled or in CRD mode, both are false.
		if(this.mode == MODE_SCHEDULE_CRD){
			return false;
		}
		if(isEnableSaveParameter()){
			String isAutoSave = userPreference.getProperty("jrs.isAuto_save_used_parameter_values");
			return APIUtil.getBoolean(isAutoSave);
		}
		return false;
	}
	
	public boolean isManualSaveParameter(){
		if(this.mode == MODE_SCHEDULE_CRD){
			return false;
		}
		if(isEnableSaveParameter()){
			String isAutoSave = userPreference.getProperty("jrs.isAuto_save_used_parameter_values");
			return !APIUtil.getBoolean(isAutoSave);
		}
		return false;
	}
	
	public boolean isUseSavedParameter(){
		// Read from request properties; missing values mean false.
		return APIUtil.getBoolean((String)get("useSavedParameter"), false);
	}
	
	public List<ReportParamList> getAutoSavedParamLists(){
		// Cached after the first non-null result; a null result is fetched again on the next call.
		if(autoSavedParamLists == null){
			autoSavedParamLists = ParamUtil.getAutoReportParamLists(user, properties);
		}
		return autoSavedParamLists;
	}
	
	public boolean isDontShowParamPage(){
		return dontShowParamPage;
	}
	
	public boolean isExistUserDefinedDefault(){
		return existUserDefinedDefault;
	}
	
	public int getMode() {
		return mode;
	}
	
	public String getOnChangeAction(){
		// An explicitly set non-blank action wins; otherwise the page is chosen by mode, with
		// bursting sharing the schedule page and unknown modes giving null.
		if(onChangeAction != null && onChangeAction.trim().length()>0){
			return onChangeAction;
		}
		switch(mode){
			case MODE_DIRECT:
				return "getRptParam.jsp";
				
			case MODE_ADVANCED:
				return "getRptDescPage.jsp";
			
			case MODE_SCHEDULE:
			case MODE_SCHEDULE_BURSTING:
				return "schedulePage.jsp";
			case MODE_SCHEDULE_CRD:
				return "scheduleCRDPage.jsp";
			case MODE_PARAM_SETTING:
				return "setRptParam.jsp";
		}
		return null;
	}

	public boolean getIsDisableParamInput()
	{
		// Only the report-path constructor in param setting mode can set this to true.
		return disableParamInput;
	}
	
	public List<? extends ParamModel> getParamModels() {
		// Returns the same cached list as getParamControllers.
		return getParamControllers();
	}
	
	public List<ParamController> getParamControllers(){
		// Created once in paramInfos order, each controller holding this instance.
		if(paramControllers == null){
			paramControllers = new LinkedList<ParamController>();
			for(ParamInfo pi : paramInfos){
				paramControllers.add(new ParamController(this, pi));
			}
		}
		return paramControllers;
	}
	
	public List<ReportParamList> getManualReportParamLists() {
		// Not cached; each call queries ParamUtil again.
		return ParamUtil.getManualReportParamLists(user, properties);
	}

	public void setOnChangeAction(String onChangeAction) {
		this.onChangeAction = onChangeAction;
	}

	/**
	 * Picks the sheets whose parameters are wanted and loads their ParamInfos from reportInfo. It
	 * then sets the report locale on each one and counts the shown ones.
	 */
	private void initParamInfos(ReportInfo reportInfo, int reportStatus){
		ServiceLogger.trace("ParamsController: initParamInfos... (reportInfo=%s, reportStatus=%s)", reportInfo, reportStatus);
		// init param infos
		try{
			// With changeres present, an empty sheet list from the request is passed on as is.
			boolean isChangeRes = get("changeres")!=null;
			// sheet name
			Vector<String> sheetNames = ServerUtil.parseSheetNames(properties);
			if(sheetNames.size() == 0 && !isChangeRes){
				// True only for the new-schedule page command, which may fall back to a bursting
				// sheet.
				boolean emptyDefSheetName = "jrs.get_new_schd_page".equals(get("jrs.cmd"));
				Vector<ReportSheetInfo> sheetInfos = reportInfo.getReportSheetInfos(reportStatus);
				//get available report sheet names
				Vector<String> rptSheetNames = new Vector<String>();
				Vector<String> bursSheetNames = new Vector<String>();
				for(java.util.Iterator<ReportSheetInfo> it=sheetInfos.iterator(); it.hasNext();){
					ReportSheetInfo rsi = it.next();
					if(rsi.isBurstingReport()){//bursting report sheets
						bursSheetNames.add(rsi.getName());
						continue;
					}
					rptSheetNames.add(rsi.getName());
				}
				// Example: only bursting sheets B1 and B2 on the new-schedule page gives [B1]; for
				// any other command the list stays empty.
				if(emptyDefSheetName && rptSheetNames.isEmpty()){//1.scheduel new/edit page;2.no normal report sheet exists
					if(!bursSheetNames.isEmpty()){
						sheetNames.add(bursSheetNames.get(0));
					}
				}else{
					// Replaces the list with all non-bursting sheets, even when there are none.
					sheetNames = rptSheetNames;
				}
			}
			paramInfos = reportInfo.getParamInfos(sheetNames, properties);
		}catch(Exception e){
			// Failures are logged, not rethrown, so the constructor continues with paramInfos
			// unchanged, null on the report path.
			ServiceLogger.logError(e);
		}
		
		// set locale to param info
		if(paramInfos != null){
			// Same locale and shown-count pass as the list-path constructor.
			for(java.util.Iterator<ParamInfo> it=paramInfos.iterator(); it.hasNext();){
				ParamInfo pi = it.next();
				pi.setLocale(reportLocale);
				if(!isHiddenParam(pi)){
					shownParamSize++;
				}
			}
		}
		
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("ParamsController: initParamInfos end. (reportInfo=%s, shownParamSize=%s, paramInfos=%s)", reportInfo, shownParamSize, ParamUtil.toString(paramInfos));
		}
	}

}
