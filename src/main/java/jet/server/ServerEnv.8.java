package jet.server;

import guitools.toolkit.JDebug;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Locale;
import jet.ReportEnv;
import jet.cs.Base64Ex;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;

public class ServerEnv extends ReportEnv {

	private static MIMETypeTable mimeTypeTable;

	private static boolean loaded = false;

	private static ExProperties activeRealm;

	/**
	 * Fills activeRealm with built-in defaults, so activeRealm must already exist. Values keep
	 * their Java type (int, long, boolean or String) as passed.
	 */
	protected static void loadDefProps() {
		activeRealm.setProperty("httpserver.port", 8888);
		activeRealm.setProperty("httpserver.admin.port", 8889);
		activeRealm.setProperty("httpserver.backlog", 50);
		activeRealm.setProperty("server.session.timeout", 1800000);
		activeRealm.setProperty("resource.result.life", 86400);
		activeRealm.setProperty("httpserver.timeout", 500);
		activeRealm.setProperty("httpserver.socket.timeout", 0);
		activeRealm.setProperty("httpserver.shutdown.timeout", 0);
		activeRealm.setProperty("server.url.website", "http://www.vendor.example");
		activeRealm.setProperty("server.url.help", "/help/userguide/server/index.htm");
		activeRealm.setProperty("server.url.tutorial", "/help/tutorial/index.htm");
		activeRealm.setProperty("httpserver.name", "JREntServer/1.1");
		activeRealm.setProperty("httpserver.max.handlers", 50);
		activeRealm.setProperty("server.mail.send_size", "2000");
		activeRealm.setProperty("server.dynamic.class.dir", originalHomePath+"dynamicclasses");
		activeRealm.setProperty("web.page.option.rootdir_of_folder_selector", "");
		activeRealm.setProperty("server.http.secure_cookie", false);
		activeRealm.setProperty("server.ondemandlist.user_max_records", 100);
		activeRealm.setProperty("server.ondemandlist.clearrecord_lagging_time", 300L);
		activeRealm.setProperty("server.auto_recover_task.max_times", 0);
		activeRealm.setProperty("server.auto_recover_task.interval", 30L);
		activeRealm.setProperty("server.auto_recover_task.recreate_all_results", false);
		// server.realm.active is set only when clustering is off. With clustering on, this method
		// leaves it unset.
		if(!isClusterEnabled()){
			activeRealm.setProperty("server.realm.active", "defaultRealm");
		}
		activeRealm.setProperty("httpserver.host.all", "true");
        // Falls back to getReportHome() when originalHomePath is null. The trailing separator lets
        // "bin" be appended directly, for example "/opt/rs" becomes
        // "/opt/rs/bin/servlet.properties".
        String home = (originalHomePath == null) ? getReportHome() : originalHomePath;
        if(!home.endsWith(File.separator))
            home += File.separator;
        activeRealm.setProperty("httpserver.servlet.propfile", home + "bin" + File.separator + "servlet.properties");
		activeRealm.setProperty("httpserver.servlet.admin.propfile", home + "bin" + File.separator + "admin.properties");
		activeRealm.setProperty("server.language", "en");
		
      	activeRealm.setProperty("httpserver.redirect.propfile", home + "bin" + File.separator + "redirect.properties");	
		
        File file = new File(homePath+"jreports" + "/SampleReports.cat"); 
        if (file.exists())
	        activeRealm.setProperty("resource.default_public_catalog", sampleCatalog);
        else
	        activeRealm.setProperty("resource.default_public_catalog", sampleCatalog);
		
	// Without a cluster license, completed and cube-log history are each capped at 3000 entries
	// and versions are not read from temp. With a license these keys are not set here.
	if (!hasClusterLicense()) {
		activeRealm.setProperty("server.version.from.temp", "false");
		activeRealm.setProperty("server.completed.max_count", 3000);
		activeRealm.setProperty("server.cube_log.max_count", 3000);
	}
	activeRealm.setProperty("server.version.max_amount_per_subfolder", 3000);
	activeRealm.setProperty("server.version.subfolder_amount", 100);
	activeRealm.setProperty("server.version.show.paramcontents", "false");
	activeRealm.setProperty("server.version.retain.paramfile", "false");
	
	activeRealm.setProperty("server.resource.cleanup_user_folder", "true");
	activeRealm.setProperty("task.duration.enable", false);
	activeRealm.setProperty("task.duration.check_cycle", 30);
    activeRealm.setProperty("server.resource.enable_linked_catalog", false);
    activeRealm.setProperty("web.page.option.show_name_with_postfix", "true");
    activeRealm.setProperty("web.viewer.option.show_name_with_postfix", "true");
    activeRealm.setProperty("performance.html.pipeline", "false");
	activeRealm.setProperty("server.restore.task", "false");
    activeRealm.setProperty("web.page.option.to_applet", "true");
    activeRealm.setProperty("web.page.option.to_html", "true");
    activeRealm.setProperty("web.page.option.to_pdf", "true");
    activeRealm.setProperty("web.page.option.to_text", "true");
    activeRealm.setProperty("web.page.option.to_excel", "true");
    activeRealm.setProperty("web.page.option.to_ps", "true");
    activeRealm.setProperty("web.page.option.to_rtf", "true");
    activeRealm.setProperty("web.page.option.to_xml", "true");
    activeRealm.setProperty("web.page.option.to_dhtml", "true");
    activeRealm.setProperty("web.page.option.encoding", "true");
    activeRealm.setProperty("web.page.option.db", "true");
    activeRealm.setProperty("web.page.option.convert.encoding", "true");
    activeRealm.setProperty("web.page.option.stylegroup", "true");
    activeRealm.setProperty("web.page.option.use_relative_app_url", "true");
    activeRealm.setProperty("web.page.option.show_catalog", "false");
    activeRealm.setProperty("web.page.option.tasklistener", "true");
	activeRealm.setProperty("web.ie.login.use_new_realm_name", "false");

	// cluster.enable is "true" only when the server properties file already exists. The RMI port
	// default of 1129 is set only under a cluster license.
	if (hasClusterLicense()) {
		String servPropName = getServPropName();
		File f = new File(servPropName);
		if (f.exists()) {
			activeRealm.setProperty("cluster.enable", "true");
			activeRealm.setProperty("cluster.name", clusterName());
		} else {
		    activeRealm.setProperty("cluster.enable", "false");
		}
		activeRealm.setProperty("server.rmi.port", String.valueOf(1129));
	}
	activeRealm.setProperty("server.rmiserver.enable", "false");
	activeRealm.setProperty("server.rmiadminservice.enable", "false");
	activeRealm.setProperty("server.rmimonitor.enable", "true");
	activeRealm.setProperty("monitor.server.web.url", "http://localhost:8848/monitor/index.jsp");

	activeRealm.setProperty("task.initial.priority.ondemand", String.valueOf(7));
	activeRealm.setProperty("task.initial.priority.schedule", String.valueOf(5));
	
	activeRealm.setProperty("queue.accelerated.size", String.valueOf(0));
	activeRealm.setProperty("queue.policy", String.valueOf(0));
	activeRealm.setProperty("queue.policy.waitingtime", String.valueOf(1200));
	activeRealm.setProperty("queue.policy.readjust", String.valueOf(4));
	activeRealm.setProperty("queue.accelerated", String.valueOf("10,9"));
	activeRealm.setProperty("server.enableDynamicResource", "false");
	activeRealm.setProperty("server.rolebased.authorization", "false");
	activeRealm.setProperty("ftps.keystore.type", "");
	activeRealm.setProperty("ftps.keystore.file", "");
	activeRealm.setProperty("ftps.keystore.password", "");
	activeRealm.setProperty("ftps.keymanager.algorithm", "");
	activeRealm.setProperty("ftps.truststore.type", "");
	activeRealm.setProperty("ftps.truststore.file", "");
	activeRealm.setProperty("ftps.truststore.password", "");
	activeRealm.setProperty("ftps.trustmanager.algorithm", "");
	activeRealm.setProperty("ssh.knownhosts.file", "");
	activeRealm.setProperty("ssh.nostricthkchecking", "");
	activeRealm.setProperty("ssh.hk.algorithms", "");
	activeRealm.setProperty("ssh.kex.algorithms", "");
	activeRealm.setProperty("ssh.s2c.cipher.algorithms", "");
	activeRealm.setProperty("ssh.c2s.cipher.algorithms", "");
	activeRealm.setProperty("ssh.s2c.mac.algorithms", "");
	activeRealm.setProperty("ssh.c2s.mac.algorithms", "");
	activeRealm.setProperty("ssh.s2c.compression.algorithms", "");
	activeRealm.setProperty("ssh.c2s.compression.algorithms", "");
	activeRealm.setProperty("ssh.s2c.language", "");
	activeRealm.setProperty("ssh.c2s.language", "");
    activeRealm.setProperty("web.version.mark_unviewed", true);
    activeRealm.setProperty("server.enable.cachedreportbursting", true);
    activeRealm.setProperty("server.security.check_csrf", true);
	}


	
	private static boolean resourceBuilt = false;

