/*
 * Adapts a JREngine to the server's remote EngineContext interface. Callers configure the context
 * through setters, most of which forward straight to the wrapped engine, then load a report and
 * obtain a report-set engine or per-sheet report engines. The expected order is: setRunningSheets
 * sizes the per-sheet arrays, createJREngine queues those elements and builds the engine,
 * setReportName resolves and registers the catalog, then loadReport and getReportSetEngine or
 * createReportEngine run. A cleared flag, set by engineExit, makes most lifecycle steps throw
 * TaskCanceledException. For bursting, prepareBurstingData starts an executor and threads, and
 * clients then pull data block sets and read their streams in chunks.
 */
package jet.server.jrc.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.api.objectmanager.CatalogKeyImp;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.resstore.ResourceStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.bean.EngineProperties;
import jet.bean.JREngine;
import jet.bean.ReportInfo;
import jet.cs.CSUtil;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataservice.api.JDataService;
import jet.datasource.InputStreamFactory;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.jetc.ReadFailureException;
import jet.report.JetRptReportPanel;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.rptengine.EngineMsgListener;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.JROAttributes;
import jet.security.PageACL;
import jet.server.ServerEnv;
import jet.server.api.CatalogVersionRecord;
import jet.server.api.ReportSheetInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.api.exception.UnknownResource;
import jet.server.api.http.HttpUtil;
import jet.server.crd.ApplyCubeListenerImpl;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.engine.ReportEngine;
import jet.server.intf.engine.ReportSetEngine;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.jrserver.JRResourceManager;
import jet.server.log.ServiceLogger;
import jet.server.objmanager.ObjectManagerImpl;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.MultiBurstingExecutor;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.server.schedule.jrtasks.TaskCanceledException;
import jet.server.util.ServerUtil;
import jet.server.util.ThreadQueueController;
import jet.universe.JetUUniverse;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.NLSBundleInfo;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

/**
 * Plays three roles at once: the remote EngineContext, an EngineMsgListener that addEngineListener
 * registers on the engine, and an EngineErrorListener. The listener callbacks relay to the
 * inherited taskListener.
 */
