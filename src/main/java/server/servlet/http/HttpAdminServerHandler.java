/*
 * Routes each request on the admin port to a handler chosen from its path, or else sends a static
 * file. service normalises the path with the inherited parsePath and getValidPath. It swaps in the
 * expired page when a virtual licence has expired. It then tests the path in a fixed order:
 * blocked prefixes, script markers, /jradmin, /vt or .vt, .jsp, and /help/. A matched branch sets
 * servlet path and path info on the request and hands it to a servlet; an unmatched path goes to
 * serveStaticFile, which resolves the file through the server, honours conditional requests and
 * streams the bytes.
 */
package server.servlet.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.servlets.RcServlet;
import jet.server.util.HtmlEncoder;
import jet.server.util.ServerUtil;

/**
 * handler class for servicing admin console request.
 * 
 * <br/> <b>NOTE</b>: the methods <i>parsePath</i> and <i>getValidPath</i>
 * are inherited from the super class.
 * 
 *
 * @see HttpServerHandlerBase
 */
public class HttpAdminServerHandler extends HttpServerHandlerBase {
    
    /**
     * creates a new HttpAdminServerHandler
     * 
    * @param server the service instance.
     */
    protected HttpAdminServerHandler(HttpAdminServer server) {
        // Keeps the admin server in the base class; service later casts that reference back to
        // HttpAdminServer to reach its RcServlet and the main server.
        super(server);
    }
    
    /**
    * service a request.
    * 
    * @param request        the service request.
    * @param response        the response .
    */
    @Override
    protected void service(HttpRequest request, HttpResponse response) 
            throws ServletException, IOException {
        MessageBytes pathBytes = request.getRequestPath();
        // The raw path bytes stay in pathBytes so the 404 below can echo what the client sent,
        // even when normalisation yields null.
        String path = parsePath(pathBytes, request);
        
        ServiceLogger.logDebug(6680135, path, 6);
        
        // getValidPath may return null, which becomes a 404 below; that null test comes after the
        // licence check, so an expired licence still redirects such a request.
        path = getValidPath(path);
        // While an expired virtual licence is in force, only .gif and .css requests keep their
        // path, so the expired page can load its images and styles; every other request, including
        // one whose path is null, is rewritten to the expired JSP.
        if ( ServerEnv.isVirtualLicence() && ServerEnv.checkExpired() != null ) {
            if ( path != null && (path.endsWith(".gif") || path.endsWith(".css")) )
                ;
            else
                path = "/admin/expired.jsp";
        } 

        if ( path == null ) {
            // The original path is HTML-encoded before it goes into the error text, so it cannot
            // add markup to the error page.
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested resource (" + HtmlEncoder.encode(pathBytes.toString()) + ") is not available.");
            return;
        } else if ( path.equals("")  || path.equals("/")) {
            path = "/admin/select.jsp";
        }
        // pathInfo0 is a separate copy, so the /jradmin branch can derive path info while path
        // itself stays intact.
        String pathInfo0 = path;

        // The whole path is the default servlet path; branches that map a prefix overwrite it.
        request.setServletPath(path);
        
        // Set to true once a servlet branch has taken the request, which skips the static-file
        // fallback at the end.
        boolean notServed = false;
        // These prefixes are answered with 403 here, and the message names the port in
        // server.port.
        if ( path.startsWith("/mirevo") || path.startsWith("/adhoc")) {
            response.sendError(HttpServletResponse.SC_FORBIDDEN, "Please use http server port " + server.port + " to access it!");
            return;
        } else if ( path.toLowerCase().indexOf("<script>") != -1 ||
                    path.toLowerCase().indexOf("%3cscript%3e") != -1 ||
                    path.toLowerCase().indexOf("javascript:") != -1 ||
                    path.toLowerCase().indexOf("vbscript:") != -1) {
            // Paths with script markers, plain or percent-encoded and compared case-insensitively,
            // get a generic 404 that does not echo the path.
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
            return;
        } else if ( path.startsWith("/jradmin") ) {
            // For example /jradmin/report gives servlet path /jradmin and path info /report;
            // /jradmin or /jradmin/ leave path info null.
            request.setServletPath("/jradmin");
            pathInfo0 = pathInfo0.substring("/jradmin".length());
            if ( pathInfo0.equals("") || pathInfo0.equals("/")) pathInfo0 = null;
            request.setPathInfo(pathInfo0);
            // The RcServlet comes from the admin server; if it is not available the request ends
            // with 404.
            RcServlet jrserv = ((HttpAdminServer)server).getRcServlet();
            if ( jrserv != null ) {
                jrserv.service((ServletRequest) request, (ServletResponse) response);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load jrservlet for serving request");
                return;
            }
            notServed = true;   
        } else if (path.startsWith("/vt") || path.toLowerCase().endsWith(".vt")) {
            // Paths under /vt and any path ending in .vt, in any case, go to the servlet named
            // webos; only the /vt prefix form is split into servlet path and path info.
            Servlet servlet = server.getServlet("webos");
            if ( servlet == null ) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load servlet webos for serving request");
                return;
            }
            if ( path.startsWith("/vt") ) {
                setServletPathAndInfo(request, path, "/vt");
            }
            try {
                servlet.service(request, response);
            } catch (ServletException e) {
                // A ServletException whose message is null or mentions mixing text and binary
                // input is swallowed; any other one goes up to the caller.
                String msg = e.getMessage(); // ignore "can't mix text and binary input" exception 
                if (msg == null || (msg.indexOf("can't mix text and binary input") >= 0))
                    ;
                else
                    throw e;   // rethrow
            }
            notServed = true;
        } else if ( path.toLowerCase().endsWith(".jsp")) {
            // A JSP must exist on disk under the server's real path before it is passed to the
            // jspservlet of the main server, so a missing page gets a plain 404.
            File f = new File(server.getRealPath(path));
            if (!f.exists()) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found: " + HtmlEncoder.encode(path));
                return;
            }

