/*
 * Turns servlet requests into action parameters and report-open settings for the DHTML report
 * viewer, and writes or forwards the response after an action has run. parseRequest merges request
 * parameters, request attributes, session-held values and a Base64-packed JSON block into an
 * ActionParam, and buildView then writes plain text or forwards to a page chosen by the action
 * code. To open a report, prepareOpenRPT creates a report set id, fills default viewer settings
 * and stores the table built by parseOpenRptParams in the client service; runReport later takes
 * that table back, runs the open and maps the returned check code to a target URI or an error
 * message. Session attributes, including a query string held under "JReport_running_parameter",
 * feed both paths. The remaining helpers pick error pages, message factories, style lists and a
 * free "report" display name.
 */
package jet.web.dhtml;

import com.mirevo.web.UserInfo;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.DataSourceDef;
import com.mirevo.web.client.ClientContext;
import com.mirevo.web.client.Logger;
import com.mirevo.web.client.Message;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.JDException;
import jet.JDHTMLResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.export.pdf.SignatureTools;
import jet.server.ServerEnv;
import jet.server.api.PathInfo;
import jet.server.api.ReportInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.ResultFiles;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.util.ConnectionInfo;
import jet.server.schedule.util.DatasourceInfo;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.web.dhtml.util.ActionParam;
import jet.web.dhtml.util.HashtablePlus;
import jet.web.dhtml.util.WebUtil;
import jet.webreport.client.DHTMLContext;

/**
 * Every member is static, so the class keeps no state of its own; per-user state lives in the HTTP
 * session, the request and the DHTMLClientService keyed by process id and report set id.
 */
public class WebActLogic {

	/**
	 * Bit flags for the additionFlag argument of sendToErrorpage, with values 1, 2 and 4, so
	 * callers can OR them together; sendToErrorpage checks FORACTION first, and OPENNEW matters
	 * only when FORACTION is not set.
	 */
	public static final int ERRORPAGE_FLAG_FORACTION=1;
	public static final int ERRORPAGE_FLAG_CLEAR=ERRORPAGE_FLAG_FORACTION<<1;
	public static final int ERRORPAGE_FLAG_OPENNEW=ERRORPAGE_FLAG_CLEAR<<1;
	

	/**
	 * Process the request and convert it to an action parameter.
	 * 
	 * @param	request the http request
	 * @return <code>ActionParam</code> parsed from request
	 */
	public static ActionParam parseRequest(javax.servlet.http.HttpServletRequest request)
	{
		// The client context supplies the user bound to the process id and the spare process ids
		// that some op codes need further down.
		ClientContext cc = ClientContext.getInstance();
		ActionParam param = new ActionParam();
		try{
			// special paramaters pass in 'jrd_B64Pack'
			readB64PackParams(request);
			// Runs after the jrd_B64Pack values have been set on the request; each parameter name
			// is copied with the value WebUtil.getRequestParam returns, and names whose value is
			// null are skipped.
			for(Enumeration e = request.getParameterNames();e != null && e.hasMoreElements();){
				String key = (String)e.nextElement();
				Object val = WebUtil.getRequestParam(request,key,null);
				if(val != null)
						param.put(key, val);
			}
			// Request attributes are copied after parameters, so an attribute replaces a parameter
			// of the same name; only non-null Serializable values are kept.
			for(Enumeration e = request.getAttributeNames();e != null && e.hasMoreElements();){
				String key = (String)e.nextElement();
				Object val = request.getAttribute(key);
				if(val != null && (val instanceof Serializable))
						param.put(key, val);
			}
			//parse params which input by form
			Map savedParams = getOpenRptParamsBySession(request);
			final int UDP_LEN = "jrs.param$".length();
			// Session values are copied last, so they override request data of the same name, but
			// only for keys with the "jrs.param$" prefix; other session keys reach param only
			// through copyDsUserParams and copyDbFormatParams below.
			for (Iterator iter = savedParams.keySet().iterator(); iter.hasNext();) 
			{
				String key = (String) iter.next();
				Object value = savedParams.get(key);
				if(key.startsWith("jrs.param$"))
				{
					// The escape is applied to a copy, so the String[] held in the session stays as
					// it is; a single-element array is reduced to its String.
					if(value instanceof String[])
					{
						String[] valueArray = (String[])((String[])value).clone();
						value = valueArray;
						for(int m = 0; m < valueArray.length; m++)
							valueArray[m] = DHTMLUtil.escape(valueArray[m]);
						// A one-element array collapses to its escaped string, so {"a"} becomes
						// "a", while {"a","b"} stays an escaped array of two.
						if(valueArray.length==1) value = valueArray[0];
					}
					else if(value instanceof String)
					{
						value = DHTMLUtil.escape((String)value);
					}
					param.put(key, value);
				}
			}
			
			// Scans the parameter names a second time for data source flags:
			// "sales_use_default_ds_user" gives the data source name "sales" and copies
			// "sales_user" and "sales_pswd" into param; the name is cut at the first occurrence of
			// the suffix.
			Enumeration names = request.getParameterNames();
			String dsUser = "";
			String dsPswd = "";
			List dsNames = new ArrayList();
			for (; names.hasMoreElements();)
			{
				String name = names.nextElement().toString();
				if(name.endsWith("_use_default_ds_user"))
				{
					String ds_name = name.substring(0,name.indexOf("_use_default_ds_user"));
					dsNames.add(ds_name);
					dsUser = ds_name + "_user";
					dsPswd = ds_name + "_pswd";
					String temDsUser = (String)WebUtil.getRequestParam(request,dsUser);
					String temDsPsw = (String)WebUtil.getRequestParam(request,dsPswd);
					param.put(dsUser, temDsUser);
					param.put(dsPswd, temDsPsw);
				}
			}
			if(dsNames.size()>0)
				param.put("jrs.dsNames", dsNames);
			// "jrs.mdcis" is always set, to an empty table if no "jrs.ds_prop" parameters exist;
			// the two copy calls that follow can replace it and the data source entries with
			// values taken from the session.
			param.put("jrs.mdcis", getDsPropParams(request));
			//copy datasource user and password parameters
			copyDsUserParams(savedParams, param);
			//copy time and timestamp parsing information
			copyDbFormatParams(savedParams, param);
			
			// Boolean.valueOf treats a missing or non-"true" value as false, so the session and
			// report set ids are added only when the flag is explicitly true.
			if(Boolean.valueOf(request.getParameter("forTestLoadRunner")).booleanValue())
			{
				param.put("sessionid", DHTMLUtil.getSessionID(request));
				param.put("rptsetid", DHTMLUtil.getRptSetId(request));
			}
			
			// The WebToolkit* parameters carry the request URI, path info and query string as
			// plain values, and each defaults to "" when absent.
			String queryString = (String)WebUtil.getRequestParam(request,"WebToolkitQueryString","");
			param.setRequestURI((String)WebUtil.getRequestParam(request,"WebToolkitRequestURI",""));
			param.setPathInfo((String)WebUtil.getRequestParam(request,"WebToolkitPathInfo",""));
			param.setQueryString(queryString);
			param.put("user-agent", request.getHeader("user-agent"));
			
			//bulid viewer for upload file request and download export file request.
			String pathInfo = (String)WebUtil.getRequestParam(request,"WebToolkitPathInfo","/");
			String op = (String)WebUtil.getRequestParam(request,"op",null);
			
			// Path info of the form "/p1/r2/Sheet1/x.pdf" gives sessionid "p1", rptsetid "r2",
			// rptname "Sheet1" and translate "/x.pdf", with the leading slash kept because the
			// substring starts at the last '/'. With too few slashes indexOf returns -1 and
			// substring throws; the empty catch then leaves op null, and since every put comes
			// after the substrings, nothing is added.
			if(op==null && !pathInfo.equals("/"))
			{
				try
				{
					int st = 0;
					int end = 0;
					end = pathInfo.indexOf('/', st+1);
					String sessionid = pathInfo.substring(st+1, end);
					st = end+1;
					end = pathInfo.indexOf('/', st);
					String rptsetid = pathInfo.substring(st, end);
					st = end+1;
					end = pathInfo.indexOf('/', st);
					String rptname = pathInfo.substring(st, end);
					
					st = pathInfo.lastIndexOf('/');
					String translate = pathInfo.substring(st, pathInfo.length());
					
					// Op 19 is what buildView handles by streaming the named report's source file.
					op = String.valueOf(19);
					param.put("sessionid", sessionid);
					param.put("rptsetid", rptsetid);
					param.put("rptname", rptname);
					param.put("translate", translate);
					param.put("isDynamic", "true");
				}
				catch(Exception e)
				{
					
				}
			}
			// A request without an op code and without usable path info becomes op -1.
			if(op==null)op=String.valueOf(-1);
			String pid = DHTMLUtil.GetPID(request);
			// The user name comes from the user info bound to the process id, not from the form,
			// and is written over any submitted "username" below.
			String userName = cc.getUserInfo(pid).getUserID();
			// For multipart requests the op code is not parsed here. Otherwise a non-numeric op
			// makes Integer.parseInt throw, and the outer catch turns that into an empty param
			// with op -1.
			if(!WebUtil.isMultiPart(request))
			{
			int opCode = Integer.parseInt(op);
			param.setActionOP(opCode);
			// Codes 30, 31, 56, 194 and 99 get a fresh spare process id from cc.newPID; 99 and 117
			// also record the user-agent header again.
			switch(opCode){
				case 30:
				case 31:
				case 56:
				case 194:
					param.put("j$vm_pid_spare",cc.newPID(request,pid));
					break;
				case 99:
					param.put("j$vm_pid_spare",cc.newPID(request,pid));
					param.put("user-agent", request.getHeader("user-agent"));
					break;
				case 117:
					param.put("user-agent", request.getHeader("user-agent"));
					break;
			}
			}
			
			// These puts come last, so the process id and the session's user replace any sessionid
			// or username that the form or the path info supplied.
			param.put("sessionid", pid);//Be attention here! It's not from getSessionID
			param.put("j$vm_pid",pid);
			param.put("username",userName);//make sure userid of form is coincident with that in the session.
			String acceptLanguage = request.getHeader("Accept-Language");
			if(acceptLanguage != null){
				param.put("HTTP_ACCEPT_LANGUAGE",acceptLanguage);
			}
		}catch(Exception e){
			// Any failure is logged and the caller gets an emptied param with op -1, not an
			// exception.
			Logger.logE(new WRException(16711681,e));
			param.clear();
			param.setActionOP(-1);
		}
		return param;
	}

