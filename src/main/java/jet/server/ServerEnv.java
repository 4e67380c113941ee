package jet.server;
import java.util.Properties;
import jet.ReportEnv;
import jet.server.api.UserMailList;
import jet.server.util.MIMETypeTable;

// Static server settings: identifiers, file paths, property-key names and their
// default values, monitoring and cluster options, and web servlet paths.
public class ServerEnv extends ReportEnv{
	/**
	 * This is not final, so any class can reassign this identifier at run time. Code that copied
	 * it into its own field keeps the value it had at copy time.
	 */
	public static String ID_SERVER = "$HttpServer$";

	/**
	 * This is mutable in the same way as ID_SERVER and can be replaced at run time by any class.
	 */
	public static String ID_ADMINSERVER = "$HttpAdminServer$";
	public static final String USER_FOLDER_PATH = "/USERFOLDERPATH";
	
	/**
	 * Private and null until assigned; nothing else in this class sets it.
	 */
	private static MIMETypeTable mimeTypeTable;

	/**
	 * These have no initializer, so they are also null until assigned, the same as the explicit
	 * nulls below.
	 */
	public static String propertiesPath;
	public static String realmsPath;
	public static String logsPath;

	/**
	 * These path fields start null and stay null until assigned, so every reader must allow for
	 * null.
	 */
	public static String htmlPath = null;

	public static String histPath = null;

	private static String tempPath = null;

	public static String dsoPath = null;

	public static String resourceRootPath = null;

	public static String hyperlinkPath;
	
	/**
	 * One Properties instance is created at class load and shared by every user of this class.
	 * Properties extends Hashtable, so each single get or put call is synchronized, but a check
	 * followed by a put is not atomic.
	 */
	public static Properties helpDocProperties = new Properties();

	/**
	 * Starts null, so callers must check it before use.
	 */
	public static UserMailList mailList = null;

	/**
	 * No initializer, so this starts at 0.
	 */
	private static int serverEduMode;

	/**
	 * The trailing dot is part of the prefix. For example, joining it to SVRPROP_LANGUAGE gives
	 * "jreport.server.language" with no separator to add.
	 */
	public static final String SYSPROP_PREFIX = "jreport.";

	public static final String SVRPROP_LANGUAGE = "server.language";
	public static final String SVRPROP_REALM_ACTIVE = "server.realm.active";
	public static final String SVRPROP_SECURITY ="server.security";
	public static final String SVRPROP_SESSION_TIMEOUT = "server.session.timeout";
	public static final String SVRPROP_USEOLDMETHOD = "httpserver.use_old_forward_method";
	/**
	 * Each OLD_ constant pairs with the SVRPROP_ constant of the same suffix and holds the second
	 * name for that setting. Keys match only as exact strings, so editing either string of a pair
	 * changes which property entries it names.
	 */
	public static final String OLD_SVRPROP_USEOLDMETHOD = "server.useoldforwardmethod";

	public static final String SVRPROP_NAME = "httpserver.name";
	public static final String OLD_SVRPROP_NAME = "server.name";
	public static final String SVRPROP_SHUTDOWN_TIMEOUT = "httpserver.shutdown.timeout";
	public static final String OLD_SVRPROP_SHUTDOWN_TIMEOUT = "shutdown.timeout";
	public static final String SVRPROP_HTTPSERVER_TIMEOUT = "httpserver.timeout";
	public static final String OLD_SVRPROP_HTTPSERVER_TIMEOUT = "server.timeout";
	public static final String SVRPROP_HTTPSERVER_SOCKET_TIMEOUT =
		"httpserver.socket.timeout";

	public static final String SVRPROP_DASHBOARD_PORT = "httpserver.dashboard.port";
	/**
	 * The plain and SSL dashboard defaults are 8887 and 6887, so the two defaults never name the
	 * same port.
	 */
	public static final int DEFAULT_DASHBOARD_PORT = 8887;

    public static final String SVRPROP_SSL_DASHBOARD_PORT = "httpserver.ssl.dashboard.port";
	public static final int DEFAULT_SSL_DASHBOARD_PORT = 6887;

