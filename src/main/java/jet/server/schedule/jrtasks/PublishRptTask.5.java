package jet.server.schedule.jrtasks;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import jet.bean.ExcelParameter;
import jet.bean.MailInformation;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.cs.FileNameFromTemplate;
import jet.server.api.http.HttpUtil;
import jet.server.util.WebSecurityUtil;

public class PublishRptTask extends RunRptTask {
	private int _runReport = 0;

	private boolean add = false;

	private boolean addDetailInfos = false;

	private int addElement = -1;

	private String addExportItem = null;

	private String addFiles = null;

	private String addFormat = null;

	private String addListener = null;

	protected boolean isToMailText = false;

	protected boolean isToMailNormalText = false;

	protected Properties pref = null;

	protected String tempForMail = null;
	
	private String appendError = null;
	
	/**
	 * Builds the plain-text mail body settings from prop alone, with no pref fallback. Width and
	 * height default to -1, and the flags default to false.
	 */
	private void _runReport(MailInformation mailInf, Properties prop) {
		isToMailText = true;
		TextParameter txt = new TextParameter();
		int charWidth = CSUtil.parseInt((String) prop
				.get("jrs.plaintext_mail_char_width"), -1);
		txt.setUDCHWidth(charWidth);
		int charHeight = CSUtil.parseInt((String) prop
				.get("jrs.plaintext_mail_char_height"), -1);
		txt.setUDCHHeight(charHeight);
		boolean txtCompress = CSUtil.getBoolean((String) prop
				.get("jrs.plaintext_mail_txt_compress"), false);
		txt.setCompress(txtCompress);
		boolean plainTxtHeadFoot = CSUtil.getBoolean((String) prop
				.get("jrs.plaintext_mail_hasheadfoot"), false);
		txt.setHasHeadFoot(plainTxtHeadFoot);
		boolean plainTxtForWindows = CSUtil.getBoolean((String) prop
				.get("jrs.plaintext_mail_txt_windows"), false);
		txt.setForWinExport(plainTxtForWindows);
		tempForMail += "   \r\nplainText=true plainTxtHeadFoot=" + plainTxtHeadFoot
				+ " plainTxtCompress="+txtCompress + "plainTxtForWindows="+plainTxtForWindows;
		// No file name and no filename format are stored for index 11, and setMailFileNames never
		// renames index 11.
		mailInf.setTextParameter(11, null,
				txt);
		mailInf.setPrecise(11, getPrecision(
				3, prop
						.getProperty("jrs.mail_text_precision")));
		mailInf.setDisableLinkReport(11,
				!CSUtil.getBoolean((String) prop
						.get("jrs.to_mail_textmail_runLinkedReport"), false));
	}

