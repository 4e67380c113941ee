package jet.server;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.api.ResourceManager;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.util.webxml.WebXml;

// Static server settings and accessors for web page options, monitoring,
// skins and paths, and cluster behaviour.
public class ServerEnv extends ReportEnv
{

    /**
     * Null means the history directory is not shared.
     */
    public static String histPath = null;
    // shared temp directory, null when not shared
    private static String KeepAliveInitValue = null;
    public static String hyperlinkPath;
    public static Properties helpDocProperties = new Properties();
    // monitor interval
    private static int SERVER_PROPERTIES = 60;
    // monitor refresh interval
    private static long SyncMemberIDToDB = 10000L;
    // cluster monitor refresh interval
    private static long WARNING = 10000L;
    // monitor over-time running
    private static long add = 30000L;
    private static int addElement = 20;
    private static int addListener = 2;
    private static int addNotify = 2;
    // commit interval
    private static int append = 60;
    // resolved HTTP output encoding
    private static String bind = null;
    // whether the output encoding has been resolved
    private static boolean buildResourceAndSecurity = false;
    // mail send size
    private static String cache = "2000";
    // dynamic class directory
    private static String cacheCatalogRefClass = null;
    // root directory of the folder selector
    private static String cacheEngineRefClass = null;
    // report wait timeouts
    private static long checkExpired = 170000L;
    // maximum connections
    private static int checkGraphicsEnv = 1000;
    // default public catalog
    private static String checkIntegrality = null;
    private static String close = "/webreporting";
    // default skin path
    private static String containsKey = "/skin";
    private static String copyFile2 = "/dhtml";
    private static String copyInto = "/jrdhtml";
    private static String createInstance = "/help";
    // engine single thread
    private static boolean destroy = true;
    // on-demand user max records
    private static int encode = 100;
    // on-demand lagging time
    private static long endsWith = 300L;
    // auto-recover task max times
    private static int equals = 0;
    // auto-recover task interval
    private static long equalsIgnoreCase = 30L;
    // auto-recover task redo all
    private static boolean err = false;
    // storage copy numbers per key
    private static ClusterMap exportObject;
    // server properties
    private static ExProperties getActiveRealm;

    // restart requested
    private static boolean getByName = false;
    // cluster admin server
    private static boolean getBytes = true;
    // cluster backup server
    private static boolean getCanonicalPath = false;
    // obsolete master/slave cluster
    private static boolean getCatalogLoader = false;
    private static String getClusterAdminHost = null;
    private static String getClusterAdminRMIPort = null;
    // local RMI host
    private static String getClusterName = null;
    // server RMI port
    private static String getClusterPropertiesFromAdminServer = null;
    // server ID
    private static String getClusteringServers = null;
    // share memory node number
    private static int getCommitInterval = 2;

    /**
     * Resolves the encoding once; later calls return the cached result. An empty property falls
     * back to the system property "output_encoding". An encoding the JVM cannot use is logged, and
     * the result stays null.
     */
    public static String getOutputEncoding() {
        if(!buildResourceAndSecurity) {
            Object unused = null;
            String encoding = getActiveRealm.getProperty("server.http.output_encoding", "");
            if(encoding == null) {
                getActiveRealm.setProperty("server.http.output_encoding", "");
            }

            // The flag is set before the value is checked, so a missing or unsupported encoding is
            // not retried on later calls and null keeps being returned.
            buildResourceAndSecurity = true;
            if(encoding == null || encoding.trim().length() == 0) {
                encoding = System.getProperty("output_encoding");
            }

            if(encoding != null && encoding.length() > 0) {
                try {
                    // checks that the encoding is supported
                    "a".getBytes(encoding);
                    bind = encoding;
                } catch (Throwable e) {
                    ServiceLogger.logError(e, 3);
                }
            }

            if(ServiceLogger.isLoggable(4, 4)) {
                ServiceLogger.logDebug(4670072, new Object[]{"server.http.output_encoding", bind}, 4);
            }
        }

        return bind;
    }

    /**
     * When clustered, the realm comes only from the registry. The "defaultRealm" default applies
     * only on the local path.
     */
    public static String getActiveRealm() {
        if(isClusterEnabled()) {
            return getPropertyFromClusterRegistry("server.realm.active");
        } else {
            return getActiveRealm.getProperty("server.realm.active", "defaultRealm");
        }
    }

    public static boolean getToApplet() {
        return getActiveRealm.getProperty("web.page.option.to_applet", true);
    }

    public static boolean getToHtml() {
        return getActiveRealm.getProperty("web.page.option.to_html", true);
    }

