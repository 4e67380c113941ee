/*
 * Holds the descriptive data of one report sheet for the report server and translates the report's
 * export settings into the server's own codes and option keys. Building from a ReportInfo copies
 * the name, display name, description, precision flag, export format and raw option table. It also
 * reorders the export styles into a fixed twelve-slot array and wraps each bursting schema in a
 * JRBurstingSchemaInfo. Later calls only read that state: getExportFormat maps the stored format
 * number, and getExportOptionProperties builds a fresh key/value table for that format from the
 * stored options. The bursting methods delegate to the first schema info, and the linked-report
 * flag changes only through its setter.
 */
package jet.server.jrserver;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.bean.ReportInfo;
import jet.cs.CSUtil;
import jet.formula.ParamDesc;
import jet.naming.EnumerationConstant;
import jet.naming.ExportPropertyNameConstant;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.BurstingSchemaInfo;
import jet.server.api.ReportSheetInfo;
import jet.server.api.RptServerException;
import jet.util.HeadlessHelper;

public class JRReportSheetInfo implements ReportSheetInfo {
	private String name = null;
	private String displayName = null;
	private String desc = null;
	/**
	 * Stays true for objects built by the three-string constructor; only the ReportInfo
	 * constructor overwrites it with the report's own setting.
	 */
	private boolean precisionSensitive = true;
	/**
	 * Always twelve slots. The ReportInfo constructor fills them in a fixed order that does not
	 * follow the style indexes and leaves slots 9 and 10 null, while the three-string constructor
	 * leaves every slot null.
	 */
	private String[] formatStyleGroups = new String[12];
	/**
	 * Either null or a non-empty array, because the constructor creates it only when the report
	 * has at least one bursting schema; that is what lets the recipient methods read element 0
	 * after a plain null check. Being transient, it is skipped by default Java serialization, so a
	 * deserialized copy has null here and reads as not bursting.
	 */
	private transient BurstingSchemaInfo[] burstingSchemaInfos = null;//当前报表的布钉详细信息
	//导出属性
	private int exportFormat = -1;//导出类型
	/**
	 * Raw export options of the report, keyed by ExportPropertyNameConstant property names and
	 * holding string values. getExportOptionProperties only reads this table and never modifies
	 * it. It is null when the three-string constructor is used or when the report supplies none.
	 */
	private Hashtable exportOptionProperties;

	//是否带有子报表
	private boolean hasLinkedReport = false;
	
	/**
	 * An instance built this way keeps exportFormat at -1, the option table null, every style slot
	 * null and bursting off. For such an instance getExportFormat gives -1 and
	 * getExportOptionProperties gives null.
	 */
	public JRReportSheetInfo(String name, String displayName, String desc){
		this.name = name;
		this.displayName = displayName;
		this.desc = desc;
	}
	
	/**
	 * Delegates with no SPValue map, so every bursting schema info is built with null parameter
	 * descriptors.
	 */
	public JRReportSheetInfo(ReportInfo reportInfo){
		this(reportInfo, null);
	}
	
	/**
	 * SPValue may be null. Otherwise it is looked up by each bursting schema's name, and the value
	 * found is cast to a ParamDesc array without a check, so a value of another type raises
	 * ClassCastException. A schema whose name is absent from the map gets null descriptors.
	 */
	public JRReportSheetInfo(ReportInfo reportInfo, HashMap SPValue){
		this.name = reportInfo.getRptName();
		this.displayName = reportInfo.getRptDisplayName();
		this.desc = reportInfo.getRptDescription();
		this.precisionSensitive = reportInfo.isPrecisionSensitive();
		//导出类型和导出选项
		this.exportFormat = reportInfo.getExportFormat();
		this.exportOptionProperties = reportInfo.getExportOptionProperties();
		
		// Slots do not follow the style indexes: slots 0 and 1 keep their own index, slot 2 takes
		// style 3, slot 3 style 5, slot 4 style 7, slot 5 style 6, slot 6 style 8, slot 7 style 9,
		// slot 8 style 2 and slot 11 style 4. Consumers of getFormatStyleGroups read by slot
		// position, so changing this arrangement changes which style each of them gets.
		formatStyleGroups[0] = reportInfo.getExportStyle(0);
		formatStyleGroups[1] = reportInfo.getExportStyle(1);
		formatStyleGroups[2] = reportInfo.getExportStyle(3);
		formatStyleGroups[3] = reportInfo.getExportStyle(5);
		formatStyleGroups[4] = reportInfo.getExportStyle(7);
		formatStyleGroups[5] = reportInfo.getExportStyle(6);
		formatStyleGroups[6] = reportInfo.getExportStyle(8);
		formatStyleGroups[7] = reportInfo.getExportStyle(9);
		formatStyleGroups[8] = reportInfo.getExportStyle(2);
		// Slots 9 and 10 receive no style from the report and stay null.
		formatStyleGroups[9] = null;
		formatStyleGroups[10] = null;
		formatStyleGroups[11] = reportInfo.getExportStyle(4);

		// A null or empty schema array leaves burstingSchemaInfos null rather than empty, so
		// isBurstingReport gives false in both cases.
		BurstingSchema[] schemas = reportInfo.getBurstingSchemas();
		if (schemas != null && schemas.length > 0) {
			burstingSchemaInfos = new BurstingSchemaInfo[schemas.length];
			for (int i = 0; i < schemas.length; i++) {
				// Infos are created in schema order, so index i of both arrays refers to the same
				// schema.
				burstingSchemaInfos[i] = new JRBurstingSchemaInfo(schemas[i], SPValue == null ? null : (ParamDesc[]) SPValue.get(schemas[i].getName()));
			}
		}
	}
	
