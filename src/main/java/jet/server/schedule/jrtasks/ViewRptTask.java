/*
 * Runs a report task whose output goes to a disk folder in one of several formats, with optional
 * email on completion and optional archiving of the result. init reads the task properties:
 * timeout-mail settings, the result folder, the result type, and the result file names. The names
 * are built either per checked sheet, stored in runningRptSheets, or once for a single combined
 * result, stored in the per-format dir and name fields; setResultNames also records each full
 * output path. After the run, afterRun hands off to the superclass or registers a pipelined HTML
 * task, then archives the result. exit finishes pipeline bookkeeping, sends mail, reports
 * completion to the task manager and releases the engine.
 */
package jet.server.schedule.jrtasks;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.export.ExportAuxInfo;
import jet.export.mail.mail;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.cluster.ClusterEnv;
import jet.server.jrserver.JROndemandReportRecord;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.util.WildcardMatcher;

public class ViewRptTask extends RunRptTask {

	/**
	 * Result folder. When clustering is off, init resolves it through getRealDir; otherwise, or
	 * when it resolves blank, it is the resource manager's temp dir.
	 */
	protected String rstLoc = null;

	/**
	 * File name of the single combined result, or of the first checked sheet's result; init sets
	 * it.
	 */
	protected String rstNm = null;

	protected Properties sheetsRstNms = null;

	/**
	 * Timeout-mail settings read by init and used by sendEmail and toProperties. init stores blank
	 * or whitespace-only text values as null, so later code only has to test for null.
	 */
	protected boolean isTimeoutSendEmail = false;

	protected String timeoutMailFrom = null;

	protected String timeoutMailto = null;

	protected String timeoutMailcc = null;

	protected String timeoutMailbcc = null;

	protected String timeoutSubject = null;

	protected String timeoutComment = null;

	protected boolean isTimeoutCompress = false;

	/**
	 * Full path of the combined result: the resolved rstLoc followed by the file name. It is null
	 * when the folder cannot be resolved.
	 */
	protected String tmpRst = null;

	/**
	 * Expiry date computed by readArchiveSettings; it stays null unless expiry is requested with
	 * method 0 or 1.
	 */
	private Date expiredTime = null;

	private boolean autoArchive = false;

	private boolean archivePolicyOn = false;

	/**
	 * Archive target chosen in readArchiveSettings: 0 adds the result under the report, 1 reads
	 * the personal destination, and 2 or 3 read the public or organization destination.
	 */
	private int archiveLocation = 0;

	private String folderPath = null;

	private String resourceName = null;

	private String archiveNewVersion = null;

	private String maxVersion = null;

	private Hashtable[] permissionValues = null;

	/**
	 * Expiry method: -1 when unset, 0 for a number of days from now, 1 for a fixed year, month and
	 * day.
	 */
	private int autoExpiredMethod = -1;
	
	// specified folder
	private String specifiedFolder = null;
	
	/**
	 * Key used to look up this run's on-demand record and to report its completion in exit.
	 */
	private String ondemandID=null;


	/**
	 * Allowed only for text output (type 3) that is not normal text.
	 */
	protected void setAllowFFP() throws RemoteException {
		engineContext.setAllowFFP(rstType == 3 && !this.isNormalText);
	}

	public boolean isEnableArchivePolicy() {
		return archivePolicyOn;
	}

	/**
	 * setHtmlPipeLine reads engineContext, so it runs after the superclass initialization.
	 */
	protected synchronized void initEngine() throws Exception {
		super.initEngine();
		setHtmlPipeLine();
	}
	
	protected void setHtmlPipeLine() throws RemoteException {
		if(htmlParams != null && ServerEnv.isPipeline()){
			try{
				// Pipelining needs no page security, no DHTML, and multi-file HTML export. It also
				// needs some sheet with an HTML result, or no checked sheets and HTML type 1. The
				// && binds tighter than ||. Any exception raised by these checks turns pipelining
				// off.
				isHtmlPipeLine = !engineContext.hasPageSecurity() && !isDhtml && htmlParams.IsExportToMultiFiles() && (runningRptSheets.hasHtmlResult() || ! hasCheckedSheets && rstType==1);
			}catch(Exception e){
				isHtmlPipeLine = false;
			}
			// Logs the decision together with its inputs, at debug level 6.
			ServiceLogger.logDebug(6600107, new Object[]{String.valueOf(isHtmlPipeLine), String.valueOf(engineContext.hasPageSecurity()), String.valueOf(isDhtml), String.valueOf(htmlParams.IsExportToMultiFiles())}, 6);
		}else isHtmlPipeLine = false;
	}

	/**
	 * Forces isWillPublishToDisk to true for the checkRealDir call only; the finally block
	 * restores the caller's value even when checkRealDir throws.
	 */
	public String getRealDir(String dir, boolean onDisk) throws Exception {
		boolean isRealDir = this.isRealDir;
		boolean isWillPublishToDisk = this.isWillPublishToDisk;
		try {
			this.isWillPublishToDisk = true;
			return checkRealDir(dir, onDisk);
		} catch (Exception e) {
			throw e;
		} finally {
			this.isWillPublishToDisk = isWillPublishToDisk;
		}

	}

	/**
	 * File.createTempFile creates an empty file in dir named prefix, then random characters, then
	 * suffix, and only the bare name is returned, so the name is reserved on disk.
	 * File.createTempFile rejects a prefix shorter than three characters with
	 * IllegalArgumentException.
	 */
	private String createTempName(String dir, String prefix, String suffix) throws IOException {
		return File.createTempFile(prefix, suffix, new File(dir)).getName();
	}

