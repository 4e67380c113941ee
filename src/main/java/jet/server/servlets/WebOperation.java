package jet.server.servlets;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.http.HttpUtil;
import jet.server.util.WebSecurityUtil;

/**
 * The operations of the web handler: what a browser asks of the client protocol servlet that the
 * redirect settings don't send to a page. The files of results are sent by the sendfile servlet;
 * these operations redirect there.
 */
class WebOperation extends OperationBase {

    /**
     * Empty until setRedirectProps is called. The object passed in is kept, not copied.
     */
    private Properties redirectProps = new Properties();

    public WebOperation(JRServlet server) {
        super(server);
    }

    public void setRedirectProps(Properties redirectProps) {
        this.redirectProps = redirectProps;
    }

    /**
     * A path asked for without a command opens the main page at it.
     */
    public void responseNormalFile(HttpServletRequest request, HttpServletResponse response, Properties p)
            throws Exception {
        String url = HttpUtil.getWebAppUrl(request, redirectProps.getProperty(WebHandler.JSP_PATH));
        // A slash is added only when the web app URL lacks one. With no jrs.main_frame, the
        // redirect goes to the folder itself.
        redirect(response, url + (url.endsWith("/") ? "" : "/")
                + redirectProps.getProperty("jrs.main_frame", "") + query(p));
    }

    /** The page of a pipeline result: sent by the sendfile servlet. */
    public void responseOpenPipeLineHtml(HttpServletRequest request, HttpServletResponse response, Properties p)
            throws Exception {
        toSendFile(request, response, p, "jrs.open_pipeline_html");
    }

    /** A version of a result, to be viewed on the client: sent by the sendfile servlet. */
    public void responseViewOnClient(HttpServletRequest request, HttpServletResponse response, Properties p)
            throws Exception {
        toSendFile(request, response, p, "jrs.get_ver_rst");
    }

    /**
     * Paths answered before the login: none here, so the request goes on to the login.
     */
    public boolean responseUnauthSpecialPaths(String path, Properties p, HttpServletRequest request,
            HttpServletResponse response) throws Throwable {
        // False lets the request go on to the login.
        return false;
    }

    /**
     * Paths answered after the login in place of a command: none here.
     */
    public boolean responseSpecialPaths(String path, Properties p, HttpServletRequest request,
            HttpServletResponse response) throws Throwable {
        return false;
    }

    private void toSendFile(HttpServletRequest request, HttpServletResponse response, Properties p, String cmd)
            throws Exception {
        // Works on a clone, so the caller's properties keep the handler entries.
        Properties q = (Properties) p.clone();
        // The handler's own query and path are not passed on to the sendfile servlet. jrs.cmd
        // replaces any command already present.
        q.remove(WebHandler.HANDLER_QUERY);
        q.remove(WebHandler.HANDLER_PATH);
        q.put("jrs.cmd", cmd);
        redirect(response, request.getContextPath() + ServerEnv.getJSPWebAppName("jsp.webapp.sendfile")
                + CSUtil.makeQuery(q));
    }

    private static String query(Properties p) {
        String query = (String) p.get(WebHandler.HANDLER_QUERY);
        if (query == null || query.length() == 0) {
            return "";
        }
        // The stored query may come with or without its "?".
        return query.startsWith("?") ? query : "?" + query;
    }

    private static void redirect(HttpServletResponse response, String url) {
        // The URL that goes into the Location header is the one validateResponseHeader returns.
        url = WebSecurityUtil.validateResponseHeader(url);
        // 302 with a Location header; no body is written.
        response.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY);
        response.setHeader("Location", url);
    }
}
