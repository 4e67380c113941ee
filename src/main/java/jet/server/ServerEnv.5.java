package jet.server;

import guitools.toolkit.JDebug;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Map;
import java.util.Properties;

import jet.Env;
import jet.JSRuntimeException;
import jet.ReportEnv;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.util.APIUtil;
import jet.server.api.cluster.ClusterException;
import jet.server.api.db.DBManager;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.cluster.blocks.ClusterMap;
import jet.server.cluster.blocks.MapAttr;
import jet.server.cluster.blocks.MapFactory;
import jet.server.cluster.blocks.MapFlags;
import jet.server.cluster.blocks.MapListenerAdapter;
import jet.server.cluster.util.ClusterInitLocker;
import jet.server.db.cfg.PropsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.event.publisher.PublishService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRRemoteFileAccess;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.profiling.ProfilingServiceImpl;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.util.CreateDefExProperties;
import jet.server.util.MIMETypeTable;

/**
 * All state here is static and is filled in by addNotify from the active server properties. Until
 * that has run, each field holds the initial value declared below.
 */
public class ServerEnv extends ReportEnv {

  public static String ID_SERVER = "$HttpServer$";
  public static String ID_ADMINSERVER = "$HttpAdminServer$";
  private static MIMETypeTable INFO;
  public static String propertiesPath;
  public static String realmsPath;
  public static String histPath = null;
  // shared temp directory of the cluster
  private static String KeepAliveInitValue = null;
  // engine priority
  private static int SEDU;
  // monitor interval
  private static int SERVER_PROPERTIES = 60;
  private static long SyncMemberIDToDB = 10000L;
  private static long WARNING = 10000L;
  private static long add = 30000L;
  private static int addElement = 20;
  private static int addListener = 2;
  private static int addNotify = 2;
  public static boolean isForceExcel = false;
  public static boolean isForcePdf = false;
  public static boolean isForceRtf = false;
  public static boolean isForcePs = false;
  public static boolean isForceXml = false;
  public static boolean isForceText = false;
  public static boolean hasForce = false;
  // commit interval
  private static int append = 60;
  private static boolean buildResourceAndSecurity = false;
  // mail send size
  private static String cache = "2000";
  // dynamic class directory
  private static String cacheCatalogRefClass = null;
  // root directory of the folder selector
  private static String cacheEngineRefClass = null;
  public static boolean getRemoteHost = false;
  // report wait timeout in milliseconds
  private static long checkExpired = 170000L;
  // maximum number of http connections
  private static int checkGraphicsEnv = 1000;
  public static boolean exeGC = false;
  // default public catalog
  private static String checkIntegrality = null;
  private static String close = "/webreporting";
  private static String containsKey = "/skin";
  private static String copyFile2 = "/dhtml";
  private static String copyInto = "/jrdhtml";
  private static String createInstance = "/help";
  private static String databases = "/dhtmljsp";
  private static String decode = "/jrserver";
  // commit in a separate thread
  private static boolean delete = false;
  // engine runs single threaded
  private static boolean destroy = true;
  private static boolean doUpdateProp = false;
  // on-demand list maximum records per user
  private static int encode = 100;
  // on-demand list clear record lagging time
  private static long endsWith = 300L;
  // auto recover task maximum times
  private static int equals = 0;
  // auto recover task interval
  private static long equalsIgnoreCase = 30L;
  // auto recover task recreates all results
  private static boolean err = false;
  private static final String exists = "server.rmiadminservice.enable";
  private static ClusterMap exportObject;

  // cluster enabled flag read from the server properties
  private static boolean get = false;

  private static boolean getActiveRMIPort = false;
  // active server properties
  private static ExProperties getActiveRealm;

  // set once the environment has been initialized
  private static boolean getBoolean = false;

  private static boolean getByName = false;
  // standalone mode
  private static boolean getBytes = true;
  // take the realmtables settings from the cluster admin server
  private static boolean getCanonicalPath = false;
  // both admin and backup servers are configured
  private static boolean getCatalogLoader = false;
  private static String getClusterAdminHost = null;
  private static String getClusterAdminRMIPort = null;
  // rmi host
  private static String getClusterName = null;
  // rmi port
  private static String getClusterPropertiesFromAdminServer = null;

