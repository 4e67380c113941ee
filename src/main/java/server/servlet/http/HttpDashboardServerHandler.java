/*
 * Serves requests arriving on the dashboard port. service normalises the path, sends the root to
 * the dashboard entry JSP, swaps in the expired page under an expired virtual licence, and rejects
 * admin paths and script markers. It then walks the main HttpServer's mapping table, where keys
 * starting with a dot are extension mappings and other keys are path prefixes, and hands the
 * request to the first servlet whose key matches. When no key matches, serveFile streams the
 * resource, setting MIME type and handling conditional requests.
 */
package server.servlet.http;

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
import javax.servlet.http.HttpSession;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.util.HtmlEncoder;
import jet.server.util.ServerUtil;

/*
 * Handler class for servicing dashboard requests.
 * 
 * <br/><b>NOTE</b>: the methods <i>parsePath</i> and <i>getValidPath</i>
 * are inherited from the super class.
 * 
 *
 * @see HttpServerHandlerBase
 */
public class HttpDashboardServerHandler extends HttpServerHandlerBase {
	
	 /**
	  * Main server that supplies the mapping table and the servlets looked up by name.
	  */
	 private HttpServer httpServer;
	 /**
	  * Prefix that prefix mappings must not match, read from web.dhtml_jsp_path in the dashboard
	  * server's properties.
	  */
	 private String dhtmlJspPath;
	 
     public HttpDashboardServerHandler(HttpDashboardServer server,  HttpServer httpServer) {
         super(server);
         this.httpServer = httpServer;         
         this.dhtmlJspPath = server.getServerPorps().getProperty("web.dhtml_jsp_path");
     }

     @Override
     protected void service(HttpRequest request, HttpResponse response) 
             throws ServletException, IOException {
 
    	 MessageBytes pathBytes = request.getRequestPath();
         String path = parsePath(pathBytes, request);
 
         ServiceLogger.logDebug(6680040, path, 6);
         
         // The default is applied before getValidPath, so the entry JSP still goes through that
         // check.
         if ( path == null || path.equals("")  || path.equals("/")) path = "/dashboardEntry.jsp";    
         
         path = getValidPath(path);
         
         // Under an expired virtual licence, only .gif and .css keep their path; everything else,
         // including a null path, is rewritten to the expired JSP.
         if ( ServerEnv.isVirtualLicence() && ServerEnv.checkExpired() != null ) {
             if ( path != null && (path.endsWith(".gif") || path.endsWith(".css")) )
                 ;
             else
                 path = "/mirevo/expired.jsp";
         } 

         if ( path == null ) {
             response.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested resource (" + HtmlEncoder.encode(pathBytes.toString()) + ") is not available.");
             return;
         }
         
         request.setServletPath(path);
         
         boolean isStaticFile = true;
         if ( path.startsWith("/jradmin") || path.startsWith("/admin")) {
             // Admin paths are refused here with 403, and the message names the admin port.
             response.sendError(HttpServletResponse.SC_FORBIDDEN, "Please use http admin server port " + server.adminport + " to access it!");
             return;
         } else if ( path.toLowerCase().indexOf("<script>") != -1 ||
        		 path.toLowerCase().indexOf("%3cscript%3e") != -1 ||
        		 path.toLowerCase().indexOf("javascript:") != -1 ||
        		 path.toLowerCase().indexOf("vbscript:") != -1) {
             response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
             return;
         } else {
        	 // Properties is a Hashtable, so keys come in no defined order; the loop stops at the
        	 // first matching key, so when several keys match, which servlet runs is not fixed.
        	 Properties p = httpServer.getMappings();
        	 Enumeration enum_p = p.keys();
        	 while (enum_p.hasMoreElements()) {
        		 String extensionOrpath = (String)enum_p.nextElement();
        		 String servletName = (String) p.get(extensionOrpath);
        		 // Extension keys match the end of the path ignoring case, e.g. key .jsp matches
        		 // /Reports/A.JSP.
        		 if (extensionOrpath.startsWith(".")) {
        			  if (!path.toLowerCase().endsWith(extensionOrpath.toLowerCase())) {
        				  continue;
        			  }
        			 // For .jsp the file must exist under the real path before dispatch, or a 404
        			 // names the path.
        			 if (extensionOrpath.equals(".jsp")) {
	        		 	File f = new File(server.getRealPath(path));
	        			if (!f.exists()) {
	        				response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found: " + HtmlEncoder.encode(path));
	        				return;
	        			}
        			}
        			 Servlet servlet = httpServer.getServlet(servletName);
        			 if ( servlet == null ) {
        				 response.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load servlet " + servletName + " for serving request");
        				 return;
        			 }
        			 try {
                         servlet.service(request, response);
                     } catch (ServletException e) {
                         // A ServletException with a null message or one about mixing text and
                         // binary input is swallowed; any other one propagates.
                         String msg = e.getMessage(); // ignore "can't mix text and binary input" exception 
                         if (msg == null || (msg.indexOf("can't mix text and binary input") >= 0))
                             ;
                         else
                             throw e;   // rethrow
                     }
        			 isStaticFile = false;
        		 } else {
        			 // A prefix key applies only when the path starts with it and does not start
        			 // with the dhtml JSP path.
        			 if (!path.startsWith(extensionOrpath) || path.startsWith(dhtmlJspPath)) {
        				 continue;
        			 }        			
        			 Servlet servlet = null;
        			 String remainedPath = path.substring(extensionOrpath.length());
        			 // The rest after the prefix must be empty or start with a slash or backslash,
        			 // so key /report matches /report/x but not /reports; in that case servlet
        			 // stays null and a 404 ends the request.
        			 if (remainedPath.length() == 0 || remainedPath.charAt(0) == '/' || remainedPath.charAt(0) == '\\') {
        				 servlet = httpServer.getServlet(servletName);
        			 }
        			 if ( servlet != null ) {
        				// The key becomes the servlet path and the rest the path info, null when
        				// empty or a single slash; exceptions from this servlet are not filtered.
        				request.setServletPath(extensionOrpath);
    	                String pathInfo = path.substring(extensionOrpath.length());
    	                if ( pathInfo.equals("") || pathInfo.equals("/")) pathInfo = null;
    	                request.setPathInfo(pathInfo);
    	                servlet.service(request, response);
    	                isStaticFile = false;
        			 } else {
        				 response.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load servlet " + servletName + " for serving request");
        				 return;
        			 }
        		 }
        		 // Reached only after a matching key was handled, since keys that do not match
        		 // continue the loop.
        		 break;
        	 }
        	 // No key matched, so the path is served as a file.
        	 if (isStaticFile) {
        		 serveFile(request, response, path);
             }
         } 
     }
     