            Servlet servlet = ((HttpAdminServer)server).getServer().getServlet("jspservlet");
            if ( servlet == null ) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load servlet jspservlet for serving request");
                return;
            }
            try {
                servlet.service(request, response);
            } catch (ServletException e) {
                String msg = e.getMessage(); // ignore "can't mix text and binary input" exception
                if (msg == null || (msg.indexOf("can't mix text and binary input") >= 0))
                    ;
                else
                    throw e;   // rethrow
            }
            notServed = true;
        } else if ( path.indexOf("/help/") != -1 ) {
        	// Any path containing /help/ anywhere is handed to the main server's sendfile servlet,
        	// with /servlet/sendfile as servlet path.
        	Servlet servlet = ((HttpAdminServer)server).getServer().getServlet("sendfile");
            if ( servlet == null ) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load sendfile jspservlet for serving request");
                return;
            }
            try {
            	setServletPathAndInfo(request, path, "/servlet/sendfile");
                servlet.service(request, response);
            } catch (ServletException e) {
                String msg = e.getMessage(); // ignore "can't mix text and binary input" exception
                if (msg == null || (msg.indexOf("can't mix text and binary input") >= 0))
                    ;
                else
                    throw e;   // rethrow
            }
            notServed = true;
        } 
        
        // Only paths that matched none of the branches above reach static serving.
        if ( !notServed ) {            
            serveStaticFile(request, response, path);            
        } 
    }
    
    /**
     * Sets prefix as the servlet path and the characters after prefix's length as path info, with
     * an empty or single-slash rest mapped to null; e.g. /vt/app with /vt gives path info /app.
     * The path must be at least as long as prefix, or substring throws.
     */
    private void setServletPathAndInfo(HttpRequest request, String path, String prefix) {
    	request.setServletPath(prefix);
        String pathInfo = path.substring(prefix.length());
        if ( pathInfo.equals("") || pathInfo.equals("/")) pathInfo = null;
        request.setPathInfo(pathInfo);
    }
    
    private void serveStaticFile(HttpRequest request, HttpResponse response, String path) throws IOException {
        ServiceLogger.logDebug(6680029, path, 6);
        
        // Maps an empty path to the static selection page; this only takes effect if a caller
        // passes such a path.
        if ( path == null || path.equals("")  || path.equals("/")) path = "/admin/select.htm";
        String filePath = path;
        String ext = "";
        // The extension keeps its dot, e.g. /admin/a.css gives .css; a dot at index 0, or no dot,
        // leaves it empty. The MIME table turns it into a type and an optional content encoding.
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
            // Paths ending in a separator, paths starting with /.., and .jsp.bak files are refused
            // with 404.
            if ( path.endsWith("/") || path.endsWith(File.separator) || path.startsWith("/..") || path.endsWith(".jsp.bak")) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");
                return;
            } else if ( path.indexOf("<script>") > 0 || path.indexOf("javascript:") > 0) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
                return;
            }
                           
            File f = new File(server.getRealPath(path));
            // A path that resolves to a directory is refused as well.
            if ( f.isDirectory() ) {
                response.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");
                return;
            } 
            // When ServerUtil reports the file unchanged for this request, no body is sent; only
            // an access event is logged, with a session id only if a session already exists, since
            // getSession(false) never creates one.
            if (ServerUtil.isFileNotModified(f, request, response)) {
                HttpSession session = request.getSession(false);
                String sid = (session == null) ? null : session.getId();
                ServiceLogger.logAccessSuccessEvent(
                        ServerEnv.getActiveRealm(), request.getRemoteUser(), sid, 5680030, path, 5);
                return;
            }
       } catch (Throwable t) {
            // Any failure in these checks is logged, and the method still goes on to stream the
            // resource.
            ServiceLogger.logError(t);
        }
        
        response.setStatus(HttpServletResponse.SC_OK);
        OutputStream ostream = response.getOutputStream();
        // The body comes from server.getResourceAsStream, not from the File checked above; a null
        // stream gives a 404.
        InputStream istream = server.getResourceAsStream(path);
        if ( istream == null ) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");
            return;
        }
        // Content length is taken from available() on the newly opened stream.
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
        
        // A success access event is logged once the body has been written and the streams closed.
        HttpSession session = request.getSession(false);
        String sid = (session == null) ? null : session.getId();
        ServiceLogger.logAccessSuccessEvent(
                ServerEnv.getActiveRealm(), request.getRemoteUser(), sid, 5680031, path, 6);
    }

}
