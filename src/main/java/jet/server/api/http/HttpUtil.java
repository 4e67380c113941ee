/*
 * Static helpers that let the servlet layer reach one report server, which may run in this JVM or
 * be reached over RMI. initEnv builds the server environment from properties, creates a local or
 * remote report server plus a request dispatcher, and caches directories, the auth scheme, the
 * codebase and the security switch in static fields. Login, logout and permission checks, file and
 * byte-range streaming, URL and servlet-path building, and the many option getters all read those
 * shared fields. The option getters take each value from the remote server's web page options in
 * remote mode and from ServerEnv otherwise. Most methods dereference rptServer, so initEnv must
 * have succeeded first, and shutdownServer clears that state.
 */
package jet.server.api.http;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.ZipFile;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.Env;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.ServerEnvBuilder;
import jet.server.api.RemoteFileService;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoRemoteServerException;
import jet.server.api.rmi.RemoteDispatcherFactory;
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.intf.jrs.RemoteNLSManager;
import jet.server.jrc.http.HttpRptServerDispatcher;
import jet.server.jrc.security.Realm;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrrmisvr.JRNLSManager;
import jet.server.jrserver.http.JRHttpRptServer;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.util.ServerUtil;
import jet.server.util.UploadFileUtil;
import jet.server.util.WebSecurityUtil;
import jet.util.Base64;
import jet.util.HashVector;

import server.servlet.http.HttpResponse;

/**
 * Some server specific utility methods
 *
 */
public class HttpUtil extends BaseHttpUtil {

  
    /**
     * Set to true by initEnv only when the isConvertedServletPath property equals "true" in any
     * letter case; in this class it is only written to the startup log.
     */
    private static boolean convertedServletPath = false;

    /**
     * Server that nearly every method delegates to. initEnv sets it, getHttpRptServer replaces it
     * with a fresh remote proxy on each call in remote mode, and shutdownServer nulls it.
     */
    private static HttpRptServer rptServer = null;
    /**
     * Copied from ServerEnvBuilder during init. It makes getServletPath and getJspUri return paths
     * unchanged, picks the language source in loadLanguages, and turns on response logging in
     * getLogInfoBeforeService.
     */
    private static boolean standalone = false;
    private static String authScheme = null; // authentication scheme on web

    /**
     * After init this holds the canonical path of an existing directory, or null if the configured
     * or default location is missing, is a plain file, or cannot be resolved.
     */
    private static String codebase = null;
    /**
     * After init this holds the canonical path of an existing regular file, or null when unset,
     * blank, missing, a directory or unresolvable.
     */
    private static String defaultDoc = null;

    private static String serverClass = null;
    /**
     * Starts as true and keeps that value if reading the setting throws during init. When false,
     * logout does nothing and doLogin never treats a request as an initial login, so user
     * resources are not loaded.
     */
    private static boolean secure = true; // security off or on

    private static String reportHome = null;

    private static String tempDir = null;
    private static String historyDir = null;

    private static String extraInfo = null;
    private static String connectInfo = null;
    private static String copyInfo = null;

    private static boolean dispatcherCreated = false;
    
    /**
     * initializing is true only while the body of initEnv runs. initialized makes later initEnv
     * calls take the short path, and disconnected is set by shutdownServer so a standalone server
     * refuses to initialize again.
     */
    private static boolean initializing = false;
    private static boolean initialized = false;
    private static boolean disconnected = false;


    private static String logFileName = "JReport.log";
    private static int encodeMode = 0;

    /**
     * Limit for getCachedFile: once fileOrder holds more than this many entries, the oldest entry
     * is closed before the new file is stored.
     */
    private static int maxOpenFiles = 2000;
    /**
     * Insertion-ordered map from file name to open RandomAccessFile; elementAt(0) is treated as
     * the oldest entry when evicting.
     */
    private static HashVector fileOrder = new HashVector();
    private static HashVector openFiles = new HashVector();

    /**
     * Remote RMI host and port, read from the jrs.remote.host and jrs.remote.rmiport system
     * properties and filled only when the server is integrated remotely.
     */
    private static String remoteHost = null;
    private static String remotePort = null;
    private static RemoteFileService remoteFileService = null;
    /**
     * Remote NLS manager proxy. getHttpRptServer probes it and reconnects when a remote call
     * fails, and each new proxy is handed to UserDataToolkit.
     */
    private static RemoteNLSManager nlsManager = null;
    /**
     * Guards the probe-and-reconnect of nlsManager so that concurrent callers of getHttpRptServer
     * create at most one new proxy at a time.
     */
    private static final Object lock = new Object();

    /**
     * Language codes with '-' replaced by '_', filled lazily by getLanguageList and left null
     * while loading fails.
     */
    private static List languages = null;

    /**
     * Created next to rptServer in initEnv. It load-balances cluster requests in
     * dispatchHttpRptServer and keeps the cookie-to-server bindings, and shutdownServer destroys
     * it and sets it to null.
     */
    private static HttpRptServerDispatcher dispatcher = null;

    private HttpUtil() {
    }


    /**
     * Init environment.
     */