    public static boolean getToPdf() {
        return getActiveRealm.getProperty("web.page.option.to_pdf", true);
    }

    public static boolean getToText() {
        return getActiveRealm.getProperty("web.page.option.to_text", true);
    }

    public static boolean getToExcel() {
        return getActiveRealm.getProperty("web.page.option.to_excel", true);
    }

    public static boolean getToPs() {
        return getActiveRealm.getProperty("web.page.option.to_ps", true);
    }

    public static boolean getToRtf() {
        return getActiveRealm.getProperty("web.page.option.to_rtf", true);
    }

    public static boolean getToXML() {
        return getActiveRealm.getProperty("web.page.option.to_xml", true);
    }

    public static boolean getToDHTML() {
        return getActiveRealm.getProperty("web.page.option.to_dhtml", true);
    }

    public static boolean hasEncoding() {
        return getActiveRealm.getProperty("web.page.option.encoding", true);
    }

    public static boolean hasTaskListener() {
        return getActiveRealm.getProperty("web.page.option.tasklistener", true);
    }

    public static boolean hasDbOption() {
        return getActiveRealm.getProperty("web.page.option.db", true);
    }

    public static boolean hasConvertEncOption() {
        return getActiveRealm.getProperty("web.page.option.convert.encoding", true);
    }

    public static boolean hasStyleGroupOption() {
        return getActiveRealm.getProperty("web.page.option.stylegroup", true);
    }

    /**
     * Always true, regardless of configuration.
     */
    public static boolean usePermissionDialog() {
        return true;
    }

    public static boolean useRelativeAppUrl() {
        return getActiveRealm.getProperty("web.page.option.use_relative_app_url", true);
    }

    public static boolean showCatalogNode() {
        return getActiveRealm.getProperty("web.page.option.show_catalog", false);
    }

    public static boolean hasAppletNormal() {
        return getActiveRealm.getProperty("web.page.option.applet.normal", true);
    }

    public static boolean hasAppletPlugin11() {
        return getActiveRealm.getProperty("web.page.option.applet.plugin11", true);
    }

    public static boolean hasAppletPlugin12() {
        return getActiveRealm.getProperty("web.page.option.applet.plugin12", true);
    }

    public static boolean hasAppletPlugin13() {
        return getActiveRealm.getProperty("web.page.option.applet.plugin13", true);
    }

    public static boolean getAppletPopup() {
        return getActiveRealm.getProperty("web.page.option.value.applet.popup", true);
    }

    public static int getAppletType() {
        return getActiveRealm.getProperty("web.page.option.value.applet.type", 3);
    }

    public static int getResultType() {
        return getActiveRealm.getProperty("web.page.option.value.result.type", 1);
    }

    public static boolean isShowNameWithPostfix() {
        return getActiveRealm.getProperty("web.page.option.show_name_with_postfix", false);
    }

    /**
     * Each change to this setting is followed by backupService().
     */
    public static void setShowNameWithPostfix(boolean showPostfix) {
        getActiveRealm.setProperty("web.page.option.show_name_with_postfix", showPostfix);
        backupService();
    }

    public static boolean isShowNameWithPostfixForWebViewer() {
        return getActiveRealm.getProperty("web.viewer.option.show_name_with_postfix", false);
    }

    /**
     * Each change is followed by backupService(), as with the page option.
     */
    public static void setShowNameWithPostfixForWebViewer(boolean showPostfix) {
        getActiveRealm.setProperty("web.viewer.option.show_name_with_postfix", showPostfix);
        backupService();
    }

    public static boolean isUsingIE() {
        return getActiveRealm.getProperty("web.browser.IE", true);
    }

    public static String getWebSiteUrl() {
        return getActiveRealm.getProperty("server.url.website", "http://www.vendor.example");
    }

    public static String getHelpUrl() {
        return getActiveRealm.getProperty("server.url.help", "/help/userguide/server/index.htm");
    }

