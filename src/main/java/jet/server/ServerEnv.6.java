package jet.server;

import guitools.toolkit.JDebug;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.cs.Base64Ex;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.jetc.util.JetCManager;
import jet.server.event.EventQueue;
import jet.server.event.publisher.PublishService;
import jet.server.jrc.JRBackupService;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerMemoryStore;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.util.ServerUtil;

import server.servlet.http.HttpResponse;

/**
 * global config and state for adhoc server
 *
 */
public class ServerEnv extends ReportEnv {
    private static int append = 60;
    private static String bind = null;
    private static String cache = "2000";

    // servlet and jsp context paths
    private static String createNewFile = "/adhocreport";
    private static String customizeProps = "/adhoc";
    private static String databases = "/dhtmljsp";
    private static String decode = "/jrserver";

    // whether commits are done in a separate thread
    private static boolean delete = false;

    private static boolean getActiveRMIPort = false;
    private static ExProperties getActiveRealm;
    // true when the local properties are used instead of those of the cluster admin server
    private static boolean getBytes = true;
    private static String getClusterAdminHost = null;
    private static String getClusterAdminRMIPort = null ;
    // active RMI port value
    private static String getClusterPropertiesFromAdminServer = null;
    private static int getCommitInterval = 2;
    public static JRBackupService backupService = null;

    public static String adminRealm = null;

    private static Properties getEventQueue = new Properties();

    /**
     * Logs the two resource strings at debug level iLevel, only when that level is enabled.
     */
    private static void adminRealm(String online_rs, String admin_rs, int iLevel) {
        if(ServiceLogger.isLoggable(4, iLevel))
		    ServiceLogger.logDebug(4670072, new Object[] { online_rs, admin_rs }, iLevel);
    }

    // set once append() has run
    private static boolean getContextPath = false;

    private static void append() {
        if(getContextPath)
            return;

        // Guarantees a trailing separator so file names can be appended to helpPath directly.
        if(!helpPath.endsWith(File.separator))
            helpPath += File.separator;

        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670074, helpPath, 4);

        if(!getBytes) {
            // Properties are fetched from the cluster admin server only when the local ones are
            // not in use.
            getClusterPropertiesFromAdminServer(getClusterAdminHost(), CSUtil.parseInt(getClusterAdminRMIPort()));
        }