	private static String queueId = null;


	/**
	 * Used as the default public catalog path in both branches of the SampleReports.cat check.
	 */
	private static final String sampleCatalog = "/SampleReports.cat";

    private static long lagTime = 300L;
	private static String cacheSize = "2000";

    private static final String rmiAdminEnableKey = "server.rmiadminservice.enable";
    /**
     * Fixed cluster name, written to cluster.name whenever the server properties file exists under
     * a cluster license.
     */
    private static String clusterName() {
	    return "jreport-cluster";
    }

	private static int appendLimit = 60;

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
			// installProps stays null when the file is absent. In that case getInstallProps
			// returns null.
			installProps = new ExProperties();
			InputStream os = new FileInputStream(installFile);
			installProps.load(os);
			if (installProps.containsKey("server.enableDynamicResource")) {
				// Boolean settings are stored back as the literal "true" or "false", whatever
				// spelling the install file used.
				boolean enabled = CSUtil.getBoolean(installProps.getProperty("server.enableDynamicResource"), false);
				activeRealm.setProperty("server.enableDynamicResource", String.valueOf(enabled));
			}
			if (installProps.containsKey("server.enableMultipleLogin")) {
				boolean enabled = CSUtil.getBoolean(installProps.getProperty("server.enableMultipleLogin"), false);
				activeRealm.setProperty("server.enableMultipleLogin", String.valueOf(enabled));
			}