	/**
	 * Action between client and server is finished, need to show the result to client for some action.
	 * 
	 * @param param	parsed action parameters
	 * @param result	Returned custom data
	 * @param context	the servlet context
	 * @param request	HttpRequest
	 * @param response	HttpResponse
	 */
	public static void buildView(ActionParam param,Hashtable result,ServletContext context,HttpServletRequest request,HttpServletResponse response)
	throws Throwable
	{
		// The op code picks the branch below; sessionid and rptsetid are the values parseRequest
		// stored, so for op 19 they come from the path info.
		int op = param.getActionOP();
        String sessionId = (String)param.get("sessionid");
        String reportSetId = (String)param.get("rptsetid");
        // An empty table stands in for a null result, so the lookups and the attribute copy below
        // work without null checks.
        if(result == null){
        	result = new Hashtable();
        }
        DHTMLClientService dcs = DHTMLServiceFactory.getDHTMLClientService(sessionId);
        switch(op)
        {
        	// The source file is written only if the named report is open in this report set;
        	// either way the method returns without forwarding or writing the default response.
        	case 19:
        		param.put("isRMI",Boolean.valueOf(isRMIEnv(context)));
	        	param.put("dynamicSrcName",param.getPathInfo());
	        	String rptname = DHTMLUtil.unescape((String)param.get("rptname"));
	        	if(dcs.isOpened(reportSetId, rptname)){
	            	new DHTMLSourceFile(request,response,dcs,param).flush();
	            }
	            return;
	        case 108:
	        	// The attachment name is URL-encoded and appended to the directory of the report
	        	// set's catalog, and the file is streamed through the web OS service using the
	        	// response buffer size.
	        	String originalFileName = (String)param.get("ole_filename");
	    		 String encodingFileName = URLEncoder.encode(originalFileName);
	    		 ClientContext cc =ClientContext.getInstance();
	        	 String filePath = FileUtil.getFilePath(dcs.getCatalogName(reportSetId));
				 String filename = filePath + encodingFileName;
	    		 FileUtil.writeStream(response.getOutputStream(),filename,cc.getWebOSService(sessionId), response.getBufferSize());
	            return;
	        case 29:
	            // An export download answers with the jrd_result message as plain text and
	            // returns; without a downloadExportType the request falls through to the shared
	            // tail below.
	            String exportType = (String)result.get("downloadExportType");
	            if(exportType != null)
	            {
	            	Message message = (Message)result.remove("jrd_result");
            		if(message != null){
            			response.setContentType("text/plain; charset=utf-8");
            	    	java.io.PrintWriter out = response.getWriter();
            			out.write(message.toString());
            		}
	            	return;
	            }
	            break;
			// Cases 187, 178 and 184 end with break, not return, so after writing their text they
			// still run the shared tail, which can write a jrd_result message, copy attributes,
			// and forward or write the default response. Cases 174 to 177 and 186 return right
			// after writing.
			case 187 :
				String strFC = (String) result.get("fc");
				response.setContentType("text/plain; charset=utf-8");
				java.io.PrintWriter out = response.getWriter();
				out.write(strFC);
				break;
			case 178 :
				String strNames = (String) result.get("names");
				response.setContentType("text/plain; charset=utf-8");
				out = response.getWriter();
				out.write(strNames);
				break;
			case 184 :
				String strRet = (String) result.get("result");
				response.setContentType("text/plain; charset=utf-8");
				out = response.getWriter();
				out.write(strRet);
				break;
			case 174 :
				String drillMap = (String)result.get("drillFilter");
				response.setContentType("text/plain; charset=utf-8");
				out = response.getWriter();
				out.write(drillMap);
				return;
			case 175 :
				String treeResult = (String)result.get("treeResult");
				response.setContentType("text/plain; charset=utf-8");
				out = response.getWriter();
				out.write(treeResult);
				return;
			case 176 :
				String pInfos = (String)result.get("pInfos");
				response.setContentType("text/plain; charset=utf-8");
				out = response.getWriter();
				out.write(pInfos);
				return;
			case 177 :
				treeResult = (String)result.get("treeResult");
				response.setContentType("text/plain; charset=utf-8");
				out = response.getWriter();
				out.write(treeResult);
				return;
			case 186 :
				// This result is a JSONArray, not a String, and is written in its serialized form.
				JSONArray names =(JSONArray) result.get("names");
				response.setContentType("text/plain; charset=utf-8");
				out = response.getWriter();
				out.write(names.toString());
				return;
			case 192:
				// Country and language are stored on the session's user as "rpt_country" and
				// "rpt_lang" only when the request supplied them; the request then continues to
				// the shared tail.
				UserInfoImpl wu = (UserInfoImpl) ClientContext.getInstance().getUserInfo(sessionId);
				String languageArea = (String)param.get("country");
				if(languageArea!=null)wu.setProperty("rpt_country",languageArea);
				String languageType = (String)param.get("language");
				if(languageType!=null)wu.setProperty("rpt_lang",languageType);
				break;
			case 116:
			{
				String comp = (String)param.get("comp");
				// Only the "image" component, compared case-insensitively, copies a resource;
				// other values of comp change nothing here.
				if(comp != null && comp.equalsIgnoreCase("image"))
				{
					AdhocResourceManager arm = UserDataToolkit.getAdhocResourceManager(DHTMLUtil.getHttpRptServer(request));
					String imageName = DHTMLUtil.unescape((String)param.get("imageName"));
					DHTMLSession session = (DHTMLSession)param.get("session");
					String catalogName = dcs.getCatalogName(reportSetId);
					// The catalog file name is cut back to its directory, so "/data/cat/a.cat"
					// becomes "/data/cat" where the separator is '/'; a name whose only separator
					// is at position 0 is left unchanged.
					int index = catalogName.lastIndexOf(File.separator);
					if(index > 0)
						catalogName = catalogName.substring(0, index);
					// copy the image into the catalog directory when no image URL is given
					if(((String)param.get("imageURL")).length() == 0)
						arm.copyTo(dcs.getUserName(sessionId), "", imageName, catalogName);
				}
				break;
			}
			case 143:
				// Marks the process so the "unbindServer" attribute reads false.
				ClientContext.getInstance().getProcess(sessionId).setAttribute("unbindServer", false);
				break;
        }
        // Any message still in the result is written as plain text and ends the request, before
        // attributes are copied or pending exceptions are checked.
        Message message = (Message)result.remove("jrd_result");
		if(message != null){
			response.setContentType("text/plain; charset=utf-8");
	        java.io.PrintWriter out = response.getWriter();
			out.write(message.toString());
			return;
		}
		// Every remaining result entry, including "targeturi", becomes a request attribute so the
		// page reached by the forward can read it.
		java.util.Enumeration e2 = result.keys();
        
        while (e2.hasMoreElements()) {
        	String tmp = (String)e2.nextElement();
        	request.setAttribute(tmp,result.get(tmp));
        }
        // op 27 does not rethrow the pending DHTML exceptions
        if(op != 27){
        	// Only the first pending exception of this session and report set is thrown, which
        	// aborts the forward and leaves handling to the caller.
        	Throwable[] exs = DHTMLUtil.getAllDHTMLExceptions(sessionId, reportSetId);
    		if(exs != null && exs.length > 0){
    				throw exs[0];
    		}
        }
        
        
        // The target URI from the result picks the page to forward to; when no dispatcher is
        // found, the client gets the short default text instead.
        RequestDispatcher forwardDispatcher = DHTMLContext.getForwardDispatcher(request,(String)result.get("targeturi"));
        if(forwardDispatcher != null){
			forwardDispatcher.forward(request,response);
			return;
        } else {
        	response.setContentType("text/plain; charset=utf-8");
        	java.io.PrintWriter out2 = response.getWriter();
			//use <space> as the DEFAULT RESPONSE, DEFAULT for js processing
			out2.write("  ");
        }
	}

	/**
	 * The answer comes from HttpUtil.isRemoteServer(); buildView records it as "isRMI" before
	 * serving op 19 source files.
	 */
	public static boolean isRMIEnv(ServletContext context)
	{
		return HttpUtil.isRemoteServer();
	}
	
