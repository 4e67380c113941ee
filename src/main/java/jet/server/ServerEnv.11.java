package jet.server;
import java.util.Properties;
import java.util.Vector;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;

/**
 * Static accessors for server settings held in getActiveRealm. Each getter supplies its own
 * default, and some also clamp or reset out-of-range numbers.
 */
public class ServerEnv extends ReportEnv {
	private static final String cacheReportRefClass = "/help/userguide/server/index.htm";
	/**
	 * Public and null; getLinkedCatalog() returns it as its result when no linked catalog is
	 * configured.
	 */
	public static final String LINKED_CATALOG = null;
	
	/**
	 * Every getter below reads this field directly, so it has to hold the settings before any of
	 * them is called.
	 */
	private static ExProperties getActiveRealm;
	
	/**
	 * Raw Vector of key strings, filled only by cacheReportRefClass(). The final reference is
	 * never replaced, only appended to.
	 */
	private static final Vector getFont = new Vector<>();
	
	// fills the list of recognized server property names once
	private static synchronized void cacheReportRefClass()
	{
		// Returns at once when the list has any entry, so the fill runs only on the first call.
		// Being synchronized keeps two threads from both seeing it empty and adding every key
		// twice. Any other add to getFont before this call would also stop the fill.
		if ( !getFont.isEmpty() ) return;
		
		// Many settings are listed under two names, such as "httpserver.port" and "server.port".
		// The Vector does not reject duplicates, so each name should be added only once.
		getFont.add("server.language");
		getFont.add("server.realm.active");
		getFont.add("server.security");
		getFont.add("server.session.timeout");
		
		getFont.add("httpserver.use_old_forward_method");
		getFont.add("server.useoldforwardmethod");
		getFont.add("httpserver.name");
		getFont.add("server.name");
		getFont.add("httpserver.shutdown.timeout");
		getFont.add("shutdown.timeout");
		getFont.add("httpserver.timeout");
		getFont.add("server.timeout");
		getFont.add("httpserver.socket.timeout");
		getFont.add("httpserver.backlog");
		getFont.add("server.backlog");
		getFont.add("httpserver.port");
		getFont.add("server.port");
		getFont.add("httpserver.max.handlers");
		getFont.add("server.max.handlers");
		getFont.add("httpserver.max.connections");
		getFont.add("server.max.connections");
		getFont.add("httpserver.admin.port");
		getFont.add("server.admin.port");
		getFont.add("httpserver.host.all");
		getFont.add("server.host.all");
		getFont.add("httpserver.host.name");
		getFont.add("server.host.name");
		getFont.add("httpserver.servlet.admin.propfile");
		getFont.add("servlet.admin.propfile");
		getFont.add("httpserver.servlet.propfile");
		getFont.add("servlet.propfile");
		getFont.add("httpserver.redirect.propfile");
		
		getFont.add("resource.result.life");
		getFont.add("server.result.life");
		getFont.add("resource.undefine.free");
		getFont.add("server.resource.undefine.free");
		getFont.add("resource.default_public_catalog");
		getFont.add("server.default_public_catalog");
		getFont.add("resource.root");
		getFont.add("server.resource.root");
		getFont.add("resource.share.realm.dir");
		getFont.add("server.share.realm.dir");
		getFont.add("resource.share.properties.dir");
		getFont.add("server.share.properties.dir");
		getFont.add("resource.share.hist.dir");
		getFont.add("server.share.hist.dir");
		getFont.add("resource.share.temp.dir");
		getFont.add("server.share.temp.dir");
		getFont.add("cluster.local.rmi.host");
		getFont.add("cluster.local.rmi.port");
		getFont.add("server.rmi.host");
		getFont.add("server.rmi.port");
		getFont.add("cluster.admin.rmi.port");
		getFont.add("cluster.heart_beat.interval");
		getFont.add("cluster.heart_beat.max_retries");
		getFont.add("server.rmiserver.enable");
		getFont.add("server.rmimonitor.enable");
		getFont.add("server.rmi.auth_file");
		getFont.add("monitor.server.log.path");
		getFont.add("monitor.server.bin.path");
		getFont.add("server.rmiadminservice.enable");

		getFont.add("engine.default_language");
		getFont.add("server.engine.default.language");
		getFont.add("engine.default_encoding");
		getFont.add("server.engine.default.encoding");
		getFont.add("engine.priority");
		getFont.add("server.engine.priority");
		getFont.add("engine.single_thread");
		getFont.add("server.engine.single_thread");
		getFont.add("engine.sort.buffer_size");
		
		getFont.add("monitor.thread");
		getFont.add("performance.monitor.thread");
		getFont.add("monitor.interval");
		getFont.add("performance.monitor.interval");
		getFont.add("monitor.refresh.interval");
		getFont.add("performance.monitor.refresh.interval");
		getFont.add("monitor.cluster.refresh.interval");
		getFont.add("performance.cluster.monitor.refresh.interval");
		getFont.add("monitor.overtime.running");
		getFont.add("performance.monitor.overtime.running");
		getFont.add("monitor.maxminute.savereport");
		getFont.add("performance.monitor.maxminute.savereport");
		getFont.add("monitor.maxnumber.savereport");
		getFont.add("performance.monitor.maxnumber.savereport");
		getFont.add("monitor.number.savereport");
		getFont.add("performance.monitor.number.savereport");
		
		getFont.add("performance.exe_gc");
		getFont.add("server.exe_gc");
		getFont.add("performance.html.pipeline");
		getFont.add("server.html.pipeline");
		getFont.add("performance.catpoolsize");
		getFont.add("performance.cachecat");
		getFont.add("performance.rptpoolsize");
		getFont.add("performance.cacherpt");
		getFont.add("performance.commit.interval");
		getFont.add("performance.preloadedcats");
		getFont.add("performance.preloadedrpts");
		getFont.add("performance.preloadcatcls");
		getFont.add("performance.preloadrptcls");
		getFont.add("performance.preloadenginecls");
		getFont.add("performance.preloaddsocls");
		getFont.add("performance.loadfont");
		getFont.add("performance.compressio");
		getFont.add("performance.cacheimg");
		getFont.add("performance.imgpoolsize");
		getFont.add("performance.showimgdetail");
		getFont.add("performance.cacheallimg");

		getFont.add("web.useoldwebinterface");
		getFont.add("server.useoldwebinterface");
		getFont.add("web.ie.login.use_new_realm_name");
		getFont.add("server.securityInfo");
		getFont.add("server.publicReportsRealPath");
		getFont.add("server.publicComponentsRealPath");
		getFont.add("web.force_excel_download_dialog");
		getFont.add("web.force_pdf_download_dialog");
		getFont.add("web.force_rtf_download_dialog");
		getFont.add("web.force_ps_download_dialog");
		getFont.add("web.force_xml_download_dialog");
		getFont.add("web.force_text_download_dialog");
		getFont.add("jsp.webapp.sendfile");
		getFont.add("jsp.webapp.adhocreport");
		getFont.add("server.schedule.use_thread_group");
		getFont.add("server.http.is_silverstream");
		getFont.add("server.invalidate_httpsession_when_logout");
		getFont.add("server.session.always");
		getFont.add("server.connection.keepalive");
		getFont.add("web.prompt.taskqueue_full");
		getFont.add("web.prompt.actionqueue_full");
		getFont.add("server.schedule_should_run");
		getFont.add("server.http.output_encoding");
		getFont.add("web.browser.IE");
		getFont.add("server.browser.IE");
		getFont.add("server.mail.send_size");
		getFont.add("server.dynamic.class.dir");
		getFont.add("web.page.option.rootdir_of_folder_selector");
		getFont.add("server.url.website");
		getFont.add("server.url.help");
		getFont.add("server.url.tutorial");
		getFont.add("server.get_remote_host");
		getFont.add("web.timeouts.report_wait");
		getFont.add("web.design_servlet_path");
		getFont.add("web_design_servlet_path");
		getFont.add("web.skin.dir");
		getFont.add("web.dhtml_servlet_path");
		getFont.add("web.dhtml_servlet_entry_path");
		getFont.add("web.help_servlet_path");
		getFont.add("web.adhoc_servlet_path");
		getFont.add("web.adhoc_jsp_path");
		getFont.add("web.dhtml_jsp_path");
		getFont.add("web.jreport_servlet_path");
		getFont.add("performance.max.reports");
		getFont.add("performance.commit.thread");
		getFont.add("web.page.option.to_applet");
		getFont.add("web.page.option.to_html");
		getFont.add("web.page.option.to_pdf");
		getFont.add("web.page.option.to_text");
		getFont.add("web.page.option.to_excel");
		getFont.add("web.page.option.to_ps");
		getFont.add("web.page.option.to_rtf");
		getFont.add("web.page.option.to_xml");
		getFont.add("web.page.option.to_dhtml");
		getFont.add("web.page.option.tasklistener");
		getFont.add("web.page.option.encoding");
		getFont.add("web.page.option.db");
		getFont.add("web.page.option.convert.encoding");
		getFont.add("web.page.option.stylegroup");
		getFont.add("web.page.option.use_relative_app_url");
		getFont.add("web.page.option.show_catalog");
		getFont.add("web.page.option.applet.normal");
		getFont.add("web.page.option.applet.plugin11");
		getFont.add("web.page.option.applet.plugin12");
		getFont.add("web.page.option.applet.plugin13");
		getFont.add("web.page.option.value.applet.popup");
		getFont.add("web.page.option.value.applet.type");
		getFont.add("web.page.option.value.result.type");
		getFont.add("version.option.from.temp");
		getFont.add("server.version.from.temp");
		getFont.add("server.version.max_amount_per_subfolder");
		getFont.add("server.version.subfolder_amount");
		getFont.add("server.completed.max_count");
		getFont.add("server.completed.write_in_queue");
		getFont.add("server.version.show.paramcontents");
		getFont.add("server.version.retain.paramfile");
		getFont.add("server.resource.cleanup_user_folder");
		getFont.add("server.restore.task");

		getFont.add("web.page.option.show_name_with_postfix");
		getFont.add("web.viewer.option.show_name_with_postfix");
		getFont.add("web.page.option.title");
		getFont.add("web.page.option.presentation");		
		getFont.add("custom.security.AuthenticationProvider");
		getFont.add("custom.security.AuthorizationProvider");
		getFont.add("monitor.server.web.url");
		getFont.add("server.enableMultipleLogin");
		getFont.add("server.profiling.enable");
		getFont.add("server.enableDynamicResource");
		getFont.add("web.monitor.link.enable");
		getFont.add("com.mirevo.securityContextFactory");
		getFont.add( "server.ondemandlist.user_max_records" );
		getFont.add( "server.ondemandlist.clearrecord_lagging_time" );
		
		getFont.add("server.auto_recover_task.max_times");
		getFont.add("server.auto_recover_task.interval");
		getFont.add("server.auto_recover_task.recreate_all_results");
		getFont.add("server.rolebased.authorization");
		getFont.add("server.ui.set_permissions.user");
		getFont.add("server.ui.set_permissions.role");
		getFont.add("server.ui.set_permissions.group");
		getFont.add("server.security.user.cache.size");
		getFont.add("server.security.role.cache.size");
		getFont.add("server.security.group.cache.size");
		getFont.add("server.security.protection.cache.size");
		getFont.add("server.security.user.cache.expiretime");
		
		getFont.add("server.permission.algorithm");
		getFont.add("server.rmiserver.fixed_port");
		getFont.add("log.config.filename");
		getFont.add("log.config.update");
		getFont.add("log.config.update.interval");
		getFont.add("server.http.param_values.delimiter");
	    getFont.add("server.font.path");
	    
	    getFont.add("task.duration.enable");
	    getFont.add("task.duration.check_cycle");
	    
	    getFont.add("server.resource.enable_linked_catalog");
	    getFont.add("server.resoruce.enable_linked_catalog"); // misspelled key, still accepted
	    
	    getFont.add("server.resource.linked_catalog");
	    getFont.add("server.resoruce.linked_catalog"); // misspelled key, still accepted
	    
	    getFont.add("httpserver.ssl.enable");
	    getFont.add("httpserver.ssl.port");
	    getFont.add("httpserver.ssl.admin.port");
	    getFont.add("httpserver.ssl.keystore");
	    getFont.add("httpserver.ssl.keystore.password");
	    getFont.add("httpserver.ssl.keystore.type");
	    getFont.add("httpserver.ssl.protocol");
	    getFont.add("httpserver.ssl.algorithm");
	    getFont.add("httpserver.ssl.truststore");
	    getFont.add("httpserver.ssl.truststore.password");
	    getFont.add("httpserver.ssl.truststore.type");
	    getFont.add("httpserver.ssl.clientAuth");
	    getFont.add("httpserver.ssl.keyalias");
	    
	    getFont.add("server.http.secure_cookie");
	    
	    getFont.add("task.initial.priority.schedule");
	    getFont.add("task.initial.priority.ondemand");
	    getFont.add("queue.accelerated.size");
	    getFont.add("queue.policy");
	    getFont.add("queue.policy.waitingtime");
	    getFont.add("queue.policy.readjust");
	    getFont.add("queue.accelerated");
	    getFont.add("server.temp.max_file_per_folder");
	
	    getFont.add("ftps.keystore.type");
	    getFont.add("ftps.keystore.file");
	    getFont.add("ftps.keystore.password");
	    getFont.add("ftps.keymanager.algorithm");
	    getFont.add("ftps.truststore.type");
	    getFont.add("ftps.truststore.file");
	    getFont.add("ftps.truststore.password");
	    getFont.add("ftps.trustmanager.algorithm");
	    
	    getFont.add("ssh.knownhosts.file");
	    getFont.add("ssh.nostricthkchecking");
	    getFont.add("ssh.hk.algorithms");
	    getFont.add("ssh.kex.algorithms");
	    getFont.add("ssh.s2c.cipher.algorithms");
	    getFont.add("ssh.c2s.cipher.algorithms");
	    getFont.add("ssh.s2c.mac.algorithms");
	    getFont.add("ssh.c2s.mac.algorithms");
	    getFont.add("ssh.s2c.compression.algorithms");
	    getFont.add("ssh.c2s.compression.algorithms");
	    getFont.add("ssh.s2c.language");
	    getFont.add("ssh.c2s.language");
	    
	    getFont.add("web.version.mark_unviewed");
		
	    getFont.add("server.enable.cachedreportbursting");

	    getFont.add("cluster.name");
	    getFont.add("cluster.member.id");
	    getFont.add("cluster.enable");
	    
	    getFont.add("server.cube.maxmemory");
	    getFont.add("server.cube_log.max_count");
	    getFont.add("server.custom.DynamicConnectionProvider");
		
	    getFont.add("server.security.check_csrf");
	}
	
