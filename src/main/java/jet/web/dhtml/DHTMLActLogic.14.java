package jet.web.dhtml;

import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.beans.JCollection;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.dictionary.service.util.DictKit;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jet.JDException;
import jet.datastream.DSParameterForm;
import jet.datastream.JRObjectResult;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptParamForm;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.util.ReportTools;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.nls.NLSApplyParam;
import jet.webreport.beans.Name;
import jet.webreport.service.ComponentKit;

// This the Business Logic class which handles DHTML Rpt
public class DHTMLActLogic {
    private DesignService BORDERSTYLE_STR_NAMES = null;
    
    /**
     * Pushes a changed value of one parameter to the parameter form environment. Returns "result",
     * a JSON array string with one entry per affected parameter giving its instance name, real and
     * display values and all-selected flag. It is "[]" when nothing changes.
     */
    private Hashtable getDHTMLPreferenceManager(Hashtable hshRequest) throws JDException{
    		Hashtable hshReturned = new Hashtable();
    		DHTMLRptSet rptSet = (DHTMLRptSet)hshRequest.get("rptset");
    		DHTMLRptSheet rptSheet = (DHTMLRptSheet)hshRequest.get("rptsheet");
    		String dsid = (String)hshRequest.get("dsid");
    		String instName = (String)hshRequest.get("inst_name");
    		String rptsetid = rptSet.getRptSetId();
    		String rptid = rptSheet.getRptId();
    		JRObjectResult dsObjResult = rptSheet.getRstObj(dsid);
    		String engineKey = DToolkit.getSubReportKey(rptSheet, dsid);
    		DSParameterForm wiserForm = (DSParameterForm)dsObjResult.getParent();

    		JetRptReport delphi;
			try {
				delphi = BORDERSTYLE_STR_NAMES.getReport(rptsetid, rptid, engineKey);
			} catch (JRScheduleException e) {
				throw new JDException(e);
			}
			JetRptRefParameterField wiserRef = (JetRptRefParameterField)delphi.nameToObject(instName);
			String paramName = wiserRef.param.get();
			
    		JetRptParamForm paramForm = (JetRptParamForm)wiserForm.getTemplate();
    		List usedRefs = paramForm.getUsedRefParameterFields();
    		
    		// Keys are upper-cased parameter names, and the lookup below upper-cases too, so
    		// matching ignores case. When two used refs share a parameter, the later one wins, and
    		// a parameter with no ref on this form gets a null "inst".
    		Map paramNames = new HashMap();
    		for(int i=0, len = usedRefs.size(); i<len; i++){
    			JetRptRefParameterField usedRef = (JetRptRefParameterField)usedRefs.get(i);
    			paramNames.put(usedRef.param.get().toUpperCase(), usedRef.getInstName());
    		}
    		
    		ParameterInteractiveModeEnv nanny;
			try {
				nanny = BORDERSTYLE_STR_NAMES.getParameterFormEnv(rptsetid, rptid, engineKey, paramForm.getInstName());
			} catch (JRScheduleException e) {
				throw new JDException(e);
			}

    		//get reponse param value
    		String isMultVal = (String) hshRequest.get("isMultiple");
    		ParamDesc[] paramDescs = null;
    		Timestamp ts = new Timestamp(System.currentTimeMillis());
    		// A missing flag, or anything but "true" in any case, takes the single-value path.
    		if(isMultVal != null && Boolean.parseBoolean(isMultVal)){
    			String origStr = (String)hshRequest.get("value");
				// The multi-value string is unescaped twice before splitting, while the single
				// value below is unescaped once. Changing either count changes which strings reach
				// the engine.
				origStr = DHTMLUtil.unescape(origStr);
				origStr = DHTMLUtil.unescape(origStr);
				String[] paramValStrs = null;
				// Without the separator the whole string is one value. String.split drops trailing
				// empty pieces, so a trailing separator adds no empty value.
				if(origStr.indexOf("RR2kfidRR") != -1){
					paramValStrs = origStr.split("RR2kfidRR");
				}else{
					paramValStrs = new String[]{origStr};
				}
				try {
					// Values are parsed with the engine locale of the set and the server default
					// time zone.
					paramDescs = nanny.paramValueChanged(paramName, TemplateKit.getParamValueDesc(paramValStrs, ts, rptSet.getEngineLocale(), TimeZone.getDefault()));
				} catch (InvalidParameterException e) {
					throw new JDException(e);
				}
    		}else{
    			String origStr = (String)hshRequest.get("value");
    			origStr = DHTMLUtil.unescape(origStr);
    			try {
					paramDescs = nanny.paramValueChanged(paramName, TemplateKit.getParamValueDesc(new String[]{origStr}, ts, rptSet.getEngineLocale(), TimeZone.getDefault()));
				} catch (InvalidParameterException e) {
					throw new JDException(e);
				}
    		}
    		
    		JSONArray result = new JSONArray();
    		if(paramDescs != null && paramDescs.length > 0){
    			int nums = paramDescs.length;

    			for(int i=0; i<nums; i++){
    				String wiseInstName = (String)paramNames.get(paramDescs[i].getName().toUpperCase());
    				ReportParameterImpl rptParam = (ReportParameterImpl)TemplateKit.makeReportParameter(paramDescs[i], rptSet.getEngineLocale(), TimeZone.getDefault(), rptSet.enableNLS);
    				List realValues = rptParam.getAvailableValues();
    				List dispValues = rptParam.getAvailableDispValues();
    				
    				// This runs after the report parameter above was already built from the same
    				// descriptor, and only touches the descriptor itself.
    				if(paramDescs[i].getBeColumn() == 4 && !paramDescs[i].isAllSelected()){
    					paramDescs[i].setDefaultIndex(0);
    				}
    				
    				JSONObject paramJson = new JSONObject();
    				try {
						paramJson.put("inst", wiseInstName);
						paramJson.put("real", JSONArray.listToJSONArray(realValues));
						paramJson.put("disp", JSONArray.listToJSONArray(dispValues));
						paramJson.put("isAll", Boolean.valueOf(paramDescs[i].isAllSelected()));
					} catch (JSONException e) {
						throw new JDException(e);
					}
					result.put(paramJson);
    			}
    		}
    		
    		hshReturned.put("result", result.toString());
    		return hshReturned;
    }
    
