/*
 * Exposes a local report server to RMI clients by exporting this object when it is built and
 * forwarding most remote calls to one wrapped ExHttpRptServer. Calls that run reports, manage
 * schedules, scripts, CRD or cube tasks, or export results pass their arguments and results
 * straight through. Accessors for sub-services wrap the server's local service in a matching
 * remote adapter; most adapters are built on first request and kept in a field, while report,
 * catalog, trigger, on-demand, result and web UI adapters are rebuilt on every call. The two
 * setters work the other way, wrapping a client-supplied remote manager in a local adapter for the
 * server.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.ExportedFileList;
import jet.server.api.RptServer;
import jet.server.api.RptServerException;
import jet.server.api.SystemPerformanceInfo;
import jet.server.api.TooManyReportsException;
import jet.server.api.WebPageOptions;
import jet.server.api.monitor.ClusterMonitor;
import jet.server.api.monitor.MonitorService;
import jet.server.api.rmi.RemoteCatalogInfo;
import jet.server.api.rmi.RemoteCompletedTaskTable;
import jet.server.api.rmi.RemoteDashboardListenerManager;
import jet.server.api.rmi.RemoteLargeReportManager;
import jet.server.api.rmi.RemoteOndemandReportManager;
import jet.server.api.rmi.RemoteParameterRecorder;
import jet.server.api.rmi.RemoteProfileManager;
import jet.server.api.rmi.RemoteReportInfo;
import jet.server.api.rmi.RemoteResourceManager;
import jet.server.api.rmi.RemoteResultVersionTable;
import jet.server.api.rmi.RemoteRstResultInfo;
import jet.server.api.rmi.RemoteSecurityWebAdaptor;
import jet.server.api.rmi.RemoteTaskAuditor;
import jet.server.api.rmi.RemoteTempResultOwnerManager;
import jet.server.api.rmi.RemoteTriggerManager;
import jet.server.api.rmi.RemoteUserPreferenceManager;
import jet.server.api.rmi.RemoteUserSessionManager;
import jet.server.api.rmi.RemoteVersionAmountLimitTable;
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
import jet.server.intf.jrs.ExHttpRptServer;
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.rmi.RemoteExHttpRptServer;
import jet.server.jrrmisvr.JRTempResultOwnerManager;
import jet.server.jrrmisvr.JRUserSessionManager;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.JRWebPageOptions;
import jet.server.jrserver.crd.JRCRDManager;
import jet.server.jrserver.rmi.admin.JRRemoteAdminService;
import jet.server.jrserver.rmi.cluster.JRRemoteClusterService;
import jet.server.jrserver.rmi.dhtml.JRRemoteDHTMLClientService;
import jet.server.jrserver.rmi.dhtml.JRRemoteDHtmlAPI;
import jet.server.jrserver.rmi.dhtml.JRRemoteHelpAPI;
import jet.server.jrserver.rmi.dynamiccon.JRRemoteDynamicConnectionService;
import jet.server.jrserver.rmi.ibus.JRRemoteInformationBusManager;
import jet.server.jrserver.rmi.lc.RemoteAliasMappingManagerImpl;
import jet.server.jrserver.rmi.nls.JRRemoteGlobalNLSLibrary;
import jet.server.jrserver.rmi.nls.JRRemoteNLSLibraryManager;
import jet.server.jrserver.rmi.nls.JRRemoteResourceNLSManager;
import jet.server.jrserver.rmi.ria.JRRemoteInteractiveReportTaskService;
import jet.server.jrserver.rmi.service.JRRemoteServiceManager;
import jet.server.jrserver.rmi.ui.JRRemoteWebUIConfig;
import jet.server.service.rmi.RemoteServiceManager;

/**
 * Extending UnicastRemoteObject makes the instance reachable by RMI clients as soon as the
 * superclass constructor returns, before the delegate is even assigned. The adapter fields below
 * start null and are filled lazily by their getters.
 */
public class JRRemoteRptServer extends UnicastRemoteObject implements RemoteExHttpRptServer{
    
    /**
     * The local server that nearly every method forwards to. It is assigned once in the
     * constructor and never replaced, so every cached adapter wraps a service taken from this same
     * server.
     */
    private ExHttpRptServer delegate = null;
    
