/*
 * Builds a shared table of relative paths once and uses it to form JSP URLs, servlet links,
 * request dispatchers and the skin properties of the DHTML client. The table is keyed by servlet
 * class name and by the JSP and skin directory keys, so init must run before any other method that
 * reads it. Outside a standalone server the entries come from the web.xml servlet mappings and the
 * directory of letPath. On a standalone server they come from the server environment settings.
 * Leading slashes are stripped when storing, so readers add "/" back.
 */
package jet.webreport.client;

import com.mirevo.web.client.ClientContext;
import com.mirevo.web.util.FileUtil;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.util.webxml.WebXml;

/**
 * Holds the servlet, JSP and skin paths used by the DHTML client.
 */
public final class DHTMLContext {

	/**
	 * Makes init run only once: later calls return at once, even with other arguments.
	 */
	private static boolean initialized = false;
	public static final String JSPs_PATH = "dhtmljsp";
	public final static String SKIN_PATH = "skin";
	public final static String SKIN_FILE = "skin.properties";
	
	//for remote dispatcher
	public static boolean isRemoteDispatch = false; 
	public static boolean isStandLoneServer = false; 
	/**
	 * The order matters: the standalone branch stores paths under indexes 0 to 4, and
	 * getForwardDispatcher reads index 0 as the main DHTML servlet path.
	 */
	private final static String[] keys = { "jet.web.dhtml.DHTMLlet",
			"jet.web.dhtml.DHTMLRunReportlet",
			"jet.web.dhtml.JHelplet", JSPs_PATH, SKIN_PATH };
	private static Properties paths;

	public static void init(ServletContext sc, String letPath) {
		synchronized (DHTMLContext.class) {
			if (initialized)
				return;

			// Only whether the system property is present counts; its value is not read.
			isRemoteDispatch = System.getProperty("jrs.remote.dispatcher")!=null;
			isStandLoneServer = HttpUtil.isStandaloneServer();
			paths = new Properties();
			if (!isStandLoneServer) {
				WebXml wxml = WebXml.getInstance(sc);
				Iterator iter = wxml.getServletClassMap().keySet().iterator();
				while (iter.hasNext()) {
					String cls = (String) iter.next();
					String path = wxml.getPathByServletClass(cls);
					if (path != null) {
						if(path.startsWith("/"))path = path.substring(1);
						paths.setProperty(cls, path);
					}
				}
	
				// The JSP and skin directories are appended with no separator, so with str "app/"
				// the stored JSP path is "app/dhtmljsp".
				String str = FileUtil.getFilePath(letPath);
				if(str.startsWith("/"))str = str.substring(1);
				
				String path = str + JSPs_PATH;
				paths.setProperty(JSPs_PATH, path);
	
				path = str + SKIN_PATH;
				paths.setProperty(SKIN_PATH, path);
			} else {
				// When a ServerEnv getter returns null, its key is left out of the table.
				String path = ServerEnv.getDhtmlServletPath();
				if (null!=path){
					if(path.startsWith("/"))path = path.substring(1);
					paths.setProperty(keys[0], path);
				}
				
				path = ServerEnv.getDhtmlServletEntryPath();
				if (null!=path){
					if(path.startsWith("/"))path = path.substring(1);
					paths.setProperty(keys[1], path);
				}
				
				path = ServerEnv.getHelpServletPath();
				if (null!=path){
					if(path.startsWith("/"))path = path.substring(1);
					paths.setProperty(keys[2], path);
				}
				
				path = ServerEnv.getDhtmlJspPath();
				if (null!=path){
					if(path.startsWith("/"))path = path.substring(1);
					paths.setProperty(keys[3], path);
				}
				
				path = ServerEnv.getSkinDir();
				if (null!=path){
					if(path.startsWith("/"))path = path.substring(1);
					paths.setProperty(keys[4], path);
				}
			}
			
			initialized = true;
		}
	}

	public static String getContextPath(HttpServletRequest request) {
		return request.getContextPath();
	}

	public static String getServletPath(HttpServletRequest request) {
		return FileUtil.getCanonicalPath(request.getServletPath());
	}

