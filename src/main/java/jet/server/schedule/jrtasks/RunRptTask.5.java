package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;
import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JSvrResource;
import jet.bean.ExportRefreshListener;
import jet.cs.CSUtil;
import jet.cs.FileNameFromTemplate;
import jet.cs.TaskSuccInfo;
import jet.rptengine.ExportFinishListener;
import jet.server.ServerEnv;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.jrserver.JRCompletedResultRecord;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.server.util.WebSecurityUtil;

/**
 * Base for report-running tasks. It resolves where each result format goes, builds the report set
 * engine or caches its arguments for bursting runs, records per-sheet publish results and writes
 * result files to disk.
 */
public abstract class RunRptTask extends RunRptTaskRoot implements ExportRefreshListener, ExportFinishListener, HtmlPipeFileNames {
       protected String rsdDir = null;
       protected String rsdName = null;
       protected boolean rsdZipResult = false;
       protected String rstDir = null;
       protected String rstName = null;
       protected String htmDir = null;
       protected String htmName = null;
       protected boolean zipResult = false;
       protected String pdfDir = null;
       protected String pdfName = null;
       protected String txtDir = null;
       protected String txtName = null;
       protected String xlsDir = null;
       protected String xlsName = null;
       protected String psDir = null; // Postscript
       protected String psName = null;
       protected String rtfDir = null;
       protected String rtfName = null;
       protected String xmlDir = null;
       protected String xmlName = null;
       protected boolean isRealDir = false;
       protected String rsdf = null; //result
       protected String rstf = null;
       protected String htmf = null;
       protected String pdff = null;
       protected String txtf = null;
       protected String xlsf = null;
       protected String psf = null;
       protected String rtff = null;
       protected String xmlf = null;
       protected String catName = null; //catalog name
       protected String rptName = null; //report name
       protected boolean isToDiskRsd = false;
       protected boolean isToDiskRst = false;
       protected boolean isToDiskHtml = false;
       public boolean isToDiskXml = false;
       public boolean isToDiskPdf = false;
       public boolean isToDiskPs = false;
       protected boolean isToDiskTxt = false;
       protected boolean isToDiskXls = false;
       public boolean isToDiskRtf = false;
       protected int rstType = -1;
       protected int toDiskRsdType = 0;
       protected int toDiskRstType = 0;
       public boolean isWillPublishToVersion = false;
       public String toDiskFiles = "";
       protected TaskSuccInfo succInfo = null;
    private boolean addCurrentReportSheet = false;
       protected Hashtable publishRecords = null;
       public Throwable lastException = new Exception();
       public String prefix = null;
       public String rstfV = null;
       public String rsdfV = null;
       protected boolean isHtmlPipeLine = false;
       protected boolean isExportOneFile = false;
       protected boolean isBurstingTask = false;
       protected String burstingReport = null;
       private SubTaskThreadListener addExcelDir;
       private String[] addHtmDir;
       private boolean[] addHtmName;
       private boolean[] addMonitorThreadRunningReport;
       private String[] addPdfDir;
       private boolean[] addPdfName;
       private boolean[] addPipelineFilenames;
       protected boolean isPlsResult = false;
       protected boolean hasSecConstraint = false;
      private long addPsDir = 0L;

       protected Vector inputFileVec = new Vector();
       protected Vector resultFileVec = new Vector();

       protected String verResultDir = null;
       protected String resultFolder = "";

    private int addRstFilename = 0;
    public boolean isToVersion = false;

    protected boolean isToVersionRst = false;

    protected boolean isToVersionRsd = false;
    /**
     * Reports the finished run to the task monitor, using the page count and reason from the
     * engine properties. It does nothing when there is no engine context or it has no properties.
     */
    protected void beforeEngineExit()
        throws RemoteException, RptServerException
    {

      Hashtable uses = engineContext == null ? null : engineContext.getJREngineProperty();
    if (uses == null)
    {
       return;
    }
        getJRTaskManager().addToMonitorFinishedReport((long)getId(), getTaskClass(), getLaunchType(), getUid(), serverInfo.getRemoteAddress(), getCatalog(), getReport(),
                                    getParamFile(), getParamValues(), inputFileVec, resultFileVec, uses == null ? 0 : Integer.parseInt(((String)uses.get("totalPageNumber"))),
                                    uses == null ? "" : (String)uses.get("reason"), getLongSubmitTime(), getLongStartRunTime(), System.currentTimeMillis(), getWaitTime(),
                                    getRunName(), getRunPort(), getPublishType());
    }