    public synchronized static void initEnv(Properties props) {

    	// Once shutdownServer has set disconnected, a standalone server never rebuilds its
    	// environment in this JVM.
    	if (standalone && disconnected) {
            return;
        }
          
        final String PROP_JRS_REMOTE_HOST = "jrs.remote.host";
        final String PROP_JRS_REMOTE_PORT = "jrs.remote.rmiport";

        final String PROP_DIR_TEMP = "jrs.dir.temp";

        final String PROP_DIR_HISTORY = "jrs.dir.history";

        final String PROP_SERVER_CONFIG = "";

        final String PROP_CODEBASE = "codebase";

        final String PROP_DEFAULT_DOC = "default_doc";

        final String PROP_SERVER_CLASS = "jrs.server_class";

        final String PROP_REPORT_HOME = "install.root";

        final String PROP_TEMP_DIR = "temp_dir";
        final String PROP_HISTORY_DIR = "history_dir";
        final String PROP_AUTH_SCHEME = "auth_scheme";
        final String PROP_CONVERTED_SERVLETPATH = "isConvertedServletPath";

        final String PROP_JRS_CONTEXT_NAME = "jreport.context";

        Properties sysProps = System.getProperties();
        Properties servEnv = ServerEnvBuilder.servEnv;

        // getHttpRptServer(request) may have stored the ServletContext under jreport.context
        // before the first init. The put followed by remove leaves the key absent, and
        // getHttpRptServer then refreshes the remote proxy when in remote mode.
        if (initialized) {
            sysProps.put(PROP_JRS_CONTEXT_NAME, "");
            sysProps.remove(PROP_JRS_CONTEXT_NAME);
            getHttpRptServer();
            return;
        }
        // Reset in the finally block, so it drops back to false on every path out of the try,
        // early returns included.
        initializing = true;
        try {
            // The IllegalArgumentException is a RuntimeException, so the handler below calls
            // shutdownServer and rethrows it to the caller.
            if (props == null) {
                throw new IllegalArgumentException(" props = null ");
            }

            // prepare, then build, then mergeServerProperties. Standalone mode and RMI integration
            // are read only after these three steps have run on the same props.
            ServerEnvBuilder.prepare(props);

            ServerEnvBuilder.build(props);

            // update common properties in ServerEnvBuilder
            ServerEnvBuilder.mergeServerProperties(props);

            standalone = ServerEnvBuilder.isStandalone();
            isRemoteServer = ServerEnvBuilder.isRMIntegrate();
            if (isRemoteServer) {
                remoteHost = sysProps.getProperty(PROP_JRS_REMOTE_HOST);
                remotePort = sysProps.getProperty(PROP_JRS_REMOTE_PORT);
            }

            // report home
            String value = null;
            // The report home comes from the first non-null of three sources: the
            // PROP_SERVER_CONFIG entry of servEnv, the install.root system property, then
            // Env.getReportHome(). If all three are null, reportHome keeps its previous value.
            value = servEnv.getProperty(PROP_SERVER_CONFIG);
            if (value == null) {
                value = System.getProperty(PROP_REPORT_HOME);
            }
            if (value == null) {
                value = Env.getReportHome();
            }
            if (value != null) {
                ServerEnvBuilder.setReporthome(value);
                reportHome = value;
                // The cached copy always ends with a separator so that loadLanguages can append
                // sub-folders directly; for example /opt/jr becomes /opt/jr/ on Unix.
                if (!reportHome.endsWith(File.separator)) {
                    reportHome += File.separator;
                }
            }

            // dir.temp
            tempDir = props.getProperty(PROP_TEMP_DIR);
            // A non-blank temp_dir overrides the jrs.dir.temp system property with its trimmed
            // value, but the field keeps the untrimmed text. A blank or missing value falls back
            // to the jrs.dir.temp entry of props.
            if ((tempDir != null) && (tempDir.trim().length() > 0)) {
                // API define, overwrite system parameters
                System.getProperties().put(PROP_DIR_TEMP, tempDir.trim());
            } else {
                tempDir = props.getProperty(PROP_DIR_TEMP);
            }

            // dir.history
            historyDir = props.getProperty(PROP_HISTORY_DIR);    
            // Same rule as for the temp directory: a non-blank history_dir is written trimmed to
            // jrs.dir.history, otherwise that property is read from props.
            if ((historyDir != null) && (historyDir.trim().length() > 0)) {
                // API define, overwrite system parameters
                System.getProperties().put(PROP_DIR_HISTORY, historyDir.trim());
            } else {
                historyDir = props.getProperty(PROP_DIR_HISTORY);
            }

            // init rpt server
            if (!isRemoteServer) {
                // In local mode the server class comes from jrs.server_class and JRHttpRptServer
                // is the default.
                serverClass = props.getProperty(PROP_SERVER_CLASS);
                if (ServiceLogger.isLoggable(4, 6)) {
                    ServiceLogger.logDebug(6670018, serverClass, 6);
                }
                if ((serverClass == null) || (serverClass.trim().length() == 0)) {
                    rptServer = new JRHttpRptServer();
                } else {
                    // The named class needs a no-arg constructor and must implement HttpRptServer.
                    // A ClassCastException reaches the runtime handler, which shuts down and
                    // rethrows. A missing class is a checked exception, so it is only logged and
                    // init stays incomplete.
                    rptServer = (HttpRptServer) Class.forName(serverClass.trim()).newInstance();
                }
                		
                // init(props) must run before createDispatcher, because the dispatcher wraps a
                // fully configured server.
                rptServer.init(props);
                dispatcher = HttpRptServerDispatcher.createDispatcher(rptServer);
            } else {
                // Remote mode gets proxies for the report server and the file service from the
                // configured host and port. ServerEnv receives empty properties because the
                // settings live on the remote side.
                rptServer = RemoteReportServerToolkit.getRemoteWrappedRptServer(remoteHost, remotePort);
                remoteFileService = RemoteReportServerToolkit.getRemoteFileService(remoteHost, remotePort);
                ServerEnv.initEmptyServerProps();
                try {
                    // A failure to reach the remote NLS manager is only printed, so init goes on
                    // without it. getHttpRptServer tries again later.
                    nlsManager = (RemoteNLSManager) RemoteObjectFactory.getRemoteObject(remoteHost, Integer.parseInt(remotePort), "nlsManager");
                    UserDataToolkit.setNLSManager(new JRNLSManager(nlsManager));
                } catch (Exception e) {
                	e.printStackTrace();
                }
                // With no remote server the method returns here, after the finally block, leaving
                // initialized false and skipping the startup log. doLogin then throws
                // NoRemoteServerException.
                if (rptServer == null) {
                    return;
                }
                dispatcher = HttpRptServerDispatcher.createDispatcher(rptServer);
            }

            // auth scheme basic
            if (isRemoteServer) {
                // In remote mode the scheme is the string form of the remote server's active realm
                // scheme, not one of the normalized names used below.
                authScheme = String.valueOf(rptServer.getServerEnv().getWebPageOptions().getActiveRealmScheme());
            } else if (ServerEnv.isClusterAdminServer()) {
                // On the cluster admin server an explicit auth_scheme is matched in any letter
                // case and stored as exactly Basic or Digest; for example " digest " becomes
                // Digest. Any other value is logged and replaced by Basic.
                authScheme = props.getProperty(PROP_AUTH_SCHEME);
                if (authScheme != null) {
                    authScheme = authScheme.trim();
                    if (authScheme.equalsIgnoreCase("Digest")) {
                        authScheme = "Digest";
                    } else if (authScheme.equalsIgnoreCase("Basic")) {
                        authScheme = "Basic";
                    } else {
                        ServiceLogger.logError(2670019, new Object[]{authScheme, "Basic"}, 2);
                        authScheme = "Basic";
                    }
                } else {
                    // Without auth_scheme the active realm decides: scheme code 0 means Basic and
                    // any other code means Digest. A missing realm is logged and falls back to
                    // Basic.
                    Realm realm = Realm.get(ServerEnv.getActiveRealm());
                    if (realm != null) {
                        authScheme = (realm.getScheme() == 0) ? "Basic" : "Digest";
                    } else {
                        authScheme = "Basic";
                        ServiceLogger.logError(2670020, "Basic", 2);
                    }
                }
            } else {
                // On a server that is neither remote nor the cluster admin, the scheme is read
                // over RMI from the admin member's common properties under jrs.auth_scheme; a null
                // or empty value becomes Basic.
                Member member = rptServer.getClusterService().getAdminMember();
                authScheme = (String) ((MemberMonitor) RemoteObjectFactory.getRemoteObject(member.getHost(), CSUtil.parseInt(member
                        .getPort()), "MemberMonitor")).getCommonProps().get("jrs.auth_scheme");
                if (authScheme == null || authScheme.length() == 0) {
                    authScheme = "Basic";
                    ServiceLogger.logError(2670019, new Object[]{authScheme, "Basic"}, 2);
                }

            }

            // default doc
            defaultDoc = props.getProperty(PROP_DEFAULT_DOC);

            // A blank default_doc becomes null without a log entry. A path that does not name an
            // existing regular file is logged at debug level and also becomes null.
            if (defaultDoc != null) {
                if (ServiceLogger.isLoggable(4, 6)) {
                    ServiceLogger.logDebug(6670021, defaultDoc, 6);
                }
                if (defaultDoc.trim().length() != 0) {
                    try {
                        File filedefaultDoc = new File(defaultDoc);
                        if (filedefaultDoc.exists() && !filedefaultDoc.isDirectory()) {
                            defaultDoc = filedefaultDoc.getCanonicalPath();
                        } else {
                            ServiceLogger.logDebug(4670022, defaultDoc, 4);
                            defaultDoc = null;
                        }
                    } catch (IOException e) {
                        ServiceLogger.logError(e);
                        defaultDoc = null;
                    }
                } else {
                    defaultDoc = null;
                }
            }
            if (ServiceLogger.isLoggable(4, 6)) {
                ServiceLogger.logDebug(6670023, defaultDoc, 6);

            }

            // codebase
            codebase = props.getProperty(PROP_CODEBASE);
            // When no codebase is configured it defaults to the server home path with lib appended
            // directly; the value is checked below like any configured one.
            if (codebase == null || codebase.length() == 0)
                codebase = rptServer.getServerEnv().getHomePath() + "lib";
            if (ServiceLogger.isLoggable(4, 6)) {
                ServiceLogger.logDebug(6670024, codebase, 6);

            }

            try {
                File filecodebase = new File(codebase);
                // Only an existing path that is not a regular file is kept, in canonical form.
                // Otherwise the value is logged as an error and set to null.
                if (filecodebase.exists() && !filecodebase.isFile()) {
                    codebase = filecodebase.getCanonicalPath();
                } else {
                    ServiceLogger.logError(2670025, codebase, 2);
                    codebase = null;
                }
            } catch (IOException ee) {
                ServiceLogger.logError(ee);
                ServiceLogger.logError(2670026, codebase, 2);
                codebase = null;
            }

            // security switch
            try {
                // Any failure while reading the switch is logged and secure keeps its earlier
                // value, which is true on a first init.
                if (isRemoteServer) {
                    secure = rptServer.getServerEnv().getWebPageOptions().needSecurity();
                } else {
                    secure = ServerEnv.needSecurity();
                }
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }

            //corrected ServletPath in multi-servlets environment
            String sConvertServletPath = props.getProperty(PROP_CONVERTED_SERVLETPATH);
            if (sConvertServletPath != null && sConvertServletPath.equalsIgnoreCase("true")) {
                convertedServletPath = true;
            }
            // Only a local server is started here. A remote server is only wrapped as a proxy.
            if (!isRemoteServer) {
                rptServer.start();
            }

            // These flags are reached only when every step above completed. A failure earlier in
            // the try leaves them unchanged, so initialized stays false.
            dispatcherCreated = true;

            initialized = true;

        }
        catch (RuntimeException re) {
            try {
                shutdownServer();
            }
            catch (Throwable e) {
                ServiceLogger.logError(re);
            }
            throw re;
        }
        catch (Throwable e) {
            ServiceLogger.logError(e);

        } finally {
            initializing = false;
        }

        // This runs after a failed init too; a null rptServer throws NullPointerException, which
        // the catch below logs, and realm stays null in the event.
        String realm = null;
        try {
            realm = rptServer.getResourceManager().getRealm();
        }
        catch (Exception e) {
            ServiceLogger.logError(e, 3);
        }

        if (ServiceLogger.isLoggable(3, 4)) {
            ServiceLogger.logEvent(4670027, new Object[]{realm, tempDir, historyDir, defaultDoc, serverClass, codebase, extraInfo, authScheme, Boolean.valueOf(convertedServletPath)
                    , copyInfo
                    , connectInfo
                    , logFileName, Boolean.valueOf(secure)}, 4);
        }
    }

    public static boolean isRemoteServer() {
        return isRemoteServer;
    }

