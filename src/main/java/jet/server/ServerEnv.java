/*
 * Holds the report server's configuration as static state around one ExProperties table,
 * serverProperties, plus typed fields copied from it. Start-up runs check(): graphics and licence
 * tests, home-relative paths, loading through getServerProps() and loadServerProps(), normalising
 * with bind(), cache setup with cache(), then a write-back to server.properties. loadServerProps()
 * layers defaults, the file, legacy-key migration and install overrides, then starts logging,
 * workspaces, RMI, cluster membership and the shared clusterRegistry map. Most getters dereference
 * serverProperties directly and need a prior load, and in cluster mode several read
 * clusterRegistry. Flags such as getBoolean, doUpdateProp and cacheDone stop steps from repeating;
 * clearMem() resets the first two but not cacheDone.
 */
package jet.server;

import com.mirevo.common.impl.DriverConfigFactory;
import guitools.toolkit.JDebug;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.servlet.http.HttpServletRequest;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import jet.Env;
import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.cs.Base64Ex;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.jetc.util.JetCManager;
import jet.server.api.ResourceManager;
import jet.server.api.UserMailList;
import jet.server.api.cluster.ClusterException;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.ConnectorManager;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.core.trans.LockException;
import jet.server.db.zeroconfig.MemberRecord;
import jet.server.db.zeroconfig.MemberTableImpl;
import jet.server.event.EventQueue;
import jet.server.event.publisher.PublishService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRRemoteFileAccess;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.resstore.ServerMemoryStore;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.servlets.JRServlet;
import jet.server.servlets.SendFileServlet;
import jet.server.util.CreateDefExProperties;
import jet.server.util.JRServerProperties;
import jet.server.util.MIMETypeTable;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtils;
import jet.server.util.webxml.WebXml;
import jet.util.LocaleUtil;
import jet.web.dhtml.DHTMLRunReportlet;
import jet.web.dhtml.DHTMLlet;
import jet.web.dhtml.JHelplet;
import server.servlet.http.HttpResponse;

// Static server settings: identifiers, file paths, property-key names and their
// default values, monitoring and cluster options, and web servlet paths.
public class ServerEnv extends ReportEnv{
	public static String ID_SERVER = "$HttpServer$";

	public static String ID_ADMINSERVER = "$HttpAdminServer$";
	public static final String USER_FOLDER_PATH = "/USERFOLDERPATH";

	/**
	 * Directory for property files, with a trailing separator. check() and checkDBEnv() set it to
	 * the properties folder under originalHomePath, and in cluster mode checkDirectories() may
	 * replace it with the canonical path of resource.share.properties.dir.
	 */
	public static String propertiesPath;
	/**
	 * Realm directory with a trailing separator, first set under originalHomePath by check().
	 * checkDirectories() may move it to resource.share.realm.dir, and loadServerProps() creates
	 * the folder if it is still missing.
	 */
	public static String realmsPath;
	/**
	 * Log folder under originalHomePath, set by check() and checkDBEnv(); no other method here
	 * changes it.
	 */
	public static String logsPath;

	/**
	 * Stays null until check() or checkDBEnv() fills in the public_html folder. Both fill it only
	 * while it is null, so a directory passed earlier to setWebDir() is kept.
	 */
	public static String htmlPath = null;

	/**
	 * Shared history folder, set only by a cluster-mode load when resource.share.hist.dir names an
	 * existing directory; isSharedHistDir() reports whether that happened.
	 */
	public static String histPath = null;

	/**
	 * Built on first use by getTemporaryPath() and then reused unchanged.
	 */
	private static String tempPath = null;

	public static String dsoPath = null;

	/**
	 * Root folder for report resources with a trailing separator, set to jreports under
	 * originalHomePath by check(); checkDirectories() may replace it with the canonical
	 * resource.root.
	 */
	public static String resourceRootPath = null;

	/**
	 * Path of Hyperlink.txt under originalHomePath, read by getHelpDocProperties() to build the
	 * help link table.
	 */
	public static String hyperlinkPath;
	
	/**
	 * Filled lazily by getHelpDocProperties(), which also synchronises on it. While an empty table
	 * is being filled the method swaps in a new Properties object, so later callers lock that new
	 * object.
	 */
	public static Properties helpDocProperties = new Properties();

	public static UserMailList mailList = null;

	private static int serverEduMode;

	public static final String SYSPROP_PREFIX = "jreport.";

	/**
	 * Each SVRPROP_ constant names a key of serverProperties, and an OLD_ partner names the legacy
	 * spelling that getOldProperties() moves onto the new key when server.properties is read. Most
	 * methods below use the literal key strings rather than these constants.
	 */
	public static final String SVRPROP_LANGUAGE = "server.language";
	public static final String SVRPROP_REALM_ACTIVE = "server.realm.active";
	public static final String SVRPROP_SECURITY ="server.security";
	public static final String SVRPROP_SESSION_TIMEOUT = "server.session.timeout";
	public static final String SVRPROP_USEOLDMETHOD = "httpserver.use_old_forward_method";
	public static final String OLD_SVRPROP_USEOLDMETHOD = "server.useoldforwardmethod";

	public static final String SVRPROP_NAME = "httpserver.name";
	public static final String OLD_SVRPROP_NAME = "server.name";
	public static final String SVRPROP_SHUTDOWN_TIMEOUT = "httpserver.shutdown.timeout";
	public static final String OLD_SVRPROP_SHUTDOWN_TIMEOUT = "shutdown.timeout";
	public static final String SVRPROP_HTTPSERVER_TIMEOUT = "httpserver.timeout";
	public static final String OLD_SVRPROP_HTTPSERVER_TIMEOUT = "server.timeout";
	/**
	 * Read by getSocketTimeout() with a default of 0; unlike its neighbours it has no legacy
	 * spelling.
	 */
	public static final String SVRPROP_HTTPSERVER_SOCKET_TIMEOUT =
		"httpserver.socket.timeout";

	/**
	 * getDashboardPort() falls back to 8887 when the key is absent. loadDefProps() does not set
	 * it, so that fallback applies unless server.properties names a port.
	 */
	public static final String SVRPROP_DASHBOARD_PORT = "httpserver.dashboard.port";
	public static final int DEFAULT_DASHBOARD_PORT = 8887;

    public static final String SVRPROP_SSL_DASHBOARD_PORT = "httpserver.ssl.dashboard.port";
	public static final int DEFAULT_SSL_DASHBOARD_PORT = 6887;

	/**
	 * loadDefProps() stores 50 here, and the old spelling server.backlog is migrated onto it.
	 */
	public static final String SVRPROP_HTTPSERVER_BACKLOG =
		"httpserver.backlog";
	public static final String OLD_SVRPROP_HTTPSERVER_BACKLOG =
		"server.backlog";
	/**
	 * getPort() and loadDefProps() both use 8888, so the port is 8888 unless server.properties or
	 * the legacy server.port gives another.
	 */
	public static final String SVRPROP_HTTPSERVER_PORT = "httpserver.port";
	public static final String OLD_SVRPROP_HTTPSERVER_PORT = "server.port";
	/**
	 * Default 50 from loadDefProps(), matching the fallback in getMaxHandlers().
	 */
	public static final String SVRPROP_HTTPSERVER_MAX_HANDLERS =
		"httpserver.max.handlers";
	public static final String OLD_SVRPROP_HTTPSERVER_MAX_HANDLERS =
		"server.max.handlers";
	/**
	 * loadServerProps() turns a missing value, or any value of 0 or below, into 1000 and writes
	 * 1000 back, so getMaxConnections() is positive after a load.
	 */
	public static final String SVRPROP_MAX_CONNECTIONS =
		"httpserver.max.connections";
	public static final String OLD_SVRPROP_MAX_CONNECTIONS =
		"server.max.connections";
	/**
	 * getAdminPort() and loadDefProps() both use 8889.
	 */
	public static final String SVRPROP_ADMIN_PORT = "httpserver.admin.port";
	public static final String OLD_SVRPROP_ADMIN_PORT = "server.admin.port";
	/**
	 * Stored by loadDefProps() as the text "true". While useAllHosts() returns true,
	 * getHostAddrs() ignores httpserver.host.name and returns every local address.
	 */
	public static final String SVRPROP_HOST_ALL = "httpserver.host.all";
	public static final String OLD_SVRPROP_HOST_ALL = "server.host.all";
	/**
	 * A space-separated list of names or addresses. getHostAddrs() uses it only when all-hosts is
	 * off and the value is neither blank nor "*".
	 */
	public static final String SVRPROP_HOST_NAME = "httpserver.host.name";
	public static final String OLD_SVRPROP_HOST_NAME = "server.host.name";
	/**
	 * loadDefProps() points both servlet property files at admin.properties and servlet.properties
	 * in the bin folder under the home path.
	 */
	public static final String SVRPROP_SERVLET_ADMIN_PROPFILE =
		"httpserver.servlet.admin.propfile";
	public static final String OLD_SVRPROP_SERVLET_ADMIN_PROPFILE =
		"servlet.admin.propfile";
	public static final String SVRPROP_SERVLET_PROPFILE =
		"httpserver.servlet.propfile";
	public static final String OLD_SVRPROP_SERVLET_PROPFILE = "servlet.propfile";
	
	/**
	 * bind() fills this with redirect.properties in the bin folder when it is absent, and
	 * loadDefProps() sets the same file first.
	 */
	public static final String SVRPROP_REDIRECT_FILE = "httpserver.redirect.propfile";
	
	/**
	 * Result life in seconds, read by getResultLife(): default 86400, and anything below
	 * MIN_RESULT_LIFE is raised to it.
	 */
	public static final String SVRPROP_RESOURCE_RESULT_LIFE =
		"resource.result.life";
	public static final String OLD_SVRPROP_RESOURCE_RESULT_LIFE =
		"server.result.life";
	public static final String SVRPROP_RESOURCE_UNDEFINE_FREE =
		"resource.undefine.free";
	public static final String OLD_SVRPROP_RESOURCE_UNDEFINE_FREE =
		"server.resource.undefine.free";
	/**
	 * loadDefProps() sets the sample catalog path as the default, and loadServerProps() falls back
	 * to it again when the lookup yields null.
	 */
	public static final String SVRPROP_DEFAULT_PUBLIC_CATALOG =
		"resource.default_public_catalog";
	public static final String OLD_SVRPROP_DEFAULT_PUBLIC_CATALOG =
		"server.default_public_catalog";
	/**
	 * Used only in cluster mode, by checkDirectories() and getClusterResourceRoot().
	 * removeSharedDirProps() drops it outside cluster mode, and
	 * migrateObsoleteMasterSlaveCluster() removes it for an obsolete master/slave setup.
	 */
	public static final String SVRPROP_RESOURCE_ROOT = "resource.root";
	public static final String OLD_SVRPROP_RESOURCE_ROOT = "server.resource.root";
	
	/**
	 * The shared realm, properties, history and temp folders follow the same rule as
	 * resource.root: read only in cluster mode and removed from the table otherwise.
	 */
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
	 * The RMI host is resolved in loadServerProps(); an unset or unresolvable host is replaced by
	 * this machine's address and written back.
	 */
	public static final String SVRPROP_SERVER_RMI_HOST = "server.rmi.host";
	/**
	 * A cluster member with no port set scans upward from 1130 for a free one in
	 * initClusterMember(). An RMI-only server falls back to 1129 as admin server, or 1130
	 * otherwise.
	 */
	public static final String SVRPROP_SERVER_RMI_PORT = "server.rmi.port";
	public static final String OLD_SVRPROP_SERVER_RMI_HOST = "cluster.local.rmi.host";
	public static final String OLD_SVRPROP_SERVER_RMI_PORT = "cluster.local.rmi.port";	
	public static final String OLD_SVRPROP_CLUSTER_RMI_PORT = "server.rmi.port";

	/*cluster.admin.rmi.host*/
	public static final String SVRPROP_CLUSTER_ADMIN_HOST ="cluster.admin.rmi.host";
	//for old compatibility.
	public static final String OLD_SVRPROP_CLUSTER_ADMIN_HOST ="cluster.admin.host";
	/*cluster.admin.rmi.port*/
	public static final String SVRPROP_CLUSTER_ADMIN_PORT ="cluster.admin.rmi.port";
	/**
	 * Passed as the RMI port fallback when this server is the admin server. loadDefProps() also
	 * stores it as server.rmi.port under a cluster licence.
	 */
	public static final int DEFAULT_CLUSTER_ADMIN_PORT = 1129; 
	/**
	 * Fallback RMI port for getActiveRMIPort(), and the first port the scan in initClusterMember()
	 * tries when none is configured.
	 */
	public static final int DEFAULT_CLUSTER_LOCAL_PORT = 1130;
	/**
	 * When server.properties holds both this key and cluster.server.backup, loadServerProps()
	 * flags an obsolete master/slave setup, and migrateObsoleteMasterSlaveCluster() removes both
	 * keys.
	 */
	public static final String SVRPROP_CLUSTER_ADMIN ="cluster.server.admin"; 
	public static final String SVRPROP_CLUSTER_BACKUP ="cluster.server.backup";
	/**
	 * onlyAcceptPredefinedServer() returns false without reading this key.
	 */
	public static final String SVRPROP_CLUSTER_ONLY_ACCEPT_PREDEFINED = "cluster.only_accept_predefined_server";
	
	/**
	 * updateReportsImmediately() returns true without reading this key.
	 */
	public static final String SVRPROP_CLUSTER_UPDATE_REPORTS_IMMEDIATELY = "cluster.update_concurrent_reports_immediately";
	
	/**
	 * addDefaults() seeds true for this key, but mustSendConcurrentReports() depends only on
	 * whether clusterServ exists.
	 */
	public static final String SVRPROP_CLUSTER_SEND_CONCURRENT_REPORTS = "cluster.send_concurrent_reports";
	
	/**
	 * In cluster mode enableNotifyServerDown() and getNotifyServerDownAddress() read these from
	 * clusterRegistry; otherwise they use the local table, with defaults false and "".
	 */
	public static final String SVRPROP_CLUSTER_ENABLE_NOTIFY_SERVER_DOWN = "cluster.enable_notify_server_down";
	public static final String SVRPROP_CLUSTER_NOTIFY_SERVER_DOWN_ADDRESS = "cluster.notify_server_down_address";

	public static final String SVRPROP_CLUSTER_HEARTBEAT_INTERVAL = "cluster.heart_beat.interval";
	public static final String SVRPROP_CLUSTER_HEARTBEAT_MAX_RETRIES = "cluster.heart_beat.max_retries";

	/**
	 * isRMIServerEnable() is also true whenever server.rmimonitor.enable is on.
	 */
	public static final String SVRPROP_SERVER_RMISERVER_ENABLE ="server.rmiserver.enable";
	/**
	 * loadDefProps() sets this to "true". Unless server.properties turns it off, shouldStartRMI()
	 * therefore returns true and the publish service is registered.
	 */
	public static final String SVRPROP_SERVER_RMIMONITOR_ENABLE ="server.rmimonitor.enable";
	/**
	 * When non-blank, loadServerProps() passes this path to RemoteObjectFactory.setAuthFile().
	 */
	public static final String SVRPROP_AUTH_FILE_DIR ="server.rmi.auth_file";
	public static final String SVRPROP_MONITOR_SERVER_LOG_PATH ="monitor.server.log.path";
	public static final String SVRPROP_MONITOR_SERVER_BIN_PATH ="monitor.server.bin.path";
	
	public static final String SVRPROP_ENGINE_SORT_BUFFER_SIZE ="engine.sort.buffer_size";
	public static final String SVRPROP_ENGINE_DEFAULT_LANGUAGE ="engine.default_language";
 	public static final String OLD_SVRPROP_ENGINE_DEFAULT_LANGUAGE ="server.engine.default.language";
	/**
	 * getEngineDefaultEncoding() reads this key on each call and accepts only a charset the JVM
	 * supports.
	 */
	public static final String SVRPROP_ENGINE_DEFAULT_ENCODING ="engine.default_encoding";
	public static final String OLD_SVRPROP_ENGINE_DEFAULT_ENCODING ="server.engine.default.encoding";
	/**
	 * loadServerProps() reads this with default 2 into enginePriorityLevel, which
	 * getEnginePriority() maps to a priority from 1 to 10.
	 */
	public static final String SVRPROP_ENGINE_PRIORITY ="engine.priority";
	public static final String OLD_SVRPROP_ENGINE_PRIORITY ="server.engine.priority";
	/**
	 * Defaults to true, both when the key is missing in loadServerProps() and after a failed read.
	 */
	public static final String SVRPROP_ENGINE_SINGLE_THREAD ="engine.single_thread";
	public static final String OLD_SVRPROP_ENGINE_SINGLE_THREAD ="server.engine.single_thread";
	
	/**
	 * getCustomLoadBalancer() checks the JVM system property of this name first, and only then
	 * clusterRegistry.
	 */
	public static final String SVRPROP_LOADBALANCER_CUSTOM_CLASS = "loadbalance.custom_class";
	/**
	 * Default type 1 (DEFAULT_LOADBALANCER_TYPE); getLoadBalancerType() reads it from
	 * clusterRegistry only.
	 */
	public static final String SVRPROP_LOADBALANCER_TYPE = "loadbalance.type";

	public static final String OLD_SVRPROP_LOADBALANCER_TYPE = "server.loadbalancer.type";
	public static final String SVRPROP_LOADBALANCE = "loadbalance";
	public static final String OLD_SVRPROP_LOADBALANCE = "server.report.loadbalance";
	/**
	 * The monitor.* keys are normalised to numbers in bind() and copied into the
	 * configuredMonitor* fields by loadServerProps(). The legacy performance.monitor.* spellings
	 * are migrated onto them first.
	 */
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
	private static int monitorInterval = DEFAULT_MONITOR_INTERVAL;
	public static final long DEFAULT_MONITOR_REFRESH_INTERVAL = 10000L;
	private static long monitorRefreshInterval = DEFAULT_MONITOR_REFRESH_INTERVAL;
	public static final long DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL = 10000L;
	private static long clusterMonitorRefreshInterval = DEFAULT_CLUSTER_MONITOR_REFRESH_INTERVAL;
	public static final long DEFAULT_MONITOR_OVERTIME_RUNNING = 30000L;
	private static long monitorOvertimeRunning = DEFAULT_MONITOR_OVERTIME_RUNNING;
	public static final int DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT = 20;
	private static int monitorMaxNumberSaveReport = DEFAULT_MONITOR_MAXNUMBER_SAVEREPORT;
	public static final int DEFAULT_MONITOR_NUMBER_SAVEREPORT = 2;
	private static int monitorNumberSaveReport = DEFAULT_MONITOR_NUMBER_SAVEREPORT;
	public static final int DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT = 2;
	private static int monitorMaxMinuteSaveReport = DEFAULT_MONITOR_MAXMINUTE_SAVEREPORT;
	/**
	 * Copied into the public exeGC flag during loadServerProps(); default false.
	 */
	public static final String SVRPROP_EXE_GC = "performance.exe_gc";
	public static final String OLD_SVRPROP_EXE_GC = "server.exe_gc";
	/**
	 * isPipeline() reads this key. When it is on, isPublishTempToVersion(String) returns false for
	 * HTML output names.
	 */
	public static final String SVRPROP_HTML_PIPELINE = "performance.html.pipeline";
	public static final String OLD_SVRPROP_HTML_PIPELINE = "server.html.pipeline";
	/**
	 * The performance.* pool and preload keys are made well-formed in bind() and applied to the
	 * memory store and JetCManager in cache().
	 */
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
	/**
	 * addDefaults() seeds these autocache keys for the shared table. A put on
	 * server.autocache.enabled in clusterRegistry triggers the listener set up in
	 * loadServerProps().
	 */
	public static final String SVRPROP_CRD_MEMORY_USAGE = "server.crd.memory.usage";
	public static final String SVRPROP_AUTOCACHE_ENABLED = "server.autocache.enabled";
	public static final String SVRPROP_AUTOCACHE_MAX_DISK_USAGE = "server.autocache.max.disk.usage";
	public static final String SVRPROP_AUTOCACHE_NEVER_EXPIRE = "server.autocache.never.expire";
	public static final String SVRPROP_AUTOCACHE_EXPIRED_TIME = "server.autocache.expired.time";
	public static final String SVRPROP_WEB_USEROLDINTERFACE = "web.useoldwebinterface";
	public static final String OLD_SVRPROP_WEB_USEROLDINTERFACE = "server.useoldwebinterface";
	/**
	 * Filled with "false" by loadDefProps(), and again by loadServerProps() when blank.
	 */
	public static final String SVRPROP_WEB_LOGIN_USENEWREALMNAME = "web.ie.login.use_new_realm_name";
	public static final String INSTALLPROP_SECURITYINFO = "server.securityInfo";
	public static final String INSTALLPROP_PUBLIC_REPORTS_REAL_PATH = "server.publicReportsRealPath";
	public static final String INSTALLPROP_PUBLIC_COMPONENTS_REAL_PATH = "server.publicComponentsRealPath";
	/**
	 * The six force flags are set from the web.force_*_download_dialog keys during
	 * loadServerProps(); each is false when its read fails.
	 */
	public static boolean isForceExcel = false;
	public static boolean isForcePdf = false;
	public static boolean isForceRtf = false;
	public static boolean isForcePs = false;
	public static boolean isForceXml = false;
	public static boolean isForceText = false;
	/**
	 * True when any of the six force flags is true; loadServerProps() recomputes it.
	 */
	public static boolean hasForce = false;
	public static final String SVRPROP_WEB_FORCE_EXCEL_DOWNLOAD_DIALOG = "web.force_excel_download_dialog";
	public static final String SVRPROP_WEB_FORCE_PDF_DOWNLOAD_DIALOG = "web.force_pdf_download_dialog";
	public static final String SVRPROP_WEB_FORCE_RTF_DOWNLOAD_DIALOG = "web.force_rtf_download_dialog";
	public static final String SVRPROP_WEB_FORCE_PS_DOWNLOAD_DIALOG = "web.force_ps_download_dialog";
	public static final String SVRPROP_WEB_FORCE_XML_DOWNLOAD_DIALOG = "web.force_xml_download_dialog";
	public static final String SVRPROP_WEB_FORCE_TEXT_DOWNLOAD_DIALOG = "web.force_text_download_dialog";
	/**
	 * getJSPWebAppName() falls back to "/servlet/sendfile" for this key, while
	 * updateServletPaths() seeds "/sendfile".
	 */
	public static final String SVRPROP_JSP_WEBAPP_SENDFILE = "jsp.webapp.sendfile";
	public static final String SVRPROP_JSP_WEBAPP_ADHOCREPORT = "jsp.webapp.adhocreport";
	/**
	 * isCommitInThread() returns false whenever the commit interval is 0 or below, whatever
	 * performance.commit.thread says.
	 */
	public static final int DEFAULT_COMMIT_INTERVAL = 60;
	/**
	 * Used when loadbalance.type is absent or unusable, by addDefaults(), loadInstallProps() and
	 * getLoadBalancerType().
	 */
	public static final int DEFAULT_LOADBALANCER_TYPE = 1;
	private static int commitInterval = DEFAULT_COMMIT_INTERVAL;
	public static final String SVRPROP_SCHEDULE_USE_THREADGROUP = "server.schedule.use_thread_group";

	public static final String SVRPROP_HTTP_IS_SS = "server.http.is_silverstream";
	
    /**
     * bind() adds this key with true when it is missing, and invalidateHttpSessionWhenLogout()
     * also defaults to true.
     */
    public static final String SVRPROP_INVALIDATE_HTTPSESSION_WHEN_LOGOUT ="server.invalidate_httpsession_when_logout";

    public static final String SVRPROP_SESSION_ALWAYS ="server.session.always";

    private static String queueId = null;


    /**
     * bind() copies this flag into HttpResponse.KeepAliveInitValue, a static value shared by all
     * responses; keepAlive() reads the table.
     */
    public static final String SVRPROP_CONNECTION_KEEPALIVE = "server.connection.keepalive";
    /**
     * shouldSchedule() defaults to true.
     */
    public static final String SCHEDULE_SHOULD_RUN = "server.schedule_should_run";
    /**
     * getOutputEncoding() reads this key first and, when it is blank, the JVM system property
     * named by PROP_OUTPUT_ENCODING.
     */
    public static final String SVRPROP_HTTP_OUTPUT_ENCODING = "server.http.output_encoding" ;
    public static final String PROP_OUTPUT_ENCODING = "output_encoding" ;
    private static String bindAddress =null;
    private static boolean resourceAndSecurityBuilt = false;
    public static final String SVRPROP_BROWSER_IE = "web.browser.IE";
    public static final String OLD_SVRPROP_BROWSER_IE = "server.browser.IE";
    /**
     * Default "2000", held as text and returned as text by getMailSendSize().
     */
    public static final String SVRPROP_SERVER_MAIL_SENDSIZE = "server.mail.send_size";

    private static String cacheSize = "2000";

    /**
     * loadDefProps() points this at the dynamicclasses folder under originalHomePath.
     */
    public static final String SVRPROP_SERVER_DYNAMIC_CLASS_DIR = "server.dynamic.class.dir";

    private static String dynamicClassDir = null;
    /**
     * Default "", an empty root when nothing is configured.
     */
    public static final String SVRPROP_WEB_PAGE_OPTION_ROOTDIR_OF_FOLDER_SELECTOR = "web.page.option.rootdir_of_folder_selector";

    private static String folderSelectorRootDir = null;

    /**
     * getWebSiteUrl(), getHelpUrl() and getTutorialUrl() read these keys, with fallbacks equal to
     * the values loadDefProps() stores.
     */
    public static final String SVRPROP_URL_WEBSITE = "server.url.website";
    public static final String SVRPROP_URL_HELP = "server.url.help";
    public static final String SVRPROP_URL_TUTORIAL = "server.url.tutorial";
    private static final String userGuidePath = "/help/userguide/server/index.htm";
	private static final String tutorialPath = "/help/tutorial/index.htm";
	private static final String websiteUrl = "http://www.reportvendor.example";

	/**
	 * Copied into getRemoteHost by loadServerProps(); default false.
	 */
	public static final String SVRPROP_GET_REMOTE_HOST="server.get_remote_host";
	public static boolean getRemoteHost=false;
	
	public static final String SVRPROP_WEB_TIMEOUTS_VIEW_REPORT="web.timeouts.report_wait";
	/**
	 * The setting is in seconds: the default 170 becomes 170 * 1000 = 170000 milliseconds in
	 * viewReportTimeout and reportWaitTimeout.
	 */
	public static final int DEFAULT_WEB_TIMEOUTS_VIEW_REPORT=170;
	private static long  viewReportTimeout= DEFAULT_WEB_TIMEOUTS_VIEW_REPORT*1000;//The Unit is MillisSecond
	
	/**
	 * isEnableTaskDuration() defaults to false and getTimeoutsCheckCycle() to 30; loadDefProps()
	 * stores the same values.
	 */
	public static final String SVRPROP_TASK_DURATION_ENABLE = "task.duration.enable";
	public static final boolean DEFAULT_TASK_DURATION_ENABLE = false;
	public static final String SVRPROP_TASK_DURATION_CHECK_CYCLE = "task.duration.check_cycle";
	public static final int DEFAULT_TASK_DURATION_CHECK_CYCLE = 30;
	
	/**
	 * Fallback used by loadServerProps() when httpserver.max.connections is missing or not
	 * positive.
	 */
	public static final int DEFAULT_MAX_CONNECTIONS = 1000;
	
	private static int maxConnections = DEFAULT_MAX_CONNECTIONS;

	/**
	 * Set from performance.exe_gc during loadServerProps().
	 */
	public static boolean exeGC = false ;
	private static String keepAliveValue = null;

    private final static String sampleCatalogPath = "/SampleReports.cat";
    
    /**
     * getOldProperties() migrates the legacy spelling web_design_servlet_path onto
     * web.design_servlet_path.
     */
    public static final String SVRPROP_WEB_DESIGN_SERVLET_PATH="web.design_servlet_path";
    public static final String OLD_SVRPROP_WEB_DESIGN_SERVLET_PATH="web_design_servlet_path";
    public static final String DEFAULT_WEB_DESIGN_SERVLET_PATH="/webreporting";
    private static String webDesignServletPath = DEFAULT_WEB_DESIGN_SERVLET_PATH;

    /**
     * Key for the skin folder; getSkinDir() and updateServletPaths() look it up in web.xml first.
     */
    private static final String SVRPROP_WEB_SKIN_DIR="web.skin.dir";
    public static final String DEFAULT_WEB_SKIN_DIR="/skin";
    private static String defaultSkinDir = DEFAULT_WEB_SKIN_DIR;

    /**
     * getJSPWebAppName() and updateServletPaths() resolve each servlet path in this order: the
     * web.xml mapping of its servlet class, then JRServerProperties, then this built-in default.
     */
    public static final String SVRPROP_WEB_DHTML_SERVLET_PATH="web.dhtml_servlet_path";
    public static final String DEFAULT_WEB_DHTML_SERVLET_PATH = "/dhtml";
    private static String dhtmlServletPath = DEFAULT_WEB_DHTML_SERVLET_PATH;
    
    public static final String SVRPROP_WEB_DHTML_SERVLET_ENTRY_PATH="web.dhtml_servlet_entry_path";
    public static final String DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH = "/jrdhtml";
    private static String dhtmlServletEntryPath = DEFAULT_WEB_DHTML_SERVLET_ENTRY_PATH;
    
    public static final String SVRPROP_WEB_HELP_SERVLET_PATH="web.help_servlet_path";
    public static final String DEFAULT_WEB_HELP_SERVLET_PATH="/help";
    private static String helpServletPath = DEFAULT_WEB_HELP_SERVLET_PATH;
    
    /**
     * No method here changes the ad hoc servlet and JSP paths, so getAdhocServletPath() and
     * getAdhocJspPath() return their initial values.
     */
    public static final String SVRPROP_WEB_ADHOC_SERVLET_PATH="web.adhoc_servlet_path";
    public static final String DEFAULT_WEB_ADHOC_SERVLET_PATH="/adhocreport";
    private static String adhocServletPath = DEFAULT_WEB_ADHOC_SERVLET_PATH;
    