	/**
	 * Reads the multipart upload and acts only when savetype is "pdf", returning null otherwise.
	 * The digital ID file is checked against its password, and only check code 100 stores the file
	 * bytes on the report sheet in the client service. Both param and the returned table receive
	 * the ids, and the table targets checkPDFDigitalIDFile.jsp with the check code as a string.
	 */
	public static Hashtable checkPdfDigitalID(ActionParam param,HttpServletRequest request)
	throws Exception
	{
		Hashtable ht = null;
		UploadFileRequest ufr = new UploadFileRequest(request);
		String sessionId = DHTMLUtil.GetPID(request);
		String rptsetId = ufr.getParameter("rptsetid");
		String rptsheet_name = ufr.getParameter("rptname");
		String exportType = ufr.getParameter("savetype");
		if(exportType != null && exportType.equals("pdf"))
		{
			String pswd = ufr.getParameter("digital_id_file_password");
			byte[] arr = ufr.getUploadFile("digital_id_file").getContent();
			int result = SignatureTools.checkDigitalIDFileAndPassword(new ByteArrayInputStream(arr), pswd);
			//if it's a valid digital ID, store it in memory for further use
			DHTMLClientService dcs = DHTMLServiceFactory.getDHTMLClientService(request);
			if(result == 100 && dcs != null)
				dcs.setDHTMLRptSheetByteArrayContent(sessionId, rptsetId, rptsheet_name, arr);
				
			param.put("sessionid",sessionId);
			param.put("rptsetid",rptsetId);
			param.put("rptname",rptsheet_name);
			if(ht == null)ht = new Hashtable();
			ht.put("targeturi","actionjsp/checkPDFDigitalIDFile.jsp");
			ht.put("sessionid",sessionId);
			ht.put("rptsetid",rptsetId);
			ht.put("rptname",rptsheet_name);
			ht.put("DIGITALID_CHECKCODE",String.valueOf(result));
		}
		return ht;
	}
	
	/**
	 * Runs the steps in this order: set op 134 and the session id on the request, create a report
	 * set id, ensure the viewer settings exist, and parse the open-report settings.
	 * parseOpenRptParams reads "rptsetid" back from the request, so that parameter must be set
	 * before the call. The stored table is what runRport later removes and opens.
	 */
	public static void prepareOpenRPT(HttpServletRequest request, Map customContext) throws JDException
	{
		try{
		String sessionId = DHTMLUtil.GetPID(request);
		DHTMLClientService dcs = DHTMLServiceFactory.getDHTMLClientService(sessionId);
		WebUtil.setRequestParam(request, "op", String.valueOf(134));
		String pid = sessionId;
		WebUtil.setRequestParam(request,"sessionid",pid);
		// 为了获得唯一标识rptsetid
		String rptsetId = dcs.createReportSetId();

		// The new id is written to the request before parsing so that limited_records and
		// rpt_set_id use it, and so that runReport sees a non-null rptsetid and does not prepare a
		// second time.
		WebUtil.setRequestParam(request,"rptsetid",rptsetId);
		checkDHTMLContext(request, sessionId, rptsetId);
		Hashtable parsedOpenreport = parseOpenRptParams(request, customContext);
		// Custom context entries are put last, so they override any parsed value under the same
		// key.
		if(customContext != null)
			parsedOpenreport.putAll(customContext);
		
		Properties requestHeaderProps = new Properties();
		// Every request parameter is recorded with its first value, then session attributes
		// prefixed "UDP$" are added; the whole set travels under "jrd_pre_svrinfo".
		for(Enumeration e = request.getParameterNames();e.hasMoreElements();){
        	String key = (String)e.nextElement();
        	requestHeaderProps.setProperty(key, request.getParameter(key));
        }
		
		HttpSession session = request.getSession();
		Enumeration attrEnu = session.getAttributeNames();
		while(attrEnu.hasMoreElements()){
			String attName = (String)attrEnu.nextElement();
			// String attributes go through setProperty, and other types are put unchanged, so
			// non-string values keep their type inside the Properties.
			if(attName.startsWith("UDP$")){
				Object attValue = session.getAttribute(attName);
				if(attValue instanceof String)
					requestHeaderProps.setProperty(attName, (String)attValue);
				else
					requestHeaderProps.put(attName, attValue);
			}
		}
		
		parsedOpenreport.put("jrd_pre_svrinfo", requestHeaderProps);
		dcs.setParsedOpenreport(sessionId, rptsetId, parsedOpenreport);
		}
		catch(Exception e)
		{
			// Every failure, checked or not, reaches the caller as a JDException.
			throw new JDException(e);
		}
	}
	
	/**
	 * Creates the DHTML session for the request's user, then fills each viewer setting only while
	 * it is still null: the web context path, the JSP folder "dhtmljsp", the servlet "dhtml" for
	 * this report set, and the request's host and port. Values that are already set are never
	 * overwritten, so the first request to set them decides them for the session.
	 */
	public static void checkDHTMLContext(HttpServletRequest request, String sessionId, String rptSetId) throws Exception{
		DHTMLClientService dcs = DHTMLServiceFactory.getDHTMLClientService(sessionId);
		DHTMLConfig dhtmlConfig = dcs.getDHTMLConfig();
		dcs.createDHTMLSession(sessionId, DHTMLUtil.getUserName(request));
		if(dhtmlConfig.getDHTMLContextPath(sessionId) == null)
			dhtmlConfig.setDHTMLContextPath(sessionId, DHTMLUtil.getWebPath(request.getContextPath()));
		if(dhtmlConfig.getDHTMLJspUrl(sessionId) == null)
			dhtmlConfig.setDHTMLJspUrl(sessionId, "dhtmljsp");
		if(dhtmlConfig.getDHTMLServletUrl(sessionId, rptSetId) == null)
			dhtmlConfig.setDHTMLServletUrl(sessionId,rptSetId,"dhtml");
		if(dhtmlConfig.getHostName(sessionId) == null)
			dhtmlConfig.setHostName(sessionId, request.getServerName());
		if(dhtmlConfig.getHostPort(sessionId) == null)
			dhtmlConfig.setHostPort(sessionId, String.valueOf(request.getServerPort()));
	}
	
	/**
	 * Same as the two-argument form with no custom context.
	 */
	public static void prepareOpenRPT(HttpServletRequest request) throws JDException
	{
		prepareOpenRPT(request, null);
	}
	
	/**
	 * Same as the two-argument form with no custom context.
	 */
	public static HashtablePlus parseOpenRptParams(HttpServletRequest request)throws JDException
	{
		return parseOpenRptParams(request, null);
	}
	
	/**
	 * Maps each connection suffix of a "jrs.ds_prop<conn>" parameter to the parsed form of its
	 * escape-decoded value; "jrs.ds_propConn1" is stored under "Conn1". With no such parameters
	 * the table is empty.
	 */
	private static Hashtable getDsPropParams(HttpServletRequest request)throws Exception
	{
		Hashtable dsProps = new Hashtable();
		String key = null;
		for (Enumeration it = request.getParameterNames(); it.hasMoreElements();)
		{
			key = (String) it.nextElement();
			if (key.startsWith("jrs.ds_prop"))
			{
				String connectionName = key.substring("jrs.ds_prop".length());
				dsProps.put(connectionName, CSUtil.parseQuery(HttpUtil.decodeEsc(request.getParameter("jrs.ds_prop" + connectionName))));
			}
		}
		return dsProps;
	}	
	
	/**
	 * Copies every session attribute, then removes the raw "JReport_running_parameter" string and
	 * merges its parsed pairs over the copied attributes. When that attribute is absent,
	 * parseQueryString receives null and adds nothing.
	 */
	public static Map getOpenRptParamsBySession(HttpServletRequest request){
		Map result = new Hashtable();
		HttpSession session = request.getSession();
		Enumeration names = session.getAttributeNames();
		while(names.hasMoreElements()){
			String name = (String)names.nextElement();
			result.put(name, session.getAttribute(name));
		}
		result.putAll(parseQueryString((String) result.remove("JReport_running_parameter")));
		return result;
	}
	
	/**
	 * The session value wins; the original value is used only when the session has no entry for
	 * the key.
	 */
	public static String getSessionParam(Map sessionParams , String key, String originalValue)
	{
		String result = (String) sessionParams.get(key);
		if(result == null)
			result = originalValue;
		return result;
	}
	
	/**
	 * Strips the "jrs.param$" prefix, so "jrs.param$Year" is stored as "Year", and collapses
	 * one-element arrays to their string. parseOpenRptParams calls this after the request-derived
	 * values, so session values replace them.
	 */
	public static void putParametersBySessionParam(Map sessionParams, Properties param_properties)
	{
		final String PREFIX = "jrs.param$";
		final int PARAM_PREFIX_LEN = PREFIX.length();
		for (Iterator iter = sessionParams.keySet().iterator(); iter.hasNext();) 
		{
			String key = (String) iter.next();
			if(key.startsWith(PREFIX))
			{
				String nameStr = key.substring(PARAM_PREFIX_LEN);
				Object value = sessionParams.get(key);
				if(value instanceof String[])
				{
					String[] valueArray = (String[])value;
					if(valueArray.length==1) value = valueArray[0];
				}
				param_properties.put(nameStr, value);
			}
		}
	}
	