  private static boolean getDatabaseInfo = false;

  public static long MIN_RESULT_LIFE = 300L;
  public static JRBackupService backupService = null;
  public static String adminRealm = null;


  /**
   * Runs the whole startup once. getBoolean is set only as the last step, so if anything throws
   * midway the flag stays false and the next call redoes every step from the start.
   */
  private static void addNotify() throws Exception {
    if (getBoolean) return;

    // load common active realm properties
    String servPropName = getServPropName();
    Properties monitorProps = null;

    // A fresh property set is built and loaded on every run that gets past the guard. Any values
    // from an earlier failed attempt are dropped.
    getActiveRealm = new CreateDefExProperties(true);
    loadDefProps();
    try {
      // If loading throws IOException, the four calls below it are skipped. Then get stays false,
      // monitorProps stays null for ServiceLogger.init, and the backup service is not checked.
      getActiveRealm.load(servPropName);
      getOldProperties();
      monitorProps = WARNING();
      get = getActiveRealm.getProperty("cluster.enable", false);

      // check if enable jrebackup service.
      backupService();

    } catch (IOException e) {
      JDebug.INFO("Creating server.properties file " + servPropName + "...");
      System.out.println("Creating server.properties file " + servPropName + "...");
    }
    cache();

    // font path from the system property or from the server properties
    String sFontPath = null;
    // The system property takes precedence over the server properties. Whitespace-only values are
    // ignored.
    if(System.getProperties().containsKey("jreport.server.font.path"))
    {
      sFontPath = System.getProperty("jreport.server.font.path");
    }
    else
    {
      sFontPath = getActiveRealm.getProperty("server.font.path");
    }

    try
    {
    	if ((sFontPath != null) && !sFontPath.trim().equals("")) 
		{
		    // A trailing separator is added before checking, so "/fonts" becomes "/fonts/" on
		    // Unix. The path is used only if it is an existing directory.
		    if (!sFontPath.endsWith(File.separator)) sFontPath = sFontPath + File.separator;
		    File pathFile = new File(sFontPath);
		    if (pathFile.exists() && pathFile.isDirectory()) Env.setFontPath(sFontPath);
		}
    }
    catch(Exception e)
    {
      JDebug.WARNING(e);
    }
    
    SyncMemberIDToDB();

    ServiceLogger.init(getActiveRealm, monitorProps);

    getCatalogLoader = ((getActiveRealm.containsKey("cluster.server.admin")) &&
        (getActiveRealm.containsKey("cluster.server.backup")));

    add();

    GlobalDataService globalData = GlobalDataService.init();
    cacheCatalogRefClass(globalData.isPendingUpgradeStatus());

    if (shouldStartRMI()) {

      getClusterName = getActiveRealm.getProperty("server.rmi.host");
      if (getClusterName != null) {
        try {
          InetAddress.getByName(getClusterName);
          if (!getClusterName.equals("localhost") && !getClusterName.equals("127.0.0.1"))
            System.setProperty("java.rmi.server.hostname", getClusterName);
        }
        catch (UnknownHostException e) {
          System.out.println("The IP bundled on the server.rmi.host is invalid.");
          ServiceLogger.logError(e);
          getClusterName = getLocalHostName();
          // The fallback host is written back so that later readers of server.rmi.host see the
          // value actually used.
          getActiveRealm.setProperty("server.rmi.host", getClusterName);
        }
      }
      else {
        getClusterName = getLocalHostName();
        getActiveRealm.setProperty("server.rmi.host", getClusterName);
      }
      String rmiFixedPort = getActiveRealm.getProperty("server.rmiserver.fixed_port");
      // The fixed port is stored back as a plain integer string, using 0 as the parse fallback.
      // The export further down passes it to UnicastRemoteObject.exportObject, where 0 means any
      // free port.
      getActiveRealm.setProperty("server.rmiserver.fixed_port", String.valueOf(CSUtil.parseInt(rmiFixedPort, 0)));
    }
    String remote_file_path = getActiveRealm.getProperty("server.rmi.auth_file");
    if (remote_file_path != null && remote_file_path.trim().length() != 0) {
      RemoteObjectFactory.setAuthFile(remote_file_path);
    }

    String clusterName;
    // A cluster name is generated only under a cluster license and only when the configured one is
    // missing or blank. It is saved so that the same name is used afterwards.
    if (hasClusterLicense()) {
      clusterName = getActiveRealm.getProperty("cluster.name");
      if (clusterName == null || clusterName.trim().length() < 1) {
        clusterName = buildResourceAndSecurity();
        getActiveRealm.setProperty("cluster.name", clusterName);
      }
    }

    if (isClusterEnabled()) {
      RemoteObjectFactory.initAuthInfo(homePath);
      MIN_RESULT_LIFE(globalData);
    }
    else if (isRMIServerEnable() || isRMIMonitorEnable()) {
      String rmiPortStr;
      String servRMIPort = getActiveRealm.getProperty("server.rmi.port");
      // Without an explicit port, standalone mode uses 1129 and any other mode uses 1130. The
      // result is written back as a number.
      if (getBytes) rmiPortStr = String.valueOf(CSUtil.parseInt(servRMIPort, 1129));
      else rmiPortStr = String.valueOf(CSUtil.parseInt(servRMIPort, 1130));

      getActiveRealm.setProperty("server.rmi.port", rmiPortStr);

      getClusterPropertiesFromAdminServer = getActiveRealm.getProperty("server.rmi.port");
    }
    
    try {
      exportObject = MapFactory.getMap(MapAttr.SERVER_PROPERTIES);
      exportObject.addListener(new MapListenerAdapter() {
        // Only changes to server.autocache.enabled are handled, and only when the old and new
        // values differ, compared without case.
        public void afterPut(String sMapName, int iIndex, String oKey, String oOldValue, String oNewValue, MapFlags oMapFlags) {
          // update autocache if necessary
          if (oKey.equalsIgnoreCase("server.autocache.enabled")) {
            if (oOldValue.equalsIgnoreCase(oNewValue)) return;
            UserDataToolkit.getJDataService(null).setEnableAutoCache(APIUtil.getBoolean(oOldValue, false));
          }
        }

        // The map calls this Object overload, which casts to String. Keys and values put into this
        // map must therefore be Strings.
        @Override
        public void afterPut(String sMapName, int iIndex, Object oKey, Object oOldValue, Object oNewValue, MapFlags oMapFlags) {
          afterPut(sMapName, iIndex, (String) oKey, (String) oOldValue, (String) oNewValue, oMapFlags);
        }

      });
      // Setup of the shared map happens once per map name. It is marked done even when the cluster
      // is disabled, in which case nothing is put into the map.
      if (!ClusterInitLocker.hasInited(exportObject.getName())) {
        if (isClusterEnabled()) {
          PropsTable cfgTable = globalData.getPropsTable();
          Map mProps = cfgTable.queryProp("server.properties");

          // store the default server properties on first start
          if (mProps.isEmpty()) {
            addListener(mProps);
            cfgTable.doUpdateProp("server.properties", (Properties) mProps, true);
          }

          exportObject.putAll(mProps);
        }
        ClusterInitLocker.setInited(exportObject.getName());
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
    boolean enable = getActiveRealm.getProperty("server.rmimonitor.enable", true);
    // The service is always created, but it is registered only when server.rmimonitor.enable is
    // true, which is the default.
    PublishService publishService = PublishService.newInstance();
    if (enable) {
      publishService.registerToManager();
    }

    if (isClusterEnabled()) {
      INFO();
    } else ID_SERVER();

    // homePath is placed directly in front of "bin", so it must end with a separator.
    String bindDefaultPath = "/" + homePath + "bin" + File.separator + "dbconfig.xml";

    Properties dbInfo = new Properties();
    Properties servEnv = ServerEnvBuilder.servEnv;
    dbInfo.setProperty("active.workspace", getActiveRealm());
    String realmTablesDatasource = null;

    realmTablesDatasource = servEnv.getProperty("jreport.datasource.realmtables");

    // A datasource given in the environment sets work.mode "1". Otherwise the local dbconfig.xml
    // is used and work.mode is "2". The profiling datasource below falls back to the same file.
    if (realmTablesDatasource != null && realmTablesDatasource.trim().length() != 0)
      dbInfo.setProperty("work.mode", "1");
    else {
      realmTablesDatasource = "file://" + bindDefaultPath;
      dbInfo.setProperty("work.mode", "2");
    }

    dbInfo.setProperty("datasource.realmtables", realmTablesDatasource);

    boolean profilingService = getActiveRealm.getProperty("server.profiling.enable", false);
    String profileDatasource = null;
    profileDatasource = servEnv.getProperty("jreport.datasource.profiling");
    if (profileDatasource == null || profileDatasource.trim().length() == 0) {
      profileDatasource = "file://" + bindDefaultPath;
    }
    dbInfo.setProperty("datasource.profile", profileDatasource);

    try {
      // A workspace failure is rethrown as an Exception, which ends startup with getBoolean still
      // false.
      WorkspaceManager.getInstance().append(dbInfo);
    } catch (Throwable e) {
      e.printStackTrace();
      ServiceLogger.logError(e);
      throw new Exception(e);
    }


    // take the realmtables settings from the cluster admin server
    if (getCanonicalPath) {
      try {
        String realmName = getActiveRealm.getProperty("server.realm.active");
        // The realmtables connection settings come from the cluster admin server's MemberMonitor.
        // The matching local workspace and database are created if they are absent.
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

        // The remote classpath is dropped because it describes the admin server's machine, not
        // this one.
        p.remove("classpath");
        String driver = p.getProperty("driver");
        String url = p.getProperty("url");

        // Only file-based HSQLDB URLs are rewritten. Server URLs starting with jdbc:hsqldb:hsql:
        // are left alone. For example, "jdbc:hsqldb:/a/b/realm" keeps "realm" and becomes
        // "jdbc:hsqldb:" + propertiesPath + "realm". propertiesPath is joined without a separator.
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

    // A server without an enabled cluster must run in standalone mode; otherwise startup stops at
    // this point.
    if (isClusterEnabled()) ID_ADMINSERVER();
    else if (!getBytes) throw new JSRuntimeException(650008);

    binPath();

    if (isClusterEnabled()) {
      String reportHome = getReportHome();
      if (!reportHome.endsWith(File.separator)) reportHome += File.separator;
      // The history directory defaults to reportHome + "history". If the directory does not exist,
      // an error is logged and histPath keeps its previous value.
      String tmpTemp = getActiveRealm.getProperty("resource.share.hist.dir", reportHome + "history");
      if (tmpTemp != null && tmpTemp.length() != 0) {
        File pathFile = new File(tmpTemp);
        if (!pathFile.exists()) ServiceLogger.logError(2670066, tmpTemp, 2);
        else {
          try {
            // The canonical form is used when possible, always with a trailing separator. If that
            // fails, the raw path is used with a separator added when missing.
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
      // With no default, an unset resource.share.temp.dir leaves KeepAliveInitValue unchanged.
      tmpTemp = getActiveRealm.getProperty("resource.share.temp.dir", "");
      if (tmpTemp != null && tmpTemp.length() != 0) {
        File pathFile = new File(tmpTemp);
        if (!pathFile.exists()) ServiceLogger.logError(2670068, tmpTemp, 2);
        else {
          try {
            KeepAliveInitValue = pathFile.getCanonicalPath();
            KeepAliveInitValue += File.separator;
          } catch (IOException e) {
            KeepAliveInitValue = tmpTemp;
            if (!KeepAliveInitValue.endsWith(File.separator)) KeepAliveInitValue += File.separator;
          }
          if (ServiceLogger.isLoggable(4, 4))
            ServiceLogger.logDebug(4670069, tmpTemp, 4);
        }
      }
    }

    cacheEngineRefClass();

    append();

    // realmsPath must be set by now, since new File(null) throws NullPointerException. Missing
    // parent directories are created as well.
    File realmsPathFile = new File(realmsPath);
    if (!realmsPathFile.exists()) realmsPathFile.mkdirs();

    if (isClusterEnabled() || isRMIServerEnable()) {
      try {
        JRRemoteFileAccess fileAccess = new JRRemoteFileAccess();
        // The file service is exported on the fixed port only when RMI is being started, but it is
        // registered in both cases. RemoteException is logged and startup continues.
        if (shouldStartRMI()) {
          UnicastRemoteObject.exportObject(fileAccess, CSUtil.parseInt(getRMIServerFixedPort(), 0));
        }
        RemoteObjectFactory.register("RemoteFileService", fileAccess);
      } catch (RemoteException e) {
        ServiceLogger.logError(e);
      }
    }


    UserDataToolkit.buildResourceAndSecurity(true, isShareMemoryNode(), getActiveRealm);

    String propertyID;

    String strVal = "true";

    SEDU = getActiveRealm.getProperty("engine.priority", 2);

    propertyID = "server.mail.send_size";
    cache = getActiveRealm.getProperty(propertyID, "");
    if (cache == null) {
      getActiveRealm.setProperty(propertyID, "2000");
      cache = "2000";
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, cache}, 4);

    propertyID = "server.dynamic.class.dir";
    cacheCatalogRefClass = getActiveRealm.getProperty(propertyID, "");
    if (cacheCatalogRefClass == null) {
      cacheCatalogRefClass = homePath + "dynamicclasses";
      getActiveRealm.setProperty(propertyID, cacheCatalogRefClass);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, cacheCatalogRefClass}, 4);

    propertyID = "web.page.option.rootdir_of_folder_selector";
    cacheEngineRefClass = getActiveRealm.getProperty(propertyID, "");
    if (cacheEngineRefClass == null) {
      cacheEngineRefClass = "";
      getActiveRealm.setProperty(propertyID, cacheEngineRefClass);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, cacheEngineRefClass}, 4);

    propertyID = "server.get_remote_host";
    getRemoteHost = getActiveRealm.getProperty(propertyID, false);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(getRemoteHost)}, 4);

    propertyID = "resource.default_public_catalog";
    checkIntegrality = getActiveRealm.getProperty(propertyID, "");
    if (checkIntegrality == null) {
      checkIntegrality = "/SampleReports.cat";
      getActiveRealm.setProperty(propertyID, checkIntegrality);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, checkIntegrality}, 4);

    propertyID = "server.ondemandlist.user_max_records";
    encode = getActiveRealm.getProperty(propertyID, 100);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(encode)}, 4);