	public static boolean isEnableCheckCSRF(){
		// Defaults to true, so the check stays on when the key is absent.
		return getActiveRealm.getProperty("server.security.check_csrf", true);
	}
	
	public static boolean isEnableLinkedCatalog()
	{
		// The correctly spelled key wins whenever it is present, even with a false value; the
		// misspelled one is read only when the first is absent. Checking containsKey first keeps a
		// defaulted false from hiding the second spelling.
		if ( getActiveRealm.containsKey("server.resource.enable_linked_catalog") )
		{
			return getActiveRealm.getProperty("server.resource.enable_linked_catalog", false);
		}
		else if ( getActiveRealm.containsKey("server.resoruce.enable_linked_catalog") )
		{
			return getActiveRealm.getProperty("server.resoruce.enable_linked_catalog", false);
		}
		else
		{
			return false;
		}
	}
	
	public static String getLinkedCatalog()
	{
		// Same precedence as isEnableLinkedCatalog(). A key that is present with an empty value
		// returns that empty string, not LINKED_CATALOG.
		if ( getActiveRealm.containsKey("server.resource.linked_catalog") )
		{
			return getActiveRealm.getProperty("server.resource.linked_catalog");
		}
		else if ( getActiveRealm.containsKey("server.resoruce.linked_catalog") )
		{
			return getActiveRealm.getProperty("server.resoruce.linked_catalog");
		}
		else
		{
			// LINKED_CATALOG is null, so callers get null when neither spelling is configured.
			return LINKED_CATALOG;
		}
	}
	
