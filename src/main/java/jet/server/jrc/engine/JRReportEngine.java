/*
 * Wraps one report of a report set so the server can run, export, print, mail or fax it through a
 * ReportEngineAPI. createEngine must be called first: it queues or rejects the task based on the
 * queue element's status and acquires the API from the report set engine. Each export picks a file
 * name. A target outside a shared directory is written under a local name and, when the engine
 * context is not local, copied to the remote path afterwards. Produced files are collected in
 * resultFiles. The cancelled flag is checked before and after every engine call, and a set flag
 * raises TaskCanceledException. free releases the API and clears the context references that most
 * methods use, and export refresh and fault events are forwarded to a remote listener.
 */
package jet.server.jrc.engine;

import guitools.toolkit.JDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.ExportRefreshListener;
import jet.bean.Filenames;
import jet.bean.HtmlParameter;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.ReportEngineAPI;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.dataengine.api.DataBlock;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.export.print.JReportSwingPrintViewer_JDK12;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.rptengine.ExportFinishListener;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.exception.JRScheduleException;
import jet.security.PageACL;
import jet.server.api.UserMailList;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.http.HttpUtil;
import jet.server.intf.engine.ReportEngine;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.jrtasks.JRMailInfoTool;
import jet.server.schedule.jrtasks.JRSFax;
import jet.server.schedule.jrtasks.TaskCanceledException;
import jet.server.util.ThreadQueueController;
import jet.server.util.ThreadQueueElement;
import jet.util.WildcardMatcher;

/**
 * @see jet.server.intf.engine.ReportEngine
 */
public class JRReportEngine implements ReportEngine, ExportFinishListener, ExportRefreshListener {

	/**
	 * Set by createEngine and cleared by free; every run and export method calls through it.
	 */
	private ReportEngineAPI reportEngineAPI = null;

	private JREngineContext engineContext = null;

	private JRReportSetEngine reportSetEngine = null;

	/**
	 * Assigned only inside free, so once free has stored true here, every later check throws
	 * TaskCanceledException and further free calls return at once.
	 */
	private boolean cancelled = false;
	
	private String reportName = null;

	/**
	 * Page file names returned by htmlPipe; getFilenames, getLastPage, getFilename and
	 * addRefreshListener all read it, so htmlPipe must have succeeded first.
	 */
	private Filenames filenames = null;
		
	/**
	 * Directory prefixes ending in the file separator, set by htmlPipe only when its target is not
	 * in a shared directory; getFilename joins page names onto them.
	 */
	private String localDir = null;
	
	private String remoteDir = null;

	/**
	 * Last page pair copied by getFilename; exportRefreshed copies the same pair again when the
	 * page content is refreshed.
	 */
	private String localFile = null;
	
	private String remoteFile = null;
	
	/**
	 * True when htmlPipe's target lies in a shared directory; getFilename and exportRefreshed then
	 * skip all copying.
	 */
	private boolean copyToRemote = false;
	
	/**
	 * Attachment files of mails that exportToMail did not send; deleteTempRstFile removes them.
	 */
	private Vector tempMailFiles = new Vector();
	
	/**
	 * Folders supplied by the caller through exportToMail; deleteTempRstFile leaves these in
	 * place.
	 */
	private Vector tempMailDirs = new Vector();
	
	/**
	 * Folders created by exportToMail under the engine temp dir; deleteTempRstFile deletes them
	 * with their contents.
	 */
	private Vector tempDirs = new Vector();

	/**
	 * Filled by setPDFParameters and released by free.
	 */
	private PDFParameter pdfParameter = new PDFParameter();
	
    /**
     * Cached by getCom; print(host, com) falls back to it when host is null, and the old-JDK print
     * path in printReportJDK14 uses it.
     */
    private Communicator communicator = null;
	
    private String printReason;
    
	/**
	 * Created lazily by htmlPipe or addRefreshListener and reused afterwards; exit clears it so
	 * the next call creates a new one.
	 */
	private RemoteReportEngineListener remoteListener = null;
	
	private ThreadQueueElement queueElement = null;
	
	/**
	 * Set by every run method; if still false when free runs, the API is told to ignore the
	 * pending run.
	 */
	private boolean executed = false;
	
	/**
	 * Set by runBurstingReport; free then skips dequeueEngine for this engine.
	 */
	private boolean burst = false;
	
	/**
	 * Accumulates files from every successful export on this engine, in call order.
	 */
	private List resultFiles = new ArrayList();
	

	/**
	 * Only stores references; no engine API exists until createEngine runs.
	 */
	public JRReportEngine(JREngineContext context, JRReportSetEngine reportSetEngine, String reportName) throws RemoteException
	{
		this.engineContext = context;
		this.reportSetEngine = reportSetEngine;
		this.reportName = reportName;
	}