    /**
     * Loads the help map from hyperlinkPath only while the map is empty. If the file is missing or
     * has no valid lines, the map stays empty and every call reads the file again.
     */
    public static Properties getHelpDocProperties() {
        synchronized(helpDocProperties) {
            if(helpDocProperties.isEmpty()) {
                try {
                    FileReader fileReader = new FileReader(hyperlinkPath);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    helpDocProperties = new Properties();
                    Object unusedKey = null;
                    Object unusedValue = null;
                    String line;

                    // each line is "key$path", mapped to "/help/path"
                    while((line = bufferedReader.readLine()) != null) {
                        // Splits at the first "$". For example, "intro$userguide/a.htm" maps
                        // "intro" to "/help/userguide/a.htm". Lines without "$" are skipped.
                        int separator = line.indexOf("$");
                        if(separator != -1) {
                            String path = line.substring(separator + 1);
                            helpDocProperties.put(line.substring(0, separator), "/help/" + path);
                        }
                    }

                    bufferedReader.close();
                    fileReader.close();
                } catch (FileNotFoundException e) {
                    ServiceLogger.logError(e);
                } catch (IOException e) {
                    ServiceLogger.logError(e);
                }
            }
        }

        return helpDocProperties;
    }

    public static String getTutorialUrl() {
        return getActiveRealm.getProperty("server.url.tutorial", "/help/tutorial/index.htm");
    }

    public static String getSkinDir() {
        return getSkinDir(null);
    }

    /**
     * Builds the skin URL from the web.xml context path. The context path is given a leading slash
     * and has its trailing slash removed, so "app/" becomes "/app" and "/" becomes "", which gives
     * "/skin".
     */
    public static String getSkinDir(HttpServletRequest request) {
        Object unused = null;
        WebXml webXml;
        if(request != null) {
            // getSession(true) creates an HTTP session if the request has none.
            webXml = WebXml.getInstance(request.getSession(true).getServletContext());
        } else {
            webXml = WebXml.getInstance();
        }

        String skinPath = webXml.getPathByProperty("web.skin.dir");
        String contextPath = webXml.getContextPath(request);
        if(!contextPath.startsWith("/")) {
            contextPath = "/" + contextPath;
        }

        if(contextPath.endsWith("/")) {
            contextPath = contextPath.substring(0, contextPath.length() - 1);
        }

        if(skinPath != null && skinPath.trim().length() > 0 && webXml.getServletContext() != null) {
            if(!skinPath.startsWith("/")) {
                skinPath = "/" + skinPath;
            }

            return contextPath + skinPath;
        } else {
            // With no servlet context, the fixed default "/skin" is returned without any context
            // path.
            return webXml.getServletContext() != null?contextPath + "/skin":containsKey;
        }
    }

    public static boolean hasTitle() {
        return getActiveRealm.getProperty("web.page.option.title", true);
    }

    public static boolean hasPresentationOption() {
        return getActiveRealm.getProperty("web.page.option.presentation", true);
    }

    /**
     * DHTML is not counted among the presentation formats here.
     */
    public static boolean hasPresentation() {
        return getToApplet() || getToHtml() || getToPdf() || getToText() || getToExcel() || getToPs() || getToRtf() || getToXML();
    }

    /**
     * Returns the commit interval held in append. The field named getCommitInterval holds the
     * share memory node number.
     */
    public static int getCommitInterval() {
        return append;
    }

    public static String getTemplatePath() {
        return homePath + "template";
    }

    public static String getStyleFolder() {
        return "style";
    }

    public static String getGisinfoPath() {
        return ReportEnv.gisinfoPath;
    }

