/*
 * Routes each HTTP request to a servlet or to a static resource. service() resolves the request
 * path, swaps in an expired-license page when needed, and rejects admin paths and paths that look
 * like script injection. It then walks the server's pattern-to-servlet-name mappings and hands the
 * request to the first servlet matched by extension (a pattern starting with ".") or by path
 * prefix. When no pattern matches, serveStaticFile() sends the resource with its MIME type,
 * honouring the conditional-request check. dhtmlJspPath is read once at construction, and paths
 * under it are never routed by prefix pattern.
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

public class HttpServerHandler extends HttpServerHandlerBase {

    /**
     * JSP file full path
     */
    private String jspPath = null;
    private String dhtmlJspPath = null;
    protected HttpServerHandler(HttpServer server) {
        super(server);
        jspPath = server.getJRServlet().getJspPath();
        // Read from the server properties; any path starting with this value is skipped by prefix
        // matching in service().
        dhtmlJspPath = server.getServerPorps().getProperty("web.dhtml_jsp_path");
    }

    protected void service(HttpRequest req, HttpResponse res) 
        throws ServletException, IOException {

        MessageBytes mb = req.getRequestPath();
        String path = parsePath(mb, req);
        ServiceLogger.logDebug(6680040, path, 6);
        // The validated path may come back null, which is answered with 404 below unless the
        // license branch replaces it first.
        if (!"application/x-jreport-deploy-cuscontrol".equalsIgnoreCase(req.getContentType()))
            path = getValidPath(path);
        // an expired virtual machine license only lets images and style sheets through
        if (ServerEnv.isVirtualLicence()) {
            // A null path is also redirected here, so with an expired license a missing resource
            // never reaches the 404 branch; "/x/logo.gif" passes through, "/x/report.html" becomes
            // the expired page.
            if (ServerEnv.checkExpired() != null
                            && (path == null
                            || (path.endsWith(".gif") == false && path.endsWith(".css") == false))) {
                    path = "/mirevo/expired.jsp";
            }
        }
        if (path == null) {
	    res.sendError(HttpServletResponse.SC_NOT_FOUND, "The requested resource (" + mb.toString() + ") is not available.");
	    return;
        }
        // The servlet path starts as the whole path; a prefix match later overwrites it with just
        // the pattern.
        String servletPath=path;
        req.setServletPath(servletPath);
        path = servletPath;
        if (path.startsWith("/jradmin") || path.startsWith("/admin")) {
            res.sendError(HttpServletResponse.SC_FORBIDDEN, "Please use http admin server port " + server.adminport + " to access it!");
            return;
        }
        // The checks are case-insensitive and cover the raw tag, its URL-encoded form and the two
        // script URL schemes.
        if (path.toLowerCase().indexOf("<script>") != -1
        		|| path.toLowerCase().indexOf("%3cscript%3e") != -1
                || path.toLowerCase().indexOf("javascript:") != -1
                || path.toLowerCase().indexOf("vbscript:") != -1) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
            return;
        }
        boolean servletFound = false;
        // Properties is a Hashtable, so keys come out in hash order; the first matching key wins,
        // with no longest-match rule.
        java.util.Properties mappings = ((HttpServer)server).getMappings();
        Enumeration e = mappings.keys();
        while (e.hasMoreElements()) {
            String pattern = (String) e.nextElement();
            String servletName = (String) mappings.get(pattern); 
            // 1. Try "uncompound" extension pattern:
            if (pattern.startsWith(".")) {
                // The extension test ignores case ("/r/A.JSP" matches ".jsp"), but the JSP
                // file-existence check below needs the pattern to be exactly ".jsp".
                if (!path.toLowerCase().endsWith(pattern.toLowerCase())) continue;
                // load the servlet
                if (pattern.equals(".jsp")) {
                    String realPath = server.getRealPath(path);
                    File f = new File(realPath);
                    if (!f.exists()) {
                        res.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found: " + HtmlEncoder.encode(path));
                        return;
                    }
                }
                Servlet servlet = ((HttpServer)server).getServlet(servletName);
                if (servlet == null) {
                    res.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load servlet " + servletName + " for serving request");
                    return;
                }
                try {
                    // service the request by this servlet
                    servlet.service(req, res);
                } catch (ServletException ex) {
                    String msg = ex.getMessage();
                    // A null message, or one containing the mixed text/binary input text, is
                    // swallowed and the request still counts as served.
                    if (msg != null && msg.indexOf("can't mix text and binary input") < 0) throw ex;
                }
                servletFound = true;
                break;
            }
            // 2. Try "path" pattern:
            if (!path.startsWith(pattern) || path.startsWith(dhtmlJspPath)) continue;
            Servlet servlet = null;
            String string = path.substring(pattern.length());
            // The prefix must end on a segment boundary: pattern "/servlet" loads a servlet for
            // "/servlet" and "/servlet/x", but "/servletx" leaves it null and gets 404 without
            // trying other patterns.
            if (string.length() ==  0 || string.charAt(0) == '/' || string.charAt(0) == '\\') {
                // load the servlet
                servlet = ((HttpServer)server).getServlet(servletName);
            }
            if (servlet == null) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "Cannot load servlet " + servletName + " for serving request");
                return;
            }
            String info;
            req.setServletPath(pattern);
            // For path "/servlet/a/b" and pattern "/servlet", the servlet path is "/servlet" and
            // the path info is "/a/b"; a remainder of "" or "/" becomes null.
            info = path.substring(pattern.length());
            info = info.equals("") || info.equals("/") ? null : info;
            req.setPathInfo(info);
            // service the request by this servlet
            servlet.service(req, res);
            servletFound = true;
            break;
        }
        // Reached only when the loop ends without a break, that is, when no pattern matched.
        if (!servletFound) serveStaticFile(req, res, path);
    }

    /**
     * Sends a static file or resource for the path name, which is the
     * path in the file directory after the context path but excluding query
     * strings. An empty path or "/" is served as "/index.htm"; directories
     * are answered with 404 not found.
     *
     * @param	req Http request
     * @param	res Http response
     * @param	path Requested path name
     * @exception	IOException
     */
    private void serveStaticFile(HttpServletRequest req, HttpServletResponse res, String path) throws IOException {
    	ServiceLogger.logDebug(6680041, path, 6);
        if (path == null || path.equals("") || path.equals("/")) path = "/index.htm";

        // prepare MIME type
        String filePath = path;
        String extName = "";
        // The extension runs from the last dot, so "/css/site.css" gives ".css"; a dot at index 0
        // or no dot gives an empty extension.
        int idx = filePath.lastIndexOf('.');
        if (idx > 0) extName = filePath.substring(idx);
        // Element 0 is the content type and element 1 an optional content encoding, which is sent
        // as a header only when it is present.
        String[] mimeTypeAndEncoding = ServerEnv.getMimeTypeTable().getMimeTypeAndEncoding(extName);
        res.setContentType(mimeTypeAndEncoding[0]);
        if (mimeTypeAndEncoding[1] != null) {
        	res.setHeader("Content-Encoding", mimeTypeAndEncoding[1]);
        }
        /*
         * Paths ending with a separator, leaving the root, naming a JSP backup
         * or a directory get 404 not found
         */
        try {
            if ((path.endsWith("/") || path.endsWith(java.io.File.separator)) ||
                path.startsWith("/..") || path.endsWith(".jsp.bak"))
            {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");
                return;
            }
            if (path.indexOf("<script>") > 0 ||
                path.indexOf("javascript:") > 0) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "File not found!");
                return;
            }
            // The static path is mapped to the file system only for the directory and modification
            // checks; the bytes come from getResourceAsStream later.
            File file = new File(server.getRealPath(path));
            if (file.isDirectory()) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");         
                return;
            }
                // When the file is unchanged, the utility has already dealt with the response, so
                // the method just logs a successful access and returns without a body.
                if (ServerUtil.isFileNotModified(file, req, res)) {
                    HttpSession httpSess = req.getSession(false);
                    String sessionID = (httpSess == null) ? null : httpSess.getId();
                    ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(), req.getRemoteUser(), sessionID, 5680042, path, 5);
                    return;
                }
        } catch (Throwable e) {
            // Any failure in these checks is logged and serving goes on to the streaming step.
            ServiceLogger.logError(e);
        }

        res.setStatus(HttpServletResponse.SC_OK);
        OutputStream out = res.getOutputStream();
        // The status is set and the output stream obtained before the resource is looked up, so a
        // missing resource is reported with sendError on an already-opened stream.
        InputStream fileis = server.getResourceAsStream(path);
        if (fileis == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND, "File " + HtmlEncoder.encode(path) + " not found!");
            return;
        }
        // available() gives the bytes readable without blocking, which serves as the content
        // length.
        res.setContentLength(fileis.available());
        byte [] buf = new byte [8192];
        try {
            int n = fileis.read(buf);
            // read() returns -1 at end of stream, which ends the loop; each chunk is at most 8192
            // bytes.
            while (n > 0) {
                out.write(buf, 0, n);
                n = fileis.read(buf);
            }
            fileis.close();
            out.close();
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }
        // The access is logged after the copy block, including when that block ended in a logged
        // error.
        HttpSession httpSess = req.getSession(false);
        String sessionID = (httpSess == null) ? null : httpSess.getId();
        ServiceLogger.logAccessSuccessEvent(ServerEnv.getActiveRealm(), req.getRemoteUser(), sessionID, 5680043, path, 6);
    }

}
