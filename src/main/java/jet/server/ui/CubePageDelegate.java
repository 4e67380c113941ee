package jet.server.ui;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.server.api.ResourceManager;
import jet.server.api.crd.CubeInfoKey;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.crd.CRDResultToolkit;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.util.Json;
import jet.server.util.WebSecurityUtil;

public class CubePageDelegate extends ReportPageDelegate {
	private String paramsJson = "";
	public CubePageDelegate(ServletContext application, HttpServletRequest request, HttpServletResponse response) throws NoPrivilegeException{
		super(application,request,response);
	}
	/**
	 *  获取cube结果集固定过滤参数信息
	 */
	public String getCubeParamInfo(){
		boolean success = false ;
		try {
		ResourceManager rm = httpRptServer.getResourceManager();
		String histDir = rm.getHistDir() ;
		String rfile = request.getParameter("paramFile");
		rfile = WebSecurityUtil.validateFileName(rfile);
		
		File file = new File(histDir+rfile);
		if(file.exists()){
			Map m = JRTUtil.readParamFile(histDir+rfile);
				if( null != m && !m.isEmpty() ){
					Iterator<String> iter = m.keySet().iterator();
					while(iter.hasNext()){
						String paramName = iter.next();
						List list = (List)m.get(paramName);
						String paramValue = "";
						Iterator<String> listIter = list.iterator();
						while(listIter.hasNext()){
							String value = listIter.next();
							if( value.equals("\u0007") ) {
								value = "<ALL>";
							}
							value = value.replace("\"", "\\\"");
							paramValue +=  "\""+value+"\",";
						}
						if(paramValue.lastIndexOf(",")!=-1){
							paramsJson += "{\"paramName\":\""+paramName+"\"," + "\"paramValue\":[" + paramValue.substring(0, paramValue.length()-1) + "]},";
						}
					}
					if(paramsJson.lastIndexOf(",")!=-1){
						paramsJson = "["+paramsJson.substring(0, paramsJson.length()-1)+"]";
					}
					success = true;
			}
		}
		return buildResult( success , paramsJson);
		}catch(Throwable e){
			String customMsg = e.getMessage();
			StringBuffer sb = new StringBuffer();
			sb.append("{\"success\":").append(false);
			sb.append(",\"customMsg\" :" + Json.toJson(customMsg));
			sb.append("}");
			return sb.toString();
		}
	}
	
	public long calculateCubeMemorySize(Properties reqParams) throws Exception{
		 String cid = (String)reqParams.get("jrs.uid");
		 String catalog = (String)reqParams.get("jrs.catalog");
		 String cube = (String)reqParams.get("jrs.data_source_name");
		 int cube_type = CSUtil.parseInt((String)reqParams.get("jrs.query_type") ,0);
		 String cube_name = (String)reqParams.get("jrs.query_name");
		 String cube_bv = (String)reqParams.get("jrs.bv_name");
		 
 		 CubeInfoKey cubeKey = new CubeInfoKey(catalog ,cube ,cube_type ,cube_name ,cube_bv);
 		 long size;
		try {
			size = CRDResultToolkit.calculateCubeMemorySize(cubeKey ,reqParams ,cid);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			throw e;
		}
		 
		 return size;
	}
	private String buildResult(boolean success ,String paramValue){
		 StringBuffer sb = new StringBuffer();
			sb.append("{\"success\":").append(success);
			sb.append(",\"customMsg\" :" + Json.toJson(paramValue));
			sb.append("}");
		return sb.toString();
	}
}