	/**
	 * Builds the text attachment. Each setting is resolved in this order: a "#pref" key in pref
	 * wins over the plain pref key, and a present mail-specific prop key overrides both.
	 */
	private void add(MailInformation mailInf, Properties prop) {
		isToMailText = true;
		TextParameter txt = new TextParameter();
		boolean txtOSW = false;
		if (pref.containsKey("jrs.txt_windows#pref"))
			txtOSW = CSUtil.getBoolean((String) pref.get("jrs.txt_windows#pref"));
		else
			txtOSW = CSUtil.getBoolean((String) pref.get("jrs.txt_windows"), false);
		txtOSW = CSUtil.getBoolean((String) prop.get("jrs.mail_txt_windows"),
				txtOSW);
		txt.setForWinExport(txtOSW);

		boolean isNormalText = false;
		if (pref.containsKey("jrs.is_norm_txt#pref"))
			isNormalText = CSUtil.getBoolean((String) pref.get("jrs.is_norm_txt#pref"));
		else
			isNormalText = CSUtil.getBoolean((String) pref.get("jrs.is_norm_txt"), true);

		isNormalText = CSUtil.getBoolean((String) prop.get("jrs.mail_is_normal_text"),
				isNormalText);
		
		boolean txtCompress = false;
		if (pref.containsKey("jrs.txt_compress#pref"))
			txtCompress = CSUtil.getBoolean((String) pref.get("jrs.txt_compress#pref"));
		else
			txtCompress = CSUtil.getBoolean((String) pref.get("jrs.txt_compress"), false);
		txtCompress = CSUtil.getBoolean((String) prop.get("jrs.mail_txt_compress"),
				txtCompress);
		txt.setCompress(txtCompress);

		boolean plainTxtHeadFoot = false;
		if (pref.containsKey("jrs.hasHeadFoot#pref"))
			plainTxtHeadFoot = CSUtil.getBoolean((String) pref.get("jrs.hasHeadFoot#pref"));
		else
			plainTxtHeadFoot = CSUtil.getBoolean((String) pref
					.get("jrs.hasHeadFoot"), false);
		plainTxtHeadFoot = CSUtil.getBoolean((String) prop
				.get("jrs.mail_hasheadfoot"), plainTxtHeadFoot);
		txt.setHasHeadFoot(plainTxtHeadFoot);
		
		txt.setNormalTextFile(isNormalText);
		isToMailNormalText = isNormalText;
		// Normal text uses fixed character cells (width, height, resolution). The else branch
		// builds delimited text instead.
		if (isNormalText) {
			int charWidth = -1;
			if (pref.containsKey("jrs.udchar_width#pref"))
				charWidth = CSUtil.parseInt((String) pref.get("jrs.udchar_width#pref"));
			else
				charWidth = CSUtil.parseInt((String) pref
						.get("jrs.udchar_width"), -1);
			charWidth = CSUtil.parseInt((String) prop.get("jrs.mail_char_width"),
					charWidth);
			txt.setUDCHWidth(charWidth);

			int charHeight = -1;
			if (pref.containsKey("jrs.udchar_height#pref"))
				charHeight = CSUtil.parseInt((String) pref.get("jrs.udchar_height#pref"));
			else
				charHeight = CSUtil.parseInt((String) pref
						.get("jrs.udchar_height"), -1);
			charHeight = CSUtil.parseInt((String) prop.get("jrs.mail_char_height"),
					charHeight);
			txt.setUDCHHeight(charHeight);

			int resolution = -1;
			resolution = CSUtil.parseInt((String) prop
					.get("jrs.mail_resolution"), resolution);
			txt.setResolution(resolution);

			tempForMail += "   \r\nplaintTxt=true txtCompress=" + txtCompress + " charWidth=" + charWidth
					+ " charHeight=" + charHeight + " resolution=" + resolution;
		} else {
			boolean repeat = false;
			if (prop.containsKey("jrs.is_repeat#pref"))
				repeat = CSUtil.getBoolean((String) prop.get("jrs.is_repeat#pref"));
			else
				repeat = CSUtil.getBoolean((String) prop.get("jrs.is_repeat"),
						false);
			repeat = CSUtil.getBoolean((String) prop.get("jrs.mail_repeat"),
					repeat);
			txt.setRepeat(repeat);

			boolean useQuoteMark = false;
			if (pref.containsKey("jrs.is_quotemark#pref"))
				useQuoteMark = CSUtil.getBoolean((String) pref.get("jrs.is_quotemark#pref"));
			else
				useQuoteMark = CSUtil.getBoolean((String) pref
						.get("jrs.is_quotemark"), false);
			useQuoteMark = CSUtil.getBoolean((String) prop
					.get("jrs.mail_is_quotemark"), useQuoteMark);
			txt.setUseQuoteMark(useQuoteMark);

			char delimiter = ' ';
			boolean hasDel = true;
			String del = null;
			boolean tab = false;
			String prefTextDel = null;
			if (pref.containsKey("jrs.is_text_delimiter#pref"))
				prefTextDel = (String) pref.get("jrs.is_text_delimiter#pref");
			else
				prefTextDel = (String) pref.get("jrs.is_text_delimiter");
			// An empty prop value is not null, so it blocks the pref fallback. An empty pref value
			// is never used.
			String textDel = (String) prop.get("jrs.mail_text_is_delimiter");
			if (textDel == null && prefTextDel != null && !prefTextDel.equals(""))
				textDel = prefTextDel;

			if (textDel != null) {
				// Any textDel value other than these three leaves del null, so no delimiter is
				// set.
				if (textDel.equals("jrs.mail_is_csv")) {
					del = ",";
				} else if (textDel.equals("jrs.mail_is_tab")) {
					tab = true;
					// The tab case sets a one-character placeholder so hasDel stays true. The real
					// tab character replaces it below.
					del = " ";
				} else if (textDel.equals("jrs.mail_delimiter")) {
					String prefDel = null;
					if (pref.containsKey("jrs.delimiter#pref"))
						prefDel = (String) pref.get("jrs.delimiter#pref");
					else
						prefDel = (String) pref.get("jrs.delimiter");
					del = (String) prop.get("jrs.mail_delimiter");
					// As with textDel, a non-null prop value (even an empty one) wins over pref.
					if (del == null && prefDel != null && !prefDel.equals(""))
						del = prefDel;
				}
			}

			if (del != null && del.length() > 0) {
				// The literal word "blank" stands for a space. Only the first character is used,
				// so "||" gives '|'.
				if ("blank".equals(del))
					del = " ";
				delimiter = del.charAt(0);
			} else {
				hasDel = false;
			}

			if (tab) {
				// This runs after the first-character pick so the tab overrides the placeholder
				// space.
				delimiter = HttpUtil.decodeEsc("%09").charAt(0);
			}
			// With no usable delimiter, setDelimiter is never called and TextParameter keeps its
			// own default.
			if (hasDel)
				txt.setDelimiter(delimiter);

			tempForMail += "   \r\nText=true  isNormalText=false repeat="+repeat +" quoteMark=" +useQuoteMark +
								" headFoot="+plainTxtHeadFoot+" compressText="+txtCompress+" delimiter="+delimiter+" forWindows="+txtOSW;
		}

		String txtFile = (String) prop.get("jrs.mail_text_file");
		// The raw prop value is kept both as the file name and as the format. setMailFileNames
		// later rebuilds the name from the format under index 1.
		mailInf.setTextParameter(1, txtFile, txt);
		mailInf.setMailFileNameFmt(1, txtFile);
		
		mailInf.setPrecise(1, getPrecision(
				3, prop
						.getProperty("jrs.mail_text_precision")));
		mailInf.setDisableLinkReport(1,
				!CSUtil.getBoolean((String) prop
						.get("jrs.to_mail_txt_runLinkedReport"), false));
	}

