package jet.server;
import java.io.File;
import jet.ReportEnv;
import jet.cs.ExProperties;
import jet.server.api.cluster.ClusterException;
import jet.server.cluster.blocks.ClusterMap;

/**
 * Server-wide property key names with their defaults, plus static access to getActiveRealm,
 * exportObject and resourceRootPath. Everything is static, so one set of values is shared by all
 * code in the class loader.
 */
public class ServerEnv extends jet.ReportEnv
{

	public static String resourceRootPath = null;

	/**
	 * getClusterName dereferences this without a null check, so it must be assigned before that
	 * call.
	 */
	private static ExProperties getActiveRealm;

	private static String getClusterName = null;

	public static final String DEFAULT_WEB_DHTML_JSP_PATH = "/dhtmljsp";

	/**
	 * Starts as the default path. Assigning this field later leaves DEFAULT_WEB_DHTML_JSP_PATH
	 * unchanged.
	 */
	private static String databases = DEFAULT_WEB_DHTML_JSP_PATH;

	public static final String SVRPROP_WEB_JREPORT_SERVLET_PATH = "web.jreport_servlet_path";
	public static final String DEFAULT_WEB_JREPORT_SERVLET_PATH = "/jrserver";

	private static String decode = DEFAULT_WEB_JREPORT_SERVLET_PATH;

	public static final String SVRPROP_PERFOMANCE_MAX_REPORTS = "performance.max.reports";
	public static final String SVRPROP_PERFOMANCE_COMMIT_THREAD = "performance.commit.thread";

	private static boolean delete = false;

	private static boolean destroy = true;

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
    public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_APPLET_POPUP = "web.page.option.value.applet.popup";
    public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_APPLET_TYPE = "web.page.option.value.applet.type";
	public static final String SVRPROP_WEB_PAGE_OPTION_VALUE_RESULT_TYPE = "web.page.option.value.result.type";
    public static final String SVRPROP_WEB_VERSION_MARK_UNVIEWED = "web.version.mark_unviewed";
    public static final String OLD_SVRPROP_VERSION_OPTION_FROM_TEMP = "version.option.from.temp";
    public static final String SVRPROP_VERSION_OPTION_FROM_TEMP = "server.version.from.temp";
    public static final String SVRPROP_VERSION_MAX_AMOUNT_PER_SUBFOLDER = "server.version.max_amount_per_subfolder";
    public static final int DEFAULT_VERSION_MAX_AMOUNT_PER_SUBFOLDER = 3000;
	public static final String SVRPROP_VERSION_SUBFOLDER_AMOUNT = "server.version.subfolder_amount";
	public static final int DEFAULT_VERSION_SUBFOLDER_AMOUNT = 100;
	
    public static final String SVRPROP_COMPLETED_MAX_COUNT = "server.completed.max_count";
    public static final int DEFAULT_COMPLETED_MAX_COUNT = 3000;
    public static final String SVRPROP_COMPLETED_WRITE_IN_QUEUE = "server.completed.write_in_queue";

    public static final String OLD_SVRPROP_VERSION_ENABLE_PLS = "server.enable.pagelevelsecurity";

    public static final String SVRPROP_VERSION_ENABLE_CRB = "server.enable.cachedreportbursting";
    public static final String SVRPROP_VERSION_SHOW_PARAM_CONTENTS = "server.version.show.paramcontents";
    public static final String SVRPROP_VERSION_RETAIN_PARAM_FILE = "server.version.retain.paramfile";

	public static final String SVRPROP_RESOURCE_CLEANUP_USER_FOLDER = "server.resource.cleanup_user_folder";