	public static final String SVRPROP_HTTPSERVER_BACKLOG =
		"httpserver.backlog";
	public static final String OLD_SVRPROP_HTTPSERVER_BACKLOG =
		"server.backlog";
	public static final String SVRPROP_HTTPSERVER_PORT = "httpserver.port";
	public static final String OLD_SVRPROP_HTTPSERVER_PORT = "server.port";
	public static final String SVRPROP_HTTPSERVER_MAX_HANDLERS =
		"httpserver.max.handlers";
	public static final String OLD_SVRPROP_HTTPSERVER_MAX_HANDLERS =
		"server.max.handlers";
	public static final String SVRPROP_MAX_CONNECTIONS =
		"httpserver.max.connections";
	public static final String OLD_SVRPROP_MAX_CONNECTIONS =
		"server.max.connections";
	public static final String SVRPROP_ADMIN_PORT = "httpserver.admin.port";
	public static final String OLD_SVRPROP_ADMIN_PORT = "server.admin.port";
	public static final String SVRPROP_HOST_ALL = "httpserver.host.all";
	public static final String OLD_SVRPROP_HOST_ALL = "server.host.all";
	public static final String SVRPROP_HOST_NAME = "httpserver.host.name";
	public static final String OLD_SVRPROP_HOST_NAME = "server.host.name";
	public static final String SVRPROP_SERVLET_ADMIN_PROPFILE =
		"httpserver.servlet.admin.propfile";
	public static final String OLD_SVRPROP_SERVLET_ADMIN_PROPFILE =
		"servlet.admin.propfile";
	public static final String SVRPROP_SERVLET_PROPFILE =
		"httpserver.servlet.propfile";
	public static final String OLD_SVRPROP_SERVLET_PROPFILE = "servlet.propfile";
	
	public static final String SVRPROP_REDIRECT_FILE = "httpserver.redirect.propfile";
	
	public static final String SVRPROP_RESOURCE_RESULT_LIFE =
		"resource.result.life";
	public static final String OLD_SVRPROP_RESOURCE_RESULT_LIFE =
		"server.result.life";
	public static final String SVRPROP_RESOURCE_UNDEFINE_FREE =
		"resource.undefine.free";
	public static final String OLD_SVRPROP_RESOURCE_UNDEFINE_FREE =
		"server.resource.undefine.free";
	public static final String SVRPROP_DEFAULT_PUBLIC_CATALOG =
		"resource.default_public_catalog";
	public static final String OLD_SVRPROP_DEFAULT_PUBLIC_CATALOG =
		"server.default_public_catalog";
	public static final String SVRPROP_RESOURCE_ROOT = "resource.root";
	public static final String OLD_SVRPROP_RESOURCE_ROOT = "server.resource.root";
	
	public static final String SVRPROP_RESOURCE_REALM_DIR =
		"resource.share.realm.dir";
	public static final String OLD_SVRPROP_RESOURCE_REALM_DIR =
		"server.share.realm.dir";
	public static final String SVRPROP_RESOURCE_PROP_DIR =
		"resource.share.properties.dir";
	public static final String OLD_SVRPROP_RESOURCE_PROP_DIR =
		"server.share.properties.dir";
	public static final String SVRPROP_RESOURCE_HIST_DIR =
		"resource.share.hist.dir";
	public static final String OLD_SVRPROP_RESOURCE_HIST_DIR =
		"server.share.hist.dir";
	public static final String SVRPROP_RESOURCE_TEMP_DIR =
		"resource.share.temp.dir";
	public static final String OLD_SVRPROP_RESOURCE_TEMP_DIR =
		"server.share.temp.dir";
	/**
	 * The paired OLD_ names below use the cluster.local.rmi prefix rather than server.rmi, so the
	 * two names of the RMI host and port share only their last segment.
	 */
	public static final String SVRPROP_SERVER_RMI_HOST = "server.rmi.host";
	public static final String SVRPROP_SERVER_RMI_PORT = "server.rmi.port";
	public static final String OLD_SVRPROP_SERVER_RMI_HOST = "cluster.local.rmi.host";
	public static final String OLD_SVRPROP_SERVER_RMI_PORT = "cluster.local.rmi.port";	
	/**
	 * This holds the same string as SVRPROP_SERVER_RMI_PORT, so both constants name one key.
	 * Changing either string makes them name different keys.
	 */
	public static final String OLD_SVRPROP_CLUSTER_RMI_PORT = "server.rmi.port";