			if (installProps.containsKey("cluster.storage.history.copy_number")) {
				String value = installProps.getProperty("cluster.storage.history.copy_number", Integer.toString(2));
				// Cluster keys are copied as raw strings with put, without parsing or range
				// checks.
				activeRealm.put("cluster.storage.history.copy_number", value);
			}

			if (installProps.containsKey("cluster.storage.realm.copy_number")) {
				String value = installProps.getProperty("cluster.storage.realm.copy_number", Integer.toString(2));
				activeRealm.put("cluster.storage.realm.copy_number", value);
			}

			if (installProps.containsKey("cluster.storage.crd.result.copy_number")) {
				String value = installProps.getProperty("cluster.storage.crd.result.copy_number", Integer.toString(2));
				activeRealm.put("cluster.storage.crd.result.copy_number", value);
			}

			if (installProps.containsKey("cluster.share_memory.node_number")) {
				String value = installProps.getProperty("cluster.share_memory.node_number", Integer.toString(2));
				activeRealm.put("cluster.share_memory.node_number", value);
			}

			if (installProps.containsKey("cluster.scheduler.lease.enabled")) {
				String value = installProps.getProperty("cluster.scheduler.lease.enabled", Boolean.toString(false));
				activeRealm.put("cluster.scheduler.lease.enabled", value);
			}

			if (installProps.containsKey("cluster.scheduler.lease.valid_time")) {
				String value = installProps.getProperty("cluster.scheduler.lease.valid_time",Long.toString(300L));
				activeRealm.put("cluster.scheduler.lease.valid_time", value);
			}

			if (installProps.containsKey("cluster.scheduler.lease.active_time")) {
				String value = installProps.getProperty("cluster.scheduler.lease.active_time", Integer.toString(2));
				activeRealm.put("cluster.scheduler.lease.active_time", value);
			}

			if (installProps.containsKey("cluster.scheduler.lease.check_interval")) {
				String value = installProps.getProperty("cluster.scheduler.lease.check_interval", Long.toString(30L));
				activeRealm.put("cluster.scheduler.lease.check_interval", value);
			}
			
			if (installProps.containsKey("loadbalance.type")) {
				String value = installProps.getProperty("loadbalance.type", Integer.toString(1));
				activeRealm.put("loadbalance.type", value);
				
			}

			if(installProps.containsKey("cluster.enable_notify_server_down")) {
				// Parsed as a boolean and turned back into a string, so the realm always holds
				// "true" or "false" here.
				String value = Boolean.toString(installProps.getProperty("cluster.enable_notify_server_down", false));
				activeRealm.put("cluster.enable_notify_server_down", value);
			}

			if(installProps.containsKey("cluster.notify_server_down_address")){
				String value = installProps.getProperty("cluster.notify_server_down_address", "");
				activeRealm.put("cluster.notify_server_down_address", value);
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
	private static int defaultMimeTable;
    
    /**
     * Rebuilds the cache from scratch, so entries dropped from locale.properties disappear on
     * reload.
     */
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
					// Lines are lowercased before use, so keys look like "en_us" and duplicate
					// lines differing only in case are stored once.
					line = line.toLowerCase();
					Object lc = localeCache.get(line);
					if (lc != null)
						continue;
					String lang = null, country = null;
					int pos = line.indexOf("_");
					// Lines with no underscore, or one at position 0, are skipped. The country is
					// everything after the first underscore, for example "zh_tw" gives
					// Locale("zh", "tw").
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
        // en_us is always present after this method returns, even if the file is missing or
        // unreadable. getLocale relies on it as its fallback.
        if (localeCache.get("en_us") == null)
            localeCache.put("en_us", new Locale("en","US"));
    }       
    