    /**
     * Cached remote adapters, each built by its getter from the delegate's matching service on
     * first use and returned unchanged afterwards. Only the fields that shutdown clears are ever
     * rebuilt; the rest keep their first adapter for the life of this object.
     */
    private RemoteResourceManager resourceManager = null;
    private RemoteResourceNLSManager resourceNLSManager = null;
	private RemoteSecurityWebAdaptor securityWebAdaptor = null;
	private RemoteTempResultOwnerManager tempResultOwnerManager = null;
	private RemoteLargeReportManager largeReportManager = null;
	private RemoteUserSessionManager userSessionManager = null;
	private RemoteResultVersionTable resultVersionTable = null;
	private RemoteCompletedTaskTable completedTaskTable = null;
	private RemoteVersionAmountLimitTable versionAmountLimitTable = null;
	private RemoteClusterService clusterService = null;
	private RemoteUserPreferenceManager userPreferenceManager = null;
	private RemoteParameterRecorder parameterRecorder = null;
	private RemoteProfileManager profileManager = null;
	/**
	 * Shares its interface type with userPreferenceManager but is filled from a different delegate
	 * accessor through a different adapter class, so the two caches are independent.
	 */
	private RemoteUserPreferenceManager userDHTMLPreferenceManager = null;
	
	private RemoteDHtmlAPI simpleDHtmlService = null;
	private RemoteDHTMLClientService dhtmlClientService = null;
	private RemoteHelpAPI helpService = null;
	private RemoteAdminService adminService;
	/**
	 * Held as the concrete adapter type because the same instance is returned by both
	 * getCRDManager and getCubeManager, whichever of the two runs first creates it.
	 */
	private JRRemoteCRDManager crdManager = null;
	private RemoteServiceManager serviceManager = null;
	private RemoteAliasMappingManager aliasMappingManager = null;
	private JRRemoteGlobalNLSLibrary globalNLSLibrary = null;
	private JRRemoteTaskAuditor taskAuditor = null;
	private RemoteDashboardListenerManager dashboardListenerManager = null;
	private RemoteInteractiveReportTaskService interactiveReportTaskService = null;
	private RemoteDynamicConnectionService dynamicConnectionService = null;
	private RemoteInformationBusManager informationBusManager = null;
    private RemoteNLSLibraryManager nlsLibraryManager = null ;

    /**
     * Builds the remote facade for an existing server; the server is not initialised or started
     * here, which is left to the forwarded init and start calls.
     */
    public JRRemoteRptServer(RptServer server) throws RemoteException{
        // The configured fixed RMI port is parsed with 0 given as the default; exporting on port 0
        // lets the RMI runtime pick any free port instead of a fixed one.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        // The cast demands an ExHttpRptServer; any other RptServer fails here with
        // ClassCastException, after the superclass constructor has already exported the object.
        delegate = (ExHttpRptServer)server;
    }
    
    public boolean isStarted() throws RemoteException{        
        return delegate.isStarted();
    }
    
	/**
	 * shutdown the rpt server
	 */
	public void shutdown() throws RemoteException{        
        // The server is stopped before any cache is touched, so if its shutdown throws, every
        // cached adapter is still held.
        delegate.shutdown();
        
        // Clearing these fields makes the next getter call build a fresh adapter from the
        // delegate. The resource NLS, DHTML preference, admin, CRD, service, alias mapping, global
        // NLS, task auditor, information bus and NLS library adapters are not cleared and stay
        // cached.
        resourceManager = null;
    	securityWebAdaptor = null;
    	tempResultOwnerManager = null;
    	largeReportManager = null;
    	userSessionManager = null;
    	resultVersionTable = null;
    	completedTaskTable = null;
    	versionAmountLimitTable = null;
    	clusterService = null;
    	userPreferenceManager = null;
    	parameterRecorder = null;
    	profileManager = null;
    	simpleDHtmlService = null;
    	dhtmlClientService = null;
    	helpService = null;
    	dashboardListenerManager = null;
    	interactiveReportTaskService = null;
    	dynamicConnectionService = null;
    }
    