	/**
	 * Admits the task according to the queue element status, then acquires the ReportEngineAPI and
	 * adjusts the engine reference count. Throws TaskCanceledException when queueing is refused or
	 * the status is 4.
	 */
	public void createEngine(ThreadQueueElement queueElement) throws TaskCanceledException, JRScheduleException
	{
		this.queueElement = queueElement;
		ThreadQueueController tqc = this.engineContext.getThreadQueueController();
		JREngineManager em = engineContext.getJREngineManager();
		// Status 3 is remembered here because it later decides whether the reference count is
		// raised.
		boolean isWait = (queueElement.getStatus() == 3);
		// unknown states skip acquiring the report engine API
		boolean acquire = true;
		// Statuses 1 and 2 must be admitted, by the thread queue controller when one exists,
		// otherwise by the engine manager; status 3 is admitted without queueing; status 4 is
		// rejected; any other value leaves acquire false.
		switch(queueElement.getStatus()) {
			case 1:
			case 2:
				if(tqc != null) {
					if(!tqc.queueUp(queueElement))
						throw new TaskCanceledException(600032);
				}
				else {
					if(!em.incThreadQueueController(queueElement))
						throw new TaskCanceledException(600032);
				}
				break;
			case 3:
				break;
			case 4:
				throw new TaskCanceledException(600032);
			default:
				acquire = false;
		}
		if (acquire)
		{
			// A bursting sub-task keeps an API it already holds and otherwise asks for the shared
			// bursting API; normal tasks always fetch the API for their own report name.
			if(!engineContext.getIsSubBurstingTask())
				reportEngineAPI = reportSetEngine.getReportEngineAPI(reportName);
			else if (reportEngineAPI == null)
				reportEngineAPI = reportSetEngine.getBurstingReportEngineAPI();
			String seId = null;
			String engineID = null;
			try
			{
				// The sequence ID only feeds the log line below, so a failure to read it just
				// leaves seId null.
				seId = engineContext.getSequenceID();
			}
			catch(Exception ex)
			{
				
			}
			if (engineContext.getJREngine() != null)
			{
				engineID = String.valueOf(engineContext.getJREngine().getID());
			}
			if (ServiceLogger.isLoggable(6, 5))
			{
				ServiceLogger.logDump(5600151, new Object[] { engineID, seId, reportName }, 5);
			}
		}
		// The reference count rises when there is no queue controller or the status was 3;
		// statuses 1 and 2 under a controller are counted by queueUp instead.
		if(tqc == null || isWait)
			em.incRptEngineRef(reportEngineAPI);
			
	}

	public ReportEngineAPI getReportEngineAPI()
	{
		return reportEngineAPI;
	}

	public void relayout(RuntimeInfoAgent rtia) throws TaskCanceledException
	{
		if (cancelled)
			throw new TaskCanceledException(600032);
		ServiceLogger.logDebug("relayout, sheet: " + reportName + ", engineContext: " + this.engineContext);
		// Marked before the call so that free does not call ignoreRunReport even if the engine
		// call throws.
		executed = true;
		reportEngineAPI.relayout(rtia);
		if (cancelled)
			throw new TaskCanceledException(600032);
	}
	
	/** run report */
	public void runReport() throws RemoteException, TaskCanceledException {
		if (cancelled)
			throw new TaskCanceledException(600032);
		executed = true;
		reportEngineAPI.runReport();
		if (cancelled)
			throw new TaskCanceledException(600032);
	}

	public void runBurstingReport(DataBlock[] dataBlocks, String splitField) throws TaskCanceledException 
	{
		// Set before the cancel check, so any engine that entered bursting mode is never dequeued
		// by free.
		burst = true;
		if (cancelled)
			throw new TaskCanceledException(600032);
		executed = true;
		reportEngineAPI.runBurstingReport(dataBlocks, splitField);
		if (cancelled)
			throw new TaskCanceledException(600032);
	}

	
	/** get report name */
	public String getReportName() {
		return reportName;
	}
	
	/** local engine or remote engine */
	public boolean isLocal() {
		return engineContext.isLocal();
	}
	