    /**
     * Loads the report into the engine, resolves the rsd and rst output files, and creates one
     * runner per sheet. Any failure in the main block is logged and rethrown as RptServerException
     * 600009, carrying the engine status and reason.
     */
    protected void loadReport()
        throws Exception
    {
        setStatus("Load Report");
        getJRTaskManager().addRunningTaskToMonitor((long)getId(), "", "-1", -1L, 6);
        long tt = System.currentTimeMillis();
        ServiceLogger.logEngine(6600044, new Object[] {
            _rpt, _cat, paramFile, getLanguage(), getCountry(), getEncoding(), String.valueOf(getFromEncoding()), String.valueOf(getToEncoding()), getStyleGroup(), whereClause, namedWherePortion, wherePortion,
            engineContext
        }, 6);//start load report..
        boolean bool = true;
        try
        {
            if(isHtmlPipeLine)
            {
                engineContext.setIsHtmlPipeLine(true);
                engineContext.setSingleThread(false);
            }
            // With checked sheets every sheet of the report set runs. Otherwise only the engine's
            // current report runs, and its to-disk settings and detail records are set up here.
            if(hasCheckedSheets)
            {
                sheets = runningRptSheets.getAllReportSheetNames();
            } else
            {
                ReportSheetInfo crs = engineContext.getCurrentReport();
                this.currentReport = crs.getName();
                // A bursting task may only run a report that the engine marks as a bursting
                // report.
                if (this.isBurstingTask && !crs.isBurstingReport())
                {
                   throw new TaskCanceledException(600040, new Object[] {currentReport}, null);
               }
                sheets = new String[1];
                sheets[0] = this.currentReport;
                runningRptSheets.addCurrentReportSheet(crs);
                initCurrentReportToDisk();
                initCurrentReportDetailInfos();
            }
            // Sub-bursting and non-bursting-result runs work on the first sheet only.
            if (getIsSubBurstingTask())
            {
              burstingReport = sheets[0];
              ((JREngineContext)engineContext).setIsSubBurstingTask(burstingReport);
              ((JREngineContext)engineContext).addSubTaskThreadListener(addExcelDir);
            }
            else if (getIsNonBurstingResult())
            {
              burstingReport = sheets[0];
              ((JREngineContext)engineContext).setIsNonBurstingTask(burstingReport);
            }

            ArrayList rsdAL = new ArrayList();  //rsd
            String rsdOutPut[] = null;  //rsd result
            ArrayList rsdIsZipAL = new ArrayList();
            boolean rsdIsZip[] = null;
            boolean isReferenceRsd = false;
            boolean rsdTempShared[] = new boolean[2];
            String verRsdFiles = null;
            boolean verRsdIsZipResult = false;

            boolean rsdShared = false;

            int rsdIndex = 0;
       ArrayList rstAL = new ArrayList();  //rst
       String rstOutPut[] = null;
       ArrayList rstIsZipAL = new ArrayList();
       boolean rstIsZip[] = null;
       boolean rstShared = false;
       boolean rstTempShared[] = null;
             // Defaults to all false so the runner loop below can index both rows even when
             // PLS-to-version is off.
             boolean plssecReports[][] = new boolean[2][sheets.length];

       // Sets the task-level flags if any sheet has a PLS result or a security constraint.
       if (ServerEnv.isEnablePLStoVersion())
       {
         plssecReports = engineContext.isHasPLSandSecConstraint(sheets);
         boolean[] plsresult = plssecReports[0];
         for (int i = 0; i < sheets.length; i++)
         {
           if (plsresult[i])
           {
             isPlsResult = true;
             break;
           }
         }
         for (int i = 0; i < sheets.length; i++)
         {
           if (plssecReports[1][i])
           {
             hasSecConstraint = true;
             break;
           }
         }
       }

       //rsd
       if (isToDiskRsd)
       {
         // The name is treated as a reference name when the directory is real or the type is 1.
         isReferenceRsd = isRealDir||toDiskRsdType == 1;
         // Type 1 resolves the directory from a catalog/report template and creates it if it is
         // missing. Other types ask the resource manager whether the path is shared.
         if (toDiskRsdType == 1)
         {
           rsdDir = JRTUtil.getPathNameFromTemplate(rsdDir, catName, rptName, null);
           File dirFile = new File(rsdDir);
           if (!dirFile.exists())
           {
              dirFile.mkdirs();
           }

         }
         else
         {
         rsdShared = getJRTaskManager().getResourceManager().
             getPathInfo(this.getUid(), rsdDir).isShared();
         }
           String file = getValidFile(rsdDir, CSUtil.includeExtName(rsdName, ".rsd"), null, isReferenceRsd);
           rsdf = file;
           if (file != null)
           {
             rsdAL.add(file);
             rsdIsZipAL.add(new Boolean(rsdZipResult));
           }
       }
       // Only a PublishRptTask sets this flag, because the cast below depends on it.
       if (isToVersionRsd)
       {
         String rsdName = prefix+".rsd";
         String file = getValidFile(verResultDir, rsdName, null, true);

         if (file != null)
         {
           // When a sheet has a PLS result, the version rsd is passed to the engine on its own
           // instead of joining the rsd output list.
           if ((!isPlsResult))
           {
           rsdAL.add(file);
           rsdIsZipAL.add(new Boolean(((PublishRptTask)this).
                                      rsdZipResultV));
           }
           else
           {
            verRsdFiles = file;
            verRsdIsZipResult = ((PublishRptTask)this).
                rsdZipResultV;
           }

         }
         rsdfV = file;
       }

       //for rst

       if (isToDiskRst || rstType == 0)
       {
         isReferenceRsd = isRealDir || toDiskRstType == 1;
         if (this.toDiskRstType == 1)
         {
           rstDir = JRTUtil.getPathNameFromTemplate(rstDir, catName, rptName, null);
           File dirFile = new File(rstDir);
           if (!dirFile.exists())
           {
              dirFile.mkdirs();
           }

         }
         else
         {
           // A ViewRptTask never looks up whether the path is shared, so rstShared stays false.
           if ( !(this instanceof ViewRptTask))
           {
             rstShared = getJRTaskManager().getResourceManager().
                 getPathInfo(this.getUid(), rstDir).isShared();
           }
         }
         String file = null;
         if (!isWebReport)
           file = getValidFile(rstDir,
                               CSUtil.includeExtName(rstName, ".rst"), null,
                               isReferenceRsd);
        else
              file = getValidFile(rstDir,
                               CSUtil.includeExtName(rstName, ".wst"), null,
                               isReferenceRsd);
         rstf = file;
         if (file != null)
         {
           rstAL.add(file);
           rstIsZipAL.add(new Boolean(zipResult));

         }
       }
        if (isToVersionRst)
		{

          String rstName = prefix+(isWebReport ? ".wst" : ".rst");
          String file = getValidFile(verResultDir, rstName, null, true);

          if (file != null)
          {
            rstAL.add(file);
            rstIsZipAL.add(new Boolean(((PublishRptTask)this).
                                       zipResultV));
          }
          rstfV = file;
        }

        // Hook for subclasses to append more rst outputs. Each file added to the first list needs
        // its zip flag added to the second.
        addRstFilename(rstAL, rstIsZipAL);

       if (rstAL.size() > 0)
       {
         rstOutPut = new String[rstAL.size()];
         rstIsZip = new boolean[rstAL.size()];
         rstTempShared = new boolean[rstAL.size()];
         // Only the first output carries the shared flag; the others stay false.
         rstTempShared[0] = rstShared;
         for (int i = 0; i < rstAL.size(); i++)
         {
           rstOutPut[i] = (String) rstAL.get(i);
           rstIsZip[i] = ( (Boolean) rstIsZipAL.get(i)).booleanValue();
         }
       }

       if (rsdAL.size() > 0)
       {
         rsdOutPut = new String[rsdAL.size()];
         rsdIsZip = new boolean[rsdAL.size()];
         rsdTempShared = new boolean[rsdAL.size()];
         rsdTempShared[0] = rsdShared;
         for (int i = 0; i < rsdAL.size(); i++)
         {
           rsdOutPut[i] = (String) rsdAL.get(i);
           rsdIsZip[i] = ( (Boolean) rsdIsZipAL.get(i)).booleanValue();
         }
       }

      // Normal runs build the report set engine now. Bursting runs keep the arrays in fields for
      // later use.
      if (!getIsSubBurstingTask() && !getIsNonBurstingResult())
         reportSetEngine = engineContext.getReportSetEngine(sheets, rstOutPut,
             rstIsZip,
             rstTempShared,
             rsdOutPut, rsdIsZip, rsdTempShared, verRsdFiles,
             verRsdIsZipResult);
       else
       {
          //cache the args;
         addHtmDir = rstOutPut;
         addHtmName = rstIsZip;
         addMonitorThreadRunningReport = rstTempShared;
         addPdfDir = rsdOutPut;
         addPdfName = rsdIsZip;
         addPipelineFilenames = rsdTempShared;
       }
       runningRptSheets.setAllReportSheetDisplayName(engineContext.
           getReportsOfReportSet());

       if (sheets != null && sheets.length > 0)
       {
         runRptLaunchers = new ReportSheetRunner[sheets.length];
         // Create a runner for each sheet
         for (int i = 0; i < sheets.length; i++)
         {
             runRptLaunchers[i] = new ReportSheetRunner(sheets[i], this, plssecReports[0][i], plssecReports[1][i]);
             runRptLaunchers[i].setIsPlsReportSet(this.isPlsResult);
         }
         // Threads are created only for a multi-sheet normal run or when exporting to one file.
         // Otherwise the runners are left without threads.
         if ( (!getIsSubBurstingTask() && !getIsNonBurstingResult() && sheets.length > 1) || isExportOneFile)
         {
           runRptThreads = new Thread[sheets.length];
           for (int i = 0; i < sheets.length; i++)
           {
             runRptThreads[i] = new Thread(runRptLaunchers[i]);
           }
         }
       }

        ServiceLogger.logEngine(6600045, new Object[] {
            _rpt, _cat, paramFile, getLanguage(), getCountry(), getEncoding(), String.valueOf(getFromEncoding()), String.valueOf(getToEncoding()), getStyleGroup(), whereClause, namedWherePortion, wherePortion,
            engineContext
        }, 6); //Finished .. load report..

        // An error raised by a runner thread during loading fails the load, with its stack trace
        // added to the task errors.
        if(thrdThrow != null)
        {
            appendError(SchdTools.getStackTraceString(thrdThrow));
            throw thrdThrow;
        }
        }
        catch(Throwable ex)
        {
            ServiceLogger.logError(ex);
            throw new RptServerException(600009, new String[] {
                engineContext.getStatus(), engineContext.getReason() + ": " + ex.getMessage()
            }, ex);
        }
        if(!bool)
            throw new RptServerException(600009, new String[] {
                engineContext.getStatus(), engineContext.getReason()
            }, null);
        // A failure in afterLoadReport is only logged as a warning and does not fail the load.
        try{
        manager.afterLoadReport(engineContext);
        }catch(Throwable t){
            JDebug.WARNING(t);
        }
        ServiceLogger.logDebug(6600045, new Object[] {
            _rpt, _cat, paramFile, getLanguage(), getCountry(), getEncoding(), String.valueOf(getFromEncoding()), String.valueOf(getToEncoding()), getStyleGroup(), whereClause, namedWherePortion, wherePortion,
            engineContext
        }, 6); //Finished .. load report..
        if(!addCurrentReportSheet)
            processPageAcl();
long tiempo2 = System.currentTimeMillis() - tt;
// Elapsed load time in milliseconds.
addPsDir = tiempo2;
    }


