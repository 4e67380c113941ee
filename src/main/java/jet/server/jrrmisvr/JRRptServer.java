/*
 * Adapts a `RemoteRptServer` RMI stub to the local `RptServer` and `ServerEnv` interfaces, so
 * client code can call the report server as if it were in-process. Nearly every method forwards to
 * the stub and catches `RemoteException`. Most log it and return null, false or 0. Methods that
 * run or export reports rethrow it as `RptServerException`. Getters for managers and services wrap
 * the remote object in a local `JR*` adapter and cache it in a field, so later calls skip the
 * remote lookup. `shutdown` clears many of those caches, and the host and port given to the
 * constructor serve the calls that bypass the stub.
 */
package jet.server.jrrmisvr;

import com.mirevo.ibus.InformationBusManager;

import java.rmi.RemoteException;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.CatalogInfo;
import jet.server.api.CompletedTaskTable;
import jet.server.api.DashboardListenerManager;
import jet.server.api.ExportedFileList;
import jet.server.api.LargeReportManager;
import jet.server.api.OndemandReportManager;
import jet.server.api.ParameterRecorder;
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
import jet.server.api.rmi.RemoteReportServerToolkit;
import jet.server.api.rmi.RemoteRptServer;
import jet.server.api.rmi.admin.RemoteAdminService;
import jet.server.api.trigger.TriggerManager;
import jet.server.api.ui.WebUIConfig;
import jet.server.intf.rmi.RemoteExResourceManager;
import jet.server.jrrmisvr.admin.JRAdminService;
import jet.server.jrrmisvr.cluster.JRClusterService;
import jet.server.jrrmisvr.crd.JRCRDManager;
import jet.server.jrrmisvr.dhtml.JRDHTMLClientService;
import jet.server.jrrmisvr.dhtml.JRHelpAPI;
import jet.server.jrrmisvr.dhtml.JRSimpleDHtmlAPI;
import jet.server.jrrmisvr.dynamiccon.JRDynamicConnectionService;
import jet.server.jrrmisvr.ibus.JRInformationBusManager;
import jet.server.jrrmisvr.lc.AliasMappingManagerImpl;
import jet.server.jrrmisvr.nls.JRGlobalNLSLibrary;
import jet.server.jrrmisvr.nls.JRNLSLibraryManager;
import jet.server.jrrmisvr.nls.JRResourceNLSManager;
import jet.server.jrrmisvr.ria.JRInteractiveReportTaskService;
import jet.server.jrrmisvr.service.JRServiceManager;
import jet.server.jrrmisvr.ui.JRWebUIConfig;
import jet.server.jrserver.rmi.JRRemoteTempResultOwnerManager;
import jet.server.service.ServiceManager;
import jet.server.util.ServerUtil;
import jet.web.dhtml.DHTMLClientService;
import jet.web.dhtml.HelpAPI;
import jet.web.dhtml.SimpleDHtmlAPI;

/**
 * Jaserver wrapper, implement local interface between server and client.
 * All jaserver interface are wrapped by this class.
 * Jaserver interface called from client side are converted to remote method,
 * results are recorverd to the client side.
 */
public class JRRptServer implements RptServer, ServerEnv{
	
	/**
	 * Interface between remote server and client. 
	 */
	private RemoteRptServer remoteRptServer=null;
	
	/**
	 * For sharing temp file between client and server
	 */
	private TempResultOwnerManager tempResultOwnerManager=null;
	/**
	 * Lazily built wrapper around the remote large report manager; stays null until the first
	 * successful `getLargeReportManager` call.
	 */
	private LargeReportManager largeReportManager=null;
	
	/**
	 * For client to find out the resource manager.
	 */
	private ResourceManager resourceManager=null;
	
	/**
	 * Cached NLS wrapper; null until `getResourceNLSManager` succeeds, and rebuilt on a later call
	 * if that fetch failed.
	 */
	private ResourceNLSManager resourceNLSManager = null;
	
	/**
	 * Kept locally; it is not obtained from remoteRptServer.
	 */
	private UserSessionManager userSessionManager=null;
	
	/**
	 * Returned by remote server to supply version related information.
	 */
	private ResultVersionTable resultVersionTable=null;
	
	/**
	 * Returned by remote server to supply task represent the completed report
	 */
	private CompletedTaskTable completedTaskTable=null;
	/**
	 * Cached wrapper of the remote version limit table, filled on the first successful
	 * `getVersionAmountLimitTable` call.
	 */
	private VersionAmountLimitTable versionAmountLimitTable=null;
	
	/**
	 * Returned by remote server to manage remote cluster related information.
	 * Client can query cluster nodes information. If no
	 * cluster configured, return null.
	 */
	private ClusterService clusterService=null;
	
