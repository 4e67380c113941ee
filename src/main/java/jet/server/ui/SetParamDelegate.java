/*
 * Handles three requests on saved report parameter settings: applying a setting, saving a manual
 * parameter list, and deleting a saved list. Each method reads the user and request parameters
 * through HttpUtil, hands them to ParamUtil, and returns JSON text with a success flag and a
 * customMsg. The save and delete paths share the paramNames field. On failure it takes a localized
 * message; on success the names of the manual lists, re-read after the change, are appended to it
 * as JSON array text. Any Throwable becomes a failure object carrying the exception message.
 */
package jet.server.ui;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.http.HttpUtil;
import jet.server.api.paramlist.ReportParamList;
import jet.server.util.Json;
import jet.server.util.ParamUtil;

public class SetParamDelegate extends ReportPageDelegate
{
	/**
	 * Holds the customMsg text the methods return. It starts empty, so submitParamSetting returns
	 * an empty message unless another call on this instance has already set it.
	 */
	private String paramNames = "";

	public SetParamDelegate(ServletContext c_ctx,HttpServletRequest req,HttpServletResponse resp) throws NoPrivilegeException{		
		super(c_ctx,req,resp);
		
	}
	
	public String submitParamSetting(){
		try{			
			String user = HttpUtil.getUser(request);
			Properties params = HttpUtil.getParameters(request);
			ParamUtil.processReportParamSetting(user,params);
			// The response carries only the success flag and the current paramNames; the setting
			// itself is applied by ParamUtil.
			return jsonResult(true,paramNames);
		}catch(Throwable e){
			String customMsg = e.getMessage();
			StringBuffer sb = new StringBuffer();
        	sb.append("{\"success\":false");
			sb.append(",\"customMsg\" :"+Json.toJson(customMsg));
			sb.append("}");
        	return sb.toString();
		
		}
	}
	
	public String saveManualSavedParam(){
		try{
			Properties params = HttpUtil.getParameters(request);
			String user = HttpUtil.getUser(request);
			// Forces the list type to 0 before saving; the value stored in the Properties is a
			// boxed Byte, not a String.
			params.put("jrs.saved_param_list_type",(byte)0);
			boolean results = ParamUtil.saveManualReportParamList(user,params);
			if(!results){
				paramNames = this.getNLSMessage("22221164");
			}else{	
				List paramLists = ParamUtil.getManualReportParamLists(user,params);
				if(paramLists != null){
					for(Iterator it = paramLists.iterator(); it.hasNext(); ){
						ReportParamList pl = (ReportParamList)it.next();
						String paramName = pl.getName();
						// Each name is wrapped in quotes and followed by a comma, so lists named a
						// and b give "a","b", at this point.
						paramNames += "\""+paramName+"\","; 
				}
				}
				// Drops the trailing comma and adds brackets, turning "a","b", into ["a","b"].
				// With no lists there is no comma, and the text is left as it was.
				if(paramNames.lastIndexOf(",") != -1){
				    paramNames = "["+paramNames.substring(0,paramNames.length()-1)+"]";
				}
			}
			return jsonResult(results,paramNames);	
		}catch(Throwable e){
        	String customMsg = e.getMessage();
        	StringBuffer sb = new StringBuffer();
        	sb.append("{\"success\":false");
			sb.append(",\"customMsg\" :"+Json.toJson(customMsg));
			
			sb.append("}");
        	return sb.toString();
		}
	}
	
	public String deleteSavedParam(){
	    try{
	    	Properties params = HttpUtil.getParameters(request);
		    String user = HttpUtil.getUser(request);
			boolean results = ParamUtil.deleteReportParamList(user,params);
			if(!results){
			    paramNames = this.getNLSMessage("22221165");
			}else{
				List paramLists = null;
				// The type comes from the request as a String. If it is absent, parseByte receives
				// null and throws NumberFormatException, which the catch below turns into a
				// failure response.
				byte type = Byte.parseByte((String)params.get("jrs.saved_param_list_type"));
				if(type == 0){
					paramLists = ParamUtil.getManualReportParamLists(user,params);
				}else if(type == 1){
					paramLists = ParamUtil.getManualReportParamLists(user,params);
				}
				if(paramLists != null){
					for(Iterator it = paramLists.iterator(); it.hasNext(); ){
						ReportParamList pl = (ReportParamList)it.next();
						String paramName = pl.getName();
						paramNames += "\""+paramName+"\",";  
				}
				}
				if(paramNames.lastIndexOf(",") != -1){
				    paramNames = "["+paramNames.substring(0,paramNames.length()-1)+"]";
				}
			}			
			return jsonResult(results,paramNames);		
	         
	    }catch(Throwable e){
        	String customMsg = e.getMessage();
        	StringBuffer sb = new StringBuffer();
        	sb.append("{\"success\":false");
			sb.append(",\"customMsg\" :"+Json.toJson(customMsg));
			sb.append("}");
        	return sb.toString();
		}
	}
	
	/**
	 * Builds {"success":flag,"customMsg" :obj passed through Json.toJson}; the catch blocks write
	 * the same shape by hand with success false.
	 */
	private String jsonResult(boolean success,String obj){
	    StringBuffer sb = new StringBuffer();
		    sb.append("{\"success\":").append(success);
		    sb.append(",\"customMsg\" :"+Json.toJson(obj));
		    sb.append("}");
	    return sb.toString();
	    }
	

}