    public static RemoteFileService getRemoteFileService() {
        return remoteFileService;
    }
    /**
     * The request-specific lookup is used only when the jrs.remote.dispatcher system property is
     * set; it initializes first if needed. If the factory throws, the statically cached remote
     * file service is returned instead.
     */
    public static RemoteFileService getRemoteFileService(HttpServletRequest request) {
        String DISPATCHER_MODE = "jrs.remote.dispatcher";

        RemoteFileService res = null;
        if ((System.getProperty(DISPATCHER_MODE)) != null) {
            if (!initialized) {
                // local env and remote server env are both available
                initEnv(System.getProperties());
            }
            try {
                res = RemoteDispatcherFactory.getInstance().getDispatchedFileService(request);
                return res;
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        }

        return remoteFileService;
    }

    /**
     * In remote mode every call fetches fresh proxies for the server and file service, then checks
     * the NLS manager with a cheap remote call. A RemoteException marks the manager stale and a
     * new one is looked up. In local mode the cached server is returned unchanged.
     */
    public static HttpRptServer getHttpRptServer() {
        if (isRemoteServer) {
            rptServer = RemoteReportServerToolkit.getRemoteWrappedRptServer(remoteHost, remotePort);
            remoteFileService = RemoteReportServerToolkit.getRemoteFileService(remoteHost, remotePort);

            synchronized (lock) {
                try {
                    if (nlsManager != null) {
                        nlsManager.getAvailableEncoding();
                    }
                } catch (RemoteException e) {
                    nlsManager = null;
                }

                try {
                    if (nlsManager == null) {
                        nlsManager = (RemoteNLSManager) RemoteObjectFactory.getRemoteObject(remoteHost, Integer.parseInt(remotePort),
                                "nlsManager");
                        UserDataToolkit.setNLSManager(new JRNLSManager(nlsManager));
                    }
                } catch (Exception e) {
                    ServiceLogger.logError(e);
                }
            }
        }
        return rptServer;
    }
    /**
     * In dispatcher mode the ServletContext is placed in the jreport.context system property
     * before the first init, and the factory chooses a server for this request. If the factory
     * throws, or the mode is off, the shared server from getHttpRptServer is returned.
     */
    public static HttpRptServer getHttpRptServer(HttpServletRequest request) {

        String DISPATCHER_MODE = "jrs.remote.dispatcher";
        HttpRptServer res = null;
        if ((System.getProperty(DISPATCHER_MODE)) != null) {
            if (!initialized) {
                // local env and remote server env are both available

                System.getProperties().put("jreport.context", request.getSession().getServletContext());
                initEnv(System.getProperties());
            }
            try {

                res = RemoteDispatcherFactory.getInstance().getDispatchedServer(request);
                return res;
            } catch (Exception e) {
                ServiceLogger.logError(e);

            }
        }
        return getHttpRptServer();
    }

    /**
     * Member id -1, or the local member's id, selects the server for this request. Any other id is
     * looked up among all cluster members and returned as a remote proxy. An unknown id or a
     * ClusterException is logged and the local server is returned. Without clustering the id is
     * ignored.
     */
    public static HttpRptServer getHttpRptServer(HttpServletRequest request, int clusterMemberId) {

        ServiceLogger.logDebug("HttpUtil.getHttpRptServer by MemberId:: clusterMemberId=" + clusterMemberId);
        HttpRptServer res = null;
        res = (request == null) ? getHttpRptServer() : getHttpRptServer(request);
        if (res.isClusterEnable()) {
            if (clusterMemberId == -1) {
                // local request
                return res;
            }

            Member localMember = res.getClusterService().getLocalMember();
            if (localMember.getID() == clusterMemberId) {
                return res;
            } else {
                try {
                    for (Member m : res.getClusterService().getAllMembers()) {
                        if (clusterMemberId == m.getID()) {
                            return RemoteReportServerToolkit.getRemoteWrappedRptServer(m.getHost(), m.getPort());
                        }
                    }
                    ServiceLogger.logError("ClusterNode not found: " + clusterMemberId, 3);
                } catch (ClusterException e) {
                    ServiceLogger.logError(e);
                }
            }
        }
        return res;
    }

    public static HttpRptServer dispatchHttpRptServer(HttpServletRequest req) {
        boolean isRemote = (System.getProperty("jrs.remote.dispatcher")) != null;
        // Remote dispatcher mode and non-clustered servers go through getHttpRptServer(req). Only
        // a local clustered server uses the dispatcher's load balancing.
        if (isRemote || !rptServer.isClusterEnable()) {
            // !isRemote && rptServer.isClusterEnable()  -->> Cluster local loadBalance
            return getHttpRptServer(req);
        }
        return dispatcher.dispatch(req);

    }

    /**
     * The binding lives in the dispatcher, so these three methods need a completed initEnv and
     * fail after shutdownServer nulls the dispatcher.
     */
    public static void bindHttpRptServer(HttpRptServer httpRptServer, String cookieId) {
        dispatcher.bindRptServer(httpRptServer, cookieId);
    }

    public static HttpRptServer getBindedHttpRptServer(String cookieId) {
        HttpRptServer res = null;
        res = dispatcher.getBindedRptServer(cookieId);
        return res;
    }

    public static void unbindHttpRptServer(String cookieId) {
        dispatcher.unbindRptServer(cookieId);
    }

    public static String getAuthScheme() {
        return authScheme;
    }

    public static String getDefaultDoc() {
        return defaultDoc;
    }

    /**
     * Returns the base URL (including the 'pathInfo' portion of URL)
     */
    public static String getBase(HttpServletRequest request, boolean useEsc) {
        return buildBase(request, true, useEsc, false);
    }

    /**
     * Returns the base URL (excluding the 'pathInfo' portion of URL)
     *
     * @param request HttpServletRequest
     * @param useEsc boolean - whether to encode special chracters in the URLs
     * @return String
     */
    public static String getBaseNoPath(HttpServletRequest request, boolean useEsc) {
        return buildBase(request, false, useEsc, false);
    }

    /**
     * Like getBase, except that when both the servlet path and the path info are blank the result
     * is "/" instead of an empty string.
     */
    public static String getQueryBase(HttpServletRequest request, boolean useEsc) {
        return buildBase(request, true, useEsc, true);
    }

    public static String getQueryBaseNoPath(HttpServletRequest request, boolean useEsc) {
        return buildBase(request, false, useEsc, true);
    }

    /**
     * getSession(false) only looks up an existing session, so calling this never creates one; it
     * returns null when there is none.
     */
    private static String getSessionId(HttpServletRequest request){
        HttpSession sesion=request.getSession(false);
        if(sesion==null){
            return null;
        }else{
            return sesion.getId();
        }
    }
    /**
     * Each part loses a trailing slash, and the servlet path from getServletPath gets a leading
     * one; the two are then concatenated and optionally escaped with CSUtil.replWithEsc. Example:
     * servlet path jrserver/ and path info /reports/ give /jrserver/reports. When nullIsRoot is
     * set and both parts are blank, the result is "/".
     */
    private static String buildBase(HttpServletRequest request, boolean withPathInfo, boolean useEsc, boolean nullIsRoot) {
        String pathInfo = null;
        if (withPathInfo) {
            pathInfo = request.getPathInfo();
            if ((pathInfo != null) && pathInfo.endsWith("/")) {
                pathInfo = pathInfo.substring(0, pathInfo.length() - 1);
            }
        }
        if (pathInfo == null) {
            pathInfo = "";
        } else if ((pathInfo.length() > 0) && !pathInfo.startsWith("/")) {
            pathInfo = "" + pathInfo;
        }

        String servletPath = getServletPath(request);
        if (servletPath == null) {
            servletPath = "";
        } else {
            if (!servletPath.startsWith("/")) {
                servletPath = "/" + servletPath;
            }
            if (servletPath.endsWith("/")) {
                servletPath = servletPath.substring(0, servletPath.length() - 1);
            }
        }
        return nullIsRoot && (servletPath.trim().length() == 0) && (pathInfo.trim().length() == 0) ? "/"
                : (useEsc ? CSUtil.replWithEsc(servletPath, false) : servletPath) + (useEsc ? CSUtil.replWithEsc(pathInfo, false) : pathInfo);
    }

    /**
     * Returns the user name for a user if it is logged in. It is not always necessary to call
     * 'checkLogin' before this method. The user name is looked up for the user session
     * represented by this request object.
     *
     * @param request HttpServletRequest
     * @return String - An empty string if no user is logged in
     */
    public static String getUser(HttpServletRequest request) {
        // Local mode reads the user id from the session that the session manager finds for the
        // request. Remote mode asks the remote session manager for the user directly. A missing
        // user always becomes "" and never null.
        String user = null;
        if (!isRemoteServer) {
            UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
            if (session != null) {
                user = session.getUserID();
            }
        } else {
            // remote server

            user = rptServer.getHttpUserSessionManager().getUser(request);

        }
        return user == null ? "" : user;
    }

    /**
     * Returns the security status
     *
     * @return boolean - true if security is on. flase if it is off.
     */
    public static boolean isSecure() {
        return secure;
    }

    /**
     * Restarts the existing server with the current system properties and logs events before and
     * after. Any failure is logged and rethrown, so the caller sees the original Throwable.
     */
    public static void restartServer() throws Throwable {
        try {
            ServiceLogger.logEvent(4670028, rptServer, 4);
            rptServer.restart(System.getProperties());
            dispatcherCreated = true;
            ServiceLogger.logEvent(4670029, rptServer, 4);
        } catch (Throwable e) {
            ServiceLogger.logError(e);
            throw e;
        }
    }

    /**
     * Does nothing for a null server or in remote mode, yet the finally block still runs on that
     * early return. It closes the logs, releases ServerEnvBuilder, sets disconnected and clears
     * initialized. The server is shut down before the dispatcher is destroyed, and background
     * threads are stopped only when the servlet container is the caller.
     */
    public synchronized static void shutdownServer() throws Throwable {
        try {
            if (rptServer == null || isRemoteServer()) {
                return;
            }
            ServiceLogger.logEvent(4670030, rptServer, 4);
            rptServer.shutdown();
            rptServer = null;
            dispatcher.destroy();
            dispatcher = null;
            if (stoppedByContainer()) {
                stopBackgroundThreads(); // servlet container is stopping, need to stop background threads
            }
            ServiceLogger.logEvent(4670031, rptServer, 4);
        } catch (Throwable e) {
            ServiceLogger.logError(e);
            throw e;
        } finally {
            ServiceLogger.closeAll();
            ServerEnvBuilder.release();
            disconnected = true;
            initialized = false;
            dispatcherCreated = false;
        }
    }

    /**
     * Filled once, by the first doLogin whose request URL yields a port or path position, and
     * never reset afterwards.
     */
    private static String httpUrl = null;

    public static String getHttpURL() {
        return httpUrl;
    }

    /**
     * The non-Ex login variants go through checkLoginQuietly, which turns InvalidUserException
     * into false. The Ex variants call doLogin directly so that exception reaches the caller.
     */
    public static boolean checkLogin(HttpServletRequest request, HttpServletResponse response) throws TooManyUsersException, IOException, TooManyTimesException, RuntimeException, NoRemoteServerException {
        return checkLoginQuietly(request, response, false);
    }

    public static boolean checkLoginEx(HttpServletRequest request, HttpServletResponse response) throws TooManyUsersException, IOException, TooManyTimesException, RuntimeException, NoRemoteServerException, InvalidUserException {
        return doLogin(request, response, false);
    }

    /**
     * Check login if the user already logged in or not. If not logged in then it does login. If
     * logged in then no other action performed.
     *
     * @param request HttpServletRequest
     * @return boolean - true if user logged in false if login failed
     * @throws TooManyUsersException Too many users limit exceeded
     * @throws IOException I/O error
     * @throws RuntimeException Something went wrong
     */
    public static boolean checkLogin(HttpServletRequest request) throws TooManyUsersException, IOException, TooManyTimesException, RuntimeException, NoRemoteServerException {
        return checkLoginQuietly(request, null, false);
    }

    public static boolean checkAdminLogin(HttpServletRequest request, HttpServletResponse response) throws TooManyUsersException, IOException, TooManyTimesException, RuntimeException, NoRemoteServerException {
        return checkLoginQuietly(request, response, true);
    }

    public static boolean checkAdminLoginEx(HttpServletRequest request, HttpServletResponse response) throws TooManyUsersException, IOException, TooManyTimesException, RuntimeException, NoRemoteServerException, InvalidUserException {
        return doLogin(request, response, true);
    }

    public static boolean checkAdminLogin(HttpServletRequest request) throws TooManyUsersException, IOException, TooManyTimesException, RuntimeException, NoRemoteServerException {
        return checkLoginQuietly(request, null, true);
    }

    /**
     * Only InvalidUserException is absorbed here. All other declared exceptions pass through
     * unchanged.
     */
    private static boolean checkLoginQuietly(HttpServletRequest request, HttpServletResponse response, boolean adminLogin)
            throws TooManyUsersException, IOException, TooManyTimesException, RuntimeException, NoRemoteServerException {
        try {
            return doLogin(request, response, adminLogin);
        } catch (InvalidUserException e) {
            return false;
        }
    }

    /**
     * Runs for every protected request. It initializes the environment if needed, prunes expired
     * sessions, then checks admin rights when asked and the normal login. A response is written
     * only on failure and only when a response object is given. The first login of a session also
     * loads the user's resources, and each success refreshes the session's last access time.
     */
    private static boolean doLogin(HttpServletRequest request, HttpServletResponse response, boolean adminLogin)
            throws TooManyUsersException, IOException, TooManyTimesException, RuntimeException, NoRemoteServerException, InvalidUserException {

        if (httpUrl == null) {

            String s = request.getRequestURL().substring(0);
            int p = s.indexOf(":", "http://".length());
            if (p == -1) {
                p = s.indexOf("/", "http://".length());
            }
            if (p != -1) {
                InetAddress ip = InetAddress.getLocalHost();
                String addr = ip.getHostAddress();
                int l = s.lastIndexOf("/");
                httpUrl = "http://" + addr + s.substring(p, l + 1);
            }
        }

        // Called on every login. Once initialized this is only the short path in initEnv, which in
        // remote mode also refreshes the proxies.
        initEnv(System.getProperties());
        // A failed remote init leaves rptServer null; the host and port are reported, with the
        // text "null" for any unset value.
        if (isRemoteServer && rptServer == null) {
            String strHost = remoteHost == null ? "null" : remoteHost;
            String strPort = remotePort == null ? "null" : remotePort;
            throw new NoRemoteServerException(670010, new Object[]{strHost, strPort}, null);
        }
        rptServer.getHttpUserSessionManager().removeExpiredUserSessions(request);

        // Put all parameters into properties object
        Properties props = new Properties();
        // Only the first value of each parameter is copied, because getParameter returns one value
        // for a multi-valued name.
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            String value = request.getParameter(name);
            props.put(name, value);
        }

        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.logDebug(6670032, rptServer, 6);
            ServiceLogger.logDebug(6670033, rptServer.getHttpUserSessionManager(), 6);
            ServiceLogger.logDebug(6670034, rptServer.getResourceManager(), 6);
        }

        // Evaluated before checkLoginEx, which may create the session, so it is true only for a
        // request that had no user session yet. When security is off it is always false.
        boolean initialLogin = isSecure() && rptServer.getHttpUserSessionManager().getUserSession(request) == null;

