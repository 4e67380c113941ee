/*
 * Declares the remote operations of the ReportSetEngine that EngineContext.getReportSetEngine
 * returns. It saves the set, exports it to the same formats as ReportEngine, pipes HTML, prints,
 * faxes and writes RST or RSD output. Every export method pairs an ExportInformation with the
 * format bean. The print, fax and RST/RSD methods take a Communicator array from the caller.
 * Result names come back through getFilename, getFilenames, getLastPage and getResultFiles, as on
 * ReportEngine.
 */
package jet.server.intf.engine;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.bean.ExcelParameter;
import jet.bean.ExportInformation;
import jet.bean.HtmlParameter;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.bean.PDFParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.datastream.Communicator;
import jet.server.schedule.jrtasks.TaskCanceledException;

public interface ReportSetEngine extends java.rmi.Remote {
	
	/**
	 * Returns a boolean and also declares plain Exception, so a failure can show up either way.
	 */
	public boolean save(boolean isServer, String name, boolean navigatorVisible, 
						boolean isTemplate, boolean isZip) throws RemoteException, Exception;
	
	/**
	 * Single-flag counterpart of ReportEngine.free, which also takes removeTemp.
	 */
	public void free(boolean isServer) throws RemoteException;
	
	/**
	 * Each export here takes an ExportInformation as well as the format bean; ReportEngine's
	 * versions take the bean alone.
	 */
	public boolean exportToHtml(boolean isZip, String imageFileDir, 
									ExportInformation exportInfo, HtmlParameter htmlParam)
									throws TaskCanceledException, RemoteException;

	public boolean exportToPdf(boolean isZip, String imageFileDir, 
									ExportInformation exportInfo, PDFParameter pdfParam)
							throws TaskCanceledException, RemoteException;
	
	public boolean exportToText(boolean isZip, String imageFileDir, 
									ExportInformation exportInfo, TextParameter textParam)
							throws TaskCanceledException, RemoteException;

	public boolean exportToXls(boolean isZip, String imageFileDir, ExportInformation exportInfo,
									ExcelParameter excelParam) throws TaskCanceledException, RemoteException;

	public boolean exportToPS(boolean isZip, String imageFileDir, 
									   ExportInformation exportInfo, boolean isLandscape) 
							throws TaskCanceledException, RemoteException;

	public boolean exportToRtf(boolean isZip, String imageFileDir, 
									   ExportInformation exportInfo, RtfParameter rtfParam) 
							throws TaskCanceledException, RemoteException;

	/**
	 * Also declares ClassNotFoundException.
	 */
	public boolean exportToXML(boolean isZip, String imageFileDir, 
										ExportInformation exportInfo,
										XmlParameter xmlParam)
							throws ClassNotFoundException, TaskCanceledException, RemoteException;
	
	public List getResultFiles() throws RemoteException;
	
	/**
	 * Adds a sessionId argument compared with ReportEngine.htmlPipe, and declares plain Exception.
	 */
	public boolean htmlPipe(String fileName, String encodeName, String outputRoot,
						java.lang.String sessionId, HtmlParameter htmlParam)
						throws RemoteException, Exception;
						
	public String getFilename(int type) throws RemoteException;
	
	public HashMap getFilenames() throws RemoteException;
	
	public String getLastPage() throws RemoteException;
	
	public void filenamesExit()	throws RemoteException;
	
	public void addRefreshListener(String name)	throws RemoteException;
	
	public boolean isSharedTemp() throws RemoteException;
	
	public String getTempPath()	throws RemoteException;
	
	/**
	 * The caller supplies the Communicator array to fax; the remaining arguments match
	 * ReportEngine.sendFax in order and type.
	 */
	public void sendFax(Communicator[] coms, int from, boolean newRptEngine,
		String subject, String host, String userid, String password, String name,
		String address, String csid, String subaddress, boolean isCoverpage,
		boolean isErrorTone, boolean event, boolean status)	throws RemoteException, Exception;
		
	public void exportToFaxServer(ExportInformation exportInfo, String faxServer, 
									JRFaxServerInfo faxServerInfo, JRCoverInfo faxCoverPage)
					throws RemoteException, Exception;
	
	/**
	 * Both print methods take the Communicator array explicitly; the JDK 1.4 form adds
	 * printer-settings and page-range Vectors and a job name.
	 */
	public void print(Communicator[] coms, String serverType) throws RemoteException, TaskCanceledException;
	
	public boolean printReportJDK14(Communicator[] coms, Vector printersettings,
				Vector pagerange, String jobname) throws RemoteException, TaskCanceledException;
				
	public String getPrintReason() throws RemoteException;
	
	/**
	 * Both take enleave, a parent name array and the Communicator array. The RSD form has flags
	 * for exporting temp tables and complex relationships in place of isEnterprise.
	 */
	public boolean exportToRst(boolean enleave, String[] parent, Communicator[] coms, String fileName, boolean isEnterprise)
		throws RemoteException, TaskCanceledException;
		
	public boolean exportToRsd(boolean enleave, String[] parent, Communicator[] coms, String fileName, 
							boolean needExportTempTable, boolean isExportComplexRelationship)
							throws RemoteException, TaskCanceledException;
}