    /**
     * The OLD_ keys are separate strings from their current counterparts and are matched as
     * written. Their spelling must not be changed to agree with the new keys.
     */
    public static final String OLD_SVRPROP_ENABLE_LINKED_CATALOG = "server.resoruce.enable_linked_catalog";
    public static final String SVRPROP_ENABLE_LINKED_CATALOG = "server.resource.enable_linked_catalog";
    /**
     * A static final boolean set from a literal is a compile-time constant, so classes that read
     * it get the value copied in when they are compiled. Changing it means rebuilding them as
     * well. The same holds for the int and String literal constants in this class.
     */
    public static final boolean ENABLE_LINKED_CATALOG = false;
    public static final String SVRPROP_LINKED_CATALOG = "server.resource.linked_catalog";
    public static final String OLD_SVRPROP_LINKED_CATALOG = "server.resoruce.linked_catalog";
    /**
     * null is not a compile-time constant, so unlike the literal constants here, readers fetch
     * this value at run time.
     */
    public static final String LINKED_CATALOG = null;

	public static final String SVRPROP_RESTORE_TASK_FROM_FILE = "server.restore.task";

    public static final String SVRPROP_WEB_PAGE_OPTION_SHOW_NAME_WITH_POSTFIX
			= "web.page.option.show_name_with_postfix";
    public static final String SVRPROP_WEB_VIEWER_OPTION_SHOW_NAME_WITH_POSTFIX
			= "web.viewer.option.show_name_with_postfix";

	public static final String SVRPROP_WEB_PAGE_OPTION_TITLE = "web.page.option.title";
    public static final String SVRPROP_WEB_PAGE_OPTION_PRESENTATION = "web.page.option.presentation";

    public static final String SVRPROP_CUSTOM_SECURITY_AUTHENTICATIONPROVIDER = "custom.security.AuthenticationProvider";
	public static final String SVRPROP_CUSTOM_SECURITY_AUTHORIZATIONPROVIDER = "custom.security.AuthorizationProvider";
	public static final String SVRPROP_CUSTOM_DYNAMIC_CONNECTION_ROVIDER = "server.custom.DynamicConnectionProvider";

	public static final String SVRPROP_MONITOR_SERVER_WEB_URL = "monitor.server.web.url";

	private static boolean doUpdateProp = false;

	public static final String SVRPROP_ENABLE_MULTIPLE_LOGIN = "server.enableMultipleLogin";

	public static final String SVRPROP_PROFILING_ENABLE = "server.profiling.enable";

	public static final String SVRPROP_ENABLE_DYNAMIC_RESOURCE = "server.enableDynamicResource";

	public static final String SVRPROP_MONITOR_LINK_ENABLE = "web.monitor.link.enable";

	public static final String SVRPROP_SECURITY_CONTEXT_FACTORY = "com.mirevo.securityContextFactory";

	private static int encode = 100;
	
	public static final String SVRPROP_ONDEMAND_USERMAXRECORDS = "server.ondemandlist.user_max_records";

	private static long endsWith = 300;
	
	public static final String SVRPROP_ONDEMAND_LAGGINGTIME = "server.ondemandlist.clearrecord_lagging_time";
	

	private static int equals = 0;
	
	private static long equalsIgnoreCase = 30;
	
	private static boolean err = false;
	
	public static final String SVRPROP_AUTORECOVERTASK_MAXTIMES = "server.auto_recover_task.max_times";
	public static final String SVRPROP_AUTORECOVERTASK_INTERVAL = "server.auto_recover_task.interval";
	public static final String SVRPROP_AUTORECOVERTASK_REDOALL = "server.auto_recover_task.recreate_all_results";

	public static final String SVRPROP_ROLEBASED_AUTHORIZATION 					= "server.rolebased.authorization";

	public static final String SVRPROP_UI_SET_PERMISSIONS_USER 					= "server.ui.set_permissions.user";
	public static final String SVRPROP_UI_SET_PERMISSIONS_ROLE 					= "server.ui.set_permissions.role";
	public static final String SVRPROP_UI_SET_PERMISSIONS_GROUP 					= "server.ui.set_permissions.group";

