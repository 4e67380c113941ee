/*
 * Runs one report sheet of a scheduled task on a report engine and exports the result to each
 * configured target: disk, temporary view output, versions, fax, printer, FTP and email. In plain
 * mode run() calls runSheet once. In bursting mode it pulls data block sets from the main engine,
 * builds recipients for each set, and runs and exports the sheet once for every set that has a
 * target. Outcomes flow into the shared task object through appendError, setSucc, addDetailInfos
 * and result-file lists. prepareExport must come before the run, export follows it, and engineExit
 * and free release the engine last.
 */
package jet.server.schedule.jrtasks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.ExportRefreshListener;
import jet.bean.HtmlParameter;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.cs.FileNameFromTemplate;
import jet.cs.JRMail;
import jet.cs.util.APIUtil;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataBlock;
import jet.dataengine.api.DataBlockSet;
import jet.dataengine.api.Recipient;
import jet.rptengine.ExportFinishListener;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.api.UserMailList;
import jet.server.api.http.HttpUtil;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.engine.ReportEngine;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrc.engine.JRReportEngine;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.jrc.track.Tracker;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.jrserver.JROndemandReportRecord;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.jrserver.cfg.JRConfigurationFax;
import jet.server.log.ServiceLogger;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.RecipientData;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.server.schedule.ftp.FTPExporter;
import jet.server.schedule.ftp.FTPFormatInfo;
import jet.server.schedule.ftp.FTPUtils;
import jet.util.JRInterruptedException;
import jet.util.RuntimeInfo;

/**
 * Task thread for each report sheet
 */
public class ReportSheetRunner implements Runnable, ExportFinishListener, ExportRefreshListener, HtmlPipeFileNames {

	// report sheet name
	String reportSheet = null;

	// report engine used to run this report sheet
	ReportEngine reportEngine = null;

	// run report task reference used to report status
	RunRptTask runRptTask = null;

	/**
	 * formatCount rises by one for each call of a format exporter, failed calls included;
	 * exportTime and runTime add elapsed milliseconds. resetState resets none of them, so in
	 * bursting mode they total every data block set this runner handled.
	 */
	private long formatCount = 0;
	private long exportTime = 0;
	private long runTime = 0;

	// names of auto-generated file names
	private String pdfFileName = null;
	/**
	 * Each of these fields holds the final name that getValidFile chose in the latest export of
	 * that format. exportItemToFile reads it back for the detail record after a success.
	 */
	private String htmlFileName = null;
	private String psFileName = null;
	private String rtfFileName = null;
	private String textFileName = null;
	private String xmlFileName = null;
	private String excelFileName = null;

	/**
	 * Starts as an Exception with no message rather than null, so a detail record that passes it
	 * before any export has failed still gets an object. Each failing exporter replaces it, and
	 * resetState sets it to null between bursting sets.
	 */
	public Throwable lastException = new Exception();	// for notifying the result outside
	/**
	 * True marks outputs as temporary. The exporters then pass the temp flag to getValidFile and
	 * skip the shared-path lookup. export() sets it per item before calling the exporter.
	 */
	private boolean tempOutput = false;

	boolean allSucc = true; 

	/**
	 * These flags feed canAutoRefresh. pipeLineFinished also makes exit() do its work only once.
	 */
	private boolean refreshed = false;
	private boolean pipeLineFinished = false;
	private boolean refreshedOnce = false;
	/**
	 * Set by engineExit. Once it is true, prepareExport throws TaskCanceledException, so a stopped
	 * runner does not create a new engine.
	 */
	private boolean engineFreed = false;
 	/**
 	 * Failure caught by runSheet or run. hasThrownError reports it, and runSheet's finally block
 	 * copies its message into the task's errors.
 	 */
 	private Throwable lastError = null;
 	/**
 	 * Built by prepareExport unless the task exports to one file. In that mode it must come from
 	 * setExportContext before runSheet, which reads its precision right after the engine is
 	 * prepared.
 	 */
 	private ExportContext exportContext = null;
 	
	// data block set id, recipient data and schema name of the current data block set
	private int dataBlockSetId;
	/**
	 * Per data block set in bursting mode. loadNextDataBlockSet replaces these fields, and
	 * prepareRecipients, runSheet and the exporters read them.
	 */
	private RecipientData recipientData = null;
	private String schemaName = null;
	
	/**
	 * Supplies the shared data blocks, by schema name, to prepareBurstingEngine. It has to be set
	 * through addSubTaskThreadListener before a bursting run.
	 */
	private SubTaskThreadListener subTaskListener = null;
	/**
	 * When isExportPlsResult is true, version HTML goes into a subfolder per sheet and its result
	 * record is marked as a PLS result; hasSecConstraint then adds the security-constraint mark.
	 */
	boolean isExportPlsResult = false;
	boolean hasSecConstraint = false;
	/**
	 * When true, version export skips the RSD format.
	 */
	boolean isPlsReportSet = false;
	/**
	 * False until the first plain runReport finishes. After that, runSheet re-enqueues the
	 * existing engine and relays out instead of running again. Bursting runs never set it.
	 */
	private boolean reportRun = false;
	/**
	 * Fetched once in the constructor and reused for relayouts. It stays null if the fetch threw
	 * RemoteException.
	 */
	private RuntimeInfo runtimeInfo = null;
	
	/**
	 * Blocks of the current bursting or non-bursting set, handed to runBurstingReport.
	 */
	private DataBlock[] dataBlocks = null;
	
