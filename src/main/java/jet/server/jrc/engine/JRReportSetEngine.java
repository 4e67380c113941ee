/*
 * Runs save, export, print and fax requests for a report set through a ReportSetEngineAPI. When
 * the engine is not local and the target directory is not shared, it also copies the produced
 * files to the caller's directory. Each save or export resolves a target path, either the given
 * name or context.getLocalName of it. It then calls the API between two checks of the freed flag,
 * records the output in resultFiles and copies it out. For paged HTML, htmlPipe must run first: it
 * stores the Filenames object and the local and remote directory pair. getFilename, getFilenames,
 * getLastPage, addRefreshListener and exportRefreshed then read them, and the listener callbacks
 * forward to a remote listener.
 */
package jet.server.jrc.engine;

import guitools.toolkit.JDebug;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.bean.ExcelParameter;
import jet.bean.ExportInformation;
import jet.bean.ExportRefreshListener;
import jet.bean.Filenames;
import jet.bean.HtmlParameter;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.ReportEngineAPI;
import jet.bean.ReportSetEngineAPI;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.export.print.JReportSwingPrinter;
import jet.export.print.NoSuchPrintAttributeException;
import jet.rptengine.ExportFinishListener;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.intf.engine.ReportSetEngine;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRSFax;
import jet.server.schedule.jrtasks.TaskCanceledException;
import jet.util.WildcardMatcher;

/**
 * Also acts as the export-finish and refresh listener for the Filenames produced by htmlPipe,
 * relaying those events to remoteListener.
 */
public class JRReportSetEngine implements ReportSetEngine, ExportFinishListener, ExportRefreshListener
{
	private JREngineContext context = null;
	private ReportSetEngineAPI api = null;
	/**
	 * Set by free only when it is called with canceled true. Every engine call checks this flag
	 * before and after it runs and throws TaskCanceledException with the same code.
	 */
	private boolean freed = false;
	/**
	 * Once an RST/WST save succeeds, later RST or WST saves return true without calling the API
	 * again.
	 */
	private boolean rstSaved = false;
	/**
	 * Same caching for RSD saves; PLS-data saves bypass it.
	 */
	private boolean rsdSaved = false;
	/**
	 * Paths of every file produced by successful exports, in local form when the target is not
	 * shared. The caller gets this live list from getResultFiles.
	 */
	private List resultFiles = new ArrayList();
	private RemoteReportEngineListener remoteListener = null;
	/**
	 * Filled by htmlPipe. The page-file methods below dereference it, so they need htmlPipe to
	 * have returned a non-null value.
	 */
	private Filenames reportFiles = null;
	/**
	 * Directory prefixes ending in the file separator, set by htmlPipe only for non-shared
	 * targets. getFilename joins a page name to each of them.
	 */
	private String localDir = null;
	private String remoteDir = null;
	/**
	 * The local and remote page most recently served by getFilename, copied again by
	 * exportRefreshed.
	 */
	private String localFile = null;
	private String remoteFile = null;
	/**
	 * True when htmlPipe wrote straight into the caller's directory, so getFilename and
	 * exportRefreshed skip copying.
	 */
	private boolean sharedTemp = false;
	/**
	 * Message of the last print failure in printReportJDK14, returned by getPrintReason.
	 */
	private String exportFault = null;

	public JRReportSetEngine(JREngineContext context, ReportSetEngineAPI api) throws RemoteException
	{
		this.context = context;
		this.api = api;
	}

	public ReportEngineAPI getReportEngineAPI(String reportName)  throws JRScheduleException
	{
		return api.getReportEngineAPI(reportName);
	}

	public ReportEngineAPI getBurstingReportEngineAPI() throws JRScheduleException
	{
		return api.getBurstingReportEngineAPI();
	}

	/**
	 * Nulls the API and context references after freeing the API. Only a canceled free makes later
	 * calls throw TaskCanceledException.
	 */
	public void free(boolean canceled)
	{
		api.free();
		api = null;
		context = null;
		freed = canceled;
	}

