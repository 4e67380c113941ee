package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.modules.component.service.util.ExportKit;
import com.mirevo.web.modules.preference.service.util.PreferenceKit;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import jet.bean.PDFParameter;
import jet.rptservice.api.design.DesignService;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.web.dhtml.util.MapUtil;

public class DHTMLExportParameter {
	/**
	 * export error key
	 */
	private int errorKey = -1;

	/**
	 * export exception key
	 */
	private int exceptionKey = -1;

	/**
	 * option_format int
	 */
	private int optionFormat = -1;

	/**
	 * user define filename
	 */
	private String fileName;

	/**
	 * export filename path
	 */
	private String filePath;

	/**
	 * is save file to a version
	 */
	private boolean saveToVersion;

	/**
	 * is save filename check box
	 */
	private boolean saveToFile;

	/**
	 * is save file in local check box
	 */
	private boolean checkSaveInLocal;

	private boolean useScriptApi;

	/**
	 * user define filename
	 */
	private String userSaveFileName;

	/**
	 * export definition
	 */
	private ExportDef exportDef;

	/**
	 * the class wheather to create a zip file is it a dynamic file yes
	 * true,else false
	 */
	public boolean zipFile = false;

	/**
	 * the export to .rsd file is whether enable zip file
	 */
	public boolean isZipRsd = false;

	/**
	 * the class exportParam is a hashtable contain parameter
	 */
	private Hashtable exportParam = null;
	/**
	 * the return Hashtable is the value to front set in hidden field
	 */
	private Hashtable returnParam = new Hashtable();

	private Hashtable requestParams = null;

	/**
	 * name of the temporary folder for zipped exports
	 */
	public final static String zipFolder = "zipTempFolder";

	private String sessionId = null;

	/**
	 * the pdfCriterion is the left is the front jsp parameter and the right is
	 * the class attribut
	 */
	public final String[][] pdfCriterion = { { "pdf_is_check_simulated", "b_print_mode", "false" },
	{ "pdf_is_check_pdf_content", "b_toc", "false" }, { "pdf_is_check_pdf_drilldown", "b_drill", "false" },
	{ "pdf_is_check_pdf_sign", "b_sign", "false" }, { "pdf_is_check_pdf_encrypt", "b_encrypt", "false" },
	{ "pdf_encrypt_check_enablecopy", "encrypt_allow_copy", "false" }, { "pdf_is_check_pdf_nomargin", "b_no_margin", "true" },
	{ "pdf_image_compress_ratio", "compress_image", "20", "" }, { "pdf_encrypt_compatibitly", "b_strength128bits", "1" },
	{ "pdf_encrypt_doc_pasw", "encrypt_user_password" }, { "pdf_encrypt_permis_pasw", "encrypt_owner_password" },
	{ "pdf_encrypt_printing_allowed", "encrypt_print_allow", String.valueOf(0), "" },
	{ "pdf_encrypt_changes_allowed", "encrypt_change_allow", String.valueOf(40), "" },
	{ "pdf_encrypt_check_enableaccess", "encrypt_allow_screen_reader", "true" },
	{ "pdf_sign_method", "signature_method", String.valueOf(2), "" }, { "pdf_sign_digitalId", "pdf_sign_digitalId" },
	{ "pdf_sign_user_pasw", "diginal_password" }, { "pdf_sign_reason_for_sign", "signature_reason" },
	{ "pdf_sign_edit_by_yourself", "signature_reason" }, { "pdf_sign_location", "location" },
	{ "pdf_sign_contact_information", "contact_information" },
	{ "pdf_is_check_pdf_imagecompress", "pdf_is_check_pdf_imagecompress", "false" },
	{ "pdf_encrypt_check_perms", "pdf_encrypt_check_perms", "false" },
	{ "pdf_encrypt_check_option", "pdf_encrypt_check_option", "true" } };

	/**
	 * the xlsCriterion is the left is the front jsp parameter and the right is
	 * the class attribut
	 */
	public final String[][] xlsCriterion = { { "word_wrap_select", "b_word_wrap", String.valueOf(0) },
	{ "is_new_excel_layout_enable", "b_new_excel_layout", "true" },
	{ "is_excel_2000_enable", "b_biff8", "false" }, { "export_Advanced_Print_Page_Header", "page_header", "" },
	{ "export_Advanced_Print_Page_Footer", "page_footer", "" },
	{ "xls_is_print_gridline", "b_print_grid_lines", "false" },
	{ "is_has_shapes_enable", "is_has_shapes_enable", "false" }, { "is_advanced_enable", "is_advanced_enable", "false" } };