    public RemoteResourceManager getResourceManager() throws RemoteException{        
        if (resourceManager == null){
            // The cast requires the delegate's resource manager to be an ExResourceManager, the
            // type the adapter is built on; otherwise ClassCastException reaches the caller and
            // the field stays null.
            resourceManager = new JRRemoteResourceManager((ExResourceManager)delegate.getResourceManager());
        }
        return resourceManager;
    }
    public RemoteSecurityWebAdaptor getSecurityWebAdaptor() throws RemoteException{        
        if(securityWebAdaptor == null){
    		securityWebAdaptor = new JRRemoteSecurityWebAdaptor(delegate.getSecurityWebAdaptor());
    	}        	
    	return securityWebAdaptor;
    } 	
    public RemoteDHtmlAPI getSimpleDHtmlService() throws RemoteException{        
        if (simpleDHtmlService == null){
        	simpleDHtmlService = new JRRemoteDHtmlAPI(delegate.getSimpleDHtmlService());
        }
        return simpleDHtmlService;
    }
    public RemoteDHTMLClientService getDHTMLClientService() throws RemoteException{        
        if (dhtmlClientService == null){
        	dhtmlClientService = new JRRemoteDHTMLClientService(delegate.getDHTMLClientService());
        }
        return dhtmlClientService;
    }
    public RemoteHelpAPI getHelpService() throws RemoteException{        
        if (helpService == null){
        	helpService = new JRRemoteHelpAPI(delegate.getHelpService());
        }
        return helpService;
    }
    
    
    public RemoteTempResultOwnerManager getTempResultOwnerManager() throws RemoteException{        
    	if (tempResultOwnerManager == null){
    		tempResultOwnerManager = new JRRemoteTempResultOwnerManager(delegate.getTempResultOwnerManager());
    	}
        return tempResultOwnerManager;
    }
    
    /**
     * The timeout is passed through unchanged; its unit and how it is enforced are decided by the
     * delegate, and the returned string is whatever the delegate reports.
     */
    public String runReportWithTimeouts(String taskName, String reportName, String taskType,
			Properties params, long timeout) throws RemoteException,RptServerException, TooManyReportsException{        
        return delegate.runReportWithTimeouts(taskName, reportName, taskType, params, timeout);
    }
    
    public RemoteLargeReportManager getLargeReportManager() throws RemoteException{        
    	if (largeReportManager == null){
    		largeReportManager = new JRRemoteLargeReportManager(delegate.getLargeReportManager());
    	}
        return largeReportManager;
    }
    
    /**
     * Goes the opposite way from the getter: the client's remote manager is wrapped in a local
     * JRTempResultOwnerManager so the server can call it like a local object. The cached
     * tempResultOwnerManager field is left as it is, so an adapter the getter built earlier still
     * wraps the object the delegate returned at that time.
     */
    public void setTempResultOwnerManager(RemoteTempResultOwnerManager manager) throws RemoteException{        
        delegate.setTempResultOwnerManager(new JRTempResultOwnerManager(manager));
    }

    public RemoteUserSessionManager getUserSessionManager() throws RemoteException{        
    	if (userSessionManager == null){
    		userSessionManager = new JRRemoteUserSessionManager(delegate.getUserSessionManager());
    	}
        return userSessionManager;
    }
    
    /**
     * Like setTempResultOwnerManager, this wraps the client's remote object in a local
     * JRUserSessionManager and leaves the cached userSessionManager adapter untouched.
     */
    public void setUserSessionManager(RemoteUserSessionManager manager) throws RemoteException{        
        delegate.setUserSessionManager(new JRUserSessionManager(manager));
    }    
    
    
    /**
     * Not cached: each call wraps a newly fetched report info in a new adapter, so two calls with
     * the same arguments return two distinct remote objects.
     */
    public RemoteReportInfo getReportInfo(String id, String name, String path) throws RemoteException{        
        return new JRRemoteReportInfo(delegate.getReportInfo(id, name, path));
    }
    
	public String submitScheduledTask(String taskName, Properties params) throws RemoteException, RptServerException{        
        return delegate.submitScheduledTask(taskName, params);
    }
	
	public String runTask(String taskName, Properties params) throws RemoteException, RptServerException{        
        return delegate.runTask(taskName, params);
    }
	
	public String runReport(String reportId, String name, String path, Properties params) throws RemoteException, RptServerException, TooManyReportsException{        
        return delegate.runReport(reportId, name, path, params);
    }
	
