package jet.server.schedule.jrtasks;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import jet.bean.ExportRefreshListener;
import jet.cs.CSUtil;
import jet.rptengine.ExportFinishListener;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.jrserver.JRCompletedResultRecord;

/**
 * Base for report-running tasks. It reads fax options from task properties and builds ordered
 * property scripts for disk, fax and printer output.
 */
public abstract class RunRptTask extends RunRptTaskRoot
implements ExportRefreshListener, ExportFinishListener, HtmlPipeFileNames
{
	protected int          faxQuality             		    = 0;
	protected boolean      isFaxIncludeCover      	        = true;
	protected String       faxTo                  		    = null;
	protected String       toFaxNum               	        = null;
	protected String       faxDate                		    = null;
	protected String       faxSubject             	        = null;
	protected String       faxComments           		    = null;
	protected String       faxFrom                		    = null;
	protected String       faxFromCompanyName    		    = null;
	protected String       faxFromPhone           		    = null;
	protected boolean      faxIsUrgent            		    = false;
	protected boolean      faxIsForReview         		    = false;
	protected boolean      faxNeedComment         		    = false;
	protected boolean      faxNeedReply                     = false;
	private   boolean      addEngineListener          = false;
	
	protected Hashtable publishRecords = null;
	
	/**
	 * Starts as a non-null placeholder, so readers see an exception object even before any failure
	 * is recorded.
	 */
	public Throwable  lastException = new Exception();
	protected ExportAdvisor exportAdvisor = new ExportAdvisor();
	
	protected boolean hasToVersion = false;
	protected boolean isToFax = false;
	
	/**
	 * Loads fax settings from the task properties only when jrs.to_fax is true. Otherwise every
	 * fax field keeps its current value.
	 */
	protected void initToFax( Properties scriptTable)
	{
		isToFax = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax"), false);
		if(isToFax)
		{
			String sfaxQuality  = ( String)scriptTable.get( "jrs.to_fax_quality");
			// Only the two known values set faxQuality, compared after trimming. Any other value
			// leaves it unchanged, which is 0 on a new task.
			if(sfaxQuality != null){
				sfaxQuality = sfaxQuality.trim();
				if("jrs.to_fax_quality_normal".equals(sfaxQuality))
					faxQuality = 1;
				else if("jrs.to_fax_quality_fast".equals(sfaxQuality))
					faxQuality = 2;
			}
			toFaxNum   = ( String)scriptTable.get( "jrs.to_fax_to_fax_number");
			// Cover is on when the key is absent. The recipient and sender fields are read only in
			// that case.
			isFaxIncludeCover = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax_is_inclue_cover"), true);
			if( isFaxIncludeCover)
			{
				faxTo   = ( String)scriptTable.get( "jrs.to_fax_to");
				faxFrom   = ( String)scriptTable.get( "jrs.to_fax_from");
				faxDate   = ( String)scriptTable.get( "jrs.to_fax_date");
				faxSubject   = ( String)scriptTable.get( "jrs.to_fax_subject");
				faxComments   = ( String)scriptTable.get( "jrs.to_fax_comments");
				faxFromCompanyName   = ( String)scriptTable.get( "jrs.to_fax_from_company_name");
				faxFromPhone   = ( String)scriptTable.get( "jrs.to_fax_from_phone");
				faxIsUrgent   = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax_urgent"), false);
				faxIsForReview   = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax_for_review"), false);
				faxNeedComment   = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax_please_comment"), false);
				faxNeedReply   = CSUtil.getBoolean( ( String)scriptTable.get( "jrs.to_fax_please_reply"), false);
			}
			// The fax export item is registered only when fax is enabled, with its precision taken
			// from jrs.fax_precision.
			exportAdvisor.addExportItem(4, 11).setPrecision(getPrecision(11,scriptTable.getProperty( "jrs.fax_precision")));
		}			
	}
	
	/**
	 * Drops references to the exception and records once the object is being collected.
	 */
	protected void finalize() throws Throwable{
		super.finalize();
		lastException = null;
		publishRecords = null;
	}

	/**
	 * Builds the disk-output part of a task script as one key=value entry per line, in a fixed
	 * group order. Each group starts with its format flag.
	 */
	static protected String getSortedToDiskScript( Hashtable props, boolean inherit)
	{
		Vector v = new Vector();
		// The parsed value is not used; jrs.to_disk below is always derived from the format flags,
		// never read from props.
		CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_disk", inherit), false);
		boolean isToRST = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_rst", inherit), false);
		boolean isToHTML = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_html", inherit), false);
		boolean isToXML = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_xml", inherit), false);
		boolean isToText = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_text", inherit), false);
		boolean isToPdf = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_pdf", inherit), false);
		boolean isToExcel = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_excel", inherit), false);
		boolean isToPostScript = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_ps", inherit), false);
		boolean isToRTF = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_rtf", inherit), false);

		// Any enabled format turns disk output on. For example, jrs.to_pdf=true with
		// jrs.to_disk=false still writes jrs.to_disk=true.
		boolean isToDisk = isToRST | isToHTML | isToXML | isToText | isToPdf | isToExcel | isToPostScript | isToRTF;
		
		v.add( "jrs.to_disk=" + isToDisk);
		v.add( "jrs.to_rst=" + isToRST);
		{
			// Every format group passes isToDisk rather than its own format flag, so a PDF-only
			// task still gets its HTML, text and other settings appended.
			CSUtil.appendScript( v, props, "jrs.to_disk_rst_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.rst_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.rst", isToDisk, inherit);
		}

		v.add( "jrs.to_html=" + isToHTML);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_html_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.html_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.html", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.no_margin_html", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.is_multi_files", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.embedded_css", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.has_hyperlink", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.has_page_number", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.relative_font_size", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.drilldown", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.use_section508_output", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.use_html_table", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.use_scope", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.use_table", isToDisk, inherit);
			
			CSUtil.appendScript( v, props, "jrs.is_applet_chart", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.html_resolution", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.web_browser", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.text_overflow", isToDisk, inherit);
		}

		v.add( "jrs.to_pdf=" + isToPdf);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_pdf_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.pdf_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.pdf", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.no_margin_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.compress_image_pdf", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.print_mode_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.toc_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.drilldown_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_encrypt", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.password_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.password_pdf", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_margin", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_margin_b", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_margin_l", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_margin_r", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_margin_t", isToDisk, inherit);
			// pdf page setup
			CSUtil.appendScript( v, props, "jrs.disk_pdf_page_height", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_page_width", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_across_page", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_pdf_split_page", isToDisk, inherit);
		}

		v.add( "jrs.to_text=" + isToText);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_text_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.text_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.text", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.text_resolution", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.is_norm_txt", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.is_quotemark", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.hasHeadFoot", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.delimiter", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.is_tab", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.txt_compress", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.udchar_width", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.udchar_height", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.txt_windows", isToDisk, inherit);
		}

		v.add( "jrs.to_excel=" + isToExcel);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_excel_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.excel_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.excel", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.is_wordwrap", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.excel2000", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.has_shapes", isToDisk, inherit);
			
			CSUtil.appendScript( v, props, "jrs.disk_excel_hide_back", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.disk_excel_break_page", isToDisk, inherit);
		}


		v.add( "jrs.to_ps=" + isToPostScript);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_ps_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.ps_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.ps", isToDisk, inherit);
		}


		v.add( "jrs.to_rtf=" + isToRTF);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_rtf_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.rtf_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.rtf", isToDisk, inherit);
		}

		v.add( "jrs.to_xml=" + isToXML);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_xml_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.xml_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.xml", isToDisk, inherit);

			CSUtil.appendScript( v, props, "jrs.is_only_data", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.xsdfile", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.xsdfile", isToDisk, inherit);
			
			CSUtil.appendScript( v, props, "jrs.disk_svg_dir", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.svg", isToDisk, inherit);
		}
		
		CSUtil.appendScript( v, props, "jrs.to_disk", isToDisk, inherit);
		{
			CSUtil.appendScript( v, props, "jrs.to_disk_tiff_path_type", isToDisk, inherit);
			CSUtil.appendScript( v, props, "jrs.to_disk_svg_path_type", isToDisk, inherit);
		}
		
		// append any remaining disk keys
		for( Enumeration e = props.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			if (key instanceof String){
				String sk = (String)key;
				if(sk.startsWith( "jrs.to_disk") || sk.startsWith("jrs.disk"))
				CSUtil.appendScript( v, props, (String)key, isToDisk, inherit);
		}
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < v.size(); i++)
			sb.append( ( ( String)v.get( i))).append( CSUtil.LINE);
		return sb.toString();
	}

	/**
	 * Builds the fax part of a task script. The cover flag defaults to true when absent, matching
	 * initToFax.
	 */
	static protected String getSortedToFaxScript( Hashtable props, boolean inherit)
	{
		Vector v = new Vector();
		boolean isToFax = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_fax", inherit), false);
		v.add( "jrs.to_fax=" + isToFax);
		{
			CSUtil.appendScript( v, props, "jrs.to_fax_quality", isToFax, inherit);
			CSUtil.appendScript( v, props, "jrs.to_fax_to_fax_number", isToFax, inherit);
			// This key string must stay identical to the one read in initToFax, or saved scripts
			// and loaded tasks will disagree.
			boolean isFaxIncludeCover = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_fax_is_inclue_cover", inherit), true);
			v.add( "jrs.to_fax_is_inclue_cover=" + isFaxIncludeCover);
			{
				CSUtil.appendScript( v, props, "jrs.to_fax_to", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_from", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_date", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_subject", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_comments", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_from_company_name", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_from_phone", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_urgent", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_for_review", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_please_comment", isToFax, inherit);
				CSUtil.appendScript( v, props, "jrs.to_fax_please_reply", isToFax, inherit);
			}
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < v.size(); i++)
			sb.append( ( ( String)v.get( i))).append( CSUtil.LINE);
		return sb.toString();
	}
	
	/**
	 * Builds the printer part of a task script. The printer settings below pass true, so they are
	 * appended whether or not printing is enabled.
	 */
	static protected String getSortedToPrinterScript( Hashtable props, boolean inherit)
	{
		Vector v = new Vector();
		boolean isToPrinter = CSUtil.getBoolean( ( String)CSUtil.getHashtableValue( props, "jrs.to_printer", inherit), false);
		v.add( "jrs.to_printer=" + String.valueOf(isToPrinter));
		// Falls back to -1 when the key is absent or does not parse. The value is written only
		// when printing is enabled.
		int use_jdk = CSUtil.parseInt((String)CSUtil.getHashtableValue( props, "jrs.print_usejdk", inherit), -1);
		if( isToPrinter){
			v.add( "jrs.print_usejdk=" + use_jdk);
		}
		{
			CSUtil.appendScript( v, props, "jrs.printer", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_mediatray", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_mediatray", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_orientation", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_orientation", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_chromaticity", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_chromaticity", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_quality", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_quality", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_sides", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_sides", true, inherit);
			CSUtil.appendScript( v, props, "jrs.is_print_sheetcollate", true, inherit);
			CSUtil.appendScript( v, props, "jrs.print_sheetcollate", true, inherit);
		}
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < v.size(); i++)
			sb.append( ( ( String)v.get( i))).append( CSUtil.LINE);
		return sb.toString();
	}
	
	public Hashtable getPublishRecords() {
		// Rewrites the stored records in place, so repeated calls change nothing further. After
		// the first pass no version result is left with status 1.
		if (hasToVersion && hasStopped && publishRecords != null) {
			// mark still-running version results as cancelled
			for (Iterator iter = publishRecords.values().iterator(); iter.hasNext();) {
				// Each value must be a Vector of JRCompletedPublishRecord, and version results
				// must be a Vector, or the casts below throw.
				Vector v = (Vector) iter.next();
				for (int i = 0; i < v.size(); i++) {
					JRCompletedPublishRecord rec = (JRCompletedPublishRecord) v.get(i);
					if ("jrs.to_version".equals(rec.getType()) && rec.getResults() != null) {
						for (Iterator iter0 = ((Vector) rec.getResults()).iterator(); iter0.hasNext();) {
							JRCompletedResultRecord rslt = (JRCompletedResultRecord) iter0.next();
							if (rslt.getStatus() == 1) {
								rslt.setStatus(2);
								// A detail of "-1" is cleared so the cancelled result does not
								// carry that marker.
								if ("-1".equals(rslt.getDetail())) {
									rslt.setDetail("");
								}
							}
						}
					}
				}
			}
		}
		
		return publishRecords;
	}

	public boolean isMissed(){
		return addEngineListener;
	}

	private volatile boolean addRtfName = false;
	// only the first call is allowed to cancel
	public boolean canCancelRecoveryTask(){
		if(addRtfName)
			return false;
		
		addRtfName = true;
		return true;
	}
}