	/**
	 * the htmlCriterion is the left is the front jsp parameter and the right is
	 * the class attribut
	 */
	public final String[][] htmlCriterion = { { "html_is_use_html_data_table", "use_html_table", "false" },
	{ "html_is_use_scope_attribute", "use_scope", "false" }, { "html_browser_type", "browser", String.valueOf(0) },
	{ "html_export_image_type", "image_type", String.valueOf(0), "" },
	{ "html_overflow_type", "over_flow_type", String.valueOf(0) },
	{ "html_resolution", "resolution", "96", "" }, { "html_title", "title", "" },
	{ "html_is_export_applet_chart", "b_chart_applet", "true" }, { "html_is_embedded_CSS", "embeded_css", "false" },
	{ "html_is_export_to_multi_files", "b_multi_file", "false" }, { "html_is_has_hyperlink", "b_hyperlink", "true" },
	{ "html_is_has_pagenumber", "b_pageno", "true" }, { "html_is_include_drill_down", "b_inc_drill_down_file", "false" },
	{ "html_is_no_margin", "b_no_margin", "false" }, { "html_is_absolute_font_size", "b_absolute", "true" },
	{ "html_is_export_image_type", "html_is_export_image_type", "false" } };

	/**
	 * the txtCriterion is the left is the front jsp parameter and the right is
	 * the class attribut
	 */
	public String[][] textCriterion = { { "txt_is_repeat", "b_report", "false" },
	{ "txt_is_compress", "b_compress", "false" }, { "txt_is_use_quote_mark", "quote_mark", "false" },
	{ "txt_is_for_win_export", "b_for_win", "true" }, { "b_normal_text", "b_normal_text", "true" },
	{ "txt_is_normal_text_file", "b_normal_text", "true" }, { "txt_is_has_head_foot", "b_has_head_foot", "true" },
	{ "txt_resolution", "resolution", "96", "" }, { "delimiter", "delimiter", "," }, { "txt_delimiter", "delimiter", "," },
	{ "txt_udch_width", "udch_width", "" }, { "txt_udch_height", "udch_height", "" } };

	/***
	 * 
	 * @param mapParam
	 * @param objKey
	 * @return
	 */
	private boolean isTrue(Hashtable mapParam, Object objKey)
	{
		return Boolean.valueOf((String) mapParam.get(objKey)).booleanValue();
	}

	/***
	 * the filterCriterion function add some final attribute to hashtable from
	 * request parameter
	 * 
	 * @param requestParam
	 * @return
	 */
	private Hashtable filterCriterion(Hashtable requestParam, String[][] strCriterion)
	{
		Hashtable mapExportParameter = new Hashtable();
		Hashtable mapTemp = new Hashtable();
		for (int i = 0; i < strCriterion.length; i++)
		{
			if (mapTemp.keySet().contains(strCriterion[i][1]))
			{
				continue;
			}
			if (strCriterion[i].length > 1 && requestParam.get(strCriterion[i][1]) != null)
			{
				mapExportParameter.put(strCriterion[i][1], requestParam.get(strCriterion[i][1]));
				mapTemp.put(strCriterion[i][1], true);
			}
			else if (strCriterion[i].length == 3)
			{
				mapExportParameter.put(strCriterion[i][1], MapUtil.getValue(requestParam, strCriterion[i][0], strCriterion[i][2]));
			}
			else if (strCriterion[i].length == 4)
			{
				mapExportParameter.put(strCriterion[i][1],
						MapUtil.getValue(requestParam, strCriterion[i][0], strCriterion[i][2], strCriterion[i][3]));
			}
			else if (strCriterion[i].length == 2)
			{
				Object objParameter = requestParam.get(strCriterion[i][0]);
				if (null != objParameter)
				{
					mapExportParameter.put(strCriterion[i][1], objParameter);
					mapTemp.put(strCriterion[i][1], true);
				}
			}
		}
		return mapExportParameter;
	}