	public static final String SVRPROP_SECURITY_USER_CACHE_SIZE				= "server.security.user.cache.size";
	public static final String SVRPROP_SECURITY_ROLE_CACHE_SIZE				= "server.security.role.cache.size";
	public static final String SVRPROP_SECURITY_GROUP_CACHE_SIZE				= "server.security.group.cache.size";
	public static final String SVRPROP_SECURITY_PROTECTION_CACHE_SIZE			= "server.security.protection.cache.size";
	public static final String SVRPROP_SECURITY_CACHE_EXPIRE_TIME 				= "server.security.user.cache.expiretime";
	public static final String SVRPROP_SECURITY_PERMISSION_ALGORITHM 			= "server.permission.algorithm";
	public static final String SVRPROP_RMISERVER_FIXED_PORT 					= "server.rmiserver.fixed_port";

	public static final String LOG_CONFIG_FILE_NAME_KEY = "log.config.filename";
	public static final String DEFULT_LOG_CONFIG_FILE_NAME = "LogConfig.properties";
	public static final String LOG_CONFIG_AUTO_WATCH_KEY = "log.config.update";
	public static final String DEFAULT_LOG_CONFIG_AUTO_WATCH= "false";
	public static final String LOG_AUTO_WATCH_INTERVAL_KEY = "log.config.update.interval";
	/**
	 * Held as a String like the other log defaults here, so "60000" must be parsed before it is
	 * used as a number.
	 */
	public static final String DEFAULT_LOG_AUTO_WATCH_INTERVAL = "60000";
    public static final String OLD_LOG_CONFIG_PREFIX = "log.";
    /**
     * Every key that starts with "log.config" also starts with "log.", so the new prefix has to be
     * tested before the old one. Otherwise new-style keys are taken for old ones.
     */
    public static final String NEW_LOG_CONFIG_PREFIX = "log.config";

    public static final String SVRPROP_SERVER_TEMP_MAX_FILE_PER_FOLDER =
		"server.temp.max_file_per_folder";
    public static final int DEFAULT_MAX_FILE_PER_FOLDER = 500;

	public static final String SVRPROP_PARAMETER_VALUES_DELIMITER =
		"server.http.param_values.delimiter";

	public static final String SVRPROP_FONT_PATH =
		"server.font.path";

	// Remote Administration Service
    private static final String exists = "server.rmiadminservice.enable";

	public static final String SVRPROP_CLUSTER_NAME = "cluster.name";

	public static final String SVRPROP_CLUSTER_MEMBER_ID = "cluster.member.id";

	public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_ENABLED = "cluster.scheduler.lease.enabled";

	public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_VALID_TIME = "cluster.scheduler.lease.valid_time";

	public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_ACTIVE_COUNT = "cluster.scheduler.lease.active_time";

	public static final String SVRPROP_CLUSTER_SCHEDULER_LEASE_CHECK_INTERVAL = "cluster.scheduler.lease.check_interval";

	public static final long DEFAULT_CLUSTER_SCHDULER_LEASE_VALID_TIME = 300;

	public static final long DEFAULT_CLUSTER_SCHDULER_LEASE_CHECK_INTERVAL = 30;

	public static final int DEFAULT_CLUSTER_SCHEDULER_LEASE_ACTIVE_COUNT = 2;

	public static final boolean DEFAULT_CLUSTER_SCHDULER_LEASE_ENABLED = false;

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

	public static final String SVRPROP_CLUSTER_SHARE_MEMORY_NODE_NUMBER = "cluster.share_memory.node_number";

	public static final int DEFAULT_CLUSTER_SHARE_MEMORY_NODE_NUMBER = 2;
	
	public static final String SVRPROP_CLUSTER_SHARE_MEMORY_NODE_ALL = "cluster.share_memory.node_ALL";

	public static final boolean DEFAULT_CLUSTER_SHARE_MEMORY_NODE_ALL = false;
	
	// SSL
    
