/*
 * Runs as a single shared object that starts the browser-facing layer of a report server inside a
 * servlet container and tracks the client processes opened for logged-in users. The constructor
 * loads property files into action factories, dictionaries, MIME types and UI resources. It also
 * mounts temp, usersession and proc areas in the virtual file system, starts a scan task and an
 * action thread pool, and registers for user-session expiry. Per request, checkLogin resolves the
 * report-server user session, then creates a process through createProcess or checks that a
 * requested pid belongs to that session. Processes leave through killProcess, called by the idle
 * scan and by the expiry listener, and destroy tears the rest down and clears the shared instance.
 */
package com.mirevo.web.client;

import com.mirevo.util.JRLoggerReg;
import com.mirevo.web.ActionEnv;
import com.mirevo.web.ActionFactory;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.Context;
import com.mirevo.web.NLSProvider;
import com.mirevo.web.NLSProviderImpl;
import com.mirevo.web.Result;
import com.mirevo.web.UserInfo;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.WebOSService;
import com.mirevo.web.beans.FileDef;
import com.mirevo.web.beans.FontName;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.PageTypes;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.ReportStyle;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.JProperties;
import com.mirevo.web.util.RenderUtil;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.concurrent.GeneralTask;
import com.mirevo.web.util.concurrent.ReadWriteLock;
import com.mirevo.web.util.concurrent.TaskManager;
import com.mirevo.web.util.css.CssParser;
import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.HostDir;
import com.mirevo.web.vfs.LinkFile;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.MemvFile;
import com.mirevo.web.vfs.Process;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import guitools.toolkit.Unit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.ReportEnv;
import jet.cs.util.APIUtil;
import jet.server.api.Authenticator;
import jet.server.api.ExpiryListener;
import jet.server.api.TooManyUsersException;
import jet.server.api.UserSession;
import jet.server.api.UserSessionManager;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUserSessionManager;
import jet.server.api.http.HttpUtil;
import jet.server.api.http.TooManyTimesException;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.service.ManagedService;
import jet.server.util.nls.NlsClientResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.webreport.client.DHTMLContext;

/**
 * Only newInstance constructs this class. All per-user state lives in the virtual file system:
 * process files under the proc area, and one directory per user session under "usersession" whose
 * children are named after that session's pids.
 */
public class ClientContext {

    private ServletContext servletContext;
    /**
     * Keys are the factory class names from factory.properties, not module names, so two modules
     * naming the same class end up with the instance created last. getActionFactory reaches an
     * entry through factoryProps first.
     */
    private Map actionFactories;
    private JProperties factoryProps;
    /**
     * Maps a resource ID to its parsed definition. It is filled from uires.properties at
     * construction and can later be replaced entry by entry through setUIResource.
     */
    private Map uiResources;
    /**
     * Maps a client dictionary key to the NLS key looked up for it. getDict and getWord fall back
     * to the dictionary key itself when it has no mapping.
     */
    private JProperties dictMap;
    private JProperties mimeTypes;
    private JProperties contextProps;
    protected VFileSystem vfs = null;
    /**
     * Shared task manager that runs ProcessDaemon. destroy stops it, which ends the idle scan.
     */
    private TaskManager taskManager = null;
    private String webOSRoot;
    private LinkedHashMap themeParsers;
    /**
     * Local working directory mounted as the virtual "temp" area. destroy deletes it from disk.
     */
    private File tempDir;
    /**
     * Interval in milliseconds. It defaults to 15000 and also seeds the default of hbTimeout.
     */
    private long heartBeatPeriod;
    /**
     * Idle limit in milliseconds for client processes. ProcessDaemon kills any non-reserved
     * process whose last access is older than this.
     */
    private long hbTimeout;
    private boolean monitor;
    /**
     * Kept in a field so that destroy can remove exactly the listener that the constructor
     * registered.
     */
    private SessionExpiredListener sessionExpiredListener;
    private ExecutorService actionExecutor;
    /**
     * Written only inside newInstance, under the class lock, and cleared by destroy. It is read
     * without that lock by getInstance and by ProcessDaemon.
     */
    private static ClientContext instance;

    /**
     * Construction and DHTMLContext.init run once, under the class lock, for the first caller.
     * Later calls ignore their argument and return the existing object. If DHTMLContext.init
     * fails, only a warning is logged and the instance stays in place.
     */
    public static ClientContext newInstance(ServletContext context) {
        synchronized (ClientContext.class) {
            if (instance == null) {
                instance = new ClientContext(context);
                try {
                    DHTMLContext.init(context, instance.webOSRoot);
                } catch (Throwable th) {
                    Logger.logW(new WRException(16711681, th));
                }
            }
        }
        return instance;
    }

    /**
     * Returns null before the first newInstance call and after destroy.
     */
    public static ClientContext getInstance() {
        return instance;
    }

    /**
     * The steps depend on their order. System properties must be set before HttpUtil.initEnv, the
     * temp directories before the file system is mounted, webOSRoot before loadThemes, and the
     * heartbeat values before the first daemon run reads hbTimeout.
     */
    private ClientContext(ServletContext servletContext) {
        this.servletContext = servletContext;

        // Init Report Engine
        final Properties sysProps = System.getProperties();
        // The servlet context is stored as a system property only when the key is absent, so a
        // value placed there by an earlier start-up stays.
        if (!sysProps.containsKey("jreport.context")) {
            sysProps.put("jreport.context", servletContext);
        }

        HttpUtil.initEnv(sysProps);
        File serverHomeDir = null;

        // Setup Monitor
        Object val = servletContext.getAttribute("jrd.monitor");
        // Monitor mode is on only when the attribute is a Boolean true. A missing attribute or one
        // of any other type means false.
        this.monitor = val instanceof Boolean ? (Boolean) val : false;

        // tmp folder
        if (!HttpUtil.isRemoteServer() && !this.monitor) {
            final HttpRptServer rptServer = this.getHttpRptServer();
            final String homePath = rptServer.getServerEnv().getHomePath();
            serverHomeDir = new File(homePath);
            this.tempDir = new File(serverHomeDir, "temp/webos");
        } else {
            String val2 = servletContext.getInitParameter("jrd.rmilog.level");
            // The init parameter wins over the system property. When neither gives a parsable
            // number the level is 4.
            int rmilevel = StringUtil.parseInt(val2 != null ? val2 : System.getProperty("jrd.rmilog.level"), 4);

            // Setup RMI Log
            JRLoggerReg.registerRMI();
            JRLoggerReg.getLogger("com.mirevo.util.JDLog").getLog().setLevel(rmilevel, 1);

            File javatmpdir = new File(System.getProperty("java.io.tmpdir"), "jreport");
            this.tempDir = new File(javatmpdir, "temp/webos");
        }

        if (!tempDir.exists()) {
            // The result of mkdirs is not checked; a failure surfaces later when files are written
            // here.
            tempDir.mkdirs();
        }

        File langDir = new File(this.tempDir, "lang");
        if (!langDir.exists()) {
            langDir.mkdirs();
        }
        
        // Each factory.properties value is a class name loaded by reflection and created through
        // its no-argument constructor. A class that fails to load or build is logged and left out,
        // so getActionFactory returns null for the modules naming it.
        this.actionFactories = new HashMap();

        // read factory.properties and instantiate ActionFactory classes
        this.factoryProps = Tools.getProperties("factory.properties");
        Set entries = this.factoryProps.entrySet();
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String module = (String) entry.getKey();
            String factory = (String) entry.getValue();
            try {
                Class facClas = Class.forName(factory);
                ActionFactory actionFactory = (ActionFactory) facClas.newInstance();
                this.actionFactories.put(factory, actionFactory);
            } catch (Exception e) {
                Logger.logE(new WRException(16711681, e));
            }
        }

        // read dict mapping and mime types
        this.dictMap = Tools.getProperties("dictmap.properties");
        this.mimeTypes = Tools.getProperties("mime-type.properties");
        this.uiResources = new HashMap();

        // read uires.properties and parse each resource to def
        JProperties uiPropMap = Tools.getProperties("uires.properties");
        entries = uiPropMap.entrySet();
        for (Iterator it = entries.iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String resourceID = (String) entry.getKey();
            String resourceDef = (String) entry.getValue();
            try {
                // An entry whose JSON does not parse is logged and left out, so getUIResource
                // returns null for that ID.
                KVMapDef rcDef = KVMapDef.parse(resourceDef);
                this.uiResources.put(resourceID, rcDef);
            } catch (JSONException e) {
                Logger.logE(new WRException(196610, e));
            }
        }

        // locate rootPath
        this.webOSRoot = FileUtil.getFilePath(getLocatorPath(".webos"));
        if (this.webOSRoot != null) {
            Logger.logI("WebOS resource path: " + this.webOSRoot);
            this.webOSRoot = this.webOSRoot.substring(0, this.webOSRoot.length() - 1);
        } else {
            // Only an error is logged here; construction goes on with a null root.
            Logger.logE(new WRException(65538, "Can not locates WebOS"));
        }

        // init FileSystem
        final VFileSystem vfsys = this.vfs = this.initFileSystem(serverHomeDir, this.tempDir);
        new HostDir(vfsys.getTemp(), "lang", langDir.getAbsoluteFile());

        this.contextProps = Tools.getProperties("context.properties");

        // init heart beat
        val = servletContext.getInitParameter("jrd.heartbeat");
        // Precedence: servlet init parameter, then system property, then context.properties, then
        // "15000". A value that does not parse, such as "abc", also gives 15000 ms.
        String strHeartBeat = val != null ? (String) val : System.getProperty("jrd.heartbeat");
        if (strHeartBeat == null) {
            strHeartBeat = this.contextProps.getProperty("jrd.heartbeat", "15000");
        }
        this.heartBeatPeriod = StringUtil.parseLong(strHeartBeat, 15000);

        val = servletContext.getInitParameter("jrd.hbtimeout");
        String hbTmoutVal= (val != null ? (String) val : System.getProperty("jrd.hbtimeout"));
        // The timeout reads only the init parameter and the system property, not
        // context.properties. Without either it is three heartbeats: 15000 ms gives 45000 ms.
        long refreshInterval = StringUtil.parseLong(hbTmoutVal, this.heartBeatPeriod * 3);
        this.hbTimeout = refreshInterval;

        Logger.logI("ClientContext.init heartbeat="
            + this.heartBeatPeriod + "ms"
            + " hbtimeout="
            + this.hbTimeout + "ms"
            + " ustimeout="
            + this.getMaxInactiveInterval() + " ms");

