/*
 * Holds the monitor server's process-wide configuration and startup state in static fields that
 * every method reads and writes. Properties are merged from the caller, the system properties and
 * a server properties file, then used to resolve the home and web paths, the admin host and port,
 * the RMI port, the JMX switches and the output encoding. initMon drives startup: it configures,
 * looks up the remote monitor service over RMI (waiting when it is absent), starts the HTTP
 * monitor server, registers the monitor's web entry with the admin side and writes the merged
 * properties back to the file. check() must resolve the home path and load the MIME table before
 * configure() runs, and most setters persist their change through savePropToFile. A nested class
 * keeps a separate welcome-page flag in its own file and rereads it when that file's timestamp
 * moves forward.
 */
package jet.server.monitor.jrmon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import jet.Env;
import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.ServerEnv;
import jet.server.api.exception.InvalidUserException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.jrs.RemoteMonitorService;
import jet.server.log.ServiceLogger;
import jet.server.monitor.api.UserSession;
import jet.server.monitor.api.http.HttpMonitorServer;
import jet.server.monitor.jmx.utils.MBeanFactory;
import jet.server.monitor.jrmon.http.JRHttpMonitorServer;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.CreateDefExProperties;
import jet.server.util.MIMETypeTable;

public class MonitorEnv
{
	public static final String ALL_MONITOR = "monitor.all";
	public static final String TASK_MONITOR = "monitor.task";
	public static final String USER_MONITOR = "monitor.user";
	public static final String CLUSTER_MONITOR = "monitor.cluster";
	public static final String DATABASE_MONITOR = "monitor.database";
	public static final String ADHOC_MONITOR = "monitor.adhoc";
	public static final String SERVLET_PROPERTY = "servlet.property";
	public static final String SERVER_PROPERTY = "server.property";
	public static final String MONITOR_SERVER = "monitor.report.server";
	public static final String MONITOR_CLUSTER = "monitor.cluster.server";
	public static final String WEB_ROOT = "web.root";
	public static final String MONITOR_SERVICE_PORT = "monitor.service.port";
	public static final String MONITOR_HOMEPAGE = "monitor.homepage";
	public static final String MONITOR_HOME = "monitor.home";
	public static final String INSTALL_ROOT = "monitor.install.root"; // for the installation
	public static final String MONITOR_RMI_PORT = "monitor.rmi.port";
	public static final int DEFAULT_MONITOR_RMI_PORT = 1248;
	public static final int DEFAULT_MONITOR_SERVICE_PORT = 8848;
	public static final String ADMIN_SERVER_HOST = "admin.server.host";
	public static final String ADMIN_SERVER_PORT = "admin.server.port";
	public static final String CLUSTER_MEMBERS = "cluster.Members";

	public static final String MONITOR_REFRESH_INTERVAL = "monitor.refresh.interval";
	public static final String MONITOR_MAX_REPORT_SAVE_NUMBER = "monitor.max.report.save.number";
	public static final String MONITOR_MAX_REPORT_SAVE_TIME = "monitor.max.report.save.time";
	public static final String STARTUP_MONITORING_JMX_FEATURES = "monitor.jmx.startup";
	public static final boolean DEFAULT_STARTUP_JMX_MONITORING = false;
	/**
	 * Set by configure() from monitor.jmx.startup. When it is false, the HTML adaptor flag and
	 * port below are never read and keep their defaults.
	 */
	private static boolean jmxStartup = DEFAULT_STARTUP_JMX_MONITORING;
	public static final String STARTUP_MONITOR_JMX_ADAPTOR = "monitor.jmx.htmladaptor.startup";
	public static final boolean DEFAULT_STARTUP_JMX_ADAPTOR = true;
	private static boolean htmlAdaptorStartup = DEFAULT_STARTUP_JMX_ADAPTOR;
	public static final String JMX_HTMLADAPTOR_PORT = "monitor.jmx.htmladaptor.port";
	public static final int DEFAULT_JMX_HTMLADAPTOR_PORT = 8849;
	private static int htmlAdaptorPort = DEFAULT_JMX_HTMLADAPTOR_PORT;

	public static final int DEFAULT_REFRESH_INTERVAL = 10 * 1000;

	public static final int DEFAULT_MAX_REPORT_SAVE_NUMBER = 2000;
	public static final int DEFAULT_MAX_REPORT_SAVE_TIME = 5;
	public static final String AUTH_SCHEME_BASIC = "Basic";
	public static final String AUTH_SCHEME_DIGEST = "Digest";
	
	public static final String IS_INTERNAL_SERVER = "isInternalServer";
		
	private static final String monitorCounterName = "MonitorCounter";

	/**
	 * Replaced in configure() by the parsed monitor.rmi.port value, falling back to 1248 when the
	 * value is missing or unparsable.
	 */
	private static int rmiPort = DEFAULT_MONITOR_RMI_PORT;

	///////////////////////////////////////////////////////////////////
	//update encoding logic
	public static final String SVRPROP_HTTP_OUTPUT_ENCODING = "server.http.output_encoding";
	public static final String PROP_OUTPUT_ENCODING = "output_encoding";
	/**
	 * Remains null when no encoding is configured or the configured name is not supported; callers
	 * must handle null.
	 */
	private static String outputEncoding = null;
	//make sure only compute once
	private static boolean outputEncodingResolved = false;
	private static String homePath = null;
	private static String webPath = null;
	/**
	 * started and starting together stop initMon from running twice; starting is true only while
	 * initMon is waiting for the admin service.
	 */
	private static boolean started = false;
	private static HttpMonitorServer httpMonitorServer = null;
	private static ExProperties monitorProperties = null;
	private static boolean jspEnabled = true;
	private static boolean configured = false;

    static
    {
		// Created before any method runs, so initMon and configure can merge into it and getters
		// never see a null object unless setProperties passes one.
		monitorProperties = new CreateDefExProperties(true);
    }

