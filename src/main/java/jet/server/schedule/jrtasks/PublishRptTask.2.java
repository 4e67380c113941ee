package jet.server.schedule.jrtasks;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import jet.bean.MailInformation;
import jet.cs.CSUtil;
import jet.cs.JRMail;
import jet.server.api.ReportSheetInfo;
import jet.server.jrc.engine.JREngineContext;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.SubBurstingTaskController;
import jet.server.schedule.ftp.FTPExporter;
import jet.server.schedule.ftp.FTPUtils;

/**
 * This class publishes a report. 
 */

public class PublishRptTask extends RunRptTask {

	protected java.util.Properties htTasks = null;
	/**
	 * Holds JRMail entries, which are cast on read.
	 */
	Vector jrmails = null; //to send mail

	public int browserV = 0;
	
	private boolean IsExportToMultiFiles = false; 
	
	private boolean J = false;
	private int _runReport = 0;
	private boolean addDetailInfos = false;
	private String addProperties = null;
	private boolean append = false;
	
	/**
	 * default value is true
	 */
	public boolean isNormalTextV = true;
	/**
	 * default value is false
	 */
	public boolean bTxtCompressV = false;
	/**
	 * default value is false
	 */
	public boolean isQuoteMarkV = false;
	/**
	 * the default value is true
	 */
	public boolean forWindowsV = true;
	/**
	 * default value is false
	 */
	public boolean hasHeadFootV = false;
	/**
	 * default value is false
	 */
	public boolean isRepeatV = false;
	/**
	 * default value is false
	 */
	public boolean isTabV = false;
	/**
	 * default value is false
	 */
	public boolean isCsvV = false;
	/**
	 * default value is null
	 */
	public String delimiterV = null;
	/**
	 * default value is -1
	 */
	public int resolutionT = -1;
	/**
	 * default value is -1
	 */
	public int charWidthV = -1;
	/**
	 * default value is -1
	 */
	public int charHeightV = -1;
	/**
	 * default value is false
	 */
	public boolean versionExcel2000V = false;
	/**
	 * default value is true
	 */
	public boolean hasShapesV = true;
	/**
	 * default value is false
	 */
	public boolean excelLayoutV = false;
	/**
	 * default value is 0
	 */
	public int excelFormatV = 0;
	/**
	 * default value is false
	 */
	public boolean excelAdvancedV = false; 
	/**
	 * default value is null
	 */
	public String printHeaderV = null;
	/**
	 * default value is null
	 */
	public String printFooterV = null;
	/**
	 * default value is false
	 */
	public boolean printGridlinesV = false;
	/**
	 * default value is 0
	 */
	public int isWordWrapV = 0;
	/**
	 * default value is false
	 */
	public boolean bestEditV = false;
	
	protected boolean sendMultiMail;				//if true, use multiMailInfo
	protected JRMailInfoTool multiMailInfo;
	protected Properties pref = null;
	/**
	 * the mail information
	 */
	protected MailInformation mailInfo = null;
	/**
	 * temporary path, deleted when a mail task finishes.
	 */
	private String appendError = null;

	boolean isToFTP = false;
	Hashtable ftps = null;
	boolean isToFTPSucc = true;

	private SubBurstingTaskController[] beforeEngineExit = null;
	/**
	 * This object serves only as the monitor for the waits in _runReport.
	 */
	private final Object brokenAllFailure = new Object();
	private boolean charAt = false;
	private boolean clear = false;

	/**
	 * Parse text properties 
	 */
	
