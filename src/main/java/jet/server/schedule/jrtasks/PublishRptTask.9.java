package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.mail.MessagingException;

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
import jet.datastream.Communicator;
import jet.export.mail.MailException;
import jet.export.mail.mail;
import jet.security.PageACL;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpUtil;
import jet.server.schedule.ftp.FTPExporter;
import jet.server.schedule.ftp.FTPFormatInfo;
import jet.server.schedule.ftp.FTPUtils;

/**
 * 此类继承了RunRptTask.java
 */
public class PublishRptTask extends RunRptTask {
	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean isChartAppletV = false;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean isMultiFilesV = true;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean embeddedCSSV = false;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean hasHyperLinkV = true;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean hasPageNumberV = true;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean relFontSizeV = false;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean drilldownV = false;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean useSection508V = false;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean useHtmlTableV = false;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean useScopeV = false;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean noMarginHtmlV = false;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public boolean isDhtmlV = false;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public int browserV = 0;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public int overflowV = 1;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public int resolutionV = -1;

	/**
	 * parameter will be used when exporting to HTML format.
	 */
	public int chartFormatV = -1;

	// ------- parameter for XML format
	/**
	 * parameter will be used when exporting to XML format.
	 */
	public boolean isOnlyDataV = false;

	/**
	 * parameter will be used when exporting to XML format.
	 */
	public String xsdFileV = null;

	/**
	 * no margin when exporting to PDF format.
	 */
	private boolean C = false;

	/**
	 * simulated print mode when exporting to PDF format.
	 */
	private boolean DefaultFormat = false;

	/**
	 * transparent option when exporting to PDF format.
	 */
	private boolean IsExportToMultiFiles = false;

	/**
	 * table of contents when exporting to PDF format.
	 */
	private boolean J = false;

	/**
	 * drill option when exporting to PDF format.
	 */
	private boolean LINE = false;

	/**
	 * task type
	 */
	private String P_TASK_PUBLISH = null;

	/**
	 * image compress ratio when exporting to PDF format.
	 */
	private int SEDU = -1;

	/**
	 * use 128 bits encryption for PDF.
	 */
	public boolean strength128BitsV = false;

	/**
	 * document open password.
	 */
	public String userPasswordV = null;

	/**
	 * permission password.
	 */
	public String ownerPasswordV = null;

	/**
	 * document permission
	 */
	private int WARNING = 0;

	/**
	 * parameter for PDF encryption permission.
	 */
	private int _runReport = 0;

	/**
	 * parameter for PDF encryption permission.
	 */
	private boolean add = false;

	/**
	 * parameter for PDF encryption permission.
	 */
	private boolean addDetailInfos = false;

	/**
	 * parameter for digital signature.
	 */
	private int addElement = -1;

	/**
	 * parameter for digital signature.
	 */
	private String addExportItem = null;

	/**
	 * parameter for digital signature.
	 */
	private String addFiles = null;

	/**
	 * parameter for digital signature.
	 */
	private String addFormat = null;

	/**
	 * parameter for digital signature.
	 */
	private String addListener = null;

	/**
	 * parameter for digital signature.
	 */
	private String addProperties = null;

	/**
	 * whether the PDF is encrypted.
	 */
	private boolean afterRun = false;

	/**
	 * parameter for digital signature.
	 */
	private boolean append = false;

	/**
	 * parameter will be used when export PS format.
	 */
	public boolean noMarginPsV = false;

	// ------- parameter for TEXT format ------------------
	/**
	 * parameter will be used when exporting to text format.
	 */
	public boolean isNormalTextV = true;

	/**
	 * parameter will be used when exporting to text format.
	 */
	public boolean bTxtCompressV = false;

	/**
	 * parameter will be used when exporting to text format.
	 */
	public boolean isQuoteMarkV = false;

	/**
	 * parameter will be used when exporting to text format.
	 */
	public boolean forWindowsV = true;

	/**
	 * parameter will be used when exporting to text format.
	 */
	public boolean hasHeadFootV = false;

