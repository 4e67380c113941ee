/*
 * Turns a table of string-valued job settings into per-format FTP export options. For the result
 * file and for HTML, PDF, Excel, text, RTF, XML and PostScript output, it records whether that
 * output is sent and its file name, and for every format but the result file it also builds an
 * exporter parameter object. The Hashtable constructor or initFromHt reads each format's on/off
 * key first and calls that format's init method only when the flag is on, so disabled formats keep
 * null names and parameters. Each option is resolved in layers: an FTP-specific key wins, then a
 * "#pref" key if present, then the plain key, then a fixed default. getFormats and toString
 * summarize what was read, and the getters hand the results to the callers that produce and send
 * the files.
 */
package jet.server.schedule.ftp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;

import jet.JSvrResource;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.RunRptTaskRoot;

/**
 * Instances are filled in place: the no-argument constructor leaves every flag false and every
 * name and parameter null until initFromHt is called.
 */
public class FTPFormatInfo {
	/**
	 * 是否需要发送emb Pfd file文件到FTP服务器
	 * */
	private boolean toFtpRst;
	/**
	 * 保存emb Pfd file的文件名
	 * */
	private String rstFileName;
	
	/**
	 * Whether the result file is to be zipped; it is read only when toFtpRst is true and otherwise
	 * stays false.
	 */
	private boolean zipRst;
	
	
	// html
	/**
	 * 是否需要发送Html文件到FTP服务器
	 * */
	private boolean toFtpHtml;
	/**
	 * 保存Html的文件名
	 * */
	private String htmlFileName;
	/**
	 * HTML 文件产生相关的各项参数设置
	 * */
	private HtmlParameter htmlParameter;
	
	// pdf
	/**
	 * 是否需要发送Pdf文件到FTP服务器
	 * */
	private boolean toFtpPdf;
	/**
	 * 保存Pdf的文件名
	 * */
	private String pdfFileName;
	/**
	 * PDF 文件产生相关的各项参数设置
	 * */
	private PDFParameter pdfParameter;
	
	// excel
	/**
	 * 是否需要发送Excel文件到FTP服务器
	 * */
	private boolean toFtpExcel;
	/**
	 * 保存Excel的文件名
	 * */
	private String excelFileName;
	/**
	 * Excel 文件产生相关的各项参数设置
	 * */
	private ExcelParameter excelParameter;
	
	// text
	/**
	 * 是否需要发送Text文件到FTP服务器
	 * */
	private boolean toFtpText;
	/**
	 * 保存Text的文件名
	 * */
	private String textFileName;
	/**
	 * Text 文件产生相关的各项参数设置
	 * */
	private TextParameter textParameter;
	/**
	 * 是否普通文本文件（否则为SDF文件）
	 * */
	private boolean normalText;
	
	// rtf
	/**
	 * 是否需要发送Rtf文件到FTP服务器
	 * */
	private boolean toFtpRtf;
	/**
	 * 保存Rtf的文件名
	 * */
	private String rtfFileName;
	/**
	 * RTF 文件产生相关的各项参数设置
	 * */
	private RtfParameter rtfParameter;
	
	// xml
	/**
	 * 是否需要发送Xml文件到FTP服务器
	 * */
	private boolean toFtpXml;
	/**
	 * 保存Xml的文件名
	 * */
	private String xmlFileName;
	/**
	 * XML 文件产生相关的各项参数设置
	 * */
	private XmlParameter xmlParameter;
	
	// Ps
	/**
	 * 是否需要发送Ps文件到FTP服务器
	 * */
	private boolean toFtpPs;
	/**
	 * 保存Ps的文件名
	 * */
	private String psFileName;
	/**
	 * PS 文件产生相关的各项参数设置
	 * */
	private PSParameter psParameter;
	
	/**
	 * load 进来的原始数据
	 * */
	private Hashtable ht;
	
	/**
	 * Constructor.
	 */
	public FTPFormatInfo() {
		
	}

	/**
	 * Constructor.
	 * </br>把hashtable里保存的值读出来
	 */
	public FTPFormatInfo(Hashtable ht) {
		// The table is kept so getHt can return it later; calling initFromHt directly reads its
		// argument but does not store it.
		this.ht = ht;
		initFromHt(ht);
	}
	
	/**
	 * 从hashtable在里取出数组，来赋值成员变量
	 * @param ht
	 */
	public void initFromHt(Hashtable ht) {
		// A null table leaves every flag false and nothing else set.
		if (ht == null)
			return;
		
		// Every format follows the same two steps: its flag key is parsed with false as the
		// fallback, and only a true flag leads to reading that format's other keys. Fields are
		// never reset, so a later call with a flag off leaves the earlier file name and parameter
		// object in place.
		toFtpRst = CSUtil.getBoolean((String) ht.get("jrs.ftpRst"), false);
		if(toFtpRst) {
			// The result-file name has no preference fallback and is null when its key is absent.
			rstFileName = (String) ht.get("jrs.ftpRstFn");
			zipRst = CSUtil.getBoolean((String) ht.get("jrs.ftpZipRst"), false);
		}
		
		toFtpHtml = CSUtil.getBoolean((String) ht.get("jrs.ftpHtml"), false);
		if (toFtpHtml) {
			initHtml(ht);
		}
		
		toFtpPdf = CSUtil.getBoolean((String) ht.get("jrs.ftpPdf"), false);
		if (toFtpPdf) {
			initPdf(ht);
		}
		
		toFtpExcel = CSUtil.getBoolean((String) ht.get("jrs.ftpExl"), false);
		if (toFtpExcel) {
			initExcel(ht);
		}
		
		toFtpText = CSUtil.getBoolean((String) ht.get("jrs.ftpTxt"), false);
		if (toFtpText) {
			initText(ht);
		}
		
		toFtpRtf = CSUtil.getBoolean((String) ht.get("jrs.ftpRtf"), false);
		if (toFtpRtf) {
			initRtf(ht);
		}
		
		toFtpXml = CSUtil.getBoolean((String) ht.get("jrs.ftpXml"), false);
		if (toFtpXml) {
			initXml(ht);
		}
		
		toFtpPs = CSUtil.getBoolean((String) ht.get("jrs.ftpPs"), false);
		if (toFtpPs) {
			initPs(ht);
		}
	}
	