	/**
	 * Creates a new DHTMLExportParameter object.
	 * 
	 * @param requestParam
	 *            Hashtable
	 * @param session
	 *            DHTMLSession
	 * @param rptSet
	 *            DHTMLRptSet
	 * @param rptSheet
	 *            DHTMLRptSheet
	 * @param designService
	 *            DesignService
	 */
	public DHTMLExportParameter(Hashtable requestParam, DHTMLSession session, DHTMLRptSet rptSet, DHTMLRptSheet rptSheet,
			DesignService designService) {
		this.requestParams = requestParam;
		this.sessionId = session.getSessionId();
		// Use ExportDef as export options.
		Object exportDefStr = requestParam.get("jrd_objdef");
		if (exportDefStr != null)
		{
			try {
				ExportDef exportDef = ExportDef.parse((String) exportDefStr);
				PreferenceKit.checkExportOption(exportDef);
				fillFromExportDef(requestParam, exportDef);
			} catch (JSONException e) {
				if (JDLog.isError(3)) {
					JDLog.error(3, e);
				}
			}
		}

		exportDef = ((ExportDef) requestParam.get("jrd_objdef"));

		optionFormat = Integer.parseInt((String) MapUtil.getValue(requestParam, "option_format", new Integer(-1), ""));

		if (exportDef == null) {
			exportDef = new ExportDef(-1);// assign default exportDef
		}
		fileName = (String) MapUtil.getValue(requestParam, "Save_to_Filename", rptSheet.getRptId(), "");

		saveToVersion = "true".equals(requestParam.get("Save_to_Version"));

		saveToFile = "true".equals(requestParam.get("Save_to_File"));

		checkSaveInLocal = "true".equals(requestParam.get("check_saveinlocal"));
		useScriptApi = "true".equals(requestParam.get("is_use_script_api"));

		userSaveFileName = (String) MapUtil.getValue(requestParam, "usersavefilename", "");

		if (!"".equals(userSaveFileName)) {
			userSaveFileName = DHTMLUtil.unescape(userSaveFileName);
		}

		if (!saveToVersion) {
			if (!checkSaveInLocal) {
				saveToFile = true;
			}
		}
		if (saveToVersion) {
			fileName = userSaveFileName;
		}
		else {
			long now = System.currentTimeMillis();
			fileName = fileName + String.valueOf(now);
		}
		fileName = new File(fileName).getName();

		// use this create file to open newly created export file
		StringBuilder vFilePath = new StringBuilder(rptSheet.getVFilePath()).append("/");

		switch (optionFormat) {
			case 0 : { // HTML
				errorKey = 2910039;
				exceptionKey = 910058;
				fileName = fileName + ".html";
				exportParam = htmlExportParams(requestParam, rptSet);

				String openPath;
				if ("true".equals(getExportParam().get("b_multi_file"))) {
					vFilePath.append(getFileName().replaceFirst("\\.html", "_1\\.html"));
					openPath = vFilePath.toString();
					returnParam.put("open_multiple_file_path", openPath);
				}
				else {

					vFilePath.append(getFileName());
					openPath = vFilePath.toString();
					returnParam.put("open_multiple_file_path", openPath);
				}
				if (checkSaveInLocal) {
					zipFile = true;
				}
				break;
			}

			case 2 : { // PDF
				errorKey = 2910031;
				exceptionKey = 910056;
				exportParam = pdfExportParams(requestParam, rptSheet);
				fileName = fileName + ".pdf";
				vFilePath.append(fileName).append("?");
				vFilePath.append("opentype").append("=").append(String.valueOf(2));
				String openPath = vFilePath.toString();
				returnParam.put("open_multiple_file_path", openPath);

				if (checkSaveInLocal && "true".equals(exportParam.get("b_drill"))) {
					zipFile = true;
				}
				break;
			}

			case 3 : { // PostScript
				errorKey = 2910051;
				exceptionKey = 910060;
				exportParam = new Hashtable();
				fileName = fileName + ".ps";
				vFilePath.append(fileName).append("?");
				vFilePath.append("opentype").append("=").append(String.valueOf(3));
				returnParam.put("open_multiple_file_path", vFilePath.toString());
				boolean isNoMargin = "true".equals(requestParam.get("ps_is_no_margin"));
				exportParam.put("export_type", String.valueOf(3));
				exportParam.put("b_no_margin", "" + isNoMargin);
				break;
			}

			case 4 : { // RTF
				errorKey = 2910009;
				exceptionKey = 910061;
				exportParam = new Hashtable();
				fileName = fileName + ".rtf";
				vFilePath.append(fileName).append("?");
				vFilePath.append("opentype").append("=").append(String.valueOf(4));
				returnParam.put("open_multiple_file_path", vFilePath.toString());
				boolean isNoMargin = "true".equals(requestParam.get("rtf_is_no_margin"));
				boolean isRtfFlow = "true".equals(requestParam.get("rtf_is_rtf_flow"));
				exportParam.put("export_type", String.valueOf(4));
				exportParam.put("b_no_margin", "" + isNoMargin);
				exportParam.put("b_rtf_flow", "" + isRtfFlow);
				break;
			}

			case 5 : { // Text
				errorKey = 2910023;
				exceptionKey = 910059;
				exportParam = textExportParams(requestParam);
				if (",".equals(getExportParam().get("delimiter")) && "false".equals(getExportParam().get("b_normal_text"))) {
					fileName = fileName + ".csv";
				}
				else {
					fileName = fileName + ".txt";
				}
				vFilePath.append(fileName).append("?");
				vFilePath.append("opentype").append("=").append(String.valueOf(5));
				returnParam.put("open_multiple_file_path", vFilePath.toString());
				break;
			}

			case 6 : { // Excel
				errorKey = 2910014;
				exceptionKey = 910057;
				String fileSuffix = (String) requestParam.get("filesuffix");
				// getVersion
				if (fileSuffix == null) {
					String iVer = (String) requestParam.get("i_ver");
					if (iVer == null) {
						iVer = "0";
					}
					fileSuffix = iVer.equals("0") ? ".xls" : ".xlsx";
				}
				fileName = fileName + fileSuffix;
				vFilePath.append(fileName).append("?");
				vFilePath.append("opentype").append("=").append(String.valueOf(6));

				exportParam = xlsExportParams(requestParam);

				returnParam.put("open_multiple_file_path", vFilePath.toString());
				break;
			}

			case 7 : { // XML
				errorKey = 2910020;
				exceptionKey = 910062;
				exportParam = new Hashtable();
				fileName = fileName + ".xml";
				vFilePath.append(fileName).append("?");
				vFilePath.append("opentype").append("=").append(String.valueOf(7));
				returnParam.put("open_multiple_file_path", vFilePath.toString());
				boolean isOnlyData = "true".equals(requestParam.get("xml_is_only_data"));
				String schemaFileName = (String) requestParam.get("xml_schema_file_name");
				exportParam.put("export_type", String.valueOf(7));
				exportParam.put("b_only_data", "" + isOnlyData);
				if (schemaFileName == null) {
					schemaFileName = "";
				}
				if (!schemaFileName.equals("")) {
					exportParam.put("exist_schema_file", schemaFileName);
				}

				if (checkSaveInLocal) {
					zipFile = true;
				}
				break;
			}

			case 999 : { // server export (.rsd)
				exportParam = new Hashtable();
				fileName = fileName + ".rsd";
				isZipRsd = "true".equals(requestParam.get("isZipRsd"));
				vFilePath.append(fileName).append("?");
				vFilePath.append("opentype").append("=").append(String.valueOf(999));
				returnParam.put("open_multiple_file_path", vFilePath.toString());
				break;
			}
		}

		if (saveToVersion) {
			filePath = DHTMLUtil.getVersionFile(session.getUserName(), fileName);// in
			// version
			// file
			filePath = filePath.substring(0, filePath.indexOf(fileName));
		}
		else {
			filePath = rptSheet.getPath() + File.separator;// in report path
		}

		exportParam.put("rpt_set_id", rptSet.getRptSetId());
		exportParam.put("rpt_name", rptSheet.getRptId());

		if (!isZipFile()) {
			exportParam.put("export_file_name", filePath + fileName);
		}
		else {
			exportParam.put("export_file_name", filePath + DHTMLExportParameter.zipFolder + File.separator + fileName);

			String openPath = (String) returnParam.get("open_multiple_file_path");
			boolean needChangeOpenFile = false;
			switch (optionFormat) {
				case 0 :
					openPath = openPath.replaceFirst("\\.html", "\\.zip");
					openPath = openPath + "?opentype=" + String.valueOf(0);
					needChangeOpenFile = true;
					break;
				case 7 :
					openPath = openPath.replaceFirst("\\.xml", "\\.zip");
					needChangeOpenFile = true;
					break;
				default :
					needChangeOpenFile = false;
			}

			if (needChangeOpenFile) {
				returnParam.put("open_multiple_file_path", openPath);
			}
		}

		RuntimeInfo runtimeInfo = createRuntimeInfo(requestParam);
		if (JDLog.isTrace(4))
			JDLog.trace(4, "dhtml export runtime info: styleGroup=" + runtimeInfo.getExportStyleGroup()
					+ ",isHighPrecision=" + runtimeInfo.isHighPrecision());
		exportParam.put("runtime_info", runtimeInfo);

		if (requestParam.get("with_link_report") != null) {
			exportParam.put("with_link_report", requestParam.get("with_link_report"));
		}

		int[] pageNumberList = parsePageRange(requestParam, rptSheet);
		if (pageNumberList != null) {
			exportParam.put("page_number_list", pageNumberList);
		}

		DHTMLService dhtmlService = DHTMLService.getInstance();
		dhtmlService.getDHTMLConfig();

		fileName = isZipFile() ? fileName.replaceFirst("\\.\\w+", ".zip") : fileName;

		String openFileName = "" + fileName + "?" + "op" + "=" + 19 + "&" + "isDynamic"
				+ "=" + "true" + "&" + "sessionid" + "=" + sessionId + "&" + "rptsetid" + "=" + rptSet.getRptSetId() + "&"
				+ "rptname" + "=" + URLEncoder.encode(rptSheet.getRptId());

		if (useScriptApi) {
			openFileName = openFileName + "&is_use_script_api=true";
		}

		returnParam.put("targeturi", "actionjsp/saveresult.jsp");
		returnParam.put("open_filename", openFileName);
		returnParam.put("download_filename", fileName);
		returnParam.put("Save_to_Version", "" + saveToVersion);
		returnParam.put("Save_to_File", "" + saveToFile);
		returnParam.put("is_save_in_local", "" + checkSaveInLocal);
		returnParam.put("option_format", String.valueOf(optionFormat));
		returnParam.put("usersavefilename", userSaveFileName);
	}

