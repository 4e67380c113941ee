/*
 * Front servlet of the report server: it prepares the server environment from servlet init
 * parameters once, then answers GET and POST requests. The service method wraps each request with
 * access logging and user-session upkeep before delegating to doGet or doPost. Both of those
 * funnel into processRequest, which handles login, permission checks and command dispatch to the
 * viewer or web handler. doPost also accepts special content types that deploy files, fonts, map
 * info, style groups and custom controls, and browser multipart uploads that become resource
 * folders. Settings read in init live in instance fields that later requests consult, and errors
 * go out through sendError, shaped for either the report client or a browser.
 */
package jet.server.servlets;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.Env;
import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.datasource.JRExternalQueryRunner;
import jet.logoResource;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.db.core.GlobalDataService;
import jet.server.jrserver.http.JRStringBufferPrintWriter;
import jet.server.log.ServiceLogger;
import jet.server.schedule.ftp.FTPUtils;
import jet.server.schedule.jrtasks.ExternalQueriableManager;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.util.FormData;
import jet.server.util.MultiPartFormData;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtils;
import jet.server.util.WebSecurityUtil;
import jet.server.util.ZipTools;
import jet.util.FontSets;

public class JRServlet extends HttpServlet {
    public static final String CODEBASE_PATH = "/C-O-D-E-B-A-S-E";
    public static final String TAG_COOKIE = "Cookie";

    /**
     * Set from the isConvertedServletPath init parameter; when true getPathInfo unescapes the path
     * info, and the base URL helpers receive !convertedServletPath.
     */
    private boolean convertedServletPath = false;
    private HttpRptServer rptServer = null;
    /**
     * True when the context's ID_SERVER attribute is an object whose class name ends in
     * .HttpServer; it turns readPostQuery on by default, skips copying the logging init parameters
     * into system properties, and stops getQueryString from unescaping.
     */
    private boolean isMyServer = false;
    private String authScheme = null;
    private String codebase = null;
    private String defaultDocument = null;
    /**
     * Taken from ServerEnv.needSecurity(); when false, getUser returns an empty user and the
     * deploy branches of doPost skip their permission checks.
     */
    private boolean needSecurity = true;
    /**
     * When true, doPost reads form-urlencoded bodies itself and uses them as the query; when false
     * the query stays empty and processRequest takes parameters from the request instead.
     */
    private boolean readPostQuery = false;
    /**
     * Charset name from output_encoding, kept only after a trial encode succeeds; passed as-is,
     * possibly null, to every writer made by getWriter.
     */
    private String outputEncoding = null;
    private String engineEncoding = null;
    /**
     * Target folder for application/x-jreport-deploy-file uploads, set through setDeployTempDir.
     */
    private String deployTempDir = null;
    private JRExternalQueryRunner externalQueryRunner = null;

    String logFile = "JReport.log";
    int debugLevel = 0;

    // web page option info
    private boolean toApplet = true;
    private boolean toHtml = true;
    private boolean toPdf = true;
    private boolean toText = true;
    private boolean toExcel = true;
    private boolean toPs = true;
    private boolean toRtf = true;
    private boolean toXml = true;
    private boolean toDhtml = true;
    private boolean hasTitle = true;
    private boolean presentation = true;
    private boolean presentationOption = false;
    private boolean encodingOption = true;
    private boolean convertEncoding = true;
    private boolean styleGroupOption = true;
    private boolean dbOption = true;
    private boolean taskListener = true;

    // applet type for JRApplet parameter
    private boolean appletNormal = true;
    private boolean appletPlugin11 = true;
    private boolean appletPlugin12 = true;
    private boolean appletPlugin13 = true;
    private boolean appletPopup = true;

    /**
     * Applet type from ServerEnv.getAppletType(), exposed by getAppletType; when passed to
     * getToAppletTmpl, values 2 and 3 pick plug-in templates and any other value picks
     * toApplet.tpl.
     */
    private int appletType = 3;
    private int resultType = 1;
    private boolean sessionAlways = true;

    /**
     * Created at the end of init outside remote-server mode; processRequest sends report-client
     * work to viewerHandler and browser work to webHandler, while servletOperation produces the
     * init-failure, error, logout, build-number and queue pages.
     */
    private ViewerHandler viewerHandler = null;
    private WebHandler webHandler = null;
    private ServletOperation servletOperation = null;

    protected boolean isInitSuccess = false;    // The flag whether init is success or not.
    /**
     * Counted after the environment is built, so a second init call still rebuilds the environment
     * but then returns early, keeping the settings of the first; printInitFailMsg uses the count
     * to pick its message.
     */
    private int initCount = 0;                   // number of init calls

    // servlet token
    class Token {
        int type;
        String text;

        public Token(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    @SuppressWarnings("rawtypes")
    private static Hashtable templateCache = new Hashtable();

    /**
     * Fixed relative folder name returned by getFontDir; deploy-font uploads are written under
     * ServerEnv.getFontPath() instead.
     */
    private static final String fontDir = "font";

    /**
     * Wraps HttpServlet.service. It logs a dump of the request and, when the response class is
     * server.servlet.http.HttpResponse, turns on response capture by reflection. It then purges
     * expired sessions and refreshes the caller's last access time both before and after dispatch,
     * and finally logs the captured response headers. In remote-server mode both logging passes
     * are skipped, but the session upkeep still runs.
     */
    public void service(ServletRequest req, ServletResponse res)
            throws ServletException, IOException {
        HttpServletRequest httpReq = (HttpServletRequest) req;
        HttpServletResponse httpRes = (HttpServletResponse) res;
        Method method = null, logMethod = null, finishMethod = null;
        Class cls = httpRes.getClass();

        // A missing autoDetectServletPath parameter counts as true. Servlet paths are then
        // refreshed from each request, and so are the web redirect properties on a server that is
        // neither remote nor standalone; any value other than true turns this off.
        String autoDetectServletPath = getServletContext().getInitParameter("autoDetectServletPath");
        if (autoDetectServletPath == null || autoDetectServletPath.equals("true")) {
            HttpUtil.updateServletPaths(getServletContext(), (HttpServletRequest) req);
            if (!HttpUtil.isRemoteServer() && !HttpUtil.isStandaloneServer()) {
                webHandler.updateRedirectProps(getServletContext(), (HttpServletRequest) req);
            }
        }

        String sLine = null;
        if (!HttpUtil.isRemoteServer()) {
            try {
                // The tab after each line separator indents every dump line under the first one in
                // the log.
                String sLineSeparator = System.getProperty("line.separator") + "\t";

                // gethering information
                sLine = "Requset dump:" + sLineSeparator + httpReq.getMethod() + " " + httpReq.getRequestURI() + " " + httpReq.getProtocol();
                Enumeration enum1 = httpReq.getHeaderNames();
                while (enum1.hasMoreElements()) {
                    String key = (String) enum1.nextElement();
                    String value = httpReq.getHeader(key);
                    // The Authorization header value is replaced by a placeholder so credentials
                    // are not written out; the whole dump is also passed through
                    // filterLogSecretInfo when it is logged.
                    if (key.equalsIgnoreCase("Authorization")) {   // remove username and password info
                        sLine += sLineSeparator + key + ":" + "(username and password)";
                    } else {
                        sLine += sLineSeparator + key + ":" + value;
                    }
                }
                sLine += sLineSeparator;
                sLine += sLineSeparator + "(Content length:" + httpReq.getContentLength() + ")";

                // logging information
                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(httpReq), getSessionId(httpReq),
                        6680101, new String[]{
                        httpReq.getRemoteAddr(),
                        httpReq.getRemoteHost(),
                        httpReq.getRemoteUser()}, 6);
                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(httpReq), getSessionId(httpReq),
                        ServerUtil.filterLogSecretInfo(sLine), 6);

                // setLogging(true)
                if (cls.getName().equals("server.servlet.http.HttpResponse")) {
                    method = cls.getMethod("setLogging", new Class[]{Boolean.TYPE});
                    logMethod = cls.getMethod("getLog", null);
                    finishMethod = cls.getMethod("finish", null);
                    method.invoke(httpRes, new Object[]{Boolean.TRUE});
                }
            } catch (ServletException se) {
                ServiceLogger.logError(se, 2);
                throw se;
            } catch (IOException ioe) {
                ServiceLogger.logError(ioe, 2);
                throw ioe;
            } catch (InvocationTargetException ite) {
                ServiceLogger.logError(ite, 2);
                ServiceLogger.logError(ite.getTargetException(), 2);
            } catch (Throwable te) {
                ServiceLogger.logError(te);
            }
        }

        // Failures in this purge and in the refresh steps around dispatch are logged only; they
        // never stop the request.
        try {
            rptServer.getHttpUserSessionManager().removeExpiredUserSessions(httpReq);
        } catch (Throwable t) {
            ServiceLogger.logError(t, 2);
        }

        try {
            UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(httpReq);
            if (userSession != null) {
                userSession.refreshLastAccessTime();
            }
        } catch (Throwable t) {
            ServiceLogger.logError(t, 2);
        }

        // Dispatches by HTTP method to doGet, doPost or the other HttpServlet handlers.
        super.service(req, res);

        // Repeated after dispatch so the access time reflects when the request finished, and so a
        // session that is first found only after handling is also marked.
        try {
            UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(httpReq);
            if (userSession != null) {
                userSession.refreshLastAccessTime();
            }
        } catch (Throwable t) {
            ServiceLogger.logError(t, 2);
        }

        if (!HttpUtil.isRemoteServer()) {
            try {
                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(httpReq), getSessionId(httpReq),
                        6680102, new String[]{
                        httpReq.getRemoteAddr(),
                        httpReq.getRemoteHost(),
                        httpReq.getRemoteUser()}, 6);

                // The captured bytes are read as ISO-8859-1 so each byte maps to one char. Lines
                // are copied up to the first empty line, which ends the HTTP headers, and the body
                // is replaced by a (Contents...) marker.
                if (res.getClass().getName().equals("server.servlet.http.HttpResponse")) {
                    finishMethod.invoke(httpRes, null);
                    byte[] response = (byte[]) logMethod.invoke(httpRes, null);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(response), "ISO-8859-1"));

                    // Logging Information
                    String sLineSeparator = System.getProperty("line.separator") + "\t";

