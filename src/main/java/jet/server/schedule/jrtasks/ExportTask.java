/*
 * Exports a scheduled report result into any mix of RST, text, PDF, HTML, Excel, PostScript, RTF
 * and XML files, and can also print it. init must run first: it reads "jrs.*" task properties,
 * resolves each requested format's target directory and file name, and keeps that format's options
 * in fields. A null file field means the format was not requested. export, called from run, builds
 * one JREngine for the whole task, may limit pages through a .pgn access file, and runs each
 * requested format in a fixed order. Each success is recorded in exportFiles and each failure in
 * errmsg. Engine listener callbacks store thread errors in thrdThrow, which export checks once the
 * engine is gone.
 */
package jet.server.schedule.jrtasks;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.common.impl.DriverConfigFactory;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import jet.JCliResource;
import jet.ReportEnv;
import jet.bean.EngineProperties;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.export.ExportAuxInfo;
import jet.export.print.JReportSwingPrinter;
import jet.rptengine.EngineListener;
import jet.security.PageACL;
import jet.server.ServerEnv;
import jet.server.api.PageSecurityException;
import jet.server.api.RptServerException;
import jet.server.api.TaskListenerException;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.resource.nls.NLSUtil;
import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStoreFactory;
import jet.server.schedule.SchdTools;
import jet.server.util.WebSecurityUtil;
import jet.util.EngineErrorListener;

/**
 * Registered with the engine as its EngineListener so that thread failures inside the engine reach
 * this task through ThreadException and noteError.
 */
public class ExportTask extends JRTask implements EngineListener, EngineErrorListener
{
	/**
	 * Path of the report result being exported, checked by WebSecurityUtil in init; every export
	 * and the .pgn lookup start from it.
	 */
	protected String result = null;
	/**
	 * Absolute RST target. It is set only when "jrs.rst" reads true, and it is then prefixed with
	 * the resolved directory.
	 */
	protected String rstFile = null;
	/**
	 * For HTML, PDF, RTF and XML the property value itself is the file name, later joined to a
	 * directory; for RST, text, Excel and PS a temp name is generated instead.
	 */
	protected String htmlFile = null;
	protected String pdfFile = null;
	protected String txtFile = null;
	protected String xlsFile = null;
	protected String psFile = null;
	protected String rtfFile = null;
	protected String xmlFile = null;
	/**
	 * First sheet name from RunningReportSheets, or null. When it is set, most formats switch to
	 * the ExportInfo/parameter-object overloads so that only that sheet is exported.
	 */
	protected String sheet = null;
	
	protected boolean isNormalText = false;//txt
	protected boolean isCsv = false;//txt
	protected boolean isTab = false;//txt
	protected boolean isRepeat = false;//txt
	/**
	 * Only the first character is used at export time. An empty or null delimiter leaves the text
	 * export without one.
	 */
	protected String delimiter = " ";//txt
	/**
	 * -1 is the value init falls back to when "jrs.udchar_width" cannot be parsed, and it is
	 * passed to the engine unchanged.
	 */
	public int charWidth = -1;//txt
	public int charHeight = -1;//txt
	/**
	 * The default of true only holds if init never runs the text branch; that branch reads the
	 * property with a default of false.
	 */
	public boolean isQuoteMark = true;//txt
	public boolean hasHeadFoot = true;//txt
	public boolean forWindows = true;//txt
	
	public boolean bTxtCompress = false;
	
	/**
	 * Field defaults are replaced in init whenever HTML is requested; for example, this one
	 * becomes false unless "jrs.is_applet_chart" says otherwise.
	 */
	protected boolean isChartApplet = true;//html
	protected boolean isMultiFiles = true;//html
	protected boolean embeddedCSS = true;//html
	protected boolean hasHyperlink = true;//html
	protected boolean hasPageNumber = true;//html
	protected boolean drilldown = false;//html
	protected boolean useSection508 = false;
	protected boolean useHtmlTable = false;
	protected boolean useScope = false;
	
	protected boolean useTable = false;//html
	protected boolean relFontSize = false;//html
	protected int browser = 0;//html
	/**
	 * init reads "jrs.text_overflow" with a default of 1, so the 0 here stays only for tasks
	 * without HTML.
	 */
	protected int overflow = 0;
	protected int chartFormat = -1;
	
	public boolean noMarginHtml = false;//html
	protected int htmResolution = -1;
	/**
	 * When true, HTML goes through exportToDhtml, ignoring sheet and stream mode.
	 */
	public boolean isDhtml = false;
	
	protected boolean noMarginPdf = false;//pdf
	protected boolean printModePdf = false;
	protected int compressImagePdf = -1;//pdf
	protected boolean isGifTrans = false;//pdf
	
	protected boolean isToc = false;//pdf
	protected boolean isDrilldown = false;//pdf
	protected String pdfPassword = null;//pdf
	
	protected boolean noMarginPs = false;//ps
	
	protected boolean noMarginRtf = false;//rtf
	protected boolean isOnlyData = false;//xml
	protected String xsdFile = null;//xml
	
	/**
	 * Passed straight to ExcelParameter.setWordWrapType as an int, not as a flag.
	 */
	protected int isWordWrapXls = 0;//excel
	protected boolean excel2000 = false;
	protected boolean hasShapes = true;
	protected boolean excelLayout = true;
	/**
	 * After init this is 0 for the ".xls" format or 1 for ".xlsx"; see the mapping in the Excel
	 * branch of init.
	 */
	protected int excelFormat = 0;
	/**
	 * Print header, footer and gridline options reach the Excel parameter only when this is true.
	 */
	protected boolean excelAdvanced = false;
	protected String printHeader = null;
	protected String printFooter = null;
	protected boolean printGridlines = false;
	
	/**
	 * One flag per format, each handed to jrengine.setIsLinkReport together with sheet just before
	 * that format's export.
	 */
	protected boolean isLinkReport_rst = false;
	protected boolean isLinkReport_html = false;
	protected boolean isLinkReport_rtf = false;
	protected boolean isLinkReport_xml = false;
	protected boolean isLinkReport_txt = false;
	protected boolean isLinkReport_ps = false;
	protected boolean isLinkReport_pdf = false;
	protected boolean isLinkReport_xls = false;
	
	protected String rhost = null;
	/**
	 * Result slots by index: 0 RST, 1 HTML, 2 PDF, 3 text, 4 Excel, 5 PS, 6 RTF, 7 XML. A slot
	 * stays null when the format was skipped or failed.
	 */
	private Object exportFiles[] = new Object[]{null,null,null,null,null,null,null,null};
	/**
	 * Set by appendError and never cleared, so hasError reports whether any error occurred during
	 * the task's life.
	 */
	protected boolean errId = false;
	/**
	 * When true, export rethrows caught throwables and turns accumulated error text into a
	 * RptServerException; when false, errors are only recorded.
	 */
	protected boolean isThrowExcp = false;
	protected JREngine jrengine = null;
	/**
	 * Last error reported by an engine thread; export appends it to errmsg after the engine has
	 * exited.
	 */
	protected Throwable thrdThrow = null;
	protected String errmsg = null;
	