	public static int getOndemandTaskInitPriority()
	{
		int value = CSUtil.parseInt( getActiveRealm.getProperty("task.initial.priority.ondemand"), 7 );
		
		// Clamped to 1..10: 0 becomes 1 and 15 becomes 10. An absent setting gives 7.
		if ( value < 1 ) value = 1;
		else if ( value > 10 ) value = 10;
		
		return value;
	}
	
	public static int getScheduleTaskInitPriority()
	{
		int value = CSUtil.parseInt( getActiveRealm.getProperty("task.initial.priority.schedule"), 5 );
		
		// Same 1..10 clamp as the on-demand priority, but the fallback is 5, so scheduled tasks
		// start at 5 rather than 7 unless configured.
		if ( value < 1 ) value = 1;
		else if ( value > 10 ) value = 10;
		
		return value;
	}
	
	public static int getAcceleratedQueueSize()
	{
		int value = CSUtil.parseInt( getActiveRealm.getProperty("queue.accelerated.size"), 0 );
		
		// getQueueSize() bounds the result only when it is positive. With a queue size of 8, a
		// setting of 12 gives 8 and -3 gives 0. With a queue size of 0 or less the setting comes
		// back unchanged, negative values included.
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
		int value = CSUtil.parseInt( getActiveRealm.getProperty("queue.policy"), 0 );
		// Only 0 through 3 are accepted. Anything else, such as 4 or -1, falls back to policy 0.
		if ( value > 3 || value < 0 )
		{
			value = 0;
		}
		
		return value;
	}
	