	/*cluster.admin.rmi.host*/
	public static final String SVRPROP_CLUSTER_ADMIN_HOST ="cluster.admin.rmi.host";
	//for old compatibility.
	public static final String OLD_SVRPROP_CLUSTER_ADMIN_HOST ="cluster.admin.host";
	/*cluster.admin.rmi.port*/
	public static final String SVRPROP_CLUSTER_ADMIN_PORT ="cluster.admin.rmi.port";
	/**
	 * The default cluster admin and local ports are adjacent, 1129 and 1130. Changing one to the
	 * other's value makes the two defaults collide.
	 */
	public static final int DEFAULT_CLUSTER_ADMIN_PORT = 1129; 
	public static final int DEFAULT_CLUSTER_LOCAL_PORT = 1130;
	public static final String SVRPROP_CLUSTER_ADMIN ="cluster.server.admin"; 
	public static final String SVRPROP_CLUSTER_BACKUP ="cluster.server.backup";
	public static final String SVRPROP_CLUSTER_ONLY_ACCEPT_PREDEFINED = "cluster.only_accept_predefined_server";
	
	public static final String SVRPROP_CLUSTER_UPDATE_REPORTS_IMMEDIATELY = "cluster.update_concurrent_reports_immediately";
	
	public static final String SVRPROP_CLUSTER_SEND_CONCURRENT_REPORTS = "cluster.send_concurrent_reports";
	
	public static final String SVRPROP_CLUSTER_ENABLE_NOTIFY_SERVER_DOWN = "cluster.enable_notify_server_down";
	public static final String SVRPROP_CLUSTER_NOTIFY_SERVER_DOWN_ADDRESS = "cluster.notify_server_down_address";

	public static final String SVRPROP_CLUSTER_HEARTBEAT_INTERVAL = "cluster.heart_beat.interval";
	public static final String SVRPROP_CLUSTER_HEARTBEAT_MAX_RETRIES = "cluster.heart_beat.max_retries";

	public static final String SVRPROP_SERVER_RMISERVER_ENABLE ="server.rmiserver.enable";
	public static final String SVRPROP_SERVER_RMIMONITOR_ENABLE ="server.rmimonitor.enable";
	public static final String SVRPROP_AUTH_FILE_DIR ="server.rmi.auth_file";
	public static final String SVRPROP_MONITOR_SERVER_LOG_PATH ="monitor.server.log.path";
	public static final String SVRPROP_MONITOR_SERVER_BIN_PATH ="monitor.server.bin.path";
	
	public static final String SVRPROP_ENGINE_SORT_BUFFER_SIZE ="engine.sort.buffer_size";
	public static final String SVRPROP_ENGINE_DEFAULT_LANGUAGE ="engine.default_language";
 	public static final String OLD_SVRPROP_ENGINE_DEFAULT_LANGUAGE ="server.engine.default.language";
	public static final String SVRPROP_ENGINE_DEFAULT_ENCODING ="engine.default_encoding";
	public static final String OLD_SVRPROP_ENGINE_DEFAULT_ENCODING ="server.engine.default.encoding";
	public static final String SVRPROP_ENGINE_PRIORITY ="engine.priority";
	public static final String OLD_SVRPROP_ENGINE_PRIORITY ="server.engine.priority";
	public static final String SVRPROP_ENGINE_SINGLE_THREAD ="engine.single_thread";
	public static final String OLD_SVRPROP_ENGINE_SINGLE_THREAD ="server.engine.single_thread";
	
	public static final String SVRPROP_LOADBALANCER_CUSTOM_CLASS = "loadbalance.custom_class";
	public static final String SVRPROP_LOADBALANCER_TYPE = "loadbalance.type";

