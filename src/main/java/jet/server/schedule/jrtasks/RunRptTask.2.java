package jet.server.schedule.jrtasks;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;
import jet.bean.ExportRefreshListener;
import jet.bean.PDFParameter;
import jet.cs.CSUtil;
import jet.rptengine.ExportFinishListener;
import jet.server.util.WebSecurityUtil;


/**
 * Abstract base for report tasks that write results to disk. It holds one directory and one file
 * name per output format, the to-disk flags and path types, and the PDF security and signing
 * settings. initToDisk fills these from the task properties.
 */
public abstract class RunRptTask extends RunRptTaskRoot implements ExportRefreshListener ,ExportFinishListener,HtmlPipeFileNames
{	
	/*File Names and Dir*/
	protected String rsdDir = null;
	protected String rsdName = null;
	protected boolean rsdZipResult = false;
	protected String rstDir = null;
	protected String rstName = null;
	protected String htmDir = null;
	protected String htmName = null;
	protected boolean zipResult = false;
	protected String pdfDir = null;
	protected String pdfName = null;
	public boolean noMarginPdf = false;
	protected boolean printModePdf = false;
	protected int compressImagePdf = 20;
	protected boolean gifTransparent = false;
	protected boolean isToc = false;
	protected boolean isDrilldown = false;
	protected String pdfPassword = null;
	protected String strClippingArea = null;
	protected boolean strength128Bits = false;
	protected String userPassword = null;
	protected String ownerPassword = null;
	protected int printAllowed = 0;
	protected int changAllowed = 0;
	protected boolean allowCopy = false;
	protected boolean allowScreenRead = false;
	protected int signatureMethod = -1;
	protected String digitalIDFilePath = null;
	protected String digitalIDFilePassword = null;
	protected String reason = null;
	protected String location = null;
	protected String contact = null;
	protected boolean encrypt = false;
	protected boolean sign = false;
	protected String txtDir = null;
	protected String txtName = null;
	protected boolean isNormalText = false;
	protected boolean isCsv = false;
	protected String xlsDir = null;
	protected String xlsName = null;
	protected String psDir = null;
	protected String psName = null;
	protected String rtfDir = null;
	protected String rtfName = null;
	protected String xmlDir = null;
	protected String xmlName = null;
	protected String tiffDir = null;
	protected String tiffName = null;
	protected String svgDir = null;
	protected String svgName = null;

	boolean isWait = false;
	protected  boolean isToDisk = false;		
	protected boolean isToDiskRsd = false;	
	protected boolean isToDiskRst = false;		
	protected boolean isToDiskHtml = false;		
	public boolean isToDiskXml = false;	
	public boolean isToDiskPdf = false;	
	public boolean isToDiskPs = false;	
	protected boolean isToDiskTxt = false;	
	protected boolean isToDiskXls = false;	
	public boolean isToDiskRtf = false;	
	protected boolean isToDiskTiff = false;
	protected boolean isToDiskSvg = false;

	protected int toDiskRsdType = 0;
	protected int toDiskRstType = 0;
	protected int toDiskHtmlType = 0;
	protected int toDiskXmlType = 0;
	protected int toDiskPdfType = 0;
	protected int toDiskPsType = 0;
	protected int toDiskTxtType = 0;
	protected int toDiskXlsType = 0;
	protected int toDiskRtfType = 0;
	protected int toDiskTiffType = 0;
	protected int toDiskSvgType = 0;


	public boolean isWillPublishToDisk = false;
	public boolean isWillPublishToVersion = false;

	public boolean isHtmlBodyStream = false;
	public String htmlExportPath = null;
	protected OutputStream htmlBodyOut = null;
	public OutputStream cssOut = null;
	
	private boolean addCurrentReportSheet = false;
	
	PDFParameter pdfParams = null;
			