    public static final String SVRPROP_SSL_ENABLE = "httpserver.ssl.enable";
    
    public static final int DEFAULT_SSL_PORT = 6888;
    
    public static final String SVRPROP_SSL_PORT = "httpserver.ssl.port";
    
    public static final int DEFAULT_SSL_ADMIN_PORT = 6889;
    
    public static final String SVRPROP_SSL_ADMIN_PORT = "httpserver.ssl.admin.port";
    
    /**
     * Built once, when the class initializes, by plain concatenation, so homePath must already end
     * with a separator. A homePath of "/opt/jr/" gives "/opt/jr/bin/keystore", while "/opt/jr"
     * would give "/opt/jrbin/keystore". Later changes to homePath do not reach this value.
     */
    public static final String DEFAULT_SSL_KEYSTORE = homePath + "bin" + File.separator + "keystore";
    
    public static final String SVRPROP_SSL_KEYSTORE = "httpserver.ssl.keystore";
    
    public static final String DEFAULT_SSL_KEYSTORE_PASSWORD = "<keystore-password>";
    
    public static final String SVRPROP_SSL_KEYSTORE_PASSWORD = "httpserver.ssl.keystore.password";
    
    public static final String DEFAULT_SSL_PROTOCOL = "SSL";
    
    public static final String SVRPROP_SSL_PROTOCOL = "httpserver.ssl.protocol";
    
    public static final String DEFAULT_SSL_KEYSTORE_TYPE = "JKS";
    
    public static final String SVRPROP_SSL_KEYSTORE_TYPE = "httpserver.ssl.keystore.type";
    
    public static final String SVRPROP_SSL_CLIENTAUTH = "httpserver.ssl.clientAuth";
    
    public static final String SVRPROP_SSL_CIPHERS = "httpserver.ssl.ciphers";
      
    public static final String DEFAULT_SSL_ALGORITHM = "sunx509";
    
    public static final String SVRPROP_SSL_ALGORITHM = "httpserver.ssl.algorithm";
    
	public static final String SVRPROP_SSL_KEYALIAS = "httpserver.ssl.keyalias";
	
	public static final String SVRPROP_SSL_TRUSTSTORE = "httpserver.ssl.truststore";

	public static final String SVRPROP_SSL_TRUSTSTORE_PASSWORD = "httpserver.ssl.truststore.password";

	public static final String SVRPROP_SSL_TRUSTSTORE_TYPE = "httpserver.ssl.truststore.type";

	public static final String SVRPROP_HTTP_SECURE_COOKIE = "server.http.secure_cookie";

	
	
	 // Initial priority level of tasks
	
    public static final String SVRPROP_TASK_INITIAL_PRIORITY_SCHEDULE = "task.initial.priority.schedule";
    
    public static final String SVRPROP_TASK_INITIAL_PRIORITY_ONDEMAND = "task.initial.priority.ondemand";
    
    public static final int DEFAULT_TASK_INITIAL_PRIORITY_SCHEDULE = 5;
    
    public static final int DEFAULT_TASK_INITIAL_PRIORITY_ONDEMAND = 7;
    
    public static final String SVRPROP_QUEUE_ACCELERATED_SIZE = "queue.accelerated.size";
	
	public static final int DEFAULT_QUEUE_ACCELERATED_SIZE = 0;
	
	public static final String SVRPROP_QUEUE_POLICY = "queue.policy";
	
	public static final int DEFAULT_QUEUE_POLICY = 0;
	
	public static final String SVRPROP_QUEUE_POLICY_WAITINGTIME = "queue.policy.waitingtime";
	
	/**
	 * 20 * 60 evaluates to 1200. Both factors are constants, so the product is folded at compile
	 * time and still inlined like the other literal constants.
	 */
	public static final int DEFAULT_QUEUE_POLICY_WAITINGTIME = 20 * 60;
	