	/**
	 * Copies the database format and transaction settings from the saved parameters.
	 * */
	private static void copyDbFormatParams(Map savedParams, Hashtable parsedOpenreport)
	{
		String date_format = (String) savedParams.get("jrs.db_date_format");
		String datetime_format = (String) savedParams.get("jrs.db_datetime_format");
		String time_format = (String) savedParams.get("jrs.db_time_format");
		String extrach_str = (String) savedParams.get("jrs.db_extra_characters");
		String quote_char = (String) savedParams.get("jrs.db_quote_character");
		String trans_readonly = (String) savedParams.get("jrs.db_transaction_readonly");
		String trans_mode = (String) savedParams.get("jrs.db_transaction_mode");
		String char_to_be_replaced = (String) savedParams.get("jrs.db_char_to_be_replaced");
		String char_replaced_by = (String) savedParams.get("jrs.db_char_replaced_by");
		
		// Only keys present in the saved parameters are copied; a missing key leaves whatever the
		// target already holds.
		if(date_format != null)
			parsedOpenreport.put("jrs.db_date_format", date_format);
		if(datetime_format != null)
			parsedOpenreport.put("jrs.db_datetime_format", datetime_format);
		if(time_format != null)
			parsedOpenreport.put("jrs.db_time_format", time_format);
		if(extrach_str != null)
			parsedOpenreport.put("jrs.db_extra_characters", extrach_str);
		if(quote_char != null)
			parsedOpenreport.put("jrs.db_quote_character", quote_char);
		if(trans_readonly != null)
			parsedOpenreport.put("jrs.db_transaction_readonly", trans_readonly);
		if(trans_mode != null)
			parsedOpenreport.put("jrs.db_transaction_mode", trans_mode);
		if(char_to_be_replaced != null)
			parsedOpenreport.put("jrs.db_char_to_be_replaced", char_to_be_replaced);
		if(char_replaced_by != null)
			parsedOpenreport.put("jrs.db_char_replaced_by", char_replaced_by);
		String refresh_support_info = (String) savedParams.get("jrs.db_refresh_support_info");
		if(refresh_support_info!=null)
			parsedOpenreport.put("jrs.db_refresh_support_info",refresh_support_info);
	}
	/**
	 * Put datasource user and password parameters in parsedOpenreport.
	 * */
	private static void copyDsUserParams(Map savedParams, Hashtable parsedOpenreport)
	{
		// Session data source entries are put after the request-derived ones in both callers, so
		// for the same data source name the session user and password replace the submitted ones,
		// and a session "jrs.dsNames" replaces the request list as a whole.
		String jdbcUrl = (String) savedParams.get("jrs.jdbc_url");
		String jdbcDriver = (String) savedParams.get("jrs.jdbc_driver");
		String dbUser = (String) savedParams.get("jrs.db_user");
		String dbPswd = (String) savedParams.get("jrs.db_pswd");
		String key = null;
		String dsUser = "";
		String dsPswd = "";
		List dsNames = new ArrayList();
		for (Iterator it = savedParams.keySet().iterator(); it.hasNext();)
		{
			key = it.next().toString();
			// Uses the same name rule as the request scans: "sales_use_default_ds_user" gives
			// "sales", whose "_user" and "_pswd" entries are copied.
			if(key.endsWith("_use_default_ds_user"))
			{
				String ds_name = key.substring(0,key.indexOf("_use_default_ds_user"));
				dsNames.add(ds_name);
				dsUser = ds_name + "_user";
				dsPswd = ds_name + "_pswd";
				String temDsUser = (String)savedParams.get(dsUser);
				String temDsPsw = (String)savedParams.get(dsPswd);
				parsedOpenreport.put(dsUser, temDsUser);
				parsedOpenreport.put(dsPswd, temDsPsw);
			}
		}
		if(dsNames.size()>0)
			parsedOpenreport.put("jrs.dsNames", dsNames);
		
		if(jdbcUrl != null)
			parsedOpenreport.put("jrs.jdbc_url", jdbcUrl);
		if(jdbcDriver != null)
			parsedOpenreport.put("jrs.jdbc_driver", jdbcDriver);
		if(dbUser != null)
			parsedOpenreport.put("jrs.db_user", dbUser);
		if(dbPswd != null)
			parsedOpenreport.put("jrs.db_pswd", dbPswd);
		
		// Connection properties are rebuilt from session keys prefixed "jrs.ds_prop"; the existing
		// "jrs.mdcis" entry is replaced only when the session supplies at least one connection.
		Hashtable dsProps = new Hashtable();
		String connectionName = null;
		for (Iterator it = savedParams.keySet().iterator(); it.hasNext();)
		{
			key = (String) it.next();
			if (key.startsWith("jrs.ds_prop"))
			{
				connectionName = key.substring("jrs.ds_prop".length());
				dsProps.put(connectionName, CSUtil.parseQuery(HttpUtil.decodeEsc((String)savedParams.get("jrs.ds_prop"+connectionName))));
			}
		}
		if(!dsProps.isEmpty())
			parsedOpenreport.put("jrs.mdcis", dsProps);
	}
	/**
	 * Parses the request, returns a Hashtable of parsed open report
	 * params, ready for OpenAndGetReportInfo(...).*/
	public static HashtablePlus parseOpenRptParams(HttpServletRequest request, Map customContext)throws JDException
	{
		// Builds the table that runReport hands to OpenAndGetReportInfo. The session parameters
		// are read once and override request values at several points below; each exception is
		// wrapped as a JDException at the end.
		HashtablePlus parsedOpenreport = new HashtablePlus();
		try{
		// The process id is also used as the uid for finding the report server.
		String sessionId = DHTMLUtil.GetPID(request);
		Map savedParams = getOpenRptParamsBySession(request);
		DHTMLClientService dcs = DHTMLServiceFactory.getDHTMLClientService(sessionId);
		String uid = sessionId;
		String userName = DHTMLUtil.getUserName(request);

		String reportSetId = (String)WebUtil.getRequestParam(request,"rptsetid", null);
	
		// Report path precedence: request "jrs.report", then the custom context, and a session
		// "jrs.report" overrides both.
		String rptPath = (String) WebUtil.getRequestParam(request,"jrs.report");
		if(rptPath == null && customContext != null)
			rptPath = (String) customContext.get("jrs.report");
		rptPath = getSessionParam(savedParams, "jrs.report", rptPath);
		
		// Catalog precedence: request "catalog_name", request "jrs.catalog", then the context's
		// "catalog_name" and "jrs.catalog"; the context is read only when both request values are
		// missing, and a session "jrs.catalog" overrides all of them.
		String curPath = (String) WebUtil.getRequestParam(request,"catalog_name");
		if(curPath == null)
		{
			curPath = (String)WebUtil.getRequestParam(request,"jrs.catalog");
			if(curPath == null && customContext != null)
			{
				curPath = (String)customContext.get("catalog_name");
				if(curPath == null)
					curPath = (String) customContext.get("jrs.catalog");
			}
		}
		curPath = getSessionParam(savedParams, "jrs.catalog", curPath);
		
		String is_jrdObjDef = request.getParameter("jrd_objdef");
		if(is_jrdObjDef!=null)parsedOpenreport.put("jrd_objdef",is_jrdObjDef);

		String queryString = request.getQueryString();
		// Falls back to the raw query string when no paths were found. For
		// "reports/demo.cat&sales.cls", catIndex is 12, so the catalog is "reports/demo.cat"; the
		// report starts at catIndex+5 to skip ".cat" and one separator and takes the catalog's
		// directory, giving "reports/sales.cls". The report path is set only when the catalog
		// holds a '/' after its first character.
		if(is_jrdObjDef==null && queryString!=null && rptPath==null && curPath==null && queryString.indexOf(".cat")>0 && queryString.indexOf(".cls")>0){
			int clsIndex,catIndex;
			catIndex = queryString.indexOf(".cat");
			clsIndex = queryString.indexOf(".cls");
			if(catIndex>0 && catIndex<clsIndex){
				curPath = queryString.substring(0,catIndex+4);
				int index = curPath.lastIndexOf('/');
				if(index>0 && index<catIndex){//rpt is in the same dir for catalog
					String dir = curPath.substring(0,index+1);
					rptPath = dir+queryString.substring(catIndex+5,clsIndex+4);
				}
			}else if(clsIndex>0 && catIndex>clsIndex){
				rptPath = queryString.substring(0,clsIndex+4);
				int index = rptPath.lastIndexOf('/');
				if(index>0 && index<clsIndex){//catalog is in the same dir for rpt
					String dir = rptPath.substring(0,index+1);
					curPath = dir+queryString.substring(clsIndex+5,catIndex+4);
				}
			}
		}
		// Takes the last path info segment as the report and the one before it as the catalog:
		// "/rpts/demo/demo.cat/sales.cls" gives "/rpts/demo/demo.cat" and "/rpts/demo/sales.cls".
		// Both values are replaced even when only one was missing. With fewer than two '/' the
		// scan runs past index 0, and the resulting exception surfaces as a JDException.
		if(curPath==null||rptPath==null)
		{
			String pathInfo = request.getPathInfo();
			if(pathInfo!=null && pathInfo.indexOf(".cls")!=-1 && pathInfo.indexOf(".cat")!=-1)
			{
				String catalog = "";
				String report = "";
				int i;
				for(i=pathInfo.length()-1;pathInfo.charAt(i)!='/';i--)
				{
					report = pathInfo.charAt(i) + report;
				}
				for(i=i-1;pathInfo.charAt(i)!='/';i--)
				{
					catalog = pathInfo.charAt(i) + catalog;
				}
				String dir = pathInfo.substring(0,i);
				curPath = dir + "/" + catalog;
				rptPath = dir + "/" + report;
			}
		}

		//获取用户页面请求的本次请求变量：
		String rptsheet_name = (String)WebUtil.getRequestParam(request,"rptsheet");
		// Looks up "jrs.report_sheet$" plus the requested sheet name; without an "rptsheet"
		// parameter the lookup key ends in "null".
		String use_json_result = (String)WebUtil.getRequestParam(request,"jrs.report_sheet$"+rptsheet_name);
		
		final int UDP_LEN = "jrs.param$".length();
		String key = null;
		String ds_name = "";
		String dsUser = "";
		String dsPswd = "";
		List dsNames = new ArrayList();
		// Same data source scan as in parseRequest, applied to this request's parameters; the
		// copyDsUserParams call after it lets the session override these values.
		for (Enumeration it = request.getParameterNames(); it.hasMoreElements();)
		{
			key = it.nextElement().toString();
			if(key.endsWith("_use_default_ds_user"))
			{
				ds_name = key.substring(0,key.indexOf("_use_default_ds_user"));
				dsNames.add(ds_name);
				dsUser = ds_name + "_user";
				dsPswd = ds_name + "_pswd";
				String temDsUser = (String)WebUtil.getRequestParam(request,dsUser);
				String temDsPsw = (String)WebUtil.getRequestParam(request,dsPswd);
				parsedOpenreport.put(dsUser, temDsUser);
				parsedOpenreport.put(dsPswd, temDsPsw);
			}
		}
		if(dsNames.size()>0)
			parsedOpenreport.put("jrs.dsNames", dsNames);
		parsedOpenreport.put("jrs.mdcis", getDsPropParams(request));
		//copy datasource user and password parameters
		copyDsUserParams(savedParams,parsedOpenreport);
		
		//存储datasource的用户名和密码
		String ds_info = request.getParameter("jrd_datasources");
		// A "jrd_datasources" value is passed on verbatim. Otherwise "jrs.datasources" JSON is
		// parsed, and each connection becomes a DataSourceDef in JNDI form when it has a JNDI
		// name, or in JDBC URL and driver form when it does not, tagged with its connection name.
		// If no connections result, no entry is stored.
		if (ds_info == null)
		{
			ds_info = request.getParameter("jrs.datasources");
			if (ds_info != null)
			{
				JSONArray JS = new JSONArray();
				ArrayList dslist = DatasourceInfo.parseJSonStr(ds_info);
				Map connMap;
				for (Iterator j = dslist.iterator(); j.hasNext();)
				{
					DatasourceInfo sourceInfo = (DatasourceInfo) j.next();
					connMap = sourceInfo.getConnectionInfos();
					for (Iterator connMapIterator = connMap.keySet().iterator(); connMapIterator.hasNext();)
					{
						ConnectionInfo conn = (ConnectionInfo) connMap.get(connMapIterator.next());
						DataSourceDef localDataSourceDef = null;
						if (conn.getJndiName() != null)
							localDataSourceDef = new DataSourceDef(sourceInfo.getName(),conn.getUser(),conn.getPassword(),conn.getJndiName());
						else
							localDataSourceDef = new DataSourceDef(sourceInfo.getName(),conn.getUser(),conn.getPassword(),conn.getJdbcUrl(),conn.getJdbcDriver());
						localDataSourceDef.setConnection(conn.getName());
						JS.add(localDataSourceDef);
					}
				}
				if (JS.size() > 0)
					ds_info = JS.toString();
				else
					ds_info = null;
			}
		}
		if (ds_info != null)
			parsedOpenreport.put("jrd_datasources", ds_info);

		String curDefDsUser = (String)WebUtil.getRequestParam(request,ds_name+"_use_default_ds_user");
		
		//Name of additional report encoding used
		String rpt_enc = (String)WebUtil.getRequestParam(request,"jrs.rpt_encoding");
		// The report encoding is stored under the plain key "encoding".
		if(rpt_enc != null)
			parsedOpenreport.put("encoding",rpt_enc);
		
		String isConvertEnc = (String)WebUtil.getRequestParam(request,"jrs.has_convert_enc");
		String from_enc = (String)WebUtil.getRequestParam(request,"jrs.from_encoding");
		String to_enc = (String)WebUtil.getRequestParam(request,"jrs.to_encoding");
		
		
		// Source and target encodings are passed on only when "jrs.has_convert_enc" is "true",
		// compared case-insensitively; each is set only if supplied.
		if(isConvertEnc != null && isConvertEnc.equalsIgnoreCase("true"))
		{
			if(from_enc != null)
				parsedOpenreport.put("convert_from_encoding",from_enc);
			if(to_enc != null)
				parsedOpenreport.put("convert_to_encoding",to_enc);
		}
		
		// The record limit comes from the viewer settings for this session and report set and is
		// stored as a string.
		parsedOpenreport.put("limited_records", String.valueOf(dcs.getDHTMLConfig().getRecordNumber(sessionId, reportSetId)));
		
		
		String bPreviewForDesigner = (String)WebUtil.getRequestParam(request, "ispreviewfordesigner");
		if(bPreviewForDesigner != null)
			parsedOpenreport.put("ispreviewfordesigner",bPreviewForDesigner);
		
		boolean isJSON = (use_json_result!=null && use_json_result.equalsIgnoreCase("true"))?true:false;		
		// In JSON mode the single sheet name is stored here; the loop near the end replaces it
		// with a Vector whenever any "jrs.report_sheet$" flag is true.
		if(isJSON) 
		{
			parsedOpenreport.put("jrs.report_sheet",rptsheet_name);
		}
		
		
        Properties param_properties = new Properties();
		final String PREFIX = "jrs.param$";
		
		// Parameter values come from exactly one source: a "run_report_Params" string from the
		// request or context, else the context's "jrs.param$" entries, else the request's
		// parameters and attributes. Session "jrs.param$" values are then applied over whichever
		// source was used.
		String param_properties_str = (String) WebUtil.getRequestParam(request,"run_report_Params");
		if(param_properties_str == null && customContext != null)
		{
			param_properties_str = (String) customContext.get("run_report_Params");
		}
		if(param_properties_str != null)
		{
			//parse param string from query string, eliminate the name seperated by '&' with null value.
			param_properties_str = param_properties_str.trim();//eliminate the white space of the beginning and end
			// The trailing '&' makes the last pair end like the others. "a=1&b&c=x=y" yields a="1"
			// and c="x=y", splitting at the first '=', while "b" has no '=' and is skipped; values
			// are not URL-decoded here.
			param_properties_str += "&";
			int iprev = 0;
			int iBegin = param_properties_str.indexOf('&', iprev);
			while(iBegin != -1)
			{
				String nameValuePair = param_properties_str.substring(iprev, iBegin);
				iprev = iBegin+1;
				iBegin = param_properties_str.indexOf('&', iprev);
				if(nameValuePair != null && nameValuePair.indexOf('=')!=-1)
						param_properties.setProperty(nameValuePair.substring(0, nameValuePair.indexOf('=')),nameValuePair.substring(nameValuePair.indexOf('=')+1));
			}
		}
		else if(customContext != null)
		{
			// Context entries are cast to String, and null values are skipped; the prefix is
			// removed, so "jrs.param$Year" becomes "Year".
			for (Iterator iter = customContext.keySet().iterator(); iter.hasNext();) 
			{
				String key_temp = (String) iter.next();
				if(key_temp.startsWith(PREFIX))
				{
					String paramValue = (String) customContext.get(key_temp);
					if(paramValue != null)
						param_properties.setProperty(key_temp.substring(UDP_LEN), paramValue);
				}
			}
		}
		else
		{
			//处理Param参数 ，取得指定的用户自定义参数/变量/属性
			final int PARAM_PREFIX_LEN = PREFIX.length();
			Enumeration e = request.getParameterNames();
			while(e.hasMoreElements())
			{
				String str = (String)e.nextElement();
				if(str.startsWith(PREFIX))
				{
					String nameStr = str.substring(PARAM_PREFIX_LEN);
					// Multi-valued parameters are kept as String arrays, and single values as
					// plain strings.
					String[] values = request.getParameterValues(str);
					param_properties.put(nameStr,(values.length == 1)?values[0]:values);//save string or string arrays
				}
			}
			//parse params passed as request attribute
			for (e = request.getAttributeNames();e.hasMoreElements();) 
			{
				String str = (String)e.nextElement();
				if(str.startsWith(PREFIX))
				{
					String nameStr = str.substring(PARAM_PREFIX_LEN);
					Object values = request.getAttribute(str);
					if(values instanceof String[])
					{
						String[] temp_values = (String[])values;
						if(temp_values.length==1) values = temp_values[0];//if string array length is 1, just keep the string itself.
					}
					param_properties.put(nameStr,values);//save string or string arrays
				}
			}
		}
		putParametersBySessionParam(savedParams, param_properties);
		parsedOpenreport.put("param_properties", param_properties);
		copyDbFormatParams(savedParams, parsedOpenreport);
		
		// The resource manager resolves every path and version below, checked against the
		// requesting user's name.
		HttpRptServer httpRptServer = ClientContext.getInstance().getHttpRptServer(uid);
		ExResourceManager erm = (ExResourceManager)httpRptServer.getResourceManager();
		// Both version numbers stay -1 unless a catalog or report is resolved; they are passed to
		// getReportInfo and stored as strings at the end.
		int catalog_vernum = -1;
		int report_vernum = -1;
		String reportName = (String) WebUtil.getRequestParam(request,"jrs.path");
		String rst_version = (String) WebUtil.getRequestParam(request,"jrs.rst_version");
		// Result-version branch: "jrs.rst_version" must be an integer. The record is found by
		// version node id, or by report path, or else by "jrs.result" as a document, which also
		// replaces rptPath. A missing record raises a JDException. The "jrs.rsd_result" file is
		// preferred over "jrs.report_result", and its name is joined to the history directory.
		if(rst_version != null)
		{
			int rst_versionNum = Integer.parseInt(rst_version);
			String version_id = (String) WebUtil.getRequestParam(request,"jrs.version_id");
			ResultVersionRecord rvr;
			if(version_id != null)
			{
				rvr = erm.getResultVersionByNodeID(version_id);
			}
			else if(rptPath != null)
			{
				rvr = erm.getResultVersion(userName, rptPath, rst_versionNum);
			}
			else
			{
				rptPath = (String) WebUtil.getRequestParam(request,"jrs.result");
				rvr = erm.getResultDocVersion(userName, rptPath, rst_versionNum);
			}
			if(rvr == null)
				throw new jet.JDException(910077);
			Hashtable jrsResult = rvr.getAllReportResultFiles();
			ResultFiles rsdFile = (ResultFiles)jrsResult.get("jrs.rsd_result");
			if(rsdFile == null)
				rsdFile = (ResultFiles)jrsResult.get("jrs.report_result");
			parsedOpenreport.put("save_file_name", erm.getHistDir()+rsdFile.getRsdFileName());
		}
		else
		{
			// 获取 exe 参数
			String originalExePath = (String) WebUtil.getRequestParam(request, "jrs.resource_path");
			// Resource-file branch, used only when both the resource path and the file name are
			// given; the path must start with '/'.
			String exeFileName = (String) WebUtil.getRequestParam(request, "jrs.file");

			if (originalExePath != null && exeFileName != null)
			{
					String systemDir = null;
					String resPath = originalExePath;
					if (!originalExePath.startsWith("/"))
					{
						throw new Exception("resouce path " + originalExePath + " must begin with '/'.");
					}
					systemDir = erm.getRealPathOfNode(userName, resPath);
					// When the node has no real path, the directory is built under the root: root
					// "/srv/jrs/" and path "/a/b" give "/srv/jrs/a/b/" where the separator is '/'.
					// It must exist, and its canonical form must lie under the canonical root.
					if (systemDir == null || systemDir.trim().length() == 0)
					{
						resPath = originalExePath;
						String root = erm.getRoot();
						if (root.endsWith(File.separator))
							root = root.substring(0, root.length() - 1);
						systemDir = resPath.replace('/', File.separator.charAt(0));
						systemDir = root + systemDir;
						if (!systemDir.endsWith(File.separator))
							systemDir = systemDir + File.separator;
						File fFile = new File(systemDir);
						if (!fFile.exists())
						{
							throw new Exception("path " + originalExePath + " does not exist.");
						}
						// As for the file below, the directory must stay inside the root.
						if (!(fFile.getCanonicalPath() + File.separator).startsWith(new File(root).getCanonicalPath() + File.separator))
						{
							throw new Exception("path " + originalExePath + " is not inside the root.");
						}
						systemDir = fFile.getAbsolutePath();
					}
					if (!systemDir.endsWith(File.separator))
						systemDir = systemDir + File.separator;
					// Whichever way the directory was found, the canonical file must start with
					// the canonical directory plus a separator, so a name such as "../x" that
					// resolves outside it is rejected.
					String exeFilePath = systemDir + exeFileName;
					String canonicalDir = new File(systemDir).getCanonicalPath();
					if (!canonicalDir.endsWith(File.separator))
						canonicalDir = canonicalDir + File.separator;
					if (!new File(exeFilePath).getCanonicalPath().startsWith(canonicalDir))
					{
						throw new Exception("file " + exeFileName + " is not inside path " + originalExePath + ".");
					}
					// SaveFilePathName
					parsedOpenreport.put("save_file_name", exeFilePath);

			}
			else
			{
				// Normal branch: the catalog version is the parseable integer in
				// "jrs.cat_version", or else the catalog's latest version.
				String jrsCat_Version = null;
				PathInfo pi = null;
				String catalogPath = null;
				if(curPath != null)
				{
					
					jrsCat_Version = (String) WebUtil.getRequestParam(request,"jrs.cat_version");
					if(jrsCat_Version != null && !jrsCat_Version.trim().equals("") && APIUtil.parseInt(jrsCat_Version, -1) != -1)
					{
						int catalog_versNum = Integer.parseInt(jrsCat_Version);
						pi = erm.getPathInfo(userName, curPath);
						catalogPath = pi.getPath();
						catalog_vernum = catalog_versNum;
						pi.getRealPath();
					}
					else
					{
						pi = erm.getPathInfo(userName, curPath);
						catalogPath = pi.getPath();
						catalog_vernum = pi.getLatestVersionNumber();
						pi.getRealPath();
					}
					// The catalog is recorded only when a report path is present, it does not end
					// in ".clx" (trimmed, case-insensitive), and the catalog path resolved.
					if(rptPath != null && !rptPath.trim().toLowerCase().endsWith(".clx") && catalogPath!= null)
					{
							parsedOpenreport.put("catalog_name", curPath);//target catalog
							parsedOpenreport.put(DHTMLConstant.CATALOG_PATH, catalogPath);//save catalog path.
					}
				}
				
				pi = null;
				// The report version works the same way through "jrs.rpt_version"; "rpt_set_name"
				// is set only when the resolved real path is non-empty.
				if(rptPath != null)
				{
					String jrsRpt_Version = (String) WebUtil.getRequestParam(request,"jrs.rpt_version");
					String realPath;
					if(jrsRpt_Version != null && !jrsRpt_Version.trim().equals("") && APIUtil.parseInt(jrsRpt_Version, -1) != -1)
					{
						int report_versNum = Integer.parseInt(jrsRpt_Version);
						realPath = erm.getReportVersion(userName, rptPath, report_versNum).getRealPath();
						report_vernum = report_versNum;
					}
					else
					{
						pi = erm.getPathInfo(userName, rptPath);
						realPath = pi.getRealPath();
						report_vernum = pi.getLatestVersionNumber();
					}
					if(realPath != null && !realPath.equals(""))
					{
						parsedOpenreport.put("rpt_set_name", realPath);
					}
				}
			}
		}
		
		/*
		 * 设置其它应该传递给server端的参数
		 */
		parsedOpenreport.put("serverhost", request.getServerName());
		parsedOpenreport.put("serverport", String.valueOf(request.getServerPort()));
		parsedOpenreport.put("serverscheme", request.getScheme());
		parsedOpenreport.put("single_thread", ServerEnv.getEngineSingleThread() + "");
		// "report_name" holds the resolved report path when there is one, and otherwise the
		// "jrs.path" request value.
		if(rptPath != null)
		{
			parsedOpenreport.put("report_name",rptPath);
			parsedOpenreport.put("rpt_set_server_path",rptPath); //增加 对前台 OPENREPORT传递 服务器的过程文件路径 解析
		}
		else
		{
			parsedOpenreport.put("report_name",reportName);
		}
		parsedOpenreport.put("sessionid", sessionId);
		parsedOpenreport.put("username",userName);
		parsedOpenreport.put("user-agent", request.getHeader("user-agent"));
		parsedOpenreport.put("isExtraChannel", String.valueOf(httpRptServer.getHttpUserSessionManager().isExtraChannel(request)));
		
		// 增加对产生reportsetid的处理
		if(reportSetId == null)
			reportSetId = dcs.createReportSetId();
		// After a report set id has been ensured (created if the request had none), the test flag
		// records the session and that id in DHTMLUtil.
		if(Boolean.valueOf((String)WebUtil.getRequestParam(request,"forTestLoadRunner")).booleanValue())
		{
			DHTMLUtil.setForTestLoadRunner(sessionId);
			DHTMLUtil.setRptSetIdForTest(sessionId,reportSetId);
		}
		parsedOpenreport.put("rpt_set_id",reportSetId);
		
		
		// If the request gives no locale, the first Accept-Language entry is used: "en-US,fr"
		// gives Locale("en","US") and "fr" gives Locale("fr"); with no header the JVM default
		// applies.
		Locale locale = request.getLocale();
		if(locale==null){
			String language = request.getHeader("Accept-Language");
			if(language != null)
			{
				String[] locales = language.split(",");
				String[] values = locales[0].split("-");
				if(values.length == 2)
					locale = new Locale(values[0], values[1]);
				else
					locale = new Locale(values[0]);
			}
			else
			{
				locale = Locale.getDefault();
			}
		}
		parsedOpenreport.put("browser_locale", locale);
		
		Vector json_sheet = new Vector();
		// Every "jrs." parameter except those prefixed "jrs.param$" is copied as read through
		// WebUtil.getRequestParam. A true "jrs.report_sheet$<name>" flag also adds the sheet to
		// the JSON list; when no file to save was set, the report info is loaded and a bursting
		// sheet raises a JDException.
		Enumeration e = request.getParameterNames();
		//parse users query parameters
		while(e.hasMoreElements())
		{
			String str = (String)e.nextElement();
			if(str!=null && str.startsWith("jrs.") && !str.startsWith("jrs.param$"))
			{
				// do not change to getParameter()
				String jrsPropValue = (String)WebUtil.getRequestParam(request,str);
				parsedOpenreport.put(str, jrsPropValue);
			}
			if(str!=null && str.startsWith("jrs.report_sheet$"))
			{
				//is json output
				String jrsPropValue = (String)WebUtil.getRequestParam(request,str);// do not change to getParameter()
				boolean hasJsonResult = Boolean.valueOf(jrsPropValue).booleanValue();
				if(hasJsonResult){
					// "jrs.report_sheet$Sheet1" gives the sheet name "Sheet1".
					String temp = str.substring(str.indexOf("jrs.report_sheet$")+"jrs.report_sheet$".length());
					if(parsedOpenreport.get("save_file_name")==null){//if is not exe save, then change the server url
						Hashtable ht = new Hashtable();
						String enginesJson = (String)WebUtil.getRequestParam(request,"jrs.engine_id");
						if(enginesJson == null && customContext != null)
						enginesJson =(String)customContext.get("jrs.engine_id");
						if(enginesJson != null)
						ht.put("jrs.engine_id", enginesJson);
						if(isBurstingReport(httpRptServer.getReportInfo(userName, curPath, catalog_vernum, rptPath, report_vernum, ht), temp))
						{
							throw new JDException();
						}
					}
					json_sheet.add(temp);
				}
			}
		}
		
		// The Vector of sheets replaces the single sheet name stored earlier in JSON mode.
		if(json_sheet.size()>0)
			parsedOpenreport.put("jrs.report_sheet", json_sheet);
		
		parsedOpenreport.put(DHTMLConstant.CATALOG_VER_NUM, "" + catalog_vernum);
		parsedOpenreport.put(DHTMLConstant.REPORT_VER_NUM, "" + report_vernum);
		
		
		// These use getParameter, so for these keys they replace the values stored by the loop
		// above.
		String rstVersionNum = request.getParameter("jrs.rst_version");
		if(rstVersionNum != null)
			parsedOpenreport.put("jrs.rst_version", rstVersionNum);
		String cmdStr = request.getParameter("jrs.cmd");
		if(cmdStr != null)
			parsedOpenreport.put("jrs.cmd", cmdStr);
		String rptName = request.getParameter("jrs.report");
		String rstName = request.getParameter("jrs.result");
		if(rptName != null)
			parsedOpenreport.put("jrs.report", rptName);
		if(rstName != null)
			parsedOpenreport.put("jrs.result", rstName);
		
		// For a result version with a file to save, JRTUtil.getHistFile receives that file path.
		if(rst_version != null && parsedOpenreport.get("save_file_name")!=null)
				JRTUtil.getHistFile((String) parsedOpenreport.get("save_file_name"));
		
		String isDirectRun = request.getParameter("is_direct_run");
		if(isDirectRun!=null)parsedOpenreport.put("is_direct_run", isDirectRun);
		parsedOpenreport.put("j$vm_pid", DHTMLUtil.GetPID(request));
		String profilePath =request.getParameter("jrd_profile");
		// The profile parameter is parsed as JSON before it is stored.
		if(profilePath!=null )parsedOpenreport.put("jrd_profile",JSON.parse(profilePath));
		}
		catch(Exception e)
		{
			throw new JDException(e);
		}
		return parsedOpenreport;
	}
	/**
	 * Full run with no custom context and no threaded run.
	 */
	public static Map runReport(HttpServletRequest request)throws JDException
	{
		return runReport(request, null, false, false);
	}
	/**
	 * If the request has no report set id, prepareOpenRPT runs first and sets one on the request.
	 * The stored table is removed from the client service once read, so the same ids opened again
	 * start from an empty table. The context is merged over it again before the open.
	 */
	public static Map runReport(HttpServletRequest request, Map customContext, boolean useThreadRun, boolean onlyGetInfo)throws JDException
	{
		try
		{
		String sessionId = DHTMLUtil.GetPID(request);
		DHTMLClientService dcs = DHTMLServiceFactory.getDHTMLClientService(sessionId);
		String pid = sessionId;
		String reportSetId = (String)WebUtil.getRequestParam(request,"rptsetid", null);
		if(reportSetId == null)//是否已经成功调用了prepareOpenRPT,是则reportSetId不为空
		{
			prepareOpenRPT(request, customContext);
			reportSetId = (String)WebUtil.getRequestParam(request,"rptsetid", null);
		}
		if(Boolean.valueOf(request.getParameter("forTestLoadRunner")).booleanValue())
		{
			reportSetId = DHTMLUtil.getRptSetId(request);
		}
		// With the test flag set, the report set id recorded by the test path replaces the
		// request's id before the stored table is looked up.
		Hashtable parsedOpenreport = dcs.getParsedOpenreport(sessionId, reportSetId);
		if(parsedOpenreport != null)
		{
			dcs.removeParsedOpenreportParameter(sessionId, reportSetId);
			if(customContext != null)
				parsedOpenreport.putAll(customContext);
		}
		else
			parsedOpenreport = new Hashtable();
		String current_browser_time = request.getParameter("current_browser_time");
		if(current_browser_time != null)
			parsedOpenreport.put("current_browser_time", current_browser_time);
		Map infos = null;
		// Info-only runs pass the caller's process id and step through; a null answer returns
		// null, and an answer that carries either value is returned at once without check-code
		// handling.
		if(onlyGetInfo)
		{
			parsedOpenreport.put("only_get_info", "true");
			parsedOpenreport.put("j$vm_pid",request.getParameter("j$vm_pid"));
			parsedOpenreport.put("lastStep",request.getParameter("lastStep"));
			infos = dcs.OpenAndGetReportInfo(parsedOpenreport);
			if(infos==null)return null;
			if(infos.get("j$vm_pid")!=null || infos.get("lastStep")!=null)return infos;
		}
		else
		{
			// A threaded run returns whatever the open produced, skipping the check-code mapping
			// below.
			if(useThreadRun)parsedOpenreport.put("use_thread_run", "true");
			infos = dcs.OpenAndGetReportInfo(parsedOpenreport);
			if(useThreadRun)return infos;
		}
		String targeturi = null;
		String errorMsg = null;
		if(infos != null)
		{
			// "sessionid" is filled in if missing, and a server-assigned "rpt_set_id" is copied to
			// "rptsetid"; a mismatch with the request's id is only printed to standard error.
			if(infos.get("sessionid") == null) infos.put("sessionid", sessionId);
			String rptSetId = (String) infos.get("rpt_set_id");
			if(rptSetId == null) rptSetId = (String) infos.get("rptsetid");//for user customed value
			else
			{
				if(!rptSetId.equals(reportSetId))
				{
					System.err.println(rptSetId+" != "+reportSetId);
				}
				infos.put("rptsetid",rptSetId);
			}
			String language = (String) infos.get("dhtml.session.language");
			// Check code 0 targets the viewer index page, codes 3, 4, 5, 8, 9 and 10 give a
			// localized error message in the session language, 6 targets the join path page, and 7
			// rethrows the stored exception; any other code sets neither a target nor an error.
			if(infos.containsKey("CheckCode"))
			{
				int CheckCode = Integer.parseInt(infos.get("CheckCode").toString());
				switch(CheckCode)
				{
					case 0://    ReportSet is correct, and has one or one more Report_Sheets. 第一个Rpt_Sheet open成功
						String reqURL = ClientContext.getInstance().getPagePrefix(request);
						// For process id P, report set R and sheet N this yields prefix +
						// "dhtmljsp/index.jsp?j$vm_pid=P&rptsetid=R&rptname=N", with R and N
						// URL-encoded.
						targeturi =reqURL+ "dhtmljsp/index.jsp";
						targeturi += "?j$vm_pid="+ DHTMLUtil.GetPID(request);
						targeturi += "&rptsetid="+java.net.URLEncoder.encode(reportSetId);
						targeturi += "&rptname="+java.net.URLEncoder.encode((String) infos.get("rptname"));
						break;     
					case 3://    Security violation. open报表实例文件权限不够 
					case 4://    Blank report. open一个空报表文件
					case 5://    PIP report. open一个PIP报表文件,暂时不支持这个
					case 8://    Following part is not found in nrpx file after NDTG
					case 9://    Syntax error in the nrpx file
					case 10:   //    Unknown reason. seems like one of the first four reasons, but not sure.报表生成遇到不可知的异常
						//采用message bundle来存储相应的error mesage string
						errorMsg = DHTMLUtil.getErrorMsg(CheckCode, language);
						break;           
					case 6://    Join path obsolte. open需要绑定的太少，重新绑定
						String s = "temp_joinpath.jsp"+ "?sessionid=" + sessionId;
						s += "&rptsetid="+java.net.URLEncoder.encode(reportSetId); //传递session参数
						targeturi = s;
						break;
					case 7://  报表运行过程抛出了异常
						Throwable e = (Throwable) infos.get("Exception");
						throw new JDException(e);
				}
			}
			else if(infos.containsKey("DHTML_Exception"))
			{
				// Only the cause of the stored exception is wrapped and thrown, not the stored
				// exception itself.
				Throwable exp = (Throwable)infos.get("DHTML_Exception");
				throw new JDException(exp.getCause());
			}
		}
		else
		{
			// A null answer from the open becomes a new map holding only a generic error message
			// from the resource bundle.
			infos = new HashMap();
			errorMsg = JDHTMLResource.getMessage(String.valueOf(1000098));
		}
		if(errorMsg != null)
			infos.put("errorMsg", errorMsg);
		if(targeturi != null)
			infos.put("targeturi", targeturi);
		return infos;
		}
		catch(Exception e)
		{
			throw new JDException(e);
		}
	}		
	