        // daemon to check process interval
        this.taskManager = TaskManager.getInstance();
        // The scan is skipped only when the system property parses as boolean true
        // (case-insensitive "true"). Otherwise ProcessDaemon is scheduled on the shared task
        // manager with 1000 ms and 15000 ms.
        final String noDaemon = System.getProperty("jrd.withoutdaemon", "false");
        if (!Boolean.parseBoolean(noDaemon)) {
            GeneralTask procChecker = new ProcessDaemon();
            this.taskManager.scheduleTask(procChecker, 1000l, 15000l);
        }

        // init Action Thread Pool Executor
        int cpuT = Runtime.getRuntime().availableProcessors();
        int defT = cpuT;
        Logger.logT("Default action threads : " + cpuT);
        val = servletContext.getInitParameter("jrd.actionthreads");
        String actionThreads = (val != null ? (String) val : System.getProperty("jrd.actionthreads"));
        Logger.logT("User arguments threads : " + actionThreads);
        // The pool keeps one core thread per CPU. Its maximum is the configured number, but never
        // below the core size, and defaults to Integer.MAX_VALUE. With 8 CPUs and "4" configured,
        // the maximum is 8. A SynchronousQueue holds no tasks, so a submit either reaches a free
        // thread or starts a new one. Past the maximum, CallerRunsPolicy runs the task on the
        // submitting thread. Threads above the core count end after 30 s idle.
        int maxT = StringUtil.parseInt(actionThreads, Integer.MAX_VALUE);
        maxT = Math.max(defT, maxT);
        Logger.logT("Max action threads : " + maxT);
        this.actionExecutor = new ThreadPoolExecutor(
                defT,
                maxT,
                30, TimeUnit.SECONDS,
                new SynchronousQueue(),
                new ActionThreadFactory("ActionThread"),
                new ThreadPoolExecutor.CallerRunsPolicy());