	public boolean save( boolean sharedDir, String saveName, boolean isRst, boolean isWst, boolean isPLSData) throws java.rmi.RemoteException, Exception
	{
		// The caller's flag wins; the context is asked whether saveName lies in a shared directory
		// only when the flag is false.
		boolean isSharedDir = sharedDir;
		
		if (!sharedDir)
			isSharedDir = context.isSharedDir( saveName);
		
		String[] path = null;
		String fullPathName = null;
		String remotePathName = null;
		String localFileName = null;
		
		// RST takes precedence over WST, and anything else is saved as RSD, so the extension is
		// chosen before the local name is derived.
		if( isRst)
			fullPathName = CSUtil.addExt ( saveName, "rst");
		else if( isWst)
			fullPathName = CSUtil.addExt ( saveName, "wst");
		else
			fullPathName = CSUtil.addExt ( saveName, "rsd");
		
		path = CSUtil.getPathAndName( fullPathName);
		// The directory part of the full name plus a separator; the remote copy goes here under
		// the file's own name.
		remotePathName = path[0] + CSUtil.fileSep;
		localFileName = context.getLocalName( fullPathName);
		
		if (isSharedDir)
			localFileName = fullPathName;
		
		boolean result = false;

		if (freed)
			throw new TaskCanceledException (600032);

		// the engine saves its result to the file it is told of
		context.getJREngine().setResultFile(localFileName);
		if( isRst || isWst)
		{
			if( rstSaved)
				result = rstSaved;
			else
			{
				result = api.saveRST();	
				rstSaved = result;
			}
		}
		else
		{
			// PLS-data results are saved on every call and do not update rsdSaved.
			if( isPLSData)
				result = api.savePLSReportsetResult();
			else if( rsdSaved)
				result = rsdSaved;
			else
			{
				result = api.saveRSD();	
				rsdSaved = result;
			}
		}
				
		if (freed)
			throw new TaskCanceledException (600032);

		try
		{		
			if(result && (!context.isLocal() && !isSharedDir))
			{
				String file = new File(fullPathName).getName();	
				context.getRemoteFileService().copyToRemote( localFileName, remotePathName + file);	
			}
		}
		catch ( Exception e)
		{
			// Any copy failure surfaces as a RemoteException wrapping the cause.
			throw new RemoteException("", e);
		}
		return result;	
	}

	public boolean exportToHtml(boolean withOutTemp, String localSaveName, ExportInformation expInfo, HtmlParameter htmlpara) throws TaskCanceledException, java.rmi.RemoteException
	{
		boolean sharedSystem = withOutTemp;
		if (!sharedSystem)
			sharedSystem = context.isSharedDir(localSaveName);
     
		String savePathFileName = null;
		if ( sharedSystem)
			savePathFileName = localSaveName;
		else
			savePathFileName = context.getLocalName( localSaveName);
        // The engine reads the output path from expInfo, so it must be set before exportToHtml.
        expInfo.setFileName(savePathFileName);
		boolean result = false;
		
		if (freed)
			throw new TaskCanceledException (600032);
		
		result = api.exportToHtml( expInfo, htmlpara);
		
		if (freed)
			throw new TaskCanceledException (600032);
		
		if ( result)
		{
			// An HTML export can yield several files, so all of them are recorded and copied.
			// context.copyFiles is given the caller's name as the destination.
			resultFiles.addAll( api.getAllHtmlFile());
			if ( !context.isLocal() && !sharedSystem)
				context.copyFiles( api.getAllHtmlFile(), localSaveName);
		}
		
		return result;
	}