	/**
	 * The request attribute "warning" decides between warning and error logging. The exception,
	 * wrapped as a WRException unless it already is one, is stored in the session under "we" for
	 * the error page to read.
	 */
	public static void sendToErrorpage(HttpServletRequest request, HttpServletResponse response,Throwable e, int additionFlag){
		Boolean bWarning = (Boolean)request.getAttribute("warning");
		boolean warning = (bWarning!=null?bWarning.booleanValue():false);
		WRException we = (e instanceof WRException?(WRException)e:new WRException(16711681,e));
		if(warning)
			Logger.logW(we);
		else
			Logger.logE(we);
		
		HttpSession session = request.getSession(true);
		session.setAttribute("we", we);
		
		String rurl = ClientContext.getInstance().getPagePrefix(request);
		// The op code is read from the parameter, or from the request attribute when the parameter
		// is empty; a non-numeric op makes parseInt throw out of this method, before the forward.
		// Op 137 marks the error source as "UIEVENT".
		String openStr = request.getParameter("op");
		if(openStr == null || openStr.isEmpty())
			openStr = (String)request.getAttribute("op");
		if(openStr != null){
			int op = Integer.parseInt(openStr);
			if (op==137) {
				request.setAttribute("errorsrc","UIEVENT");
			}
		}
		
		String targetURI = null;
		// FORACTION chooses error.jsp and ignores OPENNEW; otherwise openerrorpage.jsp is used
		// with NeedOpen true exactly when OPENNEW is set. Flags 5 (FORACTION|OPENNEW) therefore go
		// to error.jsp without setting NeedOpen.
		if((additionFlag&ERRORPAGE_FLAG_FORACTION)==ERRORPAGE_FLAG_FORACTION)
			targetURI = rurl+"webos/app/entry/error.jsp";
		else{
			if((additionFlag&ERRORPAGE_FLAG_OPENNEW)==ERRORPAGE_FLAG_OPENNEW)
				request.setAttribute("NeedOpen", true);
			else
				request.setAttribute("NeedOpen", false);
			targetURI = rurl+"dhtmljsp/openerrorpage.jsp";
		}
		RequestDispatcher rd=request.getRequestDispatcher(targetURI);
		// A failed forward is logged and not rethrown, so the caller never sees it.
		try{
			rd.forward(request,response);
		}catch(Throwable th){
			Logger.logE(new WRException(16711681,th));
		}
	}
	