    /**
     * Lists the data containers of the current sub-report that can be filtered, as business nodes
     * under "names". The value is a JSONArray object, not a string.
     */
    private Hashtable getDHTMLRptSet(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet) throws JDException{
        Hashtable hshReturned = new Hashtable();
        
        String rptsetid = rptSet.getRptSetId();
        String rptid = rptSheet.getRptId();
        String engineKey = rptSheet.getCurrentSubEngineKey();
        
        try {
			JetRptReport delphi = BORDERSTYLE_STR_NAMES.getReport(rptsetid, rptid, engineKey);
			List filterNames = ComponentKit.getMatchedChildComponents(
					null,
					delphi,
					ComponentKit.canFilterTypes());
			Iterator filterNameItr = filterNames.iterator();
			JSONArray wiserRefs = new JSONArray();
			while(filterNameItr.hasNext()){
				Name name = (Name)filterNameItr.next();
				JetRptDataContainer dc = (JetRptDataContainer)delphi.nameToObject(name.getName());
				// Only these four container types are listed, and other filterable components are
				// skipped.
				if (dc instanceof JetRptCTCrossTab ||
						dc instanceof JetRptChartPlatform ||
						dc instanceof JetRptNewTable || 
						dc instanceof JetRptSectionObject) { 
					DataSet dataSet = ReportTools.getDataSet(dc);
					JNodeImpl node = new JNodeImpl(ResourceTypes.BUSINESS.intType());
					node.setInstName(dc.getInstName());
					node.setDispName(dc.getDisplayName());
					node.setBusinessName(dataSet.getBlName());
					node.setDataSourceName(dataSet.getDataSourceName());
					node.setQueryName(dataSet.getQueryName());
					node.setAttribute("cat", dataSet.getCatalogName());
					
					wiserRefs.put(node.toJSONObject());
				}
			}
			
			hshReturned.put("names", wiserRefs);
			
		} catch (JRScheduleException e) {
			throw new JDException(e);
		}
		
    	return hshReturned;
    }
    