	/**
	 * Stream mode writes the HTML body and CSS to the caller's streams taken from the properties,
	 * not to files.
	 */
	protected boolean isHtmlBodyStream = false;
	protected String htmlExportPath = null;
	protected OutputStream htmlBodyOut = null;
	protected OutputStream cssOut = null;
	/**
	 * Locale string such as "en_US" for HTML navigation text. init always sets it when HTML is
	 * requested, falling back to the JVM default locale.
	 */
	protected String htmlNavNlsLanguage = null;
	
	/**
	 * Maps a resource-relative path onto the server resource root. Example on Unix: root "/res/"
	 * and path "/a/b/" give "/res" + "/a/b/", then "/res/a/b". The directory is created if
	 * missing, and the absolute path is returned, or null when validation rejects it.
	 */
	private String resolveResourcePath(String path2){
		String path = path2;
	    String root = ServerEnv.getResourceRoot();
	    // The trailing separator is stripped because the path itself starts with one; this avoids
	    // a double separator at the join.
	    if(root.endsWith(File.separator)){
	      root = root.substring(0,root.length()-1);
	    }
		path = root + path.replace('/',File.separator.charAt(0));
	    if(path.endsWith(File.separator)){
	      path = path.substring(0,path.length()-1);
	    }
	    File ff = WebSecurityUtil.validateFilePath(path);
		if(ff != null && !ff.exists()){
			ff.mkdirs();
		}
		return (ff == null) ? null : ff.getAbsolutePath();
	}

	/**
	 * Turns a directory property and its type code into a canonical directory path ending with
	 * CSUtil.fileSep. An empty dir means the task manager's temp dir. Type "0" means a resource
	 * path that must start with "/". Any other type, and an unparsable one that defaults to 1,
	 * uses dir as given.
	 */
	private String resolveDir(String dir,String type)throws Exception{
		File f = null;
		String fname = dir;
		int itype = CSUtil.parseInt(type,1);
		if(dir == null || dir.trim().length() == 0){
			fname = getJRTaskManager().getResourceManager().getTempDir();
		}else if(itype == 0){
			if(!fname.startsWith("/")){
				throw new Exception(JCliResource.getMessage("CS_ERR_67",new String[]{dir,fname}));
			}
			// The per-user real path is tried first; resolveResourcePath is only the fallback when
			// the resource manager gives nothing.
			fname = getJRTaskManager().getResourceManager().getRealPath(uid,dir);
			if(fname == null || fname.length() == 0){
				fname = resolveResourcePath(dir);
			}
		}
		if(fname != null){
			if(!fname.endsWith(File.separator)){
				fname += File.separator;
			}
			f = new File(fname);
			// The directory must already exist, except resource paths, which resolveResourcePath
			// creates; otherwise the task fails during init.
			if(!f.exists()){
				throw new Exception(JCliResource.getMessage("CS_ERR_34",new String[]{fname,dir}));
			}
			String r = f.getCanonicalPath();
			// If the path names a file, its parent directory is used, cut at the last separator of
			// the canonical path.
			if(!f.isDirectory()){
				int idx = r.lastIndexOf(CSUtil.fileSep);
				if(idx < 0){
					throw new Exception(JCliResource.getMessage("CS_ERR_33",new String[]{fname,dir}));
				}
			    r = r.substring(0,idx);
			}
			if(!r.endsWith(CSUtil.fileSep)) r += CSUtil.fileSep;
			return r;
		}else{
			// Reached when resolveResourcePath returned null because validation rejected the
			// joined path.
			throw new Exception(JCliResource.getMessage("CS_ERR_35",dir));
		}
	}	