	/**
	 * With a process id the user is read from that process's "user" attribute; otherwise it is
	 * looked up from the request. A missing user gives a null locale, and the factory for null is
	 * returned.
	 */
	public static PropertyMessageResourcesFactory getMsgFactory(HttpServletRequest request)throws Exception
	{	
		ClientContext cc =ClientContext.getInstance();
		String pid = DHTMLUtil.GetPID(request);
		UserInfo user = null;
		if(pid != null){
			com.mirevo.web.vfs.Process proc= (com.mirevo.web.vfs.Process) cc.getVFS().getProc().getFile(pid);
			user =(UserInfo) proc.getAttribute("user");
		}else{
			user = cc.getUserInfo(request);
		}
		Locale locale = null;
		if(user != null)
			locale = user.getLocale();	
		return cc.getNLSsFactory(locale);
	}	
	
	/**
	 * Returns the message factory for the locale of the user owning the given process id.
	 */
	public static PropertyMessageResourcesFactory getMsgFactory(String creatorUserID,String sessionId,DHTMLClientService dcs){
		// The creatorUserID argument is used as a process id; when it is null the locale stays
		// null and the provider for a null locale supplies the factory.
		ServiceContext sc = ServiceContext.getInstance();
		String pid = creatorUserID;
		Locale l = null;
		if(pid != null){
				com.mirevo.web.vfs.Process proc= (com.mirevo.web.vfs.Process) sc.getVFS().getProc().getFile(pid);
				l = ((UserInfo)proc.getAttribute("user")).getLocale();
			}
		return sc.getNLSProvider(l).getMsgFactory();
	}