	/**
	 * parameter will be used when exporting to text format.
	 */
	public boolean isRepeatV = false;

	/**
	 * parameter will be used when exporting to text format.
	 */
	public String delimiterV = null;

	/**
	 * parameter will be used when exporting to text format.
	 */
	public int resolutionT = -1;

	/**
	 * parameter will be used when exporting UDCH to text format.
	 */
	public int charWidthV = -1;

	/**
	 * parameter will be used when exporting UDCH to text format.
	 */
	public int charHeightV = -1;

	// ------- parameter for excel format ------------------
	/**
	 * parameter will be used when exporting to Excel format.
	 */
	public boolean versionExcel2000V = false;

	/**
	 * parameter will be used when exporting to Excel format.
	 */
	public boolean hasShapesV = true;

	/**
	 * parameter will be used when exporting to Excel format.
	 */
	public boolean excelLayoutV = false;

	/**
	 * parameter will be used when exporting to Excel format.
	 */
	public int excelFormatV = 0;

	/**
	 * parameter will be used when exporting to Excel format.
	 */
	public boolean excelAdvancedV = false;

	/**
	 * parameter will be used when exporting to Excel format.
	 */
	public String printHeaderV = null;

	/**
	 * parameter will be used when exporting to Excel format.
	 */
	public String printFooterV = null;

	/**
	 * parameter will be used when exporting to Excel format.
	 */
	public boolean printGridlinesV = false;

	/**
	 * parameter will be used when exporting to Excel format.
	 */
	public int isWordWrapV = 0;

	// ------- parameter for rtf format ------------------
	/**
	 * parameter will be used when exporting to RTF format.
	 */
	public boolean noMarginRtfV = false;

	/**
	 * parameter will be used when exporting to RTF format.
	 */
	public boolean bestEditV = false;

	static {
		// Registers this class under the publish task type when the class loads. A failure is only
		// logged, so loading still succeeds without the registration.
		try {
			jet.cs.CustomTaskManager.registerCustomTask(jet.cs.util.APIConst.P_TASK_PUBLISH,
					jet.server.schedule.jrtasks.PublishRptTask.class.getName(), null);
		} catch (Exception ex) {
			JDebug.WARNING(ex);
		}
	}

	/**
	 * 获得一封邮件中各张报表对应的权限
	 */
	private void charWidthV() throws java.rmi.RemoteException {
		// The ACL data is built once per task. Later calls reuse the cached arrays.
		if (this.pageAcls != null)
			return;

		int length = runRptLaunchers.length;
		this.pageAcls = new PageACL[length];
		this.sids = new ArrayList[length];
		this.allSids = new ArrayList();

		for (int i = 0; i < length; i++) {
			// Reports without PLS leave null slots in pageAcls and sids. Later loops treat a null
			// slot as "no PLS".
			if (!runRptLaunchers[i].isHasPLS()) // 如果当前报表没有PLS优，不放入缓存
				continue;
			this.pageAcls[i] = runRptLaunchers[i].getReportEngine().getPageACL();
			this.sids[i] = new ArrayList();

			for (Enumeration e = this.pageAcls[i].keys(); e.hasMoreElements();)
				sids[i].add(e.nextElement());
		}
		// allSids becomes the union of all sids without duplicates, in order of first appearance.
		for (ArrayList sids0 : sids) {
			if (sids0 == null) // 当前报表没有PLS优，跳过
				continue;
			for (String sid : (ArrayList<String>) sids0) {
				if (!allSids.contains(sid))
					allSids.add(sid);
			}
		}
	}
	
