package jet.server.schedule.jrtasks;

import java.io.File;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;
import jet.ReportEnv;
import jet.bean.ExportRefreshListener;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.report.JetRptReportPanel;
import jet.rptengine.ExportFinishListener;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.SecurityContext;
import jet.server.api.TaskListenerException;
import jet.server.api.dynamiccon.DynamicConnection;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.schedule.ParameterManager;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.server.util.DatabaseMetadataInfoMaker;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import jet.universe.JetUUniverse;

/**
 * Runs one report task through an engine context: init the engine, load and run the report sheets,
 * export to disk, then report to the monitor and shut the engine down in afterRun.
 */
public abstract class RunRptTask extends RunRptTaskRoot implements
	ExportRefreshListener, ExportFinishListener, HtmlPipeFileNames {

	protected String rptName = null;
	protected boolean olap = false;
	protected JetUUniverse unvs = null;
	protected JetRptReportPanel report = null;

	/**
	 * Per-format switches for disk output; they decide which detail entries are created and
	 * whether the engine runs in DHTML mode.
	 */
	protected boolean isToDiskRsd = false;
	protected boolean isToDiskRst = false;
	protected boolean isToDiskHtml = false;
	public boolean isToDiskXml = false;
	public boolean isToDiskPdf = false;
	public boolean isToDiskPs = false;
	protected boolean isToDiskTxt = false;
	protected boolean isToDiskXls = false;
	public boolean isToDiskRtf = false;

    protected Hashtable publishRecords = null;
    protected boolean isExportOneFile = false;
    protected boolean isBurstingTask = false;
    protected String[] selectedSchemas = null;
	/**
	 * Attached to the first launcher only when this task is a sub-bursting task or a non-bursting
	 * result.
	 */
	private SubTaskThreadListener addExcelDir;
	private boolean[] addPdfName;
	
	
    /**
     * Bursting tasks only init the engine here; loading, running and exporting happen only for
     * non-bursting tasks.
     */
    protected void _runReport() throws Exception {
        setStatus("Run Report");
        long started = System.currentTimeMillis();
        initEngine();
        // Cancellation is checked after engine init and again before export, so a stopped task
        // never writes result files.
        if(hasStopped){
            throw new TaskCanceledException(600032);
        }

        
        if( !isBurstingTask ){
            if( getIsNonBurstingResult() ){
            	// Schema selection must reach the engine context before loadReport, which builds
            	// the launchers.
            	engineContext.setSelectedSchemas(selectedSchemas);
            }

            loadReport();
            ServiceLogger.logDebug( 4600182, new Object[]{getRunTaskKey(),
                                    new Long(System.currentTimeMillis() - started) }, 4);
    
            if( runRptLaunchers != null && runRptLaunchers.length > 0 ){
                // Sub-bursting and non-bursting-result tasks run only the first sheet, in the
                // calling thread.
                if( getIsSubBurstingTask() || getIsNonBurstingResult()  ){
                    runRptLaunchers[0].addSubTaskThreadListener(addExcelDir);
                    runRptLaunchers[0].run();
                }else if( !isExportOneFile ){
    
                    // Sheets 1..n start on their own threads while sheet 0 runs here; the join
                    // loop keeps export from starting before every sheet is done.
                    if( runRptLaunchers.length > 1 ){ 
                    	// start the other report sheets in their own threads
                        for( int i=1; i<runRptThreads.length; i++ ){
                            runRptThreads[i].setName(Thread.currentThread().getName()+ " "+ runRptLaunchers[i].getReportSheet() );
                            runRptThreads[i].start();
                        }
                        // run the first report sheet in the current thread
                        runRptLaunchers[0].run(); 
                        // we must wait for the all threads be finished
                        for( int i=0; i<runRptThreads.length; i++ ){
                            // Index 0 is joined too; joining a thread that was never started
                            // returns at once.
                            runRptThreads[i].join();
                        }
                    }else{
                        runRptLaunchers[0].run(); // run the first report sheet
                    }
                    
                }else{
                    // In one-file export mode no sheet launcher is run from this method.
                    addPdfName();
                }
            }
            getJRTaskManager().addRunningTaskToMonitor(getId(), "", "-1",-1L, 7);
            
            // check again whether the task was stopped before saving the result
            if(hasStopped){
            	throw new TaskCanceledException(600032);
            }
            
            // A single failed sheet suppresses the export of all sheets.
            if(!hasSheetThrownError()) {
                exportToDisk();
            }
            
        }
        
    }
    
    /**
     * True as soon as any launcher reports an error; an empty launcher array gives false.
     */
    protected boolean hasSheetThrownError() {
        for( int i=0; i<runRptLaunchers.length; i++ ){
            if( runRptLaunchers[i].hasThrownError()){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Publishes the finished-task record and releases the engine; both references are cleared so
     * the context cannot be reused after exit.
     */
    protected void engineExit() throws RemoteException, RptServerException {
        setStatus("Engine exit");
        beforeEngineExit();
        ServiceLogger.logDebug(6600038, new Object[]{_rpt, _cat,
                            paramFile, whereClause, namedWherePortion, wherePortion,
                            engineContext}, 6);
        Hashtable engineProps = engineContext == null ? null : engineContext.getJREngineProperty();
        StringBuffer resultInfo = new StringBuffer("");
        String publishType = getPublishType();
        if (publishType != null && publishType.trim().length() > 0) {
            resultInfo.append("[").append(publishType).append("]");
        }
        // Vector.toString lists the files, e.g. type "mail" with files a.pdf and b.pdf gives
        // "[mail][a.pdf, b.pdf]".
        if (resultFileVec.size() > 0) {
            resultInfo.append(resultFileVec.toString());
        }
        // Integer.parseInt throws NumberFormatException when "totalPageNumber" is missing or not
        // numeric; the value is later cast back to int for the monitor.
        addPrefix = engineProps == null ? 0L : Integer.parseInt((String) engineProps.get("totalPageNumber"));
        // Only a run without errors is recorded as finished in the monitor.
        if (!hasError()) {
            getJRTaskManager().addFinishedTaskToMonitor(getSequenceID(), getId(),
                    getRunName() == null ? "" : getRunName(),
                    getRunPort() == null ? "-1" : getRunPort(),
                    System.currentTimeMillis(), (int) addPrefix, resultInfo.toString(),
                    engineProps == null ? "" : (String) engineProps.get("reason"),
                    engineProps == null ? "" : (String) engineProps.get("status"),
                    getReport());
        }
        if (engineContext != null) {
            engineContext.engineExit();
        }
        ServiceLogger.logEngine(6600039, new Object[]{_rpt, _cat,
                            paramFile, whereClause, namedWherePortion, wherePortion,
                            engineContext}, 6);
        engineContext = null;
        reportSetEngine = null;
    }
    
    /**
     * Monitor removal and the reference count decrement happen even when no engine context exists.
     */
    protected void afterRun() throws RemoteException {
        getJRTaskManager().delToMonitorRunningReport(getId());
        getJRTaskManager().decRptTaskRef(this);
        addRunTimeValueToProperties(serverInfo.getTaskProperties());
        if(engineContext != null) {
            long started = System.currentTimeMillis();
            try {
                try{
                    // Host, port and locality are added to the task properties before the
                    // listener's afterRun sees them.
                    if(!getIsSubBurstingTask() && hasListener && ( taskListener != null )) {
                        String host = engineContext.getLocalHost();
                        String port = engineContext.getLocalPort();
                        boolean isLocal = engineContext.isLocal();

                        Properties taskProperties = serverInfo.getTaskProperties();
                        if (taskProperties == null)
                        	taskProperties = new Properties();
                        if (host != null)
                        	taskProperties.put("jrs.exec_host", host);
                        if (port != null)
                        	taskProperties.put("jrs.exec_port", port); 
                        // Stored as the string "true" or "false".
                        taskProperties.put("jrs.is_local",  isLocal +"");
                        taskListener.afterRun(serverInfo);
                    }
                }catch(RemoteException e) {
                    // Remote failures propagate to the caller; any other listener failure is only
                    // logged so engine shutdown still runs.
                    throw e;
                }catch( Throwable e ){
                    ServiceLogger.logError(e);
                }
            } finally {
                // Engine shutdown errors are logged and swallowed so the context is still cleared
                // and timing is still logged.
                try{
                    engineExit();
                } catch(Throwable e1) {
                    ServiceLogger.logError(e1);
                }finally{
                    if (isToEmail  ) {
                    }
                    engineContext = null;
                    if(ServerEnv.exeGC) {
                        System.gc();
                    }
                    ServiceLogger.logDebug( 4600188,  new Object[]{getRunTaskKey(),
                                            new Long(System.currentTimeMillis() - started) }, 4);
                }
            }
        }
        
        ServiceLogger.logDebug( 6600040, this, 6);
        ServiceLogger.logDebug( 4600190, getRunTaskKey(), 4);
    }

    private long addPrefix = 0;
    
    
    protected Vector resultFileVec = new Vector();
    public boolean isToEmail = false;
    protected boolean isToVersionRsd = false;
    
    /**
     * Order matters: the context must be created, given its IDs and running sheets before
     * createJREngine, and every later setter needs that engine.
     */
    protected synchronized void initEngine() throws Exception {
    	
        setStatus("Init Engine");
    	
        createEngineContext();
        engineContext.setTaskID(getId());
        engineContext.setSequenceID(sequenceID); 
        // notify the waiting information immediately
        getJRTaskManager().addWaitingTaskToMonitor(getSequenceID(), getId(), "", 0, "", System.currentTimeMillis(),"","" , 3);
        // Without checked sheets, null is passed for the sheet list.
        if(hasCheckedSheets) {             // only set the sheets configured to run
            engineContext.setRunningSheets(runningRptSheets.getAllReportSheetNames(), this.getTaskPriority());
        }else {
            engineContext.setRunningSheets(null, this.getTaskPriority());
        }
        engineContext.createJREngine(uid, ReportEnv.getuid(), ReportEnv.gp(),"ENGINE_KEY_PLACEHOLDER",false,isExportOneFile);

        

    	getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), getId(), getRunName() == null ? "": getRunName(), getRunPort() == null ? "-1" : getRunPort(), System.currentTimeMillis(), 5);
        setAllowFFP();
        int  conCurrentReports =  getJRTaskManager().getConCurrentReports();
        super.putValue("NC_eng_concurrent",new Long(conCurrentReports));
        ServiceLogger.logEngine(4600041, new Object[]{getRunTaskKey(), engineContext}, 4);
        
        engineContext.setSingleThread(ServerEnv.getEngineSingleThread());
        engineContext.setPriority(ServerEnv.getEnginePriority());
        
        
        // Task encoding wins; the server default is used only when the task has none.
        if (getEncoding() != null)
            engineContext.setEncoding(getEncoding());
        else
            engineContext.setEncoding(ServerEnv.getEngineDefaultEncoding());

        if( hasConvertEncoding())
            engineContext.setConvertEncoding( getFromEncoding(), getToEncoding());

        if (getStyleGroup() != null && hasStyleGroup())
            engineContext.setStyleGroup(getStyleGroup());
        
        engineContext.setUserName( getUid() );
        if( getRemoteHost() != null )
            engineContext.setClientName(getRemoteHost());

        // Connections, security provider and multi-source setup are applied only for top-level
        // tasks, not for sub-bursting or non-bursting-result tasks.
        if( !getIsSubBurstingTask() && !getIsNonBurstingResult() ){
            engineContext.setConnectionInfoProvider(getJRTaskManager().getConnectionInfoProvider());
            engineContext.setSecurityProvider(securityProvider);
            // A single explicit connection takes the place of the whole dynamic connection map.
            if (existedDatabaseConnectionInfo) {
                engineContext.setConnection( getDBJdbcUrl(), getDBUser(),getDBPassword(), getDBJdbcDriver() , isGetJDBCSupportInfo());
                engineContext.setDatabaseMetadataInfo(null, null, databaseMetadataInfo);
                if (getUserDBConnection() != null) {
                    ((JREngineContext)engineContext).setConnection( getUserDBConnection(), isGetJDBCSupportInfo());
                }
            } else {
                Iterator dcsKeyIt = dynamicConnectionMap.keySet().iterator();
                
                while(dcsKeyIt.hasNext()) {
                    String dataSourceName = (String) dcsKeyIt.next();
                    DynamicConnection dc = (DynamicConnection) dynamicConnectionMap.get(dataSourceName);
                    DatabaseMetadataInfo info = DatabaseMetadataInfoMaker.convert(dc);
                    String connectionName = null;
                    // the key holds both the data source name and the connection name
                    if (dataSourceName.startsWith("QAZPLM$")) {
                    	String[] datasourceAndConnectionNames = ServerUtil.parseDataSourceConnectionName(dataSourceName);
                    	dataSourceName = datasourceAndConnectionNames[0];
                    	String nameOfConnection = datasourceAndConnectionNames[1];
                    	
                    	if (!nameOfConnection.isEmpty()) {
                    		connectionName = nameOfConnection;
                    	}
                    	
                    }
                    
                    if (ServiceLogger.isLoggable(4, 6)) {
                    	ServiceLogger.trace("RunRptTask.initEngine: engineContext.setDatabaseMetadataInfo... [datasourceName : %s, connectionName: %s, databaseMetadataInfo : %s]", dataSourceName, connectionName, info);
                    }
                    
                    // Sources without metadata get no metadata entry but can still get a
                    // connection below.
                    if (info != null) {
                        engineContext.setDatabaseMetadataInfo(dataSourceName, connectionName, info);
                    }
                    String username = dc.getDatabaseUser(); 
                    String pwd = dc.getDatabasePassword();
                    String jndi_datasource_name =null;
                    Boolean jndi_datasource = dc.isJndiDatasource();
                    
                    if( jndi_datasource != null && !jndi_datasource ){
                        jndi_datasource_name = dc.getJndiDatasourceName();
                    }
                    
                    String connURL = dc.getURL();
                    String driver = dc.getJdbcDriver();
                    // Precedence: JNDI name, then URL or driver, then credentials alone; a source
                    // with none of these gets no connection call.
                    if( jndi_datasource_name != null ){
                       engineContext.setJndiConnection( dataSourceName, connectionName, jndi_datasource_name, username, pwd);
                    }else if( connURL != null || driver != null ){
                        engineContext.setConnection( dataSourceName, connectionName, connURL,username, pwd, driver);
                    }else if(username != null || pwd != null){
                        engineContext.setConnection( dataSourceName, connectionName, null,username, pwd, null );
                    }
                }
            }

            try{
                // A failure here is logged and does not stop the run.
                setMutilDataSourceConn();
            }catch(Exception e) {
                ServiceLogger.logError(e);
            }
        }

        engineContext.setThrowException(true); 
        engineContext.addEngineListener(getRunTaskId()); 
        engineContext.setServerInfo( serverInfo ); 
        // OLAP runs pass the universe and report panel directly; the cast requires a
        // JREngineContext.
        if( olap ){
            ((JREngineContext)engineContext).setUnvAndRpt(unvs, report);
        }else{
            engineContext.setReportName( uid, cat, catVerNum, rpt, rptVerNum);
        }
            
        
        if(triggerParams != null)
        { 
            Locale locale = ServerUtil.getLocale(getLanguage(), getCountry());
            Vector v;
            // jrs.param$ added to all keys with not formatted properly
            Enumeration keys = triggerParams.keys();
            while (keys.hasMoreElements()) {
            	String key = (String)keys.nextElement();
            	Object value = triggerParams.get(key);
            	triggerParams.remove(key);
            	if (!key.startsWith("jrs.param$")) {
            		key = "jrs.param$" + key.toLowerCase(); // case sensitive has issue
            		triggerParams.put(key, value);
            	} else {
            		// make all lower case
            		key = key.toLowerCase();
            		triggerParams.put(key, value);
            	}
            }
            
               // Parameter descriptors are built from the normalized keys, so they must be
               // rewritten first.
               v = ParamUtil.makeParamDescs(locale,
                                                      triggerParams,
                                                      ((JREngineContext)engineContext).getJREngine());
               
            if (this.paramFile != null) {
                // The parameter file is written from the same normalized table, stripping the same
                // prefix.
                JRTUtil.createParamFile(new File(this.paramFile), triggerParams, "jrs.param$");
            }
        	
            ((JREngineContext)engineContext).setParamDescs(v);
        }else {
            if (paramFile != null) {
                // The original .dparam path is kept in dParamFile while paramFile is replaced by
                // the generated file.
                if (paramFile.endsWith(".dparam")) { // if file is dparam file need to convert it
                    dParamFile = paramFile;
                    paramFile = ParameterManager.createParameterFile(new File(paramFile), serverInfo);
                }
                engineContext.setParamFile(paramFile);
            }
            
            if (this.paramValues != null) {
            	engineContext.setParamValues(ParameterManager.getParamValues(paramValues, serverInfo));	
            }
            
            
            // Descriptors looked up by ID are applied only when the context is a JREngineContext.
            if( paramEngineId != null ){ 
                if( engineContext instanceof JREngineContext ){ 
                	Vector paramDescs = JRTUtil.getParamDescsById(paramEngineId,true);
                    ((JREngineContext)engineContext).setParamDescs(paramDescs);
                }
            }
        }
        
        
        // Empty where portions are not passed to the engine.
        if(namedWherePortion != null && namedWherePortion.length()!=0) {
            engineContext.setNamedWherePortion(namedWherePortion);
        }
        if(wherePortion != null && wherePortion.length() != 0) {
            engineContext.setWherePortion(wherePortion);
        }
        
        // external queriable support
        if(this.eqID != null) {
            JRExternalQueryRunner eqr = ExternalQueriableManager.get(eqID);
            // An unknown external query ID is silently ignored.
            if(eqr != null) {
                ((JREngineContext)engineContext).setExternalQueryRunner(eqr);
            }
        }

		SecurityContext securityContext = getJRTaskManager().getSecurityContext(ServerEnv.getActiveRealm(), uid, rpt, rptVerNum);
		// Without a security context for this user and report the engine keeps its default.
		if(securityContext != null) {
			engineContext.setSecurityContext(securityContext);
		}
		
        engineContext.setStableSecurityData( UserDataToolkit.getSecurityDataStableImpl(uid));
		
        // RSD output, to disk or as a version, needs the engine in DHTML mode.
        if (isToVersionRsd || isToDiskRsd)
        	engineContext.setDHTML(true);
        
        engineContext.setEnableNLS(enableNLS);
        engineContext.setLocale(ServerUtil.getLocale(getLanguage(), getCountry()));
    	if (hasNLSBundleInfo) {
    		ServiceLogger.logDebug(6600147, nlsBundleInfo, 6);
        	if (hasNLSBundleInfo) 
        		engineContext.setNLSBundleInfo(nlsBundleInfo);
    	}
    	// XML and HDS stream factories are not set for sub-bursting tasks.
    	if (!getIsSubBurstingTask()) {
    		if (hasXMLDatasource) 
    			engineContext.setXmlStreamFactory(xmlDatasourceName, xmlInstreamFactory);
    		if (hasHDSDatasource) 
    			engineContext.setHDSStreamFactory(hdsDatasourceName, hdsName, hdsInstreamFactory);
    	}

    }

    /**
     * A listener that returns false vetoes the run: the stack trace is recorded and a
     * TaskListenerException is thrown before the task is counted or monitored.
     */
    protected void beforeRun() throws Exception {
        if(!getIsSubBurstingTask() && hasListener){
            ServiceLogger.logDebug( 6600043, listenerClass, 6);
            if( hasListener){
            	// Cleared before the listener runs so it never sees a success flag already present
            	// in the properties.
            	serverInfo.getTaskProperties().remove("jrs.is_successful"); 
                if(!taskListener.beforeRun(serverInfo)){
                    ServiceLogger.logDebug( 6600042, 6 );
                    TaskListenerException ex = new TaskListenerException(600001,new String[]{listenerClass},null);
                    appendError(SchdTools.getStackTraceString(ex));
                    throw ex;
                }
            }
        }
        
        // Incremented only after the listener veto check; afterRun decrements it.
        getJRTaskManager().incRptTaskRef(this);
        getJRTaskManager().addMonitorThreadRunningReport(getLaunchType(), getTaskClass(),
            new Date(), 
            getSubmitTime(),
            getUid(),
            getCatalog( ),
            getReport(), 
            getParamFile(), 
            getId(),
            getRunName(),
            getRunPort(),
            getPublishType() 					
        );
        
        // Publish records start empty for every run.
        publishRecords = new Hashtable();
        initDetailInfos();
    }

    /**
     * One detail entry per enabled format for the current report, all with status 2; the last flag
     * is false for RST, RSD and HTML and true for the others.
     */
    protected void initCurrentReportDetailInfos() {

        
		if (isToDiskRst) {
		    addDetailInfos( currentReport, "jrs.to_disk",
	    	"jrs.to_rst",
	    	2, 
			"", false); // Export RST
		} 
		if (isToDiskRsd) {
		    addDetailInfos( currentReport, "jrs.to_disk",
	    	"jrs.to_rsd",
	    	2, 
			"", false);
		} 
		if (isToDiskHtml) {
	        addDetailInfos( currentReport, "jrs.to_disk",
	    	"jrs.to_html",
	    	2, 
			"", false);
		} 
		if (isToDiskPdf) {
	        addDetailInfos( currentReport, "jrs.to_disk",
	    	"jrs.to_pdf",
	    	2, 
			"", true);
		} 
		if (isToDiskTxt) {
	        addDetailInfos( currentReport, "jrs.to_disk",
	    	"jrs.to_text",
	    	2, 
			"", true);
		} 
		if (isToDiskXls) {
	        addDetailInfos( currentReport, "jrs.to_disk",
	    	"jrs.to_excel",
	    	2, 
			"", true);
		} 
		if (isToDiskPs) {
	        addDetailInfos( currentReport, "jrs.to_disk",
	    	"jrs.to_ps",
	    	2, 
			"", true);
		}
		if (isToDiskRtf) {
	        addDetailInfos( currentReport, "jrs.to_disk",
	    	"jrs.to_rtf",
	    	2, 
			"", true);
		}
		if (isToDiskXml)
	        addDetailInfos( currentReport, "jrs.to_disk",
                "jrs.to_xml",
                2, 
                "", true);
    }

    /**
     * RST and RSD entries are created once per report; the other formats get one entry per checked
     * sheet that has a directory for that format.
     */
    protected void initDetailInfos() {
    	
    	int currentSheetStatus = 2;
    	String currentRptName = rptName;
		if (isToDiskRst) {
            addDetailInfos(currentRptName, "jrs.to_disk",
                    "jrs.to_rst",
                    currentSheetStatus, 
                    "", !isExportOneFile);
		} 
		if (isToDiskRsd) {
	        addDetailInfos( currentRptName, "jrs.to_disk",
	    	"jrs.to_rsd",
	    	currentSheetStatus, 
			"", !isExportOneFile);
		} 
		if(hasCheckedSheets) {

			Enumeration allReportSheets = runningRptSheets.getAllReportSheets();
			while (allReportSheets.hasMoreElements()){
				String reportSheet = (String) allReportSheets.nextElement();
				
				if (isToDiskHtml && runningRptSheets.getHtmDir(reportSheet) != null) {
		            addDetailInfos(isExportOneFile? rptName: reportSheet, "jrs.to_disk",
		    	    "jrs.to_html",
		    	    currentSheetStatus, 
		    		"", false);
				} 
				if (isToDiskPdf && runningRptSheets.getPdfDir(reportSheet) != null) {
		            addDetailInfos( isExportOneFile? rptName: reportSheet, "jrs.to_disk",
		    	    "jrs.to_pdf",
		    	    currentSheetStatus, 
		    		"", false);
				} 
				if (isToDiskTxt && runningRptSheets.getTextDir(reportSheet) != null) {
		            addDetailInfos( isExportOneFile? rptName : reportSheet, "jrs.to_disk",
		    	    "jrs.to_text",
		    	    currentSheetStatus, 
		    		"", false);
				} 
				if (isToDiskXls && runningRptSheets.getExcelDir(reportSheet) != null) {
		            addDetailInfos( isExportOneFile? rptName: reportSheet, "jrs.to_disk",
		    	    "jrs.to_excel",
		    	    currentSheetStatus, 
		    		"", false);
				} 
				if (isToDiskPs && runningRptSheets.getPsDir(reportSheet) != null) {
		            addDetailInfos( isExportOneFile? rptName: reportSheet, "jrs.to_disk",
		    	    "jrs.to_ps",
		    	    currentSheetStatus, 
		    		"", false);
				}
				if (isToDiskRtf && runningRptSheets.getRtfDir(reportSheet) != null) {
		            addDetailInfos( isExportOneFile ? rptName: reportSheet, "jrs.to_disk",
		    	    "jrs.to_rtf",
		    	    currentSheetStatus, 
		    		"", false);
				}
				if(isToDiskXml && runningRptSheets.getXmlDir(reportSheet) != null){
	                addDetailInfos( isExportOneFile ? rptName: reportSheet, "jrs.to_disk",
	                "jrs.to_xml",
	                currentSheetStatus, 
	                "", false);
				}
				// In one-file mode entries carry the report name and only the first sheet's
				// directories decide which formats are listed.
				if(isExportOneFile) {// one file: only the main report gets entries
					break;
				}
			}
		}     
	}
    
}