	private Hashtable fillFromExportDef(Hashtable params, ExportDef exportDef)
	{
		params.put("jrd_objdef", exportDef);
		switch (exportDef.getFormat())
		{
		case 0:
			putPdfParams(params, exportDef);
			break;
		case 1:
			putHtmlParams(params, exportDef);
			break;
		case 2:
			putExcelParams(params, exportDef);
			params.put("filesuffix", exportDef.get("i_ver").intValue() == 0 ? ".xls" : ".xlsx");
			break;
		case 3:
			putTextParams(params, exportDef);
			break;
		case 4:
			putRtfParams(params, exportDef);
			break;
		case 5:
			putXmlParams(params, exportDef);
			break;
		case 6:
			putPsParams(params, exportDef);
			break;
		case 7:
			putRsdParams(params, exportDef);
			break;
		}
		java.util.Map attributes = exportDef.getAttributes();
		for (Iterator it = attributes.keySet().iterator(); it.hasNext();)
		{
			String key = (String) it.next();
			params.put(key, ((Property) attributes.get(key)).stringValue());
		}
		String fileName = FileUtil.getFileNameWithoutSuffix(exportDef.getFileName());
		params.put("Save_to_Filename", fileName);
		params.put("usersavefilename", fileName);
		switch (exportDef.getTarget())
		{
		case 0:
			params.put("Save_to_File", "true");
			break;
		case 1:
			params.put("check_saveinlocal", "true");
			break;
		case 2:
			params.put("Save_to_Version", "true");
			break;
		default:
			break;
		}

		String styleGroup = exportDef.getStyleGroup();
		String hasStyle;
		if ("None".equalsIgnoreCase(styleGroup) || styleGroup == null)
		{
			hasStyle = "false";
		}
		else
		{
			hasStyle = "true";
		}
		params.put("hasStyle", hasStyle);
		params.put("exportStyleGroup", styleGroup == null ? "None" : styleGroup);
		params.put("with_link_report",String.valueOf(exportDef.isRunWithLinkedRpt()));
		return params;
	}

