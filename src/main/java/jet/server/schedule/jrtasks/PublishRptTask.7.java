package jet.server.schedule.jrtasks;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.bean.MailInformation;
import jet.cs.CSUtil;
import jet.export.mail.mailconfig;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.bursting.SubBurstingTaskController;

/**
 * Report task that publishes its results to versions, disk, printer, mail, fax and FTP.
 */
public class PublishRptTask extends RunRptTask {

	
	/**
	 * Version text options. getOnlyExportToCSV reads isNormalTextV, so its default of true keeps
	 * version output from counting as CSV-only.
	 */
	public boolean isNormalTextV=true;
	public boolean bTxtCompressV=false;
	public boolean bestEditV=false;


	protected boolean isToMailRst = false;
	protected boolean isToMailHtml = false;	//If this report will be send by mail, mail as html;
	protected boolean isToMailXml=false;
	protected boolean isToMailPdf=false;
	protected boolean isToMailPs=false;
	protected boolean isToMailText=false;
	protected boolean isToMailRtf=false;
	protected boolean isToMailNormalText=false;
	protected boolean isToMailExcel=false;

	private String appendError=null;
	private Vector appendScript=null;

	/**
	 * Labels come out in a fixed display order, not numeric order: 10, 2, 0, 3, 1, 6, 4, 8, 5, 7,
	 * 9, separated by ", ". A null mailInfo gives an empty string.
	 */
	public String getMailFormats(MailInformation mailInfo){
		StringBuffer sb=new StringBuffer();
		if (mailInfo!=null){
			boolean hasFound=false;

//current support mail format: 0=mail;1=plain text;2=html file;3=pdf file;4=rst file; 5=txt file;6=ps file; 7=xls file;8=rtf file;9=xml file;10=dynamic html file;
			if (mailInfo.getMailFormat(10)){		//dyn html
				sb.append(JSvrResource.getMessage("MAILFORMAT_DHTMLFILE"));
				hasFound=true;
			}
			if (mailInfo.getMailFormat(2)){		//html
				// hasFound puts the separator before every label except the first.
				if (hasFound) sb.append(", ");
				else hasFound=true;
				sb.append(JSvrResource.getMessage("MAILFORMAT_HTMLFILE"));
			}
			if (mailInfo.getMailFormat(0)){		//mail
				if (hasFound) sb.append(", ");
				else hasFound=true;
				sb.append(JSvrResource.getMessage("MAILFORMAT_HTMLMAIL"));
			}
			if (mailInfo.getMailFormat(3)){  	//pdf
				if (hasFound) sb.append(", ");
				else hasFound=true;
				sb.append( JSvrResource.getMessage("MAILFORMAT_PDFFILE"));
			}
			if (mailInfo.getMailFormat(1)){ 	//plain txt
				if (hasFound) sb.append(", ");
				else hasFound=true;
				sb.append(JSvrResource.getMessage("MAILFORMAT_PLAINTXT"));
			}
			if (mailInfo.getMailFormat(6)) {   //ps
				if (hasFound) sb.append(", ");
				else hasFound=true;
				sb.append( JSvrResource.getMessage("MAILFORMAT_PSFILE"));
			}
			if (mailInfo.getMailFormat(4)){		//rst
				if (hasFound) sb.append(", ");
				else hasFound=true;
				sb.append(JSvrResource.getMessage("MAILFORMAT_RSTFILE"));
			}
			if (mailInfo.getMailFormat(8)){	//rtf
				if (hasFound) sb.append(", ");
				else hasFound=true;
				sb.append(JSvrResource.getMessage("MAILFORMAT_RTFFILE"));
			}
			if (mailInfo.getMailFormat(5)){	//text
				if (hasFound) sb.append(", ");
				else hasFound=true;
				sb.append(JSvrResource.getMessage("MAILFORMAT_SDFTEXT"));
			}
	  		if (mailInfo.getMailFormat(7)){ //excel
				if (hasFound) sb.append(", ");
				else hasFound=true;
				sb.append(JSvrResource.getMessage("MAILFORMAT_XLSFILE"));
			}
	  		if (mailInfo.getMailFormat(9)){  //xml
				if (hasFound) sb.append(", ");
				else hasFound=true;
				sb.append( JSvrResource.getMessage("MAILFORMAT_XMLFILE"));
			}
	  		// With no format selected, the label for mailconfig.DefaultFormat is used instead. It
	  		// uses the same numbering as the format indices. A default outside 0 to 10 leaves the
	  		// result empty.
	  		if (!hasFound){
	     		switch (mailconfig.DefaultFormat){
	     			case 0:        		//mail
	           			sb.append(JSvrResource.getMessage("MAILFORMAT_HTMLMAIL"));
	           			break;
		        	case 1:        		//plain txt
	           			sb.append(JSvrResource.getMessage("MAILFORMAT_PLAINTXT"));
	           			break;
	         		case 2:        		//html
	           			sb.append(JSvrResource.getMessage("MAILFORMAT_HTMLFILE"));
	       				break;
	         		case 3:      		//pdf
	           			sb.append(JSvrResource.getMessage("MAILFORMAT_PDFFILE"));
	           			break;
	         		case 4:        		//rst file
	           			sb.append(JSvrResource.getMessage("MAILFORMAT_RSTFILE"));
	           			break;
	         		case 5:        		//sdf text
	           			sb.append(JSvrResource.getMessage("MAILFORMAT_SDFTEXT"));
	           			break;
	         		case 6:        		//ps
	           			sb.append( JSvrResource.getMessage("MAILFORMAT_PSFILE"));
	           			break;
	         		case 7:        		//xls file
	           			sb.append(JSvrResource.getMessage("MAILFORMAT_XLSFILE"));
	           			break;
	         		case 8:        		//rtf file
	           			sb.append(JSvrResource.getMessage("MAILFORMAT_RTFFILE"));
	           			break;
	         		case 9:				//xml
	           			sb.append(JSvrResource.getMessage("MAILFORMAT_XMLFILE"));
	           			break;
	         		case 10:				//dhtml
	           			sb.append(JSvrResource.getMessage("MAILFORMAT_DHTMLFILE"));
	           			break;
	         	}
	   		}
		}
		return sb.toString();
	}