        // An admin request must pass checkAdminLoginEx and then also the ordinary checkLoginEx
        // below. On admin failure the request is tagged with an isAdmin attribute and an
        // unauthorized response names the configured scheme and the realm.
        if (adminLogin) {
            if (!rptServer.getHttpUserSessionManager().checkAdminLoginEx(request, response, rptServer.getResourceManager().getRealm(), props)) {
                request.setAttribute("isAdmin", adminLogin);
                if (response != null) {
                    rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(request, response, authScheme,
                            rptServer.getResourceManager().getRealm());
                }
                return false;
            }
        }
        if (!rptServer.getHttpUserSessionManager().checkLoginEx(request, response, rptServer.getResourceManager().getRealm(), props)) {
            if (response != null) {
                rptServer.getHttpUserSessionManager().sendUnauthorizedResponse(request, response, authScheme,
                        rptServer.getResourceManager().getRealm());
            }
            return false;
        }

        if (initialLogin) {
            loadUserResources(request);
        }

        // Refreshing the access time is best effort: any failure is logged and the login still
        // counts as successful.
        UserSession userSession = rptServer.getHttpUserSessionManager().getUserSession(request);
        try {
            if (userSession != null) {
                rptServer.getHttpUserSessionManager().refreshLastAccessTime(userSession.getID());
            }
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }

