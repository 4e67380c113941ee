package jet.server.schedule.jrtasks;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.bean.ExcelParameter;
import jet.bean.ExportRefreshListener;
import jet.bean.HtmlParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.rptengine.ExportFinishListener;
import jet.server.ServerEnv;
import jet.server.api.PageSecurityException;
import jet.server.api.RptServerException;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.util.WebSecurityUtil;

/**
 * Base for scheduled report runs that write result files (rsd, rst and the other export formats)
 * and serialize their export options. Every successful export is recorded as a pair in
 * inputFileVec and resultFileVec.
 */
abstract public class RunRptTask extends RunRptTaskRoot implements
		ExportRefreshListener, ExportFinishListener,HtmlPipeFileNames {

	protected String rsdDir = null;
	protected String rsdName = null;
	protected boolean rsdZipResult = false;

	protected String rstDir = null;
	protected String rstName = null;

	protected String htmDir = null;
	protected String htmName = null;

	protected boolean zipResult = false;

	protected boolean useTable = true;
	protected boolean isDhtml = false;

	protected String pdfDir = null;
	protected String pdfName = null;

    public  boolean noMarginPdf   = false;
    protected boolean printModePdf = false;
    protected int compressImagePdf = 20;
    protected boolean gifTransparent = false;
    protected String pdfPassword = null;
	
	protected String txtDir = null;
	protected String txtName = null;

	protected boolean isNormalText = false;
	protected boolean isCsv = false;
	public boolean isTab =false;
	protected String delimiter = null;
    protected int charWidth = -1;
    protected int charHeight = -1;

    protected boolean hasShapes = false;
	protected String xlsDir = null;
	protected String xlsName = null;

	protected String psDir = null;
	protected String psName = null;

	protected String rtfDir = null;
	protected String rtfName = null;

	protected String xmlDir = null;
	protected String xmlName = null;

	protected boolean isRealDir = false;

	protected String rsdf = null;
	protected String rstf = null;
	protected int toDiskRsdType = 0;
	protected int toDiskRstType = 0;

	public String toDiskFiles = "";

	public Throwable lastException = new Exception();

	HtmlParameter htmlParams = null;
	PSParameter psParams = null;
	RtfParameter rtfParams = null;
	TextParameter textParams = null;
	XmlParameter xmlParams = null;
	ExcelParameter excelParams = null;
	
    public String prefix = null;

    public String rstfV = null;
    public String rsdfV = null;
    protected boolean isExportOneFile = false;

    protected boolean isFirstHtmlRefresh = false;

	protected boolean exportToRsd(boolean useReportDir) throws Exception {
		return exportToRsd(useReportDir, false, false);
	}
	/**
	 * When useReportDir is false, the file goes to verResultDir under rsdfV, named prefix +
	 * ".rsd". keepData reaches save only in that case. Returns whether the engine reported the
	 * save as successful.
	 */
	protected boolean exportToRsd(boolean useReportDir, boolean keepCache,
			boolean keepData) throws Exception {
		long rt = System.currentTimeMillis();
		boolean isRsdfSave = false;
		// The field is widened for this call only and put back before returning. Nested exports
		// therefore do not inherit the toDiskRsdType override.
		boolean isRealDir = this.isRealDir;

		String _rsdf = this.rsdf;
		String _rsdDir = this.rsdDir;
		String _rsdName = this.rsdName;

		if (!useReportDir) {
			_rsdDir = verResultDir;
			_rsdf = rsdfV;
			_rsdName = prefix + ".rsd";
		}

		// With toDiskRsdType 1 the target counts as a real directory, so the shared-path
		// encryption lookup below is skipped.
		this.isRealDir = this.isRealDir || (toDiskRsdType == 1);
		try {
			ServiceLogger.logDebug(6600058,
					new Object[] { _rsdf, _rpt, engineContext },
					6);
			boolean bHave2Encrypt = false;
			// Encryption is decided only for report-directory targets that are not real
			// directories, from whether the resource path is shared.
			if (useReportDir && !this.isRealDir){
				bHave2Encrypt = getJRTaskManager().getResourceManager()
						.getPathInfo(getUid(), _rsdDir).isShared();
			}
			if (!isExportOneFile)
				isRsdfSave = reportSetEngine.save(bHave2Encrypt, _rsdf,
						false, false, !useReportDir && keepData);
			else
				isRsdfSave = reportSetEngine.exportToRsd(bHave2Encrypt, sheets,
						getCommunicators(), _rsdf, keepCache, keepData);
			// A failed save does not throw. The engine status and reason are appended to the error
			// text and false is returned.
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
		// Each attempt counts, whether it succeeded or not.
		formats++;
		exportTime += System.currentTimeMillis() - rt;
		// Both totals get the same elapsed time, but from separate clock reads, so they can differ
		// by a millisecond.
		addResource += System.currentTimeMillis() - rt;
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
	 * Same flow as exportToRsd. Web reports get the ".wst" extension and the web save mode, and
	 * failures are also kept in lastException.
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

		// Widened only for this call, as in exportToRsd, and restored before return.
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
				// Failures are wrapped with the engine status and reason so callers can report
				// them after this method returns false.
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
		addResource += System.currentTimeMillis() - rt;
		this.isRealDir = isRealDir;
		return isRstfSave;
	}

	/**
	 * Writes to m_dir + m_path. It never encrypts, ignores isRealDir and toDiskRstType, and
	 * records that same path as both input and result name.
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
		addResource += System.currentTimeMillis() - rt;
		return isRstfSave;
	}

	/**
	 * Throws when page ACLs apply but leave no pages: 600002 for a null page list, 600003 for an
	 * empty one. Without ACLs it returns silently.
	 */
	protected void processPageAcl() throws PageSecurityException,
			java.rmi.RemoteException {
		// Called first so that isPageAcl and getPages below reflect the current ACL state. The
		// return value is not used.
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
	 * The two vectors stay index-aligned. Element i of each describes the same exported file.
	 */
	public void addFiles(String inputFileName, String resultFileName) {
		inputFileVec.addElement(inputFileName);
		resultFileVec.addElement(resultFileName);
	}

	/**
	 * Stops and exits the engine before reclaiming memory. A RemoteException there is only logged,
	 * so the memory wait still runs.
	 */
	private void addDetailInfos() {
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
				// count runs from 0 to 5 with a 1 s sleep each time. So if free memory stays under
				// 1,000,000 bytes, the loop gives up after about 6 s and 7 collections.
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

	protected Vector inputFileVec = new Vector();
	protected Vector resultFileVec = new Vector();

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
	 * Only page 0 sets the flag. Nothing in this class clears it.
	 */
	public void exportRefreshed(int curr) {
		if (curr == 0)
			isFirstHtmlRefresh = true;
	}

	public void exportFault(Throwable e) {
	}
	
	/**
	 * Keys for switched-off flags are removed rather than set to "false", so stale values in the
	 * incoming or parent properties do not survive. Directory and file name keys are only added
	 * when non-null, so older values for those remain.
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
		// Text options are written only when text parameters exist. The delimiter is written only
		// when it is non-empty.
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
			props.put("jrs.relative_font_size", String.valueOf(htmlParams.isAbsoluteFontSize()));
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
		
		// Zero or a negative value is stored as "-1". The default of 20 is written as "20".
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

		// charWidth and charHeight start at -1. Only positive values are written.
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
	 * Sections use "\r\n" separators. The HTML, text, Excel, PS, RTF and XML details appear only
	 * when their parameter object is non-null.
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
	 * Only a socket failure underneath the remote call is rethrown. Any other RemoteException is
	 * ignored here, and the caller just records the stack trace.
	 */
	public void processRemoteException(java.rmi.RemoteException re)
			throws Exception {
		if (re.detail instanceof java.net.SocketException){
				throw re;
		}
	}

	private long addResource = 0;
	protected long formats = 0;
	protected long exportTime = 0;
	
	protected String verResultDir=null;
	/**
	 * Maps a '/'-separated resource path under the resource root, with no trailing separator, and
	 * creates the directories. For example, root "/srv/res/" and "/a/b/" give "/srv/res/a/b" on
	 * Unix. The result of mkdirs is not checked.
	 */
	private String addElement(String diskPath) {
		String tmpDir = diskPath;
		
		String resourceRoot = ServerEnv.getResourceRoot();
		// Trims the root's trailing separator so that joining it with a path starting with '/'
		// does not double the separator.
		if (resourceRoot.endsWith(File.separator))
			resourceRoot = resourceRoot.substring(0, resourceRoot.length() - 1);
		
		String path = resourceRoot + tmpDir.replace('/', File.separator.charAt(0));
		
		// The joined path is validated before any directory is created.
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

}