	public boolean exportToPdf( boolean withOutTemp, String saveName, ExportInformation exportInfo, PDFParameter pdfPara) throws TaskCanceledException, java.rmi.RemoteException
	{
		boolean result = false;
		String savePathName = null;
		boolean sharedSystem = withOutTemp;
		if (!sharedSystem)
			sharedSystem = context.isSharedDir(saveName);
		
		if ( sharedSystem)
			savePathName = saveName;
		else
			savePathName = context.getLocalName( saveName);
		
		if (freed)
			throw new TaskCanceledException (600032);
		
        // Unlike the HTML path, the path is set after the first cancellation check, but still
        // before the engine call.
        exportInfo.setFileName(savePathName);
        
		result = api.exportToPDF( exportInfo, pdfPara);
		
		if (freed)
			throw new TaskCanceledException (600032);
		
		if ( result)
		{
			resultFiles.addAll( api.getAllPdfFile());
			if ( !context.isLocal() && !sharedSystem)
				context.copyFiles( api.getAllPdfFile(), saveName);
		}
		
		return result;
	}

	public boolean exportToText( boolean withOutTemp, String saveName, ExportInformation expInfo, TextParameter txtPara) throws TaskCanceledException, java.rmi.RemoteException
	{
		String[] path = null;
		String fullPathName = null;
		String remotePathName = null;
		String localFileName = null;
		
		// A name already ending in .csv is kept; any other name, including null, goes through
		// CSUtil.addExt with txt.
		if( saveName != null && saveName.endsWith(".csv"))
			fullPathName = saveName;
		else
			fullPathName = CSUtil.addExt ( saveName, "txt");
		
		path = CSUtil.getPathAndName( fullPathName);
		remotePathName = path[0] + CSUtil.fileSep;

		boolean sharedSystem = withOutTemp;
		// The shared check uses the name as passed, not the one with the extension added.
		if (!sharedSystem)
			sharedSystem = context.isSharedDir(saveName);
		
		String savePathName = fullPathName;
		if ( !sharedSystem )
			savePathName = context.getLocalName(savePathName);
		localFileName = savePathName;
        expInfo.setFileName(savePathName);
		
		if (freed)
			throw new TaskCanceledException (600032);
		  
		boolean result = api.exportToText( expInfo, txtPara);
		
		if (freed)
			throw new TaskCanceledException (600032);

		if( result)	
		{
			// Text and PostScript exports record the single computed local file rather than asking
			// the API for a file list.
			resultFiles.add( localFileName);
			try
			{
				if ( !context.isLocal() && !sharedSystem)
				{
					String file = new File(fullPathName).getName();	
					context.getRemoteFileService().copyToRemote( localFileName, remotePathName + file);	
				}
			}
			catch ( Exception e)
			{
				throw new RemoteException("", e);
			}
		}
		return result;
	}

	public boolean exportToXls(boolean withOutTemp, String saveName, ExportInformation expInfo, ExcelParameter excelPara) throws TaskCanceledException, java.rmi.RemoteException
	{
		boolean result = false;
		String savePathName = null;
		boolean sharedSystem = withOutTemp;
		if (!sharedSystem)
			sharedSystem = context.isSharedDir(saveName);
		
		if ( sharedSystem)
			savePathName = saveName;
		else
			savePathName = context.getLocalName( saveName);

		// The caller's own flag is passed here, not the derived sharedSystem, so a directory found
		// shared by the context does not set it.
		excelPara.setShareLable(withOutTemp);
        expInfo.setFileName(savePathName);
		
		if (freed)
			throw new TaskCanceledException (600032);
		
		result = api.exportToXls( expInfo, excelPara);
		
		if (freed)
			throw new TaskCanceledException (600032);
		
		if ( result)
		{
			resultFiles.addAll( api.getAllXlsFile());
			if ( !context.isLocal() && !sharedSystem)
				context.copyFiles( api.getAllXlsFile(), saveName);
		}
		
		return result;	
	}

