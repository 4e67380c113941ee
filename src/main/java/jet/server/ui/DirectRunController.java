/*
 * Builds the parameter set for running a report straight from an HTTP request and hands it to a
 * ParamsController. The constructor runs a fixed chain of init steps that all read and write one
 * shared parameters Properties through get and put, so later steps see values that earlier ones
 * resolved or defaulted. Once built, the public getters turn those parameters and the controller
 * into hidden form fields and into the run, cancel and reset page URLs. Any exception during
 * construction is printed and rethrown to the caller.
 */
package jet.server.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import jet.cs.util.APIUtil;
import jet.server.api.ParamInfo;
import jet.server.api.PathInfo;
import jet.server.api.ReportInfo;
import jet.server.api.RptServerException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class DirectRunController {
	
	private HttpRptServer httpRptServer;
	private String user;
	private Properties parameters;
	private Map sessionParameters;
	private NlsClientResource clientResource = null;
	private PropertyMessageResourcesFactory resourceFactory = null;
	private Properties userPreference = null;
	/**
	 * Starts as the construction time and is replaced by the request's currTime value when that
	 * parses as a long.
	 */
	long startTime = System.currentTimeMillis();
	private ParamsController paramsController;
			
	private String catalog, report, catVersion, rptVersion,  folderPath = "", resultType, rptSheet;
	private int pageStyle;
	private String reportSheetParam = null;
	private String engineId;	
	private Properties reportProperties = null;
	private ReportInfo reportInfo = null;
	private Locale locale;
	private boolean useSection508;

	/**
	 * The order of steps matters: loadReportInfo needs the versions resolved by
	 * initCatalogAndReport, initLocaleProperties reads the engine id captured in initRequest, and
	 * initLocale falls back to the client resource set up in initRequest.
	 */
	public DirectRunController(HttpServletRequest request) throws Exception
	{		
		reportProperties = new Properties();
        try
        {            
            initRequest(request);            
            initCatalogAndReport();                 
            initLocaleProperties();            
            loadReportInfo();
            initViewOptions();	            
            initLocale();
            
            setDirectRunParams();
            
            
            // A result type that parses to 8 passes mode 1 to ParamsController.make; every other
            // value passes 0.
            boolean directViewer = APIUtil.parseInt(resultType) == 8;
    		paramsController = ParamsController.make(httpRptServer, reportInfo, (directViewer)?1:0, locale, user, parameters, startTime,0);
    		
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }
    }

	private void setDirectRunParams()
	{
		put("currentCalendar", "");
        put("is_direct_run", "true");
        put("flag", "dropdown");  
		// When the request sets useSection508 to true, the output options below override any
		// values the request supplied for those keys.
		useSection508 = APIUtil.getBoolean((String)get("useSection508"));
		if (useSection508) 
		{	
			put("jrs.use_section508_output", "true");  
			put("jrs.use_html_table", "true");
			put("jrs.relative_font_size", "true");
			put("jrs.is_applet_chart", "false");
			put("jrs.format_chart", "0");			
		}
	}

	private void initLocale() throws RptServerException
	{		
		String country = (String)get("jrs.rpt_country");
        String language = (String)get("jrs.rpt_language");
        String variant = (String)get("jrs.rpt_variant");
        
        // Country and variant together give a three-part locale; otherwise language plus country
        // gives a two-part one, language alone goes through ServerUtil.getLocale, and no language
        // uses the client locale. For example, language "fr" with no country resolves through
        // ServerUtil.getLocale("fr").
        if (country != null && variant != null) 
        {
        	locale = new Locale(language, country, variant);
        }
        else 
        {
        	locale = language != null ? (country != null ? new Locale(language, country) : ServerUtil.getLocale(language)) 
    			: clientResource.getLocale();	    	
        }
        
    	// The resolved parts are written back so everything downstream reads one consistent
    	// locale.
    	put("jrs.rpt_country", locale.getCountry());
		put("jrs.rpt_language", locale.getLanguage());
		put("jrs.rpt_variant", locale.getVariant());
	}	
	
	private void initRequest(HttpServletRequest request)  throws NoSuchUserException
	{
		user = HttpUtil.getUser(request);
		httpRptServer = HttpUtil.getHttpRptServer(request);
		// If no server is bound yet, the servlet context is placed in the system properties, the
		// environment is initialized from them and the lookup is repeated.
		if(null == httpRptServer)
		{
		    System.getProperties().put("jreport.context", request.getSession().getServletContext());
		    HttpUtil.initEnv(System.getProperties());
		    httpRptServer = HttpUtil.getHttpRptServer(request);
		}		
		clientResource = new NlsClientResource(request);
		resourceFactory = clientResource.getServerResourceFactory();

		userPreference = httpRptServer.getUserPreferenceManager().getUserPreference(user);
		parameters = HttpUtil.getParameters(request);
		// Session parameters are captured before the replacement below; getHiddenFields later uses
		// this map to leave those keys out.
		sessionParameters = ParamUtil.getSessionParameters(request.getSession(), parameters);
		ParamUtil.replaceWithSessionParameter(request.getSession(), parameters);
		
		//timer in the page for measuring the load time of the page
		try{
			// A missing or non-numeric currTime is ignored and the construction time is kept.
			startTime = Long.parseLong((String)get("currTime"));
		}catch(Throwable th) {}
		
		engineId = (String)get("jrs.engine_id");
	}
	
	private void initCatalogAndReport() throws RptServerException
	{
		catalog = (String)get("jrs.catalog");        
        catVersion = (String)get("jrs.cat_version");
        // A blank version with a named catalog resolves to the latest stored version, which is
        // also written back. For example, a catalog with an empty jrs.cat_version has it set to
        // that latest version number.
        if(isEmpty(catVersion) && !isEmpty(catalog))
        {
        	PathInfo pathInfo = httpRptServer.getResourceManager().getPathInfo(user, catalog);    
        	catVersion = pathInfo.getLatestVersionNumber()+"";
            put("jrs.cat_version", catVersion);
        }                
        
        report = (String)get("jrs.report");
        rptVersion = (String)get("jrs.rpt_version");
        if(isEmpty(rptVersion) && !isEmpty(report))
        {
        	PathInfo pathInfo = httpRptServer.getResourceManager().getPathInfo(user, report);
        	rptVersion = pathInfo.getLatestVersionNumber() + "";		            
            put("jrs.rpt_version", rptVersion);
        }        
        
        // The folder is the path before the last slash, so "/a/b/r.cls" gives "/a/b"; the report
        // path wins over the catalog path.
        if (report != null)
        	folderPath = report.substring(0, report.lastIndexOf("/"));
        else if (catalog != null)
        	folderPath = catalog.substring(0, catalog.lastIndexOf("/"));// folder triggers            
	}

	private void initViewOptions() throws RptServerException
	{
		// The result type falls back from the request, to the user's default_view_format
		// preference, to "1".
		resultType = (String)get("jrs.result_type");
        if(isEmpty(resultType))
        {
        	resultType = userPreference.getProperty("default_view_format");
        }
        if(isEmpty(resultType))
        {
        	resultType = String.valueOf(1);
        }
        put("jrs.result_type", resultType);
        put("jrs.cmd", "jrs.web_vw");
		pageStyle = APIUtil.parseInt((String)get("jrs.page_style"),1);
		
		rptSheet = (String)get("rptsheet");
		if(isEmpty(rptSheet))
		{
			rptSheet = (String)get("dhtmlrptsheet");
			if(!isEmpty(rptSheet))
				put("rptsheet", rptSheet);
		}
		// If several keys start with jrs.report_sheet, the last one the enumeration returns is
		// kept and set to "true".
		Enumeration itr = parameters.keys();
		while(itr.hasMoreElements())
		{
			String key = (String)itr.nextElement();		
			if(key.startsWith("jrs.report_sheet"))
			{
				reportSheetParam = key;
			}
		}
		
		if(!isEmpty(reportSheetParam))
		{
			put(reportSheetParam, "true");
		}		
	}
	
	private void loadReportInfo() throws RptServerException
	{
		reportInfo =    httpRptServer.getReportInfo(user, catalog, APIUtil.parseInt(catVersion),
		                                                report, APIUtil.parseInt(rptVersion),
		                                                parameters); //throws exception
		              
        // When the engine id from the request does not match the report's own id (including when
        // none was given), any old engine is removed by id, and the report's id is adopted and
        // stored in the parameters.
        if(!reportInfo.getParamEngineId().equals(engineId))
        {
        	if(engineId != null)
        	{
        		reportInfo.removeParamEngineById(this.engineId);        		
        	}        	        	
        	engineId = reportInfo.getParamEngineId();
        	put("jrs.engine_id", engineId);
        }
        
        try
        {
        	// This call is made only for the exception it may throw: an UnknownResource cause
        	// becomes the localized message 2150311, filled in with the catalog, report and their
        	// versions, and any other failure is rethrown unchanged.
        	reportInfo.getAvailableLanguages();
        	
        }
        catch(RptServerException ex)
        {
         	if (ex instanceof RptServerException) 
        	{
        		Throwable matched = ex.getOriginalThrowable();
        		if (matched instanceof UnknownResource) 
                { //there is no such report in repository
                    throw new RptServerException(getResourceMessage( "2150311", new Object[]{
                    		 catalog, catVersion, report, rptVersion}));

                }
        		else 
        		{
        			throw ex;
        		}
        	}
        	
        	throw ex;
        }
       
	}
	
	private void initLocaleProperties()
	{		
		String url = (String)get("jrs.jdbc_url");
        String user = (String)get("jrs.db_user");
        String pswd = (String)get("jrs.db_pswd");
        String driver = (String)get("jrs.jdbc_driver");
		
        // Connection settings are copied only when the request supplies them.
        if(url != null)
        	reportProperties.put("jrs.jdbc_url", url);
        if(user != null)
        	reportProperties.put("jrs.db_user", user);
        if(pswd != null)
        	reportProperties.put("jrs.db_pswd", pswd);
        if(driver != null)
        	reportProperties.put("jrs.jdbc_driver", driver);
        if(engineId != null)
        	reportProperties.put("jrs.engine_id", engineId);
                        
        Locale clientLocale = clientResource.getLocale();
        reportProperties.put("jrs.client_locale",   clientLocale);
        // Only the keys above are put into reportProperties before this check, so the client
        // locale parts are filled in on this path.
        if(!reportProperties.containsKey("jrs.rpt_language")){ //use client locale setting
            reportProperties.put("jrs.rpt_language",    clientLocale.getLanguage());
            reportProperties.put("jrs.rpt_country",     clientLocale.getCountry());
            reportProperties.put("jrs.rpt_variant",     clientLocale.getVariant());
        }
	}
	
	/**
	 * The cast is unchecked, so a mismatched value type fails with ClassCastException at the
	 * caller's assignment.
	 */
	public <T> T get(String key)
	{
		return (T)parameters.get(key);
	}
	
	public void put(String key, Object value)
	{
		parameters.put(key, value);
	}
	
	static boolean isEmpty(String str)
	{
		return str == null || str.trim().length() == 0;
	}
	
	public String getProfileName()
	{				
		return lookupProfileName(report);
	}
	
	/**
	 * Walks up the report's parent paths until one has a profile name. An empty path falls back to
	 * the user's dhtml.currentprofile preference and then to the default preference. Any error is
	 * logged and yields null.
	 */
	private String lookupProfileName(String report) 
	{
		String profileName = null;
		try 
		{
			if(!isEmpty(report))
			{
				PathInfo pathInfo = httpRptServer.getResourceManager().getPathInfo(user, report);
				if (pathInfo != null)
				{
					profileName = pathInfo.getProfileName();
					if(!isEmpty(report) && isEmpty(profileName))
						profileName = lookupProfileName(pathInfo.getParentPath());
				}
			}
			else
			{
				UserPreferenceManager userDHTMLPreferenceManager = httpRptServer.getUserDHTMLPreferenceManager();
				profileName = userDHTMLPreferenceManager.getUserPreference(user).getProperty("dhtml.currentprofile");
				if (profileName == null || profileName.trim().length() == 0) {
					profileName = userDHTMLPreferenceManager.getDefaultUserPreference().getProperty("dhtml.currentprofile");
				}		
			}
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
		
		return profileName;
	}
	
	public Map<String, String> getHiddenFields()
	{
		Map<String, String> hiddenFields = new Hashtable();		
		
		for(Iterator itr = parameters.keySet().iterator(); itr.hasNext();)
		{
			String key = (String)itr.next();
			// Session-supplied keys and internal parameter bookkeeping keys are never emitted as
			// hidden fields.
			if((sessionParameters == null || !sessionParameters.containsKey(key))
				&& !key.startsWith("jrs.param.exp$") && !key.startsWith("_isMultiple_")
					&& !key.startsWith("jrs.param.isAll$")
						&& !key.equals("useSavedParameter") && !key.equals("savedParameterList")
							&& !key.equals("change_value"))
			{
				// For keys starting with jrs.param$, only a locked_ flag is emitted, and only when
				// the controller marks that parameter locked.
				if(key.startsWith("jrs.param$"))  //parameters are not passed as hidden fields, only their locked flags
				{  
					if(paramsController.isLockedParam(key))
						hiddenFields.put("locked_"+key, "true");
				}
				else
				{	
					
					Object value = get(key);
					// Values that are not Strings are dropped.
					if(value instanceof String)
					{
						hiddenFields.put(key, (String)value);						
					}
				}
			}
		}	
		
		hiddenFields.put("paramPageDisabled", "true");
		
		return hiddenFields;
	}
	
	private String getResourceMessage(String messageKey, Object[] args) {
        return resourceFactory.getMessage(messageKey, args);
    }
	
	public String getRunReportPath()
	{
		StringBuffer visibleParamsBuffer = new StringBuffer();		
				
		// Each hidden parameter is appended with its first value option, followed by "&". For
		// example, hidden "Region" with the options ["East"] adds "jrs.param$Region=East&" after
		// the query made from all parameters.
		for(ParamInfo param : paramsController.getParamInfos())
		{
			Vector aValue = param.getValueOptions();
			if(paramsController.isHiddenParam(param))
			{
				visibleParamsBuffer.append(HttpUtil.encodeEsc("jrs.param$" + param.getName())).append("=").
                	append( HttpUtil.encodeEsc((String) aValue.get(0)) ).append("&");
			}
		}   		
		return "runReport.jsp?" + HttpUtil.makeQuery(parameters) + visibleParamsBuffer.toString();
	}
	
	public String getCancelPath()
	{
		// An empty cancel path is returned when the popup_dhtml_window preference is true and the
		// result type is "8"; otherwise the path points to the catalog listing for folderPath.
		if(APIUtil.getBoolean(this.userPreference.getProperty("popup_dhtml_window"), false) && this.resultType .equals(String.valueOf(8)))
		{
			return "";
		}
		else
		{
			return "getCatRptsNew.jsp?" + "jrs.cmd" +"=" + "jrs.get_cat_rpts_new"+ "&"+ "jrs.page_style"
					+"="+this.pageStyle+ "&"+ "jrs.path"+"="+ HttpUtil.encodeEsc(this.folderPath);
		}
	}
	
	public String getResetPath()
	{		
		// The hidden fields map is a Hashtable, so it can be cloned; the engine id is removed only
		// from the copy before the parameter page query is built.
		Hashtable resetParams = (Hashtable)((Hashtable) getHiddenFields()).clone();
		resetParams.remove("jrs.engine_id");
		return "getRptParam.jsp?"	+ HttpUtil.makeQuery(resetParams);
	}
	
	public int getShownParamSize()
	{
		return paramsController.getShownParamSize();
	}
	
	public ParamsController getParamsController()
	{
		return this.paramsController;
	}
}
