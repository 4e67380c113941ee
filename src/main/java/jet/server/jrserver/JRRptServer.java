/*
 * Builds, starts and stops the report server's service graph, and serves report, export,
 * scheduling and monitoring requests through the RptServer and ServerEnv interfaces. init must run
 * before start. It resolves directories, then wires each shared manager: a share-memory node
 * creates the real object, exports it over RMI and registers it by name, while other cluster
 * members wrap a dynamic proxy that looks up that name. start brings up sessions, scheduling,
 * services and cluster readiness; shutdown and clearMem undo this, and restart chains shutdown,
 * init and start. Report requests merge user preferences, resolve the report path and check
 * readiness and execute permission before the task manager runs them.
 */
package jet.server.jrserver;

import com.mirevo.api.objectmanager.ObjectManager;
import com.mirevo.ibus.InformationBusManager;
import com.mirevo.version.PatchLog;

import guitools.toolkit.JDebug;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.cs.CustomTaskIntf;
import jet.cs.ExProperties;
import jet.cs.jacl.JPermissionImpl;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.server.api.CatalogInfo;
import jet.server.api.CompletedTaskTable;
import jet.server.api.DashboardListenerManager;
import jet.server.api.ExportedFileList;
import jet.server.api.LargeReportManager;
import jet.server.api.OndemandReportManager;
import jet.server.api.ParameterRecorder;
import jet.server.api.Permissions;
import jet.server.api.ProfileManager;
import jet.server.api.RemoteFileService;
import jet.server.api.ReportInfo;
import jet.server.api.ResourceManager;
import jet.server.api.ResultVersionTable;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.RstResultInfo;
import jet.server.api.SecurityWebAdaptor;
import jet.server.api.ServerEnv;
import jet.server.api.SystemPerformanceInfo;
import jet.server.api.TempResultOwnerManager;
import jet.server.api.TooManyReportsException;
import jet.server.api.UserPreferenceManager;
import jet.server.api.UserSessionManager;
import jet.server.api.VersionAmountLimitTable;
import jet.server.api.WebPageOptions;
import jet.server.api.admin.AdminService;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.crd.CRDManageException;
import jet.server.api.crd.CubeManager;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.dynamiccon.DynamicConnectionService;
import jet.server.api.exception.NoLiveLicenseException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.TaskCancellationException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.CurrentMonitorStatistics;
import jet.server.api.monitor.FinishedReportTable;
import jet.server.api.monitor.MonitorService;
import jet.server.api.monitor.RunningReportTable;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSLibraryManager;
import jet.server.api.nls.ResourceNLSManager;
import jet.server.api.profiling.TaskAuditor;
import jet.server.api.ria.InteractiveReportTaskService;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;
import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.trigger.TriggerManager;
import jet.server.api.ui.WebUIConfig;
import jet.server.cluster.ClusterEnv;
import jet.server.cluster.ClusterRemoteObjectLocator;
import jet.server.cluster.ClusteredServerChangeListener;
import jet.server.cluster.RemoteObjectInvocationHandler;
import jet.server.cluster.core.ClusterServer;
import jet.server.cluster.core.JRMemberService;
import jet.server.cluster.core.JRMessage;
import jet.server.cluster.core.Topic;
import jet.server.crd.ApplyCubeListenerImpl;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.GlobalDataService;
import jet.server.db.core.WorkspaceManager;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.jrs.BackupService;
import jet.server.intf.jrs.ClusteredServer;
import jet.server.intf.jrs.DataService;
import jet.server.intf.jrs.DynamicBVElementDisplayNameService;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.intf.jrs.RemoteCRDManager;
import jet.server.intf.jrs.RemoteCustomFieldManager;
import jet.server.intf.jrs.RemoteDashboardListenerManager;
import jet.server.intf.jrs.RemoteFileAccess;
import jet.server.intf.jrs.RemoteOndemandManager;
import jet.server.intf.jrs.RemoteResourceManager;
import jet.server.intf.jrs.ScheduleControllerService;
import jet.server.intf.jrs.SchedulingService;
import jet.server.intf.jrs.TaskManager;
import jet.server.intf.resource.RemoteResourceNLSManager;
import jet.server.intf.security.SecurityService;
import jet.server.jrc.CustomizeControlManagerImpl;
import jet.server.jrc.JRBackupService;
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRDynamicBVElementDisplayNameService;
import jet.server.jrc.JRMember;
import jet.server.jrc.JRMemberMonitor;
import jet.server.jrc.JRRemoteCRDManager;
import jet.server.jrc.JRRemoteCustomFieldManager;
import jet.server.jrc.JRRemoteDashboardListenerManager;
import jet.server.jrc.JRRemoteFileService;
import jet.server.jrc.JRRemoteMonitorService;
import jet.server.jrc.JRRemoteOndemandManager;
import jet.server.jrc.JRRemoteResourceManager;
import jet.server.jrc.JRRemoteSecurityWebAdaptor;
import jet.server.jrc.JRSecurityWebAdaptor;
import jet.server.jrc.JRTaskManager;
import jet.server.jrc.ServerStatusTransceiver;
import jet.server.jrc.TableProxyExecutorQueueFactory;
import jet.server.jrc.admin.JRAdminService;
import jet.server.jrc.admin.JRDynamicBVElementDisplayNameManager;
import jet.server.jrc.admin.JRDynamicConnectionManager;
import jet.server.jrc.engine.JREngineManager;
import jet.server.jrc.misc.JRServerMiscConfig;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.jrc.paramlist.JRRemoteParameterRecorder;
import jet.server.jrc.paramlist.JRRemoteParameterRecorderForCluster;
import jet.server.jrc.quartz.JRSchedulerManger;
import jet.server.jrc.quartz.JRSchedulingServiceQuartzImpl;
import jet.server.jrc.quartz.QuartzEnv;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.lc.AliasMappingManagerImpl;
import jet.server.jrc.resource.nls.RemoteResourceNLSManagerImpl;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.version.PlsResultManagerImpl;
import jet.server.jrrmisvr.JRReportServerRMIWrapper;
import jet.server.jrrmisvr.JRTriggerManager;
import jet.server.jrserver.cfg.JRConfigurationCache;
import jet.server.jrserver.cfg.custom.JRCustomFieldManager;
import jet.server.jrserver.crd.JRCRDManager;
import jet.server.jrserver.dynamiccon.JRDynamicConnectionService;
import jet.server.jrserver.monitor.JRClusterMonitor;
import jet.server.jrserver.monitor.JRCurrentMonitorStatistics;
import jet.server.jrserver.monitor.JRMonitorService;
import jet.server.jrserver.nls.JRGlobalNLSLibrary;
import jet.server.jrserver.nls.JRNLSLibraryManager;
import jet.server.jrserver.nls.JRResourceNLSManager;
import jet.server.jrserver.ria.JRInteractiveReportTaskService;
import jet.server.jrserver.rmi.JRRemotePlsResultManager;
import jet.server.jrserver.rmi.JRRemoteRptServer;
import jet.server.jrserver.rmi.JRRemoteTriggerManager;
import jet.server.jrserver.service.JRServiceManager;
import jet.server.jrserver.ui.JRWebUIConfig;
import jet.server.log.ServiceLogger;
import jet.server.objectman.ObjectManagerImpl;
import jet.server.resstore.ServerResourceStore;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.rmi.rpc.RpcParam;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.JRTask;
import jet.server.service.ServiceManager;
import jet.server.trigger.TriggerManagerImpl;
import jet.server.userman.ldap.LdapToolkit;
import jet.server.util.ServerUtil;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.DHTMLServiceFactory;
import jet.web.dhtml.DHtmlAPI;
import jet.web.dhtml.HelpAPI;
import jet.web.dhtml.JHelpService;
import jet.web.dhtml.SimpleDHtmlAPI;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;
import toolkit.db.gui.ConnectionsBroker;

/**
 * Every manager is a field filled by init, start or rebuildShareMemoryNode and emptied by
 * clearMem, so getters return null before init and after shutdown. Many methods cast taskMan back
 * to JRTaskManager, and on share-memory nodes schdServ to JRSchedulingServiceQuartzImpl; that
 * holds for objects built here, but not for arbitrary objects passed to setTaskManager or
 * setSchedulingService. The class is also its own sort comparator for task lists.
 */