	public static int getQueuePolicyWaitingTime()
	{
		// 20*60 is 1200. Negative values fall back to 1200, while 0 is kept as configured.
		int value = CSUtil.parseInt( getActiveRealm.getProperty("queue.policy.waitingtime"), 20*60 );
		if ( value < 0 )
		{
			value = 20*60;
		}
		
		return value;
	}
	
	public static int getQueuePolicyReadjust()
	{
		// Negative values fall back to 4; 0 is kept as configured.
		int value = CSUtil.parseInt( getActiveRealm.getProperty("queue.policy.readjust"), 4 );
		if ( value < 0 )
		{
			value = 4;
		}
		
		return value;
	}
	
	public static String getQueueAccelerated()
	{
		// Returned as the raw comma-separated string; nothing here splits or checks it.
		return getActiveRealm.getProperty("queue.accelerated", "10,9");
	}
	
	public static int getMaxTempFileNumberInFolder()
	{
		// No range check: 0 or a negative value is returned as configured.
		return getActiveRealm.getProperty("server.temp.max_file_per_folder", 500);
	}
	
	public static boolean isPromptTaskQueueFull()
	{
		// Goes through CSUtil.getBoolean with a default of true, so prompting is on when the key
		// is absent.
		return CSUtil.getBoolean( getActiveRealm.getProperty("web.prompt.taskqueue_full"), true );
	}
	