	private void putPdfParams(Hashtable params, ExportDef exportDef)
	{
		String optionFormat = Integer.toString(2);
		params.put("option_format", optionFormat);
		params.put("export_type", optionFormat);
		UserInfo userInfo = (UserInfo) ((com.mirevo.web.vfs.Process) ServiceContext.getInstance().getVFS().getProc()
				.getFile(sessionId)).getAttribute("user");
		params.put("export_parameter", ExportKit.buildPDFParameter(exportDef, userInfo));
		params.put("pdf_is_check_pdf_drilldown", exportDef.get("b_drill").booleanValue() ? "true" : "false");
	}

	private void putHtmlParams(Hashtable params, ExportDef exportDef)
	{
		String optionFormat = Integer.toString(0);
		params.put("option_format", optionFormat);
		params.put("export_type", optionFormat);
		params.put("export_parameter", ExportKit.buildHtmlParameter(exportDef));
		params.put("html_is_export_to_multi_files", ((Property) exportDef.getAttributes().get("b_multi_file")).getValue()
				.toString());
	}

	private void putExcelParams(Hashtable params, ExportDef exportDef)
	{
		String optionFormat = Integer.toString(6);
		params.put("option_format", optionFormat);
		params.put("export_type", optionFormat);
		params.put("export_parameter", ExportKit.buildExcelParameter(exportDef));
	}

	private void putTextParams(Hashtable params, ExportDef exportDef)
	{
		String optionFormat = Integer.toString(5);
		params.put("option_format", optionFormat);
		params.put("export_type", optionFormat);
		params.put("export_parameter", ExportKit.buildTextParameter(exportDef));
	}

	private void putRtfParams(Hashtable params, ExportDef exportDef)
	{
		String optionFormat = Integer.toString(4);
		params.put("option_format", optionFormat);
		params.put("export_type", optionFormat);
		params.put("export_parameter", ExportKit.buildRtfParameter(exportDef));
	}

	private void putXmlParams(Hashtable params, ExportDef exportDef)
	{
		String optionFormat = Integer.toString(7);
		params.put("option_format", optionFormat);
		params.put("export_type", optionFormat);
		params.put("export_parameter", ExportKit.buildXmlParameter(exportDef));
	}

	private void putPsParams(Hashtable params, ExportDef exportDef)
	{
		String optionFormat = Integer.toString(3);
		params.put("option_format", optionFormat);
		params.put("export_type", optionFormat);
		params.put("export_parameter", ExportKit.buildPSParameter(exportDef));
	}

	private void putRsdParams(Hashtable params, ExportDef exportDef)
	{
		String optionFormat = Integer.toString(999);
		params.put("option_format", optionFormat);
		params.put("export_type", optionFormat);
		params.put("isZipRsd", Boolean.toString(exportDef.get("b_zip").booleanValue()));
	}

	/**
	 * pdf option set
	 * 
	 * @param requestParam
	 *            Hashtable
	 * @param rptSheet
	 *            DHTMLRptSheet
	 * @return Hashtable
	 */