	@Override
	public String toString(){
		return	super.toString()+this.getProperties();
	}

	
	/**
	 * True only when every enabled destination wants nothing but delimited text: version, disk,
	 * mail, print, fax and FTP are each checked. If no destination is enabled, ftpOnlyToCSV alone
	 * decides the result.
	 */
	@Override
	protected boolean getOnlyExportToCSV(){
		boolean onlyExport2CSV=true;
		if (isToVersion){
			// Versions count as CSV-only when text is on, isNormalTextV is false and no other
			// version format is on. Because isNormalTextV defaults to true, this stays false until
			// that flag is cleared.
			onlyExport2CSV=isToVersionTxt && !isNormalTextV
			&& !isToVersionRst && !isToVersionHtml
			&& !isToVersionXml && !isToVersionPdf
			&& !isToVersionPs && !isToVersionXls
			&& !isToVersionRtf;
		}
		// Each later check runs only while the result is still true, so the first destination that
		// needs more than CSV settles the answer.
		if (onlyExport2CSV){
			if (isToDisk) 
				onlyExport2CSV=super.getOnlyExportToCSV();
		}
		if (onlyExport2CSV){
			if (isToEmail) {
				onlyExport2CSV=isToMailText && !isToMailNormalText
				&& !isToMailRst && !isToMailHtml
				&& !isToMailXml && !isToMailPdf
				&& !isToMailPs && !isToMailRtf
				&& !isToMailExcel;
			}
		}
		if (onlyExport2CSV){
			// Printing or faxing always needs more than CSV output.
			onlyExport2CSV=(!isToPrint) && (!isToFax);
		}
		// ftpOnlyToCSV is applied last and unconditionally, so a false value there always wins.
		return onlyExport2CSV && ftpOnlyToCSV;
	}

	
	/**
	 * The engine gets FFP allowed exactly when getOnlyExportToCSV returns true, so any change to
	 * that method also changes engine behaviour.
	 */
	@Override
	protected void setAllowFFP() throws Exception {
		engineContext.setAllowFFP(getOnlyExportToCSV());
	}

	@Override
	protected void finalize() throws Throwable{
		super.finalize();
	}