	/**
	 * 为每个sid生成对应的邮件信息及各报表的Communicator
	 */
	private Hashtable chartFormatV() throws java.rmi.RemoteException {
		// Needs pageAcls, sids and allSids to be filled first, for example by charWidthV. If
		// allSids is empty, the map is empty and no mail is queued.
		Communicator[] communicators = getCommunicators();
		int length = runRptLaunchers.length;
		Hashtable<MailInformation, Communicator[]> mapMail = new Hashtable();

		for (String sid : (ArrayList<String>) allSids) {
			Communicator[] sub_communicators = new Communicator[length];
			MailInformation mi = multiMailInfo.getMailInformation(sid);
			// Reports without PLS share the unfiltered communicator. Reports with PLS whose ACL
			// does not list this sid keep a null slot.
			for (int i = 0; i < length; i++) {
				if (sids[i] == null) {
					sub_communicators[i] = communicators[i];
				} else if (sids[i].contains(sid))
					sub_communicators[i] = runRptLaunchers[i].getReportEngine().getPlsCommunicator(pageAcls[i], communicators[i], sid);
			}
			// A copy is used as the key, so exportToMail can clear format flags per sid without
			// touching the MailInformation held by multiMailInfo.
			mapMail.put((MailInformation) mi.copy(), sub_communicators);

		}
		return mapMail;

	}

	/**
	 * Get the parameter for exporting Html format from JR server
	 */
	HtmlParameter getHtmlParameterV(boolean isPlsExporter) {
		HtmlParameter hp = new HtmlParameter();
		hp.setisPlsExporter(isPlsExporter);
		hp.setResolution(resolutionV);
		hp.setIsNoMargin(noMarginHtmlV);
		hp.setDhtml(isDhtmlV);
		// Single-file export overrides isMultiFilesV.
		if (!isExportOneFile) {
			hp.setIsExportToMultiFiles(isMultiFilesV);
		} else {
			hp.setIsExportToMultiFiles(false);
		}
		hp.setEmbededCSS(embeddedCSSV);
		hp.setIsExportAppletChart(isChartAppletV);
		hp.setHasHyperlink(hasHyperLinkV);
		hp.setHasPageNumber(hasPageNumberV);
		hp.setIsIncludeDrillDownFile(drilldownV);
		hp.setIsSect508Html(useSection508V);
		hp.setUseHtmlTable(useHtmlTableV);
		hp.setUseScope(useScopeV);
		// The stored flag means relative size, so it is inverted for the absolute-size setter.
		hp.setIsAbsoluteFontSize(!relFontSizeV);
		hp.setBrowserType(browserV);
		hp.setOverflowType(overflowV);
		hp.setExportImageType(chartFormatV);
		hp.setNLSProperties(htmlNavNLS);
		return hp;
	}

	/**
	 * get the parameter for exporting TEXT
	 */
	TextParameter getTextParameterV() {
		TextParameter tp = new TextParameter();
		tp.setNormalTextFile(isNormalTextV);
		tp.setRepeat(isRepeatV);
		// Only the first character is used, so ";;" gives ';'. A null or empty value leaves the
		// parameter's own delimiter.
		if (delimiterV != null && delimiterV.length() > 0)
			tp.setDelimiter(delimiterV.charAt(0));
		tp.setUDCHWidth(charWidthV);
		tp.setUDCHHeight(charHeightV);
		tp.setCompress(bTxtCompressV);
		tp.setResolution(resolutionT);
		tp.setUseQuoteMark(isQuoteMarkV);
		tp.setHasHeadFoot(hasHeadFootV);
		tp.setForWinExport(forWindowsV);
		return tp;
	}

