/*
 * Declares the full contract of a report server. It covers a lifecycle driven by Properties (init,
 * start, restart, shutdown, with isStarted to query it), plus methods that run reports and tasks
 * and hand back String names. Other methods take those names to test, wait for, export or publish
 * a result, and still others manage scheduled, active and completed tasks or return the many
 * sub-services. Results and tasks are referred to by String names throughout rather than by
 * objects. Many lists come back as raw Vector or Hashtable, so their element types rest on each
 * implementation.
 */
package jet.server.api;

import com.mirevo.ibus.InformationBusManager;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.admin.AdminService;
import jet.server.api.cluster.ClusterService;
import jet.server.api.crd.CRDManager;
import jet.server.api.crd.CubeManager;
import jet.server.api.dynamiccon.DynamicConnectionService;
import jet.server.api.lc.AliasMappingManager;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.nls.GlobalNLSLibrary;
import jet.server.api.nls.NLSLibraryManager;
import jet.server.api.nls.ResourceNLSManager;
import jet.server.api.profiling.TaskAuditor;
import jet.server.api.ria.InteractiveReportTaskService;
import jet.server.api.trigger.TriggerManager;
import jet.server.api.ui.WebUIConfig;
import jet.server.service.ServiceManager;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.HelpAPI;
import jet.web.dhtml.SimpleDHtmlAPI;

public interface RptServer {
  /**
   * Configuration arrives as a Properties set here and again in restart, which receives its own
   * argument rather than reusing this one.
   */
  public void init(Properties prop);

  public void start();

  public boolean isStarted();

  public void restart(Properties prop);

  public void shutdown();

  public ServerEnv getServerEnv();

  public ResourceManager getResourceManager();

  public SecurityWebAdaptor getSecurityWebAdaptor();

  public SimpleDHtmlAPI getSimpleDHtmlService();

  public DHTMLClientService getDHTMLClientService();

  public RemoteFileService getRemoteFileService();

  public HelpAPI getHelpService();

  public TempResultOwnerManager getTempResultOwnerManager();

  public LargeReportManager getLargeReportManager();

  /**
   * This setter and setUserSessionManager let callers swap the manager objects that the matching
   * getters return.
   */
  public void setTempResultOwnerManager(TempResultOwnerManager trom);

  public UserSessionManager getUserSessionManager();

  public void setUserSessionManager(UserSessionManager usm);

  public RstResultInfo getRstResultInfo(String resultName);

  /**
   * Three overloads: this one takes inputType as a String, while the next two take it as an int
   * together with a catalog and a second int, and the last also accepts a raw Hashtable of bind
   * values.
   */
  public ReportInfo getReportInfo(String reportPath, String mime, String inputType );

  public CatalogInfo getCatalogInfo(String rootPath, String path, int resourceType);

  public ReportInfo getReportInfo(String reportPath, String mime, int inputType, String catalog, int inputType2);

  public ReportInfo getReportInfo(String reportPath, String mime, int inputType, String catalog, int inputType2,Hashtable bindvalues);

  /**
   * Submits one schedule from a Properties set and returns a String; submitScheduledTasks takes an
   * array of Properties under one task name and returns an Object array.
   */
  public String submitScheduledTask(String taskName, Properties ps) throws RptServerException;

  public String runTask(String taskName, Properties ps) throws RptServerException;

  /**
   * runReport, runReportNotWaitResult and runReportWithTimeouts share the same first four
   * parameters and both checked exceptions; TooManyReportsException is declared apart from
   * RptServerException, so callers can catch it separately from other failures.
   */
  public String runReport(String reportPath, String mime, String inputType, Properties ps) throws RptServerException, TooManyReportsException;

  public String runReportNotWaitResult(String reportPath, String mime, String inputType, Properties ps) throws RptServerException, TooManyReportsException;

  /**
   * The extra long timeout is the only difference in signature from runReport.
   */
  public String runReportWithTimeouts(String reportPath, String mime, String inputType, Properties ps, long timeout) throws RptServerException, TooManyReportsException;

  /**
   * Both this method and waitTempResultReady take a result name; this one answers with a boolean
   * and may throw RptServerException, while waitTempResultReady declares InterruptedException, so
   * its caller must handle interruption of the calling thread and gets a String back.
   */
  public boolean isTempResultReady(String resultName) throws RptServerException;

  public String waitTempResultReady(String resultName) throws InterruptedException;

  /**
   * Exports to a single format and returns a String, whereas exportResult returns an
   * ExportedFileList.
   */
  public String exportResultToOneFormat(String resultName, String mime, Properties ps ) throws RptServerException;

  public ExportedFileList exportResult(String resultName, String mime, Properties ps) throws RptServerException;

  public ResultVersionTable getResultVersionTable();

  public Properties getScheduledTask(String name);