    public static final String SVRPROP_WEB_ADHOC_JSP_PATH="web.adhoc_jsp_path";
    public static final String DEFAULT_WEB_ADHOC_JSP_PATH="/adhoc";
    private static String adhocJspPath = DEFAULT_WEB_ADHOC_JSP_PATH;
    
    public static final String SVRPROP_WEB_DHTML_JSP_PATH="web.dhtml_jsp_path";

	/**
	 * The central property table. It is null until loadServerProps(), initEmptyServerProps() or
	 * updateServletPaths() creates it, so getters that dereference it throw NullPointerException
	 * when called earlier.
	 */
	private static ExProperties serverProperties;

	/**
	 * Created and shown on first need, only as the owner of the error dialogs that appear when the
	 * poperror system property is true; it is reused afterwards.
	 */
	private static Frame frame;

	/**
	 * Set in loadServerProps() when RMI starts: the configured server.rmi.host if it resolves,
	 * else this machine's address.
	 */
	private static String localRMIHost = null;

	public static final String DEFAULT_WEB_DHTML_JSP_PATH = "/dhtmljsp";

	private static String dhtmlJspPath = DEFAULT_WEB_DHTML_JSP_PATH;

	public static final String SVRPROP_WEB_JREPORT_SERVLET_PATH = "web.jreport_servlet_path";
	public static final String DEFAULT_WEB_JREPORT_SERVLET_PATH = "/jrserver";

	private static String jrServletPath = DEFAULT_WEB_JREPORT_SERVLET_PATH;

	/**
	 * bind() rewrites this as an integer with 0 as fallback; getMaxReports() and getQueueSize()
	 * read it.
	 */
	public static final String SVRPROP_PERFOMANCE_MAX_REPORTS = "performance.max.reports";
	/**
	 * Copied into commitInThread by loadServerProps(); bind() rewrites a non-boolean value as
	 * false.
	 */
	public static final String SVRPROP_PERFOMANCE_COMMIT_THREAD = "performance.commit.thread";

	private static boolean commitInThread = false;

	/**
	 * Copied from engine.single_thread at load time; true when the key is missing or the read
	 * fails.
	 */
	private static boolean engineSingleThread = true;

    /**
     * The getters further down read the web.page.option.to_* and related flags, nearly all with
     * default true.
     */
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_APPLET = "web.page.option.to_applet";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_HTML = "web.page.option.to_html";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_PDF = "web.page.option.to_pdf";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_TEXT = "web.page.option.to_text";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_EXCEL = "web.page.option.to_excel";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_PS = "web.page.option.to_ps";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_RTF = "web.page.option.to_rtf";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_XML = "web.page.option.to_xml";
    public static final String SVRPROP_WEB_PAGE_OPTION_TO_DHTML = "web.page.option.to_dhtml";
    public static final String SVRPROP_WEB_PAGE_OPTION_TASKLISTENER = "web.page.option.tasklistener";
    public static final String SVRPROP_WEB_PAGE_OPTION_ENCODING = "web.page.option.encoding";
    public static final String SVRPROP_WEB_PAGE_OPTION_DB = "web.page.option.db";
    public static final String SVRPROP_WEB_PAGE_OPTION_CONVERT_ENC = "web.page.option.convert.encoding";
    public static final String SVRPROP_WEB_PAGE_OPTION_STYLE_GROUP = "web.page.option.stylegroup";
    public static final String SVRPROP_WEB_PAGE_OPTION_USE_RELATIVE_APP_URL
			= "web.page.option.use_relative_app_url";
    public static final String SVRPROP_WEB_PAGE_OPTION_SHOW_CATALOG = "web.page.option.show_catalog";
    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_NORMAL = "web.page.option.applet.normal";
    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN11 = "web.page.option.applet.plugin11";
    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN12 = "web.page.option.applet.plugin12";
    public static final String SVRPROP_WEB_PAGE_OPTION_APPLET_PLUGIN13 = "web.page.option.applet.plugin13";
    /**
     * getAppletPopup() defaults to true, getAppletType() to 3 and getResultType() to 1.
     */
    public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_APPLET_POPUP = "web.page.option.value.applet.popup";
    public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_APPLET_TYPE = "web.page.option.value.applet.type";
	public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_RESULT_TYPE = "web.page.option.value.result.type";
    /**
     * loadDefProps() stores true, and loadServerProps() stores true again if the key is null after
     * loading.
     */
    public static final String SVRPROP_WEB_VERSION_MARK_UNVIEWED = "web.version.mark_unviewed";
    public static final String OLD_SVRPROP_VERSION_OPTION_FROM_TEMP = "version.option.from.temp";
    /**
     * The legacy key version.option.from.temp is migrated here. In cluster mode
     * isPublishTempToVersion() reads clusterRegistry instead.
     */
    public static final String SVRPROP_VERSION_OPTION_FROM_TEMP = "server.version.from.temp";
    /**
     * Defaults are 3000 result versions per subfolder and 100 subfolders
     * (DEFAULT_VERSION_SUBFOLDER_AMOUNT); loadDefProps() stores both.
     */
    public static final String SVRPROP_VERSION_MAX_AMOUNT_PER_SUBFOLDER = "server.version.max_amount_per_subfolder";
    public static final int DEFAULT_VERSION_MAX_AMOUNT_PER_SUBFOLDER = 3000;
	public static final String SVRPROP_VERSION_SUBFOLDER_AMOUNT = "server.version.subfolder_amount";
	public static final int DEFAULT_VERSION_SUBFOLDER_AMOUNT = 100;
	
    /**
     * Default 3000. In cluster mode getMaxCompletedRecordCount() parses the value from
     * clusterRegistry.
     */
    public static final String SVRPROP_COMPLETED_MAX_COUNT = "server.completed.max_count";
    public static final int DEFAULT_COMPLETED_MAX_COUNT = 3000;
    public static final String SVRPROP_COMPLETED_WRITE_IN_QUEUE = "server.completed.write_in_queue";

    /**
     * getOldProperties() moves the legacy server.enable.pagelevelsecurity value onto
     * server.enable.cachedreportbursting.
     */
    public static final String OLD_SVRPROP_VERSION_ENABLE_PLS = "server.enable.pagelevelsecurity";

    public static final String SVRPROP_VERSION_ENABLE_CRB = "server.enable.cachedreportbursting";
    public static final String SVRPROP_VERSION_SHOW_PARAM_CONTENTS = "server.version.show.paramcontents";
    public static final String SVRPROP_VERSION_RETAIN_PARAM_FILE = "server.version.retain.paramfile";

	/**
	 * isAutoCleanupUserFolder() defaults to true.
	 */
	public static final String SVRPROP_RESOURCE_CLEANUP_USER_FOLDER = "server.resource.cleanup_user_folder";

    /**
     * Both the correct and the misspelled linked-catalog keys are accepted;
     * isEnableLinkedCatalog() and getLinkedCatalog() check the correct one first.
     */
    public static final String OLD_SVRPROP_ENABLE_LINKED_CATALOG = "server.resoruce.enable_linked_catalog";
    public static final String SVRPROP_ENABLE_LINKED_CATALOG = "server.resource.enable_linked_catalog";
    public static final boolean ENABLE_LINKED_CATALOG = false;
    public static final String SVRPROP_LINKED_CATALOG = "server.resource.linked_catalog";
    public static final String OLD_SVRPROP_LINKED_CATALOG = "server.resoruce.linked_catalog";
    /**
     * getLinkedCatalog() returns this when neither linked-catalog key is set.
     */
    public static final String LINKED_CATALOG = null;

	public static final String SVRPROP_RESTORE_TASK_FROM_FILE = "server.restore.task";

    /**
     * loadDefProps() stores "true" for both postfix keys. bind() then resets the page key to false
     * when it is not a boolean, and the viewer key to false unless it is exactly "true".
     */
    public static final String SVRPROP_WEB_PAGE_OPTION_SHOW_NAME_WITH_POSTFIX
			= "web.page.option.show_name_with_postfix";
    public static final String SVRPROP_WEB_VIEWER_OPTION_SHOW_NAME_WITH_POSTFIX
			= "web.viewer.option.show_name_with_postfix";

	public static final String SVRPROP_WEB_PAGE_OPTION_TITLE = "web.page.option.title";
    public static final String SVRPROP_WEB_PAGE_OPTION_PRESENTATION = "web.page.option.presentation";

    /**
     * The provider getters return these values unchanged, with no default.
     */
    public static final String SVRPROP_CUSTOM_SECURITY_AUTHENTICATIONPROVIDER = "custom.security.AuthenticationProvider";
	public static final String SVRPROP_CUSTOM_SECURITY_AUTHORIZATIONPROVIDER = "custom.security.AuthorizationProvider";
	public static final String SVRPROP_CUSTOM_DYNAMIC_CONNECTION_ROVIDER = "server.custom.DynamicConnectionProvider";

	/**
	 * loadDefProps() fills a local default monitor URL.
	 */
	public static final String SVRPROP_MONITOR_SERVER_WEB_URL = "monitor.server.web.url";

	/**
	 * Set true only at the end of a complete check(); while it is true, check() returns at once.
	 * clearMem() clears it.
	 */
	private static boolean doUpdateProp = false;

	/**
	 * bind() adds true when the key is missing, but forces false when it holds anything other than
	 * true or false.
	 */
	public static final String SVRPROP_ENABLE_MULTIPLE_LOGIN = "server.enableMultipleLogin";

	public static final String SVRPROP_PROFILING_ENABLE = "server.profiling.enable";

	public static final String SVRPROP_ENABLE_DYNAMIC_RESOURCE = "server.enableDynamicResource";

	/**
	 * bind() applies the same rule as for multiple login: a missing key means true, and a
	 * non-boolean value means false.
	 */
	public static final String SVRPROP_MONITOR_LINK_ENABLE = "web.monitor.link.enable";

	/**
	 * loadServerProps() copies the configured value to a JVM system property of the same name,
	 * only when that system property is not already set.
	 */
	public static final String SVRPROP_SECURITY_CONTEXT_FACTORY = "com.mirevo.securityContextFactory";

	/**
	 * Defaults of 100 records and a lagging time of 300, loaded by loadServerProps() and matching
	 * loadDefProps().
	 */
	private static int ondemandUserMaxRecords = 100;
	
	public static final String SVRPROP_ONDEMAND_USERMAXRECORDS = "server.ondemandlist.user_max_records";

	private static long ondemandLaggingTime = 300;
	
	public static final String SVRPROP_ONDEMAND_LAGGINGTIME = "server.ondemandlist.clearrecord_lagging_time";
	

	/**
	 * Auto-recovery defaults are 0 retries, interval 30 and no recreation of all results;
	 * loadServerProps() overwrites them from the table.
	 */
	private static int autoRecoverTaskMaxTimes = 0;
	
	private static long autoRecoverTaskInterval = 30;
	
	private static boolean autoRecoverTaskRedoAll = false;
	
	public static final String SVRPROP_AUTORECOVERTASK_MAXTIMES = "server.auto_recover_task.max_times";
	public static final String SVRPROP_AUTORECOVERTASK_INTERVAL = "server.auto_recover_task.interval";
	public static final String SVRPROP_AUTORECOVERTASK_REDOALL = "server.auto_recover_task.recreate_all_results";

	/**
	 * isEnableRoleBasedAuthorization() defaults to false, and loadDefProps() stores "false".
	 */
	public static final String SVRPROP_ROLEBASED_AUTHORIZATION 					= "server.rolebased.authorization";

	/**
	 * The three permission-editor flags default to true in their getters.
	 */
	public static final String SVRPROP_UI_SET_PERMISSIONS_USER 					= "server.ui.set_permissions.user";
	public static final String SVRPROP_UI_SET_PERMISSIONS_ROLE 					= "server.ui.set_permissions.role";
	public static final String SVRPROP_UI_SET_PERMISSIONS_GROUP 					= "server.ui.set_permissions.group";

	/**
	 * Cache defaults in the getters are 1000 users, 50 roles, 50 groups, 100 protection records,
	 * and an expiry time of 3 * 60 = 180.
	 */
	public static final String SVRPROP_SECURITY_USER_CACHE_SIZE				= "server.security.user.cache.size";
	public static final String SVRPROP_SECURITY_ROLE_CACHE_SIZE				= "server.security.role.cache.size";
	public static final String SVRPROP_SECURITY_GROUP_CACHE_SIZE				= "server.security.group.cache.size";
	public static final String SVRPROP_SECURITY_PROTECTION_CACHE_SIZE			= "server.security.protection.cache.size";
	public static final String SVRPROP_SECURITY_CACHE_EXPIRE_TIME 				= "server.security.user.cache.expiretime";
	public static final String SVRPROP_SECURITY_PERMISSION_ALGORITHM 			= "server.permission.algorithm";
	/**
	 * loadServerProps() and initClusterMember() rewrite this as an integer with 0 as fallback; the
	 * value is passed to UnicastRemoteObject.exportObject.
	 */
	public static final String SVRPROP_RMISERVER_FIXED_PORT 					= "server.rmiserver.fixed_port";

	/**
	 * setLogConfigDefaults() fills these three keys when they are absent: file name
	 * LogConfig.properties, no auto update, and interval 60000.
	 */
	public static final String LOG_CONFIG_FILE_NAME_KEY = "log.config.filename";
	public static final String DEFULT_LOG_CONFIG_FILE_NAME = "LogConfig.properties";
	public static final String LOG_CONFIG_AUTO_WATCH_KEY = "log.config.update";
	public static final String DEFAULT_LOG_CONFIG_AUTO_WATCH= "false";
	public static final String LOG_AUTO_WATCH_INTERVAL_KEY = "log.config.update.interval";
	public static final String DEFAULT_LOG_AUTO_WATCH_INTERVAL = "60000";
    /**
     * extractLogProps() moves keys that start with the old prefix but not the new one out of
     * serverProperties, into the table passed to ServiceLogger.init().
     */
    public static final String OLD_LOG_CONFIG_PREFIX = "log.";
    public static final String NEW_LOG_CONFIG_PREFIX = "log.config";

    public static final String SVRPROP_SERVER_TEMP_MAX_FILE_PER_FOLDER =
		"server.temp.max_file_per_folder";
    /**
     * getMaxTempFileNumberInFolder() falls back to 500.
     */
    public static final int DEFAULT_MAX_FILE_PER_FOLDER = 500;

	/**
	 * getMultipleParameterValuesDelimiter() falls back to ";".
	 */
	public static final String SVRPROP_PARAMETER_VALUES_DELIMITER =
		"server.http.param_values.delimiter";

	/**
	 * loadServerProps() prefers a font-path JVM system property over this key, and applies the
	 * path only if it is an existing directory.
	 */
	public static final String SVRPROP_FONT_PATH =
		"server.font.path";

	// Remote Administration Service
    private static final String exists = "server.rmiadminservice.enable";

	/**
	 * getClusterName() trims this value. For a licensed server with a blank name,
	 * loadServerProps() writes back the fixed name from clusterName().
	 */
	public static final String SVRPROP_CLUSTER_NAME = "cluster.name";

	/**
	 * initClusterMember() asks the member table for a new ID when this is missing, non-numeric, or
	 * 0 or below, and stores the new ID back here.
	 */
	public static final String SVRPROP_CLUSTER_MEMBER_ID = "cluster.member.id";

	/**
	 * Scheduler lease defaults are disabled, valid time 300, active count 2 and check interval 30;
	 * addDefaults() and loadInstallProps() use them.
	 */
	public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_ENABLED = "cluster.scheduler.lease.enabled";

	public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_VALID_TIME = "cluster.scheduler.lease.valid_time";

	public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_ACTIVE_COUNT = "cluster.scheduler.lease.active_time";

	public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_CHECK_INTERVAL = "cluster.scheduler.lease.check_interval";

	public static final long DEFAULT_CLUSTER_SCHDULER_LEASE_VALID_TIME = 300;

	public static final long DEFAULT_CLUSTER_SCHDULER_LEASE_CHECK_INTERVAL = 30;

	public static final int DEFAULT_CLUSTER_SCHEDULER_LEASE_ACTIVE_COUNT = 2;

	public static final boolean DEFAULT_CLUSTER_SCHDULER_LEASE_ENABLED = false;

	/**
	 * Copy numbers for shared cluster storage. getStorageCopyNumber() reads them from
	 * clusterRegistry and returns 1 outside cluster mode.
	 */
	public static final String SVRPROP_CLUSTER_STORAGE_HISTORY_COPY_NUMBER = "cluster.storage.history.copy_number";

	public static final String SVRPROP_CLUSTER_STORAGE_REALM_COPY_NUMBER = "cluster.storage.realm.copy_number";

	public static final String SVRPROP_CLUSTER_STORAGE_FONT_COPY_NUMBER = "cluster.storage.font.copy_number";

	public static final String SVRPROP_CLUSTER_STORAGE_STYLE_COPY_NUMBER = "cluster.storage.style.copy_number";

	public static final String SVRPROP_CLUSTER_STORAGE_CRD_RESULT_COPY_NUMBER = "cluster.storage.crd.result.copy_number";

	public static final int DEFAULT_CLUSTER_STORAGE_HISTORY_COPY_NUMBER = 2;

	public static final int DEFAULT_CLUSTER_STORAGE_REALM_COPY_NUMBER = 2;

	public static final int DEFAULT_CLUSTER_STORAGE_FONT_COPY_NUMBER = 1;

	public static final int DEFAULT_CLUSTER_STORAGE_STYLE_COPY_NUMBER = 1;

	public static final int DEFAULT_CLUSTER_STORAGE_CRD_RESULT_COPY_NUMBER = 2;

	/**
	 * initClusterMember() reads this from the database copy of server.properties, falling back to
	 * 2.
	 */
	public static final String SVRPROP_CLUSTER_SHARE_MEMORY_NODE_NUMBER = "cluster.share_memory.node_number";

	public static final int DEFAULT_CLUSTER_SHARE_MEMORY_NODE_NUMBER = 2;
	
	public static final String SVRPROP_CLUSTER_SHARE_MEMORY_NODE_ALL = "cluster.share_memory.node_ALL";

	public static final boolean DEFAULT_CLUSTER_SHARE_MEMORY_NODE_ALL = false;
	
	// SSL
    
    public static final String SVRPROP_SSL_ENABLE = "httpserver.ssl.enable";
    
    /**
     * setSSLDefaults() stores 6888 and 6889 for the SSL ports when they are absent.
     */
    public static final int DEFAULT_SSL_PORT = 6888;
    
    public static final String SVRPROP_SSL_PORT = "httpserver.ssl.port";
    
    public static final int DEFAULT_SSL_ADMIN_PORT = 6889;
    
    public static final String SVRPROP_SSL_ADMIN_PORT = "httpserver.ssl.admin.port";
    
    /**
     * Evaluated once, when the class is initialised, from homePath at that moment;
     * setSSLDefaults() uses it for a missing keystore path.
     */
    public static final String DEFAULT_SSL_KEYSTORE = homePath + "bin" + File.separator + "keystore";
    
    public static final String SVRPROP_SSL_KEYSTORE = "httpserver.ssl.keystore";
    
    public static final String DEFAULT_SSL_KEYSTORE_PASSWORD = "<keystore-password>";
    
    public static final String SVRPROP_SSL_KEYSTORE_PASSWORD = "httpserver.ssl.keystore.password";
    
    /**
     * setSSLDefaults() writes the protocol, keystore type and algorithm defaults with the same
     * literal values as these constants.
     */
    public static final String DEFAULT_SSL_PROTOCOL = "SSL";
    
    public static final String SVRPROP_SSL_PROTOCOL = "httpserver.ssl.protocol";
    
    public static final String DEFAULT_SSL_KEYSTORE_TYPE = "JKS";
    
    public static final String SVRPROP_SSL_KEYSTORE_TYPE = "httpserver.ssl.keystore.type";
    
    /**
     * clientAuth, ciphers and keyalias are recognised keys, but getSSLServerProps() does not copy
     * them.
     */
    public static final String SVRPROP_SSL_CLIENTAUTH = "httpserver.ssl.clientAuth";
    
    public static final String SVRPROP_SSL_CIPHERS = "httpserver.ssl.ciphers";
      
    public static final String DEFAULT_SSL_ALGORITHM = "sunx509";
    
    public static final String SVRPROP_SSL_ALGORITHM = "httpserver.ssl.algorithm";
    
	public static final String SVRPROP_SSL_KEYALIAS = "httpserver.ssl.keyalias";
	
	public static final String SVRPROP_SSL_TRUSTSTORE = "httpserver.ssl.truststore";

	public static final String SVRPROP_SSL_TRUSTSTORE_PASSWORD = "httpserver.ssl.truststore.password";

	public static final String SVRPROP_SSL_TRUSTSTORE_TYPE = "httpserver.ssl.truststore.type";

	/**
	 * isSecureCookie() defaults to false, as does loadDefProps().
	 */
	public static final String SVRPROP_HTTP_SECURE_COOKIE = "server.http.secure_cookie";

	
	
	 // Initial priority level of tasks
	
    public static final String SVRPROP_TASK_INITIAL_PRIORITY_SCHEDULE = "task.initial.priority.schedule";
    
    /**
     * getOndemandTaskInitPriority() and getScheduleTaskInitPriority() clamp these into 1 to 10,
     * with 7 and 5 as their defaults.
     */
    public static final String SVRPROP_TASK_INITIAL_PRIORITY_ONDEMAND = "task.initial.priority.ondemand";
    
    public static final int DEFAULT_TASK_INITIAL_PRIORITY_SCHEDULE = 5;
    
    public static final int DEFAULT_TASK_INITIAL_PRIORITY_ONDEMAND = 7;
    
    /**
     * getAcceleratedQueueSize() clamps this against the queue size; default 0.
     */
    public static final String SVRPROP_QUEUE_ACCELERATED_SIZE = "queue.accelerated.size";
	
	public static final int DEFAULT_QUEUE_ACCELERATED_SIZE = 0;
	
	/**
	 * getQueuePolicy() accepts 0 to 3 and maps any other value to 0.
	 */
	public static final String SVRPROP_QUEUE_POLICY = "queue.policy";
	
	public static final int DEFAULT_QUEUE_POLICY = 0;
	
	public static final String SVRPROP_QUEUE_POLICY_WAITINGTIME = "queue.policy.waitingtime";
	
	/**
	 * 20 * 60 = 1200, the value getQueuePolicyWaitingTime() uses for a missing or negative
	 * setting.
	 */
	public static final int DEFAULT_QUEUE_POLICY_WAITINGTIME = 20 * 60;
	
	public static final String SVRPROP_QUEUE_POLICY_READJUST = "queue.policy.readjust";
	
	public static final int DEFAULT_QUEUE_POLICY_READJUST = 4;
	
	public static final String SVRPROP_QUEUE_ACCELERATED = "queue.accelerated";
	
	/**
	 * getQueueAccelerated() returns this text unparsed when the key is absent.
	 */
	public static final String DEFAULT_QUEUE_ACCELERATED = "10,9";
	
	/**
	 * Both prompt flags default to true through CSUtil.getBoolean.
	 */
	public static final String WEB_PROMPT_TASKQUEUE_FULL = "web.prompt.taskqueue_full";
	
	public static final String WEB_PROMPT_ACTIONQUEUE_FULL = "web.prompt.actionqueue_full";
    
    /**
     * loadDefProps() stores "" for every FTPS and SSH key, and getFTPSSettings() and
     * getSFTPSettings() copy only the non-empty ones.
     */
    public static final String SVRPROP_FTPS_KEYSTORE_Type="ftps.keystore.type";
    public static final String SVRPROP_FTPS_KEYSTORE_FILE="ftps.keystore.file";
    public static final String SVRPROP_FTPS_KEYSTORE_PSD="ftps.keystore.password";
    public static final String SVRPROP_FTPS_KEYMANAGER_ALG="ftps.keymanager.algorithm";
    public static final String SVRPROP_FTPS_TRUSTSTORE_Type="ftps.truststore.type";
    public static final String SVRPROP_FTPS_TRUSTSTORE_FILE="ftps.truststore.file";
    public static final String SVRPROP_FTPS_TRUSTSTORE_PSD="ftps.truststore.password";
    public static final String SVRPROP_FTPS_TRUSTMANAGER_ALG="ftps.trustmanager.algorithm";
    
    public static final String SVRPROP_SFTP_KNOWNHOSTS="ssh.knownhosts.file";
    public static final String SVRPROP_SFTP_NOSTRICTHKCHECKING="ssh.nostricthkchecking";
    public static final String SVRPROP_SFTP_HK_ALGS="ssh.hk.algorithms";
    public static final String SVRPROP_SFTP_KEX_ALGS="ssh.kex.algorithms";
    public static final String SVRPROP_SFTP_S2C_CIPHER_ALGS="ssh.s2c.cipher.algorithms";
    public static final String SVRPROP_SFTP_C2S_CIPHER_ALGS="ssh.c2s.cipher.algorithms";
    public static final String SVRPROP_SFTP_S2C_MAC_ALGS="ssh.s2c.mac.algorithms";
    public static final String SVRPROP_SFTP_C2S_MAC_ALGS="ssh.c2s.mac.algorithms";
    public static final String SVRPROP_SFTP_S2C_CMP_ALGS="ssh.s2c.compression.algorithms";
    public static final String SVRPROP_SFTP_C2S_CMP_ALGS="ssh.c2s.compression.algorithms";
    public static final String SVRPROP_SFTP_S2C_LANG="ssh.s2c.language";
    public static final String SVRPROP_SFTP_C2S_LANG="ssh.c2s.language";
    
    /**
     * Read into the field named get during loadServerProps(); isClusterEnabled() needs it together
     * with a licence and a cluster name.
     */
    public static final String SVRPROP_CLUSTER_ENABLED="cluster.enable";
    
    // Cube
    public static final String SVRPROP_MAX_CUBEMEMORY_SIZE = "server.cube.maxmemory";
    
    // Cube log
    public static final String SVRPROP_CUBE_LOG_MAX_COUNT = "server.cube_log.max_count";
    
    /**
     * The getters at the end read the advanced password keys with their own defaults;
     * loadDefProps() sets none of them.
     */
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_ENABLED = "server.security.advanced_password.enabled";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_LIMITED_MIN_LENGTH = "server.security.advanced_password.limited_min_length";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_MIN_LENGTH = "server.security.advanced_password.min_length";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_CONTAINS_UPPERCASE = "server.security.advanced_password.contains_uppercase";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_CONTAINS_LOWERCASE = "server.security.advanced_password.contains_lowercase";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_CONTAINS_NUMBER = "server.security.advanced_password.contains_number";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_CONTAINS_SYMBOLS = "server.security.advanced_password.contains_symbols";
	public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_USER_DEFINED_RULE = "server.security.advanced_password.user_defined_rule";
	public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_USER_DEFINED_RULE_CLASS_NAME = "server.security.advanced_password.user_defined_rule_class_name";
    /**
     * loadDefProps() stores true, and isEnableCheckCSRF() defaults to true.
     */
    public final static String SVRPROP_SECURITY_CHECK_CSRF = "server.security.check_csrf";

	/**
	 * Cluster-shared map of server properties, obtained in loadServerProps(). The cluster-mode
	 * getters read it, most of them without a null check.
	 */
	private static ClusterMap clusterRegistry;
    
    /**
     * Returns "" for a missing key, never null, so callers pass "" on to CSUtil.getBoolean or
     * CSUtil.parseInt along with their own default.
     */
    public static String getPropertyFromClusterRegistry( String key ) {

        String value = (String) clusterRegistry.get( key );
        return value == null ? "" : value;
    }
    
    /**
     * Puts the value straight into the shared map. The listener from loadServerProps() sees every
     * put, and only server.autocache.enabled leads to an action.
     */
    public static void registerProperty( String key, String value ) throws ClusterException{
    	
    	 clusterRegistry.put( key, value );
    }
    
    public static String getResourceRoot(){
    	return resourceRootPath;
    }
    
	/**
	 * if need to pop errors in server start up process
	 */
	static boolean needPopError() {
		boolean result = false;
		String property = System.getProperty("poperror");
		// Only the text true, in any letter case, turns on the dialogs; an unset or other value
		// leaves errors on the console only.
		if (property != null && property.equalsIgnoreCase("true"))
			result = true;
		return result;
	}
	
	/**
	 * The value is trimmed, so a name of only spaces counts as empty and keeps isClusterEnabled()
	 * false.
	 */
	public static String getClusterName(){
		return serverProperties.getProperty( SVRPROP_CLUSTER_NAME, "" ).trim();
	}
	
	/**
	 * Any nonzero count of clustering servers from ReportEnv counts as a licence.
	 */
	public static boolean hasClusterLicense(){
    	
	   return ReportEnv.getClusteringServers() != 0;
   }
	
	/**
	 * Holds cluster.enable as read from server.properties in loadServerProps(). It stays false
	 * until then and is not updated when the table changes later.
	 */
	private static boolean get = false;
    /**
     * The MIME table loaded during check(); getMimeTypeTable() returns null before that.
     */
    private static MIMETypeTable INFO;
    /**
     * Canonical shared temp folder with a trailing separator, set only by a cluster-mode load;
     * isSharedTempDir() tests it for null.
     */
    private static String sharedTempDir = null;
    /**
     * Filled on first read by getEngineDefaultLanguage(), or by setEngineDefaultLanguage().
     */
    private static String engineDefaultLanguage = null;

    /**
     * Result of the one-time resolution in getOutputEncoding(); null when no usable charset was
     * found.
     */
    private static String outputEncoding = null;
    private static String mailSendSize = "2000";
    private static int configuredMaxConnections = 1000;

    /**
     * Three conditions must hold: a licence, cluster.enable true at load time, and a non-blank
     * cluster.name. For example, a licensed server with cluster.enable=true but an empty name is
     * not clustered. getClusterName() dereferences serverProperties, so this throws
     * NullPointerException before the table exists.
     */
    public static boolean isClusterEnabled() {
        String clusterName = getClusterName();
        return hasClusterLicense() && get && clusterName != null && clusterName.length() > 0;
    }