	public String runReportNotWaitResult(String reportId, String name, String path, Properties params) throws RemoteException, RptServerException, TooManyReportsException{        
        return delegate.runReportNotWaitResult(reportId, name, path, params);
    }
	
	/**
	 * Together with waitTempResultReady this lets a client poll or block on a result started by
	 * runReportNotWaitResult; both only forward the temp result id.
	 */
	public boolean isTempResultReady(String tempResultId) throws RemoteException, RptServerException{
		return delegate.isTempResultReady(tempResultId);
	}
	/**
	 * InterruptedException from the delegate's wait is passed on to the caller unchanged rather
	 * than being turned into a RemoteException.
	 */
	public String waitTempResultReady(String tempResultId) throws RemoteException, InterruptedException{
		return delegate.waitTempResultReady(tempResultId);
	}
	
	public String exportResultToOneFormat(String tempResultId, String format, Properties exportParams) throws RemoteException, RptServerException{
		return delegate.exportResultToOneFormat(tempResultId, format, exportParams);
	}
	
	public ExportedFileList exportResult(String tempResultId, String format, Properties exportParams) throws RemoteException, RptServerException{
		return delegate.exportResult(tempResultId, format, exportParams);
	}
	
	public RemoteResultVersionTable getResultVersionTable() throws RemoteException{
		if (resultVersionTable == null){
			resultVersionTable = new JRRemoteResultVersionTable(delegate.getResultVersionTable());
		}
		return resultVersionTable;
	}
	public Vector getScheduledTasks() throws RemoteException{
		return delegate.getScheduledTasks();
	}
	
	public Vector getScheduledTasksByUser(String userName) throws RemoteException{
		return delegate.getScheduledTasksByUser(userName);
	}
	
	public boolean removeScheduledTask(String taskName) throws RemoteException{
		return delegate.removeScheduledTask(taskName);
	}
	
	public boolean enableScheduledTask(String taskName) throws RemoteException{
		return delegate.enableScheduledTask(taskName);
	}
	
	public boolean disableScheduledTask(String taskName) throws RemoteException{
		return delegate.disableScheduledTask(taskName);
	}
	
	public boolean stopActiveTask(String taskName) throws RemoteException{
		return delegate.stopActiveTask(taskName);
	}
	public boolean stopActiveTaskByUser(String taskId, String userName) throws RemoteException{
		return delegate.stopActiveTaskByUser(taskId, userName);
	}
	public Properties getScheduledTask(String taskName) throws RemoteException{
		return delegate.getScheduledTask(taskName);
	}

	
	
	public RemoteCompletedTaskTable getCompletedTaskTable() throws RemoteException{
		if (completedTaskTable == null){
			completedTaskTable = new JRRemoteCompletedTaskTable(delegate.getCompletedTaskTable());
		}
		return completedTaskTable;
	}

	
	
	
	public Vector getPrinters() throws RemoteException{
		return delegate.getPrinters();
	}
	public Hashtable getMediaTray() throws RemoteException{
		return delegate.getMediaTray();
	}
	public void setJDBCConnection(String name, String usr, String pwd, String driver, String url, String params) throws RemoteException, RptServerException{
		delegate.setJDBCConnection(name, usr, pwd, driver, url, params);
	}
	public void publishResultToVersion(String resultid, Properties properties) throws RemoteException, RptServerException{
		delegate.publishResultToVersion(resultid, properties);
	}

	/**
	 * Same lazy pattern as the other cached getters: built once from the delegate's table and
	 * reused until shutdown clears it.
	 */
	public RemoteVersionAmountLimitTable getVersionAmountLimitTable() throws RemoteException{
		if (versionAmountLimitTable == null){
			versionAmountLimitTable = new JRRemoteVersionAmountLimitTable(delegate.getVersionAmountLimitTable());
		}
		return versionAmountLimitTable;
	}

	public boolean isRunningQueue() throws RemoteException{
		return delegate.isRunningQueue();
	}
	public boolean isTaskQueueFull(int size) throws RemoteException{
		return delegate.isTaskQueueFull(size);
	}