	public static final String OLD_SVRPROP_LOADBALANCER_TYPE = "server.loadbalancer.type";
	public static final String SVRPROP_LOADBALANCE = "loadbalance";
	public static final String OLD_SVRPROP_LOADBALANCE = "server.report.loadbalance";
	public static final String SVRPROP_PERFOMANCE_MONITOR_THREAD ="monitor.thread";
	public static final String OLD_SVRPROP_PERFOMANCE_MONITOR_THREAD ="performance.monitor.thread";
	public static final String SVRPROP_MONITOR_INTERVAL ="monitor.interval";
	public static final String OLD_SVRPROP_MONITOR_INTERVAL ="performance.monitor.interval";
	public static final String SVRPROP_MONITOR_REFRESH_INTERVAL ="monitor.refresh.interval";
	public static final String OLD_SVRPROP_MONITOR_REFRESH_INTERVAL ="performance.monitor.refresh.interval";
	public static final String SVRPROP_CLUSTER_MONITOR_REFRESH_INTERVAL ="monitor.cluster.refresh.interval";
	public static final String OLD_SVRPROP_CLUSTER_MONITOR_REFRESH_INTERVAL ="performance.cluster.monitor.refresh.interval";
	public static final String SVRPROP_MONITOR_OVERTIME_RUNNING ="monitor.overtime.running";
	public static final String OLD_SVRPROP_MONITOR_OVERTIME_RUNNING ="performance.monitor.overtime.running";
	public static final String SVRPROP_MONITOR_MAXMINUTE_SAVEREPORT ="monitor.maxminute.savereport";
	public static final String OLD_SVRPROP_MONITOR_MAXMINUTE_SAVEREPORT ="performance.monitor.maxminute.savereport";
	public static final String SVRPROP_MONITOR_MAXNUMBER_SAVEREPORT ="monitor.maxnumber.savereport";
	public static final String OLD_SVRPROP_MONITOR_MAXNUMBER_SAVEREPORT ="performance.monitor.maxnumber.savereport";
	public static final int DEFAULT_MONITOR_INTERVAL = 	60;
	public static final String SVRPROP_MONITOR_NUMBER_SAVEREPORT ="monitor.number.savereport";
	public static final String OLD_SVRPROP_MONITOR_NUMBER_SAVEREPORT ="performance.monitor.number.savereport";
	/**
	 * Starts at DEFAULT_MONITOR_INTERVAL, 60. Because the field is private, only code in this
	 * class can replace it.
	 */
	private static int monitorInterval = DEFAULT_MONITOR_INTERVAL;
	public static final long DEFAULT_MONITOR_REFRESH_INTERVAL = 10000L;
	/**
	 * Both refresh intervals default to 10000 and are stored as long. Each private copy starts at
	 * its own default, so changing one default leaves the other alone.
	 */
	private static long monitorRefreshInterval = DEFAULT_MONITOR_REFRESH_INTERVAL;
	public static final long DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL = 10000L;
	private static long clusterMonitorRefreshInterval = DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL;
	public static final long DEFAULT_MONITOR_OVERTIME_RUNNING = 30000L;
	private static long monitorOvertimeRunning = DEFAULT_MONITOR_OVERTIME_RUNNING;
	/**
	 * The saved-report defaults are 20, 2 and 2. Each private field next to its default starts at
	 * that value.
	 */
	public static final int DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT = 20;
	private static int monitorMaxNumberSaveReport = DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT;
	public static final int DEFAULT_MONITOR_NUMBER_SAVEREPORT = 2;
	private static int monitorNumberSaveReport = DEFAULT_MONITOR_NUMBER_SAVEREPORT;
	public static final int DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT = 2;
	private static int monitorMaxMinuteSaveReport = DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT;
	public static final String SVRPROP_EXE_GC = "performance.exe_gc";
	public static final String OLD_SVRPROP_EXE_GC = "server.exe_gc";
	public static final String SVRPROP_HTML_PIPELINE = "performance.html.pipeline";
	public static final String OLD_SVRPROP_HTML_PIPELINE = "server.html.pipeline";
	public static final String SVRPROP_PERFOMANCE_MAXCATCACHE = "performance.catpoolsize";
	public static final String SVRPROP_PERFOMANCE_CACHECAT = "performance.cachecat";
	public static final String SVRPROP_PERFOMANCE_MAXRPTCACHE = "performance.rptpoolsize";
	public static final String SVRPROP_PERFOMANCE_CACHERPT = "performance.cacherpt";
	public static final String SVRPROP_PERFOMANCE_CACHEIMG = "performance.cacheimg";
	public static final String SVRPROP_PERFOMANCE_MAXIMGCACHE = "performance.imgpoolsize";
	public static final String SVRPROP_PERFOMANCE_SHOWIMGDETAIL = "performance.showimgdetail";
	public static final String SVRPROP_PERFOMANCE_CACHEALLIMG = "performance.cacheallimg";
	public static final String SVRPROP_COMMIT_INTERVAL = "performance.commit.interval";
	public static final String SVRPROP_PERFOMANCE_PRELOADEDCATS = "performance.preloadedcats";
	public static final String SVRPROP_PERFOMANCE_PRELOADEDRPTS = "performance.preloadedrpts";
	public static final String SVRPROP_PERFOMANCE_PRELOADCATCLS = "performance.preloadcatcls";
	public static final String SVRPROP_PERFOMANCE_PRELOADRPTCLS = "performance.preloadrptcls";
	public static final String SVRPROP_PERFOMANCE_PRELOADENGINECLS = "performance.preloadenginecls";
	public static final String SVRPROP_PERFOMANCE_PRELOADDSOCLS = "performance.preloaddsocls";
	public static final String SVRPROP_PERFOMANCE_LOADFONT = "performance.loadfont";
	public static final String SVRPROP_PERFOMANCE_COMPRESSIO = "performance.compressio";
	public static final String SVRPROP_CRD_MEMORY_USAGE = "server.crd.memory.usage";
	public static final String SVRPROP_AUTOCACHE_ENABLED = "server.autocache.enabled";
	public static final String SVRPROP_AUTOCACHE_MAX_DISK_USAGE = "server.autocache.max.disk.usage";
	public static final String SVRPROP_AUTOCACHE_NEVER_EXPIRE = "server.autocache.never.expire";
	public static final String SVRPROP_AUTOCACHE_EXPIRED_TIME = "server.autocache.expired.time";
	public static final String SVRPROP_WEB_USEROLDINTERFACE = "web.useoldwebinterface";
	public static final String OLD_SVRPROP_WEB_USEROLDINTERFACE = "server.useoldwebinterface";
	public static final String SVRPROP_WEB_LOGIN_USENEWREALMNAME = "web.ie.login.use_new_realm_name";
	public static final String INSTALLPROP_SECURITYINFO = "server.securityInfo";
	public static final String INSTALLPROP_PUBLIC_REPORTS_REAL_PATH = "server.publicReportsRealPath";
	public static final String INSTALLPROP_PUBLIC_COMPONENTS_REAL_PATH = "server.publicComponentsRealPath";
	/**
	 * These six flags are public, start false and can be set by any class independently of each
	 * other.
	 */
	public static boolean isForceExcel = false;
	public static boolean isForcePdf = false;
	public static boolean isForceRtf = false;
	public static boolean isForcePs = false;
	public static boolean isForceXml = false;
	public static boolean isForceText = false;
	/**
	 * This is a separate field from the six isForce flags above. Nothing in this class recomputes
	 * it when one of those flags changes.
	 */
	public static boolean hasForce = false;
	public static final String SVRPROP_WEB_FORCE_EXCEL_DOWNLOAD_DIALOG = "web.force_excel_download_dialog";
	public static final String SVRPROP_WEB_FORCE_PDF_DOWNLOAD_DIALOG = "web.force_pdf_download_dialog";
	public static final String SVRPROP_WEB_FORCE_RTF_DOWNLOAD_DIALOG = "web.force_rtf_download_dialog";
	public static final String SVRPROP_WEB_FORCE_PS_DOWNLOAD_DIALOG = "web.force_ps_download_dialog";
	public static final String SVRPROP_WEB_FORCE_XML_DOWNLOAD_DIALOG = "web.force_xml_download_dialog";
	public static final String SVRPROP_WEB_FORCE_TEXT_DOWNLOAD_DIALOG = "web.force_text_download_dialog";
	public static final String SVRPROP_JSP_WEBAPP_SENDFILE = "jsp.webapp.sendfile";
	public static final String SVRPROP_JSP_WEBAPP_ADHOCREPORT = "jsp.webapp.adhocreport";
	public static final int DEFAULT_COMMIT_INTERVAL = 60;
	public static final int DEFAULT_LOADBALANCER_TYPE = 1;
	/**
	 * Starts at DEFAULT_COMMIT_INTERVAL, 60, and stays there until replaced.
	 */
	private static int commitInterval = DEFAULT_COMMIT_INTERVAL;
	public static final String SVRPROP_SCHEDULE_USE_THREADGROUP = "server.schedule.use_thread_group";