    /**
     * Outside cluster mode every server counts as a shared-memory node; in cluster mode the member
     * service decides.
     */
    public static boolean isShareMemoryNode() {
        return !isClusterEnabled() || ClusterServer.getMemberService().isShareMemoryNode();
    }

    /**
     * Set to true only by checkDBEnv() and returned by getInDBMaintain(); nothing here resets it.
     */
    private static boolean getActiveRMIPort = false;

    /**
     * Returns whether the environment was checked for database maintenance.
     */
    public static boolean getInDBMaintain() {
        return getActiveRMIPort;
    }

    /**
     * A lighter start path than check(). It runs ReportEnv.checkEnv, sets the home-relative paths
     * and loads the table, but skips the graphics test, the MIME table, bind(), cache() and the
     * final save. On a load failure the exception is logged, GlobalDataService is shut down with
     * any error from that ignored, and the original exception is rethrown.
     */
    public static void checkDBEnv() throws Exception {
        getActiveRMIPort = true;
        String reportHome = getReportHome();
        Object o = new Object();
        Object[] os = ReportEnv.checkEnv(o, reportHome, 1);
        // checkEnv returns an array. Its first element must equal a value computed from the hash
        // code of the fresh Object passed in; its second is the message that is printed and thrown
        // as a JSRuntimeException on a mismatch.
        if (((Integer) os[0]).intValue() != (o.hashCode() % 126342217) + 126344669) {
            System.err.println(os[1]);
            throw new JSRuntimeException((String) os[1]);
        }
        // originalHomePath, not homePath, is the base. A separator is appended when missing, so
        // "/opt/rs" and "/opt/rs/" both yield "/opt/rs/properties/".
        String lowCase = originalHomePath;
        if (!lowCase.endsWith(File.separator)) {
            lowCase = lowCase + File.separator;
        }
        propertiesPath = lowCase + "properties" + File.separator;
        realmsPath = lowCase + "realm" + File.separator;
        resourceRootPath = lowCase + "jreports" + File.separator;
        hyperlinkPath = lowCase + "Hyperlink.txt";
        logsPath = lowCase + "logs" + File.separator;
        // Filled only while null, so a folder set earlier through setWebDir() is kept.
        if (htmlPath == null) {
            htmlPath = lowCase + "public_html" + File.separator;
        }

        // getServerProps() loads only when getBoolean is false; otherwise it returns the table
        // already in memory.
        try {
            serverProperties = getServerProps();
        } catch (Exception e) {
            ServiceLogger.logError(e);
            // Errors from the shutdown are swallowed so that the load failure, not a shutdown
            // failure, reaches the caller.
            try {
                GlobalDataService.shutdown();
            } catch (Throwable t) {
            }
            throw e;
        }
    }

    /**
     * Tests that the graphics environment can create AWT components.
     * Throws a RuntimeException describing the environment if it cannot.
     */
    public static void checkGraphicsEnv() {
        boolean isHeadless = false;
        Toolkit dftKit = null;
        try {
            // The headless flag is only recorded for the error report; a headless VM still goes on
            // to the component test.
            isHeadless = GraphicsEnvironment.isHeadless() || "true".equals(System.getProperty("java.awt.headless"));

            // If the toolkit lookup throws, dftKit stays null and the report prints null for it.
            dftKit = Toolkit.getDefaultToolkit();

            // A failure to create the Frame is swallowed, so only the toolkit lookup and the
            // Container step below can fail the test.
            try {
                final Frame fram = new Frame(); // may fail in some environments
            } catch (Throwable e) {
            }

            // addNotify() makes the toolkit set up the container. Any Throwable from it ends in
            // the RuntimeException below, which carries the original as its cause.
            Container contain = new Container();
            contain.addNotify();

        } catch (Throwable e) {
            // The message lists the headless flag, the VM version and vendor, the
            // java.awt.graphicsenv property and the toolkit. It goes both to standard error and
            // into the exception.
            StringBuffer buf = new StringBuffer();
            buf.append("Graphics ENV testing has failed. The Server is going to exit. Please check your configuration and retry.");
            buf.append("\n\tThe Graphics Environment isHeadless : ").append(isHeadless);
            buf.append("\n\tThe Java VM version : ").append(System.getProperty("java.vm.version", ""));
            buf.append("\n\tThe Java VM  vendor : ").append(System.getProperty("java.vm.vendor", ""));
            buf.append("\n\tjava.awt.graphicsenv: ").append(System.getProperty("java.awt.graphicsenv", ""));
            buf.append("\n\tThe DefaultToolkit  : ").append(dftKit);
            System.err.println(buf.toString());
            throw new RuntimeException(buf.toString(), e);
        }

    }

    /**
     * Checks the licence and environment and loads the server properties.
     *
     * @throws Exception
     */
    public static void check() throws Exception {
        // After one complete pass doUpdateProp is true, so repeated calls return here until
        // clearMem() clears it.
        if (doUpdateProp) {
            return;
        }

        // The graphics test runs first, so a broken AWT setup stops start-up before the licence or
        // the properties are touched.
        checkGraphicsEnv();
        String reportHome = getReportHome();
        Object o = new Object();
        Object[] os = null;
        // Expiry is left out of this check and tested separately below, so an expired virtual
        // licence can still start.
        os = ReportEnv.checkEnvWithoutExpired(o, reportHome, 1);
        if (((Integer) os[0]).intValue() != (o.hashCode() % 126342217) + 126344669) {
            // With the poperror property set, the message is also shown in a dialog owned by the
            // shared frame, which is created and shown only once.
            if (needPopError()) {
                if (frame == null) {
                    frame = new Frame();
                    frame.show();
                }
                JOptionPane.showMessageDialog(frame, (String) os[1]);
            }
            System.err.println(os[1]);
            throw new JSRuntimeException((String) os[1]);
        }
        // The expiry message is always printed, but it stops start-up only when
        // ReportEnv.isVirtualLicence() is false.
        String errMsg = ReportEnv.checkExpired();
        if (errMsg != null) {
            System.err.println(errMsg);
            if (!ReportEnv.isVirtualLicence()) {
                if (needPopError()) {
                    if (frame == null) {
                        frame = new Frame();
                        frame.show();
                    }
                    JOptionPane.showMessageDialog(frame, errMsg);
                }
                throw new JSRuntimeException(errMsg);
            }
        }
        // Loads the MIME content-type table into INFO, from bin/content-type.properties or from
        // the built-in table.
        DEFAULT_SSL_KEYSTORE();
        // Same path setup as checkDBEnv(): based on originalHomePath, with a separator appended
        // when missing.
        String lowCase = originalHomePath;

        if (!lowCase.endsWith(File.separator)) {
            lowCase = lowCase + File.separator;
        }
        propertiesPath = lowCase + "properties" + File.separator;
        realmsPath = lowCase + "realm" + File.separator;
        resourceRootPath = lowCase + "jreports" + File.separator;
        hyperlinkPath = lowCase + "Hyperlink.txt";
        logsPath = lowCase + "logs" + File.separator;
        if (htmlPath == null) {
            htmlPath = lowCase + "public_html" + File.separator;
        }

        // Its result is discarded; the call happens before the server properties are loaded.
        DriverConfigFactory.getJdbcDriversConfig();

        try {
            // On failure GlobalDataService is shut down, a dialog may be shown, and the original
            // exception is rethrown, so bind(), cache() and the save never run.
            serverProperties = getServerProps();
        } catch (Exception e) {
            try {
                GlobalDataService.shutdown();
            } catch (Throwable t) {
            }
            if (needPopError()) {
                if (frame == null) {
                    frame = new Frame();
                    frame.show();
                }
                String errorInfo = null;
                String errorMessage = null;
                // An SQLException shows a fixed resource message instead of its own text; any
                // other exception shows getMessage().
                if (e instanceof SQLException) {
                    errorMessage = JSvrResource.getMessage("FAIL_TO_STARTUP01");
                } else {
                    errorMessage = e.getMessage();
                }
                // A null message falls back to the generic start-up failure text.
                if (errorMessage == null) {
                    errorInfo = JSvrResource.getMessage("FAIL_TO_STARTUP");
                    JOptionPane.showMessageDialog(frame, errorInfo);
                } else {
                    // The dialog text is wrapped to half the screen width. On a 1920-pixel screen,
                    // size is 1920 and the label wraps at 960 pixels in the Label.font, with
                    // "<br>" inserted at the breaks.
                    double screenSize = Toolkit.getDefaultToolkit().getScreenSize().getWidth();
                    int size = new Double(screenSize).intValue();
                    // wrap the error message to half the screen width
                    Font uiFont = UIManager.getFont("Label.font");
                    JLabel tip = new JLabel();
                    tip.setText(StringUtils.lineWrapByPixel(errorMessage, "<br>", size / 2, uiFont, tip, true));
                    tip.setFont(uiFont);
                    JOptionPane.showMessageDialog(frame, tip);
                }
            }
            throw e;
        }
        // bind() normalises the loaded table in place, cache() applies pool sizes and preloads
        // classes and fonts, and backupService() writes the table to server.properties.
        // doUpdateProp is set only after all three have run.
        bind(serverProperties);
        cache(serverProperties);
        backupService();
        doUpdateProp = true;
    }