	/**
	 * get the parameter for exporting PDF
	 */
	public PDFParameter getPdfParameterV() {
		PDFParameter pp = new PDFParameter();
		// Reads the user's "jrs.pdf_clipping_area" preference, passing true as the fallback.
		pp.setClippingArea(CSUtil.getBoolean(HttpUtil.getHttpRptServer().getUserPreferenceManager().getUserPreference(
				uid).getProperty("jrs.pdf_clipping_area"), true));
		pp.setNoMargin(C);
		pp.setIsSimPrintMode(DefaultFormat);
		pp.setImageCompressRatio(SEDU);
		pp.setTransparent(IsExportToMultiFiles);
		pp.setToc(J);
		pp.setDrill(LINE);

		// The two booleans are turned into 0/1 flags for counPermission together with the strength
		// and permission values.
		if (afterRun) {
			int isdigital = 0;
			int istoc = 0;
			if (add)
				isdigital = 1;
			if (addDetailInfos)
				istoc = 1;
			int flag = counPermission(strength128BitsV, WARNING, _runReport, isdigital, istoc);
			pp.setEncryption(strength128BitsV, userPasswordV, ownerPasswordV, flag);
		}
		if (append) {
			byte[] exportItem = null;
			// A blank path leaves exportItem null. The whole file is read in 8192-byte chunks
			// until read returns -1.
			if (addExportItem != null && addExportItem.trim().length() > 0) {
				java.io.FileInputStream fis = null;
				try {
					if (addExportItem != null) {
						java.io.File exportItemF = new java.io.File(addExportItem);
						fis = new java.io.FileInputStream(exportItemF);
					}
				} catch (java.io.FileNotFoundException e) {
					jet.server.log.ServiceLogger.logError(e);
				}
				java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
				final int bufferSize = 8192;
				byte[] buff = new byte[bufferSize];
				int len;
				try {
					len = fis.read(buff);
					while (len >= 0) {
						baos.write(buff, 0, len);
						len = fis.read(buff);
					}
					fis.close();
					exportItem = baos.toByteArray();
					baos.close();
				} catch (Exception e) {
					jet.server.log.ServiceLogger.logError(e);
				}
			}
			pp.setDigitalSignature(addElement, exportItem, addFiles);
			pp.setSigningReason(addFormat);
			pp.setSigningLocation(addListener);
			pp.setSigningContact(addProperties);
		}
		return pp;
	}

	/**
	 * get the parameter for exporting PS
	 */
	PSParameter getPsParameterV() {
		PSParameter pp = new PSParameter();
		pp.setNoMargin(noMarginPsV);
		return pp;
	}

	/**
	 * get the parameter for exporting RTF
	 */
	RtfParameter getRtfParameterV() {
		RtfParameter rtfp = new RtfParameter();
		rtfp.setNoMargin(noMarginRtfV);
		rtfp.setRtfFlow(bestEditV);
		return rtfp;
	}

	/**
	 * get the parameter for exporting EXCEL
	 */
	ExcelParameter getExcelParameterV() {
		ExcelParameter ept = new ExcelParameter();
		ept.setWordWrapType(isWordWrapV);
		ept.setBiff8(versionExcel2000V);
		// The shapes flag is passed as 1 or 0.
		ept.setParam(hasShapesV ? 1 : 0);
		ept.setNewExcelLayout(excelLayoutV);
		ept.setFileFormat(excelFormatV);
		// Print header, footer and gridlines are applied only when the advanced option is on.
		if (excelAdvancedV) {
			ept.setPrintPageHeaderAndFooter(printHeaderV, printFooterV);
			ept.setPrintGridlinesAble(printGridlinesV);
		}
		return ept;
	}

	/**
	 * get the parameter for exporting XML
	 */
	XmlParameter getXmlParameterV() {
		XmlParameter xmlp = new XmlParameter();
		xmlp.setOnlyData(isOnlyDataV);
		xmlp.setSchemaFile(xsdFileV);
		return xmlp;
	}

