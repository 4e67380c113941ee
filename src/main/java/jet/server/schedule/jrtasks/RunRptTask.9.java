package jet.server.schedule.jrtasks;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jet.JSvrResource;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.ExportInformation;
import jet.bean.ExportRefreshListener;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.cs.TaskSuccInfo;
import jet.cs.util.APIUtil;
import jet.dataengine.api.DataBlock;
import jet.rptengine.ExportFinishListener;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrserver.JRReportSheetInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.util.JRInterruptedException;

/**
 * Task that runs a scheduled report.
 * */
public abstract class RunRptTask extends RunRptTaskRoot 
	implements ExportRefreshListener, ExportFinishListener, HtmlPipeFileNames {

	protected String htmDir = null;
    protected String htmName = null; //html filename parameter.
    protected String strClippingArea = null;
	protected boolean isRealDir = false;
    protected String htmf = null;
	protected String pdff = null;
	protected String catName = null; // Category name.
	protected String rptName = null; // Report name.
	protected int toDiskPdfType = 0;
    protected TaskSuccInfo succInfo = null;
    /**
     * Starts as a plain Exception, so it is never null.
     */
    public Throwable lastException = new Exception(); //Record the last exception
    
    HtmlParameter htmlParams = null;
    PSParameter psParams = null;
    RtfParameter rtfParams = null;
    TextParameter textParams = null; //text parameter.
    XmlParameter xmlParams = null;
    ExcelParameter excelParams = null;
    protected boolean isHtmlPipeLine = false;
    protected ExportAdvisor exportAdvisor = new ExportAdvisor();
    protected ExportInformation expInfo = null;
    protected String[] selectedSchemas = null;
	// Report bursting fields.
	private SubTaskThreadListener subTaskListener;

	//a handle to monitor the server members, the default value is null.
	private MemberMonitor memberMonitor = null;

	private StringBuffer errorDataIds = new StringBuffer();

	//Result rst files of bursting.
	private String[] rstFiles;
    private boolean[] rstZipResult;
    private boolean[] rstDirShared;
	//Result rsd files of bursting.
	private String[] rsdFiles;
    private boolean[] rsdZipResult;
    private boolean[] rsdDirShared;

    protected boolean isRefreshed = false;
    protected boolean isFirstHtmlRefresh = false;
    protected boolean isPipeLineFinished = false;

    private long runStartTime = 0L;
    protected long formats = 0L;
    protected long exportTime = 0L;
    protected String resultFolder = "";

    private volatile boolean taskSubmitted = false;
 

    public void scheduleRecoveryTask() {
    	int recoverTaskMaxtimes = getRecoverTaskMaxtimes();
    	int recoverTaskCount = getRecoverTaskCount();
        // No recovery run is made if one was already submitted, recovery is off (max <= 0), the
        // retry budget is used up, or there was no error or only a fatal one.
        if (taskSubmitted || 
        		recoverTaskMaxtimes <= 0 || recoverTaskCount >= recoverTaskMaxtimes || !hasError() || hasFatalError()) {
            return;
        }

        Properties initht = getInitht();

        int launchType = APIUtil.parseInt(initht.getProperty("jrs.launch_type"));
        long recoverTaskInterval = getRecoverTaskInterval(); //ms
        
        // A negative interval is logged and treated as zero.
        if (recoverTaskInterval < 0) {
            String errorMessage = String.valueOf(recoverTaskInterval);
            ServiceLogger.logError(3600147, errorMessage, 3);
            recoverTaskInterval = 0;
        }

        // A zero interval runs the recovery as launch type 0 after a fixed 1000 ms delay. Any
        // positive interval uses launch type 1 and the interval as given.
        if (recoverTaskInterval == 0) {
            initht.setProperty("jrs.launch_type", String.valueOf(0));
            //we add a buffer here, the unit is ms.
            recoverTaskInterval = 1000;
        } else {
            initht.setProperty("jrs.launch_type", String.valueOf(1));
        }

        long exeTime = System.currentTimeMillis() + recoverTaskInterval;
        
        //Check if the next_exe_time of normal task has been reached.
        if (launchType == 8) {
            // A missing next_exe_time parses as Long.MAX_VALUE, so the recovery run is never
            // dropped in that case. It is dropped only when it would land at or after the next
            // regular run and that run is still in the future.
            long nextExeTime = CSUtil.parseLong(initht.getProperty("jrs.next_exe_time"), Long.MAX_VALUE); //ms
            if (exeTime >= nextExeTime && nextExeTime >= System.currentTimeMillis()) {
                //Give up the recovery task since the interval was too long.
                return;
            }
        }
            
        Date date = new Date(exeTime);
        // Date.getYear counts from 1900 and getMonth from 0, so both are shifted to calendar
        // values.
        initht.setProperty("jrs.exe_year", String.valueOf(date.getYear() + 1900));
        initht.setProperty("jrs.exe_month", String.valueOf(date.getMonth() + 1));
        initht.setProperty("jrs.exe_day", String.valueOf(date.getDate()));
        
        //Use a 12-hour value when the once-APM flag is set.
        int hours = date.getHours();
        // With once_apm set, afternoon hours are stored on a 12-hour clock, e.g. 15 is written as
        // 3.
        if (hours >= 12 && CSUtil.getBoolean(initht.getProperty("jrs.once_apm"))) {
        	initht.setProperty("jrs.exe_hour", String.valueOf(hours - 12));
        } else {
        	initht.setProperty("jrs.exe_hour", String.valueOf(hours));
        }
            
        initht.setProperty("jrs.exe_min", String.valueOf(date.getMinutes()));
        initht.setProperty("jrs.exe_sec", String.valueOf(date.getSeconds()));
        
        //Set a new id
        String id = getId();
        // The id takes the count from before the increment below. For example "T" becomes "T#R0",
        // and "T#R0" with count 1 becomes "T#R1". Only the first "#R" suffix is replaced.
        int indexOf = id.indexOf("#R");
        if (indexOf < 0) {
            //the first one
        	initht.setProperty("jrs.task_id", id + "#R" + recoverTaskCount);
        } else {
            //replace the old one
        	initht.setProperty("jrs.task_id", id.substring(0, indexOf) + "#R" + recoverTaskCount);
        }

        //save the fact that we have executed a recovery task
        initht.setProperty("jrs.auto_recover_task.count", String.valueOf(++recoverTaskCount));
        
        //remove triggers
        initht.remove("jrs.triggers");
        
        //disable all the formats which has been done succ by the previous task
        if (!isRecoverTaskRedoAll()) {
			// Web reports record rst results under different success flags.
			if (!isWebReport) {
				disableSuccFormat(initht, "jrs.to_version_rst", 1);
			} else {
				disableSuccFormat(initht, "jrs.to_version_rst", 28);
			}
			disableSuccFormat(initht, "jrs.to_version_rsd", 24);
			disableSuccFormat(initht, "jrs.to_version_html", 2);
			disableSuccFormat(initht, "jrs.to_version_pdf", 3);
			disableSuccFormat(initht, "jrs.to_version_txt", 4);
			disableSuccFormat(initht, "jrs.to_version_ps", 5);
			disableSuccFormat(initht, "jrs.to_version_excel", 6);
			disableSuccFormat(initht, "jrs.to_version_xml", 7);
			disableSuccFormat(initht, "jrs.to_version_rtf", 8);
			if (!isWebReport) {
				disableSuccFormat(initht, "jrs.to_rst", 9);
			} else {
				disableSuccFormat(initht, "jrs.to_rst", 29);
			}
			disableSuccFormat(initht, "jrs.to_rsd", 25);
			disableSuccFormat(initht, "jrs.to_html", 10);
			disableSuccFormat(initht, "jrs.to_pdf", 11);
			disableSuccFormat(initht, "jrs.to_text", 12);
			disableSuccFormat(initht, "jrs.to_ps", 13);
			disableSuccFormat(initht, "jrs.to_excel", 14);
			disableSuccFormat(initht, "jrs.to_xml", 15);
			disableSuccFormat(initht, "jrs.to_rtf", 16);
			disableSuccFormat(initht, "jrs.to_mail", 17);
			disableSuccFormat(initht, "jrs.to_printer", 18);
			disableSuccFormat(initht, "jrs.to_version_tiff", 19);
			disableSuccFormat(initht, "jrs.to_disk_tiff", 20);
			disableSuccFormat(initht, "jrs.to_version_svg", 21);
			disableSuccFormat(initht, "jrs.to_disk_svg", 22);
			disableSuccFormat(initht, "jrs.to_fax", 23);
			disableSuccFormat(initht, "jrs.to_version_rsd", 24);
		}

        // The flag is set before submitting, so a submit that throws is logged but never retried
        // by this task.
        if (taskSubmitted) {
            return;
        }
            
        taskSubmitted = true;
        
        //submit task
        try {
            taskManager.getSchedulingService().submitScheduledTask(getUid(), initht);
        } catch (Exception e) {
            ServiceLogger.logError(196629, e.getMessage(), 3);
            ServiceLogger.logError(e);
        }
    }

    /**
     * A key is switched off only when it is enabled, the previous run produced that format, and
     * that format succeeded. Otherwise the key is left as it is.
     */
    private void disableSuccFormat(Properties initht, String key, int flag) {
        boolean p = APIUtil.getBoolean(initht.getProperty(key), false);
        
        boolean doing = p;
        
        doing = doing && succInfo.hasFormat(flag);
            
        if (doing && succInfo.isSucc(flag)) {
            initht.setProperty(key, "false");
        }
    }


	public java.util.HashMap getFilenames() {
		try {
			// Returns null when the engine call fails remotely. The failure is logged.
			return reportSetEngine.getFilenames();
		}catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
			return null;
		}
	}

	@Override
	public String getFilename(int outType) {
		try {
			return reportSetEngine.getFilename(outType);
		}
		catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
			return null;
		}
	}
    
    @Override
    public boolean canAutoRefresh() {
        // && binds tighter than ||, so this is true once the pipeline is finished, or on the first
        // HTML refresh if no refresh has happened yet.
        return isPipeLineFinished  || isFirstHtmlRefresh && !isRefreshed;
    }
    
    @Override
    public void setRefreshed(boolean isRefreshed) {
    	this.isRefreshed = isRefreshed;
    }
    
    @Override
    public boolean isHtmlPipeLine() {
        return this.isHtmlPipeLine;
    }
    
    public HtmlParameter getHtmlParameter() {
        return this.htmlParams;
    }
    
    public PSParameter getPSParameter() {
        return this.psParams;
    }
    
    public RtfParameter getRtfParameter() {
        return this.rtfParams;
    }
    
    public TextParameter getTextParameter() {
        return this.textParams;
    }
    
    public XmlParameter getXmlParameter() {
        return this.xmlParams;
    }
    
    public ExcelParameter getExcelParameter() {
        return this.excelParams;
    }
    
	public void setSubBurstingTask(EngineContext engineContext, boolean isLocal, boolean isNonBursting) {
		// A task is marked as either a non-bursting result or a bursting sub-task, never both.
		if (isNonBursting)
			super.setIsNonBurstingResult(true);
		else
			super.setIsSubBurstingTask(true);

		super.setMainEngine(engineContext);
		super.setIsLocalSubTask(isLocal);
	}
    
	public MemberMonitor getMemberMonitor() {
		return this.memberMonitor;
	}

	public String getResultFolder() {
		return resultFolder;
	}
	
	public void addSubTaskThreadListener(SubTaskThreadListener listener) {
		subTaskListener = listener;
	}

	/**
	 * Builds a comma-separated list, e.g. 3 then 7 gives "3,7".
	 */
	public void addErrorDataID(int i) {
		if (errorDataIds.length() > 0) {
			errorDataIds.append(",");
		}
		errorDataIds.append(i);
	}
	
	public String getErrorDataIDString() {
		return errorDataIds.toString();
	}
	
	private String[] burstingSchemas(Properties p) {
		List schemas = new ArrayList();
		// The +1 skips the "$" separator, e.g. "jrs.bursting_schema$East" gives "East". Only keys
		// set to true are kept.
		int index = "jrs.bursting_schema".length() + 1;
		for (Enumeration enu = p.keys(); enu.hasMoreElements();) {
			String key = (String) enu.nextElement();
			if (key.startsWith("jrs.bursting_schema$") && 
					CSUtil.getBoolean((String)p.get(key), false))
				schemas.add(key.substring(index));
		}
		if (schemas.size() > 0) {
			String[] strSchema = new String[schemas.size()];
			int i = 0;
			for (Iterator ite=schemas.iterator(); ite.hasNext();) {
				strSchema[i++] = (String)ite.next();
			}
			return strSchema;			
		}
		// Returns null, not an empty array, when no schema is selected. The order follows the
		// Properties key enumeration.
		return null;
	}
	
	private Properties recipientParams(Properties p) {
		Properties recipientParams = null;
		if (hasRecipientParams(p)) {
			recipientParams = new Properties();
			int index = "jrs.recipient_param$".length();
			for (Enumeration enu = p.keys(); enu.hasMoreElements();) {
				String key = (String) enu.nextElement();
				if (key.startsWith("jrs.recipient_param$")) {
					recipientParams.put(key.substring(index), p.get(key));
				}
			}
		}
		// Null when no recipient keys exist. Otherwise it holds the keys without the
		// "jrs.recipient_param$" prefix.
		return recipientParams;
	}
	
	private boolean hasRecipientParams(Properties p) {
		for (Enumeration enu = p.keys(); enu.hasMoreElements();) {
			String key = (String) enu.nextElement();
			if (key.startsWith("jrs.recipient_param$"))
				return true;
		}
		
		return false;
	}

	public void setSelectedSchemas(String[] selectedSchemas) {
		this.selectedSchemas = selectedSchemas;
	}

	public void createNonBurstingResultReportSetEngine(DataBlock[] dbs) throws RemoteException, Exception {
		reportSetEngine = ((JREngineContext)engineContext).getBurstingReportSetEngine(
				rstFiles, rstZipResult, rstDirShared, rsdFiles, rsdZipResult, rsdDirShared, dbs, true, null);
	}

	public String[] getRsdfiles() {
		return rsdFiles;
	}

	public boolean[] getRsdIsDirShared() {
		return rsdDirShared;
	}

	public boolean[] getRsdIsZipResult() {
		return rsdZipResult;
	}

	public String[] getRstfiles() {
		return rstFiles;
	}

	public boolean[] getRstIsDirShared() {
		return rstDirShared;
	}

	public boolean[] getRstIsZipResult() {
		return rstZipResult;
	}
	private void runExportItems() throws Exception {
		// One pool thread per sheet runner, so all sheets of an item can run at the same time.
		ExecutorService threadPool = Executors.newFixedThreadPool(runRptLaunchers.length);
		List<Future> results = new ArrayList<Future>();
		//<SheetName, ExportContext>
		Map ctxs = buildExportContexts();
		List itms = exportAdvisor.sortOnReport(ctxs);

		if (!this.isHtmlPipeLine()) {
			List infos = new ArrayList(sheets.length);
			
			for (String s:sheets) {
				infos.add(new ExportInfo(s));
			}
			
			expInfo = new ExportInformation(infos);
			
			Iterator iLst = itms.iterator();
			while(iLst.hasNext()) {
				ExportItem item = (ExportItem)iLst.next();
				for (ReportSheetRunner r : runRptLaunchers) {
					ExportContext ctx = (ExportContext)ctxs.get(r.getReportSheet());
					// Runners that do not relayout are rerun for every item. A relayout runner is
					// rerun only when its context does not already match the item.
					if (!r.isRelayout() || !ctx.isMatchExport(item)) {
						ctx.matchToExport(item);
						r.setExportContext(ctx);
						results.add(threadPool.submit(r));
					}
				}
				
				// Every sheet runner for this item must finish before the item is exported. Runner
				// failures are only logged, so the export still runs with whatever the runners
				// produced.
				for (Future reng : results) {
					try {
						reng.get();
					} catch (InterruptedException ex) {
						ServiceLogger.logError(ex);
					} catch (ExecutionException ex) {
						ServiceLogger.logError(ex);
					}
				}
				// The list is cleared so the next item waits only on its own runners.
				results.clear();
				this.export(item);
			}

			this.onPipelineFinished();
		} else {
			//For html pipeline, only the first export item is run.
			ExportItem item = (ExportItem)itms.get(0);
			for (ReportSheetRunner r : runRptLaunchers) {
				ExportContext ctx = (ExportContext)ctxs.get(r.getReportSheet());
				if (!r.isRelayout() || !ctx.isMatchExport(item)) {
					ctx.matchToExport(item);
					r.setExportContext(ctx);
					results.add(threadPool.submit(r));
				}
			}

			//Build the html file name from the configured name
			String htmCfgv = null;
			if (!(htmName.endsWith(".html") || htmName.endsWith(".htm")))
				htmCfgv = htmName + ((((HtmlParameter)htmlParams).IsExportToMultiFiles()) ? "_1" : "") + ".html";
			else {
				String htmlName = CSUtil.removeExtName(htmName);
				htmCfgv = htmlName + ((((HtmlParameter)htmlParams).IsExportToMultiFiles()) ? "_1" : "") + ".html";
			}

			String tmpfile = CSUtil.removeExtName(getValidFile(htmDir, htmCfgv, null, isRealDir));
			// "_1" is added above for multi-file output, e.g. "rpt" becomes "rpt_1.html". These
			// two characters are cut off again, giving the base name "rpt".
			if (htmlParams.IsExportToMultiFiles()) {
				tmpfile = tmpfile.substring(0, tmpfile.length() - 2);
			}

			htmf = tmpfile + ".html";
		}

		// shutdown does not wait. Runners that are still running keep going after this method
		// returns.
		threadPool.shutdown();
	}
	
	/**
	 * Types 1 and 2 both export to disk and differ only in isRealDir. Unknown types are ignored.
	 */
	protected void export(ExportItem item) throws Exception {
		int type = item.getPublishType();
		switch (type) {
		case 1:
			isRealDir = true;
			exportToDisk(item);
			break;
		case 2:
			isRealDir = false;
			exportToDisk(item);
			break;
		case 3:
			isRealDir = true;
			exportToVersion(item);
			break;
		case 4:
			exportToFax(item);
			break;
		case 5:
			exportToPrint(item);
			break;
		case 6:
			exportToFTP(item);
			break;
		case 7:
			exportToMail(item);
			break;
		default:
			break;
		}
	}
	
	abstract void exportToDisk(ExportItem item) throws Exception;
	
	abstract void exportToVersion(ExportItem item) throws Exception;
	
	abstract void exportToFax(ExportItem item) throws Exception;
	
	abstract void exportToPrint(ExportItem item) throws Exception;
	
	abstract void exportToFTP(ExportItem item) throws Exception;
	
	abstract void exportToMail(ExportItem item) throws Exception;
	
	private void onPipelineFinished() {
		
	}

	private Map buildExportContexts() {
		Map ctxs = new HashMap();
		
		Vector vr = null;
		String styleGroup = null;
		// The default style is used when no style group is set or the server has none.
		boolean usingDefault = (getStyleGroup() == null) || (!hasStyleGroup());

		/*
		 * The style group is used only when one is set and
		 * the server has at least one format style group.
		 */
		if(usingDefault)
		{
			styleGroup = null;
		}
		else
		{
			styleGroup = getStyleGroup();
		}	
		// The multi-sheet export should use the related sheet setting.
		boolean precSensitive = false;
	  	try {
			vr = this.engineContext.getReportsOfReportSet();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
		// Each sheet gets a context from the first report with the same name. A sheet with no
		// match gets no context.
		for (String s : sheets) {
			for (Iterator ite = vr.iterator(); ite.hasNext();) {
				JRReportSheetInfo report = (JRReportSheetInfo) ite.next();
				if (!report.getName().equals(s))
					continue;
				precSensitive = report.isPrecisionSensitive();
				ctxs.put(s, new ExportContext(report.isHasLinkedReport(), precSensitive, usingDefault, report.getFormatStyleGroups(), styleGroup));
				break;
			}
		}
		return ctxs;
	}
	
	protected boolean exportToPdf(String outPutDir, String outPutNameS, PDFParameter pdfParam, boolean toDisk) throws Exception {
		boolean applyClipping = true;
		// When writing to disk, or when the task has no clipping setting, the user preference is
		// used and defaults to true. Otherwise the task's own setting is used and defaults to
		// false.
		if (toDisk || strClippingArea == null) {
            String str = HttpUtil.getHttpRptServer()
            	.getUserPreferenceManager()
            	.getUserPreference(uid)
            	.getProperty("jrs.pdf_clipping_area");
			applyClipping = CSUtil.getBoolean(str, true);
		} else {
			applyClipping = CSUtil.getBoolean(strClippingArea, false);
		}
		
		pdfParam.setClippingArea(applyClipping);
        
        
		boolean finished = false;
		long start = System.currentTimeMillis();
		boolean isDiskPdf = isRealDir || toDiskPdfType == 1;

    //Saving to the personal folder: resolve the folder from the path template.
    if (toDiskPdfType == 1) {
      outPutDir = JRTUtil.getPathNameFromTemplate(outPutDir, catName,
          rptName, null);
      SchdTools.mkdirs(outPutDir);
    }

		pdff = getValidFile(outPutDir, CSUtil.includeExtName(outPutNameS, ".pdf"), null, isDiskPdf);
		
		try {
            ServiceLogger.logDebug(6600046, new Object[] {
            		pdff,
            		_rpt,
            		String.valueOf(pdfParam.noMargin()),
            		String.valueOf(pdfParam.isSimPrintMode()),
            		String.valueOf(pdfParam.getImageCompressRatio()),
            		String.valueOf(pdfParam.isTransparent()),
            		String.valueOf(pdfParam.hasToc()),
            		String.valueOf(pdfParam.hasDrill()),
            		reportSetEngine
            		}, 6);
            boolean isSharedDir = false;
            // Only to-disk output outside a real directory checks whether the target path is
            // shared.
            if (toDisk && !isDiskPdf) {
            	isSharedDir = getJRTaskManager()
            		.getResourceManager()
            		.getPathInfo(getUid(), outPutDir)
            		.isShared();
            }
			finished = reportSetEngine.exportToPdf(isSharedDir, pdff, expInfo, pdfParam);

			// A false result marks all formats as failed and keeps the engine status and reason
			// for the task error.
			if (!finished) {
				brokenAllSucc();
                String s = JSvrResource.getDebug(6600134) + ": "
                	+ engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable();
                appendError(s);
                lastException = new RptServerException(600010, new String[] { engineContext.getStatus(), engineContext.getReason() }, null);
			} else {
                brokenAllFailure();
				addFiles(outPutDir + outPutNameS, pdff);
			}
            ServiceLogger.logDebug(6600047, new Object[] {
            		pdff,
            		_rpt,
            		String.valueOf(pdfParam.noMargin()),
            		String.valueOf(pdfParam.isSimPrintMode()),
            		String.valueOf(pdfParam.getImageCompressRatio()),
            		String.valueOf(pdfParam.isTransparent()),
            		String.valueOf(pdfParam.hasToc()),
            		String.valueOf(pdfParam.hasDrill()), 
            		reportSetEngine
            		}, 6);
		} catch (JRInterruptedException e) {
			// The counters are updated here because rethrowing skips the updates after the try
			// block.
			lastException = e ;
			appendError(SchdTools.getStackTraceString(e));
			formats++;
			exportTime += (System.currentTimeMillis() - start);
			throw e;
		} catch (Exception e) {
            if (e instanceof RemoteException) {
                processRemoteException((RemoteException) e);
            }
			lastException = e;
			appendError(SchdTools.getStackTraceString(e));
		}
		// formats counts every attempt, successful or not. exportTime adds this attempt's
		// milliseconds.
		formats++;
		exportTime += (System.currentTimeMillis() - start);

		return finished;
	}
}