	public boolean exportToPS( boolean withOutTemp, String saveName, ExportInformation expInfo, boolean noMargin) throws TaskCanceledException, java.rmi.RemoteException
	{
		String[] path = null;
		String fullPathName = null;
		String remotePathName = null;
		String localFileName = null;
		
		fullPathName = CSUtil.addExt ( saveName, "ps");
		
		path = CSUtil.getPathAndName( fullPathName);
		remotePathName = path[0] + CSUtil.fileSep;

		boolean sharedSystem = withOutTemp;
		if (!sharedSystem)
			sharedSystem = context.isSharedDir(saveName);
		
		String savePathName = fullPathName;
		if ( !sharedSystem )
			savePathName = context.getLocalName(savePathName);
		localFileName = savePathName;
		
		boolean result = false;

		// PostScript options are built here from noMargin alone, instead of being taken from the
		// caller.
		PSParameter psPara = new PSParameter();
		psPara.setNoMargin( noMargin);
        expInfo.setFileName(savePathName);
		
		if (freed)
			throw new TaskCanceledException (600032);
		  
		result = api.exportToPS( expInfo, psPara);
		
		if (freed)
			throw new TaskCanceledException (600032);

		if( result)	
		{
			resultFiles.add( localFileName);
			try
			{
				if ( !context.isLocal() && !sharedSystem)
				{
					String file = new File(fullPathName).getName();	
					context.getRemoteFileService().copyToRemote( localFileName, remotePathName + file);	
				}
			}
			catch ( Exception e)
			{
				throw new RemoteException("", e);
			}
		}
		return result;
	}

	public boolean exportToRtf(boolean withOutTemp, String saveName, ExportInformation expInfo, RtfParameter rtfPara) throws TaskCanceledException, java.rmi.RemoteException
	{
		boolean result = false;
		String savePathName = null;
		boolean sharedSystem = withOutTemp;
		if (!sharedSystem)
			sharedSystem = context.isSharedDir(saveName);
		
		if ( sharedSystem)
			savePathName = saveName;
		else
			savePathName = context.getLocalName( saveName);
       
        expInfo.setFileName(savePathName);
		
		if (freed)
			throw new TaskCanceledException (600032);
		
		result = api.exportToRtf( expInfo, rtfPara);
		
		if (freed)
			throw new TaskCanceledException (600032);
		
		if ( result)
		{
			resultFiles.addAll (api.getAllRtfFile());
			if ( !context.isLocal() && !sharedSystem)
				context.copyFiles( api.getAllRtfFile(), saveName);
		}
		return result;
	}

	public boolean exportToXML(boolean withOutTemp, String localSaveName, ExportInformation expInfo, XmlParameter xmlPara)
			throws ClassNotFoundException, TaskCanceledException, java.rmi.RemoteException
	{
		boolean result = false;
		String savePathName = null;
		boolean sharedSystem = withOutTemp;
		if (!sharedSystem)
			sharedSystem = context.isSharedDir(localSaveName);
		if (sharedSystem)
			savePathName = localSaveName;
		else
			savePathName = context.getLocalName( localSaveName);
		
		// The XML writer gets the path on both xmlPara and expInfo.
		xmlPara.setXmlFileName(savePathName);
        expInfo.setFileName(savePathName);
   		if (freed)
			throw new TaskCanceledException (600032);
		
		result = api.exportToXML( expInfo, xmlPara);
		
		if (freed)
			throw new TaskCanceledException (600032);

		if (result)
		{
			resultFiles.addAll( api.getAllXMLFile());
			if (!context.isLocal() && !sharedSystem)
				context.copyFiles( api.getAllXMLFile(), localSaveName);
		}
		return result;
	}

	/**
	 * Returns the live list, so later exports keep adding to the same list the caller holds.
	 */
	public List getResultFiles()
	{
		return resultFiles;
	}
	