	/**
	 * Returns the servlet prefix followed by the JSP directory path, ending
	 * with a slash.
	 */
	public static String getRelativeJspPath(HttpServletRequest request) {
		// The result ends with "/" so a file name can be appended, as getForwardDispatcher does
		// with "index.jsp".
		StringBuilder b = new StringBuilder();
		b.append(ClientContext.getInstance().getServletPrefix(request));
		b.append(paths.getProperty(JSPs_PATH)).append("/");

		return b.toString();
	}
	
	public static String getRelativeLetPath(HttpServletRequest request,String servletCls) {
		StringBuilder b = new StringBuilder();
		b.append(ClientContext.getInstance().getServletPrefix(request));
		// For a class that has no mapping, only the servlet prefix is returned.
		String letPath = paths.getProperty(servletCls);
		if(null!=letPath){
			b.append(letPath);
		}

		return b.toString();
	}

	public static RequestDispatcher getForwardDispatcher(HttpServletRequest req, String newPath) {
		// A null path gives a null dispatcher, and no request attributes are set.
		if(null==newPath)return null;
		
		ClientContext.getInstance();
		// With no forward info yet, the standard forward attributes are set as if the request came
		// through the main DHTML servlet. With context "/app" and path "dhtml", servlet_path is
		// "/dhtml" and request_uri is "/app/dhtml".
		if (null == ClientContext.getForwardPathInfo(req).fullPath) {
			String cp = req.getContextPath();
			req.setAttribute("javax.servlet.forward.context_path", cp);
			
			String sp = "/" + paths.getProperty(keys[0]);
			req.setAttribute("javax.servlet.forward.servlet_path", sp);

			StringBuilder sb = new StringBuilder();
			sb.append(cp).append(sp);
			req.setAttribute("javax.servlet.forward.request_uri", sb.toString());
		}
		
		String tarPath = getDispatcherURL(newPath);
		// For these three JSPs the forward attributes set above are overwritten to point at
		// index.jsp in the JSP directory.
		if (tarPath.endsWith("/refresh.jsp") || tarPath.endsWith("/pipelinerefresh.jsp") || tarPath.endsWith("/changelocation.jsp")) {
			String cp = req.getContextPath();
			req.setAttribute("javax.servlet.forward.context_path", cp);
			
			String sp = getRelativeJspPath(req)+"index.jsp";
			sp = FileUtil.getCanonicalPath(sp);
			req.setAttribute("javax.servlet.forward.servlet_path", sp);

			StringBuilder sb = new StringBuilder();
			sb.append(cp).append(sp);
			req.setAttribute("javax.servlet.forward.request_uri", sb.toString());
		}
		
		return req.getRequestDispatcher(tarPath);
	}

	public static RequestDispatcher getIncludeDispatcher(HttpServletRequest req,
			String newPath) {
		if(null==newPath)return null;
		return req.getRequestDispatcher(getDispatcherURL(newPath));
	}

	/**
	 * The result is relative to the context, as getRequestDispatcher expects: JSP path "dhtmljsp"
	 * and "refresh.jsp" give "/dhtmljsp/refresh.jsp".
	 */
	public static String getDispatcherURL(String newPath) {
		StringBuilder sb = new StringBuilder();
		sb.append("/").append(paths.getProperty(JSPs_PATH));
		sb.append("/").append(newPath);

		return sb.toString();
	}

	/**
	 * Cached for all requests: the first getSkins call loads the file, and later calls return the
	 * same object without reading the request.
	 */
	private static Properties skinProperties = null;

	public static Properties getSkins(HttpServletRequest request, ServletContext context) {
		synchronized(DHTMLContext.class){
			if (skinProperties != null){
				return skinProperties;
			}
	
			StringBuffer sb = new StringBuffer();
			sb.append("/").append(paths.getProperty(SKIN_PATH)).append("/").append(SKIN_FILE);
			InputStream is = context.getResourceAsStream(sb.toString());
			skinProperties = new Properties();
			// If loading fails, the empty properties stay cached and the file is not read again.
			try{
				skinProperties.load(is);
			}
			catch(Exception e){
	
			}
			finally{
				try{
					is.close();
				}
				catch(Exception e){
				}
			}
	
			return skinProperties;
		}
	}
}