	public static final String SVRPROP_QUEUE_POLICY_READJUST = "queue.policy.readjust";
	
	public static final int DEFAULT_QUEUE_POLICY_READJUST = 4;
	
	public static final String SVRPROP_QUEUE_ACCELERATED = "queue.accelerated";
	
	/**
	 * Two values, 10 and 9, held in one comma-separated string rather than as numbers.
	 */
	public static final String DEFAULT_QUEUE_ACCELERATED = "10,9";
	
	public static final String WEB_PROMPT_TASKQUEUE_FULL = "web.prompt.taskqueue_full";
	
	public static final String WEB_PROMPT_ACTIONQUEUE_FULL = "web.prompt.actionqueue_full";
    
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
    
    public static final String SVRPROP_CLUSTER_ENABLED="cluster.enable";
    
    // Cube
    public static final String SVRPROP_MAX_CUBEMEMORY_SIZE = "server.cube.maxmemory";
    
    // Cube log
    public static final String SVRPROP_CUBE_LOG_MAX_COUNT = "server.cube_log.max_count";
    
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_ENABLED = "server.security.advanced_password.enabled";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_LIMITED_MIN_LENGTH = "server.security.advanced_password.limited_min_length";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_MIN_LENGTH = "server.security.advanced_password.min_length";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_CONTAINS_UPPERCASE = "server.security.advanced_password.contains_uppercase";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_CONTAINS_LOWERCASE = "server.security.advanced_password.contains_lowercase";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_CONTAINS_NUMBER = "server.security.advanced_password.contains_number";
    public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_CONTAINS_SYMBOLS = "server.security.advanced_password.contains_symbols";
	public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_USER_DEFINED_RULE = "server.security.advanced_password.user_defined_rule";
	public final static String SVRPROP_SECURITY_ADVANCED_PASSWORD_USER_DEFINED_RULE_CLASS_NAME = "server.security.advanced_password.user_defined_rule_class_name";
    public final static String SVRPROP_SECURITY_CHECK_CSRF = "server.security.check_csrf";

	/**
	 * Must be assigned before getPropertyFromClusterRegistry or registerProperty is used, since
	 * both dereference it without a check and would throw NullPointerException.
	 */
	private static ClusterMap exportObject;
    
    public static String getPropertyFromClusterRegistry( String key ) {

        // A key with no entry comes back as an empty string, never null, so callers cannot tell an
        // absent key from one registered with "". Any value under the key that is not a String
        // fails here with ClassCastException.
        String value = (String) exportObject.get( key );
        return value == null ? "" : value;
    }
    
    public static void registerProperty( String key, String value ) throws ClusterException{
    	
    	 // Any ClusterException from the map reaches the caller unchanged, and nothing is kept in
    	 // this class.
    	 exportObject.put( key, value );
    }
    
    /**
     * Returns resourceRootPath as it stands, which is null until something assigns it.
     */
    public static String getResourceRoot(){
    	return resourceRootPath;
    }
    
	/**
	 * if need to pop errors in server start up process
	 */
	static boolean needPopError() {
		boolean result = false;
		// Read on every call rather than cached, so a later System.setProperty changes the result
		// at the next call. Matching ignores case, so "TRUE" and "True" count; an absent or any
		// other value gives false.
		String property = System.getProperty("poperror");
		if (property != null && property.equalsIgnoreCase("true"))
			result = true;
		return result;
	}
	
	public static String getClusterName(){
		// The "" default turns an unset cluster.name into an empty name. trim drops spaces around
		// the value, so " a " and "a" give the same name.
		return getActiveRealm.getProperty( SVRPROP_CLUSTER_NAME, "" ).trim();
	}
	
	public static boolean hasClusterLicense(){
    	
	   // Any nonzero count, negative included, is taken as a cluster license; only exactly zero
	   // means none.
	   return ReportEnv.getClusteringServers() != 0;
   }
	
	private static boolean get = false;

}