	/**
	 * Constructor
	 * @param reportSheet report sheet name
	 * @param runRptTask main task of this report sheet
	 */
	public ReportSheetRunner(String reportSheet, RunRptTask runRptTask,boolean isExportPlsResult, boolean hasSecConstraint) {
		this.reportSheet = reportSheet;
		this.runRptTask = runRptTask;
		this.isExportPlsResult = isExportPlsResult;
		this.hasSecConstraint = hasSecConstraint;
		try {
			// A RemoteException here is only logged. runtimeInfo then stays null, which matters
			// only if runSheet later takes the relayout path.
			this.runtimeInfo = runRptTask.engineContext.getRuntimeInfo(reportSheet);
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 3);
		}
	}

	/**
	 * Linear search of the report set's sheets by exact name. ri is reset to null on every
	 * mismatch, so the method returns null when no sheet matches. With duplicate names the first
	 * match wins.
	 */
	private ReportSheetInfo findReportSheetInfo(String reportSheet)
			throws RemoteException {
		ReportSheetInfo ri = null;
		List reportList = this.runRptTask.getEngineContext()
				.getReportsOfReportSet();
		for (Iterator it = reportList.iterator(); it.hasNext();) {
			ri = (ReportSheetInfo) it.next();
			if (ri.getName().equals(reportSheet)) {
				break;
			} else {
				ri = null;
			}
		}
		return ri;
	}
	
	/**
	 * Creates this sheet's engine and, unless the task exports everything to one file, a new
	 * ExportContext registered with the task's export advisor. The engineFreed check means that
	 * after engineExit(true, ...) the runner cannot start again.
	 */
	private void prepareExport() throws RemoteException, JRScheduleException, TaskCanceledException {
		if (this.engineFreed) {
			throw new TaskCanceledException(600032);
		}
		
		// Set report context
		this.reportEngine = this.runRptTask.getEngineContext().createReportEngine(reportSheet);

		// Define export context and register report sheet
		if (!runRptTask.isExportOneFile) {
			boolean hasLinkedReport = false;
			boolean bPrecision = false;
			String styleGroup = null;
			// The style group is dynamic when the task has none, and only a fixed style group is
			// passed on. For example, a task whose hasStyleGroup() is false gives bDynamic true
			// and styleGroup null.
			boolean bDynamic = runRptTask.getStyleGroup() == null || !runRptTask.hasStyleGroup();
			if (!bDynamic) {
				styleGroup = runRptTask.getStyleGroup();
			}
			String[] styleGroups = null;
			// Without a matching sheet info, the context falls back to no precision sensitivity,
			// no style groups and no linked report. The cast requires the JRReportSheetInfo
			// implementation of ReportSheetInfo.
			ReportSheetInfo ri = findReportSheetInfo(reportSheet);
			if (ri != null) {
				bPrecision = ri.isPrecisionSensitive();
				styleGroups = ri.getFormatStyleGroups();
				hasLinkedReport = ((JRReportSheetInfo) ri).isHasLinkedReport();
			}
			exportContext = new ExportContext(hasLinkedReport, bPrecision, bDynamic, styleGroups, styleGroup );
			// Publish tasks also get a version context derived from their mail settings, so the
			// advisor can plan mail exports with their own precisions. Other tasks register only
			// the report context.
			if (runRptTask instanceof PublishRptTask) {
				ExportContext versionContext = createVersionContext(exportContext, (PublishRptTask) runRptTask);
				this.runRptTask.exportAdvisor.initContext(exportContext, versionContext);
			} else {
				this.runRptTask.exportAdvisor.initContext(exportContext);
			}
		}
	}
	
	/**
	 * Running the report sheet
	 */
	private void runSheet() {
		// Runs or relays out the report, then exports it. Every failure is caught and stored in
		// lastError, so exceptions from the run or the export do not reach the caller. The finally
		// block appends the failure to the task and releases the engine in the way the mode needs.
		try {
			// enqueue engine
			long loadReportTime = System.currentTimeMillis();	
			// The first pass creates the engine through prepareExport and records the sheet with
			// the tracker. A later pass reuses the engine and only puts it back into the queue.
			if (!reportRun) {
				prepareExport();
				ServiceLogger.logDebug(4600183,
	        			new Object[]{runRptTask.getRunTaskKey(),reportSheet,new Long(System.currentTimeMillis()-loadReportTime)},
	    				4);
				Tracker.getInstance().getTaskStatus().dumpRunningReport(this.runRptTask.getSequenceID(),this.runRptTask.getId(),"","-1",-1,6,reportSheet,
						this.runRptTask.getRunningReportSheets().getReportSheetDisplayName(reportSheet));
			}
			else {
				reportEngine.enqueue();
			}

			// Run report
			EngineContext engineCtx = this.runRptTask.getEngineContext();
			// Pushes the context's precision and style group to the engine context before running.
			// The linked-report flag set next comes from the task here, but from each item during
			// export.
			engineCtx.setRuntimeInfo(this.getReportSheet(), exportContext.getPrecision(), exportContext.getStyleGroup());	
			engineCtx.setIsLinkReport(reportSheet, this.runRptTask.isLinkReport);
			ServiceLogger.logDebug(6600170, 
					new Object[] {this.reportEngine.getReportName(),this.exportContext}, 
					6);
			long startRunReportTime = System.currentTimeMillis();
			// Plain runs call runReport once and relay out with the stored RuntimeInfo on later
			// calls. Bursting sub tasks and non-bursting results run instead on the loaded data
			// blocks, with a null schema name for the non-bursting result.
			if (!this.runRptTask.getIsSubBurstingTask() && !runRptTask.getIsNonBurstingResult()) {
				if (!reportRun) {
					reportEngine.runReport();
					reportRun = true;
				} else {
					runtimeInfo.setHighPrecision(exportContext.getPrecision());
					runtimeInfo.setExportStyleGroup(exportContext.getStyleGroup());
					// relayout gets an agent built from runtimeInfo, which now carries the
					// context's precision and style group, plus the linked-report flag. This needs
					// runtimeInfo from the constructor.
					RuntimeInfoAgent agent = new RuntimeInfoAgent(runtimeInfo, exportContext.isRunLinkedReport());
					reportEngine.relayout(agent);
				}
			}
			else {
				((JRReportEngine) reportEngine).runBurstingReport(dataBlocks, runRptTask.getIsNonBurstingResult() ? null : schemaName);
			}
			// runTime sums only the run or relayout duration, not engine creation and not export.
			runTime += System.currentTimeMillis() - startRunReportTime;
			ServiceLogger.logDebug(4600184,
        			new Object[]{runRptTask.getRunTaskKey(),this.reportSheet, new Long(System.currentTimeMillis()-startRunReportTime)},
    				4);
			// if run error, then stop loop
			
			if (!runRptTask.isExportOneFile) {
				// A fatal engine error recorded on the task aborts before export. It is thrown
				// here and lands in the catch blocks below.
				if (runRptTask.hasError()) {
					throw this.runRptTask.getEngineFatalError();
				}
				Tracker.getInstance().getTaskStatus().dumpRunningReport(this.runRptTask.getSequenceID(),this.runRptTask.getId(),"","-1",-1,7,reportSheet,
						this.runRptTask.getRunningReportSheets().getReportSheetDisplayName(reportSheet));

				// Export report
				long startExportTime = System.currentTimeMillis();
				export();
				// For a bursting set with FTP recipients, the files just written to the exporters'
				// local paths are uploaded now, once per set.
				if (runRptTask.getIsSubBurstingTask() && this.recipientData.getFTPRecipient() != null) {
					((PublishRptTask)this.runRptTask).exportToFTP();
				}
				ServiceLogger.logDebug(4600185,
	        			new Object[]{runRptTask.getRunTaskKey(),this.reportSheet, new Long(System.currentTimeMillis()-startExportTime)},
	    				4);
			}

		} catch (TaskCanceledException e) {
			lastError = e;
			ServiceLogger.logError(e);
		} catch (RemoteException e) {
			lastError = e;
			ServiceLogger.logError(e);
		} catch (Exception e) {
			lastError = e;
			ServiceLogger.logError(e);
		} catch (Throwable e) {
			lastError = e;
			ServiceLogger.logError(e);
		} finally {
			// getMessage can be null, for example for a bare NullPointerException, so the stack
			// trace text is appended instead. Holding the task's monitor serializes this append
			// with other code synchronized on the same task.
			if (this.lastError != null) {
				synchronized (this.runRptTask) {
					if (this.lastError.getMessage() == null)
						this.runRptTask
								.appendError(SchdTools.getStackTraceString(this.lastError));
					else
						this.runRptTask.appendError(this.lastError.getMessage());
				}
			}

			// exit the engine
			if (!this.runRptTask.isExportOneFile) {
				long startFreeTime = System.currentTimeMillis();
				// In an HTML pipeline the engine and task stay alive after this method returns,
				// and exit() releases them. Bursting sub tasks leave release to run(), which calls
				// engineExit and free once after the last set.
				if (!this.runRptTask.getIsSubBurstingTask() && !isHtmlPipeLine()) { // pipeline will be released by 'exit()'
					engineExit(false, false);
				}
				if (this.runRptTask instanceof PublishRptTask && ((PublishRptTask) this.runRptTask).isToEmail) {
					try {
						// Email publishing removes the engine's temporary RST file once the sheet
						// is done.
						reportEngine.deleteTempRstFile();
					} catch (RemoteException e) {
						ServiceLogger.logError(e, 5);
					}
				}
				ServiceLogger.logDebug(4600186,
	        			new Object[]{runRptTask.getRunTaskKey(),this.reportSheet, new Long(System.currentTimeMillis()-startFreeTime)},
	    				4);
				// free nulls runRptTask, so nothing after this call may touch the task.
				if (!this.runRptTask.getIsSubBurstingTask() && !isHtmlPipeLine()) // pipeline will be released by 'exit()'
					free();
			} else {
				try {
					// In one-file mode the engine is kept and only taken out of the queue.
					this.reportEngine.releaseQueue();
				} catch (RemoteException e) {
					ServiceLogger.logError(e, 3);
				}
			}
		}
	}
	
	public void addSubTaskThreadListener(SubTaskThreadListener shared) {
		// prepareBurstingEngine reads shared data through this listener, so it must be set before
		// run() on a bursting task.
		this.subTaskListener = shared;
	}

	/**
	 * Run sub task working flow
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Plain mode runs the sheet once, and runSheet releases the engine itself. A failure in
		// prepareNonBursting skips runSheet and is stored in lastError.
		if (!runRptTask.getIsSubBurstingTask()) {
			try {
				if (runRptTask.getIsNonBurstingResult()) {
					prepareNonBursting();
				}
				// single report sheet to run
				runSheet();
			} catch (RemoteException e) {
				lastError = e;
				ServiceLogger.logError(2600242, e.getMessage(), 2);
				ServiceLogger.logError(e, 3);
			} catch (Exception e) {
				lastError = e;
				ServiceLogger.logError(2600242, e.getMessage(), 2);
				ServiceLogger.logError(e, 3);
			}
		}
		else {
			// run the sub bursting task for each loaded data block set until no more data block set
			try {
		    	// Each pass handles one data block set. A set without any output target is not run
		    	// but is still reported as finished, and resetState clears recipients and errors
		    	// before the next set loads.
		    	while (this.loadNextDataBlockSet()) {
		    		if (hasOutputTarget()) {
		    			this.prepareBurstingEngine();
		    			runSheet();
		    			finishBurstingSubTask();
		    		}
		    		notifyDataBlockFinished();
		    		this.resetState();
		    	}
				
			} catch (RemoteException e) {
				// An exception from loading, engine preparation or cleanup ends the whole loop,
				// and later sets are left unprocessed. The engine is still released below.
				ServiceLogger.logError(2600199, new Object[]{this.runRptTask.getMainEngine(), e.getMessage()}, 2);
				ServiceLogger.logError(e, 3);
			} catch (TaskCanceledException e) {
				ServiceLogger.logError(e, 2);
			} catch (DSException e) {
				ServiceLogger.logError(2600199, new Object[]{this.runRptTask.getMainEngine(), e.getMessage()}, 2);
				ServiceLogger.logError(e, 3);
			} catch (JRScheduleException e) {
				ServiceLogger.logError(e, 2);
			} catch (Exception e) {
				ServiceLogger.logError(e, 2);
			}
			// Engine release and free happen here only, once, after the loop ends or fails.
			this.engineExit(false, false);
			this.free();
		}
	}
    
    /**
     * Loads the single non-bursting set from the executor and keeps its id, which free() reports
     * back. It then builds the report set engine from the blocks shared under that set's schema.
     */
    private void prepareNonBursting() throws RemoteException, Exception {
  	   DataBlockSet dataBlockSet = this.runRptTask.getBurstingExecutor().getNonBurstingDataBlockSet();
  	   this.dataBlockSetId = dataBlockSet.getId();
  	   this.dataBlocks = dataBlockSet.getDataBlocks();
  	   this.schemaName = dataBlockSet.getBurstingSchemaName();
  	   // This local dataBlocks shadows the field. The shared blocks build the engine, while the
  	   // set's own blocks stay in the field for runBurstingReport.
  	   DataBlock[] dataBlocks = this.runRptTask.getBurstingExecutor().getSharedDataBlocks(this.schemaName);
		this.runRptTask.createNonBurstingResultReportSetEngine(dataBlocks);
    }
    
    /**
     * Builds the bursting report set engine for the current schema from the listener's shared
     * blocks and the task's RST and RSD file settings.
     */
    private void prepareBurstingEngine() throws RemoteException, Exception {
        DataBlock[] dataBlocks = this.subTaskListener.getSharedData(this.schemaName);
		((JREngineContext) this.runRptTask.getEngineContext()).getBurstingReportSetEngine(
				this.runRptTask.getRstfiles(), this.runRptTask.getRstIsZipResult(), this.runRptTask.getRstIsDirShared(),
				this.runRptTask.getRsdfiles(), this.runRptTask.getRsdIsZipResult(), this.runRptTask.getRsdIsDirShared(),
				dataBlocks, false, this.schemaName);
    }
    
    private void resetState() throws TaskCanceledException, JRScheduleException {
    	
    	// Clears what prepareRecipients and the last run left behind, so the next data block set
    	// starts without stale recipients, version infos or errors. removeError also clears the
    	// shared task's error state.
    	this.diskRecipients = null;
    	this.mailRecipients = null;
    	if (this.versionInfos != null) {
    		this.versionInfos.clear();
    		this.versionInfos = null;
    	}
    	this.recipientDir = null;
    	this.runRptTask.removeError();
    	this.lastException = null;
    	this.lastError = null;
    	
    	// Readies the existing engine to be enqueued again for the next set. This is skipped while
    	// no engine exists yet.
    	if(reportEngine != null) {
    		((JRReportEngine) this.reportEngine).prepareEnqueueBurstingEngine();
    	}
    }
    
    private void finishBurstingSubTask() {
		// Closes one data block set: it drops FTP temp files, hands each version recipient's
		// result record to the task when versions were written, and dequeues the engine. The casts
		// require runRptTask to be a PublishRptTask.
		if (((PublishRptTask) this.runRptTask).isToFTP) {
			((PublishRptTask) this.runRptTask).removeFTPTempFiles(false);
		}
		// exportVersion sets hasToVersion. versionInfos comes from prepareRecipients whenever the
		// task targets versions.
		if (runRptTask.hasToVersion) {
			for (int i = 0; i < this.versionInfos.size(); i++) {
				this.runRptTask.addResult((BurstingVersionInfo) this.versionInfos.elementAt(i), this.reportSheet);
			}
		}
    	((JRReportEngine) this.reportEngine).dequeueEngine();
    }
    
    private void notifyDataBlockFinished() {
    	// The set id is recorded as failed when the task holds an error. The main engine is then
    	// told the set is done, and a RemoteException there is only logged.
    	ServiceLogger.logDebug(6600212, new Integer(dataBlockSetId), 6);
		// global failure
		if (this.runRptTask.hasError()) {
			this.runRptTask.addErrorDataID(this.dataBlockSetId);
		}
		try {
			this.runRptTask.getMainEngine().notifyFinishedRunDataBlock(this.dataBlockSetId);
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 2);
		}

    }
    
    private boolean loadNextDataBlockSet() throws DSException, 
																		RemoteException, 
																		MalformedURLException {
    	// Pulls sets until one loads completely. The returned array carries the id, recipients,
    	// block count, recipient directory and schema name at indices 0 to 4. Recipients are
    	// prepared before the blocks are read. A set whose blocks fail to read is reported as
    	// finished and skipped. The method returns false once hasNextDataBlockSet yields null.
    	boolean succ = false;
    	// loop until a data block set is read successfully or no more data block set to run
		EngineContext ctx = this.runRptTask.getMainEngine();
		Object [] ret = null;
		while ((ret = ctx.hasNextDataBlockSet()) != null) {
			this.dataBlockSetId = ((Integer)ret[0]).intValue();
			this.recipientData = new RecipientData((Recipient[])ret[1]);
			this.recipientDir = (String)ret[3];
			this.schemaName = (String) ret[4];
			prepareRecipients();
			int len = ((Integer) ret[2]).intValue();
			this.dataBlocks = new DataBlock[len];
			// Blocks are read in index order. i is declared outside the loop so that the failure
			// log can name the failing index.
			int i = 0;
			try {
				for (; i < len; i++) {
					this.dataBlocks[i] = this.readDataBlock(ctx, this.dataBlockSetId, i);
				}
				succ = true;
				break;
			} catch (IOException e) {
				ServiceLogger.logError(2600198, new Object[] {String.valueOf(this.dataBlockSetId), String.valueOf(i),e.getMessage()}, 2);
				ServiceLogger.logError(e, 3);
				// wrong data block, still notify main engine
				this.notifyDataBlockFinished();
				continue;
			}
		}
		ServiceLogger.logDebug(6600210, 
				new Boolean(succ), 6);
		if(succ) {
			ServiceLogger.logDebug(6600211, 
					new Integer(this.dataBlockSetId), 6);
		}
		return succ;
    }
	
	private DataBlock readDataBlock(EngineContext ctx, int datasetId, int dataBlockIndex) throws RemoteException, IOException {
		// The engine delivers a block in chunks, and an empty chunk ends it. The chunks are joined
		// in memory, so a whole block has to fit in the heap, and the block is then parsed from
		// that buffer with the organization's disk store.
		byte[] buffer = null;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		long blocksize = 0;
		while((buffer = ctx.readDataBlock(datasetId, dataBlockIndex)).length != 0) {
			output.write(buffer);
			blocksize += buffer.length;
		}
		String datablockname = ctx.getDataSetName(datasetId, dataBlockIndex);
		InputStream input = new ByteArrayInputStream(output.toByteArray());
		return new DataBlock(new DataInputStream(input), 
				datablockname,
				JRServerResourceStoreFactory.getInstance().getResourceStore(this.runRptTask.organization).getDiskStore());
	}
	

	private boolean isDirectoryPath(String path) {
		// A path counts as a directory when it ends with the platform separator or names an
		// existing directory on this machine. For example, with "/" as separator, "/out/" counts
		// as a directory even if absent, while an absent "/out" is treated as a file path.
		int i = 0;
		if (path.endsWith(File.separator)) {
			return true;
		}
		File file = new File(path);
		if (file.isDirectory())
			return true;
		return false;
	}

	private String withLeadingSlash(String prop, String userId) {
		// Adds "/" when missing: "reports/q1" becomes "/reports/q1", while "/q1" stays as it is. A
		// forward slash is always used, whatever the platform separator.
		if (!prop.startsWith("/")) {
			prop = "/" + prop;
		}
		return prop;
	}
	
	private boolean hasOutputTarget() {
		// True when at least one target enabled on the task has a recipient for this set: a
		// non-blank disk path, a version entry, a non-empty mail list, or any FTP exporter. For
		// example, a set whose only disk recipient is "  " and that has no other target gives
		// false, so run() skips it.
		if (runRptTask.isToDisk) {
			if (this.diskRecipients != null) {
				for (int i = 0; i < this.diskRecipients.length; i++) {
					if (this.diskRecipients[i] != null && this.diskRecipients[i].trim().length() > 0) {
						return true;
					}
				}
			}
		}
		if (runRptTask.isToVersion) {
			if (versionInfos != null && versionInfos.size() > 0) {
				return true;
			}
		}
		if (runRptTask.isToEmail) {
			if (this.mailRecipients != null && this.mailRecipients.length() > 0) {
				return true;
			}
		}
		// FTP counts the exporters configured on the task, not this set's FTP recipients. The cast
		// requires a PublishRptTask.
		if (((PublishRptTask) runRptTask).isToFTP) {
			if (((PublishRptTask) runRptTask).ftps.size() > 0) {
				return true;
			}
		}
		return false;
	}
	
	private void prepareRecipients() throws MalformedURLException {	
		////////////
		// disk
		////////////
		if (runRptTask.isToDisk) {
    		// Without disk recipients the set is only logged. diskRecipients stays null from
    		// resetState, so disk export writes nothing for it.
    		if (recipientData.getDiskRecipient() != null) {
    			// get the disk recipient directory
    			this.diskRecipients = recipientData.getDiskRecipient();
    			for(int i=0; i<diskRecipients.length; i++)
    				ServiceLogger.logDebug(6600214, 
    						new Object[]{new Integer(this.dataBlockSetId),diskRecipients[i]}, 
    						6);
    		} else {
    			ServiceLogger.logError(3600235, new Integer(this.dataBlockSetId), 3);
    		}
		}
		////////////
		// Email:
		////////////
		if (runRptTask.isToEmail) {
    		// get the email 'to'
			String []emailArray = recipientData.getEmailRecipient();
			// Addresses from all four sources are joined, each with a leading ";". For example, a
			// direct entry e1 plus a user u1 that resolves to e2 build ";e1;e2", and substring(1)
			// below leaves "e1;e2". Empty direct or user entries are skipped.
			StringBuffer mailto = new StringBuffer();
    		if (emailArray != null) {
    			String eml;
				for (int i = 0; i < emailArray.length; i++) {
					ServiceLogger.logDebug(6600215, 
							new Object[]{new Integer(this.dataBlockSetId),emailArray[i]}, 
							6);
					eml = emailArray[i];
					if(eml != null && eml.length() != 0)
						mailto.append(";").append(eml);
				}
			}
    		UserMailList userList = UserDataToolkit.getMailList();
    		String []userArray = recipientData.getUserEmailRecipient();
    		if(userArray != null)
    		{
    			String userEmail;
    			for(int i = 0; i < userArray.length; i++)
    			{
					ServiceLogger.logDebug(6600216, 
							new Object[]{new Integer(this.dataBlockSetId),userArray[i]}, 
							6);
    			    userEmail = userArray[i];
    				if(userEmail != null && userEmail.length() != 0)
    				{
    					// User names are resolved to addresses in the active realm. A user without
    					// an address adds nothing.
    					userEmail = userList.getMailAddress(ServerEnv.getActiveRealm(), userEmail);
    					if(userEmail != null && userEmail.length() != 0)
    						mailto.append(";").append(userEmail);
    				}
    			}
    		}
    		String []groupArray = recipientData.getGroupEmailRecipient();
    		if(groupArray != null)
    		{
    			String groupName;
    			for(int i = 0; i < groupArray.length; i++)
    			{
					ServiceLogger.logDebug(6600217, 
							new Object[]{new Integer(this.dataBlockSetId),groupArray[i]}, 
							6);
    			     groupName = groupArray[i];
    				if(groupName != null && groupName.length() != 0)
    				{
    					// Each non-empty group name expands to every mail address the mail list
    					// returns for its members in the active realm. Roles below work the same
    					// way.
    					Enumeration groupUserName = userList.getGroupMailAddresses(ServerEnv.getActiveRealm(), groupName);
    					while(groupUserName.hasMoreElements())
    					{
    						mailto.append(";").append(groupUserName.nextElement());
    					}
    				}
    			}
    		}
    		String []roleArray = recipientData.getRoleEmailRecipient();
    		if(roleArray != null)
    		{
    			String roleName;
    			for(int i = 0; i < roleArray.length; i++)
    			{
					ServiceLogger.logDebug(6600218, 
							new Object[]{new Integer(this.dataBlockSetId),roleArray[i]}, 
							6);
    				 roleName = roleArray[i];
    				if(roleName != null && roleName.length() != 0)
    				{
    					Enumeration roleUserName = userList.getRoleMailAddresses(ServerEnv.getActiveRealm(), roleName);
    					while(roleUserName.hasMoreElements())
    					{
    						mailto.append(";").append(roleUserName.nextElement());
    					}
    				}
    			}
    		}
			// An empty result is stored as "" rather than null, and exportToEmail reads that as no
			// recipients.
			if (mailto.length() > 0) {
				this.mailRecipients = mailto.substring(1);
			} else {
				this.mailRecipients = "";
			}
    		
			ServiceLogger.logDebug(6600219,
					new Object[] { new Integer(this.dataBlockSetId), mailRecipients }, 
					6);
		}


		if (runRptTask.isToVersion) {
			String vers[] = recipientData.getVersionRecipient();
			// A new Vector is created for each set, even when no version recipient exists;
			// hasOutputTarget then sees size 0.
			this.versionInfos = new Vector();
			if (vers != null && vers.length != 0) {
				for (int i = 0; i < vers.length; i++) {
	    			// get the version recipient directory
					ServiceLogger.logDebug(6600220, 
							new Object[]{new Integer(this.dataBlockSetId),vers[i]}, 
							6);
					// add result of this version result 
					String[] pathAndPrefix = this.splitArchivePath();
					this.versionInfos.addElement(new BurstingVersionInfo(
														null,
														withLeadingSlash(vers[i], runRptTask.getUid()), 
														pathAndPrefix[0], 
														pathAndPrefix[1], 
														new JRResultFiles(pathAndPrefix[1], 0, 0, 0, 0, -1),
														recipientDir));
				}
			}
			// for the private version
			String[][]versionRecipeints = recipientData.getUserPrivateFolderRecipient();
			if (versionRecipeints != null && versionRecipeints.length != 0) {
				for (int i = 0; i < versionRecipeints.length; i++) {
	    			// get the version recipient directory
					ServiceLogger.logDebug(6600221, 
							new Object[]{new Integer(this.dataBlockSetId), versionRecipeints[i][0], versionRecipeints[i][1]}, 
							6);
					// add another
					String[] pathAndPrefix = this.splitArchivePath();
					this.versionInfos.addElement(new BurstingVersionInfo(
												versionRecipeints[i][0],
												withLeadingSlash(versionRecipeints[i][1], versionRecipeints[i][0]), 
												pathAndPrefix[0], 
												pathAndPrefix[1], 
												new JRResultFiles(pathAndPrefix[1], 0, 0, 0, 0, -1),
												recipientDir));
				}
			}
			// for group private folder can be retrieve through both group and role
			versionRecipeints = recipientData.getGroupPrivateFolderRecipient();
			if (versionRecipeints != null && versionRecipeints.length != 0) {
				for (int i = 0; i < versionRecipeints.length; i++) {
	    			// get the version recipient directory
					ServiceLogger.logDebug(6600222, 
							new Object[]{new Integer(this.dataBlockSetId), versionRecipeints[i][0], versionRecipeints[i][1]}, 
							6);
					try {
						// A group entry becomes one version entry per contained user, each writing
						// into that user's folder. A failed lookup for one group is logged and
						// skips only that group.
						Vector userNames = UserDataToolkit.securityAdapter.getAllContainedUserNamesByGroup(ServerEnv.getActiveRealm(), versionRecipeints[i][0]);
						for (int j = 0; j < userNames.size(); j++) {
							// split path and prefix
							String[] pathAndPrefix = this.splitArchivePath();
							// set result info for group private version
							String userName = (String) userNames.elementAt(j);
							this.versionInfos.addElement(new BurstingVersionInfo(
														userName,
														withLeadingSlash(versionRecipeints[i][1], userName), 
														pathAndPrefix[0], 
														pathAndPrefix[1], 
														new JRResultFiles(pathAndPrefix[1], 0, 0, 0, 0, -1),
														recipientDir));
						}

					} catch (Exception e) {
						ServiceLogger.logError(2600224, 
								new Object[]{new Integer(this.dataBlockSetId), versionRecipeints[i][0], e.getMessage()}, 
								2);
						ServiceLogger.logError(e, 3);
					}
				}
			}
			versionRecipeints = recipientData.getRolePrivateFolderRecipient();
			if (versionRecipeints != null && versionRecipeints.length != 0) {
				for (int i = 0; i < versionRecipeints.length; i++) {
	    			// get the version recipient directory
					ServiceLogger.logDebug(6600223, 
							new Object[]{new Integer(this.dataBlockSetId), versionRecipeints[i][0], versionRecipeints[i][1]}, 
							6);
					try {
						// Roles resolve to the users that refer to them and are handled like
						// groups.
						Vector userNames = UserDataToolkit.securityAdapter.getAllUserNamesByReferedRole(ServerEnv.getActiveRealm(), versionRecipeints[i][0]);
						for (int j = 0; j < userNames.size(); j++) {
							// split path and prefix
							String[] pathAndPrefix = this.splitArchivePath();
							// set result info for role private version
							String userName = (String) userNames.elementAt(j);
							this.versionInfos.addElement(new BurstingVersionInfo(
														userName,
														withLeadingSlash(versionRecipeints[i][1], userName), 
														pathAndPrefix[0], 
														pathAndPrefix[1], 
														new JRResultFiles(pathAndPrefix[1], 0, 0, 0, 0, -1),
														recipientDir));
						}

					} catch (Exception e) {
						ServiceLogger.logError(2600224, 
								new Object[]{new Integer(this.dataBlockSetId), versionRecipeints[i][0], e.getMessage()}, 
								2);
						ServiceLogger.logError(e, 3);
					}
				}
			}
		}

		//=======================
		// FTP
		//=======================
		if (((PublishRptTask) runRptTask).isToFTP) {
			// Sites from the previous set are removed from every exporter before this set's URLs
			// are added. Each URL then goes to every FTP exporter of the task.
			if (recipientData.getFTPRecipient() != null) {
				String[] ftpRecipients = recipientData.getFTPRecipient();
				Hashtable ftps = ((PublishRptTask) this.runRptTask).ftps;
				if (ftps != null) {
					// DELETE PREVIOUS SITE INFO
					Enumeration elements = ftps.elements();
					while (elements.hasMoreElements()) {
						((FTPExporter)elements.nextElement()).clearSites();
					}
				}
				// ADD THE SITES TO EVERY FTP EXPORTER
				for(int i=0; i<ftpRecipients.length; i++) {
					ServiceLogger.logDebug(6600227, new Object[]{new Integer(this.dataBlockSetId),ftpRecipients[i]}, 6);
					if (ftps != null) {
						String owner = null;
						Enumeration elements = ftps.elements();
						while (elements.hasMoreElements()) {
							((FTPExporter)elements.nextElement()).addSiteFromURL(ftpRecipients[i]);
						}
					}
				}
			}
			else {
				ServiceLogger.logError(3600236, new Integer(this.dataBlockSetId), 3);
			}
		}
	}
	
	/** split archive path to path and prefix */
	private String[] splitArchivePath() {
		// The user's archive path is cut at its last separator. dir keeps the part before the
		// separator, and the tail, which starts with the separator, gets a temp-file prefix
		// appended. With "/" and prefix P, "/arch/u1/res" gives "/arch/u1" and "/res/P", while
		// "/arch/u1/" gives "/arch/u1" and "/P". The path needs at least one separator, otherwise
		// substring gets index -1 and throws.
		String path = runRptTask.getJRTaskManager().getResourceManager()
				.getArchivePath(runRptTask.getUid());
		int index = path.lastIndexOf(File.separator);
		String dir = path.substring(0, index);
		String postfix = path.substring(index);
		String prefix = SchdTools.getTempFilePrefix();
		if (postfix.endsWith(File.separator)) {
			postfix += prefix;
		} else {
			postfix += File.separator + prefix;
		}
		return new String[] { dir, postfix };
	}
	
	/**
	 * Recipient state for each data block set, filled by prepareRecipients and cleared by
	 * resetState, and only read in bursting mode. recipientDir is the file name used when a disk
	 * recipient is a directory, and it is also stored with each version entry.
	 */
	private String[] diskRecipients = null;
	private String mailRecipients = null;
	private Vector versionInfos = null;
	private String recipientDir = null;
	/**
	 * Exports the report
	 */
	private void export() throws Exception {
		// Works through the advisor's export items in its sorted order. For each item it adjusts
		// the export context and the engine runtime info, then dispatches on publish type. Publish
		// tasks send email once after all items. An exception from any exporter stops the
		// remaining items.
		List list = this.runRptTask.exportAdvisor.getSortedExportItems(this.exportContext);
		Iterator it = list.iterator();
		while (it.hasNext()) {
			ExportItem item = (ExportItem)it.next();
			// matchToExport runs first because the precision and style group are read from the
			// context right after it.
			this.exportContext.matchToExport(item);
			EngineContext engineCtx = this.runRptTask.getEngineContext();
			engineCtx.setRuntimeInfo(this.getReportSheet(), this.exportContext.getPrecision(), this.exportContext.getStyleGroup());	
			engineCtx.setIsLinkReport(reportSheet, item.isRunLinkReport());
			ServiceLogger.logDebug(6600171, 
					new Object[] { this.reportEngine.getReportName(), this.exportContext, item}, 
					6);
			// Types 4, 5 and 6 keep tempOutput as the previous item left it, while types 1, 2 and
			// 3 set it. Type 1 requires a ViewRptTask, and type 3 leads to version export, which
			// requires a PublishRptTask.
			switch(item.getPublishType()) {
				case 2 :
					// Export report(s) to disk target
					this.tempOutput = false;
					exportToDiskTarget(item);
					break;
				case 1 :
					// Export report(s) to disk.
					this.tempOutput = true;
					exportToDisk((ViewRptTask)this.runRptTask, item);
					break;
				case 3 :
					this.tempOutput = true;
					exportVersion(item);
					break;
				case 4 :
					exportToFax(item);
					break;
				case 5 :
					exportToPrint(item);
					break;
				case 6 :
					exportToFtp(item);
					break;
			}
		}
		if (this.runRptTask instanceof PublishRptTask) {
			this.tempOutput = true;
			exportToEmail();
		}
	}
	
    /**
     * Returns an output directory and filename pair
     * The directory is a server-side path and the filename is either absolute
     * or relative to this output directory.
     * 
     * @param dir  the default output directory
     * @param name  the default file name
     * @param recipientName  the recipient name
     * @return a two element string array containing the directory and filename
     */    
    private String[] resolveOutputPath(String dir, String name, String recipientName) {
    	String[] ret = new String[2];
    	// Bursting targets come from the recipient. A null recipient gives null, so the caller
    	// skips writing. With no configured name and a directory recipient such as "/out/"
    	// (separator "/") and recipientDir "east", the result is {"/out/", "east"}. A file
    	// recipient is split by APIUtil.getPathAndName. A configured name "r" gives {recipient,
    	// "r"}. Plain runs use the sheet's dir and name as given.
    	if (this.runRptTask.getIsSubBurstingTask()) {
			if (recipientName == null) {
				ret = null;
			} else {
				if (name == null || name.length() <= 0) {
					if (isDirectoryPath(recipientName)) {
						// get the target dir & target file.
						ret[0] = recipientName;
						ret[1] = this.recipientDir;
					} else {
						// get the target dir & target file.
						ret = APIUtil.getPathAndName(recipientName);
					}
				} else {
					// has other name
					ret[0] = recipientName;
					ret[1] = name;
				}				
			}
    	} else {
    		ret[0] = dir;
    		ret[1] = name;
    	}
    	return ret;
    }
	
	private void exportToDiskTarget(ExportItem item) throws Exception {
		// Plain runs write once to the sheet's configured location. Bursting runs write once per
		// non-blank disk recipient, so three recipients give three exports and three success
		// records for the same item.
		if (!this.runRptTask.getIsSubBurstingTask()) {
			this.exportItemToFile(item, null);
		} else {
			for (int i = 0; diskRecipients != null && i < diskRecipients.length; i++) {
				if (this.diskRecipients[i] != null && this.diskRecipients[i].trim().length() > 0) {
					this.exportItemToFile(item, this.diskRecipients[i]);
				}
			}
		}
	}
	
	private void exportItemToFile(ExportItem item, String recipientName) throws Exception {
		// Writes one disk-target format. RST and RSD bypass path handling. Other formats run only
		// in bursting mode or when the sheet has a directory for that format, so a plain run
		// without a PDF dir does nothing for PDF. After each format the task gets a success flag
		// and a detail record naming the file or the last exception, and result file names are
		// appended to toDiskFiles as "name;".
		boolean flag = false;
        RunningReportSheets reportSheets = this.runRptTask.getRunningReportSheets();
		String reportName = reportEngine.getReportName();
		if (item.getFormat() == 0) {
			this.exportRst();
		} else if (item.getFormat() == 8) {
			this.exportRsd();
		} else if (item.getFormat() == 2 && (this.runRptTask.getIsSubBurstingTask() || reportSheets.getPdfDir(reportName) != null)) {
			String[] path = this.resolveOutputPath(reportSheets.getPdfDir(reportName), 
					   reportSheets.getPdfName(reportName), recipientName);
			if (path != null) {
				// The four-argument exportToPdf passes isCopyResource false. Disk-target PDFs
				// therefore never look up a shared path, and they take clipping from the task's
				// own setting when one exists.
				flag = this.exportToPdf(reportName, path[0], path[1], this.runRptTask.getPDFParameter());
			}
			// A null path leaves flag false, so the failure is recorded with whatever
			// lastException holds from earlier.
			this.setSucc(11, flag);
			this.runRptTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_pdf", flag?1:0, flag?this.pdfFileName:this.lastException, false);
			// add result files
			String filenames = reportSheets.getPdfFile(reportName);
			if (filenames != null && filenames.length() != 0) {
				runRptTask.toDiskFiles += filenames+";";
			}
		} else if (item.getFormat() == 1 && (this.runRptTask.getIsSubBurstingTask() || reportSheets.getHtmDir(reportName) != null) ) {

			String[] path = this.resolveOutputPath(reportSheets.getHtmDir(reportName), 
					   reportSheets.getHtmName(reportName), recipientName);
			if (path != null) {
				// the last param is true for calling exportToHtml instead of htmlPipeLine
				flag = this.exportToHtml(reportName, path[0], path[1], this.isHtmlPipeLine(), true, this.runRptTask.getHtmlParameter());
			}
			this.setSucc(10, flag);
			// With multi-file HTML the detail names the first page: htmlFileName "r.html" is shown
			// as "r_1.html".
			this.runRptTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_html", flag?1:0, flag?(this.runRptTask.getHtmlParameter().IsExportToMultiFiles()?(APIUtil.removeExtName(this.htmlFileName) + "_1" + ".html"):this.htmlFileName):this.lastException, false);
			// add result files
			String filenames = reportSheets.getHtmFile(reportName);
            if (filenames != null && filenames.length() != 0) {
                runRptTask.toDiskFiles += filenames+";";
            }
		} else if (item.getFormat() == 5 && (this.runRptTask.getIsSubBurstingTask() || reportSheets.getPsDir(reportName) != null) ) {
			String[] path = this.resolveOutputPath(reportSheets.getPsDir(reportName), 
					   reportSheets.getPsName(reportName), recipientName);
			if (path != null) {
				flag = this.exportToPs(reportName, path[0], path[1], this.runRptTask.getPSParameter(), true);
			}
			this.setSucc(13, flag);
			this.runRptTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_ps", flag?1:0, flag?this.psFileName:this.lastException, false);
			// add result files
			String filenames = reportSheets.getPsFile(reportName);
			if (filenames != null && filenames.length() != 0) {
				runRptTask.toDiskFiles += filenames+";";
			}
		} else if (item.getFormat() == 6 && (this.runRptTask.getIsSubBurstingTask() || reportSheets.getRtfDir(reportName) != null) ) {
			String[] path = this.resolveOutputPath(reportSheets.getRtfDir(reportName), 
					   reportSheets.getRtfName(reportName), recipientName);
			if (path != null) {
				flag = this.exportToRtf(reportName, path[0], path[1], this.runRptTask.getRtfParameter(), true);
			}
			this.setSucc(16, flag);
			this.runRptTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_rtf", flag?1:0, flag?this.rtfFileName: this.lastException, false);
			// add result files
			String filenames = reportSheets.getRtfFile(reportName);
			// RTF results are listed only after a successful export; XML below follows the same
			// rule.
			if (flag && filenames != null && filenames.length() != 0) {
				runRptTask.toDiskFiles += filenames+";";
			}
		} else if (item.getFormat() == 3 && (this.runRptTask.getIsSubBurstingTask() || reportSheets.getTextDir(reportName) != null) ) {

			String[] path = this.resolveOutputPath(reportSheets.getTextDir(reportName), 
					   reportSheets.getTextName(reportName), recipientName);
			if (path != null) {
				flag = this.exportToText(reportName, path[0], path[1], this.runRptTask.getTextParameter(), true);
			}
			this.setSucc(12, flag);
			this.runRptTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_text", flag?1:0, flag?this.textFileName:this.lastException, false);
			String filenames = reportSheets.getTextFile(reportName);
			if (filenames != null && filenames.length() != 0) {
				runRptTask.toDiskFiles += filenames+";";
			}
		} else if (item.getFormat() == 7 && (this.runRptTask.getIsSubBurstingTask() || reportSheets.getXmlDir(reportName) != null) ) {

			String[] path = this.resolveOutputPath(reportSheets.getXmlDir(reportName), 
					   reportSheets.getXmlName(reportName), recipientName);
			if (path != null) {
				flag = this.exportToXml(reportName, path[0], path[1], this.runRptTask.getXmlParameter(), true);
			}
			this.setSucc(15, flag);
			this.runRptTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_xml", flag?1:0, flag?this.xmlFileName:this.lastException, false);
			// add result files
			String filenames = reportSheets.getXmlFile(reportName);
			if (flag && filenames != null && filenames.length() != 0) {
				runRptTask.toDiskFiles += filenames+";";
			}
		} else if (item.getFormat() == 4 && (this.runRptTask.getIsSubBurstingTask() || reportSheets.getExcelDir(reportName) != null)) {

			String[] path = this.resolveOutputPath(reportSheets.getExcelDir(reportName), 
					   reportSheets.getExcelName(reportName), recipientName);
			if (path != null) {
				flag = this.exportToXls(reportName, path[0], path[1], this.runRptTask.getExcelParameter(), true);
			}
			this.setSucc(14, flag);
			this.runRptTask.addDetailInfos(reportName, "jrs.to_disk", "jrs.to_excel", flag?1:0, flag?this.excelFileName:this.lastException, false);
			// add result files
			String filenames = reportSheets.getExcelFile(reportName);
			if (filenames != null && filenames.length() != 0) {
				runRptTask.toDiskFiles += filenames+";";
			}
		} 
	}
	
	protected void exportToDisk(ViewRptTask runRptTask, ExportItem item) throws Exception {
		// Writes the single format chosen by the view task's rstType into the sheet's configured
		// dir and name, as temporary output, then adds the engine's result files to the sheet
		// list. The parameter shadows the field; export() passes the same task cast to
		// ViewRptTask.
		this.tempOutput = true;
		String reportName = reportEngine.getReportName();
		RunningReportSheets reportSheets = runRptTask.getRunningReportSheets();
		int rstType = runRptTask.rstType;
		if (rstType == 0) { 
			this.exportRst();
		} else if (rstType == 8) { // RSD
			this.exportRsd();
		} else if (rstType == 2) { 
			this.exportToPdf(reportName, reportSheets.getPdfDir(reportName), 
					   reportSheets.getPdfName(reportName), this.runRptTask.getPDFParameter());
		} else if (rstType == 1) { 
			// A streamed HTML body goes straight to the task's output stream, with CSS on a
			// separate stream, instead of being written to a file.
			if (runRptTask.isHtmlBodyStream) {
				ExportInfo exportInfo = new ExportInfo();
				exportInfo.setReportName(reportName);
				exportInfo.setStream(runRptTask.htmlBodyOut);
				this.exportHtmlBodyToStream(exportInfo, runRptTask.cssOut, 
						runRptTask.getHtmlParameter(),runRptTask.htmlExportPath);
			} else {
				this.exportToHtml(reportName, reportSheets.getHtmDir(reportName), 
						   reportSheets.getHtmName(reportName), this.isHtmlPipeLine(), false, this.runRptTask.getHtmlParameter());
			}
		} else if (rstType == 5) {
			// The PostScript location comes from generic sheet properties, unlike the dedicated
			// getters used for the other formats.
			this.exportToPs(reportName, reportSheets.getPropOfSheet(reportName, "psDir"), 
					   reportSheets.getPropOfSheet(reportName, "psName"), this.runRptTask.getPSParameter(), false);
		} else if (rstType == 6) { 
			this.exportToRtf(reportName, reportSheets.getRtfDir(reportName), 
					   reportSheets.getRtfName(reportName), runRptTask.getRtfParameter(), false);
		} else if (rstType == 3) { 
			this.exportToText(reportName, reportSheets.getTextDir(reportName), 
					   reportSheets.getTextName(reportName), this.runRptTask.getTextParameter());
		} else if (rstType == 4) {
			this.exportToXls(reportName, reportSheets.getExcelDir(reportName), 
					   reportSheets.getExcelName(reportName), this.runRptTask.getExcelParameter());
		} else if (rstType == 7) {
			this.exportToXml(reportName, reportSheets.getXmlDir(reportName), 
					   reportSheets.getXmlName(reportName), this.runRptTask.getXmlParameter());
		}
		// Result files are added after the format export, whatever its outcome.
		runRptTask.runningRptSheets.addResultFiles(this.reportEngine.getResultFiles());
	}
	
	/**
	 * Exports report(s) to version.
	 * @param item defined ExportItem of this report.
	 */
	private void exportVersion(ExportItem item) throws Exception {
			// Marks that version output was written, which finishBurstingSubTask checks. Plain
			// runs write into the task's version result dir, using the sheet's prefix and a result
			// record created on first use. Bursting writes once per version entry of the current
			// set, into that entry's dir, prefix and record.
			this.runRptTask.hasToVersion = true;
        	String reportName = reportEngine.getReportName();
			if (!this.runRptTask.getIsSubBurstingTask()) {
    			RunningReportSheets reportSheets = this.runRptTask.getRunningReportSheets();
				String prefix = reportSheets.getPrefix(reportName);
				JRResultFiles rf = reportSheets.getJRResultFiles(reportName);
				if (rf == null) {
					rf = new JRResultFiles(prefix, 0, 0, 0, 0, -1);
					reportSheets.addJRResultFiles(reportName, rf);
				}
				exportVersionFiles(item, prefix, rf);
			} else {
				for (int i = 0; i < this.versionInfos.size(); i++) {
					BurstingVersionInfo versionInfo = (BurstingVersionInfo) this.versionInfos.elementAt(i);
					exportVersionItem(item, versionInfo.getDir(), versionInfo.getPrefix(), versionInfo.getResultFiles());
				}
			}
	}
	
	private void exportVersionFiles(ExportItem item, String prefix, JRResultFiles result) throws Exception {
		String dir = this.runRptTask.verResultDir; // no temp
		exportVersionItem(item, dir, prefix, result);
	}
	
	private void exportVersionItem(ExportItem item, String dir, String prefix, JRResultFiles rf) throws Exception {
		// Writes one format as prefix plus extension into dir. On success the format is added to
		// the entry's record and, in plain runs, to the task's own result files; a failure sets
		// hasErrorToVersion. Every file-format branch ends with a detail record carrying "-1" or
		// the failure message. The cast requires a PublishRptTask.
		boolean flag = false;
		int fType = 0;
    	String reportName = reportEngine.getReportName();
    	PublishRptTask publishTask = (PublishRptTask) this.runRptTask;
		if (item.getFormat() == 0) { // RST
			this.exportRst();
		} else if (item.getFormat() == 8) { // RSD
			if (!this.isPlsReportSet)
				this.exportRsd();
		} else if (item.getFormat() == 2) { // PDF
			flag = exportToPdf(
					reportName,
					dir,
					prefix + ".pdf",
					publishTask.getPdfParameterV());
			this.setSucc(3, flag);
			if (flag) {
				if (!this.runRptTask.getIsSubBurstingTask()) {
					((PublishRptTask) this.runRptTask).getResultFiles().addFormat(2);
				}
				rf.addFormat(2);
			}else{
			 this.runRptTask.hasErrorToVersion = true;
			}
			this.runRptTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_pdf", flag?1:0, flag?"-1":this.lastException.getMessage(), false);                 
		} else if (item.getFormat() == 1){ // HTML
			// With PLS output the sheet name becomes an extra folder in front of the file name.
			// Prefix "/res/P" with sheet S1 gives "/res/S1/P.html", and dir + "/res/S1" is created
			// if missing. mkdir creates only that last level, so dir + "/res" has to exist.
			prefix = prefix + ".html";
			HtmlParameter param = publishTask.getHtmlParameterV(this.isExportPlsResult);
			String filename = prefix;
			if(this.isExportPlsResult){
				int index = filename.lastIndexOf(File.separator);
				filename = new StringBuffer(filename).insert(index, File.separator+this.reportSheet).toString();	
				File plsDir= new File(dir + filename);
				File targetDir=plsDir.getParentFile();
				if(!targetDir.exists())
					targetDir.mkdir();
			}
			// Version HTML is exported directly, not through the pipeline, and without copying
			// resources.
			flag = exportToHtml(
					reportName,
					dir, filename,
					false, false, param);
			this.setSucc(2, flag);
			if (flag) {
				if (!this.runRptTask.getIsSubBurstingTask()) {
					((PublishRptTask) this.runRptTask).getResultFiles().addFormat(1);
				}
				rf.addFormat(1);
				if(this.isExportPlsResult){
					rf.setPLSResult(1);
					if(this.hasSecConstraint)
						rf.setSecConstraint(1);
				}
			}
			else{
				 this.runRptTask.hasErrorToVersion = true;
			}
			this.runRptTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_html", flag?1:0, flag?"-1":this.lastException.getMessage(), false);
		} else if (item.getFormat() == 5) { // PS
			flag =
				exportToPs(
							reportName,
        					dir, prefix + ".ps",
							publishTask.getPsParameterV(), false);
			this.setSucc(5, flag);
			if (flag) {
				if (!this.runRptTask.getIsSubBurstingTask()) {
					((PublishRptTask) this.runRptTask).getResultFiles().addFormat(5);
				}
				rf.addFormat(5);
			}
			else{
				 this.runRptTask.hasErrorToVersion = true;
			}
			this.runRptTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_ps", flag?1:0, flag?"-1":this.lastException.getMessage(), false);
		} else if (item.getFormat() == 6) { // RTF
			flag =
				exportToRtf(
							reportName,
							dir, prefix + ".rtf",
							publishTask.getRtfParameterV());
			this.setSucc(8, flag);
			if (flag) {
				if (!this.runRptTask.getIsSubBurstingTask()) {
					((PublishRptTask) this.runRptTask).getResultFiles().addFormat(6);
				}
				rf.addFormat(6);
			}
			else{
				 this.runRptTask.hasErrorToVersion = true;
			}

			this.runRptTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_rtf", flag?1:0, flag?"-1":this.lastException.getMessage(), false);

		} else if (item.getFormat() == 3) { 
			String ext = ".txt";

			// CSV applies only when the version text setting is not normal text and CSV is on. The
			// recorded format is then 9 instead of 3.
			if (!((PublishRptTask)this.runRptTask).isNormalTextV && ((PublishRptTask)this.runRptTask).isCsvV)
				ext = ".csv";
			
			flag =
				exportToText(
							reportName,
							dir, prefix + ext,
							publishTask.getTextParameterV());
			this.setSucc(4, flag);
			if(flag)
			{
				if (!this.runRptTask.getIsSubBurstingTask()) {
					((PublishRptTask) this.runRptTask).getResultFiles().addFormat(!publishTask.isNormalTextV && publishTask.isCsvV ? 9 : 3);
				}
				rf.addFormat(!publishTask.isNormalTextV && publishTask.isCsvV ? 9 : 3);
			}
			else {
				this.runRptTask.hasErrorToVersion = true;
			}

			this.runRptTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_txt", flag?1:0, flag?"-1":this.lastException.getMessage(), false);
		} else if (item.getFormat() == 4){ // MS Excel
			// Excel gets the bare prefix with no extension added. The recorded format is 4 for
			// parameters in XLS format and 14 otherwise.
			String filename = prefix;
			ExcelParameter param = publishTask.getExcelParameterV();
			flag =
				exportToXls(
							reportName,
							dir, filename,
							param);
			this.setSucc(6, flag);
			if(flag)
			{
				int type = param.isXlsFormat() ? 4 : 14;
				if (!this.runRptTask.getIsSubBurstingTask()) {
					((PublishRptTask) this.runRptTask).getResultFiles().addFormat(type);
				}
				rf.addFormat(type);
			}
			else{
				 this.runRptTask.hasErrorToVersion = true;
			}

			this.runRptTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_excel", flag?1:0, flag?"-1":this.lastException.getMessage(), false);
		} else if (item.getFormat() == 7){ // XML
			flag =
				exportToXml(
							reportName,
        					dir, prefix + ".xml",
							publishTask.getXmlParameterV());
			this.setSucc(7, flag);
			if (flag) {
				if (!this.runRptTask.getIsSubBurstingTask()) {
					((PublishRptTask) this.runRptTask).getResultFiles().addFormat(
						7);
				}
				rf.addFormat(7);
			}
			else {
				 this.runRptTask.hasErrorToVersion = true;
			}
			
			this.runRptTask.addDetailInfos(reportName, "jrs.to_version", "jrs.to_version_xml", flag?1:0, flag?"-1":this.lastException.getMessage(), false);
		}
	}

	protected boolean exportHtmlBodyToStream(ExportInfo exportInfo, OutputStream css, 
			HtmlParameter htmlParam,String exportPath) throws Exception {
		// Streams the HTML body to exportInfo's stream and the CSS to css, with no file name
		// handling. It shares the exporters' bookkeeping: on failure the task gets brokenAllSucc,
		// an error text and a RptServerException in lastException; on success it gets
		// brokenAllFailure. Each call counts one format and its time.
		boolean succ = false;
		long startTime = System.currentTimeMillis();
		try {
			succ = this.reportEngine.exportHtmlBodyToStream(exportInfo, css, htmlParam, exportPath);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600141) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600017, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
			}
			ServiceLogger.logDebug(6600060,
		            new Object[]{
						htmlFileName, 
						this.runRptTask._rpt, 
						String.valueOf(htmlParam.isExportAppletChart()),
						String.valueOf(htmlParam.IsExportToMultiFiles()),
						String.valueOf(htmlParam.hasHyperlink()),
						String.valueOf(htmlParam.hasPageNumber()),
						String.valueOf(htmlParam.isNoMargin()),
						String.valueOf(htmlParam.isDhtml()),
						String.valueOf(htmlParam.isIncludeDrillDownFile()),
						String.valueOf(htmlParam.isTableFormatHtml()),
						String.valueOf(htmlParam.isAbsoluteFontSize()),
						String.valueOf(htmlParam.getBrowserType()),
						String.valueOf(htmlParam.getResolution()),
						String.valueOf(htmlParam.getOverflowType()),
						this.reportEngine},
		            6);
		} catch (JRInterruptedException e) {
			// An interruption is recorded, counted and rethrown so the caller stops. Other
			// exceptions are recorded and swallowed, leaving succ false. The counting is repeated
			// here because rethrowing skips the lines after the try block.
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			// A RemoteException is also passed to the task's processRemoteException.
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;
		return succ;
	}
	
	protected boolean exportToHtml(String reportName, String dir, String fileName, boolean isHtmPipeline, boolean isCopyResource, HtmlParameter param)
		throws Exception {
    	// Writes the HTML file or starts an HTML pipeline. An fType of 1 rebuilds dir from the
    	// template with the catalog, report and sheet names, creates it, and treats the file as
    	// temporary. The name always ends in ".html", with "_1" added for multi-file output.
    	long startTime = System.currentTimeMillis();
		boolean succ = false;
		int fType = runRptTask.toDiskHtmlType;
		boolean tempFile = tempOutput || ((fType == 1));
		if (fType == 1) {
			// Report: catalog + report.
			dir = JRTUtil.getPathNameFromTemplate(dir, this.runRptTask.catName, this.runRptTask.rptName, reportName); 
			SchdTools.mkdirs(dir);		
		}

		String htmFileName;
		// For example, "sales" with multiple files gives "sales_1.html", and "sales.htm" with a
		// single file gives "sales.html".
		if (!(fileName.endsWith(".html") || fileName.endsWith(".htm"))) {
			htmFileName = fileName + (param.IsExportToMultiFiles()?"_1":"") + ".html";
		} else {
			String pureFileName = CSUtil.removeExtName(fileName);
			htmFileName = pureFileName + (param.IsExportToMultiFiles()?"_1":"") + ".html";
		}
		// getValidFile decides the final path. For multi-file output the last two characters, the
		// "_1", are cut off again so htmlFileName holds the base name: ".../sales_1" becomes
		// ".../sales.html".
		String localFileName = CSUtil.removeExtName(this.runRptTask.getValidFile(dir, htmFileName, reportName, tempFile));
		this.htmlFileName = param.IsExportToMultiFiles()?localFileName.substring(0, localFileName.length() - 2):localFileName;
		this.htmlFileName += ".html";
		try {
	        if(reportName != null)
	        {
	            RunningReportSheets reportSheets = this.runRptTask.runningRptSheets;
	            reportSheets.addHtmFile(reportName, this.htmlFileName);
	        }
    		boolean isShared = false;
    		// The shared flag is looked up only for non-temporary output that copies resources,
    		// and is false otherwise.
    		if (isCopyResource && !tempFile) {
    			isShared = this.runRptTask.getJRTaskManager().getResourceManager().getPathInfo(this.runRptTask.getUid(), dir).isShared();
    		}
			if (!isHtmPipeline)
			{
				if(param.isDhtml())
					succ = this.reportEngine.exportToDhtml(isShared, this.htmlFileName, param);
				else
					succ = this.reportEngine.exportToHtml(isShared, this.htmlFileName, param);
			}
			else{
                // The pipeline URL is fileName plus the open-pipeline command query. On success
                // the runner listens for refreshes and registers itself under fileName as a
                // pipeline file source; exit() later removes the entry under the sheet's HTML name
                // and registers a snapshot there.
                succ = this.reportEngine.htmlPipe(this.htmlFileName, 
                            fileName + "?" + "jrs.cmd" + "=" + "jrs.open_pipeline_html", 
                            this.runRptTask.getRunTaskId(), 
                            param);
	                if (succ) {
						this.reportEngine.addRefreshListener(this.runRptTask.getRunTaskId());
						this.runRptTask.getJRTaskManager().addPipelineFilenames(fileName, this);
						this.reportEngine.getFilename(0);
	                }

			}
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600141) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600017, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                // addFiles maps the requested path to the file actually written.
                this.runRptTask.addFiles(dir + fileName, this.htmlFileName);
			}
			ServiceLogger.logDebug(6600060,
		            new Object[]{
						htmlFileName, 
						this.runRptTask._rpt, 
						String.valueOf(param.isExportAppletChart()),
						String.valueOf(param.IsExportToMultiFiles()),
						String.valueOf(param.hasHyperlink()),
						String.valueOf(param.hasPageNumber()),
						String.valueOf(param.isNoMargin()),
						String.valueOf(param.isDhtml()),
						String.valueOf(param.isIncludeDrillDownFile()),
						String.valueOf(param.isTableFormatHtml()),
						String.valueOf(param.isAbsoluteFontSize()),
						String.valueOf(param.getBrowserType()),
						String.valueOf(param.getResolution()),
						String.valueOf(param.getOverflowType()),
						this.reportEngine},
		            6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;
		return succ;

	}

	protected boolean exportToPdf(String reportName, String dir, String fileName, PDFParameter param)
		throws Exception {

		return exportToPdf(reportName, dir, fileName, false, param);
	}

	protected boolean exportToPdf(String reportName, String dir, String fileName, boolean isCopyResource, PDFParameter param)
	throws Exception {
		boolean isSharedClippingArea;
		// Clipping comes from the task's own string, defaulting to false, when one is given and
		// resources are not copied. Otherwise it comes from the owner's user preference,
		// defaulting to true. The result is set on param before the export.
		if (!isCopyResource && this.runRptTask.strClippingArea != null) {
			isSharedClippingArea =
				CSUtil.getBoolean(this.runRptTask.strClippingArea, false);
		} else {
			String strISharedClippingArea = HttpUtil.getHttpRptServer().getUserPreferenceManager().getUserPreference(this.runRptTask.uid).getProperty("jrs.pdf_clipping_area");
			isSharedClippingArea =
				CSUtil.getBoolean(strISharedClippingArea , true);
			}
		param.setClippingArea(isSharedClippingArea);

		long startTime = System.currentTimeMillis();
		boolean succ = false;
		int fType = this.runRptTask.toDiskPdfType;
		boolean tempFile = tempOutput || ((fType == 1));
		if (fType == 1) {
			// Report: catalog + report.
			dir = JRTUtil.getPathNameFromTemplate(dir, this.runRptTask.catName, this.runRptTask.rptName, reportName); 
			SchdTools.mkdirs(dir);
		}
		
		this.pdfFileName = this.runRptTask.getValidFile(dir, CSUtil.includeExtName(fileName, ".pdf"), reportName, tempFile); 
		try {
            if(reportName != null)
            {
                RunningReportSheets reportSheets = this.runRptTask.runningRptSheets;
                // The chosen name is recorded on the sheet before exporting, so it is listed even
                // if the export then fails. The other file exporters do the same.
                reportSheets.addPdfFile(reportName, this.pdfFileName);
            }
            ServiceLogger.logDebug(6600046, new Object[]{this.pdfFileName, this.runRptTask._rpt, String.valueOf(param.noMargin()),String.valueOf(param.isSimPrintMode()),String.valueOf(param.getImageCompressRatio()),String.valueOf(param.isTransparent()),String.valueOf(param.hasToc()),String.valueOf(param.hasDrill()),this.reportEngine},6);
    		boolean isShared = false;
    		if (isCopyResource && !tempFile) {
    			isShared = this.runRptTask.getJRTaskManager().getResourceManager().getPathInfo(this.runRptTask.getUid(), dir).isShared();
    		}
			succ = this.reportEngine.exportToPdf(isShared, this.pdfFileName, param);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600134) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600010, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + fileName, this.pdfFileName);
			}
            ServiceLogger.logDebug(6600047, new Object[]{this.pdfFileName, this.runRptTask._rpt, String.valueOf(param.noMargin()),String.valueOf(param.isSimPrintMode()),String.valueOf(param.getImageCompressRatio()),String.valueOf(param.isTransparent()),String.valueOf(param.hasToc()),String.valueOf(param.hasDrill()),this.reportEngine},6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;
		return succ;
	}

	protected boolean exportToPs(String reportName, String dir, String fileName, PSParameter param, boolean isCopyResource)
		throws Exception {
		long startTime = System.currentTimeMillis();
		boolean succ = false;
		int fType = this.runRptTask.toDiskPsType;
		boolean tempFile = tempOutput || ((fType == 1));
		if (fType == 1) {
			// Report: catalog + report.
			dir = JRTUtil.getPathNameFromTemplate(dir, this.runRptTask.catName, this.runRptTask.rptName, reportName); 
			SchdTools.mkdirs(dir);		
		}
		
		this.psFileName = this.runRptTask.getValidFile(dir, CSUtil.includeExtName(fileName, ".ps"), reportName, tempFile);
		try {
            if(reportName != null)
            {
                RunningReportSheets reportSheets = this.runRptTask.runningRptSheets;
                reportSheets.addPsFile(reportName, this.psFileName);
            }
            ServiceLogger.logDebug(6600050, new Object[]{this.psFileName, this.runRptTask._rpt, String.valueOf(param.isNoMargin()), this.reportEngine},6);
    		boolean isShared = false;
    		if (isCopyResource && !tempFile) {
    			isShared = this.runRptTask.getJRTaskManager().getResourceManager().getPathInfo(this.runRptTask.getUid(), dir).isShared();
    		}
			// Only the no-margin flag of the PS parameter reaches the engine.
			succ = this.reportEngine.exportToPS(isShared, this.psFileName, param.isNoMargin());
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600136) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600012, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + fileName, this.psFileName);
			}
            ServiceLogger.logDebug(6600051, new Object[]{this.psFileName, this.runRptTask._rpt, String.valueOf(param.isNoMargin()), this.reportEngine},6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;
		return succ;
	}

	protected boolean exportToRtf(String reportName, String dir, String fileName, RtfParameter param)
		throws Exception {

		return exportToRtf(reportName, dir, fileName, param, false);
	}

	protected boolean exportToRtf(String reportName, String dir, String fileName, RtfParameter param, boolean isCopyResource)
		throws Exception {
		long startTime = System.currentTimeMillis();
		boolean succ = false;
		int fType = this.runRptTask.toDiskRtfType;
		boolean tempFile = tempOutput || ((fType == 1));
		if (fType == 1) {
			// Report: catalog + report.
			dir = JRTUtil.getPathNameFromTemplate(dir, this.runRptTask.catName, this.runRptTask.rptName, reportName); 
			SchdTools.mkdirs(dir);		
		}
		
		this.rtfFileName = this.runRptTask.getValidFile(dir, CSUtil.includeExtName(fileName, ".rtf"), reportName, tempFile);
		try {
            if(reportName != null)
            {
                RunningReportSheets reportSheets = this.runRptTask.runningRptSheets;
                reportSheets.addRtfFile(reportName, this.rtfFileName);
            }
            ServiceLogger.logDebug(6600052, new Object[]{this.rtfFileName, this.runRptTask._rpt, String.valueOf(param.isNoMargin()), this.reportEngine},6);
    		boolean isShared = false;
    		if (isCopyResource && !tempFile) {
    			isShared = this.runRptTask.getJRTaskManager().getResourceManager().getPathInfo(this.runRptTask.getUid(), dir).isShared();
    		}
			succ = this.reportEngine.exportToRtf(isShared, this.rtfFileName, param);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600137) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600013, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + fileName, this.rtfFileName);
			}
            ServiceLogger.logDebug(6600053, new Object[]{this.rtfFileName, this.runRptTask._rpt, String.valueOf(param.isNoMargin()), this.reportEngine},6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;
		return succ;
	}

	protected boolean exportToText(String reportName, String dir, String fileName, TextParameter param)
		throws Exception {

		return exportToText(reportName, dir, fileName, param, false);
	}

	protected boolean exportToText(String reportName, String dir, String fileName, TextParameter param, boolean isCopyResource)
	throws Exception {
		long startTime = System.currentTimeMillis();
		boolean succ = false;
		int fType = this.runRptTask.toDiskTxtType;
		boolean tempFile = tempOutput || ((fType == 1));
		if (fType == 1) {
			// Report: catalog + report.
			dir = JRTUtil.getPathNameFromTemplate(dir, this.runRptTask.catName, this.runRptTask.rptName, reportName); 
			SchdTools.mkdirs(dir);		
		}

		String _txt = "";

		String ext = ".txt";

        // A name already ending in .txt or .csv is kept, so a CSV name stays CSV. Any other name
        // goes through includeExtName with ".txt".
        if (!(fileName.endsWith(".txt") || fileName.endsWith(".csv")))
			_txt = CSUtil.includeExtName(fileName, ext);
		else
			_txt = fileName;
		this.textFileName = this.runRptTask.getValidFile(dir, _txt, reportName, tempFile);
		try {
            if(reportName != null)
            {
                RunningReportSheets reportSheets = this.runRptTask.runningRptSheets;
                reportSheets.addTextFile(reportName, this.textFileName);
            }
            char delimiter = param.getDelimiter();

            // A tab-delimited task replaces the parameter's delimiter with the character decoded
            // from "%09", a tab in percent-encoding, and sets it on param.
            if (this.runRptTask.isTab)
            {
            	delimiter = HttpUtil.decodeEsc("%09").charAt(0);
                param.setDelimiter(delimiter);
            }
            ServiceLogger.logDebug(6600056, new Object[]{this.textFileName, this.runRptTask._rpt, String.valueOf(param.isNormalTextFile()),String.valueOf(param.isRepeat()),String.valueOf(delimiter),String.valueOf(this.runRptTask.isTab),String.valueOf(param.isUseQuoteMark()),String.valueOf(param.isHasHeadFoot()),String.valueOf(param.isForWinExport()),String.valueOf(param.isCompress()),String.valueOf(param.getResolution()),String.valueOf(param.getUDCHWidth()),String.valueOf(param.getUDCHHeight()),this.reportEngine},6);
    		boolean isShared = false;
    		if (isCopyResource && !tempFile) {
    			isShared = this.runRptTask.getJRTaskManager().getResourceManager().getPathInfo(this.runRptTask.getUid(), dir).isShared();
    		}
			succ = this.reportEngine.exportToText(isShared, this.textFileName, param);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600139) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600015, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + fileName, this.textFileName);
			}
            ServiceLogger.logDebug(6600057, new Object[]{this.textFileName, this.runRptTask._rpt, String.valueOf(param.isNormalTextFile()),String.valueOf(param.isRepeat()),String.valueOf(delimiter),String.valueOf(this.runRptTask.isTab),String.valueOf(param.isUseQuoteMark()),String.valueOf(param.isHasHeadFoot()),String.valueOf(param.isForWinExport()),String.valueOf(param.isCompress()),String.valueOf(param.getResolution()),String.valueOf(param.getUDCHWidth()),String.valueOf(param.getUDCHHeight()),this.reportEngine},6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;

		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;
		return succ;
	}

	protected boolean exportToXml(String reportName, String dir, String fileName, XmlParameter param)
		throws Exception {

		return exportToXml(reportName, dir, fileName, param, false);
	}

	protected boolean exportToXml(String reportName, String dir, String fileName, XmlParameter param, boolean isCopyResource)
	throws Exception {
		long startTime = System.currentTimeMillis();
		boolean succ = false;
		int fType = this.runRptTask.toDiskXmlType;
		boolean tempFile = tempOutput || ((fType == 1));
		if (fType == 1) {
			// Report: catalog + report.
			dir = JRTUtil.getPathNameFromTemplate(dir, this.runRptTask.catName, this.runRptTask.rptName, reportName); 
			SchdTools.mkdirs(dir);		
		}
		
		this.xmlFileName = this.runRptTask.getValidFile(dir, CSUtil.includeExtName(fileName, ".xml"), reportName, tempFile);
		try {
            if(reportName != null)
            {
                RunningReportSheets reportSheets = this.runRptTask.runningRptSheets;
                reportSheets.addXmlFile(reportName, this.xmlFileName);
            }
            ServiceLogger.logDebug(6600054, new Object[]{this.xmlFileName, this.runRptTask._rpt, String.valueOf(param.isOnlyData()), param.getSchemaFile(), this.reportEngine},6);
    		boolean isShared = false;
    		if (isCopyResource && !tempFile) {
    			isShared = this.runRptTask.getJRTaskManager().getResourceManager().getPathInfo(this.runRptTask.getUid(), dir).isShared();
    		}
			succ = this.reportEngine.exportToXML(isShared, this.xmlFileName, param);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600138) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600014, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + fileName, this.xmlFileName);
			}
            ServiceLogger.logDebug(6600055, new Object[]{this.xmlFileName, this.runRptTask._rpt, String.valueOf(param.isOnlyData()), param.getSchemaFile(), this.reportEngine},6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			
		}
		formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;
		return succ;
	}

	protected boolean exportToXls(String reportName, String dir, String fileName, ExcelParameter param)
			throws Exception {

		return exportToXls(reportName, dir, fileName, param, false);
		
	}
	protected boolean exportToXls(String reportName, String dir, String fileName, ExcelParameter param, boolean isCopyResource)
		throws Exception {
		long startTime = System.currentTimeMillis();
		boolean succ = false;
		int fType = this.runRptTask.toDiskXlsType;
		boolean tempFile = tempOutput || ((fType == 1));
		if (fType == 1) {
			// Report: catalog + report.
			dir = JRTUtil.getPathNameFromTemplate(dir, this.runRptTask.catName, this.runRptTask.rptName, reportName); 
			SchdTools.mkdirs(dir);		
		}
		// Unlike the other formats, no extension is passed to includeExtName here.
		this.excelFileName = this.runRptTask.getValidFile(dir, CSUtil.includeExtName(fileName, null), reportName, tempFile);
		try {
            if(reportName != null)
            {
                RunningReportSheets reportSheets = this.runRptTask.runningRptSheets;
                reportSheets.addExcelFile(reportName, this.excelFileName);
            }
            ServiceLogger.logDebug(6600048, new Object[]{this.excelFileName, this.runRptTask._rpt, String.valueOf(param.getWordWrapType()),String.valueOf(param.isBiff8()),String.valueOf(param.isExportShape()),this.reportEngine},6);
    		boolean isShared = false;
    		if (isCopyResource && !tempFile) {
    			isShared = this.runRptTask.getJRTaskManager().getResourceManager().getPathInfo(this.runRptTask.getUid(), dir).isShared();
    		}
			succ = this.reportEngine.exportToXls(isShared, this.excelFileName, param);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600135) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600011, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + fileName, this.excelFileName);
			}
            ServiceLogger.logDebug(6600049, new Object[]{this.excelFileName, this.runRptTask._rpt, String.valueOf(param.getWordWrapType()),String.valueOf(param.isBiff8()),String.valueOf(param.isExportShape()),this.reportEngine},6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;
		return succ;
	}

	protected void exportToPrint(ExportItem item) throws RemoteException, TaskCanceledException {
		// The status is set before the ifPrint check, so it changes even when nothing prints. Time
		// is added to exportTime, but no format is counted.
		this.runRptTask.setStatus("Export to Print");
		long startTime = System.currentTimeMillis();
		if (!this.runRptTask.ifPrint) {
			return;
		}
		String com = reportEngine.getCom();
		String memo = "printer=" + this.runRptTask.printer + " useJDK= " + this.runRptTask.useJDK + " printAttr=" + this.runRptTask.printAttr;
		// A record with result 0 is written before printing. A second record follows with the
		// outcome.
		this.runRptTask.addDetailInfos(this.runRptTask._rpt, "jrs.to_printer", "Printer", 0, memo, true);
        ServiceLogger.logDebug(6600063,
        		new Object[] {
					this.runRptTask._rpt, 
					this.runRptTask._cat, 
					this.runRptTask.paramFile, 
					this.runRptTask.whereClause, 
					this.runRptTask.namedWherePortion, 
					this.runRptTask.wherePortion,
					com,
					this.runRptTask.printer,
					String.valueOf(this.runRptTask.useJDK),
					this.runRptTask.printAttr,
					this.reportEngine},
					6);
        boolean ret = true;
        // With useJDK -1 the plain print call is used and ret stays true. Other values print
        // through printReportJDK14 with the task's attributes and media, and its return value
        // decides success.
        if (this.runRptTask.useJDK ==-1) {
        	this.reportEngine.print(this.reportEngine.getReportName(), this.runRptTask.printer);
		}else {
			ret = this.reportEngine.printReportJDK14(this.reportEngine.getReportName(),
													this.runRptTask.printAttr, 
													this.runRptTask.customMedias, 
													this.runRptTask.printer);
		}
        ServiceLogger.logDebug(6600064,
        		new Object[] {
					this.runRptTask._rpt, 
					this.runRptTask._cat, 
					this.runRptTask.paramFile, 
					this.runRptTask.whereClause, 
					this.runRptTask.namedWherePortion, 
					this.runRptTask.wherePortion,
					com,
					this.runRptTask.printer,
					String.valueOf(this.runRptTask.useJDK),
					this.runRptTask.printAttr,
					this.reportEngine},
					6);
		this.setSucc(18, ret);
		if (ret) {
			this.runRptTask.addDetailInfos(this.runRptTask._rpt, "jrs.to_printer", "Printer", 1, memo, true);
		} else {
			this.runRptTask.appendError(JSvrResource.getDebug(6600145) + ": " + ret + "\n " + this.reportEngine.getPrintReason());
			this.runRptTask.addDetailInfos(this.runRptTask._rpt, "jrs.to_printer", "Printer", 0, memo, true);
		}

		this.exportTime += System.currentTimeMillis() - startTime;
	}

	/**
	 * Sends the report by fax, either directly or via the configured fax server.
	 * 
	 * @param item
	 */    
	protected void exportToFax(ExportItem item) throws Exception {
		// Does nothing unless the task faxes. Any Throwable below is recorded, flags the task and
		// is rethrown wrapped in an Exception, which stops export() for the remaining items.
		if (this.runRptTask.isToFax) {
			this.runRptTask.setStatus("Export to Fax");
			String fxMemo =
				" report=" + this.runRptTask._rpt
					+ " catalog=" + this.runRptTask._cat
					+ " faxNumber=" + this.runRptTask.toFaxNum
					+ " toFax=" + this.runRptTask.faxTo
					+ " faxSubject=" + this.runRptTask.faxSubject
					+ " faxQuality=" + this.runRptTask.faxQuality;
			Vector resultFiles = new Vector();
			try {
				Calendar calendar = Calendar.getInstance();
				// Calendar.MONTH is zero-based, hence the +1; the date reads month/day/year.
				this.runRptTask.faxDate = (calendar.get(Calendar.MONTH)+1) + "/" +
										  calendar.get(Calendar.DAY_OF_MONTH) + "/" + 
										  calendar.get(Calendar.YEAR);
				JRConfigurationFax cm = new JRConfigurationFax();
				// The fax configuration decides between sending from the engine with cover fields
				// and going through the configured fax server. The server path gets cover info
				// only when the task asks for a cover page, and null otherwise.
				if (!cm.viaFaxServer()) {
					this.reportEngine.sendFax(this.runRptTask.faxQuality,
									this.runRptTask.isFaxIncludeCover,
									this.runRptTask.toFaxNum,
									this.runRptTask.faxTo,
									this.runRptTask.faxFrom, 
									this.runRptTask.faxFromCompanyName,
									this.runRptTask.faxFromPhone,
									this.runRptTask.faxDate,
									this.runRptTask.faxSubject, 
									this.runRptTask.faxComments,
									this.runRptTask.faxIsUrgent,
									this.runRptTask.faxIsForReview,
									this.runRptTask.faxNeedComment,
									this.runRptTask.faxNeedReply);
				} else {
					JRFaxServerInfo faxServerInfo = new JRFaxServerInfo(
										cm.getServerIP(), 
										cm.getServerPort(),
										cm.getUserID(), 
										cm.getPassword(), 
										this.runRptTask.toFaxNum, 
										cm.getUserName(), 
										cm.getTimeOut(), 
										cm.getMaxRetries(),
										cm.getSpecParameters());
					JRCoverInfo coverInfo = null;
					if (this.runRptTask.isFaxIncludeCover) {
						coverInfo = new JRCoverInfo(
										this.runRptTask.faxFrom, 
										this.runRptTask.faxTo, 
										this.runRptTask.faxFromCompanyName,
										this.runRptTask.faxFromPhone, 
										this.runRptTask.faxDate, 
										this.runRptTask.faxSubject,
										this.runRptTask.faxComments,
										this.runRptTask.faxIsUrgent,
										this.runRptTask.faxIsForReview,
										this.runRptTask.faxNeedComment,
										this.runRptTask.faxNeedReply);
					}
                    String reportName = this.reportEngine.getReportName();
					this.reportEngine.exportToFaxServer(
										cm.getConnector(),
										faxServerInfo, coverInfo);
				}

				this.runRptTask.addDetailInfos(this.runRptTask._rpt, "jrs.to_fax", "Fax", 1, fxMemo, true);
				this.setSucc(23, true);
			} catch (Throwable e) {
				this.runRptTask.setErrorId(true);
				this.runRptTask.appendError(e.getMessage());
				this.runRptTask.addDetailInfos(this.runRptTask._rpt, "jrs.to_fax", "Fax", 0, fxMemo + " exception=" + e.getMessage(), true);
				this.setSucc(23, false);
				throw new Exception(e);
			}
        }
    }

	protected void exportToEmail() throws Exception {
		// Runs once at the end of export() for publish tasks. A bursting set whose recipient list
		// is empty sends nothing; prepareRecipients always sets that list for email tasks.
		PublishRptTask publishTask = (PublishRptTask) this.runRptTask;
		if (!publishTask.isToEmail) {
			return;
		}
		if (this.runRptTask.getIsSubBurstingTask() && this.mailRecipients.length() == 0) {
			return;
		}
		this.runRptTask.setStatus("Export to Email");
		// The record is built on the old result vector. sendMail replaces toMailResults, and the
		// finally block hands the record the new vector, so it holds this send's results even on
		// failure.
		JRCompletedPublishRecord jrcMail = new JRCompletedPublishRecord("jrs.to_mail",publishTask.toMailResults,null);
		try{
			
	        int mssent = 0;
	        if (publishTask.isToMailHtml || publishTask.isToMailXml || publishTask.isToMailPdf || publishTask.isToMailPs || publishTask.isToMailText || publishTask.isToMailRtf ||
	            publishTask.isToMailNormalText || publishTask.isToMailExcel)
	            mssent = 1;
	        boolean isJrs = publishTask.isToMailRst || mssent != 0;
	        this.sendMail(publishTask);// will add mail records here

			this.setSucc(17, true);
		}catch(Exception e){
			this.runRptTask.setErrorId(true);
			this.runRptTask.appendError(e.getMessage());
				this.setSucc(17, false);
				throw e;
	    }finally{
			jrcMail.setResults(publishTask.toMailResults);
		}
    }
	
	private ExportContext createVersionContext(ExportContext rptContext, PublishRptTask task) {
		// Gathers MailInformation from the multi-mail settings or from each JRMail, the same
		// choice sendMail makes. Exceptions while gathering are ignored, so the context is built
		// from the mails read so far.
		Vector mailInfos = new Vector();
		try {
			if(task.sendMultiMail && task.multiMailInfo != null)
			{
				Properties tblLink = CSUtil.parseQuery(task.mailProp);
				mailInfos.add(task.getMailInformation(tblLink, task.pref));
			} else if(task.jrmails.size() > 0) {
		        for (int i = 0; i < task.jrmails.size(); i++) {
		            JRMail jrMail = (JRMail) task.jrmails.elementAt(i);
		            Properties prop = jrMail.toProperties(null);
		            mailInfos.add(task.getMailInformation(prop, task.pref));
		        }
			}
		} catch (Exception e) {
		}
    	ExportAdvisor advisor = new ExportAdvisor();
    	
    	ExportContext newContext = new ExportContext(rptContext);
    	for (int i = 0; i < mailInfos.size(); i++) {
    		MailInformation mailInfo = (MailInformation) mailInfos.get(i);
    		// For every mail i and each of its 12 slots j with a non-zero precision, the advisor
    		// gets an item with that precision. The advisor then initializes a new context built
    		// from the report context.
    		for (int j = 0; j < 12; j++) {
    			int prec = mailInfo.getPrecise(j);
    			if (prec != 0) {
    				advisor.addExportItem(i, j).setPrecision(prec);
    			}
    		}
    	}
    	
    	advisor.initContext(newContext);
    	return newContext;
    }
	
	protected void sendMail(PublishRptTask publishTask) throws Exception {
		// Multi-mail sends once with the parsed mail properties; otherwise each JRMail is sent in
		// turn. A mail whose information resolves to null is skipped. A failing mail records a
		// detail and rethrows, so the later mails in the list are not sent.
		ServiceLogger.logDebug(6600105,
				new Object[] { publishTask._rpt, 
                		publishTask._cat, 
                		publishTask.paramFile, 
                		publishTask.namedWherePortion, 
                		publishTask.wherePortion }, 
				6);
		publishTask.toMailResults = new Vector();

        String reportName = this.reportEngine.getReportName();

		if(publishTask.sendMultiMail && publishTask.multiMailInfo != null)
		{
			try{
				MailInformation mailInfo;
				Properties tblLink = CSUtil.parseQuery(publishTask.mailProp);
	            mailInfo = publishTask.getMailInformation(tblLink, publishTask.pref); 
	
                publishTask.setMailFileNames(mailInfo, reportName);
				reportEngine.exportToMultiMail(publishTask.mailProp, mailInfo);
				publishTask.addDetailInfos(publishTask._rpt, "jrs.to_mail", "To Mail : " + publishTask.getMailFormats(mailInfo), 1, "From:" + mailInfo.getMailFrom() + "; To:" + mailInfo.getMailTo() + "; Subject:" + mailInfo.getSubject(), true);
			}catch(Exception e){
				publishTask.addDetailInfos(publishTask._rpt, "jrs.to_mail", "To Mail", 0, "Exception : " + e.getMessage(), true);
				throw e;
			}
		}
		else if(publishTask.jrmails.size() > 0)
		{

	        for (int i = 0; i < publishTask.jrmails.size(); i++) {
	            JRMail jrMail = (JRMail) publishTask.jrmails.elementAt(i);
	            // Labels each mail by index: the third mail adds a line break followed by
	            // "mail2:".
	            String _filelist = "\r\nmail" + i + ":";
	            Properties prop = jrMail.toProperties(null);
	            // In bursting mode each mail's recipients are replaced by the list collected for
	            // the current set.
	            if (this.runRptTask.getIsSubBurstingTask())
	            	prop.put("jrs.mailto", this.mailRecipients);
	            MailInformation mailInfo = publishTask.getMailInformation(prop, publishTask.pref); 
	            publishTask.addProperties(_filelist);
	            if (mailInfo != null) {
	            	try{
	                    publishTask.setMailFileNames(mailInfo, reportName);
		                 reportEngine.exportToMail(mailInfo);
						publishTask.addDetailInfos(publishTask._rpt, "jrs.to_mail", "To Mail : " + publishTask.getMailFormats(mailInfo), 1, "From:" + mailInfo.getMailFrom() + "; To:" + mailInfo.getMailTo() + "; Subject:" + mailInfo.getSubject(), true);
	            	}catch(Exception e){
						publishTask.addDetailInfos(publishTask._rpt, "jrs.to_mail", "To Mail", 0, "Exception : " + e.getMessage(), true);
						throw e;
	            	}
	            }
	        }
        }
        
        ServiceLogger.logDebug(6600106,
				new Object[] {publishTask._rpt,
									publishTask._cat,
									publishTask.paramFile,
									publishTask.namedWherePortion,
									publishTask.wherePortion },
				6);
	}
 

	/**
	 * Export a file.
	 */
	private boolean exportPdfFile(
		String dir,
		String filename,
		PDFParameter param)
		throws Exception {
		// FTP variant of the PDF export. It writes to dir plus the name, with ".pdf" added if
		// missing, without getValidFile, template dirs or recording the file on the sheet. The
		// shared flag equals whether this is a bursting sub task.
		long startTime = System.currentTimeMillis();

		boolean succ = false;

		String _pdf = filename;
        if (!_pdf.endsWith(".pdf"))
			_pdf += ".pdf";

		String fullFilename = dir + _pdf;
		boolean isShared = this.runRptTask.getIsSubBurstingTask();
		try {
			ServiceLogger.logDebug(6600046,
			new Object[]{
				fullFilename, 
				this.runRptTask._rpt, 
				String.valueOf(param.noMargin()),
				String.valueOf(param.isSimPrintMode()),
				String.valueOf(param.getImageCompressRatio()),
				String.valueOf(param.isTransparent()),
				String.valueOf(param.hasToc()),
				String.valueOf(param.hasDrill()),
				this.reportEngine
			},
			6);
			succ = this.reportEngine.exportToPdf(isShared, fullFilename, param);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600134) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600010, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + filename, fullFilename);
			}
			ServiceLogger.logDebug(6600047,
			new Object[]{
				fullFilename, 
				this.runRptTask._rpt, 
				String.valueOf(param.noMargin()),
				String.valueOf(param.isSimPrintMode()),
				String.valueOf(param.getImageCompressRatio()),
				String.valueOf(param.isTransparent()),
				String.valueOf(param.hasToc()),
				String.valueOf(param.hasDrill()),
				this.reportEngine
			},
			6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;

		return succ;
	}
	
	private boolean exportHtmlFile(
		String dir,
		String filename,
		HtmlParameter param)
		throws Exception {
		long startTime = System.currentTimeMillis();

		boolean succ = false;

		String _html = filename;
        // A ".htm" name is switched to ".html", and other names without ".html" get it appended:
        // "r.htm" becomes "r.html", and "r" becomes "r.html".
        if (_html.endsWith(".htm"))
            _html = CSUtil.removeExtName(_html) + ".html";
		else if (!_html.endsWith(".html"))
			_html += ".html";

		String fullFilename = dir + _html;
		boolean isShared = this.runRptTask.getIsSubBurstingTask();
		try {
			if(param.isDhtml())
				succ = this.reportEngine.exportToDhtml(isShared, fullFilename, param);
			else
				succ = this.reportEngine.exportToHtml(isShared, fullFilename, param);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600141) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600017, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + filename, fullFilename);
			}
			ServiceLogger.logDebug(6600060,
			            new Object[]{
							fullFilename, 
							this.runRptTask._rpt, 
							String.valueOf(param.isExportAppletChart()),
							String.valueOf(param.IsExportToMultiFiles()),
							String.valueOf(param.hasHyperlink()),
							String.valueOf(param.hasPageNumber()),
							String.valueOf(param.isNoMargin()),
							String.valueOf(param.isDhtml()),
							String.valueOf(param.isIncludeDrillDownFile()),
							String.valueOf(param.isTableFormatHtml()),
							String.valueOf(param.isAbsoluteFontSize()),
							String.valueOf(param.getBrowserType()),
							String.valueOf(param.getResolution()),
							String.valueOf(param.getOverflowType()),
							this.reportEngine},
			            6);
		}catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;

		return succ;
	}
	
	private boolean exportPsFile(
		String dir,
		String filename,
		PSParameter param)
		throws Exception {
		long startTime = System.currentTimeMillis();

		boolean succ = false;
		if (!filename.endsWith(".ps"))
			this.htmlFileName += ".ps";
		// The file is written under the name as passed; buildFileName has already added the
		// extension for FTP output.
		String fullFilename = dir + filename;
		boolean isShared = this.runRptTask.getIsSubBurstingTask();
		try {
			ServiceLogger.logDebug(6600050, new Object[]{fullFilename, this.runRptTask._rpt, String.valueOf(param.isNoMargin()), this.reportEngine},6);
			succ = this.reportEngine.exportToPS(isShared, fullFilename, param.isNoMargin());
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600136) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600012, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + filename, fullFilename);
			}
            ServiceLogger.logDebug(6600051, new Object[]{fullFilename, this.runRptTask._rpt, String.valueOf(param.isNoMargin()), this.reportEngine},6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;

		return succ;
	}
	private boolean exportRtfFile(
		String dir,
		String filename,
		RtfParameter param)
		throws Exception {
		long startTime = System.currentTimeMillis();

		boolean succ = false;

		if (!filename.endsWith(".rtf"))
			this.htmlFileName += ".rtf";

		String fullFilename = dir + filename;
		boolean isShared = this.runRptTask.getIsSubBurstingTask();
		try {
			ServiceLogger.logDebug(6600052, new Object[]{fullFilename, this.runRptTask._rpt, String.valueOf(param.isNoMargin()), this.reportEngine},6);
			succ = this.reportEngine.exportToRtf(isShared, fullFilename, param);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600137) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600013, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + filename, fullFilename);
			}
            ServiceLogger.logDebug(6600053, new Object[]{fullFilename, this.runRptTask._rpt, String.valueOf(param.isNoMargin()), this.reportEngine},6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;

		return succ;
	}
	private boolean exportTextFile(
		String dir,
		String filename,
		TextParameter param)
		throws Exception {
		long startTime = System.currentTimeMillis();

		boolean succ = false;

		if (!filename.endsWith(".txt"))
			this.htmlFileName += ".txt";
        
		String fullFilename = dir + filename;
		boolean isShared = this.runRptTask.getIsSubBurstingTask();
		try {
			char delimiter = param.getDelimiter();
            // TempTab only feeds the log entry telling whether the delimiter is a tab. Unlike
            // exportToText, the parameter's delimiter is not changed.
            char TempTab = HttpUtil.decodeEsc("%09").charAt(0);

			ServiceLogger.logDebug(6600056, new Object[]{fullFilename, this.runRptTask._rpt, String.valueOf(param.isNormalTextFile()),String.valueOf(param.isRepeat()),String.valueOf(delimiter),String.valueOf(delimiter==TempTab),String.valueOf(param.isUseQuoteMark()),String.valueOf(param.isHasHeadFoot()),String.valueOf(param.isForWinExport()),String.valueOf(param.isCompress()),String.valueOf(param.getResolution()),String.valueOf(param.getUDCHWidth()),String.valueOf(param.getUDCHHeight()),this.reportEngine},6);
			succ = this.reportEngine.exportToText(isShared, fullFilename, param);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600139) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600015, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + filename, fullFilename);
			}
            ServiceLogger.logDebug(6600057, new Object[]{fullFilename, this.runRptTask._rpt, String.valueOf(param.isNormalTextFile()),String.valueOf(param.isRepeat()),String.valueOf(delimiter),String.valueOf(delimiter==TempTab),String.valueOf(param.isUseQuoteMark()),String.valueOf(param.isHasHeadFoot()),String.valueOf(param.isForWinExport()),String.valueOf(param.isCompress()),String.valueOf(param.getResolution()),String.valueOf(param.getUDCHWidth()),String.valueOf(param.getUDCHHeight()),this.reportEngine},6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;

		return succ;
	}
	private boolean exportXmlFile(
		String dir,
		String filename,
		XmlParameter param)
		throws Exception {
		long startTime = System.currentTimeMillis();

		boolean succ = false;

		if (!filename.endsWith(".xml"))
			this.htmlFileName += ".xml";
        
		String fullFilename = dir + filename;
		boolean isShared = this.runRptTask.getIsSubBurstingTask();
		try {
			ServiceLogger.logDebug(6600054, new Object[]{fullFilename, this.runRptTask._rpt, String.valueOf(param.isOnlyData()), param.getSchemaFile(), this.reportEngine},6);
			succ = this.reportEngine.exportToXML(isShared, fullFilename, param);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600138) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600014, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + filename, fullFilename);
			}
            ServiceLogger.logDebug(6600055, new Object[]{fullFilename, this.runRptTask._rpt, String.valueOf(param.isOnlyData()), param.getSchemaFile(), this.reportEngine},6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;

		return succ;
	}
	private boolean exportExcelFile(
		String dir,
		String filename,
		ExcelParameter param)
		throws Exception {
		long startTime = System.currentTimeMillis();

		boolean succ = false;

		// The Excel name is used unchanged, as buildFileName built it with an empty extension.
		String fullFilename = dir + filename;
		boolean isShared = this.runRptTask.getIsSubBurstingTask();
		try {
			ServiceLogger.logDebug(6600048, new Object[]{fullFilename, this.runRptTask._rpt, String.valueOf(param.getWordWrapType()),String.valueOf(param.isBiff8()),String.valueOf(param.isExportShape()),this.reportEngine},6);
			succ = this.reportEngine.exportToXls(isShared, fullFilename, param);
			if(!succ) {
		    	//	need to set all succ equal false
				this.runRptTask.brokenAllSucc();
				this.runRptTask.appendError(JSvrResource.getDebug(6600135) + ": " + reportEngine.getStatus() + "\n " + reportEngine.getReasonWithThrowable());
				this.lastException = new RptServerException(600011, new String[] { reportEngine.getStatus(), reportEngine.getReason() }, null);
			} else {
				//		need to set all succ equal the same as finial 'succ'
				this.runRptTask.brokenAllFailure();
                this.runRptTask.addFiles(dir + filename, fullFilename);
			}
            ServiceLogger.logDebug(6600049, new Object[]{fullFilename, this.runRptTask._rpt, String.valueOf(param.getWordWrapType()),String.valueOf(param.isBiff8()),String.valueOf(param.isExportShape()),this.reportEngine},6);
		} catch (JRInterruptedException e) {
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
			this.formatCount += 1;
			this.exportTime += System.currentTimeMillis() - startTime;
			throw e;
		} catch (Exception e) {
			if(e instanceof RemoteException) {
				this.runRptTask.processRemoteException((RemoteException)e);
			}
			this.lastException = e;
			this.runRptTask.appendError(SchdTools.getStackTraceString(e));
		}
		this.formatCount += 1;
		this.exportTime += System.currentTimeMillis() - startTime;

		return succ;
	}
    private String buildFileName(String dir, String name, String reportName, String ext) {
        // Without a configured name, the result is the report name minus its extension, then "_",
        // the sheet and ext; report "q" and sheet "S1" give "q_S1.pdf". With a name, tasks with
        // more than one sheet get the same "_sheet" suffix, and the name is then expanded through
        // the file-name template with the catalog, report and sheet.
        String fileName = name == null || name.length() == 0 ? runRptTask.rptName : name;
        // On systems whose separator is '/', backslashes become '/', so "a\b" turns into "a/b";
        // elsewhere slashes become the separator.
        fileName = File.separatorChar == '/' ? fileName.replace('\\', File.separatorChar) : fileName.replace('/', File.separatorChar);
        if (name == null || name.length() == 0) {
            fileName = CSUtil.getNameWithoutExt(fileName) + "_" + reportName + ext;
        } else {
            if (runRptTask.sheets != null && runRptTask.sheets.length > 1) fileName = CSUtil.getNameWithoutExt(fileName) + "_" + reportName + ext;
            fileName = FileNameFromTemplate.getFileNameFromTemplate(dir, CSUtil.includeExtName(fileName, ext), runRptTask.catName,
                runRptTask.rptName, reportName);
        }
        return fileName;
    }
	// for FTP output type
	private void exportToFtp(ExportItem item) throws Exception
	{
		// Writes one FTP format into the exporter's local staging directory; runSheet uploads
		// after the export. The exporter is chosen by the item's additive key, and an unknown key
		// exports nothing. isToFTPSucc is ANDed with each format's result, so one failure makes
		// the whole FTP result false.
		PublishRptTask publishTask = (PublishRptTask)this.runRptTask;
		if (!publishTask.isToFTP)
			return ;
		publishTask.setStatus ("Export to FTP");

		int succCount = 0;
        String reportName = this.reportEngine.getReportName();
		String key = item.getAdditiveKey();
		FTPExporter exporter = (FTPExporter)publishTask.ftps.get(key);
		if (exporter == null)
			return ;
		FTPFormatInfo fmtInfo = exporter.getFmtInfo();
		String path = exporter.getLocalPath();
		// Detail labels name the host and port of the exporter's first connection, so the exporter
		// needs at least one connection.
		String connInfo = exporter.getConnInfo(0).getHost()+":"+exporter.getConnInfo(0).getPort();
		//create temp directory
		if (path == null)
		{
			// The first item for an exporter creates a unique local directory ending in a
			// separator and stores it on the exporter, so later formats land in the same
			// directory.
			path = FTPUtils.getUniquePath();
			if (!path.endsWith(File.separator))
				path += File.separator;
			
			exporter.setLocalPath(path);
		}

		if (item.getFormat() == 0)
		{
			this.exportRst();
		}
		else if (item.getFormat() == 2)
		{
			String fileName = buildFileName(path, fmtInfo.getPdfFileName(), reportName, ".pdf");
			boolean succ = this.exportPdfFile(path, fileName, fmtInfo.getPdfParameter());
			publishTask.isToFTPSucc &= succ;
			publishTask.addDetailInfos(reportName, "jrs.to_FTP", "FTP("+connInfo+"): "+JSvrResource.getMessage("MAILFORMAT_PDFFILE"), succ ? 1:0,"",false);
		}
		else if (item.getFormat() == 1)
		{
            String fileName = buildFileName(path, fmtInfo.getHtmlFileName(), reportName, ".html");
			boolean succ = this.exportHtmlFile(path, fileName, fmtInfo.getHtmlParameter());
            String fullFileName = path + fileName;
			publishTask.isToFTPSucc &= succ;
			publishTask.addDetailInfos(reportName, "jrs.to_FTP", "FTP("+connInfo+"): "+JSvrResource.getMessage("MAILFORMAT_HTMLFILE"), succ ? 1:0,"",false);
		}
		else if (item.getFormat() == 5)
		{
			String fileName = buildFileName(path, fmtInfo.getPSFileName(), reportName, ".ps");
			boolean succ = this.exportPsFile(path, fileName, fmtInfo.getPSParameter());
			publishTask.isToFTPSucc &= succ;
			publishTask.addDetailInfos(reportName, "jrs.to_FTP", "FTP("+connInfo+"): "+JSvrResource.getMessage("MAILFORMAT_PSFILE"), succ ? 1:0,"",false);
		}
		else if (item.getFormat() == 6)
		{
			String fileName = buildFileName(path, fmtInfo.getRtfFileName(), reportName, ".rtf");
			boolean succ = this.exportRtfFile(path, fileName, fmtInfo.getRtfParameter());
			publishTask.isToFTPSucc &= succ;
			publishTask.addDetailInfos(reportName, "jrs.to_FTP", "FTP("+connInfo+"): "+JSvrResource.getMessage("MAILFORMAT_RTFFILE"), succ ? 1:0,"",false);
		}
		else if (item.getFormat() == 3)
		{
			String textName = fmtInfo.getTextFileName();
			String suffix = ".txt";
			// Only a configured name ending in ".csv" keeps the ".csv" suffix; a null name gives
			// ".txt".
			if (textName != null && textName.endsWith(".csv"))
				suffix = ".csv";
			String fileName = buildFileName(path, textName, reportName, suffix);
			boolean succ = this.exportTextFile(path, fileName, fmtInfo.getTextParameter());
			publishTask.isToFTPSucc &= succ;
			publishTask.addDetailInfos(reportName, "jrs.to_FTP", "FTP("+connInfo+"): "+(fmtInfo.isNormalText() ? JSvrResource.getMessage("MAILFORMAT_PLAINTXT") : JSvrResource.getMessage("MAILFORMAT_SDFTEXT")), succ ? 1:0,"",false);
		}
		else if (item.getFormat() == 7)
		{
			String fileName = buildFileName(path, fmtInfo.getXmlFileName(), reportName, ".xml");
			boolean succ = this.exportXmlFile(path, fileName, fmtInfo.getXmlParameter());
			publishTask.isToFTPSucc &= succ;
			publishTask.addDetailInfos(reportName, "jrs.to_FTP", "FTP("+connInfo+"): "+JSvrResource.getMessage("MAILFORMAT_XMLFILE"), succ ? 1:0,"",false);
		}
		else if (item.getFormat() == 4)
		{
			String fileName = buildFileName(path, fmtInfo.getExcelFileName(), reportName, "");
			boolean succ = this.exportExcelFile(path, fileName, fmtInfo.getExcelParameter());
			publishTask.isToFTPSucc &= succ;
			publishTask.addDetailInfos(reportName, "jrs.to_FTP", "FTP("+connInfo+"): "+JSvrResource.getMessage("MAILFORMAT_XLSFILE"), succ ? 1:0,"",false);
		}
	}

	
	public void engineExit(boolean freeEngine, boolean success) {
		// Frees the engine, passing freeEngine through and the inverse of success as the second
		// flag. engineFreed records freeEngine, so after a call with true prepareExport refuses to
		// run. A RemoteException is logged and leaves the flag unchanged.
		try {
			if (this.reportEngine != null) {
				this.reportEngine.free(freeEngine, !success);
			}
			this.engineFreed = freeEngine;
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void free() {
		// For a non-bursting result the executor is told this data block set is finished. Nulling
		// the task and the engine ends the runner's use: it cannot be run or exported again
		// afterwards.
		if (this.runRptTask.getIsNonBurstingResult()) {
			this.runRptTask.getBurstingExecutor().runBurstingDataBlockFinished(this.dataBlockSetId);
		}
		this.reportEngine = null;
		this.runRptTask = null;
	}
	
	private void exportRst() throws Exception {		
    	this.reportEngine.exportRST();
	}

	private void exportRsd() throws Exception {				
    	this.reportEngine.exportRSD();		
	}

	protected void setSucc(int formatID, boolean succ) {
		this.runRptTask.setSucc(formatID,succ);
	}
	
	public boolean isPipeLineFinished() {
		return this.pipeLineFinished;
	}
	
	public void exit() {
		// Ends an HTML pipeline, once only. It removes this runner's registration under the
		// sheet's HTML name and registers in its place a snapshot holding the page files, last
		// page and temp paths. It then releases the engine and the task. The cast requires a
		// ViewRptTask.
		if (this.pipeLineFinished) {
			return;
		}
		this.pipeLineFinished = true;
		String fileName = this.runRptTask.getRunningReportSheets().getHtmName(this.reportSheet);
		this.runRptTask.getJRTaskManager().removePipelineFilenames(fileName);
		
		ViewRptTask viewRptTask = (ViewRptTask)this.runRptTask;
		try {
			HashMap hm = getFilenames();
			// The result-file list stored under key -1 is taken out, so the snapshot receives only
			// the remaining entries, and the list goes to the on-demand report record.
			List resultFiles = (List)hm.remove(new Integer(-1));
			String pageNos = getLastPage();
			HtmlPipeFileNames srcFiles = new HtmlPipeFileNamesImpl(reportEngine.isLocal(), 
					runRptTask.getRunName(), runRptTask.getRunPort(), hm, pageNos);
			((HtmlPipeFileNamesImpl)srcFiles).setTempPaths(isSharedTemp(), getReportEngine().getTempPath(),
					runRptTask.htmDir);
			// add the result files related to the html files to the on-demand report record
			JROndemandReportRecord record = (JROndemandReportRecord) HttpUtil.getHttpRptServer().getOndemandReportManager().getOndemandReportRecord(viewRptTask.getOndemandID());
			// Without a record or a result-file list, only this step is skipped.
			if (resultFiles != null && record != null) {
				record.addResultFiles(resultFiles);
			}
			this.runRptTask.getJRTaskManager().addPipelineFilenames(fileName, srcFiles);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		} finally {
			this.engineExit(false, false);
			this.free();
		}
	}

	public void stopExec(boolean bClean) {
		// Stops this sheet for good. engineExit(true, ...) frees the engine and blocks a restart
		// through prepareExport, and bClean arrives as success, so the engine gets !bClean. For a
		// pipeline the finished flag is set first, so a later exit() returns at once, and the
		// registration is removed.
		if (isHtmlPipeLine()) {
			this.pipeLineFinished = true;
		}
		this.engineExit(true, bClean);
		if (isHtmlPipeLine()) {
			String fileName = this.runRptTask.getRunningReportSheets().getHtmName(this.reportSheet);
			this.runRptTask.getJRTaskManager().removePipelineFilenames(fileName);
		}
	}
	
	public void stopReport() {
	}

	//////////////////////////////
	////////// ExportRefreshListener
	public void exportRefreshed(int pageNo) {
		// Only a refresh of page 0 counts; canAutoRefresh needs it.
		if (pageNo == 0) {
			this.refreshedOnce = true;
		}
	}

	//////////////////////////////
	////////// ExportFinishListener
	public void exportFault(Throwable th) {
	}
	
	////////////////////////////////////
	////////// HtmlPipeFileNames
	public HashMap getFilenames() {
		try {
			// Returns null when the remote call fails.
			return reportEngine.getFilenames();
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
			return null;
		}
	}
	
	public String getLastPage() throws RemoteException {
		return this.reportEngine.getLastPage();
	}

	public ReportEngine getReportEngine() {
		return this.reportEngine;
	}

	public String getReportSheet() {
		return this.reportSheet;
	}

	public boolean hasThrownError() {
		// True after runSheet or run caught a failure, until resetState clears it between bursting
		// sets.
		return this.lastError != null;
	}
	
	public boolean isSharedTemp() {
		try {
			// Returns false when the remote call fails.
			return this.reportEngine.isSharedTemp();
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
			return false;
		}
	}

	@Override
	public boolean canAutoRefresh() {
		// True once the pipeline has finished, or after page 0 has refreshed while refreshed is
		// false. For example, refreshedOnce true and refreshed false give true, and
		// setRefreshed(true) turns it false until the pipeline ends.
		return this.pipeLineFinished || (this.refreshedOnce && !this.refreshed);
	}

	@Override
	public boolean isHtmlPipeLine() {
		// Returns false after free() has nulled the task.
		if (this.runRptTask != null) {
			return this.runRptTask.isHtmlPipeLine();
		}
		return false;
	}
	
	public void setRefreshed(boolean flag) {
		this.refreshed = flag;
	}
	
	public String getFilename(int pageNo) {
		try {
			// Returns null when the remote call fails.
			return reportEngine.getFilename(pageNo);
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
			return null;
		}
	}
	
	public long getFormats() {
		return this.formatCount;
	}
	
	public long getExportTime() {
		return this.exportTime;
	}
	
	public long getRunTime() {
		return this.runTime;
	}
	
	public void setIsPlsReportSet(boolean isPlsReportSet){
		this.isPlsReportSet = isPlsReportSet;
	}
	
	public boolean isHasPLS() {
		return this.isExportPlsResult;
	}

	public void setExportContext(ExportContext exportContext) {
		this.exportContext = exportContext;
	}
	
	public boolean isRelayout() {
		// True once the first plain runReport has finished, meaning the next runSheet relays out
		// instead of running.
		return this.reportRun;
	} 
}