                    String sHeaderAndContent = "";
                    String s = null;
                    while ((s = reader.readLine()) != null) {
                        sHeaderAndContent += sLineSeparator + s;
                        if (s.length() == 0) {
                            sHeaderAndContent += sLineSeparator + "(Contents...)";
                            break;
                        }
                    }

                    ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(httpReq), getSessionId(httpReq)
                            , ServerUtil.filterLogSecretInfo(sHeaderAndContent), 6);
                } // end of if
            } catch (InvocationTargetException ite) {
                ServiceLogger.logError(ite, 2);
                ServiceLogger.logError(ite.getTargetException(), 2);
            } catch (Throwable te) {
                ServiceLogger.logError(te, 2);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void init(ServletConfig config) throws ServletException {
        String sReportHome = null, sServProp = null;
        try {
            super.init(config);

            ServletContext servletContext = config.getServletContext();
            Properties env = ServerEnvBuilder.servEnv;
            env.put("jreport.context", servletContext);
            ServerEnvBuilder.prepare(env);
            ServerEnvBuilder.build(env);
            initCount++;
            if (initCount > 1) {
                ServiceLogger.logEvent(4680103, String.valueOf(initCount)
                        , 4);
                return;
            }

            // ////////////////////////////////////////////////////////////////////////
            // /////////////////////// get init parameters ////////////////////////////
            // ////////////////////////////////////////////////////////////////////////

            String reportHomeKey = "reporthome";
            String installRootKey = "install.root";
            // Report home lookup order: Env.getReportHome() first. Only if that is null and no
            // install.root system property exists are the reporthome init parameter and then
            // install.root tried; a value found there is published as the reporthome system
            // property.
            sReportHome = Env.getReportHome();
            sServProp = getInitParameter("servprop_file");
            // The servprop_file init parameter, when given, replaces any system property of that
            // name.
            if (sServProp != null)
                System.getProperties().put("servprop_file", sServProp);
            if (sReportHome == null && System.getProperty(installRootKey) == null) {
                sReportHome = getInitParameter(reportHomeKey);
                if (sReportHome == null) {
                    sReportHome = getInitParameter(installRootKey);
                }
                if (sReportHome != null)
                    System.getProperties().put(reportHomeKey, sReportHome);
            }

            try {
                // A failure while inspecting the context attribute is logged and leaves isMyServer
                // false.
                Object idServer = servletContext.getAttribute(ServerEnv.ID_SERVER);
                isMyServer = (idServer != null && idServer.getClass().getName().endsWith(".HttpServer"));
                System.getProperties().put("jrs.isMyServer", (isMyServer ? "true" : " false"));
            } catch (Throwable t) {
                ServiceLogger.logError(t, 2);
            }

            ServiceLogger.logEvent(6680104, isMyServer + ""
                    , 6);

            // On that server, posted form bodies are read as the query by default; the
            // read_post_query parameter below can still override this.
            if (isMyServer) {
                readPostQuery = true;
            }

            // Read "vError" and "vDebug" and "logall" and "logFile"
            String s = null, vErr = null, vDbg = null, logall = null, logFile = null;
            try {
                // Each logging setting accepts two spellings of the init parameter. It is copied
                // into system properties only when neither spelling is already set there, so
                // JVM-level settings win; for example, logFile=server.log is ignored if -Dlogfile
                // was given. Empty logFile and logall values are skipped, while empty vError and
                // vDebug values are still copied.
                if (!isMyServer) {
                    vErr = getInitParameter("vError");
                    if (vErr == null) {
                        vErr = getInitParameter("verror");
                    }
                    if (vErr != null && System.getProperty("vError") == null
                            && System.getProperty("verror") == null) {
                        System.getProperties().put("vError", vErr);
                    }
                    vDbg = getInitParameter("vDebug");
                    if (vDbg == null) {
                        vDbg = getInitParameter("vdebug");
                    }
                    if (vDbg != null && System.getProperty("vDebug") == null
                            && System.getProperty("vdebug") == null) {
                        System.getProperties().put("vDebug", vDbg);
                    }
                    logFile = getInitParameter("logFile");
                    if (logFile == null) {
                        logFile = getInitParameter("logfile");
                    }
                    if (logFile != null && logFile.length() > 0
                            && System.getProperty("logFile") == null
                            && System.getProperty("logfile") == null) {
                        System.getProperties()
                                .put("logFile", logFile);
                    }
                    logall = getInitParameter("logall");
                    if (logall == null) {
                        logall = getInitParameter("logAll");
                    }
                    if (logall != null && logall.length() > 0
                            && System.getProperty("logall") == null
                            && System.getProperty("logAll") == null) {
                        System.getProperties().put("logall", logall);
                    }
                }
            } catch (Throwable t) {
                ServiceLogger.logError(t, 2);
            }

            // Read "temp_dir"
            try {
                // temp_dir wins over jrs.dir.temp, and whichever is used is trimmed and stored as
                // jrs.dir.temp; blank values are ignored. The history folder below follows the
                // same rule with history_dir and jrs.dir.history.
                String tempDirKeyLower = "temp_dir";
                String tempDirKeyLower1 = "jrs.dir.temp";
                String sTempDir = getInitParameter(tempDirKeyLower);
                if (sTempDir != null && sTempDir.trim().length() > 0) {
                    System.getProperties().put(tempDirKeyLower1, sTempDir.trim());
                } else {
                    sTempDir = getInitParameter(tempDirKeyLower1);
                    if (sTempDir != null && sTempDir.trim().length() > 0) {
                        System.getProperties().put(tempDirKeyLower1, sTempDir.trim());
                    }
                }
            } catch (Throwable t) {
                ServiceLogger.logError(t, 2);
            }

            // Read "history_dir"
            try {
                String histDirKey = "history_dir";
                String histDirKey1 = "jrs.dir.history";
                String sHistDir = getInitParameter(histDirKey);
                if (sHistDir != null && sHistDir.trim().length() > 0) {
                    System.getProperties().put(histDirKey1, sHistDir.trim());
                } else {
                    sHistDir = getInitParameter(histDirKey1);
                    if (sHistDir != null && sHistDir.trim().length() > 0) {
                        System.getProperties().put(histDirKey1, sHistDir.trim());
                    }
                }
            } catch (Throwable t) {
                ServiceLogger.logError(t, 2);
            }

            // Runs after the system properties above are in place; the rptServer obtained next is
            // used by nearly every request-handling method.
            HttpUtil.initEnv(env);
            rptServer = HttpUtil.getHttpRptServer();

            //encoding for the engine
            engineEncoding = ServerEnv.getEngineDefaultEncoding();

            // Read "auth_scheme"
            authScheme = getInitParameter("auth_scheme");
            // Matching is case-insensitive and the result is normalised, so " digest " becomes
            // Digest. Any other value, or no parameter, falls back to HttpUtil.getAuthScheme() and
            // then to Basic with a logged error. The scheme is later passed to
            // sendUnauthorizedResponse.
            if (authScheme != null) {
                authScheme = authScheme.trim();
                if (authScheme.equalsIgnoreCase("Digest")) {
                    authScheme = "Digest";
                } else if (authScheme.equalsIgnoreCase("Basic")) {
                    authScheme = "Basic";
                } else {
                    authScheme = HttpUtil.getAuthScheme();
                    if (authScheme == null) {
                        authScheme = "Basic";
                        ServiceLogger.logError(2680105, "Basic"
                                , 2);
                    }
                }
            } else {
                authScheme = HttpUtil.getAuthScheme();
                if (authScheme == null) {
                    authScheme = "Basic";
                    ServiceLogger.logError(2680105, "Basic"
                            , 2);
                }
            }

            // Read "default_doc"
            if ((defaultDocument = getInitParameter("default_doc")) != null) {
                ServiceLogger.logDebug(6680106, defaultDocument
                        , 6);
                if (defaultDocument.trim().length() != 0) {
                    try {
                        File docdir = new File(defaultDocument);
                        if (docdir.exists() && !docdir.isDirectory()) {
                            defaultDocument = docdir.getCanonicalPath();
                        } else {
                            ServiceLogger.logDebug(6680107, defaultDocument
                                    , 6);
                            defaultDocument = null;
                        }
                    } catch (IOException ioe) {
                        ServiceLogger.logError(ioe, 2);
                        defaultDocument = null;
                    }
                } else {
                    defaultDocument = null;
                }
            }

            ServiceLogger.logDebug(6680108, defaultDocument
                    , 6);

            // Read "codebase"
            codebase = getInitParameter("codebase");
            // Without a codebase parameter, the home path plus lib is used. The home path is
            // concatenated directly, so /opt/rs/ gives /opt/rs/lib while /opt/rs would give
            // /opt/rslib.
            if (codebase == null || codebase.length() == 0) {
                codebase = rptServer.getServerEnv().getHomePath() + "lib";
            }

            ServiceLogger.logDebug(6680109, codebase
                    , 6);

            try {
                // The codebase survives only if it exists and is not a regular file, and it is
                // then made canonical; otherwise it is logged and set to null.
                File codefile = new File(codebase);
                if (codefile.exists() && !codefile.isFile()) {
                    codebase = codefile.getCanonicalPath();
                } else {
                    ServiceLogger.logError(2680110, codebase
                            , 2);
                    codebase = null;
                }
            } catch (IOException ioe) {
                ServiceLogger.logError(ioe, 6);
                ServiceLogger.logError(2680111, codebase
                        , 2);
                codebase = null;
            }

            // If the security setting cannot be read, needSecurity keeps its declared default of
            // true.
            try {
                needSecurity = ServerEnv.needSecurity();
            } catch (Throwable t) {
                ServiceLogger.logError(t, 2);
            }

            // Read "isConvertedServletPath"
            s = getInitParameter("isConvertedServletPath");
            // Only the text true, in any case, turns this on; any other value leaves it false.
            if (s != null && s.equalsIgnoreCase("true")) {
                convertedServletPath = true;
            }

            // Read "read_post_query"
            s = getInitParameter("read_post_query");
            // Values other than true or false leave the earlier choice in place, which is already
            // true on the container's own server.
            if (s != null) {
                if (s.equalsIgnoreCase("true")) {
                    readPostQuery = true;
                } else if (s.equalsIgnoreCase("false")) {
                    readPostQuery = false;
                }
            }

            // Read "output_encoding"
            s = getInitParameter("output_encoding");
            // Encoding a one-character string with the named charset checks that the charset
            // exists; an unknown name throws, is logged, and leaves outputEncoding null.
            if (s != null && s.length() > 0) {
                try {
                    "1".getBytes(s);
                    outputEncoding = s;
                } catch (Throwable tee) {
                    ServiceLogger.logError(tee, 2);
                    ServiceLogger.logError(2680112, s
                            , 2);
                }
            }

            // read web options from env
            try {
                // All web page options are read inside one try, so a failure stops the reads at
                // that point and leaves the remaining fields at their declared defaults. Each
                // value read is logged at debug level under its setting key.
                toApplet = ServerEnv.getToApplet();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_applet"
                        ,
                        toApplet + ""}, 6);
                toHtml = ServerEnv.getToHtml();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_html"
                        ,
                        toHtml + ""}, 6);
                toPdf = ServerEnv.getToPdf();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_pdf"
                        ,
                        toPdf + ""}, 6);
                toText = ServerEnv.getToText();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_text"
                        ,
                        toText + ""}, 6);
                toExcel = ServerEnv.getToExcel();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_excel"
                        ,
                        toExcel + ""}, 6);
                toPs = ServerEnv.getToPs();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_ps"
                        ,
                        toPs + ""}, 6);
                toRtf = ServerEnv.getToRtf();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_rtf"
                        ,
                        toRtf + ""}, 6);
                toXml = ServerEnv.getToXML();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_xml"
                        ,
                        toXml + ""}, 6);
                toDhtml = ServerEnv.getToDHTML();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.to_dhtml"
                        ,
                        toDhtml + ""}, 6);
                hasTitle = ServerEnv.hasTitle();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.title"
                        ,
                        hasTitle + ""}, 6);

                presentation = ServerEnv.hasPresentation();
                presentationOption = ServerEnv.hasPresentationOption();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.presentation"
                        ,
                        presentation + ""}, 6);
                encodingOption = ServerEnv.hasEncoding();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.encoding"
                        ,
                        encodingOption + ""}, 6);
                convertEncoding = ServerEnv.hasConvertEncOption();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.convert.encoding"
                        ,
                        convertEncoding + ""}, 6);
                styleGroupOption = ServerEnv.hasStyleGroupOption();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.stylegroup"
                        ,
                        styleGroupOption + ""}, 6);
                dbOption = ServerEnv.hasDbOption();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.db"
                        , dbOption + ""}, 6);
                taskListener = ServerEnv.hasTaskListener();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.tasklistener"
                        ,
                        taskListener + ""}, 6);

                // applet type
                appletNormal = ServerEnv.getToApplet();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.applet.normal"
                        ,
                        appletNormal + ""}, 6);
                appletPlugin11 = ServerEnv.hasAppletPlugin11();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.applet.plugin11"
                        ,
                        appletPlugin11 + ""}, 6);
                appletPlugin12 = ServerEnv.hasAppletPlugin12();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.applet.plugin12"
                        ,
                        appletPlugin12 + ""}, 6);
                appletPlugin13 = ServerEnv.hasAppletPlugin13();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.applet.plugin13"
                        ,
                        appletPlugin13 + ""}, 6);
                appletPopup = ServerEnv.getAppletPopup();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.value.applet.popup"
                        ,
                        appletPopup + ""}, 6);

                // get Applet type
                appletType = ServerEnv.getAppletType();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.value.applet.type"
                        ,
                        appletType + ""}, 6);

                // get Result type
                resultType = ServerEnv.getResultType();
                ServiceLogger.logDebug(6680113, new String[]{"web.page.option.value.result.type"
                        ,
                        resultType + ""}, 6);
                // get commit interval
                int commitInterval = ServerEnv.getCommitInterval();
                ServiceLogger.logDebug(6680113, new String[]{
                        "performance.commit.interval", commitInterval + ""},
                        6);
                // get thread group
                boolean useGroup = ServerEnv.useThreadGroup();
                ServiceLogger.logDebug(6680113, new String[]{
                        "server.schedule.use_thread_group", useGroup + ""},
                        6);
                // get session_always
                sessionAlways = ServerEnv.useSessionAlways();
                ServiceLogger.logDebug(6680113, new String[]{
                        "server.session.always", sessionAlways + ""},
                        6);
            } catch (Throwable te) {
                ServiceLogger.logError(te, 2);
            }

            // Reached only if nothing above threw past the inner handlers.
            isInitSuccess = true;

        } catch (ServletException e) {
            ServiceLogger.logError(e, 2);
        } catch (Throwable te) {
            ServiceLogger.logError(te, 2);
        }

        // This summary event is logged on the first init whether or not it succeeded; the realm is
        // null when rptServer was never obtained.
        ServiceLogger.logEvent(4680114,
                new String[]{
                        rptServer == null ? null : rptServer.getResourceManager().getRealm(),
                        defaultDocument,
                        codebase,
                        authScheme,
                        logoResource.CompanyName,
                        isMyServer + "",
                        convertedServletPath + "",
                        readPostQuery + "",
                        "output_encoding", outputEncoding,
                        needSecurity + ""
                },
                4);

        // Handlers are created only outside remote-server mode; each receives this servlet so it
        // can call back into its helpers.
        if (!HttpUtil.isRemoteServer()) {
            viewerHandler = new ViewerHandler(this);
            webHandler = new WebHandler(this);
            servletOperation = new ServletOperation(this);
        }
    }

    /**
     * Handles GET by passing the servlet path info and the raw query string to processRequest with
     * isGet set to true. Escaping exceptions are mapped to responses: a missing privilege gives
     * 403, too many users 406, and too many reports a queue wait page when the queue is running.
     * Other failures give 500 with the message or stack trace, and IOExceptions are also rethrown
     * to the container.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        String query = null;
        Hashtable params = null;
        try {
            // A failed init is answered with a 500 page instead of processing the request.
            if (!isInitSuccess) {
                servletOperation.printInitFailMsg(res);
                return;
            }

            ServiceLogger.logEvent(6680115, new String[]
                            {ServerUtil.filterLogSecretInfo(req.getRequestURI())
                                    , req.getRemoteAddr(), req.getRemoteHost()},
                    6);

            String uri = getPathInfo(req);
            query = req.getQueryString();
            processRequest(uri, query, true, req, res);
        } catch (NoPrivilegeException e) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4"), params);
        } catch (RptServerException e) {
            if (e.getOriginalThrowable() instanceof NoPrivilegeException) {
                servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4"), params);
            } else {
                servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), params);
                ServiceLogger.logError(e, 2);
            }
        } catch (TooManyUsersException e) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE, e.getMessage(), params);
            ServiceLogger.logError(e, 2);
        } catch (TooManyReportsException e) {
            // If reports are queued, the wait-in-queue page is built from the original query;
            // otherwise the report limit is reported as a plain 500.
            if (rptServer.isRunningQueue()) {
                try {
                    servletOperation.generateWaitInQueue(req, res, false, query);
                } catch (Exception se) {
                    ServiceLogger.logError(se, 2);
                }
            } else {
                servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), params);
                ServiceLogger.logError(e, 2);
            }
        } catch (TooManyTimesException e) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), params);
            ServiceLogger.logError(e, 2);
        } catch (IOException e) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, params);
            ServiceLogger.logError(e, 2);
            throw e;
        } catch (Exception e) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, params);
            ServiceLogger.logError(e, 2);
        } catch (Error e) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, params);
            ServiceLogger.logError(e, 2);
        } catch (Throwable e) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, params);
            ServiceLogger.logError(e, 2);
        }
    }

    /**
     * Handles POST by branching on the Content-Type. Form-urlencoded requests go to
     * processRequest. Each application/x-jreport-deploy-* type requires a login and, when security
     * is on, a permission on the target path; the body is then stored and the reply is rc=1, or
     * rc=0 with an em= line carrying the error. multipart/form-data from a browser is unpacked and
     * added as a resource folder, and from the report client it goes to viewerHandler. Missing or
     * other types get 406.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        String query = null;
        Properties params = null;

        try {
            if (!isInitSuccess) {
                servletOperation.printInitFailMsg(res);
                return;
            }

            ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(req), getSessionId(req),
                    6680116, new String[]{
                    ServerUtil.filterLogSecretInfo(req.getRequestURI()),
                    req.getRemoteAddr(),
                    req.getRemoteHost()},
                    6);

            String contentType = null, uri = getPathInfo(req), uploadTempPath = null;
            query = "";

            contentType = req.getContentType();
            if (contentType == null) {
                servletOperation.sendError(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE, JSvrResource.getMessage("SLT_ERR_3") + contentType, params);
                return;
            }

            if (contentType.equals("application/x-www-form-urlencoded")) {
                // Lines are read with CSUtil's URL encoding when one is set, or else the platform
                // default. The query becomes the first line containing Submit_Btn, where reading
                // stops, or otherwise the last line read; when readPostQuery is off the body is
                // left unread.
                if (readPostQuery) {
                    BufferedReader reader = CSUtil.getUrlEncoding() == null ?
                            new BufferedReader(new InputStreamReader(req.getInputStream())) :
                            new BufferedReader(new InputStreamReader(req.getInputStream(), CSUtil.getUrlEncoding()));
                    String s;
                    while (null != (s = reader.readLine())) {
                        query = s;
                        if (s.indexOf("Submit_Btn=Submit") >= 0
                                || s.indexOf("Submit_Btn") >= 0) {
                            break;
                        }
                    }
                    reader.close();
                }
                processRequest(uri, query, false, req, res);
            } else if (contentType.equals("application/x-jreport-deploy-file")) {
                // An empty path defaults to the root for the permission check that follows.
                if (uri == null || uri.length() == 0) {
                    uri = "/";
                }

                params = HttpUtil.parseQuery(query);
                // An unauthenticated caller gets the unauthorized response in the configured
                // scheme, and nothing is stored.
                if (!rptServer.getHttpUserSessionManager().checkLogin(req, res, rptServer.getResourceManager().getRealm(), params)) {
                    rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, res, authScheme, rptServer.getResourceManager().getRealm());
                    return;
                }

                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(req), getSessionId(req),
                        6680117, 6);
                // With security on, the user must hold jrs.post_catalog_report on the target path;
                // with it off, this permission check is skipped.
                if (isSecure()) {
                    UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(req);
                    String uid = userSession.getUserID();

                    if (!rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
                            userSession.getRealm(), userSession.getUserID(), uri,
                            "jrs.post_catalog_report")) {
                        servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4") + uri, params);
                        return;
                    }
                }

                String error = null;
                InputStream in = req.getInputStream();
                try {
                    // Only the last name element of the validated path is used, so /a/b/r.cls is
                    // saved as r.cls directly in deployTempDir. Any failure, including path
                    // validation, becomes the em= message rather than an HTTP error.
                    File f = WebSecurityUtil.validateFilePath(uri);
                    String fileName = f.getName();
                    ServletUtil._saveFile(in, req.getContentLength(), fileName, deployTempDir);
                } catch (Throwable e) {
                    error = e.getMessage();
                }

                // The reply is always 200, and the outcome is carried only by the rc= line.
                res.setStatus(HttpServletResponse.SC_OK);
                JRStringBufferPrintWriter pw = getWriter(res);
                if (error != null) {
                    pw.println("rc=0");
                    pw.println("em=" + error);
                } else {
                    pw.println("rc=1");
                }
                pw.close();
            } else if (contentType.equals("application/x-jreport-deploy-font")) {
                if (uri == null || uri.length() == 0) {
                    uri = "/";
                }

                params = HttpUtil.parseQuery(query);
                if (!rptServer.getHttpUserSessionManager().checkLogin(req, res, rptServer.getResourceManager().getRealm(), params)) {
                    rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, res, authScheme, rptServer.getResourceManager().getRealm());
                    return;
                }

                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(req), getSessionId(req),
                        6680118, 6);
                if (isSecure()) {
                    UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(req);
                    String uid = userSession.getUserID();

                    if (!rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
                            userSession.getRealm(), userSession.getUserID(), uri,
                            "jrs.post_fonts")) {
                        servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4") + uri, params);
                        return;
                    }
                }

                String error = null;
                InputStream in = req.getInputStream();

                // Save file from request
                String fileName = uri.startsWith("/") ? uri.substring(1)
                        : uri;

                // The font folder must already exist as a directory, or SLT_ERR_5 is returned as
                // em=. After saving, fonts are reloaded and the file is added to storage under the
                // FONT root.
                File fontFile = new File(getFontPath());
                if (fontFile.exists() && fontFile.isDirectory()) {
                    try {
                        checkInsideFolder(fontFile, fileName);
                        ServletUtil._saveFile(in, req.getContentLength(), fileName,
                                fontFile.getCanonicalPath());
                        FontSets.reGetAllFonts();
                        StorageEnv.getStorage().add(Storage.StorageRoot.FONT, fileName, null);
                    } catch (Throwable e) {
                        error = e.getMessage();
                    }
                } else {
                    error = JSvrResource.getMessage("SLT_ERR_5");
                }

                res.setStatus(HttpServletResponse.SC_OK);
                JRStringBufferPrintWriter pw = getWriter(res);
                if (error != null) {
                    pw.println("rc=0");
                    pw.println("em=" + error);
                } else {
                    pw.println("rc=1");
                }
                pw.close();
            } else if (contentType.equalsIgnoreCase("application/x-jreport-deploy-googleinfo")) {
                if (uri == null || uri.length() == 0) {
                    uri = "/";
                }

                params = HttpUtil.parseQuery(query);
                if (!rptServer.getHttpUserSessionManager().checkLogin(req, res, rptServer.getResourceManager().getRealm(), params)) {
                    rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, res, authScheme, rptServer.getResourceManager().getRealm());
                    return;
                }

                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(req), getSessionId(req),
                        6680119, 6);
                if (isSecure()) {
                    UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(req);
                    String uid = userSession.getUserID();

                    if (!rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
                            userSession.getRealm(), userSession.getUserID(), uri,
                            "jrs.post_style_groups")) {
                        servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4") + uri, params);
                        return;
                    }
                }

                String error = null;
                InputStream in = req.getInputStream();

                // Save file from request
                String fileName = req.getHeader("filename");

                // The GIS info folder is created on first use, one level only, with mkdir; if it
                // still does not exist as a directory, SLT_ERR_84 is returned as em=.
                File fontFile = new File(ServerEnv.getGisinfoPath());
                if (!fontFile.exists()) {
                    fontFile.mkdir();
                }
                if (fontFile.exists() && fontFile.isDirectory()) {
                    try {
                        checkInsideFolder(fontFile, fileName);
                        ServletUtil._saveFile(in, req.getContentLength(), fileName,
                                fontFile.getCanonicalPath());
                        StorageEnv.getStorage().add(Storage.StorageRoot.GISINFO, fileName, null);
                    } catch (Throwable e) {
                        error = e.getMessage();
                    }
                } else {
                    error = JSvrResource.getMessage("SLT_ERR_84");
                }

                res.setStatus(HttpServletResponse.SC_OK);
                JRStringBufferPrintWriter pw = getWriter(res);
                if (error != null) {
                    pw.println("rc=0");
                    pw.println("em=" + error);
                } else {
                    pw.println("rc=1");
                }
                pw.close();
            } else if (contentType.equals("application/x-jreport-deploy-stylegroup")) {
                if (uri == null || uri.length() == 0) {
                    uri = "/";
                }

                params = HttpUtil.parseQuery(query);
                if (!rptServer.getHttpUserSessionManager().checkLogin(req, res, rptServer.getResourceManager().getRealm(), params)) {
                    rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, res, authScheme, rptServer.getResourceManager().getRealm());
                    return;
                }

                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(req), getSessionId(req),
                        6680119, 6);
                if (isSecure()) {
                    UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(req);
                    String uid = userSession.getUserID();

                    if (!rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
                            userSession.getRealm(), userSession.getUserID(), uri,
                            "jrs.post_style_groups")) {
                        servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4") + uri, params);
                        return;
                    }
                }

                String error = null;
                InputStream in = req.getInputStream();

                // Save file from request
                String fileName = uri.startsWith("/") ? uri.substring(1)
                        : uri;

                // Style groups go to the style folder under the server home, which must already
                // exist as a directory.
                File styleFile = new File(rptServer.getServerEnv().getHomePath(), ServerEnv.getStyleFolder());
                if (styleFile.exists() && styleFile.isDirectory()) {
                    try {
                        checkInsideFolder(styleFile, fileName);
                        ServletUtil._saveFile(in, req.getContentLength(), fileName,
                                styleFile.getCanonicalPath());
                        StorageEnv.getStorage().add(Storage.StorageRoot.STYLE, fileName, null);
                    } catch (Throwable e) {
                        error = e.getMessage();
                    }
                } else {
                    error = JSvrResource.getMessage("SLT_ERR_84");
                }
                // Marks the response as coming from this servlet, as processRequest does for every
                // request it handles.
                res.setHeader("JRServlet", "true");
                res.setStatus(HttpServletResponse.SC_OK);
                JRStringBufferPrintWriter pw = getWriter(res);
                if (error != null) {
                    pw.println("rc=0");
                    pw.println("em=" + error);
                } else {
                    pw.println("rc=1");
                }
                pw.close();
            } else if (contentType.equals("application/x-jreport-deploy-cuscontrol")) {

                if (uri == null || uri.length() == 0) {
                    uri = "/";
                }

                params = HttpUtil.parseQuery(query);
                if (!rptServer.getHttpUserSessionManager().checkLogin(req, res, rptServer.getResourceManager().getRealm(), params)) {
                    rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, res, authScheme, rptServer.getResourceManager().getRealm());
                    return;
                }

                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(req), getSessionId(req),
                        6680137, 6);
                if (isSecure()) {
                    UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(req);
                    String uid = userSession.getUserID();

                    if (!rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(
                            userSession.getRealm(), userSession.getUserID(), uri,
                            "jrs.post_style_groups")) {
                        servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4") + uri, params);
                        return;
                    }
                }

                String error = null;

                // Save file from request
                String fileName = uri.startsWith("/") ? uri.substring(1)
                        : uri;

                // The whole body, of the declared Content-Length, is read into memory and stored
                // as bytes under the Customized Control key with the path-derived name. readFully
                // throws EOFException if the body is shorter, which the IOException handler
                // answers with 500 and rethrows; errors here do not become em= lines.
                InputStream in = req.getInputStream();
                DataInputStream din = new DataInputStream(in);
                byte[] fileBytes = new byte[req.getContentLength()];
                din.readFully(fileBytes);
                GlobalDataService.getInstance().getPropsTable().updateBytes("Customized Control", fileName, fileBytes);
                res.setHeader("JRServlet", "true");
                res.setStatus(HttpServletResponse.SC_OK);
                JRStringBufferPrintWriter pw = getWriter(res);
                if (error != null) {
                    pw.println("rc=0");
                    pw.println("em=" + error);
                } else {
                    pw.println("rc=1");
                }
                pw.close();
            } else if (contentType.indexOf("multipart/form-data") >= 0) {
                // Browser uploads are parsed here; uploads from the report client are passed to
                // viewerHandler.responseUploadFile.
                if (!HttpUtil.isJRClient(req, null)) {
                    // Text before multipart/form-data is dropped, and the boundary is everything
                    // after boundary=, so multipart/form-data; boundary=XyZ gives XyZ. Without a
                    // boundary nothing is read or written.
                    contentType = contentType.substring(contentType
                            .indexOf("multipart/form-data"));
                    int index = contentType.indexOf("boundary=");
                    if (index >= 0) {
                        Hashtable permissionValue[] = null;
                        String bondary = contentType.substring(index + "boundary=".length());
                        InputStream reqInputStream = req.getInputStream();

                        // Each upload gets its own folder, named upload plus the current time in
                        // milliseconds, under the resource temp folder, with a separator added
                        // first if missing. uploadTempPath keeps the folder path without its
                        // trailing separator so it can be deleted at the end.
                        String tempDirName = rptServer.getResourceManager().getTempDir();
                        if (tempDirName != null && tempDirName.endsWith(File.separator) == false) {
                            tempDirName += File.separator;
                        }
                        tempDirName += "upload" + System.currentTimeMillis();
                        File tempDir = new File(tempDirName);
                        if (!tempDir.exists()) {
                            tempDir.mkdir();
                        }

                        uploadTempPath = tempDirName;

                        tempDirName += File.separator;
                        MultiPartFormData mpfd = new MultiPartFormData(reqInputStream, tempDirName, bondary);

                        Vector uploadedFilesFormData = mpfd.getUploadedFiles();
                        Vector uploadedFiles = new Vector();
                        if (uploadedFilesFormData != null) {
                            for (int i = 0; i < uploadedFilesFormData.size(); i++) {
                                uploadedFiles.add(((FormData) uploadedFilesFormData.elementAt(i)).getFilename());
                            }
                        }

                        Vector otherFormDataVec = mpfd.getOtherFormData();

                        // Non-file form fields with a non-empty name and non-null content become
                        // properties that are later passed to addFolder; a repeated field name
                        // keeps its last value.
                        Properties prop = new Properties();
                        // get the properties from the servletRequest
                        if (otherFormDataVec != null) {
                            for (int i = 0; i < otherFormDataVec.size(); i++) {
                                FormData fd = (FormData) otherFormDataVec.elementAt(i);
                                if (fd.getName() != null && fd.getName().length() > 0 && fd.getContent() != null) {
                                    prop.put(fd.getName(), fd.getContent());
                                }
                            }
                        }

                        // jrs.node_real_path is overwritten for each file, so with several files
                        // it names the last one. An archive is unpacked into a folder named after
                        // it, and that folder then becomes the real path, with
                        // jrs.folder_with_contents set to true.
                        boolean folderWithContents = false;
                        if (uploadedFiles != null) {
                            for (int i = 0; i < uploadedFiles.size(); i++) {
                                String fileName = (String) uploadedFiles.elementAt(i);
                                prop.put("jrs.node_real_path", uploadedFiles.elementAt(i));
                                if (fileName.endsWith(".zip") || fileName.endsWith(".tar")
                                        || fileName.endsWith(".jar") || fileName.endsWith(".tgz")
                                        || fileName.endsWith(".tar.gz") || fileName.endsWith(".tar.zip")
                                        || fileName.endsWith(".gzip")) {
                                    // archives are unpacked into a folder named after the file
                                    String folderName;
                                    // Suffixes removed: .tar.gz is 7 chars, .tar.zip 8, .gzip 5,
                                    // and .zip, .tar, .jar and .tgz 4, so /tmp/upload1/r.tar.gz
                                    // unpacks into /tmp/upload1/r. The longer suffixes are tested
                                    // first; otherwise they would fall into the four-character
                                    // case, and r.tar.zip would become r.tar.
                                    if (fileName.endsWith(".tar.gz")) {
                                        folderName = fileName.substring(0, fileName.length() - 7);
                                    } else if (fileName.endsWith(".tar.zip")) {
                                        folderName = fileName.substring(0, fileName.length() - 8);
                                    } else if (fileName.endsWith(".gzip")) {
                                        folderName = fileName.substring(0, fileName.length() - 5);
                                    } else {
                                        folderName = fileName.substring(0,
                                                fileName.length() - 4);
                                    }

                                    folderName.substring(folderName.lastIndexOf(File.separator) + 1, folderName.length());
                                    File tempFolderFile = new File(folderName);
                                    tempFolderFile.mkdir();

                                    // The archive is unpacked with ZipTools into the new folder
                                    // and then deleted, so only its contents remain in the upload
                                    // folder.
                                    ZipTools.unzip((String) uploadedFiles.elementAt(i), folderName + File.separator, true);
                                    File oldFile = new File((String) uploadedFiles.elementAt(i));
                                    if (oldFile.exists())
                                        oldFile.delete();
                                    prop.put("jrs.node_real_path", folderName);
                                    folderWithContents = true;
                                }
                            }
                        }

                        String xml = String.valueOf(3);

                        // jrs.auth_uid and jrs.path come from the form fields. savePropPermission
                        // returns permission tables for that user from the properties, and they
                        // are passed to addFolder as jrs.permission_values when present.
                        String uid1 = (String) prop.get("jrs.auth_uid");
                        String path1 = (String) prop.get("jrs.path");
                        prop.put("jrs.folder_with_contents", String.valueOf(folderWithContents));
                        permissionValue = servletOperation.savePropPermission(uid1, prop);

                        // Asking for a new archive version removes jrs.need_maxversion, so
                        // addFolder never receives both options.
                        if (APIUtil.getBoolean((String) prop.get("jrs.archive_new_version"), false)) {
                            prop.remove("jrs.need_maxversion");
                        }

                        if (xml != null) {
                            JRStringBufferPrintWriter out = getWriter(res);
                            if (permissionValue != null) {
                                prop.put("jrs.permission_values", permissionValue);
                            }
                            try {
                                prop.put("jrs.node_no_real_path", "true");

                                if (rptServer.getResourceManager().addFolder(uid1, path1, prop) != null) {
                                    out.println("The resource has been deployed successfully.");

                                    // The new node's id joins path and name without doubling the
                                    // slash: path / and name r give /r, and path /a gives /a/r.
                                    // The path and the id are escaped with HttpUtil.encodeEsc and
                                    // the name with escapeJs before they are written into the
                                    // script that calls the parent frame.
                                    String name = (String) prop.get("jrs.node_name");
                                    String selectID = "";
                                    if (!path1.equals("/"))
                                        selectID = path1 + "/" + name;
                                    else
                                        selectID = path1 + name;
                                    out.println("<script language='JavaScript' type='text/javaScript'>");
                                    out.println("parent.newFolder_display('" + HttpUtil.encodeEsc(path1) + "', '" + escapeJs(name) + "', '" + HttpUtil.encodeEsc(selectID) + "');");
                                    out.println("</script>");
                                } else {
                                    ServiceLogger.logError(3680120, prop.get("jrs.node_name")
                                            , 3);
                                    out.println("The resource has not been deployed.");
                                }
                            } catch (NoPrivilegeException nge) {
                                // The folder path comes from a form field, so it is HTML-escaped
                                // before being echoed.
                                out.print("Access Denied! " + escapeHtml(path1));
                            } catch (Exception ex) {
                                ServiceLogger.logError(ex, 2);
                                out.println("The resource has not been deployed.");
                            }
                            out.close();
                        }
                        // The upload folder is removed after the response is written; a path
                        // rejected by validateFilePathStr throws SecurityException, which is
                        // logged and passed to sendError as a 500.
                        try {
                            CSUtil.deleteUploadedFiles(WebSecurityUtil.validateFilePathStr(uploadTempPath));
                        } catch (SecurityException e) {
                            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), null);
                            ServiceLogger.logError(e, 2);
                        }

                        // The parser's resources and the request stream are released last.
                        mpfd.destroy();
                        reqInputStream.close();
                    }
                } else {
                    viewerHandler.responseUploadFile(req, res, null);
                }

            } else {
                servletOperation.sendError(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE, JSvrResource.getMessage("SLT_ERR_6") + contentType, params);
            }    // end of "if (contentType.equals..."
        } catch (NoPrivilegeException e) {
            // Exception handling matches doGet, except that no params are passed on and a failing
            // queue page is logged at level 3.
            servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4"), null);
        } catch (RptServerException e) {
            if (e.getOriginalThrowable() instanceof NoPrivilegeException) {
                servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4"), null);
            } else {
                servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), null);
                ServiceLogger.logError(e, 2);
            }
        } catch (TooManyUsersException e) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_NOT_ACCEPTABLE, e.getMessage(), null);
            ServiceLogger.logError(e, 2);
        } catch (TooManyReportsException e) {
            if (rptServer.isRunningQueue()) {
                try {
                    servletOperation.generateWaitInQueue(req, res, false, query);
                } catch (Exception se) {
                    ServiceLogger.logError(se, 3);
                }
            } else {
                servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), null);
                ServiceLogger.logError(e, 2);
            }
        } catch (TooManyTimesException e) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage(), null);
            ServiceLogger.logError(e, 2);
        } catch (IOException e) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, null);
            ServiceLogger.logError(e, 2);
            throw e;
        } catch (Throwable e) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e, null);
            ServiceLogger.logError(e, 2);
        }
    }

    public String getServletInfo() {
        return "JRServlet 1.1";
    }

    /**
     * Shuts the report server down through stop() before the base class is destroyed; each step's
     * failure is logged so the remaining steps still run.
     */
    public void destroy() {
        ServiceLogger.logEvent(4680121, 4);

        try {
            stop();
        } catch (Throwable e) {
            ServiceLogger.logError(e, 2);
        }
        try {
            super.destroy();
        } catch (Throwable e) {
            ServiceLogger.logError(e, 2);
        }

        ServiceLogger.logEvent(4680122, 4);
    }

    /**
     * Restarts the report server through HttpUtil, logging an event before and after; failures are
     * logged, not thrown.
     */
    public void restart() {
        try {
            ServiceLogger.logEvent(4680123
                    , 4);
            HttpUtil.restartServer();
            ServiceLogger.logEvent(4680124
                    , 4);
        } catch (Throwable e) {
            ServiceLogger.logError(e, 2);
        }
    }

    /**
     * Shuts the report server down through HttpUtil, logging an event before and after; failures
     * are logged, not thrown. destroy and handleStop both call it.
     */
    public void stop() {
        try {
            ServiceLogger.logEvent(4680125
                    , 4);
            HttpUtil.shutdownServer();
            ServiceLogger.logEvent(4680126
                    , 4);
        } catch (Throwable e) {
            ServiceLogger.logError(e, 2);
        }
    }

    public HttpRptServer getHttpRptServer() {
        return rptServer;
    }

    public ServletOperation getServletOperation() {
        return servletOperation;
    }

    public String getTempDir() {
        return rptServer.getResourceManager().getTempDir();
    }

    public String getHistDir() {
        return rptServer.getResourceManager().getHistDir();
    }

    public String getHistFile(String histFileName) {
        return rptServer.getResourceManager().getHistFile(histFileName);
    }

    public String getRealm() throws RemoteException {
        return rptServer.getResourceManager().getRealm();
    }

    public String getRealmDir() throws RemoteException {
        return rptServer.getResourceManager().getRealmDir();
    }

    public String getDefaultDocument() {
        return defaultDocument;
    }

    /**
     * Common path for GET and form POST. It builds params, decides whether the request needs a
     * login, and answers a few special commands itself. Otherwise it resolves the resource path
     * the command applies to, checks permission for report-client requests, and hands off to
     * viewerHandler or webHandler.
     */
    private void processRequest(String uri, String query, boolean isGet,
                                HttpServletRequest req, HttpServletResponse res)
            throws Throwable {
        // Set before any output, so every reply produced along this path carries the marker.
        res.setHeader("JRServlet", "true");

        if (uri == null || uri.length() == 0) {
            uri = "/";
        }

        Properties params = null;
        // Without a query string, parameters come from the request itself, which covers posted
        // forms whose body was not read as a query; otherwise only the query string is parsed.
        if (query == null || query.length() == 0) {
            query = "";
            params = HttpUtil.getParameters(req);
        } else {
            params = CSUtil.parseQuery(query);
        }

        String version = (String) params.get("jrs.version_number");
        // A missing or non-numeric version gives -1, which isPermissionOk treats as unversioned.
        int verNum = CSUtil.parseInt(version, -1);
        String command = (String) params.get("jrs.cmd");
        if (command != null) {
            // Commands are trimmed and lower-cased here, so the later comparisons against
            // lower-case names match whatever case the caller used.
            command = command.trim().toLowerCase();
        }

        ServiceLogger.logEvent(6680127, new String[]
                        {command, uri, ServerUtil.filterLogSecretInfo(query),
                                ServerUtil.filterLogSecretInfo(params + "")},
                6);

        // A request with a command always goes through login. One without a command skips login
        // only when webHandler.responseUnauthSpecialPaths has already answered for that path; that
        // method is called only when no command is given.
        if (command != null && command.length() != 0
                || !webHandler.responseUnauthSpecialPaths(uri, params, req, res)) {
            req.setAttribute("JRServlet", "true");
            if (!rptServer.getHttpUserSessionManager().checkLogin(req, res, rptServer.getResourceManager().getRealm(), params)) {
                // Logging out without a valid login is answered with a bare 200 instead of an
                // authorization challenge.
                if (command != null && command.equals("jrs.logout")) {
                    res.setStatus(HttpServletResponse.SC_OK);
                    return;
                }

                rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(req, res, authScheme, rptServer.getResourceManager().getRealm());
                return;
            }

            // FrontPage extension requests
            if (uri.indexOf("_vti_") > -1) {
                // Such paths get a 200 page with the SLT_ERR_42 message and are not processed
                // further.
                servletOperation.sendError(req, res, HttpServletResponse.SC_OK,
                        JSvrResource.getMessage("SLT_ERR_42") + "!",
                        params);
                return;
            }

            // The raw query is kept in params under web_handler_query for the handlers to use.
            params.put("web_handler_query", query);
            if (handleSpecialCommand(command, params, isGet, req, res)) {
                return;
            }

            // Wait commands carry the real command in jrs.cmd1, which replaces jrs.cmd in params;
            // the replacement is not trimmed or lower-cased.
            if (command != null && (command.equalsIgnoreCase("jrs.wait_user")
                    || command.equalsIgnoreCase("jrs.wait_report"))) {
                command = (String) params.get("jrs.cmd1");
                if (command == null) {
                    // Without jrs.cmd1, the caller gets CS_MSG_152: the report client as a 403
                    // with the message header, and a browser as a 200 page.
                    if (HttpUtil.isJRClient(req, params)) {
                        servletOperation.sendError(req, res, HttpServletResponse.SC_FORBIDDEN
                                , JCliResource.getMessage("CS_MSG_152"), null);
                    } else {
                        servletOperation.sendErrorNoRetcodeMessage(req, res, HttpServletResponse.SC_OK
                                , JCliResource.getMessage("CS_MSG_152"), null, null);
                    }
                    return;
                } else {
                    params.put("jrs.cmd", command);
                }
            }
            // process webhandle special commands
            if (command != null && command.length() != 0
                    || !webHandler.responseSpecialPaths(uri, params, req, res)) {
                // Target path precedence is jrs.path, then the folder of jrs.catalog, then the
                // folder of jrs.report, then the request path. For example,
                // jrs.catalog=/sales/q1.cat gives /sales, while /q1.cat gives / because a slash at
                // index 0 is not greater than 0.
                String p = (String) params.get("jrs.path");
                if (p == null || p.length() == 0) {
                    String cata = (String) params.get("jrs.catalog");
                    if (cata != null && cata.length() > 0) {
                        // the folder of a catalog at the root is "/", the resource tree's root
                        p = cata.lastIndexOf("/") > 0 ? cata.substring(0, cata.lastIndexOf("/")) : "/";
                    } else {
                        String report = (String) params.get("jrs.report");
                        if (report != null && report.length() > 0) {
                            p = report.lastIndexOf("/") > 0 ? report.substring(0, report.lastIndexOf("/")) : "/";
                        } else {
                            p = uri;
                        }
                    }
                }

                // Decoding happens after the path is chosen, so escaped values from any of the
                // sources are treated alike.
                p = HttpUtil.decodeEsc(p);
                params.put("web_handler_path", uri);
                params.put("isConvertedServletPath", String.valueOf(convertedServletPath));
                if (HttpUtil.isJRClient(req, params)) {
                    UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(req);
                    String uid = userSession.getUserID();

                    // the root path maps to the user's personal folder
                    if (p.equalsIgnoreCase("/")) {
                    	// A root path is rewritten to the user's own folder: element 0 of the
                    	// parsed principal name picks the virtual path prefix, and element 1 names
                    	// the folder under USERFOLDERPATH.
                    	String[] resNames = CSUtil.parsePrincipalDisplayName(uid);
                    	String spacePrefix = CSUtil.getVirtualResourcePathPrefix(resNames[0]);
                        p = spacePrefix + "/" + "USERFOLDERPATH"
                             + "/" + resNames[1];
                    }

                    // Permission is checked for the command or, when no command was given, for the
                    // HTTP method name such as GET.
                    if (!isPermissionOk(userSession.getRealm(),
                            userSession.getUserID(), p, verNum,
                            command == null ? req.getMethod() : command)) {
                        sendError(req, res, HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4") + p, params);
                        return;
                    }

                    // Report-client requests go to the viewer handler with isGet as received;
                    // browser requests go to the web handler with a flag that is true only when no
                    // command was given.
                    viewerHandler.doCommand(command, params, isGet, req, res);
                } else {
                    webHandler.doCommand(command, params, command == null, req, res);
                }

                // Runs after each request that reached a handler, removing temporary result owners
                // that have timed out.
                rptServer.getTempResultOwnerManager().removeOwnersIfTimeout();
            }
        }
    }

    /**
     * A verNum of -1 means no version was requested and selects the unversioned check; any other
     * value is checked against that specific version.
     */
    private boolean isPermissionOk(String realm, String uid, String p,
                                   int verNum, String command) {
        if (verNum == -1) {
            return rptServer.getHttpUserSessionManager().
                    getAuthenticator().isPermissionOk(realm, uid, p, command);
        } else {
            return rptServer.getHttpUserSessionManager().
                    getAuthenticator().isPermissionOk(realm, uid, p, verNum, command);
        }
    }

    /**
     * Returns false when the request has no user session; otherwise asks the session manager
     * whether that session's id is waiting.
     */
    private boolean isWaitingUser(HttpServletRequest req) {
        UserSession userS = rptServer.getHttpUserSessionManager().getUserSession(req);
        if (userS == null) {
            return false;
        }

        String sessionID = userS.getID();
        return rptServer.getHttpUserSessionManager().isWait(sessionID);
    }

    /**
     * Returns true when it answered the command itself (main frame, logout, DHTML page, build
     * number, wait-user query or FTP validation), which tells processRequest to stop. A null
     * command, or any other command, returns false.
     */
    private boolean handleSpecialCommand(String command, Properties params,
                                         boolean isGet, HttpServletRequest req,
                                         HttpServletResponse res) throws Throwable {

        boolean bSpecialHandled = true;

        if (command != null) {
            if (command.equalsIgnoreCase("jrs.main_frame")) {
                webHandler.responseMainFrame(req, res);
            } else if (command.equalsIgnoreCase("jrs.logout")) {
                servletOperation.responseLogout(req, res, params);
            }
            else if (command.equalsIgnoreCase("jrs.get_dhtml_page")) {
                webHandler.responseGetDhtmlPage(req, res, params);
            }
            else if (command.equals("jrs.build_number")) {
                servletOperation.returnBuildNumber(req, res, params);
            }
            else if (command.equalsIgnoreCase("jrs.is_wait_user")) {
                returnIsWaitUser(req, res);
            }
            else if (command.equalsIgnoreCase("jrs.ftp_param_validation")) {
                handleFtpValidation(req, res, params);
            }
            else {
                bSpecialHandled = false;
            }
        } else {
            bSpecialHandled = false;
        }

        return bSpecialHandled;
    }

    /**
     * Writes the String form of FTPUtils.checkValidation(params) as the whole body, with
     * Content-Length set to the string's char count. IOExceptions are logged only; other
     * exceptions propagate to the caller.
     */
    private void handleFtpValidation(HttpServletRequest req, HttpServletResponse res, Properties params)
            throws Exception {
        PrintWriter pw;

        try {
            String sRet = String.valueOf(FTPUtils.checkValidation(params));
            res.setStatus(HttpServletResponse.SC_OK);
            res.setContentLength(sRet.length());
            pw = res.getWriter();
            pw.print(sRet);
            pw.flush();
            pw.close();
        } catch (IOException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Resolves path for the requesting user, or for jrs.uid when that differs, and accepts it only
     * if it is a report. A non-report, or a report with no real path inside a parent folder that
     * has one, is answered with 404, logged as an access failure, and returns null. Callers must
     * treat null as a request that has already been answered.
     */
    public PathInfo getRptPathInfo(HttpServletRequest req, HttpServletResponse res, Hashtable params, String path)
            throws Exception {
        String error = null;
        String uid = getUser(req);

        if ((params.get("jrs.uid") != null) && !StringUtils.equals((String) params.get("jrs.uid"), uid)) {
            uid = (String) params.get("jrs.uid");
        }

        PathInfo pi = rptServer.getResourceManager().getPathInfo(uid, path);
        if (pi.isReport()) {
            String name = pi.getName();
            String ppath = pi.getParentPath();
            // The parent's real path only decides whether a missing report file is an error; under
            // a folder with no real path, a report without one is accepted.
            String ppphyPath = rptServer.getResourceManager().getPathInfo(uid, ppath).getRealPath();
            String phyPath = pi.getRealPath();

            if (ppphyPath != null && phyPath == null) {
                error = JSvrResource.getMessage("SLT_ERR_19", new String[]
                        {
                                name, ppath
                        });
            }
        } else {
            error = JSvrResource.getMessage("SLT_ERR_20", (Object) path);
        }

        if (error != null) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_NOT_FOUND, error, params);
            ServiceLogger.logAccessFailEvent(getRealm(), uid, getSessionId(req), error, 4);
            return null;
        }
        return pi;
    }

    /**
     * Like getRptPathInfo, but any report without a real path is rejected, whatever its parent
     * folder.
     */
    public PathInfo getNewRptPathInfo(HttpServletRequest req, HttpServletResponse res, Hashtable params, String path)
            throws Exception {
        String error = null;
        String uid = getUser(req);

        if ((params.get("jrs.uid") != null) && !StringUtils.equals((String) params.get("jrs.uid"), uid)) {
            uid = (String) params.get("jrs.uid");
        }

        PathInfo pi = rptServer.getResourceManager().getPathInfo(uid, path);

        if (pi.isReport()) {
            String name = pi.getName();

            String phyPath = pi.getRealPath();
            if (phyPath == null) {
                error = JSvrResource.getMessage("SLT_ERR_19", new String[]
                        {
                                name
                        });
            }
        } else {
            error = JSvrResource.getMessage("SLT_ERR_20", (Object) path);
        }

        if (error != null) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_NOT_FOUND, error, params);
            ServiceLogger.logAccessFailEvent(getRealm(), uid, getSessionId(req), error, 4);
            return null;
        }
        return pi;
    }

    /**
     * Uses the request's own path info as the path.
     */
    public PathInfo getRptPathInfo(HttpServletRequest req, HttpServletResponse res, Hashtable params)
            throws Exception {
        return getRptPathInfo(req, res, params, getPathInfo(req));
    }

    /**
     * Empty or missing path info becomes /; a non-empty path is decoded only when
     * convertedServletPath is set.
     */
    public String getPathInfo(HttpServletRequest req) throws Exception {
        String p = req.getPathInfo();
        if (p == null || p.length() == 0) {
            p = "/";
        } else {
            if (convertedServletPath) {
                p = HttpUtil.decodeEsc(p);
            }
        }

        return p;
    }

    public PathInfo getNewRptPathInfo(HttpServletRequest req, HttpServletResponse res, Hashtable params)
            throws Exception {
        return getNewRptPathInfo(req, res, params, getPathInfo(req));
    }

    /**
     * Returns the raw query string, decoded unless running on the container's own server; null or
     * empty values are returned unchanged.
     */
    public String getQueryString(HttpServletRequest req) throws Exception {
        String q = req.getQueryString();
        if (!isMyServer && q != null && q.length() > 0) {
            q = HttpUtil.decodeEsc(q);
        }
        return q;
    }

    /**
     * The body is isWaitUser=true only when the session is waiting and ServerEnv.isSpecialUser()
     * holds; otherwise it is isWaitUser=false.
     */
    public void returnIsWaitUser(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        String result = null;
        JRStringBufferPrintWriter out = null;

        if (isWaitingUser(req) && ServerEnv.isSpecialUser()) {
            result = "isWaitUser=true";
        } else {
            result = "isWaitUser=false";
        }

        res.setStatus(HttpServletResponse.SC_OK);
        res.setContentLength(result.length());
        out = getWriter(res);
        out.println(result);
        out.close();
    }

    /**
     * Returns the parsed token list for the applet page template chosen by type and browser, from
     * templateCache when present. Otherwise it reads the file, splits it into text and $NAME$
     * placeholders, caches the result and returns it. On a missing file or a parse error it sends
     * a 500 itself and returns null, and nothing is cached.
     */
    synchronized public Token[] getToAppletTmpl(HttpServletRequest req, HttpServletResponse res, int type)
            throws IOException {
        String brower = req.getHeader("User-Agent");
        boolean isIE = false;
        // Any User-Agent containing MSIE selects the _IE variant of the plug-in templates.
        if (brower != null && brower.indexOf("MSIE") >= 0) {
            isIE = true;
        }

        String tpl_name = null;
        // Types 2 and 3 select the 1.2 and 1.3 plug-in templates; every other type uses
        // toApplet.tpl, which has no browser variant.
        switch (type) {
            case 2: {
                tpl_name = isIE ? "toPlugIn12_IE.tpl" : "toPlugIn12_NS.tpl";
                break;
            }
            case 3: {
                tpl_name = isIE ? "toPlugIn13_IE.tpl" : "toPlugIn13_NS.tpl";
                break;
            }
            default: {
                tpl_name = "toApplet.tpl";
                break;
            }
        }
        Token[] tmpl = (Token[]) templateCache.get(tpl_name); // tmpl: template
        if (tmpl != null) {
            return tmpl;
        }

        // Templates are read from lib/pages under the server home, with the home path concatenated
        // directly before lib.
        File tmplFile = new File(rptServer.getServerEnv().getHomePath()
                + "lib" + File.separator
                + "pages" + File.separator + tpl_name);
        if (!tmplFile.exists() || !tmplFile.isFile()) {
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    JSvrResource.getMessage("SLT_ERR_30", tmplFile), null);
            return null;
        }
        Vector tVector = new Vector(); // tVector: token vector
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(tmplFile));
            StringBuffer buf = new StringBuffer();
            String tokenName = null;
            Integer ttype = null;

            int c;
            // Reads one byte at a time and casts it to char, so the template is treated as
            // single-byte text. For example, a$X$b yields Token(0,a), then a token typed by the
            // entry for $X$, then Token(0,b).
            readLoop:
            while (true) {
                c = in.read();
                switch (c) {
                    case -1: {  // read the end
                        // buf is never null, so a final text token is always added, even an empty
                        // one when the file ends right after a placeholder.
                        if (buf != null) {
                            // type 0: plain text between tokens
                            tVector.addElement(new Token(0, buf.toString()));
                        }
                        in.close();
                        break readLoop;
                    }
                    case '$': {
                        // there is a dollar
                        if (buf.length() > 0) {
                            // engage, as this finishes an OTHER token
                            tVector.addElement(new Token(0,
                                    buf.toString()));
                            buf.setLength(0);
                        }

                        buf.append((char) c);
                        // Collects the placeholder up to its closing $; reaching the end of the
                        // file first makes the template invalid with SLT_ERR_31.
                        for (; (c = in.read()) != -1; ) {
                            if (c == '$') {
                                break;
                            }
                            buf.append((char) c);
                        }
                        if (c == -1) {
                            throw new IOException(JSvrResource.getMessage("SLT_ERR_31", (Object) buf.toString()));
                        }

                        // the c,as ending flag, is the last character as well
                        buf.append((char) c);
                        tokenName = buf.toString();

                        // The full name, including both dollar signs, is the lookup key; a name
                        // not in ServletUtil.tokenType fails the parse with SLT_ERR_32.
                        ttype = (Integer) ServletUtil.tokenType.get(tokenName);
                        if (ttype == null) {
                            throw new IOException(JSvrResource.getMessage("SLT_ERR_32", (Object) tokenName));
                        }
                        tVector.addElement(new Token(ttype.intValue(), null));
                        buf.setLength(0);
                        tokenName = null;
                        ttype = null;
                        break;
                    }
                    default: {
                        buf.append((char) c);
                        break;
                    }
                }
            }
        } catch (IOException ioe) {
            ServiceLogger.logError(1680128, tmplFile, 4);
            servletOperation.sendError(req, res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                    JSvrResource.getMessage("SLT_ERR_33", new String[] {tmplFile.toString(), ioe.getMessage()}), null);
            return null;
        }
        // Only a fully parsed template reaches the cache, and a later call for the same name
        // returns the cached array without rereading the file.
        tmpl = new Token[tVector.size()];
        tVector.copyInto(tmpl);
        templateCache.put(tpl_name, tmpl);

        return tmpl;
    }

    /**
     * bConvert chooses between the base with and without the path part; both variants receive
     * !convertedServletPath.
     */
    public String getBase(HttpServletRequest req, boolean bConvert) throws Exception {
        return bConvert ?
                HttpUtil.getBase(req, !convertedServletPath) :
                HttpUtil.getBaseNoPath(req, !convertedServletPath);
    }

    public String getBaseQ(HttpServletRequest req, boolean bConvert) throws Exception {
        return bConvert
                ? HttpUtil.getQueryBase(req, !convertedServletPath)
                : HttpUtil.getQueryBaseNoPath(req, !convertedServletPath);
    }

    public String getBaseFullURL(HttpServletRequest req) {
        return req.getScheme() + "://" + req.getServerName()
                + ":" + req.getServerPort()
                + HttpUtil.getQueryBase(req, !convertedServletPath);
    }

    /**
     * Returns the file behind the request path for the current user, or null when that path has no
     * real path.
     */
    public File getFile(HttpServletRequest req) throws Exception {
        File f = null;
        String phyPath = rptServer.getResourceManager().getPathInfo(getUser(req), getPathInfo(req)).getRealPath();
        if (phyPath != null) {
            f = new File(phyPath);
        }
        return f;
    }

    /**
     * Splits str on any of the characters in delemit and drops empty pieces, so a,,b with , gives
     * [a, b]. A null str gives null, and an empty one gives an empty Vector.
     */
    public static Vector getElements(String str, String delemit) {
        if (str == null) {
            return null;
        }

        StringTokenizer tokener = new StringTokenizer(str, delemit);
        Vector vResults = new Vector();
        while (tokener.hasMoreElements()) {
            vResults.addElement(tokener.nextElement());
        }
        return vResults;
    }

    public boolean isSecure() {
        return needSecurity;
    }


    /**
     * Uses getSession(false), so looking up the id never creates a session; returns null when none
     * exists.
     */
    public String getSessionId(HttpServletRequest req) {
        HttpSession session = req.getSession(false);
        if (session == null) {
            return null;
        }
        return session.getId();
    }

    /**
     * Returns an empty string, never null, when security is off or the request has no user
     * session.
     */
    public String getUser(HttpServletRequest req) throws Exception {
        String uid = null;
        if (isSecure()) {
            UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(req);
            if (userSession != null) {
                uid = userSession.getUserID();
            }
        }
        return uid == null ? "" : uid;
    }

    //get remote host
    public static String getRemoteHost(HttpServletRequest req) {
        // Returns null at once unless ServerEnv.getRemoteHost is enabled. A blank host name falls
        // back to the client address, and an exception is logged, returning the value found so
        // far.
        if (!ServerEnv.getRemoteHost) return null;
        String remoteHost = null;
        try {
            remoteHost = req.getRemoteHost();
            if (remoteHost == null || remoteHost.trim().length() == 0) {
                remoteHost = req.getRemoteAddr();
            }
        } catch (Exception e) {
            ServiceLogger.logError(e, 3);
        }
        return remoteHost;
    }

    /**
     * Logs the user out, then reports the SLT_ERR_53 text as a 200 page through servletOperation.
     */
    private void handleLogout(HttpServletRequest req, HttpServletResponse res,
                              Hashtable params) throws Exception {
        logout(req, res, params);
        servletOperation.sendError(req, res, HttpServletResponse.SC_OK,
                JSvrResource.getMessage("SLT_ERR_53"), params);
    }

    /**
     * Stops the report server, then reports the SLT_ERR_54 text as a 200 page.
     */
    private void handleStop(HttpServletRequest req, HttpServletResponse res,
                            Hashtable params) throws Exception {
        stop();
        servletOperation.sendError(req, res, HttpServletResponse.SC_OK,
                JSvrResource.getMessage("SLT_ERR_54"), params);
    }

    /**
     * Restarts the report server, then reports the SLT_ERR_55 text as a 200 page.
     */
    private void handleRestart(HttpServletRequest req, HttpServletResponse res,
                               Hashtable params) throws Exception {
        restart();
        servletOperation.sendError(req, res, HttpServletResponse.SC_OK,
                JSvrResource.getMessage("SLT_ERR_55"), params);
    }

    /**
     * Delegates to the session manager; res and params are not used.
     */
    public void logout(HttpServletRequest req, HttpServletResponse res,
                       Hashtable params) throws Exception {
        rptServer.getHttpUserSessionManager().logout(req);
    }

    /**
     * URL of a file relative to the resource root, appended to the base without its path part.
     */
    private String absoluteUrl(HttpServletRequest req, File file)
            throws Exception {
        return getBase(req, false) + APIUtil.convertToAbsPath(file,
                new File(rptServer.getResourceManager().getRoot()));
    }

    /**
     * True for any non-null uid other than admin, compared case-sensitively; null gives false.
     */
    private boolean isNotAdmin(String uid) {
        return uid == null ? false : !uid.equals("admin");
    }

    public String checkCatRpt(HttpServletRequest req, HttpServletResponse res,
                              Hashtable params) throws Exception {
        return null;
    }

    /**
     * Each call wraps the response output stream in a new writer using outputEncoding; callers
     * close the writer when they are done.
     */
    public JRStringBufferPrintWriter getWriter(HttpServletResponse res)
            throws IOException {
        return new JRStringBufferPrintWriter(res, res.getOutputStream(),
                outputEncoding);
    }

    public boolean isExchangeSortOrder(Object fvalue0, Object fvalue1) {
        return false;
    }

    public boolean isLargerOrEqual(Object fvalue0, Object fvalue1) {
        return false;
    }

    public boolean isLessOrEqual(Object fvalue0, Object fvalue1) {
        return false;
    }

    /**
     * Keeps the runner for getExternalQueriable and also registers it with
     * ExternalQueriableManager.
     */
    public void setExternalQueriable(JRExternalQueryRunner giCmd) {
        externalQueryRunner = giCmd;
        ExternalQueriableManager.put(giCmd);
    }

    public JRExternalQueryRunner getExternalQueriable() {
        return externalQueryRunner;
    }

    public int getAppletType() {
        return appletType;
    }

    public String getCodebase() {
        return codebase;
    }

    public synchronized void setDeployTempDir(String dirName) {
        this.deployTempDir = dirName;
    }

    public String getDeployTempDir() {
        return deployTempDir;
    }

    /**
     * Number of init calls so far, not a success flag.
     */
    public int getInitflag() {
        return initCount;
    }

    public String getFontDir() {
        return fontDir;
    }

    public String getFontPath() {
        return ServerEnv.getFontPath();
    }

    protected void sendError(HttpServletRequest req, HttpServletResponse res,
                             int scError, Hashtable params)
    {
        // Report-client callers get HTTP followed by the code as the message, for example HTTP
        // 404; browsers get no message text.
        sendError(req, res, scError, HttpUtil.isJRClient(req, params) ? ("HTTP " + scError) : null, null);
    }

    protected void sendError(HttpServletRequest req, HttpServletResponse res,
                             int scError, String resError, Hashtable params)
    {
        sendError(req, res, scError, resError, null, params);
    }

    protected void sendError(HttpServletRequest req, HttpServletResponse res,
                             int scError, Throwable thw, Hashtable params)
    {
        sendError(req, res, scError, null, thw, params);
    }

    /**
     * Builds the message from resError, or an empty string if it is null, plus the SLT_ERR_65
     * label and the stack trace when thw is given. The report client gets only the status, an
     * escaped and validated JRS-MESSAGE header and an empty body. A browser gets an HTML page with
     * the escaped message for status 200, and the container's sendError page for any other status.
     * Non-200 errors are also logged as access failures when the logger allows it.
     */
    protected void sendError(HttpServletRequest req, HttpServletResponse res,
                             int scError, String resError, Throwable thw, Hashtable params)
    {
        String error = (resError == null ? "" : resError);

        if (thw != null) {
            if (error != null) {
                error += " -" + JSvrResource.getMessage("SLT_ERR_65") + ": \n";
            }
            error += APIUtil.getStackTraceString(thw);
        }

        if (HttpUtil.isJRClient(req, params)) {  // request from JRClient
            res.setStatus(scError);
            res.setHeader("JRS-MESSAGE", WebSecurityUtil.validateResponseHeader(HttpUtil.encodeEsc(error)));
            res.setContentLength(0);
        }else { // request from native browser
            try{
                // Status 200 is rendered as an HTML page here, because
                // HttpServletResponse.sendError is meant for error statuses.
                if (scError == HttpServletResponse.SC_OK) {
                res.setStatus(scError);
                res.setContentType("text/html");
                JRStringBufferPrintWriter pw = getWriter(res);
                writeErrorPageHeader(req, pw, JSvrResource.getMessage("SLT_ERR_66"));
                pw.println("<b>" + JSvrResource.getMessage("SLT_ERR_67") + "</b><br><pre>");
                pw.println(escapeHtml(error));
                pw.println("</pre></body>");
                pw.println("</html>");
                pw.close();
            }else{
                res.sendError(scError, error);
            }
            } catch (Throwable thw1) {
                ServiceLogger.logError(thw1, 2);
            }
        }

        // If the user cannot be found, that failure is logged and the event is still written with
        // a null uid.
        if (scError != HttpServletResponse.SC_OK && ServiceLogger.isLoggable(0, 5)) {
            String uid = null;
            try {
                uid = getUser(req);
            } catch (Throwable thw1) {
                ServiceLogger.logError(thw1, 2);
            }

            ServiceLogger.logAccessFailEvent(rptServer.getResourceManager().getRealm(), uid, getSessionId(req),
                    4680129, new String[]{scError + "", error},
                    4);
        }
    }

    protected void printInitFailMsg(HttpServletResponse res)
            throws IOException {
        // SLT_ERR_1 is used when init was entered at least once and SLT_ERR_2 when it never ran;
        // either way the page has status 500 and the message is also logged.
        String errorMsg = initCount > 0 ? JSvrResource.getMessage("SLT_ERR_1")
                : JSvrResource.getMessage("SLT_ERR_2");

        res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        res.setContentType("text/html");
        JRStringBufferPrintWriter pw = getWriter(res);
        pw.println("<html>");
        pw.println("<head>");
        pw.println("<title>" + JSvrResource.getMessage("SLT_PG_1") + "</title>");
        pw.println("</head>");
        pw.println("<body>");
        pw.println("<small><font face=\"Arial\">");
        pw.println("<h1>500 " + JSvrResource.getMessage("SLT_PG_1") + "</h1><p>");
        pw.println(errorMsg);
        pw.println("<p>");
        pw.println("</font></small>");
        pw.println("</body>");
        pw.println("</html>");
        pw.close();

        ServiceLogger.logError(errorMsg, 2);
    }

    private void writeErrorPageHeader(HttpServletRequest req, JRStringBufferPrintWriter pw,
                                      String title) throws Exception {
        writeHtmlHeader(req, pw, title);
    }

    private void writeHtmlHeader(HttpServletRequest req, JRStringBufferPrintWriter pw,
                                 String title) throws Exception {
        // Opens the html and body elements; callers write the content and close both.
        getBaseQ(req, false);
        pw.println("<html>");
        pw.println("<head>");
        pw.println("<title>" + title + "</title>");
        pw.println("</head>");
        pw.println("<body>");
    }

    // makes sure the named file resolves to a location within the given folder
    private static void checkInsideFolder(File folder, String fileName) throws IOException {
        String base = folder.getCanonicalPath();
        String target = new File(folder, fileName).getCanonicalPath();
        // Adding the separator keeps same-prefix siblings out: for base /srv/fonts,
        // /srv/fonts2/a.ttf fails while /srv/fonts/a.ttf passes. ../a.ttf resolves outside the
        // base and fails, and a target equal to the folder itself also fails.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.startsWith(prefix)) {
            throw new IOException(JSvrResource.getMessage("SLT_ERR_4") + fileName);
        }
    }

    // escapes text written into an HTML page
    private static String escapeHtml(String text) {
        // Replaces &, <, >, double quote and single quote with entities and copies every other
        // character, so a<b&c becomes a&lt;b&amp;c; null stays null.
        if (text == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '&':
                    buf.append("&amp;");
                    break;
                case '<':
                    buf.append("&lt;");
                    break;
                case '>':
                    buf.append("&gt;");
                    break;
                case '"':
                    buf.append("&quot;");
                    break;
                case '\'':
                    buf.append("&#39;");
                    break;
                default:
                    buf.append(ch);
                    break;
            }
        }
        return buf.toString();
    }

    // escapes text written into a single-quoted JavaScript string inside a script block
    private static String escapeJs(String text) {
        // Each character is replaced on its own, so an escape added for one character is never
        // escaped again. Turning < into \x3c means a value containing </script> cannot end the
        // script block early, and line breaks become \n and \r so the string stays on one line.
        if (text == null) {
            return null;
        }
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            switch (ch) {
                case '\\':
                    buf.append("\\\\");
                    break;
                case '\'':
                    buf.append("\\'");
                    break;
                case '"':
                    buf.append("\\\"");
                    break;
                case '<':
                    buf.append("\\x3c");
                    break;
                case '\n':
                    buf.append("\\n");
                    break;
                case '\r':
                    buf.append("\\r");
                    break;
                default:
                    buf.append(ch);
                    break;
            }
        }
        return buf.toString();
    }

    public String getJspPath(){
    	// Reads jsp_path from the web handler's redirect properties, returning null when it is not
    	// set.
    	return (String)webHandler.redirectProps.get("jsp_path");
    }

}