	/**
	 * Builds the Excel attachment under index 7, using the same pref "#pref" / pref / prop
	 * precedence as the text settings.
	 */
	private void addDetailInfos(MailInformation mailInf, Properties prop) {
		int wordwrapType = -1;
		if (pref.containsKey("jrs.is_wordwrap#pref"))
			wordwrapType = CSUtil.parseInt((String) pref.get("jrs.is_wordwrap#pref"));
		else
			wordwrapType = CSUtil.parseInt((String) pref
					.get("jrs.is_wordwrap"), 0);
		wordwrapType = CSUtil.parseInt((String) prop
				.get("jrs.mail_excel_wordwrap"), wordwrapType);

		boolean excelBiff8 = false;
		if (pref.containsKey("jrs.excel2000#pref"))
			excelBiff8 = CSUtil.getBoolean((String) pref.get("jrs.excel2000#pref"));
		else
			excelBiff8 = CSUtil.getBoolean((String) pref.get("jrs.excel2000"),
					false);
		excelBiff8 = CSUtil.getBoolean((String) prop.get("jrs.mail_excel2000"),
				excelBiff8);

		boolean param = false;
		if (pref.containsKey("jrs.has_shapes#pref"))
			param = CSUtil.getBoolean((String) pref.get("jrs.has_shapes#pref"));
		else
			param = CSUtil.getBoolean((String) pref.get("jrs.has_shapes"), false);
		param = CSUtil.getBoolean((String) prop.get("jrs.mail_has_shapes"),
				param);

		boolean newLayout = true;
		if (pref.containsKey("jrs.excel_layout#pref"))
			newLayout = CSUtil.getBoolean((String) pref.get("jrs.excel_layout#pref"));
		else
			newLayout = CSUtil
					.getBoolean((String) pref.get("jrs.excel_layout"), true);
		newLayout = CSUtil.getBoolean((String) prop
				.get("jrs.mail_excel_layout"), newLayout);
		boolean old_layout = CSUtil.getBoolean(prop
				.getProperty("jrs.mail_match_layout"), false);
		// jrs.mail_match_layout is consulted only when jrs.mail_excel_layout is absent. It then
		// overrides every pref value.
		if (!prop.containsKey("jrs.mail_excel_layout")
				&& prop.containsKey("jrs.mail_match_layout"))
			newLayout = old_layout;

		int fileFormat = -1;
		if (prop.containsKey("jrs.excel_format#pref"))
			fileFormat = CSUtil.parseInt((String) prop.get("jrs.excel_format#pref"));
		else
			fileFormat = CSUtil.parseInt((String) prop
					.get("jrs.excel_format"), 1);
		// For example, a value of 1 becomes format 0, while 2 or the -1 of an unparsable value
		// becomes 1.
		fileFormat = CSUtil.parseInt((String) prop
				.get("jrs.mail_excel_format"), fileFormat);
		// the selected format value 1 maps to file format 0, anything else to 1
		if (fileFormat == 1)
			fileFormat = 0;
		else
			fileFormat = 1;

		boolean print = false;
		String header = null;
		String footer = null;
		boolean gridline = false;

		if (pref.containsKey("jrs.excel_advanced#pref"))
			print = CSUtil.getBoolean((String) pref.get("jrs.excel_advanced#pref"));
		else
			print = CSUtil.getBoolean((String) pref.get("jrs.excel_advanced"),
					false);
		print = CSUtil.getBoolean((String) prop.get("jrs.mail_excel_advanced"),
				print);

		String prefHeader = null;
		if (pref.containsKey("jrs.print_header#pref"))
			prefHeader = (String) pref.get("jrs.print_header#pref");
		else
			prefHeader = (String) pref.get("jrs.print_header");
		// Header and footer follow the same fallback rule as the text delimiter: a null prop value
		// falls back to a non-empty pref value.
		header = (String) prop.get("jrs.mail_print_header");
		if (header == null && prefHeader != null && !prefHeader.equals(""))
			header = prefHeader;

		String prefFooter = null;
		if (pref.containsKey("jrs.print_footer#pref"))
			prefFooter = (String) pref.get("jrs.print_footer#pref");
		else
			prefFooter = (String) pref.get("jrs.print_footer");
		footer = (String) prop.get("jrs.mail_print_footer");
		if (footer == null && prefFooter != null && !prefFooter.equals(""))
			footer = prefFooter;

		if (pref.containsKey("jrs.print_gridlines#pref"))
			gridline = CSUtil.getBoolean((String) pref.get("jrs.print_gridlines#pref"));
		else
			gridline = CSUtil.getBoolean((String) pref
					.get("jrs.print_gridlines"), false);
		gridline = CSUtil.getBoolean((String) prop
				.get("jrs.mail_print_gridlines"), gridline);

		ExcelParameter exl = new ExcelParameter();
		exl.setWordWrapType(wordwrapType);
		exl.setBiff8(excelBiff8);
		exl.setParam(param ? 1 : 0);
		exl.setNewExcelLayout(newLayout);
		exl.setFileFormat(fileFormat);
		// page header/footer and gridlines only apply with the advanced setting
		if (print) {
			exl.setPrintPageHeaderAndFooter(header, footer);
			exl.setPrintGridlinesAble(gridline);
		}
		String excelFile = (String) prop.get("jrs.mail_excel_file");
		mailInf.setExcelParameter(excelFile, exl);
		mailInf.setMailFileNameFmt(7,
				excelFile);
		mailInf.setPrecise(7, getPrecision(
				4, prop
						.getProperty("jrs.mail_excel_precision")));
		mailInf
				.setDisableLinkReport(
						7,
						!CSUtil
								.getBoolean(
										(String) prop
												.get("jrs.to_mail_excel_runLinkedReport"),
										false));
		tempForMail += "   \r\nExcel=true  wordWrap="+wordwrapType+" excel2000="+excelBiff8;
	}

