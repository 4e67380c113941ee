package jet.server.schedule.jrtasks;
import java.io.File;

import jet.JSvrResource;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.cs.FileNameFromTemplate;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.util.JRInterruptedException;

/**
 * Each private export method writes one format from reportSetEngine. Each one leaves its outcome
 * in lastException, formats and exportTime, and returns true only when the engine reports success.
 */
public class PublishRptTask extends RunRptTask
{
    private String addFiles = null;
    private String appendError = null;
    private final Object brokenAllFailure = new Object();
    private StringBuffer brokenAllSucc = new StringBuffer();
    private boolean charAt = false;

	private boolean clone(String folder, String name, PDFParameter param) throws Exception
    {
        // Timing starts at entry, so exportTime includes logging and failure handling, not just
        // the engine call.
        long l1= System.currentTimeMillis();
        boolean ret = false;

        // ".pdf" is added only when missing: "sales" becomes "sales.pdf" and "sales.pdf" stays as
        // is. The test is case-sensitive, so "SALES.PDF" becomes "SALES.PDF.pdf".
        String pdfName = name.endsWith(".pdf")?name:name+".pdf";
        String newfile = folder + pdfName;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
         	// The start and end debug entries carry the same arguments, so the two can be matched
         	// in the log.
         	ServiceLogger.logDebug(6600046, new Object[]{newfile, _rpt,
                String.valueOf(param.noMargin()), String.valueOf(param.isSimPrintMode()),
                String.valueOf(param.getImageCompressRatio()), String.valueOf(param.isTransparent()),
                String.valueOf(param.hasToc()), String.valueOf(param.hasDrill()), reportSetEngine}, 6);            
		    // Interruption is the only failure that leaves this method. The counters are updated
		    // in the catch because the rethrow skips the updates after the try block.
		    ret = reportSetEngine.exportToPdf(isSubTask, newfile, expInfo, param);
		   	// A false result comes without an exception, so the failure reason is read from
		   	// engineContext. It is wrapped in a RptServerException, making lastException look the
		   	// same as for a thrown error.
		   	if(!ret)
		       {
		           brokenAllSucc();
		           appendError(JSvrResource.getDebug(6600134)
		            + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
		            lastException = new RptServerException(600010,
						new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
		       }
		      else
		    {
		        brokenAllFailure();
		        // Both the requested path and the written path are passed. They differ when an
		        // extension was added, e.g. name "sales" gives folder+"sales" and
		        // folder+"sales.pdf".
		        addFiles(folder+name, newfile);      
		    }
		    ServiceLogger.logDebug(6600047, new Object[]{newfile, _rpt,
                String.valueOf(param.noMargin()), String.valueOf(param.isSimPrintMode()),
                String.valueOf(param.getImageCompressRatio()), String.valueOf(param.isTransparent()),
                String.valueOf(param.hasToc()), String.valueOf(param.hasDrill()), reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {
            lastException = jrie;
            appendError(SchdTools.getStackTraceString(jrie));
            formats++;
            exportTime += System.currentTimeMillis() - l1;
            // The error text and lastException are recorded before rethrowing, so the caller still
            // sees why the run stopped.
            throw jrie;
        }
        catch(Exception e)
        {
            // Every other exception is absorbed, and the method returns false. A RemoteException
            // gets extra handling first, then is recorded like any other failure.
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
            lastException = e;
            appendError(SchdTools.getStackTraceString(e));
        }
        // formats is counted once per attempt, whether the export succeeded or failed.
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret;         
    }
	private boolean close(String folder, String name, HtmlParameter htmlParam)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        // There are three cases. A name ending in ".htm" goes through CSUtil.removeExtName and
        // then gets ".html". A name ending in ".html" is kept. Any other name gets ".html"
        // appended, so "a" becomes "a.html".
        String htmlName = name.endsWith(".htm")? CSUtil.removeExtName(name) + ".html": (name.endsWith(".html")?name:name+".html");
        String newfile = folder + htmlName;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
	   		ret = reportSetEngine.exportToHtml(isSubTask, newfile, expInfo, htmlParam);
	   	    if(!ret)
	       {
	           brokenAllSucc();
	           appendError(JSvrResource.getDebug(6600141)
	            + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
	            lastException = new RptServerException(600017,
	        			new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
	       }
	       else
	        {
	            brokenAllFailure();
	            addFiles(folder+name, newfile);		       
	        }
	       ServiceLogger.logDebug(6600060, new Object[]{newfile, _rpt,String.valueOf(htmlParam.isExportAppletChart()), String.valueOf(htmlParam.IsExportToMultiFiles()),
                   String.valueOf(htmlParam.hasHyperlink()), String.valueOf(htmlParam.hasPageNumber()), String.valueOf(htmlParam.isNoMargin()), String.valueOf(htmlParam.isDhtml()), String.valueOf(htmlParam.isIncludeDrillDownFile()),
                   String.valueOf(htmlParam.isTableFormatHtml()), String.valueOf(htmlParam.isAbsoluteFontSize()), String.valueOf(htmlParam.getBrowserType()), String.valueOf(htmlParam.getResolution()),String.valueOf(htmlParam.getOverflowType()), reportSetEngine},6);
        }
        catch(JRInterruptedException jrie) { 	        
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	  
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
           if (e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException) e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret;
    }
	private boolean contains(String folder, String name, PSParameter param)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        if(!name.endsWith(".ps"))
            htmf = htmf + ".ps";
        String newfile = folder + name;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
          ServiceLogger.logDebug(6600050, new Object[]{newfile, _rpt, String.valueOf(param.isNoMargin()), reportSetEngine}, 6);            
			ret = reportSetEngine.exportToPS(isSubTask, newfile, expInfo, param.isNoMargin());
			 if(!ret)
            {
                brokenAllSucc();
                appendError(JSvrResource.getDebug(6600136)
                 + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
                 lastException = new RptServerException(600012,
                             		new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
            }
            else
            {
                brokenAllFailure();
                addFiles(folder+name, newfile);
            }
            ServiceLogger.logDebug(6600051, new Object[]{newfile, _rpt,String.valueOf(param.isNoMargin()), reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {	        
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	      
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret;
    }	
	private boolean containsKey(String folder, String name, RtfParameter param)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        if(!name.endsWith(".rtf"))
            htmf = htmf + ".rtf";
        String newfile = folder + name;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
         ServiceLogger.logDebug(6600052, new Object[]{newfile, _rpt, String.valueOf(param.isNoMargin()), reportSetEngine}, 6);            
			ret = reportSetEngine.exportToRtf(isSubTask, newfile, expInfo, param);
			 if(!ret)
            {
                brokenAllSucc();
                appendError(JSvrResource.getDebug(6600137)
                 + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
                 lastException = new RptServerException(600013,
                             		new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
            }
            else
            {
                brokenAllFailure();
                addFiles(folder+name, newfile);              
            }
            ServiceLogger.logDebug(6600053, new Object[]{newfile, _rpt, String.valueOf(param.isNoMargin()), reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	       
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret; 
    }
	private boolean copy(String folder, String name, TextParameter param)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        if(!name.endsWith(".txt"))
            htmf = htmf + ".txt";
        String newfile = folder + name;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
            char delimiter = param.getDelimiter();
            // Decoding "%09" gives a tab character. It is used only to log whether the delimiter
            // is a tab.
            char TAB=HttpUtil.decodeEsc("%09").charAt(0);
           ServiceLogger.logDebug(6600056, 
    		   new Object[]{newfile, _rpt, String.valueOf(param.isNormalTextFile()),
    		   		String.valueOf(param.isRepeat()), String.valueOf(delimiter),
                    String.valueOf(delimiter == TAB), String.valueOf(param.isUseQuoteMark()),
                    String.valueOf(param.isHasHeadFoot()), String.valueOf(param.isForWinExport()),
                    String.valueOf(param.isCompress()), String.valueOf(param.getResolution()),
                    String.valueOf(param.getUDCHWidth()), String.valueOf(param.getUDCHHeight()),
                    reportSetEngine}, 6);            
			ret = reportSetEngine.exportToText(isSubTask, newfile, expInfo, param);
			if(!ret)
            {
                brokenAllSucc();
                appendError(JSvrResource.getDebug(6600139)
                 + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
                 lastException = new RptServerException(600015,
                             new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
            }
            else
            {
                brokenAllFailure();
                addFiles(folder+name, newfile);		      	
            }
            ServiceLogger.logDebug(6600057, new Object[]{newfile, _rpt,
                    String.valueOf(param.isNormalTextFile()), String.valueOf(param.isRepeat()), String.valueOf(delimiter),
                    String.valueOf(delimiter == TAB), String.valueOf(param.isUseQuoteMark()),
                    String.valueOf(param.isHasHeadFoot()), String.valueOf(param.isForWinExport()),
                    String.valueOf(param.isCompress()), String.valueOf(param.getResolution()),
                    String.valueOf(param.getUDCHWidth()), String.valueOf(param.getUDCHHeight()), reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	        
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret; 
    }		
	private boolean counPermission(String folder, String name, XmlParameter param)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        if(!name.endsWith(".xml"))
            htmf = htmf + ".xml";
        String newfile = folder + name;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
           ServiceLogger.logDebug(6600054, new Object[]{newfile, _rpt, String.valueOf(param.isOnlyData()), param.getSchemaFile(), reportSetEngine}, 6);			
			ret = reportSetEngine.exportToXML(isSubTask, newfile, expInfo, param);
			 if(!ret)
            {
                brokenAllSucc();
                appendError(JSvrResource.getDebug(6600138)
                 + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
                 lastException =  new RptServerException(600014,
                             		new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
            }
            else
            {
                brokenAllFailure();
                addFiles(folder+name, newfile);         
            }
            ServiceLogger.logDebug(6600055, new Object[]{newfile, _rpt, String.valueOf(param.isOnlyData()), param.getSchemaFile(), reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	        
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret; 
    }
	/**
     * Export to XLS
     */
	private boolean createBurstingSubTaskController(String folder, String name, ExcelParameter param)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        // The XLS export adds no extension, so the file is written under the name exactly as
        // given.
        String newfile = folder + name;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
           ServiceLogger.logDebug(6600048, new Object[]{newfile, _rpt, 
        		   String.valueOf(param.getWordWrapType()), String.valueOf(param.isBiff8()), 
        		   String.valueOf(param.isExportShape()), reportSetEngine}, 6);
		    ret = reportSetEngine.exportToXls(isSubTask, newfile, expInfo, param);
            if(!ret)
            {
                brokenAllSucc();
                appendError(JSvrResource.getDebug(6600135) + ": " 
                        + engineContext.getStatus() + "\n " 
                        + engineContext.getReasonWithThrowable());
                lastException = new RptServerException(600011,
                        new String[]{engineContext.getStatus(), engineContext.getReason()},
                        null);
            }
            else
            {
                brokenAllFailure();
                addFiles(folder+name, newfile);
            }
            ServiceLogger.logDebug(6600049, 
            		new Object[]{newfile, _rpt, String.valueOf(param.getWordWrapType()), 
            				String.valueOf(param.isBiff8()), String.valueOf(param.isExportShape()),
            				reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	       
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret; 
    }
	/**
	 * Builds the output file name. An empty or null fname falls back to rptName.
	 */
	private String createNewFile(String folder, String fname, String ext)
	 {
	     String result = null, tmp = null;
	     if (fname == null || fname.length() == 0)
	     {
	         tmp = rptName;
	     }
	     else
	     {
	         tmp = fname;	        
	     }
	     // Both kinds of slash are converted to the platform separator. On a '/' system, "a\\b"
	     // becomes "a/b"; elsewhere, "a/b" becomes "a\\b".
	     if (File.separatorChar == '/')
	         tmp = tmp.replace('\\', File.separatorChar);
	     else
	         tmp = tmp.replace('/', File.separatorChar);
	     // This repeats the first check on purpose, because fname has not been reassigned. The
	     // fallback name skips the template: it is the extension-less name plus ext, and folder
	     // and catName are not used.
	     if (fname == null || fname.length() == 0)
	     {
	         result = CSUtil.getNameWithoutExt(tmp) + ext;
	     }
	     else
	     {
	    	 // The extension is applied before template expansion, so the template sees the final
	    	 // extension.
	    	 result = FileNameFromTemplate.getFileNameFromTemplate(folder,
	    			 CSUtil.includeExtName(tmp, ext), catName, rptName, null);	        
	     }
	     return result;
	 }
	/**
	 * Queues one export item for each mail format that is switched on, using the precision
	 * configured for that format.
	 */
	private void createSubTasks(MailInformation mailInfo, String sourceFile) {		
		// Only format indices 0 to 11 are checked. A format at a higher index is never queued.
		for (int i = 0; i < 12; i++) {
			if (mailInfo.getMailFormat(i)) {				
				int precise = mailInfo.getPrecise(i);				
				// Prepare task
                exportAdvisor.addExportItem(7, i, sourceFile).setPrecision(precise);
			}
		}
	}
}