	/**
	 * Builds the version section. The first line is always "jrs.to_version=true" or "=false". For
	 * each format, its own key is passed the toVersion condition, while its option keys get
	 * toVersion combined with that format's flag.
	 */
	private static String appendError(Hashtable map, boolean toServerFormat) {
		Vector v=new Vector();

		//to version
		boolean toVersion=CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_version", toServerFormat),false);
		v.add("jrs.to_version"+"="+String.valueOf(toVersion));
		CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_version_rst",false),
				false);
		CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_version_rsd",false),
				false);
		boolean toVersionHtml=CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_version_html",false),
				false);
		boolean toVersionXml=CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_version_xml",false),
				false);
		boolean toVersionPdf=CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_version_pdf",false),
				false);
		boolean toVersionPs=CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_version_ps",false),
				false);
		boolean toVersionTxt=CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_version_txt",false),
				false);
		boolean toVersionExcel=CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_version_excel",false),
				false);
		boolean toVersionRtf=CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_version_rtf",false),
				false);


		CSUtil.appendScript(v, map, "jrs.expire_days", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.auto_delete_method", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.version_name", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.archive_location", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.archive_my_destination", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.archive_public_destination", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.archive_organization_destination", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.archive_new_version", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.version_drilldown", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.version_drilldown", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.maxversion", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.need_maxversion", true, toServerFormat);


		// rst and rsd are appended regardless of the export conditions
		CSUtil.appendScript(v, map, "jrs.to_version_rst", true, toServerFormat);
		CSUtil.appendScript(v, map, "jrs.to_version_rsd", true, toServerFormat);

		// bcond is recomputed before each format block, so options of one format never depend on
		// another format's flag.
		boolean bcond=toVersion && toVersionHtml;
			CSUtil.appendScript(v, map, "jrs.to_version_html",toVersion, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_is_chart_applet",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_is_multi_files",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_use_table",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_has_hyperlink",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_has_page_number",bcond, toServerFormat);

			CSUtil.appendScript(v, map, "jrs.version_relative_font_size",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_web_browser",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_html_resolution",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_drilldown",bcond, toServerFormat);

			CSUtil.appendScript(v, map, "jrs.version_use_html_table",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_use_scope",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_no_margin_html",bcond, toServerFormat);

            CSUtil.appendScript(v, map, "jrs.version_is_dhtml",bcond, toServerFormat);


		bcond=toVersion && toVersionPdf;
			CSUtil.appendScript(v, map, "jrs.to_version_pdf",toVersion, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_no_margin_pdf",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_print_mode_pdf",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_compress_image_pdf",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_gif_transparent_pdf",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_toc_pdf",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_drilldown_pdf",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_pdf_encrypt",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_pdf_pwd",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_pdf_page_height",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_pdf_page_width",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_pdf_margin",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_pdf_margin_b",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_pdf_margin_l",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_pdf_margin_r",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_pdf_margin_t",bcond, toServerFormat);

			CSUtil.appendScript(v, map, "jrs.version_pdf_across_page",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_pdf_split_page",bcond, toServerFormat);



		bcond=toVersion && toVersionTxt;
			CSUtil.appendScript(v, map, "jrs.to_version_txt",toVersion, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_is_normal_text",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_txt_resolution",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_delimiter",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_char_width",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_char_height",bcond, toServerFormat);

			CSUtil.appendScript(v, map, "jrs.version_txt_compress",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_is_quotemark",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_is_tab",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_hasheadfoot",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_txt_windows",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_is_repeat",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_is_csv",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_text_overflow",bcond, toServerFormat);

		bcond=toVersion && toVersionExcel;
			CSUtil.appendScript(v, map, "jrs.to_version_excel",toVersion, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_excel_wordwrap",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_excel2000",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_has_shapes",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_excel_hide_back",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_excel_break_page",bcond, toServerFormat);


		bcond=toVersion && toVersionPs;
			CSUtil.appendScript(v, map, "jrs.to_version_ps",toVersion, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_no_margin_ps",bcond, toServerFormat);


		bcond=toVersion && toVersionRtf;
			CSUtil.appendScript(v, map, "jrs.to_version_rtf",toVersion, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_no_margin_rtf",bcond, toServerFormat);

		bcond=toVersion && toVersionXml;
			CSUtil.appendScript(v, map, "jrs.to_version_xml",toVersion, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_is_only_data",bcond, toServerFormat);
			CSUtil.appendScript(v, map, "jrs.version_xsdfile",bcond, toServerFormat);

		// append any remaining version properties
		Enumeration en = map.keys();
		while (en.hasMoreElements()) {
			Object key = en.nextElement();
			if (key instanceof String) {
				String prop = (String) key;
				if (prop.startsWith("jrs.to_version") || prop.startsWith("jrs.version") ) {
					CSUtil.appendScript(v, map, prop, true, toServerFormat);
				}
			}
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			sb.append((String) v.get(i)).append(CSUtil.LINE);
		}

		return sb.toString();
	}


	/**
	 * Builds the mail section. The first line is always jrs.to_mail, and jrs.mail_to_referuser is
	 * written only when mail is on. Every jrs.jrmail* and jrs.csmail* key is passed with condition
	 * true. jrs.jrmail0 is then passed again with referUserMail && toMail.
	 */
	private static String appendScript(Hashtable map, boolean toServerFormat) {
		Vector v=new Vector();
		boolean toMail=CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_mail", toServerFormat),false);
		v.add("jrs.to_mail"+"="+toMail);
		// This key is read with map.get rather than getHashtableValue, so toServerFormat has no
		// effect on it. A missing value gives false.
		boolean referUserMail=CSUtil.getBoolean((String) map.get("jrs.mail_to_referuser"),false);
		if (toMail) v.add("jrs.mail_to_referuser"+"="+referUserMail);

		Enumeration en = map.keys();
		while (en.hasMoreElements()) {
			Object key = en.nextElement();
			if (key instanceof String) {
				String prop = (String) key;
				if (prop.startsWith("jrs.jrmail") || prop.startsWith("jrs.csmail")) {
					CSUtil.appendScript(v, map, prop, true, toServerFormat);
				}
			}
		}

		CSUtil.appendScript(v, map, "jrs.jrmail0", referUserMail && toMail, toServerFormat);


		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			sb.append((String) v.get(i)).append(CSUtil.LINE);
		}
		return sb.toString();
	}


	/**
	 * Builds the FTP section: a jrs.to_FTP line, then every key starting with "jrs.ftp".
	 * startsWith is case-sensitive, so "jrs.to_FTP" is not matched by that prefix.
	 */
	private static String bTxtCompressV(Hashtable map, boolean toServerFormat) {
		Vector v = new Vector();
		boolean toFTP = CSUtil.getBoolean((String) 
				CSUtil.getHashtableValue(map, "jrs.to_FTP", toServerFormat), false);
		v.add("jrs.to_FTP" + "=" + toFTP);

		Enumeration en = map.keys();
		while (en.hasMoreElements()) {
			Object key = en.nextElement();
			if (key instanceof String) {
				String prop = (String) key;
				if (prop.startsWith("jrs.ftp")) {
					CSUtil.appendScript(v, map, prop, true, toServerFormat);
				}
			}
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0, size = v.size(); i < size; i++) {
			sb.append((String) v.get(i)).append(CSUtil.LINE);
		}
		return sb.toString();
	}


	/**
	 * Sections are always written in this order: version, disk, printer, mail, fax, FTP. Each
	 * section's lines already end with CSUtil.LINE, so the extra LINE leaves a blank line between
	 * sections.
	 */
	public static String filterPublishScript(Hashtable map, boolean toServerFormat) {
		StringBuffer sb = new StringBuffer();
		sb.append(appendError(map, toServerFormat)).append(CSUtil.LINE);
		sb.append(getSortedToDiskScript(map, toServerFormat)).append(CSUtil.LINE);
		sb.append(getSortedToPrinterScript(map, toServerFormat)).append(CSUtil.LINE);
		sb.append(appendScript(map, toServerFormat)).append(CSUtil.LINE);
		sb.append(getSortedToFaxScript(map, toServerFormat)).append(CSUtil.LINE);
		sb.append(bTxtCompressV(map, toServerFormat)).append(CSUtil.LINE);
		return sb.toString();
	}

	

	public JRResultFiles getResultFiles() {
		return resultFiles;
	}

	// state for tracking bursting sub-tasks
	private SubBurstingTaskController[] beforeEngineExit=null ;
	private final Object brokenAllFailure=new Object();
	private StringBuffer brokenAllSucc=new StringBuffer();
	private boolean charAt=false;
	private boolean clear=false;


	/**
	 * Joins outputs with commas: "a.pdf" followed by "b.pdf" gives "a.pdf,b.pdf".
	 */
	private void beforeEngineExit(String curOutput){
		if(brokenAllSucc.length()>0) brokenAllSucc.append(",");
		brokenAllSucc.append(curOutput);
	}

	/**
	 * Returns true while any sub-task slot is still occupied. An array of nulls, or an empty
	 * array, gives false.
	 */
	private boolean bestEditV(){
		boolean hasSubTask=false;
		for(int i=0;i<beforeEngineExit.length;i++) {
			if (beforeEngineExit[i]!=null) {
				hasSubTask=true;  break;
			}
		}
		return hasSubTask;
	}


	public void subTasksFinished(
			int subIndex, boolean succeeded,
			String output, boolean hasError, String errorText){

		ServiceLogger.logDebug(6600209, new Object[]{new Integer(subIndex), new Boolean(succeeded), output}, 6);

		if(succeeded) {
			beforeEngineExit(output);
		}
		if(hasError) appendError(errorText);
		// The slot is cleared and notify is sent under the same monitor. A thread waiting on
		// brokenAllFailure therefore sees the cleared slot once it is woken. notify wakes only one
		// waiter.
		synchronized(brokenAllFailure){
			beforeEngineExit[subIndex]=null;
			brokenAllFailure.notify();
		}
	}

	
	/**
	 * Package-private and true by default; it acts as the final gate in getOnlyExportToCSV.
	 */
	boolean ftpOnlyToCSV = true;
	
}