       protected void addRstFilename(List rstAll, List rstIsZipAll)
       {
       }



    /**
     * Registers the directory and file name of each enabled format for the current sheet. A null
     * directory or name is skipped rather than registered.
     */
    protected void initCurrentReportToDisk()
    {
        if(isToDiskHtml)
        {
            if(htmDir != null)
                runningRptSheets.addHtmDir(currentReport, htmDir);
            if(htmName != null)
                runningRptSheets.addHtmName(currentReport, htmName);
        }
        if(isToDiskPdf)
        {
            if(pdfDir != null)
                runningRptSheets.addPdfDir(currentReport, pdfDir);
            if(pdfName != null)
                runningRptSheets.addPdfName(currentReport, pdfName);
        }
        if(isToDiskTxt)
        {
            if(txtDir != null)
                runningRptSheets.addTextDir(currentReport, txtDir);
            if(txtName != null)
                runningRptSheets.addTextName(currentReport, txtName);
        }
        if(isToDiskXls)
        {
            if(xlsDir != null)
                runningRptSheets.addExcelDir(currentReport, xlsDir);
            if(xlsName != null)
                runningRptSheets.addExcelName(currentReport, xlsName);
        }
        if(isToDiskPs)
        {
            if(psDir != null)
                runningRptSheets.addPsDir(currentReport, psDir);
            if(psName != null)
                runningRptSheets.addPsName(currentReport, psName);
        }
        if(isToDiskRtf)
        {
            if(rtfDir != null)
                runningRptSheets.addRtfDir(currentReport, rtfDir);
            if(rtfName != null)
                runningRptSheets.addRtfName(currentReport, rtfName);
        }
        if(isToDiskXml)
        {
            if (xmlDir != null)
                runningRptSheets.addXmlDir(currentReport, xmlDir);
            if(xmlName != null)
                runningRptSheets.addXmlName(currentReport, xmlName);
        }
        // Builds the version result path from resultFolder and a fresh temp prefix, adding a
        // separator only if one is missing. For example, "out" with prefix p gives "out" +
        // File.separator + "p".
        if (isToVersion)
        {
            String prefix = SchdTools.getTempFilePrefix();
            String resultPath = resultFolder.endsWith(File.separator) ? resultFolder+prefix : resultFolder+File.separator+prefix;
            runningRptSheets.addPrefix(currentReport, resultPath);
        }
    }

