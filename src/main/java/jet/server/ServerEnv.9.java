package jet.server;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import jet.JSRuntimeException;
import jet.ReportEnv;
import jet.cs.Base64Ex;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.server.api.ResourceManager;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.db.core.ConnectorManager;
import jet.server.event.publisher.PublishService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.util.MIMETypeTable;
import jet.server.util.ServerUtil;

public class ServerEnv extends ReportEnv
{
	private static MIMETypeTable INFO;

	/** Properties directory path */
	public static String propertiesPath;
	/** Realms directory path */
	public static String realmsPath;
	/** Resource root path */
	public static String resourceRootPath = null;
	/**
	 * Whether the output is forced to Excel. As default is false.
	 */
	public static boolean isForceExcel = false;
	/**
	 * Whether the output is forced to PDF. As default is false.
	 */
	public static boolean isForcePdf = false;
	/**
	 * Whether the output is forced to RTF. As default is false.
	 */
	public static boolean isForceRtf = false;
	/**
	 * Whether the output is forced to PostScript. As default is false.
	 */
	public static boolean isForcePs = false;
	/**
	 * Whether the output is forced to XML. As default is false.
	 */
	public static boolean isForceXml = false;
	/**
	 * Whether the output is forced to text. As default is false.
	 */
	public static boolean isForceText = false;

	/**
	 * Whether any forced output format is set. As default is false.
	 */
	public static boolean hasForce = false;

	private static String cacheCatalogRefClass = null;
	private static String copyFile2 = "/dhtml";

	private static boolean doUpdateProp = false;

	private static ClusterMap exportObject;

	private static boolean getActiveRMIPort = false;
	/**
	 * The active server properties.
	 */
	private static ExProperties getActiveRealm;


	private static boolean getBoolean = false;
	private static boolean getCanonicalPath = false;
	private static boolean getCatalogLoader = false;

	private static String getClusterPropertiesFromAdminServer = null;


	private static boolean getContextPath = false;