	/**
	 * The task names, target path and force flag are forwarded unchanged; the returned string
	 * comes straight from the delegate.
	 */
	public String saveScheduledToFile(String[] tasks, String filePath, boolean force) throws RemoteException{
		return delegate.saveScheduledToFile(tasks, filePath, force);
	}
	public String loadScheduledFromFile(String filePath) throws RemoteException{
		return delegate.loadScheduledFromFile(filePath);
	}
	
	public String saveScheduledToScriptFile(String[] tasks) throws RemoteException{
		return delegate.saveScheduledToScriptFile(tasks);
	}
	
	public String copySchedules(String[] taskNames, String newUserName) throws RemoteException{
		return delegate.copySchedules(taskNames, newUserName);
	}

	/**
	 * The bulk schedule methods pass task ids and the user name through; any per-task checks and
	 * the text of the result are left to the delegate.
	 */
	public String deleteSchedules(String[]taskIds,String userName)throws RemoteException{
		return delegate.deleteSchedules(taskIds, userName);
	}
	
	public String enableSchedules(String[]taskIds,String userName)throws RemoteException{
		return delegate.enableSchedules(taskIds, userName);
	}
	
	public String disableSchedules(String[]taskIds,String userName) throws RemoteException
	{
		return delegate.disableSchedules(taskIds, userName);
	}
	public String getFilenames(String resultId,int option) throws RemoteException{
		return delegate.getFilenames(resultId,option);
	}

	public boolean canAutoRefresh(String pt) throws RemoteException{
		return delegate.canAutoRefresh(pt);
	}
	public void setRefreshed(String pt,boolean refresh)throws RemoteException
	{
		delegate.setRefreshed(pt, refresh);
	}
	
	public boolean isHtmlPipeLine(String pt)throws RemoteException
	{
		return delegate.isHtmlPipeLine(pt);
	}
	
	/**
	 * The adapter is cached here and cleared by shutdown, so a cluster service fetched after
	 * shutdown is a new wrapper around whatever the delegate then returns.
	 */
	public RemoteClusterService getClusterService() throws RemoteException{
		if (clusterService == null){
			clusterService = new JRRemoteClusterService(delegate.getClusterService());
		}
		return clusterService;
	}
	public ClusterMonitor getClusterMonitor() throws RemoteException{
	    return null;
	}
    public boolean isClusterEnable() throws RemoteException{
		return delegate.isClusterEnable();
	}	
	
	
	public RemoteParameterRecorder getParameterRecorder() throws RemoteException{
		if (parameterRecorder == null){
			parameterRecorder = new JRRemoteParameterRecorder(delegate.getParameterRecorder());
		}
		return parameterRecorder;
	}

	public RemoteUserPreferenceManager getUserPreferenceManager() throws RemoteException{
		if (userPreferenceManager == null){
			userPreferenceManager = new JRRemoteUserPreferenceManager(delegate.getUserPreferenceManager());
		}
		return userPreferenceManager;
	}
	public RemoteProfileManager getProfileManager() throws RemoteException{
		if (profileManager == null){
			profileManager = new JRRemoteProfileManager(delegate.getProfileManager());
		}
		return profileManager;
	}
	public RemoteUserPreferenceManager getUserDHTMLPreferenceManager() throws RemoteException{
		if (userDHTMLPreferenceManager == null){
			userDHTMLPreferenceManager = new JRRemoteUserDHTMLPreferenceManager(delegate.getUserDHTMLPreferenceManager());
		}
		return userDHTMLPreferenceManager;
	}

	public long runTestReport(Properties param) throws RemoteException, RptServerException{
		return delegate.runTestReport(param);
	}
	/**
	 * The admin flag is checked on every call, before the cache, so once the admin service is
	 * disabled even an adapter built earlier is no longer handed out.
	 */
	public RemoteAdminService getAdminService() throws RemoteException{
		if (!ServerEnv.isRMIAdminServiceEnable()){
			// An unchecked exception, not a RemoteException, is thrown here; the RMI runtime
			// passes it back so the remote caller receives it.
			throw new UnsupportedOperationException();
		}
		if (adminService == null){
			adminService = new JRRemoteAdminService(delegate.getAdminService());
		}
		return adminService;
	}
    public Vector getActiveTasks() throws RemoteException{
    	return delegate.getActiveTasks();
    }
	public Vector getActiveTasksByUser(String userName) throws RemoteException{
		return delegate.getActiveTasksByUser(userName);
	}