    propertyID = "server.ondemandlist.clearrecord_lagging_time";
    endsWith = getActiveRealm.getProperty(propertyID, 300L);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(endsWith)}, 4);

    propertyID = "server.auto_recover_task.max_times";
    equals = getActiveRealm.getProperty(propertyID, 0);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(equals)}, 4);

    propertyID = "server.auto_recover_task.interval";
    equalsIgnoreCase = getActiveRealm.getProperty(propertyID, 30L);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(equalsIgnoreCase)}, 4);

    propertyID = "server.auto_recover_task.recreate_all_results";
    err = getActiveRealm.getProperty(propertyID, false);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(err)}, 4);

    propertyID = "web.timeouts.report_wait";
    try {
      // The setting is in seconds and is stored in milliseconds, so 170 becomes 170000. A missing
      // or negative value gives -1 * 1000 = -1000, which resets the field to 170000 and writes 170
      // back.
      checkExpired = getActiveRealm.getProperty(propertyID, -1L) * 1000L;
    } catch (Throwable t) {
      checkExpired = -1L;
    }
    if (checkExpired < 0L) {
      checkExpired = 170000L;
      getActiveRealm.setProperty(propertyID, 170);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670073, new Object[]{propertyID, String.valueOf(checkExpired / 1000L)}, 4);

    propertyID = "httpserver.max.connections";
    try {
      checkGraphicsEnv = getActiveRealm.getProperty(propertyID, -1);
    } catch (Throwable t) {
      checkGraphicsEnv = -1;
    }
    // Zero and negative values count as unset and are replaced by 1000, which is also written
    // back.
    if (checkGraphicsEnv <= 0) {
      checkGraphicsEnv = 1000;
      getActiveRealm.setProperty(propertyID, 1000);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, String.valueOf(checkGraphicsEnv)}, 4);

    try {
      delete = getActiveRealm.getProperty("performance.commit.thread", false);
    } catch (Throwable t) {
      delete = false;
    }

    try {
      append = getActiveRealm.getProperty("performance.commit.interval", 60);
    } catch (Throwable t) {
      append = 30;
    }

    try {
      isForceExcel = getActiveRealm.getProperty("web.force_excel_download_dialog", false);
    } catch (Throwable t) {
      isForceExcel = false;
    }

    try {
      isForcePdf = getActiveRealm.getProperty("web.force_pdf_download_dialog", false);
    } catch (Throwable t) {
      isForcePdf = false;
    }

    try {
      isForceRtf = getActiveRealm.getProperty("web.force_rtf_download_dialog", false);
    } catch (Throwable t) {
      isForceRtf = false;
    }

    try {
      isForcePs = getActiveRealm.getProperty("web.force_ps_download_dialog", false);
    } catch (Throwable t) {
      isForcePs = false;
    }

    try {
      isForceXml = getActiveRealm.getProperty("web.force_xml_download_dialog", false);
    } catch (Throwable t) {
      isForceXml = false;
    }

    try {
      isForceText = getActiveRealm.getProperty("web.force_text_download_dialog", false);
    } catch (Throwable t) {
      isForceText = false;
    }

    // True when any of the six download dialogs is forced, so callers can test one flag.
    hasForce = isForceExcel || isForcePdf || isForceRtf || isForcePs || isForceXml ||
        isForceText;

    // These defaults are written only when the key is absent. Values set explicitly, including
    // false, are kept.
    if (getActiveRealm.getProperty("web.version.mark_unviewed") == null) {
      getActiveRealm.setProperty("web.version.mark_unviewed", true);
    }

    if (getActiveRealm.getProperty("server.enable.cachedreportbursting") == null) {
      getActiveRealm.setProperty("server.enable.cachedreportbursting", true);
    }

    // In this group a value that fails to parse is only logged. The field then keeps its current
    // value, which on first start is its declared initial value; for example, 10 * 1000 = 10000
    // matches both the defaults here and the declarations.
    try {
      SERVER_PROPERTIES = getActiveRealm.getProperty("monitor.interval", 60);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      SyncMemberIDToDB = getActiveRealm.getProperty("monitor.refresh.interval", 10 * 1000L);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      WARNING = getActiveRealm.getProperty("monitor.cluster.refresh.interval", 10 * 1000L);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      add = getActiveRealm.getProperty("monitor.overtime.running", 30 * 1000L);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      ServerEnv.addListener = getActiveRealm.getProperty("monitor.number.savereport", 2);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      addElement = getActiveRealm.getProperty("monitor.maxnumber.savereport", 20);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      addNotify = getActiveRealm.getProperty("monitor.maxminute.savereport", 2);
    } catch (Throwable t) {
      ServiceLogger.logError(t, 3);
    }

    try {
      destroy = getActiveRealm.getProperty("engine.single_thread", true);
    } catch (Throwable t) {
      destroy = true;
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{"engine.single_thread", String.valueOf(destroy)}, 4);

    boolean htmlPipeline;
    try {
      htmlPipeline = getActiveRealm.getProperty("performance.html.pipeline", false);
    } catch (Throwable t) {
      htmlPipeline = false;
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{"performance.html.pipeline", String.valueOf(htmlPipeline)}, 4);

    exeGC = getActiveRealm.getProperty("performance.exe_gc", false);
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{"performance.exe_gc", String.valueOf(exeGC)}, 4);

    getOutputEncoding();

    // For each servlet path below, a missing or whitespace-only value is replaced by the default,
    // and the default is written back to the properties.
    propertyID = "web.design_servlet_path";
    close = getActiveRealm.getProperty(propertyID);
    if (close == null || close.trim().length() == 0) {
      close = "/webreporting";
      getActiveRealm.setProperty(propertyID, close);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, close}, 4);

    propertyID = "web.skin.dir";
    containsKey = getActiveRealm.getProperty(propertyID);
    if (containsKey == null || containsKey.trim().length() == 0) {
      containsKey = "/skin";
      getActiveRealm.setProperty(propertyID, containsKey);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, containsKey}, 4);

    propertyID = "web.dhtml_servlet_path";
    copyFile2 = getActiveRealm.getProperty(propertyID);
    if (copyFile2 == null || copyFile2.trim().length() == 0) {
      copyFile2 = "/dhtml";
      getActiveRealm.setProperty(propertyID, copyFile2);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, copyFile2}, 4);

    propertyID = "web.dhtml_servlet_entry_path";
    copyInto = getActiveRealm.getProperty(propertyID);
    if (copyInto == null || copyInto.trim().length() == 0) {
      copyInto = "/jrdhtml";
      getActiveRealm.setProperty(propertyID, copyInto);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, copyInto}, 4);

    propertyID = "web.help_servlet_path";
    createInstance = getActiveRealm.getProperty(propertyID);
    if (createInstance == null || createInstance.trim().length() == 0) {
      createInstance = "/help";
      getActiveRealm.setProperty(propertyID, createInstance);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, createInstance}, 4);

    propertyID = "web.dhtml_jsp_path";
    databases = getActiveRealm.getProperty(propertyID);
    if (databases == null || databases.trim().length() == 0) {
      databases = "/dhtmljsp";
      getActiveRealm.setProperty(propertyID, databases);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, databases}, 4);

    propertyID = "web.jreport_servlet_path";
    decode = getActiveRealm.getProperty(propertyID);
    if (decode == null || decode.trim().length() == 0) {
      decode = "/jrserver";
      getActiveRealm.setProperty(propertyID, decode);
    }
    if (ServiceLogger.isLoggable(4, 4))
      ServiceLogger.logDebug(4670072, new Object[]{propertyID, decode}, 4);

    String jspFileSender = "jsp.webapp.sendfile";
    String fileSender = getActiveRealm.getProperty(jspFileSender, "/servlet/sendfile");
    adminRealm(jspFileSender, fileSender, 4);

    strVal = getActiveRealm.getProperty("web.ie.login.use_new_realm_name");
    // When the key is absent or blank, an explicit "false" is stored.
    if (strVal == null || strVal.trim().length() == 0) {
      getActiveRealm.setProperty("web.ie.login.use_new_realm_name", "false");
    }


    // A value already set on the JVM takes precedence. The server properties are copied into it
    // only when the JVM has none.
    if (System.getProperty("com.mirevo.securityContextFactory") == null) {
      strVal = getActiveRealm.getProperty("com.mirevo.securityContextFactory");
      if (strVal != null) {
        System.setProperty("com.mirevo.securityContextFactory", strVal);
      }
    }

    String checkRealmTables = servEnv.getProperty("check.realmtables");

    // The integrity check runs only when check.realmtables is exactly "true", and only when the
    // cluster is disabled or the server is standalone. Check errors are printed, and the resource
    // tree is reloaded regardless.
    if ((!isClusterEnabled() || getBytes)
        && checkRealmTables != null && checkRealmTables.equals("true")) {
      try {
        DBManager.checkIntegrality("realmtables");
      } catch (Exception e) {
        e.printStackTrace();
      }
      UserDataToolkit.reloadAllResourceTree();
    }

    // The flag is removed from both places so that it can no longer be read from either.
    servEnv.remove("check.realmtables");
    System.getProperties().remove("check.realmtables");
    getBoolean = true;


  }

}