	private void IsExportToMultiFiles(Properties prop) {
		// Each text option is resolved the same way: a "#pref" key wins over the plain key, and a
		// "jrs.version_" key, when present, overrides both. The "#pref" branch passes no default,
		// while the plain branch supplies one (here true).
		boolean isNormalText = false;
		if (prop.containsKey("jrs.is_norm_txt#pref"))
			isNormalText =
				CSUtil.getBoolean(
					(String) prop.get("jrs.is_norm_txt#pref"));
		else
			isNormalText =
				CSUtil.getBoolean((String) prop.get("jrs.is_norm_txt"), true);
		isNormalTextV =
			CSUtil.getBoolean((String) prop.get("jrs.version_is_normal_text"),
			isNormalText);
		//resolution
		resolutionT =
			CSUtil.parseInt(
				(String) prop.get("jrs.version_txt_resolution"),
				-1);
		//char size
		int charWidth = 0;
		if (prop.containsKey("jrs.udchar_width#pref"))
			charWidth =
				CSUtil.parseInt(
					(String) prop.get("jrs.udchar_width#pref"));
		else
			charWidth = CSUtil.parseInt((String) prop.get("jrs.udchar_width"), -1);
		charWidthV = CSUtil.parseInt((String) prop.get("jrs.version_char_width"), charWidth);
		int charHeight = 0;
		if (prop.containsKey("jrs.udchar_height#pref"))
			charHeight =
				CSUtil.parseInt(
					(String) prop.get("jrs.udchar_height#pref"));
		else
			charHeight = CSUtil.parseInt((String) prop.get("jrs.udchar_height"), -1);

		charHeightV = CSUtil.parseInt((String) prop.get("jrs.version_char_height"), charHeight);

		//compress
		boolean compress;
		if (prop.containsKey("jrs.txt_compress#pref")) {
			compress =
				CSUtil.getBoolean(
					(String) prop.get("jrs.txt_compress#pref"));
		} else {
			compress =
				CSUtil.getBoolean(
					(String) prop.get("jrs.txt_compress"),
					false);
		}		
		bTxtCompressV = CSUtil.getBoolean((String) prop.get("jrs.version_txt_compress"), compress);
		//Quot mark
		boolean isQuoteMark;
		if (prop.containsKey("jrs.is_quotemark#pref"))
			isQuoteMark =
				CSUtil.getBoolean(
					(String) prop.get("jrs.is_quotemark#pref"));
		else
			isQuoteMark =
				CSUtil.getBoolean(
					(String) prop.get("jrs.is_quotemark"),
					false);
		isQuoteMarkV =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_is_quotemark"),
				isQuoteMark);
		// has headfoot
		boolean hasHeadFoot;
		if (prop.containsKey("jrs.hasHeadFoot#pref"))
			hasHeadFoot =
				CSUtil.getBoolean(
					(String) prop.get("jrs.hasHeadFoot#pref"));
		else
			hasHeadFoot =
				CSUtil.getBoolean(
					(String) prop.get("jrs.hasHeadFoot"),
					false);
		hasHeadFootV =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_hasheadfoot"),
				hasHeadFoot);
		// for window
		boolean forWindow;
		if (prop.containsKey("jrs.txt_windows#pref"))
			forWindow =
				CSUtil.getBoolean(
					(String) prop.get("jrs.txt_windows#pref"));
		else
			forWindow =
				CSUtil.getBoolean(
					(String) prop.get("jrs.txt_windows"),
					false);
		forWindowsV =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_txt_windows"),
				forWindow);
		// is repeat
		boolean isRepeat;
		if (prop.containsKey("jrs.is_repeat#pref"))
			isRepeat =
				CSUtil.getBoolean(
					(String) prop.get("jrs.is_repeat#pref"));
		else
			isRepeat =
				CSUtil.getBoolean(
					(String) prop.get("jrs.is_repeat"),
					false);
		isRepeatV =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_is_repeat"),
				isRepeat);
		
		String seperator = null;
		String temp = null;
	
		if (prop.containsKey("jrs.is_text_delimiter#pref")) {
			temp =
				(String) prop.get("jrs.is_text_delimiter#pref");
		} else {
			temp = (String) prop.get("jrs.is_text_delimiter");
		}
		//text version_text_is_delimiter
		seperator = (String)prop.get("jrs.version_text_is_delimiter");
		// An empty delimiter choice from the "#pref" or plain key counts as absent. It is used
		// only when the "jrs.version_text_is_delimiter" key is missing.
		if (seperator == null && temp != null && !temp.equals(""))
			seperator = temp;
		if (seperator != null) {
			// The selector holds a key name rather than a character. For CSV the delimiter is
			// fixed to ",", and for tab no delimiter string is set.
			if (seperator.equals("jrs.version_is_csv")) {
				isCsvV = true;
				delimiterV = ",";
			} else if (seperator.equals("jrs.version_is_tab")) {
				isTabV = true;
			} else if (seperator.equals("jrs.version_delimiter")) {
				String delimiterOld;
				if (prop.containsKey("jrs.delimiter#pref"))
					delimiterOld =
						(String) prop.get("jrs.delimiter#pref");
				else
					delimiterOld = (String) prop.get("jrs.delimiter");
				delimiterV =
					(String) prop.get("jrs.version_delimiter");
				// The version delimiter wins, and an empty older delimiter is never copied over a
				// missing one.
				if (delimiterV == null && delimiterOld != null && !delimiterOld.equals(""))
						delimiterV = delimiterOld;
			} //end delimiter
		}
		
		// Every resolved text option is logged, so a value changed above shows up here.
		addProperties(" ToVersionText=true isNormalText=" + isNormalTextV + " delimiter=" + delimiterV
		+ " tab delimited=" + isTabV + " charWidth=" + charWidthV + " charHeight=" + charHeightV + "resolution=" + resolutionT +
		" bTxtCompress=" + bTxtCompressV + " isQuoteMark=" + isQuoteMarkV + " hasHeadFoot=" + hasHeadFootV + 
		" isRepeat=" + isRepeatV + " forWindows=" + forWindowsV);
	}
 
	/**
	 * Parse Excel properties 
	 */
	private void J(Properties prop) {
		//######## Excel ##########
		//wordwrap
		int wordwrap;
		// Excel options follow the same order: a "#pref" key first, then the plain key with its
		// default, then a "jrs.version_" override.
		if (prop.containsKey("jrs.is_wordwrap#pref"))
			wordwrap = CSUtil.parseInt((String) prop.get("jrs.is_wordwrap#pref"));
		else
			wordwrap = CSUtil.parseInt((String) prop.get("jrs.is_wordwrap"), 0);

		isWordWrapV =
			CSUtil.parseInt((String) prop.get("jrs.version_excel_wordwrap"), wordwrap);
		// Excel2000
		boolean Excel2000;
		boolean shapes;
		if (prop.containsKey("jrs.excel2000#pref"))
			Excel2000 =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel2000#pref"));
		else
			Excel2000 =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel2000"),
					false);
		versionExcel2000V =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_excel2000"),
				Excel2000);
		// has shapes
		if (prop.containsKey("jrs.has_shapes#pref"))
			shapes =
				CSUtil.getBoolean(
					(String) prop.get("jrs.has_shapes#pref"));
		else
			shapes =
				CSUtil.getBoolean(
					(String) prop.get("jrs.has_shapes"),
					false);
		hasShapesV =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_has_shapes"),
				shapes);

		boolean layout;
		if (prop.containsKey("jrs.excel_layout#pref"))
			layout =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel_layout#pref"));
		else
			layout =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel_layout"),
					true);
		excelLayoutV =
			CSUtil.getBoolean(
				prop.getProperty("jrs.version_excel_layout"),
				layout);

		//for backward compatibility
		boolean matchLayoutV =CSUtil.getBoolean(prop.getProperty("jrs.version_matchlayout"), false);
		// The older "jrs.version_matchlayout" key applies only when "jrs.version_excel_layout" is
		// absent, so the newer key always wins when both are set.
		if (!prop.containsKey("jrs.version_excel_layout") && prop.containsKey("jrs.version_matchlayout"))
			 excelLayoutV = matchLayoutV;
		
		int excelFormat;
		if (prop.containsKey("jrs.excel_format#pref"))
			excelFormat =
				CSUtil.parseInt((String) prop.get("jrs.excel_format#pref"));
		else
			excelFormat = CSUtil.parseInt((String) prop.get("jrs.excel_format"), 1);
		excelFormat = CSUtil.parseInt((String) prop.get("jrs.version_excel_format"), excelFormat);

		// The stored format is inverted: 1, also the default, becomes 0, and any other value
		// becomes 1. For example, 1 gives 0, while 2 or 0 gives 1.
		if ( excelFormat == 1)
			excelFormatV =  0;
		else
			excelFormatV = 1;

		boolean advanced;
		if (prop.containsKey("jrs.excel_advanced#pref"))
			advanced =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel_advanced#pref"));
		else
			advanced =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel_advanced"),
					false);
		excelAdvancedV =
			CSUtil.getBoolean(
				prop.getProperty("jrs.version_excel_advanced"),
				advanced);

		String printHeaderNew = null;
		if (prop.containsKey("jrs.print_header#pref"))
			printHeaderNew =
				(String) prop.get("jrs.print_header#pref");
		else
			printHeaderNew =
				(String) prop.get("jrs.print_header");
		//Excel print_header
		printHeaderV =
			(String) prop.get("jrs.version_print_header");
		// A header or footer from the older keys is used only when it is non-empty and no version
		// key is set.
		if (printHeaderV == null && printHeaderNew != null && !printHeaderNew.equals(""))
			printHeaderV = printHeaderNew;
		String printFooterNew = null;
		if (prop.containsKey("jrs.print_footer#pref"))
			printFooterNew =
				(String) prop.get("jrs.print_footer#pref");
		else
			printFooterNew =
				(String) prop.get("jrs.print_footer");
		//Excel print_footer
		printFooterV =
			(String) prop.get("jrs.version_print_footer");
		if (printFooterV == null && printFooterNew != null && !printFooterNew.equals(""))
			printFooterV = printFooterNew;
		boolean gridlines;
		if (prop.containsKey("jrs.print_gridlines#pref"))
			gridlines =
				CSUtil.getBoolean(
					(String) prop.get("jrs.print_gridlines#pref"));
		else
			gridlines =
				CSUtil.getBoolean(
					(String) prop.get("jrs.print_gridlines"),
					false);
		printGridlinesV =
			CSUtil.getBoolean(
				prop.getProperty("jrs.version_print_gridlines"),
				gridlines);
		addProperties(" ToVersionExcel=true isWordWrap=" + isWordWrapV
		+ " versionExcel2000="
		+ versionExcel2000V + " hasShapes="
		+ hasShapes);
	}

	/**
	 * Adds the version details of the current report. 	 
	 */
	@Override
	protected void initCurrentReportDetailInfos() {
		// The base entries are added first, so the version entries follow them.
		super.initCurrentReportDetailInfos();
		if (isToVersionRst){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_rst",2, "", false);
		
		}
		if (isToVersionRsd){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_rsd",2, "", false);
			
		}
		if (isToVersionHtml){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_html",2, "", false);
					
		}
		if (isToVersionPdf){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_pdf",2, "", false);
			
		}
		if (isToVersionTxt){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_txt",2, "", false);
				
		}
		if (isToVersionXls){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_excel",2, "", false);		
		}
		if (isToVersionPs){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_ps",2, "", false);
		}
		if (isToVersionRtf){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_rtf",2, "", false);
		}
		if (isToVersionXml){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_xml",2, "", false);
		}
		
	}
	
	/**
	 * Registers one detail entry per requested output, such as versions, mail, printer, fax and
	 * FTP, before the run.
	 */
	@Override
	protected void initDetailInfos() {
		super.initDetailInfos();
		if (isToVersionRst){
			addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rst",2, "", !isExportOneFile);
		
		}
		if (isToVersionRsd){
			addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rsd",2, "", !isExportOneFile);
			
		}
		if (hasCheckedSheets){
			Enumeration rsNames = runningRptSheets.getAllReportSheets();
			while (rsNames.hasMoreElements()) {
				String rs = (String) rsNames.nextElement();
				if (isToVersionHtml){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_html",2, "", false);
							
				}
				if (isToVersionPdf){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_pdf",2, "", false);
					
				}
				if (isToVersionTxt){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_txt",2, "", false);
						
				}
				if (isToVersionXls){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_excel",2, "", false);		
				}
				if (isToVersionPs){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_ps",2, "", false);
				}
				if (isToVersionRtf){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_rtf",2, "", false);
				}
				if (isToVersionXml){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_xml",2, "", false);
				}
				// With a single export file, the loop runs once and files every version entry
				// under the report name.
				if (isExportOneFile) break;
			}
		}
		if (isToEmail){
			// In multi-mail mode, one entry is built from mailInfo. Otherwise each JRMail gets its
			// own entry; a null result is skipped, and a failure is logged without stopping the
			// other mails.
			if(sendMultiMail && multiMailInfo != null) {
				addDetailInfos(rptName,"jrs.to_mail","To Mail : "+getMailFormats(mailInfo),2, "", !isExportOneFile);
			}
			else
				if (jrmails != null) {
					for (int i = 0; i < jrmails.size(); i++) {
						Properties props =
						 ((JRMail) jrmails.elementAt(i)).toProperties(null);
						try {
							MailInformation mi = getMailInformation(props, pref);
							if(mi == null) continue;
							addDetailInfos(rptName,"jrs.to_mail","To Mail : "+getMailFormats(mi),2, "", !isExportOneFile);
						} catch (Exception e) {
							ServiceLogger.logError(e, 3);
						}
					}
				}
		}
		if (ifPrint){
			addDetailInfos(rptName,"jrs.to_printer","Printer",2, "", !isExportOneFile);
			
		}
		if (isToFax){
			addDetailInfos(rptName,"jrs.to_fax","Fax",2, "", !isExportOneFile);
			
		}		
		if (isToFTP){
			Enumeration e = ftps.keys();
			while(e.hasMoreElements()) {
				String s = (String)e.nextElement();
				FTPExporter exporter = (FTPExporter)ftps.get(s);
				String dstName = exporter.getConnInfo(0).getHost()+":"+exporter.getConnInfo(0).getPort();
				if(exporter != null) { 
					addDetailInfos(rptName,"jrs.to_FTP","FTP("+dstName+"): Upload files",2, "", !isExportOneFile);
				}
			}		
		}
	}


	/**
	 * Run the report task.
	 */
	@Override
	protected void _runReport() throws Exception {
		// Bursting tasks prepare and dispatch sub-tasks here. Other tasks export to FTP and append
		// results. The finally block always runs its FTP and mail cleanup.
		try{
			super._runReport();
			if(super.isBurstingTask || super.getIsSubBurstingTask()) {				
				if(super.isBurstingTask) {					
					if (super.hasCheckedSheets) {
						// With checked sheets, the first sheet name becomes the bursting report.
						burstingReport = runningRptSheets.getAllReportSheetNames()[0];
					} else {
						ReportSheetInfo rsi = engineContext.getCurrentReport();
						this.currentReport = rsi.getName();
						burstingReport = rsi.getName();				
					}
					
					ServiceLogger.logDebug(5600201, 5);
					java.util.Properties prop = null;
					if(isExportNonBurstingResult) {
						prop = catName();
						// If this check fails, the non-bursting result is dropped along with its
						// properties, and the later steps take the bursting-only path.
						if(!burstingReport(prop)) {
							this.isExportNonBurstingResult = false;
							prop = null;
						}
					}
					if (isExportNonBurstingResult){
						//No schema selected, use the default schema.
						if (selectedSchemas != null) {
							this.engineContext.setSelectedSchemas(selectedSchemas);
						}else {
							String[] schemas = new String[1];
							schemas[0] = engineContext.getDefaultSchema(burstingReport);
							engineContext.setSelectedSchemas(schemas);
						}	
					} else {
						// With no schema chosen, exactly one schema is used: the report's default.
						if (selectedSchemas == null) {
							selectedSchemas = new String[1];
							selectedSchemas[0] = engineContext.getDefaultSchema(burstingReport);							
						}
					}
					
					// charAt is true when data preparation fails. Every later branch tests it.
					charAt = !engineContext.prepareBurstingData(burstingReport,selectedSchemas, recipientParamValues, isExportNonBurstingResult, prop);					
					if (!charAt){
						// clear keeps the wait loops below alive only while a non-bursting result
						// is expected.
						clear = isExportNonBurstingResult;
						
						if (selectedSchemas != null && hasAnyPublishType()) {
							browserV();
							ServiceLogger.logDebug(6600202, 6);
							// Slots may be null and are skipped.
							for(int j = 0; j < beforeEngineExit.length; j ++) {
								if(beforeEngineExit[j] != null) {
									beforeEngineExit[j].startSubTasks();								
								}
							}
							ServiceLogger.logDebug(5600203, 5);
							
							// The wait is capped at 5 seconds, so the conditions are re-checked
							// even without a notify. An interrupt stops the non-bursting thread
							// and leaves the loop.
							synchronized(brokenAllFailure) {
								while(!charAt && (bestEditV() || clear)) {
									try {
										brokenAllFailure.wait(5000l);
									} catch(InterruptedException e) {
										((JREngineContext)engineContext).interruptNonBurstingThread();	
										ServiceLogger.logError(e, 3);	
										break;				
									}
								}
							}							
						} else {						
							// This leaves an array holding only a null slot, so the stop loop
							// below does nothing and never reads a null array.
							beforeEngineExit = new SubBurstingTaskController[1];							
							synchronized(brokenAllFailure) {
								while(!charAt && clear) {
									try {
										// This wait has no timeout, so it returns only on a notify
										// on brokenAllFailure or an interrupt. The loop re-checks
										// after every wakeup.
										brokenAllFailure.wait();
									} catch(InterruptedException e) {
										((JREngineContext)engineContext).interruptNonBurstingThread();	
										ServiceLogger.logError(e, 3);	
										break;				
									}
								}
							}
						}
					}
					// On failure, each started sub-task is stopped and its slot cleared before the
					// non-bursting thread is interrupted.
					if(charAt) {
						if (selectedSchemas != null){						
							for(int j = 0; j < beforeEngineExit.length; j ++) {
								if(beforeEngineExit[j] != null) {
									beforeEngineExit[j].stop();
									beforeEngineExit[j] = null;							
								} 
							}
						} 
						((JREngineContext)this.engineContext).interruptNonBurstingThread();
					} else {
						ServiceLogger.logDebug(5600204, 5);
					}
					
				}
			} else {
				isRealDir = true;			
				if (!hasSheetThrownError()) {
					if (isExportOneFile)
						charHeightV();
					// An FTP export failure is logged and recorded but not thrown, so the append
					// step below still runs.
					try{
						exportToFTP();
					}catch(Exception e){
						ServiceLogger.logError(e);
						appendError(SchdTools.getStackTraceString(e));
					}
					if (!isExportOneFile)
						append(htTasks);
				}else{
					// A sheet error skips all export and only marks the version result as failed.
					hasErrorToVersion = true;
				}		
			}
		}finally{
			// Only non-bursting tasks report FTP status (26) and remove FTP temporary files. This
			// runs even when the run throws.
			if (!super.isBurstingTask) {
				if(isToFTP){
					if(isToFTPSucc == true) setSucc(26, true);
					else {
						setSucc(26, false);
						setErrorId(true);
					}
					removeFTPTempFiles(true);
				}
			}
			// The temporary mail path is removed after every run, whether it succeeded or failed.
			if (isToEmail && appendError != null){
				SchdTools.deleteDir(appendError);
			}		//end
		}				
	}

	/**
	 * Removes the local temporary files of every FTP exporter.
	 */
	void removeFTPTempFiles(boolean z) {
		// Requires ftps to be non-null. In this class it is called only when isToFTP is set.
		Enumeration e = ftps.keys();
		while(e.hasMoreElements()) {
			String s = (String)e.nextElement();
			String localPath = ((FTPExporter)ftps.get(s)).getLocalPath();
			// A failed deletion is logged with its path and does not stop cleanup of the other
			// exporters.
			if (!FTPUtils.deleteTempFiles(localPath, z)) {
				ServiceLogger.logError(3600180, new String[]{localPath}, 3);
			}
		}
	}
	
}