	public boolean htmlPipe( String reportName, String localReportName, String lastPageUrl, String pageListenerName, HtmlParameter htmlPara) throws java.rmi.RemoteException, Exception
	{
		boolean result = false;
		boolean sharedSystem = context.isSharedDir( localReportName);
		
		// The remote listener is created once and reused by later htmlPipe or addRefreshListener
		// calls.
		if ( remoteListener == null)
			remoteListener = context.getEngineManager().createRemoteEngineListener ( pageListenerName, null);
        
		context.createTaskListener ( pageListenerName);
		String localName =  localReportName;
		if (!sharedSystem)
		{
			localName = context.getLocalName( localReportName);
			// Everything up to and including the last separator. For a/b/p.htm with separator /
			// this gives a/b/, and a name without a separator gives an empty prefix.
			remoteDir = localReportName.substring( 0, localReportName.lastIndexOf( CSUtil.fileSep) + 1);			
			localDir = localName.substring( 0, localName.lastIndexOf( CSUtil.fileSep) + 1);
			sharedTemp = false;
		}
		else
			sharedTemp = true;
		
		if( freed)
			throw new TaskCanceledException( 600032);
        
		// Page links are built by appending the page number to this prefix.
		htmlPara.setUrl( lastPageUrl +"&op=92&pgnum=");
		htmlPara.setLastPageURL( lastPageUrl);
		// Passes this object as the listener, so page refresh and finish events arrive at
		// exportRefreshed, exportFault and the other callbacks.
		reportFiles = api.htmlPipe( localName, reportName, htmlPara, this);
        
        try
        {
            ServiceLogger.logDebug( 6600112, new Object[]{ localName, context.getReportName(), String.valueOf(htmlPara.isExportAppletChart()), String.valueOf( htmlPara.hasHyperlink()), String.valueOf( htmlPara.hasPageNumber()), String.valueOf( htmlPara.isNoMargin()), String.valueOf( htmlPara.isIncludeDrillDownFile()), String.valueOf( htmlPara.isTableFormatHtml()), String.valueOf( htmlPara.getBrowserType()), String.valueOf( htmlPara.getResolution()), context.getJREngine(), String.valueOf( htmlPara.isAbsoluteFontSize()), lastPageUrl}, 6 );
            
            // The handler below catches a cancellation detected here along with any logging
            // failure. It only logs a warning, and the method still returns.
            if ( freed)
                throw new TaskCanceledException( 600032);
        }
        catch ( Throwable e) 
        {
           JDebug.WARNING( e);           
        }
       
		// Success means only that the API returned a Filenames object.
		if ( reportFiles != null)
			result = true;
		
		return result;
	}

	public String getFilename( int id) throws java.rmi.RemoteException
	{
		try
		{
			String filename = null;
			// An id of -1 selects the last page; any other id indexes the page list.
			if( id != -1)
				filename = reportFiles.getFilename( id);
			else
				filename = reportFiles.getLastPage();
			
			if( sharedTemp)
				return filename;
			
			String remotePath =  remoteDir + filename;
			String localPath = localDir + filename;
	
			// Remembered so exportRefreshed can copy this page again.
			localFile = localPath;
			remoteFile = remotePath;
			
			if (!context.isLocal() )
			{
				context.getRemoteFileService().copyToRemote ( localPath, remotePath);
				
				// also copy the companion files that share the page's base name
				int index = filename.lastIndexOf(".");
				// Base name before the last dot. A name with no dot makes substring throw, and the
				// failure reaches the caller as a RemoteException.
				String filterName = filename.substring(0, index);
				String[] fiList = new File( localDir).list( new WildcardMatcher(  filterName +"*", false));
				
				// With a single match, only the page itself exists, and it was already copied.
				if ( fiList.length > 1)
				{
					for( int i = 0; i < fiList.length; i++)
					{
						index = fiList[i].lastIndexOf(".");
						if ( index > 0)
						{
							// Skips names without a dot or with one at position 0, names
							// containing css or tmp, and the page itself, compared
							// case-insensitively.
							if ( fiList[i].lastIndexOf("css") < 0 && fiList[i].lastIndexOf("tmp") < 0)
								if (!fiList[i].equalsIgnoreCase( filename))
								{
									String localSubFile = localDir + fiList[i];
									String remoteSubFile = remoteDir + fiList[i];
									context.getRemoteFileService().copyToRemote ( localSubFile, remoteSubFile);
								}
						}
					}
				}
			}			
			return filename;
		}
		catch( Exception e)
		{
			throw new RemoteException("", e);
		}
	}