	/**
	 * Properties are read format by format. Any resolveDir failure throws out of init, so a bad
	 * directory in any requested format stops the whole task before export.
	 */
	public void init(Properties pro) throws Exception{
		super.init(pro);
		uid = (String)pro.get("jrs.uid");
		rhost = (String)pro.get("jrs.remote_host");
		// One prefix is shared by every generated temp file name of this task.
		String prefix = SchdTools.getTempFilePrefix();
		result = WebSecurityUtil.validateFilePathStr((String)pro.get("jrs.result"));
		boolean export = CSUtil.getBoolean((String)pro.get("jrs.rst"),false);
		if(export){
			String dir = pro.getProperty("jrs.rst_dir");
			String stype = pro.getProperty("jrs.rst_dir_type");
			dir = resolveDir(dir,stype);
			rstFile = SchdTools.getTempFileName(dir,prefix,".rst");
			if(rstFile != null) rstFile = dir + rstFile;
		}
		htmlFile = (String)pro.get("jrs.html");
		if(htmlFile != null){
			String dir = pro.getProperty("jrs.html_dir");
			String stype = pro.getProperty("jrs.html_dir_type");
			dir = resolveDir(dir,stype);
			String htmDir = (String)pro.get("jrs.html_temp_dir");
			// The optional temp subdirectory is created with mkdir, which makes a single level,
			// inside the resolved HTML directory.
			if(htmDir != null){
				File file = WebSecurityUtil.validateFilePath(dir+htmDir);
				if(!file.exists()) file.mkdir();
				htmlFile = WebSecurityUtil.validateFilePathStr(dir+htmDir+ File.separator + htmlFile);
			}else{
				htmlFile = WebSecurityUtil.validateFilePathStr(dir+ htmlFile);
			}
			this.isMultiFiles = CSUtil.getBoolean((String)pro.get("jrs.is_multi_files"),true);
			embeddedCSS = CSUtil.getBoolean((String)pro.get("jrs.embedded_css"),false);
			this.isChartApplet = CSUtil.getBoolean((String)pro.get("jrs.is_applet_chart"),false);
			this.hasHyperlink = CSUtil.getBoolean((String)pro.get("jrs.has_hyperlink"),true);
			this.hasPageNumber = CSUtil.getBoolean((String)pro.get("jrs.has_page_number"),true);
			useTable = CSUtil.getBoolean((String)pro.get("jrs.use_table"),false);
			drilldown = CSUtil.getBoolean((String)pro.get("jrs.drilldown"),false);
			useSection508 = CSUtil.getBoolean((String)pro.get("jrs.use_section508_output"),false);
			useHtmlTable = CSUtil.getBoolean((String)pro.get("jrs.use_html_table"),false);
			useScope = CSUtil.getBoolean((String)pro.get("jrs.use_scope"),false);
			relFontSize = CSUtil.getBoolean((String)pro.get("jrs.relative_font_size"),false);
			
			this.browser = CSUtil.parseInt((String)pro.get("jrs.web_browser"),0);	
			overflow = CSUtil.parseInt((String)pro.get("jrs.text_overflow"),1);
			this.chartFormat = CSUtil.parseInt((String)pro.get("jrs.format_chart"),-1);
			this.noMarginHtml = CSUtil.getBoolean((String)pro.get("jrs.no_margin_html"),false);
			this.htmResolution = CSUtil.parseInt((String)pro.get("jrs.html_resolution"),-1);
			this.isDhtml = CSUtil.getBoolean((String)pro.get("jrs.is_dhtml"),false);
			this.isHtmlBodyStream = CSUtil.getBoolean((String)pro.get("jrs.htm_is_body_stream"),false);
			
			// Stream mode pulls OutputStream objects out of the Properties, so it only works when
			// the caller put real stream objects into the map and not strings.
			if(isHtmlBodyStream){
				htmlExportPath = WebSecurityUtil.validateFilePathStr(pro.getProperty("jrs.html_export_path"));
				
				htmlBodyOut = (OutputStream)pro.get("jrs.html_body_outstream");
				cssOut = (OutputStream)pro.get("jrs.html_css_outstream");
			}
			// A failed preference lookup is logged and ignored, so HTML export goes on with the
			// default locale.
			try
			{
				Properties userPrefs = HttpUtil.getHttpRptServer().getUserPreferenceManager().getUserPreference(uid);
				if (CSUtil.getBoolean(userPrefs.getProperty("enable_setting_display_language"), false))
				{
					htmlNavNlsLanguage = userPrefs.getProperty("locale_nls");
				}
			}
			catch (Throwable t)
			{
				ServiceLogger.logError(t);
			}
			htmlNavNlsLanguage = htmlNavNlsLanguage == null ? Locale.getDefault().toString() : htmlNavNlsLanguage;
		}
		// The PDF directory is resolved even when no PDF is requested, so its directory rules
		// apply to every task; a null dir simply becomes the temp dir.
		String pdfDir = pro.getProperty("jrs.pdf_dir");
		String stype = pro.getProperty("jrs.pdf_dir_type");
		pdfDir = resolveDir(pdfDir,stype);
		export = CSUtil.getBoolean((String)pro.get("jrs.pdf"),false);
		if(export){
			pdfFile = SchdTools.getTempFileName(pdfDir,prefix,".pdf");
		}else{
			// When "jrs.pdf" does not read as true, its raw value is taken as the PDF file name,
			// and null means no PDF.
			pdfFile = (String)pro.get("jrs.pdf");
		}
		if(pdfFile != null){
			String pdfDir2 = (String)pro.get("jrs.pdf_temp_dir");
			if(pdfDir2 != null){
				File file = WebSecurityUtil.validateFilePath(pdfDir+pdfDir2);
				if(!file.exists()) file.mkdir();
				// Unlike HTML, this join uses the validated File object's string form as the
				// directory.
				pdfFile = WebSecurityUtil.validateFilePathStr(file+ File.separator + pdfFile);
			}else{
				pdfFile = WebSecurityUtil.validateFilePathStr(pdfDir+pdfFile);
			}
			noMarginPdf = CSUtil.getBoolean((String)pro.get("jrs.no_margin_pdf"),false);
			this.printModePdf = CSUtil.getBoolean((String)pro.get("jrs.print_mode_pdf"),false);
			compressImagePdf = CSUtil.parseInt((String)pro.get("jrs.compress_image_pdf"),-1);
			isGifTrans = CSUtil.getBoolean((String)pro.get("jrs.gif_transparent_pdf"),false);
			isToc = CSUtil.getBoolean((String)pro.get("jrs.toc_pdf"),false);
			isDrilldown = CSUtil.getBoolean((String)pro.get("jrs.drilldown_pdf"),false);
			pdfPassword = (String)pro.get("jrs.password_pdf");
		}
		export = CSUtil.getBoolean((String)pro.get("jrs.text"),false);
		if(export){
			isNormalText = CSUtil.getBoolean((String)pro.get("jrs.is_norm_txt"),true);
			delimiter = (String)pro.get("jrs.delimiter");
			// Format choice: "jrs.is_csv" forces a "," delimiter and a .csv extension,
			// "jrs.is_tab" sets the tab flag, and "jrs.delimiter" keeps the custom delimiter read
			// just above.
			String fmt = (String)pro.get("jrs.is_text_delimiter");
			if(fmt != null){
				if(fmt.equals("jrs.is_csv")){
					isCsv = true;
					delimiter = ",";
				}else if(fmt.equals("jrs.is_tab")){
					isTab = true;
				}else if(fmt.equals("jrs.delimiter")){
					delimiter = (String)pro.get("jrs.delimiter");
				}
			}
			String dir = pro.getProperty("jrs.text_dir");
			stype = pro.getProperty("jrs.text_dir_type");
			dir = resolveDir(dir,stype);
			// A normal text export always gets ".txt". Otherwise CSV gets ".csv" and tab or custom
			// delimiters get ".txt".
			txtFile = SchdTools.getTempFileName(dir,prefix,(isNormalText)?".txt":((isCsv)?".csv":".txt"));
			if(txtFile != null) txtFile = dir + txtFile;
			this.isRepeat = CSUtil.getBoolean((String)pro.get("jrs.is_repeat"),false);
			this.charWidth = CSUtil.parseInt((String)pro.get("jrs.udchar_width"),-1);
			this.charHeight = CSUtil.parseInt((String)pro.get("jrs.udchar_height"),-1);
			this.isQuoteMark = CSUtil.getBoolean((String)pro.get("jrs.is_quotemark"),false);
			this.hasHeadFoot = CSUtil.getBoolean((String)pro.get("jrs.hasHeadFoot"),false);
			this.forWindows = CSUtil.getBoolean((String)pro.get("jrs.txt_windows"),false);
			this.bTxtCompress = CSUtil.getBoolean((String)pro.get("jrs.txt_compress"),false);
		}
		export = CSUtil.getBoolean((String)pro.get("jrs.excel"),false);
		if(export){
			String dir = pro.getProperty("jrs.excel_dir");
			stype = pro.getProperty("jrs.excel_dir_type");
			dir = resolveDir(dir,stype);
			String ext = ".xls";
			// Maps the requested format: an absent or "1" value yields excelFormat 0 and ".xls",
			// while any other number, for example "2", yields 1 and ".xlsx".
			this.excelFormat = CSUtil.parseInt((String)pro.get("jrs.excel_format"),0x1);
			if(excelFormat == 0x1){
				this.excelFormat = 0;
			}else{
				this.excelFormat = 1;
			}
			if(excelFormat == 1){
				ext = ".xlsx";
			}
			xlsFile = SchdTools.getTempFileName(dir,prefix,ext);
			if(xlsFile != null) xlsFile = dir + xlsFile;
			this.isWordWrapXls = CSUtil.parseInt((String)pro.get("jrs.is_wordwrap"),0);
			this.excel2000 = CSUtil.getBoolean((String)pro.get("jrs.excel2000"),false);
			this.hasShapes = CSUtil.getBoolean((String)pro.get("jrs.has_shapes"),false);
			this.excelLayout = CSUtil.getBoolean((String)pro.get("jrs.excel_layout"),true);
			
			this.excelAdvanced = CSUtil.getBoolean((String)pro.get("jrs.excel_advanced"),false);
			printHeader = (String) pro.get("jrs.print_header");
			printFooter = (String) pro.get("jrs.print_footer");
			printGridlines = CSUtil.getBoolean((String)pro.get("jrs.print_gridlines"),false);
		}
		export = CSUtil.getBoolean((String)pro.get("jrs.ps"),false);
		if(export){
			String dir = pro.getProperty("jrs.ps_dir");
			stype = pro.getProperty("jrs.ps_dir_type");
			dir = resolveDir(dir,stype);
			psFile = SchdTools.getTempFileName(dir,prefix,".ps");
			if(psFile != null) psFile = dir + psFile;	
			this.noMarginPs = CSUtil.getBoolean((String)pro.get("jrs.no_margin_ps"),false);
		}
		rtfFile = (String)pro.get("jrs.rtf");
		if(rtfFile != null){
			String dir = pro.getProperty("jrs.rtf_dir");
			stype = pro.getProperty("jrs.rtf_dir_type");
			dir = resolveDir(dir,stype);
			String rtfDir2 = (String)pro.get("jrs.rtf_temp_dir");
			if(rtfDir2 != null){
				File file = WebSecurityUtil.validateFilePath(dir+rtfDir2);
				if(!file.exists()) file.mkdir();
				rtfFile = WebSecurityUtil.validateFilePathStr(file+ File.separator + rtfFile);
			}else{
				rtfFile = WebSecurityUtil.validateFilePathStr(dir+ rtfFile);
			}
			this.noMarginRtf = CSUtil.getBoolean((String)pro.get("jrs.no_margin_rtf"),false);
				
		}
		
		xmlFile = (String)pro.get("jrs.xml");
		if(xmlFile != null){
			String dir = pro.getProperty("jrs.xml_dir");
			stype = pro.getProperty("jrs.xml_dir_type");
			dir = resolveDir(dir,stype);
			String xmlDir2 = (String)pro.get("jrs.xml_temp_dir");
			if(xmlDir2 != null){
				File file = WebSecurityUtil.validateFilePath(dir+xmlDir2);
				if(!file.exists()) file.mkdir();
				xmlFile = WebSecurityUtil.validateFilePathStr(file+ File.separator + xmlFile);
			}else{
				xmlFile = WebSecurityUtil.validateFilePathStr(dir+ xmlFile);
			}
			
			this.isOnlyData = CSUtil.getBoolean((String)pro.get("jrs.is_only_data"),false);
			this.xsdFile = (String)pro.get("jrs.xsdfile");
			
		}
		
		isLinkReport_rst = CSUtil.getBoolean((String)pro.get("jrs.to_rst_runLinkedReport"),false);
		isLinkReport_pdf = CSUtil.getBoolean((String)pro.get("jrs.to_pdf_runLinkedReport"),false);
		isLinkReport_xls = CSUtil.getBoolean((String)pro.get("jrs.to_excel_runLinkedReport"),false);
		isLinkReport_xml = CSUtil.getBoolean((String)pro.get("jrs.to_xml_runLinkedReport"),false);
		isLinkReport_ps = CSUtil.getBoolean((String)pro.get("jrs.to_ps_runLinkedReport"),false);
		isLinkReport_txt = CSUtil.getBoolean((String)pro.get("jrs.to_text_runLinkedReport"),false);
		isLinkReport_rtf = CSUtil.getBoolean((String)pro.get("jrs.to_rtf_runLinkedReport"),false);
		isLinkReport_html = CSUtil.getBoolean((String)pro.get("jrs.to_html_runLinkedReport"),false);
		
		// Only the first listed sheet is kept; any further sheets are ignored by this task.
		RunningReportSheets rrs = new RunningReportSheets(pro);
	 	if(rrs.hasReportSheets()){
	 		Enumeration e = rrs.getAllReportSheets();
	 		if(e != null && e.hasMoreElements()){
	 			sheet = (String)e.nextElement();
	 		}
	 	}
	 	// Runs last so that the server info sent to listeners and the engine is built from the
	 	// full property set.
	 	setServerInfo(pro);
	}
	public String getUid(){
		return this.uid;
	}
	