	public static final int DEFAULT_ADMIN_PORT = 1129;
	private static String adminAddress = null;
	/**
	 * -1 means the port is not yet resolved; getAdminAddress replaces it with the configured value
	 * or 1129.
	 */
	private static int adminPort = -1;
	/**
	 * Cached after the first successful lookup. getAdminRemoteMonitorService retries only while
	 * this is null, and setAdminRemoteMonService can replace it.
	 */
	private static RemoteMonitorService adminService = null;
	/**
	 * Makes check() run its path resolution, MIME table loading and configuration only once per
	 * process.
	 */
	private static boolean checked = false;
	private static MIMETypeTable mimeTypeTable;
	private static boolean internalServer = false;
	private static boolean starting = false;
	public static final String MONITOR_ISWAITFORADMIN = "monitor.server.is_wait_for_admin";
	public static final boolean DEFAULT_ISWAITFORADMIN = true;

	public static final boolean ADHOC_MONITOR_ENABLE = false;

	//the monitor web entry registered into the admin server
	private static String monitorHomepage = "";

	public static void initMon(ExProperties p)
	{
		// Also stops a re-entrant call made through getHttpMonitorServer while this method is
		// still waiting for the admin service.
		if(started || starting)
		{
			//already started
			return;
		}
		// Caller values are merged first, so keys from the server properties file that configure()
		// merges later can replace them.
		if(p != null && p.size() > 0)
		    monitorProperties.merge(p);

		// The JVM system properties are copied only when nothing at all has been merged, giving a
		// bare start some settings to work with.
		if(monitorProperties.size() == 0)
		{
			Properties props = System.getProperties();
			Enumeration en = props.keys();
			while (en.hasMoreElements())
			{
				String name = (String) en.nextElement();
				monitorProperties.setProperty(name,props.getProperty(name));
			}
		}
		
		String strIsInternalSvr = System.getProperty(IS_INTERNAL_SERVER);
		// Only the exact lowercase string "true" turns on internal mode; "TRUE" or a missing
		// property both mean external.
		if( strIsInternalSvr != null && strIsInternalSvr.equals("true") )
		{
			internalServer = true;
		}
		else
		{
			internalServer = false;
		}

		// Must run before the following lines, because the RMI port, the home path and the admin
		// host and port they read are resolved inside configure().
		configure();
		// added in to support remote invocation
		RemoteObjectFactory.setIsMonitorServer(true);
		RemoteObjectFactory.init(MonitorEnv.getMonitorServerRMIPort(), MonitorEnv.getHomePath());
		// These three system properties tell the remote invocation layer where the admin side is;
		// HttpUtil.initEnv then receives the full system property set including them.
		System.getProperties().put("jrs.remote.host", MonitorEnv.getAdminHost());
		System.getProperties().put("jrs.remote.rmiport", String.valueOf(MonitorEnv.getAdminPort()));
		System.getProperties().put("jrs.remote.dispatcher", "jet.server.monitor.RemoteDispatcherImpl");
		HttpUtil.initEnv(System.getProperties());
		//find the admin service
		if(getAdminRemoteMonitorService() == null)
		{
			System.out.println("JReport Server has not been started. Please start it before launching JReport Server Monitor.");

			// Marks the wait phase so that any nested initMon call returns at once instead of
			// starting a second server.
			starting = true;
			
			if(internalServer)//internal server mode.
			{
				System.out.println("JReport Server Monitor will try 10 times to look for Standalone Admin Server...");
				boolean bPrinted = false;
				final int nTryTimes= 10;
				// Internal mode makes 10 attempts, 6000 ms apart, so it gives up after roughly 60
				// seconds.
				for(int i=1;i<=nTryTimes;i++)
				{
					try
					{
						Thread.sleep(3000 * 2);
						// The carriage return rewrites the same console line, so the attempt
						// counter updates in place.
						System.out.print("Attempt "+i+".\r");
						if(getAdminRemoteMonitorService() != null)
						{
							break;//find the admin service
						}
					}
					catch(InterruptedException e)
					{
						//do nothing.
					}
					catch(Exception e)
					{
						// Only the first lookup failure is logged, so ten identical stack traces
						// are not written.
						if(!bPrinted)
						{
							bPrinted = true;
							ServiceLogger.logError(e);
						}
					}
				}//end for
				
				// After the tenth failed attempt the process ends with status 1 unless
				// monitor.server.is_wait_for_admin is true. If it is true, startup continues and
				// waits again further below.
				if(adminService == null && !isWaitForAdmin() )
				{
					System.out.println(
							"JReport Server Monitor can't connect to JReport Server ["+adminAddress+":"+adminPort+"]\n"+
							"Please make sure that JReport Server has been started and is set up properly. Then, try again.\n"+
							"You can also set up 'monitor.server.is_wait_for_admin=true' "+
								"in the file server.properties to enable JReport Server Monitor "+
								"to wait until JREntServer has been started.");
					
					System.exit(1);
				}
			}
			else
			{
				// External mode ignores monitor.server.is_wait_for_admin and blocks here, checking
				// every 10 seconds, until the admin service is found.
				do
				{
					try
					{
						Thread.sleep(10 * 1000);//sleep 10 seconds.
					}
					catch(InterruptedException e)
					{
						//do nothing.
					}
					
					//find the admin service
					System.out.print("JReport Server Monitor is trying to look for Admin Server or Standalone Server...\r");
					
				}while(getAdminRemoteMonitorService() == null);//end do
			}
		}

			// The HTTP server is reached once the admin service is found, or in internal mode
			// after the retries fail while waiting is enabled.
			httpMonitorServer = new JRHttpMonitorServer();
			httpMonitorServer.init(monitorProperties);
			httpMonitorServer.start();

		starting = false;
		started = true;

		// Only the internal, wait-enabled path reaches this with no admin service. The HTTP server
		// is already serving, but initMon blocks here and checks every 6 seconds.
		if(adminService == null)
		{
			System.out.println(
				"JReport Server Monitor can't connect to JReport Server ["+adminAddress+":"+adminPort+"]"+
				"\nJReport Server Monitor will wait until JReport Server starts.\n");
		
			do
			{
				try
				{
					Thread.sleep(3000 * 2);
				}
				catch(InterruptedException e)
				{
					//do nothing.
				}
				
			}while(getAdminRemoteMonitorService() == null);//end do
		}

		System.out.println( "JReport Server Monitor has successfully connected to JReport Server [" +adminAddress+":"+adminPort+"]");

		//Javascript will open this URL to register to server when server is started.
		registerWebEntry();

		// JMX beans are registered only when monitor.jmx.startup was true during configure(); the
		// HTML adaptor additionally needs its own flag.
		if(jmxStartup )
		{
			MBeanFactory.getInstance().registerAllMBeans();

			if(htmlAdaptorStartup)
			{
				MBeanFactory.getInstance().startHtmlAdaptorServer(htmlAdaptorPort);
			}
		}

		// Rewrites the server properties file with every merged key, including the defaults that
		// configure() filled in.
		savePropToFile();
	}