	private Hashtable pdfExportParams(Hashtable requestParam, DHTMLRptSheet rptSheet) {
		byte[] stream = null;
		Hashtable mapExportParameter = filterCriterion(requestParam, pdfCriterion);
		mapExportParameter.put("export_type", String.valueOf(2));

		if (isTrue(mapExportParameter, "b_sign")) {
			stream = rptSheet.getByteArrayContent();
			if (stream == null) {
				String diginalId = (String) mapExportParameter.remove("pdf_sign_digitalId");
				FileInputStream is = null;
				try {
					// The digital id is named inside the history folder, where the server keeps
					// digital id files, and may not leave it.
					String histDir = new File(DHTMLUtil.getResourceManager().getHistDir()).getCanonicalPath() + File.separator;
					File idFile = new File(histDir, diginalId).getCanonicalFile();
					if (!idFile.getPath().startsWith(histDir))
						throw new FileNotFoundException(diginalId);
					is = new FileInputStream(idFile);
					ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
					int temp;
					while ((temp = is.read()) >= 0) {
						bOutputStream.write(temp);
					}
					stream = bOutputStream.toByteArray();
				} catch (Throwable e) {
					JDLog.error(2, e);
					stream = new byte[1];
				} finally {
					try {
						is.close();
					} catch (Throwable e) {
						JDLog.error(2, e);
					}
				}

			}
			ByteArrayInputStream bis = new ByteArrayInputStream(stream);
			if (mapExportParameter.get("signature_method") == null || mapExportParameter.get("diginal_password") == null) {
				mapExportParameter.remove("signature_method");
				mapExportParameter.remove("diginal_password");
			}
			else {
				mapExportParameter.put("diginal_id_stream", bis);
				if (requestParam.get("export_parameter") != null) {
					((PDFParameter) requestParam.get("export_parameter")).setDigitalSignature(Integer.parseInt((String) mapExportParameter
							.get("signature_method")), stream, (String) mapExportParameter.get("diginal_password"));
				}
			}

		}

		if (isTrue(mapExportParameter, "b_encrypt")) {
			if (isTrue(mapExportParameter, "pdf_encrypt_check_option")) {
				if ("0".equals(mapExportParameter.get("b_strength128bits"))) {
					mapExportParameter.put("b_strength128bits", "false");
				}
				if ("1".equals(mapExportParameter.get("b_strength128bits"))) {
					mapExportParameter.put("b_strength128bits", "true");
				}
			}
			mapExportParameter.remove("pdf_encrypt_check_option");

			if (!isTrue(mapExportParameter, "pdf_encrypt_check_perms") && null == mapExportParameter.get("pdf_encrypt_permis_pasw")) {
				mapExportParameter.remove("encrypt_owner_password");
				mapExportParameter.remove("encrypt_print_allow");
				mapExportParameter.remove("encrypt_change_allow");
				mapExportParameter.remove("encrypt_allow_copy");
				mapExportParameter.remove("encrypt_allow_screen_reader");
			}
			mapExportParameter.remove("pdf_encrypt_check_perms");
		}

		mapExportParameter.remove("pdf_is_check_pdf_imagecompress");
		return mapExportParameter;

	}

	/***
	 * xlsmapExportParameter ---key and value for Excel.
	 * 
	 * @param requestParam
	 *            Hashtable
	 * @return Hashtable
	 */
	private Hashtable xlsExportParams(Hashtable requestParam)
	{
		Hashtable mapExportParameter = filterCriterion(requestParam, xlsCriterion);
		mapExportParameter.put("export_type", String.valueOf(6));

		mapExportParameter.put("b_word_wrap", String.valueOf(0));
		if ("".equals(mapExportParameter.get("b_word_wrap")))
		{
			mapExportParameter.remove("b_word_wrap");
		}

		boolean isExcel2000Enable = "true".equals(mapExportParameter.get("b_biff8"));
		if ("".equals(mapExportParameter.get("b_biff8")))
		{
			mapExportParameter.remove("b_biff8");
		}

		if ("".equals(mapExportParameter.get("b_new_excel_layout")) || isExcel2000Enable)
		{
			mapExportParameter.remove("b_new_excel_layout");
		}

		if (!"".equals(mapExportParameter.get("is_has_shapes_enable")) && !isExcel2000Enable)
		{
			if ("true".equals(mapExportParameter.get("is_has_shapes_enable")))
			{
				mapExportParameter.put("param", String.valueOf(1));
			}
			else
			{
				mapExportParameter.put("param", String.valueOf(0));
			}
		}
		mapExportParameter.remove("is_has_shapes_enable");

		if (!"true".equals(mapExportParameter.get("is_advanced_enable")) || isExcel2000Enable)
		{
			mapExportParameter.remove("page_header");
			mapExportParameter.remove("page_footer");
			mapExportParameter.remove("b_print_grid_lines");
		}
		mapExportParameter.remove("is_advanced_enable");
		return mapExportParameter;
	}

	/**
	 * html option set
	 * 
	 * @param requestParam
	 *            Hashtable
	 * @return Hashtable
	 */
	private Hashtable htmlExportParams(Hashtable requestParam, DHTMLRptSet rptSet)
	{
		Hashtable mapExportParameter = filterCriterion(requestParam, htmlCriterion);
		mapExportParameter.put("export_type", String.valueOf(0));
		if ("".equals(mapExportParameter.get("title")))
		{
			mapExportParameter.remove("title");
		}

		if (!"true".equals(mapExportParameter.get("html_is_export_image_type")))
		{
			mapExportParameter.put("image_type", String.valueOf(0));
		}
		mapExportParameter.remove("html_is_export_image_type");

		if (!"true".equals(mapExportParameter.get("embeded_css")))
		{
			mapExportParameter.put("embeded_css", "false");
		}

		if ("true".equals(mapExportParameter.get("b_multi_file")))
		{
			mapExportParameter.remove("b_hyperlink");
			mapExportParameter.remove("b_pageno");
		}

		Properties properties = nlsProperties(rptSet);
		try
		{
			mapExportParameter.put("nls_properties", properties);
		}
		catch (Exception e)
		{
			JDLog.print(e);
			mapExportParameter.put("nls_properties", new Properties());
		}
		return mapExportParameter;
	}