    /**
     * Records the status and detail of one export type under the publish record for destination
     * "to". With withSheets set, it repeats this for every report sheet. Errors are logged and
     * never thrown, so a failed record does not stop the export.
     */
    public void addDetailInfos(String report, String to, String exportType, int status, Object detail, boolean withSheets)
    {
        try
        {
           if(!withSheets){
            Vector v = (Vector)publishRecords.get(report);
            JRCompletedPublishRecord pr = null;
            if(v == null)
            {
                v = new Vector();
                publishRecords.put(report, v);
            }
            int size = v.size();
                // There is no break here, so when several records share the destination type the
                // last one is used.
                for(int i = 0; i < size; i++)
                {
                    JRCompletedPublishRecord record = (JRCompletedPublishRecord)v.get(i);
                    if(record.getType().equals(to))
                        pr = record;
                }

                String detailv = "";
                if(pr == null)
                {
                    Vector vector = new Vector();
                    pr = new JRCompletedPublishRecord(to, vector, runningRptSheets.getReportSheetDisplayName(report));
                    v.add(pr);
                }
                // A printer destination keeps only the latest results.
                if(to.equals("jrs.to_printer"))
                    pr.getResults().removeAllElements();
                if(detail == null)
                    detailv = "";
                else
                if(detail instanceof Throwable)
                {
                    detailv = ((Throwable)detail).getMessage();
                    // Falls back to the throwable's toString when its message is null or blank.
                    if(detailv == null || detailv.trim().length() == 0)
                        detailv = detail.toString();
                } else
                {
                    detailv = detail.toString();
                }
                JRCompletedResultRecord record = null;
                Vector rs = pr.getResults();
                for(Iterator it = rs.iterator(); it.hasNext();)
                {
                    JRCompletedResultRecord r = (JRCompletedResultRecord)it.next();
                    if(r.getType() != null && r.getType().equals(exportType))
                    {
                        record = r;
                        break;
                    }
                }

                // Each export type keeps one result record, updated in place when it is recorded
                // again.
                if(record == null)
                {
                    JRCompletedResultRecord detailResult = new JRCompletedResultRecord(exportType, status, detailv);
                    pr.getResults().add(detailResult);
                } else
                {
                    record.setStatus(status);
                    record.setDetail(detailv);
                }

           }
            else
            {
            Enumeration e = runningRptSheets.getAllReportSheets();
            if(e != null)
                while(e.hasMoreElements())
                    addDetailInfos((String)e.nextElement(), to, exportType, status, detail, false);
            }
        }
        catch(Exception ex)
        {
            ServiceLogger.logError(ex, 2);
        }
    }

