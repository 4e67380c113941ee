/*
 * Declares the report server's remote interface for Java RMI. It covers the lifecycle calls,
 * running reports and tasks, schedule and script handling, and getters that return further remote
 * managers and services. Because it extends Remote, every method declares RemoteException, so
 * callers must handle a failed remote call on each method as well as the checked server exceptions
 * that some methods add. String ids link the calls: many methods take a resultId or taskId that
 * was obtained as a String from another call.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.ExportedFileList;
import jet.server.api.RptServerException;
import jet.server.api.SystemPerformanceInfo;
import jet.server.api.TooManyReportsException;
import jet.server.api.WebPageOptions;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.rmi.admin.RemoteAdminService;
import jet.server.api.rmi.cluster.RemoteClusterService;
import jet.server.api.rmi.crd.RemoteCRDManager;
import jet.server.api.rmi.crd.RemoteCubeManager;
import jet.server.api.rmi.dynamiccon.RemoteDynamicConnectionService;
import jet.server.api.rmi.ibus.RemoteInformationBusManager;
import jet.server.api.rmi.lc.RemoteAliasMappingManager;
import jet.server.api.rmi.nls.RemoteGlobalNLSLibrary;
import jet.server.api.rmi.nls.RemoteNLSLibraryManager;
import jet.server.api.rmi.nls.RemoteResourceNLSManager;
import jet.server.api.rmi.ria.RemoteInteractiveReportTaskService;
import jet.server.api.rmi.ui.RemoteWebUIConfig;
import jet.server.intf.dhtml.RemoteDHTMLClientService;
import jet.server.intf.dhtml.RemoteDHtmlAPI;
import jet.server.intf.dhtml.RemoteHelpAPI;
import jet.server.service.rmi.RemoteServiceManager;

public interface RemoteRptServer extends Remote {
	/**
	 * Public constant holding the interface's simple name as a string, so implementations and
	 * clients can share one value instead of repeating the literal.
	 */
	public static final String REMOTE_NAME = "RemoteRptServer";

	public boolean isStarted() throws RemoteException;

	/**
	 * shutdown returns nothing, so the only failure signal a caller can receive from the signature
	 * is a RemoteException.
	 */
	public void shutdown() throws RemoteException;
	
	public RemoteResourceManager getResourceManager() throws RemoteException;

	public RemoteSecurityWebAdaptor getSecurityWebAdaptor() throws RemoteException;
	
	public RemoteDHtmlAPI getSimpleDHtmlService() throws RemoteException;
	
	public RemoteDHTMLClientService getDHTMLClientService() throws RemoteException;
	
	public RemoteHelpAPI getHelpService() throws RemoteException;

	public RemoteTempResultOwnerManager getTempResultOwnerManager() throws RemoteException;

	/**
	 * Paired with getTempResultOwnerManager. The parameter is itself a remote interface, so the
	 * manager passed in may be an RMI stub for an object exported elsewhere.
	 */
	public void setTempResultOwnerManager(RemoteTempResultOwnerManager manager) throws RemoteException;

	public RemoteUserSessionManager getUserSessionManager() throws RemoteException;

	/**
	 * Paired with getUserSessionManager in the same way. The setter takes a remote manager rather
	 * than configuration values.
	 */
	public void setUserSessionManager(RemoteUserSessionManager manager) throws RemoteException;

	
	public RemoteRstResultInfo getRstResultInfo(String resultID) throws RemoteException;
	/**
	 * First of three getReportInfo overloads. This one identifies a report by name, password and
	 * dir only; the later ones add depid and porttype, and one also adds a Hashtable of extra
	 * parameters.
	 */
	public RemoteReportInfo getReportInfo(String name, String password, String dir) throws RemoteException;
	
	/**
	 * Unlike getReportInfo, the third argument here is an int mode rather than a directory string.
	 */
	public RemoteCatalogInfo getCatalogInfo(String name, String password, int mode) throws RemoteException; 

	/**
	 * Single-task form of submitScheduledTasks. It takes one Properties and returns one String,
	 * while the batch form takes a Properties array and returns an Object array.
	 */
	public String submitScheduledTask(String userId, Properties parameters) throws RemoteException, RptServerException;
	
	/**
	 * @param type
	 * @param parameters
	 * @return resultId
	 * @throws RemoteException
	 */
	public String runTask(String type, Properties parameters) throws RemoteException, RptServerException;
	
	
	/**
	 * First of three run variants. All take the same name, password, dir and Properties arguments,
	 * return a String, and declare both RptServerException and TooManyReportsException.
	 */
	public String runReport(String name, String password, String dir,
			Properties parameters) throws RemoteException, RptServerException, TooManyReportsException;
	
	/**
	 * Same signature as runReport. Callers choosing between the two can only go by the method
	 * name, because the types are identical.
	 */
	public String runReportNotWaitResult(String name, String password, String dir,
			Properties parameters) throws RemoteException, RptServerException, TooManyReportsException;
	
	/**
	 * Adds a long timeouts argument to the runReport signature, with the same return type and
	 * exceptions.
	 */
	public String runReportWithTimeouts(String name, String password, String dir,
			Properties parameters, long timeouts) throws RemoteException, RptServerException, TooManyReportsException;
	
	public RemoteLargeReportManager getLargeReportManager() throws RemoteException;

	/**
	 * Non-blocking check that declares RptServerException. Its partner waitTempResultReady does
	 * not declare RptServerException.
	 */
	public boolean isTempResultReady(String resultId) throws RemoteException, RptServerException;

	/**
	 * The only method in this interface that declares InterruptedException, so callers must catch
	 * or propagate it in addition to RemoteException.
	 */
	public String waitTempResultReady(String resultId) throws RemoteException, InterruptedException;

	/**
	 * Takes the same arguments as exportResult, but returns a single String instead of an
	 * ExportedFileList.
	 */
	public String exportResultToOneFormat(String resultId, String outputFormat, Properties parameters) throws RemoteException, RptServerException;

	public ExportedFileList exportResult(String resultId, String outputFormat, Properties parameters) throws RemoteException, RptServerException;

	public RemoteResultVersionTable getResultVersionTable() throws RemoteException ;
	

	/**
	 * Returns the task as a Properties object. The remove, enable and disable calls below report
	 * their outcome as a boolean keyed by the same taskId.
	 */
	public Properties getScheduledTask(String taskId) throws RemoteException;

	public boolean removeScheduledTask(String taskId) throws RemoteException;

	public boolean enableScheduledTask(String taskId) throws RemoteException;

	public boolean disableScheduledTask(String taskId) throws RemoteException;

	public boolean stopActiveTask(String taskId) throws RemoteException;
	/**
	 * Unlike stopActiveTask, this variant adds a sessionId rather than a userId.
	 */
	public boolean stopActiveTaskByUser(String sessionId, String taskId) throws RemoteException;

	/**
	 * The Vector is raw, so its element type is not fixed by the signature and callers must cast
	 * each element.
	 */
	public Vector getScheduledTasks() throws RemoteException;
	
	public Vector getScheduledTasksByUser(String userId) throws RemoteException;


	public Vector getActiveTasks() throws RemoteException;
	
	public Vector getActiveTasksByUser(String userId) throws RemoteException;


	public RemoteCompletedTaskTable getCompletedTaskTable() throws RemoteException;
	
	public Vector getPrinters() throws RemoteException ;
	/**
	 * Raw Hashtable, fully qualified even though Hashtable is imported. Keys and values are
	 * untyped.
	 */
	public java.util.Hashtable getMediaTray() throws RemoteException;

	/**
	 * Sets the JDBC Connection of report script. <br>
	 * name: will used when script declare the connection. <br>
	 * jdbcDriver: similar to: com.mysql.jdbc.Driver. <br>
	 * connectionURL: similar to: jdbc:mysql://server:3306/mysql. <br>
	 * userId: user login. <br>
	 * password: user password. <br>
	 * catalog: <br>
	 */
	public void setJDBCConnection(String name, String jdbcDriver,
			String connectionURL, String userId, String password, String catalog)
			throws RemoteException, RptServerException ;

	public void publishResultToVersion(String resultId, Properties parameters) 
			throws RemoteException, RptServerException; 
	
	public RemoteVersionAmountLimitTable getVersionAmountLimitTable() throws RemoteException ;
	
	public boolean isRunningQueue() throws RemoteException;
	/**
	 * The caller supplies the limit to compare against, so two callers passing different max
	 * values can get different answers.
	 */
	public boolean isTaskQueueFull(int max) throws RemoteException;

	/**
	 * The bOverwrite flag controls an existing target at uri. The result is a String rather than a
	 * boolean.
	 */
	public String saveScheduledToFile(String[] taskids, String uri, boolean bOverwrite ) throws RemoteException;
	public String loadScheduledFromFile(String uri) throws RemoteException;

	public String saveScheduledToScriptFile(String[] taskids) throws RemoteException ;

	/**
	 * The batch schedule operations from here to disableSchedules all take an array of task ids
	 * plus a userId and return a String, in contrast to the single-task calls above that return
	 * boolean.
	 */
	public String copySchedules(String[] taskids, String userId) throws RemoteException ;

	public String deleteSchedules(String[] taskids, String userId) throws RemoteException ;

	public String enableSchedules(String[] taskids, String userId) throws RemoteException ;

	public String disableSchedules(String[] taskids, String userId) throws RemoteException ;
	
	/**
	 * pathtype is an int code. The signature does not enumerate its values.
	 */
	public String getFilenames(String root, int pathtype) throws RemoteException;
	
	/**
	 * canAutoRefresh and setRefreshed are keyed by report name, not by result id.
	 */
	public boolean canAutoRefresh(String reportName) throws RemoteException;
	public void setRefreshed(String reportName, boolean refreshed) throws RemoteException;
	public boolean isHtmlPipeLine(String reportName) throws RemoteException;
	public RemoteClusterService getClusterService() throws RemoteException;
	public RemoteAdminService getAdminService() throws RemoteException;
	public MonitorService getMonitorService() throws RemoteException;
	public ClusterMonitor getClusterMonitor() throws RemoteException;
	public boolean isClusterEnable() throws RemoteException;
	public RemoteParameterRecorder getParameterRecorder() throws RemoteException;
	public RemoteUserPreferenceManager getUserPreferenceManager() throws RemoteException;
	public RemoteProfileManager getProfileManager() throws RemoteException;
	public RemoteUserPreferenceManager getUserDHTMLPreferenceManager() throws RemoteException;
	/**
	 * The only run method here that returns a long rather than a String id.
	 */
	public long runTestReport(Properties parameters) throws RemoteException, RptServerException;
	
	public String getHomePath() throws RemoteException;
	public String getDynamicClassDir() throws RemoteException;
	public int getBuildNumber() throws RemoteException;
	/**
	 * The script methods through delScriptFile all address scripts by a String name.
	 * loadScriptFromFile returns the content as a String, and saveScriptToFile accepts the same
	 * form.
	 */
	public String[] getScriptsList() throws RemoteException;
	public String loadScriptFromFile(String scriptName) throws RemoteException;
	public boolean saveScriptToFile(String scriptName,String content) throws RemoteException;
	public boolean isScriptFileExist(String scriptName) throws RemoteException;
	public void delScriptFile(String scriptName) throws RemoteException;
	public RemoteOndemandReportManager getOndemandReportManager() throws RemoteException;
	/**
	 * Adds an int depid and an int porttype to the basic getReportInfo arguments.
	 */
	public RemoteReportInfo getReportInfo(String name,String password,int depid,String dir,int porttype)
			throws RemoteException;
	/**
	 * Same as the previous overload plus a raw Hashtable of extra parameters.
	 */
	public RemoteReportInfo getReportInfo(String name,String password,int depid,String dir,int porttype,java.util.Hashtable extraparams)
			throws RemoteException ;
	public WebPageOptions getWebPageOptions() throws RemoteException;
	public String exportScripts(String root, String[] scripts) throws RemoteException;
	/**
	 * Takes script text as a String and returns an array of Properties. Unlike the other script
	 * methods, it declares RptServerException.
	 */
	public Properties[] parseScripts(String content) throws RemoteException, RptServerException ;
	public RemoteTriggerManager getTriggerManager() throws RemoteException ;
	
	/**
	 * Batch submission. The Object array return leaves the element type to the implementation, so
	 * callers must inspect or cast each entry.
	 */
	public Object[] submitScheduledTasks(String userId, Properties[] tasks) throws RemoteException, RptServerException;
	
	public String[] getPaperList() throws RemoteException;
	
	/**
	 * init and restart both take a Properties config, while start takes none.
	 */
	public void init(Properties config) throws RemoteException;
	
	public void start() throws RemoteException;
	
	public void restart(Properties config) throws RemoteException;

	public void dumpEnginesInfo() throws RemoteException;
	
	/**
	 * Raw List filtered by a String type. The element type is not fixed by the signature.
	 */
	public java.util.List getEngineErrors(String type) throws RemoteException;

	public RemoteWebUIConfig getWebUIConfig() throws RemoteException;
	public boolean isFreeVirtualAppliance() throws RemoteException;
	public String getLicenceExpiredDate() throws RemoteException;

	/**
	 * The CRD methods mirror the Cube methods below: get one task, list all, list by user, delete,
	 * and get a manager.
	 */
	public Properties getCRDTask(String taskId) throws RemoteException;
	public Vector getSchedCRDTasks() throws RemoteException;
	public Vector getSchedCRDTasksByUser(String userId) throws RemoteException;
	/**
	 * Batch delete that takes a Vector of task ids, whereas deleteSchedules takes a String array.
	 */
	public String deleteCRDSchedules(Vector vTaskids, String userId) throws RemoteException ;
    public RemoteCRDManager getCRDManager() throws RemoteException; 
    public Properties getCubeTask(String taskId) throws RemoteException;
    public Vector getSchedCubeTasks() throws RemoteException;
    public Vector getSchedCubeTasksByUser(String userId) throws RemoteException;
    public String deleteCubeSchedules(Vector vTaskids, String userId) throws RemoteException ;
    public RemoteCubeManager getCubeManager() throws RemoteException; 
    
    public RemoteServiceManager getServiceManager() throws RemoteException;
    
    /**
     * Returns a GregorianCalendar value rather than a millisecond long.
     */
    public GregorianCalendar getCurrentCalendar()throws RemoteException ;
    
    public RemoteAliasMappingManager getAliasMappingManager() throws RemoteException;
    
    public RemoteGlobalNLSLibrary getGlobalNLSLibrary() throws RemoteException;
    
    public RemoteTaskAuditor getTaskAuditor() throws RemoteException;
    public RemoteDashboardListenerManager getDashboardListenerManager() throws RemoteException;
    
    public SystemPerformanceInfo getSystemPerformanceInfo() throws RemoteException;
    
    public RemoteInteractiveReportTaskService getInteractiveReportTaskService() throws RemoteException;
    public RemoteDynamicConnectionService getDynamicConnectionService() throws RemoteException;
    
    public RemoteInformationBusManager getInformationBusManager() throws RemoteException;
    
    public RemoteNLSLibraryManager getNLSLibraryManager() throws RemoteException;
    public RemoteResourceNLSManager getResourceNLSManager() throws RemoteException;
}