	/**
	 * Read from ServerEnv rather than the delegate, so the answer does not depend on the server
	 * having been initialised or started.
	 */
	public int getBuildNumber() throws RemoteException{
		return ServerEnv.BuildNumber;
	}
	public String getHomePath() throws RemoteException{
		// Taken from ServerEnv, not the delegate. A non-null path gains a trailing separator only
		// if it lacks one: with "/" as separator, "/opt/home" becomes "/opt/home/" and
		// "/opt/home/" is returned unchanged; null is returned as null.
		String path = ServerEnv.homePath;
		if (path != null && !path.endsWith(CSUtil.fileSep))
			path = path + CSUtil.fileSep;
		return path;
	}

	/**
	 * Also answered from ServerEnv directly, without consulting the delegate.
	 */
	public String getDynamicClassDir() throws RemoteException{
		return ServerEnv.getDynamicClassDir();
	}
	public String[] getScriptsList() throws RemoteException{
		return delegate.getScriptsList();
	}
	public String loadScriptFromFile(String fname) throws RemoteException{
		return delegate.loadScriptFromFile(fname);
	}
	public boolean saveScriptToFile(String fname, String content) throws RemoteException{
		return delegate.saveScriptToFile(fname, content);
	}
	
	public boolean isScriptFileExist(String fileName) throws RemoteException
	{
		return delegate.isScriptFileExist(fileName);
	}
	public void delScriptFile(String fileName) throws RemoteException
	{
		delegate.delScriptFile(fileName);
	}
	
	/**
	 * Not cached: each call builds a new adapter around the delegate's current on-demand manager.
	 */
	public RemoteOndemandReportManager getOndemandReportManager() throws RemoteException
	{
		return new JRRemoteOndemandReportManager(delegate.getOndemandReportManager());
	}
	
	public RemoteRstResultInfo getRstResultInfo(String id) throws RemoteException
	{
		return new JRRemoteRstResultInfo(delegate.getRstResultInfo(id));
	}
	/**
	 * Each getReportInfo overload forwards its own argument list to the matching delegate overload
	 * and wraps the result in a new JRRemoteReportInfo.
	 */
	public RemoteReportInfo getReportInfo(String id, String name, int version, String password,int mask) throws RemoteException
	{
		return new JRRemoteReportInfo(delegate.getReportInfo(id, name, version, password,mask));
	}
	
	public RemoteReportInfo getReportInfo(String id, String name, int version, String password,int ownerID,Hashtable params) throws RemoteException
	{
		return new JRRemoteReportInfo(delegate.getReportInfo(id, name, version, password,ownerID,params));
	}
	/**
	 * Rebuilt on each call like the report info adapters; the catalog, root path and mask go to
	 * the delegate unchanged.
	 */
	public RemoteCatalogInfo getCatalogInfo(String catalog,String rootPath,int mask)throws RemoteException
	{		
		return new JRRemoteCatalogInfo(delegate.getCatalogInfo(catalog, rootPath,mask));
	}
	/**
	 * Built locally rather than obtained from the delegate; every call returns a new
	 * JRWebPageOptions.
	 */
	public WebPageOptions getWebPageOptions()throws RemoteException
	{
		return new JRWebPageOptions();
	}
	/**
	 * Not cached: a new adapter wraps the delegate's web UI config on each request.
	 */
	public RemoteWebUIConfig getWebUIConfig() throws RemoteException
	{
		return new JRRemoteWebUIConfig(delegate.getWebUIConfig());
	}

	public boolean isFreeVirtualAppliance() throws RemoteException{
		return delegate.isFreeVirtualAppliance();
	}
	public String getLicenceExpiredDate() throws RemoteException
	{
		return delegate.getLicenceExpiredDate();
	}
	public String exportScripts(String dirName, String[] scriptNames) throws RemoteException
	{
		return delegate.exportScripts(dirName, scriptNames);
	}
	
	public Properties[] parseScripts(String content) throws RemoteException, RptServerException
	{
		return delegate.parseScripts(content);
	}
	