    /**
     * Writes rsd and rst results to disk and updates the success flags, the detail records and the
     * semicolon-separated toDiskFiles list. It does nothing when exporting to one file.
     */
    protected void exportToDisk()
        throws Exception
    {
        if (isExportOneFile){
          return;
        }
        setStatus("Export To Disk");
        boolean retsd = false;
        boolean retst = false;
        if(isToDiskRsd)
        {
            retsd = exportToRsd(true);

            setSucc(25,retsd);
            // Status 1 means success and 0 failure. On failure the detail is lastException.
            addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rsd", retsd?1:0, retsd?(Object)rsdf:lastException, true);
            if(rsdf != null && rsdf.length() != 0)
                toDiskFiles += rsdf + ";";
        }

        if(isToDiskRst)
        {
           // An rst file cannot be written for a report with page ACL. Status 2 is recorded for
           // this report only, not per sheet, and no export is attempted.
           if (engineContext.isPageAcl())
            {
               String errorMsg = JSvrResource.getDebug(6600133);
               appendError(errorMsg);
               addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rst", 2, errorMsg, false);
                errorMsg = null;
            }
           else
           {
            retst  = exportToRst(true,zipResult);

            setSucc(9,retst);
            addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rst", retst?1:0, retst?(Object)rstf:lastException, true);
            // The rst path is added only when the export succeeded.
            if(retst && rstf != null && rstf.length() != 0)
                toDiskFiles += rstf + ";";
           }
        }
        // When publishing to a version, every known result file path is appended.
        if (isWillPublishToVersion)
        {
          if (rstf != null && rstf.length() != 0)
            toDiskFiles += rstf + ";";
          if (htmf != null && htmf.length() != 0)
            toDiskFiles += htmf + ";";
          if (pdff != null && pdff.length() != 0)
            toDiskFiles += pdff + ";";
          if (txtf != null && txtf.length() != 0)
            toDiskFiles += txtf  + ";";
          if (xlsf != null && xlsf.length() != 0)
            toDiskFiles += xlsf + ";";
          if (psf != null && psf.length() != 0)
            toDiskFiles += psf + ";";
          if (rtff != null && rtff.length() != 0)
            toDiskFiles += rtff + ";";
          if (xmlf != null && xmlf.length() != 0)
            toDiskFiles += xmlf + ";";
        }
    }