	public String getRemoteHost(){
		return this.rhost;
	}
	
	public Object[] getExportList(){
		return exportFiles;
	}
    public void run(){
		 try{
			 export();
		 }catch(Throwable t){
	  		ServiceLogger.logError(t,3);
	     }
	}
	
	
	/**
	 * Key used in engine log entries, for example
	 * "jet.server.schedule.jrtasks.ExportTask@12345#ID=7(7)". The id appears twice, and the hash
	 * code tells apart instances that share an id.
	 */
	public String getRunTaskKey()
	{
		String idstr = this.getId();
		return this.getClass().getName() + "@" +this.hashCode()+ "#ID=" + idstr +"("+idstr+")";
	} 

	/**
	 * Runs the whole export. A listener veto throws before any engine is created. Inside the main
	 * try, engine and export failures are caught, logged and recorded, and rethrown only in throw
	 * mode. afterRun runs only if nothing was thrown along the way.
	 */
	public void export() throws Throwable{
		if(hasListener)
		{		
			// Every logging call here has its own try/catch so that a logging failure only emits a
			// warning and never stops the export.
			try
			{
				ServiceLogger.logDebug(6600043, listenerClass, 6);
			}
		    catch(Throwable __e){
			      JDebug.WARNING(__e);
		    }
		    if(!taskListener.beforeRun(serverInfo)){
		    	try
			    {
		    		ServiceLogger.logDebug(6600073, 6);
			    }
		     	catch(Throwable __e){
			         JDebug.WARNING(__e);
		     	}
		    	throw new TaskListenerException(196609,new String[]{this.listenerClass},null);
		    }
		}
		try{
			ServiceLogger.logDebug(6600036, this, 6);
		}
	    catch(Throwable __e){
	         JDebug.WARNING(__e);
	    }
	   try{
		JdbcDriversConfig config = DriverConfigFactory.getJdbcDriversConfig();
		EngineProperties ps = new EngineProperties(ReportEnv.getuid(),ReportEnv.gp(),
									"89Sfdswer470eGs190dfew324C",config,false);				
		ps.setResourceStore(ServerResourceStoreFactory.getInstance().getResourceStoreByUser(uid));
		jrengine = new JREngine(ps);
		// Gives the engine the flag computed by getOnlyExportToCSV, which is true only for a task
		// that exports delimited text and nothing else.
		jrengine.setAllowFFP(getOnlyExportToCSV());
		ServiceLogger.logEngine(4600226, new Object[]{getRunTaskKey(),jrengine}, 4);
		jrengine.setSingleThread(ServerEnv.getEngineSingleThread());
		jrengine.setPriority(ServerEnv.getEnginePriority());
		jrengine.setUserName(getUid());
		if(getRemoteHost() != null){
			jrengine.setClientName(getRemoteHost());
		}
		// Makes engine failures surface as exceptions, which the outer catch turns into error text
		// or rethrows.
		jrengine.setThrowException(true);
		jrengine.addEngineListener(this);
		jrengine.setServerInfo(this.serverInfo);
		boolean hasPgf = false;
		// The access file is the result path run through CSUtil.removeExtName with ".pgn"
		// appended, in the same directory as the result.
		File pgnf = new File(CSUtil.removeExtName(result)+".pgn");
   	  	try{
   	  		ServiceLogger.logDebug(6600074, pgnf, 6);
   	  	}
   	  	catch(Throwable __e){
   		  JDebug.WARNING(__e);
   	  	}
		if(pgnf.exists()){
			try{
				ServiceLogger.logDebug(6600075, pgnf, 6);
			  }
		      catch(Throwable __e){
			         JDebug.WARNING(__e);
			  }
			PageACL acl = new PageACL();
			acl.read(new FileInputStream(pgnf));
			int pages[] = jrengine.getPages(acl);
			try{
				ServiceLogger.logDebug(6600076, pages, 6);
			  }
		      catch(Throwable __e){
			         JDebug.WARNING(__e);
			  }
			// A null page list and an empty one are both refused with different
			// PageSecurityException codes, so the task never exports with no permitted pages.
			if(pages == null){
			     throw new PageSecurityException(196610);
			}
			if(pages.length == 0){
				throw new PageSecurityException(196611);
			}
			// Fixes the page set for every later export and for printing through getPageNumbers.
			jrengine.setPageNumbers(pages);
			hasPgf = true;
		}
		// RST export is skipped whenever a page restriction applies; the other formats still run
		// with the restricted pages.
		if(rstFile != null && !hasPgf){
			try{			
				ServiceLogger.logEngine(6600077,new Object[]{result,rstFile,sheet}, 6);
			}
		    catch(Throwable __e){
		         JDebug.WARNING(__e);
		    }
		    // Each format sets its own link-report flag just before exporting, because the engine
		    // is shared across all formats.
		    jrengine.setIsLinkReport(sheet,this.isLinkReport_rst);
			boolean success = jrengine.exportToRst(result,rstFile);
			try{
				if(success){
					ServiceLogger.logEngine(6600078,new Object[]{String.valueOf(success),result,rstFile,sheet}, 6);
				}else{
					ServiceLogger.logEngine(6600079,new Object[]{String.valueOf(success),jrengine.getReason(),result,rstFile,sheet}, 6);
				}
			}
		    	catch(Throwable __e){
		         JDebug.WARNING(__e);
		    }
			if(!success){
				appendError("\n"+JCliResource.getMessage("CS_ERR_25")+" "+jrengine.getReason());
			}else{
				this.exportFiles[0] = this.rstFile;
			}
		}
		if(txtFile != null){
			char delimit = ' ';
			boolean hasDeli = true;
			// With no delimiter, delimit stays a space for the sheet-less overload, while the
			// sheet overload leaves the parameter's own delimiter unset.
			if(delimiter == null || delimiter.length() <= 0){
				hasDeli = false;
			}else{
				delimit = delimiter.charAt(0);
			}
			try{
				ServiceLogger.logEngine(6600080,new Object[]{result,txtFile,sheet,String.valueOf(isNormalText),String.valueOf(isRepeat),
									String.valueOf(delimit),
									String.valueOf(charWidth),String.valueOf(charHeight),
									String.valueOf(bTxtCompress),
									String.valueOf(isQuoteMark),String.valueOf(forWindows),String.valueOf(hasHeadFoot)}, 6);
			  }
		      catch(Throwable __e){
			         JDebug.WARNING(__e);
			}
			boolean success = true;
			this.jrengine.setIsLinkReport(sheet,this.isLinkReport_txt);
			if(sheet == null){
				// The -1 passed here is a fixed argument of this overload, not taken from the
				// task's fields.
				success = jrengine.exportToText(result,txtFile,isNormalText,isRepeat,
						delimit,charWidth,charHeight,bTxtCompress,
						-1,isQuoteMark,hasHeadFoot,forWindows);
			}else{
				TextParameter param = new TextParameter();
				param.setNormalTextFile(isNormalText);
				param.setRepeat(isRepeat);
				if(isTab){
					// The tab option ignores the configured delimiter and uses the first character
					// decoded from the escape string.
					delimit = HttpUtil.decodeEsc("%09").charAt(0);
					param.setDelimiter(delimit);
				}else if(hasDeli){
					param.setDelimiter(delimit);
				}
				param.setUDCHWidth(charWidth);
				param.setUDCHHeight(charHeight);
				param.setCompress(bTxtCompress);
				param.setUseQuoteMark(isQuoteMark);
       			param.setHasHeadFoot(hasHeadFoot);
       			param.setForWinExport(forWindows);
       			ExportInfo info = new ExportInfo();
       			info.setRstName(this.result);
       			info.setFileName(txtFile);
       			info.setReportName(sheet);
       			success = jrengine.exportToText(info,param);
			}
			// A failure only adds text to errmsg, so the remaining formats still run.
			if(!success){
				appendError("\n"+JCliResource.getMessage("CS_ERR_26")+" "+jrengine.getReason());
			}else{
				this.exportFiles[3] = this.txtFile;
			}			
			try{
				if(success){
					ServiceLogger.logEngine(6600081,new Object[]{String.valueOf(success),result,txtFile,sheet,String.valueOf(isNormalText),String.valueOf(isRepeat),
						String.valueOf(delimit),
						String.valueOf(charWidth),String.valueOf(charHeight),
						String.valueOf(bTxtCompress),
						String.valueOf(isQuoteMark),String.valueOf(forWindows),String.valueOf(hasHeadFoot)}, 6);
				}else{
					ServiceLogger.logEngine(6600082,new Object[]{String.valueOf(success),jrengine.getReason(),result,txtFile,sheet,String.valueOf(isNormalText),
						String.valueOf(isRepeat),
						String.valueOf(delimit),
						String.valueOf(charWidth),String.valueOf(charHeight),
						String.valueOf(bTxtCompress),
						String.valueOf(isQuoteMark),String.valueOf(forWindows),String.valueOf(hasHeadFoot)}, 6);
				}
		    }
		      catch(Throwable __e){
			         JDebug.WARNING(__e);
		    }
		}
		if(pdfFile != null){
			try{
				ServiceLogger.logEngine(6600083,new Object[]{result,pdfFile,sheet,String.valueOf(noMarginPdf),String.valueOf(printModePdf),
													String.valueOf(compressImagePdf),
													String.valueOf(isGifTrans),
													String.valueOf(isToc),String.valueOf(isDrilldown),
													pdfPassword}, 6);
			  }
		      catch(Throwable __e){
			         JDebug.WARNING(__e);
			}
			boolean success = true;
			this.jrengine.setIsLinkReport(sheet,this.isLinkReport_pdf);
			if(sheet == null){
				// The sheet-less overload takes the PDF options as positional arguments in this
				// order.
				success = jrengine.exportToPdf(result,pdfFile,noMarginPdf,printModePdf,compressImagePdf,isGifTrans,isToc,isDrilldown,pdfPassword);
			}else{
				PDFParameter param = new PDFParameter();
				param.setNoMargin(noMarginPdf);
				param.setImageCompressRatio(compressImagePdf);
				param.setToc(isToc);
				param.setDrill(isDrilldown);
				param.setIsSimPrintMode(printModePdf);
				param.setPassword(pdfPassword);
				ExportInfo info = new ExportInfo();
       			info.setRstName(this.result);
       			info.setFileName(pdfFile);
       			info.setReportName(sheet);
     			// The clipping-area setting comes from the user's preferences at export time,
     			// default true, and is used only on the sheet path.
     			Properties prop = HttpUtil.getHttpRptServer().getUserPreferenceManager().getUserPreference(uid);
     			boolean useClip = CSUtil.getBoolean(prop.getProperty("jrs.pdf_clipping_area"),true);
     			param.setClippingArea(useClip);
     			success = jrengine.exportToPDF(info,param);
			}
			if(!success){
				appendError("\n"+JCliResource.getMessage("CS_ERR_27")+" "+jrengine.getReason());
			}else{
				// Stores what the engine reports through getAllPdfFile, not the pdfFile path
				// itself.
				this.exportFiles[2] = this.jrengine.getAllPdfFile();
			}
			try{
				if(success){
					ServiceLogger.logEngine(6600084,new Object[]{String.valueOf(success),result,pdfFile,sheet}, 6);
				}else{
					ServiceLogger.logEngine(6600085,new Object[]{String.valueOf(success),jrengine.getReason(),result,pdfFile,sheet}, 6);
				}
			}
		    	catch(Throwable __e){
		         JDebug.WARNING(__e);
		   }
		}
		if(htmlFile != null){
			try{
				ServiceLogger.logEngine(6600086,new Object[]{result,htmlFile,sheet,String.valueOf(isChartApplet),String.valueOf(isMultiFiles),
											String.valueOf(embeddedCSS),
											String.valueOf(hasHyperlink),String.valueOf(hasPageNumber),String.valueOf(drilldown),
											String.valueOf(useSection508),String.valueOf(useHtmlTable),String.valueOf(useScope),
											String.valueOf(useTable),String.valueOf(this.relFontSize),
											String.valueOf(browser),
											String.valueOf(overflow),String.valueOf(htmResolution),
											String.valueOf(noMarginHtml)}, 6);
			  }
		      catch(Throwable __e){
			         JDebug.WARNING(__e);
			}
			
			boolean success = true;
			// Branch order matters: DHTML wins regardless of sheet or stream mode; the plain file
			// overload needs both no sheet and no stream mode; everything else builds an
			// HtmlParameter.
			if(this.isDhtml){
				success = jrengine.exportToDhtml(result,htmlFile,isChartApplet,isMultiFiles,useTable,hasHyperlink,hasPageNumber,
						!this.relFontSize,browser,drilldown,noMarginHtml,null,htmResolution,overflow);
			}else if(sheet == null && !this.isHtmlBodyStream){
					success = jrengine.exportToHtml(result,htmlFile,isChartApplet,isMultiFiles,useTable,
						hasHyperlink,hasPageNumber,
						!this.relFontSize,browser,drilldown,noMarginHtml,null,htmResolution,overflow,chartFormat);
			}else{
				HtmlParameter param = new HtmlParameter();
				param.setIsExportAppletChart(isChartApplet);
				param.setExportImageType(chartFormat);
				param.setIsExportToMultiFiles(this.isMultiFiles);
				param.setEmbededCSS(embeddedCSS);
				param.setIsTableFormatHtml(this.useTable);
				param.setHasHyperlink(hasHyperlink);
				param.setHasPageNumber(hasPageNumber);
				param.setIsAbsoluteFontSize(!relFontSize);
				param.setBrowserType(browser);
				param.setIsIncludeDrillDownFile(drilldown);
				param.setIsSect508Html(this.useSection508);
				param.setUseHtmlTable(this.useHtmlTable);
				param.setUseScope(this.useScope);
				param.setIsNoMargin(noMarginHtml);
				param.setResolution(htmResolution);
				param.setOverflowType(overflow);
				// Splits the locale into language and country. "fr_CA_x" gives "fr" and "CA", the
				// variant is dropped; "de" gives country "".
				String[] localeParts = htmlNavNlsLanguage.split("_", 3);
				param.setNLSProperties(NLSUtil.getHtmlNavNLS(new Locale(localeParts[0], (localeParts.length > 1 ? localeParts[1] : ""))));
				ExportInfo info = new ExportInfo();
       			info.setRstName(result);
       			info.setFileName(htmlFile);
       			info.setReportName(sheet);
       			// Stream mode writes the body to htmlBodyOut and the CSS to cssOut; htmlExportPath
       			// is passed alongside them.
       			if(this.isHtmlBodyStream){
       				info.setStream(htmlBodyOut);
       				success = this.jrengine.exportHtmlBodyToStream(info, cssOut, param,htmlExportPath);
       			}else{
       				success = jrengine.exportToHtml(info,param);
       			}
			}
			if(!success){
				appendError("\n"+JCliResource.getMessage("CS_ERR_28")+" "+jrengine.getReason());
			}else{
				// Like PDF, the HTML slot holds what getAllHtmlFile returns.
				this.exportFiles[1] = this.jrengine.getAllHtmlFile();
			}
			try{
				if(success){
					ServiceLogger.logEngine(6600087,new Object[]{String.valueOf(success),result,htmlFile,sheet,String.valueOf(isChartApplet),String.valueOf(isMultiFiles),
											String.valueOf(hasHyperlink),String.valueOf(hasPageNumber),String.valueOf(drilldown),
											String.valueOf(useTable),String.valueOf(this.relFontSize),
											String.valueOf(browser),
											String.valueOf(overflow),
											String.valueOf(htmResolution),
											String.valueOf(noMarginHtml)}, 6);
			}else{
					ServiceLogger.logEngine(6600088,new Object[]{String.valueOf(success),jrengine.getReason(),result,htmlFile,sheet,String.valueOf(isChartApplet),String.valueOf(isMultiFiles),
											String.valueOf(hasHyperlink),String.valueOf(hasPageNumber),String.valueOf(drilldown),
											String.valueOf(useTable),String.valueOf(this.relFontSize),
											String.valueOf(browser),
											String.valueOf(overflow),
											String.valueOf(htmResolution),
											String.valueOf(noMarginHtml)}, 6);
			}
		 }
		      catch(Throwable __e){
			         JDebug.WARNING(__e);
		  }
		}
		if(xlsFile != null){			
			try{
				ServiceLogger.logEngine(6600089,new Object[]{result,xlsFile,sheet,String.valueOf(isWordWrapXls),String.valueOf(excel2000),
													String.valueOf(hasShapes),String.valueOf(excelLayout),String.valueOf(excelAdvanced),printHeader,
													printFooter,String.valueOf(printGridlines)}, 6);
			}
		       catch(Throwable __e){
			         JDebug.WARNING(__e);
		   }
			boolean success = true;
			this.jrengine.setIsLinkReport(sheet,this.isLinkReport_xls);
			// Excel always uses the parameter overload, with or without a sheet, because the
			// format, layout and print options only exist on ExcelParameter.
			ExcelParameter param = new ExcelParameter();
			param.setWordWrapType(isWordWrapXls);
			param.setBiff8(excel2000);
			// 1 exports all shapes, 0 none
			param.setParam((hasShapes)?1:0);
			param.setNewExcelLayout(this.excelLayout);
			if(excelAdvanced){
				param.setPrintPageHeaderAndFooter(printHeader,printFooter);
				param.setPrintGridlinesAble(printGridlines);
			}
			param.setFileFormat(excelFormat);
			
			ExportInfo info = new ExportInfo();
   			info.setRstName(result);
   			info.setFileName(xlsFile);
   			info.setReportName(sheet);
   			success = jrengine.exportToXls(info,param);
			if(!success){
				appendError("\n"+JCliResource.getMessage("CS_ERR_29")+" "+jrengine.getReason());
			}else{
				this.exportFiles[4] = this.xlsFile;
			}
			try{
				if(success){
					ServiceLogger.logEngine(6600090,new Object[]{String.valueOf(success),result,xlsFile,sheet,String.valueOf(isWordWrapXls),String.valueOf(excel2000),
										String.valueOf(hasShapes)}, 6);
				}else{
					ServiceLogger.logEngine(6600091,new Object[]{String.valueOf(success),jrengine.getReason(),result,xlsFile,sheet,String.valueOf(isWordWrapXls),String.valueOf(excel2000),
										String.valueOf(hasShapes)}, 6);
				}
		     }
		   	    catch(Throwable __e){
		         JDebug.WARNING(__e);
		      }
	    }
		if(psFile != null){
			try{
				ServiceLogger.logEngine(6600092,new Object[]{result,psFile,sheet,String.valueOf(noMarginPs)}, 6);
			}
		       catch(Throwable __e){
			         JDebug.WARNING(__e);
			}
			boolean success = true;
			this.jrengine.setIsLinkReport(sheet,this.isLinkReport_ps);
			// PostScript has only the no-margin option, passed positionally or through PSParameter
			// depending on sheet.
			if(sheet == null){
				success = jrengine.exportToPS(result,psFile,noMarginPs);
			}else{
				PSParameter param = new PSParameter();
				param.setNoMargin(noMarginPs);
				ExportInfo info = new ExportInfo();
       			info.setRstName(result);
       			info.setFileName(psFile);
       			info.setReportName(sheet);
       			success = jrengine.exportToPS(info,param);
			}
			if(!success){
				appendError("\n"+JCliResource.getMessage("CS_ERR_30")+" "+jrengine.getReason());
			}else{
				this.exportFiles[5] = this.psFile;
			}
			try{
				if(success){
					ServiceLogger.logEngine(6600093,new Object[]{String.valueOf(success),result,psFile,sheet,String.valueOf(noMarginPs)}, 6);
				}else{
					ServiceLogger.logEngine(6600094,new Object[]{String.valueOf(success),jrengine.getReason(),result,psFile,sheet,String.valueOf(noMarginPs)}, 6);
				}
		     }
		   	    catch(Throwable __e)
		   	    {
		   		 JDebug.WARNING(__e);
		   	    }
		}
		if(rtfFile != null){
			try{
				ServiceLogger.logEngine(6600095,new Object[]{result,rtfFile,sheet,String.valueOf(noMarginRtf)}, 6);
			}
		   	catch(Throwable __e){
		         JDebug.WARNING(__e);
			}
			boolean success = true;
			this.jrengine.setIsLinkReport(sheet,this.isLinkReport_rtf);
			if(sheet == null){
				success = jrengine.exportToRtf(result,rtfFile,noMarginRtf);
			}else{
				RtfParameter param = new RtfParameter();
				param.setNoMargin(noMarginRtf);
				ExportInfo info = new ExportInfo();
       			info.setRstName(result);
       			info.setFileName(rtfFile);
       			info.setReportName(sheet);
       			success = jrengine.exportToRtf(info,param);
			}
			if(!success){
				appendError("\n"+JCliResource.getMessage("CS_ERR_62")+" "+jrengine.getReason());
			}else{
				// The RTF slot holds getAllRtfFile, not rtfFile.
				this.exportFiles[6] = this.jrengine.getAllRtfFile();
			}
			try{
				if(success){
					ServiceLogger.logEngine(6600096,new Object[]{String.valueOf(success),result,rtfFile,sheet,String.valueOf(noMarginRtf)}, 6);
				}else{
					ServiceLogger.logEngine(6600097,new Object[]{String.valueOf(success),jrengine.getReason(),result,rtfFile,sheet,String.valueOf(noMarginRtf)}, 6);
				}
		     }
		     catch(Throwable __e){
		         JDebug.WARNING(__e);
		     }
		}
 		
		if(xmlFile != null){
			try{
				ServiceLogger.logEngine(6600098,new Object[]{result,xmlFile,sheet,String.valueOf(this.isOnlyData),this.xsdFile}, 6);
			}
	   	    	catch(Throwable __e){
	         	JDebug.WARNING(__e);
			}
			boolean success = true;
			this.jrengine.setIsLinkReport(sheet,this.isLinkReport_xml);
			if(sheet == null){
				success = jrengine.exportToXML(result,xmlFile,isOnlyData,xsdFile);
			}else{
				XmlParameter param = new XmlParameter();
				param.setOnlyData(isOnlyData);
				param.setSchemaFile(xsdFile);
				ExportInfo info = new ExportInfo();
       			info.setRstName(result);
       			info.setFileName(xmlFile);
       			info.setReportName(sheet);
				success = jrengine.exportToXML(info,param);
			}
			if(!success){
				appendError("\n"+JCliResource.getMessage("CS_ERR_64")+" "+jrengine.getReason());
			}else{
				// The XML slot holds getAllXMLFile. xsdFile may be null and is passed on
				// unchanged.
				this.exportFiles[7] = this.jrengine.getAllXMLFile();
			}
			try{
				if(success){
					ServiceLogger.logEngine(6600099,new Object[]{String.valueOf(success),result,xmlFile,sheet,String.valueOf(isOnlyData),xsdFile}, 6);
				}else{
					ServiceLogger.logEngine(6600100,new Object[]{String.valueOf(success),jrengine.getReason(),result,xmlFile,sheet,String.valueOf(isOnlyData),xsdFile}, 6);
				}
		     }
		     catch(Throwable __e){
		         JDebug.WARNING(__e);
		     }
		}
		// Printing uses the inherited print flag, printer and attributes. It works on the result's
		// pages, limited by any .pgn restriction, and does nothing when no Communicator is
		// returned.
		if(ifPrint){
			Communicator com = jrengine.getCommunicator(result,jrengine.getPageNumbers());
			try{
		       ServiceLogger.logEngine(6600101,new Object[]{com,printer,jrengine}, 6);
			}
		    catch(Throwable __e){
		         JDebug.WARNING(__e);
			}
			if(com != null){
				JReportSwingPrinter.printInSameProcess(null, com, null, false, null, true, null, useJDK, true, true, null, printAttr, this.printer, new ExportAuxInfo(getResourceStore().getDiskStore()));
			}
			try{
				ServiceLogger.logEngine(6600102,new Object[]{com,jrengine}, 6);
			}
		    	catch(Throwable __e){
		         JDebug.WARNING(__e);
		    }
		}
		// The engine is exited before leaving the try; after the catch it is only nulled, so
		// cleanup here and in the catch covers every path.
		jrengine.exit();
		ServiceLogger.logEngine(6600103,jrengine, 6);
		}catch(Throwable t){
			try {
				ServiceLogger.logDebug(SchdTools.getStackTraceString(t),
						6);
			} catch (Throwable __e) {
				JDebug.WARNING(__e);
			}
			if (jrengine != null) {
			}
			// ThreadDeath is rethrown at once with no error text or engine exit, so the thread can
			// finish stopping.
			if (t instanceof ThreadDeath) {
				jrengine = null;
				throw t;
			}

			// An out-of-memory error wrapped by engine setup is unwrapped so that the memory
			// recovery below also covers it.
			if ((t instanceof EngingPreinitException) && (((EngingPreinitException) t).getException() instanceof OutOfMemoryError))
			{
				t = ((EngingPreinitException) t).getException();
			}
			// On out-of-memory the engine is stopped, exited and released first, so its memory can
			// be collected by the loop that follows.
			if (t instanceof OutOfMemoryError) {
				if (jrengine != null) {
					jrengine.stopReport();
					jrengine.exit();
					ServiceLogger.logEngine(
							6600104, jrengine,
							4);
					jrengine = null;
				}
				System.gc();
				Runtime runtime = Runtime.getRuntime();
				int i = 0;
				// Waits until at least 1,000,000 bytes are free. With i starting at 0 the loop
				// sleeps 1 s six times and breaks on its seventh pass, so it makes at most eight
				// gc calls and waits about six seconds.
				while (runtime.freeMemory() < 1000000) {
					try {
						System.gc();
						if (i++ > 5) {
							break;
						}
						Thread.sleep(1000);
					} catch (Exception ee) {
						ServiceLogger.logError(ee,
								3);
					}
				}

			}
			// Non-memory errors still exit the engine here, guarded so that a failing exit cannot
			// hide the original throwable.
			if (jrengine != null) {
				try {
					jrengine.exit();
				} catch (Throwable __e) {
					JDebug.WARNING(__e);
				}
			}
			// The full stack trace goes into errmsg, so toProperties reports it under "jrs.error".
			appendError(SchdTools.getStackTraceString(t));
			if (this.isThrowExcp) {
				jrengine = null;
				throw t;
			}
		}
		// Nulling the engine makes a later stopExec a no-op for this finished task.
		jrengine = null;
		if(ServerEnv.exeGC){
			System.gc();
		}
		// Engine thread errors are checked only after the engine has exited, so a failure in a
		// background thread still marks the task as failed.
		if (thrdThrow != null) {
			appendError(SchdTools.getStackTraceString(thrdThrow));
			if(this.isThrowExcp){
				throw thrdThrow;
			}
		}
		// In throw mode, format failures that only appended text are raised together here, after
		// every format has been tried.
		if(this.isThrowExcp && this.getErrorMsg() != null){
			throw new RptServerException(getErrorMsg());
		}
		try{
			ServiceLogger.logDebug(6600040, this, 6);
		}
        catch(Throwable __e){
	         JDebug.WARNING(__e);
        }
		// Reached only when nothing was thrown above, so afterRun never follows a rethrown
		// failure.
		if(this.hasListener && taskListener != null){
			taskListener.afterRun(serverInfo);
		}
	}
	/**
	 * Joins messages with CRLF, so the first error is stored as it is and later ones start on new
	 * lines. Every message is also logged next to this task's toString dump.
	 */
	public void appendError(String err){
		errId = true;
		if(errmsg != null){
			errmsg += "\r\n"+err; 
		}else{
			errmsg = err;
		}
		ServiceLogger.logError(this+"\r\n"+err);
	}
	
