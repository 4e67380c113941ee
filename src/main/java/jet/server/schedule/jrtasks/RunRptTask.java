/*
 * Runs one scheduled report task on a report engine and publishes the results, chiefly as disk
 * files and as archived versions; the per-target export steps come from subclasses. init reads the
 * task properties into fields, and initToDisk, initToFax and the read*Settings methods turn them
 * into per-format parameter objects and registered export items. run goes through beforeRun,
 * runingReport and afterRun, and may then resubmit a failed task as a recovery run. Inside
 * _runReport, initEngine configures the engine, loadReport builds the report set engine and one
 * ReportSheetRunner per sheet, the runners execute, and exportToDisk or runExportItems writes the
 * output. The exportTo* helpers share the allSucc and allFailure flags, lastException, the
 * resolved *f path fields and the formats and exportTime counters, so they need reportSetEngine
 * from loadReport.
 */
package jet.server.schedule.jrtasks;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import jet.bean.ExcelParameter;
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
import jet.jetc.VersionParser;
import jet.report.JetRptReportPanel;
import jet.rptengine.ExportFinishListener;
import jet.server.api.RptServerException;
import jet.server.intf.engine.EngineContext;
import jet.server.intf.jrs.MemberMonitor;
import jet.server.log.ServiceLogger;
import jet.server.schedule.bursting.SubTaskThreadListener;
import jet.universe.JetUUniverse;
import jet.server.util.WebSecurityUtil;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.Date;
import jet.exception.EngingPreinitException;
import jet.server.api.TooManyReportsException;
import jet.server.api.http.HttpUtil;
import jet.server.schedule.SchdTools;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import jet.ReportEnv;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.datasource.JRExternalQueryRunner;
import jet.server.ServerEnv;
import jet.server.api.SecurityContext;
import jet.server.api.TaskListenerException;
import jet.server.api.dynamiccon.DynamicConnection;
import jet.server.jrc.engine.JREngineContext;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.schedule.ParameterManager;
import jet.server.util.DatabaseMetadataInfoMaker;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;
import guitools.toolkit.JDebug;
import java.util.ArrayList;
import java.util.List;
import jet.JSvrResource;
import jet.cs.FileNameFromTemplate;
import jet.server.api.ReportSheetInfo;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.jrserver.JRCompletedResultRecord;
import jet.server.api.PageSecurityException;
import java.util.GregorianCalendar;
import jet.server.api.PathInfo;
import jet.server.api.ResourceManager;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.schedule.JRResultFiles;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import jet.bean.ExportInfo;
import jet.cs.util.APIUtil;
import jet.dataengine.api.DataBlock;
import jet.server.jrserver.JRReportSheetInfo;
import jet.util.JRInterruptedException;
import jet.datastream.Communicator;
/**
 * Implements the export refresh and finish listener callbacks so the engine can notify the task
 * during exports. exportRefreshed, exportFault, canAutoRefresh and setRefreshed near the end of
 * the class hold that state. Subclasses must implement the six package-private exportTo* methods
 * that export(ExportItem) dispatches to.
 */
public abstract class RunRptTask extends RunRptTaskRoot implements ExportRefreshListener, ExportFinishListener, HtmlPipeFileNames
{
	/**
	 * Called after any failed export. Nothing sets allSucc back to true after init, so a single
	 * failure means getStauts can no longer report full success.
	 */
	public void brokenAllSucc()
	{
		allSucc = false ;
	}
	/**
	 * Called after any successful export. With brokenAllSucc this gives a three-way outcome: only
	 * successes clear allFailure, only failures clear allSucc, and a mix clears both.
	 */
	public void brokenAllFailure()
	{
		allFailure = false ;
	}
	/**
	 * allSucc is tested first, so a task that exported nothing keeps both flags true and reports
	 * the all-successful text. When one export succeeded and another failed, neither test passes
	 * and the partial text is returned.
	 */
	protected String getStauts()
	{
		if (allSucc) return "All successful" ;
		if (allFailure) return "All failure" ;
		return "Part successful" ;
	}
    
    public EngineContext getEngineContext(){
    	return engineContext;
    }
	/**
	 * Order matters: super.init fills the shared fields first, then initToDisk and initToFax read
	 * the target settings. Only after that does the bursting block run, and it depends on
	 * triggerParams and on _rpt, which getRealRpt tries to fill. Any exception from initToDisk, or
	 * the version rejection below, stops init and reaches the caller.
	 */
	@Override
	public void init(Properties p) throws Exception
	{		
		super.init(p);
		
		// A new TaskSuccInfo is made on every init. It holds per-format success flags, which
		// setSucc writes during exports and disableSuccFormat reads when a recovery task is built,
		// so it must exist before any export runs.
		succInfo = new TaskSuccInfo() ;
        
        missed = CSUtil.getBoolean( (String) p.get("jrs.is_task_missed"), false );
		
		catName = (String) p.get("jrs.catalog"); 
		rptName =  (String) p.get("jrs.report");
		
		initToDisk(p);
		initToFax(p);

		// Both the universe and the report panel must be present for an OLAP run. If either is
		// missing, initEngine loads the report by catalog and report name instead of handing the
		// engine these objects.
		unvs = (JetUUniverse) p.get("olap.universe");
		report = (JetRptReportPanel) p.get("olap.report");	
		olap = unvs != null && report != null;
				
		// startRunTime is taken at init, not when run begins. getStartRunTime and the
		// finished-report monitor entry therefore include any time the task spends queued between
		// init and run.
		startRunTime = System.currentTimeMillis();
		submitTime = CSUtil.parseLong( (String) p.get("jrs.submit_time"));
		
		// A failure to resolve the real report file is only logged and init goes on. The bursting
		// version check below then uses whatever _rpt holds at that point.
		try{
			getRealRpt();
		}catch(Exception e)
		{
			ServiceLogger.logError(e) ;
		}
		
		mailToReferUser = CSUtil.getBoolean( (String) p.get("jrs.mail_to_referuser"), false);

		// A sub-bursting child skips all bursting setup. Only the parent task reads recipient
		// parameters and schemas and raises its queue priority.
		if(getIsSubBurstingTask()==false)
		{
			isBurstingTask = CSUtil.getBoolean( (String) p.get("jrs.is_bursting_task"), false);
			
			if(isBurstingTask)
			{	
				// Without trigger parameters, recipient values come from
				// rstIsDirShared instead of the trigger.
				if(triggerParams == null)
				{
					recipientParamValues = recipientParams(p); 
				}
				else
				{
					recipientParamValues = new Properties(); 

					// recipient parameter keys are stored without their prefix
					int ppl = "jrs.recipient_param$".length();
					
					Enumeration en = triggerParams.keys();
					
					while (en.hasMoreElements()) {
						String key = (String) en.nextElement();
						Object value = triggerParams.get(key);
		            				            
			            // Example: the key jrs.recipient_param$region is stored as region because
			            // ppl equals the prefix length. A key such as region_code without the
			            // prefix keeps its own name. If both forms map to the same name, the later
			            // entry in the enumeration overwrites the earlier one.
			            if(key.startsWith("jrs.recipient_param$"))
			            {
			            	recipientParamValues.put(key.substring(ppl), value);			            	
			            }
			            else recipientParamValues.put(key, value);
					}					
				}				
				isExportNonBurstingResult = CSUtil.getBoolean( (String) p.get("jrs.has_nonbursting_result"), false);
				selectedSchemas = burstingSchemas(p);
				
				// The rejection applies only when no schema was chosen and no non-bursting result
				// is wanted. In that case a report whose major version, the first element of the
				// parsed version array, is 9 or higher fails init with 600041. Lower versions
				// continue with selectedSchemas left null.
				if (selectedSchemas == null)
				{
					if (!isExportNonBurstingResult)
					{
						//if version >= 9 
						int []vi = (new VersionParser()).getVersionInfo(this._rpt);
						if (vi[0] >= 9)
						{
				  			throw new RptServerException(600041);
						}
					}
				}
				
				// Success flag 27 marks the task as bursting in the success info. The priority
				// increment is the only scheduling change made here for bursting parents.
				succInfo.setSucc(27, true);
				queuePriority ++;
			}	
		}
	}
		
	/**
	 * Directory and name pairs for each output format, read from task properties. Blank strings
	 * become null in initToDisk or initToDiskTagets4OneFile, so later code only has to test for
	 * null before building a path.
	 */
	protected String rsdDir = null ;
	protected String rsdName = null ;
	protected boolean rsdZipResult = false ;
	protected String rstDir = null ;
	protected String rstName = null ;
	protected String htmDir = null ;
	protected String htmName = null ;
	protected boolean zipResult = false ;
	protected boolean useTable = true ;
	protected boolean isDhtml = false;
	protected String pdfDir = null ;
	protected String pdfName = null ;
	// for pdf
	public boolean noMarginPdf = false;
	protected boolean printModePdf = false;
	/**
	 * Image compression ratio handed to PDFParameter; it defaults to 20 both here and in
	 * readPdfSettings. toProperties writes -1 in place of any value that is zero or negative.
	 */
	protected int compressImagePdf = 20;
	protected boolean gifTransparent = false;
	protected boolean isToc = false;
	protected boolean isDrilldown = false;
	
	// for pdf encrypt & sign
	protected String  pdfPassword = null;	
	/**
	 * Raw clipping text from the task properties. exportToPdf uses it only for exports that are
	 * not to disk; disk exports and tasks without this value use the user preference instead.
	 */
	protected String  strClippingArea = null;
	protected boolean strength128Bits = false;
	protected String  userPassword = null;
	protected String  ownerPassword = null;
	/**
	 * Print and change permission levels. They are read only when encryption is on, and
	 * getPDFParameter combines them with the copy and screen-reader flags into one permission
	 * value.
	 */
	protected int	  printAllowed = 0;
	protected int	  changAllowed = 0;
	protected boolean allowCopy = false;
	protected boolean allowScreenRead = false;
	/**
	 * -1 means no signing method was read. readPdfSettings sets it from jrs.pdf_sign_method,
	 * defaulting to 0, but only when sign is true.
	 */
	protected int     signatureMethod = -1;
	protected String  digitalIDFilePath = null;
	protected String  digitalIDFilePassword = null;
	protected String  reason = null;
	protected String  location = null;
	protected String  contact = null;	
	protected boolean encrypt = false;
	protected boolean sign = false;

	
	protected String txtDir = null ;
	protected String txtName = null ;
	protected boolean isNormalText = false;
	
	/**
	 * isCsv and isTab are set only by readTextSettings, from jrs.is_text_delimiter, and it only
	 * ever sets them to true. exportToText reads isTab to swap in the tab character, and
	 * toProperties writes both flags back.
	 */
	protected boolean isCsv      = false;
	public    boolean isTab      = false;
	protected String  delimiter  = null;

	/**
	 * Character cell sizes for text output, with -1 meaning unset. toProperties writes them only
	 * when positive and otherwise removes their keys.
	 */
	protected int charWidth = -1;
	protected int charHeight = -1;
	protected boolean hasShapes = false;
	
	protected String xlsDir = null ;
	protected String xlsName = null ;
	
	protected String psDir = null ;
	protected String psName = null ;
	
	protected String rtfDir = null ;
	protected String rtfName = null ;
	
	protected String xmlDir = null;
	protected String xmlName = null;
	
	protected String tiffDir = null;
	protected String tiffName = null;

	protected String svgDir = null ;
	protected String svgName = null ;
	
	/**
	 * When true, output directories are used as local file system paths: getValidFile passes the
	 * flag to checkRealDir as its local-write flag, so the per-user resource mapping is skipped.
	 * The export helpers OR this flag with their format's path type, and export(ExportItem) sets
	 * it for each item.
	 */
	protected boolean isRealDir = false ;
	
	/**
	 * Fully resolved output file paths of the most recent export of each format. loadReport or the
	 * exportTo* helpers set them, and exportToDisk appends the non-empty ones to toDiskFiles for
	 * version publishing.
	 */
	protected String rsdf = null ;
	protected String rstf = null ;	
	protected String htmf = null ;
	protected String pdff = null ;
	protected String txtf = null ;
	protected String xlsf = null ;
	protected String psf = null ;
	protected String rtff = null ;
	protected String xmlf = null ;	
	/**
	 * Package-visible flag read from the isWait property in initToDisk. It can be read through
	 * isWait and changed through setWait.
	 */
	boolean isWait = false ;
	
	protected String catName = null ;
	protected String rptName = null ;
	protected long startRunTime = 0 ;
	protected long submitTime = 0 ;
	protected boolean olap = false ;
	protected JetUUniverse unvs = null ;
	protected JetRptReportPanel report = null ;	
	/**
	 * Both flags start true. brokenAllSucc and brokenAllFailure each clear one of them, so after
	 * several exports getStauts can tell all, none or some successes apart.
	 */
	protected boolean allSucc = true ;
	protected boolean allFailure = true ;
	protected boolean isToDisk = false ;
	protected boolean isToDiskRsd = false ;
	protected boolean isToDiskRst = false ;
	protected boolean isToDiskHtml = false ;
	public boolean isToDiskXml = false ;
	public boolean isToDiskPdf = false ;
	public boolean isToDiskPs = false ;	
	protected boolean isToDiskTxt = false ;
	protected boolean isToDiskXls = false ;
	public boolean isToDiskRtf = false ;
	
	protected boolean isToDiskTiff = false ;
	protected boolean isToDiskSvg = false ;
	
	/**
	 * A value of 0 makes loadReport resolve an rst output file even when rst disk export is off;
	 * the default -1 has no effect.
	 */
	protected int rstType = -1 ;
	/**
	 * Path type per format. A value of 1 means the directory is a template:
	 * JRTUtil.getPathNameFromTemplate resolves it, the directory is created on disk, and the path
	 * is used as a local path. Any other value means a logical resource path, whose shared flag is
	 * looked up through the resource manager.
	 */
	protected int toDiskRsdType = 0 ;
	protected int toDiskRstType = 0 ;
	protected int toDiskHtmlType = 0 ;
	protected int toDiskXmlType = 0 ;
	protected int toDiskPdfType = 0 ;
	protected int toDiskPsType = 0 ;
	protected int toDiskTxtType = 0 ;
	protected int toDiskXlsType = 0 ;
	protected int toDiskRtfType = 0 ;
	protected int toDiskTiffType = 0 ;
	protected int toDiskSvgType = 0 ;
	public boolean isWillPublishToDisk = false ;
	public boolean isWillPublishToVersion = false ;
	/**
	 * Semicolon-terminated list of written files built by exportToDisk. For example, an rsd file a
	 * and an rst file b give a;b; with a trailing separator.
	 */
	public String toDiskFiles = "" ;
	
	/**
	 * Per-format success flags for this run; null until init runs, and setSucc and getSuccInfo
	 * tolerate that.
	 */
	protected TaskSuccInfo succInfo = null ;	

	public boolean isHtmlBodyStream = false;  
	
	//For html pipeline
	public String htmlExportPath = null;
	/**
	 * Pipeline output streams are passed in the properties as OutputStream objects, not as
	 * strings. initToDisk casts them directly, so a value of any other type there makes init fail
	 * with a ClassCastException.
	 */
	protected OutputStream htmlBodyOut = null;
	public OutputStream cssOut = null;
	//End: For html pipeline

	protected int faxQuality = 0 ;
	protected boolean isFaxIncludeCover = true ;
	protected String faxTo = null ; 
	protected String toFaxNum = null ;
	protected String faxDate = null ;
	protected String faxSubject = null ;
	protected String faxComments = null ;
	protected String faxFrom = null ;
	protected String faxFromCompanyName = null ;
	protected String faxFromPhone = null ;
	protected boolean faxIsUrgent = false ;
	protected boolean faxIsForReview = false ;
	protected boolean faxNeedComment = false ; 
	protected boolean faxNeedReply = false ;
	
	private boolean mailToReferUser = false;
	private boolean missed = false;
	/**
	 * Maps a report or sheet name to a Vector of JRCompletedPublishRecord, one per publish target,
	 * each with per-format results. beforeRun creates it anew, addDetailInfos fills it, and
	 * getPublishRecords may adjust it before returning it.
	 */
	protected Hashtable publishRecords = null;
	/**
	 * Starts as a plain Exception so it is never null. Export helpers replace it with their latest
	 * failure, and exportToDisk stores it as the detail of a failed entry.
	 */
	public Throwable   lastException  = new Exception();
    
    /**
     * Per-format parameter objects built by the read*Settings methods. A null value means that
     * format's settings were never read, which toProperties and toString check before using them.
     */
    PDFParameter pdfParams = null;
    HtmlParameter htmlParams = null;
    PSParameter psParams = null;
    RtfParameter rtfParams = null;
    TextParameter textParams = null;
    XmlParameter xmlParams = null;
    ExcelParameter excelParams = null;    
    /**
     * 0 or 1, as derived from jrs.excel_format in readExcelSettings.
     */
    protected int excelFormat = 0;
    
    /**
     * prefix is the file stem for version results and is used for names such as prefix.rsd and
     * prefix.rst. rstfV and rsdfV hold the resolved version files set in loadReport.
     */
    public String prefix = null ;
    public String rstfV = null;
    public String rsdfV = null;
	protected boolean isHtmlPipeLine = false;  
	
	
	/**
	 * Collects ExportItem entries as initToDisk and initToFax register them. runExportItems asks
	 * it for the order in which the items run against the sheets.
	 */
	protected ExportAdvisor exportAdvisor = new ExportAdvisor();
	/**
	 * When true, exportToDisk returns at once and runExportItems drives all exports through a
	 * thread pool instead of the per-sheet threads.
	 */
	protected boolean isExportOneFile = false;
	/**
	 * Sheet list handed to every report set export call; runExportItems builds it, so it stays
	 * null when exports do not go through runExportItems.
	 */
	protected ExportInformation expInfo = null;
	
	protected String[] sortedSheetNames = null;
	
	protected boolean isBurstingTask = false;
	protected Properties recipientParamValues = null;
	protected String[] selectedSchemas = null;
	protected boolean isExportNonBurstingResult = false;
	/**
	 * Name of the single sheet that a sub-bursting or non-bursting-result task works on;
	 * loadReport takes it from sheets[0].
	 */
	protected String burstingReport = null;
    
	private SubTaskThreadListener subTaskThreadListener;
	private MemberMonitor memberMonitor = null;  
	private StringBuffer errorDataIDs = new StringBuffer();
	/**
	 * Output file arrays that loadReport caches for sub-bursting and non-bursting-result tasks.
	 * These tasks build their report set engine later, through
	 * createNonBurstingResultReportSetEngine, and expose the arrays through the getters below.
	 */
	private String[] rstFiles;
	private boolean[] rstIsZipResult;
	private boolean[] rstIsDirShared;
	private String[] rsdFiles;
	private boolean[] rsdIsZipResult;
	
	private boolean[] rsdIsDirShared;
	
	/**
	 * Set in loadReport when any running sheet reports PLS results or security constraints. With
	 * PLS results the version rsd file is passed to the engine separately instead of being added
	 * to the rsd list.
	 */
	protected boolean isPlsResult = false;
	protected boolean hasSecConstraint = false;
	
	protected boolean isLinkReport = false;
	protected boolean isRefreshed = false;
	protected boolean isFirstHtmlRefresh = false;