	public void init(Properties props) throws Exception {
		// The superclass reads the shared task properties first; everything below builds on its
		// fields, such as runningRptSheets and hasCheckedSheets.
		super.init(props);
		
		// A semicolon-separated sheet order: "S1;S2" yields two names, reorders the running sheets
		// and turns on isExportOneFile.
		String sheetNamesStr = (String) props.get("jrs.report_sheet_names");
		if (sheetNamesStr != null) {
			sortedSheetNames = sheetNamesStr.split(";");
			if (sortedSheetNames.length > 0) {
				isExportOneFile = true;
				runningRptSheets.sortSheets(sortedSheetNames);
			}
		}

		// Each mail text property is reduced to null when it is missing or whitespace-only.
		isTimeoutSendEmail = CSUtil.getBoolean((String) props.get("jrs.timeout_send_email"), false);
		timeoutMailFrom = (String) props.get("jrs.mailfrom");
		if (timeoutMailFrom != null && timeoutMailFrom.trim().length() == 0)
			timeoutMailFrom = null;
		timeoutMailto = (String) props.get("jrs.mailto");
		if (timeoutMailto != null && timeoutMailto.trim().length() == 0)
			timeoutMailto = null;
		timeoutMailcc = (String) props.get("jrs.mailcc");
		if (timeoutMailcc != null && timeoutMailcc.trim().length() == 0)
			timeoutMailcc = null;
		timeoutMailbcc = (String) props.get("jrs.mailbcc");
		if (timeoutMailbcc != null && timeoutMailbcc.trim().length() == 0)
			timeoutMailbcc = null;
		timeoutSubject = (String) props.get("jrs.mailsubject");
		if (timeoutSubject != null && timeoutSubject.trim().length() == 0)
			timeoutSubject = null;
		timeoutComment = (String) props.get("jrs.mailcomments");
		if (timeoutComment != null && timeoutComment.trim().length() == 0)
			timeoutComment = null;
		isTimeoutCompress = CSUtil.getBoolean((String) props.get("jrs.mailcompress"), false);

		// Location type 1 (the default) means on disk. An empty location falls back to the temp
		// dir and forces on-disk resolution.
		if (!ClusterEnv.isClusterEnabled()) {
			boolean onDisk = CSUtil.parseInt(props.getProperty("jrs.result_loca_type"), 1) == 1;
			rstLoc = (String) props.get("jrs.result_loca");
			if (rstLoc == null || rstLoc.trim().length() == 0) {
				rstLoc = getJRTaskManager().getResourceManager().getTempDir();
				onDisk = true;
			}
			rstLoc = getRealDir(rstLoc, onDisk);
		}
		// Also covers cluster mode, where rstLoc is still null here, and a getRealDir call that
		// came back blank.
		if (rstLoc == null || rstLoc.trim().length() == 0) {
			rstLoc = getJRTaskManager().getResourceManager().getTempDir();
		}
		// The given file name's extension is dropped so that each branch below can add the
		// extension of the chosen format. Without a name, a new temp file is created in rstLoc.
		String fileName = (String) props.get("jrs.result_file_name");
		String fileName_withOutExt = null;
		if (fileName != null && fileName.trim().length() > 0)
			fileName_withOutExt = CSUtil.removeExtName(fileName);
		// Type codes as used below: 0 rst, 1 html, 2 pdf, 3 text or csv, 4 excel, 5 ps, 6 rtf, 7
		// xml, 8 dhtml.
		rstType = CSUtil.getResultType((String) props.get("jrs.result_type"), 0);

		// Each format has its own linked-report property. Type 0 falls through to the applet
		// property when its rst property is false.
		if (rstType == 0 && CSUtil.getBoolean(props.getProperty("jrs.to_rst_runLinkedReport"), false))
			isLinkReport = true;
		else if (rstType == 1 && CSUtil.getBoolean(props.getProperty("jrs.to_html_runLinkedReport"), false))
			isLinkReport = true;
		else if (rstType == 2 && CSUtil.getBoolean(props.getProperty("jrs.to_pdf_runLinkedReport"), false))
			isLinkReport = true;
		else if (rstType == 4 && CSUtil.getBoolean(props.getProperty("jrs.to_excel_runLinkedReport"), false))
			isLinkReport = true;
		else if (rstType == 3 && CSUtil.getBoolean(props.getProperty("jrs.to_text_runLinkedReport"), false))
			isLinkReport = true;
		else if (rstType == 6 && CSUtil.getBoolean(props.getProperty("jrs.to_rtf_runLinkedReport"), false))
			isLinkReport = true;
		else if (rstType == 7 && CSUtil.getBoolean(props.getProperty("jrs.to_xml_runLinkedReport"), false))
			isLinkReport = true;
		else if (rstType == 5 && CSUtil.getBoolean(props.getProperty("jrs.to_ps_runLinkedReport"), false))
			isLinkReport = true;
		else if (rstType == 0 && CSUtil.getBoolean(props.getProperty("jrs.to_applet_runLinkedReport"), false))
			isLinkReport = true;

		// DHTML is exported as HTML
		if (rstType == 8) {
			// Because the linked-report checks above ran first, a type-8 task sets no isLinkReport
			// flag there. From here on it is handled as HTML with isDhtml set.
			rstType = 1;
			isDhtml = true;
		}

		// Receives the mapped type, so DHTML is configured as HTML.
		this.initViewParameters(rstType, props);

		ExportItem item = this.exportAdvisor.addExportItem(1, rstType);
		item.setPrecision(getPrecision(rstType, props.getProperty("jrs.result_precision")));
		item.setRunLinkReport(this.isLinkReport);

		// excelFormat 1 selects .xlsx; any other value gives .xls.
		String extStr = ".xls";
		if (excelFormat == 1){
			extStr =  ".xlsx";
		}
		// setResultNames passes this to checkRealDir when it resolves each output folder.
		this.isRealDir = true;

		// Per-sheet naming applies only to checked sheets whose output is not rst. With a fixed
		// file name, every sheet gets that same name; without one, each sheet gets its own temp
		// file. Only the first sheet (flag 0) sets rstNm.
		if (hasCheckedSheets && rstType != 0) {
			Enumeration sheetsEn = runningRptSheets.getAllReportSheets();
			if (sheetsEn != null) {

				int flag = 0;
				while (sheetsEn.hasMoreElements()) {
					String nextSheet = (String) sheetsEn.nextElement();
					// The prefix matters only when no file name was given.
					String fClu = SchdTools.getTempFilePrefix();
					if (rstType == 2) {
						String pdfNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, ".pdf") : createTempName(rstLoc, fClu, ".pdf");
						this.runningRptSheets.addPdfName(nextSheet, pdfNm);
						this.runningRptSheets.addRstNm(nextSheet, pdfNm);
						if (flag == 0) {
							rstNm = pdfNm;
						}
					} else if (rstType == 1) {
						String htmNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, ".html") : createTempName(rstLoc, fClu, ".html");
						this.runningRptSheets.addHtmName(nextSheet, htmNm);
						this.runningRptSheets.addRstNm(nextSheet, htmNm);
						if (flag == 0) {
							rstNm = htmNm;
						}
					} else if (rstType == 5) {
						String psNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, ".ps") : createTempName(rstLoc, fClu, ".ps");
						this.runningRptSheets.addPsName(nextSheet, psNm);
						this.runningRptSheets.addRstNm(nextSheet, psNm);
						if (flag == 0) {
							rstNm = psNm;
						}
					} else if (rstType == 6) {
						String rtfNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, ".rtf") : createTempName(rstLoc, fClu, ".rtf");
						this.runningRptSheets.addRtfName(nextSheet, rtfNm);
						this.runningRptSheets.addRstNm(nextSheet, rtfNm);
						if (flag == 0) {
							rstNm = rtfNm;
						}
					} else if (rstType == 3) {
						String textEx = ".txt";
						// The .csv extension is used only when the output is not normal text and
						// isCsv is set.
						if (this.isNormalText == false && this.isCsv) {
							textEx = ".csv";
						}
						String textNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, textEx) : createTempName(rstLoc, fClu, textEx);
						this.runningRptSheets.addTextName(nextSheet, textNm);
						this.runningRptSheets.addRstNm(nextSheet, textNm);
						if (flag == 0) {
							rstNm = textNm;
						}
					} else if (rstType == 4) {
						String excelNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, extStr) : createTempName(rstLoc, fClu, extStr);
						this.runningRptSheets.addExcelName(nextSheet, excelNm);
						this.runningRptSheets.addRstNm(nextSheet, excelNm);
						if (flag == 0) {
							rstNm = excelNm;
						}
					}else if (rstType == 7) {
						String xmlNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, ".xml") : createTempName(rstLoc, fClu, ".xml");
						this.runningRptSheets.addXmlName(nextSheet, xmlNm);
						this.runningRptSheets.addRstNm(nextSheet, xmlNm);
						if (flag == 0) {
							rstNm = xmlNm;
						}
					}
					// Records this sheet's folder, name and full path in its sheet properties.
					setResultNames(nextSheet);

					flag++;
				}
			}
		} else { // all sheets in one result
			// A single result for all sheets, also used for rst output with checked sheets. An
			// unrecognized type takes SchdTools.TEMP_FILE_SUFF.
			String fClu = SchdTools.getTempFilePrefix();
			if (rstType == 1) {
				rstNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, ".html") : createTempName(rstLoc, fClu, ".html");
			} else if (rstType == 0) {
				rstNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, ".rst") : createTempName(rstLoc, fClu, ".rst");
			} else if (rstType == 2) {
				rstNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, ".pdf") : createTempName(rstLoc, fClu, ".pdf");
			} else if (rstType == 3) {
				String textEx = ".txt";
				if (this.isNormalText == false && this.isCsv) {
					textEx = ".csv";
				}
				rstNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, textEx) : createTempName(rstLoc, fClu, textEx);
			} else if (rstType == 4) {
				rstNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, extStr) : createTempName(rstLoc, fClu, extStr);
			} else if (rstType == 5) {
				rstNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, ".ps") : createTempName(rstLoc, fClu, ".ps");
			} else if (rstType == 6) {
				rstNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, ".rtf") : createTempName(rstLoc, fClu, ".rtf");
			}else if (rstType == 7) {
				rstNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, ".xml") : createTempName(rstLoc, fClu, ".xml");
			}else {
				rstNm = (fileName_withOutExt != null) ? CSUtil.includeExtName(fileName_withOutExt, SchdTools.TEMP_FILE_SUFF) : createTempName(rstLoc, fClu, SchdTools.TEMP_FILE_SUFF);

			}

			// A null sheet makes setResultNames fill the task-level dir, name and tmpRst fields
			// instead of sheet properties.
			setResultNames(null);
		}
		// Server info and archive settings are read last, after the names exist.
		setServerInfo(props);
		readArchiveSettings(props);
	}
	
	/**
	 * Copies the task-level folder and name of the current format into runningRptSheets under
	 * currentReport, so per-sheet lookups such as getPdfDir(sheets[0]) in exportToDisk(ExportItem)
	 * find them.
	 */
	protected void initCurrentReportToDisk(){
		SchdTools.getTempFilePrefix();
		if (rstType == 1) {
			this.runningRptSheets.addHtmDir(currentReport, this.htmDir);
			this.runningRptSheets.addHtmName(currentReport, this.htmName);
		}else if (rstType == 2) {
			this.runningRptSheets.addPdfDir(currentReport, this.pdfDir);
			this.runningRptSheets.addPdfName(currentReport, this.pdfName);
		} else if (rstType == 3) {
			this.runningRptSheets.addTextDir(currentReport, this.txtDir);
			this.runningRptSheets.addTextName(currentReport, this.txtName);
		} else if (rstType == 4) {
			this.runningRptSheets.addExcelDir(currentReport, this.xlsDir);
			this.runningRptSheets.addExcelName(currentReport, this.xlsName);
		} else if (rstType == 5) {
			this.runningRptSheets.addPsDir(currentReport, this.psDir);
			this.runningRptSheets.addPsName(currentReport, this.psName);
		} else if (rstType == 6) {
			this.runningRptSheets.addRtfDir(currentReport, this.rtfDir);
			this.runningRptSheets.addRtfName(currentReport, this.rtfName);
		} else if (rstType == 7) {
			this.runningRptSheets.addXmlDir(currentReport, this.xmlDir);
			this.runningRptSheets.addXmlName(currentReport, this.xmlName);
		}
	}
	
	protected void exportToDisk() throws Exception{
		 // Only rst output is written here. Page ACLs block it with error CS_MSG_141.
		 if (rstType == 0) {
			if(engineContext.isPageAcl()){
				appendError(JCliResource.getMessage("CS_MSG_141"));
			}else{
				this.exportToRst(true,this.zipResult);
				this.runningRptSheets.getResultFiles().add(rstf);
			}
		}
		// When an on-demand record exists, it receives every result file collected so far.
		JROndemandReportRecord rcd=(JROndemandReportRecord)HttpUtil.getHttpRptServer().getOndemandReportManager().getOndemandReportRecord(ondemandID);
		if(rcd!=null)rcd.addResultFiles(runningRptSheets.getResultFiles());
	}

	/**
	 * Gets the name from the sheet's "rstNm" property (written by addRstNm in init) or from rstNm.
	 * When blank, it creates a temp file prefixed by the report name without extension: report
	 * "orders.cls" gives a name like "orders_" followed by random digits and ".pdf".
	 */
	private void setResultNames(String sheet) throws Exception {

		getRealCat();
		String newRpt = getRealRpt();

		String rstNm_tmp = this.rstNm;
		if (sheet != null) {
			rstNm_tmp = this.runningRptSheets.getPropOfSheet(sheet, "rstNm");
		}

		String catAndRpt = null;
		if (rstNm_tmp == null || rstNm_tmp.trim().length() == 0) {
			rstNm_tmp = null;
			catAndRpt = CSUtil.getNameWithoutExt(newRpt);
		}

		switch (rstType) {
		case 1:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".html") : rstNm_tmp;
			if (sheet == null) {
				this.htmDir = rstLoc;
				this.htmName = rstNm_tmp;
			} else {
				this.runningRptSheets.addHtmDir(sheet, rstLoc);
				this.runningRptSheets.addHtmName(sheet, rstNm_tmp);
			}
			break;
		case 2:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".pdf") : rstNm_tmp;
			if (sheet == null) {
				this.pdfDir = rstLoc;
				this.pdfName = rstNm_tmp;
			} else {
				// For PDF, the per-sheet folder and name go in as generic "pdfDir" and "pdfName"
				// sheet properties.
				this.runningRptSheets.addPropForSheet(sheet, "pdfDir", rstLoc);
				this.runningRptSheets.addPropForSheet(sheet, "pdfName", rstNm_tmp);
			}
			break;
		case 3:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", (this.isNormalText == true || this.isCsv == false) ? ".txt" : ".csv") : rstNm_tmp;
			if (sheet == null) {
				this.txtDir = rstLoc;
				this.txtName = rstNm_tmp;
			} else {
				this.runningRptSheets.addTextDir(sheet, rstLoc);
				this.runningRptSheets.addTextName(sheet, rstNm_tmp);
			}
			break;
		case 4:
			if (rstNm_tmp == null) {
				String extStr = ".xls";
				if (excelFormat == 1){
					extStr =  ".xlsx";
				}
				rstNm_tmp = this.createTempName(rstLoc, catAndRpt + "_", extStr);
			}
			if (sheet == null) {
				this.xlsDir = rstLoc;
				this.xlsName = rstNm_tmp;
			} else {
				this.runningRptSheets.addExcelDir(sheet, rstLoc);
				this.runningRptSheets.addExcelName(sheet, rstNm_tmp);
			}
			break;
		case 5:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".ps") : rstNm_tmp;
			if (sheet == null) {
				this.psDir = rstLoc;
				this.psName = rstNm_tmp;
			} else {
				this.runningRptSheets.addPsDir(sheet, rstLoc);
				this.runningRptSheets.addPsName(sheet, rstNm_tmp);
			}
			break;
		case 6:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".rtf") : rstNm_tmp;
			if (sheet == null) {
				this.rtfDir = rstLoc;
				this.rtfName = rstNm_tmp;
			} else {
				this.runningRptSheets.addRtfDir(sheet, rstLoc);
				this.runningRptSheets.addRtfName(sheet, rstNm_tmp);
			}
			break;
		case 7:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".xml") : rstNm_tmp;
			if (sheet == null) {
				this.xmlDir = rstLoc;
				this.xmlName = rstNm_tmp;
			} else {
				this.runningRptSheets.addXmlDir(sheet, rstLoc);
				this.runningRptSheets.addXmlName(sheet, rstNm_tmp);
			}
			break;
		default:
			// Any other type, rst included, writes the rst fields whether or not a sheet was
			// given.
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".rst") : rstNm_tmp;
			this.rstDir = rstLoc;
			this.rstName = rstNm_tmp;
			break;
		}
		if (rstNm_tmp == null) {
			throw new Exception(JCliResource.getMessage("CS_ERR_47"));
		}

		// The name is appended without a separator, so the path is whole only when checkRealDir
		// returns a folder ending in one: "/out/" plus "a.pdf" gives "/out/a.pdf". A null folder
		// leaves the stored path null.
		String rstDir = checkRealDir(rstLoc, isRealDir);
		if (rstDir != null) {
			rstDir += rstNm_tmp;
		}
		if (sheet != null) {
			this.runningRptSheets.addPropForSheet(sheet, "tmpRst", rstDir);
		} else
			tmpRst = rstDir;
	}

	public int getResultType() {
		return rstType;
	}

	public String getResultLoc() {
		return rstLoc;
	}

	public String getResultName() {
		return rstNm;
	}

	/**
	 * With checked non-rst sheets, this is the first sheet's stored path, or "" when there are no
	 * sheets; otherwise it is tmpRst.
	 */
	public String getResult() {
		String rst = "";
		if (hasCheckedSheets && rstType != 0) {
			Enumeration sheets = runningRptSheets.getAllReportSheets();
			if (sheets != null&& sheets.hasMoreElements()){
				String next = (String) sheets.nextElement();
				rst = this.runningRptSheets.getPropOfSheet(next, "tmpRst");
			}
		} else {
			rst = tmpRst;
		}
		return rst;
	}

	public String getHtmlResult() {
		String rst = "";
		if (hasCheckedSheets && rstType != 0) {
			Enumeration sheets = runningRptSheets.getAllReportSheets();
			if (sheets != null && sheets.hasMoreElements()){
				String next = (String) sheets.nextElement();
				rst = this.runningRptSheets.getPropOfSheet(next, "tmpRst");
			}
		} else {
			rst = tmpRst;
		}
		// Strips everything from the last ".html" on, when the path has a dot after its first
		// character. It then adds "_1.html" for multi-file export, so "/out/r_42.html" becomes
		// "/out/r_42_1.html", or ".html" otherwise. htmlParams must be non-null here.
		if (rst.indexOf(".") > 0 && rst.lastIndexOf(".html") > 0)
			rst = rst.substring(0, rst.lastIndexOf(".html"));
		if (htmlParams.IsExportToMultiFiles()) {
			return rst + "_1.html";
		} else
			return rst + ".html";
	}

	protected void beforeRun() throws Exception {
		super.beforeRun();
	}

	/**
	 * Same task-level naming as setResultNames with a null sheet. The difference is that a failing
	 * checkRealDir leaves tmpRst null instead of throwing.
	 */
	protected void setFiles() throws Exception {
		String rstNm_tmp = this.rstNm;
		String catAndRpt = null;
		if (this.rstNm == null || this.rstNm.trim().length() == 0) {
			rstNm_tmp = null;
			catAndRpt = CSUtil.getNameWithoutExt(getRealRpt());
		}
		switch (rstType) {
		case 1:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".html") : rstNm_tmp;
			this.htmDir = rstLoc;
			this.htmName = rstNm_tmp;
			break;
		case 2:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".pdf") : rstNm_tmp;
			this.pdfDir = rstLoc;
			this.pdfName = rstNm_tmp;
			break;
		case 3:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", (this.isNormalText == true || this.isCsv == false) ? ".txt" : ".csv") : rstNm_tmp;
			this.txtDir = rstLoc;
			this.txtName = rstNm_tmp;
			break;
		case 4:
			if (rstNm_tmp == null) {
				String extentName = ".xls";
				if (excelFormat == 1)
					extentName = ".xlsx";
				rstNm_tmp = this.createTempName(rstLoc, catAndRpt + "_", extentName);
			}
			this.xlsDir = rstLoc;
			this.xlsName = rstNm_tmp;
			break;
		case 5:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".ps") : rstNm_tmp;
			this.psDir = rstLoc;
			this.psName = rstNm_tmp;
			break;
		case 6:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".rtf") : rstNm_tmp;
			this.rtfDir = rstLoc;
			this.rtfName = rstNm_tmp;
			break;
		case 7:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".xml") : rstNm_tmp;
			this.xmlDir = rstLoc;
			this.xmlName = rstNm_tmp;
			break;
		default:
			rstNm_tmp = (rstNm_tmp == null) ? this.createTempName(rstLoc, catAndRpt + "_", ".rst") : rstNm_tmp;
			rstDir = rstLoc;
			rstName = rstNm_tmp;
			break;
		}
		if (rstNm_tmp == null) {
			throw new Exception(JCliResource.getMessage("CS_ERR_47"));
		}

		try {
			tmpRst = checkRealDir(rstLoc, isRealDir);
		} catch (Exception e) {
			tmpRst = null;
		}
		if (tmpRst != null)
			tmpRst += rstNm_tmp;
	}

	public Properties toProperties(Properties props) {
		// Writes back the location, the type, and the mail settings; the mail settings are written
		// only when timeout mail is on. rstType is written after init's mapping, so a DHTML task
		// (8) is saved as 1.
		Properties retProps = super.toProperties(props);
		if (retProps == null)
			retProps = new Properties();

		if (rstLoc != null) retProps.put("jrs.result_loca", rstLoc);
		retProps.put("jrs.result_type", String.valueOf(rstType));

		retProps.put("jrs.timeout_send_email", String.valueOf(isTimeoutSendEmail));
		if (isTimeoutSendEmail == true) {
			if (timeoutMailFrom != null) retProps.put("jrs.mailfrom", timeoutMailFrom);
			if (timeoutMailto != null) retProps.put("jrs.mailto", timeoutMailto);
			if (timeoutMailcc != null) retProps.put("jrs.mailcc", timeoutMailcc);
			if (timeoutMailbcc != null) retProps.put("jrs.mailbcc", timeoutMailbcc);
			if (timeoutSubject != null) retProps.put("jrs.mailsubject", timeoutSubject);
			if (timeoutComment != null) retProps.put("jrs.mailcomments", timeoutComment);
			retProps.put("jrs.mailcompress", String.valueOf(isTimeoutCompress));
		}

		return retProps;
	}

	protected boolean isSupportToRST() {
		return false;
	}

	private Vector getOutputFiles() {
		Vector attaches = null;
		// Matches files in rstLoc whose names start with rstNm. Only names with a dot after the
		// first character are kept, and in pipeline mode names containing "css" or "tmp" are
		// dropped. The result is null when nothing matches, and each path is rstLoc plus the file
		// name.
		FilenameFilter filter = new WildcardMatcher(rstNm + "*", false);
		String[] mayAttaches = new java.io.File(rstLoc).list(filter);
		if (mayAttaches.length > 0) {
			attaches = new Vector();
			for (int i = 0; i < mayAttaches.length; i++) {
				if (mayAttaches[i].indexOf(".")>0 && (!isHtmlPipeLine() || (mayAttaches[i].indexOf("css") < 0 && mayAttaches[i].indexOf("tmp") < 0))) {
					attaches.addElement(rstLoc + mayAttaches[i]);
				}
			}
		}
		return attaches;
	}

	
	public void sendEmail(boolean force) throws Throwable {
		// In pipeline mode, mail goes out only when forced; exit forces it after the pipeline
		// ends.
		if(!force && isHtmlPipeLine())return;
		
		if (isTimeoutSendEmail == true) {
			mail m = new mail(null, null, new ExportAuxInfo(getResourceStore().getDiskStore()));
			String mailcomments = (timeoutComment == null) ? "" : timeoutComment;
			try {
				// On failure, the subject field is overwritten with the failure subject naming
				// rpt, and no attachments are sent.
				if (this.hasError()){
					timeoutSubject = JSvrResource.getMessage("TASK_FAIL_MAIL_SUBJECT", (Object) rpt);
				}
				// The overload that takes a from-address is used only when one was configured.
				// Send failures are logged, not thrown.
				if (timeoutMailFrom != null)
					m.send(timeoutMailFrom, timeoutMailto, timeoutMailcc, timeoutMailbcc, timeoutSubject, mailcomments, isTimeoutCompress, -1, !this.hasError() ? getOutputFiles() : null);
				else
					m.send(timeoutMailto, timeoutMailcc, timeoutMailbcc, timeoutSubject, mailcomments, isTimeoutCompress, -1, !this.hasError() ? getOutputFiles() : null);

			} catch (Throwable e) {
				ServiceLogger.logError(e);
			}
		}
	}
	
	
	public void exit(String sheetname){
		// Stops one sheet's runner. The whole task finishes only once every runner reports its
		// pipeline finished; a null sheet finishes the task at once.
		if(sheetname!=null){
			this.getRunRptThread(sheetname).exit();
			if(isPipeLineFinished()){
				exit();
			}
		}else{
			exit();
		}
	}
	
	public void stopReport(String sheetname){
		if(sheetname != null){
			this.getRunRptThread(sheetname).stopReport();
		}else{
			stopReport();
		}
	}
	
	public void exit(){
		// The isPipeLineFinished field, not the same-named method, ensures this block runs once.
		// Pipeline names are keyed by htmName without ".html": "r_42.html" gives key "r_42".
		if(isHtmlPipeLine() && !isPipeLineFinished){
			isPipeLineFinished = true;
			getJRTaskManager().removePipelineFilenames(htmName.substring(0, htmName.length()-".html".length()));
			try {
				HashMap pipelinefilenames = getFilenames();
				
				// The entry keyed -1 holds result files for the on-demand record; it is removed
				// before the remaining map is published.
				List jrfs = (List) pipelinefilenames.remove(Integer.valueOf(-1));
				String lastpage = reportSetEngine.getLastPage();
				HtmlPipeFileNamesImpl  filenames = new HtmlPipeFileNamesImpl(engineContext.isLocal(),getRunName(),getRunPort(),pipelinefilenames,lastpage);
				filenames.setTempPaths(reportSetEngine.isSharedTemp(),reportSetEngine.getTempPath(), htmDir);
				JROndemandReportRecord rcd= (JROndemandReportRecord) HttpUtil.getHttpRptServer().getOndemandReportManager().getOndemandReportRecord(getOndemandID());
				
				if(jrfs!=null && rcd!=null) rcd.addResultFiles(jrfs);
				
				getJRTaskManager().addPipelineFilenames(htmName.substring(0, htmName.length()-".html".length()),filenames);
			} catch (RemoteException e) {
				ServiceLogger.logError(e);
			}finally{
				// Runs even after a RemoteException, so every launcher's engine is exited and
				// freed.
				for(ReportSheetRunner runLauncher : runRptLaunchers) {
					runLauncher.engineExit(false,false);
					runLauncher.free();
				}
			}
		}
		
		try{
			sendEmail(true);
		}catch(Throwable t){
			ServiceLogger.logError(t);
		}
		
		// The completion key is always the file name of getHtmlResult, whatever the result type;
		// it is computed before engineContext is cleared.
		String resultFile = getHtmlResult();
		
        getJRTaskManager().completeOndemand(ondemandID);
       
		if(hasError()){
			String errMsg = getErrorMsg();
			getJRTaskManager().completeRslt(new File(resultFile).getName(), errMsg==null?"":errMsg);
		}else{
			// completeRslt gets the error message, or "" when there is none, on failure, and
			// Boolean true on success.
			getJRTaskManager().completeRslt(new File(resultFile).getName(), new Boolean(true));
		}
		getJRTaskManager().delToMonitorRunningReport(this.getId());
		
		getJRTaskManager().decRptTaskRef(this);
		
		addRunTimeValueToProperties(serverInfo.getTaskProperties());

		// The host, port and locality are placed in the task properties before the listener's
		// afterRun sees serverInfo.
		if (engineContext != null) {
			try {
				if (hasListener && taskListener != null) {
					String strExeHost = engineContext.getLocalHost();
					String strExePort = engineContext.getLocalPort();
					boolean isLocal = engineContext.isLocal();
					Properties taskparams = serverInfo.getTaskProperties();
					if (taskparams == null) taskparams = new Properties();
					if (strExeHost != null) taskparams.put("jrs.exec_host", strExeHost);
					if (strExePort != null) taskparams.put("jrs.exec_port", strExePort);
					taskparams.put("jrs.is_local", isLocal + "");
					taskListener.afterRun(serverInfo);
				}
			} catch (Throwable t) {
				ServiceLogger.logError(t);
			}
			try {
				engineExit();
			} catch (RptServerException e) {
				ServiceLogger.logError(e);
			} catch (RemoteException e) {
				ServiceLogger.logError(e);
			}
		}
		
		
		// Cleared last. A repeated exit call skips the listener and engine shutdown but still
		// sends mail and reports completion.
		engineContext = null;
	}

	protected void afterRun() throws RemoteException {
		// A pipelined task is only registered as running here, because its output is still being
		// produced. Archiving runs in both cases.
		if(!isHtmlPipeLine()){
			super.afterRun();
		}else {
			
			// register the pipelined task as running
        	getJRTaskManager().addRunningTaskToMonitor(getSequenceID(),getId(),"","-1",-1L,8);
           
		}
		
		this.addResultToArchive();
	}
	
	public void stopExec() {
		this.stopExec(false);
	}
	
	public void stopExec(boolean stopMonitor) {
		// In pipeline mode, the first launcher's engine is told to end file-name production before
		// the superclass stops the task; errors are logged.
		if(isHtmlPipeLine() && this.runRptLaunchers[0].getReportEngine()!=null){
			try{
				runRptLaunchers[0].getReportEngine().filenamesExit();
			}catch(Exception ex){
				ServiceLogger.logError(ex);
			}
		}
		super.stopExec( stopMonitor);
	}
	
	public boolean isPipeLineFinished(){
		// True only when every launcher has finished, and also true for an empty launcher array.
		boolean finished = true;
		for(int i=0;i<this.runRptLaunchers.length;i++){
			if(!runRptLaunchers[i].isPipeLineFinished()){
				finished = false;
				break;
			}
		}
		return finished;
	}
	
	

	// archive

	private void readArchiveSettings(Properties props) {
		// All other archive fields keep their defaults unless auto archive is on.
		this.autoArchive = CSUtil.getBoolean((String) props.get("jrs.auto_archive"));

		if (autoArchive) {
			archivePolicyOn = CSUtil.getBoolean((String) props.get("jrs.enable_archive_policy"), false);
			if (archivePolicyOn)
				archiveNewVersion = (String) props.get("jrs.archive_new_version");
			maxVersion = (String) props.get("jrs.maxversion");
			boolean isSetExpire = CSUtil.getBoolean((String) props.get("jrs.need_expire"), false);
			if (isSetExpire) {
				autoExpiredMethod = CSUtil.parseInt((String) props.get("jrs.auto_delete_method"), -1);
				// Method 0 adds expire_days to the current date, so 7 means a week after init.
				// Method 1 uses Date(year-1900, month-1, day) at local midnight. That constructor
				// normalizes out-of-range values, so day 0 means the last day of the previous
				// month.
				if (autoExpiredMethod == 0) {
					GregorianCalendar gc = new GregorianCalendar();
					gc.add(Calendar.DATE, CSUtil.parseInt((String) props.get("jrs.expire_days")));
					expiredTime = new Date(gc.getTime().getTime());
				} else if (autoExpiredMethod == 1) {
					int year = CSUtil.parseInt((String) props.get("jrs.auto_delete_year"), 1900) - 1900;
					int month = CSUtil.parseInt((String) props.get("jrs.auto_delete_month"), 1) - 1;
					int da = CSUtil.parseInt((String) props.get("jrs.auto_delete_date"), 0);
					expiredTime = new Date(year, month, da);
				}
			}
			
			
			String fullPath = null;
			archiveLocation = CSUtil.parseInt((String) props.get("jrs.archive_location"), 0);
			String tempArr[] = {null, null};
			// Only the public and organization targets get "/" as the default folder and read
			// permission values.
			if (archiveLocation == 1){
				fullPath = (String) props.get("jrs.archive_my_destination");
			
				// folderPath and name
				tempArr = CSUtil.getLogicalFolderAndName(fullPath);
				folderPath = tempArr[0];
				resourceName = tempArr[1];
			}
			else if (archiveLocation == 2 || 
					 archiveLocation == 3) {
				Object tempObj = null;
				if (archiveLocation == 2)
					tempObj = props.get("jrs.archive_public_destination");
				else
					tempObj = props.get("jrs.archive_organization_destination");
				
				fullPath = (String)tempObj;
				tempArr = CSUtil.getLogicalFolderAndName(fullPath);
	
				folderPath = tempArr[0];
				if(folderPath == null || folderPath.length() == 0)
					folderPath = "/";
				resourceName = tempArr[1];
				
				// permission
				permissionValues = (Hashtable[]) props.get("jrs.permission_values");
			}
			
			specifiedFolder = (String) props.get("jrs.archive_specified_destination");
		}
	}

	public Date getExpiredTime() {
		return expiredTime;
	}

	public int getCatVerNum() {
		return catVerNum;
	}

	public int getRptVerNum() {
		return rptVerNum;
	}

	public boolean getAutoArchive() {
		return autoArchive;
	}
	public String getOndemandID() {
		return ondemandID;
	}
	public void setOndemandID(String ondemandID) {
		this.ondemandID = ondemandID;
	}
	public int getArchiveLocation() {
		return archiveLocation;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public String getResourceName() {
		return resourceName;
	}

	public String getArchiveNewVersion() {
		return archiveNewVersion;
	}

	public String getMaxVersion() {
		return maxVersion;
	}

	public Hashtable[] getPermissionValues() {
		return permissionValues;
	}

	public int getAutoExpiredMethod() {
		return autoExpiredMethod;
	}
	
	public String getSpecifiedFolder() {
		return specifiedFolder;
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Add result files to ResourceManager
	 */
	private void addResultToArchive() {
		// Archives the result only when auto archive was enabled in readArchiveSettings. The main
		// parameter file is deleted only when not archiving, since the archived properties
		// reference it.
		if (getAutoArchive()) {
			String rpt;
			String catalog;
			Properties resultProps = new Properties();

			String strFilePath = null;
			int rst = 0;
			String sheetExt = "";
			long resultFormat = 0;
			int dataType = 0; // integer
			String userID = this.getUid();
			rst = this.getResultType();

			if (hasCheckedSheets) {
				StringBuffer reportSheets = new StringBuffer();

				// Each sheet's file is mapped to its archive path after its extension is removed.
				// The format is taken from the first sheet only, through JRResultFiles and that
				// sheet's "rstNm".
				if (rst != 0) {
					Enumeration all = runningRptSheets.getAllReportSheets();
					if (all != null) {
						int i = 0;
						while (all.hasMoreElements()) {
							String currentSheet = (String) all.nextElement();
							switch (rst) {
							case 1:
								strFilePath = runningRptSheets.getHtmFile(currentSheet);
								sheetExt = ".html";
								break;
							case 2:
								strFilePath = runningRptSheets.getPdfFile(currentSheet);
								sheetExt = ".pdf";
								break;
							case 3:
								strFilePath = runningRptSheets.getTextFile(currentSheet);
								if (this.isNormalText == true || this.isCsv == false) {
									sheetExt = ".txt";
								} else {
									sheetExt = ".csv";
								}
								break;
							case 4:
								strFilePath = runningRptSheets.getExcelFile(currentSheet);
								if(excelFormat == 1)
									sheetExt = ".xlsx";
								else
									sheetExt = ".xls";
								break;
							case 5:
								strFilePath = runningRptSheets.getPsFile(currentSheet);
								sheetExt = ".ps";
								break;
							case 6:
								strFilePath = runningRptSheets.getRtfFile(currentSheet);
								sheetExt = ".rtf";
								break;
							case 7:
								strFilePath = runningRptSheets.getXmlFile(currentSheet);
								sheetExt = ".xml";
								break;
							default:
								break;
							}
							
							String strFileRealPath = CSUtil.removeExtName(strFilePath);
							strFilePath = taskManager.getResourceManager().getArchiveRstByRealPath(strFileRealPath, userID);

							resultProps.put("jrs.report_sheet$" + currentSheet, "true");
							resultProps.put("SheetDisplayName:$" + currentSheet, runningRptSheets.getReportSheetDisplayName(currentSheet));
							resultProps.put(currentSheet, strFilePath);

							// the first sheet sets the result type
							if (i == 0) {
								JRResultFiles jrf = new JRResultFiles(runningRptSheets.getPropOfSheet(currentSheet, "rstNm"), sheetExt, 0, 0, 0);
								resultFormat = jrf.getResultFormats();
								resultProps.put("jrs.result_type", String.valueOf(resultFormat));
							}
							i++;
						}
					}

				} else { // rst just has one sheet 
					// An rst result is one file shared by all sheets, and only the first sheet is
					// recorded against it.
					String strFilePath_WithoutExt = CSUtil.removeExtName(getRstFile());
					strFilePath = taskManager.getResourceManager().getArchiveRstByRealPath(strFilePath_WithoutExt, userID);
					sheetExt = ".rst";

					java.util.Enumeration e = runningRptSheets.getAllReportSheets();
					if (e != null && e.hasMoreElements()) {
						String nextSheet = (String) e.nextElement();
						resultProps.put("jrs.report_sheet$" + nextSheet, "true");
						resultProps.put("SheetDisplayName:$" + nextSheet, runningRptSheets.getReportSheetDisplayName(nextSheet));
						resultProps.put(nextSheet, strFilePath);
					}
					resultProps.put("jrs.rst_result", strFilePath);

					// set the file type for the .rst result
					JRResultFiles jrf = new JRResultFiles(strFilePath, sheetExt, 0, 0, 0);
					resultFormat = jrf.getResultFormats();
					resultProps.put("jrs.result_type", String.valueOf(resultFormat));

				}

				resultProps.put("jrs.result", reportSheets.toString());
			} else {
				// Without checked sheets, the path depends on the type. HTML uses getHtmlResult,
				// so multi-file output points at the "_1.html" page. XML uses getResult. PDF,
				// text, PS and RTF join folder and name with File.separator.
				String fullPath = "";
				switch (rst) {
				case 0:
					fullPath = getRstFile();
					sheetExt = ".rst";
					break;
				case 1:
					fullPath = getHtmlResult();
					sheetExt = ".html";
					break;
				case 2:
					fullPath = getPdfDir() + File.separator + getPdfName();
					sheetExt = ".pdf";
					break;
				case 3:
					fullPath = getTxtDir() + File.separator + getTxtName();
					if (this.isNormalText == true || this.isCsv == false) {
						sheetExt = ".txt";
					} else {
						sheetExt = ".csv";
					}
					break;
				case 4:
					fullPath = getExcelFile();
					if(excelFormat == 1)
						sheetExt = ".xlsx";
					else
						sheetExt = ".xls";
					break;
				case 5:
					fullPath = getPsDir() + File.separator + getPsName();
					sheetExt = ".ps";
					break;
				case 6:
					fullPath = getRtfDir() + File.separator + getRtfName();
					sheetExt = ".rtf";
					break;
				case 7:
					fullPath = getResult();
					sheetExt = ".xml";
					break;
				}
				JRResultFiles jrf = new JRResultFiles(getResultName(), sheetExt, 0, 0, 0);
				resultFormat = jrf.getResultFormats();
				strFilePath = taskManager.getResourceManager().getArchiveRstByRealPath(fullPath, userID);
				resultProps.put("jrs.result", strFilePath);

				resultProps.put("jrs.result_type", String.valueOf(resultFormat));
			}

			try {

				resultProps.put("jrs.node_type", String.valueOf(1));
				resultProps.put("jrs.node_name", getResultName());

				resultProps.put("jrs.node_desc", "");
				rpt = getReport();
				catalog = getCatalog();
				if (catalog != null) {
					resultProps.put("jrs.catalog", catalog);
				}
				resultProps.put("jrs.report", rpt);

				// param file
				if (getParamFile() != null) {
					String fullPath = getParamFile();
					resultProps.put("jrs.param_file", taskManager.getResourceManager().getFileWithoutHistDir(fullPath));
				}

				Date expireTime = getExpiredTime();
				if (expireTime != null) {
					resultProps.put("jrs.expired_time", expireTime);
					resultProps.put("jrs.auto_delete_method", String.valueOf(getAutoExpiredMethod()));
				}

				resultProps.put("jrs.cat_version", String.valueOf(getCatVerNum()));
				resultProps.put("jrs.rpt_version", String.valueOf(getRptVerNum()));

				resultProps.put("jrs.enable_archive_policy", String.valueOf(isEnableArchivePolicy()));
				if (getArchiveNewVersion() != null)
					resultProps.put("jrs.archive_new_version", getArchiveNewVersion());
				if (getMaxVersion() != null)
					resultProps.put("jrs.maxversion", getMaxVersion());
				if (getPermissionValues() != null)
					resultProps.put("jrs.permission_values", getPermissionValues());

				if (getSpecifiedFolder() != null)
					resultProps.put("jrs.archive_specified_destination", getSpecifiedFolder());

				String currentReportName = getReport();
				// Location 0 attaches the result under the report. Any other location renames the
				// node to resourceName and runs checkResultFolder on the target folder before
				// adding it there.
				if (getArchiveLocation() == 0) {
					taskManager.getResourceManager().addResultInReport(userID, currentReportName, resultProps);

				} else {
					resultProps.put("jrs.node_name", getResourceName());
					checkResultFolder(getFolderPath(), userID);
					taskManager.getResourceManager().addResource(userID, getFolderPath(), resultProps);
				}
			} catch (Exception e) {
				// A failure here is logged, and parameter cleanup still runs.
				ServiceLogger.logError(e);
			}

			deleteParamFile(false);
		} else {
			deleteParamFile(true);
		}
	}

	public void deleteParamFile(boolean isDC) {
		// isDC also removes the main parameter file. The D parameter file is always removed, and
		// File.delete fails silently by returning false.
		if (isDC) {
			String PFilePath = this.getParamFile();
			if (PFilePath != null && PFilePath.length() != 0) {
				File f = new File(PFilePath);
				f.delete();
			}
		}

		String paramFile = this.getDParamFile();
		if (paramFile != null && paramFile.length() != 0) {
			new File(paramFile).delete();
		}
	}

	void exportToDisk(ExportItem item)throws Exception{
		// Exports using sheets[0]'s per-sheet folder and name, which setResultNames or
		// initCurrentReportToDisk must have stored first.
		this.isRealDir = true;
		
		 if (rstType == 0) {
			 if(engineContext.isPageAcl()){
				appendError(JCliResource.getMessage("CS_MSG_141"));
			}else{
				this.exportToRst(true, this.zipResult);
				this.runningRptSheets.getResultFiles().add(rstf);
			}
		}else if (rstType == 2) {

			exportToPdf(runningRptSheets.getPdfDir(sheets[0]), runningRptSheets.getPdfName(sheets[0]), getPDFParameter(), false);
		} else if (rstType == 1) {
			exportToHtml(runningRptSheets.getHtmDir(sheets[0]), runningRptSheets.getHtmName(sheets[0]), getHtmlParameter(), false);
		} else if (rstType == 5) {
			exportToPs(runningRptSheets.getPsDir(sheets[0]), runningRptSheets.getPsName(sheets[0]), getPSParameter(), false);
		} else if (rstType == 6) {
			exportToRtf(runningRptSheets.getRtfDir(sheets[0]), runningRptSheets.getRtfName(sheets[0]), getRtfParameter(), false);
		} else if (rstType == 3) {
			exportToText(runningRptSheets.getTextDir(sheets[0]), runningRptSheets.getTextName(sheets[0]), getTextParameter(), false);
		} else if (rstType == 4) {
			exportToXls(runningRptSheets.getExcelDir(sheets[0]), runningRptSheets.getExcelName(sheets[0]), getExcelParameter(), false);
		} else if (rstType == 7) {
			exportToXml(runningRptSheets.getXmlDir(sheets[0]), runningRptSheets.getXmlName(sheets[0]), getXmlParameter(), false);
		}
		// Whatever result files the engine reports are added to the sheet collection.
		runningRptSheets.addResultFiles(reportSetEngine.getResultFiles());
	
	}

	/**
	 * Version, fax, print, FTP and mail export items have no effect for this task; only disk
	 * export produces output.
	 */
	void exportToVersion(ExportItem item) {

	}

	void exportToFax(ExportItem item) {

	}

	void exportToPrint(ExportItem item) {

	}

	void exportToFTP(ExportItem item) {

	}

	void exportToMail(ExportItem item)throws Exception {

	}
}