	public String getName() {
		return this.name;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getDesc() {
		return this.desc;
	}

	public boolean isPrecisionSensitive() {
		return this.precisionSensitive;
	}

	/**
	 * Returns the internal array itself, so writes into it change what this object holds and what
	 * later callers see.
	 */
	public String[] getFormatStyleGroups() {
		return this.formatStyleGroups;
	}

	/**
	 * Only the first schema's recipient info is used, even when the report has several schemas.
	 * The null check is enough because the array is never empty when present.
	 */
	public BurstingRecipientInfo getBurstingRecipientInfo() {
		if (this.burstingSchemaInfos != null)
			return burstingSchemaInfos[0].getRecipientInfo();

		return null;
	}

	public BurstingSchemaInfo[] getBurstingSchemaInfos() {
		return this.burstingSchemaInfos;
	}

	/**
	 * True exactly when the constructor found at least one bursting schema.
	 */
	public boolean isBurstingReport() {
		if (this.burstingSchemaInfos != null)
			return true;

		return false;
	}

	/**
	 * Like getBurstingRecipientInfo, this reads only the first schema and gives null for a report
	 * without bursting.
	 */
	public Vector getParamInfosForRecipient() {
		if (this.burstingSchemaInfos != null)
			return this.burstingSchemaInfos[0].getParamInfosForRecipient();

		return null;
	}

	/**
	 * The schema, recipient and property strings go unchanged to the first schema info, which may
	 * throw RptServerException. Without bursting nothing is called and null is returned.
	 */
	public Vector getParamInfosByValueForRecipient(String schemaClassStr,
			String recipientClassStr, String propName)
			throws RptServerException {
		if (this.burstingSchemaInfos != null) {
			return this.burstingSchemaInfos[0].getParamInfosByValueForRecipient(
					schemaClassStr, recipientClassStr, propName);
		}

		return null;
	}
	
	/**
	 * 将报表的导出类型转换为服务器的结果类型
	 */
	public int getExportFormat() {
		// Translates the report's format number into the server's result number through a fixed
		// table: 1 and 10 both give 8, 2 gives 1, 3 gives 2, 5 gives 3, 8 gives 5 and 9 gives 0,
		// while 4, 6 and 7 keep their value. Any other number, including 0 and the default -1,
		// ends as -1. For example, a stored 5 fails the first five tests and returns 3.
		int format = -1 ;
		if (exportFormat == 1 || exportFormat == 10) {
			format = 8;
		} else if(exportFormat == 2){
			format = 1;
		} else if(exportFormat == 3){			
			format = 2;
		} else if(exportFormat == 4 ){	
			format = 4;
		}else if(exportFormat == 6 ){				
			format = 6;
		}else if(exportFormat == 5){
			format = 3;
		}else if(exportFormat == 7){
			format = 7;
		}else if(exportFormat == 8){
			format = 5;
		}else if(exportFormat == 9){
			format = 0;
		}else if(exportFormat == 0){
			format = -1;
		}
		return format;
	}
	
	/**
	 * Each call builds a new table, so callers may change the result without touching the stored
	 * options. Only the branch matching exportFormat writes keys, and almost every key gets a
	 * fallback when its property is absent. The exceptions are the Excel version key and the
	 * custom text delimiter key, which appear only in some cases.
	 */
	public Hashtable getExportOptionProperties() {
		Hashtable exportOptionHT = new Hashtable();
		
		String hasSelected = null;
		// A missing option table yields null rather than an empty table. Null therefore means no
		// options were stored, while an empty table means the format has no branch below.
		if( exportOptionProperties == null )
			return null;
		
		// Read once up front and used only as the fallback resolution in the two branches that
		// write a resolution key.
		String screenResolution = String.valueOf(HeadlessHelper.getScreenResolution());
		
		//加入到导出选项里面
		//先判断导出类型
		if (exportFormat == 1 
				|| exportFormat == 10) {
			//分辨率
			String resolution = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(0));
			// Formats 1 and 10 share this branch. A stored resolution is passed through as text;
			// otherwise the screen resolution from HeadlessHelper is used.
			if(resolution != null)
				exportOptionHT.put("jrs.dhtml_resolution", resolution);
			else
				exportOptionHT.put("jrs.dhtml_resolution", screenResolution);
			
			// Property 60 is read by every branch below, each writing it under its own
			// run-linked-report key. None of them touches the hasLinkedReport field.
			hasSelected = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName( 60 ));
			if(CSUtil.getBoolean(hasSelected, false)){
				exportOptionHT.put("jrs.to_rst_runLinkedReport", "true");
			}else{
				exportOptionHT.put("jrs.to_rst_runLinkedReport", "false");
			}
			
			
		} else if (exportFormat == 2) {
			//不需要额外的边框
			String hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(1));
			// In this branch most options count as off when absent, so most keys default to false.
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.no_margin_html", "true");
			}else{
				exportOptionHT.put("jrs.no_margin_html", "false");
			}
			
			//图片和样式表的命名格式
			String type = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(2));
			// Only an exact match with the first HTML_FILES_STR_NAMES entry turns multiple files
			// on; any other value, or no value, gives false.
			if(type != null && type.equals(EnumerationConstant.HTML_FILES_STR_NAMES[0])){
				exportOptionHT.put("jrs.is_multi_files", "true");
			}else{
				exportOptionHT.put("jrs.is_multi_files", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(3));
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.embedded_css", "true");
			}else{
				exportOptionHT.put("jrs.embedded_css", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(4));
			// This option and the next are inverted: selecting property 4 turns hyperlinks off and
			// selecting property 5 turns page numbers off, so absent values leave both on.
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.has_hyperlink", "false");
			}else{
				exportOptionHT.put("jrs.has_hyperlink", "true");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(5));
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.has_page_number", "false");
			}else{
				exportOptionHT.put("jrs.has_page_number", "true");
			}
			//钻取
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(6));
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.drilldown", "true");
			}else{
				exportOptionHT.put("jrs.drilldown", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(7));
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.use_section508_output", "true");
			}else{
				exportOptionHT.put("jrs.use_section508_output", "false");
			}
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(8));
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.use_html_table", "true");
			}else{
				exportOptionHT.put("jrs.use_html_table", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(9));
			// Font size, chart and overflow each compare against one fixed entry of their name
			// array. A chart match turns applet charts off, and an overflow match writes 0 with 1
			// otherwise, the reverse of most flags here.
			if(hasSelect != null && hasSelect.equals(EnumerationConstant.HTML_FONT_SIZE_STR_NAMES[1])){
				exportOptionHT.put("jrs.relative_font_size", "true");
			}else{
				exportOptionHT.put("jrs.relative_font_size", "false");
			}
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(10));
			if(hasSelect != null && hasSelect.equals(EnumerationConstant.USE_CHART_STR_NAMES[1])){
				exportOptionHT.put("jrs.is_applet_chart", "false");
			}else{
				exportOptionHT.put("jrs.is_applet_chart", "true");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(11));
			// Image format entries 1 to 3 map by position to codes 1 to 3. Entry 0, an unknown
			// value or no value all give 0.
			if(hasSelect != null){
				if(hasSelect.equals(EnumerationConstant.IMAGE_FORMAT_STR_NAMES[1])){
					exportOptionHT.put("jrs.format_chart", "1");
				}else if(hasSelect.equals(EnumerationConstant.IMAGE_FORMAT_STR_NAMES[2])){
					exportOptionHT.put("jrs.format_chart", "2");
				}else if(hasSelect.equals(EnumerationConstant.IMAGE_FORMAT_STR_NAMES[3])){
					exportOptionHT.put("jrs.format_chart", "3");
				}else{
					exportOptionHT.put("jrs.format_chart", "0");
				}
			}else{
				exportOptionHT.put("jrs.format_chart", "0");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(0));
			// This is the same property as the resolution in the branch for formats 1 and 10,
			// written under an html-specific key with the same screen fallback.
			if(hasSelect != null){
				exportOptionHT.put("jrs.html_resolution", hasSelect);
			}else{
				exportOptionHT.put("jrs.html_resolution", screenResolution);
			}
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(12));
			if(hasSelect != null){
				if(hasSelect.equals(EnumerationConstant.WEB_BROWSER_STR_NAMES[1])){
					exportOptionHT.put("jrs.web_browser", "1");
				}else{
					exportOptionHT.put("jrs.web_browser", "0");
				}
			}else{
				exportOptionHT.put("jrs.web_browser", "0");
			}
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(13));
			if(hasSelect != null  && hasSelect.equals(EnumerationConstant.TEXT_OVERFLOW_STR_NAMES[1])){
					exportOptionHT.put("jrs.text_overflow", "0");
			}else{
				exportOptionHT.put("jrs.text_overflow", "1");
			}
			
			//子报表导出到html
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(60 ));
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.to_html_runLinkedReport", "true");
			}else{
				exportOptionHT.put("jrs.to_html_runLinkedReport", "false");
			}
			
		} else if(exportFormat == 3){
			
			// Keys in this branch end in pdf or start with pdf. Absent text fields are written as
			// empty strings, so every key here is always present in the result.
			String hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(1));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.no_margin_pdf", "true");
			}else{
				exportOptionHT.put("jrs.no_margin_pdf", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(33));
			
			boolean isCompress = CSUtil.getBoolean(hasSelect, false);
			if(isCompress){
				exportOptionHT.put("jrs.compress_chk_pdf", "true");
			}else{
				exportOptionHT.put("jrs.compress_chk_pdf", "false");
			}
			
			String compression = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(34));
			
			// The compression value is forwarded only while the compress flag is on. Otherwise, or
			// when the value is missing, -1 is sent, so a stored compression level is ignored once
			// compression is switched off.
			if(isCompress && compression!= null){//为空则为-1
				exportOptionHT.put("jrs.compress_image_pdf", compression); 
			}else{
				exportOptionHT.put("jrs.compress_image_pdf", "-1");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(35));
			
			if(hasSelect != null && hasSelect.equals(EnumerationConstant.PDF_GENERATE_CHARTS_BARCODES_STR_NAMES[1]) ){
					exportOptionHT.put("jrs.print_mode_pdf", "true");
			}else{
					exportOptionHT.put("jrs.print_mode_pdf", "false");
			}
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(25));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.toc_pdf", "true");
			}else{
				exportOptionHT.put("jrs.toc_pdf", "false");
			}
			// Unlike its neighbours, this flag passes true as the default argument to
			// CSUtil.getBoolean, so an absent value turns clipping on.
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(61 ));
			if(CSUtil.getBoolean(hasSelect, true)){
				exportOptionHT.put("jrs.pdf_clipping_area", "true");
			}else{
				exportOptionHT.put("jrs.pdf_clipping_area", "false");
			}
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(6));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.drilldown_pdf", "true");
			}else{
				exportOptionHT.put("jrs.drilldown_pdf", "false");
			}
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(14));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.pdf_encrypt", "true");
			}else{
				exportOptionHT.put("jrs.pdf_encrypt", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(15));
			
			// Only an exact match with the first PDF_COMPATIBILITY_STR_NAMES entry gives level 0,
			// and any other or absent value gives 1. The level then decides how the print and
			// change permissions below are encoded.
			int compatibilityLevel  = 1;
			if(hasSelect != null && hasSelect.equals(EnumerationConstant.PDF_COMPATIBILITY_STR_NAMES[0])){
				exportOptionHT.put("jrs.pdf_compatibitly", "0");
				compatibilityLevel = 0;
			}else{
				exportOptionHT.put("jrs.pdf_compatibitly", "1");
				compatibilityLevel = 1;
			}
			
			
			boolean hasUserPasswd  = false;
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(17));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				hasUserPasswd = true;
			}
			
			String password = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(18));
			
			// The user password is forwarded only when property 17 is selected and a password
			// exists. Otherwise an empty string is sent, so a stored password without the flag is
			// dropped.
			if(hasUserPasswd  && password != null ){
				exportOptionHT.put("jrs.password_pdf", password);
			}else{
				exportOptionHT.put("jrs.password_pdf", "");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(19));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.has_pdf_permis_pasw", "true");
			}else{
				exportOptionHT.put("jrs.has_pdf_permis_pasw", "false");
			}
			
			String ownPasswd = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(20));
			
			// Unlike the user password, the permission password is forwarded whenever it is
			// present, independent of property 19, which is sent separately.
			if(ownPasswd != null){
				exportOptionHT.put("jrs.pdf_permis_pasw", ownPasswd);
			}else{
				exportOptionHT.put("jrs.pdf_permis_pasw", "");
			}
			
            // At level 1 print values 1 and 2 and change values 1 to 4 pass through unchanged, and
            // every other value, or no value, becomes 0.
            if (compatibilityLevel == 1)
            {
    			//按照真实的权限，对应到界面的选型，然后传给JRServer
            	 hasSelect = (String)exportOptionProperties.get(
    					ExportPropertyNameConstant.getPropertyName(21));
            	 if(hasSelect != null){
            		 if(hasSelect.equals("1")){
            			 exportOptionHT.put("jrs.pdf_printallow", "1");
            		 }else if(hasSelect.equals("2")){
            			 exportOptionHT.put("jrs.pdf_printallow", "2");
            		 }else {
            			 exportOptionHT.put("jrs.pdf_printallow", "0");
            		 }
            	 }else{
            		 exportOptionHT.put("jrs.pdf_printallow", "0");
            	 }
            	 
            	 
     			//按照真实的权限，对应到界面的选型，然后传给JRServer
	           	 hasSelect = (String)exportOptionProperties.get(
	           			ExportPropertyNameConstant.getPropertyName(22));
	           	 if(hasSelect != null){
	           		 if(hasSelect.equals("1")){
	           			 exportOptionHT.put("jrs.pdf_changallow", "1");
	           		 }else if(hasSelect.equals("2")){
	           			 exportOptionHT.put("jrs.pdf_changallow", "2");
	           		 }else if(hasSelect.equals("3")){
	           			exportOptionHT.put("jrs.pdf_changallow", "3"); 
	           		 }else if(hasSelect.equals("4")){
	           			exportOptionHT.put("jrs.pdf_changallow", "4"); 
	           		 }
	           		 else{
	           			 exportOptionHT.put("jrs.pdf_changallow", "0"); 
	           		 }
	           	 }else{
	           		exportOptionHT.put("jrs.pdf_changallow", "0");
	           	 }
		           
            } else if(compatibilityLevel == 0){
    			//按照真实的权限，对应到界面的选型，然后传给JRServer
	           	 hasSelect = (String)exportOptionProperties.get(
	           			ExportPropertyNameConstant.getPropertyName(21));
	         	 // At level 0 only print value 1 survives. Change values shift up by one: 1
	         	 // becomes 2, 2 becomes 3 and 3 becomes 4, while 4 or anything else becomes 0. For
	         	 // example, a stored change value of 2 is sent as 3 at level 0 but as 2 at level
	         	 // 1.
	         	 if(hasSelect != null){
	       			if( hasSelect.equals("1")){
	       				exportOptionHT.put("jrs.pdf_printallow", "1");
	       			} else{
	       				exportOptionHT.put("jrs.pdf_printallow", "0");
	       			}
	         	 }else{
	            		 exportOptionHT.put("jrs.pdf_printallow", "0");
	            }
	            	 
	            	 
	     		//按照真实的权限，对应到界面的选型，然后传给JRServer
	           	 hasSelect = (String)exportOptionProperties.get(
	           			ExportPropertyNameConstant.getPropertyName(22));
	           	 if(hasSelect != null){
	           		 if(hasSelect.equals("1")){
	           			exportOptionHT.put("jrs.pdf_changallow", "2");
	           		 }else if(hasSelect.equals("2")){
	           			exportOptionHT.put("jrs.pdf_changallow", "3");
	           		 }else if(hasSelect.equals("3")){
	           			exportOptionHT.put("jrs.pdf_changallow", "4");
	           		 }else{
	           			exportOptionHT.put("jrs.pdf_changallow", "0");
	           		 }
	           	 }else{
	           		exportOptionHT.put("jrs.pdf_changallow", "0");
	           	 }
            }
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(23));
			if(CSUtil.getBoolean(hasSelect, false)){
				//可以复制
				exportOptionHT.put("jrs.pdf_check_enablecopy", "true");
			}else{
				exportOptionHT.put("jrs.pdf_check_enablecopy", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(24));
			// True is passed as the default argument, so access stays enabled when the property is
			// absent.
			if(CSUtil .getBoolean(hasSelect,true)){
				exportOptionHT.put("jrs.pdf_check_enableaccess", "true");
			}else{
				exportOptionHT.put("jrs.pdf_check_enableaccess", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(26));
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.pdf_sign", "true");
			}else{
				exportOptionHT.put("jrs.pdf_sign", "false");
			}
		
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(27));
			// Signing method entries 1 and 2 map to codes 1 and 2; entry 0, unknown values and
			// absence give 0.
			if(hasSelect != null){
				if(hasSelect.equals(EnumerationConstant.PDF_IMPORT_DIGIT_ID_METHOD_STR_NAMES[1])){
					exportOptionHT.put("jrs.pdf_sign_method", "1");
				}else if(hasSelect.equals(EnumerationConstant.PDF_IMPORT_DIGIT_ID_METHOD_STR_NAMES[2])){
					exportOptionHT.put("jrs.pdf_sign_method", "2");
				}else{
					exportOptionHT.put("jrs.pdf_sign_method", "0");
				}
			}else
			{
				exportOptionHT.put("jrs.pdf_sign_method", "0");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(28));
			if(hasSelect != null)
				exportOptionHT.put("jrs.pdf_digital_path", hasSelect);
			else{
				exportOptionHT.put("jrs.pdf_digital_path", "");
			}

			//用户密码
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(29));
			if(hasSelect != null)
				exportOptionHT.put("jrs.pdf_user_pasw", hasSelect);
			else{
				exportOptionHT.put("jrs.pdf_user_pasw", "");
			}
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(30));
			// The document reason falls back to the literal None, while the other signing text
			// fields fall back to an empty string.
			if(hasSelect != null)
				exportOptionHT.put("jrs.pdf_document_reson", hasSelect);
			else{
				exportOptionHT.put("jrs.pdf_document_reson", "None");
			}
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(31));
			if(hasSelect != null)
				exportOptionHT.put("jrs.pdf_location", hasSelect);
			else{
				exportOptionHT.put("jrs.pdf_location", "");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(32));
			
			if(hasSelect != null)
				exportOptionHT.put("jrs.pdf_contact_inf", hasSelect);
			else{
				exportOptionHT.put("jrs.pdf_contact_inf", "");
			}
			
			//子报表导出
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(60 ));
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.to_pdf_runLinkedReport", "true");
			}else{
				exportOptionHT.put("jrs.to_pdf_runLinkedReport", "false");
			}
			
		} else if(exportFormat == 8){
			
			// Here and in the rtf, xml and applet zip branches, the stored option string itself is
			// forwarded rather than the literal true. The server thus receives whatever text
			// CSUtil.getBoolean read as true.
			String hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(1));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.no_margin_ps", hasSelect);
			}else{
				exportOptionHT.put("jrs.no_margin_ps", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(60 ));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.to_ps_runLinkedReport", "true");
			}else{
				exportOptionHT.put("jrs.to_ps_runLinkedReport", "false");
			}
			
		} else if(exportFormat == 4 ){
			//wordwrap
			String hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(36));
			
			// Word wrap entries 1 and 2 map to codes 1 and 2; entry 0, unknown values and absence
			// give 0.
			if(hasSelect != null){
				if(hasSelect.equals(EnumerationConstant.EXCEL_WORDWRAP_STR_NAMES[1])){
					exportOptionHT.put("jrs.is_wordwrap", "1");
				}else if(hasSelect.equals(EnumerationConstant.EXCEL_WORDWRAP_STR_NAMES[2])){
					exportOptionHT.put("jrs.is_wordwrap", "2");
				}else{
					exportOptionHT.put("jrs.is_wordwrap", "0");
				}
			}else
				exportOptionHT.put("jrs.is_wordwrap", "0");
				
			// Excel 格式选项
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(37));
			// One property drives two keys. Entry 1 turns both off, entry 2 sets excel2000 only,
			// and any other or absent value sets excel_layout only, so at most one of the two is
			// true.
			if(hasSelect != null){
				if(hasSelect.equals(EnumerationConstant.EXCEL_FORMAT_STR_NAMES[1])){
					exportOptionHT.put("jrs.excel2000", "false");
					exportOptionHT.put("jrs.excel_layout", "false");
				}else if(hasSelect.equals(EnumerationConstant.EXCEL_FORMAT_STR_NAMES[2])){
					exportOptionHT.put("jrs.excel2000", "true");
					exportOptionHT.put("jrs.excel_layout", "false");
				}else{
					exportOptionHT.put("jrs.excel2000", "false");
					exportOptionHT.put("jrs.excel_layout", "true");
				}
			}else{
				exportOptionHT.put("jrs.excel2000", "false");
				exportOptionHT.put("jrs.excel_layout", "true");
			}
			
			//是否有高级的元素
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(38));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.excel_advanced", "true");
			}else{
				exportOptionHT.put("jrs.excel_advanced", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(39));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.has_shapes", "true");
			}else{
				exportOptionHT.put("jrs.has_shapes", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(40));
			
			if(hasSelect != null){
				exportOptionHT.put("jrs.print_header", hasSelect);
			}else{
				exportOptionHT.put("jrs.print_header", "");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(41));
			
			if(hasSelect != null){
				exportOptionHT.put("jrs.print_footer", hasSelect);
			}else{
				exportOptionHT.put("jrs.print_footer", "");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(39));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.has_shapes", "true");
			}else{
				exportOptionHT.put("jrs.has_shapes", "false");
			}

			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(42));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.print_gridlines", "true");
			}else{
				exportOptionHT.put("jrs.print_gridlines", "false");
			}
			//子报表
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(60 ));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.to_excel_runLinkedReport", "true");
			}else{
				exportOptionHT.put("jrs.to_excel_runLinkedReport", "false");
			}
			
			
			hasSelect = (String) exportOptionProperties
					.get(ExportPropertyNameConstant
							.getPropertyName(59));
			// Unlike the other keys, jrs.excel_format is written only when property 59 is present:
			// the first EXCEL_VERSION_STR_NAMES entry gives 0 and any other value gives 1. With no
			// value the key is missing from the table altogether.
			if ( hasSelect != null ) {
				if ( hasSelect
						.equals(EnumerationConstant.EXCEL_VERSION_STR_NAMES[0]) ) {
					exportOptionHT.put("jrs.excel_format", String.valueOf(0));
				} else {
					exportOptionHT.put("jrs.excel_format", String.valueOf(1));
				}
			}
			
		}else if(exportFormat == 5){
			String hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(43));
			
			// Inverted: selecting property 43 sends is_norm_txt as false, and absence sends true.
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.is_norm_txt", "false");
			}else{
				exportOptionHT.put("jrs.is_norm_txt", "true");
			}			

			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(46));
			
			// True is passed as the default argument, so quote marks stay on when the property is
			// absent.
			if(CSUtil.getBoolean(hasSelect, true)){
				exportOptionHT.put("jrs.is_quotemark", "true");
			}else{
				exportOptionHT.put("jrs.is_quotemark", "false");
			}			

			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(47));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.is_repeat", "true");
			}else{
				exportOptionHT.put("jrs.is_repeat", "false");
			}			
			
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(44));
			// The first delimiter entry selects tab, and the third selects a custom delimiter
			// whose text comes from property 45. Anything else, including the second entry or no
			// value, selects CSV. The jrs.delimiter key itself appears only in the custom case.
			if(hasSelect != null){
				if(hasSelect.equals(EnumerationConstant.TEXT_DELIMITER_STR_NAMES[0])){
					//tab 
					exportOptionHT.put("jrs.is_text_delimiter", "jrs.is_tab");
				}else if(hasSelect.equals(EnumerationConstant.TEXT_DELIMITER_STR_NAMES[2])){
					//delmiter 
					exportOptionHT.put("jrs.is_text_delimiter", "jrs.delimiter");
					hasSelect = (String)exportOptionProperties.get(
							ExportPropertyNameConstant.getPropertyName(45));
					if(hasSelect != null)
						exportOptionHT.put("jrs.delimiter", hasSelect);
					else
						exportOptionHT.put("jrs.delimiter", "");
					
				}else{
					exportOptionHT.put("jrs.is_text_delimiter", "jrs.is_csv");
				}
			}else{
				exportOptionHT.put("jrs.is_text_delimiter", "jrs.is_csv");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(51));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.txt_compress", "true");
			}else{
				exportOptionHT.put("jrs.txt_compress", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(49));
			
			if(hasSelect != null){
				exportOptionHT.put("jrs.udchar_width", hasSelect);
			}else{
				exportOptionHT.put("jrs.udchar_width", "");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(50));
			
			if(hasSelect != null){
				exportOptionHT.put("jrs.udchar_height", hasSelect);
			}else{
				exportOptionHT.put("jrs.udchar_height", "");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(52));
			
			// True is passed as the default argument, so header and footer stay on when the
			// property is absent.
			if(CSUtil.getBoolean(hasSelect, true)){
				exportOptionHT.put("jrs.hasHeadFoot", "true");
			}else{
				exportOptionHT.put("jrs.hasHeadFoot", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(53));
			// Only the second end-of-line entry clears txt_windows; any other or absent value
			// keeps it true.
			if(hasSelect != null){
				if(hasSelect.equals(EnumerationConstant.TEXT_END_OF_LINE_STR_NAMES[1])){
					exportOptionHT.put("jrs.txt_windows", "false");
				}else{
					exportOptionHT.put("jrs.txt_windows", "true");
				}
			}else{
				exportOptionHT.put("jrs.txt_windows", "true");
			}	

			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(60 ));
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.to_text_runLinkedReport", "true");
			}else{
				exportOptionHT.put("jrs.to_text_runLinkedReport", "false");
			}
		}else if(exportFormat == 6 ){
			
			String hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(55));
			
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.best_editing_rtp", hasSelect);
			}else{
				exportOptionHT.put("jrs.best_editing_rtp", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(1));
			
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.no_margin_rtf", hasSelect);
			}else{
				exportOptionHT.put("jrs.no_margin_rtf", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(60 ));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.to_rtf_runLinkedReport", "true");
			}else{
				exportOptionHT.put("jrs.to_rtf_runLinkedReport", "false");
			}
			
			
		}else if(exportFormat == 7 ){
			
			String hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(54));
			
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.is_only_data", hasSelect);
			}else{
				exportOptionHT.put("jrs.is_only_data", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(60 ));
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.to_xml_runLinkedReport", "true");
			}else{
				exportOptionHT.put("jrs.to_xml_runLinkedReport", "false");
			}
		}else if(exportFormat == 9){
			// applet 
			String hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(56));
			
			// The frame applet defaults to on when absent. An absent value still takes this branch
			// and is sent as "true".
			if(CSUtil.getBoolean(hasSelect, true)){
				exportOptionHT.put("jrs.frameapplet", hasSelect != null ? hasSelect : "true");
			}else{
				exportOptionHT.put("jrs.frameapplet", "false");
			}
			
			//use zip 
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(57));
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.zip_applet_result", hasSelect);
			}else{
				exportOptionHT.put("jrs.zip_applet_result", "false");
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(58));
			
			// Property 58 is compared with the first TEXT_END_OF_LINE_STR_NAMES entry. A match
			// gives applet type 2, and anything else, including absence, gives 3.
			if(hasSelect != null&& hasSelect.equals(EnumerationConstant.TEXT_END_OF_LINE_STR_NAMES[0])){
				exportOptionHT.put("jrs.applet_type", String.valueOf(2));
			}else{
				exportOptionHT.put("jrs.applet_type", String.valueOf(3));
			}
			
			hasSelect = (String)exportOptionProperties.get(
					ExportPropertyNameConstant.getPropertyName(60 ));
			
			if(CSUtil.getBoolean(hasSelect, false)){
				exportOptionHT.put("jrs.to_applet_runLinkedReport", "true");
			}else{
				exportOptionHT.put("jrs.to_applet_runLinkedReport", "false");
			}
		}
		// Formats with no branch above, such as 0 or the default -1, reach this point with an
		// empty table.
		return exportOptionHT;
	}
	//判断是否包含子报表
	public boolean isHasLinkedReport() {
		// Not derived from the report or from property 60; it stays false until setHasLinkedReport
		// is called.
		return hasLinkedReport;
	}
	
	/**
	 * Only writer of hasLinkedReport; within this class, nothing reads the flag except its getter.
	 */
	public void setHasLinkedReport(boolean hasLinkedReport) {
		this.hasLinkedReport = hasLinkedReport;
	}
}