	// ---------- supporting export rstfile
	/**
	 * create .rst format file
	 */
	private boolean clear(String filePath, String rstfile, boolean isComp) throws Exception {
		long ts = System.currentTimeMillis();
		boolean ok = false;
		String tmpS = rstfile;
		// A name without the suffix gets one added: "report" becomes "report.rst".
		if (!tmpS.endsWith(".rst")) {
			tmpS += ".rst";
		}
		String fileN = filePath + tmpS;
		boolean isBurstingSubTask = getIsSubBurstingTask();
		try {
			jet.server.log.ServiceLogger.logDebug(6600058, new Object[] { fileN, _rpt, reportSetEngine }, 6);

			ok = reportSetEngine.exportToRst(isBurstingSubTask, sheets, getCommunicators(), fileN, isComp);
			if (!ok) {
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600140) + ": " + engineContext.getStatus() + "\n "
						+ engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600016, new String[] { engineContext.getStatus(),
						engineContext.getReason() }, null);
			} else {
				brokenAllFailure();
				addFiles(filePath + rstfile, pdff);
			}
			jet.server.log.ServiceLogger.logDebug(6600059, new Object[] { fileN, _rpt, reportSetEngine }, 6);
		} catch (jet.util.JRInterruptedException er) {
			lastException = er;
			appendError(jet.server.schedule.SchdTools.getStackTraceString(er));
			formats++;
			exportTime += System.currentTimeMillis() - ts;
			throw er;
		} catch (Exception ex) {
			if (ex instanceof java.rmi.RemoteException)
				processRemoteException((java.rmi.RemoteException) ex);
			lastException = ex;
			appendError(jet.server.schedule.SchdTools.getStackTraceString(ex));
		}
		// formats counts every attempt, successful or not, and exportTime adds the elapsed
		// milliseconds.
		formats++;
		exportTime += System.currentTimeMillis() - ts;
		return ok;
	}

	/**
	 * export the item to the FTP server of its exporter.
	 */
	@Override
	void exportToFTP(ExportItem item) throws Exception {
		if (!isToFTP)
			return;
		setStatus("Export to FTP");
		boolean succ0 = false;
		String key0 = item.getAdditiveKey();
		FTPExporter exporter = (FTPExporter) ftps.get(key0);
		FTPFormatInfo fmtInfo;
		String localPath;
		String showstr;
		// With no exporter for this key, nothing is exported and isToFTPSucc is left unchanged.
		if (exporter != null) {
			fmtInfo = exporter.getFmtInfo();
			localPath = exporter.getLocalPath();
			showstr = "FTP" + "(" + exporter.getConnInfo(0).getHost() + ":" + exporter.getConnInfo(0).getPort() + ")"
					+ ": ";
			// The local directory is created once and stored on the exporter, so later items for
			// the same exporter write to the same directory. The trailing separator lets file
			// names be appended directly.
			if (localPath == null) {
				localPath = FTPUtils.getUniquePath();
				if (!localPath.endsWith(java.io.File.separator))
					localPath += java.io.File.separator;
				exporter.setLocalPath(localPath);
			}

			// Format codes with no branch below are ignored without any status entry.
			if (item.getFormat() == 0) {
				succ0 = clear(localPath, createNewFile(localPath, fmtInfo.getPdfFileName(), ".rst"), fmtInfo
						.isZipRst());
				// isToFTPSucc only ever turns false here. One failed format marks the whole FTP
				// export as failed.
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_RSTFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 2) {
				String pdfFileN = createNewFile(localPath, fmtInfo.getPdfFileName(), ".pdf");
				succ0 = clone(localPath, pdfFileN, fmtInfo.getPdfParameter());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_PDFFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 1) {
				String htmlFileN = createNewFile(localPath, fmtInfo.getHtmlFileName(), ".html");
				HtmlParameter hparam = fmtInfo.getHtmlParameter();
				// FTP output is always a single HTML file, whatever the stored parameter says.
				hparam.setIsExportToMultiFiles(false);
				succ0 = close(localPath, htmlFileN, hparam);
				String pathName = localPath + htmlFileN;
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_HTMLFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 5) {
				String psFileN = createNewFile(localPath, fmtInfo.getPSFileName(), ".ps");
				succ0 = contains(localPath, psFileN, fmtInfo.getPSParameter());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_PSFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 6) {
				String rtfFileN = createNewFile(localPath, fmtInfo.getRtfFileName(), ".rtf");
				succ0 = containsKey(localPath, rtfFileN, fmtInfo.getRtfParameter());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_RTFFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 3) {
				String txtFileName = fmtInfo.getTextFileName();
				String suffix = ".txt";
				// Names ending in ".csv" keep that suffix. All other names get ".txt".
				if (txtFileName.endsWith(".csv"))
					suffix = ".csv";
				String textFileN = createNewFile(localPath, txtFileName, suffix);
				succ0 = copy(localPath, textFileN, fmtInfo.getTextParameter());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + (fmtInfo.isNormalText() ? JSvrResource.getMessage("MAILFORMAT_PLAINTXT") : JSvrResource.getMessage("MAILFORMAT_SDFTEXT")),
 (succ0 ? 1 : 0), "", false);
			} else if (item.getFormat() == 7) {
				String xmlFileN = createNewFile(localPath, fmtInfo.getXmlFileName(), ".xml");
				succ0 = counPermission(localPath, xmlFileN, fmtInfo.getXmlParameter());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_XMLFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 4) {
				// Excel output is given an empty suffix.
				String excelFileN = createNewFile(localPath, fmtInfo.getExcelFileName(), "");
				succ0 = createBurstingSubTaskController(localPath, excelFileN, fmtInfo.getExcelParameter());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_XLSFILE"), (succ0 ? 1 : 0), "",
						false);
			}
		}
	}

	/**
	 * add the item to the mail scripts.
	 */
	@Override
	void exportToMail(ExportItem item) throws Exception {
		if (!isToEmail)
			return;
		setStatus("Export to Email");

		if (sendMultiMail) {
			// In multi-mail mode every sid's mail goes through the first script. The map is
			// rebuilt on each call, so flags cleared on its keys do not carry over between items.
			mail cp = (mail) appendScript.get(0);
			Hashtable map = chartFormatV();
			for (Object key : map.keySet()) {
				MailInformation mi = (MailInformation) key;
				// Formats 0 to 11 are scanned and every flag except the item's own format is
				// cleared, so each queued mail carries only this one format.
				for (int i = 0; i < 12; i++) {
					if (mi.getMailFormat(i) && item.getFormat() != i) {
						mi.setMailFormat(i, false);
					}
				}
				cp.setNextInformation((Communicator[]) map.get(mi), mi);
			}
		} else {
			// The additive key holds the index into mails and appendScript as a decimal string.
			int index = CSUtil.parseInt(item.getAdditiveKey());
			MailInformation mi0 = (MailInformation) mails.get(index);
			mail cp = (mail) appendScript.get(index);
			// The copy keeps the stored entry in mails intact, so later items for the same index
			// still see every format flag that was originally set.
			MailInformation mi = mi0.copy();
			for (int i = 0; i < 12; i++) {
				if (mi.getMailFormat(i) && item.getFormat() != i) {
					mi.setMailFormat(i, false);
				}
			}
			setMailFileNames(mi, null);
			// This format is written as an .rst file into the attachment directory and attached by
			// path, so no communicators are passed.
			if (item.getFormat() == 4) {
				String zipFN = mi.getFileName(4);
				if (!zipFN.endsWith(".rst"))
					zipFN += ".rst";

				clear(appendError + java.io.File.separator, zipFN, mi.isCompressedRST());
				zipFN = appendError + java.io.File.separator + zipFN;
				Vector zipV = new Vector();
				zipV.add(zipFN);
				mi.setOtherAttachedFile(zipV);
				cp.setNextInformation((Communicator[]) null, mi);
			} else {
				cp.setNextInformation(getCommunicators(), mi);
			}

		}
	}

	private void charHeightV() throws MailException, MessagingException, Exception {
		if (!isToEmail)
			return;
		// Sends every queued script. This happens only when email export is enabled.
		for (mail email : (Vector<mail>) appendScript)
			email.send();
	}

	PageACL[] pageAcls = null;
	java.util.ArrayList[] sids = null;
	java.util.ArrayList allSids = null;

	/*
	 * Store the parameters including: mail and ftp
	 */
	protected boolean sendMultiMail;

	protected JRMailInfoTool multiMailInfo;

	/**
	 * Read by index from the item's additive key, with appendScript following the same indexing.
	 */
	protected Vector mails = null;

	/*
	 * the directory of the rst mail attachments
	 */
	private String appendError = null;

	/*
	 * the mail scripts, indexed like mails
	 */
	private Vector appendScript = null;

	boolean isToFTP = false;
	/*
	 * the ftp exporters
	 */
	java.util.Hashtable ftps = null; // key: ExportItem.getAdditiveKey()

    boolean isToFTPSucc = true;
    private final Object brokenAllFailure = new Object();
    private StringBuffer brokenAllSucc = new StringBuffer();
    private boolean clear = false;
}