    /**
     * Loads the MIME content-type table, writing the default table when the file is missing.
     */
    private static void DEFAULT_SSL_KEYSTORE() {
        // Built from homePath, while the other start-up paths use originalHomePath.
        String fileName = homePath + "bin" + File.separator + "content-type.properties";
        try {
            FileInputStream in = null;
            try {
                in = new FileInputStream(fileName);
                INFO = new MIMETypeTable(in);
            } catch (FileNotFoundException e) {
                INFO = MIMETypeTable.getDefaultMIMETypeTable();
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(fileName);
                    INFO.save(out);
                } catch (IOException e1) {
                    ServiceLogger.logError(e1);
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                System.err.println(JSvrResource.getDebug(2670056, (Object)fileName));
                ServiceLogger.logError(2670056, fileName, 2);
                INFO = MIMETypeTable.getDefaultMIMETypeTable();
            }
            // in is null when opening the file failed, so only a stream that was opened gets
            // closed. A close failure is logged by the outer catch.
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns MIME content-type table.
     *
     * @return MIME content-type table as MIMETypeTable object
     */
    public static MIMETypeTable getMimeTypeTable() {
        return INFO;
    }

    /**
     * Sets the web directory if the given path is an existing directory.
     *
     * @param htmlPath path of the web directory
     */
    public static void setWebDir(String htmlPath) {
        File f = new File(htmlPath);
        // A path that is not an existing directory is silently ignored, and htmlPath keeps its
        // value. A valid path gains a trailing separator, e.g. "/srv/web" becomes "/srv/web/".
        if (f.isDirectory() && f.exists()) {
            ServerEnv.htmlPath = htmlPath;
            if (!ServerEnv.htmlPath.endsWith(File.separator)) {
                ServerEnv.htmlPath = ServerEnv.htmlPath + File.separator;
            }
        }
    }

    /**
     * Returns default engine language.
     *
     * @return default engine language.
     */
    public static String getEngineDefaultLanguage() {
        // A null or empty value is replaced by the id of the JVM default locale and cached, so
        // later changes to the default locale are not seen.
        if (engineDefaultLanguage == null || engineDefaultLanguage.length() == 0) {
            engineDefaultLanguage = LocaleUtil.getLocaleId(Locale.getDefault());
        }

        return engineDefaultLanguage;
    }

    /**
     * Sets default engine language.
     *
     * @param engineDefaultLanguage locale id of the language, or null for the default locale.
     */
    public static void setEngineDefaultLanguage(String engineDefaultLanguage) {
        // Null stores the default locale id at once. An empty string is stored as given, and
        // getEngineDefaultLanguage() replaces it on the next read.
        if (engineDefaultLanguage == null) {
            ServerEnv.engineDefaultLanguage = LocaleUtil.getLocaleId(Locale.getDefault());
        } else {
            ServerEnv.engineDefaultLanguage = engineDefaultLanguage;
        }
    }

    /**
     * Reads the property on every call without caching, unlike getOutputEncoding().
     */
    public static String getEngineDefaultEncoding() {
        // Requires the server properties to be set, otherwise serverProperties is null. A missing or
        // empty encoding returns null, as does a name that cannot encode a one-character string (a
        // warning is logged in that case).
        String encoding = serverProperties.getProperty("engine.default_encoding", "");
        if (encoding != null && encoding.length() > 0) {
            try {
                "0".getBytes(encoding);
            } catch (Throwable e) {
                JDebug.WARNING(e);
                return null;
            }
        } else {
            return null;
        }
        return encoding;
    }

    /**
     * Maps five webapp names to servlet paths and returns "" for any other name; name must not be
     * null. Each branch builds a candidate from the web.xml mapping of the servlet class (a
     * web.xml property for the DHTML JSP path), then JRServerProperties, then a literal. It passes
     * that candidate as the default of serverProperties.getProperty() for the related key.
     * Example: for "jsp.webapp.help" with no mapping and no JRServerProperties entry, the
     * candidate is "/help".
     */
    public static String getJSPWebAppName(String name) {
        WebXml xml = WebXml.getInstance();
        JRServerProperties serverProps = JRServerProperties.getInstance();
        if (name.equals("jsp.webapp.sendfile")) {
            // get mapping path of SendFileServlet
            String path = xml.getPathByServletClass(SendFileServlet.class.getName());
            if (path == null) {
                path = serverProps.get("jsp.webapp.sendfile");
            }
            if (path == null) {
                path = "/servlet/sendfile";
            }
            return serverProperties.getProperty("jsp.webapp.sendfile", path);
        } else if (name.equals("jsp.webapp.dhtml")) {
            // get mapping path of DHTMLlet
            String path = xml.getPathByServletClass(DHTMLlet.class.getName());
            if (path == null) {
                path = serverProps.get("web.dhtml_servlet_path");
            }
            if (path == null) {
                path = "/dhtml";
            }
            return serverProperties.getProperty("web.dhtml_servlet_path", path);
        } else if (name.equals("jsp.webapp.jrdhtml")) {
            // get mapping path of DHTMLRunReportlet
            String path = xml.getPathByServletClass(DHTMLRunReportlet.class.getName());
            if (path == null) {
                path = serverProps.get("web.dhtml_servlet_entry_path");
            }
            if (path == null) {
                path = "/jrdhtml";
            }
            return serverProperties.getProperty("web.dhtml_servlet_entry_path", path);
        } else if (name.equals("jsp.webapp.help")) {
            // get mapping path of JHelplet
            String path = xml.getPathByServletClass(JHelplet.class.getName());
            if (path == null) {
                path = serverProps.get("web.help_servlet_path");
            }
            if (path == null) {
                path = "/help";
            }
            return serverProperties.getProperty("web.help_servlet_path", path);
        } else if (name.equals("jsp.webapp.dhtmljsp")) {
            // get mapping path first from property 'web.dhtml_jsp_path'
            String path = xml.getPathByProperty("web.dhtml_jsp_path");
            if (path == null) {
                path = serverProps.get("web.dhtml_jsp_path");
            }
            if (path == null) {
                path = "/dhtmljsp";
            }
            return serverProperties.getProperty("web.dhtml_jsp_path", path);
        }
        return "";
    }

    /**
     * Engine priority level, 0..4
     */
    private static int enginePriorityLevel;

    /**
     * Returns engine priority. Range of legal values is 1--10. The engine
     * priority is used by operation system to manage queue of tasks. The higher
     * priority - the more chances of engine to start execution.
     *
     * @return engine priority as an integer in range 1--10
     */
    public static int getEnginePriority() {
        int priority = 5;
        // Levels 0 to 4 map to 1, 3, 5, 8 and 10; Math.round(7.5F) rounds half up to 8.
        // loadServerProps() can store a level outside 0 to 4 because it reads engine.priority
        // without clamping, and such a level keeps the initial 5.
        switch (enginePriorityLevel) {
            case 0:
                priority = 1;
                break;
            case 1:
                priority = Math.round(3.0F);
                break;
            case 2:
                priority = 5;
                break;
            case 3:
                priority = Math.round(7.5F);
                break;
            case 4:
                priority = 10;
                break;
        }
        return priority;
    }

    /**
     * Returns the raw level: normally 0 to 4, as loaded or as clamped by
     * setInternalEnginePriority().
     */
    public static int getInternalEnginePriority() {
        return enginePriorityLevel;
    }

    /**
     * Copied from monitor.maxminute.savereport during loadServerProps(); default 2.
     */
    private static int configuredMonitorMaxMinuteSaveReport = 2;

    /**
     * Clamps into 0 to 4: 7 becomes 4 and -2 becomes 0.
     */
    public static void setInternalEnginePriority(int n) {
        enginePriorityLevel = n;
        if (enginePriorityLevel < 0) {
            enginePriorityLevel = 0;
        }
        if (enginePriorityLevel > 4) {
            enginePriorityLevel = 4;
        }
    }

    /**
     * Rechecks the environment and reloads the server properties.
     *
     * @see #cache()
     */
    public static void recheck() throws Exception {
        Object o = new Object();
        Object[] os = ReportEnv.checkEnv(o, null, 1);
        // On a match, getBoolean is cleared so that getServerProps() really reloads, and bind()
        // normalises the new table. cache() is not run again here.
        if (((Integer) os[0]).intValue() == (o.hashCode() % 126342217) + 126344669) {
            getBoolean = false;
            serverProperties = getServerProps();
            bind(serverProperties);
        } else {
            // Mismatch handling mirrors check(): an optional dialog, a console message, then a
            // JSRuntimeException.
            if (needPopError()) {
                if (frame == null) {
                    frame = new Frame();
                    frame.show();
                }
                JOptionPane.showMessageDialog(frame, (String) os[1]);
            }
            System.err.println(os[1]);
            throw new JSRuntimeException((String) os[1]);
        }
    }

    public static String getServPropName() {
        String home = ReportEnv.homePath;
        // A servprop_file system property is returned as given and logged at debug level.
        // Otherwise the file is server.properties in the bin folder of homePath, e.g. "/opt/rs"
        // gives "/opt/rs/bin/server.properties".
        String SERVENV_FILE = System.getProperty("servprop_file");
        if (SERVENV_FILE != null) {
            if (ServiceLogger.isLoggable(4, 4)) ServiceLogger.logDebug(4670057, SERVENV_FILE, 4);
            return SERVENV_FILE;
        }

        if (!home.endsWith(File.separator)) home += File.separator;
        return home + "bin" + File.separator + "server.properties";
    }

    /**
     * Same layout as getServPropName(), but with no system-property override.
     */
    public static String getClusterWeightPropName() {
        String home = ReportEnv.homePath;
        if (!home.endsWith(File.separator)) home += File.separator;
        return home + "bin" + File.separator + "clusterWeight.properties";
    }

    private static ExProperties getAllLocalAddresses = null;

    /**
     * Gives getters an empty table before the real load. getBoolean stays false, so
     * getServerProps() still loads and replaces this object.
     */
    public static void initEmptyServerProps() {
        serverProperties = new ExProperties();
    }

    /**
     * Returns the current table without triggering a load, so the result may be null or a table
     * that loadServerProps() is still filling.
     */
    public static ExProperties getServerPropsDuringInit() throws Exception {
        return serverProperties;
    }

    /**
     * The first call loads; later calls return the same object until getBoolean is cleared.
     */
    public static ExProperties getServerProps() throws Exception {
        if(!getBoolean){
            loadServerProps();
        }
        return serverProperties;
    }


    /**
     * Clears the current table before reloading. loadServerProps() then assigns a new object, so
     * callers still holding the old reference see an empty table.
     */
    public static void reloadServEnv() throws Exception {
        getBoolean = false;
        serverProperties.clear();
        loadServerProps();
    }

    /**
     * Prevent multiple initialization
     */
    private static boolean getBoolean = false;

    /**
     * Creates the backup service, if enabled, and the cluster service.
     */
    private static void createClusterServices() {
        // Called only in cluster mode. Any failure, including an export error, is only logged, so
        // start-up continues and backupService or clusterServ may be left null.
        try {
            // The backup service is created only when clusterAdminServer is false. It is exported over RMI
            // only if RMI is started, where port 0 lets RMI choose any free port.
            if (!clusterAdminServer) {
                backupService = new JRBackupService(isClusterBackupServer());
                if (shouldStartRMI()) {
                    UnicastRemoteObject.exportObject(backupService, CSUtil.parseInt(getRMIServerFixedPort(), 0));
                }
                // The backup service is registered by name whether or not it was exported.
                RemoteObjectFactory.register("BackupService", backupService);
            }
            // Uses the RMI host, port and member ID settled by initClusterMember(); serverID is
            // parsed as an integer.
            clusterServ = new JRClusterService(localRMIHost, CSUtil.parseInt(getServerRMIPort()), CSUtil.parseInt(serverID));
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Called by loadServerProps() outside cluster mode, so the later save in check() no longer
     * writes these shared folder settings.
     */
    private static void removeSharedDirProps() {
        // With these keys removed, checkDirectories() falls back to its defaults under the report home.
        serverProperties.remove("resource.share.properties.dir");
        serverProperties.remove("resource.share.realm.dir");
        serverProperties.remove("resource.root");
        serverProperties.remove("resource.share.temp.dir");
        serverProperties.remove("resource.share.hist.dir");
    }

    /**
     * Checks the properties, realm and resource directories and sets their paths.
     * A missing properties directory is created; a missing realm directory is created
     * at the current realm path.
     *
     * @return null if the directories exist, otherwise the error messages
     */
    private static String checkDirectories() {
        String errorMsg = null;
        // reportHome gets a trailing separator so that each default, such as reportHome +
        // "properties", is a proper child path.
        String reportHome = getReportHome();
        if (!reportHome.endsWith(File.separator)) {
            reportHome = reportHome + File.separator;
        }
        // A missing properties folder is created, yet still reported in the error message.
        String tmp = serverProperties.getProperty("resource.share.properties.dir", reportHome + "properties");
        if (tmp != null && tmp.length() != 0) {
            File dir = new File(tmp);
            if (!dir.exists()) {
                dir.mkdirs();
                ServiceLogger.logError(2670058, tmp, 2);
                errorMsg = JSvrResource.getDebug(2670058, (Object)tmp);
            }
            try {
                // The canonical path is preferred; if it cannot be computed, the raw setting is
                // used with a separator appended.
                propertiesPath = dir.getCanonicalPath() + File.separator;
            } catch (IOException ioe) {
                propertiesPath = tmp;
                if (!propertiesPath.endsWith(File.separator)) {
                    propertiesPath += File.separator;
                }
            }
            if (ServiceLogger.isLoggable(4, 4)) ServiceLogger.logDebug(4670059, tmp, 4);
        }
        tmp = serverProperties.getProperty("resource.share.realm.dir", reportHome + "realm");
        if (tmp != null && tmp.length() != 0) {
            File dir = new File(tmp);
            // Unlike the properties folder, a missing realm folder is not created here, and
            // realmsPath keeps its earlier value.
            if (!dir.exists()) {
                ServiceLogger.logError(2670060, tmp, 2);
                errorMsg = (errorMsg == null ? "" : errorMsg) + JSvrResource.getDebug(2670060, (Object)tmp);
            } else {
                try {
                    realmsPath = dir.getCanonicalPath() + File.separator;
                } catch (IOException ioe) {
                    realmsPath = tmp;
                    if (!realmsPath.endsWith(File.separator)) {
                        realmsPath += File.separator;
                    }
                }
                if (ServiceLogger.isLoggable(4, 4)) ServiceLogger.logDebug(4670061, tmp, 4);
            }
        }
        // Whatever realmsPath now holds is created when missing. mkdir() creates only its last
        // level, and if canonicalising fails, tmp, which still holds the realm setting, is used.
        File realmDir = new File(realmsPath);
        if (!realmDir.exists()) {
            realmDir.mkdir();
            try {
                realmsPath = realmDir.getCanonicalPath() + File.separator;
            } catch (IOException e1) {
                realmsPath = tmp;
                if (!realmsPath.endsWith(File.separator)) realmsPath += File.separator;
            }
        }
        tmp = serverProperties.getProperty("resource.root", reportHome + "jreports");
        if (tmp != null && tmp.length() != 0) {
            File dir = new File(tmp);
            // A missing resource root is reported but not created; resourceRootPath keeps its
            // earlier value.
            if (!dir.exists()) {
                ServiceLogger.logError(2670062, tmp, 2);
                errorMsg = (errorMsg == null ? "" : errorMsg) + JSvrResource.getDebug(2670062, (Object)tmp);
            } else {
                try {
                    resourceRootPath = dir.getCanonicalPath() + File.separator;
                } catch (IOException ioe) {
                    resourceRootPath = tmp;
                    if (!resourceRootPath.endsWith(File.separator)) {
                        resourceRootPath += File.separator;
                    }
                }
                if (ServiceLogger.isLoggable(4, 4)) ServiceLogger.logDebug(4670063, tmp, 4);
            }
        }
        // Messages are concatenated without a separator; null means every folder was found.
        return errorMsg;
    }

    private static boolean restart = false;
    private static boolean clusterAdminServer = true; // when true, the backup service is not created
    private static boolean clusterBackupServer = false;
    private static boolean obsoleteMasterSlaveCluster = false;
    private static String clusterAdminHost = null;
    private static String clusterAdminRMIPort = null;
    private static String serverRMIPort = null;
    private static String serverID = null;
    private static String logName;

    /**
     * Replaces an unresolvable or missing host with the local host name and
     * normalizes the port.
     *
     * @param hostKey property key of the host name
     * @param portKey property key of the port
     */
    private static void normalizeHostAndPort(String hostKey, String portKey) {

        // process JR RMI Host Name
        String host = serverProperties.getProperty(hostKey);
        if (host != null) {
            try {
                InetAddress.getByName(host);
            } catch (UnknownHostException ue) {
                serverProperties.setProperty(hostKey, getLocalHostName());
            }
        } else {
            serverProperties.setProperty(hostKey, getLocalHostName());
        }

        // process JR RMI Port
        String port = serverProperties.getProperty(portKey);
        serverProperties.setProperty(portKey, String.valueOf(CSUtil.parseInt(port, 1130)));
    }

    /**
     * Created by createClusterServices() only when clusterAdminServer is false, and cleared by
     * clearMem().
     */
    public static JRBackupService backupService = null;

    /**
     * Defaults to 2; initClusterMember() replaces it with the value from the database copy of
     * server.properties.
     */
    private static int shareMemoryNodeNumber = DEFAULT_CLUSTER_SHARE_MEMORY_NODE_NUMBER;

    /**
     * Non-null once createClusterServices() succeeds. mustSendConcurrentReports() tests only this
     * field, and clearMem() sets it back to null.
     */
    public static JRClusterService clusterServ = null;

    private static Database createRealmTablesDatabase(Workspace ws){
        int port = 8886;
        final ExProperties prop = new ExProperties();
        try {
            prop.load(ReportEnv.homePath + "derby" + File.separator + "derby.properties");
            port = prop.getProperty("derby.drda.portNumber", 1527);
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
        Database db = new DatabaseImpl(ws, "realmtables");
        db.setProperty("driver", "org.apache.derby.jdbc.ClientDriver");
        db.setProperty("user", "APP");
        db.setProperty("password", "APP");
        db.setProperty("auto-start-derbyservice", "true");

        StringBuffer url = new StringBuffer();
        url.append("jdbc:derby://localhost:").append(port).append("/realmtable.").append(ws.getName()).append(";create=true");
        db.setProperty("url", url.substring(0));
        ((WorkspaceImpl) ws).append(db);
        return db;
    }
	/**
	 * The configuredMonitor* fields start at the same values as the DEFAULT_MONITOR_* constants;
	 * loadServerProps() overwrites them.
	 */
	private static int configuredMonitorInterval = 60;

	private static long configuredMonitorRefreshInterval = 10000L;
	private static long configuredClusterMonitorRefreshInterval = 10000L;

	private static long configuredMonitorOverTimeRunning = 30000L;

	private static int configuredMonitorMaxNumberSaveReport = 20;
	private static int configuredMonitorNumberSaveReport = 2;

/////////////END

 	/**
		 *
		 * Public Constants : Specify the Minimum Life-Time of Temporary
		 * Store Results
		 *
		 * Now it is 5 minutes ( = 300 sec)
		 *
		 */
	public static long MIN_RESULT_LIFE = 300L;

	/*
	 * 	Initialize the local cluster member:
	 * 	determine the RMI port, synchronize the member ID with the DB,
	 * 	read the shared memory node number and start the cluster service.
	 */

	private static void initClusterMember(GlobalDataService gds) throws Exception {

		// Reused first for the RMI port text and later for the share-memory setting.
		String strTmp;

		// Normalises the fixed export port to integer text, with 0 as fallback, and writes it
		// back.
		String fixedPort = String.valueOf(CSUtil.
				      parseInt(serverProperties.getProperty("server.rmiserver.fixed_port"), 0));
		serverProperties.setProperty("server.rmiserver.fixed_port", fixedPort);

		// get the RMI port, if RMI port is not existed, it will find a unused port between 1130 ~ 65535
		strTmp = serverProperties.getProperty("server.rmi.port");
		// Only an unset or empty server.rmi.port starts the search; a configured port is used
		// without testing.
		if(null == strTmp||strTmp.equals("")) {
			Socket server = null;
			boolean confirm = false;
			// The search starts at the value CSUtil.parseInt gives for the empty setting, with
			// 1130 as fallback, and walks up to 65535.
			int port = CSUtil.parseInt(strTmp, 1130);
		    while(confirm == false && port <= 65535) {
				try {
				    // Each candidate is probed by binding a plain client Socket to localRMIHost
				    // and the port. A bind error moves on, so with 1130 and 1131 busy the result
				    // is 1132.
				    InetSocketAddress addr1 = new InetSocketAddress(localRMIHost, port);
				    server = new Socket();
					server.bind(addr1);
                    // break leaves the loop before port++, so port still holds the port that
                    // bound.
                    confirm = true;
				    break;
				}
				catch(IOException e) {
					ServiceLogger.logDebug(e.toString());
			    }
				finally {
					// The probe socket is always closed, which frees the port for RMI to use.
					try {
						if (null != server)
					    	server.close();
					}
				    catch (Exception e) {}
				}
				port++;
			 }
		    // Running out of ports stops start-up.
		    if(!confirm){
		        System.out.println("There is no available local RMI port!");
		        throw new Exception("There is no available local RMI port...");
		    }
			// The port found is written back, so the next save stores it and later starts skip the
			// search.
			serverProperties.setProperty("server.rmi.port", String.valueOf(port));
			strTmp = serverProperties.getProperty("server.rmi.port");
		}

		serverRMIPort = strTmp;
		serverID = serverProperties.getProperty("cluster.member.id");

		int mNumber = -1;

		// A non-numeric ID is logged and treated like a missing one, because mNumber stays -1.
		if (null != serverID) {
			try {
				mNumber = Integer.parseInt(serverID);
			}
			catch (NumberFormatException nef) {
				ServiceLogger.logError(2650085, serverID, 2);
			}
		}

		MemberTableImpl mDao = gds.getMemberTable();

		// The host and port are recorded before a new ID is requested. The new ID is written into
		// serverProperties so that a later save keeps it.
		if (0 >= mNumber) { // It might be the first time that the member starts.
			try {
				mDao.setRMIHost(localRMIHost);
				mDao.setRMIPort(Integer.parseInt(serverRMIPort));
				int newID = mDao.getNewMemberID();
				serverProperties.setProperty("cluster.member.id", String.valueOf(newID));
				serverID = String.valueOf(newID);
			}
			catch (SQLException ex7) {
				ServiceLogger.logError(ex7);
				System.out.println("Failed to get new Member ID.");
				throw new Exception("Failed to get new Member ID:", ex7);
			}
			catch (LockException ex4) {
				ServiceLogger.logError(ex4);
				System.out.println("Failed to get new Member ID.");
				throw new Exception("Failed to get new Member ID:", ex4);
			}
		}
		else {
			try {
				// A positive ID is registered with host and port and then checked against the
				// member table. A null result stops start-up.
				mDao.setMemberID(mNumber);
				mDao.setRMIHost(localRMIHost);
				mDao.setRMIPort(Integer.parseInt(serverRMIPort));
                // Important: Compare the MemberID in cache file and in DB

				MemberRecord syncMemberID = mDao.SyncMemberIDToDB();
				if (null == syncMemberID) {
					System.out.println("Failed to synchronize MemberID with DB.");
					throw new Exception(
							"Failed to synchronize MemberID with DB...");
				}
			}
			catch (SQLException ex5) {
				ServiceLogger.logError(ex5);
				System.out.println("Failed to synchronize MemberID with DB.");
				throw new Exception(
						"Failed to synchronize MemberID with DB:",
						ex5);
			}
			catch (LockException ex2) {
				ServiceLogger.logError(ex2);
				System.out.println("Failed to synchronize MemberID with DB.");
				throw new Exception(
						"Failed to synchronize MemberID with DB:",
						ex2);
			}

		}


		// The share-memory node count comes from the database copy of server.properties, not from
		// the local file.
		PropsTable pTbl = gds.getPropsTable();
		try {
            Properties serverProps = pTbl.queryProp("server.properties");
            strTmp = serverProps.getProperty("cluster.share_memory.node_number");
			shareMemoryNodeNumber = CSUtil.parseInt(strTmp, DEFAULT_CLUSTER_SHARE_MEMORY_NODE_NUMBER);
			ServiceLogger.logDebug(5650087, new Object[]{Integer.valueOf(shareMemoryNodeNumber)}, 5);

		}
		catch (SQLException ex6) {
			// A DB failure here is only logged, so shareMemoryNodeNumber keeps its previous value, 2
			// on a first run.
			ServiceLogger.logError(ex6, 3);
		}

		// Every member starts as admin server here, and the admin host and port become this
		// server's own RMI host and port.
		clusterAdminServer = true;
		// clusterBackupServer is always the negation of clusterAdminServer, so with clusterAdminServer set to true it is
		// false.
		clusterBackupServer = !clusterAdminServer;

		clusterAdminHost = localRMIHost;
		clusterAdminRMIPort = serverRMIPort;

        // A ClusterServer start failure is logged at level 1 and rethrown to the caller.
        try {
        	ClusterServer.startup();
        } catch(ClusterException csEx){
             ServiceLogger.logError(csEx, 1);
             throw csEx;
        }


		if (ServiceLogger.isLoggable(4, 4)) {
			ServiceLogger.logDebug(4670064,
												new Object[] {
												String.valueOf(restart),
												String.valueOf(clusterAdminServer),
												String.valueOf(clusterBackupServer),
												clusterAdminHost,
												clusterAdminRMIPort,
												localRMIHost, serverRMIPort},
												4);
		}

	}

	 public static void setLogName(String logName){
	 	  ServerEnv.logName = logName;
	}

    private static void initEngineLog() throws Exception {
    	String configFile = serverProperties.getProperty("log.engine.filename");

    	if (configFile == null || configFile.trim().length() == 0){
    		configFile = ReportEnv.homePath + "bin" + File.separator
                    + "LogConfig.properties";
    	}

    	String[] logInfo = new String[3];
    	logInfo[0] = logName;
    	boolean append = false;
    	File f = new File(configFile);
    	if (!f.exists()){
    		logInfo[1] = "text";
    		logInfo[2] = "====%-5p %d %n%C - %m%n%n";
    		append = true;

    		PrintStream out = null;
    		try {
    			f.createNewFile();
    			out = new PrintStream(new FileOutputStream(f));
    			out.println("filename=" + (logName == null ? "" : logName));
    			out.println("format=" + logInfo[1]);
    			out.println("layout=" + logInfo[2]);
    			out.println("append=" + append);

    		} catch (Exception ex) {
				if (ServiceLogger.isLoggable(2, 3)) {
					ServiceLogger.logError(3670065, configFile, 3);
					ServiceLogger.logError(ex, 3);
				}

    		} finally {
                if(out != null){
                    out.close();
                }
    		}
    	}else{
    		Properties props = new Properties();
    		FileInputStream fis = null;

    		try {
    			fis = new FileInputStream(f);
    			props.load(fis);
    		} catch (Exception ex) {
    			throw new Exception(
    					"Failed to initialize Engine's log4j properties from the file '"
    							+ configFile + "'");
    		} finally {
                if(fis != null){
                    fis.close();
                }
            }

    		logInfo[1] = props.getProperty("format");
    		logInfo[2] = props.getProperty("layout");
    		append = "true".equalsIgnoreCase(props.getProperty("append"));

    	}
    	if(logInfo[0] != null && logInfo[0].trim().length() == 0){
    		logInfo[0] = null;
    	}

    	JREngine.setLogInfo(logInfo, append);
    }

    /**
     * Adds the three log.config defaults only for absent keys. loadServerProps() calls it before
     * ServiceLogger.init() reads the table.
     */
    private static void setLogConfigDefaults() {
        if (!serverProperties.containsKey("log.config.filename")) {
            serverProperties.setProperty("log.config.filename", "LogConfig.properties");
        }
        if (!serverProperties.containsKey("log.config.update")) {
            serverProperties.setProperty("log.config.update", "false");
        }
        if (!serverProperties.containsKey("log.config.update.interval")) {
            serverProperties.setProperty("log.config.update.interval", "60000");
        }
    }

    /**
     * gets log properties from contained serverProperties, copies them to props,
     * returns them
     */
    private static Properties extractLogProps() {
        Properties props = new Properties();
        String key;
        for (Enumeration e = serverProperties.keys(); e.hasMoreElements(); ) {
            key = (String) e.nextElement();
            // Keys under "log.config" stay behind: "log.engine.filename" is moved out,
            // "log.config.update" is kept. Each moved key is removed from serverProperties, so a
            // second call no longer returns it, and initEngineLog no longer sees
            // log.engine.filename once this has run.
            if (key.startsWith("log.") && !key.startsWith("log.config")) {
                props.setProperty(key, (String) serverProperties.remove(key)); // remove items starting with "log." & not starting with "log.config"
            }
        }
        return props;
    }

    /**
	 * 初始化WorkspaceManager
	 */
	private static void initWorkspaceManager() {

		String wsFilePath = "/" + ReportEnv.homePath + "bin" + File.separator + "dbconfig.xml";
		Properties p = new Properties();
		p.setProperty("system.workspace", "systemRealm");
		// The datasource comes from ServerEnvBuilder.servEnv; a blank value counts as missing.
		String dsFile = ServerEnvBuilder.servEnv.getProperty("jreport.datasource.systemtables");
		if (dsFile == null || dsFile.trim().length() == 0) {
            // Fall back to the local dbconfig.xml, with the prefix "file://"
			dsFile = "file://" + wsFilePath;
			// work.mode 2 marks the local file as the source and 1 a configured datasource;
			// loadServerProps() uses the same scheme for the realm tables.
			p.setProperty("work.mode", "2");
		}
		else {
			p.setProperty("work.mode", "1");
		}

		p.setProperty("datasource.systemtables",  dsFile);

		// Creation errors are printed and logged but not rethrown, so start-up goes on to
		// GlobalDataService.init().
		try{
			WorkspaceManager.createInstance(p);
		}catch(Throwable e){
            e.printStackTrace();
			ServiceLogger.logError(e);
		}
 	}

    private static String getInstallPropsFileName() {
        String installPx = ReportEnv.homePath;
        if (!installPx.endsWith(File.separator)) {
            installPx = installPx + File.separator;
        }
        // Retrieve the installed properties
        return installPx + "bin" + File.separator + "install.server.properties";
    }

    /**
     * augments dest with defaults from serverProperties
     * @param dest either null to be assigned a Properties instance, or the Properties instance to be augmented
     * @return an augmented dest (if it's not null) or a newly created Properties set to defaults
     */
    private static Map addDefaults(Map dest) {
        Map res = (dest == null ? new Properties() : dest);

		// Each entry takes the local serverProperties value when present, else the constant, and
		// is stored as a string, ready for the database properties table.
		res.put("server.realm.active", serverProperties.getProperty("server.realm.active", "defaultRealm"));
		res.put("server.security", Boolean.toString(serverProperties.getProperty("server.security", true)));
		res.put("server.version.from.temp", Boolean.toString(serverProperties.getProperty("server.version.from.temp", false)));
		res.put("server.completed.max_count", Integer.toString(serverProperties.getProperty("server.completed.max_count",	DEFAULT_COMPLETED_MAX_COUNT)));
		res.put("cluster.send_concurrent_reports", Boolean.toString(serverProperties.getProperty("cluster.send_concurrent_reports", true)));
		res.put("cluster.enable_notify_server_down", Boolean.toString(serverProperties.getProperty("cluster.enable_notify_server_down", false)));
		res.put("cluster.notify_server_down_address", serverProperties.getProperty("cluster.notify_server_down_address", ""));

		res.put("cluster.scheduler.lease.enabled", serverProperties.getProperty("cluster.scheduler.lease.enabled", Boolean.toString(false)));
		res.put("cluster.scheduler.lease.valid_time", serverProperties.getProperty("cluster.scheduler.lease.valid_time", Long.toString(DEFAULT_CLUSTER_SCHDULER_LEASE_VALID_TIME)));
		res.put("cluster.scheduler.lease.active_time", serverProperties.getProperty("cluster.scheduler.lease.active_time", Integer.toString(DEFAULT_CLUSTER_SCHEDULER_LEASE_ACTIVE_COUNT)));
		res.put("cluster.scheduler.lease.check_interval", serverProperties.getProperty("cluster.scheduler.lease.check_interval", Long.toString(DEFAULT_CLUSTER_SCHDULER_LEASE_CHECK_INTERVAL)));

		res.put("cluster.storage.history.copy_number", serverProperties.getProperty("cluster.storage.history.copy_number", Integer.toString(DEFAULT_CLUSTER_STORAGE_HISTORY_COPY_NUMBER)));
		res.put("cluster.storage.realm.copy_number", serverProperties.getProperty("cluster.storage.realm.copy_number", Integer.toString(DEFAULT_CLUSTER_STORAGE_REALM_COPY_NUMBER)));
		res.put("cluster.storage.crd.result.copy_number", serverProperties.getProperty("cluster.storage.crd.result.copy_number", Integer.toString(DEFAULT_CLUSTER_STORAGE_CRD_RESULT_COPY_NUMBER)));
		res.put("cluster.share_memory.node_number", serverProperties.getProperty("cluster.share_memory.node_number", Integer.toString(DEFAULT_CLUSTER_SHARE_MEMORY_NODE_NUMBER)));
		res.put("loadbalance.type", serverProperties.getProperty("loadbalance.type", Integer.toString(DEFAULT_LOADBALANCER_TYPE)));
		res.put("server.crd.memory.usage", serverProperties.getProperty("server.crd.memory.usage","4"));

		res.put("server.autocache.enabled", serverProperties.getProperty("server.autocache.enabled","false"));
		res.put("server.autocache.max.disk.usage", serverProperties.getProperty("server.autocache.max.disk.usage","512"));
		res.put("server.autocache.never.expire", serverProperties.getProperty("server.autocache.never.expire","true"));
		res.put("server.autocache.expired.time", serverProperties.getProperty("server.autocache.expired.time","0")); 

        res.put("cluster.share_memory.node_number", Integer.toString(DEFAULT_CLUSTER_SHARE_MEMORY_NODE_NUMBER));
		res.put("server.enableDynamicResource",serverProperties.getProperty("server.enableDynamicResource","false"));
        res.put("server.cube_log.max_count", Integer.toString(
                    serverProperties.getProperty("server.cube_log.max_count",	3000)));
        res.put("server.cube.maxmemory", serverProperties.getProperty("server.cube.maxmemory", "0"));

        return res;
    }
  // commit interval
  private static int configuredCommitInterval = 60;
  /**
   * Set by the first getOutputEncoding() call and not reset by clearMem(), so the encoding is
   * resolved once per JVM.
   */
  private static boolean outputEncodingResolved = false;
  // dynamic class directory
  private static String configuredDynamicClassDir = null;
  // root directory of the folder selector
  private static String rootDirOfFolderSelector = null;
  // report wait timeout in milliseconds
  private static long reportWaitTimeout = 170000L;
  // default public catalog
  private static String defaultPublicCatalog = null;
  private static String configuredWebDesignServletPath = "/webreporting";
  private static String skinDir = "/skin";
  private static String configuredDhtmlServletPath = "/dhtml";
  private static String configuredDhtmlServletEntryPath = "/jrdhtml";
  private static String configuredHelpServletPath = "/help";

  /**
   * Set at the start of the first cache() call. clearMem() does not reset it, so cache() runs at
   * most once per JVM.
   */
  private static boolean cacheDone = false;
  public static String adminRealm = null;


  /**
   * Builds serverProperties in layers and starts the services that depend on it. The order is:
   * defaults, server.properties, legacy-key migration, log-key extraction, install overrides, font
   * path, logging, workspaces, RMI host, cluster membership, the shared map, RMI and publish
   * services, datasources and folders, then typed fields. getBoolean is set only at the very end,
   * so an exception anywhere leaves it false and the next getServerProps() starts again from a
   * fresh table.
   */
  private static void loadServerProps() throws Exception {
    if (getBoolean) return;

    // load common active realm properties
    String servPropName = getServPropName();
    Properties monitorProps = null;

    // A fresh table replaces any earlier one. loadDefProps() fills the defaults first so that
    // values from the file override them.
    serverProperties = new CreateDefExProperties(true);
    loadDefProps();
    try {
      // A missing or unreadable file only prints a notice. The defaults stand, and the later save
      // in check() writes them out as a new file.
      serverProperties.load(servPropName);
      // Legacy keys move to their new names right after the file is read, before anything below
      // looks them up.
      getOldProperties();
      // The log.* keys are moved out here, so that ServiceLogger.init() receives them as a
      // separate table.
      monitorProps = extractLogProps();
      // The cluster flag is captured only on a successful read, and the table, with its migrated
      // keys, is saved right after.
      get = serverProperties.getProperty("cluster.enable", false);

      // check if enable jrebackup service.
      backupService();

    } catch (IOException e) {
      JDebug.INFO("Creating server.properties file " + servPropName + "...");
      System.out.println("Creating server.properties file " + servPropName + "...");
    }
    // Install-time overrides are applied after the file so they win; loadInstallProps() deletes
    // the install file once applied.
    loadInstallProps();

    // font path from the system property or from the server properties
    String sFontPath = null;
    // A font-path JVM system property takes precedence over server.font.path, even when it is
    // empty.
    if(System.getProperties().containsKey("jreport.server.font.path"))
    {
      sFontPath = System.getProperty("jreport.server.font.path");
    }
    else
    {
      sFontPath = serverProperties.getProperty("server.font.path");
    }

    try
    {
    	// Only an existing directory reaches Env.setFontPath(), after a separator is added, e.g.
    	// "/fonts" becomes "/fonts/".
    	if ((sFontPath != null) && !sFontPath.trim().equals("")) 
		{
		    if (!sFontPath.endsWith(File.separator)) sFontPath = sFontPath + File.separator;
		    File pathFile = new File(sFontPath);
		    if (pathFile.exists() && pathFile.isDirectory()) Env.setFontPath(sFontPath);
		}
    }
    catch(Exception e)
    {
      JDebug.WARNING(e);
    }
    
    setLogConfigDefaults();

    // Logging is initialised only here, after the log.config defaults have been filled in.
    ServiceLogger.init(serverProperties, monitorProps);

    // Both legacy master/slave keys must be present for the migration to run.
    obsoleteMasterSlaveCluster = ((serverProperties.containsKey("cluster.server.admin")) &&
        (serverProperties.containsKey("cluster.server.backup")));

    // The workspace manager must exist before GlobalDataService.init() and before the workspace
    // append further down.
    initWorkspaceManager();

    GlobalDataService globalData = GlobalDataService.init();
    // Folders of an obsolete master/slave setup are copied only while GlobalDataService reports an
    // upgrade pending.
    migrateObsoleteMasterSlaveCluster(globalData.isPendingUpgradeStatus());

    if (shouldStartRMI()) {

      localRMIHost = serverProperties.getProperty("server.rmi.host");
      if (localRMIHost != null) {
        try {
          InetAddress.getByName(localRMIHost);
          if (!localRMIHost.equals("localhost") && !localRMIHost.equals("127.0.0.1"))
            System.setProperty("java.rmi.server.hostname", localRMIHost);
        }
        catch (UnknownHostException e) {
          System.out.println("The IP bundled on the server.rmi.host is invalid.");
          ServiceLogger.logError(e);
          localRMIHost = getLocalHostName();
          serverProperties.setProperty("server.rmi.host", localRMIHost);
        }
      }
      else {
        localRMIHost = getLocalHostName();
        serverProperties.setProperty("server.rmi.host", localRMIHost);
      }
      // The fixed export port is normalised to integer text, 0 when unset.
      String rmiFixedPort = serverProperties.getProperty("server.rmiserver.fixed_port");
      serverProperties.setProperty("server.rmiserver.fixed_port", String.valueOf(CSUtil.parseInt(rmiFixedPort, 0)));
    }
    // A blank auth file path is ignored.
    String remote_file_path = serverProperties.getProperty("server.rmi.auth_file");
    if (remote_file_path != null && remote_file_path.trim().length() != 0) {
      RemoteObjectFactory.setAuthFile(remote_file_path);
    }

    String clusterName;
    // Under a licence a blank cluster.name gets the fixed name; without a licence the key is left
    // as it is.
    if (hasClusterLicense()) {
      clusterName = serverProperties.getProperty("cluster.name");
      if (clusterName == null || clusterName.trim().length() < 1) {
        clusterName = clusterName();
        serverProperties.setProperty("cluster.name", clusterName);
      }
    }

    // Cluster mode sets up RMI authentication and registers this member. Otherwise an RMI-only
    // server falls back to port 1129 as admin server, or 1130 if not.
    if (isClusterEnabled()) {
      RemoteObjectFactory.initAuthInfo(homePath);
      initClusterMember(globalData);
    }
    else if (isRMIServerEnable() || isRMIMonitorEnable()) {
      String rmiPortStr;
      String servRMIPort = serverProperties.getProperty("server.rmi.port");
      if (clusterAdminServer) rmiPortStr = String.valueOf(CSUtil.parseInt(servRMIPort, 1129));
      else rmiPortStr = String.valueOf(CSUtil.parseInt(servRMIPort, 1130));

      serverProperties.setProperty("server.rmi.port", rmiPortStr);

      serverRMIPort = serverProperties.getProperty("server.rmi.port");
    }
    
    try {
      // Shared map of server properties; every put passes through the listener below.
      clusterRegistry = MapFactory.getMap(MapAttr.SERVER_PROPERTIES);
      clusterRegistry.addListener(new MapListenerAdapter() {
        public void afterPut(String sMapName, int iIndex, String oKey, String oOldValue, String oNewValue, MapFlags oMapFlags) {
          // update autocache if necessary
          if (oKey.equalsIgnoreCase("server.autocache.enabled")) {
            // Puts that leave server.autocache.enabled unchanged, compared ignoring case, return
            // early.
            if (oOldValue.equalsIgnoreCase(oNewValue)) return;
            UserDataToolkit.getJDataService(null).setEnableAutoCache(APIUtil.getBoolean(oOldValue, false));
          }
        }

        // The generic callback casts the key and both values to String and delegates to the typed
        // version.
        @Override
        public void afterPut(String sMapName, int iIndex, Object oKey, Object oOldValue, Object oNewValue, MapFlags oMapFlags) {
          afterPut(sMapName, iIndex, (String) oKey, (String) oOldValue, (String) oNewValue, oMapFlags);
        }

      });
      // The map is filled only while ClusterInitLocker has not yet marked it initialised. In
      // cluster mode it is loaded from the database copy of server.properties, which is seeded
      // from addDefaults() and saved when empty. Outside cluster mode the map is only marked.
      if (!ClusterInitLocker.hasInited(clusterRegistry.getName())) {
        if (isClusterEnabled()) {
          PropsTable cfgTable = globalData.getPropsTable();
          Map mProps = cfgTable.queryProp("server.properties");

          // store the default server properties on first start
          if (mProps.isEmpty()) {
            addDefaults(mProps);
            cfgTable.doUpdateProp("server.properties", (Properties) mProps, true);
          }

          clusterRegistry.putAll(mProps);
        }
        ClusterInitLocker.setInited(clusterRegistry.getName());
      }
    }
    catch (ClusterException e) {
      ServiceLogger.logError(e);
    }
    catch (InterruptedException e) {
      ServiceLogger.logError(e);
    }
    
    //1. Open RMI service if allow
    if (shouldStartRMI()) RemoteObjectFactory.init(getActiveRMIPort(), homePath);

    //2. Register PublishService
    boolean enable = serverProperties.getProperty("server.rmimonitor.enable", true);
    // The publish service is always created but registered only when server.rmimonitor.enable is
    // true; the same flag gates the profiling service further down.
    PublishService publishService = PublishService.newInstance();
    if (enable) {
      publishService.registerToManager();
    }

    // The messages returned by checkDirectories() are ignored here. Outside cluster mode the
    // shared folder keys are dropped instead.
    if (isClusterEnabled()) {
      checkDirectories();
    } else removeSharedDirProps();

    // Fallback datasource file for the realm and profiling tables: dbconfig.xml in the bin folder
    // of homePath.
    String bindDefaultPath = "/" + homePath + "bin" + File.separator + "dbconfig.xml";

    Properties dbInfo = new Properties();
    Properties servEnv = ServerEnvBuilder.servEnv;
    // In cluster mode getActiveRealm() reads clusterRegistry, which was filled just above.
    dbInfo.setProperty("active.workspace", getActiveRealm());
    String realmTablesDatasource = null;

    realmTablesDatasource = servEnv.getProperty("jreport.datasource.realmtables");

    // work.mode 1 for a configured realm-tables datasource, 2 for the local file.
    if (realmTablesDatasource != null && realmTablesDatasource.trim().length() != 0)
      dbInfo.setProperty("work.mode", "1");
    else {
      realmTablesDatasource = "file://" + bindDefaultPath;
      dbInfo.setProperty("work.mode", "2");
    }

    dbInfo.setProperty("datasource.realmtables", realmTablesDatasource);

    boolean profilingService = serverProperties.getProperty("server.profiling.enable", false);
    String profileDatasource = null;
    // The profiling datasource falls back to the same local file; no work mode is set for it.
    profileDatasource = servEnv.getProperty("jreport.datasource.profiling");
    if (profileDatasource == null || profileDatasource.trim().length() == 0) {
      profileDatasource = "file://" + bindDefaultPath;
    }
    dbInfo.setProperty("datasource.profile", profileDatasource);

    // Unlike in initWorkspaceManager(), a failure here is fatal: the Throwable is wrapped in an
    // Exception and thrown.
    try {
      WorkspaceManager.getInstance().append(dbInfo);
    } catch (Throwable e) {
      e.printStackTrace();
      ServiceLogger.logError(e);
      throw new Exception(e);
    }


    // take the realmtables settings from the cluster admin server
    if (clusterBackupServer) {
      try {
        String realmName = serverProperties.getProperty("server.realm.active");
        Properties p = ((MemberMonitor) RemoteObjectFactory.
            getRemoteObject(getClusterAdminHost(),
            CSUtil.parseInt(getClusterAdminRMIPort()),
            "MemberMonitor"))
            .getDatabaseInfo(realmName, "realmtables");
        WorkspaceManager wm = WorkspaceManager.getInstance();

        Workspace space = wm.workspaces(realmName);
        if (space == null) {
          space = new WorkspaceImpl(realmName);
          wm.append(space);
        }
        Database database = space.databases("realmtables");
        if (database == null) {
          database = new DatabaseImpl(space, "realmtables");
          ((WorkspaceImpl) space).append(database);
        }

        p.remove("classpath");
        String driver = p.getProperty("driver");
        String url = p.getProperty("url");

        if ("org.hsqldb.jdbcDriver".equals(driver) && !url.startsWith("jdbc:hsqldb:hsql:")) {
          p.remove("url");
          int idx = "jdbc:hsqldb:".length();
          String str = url.substring(idx);
          File pf = new File(str);
          String parentPath = pf.getParent();
          int len = parentPath.length();
          String fileName = str.substring(len + 1);

          StringBuffer buffer = new StringBuffer();
          buffer.append("jdbc:hsqldb:").append(propertiesPath).append(fileName);
          url = buffer.toString();
          database.setProperty("url", url);
          database.setProperty("encrypt-sign", p.getProperty("encrypt-sign"));
          database.setProperty("driver", driver);
        }

        if ("jet.server.db.adapter.AccessDriver".equals(driver)) {
          database.setProperty("classpath", null);
        }
        wm.saveConfig();
      }
      catch (Throwable e) {
        ServiceLogger.logError(e);
      }
    }

    if (profilingService) {
      ProfilingServiceImpl pService = ProfilingServiceImpl.newInstance();
      if (enable) pService.registerToManager();
    }

    // Outside cluster mode clusterAdminServer must still be true, or start-up fails with a
    // JSRuntimeException.
    if (isClusterEnabled()) createClusterServices();
    else if (!clusterAdminServer) throw new JSRuntimeException(650008);

    // The system properties are written to the event log once per load.
    logSystemProps();

    if (isClusterEnabled()) {
      String reportHome = getReportHome();
      if (!reportHome.endsWith(File.separator)) reportHome += File.separator;
      // The history folder defaults to history under the report home. Only an existing folder is
      // taken, canonicalised with a trailing separator; a missing one is logged and histPath stays
      // unchanged.
      String tmpTemp = serverProperties.getProperty("resource.share.hist.dir", reportHome + "history");
      if (tmpTemp != null && tmpTemp.length() != 0) {
        File pathFile = new File(tmpTemp);
        if (!pathFile.exists()) ServiceLogger.logError(2670066, tmpTemp, 2);
        else {
          try {
            histPath = pathFile.getCanonicalPath();
            histPath += File.separator;
          } catch (IOException e) {
            histPath = tmpTemp;
            if (!histPath.endsWith(File.separator)) histPath += File.separator;
          }
          if (ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670067, tmpTemp, 4);
        }
      }
      // With no default, an unset resource.share.temp.dir leaves sharedTempDir unchanged.
      tmpTemp = serverProperties.getProperty("resource.share.temp.dir", "");
      if (tmpTemp != null && tmpTemp.length() != 0) {
        File pathFile = new File(tmpTemp);
        if (!pathFile.exists()) ServiceLogger.logError(2670068, tmpTemp, 2);
        else {
          try {
            sharedTempDir = pathFile.getCanonicalPath();
            sharedTempDir += File.separator;
          } catch (IOException e) {
            sharedTempDir = tmpTemp;
            if (!sharedTempDir.endsWith(File.separator)) sharedTempDir += File.separator;
          }
          if (ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670069, tmpTemp, 4);
        }
      }
    }

    // SSL defaults are added before check() saves the table, so they end up in server.properties.
    setSSLDefaults();

    initHelpPathAndClusterProps();

    // The realm folder is created, with parents, if earlier steps left it missing.
    File realmsPathFile = new File(realmsPath);
    if (!realmsPathFile.exists()) realmsPathFile.mkdirs();

    // The remote file service is registered for cluster or RMI servers, and exported only when RMI
    // starts.
    if (isClusterEnabled() || isRMIServerEnable()) {
      try {
        JRRemoteFileAccess fileAccess = new JRRemoteFileAccess();
        if (shouldStartRMI()) {
          UnicastRemoteObject.exportObject(fileAccess, CSUtil.parseInt(getRMIServerFixedPort(), 0));
        }
        RemoteObjectFactory.register("RemoteFileService", fileAccess);
      } catch (RemoteException e) {
        ServiceLogger.logError(e);
      }
    }


    // Resource and security data are built with this server's shared-memory role from
    // isShareMemoryNode().
    UserDataToolkit.buildResourceAndSecurity(true, isShareMemoryNode(), serverProperties);

    String propertyID;

    String strVal = "true";

    // Stored without clamping; getEnginePriority() maps only the levels 0 to 4.
    enginePriorityLevel = serverProperties.getProperty("engine.priority", 2);

    // The next four settings are read with "" as their default. Their null branches write a
    // fallback into the table, such as "2000" for the mail size.
    propertyID = "server.mail.send_size";
    mailSendSize = serverProperties.getProperty(propertyID, "");
    if (mailSendSize == null) {
      serverProperties.setProperty(propertyID, "2000");
      mailSendSize = "2000";
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, mailSendSize}, 4);

    propertyID = "server.dynamic.class.dir";
    configuredDynamicClassDir = serverProperties.getProperty(propertyID, "");
    if (configuredDynamicClassDir == null) {
      configuredDynamicClassDir = homePath + "dynamicclasses";
      serverProperties.setProperty(propertyID, configuredDynamicClassDir);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, configuredDynamicClassDir}, 4);

    propertyID = "web.page.option.rootdir_of_folder_selector";
    rootDirOfFolderSelector = serverProperties.getProperty(propertyID, "");
    if (rootDirOfFolderSelector == null) {
      rootDirOfFolderSelector = "";
      serverProperties.setProperty(propertyID, rootDirOfFolderSelector);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, rootDirOfFolderSelector}, 4);

    propertyID = "server.get_remote_host";
    getRemoteHost = serverProperties.getProperty(propertyID, false);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(getRemoteHost)}, 4);

    propertyID = "resource.default_public_catalog";
    defaultPublicCatalog = serverProperties.getProperty(propertyID, "");
    if (defaultPublicCatalog == null) {
      defaultPublicCatalog = "/SampleReports.cat";
      serverProperties.setProperty(propertyID, defaultPublicCatalog);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, defaultPublicCatalog}, 4);