	public static final String SVRPROP_HTTP_IS_SS = "server.http.is_silverstream";
	
    public static final String SVRPROP_INVALIDATE_HTTPSESSION_WHEN_LOGOUT ="server.invalidate_httpsession_when_logout";

    public static final String SVRPROP_SESSION_ALWAYS ="server.session.always";

    /**
     * Starts null, so readers must allow for null.
     */
    private static String queueId = null;


    public static final String SVRPROP_CONNECTION_KEEPALIVE = "server.connection.keepalive";
    public static final String SCHEDULE_SHOULD_RUN = "server.schedule_should_run";
    public static final String SVRPROP_HTTP_OUTPUT_ENCODING = "server.http.output_encoding" ;
    public static final String PROP_OUTPUT_ENCODING = "output_encoding" ;
    /**
     * Starts null, so readers must allow for null.
     */
    private static String bindAddress =null;
    /**
     * Starts false, so any state that depends on it begins in the not-built position.
     */
    private static boolean resourceAndSecurityBuilt = false;
    public static final String SVRPROP_BROWSER_IE = "web.browser.IE";
    public static final String OLD_SVRPROP_BROWSER_IE = "server.browser.IE";
    public static final String SVRPROP_SERVER_MAIL_SENDSIZE = "server.mail.send_size";