	protected boolean isPipeLineFinished = false;
	/**
	 * Reads every disk output setting and registers one ExportItem per enabled format. It needs
	 * hasCheckedSheets and runningRptSheets to be ready, because the per-sheet branch walks the
	 * running sheets and records each sheet's own directory and name.
	 */
	protected void initToDisk(Properties props) throws Exception
	{
		isWillPublishToDisk = CSUtil.getBoolean( (String)props.get("jrs.to_disk"),false);//是否需要发布到硬盘
		isWillPublishToVersion = CSUtil.getBoolean( (String)props.get("jrs.to_version"),false);//是否需要发布到版本管理

		// Read here but not used by the rest of initToDisk; setWait and isWait expose it.
		isWait = CSUtil.getBoolean( (String)props.get("isWait"),false);

		//get all directory and Name that will be used.
		if(!getIsSubBurstingTask())
		{
			rstDir = (String) props.get("jrs.rst_dir");
			rstName = (String) props.get("jrs.rst");
			zipResult = CSUtil.getBoolean( (String) props.get("jrs.zip_result"),false);//是否压缩
			// A blank printer name becomes null, so later printer checks need only a null test.
			if (printer != null && printer.trim().length() == 0) {
				printer = null;
			}

			rsdZipResult =  CSUtil.getBoolean((String) props.get("jrs.rsd_zip_result"),false);
			rsdDir = (String) props.get("jrs.rsd_dir");
			rsdName = (String) props.get("jrs.rsd");

			if(rsdDir!=null&&rsdDir.trim().length()==0)
				rsdDir=null;
			if(rsdName!=null&&rsdName.trim().length()==0)
				rsdName=null;
			if(rstDir!=null&&rstDir.trim().length()==0)
				rstDir=null;
			if(rstName!=null&&rstName.trim().length()==0)
				rstName=null;
		}




		String htmlDir, htmlName, pdfDirTmp, pdfNameTmp, textDir, textName;
		String excelDir, excelName, rtfDirTmp, rtfNameTmp, xmlDirTmp, xmlNameTmp;
		String psDirTmp, psNameTmp;


		if(hasCheckedSheets) // 选择了报表实例—多文件
		{
			// Per-sheet keys take the form base$sheet, such as jrs.pdf$Summary. The task-level
			// fields keep the value of the last sheet that had one, while runningRptSheets stores
			// each sheet's own directory and name.
			for(Enumeration en = runningRptSheets.getAllReportSheets();en!=null&&en.hasMoreElements();)
			{
				String sheetName = (String)en.nextElement();
				htmlDir = (String)props.get("jrs.html_dir$"+sheetName);//输出路径
				htmlName = (String)props.get("jrs.html$"+sheetName);//输出文件名
				// A sub-bursting child falls back to the plain key when a sheet has no name of its
				// own, so its sheets share one base file name. Directories have no such fallback.
				if(getIsSubBurstingTask()&&htmlName==null)
					htmlName = (String) props.get("jrs.html");
				// set the directory of html or not.
				if(htmlDir != null && htmlDir.trim().length() != 0)
				{
					htmDir = htmlDir;
					runningRptSheets.addHtmDir(sheetName,htmlDir);
				}

				//set the name of html or not
				if(htmlName != null && htmlName.trim().length() != 0)
				{
					htmName = htmlName;
					runningRptSheets.addHtmName(sheetName,htmlName);
				}


				pdfDirTmp = (String) props.get("jrs.pdf_dir$"+sheetName);
				pdfNameTmp = (String) props.get("jrs.pdf$"+sheetName);
				if(getIsSubBurstingTask()&& pdfNameTmp == null)
					pdfNameTmp = (String) props.get("jrs.pdf");
				if(pdfDirTmp != null && pdfDirTmp.trim().length() != 0)
				{
					pdfDir = pdfDirTmp;
					runningRptSheets.addPdfDir(sheetName,pdfDirTmp);
				}

				if(pdfNameTmp != null && pdfNameTmp.trim().length() != 0)
				{
					pdfName = pdfNameTmp;
					runningRptSheets.addPdfName(sheetName,pdfNameTmp);
				}
				
				// for ps
				psDirTmp = (String) props.get("jrs.ps_dir$"+sheetName);
				psNameTmp = (String) props.get("jrs.ps$"+sheetName);
				if(getIsSubBurstingTask()&& psNameTmp == null)
					psNameTmp = (String) props.get("jrs.ps");
				if(psDirTmp != null && psDirTmp.trim().length() != 0)
				{
					psDir = psDirTmp;
					runningRptSheets.addPsDir(sheetName,psDirTmp);
				}

				if(psNameTmp != null && psNameTmp.trim().length() != 0)
				{
					psName = psNameTmp;
					runningRptSheets.addPsName(sheetName,psNameTmp);
				}
				// for rtf
				rtfDirTmp = (String) props.get("jrs.rtf_dir$"+sheetName);
				rtfNameTmp = (String) props.get("jrs.rtf$"+sheetName);
				if(getIsSubBurstingTask()&& rtfNameTmp == null)
					rtfNameTmp = (String) props.get("jrs.rtf");
				if(rtfDirTmp != null && rtfDirTmp.trim().length() != 0)
				{
					rtfDir = rtfDirTmp;
					runningRptSheets.addRtfDir(sheetName,rtfDirTmp);
				}

				if(rtfNameTmp != null && rtfNameTmp.trim().length() != 0)
				{
					rtfName = rtfNameTmp;
					runningRptSheets.addRtfName(sheetName,rtfNameTmp);
				}

				textDir = (String) props.get("jrs.text_dir$"+sheetName);
				textName = (String) props.get("jrs.text$"+sheetName);
				if(getIsSubBurstingTask()&&textName==null)
					textName = (String) props.get("jrs.text");
				if(textDir != null && textDir.trim().length() != 0)
				{
					txtDir = textDir;
					runningRptSheets.addTextDir(sheetName,textDir);
				}


				if(textName != null && textName.trim().length() != 0)
				{
					//add ".csv" to textName
					if (!isNormalText && isCsv)
					{
						if(!(textName.endsWith(".csv")))
						textName=textName+".csv";
					}
					txtName = textName;
					runningRptSheets.addTextName(sheetName,textName);
				}

				//for excel
				excelDir = (String) props.get("jrs.excel_dir$"+sheetName);
				excelName = (String) props.get("jrs.excel$"+sheetName);
				if(getIsSubBurstingTask()&&excelName==null)
					excelName = (String) props.get("jrs.excel");
				if(excelDir != null && excelDir.trim().length() != 0)
				{
					xlsDir = excelDir;
					runningRptSheets.addExcelDir(sheetName,excelDir);
				}

				if(excelName != null && excelName.trim().length() != 0)
				{
					xlsName = excelName;
					runningRptSheets.addExcelName(sheetName,excelName);
				}

				//for xml
				xmlDirTmp = (String) props.get("jrs.xml_dir$"+sheetName);
				xmlNameTmp = (String) props.get("jrs.xml$"+sheetName);
				if(getIsSubBurstingTask()&&xmlNameTmp ==null)
					xmlNameTmp = (String) props.get("jrs.xml");
				if(xmlDirTmp != null && xmlDirTmp.trim().length() != 0)
				{
					xmlDir = xmlDirTmp;
					runningRptSheets.addXmlDir(sheetName,xmlDirTmp);
				}

				if(xmlNameTmp != null && xmlNameTmp.trim().length() != 0)
				{
					xmlName = xmlNameTmp;
					runningRptSheets.addXmlName(sheetName,xmlNameTmp);
				}
			}
		}
		else// 选择了报表实例—单文件 
		{
			// Without checked sheets, initToDiskTagets4OneFile reads the plain key of each format
			// instead of per-sheet keys.
			initToDiskTagets4OneFile(props);
		}
		isHtmlBodyStream = CSUtil.getBoolean((String)props.get("jrs.htm_is_body_stream"),false);
		htmlExportPath = props.getProperty("jrs.html_export_path");
		 //必须要OutputStream 类型
		htmlBodyOut = (OutputStream)props.get("jrs.html_body_outstream");
		cssOut = (OutputStream)props.get("jrs.html_css_outstream");

		//TIFF for disk

		tiffDir = (String) props.get("jrs.disk_tiff_dir");
		tiffName = (String) props.get("jrs.tiff");
		// SVG for disk
		svgDir = (String) props.get("jrs.disk_svg_dir");
		svgName = (String) props.get("jrs.svg");


		//toDisk is used to check the current file if to disk.
		isToDisk = CSUtil.getBoolean( (String)props.get("jrs.to_disk"),false);
		// Compares the exact runtime class name, so only PublishToDiskTask itself counts as a
		// publish task; a subclass of it takes the ordinary path below.
		boolean isPublishTask = (getClass()).getName().equalsIgnoreCase( PublishToDiskTask.class.getName());
		// Ordinary tasks turn each format on from its own boolean key, but only when jrs.to_disk
		// is set. The rsd and rst switches are never read for sub-bursting children, so those two
		// stay off for them.
		if (isToDisk && !isPublishTask)
		{
			if (!getIsSubBurstingTask())
			{
				isToDiskRsd = CSUtil.getBoolean( (String)props.get("jrs.to_rsd"),false);
				isToDiskRst = CSUtil.getBoolean( (String)props.get("jrs.to_rst"),false);
			}

			isToDiskHtml = CSUtil.getBoolean( (String)props.get("jrs.to_html"),false);
			isToDiskXml = CSUtil.getBoolean( (String)props.get("jrs.to_xml"),false);
			isToDiskPdf = CSUtil.getBoolean( (String)props.get("jrs.to_pdf"),false);
			isToDiskPs = CSUtil.getBoolean( (String)props.get("jrs.to_ps"),false);
			isToDiskTxt = CSUtil.getBoolean( (String)props.get("jrs.to_text"),false);
			isToDiskXls = CSUtil.getBoolean( (String)props.get("jrs.to_excel"),false);
			isToDiskRtf = CSUtil.getBoolean( (String)props.get("jrs.to_rtf"),false);
			isToDiskTiff = CSUtil.getBoolean( (String)props.get("jrs.to_disk_tiff"),false);
			isToDiskSvg = CSUtil.getBoolean( (String)props.get("jrs.to_disk_svg"),false);
		}

				// The rsd and rst path types are always read. Top-level tasks read the other
				// formats' types from properties, while sub-bursting children force type 1, so
				// their paths are treated as templates and used as local paths.
				toDiskRsdType = CSUtil.parseInt(
				(String) props.get("jrs.to_disk_rsd_path_type"),0);
		toDiskRstType = CSUtil.parseInt(
						(String) props.get("jrs.to_disk_rst_path_type"),0);

				if (!getIsSubBurstingTask())
				{
					toDiskHtmlType = CSUtil.parseInt(
						(String) props.get("jrs.to_disk_html_path_type"),0);
					toDiskXmlType = CSUtil.parseInt(
						(String) props.get("jrs.to_disk_xml_path_type"),0);
					toDiskPdfType = CSUtil.parseInt(
						(String) props.get("jrs.to_disk_pdf_path_type"),0);
					toDiskPsType = CSUtil.parseInt(
						(String) props.get("jrs.to_disk_ps_path_type"),0);
					toDiskTxtType = CSUtil.parseInt(
						(String) props.get("jrs.to_disk_text_path_type"),0);
					toDiskXlsType = CSUtil.parseInt(
						(String) props.get("jrs.to_disk_excel_path_type"),0);
					toDiskRtfType = CSUtil.parseInt(
						(String) props.get("jrs.to_disk_rtf_path_type"),0);

				}
				else
				{
					toDiskHtmlType = 1;
					toDiskXmlType = 1;
					toDiskPdfType = 1;
					toDiskPsType = 1;
					toDiskTxtType = 1;
					toDiskXlsType = 1;
					toDiskRtfType = 1;
				}
				toDiskTiffType =  CSUtil.parseInt(
							(String) props.get("jrs.to_disk_tiff_path_type"),0);
				toDiskSvgType =  CSUtil.parseInt(
					(String) props.get("jrs.to_disk_svg_path_type"),0);

		// a publish task exports every type whose directory and name are both set
		if(isPublishTask)
		{
			if(!getIsSubBurstingTask())
			{
				// A publish task enables every format whose directory and name are both non-null
				// after the blank-to-null step, whatever its boolean switches say.
				if(rsdDir != null && rsdName != null)
					isToDiskRsd = true;
				if(rstDir != null && rstName != null)
					isToDiskRst = true;
			}
			if(htmDir != null && htmName != null)
				isToDiskHtml = true;
			if(xmlDir != null && xmlName != null)
				isToDiskXml = true;
			if(pdfDir != null && pdfName != null)
				isToDiskPdf = true;
			if(psDir != null && psName != null)
				isToDiskPs = true;
			if(txtDir != null && txtName != null)
				isToDiskTxt = true;
			if(xlsDir != null && xlsName != null)
				isToDiskXls = true;
			if(rtfDir != null && rtfName != null)
				isToDiskRtf = true;
		}

		// Each enabled format is registered with publish type 2 and a format code: 8 rsd, 0 rst, 1
		// html, 7 xml, 2 pdf, 5 ps, 3 text, 4 excel, 6 rtf. export(ExportItem) later maps publish
		// type 2 to exportToDisk with isRealDir false.
		if(!getIsSubBurstingTask())
		{
			if(isToDiskRsd)
			{
				ExportItem item = exportAdvisor.addExportItem(2, 8);
				item.setPrecision(getPrecision(8,props.getProperty("jrs.rsd_precision")));
			}
			if(isToDiskRst)
			{
				ExportItem item = exportAdvisor.addExportItem(2, 0);
				item.setPrecision(getPrecision(0,props.getProperty("jrs.rst_precision")));
				if(isToDiskRst)
				{
					// A run-linked-report flag on any format marks that format's item and also
					// sets the task-wide isLinkReport.
					if(CSUtil.getBoolean(props.getProperty("jrs.diskRst_runLinkedReport"),false))
					{
						isLinkReport = true;
						item.setRunLinkReport(true);
					}
				}
			}
		}
		if(isToDiskHtml)
		{
			// Settings are read only for enabled formats, so the parameter objects of disabled
			// formats stay null and toProperties leaves their keys out.
			readHtmlSettings(props);
			ExportItem item = exportAdvisor.addExportItem(2, 1);
			item.setPrecision(getPrecision(1,props.getProperty("jrs.disk_html_precision")));
			if(isToDiskHtml)
			{
				if(CSUtil.getBoolean(props.getProperty("jrs.diskHtml_runLinkedReport"),false))
				{
					isLinkReport = true;
					item.setRunLinkReport(true);
				}
			}
		}
		if(isToDiskXml)
		{
			readXmlSettings(props);
			ExportItem item = exportAdvisor.addExportItem(2, 7);
			item.setPrecision(getPrecision(7,props.getProperty("jrs.disk_xml_precision")));
			if(isToDiskXml)
			{
				if(CSUtil.getBoolean(props.getProperty("jrs.diskXml_runLinkedReport"),false))
				{
					isLinkReport = true;
					item.setRunLinkReport(true);
				}
			}
		}
		if(isToDiskPdf)
		{
			readPdfSettings(props);
			ExportItem item = exportAdvisor.addExportItem(2, 2);
			item.setPrecision(getPrecision(2,props.getProperty("jrs.disk_pdf_precision")));
			if(isToDiskPdf)
			{
				if(CSUtil.getBoolean(props.getProperty("jrs.diskPdf_runLinkedReport"),false))
				{
					isLinkReport = true;
					item.setRunLinkReport(true);
				}
			}
		}
		if(isToDiskPs)
		{
			readPsSettings(props);
			ExportItem item = exportAdvisor.addExportItem(2, 5);
			item.setPrecision(getPrecision(5,props.getProperty("jrs.disk_ps_precision")));
			if(isToDiskPs)
			{
				if(CSUtil.getBoolean(props.getProperty("jrs.diskPs_runLinkedReport"),false))
				{
					isLinkReport = true;
					item.setRunLinkReport(true);
				}
			}
		}
		if(isToDiskTxt)
		{
			readTextSettings(props);
			ExportItem item =exportAdvisor.addExportItem(2, 3);
			item.setPrecision(getPrecision(3,props.getProperty("jrs.disk_text_precision")));
			if(isToDiskTxt)
			{
				if(CSUtil.getBoolean(props.getProperty("jrs.diskTxt_runLinkedReport"),false))
				{
					isLinkReport = true;
					item.setRunLinkReport(true);
				}
			}
		}
		if( isToDiskXls)
		{
			readExcelSettings(props);
			ExportItem item = exportAdvisor.addExportItem(2, 4);
			item.setPrecision(getPrecision(4,props.getProperty("jrs.disk_excel_precision")));
			if(isToDiskXls)
			{
				if(CSUtil.getBoolean(props.getProperty("jrs.diskExcel_runLinkedReport"),false))
				{
					isLinkReport = true;
					item.setRunLinkReport(true);
				}
			}
		}
		if(isToDiskRtf)
		{
			readRtfSettings(props);
			ExportItem item = exportAdvisor.addExportItem(2, 6);
			item.setPrecision(getPrecision(6,props.getProperty("jrs.disk_rtf_precision")));
			if(isToDiskRtf)
			{
				if(CSUtil.getBoolean(props.getProperty("jrs.diskRtf_runLinkedReport"),false))
				{
					isLinkReport = true;
					item.setRunLinkReport(true);
				}
			}
		}

	}