    propertyID = "server.ondemandlist.user_max_records";
    // These five values are read with the same defaults that loadDefProps() stores.
    ondemandUserMaxRecords = serverProperties.getProperty(propertyID, 100);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(ondemandUserMaxRecords)}, 4);

    propertyID = "server.ondemandlist.clearrecord_lagging_time";
    ondemandLaggingTime = serverProperties.getProperty(propertyID, 300L);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(ondemandLaggingTime)}, 4);

    propertyID = "server.auto_recover_task.max_times";
    autoRecoverTaskMaxTimes = serverProperties.getProperty(propertyID, 0);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(autoRecoverTaskMaxTimes)}, 4);

    propertyID = "server.auto_recover_task.interval";
    autoRecoverTaskInterval = serverProperties.getProperty(propertyID, 30L);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(autoRecoverTaskInterval)}, 4);

    propertyID = "server.auto_recover_task.recreate_all_results";
    autoRecoverTaskRedoAll = serverProperties.getProperty(propertyID, false);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(autoRecoverTaskRedoAll)}, 4);

    // The setting is in seconds and multiplied by 1000, so 90 gives 90000 ms. A missing key gives
    // -1 * 1000 = -1000, which is negative, so the field becomes 170000 and 170 is written back. A
    // read error takes the same path, and an explicit 0 is kept.
    propertyID = "web.timeouts.report_wait";
    try {
      reportWaitTimeout = serverProperties.getProperty(propertyID, -1L) * 1000L;
    } catch (Throwable t) {
      reportWaitTimeout = -1L;
    }
    if (reportWaitTimeout < 0L) {
      reportWaitTimeout = 170000L;
      serverProperties.setProperty(propertyID, 170);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670073, new Object[]{propertyID, String.valueOf(reportWaitTimeout / 1000L)}, 4);

    // The default -1, and any value of 0 or below, become 1000 and are written back: 0 gives 1000,
    // while 250 stays 250.
    propertyID = "httpserver.max.connections";
    try {
      configuredMaxConnections = serverProperties.getProperty(propertyID, -1);
    } catch (Throwable t) {
      configuredMaxConnections = -1;
    }
    if (configuredMaxConnections <= 0) {
      configuredMaxConnections = 1000;
      serverProperties.setProperty(propertyID, 1000);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(configuredMaxConnections)}, 4);

    try {
      commitInThread = serverProperties.getProperty("performance.commit.thread", false);
    } catch (Throwable t) {
      commitInThread = false;
    }

    // The fallback after a read error is 30, while a missing key gives 60.
    try {
      configuredCommitInterval = serverProperties.getProperty("performance.commit.interval", 60);
    } catch (Throwable t) {
      configuredCommitInterval = 30;
    }

    // Each force flag is read on its own, so a bad value disables only that flag.
    try {
      isForceExcel = serverProperties.getProperty("web.force_excel_download_dialog", false);
    } catch (Throwable t) {
      isForceExcel = false;
    }

    try {
      isForcePdf = serverProperties.getProperty("web.force_pdf_download_dialog", false);
    } catch (Throwable t) {
      isForcePdf = false;
    }

    try {
      isForceRtf = serverProperties.getProperty("web.force_rtf_download_dialog", false);
    } catch (Throwable t) {
      isForceRtf = false;
    }

    try {
      isForcePs = serverProperties.getProperty("web.force_ps_download_dialog", false);
    } catch (Throwable t) {
      isForcePs = false;
    }

    try {
      isForceXml = serverProperties.getProperty("web.force_xml_download_dialog", false);
    } catch (Throwable t) {
      isForceXml = false;
    }

    try {
      isForceText = serverProperties.getProperty("web.force_text_download_dialog", false);
    } catch (Throwable t) {
      isForceText = false;
    }

    hasForce = isForceExcel || isForcePdf || isForceRtf || isForcePs || isForceXml ||
        isForceText;

    // Set to true only when the key is still null after loading, so an explicit false survives.
    if (serverProperties.getProperty("web.version.mark_unviewed") == null) {
      serverProperties.setProperty("web.version.mark_unviewed", true);
    }

    if (serverProperties.getProperty("server.enable.cachedreportbursting") == null) {
      serverProperties.setProperty("server.enable.cachedreportbursting", true);
    }

    // A read error is logged at level 3, and the field keeps its previous value, which is its
    // initialiser on the first load.
    try {
      configuredMonitorInterval = serverProperties.getProperty("monitor.interval", 60);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      configuredMonitorRefreshInterval = serverProperties.getProperty("monitor.refresh.interval", 10 * 1000L);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      configuredClusterMonitorRefreshInterval = serverProperties.getProperty("monitor.cluster.refresh.interval", 10 * 1000L);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      configuredMonitorOverTimeRunning = serverProperties.getProperty("monitor.overtime.running", 30 * 1000L);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      ServerEnv.configuredMonitorNumberSaveReport = serverProperties.getProperty("monitor.number.savereport", 2);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      configuredMonitorMaxNumberSaveReport = serverProperties.getProperty("monitor.maxnumber.savereport", 20);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      configuredMonitorMaxMinuteSaveReport = serverProperties.getProperty("monitor.maxminute.savereport", 2);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      engineSingleThread = serverProperties.getProperty("engine.single_thread", true);
    } catch (Throwable t) {
      engineSingleThread = true;
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{"engine.single_thread", String.valueOf(engineSingleThread)}, 4);

    // The pipeline flag is only logged here; isPipeline() reads the table itself.
    boolean htmlPipeline;
    try {
      htmlPipeline = serverProperties.getProperty("performance.html.pipeline", false);
    } catch (Throwable t) {
      htmlPipeline = false;
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{"performance.html.pipeline", String.valueOf(htmlPipeline)}, 4);

    exeGC = serverProperties.getProperty("performance.exe_gc", false);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{"performance.exe_gc", String.valueOf(exeGC)}, 4);

    // Called for its one-time resolution. Later reloads reuse the first result because
    // outputEncodingResolved is never reset.
    getOutputEncoding();

    propertyID = "web.design_servlet_path";
    configuredWebDesignServletPath = serverProperties.getProperty(propertyID);
    if (configuredWebDesignServletPath == null || configuredWebDesignServletPath.trim().length() == 0) {
      configuredWebDesignServletPath = "/webreporting";
      serverProperties.setProperty(propertyID, configuredWebDesignServletPath);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, configuredWebDesignServletPath}, 4);

    propertyID = "web.skin.dir";
    skinDir = serverProperties.getProperty(propertyID);
    if (skinDir == null || skinDir.trim().length() == 0) {
      skinDir = "/skin";
      serverProperties.setProperty(propertyID, skinDir);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, skinDir}, 4);

    propertyID = "web.dhtml_servlet_path";
    configuredDhtmlServletPath = serverProperties.getProperty(propertyID);
    if (configuredDhtmlServletPath == null || configuredDhtmlServletPath.trim().length() == 0) {
      configuredDhtmlServletPath = "/dhtml";
      serverProperties.setProperty(propertyID, configuredDhtmlServletPath);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, configuredDhtmlServletPath}, 4);

    propertyID = "web.dhtml_servlet_entry_path";
    configuredDhtmlServletEntryPath = serverProperties.getProperty(propertyID);
    if (configuredDhtmlServletEntryPath == null || configuredDhtmlServletEntryPath.trim().length() == 0) {
      configuredDhtmlServletEntryPath = "/jrdhtml";
      serverProperties.setProperty(propertyID, configuredDhtmlServletEntryPath);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, configuredDhtmlServletEntryPath}, 4);

    propertyID = "web.help_servlet_path";
    configuredHelpServletPath = serverProperties.getProperty(propertyID);
    if (configuredHelpServletPath == null || configuredHelpServletPath.trim().length() == 0) {
      configuredHelpServletPath = "/help";
      serverProperties.setProperty(propertyID, configuredHelpServletPath);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, configuredHelpServletPath}, 4);

    propertyID = "web.dhtml_jsp_path";
    dhtmlJspPath = serverProperties.getProperty(propertyID);
    if (dhtmlJspPath == null || dhtmlJspPath.trim().length() == 0) {
      dhtmlJspPath = "/dhtmljsp";
      serverProperties.setProperty(propertyID, dhtmlJspPath);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, dhtmlJspPath}, 4);

    propertyID = "web.jreport_servlet_path";
    jrServletPath = serverProperties.getProperty(propertyID);
    if (jrServletPath == null || jrServletPath.trim().length() == 0) {
      jrServletPath = "/jrserver";
      serverProperties.setProperty(propertyID, jrServletPath);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, jrServletPath}, 4);

    String jspFileSender = "jsp.webapp.sendfile";
    String fileSender = serverProperties.getProperty(jspFileSender, "/servlet/sendfile");
    logProperty(jspFileSender, fileSender, 4);

    strVal = serverProperties.getProperty("web.ie.login.use_new_realm_name");
    if (strVal == null || strVal.trim().length() == 0) {
      serverProperties.setProperty("web.ie.login.use_new_realm_name", "false");
    }


    if (System.getProperty("com.mirevo.securityContextFactory") == null) {
      strVal = serverProperties.getProperty("com.mirevo.securityContextFactory");
      if (strVal != null) {
        System.setProperty("com.mirevo.securityContextFactory", strVal);
      }
    }

    String checkRealmTables = servEnv.getProperty("check.realmtables");

    if ((!isClusterEnabled() || clusterAdminServer)
        && checkRealmTables != null && checkRealmTables.equals("true")) {
      try {
        DBManager.checkIntegrality("realmtables");
      } catch (Exception e) {
        e.printStackTrace();
      }
      UserDataToolkit.reloadAllResourceTree();
    }

    servEnv.remove("check.realmtables");
    System.getProperties().remove("check.realmtables");
    getBoolean = true;


  }

    // servlet and jsp context paths
    private static String configuredAdhocServletPath = "/adhocreport";
    private static String configuredAdhocJspPath = "/adhoc";

    private static Properties servletPaths = new Properties();

    private static void logProperty(String online_rs, String admin_rs, int iLevel) {
        if(ServiceLogger.isLoggable(4, iLevel))
		    ServiceLogger.logDebug(4670072, new Object[] { online_rs, admin_rs }, iLevel);
    }

    // set once initHelpPathAndClusterProps() has run
    private static boolean helpPathAndClusterPropsInited = false;

    private static void initHelpPathAndClusterProps() {
        if(helpPathAndClusterPropsInited)
            return;

        if(!helpPath.endsWith(File.separator))
            helpPath += File.separator;

        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670074, helpPath, 4);

        if(!clusterAdminServer) {
            getClusterPropertiesFromAdminServer(getClusterAdminHost(), CSUtil.parseInt(getClusterAdminRMIPort()));
        }

        helpPathAndClusterPropsInited = true;
    }
    
    public static EventQueue getEventQueue() {
    	return PublishService.getInstance().getEventQueue();
    }

    public static String getAdhocServletPath() {
        return configuredAdhocServletPath;
    }

    public static String getAdhocJspPath() {
        return configuredAdhocJspPath;
    }

    public static String getDhtmlJspPath() {
        return dhtmlJspPath;
    }

    public static String getJRServletPath() {
        return jrServletPath;
    }

    public static int getActiveRMIPort() {
        return CSUtil.parseInt(serverRMIPort, 1130);
    }

    public static void saveForDefault() {
        backupService();
    }

    private static void backupService() {
        try {
            serverProperties.save(getServPropName(), null);
        } catch (Throwable ex) {
            ServiceLogger.logError(2670075, ex.getMessage(), 2);
            ServiceLogger.logError(ex);
        }
    }

    private static void logSystemProps() {
        String newLine = System.getProperty("line.separator") + "\t";
        String sysRs = JSvrResource.getDebug(4670076,
        		    new Object[] { ReportEnv.getProductionName(),
        		    					ReportEnv.getVerWithoutProducteInfo() });
        
        Properties props = System.getProperties();
        Enumeration names = props.propertyNames();
        while (names.hasMoreElements()) {
            String key = (String)names.nextElement();
            if (key.indexOf(".separator") < 0 && key.indexOf(".vendor") < 0)
                sysRs += newLine + key + ": " + props.get(key);
        }

        ServiceLogger.logEvent(sysRs);
    }

    private static void bind(ExProperties sysProp) {
    	boolean keepAlive_ = sysProp.getProperty("server.connection.keepalive", true);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(4670072, new Object[] { "server.connection.keepalive", String.valueOf(keepAlive_) }, 6);

    	HttpResponse.KeepAliveInitValue = keepAlive_;

        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670079, 4);

        sysProp.setProperty("performance.catpoolsize", String.valueOf(CSUtil.parseInt(sysProp.getProperty("performance.catpoolsize"), 10)));
        	
        // the cachecat, cacherpt properties must be true/false ignore letter case, otherwise reset to true.
        String cachecat = sysProp.getProperty("performance.cachecat");
        if( null != cachecat )
        {
        	cachecat = cachecat.trim();
        	if( !(cachecat.equalsIgnoreCase("true")||cachecat.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("performance.cachecat", true);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.cachecat", true);
        }
   
        sysProp.setProperty("performance.catpoolsize", String.valueOf(CSUtil.parseInt(sysProp.getProperty("performance.catpoolsize"), 10)));

        String cacherpt = sysProp.getProperty("performance.cacherpt");
        if( null != cacherpt )
        {
        	cacherpt = cacherpt.trim();
        	if( !(cacherpt.equalsIgnoreCase("true")||cacherpt.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("performance.cacherpt", true);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.cacherpt", true);
        }

        String preCat = sysProp.getProperty("performance.preloadcatcls");
        if( null != preCat )
        {
        	preCat = preCat.trim();
        	if( !(preCat.equalsIgnoreCase("true")||preCat.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("performance.preloadcatcls", true);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.preloadcatcls", true);
        }
        
        String preRpt = sysProp.getProperty("performance.preloadrptcls");
        if( null != preRpt )
        {
        	preRpt = preRpt.trim();
        	if( !(preRpt.equalsIgnoreCase("true")||preRpt.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("performance.preloadrptcls", true);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.preloadrptcls", true);
        }
        
        String preEngine = sysProp.getProperty("performance.preloadenginecls");
        if( null != preEngine )
        {
        	preEngine = preEngine.trim();
        	if( !(preEngine.equalsIgnoreCase("true")||preEngine.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("performance.preloadenginecls", true);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.preloadenginecls", true);
        }

        String preFont = sysProp.getProperty("performance.loadfont");
        if( null != preFont )
        {
        	preFont = preFont.trim();
        	if( !(preFont.equalsIgnoreCase("true")||preFont.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("performance.loadfont", false);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.loadfont", false);
        }

        // add property compressio
        String cpPro = sysProp.getProperty("performance.compressio");
        if( null != cpPro )
        {
        	cpPro = cpPro.trim();
        	if( !(cpPro.equalsIgnoreCase("true")||cpPro.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("performance.compressio", false);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.compressio", false);
        }
        // end property compressio

        // modify the cacheimg, cacheallimg imgpoolsize, showimgdetail
        // this property must be true/false ignore letter case
        String cacheImg = sysProp.getProperty("performance.cacheimg");
        if( null != cacheImg )
        {
        	cacheImg = cacheImg.trim();
        	if( !(cacheImg.equalsIgnoreCase("true")||cacheImg.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("performance.cacheimg", true);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.cacheimg", true);
        }

        String cacheAllImg = sysProp.getProperty("performance.cacheallimg");
        if( null != cacheAllImg )
        {
        	cacheAllImg = cacheAllImg.trim();
        	if( !(cacheAllImg.equalsIgnoreCase("true")||cacheAllImg.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("performance.cacheallimg", true);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.cacheallimg", true);
        }

        String imgPoolSize = sysProp.getProperty("performance.imgpoolsize");
        if( null != imgPoolSize )
        {
            int _size = APIUtil.parseInt(imgPoolSize.trim());
        	if( _size > 65535 || _size <= 0)
        	{
        		sysProp.setProperty("performance.imgpoolsize", 10);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.imgpoolsize", 10);
        }
        
        String showimgdetail = sysProp.getProperty("performance.showimgdetail");
        if( null != showimgdetail )
        {
        	showimgdetail = showimgdetail.trim();
        	if( !(showimgdetail.equalsIgnoreCase("true")||showimgdetail.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("performance.showimgdetail", true);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.showimgdetail", true);
        }
        // end the cacheimg, cacheallimg imgpoolsize

        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670080, 4);

        String commitString = sysProp.getProperty("performance.commit.thread");
        if( null != commitString )
        {
        	commitString = commitString.trim();
        	if( !(commitString.equalsIgnoreCase("true")||commitString.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("performance.commit.thread", false);
        	}
        }
        else
        {
        	sysProp.setProperty("performance.commit.thread", false);
        }
        
        sysProp.setProperty("performance.commit.interval", String.valueOf(CSUtil.parseInt(sysProp.getProperty("performance.commit.interval"), 30)));
        sysProp.setProperty("monitor.interval", String.valueOf(CSUtil.parseInt(sysProp.getProperty("monitor.interval"), 30)));
        sysProp.setProperty("monitor.cluster.refresh.interval", String.valueOf(CSUtil.parseLong(sysProp.getProperty("monitor.cluster.refresh.interval"), 10000L)));
        sysProp.setProperty("monitor.refresh.interval", String.valueOf(CSUtil.parseLong(sysProp.getProperty("monitor.refresh.interval"), 10000L)));
        sysProp.setProperty("monitor.overtime.running", String.valueOf(CSUtil.parseLong(sysProp.getProperty("monitor.overtime.running"), 30000L)));
        sysProp.setProperty("monitor.maxnumber.savereport", String.valueOf(CSUtil.parseInt(sysProp.getProperty("monitor.maxnumber.savereport"), 20)));
        sysProp.setProperty("monitor.number.savereport", String.valueOf(CSUtil.parseInt(sysProp.getProperty("monitor.number.savereport"), 3)));
        sysProp.setProperty("monitor.maxminute.savereport", String.valueOf(CSUtil.parseInt(sysProp.getProperty("monitor.maxminute.savereport"), 2)));
        String maxReports = String.valueOf(CSUtil.parseInt(sysProp.getProperty("performance.max.reports"), 0));
        sysProp.setProperty("performance.max.reports", maxReports);

        ServiceLogger.logDebug(4670081, String.valueOf(isSpecialUser()), 4);
        if(isSpecialUser() && ServiceLogger.isLoggable(4, 4)) {
            ServiceLogger.logDebug(4670082, String.valueOf(JRTask.getMaxReports()), 4);
            ServiceLogger.logDebug(4670083, maxReports, 4);
        }

            // encode the realm password if it is not encoded yet
            String realmP = (String)sysProp.get("ldaprealm.credential");
            if((realmP != null) && (realmP.trim().length() > 0))
            {
            	if(!(realmP.startsWith("{encode:")&&realmP.endsWith("}")))
            	{
		            byte[] tem2 = Base64Ex.encode(realmP);
		            String tem3 = null;
		            try
		            {
		        		if (CSUtil.getUrlEncoding() != null)
		        			tem3 = new String(tem2, CSUtil.getUrlEncoding());
		        		else
		        			tem3 = new String(tem2, "ISO-8859-1"); 
		        	}
		        	catch (UnsupportedEncodingException e)
		        	{
		        			tem3 = new String(tem2);
		        	}
	        	    String nPasswd;
	        	    nPasswd = "{encode:" + tem3 + "}";
	        	    sysProp.setProperty("ldaprealm.credential", nPasswd);
            	}
        	}
        
        String property = sysProp.getProperty("web.page.option.show_name_with_postfix");
        if( null != property )
        {
        	property = property.trim();
        	if( !(property.equalsIgnoreCase("true")||property.equalsIgnoreCase("false")) )
        	{
        		sysProp.setProperty("web.page.option.show_name_with_postfix", false);
        	}
        }
        else
        {
        	sysProp.setProperty("web.page.option.show_name_with_postfix", false);
        }

        property = sysProp.getProperty("web.viewer.option.show_name_with_postfix");
        if( !"true".equals(property) )
        {// anything but "true" turns the option off
        	sysProp.setProperty("web.viewer.option.show_name_with_postfix", false);
        }
        
        // add to support this option in htmlserver.prop directly, if no such option in that file,
        // we should add it!
        if( null == sysProp.getProperty("server.invalidate_httpsession_when_logout"))
        {
        	sysProp.setProperty("server.invalidate_httpsession_when_logout", true);
        }
        
        // support htmlserver virtual directory
        if( null == sysProp.getProperty("httpserver.redirect.propfile"))
        {
        	sysProp.setProperty("httpserver.redirect.propfile", (ReportEnv.originalHomePath + "bin" + File.separator+"redirect.properties"));
        }
        
        // support multiple login
        property = sysProp.getProperty("server.enableMultipleLogin");
        if( null != property)
        {
        	property = property.trim();
            //enableMultipleLogin is true default, should modify the case of system prop file
            if( !(property.equalsIgnoreCase("true")||property.equalsIgnoreCase("false")) )
            {
            	sysProp.setProperty("server.enableMultipleLogin", false);
            }
        }
        else
        {
        	sysProp.setProperty("server.enableMultipleLogin", true);
        }
        
        // support dashboard monitor link
        property = sysProp.getProperty("web.monitor.link.enable");
        if( null!= property)
        {
        	property = property.trim();
        	if( !(property.equalsIgnoreCase("true")||property.equalsIgnoreCase("false")) )
            {
            	sysProp.setProperty("web.monitor.link.enable", false);
            }
        }
        else
        {
        	sysProp.setProperty("web.monitor.link.enable", true);
        }
        
    }

    public static void cache(ExProperties property) {
        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670084, String.valueOf(cacheDone), 4);

        if(cacheDone) return;
        cacheDone = true;

        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670085, 4);

        JetCManager jetCManager = new JetCManager();

        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670086, 4);
        
        int catPoolSize = property.getProperty("performance.catpoolsize", 10);
        JDebug.INFO("catalog cache size = " + catPoolSize);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670087, String.valueOf(catPoolSize), 6);
        
        ServerMemoryStore memoryStore = ServerResourceStoreFactory.getInstance().getResourceStore(null).getMemoryStore();
    	memoryStore.getCatalogLoader().setMaxSize(catPoolSize);
    	
        boolean cacheCatalogLoaded = property.getProperty("performance.cachecat", true);
        JDebug.INFO("cache catalog loaded..." + cacheCatalogLoaded);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670088, String.valueOf(cacheCatalogLoaded), 6);
        
        memoryStore.getCatalogLoader().setCacheEnabled(cacheCatalogLoaded);
        
        int reportPoolSize = property.getProperty("performance.rptpoolsize", 10);
        JDebug.INFO("report cache size..." + reportPoolSize);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670089, String.valueOf(reportPoolSize), 6);
        
    	memoryStore.getReportLoader().setMaxSize(reportPoolSize);
    	
        boolean cacheReportLoaded = property.getProperty("performance.cacherpt", true);
        JDebug.INFO("cache report loaded..." + cacheReportLoaded);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670090, String.valueOf(cacheReportLoaded), 6);
        
        memoryStore.getReportLoader().setCacheEnabled(cacheReportLoaded);
        
        boolean cacheCatalogCls = property.getProperty("performance.preloadcatcls", true);
        JDebug.INFO("Cache CATALOG used classes..." + cacheCatalogCls);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670091, String.valueOf(cacheCatalogCls), 6);

        if(cacheCatalogCls) {
            System.out.println("Loading catalog referred java classes...");
            jetCManager.cacheCatalogRefClass();
        }

        boolean cacheReportCls = property.getProperty("performance.preloadrptcls", true);
        JDebug.INFO("Cache REPORT used classes..." + cacheReportCls);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670092, String.valueOf(cacheReportCls), 6);

        if(cacheReportCls) {
            System.out.println("Loading report referred java classes...");
            jetCManager.cacheReportRefClass();
        }

        boolean cacheEngineCls = property.getProperty("performance.preloadenginecls", true);
        JDebug.INFO("Cache ENGINE used classes..." + cacheEngineCls);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670093, String.valueOf(cacheEngineCls), 6);

        if(cacheEngineCls) {
            System.out.println("Loading engine referred java classes...");
            jetCManager.cacheEngineRefClass();
        }

        boolean loadFonts = property.getProperty("performance.loadfont", true);
        JDebug.INFO("Cache fonts..." + loadFonts);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670094, String.valueOf(loadFonts), 6);

        if (loadFonts) {
            System.out.println("Loading fonts...");
            jetCManager.loadFonts();
        }

        boolean compressIO = property.getProperty("performance.compressio", false);
        JDebug.INFO("Performance: Compress io..." + compressIO);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670127, String.valueOf(compressIO), 6);

        boolean cacheImage = property.getProperty("performance.cacheimg", true);
        memoryStore.getImageLoader().setCacheEnabled(cacheImage);
        memoryStore.getImageLoader().setMaxSize(Integer.MAX_VALUE);
        
        if (cacheImage) {
            boolean cacheAll = property.getProperty("performance.cacheallimg", true);
            if (cacheAll) {
                JDebug.INFO("cache all used images");
                if(ServiceLogger.isLoggable(4, 6))
                    ServiceLogger.logDebug(6670097, 6);
                memoryStore.getImageLoader().setMaxSpace(Long.MAX_VALUE);
            }
            else {
                // image pool size is given in megabytes
                int imageCacheSize = property.getProperty("performance.imgpoolsize", 10);
                JDebug.INFO("image cache size = " + imageCacheSize);
                if(ServiceLogger.isLoggable(4, 6))
                    ServiceLogger.logDebug(6670096, String.valueOf(imageCacheSize), 6);
                memoryStore.getImageLoader().setMaxSpace(((long)imageCacheSize) * 1024l * 1024l);
            }
        }

        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670097, 4);
    }
    
	public static long getResultLife() {
		long resultFileLifeTime = serverProperties.getProperty("resource.result.life", 86400);
		return resultFileLifeTime < MIN_RESULT_LIFE ? MIN_RESULT_LIFE : resultFileLifeTime;
	}
    
    public static int getPort() {
    	return serverProperties.getProperty("httpserver.port", 8888);
    }

    public static int getAdminPort() {
    	return serverProperties.getProperty("httpserver.admin.port", 8889);
    }
    
    public static int getDashboardPort() {
    	return serverProperties.getProperty("httpserver.dashboard.port", DEFAULT_DASHBOARD_PORT);
    }

	public static int getSessionTimeout() {
		return serverProperties.getProperty("server.session.timeout", 1800000);
	}

	public static int getMaxHandlers() {
		return serverProperties.getProperty("httpserver.max.handlers", 50);
	}

	public static int getTimeout() {
		return serverProperties.getProperty("httpserver.timeout", 500);
	}
	
	public static int getSocketTimeout() {
		return serverProperties.getProperty("httpserver.socket.timeout", 0);
	}

	public static int getShutdownTimeout() {
		return serverProperties.getProperty("httpserver.shutdown.timeout", 0);
	}

	public static int getMaxReports() {
		try {
			return serverProperties.getProperty("performance.max.reports", 0);
		} catch(NumberFormatException ex) {
			return 0;
		}
	}

	public static boolean useAllHosts() {
		return serverProperties.getProperty("httpserver.host.all", true);
	}
	
	public static boolean isUseOldWebInterface() {
		return serverProperties.getProperty("web.useoldwebinterface", false);
	}
	
	public static boolean isUseNewRealmName()
	{
		return serverProperties.getProperty("web.ie.login.use_new_realm_name", false);
	}
	public static boolean isRMIServerEnable() {
		return serverProperties.getProperty("server.rmiserver.enable", false) || isRMIMonitorEnable();
	}

	public static boolean isRMIAdminServiceEnable() {
		return serverProperties.getProperty("server.rmiadminservice.enable", false) || isRMIMonitorEnable();
	}

	public static boolean isRMIMonitorEnable() {
		return serverProperties.getProperty("server.rmimonitor.enable", false);
	}
	
	// host addresses found by the last getHostAddrs() call
	private static InetAddress[] hostAddrs = null;

    public static InetAddress[] getHostAddrs() {
        String hostName = serverProperties.getProperty("httpserver.host.name");
        if (!useAllHosts() && !(hostName == null || hostName.trim().length() == 0 || hostName.equals("*"))) {
            StringTokenizer tokenizer = new StringTokenizer(hostName, " ");
            Vector addresses = new Vector();

            while (tokenizer.hasMoreElements()) {
                String host = tokenizer.nextToken();
                try {
                    InetAddress address = InetAddress.getByName(host);
                    if(!addresses.contains(address))
                        addresses.addElement(address);
                } catch (UnknownHostException e) {
                    JDebug.INFO("Unknown host address " + host);
                }
                hostAddrs = new InetAddress[addresses.size()];
                addresses.copyInto(hostAddrs);
            }
        }
        else {
            // If the local addresses cannot be read, hostAddrs keeps whatever an earlier call
            // stored, so the result is null when no earlier call succeeded.
            try {
                Collection collection = ServerUtil.getAllLocalAddresses();
                hostAddrs = (InetAddress[])collection.toArray(new InetAddress[0]);
            } catch (UnknownHostException e) {
            	JDebug.INFO("Unknown host address " + e.getMessage());
            }
        }

        return hostAddrs;
    }
    
    public static String getHostName() {
    	return serverProperties.getProperty("httpserver.host.name", "*");
    }

    public static boolean isUndefinedResourceFree() {
    	return serverProperties.getProperty("resource.undefine.free", true);
    }

	public static boolean needSecurity() {
		if(!isClusterEnabled()) {
			return serverProperties.getProperty("server.security", true);
		} else {
            return CSUtil.getBoolean(getPropertyFromClusterRegistry("server.security"), true);
		}
	}

	public static boolean keepAlive() {
		return serverProperties.getProperty("server.connection.keepalive", true);
	}

	public static boolean shouldSchedule() {
		return serverProperties.getProperty("server.schedule_should_run", true);
	}

	public static boolean isCommitInThread() {
        if(getCommitInterval() <= 0)
            return false;
        else
            return commitInThread;
    }

    public static String getOutputEncoding() {
        if(!outputEncodingResolved) {
            String encoding = serverProperties.getProperty("server.http.output_encoding", "");
            if(encoding == null) {
                serverProperties.setProperty("server.http.output_encoding", "");
            }

            outputEncodingResolved = true;
            if(encoding == null || encoding.trim().length() == 0) {
                encoding = System.getProperty("output_encoding");
            }

            if(encoding != null && encoding.length() > 0) {
                try {
                    // checks that the encoding is supported
                    "a".getBytes(encoding);
                    outputEncoding = encoding;
                } catch (Throwable e) {
                    ServiceLogger.logError(e, 3);
                }
            }

            if(ServiceLogger.isLoggable(4, 4)) {
                ServiceLogger.logDebug(4670072, new Object[]{"server.http.output_encoding", outputEncoding}, 4);
            }
        }

        return outputEncoding;
    }

    public static String getActiveRealm() {
        if(isClusterEnabled()) {
            return getPropertyFromClusterRegistry("server.realm.active");
        } else {
            return serverProperties.getProperty("server.realm.active", "defaultRealm");
        }
    }

    public static boolean getToApplet() {
        return serverProperties.getProperty("web.page.option.to_applet", true);
    }

    public static boolean getToHtml() {
        return serverProperties.getProperty("web.page.option.to_html", true);
    }

    public static boolean getToPdf() {
        return serverProperties.getProperty("web.page.option.to_pdf", true);
    }

    public static boolean getToText() {
        return serverProperties.getProperty("web.page.option.to_text", true);
    }

    public static boolean getToExcel() {
        return serverProperties.getProperty("web.page.option.to_excel", true);
    }

    public static boolean getToPs() {
        return serverProperties.getProperty("web.page.option.to_ps", true);
    }

    public static boolean getToRtf() {
        return serverProperties.getProperty("web.page.option.to_rtf", true);
    }

    public static boolean getToXML() {
        return serverProperties.getProperty("web.page.option.to_xml", true);
    }

    public static boolean getToDHTML() {
        return serverProperties.getProperty("web.page.option.to_dhtml", true);
    }

    public static boolean hasEncoding() {
        return serverProperties.getProperty("web.page.option.encoding", true);
    }

    public static boolean hasTaskListener() {
        return serverProperties.getProperty("web.page.option.tasklistener", true);
    }

    public static boolean hasDbOption() {
        return serverProperties.getProperty("web.page.option.db", true);
    }

    public static boolean hasConvertEncOption() {
        return serverProperties.getProperty("web.page.option.convert.encoding", true);
    }

    public static boolean hasStyleGroupOption() {
        return serverProperties.getProperty("web.page.option.stylegroup", true);
    }

    public static boolean usePermissionDialog() {
        return true;
    }

    public static boolean useRelativeAppUrl() {
        return serverProperties.getProperty("web.page.option.use_relative_app_url", true);
    }

    public static boolean showCatalogNode() {
        return serverProperties.getProperty("web.page.option.show_catalog", false);
    }

    public static boolean hasAppletNormal() {
        return serverProperties.getProperty("web.page.option.applet.normal", true);
    }

    public static boolean hasAppletPlugin11() {
        return serverProperties.getProperty("web.page.option.applet.plugin11", true);
    }

    public static boolean hasAppletPlugin12() {
        return serverProperties.getProperty("web.page.option.applet.plugin12", true);
    }

    public static boolean hasAppletPlugin13() {
        return serverProperties.getProperty("web.page.option.applet.plugin13", true);
    }

    public static boolean getAppletPopup() {
        return serverProperties.getProperty("web.page.option.value.applet.popup", true);
    }

    public static int getAppletType() {
        return serverProperties.getProperty("web.page.option.value.applet.type", 3);
    }

    public static int getResultType() {
        return serverProperties.getProperty("web.page.option.value.result.type", 1);
    }

    public static boolean isShowNameWithPostfix() {
        return serverProperties.getProperty("web.page.option.show_name_with_postfix", false);
    }

    public static void setShowNameWithPostfix(boolean showPostfix) {
        serverProperties.setProperty("web.page.option.show_name_with_postfix", showPostfix);
        backupService();
    }

    public static boolean isShowNameWithPostfixForWebViewer() {
        return serverProperties.getProperty("web.viewer.option.show_name_with_postfix", false);
    }

    public static void setShowNameWithPostfixForWebViewer(boolean showPostfix) {
        serverProperties.setProperty("web.viewer.option.show_name_with_postfix", showPostfix);
        backupService();
    }

    public static boolean isUsingIE() {
        return serverProperties.getProperty("web.browser.IE", true);
    }

    public static String getWebSiteUrl() {
        return serverProperties.getProperty("server.url.website", "http://www.vendor.example");
    }

    public static String getHelpUrl() {
        return serverProperties.getProperty("server.url.help", "/help/userguide/server/index.htm");
    }

    public static Properties getHelpDocProperties() {
        synchronized(helpDocProperties) {
            if(helpDocProperties.isEmpty()) {
                try {
                    FileReader fileReader = new FileReader(hyperlinkPath);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    helpDocProperties = new Properties();
                    String line;

                    // each line is "key$path", mapped to "/help/path"
                    while((line = bufferedReader.readLine()) != null) {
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
        return serverProperties.getProperty("server.url.tutorial", "/help/tutorial/index.htm");
    }

    public static String getSkinDir() {
        return getSkinDir(null);
    }

    public static String getSkinDir(HttpServletRequest request) {
        WebXml webXml;
        if(request != null) {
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
            return webXml.getServletContext() != null?contextPath + "/skin":skinDir;
        }
    }

    public static boolean hasTitle() {
        return serverProperties.getProperty("web.page.option.title", true);
    }

    public static boolean hasPresentationOption() {
        return serverProperties.getProperty("web.page.option.presentation", true);
    }

    public static boolean hasPresentation() {
        return getToApplet() || getToHtml() || getToPdf() || getToText() || getToExcel() || getToPs() || getToRtf() || getToXML();
    }

    /**
     * Returns the commit interval held in configuredCommitInterval. The field named shareMemoryNodeNumber holds the
     * share memory node number.
     */
    public static int getCommitInterval() {
        return configuredCommitInterval;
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
        return CSUtil.parseInt(getPropertyFromClusterRegistry("loadbalance.type"), DEFAULT_LOADBALANCER_TYPE);
    }

    public static int getOndemandUserMaxRecords() {
        return ondemandUserMaxRecords;
    }

    public static long getOndemandLaggingTime() {
        return ondemandLaggingTime;
    }

    public static int getAutoRecoverTaskMaxTimes() {
        return autoRecoverTaskMaxTimes;
    }

    public static long getAutoRecoverTaskInterval() {
        return autoRecoverTaskInterval;
    }

    public static boolean getAutoRecoverTaskRedoAll() {
        return autoRecoverTaskRedoAll;
    }

    public static int getMonitorInterval() {
        return configuredMonitorInterval;
    }

    public static long getClusterMonitorRefreshInterval() {
        return configuredClusterMonitorRefreshInterval;
    }

    public static long getMonitorRefreshInterval() {
        return configuredMonitorRefreshInterval;
    }

    public static long getMonitorOverTimeRunning() {
        return configuredMonitorOverTimeRunning;
    }

    public static int getMonitorMaxNumberSaveReport() {
        return configuredMonitorMaxNumberSaveReport;
    }

    public static int getMonitorNumberSaveReport() {
        return configuredMonitorNumberSaveReport;
    }

    public static int getMonitorMaxMinuteSaveReport() {
        return configuredMonitorMaxMinuteSaveReport;
    }

    public static boolean getCompressIO() {
        return serverProperties.getProperty("performance.compressio", false);
    }

    public static boolean getEngineSingleThread() {
        return engineSingleThread;
    }

    public static boolean isPipeline() {
        return serverProperties.getProperty("performance.html.pipeline", false);
    }

    public static boolean isRestoreFromFile() {
        return serverProperties.getProperty("server.restore.task", false);
    }

    public static long getReportWaitTimeouts() {
        return reportWaitTimeout;
    }

    public static String getMailSendSize() {
        return mailSendSize;
    }

    public static String getDynamicClassDir() {
        return configuredDynamicClassDir;
    }

    public static String getRootDirOfFolderSelector() {
        return rootDirOfFolderSelector;
    }

    public static String getWebDesignServletPath() {
        return configuredWebDesignServletPath;
    }

    public static String getDhtmlServletPath() {
        return configuredDhtmlServletPath;
    }

    public static String getDhtmlServletEntryPath() {
        return configuredDhtmlServletEntryPath;
    }

    public static String getHelpServletPath() {
        return configuredHelpServletPath;
    }

    public static String getDefaultPublicCatalog() {
        return defaultPublicCatalog;
    }

    public static boolean useThreadGroup() {
        return serverProperties.getProperty("server.schedule.use_thread_group", true);
    }

    public static boolean isSilverStream() {
        return serverProperties.getProperty("server.http.is_silverstream", false);
    }

    public static boolean invalidateHttpSessionWhenLogout() {
        return serverProperties.getProperty("server.invalidate_httpsession_when_logout", true);
    }

    public static boolean useSessionAlways() {
        return serverProperties.getProperty("server.session.always", true);
    }

    public static int getMaxConnections() {
        return configuredMaxConnections;
    }

    public static int getViewReportTimeout() {
        return serverProperties.getProperty("web.timeouts.report_wait", DEFAULT_WEB_TIMEOUTS_VIEW_REPORT);
    }

    public static boolean isPublishTempToVersion(String fileName) {
        return fileName != null && isPipeline() && (fileName.endsWith("html") || fileName.endsWith("htm"))?false:isPublishTempToVersion();
    }

    public static boolean isEnablePLStoVersion() {
        return serverProperties.getProperty("server.enable.cachedreportbursting", true);
    }

    public static boolean isPublishTempToVersion() {
        return isClusterEnabled()?CSUtil.getBoolean(getPropertyFromClusterRegistry("server.version.from.temp"), false):serverProperties.getProperty("server.version.from.temp", false);
    }

    public static int getMaxVersionAmountPerSubfolder() {
        return serverProperties.getProperty("server.version.max_amount_per_subfolder", DEFAULT_VERSION_MAX_AMOUNT_PER_SUBFOLDER);
    }

    public static int getTimeoutsCheckCycle() {
        return serverProperties.getProperty("task.duration.check_cycle", DEFAULT_TASK_DURATION_CHECK_CYCLE);
    }

    public static boolean isEnableTaskDuration() {
        return serverProperties.getProperty("task.duration.enable", false);
    }

    public static int getVersionFolderAmount() {
        return serverProperties.getProperty("server.version.subfolder_amount", DEFAULT_VERSION_SUBFOLDER_AMOUNT);
    }

    public static int getMaxCompletedRecordCount() {
        return !isClusterEnabled() || getPropertyFromClusterRegistry("server.completed.max_count") == null?serverProperties.getProperty("server.completed.max_count", DEFAULT_COMPLETED_MAX_COUNT):CSUtil.parseInt(getPropertyFromClusterRegistry("server.completed.max_count"), DEFAULT_COMPLETED_MAX_COUNT);
    }

    public static int getMaxCubeLogCount() {
        return !isClusterEnabled() || getPropertyFromClusterRegistry("server.cube_log.max_count") == null?serverProperties.getProperty("server.cube_log.max_count", 3000):CSUtil.parseInt(getPropertyFromClusterRegistry("server.cube_log.max_count"), 3000);
    }

    public static boolean isWriteCompletedInQueue() {
        return serverProperties.getProperty("server.completed.write_in_queue", false);
    }

    public static boolean isShowVersionParamContents() {
        return serverProperties.getProperty("server.version.show.paramcontents", false);
    }

    public static boolean isRetainVersionParamFile() {
        return serverProperties.getProperty("server.version.retain.paramfile", false);
    }

    public static boolean isAutoCleanupUserFolder() {
        return serverProperties.getProperty("server.resource.cleanup_user_folder", true);
    }

    public static boolean isTest(int index) {
        if(index < 0) {
            index = 0;
        }

        return serverProperties.getProperty("test.for.devuser." + index, false);
    }

    public static ResourceManager resourceManager = null;
    public static long startTime = 0L;
    public static long endTime = 0L;
    public static String realm = null;


    public static boolean shouldStartRMI() {
        return isClusterEnabled() || isRMIServerEnable() || isRMIMonitorEnable();
    }

    public static boolean isLoadBalance() {
        return true;
    }

    public static boolean isClusterAdminServer() {
        return clusterAdminServer;
    }

    public static void setClusterAdminServer() {
        clusterAdminServer = true;
        clusterAdminRMIPort = serverRMIPort;
    }

    public static void setRestart() {
        restart = true;
    }

    public static boolean isClusterBackupServer() {
        return clusterBackupServer;
    }

    public static boolean isObsoleteMasterSlaveCluster() {
        return obsoleteMasterSlaveCluster;
    }

    public static String getClusterAdminHost() {
        if(clusterAdminServer) {
            // the admin server itself uses its local RMI host when known
            if(localRMIHost == null) {
                return clusterAdminHost;
            }
            return localRMIHost;
        }
        return clusterAdminHost;
    }

    public static String getLocalRMIHost() {
        return localRMIHost;
    }

    public static String getServerID() {
        return serverID;
    }

    public static int getShareMemoryNodeNumber() {
        return shareMemoryNodeNumber;
    }

    public static String getClusterAdminRMIPort() {
        if(clusterAdminServer) {
            return serverRMIPort;
        }
        return clusterAdminRMIPort;
    }

    public static String getServerRMIPort() {
        return serverRMIPort;
    }

    public static boolean enableNotifyServerDown() {
        if(isClusterEnabled()) {
            return CSUtil.getBoolean(getPropertyFromClusterRegistry("cluster.enable_notify_server_down"), false);
        }
        return serverProperties.getProperty("cluster.enable_notify_server_down", false);
    }

    public static String getNotifyServerDownAddress() {
        if(isClusterEnabled()) {
            return getPropertyFromClusterRegistry("cluster.notify_server_down_address");
        }
        return serverProperties.getProperty("cluster.notify_server_down_address", "");
    }

    public static boolean onlyAcceptPredefinedServer() {
        return false;
    }

    public static boolean updateReportsImmediately() {
        return true;
    }

    public static boolean mustSendConcurrentReports() {
        if(clusterServ != null) {
            return true;
        }
        return false;
    }

    public static boolean isSharedTempDir() {
        return sharedTempDir != null;
    }

    public static String getSharedTempDir() {
        return sharedTempDir;
    }

    public static boolean isSharedHistDir() {
        return histPath != null;
    }

    public static String getSharedHistDir() {
        return histPath;
    }

    public static int getStorageCopyNumber(String key) {
        if(isClusterEnabled()) {
            return CSUtil.parseInt((String) clusterRegistry.get(key), 1);
        }
        return 1;
    }

	/**
	 * Fills serverProperties with built-in defaults, so serverProperties must already exist. Values keep
	 * their Java type (int, long, boolean or String) as passed.
	 */
	protected static void loadDefProps() {
		serverProperties.setProperty("httpserver.port", 8888);
		serverProperties.setProperty("httpserver.admin.port", 8889);
		serverProperties.setProperty("httpserver.backlog", 50);
		serverProperties.setProperty("server.session.timeout", 1800000);
		serverProperties.setProperty("resource.result.life", 86400);
		serverProperties.setProperty("httpserver.timeout", 500);
		serverProperties.setProperty("httpserver.socket.timeout", 0);
		serverProperties.setProperty("httpserver.shutdown.timeout", 0);
		serverProperties.setProperty("server.url.website", "http://www.vendor.example");
		serverProperties.setProperty("server.url.help", "/help/userguide/server/index.htm");
		serverProperties.setProperty("server.url.tutorial", "/help/tutorial/index.htm");
		serverProperties.setProperty("httpserver.name", "JREntServer/1.1");
		serverProperties.setProperty("httpserver.max.handlers", 50);
		serverProperties.setProperty("server.mail.send_size", "2000");
		serverProperties.setProperty("server.dynamic.class.dir", originalHomePath+"dynamicclasses");
		serverProperties.setProperty("web.page.option.rootdir_of_folder_selector", "");
		serverProperties.setProperty("server.http.secure_cookie", false);
		serverProperties.setProperty("server.ondemandlist.user_max_records", 100);
		serverProperties.setProperty("server.ondemandlist.clearrecord_lagging_time", 300L);
		serverProperties.setProperty("server.auto_recover_task.max_times", 0);
		serverProperties.setProperty("server.auto_recover_task.interval", 30L);
		serverProperties.setProperty("server.auto_recover_task.recreate_all_results", false);
		if(!isClusterEnabled()){
			serverProperties.setProperty("server.realm.active", "defaultRealm");
		}
		serverProperties.setProperty("httpserver.host.all", "true");
        String home = (originalHomePath == null) ? getReportHome() : originalHomePath;
        if(!home.endsWith(File.separator))
            home += File.separator;
        serverProperties.setProperty("httpserver.servlet.propfile", home + "bin" + File.separator + "servlet.properties");
		serverProperties.setProperty("httpserver.servlet.admin.propfile", home + "bin" + File.separator + "admin.properties");
		serverProperties.setProperty("server.language", "en");
		
      	serverProperties.setProperty("httpserver.redirect.propfile", home + "bin" + File.separator + "redirect.properties");	
		
        File file = new File(homePath+"jreports" + "/SampleReports.cat"); 
        if (file.exists())
	        serverProperties.setProperty("resource.default_public_catalog", sampleCatalog);
        else
	        serverProperties.setProperty("resource.default_public_catalog", sampleCatalog);
		
	if (!hasClusterLicense()) {
		serverProperties.setProperty("server.version.from.temp", "false");
		serverProperties.setProperty("server.completed.max_count", 3000);
		serverProperties.setProperty("server.cube_log.max_count", 3000);
	}
	serverProperties.setProperty("server.version.max_amount_per_subfolder", 3000);
	serverProperties.setProperty("server.version.subfolder_amount", 100);
	serverProperties.setProperty("server.version.show.paramcontents", "false");
	serverProperties.setProperty("server.version.retain.paramfile", "false");
	
	serverProperties.setProperty("server.resource.cleanup_user_folder", "true");
	serverProperties.setProperty("task.duration.enable", false);
	serverProperties.setProperty("task.duration.check_cycle", 30);
    serverProperties.setProperty("server.resource.enable_linked_catalog", false);
    serverProperties.setProperty("web.page.option.show_name_with_postfix", "true");
    serverProperties.setProperty("web.viewer.option.show_name_with_postfix", "true");
    serverProperties.setProperty("performance.html.pipeline", "false");
	serverProperties.setProperty("server.restore.task", "false");
    serverProperties.setProperty("web.page.option.to_applet", "true");
    serverProperties.setProperty("web.page.option.to_html", "true");
    serverProperties.setProperty("web.page.option.to_pdf", "true");
    serverProperties.setProperty("web.page.option.to_text", "true");
    serverProperties.setProperty("web.page.option.to_excel", "true");
    serverProperties.setProperty("web.page.option.to_ps", "true");
    serverProperties.setProperty("web.page.option.to_rtf", "true");
    serverProperties.setProperty("web.page.option.to_xml", "true");
    serverProperties.setProperty("web.page.option.to_dhtml", "true");
    serverProperties.setProperty("web.page.option.encoding", "true");
    serverProperties.setProperty("web.page.option.db", "true");
    serverProperties.setProperty("web.page.option.convert.encoding", "true");
    serverProperties.setProperty("web.page.option.stylegroup", "true");
    serverProperties.setProperty("web.page.option.use_relative_app_url", "true");
    serverProperties.setProperty("web.page.option.show_catalog", "false");
    serverProperties.setProperty("web.page.option.tasklistener", "true");
	serverProperties.setProperty("web.ie.login.use_new_realm_name", "false");

	if (hasClusterLicense()) {
		String servPropName = getServPropName();
		File f = new File(servPropName);
		if (f.exists()) {
			serverProperties.setProperty("cluster.enable", "true");
			serverProperties.setProperty("cluster.name", clusterName());
		} else {
		    serverProperties.setProperty("cluster.enable", "false");
		}
		serverProperties.setProperty("server.rmi.port", String.valueOf(1129));
	}
	serverProperties.setProperty("server.rmiserver.enable", "false");
	serverProperties.setProperty("server.rmiadminservice.enable", "false");
	serverProperties.setProperty("server.rmimonitor.enable", "true");
	serverProperties.setProperty("monitor.server.web.url", "http://localhost:8848/monitor/index.jsp");

	serverProperties.setProperty("task.initial.priority.ondemand", String.valueOf(7));
	serverProperties.setProperty("task.initial.priority.schedule", String.valueOf(5));
	
	serverProperties.setProperty("queue.accelerated.size", String.valueOf(0));
	serverProperties.setProperty("queue.policy", String.valueOf(0));
	serverProperties.setProperty("queue.policy.waitingtime", String.valueOf(1200));
	serverProperties.setProperty("queue.policy.readjust", String.valueOf(4));
	serverProperties.setProperty("queue.accelerated", String.valueOf("10,9"));
	serverProperties.setProperty("server.enableDynamicResource", "false");
	serverProperties.setProperty("server.rolebased.authorization", "false");
	serverProperties.setProperty("ftps.keystore.type", "");
	serverProperties.setProperty("ftps.keystore.file", "");
	serverProperties.setProperty("ftps.keystore.password", "");
	serverProperties.setProperty("ftps.keymanager.algorithm", "");
	serverProperties.setProperty("ftps.truststore.type", "");
	serverProperties.setProperty("ftps.truststore.file", "");
	serverProperties.setProperty("ftps.truststore.password", "");
	serverProperties.setProperty("ftps.trustmanager.algorithm", "");
	serverProperties.setProperty("ssh.knownhosts.file", "");
	serverProperties.setProperty("ssh.nostricthkchecking", "");
	serverProperties.setProperty("ssh.hk.algorithms", "");
	serverProperties.setProperty("ssh.kex.algorithms", "");
	serverProperties.setProperty("ssh.s2c.cipher.algorithms", "");
	serverProperties.setProperty("ssh.c2s.cipher.algorithms", "");
	serverProperties.setProperty("ssh.s2c.mac.algorithms", "");
	serverProperties.setProperty("ssh.c2s.mac.algorithms", "");
	serverProperties.setProperty("ssh.s2c.compression.algorithms", "");
	serverProperties.setProperty("ssh.c2s.compression.algorithms", "");
	serverProperties.setProperty("ssh.s2c.language", "");
	serverProperties.setProperty("ssh.c2s.language", "");
    serverProperties.setProperty("web.version.mark_unviewed", true);
    serverProperties.setProperty("server.enable.cachedreportbursting", true);
    serverProperties.setProperty("server.security.check_csrf", true);
	}


	private static final String sampleCatalog = "/SampleReports.cat";

    private static final String rmiAdminEnableKey = "server.rmiadminservice.enable";
    private static String clusterName() {
	    return "jreport-cluster";
    }

	private static ExProperties installProps = null;

	// Applies the settings found in bin/install.server.properties, then deletes that file.
	private static void loadInstallProps() {
		String home = homePath;
		if (!home.endsWith(File.separator))
			home += File.separator;
		String fileName = home + "bin" + File.separator + "install.server.properties";
		File installFile = new File(fileName);
		if (!installFile.exists())
			return;
		try {
			installProps = new ExProperties();
			InputStream os = new FileInputStream(installFile);
			installProps.load(os);
			if (installProps.containsKey("server.enableDynamicResource")) {
				boolean enabled = CSUtil.getBoolean(installProps.getProperty("server.enableDynamicResource"), false);
				serverProperties.setProperty("server.enableDynamicResource", String.valueOf(enabled));
			}
			if (installProps.containsKey("server.enableMultipleLogin")) {
				boolean enabled = CSUtil.getBoolean(installProps.getProperty("server.enableMultipleLogin"), false);
				serverProperties.setProperty("server.enableMultipleLogin", String.valueOf(enabled));
			}

			if (installProps.containsKey("cluster.storage.history.copy_number")) {
				String value = installProps.getProperty("cluster.storage.history.copy_number", Integer.toString(DEFAULT_CLUSTER_STORAGE_HISTORY_COPY_NUMBER));
				serverProperties.put("cluster.storage.history.copy_number", value);
			}

			if (installProps.containsKey("cluster.storage.realm.copy_number")) {
				String value = installProps.getProperty("cluster.storage.realm.copy_number", Integer.toString(DEFAULT_CLUSTER_STORAGE_REALM_COPY_NUMBER));
				serverProperties.put("cluster.storage.realm.copy_number", value);
			}

			if (installProps.containsKey("cluster.storage.crd.result.copy_number")) {
				String value = installProps.getProperty("cluster.storage.crd.result.copy_number", Integer.toString(DEFAULT_CLUSTER_STORAGE_CRD_RESULT_COPY_NUMBER));
				serverProperties.put("cluster.storage.crd.result.copy_number", value);
			}

			if (installProps.containsKey("cluster.share_memory.node_number")) {
				String value = installProps.getProperty("cluster.share_memory.node_number", Integer.toString(DEFAULT_CLUSTER_SHARE_MEMORY_NODE_NUMBER));
				serverProperties.put("cluster.share_memory.node_number", value);
			}

			if (installProps.containsKey("cluster.scheduler.lease.enabled")) {
				String value = installProps.getProperty("cluster.scheduler.lease.enabled", Boolean.toString(false));
				serverProperties.put("cluster.scheduler.lease.enabled", value);
			}

			if (installProps.containsKey("cluster.scheduler.lease.valid_time")) {
				String value = installProps.getProperty("cluster.scheduler.lease.valid_time",Long.toString(DEFAULT_CLUSTER_SCHDULER_LEASE_VALID_TIME));
				serverProperties.put("cluster.scheduler.lease.valid_time", value);
			}

			if (installProps.containsKey("cluster.scheduler.lease.active_time")) {
				String value = installProps.getProperty("cluster.scheduler.lease.active_time", Integer.toString(DEFAULT_CLUSTER_SCHEDULER_LEASE_ACTIVE_COUNT));
				serverProperties.put("cluster.scheduler.lease.active_time", value);
			}

			if (installProps.containsKey("cluster.scheduler.lease.check_interval")) {
				String value = installProps.getProperty("cluster.scheduler.lease.check_interval", Long.toString(DEFAULT_CLUSTER_SCHDULER_LEASE_CHECK_INTERVAL));
				serverProperties.put("cluster.scheduler.lease.check_interval", value);
			}
			
			if (installProps.containsKey("loadbalance.type")) {
				String value = installProps.getProperty("loadbalance.type", Integer.toString(DEFAULT_LOADBALANCER_TYPE));
				serverProperties.put("loadbalance.type", value);
				
			}

			if(installProps.containsKey("cluster.enable_notify_server_down")) {
				String value = Boolean.toString(installProps.getProperty("cluster.enable_notify_server_down", false));
				serverProperties.put("cluster.enable_notify_server_down", value);
			}

			if(installProps.containsKey("cluster.notify_server_down_address")){
				String value = installProps.getProperty("cluster.notify_server_down_address", "");
				serverProperties.put("cluster.notify_server_down_address", value);
			}

			os.close();
			installFile.delete();

		} catch (Exception e) {
			ServiceLogger.logError(e);
		}
	}
	public static ExProperties getInstallProps() {
		return installProps;
	}

    private Hashtable localeCache = new Hashtable();
    
    public void loadLocaleData(){
		String binPth = binPath;
		if (!binPth.endsWith(File.separator))
			binPth += File.separator;
		String fileName = binPth + "locale.properties";
    	localeCache.clear();
		File file = new File(fileName);
		if (file.exists() && !file.isDirectory()) {
			try {
				LineNumberReader in = new LineNumberReader(new FileReader(file));
				String line;
				while ((line = in.readLine()) != null) {
					line = line.toLowerCase();
					Object lc = localeCache.get(line);
					if (lc != null)
						continue;
					String lang = null, country = null;
					int pos = line.indexOf("_");
					if (pos > 0) {
						lang = line.substring(0, pos);
						country = line.substring(pos + 1);
		                Locale locale = new Locale(lang, country);
			            localeCache.put(line, locale);
					}
				}
			} catch (FileNotFoundException e) {
	            ServiceLogger.logError(2670098, fileName, 2);
	            JDebug.INFO("File " + fileName + " not found!");
			} catch (IOException e) {
	            ServiceLogger.logError(2670099, fileName, 2);
				JDebug.INFO("Reading file " + fileName + " failed!");
			}
		}
        if (localeCache.get("en_us") == null)
            localeCache.put("en_us", new Locale("en","US"));
    }       
    
    public Locale getLocale(String lang){
    	if (localeCache.get(lang) == null)
    		return (Locale)localeCache.get("en_us");
    	return (Locale)localeCache.get(lang);
    }
    
	public static boolean isSpecialUser() {
		return bQueueID();
	}


    
    public static void saveLdapConfiguration(ExProperties props) {
        serverProperties.setProperty("ldaprealm.enable_ldap_support", props.getProperty("ldaprealm.enable_ldap_support", ""));
	    serverProperties.setProperty("ldaprealm.url", props.getProperty("ldaprealm.url", ""));
	    serverProperties.setProperty("ldaprealm.port", props.getProperty("ldaprealm.port", ""));
	    serverProperties.setProperty("ldaprealm.root", props.getProperty("ldaprealm.root", ""));
	    serverProperties.setProperty("ldaprealm.authentication", "Simple");
	    serverProperties.setProperty("ldaprealm.principal", props.getProperty("ldaprealm.principal", ""));
	    byte[] b = Base64Ex.encode(props.getProperty("ldaprealm.credential", ""));
	    String credential;
	    try {
		    if (CSUtil.getUrlEncoding() != null)
			    credential = new String(b, CSUtil.getUrlEncoding());
	        else
	            credential = new String(b, "ISO-8859-1");
	    }catch (UnsupportedEncodingException e) {
	        credential = new String(b);
	    }
	    serverProperties.setProperty("ldaprealm.credential", "{encode:" + credential + "}");
	    serverProperties.setProperty("ldaprealm.ssl", props.getProperty("ldaprealm.ssl", ""));
	    serverProperties.setProperty("ldaprealm.running_mode", props.getProperty("ldaprealm.running_mode", ""));
	    serverProperties.setProperty("ldaprealm.scheme.user.user_id", props.getProperty("ldaprealm.scheme.user.user_id", ""));
	    serverProperties.setProperty("ldaprealm.scheme.user.common_name", props.getProperty("ldaprealm.scheme.user.common_name", ""));
	    serverProperties.setProperty("ldaprealm.scheme.user.distinguish_name", props.getProperty("ldaprealm.scheme.user.distinguish_name", ""));
	    serverProperties.setProperty("ldaprealm.scheme.user.password", props.getProperty("ldaprealm.scheme.user.password", ""));
	    serverProperties.setProperty("ldaprealm.scheme.user.search_filter", props.getProperty("ldaprealm.scheme.user.search_filter", ""));
	    serverProperties.setProperty("ldaprealm.scheme.group.common_name", props.getProperty("ldaprealm.scheme.group.common_name", ""));
	    serverProperties.setProperty("ldaprealm.scheme.group.distinguish_name", props.getProperty("ldaprealm.scheme.group.distinguish_name", ""));
	    serverProperties.setProperty("ldaprealm.scheme.group.search_filter", props.getProperty("ldaprealm.scheme.group.search_filter", ""));
	    serverProperties.setProperty("ldaprealm.scheme.group.member_type", props.getProperty("ldaprealm.scheme.group.member_type", ""));
	    serverProperties.setProperty("ldaprealm.scheme.group.admin_group", props.getProperty("ldaprealm.scheme.group.admin_group", ""));
	    try {
	      serverProperties.save(getServPropName(), "comment");
	    }catch (IOException e) {
	      ServiceLogger.logError(e);
	    }
    }
    private static int queueSize;
	/**
	 * Gets the LDAP config info.
	 * @return ExProperties
	 */
	public static ExProperties getLdapConfig()
	{
		ExProperties prop = new ExProperties();
		String ldapPassword = null;

		// Only non-blank values are copied, so a key that is missing or all whitespace is absent
		// from the returned properties. serverProperties must already be set, or this throws
		// NullPointerException.
		String tmp = (String) serverProperties.get("ldaprealm.enable_ldap_support");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.enable_ldap_support", (String) serverProperties.get("ldaprealm.enable_ldap_support"));
		tmp = (String) serverProperties.get("ldaprealm.url");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.url", tmp);
		tmp = (String) serverProperties.get("ldaprealm.port");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.port", tmp);
		tmp = (String) serverProperties.get("ldaprealm.root");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.root", tmp);
		tmp = (String) serverProperties.get("ldaprealm.authentication");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.authentication", tmp);
		tmp = (String) serverProperties.get("ldaprealm.principal");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.principal", tmp);
		tmp = (String) serverProperties.get("ldaprealm.credential");
		if((tmp != null) && (tmp.trim().length() > 0))
		{
			int begin = 8, end = tmp.length() - 1;
			String sPassword = tmp.substring(begin, end);
			try
			{
				byte[] passByte = Base64Ex.decode(sPassword);
				try
				{
					if(CSUtil.getUrlEncoding() != null)
						ldapPassword = new String(passByte, CSUtil.getUrlEncoding());
					else
						ldapPassword = new String(passByte, "ISO-8859-1");
				}
				catch(UnsupportedEncodingException ex)
				{
					ldapPassword = "";
				}
			}
			catch(IOException ex)
			{
				ldapPassword = "";
			}
			prop.setProperty("ldaprealm.credential", ldapPassword);
		}
		tmp = (String) serverProperties.get("ldaprealm.ssl");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.ssl", tmp);
		tmp = (String) serverProperties.get("ldaprealm.running_mode");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.running_mode", tmp);
		tmp = (String) serverProperties.get("ldaprealm.scheme.user.user_id");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.user.user_id", tmp);
		tmp = (String) serverProperties.get("ldaprealm.scheme.user.common_name");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.user.common_name", tmp);
		tmp = (String) serverProperties.get("ldaprealm.scheme.user.distinguish_name");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.user.distinguish_name", tmp);
		tmp = (String) serverProperties.get("ldaprealm.scheme.user.password");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.user.password", tmp);
		tmp = (String) serverProperties.get("ldaprealm.scheme.user.search_filter");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.user.search_filter", tmp);
		tmp = (String) serverProperties.get("ldaprealm.scheme.group.common_name");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.group.common_name", tmp);
		tmp = (String) serverProperties.get("ldaprealm.scheme.group.distinguish_name");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.group.distinguish_name", tmp);
		tmp = (String) serverProperties.get("ldaprealm.scheme.group.search_filter");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.group.search_filter", tmp);
		tmp = (String) serverProperties.get("ldaprealm.scheme.group.member_type");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.group.member_type", tmp);
		tmp = (String) serverProperties.get("ldaprealm.scheme.group.admin_group");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.group.admin_group", tmp);
		return prop;
	}

	public static void getClusterPropertiesFromAdminServer(String adminHost, int adminPort)
	{
		try
		{
			MemberMonitor mm = (MemberMonitor) RemoteObjectFactory.getRemoteObject(adminHost, adminPort, "MemberMonitor");
			ExProperties prop = mm.getCommonProps();
			serverProperties.setProperty("server.realm.active", prop.getProperty("server.realm.active"));
			serverProperties.setProperty("server.security", prop.getProperty("server.security", true));
			serverProperties.setProperty(
				"server.version.from.temp",
				prop.getProperty("server.version.from.temp", false));
			serverProperties.setProperty(
				"server.completed.max_count",
				prop.getProperty("server.completed.max_count", DEFAULT_COMPLETED_MAX_COUNT));
			serverProperties.setProperty(
				"server.cube_log.max_count",
				prop.getProperty("server.cube_log.max_count", 3000));

			//Get MailConfig from AdminServer
			SchdTools.saveMailConfig(mm.getMailConfig());

			// LDAP settings from the admin server are merged only when clusterBackupServer is set.
			// They are put as raw values and overwrite any local entries with the same keys.
			if(clusterBackupServer)
			{
				Properties ldaps = mm.getLdapConfig();
				Enumeration en = ldaps.keys();
				while(en.hasMoreElements())
				{
					String key = (String) en.nextElement();

					serverProperties.put(key, ldaps.get(key));
				}
			}
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
		}

	}
	/**
	 * Throws a JSRuntimeException if checkDirectories() reports a message.
	 *
	 */
	public static void changReporthome()
	{
		// Any non-null message from checkDirectories() is raised as an unchecked JSRuntimeException, so
		// callers are not forced to handle it.
		String msg = null;
		msg = checkDirectories();
		if(msg != null)
			throw new JSRuntimeException(msg);
	}
	/**
	 *
	 * Deals the admin server crash situation
	 *
	 */
	public static void dealAdminServerCrash()
	{
		try
		{
			Thread.sleep(3000);
		}
		catch(InterruptedException ie)
		{
			ServiceLogger.logError(ie, 3);
		}
	}
	/**
	 *
	 * Use in cluster environment, can get share directory use of the whole cluster.
	 * If not in cluster environment, will get local property directory.
	 * @return the share property directory
	 */
	public static String getSharePropertyDirectory()
	{
		if(isClusterEnabled())
			return serverProperties.getProperty("resource.share.properties.dir", propertiesPath);
		return propertiesPath;
	}

	/**
	 *
	 * Use in cluster environment, can get share realm directory use of the whole cluster.
	 * If not in cluster environment, will get local realm directory.
	 * @return the share realm directory
	 */
	public static String getShareRealmDirectory()
	{
		if(isClusterEnabled())
			return serverProperties.getProperty("resource.share.realm.dir", realmsPath);
		return realmsPath;
	}


	/**
	 * Use in cluster environment, can get report root directory use of the whole cluster.
	 * If not in cluster environment, will get root directory of current machine.
	 * @return the resource root directory
	 */
	public static String getClusterResourceRoot()
	{
		if(isClusterEnabled())
			return serverProperties.getProperty("resource.root", resourceRootPath);
		return resourceRootPath;
	}

	/**
	 *
	 * Use in cluster environment, can get share temp directory use of the whole cluster.
	 * If not in cluster environment, will get the temp directory under report home.
	 * @return the share temp directory
	 */
	/**
	 * The temporary folder of this server: the "temp" folder of the report home, with a trailing
	 * separator.
	 */
	public static String getTemporaryPath()
	{
		if (tempPath == null)
		{
			String reportHome = getReportHome();
			if (!reportHome.endsWith(File.separator))
				reportHome += File.separator;
			tempPath = reportHome + "temp" + File.separator;
		}
		return tempPath;
	}

	public static String getShareTempDirectory()
	{
		String reportHome = getReportHome();
		if(!reportHome.endsWith(File.separator))
			reportHome += File.separator;

		String defTempDir = reportHome + "temp";
		if(isClusterEnabled())
			return serverProperties.getProperty("resource.share.temp.dir", defTempDir);
		return defTempDir;
	}

	/**
	 * Use in cluster environment, can get share history directory use of the whole cluster.
	 * If not in cluster environment, will get the history directory under report home.
	 * @return the share history directory
	 */
	public static String getShareHistoryDirectory()
	{
		String reportHome = getReportHome();
		if(!reportHome.endsWith(File.separator))
			reportHome += File.separator;

		String histDir = reportHome + "history";
		if(isClusterEnabled())
			return serverProperties.getProperty("resource.share.hist.dir", histDir);
		return histDir;
	}

	/**
	 * Whether this server is set as the cluster backup server.
	 * @return true or false
	 */
	public static boolean getClusterBackupServerInEnv()
	{
		return serverProperties.getProperty("cluster.server.backup", false);
	}

	/**
	 * Whether to use the old version of forward.
	 * @return the forward url method
	 */
	public static boolean isUseOldForwardMethod()
	{
		return serverProperties.getProperty("httpserver.use_old_forward_method", false);
	}
	/**
	 *
	 * Whether to mark the unviewed result versions.
	 *
	 * @return A boolean value specifies whether to mark the unviewed result versions.
	 */
	public static boolean isMarkUnviewedResultVersion()
	{
		return serverProperties.getProperty("web.version.mark_unviewed", true);
	}

	/**
	 * for backward compatibility
	 * auto update those properties from old keys
	 */
	public static void getOldProperties()
	{
		modifyProp("server.backlog", "httpserver.backlog");
		modifyProp("version.option.from.temp", "server.version.from.temp");
		modifyProp("server.name", "httpserver.name");
		modifyProp("server.port", "httpserver.port");
		modifyProp("shutdown.timeout", "httpserver.shutdown.timeout");
		modifyProp("server.max.handlers", "httpserver.max.handlers");
		modifyProp("server.max.connections", "httpserver.max.connections");
		modifyProp("server.admin.port", "httpserver.admin.port");
		modifyProp("server.host.all", "httpserver.host.all");
		modifyProp("server.host.name", "httpserver.host.name");
		modifyProp("servlet.propfile", "httpserver.servlet.propfile");
		modifyProp("servlet.admin.propfile", "httpserver.servlet.admin.propfile");
		modifyProp("server.useoldforwardmethod", "httpserver.use_old_forward_method");
		modifyProp("server.timeout", "httpserver.timeout");
		modifyProp("server.result.life", "resource.result.life");
		modifyProp("server.resource.undefine.free", "resource.undefine.free");
		modifyProp("server.default_public_catalog", "resource.default_public_catalog");
		modifyProp("server.resource.root", "resource.root");
		modifyProp("server.share.realm.dir", "resource.share.realm.dir");
		modifyProp("server.share.properties.dir", "resource.share.properties.dir");
		modifyProp("server.share.hist.dir", "resource.share.hist.dir");
		modifyProp("server.share.temp.dir", "resource.share.temp.dir");
		modifyProp("cluster.local.rmi.port", "server.rmi.port");
		modifyProp("cluster.local.rmi.host", "server.rmi.host");
		modifyProp("server.engine.single_thread", "engine.single_thread");
		modifyProp("server.engine.default.language", "engine.default_language");
		modifyProp("server.engine.default.encoding", "engine.default_encoding");
		modifyProp("server.engine.priority", "engine.priority");
		modifyProp("performance.monitor.interval", "monitor.interval");
		modifyProp("performance.monitor.thread", "monitor.thread");
		modifyProp("performance.monitor.refresh.interval", "monitor.refresh.interval");
		modifyProp(
			"performance.cluster.monitor.refresh.interval",
			"monitor.cluster.refresh.interval");
		modifyProp("performance.monitor.overtime.running", "monitor.overtime.running");
		modifyProp("performance.monitor.maxminute.savereport", "monitor.maxminute.savereport");
		modifyProp("performance.monitor.number.savereport", "monitor.number.savereport");
		modifyProp("performance.monitor.maxnumber.savereport", "monitor.maxnumber.savereport");
		modifyProp("server.exe_gc", "performance.exe_gc");
		modifyProp("server.html.pipeline", "performance.html.pipeline");
		modifyProp("server.browser.IE", "web.browser.IE");
		modifyProp("server.useoldwebinterface", "web.useoldwebinterface");
		modifyProp("web_design_servlet_path", "web.design_servlet_path");
		modifyProp("server.resoruce.enable_linked_catalog", "server.resource.enable_linked_catalog");
		modifyProp("server.resoruce.linked_catalog", "server.resource.linked_catalog");
		modifyProp("server.enable.pagelevelsecurity", "server.enable.cachedreportbursting");
	}

	public static void modifyProp(String oldKey, String newKey)
	{
		String oldValue = serverProperties.getProperty(oldKey);
		String newValue = serverProperties.getProperty(newKey);
		if((newValue != null) && (oldValue != null))
		{
			serverProperties.remove(oldKey);
			return;
		}
		if(oldValue != null)
		{
			serverProperties.setProperty(newKey, oldValue);
			serverProperties.remove(oldKey);
		}
	}

	/**
	 * Does nothing unless obsoleteMasterSlaveCluster is set. The shared-directory keys below are removed
	 * even when copyFile is false. Each copy runs only for a non-blank source, and a failed copy
	 * is logged without stopping the remaining ones.
	 */
	private static void migrateObsoleteMasterSlaveCluster(boolean copyFile)
	{
		if(!obsoleteMasterSlaveCluster)
			return;
		ServiceLogger.logDebug(4670147, Boolean.valueOf(copyFile), 4);

		// to be sure
		serverProperties.remove("cluster.server.admin");
		serverProperties.remove("cluster.server.backup");

		// the root directory
		String rptRoot = (String) serverProperties.remove("resource.root");
		String curRoot = resourceRootPath;
		if(copyFile && (rptRoot != null) && (rptRoot.trim().length() > 0))
		{
			ServiceLogger.logDebug(4670148, new Object [] {rptRoot, curRoot}, 4);
			try
			{
				SchdTools.copyFile2(new File(rptRoot), new File(curRoot), true);
			}
			catch(IOException ie)
			{
				ServiceLogger.logError(ie);
			}
		}

		// the realm directory
		String realmDir = (String) serverProperties.remove("resource.share.realm.dir");
		String curDir = realmsPath;
		if(copyFile && (realmDir != null) && (realmDir.trim().length() > 0))
		{
			ServiceLogger.logDebug(4670148, new Object [] {realmDir, curDir}, 4);
			try
			{
				SchdTools.copyFile2(new File(realmDir), new File(curDir), true);
			}
			catch(IOException ie)
			{
				ServiceLogger.logError(ie);
			}
		}

		// the properties directory
		String propDir = (String) serverProperties.remove("resource.share.properties.dir");
		curDir = propertiesPath;
		if(copyFile && (propDir != null) && (propDir.trim().length() > 0))
		{
			ServiceLogger.logDebug(4670148, new Object [] {propDir, curDir}, 4);
			try
			{
				SchdTools.copyFile2(new File(propDir), new File(curDir), true);
			}
			catch(IOException ie)
			{
				ServiceLogger.logError(ie);
			}
		}

		// the temporary directory
		String tmpDir = (String) serverProperties.remove("resource.share.temp.dir");

		// the history directory
		String histDir = (String) serverProperties.remove("resource.share.hist.dir");
		if(System.getProperty("history_dir") != null)
			curDir = System.getProperty("history_dir");
		else
			curDir = getReportHome() + "history";
		if(copyFile && (histDir != null) && (histDir.trim().length() > 0))
		{
			ServiceLogger.logDebug(4670148, new Object [] {histDir, curDir}, 4);
			try
			{
				SchdTools.copyFile2(new File(histDir), new File(curDir), true);
			}
			catch(IOException ie)
			{
				ServiceLogger.logError(ie);
			}
		}

		// back up the service after the directories are copied
		backupService();
	}

	public static boolean showingDescriptionOnOldWebPage()
	{
		return serverProperties.getProperty("web.page.option.showingDescriptionOnOldWebInterface", true);
	}

	/**
	 * Returns isForceExcel.
	 * @return boolean.
	 */
	public static boolean isForceExcel()
	{
		return isForceExcel;
	}

	/**
	 * Returns isForcePdf.
	 * @return boolean.
	 */
	public static boolean isForcePdf()
	{
		return isForcePdf;
	}

	/**
	 * Returns isForceRtf.
	 * @return boolean.
	 */
	public static boolean isForceRtf()
	{
		return isForceRtf;
	}

	/**
	 * Returns isForcePs.
	 * @return boolean.
	 */
	public static boolean isForcePs()
	{
		return isForcePs;
	}

	/**
	 * Returns isForceXml.
	 * @return boolean.
	 */
	public static boolean isForceXml()
	{
		return isForceXml;
	}

	/**
	 * Returns isForceText.
	 * @return boolean.
	 */
	public static boolean isForceText()
	{
		return isForceText;
	}

	/**
	 * Returns hasForce.
	 * @return boolean.
	 */
	public static boolean hasForce()
	{
		return hasForce;
	}

	/** Gets the local host address.
	 *  If it cannot be resolved, "localhost" is returned.
	 * @return current machine host address
	 */
	public static String getLocalHostName()
	{
		String hostName = null;
		try
		{
			hostName = ServerUtil.getLocalAddress().getHostAddress();
		}
		catch(UnknownHostException e)
		{
			ServiceLogger.logError(e, 3);
			hostName = "localhost";
		}
		return hostName;
	}
	/** Gets monitor bind address
	 * @return monitor bind address
	 */
	public static String getMonitorBindAddress()
	{
		return getLocalHostName() + ":" + getActiveRMIPort();
	}
	/**
	 * @return remote monitor service name.
	 */
	public static String getRemoteMonitorServiceName()
	{
		return "RemoteMonitorService";
	}

	/*
	 * Get property "server.enableMultipleLogin". Default is true.
	 * @return boolean propertity value
	 */
	public static boolean isEnableMultipleLogin()
	{
		return serverProperties.getProperty("server.enableMultipleLogin", true);
	}

	/**
	 * The default value is true.
	 * Indicate if or not enable the Monitor Link.
	 * @return true If support Monitor.
	 */
	public static boolean isEnableMonitorLink()
	{
		return serverProperties.getProperty("web.monitor.link.enable", true);
	}

	/*
	* The default value is false.
	* server.enableDynamicResource
	* Specifies if or not to enable the Dynamic Resource of the system
	*/

	public static boolean isEnableDynamicResource()
	{
		// In cluster mode this flag is read from clusterRegistry, not from the active properties. A
		// missing value gives false.
		if(isClusterEnabled())
			return CSUtil.getBoolean((String) (clusterRegistry.get("server.enableDynamicResource")), false);
		return serverProperties.getProperty("server.enableDynamicResource", false);
	}

	/**
	 * Gets custom authentication provider.
	 * @return String value.
	 */
	public static String getCustomAuthenticationProvider()
	{

		return serverProperties.getProperty("custom.security.AuthenticationProvider");
	}

	/**
	 * Gets custom authorization provider.
	 * @return String value.
	 */
	public static String getCustomAuthorizationProvider()
	{
		return serverProperties.getProperty("custom.security.AuthorizationProvider");
	}

	/**
	 * Gets custom dynamic connection provider.
	 * @return String value.
	 */
	public static String getCustomDynamicConnectionProvider()
	{
		return serverProperties.getProperty("server.custom.DynamicConnectionProvider");
	}

	/**
	 * The RMIServerFixedPort Property. Default is "0".
	 * @return RMIServerFixedPort Property
	 */
	public static String getRMIServerFixedPort()
	{
		if(serverProperties == null)
			return "0";
		return serverProperties.getProperty("server.rmiserver.fixed_port", "0");
	}

	/**
	 * This is for Role Based Permission Control.
	 * @return boolean value.
	 */
	public static boolean isEnableRoleBasedAuthorization()
	{
		return serverProperties.getProperty("server.rolebased.authorization", false);
	}

	/**
	 * This is for Role Based Permission Control.
	 * Whether the permission editor on User is displayed.
	 * @return boolean value.
	 */

	public static boolean isEnableDispalyUserPermissionUI()
	{
		return serverProperties.getProperty("server.ui.set_permissions.user", true);
	}

	public static boolean isEnableDispalyRolePermissionUI()
	{
		return serverProperties.getProperty("server.ui.set_permissions.role", true);
	}

	public static boolean isEnableDispalyGroupPermissionUI()
	{
		return serverProperties.getProperty("server.ui.set_permissions.group", true);
	}

	public static int getPermissionAlgorithmType()
	{
		return serverProperties.getProperty("server.permission.algorithm", 0);
	}

	private static boolean queueSizeComputed = false;

	/**
	 * determine the queue dimension, considering the Server configuration.
	 * The result is computed once and cached.
	 *
	 * @return an int representing the queue size
	 */
	public static int getQueueSize()
	{
		if(queueSizeComputed)
			return queueSize;
		
		boolean isSX = isSpecialUser();
		int actualNumber = JRTask.getMaxReports();
		int suggestedSize = getMaxReports();
		
		if (isSX) 
		{
			// -1 means the max number of reports is unlimited
			queueSize = actualNumber>0?actualNumber:-1;
		}
		else
		{
            queueSize = actualNumber > 0 && actualNumber < suggestedSize ? 
                    actualNumber : suggestedSize;
		}
		queueSizeComputed = true;
		ServiceLogger.logDebug(4670125,new Object[]{new Boolean(isSX),new Integer(actualNumber),new Integer(queueSize)},4);
		return queueSize;
	}

	
	/**
	 * Releases the server services and resets the initialization flags.
	 *
	 */
	public static void clearMem()
	{
		try
		{
			// Publish Service
			PublishService ps = PublishService.getInstance();
			if(ps != null)
				ps.destroy();

			// Profiling
			ProfilingServiceImpl ppsi = ProfilingServiceImpl.getInstance();
			if(ppsi != null)
				ppsi.destroy();

			if(clusterServ != null)
				clusterServ = null;

			resourceManager = null;
			backupService = null;

			/**
			 * ! destroy RemoteObjectFactory
			 */
			RemoteObjectFactory.quit();

			/**
			 * ! destroy Connection pool
			 */
			ConnectorManager.destroy();

		}
		catch (Exception ex)
		{
			ServiceLogger.logError(ex);
		}
		finally
		{
			getBoolean = false;
			helpPathAndClusterPropsInited = false;
			doUpdateProp = false;
		}

	}

	/**
	 * Returns the maximum users allowed in the Security user cache. If not configured, 1000 is returned. 
	 * 
	 * @return
	 */
	public static int getSecurityUserCacheSize() {
		return serverProperties.getProperty("server.security.user.cache.size", 1000);
	}
	
	/**
	 * Returns the maximum roles allowed in the Security role cache. If not configured, 50 is returned. 
	 * 
	 * @return
	 */
	public static int getSecurityRoleCacheSize() {
		return serverProperties.getProperty("server.security.role.cache.size", 50);
	}
	
	/**
	 * Returns the maximum groups allowed in the Security group cache. If not configured, 50 is returned. 
	 * 
	 * @return
	 */
	public static int getSecurityGroupCacheSize() {
		return serverProperties.getProperty("server.security.group.cache.size", 50);
	}
	
	/**
	 * Returns the maximum records allowed in the Security protection cache. If not configured, 100 is returned. 
	 * 
	 * @return
	 */
	public static int getSecurityProtectionCacheSize() {
		return serverProperties.getProperty("server.security.protection.cache.size", 100);
	}
	
	public static int getSecurityCacheExpireTime() {
		return serverProperties.getProperty("server.security.user.cache.expiretime", 3 * 60);
	}


    /**
     * Returns the delimiter to be used when an HTTP request contains multiple parameter values 
     * with the same name.
     * 
     * @return
     */
    public static String getMultipleParameterValuesDelimiter() {
        return serverProperties.getProperty("server.http.param_values.delimiter", ";");
    }
    private static final String cacheReportRefClass = "/help/userguide/server/index.htm";

    /**
     * Resolves each servlet path from the web.xml mapping first, then the server properties, then
     * the built-in default. It prefixes the request's context path and records the result in
     * serverProperties and the static fields. It must run before the SSL and cookie getters, which
     * read serverProperties.
     */
    public static void updateServletPaths(HttpServletRequest req) {
        if (serverProperties == null) {
            serverProperties = new ExProperties();
        }
        if (servletPaths.isEmpty()) {
            servletPaths.put("jsp.webapp.sendfile", "/sendfile");
            servletPaths.put("web.design_servlet_path", "/webreporting");
            servletPaths.put("web.skin.dir", "/skin");
            servletPaths.put("web.dhtml_servlet_path", "/dhtml");
            servletPaths.put("web.dhtml_servlet_entry_path", "/jrdhtml");
            servletPaths.put("web.dhtml_jsp_path", "/dhtmljsp");
            servletPaths.put("web.help_servlet_path", "/help");
            servletPaths.put("web.jreport_servlet_path", "/jrserver");
        }
        String contextPath = req.getContextPath();
        Properties customizeProps = ServerEnvBuilder.customizeProps;
        WebXml webXml = WebXml.getInstance(req.getSession().getServletContext());
        JRServerProperties props = JRServerProperties.getInstance(req.getSession().getServletContext());
        for (Enumeration keys = servletPaths.keys(); keys.hasMoreElements(); ) {
            String key = (String)keys.nextElement();
            if (key.equals("jsp.webapp.sendfile")) {
                String path = webXml.getPathByServletClass(SendFileServlet.class.getName());
                if (path == null)
                    path = props.get("jsp.webapp.sendfile");
                if (path != null) {
                    serverProperties.put("jsp.webapp.sendfile", path);
                    servletPaths.put("jsp.webapp.sendfile", path);
                }
            }
            if (customizeProps.containsKey(key)) continue;
            serverProperties.setProperty(key, contextPath + servletPaths.getProperty(key));
            if (key.equals("web.design_servlet_path")) {
                String path = props.get("web.design_servlet_path");
                if (path == null) {
                    path = "/webreporting";
                }
                configuredWebDesignServletPath = contextPath + path;
                continue;
            }
            if (key.equals("web.dhtml_servlet_path")) {
                String path = webXml.getPathByServletClass(DHTMLlet.class.getName());
                if (path == null)
                    path = props.get("web.dhtml_servlet_path");
                if (path == null)
                    path = "/dhtml";
                servletPaths.put("web.dhtml_servlet_path", path);
                configuredDhtmlServletPath = contextPath + path;
                continue;
            }
            if (key.equals("web.dhtml_servlet_entry_path")) {
                String path = webXml.getPathByServletClass(DHTMLRunReportlet.class.getName());
                if (path == null)
                    path = props.get("web.dhtml_servlet_entry_path");
                if (path == null)
                    path = "/jrdhtml";
                servletPaths.put("web.dhtml_servlet_entry_path", path);
                configuredDhtmlServletEntryPath = contextPath + path;
                continue;
            }
            if (key.equals("web.dhtml_jsp_path")) {
                String path = webXml.getPathByProperty("web.dhtml_jsp_path");
                if (path == null) 
                    path = props.get("web.dhtml_jsp_path");
                if (path == null)
                    path = "/dhtmljsp";   
                dhtmlJspPath = contextPath + path;
                continue;
            }
            if (key.equals("web.help_servlet_path")) {
                String path = webXml.getPathByServletClass(JHelplet.class.getName());
                if (path == null)
                    path = props.get("web.help_servlet_path");
                if (path == null)
                    path = "/help";
                servletPaths.put("web.help_servlet_path", path);
                configuredHelpServletPath = contextPath + path;
                continue;
            }
            if (key.equals("web.jreport_servlet_path")) {
                String path = webXml.getPathByServletClass(JRServlet.class.getName());
                if (path == null)
                    path = props.get("web.jreport_servlet_path");
                if (path == null)
                    path = "/jrserver";
                servletPaths.put("web.jreport_servlet_path", path);
                jrServletPath = contextPath + path;
                continue;
            }
            if (key.equals("web.skin.dir")) {
                String path = webXml.getPathByProperty("web.skin.dir");
                if (path == null) 
                    path = props.get("web.skin.dir");
                if (path == null)
                    path = "/skin";
                skinDir = contextPath + path;
            }
        }
        if (!HttpUtil.isRemoteServer())
            backupService(); 
    }

    public static boolean getSSLEnable() {
        return serverProperties.getProperty("httpserver.ssl.enable", false);
    }

    public static ExProperties getSSLServerProps() {
        ExProperties serverProps = new ExProperties();
        String port = null;
        if ((port = (String)serverProperties.get("httpserver.ssl.port")) != null && port.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.port", port);
        if ((port = (String)serverProperties.get("httpserver.ssl.admin.port")) != null && port.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.admin.port", port);
        String keyStoreFile = null;
        if ((keyStoreFile = (String)serverProperties.get("httpserver.ssl.keystore")) != null && keyStoreFile.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.keystore", keyStoreFile);
        String keyStorePassW = null;
        if ((keyStorePassW = (String)serverProperties.get("httpserver.ssl.keystore.password")) != null && keyStorePassW.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.keystore.password", keyStorePassW);
        String keyStoreType = null;
        if ((keyStoreType = (String)serverProperties.get("httpserver.ssl.keystore.type")) != null && keyStoreType.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.keystore.type", keyStoreType);
        String trustStoreFile = null;
        if ((trustStoreFile = (String)serverProperties.get("httpserver.ssl.truststore")) != null && trustStoreFile.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.truststore", trustStoreFile);
        String trustStorePassW = null;
        if ((trustStorePassW = (String)serverProperties.get("httpserver.ssl.truststore.password")) != null && trustStorePassW.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.truststore.password", trustStorePassW);
        String trustStoreType = null;
        if ((trustStoreType = (String)serverProperties.get("httpserver.ssl.truststore.type")) != null && trustStoreType.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.truststore.type", trustStoreType);
        String algorithm = null;
        if ((algorithm = (String)serverProperties.get("httpserver.ssl.algorithm")) != null && algorithm.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.algorithm", algorithm);
        String protocol = null;
        if ((protocol = (String)serverProperties.get("httpserver.ssl.protocol")) != null && protocol.trim().length() > 0)
            serverProps.setProperty("httpserver.ssl.protocol", protocol);
        return serverProps;
    }

    // Fills in SSL defaults for keys that are not set yet.
    private static void setSSLDefaults() {
        if (!serverProperties.containsKey("httpserver.ssl.enable"))
            serverProperties.setProperty("httpserver.ssl.enable", false);
        if (!serverProperties.containsKey("httpserver.ssl.port"))
            serverProperties.setProperty("httpserver.ssl.port", 6888);
        if (!serverProperties.containsKey("httpserver.ssl.admin.port"))
            serverProperties.setProperty("httpserver.ssl.admin.port", 6889);
        if (!serverProperties.containsKey("httpserver.ssl.keystore"))
            serverProperties.setProperty("httpserver.ssl.keystore", DEFAULT_SSL_KEYSTORE);
        if (!serverProperties.containsKey("httpserver.ssl.keystore.password"))
            serverProperties.setProperty("httpserver.ssl.keystore.password", "KEYSTORE_PASSWORD_PLACEHOLDER");
        if (!serverProperties.containsKey("httpserver.ssl.keystore.type"))
            serverProperties.setProperty("httpserver.ssl.keystore.type", "JKS");
        if (!serverProperties.containsKey("httpserver.ssl.algorithm"))
            serverProperties.setProperty("httpserver.ssl.algorithm", "sunx509");
        if (!serverProperties.containsKey("httpserver.ssl.protocol"))
            serverProperties.setProperty("httpserver.ssl.protocol", "SSL");
    }

    public static boolean isSecureCookie() {
        return serverProperties.getProperty("server.http.secure_cookie", false);
    }
    private static final Vector serverPropertyKeys = new Vector();
    /**
     * fillServerPropertyKeys() runs on every call before the lookup. The lookup matches keys with
     * equals().
     */
    public static boolean isServerPropertyKey(Object key){
        fillServerPropertyKeys();
        return serverPropertyKeys.contains(key);
    }
	
	// fills the list of recognized server property names once
	private static synchronized void fillServerPropertyKeys()
	{
		// Returns at once when the list has any entry, so the fill runs only on the first call.
		// Being synchronized keeps two threads from both seeing it empty and adding every key
		// twice. Any other add to serverPropertyKeys before this call would also stop the fill.
		if ( !serverPropertyKeys.isEmpty() ) return;
		
		serverPropertyKeys.add("server.language");
		serverPropertyKeys.add("server.realm.active");
		serverPropertyKeys.add("server.security");
		serverPropertyKeys.add("server.session.timeout");
		
		serverPropertyKeys.add("httpserver.use_old_forward_method");
		serverPropertyKeys.add("server.useoldforwardmethod");
		serverPropertyKeys.add("httpserver.name");
		serverPropertyKeys.add("server.name");
		serverPropertyKeys.add("httpserver.shutdown.timeout");
		serverPropertyKeys.add("shutdown.timeout");
		serverPropertyKeys.add("httpserver.timeout");
		serverPropertyKeys.add("server.timeout");
		serverPropertyKeys.add("httpserver.socket.timeout");
		serverPropertyKeys.add("httpserver.backlog");
		serverPropertyKeys.add("server.backlog");
		serverPropertyKeys.add("httpserver.port");
		serverPropertyKeys.add("server.port");
		serverPropertyKeys.add("httpserver.max.handlers");
		serverPropertyKeys.add("server.max.handlers");
		serverPropertyKeys.add("httpserver.max.connections");
		serverPropertyKeys.add("server.max.connections");
		serverPropertyKeys.add("httpserver.admin.port");
		serverPropertyKeys.add("server.admin.port");
		serverPropertyKeys.add("httpserver.host.all");
		serverPropertyKeys.add("server.host.all");
		serverPropertyKeys.add("httpserver.host.name");
		serverPropertyKeys.add("server.host.name");
		serverPropertyKeys.add("httpserver.servlet.admin.propfile");
		serverPropertyKeys.add("servlet.admin.propfile");
		serverPropertyKeys.add("httpserver.servlet.propfile");
		serverPropertyKeys.add("servlet.propfile");
		serverPropertyKeys.add("httpserver.redirect.propfile");
		
		serverPropertyKeys.add("resource.result.life");
		serverPropertyKeys.add("server.result.life");
		serverPropertyKeys.add("resource.undefine.free");
		serverPropertyKeys.add("server.resource.undefine.free");
		serverPropertyKeys.add("resource.default_public_catalog");
		serverPropertyKeys.add("server.default_public_catalog");
		serverPropertyKeys.add("resource.root");
		serverPropertyKeys.add("server.resource.root");
		serverPropertyKeys.add("resource.share.realm.dir");
		serverPropertyKeys.add("server.share.realm.dir");
		serverPropertyKeys.add("resource.share.properties.dir");
		serverPropertyKeys.add("server.share.properties.dir");
		serverPropertyKeys.add("resource.share.hist.dir");
		serverPropertyKeys.add("server.share.hist.dir");
		serverPropertyKeys.add("resource.share.temp.dir");
		serverPropertyKeys.add("server.share.temp.dir");
		serverPropertyKeys.add("cluster.local.rmi.host");
		serverPropertyKeys.add("cluster.local.rmi.port");
		serverPropertyKeys.add("server.rmi.host");
		serverPropertyKeys.add("server.rmi.port");
		serverPropertyKeys.add("cluster.admin.rmi.port");
		serverPropertyKeys.add("cluster.heart_beat.interval");
		serverPropertyKeys.add("cluster.heart_beat.max_retries");
		serverPropertyKeys.add("server.rmiserver.enable");
		serverPropertyKeys.add("server.rmimonitor.enable");
		serverPropertyKeys.add("server.rmi.auth_file");
		serverPropertyKeys.add("monitor.server.log.path");
		serverPropertyKeys.add("monitor.server.bin.path");
		serverPropertyKeys.add("server.rmiadminservice.enable");

		serverPropertyKeys.add("engine.default_language");
		serverPropertyKeys.add("server.engine.default.language");
		serverPropertyKeys.add("engine.default_encoding");
		serverPropertyKeys.add("server.engine.default.encoding");
		serverPropertyKeys.add("engine.priority");
		serverPropertyKeys.add("server.engine.priority");
		serverPropertyKeys.add("engine.single_thread");
		serverPropertyKeys.add("server.engine.single_thread");
		serverPropertyKeys.add("engine.sort.buffer_size");
		
		serverPropertyKeys.add("monitor.thread");
		serverPropertyKeys.add("performance.monitor.thread");
		serverPropertyKeys.add("monitor.interval");
		serverPropertyKeys.add("performance.monitor.interval");
		serverPropertyKeys.add("monitor.refresh.interval");
		serverPropertyKeys.add("performance.monitor.refresh.interval");
		serverPropertyKeys.add("monitor.cluster.refresh.interval");
		serverPropertyKeys.add("performance.cluster.monitor.refresh.interval");
		serverPropertyKeys.add("monitor.overtime.running");
		serverPropertyKeys.add("performance.monitor.overtime.running");
		serverPropertyKeys.add("monitor.maxminute.savereport");
		serverPropertyKeys.add("performance.monitor.maxminute.savereport");
		serverPropertyKeys.add("monitor.maxnumber.savereport");
		serverPropertyKeys.add("performance.monitor.maxnumber.savereport");
		serverPropertyKeys.add("monitor.number.savereport");
		serverPropertyKeys.add("performance.monitor.number.savereport");
		
		serverPropertyKeys.add("performance.exe_gc");
		serverPropertyKeys.add("server.exe_gc");
		serverPropertyKeys.add("performance.html.pipeline");
		serverPropertyKeys.add("server.html.pipeline");
		serverPropertyKeys.add("performance.catpoolsize");
		serverPropertyKeys.add("performance.cachecat");
		serverPropertyKeys.add("performance.rptpoolsize");
		serverPropertyKeys.add("performance.cacherpt");
		serverPropertyKeys.add("performance.commit.interval");
		serverPropertyKeys.add("performance.preloadedcats");
		serverPropertyKeys.add("performance.preloadedrpts");
		serverPropertyKeys.add("performance.preloadcatcls");
		serverPropertyKeys.add("performance.preloadrptcls");
		serverPropertyKeys.add("performance.preloadenginecls");
		serverPropertyKeys.add("performance.preloaddsocls");
		serverPropertyKeys.add("performance.loadfont");
		serverPropertyKeys.add("performance.compressio");
		serverPropertyKeys.add("performance.cacheimg");
		serverPropertyKeys.add("performance.imgpoolsize");
		serverPropertyKeys.add("performance.showimgdetail");
		serverPropertyKeys.add("performance.cacheallimg");

		serverPropertyKeys.add("web.useoldwebinterface");
		serverPropertyKeys.add("server.useoldwebinterface");
		serverPropertyKeys.add("web.ie.login.use_new_realm_name");
		serverPropertyKeys.add("server.securityInfo");
		serverPropertyKeys.add("server.publicReportsRealPath");
		serverPropertyKeys.add("server.publicComponentsRealPath");
		serverPropertyKeys.add("web.force_excel_download_dialog");
		serverPropertyKeys.add("web.force_pdf_download_dialog");
		serverPropertyKeys.add("web.force_rtf_download_dialog");
		serverPropertyKeys.add("web.force_ps_download_dialog");
		serverPropertyKeys.add("web.force_xml_download_dialog");
		serverPropertyKeys.add("web.force_text_download_dialog");
		serverPropertyKeys.add("jsp.webapp.sendfile");
		serverPropertyKeys.add("jsp.webapp.adhocreport");
		serverPropertyKeys.add("server.schedule.use_thread_group");
		serverPropertyKeys.add("server.http.is_silverstream");
		serverPropertyKeys.add("server.invalidate_httpsession_when_logout");
		serverPropertyKeys.add("server.session.always");
		serverPropertyKeys.add("server.connection.keepalive");
		serverPropertyKeys.add("web.prompt.taskqueue_full");
		serverPropertyKeys.add("web.prompt.actionqueue_full");
		serverPropertyKeys.add("server.schedule_should_run");
		serverPropertyKeys.add("server.http.output_encoding");
		serverPropertyKeys.add("web.browser.IE");
		serverPropertyKeys.add("server.browser.IE");
		serverPropertyKeys.add("server.mail.send_size");
		serverPropertyKeys.add("server.dynamic.class.dir");
		serverPropertyKeys.add("web.page.option.rootdir_of_folder_selector");
		serverPropertyKeys.add("server.url.website");
		serverPropertyKeys.add("server.url.help");
		serverPropertyKeys.add("server.url.tutorial");
		serverPropertyKeys.add("server.get_remote_host");
		serverPropertyKeys.add("web.timeouts.report_wait");
		serverPropertyKeys.add("web.design_servlet_path");
		serverPropertyKeys.add("web_design_servlet_path");
		serverPropertyKeys.add("web.skin.dir");
		serverPropertyKeys.add("web.dhtml_servlet_path");
		serverPropertyKeys.add("web.dhtml_servlet_entry_path");
		serverPropertyKeys.add("web.help_servlet_path");
		serverPropertyKeys.add("web.adhoc_servlet_path");
		serverPropertyKeys.add("web.adhoc_jsp_path");
		serverPropertyKeys.add("web.dhtml_jsp_path");
		serverPropertyKeys.add("web.jreport_servlet_path");
		serverPropertyKeys.add("performance.max.reports");
		serverPropertyKeys.add("performance.commit.thread");
		serverPropertyKeys.add("web.page.option.to_applet");
		serverPropertyKeys.add("web.page.option.to_html");
		serverPropertyKeys.add("web.page.option.to_pdf");
		serverPropertyKeys.add("web.page.option.to_text");
		serverPropertyKeys.add("web.page.option.to_excel");
		serverPropertyKeys.add("web.page.option.to_ps");
		serverPropertyKeys.add("web.page.option.to_rtf");
		serverPropertyKeys.add("web.page.option.to_xml");
		serverPropertyKeys.add("web.page.option.to_dhtml");
		serverPropertyKeys.add("web.page.option.tasklistener");
		serverPropertyKeys.add("web.page.option.encoding");
		serverPropertyKeys.add("web.page.option.db");
		serverPropertyKeys.add("web.page.option.convert.encoding");
		serverPropertyKeys.add("web.page.option.stylegroup");
		serverPropertyKeys.add("web.page.option.use_relative_app_url");
		serverPropertyKeys.add("web.page.option.show_catalog");
		serverPropertyKeys.add("web.page.option.applet.normal");
		serverPropertyKeys.add("web.page.option.applet.plugin11");
		serverPropertyKeys.add("web.page.option.applet.plugin12");
		serverPropertyKeys.add("web.page.option.applet.plugin13");
		serverPropertyKeys.add("web.page.option.value.applet.popup");
		serverPropertyKeys.add("web.page.option.value.applet.type");
		serverPropertyKeys.add("web.page.option.value.result.type");
		serverPropertyKeys.add("version.option.from.temp");
		serverPropertyKeys.add("server.version.from.temp");
		serverPropertyKeys.add("server.version.max_amount_per_subfolder");
		serverPropertyKeys.add("server.version.subfolder_amount");
		serverPropertyKeys.add("server.completed.max_count");
		serverPropertyKeys.add("server.completed.write_in_queue");
		serverPropertyKeys.add("server.version.show.paramcontents");
		serverPropertyKeys.add("server.version.retain.paramfile");
		serverPropertyKeys.add("server.resource.cleanup_user_folder");
		serverPropertyKeys.add("server.restore.task");

		serverPropertyKeys.add("web.page.option.show_name_with_postfix");
		serverPropertyKeys.add("web.viewer.option.show_name_with_postfix");
		serverPropertyKeys.add("web.page.option.title");
		serverPropertyKeys.add("web.page.option.presentation");		
		serverPropertyKeys.add("custom.security.AuthenticationProvider");
		serverPropertyKeys.add("custom.security.AuthorizationProvider");
		serverPropertyKeys.add("monitor.server.web.url");
		serverPropertyKeys.add("server.enableMultipleLogin");
		serverPropertyKeys.add("server.profiling.enable");
		serverPropertyKeys.add("server.enableDynamicResource");
		serverPropertyKeys.add("web.monitor.link.enable");
		serverPropertyKeys.add("com.mirevo.securityContextFactory");
		serverPropertyKeys.add( "server.ondemandlist.user_max_records" );
		serverPropertyKeys.add( "server.ondemandlist.clearrecord_lagging_time" );
		
		serverPropertyKeys.add("server.auto_recover_task.max_times");
		serverPropertyKeys.add("server.auto_recover_task.interval");
		serverPropertyKeys.add("server.auto_recover_task.recreate_all_results");
		serverPropertyKeys.add("server.rolebased.authorization");
		serverPropertyKeys.add("server.ui.set_permissions.user");
		serverPropertyKeys.add("server.ui.set_permissions.role");
		serverPropertyKeys.add("server.ui.set_permissions.group");
		serverPropertyKeys.add("server.security.user.cache.size");
		serverPropertyKeys.add("server.security.role.cache.size");
		serverPropertyKeys.add("server.security.group.cache.size");
		serverPropertyKeys.add("server.security.protection.cache.size");
		serverPropertyKeys.add("server.security.user.cache.expiretime");
		
		serverPropertyKeys.add("server.permission.algorithm");
		serverPropertyKeys.add("server.rmiserver.fixed_port");
		serverPropertyKeys.add("log.config.filename");
		serverPropertyKeys.add("log.config.update");
		serverPropertyKeys.add("log.config.update.interval");
		serverPropertyKeys.add("server.http.param_values.delimiter");
	    serverPropertyKeys.add("server.font.path");
	    
	    serverPropertyKeys.add("task.duration.enable");
	    serverPropertyKeys.add("task.duration.check_cycle");
	    
	    serverPropertyKeys.add("server.resource.enable_linked_catalog");
	    serverPropertyKeys.add("server.resoruce.enable_linked_catalog"); // misspelled key, still accepted
	    
	    serverPropertyKeys.add("server.resource.linked_catalog");
	    serverPropertyKeys.add("server.resoruce.linked_catalog"); // misspelled key, still accepted
	    
	    serverPropertyKeys.add("httpserver.ssl.enable");
	    serverPropertyKeys.add("httpserver.ssl.port");
	    serverPropertyKeys.add("httpserver.ssl.admin.port");
	    serverPropertyKeys.add("httpserver.ssl.keystore");
	    serverPropertyKeys.add("httpserver.ssl.keystore.password");
	    serverPropertyKeys.add("httpserver.ssl.keystore.type");
	    serverPropertyKeys.add("httpserver.ssl.protocol");
	    serverPropertyKeys.add("httpserver.ssl.algorithm");
	    serverPropertyKeys.add("httpserver.ssl.truststore");
	    serverPropertyKeys.add("httpserver.ssl.truststore.password");
	    serverPropertyKeys.add("httpserver.ssl.truststore.type");
	    serverPropertyKeys.add("httpserver.ssl.clientAuth");
	    serverPropertyKeys.add("httpserver.ssl.keyalias");
	    
	    serverPropertyKeys.add("server.http.secure_cookie");
	    
	    serverPropertyKeys.add("task.initial.priority.schedule");
	    serverPropertyKeys.add("task.initial.priority.ondemand");
	    serverPropertyKeys.add("queue.accelerated.size");
	    serverPropertyKeys.add("queue.policy");
	    serverPropertyKeys.add("queue.policy.waitingtime");
	    serverPropertyKeys.add("queue.policy.readjust");
	    serverPropertyKeys.add("queue.accelerated");
	    serverPropertyKeys.add("server.temp.max_file_per_folder");
	
	    serverPropertyKeys.add("ftps.keystore.type");
	    serverPropertyKeys.add("ftps.keystore.file");
	    serverPropertyKeys.add("ftps.keystore.password");
	    serverPropertyKeys.add("ftps.keymanager.algorithm");
	    serverPropertyKeys.add("ftps.truststore.type");
	    serverPropertyKeys.add("ftps.truststore.file");
	    serverPropertyKeys.add("ftps.truststore.password");
	    serverPropertyKeys.add("ftps.trustmanager.algorithm");
	    
	    serverPropertyKeys.add("ssh.knownhosts.file");
	    serverPropertyKeys.add("ssh.nostricthkchecking");
	    serverPropertyKeys.add("ssh.hk.algorithms");
	    serverPropertyKeys.add("ssh.kex.algorithms");
	    serverPropertyKeys.add("ssh.s2c.cipher.algorithms");
	    serverPropertyKeys.add("ssh.c2s.cipher.algorithms");
	    serverPropertyKeys.add("ssh.s2c.mac.algorithms");
	    serverPropertyKeys.add("ssh.c2s.mac.algorithms");
	    serverPropertyKeys.add("ssh.s2c.compression.algorithms");
	    serverPropertyKeys.add("ssh.c2s.compression.algorithms");
	    serverPropertyKeys.add("ssh.s2c.language");
	    serverPropertyKeys.add("ssh.c2s.language");
	    
	    serverPropertyKeys.add("web.version.mark_unviewed");
		
	    serverPropertyKeys.add("server.enable.cachedreportbursting");

	    serverPropertyKeys.add("cluster.name");
	    serverPropertyKeys.add("cluster.member.id");
	    serverPropertyKeys.add("cluster.enable");
	    
	    serverPropertyKeys.add("server.cube.maxmemory");
	    serverPropertyKeys.add("server.cube_log.max_count");
	    serverPropertyKeys.add("server.custom.DynamicConnectionProvider");
		
	    serverPropertyKeys.add("server.security.check_csrf");
	}
	
	public static boolean isEnableCheckCSRF(){
		return serverProperties.getProperty("server.security.check_csrf", true);
	}
	
	public static boolean isEnableLinkedCatalog()
	{
		if ( serverProperties.containsKey("server.resource.enable_linked_catalog") )
		{
			return serverProperties.getProperty("server.resource.enable_linked_catalog", false);
		}
		else if ( serverProperties.containsKey("server.resoruce.enable_linked_catalog") )
		{
			return serverProperties.getProperty("server.resoruce.enable_linked_catalog", false);
		}
		else
		{
			return false;
		}
	}
	
	public static String getLinkedCatalog()
	{
		if ( serverProperties.containsKey("server.resource.linked_catalog") )
		{
			return serverProperties.getProperty("server.resource.linked_catalog");
		}
		else if ( serverProperties.containsKey("server.resoruce.linked_catalog") )
		{
			return serverProperties.getProperty("server.resoruce.linked_catalog");
		}
		else
		{
			return LINKED_CATALOG;
		}
	}
	
	public static int getOndemandTaskInitPriority()
	{
		int value = CSUtil.parseInt( serverProperties.getProperty("task.initial.priority.ondemand"), 7 );
		
		if ( value < 1 ) value = 1;
		else if ( value > 10 ) value = 10;
		
		return value;
	}
	
	public static int getScheduleTaskInitPriority()
	{
		int value = CSUtil.parseInt( serverProperties.getProperty("task.initial.priority.schedule"), 5 );
		
		if ( value < 1 ) value = 1;
		else if ( value > 10 ) value = 10;
		
		return value;
	}
	
	public static int getAcceleratedQueueSize()
	{
		int value = CSUtil.parseInt( serverProperties.getProperty("queue.accelerated.size"), 0 );
		
		int qsize = getQueueSize();
		
		if ( qsize > 0 )
		{
			if ( value > qsize )
			{
				value = qsize;
			}
			else if ( value < 0 )
			{
				value = 0;
			}
		}
		
		return value;
	}
	
	public static int getQueuePolicy()
	{
		int value = CSUtil.parseInt( serverProperties.getProperty("queue.policy"), 0 );
		if ( value > 3 || value < 0 )
		{
			value = 0;
		}
		
		return value;
	}
	
	public static int getQueuePolicyWaitingTime()
	{
		int value = CSUtil.parseInt( serverProperties.getProperty("queue.policy.waitingtime"), 20*60 );
		if ( value < 0 )
		{
			value = 20*60;
		}
		
		return value;
	}
	
	public static int getQueuePolicyReadjust()
	{
		int value = CSUtil.parseInt( serverProperties.getProperty("queue.policy.readjust"), 4 );
		if ( value < 0 )
		{
			value = 4;
		}
		
		return value;
	}
	
	public static String getQueueAccelerated()
	{
		return serverProperties.getProperty("queue.accelerated", "10,9");
	}
	
	public static int getMaxTempFileNumberInFolder()
	{
		return serverProperties.getProperty("server.temp.max_file_per_folder", DEFAULT_MAX_FILE_PER_FOLDER);
	}
	
	public static boolean isPromptTaskQueueFull()
	{
		return CSUtil.getBoolean( serverProperties.getProperty("web.prompt.taskqueue_full"), true );
	}
	
	public static boolean isPromptActionQueueFull()
	{
		return CSUtil.getBoolean( serverProperties.getProperty("web.prompt.actionqueue_full"), true );
	}
	
	public static Properties getFTPSSettings()
	{
		Properties ftpsProps = new Properties();
	    
		String s = null;
		if ( ( s = serverProperties.getProperty("ftps.keystore.type", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.keystore.type", s);
		
		if ( ( s = serverProperties.getProperty("ftps.keystore.file", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.keystore.file", s);
		
		if ( ( s = serverProperties.getProperty("ftps.keystore.password", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.keystore.password", s);
		
		if ( ( s = serverProperties.getProperty("ftps.keymanager.algorithm", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.keymanager.algorithm", s);
		
		if ( ( s = serverProperties.getProperty("ftps.truststore.type", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.truststore.type", s);
		
		if ( ( s = serverProperties.getProperty("ftps.truststore.file", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.truststore.file", s);
			
		if ( ( s = serverProperties.getProperty("ftps.truststore.password", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.truststore.password", s);
		
		if ( ( s = serverProperties.getProperty("ftps.trustmanager.algorithm", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.trustmanager.algorithm", s);
		
		return ftpsProps;
	}
	
	public static Properties getSFTPSettings()
	{
		Properties sftpProps = new Properties();
		
		String s = null;
		if ( ( s = serverProperties.getProperty("ssh.knownhosts.file", "") ).length() > 0 )
			sftpProps.setProperty("ssh.knownhosts.file", s);
		
		if ( ( s = serverProperties.getProperty("ssh.nostricthkchecking", "") ).length() > 0 )
			sftpProps.setProperty("ssh.nostricthkchecking", s);
		
		if ( ( s = serverProperties.getProperty("ssh.hk.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.hk.algorithms", s);
		
		if ( ( s = serverProperties.getProperty("ssh.kex.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.kex.algorithms", s);
		
		if ( ( s = serverProperties.getProperty("ssh.s2c.cipher.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.s2c.cipher.algorithms", s);
		
		if ( ( s = serverProperties.getProperty("ssh.c2s.cipher.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.c2s.cipher.algorithms", s);
		
		if ( ( s = serverProperties.getProperty("ssh.s2c.mac.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.s2c.mac.algorithms", s);
		
		if ( ( s = serverProperties.getProperty("ssh.c2s.mac.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.c2s.mac.algorithms", s);
		
		if ( ( s = serverProperties.getProperty("ssh.s2c.compression.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.s2c.compression.algorithms", s);
		
		if ( ( s = serverProperties.getProperty("ssh.c2s.compression.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.c2s.compression.algorithms", s);
		
		if ( ( s = serverProperties.getProperty("ssh.s2c.language", "") ).length() > 0 )
			sftpProps.setProperty("ssh.s2c.language", s);
		
		if ( ( s = serverProperties.getProperty("ssh.c2s.language", "") ).length() > 0 )
			sftpProps.setProperty("ssh.c2s.language", s);
		
		return sftpProps;
	}

	//-----------------------------------------------------------------------
	// dashboard
	public static boolean isEnabledDashboard(){
		// These feature flags come straight from ReportEnv and do not read serverProperties.
		return ReportEnv.isDashBoard();
	}
	
	//-----------------------------------------------------------------------
	public static boolean isEnabledVA(){
		return ReportEnv.isVA();
	}
	
	public static boolean isEnableMultipleOrganization(){
		return ReportEnv.isMO();
	}
	//-----------------------------------------------------------------------
	// advanced password configurations
	public static boolean isAdvancedPasswordEnabled()
	{
		// These server.security.advanced_password.* keys are read here but are not among the names
		// added in fillServerPropertyKeys(). With nothing configured the feature is off.
		return serverProperties.getProperty("server.security.advanced_password.enabled", false);
	}
	
	public static boolean isAdvancedPasswordLimitedMinLength()
	{
		return serverProperties.getProperty("server.security.advanced_password.limited_min_length", true);
	}
	
	public static int getAdvancedPasswordMinLength()
	{
		return serverProperties.getProperty("server.security.advanced_password.min_length", 8);
	}
	
	public static boolean isAdvancedPasswordContainsUppercase()
	{
		return serverProperties.getProperty("server.security.advanced_password.contains_uppercase", true);
	}
	
	public static boolean isAdvancedPasswordContainsLowercase()
	{
		return serverProperties.getProperty("server.security.advanced_password.contains_lowercase", false);
	}
	
	public static boolean isAdvancedPasswordContainsNumber()
	{
		return serverProperties.getProperty("server.security.advanced_password.contains_number", true);
	}
	
	public static boolean isAdvancedPasswordContainsSymbols()
	{
		return serverProperties.getProperty("server.security.advanced_password.contains_symbols", false);
	}
	
	public static boolean isAdvancedPasswordUserDefinedRule()
	{
		return serverProperties.getProperty("server.security.advanced_password.user_defined_rule", false);
	}
}