    /**
     * The size is kept as text rather than a number, so every reader must parse it. The default
     * "2000" parses to 2000.
     */
    private static String cacheSize = "2000";

    public static final String SVRPROP_SERVER_DYNAMIC_CLASS_DIR = "server.dynamic.class.dir";

    /**
     * Starts null, so readers must allow for null.
     */
    private static String dynamicClassDir = null;
    public static final String SVRPROP_WEB_PAGE_OPTION_ROOTDIR_OF_FOLDER_SELECTOR = "web.page.option.rootdir_of_folder_selector";

    /**
     * Starts null, so readers must allow for null.
     */
    private static String folderSelectorRootDir = null;

    public static final String SVRPROP_URL_WEBSITE = "server.url.website";
    public static final String SVRPROP_URL_HELP = "server.url.help";
    public static final String SVRPROP_URL_TUTORIAL = "server.url.tutorial";
    private static final String userGuidePath = "/help/userguide/server/index.htm";
	private static final String tutorialPath = "/help/tutorial/index.htm";
	private static final String websiteUrl = "http://www.reportvendor.example";

	public static final String SVRPROP_GET_REMOTE_HOST="server.get_remote_host";
	/**
	 * Public and mutable; it starts false.
	 */
	public static boolean getRemoteHost=false;
	
