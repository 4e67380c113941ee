/*
 * Handles HTTP requests that add, update, delete and enable dashboard listeners, and that copy an
 * uploaded jar into the server's dynamicclasses directory. Each public method reads its inputs
 * from the stored request and passes them to the server's dashboard listener manager or to the
 * file and storage services. It then returns a JSON string with a success flag and customMsg. Any
 * Throwable is logged and turned into a success false result carrying the exception message, so
 * callers never receive an exception.
 */
package jet.server.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.util.APIUtil;
import jet.server.api.RemoteFileService;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRDashboardListenerInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.Json;
import jet.server.util.WebSecurityUtil;

public class DashboardListenerDelegate {
	
	protected ServletContext application;
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	
	/**
	 * Never reassigned here, so every non-failure result carries this empty message; the catch
	 * blocks use a local customMsg holding the exception text instead.
	 */
	private String customMsg =  "" ;
	
	
	public DashboardListenerDelegate(ServletContext application, HttpServletRequest request, HttpServletResponse response) throws NoPrivilegeException{
		this.application = application;
		this.request = request;
		this.response = response;
	}
	/**
	 * 新增一个Listener
	 */
	public String newHashboardListener(){
		try {
			// Here single-valued parameters come from HttpUtil.getParameters, while
			// updateHashboardListener reads request.getParameter directly; selectedTargets is read
			// with getParameterValues so that all of its values are kept.
			Properties p = HttpUtil.getParameters(request);
			List selectedTargets = new ArrayList();
			String[] targets = request.getParameterValues("selectedTargets");
			// A request with no selectedTargets gives an empty target list rather than null.
			if(targets != null ){
				for(String param : targets){
				  selectedTargets.add(param);
				}
			}
			
			String className = p.getProperty("className");
			String description = p.getProperty("description");
			//激活状态
			boolean enabled = APIUtil.getBoolean(p.getProperty("enabled"), false);
			JRDashboardListenerInfo dashboardInfo = new JRDashboardListenerInfo(className, selectedTargets, description, enabled, new Date().getTime());
			
			// The manager's boolean answer becomes the success flag of the JSON result.
			boolean isNew = HttpUtil.getHttpRptServer(request).getDashboardListenerManager().addDashboardListener(dashboardInfo);
			return toResultJson(isNew , customMsg);
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			String customMsg = e.getMessage();
			StringBuffer sb = new StringBuffer();
			sb.append("{\"success\":").append(false);
			sb.append(",\"customMsg\" :" + Json.toJson(customMsg));
			sb.append("}");
			return sb.toString();
		}
	}
	
	/**
	 * 更新一个listener
	 */
	public String updateHashboardListener()
	{
		try {
			
			List selectedTargets = new ArrayList();
			
			String[] targets = request.getParameterValues("selectedTargets");
			if(targets != null ){
				for(String param : targets){
					selectedTargets.add(param);
				}
			}
			
			//类名称
			String className = request.getParameter("className");
			String description = request.getParameter("description");
			// A missing enabled parameter falls back to the default false.
			boolean enabled = APIUtil.getBoolean(request.getParameter("enabled"), false);
			
			JRDashboardListenerInfo dashboardInfo = new JRDashboardListenerInfo(className, selectedTargets, description, enabled, new Date().getTime());
			
			// The listener info is rebuilt from the request with a fresh timestamp, so a field the
			// request omits is passed as null, or as an empty list for targets.
			boolean isNew = HttpUtil.getHttpRptServer(request).getDashboardListenerManager().updateDashboardListener(dashboardInfo);
			
			return toResultJson(isNew , customMsg);
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			String customMsg = e.getMessage();
			StringBuffer sb = new StringBuffer();
			sb.append("{\"success\":").append(false);
			sb.append(",\"customMsg\" :" + Json.toJson(customMsg));
			sb.append("}");
			return sb.toString();
		}
	}
	
	
	/**
	 * 删除一个或者多个Listener
	 */
	public String deleteHashboardListeners()
	{
		try {
			List classNames = new ArrayList();
			
			String[] textValues = request.getParameterValues("className");
			// If no className parameter is sent, getParameterValues returns null, the loop throws,
			// and the catch returns success false with that exception's message.
			for(String param : textValues){
				classNames.add(param);
			}
	
			// All named listeners go to the manager in one call, and its boolean decides success.
			boolean isNew = HttpUtil.getHttpRptServer(request).getDashboardListenerManager().deleteDashboardListeners(classNames);
			return toResultJson(isNew , customMsg);
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			String customMsg = e.getMessage();
			StringBuffer sb = new StringBuffer();
			sb.append("{\"success\":").append(false);
			sb.append(",\"customMsg\" :" + Json.toJson(customMsg));
			sb.append("}");
			return sb.toString();
		}
	}
	