	private Properties nlsProperties(DHTMLRptSet rptSet)
	{
		String navigateLocale = rptSet.language;
		if (rptSet.country != null && !"".equals(rptSet.country))
		{
			navigateLocale += "_" + rptSet.country;
		}
		return DToolkit.getHTMLNavigateNLSProperties(navigateLocale);
	}

	/**
	 * txt option set
	 * 
	 * @param requestParam
	 *            Hashtable
	 * @return Hashtable
	 */
	private Hashtable textExportParams(Hashtable requestParam)
	{
		Hashtable mapExportParameter = filterCriterion(requestParam, textCriterion);
		mapExportParameter.put("export_type", String.valueOf(5));

		String delimiter = (String) mapExportParameter.get("delimiter");
		delimiter = DHTMLUtil.unescape(delimiter);
		// for the two case delimiter is equal to different value
		mapExportParameter.put("delimiter", delimiter);
		if ("".equals(delimiter))
		{
			mapExportParameter.remove("delimiter");
		}
		else if ("tab".equals(delimiter))
		{
			mapExportParameter.put("delimiter", "\t");
		}
		else if ("csv".equals(delimiter))
		{
			mapExportParameter.put("delimiter", ",");
		}
		if ("".equals(mapExportParameter.get("udch_width")))
		{
			mapExportParameter.remove("udch_width");
		}
		if ("".equals(mapExportParameter.get("udch_height")))
		{
			mapExportParameter.remove("udch_height");
		}
		return mapExportParameter;
	}

	private RuntimeInfo createRuntimeInfo(Hashtable requestParams) {
		RuntimeInfo runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
		String exportStyleGroup = (String) requestParams.remove("exportStyleGroup");
		String hasStyle = (String) requestParams.remove("hasStyle");
		String precision = (String) requestParams.remove("precision");
		boolean isHighPrecision;
		if (precision != null) {
			if (precision.equalsIgnoreCase("high")) {
				isHighPrecision = true;
			}
			else if (precision.equalsIgnoreCase("low")) {
				isHighPrecision = false;
			}
			else {
				isHighPrecision = isHighPrecision(Integer.parseInt((String) requestParams.get("option_format")));
			}
		}
		else {
			isHighPrecision = isHighPrecision(Integer.parseInt((String) requestParams.get("option_format")));
		}
		runtimeInfo.setHighPrecision(isHighPrecision);
		String styleGroup = "";
		if (hasStyle != null) {
			if (hasStyle.equals("true")) {
				if (exportStyleGroup == null || exportStyleGroup.equals("")) {
					styleGroup = "None";
				}
				else {
					styleGroup = exportStyleGroup;
					if (styleGroup.indexOf("Customize") < 0 && !styleGroup.endsWith("*")) {
						styleGroup = styleGroup + "<CSS>";
					}
				}
			}
			else {
				styleGroup = defaultStyleGroup(Integer.parseInt((String) requestParams.get("option_format")));
			}
		}
		else {
			styleGroup = defaultStyleGroup(Integer.parseInt((String) requestParams.get("option_format")));
		}
		runtimeInfo.setExportStyleGroup(styleGroup);
		return runtimeInfo;
	}

	private int[] parsePageRange(Hashtable requestParams, DHTMLRptSheet sheet) {
		String pageCode = (String) requestParams.remove("pageRange");
		int[] pageIndexes = null;
		if (pageCode == null || pageCode.equals("all")) {
			pageIndexes = null;
		}
		else if (pageCode.equals("currentPage")) {
			pageIndexes = new int[]{sheet.getCurPageNum()};
		}
		else if (pageCode.equals("pages")) {
			Object tmp = requestParams.remove("pages");
			if (tmp instanceof String) {
				pageIndexes = StringUtil.parseInt((String) tmp);
			}
			else if (tmp instanceof String[]) {
				pageIndexes = StringUtil.parseInt((String[]) tmp);
			}
		}
		return pageIndexes;
	}

	private boolean isHighPrecision(int format) {
		// maps the option format to the precision mapping's export type
		int type;
		switch (format) {
			case 0 : {
				type = 1;
				break;
			}
			case 2 : {
				type = 2;
				break;
			}
			case 3 : {
				type = 5;
				break;
			}
			case 4 : {
				type = 6;
				break;
			}
			case 5 : {
				type = 3;
				break;
			}
			case 6 : {
				type = 4;
				break;
			}
			case 7 : {
				type = 7;
				break;
			}
			default :{
				type = 2;
				break;
			}
		}
		DHTMLService service = DHTMLService.getInstance();
		ConfigurationPrecisionMapping configurationPrecisionMapping = service.getJRRptServer().getAdminService()
		.getConfigService().getConfigurationPrecisionMapping();
		boolean isHighPrecision = true;
		if (configurationPrecisionMapping.getPrecision(type) == 1) {
			isHighPrecision = false;
		}
		return isHighPrecision;
	}