	public static boolean isInternalHttpServer()
	{
		return internalServer;
	}

	/**
	 * Looks up the object named by getRemoteMonitorServiceName at the resolved admin host and
	 * port. A failure is logged and null is returned, and each later call tries again until a
	 * lookup succeeds.
	 */
	public static RemoteMonitorService getAdminRemoteMonitorService()
	{
		if(adminService == null)
		{
			try
			{
				adminService = (RemoteMonitorService)
				      RemoteObjectFactory.getRemoteObject(adminAddress,adminPort,MonitorEnv.getRemoteMonitorServiceName());
			}
			catch(Exception _ex)
			{
				ServiceLogger.logError(2660219, new Object[]{adminAddress, String.valueOf(adminPort), _ex.getMessage()}, 2);
				ServiceLogger.logError(_ex);
			}
		}

		return adminService;
	}
	
	////////////////////////////////////////////////////////
	private static void configure()
	{
		if( configured )
		{
			//already configured.
			return;
		}

		ExProperties properties = getServerProperties();
		monitorProperties.merge( properties );
		monitorProperties.setProperty("monitor.server.bin.path", getHomePath() + "bin");
		ServiceLogger.initErrorLog(monitorProperties);
		rmiPort = CSUtil.parseInt(monitorProperties.getProperty(MonitorEnv.MONITOR_RMI_PORT), DEFAULT_MONITOR_RMI_PORT);
		monitorProperties.setProperty(MonitorEnv.MONITOR_RMI_PORT, rmiPort);
		monitorProperties.setProperty(MonitorEnv.SERVER_PROPERTY,getServPropName());

		if(webPath != null)
		{
			// Only a trailing backslash is stripped, for example "C:\web\" becomes "C:\web"; a
			// trailing forward slash is kept as is.
			if(webPath.endsWith("\\"))
			{
				monitorProperties.setProperty(MonitorEnv.WEB_ROOT,webPath.substring(0, webPath.length() -1));
			}
			else
			{
				monitorProperties.setProperty(MonitorEnv.WEB_ROOT,webPath);
			}
		}

		// An empty homepage entry is stored so the key exists in the saved file; registerWebEntry
		// treats an empty value the same as a missing one.
		if(monitorProperties.getProperty("monitor.homepage") == null)
		{
			monitorProperties.setProperty("monitor.homepage","");
		}

		jmxStartup = monitorProperties.getProperty(STARTUP_MONITORING_JMX_FEATURES, DEFAULT_STARTUP_JMX_MONITORING);
		monitorProperties.setProperty(STARTUP_MONITORING_JMX_FEATURES, jmxStartup);
		if(jmxStartup)
		{
			htmlAdaptorStartup = monitorProperties.getProperty(STARTUP_MONITOR_JMX_ADAPTOR, DEFAULT_STARTUP_JMX_ADAPTOR);
			monitorProperties.setProperty(STARTUP_MONITOR_JMX_ADAPTOR, htmlAdaptorStartup);

			htmlAdaptorPort = monitorProperties.getProperty(JMX_HTMLADAPTOR_PORT, DEFAULT_JMX_HTMLADAPTOR_PORT);
			monitorProperties.setProperty(JMX_HTMLADAPTOR_PORT, htmlAdaptorPort);
		}
		// Called here for its side effect of resolving and storing the admin host and port; the
		// returned string is not needed.
		getAdminAddress();

		getOutputEncoding();

		configured = true;
	}



	/**
	 * Starts the whole monitor lazily through initMon when no server exists yet. It can still
	 * return null if initMon returned early because a start is already waiting for the admin
	 * service.
	 */
	public static HttpMonitorServer getHttpMonitorServer()
	{
		if( httpMonitorServer == null )
		{
			//create only once after store the property.
			initMon(monitorProperties);
		}

		return httpMonitorServer;
	}


	/**
	 * Requires a server created by initMon; it passes the current properties so changed settings
	 * take effect.
	 */
	public static void restartMonitorServer()
	{
		httpMonitorServer.restart(monitorProperties);
	}
	
	/**
	 * Clearing configured makes the next initMon reread the server properties file. The cached
	 * admin service, the admin address and the checked flag stay as they are.
	 */
	public static void shutdownMonitorServer()
	{
		started = false;
		configured = false;
		RemoteObjectFactory.quit();
		httpMonitorServer.shutdown();
	}