	public boolean hasError(){
		return errId;
	}
	
	public void setThrow(boolean isThrow){
		isThrowExcp = isThrow;
	}
	
	public void started(){		
	}
	
	public void finished(){		
	}
	
	/**
	 * ThreadDeath is ignored; any other error replaces the stored one, so only the latest
	 * survives.
	 */
	public void ThreadException(Thread th,Throwable err){
		if(err instanceof ThreadDeath){
			return;
		}
		this.thrdThrow = err;
	}
	
	/**
	 * Same rule as ThreadException: only the Throwable is stored, and errno and msg are dropped.
	 */
	public void noteError(Thread th,Throwable err, int errno, String msg)
	{
		if(err instanceof ThreadDeath){
			return;
		}
		this.thrdThrow = err;		
	}
	
	public void notifyReceiver(EngineErrorListener listener){
	}
	public String toString(){
		return super.toString()+
				"\r\nresult="+this.result+
				"\r\nrst file="+rstFile+
				"\r\nhtml file="+htmlFile+
				"\r\npdf file="+pdfFile+
				"\r\ntxt file="+txtFile+
				"\r\nis Normal Text="+isNormalText+
				"\r\nxls file="+xlsFile+
				"\r\nps file="+psFile+
				"\r\nrtf file="+rtfFile+
				"\r\nxml file="+xmlFile;
	}
	