	protected ExportAdvisor exportAdvisor = new ExportAdvisor();

	
	protected boolean isLinkReport = false;
	/**
	 * Order matters here. The directory and name fields must be filled before the publish-task
	 * block below, because that block turns a format on only when both its directory and name are
	 * non-null.
	 */
	protected void initToDisk(Properties props) throws Exception
	{
		// jrs.to_disk is read again below into isToDisk. The two flags come from the same key but
		// are used separately.
		isWillPublishToDisk = CSUtil.getBoolean( (String)props.get("jrs.to_disk"),false);//是否需要发布到硬盘
		isWillPublishToVersion = CSUtil.getBoolean( (String)props.get("jrs.to_version"),false);//是否需要发布到版本管理

		isWait = CSUtil.getBoolean( (String)props.get("isWait"),false);

		//get all directory and Name that will be used.
		if(!getIsSubBurstingTask())
		{
			rstDir = (String) props.get("jrs.rst_dir");
			rstName = (String) props.get("jrs.rst");
			zipResult = CSUtil.getBoolean( (String) props.get("jrs.zip_result"),false);//是否压缩
			// A blank printer name is treated as no printer.
			if (printer != null && printer.trim().length() == 0) {
				printer = null;
			}

			rsdZipResult =  CSUtil.getBoolean((String) props.get("jrs.rsd_zip_result"),false);
			rsdDir = (String) props.get("jrs.rsd_dir");
			rsdName = (String) props.get("jrs.rsd");

			// Blank strings are turned into null so that the null checks further on treat "set to
			// spaces" the same as "not set".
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
			for(Enumeration en = runningRptSheets.getAllReportSheets();en!=null&&en.hasMoreElements();)
			{
				String sheetName = (String)en.nextElement();
				htmlDir = (String)props.get("jrs.html_dir$"+sheetName);//输出路径
				htmlName = (String)props.get("jrs.html$"+sheetName);//输出文件名
				// The unsuffixed key is a fallback only for sub-bursting tasks, and only when the
				// per-sheet key is absent. A blank per-sheet value does not fall back.
				if(getIsSubBurstingTask()&&htmlName==null)
					htmlName = (String) props.get("jrs.html");
				// set the directory of html or not.
				if(htmlDir != null && htmlDir.trim().length() != 0)
				{
					// With several sheets, the single field keeps the last sheet's non-blank
					// value. Each sheet's own value is kept in runningRptSheets.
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
			initToDiskTagets4OneFile(props);
		}
		// getProperty is used only for string values. The stream entries are fetched with get,
		// because Properties.getProperty returns null for values that are not strings.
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
		// This compares exact class names, so a subclass of PublishToDiskTask does not count as a
		// publish task.
		boolean isPublishTask = (getClass()).getName().equalsIgnoreCase( PublishToDiskTask.class.getName());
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

				// Path types are read even when isToDisk is false. A sub-bursting task forces type
				// 1 for html through rtf, but still reads rsd, rst, tiff and svg from the
				// properties.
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

		// The second argument of addExportItem is the format code that getPrecision and
		// initViewParameters also use: 8 rsd, 0 rst, 1 html, 7 xml, 2 pdf, 5 ps, 3 text, 4 excel,
		// 6 rtf. Keep all three in step.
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
			WARNING(props);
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
			add(props);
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
			_cat(props);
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
			_runReport(props);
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
			addCurrentReportSheet(props);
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
			_rpt(props);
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
	 * Each case reads its own settings and then those of every later case. For example, 2 (pdf)
	 * reads pdf, ps, text, excel and rtf settings, 6 reads only rtf, and an unknown code reads
	 * nothing.
	 */
	protected void initViewParameters(int exportType,Properties props)
	{
		// cases fall through: each export type also reads the settings of the types below it
		switch(exportType)
		{
		case 1:
			WARNING(props);
		case 7:
			add(props);
		case 2:
			readPdfSettings(props);
		case 5:
			_cat(props);
		case 3:
			_runReport(props);
		case 4:
			addCurrentReportSheet(props);
		case 6:
			_rpt(props);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads PDF encryption, signing and output options. Encryption and signing are each on if
	 * either the disk-specific key or the general key is true.
	 */
	private void readPdfSettings(Properties props)
	{
		//add context for export to file
		encrypt = CSUtil.getBoolean( (String)props.get("jrs.disk_pdf_encrypt"),false);//获取是否加密
		sign = CSUtil.getBoolean( (String)props.get("jrs.disk_pdf_sign"),false);	//获取是否签名

		encrypt |= CSUtil.getBoolean( (String)props.get("jrs.pdf_encrypt"),false);//获取是否加密
		sign |= CSUtil.getBoolean( (String)props.get("jrs.pdf_sign"),false) ;	//获取是否签名;


		// This is reset on every call, so a previous encrypted run cannot leave 128-bit strength
		// on.
		strength128Bits = false;
		if(encrypt)
		{
			// Any compatibility value other than 0 selects 128-bit strength.
			if(CSUtil.parseInt((String) props.get("jrs.pdf_compatibitly")) == 0)
				strength128Bits = false;
			else
				strength128Bits = true;

			// The general password key takes precedence, and the disk-specific key is used only
			// when it is absent.
			userPassword = (String) props.get("jrs.password_pdf");
			if(userPassword == null)
				userPassword = (String) props.get("jrs.disk_pdf_pwd");

			ownerPassword = (String) props.get("jrs.pdf_permis_pasw");
			// These fields are assigned only when encryption is on. Otherwise they keep whatever
			// values they already had.
			printAllowed = CSUtil.parseInt((String) props.get("jrs.pdf_printallow"),0);
			changAllowed = CSUtil.parseInt((String) props.get("jrs.pdf_changallow"),0);
			allowCopy = CSUtil.getBoolean( (String)props.get("jrs.pdf_check_enablecopy"),false);
			allowScreenRead = CSUtil.getBoolean( (String)props.get("jrs.pdf_check_enableaccess"),false);
		}

		if(sign)
		{
			signatureMethod = CSUtil.parseInt((String) props.get("jrs.pdf_sign_method"),0);
			// The digital ID path goes through WebSecurityUtil.validateFilePathStr before it is
			// stored.
			digitalIDFilePath = WebSecurityUtil.validateFilePathStr((String) props.get("jrs.pdf_digital_path"));
			digitalIDFilePassword = (String) props.get("jrs.pdf_user_pasw");
			reason = (String) props.get("jrs.pdf_document_reson");
			location = (String) props.get("jrs.pdf_location");
			contact = (String) props.get("jrs.pdf_contact_inf");
		}
		noMarginPdf = CSUtil.getBoolean((String)props.get("jrs.no_margin_pdf"),false);

		printModePdf = CSUtil.getBoolean((String)props.get("jrs.print_mode_pdf"),false);
		
		gifTransparent = CSUtil.getBoolean((String)props.get("jrs.gif_transparent_pdf"),false);
		// Defaults to 20 when the key is missing.
		compressImagePdf = CSUtil.parseInt((String)props.get("jrs.compress_image_pdf"),20);
		isToc = CSUtil.getBoolean((String)props.get("jrs.toc_pdf"),false);
		isDrilldown = CSUtil.getBoolean((String)props.get("jrs.drilldown_pdf"),false);
		pdfPassword = (String) props.get("jrs.password_pdf");
		strClippingArea = (String) props.get("jrs.pdf_clipping_area");
		// Runs last, after every PDF field above has been assigned.
		pdfParams = getPDFParameter();
	}
	

}
