/*
 * Answers each monitor HTTP request, either by dispatching to a servlet chosen from the server's
 * path mappings or by streaming a static file. A key beginning with "." matches the path's
 * extension, ignoring case; any other key matches as a path prefix, and the rest of the path
 * becomes the path info. The first matching entry in the mapping table's enumeration order wins. A
 * path with no match is served as a static file only when JSP is enabled in `MonitorEnv`. File
 * serving checks the path before opening it and then copies it to the response.
 */
package jet.server.monitor.standalone;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.server.log.ServiceLogger;
import jet.server.monitor.jrmon.MonitorEnv;
import jet.server.util.ServerUtil;
import jet.server.util.WebSecurityUtil;

import server.servlet.http.HttpRequest;
import server.servlet.http.HttpResponse;
import server.servlet.http.HttpServerHandlerBase;
import server.servlet.http.MessageBytes;

public class HttpMonitorServerHandler extends HttpServerHandlerBase 
{

    protected HttpMonitorServerHandler(HttpMonitorServer server) {
        super(server);
    }

    protected void service(HttpRequest request, HttpResponse response) throws
        ServletException, IOException {
        //Process servlet mapping.
        MessageBytes requestPath = request.getRequestPath();
        String path = parsePath(requestPath,request);
        
        ServiceLogger.logDebug(6660215, path, 6);
        // A path rejected by `getValidPath` gets a 404 before any mapping is tried.
        if ((path =getValidPath(path))==null)
        {
            response.sendError(response.SC_NOT_FOUND,
                               "The requested resource (" +
                               requestPath.toString() + ") is not available.");
            return;
        } 
        String servletPath = path;
        request.setServletPath(servletPath);
        boolean handled = false;
        Properties mappings = ((HttpMonitorServer)server).getMappings();
        Enumeration enu = mappings.keys();
        while(enu.hasMoreElements()){
        	String key = (String)enu.nextElement();
        	String servletName = (String)mappings.get(key);
        	// An extension key such as ".jsp" matches "/a/B.JSP", because both sides are
        	// lower-cased.
        	if(key.startsWith(".")){
        		if(servletPath.toLowerCase().endsWith(key.toLowerCase())){
				     Servlet servlet = ((HttpMonitorServer)server).getServlet(servletName);
				     if (servlet == null){
				     	response.sendError(HttpServletResponse.SC_NOT_FOUND,
					                       "Cannot load servlet " + servletName + " for serving request");
					    return;
				     }else
				     	servlet.service(request, response);
				     
					 handled = true;
					 break;
				}
        	}else{
				// A prefix key must be followed by "/", "?" or the end of the path, so key "/mon"
				// matches "/mon/x" but not "/monitor".
				if (servletPath.startsWith(key + "/") || servletPath.startsWith(key + "?") || servletPath.equals(key))
				{
				     Servlet servlet = ((HttpMonitorServer)server).getServlet(servletName);
	                 if (servlet == null){
			             response.sendError(HttpServletResponse.SC_NOT_FOUND,
		                                       "Cannot load servlet " + servletName + " for serving request");
			             return;
	                 }else{
	                     // For key "/mon" and path "/mon/list", the servlet path becomes "/mon"
	                     // and the path info "/list"; an empty remainder or a lone "/" becomes
	                     // null path info.
	                     request.setServletPath(key);
			             String pathInfo = servletPath.substring(key.length());
			             if (pathInfo.equals("") || pathInfo.equals("/"))
			                 pathInfo = null;
			             request.setPathInfo(pathInfo);
			             servlet.service(request,response);
	                 }
	                 handled = true;
	                 break;
				}
        	}
        }
        
        //Paths without a servlet mapping are served as static files when JSP is enabled.
        if(!handled && MonitorEnv.isJspEnable()){
        	serveStaticFile(request,response,servletPath);
        }
    }
    
    
    /**
     * Resolves the resource name, sets its content type, rejects unsafe or missing paths with 404,
     * honours the not-modified check, and then streams the bytes.
     */
    private void serveStaticFile(HttpServletRequest req, HttpServletResponse resp, String path)
    	throws IOException{
    	ServiceLogger.logDebug(6660216, path, 6);
    	if(path == null || path.equals("") || path.equals("/") )
    		path = "/index.htm";
    	
    	//Set the content type
    	String resourceName = path ;
    	String extension = "";
    	// The extension includes the dot, so "/css/a.css" gives ".css". A dot at index 0 is not
    	// treated as an extension and leaves it empty.
    	int index = resourceName.lastIndexOf('.');
    	if(index > 0)
    		extension = resourceName.substring(index);
    	// Element 0 is the content type; element 1 is an optional content encoding, sent only when
    	// it is non-null.
    	String[] mimeTypeAndEncoding = MonitorEnv.getMimeTypeTable().getMimeTypeAndEncoding(extension);
    	resp.setContentType(mimeTypeAndEncoding[0]);
    	if(mimeTypeAndEncoding[1] != null)
    		resp.setHeader("Content-Encoding", mimeTypeAndEncoding[1]);
    	
        try
        {
            // A path that fails validation, by returning null or by throwing, is answered with
            // 404.
            path = WebSecurityUtil.validateSubPath(path);
        }
        catch(Throwable throwable1)
        {
            ServiceLogger.logError(throwable1);
            path = null;
        }
        if(path == null)
        {
            resp.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
            return;
        }
    	
        try
        {
            //check file constraints
            if(path.endsWith("/")
	                    || path.endsWith(File.separator)
            	    || path.startsWith("/..")
	                    || path.endsWith(".jsp.bak")
	                    )
	            {
	                resp.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + path + " not found!");
	                return;
	            }
            
            //check xss attack
            if(path.indexOf("<script>")>0 || path.indexOf("javascript:")>0){
            	resp.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
			    return;
            }
            
            File staticResource = new File(server.getRealPath(path));
            
            //check the path is dir or not
            if(staticResource.isDirectory())
            {
            	resp.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + path + " not found!");
                return;
            }
            
            //check the file last modified time
            boolean notmodified = ServerUtil.isFileNotModified(staticResource, req, resp);
            if(notmodified)
            	return;
        }
        catch(Throwable throwable1)
        {
            ServiceLogger.logError(throwable1);
        }
    	
	    resp.setStatus(HttpServletResponse.SC_OK);
	    OutputStream outStrm = resp.getOutputStream();
	    // The bytes come from the server's resource lookup, not from `staticResource`.
	    InputStream in = server.getResourceAsStream(path);
	    
	    if(in == null)
	    {
        	resp.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + path + " not found!");
            return;
	    }
	    
	    resp.setContentLength(in.available());
	    
	    // Copies in 64 KB chunks until `read` returns zero or less. A read or write error is
	    // logged and ends the copy, and both streams are then closed.
	    byte[] buf = new byte[65536];
	    int len = 0;
	    try
	    {
		    len = in.read(buf);
		    while(len > 0)
		    {
		        outStrm.write(buf,0,len);
		        len = in.read(buf);
		    }
	    }
	    catch(Throwable throwable1)
	    {
	        ServiceLogger.logError(throwable1);
	    }
	    in.close();
	    outStrm.close();
	}
}