	/**
	 * super.toProperties may return null, so a fresh Properties is created before adding the
	 * result and any error text.
	 */
	public Properties toProperties(Properties prop){
		prop = super.toProperties(prop);
		if(prop == null){
			prop = new Properties();
		}
		prop.put("jrs.result",result);
		if(errmsg != null){
			prop.put("jrs.error",errmsg);
		}
		return prop;
	}
	
	public String getErrorMsg(){
		return errmsg;
	}
	public void stopExec(){
		stopExec(false);
	}
	
	/**
	 * Exits the engine only while an export is running and the caller is not killing the thread;
	 * otherwise it does nothing.
	 */
	public void stopExec(boolean isKillThread)
	{
		if (this.jrengine != null && !isKillThread){
			this.jrengine.exit();
			ServiceLogger.logEngine(6600005,jrengine, 4);
		}
	}
	/**
	 * True only when text is the sole requested format and it is not normal text. For example, a
	 * CSV-only task gives true, while a CSV task that also wants PDF gives false.
	 */
	private boolean getOnlyExportToCSV(){
		if(rstFile != null){
			return false;
		}
		if(htmlFile != null){
			return false;
		}
		if(pdfFile != null){
			return false;
		}
		if(xlsFile != null){
			return false;
		}
		if(psFile != null){
			return false;
		}
		if(rtfFile != null){
			return false;
		}
		if(xmlFile != null){
			return false;
		}
		if(txtFile != null && !isNormalText){
			return true;
		}
		return false;
	}
	
	/**
	 * Delegates to the superclass with no cleanup of its own; the engine is released in export and
	 * stopExec instead.
	 */
	protected void finalize() throws Throwable{
		super.finalize();
	}
}