	public HashMap getFilenames() throws java.rmi.RemoteException
	{
		// Keys 0 to size-1 map to page names. Key -1 is added only when the Filenames object
		// reports RST files, and then holds that list.
		int size = reportFiles.size();
		HashMap filenames = new HashMap( size);
		
		for ( int i = 0; i < size; i++)
			filenames.put( new Integer( i), reportFiles.getFilename( i));
		
		List rstFiles = reportFiles.getRstFiles();
		if ( rstFiles != null) 
			filenames.put( new Integer( -1), rstFiles);
		
		return filenames;
	}
		
	public String getLastPage() throws java.rmi.RemoteException
	{
		return reportFiles.getLastPage();
	}
	
	public void filenamesExit() throws java.rmi.RemoteException
	{
		if ( reportFiles != null)
			reportFiles.exit();		
	}
	
	public void addRefreshListener(String listenerName) throws java.rmi.RemoteException
	{
		try
		{
			if ( remoteListener == null)
				remoteListener = context.getEngineManager().createRemoteEngineListener ( listenerName, null);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e, 3);
		}
		// Registers this object, not the named listener, so refresh events go through
		// exportRefreshed before reaching the remote listener.
		reportFiles.addListener( this);
	}
		
	public void exit()
	{	
		try
		{
			remoteListener.exit();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
		
		remoteListener = null;
	}

	public void stopReport()
	{
		try
		{
			remoteListener.stopReport();
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void exportFault( Throwable th)
	{
		try
		{
			remoteListener.exportFault( th);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public void exportRefreshed( int progress)
	{
		// At progress 0, on a non-local engine with a non-shared temp directory, the page last
		// returned by getFilename is copied again before the event is forwarded. A copy failure is
		// logged and does not stop forwarding.
		if ( progress == 0 && !context.isLocal() && !sharedTemp)
		{
            try {
    			context.getRemoteFileService().copyToRemote ( localFile, remoteFile);
            }
            catch(Exception e) {
                ServiceLogger.logError(e);
            }
		}
		try
		{
			remoteListener.exportRefreshed( progress);
		}
		catch (RemoteException e)
		{
			ServiceLogger.logError(e);
		}
	}

	public boolean isSharedTemp() throws java.rmi.RemoteException
	{
		return sharedTemp;
	}
	
	/**
	 * Null until htmlPipe runs with a non-shared target.
	 */
	public String getTempPath() throws java.rmi.RemoteException
	{
		return localDir;
	}	
	
	public void sendFax( Communicator[] commus, int cReso, boolean noMargin, String login, String password, String s_coverPage, String s_cpFileName, String s_cpAddressee, String s_cpCompany, String s_cpLocation, String s_cpPageNote, boolean cpIncldTmstamp, boolean cpAutoDtct, boolean cpHidViewerOption, boolean s_keepHistory) throws java.rmi.RemoteException, Exception
	{
		if (freed)
			throw new TaskCanceledException (600032);
		
		// With no communicators, nothing is sent and no error is raised.
		if ( commus != null)
		{
			JRSFax.sendFax( commus, cReso, noMargin, login, password, s_coverPage, s_cpFileName, s_cpAddressee, s_cpCompany, s_cpLocation, s_cpPageNote, cpIncldTmstamp, cpAutoDtct, cpHidViewerOption, s_keepHistory, context.getResourceStore());
			if (freed)
				throw new TaskCanceledException (600032);
		}
	}

	public void exportToFaxServer( ExportInformation expInfo, String login, JRFaxServerInfo serverInfo, JRCoverInfo coverInfo) throws java.rmi.RemoteException, Exception
	{
		if (freed)
			throw new TaskCanceledException (600032);
		
		api.exportToFaxServer( expInfo, login, serverInfo, coverInfo);
		
		if (freed)
			throw new TaskCanceledException (600032);
	}

	public void print(Communicator[] commus, String printerName) throws java.rmi.RemoteException, TaskCanceledException
	{
		try
		{
			if (freed)
				throw new TaskCanceledException (600032);
			
			// A missing print attribute is logged and swallowed, so the caller sees normal
			// completion.
			JReportSwingPrinter.print_JDK14(null, commus, false, true, null, true, null, null, null, printerName, new ExportAuxInfo( context.getResourceStore().getDiskStore()));
			
			if (freed)
				throw new TaskCanceledException (600032);
		}
		catch ( NoSuchPrintAttributeException nspaex)
		{
			ServiceLogger.logError(nspaex);
		}
	}
	
	public boolean printReportJDK14( Communicator[] communicators, Vector pageFormat, Vector sequenceNum, String printerName) throws java.rmi.RemoteException, TaskCanceledException
	{
		boolean result = false;
		
		if (freed)
			throw new TaskCanceledException (600032);
		
		try
		{
			JReportSwingPrinter.print_JDK14( null, communicators, false, false, null, false, null, pageFormat, sequenceNum, printerName, new ExportAuxInfo( context.getResourceStore().getDiskStore()));
			
			if (freed)
				throw new TaskCanceledException (600032);
			
			result = true;
		}
		catch( NoClassDefFoundError ncdf)
		{
			result = false;
			ServiceLogger.logError( ncdf );
			exportFault = ncdf.getMessage();
		}
		catch( NoSuchPrintAttributeException nspaex)
		{
			result = false;
			ServiceLogger.logError( nspaex );
			exportFault = nspaex.getMessage();
		}
		
		return result;	
	}
	
	public String getPrintReason() throws java.rmi.RemoteException
	{
		return exportFault;
	}

	public boolean exportToRst( boolean withOutTemp, String[] reportNames, Communicator[] communicators, String saveName, boolean isRemoteFile) throws TaskCanceledException
	{
		boolean isSharedDir = withOutTemp;
		
		if (!isSharedDir)
			isSharedDir = context.isSharedDir( saveName);
		
		String localSaveFileName = null;
		if( isSharedDir)
			localSaveFileName = saveName;
		else
			localSaveFileName = context.getLocalName( saveName);

		if (freed)
			throw new TaskCanceledException (600032);
		
		// The API takes lists, so both arrays are copied in order; both must be non-null.
		ArrayList names = new ArrayList( reportNames.length);
		for( String name : reportNames )
		{
			names.add( name );
		}
		ArrayList commus = new ArrayList();
		for( Communicator commu : communicators )
		{
			commus.add( commu );
		}
		boolean result = api.exportToRst( names, commus, localSaveFileName, isRemoteFile);
		
		if (freed)
			throw new TaskCanceledException (600032);
		
		return result;
	}

	public boolean exportToRsd( boolean withOutTemp, String[] reportNames, Communicator[] communicators, String saveName, boolean isRemoteFile, boolean ignoreScriptError) throws java.rmi.RemoteException, TaskCanceledException
	{
		boolean isSharedDir = withOutTemp;
		
		if (!isSharedDir)
			isSharedDir = context.isSharedDir( saveName);
		
		String localSaveFileName = null;
		if( isSharedDir)
			localSaveFileName = saveName;
		else
			localSaveFileName = context.getLocalName( saveName);
		
		if (freed)
			throw new TaskCanceledException (600032);
		
		// Same array-to-list copy as exportToRst, and the same non-null requirement.
		ArrayList names = new ArrayList( reportNames.length);
		for( String name : reportNames )
		{
			names.add( name );
		}
		ArrayList commus = new ArrayList();
		for( Communicator commu : communicators )
		{
			commus.add( commu );
		}
		boolean result = api.exportToRSD( names, commus, localSaveFileName, isRemoteFile, ignoreScriptError);
		
		if (freed)
			throw new TaskCanceledException (600032);
		
		return result;
	}
}