	/**
	 * Cached user preference manager.
	 */
	private UserPreferenceManager userPreferenceManager=null;
	/**
	 * Cached wrapper of the remote parameter recorder, built on first use.
	 */
	private ParameterRecorder	parameterRecorder = null;
	/**
	 * Kept apart from `userPreferenceManager` because it comes from a different remote call and is
	 * wrapped in a different adapter type.
	 */
	private UserPreferenceManager userDHTMLPreferenceManager=null;
	
	/**
	 * Cached wrapper of the remote profile manager, built on first use.
	 */
	private ProfileManager profileManager=null;
	private OndemandReportManager ondemandReportManager=null;
	
	/**
	 * Cached wrappers of the remote web services.
	 */
	private SimpleDHtmlAPI simpleDHtmlAPI=null;
	private DHTMLClientService dhtmlClientService=null;
	private HelpAPI helpAPI=null;
	private SecurityWebAdaptor securityWebAdaptor=null;
	
	/**
	 * Host and port of the remote server; used only where the code goes through
	 * `RemoteReportServerToolkit` instead of the stub (the file service and the server status
	 * check).
	 */
	protected String remoteHost=null;
	protected String remotePort=null;
	
	/**
	 * Shared by `getCRDManager` and `getCubeManager`: whichever is called first builds it, and
	 * both return the same instance.
	 */
	private JRCRDManager crdManager = null;
	private ServiceManager serviceManager = null;
	private AliasMappingManager aliasMappingManager = null;
	
	private GlobalNLSLibrary globalNLSLibrary = null;
	
	private TaskAuditor taskAuditor = null;
	
	/** Dashboard listener manager **/
	private DashboardListenerManager dashboardListenerManager = null;
	
	private InteractiveReportTaskService interactiveReportTaskService = null;
	private DynamicConnectionService dynamicConnectionService = null;
	private InformationBusManager informationBusManager = null;
	
	private NLSLibraryManager nlsLibraryManager = null;
	
	/**
	 * Stores the stub and address only; nothing remote is called until a method is used. The stub
	 * is dereferenced without a null check in every forwarding method.
	 */
	public JRRptServer(RemoteRptServer r,String host,String port){
		remoteRptServer=r;
		remoteHost=host;
		remotePort=port;
	}
	