	/**
	 * Returns null when no admin service is connected or the remote call fails; the failure is
	 * logged without a stack trace.
	 */
	public static String getPassword(String realm, String user)
	{
		String password = null;
		try
		{
			if(adminService != null)
			{
				password = adminService.getPassword(realm, user);
			}
		}
		catch(Exception e)
		{
			ServiceLogger.logError(3660011, new Object[]{adminAddress, String.valueOf(adminPort)}, 3);
		}

		return password;
	}


	/**
	 * Returns false when no admin service is connected, when the user is rejected, or when the
	 * remote call throws. A rejection is logged with the user name.
	 */
	public static boolean isAdminUser(String realm, String user, String pwd)
	{
		boolean blnIsAdminUser = false;
		try
		{
			if(adminService == null)
			{
				return blnIsAdminUser;
			}

			blnIsAdminUser = adminService.isAdminUser(realm, user, pwd);

			if(!blnIsAdminUser)
			{
				ServiceLogger.logError("Only admin user can login JReport Server Monitor! user: "+user, 3);
			}

			return blnIsAdminUser;
		}
		catch(Exception e)
		{
			System.err.print("Admin Server is closed now!\r");
			ServiceLogger.logError(3660006, new Object[]{adminAddress, String.valueOf(adminPort)}, 3);
			return false;
		}
	}
	
	/**
	 * Unlike isAdminUser, an InvalidUserException from the admin side is passed to the caller; any
	 * other failure becomes false.
	 */
	public static boolean isValidAdminUserEx(String realm, String user, String pwd) 
		throws InvalidUserException
	{
		boolean blnIsAdminUser = false;
		try
		{
			if(adminService == null)
			{
				return blnIsAdminUser;
			}

			blnIsAdminUser = adminService.isValidAdminUserEx(realm, user, pwd);

			if(!blnIsAdminUser)
			{
				ServiceLogger.logError("Only admin user can login JReport Server Monitor! user: "+user, 3);
			}

			return blnIsAdminUser;
		}
		catch(InvalidUserException iue)
		{
			throw iue;
		}
		catch(Exception e)
		{
			System.err.print("Admin Server is closed now!\r");
			ServiceLogger.logError(3660006, new Object[]{adminAddress, String.valueOf(adminPort)}, 3);
			return false;
		}
	}
	

	/**
	 * Returns null when no admin service is connected or the remote call fails.
	 */
	public static String getActiveRealm()
	{
		String realm = null;
		try
		{
			if(adminService != null)
			{
				realm = adminService.getActiveRealm();
			}
		}
		catch(Exception e)
		{
			ServiceLogger.logError(3660012, new Object[]{adminAddress, String.valueOf(adminPort)}, 3);
		}

		return realm;
	}

	/**
	 * A bare file name is placed under the home bin directory, for example "my.properties" becomes
	 * "<home>bin" + separator + "my.properties". A value containing the platform separator is used
	 * unchanged. With no system property, the default is bin/server.properties under home.
	 */
	public static String getServPropName()
	{
		String serv_prop_name = System.getProperty(MonitorEnv.SERVER_PROPERTY);
		if(serv_prop_name == null)
		{
			serv_prop_name = getHomePath() + "bin" + File.separator + "server.properties";
		}
		else
		{
			if(serv_prop_name.indexOf(java.io.File.separator) == -1)
			{
				serv_prop_name = getHomePath() + "bin" + File.separator + serv_prop_name;
			}
		}
		return serv_prop_name;
	}

	public static String getWebPath()
	{
		return webPath;
	}

	/**
	 * A path that is not an existing directory is ignored silently. configure() copies webPath
	 * into web.root only if this runs before it.
	 */
	public static void setWebPath(String path)
	{
		File file = new File(path);
		if(file.isDirectory() && file.exists())
		{
			webPath = path;
			if(!webPath.endsWith(File.separator))
			{
				webPath = webPath + File.separator;
			}
		}
	}

	/**
	 * Tries monitor.home first, then monitor.install.root, and caches the result with a trailing
	 * separator. When both are missing, external mode throws, while internal mode logs the error
	 * and exits with status 1. Env.homePath is assigned only on the call that appends the
	 * separator.
	 */
	public static String getHomePath()
	{
		if(homePath == null)
		{
			//get monitor.home property.
			homePath = System.getProperty("monitor.home");

			if(homePath == null)
			{
				homePath = System.getProperty(MonitorEnv.INSTALL_ROOT);
			}
		}

		if(homePath == null)
		{
			System.err.println( "Monitor properties have not been defined, please try with \"java -Dmonitor.home=path\"");
			// only throw the exception when we are not sure if we start the monitor server in the
			// first place. This is to ensure that if the monitor is started by the standalone
			// server, the log can be written in some files.
			// Otherwise, the monitor doesn't know where it should log the errors.
			if(!isInternalHttpServer())
			{
				throw new JSRuntimeException(600028);
			}
			else
			{
				ServiceLogger.logError(3660013, 3);
				System.exit(1);
			}
		}
		else if(!homePath.endsWith(File.separator))
		{
			homePath = homePath + File.separator;
			Env.homePath = homePath;
		}

		return homePath;
	}