	/**
	 * Builds the PostScript attachment under index 6. Only the margin flag is configurable.
	 */
	private void addElement(MailInformation mailInf, Properties prop) {
		PSParameter ps = new PSParameter();
		boolean noMargin = false;
		if (pref.containsKey("jrs.no_margin_ps#pref"))
			noMargin = CSUtil.getBoolean((String) pref.get("jrs.no_margin_ps#pref"));
		else
			noMargin = CSUtil.getBoolean((String) pref.get("jrs.no_margin_ps"),
					false);
		noMargin = CSUtil.getBoolean((String) prop.get("jrs.mail_no_margin_ps"),
				noMargin);

		ps.setNoMargin(noMargin);
		String psFile = (String) prop.get("jrs.mail_ps_file");
		mailInf.setPSParameter(psFile, ps);
		mailInf.setMailFileNameFmt(6, psFile);
		mailInf.setPrecise(6, getPrecision(
				5, prop
						.getProperty("jrs.mail_ps_precision")));
		mailInf.setDisableLinkReport(6, !CSUtil
				.getBoolean((String) prop.get("jrs.to_mail_ps_runLinkedReport"),
						false));
		
		tempForMail += "   \r\nPostScript=true  noMarginPs="+noMargin;
	}

	/**
	 * Builds the RTF attachment under index 8. Both flags use the pref "#pref" / pref / prop
	 * precedence.
	 */
	private void addExportItem(MailInformation mailInf, Properties prop) {
		boolean noMargin = false;
		if (pref.containsKey("jrs.no_margin_rtf#pref"))
			noMargin = CSUtil.getBoolean((String) pref.get("jrs.no_margin_rtf#pref"));
		else
			noMargin = CSUtil.getBoolean((String) pref.get("jrs.no_margin_rtf"),
					false);
		noMargin = CSUtil.getBoolean((String) prop.get("jrs.mail_no_margin_rtf"),
				noMargin);
		boolean rtpFlow = false;
		if (pref.containsKey("jrs.best_editing_rtp#pref"))
			rtpFlow = CSUtil.getBoolean((String) pref.get("jrs.best_editing_rtp#pref"));
		else
			rtpFlow = CSUtil.getBoolean((String) pref
					.get("jrs.best_editing_rtp"), false);
		rtpFlow = CSUtil.getBoolean((String) prop.get("jrs.mail_best_editing_rtf"),
				rtpFlow);

		RtfParameter rtf = new RtfParameter();
		rtf.setNoMargin(noMargin);
		rtf.setRtfFlow(rtpFlow);
		String rtfFile = (String) prop.get("jrs.mail_rtf_file");
		mailInf.setRtfParameter(rtfFile, rtf);
		mailInf.setMailFileNameFmt(8, rtfFile);
		mailInf.setPrecise(8, getPrecision(
				6, prop
						.getProperty("jrs.mail_rtf_precision")));
		mailInf.setDisableLinkReport(8, !CSUtil
				.getBoolean((String) prop.get("jrs.to_mail_rtf_runLinkedReport"),
						false));
		tempForMail += "   \r\nRtf=true  noMarginRtf="+noMargin;
	}