	/**
	 * 更新一个或者多个Listener的激活状态
	 */
	public String updateHashboardListenersEnable(){
		try {
			List classNames = new ArrayList();
			
			String[] textValues = request.getParameterValues("className");
			for(String param : textValues){
				classNames.add(param);
			}
			
			// The same value is applied to every listed class name; an absent isEnabled means
			// false.
			boolean isEnabled = APIUtil.getBoolean(request.getParameter("isEnabled"), false);
			boolean isNew = HttpUtil.getHttpRptServer(request).getDashboardListenerManager().setMultiEnabled(classNames, isEnabled);
			return toResultJson(isNew , customMsg);
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			String customMsg = e.getMessage();
			StringBuffer sb = new StringBuffer();
			sb.append("{\"success\":").append(false);
			sb.append(",\"customMsg\" :" + Json.toJson(customMsg));
			sb.append("}");
			return sb.toString();
		}
	}
	
	/**
	 * 复制文件到dynamicclasses文件夹下面,如果失败返回false
	 */
	public String copyToDynamicClassDir(){
		boolean flag = false;
		try {
			// Remote servers report their own separator, so the destination path matches the file
			// system on which the copy runs.
			String seperator = HttpUtil.isRemoteServer() ? HttpUtil.getRemoteFileService(request).getRemoteFileSeparator() : File.separator;
			
			String serverHome = HttpUtil.getHttpRptServer().getServerEnv().getHomePath();
			// Example: a home path of /opt/srv with separator / becomes /opt/srv/, giving the
			// target directory /opt/srv/dynamicclasses/.
			if (!serverHome.endsWith(seperator))
				serverHome += seperator;
			String dynamicClassDir = serverHome + "dynamicclasses" + seperator;
			
			String filePath = HttpUtil.decodeEsc(request.getParameter("filePath"));
			String className = request.getParameter("className");
			// The jar name is built before the null check, so a missing className gives null.jar
			// here, but both branches then skip the copy and flag stays false.
			String classNameJar = className+".jar";
			ServiceLogger.trace("DashboardListenerDelegate: copyToDynamicClassDir: [tempFile=%s, dynamicClassDir=%s]", filePath, dynamicClassDir);

			if (HttpUtil.isRemoteServer()) {
				RemoteFileService remoteFileService = HttpUtil.getRemoteFileService(request);
				// The source path and the jar name both pass through WebSecurityUtil before the
				// remote exists or copy calls.
				WebSecurityUtil.validateFilePath(filePath);
				if(remoteFileService.exists(filePath) && className != null){
					classNameJar = WebSecurityUtil.validateFileName(classNameJar);
					remoteFileService.copy(filePath, dynamicClassDir+classNameJar);
					// The jar is registered under the DYNAMICCLASSES storage root only when the
					// copy produced it, while flag becomes true whenever the source existed.
					if (remoteFileService.exists(dynamicClassDir+classNameJar)){
						StorageEnv.getStorage().add( Storage.StorageRoot.DYNAMICCLASSES.getRootPath()+"/"+classNameJar , WebSecurityUtil.validateFilePath(dynamicClassDir+classNameJar));
					}
					flag = true;
				}
			} else {
				File tempFile = WebSecurityUtil.validateFilePath(filePath);
				// The destination file comes from the directory and jar name through
				// validateFilePath and is written with SchdTools.copyFile.
				File destFile = WebSecurityUtil.validateFilePath(dynamicClassDir,classNameJar);
				if(tempFile.exists() && className != null){
					SchdTools.copyFile(tempFile, destFile);
					if(destFile.exists()){
						StorageEnv.getStorage().add(Storage.StorageRoot.DYNAMICCLASSES.getRootPath()+"/"+classNameJar,destFile);
					}
					flag = true;
				}
			}
		} catch (Throwable e) {
			ServiceLogger.logError(e);
			ServiceLogger.trace("DashboardListenerDelegate: copyToDynamicClassDir: failed! %s", e);
			String customMsg = e.getMessage();
			StringBuffer sb = new StringBuffer();
			sb.append("{\"success\":").append(false);
			sb.append(",\"customMsg\" :" + Json.toJson(customMsg));
			sb.append("}");
			return sb.toString();
		}
		// Reached only when no exception occurred; flag is false when the source file is absent or
		// className is null.
		return toResultJson(flag, customMsg);
	}
	
 
	/**
	 * Builds {"success":<isSuc>,"customMsg" :<msg through Json.toJson>}; the catch blocks above
	 * write the same shape, including the space before the colon.
	 */
	private String toResultJson(boolean isSuc , String msg){
		StringBuffer sb = new StringBuffer();
		sb.append("{\"success\":").append(isSuc);
		sb.append(",\"customMsg\" :" + Json.toJson(msg));
		sb.append("}");
		return sb.toString();
	}
}