	/**
	 * Initialize the server.
	 */	
	public void init(java.util.Properties p){
		// A remote failure is logged and swallowed, so the caller gets no signal that
		// initialisation did not reach the server.
		try {
			remoteRptServer.init(p);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * As with `init`, a failed remote start is only logged.
	 */
	public void start(){
		try {
			remoteRptServer.start();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	/**
	 * A `RemoteException` yields false, so an unreachable server reads the same as one that has
	 * not started.
	 */
	public boolean isStarted() {
		try {
			return remoteRptServer.isStarted();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Restart the server.
	 */	
	public void restart(Properties properties){
		// The new properties go straight to the remote server; a failure is logged, not thrown.
		try {
			remoteRptServer.restart(properties);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Shutdown the server.
	 */
	public void shutdown(){
		try {
			// The cached wrappers below are cleared only when the remote shutdown returns
			// normally. If it throws, the old wrappers stay cached and are returned again by their
			// getters.
			remoteRptServer.shutdown();
			//Clear the cached managers
			tempResultOwnerManager=null;
			largeReportManager=null;
			resourceManager=null;
			userSessionManager=null;
			resultVersionTable=null;
			completedTaskTable=null;
			versionAmountLimitTable=null;
			clusterService=null;
			userPreferenceManager=null;
			ondemandReportManager=null;
			simpleDHtmlAPI=null;
			dhtmlClientService=null;
			helpAPI=null;
			securityWebAdaptor=null;
			dashboardListenerManager=null;
			interactiveReportTaskService=null;
			dynamicConnectionService=null;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * This class implements `ServerEnv` itself, so it hands back its own instance rather than a
	 * separate object.
	 */
	public ServerEnv getServerEnv(){
		return this;
	}

	
	//ServerEnv Interface
	
	public ResourceManager getResourceManager() {
		//ResourceManager is cached
		try {
			// Lazy cache pattern used by many getters here: fetch the remote manager once, wrap
			// it, keep the wrapper. On `RemoteException` the field stays null, null is returned,
			// and the next call retries. The remote object is cast to `RemoteExResourceManager`; a
			// different implementation would fail with `ClassCastException`, which is not caught.
			if(resourceManager==null){
				resourceManager=new JRResourceManager((RemoteExResourceManager)remoteRptServer.getResourceManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return resourceManager;
	}
	
	public SecurityWebAdaptor getSecurityWebAdaptor() {
		try {
			// Same lazy cache: a failed fetch leaves the field null, so the next call tries again.
			if(securityWebAdaptor==null){
				securityWebAdaptor=new JRSecurityWebAdaptor(remoteRptServer.getSecurityWebAdaptor());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return securityWebAdaptor;
	}

	public SimpleDHtmlAPI getSimpleDHtmlService(){
		try {
			if(simpleDHtmlAPI==null){
				// Cached after the first successful fetch; later calls never contact the remote
				// server for this service.
				simpleDHtmlAPI=new JRSimpleDHtmlAPI(remoteRptServer.getSimpleDHtmlService());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return simpleDHtmlAPI;
	}
	
	public DHTMLClientService getDHTMLClientService(){
		try {
			if(dhtmlClientService==null){
				// Lazily wraps the remote DHTML client service, retrying on later calls while the
				// field is null.
				dhtmlClientService=new JRDHTMLClientService(remoteRptServer.getDHTMLClientService());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return dhtmlClientService;
	}

	public RemoteFileService getRemoteFileService() {
		// Built from host and port through the toolkit rather than from the stub, and not cached:
		// each call asks the toolkit again.
		return RemoteReportServerToolkit.getRemoteFileService(remoteHost,remotePort);
	}
	
	public HelpAPI getHelpService(){
		try {
			if(helpAPI==null){
				// Lazily wraps the remote help service; a failure returns null and leaves the next
				// call to retry.
				helpAPI=new JRHelpAPI(remoteRptServer.getHelpService());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return helpAPI;
	}
	
	//Session Interface
	//Record the temp file belonged to client session
	public TempResultOwnerManager getTempResultOwnerManager(){
		try {
			// Returns the remote server's own owner manager, wrapped. It is independent of any
			// manager passed to `setTempResultOwnerManager`, which is never stored in this field.
			if(tempResultOwnerManager==null){
				tempResultOwnerManager=new JRTempResultOwnerManager(remoteRptServer.getTempResultOwnerManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return tempResultOwnerManager;
	}
	
	public LargeReportManager getLargeReportManager() {
		try {
			if(largeReportManager==null){
				// Lazily wraps the remote large report manager, retrying on later calls while the
				// field is null.
				largeReportManager=new JRLargeReportManager(remoteRptServer.getLargeReportManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return largeReportManager;
	}

	/**
	 * Pushes the temp result owner manager to the remote server.
	 */
	public void setTempResultOwnerManager(TempResultOwnerManager tempResultOwnerManager){
		// Only pushes the given manager to the remote side inside a
		// `JRRemoteTempResultOwnerManager`. The local `tempResultOwnerManager` cache is left
		// untouched, so `getTempResultOwnerManager` still returns whatever the remote server
		// supplies.
		try {
			//Set the temp file owner manager to distributes server 
			remoteRptServer.setTempResultOwnerManager(
				new JRRemoteTempResultOwnerManager(tempResultOwnerManager)
			);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Purely local state: null until `setUserSessionManager` is called; no remote call is made.
	 */
	public UserSessionManager getUserSessionManager(){
		return userSessionManager;
	}
	
	public void setUserSessionManager(UserSessionManager userSessionManager){
		this.userSessionManager=userSessionManager;
	}

	/**
	 * Get the report info.
	 */
	public ReportInfo getReportInfo(String userName,String reportPath,String reportFile){
		try {
			// A new wrapper is built on every call; nothing is cached. A remote failure gives
			// null.
			return new JRReportInfo(remoteRptServer.getReportInfo(userName, reportPath, reportFile));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	//Methods related to distributed service
	/**
	 * Submit task with parameters, schedule it.
	 */
	public String submitScheduledTask(String source, Properties p) throws RptServerException{
		try {
			// Remote failures are turned into `RptServerException` with one of two codes.
			// `isRemoteServerOOME` chooses between them: the first code when the remote server is
			// judged out of memory, the second otherwise. The same mapping is repeated in the
			// other run methods below.
			return remoteRptServer.submitScheduledTask(source, p);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			if(isRemoteServerOOME(e)){
				throw new RptServerException(670020,e);
			}else{
				throw new RptServerException(670021,e);
			}
		}
	}
	
	/**
	 * Run task with parameters
	 */
	public String runTask(String source, Properties p) throws RptServerException {
		try {
			// Same forwarding and two-code error mapping as `submitScheduledTask`.
			return remoteRptServer.runTask(source, p);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			if(isRemoteServerOOME(e)){
				throw new RptServerException(670020,e);
			}else{
				throw new RptServerException(670021,e);
			}
		}
	}
	
	public String runReport(String userName, String reportPath, String reportFile, Properties p) throws RptServerException,TooManyReportsException {
		try {
			// Declares `TooManyReportsException`, but this wrapper itself only throws
			// `RptServerException`; the two codes are chosen the same way as above.
			return remoteRptServer.runReport(userName, reportPath, reportFile, p);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			if(isRemoteServerOOME(e)){
				throw new RptServerException(670020,e);
			}else{
				throw new RptServerException(670021,e);
			}
		}
	}
	
	public String runReportNotWaitResult(String userName, String reportPath, String reportFile, Properties p) throws RptServerException,TooManyReportsException{
		try {
			// Same error mapping as `runReport`.
			return remoteRptServer.runReportNotWaitResult(userName, reportPath, reportFile, p);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			if(isRemoteServerOOME(e)){
				throw new RptServerException(670020,e);
			}else{
				throw new RptServerException(670021,e);
			}
		}
	}
	
	public String runReportWithTimeouts(String userName, String reportPath, String reportFile, Properties p, long outTime) throws RptServerException,TooManyReportsException{
		
		try {
			// `outTime` is passed through unchanged; the timeout is applied on the remote side,
			// and failures map to the same two codes.
			return remoteRptServer.runReportWithTimeouts(userName, reportPath, reportFile, p, outTime);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			if(isRemoteServerOOME(e)){
				throw new RptServerException(670020,e);
			}else{
				throw new RptServerException(670021,e);
			}
		}
	}
	
	public boolean isTempResultReady(String resultId) throws RptServerException {
		try {
			// Unlike the run methods, no out-of-memory check is made here; any remote failure
			// becomes a plain `RptServerException` wrapping the cause.
			return remoteRptServer.isTempResultReady(resultId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	public String waitTempResultReady(String resultId) throws InterruptedException {

		try {
			return remoteRptServer.waitTempResultReady(resultId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// The `RemoteException` is converted to `InterruptedException` carrying only its
			// message. Callers that catch `InterruptedException` therefore also see remote
			// failures this way.
			throw new InterruptedException(e.getMessage());
		}
	}
	
	public String exportResultToOneFormat(String resultId, String targetFileType,Properties p) throws RptServerException {
		try {
			// Remote failures surface as `RptServerException` wrapping the original exception.
			return remoteRptServer.exportResultToOneFormat(resultId, targetFileType, p);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	public ExportedFileList exportResult(String resultID, String targetFileType, Properties p) throws RptServerException{
		try {
			// Same wrapping as `exportResultToOneFormat`; the remote `ExportedFileList` is
			// returned without a local adapter.
			return remoteRptServer.exportResult(resultID, targetFileType, p);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}
	
	public ResultVersionTable getResultVersionTable(){
		try {
			if(resultVersionTable==null){
				// Lazily wraps the remote version table, retrying on later calls while the field
				// is null.
				resultVersionTable=new JRResultVersionTable(remoteRptServer.getResultVersionTable());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return resultVersionTable;
	}

	public Properties getScheduledTask(String taskName){
		try {
			// Null here means either that the task was not found remotely or that the remote call
			// failed; the two cases are not told apart.
			return remoteRptServer.getScheduledTask(taskName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public boolean removeScheduledTask(String taskName){
		// False covers both a refusal by the server and a failed remote call.
		try {
			return remoteRptServer.removeScheduledTask(taskName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean enableScheduledTask(String taskName){
		try {
			return remoteRptServer.enableScheduledTask(taskName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean disableScheduledTask(String taskName){
		try {
			return remoteRptServer.disableScheduledTask(taskName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean stopActiveTask(String userName){
		try {
			// Returns the remote result, or false when the call itself fails.
			return remoteRptServer.stopActiveTask(userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean stopActiveTaskByUser(String name, String u){
		try {
			return remoteRptServer.stopActiveTaskByUser(name, u);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public Vector getScheduledTasks(){
		try {
			// Null on remote failure, which callers can tell apart from an empty `Vector` returned
			// by the server.
			return remoteRptServer.getScheduledTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public Vector getScheduledTasksByUser(String u){
		try {
			return remoteRptServer.getScheduledTasksByUser(u);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public Vector getActiveTasks(){
		try {
			return remoteRptServer.getActiveTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public Vector getActiveTasksByUser(String u){
		try {
			return remoteRptServer.getActiveTasksByUser(u);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public CompletedTaskTable getCompletedTaskTable(){
		try {
			if(completedTaskTable==null){
				// Lazily wraps the remote completed task table, retrying on later calls while the
				// field is null.
				completedTaskTable=new JRCompletedTaskTable(remoteRptServer.getCompletedTaskTable());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return completedTaskTable;
	}

	public Vector getPrinters(){
		try {
			// Printer list and media trays come back as the remote collections, unwrapped; null on
			// failure.
			return remoteRptServer.getPrinters();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public Hashtable getMediaTray(){
		try {
			return remoteRptServer.getMediaTray();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void setJDBCConnection(java.lang.String p1,java.lang.String p2,java.lang.String p3,java.lang.String p4,java.lang.String p5,java.lang.String p6) throws RptServerException{
		try {
			// The six strings are forwarded in order unchanged; a remote failure is rethrown as
			// `RptServerException`.
			remoteRptServer.setJDBCConnection(p1,p2,p3,p4,p5,p6);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public void publishResultToVersion(String resultFile,Properties p) throws RptServerException{
		try {
			// Failures are rethrown rather than swallowed, so callers learn when publishing did
			// not reach the server.
			remoteRptServer.publishResultToVersion(resultFile, p);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public VersionAmountLimitTable getVersionAmountLimitTable(){
		try {
			if(versionAmountLimitTable==null){
				// Lazily wraps the remote limit table, retrying on later calls while the field is
				// null.
				versionAmountLimitTable=new JRVersionAmountLimitTable(remoteRptServer.getVersionAmountLimitTable());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return versionAmountLimitTable;
	}

	public boolean isRunningQueue(){
		try {
			return remoteRptServer.isRunningQueue();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean isTaskQueueFull(int priority){
		try {
			// On remote failure this reports false, meaning "not full", so a caller checking
			// capacity would go ahead as if there were room.
			return remoteRptServer.isTaskQueueFull(priority);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	public String saveScheduledToFile(String []taskNames, String sourceFolder, boolean includeDef){
		try {
			// Returns the remote result string, or null if the call fails.
			return remoteRptServer.saveScheduledToFile(taskNames, sourceFolder, includeDef);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public String loadScheduledFromFile(String taskFile) {
		try {
			return remoteRptServer.loadScheduledFromFile(taskFile);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public String saveScheduledToScriptFile(String []taskNames) {
		try {
			return remoteRptServer.saveScheduledToScriptFile(taskNames);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public String copySchedules(String[] names, String config) {
		try {
			// The catch falls through to the shared `return null` below, the same outcome as
			// returning inside the catch block.
			return remoteRptServer.copySchedules(names, config);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public java.lang.String deleteSchedules(String[] names, String config) {
		try {
			return remoteRptServer.deleteSchedules(names, config);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public java.lang.String enableSchedules(String[] names, String config) {
		try {
			return remoteRptServer.enableSchedules(names, config);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	
	public java.lang.String disableSchedules(String[] names, String config) {
		try {
			return remoteRptServer.disableSchedules(names, config);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * `fileTypes` is passed through as an int; what its values mean is decided on the remote side.
	 */
	public java.lang.String getFilenames(String sourceFolder, int fileTypes) {
		try {
			return remoteRptServer.getFilenames(sourceFolder, fileTypes);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean canAutoRefresh(String tempResultId) {
		try {
			// False on remote failure, so auto refresh is treated as not allowed when the server
			// cannot be reached.
			return remoteRptServer.canAutoRefresh(tempResultId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	public void setRefreshed(String tempResultId, boolean isRefreshed) {
		try {
			// No result and no exception: a failed update is only visible in the log.
			remoteRptServer.setRefreshed(tempResultId, isRefreshed);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	public boolean isHtmlPipeLine(String tempResultId) {
		try {
			// False on remote failure.
			return remoteRptServer.isHtmlPipeLine(tempResultId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
	
	public ClusterService getClusterService(){
		try {
			// `isClusterEnable` makes a remote call every time this runs, until the wrapper is
			// cached. If clustering is off, or that check fails and reports false, nothing is
			// built and null is returned.
			if(this.isClusterEnable()&&clusterService==null){
				clusterService=new JRClusterService(remoteRptServer.getClusterService());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return clusterService;
	}

	public AdminService getAdminService(){
		try {
			// Not cached: each call fetches the remote admin service and builds a fresh
			// `JRAdminService`. The second catch also turns any other exception, such as one from
			// the wrapper's constructor, into a logged null.
			RemoteAdminService remoteAdminService = remoteRptServer.getAdminService();
			return new JRAdminService(remoteAdminService);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}catch (Exception e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public MonitorService getMonitorService() {
		try {
			// The remote monitor object is returned as is, without a local adapter or caching.
			return remoteRptServer.getMonitorService();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
		
	public ClusterMonitor getClusterMonitor() {
		try {
			// Returned directly from the stub like the monitor service; null on failure.
			return remoteRptServer.getClusterMonitor();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}	
	
	/*
	 * @see jet.server.api.RptServer#isClusterEnable()
	 */
	public boolean isClusterEnable() {
		try {
			// False on remote failure, which also stops `getClusterService` from building its
			// wrapper.
			return remoteRptServer.isClusterEnable();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public ParameterRecorder getParameterRecorder(){
		try {
			if(parameterRecorder==null){
				// Lazily wraps the remote parameter recorder, retrying on later calls while the
				// field is null.
				parameterRecorder=new JRParameterRecorder(remoteRptServer.getParameterRecorder());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return parameterRecorder;
	}

	public UserPreferenceManager getUserPreferenceManager(){
		try {		
			if(userPreferenceManager==null){
				// Lazily wraps the remote user preference manager, retrying on later calls while
				// the field is null.
				userPreferenceManager=new JRUserPreferenceManager(remoteRptServer.getUserPreferenceManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return userPreferenceManager;
	}
	
	public UserPreferenceManager getUserDHTMLPreferenceManager(){
		try {		
			if(userDHTMLPreferenceManager==null){
				// Uses its own remote getter and adapter, separate from
				// `getUserPreferenceManager`.
				userDHTMLPreferenceManager=new JRUserDHTMLPreferenceManager(remoteRptServer.getUserDHTMLPreferenceManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return userDHTMLPreferenceManager;
	}

	public ProfileManager getProfileManager(){
		try {
			if(profileManager==null){
				// Lazily wraps the remote profile manager, retrying on later calls while the field
				// is null.
				profileManager=new JRProfileManager(remoteRptServer.getProfileManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return profileManager;
	}

	public long runTestReport(Properties p) throws RptServerException{
		try {
			// The long result is whatever the remote side reports; failures are rethrown as
			// `RptServerException`.
			return remoteRptServer.runTestReport(p);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	public int getBuildNumber(){
		try {
			// 0 is returned when the remote call fails, so a caller cannot tell a failure from a
			// reported build number of 0.
			return remoteRptServer.getBuildNumber();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public String getHomePath(){
		try {
			// Path strings are those of the remote machine; null on failure.
			return remoteRptServer.getHomePath();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String getDynamicClassDir(){
		try {
			return remoteRptServer.getDynamicClassDir();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public String[] getScriptsList(){
		try {
			// Script calls below follow one mapping: a failed remote call gives null for lookups
			// and false for checks and saves.
			return remoteRptServer.getScriptsList();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String loadScriptFromFile(String uri){
		try {
			return remoteRptServer.loadScriptFromFile(uri);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public boolean saveScriptToFile(String uri,String data){
		try {
			return remoteRptServer.saveScriptToFile(uri, data);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public boolean isScriptFileExist(String uri){
		try {
			return remoteRptServer.isScriptFileExist(uri);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public void delScriptFile(String uri){
		try {
			// Deletion failures are only logged; the caller gets no indication.
			remoteRptServer.delScriptFile(uri);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	public OndemandReportManager getOndemandReportManager(){
		try {
			// Unlike most manager getters, this builds a new wrapper on every call and never
			// stores it.
			return new JROndemandReportManager(remoteRptServer.getOndemandReportManager());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public RstResultInfo getRstResultInfo(String taskId){
		try {
			// New wrapper per call, null if the remote lookup fails.
			return new JRRstResultInfo(remoteRptServer.getRstResultInfo(taskId));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public ReportInfo getReportInfo(String userName, String fileName, int reportType, String passWord, int serverType){
		try {
			// Overload that forwards the password and type codes unchanged and wraps the result in
			// a new `JRReportInfo`.
			return new JRReportInfo(remoteRptServer.getReportInfo(userName, fileName, reportType, passWord, serverType));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public ReportInfo getReportInfo(String userName, String fileName, int reportType, String passWord, int serverType, Hashtable params){
		try {
			// Same as the previous overload, plus a parameter table passed through unchanged.
			return new JRReportInfo(remoteRptServer.getReportInfo(userName, fileName, reportType, passWord, serverType, params));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public CatalogInfo getCatalogInfo(String catalogName, String folder, int serverType) {
		try {
			// New `JRCatalogInfo` per call; null on failure.
			return new JRCatalogInfo(remoteRptServer.getCatalogInfo(catalogName, folder, serverType));
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public WebPageOptions getWebPageOptions(){
		try {
			// Returned without an adapter, whereas `getWebUIConfig` below wraps its remote result.
			return remoteRptServer.getWebPageOptions();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public WebUIConfig getWebUIConfig() {
		try {
			// A fresh `JRWebUIConfig` is built around the remote config on each call.
			return new JRWebUIConfig(remoteRptServer.getWebUIConfig());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		} 
	}
	
	public boolean isFreeVirtualAppliance(){
		try {
			// False on remote failure.
			return remoteRptServer.isFreeVirtualAppliance();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}
	
	public String getLicenceExpiredDate(){   
		try {
			// Returns the remote result, or null if the call fails.
			return remoteRptServer.getLicenceExpiredDate();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}		
	}//getLicenceExpiredDate
	
	public String exportScripts(String folder, String[] files){
		try {
			// Returns the remote result, or null on failure.
			return remoteRptServer.exportScripts(folder, files);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public Properties[] parseScripts(String scriptText) throws RptServerException {
		try {
			// Although `RptServerException` is declared, a remote failure returns null instead of
			// throwing it.
			return remoteRptServer.parseScripts(scriptText);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public TriggerManager getTriggerManager() {
		try {
			// Not cached; a new `JRTriggerManager` is built on each call.
			return new JRTriggerManager(remoteRptServer.getTriggerManager());
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public Object[] submitScheduledTasks(String s, Properties[]p)
													throws RptServerException{
		try {
			// Declares `RptServerException` but returns null on remote failure, unlike
			// `submitScheduledTask`, which throws.
			return remoteRptServer.submitScheduledTasks(s, p);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public String[] getPaperList() {
		try {
			return remoteRptServer.getPaperList();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public void dumpEnginesInfo() {
		try {
			// Triggers remote-side output only; failures are logged.
			remoteRptServer.dumpEnginesInfo();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
	
	public List getEngineErrors(String id) {
		// Starts as null so that a failed remote call returns null, not an empty list.
		List list = null;
		try {
			list = remoteRptServer.getEngineErrors(id);
		} catch (RemoteException e1) {
			ServiceLogger.logError(e1);
		}
		
		return list;
	}
	
	/**
	 * If remote server is OOME or not to give more information to client.
	 * For query remote server across multi request will not call status 
	 * check property.
	 * @param t inner exception
	 * @return if is OOME or not
	 */
	boolean remoteServerOOME=false;
	/**
	 * The flag is sticky for the life of this object: once set, every later failure reports out of
	 * memory without rechecking. For example, one failure whose cause chain holds an out-of-memory
	 * error sets the flag, and all later run failures get the first error code even if the server
	 * has since recovered.
	 */
	private boolean isRemoteServerOOME(Throwable t){
		if(remoteServerOOME){
			return true;
		}else{
			// Checks the local exception first; the remote status query, a network call, happens
			// only when the cause chain shows no out-of-memory error.
			remoteServerOOME=ServerUtil.isOOMECause(t);
			if(!remoteServerOOME){
				//status 1 means the remote server is out of memory
				remoteServerOOME=
					RemoteReportServerToolkit.getRemoteServerStatus(remoteHost,remotePort)==1;
			}
			return remoteServerOOME;
		}
	}
	
	/**
	 * allow the user to retrieve CRD task
	 * @param taskName - the task name
	 */
	public Properties getCRDTask (String taskName)
	{
		try {
			// Returns the remote task properties, or null if the call fails.
			return remoteRptServer.getCRDTask(taskName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/**
	 * allows the user to retrieve CRD schedules
	 */
	public Vector getSchedCRDTasks ()
	{
		try {
			// Null on remote failure, as opposed to an empty `Vector` from the server.
			return remoteRptServer.getSchedCRDTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/**
	 * allows the user to retrieve CRD schedules
	 * @param userName the user name of the user owned the schedules
	 */
	public Vector getSchedCRDTasksByUser (String userName)
	{
		try {
			return remoteRptServer.getSchedCRDTasksByUser(userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/**
	 * allow the user to delete schedules based on the list
	 * @param schedules - the list of schedules to be deleted
	 * @param type - the type of the schedule
	 */
	public String deleteCRDSchedules(Vector schedules, String type)
	{
		try {
			// The `Vector` and type string are sent as is; null means the remote call failed.
			return remoteRptServer.deleteCRDSchedules(schedules, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	public CRDManager getCRDManager() {
		try {
			if(crdManager == null) {
				// Needs two remote calls, one for the CRD manager and one for the cube manager. If
				// either throws, nothing is cached and null is returned, so both are fetched again
				// next time.
				crdManager = new JRCRDManager(remoteRptServer.getCRDManager(), remoteRptServer.getCubeManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return crdManager;
	}
	
	public ServiceManager getServiceManager() {
		try {
			if(serviceManager == null) {
				// Lazily wraps the remote service manager, retrying on later calls while the field
				// is null.
				serviceManager = new JRServiceManager(remoteRptServer.getServiceManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return serviceManager;
	}
	
	/**
	 * Returns the current calendar of the server.
	 */
	public GregorianCalendar getCurrentCalendar() {
		try {
			// The calendar comes from the remote server, so it reflects that machine's clock; null
			// on failure.
			return remoteRptServer.getCurrentCalendar();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/**
	 * getter for client to get AliasMappingManager
	 * @return AliasMappingManager
	 */
	public AliasMappingManager getAliasMappingManager() {
		try {
			// Lazily wraps the remote alias mapping manager in `AliasMappingManagerImpl`, retrying
			// on later calls while the field is null.
			if (aliasMappingManager == null) {
				aliasMappingManager = new AliasMappingManagerImpl(remoteRptServer
						.getAliasMappingManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return aliasMappingManager;
	}
	
	/**
	 * The serverEnv's method to get the servers Global NLS Library manager's reference 
	 * here remoteRptServer is RemoteRptServer reference
	 * @return  GlobalNLSLibrary
	 */
	public GlobalNLSLibrary getGlobalNLSLibrary() { 
		try {
			// Lazily wraps the remote global NLS library, retrying on later calls while the field
			// is null.
			if(globalNLSLibrary == null) {
				globalNLSLibrary = new JRGlobalNLSLibrary(remoteRptServer.getGlobalNLSLibrary());                                                          
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return globalNLSLibrary;
	}	
	
	public ResourceNLSManager getResourceNLSManager() {
		try {
			// Lazily wraps the remote resource NLS manager, retrying on later calls while the
			// field is null.
			if(resourceNLSManager == null) {
				resourceNLSManager = new JRResourceNLSManager(remoteRptServer.getResourceNLSManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return resourceNLSManager;
	}
	
	public TaskAuditor getTaskAuditor(){
		try{
			// Same lazy caching, written without braces; a failed fetch leaves the auditor null.
			if(taskAuditor == null)
				taskAuditor = new JRTaskAuditor( remoteRptServer.getTaskAuditor());
		}catch(RemoteException e){ServiceLogger.logError(e);}
		
		return taskAuditor;
	}
	
	public DashboardListenerManager getDashboardListenerManager(){
		try{
			// Same pattern: cached after the first success, null and retried after a failure.
			if(dashboardListenerManager == null)
				dashboardListenerManager = new JRDashboardListenerManager(remoteRptServer.getDashboardListenerManager());
		}catch(RemoteException e) {ServiceLogger.logError(e);}
		
		return dashboardListenerManager;
	}
	
	/** method calls on the remote server to get cube task properties
	 * @param taskName task name
	 * @return properties stored in the cube schedule task 
	 */
	public Properties getCubeTask(String taskName)
	{
		try {
			// Returns the remote cube task, or null on failure.
			return remoteRptServer.getCubeTask(taskName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/** method retreives the cube schedules */
	public Vector getSchedCubeTasks()
	{
		try {
			// Returns the remote cube schedules, or null on failure.
			return remoteRptServer.getSchedCubeTasks();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/** method retreives the cube schedules of the user
	 * @param userName
	 */
	public Vector getSchedCubeTasksByUser(String userName)
	{
		try {
			return remoteRptServer.getSchedCubeTasksByUser(userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/** deletes cube schedules
	 * @param schedules list of schedules to be deleted
	 * @param type of schedules to be deleted
	 */
	public String deleteCubeSchedules(Vector schedules, String type)
	{
		try {
			// Mirrors `deleteCRDSchedules` for cube schedules; null means the remote call failed.
			return remoteRptServer.deleteCubeSchedules(schedules, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/**
	 * Returns the cube manager, which is shared with the CRD manager.
	 */
	public CubeManager getCubeManager() {
		try {
			// Returns the shared `crdManager`, so the `JRCRDManager` adapter also serves as the
			// `CubeManager`; building it here also satisfies a later `getCRDManager` call.
			if (crdManager == null) {
				crdManager = new JRCRDManager(remoteRptServer.getCRDManager(),
						remoteRptServer.getCubeManager());
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return crdManager;
	}
	
	
	//ServerPerformance
	/* (non-Javadoc)
	 * @see jet.server.api.ServerEnv#getSystemPerformanceInfo()
	 */
	public SystemPerformanceInfo getSystemPerformanceInfo() {
		try {
			// Returned unwrapped; the catch falls through to the null below.
			return remoteRptServer.getSystemPerformanceInfo();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	
	public InteractiveReportTaskService getInteractiveReportTaskService() {
		try {
				// Returns inside the try once cached; only a failed first fetch reaches the null
				// at the end.
				if(interactiveReportTaskService == null)
				{
					interactiveReportTaskService = new JRInteractiveReportTaskService(remoteRptServer.getInteractiveReportTaskService());
				}
				return interactiveReportTaskService;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		return null;
	}
	
	public DynamicConnectionService getDynamicConnectionService() {
		try {
			// Lazily wraps the remote dynamic connection service, retrying on later calls while
			// the field is null.
			if(dynamicConnectionService == null) {
				dynamicConnectionService = new JRDynamicConnectionService(remoteRptServer.getDynamicConnectionService());                                                          
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return dynamicConnectionService;
	}
	
	public InformationBusManager getInformationBusManager() {
		try {
			// Same lazy caching; this cache is not among those `shutdown` clears.
			if(informationBusManager == null) {
				informationBusManager = new JRInformationBusManager(remoteRptServer.getInformationBusManager());                                                          
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return informationBusManager;
	}
	
	public NLSLibraryManager getNLSLibraryManager(){
		try {
			// Lazily wraps the remote NLS library manager, retrying on later calls while the field
			// is null.
			if(nlsLibraryManager == null) {
				nlsLibraryManager = new JRNLSLibraryManager(remoteRptServer.getNLSLibraryManager());                                                          
			}
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return nlsLibraryManager;
	}
}