    /**
     * Echoes the requested refresh list back with the refresh page as target.
     */
    private Hashtable getDHTMLRptSheet(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest){
        
    	Hashtable hashtable = new Hashtable();
        
    	String refreshDIVs = (String)hshRequest.get("strRefresh");
        hashtable.put("refreshDIVs", refreshDIVs);
        hashtable.put("targeturi", "actionjsp/refresh.jsp");
        
        return hashtable;
    }
    
    /**
     * Builds the engine request for a component and measure of the current report, then refreshes
     * the report, menus, trees and toolbar.
     */
    private Hashtable getDHTMLServletUrl(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest)
          throws JDException {
    	Hashtable hashtable = new Hashtable();

        String rptsetid = rptSet.getRptSetId();
        String componentName = (String) hshRequest.get("com_inst_name");
        String dsid = (String) hshRequest.get("dsid");
        String instName = (String) hshRequest.get("inst_name");
        String function = (String) hshRequest.get("fun");
        String sessionId = (String) hshRequest.get("sessionid");
        String currentRptSetId = (String) hshRequest.get("rptsetid");
        String currentRptName = (String) hshRequest.get("rptname");
        String resumeAction = (String) hshRequest.get("resumeAction");
        
        Hashtable param = new Hashtable();
        // The engine keyword is sent only when a dsid is given and resolves to a sub-report key.
        if(dsid != null){
        	String engineKey = DToolkit.getSubReportKey(rptSheet, dsid);
        	if(engineKey != null){
        		param.put("engine_keyword", engineKey);
        	}
        }
        
        // Set id and report name come from the request, not from rptSet.
        param.put("rpt_set_id", currentRptSetId);
        param.put("rpt_name", currentRptName);
        param.put("comp_name", componentName);
		param.put("measure_name", new String[] {instName});
        param.put("function", function);
        
        SEDU(sessionId, currentRptSetId, currentRptName,
              162, param, hashtable, resumeAction);

        hashtable.put("refreshDIVs", "|report||mainmenu||toctree||dsotree||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/refresh.jsp");

        return hashtable;
    }
    
