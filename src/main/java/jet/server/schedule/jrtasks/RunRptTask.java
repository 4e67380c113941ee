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

/**
 * Base for a scheduled report run. It reads task properties in init and collects export targets
 * and per-format settings. It also tracks whether every result succeeded, every one failed, or
 * only some did.
 */
public abstract class RunRptTask extends RunRptTaskRoot implements ExportRefreshListener, ExportFinishListener, HtmlPipeFileNames
{
	/**
	 * Once cleared, no code in this class sets the flag back to true.
	 */
	public void brokenAllSucc()
	{
		allSucc = false ;
	}
	public void brokenAllFailure()
	{
		allFailure = false ;
	}
	/**
	 * Both flags start true and are only ever cleared, so a task that reported nothing returns
	 * "All successful". allSucc is checked first.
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
	 * super.init must run first. succInfo must exist before the bursting branch sets its flag.
	 */
	@Override
	public void init(Properties p) throws Exception
	{		
		super.init(p);
		
		succInfo = new TaskSuccInfo() ;
        
        // A missing property reads as false, as do the other flags read with CSUtil.getBoolean.
        addEngineListener = CSUtil.getBoolean( (String) p.get("jrs.is_task_missed"), false );
		
		catName = (String) p.get("jrs.catalog"); 
		rptName =  (String) p.get("jrs.report");
		
		initToDisk(p);
		initToFax(p);

		unvs = (JetUUniverse) p.get("olap.universe");
		report = (JetRptReportPanel) p.get("olap.report");	
		// OLAP mode needs both the universe and the report panel; either one alone leaves it off.
		olap = unvs != null && report != null;
				
		// The run start time is taken after disk and fax setup, so it does not count that work.
		startRunTime = System.currentTimeMillis();
		submitTime = CSUtil.parseLong( (String) p.get("jrs.submit_time"));
		
		// A failure here is only logged and init goes on, so the version check further down reads
		// whatever this._rpt then holds.
		try{
			getRealRpt();
		}catch(Exception e)
		{
			ServiceLogger.logError(e) ;
		}
		
		addCurrentReportSheet = CSUtil.getBoolean( (String) p.get("jrs.mail_to_referuser"), false);

		// Sub-bursting tasks skip all bursting setup, so isBurstingTask stays false for them.
		if(getIsSubBurstingTask()==false)
		{
			isBurstingTask = CSUtil.getBoolean( (String) p.get("jrs.is_bursting_task"), false);
			
			if(isBurstingTask)
			{	
				// Without trigger parameters, recipient values come from
				// addMonitorThreadRunningReport instead of the trigger.
				if(triggerParams == null)
				{
					recipientParamValues = addMonitorThreadRunningReport(p); 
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
		            				            
			            if(key.startsWith("jrs.recipient_param$"))
			            {
			            	recipientParamValues.put(key.substring(ppl), value);			            	
			            }
			            else recipientParamValues.put(key, value);
					}					
				}				
				isExportNonBurstingResult = CSUtil.getBoolean( (String) p.get("jrs.has_nonbursting_result"), false);
				selectedSchemas = addHtmName(p);
				
				// With no selected schemas and no non-bursting result, init fails with 600041 only
				// when the report's first version number is 9 or more; earlier reports continue
				// with null schemas.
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
				
				// Only bursting tasks reach this point; they set flag 27 and get one step higher
				// queue priority.
				succInfo.setSucc(27, true);
				queuePriority ++;
			}	
		}
	}
		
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
	protected int compressImagePdf = 20;
	protected boolean gifTransparent = false;
	protected boolean isToc = false;
	protected boolean isDrilldown = false;
	
	// for pdf encrypt & sign
	protected String  pdfPassword = null;	
	protected String  strClippingArea = null;
	protected boolean strength128Bits = false;
	protected String  userPassword = null;
	protected String  ownerPassword = null;
	protected int	  printAllowed = 0;
	protected int	  changAllowed = 0;
	protected boolean allowCopy = false;
	protected boolean allowScreenRead = false;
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
	
	protected boolean isCsv      = false;
	public    boolean isTab      = false;
	protected String  delimiter  = null;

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
	
	protected boolean isRealDir = false ;
	
	protected String rsdf = null ;
	protected String rstf = null ;	
	protected String htmf = null ;
	protected String pdff = null ;
	protected String txtf = null ;
	protected String xlsf = null ;
	protected String psf = null ;
	protected String rtff = null ;
	protected String xmlf = null ;	
	boolean isWait = false ;
	
	protected String catName = null ;
	protected String rptName = null ;
	protected long startRunTime = 0 ;
	protected long submitTime = 0 ;
	protected boolean olap = false ;
	protected JetUUniverse unvs = null ;
	protected JetRptReportPanel report = null ;	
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
	
	protected int rstType = -1 ;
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
	 * Starts empty rather than null.
	 */
	public String toDiskFiles = "" ;
	
	protected TaskSuccInfo succInfo = null ;	

	public boolean isHtmlBodyStream = false;  
	
	//For html pipeline
	public String htmlExportPath = null;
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
	
	private boolean addCurrentReportSheet = false;
	private boolean addEngineListener = false;
	protected Hashtable publishRecords = null;
	/**
	 * Starts as a non-null exception, so readers never see null before a real one is stored.
	 */
	public Throwable   lastException  = new Exception();
    
    PDFParameter pdfParams = null;
    HtmlParameter htmlParams = null;
    PSParameter psParams = null;
    RtfParameter rtfParams = null;
    TextParameter textParams = null;
    XmlParameter xmlParams = null;
    ExcelParameter excelParams = null;    
    protected int excelFormat = 0;
    
    public String prefix = null ;
    public String rstfV = null;
    public String rsdfV = null;
	protected boolean isHtmlPipeLine = false;  
	
	
	protected ExportAdvisor exportAdvisor = new ExportAdvisor();
	protected boolean isExportOneFile = false;
	protected ExportInformation expInfo = null;
	
	protected String[] sortedSheetNames = null;
	
	protected boolean isBurstingTask = false;
	protected Properties recipientParamValues = null;
	protected String[] selectedSchemas = null;
	protected boolean isExportNonBurstingResult = false;
	protected String burstingReport = null;
    
	private SubTaskThreadListener addExcelDir;
	private MemberMonitor addExcelName = null;  
	private StringBuffer addFinishedTaskToMonitor = new StringBuffer();
	private String[] addHtmDir;
	private boolean[] addHtmName;
	private boolean[] addMonitorThreadRunningReport;
	private String[] addPdfDir;
	private boolean[] addPdfName;
	
	private boolean[] addPipelineFilenames;
	
	protected boolean isPlsResult = false;
	protected boolean hasSecConstraint = false;
	
	protected boolean isLinkReport = false;
	protected boolean isRefreshed = false;
	protected boolean isFirstHtmlRefresh = false;

	protected boolean isPipeLineFinished = false;
}
