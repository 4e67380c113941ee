package jet.web.dhtml;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.server.BehindLicenceCheck;

/**
 * For the web tests: a report home behind the licence check on the standalone server, and small
 * doubles of the servlet API (a context serving a web root with the WebOS folder, a config, and a
 * logged-in request whose parameters, attributes, session and forwards are plain maps).
 */
public class WebDoubles {

    public final Map params = new HashMap();
    public final Map attrs = new HashMap();
    public final Map sess = new HashMap();
    public final Map forwarded = new HashMap();
    public final StringWriter body = new StringWriter();
    public ServletContext context;
    public ServletConfig config;
    public HttpServletRequest req;
    public HttpServletResponse res;

    /**
     * A proxy whose handler returns null for a primitive return type throws NullPointerException.
     * Here null becomes false for boolean, the current time in milliseconds for long and 0 for
     * int. Other primitives still get null.
     */
    public static Object proxy(Class type, java.lang.reflect.InvocationHandler h) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (p, m, a) -> {
            Object r = h.invoke(p, m, a);
            // Non-null answers, reference types and void pass through unchanged.
            if (r != null || !m.getReturnType().isPrimitive() || m.getReturnType() == void.class) return r;
            Class t = m.getReturnType();
            return t == boolean.class ? (Object) Boolean.FALSE : t == long.class ? (Object) Long.valueOf(System.currentTimeMillis())
                : t == int.class ? (Object) Integer.valueOf(0) : null;
        });
    }

    public WebDoubles() throws Exception {
        File home = Files.createTempDirectory("home").toFile();
        File bin = new File(home, "bin");
        bin.mkdirs();
        // repo.dir must name the repository, and home/bin must exist there. Otherwise listFiles
        // gives null and the loop throws.
        for (File f : new File(System.getProperty("repo.dir"), "home/bin").listFiles()) {
            Files.copy(f.toPath(), new File(bin, f.getName()).toPath());
        }
        new File(home, "public_html").mkdirs();
        BehindLicenceCheck.setUp(home);
        // as the standalone start leaves it: the server runs its own HTTP server
        jet.server.ServerEnvBuilder.servEnv.put("jreport.standalone", Boolean.TRUE);

        // the web root that the servlet container serves: the WebOS folder is found by its marker
        final File web = new File(home, "web");
        new File(web, "webos/style").mkdirs();
        // createNewFile needs the webos folder, which the mkdirs above creates.
        new File(web, "webos/.webos").createNewFile();
        Map ctxAttrs = new HashMap();
        context = (ServletContext) proxy(ServletContext.class, (p, m, a) -> {
            switch (m.getName()) {
            case "getAttribute": return ctxAttrs.get(a[0]);
            case "setAttribute": ctxAttrs.put(a[0], a[1]); return null;
            case "getRequestDispatcher":
                // Forwards are recorded, not carried out. Any call on the dispatcher stores the
                // requested path under "uri".
                return proxy(RequestDispatcher.class, (p2, m2, a2) -> { forwarded.put("uri", a[0]); return null; });
            case "log": System.err.println(a[0]); return null;
            case "getInitParameterNames": case "getAttributeNames": return Collections.emptyEnumeration();
            // new File(parent, child) joins a leading-slash path under the web root, so "/webos"
            // maps to web/webos.
            case "getRealPath": return new File(web, (String) a[0]).getPath();
            case "getResourcePaths": {
                // The path must end in '/' because names are appended to it directly. For example,
                // "/webos/" gives "/webos/.webos" and "/webos/style/". A missing folder gives
                // null, sorted entries come from the TreeSet, and folders get a trailing '/'.
                String[] names = new File(web, (String) a[0]).list();
                if (names == null) return null;
                java.util.Set set = new java.util.TreeSet();
                for (String n : names) set.add(a[0] + n + (new File(web, a[0] + n).isDirectory() ? "/" : ""));
                return set;
            }
            case "getResourceAsStream": {
                File f = new File(web, (String) a[0]);
                // Only regular files open. A folder or a missing path gives null.
                return f.isFile() ? new java.io.FileInputStream(f) : null;
            }
            default: return null;
            }
        });
        config = (ServletConfig) proxy(ServletConfig.class, (p, m, a) -> {
            switch (m.getName()) {
            case "getServletContext": return context;
            case "getServletName": return "dhtml";
            case "getInitParameterNames": return Collections.emptyEnumeration();
            default: return null;
            }
        });

        // the login of the request
        params.put("jrs.auth_uid", "admin");
        params.put("jrs.auth_pwd", "admin");
        // One session per instance. Its id is always "s1", and its attributes live in sess.
        final HttpSession session = (HttpSession) proxy(HttpSession.class, (p, m, a) -> {
            switch (m.getName()) {
            case "getAttribute": case "getValue": return sess.get(a[0]);
            case "setAttribute": case "putValue": sess.put(a[0], a[1]); return null;
            case "removeAttribute": case "removeValue": sess.remove(a[0]); return null;
            case "getAttributeNames": return Collections.enumeration(sess.keySet());
            case "getId": return "s1";
            case "getServletContext": return context;
            // 1800 seconds, that is 30 minutes.
            case "getMaxInactiveInterval": return 1800;
            default: return null;
            }
        });
        req = (HttpServletRequest) proxy(HttpServletRequest.class, (p, m, a) -> {
            switch (m.getName()) {
            case "getMethod": return "GET";
            case "getParameterNames": return Collections.enumeration(params.keySet());
            case "getParameter": return params.get(a[0]);
            // Each parameter holds one value, so getParameterValues is always a one-element array.
            case "getParameterValues": return params.get(a[0]) == null ? null : new String[] { (String) params.get(a[0]) };
            case "getParameterMap": return params;
            case "getAttribute": return attrs.get(a[0]);
            case "setAttribute": attrs.put(a[0], a[1]); return null;
            case "removeAttribute": attrs.remove(a[0]); return null;
            // The names are copied into a list so that attributes can be set or removed while the
            // names are walked.
            case "getAttributeNames": return Collections.enumeration(new java.util.ArrayList(attrs.keySet()));
            case "getSession": return session;
            case "getRequestDispatcher":
                return proxy(RequestDispatcher.class, (p2, m2, a2) -> { forwarded.put("uri", a[0]); return null; });
            case "getContextPath": return "";
            case "getServletPath": return "/dhtml";
            case "getRequestURI": return "/dhtml";
            case "getPathInfo": return null;
            case "getHeaderNames": return Collections.emptyEnumeration();
            // Only User-Agent is answered, with a browser string. Every other header is null.
            case "getHeader": return "user-agent".equalsIgnoreCase((String) a[0]) ? "Mozilla/5.0" : null;
            case "getLocale": return java.util.Locale.ENGLISH;
            case "getRemoteAddr": return "127.0.0.1";
            case "getServerName": return "localhost";
            case "getServerPort": return 8888;
            case "getScheme": return "http";
            case "getProtocol": return "HTTP/1.1";
            case "getCharacterEncoding": return "UTF-8";
            case "getCookies": return new javax.servlet.http.Cookie[0];
            case "getRequestURL": return new StringBuffer("http://localhost:8888/dhtml");
            default: return null;
            }
        });
        res = (HttpServletResponse) proxy(HttpServletResponse.class, (p, m, a) -> {
            switch (m.getName()) {
            // Every writer handed out writes straight into the same body, so output from several
            // writers stays in order.
            case "getWriter": return new PrintWriter(body, true);
            // setStatus and sendError both keep only the code, under "status". A message passed to
            // sendError is dropped.
            case "setStatus": case "sendError": forwarded.put("status", a[0]); return null;
            case "encodeURL": case "encodeRedirectURL": return a[0];
            case "sendRedirect": forwarded.put("redirect", a[0]); return null;
            // The response is never committed, so forwards and redirects are always allowed.
            case "isCommitted": return false;
            default: return null;
            }
        });
    }
}