	public static ResourceManager resourceManager = null;
	public static JRBackupService backupService = null;
	public static JRClusterService clusterServ = null;
    private static int getDefaultMIMETypeTable;
	/**
	 * Gets the LDAP config info.
	 * @return ExProperties
	 */
	public static ExProperties getLdapConfig()
	{
		ExProperties prop = new ExProperties();
		String ldapPassword = null;

		// Only non-blank values are copied, so a key that is missing or all whitespace is absent
		// from the returned properties. getActiveRealm must already be set, or this throws
		// NullPointerException.
		String tmp = (String) getActiveRealm.get("ldaprealm.enable_ldap_support");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.enable_ldap_support", (String) getActiveRealm.get("ldaprealm.enable_ldap_support"));
		tmp = (String) getActiveRealm.get("ldaprealm.url");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.url", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.port");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.port", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.root");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.root", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.authentication");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.authentication", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.principal");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.principal", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.credential");
		if((tmp != null) && (tmp.trim().length() > 0))
		{
			// The stored credential is not plain Base64. The first 8 characters and the last one
			// are dropped before decoding, so a 20-character value decodes characters 8 to 18 (11
			// characters). The value must have at least 9 characters, or substring throws
			// StringIndexOutOfBoundsException, which is not caught here.
			int begin = 8, end = tmp.length() - 1;
			String sPassword = tmp.substring(begin, end);
			try
			{
				byte[] passByte = Base64Ex.decode(sPassword);
				try
				{
					// The decoded bytes use the configured URL encoding when one is set, and
					// ISO-8859-1 otherwise.
					if(CSUtil.getUrlEncoding() != null)
						ldapPassword = new String(passByte, CSUtil.getUrlEncoding());
					else
						ldapPassword = new String(passByte, "ISO-8859-1");
				}
				catch(UnsupportedEncodingException ex)
				{
					// If the charset cannot be used, the credential is still added, as an empty
					// string, rather than left out.
					ldapPassword = "";
				}
			}
			catch(IOException ex)
			{
				// If decoding fails, the credential key is likewise kept, with an empty value.
				ldapPassword = "";
			}
			prop.setProperty("ldaprealm.credential", ldapPassword);
		}
		tmp = (String) getActiveRealm.get("ldaprealm.ssl");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.ssl", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.running_mode");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.running_mode", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.scheme.user.user_id");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.user.user_id", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.scheme.user.common_name");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.user.common_name", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.scheme.user.distinguish_name");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.user.distinguish_name", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.scheme.user.password");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.user.password", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.scheme.user.search_filter");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.user.search_filter", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.scheme.group.common_name");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.group.common_name", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.scheme.group.distinguish_name");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.group.distinguish_name", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.scheme.group.search_filter");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.group.search_filter", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.scheme.group.member_type");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.group.member_type", tmp);
		tmp = (String) getActiveRealm.get("ldaprealm.scheme.group.admin_group");
		if((tmp != null) && (tmp.trim().length() > 0))
			prop.setProperty("ldaprealm.scheme.group.admin_group", tmp);
		return prop;
	}

	/**
	 * Fetches the shared settings from the admin server over RMI. Any failure is only logged, so
	 * properties set before the failing call keep their new values.
	 */
	public static void getClusterPropertiesFromAdminServer(String adminHost, int adminPort)
	{
		try
		{
			MemberMonitor mm = (MemberMonitor) RemoteObjectFactory.getRemoteObject(adminHost, adminPort, "MemberMonitor");
			ExProperties prop = mm.getCommonProps();
			getActiveRealm.setProperty("server.realm.active", prop.getProperty("server.realm.active"));
			getActiveRealm.setProperty("server.security", prop.getProperty("server.security", true));
			getActiveRealm.setProperty(
				"server.version.from.temp",
				prop.getProperty("server.version.from.temp", false));
			getActiveRealm.setProperty(
				"server.completed.max_count",
				prop.getProperty("server.completed.max_count", 3000));
			getActiveRealm.setProperty(
				"server.cube_log.max_count",
				prop.getProperty("server.cube_log.max_count", 3000));

			//Get MailConfig from AdminServer
			SchdTools.saveMailConfig(mm.getMailConfig());

			// LDAP settings from the admin server are merged only when getCanonicalPath is set.
			// They are put as raw values and overwrite any local entries with the same keys.
			if(getCanonicalPath)
			{
				Properties ldaps = mm.getLdapConfig();
				Enumeration en = ldaps.keys();
				while(en.hasMoreElements())
				{
					String key = (String) en.nextElement();

					getActiveRealm.put(key, ldaps.get(key));
				}
			}
		}
		catch (Exception e)
		{
			ServiceLogger.logError(e);
		}

	}
	/**
	 * Throws a JSRuntimeException if INFO() reports a message.
	 *
	 */
	public static void changReporthome()
	{
		// Any non-null message from INFO() is raised as an unchecked JSRuntimeException, so
		// callers are not forced to handle it.
		String msg = null;
		msg = INFO();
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
			// Pauses for 3000 ms. An interrupt is logged and not rethrown, and the thread's
			// interrupted status is left cleared.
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
		// In a cluster the shared key is used, falling back to the local path when that key is
		// unset. Outside a cluster the key is ignored.
		if(isClusterEnabled())
			return getActiveRealm.getProperty("resource.share.properties.dir", propertiesPath);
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
			return getActiveRealm.getProperty("resource.share.realm.dir", realmsPath);
		return realmsPath;
	}


	/**
	 * Use in cluster environment, can get report root directory use of the whole cluster.
	 * If not in cluster environment, will get root directory of current machine.
	 * @return the resource root directory
	 */
	public static String getClusterResourceRoot()
	{
		// Same rule as the shared directories: in a cluster "resource.root" overrides
		// resourceRootPath, otherwise resourceRootPath is returned unchanged.
		if(isClusterEnabled())
			return getActiveRealm.getProperty("resource.root", resourceRootPath);
		return resourceRootPath;
	}

	/**
	 *
	 * Use in cluster environment, can get share temp directory use of the whole cluster.
	 * If not in cluster environment, will get the temp directory under report home.
	 * @return the share temp directory
	 */
	public static String getShareTempDirectory()
	{
		// A separator is added only when missing, so "/opt/rh" and "/opt/rh/" both give
		// "/opt/rh/temp".
		String reportHome = getReportHome();
		if(!reportHome.endsWith(File.separator))
			reportHome += File.separator;

		String defTempDir = reportHome + "temp";
		if(isClusterEnabled())
			return getActiveRealm.getProperty("resource.share.temp.dir", defTempDir);
		return defTempDir;
	}

	/**
	 * Use in cluster environment, can get share history directory use of the whole cluster.
	 * If not in cluster environment, will get the history directory under report home.
	 * @return the share history directory
	 */
	public static String getShareHistoryDirectory()
	{
		// Built like the temp directory, so "/opt/rh" gives "/opt/rh/history".
		String reportHome = getReportHome();
		if(!reportHome.endsWith(File.separator))
			reportHome += File.separator;

		String histDir = reportHome + "history";
		if(isClusterEnabled())
			return getActiveRealm.getProperty("resource.share.hist.dir", histDir);
		return histDir;
	}

	/**
	 * Whether this server is set as the cluster backup server.
	 * @return true or false
	 */
	public static boolean getClusterBackupServerInEnv()
	{
		return getActiveRealm.getProperty("cluster.server.backup", false);
	}

	/**
	 * Whether to use the old version of forward.
	 * @return the forward url method
	 */
	public static boolean isUseOldForwardMethod()
	{
		return getActiveRealm.getProperty("httpserver.use_old_forward_method", false);
	}
	/**
	 *
	 * Whether to mark the unviewed result versions.
	 *
	 * @return A boolean value specifies whether to mark the unviewed result versions.
	 */
	public static boolean isMarkUnviewedResultVersion()
	{
		return getActiveRealm.getProperty("web.version.mark_unviewed", true);
	}

	/**
	 * for backward compatibility
	 * auto update those properties from old keys
	 */
	public static void getOldProperties()
	{
		// No new key here is renamed again later, so each pair is independent and the order of
		// these calls does not matter.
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

	/**
	 * Renames oldKey to newKey in the active properties. If both keys exist, the value under
	 * newKey wins and oldKey is only removed. If only oldKey exists, its value moves to newKey. If
	 * only newKey exists, or neither does, nothing changes. For example, "server.port"=8080 alone
	 * becomes "httpserver.port"=8080.
	 */
	public static void modifyProp(String oldKey, String newKey)
	{
		String oldValue = getActiveRealm.getProperty(oldKey);
		String newValue = getActiveRealm.getProperty(newKey);
		if((newValue != null) && (oldValue != null))
		{
			getActiveRealm.remove(oldKey);
			return;
		}
		if(oldValue != null)
		{
			getActiveRealm.setProperty(newKey, oldValue);
			getActiveRealm.remove(oldKey);
		}
	}

	/**
	 * Does nothing unless getCatalogLoader is set. The shared-directory keys below are removed
	 * even when copyFile is false. Each copy runs only for a non-blank source, and a failed copy
	 * is logged without stopping the remaining ones.
	 */
	private static void cacheCatalogRefClass(boolean copyFile)
	{
		if(!getCatalogLoader)
			return;
		ServiceLogger.logDebug(4670147, Boolean.valueOf(copyFile), 4);

		// to be sure
		getActiveRealm.remove("cluster.server.admin");
		getActiveRealm.remove("cluster.server.backup");

		// the root directory
		String rptRoot = (String) getActiveRealm.remove("resource.root");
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
		String realmDir = (String) getActiveRealm.remove("resource.share.realm.dir");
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
		String propDir = (String) getActiveRealm.remove("resource.share.properties.dir");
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
		String tmpDir = (String) getActiveRealm.remove("resource.share.temp.dir");

		// the history directory
		String histDir = (String) getActiveRealm.remove("resource.share.hist.dir");
		// The history_dir system property, when set, overrides the default target. Unlike
		// getShareHistoryDirectory, no separator is inserted here, so the report home must already
		// end with one for "history" to fall under it.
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
		return getActiveRealm.getProperty("web.page.option.showingDescriptionOnOldWebInterface", true);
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
			// Returns the numeric address text, not a resolved host name.
			hostName = ServerUtil.getLocalAddress().getHostAddress();
		}
		catch(UnknownHostException e)
		{
			ServiceLogger.logError(e, 3);
			// When the local address cannot be resolved, the error is logged and "localhost" is
			// returned instead of null.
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
		return getActiveRealm.getProperty("server.enableMultipleLogin", true);
	}

	/**
	 * The default value is true.
	 * Indicate if or not enable the Monitor Link.
	 * @return true If support Monitor.
	 */
	public static boolean isEnableMonitorLink()
	{
		return getActiveRealm.getProperty("web.monitor.link.enable", true);
	}

	/*
	* The default value is false.
	* server.enableDynamicResource
	* Specifies if or not to enable the Dynamic Resource of the system
	*/

	public static boolean isEnableDynamicResource()
	{
		// In cluster mode this flag is read from exportObject, not from the active properties. A
		// missing value gives false.
		if(isClusterEnabled())
			return CSUtil.getBoolean((String) (exportObject.get("server.enableDynamicResource")), false);
		return getActiveRealm.getProperty("server.enableDynamicResource", false);
	}

	/**
	 * Gets custom authentication provider.
	 * @return String value.
	 */
	public static String getCustomAuthenticationProvider()
	{

		return getActiveRealm.getProperty("custom.security.AuthenticationProvider");
	}

	/**
	 * Gets custom authorization provider.
	 * @return String value.
	 */
	public static String getCustomAuthorizationProvider()
	{
		return getActiveRealm.getProperty("custom.security.AuthorizationProvider");
	}

	/**
	 * Gets custom dynamic connection provider.
	 * @return String value.
	 */
	public static String getCustomDynamicConnectionProvider()
	{
		return getActiveRealm.getProperty("server.custom.DynamicConnectionProvider");
	}

	/**
	 * The RMIServerFixedPort Property. Default is "0".
	 * @return RMIServerFixedPort Property
	 */
	public static String getRMIServerFixedPort()
	{
		// This is the only accessor that tolerates missing active properties, so it can be called
		// before they are loaded.
		if(getActiveRealm == null)
			return "0";
		return getActiveRealm.getProperty("server.rmiserver.fixed_port", "0");
	}

	/**
	 * This is for Role Based Permission Control.
	 * @return boolean value.
	 */
	public static boolean isEnableRoleBasedAuthorization()
	{
		return getActiveRealm.getProperty("server.rolebased.authorization", false);
	}

	/**
	 * This is for Role Based Permission Control.
	 * Whether the permission editor on User is displayed.
	 * @return boolean value.
	 */

	public static boolean isEnableDispalyUserPermissionUI()
	{
		return getActiveRealm.getProperty("server.ui.set_permissions.user", true);
	}

	public static boolean isEnableDispalyRolePermissionUI()
	{
		return getActiveRealm.getProperty("server.ui.set_permissions.role", true);
	}

	public static boolean isEnableDispalyGroupPermissionUI()
	{
		return getActiveRealm.getProperty("server.ui.set_permissions.group", true);
	}

	public static int getPermissionAlgorithmType()
	{
		// Returns 0 when the key is unset.
		return getActiveRealm.getProperty("server.permission.algorithm", 0);
	}

	private static boolean getDefaultToolkit = false;

	/**
	 * determine the queue dimension, considering the Server configuration.
	 * The result is computed once and cached.
	 *
	 * @return an int representing the queue size
	 */
	public static int getQueueSize()
	{
		if(getDefaultToolkit)
			return getDefaultMIMETypeTable;
		
		boolean isSX = isSpecialUser();
		int actualNumber = JRTask.getMaxReports();
		int suggestedSize = getMaxReports();
		
		if (isSX) 
		{
			// -1 means the max number of reports is unlimited
			getDefaultMIMETypeTable = actualNumber>0?actualNumber:-1;
		}
		else
		{
            // Takes the smaller limit, and only a positive actualNumber counts. With suggestedSize
            // 10: actualNumber 5 gives 5, 0 gives 10, and 20 gives 10.
            getDefaultMIMETypeTable = actualNumber > 0 && actualNumber < suggestedSize ? 
                    actualNumber : suggestedSize;
		}
		getDefaultToolkit = true;
		ServiceLogger.logDebug(4670125,new Object[]{new Boolean(isSX),new Integer(actualNumber),new Integer(getDefaultMIMETypeTable)},4);
		return getDefaultMIMETypeTable;
	}

	
	/**
	 * Releases the server services and resets the initialization flags.
	 *
	 */
	public static void clearMem()
	{
		// If one shutdown step throws, the remaining steps are skipped and the exception is
		// logged. The finally block still clears the three flags.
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
			getContextPath = false;
			doUpdateProp = false;
		}

	}

	/**
	 * Returns the maximum users allowed in the Security user cache. If not configured, 1000 is returned. 
	 * 
	 * @return
	 */
	public static int getSecurityUserCacheSize() {
		return getActiveRealm.getProperty("server.security.user.cache.size", 1000);
	}
	
	/**
	 * Returns the maximum roles allowed in the Security role cache. If not configured, 50 is returned. 
	 * 
	 * @return
	 */
	public static int getSecurityRoleCacheSize() {
		return getActiveRealm.getProperty("server.security.role.cache.size", 50);
	}
	
	/**
	 * Returns the maximum groups allowed in the Security group cache. If not configured, 50 is returned. 
	 * 
	 * @return
	 */
	public static int getSecurityGroupCacheSize() {
		return getActiveRealm.getProperty("server.security.group.cache.size", 50);
	}
	
	/**
	 * Returns the maximum records allowed in the Security protection cache. If not configured, 100 is returned. 
	 * 
	 * @return
	 */
	public static int getSecurityProtectionCacheSize() {
		return getActiveRealm.getProperty("server.security.protection.cache.size", 100);
	}
	
	public static int getSecurityCacheExpireTime() {
		// The default is 3 * 60 = 180 when the key is unset.
		return getActiveRealm.getProperty("server.security.user.cache.expiretime", 3 * 60);
	}


    /**
     * Returns the delimiter to be used when an HTTP request contains multiple parameter values 
     * with the same name.
     * 
     * @return
     */
    public static String getMultipleParameterValuesDelimiter() {
        // Joins repeated values of the same parameter name; by default "a" and "b" become "a;b".
        return getActiveRealm.getProperty("server.http.param_values.delimiter", ";");
    }
	
	private static Properties getEventQueue = new Properties();
}