	/**
	 * Reads parameter objects for a given viewing format. Example: exportType 2 reads the PDF, PS,
	 * text, Excel and RTF settings but neither HTML nor XML, and exportType 6 reads only RTF; any
	 * other value reads nothing.
	 */
	protected void initViewParameters(int exportType,Properties props)
	{
		// cases fall through: each export type also reads the settings of the types below it
		switch(exportType)
		{
		case 1:
			readHtmlSettings(props);
		case 7:
			readXmlSettings(props);
		case 2:
			readPdfSettings(props);
		case 5:
			readPsSettings(props);
		case 3:
			readTextSettings(props);
		case 4:
			readExcelSettings(props);
		case 6:
			readRtfSettings(props);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Loads PDF encryption, signing and layout settings from the properties into fields. Both the
	 * disk-prefixed and the plain keys are read and OR-ed, so either source can turn encryption or
	 * signing on, but neither can turn it off once the other has set it.
	 */
	private void readPdfSettings(Properties props)
	{
		//add context for export to file
		encrypt = CSUtil.getBoolean( (String)props.get("jrs.disk_pdf_encrypt"),false);//获取是否加密
		sign = CSUtil.getBoolean( (String)props.get("jrs.disk_pdf_sign"),false);	//获取是否签名

		encrypt |= CSUtil.getBoolean( (String)props.get("jrs.pdf_encrypt"),false);//获取是否加密
		sign |= CSUtil.getBoolean( (String)props.get("jrs.pdf_sign"),false) ;	//获取是否签名;


		// Reset before each read. Compatibility value 0 leaves strength128Bits false, and any
		// other parsed value sets it true; without encryption it stays false.
		strength128Bits = false;
		if(encrypt)
		{
			if(CSUtil.parseInt((String) props.get("jrs.pdf_compatibitly")) == 0)
				strength128Bits = false;
			else
				strength128Bits = true;

			// The user password prefers jrs.password_pdf and falls back to the disk-specific key
			// only when that first key is absent.
			userPassword = (String) props.get("jrs.password_pdf");
			if(userPassword == null)
				userPassword = (String) props.get("jrs.disk_pdf_pwd");

			ownerPassword = (String) props.get("jrs.pdf_permis_pasw");
			printAllowed = CSUtil.parseInt((String) props.get("jrs.pdf_printallow"),0);
			changAllowed = CSUtil.parseInt((String) props.get("jrs.pdf_changallow"),0);
			allowCopy = CSUtil.getBoolean( (String)props.get("jrs.pdf_check_enablecopy"),false);
			allowScreenRead = CSUtil.getBoolean( (String)props.get("jrs.pdf_check_enableaccess"),false);
		}

		if(sign)
		{
			signatureMethod = CSUtil.parseInt((String) props.get("jrs.pdf_sign_method"),0);
			// The certificate path goes through WebSecurityUtil.validateFilePathStr before it is
			// stored; getPDFParameter later reads the certificate file from that path.
			digitalIDFilePath = WebSecurityUtil.validateFilePathStr((String) props.get("jrs.pdf_digital_path"));
			digitalIDFilePassword = (String) props.get("jrs.pdf_user_pasw");
			reason = (String) props.get("jrs.pdf_document_reson");
			location = (String) props.get("jrs.pdf_location");
			contact = (String) props.get("jrs.pdf_contact_inf");
		}
		noMarginPdf = CSUtil.getBoolean((String)props.get("jrs.no_margin_pdf"),false);

		printModePdf = CSUtil.getBoolean((String)props.get("jrs.print_mode_pdf"),false);
		
		gifTransparent = CSUtil.getBoolean((String)props.get("jrs.gif_transparent_pdf"),false);
		compressImagePdf = CSUtil.parseInt((String)props.get("jrs.compress_image_pdf"),20);
		isToc = CSUtil.getBoolean((String)props.get("jrs.toc_pdf"),false);
		isDrilldown = CSUtil.getBoolean((String)props.get("jrs.drilldown_pdf"),false);
		pdfPassword = (String) props.get("jrs.password_pdf");
		strClippingArea = (String) props.get("jrs.pdf_clipping_area");
		// getPDFParameter returns an existing pdfParams unchanged, so the values read above reach
		// the PDF parameters only the first time this method builds them.
		pdfParams = getPDFParameter();
	} //Excel format

  /**
   * Builds a PDFParameter from the fields readPdfSettings filled, or returns the one already
   * cached. The local pdfParams hides the field and is not stored back, so only the assignment in
   * readPdfSettings caches a result; other callers get a fresh object until then.
   */
  public PDFParameter getPDFParameter() {
    if (pdfParams != null) {
      return pdfParams;
    }
    PDFParameter pdfParams = new PDFParameter();
    // The clipping default comes from the current user's preference through
    // HttpUtil.getHttpRptServer() and defaults to true when the preference is missing. exportToPdf
    // sets clipping again before exporting.
    boolean pdf_clipping_area = CSUtil.getBoolean(HttpUtil.getHttpRptServer().
                                                  getUserPreferenceManager().
                                                  getUserPreference(uid).
                                                  getProperty(
            "jrs.pdf_clipping_area"), true);
    pdfParams.setClippingArea(pdf_clipping_area);
    if (encrypt) {
      // Boolean copy and screen-reader flags become 0 or 1 before counPermission combines them
      // with the strength and the print and change levels into the single value passed to
      // setEncryption.
      int allowCp = 0;
      if (allowCopy) {
        allowCp = 1;
      }
      int allowSRead = 0;
      if (allowScreenRead) {
        allowSRead = 1;
      }

      int PKCS5Squem = counPermission(strength128Bits, printAllowed, changAllowed,
                                      allowCp, allowSRead);
      pdfParams.setEncryption(strength128Bits, userPassword, ownerPassword,
                              PKCS5Squem);
    }
    if (sign) {
      //Read cert file
      byte[] cert = null;
      // A missing or unopenable certificate file is only logged; signing then goes on with a null
      // certificate and the configured password and method.
      if (digitalIDFilePath != null && digitalIDFilePath.trim().length() > 0) {
        FileInputStream fis = null;
        try {
          if (digitalIDFilePath != null) {
            File f = new File(digitalIDFilePath);
            fis = new FileInputStream(f);
          }
        }
        catch (FileNotFoundException ex) {
          ServiceLogger.logError(ex);
        }

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Reads the file in 8192-byte chunks until read returns -1, copying each chunk. Example: a
        // 20000-byte file takes three reads of 8192, 8192 and 3616 bytes, then a fourth read
        // returns -1 and the loop ends.
        byte[] tmpByte = new byte[8192];
        if (fis != null) {
          try {
            int nRead = fis.read(tmpByte);

            while (nRead >= 0) {
              bao.write(tmpByte, 0, nRead);
              nRead = fis.read(tmpByte);
            }
            fis.close();
            cert = bao.toByteArray();
            bao.close();
          }
          catch (Exception ex1) {
            ServiceLogger.logError(ex1);
          }
        }
      }

      pdfParams.setDigitalSignature(signatureMethod, cert, digitalIDFilePassword);
      pdfParams.setSigningReason(reason);
      pdfParams.setSigningLocation(location);
      pdfParams.setSigningContact(contact);
    }

    pdfParams.setNoMargin(noMarginPdf);
    pdfParams.setIsSimPrintMode(printModePdf);
    pdfParams.setImageCompressRatio(compressImagePdf);
    pdfParams.setTransparent(gifTransparent);
    pdfParams.setToc(isToc);
    pdfParams.setDrill(isDrilldown);

    return pdfParams;
  }

  /**
   * Creates a new HtmlParameter on each call, so a later call drops the earlier HTML settings.
   * Multi-file output, hyperlinks and page numbers default to true; the other flags default to
   * false.
   */
  private void readHtmlSettings(Properties properties) {
    // set HtmlParameter
    htmlParams = new HtmlParameter();
    htmlParams.setNLSProperties(htmlNavNLS);
    int html_resolution = CSUtil.parseInt( (String) properties.get(
        "jrs.html_resolution"),
                                          -1);
    htmlParams.setResolution(html_resolution);
    boolean no_margin_html = CSUtil.getBoolean( (String) properties.get(
        "jrs.no_margin_html"),
                                               false);
    htmlParams.setIsNoMargin(no_margin_html);
    isDhtml = CSUtil.getBoolean( (String) properties.get("jrs.is_dhtml"), false);
    htmlParams.setDhtml(isDhtml);
    boolean is_multi_files = CSUtil.getBoolean( (String) properties.get(
        "jrs.is_multi_files"), true);
    htmlParams.setIsExportToMultiFiles(is_multi_files);
    boolean embedded_css = CSUtil.getBoolean( (String) properties.get(
        "jrs.embedded_css"), false);
    htmlParams.setEmbededCSS(embedded_css);
    boolean is_applet_chart = CSUtil.getBoolean( (String) properties.get(
        "jrs.is_applet_chart"), false);
    htmlParams.setIsExportAppletChart(is_applet_chart);
    boolean has_hyperlink = CSUtil.getBoolean( (String) properties.get(
        "jrs.has_hyperlink"), true);
    htmlParams.setHasHyperlink(has_hyperlink);
    boolean has_page_number = CSUtil.getBoolean( (String) properties.get(
        "jrs.has_page_number"), true);
    htmlParams.setHasPageNumber(has_page_number);
    boolean is_drilldown = CSUtil.getBoolean( (String) properties.get(
        "jrs.drilldown"), false);
    htmlParams.setIsIncludeDrillDownFile(is_drilldown);
    boolean use_section508_output = CSUtil.getBoolean( (String) properties.get(
        "jrs.use_section508_output"), false);
    htmlParams.setIsSect508Html(use_section508_output);
    boolean use_html_table = CSUtil.getBoolean( (String) properties.get(
        "jrs.use_html_table"), false);
    htmlParams.setUseHtmlTable(use_html_table);
    boolean use_scope = CSUtil.getBoolean( (String) properties.get(
        "jrs.use_scope"), false);
    htmlParams.setUseScope(use_scope);

    // The property asks for relative font sizes while the parameter stores absolute sizing, hence
    // the negation: relative_font_size true gives setIsAbsoluteFontSize(false), and a missing key
    // gives absolute sizes.
    boolean is_relative_font_size = CSUtil.getBoolean( (String) properties.get(
        "jrs.relative_font_size"), false);
    htmlParams.setIsAbsoluteFontSize( !is_relative_font_size);

    int web_browser = CSUtil.parseInt( (String) properties.get("jrs.web_browser"),
                                      0);
    htmlParams.setBrowserType(web_browser);
    // Missing numeric settings fall back to -1 for resolution and chart format, 0 for the browser
    // type, and 1 for text overflow.
    int text_overflow = CSUtil.parseInt( (String) properties.get(
        "jrs.text_overflow"),
                                        1);
    htmlParams.setOverflowType(text_overflow);
    int format_chart = CSUtil.parseInt( (String) properties.get("jrs.format_chart"),
                                       -1);
    htmlParams.setExportImageType(format_chart);

  }

  /**
   * Creates a fresh PSParameter on each call; only the no-margin flag, default false, is read.
   */
  private void readPsSettings(Properties properties) {
    // set PSParameter
    psParams = new PSParameter();
    boolean no_margin_ps = CSUtil.getBoolean( (String) properties.get(
        "jrs.no_margin_ps"),
                                             false);
    psParams.setNoMargin(no_margin_ps);
  }

  /**
   * Creates a fresh RtfParameter. The flow flag comes from the jrs.best_editing_rtp key exactly as
   * spelled there; the margin flag comes from jrs.no_margin_rtf.
   */
  private void readRtfSettings(Properties properties) {
    // set RtfParameter
    rtfParams = new RtfParameter();
    boolean no_margin_rtf = CSUtil.getBoolean( (String) properties.get(
        "jrs.no_margin_rtf"),
                                              false);
    boolean best_editing_rtf = CSUtil.getBoolean( (String) properties.get(
        "jrs.best_editing_rtp"),
                                                 false);
    rtfParams.setNoMargin(no_margin_rtf);
    rtfParams.setRtfFlow(best_editing_rtf);
  }

  /**
   * Creates a fresh TextParameter. isNormalText defaults to true here, unlike the field's default
   * of false, so reading text settings with no key switches the task to normal text output.
   */
  private void readTextSettings(Properties properties) {
    // set TextParameter
    textParams = new TextParameter();
    charWidth = CSUtil.parseInt( (String) properties.get("jrs.udchar_width"), -1);
    charHeight = CSUtil.parseInt( (String) properties.get("jrs.udchar_height"), -1);
    textParams.setUDCHWidth(charWidth);
    textParams.setUDCHHeight(charHeight);

    isNormalText = CSUtil.getBoolean( (String) properties.get("jrs.is_norm_txt"),
                                     true);
    textParams.setNormalTextFile(isNormalText);

    boolean isRepeat = CSUtil.getBoolean( (String) properties.get("jrs.is_repeat"),
                                         false);
    textParams.setRepeat(isRepeat);

    delimiter = (String) properties.get("jrs.delimiter");
    String is_text_delimiter = (String) properties.get("jrs.is_text_delimiter");
    // The delimiter kind chooses comma for CSV, tab, or a custom delimiter. For tab the parameter
    // is left unchanged and exportToText sets the tab character later. For a custom delimiter only
    // the first character is used; for example ;| gives ;. An unknown kind or a missing key leaves
    // the delimiter unset.
    if (is_text_delimiter != null) {
      if (is_text_delimiter.equals("jrs.is_csv")) { //csv delimiter
        isCsv = true;
        delimiter = ",";
        textParams.setDelimiter(',');
      }
      else if (is_text_delimiter.equals("jrs.is_tab")) { //tab delimiter
        isTab = true;
        //don't need set
      }
      else if (is_text_delimiter.equals("jrs.delimiter")) { //self define delimiter
        delimiter = (String) properties.get("jrs.delimiter");
        if (delimiter != null && delimiter.length() > 0) {
          textParams.setDelimiter(delimiter.charAt(0));
        }
      }
    }

    boolean is_quotemark = CSUtil.getBoolean( (String) properties.get(
        "jrs.is_quotemark"),
                                             false);
    textParams.setUseQuoteMark(is_quotemark);

    boolean hasHeadFoot = CSUtil.getBoolean( (String) properties.get(
        "jrs.hasHeadFoot"), false);
    textParams.setHasHeadFoot(hasHeadFoot);

    boolean txt_windows = CSUtil.getBoolean( (String) properties.get(
        "jrs.txt_windows"), false);
    textParams.setForWinExport(txt_windows);
    boolean txt_compress = CSUtil.getBoolean( (String) properties.get(
        "jrs.txt_compress"), false);
    textParams.setCompress(txt_compress);
    int text_resolution = CSUtil.parseInt( (String) properties.get(
        "jrs.text_resolution"),
                                          -1);
    textParams.setResolution(text_resolution);
  }

  /**
   * Creates a fresh XmlParameter; data-only output defaults to false, and a missing schema file
   * stays null.
   */
  private void readXmlSettings(Properties properties) {
    // set XmlParameter
    xmlParams = new XmlParameter();
    boolean is_only_data = CSUtil.getBoolean( (String) properties.get(
        "jrs.is_only_data"), false);
    xmlParams.setOnlyData(is_only_data);
    String xsdfile = (String) properties.get("jrs.xsdfile");
    xmlParams.setSchemaFile(xsdfile);
  }

  private void readExcelSettings(Properties properties) {
    // set ExcelParameter
    this.excelParams = new ExcelParameter();

    int wordWrapType = CSUtil.parseInt( (String) properties.get("jrs.is_wordwrap"),
                                       0);
    this.excelParams.setWordWrapType(wordWrapType);

    boolean isBiff8 = CSUtil.getBoolean( (String) properties.get("jrs.excel2000"),
                                        false);
    this.excelParams.setBiff8(isBiff8);

    hasShapes = CSUtil.getBoolean( (String) properties.get("jrs.has_shapes"),
                                  false);
    this.excelParams.setParam(hasShapes ? 1 : 0);

    // jrs.excel_layout decides when present. The older jrs.matchlayout key decides only when the
    // newer key is absent and it is present; when both are missing, the default true applies.
    boolean nel = CSUtil.getBoolean( properties.getProperty( "jrs.excel_layout" ), true );
    boolean ml = CSUtil.getBoolean( properties.getProperty( "jrs.matchlayout" ), false );
    if( !properties.containsKey( "jrs.excel_layout" ) && properties.containsKey( "jrs.matchlayout" ) ){
      //Use matchLayout instead
      nel = ml;
    }
    this.excelParams.setNewExcelLayout( nel );
    // format 1 maps to 0, any other value to 1
    int fileFormat = CSUtil.parseInt( (String) properties.get("jrs.excel_format"), 1);
    // A missing key parses as 1 and so gives excelFormat 0; a value such as 2 gives 1.
    if (fileFormat == 1) {
      excelFormat = 0;
    } else {
      excelFormat = 1;
    }
    this.excelParams.setFileFormat(excelFormat);
    boolean excel_advanced = CSUtil.getBoolean(properties.getProperty("jrs.excel_advanced"), false);
    // The page header, footer and gridline printing options are applied only when the advanced
    // flag is on; otherwise the parameter keeps its own defaults.
    if(excel_advanced){
      String pageHeader = (String) properties.get("jrs.print_header");
      String pageFooter = (String) properties.get("jrs.print_footer");
      this.excelParams.setPrintPageHeaderAndFooter(pageHeader, pageFooter);
      boolean content_gridline = CSUtil.getBoolean( properties.getProperty("jrs.print_gridlines"), false);
      this.excelParams.setPrintGridlinesAble(content_gridline);
    }
  }

  /**
   * Returns null before init has created succInfo.
   */
  public long[] getSuccInfo() {
    if (succInfo != null) {
      return succInfo.getSuccInfo();
    }
    return null;
  }

  @Override
  public Date getSubmitTime() {
    // Wraps the millisecond value read in init in a new Date on each call, so callers can change
    // the returned object without affecting the task.
    return new Date(submitTime);
  }

  public long getLongSubmitTime() {
    return submitTime;
  }

  public Date getStartRunTime() {
    return new Date(startRunTime);
  }

  public long getLongStartRunTime() {
    return startRunTime;
  }

  //Excel
  public String getXlsDir() {
    return xlsDir;
  }

  public String getXlsName() {
    return xlsName;
  }

  //PS
  public String getPsDir() {
    return psDir;
  }

  public String getPsName() {
    return psName;
  }

  //RTF
  public String getRtfDir() {
    return rtfDir;
  }

  public String getRtfName() {
    return rtfName;
  }

  //PreparedDoc
  public String getRstDir() {
    return rstDir;
  }

  public String getRstName() {
    return rstName;
  }

  public String getRstFile() {
    return rstf;
  }

  public String getRsdDir() {
    return rsdDir;
  }

  public String getRsdName() {
    return rsdName;
  }

  public String getRsdFile() {
    return rsdf;
  }

  //Html
  public String getHtmDir() {
    return htmDir;
  }

  public String getHtmName() {
    return htmName;
  }

  public String getHtmFile() {
    return htmf;
  }

  //PDF
  public String getPdfDir() {
    return pdfDir;
  }

  public String getPdfName() {
    return pdfName;
  }

  public String getPdfFile() {
    return pdff;
  }

  //Text
  public String getTxtDir() {
    return txtDir;
  }

  public String getTxtName() {
    return txtName;
  }

  public String getTxtFile() {
    return txtf;
  }

  public boolean isNormalText() {
    return isNormalText;
  }

  public boolean isCsv() {
    return isCsv;
  }

  //Excel
  public String getExcelFile() {
    return xlsf;
  }

  public boolean hasShapes() {
    return hasShapes;
  }

  //PS
  public String getPSFile() {
    return psf;
  }

  //Rtf
  public String getRtfFile() {
    return rtff;
  }

  //XML
  public String getXmlDir() {
    return xmlDir;
  }

  public String getXmlName() {
    return xmlName;
  }

  public String getXmlFile() {
    return xmlf;
  }

  /**
   * Whether the directory is a real directory
   */
  public boolean isRealDir() {
    return isRealDir;
  }

  /**
   * Need wait download
   * @param isWait boolean
   */
  public void setWait(boolean isWait) {
    this.isWait = isWait;
  }

  public boolean isWait() {
    return isWait;
  }

  /**
   * Set whether the directory is a real directory
   * @param isRealDir boolean
   */
  public void setIsRealDir(boolean isRealDir) {
    this.isRealDir = isRealDir;
  }

  /**
   * Resolves the given path to an existing real directory path
   * ending with the file separator.
   * @param inputPath can be virtual
   * @param isLocalWrite boolean
   * @return String
   * @throws Exception
   */
  public String checkRealDir(String inputPath, boolean isLocalWrite) throws
      Exception {
    String realPath = null;
    File file = null;
    String path = inputPath;
    // For non-local writes the path is mapped to a real path for this uid. When publishing to disk
    // and no mapping exists, createResourceDir(path) supplies one.
    if (!isLocalWrite) {
      // A path that is not local must be a logical path starting with /; for example reports/out
      // fails with 600004 before any lookup.
      if (!path.startsWith("/")) {
        throw new RptServerException(600004, new String[] {path, inputPath}, null);
      }
      realPath = getJRTaskManager().getResourceManager().getRealPath(uid, path);
      if (isWillPublishToDisk && (realPath == null || realPath.length() == 0)) {
        realPath = createResourceDir(path);
      }
    }
    else {
      realPath = path;
    }
    if (realPath != null) {
      // A separator is appended before the existence check, so the path is probed in its directory
      // form.
      String fileSep = File.separator;
      if (!realPath.endsWith(fileSep)) {
        realPath = realPath + fileSep;
      }
      file = new File(realPath);

      if (file.exists()) {
        String canonicalPath = file.getCanonicalPath();
        // If the path exists but is a file, the parent taken from its canonical path is used
        // instead; a canonical path with no separator at all fails with 600005. Example:
        // /data/out/report.pdf becomes /data/out/.
        if (!file.isDirectory()) {
          int lastPart = canonicalPath.lastIndexOf(CSUtil.fileSep);
          if (lastPart < 0) {
            throw new RptServerException(600005,
                                         new String[] {realPath, inputPath}, null);
          }
          else {
            canonicalPath = canonicalPath.substring(0, lastPart);
          }
        }
        if (!canonicalPath.endsWith(fileSep)) {
          canonicalPath = canonicalPath + fileSep;
        }
        realPath = canonicalPath;
      }
      else {
        // A path that does not exist is not created here; it fails with 600006. A null mapping
        // fails earlier with 600007.
        throw new RptServerException(600006, new String[] {realPath, inputPath},
                                     null);
      }
    }
    else {
      throw new RptServerException(600007, new String[] {inputPath}, null);
    }
    return realPath;
  }

// ///////////////////////////////////////////////////////////////////////////
// Runnable interface for case a Thread is assigned
// ///////////////////////////////////////////////////////////////////////////
  @Override
  public void run() {
    runReport();
    return;
  }

  /**
   * Timing and volume counters. Every export helper increments formats and exportTime, while
   * accumulatedExportTime grows only in the rsd and rst exports. runReport folds these counters
   * into the statistics values in its finally block.
   */
  private long totalPageNumber = 0;
  protected long formats = 0;
  private long reportLoadTime = 0;
  protected long exportTime = 0;
  private long[] engineLoadTimes = null;
  private long[] engineExportTimes = null;
  private long accumulatedExportTime = 0;

  /**
   * Runs the report and records the timing statistics.
   */
  public void runReport() {
    // putValue stores the statistics under fixed keys. The start time is taken before beforeRun,
    // so the total includes the listener check and monitor registration.
    long startMili = System.currentTimeMillis();
    super.putValue("TS_eng_start", new Long(startMili));
    try {
      beforeRun();
      runingReport();
    }
    catch (TooManyReportsException e) {
      this.appendError(e.getMessage());
      ServiceLogger.logError(e, 3);
      return;
    }
    catch (Throwable e) {
      ServiceLogger.logError(e);
      return;
    }
    finally {
      // afterRun always runs, even after a listener refusal in beforeRun. Its own failure is
      // logged so the statistics below are still stored and recovery is still considered.
      try {
        afterRun();
      }
      catch (Exception ex) {
        ServiceLogger.logError(ex, 3);
      }

      long endMili = System.currentTimeMillis();
      super.putValue("TS_eng_exits", new Long(endMili));
      super.putValue("TC_eng_total", new Long(endMili - startMili));
      super.putValue("NC_rpt_pages", new Long(totalPageNumber));

      // With runners, each sheet's load and export time is the task-wide value plus that runner's
      // own time. Example: reportLoadTime 200 ms and runner run times of 50 and 80 ms give load
      // times of 250 and 280. Without runners, one entry holds the task-wide values.
      if (runRptLaunchers != null) {
        engineLoadTimes = new long[runRptLaunchers.length];
        engineExportTimes = new long[runRptLaunchers.length];
        for (int i = 0; i < runRptLaunchers.length; i++) {
          formats += runRptLaunchers[i].getFormats();
          engineLoadTimes[i] = reportLoadTime + runRptLaunchers[i].getRunTime();
          engineExportTimes[i] = exportTime + runRptLaunchers[i].getExportTime();
        }
      }
      else {
        engineLoadTimes = new long[1];
        engineExportTimes = new long[1];
        engineLoadTimes[0] = reportLoadTime;
        engineExportTimes[0] = exportTime;
      }
      super.putValue("NC_rpt_formats", new Long(formats));
      super.putValue("TC_eng_load", engineLoadTimes);
      super.putValue("TC_eng_export", engineExportTimes);
      super.putValue("VS_rpt_name", rpt);
      ServiceLogger.logDebug(4600187,
                             new Object[] {getRunTaskKey(), new Long(accumulatedExportTime)},
                             4);
      // Runs last, after every error has been recorded, because scheduleRecoveryTask only
      // resubmits when hasError is true and no fatal error was flagged.
      scheduleRecoveryTask();
    }
  }

  /**
   * Wraps _runReport in retries on remote failures and turns other failures into task errors with
   * an optional retry prefix. isThrowExcp decides whether a failure that is not a server exception
   * is also rethrown to runReport.
   */
  protected void runingReport() throws Throwable {
    ServiceLogger.logDebug(6600036, this, 6);

    ServiceLogger.logDebug(4600181,
                           new Object[] {
                           getRunTaskKey(),
                           getTaskName(),
                           getUid(),
                           getCatalog(),
                           getReport()}
                           , 4);

    String msg = "";

    int totalRetries = getRecoverTaskCount();
    try {
      boolean finished = false;
      int retries = 0;
      while (!finished) {
        try {
          _runReport();
          finished = true;
        }
        catch (RemoteException e) {
          // The post-increment allows four retries: retries values 0 to 3 pass, so the fifth
          // RemoteException in a row is rethrown to the handlers below. Each retry first shuts
          // down the engine and clears the recorded error, and _runReport then creates a new
          // engine.
          if (retries++ <= 3) {
            // Retries
            if (engineContext != null) {
              engineContext.engineExit();
            }
            removeError();
          }
          else {
            throw e;
          }
        }
      }
    }
    catch (RptServerException re) {
      msg = re.getMessage();
      // After earlier recovery runs the message is wrapped in numbered markers. For example, a
      // count of 2 gives Retry times 2 error:#START#2, a newline, the message, a newline and
      // #END#2.
      if (totalRetries > 0) {
        msg = "Retry times " + totalRetries + " error:#START#" + totalRetries +
            "\n" + msg + "\n#END#" + totalRetries;
      }
      engineMassage(msg);

      appendError(msg);
      setThrowable(re);
    }
    catch (Throwable t) {
      // ThreadDeath marks the task fatal, which keeps scheduleRecoveryTask from resubmitting it,
      // and is replaced by a server exception with code 600008.
      if (t instanceof ThreadDeath) {
        setFatalError(true);
        throw new RptServerException(600008);
      }
      ServiceLogger.logError(t);
      // An engine pre-initialisation failure is also fatal. When its cause is OutOfMemoryError,
      // that cause replaces it so the memory handling below runs.
      if (t instanceof EngingPreinitException) {
        setFatalError(true);
        ServiceLogger.logDebug(6600037,
                               SchdTools.getStackTraceString( (
            (EngingPreinitException) t).getException()),
                               6);
        if ( ( (EngingPreinitException) t).getException() instanceof
            OutOfMemoryError) {
          t = ( (EngingPreinitException) t).getException();
        }
      }
      // Out of memory stops the engine and tries to free heap before the message is built, since
      // building and storing the message also needs memory.
      if (t instanceof OutOfMemoryError) {
        stopEngineAndFreeMemory();
      }
      msg = t.getMessage();
      if (totalRetries > 0) {
        msg = "Retry times " + totalRetries + " error:#START#" + totalRetries +
            "\n" + msg + "\n#END#" + totalRetries;
      }
      engineMassage(msg);

      appendError(msg);
      setThrowable(t);
      if (isThrowExcp) {
        throw t;
      }
    }
  }
	
	
    /**
     * Only non-bursting tasks load and run sheets here; a bursting parent only sets up the engine.
     * The order is engine init, stop check, load, run, a second stop check and then disk export.
     */
    protected void _runReport() throws Exception {
        setStatus("Run Report");
        long started = System.currentTimeMillis();
        initEngine();
        // Checked right after the engine starts, so a stop request during init cancels the task
        // before any report is loaded.
        if(hasStopped){
            throw new TaskCanceledException(600032);
        }

        
        if( !isBurstingTask ){
            if( getIsNonBurstingResult() ){
            	engineContext.setSelectedSchemas(selectedSchemas);
            }

            loadReport();
            ServiceLogger.logDebug( 4600182, new Object[]{getRunTaskKey(),
                                    new Long(System.currentTimeMillis() - started) }, 4);
    
            if( runRptLaunchers != null && runRptLaunchers.length > 0 ){
                // Sub-bursting and non-bursting-result tasks run only the first runner, in this
                // thread, with the sub-task listener attached so their parent receives the events.
                if( getIsSubBurstingTask() || getIsNonBurstingResult()  ){
                    runRptLaunchers[0].addSubTaskThreadListener(subTaskThreadListener);
                    runRptLaunchers[0].run();
                }else if( !isExportOneFile ){
    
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
                            // runRptThreads[0] was never started, and Thread.join on a thread that
                            // was never started returns at once. The loop therefore waits only for
                            // sheets 1 and up.
                            runRptThreads[i].join();
                        }
                    }else{
                        runRptLaunchers[0].run(); // run the first report sheet
                    }
                    
                }else{
                    runExportItems();
                }
            }
            // Updates the monitor with state 7 after all sheets have run and before any result is
            // saved.
            getJRTaskManager().addRunningTaskToMonitor(getId(), "", "-1",-1L, 7);
            
            // check again whether the task was stopped before saving the result
            if(hasStopped){
            	throw new TaskCanceledException(600032);
            }
            
            // Disk export is skipped when any runner reported an error, so results from a partly
            // failed run are not written to disk.
            if(!hasSheetThrownError()) {
                exportToDisk();
            }
            
        }
        
    }
    