	/**
	 * When the user preference "only_css_style" is "true", style names ending in '*' are dropped.
	 * The default style is compared after cutting it at "<CSS>", so "Blue<CSS>x" matches "Blue",
	 * and the match gets " (Default)" appended to its name. An empty result comes back as a
	 * zero-length array.
	 */
	public static String[][] getStyleListWithUserSetting(HttpServletRequest request)throws JDException
	{
		try {
			List styleList = new ArrayList();
			String[][] allSytles = DHTMLServiceFactory.getDHTMLClientService(request).getStyleList();

			String userName = DHTMLUtil.getUserName(request);
			boolean needUserStyle = !("true".equals(DHTMLUtil.getHttpRptServer(request).getUserPreferenceManager().getUserPreference(userName).getProperty("only_css_style")));

			String defStyle = DHTMLUtil.getDefaultCompStyle(request);
			
			if(defStyle.indexOf("<CSS>")!=-1)
			{
				 defStyle = defStyle.substring(0,defStyle.indexOf("<CSS>"));
			}
			
			for( int i=0; i< allSytles.length; i++ )
			{
				if( !needUserStyle && allSytles[i][0].endsWith("*") )
					continue;
				if( allSytles[i][0].equals( defStyle ) )
					allSytles[i][0] += " (Default)";
				
				styleList.add(allSytles[i]);
			}
			
			if( styleList.size() == 0 )
				return new String[0][0];
			else
			{
				String [][] style = new String[styleList.size()][];
				for( int i=0; i< styleList.size(); i++ )
					style[i] = (String[])styleList.get(i);				
				return style;
			}
		} catch(Exception e) {
			throw new JDException(e);
		}
	}
	
		
	/**
	 * Returns "report" plus a number not yet taken by the set's sheet display names. Names
	 * containing "report" contribute the text after its first six characters. Starting at 1, each
	 * suffix whose prefix matches the current number is removed and the number advances: suffixes
	 * "1" and "2" give "report3", and with no suffixes the result is "report1". A missing or
	 * "InvalidRptSetId" id returns plain "report".
	 */
	public static String getUsableReportDisplayName(HttpServletRequest request)throws JDException
	{
		try {
			DHTMLClientService dcs = DHTMLServiceFactory.getDHTMLClientService(request);
			String reportsetid = DHTMLUtil.getRptSetId(request);
			String result = "report";
			if(reportsetid != null && !"InvalidRptSetId".equalsIgnoreCase(reportsetid))
			{
				String[] sheetName = dcs.getAllRptNames(reportsetid);
				if(sheetName != null)
				{
					String tmp = null;
					List<String> nameNumbers = new ArrayList<String>();
					for( int i=0; i< sheetName.length; i++ )
					{
						tmp = dcs.getRptSheetDisplayName(reportsetid, sheetName[i]);
						if(tmp != null && (tmp.indexOf(result)!=-1))
						{
							tmp = tmp.substring(result.length());
							if(tmp.length()>0)
								nameNumbers.add(tmp);
						}
					}
					int nb = 1;
					int nbLast = nb;
					do{
						nbLast = nb;
						for(int i=0;i<nameNumbers.size();i++)
						{
							tmp = nameNumbers.get(i);
							if(tmp.substring(0, String.valueOf(nb).length()).equals(String.valueOf(nb)))
							{
								nameNumbers.remove(i);
								nb++;
								break;
							}
						}
					}while(nameNumbers.size() != 0 && nbLast!=nb);
					result += String.valueOf(nb);
				}
			}
			return result;
	
		} catch(Exception e) {
			throw new JDException(e);
		}
	}
	
	
	/**
	 * Returns the bursting flag of the first sheet whose name equals the given one, and false when
	 * none matches.
	 */
	public static boolean isBurstingReport(ReportInfo ri, String rptSheetName) throws JDException
	{
		try
		{
			boolean result = false;
			Vector vetReportSheetInfo=ri.getReportSheetInfos();
			for(int i=0;i<vetReportSheetInfo.size();i++)
			{
				ReportSheetInfo rsi = (ReportSheetInfo)vetReportSheetInfo.get(i);
				if(rsi.getName().equals(rptSheetName))
				{
					result = rsi.isBurstingReport();
					break;
				}
			}
			return result;
		}
		catch(RptServerException e)
		{
			throw new JDException(e);
		}
	}
	