	/**
	 * 从hashtable里取出数据，初始config里的html设置
	 * @param ht
	 */
	private void initHtml(Hashtable ht) {
		// The parameter object is created once and then reused, so calling initFromHt again
		// overwrites its settings on the same HtmlParameter rather than on a fresh one.
		if (htmlParameter == null) {
			htmlParameter = new HtmlParameter();
		}
		
		// The file name is read only from the FTP key and is null when that key is absent.
		htmlFileName = (String) ht.get("jrs.ftpHtmlFn");
		
		int pageRangeType = 0;
		String pageRange = null;
		
		int browerType = 0;
		// Browser type resolves in three layers. A present "#pref" key is parsed without a
		// fallback; otherwise the plain key is parsed with 0. The FTP key on the next line then
		// overrides both. For example, with "#pref" set to "2" and no FTP key, the browser type is
		// 2.
		if (ht.containsKey("jrs.web_browser#pref")) {
			browerType = CSUtil.parseInt((String) ht.get("jrs.web_browser#pref"));
		} else {
			browerType = CSUtil.parseInt((String) ht.get("jrs.web_browser"), 0);
		}
		htmlParameter.setBrowserType(CSUtil.parseInt((String) ht.get("jrs.ftpHtmWB"), browerType));
		// Dynamic HTML and the export image type have no preference layer. They come only from
		// their FTP keys, defaulting to false and -1.
		htmlParameter.setDhtml(CSUtil.getBoolean((String) ht.get("jrs.ftpIsDht"), false));
		htmlParameter.setExportImageType(CSUtil.parseInt((String) ht.get("jrs.ftpHtmFC"), -1));
		
		boolean hasHyperlink;
		// The presence of the "#pref" key decides the branch, not its value, so a "#pref" entry
		// takes precedence even over a plain key holding a different setting.
		if (ht.containsKey("jrs.has_hyperlink#pref")) {
			hasHyperlink = CSUtil.getBoolean((String) ht.get("jrs.has_hyperlink#pref"));
		} else {
			// Defaults in the plain-key branches differ per option. Hyperlinks, page numbers and
			// multi-file export default to true, and the other boolean options default to false.
			hasHyperlink = CSUtil.getBoolean((String) ht.get("jrs.has_hyperlink"), true);
		}
		htmlParameter.setHasHyperlink(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmHL"), hasHyperlink));
		
		boolean hasPageNumber;
		if (ht.containsKey("jrs.has_page_number#pref")) {
			hasPageNumber = CSUtil.getBoolean((String) ht.get("jrs.has_page_number#pref"));
		} else {
			hasPageNumber = CSUtil.getBoolean((String) ht.get("jrs.has_page_number"), true);
		}
		htmlParameter.setHasPageNumber(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmPN"), hasPageNumber));
		
		boolean isAbsoluteSize;
		if (ht.containsKey("jrs.relative_font_size#pref")) {
			isAbsoluteSize = CSUtil.getBoolean((String) ht.get("jrs.relative_font_size#pref"));
		} else {
			isAbsoluteSize = CSUtil.getBoolean((String) ht.get("jrs.relative_font_size"), false);
		}
		htmlParameter.setIsAbsoluteFontSize(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmRFS"), isAbsoluteSize));
		
		boolean isExportAppletChart;
		if (ht.containsKey("jrs.is_applet_chart#pref")) {
			isExportAppletChart = CSUtil.getBoolean((String) ht.get("jrs.is_applet_chart#pref"));
		} else {
			isExportAppletChart = CSUtil.getBoolean((String) ht.get("jrs.is_applet_chart"), false);
		}
		htmlParameter.setIsExportAppletChart(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmICA"), isExportAppletChart));
		
		boolean isExportToMultiFiles;
		if (ht.containsKey("jrs.is_multi_files#pref")) {
			isExportToMultiFiles = CSUtil.getBoolean((String) ht.get("jrs.is_multi_files#pref"));
		} else {
			isExportToMultiFiles = CSUtil.getBoolean((String) ht.get("jrs.is_multi_files"), true);
		}
		htmlParameter.setIsExportToMultiFiles(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmMF"), isExportToMultiFiles));
		
		boolean isEmbedCss;
		if (ht.containsKey("jrs.embedded_css#pref")) {
			isEmbedCss = CSUtil.getBoolean((String) ht.get("jrs.embedded_css#pref"));
		} else {
			isEmbedCss = CSUtil.getBoolean((String) ht.get("jrs.embedded_css"), false);
		}
		htmlParameter.setEmbededCSS(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmEC"), isEmbedCss));
		
		boolean isIncludeDrillDownFile;
		if (ht.containsKey("jrs.drilldown#pref")) {
			isIncludeDrillDownFile = CSUtil.getBoolean((String) ht.get("jrs.drilldown#pref"));
		} else {
			isIncludeDrillDownFile = CSUtil.getBoolean((String) ht.get("jrs.drilldown"), false);
		}
		htmlParameter.setIsIncludeDrillDownFile(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmDD"), isIncludeDrillDownFile));
		
		boolean isNoMargin;
		if (ht.containsKey("jrs.no_margin_html#pref")) {
			isNoMargin = CSUtil.getBoolean((String) ht.get("jrs.no_margin_html#pref"));
		} else {
			isNoMargin = CSUtil.getBoolean((String) ht.get("jrs.no_margin_html"), false);
		}
		htmlParameter.setIsNoMargin(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmNoM"), isNoMargin));
		
		// Overflow type falls back to 1 and resolution to -1 when neither of their preference keys
		// is present.
		int textOverflowType = 1;
		if (ht.containsKey("jrs.text_overflow#pref")) {
			textOverflowType = CSUtil.parseInt((String) ht.get("jrs.text_overflow#pref"));
		} else {
			textOverflowType = CSUtil.parseInt((String) ht.get("jrs.text_overflow"), 1);
		}
		htmlParameter.setOverflowType(CSUtil.parseInt((String) ht.get("jrs.ftpHtmTO"), textOverflowType));
		
		int resolution = -1;
		if (ht.containsKey("jrs.html_resolution#pref")) {
			resolution = CSUtil.parseInt((String) ht.get("jrs.html_resolution#pref"));
		} else {
			resolution = CSUtil.parseInt((String) ht.get("jrs.html_resolution"), -1);
		}
		htmlParameter.setResolution(CSUtil.parseInt((String) ht.get("jrs.ftpHtmRsl"), resolution));
		
		boolean isSect508;
		if (ht.containsKey("jrs.use_section508_output#pref")) {
			isSect508 = CSUtil.getBoolean((String) ht.get("jrs.use_section508_output#pref"));
		} else {
			isSect508 = CSUtil.getBoolean((String) ht.get("jrs.use_section508_output"), false);
		}
		htmlParameter.setIsSect508Html(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmUSO"), isSect508));
		
		boolean isUseHtmlTable;
		if (ht.containsKey("jrs.use_html_table#pref")) {
			isUseHtmlTable = CSUtil.getBoolean((String) ht.get("jrs.use_html_table#pref"));
		} else {
			isUseHtmlTable = CSUtil.getBoolean((String) ht.get("jrs.use_html_table"), false);
		}
		htmlParameter.setUseHtmlTable(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmUHT"), isUseHtmlTable));

		boolean isUseScope;
		if (ht.containsKey("jrs.use_scope#pref")) {
			isUseScope = CSUtil.getBoolean((String) ht.get("jrs.use_scope#pref"));
		} else {
			isUseScope = CSUtil.getBoolean((String) ht.get("jrs.use_scope"), false);
		}
		htmlParameter.setUseScope(CSUtil.getBoolean((String) ht.get("jrs.ftpHtmUS"), isUseScope));
	}
	
	private void initPdf(Hashtable ht) {
		// As with HTML, the PDFParameter is created lazily and reused across repeated loads.
		if (pdfParameter == null) {
			pdfParameter = new PDFParameter();
		}
		
		// The PDF file name comes only from the FTP key.
		pdfFileName = (String) ht.get("jrs.ftpPdfFn");
		
		int pageRangeType = 0;
		String pageRange = null;
		
		boolean isNoMargin;
		if (ht.containsKey("jrs.no_margin_pdf#pref")) {
			isNoMargin = CSUtil.getBoolean((String) ht.get("jrs.no_margin_pdf#pref"));
		} else {
			isNoMargin = CSUtil.getBoolean((String) ht.get("jrs.no_margin_pdf"), false);
		}
		pdfParameter.setNoMargin(CSUtil.getBoolean((String) ht.get("jrs.ftpPdfNoM"), isNoMargin));
		
		boolean isSimulatePrintMode;
		if (ht.containsKey("jrs.print_mode_pdf#pref")) {
			isSimulatePrintMode = CSUtil.getBoolean((String) ht.get("jrs.print_mode_pdf#pref"));
		} else {
			isSimulatePrintMode = CSUtil.getBoolean((String) ht.get("jrs.print_mode_pdf"), false);
		}
		pdfParameter.setIsSimPrintMode(CSUtil.getBoolean((String) ht.get("jrs.ftpPdfPM"), isSimulatePrintMode));
		
		// The image compression ratio falls back to 20 when neither preference key exists. For
		// example, a plain key of "50" with no FTP key gives a ratio of 50.
		int compressImageRatio = 20;
		if (ht.containsKey("jrs.compress_image_pdf#pref")) {
			compressImageRatio = CSUtil.parseInt((String) ht.get("jrs.compress_image_pdf#pref"));
		} else {
			compressImageRatio = CSUtil.parseInt((String) ht.get("jrs.compress_image_pdf"), 20);
		}
		pdfParameter.setImageCompressRatio(CSUtil.parseInt((String) ht.get("jrs.ftpPdfCIm"), compressImageRatio));
		
		// Transparency has no preference layer and is off unless the FTP key turns it on.
		pdfParameter.setTransparent(CSUtil.getBoolean((String) ht.get("jrs.ftpPdfGTp"), false));
		
		boolean isToc;
		if (ht.containsKey("jrs.toc_pdf#pref")) {
			isToc = CSUtil.getBoolean((String) ht.get("jrs.toc_pdf#pref"));
		} else {
			isToc = CSUtil.getBoolean((String) ht.get("jrs.toc_pdf"), false);
		}
		pdfParameter.setToc(CSUtil.getBoolean((String) ht.get("jrs.ftpPdfToc"), isToc));
		
		boolean isDrillDown;
		if (ht.containsKey("jrs.drilldown_pdf#pref")) {
			isDrillDown = CSUtil.getBoolean((String) ht.get("jrs.drilldown_pdf#pref"));
		} else {
			isDrillDown = CSUtil.getBoolean((String) ht.get("jrs.drilldown_pdf"), false);
		}
		pdfParameter.setDrill(CSUtil.getBoolean((String) ht.get("jrs.ftpPdfDD"), isDrillDown));
		
		boolean isUseEnc;
		if (ht.containsKey("jrs.pdf_encrypt#pref")) {
			isUseEnc = CSUtil.getBoolean((String) ht.get("jrs.pdf_encrypt#pref"));
		} else {
			isUseEnc = CSUtil.getBoolean((String) ht.get("jrs.pdf_encrypt"), false);
		}
		// The encryption flag is fully resolved through all three layers first. The permission and
		// password keys below are read only when it ends up true; otherwise setEncryption is never
		// called.
		isUseEnc = CSUtil.getBoolean((String) ht.get("jrs.ftpPdfEcr"), isUseEnc);
		String user2pwd = null;
		if (isUseEnc) {
			int var_Permissions = 0;
			
			// Copy and access start false and are switched on only when their own layered keys
			// resolve to true.
			boolean copy, access;
			copy = access = false;
			
			boolean temp;
			if (ht.containsKey("jrs.pdf_check_enablecopy#pref")) {
				temp = CSUtil.getBoolean((String) ht.get("jrs.pdf_check_enablecopy#pref"));
			} else {
				temp = CSUtil.getBoolean((String) ht.get("jrs.pdf_check_enablecopy"), false);
			}
			
			temp = CSUtil.getBoolean((String) ht.get("jrs.ftpPdfECp"), temp);
			if (temp)
				copy = true;
			
			if (ht.containsKey("jrs.pdf_check_enableaccess#pref")) {
				temp = CSUtil.getBoolean((String) ht.get("jrs.pdf_check_enableaccess#pref"));
			} else {
				temp = CSUtil.getBoolean((String) ht.get("jrs.pdf_check_enableaccess"), false);
			}
			
			temp = CSUtil.getBoolean((String) ht.get("jrs.ftpPdfEAc"), temp);
			if (temp)
				access = true;
				
			boolean strength = true;
			
			int mixCompatible = 1;
			if (ht.containsKey("jrs.pdf_compatibitly#pref")) {
				mixCompatible = CSUtil.parseInt((String) ht.get("jrs.pdf_compatibitly#pref"));
			} else {
				mixCompatible = CSUtil.parseInt((String) ht.get("jrs.pdf_compatibitly"), 1);
			}
			
			// Only a resolved compatibility value of 0 turns strength off. Every other number,
			// including the fallback 1, keeps it on.
			if(CSUtil.parseInt((String) ht.get("jrs.ftpPdfCmp"), mixCompatible) == 0)
				strength = false;
			else
				strength = true;
			
			int printPermission = 0;
			if (ht.containsKey("jrs.pdf_printallow#pref")) {
				printPermission = CSUtil.parseInt((String) ht.get("jrs.pdf_printallow#pref"));
			} else {
				printPermission = CSUtil.parseInt((String) ht.get("jrs.pdf_printallow"), 0);
			}
			
			// Print and change permissions fall back to 0. They are passed as numbers, together
			// with copy and access as 1 or 0, to RunRptTaskRoot.counPermission, whose int result
			// is stored through setEncryption.
			printPermission = CSUtil.parseInt((String) ht.get("jrs.ftpPdfPrt"), printPermission);
					
			int changePermission = 0;
			if (ht.containsKey("jrs.pdf_changallow#pref")) {
				changePermission = CSUtil.parseInt((String) ht.get("jrs.pdf_changallow#pref"));
			} else {
				changePermission = CSUtil.parseInt((String) ht.get("jrs.pdf_changallow"), 0);
			}
			
			changePermission = CSUtil.parseInt((String) ht.get("jrs.ftpPdfChg"), changePermission);
						
			var_Permissions = RunRptTaskRoot.counPermission(strength,printPermission,changePermission, copy?1:0, access?1:0);			
			String pwdPreference = null;
			if (ht.containsKey("jrs.password_pdf#pref")) {
				pwdPreference = (String) ht.get("jrs.password_pdf#pref");
			} else {
				pwdPreference = (String) ht.get("jrs.password_pdf");
			}
			
			// For text values, a present FTP key wins even when it is an empty string, while a
			// preference fills in only a null FTP value and only if that preference is non-empty.
			// For example, no FTP key with preference "abc" gives "abc", but an FTP value "" with
			// preference "abc" gives "".
			String pwd = (String) ht.get("jrs.ftpPdfPwd");
			if (pwd == null && pwdPreference != null && !pwdPreference.equals(""))
				pwd = pwdPreference;
			
			String pmpPwdPreference = null;  
			if (ht.containsKey("jrs.pdf_permis_pasw#pref")) {
				pmpPwdPreference = (String) ht.get("jrs.pdf_permis_pasw#pref");
			} else {
				pmpPwdPreference = (String) ht.get("jrs.pdf_permis_pasw");
			}
			
			String pmpPwdHt = (String) ht.get("jrs.ftpPdfPmP");
			// The permission password follows the same rule as the open password above.
			if (pmpPwdHt == null && pmpPwdPreference != null && !pmpPwdPreference.equals(""))
				pmpPwdHt = pmpPwdPreference;
			
			pdfParameter.setEncryption(strength, pwd, pmpPwdHt, var_Permissions);
		}
		
		boolean isDigitalSignature;
		if (ht.containsKey("jrs.pdf_sign#pref")) {
			isDigitalSignature = CSUtil.getBoolean((String) ht.get("jrs.pdf_sign#pref"));
		} else {
			isDigitalSignature = CSUtil.getBoolean((String) ht.get("jrs.pdf_sign"), false);
		}
		// Signing uses the same layered flag. When it ends true, the certificate bytes, signing
		// method, user password and the reason, location and contact texts are gathered and handed
		// to pdfParameter.
		isDigitalSignature = CSUtil.getBoolean((String) ht.get("jrs.ftpPdfSgn"), isDigitalSignature);
		if (isDigitalSignature) {
			String pathPreference = null;
			if (ht.containsKey("jrs.pdf_digital_path#pref")) {
				pathPreference = (String) ht.get("jrs.pdf_digital_path#pref");
			} else {
				pathPreference = (String) ht.get("jrs.pdf_digital_path");
			}
			
			// The certificate path follows the text rule: FTP key first, then a non-empty
			// preference.
			String path = (String) ht.get("jrs.ftpPdfDP");
			if (path == null && pathPreference != null && !pathPreference.equals(""))
				path = pathPreference;
			
			byte[] privateCert = null;
			// A null, empty or whitespace-only path skips reading entirely, leaving privateCert
			// null when setDigitalSignature is called.
			if (path != null && path.trim().length() > 0) {
				FileInputStream is = null;
				try {
					if (path != null) {
						is = new FileInputStream(new File(path));
					}
				} catch (FileNotFoundException fnfe) {
					ServiceLogger.logError(fnfe);
				}

				// The file is copied into memory in chunks of up to 8192 bytes until read returns
				// -1. A 20000-byte file, for instance, may arrive as 8192, 8192 and 3616 bytes.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				byte[] buffer = new byte[8192];
				try {
					int count = is.read(buffer);
					while (count >= 0) {
						baos.write(buffer, 0, count);
						count = is.read(buffer);
					}
					// privateCert is assigned only after the whole file has been read, so a
					// failure partway leaves it null. In either case the stream is closed in the
					// finally block.
					privateCert = baos.toByteArray();

					baos.close();
				} catch (Exception e) {
					ServiceLogger.logError(e);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException ioe) {
							ServiceLogger.logError(ioe);
						}
					}
				}
			}
			
			int signedMethod = 0;
			if (ht.containsKey("jrs.pdf_sign_method#pref")) {
				signedMethod = CSUtil.parseInt((String) ht.get("jrs.pdf_sign_method#pref"));
			} else {
				signedMethod = CSUtil.parseInt((String) ht.get("jrs.pdf_sign_method"), 0);
			}
			
			// The signing method falls back to 0 when no layer supplies it.
			signedMethod = CSUtil.parseInt((String) ht.get("jrs.ftpPdfSM"), signedMethod);
			
			String userPwdPreference = null;
			if (ht.containsKey("jrs.pdf_user_pasw#pref")) {
				userPwdPreference = (String) ht.get("jrs.pdf_user_pasw#pref");
			} else {
				userPwdPreference = (String) ht.get("jrs.pdf_user_pasw");
			}
			
			// This user password is a separate setting from the encryption passwords above and
			// follows the same text rule.
			String userPwd = (String) ht.get("jrs.ftpPdfPsw");
			if (userPwd == null && userPwdPreference != null && !userPwdPreference.equals(""))
				userPwd = userPwdPreference;
			
			String reasonPreference = null;
			if (ht.containsKey("jrs.pdf_document_reson#pref")) {
				reasonPreference = (String) ht.get("jrs.pdf_document_reson#pref");
			} else {
				reasonPreference = (String) ht.get("jrs.pdf_document_reson");
			}
			
			String reason = (String) ht.get("jrs.ftpPdfDR");
			if (reason == null && reasonPreference != null && !reasonPreference.equals(""))
				reason = reasonPreference;
			
			String locationPreference = null;
			if (ht.containsKey("jrs.pdf_location#pref")) {
				locationPreference = (String) ht.get("jrs.pdf_location#pref");
			} else {
				locationPreference = (String) ht.get("jrs.pdf_location");
			}
			
			String location = (String) ht.get("jrs.ftpPdfLoc");
			if (location == null && locationPreference != null && !locationPreference.equals(""))
				location = locationPreference;
			
			String contactPreference = null;
			if (ht.containsKey("jrs.pdf_contact_inf#pref")) {
				contactPreference = (String) ht.get("jrs.pdf_contact_inf#pref");
			} else {
				contactPreference = (String) ht.get("jrs.pdf_contact_inf");
			}
			
			String contact = (String) ht.get("jrs.ftpPdfCnt");
			if (contact == null && contactPreference != null && !contactPreference.equals(""))
				contact = contactPreference;
			
			// Reason, location and contact are set even when null, which happens when there is no
			// FTP key and no non-empty preference for them.
			pdfParameter.setSigningReason(reason);
			pdfParameter.setSigningLocation(location);
			pdfParameter.setSigningContact(contact);
			
			pdfParameter.setDigitalSignature(signedMethod, privateCert, userPwd);
		}
		
		// get pdf clipping setting from the user's preferences
		boolean isUseClippingArea = CSUtil.getBoolean(HttpUtil.getHttpRptServer().getUserPreferenceManager().getUserPreference((String) ht.get("jrs.uid")).getProperty("jrs.pdf_clipping_area"), true);
		// Clipping is not read from the table's format keys. The table supplies only the user id
		// under "jrs.uid", and the setting comes from that user's preferences held by the HTTP
		// report server, defaulting to true.
		pdfParameter.setClippingArea(isUseClippingArea);
	}
	
	private void initExcel(Hashtable ht) {
		// The ExcelParameter is created lazily and reused across repeated loads.
		if (excelParameter == null) {
			excelParameter = new ExcelParameter();
		}
		
		excelFileName = (String) ht.get("jrs.ftpExlFn");
		
		int pageRangeType = 0;
		String pageRange = null;
		
		int wordWrapType = 0;
		if (ht.containsKey("jrs.is_wordwrap#pref")) {
			wordWrapType = CSUtil.parseInt((String) ht.get("jrs.is_wordwrap#pref"));
		} else {
			wordWrapType = CSUtil.parseInt((String) ht.get("jrs.is_wordwrap"), 0);
		}
		// Word-wrap type falls back to 0 through the layers.
		excelParameter.setWordWrapType(CSUtil.parseInt((String) ht.get("jrs.ftpExlWW"), wordWrapType));
		
		boolean useBIFF8;
		if (ht.containsKey("jrs.excel2000#pref")) {
			useBIFF8 = CSUtil.getBoolean((String) ht.get("jrs.excel2000#pref"));
		} else {
			useBIFF8 = CSUtil.getBoolean((String) ht.get("jrs.excel2000"), false);
		}
		excelParameter.setBiff8(CSUtil.getBoolean((String) ht.get("jrs.ftpExl2k"), useBIFF8));
		
		boolean hasShape;
		if (ht.containsKey("jrs.has_shapes#pref")) {
			hasShape = CSUtil.getBoolean((String) ht.get("jrs.has_shapes#pref"));
		} else {
			hasShape = CSUtil.getBoolean((String) ht.get("jrs.has_shapes"), false);
		}
		// The shapes flag is stored through setParam as an int: 1 for true and 0 for false.
		hasShape = CSUtil.getBoolean((String) ht.get("jrs.ftpExlHS"), hasShape);
		excelParameter.setParam(hasShape ? 1 : 0);
		
		boolean isNewLayout;
		if (ht.containsKey("jrs.excel_layout#pref")) {
			isNewLayout = CSUtil.getBoolean((String) ht.get("jrs.excel_layout#pref"));
		} else {
			isNewLayout = CSUtil.getBoolean((String) ht.get("jrs.excel_layout"), true);
		}
		excelParameter.setNewExcelLayout(CSUtil.getBoolean((String) ht.get("jrs.ftpExlLyt"), isNewLayout));
		
		int excelFormatType = 0;
		if (ht.containsKey("jrs.excel_format#pref")) {
			excelFormatType = CSUtil.parseInt((String) ht.get("jrs.excel_format#pref"));
		} else {
			// The plain key falls back to 1, so the initial 0 above is replaced before use in
			// every branch.
			excelFormatType = CSUtil.parseInt((String) ht.get("jrs.excel_format"), 1);
		}
		
		excelFormatType = CSUtil.parseInt((String) ht.get("jrs.ftp_excel_format"), excelFormatType);
		// The resolved format is mapped inversely. A value of 1, the default, becomes file format
		// 0, and any other value, for example 0 or 2, becomes file format 1.
		if (excelFormatType == 1)
			excelParameter.setFileFormat(0);
		else
			excelParameter.setFileFormat(1);
			
		boolean canSetPrintParamAsOption;
		if (ht.containsKey("jrs.excel_advanced#pref")) {
			canSetPrintParamAsOption = CSUtil.getBoolean((String) ht.get("jrs.excel_advanced#pref"));
		} else {
			canSetPrintParamAsOption = CSUtil.getBoolean((String) ht.get("jrs.excel_advanced"), false);
		}
		canSetPrintParamAsOption = CSUtil.getBoolean((String) ht.get("jrs.ftpExlAdv"), canSetPrintParamAsOption);
		// Header, footer and gridline printing are set only when the advanced option resolves
		// true. Otherwise those settings of the ExcelParameter are not touched.
		if (canSetPrintParamAsOption) {
			String headerPreference = null;
			if (ht.containsKey("jrs.print_header#pref")) {
				headerPreference = (String) ht.get("jrs.print_header#pref");
			} else {
				headerPreference = (String) ht.get("jrs.print_header");
			}
			
			// Header and footer follow the text rule: a present FTP value wins, otherwise a
			// non-empty preference.
			String header = (String) ht.get("jrs.ftpExlPrH");
			if (header == null && headerPreference != null && !headerPreference.equals(""))
				header = headerPreference;
			
			String footerPreference = null;
			if (ht.containsKey("jrs.print_footer#pref")) {
				footerPreference = (String) ht.get("jrs.print_footer#pref");
			} else {
				footerPreference = (String) ht.get("jrs.print_footer");
			}
			
			String footer = (String) ht.get("jrs.ftpExlPrF");
			if (footer == null && footerPreference != null && !footerPreference.equals(""))
				footer = footerPreference;
			
			excelParameter.setPrintPageHeaderAndFooter(header, footer);
						
			boolean printGridLines;
			if (ht.containsKey("jrs.print_gridlines#pref")) {
				printGridLines = CSUtil.getBoolean((String) ht.get("jrs.print_gridlines#pref"));
			} else {
				printGridLines = CSUtil.getBoolean((String) ht.get("jrs.print_gridlines"), false);
			}
			// Gridline printing falls back to false.
			printGridLines = CSUtil.getBoolean((String) ht.get("jrs.ftpExlPGL"), printGridLines);
			excelParameter.setPrintGridlinesAble(printGridLines);
		}
	}
	
	private void initText(Hashtable ht) {
		// The TextParameter is created lazily and reused across repeated loads.
		if (textParameter == null) {
			textParameter = new TextParameter();
		}
		
		textFileName = (String) ht.get("jrs.ftpTxtFn");
		
		int pageRangeType = 0;
		String pageRange = null;
		
		boolean forWinExport;
		if (ht.containsKey("jrs.txt_windows#pref")) {
			forWinExport = CSUtil.getBoolean((String) ht.get("jrs.txt_windows#pref"));
		} else {
			forWinExport = CSUtil.getBoolean((String) ht.get("jrs.txt_windows"), false);
		}
		forWinExport = CSUtil.getBoolean((String) ht.get("jrs.ftpTxtWin"), forWinExport);
		textParameter.setForWinExport(forWinExport);
		
		boolean normalText;
		if (ht.containsKey("jrs.is_norm_txt#pref")) {
			normalText = CSUtil.getBoolean((String) ht.get("jrs.is_norm_txt#pref"));
		} else {
			normalText = CSUtil.getBoolean((String) ht.get("jrs.is_norm_txt"), true);
		}
		normalText = CSUtil.getBoolean((String) ht.get("jrs.ftpTxtNrm"), normalText);
		// The resolved value is copied into the field, which the local variable of the same name
		// shadows, so that getFormats and toString can tell plain text from SDF output.
		this.normalText = normalText;
		textParameter.setNormalTextFile(normalText);
		
		boolean compress;
		if (ht.containsKey("jrs.txt_compress#pref")) {
			compress = CSUtil.getBoolean((String) ht.get("jrs.txt_compress#pref"));
		} else {
			compress = CSUtil.getBoolean((String) ht.get("jrs.txt_compress"), false);
		}
		compress = CSUtil.getBoolean((String) ht.get("jrs.ftpTxtCmp"), compress);
		// Compression and header-footer options apply to both text kinds and fall back to false.
		textParameter.setCompress(compress);
		
		boolean hasHeadFoot;
		if (ht.containsKey("jrs.hasHeadFoot#pref")) {
			hasHeadFoot = CSUtil.getBoolean((String) ht.get("jrs.hasHeadFoot#pref"));
		} else {
			hasHeadFoot = CSUtil.getBoolean((String) ht.get("jrs.hasHeadFoot"), false);
		}
		hasHeadFoot = CSUtil.getBoolean((String) ht.get("jrs.ftpTxtHF"), hasHeadFoot);
		textParameter.setHasHeadFoot(hasHeadFoot);
		
		int width = 0, height = 0;
		// Plain text reads only character width and height. The SDF branch instead reads
		// repetition, quoting and the delimiter.
		if (normalText) {
			if (ht.containsKey("jrs.udchar_width#pref")) {
				width = CSUtil.parseInt((String) ht.get("jrs.udchar_width#pref"));
			} else {
				width = CSUtil.parseInt((String) ht.get("jrs.udchar_width"), -1);
			}
			// The width's FTP override is applied here, while the height's override is applied
			// inside its setter call below. Both fall back to -1 in the plain-key branch.
			width = CSUtil.parseInt((String) ht.get("jrs.ftpTxtChW"), width);
			if (ht.containsKey("jrs.udchar_height#pref")) {
				height = CSUtil.parseInt((String) ht.get("jrs.udchar_height#pref"));
			} else {
				height = CSUtil.parseInt((String) ht.get("jrs.udchar_height"), -1);
			}
			textParameter.setUDCHWidth(width);
			textParameter.setUDCHHeight(CSUtil.parseInt((String) ht.get("jrs.ftpTxtChH"), height));
			// the resolution falls back to the preferred character height
			textParameter.setResolution(CSUtil.parseInt((String) ht.get("jrs.ftpTxtRes"), height));
		} else {
			boolean repeat;
			if (ht.containsKey("jrs.is_repeat#pref")) {
				repeat = CSUtil.getBoolean((String) ht.get("jrs.is_repeat#pref"));
			} else {
				// Repetition and quote marks fall back to false and are read only for SDF output.
				repeat = CSUtil.getBoolean((String) ht.get("jrs.is_repeat"), false);
			}
			repeat = CSUtil.getBoolean((String) ht.get("jrs.ftpTxtRpt"), repeat);
			textParameter.setRepeat(repeat);
			
			boolean isQuotemark;
			if (ht.containsKey("jrs.is_quotemark#pref")) {
				isQuotemark = CSUtil.getBoolean((String) ht.get("jrs.is_quotemark#pref"));
			} else {
				isQuotemark = CSUtil.getBoolean((String) ht.get("jrs.is_quotemark"), false);
			}
			isQuotemark = CSUtil.getBoolean((String) ht.get("jrs.ftpTxtQM"), isQuotemark);
			textParameter.setUseQuoteMark(isQuotemark);
			
			String delimiter = null;
			boolean hasForDelimiter = true;
			boolean isTabDelimited = false;
			
			String delimStrPreference = null;
			if (ht.containsKey("jrs.is_text_delimiter#pref")) {
				delimStrPreference = (String) ht.get("jrs.is_text_delimiter#pref");
			} else {
				delimStrPreference = (String) ht.get("jrs.is_text_delimiter");
			}
			
			// The delimiter choice is a string naming the kind: "jrs.ftpTxtCsv" selects a comma,
			// "jrs.ftpTxtTab" a tab, and "jrs.ftpTxtDlm" a delimiter given by its own keys. Any
			// other value, or none, leaves the delimiter null.
			String delimStr = (String) ht.get("jrs.ftpTxtIDl");
			if (delimStr == null && delimStrPreference != null && !delimStrPreference.equals(""))
				delimStr = delimStrPreference;
			if (delimStr != null) {
				if (delimStr.equals("jrs.ftpTxtCsv")) {
					delimiter = ",";
				} else if (delimStr.equals("jrs.ftpTxtTab")) {
					isTabDelimited = true;
					// A space is stored for now so the non-empty check below passes. The tab
					// character replaces it after that check.
					delimiter = " ";
				} else if (delimStr.equals("jrs.ftpTxtDlm")) {
					String delimiterPreference = null;
					if (ht.containsKey("jrs.delimiter#pref")) {
						delimiterPreference = (String) ht.get("jrs.delimiter#pref");
					} else {
						delimiterPreference = (String) ht.get("jrs.delimiter");
					}
					
					// The custom delimiter follows the text rule: FTP key first, then a non-empty
					// preference.
					delimiter = (String) ht.get("jrs.ftpTxtDlm");
					if (delimiter == null && delimiterPreference != null && !delimiterPreference.equals(""))
						delimiter = delimiterPreference;
				}
			}
			
			// A null or empty delimiter means setDelimiter is never called, so TextParameter keeps
			// its own delimiter setting.
			if (delimiter == null || delimiter.length() <= 0) {
				hasForDelimiter = false;
			} else {			
				// The word "blank" stands for a single space, and only the first character of any
				// longer text is kept. For example, ";;" becomes ";" and "|x" becomes "|".
				if ("blank".equals(delimiter)) {
					delimiter = " ";
				}
				
				delimiter = delimiter.charAt(0) + "";
			}
			
			if (isTabDelimited) {
				// The tab character is produced from its percent-escape %09, so tab-delimited
				// output passes a tab to setDelimiter.
				delimiter = HttpUtil.decodeEsc("%09");
			}
			
			if (hasForDelimiter)
				textParameter.setDelimiter(delimiter.charAt(0));
		}
	}
	
	private void initRtf(Hashtable ht) {
		// The RtfParameter is created lazily and reused across repeated loads.
		if (rtfParameter == null) {
			rtfParameter = new RtfParameter();
		}
		
		rtfFileName = (String) ht.get("jrs.ftpRtfFn");
		
		int pageRangeType = 0;
		String pageRange = null;
		
		boolean isNoMargin;
		if (ht.containsKey("jrs.no_margin_rtf#pref")) {
			isNoMargin = CSUtil.getBoolean((String) ht.get("jrs.no_margin_rtf#pref"));
		} else {
			isNoMargin = CSUtil.getBoolean((String) ht.get("jrs.no_margin_rtf"), false);
		}
		rtfParameter.setNoMargin(CSUtil.getBoolean((String) ht.get("jrs.ftpRtfNoM"), isNoMargin));
		
		boolean bestEdit;
		if (ht.containsKey("jrs.best_editing_rtp#pref")) {
			bestEdit = CSUtil.getBoolean((String) ht.get("jrs.best_editing_rtp#pref"));
		} else {
			bestEdit = CSUtil.getBoolean((String) ht.get("jrs.best_editing_rtp"), false);
		}
		bestEdit = CSUtil.getBoolean((String) ht.get("jrs.ftpRtfBE"), bestEdit);
		// The best-editing option, falling back to false, is passed to setRtfFlow.
		rtfParameter.setRtfFlow(bestEdit);
	}
	
	private void initXml(Hashtable ht) {
		if (xmlParameter == null) {
			xmlParameter = new XmlParameter();
		}
		
		// XML reads a layered data-only flag, and the schema file comes only from the FTP key,
		// which may leave it null.
		xmlFileName = (String) ht.get("jrs.ftpXmlFn");
		
		int pageRangeType = 0;
		String pageRange = null;
		
		boolean isOnlyData;
		if (ht.containsKey("jrs.is_only_data#pref")) {
			isOnlyData = CSUtil.getBoolean((String) ht.get("jrs.is_only_data#pref"));
		} else {
			isOnlyData = CSUtil.getBoolean((String) ht.get("jrs.is_only_data"), false);
		}
		xmlParameter.setOnlyData(CSUtil.getBoolean((String) ht.get("jrs.ftpXmlIOD"), isOnlyData));
		
		xmlParameter.setSchemaFile((String) ht.get("jrs.ftpXmlXsd"));
	}
	
	private void initPs(Hashtable ht) {
		
		// PostScript reads just its file name and the layered no-margin flag.
		if (psParameter == null) {
			psParameter = new PSParameter();
		}
		
		psFileName = (String) ht.get("jrs.ftpPsFn");
		
		int pageRangeType = 0;
		String pageRange = null;
		
		boolean isNoMargin;
		if (ht.containsKey("jrs.no_margin_ps#pref")) {
			isNoMargin = CSUtil.getBoolean((String) ht.get("jrs.no_margin_ps#pref"));
		} else {
			isNoMargin = CSUtil.getBoolean((String) ht.get("jrs.no_margin_ps"), false);
		}
		psParameter.setNoMargin(CSUtil.getBoolean((String) ht.get("jrs.ftpPsNoM"), isNoMargin));
	}
	
	/**
	 * 返回所以指定的FTP格式
	 * */
	public String getFormats() {
		// Each enabled format appends its localized label followed by ", ", and the final
		// separator is cut off once at the end. With HTML and PDF on, the buffer holds "label1,
		// label2, " and the result drops its last two characters. With nothing enabled, the result
		// is the empty string.
		StringBuffer buf = new StringBuffer();
		String separator = ", ";
		
		if (toFtpRst) {
			buf.append(JSvrResource.getMessage("MAILFORMAT_RSTFILE")).append(separator);
		}
		if (toFtpHtml) {
			buf.append(JSvrResource.getMessage("MAILFORMAT_HTMLFILE")).append(separator);
		}
		if (toFtpPdf) {
			buf.append(JSvrResource.getMessage("MAILFORMAT_PDFFILE")).append(separator);
		}
		if (toFtpExcel) {
			buf.append(JSvrResource.getMessage("MAILFORMAT_XLSFILE")).append(separator);
		}
		if (toFtpText) {
			// Text is labelled as plain or SDF according to the normalText value resolved in
			// initText.
			if (normalText)
				buf.append(JSvrResource.getMessage("MAILFORMAT_PLAINTXT")).append(separator);
			else
				buf.append(JSvrResource.getMessage("MAILFORMAT_SDFTEXT")).append(separator);
		}
		if (toFtpRtf) {
			buf.append(JSvrResource.getMessage("MAILFORMAT_RTFFILE")).append(separator);
		}
		if (toFtpXml) {
			buf.append(JSvrResource.getMessage("MAILFORMAT_XMLFILE")).append(separator);
		}
		if (toFtpPs) {
			buf.append(JSvrResource.getMessage("MAILFORMAT_PSFILE")).append(separator);
		}
		
		String str = buf.toString();
		if (str.length() > 0) {
			str = str.substring(0, str.length() - separator.length());
		}
		
		return str;
	}
	
	@Override
	public String toString() {
		// The text starts with Object's default class-and-hash string. Each format then adds a
		// CRLF-tab indented "label=flag" line, plus its file name and parameter lines only when
		// the flag is true, so a disabled format shows as one line.
		StringBuffer buf = new StringBuffer(super.toString());
		
		buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2RST")).append("=").append(toFtpRst);
		if (toFtpRst) {
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_RSTFN")).append("=").append(rstFileName);
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_ZIPRST")).append("=").append(zipRst);
		}
		
		buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2HTML")).append("=").append(toFtpHtml);
		if (toFtpHtml) {
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_HTMLFN")).append("=").append(htmlFileName);
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_HTMLPRM")).append("=").append(htmlParameter);
		}
		
		buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2PDF")).append("=").append(toFtpPdf);
		if (toFtpPdf) {
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_PDFFN")).append("=").append(pdfFileName);
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_PDFPRM")).append("=").append(pdfParameter);
		}
		
		buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2EXL")).append("=").append(toFtpExcel);
		if (toFtpExcel) {
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_EXLFN")).append("=").append(excelFileName);
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_EXLPRM")).append("=").append(excelParameter);
		}
		
		buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2TXT")).append("=").append(toFtpText);
		if (toFtpText) {
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_TXTFN")).append("=").append(textFileName);
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_TXTNORM")).append("=").append(normalText);
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_TXTPRM")).append("=").append(textParameter);
		}
		
		buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2RTF")).append("=").append(toFtpRtf);
		if (toFtpRtf) {
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_RTFFN")).append("=").append(rtfFileName);
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_RTFPRM")).append("=").append(rtfParameter);
		}
		
		buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2XML")).append("=").append(toFtpXml);
		if (toFtpXml) {
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_XMLFN")).append("=").append(xmlFileName);
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_XMLPRM")).append("=").append(xmlParameter);
		}
		
		buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_IS2PS")).append("=").append(toFtpPs);
		if (toFtpPs) {
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_PSFN")).append("=").append(psFileName);
			buf.append("\r\n\t").append(JSvrResource.getMessage("FTP_FMT_PSPRM")).append("=").append(psParameter);			
		}
		
		return buf.toString();
	}
	
	/**
	 * The getters return fields as stored. Names and parameters are null for any format whose flag
	 * was false when the table was read.
	 */
	public boolean isToFTPRst() {
		return toFtpRst;
	}

	public String getRstFileName() {
		return rstFileName;
	}

	public boolean isZipRst() {
		return zipRst;
	}

	public boolean isToFTPHtml() {
		return toFtpHtml;
	}

	public String getHtmlFileName() {
		return htmlFileName;
	}

	/**
	 * This returns the same parameter object the instance reuses on later loads, so changes made
	 * by a caller and by a later initFromHt affect each other.
	 */
	public HtmlParameter getHtmlParameter() {
		return htmlParameter;
	}

	public boolean isToFTPPdf() {
		return toFtpPdf;
	}

	public String getPdfFileName() {
		return pdfFileName;
	}

	public PDFParameter getPdfParameter() {
		return pdfParameter;
	}

	public boolean isToFTPExcel() {
		return toFtpExcel;
	}

	public String getExcelFileName() {
		return excelFileName;
	}

	public ExcelParameter getExcelParameter() {
		return excelParameter;
	}

	public boolean isToFTPText() {
		return toFtpText;
	}

	public String getTextFileName() {
		return textFileName;
	}

	public TextParameter getTextParameter() {
		return textParameter;
	}

	/**
	 * This is meaningful only when text output was enabled; otherwise it stays false.
	 */
	public boolean isNormalText() {
		return normalText;
	}

	public boolean isToFTPRtf() {
		return toFtpRtf;
	}

	public String getRtfFileName() {
		return rtfFileName;
	}

	public RtfParameter getRtfParameter() {
		return rtfParameter;
	}

	public boolean isToFTPXml() {
		return toFtpXml;
	}

	public String getXmlFileName() {
		return xmlFileName;
	}

	public XmlParameter getXmlParameter() {
		return xmlParameter;
	}

	public boolean isToFTPPs() {
		return toFtpPs;
	}

	public String getPSFileName() {
		return psFileName;
	}

	public PSParameter getPSParameter() {
		return psParameter;
	}

	public Hashtable getHt() {
		// With no stored table, a new empty Hashtable is returned on each call and is not kept, so
		// entries put into it are lost.
		if (ht != null)
			return ht;
		else
			return new Hashtable();
	}
	
}