        return true;
    }

    /**
     * Counts the sessions of this session's user, stopping once a second one is found. Resource
     * aliases are loaded into memory only when exactly one session exists, which means this is the
     * user's first concurrent login; with two or more they are already loaded.
     */
    private static void loadUserResources(HttpServletRequest request) {
        UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);

        // Anyone already logged in with this user id?
        int cnt = 0;
        boolean done = false;
        for (Enumeration e = rptServer.getHttpUserSessionManager().getAllUserSessions(); e != null && !done && e.hasMoreElements();) {
            UserSession session2 = (UserSession) e.nextElement();
            if (session2.getUserID().equals(session.getUserID())) {
                cnt++;
            }
            if (cnt > 1) {
                done = true;
            }
        }

        // Update user resource map
        if (cnt == 1) {
            rptServer.getResourceManager().loadUserResAliasToMem(session.getUserID());
        }
    }

    /**
     * Does nothing when security is off or the request has no session. After logging out it scans
     * the remaining sessions. If another session of the same user is still open the aliases stay
     * in memory; otherwise they are removed.
     */
    public static void logout(HttpServletRequest request) {
        if (!isSecure()) {
            return;
        }

        UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
        if (session == null) {
            return;
        }
        String userId = session.getUserID();
        getHttpRptServer().getHttpUserSessionManager().logout(request);
        for (Enumeration e = rptServer.getHttpUserSessionManager().getAllUserSessions(); e != null && e.hasMoreElements();) {
            UserSession session2 = (UserSession) e.nextElement();
            if (session2.getUserID().equals(session.getUserID())) { // there is still another instance of the user logged in
                return;
            }
        }

        rptServer.getResourceManager().rmUserResAliasFromMem(userId);
    }



    /**
     * Commands that a request on the session manager's extra channel may not run; they are
     * compared with the trimmed, lower-cased command.
     */
    private static final String forbiddenCommands[] = {"jrs.submit_schedule_form", "", "", "jrs.submit_schedule", "jrs.submit_schedule_form_old", "", "jrs.run_task"};

    /**
     * Drops timed-out temporary result owners first. It then resolves the command and the object
     * path, blocks forbidden commands on the extra channel, refreshes the session's access time,
     * narrows user-folder paths to the caller's own folder, and asks the authenticator. A request
     * without a session is always denied.
     */
    public static boolean checkPermission(HttpServletRequest request) throws NoPrivilegeException {

        rptServer.getTempResultOwnerManager().removeOwnersIfTimeout();

        String cmd = request.getParameter("");
        if (cmd != null) {
            cmd = cmd.trim().toLowerCase();
        } else {
            // The fallback cmd parameter is trimmed and lower-cased in the same way, so later
            // comparisons are case-insensitive.
            cmd = request.getParameter("cmd"); // fetch from request parameter
            if (cmd != null) {
                cmd = cmd.trim().toLowerCase(); // turn all to be lower case
            }
        }

        // A forbidden command on the extra channel throws NoPrivilegeException instead of
        // returning false, so callers must handle both outcomes.
        if (cmd != null && rptServer.getHttpUserSessionManager().isExtraChannel(request)) {
            for (int i = 0; i < forbiddenCommands.length; i++) {
                if (cmd.equals(forbiddenCommands[i]))
                    throw new NoPrivilegeException(630008);
            }
        }

        String objName = request.getParameter("");
        // When no object is named, the folder of the first usable path is checked, trailing slash
        // included. Catalog is tried first, then another parameter, then the report, and "/" is
        // used when none of them contains a slash. Example: jrs.report=/SampleReports/Sales.cls
        // gives /SampleReports/.
        if (objName == null || objName.length() == 0) {
            String catalog = decodeEsc(request.getParameter("jrs.catalog"));
            if (catalog != null && catalog.length() > 0 && catalog.lastIndexOf("/") != -1) {
                objName = catalog.substring(0, catalog.lastIndexOf("/") + 1);
            } else {
                String param_ = decodeEsc(request.getParameter(""));
                if (param_ != null && param_.length() > 0 && param_.lastIndexOf("/") != -1) {
                    objName = param_.substring(0, param_.lastIndexOf("/") + 1);
                } else {
                    String report = decodeEsc(request.getParameter("jrs.report"));
                    if (report != null && report.length() > 0 && report.lastIndexOf("/") != -1) {
                        objName = report.substring(0, report.lastIndexOf("/") + 1);
                    } else {
                        objName = "/";
                    }
                }
            }
        }

        boolean isViewOrEdit = false;
        // For the two commands matched here, the full jrs.report path replaces the folder.
        // jrd_dashboard_mode=edit makes the action checked jrs.edit_dashboard.
        if (cmd != null && (cmd.equalsIgnoreCase("") || cmd.equalsIgnoreCase(""))) {
            String report = request.getParameter("jrs.report");
            if (report != null) {
                objName = report;
            }
            String dashboard_mode = request.getParameter("jrd_dashboard_mode");
            if (null != dashboard_mode && dashboard_mode.equals("edit")) {
                isViewOrEdit = true;
            }
        }

        //if objName include PATH_SEPARATOR
        if (objName.indexOf("/") == -1) {
            objName = decodeEsc(objName);
        }

        // fetch version number
        int verNumber = CSUtil.parseInt(request.getParameter("jrs.version_number"), -1);
        if (ServiceLogger.isLoggable(3, 6)) {

            ServiceLogger.logEvent(6670035, new Object[]{cmd, objName, new Integer(verNumber)}, 6);
        }

        UserSession session = rptServer.getHttpUserSessionManager().getUserSession(request);
        try {
            if (session != null) {
                rptServer.getHttpUserSessionManager().refreshLastAccessTime(session.getID());
            }
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }

        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.logDebug(6670036, rptServer, 6);
            ServiceLogger.logDebug(6670037, rptServer.getHttpUserSessionManager(), 6);
            ServiceLogger.logDebug(6670038, rptServer.getHttpUserSessionManager().getAuthenticator(), 6);
            ServiceLogger.logDebug(6670039, session, 6);

        }

        // A path under /USERFOLDERPATH that is not inside the caller's own folder is checked as
        // the caller's folder instead. Example: user u1 asking for /USERFOLDERPATH/u2/a.cls is
        // checked against /USERFOLDERPATH/u1.
        String userId = session != null ? session.getUserID() : "";// without a session, userId = ""

        // The user folder is always "/USERFOLDERPATH/userName",
        // such as   /USERFOLDERPATH/userName/foo , /USERFOLDERPATH/userName/test.cls
        if (objName.startsWith("/USERFOLDERPATH")
                && !objName.startsWith("/USERFOLDERPATH" + "/" + userId)) {
            // change permission
            objName = "/USERFOLDERPATH" + "/" + userId;
        }

        // The action is jrs.edit_dashboard in edit mode, otherwise the command, otherwise the HTTP
        // method, for example GET.
        if (session != null && isPermitted(session.getRealm(), userId, objName, verNumber, isViewOrEdit ? "jrs.edit_dashboard" : cmd == null ? request.getMethod() : cmd)) {
            return true;
        }
        return false;
    }

    /**
     * Version -1 uses the unversioned permission check; any other number is passed to the
     * versioned overload.
     */
    private static boolean isPermitted(String realm, String userId, String objName, int verNumber, String action) {
        if (verNumber == -1) {
            return rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, userId, objName, action);
        }
        return rptServer.getHttpUserSessionManager().getAuthenticator().isPermissionOk(realm, userId, objName, verNumber, action);
    }


    /**
     * A missing file, a directory or an unreadable file throws IOException. An empty file is only
     * logged and still answered. The MIME type comes from the extension, with octet-stream as the
     * fallback. A not-modified result leaves the body to ServerUtil.isFileNotModified; otherwise
     * the file is copied in 64 KB blocks. Copy errors are logged, not thrown.
     */
    public static void sendFile(HttpServletRequest request, HttpServletResponse response, File file) throws IOException {

        if (!file.exists()) {
            throw new IOException(JSvrResource.getMessage("", file.getName()));
        } else if (file.length() <= 0) {
            ServiceLogger.logDebug(4670126, file.getName(), 4);
        } else if (file.isDirectory()) {
            throw new IOException(JSvrResource.getMessage("", file.getName()));
        } else if (!file.canRead()) {
            throw new IOException(JSvrResource.getMessage("", file.getName()));
        }

        String name = file.getName();
        String ext = "";
        // i > 0 skips a dot in the first position, so a name such as .profile has no extension,
        // while report.pdf yields .pdf, dot included.
        int i = name.lastIndexOf('.');
        if (i > 0) {
            ext = name.substring(i);
        }
        String type = rptServer.getResourceManager().getMIMEType(ext);
        if (type == null || type.trim().length() == 0) {
            type = "application/octet-stream";
        }

        boolean notModified = ServerUtil.isFileNotModified(file, request, response);
        if (!notModified) {
            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentType(type);
            // The length is cast to int, so it is exact only for files below 2 GB.
            response.setContentLength((int) file.length());
            FileInputStream fis = new FileInputStream(file);
            byte[] rb = new byte[64 * 1024];
            OutputStream os = response.getOutputStream();
            try {
                int read = fis.read(rb);
                while (read >= 0) {
                    if (read > 0) {
                        os.write(rb, 0, read);
                    }
                    read = fis.read(rb);
                }
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
            fis.close();
            os.flush();
            os.close();
        }

        // The access event records status " 304" or " 200" according to the not-modified check.
        if (ServiceLogger.isLoggable(0, 5)) {
            HttpSession session = request.getSession(false);
             String sessionId=session==null?null:session.getId();
            ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), sessionId,5670100, new Object[]{
                file.getCanonicalPath(), (notModified ? " 304" : " 200")}, 5);
        }
        
    }

    /**
     * An empty array returns at once without setting a status or writing a body. Otherwise the
     * MIME type comes from the extension of name, and the bytes are copied through a 64 KB buffer
     * like a file.
     */
    public static void sendBytes(HttpServletRequest request, HttpServletResponse response, byte[] bytes, String name) throws IOException {

        if (bytes.length == 0) {
            ServiceLogger.logDebug(4670156, 6);
            return;
        }
        String ext = "";
        String nameLocal = name;
        int i = nameLocal.lastIndexOf('.');
        if (i > 0) {
            ext = nameLocal.substring(i);
        }
        String type = rptServer.getResourceManager().getMIMEType(ext);
        if (type == null || type.trim().length() == 0) {
            type = "application/octet-stream";
        }

        response.setStatus(HttpServletResponse.SC_OK);
        response.setContentType(type);
        response.setContentLength(bytes.length);
        InputStream is = new ByteArrayInputStream(bytes);
        byte[] rb = new byte[64 * 1024];
        OutputStream os = response.getOutputStream();
        try {
            int read = is.read(rb);
            while (read >= 0) {
                if (read > 0) {
                    os.write(rb, 0, read);
                }
                read = is.read(rb);
            }
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }
        is.close();
        os.flush();
        os.close();

        if (ServiceLogger.isLoggable(0, 5)) {
            HttpSession session = request.getSession(false);
            String sessionId = session == null ? null : session.getId();
            ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), sessionId, 5670157,
                    new Object[]{name}, 5);
        }
    }
        /**
         * The remote file service must report the file as existing and non-empty, otherwise an
         * IOException is thrown. The stream from readFile is cast to FileInputStream and copied in
         * 64 KB blocks, and copy errors are only logged.
         */
        public static void sendRemoteFile(HttpServletRequest request, HttpServletResponse response, String name)
            throws IOException {
        if( (!getRemoteFileService().exists(name)) || getRemoteFileService().length(name) <= 0){
            throw new IOException(JSvrResource.getMessage("", name));
        }
        String ext = "";
        int i = name.lastIndexOf('.');
        if (i > 0) {
            ext = name.substring(i);
        }
        String type = rptServer.getResourceManager().getMIMEType(ext);
        if (type == null || type.trim().length() == 0) {
            type = "application/octet-stream";
        }
            response.setStatus(HttpServletResponse.SC_OK);
            response.setContentType(type);
            response.setContentLength((int) getRemoteFileService().length(name));
            FileInputStream fis = (FileInputStream) getRemoteFileService().readFile(name);
            byte[] rb = new byte[64 * 1024];
            OutputStream os = response.getOutputStream();
            try {
                int read = fis.read(rb);
                while (read >= 0) {
                    if (read > 0) {
                        os.write(rb, 0, read);
                    }
                    read = fis.read(rb);
                }
            } catch (Throwable e) {
                 ServiceLogger.logError(e); 
            }
            fis.close();
            os.flush();
            os.close();

        if (ServiceLogger.isLoggable(0, 5)) {
            HttpSession session = request.getSession(false);
            String sessionId = session == null ? null : session.getId();
            ServiceLogger.logAccessSuccessEvent("", getUser(request), sessionId, 5670100,
                new Object[]{name, " 304"}, 5);
        }
    }



    // Request URI without any query part
    private static String stripQuery(HttpServletRequest request) {
        // Removes everything from the first '?' onward; for example /app/report?x=1 becomes
        // /app/report.
        String uri = request.getRequestURI();
        if (uri.indexOf("?") != -1) {
            uri = uri.substring(0, uri.indexOf("?"));
        }

        return uri;
    }



    /**
     * Returns the servlet path. Outside the standalone server the path is
     * extended with the leading part of the request URI or the context path.
     * @param request HttpServletRequest
     * @return String
     */

    public static String getServletPath(HttpServletRequest request) {
        String servletPath = request.getServletPath();
        if (standalone) {
            return servletPath;
        }

        if (servletPath == null) {
            servletPath = "";
        } else {
            if (!servletPath.startsWith("/")) {
                servletPath = "/" + servletPath;
            }
            if (servletPath.endsWith("/")) {
                servletPath = servletPath.substring(0, servletPath.length() - 1);
            }
        }

        String requestUri = request.getRequestURI();
        if ((requestUri != null) && (requestUri.length() > 0)) {

            if (!requestUri.startsWith("/")) {
                requestUri = "/" + requestUri;
            }

            if (requestUri.endsWith("/")) {
                requestUri = requestUri.substring(0, requestUri.length() - 1);
            }

            // Both values must be non-empty after normalizing, otherwise the normalized servlet
            // path is returned as it is.
            if ((requestUri.length() > 0) && (servletPath.length() > 0)) {
                int idx = requestUri.toLowerCase().indexOf(servletPath.toLowerCase());
                if (idx > 1) {
                    servletPath = requestUri.substring(0, idx + servletPath.length());
                } else {
                    String contextPath = request.getContextPath();
                    if (!servletPath.startsWith(contextPath)) {
                        servletPath = contextPath + servletPath;
                    }
                }
            }
        }
        return servletPath;
    }


    /**
     * This and the similar option getters below follow one rule: remote mode reads the remote
     * server's web page options and local mode reads ServerEnv.
     */
    public static long getReportWaitTimeouts() {
        if (!isRemoteServer) {
            return ServerEnv.getReportWaitTimeouts();
        } else {
            return rptServer.getServerEnv().getWebPageOptions().getReportWaitTimeouts();
        }
    }

    public static boolean isPublishTempToVersion() {
        if (!isRemoteServer) {
            return ServerEnv.isPublishTempToVersion();
        } else {
            return rptServer.getServerEnv().getWebPageOptions().isPublishTempToVersion();
        }
    }

    public static boolean isPublishTempToVersion(String sTmpFile) {
        if (!isRemoteServer) {
            return ServerEnv.isPublishTempToVersion(sTmpFile);
        } else {
            return rptServer.getServerEnv().getWebPageOptions().isPublishTempToVersion(sTmpFile);
        }
    }

    public static boolean isEnableDynamicResource() {
        if (!isRemoteServer) {
            return ServerEnv.isEnableDynamicResource();
        } else {
            return rptServer.getServerEnv().getWebPageOptions().isEnableDynamicResource();
        }
    }

    public static boolean isEnableTaskDuration() {
        if (!isRemoteServer) {
            return ServerEnv.isEnableTaskDuration();
        } else {
            return rptServer.getServerEnv().getWebPageOptions().isEnableTaskDuration();
        }
    }

    public static void copyFilesByPrefix(String location, String rootFilePath, String newFileName,String prop) throws Exception {
        SchdTools.copyFilesByPrefix(location, rootFilePath, newFileName,prop);
    }
   

    /**
     * Opens the file after its path passes WebSecurityUtil.validateFilePath. Only when the map
     * already holds more than maxOpenFiles entries is its first, oldest entry closed and removed
     * before the new file is stored.
     */
    private static RandomAccessFile getCachedFile(String filename) throws IOException {
        RandomAccessFile randomFile = null;

        // File not opened yet? Open it
        if ((randomFile = (RandomAccessFile) openFiles.get(filename)) == null) {

            randomFile = new RandomAccessFile(WebSecurityUtil.validateFilePath(filename), "");//Path Manipulation  

            // Cache full? Close the oldest file
            if (fileOrder.size() > maxOpenFiles) {
                RandomAccessFile rf = (RandomAccessFile) fileOrder.get(fileOrder.elementAt(0));
                fileOrder.remove(fileOrder.elementAt(0));
                rf.close();
            }
            fileOrder.put(filename, randomFile);
        }

        return randomFile;
    }

    /**
     * Sends all of a file or one byte range of it. A missing file gets a 500 message and a request
     * without a Range header is passed to sendFile. Otherwise one range of the form a-b, a- or -b
     * is parsed and the bytes are written through writeRange. A malformed range throws
     * ProtocolException.
     */
    public static void processPartialRequest(
        HttpServletRequest request,
        HttpServletResponse response,
        File file,
        Hashtable params) throws Exception {

        // Initialize variables
        int ranStart = -1;
        int ranEnd = -1;
        int ranLen = -1;

        int bytesRead = -1;
        RandomAccessFile randomFile = null;

        String ranHeader = request.getHeader("Range");

        if (!file.exists()) {
            sendMessage(
                request,
                response,
                HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                JSvrResource.getMessage(
                    "",
                    file.getCanonicalPath()));
            return;
        }

        // Request is not partial?
        if (ranHeader == null) {
            sendFile(request, response, file);
            return;
        }

        // Syntax of the Range header in http1.1
        // Range: <unit> = <sta_pos> - <end_pos>
        // example: Range:bytes=0-600

        // Only byte range is supported
        if (ranHeader.indexOf("bytes") < 0) {
            // The header must contain bytes and '=' and '-', otherwise ProtocolException is thrown
            // before any file is opened.
            throw new ProtocolException(JSvrResource.getMessage(""));
        }

        // Parse the range doc
        int eqIdx = ranHeader.indexOf('=');
        if (eqIdx < 0) {
            throw new ProtocolException(JSvrResource.getMessage(""));
        }

        String ranStr = ranHeader.substring(eqIdx + 1, ranHeader.length());

        // Ranges can be of the form a-b, a-, -b
        int delIdx = ranStr.indexOf('-');
        if (delIdx < 0) {
            throw new ProtocolException(JSvrResource.getMessage(""));
        }

        ranStart = -1;
        String temp = ranStr.substring(0, delIdx).trim();
        // For a suffix range the number after the dash is a length, not a position. ranStart is
        // set to 0 for now and replaced once the file length is known.
        boolean suffix = temp.length() == 0; // "-b" names the last b bytes
        if (temp.length() == 0) {
            ranStart = 0;
        } else {
            try {
                ranStart = Integer.parseInt(temp);
            } catch (Throwable e) {
                throw new ProtocolException(JSvrResource.getMessage(""));
            }
        }

        ranEnd = -1;
        temp = ranStr.substring(delIdx + 1, ranStr.length()).trim();
        if (temp.length() == 0) {
            ranEnd = -1; // last byte position
        } else {
            try {
                ranEnd = Integer.parseInt(temp); //ranEnd is an index (pos), or for "-b" the length b
            } catch (Throwable e) {
                throw new ProtocolException(JSvrResource.getMessage(""));
            }
            // Only a range with an explicit start can fail this test; for a suffix range ranStart
            // is still 0, so any length passes.
            if (ranEnd < ranStart) {
                throw new ProtocolException(JSvrResource.getMessage(""));
            }
        }
        if (ranStart < 0) {
            throw new ProtocolException(JSvrResource.getMessage(""));
        }
        try {
            // Open file or use cached file
            randomFile = getCachedFile(file.getCanonicalPath());

            // Example with a 2000-byte file: bytes=-500 gives start 1500 and end 1999. bytes=100-
            // gives end 2000, and the length below is trimmed to 1900 by the available bytes.
            if (ranEnd == -1) {
                ranEnd = (int) (randomFile.length());
            } else if (suffix) {
                ranStart = (int) Math.max(0, randomFile.length() - ranEnd);
                ranEnd = (int) randomFile.length() - 1;
            }

            // A start at or past the end of the file is rejected; for bytes=2000-600... with a
            // 2000-byte file even bytes=2000- fails here.
            if (ranStart >= randomFile.length()) {
                throw new ProtocolException(JSvrResource.getMessage(""));
            }

            // The length is computed in long to avoid int overflow, then capped by the bytes left
            // in the file. Example: bytes=0-600 on a 2000-byte file reads 601 bytes.
            long wantedLen = (long) ranEnd - ranStart + 1;
            long availableLen = randomFile.length() - ranStart;
            int buf_len = (int) Math.min(Math.min(wantedLen, availableLen), Integer.MAX_VALUE);

            byte[] byteBuf = new byte[buf_len];
            randomFile.seek(ranStart);
            bytesRead = randomFile.read(byteBuf, 0, buf_len);

            // The reported length is the count actually read, which may be smaller than the buffer
            // if the read returns early.
            ranLen = bytesRead;
            boolean isChunked = true;
            // Spool to client
            if (ServiceLogger.isLoggable(0, 5)) {
                ServiceLogger.logAccessSuccessEvent(rptServer.getResourceManager().getRealm(), getUser(request), getSessionId(request),5670101, new Object[]{
                    file.getCanonicalPath(), String.valueOf(ranStart), String.valueOf(ranLen), String.valueOf(randomFile.length())}, 5);
            }

            HttpUtil.writeRange(request, response, byteBuf, ranStart, ranLen, (int) randomFile.length(), "application/octet-stream", "chunked", isChunked
            );// haven't done chunking

        } catch (IOException e) {
            ServiceLogger.logError(e);
        }
        // Closed after the response is written, even when an IOException was only logged above.
        if (randomFile != null) {
            randomFile.close();
        }

    }

    // Writes the given byte range as a partial content response.
    private static void writeRange(
        HttpServletRequest request,
        HttpServletResponse response,
        byte[] buf,
        int offset,
        int length,
        int docLen,
        String docType,
        String contEnc,
        boolean chunked)
        throws Exception {
        // Sends status 206 with a Content-Range header. Example: offset 1500 and length 500 of a
        // 2000-byte file give bytes 1500-1999/2000. Only the first length bytes of buf are
        // written.
        response.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
        response.setHeader("Content-Range", "bytes " + offset + "-" + (offset + length - 1) + "/" + docLen);
        response.setContentType(docType);
        response.setContentLength(length);

        OutputStream out = response.getOutputStream();
        out.write(buf, 0, length);
    }

    /**
     * Decodes the path info before the test. Without path info it tests the raw request URI. Both
     * comparisons are case-insensitive.
     */
    private static boolean endsWithTargetSuffix(HttpServletRequest request) {

        boolean canDo = false;
        String pathInfo = request.getPathInfo();

        if (pathInfo != null) { //it is extra info

            pathInfo = decodeEsc(pathInfo);

            if (pathInfo.toLowerCase().endsWith("")) {
                canDo = true;
            }
        } else { //there is no extra info
            String url = request.getRequestURI();
            if (url != null) {
                canDo = url.toLowerCase().endsWith("");
            }
        }
        return canDo;
    }

    /**
     * Web page option
     */
    public static boolean isShowNameWithPostfix() {
        boolean showNameWithPostfix = false;
        try {
            showNameWithPostfix = rptServer.getServerEnv().getWebPageOptions().isShowNameWithPostfix();
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }
        return showNameWithPostfix;
    }

    /**
     * The local ServerEnv value wins. Only in remote mode, and only when that value is blank, is
     * the remote option used.
     */
    public static String getJSPWebAppName(String serverType) {
        String appName = ServerEnv.getJSPWebAppName(serverType);
        if (isRemoteServer && (appName == null || appName.trim().length() == 0)) {
            return rptServer.getServerEnv().getWebPageOptions().getJSPWebAppName(serverType);
        }
        return appName;
    }

    public static boolean useRelativeWebAppUrl() {
        if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().useRelativeWebAppUrl();
        } else {
            return ServerEnv.useRelativeAppUrl();
        }
    }

    /**
     * With relative URLs on, an absolute url is rewritten relative to the directory of the request
     * URI. Example: request /jr/webcontent/report/view and url /jr/webcontent/foo/bar.jsp share
     * /jr/webcontent, leaving prefix /report, which gives ../foo/bar.jsp. A url without a leading
     * slash is returned unchanged. With relative URLs off, a leading slash is ensured.
     */
    public static String getWebAppUrl(HttpServletRequest request, String url) {
        String resultUrl = "";

        if (useRelativeWebAppUrl()) {
            // /c/webcontent/report ==> foo/bar.jsp => ..foo/bar.jsp
            String contextPath = stripQuery(request);
            contextPath = contextPath.substring(0, contextPath.lastIndexOf("/"));

            String target = url;
            if (!target.startsWith("/")) {
                return target;
            }

            target = joinPath(target);
            String prefix = joinPath(contextPath);

            // prune the common heading path
            int p = 0;
            // Strips one leading segment at a time while the prefix starts with the same text. The
            // loop stops at the first segment that differs, or when the target has no further
            // slash.
            do {
                p = target.indexOf("/", 1);
                if (p != -1 && prefix.startsWith(target.substring(0, p))) {
                    prefix = prefix.substring(p);
                    target = target.substring(p);
                } else {
                    break;
                }
            } while (true);

            if (prefix.equals("/")) {
                prefix = "";
            }

            // create dot-dot folders
            p = 0;
            // Each slash left in the prefix stands for one directory level to climb, so one "../"
            // is added per slash.
            while ((p = prefix.indexOf("/", p)) != -1) {
                resultUrl += "../";
                p++;
            }

            // remove heading '/'
            resultUrl += target.substring(1);
        } else {
            resultUrl = url;
            if (!resultUrl.startsWith("/")) {
                resultUrl = "/" + resultUrl;
            }
        }

        return resultUrl;
    }

    /**
     * Collapses repeated slashes and drops a trailing one; for example //a///b/ becomes /a/b, and
     * a path with no segments becomes "/".
     */
    private static String joinPath(String path) {
        StringTokenizer tokens = new StringTokenizer(path, "/");
        StringBuffer sb = new StringBuffer();
        while (tokens.hasMoreTokens()) {
            sb.append("/").append(tokens.nextToken());
        }
        return sb.length() == 0 ? "/" : sb.toString();
    }

    /**
     * The local class is defined inside this method, so its class loader is the one that loaded
     * HttpUtil.
     */
    private static ClassLoader currentLoader() {
        class loader {
        }

        return (new loader()).getClass().getClassLoader();
    }

    /**
     * Standalone mode lists sub-folders of the languages directory under the report home.
     * Otherwise it reads folder names from the zip that holds resources/jrnlslocator.txt. In both
     * cases '-' becomes '_', so zh-TW becomes zh_TW. The static list is replaced only after the
     * whole scan succeeds.
     */
    private static void loadLanguages() throws Exception {
        List <String> languages = new ArrayList<String>();
        File f = null;
        if (standalone) {
            String locatorPath = reportHome + "resources" + File.separator + "server" + File.separator + "languages" + File.separator;
            f = new File(locatorPath);
            if (!f.exists()) {
                throw new IOException("Can not found language resource, Path:" + locatorPath);
            }

            // listFiles returns null if the path exists but cannot be listed; the loop below would
            // then throw and getLanguageList would report it.
            File[] children = f.listFiles();

            for (int i = 0; i < children.length; i++) {
                File child = children[i];
                if (child.isDirectory()) {
                    languages.add(child.getName().replace('-', '_'));
                }
            }

        } else {
            String jrnlslocator = "resources/jrnlslocator.txt";

            String zipPath = ServerUtil.getZipFilePath(jrnlslocator);

            if (zipPath == null)
                throw new IOException("Can not found language resource, Path:" + zipPath);
            ZipFile zipFile;
            Enumeration entries;
            try {
                zipFile = new ZipFile(zipPath);

            } catch (FileNotFoundException e) {
                // If the zip file cannot be opened by path, the resource is copied from the class
                // loader into a new temp folder with a random name, and the copy is opened
                // instead.
                ClassLoader ldr = currentLoader();
                String resourceName = "";
                InputStream is = ldr.getResourceAsStream(resourceName);
                String strTmpDir = System.getProperty("java.io.tmpdir");
                String tmpName = null;
                FileOutputStream fos = null;
                Random ran = new SecureRandom();
                tmpName = "tmp" + Integer.toHexString(ran.nextInt());
                File tmpDir = new File(strTmpDir, tmpName);
                tmpDir.mkdir();
                fos = new FileOutputStream(new File(tmpDir, resourceName));

                byte[] b = new byte[512000];
                int read;

                while ((read = is.read(b)) != -1) {
                    fos.write(b, 0, read);
                }
                fos.flush();
                fos.close();

                zipPath = tmpDir.getAbsolutePath() + File.separator + resourceName;

                zipFile = new ZipFile(zipPath);
            }

            entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                String entryPath = entries.nextElement().toString();
                // Only directory entries ending with /properties/ count; the folder name just
                // above them is the language, so a/zh-TW/properties/ gives zh-TW.
                if (entryPath != null && entryPath.endsWith("/properties/")) {
                    entryPath = entryPath.substring(0, entryPath.indexOf("/properties/"));
                    String lang = entryPath.substring(entryPath.lastIndexOf("/") + 1);
                    languages.add(lang.replace('-', '_'));
                }
            }

        }

        HttpUtil.languages = languages;

    }

    /**
     * This is getter for property: 'languages'
     *
     * @return Value for property 'languages'.
     */
    public static List getLanguageList() {
        // Loading is retried on every call while the list is null. Failures are printed, and null
        // is returned until a load succeeds.
        if (languages == null) {
            try {
                loadLanguages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return languages;
    }

    public static boolean isPipeline() {
        if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().isPipeline();
        } else {
            // local server
            return ServerEnv.isPipeline();
        }
    }

    public static boolean isShowVersionParamContents() {
        if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().isShowVersionParamContents();
        } else {
            // local server
            return ServerEnv.isShowVersionParamContents();
        }

    }

    /**
     * Inserts a comma every three digits from the right. Example: 1234567 has length 7, so commas
     * go in at index 4 and then index 1, giving 1,234,567. Values of three digits or fewer are
     * returned unchanged.
     */
    private static String formatWithCommas(long value) {
        StringBuffer sb = new StringBuffer("" + value);
        int l = sb.length();
        if (l > 3) {
            for (int i = l - 3; i > 0; i -= 3)
                sb.insert(i, ",");
        }
        return sb.toString();
    }

    public static String getProductVersionInfo() {
        String startBuildLable = "";

        return new StringBuilder()
                .append(startBuildLable)
                .append("Version ")
                .append( ReportEnv.getVerWithoutProducteInfo())
                .toString();
    }

    public static String getInternalBuildLable() {
        String startBuildLable = "";
        return new StringBuilder()
                .append(startBuildLable)
                .append(ReportEnv.internalBuildLable)
                .toString();
    }

  
    
    public static String getProductLicense(SimpleDateFormat expiration) {
        String startBuildLable = "";
          
        return new StringBuilder()
                .append(startBuildLable)
                .append(ReportEnv.getProductLicense("",expiration))
                .toString();
        
    }

    /**
     * Reports the JVM's current total and free heap, formatted with commas, followed by the number
     * of active threads in the caller's thread group.
     */
    public static String getProductSystemInfo() {
        String startBuildLable = "";
        String pEnd = "";
        String newLine = "";
        String output = "";
        Runtime rt = Runtime.getRuntime();

        /*System Status*/
        long totalMem = rt.totalMemory();
        long freeMem = rt.freeMemory();
        output += (startBuildLable + "Total memory available for objects: " + formatWithCommas(totalMem) + " bytes (" +
            formatWithCommas(freeMem) + " bytes free)" + System.getProperty("line.separator") + pEnd + newLine);

        /*Active Threads*/
        int actCount = Thread.activeCount();
        output += (startBuildLable + "Active threads count: " + actCount);
        return output;
    }

    public static String getAdhocServletPath() {
        if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().getAdhocServletPath();
        } else {
            // local server
            return ServerEnv.getAdhocServletPath();
        }
    }

    public static String getAdhocJspPath() {
        if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().getAdhocJspPath();
        } else {
            // local server
            return ServerEnv.getAdhocJspPath();
        }
    }
    public static String getJRServletPath() {
        if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().getJRServletPath();
        } else {
            // local server
            return ServerEnv.getJRServletPath();
        }
    }

    public static boolean isEnableMonitorLink() {
        if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().isEnableMonitorLink();
        } else {
            // local server
            return ServerEnv.isEnableMonitorLink();
        }
    }

    /**
     * Lists every system property as key: value, skipping any key that contains ".separator".
     */
    public static String getProductSystemProp() {
        String pEnd = "";
        String newLine = "";
        String output = "";
        /* System Properties*/
        Properties pr = System.getProperties();
        for (Enumeration e = pr.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.indexOf(".separator") < 0) {
                output += (pEnd + key + ": " + pr.get(key) + newLine);
            }
        }
        return output;
    }

    /**
     * In local mode ad hoc is on when ServerEnv reports at least one ad hoc user.
     */
    public static boolean getAdHoc() {
        if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().getAdHoc();
        } else {
            // local server
            if (ServerEnv.getAdHocUser() > 0) {
                return true;
            } else {
                return false;
            }

        }
    }

    /**
     * get request and response info before do something with them
     */
    public static String getLogInfoBeforeService(
        ServletRequest request, ServletResponse response) {
        StringBuffer sb = new StringBuffer(request.getClass().getName() + "@" + Integer.toHexString(request.hashCode()) + "->" + response.getClass().getName() + "@" + Integer.toHexString(response.hashCode()));
        // A request that is not HTTP gets only its protocol appended after the object identities.
        if (!(request instanceof HttpServletRequest)) {
            return sb.append(" " + request.getProtocol()).toString();
        }

        // 1.get request info
        HttpServletRequest hRequest = (HttpServletRequest) request;
        sb.append(CSUtil.LINE + "\t" + hRequest.getMethod() + " "
            + hRequest.getRequestURI() + " "
            + hRequest.getProtocol());
        for (Enumeration headers = hRequest.getHeaderNames();
            headers != null && headers.hasMoreElements();) {
            String header = (String) headers.nextElement();
            if (header.equalsIgnoreCase("Authorization")) {
                sb.append(CSUtil.LINE + "\t" + header + ":(username and password)");
            } else {
                sb.append(CSUtil.LINE + "\t" + header + ":" + hRequest.getHeader(header));
            }
        }
        if (standalone) {
            sb.append(CSUtil.LINE + "\t" + "(Content length:" + hRequest.getContentLength() + ")");

            // 2. to be used later to get response info
            if (response instanceof HttpResponse) {
                ((HttpResponse) response).setLogging(true);
            }

        }

        return sb.toString();
    }

    /**
     * get response info after doing something with them
     */
    public static String getLogInfoAfterService(
        ServletRequest request, ServletResponse response) {
        StringBuffer sb = new StringBuffer(request.getClass().getName() + "@" + Integer.toHexString(request.hashCode()) + "->" + response.getClass().getName() + "@" + Integer.toHexString(response.hashCode()));
        if (!(response instanceof HttpServletResponse)) {
            return sb.append(response.toString()).toString();
        }

        if (standalone && response instanceof HttpResponse) {
            try {
                HttpResponse hResponse = (HttpResponse) response;
                hResponse.finish();
                byte[] log = (byte[]) hResponse.getLog();
                BufferedReader in = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(log), "ISO-8859-1"));
                String line;
                while ((line = in.readLine()) != null) {
                    sb.append(CSUtil.LINE + "\t" + line);
                    if (line.length() == 0) {
                        sb.append(CSUtil.LINE + "\t" + "(Contents...)");
                        break;
                    }
                }
            } catch (IOException e) {
                ServiceLogger.logError(e);
            }
        }

        return sb.toString();
    }


    /**
     * (upload file)
     */

    public static Properties uploadSkinFile(HttpServletRequest request, String skinDir) throws IOException {
        return UploadFileUtil.uploadSkinFile(request, skinDir);
    }

    public static Properties getUploadFileProperties(HttpServletRequest request, String tmpDir) throws IOException {
        return UploadFileUtil.getUploadFileProperties(request, tmpDir);
    }

    public static Properties getUploadFileProperties(HttpServletRequest request, String tmpDir, boolean uploadChunk) throws IOException {
        return UploadFileUtil.getUploadFileProperties(request, tmpDir, uploadChunk);
    }



    public static boolean isStandaloneServer() {
        return standalone;
    }

    /**
     * Updates the servlet paths in ServerEnv from the given request,
     * once per servlet context. Does nothing in the standalone server.
     */
    public static void updateServletPaths(ServletContext ctx, HttpServletRequest request) {
        if (!standalone) {
            // FIXME FIXME. Must be protected by synchronization.
            if (ctx.getAttribute("jreport_servlet_paths_updated") == null) {
                ServerEnv.updateServletPaths(request);
                ctx.setAttribute("jreport_servlet_paths_updated", "true");
            }
        }
    }


    private static void stopBackgroundThreads() {
        ServiceLogger.logDebug(4670040, 4);
        interruptThreads();
        ServiceLogger.logDebug(4670041, 4);
    }

    /**
     * Walks every live thread. A thread is interrupted and stopped when its name matches one of
     * the listed names, or when any frame of its stack belongs to one of the listed classes. A
     * failure on one thread is logged and the loop moves on to the next.
     */
    private static void interruptThreads() {
        ServiceLogger.logDebug(4670042, 4);
        Map <Thread, StackTraceElement[]> theadMap = Thread.getAllStackTraces();
        Set <Thread> threadSet = theadMap.keySet();
        for (Thread thread : threadSet) {
            try {
                String threadname = thread.getName();
                if (threadname.equalsIgnoreCase("AWT-EventQueue-0") || threadname.equalsIgnoreCase("AWT-Shutdown")
                        || threadname.indexOf("ExecutorPool") >= 0 || threadname.equalsIgnoreCase("Java2D Disposer")
                        || threadname.equalsIgnoreCase("AWT-Windows") || threadname.equalsIgnoreCase("ObjectManagerImplTimer")
                        || threadname.equalsIgnoreCase("RMI Reaper")) {
                    ServiceLogger.logDebug(4670043, threadname, 4);
                    thread.interrupt();
                    thread.stop();
                    ServiceLogger.logDebug(4670044, threadname, 4);
                } else {
                    StackTraceElement[] tses = theadMap.get(thread);
                    for (int j = 0; j < tses.length; j++) {

                        if (tses[j].toString().indexOf("jet.server.jrc.TaskStatisticRecorder") > -1
                                || tses[j].toString().indexOf("jet.server.jrc.track.Tracker") > -1
                                || tses[j].toString().indexOf("jet.dataservice.impl.QueryKeyManager") > -1
                                || tses[j].toString().indexOf("server.servlet.http.HttpDateUpdater") > -1) {
                            ServiceLogger.logDebug(4670043, threadname, 4);
                            thread.interrupt();
                            thread.stop();
                            ServiceLogger.logDebug(4670044, threadname, 4);
                        }
                    }
                }
            } catch (Throwable e) {
                ServiceLogger.logError(e);
            }
        }

    }

    /**
     * Captures the current call stack by throwing and catching an exception, then prints it to a
     * string. It returns true only when the stack passes through a jet.server.servlets class and
     * also through Tomcat's Bootstrap or StandardContext.stop.
     */
    private static boolean stoppedByContainer() {
        String tomcatContain = "org.apache.catalina.startup.Bootstrap";
        String appServreContain = "org.apache.catalina.core.StandardContext.stop";

        Exception e;
        try {
            throw new Exception();
        } catch (Exception se) {
            e = se;
        }

        String exceptionStr = new String();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        exceptionStr = sw.toString();
        if (exceptionStr.indexOf("jet.server.servlets.") >= 0) {
            if (exceptionStr.indexOf(tomcatContain) >= 0 || exceptionStr.indexOf(appServreContain) >= 0) {
                ServiceLogger.logDebug(4670045, 4);
                return true;
            }
        }
        ServiceLogger.logDebug(4670046, 4);
        return false;
    }

    /**
     * Uses the cluster's shared realm directory when one is configured, otherwise the server home
     * path with realm appended. The result always ends with a file separator.
     */
    public static String getRealmDir() {
        String configuredRealmDir = rptServer.getAdminService().getConfigService()
                .getConfigurationCluster().getShareRealmDirectory();
        String strRealmDir = configuredRealmDir == null || configuredRealmDir.length() == 0 ? rptServer
                .getServerEnv().getHomePath() + "realm"
                : configuredRealmDir;
        if (!strRealmDir.endsWith(File.separator))
            strRealmDir += File.separator;
        return strRealmDir;
    }

    /**
     * Indicates whether there is a server running properly on the provided URL
     * @param url string of url to monitoring server URL
     * @return true,if there is a server running properly on that URL;false otherwise
     */
    public static boolean isValidMonitoringURL(String url, String host, String port) {
        boolean valid = false;
        host = getHostAddress(host);
        HttpURLConnection seesion = null;
        HttpURLConnection monitorseesion = null;
        try {
            seesion = (HttpURLConnection) (new URL(url)).openConnection();
            seesion.connect();
            int code = seesion.getResponseCode();
            if (code != HttpURLConnection.HTTP_UNAUTHORIZED) {
                String admin_url = url.substring(0, url.lastIndexOf("/", url.indexOf("")));
                admin_url = admin_url + "/getServerStatus.jsp";
                monitorseesion = (HttpURLConnection) (new URL(admin_url)).openConnection();
                monitorseesion.connect();
                BufferedReader br = new BufferedReader(new InputStreamReader(monitorseesion.getInputStream()));
                String line = null;
                ArrayList < String > lines = new ArrayList < String > ();
                boolean in_admin = false;
                // Collects lines from the first one containing Admin until the stop marker. Each
                // line is inserted at index 0, so the list ends up in reverse page order.
                while ((line = br.readLine()) != null) {
                    if (line.indexOf("Admin") >= 0) {
                        in_admin = true;
                    }
                    if (!in_admin) {
                        continue;
                    }
                    if (line.indexOf("") >= 0) {
                        break;
                    }
                    lines.add(0, line);
                }
                int tags = 0;
                int limit = 0;
                int is_getting_admin_ip = 0;
                String strHost = null;
                String strPort = null;
                // Walking the reversed list, once an Admin line is seen the text between '>' and
                // '<' on the next tagged line is taken as the port and on the following one as the
                // host.
                for (int i = 0, size = lines.size(); i < size; i++) {
                    line = lines.get(i);
                    if (line.indexOf("Admin") >= 0) {
                        is_getting_admin_ip = 1;
                        continue;
                    }
                    if (is_getting_admin_ip == 0) {
                        continue;
                    }
                    if ((tags = line.indexOf(">")) > 0) {
                        limit = line.indexOf("<", tags);
                        if (strPort == null) {
                            strPort = line.substring(tags + 1, limit).trim();
                        } else {
                            strHost = line.substring(tags + 1, limit).trim();
                            break;
                        }
                    }
                }
                if (host.equals(strHost) && port.equals(strPort)) {
                    valid = true;
                }
            } else {
                String admin_url = seesion.getHeaderField("MonitoredTo");
                if (admin_url != null) {
                    int tags = admin_url.indexOf(":");
                    String admin_host = admin_url.substring(0, tags);
                    String admin_port = admin_url.substring(tags + 1);
                    if (host.equals(admin_host) && port.equals(admin_port)) {
                        valid = true;
                    }
                }
            }
        } catch (RuntimeException re) {
            valid = false;
        } catch (Exception e) {
            valid = false;
        } finally {
            try {
                if (seesion != null) {
                    seesion.disconnect();
                    seesion = null;
                }
                if (monitorseesion != null) {
                    monitorseesion.disconnect();
                    monitorseesion = null;
                }
            } catch (Exception e) {
                ServiceLogger.logError(e, 3);
            }
        }
        return valid;
    }

    /**
     * Checks against the remote RMI host and port in remote mode, otherwise against the local RMI
     * host and the active RMI port.
     */
    public static boolean isValidMonitoringURL(String url) {
        if (isRemoteServer) {
            return isValidMonitoringURL(url, remoteHost, remotePort);
        } else {
            return isValidMonitoringURL(url, ServerEnv.getLocalRMIHost(), String.valueOf(ServerEnv.getActiveRMIPort()));
        }
    }

    public static String getValidMonitoringURL() {
        return rptServer.getServerEnv().getWebPageOptions().getMonitoringWebURL();
    }

    /**
     * Asks the RemoteMonitorService at host and port for its monitor URL. A failed lookup or call
     * is printed and null is returned.
     */
    public static String getValidMonitoringURL(String host, String port) {
        RemoteMonitorService monitorService;
        String url = null;
        try {
            monitorService = (RemoteMonitorService) RemoteObjectFactory.getRemoteObject(host, Integer.parseInt(port), "RemoteMonitorService");
            if (monitorService != null) {
                url = monitorService.getMonitorServerURL();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * localhost in any letter case resolves to this machine's address, and other names are
     * resolved by DNS. If a name cannot be resolved it is returned unchanged.
     */
    public static String getHostAddress(String host) {
        String strHost = null;
        try {
            if (host.equalsIgnoreCase("localhost") || host.equals("")) {
                strHost = InetAddress.getLocalHost().getHostAddress();
            } else {
                InetAddress hostAddress = InetAddress.getByName(host);
                strHost = hostAddress.getHostAddress();
            }
        } catch (UnknownHostException e) {
            strHost = host;
        }
        return strHost;
    }

    public static int getAutoRecoverTaskMaxTimes() {
        if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().getAutoRecoverTaskMaxTimes();
        } else {
            return ServerEnv.getAutoRecoverTaskMaxTimes();
        }
    }

    public static long getAutoRecoverTaskInterval() {
        if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().getAutoRecoverTaskInterval();
        } else {
            return ServerEnv.getAutoRecoverTaskInterval();
        }
    }

    public static boolean getAutoRecoverTaskRedoAll() {
        if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().getAutoRecoverTaskRedoAll();
        } else {
            return ServerEnv.getAutoRecoverTaskRedoAll();
        }
    }

    /**
     * Standalone mode and relative URIs are returned unchanged. An absolute URI gets the context
     * path prefixed; for example with context /jr, /mirevo/getOndemand.jsp becomes
     * /jr/mirevo/getOndemand.jsp.
     */
    public static String getJspUri(HttpServletRequest request, String uri) {
        if (isStandaloneServer()) {
            return uri;
        }
        if (uri.startsWith("/")) {
            return request.getContextPath() + uri;
        }
        return uri;
    }

    public static String getOndemandJspUri(HttpServletRequest request) {
        return getJspUri(request, "/mirevo/getOndemand.jsp");
    }


    /**
     * For each '+', the text from the closest preceding quote through the next quote at or after
     * the '+' is removed. A single quote is searched first, then a double quote. Example:
     * x='1'+'2' becomes x='12'. A '+' with no quote before it is skipped, and the search resumes
     * after its position in the shortened string.
     */
    public static String filterXSS(String value) {
        if (value != null) {
            for (int start = -1; (start = value.indexOf("+", start + 1)) >= 0;) {
                int quoteStart = value.lastIndexOf("'", start);
                if (quoteStart < 0) {
                    quoteStart = value.lastIndexOf("\"", start);
                }
                if (quoteStart < 0) {
                    continue;
                }
                int end = value.indexOf("'", start);
                if (end < 0) {
                    end = value.indexOf("\"", start);
                }
                if (end > 0) {
                    value = value.substring(0, quoteStart) + value.substring(end + 1);
                }
            }
        }
        return value;
    }
    
    public static int getOndemandTaskInitPriority() {
    	if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().getOndemandTaskInitPriority();
        } else {
            return ServerEnv.getOndemandTaskInitPriority();
        }
    }
    
    public static int getScheduleTaskInitPriority() {
    	if (isRemoteServer) {
            return rptServer.getServerEnv().getWebPageOptions().getScheduleTaskInitPriority();
        } else {
            return ServerEnv.getScheduleTaskInitPriority();
        }
    }


    /**
     * The http_header_referer parameter is used first. If it is blank, the Referer header is taken
     * without the site part found by ServerUtil.getSiteFromUrl. A missing value becomes "", and
     * the result is always passed through ServerUtil.encodeUrl.
     */
    public static String getReferer(HttpServletRequest request) {
        String referer = request.getParameter("http_header_referer");
        ServiceLogger.logDebug("HttpUtil::getReferer: http_header_referer(request parameter) = " + referer, 6);
        if ((referer == null) || (referer.trim().length() == 0)) {
            String headerReferer = request.getHeader("referer");
            String host = request.getHeader("host");

            String site = ServerUtil.getSiteFromUrl(headerReferer);
            if (headerReferer != null) {
                referer = headerReferer.substring(site.length());
                String path = request.getContextPath();
                ServiceLogger.logDebug("HttpUtil::getReferer: referer = " + referer + ", headerReferer = " + headerReferer + ", host = " + host + ", contextPath = " + path, 6);
            }
        }

        if (referer == null) {
            referer = "";
        }
        return ServerUtil.encodeUrl(referer);
    }



    /**
     * Appends every value of every parameter as &key=value without encoding, so the result starts
     * with ?&. For example, two values of a give /x?&a=1&a=2.
     */
    public static String printURL(HttpServletRequest req) {
        StringBuffer url = new StringBuffer(req.getRequestURI());
        url.append("?");
        Enumeration paramName = req.getParameterNames();
        while (paramName.hasMoreElements()) {
            String key = (String) paramName.nextElement();
            String[] value = req.getParameterValues(key);
            for (String val : value) { 
                url.append("&" + key + "=" + val);
            }
        }
        return url.toString();
    }
    
	/**
	 * Sets a Content-Disposition header whose filename is encoded to suit the browser type from
	 * ServerUtil. Type 0 gets a percent-encoded, length-limited name, types 1 and 2 get a UTF-8
	 * Base64 encoded word, type 3 gets the bytes in CSUtil's URL encoding read back as ISO-8859-1,
	 * and any other type gets the raw name. A null or empty name, or a null request or response,
	 * throws.
	 */
	public static void handleFileNameByBrowserTypeForDownload(String fileName, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		if (null == fileName || 0 == fileName.length() || null == request || null == response) {
			throw new Exception("Download file name, request or response can not be null");
		}

		String realFileName = fileName;

		final int browserType = ServerUtil.getBrowserTypeByUserAgent(request);

		// Step 1 : deal the file name against browser, set file name to response
		if (0 == browserType) {

			// The extension, dot included, is kept apart so it survives any shortening of the
			// name.
			String fileNameWithoutExt = -1 != fileName.lastIndexOf(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
			String fileExtension = -1 != fileName.lastIndexOf(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
			String encodedName = URLEncoder.encode(fileNameWithoutExt, "UTF-8");
			if (-1 != encodedName.lastIndexOf("")) {
				encodedName = encodedName.substring(0, encodedName.length() - 3);
			}
			// The base name may use up to 150 minus the extension length in encoded characters.
			// When it is longer, only that limit divided by 9 raw characters are kept and then
			// re-encoded. Example: with .pdf the limit is 146, so the first 16 characters are
			// kept.
			final int MAX_DISPLAY_FILE_NAME = 150;
			int maxNameLen = MAX_DISPLAY_FILE_NAME - fileExtension.length();
			if (maxNameLen < encodedName.length()) {
				final int MAX_BYTES_PER_CHAR = 9; // assumed encoded length per char
				encodedName = URLEncoder.encode(fileNameWithoutExt.substring(0, Math.min(fileNameWithoutExt.length(), maxNameLen / MAX_BYTES_PER_CHAR)), "UTF-8");
				if (-1 != encodedName.lastIndexOf("")) {
					encodedName = encodedName.substring(0, encodedName.length() - 3);
				}
			}

			// URLEncoder turns spaces into '+', so they are changed to %20 before the extension is
			// added back.
			realFileName = encodedName.replace("+", "%20") + fileExtension;

		} else if (1 == browserType || 2 == browserType) {

			// Builds a MIME encoded word of the form =?UTF-8?B?...?= from the Base64 of the name's
			// UTF-8 bytes.
			realFileName = new StringBuffer().append("=?UTF-8?B?").append(new String(Base64.encode(fileName.getBytes("UTF-8")))).append("?=").toString();

		} else if (3 == browserType) {

			if (null != CSUtil.getUrlEncoding() && 0 < CSUtil.getUrlEncoding().length()) {
				realFileName = new String(fileName.getBytes(CSUtil.getUrlEncoding()), "ISO-8859-1");
			} else {
				realFileName = fileName;
			}

		}

		// Step 2 : deal the file name against server, set file name to response
		String encodedFileName = URLEncoder.encode(fileName, "UTF-8").replace("+", "%20");
		response.setHeader("Content-Disposition", "attachment;filename=\"" + realFileName + "\";filename*=UTF-8''" + encodedFileName + "");

	}

}