  public boolean removeScheduledTask(String name);

  public boolean enableScheduledTask(String name);

  public boolean disableScheduledTask(String name);

  public boolean stopActiveTask(String taskName);

  public boolean stopActiveTaskByUser(String taskName, String usrId);

  public Vector getScheduledTasks();

  public Vector getScheduledTasksByUser(String userId);

  public Vector getActiveTasks();

  public Vector getActiveTasksByUser(String userId);

  public CompletedTaskTable getCompletedTaskTable();

  public Vector getPrinters();

  public Hashtable getMediaTray();

  /**
   * Password comes before user in this parameter list, so positional calls must follow that order.
   */
  public void setJDBCConnection(String name, String url, String password, String user, String class1, String table)
      throws RptServerException;

  public void publishResultToVersion(String resultName, Properties ps) throws RptServerException;

  public VersionAmountLimitTable getVersionAmountLimitTable();

  public boolean isRunningQueue();

  public boolean isTaskQueueFull(int maintainRuntime);

  /**
   * saveScheduledToFile takes names, a path and a boolean mode, and loadScheduledFromFile reads
   * from a path; both return a String.
   */
  public String saveScheduledToFile(String[] names,String path, boolean mode);

  public String loadScheduledFromFile(String path);

  public String saveScheduledToScriptFile(String[] names);

  /**
   * The four batch operations take an array of schedule names plus a user and return a String;
   * deleteCRDSchedules and deleteCubeSchedules further down take a Vector of tasks instead.
   */
  public String copySchedules(String[] names,String user);

  public String deleteSchedules(String[] names,String user);

  public String enableSchedules(String[] names,String user);

  public String disableSchedules(String[] names,String user);

  public String getFilenames(String filename,int mode);

  /**
   * canAutoRefresh and setRefreshed are keyed by the same resultPath string.
   */
  public boolean canAutoRefresh(String resultPath);

  public void setRefreshed(String resultPath, boolean refresh);

  public boolean isHtmlPipeLine(String resultName);

  public ClusterService getClusterService();

  public AdminService getAdminService();

  public MonitorService getMonitorService();

  public ClusterMonitor getClusterMonitor();

  public boolean isClusterEnable();

  public ParameterRecorder getParameterRecorder();

  public UserPreferenceManager getUserPreferenceManager();

  public UserPreferenceManager getUserDHTMLPreferenceManager();

  public ProfileManager getProfileManager();

  public long runTestReport(Properties ps) throws RptServerException;

  /**
   * The script methods address scripts by file name: list them, load one, save one with a boolean
   * result, test whether one exists and delete one.
   */
  public String[] getScriptsList();

  public String loadScriptFromFile(String fileName);

  public boolean saveScriptToFile(String fileName, String fileContent);

  public boolean isScriptFileExist(String fileName);

  public void delScriptFile(String name);

  public OndemandReportManager getOndemandReportManager();

  public String exportScripts(String path,String[] names);

  public Properties[] parseScripts(String path) throws RptServerException;

  public TriggerManager getTriggerManager();

  public Object[] submitScheduledTasks(String taskName, Properties[] ps) throws RptServerException;

  public String[] getPaperList();

  public void dumpEnginesInfo();

  public List getEngineErrors(String rstFileName);

  public WebUIConfig getWebUIConfig();

  public boolean isFreeVirtualAppliance();

  public String getLicenceExpiredDate();

  /**
   * CRD and Cube tasks follow the same five-method pattern: get one task's Properties by id, list
   * all tasks, list them by user, delete a Vector of tasks for a user id, and reach the manager.
   */
  public Properties getCRDTask(String taskId);

  public Vector getSchedCRDTasks();

  public Vector getSchedCRDTasksByUser(String userId);

  public String deleteCRDSchedules(Vector tasks, String usrid);

  public CRDManager getCRDManager();
  
  public Properties getCubeTask(String taskId);

  public Vector getSchedCubeTasks();

  public Vector getSchedCubeTasksByUser(String userId);

  public String deleteCubeSchedules(Vector tasks, String usrid);

  public CubeManager getCubeManager();
  
  public ServiceManager getServiceManager();
 
  public GregorianCalendar getCurrentCalendar();
  
  public AliasMappingManager getAliasMappingManager();
  
  public GlobalNLSLibrary getGlobalNLSLibrary();
  
  public ResourceNLSManager getResourceNLSManager();
    
  public TaskAuditor getTaskAuditor();
  
  public DashboardListenerManager getDashboardListenerManager();
  
  public SystemPerformanceInfo getSystemPerformanceInfo();
  
  public InteractiveReportTaskService getInteractiveReportTaskService();

  public DynamicConnectionService getDynamicConnectionService();
  
  public InformationBusManager getInformationBusManager();
  
  public NLSLibraryManager getNLSLibraryManager();
}