	private String defaultStyleGroup(int format) {
		// <Text>/defined : model are defined by user
		// ... / ... : the first one is the format
		// ... / ... / export / style: the second and four is constant
		// for all export format
		String exportStyleGroup = "None";
		String splitString = "\u0007";
		switch (format) {
			case 0 : {
				exportStyleGroup = "defined" + splitString + "html" + splitString + "export" + splitString + "style";
				break;
			}
			case 2 : {
				exportStyleGroup = "defined" + splitString + "pdf" + splitString + "export" + splitString + "style";
				break;
			}
			case 3 : {
				exportStyleGroup = "defined" + splitString + "ps" + splitString + "export" + splitString + "style";
				break;
			}
			case 4 : {
				exportStyleGroup = "defined" + splitString + "rtf" + splitString + "export" + splitString + "style";
				break;
			}
			case 5 : {
				exportStyleGroup = "defined" + splitString + "text" + splitString + "export" + splitString + "style";
				break;
			}
			case 6 : {
				exportStyleGroup = "defined" + splitString + "excel" + splitString + "export" + splitString + "style";
				break;
			}
			case 7 : {
				exportStyleGroup = "defined" + splitString + "xml" + splitString + "export" + splitString + "style";
				break;
			}
			default : {
				exportStyleGroup = "None";
				break;
			}
		}
		return exportStyleGroup;
	}

	public boolean isCheck_saveinlocal() {
		return checkSaveInLocal;
	}

	/**
	 * get the export parameter for on server
	 * 
	 * @return Hashtable
	 */
	public Hashtable getExportParam() {
		Object exportParameter = requestParams.get("export_parameter");
		if (exportParameter != null) {
			exportParam.put("export_parameter", exportParameter);
		}

		return exportParam;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFile_path() {
		return filePath;
	}

	public boolean isIs_use_script_api() {
		return useScriptApi;
	}

	public int getOption_format() {
		return optionFormat;
	}

	public String[][] getPdfCriterion() {
		return pdfCriterion;
	}

	public Hashtable getReturnParam() {
		return returnParam;
	}

	public boolean isSave_to_File() {
		return saveToFile;
	}

	public boolean isSave_to_Version() {
		return saveToVersion;
	}

	public String getUsersavefilename() {
		return userSaveFileName;
	}

	public boolean isZipFile() {
		return zipFile;
	}

	public int getErrorKey() {
		return errorKey;
	}

	public int getExceptionKey() {
		return exceptionKey;
	}

	public boolean isZipRsd() {
		return isZipRsd;
	}

	public ExportDef getExportDef() {
		return exportDef;
	}

	public void printLog() {
		if (!JDLog.isTrace(6)) {
			return;
		}

		JDLog.indent("value use for all");

		JDLog.trace(6, 34940031, "" + getOption_format());

		JDLog.trace(6, 34940032, "" + isSave_to_Version());
		JDLog.trace(6, 34940033, "" + getFileName());

		JDLog.trace(6, 34940034, "" + isSave_to_File());
		JDLog.trace(6, 34940035, "" + isCheck_saveinlocal());
		JDLog.trace(6, 34940036, "" + getFile_path() + getFileName());
		JDLog.trace(6, 34940037, "" + isIs_use_script_api());

		JDLog.deIndent("value use for all");

		String strTitle = null;
		String[][] strCriterion = null;

		switch (getOption_format()) {
			case 0 : {
				strTitle = "HTML";
				strCriterion = htmlCriterion;
				break;
			}
			case 2 : {
				strCriterion = pdfCriterion;
				strTitle = "PDF";
				break;
			}
			case 3 : {
				JDLog.indent("value use for postscript");
				JDLog.trace(6, 34940039, "" + getExportParam().get("b_no_margin"));
				JDLog.deIndent("value use for postscript");
				break;
			}
			case 4 : {
				JDLog.indent("value use for rtf");
				JDLog.trace(6, 34940040, "" + getExportParam().get("b_no_margin"));
				JDLog.trace(6, 34940041, "" + getExportParam().get("b_rtf_flow"));
				JDLog.deIndent("value use for rtf");
				break;
			}
			case 5 : {
				strCriterion = textCriterion;
				break;
			}
			case 6 : {
				strCriterion = xlsCriterion;
				strTitle = "XLS";
				break;
			}
			case 7 : {
				JDLog.indent("value use for xml");
				JDLog.trace(6, 34940042, "" + getExportParam().get("b_only_data"));
				JDLog.trace(6, 34940043, "" + getExportParam().get("exist_schema_file"));
				JDLog.deIndent("value use for xml");
				break;
			}
			default : {
				break;
			}
		}

		if (strCriterion != null) {
			JDLog.indent("value use for " + strTitle);
			for (int i = 0; i < strCriterion.length; i++) {
				JDLog.trace(6, 34940044, new String[]{"" + strCriterion[i][0],
				"" + getExportParam().get(strCriterion[i][1])});
			}
			JDLog.deIndent("value use for " + strTitle);
		}
	}
}
