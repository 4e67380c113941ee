/*
 * Declares the remote operations of the ReportEngine that EngineContext.createReportEngine
 * returns. These cover running or relaying out a report, printing, and exporting to HTML, DHTML,
 * PDF, text, Excel, PostScript, RTF, XML, RST and RSD, as well as mail and fax output. Most export
 * methods take an isZip flag, an image directory and a format-specific parameter bean and return a
 * boolean. Result file names can be read through getFilename, getFilenames and getResultFiles.
 * Many methods declare TaskCanceledException, so callers must handle cancellation as well as
 * RemoteException.
 */
package jet.server.intf.engine;

import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.datastream.Communicator;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.security.PageACL;
import jet.server.schedule.jrtasks.TaskCanceledException;

public interface ReportEngine extends java.rmi.Remote {
	
	/**
	 * Has no return value; getStatus and getReason are the string queries for the outcome.
	 */
	public void runReport() throws RemoteException, TaskCanceledException;
	
	public void  relayout(RuntimeInfoAgent runtimeInfoAgent) throws RemoteException, TaskCanceledException;
	
	/**
	 * Declares plain Exception, unlike the export methods below, which declare
	 * TaskCanceledException.
	 */
	public boolean htmlPipe(String fileName, String encodeName, String outputRoot, HtmlParameter param) 
		throws RemoteException, Exception;
	
	public void print(String  printerName, String runtime) throws RemoteException, TaskCanceledException;
		
	/**
	 * Overloaded: print takes either a printer name and runtime string, or a copy count, a
	 * page-settings Vector and a server type.
	 */
	public void print(int numberOfCopies, Vector pageSettings, String serverType)
		throws RemoteException, TaskCanceledException;
		
	public boolean printReportJDK14(String printerName, Vector printersettings, Vector pagerange, String jobname)
		throws RemoteException, TaskCanceledException;
	
	public boolean exportToHtml(boolean isZip, String imageFileDir, HtmlParameter param)
		throws RemoteException, TaskCanceledException;

	/**
	 * Writes HTML body output to an OutputStream supplied by the caller, together with an
	 * ExportInfo and a server type.
	 */
	public boolean exportHtmlBodyToStream(ExportInfo exportInfo,  OutputStream fos, HtmlParameter param, String serverType)
		throws RemoteException, TaskCanceledException;

	public boolean exportToDhtml(boolean isZip, String imageFileDir, HtmlParameter param)
		throws RemoteException, TaskCanceledException;

	public boolean exportToPdf(boolean isZip, String imageFileDir, PDFParameter param)
		throws RemoteException, TaskCanceledException;
	
	public boolean exportToText(boolean isZip, String imageFileDir, TextParameter param)
		throws RemoteException, TaskCanceledException;

	public boolean exportToXls(boolean isZip, String imageFileDir,ExcelParameter param)
		throws RemoteException, TaskCanceledException;

	/**
	 * PostScript export takes an isLandscape flag instead of a parameter bean.
	 */
	public boolean exportToPS(boolean isZip, String imageFileDir,
								boolean isLandscape) throws RemoteException, TaskCanceledException;

	public boolean exportToRtf(boolean isZip, String imageFileDir, RtfParameter param)
							throws RemoteException, TaskCanceledException;


	/**
	 * Also declares ClassNotFoundException.
	 */
	public boolean exportToXML(boolean isZip, String imageFileDir, XmlParameter param) 
		throws RemoteException, ClassNotFoundException, TaskCanceledException;

	/**
	 * Looks up one result file name by an int type code; getFilenames returns a raw, untyped
	 * HashMap.
	 */
	public String getFilename(int type) throws RemoteException;
	public HashMap getFilenames() throws RemoteException;
	public String getLastPage() throws RemoteException;
	
	public boolean isSharedTemp() throws RemoteException;
	public String getTempPath() throws RemoteException;
	
	public void filenamesExit() throws RemoteException;
	
	public void addRefreshListener(String name) throws RemoteException;
	
	/**
	 * isZip arrives here as a String rather than a boolean, and only Exception is declared, which
	 * still covers RemoteException.
	 */
	public void exportToMultiMail(String isZip, MailInformation mailInfo) throws Exception;

	public void exportToMail(MailInformation mailInfo) throws RemoteException, Exception;
	
	public void deleteTempRstFile() throws RemoteException;

	/**
	 * Fourteen positional arguments, with runs of adjacent Strings and booleans; swapping two of
	 * the same type still compiles.
	 */
	public void sendFax(int from, boolean newRptEngine, String subject, String host, String userid,
						  String password, String name, String address, String csid, String subaddress,
						  boolean isCoverpage, boolean isErrorTone, boolean event, boolean status)
					throws RemoteException, Exception;
					
	public void exportToFaxServer(String faxServer, JRFaxServerInfo faxServerInfo, 
										JRCoverInfo faxCoverPage)
					throws RemoteException, Exception;
					
	public void exportRST()	throws RemoteException, Exception;
					
	public void exportRSD() throws RemoteException, Exception;

	/**
	 * Takes two flags here; ReportSetEngine.free takes only isServer.
	 */
	public void free(boolean isServer, boolean removeTemp) throws RemoteException;
		
	public String getReportName() throws RemoteException;
	
	public String getStatus() throws RemoteException;
	
	public String getReason() throws RemoteException;
	
	public String getReasonWithThrowable() throws RemoteException;
	
	public String getCom() throws RemoteException;
	
	public String getPrintReason() throws RemoteException;
	
	public boolean isLocal() throws RemoteException;
	
	public List getResultFiles() throws RemoteException;
	
	public Communicator getCurrCommunicator() throws RemoteException;
	
	public PageACL getPageACL() throws RemoteException;
	
	/**
	 * Takes a PageACL, a Communicator and a schema name and returns a Communicator.
	 */
	public Communicator getPlsCommunicator(PageACL pageACL, Communicator com, String schemaName) throws RemoteException;
	
	public void releaseQueue()	throws RemoteException;
	public void enqueue()	throws RemoteException;
}