	/** html pagination (all html pages)*/
	public boolean htmlPipe(String filename, String url, String listener, HtmlParameter param) throws Exception
	{
		boolean Result = false;
		boolean inShared = engineContext.isSharedDir(filename);
		// The listener is created once per engine and reused by later calls and by
		// addRefreshListener.
		if(remoteListener == null)
			remoteListener = engineContext.getEngineManager().createRemoteEngineListener(listener, reportName);
		engineContext.createTaskListener(listener);
		String localName = filename;
		if(!inShared)
		{
			// Example: with separator "/", target "/out/rpt/a.html" gives remoteDir "/out/rpt/",
			// and localDir is the same prefix cut from the local name.
			localName = engineContext.getLocalName(filename);
			remoteDir = filename.substring(0, filename.lastIndexOf(CSUtil.fileSep) + 1);
			localDir = localName.substring(0, localName.lastIndexOf(CSUtil.fileSep) + 1);
			copyToRemote = false;
		}
		else
			copyToRemote = true;
		if (cancelled)
			throw new TaskCanceledException(600032);
		// The original URL is kept as the last-page link, while the page URL gets an op parameter
		// and an empty pgnum parameter at its end.
		String lastPageUrl = url;
		url += "&op=92&pgnum=";
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localName);
		param.setUrl(url);
		param.setLastPageURL(lastPageUrl);
		// Passing this registers the engine as the export's finish listener, so exportRefreshed
		// and exportFault receive the pipe's events.
		filenames = reportEngineAPI.exportToHtmlPipe(exportInfo, param, this);
		// Anything thrown in this block, including the cancellation check, is only logged as a
		// warning and the method goes on to return.
		try
		{
			ServiceLogger.logDebug(6600112, new Object[]{localName, engineContext.getReportName(), String.valueOf(param.isExportAppletChart()), String.valueOf(param.hasHyperlink()), String.valueOf(param.hasPageNumber()), String.valueOf(param.isNoMargin()), String.valueOf(param.isIncludeDrillDownFile()), String.valueOf(param.isTableFormatHtml()), String.valueOf(param.getBrowserType()), String.valueOf(param.getResolution()), engineContext.getJREngine(), String.valueOf(param.isAbsoluteFontSize()), lastPageUrl}, 6);
			if (cancelled)
				throw new TaskCanceledException(600032);
		}
		catch(Throwable th)
		{
			JDebug.WARNING(th);
		}
		if (filenames != null) 
			Result = true;
		return Result;
	}

	/** is shared dir ? */
	public boolean isSharedTemp() throws RemoteException {
		return copyToRemote;
	}

	/** get temp path (full dir name)*/
	public String getTempPath() throws RemoteException {
		return localDir;
	}

	/** get filenames of the exported pages */
	public HashMap getFilenames() throws RemoteException {
		// Keys 0 to size-1 map each page index to its file name, e.g. three pages give keys 0, 1
		// and 2; key -1 holds the rst file list when the engine returned one.
		int pages = filenames.size();
		HashMap Result = new HashMap(pages);
		for (int i = 0; i < pages; i++) 
			Result.put(new Integer(i), filenames.getFilename(i));
		List rstFiles = filenames.getRstFiles();
		if (rstFiles != null)
		{
			Result.put(-1, rstFiles);
		}
		return Result;
	}

	/** get last page url*/
	public String getLastPage() {
		return filenames.getLastPage();
	}

	/**
	 * @param page page number (0-n), -1 for the last page
	 */
	public String getFilename(int page) throws RemoteException {
		// Page -1 returns the last page. On a remote, non-shared engine the page file is copied to
		// remoteDir together with its sibling files before the name is returned. Any failure is
		// wrapped in a RemoteException with an empty message.
		try {
			String Result = null;
			if (page != -1)
				Result = filenames.getFilename(page);
			else
				Result = filenames.getLastPage();
			// Shared targets are already visible to the caller, so no copy is made and the
			// localFile and remoteFile fields keep their earlier values.
			if (copyToRemote)
				return Result;
			String localFile = localDir + Result;
			String remoteFile = remoteDir + Result;
			// Stored so exportRefreshed can copy this page again when the engine reports new
			// content.
			this.localFile = localFile;
			this.remoteFile = remoteFile;
			if(!engineContext.isLocal())
			{
				engineContext.getRemoteFileService().copyToRemote(localFile, remoteFile);

				// Siblings are found by the name before the last dot, e.g. page "p3.html" matches
				// "p3*" in localDir.
				String partialName = Result.substring(0, Result.lastIndexOf("."));
				String[] list = new File(localDir).list(new WildcardMatcher(partialName + "*", false));
				// A single match is the page itself, which was already copied.
				if (list.length > 1)
				{
					for(int i = 0; i < list.length; i++)
					{
						int dotIndex = list[i].lastIndexOf(".");
						// Names that have no dot or start with a dot are skipped, as are names
						// containing "css" or "tmp" anywhere and the page itself; e.g. "p3_1.png"
						// is copied but "p3.css" is not.
						if ((dotIndex > 0) 
								&& (list[i].lastIndexOf("css") < 0)
								&& (list[i].lastIndexOf("tmp") < 0)
								&& (!list[i].equalsIgnoreCase(Result)))
						{
							// These are the method's local variables, not the fields, so
							// exportRefreshed still copies only the page.
							localFile = localDir + list[i];
							remoteFile = remoteDir + list[i];
							engineContext.getRemoteFileService().copyToRemote(localFile, remoteFile);
						}
					}
				}
			}	
			return Result;
		}
		catch (Exception ex) {
			throw new RemoteException("", ex);
		}
	}
	
	public String getCom(){
		// The communicator is cached here so that print(host, com) with a null host can use it.
		this.communicator = reportEngineAPI.getCommunicator();
		return this.communicator.toString();
	}
	
	/** print report using server communicator */
	public void print(String host, String com) throws TaskCanceledException 
	{
		try {
			if (cancelled)
				throw new TaskCanceledException(600032);
			Communicator cr = this.communicator;
			if(host != null)
				cr = getCommunicator();
			if (cr != null)  {
				// Print mode 2 is fixed here, while the other print overload takes the mode from
				// its caller.
				JReportSwingPrinter.printInSameProcess(null, cr, null, false, null, true, null, 2, true, false, null, null, com,
				                                       new ExportAuxInfo(engineContext.getResourceStore().getDiskStore()));
				if (cancelled)
					throw new TaskCanceledException(600032);
			}
		}
		catch (NoSuchPrintAttributeException e){
			ServiceLogger.logError(e);
		}
		catch (JRStopEngineException e){
			ServiceLogger.logError(e);
		}
	}
	
	/** print report using client communicator */
	public void print(int printMode, Vector printers, String com) throws TaskCanceledException 
	{
		try {
			if (cancelled)
				throw new TaskCanceledException(600032);
			Communicator cr = this.getCommunicator();
			if (cr != null) { //cr maybe was pushed
				JReportSwingPrinter.printInSameProcess(null, cr, null, false, null, true, null, printMode, true, false, null, printers, com,
				                                       new ExportAuxInfo(engineContext.getResourceStore().getDiskStore()));
				if (cancelled)
					throw new TaskCanceledException(600032);
			}
		}
		catch (NoSuchPrintAttributeException e){
			ServiceLogger.logError(e);
		}
		catch (JRStopEngineException e){
			ServiceLogger.logError(e);
		}
	}
	
	/** print report using client communicator */
	public boolean printReportJDK14(String printer, Vector copies, Vector ranges, String comments) throws TaskCanceledException {
		// Returns true only when a print call completed. A NoSuchPrintAttributeException returns
		// false and stores its message for getPrintReason. A null communicator also returns false.
		boolean isPrinted = false;
		if (cancelled)
			throw new TaskCanceledException(600032);
		Communicator cr = this.getCommunicator();
		if (cr != null) {
			try 
			{
				JReportSwingPrinter.printJDK14(null, cr, false, false, null, false, null, copies, ranges, comments, new ExportAuxInfo(engineContext.getResourceStore().getDiskStore()));
				if (cancelled)
					throw new TaskCanceledException(600032);
					
				isPrinted = true;
			}
			catch (NoClassDefFoundError e){//for 1.2-
				// When the newer printing classes cannot be loaded, the older viewer prints using
				// the communicator cached by getCom, not cr.
				JReportSwingPrintViewer_JDK12.print(null, this.communicator, null, true, null, false, null, false, true, null);
				isPrinted = true;
			}
			catch(NoSuchPrintAttributeException e){
				isPrinted = false;
				ServiceLogger.logError(e);
				setPrintReason(e.getMessage());
			}
		}
		return isPrinted;
	}
	private void setPrintReason(String PrintReason){
		this.printReason = PrintReason;
	}
	public String getPrintReason() throws RemoteException {
		return printReason;
	}
	/** export to Html (html files)
	 * @see ReportEngineAPI#exportToHtml(ExportInfo, HtmlParameter)
	 */
	public boolean exportToHtml(boolean inShared, String filename, HtmlParameter param) throws RemoteException, TaskCanceledException {
		// A target is treated as shared when the caller says so or the engine context recognises
		// the directory; only non-shared targets go through a local name.
		boolean shared = inShared;
		if (!shared)
			shared = engineContext.isSharedDir(filename);
		String localName = null;
		if (shared)
			localName = filename;
		else
			localName = engineContext.getLocalName(filename);
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localName);
		exportInfo.setReportName(reportName);
		int timeout = 0;
		if (cancelled)
			throw new TaskCanceledException(600032);
		boolean Result = reportEngineAPI.exportToHtml(exportInfo, param);
		if (cancelled)
			throw new TaskCanceledException(600032);
		if (Result)
		{
			// Every HTML file the engine reports is recorded, and on a remote engine the whole set
			// is copied next to the requested file name.
			resultFiles.addAll(reportEngineAPI.getAllHtmlFile());
			if (!engineContext.isLocal() && !shared)
			{
				engineContext.copyFiles(reportEngineAPI.getAllHtmlFile(), filename);
			}
		}
		return Result;
	}
	
	/**
	   export page html body to output stream.
	   @param info reference to jet.bean.ExportInfo instance.
	   @param os output stream.
	   @param param reference to jet.bean.HtmlParameter instance.
	   @param filter export filter
	   @return true if succeed
	 */
	public boolean exportHtmlBodyToStream(ExportInfo info, OutputStream os, HtmlParameter param, String filter) throws RemoteException, TaskCanceledException
	{
		// Writes only to the given stream, so nothing is added to resultFiles and no files are
		// copied.
		int timeout = 0;
		if (cancelled)
			throw new TaskCanceledException(600032);
		boolean flag = reportEngineAPI.exportHtmlBodyToStream(info, os, param, filter);
		if (cancelled)
			throw new TaskCanceledException(600032);
		return flag;
	}

	/** export to Dhtml (html files)
	 * @see ReportEngineAPI#exportToHtml(ExportInfo, HtmlParameter)
	 */
	public boolean exportToDhtml(boolean inShared, String filename, HtmlParameter param) throws RemoteException, TaskCanceledException {
		// Uses the same HTML export call as exportToHtml, but ExportInfo gets no report name here.
		boolean Result = false;
		String localName = null;
		boolean shared = inShared;
		if (!shared)
			shared = engineContext.isSharedDir(filename);
		if (shared)
			localName = filename;
		else
			localName = engineContext.getLocalName(filename);
		if (cancelled)
			throw new TaskCanceledException(600032);
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localName);
		Result = reportEngineAPI.exportToHtml(exportInfo, param);
		if (cancelled)
			throw new TaskCanceledException(600032);
		if (Result)
		{
			resultFiles.addAll(reportEngineAPI.getAllHtmlFile());
			if (!engineContext.isLocal() && !shared)
			{
				engineContext.copyFiles(reportEngineAPI.getAllHtmlFile(), filename);
			}
		}
		return Result;
	}

	/** export to Pdf
	 * @see ReportEngineAPI#exportToPDF(ExportInfo, PDFParameter)
	 */
	public boolean exportToPdf(boolean inShared, String filename, PDFParameter param) throws RemoteException, TaskCanceledException {
		// Exports with the caller's parameter object; on success every PDF file the engine lists
		// is recorded and, on a remote engine with a non-shared target, copied to the target.
		boolean Result = false;
		String localName = null;
		boolean shared = inShared;
		if( !shared )
			shared = engineContext.isSharedDir(filename);
		if( shared )
			localName = filename;
		else
			localName = engineContext.getLocalName(filename);
		int timeout = 0;
		if (cancelled)
			throw new TaskCanceledException(600032);
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localName);
		Result = reportEngineAPI.exportToPDF(exportInfo, param);
		if (cancelled)
			throw new TaskCanceledException(600032);
		if (Result)
		{
			resultFiles.addAll(reportEngineAPI.getAllPdfFile());
			if (!engineContext.isLocal() && !shared)
			{
				engineContext.copyFiles(reportEngineAPI.getAllPdfFile(), filename);
			}
		}
		return Result;
	}
	
	/** set the PDF encryption and digital signature options */
	public void setPDFParameters(boolean docOpenPasswd, String docUserPasswd, String docOwnerPasswd, int lowBits, int highBits, 
		InputStream certStream, String password, String phrase, String attachComments, String verificationUrl, boolean setEncryption, boolean setCertificateOptions) throws RemoteException
	{
		// Encryption uses lowBits and the certificate options use highBits; each block applies
		// only when its set flag is true.
		if(setEncryption)
			pdfParameter.setEncryption(docOpenPasswd, docUserPasswd, docOwnerPasswd, lowBits);
		if(setCertificateOptions)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int got; byte[] certArray = null;
			try{
				// The certificate stream is read to its end in 8 KB chunks and closed. If reading
				// fails, the error is logged, certArray stays null, and the signature is still set
				// with it.
				got = certStream.read(buf);
				while(got >= 0)
				{
					baos.write(buf, 0, got);
					got = certStream.read(buf);
				}
				certStream.close();
				certArray = baos.toByteArray();
				baos.close();
			}catch (Exception e){
				ServiceLogger.logError(e);
			}
			pdfParameter.setDigitalSignature(highBits, certArray, password); 
			pdfParameter.setSigningReason(phrase);
			pdfParameter.setSigningLocation(attachComments);
			pdfParameter.setSigningContact(verificationUrl);
		}
		ServiceLogger.logError(new Exception());
	}
	
	/** export to text (txt files) 
	 * @see ReportEngineAPI#exportToText(ExportInfo, TextParameter)
	 */
	public boolean exportToText(boolean inShared, String filename, TextParameter param) throws RemoteException, TaskCanceledException {
		// Writes a text export. A name ending in ".csv" is kept as given, and any other name goes
		// through CSUtil.addExt with "txt". Only the single local file name is recorded in
		// resultFiles.
		boolean Result = false;
		String localName = null;
		String textName;
		if ((filename != null) && filename.endsWith(".csv"))
			textName = filename;
		else
			textName = CSUtil.addExt(filename, "txt");
		// The directory part plus a separator becomes the remote folder, and the copy keeps the
		// file's own name there.
		String[] strArray = CSUtil.getPathAndName(textName);
		String path = strArray[0] + CSUtil.fileSep;
		boolean shared = inShared;
		if (!shared)
			shared = engineContext.isSharedDir(filename);
		if (shared)
			localName = textName;
		else
			localName = engineContext.getLocalName(textName);
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localName);
		exportInfo.setReportName(reportName);
		if (cancelled)
			throw new TaskCanceledException(600032);
		Result = reportEngineAPI.exportToText(exportInfo, param);
		if (cancelled)
			throw new TaskCanceledException(600032);
		if (Result) 
		{
			resultFiles.add(localName);
			try {
				if (!engineContext.isLocal()) 
				{
					if (!shared) 
					{
						String oFilename = new File(textName).getName();
						engineContext.getRemoteFileService().copyToRemote(localName, path + oFilename);
					}
				}
			}
			catch (Exception ex) {
				throw new RemoteException("", ex);
			}
		}
		return Result;
	}

	/** export to excel (xls file)
	 * @see ReportEngineAPI#exportToXls(ExportInfo, ExcelParameter)
	 */
	public boolean exportToXls(boolean inShared, String filename, ExcelParameter param) throws RemoteException, TaskCanceledException {
		boolean Result = false;
		String localName = null;
		boolean shared = inShared;
		if (!shared)
			shared = engineContext.isSharedDir(filename);
		if (shared)
			localName = filename;
		else
			localName = engineContext.getLocalName(filename);
		// The caller's inShared flag is passed on, not the shared value derived above.
		param.setShareLable(inShared);
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localName);
		exportInfo.setReportName(reportName);
		if (cancelled)
			throw new TaskCanceledException(600032);
		Result = reportEngineAPI.exportToXls(exportInfo, param);
		if (cancelled)
			throw new TaskCanceledException(600032);
		if (Result)
		{
			resultFiles.addAll(reportEngineAPI.getAllXlsFile());
			if (!engineContext.isLocal() && !shared)
			{
				engineContext.copyFiles(reportEngineAPI.getAllXlsFile(), filename);
			}
		}
		return Result;
	}

	/** export to post script (ps file)
	 * @see ReportEngineAPI#exportToPS(ExportInfo, PSParameter)
	 */
	public boolean exportToPS(boolean inShared, String filename, boolean noMargins) throws RemoteException, TaskCanceledException 
	{
		// Builds a fresh PSParameter whose only setting is noMargin. The ".ps" name is handled
		// like the text export: local name, one recorded file, and a copy under the original name
		// on a remote, non-shared engine.
		boolean Result = false;
		String localName = null;
		String psName = CSUtil.addExt(filename, "ps");
		String[] strArray = CSUtil.getPathAndName(psName);
		String path = strArray[0] + CSUtil.fileSep;
		boolean shared = inShared;
		if (!shared)
			shared = engineContext.isSharedDir(filename);
		if (shared)
			localName = psName;
		else
			localName = engineContext.getLocalName(psName);
		PSParameter exportParam = new PSParameter();
		exportParam.setNoMargin(noMargins);
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localName);
		exportInfo.setReportName(reportName);
		if (cancelled)
			throw new TaskCanceledException(600032);
			
		Result = reportEngineAPI.exportToPS(exportInfo, exportParam);
		if (cancelled)
			throw new TaskCanceledException(600032);
		if (Result)
		{
			resultFiles.add(localName);
			try {
				if (!engineContext.isLocal()) 
				{
					if (!shared) 
					{
						String oFilename = new File(psName).getName();
						engineContext.getRemoteFileService().copyToRemote(localName, path + oFilename);
					}
				}
			}
			catch (Exception ex) {
				throw new RemoteException("", ex);
			}
		}
		return Result;
	}

	/** export to rtf (rtf file)
	 * @see ReportEngineAPI#exportToRtf(ExportInfo, RtfParameter)
	 */
	public boolean exportToRtf(boolean inShared, String filename, RtfParameter param) throws RemoteException, TaskCanceledException {
		boolean Result = false;
		String localName = null;
		boolean shared = inShared;
		if (!shared)
			shared = engineContext.isSharedDir(filename);
		if (shared)
			localName = filename;
		else
			localName = engineContext.getLocalName(filename);
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localName);
		exportInfo.setReportName(reportName);
		if (cancelled)
			throw new TaskCanceledException(600032);
		Result = reportEngineAPI.exportToRtf(exportInfo, param);
		if (cancelled)
			throw new TaskCanceledException(600032);
		if (Result)
		{
			resultFiles.addAll(reportEngineAPI.getAllRtfFile());
			if (!engineContext.isLocal() && !shared)
			{
				engineContext.copyFiles(reportEngineAPI.getAllRtfFile(), filename);
			}
		}
		return Result;
	}

	/** export to xml (xml file)
	 * @see ReportEngineAPI#exportToXML(ExportInfo, XmlParameter)
	 */
	public boolean exportToXML(boolean inShared, String filename, XmlParameter exportParam) throws RemoteException, ClassNotFoundException, TaskCanceledException {
		boolean Result = false;
		// Besides ExportInfo, the XML parameter also receives the resolved local name before
		// export.
		String localName = null;
		boolean shared = inShared;
		if (!shared)
			shared = engineContext.isSharedDir(filename);
		if (shared)
			localName = filename;
		else
			localName = engineContext.getLocalName(filename);
		exportParam.setXmlFileName(localName);
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setFileName(localName);
		exportInfo.setReportName(reportName);
		if (cancelled)
			throw new TaskCanceledException(600032); 
		Result = reportEngineAPI.exportToXML(exportInfo, exportParam);
		if (cancelled)
			throw new TaskCanceledException(600032);
		if (Result)
		{
			resultFiles.addAll(reportEngineAPI.getAllXMLFile());
			if (!engineContext.isLocal() && !shared)
			{
				engineContext.copyFiles(reportEngineAPI.getAllXMLFile(), filename);
			}
		}
		return Result;
	}

	public void exportRST() throws Exception{
		reportEngineAPI.exportRST();
	}
	
	public void exportRSD() throws Exception{
		reportEngineAPI.exportRSD();
	}
	
	public void filenamesExit() {
		// Does nothing when no HTML pipe export has produced a page list.
		if (filenames != null)
			filenames.exit();
	}
	
	/** engine free */
	public synchronized void free( boolean cancelled, boolean releaseEngine ) {
		if( this.cancelled )
			return;
		if (!executed)
			reportEngineAPI.ignoreRunReport();
		if( releaseEngine)
		{
			try {
				// A failure while freeing is logged so the queue still gets released below.
				reportEngineAPI.free();
			} 
			catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}
		if(!burst)
			dequeueEngine();
		this.cancelled = cancelled;
		reportEngineAPI = null;
		engineContext = null;
		reportSetEngine = null;
		pdfParameter = null;
		queueElement = null;
	}

	public void dequeueEngine()
	{
		engineContext.getJREngineManager().decRptEngineRef(this, queueElement);
		String seId = null;
		String engineID = null;
		if (engineContext.getJREngine() != null)
		{
			engineID = String.valueOf(engineContext.getJREngine().getID());
		}
		try
		{
			seId = engineContext.getSequenceID();
		}
		catch(Exception ex)
		{
			
		}
		if (ServiceLogger.isLoggable(6, 5))
		{
			ServiceLogger.logDump(5600152, new Object[] { engineID, seId, reportName }, 5);
		}
	}

	public void prepareEnqueueBurstingEngine() throws TaskCanceledException, JRScheduleException
	{
		// Uses the element stored by createEngine, so createEngine must have run first.
		queueElement.startWait();
	}
	
	public void exit() 
	{
		try {
			remoteListener.exit();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		remoteListener = null;
	}
	
	public void stopReport()
	{
		try {
			remoteListener.stopReport();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void addRefreshListener(String listener)
	{
		try {
			if(remoteListener == null)
				remoteListener = engineContext.getEngineManager().createRemoteEngineListener(listener, reportName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e, 3);
		}
		filenames.addListener(this);
	}

	public void exportRefreshed(int type) 
	{
	 	if(type == 0 && !engineContext.isLocal() && !copyToRemote)
	 	{
	 		try {
				engineContext.getRemoteFileService().copyToRemote(localFile, remoteFile);
			} catch (Exception e) {
				ServiceLogger.logError(e);
			} 
	 	}
		try {
			remoteListener.exportRefreshed(type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void exportFault(Throwable ex) 
	{
		try {
			remoteListener.exportFault(ex);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Sends the report to several recipients parsed from the destinations query string. The mail
	 * list comes from the factory for this server, or the default list if that fails or returns
	 * null. The server's SSL mail setting picks the encryption format, 1 or 0, and with no mail
	 * config the format is left unchanged.
	 */
	public void exportToMultiMail(String destinations, MailInformation mailInfo) throws Exception {
		UserMailList udml = null;
		try
		{
			udml = UserDataToolkit.getMailListFactory().getInstance(engineContext.getServerInfo());
		}
		catch(Throwable th)
		{
			ServiceLogger.logError(th, 6);
		}
		if (udml == null)
			udml = UserDataToolkit.getMailList();
		JRMailInfoTool jrMailInfoTool = new JRMailInfoTool(CSUtil.parseQuery(destinations), udml);
	 	ConfigurationMail cmail = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationMail();
		if(cmail != null)
		{
	     	if(cmail.getSSL())
	    		mailInfo.setEncryptConnectionFormat((byte) 1);
	    	else
	    		mailInfo.setEncryptConnectionFormat((byte) 0);
		}
		jrMailInfoTool.setMailInfomation(mailInfo);
		if (cancelled)
			throw new TaskCanceledException(600032);
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setReportName(getReportName());
		reportEngineAPI.exportToMultiMail(exportInfo, jrMailInfoTool);
		if (cancelled)
			throw new TaskCanceledException(600032);
	}

	/**
	 * A missing or empty folder makes a new directory under the engine temp dir, whose canonical
	 * path becomes the mail folder and is recorded for deletion. A caller's folder is recorded but
	 * kept.
	 */
	public void exportToMail(MailInformation mailInfo) throws Exception {
		String folder = mailInfo.getFolder();
		boolean inShared = (folder == null)?false:(folder.length() == 0)?false:true;
		if(!inShared)
		{
			String tmpDir = engineContext.getTempDir();
			File file = new File(tmpDir + SchdTools.getTempFilePrefix());
			file.mkdir();
			folder = file.getCanonicalPath();
			mailInfo.setFolder(folder);
			setTempMailDir(folder, true);
		}
		else
			setTempMailDir(folder, false);

	 	ConfigurationMail cmail = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationMail();
		if(cmail != null)
		{
	     	if(cmail.getSSL())
	    		mailInfo.setEncryptConnectionFormat((byte) 1);
	    	else
	    		mailInfo.setEncryptConnectionFormat((byte) 0);
		}

		if (cancelled)
			throw new TaskCanceledException(600032);
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setReportName(getReportName());
		reportEngineAPI.exportToMail(exportInfo, mailInfo);
		if (cancelled)
			throw new TaskCanceledException(600032);
		// A mail that was not sent leaves its file behind, so the name is kept for
		// deleteTempRstFile.
		if(!mailInfo.isSentMail())
			setTempMailFile(mailInfo.getFilename());
	}
	
	public void setTempMailDir(String dir, boolean isTemp){
		if(isTemp)
			tempDirs.addElement(dir);
		else
			tempMailDirs.addElement(dir);
	}
	
	public String getTempMailDir() throws RemoteException{
		// The first caller-supplied folder wins over the first created temp folder; null when
		// neither exists.
		if(tempMailDirs.size() > 0)
			return (String)tempMailDirs.elementAt(0);
		else if(tempDirs.size() > 0)
			return (String)tempDirs.elementAt(0);
		else 
			return null;
	}
	
	public String getTempMailFile() throws RemoteException{
		if(tempMailFiles.size() > 0)
			return (String)tempMailFiles.elementAt(0);
		else
			return null;
	}
	
	public void setTempMailFile(String file){
		tempMailFiles.addElement(file);
	}
	
	public void deleteTempRstFile() throws RemoteException 
	{
		int size = tempDirs.size();
		for(int i = 0; i < size; i++)
		{
			SchdTools.deleteDir((String)tempDirs.elementAt(i));
		}
		size = tempMailFiles.size();
		for(int i = 0; i < size; i++)
		{
			File file = new File((String)tempMailFiles.elementAt(i));
			if(file.exists())
				file.delete();
		}
	}

    public void sendFax(int faxServerNumber, boolean printOnFaxServer, String faxServerPrinter, 
				String typeDestinations, String names, String numbers, String emails, String type_Senders, 
				String typeNames, String numbers1, boolean deliveryReceipt, 
				boolean sendPassName, boolean sendPassPassword, boolean sendDeliveryTime) throws RemoteException, Exception {
	    if (cancelled)
			throw new TaskCanceledException(600032);
	    Communicator cr = this.getCommunicator();
	    if (cr != null) { //cr maybe was pushed
			JRSFax.sendFax(cr, 1, faxServerNumber, printOnFaxServer, faxServerPrinter, 
				typeDestinations, names, numbers, emails, type_Senders, typeNames, numbers1, 
				deliveryReceipt, sendPassName, sendPassPassword, sendDeliveryTime, engineContext.getResourceStore());
			if (cancelled)
				throw new TaskCanceledException(600032);
		}
    }
    
    public void exportToFaxServer(String subject, JRFaxServerInfo faxServerInfo, JRCoverInfo coverInfo) throws RemoteException, Exception
    {
	    if (cancelled)
			throw new TaskCanceledException(600032);
		ExportInfo exportInfo = new ExportInfo();
		exportInfo.setReportName(getReportName());
	    reportEngineAPI.exportToFaxServer(exportInfo, subject, faxServerInfo, coverInfo);
		if (cancelled)
			throw new TaskCanceledException(600032);
    }
	
	public String getStatus() throws RemoteException
	{
		if(engineContext != null)
			return engineContext.getStatus();
		return "";
	}

	public String getReason() throws RemoteException
	{
		if(engineContext != null)
			return engineContext.getReason();
		return "";
	}

	public String getReasonWithThrowable() throws RemoteException
	{
		if(engineContext != null)
			return engineContext.getReasonWithThrowable();
		return "";
	}
	
	public Communicator getCommunicator()
	{
		return engineContext.getJREngine().getCommunicator(getReportName());
	}
	
	public Communicator getCurrCommunicator()
	{
		return reportEngineAPI.getCommunicator();
	}
	
	public PageACL getPageACL() {
		return reportEngineAPI.getPageACL();
	}

	public Communicator getPlsCommunicator(PageACL acl, Communicator communicator, String paramalias) {
		return reportEngineAPI.getPlsCommunicator(acl, communicator, paramalias);
	}
	
	/** files produced by the exports of this engine */
	public List getResultFiles() throws RemoteException
	{
		return resultFiles;
	}
	
	public void releaseQueue() throws RemoteException
	{
		ThreadQueueController tqc = this.engineContext.getThreadQueueController();
		if(tqc != null)
			tqc.notifyRelease(queueElement);
	}

	public void enqueue() throws RemoteException
	{
		ThreadQueueController tqc = this.engineContext.getThreadQueueController();
		if(tqc != null)
			tqc.queueUp(queueElement);
	}

}