	/**
	 * Not cached: a new adapter wraps the delegate's trigger manager on each request.
	 */
	public RemoteTriggerManager getTriggerManager() throws RemoteException
	{
		return new JRRemoteTriggerManager(delegate.getTriggerManager());
	}
	/**
	 * The user name and property sets go through unchanged, and the returned array holds whatever
	 * per-task results the delegate produces.
	 */
	public Object[] submitScheduledTasks(String userName, Properties[] ps) throws RemoteException, RptServerException{
		return delegate.submitScheduledTasks(userName, ps);
	}
	
	public String[] getPaperList() throws RemoteException{
		return delegate.getPaperList();
	}
    
    /**
     * The life-cycle calls init, start and restart are forwarded as they are; none of them touches
     * the cached adapters, unlike shutdown.
     */
    public void init(Properties rptSvrSetting) throws RemoteException{
    	delegate.init(rptSvrSetting);
    }
    public void start() throws RemoteException{
    	delegate.start();
    }
    public void restart(Properties rptSvrSetting) throws RemoteException{
    	delegate.restart(rptSvrSetting);
    }	
    /**
     * Declares no RemoteException and simply forwards; any output is produced on the server side
     * by the delegate.
     */
    public void dumpEnginesInfo(){
    	delegate.dumpEnginesInfo();
    }	

    public List getEngineErrors(String atid) throws RemoteException{
       return delegate.getEngineErrors(atid);
    }
    
    /**
     * The CRD task queries and deletion forward their arguments unchanged; task ids for deletion
     * are passed as a Vector.
     */
    public Vector getSchedCRDTasks() throws RemoteException{
        return delegate.getSchedCRDTasks();        
    }

    public Vector getSchedCRDTasksByUser(String user) throws RemoteException{
        return delegate.getSchedCRDTasksByUser(user);        
    }

    public Properties getCRDTask(String id) throws RemoteException{
        return delegate.getCRDTask(id);
    }

    public String deleteCRDSchedules(Vector vTaskId, String user) throws RemoteException{
        return delegate.deleteCRDSchedules(vTaskId, user);
    }
    
    public RemoteCRDManager getCRDManager() throws RemoteException
    {
    	if (crdManager == null){
    		// The cast requires the delegate's CRD manager to be a JRCRDManager. Because the
    		// result is stored in the field shared with getCubeManager, a later getCubeManager
    		// call returns this same adapter.
    		crdManager = new JRRemoteCRDManager((JRCRDManager)delegate.getCRDManager());
    	}
    	return crdManager;
    }
    
    public RemoteServiceManager getServiceManager() throws RemoteException{
        // Cached with an early return instead of a null-check block; the effect matches the other
        // lazy getters.
        if( serviceManager != null )
            return serviceManager;
        // The delegate is cast to the concrete JRRptServer to reach its service manager, so this
        // getter throws ClassCastException for any other ExHttpRptServer.
        serviceManager = new JRRemoteServiceManager(((JRRptServer)delegate).getServiceManager());
        return serviceManager;
    }

    public GregorianCalendar getCurrentCalendar() throws RemoteException{
        return delegate.getCurrentCalendar();
    }

    public RemoteAliasMappingManager getAliasMappingManager() throws RemoteException{
        if( aliasMappingManager != null)
            return aliasMappingManager;
        // The alias mapping adapter is created once and never cleared, even by shutdown.
        aliasMappingManager = new RemoteAliasMappingManagerImpl(delegate.getAliasMappingManager());
        return aliasMappingManager;
    }

    public RemoteGlobalNLSLibrary getGlobalNLSLibrary() throws RemoteException{
        if( globalNLSLibrary  != null )
            return globalNLSLibrary ;
        globalNLSLibrary = new JRRemoteGlobalNLSLibrary(delegate.getGlobalNLSLibrary());
        return globalNLSLibrary ;
    }

    /**
     * Same cache-or-create pattern; the auditor adapter is never cleared by shutdown.
     */
    public RemoteTaskAuditor getTaskAuditor() throws RemoteException{
        if (taskAuditor != null){
            return taskAuditor;
        }
        taskAuditor = new JRRemoteTaskAuditor(delegate.getTaskAuditor());
        return taskAuditor;
    }