    /**
     * A non-blank system property takes precedence over the cluster registry. If the registry
     * lookup throws, the stack trace is printed and whatever was already read is returned.
     */
    public static String getCustomLoadBalancer() {
        String className = null;

        try {
            className = System.getProperty("loadbalance.custom_class");
            if(className == null || className.trim().length() == 0) {
                className = getPropertyFromClusterRegistry("loadbalance.custom_class");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return className;
    }

    public static int getLoadBalancerType() {
        // 1 is the fallback given to CSUtil.parseInt for the registry value.
        return CSUtil.parseInt(getPropertyFromClusterRegistry("loadbalance.type"), 1);
    }

    public static int getOndemandUserMaxRecords() {
        return encode;
    }

    public static long getOndemandLaggingTime() {
        return endsWith;
    }

    public static int getAutoRecoverTaskMaxTimes() {
        return equals;
    }

    public static long getAutoRecoverTaskInterval() {
        return equalsIgnoreCase;
    }

    public static boolean getAutoRecoverTaskRedoAll() {
        return err;
    }

    public static int getMonitorInterval() {
        return SERVER_PROPERTIES;
    }

    public static long getClusterMonitorRefreshInterval() {
        return WARNING;
    }

    public static long getMonitorRefreshInterval() {
        return SyncMemberIDToDB;
    }

    public static long getMonitorOverTimeRunning() {
        return add;
    }

    public static int getMonitorMaxNumberSaveReport() {
        return addElement;
    }

    public static int getMonitorNumberSaveReport() {
        return addListener;
    }

    public static int getMonitorMaxMinuteSaveReport() {
        return addNotify;
    }

    public static boolean getCompressIO() {
        return getActiveRealm.getProperty("performance.compressio", false);
    }

    public static boolean getEngineSingleThread() {
        return destroy;
    }

    public static boolean isPipeline() {
        return getActiveRealm.getProperty("performance.html.pipeline", false);
    }

    public static boolean isRestoreFromFile() {
        return getActiveRealm.getProperty("server.restore.task", false);
    }

    public static long getReportWaitTimeouts() {
        return checkExpired;
    }

    public static String getMailSendSize() {
        return cache;
    }

    public static String getDynamicClassDir() {
        return cacheCatalogRefClass;
    }

    public static String getRootDirOfFolderSelector() {
        return cacheEngineRefClass;
    }

    public static String getWebDesignServletPath() {
        return close;
    }

    public static String getDhtmlServletPath() {
        return copyFile2;
    }

    public static String getDhtmlServletEntryPath() {
        return copyInto;
    }

    public static String getHelpServletPath() {
        return createInstance;
    }

    public static String getDefaultPublicCatalog() {
        return checkIntegrality;
    }

    public static boolean useThreadGroup() {
        return getActiveRealm.getProperty("server.schedule.use_thread_group", true);
    }

    public static boolean isSilverStream() {
        return getActiveRealm.getProperty("server.http.is_silverstream", false);
    }

    public static boolean invalidateHttpSessionWhenLogout() {
        return getActiveRealm.getProperty("server.invalidate_httpsession_when_logout", true);
    }

    public static boolean useSessionAlways() {
        return getActiveRealm.getProperty("server.session.always", true);
    }

    public static int getMaxConnections() {
        return checkGraphicsEnv;
    }

    public static int getViewReportTimeout() {
        return getActiveRealm.getProperty("web.timeouts.report_wait", 170);
    }

    /**
     * In pipeline mode, names ending in "html" or "htm" are never published to versions. The match
     * is case-sensitive, and "dhtml" also matches. A null name falls through to the general
     * setting.
     */
    public static boolean isPublishTempToVersion(String fileName) {
        return fileName != null && isPipeline() && (fileName.endsWith("html") || fileName.endsWith("htm"))?false:isPublishTempToVersion();
    }

    public static boolean isEnablePLStoVersion() {
        return getActiveRealm.getProperty("server.enable.cachedreportbursting", true);
    }

    /**
     * When clustered, only the cluster registry is consulted, with false as the fallback. The
     * local property is ignored.
     */
    public static boolean isPublishTempToVersion() {
        return isClusterEnabled()?CSUtil.getBoolean(getPropertyFromClusterRegistry("server.version.from.temp"), false):getActiveRealm.getProperty("server.version.from.temp", false);
    }

    public static int getMaxVersionAmountPerSubfolder() {
        return getActiveRealm.getProperty("server.version.max_amount_per_subfolder", 3000);
    }

    public static int getTimeoutsCheckCycle() {
        return getActiveRealm.getProperty("task.duration.check_cycle", 30);
    }

    public static boolean isEnableTaskDuration() {
        return getActiveRealm.getProperty("task.duration.enable", false);
    }

    public static int getVersionFolderAmount() {
        return getActiveRealm.getProperty("server.version.subfolder_amount", 100);
    }

    public static int getMaxCompletedRecordCount() {
        // In a cluster, a registry value takes precedence when present. Otherwise the local
        // property is used. 3000 is the default on both paths.
        return !isClusterEnabled() || getPropertyFromClusterRegistry("server.completed.max_count") == null?getActiveRealm.getProperty("server.completed.max_count", 3000):CSUtil.parseInt(getPropertyFromClusterRegistry("server.completed.max_count"), 3000);
    }

    public static int getMaxCubeLogCount() {
        // Same precedence as the completed record count: the registry value when clustered and
        // present, else the local property, with 3000 as the default.
        return !isClusterEnabled() || getPropertyFromClusterRegistry("server.cube_log.max_count") == null?getActiveRealm.getProperty("server.cube_log.max_count", 3000):CSUtil.parseInt(getPropertyFromClusterRegistry("server.cube_log.max_count"), 3000);
    }

    public static boolean isWriteCompletedInQueue() {
        return getActiveRealm.getProperty("server.completed.write_in_queue", false);
    }

    public static boolean isShowVersionParamContents() {
        return getActiveRealm.getProperty("server.version.show.paramcontents", false);
    }

    public static boolean isRetainVersionParamFile() {
        return getActiveRealm.getProperty("server.version.retain.paramfile", false);
    }

    public static boolean isAutoCleanupUserFolder() {
        return getActiveRealm.getProperty("server.resource.cleanup_user_folder", true);
    }

    /**
     * A negative index is clamped to 0, so it reads "test.for.devuser.0".
     */
    public static boolean isTest(int index) {
        if(index < 0) {
            index = 0;
        }

        return getActiveRealm.getProperty("test.for.devuser." + index, false);
    }

    public static ResourceManager resourceManager = null;
    public static JRBackupService backupService = null;
    public static JRClusterService clusterServ = null;
    public static long startTime = 0L;
    public static long endTime = 0L;
    public static String realm = null;
    public static String adminRealm = null;


    /**
     * RMI is needed for clustering, the RMI server or RMI monitoring; any one of them is enough.
     */
    public static boolean shouldStartRMI() {
        return isClusterEnabled() || isRMIServerEnable() || isRMIMonitorEnable();
    }

    /**
     * Always true; load balancing is not configurable here.
     */
    public static boolean isLoadBalance() {
        return true;
    }

    public static boolean isClusterAdminServer() {
        return getBytes;
    }

    /**
     * Copies this server's RMI port into the admin port, so getClusterAdminRMIPort returns the
     * same value whether or not the admin flag is set.
     */
    public static void setClusterAdminServer() {
        getBytes = true;
        getClusterAdminRMIPort = getClusterPropertiesFromAdminServer;
    }

    public static void setRestart() {
        getByName = true;
    }

    public static boolean isClusterBackupServer() {
        return getCanonicalPath;
    }

    public static boolean isObsoleteMasterSlaveCluster() {
        return getCatalogLoader;
    }

    /**
     * On the admin server, its own local RMI host takes precedence. The configured admin host is
     * used only when the local host is unknown.
     */
    public static String getClusterAdminHost() {
        if(getBytes) {
            // the admin server itself uses its local RMI host when known
            if(getClusterName == null) {
                return getClusterAdminHost;
            }
            return getClusterName;
        }
        return getClusterAdminHost;
    }

    public static String getLocalRMIHost() {
        return getClusterName;
    }

    public static String getServerID() {
        return getClusteringServers;
    }

    public static int getShareMemoryNodeNumber() {
        return getCommitInterval;
    }

    /**
     * The admin server reports its own RMI port. Other servers report the stored admin port.
     */
    public static String getClusterAdminRMIPort() {
        if(getBytes) {
            return getClusterPropertiesFromAdminServer;
        }
        return getClusterAdminRMIPort;
    }

    public static String getServerRMIPort() {
        return getClusterPropertiesFromAdminServer;
    }

    public static boolean enableNotifyServerDown() {
        if(isClusterEnabled()) {
            // In a cluster the registry decides, with false as the fallback.
            return CSUtil.getBoolean(getPropertyFromClusterRegistry("cluster.enable_notify_server_down"), false);
        }
        return getActiveRealm.getProperty("cluster.enable_notify_server_down", false);
    }

    /**
     * No "" default is applied on the cluster path; the registry value is returned as is.
     */
    public static String getNotifyServerDownAddress() {
        if(isClusterEnabled()) {
            return getPropertyFromClusterRegistry("cluster.notify_server_down_address");
        }
        return getActiveRealm.getProperty("cluster.notify_server_down_address", "");
    }

    /**
     * Always false, regardless of configuration.
     */
    public static boolean onlyAcceptPredefinedServer() {
        return false;
    }

    /**
     * Always true, regardless of configuration.
     */
    public static boolean updateReportsImmediately() {
        return true;
    }

    /**
     * True exactly when a cluster service object has been set.
     */
    public static boolean mustSendConcurrentReports() {
        if(clusterServ != null) {
            return true;
        }
        return false;
    }

    /**
     * The temp directory counts as shared exactly when its path is non-null.
     */
    public static boolean isSharedTempDir() {
        return KeepAliveInitValue != null;
    }

    public static String getSharedTempDir() {
        return KeepAliveInitValue;
    }

    public static boolean isSharedHistDir() {
        return histPath != null;
    }

    public static String getSharedHistDir() {
        return histPath;
    }

    /**
     * Outside a cluster this is always 1. In a cluster the copy count is looked up per key, with 1
     * as the fallback.
     */
    public static int getStorageCopyNumber(String key) {
        if(isClusterEnabled()) {
            return CSUtil.parseInt((String) exportObject.get(key), 1);
        }
        return 1;
    }
}