public class JRRptServer
  implements ClusteredServer, RptServer, SortCompareInterface, ServerEnv, ClusteredServerChangeListener
{
  /**
   * Taken from jet.server.ServerEnv.clusterServ only when clustering is enabled and stays null
   * otherwise; the task manager receives that null in init.
   */
  protected JRClusterService clusterServ;
  protected MemberMonitor memberMonitor;
  protected JRDataService dataServ;
  /**
   * On a share-memory node this is the Quartz-backed service built here; on other cluster members
   * it is replaced by a proxy for the name SchedulingService. clearMem nulls it only on the admin
   * node.
   */
  protected SchedulingService schdServ;
  /**
   * Built in init as a JRTaskManager; most delegating methods cast it back to that class.
   */
  protected TaskManager taskMan;
  protected SimpleDHtmlAPI dhtmlService;
  protected DHTMLClientService clientService;
  protected HelpAPI helpService;
  private RemoteFileService remoteFileService;
  protected RemoteFileAccess remoteFileAccess;
  private ResourceTreeManagerImpl resourceTreeManager;
  /**
   * Wraps remoteSecurityWebAdaptor, whether that is local or proxied; shutdown sets it to null.
   */
  protected SecurityWebAdaptor swAdaptor;
  private JROndemandReportManager ondemandReportManager;
  private JRCustomFieldManager customFieldManager;
  protected JRResourceManager rscMan;
  private JRResourceNLSManager resourceNLSManager;
  private UserSessionManager userSessionManager;
  protected TempResultOwnerManager ownerMan;
  private JRUserPreferenceManager userPreferenceManager;
  private JRParameterRecorder parameterRecorder;
  private JRProfileManager profileManager;
  private JRUserDHTMLPreferenceManager userDHTMLPreferenceManager;
  private AliasMappingManagerImpl aliasMappingManager;
  private JRGlobalNLSLibrary globalNLSLibrary;
  /**
   * Guards start and shutdown against running twice. It turns true only at the end of a start that
   * threw nothing, and false early in shutdown.
   */
  private boolean started = false;
  protected JRMonitorService monitorService = null;
  private JRClusterMonitor clusterMonitor;
  /**
   * Copied from the cluster-admin flag in init, forced true by rebuildShareMemoryNode and reset to
   * false by clearMem. It decides which services this node owns, such as the trigger manager, the
   * cluster monitor and the realm path source used in start.
   */
  protected boolean isAdmin = false;
  private JRBackupService backupService;
  private JRAdminService adminService;
  private RemoteSecurityWebAdaptor remoteSecurityWebAdaptor;
  private TriggerManager triggerManager;
  /**
   * Resolved in init from the JVM property, then the passed properties, then the server
   * environment, with a relative default.
   */
  private String dynamicClassDir;
  private WebUIConfig webUIConfig;
  private JRCRDManager crdManager;
  private JRServiceManager serviceManager;
  private JRSchedulerManger schedulerManager;
  private TaskAuditor taskAuditor;
  private JRDashboardListenerManager dashboardListenerManager = null;
  private JRInteractiveReportTaskService interactiveReportTaskService;
  private DynamicConnectionService dynamicConnectionService;
  private DynamicBVElementDisplayNameService dynamicBVElementDisplayNameService;
  private NLSLibraryManager nlsLibraryManager;

  /**
   * Runs the whole wiring sequence for one (re)start. It is synchronized, as is
   * rebuildShareMemoryNode, so the two never rebuild the managers at the same time. Most failures
   * are logged rather than thrown, so a failed step leaves later fields null instead of aborting
   * the caller; a RuntimeException from the environment check is the only one that escapes.
   */
  public synchronized void init(Properties props)
  {
    // A null argument falls back to the JVM system properties, which then supply jrs.dir.temp and
    // jrs.dir.history.
    if (props == null) {
      props = System.getProperties();
    }

    try
    {
      // A RuntimeException from the environment check is logged and rethrown, which stops init;
      // any other Throwable is only logged and init goes on.
      jet.server.ServerEnv.check();
    }
    catch (RuntimeException e) {
      ServiceLogger.logError(e);
      throw e;
    } catch (Throwable t) {
      ServiceLogger.logError(t);
    }

    String homePath = jet.server.ServerEnv.homePath;

    // Adds a trailing separator so relative directories can be appended directly: a home of
    // /opt/srv becomes /opt/srv/, and a temp setting of temp becomes /opt/srv/temp.
    if ((homePath != null) && (!homePath.endsWith(CSUtil.fileSep))) {
      homePath = homePath + CSUtil.fileSep;
    }
    if (ServiceLogger.isLoggable(4, 6)) {
      ServiceLogger.logDebug(6670102, homePath, 6);
    }

    if (ServiceLogger.isLoggable(3, 4))
    {
      ServiceLogger.logEvent(4670103, 4);
    }
    try
    {
      // Refreshes the report limit before the task manager exists. A failure here is logged and
      // leaves the previous limit and timeout in place.
      JRTask.updateMaxReports();
      if (ServiceLogger.isLoggable(3, 4))
      {
        ServiceLogger.logEvent(4670104, String.valueOf(JRTask.getMaxReports()), 4);
      }

      // The result life is multiplied by the long literal 1000L, so 3600 becomes 3600000 and large
      // values cannot overflow int arithmetic.
      SchdTools.TIMEOUT = (jet.server.ServerEnv.getResultLife() * 1000L);
    } catch (Throwable t) {
      ServiceLogger.logError(t);
    }

    // With no active realm configured the name becomes defaultRealm; it is passed on to the
    // share-memory resource manager below.
    String realmName = jet.server.ServerEnv.getActiveRealm();
    if (realmName == null)
      realmName = "defaultRealm";
    if (ServiceLogger.isLoggable(4, 6)) {
      ServiceLogger.logDebug(6670105, realmName, 6);
    }

    // A negative session timeout is stored as 0. The timeout is in milliseconds, as the session
    // manager reads it.
    int timeoutMinute = jet.server.ServerEnv.getSessionTimeout();
    int timeoutMiliSecond = 0;
    if (timeoutMinute < 0)
      timeoutMiliSecond = 0;
    else {
      timeoutMiliSecond = timeoutMinute;
    }
    // an overflowing product means "practically never"
    if (timeoutMiliSecond < 0)
      timeoutMiliSecond = 2147483647;

    // TIMEOUT is a static field of JRUserSession, so the value is shared by the whole process
    // rather than held per server instance. Example: a configured -5 is stored as 0.
    JRUserSession.TIMEOUT = timeoutMiliSecond;
    ServiceLogger.logDebug(4670128, new Integer(JRUserSession.TIMEOUT), 4);

    String tempDir = null;

    // In a cluster with a shared temp directory every member uses the shared path as given.
    // Otherwise jrs.dir.temp is used, a relative value is placed under the home path, and an unset
    // value falls back to the server's temporary path.
    if ((isClusterEnable()) && (jet.server.ServerEnv.isSharedTempDir())) {
      tempDir = jet.server.ServerEnv.getSharedTempDir();
      if (ServiceLogger.isLoggable(4, 6)) {
        ServiceLogger.logDebug(6670106, tempDir, 6);
      }
    }
    else {
      tempDir = props.getProperty("jrs.dir.temp");
      if (ServiceLogger.isLoggable(4, 6)) {
        ServiceLogger.logDebug(6670106, tempDir, 6);
      }

      if (tempDir == null)
        tempDir = jet.server.ServerEnv.getTemporaryPath();
      else if (!new File(tempDir).isAbsolute())
        tempDir = homePath + tempDir;
    }

    if (ServiceLogger.isLoggable(4, 6)) {
      ServiceLogger.logDebug(6670107, tempDir, 6);
    }
    try {
      // A missing directory is created together with its parents. A false return or an exception
      // from mkdirs is logged, and init continues with the path anyway.
      File d = new File(tempDir);
      if (!d.exists()) {
        if (ServiceLogger.isLoggable(3, 6)) {
          ServiceLogger.logEvent(6670108, tempDir, 6);
        }
        if (ServiceLogger.isLoggable(4, 6)) {
          ServiceLogger.logDebug(6670109, tempDir, 6);
        }
        try
        {
          if (!d.mkdirs())
            ServiceLogger.logError(2670110, tempDir, 2);
        } catch (Exception e) {
          ServiceLogger.logError(2670110, tempDir, 2);
        }

      }

      // The canonical form with a trailing separator is what the resource manager receives, so
      // joins such as tempDir plus a file name work. If canonicalization throws, the path is kept
      // in its earlier form.
      tempDir = d.getCanonicalPath() + CSUtil.fileSep;

      if (ServiceLogger.isLoggable(4, 6))
        ServiceLogger.logDebug(6670106, tempDir, 6);
    }
    catch (Throwable t) {
      ServiceLogger.logError(t);
    }

    // Resolved like the temp directory, except that an unset jrs.dir.history defaults to history
    // under the home path.
    String histDir = null;
    if ((isClusterEnable()) && (jet.server.ServerEnv.isSharedHistDir())) {
      histDir = jet.server.ServerEnv.getSharedHistDir();
    }
    else {
      histDir = props.getProperty("jrs.dir.history");

      if (histDir == null)
        histDir = homePath + "history";
      else if (!new File(histDir).isAbsolute())
        histDir = homePath + histDir;
    }

    if (ServiceLogger.isLoggable(4, 6)) {
      ServiceLogger.logDebug(6670111, histDir, 6);
    }
    try {
      File d = new File(histDir);
      if (!d.exists()) {
        if (ServiceLogger.isLoggable(3, 6)) {
          ServiceLogger.logEvent(6670112, histDir, 6);
        }

        if (ServiceLogger.isLoggable(4, 6)) {
          ServiceLogger.logDebug(6670113, histDir, 6);
        }

        try
        {
          if (!d.mkdirs())
            ServiceLogger.logError(2670114, histDir, 2);
        } catch (Exception e) {
          ServiceLogger.logError(2670114, histDir, 2);
        }

      }

      histDir = d.getCanonicalPath() + CSUtil.fileSep;
      if (ServiceLogger.isLoggable(4, 6)) {
        ServiceLogger.logDebug(6670115, histDir, 6);
      }

      // Debug output is switched on by JVM system properties. logall or logAll sets both bits (4 |
      // 1 = 5); otherwise vError or verror adds 4 and vDebug or vdebug adds 1, so the two together
      // also give 5. With none of them set, the JDebug and ServiceLogger settings are left as they
      // were.
      int logLevel = 0;

      boolean enableLog = false;

      if ((Boolean.getBoolean("logall")) || (Boolean.getBoolean("logAll")))
      {
        enableLog = true;
        logLevel = 4 | 1;
      }
      else {
        if ((Boolean.getBoolean("vError")) || 
          (Boolean.getBoolean("verror"))) {
          enableLog = true;
          logLevel |= 4;
        }
        if ((Boolean.getBoolean("vDebug")) || 
          (Boolean.getBoolean("vdebug"))) {
          enableLog = true;
          logLevel |= 1;
        }
      }

      if (enableLog)
      {
        JDebug.setDebugLevel(logLevel);
        ServiceLogger.setDebug();
      }
    }
    catch (Throwable t)
    {
      ServiceLogger.logError(t);
    }

    // Created anew on each init, before any other manager, and given this server; clearMem sets it
    // to null.
    this.monitorService = new JRMonitorService(this);

    // The JVM property wins over the passed properties, which win over the environment setting.
    // Example: a value of classes with home /opt/srv/ becomes /opt/srv/classes. With nothing set,
    // the default dynamicclasses stays relative and is not joined to the home path.
    this.dynamicClassDir = System.getProperty("server.dynamic.class.dir");
    if (this.dynamicClassDir == null) {
      this.dynamicClassDir = props.getProperty("server.dynamic.class.dir");
    }

    if (this.dynamicClassDir == null) {
      this.dynamicClassDir = jet.server.ServerEnv.getDynamicClassDir();
    }
    if (this.dynamicClassDir == null)
      this.dynamicClassDir = "dynamicclasses";
    else if (!new File(this.dynamicClassDir).isAbsolute()) {
      this.dynamicClassDir = (homePath + this.dynamicClassDir);
    }

    if (ServiceLogger.isLoggable(4, 6)) {
      ServiceLogger.logDebug(6670116, this.dynamicClassDir, 6);
    }
    File d = new File(this.dynamicClassDir);
    if (!d.exists()) {
      if (ServiceLogger.isLoggable(3, 6)) {
        ServiceLogger.logEvent(6670117, this.dynamicClassDir, 6);
      }

      if (ServiceLogger.isLoggable(4, 6)) {
        ServiceLogger.logDebug(6670118, this.dynamicClassDir, 6);
      }

      try
      {
        if (!d.mkdirs())
          ServiceLogger.logError(2670119, this.dynamicClassDir, 2);
      } catch (Exception e) {
        ServiceLogger.logError(2670119, this.dynamicClassDir, 2);
      }

    }

    // 0 is passed as parseInt's default here. Exporting an RMI object on port 0 lets the runtime
    // pick an anonymous port.
    int fixedRMIServerPort = CSUtil.parseInt(jet.server.ServerEnv.getRMIServerFixedPort(), 0);
    try
    {
      // Everything from here to the end of init shares one try block, so the first failure skips
      // all later wiring and leaves those fields null.
      this.isAdmin = jet.server.ServerEnv.isClusterAdminServer();

      String adminHost = null;
      int adminRMIPort = -1;
      if (isClusterEnable())
      {
        adminHost = jet.server.ServerEnv.getClusterAdminHost();
        adminRMIPort = CSUtil.parseInt(jet.server.ServerEnv.getClusterAdminRMIPort());
        CSUtil.parseInt(jet.server.ServerEnv.getServerRMIPort());

        // Only non-admin cluster members take the environment's backup service and point it back
        // at this server; rebuildShareMemoryNode clears it on promotion.
        if (!this.isAdmin) {
          this.backupService = jet.server.ServerEnv.backupService;
          this.backupService.setRptServer(this);
        }

        this.clusterServ = jet.server.ServerEnv.clusterServ;

        // Exported and registered under MemberMonitor. On non-admin nodes, start reads the realms
        // path from the admin's MemberMonitor.
        this.memberMonitor = new JRMemberMonitor(this);
        UnicastRemoteObject.exportObject(this.memberMonitor, fixedRMIServerPort);
        RemoteObjectFactory.register("MemberMonitor", this.memberMonitor);

        new ServerStatusTransceiver();
      }

      String defaultRealm = jet.server.ServerEnv.getActiveRealm();

      // The admin node reuses the realm's data service from UserDataToolkit, and other nodes build
      // their own. Both are then told the admin host and RMI port, which stay null and -1 outside
      // a cluster.
      if (this.isAdmin)
        this.dataServ = UserDataToolkit.getDataService(defaultRealm);
      else {
        this.dataServ = new JRDataService();
      }
      this.dataServ.setAdmin(this.isAdmin, adminHost, adminRMIPort);

      RemoteResourceManager remoteResourceManager = null;
      RemoteResourceNLSManager remoteResourceNLSManager = null;

      // Only a share-memory node owns the real security adaptor, resource tree and NLS managers,
      // and the resource manager and the tree both refer to the same NLS manager instance. They
      // are exported over RMI only when shouldStartRMI holds.
      if (jet.server.ServerEnv.isShareMemoryNode())
      {
        SecurityService localSecurityService = UserDataToolkit.getSecurityService(defaultRealm);

        this.resourceTreeManager = UserDataToolkit.getResourceManager(defaultRealm);

        SecurityWebAdaptor adap = UserDataToolkit.getSecurityWebAdaptor(defaultRealm);

        this.remoteSecurityWebAdaptor = new JRRemoteSecurityWebAdaptor(adap);

        remoteResourceNLSManager = new RemoteResourceNLSManagerImpl(this.dataServ, localSecurityService, this.resourceTreeManager);

        remoteResourceManager = new JRRemoteResourceManager(realmName, tempDir, histDir, this.resourceTreeManager, (RemoteResourceNLSManagerImpl)remoteResourceNLSManager);

        this.resourceTreeManager.setResourceNLSManager((RemoteResourceNLSManagerImpl)remoteResourceNLSManager);

        if (jet.server.ServerEnv.shouldStartRMI()) {
          UnicastRemoteObject.exportObject(this.remoteSecurityWebAdaptor, fixedRMIServerPort);

          UnicastRemoteObject.exportObject(remoteResourceManager, fixedRMIServerPort);

          UnicastRemoteObject.exportObject(remoteResourceNLSManager, fixedRMIServerPort);
        }

      }

      // This pattern repeats for each shared manager. A share-memory node registers its real
      // object under a fixed name, while other cluster members build a dynamic proxy whose handler
      // looks that name up through ClusterRemoteObjectLocator. Outside a cluster nothing is
      // registered, and the local object is kept, or null on a non-share node.
      if (isClusterEnable())
      {
        if (jet.server.ServerEnv.isShareMemoryNode()) {
          RemoteObjectFactory.register("SecurityWebAdaptor", this.remoteSecurityWebAdaptor);
        }
        else
        {
          RemoteObjectInvocationHandler handler = new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "SecurityWebAdaptor");

          this.remoteSecurityWebAdaptor = ((RemoteSecurityWebAdaptor)Proxy.newProxyInstance(RemoteSecurityWebAdaptor.class.getClassLoader(), new Class[] { RemoteSecurityWebAdaptor.class }, handler));
        }
      }

      // Wraps whichever adaptor the previous step left, local or proxy, so callers of
      // getSecurityWebAdaptor do not depend on the node type.
      this.swAdaptor = new JRSecurityWebAdaptor(this.remoteSecurityWebAdaptor);

      if (isClusterEnable())
      {
        if (jet.server.ServerEnv.isShareMemoryNode()) {
          RemoteObjectFactory.register("ResourceManager", remoteResourceManager);

          RemoteObjectFactory.register("ResourceNLSManager", remoteResourceNLSManager);
        } else {
          RemoteObjectInvocationHandler handler = new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "ResourceManager");

          remoteResourceManager = (RemoteResourceManager)Proxy.newProxyInstance(RemoteResourceManager.class.getClassLoader(), new Class[] { RemoteResourceManager.class }, handler);

          RemoteObjectInvocationHandler handler2 = new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "ResourceNLSManager");

          remoteResourceNLSManager = (RemoteResourceNLSManager)Proxy.newProxyInstance(RemoteResourceNLSManager.class.getClassLoader(), new Class[] { RemoteResourceNLSManager.class }, handler2);
        }

      }

      // The host and port given to the engine manager are the cluster's local endpoint. Outside a
      // cluster they are the local host address and a null port.
      String adminHost2 = null;
      String adminRMIPort2 = null;
      if (isClusterEnable()) {
        adminHost2 = this.clusterServ.getLocalHost();
        adminRMIPort2 = this.clusterServ.getLocalPort();
      }
      else
      {
        adminHost2 = InetAddress.getLocalHost().getHostAddress();
      }

      // The on-demand manager follows the same local-or-proxy pattern as the security adaptor.
      RemoteOndemandManager ondemandMgr = null;
      if (jet.server.ServerEnv.isShareMemoryNode()) {
        ondemandMgr = new JRRemoteOndemandManager();
        if (jet.server.ServerEnv.shouldStartRMI()) {
          UnicastRemoteObject.exportObject(ondemandMgr, fixedRMIServerPort);
        }

        ((JRRemoteOndemandManager)ondemandMgr).setTaskManager((JRTaskManager)this.taskMan);
      }

      if (isClusterEnable())
      {
        if (jet.server.ServerEnv.isShareMemoryNode()) {
          RemoteObjectFactory.register("OndemandReportManager", ondemandMgr);
        }
        else
        {
          RemoteObjectInvocationHandler handler = new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "OndemandReportManager");

          ondemandMgr = (RemoteOndemandManager)Proxy.newProxyInstance(RemoteOndemandManager.class.getClassLoader(), new Class[] { RemoteOndemandManager.class }, handler);
        }
      }

      // The wrapper receives the share-memory flag along with the local or proxied manager.
      this.ondemandReportManager = new JROndemandReportManager(ondemandMgr, jet.server.ServerEnv.isShareMemoryNode());

      initCustomFieldManager();

      // The resource manager gets the resolved temp and history directories and the local or
      // proxied remote manager. rscMan is what the report, export and publish methods use.
      this.rscMan = new JRResourceManager(tempDir, histDir, remoteResourceManager);

      this.resourceNLSManager = new JRResourceNLSManager(remoteResourceNLSManager);

      this.rscMan.setCustomizeControlManager(new CustomizeControlManagerImpl(GlobalDataService.getInstance().getPropsTable()));

      // The object manager is built around the new resource manager, so this must follow rscMan's
      // creation.
      UserDataToolkit.setObjectManager(ObjectManagerImpl.getObjectManager(this.rscMan));

      // The pls result manager uses the history directory. When the RMI server is enabled it is
      // also registered as PlsResultManager.
      PlsResultManagerImpl plsResultMgr = new PlsResultManagerImpl(histDir);
      UserDataToolkit.setPlsResultManager(plsResultMgr);

      // With the RMI server enabled, a new member monitor replaces any made above and is exported
      // and registered again under MemberMonitor.
      if (jet.server.ServerEnv.isRMIServerEnable())
      {
        JRRemotePlsResultManager plsResultMgrImpl = new JRRemotePlsResultManager(plsResultMgr);

        RemoteObjectFactory.register("PlsResultManager", plsResultMgrImpl);

        this.memberMonitor = new JRMemberMonitor(this);
        UnicastRemoteObject.exportObject(this.memberMonitor, fixedRMIServerPort);
        RemoteObjectFactory.register("MemberMonitor", this.memberMonitor);
      }

      // The task manager gets the on-demand and resource managers created above. On clustered
      // nodes it also listens to cluster table changes.
      this.taskMan = new JRTaskManager(this, this.clusterServ);
      ((JRTaskManager)this.taskMan).setOndemandReportManager(this.ondemandReportManager);
      ((JRTaskManager)this.taskMan).setResourceManager(this.rscMan);

      if (jet.server.ServerEnv.clusterServ != null) {
        jet.server.ServerEnv.clusterServ.clusterTable.addClusterListener((JRTaskManager)this.taskMan);
      }

      // On share-memory nodes the remote on-demand object gets the task manager; on other nodes
      // the wrapper gets it instead.
      if (jet.server.ServerEnv.isShareMemoryNode())
        ((JRRemoteOndemandManager)ondemandMgr).setTaskManager((JRTaskManager)this.taskMan);
      else {
        this.ondemandReportManager.setTaskManager((JRTaskManager)this.taskMan);
      }

      // Only a share-memory node creates the Quartz scheduling service, exports it and hands it to
      // the resource tree; other cluster members get the SchedulingService proxy below.
      if (jet.server.ServerEnv.isShareMemoryNode()) {
        this.schdServ = new JRSchedulingServiceQuartzImpl((JRTaskManager)this.taskMan, this.rscMan);

        if (jet.server.ServerEnv.shouldStartRMI()) {
          UnicastRemoteObject.exportObject(this.schdServ, fixedRMIServerPort);
        }

        this.resourceTreeManager.setSchedulingService(this.schdServ, false);
      }

      if (isClusterEnable()) {
        if (jet.server.ServerEnv.isShareMemoryNode()) {
          RemoteObjectFactory.register("SchedulingService", this.schdServ);
        } else {
          RemoteObjectInvocationHandler handler = new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "SchedulingService");

          this.schdServ = ((SchedulingService)Proxy.newProxyInstance(SchedulingService.class.getClassLoader(), new Class[] { SchedulingService.class }, handler));
        }

      }

      // The data service needs both the scheduling service and the resource manager. On a
      // non-share node outside a cluster, schdServ is still null at this point.
      this.dataServ.setSchdulingService(this.schdServ, this.rscMan);

      this.schedulerManager = JRSchedulerManger.getInstance();

      ((JRTaskManager)this.taskMan).setDataService(this.dataServ);

      this.ownerMan = new JRTempResultOwnerManager();

      // Exported when RMI should start, and registered as EngineManager only in a cluster.
      JREngineManager engineMgr = new JREngineManager((JRTaskManager)this.taskMan, this.rscMan, adminHost2, adminRMIPort2);

      if (jet.server.ServerEnv.shouldStartRMI()) {
        UnicastRemoteObject.exportObject(engineMgr, fixedRMIServerPort);
      }

      if (isClusterEnable()) {
        RemoteObjectFactory.register("EngineManager", engineMgr);
      }

      // Only the cluster admin keeps a cluster monitor, so getClusterMonitor returns null on other
      // nodes.
      if ((isClusterEnable()) && (this.isAdmin)) {
        this.clusterMonitor = new JRClusterMonitor(this.clusterServ);
      }
      // The admin service supplies the task manager's connection-info provider, the config service
      // and the dynamic connection managers used further down, so it must exist before those
      // steps.
      this.adminService = new JRAdminService(this);
      ((JRTaskManager)this.taskMan).setConnectionInfoProvider((ConnectionInfoProvider)this.adminService.getConnectionInfoProviderService());
      this.dhtmlService = DHTMLServiceFactory.getDHTMLAPI();
      this.clientService = DHTMLServiceFactory.getDHTMLClientService();
      this.helpService = JHelpService.getHelpAPI();
      this.remoteFileService = new JRRemoteFileService();

      // The real trigger manager is taken only on the admin node. In a cluster, share-memory nodes
      // register a JRRemoteTriggerManager around this field, while other members wrap a proxy in
      // JRTriggerManager.
      if (this.isAdmin) {
        this.triggerManager = TriggerManagerImpl.getInstance();
      }
      if (isClusterEnable()) {
        if (jet.server.ServerEnv.isShareMemoryNode())
        {
          RemoteObjectFactory.register("RemoteTriggerManager", new JRRemoteTriggerManager(this.triggerManager));
        }
        else {
          RemoteObjectInvocationHandler handler = new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "RemoteTriggerManager");

          RemoteTriggerManager remoteTriggerManager = (RemoteTriggerManager)Proxy.newProxyInstance(RemoteTriggerManager.class.getClassLoader(), new Class[] { RemoteTriggerManager.class }, handler);

          if (remoteTriggerManager != null)
            this.triggerManager = new JRTriggerManager(remoteTriggerManager);
        }
      }
      // The resource store factory is initialized with the config service before preloadCache,
      // which gets its store through ServerResourceStoreFactory.getInstance().
      JRServerResourceStoreFactory.init(this.adminService.getConfigService());

      preloadCache();

      this.webUIConfig = new JRWebUIConfig();

      // The CRD manager is built before the service manager, and crdManager.init runs only after
      // the service manager exists.
      initCRDManager();
      initServiceManager();
      this.crdManager.init();

      // The data service's auto caching follows the configuration cache setting.
      UserDataToolkit.getJDataService(null).setEnableAutoCache(this.adminService.getConfigService().getConfigurationCache().isAutoCache());

      // The auditor reads statistics from the task manager's recorder.
      this.taskAuditor = new JRTaskAuditor(((JRTaskManager)this.taskMan).getTaskStatRecorder());
      // warn once if any workspace runs on a Derby database
      boolean containDB = false;
      // Scans each workspace's databases and stops at the first whose product name equals Apache
      // Derby, ignoring case, or starts with it. The warning is then printed and logged once.
      WorkspaceManager wm = WorkspaceManager.getInstance();
      if (null != wm) {
        Workspace[] workspaces = wm.workspaces().toArray();
        if (null != workspaces) {
          for (Workspace workspace : workspaces) {
            if (null != workspace.databases()) {
              Database[] dbs = workspace.databases().toArray();
              for (Database databaseItem : dbs) {
                // The cast assumes that each Database from the workspace manager is a
                // DatabaseImpl.
                String productDBName = ((DatabaseImpl)databaseItem).getProductDBName();
                if ((null != productDBName) && ((productDBName
                  .equalsIgnoreCase("Apache Derby")) || 
                  (productDBName.startsWith("Apache Derby")))) {
                  containDB = true;
                  System.out.println("The Derby database is provided for testing and evaluation purposes only and should not be used in a production system.");
                  ServiceLogger.logError("The Derby database is provided for testing and evaluation purposes only and should not be used in a production system.", 3);

                  break;
                }
              }
            }

            // The inner break leaves only the database loop; this flag ends the workspace loop as
            // well.
            if (containDB) {
              break;
            }
          }
        }
      }

      // The dashboard listener manager follows the same local-or-proxy pattern and is then wrapped
      // for getDashboardListenerManager.
      RemoteDashboardListenerManager remoteDashboardListenerManager = null;

      if (jet.server.ServerEnv.isShareMemoryNode())
      {
        remoteDashboardListenerManager = new JRRemoteDashboardListenerManager();

        if (jet.server.ServerEnv.shouldStartRMI())
        {
          UnicastRemoteObject.exportObject(remoteDashboardListenerManager, fixedRMIServerPort);
        }

      }

      if (isClusterEnable()) {
        if (jet.server.ServerEnv.isShareMemoryNode())
        {
          RemoteObjectFactory.register("DashboardListenerManager", remoteDashboardListenerManager);
        }
        else
        {
          RemoteObjectInvocationHandler handler = new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "DashboardListenerManager");

          remoteDashboardListenerManager = (RemoteDashboardListenerManager)Proxy.newProxyInstance(RemoteDashboardListenerManager.class.getClassLoader(), new Class[] { RemoteDashboardListenerManager.class }, handler);
        }

      }

      this.dashboardListenerManager = new JRDashboardListenerManager(remoteDashboardListenerManager);

      // Keyed by this node's cluster member id.
      this.interactiveReportTaskService = new JRInteractiveReportTaskService(ClusterEnv.getMemberID());

      // Both services are built from managers that the admin service created earlier.
      this.dynamicConnectionService = new JRDynamicConnectionService(this, (JRDynamicConnectionManager)this.adminService.getDynamicConnectionManager());

      this.dynamicBVElementDisplayNameService = new JRDynamicBVElementDisplayNameService((JRDynamicBVElementDisplayNameManager)this.adminService.getDynamicBVElementDisplayNameManager(), UserDataToolkit.getSecurityService(defaultRealm));

      JRServerMiscConfig.init();
    }
    catch (Throwable t) {
      ServiceLogger.logError(t);
    }
  }

  /**
   * An unset performance.preloadedcats yields the empty default, which parses to an empty vector,
   * so preloadCache skips catalog loading.
   */
  private Vector preloadedCatalogs(ExProperties props)
  {
    String preloadCats = props.getProperty("performance.preloadedcats", "");

    if (preloadCats != null)
    {
      return parseEntries(preloadCats, true);
    }

    return null;
  }

  private Vector preloadedReports(ExProperties props)
  {
    String preloadRpts = props.getProperty("performance.preloadedrpts", "");

    if (preloadRpts != null)
    {
      return parseEntries(preloadRpts, false);
    }

    return null;
  }

  /**
   * Splits a comma-separated list without trimming, so "a, b" yields "a" and " b". Entries are
   * kept as given or turned into a versioned real path by convert, as decided below.
   */
  private Vector parseEntries(String act, boolean isCat)
  {
    Vector vect = new Vector(0);

    StringTokenizer st = new StringTokenizer(act, ",");

    while (st.hasMoreElements())
    {
      String entry = (String)st.nextElement();

      // without a live license, live reports are skipped
      if ((!ReportEnv.isLive()) && (!isCat))
      {
        // Names outside a user folder are checked as the built-in system user. For
        // /USERFOLDERPATH/<user>/..., index 16 is just past /USERFOLDERPATH/, so
        // /USERFOLDERPATH/u1/r.cls is checked for u1.
        String userName = "JReport_System_User";

        if (entry.startsWith("/USERFOLDERPATH")) {
          int index = entry.indexOf("/", 16);
          if (index > -1)
            userName = entry.substring(16, index);
        }
        String reportName;
        // The first -V ends the name used for this lookup; for example, /a/r.cls-V3 is checked as
        // /a/r.cls. A -V at position 0 is not treated as a suffix.
        if (entry.indexOf("-V") > 0)
          reportName = entry.substring(0, entry.indexOf("-V"));
        else {
          reportName = entry;
        }
        try
        {
          // Without a live license, a live report is skipped. A lookup error whose cause's cause
          // is NoLiveLicenseException also skips the entry, while other errors fall through and
          // keep it.
          if (HttpUtil.getHttpRptServer()
            .getResourceManager().getPathInfo(userName, reportName).isLiveReport())
          {
            continue;
          }
        }
        catch (RptServerException e) {
          ServiceLogger.logError(e, 3);
          if ((e.getCause().getCause() instanceof NoLiveLicenseException))
          {
            continue;
          }

        }

      }

      // Entries with file type code 1, 6 or 9 and entries without -V are kept as given; the rest
      // go through convert.
      int type = Env.getFileType(entry);
      if ((type == 1) || (type == 6) || (type == 9))
      {
        vect.addElement(entry);
      }
      else if (entry.indexOf("-V") < 0)
        vect.addElement(entry);
      else
        vect.addElement(convert(entry, isCat));
    }
    return vect;
  }

  /**
   * Maps a versioned entry to the stored version's real path and records the mapping in the
   * configuration cache. Without a resource tree, which only share-memory nodes set, or on any
   * lookup error, the entry is returned unchanged.
   */
  private String convert(String entry, boolean isCat)
  {
    if (this.resourceTreeManager != null) {
      // Splits at the last -V: /a/r.cls-V3 gives name /a/r.cls and version 3. A non-numeric
      // version throws, is logged, and the entry is returned as is.
      String rptName = entry.substring(0, entry.lastIndexOf("-V"));
      String version = entry.substring(entry.lastIndexOf("-V") + 2);
      try
      {
        String rt = this.resourceTreeManager.getVersion(this.resourceTreeManager.getNodeByPath(rptName), Integer.parseInt(version), true).getEntity().getRealPath();
        // Catalogs, and real paths ending in ")", are cached under the entry itself. Other reports
        // are cached with (None) appended to both key and value, so r.cls-V3(None) maps to the
        // real path plus (None).
        if ((isCat) || (rt.endsWith(")")))
          JRConfigurationCache.resources.put(entry, 
            rt);
        else {
          JRConfigurationCache.resources.put(entry + "(None)", rt + "(None)");
        }

        return rt;
      } catch (Exception e) {
        ServiceLogger.logError(e);
        return entry;
      }
    }
    return entry;
  }

  /**
   * Loads the configured catalogs and then the reports into the memory store, each list capped by
   * its pool size. If the server properties cannot be read, no preloading happens.
   */
  private void preloadCache() {
    ExProperties props = null;
    try {
      props = jet.server.ServerEnv.getServerProps();
    }
    catch (Exception e) {
      ServiceLogger.logError(e);

      return;
    }

    ServerResourceStore store = ServerResourceStoreFactory.getInstance().getResourceStore(null);

    // Pool sizes default to 10 and the caching flags to true.
    int catPoolSize = props.getProperty("performance.catpoolsize", 
      10);

    boolean cacheCat = props.getProperty("performance.cachecat", 
      true);
    Vector toCache = preloadedCatalogs(props);

    ServiceLogger.logDebug(6670087, String.valueOf(catPoolSize), 6);

    if ((cacheCat) && (toCache != null) && (!toCache.isEmpty())) {
      StringBuilder errors = new StringBuilder();
      System.out.println("Loading catalogs...");
      Iterator iter = toCache.iterator();

      // Each entry taken is removed from the list, so whatever is left after the loop is exactly
      // what exceeded the pool. Example: 12 catalogs with a pool of 10 load 10 and log the
      // remaining 2.
      for (int i = 0; (iter.hasNext()) && (i < catPoolSize); i++) {
        String cat = (String)iter.next();
        iter.remove();
        try
        {
          store.getMemoryStore().loadCatalog(new File(cat));
          ServiceLogger.logDebug(6670095, cat, 6);
        } catch (Exception e) {
          // A failed load is collected rather than thrown, so one bad file does not stop the
          // others; the collected text is printed and logged after the loop.
          errors.append(cat + ":" + e.getMessage());
        }
      }

      if (!toCache.isEmpty()) {
        ServiceLogger.logError(2670096, toCache.toString(), 2);
      }

      if (errors.length() > 0) {
        errors.insert(0, 
          JSvrResource.getMessage("SERVERENV_CACHEERROR2"));
        System.out.println(errors.toString());
        ServiceLogger.logError(errors.toString(), 2);
      }
    }

    int repPoolSize = props.getProperty("performance.rptpoolsize", 
      10);

    boolean cacheRpt = props.getProperty("performance.cacherpt", 
      true);
    Vector toRptCache = preloadedReports(props);

    ServiceLogger.logDebug(6670089, String.valueOf(repPoolSize), 6);

    // Reports use the same capped, remove-as-you-go loop, and loadReport receives null for its two
    // extra arguments.
    if ((cacheRpt) && (toRptCache != null) && (!toRptCache.isEmpty())) {
      StringBuilder errors = new StringBuilder();
      System.out.println("Loading reports...");
      Iterator iter = toRptCache.iterator();

      for (int i = 0; (iter.hasNext()) && (i < repPoolSize); i++) {
        String rpt = (String)iter.next();
        iter.remove();
        try
        {
          store.getMemoryStore().loadReport(new File(rpt), null, null);
          ServiceLogger.logDebug(6670095, rpt, 6);
        } catch (Exception e) {
          errors.append(rpt + ":" + e.getMessage());
        }
      }

      if (!toRptCache.isEmpty()) {
        ServiceLogger.logError(2670096, toRptCache.toString(), 2);
      }

      if (errors.length() > 0) {
        errors.insert(0, 
          JSvrResource.getMessage("SERVERENV_CACHEERROR2"));
        System.out.println(errors.toString());
        ServiceLogger.logError(errors.toString(), 2);
      }
    }
  }

  /**
   * Shuts down only if running, then runs init and start again with the new properties; null
   * properties make init read the system properties.
   */
  public void restart(Properties props)
  {
    if (this.started) {
      shutdown();
    }
    init(props);
    start();
  }

  /**
   * Returns 0 before init and after clearMem, when taskMan is null.
   */
  public int getConCurrentReports()
  {
    int conCurrentReports = 0;
    if (this.taskMan != null) {
      conCurrentReports = ((JRTaskManager)this.taskMan).getConCurrentReports();
    }
    return conCurrentReports;
  }

  /**
   * Starts services in this order: session and preference managers, NLS libraries, task manager,
   * scheduling, alias mapping, scheduler manager, service manager, LDAP start hooks, RMI entry
   * points, security flags, then cluster readiness. It relies on init having set taskMan,
   * dhtmlService, adminService and serviceManager. Any Throwable is logged and leaves started
   * false, so a later call runs the sequence again.
   */
  public void start()
  {
    if (this.started) {
      return;
    }
    try
    {
      // Each of these managers is created only when its field is null. clearMem nulls the session
      // and user preference managers but not the profile or DHTML preference managers, so a
      // restart reuses only the latter two.
      if (this.userSessionManager == null) {
        this.userSessionManager = new JRUserSessionManager(new JRAuthenticator());
      }

      // The admin reads the realms path locally. Any other node asks the admin's MemberMonitor
      // over RMI, so the admin must be reachable at this point.
      String realmPath = this.isAdmin ? jet.server.ServerEnv.realmsPath : ((MemberMonitor)RemoteObjectFactory.getRemoteObject(jet.server.ServerEnv.getClusterAdminHost(), CSUtil.parseInt(jet.server.ServerEnv.getClusterAdminRMIPort()), "MemberMonitor")).getRemoteRealmsPath();

      if (this.userPreferenceManager == null) {
        this.userPreferenceManager = new JRUserPreferenceManager(realmPath, jet.server.ServerEnv.getActiveRealm());

        ((JRUserSessionManager)this.userSessionManager).bindingUserPreferenceManager(this.userPreferenceManager);

        ((DHtmlAPI)this.dhtmlService).setUserPreferenceManager(this.userPreferenceManager);
      }

      if (this.profileManager == null) {
        this.profileManager = new JRProfileManager(realmPath, jet.server.ServerEnv.getActiveRealm());
      }

      if (this.userDHTMLPreferenceManager == null) {
        this.userDHTMLPreferenceManager = new JRUserDHTMLPreferenceManager(realmPath, jet.server.ServerEnv.getActiveRealm());

        ((JRUserSessionManager)this.userSessionManager).bindingUserDHTMLPreferenceManager(this.userDHTMLPreferenceManager);

        ((DHtmlAPI)this.dhtmlService).setUserDHTMLPreferenceManager(this.userDHTMLPreferenceManager);
      }

      ((JRUserSessionManager)this.userSessionManager).setConfigService(getAdminService().getConfigService());

      // New NLS library objects are built on every start.
      this.globalNLSLibrary = new JRGlobalNLSLibrary();
      this.nlsLibraryManager = new JRNLSLibraryManager();
      ((JRTaskManager)this.taskMan).start();
      ((JRTaskManager)this.taskMan).setSchedulingService(this.schdServ);

      // A share-memory node starts its own Quartz scheduler. Other nodes instead put a proxy into
      // QuartzEnv that looks up ScheduleController through the cluster locator.
      if (jet.server.ServerEnv.isShareMemoryNode()) {
        ((JRSchedulingServiceQuartzImpl)this.schdServ).start(false);
      } else {
        RemoteObjectInvocationHandler handler = new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "ScheduleController");

        QuartzEnv.setScheduleController((ScheduleControllerService)Proxy.newProxyInstance(ScheduleControllerService.class.getClassLoader(), new Class[] { ScheduleControllerService.class }, handler));
      }

      // Alias mapping for the active realm gets both of its tables from the data service before
      // init runs.
      this.aliasMappingManager = AliasMappingManagerImpl.getInstance(jet.server.ServerEnv.getActiveRealm());

      this.aliasMappingManager.setAliasMappingKeyTable(this.dataServ.getAliasMappingKeyTable(), this.dataServ.getAliasMappingTable());

      this.aliasMappingManager.init();

      // The scheduler manager receives schdServ, local or proxy, before it starts.
      this.schedulerManager.setSchedulingService(this.schdServ);

      this.schedulerManager.start();

      this.serviceManager.start();

      // LDAP start hooks run in both branches; a clustered node also registers itself and reports
      // that startup has finished.
      if (isClusterEnable()) {
        LdapToolkit.runAtServerStart();

        this.clusterServ.registerLocalMember();

        this.clusterServ.startupFinished();
      }
      else {
        LdapToolkit.runAtServerStart();
      }

      // RMI clients are served by a wrapper, registered with the extra true flag, and by a remote
      // server object.
      if (jet.server.ServerEnv.isRMIServerEnable())
      {
        if (RemoteObjectFactory.isStartedRMI()) {
          System.out.println("RMI Report Server started.");
        }

        JRReportServerRMIWrapper srvWrapper = new JRReportServerRMIWrapper(this);

        JRRemoteRptServer rptServ = new JRRemoteRptServer(this);

        RemoteObjectFactory.register("JReportServerRMIWrapper", srvWrapper, true);

        RemoteObjectFactory.register("RemoteRptServer", rptServ);
      }

      // Exported on the fixed port (default 0) when RMI should start, then registered under the
      // configured name.
      if (jet.server.ServerEnv.isRMIMonitorEnable()) {
        JRRemoteMonitorService monitorService = null;
        monitorService = new JRRemoteMonitorService(this);
        if (jet.server.ServerEnv.shouldStartRMI()) {
          UnicastRemoteObject.exportObject(monitorService, 
            CSUtil.parseInt(jet.server.ServerEnv.getRMIServerFixedPort(), 0));
        }
        RemoteObjectFactory.register(jet.server.ServerEnv.getRemoteMonitorServiceName(), monitorService);
      }

      com.mirevo.security.api.SecurityService.getInstance().setRoleBased(jet.server.ServerEnv.isEnableRoleBasedAuthorization());
      com.mirevo.security.api.SecurityService.getInstance().setNeedSecurity(jet.server.ServerEnv.needSecurity());

      // The admin removes parameter files it no longer needs; shutdown calls the variant that
      // takes false.
      if (this.isAdmin) {
        ParameterFileManager.getInstance(this).deleteUnused();
      }
      // Marks the local member ready and casts that status on the server-status topic. It then
      // asks each member not yet marked ready, by an RPC to getLocalMember, whether it has
      // finished starting, so members that came up earlier are seen as ready. An RPC failure is
      // logged and that member stays not ready.
      if (jet.server.ServerEnv.isClusterEnabled()) {
        ClusterRemoteObjectLocator.getInstance().addListener(this);

        JRMember localMember = ClusterServer.getMemberService().getLocalMember();

        localMember.setServerReady(true);

        ((ServerStatusTransceiver)ClusterServer.getTransceiver(Topic.SERVER_STATUS)).castMessage(new JRMessage(localMember));

        // ask members not yet marked ready whether they have finished starting
        for (JRMember member : (List<JRMember>)ClusterServer.getMemberService().getMembers()) {
          if ((!member.isServerReady()) && 
            (!member.equals(localMember))) {
            try {
              JRMember remoteMember = (JRMember)RemoteObjectFactory.getRpcDispatcher(member.getHost(), Integer.valueOf(member.getPort())).call(new  RpcParam(JRMemberService.rpcHandlerName, "getLocalMember"));

              if (remoteMember.isServerReady()) {
                member.setServerReady(true);
              }
            }
            catch (Exception e)
            {
              ServiceLogger.logError(e);
            }
          }
        }
      }
      // Reached only when nothing above threw; status 0 replaces the initial -1.
      this.started = true;
      this.serverStatus = 0;
      ServiceLogger.logEvent(4670120, 4);
    }
    catch (Throwable t) {
      ServiceLogger.logError(t);
    }
    // Runs after both success and a logged failure, but not when start returned early because it
    // was already started.
    PatchLog.ServerPatchLog();
  }

  /**
   * Stops services roughly in the reverse order of start. A finally block then destroys the
   * resource store, shuts the cluster server down, runs clearMem and shuts down the global data
   * service, even when a step above threw or the server never started.
   */
  public void shutdown()
  {
    try
    {
      if (!this.started) {
        return;
      }
      // The admin's parameter file cleanup runs with false here, while started is still true.
      if (this.isAdmin) {
        ParameterFileManager.getInstance(this).deleteUnused(false);
      }
      ServiceLogger.logEvent(4670121, 4);

      // Cleared before the stop steps, so a failure below still leaves started false and a later
      // start will run.
      this.started = false;

      // Only share-memory nodes own a Quartz scheduler to quit.
      if (jet.server.ServerEnv.isShareMemoryNode()) {
        ((JRSchedulingServiceQuartzImpl)this.schdServ).quit();
      }

      ((JRTaskManager)this.taskMan).quit();

      TableProxyExecutorQueueFactory.distroyQueue();

      DHTMLServiceFactory.getMangedService().stop();

      this.interactiveReportTaskService.destory();

      this.serviceManager.quit();

      // The resource tree and adaptor are dropped here; clearMem drops the other managers in the
      // finally block.
      this.resourceTreeManager = null;
      this.swAdaptor = null;

      UserDataToolkit.clearMem();

      // A clustered node removes itself from the member table before its cluster service quits.
      if (isClusterEnable()) {
        this.clusterServ.removeLocalMember();
        this.clusterServ.quit();
      }

      ConnectionsBroker.closeAllCachedConnections();

      ServiceLogger.logEvent(4670122, 4);
    }
    catch (Throwable t) {
      ServiceLogger.logError(t);
    } finally {
      // These run even when a step above threw; clearMem also quits the data service and the CRD
      // manager.
      JRServerResourceStoreFactory.destroy();

      ClusterServer.shutdown();

      clearMem();

      GlobalDataService.shutdown();
    }
  }

  public void setUserSessionManager(UserSessionManager mgr) {
    this.userSessionManager = mgr;
  }

  public void setTempResultOwnerManager(TempResultOwnerManager mgr) {
    this.ownerMan = mgr;
  }

  public ResourceManager getResourceManager() {
    return this.rscMan;
  }

  public SecurityWebAdaptor getSecurityWebAdaptor() {
    return this.swAdaptor;
  }

  public SimpleDHtmlAPI getSimpleDHtmlService() {
    return this.dhtmlService;
  }

  public DHTMLClientService getDHTMLClientService() {
    return this.clientService;
  }

  public RemoteFileService getRemoteFileService() {
    return this.remoteFileService;
  }

  public HelpAPI getHelpService() {
    return this.helpService;
  }

  public TempResultOwnerManager getTempResultOwnerManager() {
    return this.ownerMan;
  }

  public LargeReportManager getLargeReportManager() {
    return this.ondemandReportManager;
  }

  public UserSessionManager getUserSessionManager() {
    return this.userSessionManager;
  }

  /**
   * Resolves a bare report name against the catalog's folder and looks up the latest version of
   * both. Example: catalog /a/b.cat and report r.cls give /a/r.cls; a catalog without "/" leaves
   * r.cls unchanged. An unknown resource is logged and leaves any version not yet read at -1.
   */
  public ReportInfo getReportInfo(String uid, String catalogName, String reportName)
  {
    String reportPath = reportName;
    if ((reportPath != null) && (!reportPath.startsWith("/"))) {
      if (catalogName != null) {
        int index = catalogName.lastIndexOf("/");
        reportPath = catalogName.substring(0, index + 1) + reportName; 
      }
    }
    int catVersion = -1;
    int repVersion = -1;
    try {
      catVersion = this.rscMan.getLatestVersionNumber(catalogName);

      repVersion = this.rscMan.getLatestVersionNumber(reportPath); } catch (UnknownResource u) {
      ServiceLogger.logError(u);
    }

    return new JRReportInfo(uid, catalogName, catVersion, reportPath, repVersion, this.rscMan);
  }

  public RstResultInfo getRstResultInfo(String resultName)
  {
    return new JRRstResultInfo(resultName);
  }

  public ReportInfo getReportInfo(String uid, String catalogName, int catalogVersion, String reportName, int reportVersion) {
    return new JRReportInfo(uid, catalogName, catalogVersion, reportName, reportVersion, this.rscMan);
  }

  public ReportInfo getReportInfo(String uid, String catalogName, int catalogVersion, String reportName, int reportVersion, Hashtable props)
  {
    return new JRReportInfo(uid, catalogName, catalogVersion, reportName, reportVersion, props, this.rscMan);
  }

  public CatalogInfo getCatalogInfo(String uid, String catalogName, int catalogVersion) {
    return new JRCatalogInfo(uid, catalogName, catalogVersion, this.rscMan);
  }

  /**
   * Submits one task through submitScheduledTasks, passing a clone of the properties, and turns
   * its single slot back into a result.
   */
  public String submitScheduledTask(String uid, Properties props)
    throws RptServerException
  {
    Object[] results = submitScheduledTasks(uid, new Properties[] { (Properties)props.clone() });

    if ((results != null) && (results.length > 0)) {
      // A String or null slot is the task id and is returned as is; an exception is logged and
      // handled as below.
      if ((results[0] == null) || (!(results[0] instanceof Exception)))
      {
        return (String)results[0];
      }ServiceLogger.logError((Throwable)results[0]);

      // A lost connection to the admin triggers the crash handling and yields null. A
      // RptServerException is rethrown as is, and any other exception is wrapped.
      if (((results[0] instanceof ConnectException)) || ((results[0] instanceof ConnectIOException)))
      {
        jet.server.ServerEnv.dealAdminServerCrash();
        return null;
      }

      Exception e = (Exception)results[0];
      if ((e instanceof RptServerException)) {
        throw ((RptServerException)e);
      }
      throw new RptServerException(e);
    }

    return null;
  }

  /**
   * Returns true when the name is null, when its status is anything other than 1, or when the
   * lookup fails with an UnknownResource cause. Other lookup failures count as ready and let the
   * caller go on.
   */
  private boolean isResourceNotReady(String uid, String resourceName)
  {
    boolean isNotReady = false;

    try {
      if (resourceName != null) {
        int status = this.rscMan.getPathInfo(uid, resourceName).getStatus();

        isNotReady = status != 1;
      }
      else {
        isNotReady = true;
      }
    } catch (RptServerException e) {
      if ((e.getCause() instanceof UnknownResource))
        isNotReady = true;
    }
    return isNotReady;
  }

  /**
   * Runs a task at once. The merged properties get the full report path, launch type -1 and the
   * run_task command, and the task manager runs them after the readiness and execute-permission
   * checks. Errors pass through handleThrowable, so an out-of-memory cause can change the server
   * status.
   */
  public String runTask(String uid, Properties props) throws RptServerException
  {
    try {
      Properties pref = this.userPreferenceManager.getUserPreference(uid);
      Properties newProp = mergeWithPreferences(props, pref);
      String rpt = (String)newProp.get("jrs.report");

      // A report name without "/" is prefixed with the catalog's folder: catalog /p/c.cat and
      // report r.cls give /p/r.cls. With no catalog the bare name is kept.
      if ((rpt != null) && (rpt.trim().length() > 0) && 
        (rpt.lastIndexOf("/") < 0)) {
        String cat = (String)newProp.get("jrs.catalog");
        if ((cat != null) && (cat.trim().length() > 0)) {
          int index = cat.lastIndexOf("/");
          rpt = cat.substring(0, index + 1) + rpt;
        }
        newProp.put("jrs.report", rpt);
      }

      // Readiness is checked on the resolved path; a null report counts as not ready and fails
      // here.
      if (isResourceNotReady(uid, rpt)) {
        throw new RptServerException(600058, new Object[] { rpt }, null);
      }

      newProp.put("jrs.launch_type", "-1");
      ServiceLogger.logDebug("JRRptServer.runTask(case-63668): newProp=" + newProp);
      newProp.put("jrs.cmd", "jrs.run_task");

      // The version is read from the caller's properties, not the merged ones, so a version set
      // only in the user's preferences is not used; -1 is passed as parseInt's default.
      int rptVersion = CSUtil.parseInt(props.getProperty("jrs.rpt_version"), -1);
      try {
        // A denied permission, an unknown user or an unknown resource each becomes a
        // RptServerException before anything runs.
        if (!this.rscMan.checkPermission(uid, rpt, rptVersion, Permissions.P_EXECUTE)) {
          throw new RptServerException(new NoPrivilegeException(630096, new Object[] { uid, ((JPermissionImpl)Permissions.P_EXECUTE).getName(), rpt }, null));
        }
      }
      catch (NoSuchUserException e)
      {
        throw new RptServerException(e);
      }
      catch (UnknownResource e) {
        throw new RptServerException(e);
      }

      return this.taskMan.runTask(uid, newProp);
    } catch (RptServerException e) {
      handleThrowable(e);
      throw e;
    } catch (Throwable t) {
      ServiceLogger.logError(t);

      handleThrowable(t);
      throw new RptServerException(t);
    }
  }

  /**
   * Uses the same checks as runTask, but merges with mergeRequestProperties and passes the catalog
   * on separately. rpt must not be null, and neither may cat when rpt has no "/".
   */
  public String runReport(String uid, String cat, String rpt, Properties params)
    throws RptServerException, TooManyReportsException
  {
    Properties pref = this.userPreferenceManager.getUserPreference(uid);
    Properties newParams = mergeRequestProperties(params, pref);

    String reportPath = rpt;
    if (rpt.lastIndexOf("/") < 0) {
      int index = cat.lastIndexOf("/");
      reportPath = cat.substring(0, index + 1) + rpt;
    }

    if (isResourceNotReady(uid, reportPath)) {
      throw new RptServerException(600058, new Object[] { reportPath }, null);
    }

    int rptVersion = CSUtil.parseInt(params.getProperty("jrs.rpt_version"), -1);
    try {
      if (!this.rscMan.checkPermission(uid, reportPath, rptVersion, Permissions.P_EXECUTE)) {
        throw new RptServerException(new NoPrivilegeException(630096, new Object[] { uid, ((JPermissionImpl)Permissions.P_EXECUTE).getName(), reportPath }, null));
      }

    }
    catch (NoSuchUserException e)
    {
      throw new RptServerException(e);
    }
    catch (UnknownResource e1) {
      throw new RptServerException(e1);
    }
    // Task manager errors are logged, except TooManyReportsException, and passed to
    // handleThrowable before being rethrown; other Throwables are wrapped.
    try {
      return this.taskMan.runReport(uid, cat, reportPath, newParams);
    } catch (TooManyReportsException e) {
      handleThrowable(e);
      throw e;
    } catch (RptServerException e) {
      ServiceLogger.logError(e);
      handleThrowable(e);
      throw e;
    } catch (Throwable t) {
      ServiceLogger.logError(t);

      handleThrowable(t);
      throw new RptServerException(t);
    }
  }

  /**
   * Works like runReport, except that a JRRunReportTimeoutException is not treated as an error:
   * the result name it carries is returned.
   */
  public String runReportWithTimeouts(String uid, String cat, String rpt, Properties params, long timeout)
    throws RptServerException, TooManyReportsException
  {
    Properties pref = this.userPreferenceManager.getUserPreference(uid);
    Properties newParams = mergeRequestProperties(params, pref);

    String reportPath = rpt;
    if (rpt.lastIndexOf("/") < 0) {
      int index = cat.lastIndexOf("/");
      reportPath = cat.substring(0, index + 1) + rpt;
    }

    if (isResourceNotReady(uid, reportPath)) {
      throw new RptServerException(600058, new Object[] { reportPath }, null);
    }

    int rptVersion = CSUtil.parseInt(params.getProperty("jrs.rpt_version"), -1);
    try {
      if (!this.rscMan.checkPermission(uid, reportPath, rptVersion, Permissions.P_EXECUTE)) {
        throw new RptServerException(new NoPrivilegeException(630096, new Object[] { uid, ((JPermissionImpl)Permissions.P_EXECUTE).getName(), reportPath }, null));
      }

    }
    catch (NoSuchUserException e)
    {
      throw new RptServerException(e);
    }
    catch (UnknownResource e1) {
      throw new RptServerException(e1);
    }
    String resultName = null;
    try {
      resultName = this.taskMan.runReportWithTimeouts(uid, cat, reportPath, newParams, timeout);
    } catch (JRRunReportTimeoutException t) {
      resultName = t.getResultName();
      handleThrowable(t);
      return resultName;
    } catch (TaskCancellationException t) {
      handleThrowable(t);
      throw t;
    } catch (TooManyReportsException e) {
      handleThrowable(e);
      throw e;
    } catch (RptServerException e) {
      ServiceLogger.logError(e);
      handleThrowable(e);
      throw e;
    } catch (Throwable t) {
      ServiceLogger.logError(t);

      handleThrowable(t);
      // ThreadDeath is rethrown unwrapped rather than turned into a server exception.
      if ((t instanceof ThreadDeath)) {
        throw ((ThreadDeath)t);
      }
      throw new RptServerException(t);
    }
    return resultName;
  }

  /**
   * Rewrites jrs.report in the caller's own properties object, so the caller sees the full path
   * afterwards, then checks readiness for jrs.uid.
   */
  public long runTestReport(Properties prop) throws RptServerException
  {
    try
    {
      String rpt = (String)prop.get("jrs.report");
      if (rpt.lastIndexOf("/") < 0) {
        String cat = (String)prop.get("jrs.catalog");
        int index = cat.lastIndexOf("/");
        prop.put("jrs.report", cat.substring(0, index + 1) + rpt);
      }
      if (isResourceNotReady(prop.getProperty("jrs.uid"), prop.getProperty("jrs.report")))
      {
        throw new RptServerException(600058, new Object[] { prop.getProperty("jrs.report") }, null);
      }

      return this.taskMan.runTestReport(prop);
    } catch (RptServerException ew) {
      throw ew;
    } catch (Throwable t) {
      ServiceLogger.logError(t);
      throw new RptServerException(t);
    }
  }

  /**
   * Uses the same checks and error handling as runReport and delegates to the task manager's
   * runReportNotWaitResult.
   */
  public String runReportNotWaitResult(String uid, String cat, String rpt, Properties params)
    throws RptServerException, TooManyReportsException
  {
    Properties pref = this.userPreferenceManager.getUserPreference(uid);
    Properties newParams = mergeRequestProperties(params, pref);
    String reportPath = rpt;
    if (rpt.lastIndexOf("/") < 0) {
      int index = cat.lastIndexOf("/");
      reportPath = cat.substring(0, index + 1) + rpt;
    }
    if (isResourceNotReady(uid, reportPath)) {
      throw new RptServerException(600058, new Object[] { reportPath }, null);
    }
    int rptVersion = CSUtil.parseInt(params.getProperty("jrs.rpt_version"), -1);
    try {
      if (!this.rscMan.checkPermission(uid, reportPath, rptVersion, Permissions.P_EXECUTE)) {
        throw new RptServerException(new NoPrivilegeException(630096, new Object[] { uid, ((JPermissionImpl)Permissions.P_EXECUTE).getName(), reportPath }, null));
      }

    }
    catch (NoSuchUserException e)
    {
      throw new RptServerException(e);
    }
    catch (UnknownResource e1) {
      throw new RptServerException(e1);
    }
    try
    {
      return this.taskMan.runReportNotWaitResult(uid, cat, reportPath, newParams);
    } catch (TooManyReportsException e) {
      handleThrowable(e);
      throw e;
    } catch (RptServerException e) {
      ServiceLogger.logError(e);
      handleThrowable(e);
      throw e;
    } catch (Throwable t) {
      ServiceLogger.logError(t);

      handleThrowable(t);
      throw new RptServerException(t);
    }
  }

  public boolean isStarted()
  {
    return this.started;
  }

  /**
   * A ready result that has a recorded run error is reported by throwing that message instead of
   * returning true.
   */
  public boolean isTempResultReady(String resultName)
    throws RptServerException
  {
    boolean isTempResultReady = this.taskMan.isTempResultReady(resultName);

    if (isTempResultReady) {
      String errMsg = ((JRTaskManager)this.taskMan).getRunRptErrMsg(resultName);
      if (errMsg != null) {
        throw new RptServerException(errMsg);
      }
    }
    return isTempResultReady;
  }

  public String waitTempResultReady(String resultName) throws InterruptedException
  {
    return this.taskMan.waitTempResultReady(resultName);
  }

  /**
   * Each export-to-format wrapper writes its own jrs.result_type code (0 here, 1 to 5 in the
   * others) into the caller's properties, or into a new set when null, and then calls
   * exportResultToOneFormat.
   */
  public String exportResultToRST(String uid, String resultName, Properties params) throws RptServerException
  {
    Properties newParams = params;
    if (newParams == null) {
      newParams = new Properties();
    }

    newParams.put("jrs.result_type", String.valueOf(0));

    return exportResultToOneFormat(uid, resultName, newParams);
  }

  public String exportResultToHTML(String uid, String resultName, Properties params)
    throws RptServerException
  {
    Properties newParams = params;
    if (newParams == null) {
      newParams = new Properties();
    }

    newParams.put("jrs.result_type", String.valueOf(1));

    return exportResultToOneFormat(uid, resultName, newParams);
  }

  public String exportResultToPDF(String uid, String resultName, Properties params) throws RptServerException
  {
    Properties newParams = params;
    if (newParams == null) {
      newParams = new Properties();
    }

    newParams.put("jrs.result_type", String.valueOf(2));

    return exportResultToOneFormat(uid, resultName, newParams);
  }

  public String exportResultToTEXT(String uid, String resultName, Properties params) throws RptServerException
  {
    Properties newParams = params;
    if (newParams == null) {
      newParams = new Properties();
    }

    newParams.put("jrs.result_type", String.valueOf(3));

    return exportResultToOneFormat(uid, resultName, newParams);
  }

  public String exportResultToExcel(String uid, String resultName, Properties params) throws RptServerException
  {
    Properties newParams = params;
    if (newParams == null) {
      newParams = new Properties();
    }

    newParams.put("jrs.result_type", String.valueOf(4));

    return exportResultToOneFormat(uid, resultName, newParams);
  }

  public String exportResultToPS(String uid, String resultName, Properties params) throws RptServerException
  {
    Properties newParams = params;
    if (newParams == null) {
      newParams = new Properties();
    }

    newParams.put("jrs.result_type", String.valueOf(5));

    return exportResultToOneFormat(uid, resultName, newParams);
  }

  /**
   * Request properties override the user's preferences before the task manager exports.
   */
  public String exportResultToOneFormat(String uid, String resultName, Properties params) throws RptServerException
  {
    Properties pref = this.userPreferenceManager.getUserPreference(uid);
    Properties newParams = mergeRequestProperties(params, pref);

    return this.taskMan.exportResultToOneFormat(uid, resultName, newParams);
  }

  public ExportedFileList exportResult(String uid, String resultName, Properties params) throws RptServerException
  {
    Properties pref = this.userPreferenceManager.getUserPreference(uid);
    Properties newParams = mergeRequestProperties(params, pref);

    return this.taskMan.exportResult(uid, resultName, newParams);
  }

  /**
   * Most scheduling wrappers below share this failure rule: ConnectException and
   * ConnectIOException are logged and trigger the admin-crash handling, other RemoteExceptions are
   * only logged, and the method returns null or false.
   */
  public Properties getScheduledTask(String uid) {
    try {
      return this.schdServ.getScheduledTask(uid);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public boolean removeScheduledTask(String uid)
  {
    try
    {
      return this.schdServ.removeScheduledTask(uid);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash();

      return false; } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash();

      return false;
    }
    catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return false;
  }

  public boolean enableScheduledTask(String uid)
  {
    try
    {
      return this.schdServ.enableScheduledTask(uid);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash();

      return false; } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash();

      return false;
    }
    catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return false;
  }

  public boolean disableScheduledTask(String uid)
  {
    try
    {
      return this.schdServ.disableScheduledTask(uid);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash();

      return false; } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash();

      return false;
    }
    catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return false;
  }

  public boolean stopActiveTask(String uid)
  {
    try
    {
      return this.schdServ.stopActiveScheduledTask(uid);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash();

      return false; } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash();

      return false;
    }
    catch (RemoteException e) {
      ServiceLogger.logError(e);
    }

    return false;
  }

  public boolean stopActiveTaskByUser(String user, String uid)
  {
    try
    {
      return this.schdServ.stopActiveScheduledTaskByUser(user, uid);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash();

      return false; } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash();

      return false;
    }
    catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return false;
  }

  /**
   * The list is sorted in place with this object's isExchangeSortOrder before it is returned.
   */
  public Vector getScheduledTasks()
  {
    try {
      Vector retValue = this.schdServ.getScheduledTasks();
      MiniSort.sort(retValue, this);

      return retValue;
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }

    return null;
  }

  public Vector getActiveTasks()
  {
    try {
      Vector retValue = this.schdServ.getActiveScheduledTasks();
      MiniSort.sort(retValue, this);

      return retValue;
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }

    return null;
  }

  public Vector getActiveTasksByUser(String uid)
  {
    try {
      Vector retValue = this.schdServ.getActiveScheduledTasksByUser(uid);
      MiniSort.sort(retValue, this);

      return retValue;
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }

    return null;
  }

  public ClusterMonitor getClusterMonitor()
  {
    return this.clusterMonitor;
  }

  public MonitorService getMonitorService()
  {
    return this.monitorService;
  }

  /**
   * Null when the task manager has no running monitor.
   */
  public RunningReportTable getRunningReportTable() {
    if (((JRTaskManager)this.taskMan).getMonitorRunning() == null) {
      return null;
    }
    return ((JRTaskManager)this.taskMan).getMonitorRunning().getRunningReportTable();
  }

  public UserSessionManager getCurrentUserSessionTable() {
    return this.userSessionManager;
  }

  public FinishedReportTable getFinishedReportTable() {
    if (((JRTaskManager)this.taskMan).getMonitorRunning() == null) {
      return null;
    }
    return ((JRTaskManager)this.taskMan).getMonitorRunning().getFinishedReportTable();
  }

  /**
   * Null when there is no finished-report table, and also when the table holds no reports.
   * Otherwise statistics are built over the list with 0L for both numeric arguments.
   */
  public CurrentMonitorStatistics getCurrentMonitorStatistics() {
    CurrentMonitorStatistics statics = null;
    if (getFinishedReportTable() != null) {
      if (getFinishedReportTable().getFinishedReports().size() > 0)
        statics = new JRCurrentMonitorStatistics(getFinishedReportTable().getFinishedReports(), 0L, 0L);
    }
    else {
      return null;
    }

    return statics;
  }

  public Vector getPrinters() {
    return JREngine.getAllPrinters(jet.server.ServerEnv.homePath);
  }

  /**
   * Maps each printer name to its media trays; a printer whose trays cannot be read is logged and
   * left out.
   */
  public Hashtable getMediaTray()
  {
    Hashtable tray = new Hashtable();
    Vector printers = getPrinters();
    for (int i = 0; i < printers.size(); i++) {
      String printer = (String)printers.elementAt(i);
      try {
        tray.put(printer, JREngine.getAllMediaTray(printer));
      } catch (NoSuchPrintAttributeException e) {
        ServiceLogger.logError(e);
      }
    }

    return tray;
  }

  /**
   * A RptServerException passes through; any other Throwable is logged and wrapped.
   */
  public void setJDBCConnection(String username, String password, String URL, String extendInfo, String driverName, String connName)
    throws RptServerException
  {
    try
    {
      JRTUtil.setJDBCConnection(username, password, URL, extendInfo, driverName, connName, this.rscMan);
    }
    catch (RptServerException rse)
    {
      throw rse;
    } catch (Throwable e) {
      ServiceLogger.logError(e);
      throw new RptServerException(e);
    }
  }

  /**
   * Fills jrs.uid, jrs.catalog and jrs.report into the given object, or into a new one when it is
   * null. A key is left untouched when its argument is null.
   */
  private Properties putReportKeys(String uid, String catalog, String report, Properties props)
    throws RptServerException
  {
    Properties newProps = props;
    if (newProps == null) {
      newProps = new Properties();
    }
    if (uid != null)
      newProps.put("jrs.uid", uid);
    if (catalog != null)
      newProps.put("jrs.catalog", catalog);
    if (report != null) {
      newProps.put("jrs.report", report);
    }
    return newProps;
  }

  /**
   * Comparator for MiniSort: returns true when left's upper-cased id is lower than right's. Task
   * objects compare by getId, and Hashtables by jrs.task_id with null treated as empty. Equal ids,
   * null arguments and other types give false.
   */
  public boolean isExchangeSortOrder(Object left, Object right)
  {
    if ((left != null) && (right != null)) {
      if ((left instanceof CustomTaskIntf)) {
        CustomTaskIntf jrsLeft = (CustomTaskIntf)left;
        CustomTaskIntf jrsRight = (CustomTaskIntf)right;
        if (jrsLeft.getId().toUpperCase().compareTo(jrsRight.getId().toUpperCase()) < 0)
        {
          return true;
        }
      }
      else if ((left instanceof Hashtable)) {
        Hashtable jrsLeft = (Hashtable)left;
        String lStr = (String)jrsLeft.get("jrs.task_id");
        String lTaskId = lStr == null ? "" : lStr.toUpperCase();

        Hashtable jrsRight = (Hashtable)right;
        String rStr = (String)jrsRight.get("jrs.task_id");
        String rTaskId = rStr == null ? "" : rStr.toUpperCase();

        if (lTaskId.compareTo(rTaskId) < 0)
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Both range predicates return false for every pair.
   */
  public boolean isLargerOrEqual(Object left, Object right)
  {
    return false;
  }

  public boolean isLessOrEqual(Object left, Object right)
  {
    return false;
  }

  /**
   * Example: a realms path of /r/, a realm named defaultRealm and folder u1 give
   * /r/defaultRealm/u1/, using the platform separator.
   */
  public String getUserhomePath(String userFolder)
  {
    return jet.server.ServerEnv.realmsPath + this.rscMan.getRealm() + 
      File.separator + userFolder + File.separator;
  }

  /**
   * Page security is present when a file with the same base name and a .pgn extension exists next
   * to the given file.
   */
  public static boolean hasPageSecurity(String epsName)
  {
    String name = CSUtil.removeExtName(epsName) + ".pgn";

    File f = new File(name);

    return f.exists();
  }

  /**
   * Publishes a finished result as a new version. The catalog, report and result keys are removed
   * from the caller's properties, so only publishing options stay in props.
   */
  public void publishResultToVersion(String uid, Properties props)
    throws RptServerException
  {
    String catName = (String)props.remove("jrs.catalog");
    String rptName = (String)props.remove("jrs.report");
    // A relative report name is joined to the catalog folder, as in runTask.
    if ((rptName != null) && (catName != null) && (!rptName.startsWith("/"))) {
      int index = catName.lastIndexOf("/");
      rptName = catName.substring(0, index + 1) + rptName;
    }
    String resultName = (String)props.remove("jrs.result");

    Properties params = null;
    // PFLEN is 10, the length of the prefix. Example: jrs.param$Region=East is removed from props
    // and stored as Region=East; a non-String value is removed but not copied. Without a parameter
    // file, params stays null.
    String PARAM_PREFIX = "jrs.param$";
    int PFLEN = "jrs.param$".length();
    // with a parameter file, the prefixed parameter entries are moved into their own set
    if (props.get("jrs.param_file") != null) {
      String key = null;
      String value = null;
      params = new Properties();
      Enumeration ens = props.keys();
      while (ens.hasMoreElements()) {
        Object obj = ens.nextElement();
        if ((obj instanceof String)) {
          key = (String)obj;
          if (key.startsWith(PARAM_PREFIX)) {
            Object vo = props.remove(key);
            if ((vo instanceof String)) {
              value = (String)vo;
              if (value != null) {
                params.put(key.substring(PFLEN), value);
              }
            }
          }
        }
      }
    }

    // The directories come from the resource manager, so publishing uses the same canonical paths
    // that init resolved.
    String histDir = this.rscMan.getHistDir();
    String tempDir = this.rscMan.getTempDir();

    try {
      this.rscMan.publishResultToVersion(catName, rptName, resultName, tempDir, histDir, params, props, uid);
    }
    catch (NoPrivilegeException e)
    {
      throw new RptServerException(e);
    } catch (UnknownResource e) {
      throw new RptServerException(e);
    }
  }

  public boolean isRunningQueue()
  {
    return ((JRTaskManager)this.taskMan).isRunningQueue();
  }

  public boolean isTaskQueueFull(int activeTaskSize)
  {
    return ((JRTaskManager)this.taskMan).isTaskQueueFull(activeTaskSize);
  }

  public String saveScheduledToScriptFile(String[] names)
  {
    try {
      return this.schdServ.saveScheduledToScriptFile(names);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public String saveScheduledToFile(String[] names, String fileName, boolean append)
  {
    try {
      return this.schdServ.saveScheduledToFile(names, fileName, append);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public String loadScheduledFromFile(String fileName)
  {
    try {
      return this.schdServ.loadScheduledFromFile(fileName);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public String copySchedules(String[] taskNames, String userName)
  {
    try {
      return this.schdServ.copySchedules(taskNames, userName);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public String deleteSchedules(String[] taskNames, String userName)
  {
    try {
      return this.schdServ.deleteSchedules(taskNames, userName);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public String enableSchedules(String[] taskNames, String userName)
  {
    try {
      return this.schdServ.enableSchedules(taskNames, userName);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public String disableSchedules(String[] taskNames, String userName)
  {
    try {
      return this.schdServ.disableSchedules(taskNames, userName);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public String getFilenames(String resultName, int fileType) {
    return ((JRTaskManager)this.taskMan).getFilenames(resultName, fileType);
  }

  public boolean canAutoRefresh(String resultName)
  {
    return ((JRTaskManager)this.taskMan).canAutoRefresh(resultName);
  }

  public void setRefreshed(String resultName, boolean refreshed)
  {
    ((JRTaskManager)this.taskMan).setRefreshed(resultName, refreshed);
  }

  public boolean isHtmlPipeLine(String resultname)
  {
    return ((JRTaskManager)this.taskMan).isHtmlPipeLine(resultname);
  }

  public ClusterService getClusterService()
  {
    return this.clusterServ;
  }

  public void setClusterService(ClusterService clusterService) {
    this.clusterServ = ((JRClusterService)clusterService);
  }

  public SchedulingService getSchedulingService() {
    return this.schdServ;
  }

  public void setSchedulingService(SchedulingService schdServ) {
    this.schdServ = schdServ;
  }

  public DataService getDataService() {
    return this.dataServ;
  }

  public void setDataService(DataService dataService) {
    this.dataServ = ((JRDataService)dataService);
  }

  public TaskManager getTaskManager() {
    return this.taskMan;
  }

  public void setTaskManager(TaskManager taskMan) {
    this.taskMan = taskMan;
  }

  public BackupService getBackupService()
  {
    return this.backupService;
  }

  public AdminService getAdminService() {
    return this.adminService;
  }

  /**
   * Each call makes a new table view over this server.
   */
  public ResultVersionTable getResultVersionTable()
  {
    return new JRResultVersionTable2(this);
  }

  public CompletedTaskTable getCompletedTaskTable()
  {
    return this.dataServ.getCompletedTaskTable();
  }

  public VersionAmountLimitTable getVersionAmountLimitTable()
  {
    return new JRVersionAmountLimitTable2(this);
  }

  public ServerEnv getServerEnv() {
    return this;
  }

  /**
   * Applies the same trailing-separator rule as init, computed anew on each call.
   */
  public String getHomePath()
  {
    String homePath = jet.server.ServerEnv.homePath;

    if ((homePath != null) && (!homePath.endsWith(CSUtil.fileSep))) {
      homePath = homePath + CSUtil.fileSep;
    }
    return homePath;
  }

  public String getDynamicClassDir() {
    return this.dynamicClassDir;
  }

  public int getBuildNumber() {
    return jet.server.ServerEnv.BuildNumber;
  }

  /**
   * Promotes this member to the share-memory admin node. It quits the cluster service, then
   * rebuilds the security, resource, NLS, on-demand, scheduling, engine, CRD, trigger and
   * dashboard managers locally, exports them where RMI should start and registers them under the
   * names other members' proxies look up. The task manager, data service and admin service are
   * kept and repointed. Any exception is logged and leaves the promotion partly done.
   */
  public synchronized void rebuildShareMemoryNode()
  {
    try {
      // Set first, so the admin-only paths, including clearMem later, treat this node as admin.
      this.isAdmin = true;

      // The home path is read again after changReporthome, and a value without a trailing
      // separator gets one.
      jet.server.ServerEnv.changReporthome();

      String homePath = jet.server.ServerEnv.homePath;

      if (!homePath.endsWith(File.separator)) {
        homePath = homePath + File.separator;
      }

      String tempDir = null;
      // With a shared directory the current resource manager's path is kept; otherwise the fixed
      // temp and history folders under the new home are used.
      if (jet.server.ServerEnv.isSharedTempDir()) {
        tempDir = this.rscMan.getTempDir();
      }
      else {
        tempDir = homePath + "temp" + File.separator;
      }

      String histDir = null;
      if (jet.server.ServerEnv.isSharedHistDir()) {
        histDir = this.rscMan.getHistDir();
      }
      else {
        histDir = homePath + "history" + File.separator;
      }

      // Quits the current cluster service but keeps the field, which supplies the advertised host
      // and port below.
      this.clusterServ.quit();

      String realmName = jet.server.ServerEnv.getActiveRealm();

      int fixedRMIServerPort = CSUtil.parseInt(jet.server.ServerEnv.getRMIServerFixedPort(), 0);

      SecurityService localSecurityService = null;
      localSecurityService = UserDataToolkit.getSecurityService(realmName);

      // The realm's resource tree is prepared for promotion before the adaptors and managers below
      // are built on it.
      this.resourceTreeManager = UserDataToolkit.getResourceManager(realmName);
      this.resourceTreeManager.initTreeWhenPromote();
      SecurityWebAdaptor adap = UserDataToolkit.getSecurityWebAdaptor(realmName);

      this.remoteSecurityWebAdaptor = new JRRemoteSecurityWebAdaptor(adap);

      if (jet.server.ServerEnv.shouldStartRMI()) {
        UnicastRemoteObject.exportObject(this.remoteSecurityWebAdaptor, fixedRMIServerPort);
      }

      RemoteObjectFactory.register("SecurityWebAdaptor", this.remoteSecurityWebAdaptor);

      this.swAdaptor = new JRSecurityWebAdaptor(this.remoteSecurityWebAdaptor);

      RemoteResourceNLSManagerImpl remoteResourceNLSManagerImpl = new RemoteResourceNLSManagerImpl(this.dataServ, localSecurityService, this.resourceTreeManager);

      RemoteResourceManager remoteResourceManager = new JRRemoteResourceManager(jet.server.ServerEnv.getActiveRealm(), tempDir, histDir, this.resourceTreeManager, remoteResourceNLSManagerImpl);

      this.resourceTreeManager.setResourceNLSManager(remoteResourceNLSManagerImpl);

      if (jet.server.ServerEnv.shouldStartRMI()) {
        UnicastRemoteObject.exportObject(remoteResourceManager, fixedRMIServerPort);

        UnicastRemoteObject.exportObject(remoteResourceNLSManagerImpl, fixedRMIServerPort);
      }

      RemoteObjectFactory.register("ResourceManager", remoteResourceManager);

      RemoteObjectFactory.register("ResourceNLSManager", remoteResourceNLSManagerImpl);

      // A new resource manager replaces the old one; the task manager and DHTML service are
      // repointed to it further down.
      this.rscMan = new JRResourceManager(tempDir, histDir, remoteResourceManager);

      this.rscMan.setCustomizeControlManager(new CustomizeControlManagerImpl(GlobalDataService.getInstance().getPropsTable()));

      this.resourceNLSManager = new JRResourceNLSManager(remoteResourceNLSManagerImpl);

      // The object manager cache is cleared before being rebuilt around the new resource manager.
      ObjectManagerImpl.clear();
      UserDataToolkit.setObjectManager(ObjectManagerImpl.getObjectManager(this.rscMan));

      UserDataToolkit.promoteSecurityAdapter();

      JREngineManager engineMgr = null;

      String advertizedHost = null;
      String advertizedRMIPort = null;

      advertizedHost = this.clusterServ.getLocalHost();
      advertizedRMIPort = this.clusterServ.getLocalPort();

      initCustomFieldManager();
      RemoteOndemandManager rptServMgr = new JRRemoteOndemandManager();
      if (jet.server.ServerEnv.shouldStartRMI()) {
        UnicastRemoteObject.exportObject(rptServMgr, fixedRMIServerPort);
      }
      RemoteObjectFactory.register("OndemandReportManager", rptServMgr);
      this.ondemandReportManager = new JROndemandReportManager(rptServMgr, true);
      ((JRTaskManager)this.taskMan).setOndemandReportManager(this.ondemandReportManager);
      ((JRTaskManager)this.taskMan).setResourceManager(this.rscMan);
      ((JRRemoteOndemandManager)rptServMgr).setTaskManager((JRTaskManager)this.taskMan);

      // The new Quartz service is created here but started only further down, after the CRD and
      // trigger managers exist, with true where start passes false.
      this.schdServ = new JRSchedulingServiceQuartzImpl((JRTaskManager)this.taskMan, this.rscMan);

      if (jet.server.ServerEnv.shouldStartRMI()) {
        UnicastRemoteObject.exportObject(this.schdServ, fixedRMIServerPort);
      }

      this.schedulerManager = JRSchedulerManger.getInstance();

      this.dataServ.setSchdulingService(this.schdServ, this.rscMan);
      // The resource tree gets the service with true here, where init passes false.
      this.resourceTreeManager.setSchedulingService(this.schdServ, true);

      RemoteObjectFactory.register("SchedulingService", this.schdServ);

      ((JRTaskManager)this.taskMan).setSchedulingService(this.schdServ);

      this.ownerMan = new JRTempResultOwnerManager();

      engineMgr = new JREngineManager((JRTaskManager)this.taskMan, this.rscMan, advertizedHost, advertizedRMIPort);

      if (jet.server.ServerEnv.shouldStartRMI()) {
        UnicastRemoteObject.exportObject(engineMgr, fixedRMIServerPort);
      }

      RemoteObjectFactory.register("EngineManager", engineMgr);

      ((JRTaskManager)this.taskMan).setConnectionInfoProvider((ConnectionInfoProvider)this.adminService.getConnectionInfoProviderService());

      this.clusterMonitor = new JRClusterMonitor(this.clusterServ);

      JRRemoteCRDManager crdRemoteManager = new JRRemoteCRDManager(this);

      if (jet.server.ServerEnv.shouldStartRMI()) {
        UnicastRemoteObject.exportObject(crdRemoteManager, fixedRMIServerPort);
      }

      RemoteObjectFactory.register("CRDManager", crdRemoteManager);

      // The existing CRD manager is switched to the new local remote CRD manager rather than
      // created again.
      this.crdManager.promoteToShareMemoryNode(crdRemoteManager);

      this.triggerManager = TriggerManagerImpl.getInstance();

      RemoteObjectFactory.register("RemoteTriggerManager", new JRRemoteTriggerManager(this.triggerManager));

      ((JRSchedulingServiceQuartzImpl)this.schdServ).start(true);

      this.schedulerManager.setSchedulingService((JRSchedulingServiceQuartzImpl)this.schdServ);

      this.schedulerManager.start();

      LdapToolkit.runAtServerStart();

      // The promoted node stops acting as a backup: the BackupService name is unregistered and
      // both references are cleared, and then the environment records this node as cluster admin.
      RemoteObjectFactory.unregister("BackupService");

      this.backupService = null;
      jet.server.ServerEnv.backupService = null;
      jet.server.ServerEnv.clusterServ = this.clusterServ;
      jet.server.ServerEnv.setClusterAdminServer();

      String realmPath = jet.server.ServerEnv.realmsPath;

      // The RemoteRptServer registration is replaced with one built after the new managers.
      if (jet.server.ServerEnv.isRMIServerEnable()) {
        JRRemoteRptServer rptServ = new JRRemoteRptServer(this);
        RemoteObjectFactory.unregister("RemoteRptServer");
        RemoteObjectFactory.register("RemoteRptServer", rptServ);
      }

      ParameterFileManager.getInstance().promoteToShareMemoryNode();
      ((DHtmlAPI)this.dhtmlService).setResourceManager(this.rscMan);

      JRRemoteDashboardListenerManager remoteDashboardListenerManager = new JRRemoteDashboardListenerManager();

      if (jet.server.ServerEnv.shouldStartRMI()) {
        UnicastRemoteObject.exportObject(remoteDashboardListenerManager, fixedRMIServerPort);
      }

      RemoteObjectFactory.register("DashboardListenerManager", remoteDashboardListenerManager);

      this.dashboardListenerManager = new JRDashboardListenerManager(remoteDashboardListenerManager);
    } catch (Exception e) {
      ServiceLogger.logError(e, 1);
    }
  }

  public boolean isClusterEnable() {
    return jet.server.ServerEnv.isClusterEnabled();
  }

  /**
   * Built on the first call. A clustered node uses the cluster variant for the active realm, and
   * other nodes a file-based one under the realm folder, such as <realms>/defaultRealm/. On a
   * RemoteException or ClusterException the field stays null and the next call tries again.
   */
  public ParameterRecorder getParameterRecorder() {
    if (this.parameterRecorder == null)
      try {
        JRRemoteParameterRecorder remoteParameterRecorder = null;
        String realm = jet.server.ServerEnv.getActiveRealm();
        if (realm == null) {
          realm = "defaultRealm";
        }
        if (isClusterEnable())
        {
          remoteParameterRecorder = new JRRemoteParameterRecorderForCluster(this, realm);

          if (jet.server.ServerEnv.shouldStartRMI()) {
            UnicastRemoteObject.exportObject(remoteParameterRecorder, 
              CSUtil.parseInt(jet.server.ServerEnv.getRMIServerFixedPort(), 
              0));
          }

        }
        else
        {
          String paramRecorderPath = jet.server.ServerEnv.realmsPath + realm + 
            File.separator;

          remoteParameterRecorder = new JRRemoteParameterRecorder(this, paramRecorderPath);

          if (jet.server.ServerEnv.shouldStartRMI()) {
            UnicastRemoteObject.exportObject(remoteParameterRecorder, 
              CSUtil.parseInt(jet.server.ServerEnv.getRMIServerFixedPort(), 
              0));
          }

        }

        this.parameterRecorder = new JRParameterRecorder(remoteParameterRecorder);
      }
      catch (RemoteException e) {
        ServiceLogger.logError(e);
      } catch (ClusterException e) {
        ServiceLogger.logError(e);
      }

    return this.parameterRecorder;
  }

  public UserPreferenceManager getUserPreferenceManager() {
    return this.userPreferenceManager;
  }

  public ProfileManager getProfileManager() {
    return this.profileManager;
  }

  public UserPreferenceManager getUserDHTMLPreferenceManager() {
    return this.userDHTMLPreferenceManager;
  }

  /**
   * The script helpers log any exception and then return an empty array, an empty string, false or
   * null, or, for delScriptFile, do nothing more.
   */
  public String[] getScriptsList() {
    try {
      return this.schdServ.getScriptsList();
    } catch (Exception e) {
      ServiceLogger.logError(e);
    }

    return new String[0];
  }

  public String loadScriptFromFile(String fileName)
  {
    try {
      return this.schdServ.loadScriptFromFile(fileName);
    } catch (Exception e) {
      ServiceLogger.logError(e);
    }

    return "";
  }

  public boolean saveScriptToFile(String fileName, String contect)
  {
    try {
      return this.schdServ.saveScriptToFile(fileName, contect);
    } catch (Exception e) {
      ServiceLogger.logError(e);
    }

    return false;
  }

  public boolean isScriptFileExist(String fileName)
  {
    try
    {
      return this.schdServ.isScriptFileExist(fileName);
    } catch (Exception e) {
      ServiceLogger.logError(e);
    }

    return false;
  }

  public void delScriptFile(String fileName)
  {
    try
    {
      this.schdServ.delScriptFile(fileName);
    } catch (Exception e) {
      ServiceLogger.logError(e);
    }
  }

  public OndemandReportManager getOndemandReportManager() {
    return this.ondemandReportManager;
  }

  public Vector getScheduledTasksByUser(String uid) {
    try
    {
      Vector retValue = this.schdServ.getScheduledTasksByUser(uid);
      MiniSort.sort(retValue, this);

      return retValue;
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }

    return null;
  }

  public WebPageOptions getWebPageOptions()
  {
    return new JRWebPageOptions();
  }

  public WebUIConfig getWebUIConfig() {
    return this.webUIConfig;
  }

  public boolean isFreeVirtualAppliance()
  {
    return jet.server.ServerEnv.isVirtualLicence();
  }

  public String getLicenceExpiredDate() {
    return jet.server.ServerEnv.expire();
  }

  /**
   * Drops references so the server can be initialized again; shutdown's finally block calls it.
   * The scheduling service is dropped only on the admin node, and the backup service only on
   * non-admin cluster members.
   */
  public void clearMem()
  {
    if (this.isAdmin) {
      this.schdServ = null;
    }
    this.adminService = null;

    // In a cluster, the cluster service clears its own state before it is dropped.
    if (isClusterEnable()) {
      if (this.clusterServ != null) {
        this.clusterServ.clearMem();
      }
      this.clusterServ = null;
      this.memberMonitor = null;
      this.clusterMonitor = null;

      if (!this.isAdmin) {
        this.backupService = null;
      }

    }

    this.taskMan = null;

    // The data service is quit before it is dropped, so shutdown needs no separate step for it.
    if (this.dataServ != null) {
      this.dataServ.quit();
      this.dataServ = null;
    }

    this.rscMan = null;
    this.userSessionManager = null;
    this.ownerMan = null;
    this.userPreferenceManager = null;
    this.parameterRecorder = null;

    this.monitorService = null;
    this.clusterMonitor = null;

    this.remoteFileAccess = null;
    if (this.ondemandReportManager != null) {
      this.ondemandReportManager.clearMem();
      this.ondemandReportManager = null;
    }
    // The environment is cleared before isAdmin is reset.
    jet.server.ServerEnv.clearMem();

    this.isAdmin = false;

    this.dhtmlService = null;
    this.clientService = null;
    this.helpService = null;
    this.remoteFileService = null;
    this.serviceManager = null;
    // The CRD manager is quit here, not in shutdown's try block.
    if (this.crdManager != null) {
      this.crdManager.quit();
    }
    this.crdManager = null;
  }

  public String exportScripts(String path, String[] scriptNames)
  {
    try {
      return this.schdServ.exportScripts(path, scriptNames);
    } catch (Exception e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  /**
   * A RemoteException returns null instead of throwing, even though the method declares
   * RptServerException.
   */
  public Properties[] parseScripts(String fileName)
    throws RptServerException
  {
    try
    {
      return this.schdServ.parseScripts(fileName);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public TriggerManager getTriggerManager() {
    return this.triggerManager;
  }

  /**
   * Submits each task on its own. A failure is stored in that task's slot and passed to
   * handleThrowable rather than stopping the batch, so the results keep the input order. A null
   * array returns null.
   */
  public Object[] submitScheduledTasks(String uid, Properties[] tasks) throws RptServerException
  {
    if (tasks == null) {
      return null;
    }
    Object[] returnValue = new Object[tasks.length];

    for (int i = 0; i < tasks.length; i++) {
      Properties params = tasks[i];
      Properties newParams;
      // Tasks are sorted out by class name. Publish-CRD tasks are submitted as given, without
      // preference merging or report checks; LDAP synchronize tasks are merged but skip the
      // readiness check.
      boolean isPublishCrdTask = "jet.server.schedule.jrtasks.PublishCRDTask".equals(params.getProperty("jrs.task_class"));
      boolean isSyncTask = "jet.server.jrc.security.ldap.LDAPSynchronizeTask".equals(params.getProperty("jrs.task_class"));

      String rpt = null;
      if (isPublishCrdTask) {
        newParams = params;
      } else {
        Properties pref = this.userPreferenceManager.getUserPreference(uid);

        newParams = mergeWithPreferences(params, pref);
        rpt = (String)newParams.get("jrs.report");
        // A bare report name is joined to the catalog folder only when a catalog is present.
        if ((rpt != null) && (rpt.lastIndexOf("/") < 0) && (newParams.get("jrs.catalog") != null)) {
          String cat = (String)newParams.get("jrs.catalog");
          int index = cat.lastIndexOf("/");
          rpt = cat.substring(0, index + 1) + rpt;
          newParams.put("jrs.report", rpt);
        }
      }
      try {
        if (isPublishCrdTask) {
          returnValue[i] = this.schdServ.submitScheduledTask(uid, newParams);
        } else if (isSyncTask) {
          returnValue[i] = this.schdServ.submitScheduledTask(uid, newParams);
        }
        else
        {
          // An ordinary task without a report fails here, because a null name counts as not ready.
          if (isResourceNotReady(uid, rpt))
          {
            throw new RptServerException(600059, new Object[] { rpt }, null);
          }

          returnValue[i] = this.schdServ.submitScheduledTask(uid, newParams);
        }
      }
      catch (Exception e)
      {
        returnValue[i] = e;
        handleThrowable(e);
      }
    }

    return returnValue;
  }

  public String[] getPaperList()
  {
    return JReportSwingPrinter.getPaperList();
  }

  public void dumpEnginesInfo()
  {
    ((JRTaskManager)this.taskMan).dumpEnginesInfo();
  }

  public List getEngineErrors(String rpt) {
    return ((JRTaskManager)this.taskMan).getEngineErrors(rpt);
  }

  /**
   * Starts from a copy of the preferences and lets each request key win. String values are read
   * with getProperty and other objects with get, since getProperty returns null for non-String
   * values.
   */
  private Properties mergeRequestProperties(Properties prop, Properties pref)
  {
    Properties result = (Properties)pref.clone();
    Enumeration enu = prop.propertyNames();
    while (enu.hasMoreElements()) {
      String key = (String)enu.nextElement();
      if (prop.getProperty(key) != null) {
        result.put(key, prop.getProperty(key));
      }
      else if (prop.get(key) != null) {
        result.put(key, prop.get(key));
      }
    }

    // When the request has jrs.matchlayout but no jrs.excel_layout, that value is also stored as
    // jrs.excel_layout and overrides any preference value. Example: a request with
    // jrs.matchlayout=true gives jrs.excel_layout=true.
    if ((!prop.containsKey("jrs.excel_layout")) && 
      (prop.containsKey("jrs.matchlayout")))
      result.put("jrs.excel_layout", prop.get("jrs.matchlayout"));
    return result;
  }

  // a preference value overridden by the task is kept under "<key>#pref"
  private Properties mergeWithPreferences(Properties taskPro, Properties pref)
  {
    // Example: preference jrs.x=a and task jrs.x=b give jrs.x=b plus jrs.x#pref=a; a key found
    // only in the task gets no #pref entry.
    Properties result = (Properties)pref.clone();
    Enumeration enu = taskPro.propertyNames();
    while (enu.hasMoreElements()) {
      String key = (String)enu.nextElement();
      if (result.containsKey(key))
        result.put(key + "#pref", result.get(key));
      if (taskPro.getProperty(key) != null) {
        result.put(key, taskPro.getProperty(key));
      }
      else if (taskPro.get(key) != null) {
        result.put(key, taskPro.get(key));
      }
    }
    return result;
  }

  /**
   * -1 until start succeeds, which sets 0; 1 once ServerUtil.isOOMECause accepts a throwable
   * passed to handleThrowable. setServerStatus can write any value.
   */
  int serverStatus = -1;

  public int getServerStatus()
  {
    return this.serverStatus;
  }

  public void setServerStatus(int status) {
    this.serverStatus = status;
  }

  /**
   * Status 1 stays once set: later throwables are ignored until setServerStatus or a successful
   * start changes it.
   */
  public void handleThrowable(Throwable t)
  {
    if (this.serverStatus == 1) {
      return;
    }
    if (ServerUtil.isOOMECause(t))
      this.serverStatus = 1;
  }

  public JRCustomFieldManager getCustomFieldManager()
  {
    return this.customFieldManager;
  }

  public Properties getCRDTask(String id)
  {
    try {
      return this.schdServ.getCRDTask(id);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }

    return null;
  }

  public Vector getSchedCRDTasks()
  {
    try
    {
      Vector retValue = this.schdServ.getSchedCRDTasks(false);
      MiniSort.sort(retValue, this);
      return retValue;
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public String deleteCRDSchedules(Vector v, String uid)
  {
    try {
      return this.schdServ.deleteCRDSchedules(v, uid);
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  public Vector getSchedCRDTasksByUser(String uid)
  {
    try
    {
      Vector retValue = this.schdServ.getSchedCRDTasksByUser(uid, false);
      MiniSort.sort(retValue, this);
      return retValue;
    }
    catch (ConnectException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (ConnectIOException e) {
      ServiceLogger.logError(e);
      jet.server.ServerEnv.dealAdminServerCrash(); } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }
    return null;
  }

  /**
   * The custom field manager follows the local-or-proxy pattern; outside a cluster, a non-share
   * node wraps null.
   */
  private void initCustomFieldManager()
    throws RemoteException, MalformedURLException, NotBoundException
  {
    RemoteCustomFieldManager customFieldMgr = null;
    if (jet.server.ServerEnv.isShareMemoryNode()) {
      customFieldMgr = new JRRemoteCustomFieldManager();
      if (jet.server.ServerEnv.shouldStartRMI())
        UnicastRemoteObject.exportObject(customFieldMgr, 
          CSUtil.parseInt(jet.server.ServerEnv.getRMIServerFixedPort(), 
          0));
    }
    if (isClusterEnable()) {
      if (jet.server.ServerEnv.isShareMemoryNode()) {
        RemoteObjectFactory.register("CustomFieldManager", customFieldMgr);
      }
      else
      {
        RemoteObjectInvocationHandler handler = new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "CustomFieldManager");

        customFieldMgr = (RemoteCustomFieldManager)Proxy.newProxyInstance(RemoteCustomFieldManager.class.getClassLoader(), new Class[] { RemoteCustomFieldManager.class }, handler);
      }

    }

    this.customFieldManager = new JRCustomFieldManager(customFieldMgr);
  }

  private void initServiceManager()
    throws RemoteException, MalformedURLException, NotBoundException, CRDManageException
  {
    this.serviceManager = new JRServiceManager(this);

    UserDataToolkit.setServiceManager(this.serviceManager);
  }

  /**
   * The CRD manager uses the same pattern, and the result is also handed to ApplyCubeListenerImpl.
   */
  private void initCRDManager() throws RemoteException, MalformedURLException, NotBoundException, CRDManageException
  {
    RemoteCRDManager crdMgr = null;
    if (jet.server.ServerEnv.isShareMemoryNode()) {
      crdMgr = new JRRemoteCRDManager(this);
      if (jet.server.ServerEnv.shouldStartRMI())
        UnicastRemoteObject.exportObject(crdMgr, 
          CSUtil.parseInt(jet.server.ServerEnv.getRMIServerFixedPort(), 
          0));
    }
    if (isClusterEnable()) {
      if (jet.server.ServerEnv.isShareMemoryNode()) {
        RemoteObjectFactory.register("CRDManager", crdMgr);
      }
      else
      {
        RemoteObjectInvocationHandler handler = new RemoteObjectInvocationHandler(ClusterRemoteObjectLocator.getInstance(), "CRDManager");

        crdMgr = (RemoteCRDManager)Proxy.newProxyInstance(RemoteCRDManager.class.getClassLoader(), new Class[] { RemoteCRDManager.class }, handler);
      }

    }

    this.crdManager = new JRCRDManager(crdMgr, jet.server.ServerEnv.isShareMemoryNode());
    ApplyCubeListenerImpl.setCRDManager(this.crdManager);
  }

  public JRCRDManager getCRDManager() {
    return this.crdManager;
  }

  public Properties getCubeTask(String id) {
    return getCRDTask(id);
  }

  /**
   * The cube variants call the CRD scheduling methods with true. Unlike the CRD versions, a
   * RemoteException here is only logged, with no crash handling, and null is returned.
   */
  public Vector getSchedCubeTasks() {
    Vector retValue = null;
    try {
      retValue = this.schdServ.getSchedCRDTasks(true);
      MiniSort.sort(retValue, this);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }

    return retValue;
  }

  public Vector getSchedCubeTasksByUser(String uid) {
    Vector retValue = null;
    try {
      retValue = this.schdServ.getSchedCRDTasksByUser(uid, true);
      MiniSort.sort(retValue, this);
    } catch (RemoteException e) {
      ServiceLogger.logError(e);
    }

    return retValue;
  }

  public String deleteCubeSchedules(Vector v, String uid) {
    return deleteCRDSchedules(v, uid);
  }

  public CubeManager getCubeManager()
  {
    return this.crdManager;
  }

  public ServiceManager getServiceManager() {
    return this.serviceManager;
  }

  /**
   * Returns the singleton from the jet.server.objmanager package, which differs from the
   * ObjectManagerImpl that init uses.
   */
  public ObjectManager getObjectManager() {
    return jet.server.objmanager.ObjectManagerImpl.getInstance();
  }

  public GregorianCalendar getCurrentCalendar()
  {
    return new GregorianCalendar();
  }

  public AliasMappingManager getAliasMappingManager() {
    return this.aliasMappingManager;
  }

  public GlobalNLSLibrary getGlobalNLSLibrary() {
    return this.globalNLSLibrary;
  }

  public ResourceNLSManager getResourceNLSManager() {
    return this.resourceNLSManager;
  }

  public TaskAuditor getTaskAuditor()
  {
    return this.taskAuditor;
  }

  public DashboardListenerManager getDashboardListenerManager()
  {
    return this.dashboardListenerManager;
  }

  /**
   * Each call builds a new snapshot and logs it at debug level.
   */
  public SystemPerformanceInfo getSystemPerformanceInfo() {
    SystemPerformanceInfo performance = new JRSystemPerformanceInfo();
    ServiceLogger.logDebug("SystemPerformanceInfo:" + performance, 6);
    return performance;
  }

  public InteractiveReportTaskService getInteractiveReportTaskService()
  {
    return this.interactiveReportTaskService;
  }

  public DynamicConnectionService getDynamicConnectionService()
  {
    return this.dynamicConnectionService;
  }

  public DynamicBVElementDisplayNameService getDynamicBVElementDisplayNameService()
  {
    return this.dynamicBVElementDisplayNameService;
  }

  public InformationBusManager getInformationBusManager() {
    return UserDataToolkit.getInformationBusManager();
  }

  public NLSLibraryManager getNLSLibraryManager() {
    return this.nlsLibraryManager;
  }
}