    /**
     * Built once and cached; shutdown clears it, so the next call after shutdown builds a new
     * adapter.
     */
    public RemoteDashboardListenerManager getDashboardListenerManager() throws RemoteException{
        if (dashboardListenerManager != null)
            return dashboardListenerManager;
        dashboardListenerManager = new JRRemoteDashboardListenerManager(delegate.getDashboardListenerManager());
        return dashboardListenerManager;
    }

	/**
	 * The cube task methods forward straight to the delegate and declare no RemoteException, so
	 * only unchecked exceptions from the delegate can reach the caller.
	 */
	public Properties getCubeTask(String mid) {
		return delegate.getCubeTask(mid);
	}

	public Vector getSchedCubeTasks() {
		return delegate.getSchedCubeTasks();
	}

	public Vector getSchedCubeTasksByUser(String userName) {
		return delegate.getSchedCubeTasksByUser(userName);
	}

	public String deleteCubeSchedules(Vector taskIds, String userName) {
		return delegate.deleteCubeSchedules(taskIds, userName);
	}

	public RemoteCubeManager getCubeManager() throws RemoteException {
		// the cube manager is served by the same remote CRD manager instance
		if (crdManager == null){
    		crdManager = new JRRemoteCRDManager((JRCRDManager)delegate.getCRDManager());
    	}
    	// Returning the JRRemoteCRDManager field as a RemoteCubeManager compiles only because that
    	// adapter class implements both remote interfaces.
    	return crdManager;
	}

	/**
	 * Returned as the delegate produces it, with no remote adapter, so the info object itself is
	 * sent to the client.
	 */
	public SystemPerformanceInfo getSystemPerformanceInfo() throws RemoteException{
	    return delegate.getSystemPerformanceInfo();
	}

	/**
	 * Cached after first use and cleared by shutdown, so a call after shutdown builds a new
	 * adapter.
	 */
	public RemoteInteractiveReportTaskService getInteractiveReportTaskService() throws RemoteException{
	    if( interactiveReportTaskService!= null)
	        return interactiveReportTaskService;
	    interactiveReportTaskService = new JRRemoteInteractiveReportTaskService(delegate.getInteractiveReportTaskService());
		return interactiveReportTaskService;
	}

	/**
	 * Same as the interactive task service: cached, then cleared by shutdown and rebuilt on the
	 * next request.
	 */
	public RemoteDynamicConnectionService getDynamicConnectionService() throws RemoteException{
	    if( dynamicConnectionService!= null)
	        return dynamicConnectionService;
	    dynamicConnectionService = new JRRemoteDynamicConnectionService(delegate.getDynamicConnectionService());
		return dynamicConnectionService;
	}

	/**
	 * Declared with the other NLS fields but not cleared by shutdown, so the first adapter stays
	 * in use.
	 */
	public RemoteResourceNLSManager getResourceNLSManager() throws RemoteException {
	    if(resourceNLSManager!= null )
	        return resourceNLSManager;
	    resourceNLSManager = new JRRemoteResourceNLSManager(delegate.getResourceNLSManager());
		return resourceNLSManager;
	}

    /**
     * Built once from the delegate's information bus manager and reused; shutdown does not clear
     * it.
     */
    public RemoteInformationBusManager getInformationBusManager() throws RemoteException{
        if( informationBusManager!= null)
            return informationBusManager;
        informationBusManager = new JRRemoteInformationBusManager(delegate.getInformationBusManager());
        return informationBusManager;
    }
    
    public RemoteNLSLibraryManager getNLSLibraryManager() throws RemoteException{
        if( nlsLibraryManager != null )
            return nlsLibraryManager;
        // Cached like the global NLS library adapter and likewise kept across shutdown.
        nlsLibraryManager = new JRRemoteNLSLibraryManager(delegate.getNLSLibraryManager());
        return nlsLibraryManager;
    }
    
    public String getNLSText(String resourceType, String reportPath, int version, String pathName, int server, Locale loc, int format, String javaLocale) throws RemoteException{
        // All eight arguments are forwarded in the same order; looking up the text for the locale,
        // format and server values is left entirely to the delegate.
        return delegate.getNLSText(resourceType, reportPath, version, pathName, server, loc, format, javaLocale);
    }

	public MonitorService getMonitorService() throws RemoteException {
		return null;
	}
}