	/**
	 * Builds the XML attachment under index 9. No link-report flag is set for this format.
	 */
	private void addFiles(MailInformation mailInf, Properties prop) {
		boolean onlydata = false;
		if (pref.containsKey("jrs.is_only_data#pref"))
			onlydata = CSUtil.getBoolean((String) pref.get("jrs.is_only_data#pref"));
		else
			onlydata = CSUtil.getBoolean((String) pref.get("jrs.is_only_data"),
					false);
		onlydata = CSUtil.getBoolean((String) prop.get("jrs.mail_is_only_data"),
				onlydata);

		String xsdfile = (String)prop.get("jrs.mail_xsdfile");
		XmlParameter xml = new XmlParameter();
		xml.setOnlyData(onlydata);
		xml.setSchemaFile(xsdfile);
		String fileName = (String) prop.get("jrs.mail_xml_file");
		mailInf.setXmlParameter(fileName, xml);
		mailInf.setMailFileNameFmt(9, fileName);
		mailInf.setPrecise(9, getPrecision(
				7, prop
						.getProperty("jrs.mail_xml_precision")));
		tempForMail += "   \r\nXml=true  onlyDataXml="+onlydata+" xsdFile="+xsdfile;
	}

	/**
	 * Turns a filename format into the attachment name. With a non-blank format, the name comes
	 * from FileNameFromTemplate using catName and rptName. Without one, it is the last "/" segment
	 * of rptName with its extension removed, so "a/b/sales.cls" starts from "sales.cls".
	 */
	private String addFormat(String directory, String paramValue,
			String reportSuffix) throws IOException {
        String relativePath;
        if(paramValue != null && paramValue.trim().length() > 0){
            // use FileNameFromTemplate to format the file name.
            relativePath =
                FileNameFromTemplate.getFileNameFromTemplate(directory, paramValue, catName, rptName,
                    reportSuffix);
            StringBuffer filePath = new StringBuffer();
            filePath.append(directory);
            // A separator is added only when directory lacks a trailing one, so "out" and "out/"
            // give the same path.
            if (directory != null && !directory.endsWith(File.separator)) {
                filePath.append(File.separator);
            }
            filePath.append(relativePath);
            // The file is created only when validateFilePath returns a File. createNewFile leaves
            // an existing file untouched and returns false.
            File file = WebSecurityUtil.validateFilePath(filePath.toString());
            if (file != null) {
                file.createNewFile();
            }
        } else {
            // With no "/", lastIndexOf gives -1, so the whole rptName is used.
            String reportName = rptName.substring(rptName.lastIndexOf("/") + 1);
            relativePath = CSUtil.removeExtName(reportName);
        }
        return relativePath;
	}