	public static String getAdminAddress()
	{
		if(adminAddress == null)
		{
			// A missing host falls back to the local IP address, and a literal "localhost" is also
			// replaced by that address. The resolved value is stored back into the properties.
			adminAddress = monitorProperties.getProperty(MonitorEnv.ADMIN_SERVER_HOST);
			if(adminAddress == null)
			{
				adminAddress = getMonitorServerHostName();
				monitorProperties.setProperty(MonitorEnv.ADMIN_SERVER_HOST, adminAddress);

				System.err.println("Warning: Admin host properties have not been set! \n\t" +
						"JReport Server Monitor will use the default value '" + "localhost" + "' to lookup Admin Server.");
				if(ServiceLogger.isLoggable(2, 3))
				{
					ServiceLogger.logError( 3660014, 3);
				}
			}
			else if(adminAddress.equalsIgnoreCase("localhost"))
			{
				//Try not to use "localhost" but the real host name instead.
				adminAddress = getMonitorServerHostName();
				monitorProperties.setProperty(MonitorEnv.ADMIN_SERVER_HOST, adminAddress);
			}
		}
		if(adminPort == -1)
		{
			adminPort = monitorProperties.getProperty(MonitorEnv.ADMIN_SERVER_PORT, -1);
			if(adminPort == -1)
			{
				adminPort = DEFAULT_ADMIN_PORT;
				monitorProperties.setProperty(MonitorEnv.ADMIN_SERVER_PORT, adminPort);
				System.err.println("Warning: Admin RMI port properties have not been set! \n\t"+
						"JReport Server Monitor will use the default value '"+DEFAULT_ADMIN_PORT+"' to lookup Admin Server.");
				if(ServiceLogger.isLoggable(2, 3))
				{
					ServiceLogger.logError( 3660015, 3);
				}
			}
		}
		return adminAddress + ":" + adminPort;
	}

	public static String getAdminHost()
	{
		return adminAddress;
	}

	public static int getAdminPort()
	{
		return adminPort;
	}

	public static void setAdminHost(String host)
	{
		adminAddress = host;
	}

	public static void setAdminPort(int port)
	{
		adminPort = port;
	}

	/**
	 * Overwrites the server properties file with one "key=value" line per key, with the keys
	 * sorted first. Errors are logged and not rethrown, so the try/catch blocks around calls to
	 * this method do not see file failures.
	 */
	public static void savePropToFile()
	{
		String serv_prop_name = getServPropName();

		try
		{
			PrintStream printStream =new PrintStream(new FileOutputStream(serv_prop_name));
			try
			{
				Vector keys = new Vector();
				Enumeration enumeration = monitorProperties.keys();
				while (enumeration.hasMoreElements())
				{
					String key = (String) enumeration.nextElement();
					keys.addElement(key);
				}
				keys = APIUtil.sortAsCol(keys,null, true);
				int len = keys.size();
				for(int i=0; i<len; i++)
				{
					String key = (String)keys.elementAt(i);
					printStream.println(key + "=" + monitorProperties.getProperty(key) );
				}
			}
			finally
			{
				printStream.close();
			}

		}
		catch(Exception e)
		{
			ServiceLogger.logError(3660016, 3);
			ServiceLogger.logError(e);
		}
	
	}

	/**
	 * Replaces the whole shared properties object; anything configure() merged into the old object
	 * is not carried over.
	 */
	public static void setProperties(ExProperties props)
	{
		monitorProperties = props;
	}

	public static ExProperties getProperties()
	{
		return monitorProperties;
	}

	/**
	 * Interval in milliseconds, 10000 by default. A non-numeric stored value makes
	 * Integer.parseInt throw NumberFormatException. A default filled in here is kept in memory and
	 * is written to the file only on the next save.
	 */
	public static int getDefaultRefreshInterval()
	{
		if(monitorProperties==null)
		{
			return DEFAULT_REFRESH_INTERVAL;
		}

		String interval = monitorProperties.getProperty(MonitorEnv.MONITOR_REFRESH_INTERVAL);
		if(interval!=null)
		{
			return Integer.parseInt(interval);
		}
		else
		{
			monitorProperties.setProperty(MonitorEnv.MONITOR_REFRESH_INTERVAL, DEFAULT_REFRESH_INTERVAL);
			return DEFAULT_REFRESH_INTERVAL;
		}
	}