	/**
	 * Splits on '&' and then '=', decoding keys and values as UTF-8. Pairs without a value,
	 * including "a=" because split drops the trailing empty string, are skipped, as are pairs
	 * holding more than one '='.
	 */
	private static Map parseQueryString(String paramString) 
	{ 
		Map result = new HashMap(); 
		if (paramString == null || paramString.trim().length() == 0) 
			return result; 

		// split on '&' and '=', repeated jrs.param$ names are collected into arrays
		String[] params = paramString.split("&"); 
		String[] temp; 
		int tempLen; 
		try 
		{ 
			for (int i = 0; i < params.length; i++) 
			{ 
				temp = params[i].split("="); 
				tempLen = temp.length; 
				if (tempLen > 2) 
				{ 
					new IllegalArgumentException("Illegal URL input parameter [ " + params[i] + " ]"); 
					continue; 
				} 
				else if (tempLen == 1) 
					continue; 

				String key = URLDecoder.decode(temp[0], "UTF-8"); 
				String value = URLDecoder.decode(temp[1], "UTF-8"); 
				Object oldValue = result.get(key); 
				// Repeated "jrs.param$" keys accumulate in order: "jrs.param$Y=1&jrs.param$Y=2"
				// gives {"1","2"}, and a third value extends the array. Any other repeated key
				// keeps its last value.
				if(key.startsWith("jrs.param$") && oldValue!=null)
				{
					if(oldValue instanceof String)
					{
						result.put(key,new String[]{(String)oldValue,value});
					}
					else if(oldValue instanceof String[])
					{
						String[] oldValues = (String[])oldValue;
						int oldLen = oldValues.length;
						String[] newValues = new String[oldLen+1];
						newValues[oldLen] = value;
						for(int j=0;j<oldLen;j++)
							newValues[j] = oldValues[j];
						result.put(key, newValues);
					}
				}
				else
				result.put(key, value); 
			} 
		} 
		catch (UnsupportedEncodingException e) 
		{ 
		} 

		return result; 
	} 
	/**
	 * parse and set the B64Pack params to request.
	 * 
	 * @param request
	 */
	private static void readB64PackParams(HttpServletRequest request){
		// Writes the unpacked values onto the request itself rather than into a map.
		parseB64PackParams(request,null);
	}

	/**
	 * parse the B64Pack params as names and values to request/map given.
	 * 
	 * @param request
	 * @param targetMap
	 */
	public static void parseB64PackParams(HttpServletRequest request,Map targetMap){
		// Without a "jrd_B64Pack" parameter nothing happens. The trimmed value is Base64-decoded
		// into a JSON object, and each non-null member is written either to the request through
		// WebUtil.setRequestParam or, when a map is given, into that map; JSON arrays become
		// String arrays.
		String b64Pack = request.getParameter("jrd_B64Pack");
		if(b64Pack==null)
			return;
		String decoded = StringUtil.base64Decode(b64Pack.trim(),new int[0]);
		JSONObject obj = new JSONObject(decoded);
		for(Iterator itr = obj.keys();itr.hasNext();){
			String name = (String)itr.next();
			Object values = obj.opt(name);
			if(values==null)
				continue;
			if(values instanceof JSONArray){
				JSONArray va = (JSONArray)values;
				values = va.toArray(new String[va.length()]);
			}
			if(targetMap==null)
				WebUtil.setRequestParam(request,name,values);
			else
				targetMap.put(name,values);
		}
	}
}