    /**
     * Keys are lowercase, so a mixed-case lang such as "en_US" misses and gets the en_us fallback.
     * A null lang throws NullPointerException from Hashtable.get. The result is null only if
     * loadLocaleData has never run.
     */
    public Locale getLocale(String lang){
    	if (localeCache.get(lang) == null)
    		return (Locale)localeCache.get("en_us");
    	return (Locale)localeCache.get(lang);
    }
    
	public static boolean isSpecialUser() {
		return bQueueID();
	}


    
    /**
     * Copies LDAP settings into the active realm. Missing keys become empty strings and
     * authentication is always "Simple".
     */
    public static void saveLdapConfiguration(ExProperties props) {
        activeRealm.setProperty("ldaprealm.enable_ldap_support", props.getProperty("ldaprealm.enable_ldap_support", ""));
	    activeRealm.setProperty("ldaprealm.url", props.getProperty("ldaprealm.url", ""));
	    activeRealm.setProperty("ldaprealm.port", props.getProperty("ldaprealm.port", ""));
	    activeRealm.setProperty("ldaprealm.root", props.getProperty("ldaprealm.root", ""));
	    activeRealm.setProperty("ldaprealm.authentication", "Simple");
	    activeRealm.setProperty("ldaprealm.principal", props.getProperty("ldaprealm.principal", ""));
	    // The credential is stored Base64-encoded inside "{encode:...}". The encoded bytes become
	    // text using the URL encoding when one is set, otherwise ISO-8859-1.
	    byte[] b = Base64Ex.encode(props.getProperty("ldaprealm.credential", ""));
	    String credential;
	    try {
		    if (CSUtil.getUrlEncoding() != null)
			    credential = new String(b, CSUtil.getUrlEncoding());
	        else
	            credential = new String(b, "ISO-8859-1");
	    }catch (UnsupportedEncodingException e) {
	        // Falls back to the platform default charset if the named encoding is unsupported.
	        credential = new String(b);
	    }
	    activeRealm.setProperty("ldaprealm.credential", "{encode:" + credential + "}");
	    activeRealm.setProperty("ldaprealm.ssl", props.getProperty("ldaprealm.ssl", ""));
	    activeRealm.setProperty("ldaprealm.running_mode", props.getProperty("ldaprealm.running_mode", ""));
	    activeRealm.setProperty("ldaprealm.scheme.user.user_id", props.getProperty("ldaprealm.scheme.user.user_id", ""));
	    activeRealm.setProperty("ldaprealm.scheme.user.common_name", props.getProperty("ldaprealm.scheme.user.common_name", ""));
	    activeRealm.setProperty("ldaprealm.scheme.user.distinguish_name", props.getProperty("ldaprealm.scheme.user.distinguish_name", ""));
	    activeRealm.setProperty("ldaprealm.scheme.user.password", props.getProperty("ldaprealm.scheme.user.password", ""));
	    activeRealm.setProperty("ldaprealm.scheme.user.search_filter", props.getProperty("ldaprealm.scheme.user.search_filter", ""));
	    activeRealm.setProperty("ldaprealm.scheme.group.common_name", props.getProperty("ldaprealm.scheme.group.common_name", ""));
	    activeRealm.setProperty("ldaprealm.scheme.group.distinguish_name", props.getProperty("ldaprealm.scheme.group.distinguish_name", ""));
	    activeRealm.setProperty("ldaprealm.scheme.group.search_filter", props.getProperty("ldaprealm.scheme.group.search_filter", ""));
	    activeRealm.setProperty("ldaprealm.scheme.group.member_type", props.getProperty("ldaprealm.scheme.group.member_type", ""));
	    activeRealm.setProperty("ldaprealm.scheme.group.admin_group", props.getProperty("ldaprealm.scheme.group.admin_group", ""));
	    try {
	      // Writes the whole realm, not just the LDAP keys, to the server properties file. On
	      // IOException the error is only logged, and the in-memory settings keep the new values.
	      activeRealm.save(getServPropName(), "comment");
	    }catch (IOException e) {
	      ServiceLogger.logError(e);
	    }
    }
}