	public static boolean isPromptActionQueueFull()
	{
		return CSUtil.getBoolean( getActiveRealm.getProperty("web.prompt.actionqueue_full"), true );
	}
	
	/**
	 * Copies each ftps.* key under the same name, but only when its value is non-empty. An absent
	 * key and a key set to "" are both left out, so callers see only configured entries. A new
	 * Properties is built on every call.
	 */
	public static Properties getFTPSSettings()
	{
		Properties ftpsProps = new Properties();
	    
		String s = null;
		if ( ( s = getActiveRealm.getProperty("ftps.keystore.type", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.keystore.type", s);
		
		if ( ( s = getActiveRealm.getProperty("ftps.keystore.file", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.keystore.file", s);
		
		if ( ( s = getActiveRealm.getProperty("ftps.keystore.password", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.keystore.password", s);
		
		if ( ( s = getActiveRealm.getProperty("ftps.keymanager.algorithm", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.keymanager.algorithm", s);
		
		if ( ( s = getActiveRealm.getProperty("ftps.truststore.type", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.truststore.type", s);
		
		if ( ( s = getActiveRealm.getProperty("ftps.truststore.file", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.truststore.file", s);
			
		if ( ( s = getActiveRealm.getProperty("ftps.truststore.password", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.truststore.password", s);
		
		if ( ( s = getActiveRealm.getProperty("ftps.trustmanager.algorithm", "") ).length() > 0 )
			ftpsProps.setProperty("ftps.trustmanager.algorithm", s);
		
		return ftpsProps;
	}
	
	/**
	 * Same copying rule as getFTPSSettings(), for the ssh.* keys. Values pass through as strings;
	 * "ssh.nostricthkchecking" is not turned into a boolean here.
	 */
	public static Properties getSFTPSettings()
	{
		Properties sftpProps = new Properties();
		
		String s = null;
		if ( ( s = getActiveRealm.getProperty("ssh.knownhosts.file", "") ).length() > 0 )
			sftpProps.setProperty("ssh.knownhosts.file", s);
		
		if ( ( s = getActiveRealm.getProperty("ssh.nostricthkchecking", "") ).length() > 0 )
			sftpProps.setProperty("ssh.nostricthkchecking", s);
		
		if ( ( s = getActiveRealm.getProperty("ssh.hk.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.hk.algorithms", s);
		
		if ( ( s = getActiveRealm.getProperty("ssh.kex.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.kex.algorithms", s);
		
		if ( ( s = getActiveRealm.getProperty("ssh.s2c.cipher.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.s2c.cipher.algorithms", s);
		
		if ( ( s = getActiveRealm.getProperty("ssh.c2s.cipher.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.c2s.cipher.algorithms", s);
		
		if ( ( s = getActiveRealm.getProperty("ssh.s2c.mac.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.s2c.mac.algorithms", s);
		
		if ( ( s = getActiveRealm.getProperty("ssh.c2s.mac.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.c2s.mac.algorithms", s);
		
		if ( ( s = getActiveRealm.getProperty("ssh.s2c.compression.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.s2c.compression.algorithms", s);
		
		if ( ( s = getActiveRealm.getProperty("ssh.c2s.compression.algorithms", "") ).length() > 0 )
			sftpProps.setProperty("ssh.c2s.compression.algorithms", s);
		
		if ( ( s = getActiveRealm.getProperty("ssh.s2c.language", "") ).length() > 0 )
			sftpProps.setProperty("ssh.s2c.language", s);
		
		if ( ( s = getActiveRealm.getProperty("ssh.c2s.language", "") ).length() > 0 )
			sftpProps.setProperty("ssh.c2s.language", s);
		
		return sftpProps;
	}

	//-----------------------------------------------------------------------
	// dashboard
	public static boolean isEnabledDashboard(){
		// These feature flags come straight from ReportEnv and do not read getActiveRealm.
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
		// added in cacheReportRefClass(). With nothing configured the feature is off.
		return getActiveRealm.getProperty("server.security.advanced_password.enabled", false);
	}
	
	public static boolean isAdvancedPasswordLimitedMinLength()
	{
		// Defaults to true, so once the feature is enabled the minimum length applies unless this
		// is turned off.
		return getActiveRealm.getProperty("server.security.advanced_password.limited_min_length", true);
	}
	
	public static int getAdvancedPasswordMinLength()
	{
		// Default minimum length is 8; the value is returned without a range check.
		return getActiveRealm.getProperty("server.security.advanced_password.min_length", 8);
	}
	
	public static boolean isAdvancedPasswordContainsUppercase()
	{
		// Uppercase and number requirements default to on; lowercase and symbol requirements
		// default to off.
		return getActiveRealm.getProperty("server.security.advanced_password.contains_uppercase", true);
	}
	
	public static boolean isAdvancedPasswordContainsLowercase()
	{
		return getActiveRealm.getProperty("server.security.advanced_password.contains_lowercase", false);
	}
	
	public static boolean isAdvancedPasswordContainsNumber()
	{
		return getActiveRealm.getProperty("server.security.advanced_password.contains_number", true);
	}
	
	public static boolean isAdvancedPasswordContainsSymbols()
	{
		return getActiveRealm.getProperty("server.security.advanced_password.contains_symbols", false);
	}
	
	public static boolean isAdvancedPasswordUserDefinedRule()
	{
		return getActiveRealm.getProperty("server.security.advanced_password.user_defined_rule", false);
	}
}