    /**
     * Switches the NLS settings of the report set and stores the chosen locale in the session user
     * and the user profile.
     */
    private Hashtable getDHTMLSession(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest) throws JDException {
    	Hashtable hashtable = new Hashtable();
    	
    	String rptsetid = rptSet.getRptSetId();
    	String country = (String) hshRequest.get("country"); 
        String language = (String) hshRequest.get("language");
        boolean enableNLS = Boolean.parseBoolean((String) hshRequest.get("enable"));
        DHTMLSession session = (DHTMLSession) hshRequest.get("session");
        
        String sessionId = session.getSessionId();
        String userName = session.getUserName();

		NLSApplyParam nlsparam = null;
		if (enableNLS) {
			nlsparam = NLSKit.getNLSEngine((com.mirevo.web.vfs.Process)ServiceContext.getInstance().getVFS().getProc().getFile(sessionId), rptsetid).getNLSApplyParam(language, country);
		}else{
			nlsparam = new NLSApplyParam();
			Locale preLocale = DictKit.getProfileLocale(userName);
			if(preLocale == null){
				preLocale = session.getBrowserLocale();
			}

			// With NLS off, the language and country from the request are replaced by the profile
			// locale, or the browser locale if there is no profile locale.
			language = preLocale.getLanguage();
    		country = preLocale.getCountry();
    		
			nlsparam.setLocale(preLocale);
			nlsparam.setNLSModel(2);
		}
		
		ReportRst returnRst = null;
		try {
			returnRst = BORDERSTYLE_STR_NAMES.changeNLSParam(rptsetid, nlsparam);
			// Set, sheet, session and profile state change only when the engine accepts the new
			// NLS parameters, but handleReportRst below runs in either case.
			if(returnRst.getErrorCode() == 0){
				rptSet.enableNLS = enableNLS;
				rptSet.country = country;
				rptSet.language = language;
				rptSet.setEngineLocale(nlsparam.getLocale());

				rptSheet.enableNLS = enableNLS;
				rptSheet.country = country;
				rptSheet.language = language;
				UserInfoImpl userInfo = (UserInfoImpl)((com.mirevo.web.vfs.Process)ServiceContext.getInstance().getVFS().getProc().getFile(sessionId)).getAttribute("user");
				userInfo.setProperty("rpt_lang", language);
				userInfo.setProperty("rpt_country", country);
				
				// The profile is written through a new user object built from the name, separate
				// from the session user updated above.
				UserInfoImpl profileUserInfo = new UserInfoImpl(session.getUserName());
				JSONObject json = new JSONObject();
				json.put("profile_nls_locale", nlsparam.getLocale().toString());
				PreferenceKit.setUserPreference(profileUserInfo, null, json);
				
				boolean hasChildSet = rptSheet.isGoToDetailMode() && !rptSheet.toNewWin;
				
				// apply the same NLS settings up through the main report sets of detail views
				DHTMLRptSheet curSheet = rptSheet;
				DHTMLService service = DHTMLService.getInstance();
				// Walk up through the main report sets while the sheet is in go-to-detail mode in
				// the same window. Stop at a sheet with no main set id or one not in that mode.
				while(hasChildSet){
					String mainSetId = curSheet.getRptSet().getMainRptSetId();
					if(mainSetId == null){
						hasChildSet = false;
					}else{
						BORDERSTYLE_STR_NAMES.changeNLSParam(mainSetId, nlsparam);
						String reportId = service.getCurReportId(mainSetId);
						DHTMLRptSet mainSet = session.getDHTMLRptSet(mainSetId);
						curSheet = mainSet.getDHTMLRptSheet(reportId);
						mainSet.enableNLS = enableNLS;
						mainSet.country = country;
						mainSet.language = language;
						curSheet.enableNLS = enableNLS;
						curSheet.country = country;
						curSheet.language = language;

						// Main sets get the new engine locale only when NLS is enabled, while the
						// current set above always gets it.
						if(enableNLS){
							mainSet.setEngineLocale(nlsparam.getLocale());
						}
						hasChildSet = curSheet.isGoToDetailMode() && !curSheet.toNewWin;
					}
				}
				
			}
			
			handleReportRst(rptSet, -1, returnRst, hashtable);
			
		} catch (JRScheduleException e) {
			throw new JDException(e);
		} catch (IOException e) {
			throw new JDException(e);
		}
		
        hashtable.put("refreshDIVs", "|report||toctree||dsotree||mainmenu||commontoolbar|");
        hashtable.put("targeturi", "actionjsp/changelocation.jsp");
        
    	return hashtable;
    }
    
    /**
     * Returns the available NLS list and the display name of the current locale.
     */
    private Hashtable getDSOPanelHeight(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest){
    	Hashtable hashtable = new Hashtable();
    	
    	JSONObject json = new JSONObject();
    	
    	String currentRptId = rptSet.getRptSetId();
        String sessionId = rptSet.getSessionId();
        DHTMLService wiserService = DHTMLService.getInstance();
        JSONArray nls_list = wiserService.getNLSList(sessionId, currentRptId);
        Locale currLoc = wiserService.getCurrentNLSLocale(sessionId, currentRptId);
        // Fall back to the report locale when no NLS locale is current.
        if(currLoc == null){
        	currLoc = wiserService.getRptLocale(sessionId, currentRptId);
        }
        // Display the locale name in that locale's own language.
        String disp = currLoc != null ? currLoc.getDisplayName(currLoc) : "";
        // The root locale has no display name of its own, so it gets a fixed label. A null locale
        // shows as an empty string.
        if(currLoc != null && Locale.ROOT.equals(currLoc)){
        		disp = "Native Language";
        }
        
        json.put("nls", nls_list);
        json.put("disp", disp);
        
        hashtable.put("jrd_result", new Message(new ResultObjectImpl(json), currLoc));
    	return hashtable;
    }
    