	public static final String SVRPROP_WEB_TIMEOUTS_VIEW_REPORT="web.timeouts.report_wait";
	/**
	 * This default is in seconds. The field below multiplies it by 1000, so 170 becomes 170000
	 * milliseconds.
	 */
	public static final int DEFAULT_WEB_TIMEOUTS_VIEW_REPORT=170;
	/**
	 * Computed once at class load as 170 * 1000 = 170000 milliseconds. The multiplication is int
	 * arithmetic and is widened to long only afterwards, so a default above 2147483 seconds would
	 * overflow before the widening.
	 */
	private static long  viewReportTimeout= DEFAULT_WEB_TIMEOUTS_VIEW_REPORT*1000;//The Unit is MillisSecond
	
	public static final String SVRPROP_TASK_DURATION_ENABLE = "task.duration.enable";
	/**
	 * Disabled by default. The check cycle default of 30 is held separately as an int.
	 */
	public static final boolean DEFAULT_TASK_DURATION_ENABLE = false;
	public static final String SVRPROP_TASK_DURATION_CHECK_CYCLE = "task.duration.check_cycle";
	public static final int DEFAULT_TASK_DURATION_CHECK_CYCLE = 30;
	
	public static final int DEFAULT_MAX_CONNECTIONS = 1000;
	
	/**
	 * Starts at DEFAULT_MAX_CONNECTIONS, 1000, and stays there until replaced.
	 */
	private static int maxConnections = DEFAULT_MAX_CONNECTIONS;

	/**
	 * Public and mutable; it starts false.
	 */
	public static boolean exeGC = false ;
	/**
	 * Starts null, so readers must allow for null.
	 */
	private static String keepAliveValue = null;

    private final static String sampleCatalogPath = "/SampleReports.cat";
    
    public static final String SVRPROP_WEB_DESIGN_SERVLET_PATH="web.design_servlet_path";
    public static final String OLD_SVRPROP_WEB_DESIGN_SERVLET_PATH="web_design_servlet_path";
    /**
     * Each servlet and JSP path default below begins with "/" and has no trailing slash. Each
     * matching private field starts at its default and is the only copy of the value that can
     * change.
     */
    public static final String DEFAULT_WEB_DESIGN_SERVLET_PATH="/webreporting";
    private static String webDesignServletPath = DEFAULT_WEB_DESIGN_SERVLET_PATH;

    /**
     * Private, unlike the other key names, so only this class can refer to this key.
     */
    private static final String SVRPROP_WEB_SKIN_DIR="web.skin.dir";
    public static final String DEFAULT_WEB_SKIN_DIR="/skin";
    /**
     * Starts at DEFAULT_WEB_SKIN_DIR. The public constant stays "/skin" whatever happens to this
     * field.
     */
    private static String defaultSkinDir = DEFAULT_WEB_SKIN_DIR;

    public static final String SVRPROP_WEB_DHTML_SERVLET_PATH="web.dhtml_servlet_path";
    public static final String DEFAULT_WEB_DHTML_SERVLET_PATH = "/dhtml";
    private static String dhtmlServletPath = DEFAULT_WEB_DHTML_SERVLET_PATH;
    
    public static final String SVRPROP_WEB_DHTML_SERVLET_ENTRY_PATH="web.dhtml_servlet_entry_path";
    public static final String DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH = "/jrdhtml";
    private static String dhtmlServletEntryPath = DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH;
    
    public static final String SVRPROP_WEB_HELP_SERVLET_PATH="web.help_servlet_path";
    public static final String DEFAULT_WEB_HELP_SERVLET_PATH="/help";
    private static String helpServletPath = DEFAULT_WEB_HELP_SERVLET_PATH;
    
    public static final String SVRPROP_WEB_ADHOC_SERVLET_PATH="web.adhoc_servlet_path";
    public static final String DEFAULT_WEB_ADHOC_SERVLET_PATH="/adhocreport";
    private static String adhocServletPath = DEFAULT_WEB_ADHOC_SERVLET_PATH;
    
    public static final String SVRPROP_WEB_ADHOC_JSP_PATH="web.adhoc_jsp_path";
    public static final String DEFAULT_WEB_ADHOC_JSP_PATH="/adhoc";
    private static String adhocJspPath = DEFAULT_WEB_ADHOC_JSP_PATH;
    
    public static final String SVRPROP_WEB_DHTML_JSP_PATH="web.dhtml_jsp_path";

}