    /**
     * Returns true as soon as one runner reports an error. It expects runRptLaunchers to be set,
     * which loadReport does when at least one sheet runs.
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
     * Records the finished task in the monitor only when no error is set, then shuts the engine
     * down. It clears the engine and report set references, so later code sees null and must not
     * use them.
     */
    protected void engineExit() throws RemoteException, RptServerException {
        setStatus("Engine exit");
        beforeEngineExit();
        ServiceLogger.logDebug(6600038, new Object[]{_rpt, _cat,
                            paramFile, whereClause, namedWherePortion, wherePortion,
                            engineContext}, 6);
        Hashtable engineProps = engineContext == null ? null : engineContext.getJREngineProperty();
        // resultInfo looks like [publishType][file1, file2], using Vector.toString for the file
        // list; either part is left out when it is empty.
        StringBuffer resultInfo = new StringBuffer("");
        String publishType = getPublishType();
        if (publishType != null && publishType.trim().length() > 0) {
            resultInfo.append("[").append(publishType).append("]");
        }
        if (resultFileVec.size() > 0) {
            resultInfo.append(resultFileVec.toString());
        }
        // When engine properties exist, totalPageNumber must hold a decimal integer string;
        // Integer.parseInt throws for anything else, and afterRun then logs it.
        totalPageNumber = engineProps == null ? 0L : Integer.parseInt((String) engineProps.get("totalPageNumber"));
        if (!hasError()) {
            getJRTaskManager().addFinishedTaskToMonitor(getSequenceID(), getId(),
                    getRunName() == null ? "" : getRunName(),
                    getRunPort() == null ? "-1" : getRunPort(),
                    System.currentTimeMillis(), (int) totalPageNumber, resultInfo.toString(),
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
     * Always unregisters the task from the monitor and lowers its reference count, even when the
     * engine never started. The listener callback and the engine shutdown happen only when an
     * engine context exists.
     */
    protected void afterRun() throws RemoteException {
        getJRTaskManager().delToMonitorRunningReport(getId());
        getJRTaskManager().decRptTaskRef(this);
        addRunTimeValueToProperties(serverInfo.getTaskProperties());
        if(engineContext != null) {
            long started = System.currentTimeMillis();
            try {
                try{
                    // Before the listener is notified, the execution host, port and local flag are
                    // written into the task properties so that afterRun on the listener can see
                    // where the report ran.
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
                        taskProperties.put("jrs.is_local",  isLocal +"");
                        taskListener.afterRun(serverInfo);
                    }
                }catch(RemoteException e) {
                    // A remote failure from the listener propagates, but the finally block still
                    // shuts the engine down first; any other listener failure is only logged.
                    throw e;
                }catch( Throwable e ){
                    ServiceLogger.logError(e);
                }
            } finally {
                try{
                    engineExit();
                } catch(Throwable e1) {
                    ServiceLogger.logError(e1);
                }finally{
                    if (isToEmail  ) {
                    }
                    engineContext = null;
                    // An explicit garbage collection runs only when ServerEnv.exeGC is set.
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
    
    
    /**
     * resultFileVec and inputFileVec grow in step through addFiles, so index i in both refers to
     * the same export.
     */
    protected Vector resultFileVec = new Vector();
    public boolean isToEmail = false;
    protected boolean isToVersionRsd = false;
    
    /**
     * Creates and configures the engine context; it is synchronized on the task. The engine is
     * created with the running sheets and the one-file flag before connections, parameters, where
     * clauses, security and NLS are set on it. It registers the task as waiting and then as
     * running in the monitor.
     */
    protected synchronized void initEngine() throws Exception {
    	
        setStatus("Init Engine");
    	
        createEngineContext();
        engineContext.setTaskID(getId());
        engineContext.setSequenceID(sequenceID); 
        // notify the waiting information immediately
        getJRTaskManager().addWaitingTaskToMonitor(getSequenceID(), getId(), "", 0, "", System.currentTimeMillis(),"","" , 3);
        // With checked sheets only those sheet names run; otherwise null is passed and the engine
        // gets no sheet restriction.
        if(hasCheckedSheets) {             // only set the sheets configured to run
            engineContext.setRunningSheets(runningRptSheets.getAllReportSheetNames(), this.getTaskPriority());
        }else {
            engineContext.setRunningSheets(null, this.getTaskPriority());
        }
        engineContext.createJREngine(uid, ReportEnv.getuid(), ReportEnv.gp(),"ENGINE_KEY_PLACEHOLDER",false,isExportOneFile);

        

    	getJRTaskManager().addRunningTaskToMonitor(getSequenceID(), getId(), getRunName() == null ? "": getRunName(), getRunPort() == null ? "-1" : getRunPort(), System.currentTimeMillis(), 5);
        // setAllowFFP reads the isToDisk* flags from initToDisk, so init must have run before the
        // engine starts.
        setAllowFFP();
        int  conCurrentReports =  getJRTaskManager().getConCurrentReports();
        super.putValue("NC_eng_concurrent",new Long(conCurrentReports));
        ServiceLogger.logEngine(4600041, new Object[]{getRunTaskKey(), engineContext}, 4);
        
        engineContext.setSingleThread(ServerEnv.getEngineSingleThread());
        engineContext.setPriority(ServerEnv.getEnginePriority());
        
        
        // The task's own encoding takes precedence; otherwise the server's default engine encoding
        // is used.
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

        // Sub-bursting and non-bursting-result tasks skip all connection setup; setSubBurstingTask
        // gives them the main task's engine.
        if( !getIsSubBurstingTask() && !getIsNonBurstingResult() ){
            engineContext.setConnectionInfoProvider(getJRTaskManager().getConnectionInfoProvider());
            engineContext.setSecurityProvider(securityProvider);
            // A single explicit connection replaces the per-data-source loop; a user-supplied
            // connection object, when present, is set after the URL-based one.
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
                    	
                    	// An empty connection part leaves connectionName null, so the metadata and
                    	// connection are set by data source name alone.
                    	if (!nameOfConnection.isEmpty()) {
                    		connectionName = nameOfConnection;
                    	}
                    	
                    }
                    
                    if (ServiceLogger.isLoggable(4, 6)) {
                    	ServiceLogger.trace("RunRptTask.initEngine: engineContext.setDatabaseMetadataInfo... [datasourceName : %s, connectionName: %s, databaseMetadataInfo : %s]", dataSourceName, connectionName, info);
                    }
                    
                    if (info != null) {
                        engineContext.setDatabaseMetadataInfo(dataSourceName, connectionName, info);
                    }
                    String username = dc.getDatabaseUser(); 
                    String pwd = dc.getDatabasePassword();
                    String jndi_datasource_name =null;
                    Boolean jndi_datasource = dc.isJndiDatasource();
                    
                    // Connection kinds are tried in order: a JNDI name when the JNDI flag is true,
                    // then a URL or driver, then user and password alone. A data source with none
                    // of these gets no connection call, only its metadata when the conversion
                    // produced any.
                    if( jndi_datasource != null && jndi_datasource ){
                        jndi_datasource_name = dc.getJndiDatasourceName();
                    }
                    
                    String connURL = dc.getURL();
                    String driver = dc.getJdbcDriver();
                    if( jndi_datasource_name != null ){
                       engineContext.setJndiConnection( dataSourceName, connectionName, jndi_datasource_name, username, pwd);
                    }else if( connURL != null || driver != null ){
                        engineContext.setConnection( dataSourceName, connectionName, connURL,username, pwd, driver);
                    }else if(username != null || pwd != null){
                        engineContext.setConnection( dataSourceName, connectionName, null,username, pwd, null );
                    }
                }
            }

            // A failure in the multi-data-source setup is logged and does not stop the run.
            try{
                setMutilDataSourceConn();
            }catch(Exception e) {
                ServiceLogger.logError(e);
            }
        }

        engineContext.setThrowException(true); 
        engineContext.addEngineListener(getRunTaskId()); 
        engineContext.setServerInfo( serverInfo ); 
        // An OLAP task gives the engine its universe and report panel. Otherwise the engine loads
        // the report by user, catalog, report and their version numbers.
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
            // Example: key Region becomes jrs.param$region, and jrs.param$Year becomes
            // jrs.param$year. Each entry is removed and put back under its new key, so after the
            // loop every key has the prefix and is lower-cased.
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
            
               v = ParamUtil.makeParamDescs(locale,
                                                      triggerParams,
                                                      ((JREngineContext)engineContext).getJREngine());
               
            // With trigger values, a named parameter file is rewritten from them. The engine then
            // receives parameter descriptors built against its own definitions, instead of a
            // parameter file.
            if (this.paramFile != null) {
                JRTUtil.createParamFile(new File(this.paramFile), triggerParams, "jrs.param$");
            }
        	
            ((JREngineContext)engineContext).setParamDescs(v);
        }else {
            if (paramFile != null) {
                // A .dparam file is first converted into a plain parameter file; dParamFile keeps
                // the original name, and paramFile now names the converted file.
                if (paramFile.endsWith(".dparam")) { // if file is dparam file need to convert it
                    dParamFile = paramFile;
                    paramFile = ParameterManager.createParameterFile(new File(paramFile), serverInfo);
                }
                engineContext.setParamFile(paramFile);
            }
            
            if (this.paramValues != null) {
            	engineContext.setParamValues(ParameterManager.getParamValues(paramValues, serverInfo));	
            }
            
            
            // Descriptors cached under paramEngineId are applied only when the context is a
            // JREngineContext.
            if( paramEngineId != null ){ 
                if( engineContext instanceof JREngineContext ){ 
                	Vector paramDescs = JRTUtil.getParamDescsById(paramEngineId,true);
                    ((JREngineContext)engineContext).setParamDescs(paramDescs);
                }
            }
        }
        
        
        if(namedWherePortion != null && namedWherePortion.length()!=0) {
            engineContext.setNamedWherePortion(namedWherePortion);
        }
        if(wherePortion != null && wherePortion.length() != 0) {
            engineContext.setWherePortion(wherePortion);
        }
        
        // external queriable support
        if(this.eqID != null) {
            JRExternalQueryRunner eqr = ExternalQueriableManager.get(eqID);
            if(eqr != null) {
                ((JREngineContext)engineContext).setExternalQueryRunner(eqr);
            }
        }

		SecurityContext securityContext = getJRTaskManager().getSecurityContext(ServerEnv.getActiveRealm(), uid, rpt, rptVerNum);
		if(securityContext != null) {
			engineContext.setSecurityContext(securityContext);
		}
		
        engineContext.setStableSecurityData( UserDataToolkit.getSecurityDataStableImpl(uid));
		
        // DHTML is switched on whenever an rsd result is requested, whether for disk or for
        // version output.
        if (isToVersionRsd || isToDiskRsd)
        	engineContext.setDHTML(true);
        
        engineContext.setEnableNLS(enableNLS);
        engineContext.setLocale(ServerUtil.getLocale(getLanguage(), getCountry()));
    	if (hasNLSBundleInfo) {
    		ServiceLogger.logDebug(6600147, nlsBundleInfo, 6);
        	if (hasNLSBundleInfo) 
        		engineContext.setNLSBundleInfo(nlsBundleInfo);
    	}
    	// XML and HDS stream factories are attached only for top-level tasks, and only when the
    	// matching datasource flag is set.
    	if (!getIsSubBurstingTask()) {
    		if (hasXMLDatasource) 
    			engineContext.setXmlStreamFactory(xmlDatasourceName, xmlInstreamFactory);
    		if (hasHDSDatasource) 
    			engineContext.setHDSStreamFactory(hdsDatasourceName, hdsName, hdsInstreamFactory);
    	}

    }

    /**
     * Asks the task listener first. A refusal records the exception's stack trace and throws a
     * TaskListenerException, so the task is then neither counted nor monitored. The previous
     * jrs.is_successful value is removed first, so the listener does not see a stale result.
     */
    protected void beforeRun() throws Exception {
        if(!getIsSubBurstingTask() && hasListener){
            ServiceLogger.logDebug( 6600043, listenerClass, 6);
            if( hasListener){
            	serverInfo.getTaskProperties().remove("jrs.is_successful"); 
                if(!taskListener.beforeRun(serverInfo)){
                    ServiceLogger.logDebug( 6600042, 6 );
                    TaskListenerException ex = new TaskListenerException(600001,new String[]{listenerClass},null);
                    appendError(SchdTools.getStackTraceString(ex));
                    throw ex;
                }
            }
        }
        
        // Registration and the creation of publishRecords happen only after the listener agrees;
        // initDetailInfos needs publishRecords to exist.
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
        
        publishRecords = new Hashtable();
        initDetailInfos();
    }

    /**
     * Seeds pending entries, status 2, for the single current report after loadReport has found
     * it. The rst, rsd and html entries go under currentReport only, while pdf, text, excel, ps,
     * rtf and xml entries go under every running sheet.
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
     * Seeds a pending entry, status 2, for each enabled disk format before the run; exportToDisk
     * and the format exports later overwrite these entries with their results.
     */
    protected void initDetailInfos() {
    	
    	int currentSheetStatus = 2;
    	String currentRptName = rptName;
		if (isToDiskRst) {
            // The rst and rsd entries go to every running sheet unless one file is exported, in
            // which case they stay only under the report name.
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
				
				// A sheet gets an entry for a format only when it has its own directory for that
				// format. In one-file mode the entries are recorded under the report name, and the
				// loop stops after the first sheet.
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
				if(isExportOneFile) {// one file: only the main report gets entries
					break;
				}
			}
		}     
	}

       /**
        * Logical input names, paired with resultFileVec through addFiles and reported together to
        * the monitor.
        */
       protected Vector inputFileVec = new Vector();

       /**
        * verResultDir is the parent directory of the archive working folder, set by
        * setArchivePolicy. resultFolder is the leaf below it, used to build sheet prefixes and to
        * remove results.
        */
       protected String verResultDir = null;
       protected String resultFolder = "";

    private int runLaunchType = 0;
    public boolean isToVersion = false;

    protected boolean isToVersionRst = false;
    /**
     * Without engine properties nothing is recorded. Otherwise the finished report is added to the
     * monitor with its inputs, outputs, page count, timings and publish type.
     */
    protected void beforeEngineExit()
        throws RemoteException, RptServerException
    {

      Hashtable engineProps = engineContext == null ? null : engineContext.getJREngineProperty();
    if (engineProps == null)
    {
       return;
    }
        getJRTaskManager().addToMonitorFinishedReport(getId(), getTaskClass(), getLaunchType(), getUid(), serverInfo.getRemoteAddress(), getCatalog(), getReport(),
                                    getParamFile(), getParamValues(), inputFileVec, resultFileVec, engineProps == null ? 0 : Integer.parseInt(((String)engineProps.get("totalPageNumber"))),
                                    engineProps == null ? "" : (String)engineProps.get("reason"), getLongSubmitTime(), getLongStartRunTime(), System.currentTimeMillis(), getWaitTime(),
                                    getRunName(), getRunPort(), getPublishType());
    }

    /**
     * Prepares the report set engine. It decides which sheets run, resolves the rsd and rst output
     * files for disk and version, builds the engine or caches its arguments, and creates one
     * runner per sheet. Any throwable in that phase becomes RptServerException 600009 with the
     * engine status and reason.
     */
    protected void loadReport()
        throws Exception
    {
        setStatus("Load Report");
        getJRTaskManager().addRunningTaskToMonitor(getId(), "", "-1", -1L, 6);
        long tt = System.currentTimeMillis();
        ServiceLogger.logEngine(6600044, new Object[] {
            _rpt, _cat, paramFile, getLanguage(), getCountry(), getEncoding(), String.valueOf(getFromEncoding()), String.valueOf(getToEncoding()), getStyleGroup(), whereClause, namedWherePortion, wherePortion,
            engineContext
        }, 6);//start load report..
        boolean bool = true;
        try
        {
            // Pipeline output turns single-thread mode off, overriding the server setting applied
            // in initEngine.
            if(isHtmlPipeLine)
            {
                engineContext.setIsHtmlPipeLine(true);
                engineContext.setSingleThread(false);
            }
            if(hasCheckedSheets)
            {
                sheets = runningRptSheets.getAllReportSheetNames();
            } else
            {
                // Without checked sheets, the engine's current report is the only sheet. A
                // bursting task whose report is not a bursting report is cancelled with 600040.
                ReportSheetInfo crs = engineContext.getCurrentReport();
                this.currentReport = crs.getName();
                if (this.isBurstingTask && !crs.isBurstingReport())
                {
                   throw new TaskCanceledException(600040, new Object[] {currentReport}, null);
               }
                sheets = new String[1];
                sheets[0] = this.currentReport;
                // The single report takes the task-level output names and pending publish entries
                // here, since initToDisk filled per-sheet data only for checked sheets.
                runningRptSheets.addCurrentReportSheet(crs);
                initCurrentReportToDisk();
                initCurrentReportDetailInfos();
            }
            // Sub-bursting and non-bursting-result tasks tell the engine which single sheet they
            // work on; only the sub-bursting kind also gets the thread listener.
            if (getIsSubBurstingTask())
            {
              burstingReport = sheets[0];
              ((JREngineContext)engineContext).setIsSubBurstingTask(burstingReport);
              ((JREngineContext)engineContext).addSubTaskThreadListener(subTaskThreadListener);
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
             // Row 0 flags PLS results per sheet and row 1 flags security constraints. Both rows
             // stay all false unless PLS to version is enabled on the server.
             boolean plssecReports[][] = new boolean[2][sheets.length];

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
         // A type-1 rsd directory is a template that is resolved and created on disk here.
         // Otherwise the directory is a logical path whose shared flag is looked up. Either way,
         // getValidFile then resolves the final file, using the path as-is when it is real.
         isReferenceRsd = isRealDir||toDiskRsdType == 1;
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
       if (isToVersionRsd)
       {
         String rsdName = prefix+".rsd";
         String file = getValidFile(verResultDir, rsdName, null, true);

         if (file != null)
         {
           // With PLS results the version rsd file is kept aside in verRsdFiles and passed to the
           // report set engine separately, instead of joining the rsd list.
           if ((!isPlsResult))
           {
           rsdAL.add(file);
           // isToVersionRsd is expected only on a PublishRptTask; any other class fails this cast
           // with a ClassCastException.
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

        // Hook for subclasses to add extra rst outputs with their zip flags; the base version adds
        // nothing.
        addRstFilename(rstAL, rstIsZipAL);

       if (rstAL.size() > 0)
       {
         rstOutPut = new String[rstAL.size()];
         rstIsZip = new boolean[rstAL.size()];
         // Only the first rst or rsd output can be marked shared; that is the disk file whenever
         // disk output was requested. Files added later stay unshared. Example: disk plus version
         // rst gives shared flags {rstShared, false}. With no rsd file, rsdOutPut stays null while
         // rsdTempShared stays a two-element array of false.
         rstTempShared = new boolean[rstAL.size()];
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

      // Top-level tasks build the report set engine now. The other two task kinds only cache the
      // arrays, which createNonBurstingResultReportSetEngine and the getters below use later.
      if (!getIsSubBurstingTask() && !getIsNonBurstingResult())
         reportSetEngine = engineContext.getReportSetEngine(sheets, rstOutPut,
             rstIsZip,
             rstTempShared,
             rsdOutPut, rsdIsZip, rsdTempShared, verRsdFiles,
             verRsdIsZipResult);
       else
       {
          //cache the args;
         rstFiles = rstOutPut;
         rstIsZipResult = rstIsZip;
         rstIsDirShared = rstTempShared;
         rsdFiles = rsdOutPut;
         rsdIsZipResult = rsdIsZip;
         rsdIsDirShared = rsdTempShared;
       }
       runningRptSheets.setAllReportSheetDisplayName(engineContext.
           getReportsOfReportSet());

       if (sheets != null && sheets.length > 0)
       {
         // Each runner gets its sheet's PLS and constraint flags by index, so sheets and
         // plssecReports must have the same order.
         runRptLaunchers = new ReportSheetRunner[sheets.length];
         // Create a runner for each sheet
         for (int i = 0; i < sheets.length; i++)
         {
             runRptLaunchers[i] = new ReportSheetRunner(sheets[i], this, plssecReports[0][i], plssecReports[1][i]);
             runRptLaunchers[i].setIsPlsReportSet(this.isPlsResult);
         }
         // Threads are created when a top-level task runs several sheets, or when one file is
         // exported. Otherwise only runners exist, and _runReport calls run on them directly.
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

        // A throwable left by a worker thread during loading is recorded and rethrown, so it turns
        // into the 600009 failure below.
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
        // A failure in the manager's after-load hook is only a warning and does not stop the task.
        try{
        manager.afterLoadReport(engineContext);
        }catch(Throwable t){
            JDebug.WARNING(t);
        }
        ServiceLogger.logDebug(6600045, new Object[] {
            _rpt, _cat, paramFile, getLanguage(), getCountry(), getEncoding(), String.valueOf(getFromEncoding()), String.valueOf(getToEncoding()), getStyleGroup(), whereClause, namedWherePortion, wherePortion,
            engineContext
        }, 6); //Finished .. load report..
        // Page access checks apply unless the task mails referenced users; processPageAcl throws
        // when the user may see no pages at all.
        if(!mailToReferUser)
            processPageAcl();
// reportLoadTime covers this whole method, including the hook and the page check; runReport adds
// each runner's time to it.
long tiempo2 = System.currentTimeMillis() - tt;
reportLoadTime = tiempo2;
    }


       protected void addRstFilename(List rstAll, List rstIsZipAll)
       {
       }



    /**
     * Copies the task-level directory and name of each enabled format onto the current report,
     * skipping null values. For version output it also stores a result path made of resultFolder
     * and a fresh temporary prefix, adding a separator only when resultFolder lacks one.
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
        if (isToVersion)
        {
            String prefix = SchdTools.getTempFilePrefix();
            String resultPath = resultFolder.endsWith(File.separator) ? resultFolder+prefix : resultFolder+File.separator+prefix;
            runningRptSheets.addPrefix(currentReport, resultPath);
        }
    }

    /**
     * Stores one result at publishRecords[report], then the record of type to, then the result of
     * exportType. Missing levels are created and an existing result is updated in place.
     * withSheets true repeats the call for every running sheet instead of the report. Failures are
     * logged at level 2 and never propagate.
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
            // When several records share the type, the last one wins, because the loop does not
            // stop at the first match.
            int size = v.size();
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
                // A printer record keeps only its newest result, so earlier printer results are
                // cleared first.
                if(to.equals("jrs.to_printer"))
                    pr.getResults().removeAllElements();
                // A Throwable detail uses its message, falling back to toString when the message
                // is null or blank. A null detail becomes an empty string, and any other object
                // uses toString.
                if(detail == null)
                    detailv = "";
                else
                if(detail instanceof Throwable)
                {
                    detailv = ((Throwable)detail).getMessage();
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
     * Writes only the rsd and rst results and builds the version file list; this method does not
     * write other formats. In one-file mode it returns at once, because runExportItems has already
     * exported everything.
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

            // Success flag 25 tracks rsd and flag 9 tracks rst. The entry detail is the file path
            // on success or lastException on failure, with status 1 or 0, and it is written for
            // every running sheet.
            setSucc(25,retsd);
            addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rsd", retsd?1:0, retsd?(Object)rsdf:lastException, true);
            if(rsdf != null && rsdf.length() != 0)
                toDiskFiles += rsdf + ";";
        }

        if(isToDiskRst)
        {
           // When page-level access control applies, rst export is refused: the message is
           // recorded as an error, and the entry gets status 2 with that message instead of a
           // file.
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
            if(retst && rstf != null && rstf.length() != 0)
                toDiskFiles += rstf + ";";
           }
        }
        // For version publishing, every resolved output path that is non-empty is appended with a
        // trailing semicolon.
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
     * Ignored before init has created succInfo.
     */
    protected void setSucc(int succFlag,boolean status)
    {
        if(succInfo != null)
            succInfo.setSucc(succFlag, status);
    }

    /**
     * Deletes the local parameter file and then the engine's copy, but only when deleteParamFile
     * is set; it needs a live engine context.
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
     * Returns null unless dir and filename are both non-blank and the directory resolves. A
     * resolution failure sets the error id and records the message instead of throwing.
     * isReferenceName reaches checkRealDir as its local-write flag. Example: path /data/out/ with
     * a template result of /a.pdf gives /data/out/a.pdf, without a doubled separator.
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
                 if (path.endsWith(fileSeperator) && filename.indexOf(fileSeperator) == 0)
                    path += filename.substring(1);
                 else
                    path += filename;
            }
        }
        return WebSecurityUtil.validateFilePathStr(path);
    }
    /**
     * Without an argument the version directory is used, not the configured disk directory.
     */
    protected boolean exportToRsd()
    throws Exception
 {
    return exportToRsd(false);

 }

	protected boolean exportToRsd(boolean useReportDir) throws Exception {
		return exportToRsd(useReportDir, false, false);
	}
	/**
	 * useReportDir true selects the configured disk rsd file. False selects the version file rsdfV
	 * under verResultDir, named prefix plus .rsd. isRealDir is widened for type-1 paths during the
	 * call and restored afterwards. Exceptions are recorded and give false, except socket-caused
	 * remote failures, which propagate.
	 */
	protected boolean exportToRsd(boolean useReportDir, boolean keepCache,
			boolean keepData) throws Exception {
		long rt = System.currentTimeMillis();
		boolean isRsdfSave = false;
		boolean isRealDir = this.isRealDir;

		String _rsdf = this.rsdf;
		String _rsdDir = this.rsdDir;
		String _rsdName = this.rsdName;

		if (!useReportDir) {
			_rsdDir = verResultDir;
			_rsdf = rsdfV;
			_rsdName = prefix + ".rsd";
		}

		this.isRealDir = this.isRealDir || (toDiskRsdType == 1);
		try {
			ServiceLogger.logDebug(6600058,
					new Object[] { _rsdf, _rpt, engineContext },
					6);
			boolean bHave2Encrypt = false;
			// The shared-folder check applies only to logical disk paths; real directories and
			// version output always pass false to the save call.
			if (useReportDir && !this.isRealDir){
				bHave2Encrypt = getJRTaskManager().getResourceManager()
						.getPathInfo(getUid(), _rsdDir).isShared();
			}
			// Without one-file mode the whole report set is saved; keepData reaches save only for
			// version output. In one-file mode the sheets are exported through their
			// communicators, honouring keepCache and keepData.
			if (!isExportOneFile)
				isRsdfSave = reportSetEngine.save(bHave2Encrypt, _rsdf,
						false, false, !useReportDir && keepData);
			else
				isRsdfSave = reportSetEngine.exportToRsd(bHave2Encrypt, sheets,
						getCommunicators(), _rsdf, keepCache, keepData);
			if (!isRsdfSave) {
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600140) + ": "
						+ engineContext.getStatus() + "\n "
						+ engineContext.getReasonWithThrowable());
			} else {
				brokenAllFailure();
				addFiles(_rsdDir + _rsdName, _rsdf);
			}
			ServiceLogger.logEngine(6600059, new Object[] { _rsdf, _rpt,
					engineContext }, 6);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException)
				processRemoteException((java.rmi.RemoteException) ex);
			appendError(SchdTools.getStackTraceString(ex));
		}
		// formats and both time counters grow even when saving failed or threw.
		formats++;
		exportTime += System.currentTimeMillis() - rt;
		accumulatedExportTime += System.currentTimeMillis() - rt;
		this.isRealDir = isRealDir;
		return isRsdfSave;
	}

	protected boolean exportToRst() throws Exception {
		return exportToRst(false);
	}

	protected boolean exportToRst(boolean useReportDir) throws Exception {
		return exportToRst(useReportDir, false);
	}

	/**
	 * Same flow as exportToRsd for rst results. Web reports save with the other flag pair and the
	 * .wst name. isPvs is passed on only in one-file mode. Unlike the rsd variant, a failure also
	 * replaces lastException.
	 */
	protected boolean exportToRst(boolean useReportDir, boolean isPvs)
			throws Exception {
		long rt = System.currentTimeMillis();
		boolean isRstfSave = false;
		boolean isRealDir = this.isRealDir;
		
		String _rstf = this.rstf;
		String _rstDir = this.rstDir;
		String _rstName = this.rstName;
		
		if (!useReportDir) {
			_rstDir = verResultDir;
			_rstf = rstfV;
			if (isWebReport)
				_rstName = prefix + ".wst";
			else
				_rstName = prefix + ".rst";
		}

		this.isRealDir = this.isRealDir
				|| (toDiskRstType == 1);
		try {
			ServiceLogger.logDebug(6600058, new Object[] { _rstf, _rpt,
					String.valueOf(isPvs), engineContext },
					6);
			boolean bHave2Encrypt = false;
			if (useReportDir && !this.isRealDir)
				bHave2Encrypt = getJRTaskManager().getResourceManager()
						.getPathInfo(getUid(), _rstDir).isShared();
			if (!isExportOneFile) {
				if (!isWebReport)
					isRstfSave = reportSetEngine.save(bHave2Encrypt, _rstf,
							true, false, false);
				else
					isRstfSave = reportSetEngine.save(bHave2Encrypt, _rstf,
							false, true, false);
			} else
				isRstfSave = reportSetEngine.exportToRst(bHave2Encrypt, sheets,
						getCommunicators(), _rstf, isPvs);
			if (!isRstfSave) {
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600140) + ": "
						+ engineContext.getStatus() + "\n "
						+ engineContext.getReasonWithThrowable());
				lastException = new RptServerException(
						600016, new String[]{engineContext.getStatus(),engineContext.getReason()},
						null);
			} else {
				brokenAllFailure();
				addFiles(_rstDir + _rstName, _rstf);
			}
			ServiceLogger.logEngine(6600059, new Object[] { _rstf, _rpt,
					String.valueOf(isPvs), engineContext },
					6);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException)
				processRemoteException((java.rmi.RemoteException) ex);
			lastException = ex;
			appendError(SchdTools.getStackTraceString(ex));
		}
		formats++;
		exportTime += System.currentTimeMillis() - rt;
		accumulatedExportTime += System.currentTimeMillis() - rt;
		this.isRealDir = isRealDir;
		return isRstfSave;
	}

	/**
	 * Writes the rst to an explicit directory plus name, with no path checks, no shared-folder
	 * encryption and no change to isRealDir. The same joined path is recorded as both input and
	 * result.
	 */
	protected boolean exportToRst(String m_dir, String m_path, boolean isPvs)
			throws Exception {
		long rt = System.currentTimeMillis();
		boolean isRstfSave = false;

		String _rstf = m_dir + m_path;

		boolean bHave2Encrypt = false;

		try {
			ServiceLogger.logDebug(6600058, new Object[] { _rstf, _rpt,
					String.valueOf(isPvs), engineContext },
					6);
			if (!isExportOneFile) {
				if (!isWebReport)
					isRstfSave = reportSetEngine.save(bHave2Encrypt, _rstf,
							true, false, false);
				else
					isRstfSave = reportSetEngine.save(bHave2Encrypt, _rstf,
							false, true, false);
			} else
				isRstfSave = reportSetEngine.exportToRst(bHave2Encrypt, sheets,
						getCommunicators(), _rstf, isPvs);
			if (!isRstfSave) {
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600140) + ": "
						+ engineContext.getStatus() + "\n "
						+ engineContext.getReasonWithThrowable());
				lastException = new RptServerException(
						600016, new String[]{engineContext.getStatus(),engineContext.getReason()},
						null);
			} else {
				brokenAllFailure();
				addFiles(m_dir + m_path, _rstf);
			}
			ServiceLogger.logDebug(6600059, new Object[] { _rstf, _rpt,
					String.valueOf(isPvs), engineContext },
					6);
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException)
				processRemoteException((java.rmi.RemoteException) ex);
			lastException = ex;
			appendError(SchdTools.getStackTraceString(ex));
		}
		formats++;
		exportTime += System.currentTimeMillis() - rt;
		accumulatedExportTime += System.currentTimeMillis() - rt;
		return isRstfSave;
	}

	/**
	 * getPageAcl loads the page rules into the engine context before isPageAcl is asked. With
	 * rules active, a null page list fails with 600002 and an empty one with 600003, so a user who
	 * may see no pages stops the task.
	 */
	protected void processPageAcl() throws PageSecurityException,
			java.rmi.RemoteException {
		engineContext.getPageAcl();

		if (engineContext.isPageAcl()) {
			int[] pageSection = engineContext.getPages();
			ServiceLogger.logDebug(6600061, pageSection,
					6);
			if (pageSection == null) {
				throw new PageSecurityException(600002);
			} else if (pageSection.length == 0) {
				throw new PageSecurityException(600003);
			}
		}
	}

	/**
	 * Keeps inputFileVec and resultFileVec in step; beforeEngineExit and engineExit read both.
	 */
	public void addFiles(String inputFileName, String resultFileName) {
		inputFileVec.addElement(inputFileName);
		resultFileVec.addElement(resultFileName);
	}

	/**
	 * Stops and exits the engine, then polls free memory. While it is below 1000000 bytes, the
	 * loop collects garbage and sleeps one second, up to six sleeps. Example: if memory stays low,
	 * counts 0 to 5 sleep, and at count 6 one more collection runs before the loop breaks.
	 */
	private void stopEngineAndFreeMemory() {
		if (engineContext != null) {
			try {
				engineContext.stopEngineReport();
				engineContext.engineExit();
				ServiceLogger.logEngine(6600062, engineContext,
						6);
			} catch (java.rmi.RemoteException re) {
				ServiceLogger.logError(re, 3);
			}
		}
		System.gc();
		Runtime rt = Runtime.getRuntime();
		int count = 0;
		// retry garbage collection a few times while free memory stays low
		while (rt.freeMemory() < 1000000L) {
			try {
				System.gc();
				if (count++ <= 5) {
					Thread.sleep(1000L);
					continue;
				}
			} catch (Exception ex) {
				ServiceLogger.logError(ex, 3);
				continue;
			}
			break;
		}
	}

	protected boolean isSupportToRST() {
		return true;
	}

	public void exit (String file){
		
	}
	
	public void stopReport (String file){
		
	}
	public void exit (){
		
	}
	public void sendEmail(boolean isPage) throws Throwable{
		
	}
	public void stopReport (){
		
	}
	/**
	 * Only the first refresh notice, with curr 0, is acted on; canAutoRefresh reads the flag it
	 * sets.
	 */
	public void exportRefreshed(int curr) {
		if (curr == 0)
			isFirstHtmlRefresh = true;
	}

	public void exportFault(Throwable e) {
	}
	
	/**
	 * Writes the current output settings back under the same keys that init and the read*Settings
	 * methods read, so the task can be rebuilt from them. Flags that are off are removed instead
	 * of written as false, and parameter-based keys appear only when that format's settings were
	 * read.
	 */
	public Properties toProperties(Properties props){
		props = super.toProperties(props);
		if (props == null)
			props = new Properties();

		if (rstDir != null)
			props.put("jrs.rst_dir", rstDir);
		if (rstName != null)
			props.put("jrs.rst", rstName);
		if (htmDir != null)
			props.put("jrs.html_dir", htmDir);
		if (htmName != null)
			props.put("jrs.html", htmName);		
		if (pdfDir != null)
			props.put("jrs.pdf_dir", pdfDir);
		if (pdfName != null)
			props.put("jrs.pdf", pdfName);
		if (txtDir != null)
			props.put("jrs.text_dir", txtDir);
		if (txtName != null)
			props.put("jrs.text", txtName);
		if (textParams != null) {
			props.put("jrs.is_norm_txt",
					String.valueOf(isNormalText));
			props.put("jrs.is_csv", String.valueOf(isCsv));

			props
					.put("jrs.is_repeat", String
							.valueOf(textParams.isRepeat()));
			props.put("jrs.is_tab", String.valueOf(isTab));
			if (delimiter != null && delimiter.length() > 0)
				props.put("jrs.delimiter", delimiter);
			props.put("jrs.is_quotemark", String
					.valueOf(textParams.isUseQuoteMark()));
			props.put("jrs.hasHeadFoot", String
					.valueOf(textParams.isHasHeadFoot()));
            props.put("jrs.txt_windows", String
                    .valueOf(textParams.isForWinExport()));
            props
					.put("jrs.txt_compress",
							String
									.valueOf(textParams
											.isCompress()));
            props.put("jrs.text_resolution",
					String.valueOf(textParams.getResolution()));
		}
		if (xlsDir != null)
			props.put("jrs.excel_dir", xlsDir);
		if (xlsName != null)
			props.put("jrs.excel", xlsName);

		if (excelParams != null){
			props.put("jrs.is_wordwrap",
					String.valueOf(excelParams.getWordWrapType()));
			props.put("jrs.excel2000", String.valueOf(excelParams.isBiff8()));
		}
		props.put("jrs.has_shapes", String.valueOf(hasShapes));
		
		if (psDir != null)
			props.put("jrs.ps_dir", psDir);
		if (psName != null)
			props.put("jrs.ps", psName);

		if (rtfDir != null)
			props.put("jrs.rtf_dir", rtfDir);
		if (rtfName != null)
			props.put("jrs.rtf", rtfName);

		if (xmlDir != null)
			props.put("jrs.xml_dir", xmlDir);
		if (xmlName != null)
			props.put("jrs.xml", xmlName);
		props.put("jrs.zip_result", String.valueOf(zipResult));
		props.put("jrs.rsd_zip_result", String
				.valueOf(rsdZipResult));

		if (htmlParams != null) {
			props
					.put("jrs.is_applet_chart", String
							.valueOf(htmlParams.isExportAppletChart()));
			props
					.put("jrs.is_multi_files", String
							.valueOf(htmlParams.IsExportToMultiFiles()));
			props.put("jrs.embedded_css", String
					.valueOf(htmlParams.isEmbededCSS()));
			props.put("jrs.has_hyperlink", String
					.valueOf(htmlParams.hasHyperlink()));
			props.put("jrs.has_page_number", String
					.valueOf(htmlParams.hasPageNumber()));
			props.put("jrs.drilldown", String
					.valueOf(htmlParams.isIncludeDrillDownFile()));
			
			props
					.put("jrs.use_section508_output", String
							.valueOf(htmlParams.isSect508Html()));
			props.put("jrs.use_html_table", String.valueOf(htmlParams.isUseHtmlTable()));
			props.put("jrs.use_scope", String.valueOf(htmlParams.isUseScope()));
			props.put("jrs.use_table", String
					.valueOf(useTable));
			props.put("jrs.relative_font_size", String.valueOf(!htmlParams.isAbsoluteFontSize()));
			props
					.put("jrs.web_browser", String
							.valueOf(htmlParams.getBrowserType()));
			props
					.put("jrs.text_overflow", String
							.valueOf(htmlParams.getOverflowType()));

			props.put("jrs.html_resolution", String.valueOf(htmlParams.getResolution()));
		
		}
		if (htmlParams != null && htmlParams.isNoMargin())
			props.put("jrs.no_margin_html", "true");
		else
			props.remove("jrs.no_margin_html");

		if (isDhtml)
			props.put("jrs.is_dhtml", "true");
		else
			props.remove("jrs.is_dhtml");

		if (noMarginPdf)
			props.put("jrs.no_margin_pdf", "true");
		else
			props.remove("jrs.no_margin_pdf");
		
		if (printModePdf)
			props.put("jrs.print_mode_pdf", "true");
		else
			props.remove("jrs.print_mode_pdf");
		
		// A compression ratio of zero or less is written as -1.
		if (compressImagePdf >0)
			props.put("jrs.compress_image_pdf", String.valueOf(compressImagePdf));
		else
			props.put("jrs.compress_image_pdf", "-1");

		if( pdfPassword != null )
		    props.put("jrs.password_pdf", pdfPassword );

		if( gifTransparent )
		    props.put("jrs.gif_transparent_pdf", "true");
		else
			props.remove("jrs.gif_transparent_pdf");
		
		if (psParams != null && psParams.isNoMargin())
			props.put("jrs.no_margin_ps", "true");
		else
			props.remove("jrs.no_margin_ps");

		if (rtfParams != null && rtfParams.isNoMargin()) {

			props.put("jrs.no_margin_rtf", "true");
		} else
			props.remove("jrs.no_margin_rtf");

		if (charWidth > 0)
			props
					.put("jrs.udchar_width", String
							.valueOf(charWidth));
		else
			props.remove("jrs.udchar_width");

		if (charHeight > 0)
			props.put("jrs.udchar_height", String
					.valueOf(charHeight));
		else
			props.remove("jrs.udchar_height");

		if (xmlParams != null) {
			props.put("jrs.is_only_data", String
					.valueOf(xmlParams.isOnlyData()));
			if (xmlParams.getSchemaFile() != null)
				props.put("jrs.xsdfile", xmlParams.getSchemaFile());
		}
		return props;
	}
	
	/**
	 * Multi-line summary for logs. The sections of formats whose parameters were never read are
	 * left out, and each group starts on a new CRLF line.
	 */
	public String toString(){
		return super.toString() + "\r\n"
		 + "rstDir=" + rstDir
		+ " rstName=" + rstName
		+ " zipResult=" + zipResult
		+ "\r\n"
		+ "htmDir=" + htmDir
		+ " htmName=" + htmName
		+ (htmlParams == null ? "" : " isMultipleFiles=" + htmlParams.IsExportToMultiFiles()
		+ " isAppletChart=" + htmlParams.isExportAppletChart()
		+ " hasHyperlink=" + htmlParams.hasHyperlink()
		+ " hasPageNumber=" + htmlParams.hasPageNumber()
		+ " drilldown=" + htmlParams.isIncludeDrillDownFile()
		+ " useTable=" + useTable 
		+ " relativeFontSize=" + htmlParams.isAbsoluteFontSize()
		+ " browser=" + htmlParams.getBrowserType()
		+ " overflow=" + htmlParams.getOverflowType()
		+ " noMarginHtml=" + htmlParams.isNoMargin()
		+ " htmResolution=" + htmlParams.getResolution()
		+ " isDhtml=" + isDhtml)
		+ "\r\n"
		+"pdfDir=" + pdfDir
		+ " pdfName=" + pdfName
		+ " noMarginPdf=" + noMarginPdf
		+ " printModePdf=" + printModePdf
		+ " compressImagePdf=" + compressImagePdf
      + " gifTransparent=" + gifTransparent
		+ (textParams == null ? "" : "\r\n" + "txtDir=" + txtDir
		+ " txtName=" + txtName
		+ " isNormalText=" + isNormalText
		+ " isCsv=" + isCsv
		+ " isRepeat=" + textParams.isRepeat()
		+ " delimiter=" + textParams.getDelimiter()
		+ " tab delimited=" + isTab
		+ " bTxtCompress= " + textParams.isCompress()
		+ " resolution= " + textParams.getResolution()
		+ " isQuoteMark=" + textParams.isUseQuoteMark()
		+ " hasHeadFoot=" + textParams.isHasHeadFoot()
		+ " forWindows=" + textParams.isForWinExport()
		+ " charWidth=" + charWidth
    + " charHeight=" + charHeight)
		+ (excelParams == null ? "" : "\r\n" + "xlsDir=" + xlsDir
		+ " xlsName=" + xlsName
		+ " WordWrap=" + excelParams.getWordWrapType()
		+ " excel2000=" + excelParams.isBiff8()
		+ " hasShapes=" + hasShapes)
		+ "\r\n"
		+ "psDir=" + psDir
		+ " psName=" + psName
		+ (psParams == null ? "" : "" 
		+ " noMarginPs=" + psParams.isNoMargin())
		+ "\r\n"
		+ "rtfDir=" + rtfDir
		+ " rtfName=" + rtfName
		+ (rtfParams == null ? "" : "" 
		+ " noMarginRtf=" + rtfParams.isNoMargin())
		+ (xmlParams == null ? "" : "\r\n" + "xmlDir=" + xmlDir
		+ " xmlName=" + xmlName
		+ " isOnlyData=" + xmlParams.isOnlyData()
		+ " xsdFile=" + xmlParams.getSchemaFile())
		+ " rsdZipResult=" + rsdZipResult
		+ "\r\n"
		+ "isRealPath=" + isRealDir;
	}
	
	/**
	 * Rethrows only when the remote failure was caused by a SocketException, so a broken
	 * connection ends the calling export with an exception. Any other remote failure returns
	 * normally, and the caller records it.
	 */
	public void processRemoteException(java.rmi.RemoteException re)
			throws Exception {
		if (re.detail instanceof java.net.SocketException){
				throw re;
		}
	}
	/**
	 * Maps a logical path to a directory under the server resource root and creates it if it is
	 * missing. Example: root /srv/res/ and path /u1/out/ give /srv/res/u1/out, with / replaced by
	 * the platform separator and trailing separators trimmed. The result is passed through
	 * WebSecurityUtil.validateFilePathStr before it is used.
	 */
	private String createResourceDir(String diskPath) {
		String tmpDir = diskPath;
		
		String resourceRoot = ServerEnv.getResourceRoot();
		if (resourceRoot.endsWith(File.separator))
			resourceRoot = resourceRoot.substring(0, resourceRoot.length() - 1);
		
		String path = resourceRoot + tmpDir.replace('/', File.separator.charAt(0));
		
		path = WebSecurityUtil.validateFilePathStr(path);
		if (path.endsWith(File.separator))
			path = path.substring(0, path.length() - 1);
		File f = new File(path);
		if (!f.exists())
			f.mkdirs();
		return path;
	}
	public String getToDiskFiles() {
		return toDiskFiles;
	}

    /**
     * True only when text export is on in non-normal mode and no other disk format is enabled; for
     * example, text plus PDF gives false.
     */
    protected boolean getOnlyExportToCSV() 
    {
        if (isToDiskTxt)
        {
            if (isNormalText || isToDiskHtml || isToDiskPdf || isToDiskPs || isToDiskRsd || isToDiskRst
                     || isToDiskRtf    
                     || isToDiskXls || isToDiskXml )
            {
                return false;
            }
            return true;
        }
        return false;
    } //end of getOnlyExportToCSV

    /**
     * Tells the engine whether this run exports only delimited text; initEngine calls it after
     * creating the engine.
     */
    protected void setAllowFFP() throws Exception 
    {
        engineContext.setAllowFFP(getOnlyExportToCSV());
    }
    
    protected String properties = "";
	public String getProperties()
	{
		return properties;
	}
	/**
	 * Each call appends a CRLF and then the text; synchronized so that concurrent callers do not
	 * lose appends.
	 */
	public synchronized void addProperties(String p )
	{
		properties +="\r\n"+p;
	}

    protected int archiveLocation = 0;
    protected String archiveNewVer = null, maxVersion = null;
    protected boolean enableArchivePolicy = false;
    protected Hashtable[] permissionValues = null;
    protected String userSpecifyPath = null;
    protected String hisPath = "", reportDir = "";
    /**
     * Picks the archive destination from jrs.archive_location: 1 reads the my-folder key, 2 the
     * public key and 3 the organization key, while 0 leaves it unset. It splits the user's archive
     * path into verResultDir and a leaf, and returns the leaf plus a new temporary prefix. With
     * checked sheets, each sheet gets its own prefix. Permission values are read only for public
     * and organization destinations.
     */
    protected String setArchivePolicy(Properties scheduleProps) 
    {
        reportDir = getJRTaskManager().getResourceManager().getHistDir() ;
        String newAddres = null ;
        archiveLocation = CSUtil.parseInt((String) scheduleProps.get("jrs.archive_location"),0);
        if (archiveLocation == 1) 
        {
            archiveDestination = CSUtil.getLogicalFolderAndName((String) scheduleProps.get("jrs.archive_my_destination"));
        } 
        else if (archiveLocation == 2 || archiveLocation == 3) 
        {
            if (archiveLocation == 2) 
            {
                archiveDestination = CSUtil.getLogicalFolderAndName((String) scheduleProps.get("jrs.archive_public_destination"));
            } 
            else 
            {
                archiveDestination = CSUtil.getLogicalFolderAndName((String) scheduleProps.get("jrs.archive_organization_destination"));
            }
            permissionValues = (Hashtable[]) scheduleProps.get("jrs.permission_values");
        }
    	userSpecifyPath=(String)scheduleProps.get("jrs.result_loca");
		String workingDir ;
		workingDir = getJRTaskManager().getResourceManager().getArchivePath(getUid());
		hisPath = workingDir ;
		// Example: archive path /h/u1/j7 gives verResultDir /h/u1 and workingDir /j7, so the
		// result is /j7, a separator and the prefix.
		int end = workingDir.lastIndexOf(File.separator);
		verResultDir = workingDir.substring(0,end);
		workingDir = workingDir.substring(end);		
		
		String prefix = SchdTools.getTempFilePrefix();
		
		if(!workingDir.endsWith(File.separator))
			newAddres = workingDir + File.separator + prefix ;
		else		
			newAddres = workingDir + prefix ;
		
		if(hasCheckedSheets){
			Enumeration sheets = runningRptSheets.getAllReportSheets();
			if (sheets != null)
			{
				while (sheets.hasMoreElements())
				{
					String sheet = (String) sheets.nextElement();
					String subPrefix = SchdTools.getTempFilePrefix();
					String newSubAddres = null;					
					if(!workingDir.endsWith(File.separator)){
						newSubAddres = workingDir + File.separator + subPrefix ;
					}else		
						newSubAddres = workingDir + subPrefix ;					
					runningRptSheets.addPrefix(sheet, newSubAddres);
				}
			}			
		}
		enableArchivePolicy = CSUtil.getBoolean((String)scheduleProps.get("jrs.enable_archive_policy"), false);
	    if(enableArchivePolicy){
	    	archiveNewVer = (String)scheduleProps.get("jrs.archive_new_version");
	    	// The maximum version count is read only when a new version is archived, which is the
	    	// default when the key is missing.
	    	if(CSUtil.getBoolean(archiveNewVer, true))
	    		maxVersion = (String)scheduleProps.get("jrs.maxversion");
	    }
	    // Kept as the relative leaf (for example "/123") so subTaskThreadListener can rebuild and remove the
	    // result directory under verResultDir.
	    resultFolder = workingDir;
		return newAddres;

    }

    protected JRResultFiles resultFiles = null;
    protected String verName = null ;
    protected int expireDays = -1 ;
    private Date resultExpireTime = null ;
    protected int expireationMethod = 1 ;
    protected int verId = -1 ;

    /**
     * Stores the launch type and the bare parameter file name, the part after the last separator,
     * for removeResults. Failures are only logged.
     */
    private void cacheLaunchInfo()
    {
        try
        {
            Properties prop = serverInfo.getScheduleProperties();
            int launch = 0;
            if (prop != null)
            {
                launch = CSUtil.parseInt(
                        (String) prop.get("jrs.launch_type"), 0);
            }
            runLaunchType = launch;
            String rtfFileName = getParamFile();
            if(rtfFileName != null)
            {
                rtfFileName = rtfFileName.substring(rtfFileName.lastIndexOf(File.separator) + 1);
            }
            paramFileName = rtfFileName;
        } catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
    }

    /**
     * Deletes the result directory made of verResultDir and suffix, together with the files
     * directly inside it; nested directories are not walked. For launch types 0 and 1 it also
     * deletes a file of the preliminary name next to the results, but only when that name ends
     * with .param. Errors are only logged.
     */
    private void removeResults(String verResultDir, String suffix,
            String preliminaryResult, int runLaunchType)
    {
        try
        {
            if (verResultDir != null)
            {
                String resultPath;
                if (!verResultDir.endsWith(File.separator))
                {
                    resultPath = verResultDir + File.separator;
                } else
                {
                    resultPath = verResultDir;
                }
                // Joins with exactly one separator; for example /v/ and /r7 give /v/r7.
                if (suffix.startsWith(File.separator))
                {
                    resultPath = resultPath + suffix.substring(1);
                } else
                {
                    resultPath = resultPath + suffix;
                }

                // remove the result directory together with its files
                File resultDir = new File(resultPath);
                if (resultDir.exists() && resultDir.isDirectory())
                {

                    resultPath = resultPath + File.separator;
                    String[] files = resultDir.list();
                    if (files != null && files.length > 0)
                    {
                        for (int j = 0; j < files.length ; j++)
                        {
                            String logicalPath = resultPath + files[j];
                            File f = new File(logicalPath);
                            f.delete();
                        }
                        resultDir.delete();
                    } else
                    {
                        resultDir.delete();
                    }
                }
            }
            if ((runLaunchType == 0 || runLaunchType == 1)
                    && (preliminaryResult != null))
            {
                String fParam = verResultDir + File.separator + preliminaryResult;
                if (fParam.endsWith(".param"))
                {
                    File pfile = new File(fParam);
                    if (pfile.exists())
                    {
                        pfile.delete();
                    }
                }
            }
        } catch (Exception ex)
        {
            ServiceLogger.logError(ex);
        }
    }

    public int getExpireDays()
    {
        return this.expireDays;
    }

    public int getExpireationMethod()
    {
        return this.expireationMethod;
    }

    public void setExpireTime(Date expireTime)
    {
        resultExpireTime = expireTime;
    }

    public Date getExpireTime()
    {
        return this.resultExpireTime;
    }

    public String getVersionName()
    {
        return this.verName;
    }

    public int getVersionID()
    {        
        return this.verId;
    }


    /**
     * Does nothing without version output. After an error or a stop, the partial results are
     * removed instead of archived. Otherwise addPlainResult archives them, and a failure there
     * also removes them.
     */
    protected void saveToVersion()
    {
        if(!hasToVersion)return;
        setStatus("Save to Version");
        cacheLaunchInfo();
        if (hasErrorToVersion || hasStopped)
        {
        	
        	removeResults(this.verResultDir, resultFolder, paramFileName,
                    runLaunchType);
            return;
        }
        try
        {
        	 String fInterestPrefixes = getParamFile();
             if(fInterestPrefixes != null)
             {
            	 fInterestPrefixes = fInterestPrefixes.substring(fInterestPrefixes.lastIndexOf(File.separator) + 1);
             }
        	
        	addPlainResult();
        } 
        catch (Exception ex)
        {
            ServiceLogger.logError(ex);
            removeResults(this.verResultDir, resultFolder, paramFileName,
                    runLaunchType);
        }
    }
    private String paramFileName = "" ;
    private String[] archiveDestination = new String[]{null,null};
    private void addPlainResult()
    {
         addResult(null, null) ;
    }
    
    /**
     * Builds the archive properties and stores one version record. The record is attached either
     * to the report, for archive location 0, or as a resource in a destination folder that is
     * created when needed. info and rFmtSet are used only by sub-bursting children; top-level
     * tasks take their files from resultFiles and runningRptSheets. On failure the error is
     * recorded and the results are removed.
     */
    void addResult(BurstingVersionInfo info, String rFmtSet)
    {
        Date expireTime = null;
        int expireDays = getExpireDays();
        // A positive expireDays sets the expiry that many days from now; for example, 7 gives a
        // date one week ahead. A value of 0 or -1 leaves the result without expiry or a delete
        // method.
        if (expireDays > 0)
        {
            GregorianCalendar cal = new GregorianCalendar();
            cal.add(java.util.Calendar.DATE, expireDays);
            expireTime = cal.getTime();
        }

        long plsResultBits = 0;
        long secConstraintBits = 0;
        String sharedDirWithPrefix = "";
        Properties p = new Properties();
        String uId = getUid();
        String report = getReport();
        try
        {
            p.put("jrs.node_type", String
                    .valueOf(1));
            p.put("jrs.node_desc", "");
            if (getCatalog() != null)
            {
                p.put("jrs.catalog", getCatalog());
            }
            p.put("jrs.report", getReport());
            if (getParamFile() != null)
            {
            	 String fullname = getParamFile() ;
                 p.put("jrs.param_file",
                      getJRTaskManager().getResourceManager().getFileWithoutHistDir(fullname));
            }
            if (!getIsSubBurstingTask())
            {
            	// The shared prefix is joined to verResultDir when one exists. It is then mapped
            	// back to an archive path for the user, and that path is stored for each requested
            	// rst, wst or rsd result.
            	if(verResultDir==null){
            		if(resultFiles.getSharedPrefix()!=null)
            			sharedDirWithPrefix = resultFiles.getSharedPrefix();        		
            	}else{
            		if(resultFiles.getSharedPrefix()!=null){
            			sharedDirWithPrefix = this.verResultDir + resultFiles.getSharedPrefix();
            		}
            	}            	
                plsResultBits = this.resultFiles.getPlsResultBits();
                secConstraintBits = this.resultFiles.getSecConstraintBits();
                sharedDirWithPrefix =  this.getJRTaskManager()
                .getResourceManager().getArchiveRstByRealPath(sharedDirWithPrefix, uId);
                if (isToVersionRst)
                {
                    if (!isWebReport)
                    {
                        p.put("jrs.rst_result", sharedDirWithPrefix);
                        p.put("jrs.pls_result_fmts$jrs.rst_result", String
                                .valueOf(plsResultBits));
                        p.put("jrs.sec_constraint_fmts$jrs.rst_result",
                                String.valueOf(secConstraintBits));
                    } else
                    {
                        p.put("jrs.wst_result", sharedDirWithPrefix);
                        p.put("jrs.pls_result_fmts$jrs.wst_result", String
                                .valueOf(plsResultBits));
                        p.put("jrs.sec_constraint_fmts$jrs.wst_result",
                                String.valueOf(secConstraintBits));
                    }
                }
                if (isToVersionRsd)
                {
                    p.put("jrs.rsd_result", sharedDirWithPrefix);
                    p.put("jrs.pls_result_fmts$jrs.rsd_result", String
                            .valueOf(plsResultBits));
                    p.put("jrs.sec_constraint_fmts$jrs.rsd_result", String
                            .valueOf(secConstraintBits));
                }                

                Enumeration sheets = runningRptSheets.getAllReportSheets();
				if (sheets != null)
				{
					int count = 0;					
					// In one-file mode a single report result is written. Otherwise each sheet
					// adds its own entries, and only the first one, with count 0, sets
					// jrs.result_type.
					if(!this.isExportOneFile){
						while (sheets.hasMoreElements())
						{
							String sheet = (String) sheets.nextElement();
							
							putResultProps(p, sheet, runningRptSheets
									.getJRResultFiles(sheet), uId, count);
							count ++;	
						}	
					}else{
						putResultProps(p, null, resultFiles, uId, count);
					}
					
				}
            } 
            else 
            {
            	 String dir = info.getDir() ;
            	 JRResultFiles files = info.getResultFiles();
                 putResultProps(p, rFmtSet, dir,files, info.getUser()==null?uId:info.getUser(),
                         0);
                 sharedDirWithPrefix  = dir + files.getSharedPrefix();
            }
            p.put("jrs.result", sharedDirWithPrefix);
            if (expireTime != null)
            {
                p.put("jrs.expired_time", expireTime);
                p.put("jrs.auto_delete_method", String.valueOf(this
                        .getExpireationMethod()));
            }
            p.put("jrs.cat_version", String.valueOf(catVerNum));
            p.put("jrs.rpt_version", String.valueOf(rptVerNum));
            p.put("jrs.launch_type", String.valueOf(launchType));
            p.put("jrs.task_id", this.getId());
            p.put("jrs.enable_archive_policy", String.valueOf(enableArchivePolicy));
            if(enableArchivePolicy){
            	if(archiveNewVer!=null)
            		p.put("jrs.archive_new_version", archiveNewVer);
            	if(maxVersion!=null)
            		p.put("jrs.maxversion", maxVersion);
            }      
            if(permissionValues!=null)
            	p.put("jrs.permission_values", permissionValues);
            if(!getIsSubBurstingTask()){            	
            	// A public destination without a folder uses the root /. An organization folder
            	// ending in > gets a trailing /.
            	if(archiveLocation==2){
            		if(archiveDestination[0]==null)
            			archiveDestination[0] = "/";
            		else if(archiveDestination[0].length() == 0)
            			archiveDestination[0] = "/";
            	}else if(archiveLocation==3){
            		if(archiveDestination[0].endsWith(">"))
            			archiveDestination[0] += "/";	
            	}
            	
            }else{
	            // A sub-bursting result goes to the public area for the task owner when the
	            // recipient has no user. Otherwise it goes to the recipient's own folder with
	            // archive location 1. A path ending in / is a folder and takes the default result
	            // name.
	            String uPath = info.getResultPath();
	            if(info.getUser() == null){
	            	uId = this.getUid();
	            	this.archiveLocation = 2 ;
	            }
	            else{
	            	uId = info.getUser();
	            	uPath = "/" + "USERFOLDERPATH" + "/" + uId + uPath;	            	
	            	this.archiveLocation = 1 ;
	            }
	             
	            
	            if(uPath.endsWith("/")){
	            	archiveDestination[0] = uPath.substring(0, uPath.length()-1);
	            	archiveDestination[1] = info.getDefaultResultName() ;
	            }else{
	            	archiveDestination = CSUtil.getLogicalFolderAndName(uPath);
	            }
            }
         
            p.put("jrs.archive_specified_destination", getJRTaskManager().getResourceManager().getHistDir());
            if(!getIsSubBurstingTask())
            	p.put("jrs.result_report_amount", String.valueOf(this.resultFiles.getAnalysisReportAmount()));
            // Location 0 stores the version under the report, named after the real report file.
            // verId takes the returned version ID, or -1 when it does not parse; a null record
            // fails with 630010.
            if (this.archiveLocation == 0) 
            {
                p.put("jrs.node_name", new File(getRealRpt())
                        .getName());
                VersionRecord vr = getJRTaskManager().getResourceManager()
                        .addResultInReport(uId, report, p);
                if (vr == null)
                {
                	throw new RptServerException(630010, new Object[]{report}, null);
                } 
                else
                {
                    verId = CSUtil.parseInt(vr.getVersionID(), -1);
                }
            } 
            else 
            {
                p.put("jrs.node_name", archiveDestination[1]);
                checkResultFolder(archiveDestination[0], uId);
                VersionRecord vr = getJRTaskManager().getResourceManager()
                        .addResource(uId, archiveDestination[0], p);
                if (vr == null)
                {
                	throw new RptServerException(630011, new Object[]{(archiveDestination[0]+"/"+archiveDestination[1])}, null);
                } 
                else
                {
                    verId = CSUtil.parseInt(vr.getVersionID(), -1);
                }
            }
        } 
        catch ( Exception e) 
        {
            appendError(e.getMessage());
            removeResults(this.verResultDir, resultFolder, paramFileName,
                    runLaunchType);
            ServiceLogger.logError(e);
        }
    }
    
    /**
     * Accepts an existing folder, creates a missing one together with its parents, and rejects a
     * path that names a file with 620009. A lookup error caused by UnknownResource counts as
     * missing; any other lookup error propagates.
     */
    protected void checkResultFolder(String path, String uId) throws
		RptServerException,NoPrivilegeException,NodeExistsException,UnknownResource
    {
        ResourceManager resourceManager = getJRTaskManager().getResourceManager();
        PathInfo info = null;
        try 
        {
            info = resourceManager.getPathInfo(uId, path);
        } 
        catch(RptServerException e) 
        {
            Throwable cause = e.getCause();
            if(!(cause instanceof UnknownResource))
                throw e;
        }
        if(info == null) 
        {
            createFolderWithParents(path, uId);
        } 
        else if(!info.isDir()) 
        {
            throw new RptServerException(620009,new Object[]{path}, null);
        }
    }

    /**
     * Creates the last part of the path. On UnknownResource it first creates the parent
     * recursively, then retries. Example: for /a/b with /a missing, the first attempt fails, a is
     * created under /, and then b is created under /a. A failure directly under / propagates.
     */
    private void createFolderWithParents(String logicalPath, String userID)
			throws NoPrivilegeException, NodeExistsException, UnknownResource
    {
        ResourceManager resourceManager = getJRTaskManager().getResourceManager();
        String logicalPaths[] = CSUtil.getLogicalFolderAndName(logicalPath);
        if(logicalPaths[0].length() == 0)
            logicalPaths[0] = "/";
        Properties p = new Properties();
        p.put("jrs.node_name", logicalPaths[1]);
        try 
        {
            resourceManager.createFolder(userID, logicalPaths[0], logicalPaths[1], new Properties(), null);
        }
        catch(UnknownResource resErr) 
        {
            if(logicalPaths[0].equals("/") == true)
                throw resErr;
            createFolderWithParents(logicalPaths[0], userID);
            resourceManager.createFolder(userID, logicalPaths[0], logicalPaths[1], new Properties(), null);
        }
    }    

    private void putResultProps(Properties p, String sheet, JRResultFiles files, String userid, int count)
    {
        putResultProps(p, sheet, null, files, userid, count);
    }

    /**
     * Writes one sheet's result location with its PLS and constraint bits, or the single report
     * result when rptFormatFile is null. The base directory defaults to verResultDir and the files
     * default to resultFiles. The result type is written only for count 0.
     */
    private void putResultProps(Properties p, String rptFormatFile, String baseDir, JRResultFiles files, String user, int count) 
    {
        String sharedDir ;
        if (baseDir != null) 
        {
            sharedDir = baseDir ;
        } 
        else 
        {
            sharedDir = this.verResultDir;
        }   
        
        String sharedDirWithPrefix = null;
        if(files != null)
    	{
    		sharedDirWithPrefix = (sharedDir== null)? files.getSharedPrefix(): sharedDir+ files.getSharedPrefix();
    	}else{
    		sharedDirWithPrefix = (sharedDir== null)? resultFiles.getSharedPrefix(): sharedDir+ resultFiles.getSharedPrefix();
    	}
		sharedDirWithPrefix = getJRTaskManager().getResourceManager().getArchiveRstByRealPath(sharedDirWithPrefix, user);
        if (rptFormatFile != null) 
        {
            p.put("jrs.report_sheet$" + rptFormatFile, "true");
            p.put("SheetDisplayName:$" + rptFormatFile, this.runningRptSheets
                    .getReportSheetDisplayName(rptFormatFile));
            p.put(rptFormatFile, sharedDirWithPrefix);
            p.put("jrs.pls_result_fmts$" + rptFormatFile, String.valueOf(files.getPlsResultBits()));
            p.put("jrs.sec_constraint_fmts$" + rptFormatFile, String.valueOf(files.getSecConstraintBits()));
        } 
        else 
        {
            p.put("jrs.report_result", sharedDirWithPrefix);
        }
        if (count == 0) {
            if (files != null) {
                p.put("jrs.result_type", String.valueOf(files
                        .getResultFormats()));
            } else {
                p.put("jrs.result_type", String.valueOf(this.resultFiles
                        .getResultFormats()));
            }
        }
    }
    /**
     * Joins the names of the active targets with a comma and a space, in a fixed order: email,
     * disk, version, print, fax. With no target active the type is an empty string.
     */
    public void setPublishType()
    {
    	String type = "";
    	if(isToEmail){
    		type = type +JSvrResource.getDebug(6600142);
        }
        if(isToDisk){
        	  if(!type.equals("")) type+=", ";
        	  type = type +JSvrResource.getDebug(6600143);
        }
        if(isToVersion){
      	  if(!type.equals("")) type+=", ";
      	  type = type +JSvrResource.getDebug(6600144);
        }
        if(isToPrint){
      	  if(!type.equals("")) type+=", ";
      	  type = type +JSvrResource.getDebug(6600145);
        }
        if(isToFax){
      	  if(!type.equals("")) type+=", ";
      	  type = type +JSvrResource.getDebug(6600149);
        }
        super.publishType = type;
    }
    protected boolean hasErrorToVersion = false, hasToVersion = false, isToPrint = false, isToFax = false, isToVersionHtml = false, isToVersionXml = false, isToVersionPdf = false, isToVersionPs = false, isToVersionTxt = false, isToVersionXls = false, isToVersionRtf = false, isToVersionTiff = false, isToVersionSvg = false;
    /**
     * A missing expiry gives -1, which means no expiry; a missing delete method gives 1.
     */
    protected void initToVersion(Properties scheduleProps) throws Exception 
	{
		expireDays = SchdTools.getIntValueOfKey(scheduleProps, "jrs.expire_days",-1);
		expireationMethod = SchdTools.getIntValueOfKey(scheduleProps, "jrs.auto_delete_method",1);
		verName = (String) scheduleProps.get("jrs.version_name");
	}
	
	/**
	 * Fax details are read only when fax is on, and the cover page fields only when a cover is
	 * included, which is the default. Fax registers an export item with publish type 4 and format
	 * code 11.
	 */
	protected void initToFax( Properties scriptTable)
	{
		isToFax = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax"), false);
		if(isToFax)
		{
			String sfaxQuality  = ( String)scriptTable.get( "jrs.to_fax_quality");
			if(sfaxQuality != null){
				sfaxQuality = sfaxQuality.trim();
				if("jrs.to_fax_quality_normal".equals(sfaxQuality))
					faxQuality = 1;
				else if("jrs.to_fax_quality_fast".equals(sfaxQuality))
					faxQuality = 2;
			}
			toFaxNum   = ( String)scriptTable.get( "jrs.to_fax_to_fax_number");
			isFaxIncludeCover = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax_is_inclue_cover"), true);
			if( isFaxIncludeCover)
			{
				faxTo   = ( String)scriptTable.get( "jrs.to_fax_to");
				faxFrom   = ( String)scriptTable.get( "jrs.to_fax_from");
				faxDate   = ( String)scriptTable.get( "jrs.to_fax_date");
				faxSubject   = ( String)scriptTable.get( "jrs.to_fax_subject");
				faxComments   = ( String)scriptTable.get( "jrs.to_fax_comments");
				faxFromCompanyName   = ( String)scriptTable.get( "jrs.to_fax_from_company_name");
				faxFromPhone   = ( String)scriptTable.get( "jrs.to_fax_from_phone");
				faxIsUrgent   = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax_urgent"), false);
				faxIsForReview   = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax_for_review"), false);
				faxNeedComment   = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax_please_comment"), false);
				faxNeedReply   = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax_please_reply"), false);
			}
			exportAdvisor.addExportItem(4, 11).setPrecision(getPrecision(11,scriptTable.getProperty( "jrs.fax_precision")));
		}			
	}
	
	protected void finalize() throws Throwable{
		super.finalize();
		lastException = null;
		publishRecords = null;
	}

	/**
	 * Produces newline-separated key=value lines in a fixed order: the to_disk summary, then each
	 * format's switch followed by its keys, then any leftover key starting with jrs.to_disk or
	 * jrs.disk. The summary is true when any format switch is true; for example, only to_pdf true
	 * gives jrs.to_disk=true.
	 */
	static protected String getSortedToDiskScript( Hashtable props, boolean inherit)
	{
		Vector v = new Vector();
		CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_disk", inherit), false);
		boolean isToRST = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_rst", inherit), false);
		boolean isToHTML = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_html", inherit), false);
		boolean isToXML = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_xml", inherit), false);
		boolean isToText = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_text", inherit), false);
		boolean isToPdf = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_pdf", inherit), false);
		boolean isToExcel = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_excel", inherit), false);
		boolean isToPostScript = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_ps", inherit), false);
		boolean isToRTF = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_rtf", inherit), false);

		boolean isToDisk = isToRST | isToHTML | isToXML | isToText | isToPdf | isToExcel | isToPostScript | isToRTF;
		
		v.add( "jrs.to_disk=" + isToDisk);
		v.add( "jrs.to_rst=" + isToRST);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_rst_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.rst_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.rst", isToDisk, inherit);
		}

		v.add( "jrs.to_html=" + isToHTML);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_html_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.html_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.html", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.no_margin_html", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.is_multi_files", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.embedded_css", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.has_hyperlink", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.has_page_number", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.relative_font_size", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.drilldown", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.use_section508_output", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.use_html_table", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.use_scope", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.use_table", isToDisk, inherit);
			
			CSUtil.appendScript( v, props, "jrs.is_applet_chart", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.html_resolution", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.web_browser", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.text_overflow", isToDisk, inherit);
		}

		v.add( "jrs.to_pdf=" + isToPdf);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_pdf_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.pdf_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.pdf", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.no_margin_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.compress_image_pdf", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.print_mode_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.toc_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.drilldown_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_encrypt", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.password_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.password_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_margin", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_margin_b", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_margin_l", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_margin_r", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_margin_t", isToDisk, inherit);
			// pdf page setup
			CSUtil.appendScript( v, props, "jrs.disk_pdf_page_height", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_page_width", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_across_page", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_split_page", isToDisk, inherit);
		}

		v.add( "jrs.to_text=" + isToText);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_text_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.text_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.text", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.text_resolution", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.is_norm_txt", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.is_quotemark", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.hasHeadFoot", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.delimiter", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.is_tab", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.txt_compress", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.udchar_width", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.udchar_height", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.txt_windows", isToDisk, inherit);
		}

		v.add( "jrs.to_excel=" + isToExcel);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_excel_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.excel_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.excel", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.is_wordwrap", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.excel2000", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.has_shapes", isToDisk, inherit);
			
			CSUtil.appendScript( v, props, "jrs.disk_excel_hide_back", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_excel_break_page", isToDisk, inherit);
		}


		v.add( "jrs.to_ps=" + isToPostScript);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_ps_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.ps_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.ps", isToDisk, inherit);
		}


		v.add( "jrs.to_rtf=" + isToRTF);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_rtf_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.rtf_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.rtf", isToDisk, inherit);
		}

		v.add( "jrs.to_xml=" + isToXML);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_xml_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.xml_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.xml", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.is_only_data", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.xsdfile", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.xsdfile", isToDisk, inherit);
			
			CSUtil.appendScript( v, props, "jrs.disk_svg_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.svg", isToDisk, inherit);
		}
		
		CSUtil.appendScript( v, props, "jrs.to_disk", isToDisk, inherit);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_tiff_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.to_disk_svg_path_type", isToDisk, inherit);
		}
		
		// append any remaining disk keys
		for( Enumeration e = props.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			if (key instanceof String){
				String sk = (String)key;
				if(sk.startsWith( "jrs.to_disk") || sk.startsWith("jrs.disk"))
				CSUtil.appendScript( v, props, (String)key, isToDisk, inherit);
		}
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < v.size(); i++)
			sb.append( ( ( String)v.get( i))).append( CSUtil.LINE);
		return sb.toString();
	}

	/**
	 * Same line format for fax settings. The cover flag line is always written and defaults to
	 * true; the other keys are appended with the fax switch as their flag.
	 */
	static protected String getSortedToFaxScript( Hashtable props, boolean inherit)
	{
		Vector v = new Vector();
		boolean isToFax = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_fax", inherit), false);
		v.add( "jrs.to_fax=" + isToFax);
		{
			CSUtil.appendScript( v, props, "jrs.to_fax_quality", isToFax, inherit);
			CSUtil.appendScript( v, props, "jrs.to_fax_to_fax_number", isToFax, inherit);
			boolean isFaxIncludeCover = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_fax_is_inclue_cover", inherit), true);
			v.add( "jrs.to_fax_is_inclue_cover=" + isFaxIncludeCover);
			{
				CSUtil.appendScript( v, props, "jrs.to_fax_to", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_from", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_date", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_subject", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_comments", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_from_company_name", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_from_phone", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_urgent", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_for_review", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_please_comment", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_please_reply", isToFax, inherit);
			}
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < v.size(); i++)
			sb.append( ( ( String)v.get( i))).append( CSUtil.LINE);
		return sb.toString();
	}
	
	/**
	 * The usejdk line appears only when printing is on, with -1 when it is unset. The other
	 * printer keys are appended with their flag fixed to true.
	 */
	static protected String getSortedToPrinterScript( Hashtable props, boolean inherit)
	{
		Vector v = new Vector();
		boolean isToPrinter = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_printer", inherit), false);
		v.add( "jrs.to_printer=" + String.valueOf(isToPrinter));
		int use_jdk = CSUtil.parseInt((String)CSUtil.getHashtableValue( props, "jrs.print_usejdk", inherit), -1);
		if( isToPrinter){
			v.add( "jrs.print_usejdk=" + use_jdk);
		}
		{
			CSUtil.appendScript( v, props, "jrs.printer", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_mediatray", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_mediatray", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_orientation", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_orientation", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_chromaticity", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_chromaticity", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_quality", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_quality", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_sides", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_sides", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_sheetcollate", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_sheetcollate", true, inherit);
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < v.size(); i++)
			sb.append( ( ( String)v.get( i))).append( CSUtil.LINE);
		return sb.toString();
	}
	
	/**
	 * For a stopped task with version output, each version result with status 1 becomes status 2,
	 * and a detail of -1 is blanked, before the map is returned. The change is made in place, so
	 * it stays in publishRecords.
	 */
	public Hashtable getPublishRecords() {
		if (hasToVersion && hasStopped && publishRecords != null) {
			// mark still-running version results as cancelled
			for (Iterator iter = publishRecords.values().iterator(); iter.hasNext();) {
				Vector v = (Vector) iter.next();
				for (int i = 0; i < v.size(); i++) {
					JRCompletedPublishRecord rec = (JRCompletedPublishRecord) v.get(i);
					if ("jrs.to_version".equals(rec.getType()) && rec.getResults() != null) {
						for (Iterator iter0 = ((Vector) rec.getResults()).iterator(); iter0.hasNext();) {
							JRCompletedResultRecord rslt = (JRCompletedResultRecord) iter0.next();
							if (rslt.getStatus() == 1) {
								rslt.setStatus(2);
								if ("-1".equals(rslt.getDetail())) {
									rslt.setDetail("");
								}
							}
						}
					}
				}
			}
		}
		
		return publishRecords;
	}

	public boolean isMissed(){
		return missed;
	}

	private volatile boolean recoveryCancelRequested = false;
	// only the first call is allowed to cancel
	public boolean canCancelRecoveryTask(){
		// The flag is never reset, so every later caller gets false for the life of this task
		// object.
		if(recoveryCancelRequested)
			return false;
		
		recoveryCancelRequested = true;
		return true;
	}

    private long runStartTime = 0L;

    private volatile boolean taskSubmitted = false;
 

    /**
     * Resubmits a failed task as a recovery run that starts after the recovery interval, keeping
     * formats that already succeeded switched off unless redo-all is set. It returns early when it
     * has already submitted, when recovery is disabled, when the count has reached the maximum,
     * when there is no error, or when the error was fatal.
     */
    public void scheduleRecoveryTask() {
    	int recoverTaskMaxtimes = getRecoverTaskMaxtimes();
    	int recoverTaskCount = getRecoverTaskCount();
        if (taskSubmitted || 
        		recoverTaskMaxtimes <= 0 || recoverTaskCount >= recoverTaskMaxtimes || !hasError() || hasFatalError()) {
            return;
        }

        Properties initht = getInitht();

        int launchType = APIUtil.parseInt(initht.getProperty("jrs.launch_type"));
        long recoverTaskInterval = getRecoverTaskInterval(); //ms
        
        // A negative interval is logged and treated as 0. An interval of 0 then runs with launch
        // type 0 after a 1000 ms buffer; any positive interval uses launch type 1.
        if (recoverTaskInterval < 0) {
            String errorMessage = String.valueOf(recoverTaskInterval);
            ServiceLogger.logError(3600147, errorMessage, 3);
            recoverTaskInterval = 0;
        }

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
            long nextExeTime = CSUtil.parseLong(initht.getProperty("jrs.next_exe_time"), Long.MAX_VALUE); //ms
            // Example: with a 60000 ms interval and the next normal run 30 s away, the recovery
            // would start after that run, so it is skipped. A next time already in the past does
            // not block it.
            if (exeTime >= nextExeTime && nextExeTime >= System.currentTimeMillis()) {
                //Give up the recovery task since the interval was too long.
                return;
            }
        }
            
        Date date = new Date(exeTime);
        // The deprecated Date getters return the year minus 1900 and a 0-based month, hence the
        // +1900 and +1.
        initht.setProperty("jrs.exe_year", String.valueOf(date.getYear() + 1900));
        initht.setProperty("jrs.exe_month", String.valueOf(date.getMonth() + 1));
        initht.setProperty("jrs.exe_day", String.valueOf(date.getDate()));
        
        //Use a 12-hour value when the once-APM flag is set.
        int hours = date.getHours();
        // Example: with the once-APM flag set, hour 15 is stored as 3; without it, the 24-hour
        // value is kept.
        if (hours >= 12 && CSUtil.getBoolean(initht.getProperty("jrs.once_apm"))) {
        	initht.setProperty("jrs.exe_hour", String.valueOf(hours - 12));
        } else {
        	initht.setProperty("jrs.exe_hour", String.valueOf(hours));
        }
            
        initht.setProperty("jrs.exe_min", String.valueOf(date.getMinutes()));
        initht.setProperty("jrs.exe_sec", String.valueOf(date.getSeconds()));
        
        //Set a new id
        String id = getId();
        // Example: id T5 with count 0 becomes T5#R0, and id T5#R0 with count 1 becomes T5#R1, so
        // the suffix is replaced instead of stacked.
        int recoverSuffixIndex = id.indexOf("#R");
        if (recoverSuffixIndex < 0) {
            //the first one
        	initht.setProperty("jrs.task_id", id + "#R" + recoverTaskCount);
        } else {
            //replace the old one
        	initht.setProperty("jrs.task_id", id.substring(0, recoverSuffixIndex) + "#R" + recoverTaskCount);
        }

        //save the fact that we have executed a recovery task
        initht.setProperty("jrs.auto_recover_task.count", String.valueOf(++recoverTaskCount));
        
        //remove triggers
        initht.remove("jrs.triggers");
        
        //disable all the formats which has been done succ by the previous task
        if (!isRecoverTaskRedoAll()) {
			// Each key names an output switch and each number its success flag. rst uses 1 and 9
			// for normal reports and 28 and 29 for web reports; the other keys use the same flag
			// in both cases.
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

        if (taskSubmitted) {
            return;
        }
            
        taskSubmitted = true;
        
        //submit task
        try {
            // A failed submission is only logged; taskSubmitted stays true, so this task makes no
            // further attempt.
            taskManager.getSchedulingService().submitScheduledTask(getUid(), initht);
        } catch (Exception e) {
            ServiceLogger.logError(196629, e.getMessage(), 3);
            ServiceLogger.logError(e);
        }
    }

    /**
     * Turns a switch off only when it was on, its format took part in the previous run, and that
     * format succeeded. Failed or unused formats keep their setting, so the recovery run retries
     * only them.
     */
    private void disableSuccFormat(Properties initht, String key, int flag) {
        boolean p = APIUtil.getBoolean(initht.getProperty(key), false);
        
        boolean doing = p;
        
        doing = doing && succInfo.hasFormat(flag);
            
        if (doing && succInfo.isSucc(flag)) {
            initht.setProperty(key, "false");
        }
    }


	/**
	 * Returns null when the remote call fails.
	 */
	public java.util.HashMap getFilenames() {
		try {
			return reportSetEngine.getFilenames();
		}catch (RemoteException e) {
			ServiceLogger.logError(e, 5);
			return null;
		}
	}

	@Override
	public String getFilename(int outType) {
		// Returns null when the remote call fails; needs reportSetEngine from loadReport.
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
        // && binds tighter than ||, so this is true once the pipeline has finished, or after the
        // first refresh until setRefreshed(true) is called.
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
    
	/**
	 * Marks this task as the child of a bursting run that shares the main engine context.
	 * isNonBursting chooses the non-bursting-result role instead of the sub-bursting one; the role
	 * decides which branches initToDisk, initEngine and loadReport take.
	 */
	public void setSubBurstingTask(EngineContext engineContext, boolean isLocal, boolean isNonBursting) {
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
		subTaskThreadListener = listener;
	}

	/**
	 * Builds a comma-separated list; for example, 3 then 7 gives 3,7.
	 */
	public void addErrorDataID(int i) {
		if (errorDataIDs.length() > 0) {
			errorDataIDs.append(",");
		}
		errorDataIDs.append(i);
	}
	
	public String getErrorDataIDString() {
		return errorDataIDs.toString();
	}
	
	/**
	 * Collects schema names from keys of the form jrs.bursting_schema$Name whose value is true;
	 * index skips the prefix and the $. It returns null, not an empty array, when none is chosen,
	 * and init uses that for its version check.
	 */
	private String[] burstingSchemas(Properties p) {
		List schemas = new ArrayList();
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
		return null;
	}
	
	/**
	 * Returns null when no recipient key exists; otherwise it returns a table keyed by the text
	 * after the prefix.
	 */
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

	/**
	 * Builds the report set engine from the arrays loadReport cached, for the given data blocks;
	 * loadReport must have run on this task first.
	 */
	public void createNonBurstingResultReportSetEngine(DataBlock[] dbs) throws RemoteException, Exception {
		reportSetEngine = ((JREngineContext)engineContext).getBurstingReportSetEngine(
				rstFiles, rstIsZipResult, rstIsDirShared, rsdFiles, rsdIsZipResult, rsdIsDirShared, dbs, true, null);
	}

	public String[] getRsdfiles() {
		return rsdFiles;
	}

	public boolean[] getRsdIsDirShared() {
		return rsdIsDirShared;
	}

	public boolean[] getRsdIsZipResult() {
		return rsdIsZipResult;
	}

	public String[] getRstfiles() {
		return rstFiles;
	}

	public boolean[] getRstIsDirShared() {
		return rstIsDirShared;
	}

	public boolean[] getRstIsZipResult() {
		return rstIsZipResult;
	}
	/**
	 * Runs the sheets once per export item, in the advisor's order, on a pool with one thread per
	 * sheet, and waits for them before export(item) writes that item. Runner failures are logged
	 * and the next item still runs. The pool is shut down in every case.
	 */
	private void runExportItems() throws Exception {
		ExecutorService threadPool = Executors.newFixedThreadPool(runRptLaunchers.length);
		try {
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
					// A runner is rerun unless it is in relayout mode and isMatchExport(item) is
					// already true for its context. Each runner that does rerun gets its context
					// matched to the item first.
					if (!r.isRelayout() || !ctx.isMatchExport(item)) {
						ctx.matchToExport(item);
						r.setExportContext(ctx);
						results.add(threadPool.submit(r));
					}
				}
				
				// export(item) runs only after every runner submitted for this item has returned;
				// results is then cleared for the next item.
				for (Future reng : results) {
					try {
						reng.get();
					} catch (InterruptedException ex) {
						ServiceLogger.logError(ex);
					} catch (ExecutionException ex) {
						ServiceLogger.logError(ex);
					}
				}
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
			// For the pipeline only the html file name is prepared. Example: htmName report with
			// multi-file output becomes report_1.html for validation, then the extension and the
			// two-character _1 are removed, so htmf ends in report.html.
			if (!(htmName.endsWith(".html") || htmName.endsWith(".htm")))
				htmCfgv = htmName + ((htmlParams.IsExportToMultiFiles()) ? "_1" : "") + ".html";
			else {
				String htmlName = CSUtil.removeExtName(htmName);
				htmCfgv = htmlName + ((htmlParams.IsExportToMultiFiles()) ? "_1" : "") + ".html";
			}

			String tmpfile = CSUtil.removeExtName(getValidFile(htmDir, htmCfgv, null, isRealDir));
			if (htmlParams.IsExportToMultiFiles()) {
				tmpfile = tmpfile.substring(0, tmpfile.length() - 2);
			}

			htmf = tmpfile + ".html";
		}

		} finally {
		threadPool.shutdown();
		}
	}
	
	/**
	 * Publish types: 1 and 2 go to disk with real and logical paths, 3 goes to version with real
	 * paths, 4 to fax, 5 to print, 6 to FTP and 7 to mail; any other type is ignored. isRealDir
	 * keeps its new value after the call.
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
	
	/**
	 * Subclasses write the item's format to the target; export calls these once per item after the
	 * sheets have run.
	 */
	abstract void exportToDisk(ExportItem item) throws Exception;
	
	abstract void exportToVersion(ExportItem item) throws Exception;
	
	abstract void exportToFax(ExportItem item) throws Exception;
	
	abstract void exportToPrint(ExportItem item) throws Exception;
	
	abstract void exportToFTP(ExportItem item) throws Exception;
	
	abstract void exportToMail(ExportItem item) throws Exception;
	
	private void onPipelineFinished() {
		
	}

	/**
	 * Creates one ExportContext per running sheet from the report set's sheet info: linked-report
	 * and precision flags, the sheet's style groups, and the task style group, which is null when
	 * none is set. A sheet that does not appear in the report set gets no context.
	 */
	private Map buildExportContexts() {
		Map ctxs = new HashMap();
		
		Vector vr = null;
		String styleGroup = null;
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
	
	/**
	 * Resolves the PDF path, applies clipping and asks the report set engine to export. Clipping
	 * follows the user preference, default true, for disk output or when no task value exists;
	 * otherwise it follows the task value, default false. Interruptions are counted and rethrown,
	 * and other failures go to lastException and give false.
	 */
	protected boolean exportToPdf(String outPutDir, String outPutNameS, PDFParameter pdfParam, boolean toDisk) throws Exception {
		boolean applyClipping = true;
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
		// isDiskPdf makes getValidFile use the directory as-is; a type-1 template is resolved and
		// created first.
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
            // Only logical disk directories are checked for sharing, and the result is passed to
            // the engine export.
            if (toDisk && !isDiskPdf) {
            	isSharedDir = getJRTaskManager()
            		.getResourceManager()
            		.getPathInfo(getUid(), outPutDir)
            		.isShared();
            }
			finished = reportSetEngine.exportToPdf(isSharedDir, pdff, expInfo, pdfParam);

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
			lastException = e ;
			appendError(SchdTools.getStackTraceString(e));
			// The interrupt path updates the counters itself, because the rethrow skips the common
			// update at the end.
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
		formats++;
		exportTime += (System.currentTimeMillis() - start);

		return finished;
	}
	
	/** 执行 PipeLine ,返回 成功与否*/
	protected boolean htmlPipeline(String pipeName,HtmlParameter htmlParam) throws Exception{
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		try{
			ok = reportSetEngine.htmlPipe(pipeName,htmf,					
					htmName + "?" + "jrs.cmd" + "=" + "jrs.open_pipeline_html",
					getRunTaskId(), htmlParam);
			if(ok){
				reportSetEngine.addRefreshListener(getRunTaskId());
				//把 管道文件名加入 jrtaskmanager 
				String url = htmName.endsWith(".html") ? htmName.substring(0,htmName.length()-".html".length()) : htmName;				
				getJRTaskManager().addPipelineFilenames(url,this);
				reportSetEngine.getFilename(0);
			}
			
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600141)+": " + engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600017,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				addFiles(htmDir+htmName, htmf);
			}
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );	
			
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/**
	 * 保存报表集为 html  格式
	 * @param path 存放文件的路径
	 * @param isMultipart 为真时检查存放路径是否为共享目录
	 * @throws Exception
	 */
	protected boolean exportToHtml(
		String path,String name,HtmlParameter htmlParam,boolean isMultipart) throws Exception{		
		long stime	= System.currentTimeMillis();
		boolean ok = false;		
		boolean isShared = false; //共享目录
		boolean real = isRealDir || toDiskHtmlType == 1;//是否导出到业务视图中的目录
		
		if(toDiskHtmlType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		String filename = null;
		if(name.endsWith(".html") || name.endsWith(".htm")){
			String temp = CSUtil.removeExtName(name);
			filename = temp
				+ (htmlParam.IsExportToMultiFiles() ? "_1" : "") + ".html"; //$NON-NLS-1$
		}else{
			filename = name
				+ (htmlParam.IsExportToMultiFiles() ? "_1" : "") + ".html"; //$NON-NLS-1$
		}		
		filename = CSUtil.removeExtName(getValidFile(path,filename, null,real) );
		htmf = htmlParam.IsExportToMultiFiles() ? filename.substring(0,filename.length()-2) : filename;
		htmf += ".html";
		try{			
			// isMultipart asks for the shared-folder check, which applies only to logical paths.
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
				
			ok =	reportSetEngine.exportToHtml(isShared,htmf,expInfo,htmlParam);			
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600141)+": " + engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600017,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				
				addFiles(path+name, htmf);
			}
			
			ServiceLogger.logDebug(6600060,
				new Object[]{htmf,_rpt,String.valueOf(htmlParam.isExportAppletChart()),
				String.valueOf(htmlParam.IsExportToMultiFiles()),String.valueOf(htmlParam.hasHyperlink()),
				String.valueOf(htmlParam.hasPageNumber()),String.valueOf(htmlParam.isNoMargin()),
				String.valueOf(htmlParam.isDhtml()),String.valueOf(htmlParam.isIncludeDrillDownFile()),
				String.valueOf(htmlParam.isTableFormatHtml()),String.valueOf(htmlParam.isAbsoluteFontSize()),
				String.valueOf(htmlParam.getBrowserType()),
				String.valueOf(htmlParam.getResolution()),String.valueOf(htmlParam.getOverflowType()),
				reportSetEngine
			},6);	
						
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/** 保存报表集为 PS 格式
	 * @param psParam PSParameter 实例
	 * @return 执行成功否
	 * @throws Exception 导出异常
	 */
	protected boolean exportToPs(String path,String name,PSParameter psParam,boolean isMultipart) throws Exception{
		// Same steps as exportToHtml: resolve a type-1 template and create it, resolve the file
		// with .ps, check sharing for logical paths, export, then record the outcome and time.
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		boolean isShared = false;
		boolean real = isRealDir || toDiskPsType == 1;		
		if(toDiskPsType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		psf = getValidFile(path,CSUtil.includeExtName(name, ".ps"),null,real);
		try{
			ServiceLogger.logDebug(6600050,
						new Object[]{psf,_rpt,String.valueOf(psParam.isNoMargin()),reportSetEngine},6);
						
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
									
			ok = reportSetEngine.exportToPS(isShared,psf,expInfo,psParam.isNoMargin());
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600136) +": " + engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600012,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				addFiles(path+name, psf);
			}
			ServiceLogger.logDebug(6600051,
						new Object[]{psf,_rpt,String.valueOf(psParam.isNoMargin()),reportSetEngine},6);
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );
			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/** 保存报表集为 RTF 格式
	 * @param rtfParam RtfParameter 实例
	 * @return 执行成功否
	 * @throws Exception 导出异常
	 */
	protected boolean exportToRtf(String path,String name,RtfParameter rtfParam,boolean isMultipart) throws Exception{
		// Same steps as the other exports, with the .rtf extension and the RTF parameter passed
		// whole to the engine.
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		boolean isShared = false;
		boolean real = isRealDir || toDiskRtfType == 1; //表示是否保存到业务视图中
		if(toDiskRtfType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		rtff = getValidFile(path,CSUtil.includeExtName(name, ".rtf"),	null,real);
		try{
			ServiceLogger.logDebug(6600052,new Object[]{rtff,_rpt,String.valueOf(rtfParam.isNoMargin()),reportSetEngine},6);
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
			
			ok = reportSetEngine.exportToRtf(isShared,rtff,expInfo,rtfParam);
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600137) +": "+engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600013,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				addFiles(path+name, rtff);
			}
			ServiceLogger.logDebug(6600053,new Object[]{rtff,_rpt,
				String.valueOf(rtfParam.isNoMargin()),reportSetEngine},6);
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );
			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/** 保存报表集为 Text 格式
	 * @param txtParam TextParameter 实例
	 * @return 执行成功否
	 * @throws Exception 导出异常
	 */
	protected boolean exportToText(String path,String name,TextParameter txtParam,boolean isMultipart) throws Exception{
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		boolean isShared = false;
		boolean real = isRealDir || toDiskTxtType == 1;
		if(toDiskTxtType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		
		String filename = "";
		// A name already ending in .txt or .csv is kept; any other name gets .txt through
		// includeExtName.
		if(name.endsWith(".txt") || name.endsWith(".csv")){
			filename = name;
		}else
			filename = CSUtil.includeExtName(name,	".txt");
			
		txtf = getValidFile(path,filename, null,real);
		try{			
			//判断TAB键
			char delm = txtParam.getDelimiter();
			// The tab setting changes the delimiter on the TextParameter passed in, so the change
			// also stays for later exports that use the same object.
			if(isTab){
				delm = HttpUtil.decodeEsc("%09").charAt(0);
				txtParam.setDelimiter(delm);
			}
			
			ServiceLogger.logDebug(6600056,		new Object[]{txtf,_rpt,
				String.valueOf(txtParam.isNormalTextFile()),String.valueOf(txtParam.isRepeat()),
				String.valueOf(delm),				
				String.valueOf(isTab),							
				String.valueOf(txtParam.isUseQuoteMark()),String.valueOf(txtParam.isHasHeadFoot()),
				String.valueOf(txtParam.isForWinExport()),String.valueOf(txtParam.isCompress()),
				String.valueOf(txtParam.getResolution()),String.valueOf(txtParam.getUDCHWidth()),
				String.valueOf(txtParam.getUDCHHeight()),reportSetEngine
			},6);
			
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
			
			ok = reportSetEngine.exportToText(isShared,txtf,expInfo,txtParam);		
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600139) +": "+engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600015,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				addFiles(path+name, txtf);
			}
			ServiceLogger.logDebug(6600057,new Object[]{txtf,_rpt,
				String.valueOf(txtParam.isNormalTextFile()),String.valueOf(txtParam.isRepeat()),
				String.valueOf(delm),				
				String.valueOf(isTab),							
				String.valueOf(txtParam.isUseQuoteMark()),String.valueOf(txtParam.isHasHeadFoot()),
				String.valueOf(txtParam.isForWinExport()),String.valueOf(txtParam.isCompress()),
				String.valueOf(txtParam.getResolution()),String.valueOf(txtParam.getUDCHWidth()),
				String.valueOf(txtParam.getUDCHHeight()),reportSetEngine
			},6);
			
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );
			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/** 保存报表集为 Excel 格式
	 * @param xlsParam ExcelParameter实例
	 * @return 执行成功否
	 * @throws Exception 导出异常
	 */
	protected boolean exportToXls(String path,String name,ExcelParameter xlsParam,boolean isMultipart) throws Exception{
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		boolean isShared = false;
		boolean real = isRealDir || toDiskXlsType == 1;
		if(toDiskXlsType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		
		// Unlike the other formats, no extension is passed to includeExtName here.
		xlsf = getValidFile(path, CSUtil.includeExtName(name,null),null,real);
		try{
			ServiceLogger.logDebug(6600048,new Object[]{xlsf,_rpt,
				String.valueOf(xlsParam.getWordWrapType()),String.valueOf(xlsParam.isBiff8()),
				String.valueOf(xlsParam.isExportShape()),reportSetEngine},6);
			
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
			
			ok = reportSetEngine.exportToXls(isShared,xlsf,expInfo,xlsParam);
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600135) +": " + engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600011,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				addFiles(path+name, xlsf);
			}
			ServiceLogger.logDebug(6600049,new Object[]{xlsf,_rpt,
					String.valueOf(xlsParam.getWordWrapType()),String.valueOf(xlsParam.isBiff8()),
					String.valueOf(xlsParam.isExportShape()),reportSetEngine},6);
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );
			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/** 保存报表集为 xml 格式
	 * @param xmlParam XmlParameter 实例
	 * @return 执行成功否
	 * @throws Exception 导出异常
	 */
	protected boolean exportToXml(String path,String name,XmlParameter xmlParam,boolean isMultipart) throws Exception{
		long stime	= System.currentTimeMillis();
		boolean ok = false;
		boolean isShared = false;
		boolean real = isRealDir || toDiskXmlType == 1;
		if(toDiskXmlType == 1){
			//去掉目录中和视图变量名称相符部分，并自动创建最终存放路径.
			path = JRTUtil.getPathNameFromTemplate(path,catName,rptName,null);
			SchdTools.mkdirs(path);
		}
		// Same steps as the other exports, with the .xml extension.
		xmlf = getValidFile(path, CSUtil.includeExtName(name, ".xml"),null,real);
		try{			
			ServiceLogger.logDebug(6600054,new Object[]{xmlf,_rpt,
				String.valueOf(xmlParam.isOnlyData()),xmlParam.getSchemaFile(),reportSetEngine},6);
			
			if(isMultipart && !real)
				isShared = getJRTaskManager().getResourceManager().getPathInfo(getUid(),path).isShared();
							
			ok = reportSetEngine.exportToXML(isShared,xmlf, expInfo, xmlParam); 
			if(ok==false){
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600138) +": " + engineContext.getStatus()+"\n "+engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600014,new String[]{engineContext.getStatus(),engineContext.getReason()},null);
			}else{
				brokenAllFailure();
				addFiles(path+name, xmlf);
			}
			ServiceLogger.logDebug(6600055,new Object[]{xmlf,_rpt,
				String.valueOf(xmlParam.isOnlyData()),xmlParam.getSchemaFile(),reportSetEngine},6);
		}catch( JRInterruptedException e ){
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
			formats ++;
			exportTime += System.currentTimeMillis()-stime;
			throw e;
		}catch(Exception e){
			if( e instanceof RemoteException )
				processRemoteException( (RemoteException)e );
			
			lastException = e;
			appendError( SchdTools.getStackTraceString(e) );
		}
		formats ++;
		exportTime += System.currentTimeMillis()-stime;
		return ok;
	}
	
	/**
	 * 得到全局运行器的通讯器数组
	 * @return Communicator[]
	 */
	protected Communicator[] getCommunicators(){
		// One entry per runner, in runner order; an entry stays null when its engine cannot be
		// reached, and the error is logged at level 3.
		int len = runRptLaunchers.length;
		Communicator[] cmus = new Communicator[len];
		for(int i=0; i<len; i++){
			try{
				cmus[i] = runRptLaunchers[i].getReportEngine().getCurrCommunicator();
			}catch(RemoteException e){
				ServiceLogger.logError(e, 3);
			}
		}
		return cmus;
	}

	/**
	 * Reads the plain key of each format into the task-level fields and turns blank values into
	 * null. The rsd and rst names are read earlier in initToDisk.
	 */
	protected void initToDiskTagets4OneFile( Properties props ){
		htmDir = (String)props.get("jrs.html_dir");
		htmName = (String)props.get("jrs.html");
		if( htmDir!=null && htmDir.trim().length()==0 )
			htmDir = null;
		if( htmName!=null && htmName.trim().length()==0 )
			htmName = null;

		pdfDir = (String)props.get("jrs.pdf_dir");
		pdfName = (String)props.get("jrs.pdf");
		if( pdfDir!=null && pdfDir.trim().length()==0 )
			pdfDir = null;
		if( pdfName!=null && pdfName.trim().length()==0 )
			pdfName = null;
		
		txtDir = (String)props.get("jrs.text_dir");
		txtName = (String)props.get("jrs.text");
		if( txtDir!=null && txtDir.trim().length()==0 )
			txtDir = null;
		if( txtName!=null && txtName.trim().length()==0 )
			txtName = null;
		
		xlsDir = (String)props.get("jrs.excel_dir");
		xlsName = (String)props.get("jrs.excel");
		if( xlsDir!=null && xlsDir.trim().length()==0 )
			xlsDir = null;
		if( xlsName!=null && xlsName.trim().length()==0 )
			xlsName = null;

		psDir = (String)props.get("jrs.ps_dir");
		psName = (String)props.get("jrs.ps");
		if( psDir!=null && psDir.trim().length()==0 )
			psDir = null;
		if( psName!=null && psName.trim().length()==0 )
			psName = null;
		
		rtfDir = (String)props.get("jrs.rtf_dir");
		rtfName = (String)props.get("jrs.rtf");
		if( rtfDir!=null && rtfDir.trim().length()==0 )
			rtfDir = null;
		if( rtfName!=null && rtfName.trim().length()==0 )
			rtfName = null;
		
		xmlDir = (String)props.get("jrs.xml_dir");
		xmlName = (String)props.get("jrs.xml");
		if( xmlDir!=null && xmlDir.trim().length()==0 )
			xmlDir = null;
		if( xmlName!=null && xmlName.trim().length()==0 )
			xmlName = null;
	}
}