	public static void setDefaultRefreshInterval(int interval)
	{
		// Values below one second are raised to it, for example 500 becomes 1000, before being
		// stored and saved.
		if(interval < 1000)
		{
			System.err.println("Please set default refresh interval value >= 1000 ms!");
			interval = 1000;
		}

		try
		{
			monitorProperties.setProperty(MonitorEnv.MONITOR_REFRESH_INTERVAL, String.valueOf(interval));
			savePropToFile();
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Defaults to 2000 when the key is absent; a non-numeric stored value throws
	 * NumberFormatException.
	 */
	public static int getMaxNumberSaveReport()
	{
		String intervalNum = monitorProperties.getProperty(MonitorEnv.MONITOR_MAX_REPORT_SAVE_NUMBER);
		if(intervalNum!=null)
		{
			return Integer.parseInt(intervalNum);
		}
		else
		{
			monitorProperties.setProperty(MonitorEnv.MONITOR_MAX_REPORT_SAVE_NUMBER, DEFAULT_MAX_REPORT_SAVE_NUMBER);
			return DEFAULT_MAX_REPORT_SAVE_NUMBER;
		}
	}

	public static void setMaxNumberSaveReport(int num)
	{
		// Zero or any negative number is stored as 0, which the console message describes as
		// unlimited.
		if(num <= 0)
		{
			System.err.println("You set max report save number <= 0, it will be unlimited value!");
			num = 0;
		}

		try
		{
			monitorProperties.setProperty(MonitorEnv.MONITOR_MAX_REPORT_SAVE_NUMBER, String.valueOf(num));
			savePropToFile();
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Defaults to 5 when the key is absent; a non-numeric value throws NumberFormatException.
	 */
	public static int getMaxTimeSaveReport()
	{
		String intervalDay = monitorProperties.getProperty(MonitorEnv.MONITOR_MAX_REPORT_SAVE_TIME);
		if(intervalDay!=null)
		{
			return Integer.parseInt(intervalDay);
		}
		else
		{
			monitorProperties.setProperty(MonitorEnv.MONITOR_MAX_REPORT_SAVE_TIME, DEFAULT_MAX_REPORT_SAVE_TIME);
			return DEFAULT_MAX_REPORT_SAVE_TIME;
		}
	}

	public static void setMaxTimeSaveReport(int num)
	{
		// Zero or any negative number is stored as 0, which the console message describes as
		// unlimited.
		if(num <= 0)
		{
			System.err.println("You set max report save time <= 0, it will be unlimited value!");
			num = 0;
		}

		try
		{
			monitorProperties.setProperty(MonitorEnv.MONITOR_MAX_REPORT_SAVE_TIME, String.valueOf(num));
			savePropToFile();
		}
		catch(Exception e)
		{
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Creates an empty file when none exists, so later saves have a target. If the file cannot be
	 * created or read, the error is logged and an empty or partly loaded set is returned.
	 */
	public static ExProperties getServerProperties()
	{
		ExProperties props = new ExProperties();

		try
		{
			String serv_prop_name = getServPropName();
			File file = new File(serv_prop_name);
			if( !file.exists() )
			{
				file.createNewFile();
			}
			FileInputStream fis = new FileInputStream( file );
			try
			{
				props.load( fis );
			}
			finally
			{
				fis.close();
			}

		}
		catch( FileNotFoundException _e )
		{
			//the server properties file doesn't exist
			ServiceLogger.logError(3660017, 3);
			ServiceLogger.logError(_e);
		}
		catch( IOException _e )
		{
			ServiceLogger.logError(3660018, 3);
			ServiceLogger.logError(_e);
		}

		return props;
	}

	public static boolean isJspEnable()
	{
		return jspEnabled;
	}

	/**
     * Get the address of the local host on which the monitor server runs.
     * @return monitor server address, or "localhost" if it can't be resolved.
     */
	public static String getMonitorServerHostName()
	{
		String monitorHost = null;

		try
		{
			monitorHost = InetAddress.getLocalHost().getHostAddress();
		}
		catch (UnknownHostException _ex)
		{
			monitorHost = "localhost"; //default value.

			ServiceLogger.logError(_ex);
		}

		return monitorHost;
	}

	public static int getMonitorServerRMIPort()
	{
		return MonitorEnv.rmiPort;
	}

	/**
	 * Returns an empty string, never null, when there is no session or the session has no user ID.
	 * It needs the HTTP monitor server to exist already.
	 */
	public static String getUser(HttpServletRequest request)
	{
		String user = null;

		UserSession userSession = httpMonitorServer.getHttpUserSessionManager().getUserSession(request);
		if(userSession != null)
		{
			user = userSession.getUserID();
		}

		if(user == null)
		{
			user = "";
		}

		return user;
	}

	public static String encodeEsc(String str, boolean isEncodePerCent)
	{
		return CSUtil.replWithEsc(str, isEncodePerCent);
	}

	public static String encodeEsc(String str)
	{
		return CSUtil.replWithEsc(str);
	}

	public static MIMETypeTable getMimeTypeTable()
	{
		return mimeTypeTable;
	}

	/**
	 * Reads bin/content-type.properties under the cached homePath, so resolveHomePath must run
	 * first. A missing file is replaced by the default table, which is also written out for later
	 * runs. Other read errors fall back to the default table without writing it.
	 */
	private static void loadMimeTypeTable()
	{
		String path = homePath + "bin"
				+ File.separator + "content-type.properties";
		try
		{

			FileInputStream in = null;
			try
			{
				in = new FileInputStream(path);
				mimeTypeTable = new MIMETypeTable(in);
			}
			catch (FileNotFoundException e)
			{
				mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();

				FileOutputStream out = null;
				try
				{
					out = new FileOutputStream(path);
					mimeTypeTable.save(out);
				}
				catch (IOException e1)
				{
					ServiceLogger.logError(e1);
				}
				finally
				{
					if (out != null)
					{
						out.close();
					}
				}
			}
			catch (IOException e)
			{
				System.err.println("Failed on loading content-type file " + path + ". Default mime type table will be created.");
				ServiceLogger.logError(3660019, path, 2);
				mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();
			}
            finally
            {
                if(in != null)
                {
                    in.close();
                }
            }
		}
		catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
	}

	//returns an error message if the home path can't be resolved, otherwise null
	private static String resolveHomePath()
	{
		if(homePath==null)
		{
			//get monitor.home property.
			homePath = System.getProperty("monitor.home");

			if(homePath == null)
			{
				homePath = System.getProperty(MonitorEnv.INSTALL_ROOT);
			}
		}

		if (homePath==null)
		{
			return "monitor properties have not been defined, please try with \"java -Dmonitor.home=path\"";
		}
		else if(!homePath.endsWith(File.separator))
		{
			homePath =homePath + File.separator;
		}

		return null;
	}

	/**
	 * Runs once. Order matters: the home path must be resolved before the MIME table and web root
	 * are built from it, and the web path must be set before configure() copies it into web.root.
	 * A web.root system property is used only if it names an existing directory; otherwise
	 * public_html under home is used.
	 */
	public static void check()
	{
		if (checked)
		{
			return;
		}

		String errMsg = resolveHomePath();
		if(errMsg!=null)
		{
			System.err.println(errMsg);
			throw new JSRuntimeException(errMsg);
		}

		loadMimeTypeTable();

		if((webPath == null) && (homePath != null))
		{
			String webDir = System.getProperty(MonitorEnv.WEB_ROOT);
			if(webDir != null)
			{
				File temp = new File(webDir);
				if(temp.isDirectory() && temp.exists())
				{
					webPath = temp.getAbsolutePath();
					if(!webPath.endsWith(File.separator))
					{
						webPath = webPath + File.separator;
					}
				}
			}
			if(webPath == null)
			{
				webPath = homePath + "public_html" + File.separator;
			}

			ServerEnv.htmlPath = webPath;
		}

		configure();
		checked = true;
	}

	/**
	 * get Remote Management Service Name.
	 * @return String Remote Management Service Name.
	 */
	public static String getRemoteMonitorServiceName()
	{
		return "RemoteMonitorService";
	}

	/**
	 * @return the monitorCounterName
	 */
	public static String getMonitorCounterName()
	{
		return monitorCounterName;
	}

	/**
	 * Monitor defined output charset encoding of servlet response.
	 */
	public static String getOutputEncoding()
	{
		if(!outputEncodingResolved)
		{
			String encoding = null;
			try
			{
				encoding = monitorProperties.getProperty(SVRPROP_HTTP_OUTPUT_ENCODING, "");
				// If the lookup returns null, an empty entry is stored so the key appears in the
				// saved file.
				if(encoding==null)
				{
					monitorProperties.setProperty(SVRPROP_HTTP_OUTPUT_ENCODING, "");
				}
				outputEncodingResolved = true;
				if(encoding == null || encoding.trim().length() == 0)
				{
					encoding = System.getProperty(PROP_OUTPUT_ENCODING);
				}
			}
			catch ( Throwable ex )
			{
				ServiceLogger.logError(ex);
			}
			if( encoding!=null && encoding.length()>0)
			{
				try
				{
					"a".getBytes( encoding );
					outputEncoding = encoding;
				}
				catch ( Throwable ex )
				{
					ServiceLogger.logError(ex);
				}
			}
			if (ServiceLogger.isLoggable(4, 6))
			{
				ServiceLogger.logDebug(6660020, new Object[]{"server.http.output_encoding", outputEncoding}, 6);
			}
		}
		return outputEncoding;
	}

	/**
	 * Goes through getHttpMonitorServer, so calling this before startup triggers initMon.
	 */
	public static boolean isAdminServerStarted()
	{
		return getHttpMonitorServer().isStarting(adminAddress, adminPort);
	}
	
	public  static boolean isWaitForAdmin()
	{
		// Defaults to true when the key is absent; initMon reads it only in internal mode after
		// its retries fail.
		return monitorProperties.getProperty(MONITOR_ISWAITFORADMIN, DEFAULT_ISWAITFORADMIN);
	}
	
	public static String getLogsPath()
	{
		// The folder name is appended directly, because getHomePath always ends with a separator
		// when it returns.
		return getHomePath()+"logs";
	}
	
	public static boolean isAdminServer(String host,int port)
	{
		// Compares the strings exactly, so a host name does not match the same machine's IP
		// address text.
		return adminAddress.equals(host) &&  adminPort==port;
	}

	public static void setAdminRemoteMonService(RemoteMonitorService adminRemoteMonService)
	{
		// Installing a new service also re-sends the monitor homepage to it.
		adminService = adminRemoteMonService;
		
		//Javascript will open this URL to register to server when server is started.
		registerWebEntry();
	}
	
	public static void setMonitorWebEntry(String strNewMonitorWebEntry)
	{
		// The web entry is re-sent only when the value actually changes.
		if( !strNewMonitorWebEntry.equals(monitorHomepage) )
		{
			monitorHomepage=strNewMonitorWebEntry;

			registerWebEntry();
		}
		
	}
	
	/**
	 * Does nothing until an admin service is connected. While monitorHomepage is empty it is
	 * resolved from monitor.homepage in the properties, then from the system property of the same
	 * name. A default URL is built only in internal mode; external mode returns without
	 * registering.
	 */
	private static void registerWebEntry()
	{
		if(adminService!=null)
		{
			if( monitorHomepage.equals("") )
			{
				monitorHomepage = monitorProperties.getProperty(MONITOR_HOMEPAGE);
	
				if ( monitorHomepage == null || monitorHomepage.trim().length() == 0 )
				{
					monitorHomepage = System.getProperty(MONITOR_HOMEPAGE);
				}
				if(monitorHomepage!=null && monitorHomepage.trim().length()!=0)
				{
					int idx = monitorHomepage.indexOf(":", "http://".length());
					if (idx > 0)
					{
						String host = monitorHomepage.substring("http://".length(), idx);
						host = getHostAddress(host);
						monitorHomepage = "http://" + host + monitorHomepage.substring(idx);
					}
				}
				else
				{
					System.err.println("Warning: The monitor homepage of the web entry has not been set!");
					if(ServiceLogger.isLoggable(2, 3))
					{
						ServiceLogger.logError(3660220,
							new Object[] { MonitorEnv.MONITOR_HOMEPAGE, MonitorEnv.MONITOR_HOMEPAGE }, 3);
					}
					
					if(!internalServer )//is not internal server or external server.
					{	
						System.err.println(
							"\tSo the JReport Server Monitor won't be possibly registered into JReport Server."
							);
						return ;
					}
					
					// The default URL uses the local IP and monitor.service.port, or 8848 when
					// that is unset.
					monitorHomepage =
					  "http://" + MonitorEnv.getMonitorServerHostName() + ":" + monitorProperties.getProperty(MONITOR_SERVICE_PORT, 8848) + "/monitor/index.jsp";
	
					System.err.println(
						"\tJReport Server Monitor will use the default value '" + monitorHomepage+"' to register into its JReport Servers."
						);
	
					if(ServiceLogger.isLoggable(2, 3) )
					{
						ServiceLogger.logError( 3660221, monitorHomepage, 3);
					}
				}
			}
	
			try
			{
				//Javascript will open this URL to register to server when server is started.
				adminService.setMonitorServerURL(monitorHomepage);
	
				if (ServiceLogger.isLoggable(4, 6))
				{
					ServiceLogger.logDebug(6660222,
							new Object[]{monitorHomepage, adminAddress, String.valueOf(adminPort)}, 6);
				}
			}
			catch(Exception e)
			{
				if (ServiceLogger.isLoggable(2, 3) )
				{
					ServiceLogger.logError( 3660222, 
						new Object[] {adminAddress, String.valueOf(adminPort),  e.getMessage()},
						3);
				}
			}
		}

	}

    public static String getHostAddress(String host)
    {
        InetAddress address = null;

        try {
            if (host.equalsIgnoreCase("localhost") || host.equals("127.0.0.1")) {
                return getMonitorServerHostName();
            }

            address = InetAddress.getByName(host);
        } catch (UnknownHostException _ex) {
            return host; // default host name
        }
        return address.getHostAddress();
    }

	private static String loginTimeKey  = "last.user.login.time";
	/**
	 * A non-blank value is parsed with true as the fallback. When the key is missing or blank,
	 * true is stored and saved to the file before returning.
	 */
	public static boolean isDisplayUserLastLoginTime()
	{
		String value = monitorProperties.getProperty(loginTimeKey);

        if (value != null && value.trim().length() > 0) {
        	return APIUtil.getBoolean(value, true);
        }

        //else default true;
        monitorProperties.setProperty(loginTimeKey, "true");

        //save to the properties file.
        try {

        	savePropToFile();

        }catch(Exception _ex)
        {
        	ServiceLogger.logError(_ex);
        }

        return true;
	}



	private static String logoutTimeKey = "last.user.logout.time";
	/**
	 * A non-blank value is parsed with false as the fallback. When the key is missing or blank,
	 * false is stored and saved to the file before returning.
	 */
	public static boolean isDisplayUserLastLogoutTime()
	{
		String value = monitorProperties.getProperty(logoutTimeKey);

        if (value != null && value.trim().length() > 0) {
        	return APIUtil.getBoolean(value, false);
        }

        //else default false;
        monitorProperties.setProperty(logoutTimeKey, "false");

        //save to the properties file.
        try {

        	savePropToFile();

        }catch(Exception _ex)
        {
        	ServiceLogger.logError(_ex);
        }

        return false;
	}

	/**
	 * Stores the flag as "true" or "false" and saves the file at once; failures are only logged.
	 */
	public static void setDisplayUserLastLoginTime(boolean showLoginTime)
	{
		try {

			monitorProperties.setProperty(loginTimeKey, String.valueOf(showLoginTime));
			savePropToFile();

		}catch(Exception _ex)
        {
        	ServiceLogger.logError(_ex);
        }
	}

	/**
	 * Stores the flag as "true" or "false" and saves the file at once; failures are only logged.
	 */
	public static void setDisplayUserLastLogoutTime(boolean showlogoutTime)
	{
		try {

			monitorProperties.setProperty(logoutTimeKey, String.valueOf(showlogoutTime));
			savePropToFile();

		}catch(Exception _ex)
        {
        	ServiceLogger.logError(_ex);
        }
	}

	/**
	 * get the virtual appliance property.
	 *
	 * @return the flag of displaying the Virtual Appliance Welcome Page.
	 */
	public static boolean getShowVirtualApplianceWelcomePage()
	{
		return VirtualApplianceEnv.getShowVirtualApplianceWelcomePage();
	}

	/**
	 * save the virtual appliance property.
	 *
	 * @param showWelcomePage the flag of displaying the Virtual Appliance Welcome Page.
	 */
	public static void setShowVirtualApplianceWelcomePage(boolean showWelcomePage)
	{
		VirtualApplianceEnv.setShowVirtualApplianceWelcomePage(showWelcomePage);
	}

    /**
     * Keeps the welcome-page flag in bin/virtualAppliance.properties, separate from the server
     * properties file. The file is cached in memory and reread when its modification time is newer
     * than the last time recorded by save.
     */
    static class VirtualApplianceEnv
	{
	    //The file name of the virtual appliance properties.
	    private static final String propertiesFileName = "virtualAppliance.properties";

	    //The key of the flag whether the welcome page is shown.
	    private static final String showWelcomePageKey = "show_welcome_page";

	    //the properties of the virtual appliance.
	    private static Properties properties = new Properties();

	    //the last modified time of the file which contains the virtual appliance properties.
		private static long lastModified = 0;

	    //load the properties if the file has changed.
		private static void load()
		{
			File file = new File(MonitorEnv.getHomePath()+"bin",propertiesFileName);
			// A missing file leaves the cached values in place. load() merges the file into the
			// existing object, so keys removed from the file stay in memory. This method does not
			// record the time, so the file is read again on each call until save() stores one.
			if (file.exists() && file.lastModified() > lastModified) {
				try {
					InputStream in = new FileInputStream(file);
					try {
						properties.load(in);
					} finally {
						in.close();
					}
				} catch (IOException ex) {
					ServiceLogger.logError(ex);
				}
			}
		}

		//save the properties and remember the file time.
		private static void save()
		{
			try {
			    File file = new File(MonitorEnv.getHomePath()+"bin",propertiesFileName);
				OutputStream out = new FileOutputStream(file);
				try {
					properties.store(out,null);
				} finally {
					out.close();
				}

				// Recording the time of this write stops the next load() from rereading what was
				// just written.
				lastModified = file.lastModified();

			} catch (IOException ex) {
				ServiceLogger.logError(ex);
			}
		}

	    /**
	     * get the virtual appliance property.
	     *
	     * @return whether to display the Virtual Appliance Welcome Page.
	     */
	    public static boolean getShowVirtualApplianceWelcomePage()
	    {
	    	load();

	    	// Returns false when the key is absent or the file has never been written.
	    	return APIUtil.getBoolean(properties.getProperty(showWelcomePageKey),false);
	    }

	    /**
	     * save the virtual appliance property.
	     *
	     * @param showWelcomePage whether to display the Virtual Appliance Welcome Page.
	     */
	    public static void setShowVirtualApplianceWelcomePage(boolean showWelcomePage)
		{
	    	properties.setProperty(showWelcomePageKey,String.valueOf(showWelcomePage));

			save();
		}
	}
}