     /**
      * Streams path as a static resource: the extension selects content type and encoding, unsafe
      * or backup paths and directories get 404, and an unchanged file per ServerUtil ends with an
      * access log and no body.
      */
     private void serveFile(HttpServletRequest request, HttpServletResponse response, String path) throws IOException {
         ServiceLogger.logDebug(6680041, path, 6);
         String filePath = path;
         String ext = "";
         int index = filePath.lastIndexOf('.');
         if ( index > 0 ) {
             ext = filePath.substring(index);
         }

         String[] typeAndEncode = ServerEnv.getMimeTypeTable().getMimeTypeAndEncoding(ext);
         response.setContentType(typeAndEncode[0]);
         if ( typeAndEncode[1] != null ) {
             response.setHeader("Content-Encoding", typeAndEncode[1]);
         }
             
         try {
             // Paths ending in a separator, starting with /.., or naming .jsp.bak backups are
             // refused with 404.
             if ( path.endsWith("/") || path.endsWith(File.separator) || path.startsWith("/..") || path.endsWith(".jsp.bak")) {
                 response.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");
                 return;
             } else if ( path.indexOf("<script>") > 0 || path.indexOf("javascript:") > 0) {
                 response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
                 return;
             }
                            
             File f = new File(server.getRealPath(path));
             if ( f.isDirectory() ) {
                 response.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");
                 return;
             } 
             // getSession(false) never creates a session, so the log gets an id only for an
             // existing one.
             if (ServerUtil.isFileNotModified(f, request, response)) {
                 HttpSession session = request.getSession(false);
                 String sid = (session == null) ? null : session.getId();
                 ServiceLogger.logAccessSuccessEvent(
                         ServerEnv.getActiveRealm(), request.getRemoteUser(), sid, 5680042, path, 5);
                 return;
             }
        } catch (Throwable t) {
             // Any failure in these checks is only logged, and streaming still goes ahead.
             ServiceLogger.logError(t);
         }
         
         response.setStatus(HttpServletResponse.SC_OK);
         OutputStream ostream = response.getOutputStream();
         // The body is read through server.getResourceAsStream; a null stream gives a 404, and
         // available() supplies the content length.
         InputStream istream = server.getResourceAsStream(path);
         if ( istream == null ) {
             response.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");
             return;
         }
         response.setContentLength(istream.available());
         
         byte[] buf = new byte[8192];
         try {
             int len = istream.read(buf);
             // Copies in 8 KB chunks until read returns 0 or -1; a failure during the copy is
             // logged and both streams are still closed.
             while (len > 0) {
                 ostream.write(buf, 0, len);
                 len = istream.read(buf);
             }
         } catch ( Throwable t ) {
             ServiceLogger.logError(t);
         }
         
         istream.close();
         ostream.close();
         
         HttpSession session = request.getSession(false);
         String sid = (session == null) ? null : session.getId();
         ServiceLogger.logAccessSuccessEvent(
                 ServerEnv.getActiveRealm(), request.getRemoteUser(), sid, 5680043, path, 6);
     }     
}//HttpDashboardServerHandler