public class JREngineContext extends RemoteEngineBase implements
		EngineMsgListener, EngineContext, EngineErrorListener {

	/**
	 * Upper bound on the bytes that one readDataBlock or readSharedDataBlock call returns (32768).
	 * An empty array marks the end of the stream.
	 */
	private static final int BUFFER_SIZE = 32 * 1024;
	/**
	 * Null until createJREngine runs and again after engineExit, so the forwarding setters assume
	 * the engine has already been created.
	 */
	protected JREngine jrengine = null;
	/**
	 * Built lazily by getReportSetEngine or replaced by getBurstingReportSetEngine. engineExit
	 * frees and nulls it only when dequeus is true.
	 */
	private JRReportSetEngine reportSetEngine = null;

	/**
	 * Disk path resolved by setReportName. getReportName returns it, and createJREngine uses it as
	 * the fallback sheet name in its dump log.
	 */
	String reportPath = null;
	/**
	 * Only setReportName's non-.clx branch sets this, so for a .clx report the universe attributes
	 * receive whatever value it already holds.
	 */
	String catalogPath = null;

	/**
	 * True when the resolved report path ends in ".wls". That case makes setReportName install an
	 * ApplyCubeListenerImpl on the engine.
	 */
	boolean isWebReport = false;
	/**
	 * Built from a name, a file modification time and a version, so editing the catalog or .clx
	 * file yields a different key. It is registered with the user's data service in setReportName
	 * and unregistered in engineExit.
	 */
	CatalogKey catKey = null;

	/**
	 * Set only when the context is local and the parameter file is not in a shared directory.
	 * deleteParamFile removes only this path.
	 */
	private String localParamFile = null;

	/**
	 * These three arrays run in parallel by sheet: reportNames[i] pairs with queueElements[i] and
	 * reportEngines[i]. When setRunningSheets gets null names, the other two hold one slot each.
	 */
	private String[] reportNames = null;
	private EngineQueueElement[] queueElements = null;
	private ReportEngine[] reportEngines = null;

	/**
	 * Filled by getPageAcl. isPageAcl tests it, and writeACL needs it to be non-null.
	 */
	private PageACL pageAcl = null;
	private ServerInfo serverInfo = null;

	/**
	 * Checked at several points during setup so that a clearing engineExit stops the setup steps
	 * with TaskCanceledException 600032.
	 */
	private boolean cleared = false;

	/**
	 * When this is non-null, engineExit calls its exit instead of dequeueEngine, and
	 * getJREngineProperty reports zero total pages.
	 */
	MultiBurstingExecutor burstingExecutor = null;

	private PrepareBurstingDataThread prepareThread = null;

	/**
	 * Created only when prepareBurstingData runs for the first report. interruptNonBurstingThread
	 * stops it and drops the reference.
	 */
	private NonBurstingResultTaskThread nonBurstingThread = null;
	/**
	 * Set by setSelectedSchemas. getBurstingReportSetEngine uses it only when densityOfDataSet is
	 * true.
	 */
	private String[] selectedSchemas = null;

	private JetUUniverse universe;
	/**
	 * Marks a universe taken from a .clx report. engineExit does not free such a universe, only
	 * drops the reference.
	 */
	private boolean clxReport = false;
	
	private String principal = null;
	/**
	 * First part of the parsed principal display name. It selects the user's data service in
	 * setReportName and engineExit, and the resource store in getResourceStore.
	 */
	private String userName = null;
	
	/**
	 * Created only when createJREngine reuses a queue whose elements do not all have status 3. In
	 * that case the original elements move to previousQueueElements, and dequeueEngine releases
	 * those originals instead of the clones.
	 */
	private ThreadQueueController queueController = null;
	private boolean reuseQueue = false;
	private EngineQueueElement[] previousQueueElements = null;

	/**
	 * Both tables are keyed by the Integer id of a data block set. prepareBurstingData creates
	 * them, hasNextDataBlockSet fills them, and notifyFinishedRunDataBlock empties them per id.
	 */
	private Hashtable dataBlockSets;
	private Hashtable dataBlockStreams;

	/**
	 * Parses the principal once, so userName is available before any engine exists.
	 */
	public JREngineContext(JRResourceManager rm, EngineManager manager,
			String principal) throws RemoteException {
		super(rm, manager);
		this.principal = principal;
		String[] parsedDisplayName = CSUtil.parsePrincipalDisplayName(principal);
		this.userName = parsedDisplayName[0];
	}

	public JREngineContext(String localName, String remoteName,
			JRResourceManager rm, String principal) throws RemoteException {
		super(localName, remoteName, rm);
		this.principal = principal;
		String[] parsedDisplayName = CSUtil.parsePrincipalDisplayName(principal);
		this.userName = parsedDisplayName[0];
	}

	public JREngine getJREngine() {
		return this.jrengine;
	}

	/**
	 * If no sheets were named, reportNames becomes a one-element array holding this name, so the
	 * engine lands in slot 0 next to queueElements[0]. A name missing from a named list also falls
	 * back to slot 0 through findEngineIndex, while findQueueElement returns null for it.
	 */
	@Override
	public ReportEngine createReportEngine(String reportName)
			throws TaskCanceledException, JRScheduleException, RemoteException {
		if (reportNames == null) {
			reportNames = new String[1];
			reportNames[0] = reportName;
		}

		JRReportEngine reportEngine = new JRReportEngine(this,
				reportSetEngine, reportName);
		reportEngine.createEngine(findQueueElement(reportName));
		reportEngines[findEngineIndex(reportName)] = reportEngine;

		return reportEngine;
	}

	/**
	 * Linear search that returns 0 when the name is absent. For example, names {"a","b"} and the
	 * name "c" give 0, so a missing name overwrites slot 0.
	 */
	private int findEngineIndex(String reportName) {
		int i = 0;
		for (; i < reportNames.length; i++) {
			if (reportNames[i].equals(reportName))
				break;
		}

		if (i >= reportNames.length)
			i = 0;

		return i;
	}

	@Override
	public void decRptEngineRef() {
		// Releases only the first slot's engine and queue element. dequeueEngine is the variant
		// that walks every sheet.
		super.decRptEngineRef(reportEngines[0], queueElements[0]);
	}

	/**
	 * Must run before createJREngine, which hands queueElements to the local manager. A null array
	 * yields one element with a null sheet name; otherwise there is one element per name, in the
	 * same order.
	 */
	@Override
	public void setRunningSheets(String[] names) {
		reportNames = names;
		if (reportNames == null) {
			reportEngines = new ReportEngine[1];
			queueElements = new EngineQueueElement[1];
			queueElements[0] = new EngineQueueElement(null, principal);
		} else {
			reportEngines = new ReportEngine[reportNames.length];
			queueElements = new EngineQueueElement[reportNames.length];
			for (int i = 0; i < reportNames.length; i++) {
				queueElements[i] = new EngineQueueElement(reportNames[i], principal);
			}
		}
	}

	@Override
	public void setRunningSheets(String[] reportNames, int priority) throws java.rmi.RemoteException {
		// Priority, task ID and sequence ID are applied after the elements are rebuilt. A later
		// call to the one-argument overload would create fresh elements without these settings.
		this.threadPriority = priority;
		setRunningSheets(reportNames);
		for (int i = 0; i < queueElements.length; i++) {
			queueElements[i].setPriority(priority);
			queueElements[i].setTaskID(getTaskID());
			queueElements[i].setSequenceID(getSequenceID());
		}
	}

	private EngineQueueElement findQueueElement(String reportName) {
		// Null reportNames means one unnamed sheet at index 0. A name absent from a non-null list
		// returns null.
		if (reportNames == null)
			return queueElements[0];

		for (int i = 0; i < reportNames.length; i++) {
			if (reportNames[i].equals(reportName))
				return queueElements[i];
		}

		return null;
	}

	/**
	 * Create a JR engine for the JOBs invoked in JRC
	 * 
	 * @param catPath
	 *            the path of the catalog.
	 * @param rptPath
	 *            the path of the report.
	 * @exception TaskCanceledException
	 *                if engine is cleared then occurs
	 */
	@Override
	public void createJREngine(String principal, String engineKey, String catPath,
			String rptPath, boolean usePageACL, boolean reuseQueue)
			throws TaskCanceledException, RemoteException {
			// engineKey is kept for the MultiBurstingExecutor that prepareBurstingData builds
			// later.
			this.engineKey = engineKey;
			this.reuseQueue = reuseQueue;
		
		// Aborts before any engine is built when the local manager refuses to take these queue
		// elements or a prior exit has set cleared.
		if (localManager.incThreadQueueController(queueElements) == false
				|| cleared == true)
			throw new TaskCanceledException(600032);

		JdbcDriversConfig jdbcDriversConfig = DriverConfigFactory
				.getJdbcDriversConfig();

		String[] parsedDisplayName = CSUtil
				.parsePrincipalDisplayName(principal);
		// Swap-file compression comes from the server environment when the principal has no parsed
		// user part. Otherwise it comes from that user's organisation configuration.
		EngineProperties props = new EngineProperties(engineKey, catPath, rptPath,
				jdbcDriversConfig,
				parsedDisplayName[0] == null ? ServerEnv.getCompressIO()
						: HttpUtil.getHttpRptServer()
								.getAdminService().getConfigService()
								.getOrgConfiguration(parsedDisplayName[0])
								.isCompressSwapFiles());
		// The resource store is looked up by the full principal, whereas getResourceStore looks
		// one up by userName.
		props.setResourceStore(ServerResourceStoreFactory.getInstance().getResourceStoreByUser(principal));
		
		jrengine = new JREngine(props);
		
		
		ServiceLogger.logDebug(4600195,
				new Object[] { new Integer(jrengine.getID()) }, 4);

		// Counts the leading elements with status 3, stopping at the first other status; for
		// example, statuses {3,3,1} give existCount 2. If not every element has status 3, the
		// current elements are kept in previousQueueElements, clones replace them, and a new
		// ThreadQueueController created with that count queues the clones. If all have status 3,
		// nothing changes.
		if(reuseQueue){
			int existCount=0;
			EngineQueueElement[] tmpQueueElements = queueElements ;
			for(EngineQueueElement eqe: tmpQueueElements){
				if(eqe.getStatus() == 3)
					existCount++;
				else
					break;
			}

			int size = queueElements.length;
			if(existCount < size){
				previousQueueElements = queueElements ;
				queueElements = new EngineQueueElement[size];
				for (int i = 0; i < size; i++) {
					queueElements[i] = (EngineQueueElement)previousQueueElements[i].clone();
				}
				queueController = new ThreadQueueController(existCount, false);
				queueController.queueUp(queueElements);
			}
		}
		
		// The sequence ID and sheet name feed only the dump log below, so a failure to obtain
		// either is ignored and leaves it null.
		String sid = null;
		String reportSheet = null;
		try {
			sid = getSequenceID();
		} catch (Exception e1) {
		}
		try {
			reportSheet = getCurrentReport() == null ? reportPath
					: getCurrentReport().getName();
		} catch (Exception e2) {
		}

		if (ServiceLogger.isLoggable(6, 5)) {
			ServiceLogger.logDump(5600151, new Object[] {
					String.valueOf(jrengine.getID()),  sid, reportSheet }, 5);
		}
		
		// Every element, including any clones made above, is tagged with the new engine's ID
		// before the report-set reference is taken.
		int id = jrengine.getID();
		for (int i = 0; i < queueElements.length; i++)
			queueElements[i].setEngineID(id);

		// Balanced by decRptSetEngineRef at the start of dequeueEngine.
		localManager.incRptSetEngineRef(jrengine);
	}

	@Override
	public boolean hasPageSecurity() throws java.rmi.RemoteException {
		return jrengine.hasPageSecurity();
	}

	@Override
	public void setSingleThread(boolean flg) throws java.rmi.RemoteException {
		// Also kept locally, because prepareBurstingData passes it to the MultiBurstingExecutor.
		singleThread = flg;
		jrengine.setSingleThread(flg);
	}

	@Override
	public void setPriority(int priority) throws java.rmi.RemoteException {
		// Like most setters in this class, this forwards straight to jrengine and so requires
		// createJREngine to have run first.
		jrengine.setPriority(priority);
	}

	/**
	 * Enable or disable NLS setting in the engine.
	 * 
	 * @param enable
	 *            True for enabling NLS, false for disabling NLS.
	 */
	@Override
	public void setEnableNLS(boolean enable) throws java.rmi.RemoteException {
		// Model 1 means enabled and model 2 means disabled. Only enabling attaches the global NLS
		// dictionary to the engine's NLS parameters.
		int model = 1;
		if (enable == false)
			model = 2;

		NLSApplyParam nlsAction = new NLSApplyParam();
		nlsAction.setNLSModel(model);

		jrengine.setNLSApplyParamInfo(nlsAction);

		if (enable == true) {
			jrengine.getNLSApplyParamInfo().setDictionary(
					NLSUtil.getGlobalNLSDictionary());
		}

	}

	/**
	 * Set the locale for the engine.
	 * 
	 * @param loc
	 *            the locale to be set in JREngine.
	 */
	@Override
	public void setLocale(Locale loc) throws java.rmi.RemoteException {
		jrengine.setLocale(loc);
		// The locale goes both to the engine and into its NLS parameter object, so call it after
		// setEnableNLS has installed that object.
		jrengine.getNLSApplyParamInfo().setLocale(loc);
	}

	@Override
	public void setLocale(String locale) throws java.rmi.RemoteException {
		setLocale(ServerUtil.getLocale(locale));
	}

	@Override
	public void setEncoding(String encoding) throws java.rmi.RemoteException {
		jrengine.setEncoding(encoding);
	}

	@Override
	public void setConvertEncoding(int index, int convEncode)
			throws java.rmi.RemoteException {
		jrengine.setConvertEncoding(index, convEncode);
	}

	@Override
	public void setStyleGroup(String group) throws java.rmi.RemoteException {
		jrengine.setStyleGroup(group);
	}

	@Override
	public void setUserName(String user) throws java.rmi.RemoteException {
		jrengine.setUserName(user);
	}

	@Override
	public void setClientName(String client) throws java.rmi.RemoteException {
		jrengine.setClientName(client);
	}

	@Override
	public void setParamFile(String paramFile) throws java.rmi.RemoteException {
		// A file in a shared directory is used as given. Otherwise a local name is derived: a
		// remote context copies the file to that name, while a local context records the original
		// path in localParamFile for deleteParamFile. In both cases the engine receives the
		// derived local name.
		boolean isShared = isSharedDir(paramFile);
		getLocalName(paramFile);
		String pFile;
		if (!isShared) {
			pFile = getLocalName(paramFile);
			try {
				if (!isLocal) {
					fileService.copyFromRemote(paramFile, pFile);
				} else {
					localParamFile = paramFile;
				}
			} catch (Exception e) {
				// A copy failure is wrapped in a RemoteException with an empty message, and the
				// original exception is kept as its cause.
				throw new java.rmi.RemoteException("", e);
			}
		} else {
			pFile = paramFile;
		}

		jrengine.setParamFile(pFile);
	}

	@Override
	public void deleteParamFile() throws java.rmi.RemoteException {
		// Deletes nothing unless setParamFile recorded a local path.
		if (localParamFile != null)
			new File(localParamFile).delete();
	}

	@Override
	public void setConnection(String strDataSource, String strConnName,
			String strURL, String strUID, boolean bProduction)
			throws java.rmi.RemoteException {
		jrengine.setConnection(strDataSource, strConnName, strURL, strUID,
				bProduction);
	}
	
	@Override
	public void setDatabaseMetadataInfo(String strDataSource, DatabaseMetadataInfo databaseMetadataInfo) {
		if(ServiceLogger.isLoggable(4, 6)){
			ServiceLogger.trace("JREntineContext:setDatabaseMetadataInfo: jrengine.setRuntimeDatabaseMetadataInfo... [dataSourceName = %s, databaseMetadataInfo = %s]",strDataSource, databaseMetadataInfo);
		}

		// a blank data source name applies the info to the whole engine
		if(strDataSource == null || strDataSource.trim().length() == 0){
			jrengine.setRuntimeDatabaseMetadataInfo(databaseMetadataInfo);
		}else{
			jrengine.setRuntimeDatabaseMetadataInfo(strDataSource, null, databaseMetadataInfo);
		}
	}
	
	@Override
	public void setDatabaseMetadataInfo(String strDataSource, String strConnName, DatabaseMetadataInfo databaseMetadataInfo) {
		if(ServiceLogger.isLoggable(4, 6)){
			ServiceLogger.trace("JREntineContext:setDatabaseMetadataInfo: jrengine.setRuntimeDatabaseMetadataInfo... [dataSourceName = %s, connectionName = %s, databaseMetadataInfo = %s]",strDataSource, strConnName, databaseMetadataInfo);
		}
		
		// a blank data source or connection name applies the info to the whole engine
		if(strDataSource == null || strDataSource.trim().length() == 0 || null == strConnName || strConnName.isEmpty()){
			jrengine.setRuntimeDatabaseMetadataInfo(databaseMetadataInfo);
		}else{
			jrengine.setRuntimeDatabaseMetadataInfo(strDataSource, strConnName, databaseMetadataInfo);
		}
	}

	@Override
	public void setConnection(Connection conn, boolean predefined)
			throws java.rmi.RemoteException {
		jrengine.setConnection(conn, predefined);
	}

	@Override
	public void setConnection(String strDataSource, Connection conn)
			throws java.rmi.RemoteException {
		jrengine.setConnection(strDataSource, conn);
	}

	@Override
	public void setConnection(String strDataSource, String strConnName,
			String strURL) throws java.rmi.RemoteException {
		jrengine.setConnection(strDataSource, strConnName, strURL);

	}

	@Override
	public void setConnection(String strDataSource, String strConnName,
			String strURL, String strUID, String strPSWD)
			throws java.rmi.RemoteException {
		jrengine.setConnection(strDataSource, strConnName, strURL, strUID,
				strPSWD);

	}

	@Override
	public void setConnection(String strDataSource, String strConnName,
			String strURL, String strUID, String strPSWD, String strJdbcDriver)
			throws java.rmi.RemoteException {

		// Only the password is masked in the trace; every other connection value is logged as
		// given.
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("dataSourceName=" + strDataSource + ",connName="
					+ strConnName + ",strURL=" + strURL + ",strUID=" + strUID
					+ ",strPSWD=******" + ",strJdbcDriver=" + strJdbcDriver);
		}
		
		jrengine.setConnection(strDataSource, strConnName, strURL, strUID,
				strPSWD, strJdbcDriver);
	}

    @Override
    public void setThrowException(boolean throwException) throws java.rmi.RemoteException{
        jrengine.setThrowException(throwException);
    }
	
	@Override
	public void addEngineListener(String listener)
			throws java.rmi.RemoteException {
		// The listener key is used only when no task listener exists yet. The context itself, not
		// the remote listener, is registered on the engine, and its callbacks forward to
		// taskListener.
		if (taskListener == null) {
			taskListener = manager.createRemoteTaskListener(listener);
		}

		jrengine.addEngineListener(this);
	}

	@Override
	public void setServerInfo(ServerInfo sinfo) throws java.rmi.RemoteException {
		jrengine.setServerInfo(sinfo);
		serverInfo = sinfo;
	}

	public ServerInfo getServerInfo() throws java.rmi.RemoteException {
		return serverInfo;
	}

	@Override
	public void setReportName(String user, String catalog, int cat_version,
			String report, int rpt_version)
			throws TaskCanceledException, UnknownResource, Exception {
		try {
			// Cancellation is checked before resolving the path, after resolving it, and again
			// before naming the report, so a concurrent clear stops the setup between these steps.
			if (cleared)
				throw new TaskCanceledException(600032);

			String reportStr = rscMan.getRptRealPath(user, report,
					rpt_version);
			isWebReport = reportStr.endsWith(".wls");

			if (cleared)
				throw new TaskCanceledException(600032);

			ObjectManagerImpl objmgr = ObjectManagerImpl
					.getInstance();
			JDataService jDataService = UserDataToolkit.getJDataService(userName);
			// Catalog loading and registration run while holding the shared ObjectManagerImpl
			// instance's lock, so they are serialised with any other code locking that instance.
			synchronized (objmgr) {
				
			    // A .clx file carries its own catalog, so its key is built from the report name,
			    // the file's modification time and the report version. The universe then comes
			    // from the .clx, and clxReport tells engineExit not to free it.
			    if(!reportStr.toLowerCase().endsWith(".clx")){
			        catalogPath = rscMan.getRealPath(
                            user, catalog, cat_version);
			        
                    CatalogVersionRecord cvr = rscMan.getCatalogVersion(user, catalog, cat_version);
                    File unvFile = new File(cvr.getRealPath());
                    // Using the file's last-modified time in the key means an edited catalog file
                    // produces a different CatalogKeyImp.
                    long unvChangeTime = unvFile.lastModified(); 
                    
                    catKey = new CatalogKeyImp(catalog, unvChangeTime, cat_version );
                    universe = JRTUtil.getCatalog(catKey, user);
			    }else{
			        ReportVersionRecord rvr = rscMan.getReportVersion(user, report, rpt_version);
                    File clxFile = new File(rvr.getRealPath());
                    long clxChangeTime = clxFile.lastModified(); 
                    catKey = new CatalogKeyImp(report, clxChangeTime, rpt_version );
                    universe = JRTUtil.getCatalogFromClx(catKey, user);
                    clxReport = true;
			    }
                jDataService.registCatalog(catKey, universe);
			}

			// The engine receives the same key and universe that were registered, so engineExit's
			// unregistCatalog(catKey) removes this entry.
			jrengine.setDataService(catKey, universe, jDataService);

			JROAttributes unvAttrs = new JROAttributes();
			unvAttrs.setDiskPath(catalogPath);
			unvAttrs.setServerPath(catalog);
			jrengine.setUnvAttributes(unvAttrs);

			JROAttributes rptAttrs = new JROAttributes();
			rptAttrs.setDiskPath(reportStr);
			rptAttrs.setServerPath(report);
			jrengine.setReportSetAttributes(rptAttrs);

			if (cleared)
				throw new TaskCanceledException(600032);
			
			// reportPath is recorded only after the last cancellation check has passed.
			jrengine.setReportName(reportStr);
			reportPath = reportStr;

			// Only .wls reports get a cube listener, built from the catalog key, the report name
			// and the user.
			if (isWebReport) {
				jrengine.setApplyCubeListener(ApplyCubeListenerImpl
						.newInstance(catKey, report, 1,
								null, user));
			}

			ServiceLogger.logDebug(6600165, new Object[] {
					reportPath, catalogPath }, 6);

		} catch (TaskCanceledException ex) {
			throw ex;
		} catch (UnknownResource ex) {
			throw ex;
		} catch (Exception ex) {
			throw ex;
		}
	}

	@Override
	public void setParamValues(String params) throws java.rmi.RemoteException {
		jrengine.setParamValues(params);
	}

	@Override
	public void setParamValues(Properties props)
			throws java.rmi.RemoteException {
		jrengine.setParamValues(props);
	}

	public void setParamDescs(Vector paramDescs) {
		jrengine.setParamDescs(paramDescs);
	}

	@Override
	public void setNamedWherePortion(String wherePortion)
			throws java.rmi.RemoteException {
		jrengine.setNamedWherePortion(wherePortion);
	}

	@Override
	public void setWherePortion(String wherePortion)
			throws java.rmi.RemoteException {
		jrengine.setWherePortion(wherePortion);
	}

	/**
	 * Set External Query Runner for DataSource support
	 */
	public void setExternalQueryRunner(JRExternalQueryRunner runner) {
		jrengine.setExternalQueryRunner(runner);
	}

	@Override
	public void setDHTML(boolean isDHTML) throws java.rmi.RemoteException {
		jrengine.setDHTML(isDHTML);
	}

	@Override
	public boolean loadReport() throws java.lang.Exception {
		try {
			// Checked before and after the load, so a clear during loading throws even if the load
			// succeeded. Every exception, including that one, is logged before it is rethrown.
			if (cleared)
				throw new TaskCanceledException(600032);

			boolean result = jrengine.loadReport();
			if (cleared)
				throw new TaskCanceledException(600032);

			return result;
		} catch (java.lang.Exception ex) {
			ServiceLogger.logError(ex);
			throw ex;
		}
	}

	@Override
	public String getStatus() throws java.rmi.RemoteException {
		// Returns null instead of failing when no engine exists, for example before createJREngine
		// or after engineExit.
		if (jrengine != null)
			return jrengine.getStatus();

		return null;
	}

	@Override
	public String getReason() throws java.rmi.RemoteException {
		if (jrengine != null)
			return jrengine.getReason();

		return null;
	}
	
	@Override
	public String getReasonWithThrowable() throws java.rmi.RemoteException {
		// When the engine holds a throwable, its stack trace follows the reason on a new line.
		StringBuffer re = new StringBuffer(jrengine.getReason());
		Throwable t = jrengine.getThrowable();
		if (t != null)
			re.append("\n").append(SchdTools.getStackTraceString(t));
		return re.toString();
	}

	@Override
	public void getPageAcl() throws java.rmi.RemoteException {
		// Returns nothing, but caches the engine's page ACL for isPageAcl and writeACL, so it must
		// be called before them.
		pageAcl = jrengine.getPageACL();
	}

	@Override
	public boolean isPageAcl() throws java.rmi.RemoteException {
		return pageAcl != null;
	}

	@Override
	public void writeACL(String aclPath) throws java.rmi.RemoteException,
			java.lang.Exception {
		// Requires getPageAcl to have found an ACL; the ACL is written to a new file at aclPath.
		FileOutputStream out = new FileOutputStream(aclPath);
		pageAcl.write(out);
	}

	@Override
	public int[] getPages() throws java.rmi.RemoteException {
		return jrengine.getPages();
	}

	@Override
	public void engineExit() throws java.rmi.RemoteException {
		// Does nothing once cleared. Otherwise it exits without clearing but with dequeuing.
		if(cleared)
			return;
		
		engineExit(false, true);
	}

	/**
	 * Teardown order: unregister the catalog, free the universe, free the report-set engine, stop
	 * the non-bursting thread, detach and exit the engine, release queue references, quit and
	 * unexport the task listener, then drop the remaining references. With dequeus false, the
	 * report-set engine is neither freed nor nulled and jrengine.exit is skipped, although
	 * jrengine is still set to null at the end.
	 */
	@Override
	public synchronized void engineExit(boolean clear, boolean dequeus)
			throws java.rmi.RemoteException {
		// Overwritten on every call, so a later call with clear false resets the flag.
		cleared = clear;

		try {
			// Failure to unregister is logged at level 3 and teardown continues.
			if(catKey != null)
				UserDataToolkit.getJDataService(userName).unregistCatalog(catKey);
		} catch (DSException e) {
			ServiceLogger.logError(e, 3);
		}

        // A .clx universe is only dereferenced; other universes are freed first.
        if (!clxReport && universe != null) {
            universe.free();
        }
        
        universe  = null;
		
		if (reportSetEngine != null) {
			if (dequeus) {

				try {
					reportSetEngine.free(clear);
					reportSetEngine = null;
				} catch (Throwable e) {
				    ServiceLogger.logError(e);
				}
			}
		}
		
		if(clear){
			interruptNonBurstingThread();
		}

		if (jrengine != null) {
			jrengine.removeEngineListener(this);
			
			if (dequeus) {
				try {
					jrengine.exit();
				} catch (Throwable e) {
					ServiceLogger.logError(e);
				}
			}
			ServiceLogger.logDebug(4600196,
					new Object[] { new Integer(jrengine.getID()) }, 4);
		}

		// dequeueEngine runs only without a bursting executor. It reads reportEngines, so it must
		// stay ahead of the code below that nulls that array.
		if (burstingExecutor != null)
			burstingExecutor.exit();
		else
			dequeueEngine();

		if (taskListener != null) {
			taskListener.quit();

			// Only JRRemoteTaskListener instances are unexported, forcibly=false. A listener that
			// is not exported is logged rather than thrown.
			if (taskListener instanceof JRRemoteTaskListener) {
				try {
					UnicastRemoteObject.unexportObject(taskListener, false);
				} catch (NoSuchObjectException e) {
				    ServiceLogger.logError(e, 3);
				}
			}

			taskListener = null;
		}

		// Slots are cleared, but the array object survives when a bursting executor existed,
		// because that check runs before burstingExecutor is nulled.
		if (reportEngines != null) {
			for (int i = 0; i < reportEngines.length; i++)
				if (reportEngines[i] != null) {
					reportEngines[i] = null;
				}

			if (burstingExecutor == null)
				reportEngines = null;
		}

		burstingExecutor = null;
		jrengine = null;
		serverInfo = null;
		
		// Nulled after clearing, so a second exit skips this block.
		if(sharedEntries != null){
			sharedEntries.clear();
			sharedEntries = null;
		}
	}

	public void dequeueEngine() {
		// Releases the report-set reference taken at the end of createJREngine, then each sheet's
		// engine reference. With a reused queue, the original elements are released instead of
		// their clones. Elements with status 4 are skipped, and reportEngines[i] may be null for a
		// sheet that never got an engine.
		decRptSetEngineRef();

		EngineQueueElement[] elements = null;
		if(queueController == null)
			elements = queueElements;
		else
			elements = previousQueueElements;
		
		for (int i = 0; i < elements.length; i++) {
			if(elements[i].getStatus() != 4){
				decRptEngineRef(reportEngines[i], elements[i]);
			}
		}
	}

	/**
	 * this method will invoke engine's stop method.
	 */
	@Override
	public void stopEngineReport() throws java.rmi.RemoteException {
		jrengine.stopReport();
	}

	@Override
	public int getIOTime() throws java.rmi.RemoteException {
		return 0;
	}

	@Override
	public int getProcessTime() throws java.rmi.RemoteException {

		return 0;
	}

	/**
	 * get the return value of the boolean option
	 */
	@Override
	public boolean getBooleanReturnValue(String key)
			throws java.rmi.RemoteException {
		return jrengine.getBooleanReturnValue(key);
	}

	/**
	 * Sums the page counts from each named sheet's communicator. Null names, missing communicators
	 * and non-positive counts add nothing; for example, counts 3, -1 and 5 total 8.
	 */
	private int countPages() {
		int totalPgs = 0;
		size: for (String reportName : reportNames) {
			if (reportName == null)
				continue size;

			int pgs = 0;
			Communicator rm = jrengine.getCommunicator(reportName);
			if (rm != null) {
				pgs = rm.getPageNum();
				if (pgs > 0) {
					totalPgs += pgs;
				}
			}
		}

		return totalPgs;
	}

	@Override
	public java.util.Hashtable getJREngineProperty() {
		// Returns null without an engine. Values are strings: totalPageNumber is 0 while bursting,
		// the countPages sum when sheets were named, or otherwise the engine total clamped at 0.
		// IOTime and processTime are fixed at "0".
		if (jrengine == null)
			return null;

		Hashtable props = new Hashtable();
		props.put("SingleThread", String.valueOf(jrengine.getSingleThread()));
		String sid = jrengine.getSID();
		if (sid != null)
			props.put("SID", sid);

		int totalPagesNum = 0;
		if (burstingExecutor == null) {
			if (reportNames != null)
				totalPagesNum = countPages();
			else {
				totalPagesNum = jrengine.getTotalPageNumber();

				if (totalPagesNum < 0)
					totalPagesNum = 0;
			}
		}

		props.put("totalPageNumber", String.valueOf(totalPagesNum));
		// String.valueOf stores a null reason as the text "null".
		props.put("reason", String.valueOf(jrengine.getReason()));
		props.put("IOTime", "0");
		props.put("processTime", "0");
		props.put("status", jrengine.getStatus());

		return props;
	}

	@Override
	public void setAllowFFP(boolean allow) throws java.rmi.RemoteException {
		jrengine.setAllowFFP(allow);
	}

	@Override
	public void setSecurityContext(SecurityContext secContext)
			throws java.rmi.RemoteException {
		jrengine.setSecurityContext(secContext);
	}

	@Override
	public void setStableSecurityData(SecurityData sd)
			throws java.rmi.RemoteException {
		jrengine.setEngineStableSecurityData(sd);
	}

	@Override
	public void setAuthencatorMessage(String authTime, String randomMsg,
			String digestValue) throws java.rmi.RemoteException {
		jrengine.setAuthencatorMessage(authTime, randomMsg, digestValue);
	}

	@Override
	public void setJndiConnection(String catDataSource,
			String strConnectionName, String jndiDataSource, String strUID)
			throws java.rmi.RemoteException, java.lang.Exception {
		jrengine.setJNDIConnection(catDataSource, strConnectionName,
				jndiDataSource, strUID);
	}

	@Override
	public void setJndiConnection(String catDataSource,
			String strConnectionName, String jndiDataSource, String strUID,
			String strPSWD) throws java.rmi.RemoteException, java.lang.Exception {

		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("catDS=" + catDataSource + ",connName="
					+ strConnectionName + ",jndiDS=" + jndiDataSource
					+ ",dsUser=" + strUID + ",dsPswd=******");
		}
		
		jrengine.setJNDIConnection(catDataSource, strConnectionName,
				jndiDataSource, strUID, strPSWD);
	}
	
	/**
     * setting a provider to obtain connections
     *
     * @param provider a connection provider
     */
	@Override
	public void setConnectionInfoProvider(ConnectionInfoProvider provider) throws RemoteException {
	    jrengine.setConnectionInfoProvider(provider);
	}

	@Override
	public ReportSheetInfo getCurrentReport() throws java.rmi.RemoteException {
		// Wraps the engine's current report in a JRReportSheetInfo, or returns null when it has
		// none.
		ReportInfo reportInfo = jrengine.getCurrentReport();

		if (reportInfo != null) {
			return new JRReportSheetInfo(reportInfo);
		}

		return null;
	}

	@Override
	public Vector getReportsOfReportSet() throws java.rmi.RemoteException {
		Vector infoes = null;

		try {
			// A read failure becomes a RemoteException carrying only the message. A null list from
			// the engine yields null rather than an empty Vector.
			infoes = jrengine.getReportsOfReportSet();
		} catch (ReadFailureException e1) {
			throw new RemoteException(e1.getMessage());
		}

		Vector subreports = null;

		if (infoes != null) {
			subreports = new Vector();

			for (int i = 0; i < infoes.size(); i++) {
				ReportInfo info = (ReportInfo) infoes.elementAt(i);

				subreports.add(new JRReportSheetInfo(info));
			}
		}

		return subreports;
	}

	/**
	 * Return a ReportSetEngine instance at the client site.
	 * 
	 * @param selectedSheets
	 *            the sheets which will be calculated.
	 * @param namedWhereClause
	 *            the set of where portion for the selected report sheets.
	 * @return the instance.
	 */
	@Override
	public ReportSetEngine getReportSetEngine(String[] selectedSheets,
			String[] namedWhereClause, String[] paramsOfDrills)
			throws Exception, RemoteException {
		// The engine is built once and then returned as is, so later calls' sheet, clause and
		// drill arguments have no effect. Export uses the configured fixed port, and a port of 0
		// lets RMI choose an anonymous port.
		if (cleared)
			throw new TaskCanceledException(600032);
		if(reportSetEngine == null){
			reportSetEngine = new JRReportSetEngine(this, ReportSetEngineFactory.getReportSetEngine(
							jrengine, selectedSheets,namedWhereClause, paramsOfDrills));
			if(ServerEnv.shouldStartRMI())
				UnicastRemoteObject.exportObject(reportSetEngine,
					CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		}

		if (cleared)
			throw new TaskCanceledException(600032);

		return reportSetEngine;
	}

	/**
	 * Keeps a name as given when it is flagged local or lies in a shared directory, and maps any
	 * other name through getLocalName. For example, {"/s/a","b"} with flags {true,false} and b not
	 * shared gives {"/s/a", localName of b}. Null input gives null, and isLocal must be at least
	 * as long as fileNames.
	 */
	private String[] localNames(String[] fileNames, boolean[] isLocal) {
		String[] ret = null;
		if (fileNames != null) {
			ret = new String[fileNames.length];
			for (int i = 0; i < fileNames.length; i++) {
				boolean b = isLocal[i];
				if(!b) b = isSharedDir(fileNames[i]);
				if (!b)
					ret[i] = getLocalName(fileNames[i]);
				else
					ret[i] = fileNames[i];
			}
		}

		return ret;
	}

	@Override
	public ReportSetEngine getReportSetEngine(String[] selectedSheets,
			String[] namedWhereClause, boolean[] isNamedWhereClauseSerialized,
			boolean[] isNamedWhereClauseLocal, String[] paramsOfDrills,
			boolean[] isParamsOfDrillsSerialized,
			boolean[] isParamsOfDrillsLocal, String savedReportSetXml,
			boolean hasLiveOfficeUser)
			throws Exception, RemoteException {
		if (cleared)
			throw new TaskCanceledException(600032);
		
		if(reportSetEngine == null){
			// The clause and drill file names are localised only when the engine is first built;
			// later calls return the existing engine.
			String[] tmpNamedWhereClause = localNames(namedWhereClause,
					isNamedWhereClauseLocal);
			String[] tmpParamsOfDrills = localNames(paramsOfDrills,
					isParamsOfDrillsLocal);
			
			reportSetEngine = new JRReportSetEngine(this, ReportSetEngineFactory.getReportSetEngine(
							jrengine, selectedSheets, tmpNamedWhereClause,
							isNamedWhereClauseSerialized, tmpParamsOfDrills,
							isParamsOfDrillsSerialized, savedReportSetXml, hasLiveOfficeUser));
			if(ServerEnv.shouldStartRMI())
				UnicastRemoteObject.exportObject(reportSetEngine,
					CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		}

		if (cleared)
			throw new TaskCanceledException(600032);
		return reportSetEngine;
	}

	public ReportSetEngine getBurstingReportSetEngine(
			String[] selectedSheets, boolean[] showFlags,
			boolean[] isNamedWhereClauseSerialized, String[] paramsOfDrills,
			boolean[] scheduledSheets, boolean[] isParamsOfDrillsSerialized,
			DataBlock[] dataBlocks, boolean densityOfDataSet, String defaultBurstingSchema) throws Exception, RemoteException {
		// Unlike getReportSetEngine, this always builds a new engine and replaces any earlier one.
		if (cleared)
			throw new TaskCanceledException(600032);

		// The serialized-flag arrays serve as localNames' keep-as-given flags, so a flagged sheet
		// or drill name passes through unchanged.
		String[] tmpSelectedSheets = localNames(selectedSheets,
				isNamedWhereClauseSerialized);
		String[] tmpParamsOfDrills = localNames(paramsOfDrills,
				isParamsOfDrillsSerialized);

		// With densityOfDataSet, the schemas from setSelectedSchemas are used; otherwise only the
		// default schema passed here is used.
		String[] currentSchemas = densityOfDataSet ? selectedSchemas : new String[]{defaultBurstingSchema};
		
		
		// taskKey comes from setIsSubBurstingTask or setIsNonBurstingTask and stays null if
		// neither was called.
		reportSetEngine = new JRReportSetEngine(
				this,
				ReportSetEngineFactory
						.getBurstingReportSetEngine(jrengine,
								taskKey, tmpSelectedSheets, showFlags,
								tmpParamsOfDrills, scheduledSheets,
								currentSchemas, dataBlocks,
								densityOfDataSet));
		if(ServerEnv.shouldStartRMI())
			UnicastRemoteObject.exportObject(reportSetEngine,
				CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		if (cleared)
			throw new TaskCanceledException(600032);

		return reportSetEngine;
	}

	public void createTaskListener(String key) throws java.rmi.RemoteException {
		// Same rule as addEngineListener: an existing task listener is kept and the key is
		// ignored.
		if (taskListener == null)
			taskListener = manager.createRemoteTaskListener(key);
	}

	public String getReportName() {

		return reportPath;
	}

	/**
	 * JREngineContext catches and delegates the Throwable instance that is
	 * pushed when some exception has occurred.
	 * 
	 * @param t
	 *            the exception instance.
	 */
	public void noteError(java.lang.Thread detector, java.lang.Throwable t,
			int errorType, String html) {
		try {
			// Errors are always logged, and reach the task listener only when one exists. The
			// title packs the error type, the detecting thread and the HTML message into one
			// string.
			String title = "errorType=" + errorType + ";detectorThread="
					+ detector + ";msg=" + html;

			ServiceLogger.logError(t);

			if (taskListener != null)
				taskListener.noteError(title, t, errorType);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Does nothing.
	 */
	public void notifyReceiver(EngineErrorListener errorListener) {
	}

	/**
	 * taskListener must have been set through addEngineListener or createTaskListener first. These
	 * callbacks do not check for null.
	 */
	public void ThreadException(java.lang.Thread detector,
			java.lang.Throwable t) {
		try {
			if (detector != null)
				taskListener.ThreadException(detector.toString(), t);
			else
				taskListener.ThreadException(null, t);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void engineMassage(String massage) {
		try {
			// RemoteException from the listener is logged and not rethrown, so a failed relay does
			// not stop the engine's callback.
			taskListener.engineMassage(massage);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void started() {
		try {
			taskListener.started();
		} catch (RemoteException e) {
		    ServiceLogger.logError(e, 3);
		}
	}

	@Override
	public void finished() {
		try {
			taskListener.finished();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setUnvAndRpt(JetUUniverse jetUUniverse,
			JetRptReportPanel jetRptReportPanel) {
		jrengine.setUnvAndRpt(jetUUniverse, jetRptReportPanel);
	}

	@Override
	public String toString() {
		return super.toString() + "-[jrengine:" + jrengine + "]";
	}

	public String getTempDir() {
		return rscMan.getTempDir();
	}
	
	@Override
	public void setIsHtmlPipeLine (boolean b)
	{
		jrengine.setIsPipe(b);
	}
	
	
	/**
	 * Set a NLSBundleInfo to use.
	 * 
	 * @param info
	 *            the NLSBundle info
	 */
	@Override
	public void setNLSBundleInfo(NLSBundleInfo info)
			throws java.rmi.RemoteException {
		this.jrengine.getNLSApplyParamInfo().setNLSBoundleInfo(info);
	}

	/**
	 * Get the runtime information.
	 * @param reportSheetName
	 *        the name of report sheet which runtime information is set for.
	 * @return the RuntimeInfo object with runtime setting.
	 */
	@Override
	public RuntimeInfo getRuntimeInfo(String reportSheetName) {
		// Falls back to a fresh default when the engine has no info for the sheet; that default is
		// not stored on the engine.
		RuntimeInfo runtimeInfo = this.jrengine.getRuntimeInfo(reportSheetName);
		if (runtimeInfo == null){
			runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
		}
		return runtimeInfo;
	}

	/**
	 * Set runtime information values of engine.
	 * 
	 * @param isHighPrecision
	 *            the report running in high precision or not.
	 * @param exportStyleGroup
	 *            the style group name.
	 */
	@Override
	public void setRuntimeInfo(String reportSheetName, boolean isHighPrecision, String exportStyleGroup) throws java.rmi.RemoteException{
		// Existing info for the sheet is updated in place and stored back, so its other settings
		// are kept; a missing entry is replaced by a default with these two values.
		RuntimeInfo runtimeInfo = this.jrengine.getRuntimeInfo(reportSheetName);
		if (runtimeInfo == null){
			runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
		}

		runtimeInfo.setHighPrecision(isHighPrecision);
		runtimeInfo.setExportStyleGroup(exportStyleGroup);
		this.jrengine.setRuntimeInfo(reportSheetName, runtimeInfo);
	}
	
	@Override
	public void setIsLinkReport(String reportPath, boolean isSps) throws RemoteException {
		this.jrengine.setIsLinkReport(reportPath, isSps);
	}
	
	  @Override
	  public void setXmlStreamFactory(String reportPath, InputStreamFactory xmlFactory) throws RemoteException {
	    try {
	      // JRScheduleException is converted to a RemoteException that keeps only the message.
	      this.jrengine.setXmlStreamFactory(reportPath, xmlFactory);
	    } catch (JRScheduleException e) {
	      throw new RemoteException(e.getMessage()); 
	    } 
	  }
	  
	  @Override
	  public void setHDSStreamFactory(String dsName, String hdsStructPath, InputStreamFactory factory) throws RemoteException {
		    try {
		      this.jrengine.setHDSStreamFactory(dsName,hdsStructPath, factory);
		    } catch (JRScheduleException e) {
		      throw new RemoteException(e.getMessage()); 
		    } 
	  }    

	// Bursting Scheduling Task
	private boolean singleThread = true;
	private String reportSetName;
	private String reportDisplayName;
	private int threadPriority = -1;
	/**
	 * Cleared and released by engineExit.
	 */
	private Hashtable sharedEntries = new Hashtable();
	/**
	 * Buffered streams over shared data blocks, grouped per key. readSharedDataBlock creates them
	 * lazily and rewinds them for each read.
	 */
	private Hashtable sharedStreams;
	private String engineKey;

	@Override
	public boolean prepareBurstingData(String reportSetName,
			String[] burstingKeys, Properties dispatcherParams,
			boolean firstReport, Properties defaultBurstingResultProps)
			throws ReadFailureException {
		// The display name is resolved here, once per call, because burstingResultName prefixes
		// every result name with it.
		this.reportSetName = reportSetName;
		this.reportDisplayName = displayNameOf(this.reportSetName);

		try {
			// Returns false after logging when the engine cannot initialise the bursting report
			// set. In that case no executor or thread is created.
			jrengine.initBurstingReportSetEngine(reportSetName);
		} catch (JRScheduleException e) {
			ServiceLogger.logError(2600231,
					e.getMessage(), 2);
			ServiceLogger.logError(e, 3);
			return false;
		}

		boolean defaultBurstingSchema = false;
		// Null keys select the report's first bursting schema, and the executor is told this is
		// the default schema.
		if (burstingKeys == null) {
			defaultBurstingSchema = true;
			ReportInfo reportInfo = JRTUtil.getReportOfReportSet(jrengine,
					reportSetName);
			BurstingSchema[] schemas = reportInfo.getBurstingSchemas();
			burstingKeys = new String[1];
			burstingKeys[0] = schemas[0].getName();
		}

		burstingExecutor = new MultiBurstingExecutor(jrengine, engineKey, catKey,
				singleThread, reportSetName, dispatcherParams, burstingKeys,
				firstReport, defaultBurstingSchema);

		// Only the first report gets a non-bursting result thread, which listens to the executor.
		if (firstReport) {
			nonBurstingThread = new NonBurstingResultTaskThread(
					defaultBurstingResultProps, burstingKeys, this);
			burstingExecutor.addNonBurstingResultListener(nonBurstingThread);
		}

		burstingExecutor
				.setMaxFileNumberInFolder(ServerEnv.getMaxTempFileNumberInFolder());

		// The tables are reset before the prepare thread starts, because clients read them through
		// hasNextDataBlockSet and readSharedDataBlock once data flows. The method returns true
		// without waiting for any data.
		dataBlockSets = new Hashtable();
		dataBlockStreams = new Hashtable();
		sharedStreams = new Hashtable();

		prepareThread = new PrepareBurstingDataThread(this);
		prepareThread.setPriority(threadPriority);
		prepareThread.start();

		if (nonBurstingThread != null) {
			// Runs one priority step below the prepare thread and is named after the calling
			// thread plus a suffix.
			nonBurstingThread.setPriority(threadPriority - 1);
			nonBurstingThread.setName(Thread.currentThread().getName()
					+ " Non-Bursting Result");
			nonBurstingThread.start();
		}

		return true;
	}

	public void interruptNonBurstingThread() {
		// A started thread is asked to stop its work, and one not yet started is interrupted. The
		// reference is dropped either way, so a second call does nothing.
		if (nonBurstingThread != null) {
			if (nonBurstingThread.isStarted())
				nonBurstingThread.stopExec();
			else
				nonBurstingThread.interrupt();

			nonBurstingThread = null;
		}
	}

	@Override
	public String getDefaultSchema(String reportSetName)
			throws ReadFailureException {
		// First bursting schema of the named report, the same choice prepareBurstingData makes
		// when it receives null keys.
		ReportInfo reportInfo = JRTUtil.getReportOfReportSet(jrengine,
				reportSetName);
		BurstingSchema[] schemas = reportInfo.getBurstingSchemas();
		return schemas[0].getName();
	}

	@Override
	public void setSelectedSchemas(String[] selecteds)
			throws java.rmi.RemoteException {
		selectedSchemas = selecteds;

	}

	/**
	 * Get the next DataBlockSet. When All DataBlockSet pushed a null value will
	 * returned.
	 * 
	 * @return the objects array with:
	 *         <ul>
	 *         <li>
	 *         an Integer value represents the ID of the dataBlockSet, then
	 *         client can get the streams by calling <code>readDataBlock(id)</code>.
	 *         <li>
	 *         a String Array value represents the recipients array <code>these recipients
	 *         array can be used to get Recipient wrapper</code>.
	 *         </ul>
	 */
	@Override
	public Object[] hasNextDataBlockSet() throws DSException {
		// Returns five entries: the id, the recipients, the number of data blocks, the result name
		// from burstingResultName, and the schema name. The set and its opened streams stay stored
		// under the id until notifyFinishedRunDataBlock; a stream that fails to open is logged and
		// left null at its position.
		DataBlockSet dataBlockSet = burstingExecutor
				.getNextBurstingDataBlockSet();
		if (dataBlockSet != null) {
			Object[] ret = new Object[5];
			ret[0] = new Integer(dataBlockSet.getId());
			ret[1] = dataBlockSet.getRecipients();
			ret[2] = new Integer(dataBlockSet.getDataBlocks().length);
			ret[3] = burstingResultName(dataBlockSet.getKeyStr());
			ret[4] = dataBlockSet.getBurstingSchemaName();

			ServiceLogger.logDebug(6600239, new Object[] {
					ret[0], dataBlockSet.getKeyStr(), ret[2] }, 6);

			dataBlockSets.put(ret[0], dataBlockSet);

			DataBlock[] dbs = dataBlockSet.getDataBlocks();

			InputStream[] iss = new InputStream[dbs.length];
			for (int i = 0; i < dbs.length; i++) {
				try {
					iss[i] = dbs[i].getStream();
				} catch (IOException e) {
				    ServiceLogger.logError(e, 2);
				}
			}
			dataBlockStreams.put(ret[0], iss);

			return ret;
		} else
			return null;
	}

	/**
	 * Returns an empty string when the report set cannot be read or no report has that name.
	 */
	private String displayNameOf(String reportName) {
		Vector info;
		try {
			info = jrengine.getReportsOfReportSet();
		} catch (ReadFailureException e) {
			return "";
		}
		for (int i = 0; i < info.size(); i++) {
			ReportInfo ri = (ReportInfo) info.elementAt(i);

			if ((ri.getRptName()).equals(reportName))
				return ri.getRptDisplayName();
		}

		return "";
	}

	/**
	 * Builds the display name, an underscore and the key string, cut to 60 characters. For
	 * example, a 50-character display name and a 20-character key give 71 characters, trimmed to
	 * the first 60.
	 */
	private String burstingResultName(String schemaStr) {
		StringBuffer name = new StringBuffer(reportDisplayName);
		name.append("_").append(schemaStr);

		String resultName = null;

		if (name.length() <= 60)
			resultName = name.toString();
		else
			resultName = name.substring(0, 60);

		return resultName;
	}

	/**
	 * Read the data block from the client.
	 * 
	 * @param id
	 *            the id of the data block set.
	 * @param seq
	 *            the sequence of the data blocks in the data set.
	 * @return the byte array with the data.
	 */
	@Override
	public byte[] readDataBlock(int id, int seq) throws IOException {
		// Each call continues from the stream's current position. An id with no stored streams, or
		// a seq outside the array, throws a runtime exception instead of returning an empty array.
		InputStream[] is = (InputStream[]) dataBlockStreams.get(new Integer(id));
		InputStream iStream = is[seq];

		return readStream(iStream);
	}

	/**
	 * One read of up to 32768 bytes, copied into an array sized to the bytes actually read; for
	 * example, a read of 1000 bytes returns 1000 bytes. A result of -1 at end of stream becomes an
	 * empty array.
	 */
	private byte[] readStream(InputStream iStream) throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		int bytes = iStream.read(buf, 0, BUFFER_SIZE);
		if (bytes <= BUFFER_SIZE) {
			if (bytes == -1)
				bytes = 0;

			byte[] newBuf = new byte[bytes];
			System.arraycopy(buf, 0, newBuf, 0, bytes);

			return newBuf;
		}

		return buf;
	}

	/**
	 * Get the name of the DataSet with a sequence value.
	 * 
	 * @param id
	 *            the id of the data block set.
	 * @param seq
	 *            the sequence of the data blocks in the data set.
	 * @return the name of the DataSet.
	 */
	@Override
	public String getDataSetName(int id, int seq) throws RemoteException {
		DataBlockSet dbs = (DataBlockSet) dataBlockSets.get(new Integer(id));
		DataBlock[] dataBlocks = dbs.getDataBlocks();
		return dataBlocks[seq].getDataSetName();
	}

	@Override
	public String getSharedDataSetName(String key, int seq) throws Exception,
			java.rmi.RemoteException {
		// Null when the shared block at seq is absent.
		DataBlock[] sharedBlocks = burstingExecutor.getSharedDataBlocks(key);
		if (sharedBlocks[seq] != null)
			return sharedBlocks[seq].getDataSetName();

		return null;
	}

	@Override
	public byte[] readSharedDataBlock(String key, int seq, int skipBytes)
			throws Exception, RemoteException {
		BufferedInputStream[] dbss;
		// Streams for a key are opened once under the table's lock. Each is marked at its start
		// with a read limit of its available bytes plus one, so reset can return to the start.
		synchronized (sharedStreams) {
			if (!sharedStreams.containsKey(key)) {
				DataBlock[] dataBlocks = burstingExecutor
						.getSharedDataBlocks(key);
				dbss = new BufferedInputStream[dataBlocks.length];

				for (int i = 0; i < dataBlocks.length; i++) {
					if (dataBlocks[i] != null) {
						dbss[i] = new BufferedInputStream(
								dataBlocks[i].getStream());
						dbss[i].mark(dbss[i].available() + 1);
					}
				}

				sharedStreams.put(key, dbss);
			}

			dbss = (BufferedInputStream[]) sharedStreams.get(key);
		}

		BufferedInputStream iStream = dbss[seq];
		if (iStream != null) {
			// Each read is locked on its stream, rewinds to the mark and skips skipBytes, so
			// callers address data by offset. For example, skipBytes 65536 reads from byte 65536.
			synchronized (iStream) {
				iStream.reset();
				iStream.skip(skipBytes);
				return readStream(iStream);
			}
		}

		return null;
	}

	@Override
	public int getSharedDataBlockNumber(String key) throws Exception,
			RemoteException {
		DataBlock[] sharedBlocks = burstingExecutor.getSharedDataBlocks(key);

		// The count includes null slots, matching the seq range of getSharedDataSetName and
		// readSharedDataBlock.
		return sharedBlocks.length;
	}
	
	@Override
	public void notifyFinishedRunDataBlock(int id) throws RemoteException {
		// Drops the set, closes each opened stream and logs any close failures, then reports the
		// id as finished to the executor.
		dataBlockSets.remove(new Integer(id));
		InputStream[] iss = (InputStream[]) dataBlockStreams.remove(new Integer(id));
		for (int i = 0; i < iss.length; i++) {
			if (iss[i] != null) {
				try {
					iss[i].close();
				} catch (IOException e) {
				    ServiceLogger.logError(e, 3);
				}
			}
		}
		burstingExecutor.runBurstingDataBlockFinished(id);
	}

	void failToPrepareData(Exception e) throws RemoteException {
		// Ignored when no task listener exists.
		if (taskListener != null)
			taskListener.failToPrepareData(e);
	}

	// For sub bursting
	private boolean subBursting = false;
	/**
	 * taskKey is passed to the bursting report-set engine factory. setIsSubBurstingTask also marks
	 * sub-bursting, while setIsNonBurstingTask only sets the key.
	 */
	private String taskKey = null;
	private SubTaskThreadListener subTaskListener = null;

	public void setIsSubBurstingTask(String taskKey) {
		subBursting = true;
		this.taskKey = taskKey;
	}
	
	public void setIsNonBurstingTask(String taskKey) {
		this.taskKey = taskKey;
	}

	public boolean getIsSubBurstingTask() {
		return subBursting;
	}

	public void addSubTaskThreadListener(SubTaskThreadListener listener) {
		subTaskListener = listener;
	}

	/**
	 * Check whether the reports have pls and security constraints.
	 */
	@Override
	public boolean[][] isHasPLSandSecConstraint(String[] paths)
			throws java.rmi.RemoteException {
		// Row 0 holds the PLS flag and row 1 whether CLS or RLS applies, one column per path.
		// Paths with no match, or all of them after a read failure, stay false; for example, paths
		// {"a","b"} where only a has RLS give {{false,false},{true,false}}.
		boolean[][] hasPLSandSecConstraint = new boolean[2][paths.length];
		try {
			Vector reportInfos = jrengine.getReportsOfReportSet();
			
			if (reportInfos != null) 
			{
				for(int i=0; i<paths.length; i++)
				{
					Enumeration enumeration = reportInfos.elements();
					while (enumeration.hasMoreElements()) {
						ReportInfo reportInfo = (ReportInfo) enumeration
								.nextElement();
						if(reportInfo.getRptName().equals(paths[i]))
						{
							hasPLSandSecConstraint[0][i] = reportInfo.hasPLS();
							hasPLSandSecConstraint[1][i] = reportInfo.hasCLS()
									|| reportInfo.hasRLS();
						}
					}
				}
			}
		} catch (ReadFailureException e) {
		    ServiceLogger.logError(e);
		}
		return hasPLSandSecConstraint;
	}

	@Override
	public ResourceStore getResourceStore() {
		// Looked up by userName, unlike the per-principal store that createJREngine gives the
		// engine.
		return JRServerResourceStoreFactory.getInstance().getResourceStore(userName);
	}

	@Override
	public void setSecurityProvider(ISecurityProvider securityProvider){
		jrengine.setSecurityProvider(securityProvider);
	}
	
	public ThreadQueueController getThreadQueueController() {
		// Null unless createJREngine reused a queue that still had elements without status 3.
		return queueController;
	}
 
}