        this.themeParsers = new LinkedHashMap();
        // The expiry listener is registered with the default server, the one that getHttpRptServer
        // returns when given no request.
        HttpRptServer rptServer = this.getHttpRptServer();
        UserSessionManager userSessionManager = rptServer.getUserSessionManager();
        this.sessionExpiredListener = new SessionExpiredListener();
        userSessionManager.addSessionExpiryListener(this.sessionExpiredListener);
        this.loadThemes();
    }

    public ServletContext getServletContext() {
        return this.servletContext;
    }

    public String getWebOSRoot() {
        return this.webOSRoot;
    }

    public boolean isMonitor() {
        return monitor;
    }

    /**
     * With a request, the server is dispatched for that request; with no request, or a null array,
     * the default server is returned. Only the first request argument is used.
     */
    public HttpRptServer getHttpRptServer(HttpServletRequest... hsrv) {
        return hsrv != null && hsrv.length > 0
            ? HttpUtil.dispatchHttpRptServer(hsrv[0])
            : HttpUtil.getHttpRptServer();
    }

    /**
     * The reserved pids "help" and "webroot", and null, fall back to the request or default
     * server. Any other pid uses the server that createProcess bound to it. A pid that is no
     * longer bound is resolved by HttpUtil alone.
     */
    public HttpRptServer getHttpRptServer(String pid, HttpServletRequest... hsrv) {
        if("help".equals(pid) || "webroot".equals(pid) || pid==null){
            return getHttpRptServer(hsrv);
        }else{
            return HttpUtil.getBindedHttpRptServer(pid);
        }
    }

    /**
     * Splits a request URI into fullPath, relative to the context, and filePath, relative to the
     * servlet. It is used for pid lookup and for relative prefixes.
     */
    public static class PathInfo {

        public String contextPath;
        public String servletPath;
        public String filePath;
        public String fullPath;

        /**
         * Example: context "/app", servlet "/proc", URI "/app/proc/42/a.vt?x" gives
         * "/proc/42/a.vt" before canonicalisation. filePath then drops the servlet part and
         * becomes "/42/a.vt". A null URI leaves both paths null. When fullPath equals the servlet
         * path, filePath stays equal to fullPath.
         */
        public PathInfo(String contextPath, String servletPath, String requestURI) {
            this.contextPath = contextPath;
            this.servletPath = servletPath;
            String decodedURI = StringUtil.decode(requestURI);
            if (decodedURI != null) {
                // The URI is decoded before the context prefix is cut off by length, so the
                // context path must be the leading part of the decoded URI.
                fullPath = decodedURI.substring(contextPath != null ? contextPath.length() : 0);
                if (!fullPath.startsWith("/")) {
                    fullPath = "/" + fullPath;
                }
                int flag = fullPath.indexOf('?');
                if (flag != -1) {
                    fullPath = fullPath.substring(0, flag);
                }
                fullPath = FileUtil.getCanonicalPath(fullPath);
                filePath = fullPath;
            }

            if (servletPath != null && fullPath != null && fullPath.startsWith(servletPath)) {
                if (servletPath.length() < fullPath.length()) {
                    filePath = fullPath.substring(servletPath.length());
                }
            }
        }

        @Override
        public String toString() {
            StringBuilder buf = new StringBuilder();
            buf.append("contextPath:").append(contextPath).append("\n");
            buf.append("servletPath:").append(servletPath).append("\n");
            buf.append("fullPath:").append(fullPath).append("\n");
            buf.append("filePath:").append(filePath);
            return buf.toString();
        }
    }

    /**
     * Uses the paths of the request as it is currently dispatched.
     */
    public static PathInfo getPathInfo(HttpServletRequest req) {
        final String contextPath = req.getContextPath();
        final String servletPath = req.getServletPath();
        final String requestURI = req.getRequestURI();
        return new PathInfo(contextPath, servletPath, requestURI);
    }

    /**
     * Reads the attributes that the servlet container sets on a forward, which hold the paths of
     * the original request. When the request was not forwarded they are absent, and the result has
     * null paths. Non-string attribute values are converted with toString.
     */
    public static PathInfo getForwardPathInfo(HttpServletRequest req) {
        String requestURI = null;
        String contextPath = null;
        String servletPath = null;

        Object obj = req.getAttribute("javax.servlet.forward.context_path");
        if (obj instanceof String) {
            contextPath = (String) obj;
        } else if (obj != null) {
            contextPath = obj.toString();
        }

        obj = req.getAttribute("javax.servlet.forward.servlet_path");
        if (obj instanceof String) {
            servletPath = (String) obj;
        } else if (obj != null) {
            servletPath = obj.toString();
        }

        obj = req.getAttribute("javax.servlet.forward.request_uri");
        if (obj instanceof String) {
            requestURI = (String) obj;
        } else if (obj != null) {
            requestURI = obj.toString();
        }
        return new PathInfo(contextPath, servletPath, requestURI);
    }

    /**
     * Same as getForwardPathInfo, but for the attributes that the container sets during an
     * include.
     */
    public static PathInfo getIncludePathInfo(HttpServletRequest req) {
        String requestURI = null;
        String contextPath = null;
        String servletPath = null;

        Object obj = req.getAttribute("javax.servlet.include.context_path");
        if (obj instanceof String) {
            contextPath = (String) obj;
        } else if (obj != null) {
            contextPath = obj.toString();
        }

        obj = req.getAttribute("javax.servlet.include.servlet_path");
        if (obj instanceof String) {
            servletPath = (String) obj;
        } else if (obj != null) {
            servletPath = obj.toString();
        }

        obj = req.getAttribute("javax.servlet.include.request_uri");
        if (obj instanceof String) {
            requestURI = (String) obj;
        } else if (obj != null) {
            requestURI = obj.toString();
        }
        return new PathInfo(contextPath, servletPath, requestURI);
    }

    /**
     * Builds a chain of "../" that climbs from the current request location back to the context
     * root. It adds one step per non-empty segment of the path from FileUtil.getFilePath, using
     * the forwarded path when there is one. When the context path is longer than one character
     * after its leading slash, one step is dropped. For example, four segments under context
     * "/app" give "../../../", while under an empty context they give "../../../../".
     */
    public String getServletPrefix(HttpServletRequest req) {
        PathInfo pth = ClientContext.getPathInfo(req);
        PathInfo fwd = ClientContext.getForwardPathInfo(req);
        String fwdPath = fwd.fullPath != null ? fwd.contextPath + fwd.fullPath : pth.contextPath + pth.fullPath;
        String[] pathArr = FileUtil.getFilePath(fwdPath).split("/");

        StringBuilder servletPrefix = new StringBuilder();
        for (final String str : pathArr) {
            if (str.length() > 0) {
                servletPrefix.append("../");
            }
        }
        String ctxPath = pth.contextPath;
        if (ctxPath.startsWith("/")) {
            ctxPath = ctxPath.substring(1);
        }
        if (ctxPath.length() > 1) {
            servletPrefix.setLength(servletPrefix.length() - 3);
        }
        return servletPrefix.toString();
    }

    /**
     * Appends the web root's directory path, without its leading slash, to the servlet prefix, so
     * pages can refer to client files by relative URL.
     */
    public String getPagePrefix(HttpServletRequest req) {
        final String prefix = this.getServletPrefix(req);
        final String webRoot = FileUtil.getFilePath(this.webOSRoot).substring(1);
        return prefix + webRoot;
    }

    /**
     * builtin marks pids taken from a "/help/..." or "/webroot/..." path; checkLogin returns those
     * at once without any session check.
     */
    private static class PIDObj {
        boolean builtin;
        String pid;
    }
    
    /**
     * Returns "webroot" for proxy requests, an existing or new pid for an authenticated client, or
     * null after an authentication challenge has been sent. A pid without a session is rejected.
     * Any non-WRException thrown while resolving the session is wrapped in a WRException.
     */
    public String checkLogin(HttpServletRequest req, HttpServletResponse resp) {

        String pid = null;
        String ussid = null;
       try {
            ussid = this.resolveUserSession(req, resp);
        } catch (Throwable e) {
            throw e instanceof WRException
                    ? (WRException) e
                    : new WRException(16711681, e);
        }

        if ("webroot".equals(ussid)) {
            return ("webroot");
        }

        // resolveUserSession stored the merged request values here. They are taken out so later
        // dispatches of the same request do not see them.
        final JProperties request = (JProperties) req.getAttribute("__req-props__");
        req.removeAttribute("__req-props__");

        PIDObj pidObj = resolvePid(req);
        if (pidObj.builtin) {
            return pidObj.pid;
        }
        final String reqPID = pidObj.pid;

        // Two bits are combined: 2 when a user session was resolved, plus 1 when a non-empty pid
        // was requested. For example, a session with no pid gives 2, which opens a new process,
        // and a pid with no session gives 1, which is rejected.
        int status = ussid == null ? 0 : 2;
        if (reqPID != null && !reqPID.isEmpty()) {
            status++;
        }

        if (Logger.T) {
            StringBuilder buf = new StringBuilder();
            buf.append("ClientContext.checkLogin");
            buf.append(" ussid=").append(ussid);
            buf.append(" pid=").append(reqPID);
            buf.append(" status=").append(status);
            buf.append("\n  user-agent=").append(req.getHeader("User-Agent"));
            Logger.logT(buf.toString());
        }

        switch (status) {
            // No session and no pid: the response carries an authentication challenge, and null is
            // returned.
            case 0:
                try {
                    this.sendUnauthorized(req, resp);
                } catch (Throwable e) {
                    throw e instanceof WRException
                            ? (WRException) e
                            : new WRException(16711681, e);
                }
                break;
            case 1:
                // The stale pid attribute is removed before the error, so no later code on this
                // request reuses it.
                req.removeAttribute("j$vm_pid");
                throw new WRException(524305);
            case 2:
                UserInfo userInfo = this.getUserInfo(req);

                // read preference from request parameter "jrd_prefer"
                JSONObject jsonPrefer = (JSONObject) request.get("jrd_prefer");
                if(jsonPrefer != null){ // override preference      
                    Iterator keys = jsonPrefer.keys();
                    while(keys.hasNext()){
                        String key = (String) keys.next();
                        Object value = jsonPrefer.opt(key);
                        userInfo.setProperty(key, value);
                    }
                }
                
                // The server is dispatched from the request and bound to the new pid inside
                // createProcess, so later lookups by pid reach the same server.
                pid = this.createProcess(HttpUtil.dispatchHttpRptServer(req), userInfo);
                req.setAttribute("j$vm_pid", pid);
                break;
            case 3:
                VFile process = this.vfs.getProc().getFile(reqPID);
                // An existing pid is accepted only when its process was created under the same
                // user session, or when the request came from an Office client. Otherwise the
                // request fails like one with no session.
                if (process != null && (ussid.equals((String) process.getAttribute("ussid"))
                        || "ms-office".equals(ussid))) {
                    pid = reqPID;                 
                    req.setAttribute("j$vm_pid", pid);
                } else {
                    req.removeAttribute("j$vm_pid");
                    throw new WRException(524305);
                }
                break;
        }

        if (pid != null) {
            // Copies the HTTP session's last access time onto the process, which keeps the process
            // out of reach of ProcessDaemon's idle check.
            this.updateLastAccess(pid, req.getSession());
        }

        return pid;
    }

    /**
     * Lookup order: the "j$vm_pid" parameter, the "jrd_j$vm_pid" parameter, the request attribute,
     * then the servlet-relative path. An empty string counts as missing at each step. Path
     * examples: "/x/42.vt" gives "42", "/proc/42/a" gives "42", "/help/a" gives "help" marked
     * builtin. "/other/a" gives null.
     */
    private PIDObj resolvePid(HttpServletRequest req) {
        PIDObj pidObj = new PIDObj();
        String pid = req.getParameter("j$vm_pid");
        if (pid == null || pid.isEmpty()) {
            pid = req.getParameter("jrd_" + "j$vm_pid");
        }

        if (pid == null || pid.isEmpty()) {
            pid = (String) req.getAttribute("j$vm_pid");
        }

        if (pid == null || pid.isEmpty()) {
            PathInfo pathInfo = ClientContext.getPathInfo(req);
            final String filePath = pathInfo.filePath;
            if (filePath.endsWith(".vt")) {
                pid = filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length());
                pid = pid.substring(0, pid.length() - 3);
            } else {
                String[] pathArray = filePath.split("/");
                // Splitting a path with a leading "/" yields an empty first element, so "/proc/42"
                // gives three parts with the directory name at index 1.
                if (pathArray.length >= 3) {
                    if ("help".equals(pathArray[1]) || "webroot".equals(pathArray[1])) {
                        pidObj.builtin = true;
                        pid = pathArray[1];
                    } else if ("proc".equals(pathArray[1])) {
                        pid = pathArray[2];
                    }
                }
            }
        }
        pidObj.pid = pid;
        return pidObj;
    }

    /**
     * Gathers HTTP session attributes, then request attributes, then parameters into one property
     * set. Later sources overwrite earlier ones with the same key, and the packed inputs overwrite
     * them all. The result drives the session manager's login check. Office user agents return
     * "ms-office" before any of this, and so does not authenticate.
     */
    private String resolveUserSession(HttpServletRequest req, HttpServletResponse resp) throws WRException {

        String ussid = null;
        String userAgent = req.getHeader("User-Agent");
        if (userAgent != null && userAgent.indexOf("Office") != -1) {
            return "ms-office";
        }

        final HttpRptServer hSvr = this.getHttpRptServer(req);
        final String httpRealm = hSvr.getResourceManager().getRealm();
        HttpUserSessionManager hSessionMgnr = hSvr.getHttpUserSessionManager();
        JProperties requestProps = new JProperties();

        HttpSession httpSession = req.getSession();
        String key;
        if (httpSession != null) {
            Enumeration attrNames = httpSession.getAttributeNames();
            while (attrNames != null && attrNames.hasMoreElements()) {
                key = (String) attrNames.nextElement();
                Object value = httpSession.getAttribute(key);
                if (value != null) {
                    requestProps.put(key, value);
                }
            }
        }

        // The merged property set from an earlier call on the same request is skipped, so it is
        // not nested inside the new one.
        Enumeration attrNames = req.getAttributeNames();
        while (attrNames != null && attrNames.hasMoreElements()) {
            key = (String) attrNames.nextElement();
            if ("__req-props__".equals(key)) {
                continue;
            }
            Object value = req.getAttribute(key);
            if (value != null) {
                requestProps.put(key, value);
            }
        }

        Enumeration parameterNames = req.getParameterNames();
        while (parameterNames != null && parameterNames.hasMoreElements()) {
            key = (String) parameterNames.nextElement();
            Object value = req.getParameter(key);
            // Parse jrd_prefer parameter to JSON object.
            if ("jrd_prefer".equals(key)) {
                try {
                    value = JSON.parse((String) value);
                } catch (JSONException ex) { }
            }
            if (value != null) {
                requestProps.put(key, value);
            }
        }

        // "$" is tried first, then "jrd_input". jrd_B64Pack is read only when neither is present,
        // so a request carrying both kinds of packed input uses only the array form.
        String pack = req.getParameter("$");
        if (pack == null || pack.length() == 0) {
            pack = req.getParameter("jrd_input");
        }

        if (pack != null) {
            try {
                this.parseJrdInput(pack, requestProps);
            } catch (JSONException e) {
                Logger.logE(new WRException(196610, e));
            }
        }

        if (pack == null) {
            pack = req.getParameter("jrd_B64Pack");
            if (pack != null) {
                try {
                    this.parseB64Pack(pack, requestProps);
                } catch (JSONException e) {
                    Logger.logE(new WRException(196610, e));
                }
            }
        }

        try {
            String action = requestProps.getProperty("jrd_action", null);
            // Proxy actions return before the login check and without storing request values;
            // checkLogin treats "webroot" as an immediate answer.
            if ("HttpProxyGetAction".equalsIgnoreCase(action)) {
                return ("webroot");
            }

            // On success the user session ID is returned, and that session's access time is
            // refreshed. On failure null is returned and the pid attribute is cleared, which
            // checkLogin counts as unauthenticated. Each exception type maps to its own
            // WRException code, and anything else maps to a general one.
            if (hSessionMgnr.checkLogin(req, resp, httpRealm, requestProps.getJavaProperties())) {
                UserSession us = hSessionMgnr.getUserSession(req);
                ussid = us.getID();
                hSessionMgnr.refreshLastAccessTime(ussid);
            } else {
                req.removeAttribute("j$vm_pid");
            }
        } catch (TooManyUsersException e) {
            throw new WRException(262156, e);
        } catch (TooManyTimesException e) {
            throw new WRException(262157, e);
        } catch (IOException e) {
            throw new WRException(131073, e);
        } catch (Throwable e) {
            throw new WRException(262145, e);
        }
        // checkLogin picks these values up for the preference override on new processes.
        req.setAttribute("__req-props__", requestProps);
        return ussid;
    }

    /**
     * Accepts a JSON array either as plain text or base64-encoded; the text counts as plain only
     * when it starts with "[" and ends with "]". Element 0 becomes jrd_module, element 1 becomes
     * jrd_action, and an optional object at element 2 is copied key by key. For example,
     * ["report","Open",{"a":1}] sets jrd_module=report, jrd_action=Open and a=1.
     */
    private void parseJrdInput(String jrdInput, final JProperties reqParams) throws JSONException {
        if (jrdInput == null) {
            return;
        }

        String jrdInputJSON = jrdInput.trim();
        if (!(jrdInputJSON.startsWith("[") && jrdInputJSON.endsWith("]"))) {
            jrdInputJSON = StringUtil.base64Decode(jrdInputJSON, new int[0]);
        }

        JSONArray inputJO = new JSONArray(jrdInputJSON);

        reqParams.put("jrd_module", inputJO.optString(0));
        reqParams.put("jrd_action", inputJO.optString(1));

        JSONObject objPrefer = inputJO.optJSONObject(2);
        if (objPrefer != null) {
            Iterator keys = objPrefer.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object val = objPrefer.opt(key);
                if (val == null) {
                    continue;
                }
                reqParams.put(key, val);
            }
        }
    }

    /**
     * Accepts a JSON object either as plain text or base64-encoded, chosen by the surrounding
     * braces. Each key with a non-null value is copied into the request properties.
     */
    private void parseB64Pack(String b64Pack, final JProperties reqParams) throws JSONException {
        if (b64Pack == null) {
            return;
        }

        String jsonStr = b64Pack.trim();
        if (!(jsonStr.startsWith("{") && jsonStr.endsWith("}"))) {
            jsonStr = StringUtil.base64Decode(jsonStr, new int[0]);
        }

        JSONObject objInput = new JSONObject(jsonStr);
        Iterator keys = objInput.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object val = objInput.opt(key);
            if (val == null) {
                continue;
            }
            reqParams.put(key, val);
        }
    }

    /**
     * Sends a Basic authentication challenge for the realm of the request's server. IOException
     * and all other failures are turned into different WRException codes.
     */
    private void sendUnauthorized(HttpServletRequest req, HttpServletResponse respt) {
        final HttpRptServer hSvr = this.getHttpRptServer(req);
        final String httpRealm = hSvr.getResourceManager().getRealm();
        HttpUserSessionManager hSessionMgnr = hSvr.getHttpUserSessionManager();

        try {
            hSessionMgnr.sendUnauthorizedResponse(req, respt, "Basic", httpRealm);
        } catch (IOException e) {
            throw new WRException(131073, e);
        } catch (Throwable e) {
            throw new WRException(262145, e);
        }
    }

    /**
     * The WebOSService login produces the pid, and the server is bound to it. The pid is then
     * recorded under the user session's directory, which is what SessionExpiredListener walks when
     * that session ends. If a process already exists for the pid, its attributes are left as they
     * are and only the dictionary cache and the lang link are ensured.
     */
    private String createProcess(HttpRptServer hSvr, UserInfo userInfo) {
        WebOSService wos = this.getWebOSService(hSvr);
        String pid = wos.login(userInfo);

        HttpUtil.bindHttpRptServer(hSvr, pid);

        String ussid = (String) userInfo.getProperty("ussid");
        String httpSession = (String) userInfo.getProperty("http-session");

        // UserSession and UserHttpSession relationship
        VFileSystem vfs = this.getVFS();
        VFile ussns = vfs.getRoot().getFile("usersession");
        VFile uss = null;
        // Locking the usersession directory makes the lookup and creation one step, so two logins
        // with the same session ID cannot each create a directory.
        synchronized (ussns) {
            uss = ussns.getFile(ussid);
            if (uss == null) {
                uss = new MemvDir(ussns, ussid);
                uss.setAttribute("http-session", httpSession);
            }
        }
        if (uss.getFile(pid) == null) {
            new MemvFile(uss, pid);
        }

        VFile proc = vfs.getProc().getFile(pid);
        if (proc == null) {
            // The process stores its user session, HTTP session and user info. killProcess uses
            // the first two to find its session directory, and getUserInfo(String) reads "user".
            proc = new Process(((Object) Tools.parseID(pid)).toString(),
                    userInfo,
                    this.getTempDir());
            proc.setAttribute("ussid", ussid);
            proc.setAttribute("http-session", httpSession);

            proc.setAttribute("user", userInfo);
            if (Logger.T) {
                StringBuilder sb = new StringBuilder();
                sb.append("A-0-CreateProcess");
                sb.append(" session=").append(httpSession).append(":").append(ussid);
                sb.append(" pid=").append(pid);
                Logger.logT(sb);
            }
        }

        // cache the locale dictionary on the process
        String dict = "dict@" + userInfo.getLocale().toString();
        if (proc.getAttribute(dict) == null) {
            KVMapDef kvDict = this.getDict(userInfo.getLocale());
            proc.setAttribute(dict, kvDict);
        }

        if (proc.getFile("lang") == null) {
            VFile linkTo = vfs.getTemp().getFile("lang");
            new LinkFile(proc, "lang", linkTo);
        }
        return pid;
    }

    /**
     * Opens another process for the same user on the server bound to prevPID. When prevPID still
     * exists, the new process records it as "mainProc", so ProcessDaemon keeps the new process
     * alive while the main one lives.
     */
    public String newPID(HttpServletRequest req, String prevPID) {
        final HttpRptServer hSvr = this.getHttpRptServer(prevPID);
        UserInfo userInfo = this.getUserInfo(req);
        String nPID = createProcess(hSvr, userInfo);
        if ((Process) this.vfs.getProc().getFile(prevPID) != null) {
            ((Process) this.vfs.getProc().getFile(nPID)).setAttribute("mainProc", prevPID);
        }
        return nPID;
    }

    /**
     * true enters an action on the process and false exits one. An unknown pid is ignored.
     */
    public void lockProcess(String pid, boolean sign) {
        final Process proc = (Process) this.vfs.getProc().getFile(pid);
        if (proc != null) {
            if (sign) {
                proc.enterAction();
            } else {
                proc.exitAction();
            }
        }
    }

    public void updateLastAccess(String pid, HttpSession session) {
        final Process proc = (Process) this.vfs.getProc().getFile(pid);
        // Without an HTTP session, the process's own last access time is used again, so its idle
        // clock does not move.
        long lastAccessed = session != null ? session.getLastAccessedTime() : proc.getLastAccessedTime();
        proc.access(lastAccessed);

        if (Logger.T) {
            StringBuilder sb = new StringBuilder();
            sb.append("A-0-updateLastAccess");
            sb.append(" session=").append(proc.getAttribute("http-session")).append(":").append(proc.getAttribute("ussid"));
            sb.append(" pid=").append(pid);
            sb.append(" on ").append(new Date(lastAccessed));
            Logger.logT(sb);
        }
    }

    /**
     * Starts from the jrd_userinfo parameter when given (bad JSON throws) or from a bare user.
     * User ID, locale and time zone are always overwritten from the report session and client.
     * Without a user session, the ID and user session ID are "UNKNOWN" and the realm is
     * "defaultRealm". Privilege, upload limits, session IDs and login site are then added.
     */
    public UserInfo getUserInfo(HttpServletRequest req) {
        final HttpRptServer hSvr = this.getHttpRptServer(req);
        final ExResourceManager resMgnr = (ExResourceManager) hSvr.getResourceManager();
        HttpUserSessionManager hSessionMgnr = hSvr.getHttpUserSessionManager();
        UserSession us = hSessionMgnr.getUserSession(req);

        Authenticator authenticator = hSessionMgnr.getAuthenticator();
        String ussid = "UNKNOWN";
        String userID = "UNKNOWN";
        String realm = "defaultRealm";
        if (us != null) {
            ussid = us.getID();
            userID = us.getUserID();
            realm = us.getRealm();
        }

        NlsClientResource resOfClient = new NlsClientResource(req);
        Locale locale = resOfClient.getLocale();

        UserInfoImpl userInfo = null;
        String userinfoStr = req.getParameter("jrd_" + "userinfo");
        if (userinfoStr == null || userinfoStr.trim().length() == 0) {
            userInfo = new UserInfoImpl(userID);
        } else {
            try {
                userInfo = UserInfoImpl.parse(userinfoStr);
            } catch (JSONException e) {
                throw new WRException(262155, e);
            }
        }

        userInfo.setUserID(userID);
        userInfo.setLocale(locale.getLanguage(), locale.getCountry());
        userInfo.setTimeZone(resOfClient.getTimeZone().getID());

        // user privileges
        userInfo.setProperty("publish", authenticator.checkPrivilege(realm, userID, "jrs.privilege_publish_report"));
        boolean isAdmin = resMgnr.isAdminUser(userID);
        userInfo.setProperty("isAdmin", isAdmin);

        ConfigurationAdhocUpload config = hSvr.getAdminService().getConfigService().getConfigurationAdhocUpload();
        String[] uploadEnableFileTypes = config.getUploadEnableFileTypes();
        // A missing list of upload file types is sent as an empty array.
        if (uploadEnableFileTypes == null) {
            uploadEnableFileTypes = new String[0];
        }
        userInfo.setProperty("fileTypes", uploadEnableFileTypes);
        userInfo.setProperty("fileSize", config.getUploadUpperSize());

        Map userprop = userInfo.getProperties();
        final String KEY_ENABLE_NLS = "enableNLS";
        // The NLS defaults come from the user's stored preferences only when jrd_userinfo did not
        // already set enableNLS, so a value sent by the client wins.
        if (!userprop.containsKey(KEY_ENABLE_NLS)) {
            Properties pSet = hSvr.getUserPreferenceManager().getUserPreference(userID);
            boolean defaultNLS = Boolean.parseBoolean(pSet.getProperty("profile_enable_default_nls", "false"));
            userInfo.setProperty(KEY_ENABLE_NLS, defaultNLS);

            if (defaultNLS) {
                String nlsLocale = pSet.getProperty("profile_nls_locale");
                String nlsEncoding = pSet.getProperty("profile_nls_encoding");

                // The stored locale text is split on "_": "zh_CN" gives language and country,
                // "ja_JP_JP" adds a variant, and "en" gives only a language.
                String[] arr = nlsLocale.split("_");
                Locale nlsLoc;
                if (arr.length == 3) {
                    nlsLoc = new Locale(arr[0], arr[1], arr[2]);
                } else if (arr.length == 2) {
                    nlsLoc = new Locale(arr[0], arr[1]);
                } else {
                    nlsLoc = new Locale(arr[0]);
                }

                String nlsLang = nlsLoc.getLanguage();
                String nlsCountry = nlsLoc.getCountry();
                userInfo.setProperty("rpt_lang", nlsLang);
                userInfo.setProperty("rpt_country", nlsCountry);
                userInfo.setProperty("rpt_encoding", nlsEncoding);
            }
        }

        // http session id
        userInfo.setProperty("http-session", req.getSession(true).getId());

        // user session id
        userInfo.setProperty("ussid", ussid);
        userInfo.setProperty("jrd.monitor", this.isMonitor());
        // killProcess compares a process's login site with this same hashCode, so processes whose
        // login site holds another value are not killed through this instance.
        userInfo.setLoginSite(this.hashCode());

        // theme 
        final String theme = "style";
        // A theme preference is read only when jrd_userinfo supplied no style. It is set only when
        // the user's preferences say that a style group exists.
        if (!userprop.containsKey(theme)) {
            Properties pSet = hSvr.getUserPreferenceManager().getUserPreference(userID);
            boolean themeOK = Boolean.parseBoolean(pSet.getProperty("jrs.has_style", "false"));
            if (themeOK) {
                userInfo.setProperty(theme, pSet.getProperty("jrs.style_group"));
            }
        }
        return userInfo;
    }

    /**
     * DateFormatSymbols weekday arrays are indexed by these Calendar constants, 1 to 7, with slot
     * 0 empty. Mapping through them yields exactly seven names, Sunday first.
     */
    private static int[] weekdayIndexes = {
        Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
        Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY,
        Calendar.SATURDAY
    };

    /**
     * Produces the locale's eras, long and short month names, long and short weekday names, and
     * AM/PM strings for the client's date handling.
     */
    public static JSONObject getDateSymbols(Locale locale) {
        DateFormatSymbols symbols = new DateFormatSymbols(locale);
        JSONObject dateSymbols = new JSONObject();
        dateSymbols.put("eras", symbols.getEras());
        dateSymbols.put("lMonths", symbols.getMonths());
        dateSymbols.put("sMonths", symbols.getShortMonths());

        String[] all = symbols.getWeekdays();
        JSONArray jArray = new JSONArray();
        for (int i = 0, len = weekdayIndexes.length; i < len; i++) {
            jArray.add(all[weekdayIndexes[i]]);
        }
        dateSymbols.put("lWeekdays", jArray);

        all = symbols.getShortWeekdays();
        jArray = new JSONArray();
        for (int i = 0, len = weekdayIndexes.length; i < len; i++) {
            jArray.add(all[weekdayIndexes[i]]);
        }
        dateSymbols.put("sWeekdays", jArray);

        dateSymbols.put("ampm", symbols.getAmPmStrings());
        return dateSymbols;
    }

    /**
     * Each symbol is sent as a one-character string. "currency" holds the currency's own string
     * form, while "intlCurrency" is always the generic currency sign U+00A4, whatever the locale.
     */
    public static JSONObject getNumberSymbols(Locale locale) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
        JSONObject numSymbols = new JSONObject();
        numSymbols.put("zero", String.valueOf(symbols.getZeroDigit()));
        numSymbols.put("grouping", String.valueOf(symbols.getGroupingSeparator()));
        numSymbols.put("deciaml", String.valueOf(symbols.getDecimalSeparator()));
        numSymbols.put("perMill", String.valueOf(symbols.getPerMill()));
        numSymbols.put("percent", String.valueOf(symbols.getPercent()));
        numSymbols.put("digit", String.valueOf(symbols.getDigit()));
        numSymbols.put("minus", String.valueOf(symbols.getMinusSign()));
        numSymbols.put("currency", String.valueOf(symbols.getCurrency()));
        numSymbols.put("intlCurrency", String.valueOf('\u00a4'));
        return numSymbols;
    }

    /**
     * Each server date, time and timestamp pattern becomes an entry whose display name and value
     * are both the pattern, grouped under "dateformat", "timeformat" and "datetime".
     */
    public static JSONObject getDateFormats() {
        JSONObject fmtObj = new JSONObject();
        String[] formats = APIUtil.getServerDateFormats();
        JSONArray jArray = new JSONArray();
        for (int i = 0, len = formats.length; i < len; i++) {
            JSONObject f = new JSONObject();
            String str = formats[i];
            f.put("dname", str);
            f.put("value", str);
            jArray.add(f);
        }
        fmtObj.put("dateformat", jArray);

        formats = APIUtil.getServerTimeFormats();
        jArray = new JSONArray();
        for (int i = 0, len = formats.length; i < len; i++) {
            JSONObject f = new JSONObject();
            String str = formats[i];
            f.put("dname", str);
            f.put("value", str);
            jArray.add(f);
        }
        fmtObj.put("timeformat", jArray);

        formats = APIUtil.getTimestampFormats();
        jArray = new JSONArray();
        for (int i = 0, len = formats.length; i < len; i++) {
            JSONObject f = new JSONObject();
            String str = formats[i];
            f.put("dname", str);
            f.put("value", str);
            jArray.add(f);
        }
        fmtObj.put("datetime", jArray);
        return fmtObj;
    }
    /**
     * Fixed decimal patterns offered to the client, listed in display order.
     */
    static String[] decimalFormats = {
        "#,###.00",
        "#,###.##",
        "$#,###.00",
        "$#,###.##",
        "($#,###.00)",
        "($#,###.##)",
        "#,###.00%",
        "#,###.##%",
        "#####",
        "#,###",
        "$#,###",
        "($#,###)",
        "#,###% "};

    /**
     * Wraps each decimal pattern as an entry whose display name and value are both the pattern.
     */
    public static JSONArray getDecimalFormats() {
        String[] formats = decimalFormats;
        JSONArray jArray = new JSONArray();
        for (int i = 0, len = formats.length; i < len; i++) {
            JSONObject f = new JSONObject();
            String str = formats[i];
            f.put("dname", str);
            f.put("value", str);
            jArray.add(f);
        }
        return jArray;
    }

    /**
     * Adds "sqlMap", which links a java.sql.Types code written as a string to its group name. For
     * example, Types.INTEGER, code 4, maps to "integer", and Types.DOUBLE maps to "decimal".
     */
    public static JSONObject getFormats() {
        JSONObject fmtObj = ClientContext.getDateFormats();
        fmtObj.put("decimal", ClientContext.getDecimalFormats());
        fmtObj.put("integer", ClientContext.getIntegerFormats());
        JSONObject sqlMap = new JSONObject();
        sqlMap.put(Integer.toString(Types.DATE), "dateformat");
        sqlMap.put(Integer.toString(Types.TIME), "timeformat");
        sqlMap.put(Integer.toString(Types.TIMESTAMP), "datetime");

        sqlMap.put(Integer.toString(Types.DECIMAL), "decimal");
        sqlMap.put(Integer.toString(Types.DOUBLE), "decimal");
        sqlMap.put(Integer.toString(Types.FLOAT), "decimal");

        sqlMap.put(Integer.toString(Types.BIGINT), "integer");
        sqlMap.put(Integer.toString(Types.INTEGER), "integer");
        sqlMap.put(Integer.toString(Types.SMALLINT), "integer");

        fmtObj.put("sqlMap", sqlMap);
        return fmtObj;
    }
    /**
     * Fixed integer patterns, listed in display order.
     */
    static String[] integerFormats = {"#,###",
        "#####"};

    public static JSONArray getIntegerFormats() {
        String[] formats = integerFormats;
        JSONArray jArray = new JSONArray();
        for (int i = 0, len = formats.length; i < len; i++) {
            JSONObject f = new JSONObject();
            String str = formats[i];
            f.put("dname", str);
            f.put("value", str);
            jArray.add(f);
        }
        return jArray;
    }

    /**
     * Locking the root keeps mount creation from running twice when two starts overlap. Each mount
     * is made only if missing, and "svrhome" only when a server home is known. The reserved "help"
     * and "webroot" processes are then created. ProcessDaemon never expires them, and resolvePid
     * returns their names as builtin.
     */
    private VFileSystem initFileSystem(File serverHomeDir, File tempDir) {
        VFileSystem vfs = VFileSystem.getFileSystem();
        VFile root = vfs.getRoot();
        synchronized (root) {
            if (vfs.getTemp() == null) {
                new HostDir(root, "temp", tempDir);
            }
            if (root.getFile("usersession") == null) {
                new MemvDir(root, "usersession");
            }

            if (vfs.getHome() == null && serverHomeDir != null) {
                new HostDir(root, "svrhome", serverHomeDir, false);
            }
        }

        // create reserved processes for 'help' and 'webroot'
        UserInfoImpl _userInfo;

        final String PID_HELP = "help";
        _userInfo = new UserInfoImpl(PID_HELP);
        _userInfo.setProperty("ussid", PID_HELP);
        _userInfo.setProperty("http-session", PID_HELP);
        new Process(((Object) Tools.parseID(PID_HELP)).toString(), _userInfo, this.getTempDir());

        final String PID_WEBROOT = "webroot";
        _userInfo = new UserInfoImpl(PID_WEBROOT);
        _userInfo.setProperty("ussid", PID_WEBROOT);
        _userInfo.setProperty("http-session", PID_WEBROOT);
        new Process(((Object) Tools.parseID(PID_WEBROOT)).toString(), _userInfo, this.getTempDir());
        return vfs;
    }

    public VFileSystem getVFS() {
        return vfs;
    }

    public ExecutorService getExecutorService() {
        return actionExecutor;
    }

    public String getMIMEType(String ext) {
        return mimeTypes.getProperty(ext);
    }

    /**
     * Returns, for each locale that has global NLS, a map from label key to translated text.
     * Entries other than text labels are skipped.
     */
    public KVMapDef getGlobalNLSTextDict() {
        NLSManager nlsMgr = UserDataToolkit.getNLSManager();
        Locale[] locales = nlsMgr.getAvailableLocalesOfGlobalNLS();
        KVMapDef dict = new KVMapDef();
        for (int i = 0, len = locales.length; i < len; i++) {
            Locale tLocale = locales[i];
            KVMapDef lMap = new KVMapDef();
            List entries = nlsMgr.getGlobalNLS(tLocale);
            for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                NLSEntry nlsEntry = (NLSEntry) iterator.next();
                if (nlsEntry instanceof TextNLSEntry) {
                    NLSType type = ((TextNLSEntry) nlsEntry).getType();
                    if (type == NLSType.LABEL) {
                        lMap.put(((TextNLSEntry) nlsEntry).getKeyText(), ((TextNLSEntry) nlsEntry).getValueText());
                    }
                }
            }
            dict.put(tLocale.toString(), lMap);
        }
        return dict;
    }

    /**
     * Returns, for each locale, font substitutions keyed "<face>_<size>" of the original font,
     * such as "Arial_10", each holding the target face and size. Only font entries are used.
     */
    public KVMapDef getGlobalNLSFontDict() {
        NLSManager nlsMgr = UserDataToolkit.getNLSManager();
        Locale[] locales = nlsMgr.getAvailableLocalesOfGlobalNLS();
        KVMapDef dict = new KVMapDef();
        for (int i = 0, len = locales.length; i < len; i++) {
            Locale tLocale = locales[i];
            KVMapDef lMap = new KVMapDef();
            List entries = nlsMgr.getGlobalNLS(tLocale);
            for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
                NLSEntry nlsEntry = (NLSEntry) iterator.next();
                if (nlsEntry instanceof FontNLSEntry) {
                    KVMapDef fntInfo = new KVMapDef();
                    fntInfo.put("fontName", ((FontNLSEntry) nlsEntry).getTargetFace());
                    fntInfo.put("fontSize", ((FontNLSEntry) nlsEntry).getTargetSize());
                    lMap.put(((FontNLSEntry) nlsEntry).getOrginalFace() + "_" + ((FontNLSEntry) nlsEntry).getOrginalSize(), fntInfo);
                }
            }
            dict.put(tLocale.toString(), lMap);
        }
        return dict;
    }

    /**
     * A standalone server passes the report home path as the prefix; other deployments pass an
     * empty prefix.
     */
    public NLSProvider getNLSProvider(final Locale locale) {
        final boolean saEnv = HttpUtil.isStandaloneServer();
        final String prefix = saEnv ? ReportEnv.homePath : "";
        return NLSProviderImpl.getNLSProvider(locale, saEnv, prefix);
    }

    /**
     * Reads the dictionary that createProcess cached, so the user's current locale must match one
     * cached for this process.
     */
    public String getDictJSONObject(String pid) {
        final Process proc = (Process) this.getVFS().getProc().getFile(pid);
        Locale locale = this.getUserInfo(pid).getLocale();
        final KVMapDef kvDict = (KVMapDef) proc.getAttribute("dict@" + locale.toString());
        return kvDict.toString();
    }

    /**
     * Builds the same content as getDict but as a JSON object: the mapped words of the dictionary
     * map plus the fixed server messages.
     */
    public JSONObject getUIDict(Locale locale) {
        JSONObject jUiDict = new JSONObject();
        NLSProvider nlsProvider = this.getNLSProvider(locale);
        Set entries = this.dictMap.entrySet();
        for (Iterator iterator = entries.iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (value == null) {
                value = key;
            }
            // Missing NLS values are passed through as the provider returns them.
            String tmp = nlsProvider.getNLSValue(value);
            jUiDict.put(key, tmp);
        }
        final String module = "server";
        final PropertyMessageResourcesFactory msgFactory = nlsProvider.getMsgFactory(module);
        for (String messageKey : ClientContext.messageKeys) {
            String msg = msgFactory.getMessage(messageKey);
            jUiDict.put(messageKey, msg);
        }

        return jUiDict;
    }

    /**
     * Fixed message IDs from the "server" message module that getUIDict and getDict add to every
     * dictionary.
     */
    static private String[] messageKeys = {"2220468", "2220470", "2220469", "2222009",
        "22221036", "22221030", "22221311", "2221125"};

    /**
     * Merges three layers, root, then language, then language and country, into one map, so the
     * most specific layer wins on duplicate keys. For de_AT the layers are ROOT, de and de_AT. The
     * result is nested under the locale string.
     */
    public JSONObject getGlobalDict(final Locale locale) {
        final JSONObject dict = new JSONObject();

        final String lang = locale.getLanguage();
        final String coun = locale.getCountry();
        final NLSManager nlsMgr = UserDataToolkit.getNLSManager();
        addNLSEntries(nlsMgr, dict, Locale.ROOT);
        addNLSEntries(nlsMgr, dict, new Locale(lang));

        if (coun != null && !coun.isEmpty()) {
            addNLSEntries(nlsMgr, dict, new Locale(lang, coun));
        }

        final JSONObject globalDict = new JSONObject();
        globalDict.put(locale.toString(), dict);
        return globalDict;
    }

    private JSONObject addNLSEntries(NLSManager nlsMgr, JSONObject out, Locale locale) {
        final List elist = nlsMgr.getGlobalNLS(locale);
        if (elist.size() > 0) {
            final Iterator itera = elist.iterator();
            while (itera.hasNext()) {
                NLSEntry ent = (NLSEntry) itera.next();
                if (ent instanceof TextNLSEntry) {
                    final TextNLSEntry e = (TextNLSEntry) ent;
                    final NLSType t = e.getType();
                    if (t == NLSType.LABEL) {
                        out.put("label://" + e.getKeyText(), e.getValueText());
                    } else if (t == NLSType.TITLE) {
                        out.put("title://" + e.getKeyText(), e.getValueText());
                    }
                } else if (ent instanceof FontNLSEntry) {
                    final FontNLSEntry e = (FontNLSEntry) ent;
                    int size = e.getTargetSize();
                    final int pxSize = Unit.convertUnitToPixel(RenderUtil.Point2Unit(e.getOrginalSize()),
                            Context.getClientResolution());
                    if (!e.isRelative()) {
                        size = Unit.convertUnitToPixel(RenderUtil.Point2Unit(size), Context.getClientResolution());
                    }
                    final String key = "font://" + e.getOrginalFace() + "_" + pxSize;
                    JSONObject fontObj = new JSONObject();
                    fontObj.put("fontName", e.getTargetFace());
                    fontObj.put("fontSize", Integer.valueOf(size));
                    out.put(key, fontObj);
                } else if (ent instanceof FormatNLSEntry) {
                    final FormatNLSEntry e = (FormatNLSEntry) ent;
                    out.put("format://" + e.getKeyFormat(), e.getValueFormat());
                }
            }
        }
        return out;
    }

    /**
     * The name without its suffix is split on "@": the first part picks the dictionary kind and
     * the second is parsed as the locale. A "ui" dictionary is also written to the given path if
     * that file does not exist yet, under a write lock named after the path. A "global" dictionary
     * is only returned, and any other kind gives null. The stream carries UTF-8 JSON, or null if
     * encoding fails.
     */
    public InputStream makeDictFile(String dictName) throws IOException {
        String cpctName = FileUtil.getFileNameWithoutSuffix(dictName, new Pattern[0]);
        String[] dStr = cpctName.split("@");
        Locale locale = StringUtil.parseLocale(dStr[1]);

        JSONObject jsonObj = null;
        if ("ui".equalsIgnoreCase(dStr[0])) {
            jsonObj = this.getUIDict(locale);
            ReadWriteLock lock = ReadWriteLock.getReadWriteLock(dictName);
            File f = new File(dictName);
            lock.tryLockForWriting();
            if (!f.exists()) {
                FileUtil.writeJSON(jsonObj, dictName);
            }
            lock.unlockWrite();
        } else if ("global".equalsIgnoreCase(dStr[0])) {
            jsonObj = this.getGlobalDict(locale);
        }

        InputStream is = null;
        if (jsonObj != null) {
            try {
                is = new ByteArrayInputStream(jsonObj.toString().getBytes("UTF-8"));
            } catch (Throwable th) {
                is = null;
            }
        }
        return is;
    }

    /**
     * For each dictionary key, the mapped NLS key (or the dictionary key itself) is translated,
     * and the fixed server messages are then added. createProcess caches the result per locale on
     * each process.
     */
    public KVMapDef getDict(Locale locale) {
        KVMapDef m = new KVMapDef();
        NLSProvider nlsProvider = this.getNLSProvider(locale);
        Set keys = this.dictMap.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            String key = (String) iterator.next();
            String value = this.dictMap.getProperty(key, key);
            String tmp = nlsProvider.getNLSValue(value);
            m.put(key, tmp);
        }
        final String module = "server";
        final PropertyMessageResourcesFactory msgFactory = nlsProvider.getMsgFactory(module);
        for (String messageKey : ClientContext.messageKeys) {
            String msg = msgFactory.getMessage(messageKey);
            m.put(messageKey, msg);
        }
        return m;
    }

    /**
     * Translates a single dictionary key in the same way getDict does.
     */
    public String getWord(String key, Locale locale) {
        NLSProvider nlsProvider = this.getNLSProvider(locale);
        final String value = this.dictMap.getProperty(key, key);
        return nlsProvider.getNLSValue(value);
    }

    /**
     * Returns the user info that createProcess stored on the process.
     */
    public UserInfo getUserInfo(String pid) {
        final Process proc = (Process) this.getVFS().getProc().getFile(pid);
        return (UserInfo) proc.getAttribute("user");
    }

    //// user preference

    public KVMapDef getUserPreference(HttpServletRequest req, String pid, String key, String... arrValue) {
        // Runs GetPreferenceAction of the "preference" module synchronously on a copy of the
        // request's action parameters. category and keys narrow what is returned. A jrd_prefer
        // parameter is stored on the process and merged into the result with Tools.mergeMaps,
        // replacing its contents in place. The process attribute persists, so a value stored by an
        // earlier call is merged again even when this request carries none.
        ActionEnvImpl actionEnv = new ActionEnvImpl(this, pid, req, null);
        ActionParameterImpl aParamemter = (ActionParameterImpl) actionEnv.getActionParameter().cloneIt("GetPreferenceAction");
        aParamemter.setModuleName("preference");

        String jrd_prefer = ((String) aParamemter.getRequestParameter("jrd_prefer"));
        if (jrd_prefer != null) {
            JSONObject jo = new JSONObject(jrd_prefer);
            actionEnv.getProc().setAttribute("jrd_prefer", jo);
        }

        if (key != null) {
            aParamemter.setParameter("category", key);
        }

        if (arrValue.length > 0) {
            aParamemter.setParameter("keys", new JSONArray(arrValue));
        }
        aParamemter.setParameter("makeout", false);
        aParamemter.setParameter("jrd_sync", true);
        actionEnv.setParameter(aParamemter);
        runAction(actionEnv);

        final Result result = actionEnv.getResult();
        final KVMapDef pref = (KVMapDef) result.getResultObject();

        JSONObject jrdPrefer = (JSONObject) actionEnv.getProc().getAttribute("jrd_prefer");
        if (jrdPrefer != null) {
            Map merged = Tools.mergeMaps(pref, jrdPrefer);
            pref.clear();
            pref.putAll(merged);
        }
        return pref;
    }

    /**
     * Sends the whole dictionary as "prefers" to SetPreferenceAction. The result is not read, and
     * action errors only reach the log through runAction.
     */
    public void setUserPreference(HttpServletRequest req, String pid, String key, KVMapDef kvDict) {
        ActionEnvImpl actionEnv = new ActionEnvImpl(this, pid, req, null);
        ActionParameterImpl aParamemter = (ActionParameterImpl) actionEnv.getActionParameter().cloneIt("SetPreferenceAction");
        aParamemter.setModuleName("preference");
        aParamemter.setParameter("prefers", new JSONObject(kvDict));
        aParamemter.setParameter("makeout", false);
        aParamemter.setParameter("jrd_sync", true);
        actionEnv.setParameter(aParamemter);
        runAction(actionEnv);
    }

    /**
     * Runs LicenseInfoAction of the "resource" module and returns its result object as is.
     */
    public KVMapDef getLicenseInfo(HttpServletRequest req, String pid) {
        ActionEnvImpl actionEnv = new ActionEnvImpl(this, pid, req, null);
        ActionParameterImpl aParamemter = (ActionParameterImpl) actionEnv.getActionParameter().cloneIt("LicenseInfoAction");
        aParamemter.setModuleName("resource");
        aParamemter.setParameter("makeout", false);
        aParamemter.setParameter("jrd_sync", true);
        actionEnv.setParameter(aParamemter);

        runAction(actionEnv);
        final KVMapDef liInfo = (KVMapDef) actionEnv.getResult().getResultObject();
        return liInfo;
    }

    /**
     * Unlike the other action helpers, this one checks the result and rethrows the action's own
     * exception when it failed.
     */
    public Collection getCompProperties(HttpServletRequest req, String pid, PropertiesDef objectDef) {
        ActionEnvImpl actionEnv = new ActionEnvImpl(this, pid, req, null);
        ActionParameterImpl aParamemter = (ActionParameterImpl) actionEnv.getActionParameter().cloneIt("GetComponentPropertiesAction");
        aParamemter.setModuleName("component");
        aParamemter.setParameter("makeout", false);
        aParamemter.setParameter("jrd_sync", true);
        aParamemter.setParameter("jrd_objdef", objectDef);
        actionEnv.setParameter(aParamemter);

        runAction(actionEnv);
        final Result result = actionEnv.getResult();

        if (!result.isOK()) {
            throw result.getException();
        }
        final Collection properties = (Collection) (result.getResultObject());
        return properties;
    }

    /**
     * A WRException from the action is logged and swallowed, so callers see failures only through
     * the action's result; any other exception propagates.
     */
    private void runAction(ActionEnv actionEnv) {

        String moduleName = actionEnv.getModuleName();
        ActionFactory fac = this.getActionFactory(moduleName);
        try {
            fac.createAction(actionEnv).doAction();
        } catch (WRException e) {
            Logger.logE(e);
        }
    }

    /**
     * Uses the first service listed under the WebOSService class name on the given server.
     */
    public WebOSService getWebOSService(HttpRptServer hSvr) throws WRException {
        ManagedService service = (ManagedService) hSvr.getServiceManager()
                .listServices(WebOSService.class.getName()).get(0);
        if (service == null) {
            throw new WRException(262146);
        }

        return (WebOSService) service;
    }

    public WebOSService getWebOSService(String pid) {
        final HttpRptServer hSvr = this.getHttpRptServer(pid);
        return this.getWebOSService(hSvr);
    }

    /**
     * Two steps: the module name gives the factory class name in factory.properties, and that name
     * gives the instance created at start-up.
     */
    public ActionFactory getActionFactory(String moduleName) {
        String key = (String) this.factoryProps.get(moduleName);
        return (ActionFactory) this.actionFactories.get(key);
    }

    public File getTempDir() {
        return tempDir;
    }

    public KVMapDef getUIResource(String resourceID) {
        return (KVMapDef) this.uiResources.get(resourceID);
    }

    public String getTemplateRealPath(String realPath) {
        return this.servletContext.getRealPath(realPath);
    }

    public void setUIResource(String resourceID, KVMapDef rcDef) {
        this.uiResources.put(resourceID, rcDef);
    }

    public long getHeartBeatPeriod() {
        return this.heartBeatPeriod;
    }

    /**
     * Read from context.properties on each call with "250" as the default. A value that is not a
     * number makes Long.parseLong throw.
     */
    public long getActionTimeout() {
        String val = this.contextProps.getProperty("jrd.action_timeout", "250");
        return Long.parseLong(val);
    }

    /**
     * Taken from the default server's user session manager, not from a request-specific one.
     */
    public long getMaxInactiveInterval() {
        final HttpRptServer hSvr = this.getHttpRptServer();
        UserSessionManager usMgnr = hSvr.getUserSessionManager();
        return usMgnr.getDefaultMaxInactiveInterval();
    }

    /**
     * Depth-first search through the web application resources, starting at the given path or "/".
     * It returns the first path that ends with matchPath, for example "/ui/.webos". WEB-INF,
     * META-INF and .svn directories are not entered. Which match comes first depends on the order
     * of the container's resource sets.
     */
    @SuppressWarnings("unchecked")
    public String getLocatorPath(String matchPath, String... rootPath) {
        String path = rootPath != null && rootPath.length > 0
                ? rootPath[0]
                : "/";
        Logger.logT("Search locator " + matchPath + " in: " + path);

        Set resPath = this.servletContext.getResourcePaths(path);
        if (resPath == null || resPath.isEmpty()) {
            return null;
        }

        for (Iterator iterator = resPath.iterator(); iterator.hasNext();) {
            String str = (String) iterator.next();
            if (str.endsWith(matchPath)) {
                return str;
            }

            if (str.endsWith("/")
                    && !(str.equals("/WEB-INF/") || str.equals("/META-INF/") || str.endsWith("/.svn/"))) {
                String result = getLocatorPath(matchPath, str);
                if (result != null && result.endsWith(matchPath)) {
                    return result;
                }
            }
        }
        return null;
    }

    // theme selectors exported to the client
    private static String[] themeSelectors = {".theme_bar",
        ".theme_win_title", ".theme_win_background"};

    /**
     * The "default" theme, when loaded, comes first. The others follow in load order.
     */
    public List getThemesInfo(Locale locale) {
        List themesInfo = new ArrayList();
        final NLSProvider nlsProvider = this.getNLSProvider(locale);

        String themeKey = "default";
        CssParser cssParser = (CssParser) this.themeParsers.get(themeKey);
        if (cssParser != null) {
            KVMapDef theme = buildThemeDef(themeKey, cssParser, nlsProvider);
            themesInfo.add(theme);
        }

        Set keySet = this.themeParsers.keySet();
        for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
            themeKey = (String) iterator.next();
            if (themeKey.equals("default")) {
                continue;
            }
            cssParser = (CssParser) this.themeParsers.get(themeKey);
            KVMapDef theme = buildThemeDef(themeKey, cssParser, nlsProvider);
            themesInfo.add(theme);
        }

        return themesInfo;
    }

    /**
     * The display name comes from the NLS key "theme_<key>_value". Only the exported selectors
     * that have declarations in the theme's CSS are added, each as its parsed declaration map.
     */
    private KVMapDef buildThemeDef(String themeKey, CssParser cssParser, NLSProvider nlsProvider) {
        KVMapDef theme = new KVMapDef();

        String tmp = "theme_" + themeKey + "_value";
        tmp = nlsProvider.getNLSValue(tmp);
        // fall back to the theme key when the locale file has no display name
        String dispName = tmp.startsWith("?") ? themeKey : tmp;
        theme.put("theme", themeKey);
        theme.put("themeDName", dispName);

        // add selector style
        for (int i = 0; i < themeSelectors.length; i++) {
            String selector = themeSelectors[i];
            LinkedHashMap style = cssParser.getDeclaration(selector);
            if (style != null) {
                theme.put(selector, style);
            }
        }
        return theme;
    }

    /**
     * Every subdirectory of "<root>/style" that contains a theme.css becomes a theme named after
     * the directory, so "/ui/style/blue/" gives "blue". Directories without the file are skipped,
     * and parse failures are logged as warnings.
     */
    @SuppressWarnings("unchecked")
    private void loadThemes() {
        StringBuilder buildPath = new StringBuilder();
        buildPath.append(this.webOSRoot);
        if (!this.webOSRoot.endsWith("/")) {
            buildPath.append("/");
        }

        buildPath.append("style");

        final Set styleDirs = servletContext.getResourcePaths(buildPath.toString());
        for (Iterator iterator = styleDirs.iterator(); iterator.hasNext();) {
            String styleDir = (String) iterator.next();
            if (styleDir.endsWith("/")) {
                final String inputPath = styleDir + "theme.css";
                InputStream inputThemeCss = servletContext.getResourceAsStream(inputPath);
                if (inputThemeCss != null) {
                    try {
                        CssParser cssparser = new CssParser(new InputStreamReader(inputThemeCss, "UTF-8"));
                        cssparser.parse();
                        styleDir = styleDir.substring(0, styleDir.length() - 1);
                        styleDir = FileUtil.getFileName(styleDir);
                        this.themeParsers.put(styleDir, cssparser);
                    } catch (Exception e) {
                        Logger.logW(new WRException(65537, e, styleDir));
                    }
                }
            }
        }
    }
    /**
     * Captured when the class loads and used as the version when the build stamp cannot be read.
     */
    private final static String buildTime = Long.toString(System.currentTimeMillis());

    /**
     * Reads "lastBuild" from the ".lock" properties under "<root>/jsvm/bin". A missing key yields
     * the current time, which changes with each call. A missing or unreadable file makes load
     * throw, and the class-load time is used instead. Errors on close are ignored.
     */
    public String getWebBuildVersion() {
        InputStream lockPath = this.servletContext.getResourceAsStream(this.webOSRoot + "/jsvm/bin/.lock");
        String buildTime;
        try {
            try {
                Properties props = new Properties();
                props.load(lockPath);
                String lastBuild = Long.toString(System.currentTimeMillis());
                buildTime = props.getProperty("lastBuild", lastBuild);
            } catch (Exception e) {
                buildTime = ClientContext.buildTime;
            }
        } finally {
            try {
                lockPath.close();
            } catch (Exception e) {
            }
        }
        return buildTime;
    }

    /**
     * Lists the user's uploaded files on the server bound to the pid. Each file gets the URL
     * "/proc/<pid>/upload/<name>". A listing failure becomes a WRException.
     */
    public List getUploadResource(String pid) {
        AdhocResourceManager resMgr = UserDataToolkit.getAdhocResourceManager(this.getHttpRptServer(pid));
        final UserInfo userInfo = this.getUserInfo(pid);
        final String userID = userInfo.getUserID();

        String[] refs;
        try {
            refs = resMgr.listFiles(userID, "");
        } catch (Exception e) {
            throw new WRException(262155, e);
        }

        List resDef = new ArrayList();
        final String baseUrl = "/proc/" + pid + "/upload/";
        for (int i = 0, len = refs.length; i < len; i++) {
            final String ref = refs[i];
            FileDef fDef = new FileDef(null, ref, baseUrl + ref);
            resDef.add(fDef);
        }
        return resDef;
    }

    /**
     * Passing any status value makes the failure log as a warning instead of an error. Normal page
     * requests get the exception in the HTTP session under "we", a redirect to the error page, and
     * -1. XMLHttpRequest calls get the message written directly by Message.
     */
    public int writeErrorMessage(HttpServletRequest req, HttpServletResponse resp, WRException we, Locale locale, int... status) {
        if (status != null && status.length > 0) {
            Logger.logW(we);
        } else {
            Logger.logE(we);
        }

        if (this.toErrorPage(req)) {
            HttpSession session = req.getSession(true);
            session.setAttribute("we", we);
            String errorpage = this.getPagePrefix(req) + "webos/app/entry/error.jsp";
            try {
                Message.sendRedirect(req, resp, errorpage);
            } catch (Throwable e) {
                Logger.logE(new WRException(16711681, e));
            }
            return -1;
        }
        return Message.writeErrorMessage(req, resp, we, locale);
    }

    /**
     * Returns false only when the X-Requested-With header is exactly "XMLHttpRequest"; a missing
     * header means true.
     */
    public boolean toErrorPage(HttpServletRequest request) {
        String xRequstTag = "XMLHttpRequest";
        String requstWithTag = request.getHeader("X-Requested-With");
        boolean status = true;
        if (xRequstTag.equals(requstWithTag)) {
            status = false;
        }
        return status;
    }

    /**
     * Stops the scan and the action threads, then interrupts running actions through shutdownNow.
     * It deletes the temp directory, destroys the file system and unregisters the expiry listener.
     * Clearing the singleton last lets a later newInstance build a fresh context.
     */
    public void destroy() {
        this.actionFactories.clear();
        this.contextProps.clear();
        this.taskManager.destroy();

        this.actionExecutor.shutdownNow();
        FileUtil.deleteFile(tempDir);
        this.vfs.destroy();

        // unregister the ClientContext from sessionMgnr
        final HttpRptServer hSvr = this.getHttpRptServer();
        if (hSvr != null) {
            UserSessionManager userSessionManager = hSvr.getUserSessionManager();
            userSessionManager.removeSessionExpiryListener(this.sessionExpiredListener);
        }
        ClientContext.resetInstance();
    }

    private static void resetInstance() {
        instance = null;
    }

    /**
     * Processes with another login site are left alone. The pid entry is removed from its session
     * directory, but the directory itself stays even when empty. Logout has to come before
     * unbinding, because getWebOSService(pid) resolves the server through that binding. Unbinding
     * is skipped only when the process's "unbindServer" attribute is false; the call passes true
     * as the fallback value.
     */
    public void killProcess(final Process proc) {
        if (proc == null || proc.getLoginSite() != this.hashCode()) {
            return;
        }
        
        String pid = proc.getName();
        String ussid = (String) proc.getAttribute("ussid");
        String httpSession = (String) proc.getAttribute("http-session");
        boolean unbindServer = (Boolean) proc.getAttribute("unbindServer", true);

        VFile root = this.vfs.getRoot();
        VFile sessions = root.getFile("usersession");
        VFile uSession = sessions.getFile(ussid);
        if (uSession != null) {
            final VFile puf = uSession.delete(pid);
            if (puf != null) {
                puf.destroy();
            }
        }

        final WebOSService server = this.getWebOSService(pid);
        server.logout(proc.getPID());

        if (unbindServer) {
            HttpUtil.unbindHttpRptServer(pid);
        }

        final Process rmProc = (Process) this.vfs.getProc().delete(pid);
        if (rmProc != null) {
            rmProc.destroy();

            StringBuilder buf = new StringBuilder();

            if (Logger.T) {
                buf.append("A-0-KillProcess");
                buf.append(" session=").append(httpSession).append(":").append(ussid);
                buf.append(" pid=").append(pid);
                StringWriter sw = new StringWriter();
                // With tracing on, the log includes the caller's stack, showing whether the scan,
                // the expiry listener or another caller ended the process.
                new Throwable("TRACE Caller:").printStackTrace(new PrintWriter(sw, true));
                buf.append("\n").append(sw.getBuffer().toString());
                Logger.logT(buf);
            }
        }
    }

    public Process getProcess(String procID) {
        return (Process) this.vfs.getProc().getFile(procID);
    }

    /**
     * Periodic idle scan over all processes, run by the task manager on the schedule set in the
     * constructor.
     */
    private class ProcessDaemon extends GeneralTask {

        private StringBuilder builder;

        public ProcessDaemon() {
            super(Tools.parseID("ProcessDaemon@Client"));
            builder = new StringBuilder();
        }

        @Override
        public void execute() {
            if (ClientContext.this.vfs.getProc() == null) {
                return;
            }
            // After destroy the singleton is null, and any run still scheduled returns without
            // touching the torn-down file system.
            if (ClientContext.instance == null) {
                return;
            }

            VFile usessions = ClientContext.this.vfs.getRoot().getFile("usersession");
            List procs = ClientContext.this.vfs.getProc().listFiles(null);
            if (Logger.T) {
                builder.delete(0, builder.length());
                builder.append("B-0-").append(getID());
                builder.append(" ussns=").append(usessions.listFiles(null).size());
                builder.append(" procs=").append(procs.size());
                Logger.logT(builder);
            }

            for (Iterator iterator = procs.iterator(); iterator.hasNext();) {
                final Process proc = (Process) iterator.next();
                try {
                    // The reserved processes never expire.
                    if (proc == null || "help".equals(proc.getName()) || "webroot".equals(proc.getName())) {
                        continue;
                    }

                    // processes opened from a live main process are kept alive
                    String mainProc = (String) proc.getAttribute("mainProc");
                    // While the main process exists, a child's access time is moved to now. Once
                    // the main process is gone, the child's idle time counts from the last such
                    // refresh, so it can live up to hbTimeout longer.
                    if (ClientContext.this.vfs.getProc().getFile(mainProc) != null) {
                        proc.access(System.currentTimeMillis());
                        continue;
                    }

                    final long[] ai = proc.getAccessInfo();
                    final long last = ai[0];
                    final long unuse = System.currentTimeMillis() - last;
                    // Example: with hbTimeout 45000 and a last access 50000 ms ago, 50000 > 45000
                    // and the process is killed.
                    if (unuse > ClientContext.this.hbTimeout) {
                        ClientContext.this.killProcess(proc);
                    }
                } catch (Exception e) {
                    // a failure on one process must not stop the scan
                }
            }

            super.execute();
            if (Logger.T) {
                builder.delete(0, builder.length());
                builder.append("A-0-").append(getID());
                builder.append(" ussns=").append(usessions.listFiles(null).size());
                builder.append(" procs=").append(procs.size());
                Logger.logT(builder);
            }
        }
    }

    /**
     * When the report server expires a user session, every process whose pid is listed under that
     * session's directory is killed.
     */
    private class SessionExpiredListener implements ExpiryListener {

        private StringBuilder builder;

        public SessionExpiredListener() {
            super();
            this.builder = new StringBuilder();
        }

        @Override
        public void expire(UserSession us) {
            String ussid = us.getID();
            VFile root = vfs.getRoot();
            if (root == null) {
                return;
            }

            VFile usSessions = root.getFile("usersession");
            VFile uSession = usSessions.getFile(ussid);
            if (uSession == null) {
                return;
            }

            String httpSession = (String) uSession.getAttribute("http-session");

            Iterator iter = uSession.listFiles(null).iterator();
            VFile procs = vfs.getProc();
            while (iter.hasNext()) {
                final VFile f = (VFile) iter.next();
                final String pid = f.getName();
                Process proc = (Process) procs.getFile(pid);
                // killProcess ignores null, so entries whose process is already gone are skipped.
                ClientContext.this.killProcess(proc);
            }

            if (Logger.T) {
                builder.delete(0, builder.length());
                builder.append("A-O-ExpiredListener@Client");
                builder.append(" session=").append(httpSession).append(":").append(ussid);
                builder.append(" ussns=").append(usSessions.listFiles(null).size());
                builder.append(" procs=").append(vfs.getProc().listFiles(null).size());
                Logger.logT(builder);
            }
        }
    }
    /**
     * Numbers threads in creation order: "ActionThread-0", "ActionThread-1", and so on.
     */
    private static class ActionThreadFactory implements ThreadFactory {

        private int count = 0;
        private String prefix = "ActionThread";

        public ActionThreadFactory(String prefix) {
            super();
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable target) {
            return new Thread(target, prefix + "-" + count++);
        }
    }

    private static String languagesPath = "resources" + File.separator + "server" + File.separator + "languages" + File.separator;

    /**
     * Returns the provider's default message factory, not the "server" module one used for the
     * dictionaries.
     */
    public PropertyMessageResourcesFactory getNLSsFactory(Locale locale) {
        final NLSProvider provider = this.getNLSProvider(locale);
        return provider.getMsgFactory();
    }

    /**
     * Runs GetReportStylesAction, then gives each style a display name from
     * "rptstyles_<name>_value". Names the provider reports with a leading "?" fall back to the
     * style's own name. The styles are changed in place and then wrapped.
     */
    public JSONArray getReportStyles(HttpServletRequest req, String pid) {
        ActionEnvImpl actionEnv = new ActionEnvImpl(this, pid, req, null);
        ActionParameterImpl aParamemter = (ActionParameterImpl) actionEnv.getActionParameter().cloneIt("GetReportStylesAction");
        aParamemter.setModuleName("resource");
        aParamemter.setParameter("makeout", false);
        aParamemter.setParameter("jrd_sync", true);
        actionEnv.setParameter(aParamemter);

        runAction(actionEnv);
        final NLSProvider nlsProvider = this.getNLSProvider(actionEnv.getUserInfo().getLocale());

        final List styles = (List) actionEnv.getResult().getResultObject();
        final StringBuilder builder = new StringBuilder();
        ReportStyle rptStyle = null;
        String title = null;
        for (Iterator iterator = styles.iterator(); iterator.hasNext();) {
            rptStyle = (ReportStyle) iterator.next();
            builder.delete(0, builder.length());
            builder.append("rptstyles_").append(rptStyle.getName()).append("_value");
            title = nlsProvider.getNLSValue(builder.toString());
            title = title.startsWith("?") ? rptStyle.getName() : title;
            rptStyle.setDispName(title);
        }

        return new JSONArray(styles);
    }

    /**
     * Same pattern as getReportStyles, for fonts, with the key "fonts_<name>_value".
     */
    public JSONArray getReportFonts(final HttpServletRequest req, String pid) {
        ActionEnvImpl actionEnv = new ActionEnvImpl(this, pid, req, null);
        ActionParameterImpl aParamemter = (ActionParameterImpl) actionEnv.getActionParameter().cloneIt("GetSupportedFontNamesAction");
        aParamemter.setModuleName("resource");
        aParamemter.setParameter("makeout", false);
        aParamemter.setParameter("jrd_sync", true);
        actionEnv.setParameter(aParamemter);
        runAction(actionEnv);

        final NLSProvider nlsProvider = this.getNLSProvider(actionEnv.getUserInfo().getLocale());
        final List fonts = (List) actionEnv.getResult().getResultObject();
        final StringBuilder builder = new StringBuilder();

        FontName fName = null;
        String dispName = null;
        for (Iterator iterator = fonts.iterator(); iterator.hasNext();) {
            fName = (FontName) iterator.next();
            builder.delete(0, builder.length());
            builder.append("fonts_").append(fName.getName()).append("_value");
            dispName = nlsProvider.getNLSValue(builder.toString());
            dispName = dispName.startsWith("?") ? fName.getName() : dispName;
            fName.setDispName(dispName);
        }
        return new JSONArray(fonts);
    }

    /**
     * No action runs here; the action environment only supplies the user's locale.
     */
    public JSONArray getPageTypes(HttpServletRequest req, String pid) {
        ActionEnvImpl actionEnv = new ActionEnvImpl(this, pid, req, null);
        Locale locale = actionEnv.getUserInfo().getLocale();
        final NLSProvider nlsProvider = this.getNLSProvider(locale);

        final String itemPrefix = "itemPageTypes--";
        final String cstmName = "Custom Size";
        String pTypeName = "";
        String pTypeNameT = "";
        String dispName = null;
        StringBuilder builder = new StringBuilder();

        final List<PageTypes.Type> pTypes = PageTypes.getAllPrintPageTypes();
        for (int i = 0; i < pTypes.size(); i++) {
            builder.delete(0, builder.length());
            pTypeName = pTypes.get(i).strType();
            // normalize the case of the custom size entry
            if ((cstmName).equalsIgnoreCase(pTypeName)) {
                pTypeName = cstmName;
            }
            // Spaces become "&&" in the NLS key, so "Custom Size" looks up
            // "itemPageTypes--Custom&&Size". When no translation is found, the page type keeps its
            // existing display name.
            pTypeNameT = pTypeName.replaceAll(" ", "&&").trim();
            builder.append(itemPrefix).append(pTypeNameT);
            dispName = nlsProvider.getNLSValue(builder.toString());
            if (!dispName.startsWith("?")) {
                pTypes.get(i).setDisName(dispName);
            }
        }
        return new JSONArray(pTypes);
    }
}