	/**
	 * Set the actual filename for all email attachments.
	 * 
	 * @param mailInfo
	 *            <code>MailInformation</code> object that contains all the
	 *            attachment information
	 * @param reportSuffix
	 *            a String indicates the name suffix of the report
	 */
	public void setMailFileNames(MailInformation mailInfo, String reportSuffix)
			throws Exception {
		// A null mailInfo is ignored. Otherwise only formats switched on by getMailFormat get a
		// name, and each keeps its existing parameter object.
		if (mailInfo == null)
			return;
		// Every attachment file is resolved against appendError as the directory.
		String batch = appendError;

		if (mailInfo.getMailFormat(2)) {
			mailInfo.setHtmlParameter(2, addFormat(batch, mailInfo
					.getMailFileNameFmt(2),
					reportSuffix), mailInfo.getHtmlParameter(2));
		}
		if (mailInfo.getMailFormat(4)) {
			mailInfo.setRSTFileName(addFormat(batch, mailInfo
					.getMailFileNameFmt(4),
					reportSuffix));
		}
		if (mailInfo.getMailFormat(3)) {
			mailInfo.setPDFParameters(addFormat(batch, mailInfo
					.getMailFileNameFmt(3),
					reportSuffix), mailInfo.getPDFParameters());
		}
		if (mailInfo.getMailFormat(1)) {
			mailInfo.setTextParameter(1, addFormat(batch, mailInfo
					.getMailFileNameFmt(1),
					reportSuffix), mailInfo.getTextParameter(1));
		}
		if (mailInfo.getMailFormat(7)) {
			mailInfo.setExcelParameter(addFormat(batch, mailInfo
					.getMailFileNameFmt(7),
					reportSuffix), mailInfo.getExcelParameter());
		}
		if (mailInfo.getMailFormat(6)) {
			mailInfo.setPSParameter(addFormat(batch, mailInfo
					.getMailFileNameFmt(6),
					reportSuffix), mailInfo.getPSParameter());
		}
		if (mailInfo.getMailFormat(8)) {
			mailInfo.setRtfParameter(addFormat(batch, mailInfo
					.getMailFileNameFmt(8),
					reportSuffix), mailInfo.getRtfParameter());
		}
		if (mailInfo.getMailFormat(9)) {
			mailInfo.setXmlParameter(addFormat(batch, mailInfo
					.getMailFileNameFmt(9),
					reportSuffix), mailInfo.getXmlParameter());
		}
		// The ".zip" extension is added before formatting so the template and the created file
		// carry it. It is then stripped again before storing, so setFilename receives the name
		// without it.
		String remZipFileName = mailInfo.getFilenameFmt();
		if (remZipFileName != null) {
			remZipFileName = CSUtil.includeExtName(remZipFileName, ".zip");
			remZipFileName = addFormat(batch, remZipFileName, reportSuffix);
			remZipFileName = CSUtil.removeExtName(remZipFileName);
			mailInfo.setFilename(remZipFileName);
		}
	}

	/**
	 * Sets both ifPrint and isToPrint from jrs.to_printer. A printer export item and its precision
	 * are added only when printing is on.
	 */
	private void addListener(Properties prop) {
		boolean printer = CSUtil.getBoolean((String) prop.get("jrs.to_printer"),
				false);
		ifPrint = printer;
		isToPrint = printer;
		if (isToPrint) {
			exportAdvisor.addExportItem(5, 10).setPrecision(
					getPrecision(10, prop
							.getProperty("jrs.printer_precision")));
		}
	}

	boolean isToFTP = false;

	Hashtable ftps = null;
	
	boolean ftpOnlyToCSV = true;

	boolean isToFTPSucc = true;
}