    /**
     * Returns the report parameters of the export engine. With no export engine the table comes
     * back empty.
     */
    private Hashtable getDSPage(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest) throws JDException{
    	Hashtable hashtable = new Hashtable();
    	
		DHTMLExportEngine engine = rptSet.getExportEngine();
		if(engine != null){
			try {
				List paramDescs = engine.getReportParams();
				JCollection paramDescsColl = new JCollection(paramDescs);
				ResultObjectImpl obj = new ResultObjectImpl("params", paramDescsColl);
				hashtable.put("jrd_result", new Message(obj, null));
			} catch (JDException e) {
				throw e;
			}
		}
    	
    	return hashtable;
    }
    
    
    /**
     * Sets one parameter on the export engine and returns the resulting parameter list. With no
     * export engine the table comes back empty.
     */
    private Hashtable getDataContainerNames(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest) throws JDException{
    	Hashtable hashtable = new Hashtable();
    	
		DHTMLExportEngine engine = rptSet.getExportEngine();
		if(engine != null){
			try {
				String paramName = (String)hshRequest.get("PARAM_NAME");
				paramName = DHTMLUtil.unescape(paramName);
				Object paramValue = hshRequest.get("PARAM_VALUE");
				
				String[] paramValueStrs = null;
				// PARAM_VALUE is either one String or a String array. An array is unescaped in
				// place, so the request's own array is changed.
				if(paramValue instanceof String){
					paramValue = DHTMLUtil.unescape((String)paramValue);
					paramValueStrs = new String[]{(String)paramValue};
				}else{
					paramValueStrs = (String[])paramValue; 
					for(int i=0; i<paramValueStrs.length; i++){
						paramValueStrs[i] = DHTMLUtil.unescape(paramValueStrs[i]);
					}
				}
				
				List paramDescs = engine.setParameterValue(paramName, paramValueStrs, null, new Timestamp(System.currentTimeMillis()));
				JCollection paramDescsColl = new JCollection(paramDescs);
				ResultObjectImpl obj = new ResultObjectImpl("params", paramDescsColl);
				hashtable.put("jrd_result", new Message(obj, null));
			} catch (JDException e) {
				throw e;
			}
		}
    	
    	return hashtable;
    }
    
    /**
     * Runs an interactive action on the export engine and returns its error message, if any, under
     * "msg".
     */
    private Hashtable getDataContainerNamesForDrillPath(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, Hashtable hshRequest) throws JDException {
    	Hashtable hashtable = new Hashtable();
    	
		DHTMLExportEngine engine = rptSet.getExportEngine();
		PropertyMessageResourcesFactory factory = WebActLogic.getMsgFactory(rptSet.getSessionId(), rptSet.getRptSetId(), DHTMLService.getInstance());
		if(engine != null){
			try {
				Timestamp ts= new Timestamp(System.currentTimeMillis());
				engine.setMsgFactory(factory);
				// Clear before the interactive call so the message read afterwards belongs to this
				// request. It is read through a static accessor, not from this engine instance.
				engine.clearMSG();
	
				engine.interactive(hshRequest, ts);
				
				String errorMsg = DHTMLExportEngine.getErrorMSG();
				ResultObjectImpl obj = new ResultObjectImpl();
				if(errorMsg != null){
					obj.put("msg", errorMsg);
				}
				hashtable.put("jrd_result", new Message(new ResultObjectImpl(obj), null));
			} catch (JDException e) {
				throw e;
			}
		}
    	
    	return hashtable;
    }
    
}