    /**
     * Does nothing when no success info is attached.
     */
    protected void setSucc(int succFlag,boolean status)
    {
        if(succInfo != null)
            succInfo.setSucc(succFlag, status);
    }

    /**
     * Deletes the parameter file both locally and in the engine context, but only when deletion is
     * enabled.
     */
    protected void deleteParamFile()
        throws RemoteException
    {
        if (paramFile != null && deleteParamFile)
        {
            (new File(this.paramFile)).delete();
            engineContext.deleteParamFile();
        }
    }

    /**
     * Builds the full output path from a checked directory and a template-resolved file name. The
     * path stays null when either argument is null or blank, or when the directory check fails; a
     * failed check also flags an error and records it.
     */
    protected String getValidFile(String dir, String filename, String timeSuffix, boolean isReferenceName)
    {
        String path = null;
        if (dir != null && dir.trim().length() > 0 && filename != null && filename.trim().length() > 0)
        {
            try
            {
                path = checkRealDir(dir,isReferenceName);
            }
            catch (Exception ex)
            {
               path = null;
               setErrorId(true);
               appendError(ex.toString());
            }
            if (path != null)
            {
                 String name = filename;
                 String fileSeperator = File.separator;
                 filename  = FileNameFromTemplate.getFileNameFromTemplate(path,filename,catName,rptName,timeSuffix);
                 // Avoids a doubled separator. For example, "/a/" and "/b.rst" give "/a/b.rst".
                 if (path.endsWith(fileSeperator) && filename.indexOf(fileSeperator) == 0)
                    path += filename.substring(1);
                 else
                    path += filename;
            }
        }
        return WebSecurityUtil.validateFilePathStr(path);
    }
    /**
     * Exports rsd as a non-to-disk export.
     */
    protected boolean exportToRsd()
    throws Exception
 {
    return exportToRsd(false);

 }

}