        // The flag is set only after the cluster fetch returns, so a call that throws before this
        // point leaves it false and a later call repeats the work.
        getContextPath = true;
    }
    
    public static EventQueue getEventQueue() {
    	return PublishService.getInstance().getEventQueue();
    }

    public static String getAdhocServletPath() {
        return createNewFile;
    }

    public static String getAdhocJspPath() {
        return customizeProps;
    }

    public static String getDhtmlJspPath() {
        return databases;
    }

    public static String getJRServletPath() {
        return decode;
    }

    public static int getActiveRMIPort() {
        // The stored port is a string; 1130 is passed as the default when parsing it.
        return CSUtil.parseInt(getClusterPropertiesFromAdminServer, 1130);
    }

    public static void saveForDefault() {
        backupService();
    }

    private static void backupService() {
        try {
            // Writes the active properties to the server properties file. Any failure, including
            // the property set not being loaded yet, is logged instead of thrown.
            getActiveRealm.save(getServPropName(), null);
        } catch (Throwable ex) {
            ServiceLogger.logError(2670075, ex.getMessage(), 2);
            ServiceLogger.logError(ex);
        }
    }

    private static void binPath() {
        // Each property goes on its own tab-indented line after the product banner.
        String newLine = System.getProperty("line.separator") + "\t";
        String sysRs = JSvrResource.getDebug(4670076,
        		    new Object[] { ReportEnv.getProductionName(),
        		    					ReportEnv.getVerWithoutProducteInfo() });
        
        Properties props = System.getProperties();
        Enumeration names = props.propertyNames();
        while (names.hasMoreElements()) {
            String key = (String)names.nextElement();
            // Keys containing ".separator" or ".vendor" are left out; the value of line.separator
            // is itself a line break and would split the log entry.
            if (key.indexOf(".separator") < 0 && key.indexOf(".vendor") < 0)
                sysRs += newLine + key + ": " + props.get(key);
        }

        ServiceLogger.logEvent(sysRs);
    }

    /**
     * Normalizes the server properties in place so later typed reads see valid values. Boolean
     * flags that are missing or not "true"/"false" (any case, surrounding spaces ignored) get a
     * fixed default. Numeric settings are parsed and written back with their default. It also
     * publishes the keep-alive flag and encodes the realm credential.
     */
    private static void bind(ExProperties sysProp) {
    	boolean keepAlive_ = sysProp.getProperty("server.connection.keepalive", true);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(4670072, new Object[] { "server.connection.keepalive", String.valueOf(keepAlive_) }, 6);

    	// This static field is shared by all responses, so the setting takes effect process-wide.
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
        	// Accepted range is 1 to 65535, read as megabytes by cache(). Zero, negatives and
        	// larger values revert to 10.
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
        
        // Each numeric setting is parsed and written back as a string, so an unusable value is
        // replaced by the default shown; for example, a missing commit interval becomes "30".
        sysProp.setProperty("performance.commit.interval", String.valueOf(CSUtil.parseInt(sysProp.getProperty("performance.commit.interval"), 30)));
        sysProp.setProperty("monitor.interval", String.valueOf(CSUtil.parseInt(sysProp.getProperty("monitor.interval"), 30)));
        sysProp.setProperty("monitor.cluster.refresh.interval", String.valueOf(CSUtil.parseLong(sysProp.getProperty("monitor.cluster.refresh.interval"), 10000L)));
        sysProp.setProperty("monitor.refresh.interval", String.valueOf(CSUtil.parseLong(sysProp.getProperty("monitor.refresh.interval"), 10000L)));
        sysProp.setProperty("monitor.overtime.running", String.valueOf(CSUtil.parseLong(sysProp.getProperty("monitor.overtime.running"), 30000L)));
        sysProp.setProperty("monitor.maxnumber.savereport", String.valueOf(CSUtil.parseInt(sysProp.getProperty("monitor.maxnumber.savereport"), 20)));
        sysProp.setProperty("monitor.number.savereport", String.valueOf(CSUtil.parseInt(sysProp.getProperty("monitor.number.savereport"), 3)));
        sysProp.setProperty("monitor.maxminute.savereport", String.valueOf(CSUtil.parseInt(sysProp.getProperty("monitor.maxminute.savereport"), 2)));
        // 0 is the default when the value is absent.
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
            	// The "{encode:...}" wrapper marks a value that is already encoded, so running
            	// this again does not encode it twice. Null or blank credentials are left
            	// untouched.
            	if(!(realmP.startsWith("{encode:")&&realmP.endsWith("}")))
            	{
		            byte[] tem2 = Base64Ex.encode(realmP);
		            String tem3 = null;
		            try
		            {
		        		// The Base64 bytes become a string using the URL encoding when one is
		        		// configured, otherwise ISO-8859-1.
		        		if (CSUtil.getUrlEncoding() != null)
		        			tem3 = new String(tem2, CSUtil.getUrlEncoding());
		        		else
		        			tem3 = new String(tem2, "ISO-8859-1"); 
		        	}
		        	catch (UnsupportedEncodingException e)
		        	{
		        			// An unsupported charset name falls back to the platform default
		        			// encoding.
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
        // Unlike the other flags this check is case-sensitive and does not trim, so "TRUE" or "
        // true" also turn the option off.
        if( !"true".equals(property) )
        {// anything but "true" turns the option off
        	sysProp.setProperty("web.viewer.option.show_name_with_postfix", false);
        }
        
        // add to support this option in htmlserver.prop directly, if no such option in that file,
        // we should add it!
        if( null == sysProp.getProperty("server.invalidate_httpsession_when_logout"))
        {
        	// Added when absent so the option is always present and defaults to true.
        	sysProp.setProperty("server.invalidate_httpsession_when_logout", true);
        }
        
        // support htmlserver virtual directory
        if( null == sysProp.getProperty("httpserver.redirect.propfile"))
        {
        	// Defaults to bin/redirect.properties under the original home path.
        	sysProp.setProperty("httpserver.redirect.propfile", (ReportEnv.originalHomePath + "bin" + File.separator+"redirect.properties"));
        }
        
        // support multiple login
        property = sysProp.getProperty("server.enableMultipleLogin");
        // A missing value enables multiple login, but a malformed one disables it.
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
        // Same asymmetry as multiple login: a missing value enables the monitor link, a malformed
        // one disables it.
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

    // set once cache() has run
    private static boolean getDatabaseInfo = false;

    /**
     * Applies the cache and preload settings to the shared memory store and preloads classes and
     * fonts; it runs at most once.
     */
    public static void cache(ExProperties property) {
        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670084, String.valueOf(getDatabaseInfo), 4);

        // The flag is set before any work, so a later call does nothing even if this one fails
        // partway through.
        if(getDatabaseInfo) return;
        getDatabaseInfo = true;

        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670085, 4);

        JetCManager jetCManager = new JetCManager();

        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670086, 4);
        
        int catPoolSize = property.getProperty("performance.catpoolsize", 10);
        JDebug.INFO("catalog cache size = " + catPoolSize);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670087, String.valueOf(catPoolSize), 6);
        
        // The store returned for a null argument holds the catalog, report and image loaders
        // configured below.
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

        // Preloading runs inside this call, before it returns.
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

        // bind() rewrites a missing or invalid performance.loadfont to false, so this true default
        // only applies to properties that did not pass through bind() first.
        boolean loadFonts = property.getProperty("performance.loadfont", true);
        JDebug.INFO("Cache fonts..." + loadFonts);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670094, String.valueOf(loadFonts), 6);

        if (loadFonts) {
            System.out.println("Loading fonts...");
            jetCManager.loadFonts();
        }

        // The value is only logged here.
        boolean compressIO = property.getProperty("performance.compressio", false);
        JDebug.INFO("Performance: Compress io..." + compressIO);
        if(ServiceLogger.isLoggable(4, 6))
            ServiceLogger.logDebug(6670127, String.valueOf(compressIO), 6);

        boolean cacheImage = property.getProperty("performance.cacheimg", true);
        memoryStore.getImageLoader().setCacheEnabled(cacheImage);
        // Entries are not limited by count; only the byte limit set below bounds the image cache,
        // and with image caching off no byte limit is set here.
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
                // Convert to long before multiplying: 65535 MB is 68,718,428,160 bytes, far past
                // the int range, while the default of 10 gives 10,485,760 bytes.
                memoryStore.getImageLoader().setMaxSpace(((long)imageCacheSize) * 1024l * 1024l);
            }
        }

        if(ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670097, 4);
    }

    public static long MIN_RESULT_LIFE = 300;
    
	public static long getResultLife() {
		long resultFileLifeTime = getActiveRealm.getProperty("resource.result.life", 86400);
		// Lifetimes below MIN_RESULT_LIFE are raised to it: a configured 60 yields 300, and an
		// unset value yields 86400.
		return resultFileLifeTime < MIN_RESULT_LIFE ? MIN_RESULT_LIFE : resultFileLifeTime;
	}
    
    public static int getPort() {
    	return getActiveRealm.getProperty("httpserver.port", 8888);
    }

    public static int getAdminPort() {
    	return getActiveRealm.getProperty("httpserver.admin.port", 8889);
    }
    
    public static int getDashboardPort() {
    	return getActiveRealm.getProperty("httpserver.dashboard.port", 8887);
    }

	public static int getSessionTimeout() {
		return getActiveRealm.getProperty("server.session.timeout", 1800000);
	}

	public static int getMaxHandlers() {
		return getActiveRealm.getProperty("httpserver.max.handlers", 50);
	}

	public static int getTimeout() {
		return getActiveRealm.getProperty("httpserver.timeout", 500);
	}
	
	public static int getSocketTimeout() {
		return getActiveRealm.getProperty("httpserver.socket.timeout", 0);
	}

	public static int getShutdownTimeout() {
		return getActiveRealm.getProperty("httpserver.shutdown.timeout", 0);
	}

	public static int getMaxReports() {
		try {
			return getActiveRealm.getProperty("performance.max.reports", 0);
		} catch(NumberFormatException ex) {
			return 0;
		}
	}

	public static boolean useAllHosts() {
		return getActiveRealm.getProperty("httpserver.host.all", true);
	}
	
	public static boolean isUseOldWebInterface() {
		return getActiveRealm.getProperty("web.useoldwebinterface", false);
	}
	
	public static boolean isUseNewRealmName()
	{
		return getActiveRealm.getProperty("web.ie.login.use_new_realm_name", false);
	}
	public static boolean isRMIServerEnable() {
		// Enabling the RMI monitor also enables the RMI server, even when its own flag is false.
		return getActiveRealm.getProperty("server.rmiserver.enable", false) || isRMIMonitorEnable();
	}

	public static boolean isRMIAdminServiceEnable() {
		// Enabling the RMI monitor also enables the admin service, even when its own flag is
		// false.
		return getActiveRealm.getProperty("server.rmiadminservice.enable", false) || isRMIMonitorEnable();
	}

	public static boolean isRMIMonitorEnable() {
		return getActiveRealm.getProperty("server.rmimonitor.enable", false);
	}
	
	// host addresses found by the last getHostAddrs() call
	private static InetAddress[] getDebug = null;

    public static InetAddress[] getHostAddrs() {
        String hostName = getActiveRealm.getProperty("httpserver.host.name");
        // A specific host list is used only when httpserver.host.all is false and
        // httpserver.host.name is non-blank and not "*". Names are separated by spaces, e.g.
        // "hostA hostB".
        if (!useAllHosts() && !(hostName == null || hostName.trim().length() == 0 || hostName.equals("*"))) {
            String hosts = hostName;
            StringTokenizer tokenizer = new StringTokenizer(hosts, " ");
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
                // The array is rebuilt after every token, so after the loop it holds each distinct
                // resolvable host once. Names that fail to resolve are logged and skipped, and if
                // none resolve the result is an empty array.
                getDebug = new InetAddress[addresses.size()];
                addresses.copyInto(getDebug);
            }
        }
        else {
            String hosts = "*";
            // If the local addresses cannot be read, getDebug keeps whatever an earlier call
            // stored, so the result is null when no earlier call succeeded.
            try {
                Collection collection = ServerUtil.getAllLocalAddresses();
                getDebug = (InetAddress[])collection.toArray(new InetAddress[0]);
            } catch (UnknownHostException e) {
            	JDebug.INFO("Unknown host address " + e.getMessage());
            }
        }

        return getDebug;
    }
    
    public static String getHostName() {
    	return getActiveRealm.getProperty("httpserver.host.name", "*");
    }

    public static boolean isUndefinedResourceFree() {
    	return getActiveRealm.getProperty("resource.undefine.free", true);
    }

	public static boolean needSecurity() {
		// In a cluster the setting comes from the cluster registry instead of the local
		// properties; both sources default to true.
		if(!isClusterEnabled()) {
			return getActiveRealm.getProperty("server.security", true);
		} else {
            return CSUtil.getBoolean(getPropertyFromClusterRegistry("server.security"), true);
		}
	}

	public static boolean keepAlive() {
		return getActiveRealm.getProperty("server.connection.keepalive", true);
	}

	public static boolean shouldSchedule() {
		return getActiveRealm.getProperty("server.schedule_should_run", true);
	}

	public static boolean isCommitInThread() {
        // A commit interval of zero or less turns off threaded commits whatever the flag says.
        if(getCommitInterval() <= 0)
            return false;
        else
            return delete;
    }
}
