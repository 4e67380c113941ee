package jet.server.schedule.jrtasks;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.FileNameFromTemplate;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.SchdTools;
import jet.server.schedule.ftp.FTPExporter;
import jet.server.schedule.ftp.FTPFormatInfo;
import jet.server.schedule.ftp.FTPUtils;

public class PublishRptTask extends RunRptTask {
	boolean isToFTP = false;
	Hashtable ftps = null;
	boolean ftpOnlyToCSV = true;
	boolean isToFTPSucc = true;
	ArrayList allSids = null;
	
	/**
	 * Registers one export item for each format each exporter asks for. When jrs.to_FTP is false
	 * it returns with no items and leaves ftps null.
	 */
	private void addProperties(Properties pta) {
		isToFTP = CSUtil.getBoolean(pta.getProperty("jrs.to_FTP"),false);
		if(!isToFTP) return;
		
		ftps = FTPExporter.getFTPExporters(pta);
		
		if ( ftps.size() > 0) {
			Enumeration enumeration = ftps.keys();
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();				
				FTPExporter exporter = (FTPExporter)ftps.get(key);
				FTPFormatInfo fmt = exporter.getFmtInfo();
				addProperties(exporter.toString());

				if(fmt.isToFTPRst()) {
					// Type 6 marks an FTP export. The second argument is the format code and must
					// match the first argument of getPrecision below: 0 result, 1 HTML, 2 PDF, 3
					// text, 4 Excel, 5 PS, 6 RTF, 7 XML.
					ExportItem eItem = exportAdvisor.addExportItem(6,0,key);
					eItem.setPrecision(getPrecision(0, pta.getProperty("jrs.ftpRstPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPRst() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpRst_runLinkedReport"), false)) {
						// One format asking for linked reports turns them on for the whole task,
						// and nothing here turns that off again.
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPHtml()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,1,key);
					eItem.setPrecision(getPrecision(1, pta.getProperty("jrs.ftpHtmPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPHtml() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpHtml_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPPdf()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,2,key);
					eItem.setPrecision(getPrecision(2, pta.getProperty("jrs.ftpPdfPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPPdf() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpPdf_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPExcel()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,4,key);
					eItem.setPrecision(getPrecision(4, pta.getProperty("jrs.ftpExlPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPExcel() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpExl_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPText()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,3,key);
					eItem.setPrecision(getPrecision(3, pta.getProperty("jrs.ftpTxtPcs")));
					
					// Text is the only format that can leave ftpOnlyToCSV true, and only when it
					// is not normal text. Every other FTP format clears it, so the flag ends true
					// only when no exporter asks for anything but non-normal text.
					ftpOnlyToCSV &= !fmt.isNormalText();
					if (fmt.isToFTPText() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpTxt_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPRtf()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,6,key);
					eItem.setPrecision(getPrecision(6, pta.getProperty("jrs.ftpRtfPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPRtf() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpRtf_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}				
				
				if(fmt.isToFTPXml()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,7,key);
					eItem.setPrecision(getPrecision(7, pta.getProperty("jrs.ftpXmlPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPXml() && CSUtil.getBoolean((String) fmt.getHt().get("jrs.ftpXml_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPPs()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,5,key);
					eItem.setPrecision(getPrecision(5, pta.getProperty("jrs.ftpPsPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPPs() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpPs_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
			}
		}
	}
	
	public void setPublishType() {
		if(!isBurstingTask){
			super.setPublishType();
			if(isToFTP) {
				// ", " is added only when the superclass already listed a target, so the FTP label
				// never starts with a separator.
				if(!publishType.equals("")) {
					publishType += ", ";
				}
				publishType += JSvrResource.getDebug(6600169);			
			}
		}
		else {
			// A bursting task replaces the whole list with one label instead of extending it.
			publishType = JSvrResource.getDebug(6600230);
		}
	}
	
	/**
	 * Builds the default result file name from rptName, used when the FTP format gives no name of
	 * its own.
	 */
	private String allSids() {
		// Separators are made the platform's before the extension is stripped. On a '/' platform,
		// "reports\sales.cls" becomes "reports/sales.rst", or "reports/sales.wst" for a web
		// report.
		String inputFile = rptName;
		if (File.separatorChar == '/')
			inputFile = inputFile.replace('\\', File.separatorChar);
		else
			inputFile = inputFile.replace('/', File.separatorChar);
		
		String strSidFile = CSUtil.getNameWithoutExt(inputFile);
		strSidFile += (isWebReport) ? ".wst" : ".rst";
		return strSidFile;
	}
    
	/**
	 * Exports the result file where asked, then uploads each exporter's files, recording a detail
	 * entry for each step.
	 */
	void exportToFTP() throws Exception {		
		if(!isToFTP) return;
		
		setStatus("Export to FTP");
		boolean bSuc = true;		
		
		Enumeration enumeration = ftps.keys();

		FTPExporter exporter;
		FTPFormatInfo fmt;
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			exporter = (FTPExporter)ftps.get(key);
			fmt = exporter.getFmtInfo();
			
			// Detail messages name only the first connection of each exporter.
			String hostPort = exporter.getConnInfo(0).getHost()+":"+exporter.getConnInfo(0).getPort();
			//exportToRst
			if (!isExportOneFile && fmt.isToFTPRst()) {
				String localPath = exporter.getLocalPath();
				if (localPath == null) {
					localPath = FTPUtils.getUniquePath();
					if (localPath.endsWith(File.separator) == false) {
						localPath += File.separator;
					}
					exporter.setLocalPath(localPath);
				}

				String rstName = fmt.getRstFileName();
				if (rstName == null || rstName.length() == 0)
					rstName = allSids();
				else {
					rstName = CSUtil.includeExtName(rstName, ".rst");
					rstName = FileNameFromTemplate.getFileNameFromTemplate(localPath, rstName, catName, rptName, null);
				}

				bSuc = exportToRst(localPath, rstName, fmt.isZipRst());
				isToFTPSucc &= bSuc;
				
				addDetailInfos(rptName, "jrs.to_FTP",
						"FTP("+hostPort+"): "
								+ JSvrResource.getMessage("MAILFORMAT_RSTFILE"),
						bSuc ? 1 : 0, "", true);
			}
			
			// Upload runs even when the result export above failed. Exceptions are caught so that
			// one exporter's failure does not stop the rest.
			try{
				bSuc = FTPUtils.uploadFiles(exporter);
			}catch (Exception ex) {
				bSuc = false;				
				ServiceLogger.logError(ex);
				appendError(SchdTools.getStackTraceString(ex));
			}finally{
				addDetailInfos(rptName, "jrs.to_FTP",
						"FTP(" + hostPort + "): Upload files", bSuc ? 1 : 0,
						bSuc ? "Successfully uploaded all files" : "Failed to upload some files",
						true);
				// isToFTPSucc only ever goes from true to false here, so one failed exporter marks
				// the whole FTP step as failed.
				isToFTPSucc &= bSuc;
			}
		}
		
		// One summary error is appended after all exporters, not one per failure.
		if(!isToFTPSucc)
			appendError("Failed to upload some files");
	}
	
	protected void addRstFilename(List rstFiles, List zipList) {
		if(!isToFTP) return;
		
		Enumeration enumeration = ftps.keys();

		FTPExporter exporter;
		FTPFormatInfo fmt;
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			exporter = (FTPExporter)ftps.get(key);
			fmt = exporter.getFmtInfo();
			
			if (fmt.isToFTPRst()) {
				// The generated directory is stored on the exporter, so whichever of this method
				// and exportToFTP runs first chooses it and the other reuses it. The trailing
				// separator lets a file name be appended directly.
				String localPath = exporter.getLocalPath();
				if (localPath == null) {
					localPath = FTPUtils.getUniquePath();
					if (localPath.endsWith(File.separator) == false)
						localPath += File.separator;
					exporter.setLocalPath(localPath);
				}
				String rstName = fmt.getRstFileName();
				if (rstName == null || rstName.length() == 0)
					rstName = allSids();
				else {
					// The extension added to a configured name follows isWebReport.
					rstName = (isWebReport) ? CSUtil.includeExtName(rstName,
							".wst") : CSUtil.includeExtName(rstName, ".rst");
					rstName = FileNameFromTemplate.getFileNameFromTemplate(localPath, rstName, catName, rptName, null);
				}

				// rstFiles and zipList are parallel lists: a path and its zip flag are added
				// together, so index i in one matches index i in the other.
				rstFiles.add(localPath + rstName);
				zipList.add(new Boolean(fmt.isZipRst()));
			}
		}
	}
		
	//For Version
	public boolean zipResultV = false;
	public boolean rsdZipResultV = false;
	public boolean isOnlyDataV = false;
	public String xsdFileV = null;
		
	private boolean C = false;
	private boolean DefaultFormat = false;
	private boolean IsExportToMultiFiles = false;	
	
	private boolean J = false;

	private boolean addDetailInfos = false;
	private String addProperties = null;
	private boolean append = false;
	public boolean noMarginPsV = false;
	public boolean noMarginRtfV = false;
	public boolean bestEditV = false;
	private String appendError=null;
			
	protected void initToVersion(Properties pta) throws Exception {
		// Returns before super.initToVersion when versioning is off, so the superclass setup runs
		// only for version tasks.
		isToVersion = CSUtil.getBoolean((String)pta.get("jrs.to_version"),false);
		if (!isToVersion)
			return;		
		
		super.initToVersion(pta);
		
		// Result and RSD versions are set up only for a task that is not a sub-bursting task. The
		// formats below apply to every task.
		if(!super.getIsSubBurstingTask()) {
			isToVersionRst = CSUtil.getBoolean((String)pta.get("jrs.to_version_rst"),false);		
			if (isToVersionRst){	//zipResult		
				boolean zipResult = false;
				// A "#pref" key wins over the plain key when present, and the version-specific key
				// then overrides both. For example, jrs.zip_result#pref=true with no
				// jrs.version_zip_result gives zipResultV true.
				if(pta.containsKey("jrs.zip_result#pref")){
					zipResult = CSUtil.getBoolean((String)pta.get("jrs.zip_result#pref"));
				}else{
					zipResult = CSUtil.getBoolean((String)pta.get("jrs.zip_result"),false);
				}
				zipResultV = CSUtil.getBoolean((String)pta.get("jrs.version_zip_result"),zipResult);
				addProperties(" ToVersionRst=true zipResult="+zipResultV);
				
				// Type 3 marks a version export. The format code matches the one passed to
				// getPrecision, with 8 for RSD.
				ExportItem eItem = exportAdvisor.addExportItem(3,0);
				eItem.setPrecision(getPrecision(0, pta.getProperty("jrs.rst_precision")));
				if (isToVersionRst && CSUtil.getBoolean(pta.getProperty("jrs.to_version_rst_runLinkedReport"), false)) {
					super.isLinkReport = true;
					eItem.setRunLinkReport(true);
				}
			}
			
			isToVersionRsd = CSUtil.getBoolean((String)pta.get("jrs.to_version_rsd"),false);
			if (isToVersionRsd) {	//rsdZipResult
				rsdZipResultV = CSUtil.getBoolean((String)pta.get("jrs.version_rsd_zip_result"), false);
				addProperties(" ToVersionRsd=true rsdZipResult=" + rsdZipResultV);
				
				ExportItem eItem = exportAdvisor.addExportItem(3,8);
				eItem.setPrecision(getPrecision(8, pta.getProperty("jrs.rsd_precision")));
			}
		}		
		isToVersionHtml = CSUtil.getBoolean((String)pta.get("jrs.to_version_html"),false);
		if (isToVersionHtml){	//html Options
			C(pta);
			
			ExportItem eItem = exportAdvisor.addExportItem(3,1);
			eItem.setPrecision(getPrecision(1, pta.getProperty("jrs.version_html_precision")));
			if (isToVersionHtml && CSUtil.getBoolean(pta.getProperty("jrs.to_version_html_runLinkedReport"), false)) {
				super.isLinkReport = true;
				eItem.setRunLinkReport(true);
			}
		}
		isToVersionXml = CSUtil.getBoolean((String)pta.get("jrs.to_version_xml"),false);
		if (isToVersionXml){	//isOnlyData, xsdFile
			boolean isOnlyData  = false;
			if(pta.containsKey("jrs.is_only_data#pref")){
				isOnlyData = CSUtil.getBoolean((String)pta.get("jrs.is_only_data#pref"));
			}else{
				isOnlyData = CSUtil.getBoolean((String)pta.get("jrs.is_only_data"),false);
			}
			isOnlyDataV = CSUtil.getBoolean((String)pta.get("jrs.version_is_only_data"),isOnlyData);
			xsdFileV = (String)pta.get("jrs.version_xsdfile");
			addProperties(" ToVersionXml=true isOnlyData="+isOnlyDataV+" xsdFile="+xsdFileV);
			
			ExportItem eItem = exportAdvisor.addExportItem(3,7);
			eItem.setPrecision(getPrecision(7, pta.getProperty("jrs.version_xml_precision")));
			if (isToVersionXml && CSUtil.getBoolean(pta.getProperty("jrs.to_version_xml_runLinkedReport"), false)) {
				super.isLinkReport = true;
				eItem.setRunLinkReport(true);
			}			
		}
		isToVersionPdf = CSUtil.getBoolean((String)pta.get("jrs.to_version_pdf"),false);
		if (isToVersionPdf){	//Default Format
			DefaultFormat(pta);	
			
			ExportItem eItem = exportAdvisor.addExportItem(3,2);			
			eItem.setPrecision(getPrecision(2, pta.getProperty("jrs.version_pdf_precision")));
			if (isToVersionPdf && CSUtil.getBoolean(pta.getProperty("jrs.to_version_pdf_runLinkedReport"), false)) {
				super.isLinkReport = true;
				eItem.setRunLinkReport(true);
			}
		}			
		isToVersionPs = CSUtil.getBoolean((String)pta.get("jrs.to_version_ps"),false);
		if (isToVersionPs){			
			boolean noMargin = false;
			if(pta.containsKey("jrs.no_margin_ps#pref")){
				noMargin = CSUtil.getBoolean((String)pta.get("jrs.no_margin_ps#pref"));
			}else{
				noMargin = CSUtil.getBoolean((String)pta.get("jrs.no_margin_ps"),false);
			}
			noMarginPsV = CSUtil.getBoolean((String)pta.get("jrs.version_no_margin_ps"),noMargin);
			addProperties(" ToVersionPs=true noMarginPs="+noMarginPsV);
			
			ExportItem eItem = exportAdvisor.addExportItem(3,5);
			eItem.setPrecision(getPrecision(5, pta.getProperty("jrs.version_ps_precision")));
			if (isToVersionPs && CSUtil.getBoolean(pta.getProperty("jrs.to_version_ps_runLinkedReport"), false)) {
				super.isLinkReport = true;
				eItem.setRunLinkReport(true);
			}
		}		
		isToVersionTxt = CSUtil.getBoolean((String)pta.get("jrs.to_version_txt"),false);
		if (isToVersionTxt){	//IsExportToMultiFiles			
			IsExportToMultiFiles(pta);
			
			ExportItem eItem = exportAdvisor.addExportItem(3,3);
			eItem.setPrecision(getPrecision(3, pta.getProperty("jrs.version_text_precision")));
			if (isToVersionTxt) {
				if (CSUtil.getBoolean(pta.getProperty("jrs.to_version_txt_runLinkedReport"), false)) {
					super.isLinkReport = true;
					eItem.setRunLinkReport(true);
				}
			}
		}
		isToVersionXls = CSUtil.getBoolean((String)pta.get("jrs.to_version_excel"),false);			
		if (isToVersionXls){	//excel options			
			J(pta);	
			
			ExportItem eItem = exportAdvisor.addExportItem(3,4);
			eItem.setPrecision(getPrecision(4, pta.getProperty("jrs.version_excel_precision")));
			if (isToVersionXls) {
				if (CSUtil.getBoolean(pta.getProperty("jrs.to_version_excel_runLinkedReport"), false)) {
					super.isLinkReport = true;
					eItem.setRunLinkReport(true);
				}
			}
		}
		isToVersionRtf = CSUtil.getBoolean((String)pta.get("jrs.to_version_rtf"),false);
		if (isToVersionRtf){	//bestEdit, noMargin	
			boolean bestEdit = false;
			if(pta.containsKey("jrs.best_editing_rtp#pref")){
				bestEdit = CSUtil.getBoolean((String)pta.get("jrs.best_editing_rtp#pref"));
			}else{
                bestEdit = CSUtil.getBoolean((String)pta.get("jrs.best_editing_rtp"), false);
            }
			bestEditV = CSUtil.getBoolean((String)pta.get("jrs.version_best_editing_rtf"),bestEdit);
			boolean noMargin = false;
			if(pta.containsKey("jrs.no_margin_rtf#pref")){
				noMargin = CSUtil.getBoolean((String)pta.get("jrs.no_margin_rtf#pref"));
			}else{
				noMargin = CSUtil.getBoolean((String)pta.get("jrs.no_margin_rtf"),false);
			}
			noMarginRtfV = CSUtil.getBoolean((String)pta.get("jrs.version_no_margin_rtf"),noMargin);
			addProperties(" ToVersionRtf=true noMarginRtf="+noMarginRtfV);
			
			ExportItem eItem = exportAdvisor.addExportItem(3,6);
			eItem.setPrecision(getPrecision(6, pta.getProperty("jrs.version_rtf_precision")));
			if (isToVersionRtf && CSUtil.getBoolean(pta.getProperty("jrs.to_version_rtf_runLinkedReport"), false)) {
				super.isLinkReport = true;
				eItem.setRunLinkReport(true);
			}
		}
		
		//no version format selected
        if (!(isToVersionRsd ||	isToVersionRst ||
        		isToVersionHtml  || isToVersionXml ||
        		isToVersionPdf || isToVersionPs ||
        		isToVersionTxt || isToVersionXls ||
        		isToVersionRtf)){
            // With no version format chosen, isToVersion is cleared so that append() returns at
            // once.
            isToVersion = false;
        }	
		
		// Archive policy and result files are set up only for a task that is neither bursting nor
		// sub-bursting. This runs even when isToVersion was just cleared.
		if(!isBurstingTask){
			if(!super.getIsSubBurstingTask()) {
				prefix = setArchivePolicy(pta);		
				resultFiles = new JRResultFiles(prefix, 0L, 0L, 0L, 0L, -1);
			}
		}
	}	
	
	/**
	 * Runs the result and RSD version exports chosen in initToVersion and records success per
	 * format.
	 */
	private void append(Properties pta) throws Exception{
		
		if (!isToVersion)
			return;
		setStatus("Export to Version");
		String filepath=verResultDir;
		int successNum=0;
		int failedNum=0;
		int writedNum=0;
		boolean success;
		if (isToVersionRst) {
			success = exportToRst(false, zipResultV);
			// The success code is 28 for a web report and 1 otherwise. The recorded format is
			// likewise 13 or 0.
			setSucc(isWebReport ? 28 : 1, success);
			
			if (success) {
				if (!isWebReport) {
					getResultFiles().addFormat(0);
				} else {
					getResultFiles().addFormat(13);
				}

				// Each running report sheet gets the same format added as the task's own result
				// files.
				Enumeration e = runningRptSheets.getAllReportSheets();
				while (e.hasMoreElements()) {
					String k = (String) e.nextElement();
					if (!isWebReport) {
						runningRptSheets.getJRResultFiles(k).addFormat(
								0);
					} else {
						runningRptSheets.getJRResultFiles(k).addFormat(
								13);
					}

				}
			} else {
				hasErrorToVersion = true;
			}
			// On success the message is "-1". On failure it is read from lastException, so a
			// failed export must leave that set.
			addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rst", success?1:0,(success?"-1":lastException.getMessage()),true);
		}
		if (isToVersionRsd) {
			success = exportToRsd();
			setSucc(24, success);
			
			if (success) {
				getResultFiles().addFormat(12);
				if (isPlsResult) {
					// PLS and security-constraint flags go only on the task's result files, not on
					// the per-sheet ones below.
					getResultFiles().setPLSResult(12);
					if (hasSecConstraint) {
						getResultFiles().setSecConstraint(12);
					}
				}
				Enumeration e = runningRptSheets.getAllReportSheets();
				while (e.hasMoreElements()) {
					String k = (String) e.nextElement();
					runningRptSheets.getJRResultFiles(k).addFormat(
							12);
				}
			} else {
				hasErrorToVersion = true;
			}
			addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rsd", success?1:0,(success?"-1":lastException.getMessage()),true);
		}		
	}
}
