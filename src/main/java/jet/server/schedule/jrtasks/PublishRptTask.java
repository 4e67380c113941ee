/*
 * Publishes a scheduled report run to a version archive, mail, printer, fax and FTP servers, and
 * coordinates bursting runs, building on RunRptTask. init turns the task Properties into fields
 * and export items through exportAdvisor. Most settings resolve as task key over "#pref"
 * preference key over plain preference key. Hooks such as exportToVersion, exportToMail,
 * exportToFTP, exportToFax and exportToPrint each handle one ExportItem, while _runReport sends
 * one-file mails, uploads FTP folders and writes rst and rsd versions. A bursting parent starts
 * sub-task controllers and waits on burstingWaitLock until subTasksFinished clears every slot, the
 * non-bursting result arrives or a stop or failure aborts.
 */
package jet.server.schedule.jrtasks;

import java.util.Properties;
import java.util.Vector;
import jet.cs.CSUtil;
import java.util.Enumeration;
import java.util.Hashtable;
import jet.bean.MailInformation;
import jet.cs.JRMail;
import jet.server.api.ReportSheetInfo;
import jet.server.jrc.engine.JREngineContext;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;
import jet.server.schedule.bursting.SubBurstingTaskController;
import jet.server.schedule.ftp.FTPExporter;
import jet.server.schedule.ftp.FTPUtils;
import com.mirevo.resstore.DiskStore;
import java.rmi.RemoteException;
import jet.JSvrResource;
import jet.bean.HtmlParameter;
import jet.cs.CSMail;
import jet.export.ExportAuxInfo;
import jet.export.mail.mail;
import jet.export.mail.mailconfig;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.JRCompletedPublishRecord;
import jet.server.jrserver.JRCompletedResultRecord;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import jet.bean.PDFParameter;
import java.io.IOException;
import jet.bean.ExcelParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.FileNameFromTemplate;
import jet.server.util.WebSecurityUtil;
import java.util.ArrayList;
import java.util.List;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.ftp.FTPFormatInfo;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import jet.bean.JRCoverInfo;
import jet.bean.JRFaxServerInfo;
import jet.cs.util.APIUtil;
import jet.datastream.Communicator;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.ClusterService;
import jet.server.api.cluster.Member;
import jet.server.jrc.engine.EngineManager;
import jet.server.jrserver.cfg.JRConfigurationFax;
import jet.server.rmi.RemoteObjectFactory;
import jet.server.schedule.bursting.SubTaskControllerListenerImpl;
import guitools.toolkit.JDebug;
import javax.mail.MessagingException;
import jet.export.mail.MailException;
import jet.security.PageACL;
import jet.util.JRInterruptedException;
public class PublishRptTask extends RunRptTask {
 
   /**
    * Fields ending in V hold the to-version HTML options. readHtmlVersionSettings overwrites every
    * one of them when HTML versioning is on, and getHtmlParameterV copies them into a fresh
    * HtmlParameter, so these initial values only apply if that reader never runs.
    */
   public boolean isChartAppletV=false;
   //default:true
   public boolean isMultiFilesV=true;
   public boolean embeddedCSSV=false;
   //default:false
   public boolean useTableV=false;
   //default:true
   public boolean hasHyperLinkV=true;
   //default:true
   public boolean hasPageNumberV=true;
   //default:false
   public boolean relFontSizeV=false;
   //default:false
   public boolean drilldownV=false;
   public boolean useSection508V=false;
   //default:false
   public boolean useHtmlTableV=false;
   //default:false
   public boolean useScopeV=false;
   //default:false
   public boolean noMarginHtmlV=false;
   
   /**
    * Unlike its neighbours, isDhtmlV has no preference step: readHtmlVersionSettings reads only
    * jrs.version_is_dhtml, with false as the fallback.
    */
   public boolean isDhtmlV=false;

   /**
    * browserV, overflowV, resolutionV and chartFormatV are passed unchanged to setBrowserType,
    * setOverflowType, setResolution and setExportImageType in getHtmlParameterV.
    */
   public int browserV=0;

   public int overflowV=1;

   public int resolutionV=-1;

   public int chartFormatV=-1;
   
   //pdf no margin setting
   private boolean versionNoMarginPdf=false;
   
   //pdf print mode setting
   private boolean versionPrintModePdf=false;
   
   //pdf gif transparent setting
   private boolean versionGifTransparentPdf=false;
   
   //pdf toc setting
   private boolean versionTocPdf=false;
   
   //pdf drilldown setting
   private boolean versionDrilldownPdf=false;
   
   //pdf password (jrs.version_pdf_pwd)
   private String versionPdfPassword=null;
   
   //pdf image compression setting
   private int versionCompressImagePdf=-1;
   
   /**
    * strength128BitsV and the two password fields below are only assigned inside the encryption
    * branch of readPdfVersionSettings, so without encryption they keep these initial values.
    * getPdfParameterV reads them only when versionPdfEncrypt is true.
    */
   public boolean strength128BitsV=false;
   
   /**
    * Both are filled from the version key first. A preference value is copied in only when the
    * version key is absent and the preference is non-empty, so an empty version value stays empty.
    */
   public String userPasswordV=null,
                 ownerPasswordV=null;
   
   //pdf print allow setting
   private int versionPdfPrintAllow=0;
   
   //pdf change allow setting
   private int versionPdfChangeAllow=0;
   
   //pdf enable copy setting
   private boolean versionPdfEnableCopy=false;
   
   //pdf enable access setting
   private boolean versionPdfEnableAccess=false;
   
   //pdf sign method
   private int versionPdfSignMethod=-1;
   
   //pdf digital path
   private String versionPdfDigitalPath=null;
   
   //pdf user password for signing
   private String versionPdfSignPassword=null;

   //pdf document reason
   private String versionPdfSigningReason=null;
   
   //pdf location
   private String versionPdfSigningLocation=null;
   
   //pdf contact info
   private String versionPdfSigningContact=null;
   
   //pdf encrypt setting
   private boolean versionPdfEncrypt=false;
   
   //pdf sign setting
   private boolean versionPdfSign=false;
   
   /**
    * The same Properties object passed to init, kept so later steps can reach it. afterRun clears
    * it and sets it to null, so toProperties, nonBurstingProperties and createBurstingSubTasks,
    * which read it, belong between init and afterRun.
    */
   protected Properties htTasks=null;
   
   /**
    * The mail definitions from CSMail.getMails, set only when jrs.mail_to_referuser is off.
    * initDetailInfos walks it to add one pending mail row per entry, even when no
    * export-to-one-file mails were registered.
    */
   Vector jrmails=null;
   
/**
 * Order matters here: super.init runs first, the one-file block then reads isToDisk and
 * runningRptSheets, and setPublishType runs last because it tests isToFTP, which initToFTP sets.
 * initToMail, initToVersion, initToPrint and initToFTP all append to the same exportAdvisor.
 */
@Override
public void init(Properties htTasks) throws Exception {
	super.init(htTasks);
    // With jrs.export_to_one_file on, jrs.report_sheet_names gives the sheet order as a semicolon
    // list; for example "Summary;Detail" becomes {"Summary", "Detail"} and is passed to
    // sortSheets.
    this.isExportOneFile = CSUtil.getBoolean((String)htTasks.get("jrs.export_to_one_file"),false);
    if(isExportOneFile){
       String sheetString = (String) htTasks.get("jrs.report_sheet_names");
       if(sheetString!=null){
           sortedSheetNames = sheetString.split(";");
           runningRptSheets.sortSheets(this.sortedSheetNames);
       }
       if(isToDisk){
    	   // The one-file disk targets are set up only when both export-to-one-file and to-disk
    	   // are on.
    	   initToDiskTagets4OneFile(htTasks);
       }
    }
    // Stored after the one-file block. The init* calls below receive the same object as a
    // parameter, and initToMail also keeps it as pref, so htTasks and pref refer to one Properties
    // instance.
    this.htTasks = htTasks;
    initToMail(htTasks);
    initToVersion(htTasks);
    initToPrint(htTasks);
    initToFTP(htTasks);
    setServerInfo(htTasks);
    setPublishType();
}

	/**
	 * Reads the html version related report settings.
	 */
	private void readHtmlVersionSettings(Properties htTasks) {
		int i=0;
	    // Each option below follows one pattern: if the "#pref" key exists it is parsed without a
	    // fallback, otherwise the plain key is parsed with the listed default, and the
	    // jrs.version_ key is then parsed with that result as its fallback. Because containsKey is
	    // tested, a "#pref" entry wins even when the plain key is also present.
	    boolean bvChartApplet = false;
		if (htTasks.containsKey("jrs.is_applet_chart#pref")) 
		   bvChartApplet = CSUtil.getBoolean((String)htTasks.get("jrs.is_applet_chart#pref")); 
		else 
		   bvChartApplet = CSUtil.getBoolean((String)htTasks.get("jrs.is_applet_chart"),false);
		isChartAppletV=CSUtil.getBoolean((String)htTasks.get("jrs.version_is_chart_applet"),bvChartApplet);
		
    	boolean bvMultiFiles = true;
    	if(htTasks.containsKey("jrs.is_multi_files#pref"))
    	   bvMultiFiles = CSUtil.getBoolean((String)htTasks.get("jrs.is_multi_files#pref")); 
 	    else
 	       bvMultiFiles = CSUtil.getBoolean((String)htTasks.get("jrs.is_multi_files"),true);
    	// Example: jrs.is_multi_files#pref="false" with no jrs.version_is_multi_files key passes
    	// false as the version lookup's fallback, so isMultiFilesV is false and getHtmlParameterV
    	// requests a single file.
    	isMultiFilesV=CSUtil.getBoolean((String)htTasks.get("jrs.version_is_multi_files"),bvMultiFiles);
    	
    	boolean embeddedCSS=false;
    	if(htTasks.containsKey("jrs.embedded_css#pref")) 
    	   embeddedCSS = CSUtil.getBoolean((String)htTasks.get("jrs.embedded_css#pref"));
    	else 
    	   embeddedCSS = CSUtil.getBoolean((String)htTasks.get("jrs.embedded_css"),false);
		embeddedCSSV=CSUtil.getBoolean((String)htTasks.get("jrs.version_embedded_css"),embeddedCSS);

		// useTableV reads only the version key; there is no preference step for table output.
		useTableV=CSUtil.getBoolean((String)htTasks.get("jrs.version_use_table"),false);
		
 	    //read hasHyperLink property
    	boolean bvHasHyperLink=true;
    	if(htTasks.containsKey("jrs.has_hyperlink#pref"))
    	   bvHasHyperLink = CSUtil.getBoolean((String)htTasks.get("jrs.has_hyperlink#pref"));
    	else
    	   bvHasHyperLink = CSUtil.getBoolean((String)htTasks.get("jrs.has_hyperlink"),true);
		hasHyperLinkV=CSUtil.getBoolean((String)htTasks.get("jrs.version_has_hyperlink"),bvHasHyperLink);
		
    	boolean bvHasPageNumber=true;
    	if(htTasks.containsKey("jrs.has_page_number#pref")){
    	   bvHasPageNumber=CSUtil.getBoolean((String)htTasks.get("jrs.has_page_number#pref"));
    	}else{
    	   bvHasPageNumber=CSUtil.getBoolean((String)htTasks.get("jrs.has_page_number"),true);
    	}
		hasPageNumberV = CSUtil.getBoolean((String)htTasks.get("jrs.version_has_page_number"),bvHasPageNumber);
		
    	boolean bvRelFontSize=false;
    	if(htTasks.containsKey("jrs.relative_font_size#pref")){
    	   bvRelFontSize=CSUtil.getBoolean((String)htTasks.get("jrs.relative_font_size#pref"));
    	}else{
    	   bvRelFontSize=CSUtil.getBoolean((String)htTasks.get("jrs.relative_font_size"),false);
    	}
		relFontSizeV = CSUtil.getBoolean((String)htTasks.get("jrs.version_relative_font_size"),bvRelFontSize);

    	// Numeric options use CSUtil.parseInt in the same three steps; the initial value on each
    	// local is always replaced.
    	int browserV3=0;    	   
    	if(htTasks.containsKey("jrs.web_browser#pref")){
    	   browserV3=CSUtil.parseInt((String)htTasks.get("jrs.web_browser#pref"));
    	}else{
    	   browserV3=CSUtil.parseInt((String)htTasks.get("jrs.web_browser"),0);
    	}
		browserV = CSUtil.parseInt((String)htTasks.get("jrs.version_web_browser"),browserV3);

    	int overflowV3=1;    	   
    	if(htTasks.containsKey("jrs.text_overflow#pref")){
    	   overflowV3=CSUtil.parseInt((String)htTasks.get("jrs.text_overflow#pref"));
    	}else{
    	   overflowV3=CSUtil.parseInt((String)htTasks.get("jrs.text_overflow"),1);
    	}
		overflowV = CSUtil.parseInt((String)htTasks.get("jrs.version_text_overflow"),overflowV3);

    	int resolutionV3=-1;    	   
    	if(htTasks.containsKey("jrs.html_resolution#pref")){
    	   resolutionV3=CSUtil.parseInt((String)htTasks.get("jrs.html_resolution#pref"));
    	}else{
    	   resolutionV3=CSUtil.parseInt((String)htTasks.get("jrs.html_resolution"),-1);
    	}
		resolutionV = CSUtil.parseInt((String)htTasks.get("jrs.version_html_resolution"),resolutionV3);
		
    	boolean drilldownV3=false;    	   
    	if(htTasks.containsKey("jrs.drilldown#pref")){
    	   drilldownV3=CSUtil.getBoolean((String)htTasks.get("jrs.drilldown#pref"));
    	}else{
    	   drilldownV3=CSUtil.getBoolean((String)htTasks.get("jrs.drilldown"),false);
    	}
		drilldownV = CSUtil.getBoolean((String)htTasks.get("jrs.version_drilldown"),drilldownV3);

		boolean section508=false;
    	if(htTasks.containsKey("jrs.use_section508_output#pref"))
		   section508 = CSUtil.getBoolean((String)htTasks.get("jrs.use_section508_output#pref")); 
    	else 
		   section508 = CSUtil.getBoolean((String)htTasks.get("jrs.use_section508_output"),false);
		useSection508V = CSUtil.getBoolean((String)htTasks.get("jrs.version_use_section508_output"),section508);

		boolean useHtmlTable=false;
    	if(htTasks.containsKey("jrs.use_html_table#pref")) 
		   useHtmlTable = CSUtil.getBoolean((String)htTasks.get("jrs.use_html_table#pref"));
    	else 
		   useHtmlTable = CSUtil.getBoolean((String)htTasks.get("jrs.use_html_table"),false);
		useHtmlTableV = CSUtil.getBoolean((String)htTasks.get("jrs.version_use_html_table"),useHtmlTable);
		
		boolean useScope=false;
    	if(htTasks.containsKey("jrs.use_scope#pref")) 
		   useScope = CSUtil.getBoolean((String)htTasks.get("jrs.use_scope#pref"));
    	else 
		   useScope = CSUtil.getBoolean((String)htTasks.get("jrs.use_scope"),false);
		useScopeV = CSUtil.getBoolean((String)htTasks.get("jrs.version_use_scope"),useScope);
		
		boolean noMarginHtml=false;
		if(htTasks.containsKey("jrs.no_margin_html#pref")) 
 		   noMarginHtml = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_html#pref"));
		else
		   noMarginHtml = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_html"),false);
		noMarginHtmlV = CSUtil.getBoolean((String)htTasks.get("jrs.version_no_margin_html"),noMarginHtml);
		
		//default false
		isDhtmlV = CSUtil.getBoolean((String)htTasks.get("jrs.version_is_dhtml"),false);
		
    	// chartFormat follows the same pattern with -1 as the plain-key default; the result
    	// reaches setExportImageType through chartFormatV.
    	int chartFormat=-1;    	   
    	if(htTasks.containsKey("jrs.format_chart#pref")){
    	   chartFormat=CSUtil.parseInt((String)htTasks.get("jrs.format_chart#pref"));
    	}else{
    	   chartFormat=CSUtil.parseInt((String)htTasks.get("jrs.format_chart"),-1);
    	}
		chartFormatV = CSUtil.parseInt((String)htTasks.get("jrs.version_format_chart"),chartFormat);
	
    	// The text is built from the V fields after all three lookup steps, so it shows the final
    	// values, and is recorded through addProperties.
    	addProperties(" ToVersionHtml=true isChartApplet="+isChartAppletV+" isMultiFiles="+isMultiFilesV+
    			"embeddedCSSV="+embeddedCSSV+" useTable="+useTableV+" hasHyperLink="+hasHyperLinkV+" hasPageNumber="+hasPageNumberV+
    			" relFontSize="+relFontSizeV+" browser="+browserV+" overflow="+overflowV+" resolution="+
    			resolutionV+" drilldown="+drilldownV+" useSection508V="+useSection508V+" useHtmlTable="+useHtmlTableV+
    			" useScopeV="+useScopeV+" noMarginHtml="+noMarginHtmlV+" isDhtml="+isDhtmlV);
	}

	/**
	 * Reads the pdf version related report settings.
	 */
	private void readPdfVersionSettings(Properties htTasks) {
	    int r=0;
	 	// PDF options use the same "#pref", plain key, version key order as the HTML reader.
	 	// Encryption and signing options are read only when their own switch resolves to true.
	 	boolean isNoMarginPdf=false;
	 	if(htTasks.containsKey("jrs.no_margin_pdf#pref")) 
	 	   isNoMarginPdf = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_pdf#pref"));
	 	else 
	 	   isNoMarginPdf = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_pdf"),false);
	 	versionNoMarginPdf = CSUtil.getBoolean((String)htTasks.get("jrs.version_no_margin_pdf"),isNoMarginPdf);
	 
	 	boolean bvPrintModePdf=false;
	 	if(htTasks.containsKey("jrs.print_mode_pdf#pref"))
	 	   bvPrintModePdf = CSUtil.getBoolean((String)htTasks.get("jrs.print_mode_pdf#pref"));
	 	else
	 	   bvPrintModePdf = CSUtil.getBoolean((String)htTasks.get("jrs.print_mode_pdf"),false);
	 	versionPrintModePdf = CSUtil.getBoolean((String)htTasks.get("jrs.version_print_mode_pdf"),bvPrintModePdf);
	 	
	 	// This -1 is always replaced. With no keys set, the plain-key default of 20 applies, so
	 	// versionCompressImagePdf becomes 20. versionCompressImagePdf keeps its field value of -1 only if this method never runs.
	 	int compressImagePdf=-1;
	 	if(htTasks.containsKey("jrs.compress_image_pdf#pref")) 
	 	   compressImagePdf = CSUtil.parseInt((String)htTasks.get("jrs.compress_image_pdf#pref"));
	 	else 
	 	   compressImagePdf = CSUtil.parseInt((String)htTasks.get("jrs.compress_image_pdf"),20);
	 	versionCompressImagePdf = CSUtil.parseInt((String)htTasks.get("jrs.version_compress_image_pdf"),compressImagePdf);
	 	
	 	//default false
	 	versionGifTransparentPdf = CSUtil.getBoolean((String)htTasks.get("jrs.version_gif_transparent_pdf"),false);
	 	
	 	boolean tocPdf=false;
	 	if(htTasks.containsKey("jrs.toc_pdf#pref")) 
	 		tocPdf = CSUtil.getBoolean((String)htTasks.get("jrs.toc_pdf#pref"));
	 	else 
	 		tocPdf = CSUtil.getBoolean((String)htTasks.get("jrs.toc_pdf"),false);
	 	versionTocPdf = CSUtil.getBoolean((String)htTasks.get("jrs.version_toc_pdf"),tocPdf);
	 	
	 	boolean drilldownPdf=false;
	 	if(htTasks.containsKey("jrs.drilldown_pdf#pref")) 
	 		drilldownPdf = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown_pdf#pref"));
	 	else 
	 		drilldownPdf = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown_pdf"),false);
	 	versionDrilldownPdf = CSUtil.getBoolean((String)htTasks.get("jrs.version_drilldown_pdf"),drilldownPdf);
	 	
	 	// versionPdfPassword comes from jrs.version_pdf_pwd alone, with no preference fallback.
	 	// The encryption branch below reads the same key again into userPasswordV.
	 	versionPdfPassword = (String)htTasks.get("jrs.version_pdf_pwd");
	 	boolean encrypt=false;
		if(htTasks.containsKey("jrs.pdf_encrypt#pref")) 
		   encrypt = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_encrypt#pref"));
		else 
		   encrypt = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_encrypt"),false);
		// Encryption resolves before the branch below: jrs.version_pdf_encrypt wins, else the
		// "#pref" or plain jrs.pdf_encrypt value.
		versionPdfEncrypt = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_encrypt"),encrypt);
		
	 	boolean sign=false;
	 	if(htTasks.containsKey("jrs.pdf_sign#pref"))
	 	   sign = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_sign#pref"));
	 	else
	 	   sign = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_sign"),false);
	 	versionPdfSign = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_sign"),sign);
	 	
	 	String userPassword=null;
	 	if(versionPdfEncrypt){
	 		// The compatibility value maps to key strength: 0 gives strength128BitsV false, any
	 		// other value true. With no keys the plain default 1 applies, so strength128BitsV
	 		// becomes true.
	 		int strength128Bits=1;
	 		if(htTasks.containsKey("jrs.pdf_compatibitly#pref"))
	 			strength128Bits = CSUtil.parseInt((String)htTasks.get("jrs.pdf_compatibitly#pref"));
	 		else 
	 			strength128Bits = CSUtil.parseInt((String)htTasks.get("jrs.pdf_compatibitly"),1);
	 		strength128Bits = CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_compatibitly"),strength128Bits);
	 		if(strength128Bits==0)
	 			strength128BitsV=false;
	 		else
	 			strength128BitsV=true;
	 		
	 		if(htTasks.containsKey("jrs.password_pdf#pref"))
	 			userPassword = (String)htTasks.get("jrs.password_pdf#pref");
	 		else userPassword = (String)htTasks.get("jrs.password_pdf");
	 		// The version key is taken even when it holds an empty string; only a missing version
	 		// key lets a non-empty preference password through. Example: version key "" and
	 		// preference "abc" leave userPasswordV as "".
	 		userPasswordV = (String)htTasks.get("jrs.version_pdf_pwd");
	 		if(userPasswordV==null && userPassword!=null && !userPassword.equals(""))
	 			userPasswordV=userPassword;
		
	 		String ownerPassword=null;
	 		if(htTasks.containsKey("jrs.pdf_permis_pasw#pref"))
	 			ownerPassword=(String)htTasks.get("jrs.pdf_permis_pasw#pref");
	 		else ownerPassword=(String)htTasks.get("jrs.pdf_permis_pasw");
	 		ownerPasswordV=(String)htTasks.get("jrs.version_pdf_permis_pasw");
	 		if(ownerPasswordV==null && ownerPassword!=null && !ownerPassword.equals(""))
	 			ownerPasswordV=ownerPassword;
	 		
	 		// Print and change permissions are integers passed unchanged to counPermission in
	 		// getPdfParameterV; both default to 0. Their version keys are spelled
	 		// jrs.version_pdf_printAllow and jrs.version_pdf_changAllow.
	 		int printAllow=0;
	 		if(htTasks.containsKey("jrs.pdf_printallow#pref")) 
	 			printAllow = CSUtil.parseInt((String)htTasks.get("jrs.pdf_printallow#pref"));
	 		else
	 			printAllow = CSUtil.parseInt((String)htTasks.get("jrs.pdf_printallow"),0);
	 		versionPdfPrintAllow = CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_printAllow"),printAllow);
	 		
	 		int changeAllowPdf=0;
	 		if(htTasks.containsKey("jrs.pdf_changallow#pref")) 
	 			changeAllowPdf = CSUtil.parseInt((String)htTasks.get("jrs.pdf_changallow#pref"));
	 		else 
	 			changeAllowPdf = CSUtil.parseInt((String)htTasks.get("jrs.pdf_changallow"),0);
	 		versionPdfChangeAllow = CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_changAllow"),changeAllowPdf);
			
	 		// The copy and accessibility switches later become the 1 or 0 arguments of
	 		// counPermission in getPdfParameterV.
	 		boolean enableCopy=false;
	 		if(htTasks.containsKey("jrs.pdf_check_enablecopy#pref")) 
	 			enableCopy = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enablecopy#pref"));
	 		else 
	 			enableCopy = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enablecopy"),false);
	 		versionPdfEnableCopy = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_check_enablecopy"),enableCopy);
	 		
	 		boolean enableAccess=false;
	 		if(htTasks.containsKey("jrs.pdf_check_enableaccess#pref"))
	 			enableAccess = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enableaccess#pref"));
	 		else 
	 			enableAccess = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enableaccess"),false);
	 		versionPdfEnableAccess = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_check_enableaccess"),enableAccess);
	 	}
	 	
	 	// Signing settings are read only when signing resolves to true. Otherwise versionPdfSignMethod stays
	 	// -1 and the path, sign password, reason, location and contact fields stay null.
	 	if(versionPdfSign){
	 		// The sign method is parsed with default 0 from the preference and then from the
	 		// version key; the initial 0 is always replaced.
	 		int signMethod=0;
	 		if(htTasks.containsKey("jrs.pdf_sign_method#pref")) 
	 			signMethod = CSUtil.parseInt((String)htTasks.get("jrs.pdf_sign_method#pref"));
	 		else 
	 			signMethod = CSUtil.parseInt((String)htTasks.get("jrs.pdf_sign_method"),0);
	 		versionPdfSignMethod = CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_sign_method"),signMethod);
	 		
	 		String digitalPath;
	 		if(htTasks.containsKey("jrs.pdf_digital_path#pref")) 
	 			digitalPath = (String)htTasks.get("jrs.pdf_digital_path#pref");
	 		else 
	 			digitalPath = (String)htTasks.get("jrs.pdf_digital_path");
	 		// The digital path names a file that getPdfParameterV reads into memory as the
	 		// signature data; a blank path skips that read.
	 		versionPdfDigitalPath = (String)htTasks.get("jrs.version_pdf_digital_path");
	 		if(versionPdfDigitalPath==null && digitalPath!=null && !digitalPath.equals(""))
	 			versionPdfDigitalPath = digitalPath;
			
	 		String userPassword2=null;
	 		if(htTasks.containsKey("jrs.pdf_user_pasw#pref")) 
	 			userPassword2 = (String)htTasks.get("jrs.pdf_user_pasw#pref");
	 		else 
	 			userPassword2 = (String)htTasks.get("jrs.pdf_user_pasw");
	 		versionPdfSignPassword = (String)htTasks.get("jrs.version_pdf_user_pasw");
	 		if(versionPdfSignPassword==null && userPassword2!=null && !userPassword2.equals(""))
	 			versionPdfSignPassword = userPassword2;
			
	 		String documentReason=null;
	 		if(htTasks.containsKey("jrs.pdf_document_reson#pref")) 
	 			documentReason = (String)htTasks.get("jrs.pdf_document_reson#pref");
	 		else 
	 			documentReason = (String)htTasks.get("jrs.pdf_document_reson");
	 		versionPdfSigningReason = (String)htTasks.get("jrs.version_pdf_document_reson");
	 		if(versionPdfSigningReason==null && documentReason!=null && !documentReason.equals(""))
	 			versionPdfSigningReason=documentReason;
			
	 		String location=null;
	 		if(htTasks.containsKey("jrs.pdf_location#pref"))
	 			location=(String)htTasks.get("jrs.pdf_location#pref");
	 		else location=(String)htTasks.get("jrs.pdf_location");
	 		versionPdfSigningLocation=(String)htTasks.get("jrs.version_pdf_location");
	 		if(versionPdfSigningLocation==null && location!=null && !location.equals(""))
	 			versionPdfSigningLocation=location;
			
	 		String contactInfo=null;
	 		if(htTasks.containsKey("jrs.pdf_contact_inf#pref"))
	 			contactInfo=(String)htTasks.get("jrs.pdf_contact_inf#pref");
	 		else contactInfo=(String)htTasks.get("jrs.pdf_contact_inf");
	 		versionPdfSigningContact=(String)htTasks.get("jrs.version_pdf_contact_inf");
	 		if(versionPdfSigningContact==null && contactInfo!=null && !contactInfo.equals(""))
	 			versionPdfSigningContact=contactInfo;
	 	}
	 	// Only the general PDF options and versionPdfPassword go into the property text;
	 	// permission and signing values do not.
	 	addProperties(" ToVersionPdf=true noMarginPdf="+versionNoMarginPdf+" printModePdf="+versionPrintModePdf+" compressImagePdf="+
	 			versionCompressImagePdf+" gifTransparent="+versionGifTransparentPdf+" isTocPdf="+versionTocPdf+" isDrilldownPdf="+versionDrilldownPdf+
	 			" pdfPassword="+versionPdfPassword);
	}
	
	/**
	 * default value is true
	 */
	public boolean isNormalTextV = true;
	/**
	 * default value is false
	 */
	public boolean bTxtCompressV = false;
	/**
	 * default value is false
	 */
	public boolean isQuoteMarkV = false;
	/**
	 * the default value is true
	 */
	public boolean forWindowsV = true;
	/**
	 * default value is false
	 */
	public boolean hasHeadFootV = false;
	/**
	 * default value is false
	 */
	public boolean isRepeatV = false;
	/**
	 * default value is false
	 */
	public boolean isTabV = false;
	/**
	 * default value is false
	 */
	public boolean isCsvV = false;
	/**
	 * default value is null
	 */
	public String delimiterV = null;
	/**
	 * default value is -1
	 */
	public int resolutionT = -1;
	/**
	 * default value is -1
	 */
	public int charWidthV = -1;
	/**
	 * default value is -1
	 */
	public int charHeightV = -1;
	/**
	 * default value is false
	 */
	public boolean versionExcel2000V = false;
	/**
	 * default value is true
	 */
	public boolean hasShapesV = true;
	/**
	 * default value is false
	 */
	public boolean excelLayoutV = false;
	/**
	 * default value is 0
	 */
	public int excelFormatV = 0;
	/**
	 * default value is false
	 */
	public boolean excelAdvancedV = false; 
	/**
	 * default value is null
	 */
	public String printHeaderV = null;
	/**
	 * default value is null
	 */
	public String printFooterV = null;
	/**
	 * default value is false
	 */
	public boolean printGridlinesV = false;
	/**
	 * default value is 0
	 */
	public int isWordWrapV = 0;
	/**
	 * default value is false
	 */
	public boolean bestEditV = false;
	
	/**
	 * Set from jrs.mail_to_referuser in initToMail. When true, exportToMail builds one mail per
	 * sid through createSidMails instead of using the mails vector.
	 */
	protected boolean sendMultiMail;				//if true, use multiMailInfo
	/**
	 * Built from the query string in jrs.jrmail0 when that key is present; createSidMails asks it
	 * for the MailInformation of each sid.
	 */
	protected JRMailInfoTool multiMailInfo;
	/**
	 * Refers to the task Properties given to initToMail. The readMail*Settings helpers read
	 * preferences from this field, not from their Properties argument, so it must be set before
	 * getMailInformation runs; initToMail sets it first.
	 */
	protected Properties pref = null;
	/**
	 * the mail information
	 */
	protected MailInformation mailInfo = null;
	/**
	 * temporary path, deleted when a mail task finishes.
	 */
	private String mailTempDir = null;

	/**
	 * isToFTP comes from jrs.to_FTP. ftps maps each exporter key to its FTPExporter, and
	 * isToFTPSucc starts true and is AND-ed with every FTP export and upload result, so one
	 * failure keeps it false for the rest of the run.
	 */
	boolean isToFTP = false;
	Hashtable ftps = null;
	boolean isToFTPSucc = true;

	/**
	 * Monitor for the bursting wait loops in _runReport, which read burstingAborted,
	 * waitingForNonBurstingResult and the controller slots while holding it; subTasksFinished,
	 * failToPrepareData, nonBurstingResultFinished and stopExec notify it after changing them.
	 */
	private final Object burstingWaitLock = new Object();
	private boolean burstingAborted = false;
	private boolean waitingForNonBurstingResult = false;

	/**
	 * Parse text properties 
	 */
	
	private void readTextVersionSettings(Properties prop) {
		// Text options follow the "#pref", plain key, version key order. The initial false is
		// always replaced; the plain-key default makes isNormalTextV true when no key is set.
		boolean isNormalText = false;
		if (prop.containsKey("jrs.is_norm_txt#pref"))
			isNormalText =
				CSUtil.getBoolean(
					(String) prop.get("jrs.is_norm_txt#pref"));
		else
			isNormalText =
				CSUtil.getBoolean((String) prop.get("jrs.is_norm_txt"), true);
		isNormalTextV =
			CSUtil.getBoolean((String) prop.get("jrs.version_is_normal_text"),
			isNormalText);
		//resolution
		resolutionT =
			CSUtil.parseInt(
				(String) prop.get("jrs.version_txt_resolution"),
				-1);
		//char size
		int charWidth = 0;
		// Character width and height get -1 as the plain-key default; their initial 0 values are
		// always replaced.
		if (prop.containsKey("jrs.udchar_width#pref"))
			charWidth =
				CSUtil.parseInt(
					(String) prop.get("jrs.udchar_width#pref"));
		else
			charWidth = CSUtil.parseInt((String) prop.get("jrs.udchar_width"), -1);
		charWidthV = CSUtil.parseInt((String) prop.get("jrs.version_char_width"), charWidth);
		int charHeight = 0;
		if (prop.containsKey("jrs.udchar_height#pref"))
			charHeight =
				CSUtil.parseInt(
					(String) prop.get("jrs.udchar_height#pref"));
		else
			charHeight = CSUtil.parseInt((String) prop.get("jrs.udchar_height"), -1);

		charHeightV = CSUtil.parseInt((String) prop.get("jrs.version_char_height"), charHeight);

		//compress
		boolean compress;
		if (prop.containsKey("jrs.txt_compress#pref")) {
			compress =
				CSUtil.getBoolean(
					(String) prop.get("jrs.txt_compress#pref"));
		} else {
			compress =
				CSUtil.getBoolean(
					(String) prop.get("jrs.txt_compress"),
					false);
		}		
		bTxtCompressV = CSUtil.getBoolean((String) prop.get("jrs.version_txt_compress"), compress);
		//Quot mark
		boolean isQuoteMark;
		if (prop.containsKey("jrs.is_quotemark#pref"))
			isQuoteMark =
				CSUtil.getBoolean(
					(String) prop.get("jrs.is_quotemark#pref"));
		else
			isQuoteMark =
				CSUtil.getBoolean(
					(String) prop.get("jrs.is_quotemark"),
					false);
		isQuoteMarkV =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_is_quotemark"),
				isQuoteMark);
		// has headfoot
		boolean hasHeadFoot;
		if (prop.containsKey("jrs.hasHeadFoot#pref"))
			hasHeadFoot =
				CSUtil.getBoolean(
					(String) prop.get("jrs.hasHeadFoot#pref"));
		else
			hasHeadFoot =
				CSUtil.getBoolean(
					(String) prop.get("jrs.hasHeadFoot"),
					false);
		hasHeadFootV =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_hasheadfoot"),
				hasHeadFoot);
		// for window
		boolean forWindow;
		if (prop.containsKey("jrs.txt_windows#pref"))
			forWindow =
				CSUtil.getBoolean(
					(String) prop.get("jrs.txt_windows#pref"));
		else
			forWindow =
				CSUtil.getBoolean(
					(String) prop.get("jrs.txt_windows"),
					false);
		// forWindowsV starts true as a field, but the plain-key default here is false, so with no
		// text keys at all it resolves to false.
		forWindowsV =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_txt_windows"),
				forWindow);
		// is repeat
		boolean isRepeat;
		if (prop.containsKey("jrs.is_repeat#pref"))
			isRepeat =
				CSUtil.getBoolean(
					(String) prop.get("jrs.is_repeat#pref"));
		else
			isRepeat =
				CSUtil.getBoolean(
					(String) prop.get("jrs.is_repeat"),
					false);
		isRepeatV =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_is_repeat"),
				isRepeat);
		
		// The delimiter mode is stored as a key name in the value. The version key wins; otherwise
		// a non-empty "#pref" or plain preference value is used.
		String seperator = null;
		String temp = null;
	
		if (prop.containsKey("jrs.is_text_delimiter#pref")) {
			temp =
				(String) prop.get("jrs.is_text_delimiter#pref");
		} else {
			temp = (String) prop.get("jrs.is_text_delimiter");
		}
		//text version_text_is_delimiter
		seperator = (String)prop.get("jrs.version_text_is_delimiter");
		if (seperator == null && temp != null && !temp.equals(""))
			seperator = temp;
		// Three modes are recognised. "jrs.version_is_csv" sets isCsvV and a comma;
		// "jrs.version_is_tab" only sets isTabV, leaving delimiterV null so getTextParameterV sets
		// no delimiter; "jrs.version_delimiter" reads a custom delimiter. Any other value, or
		// none, changes nothing. Example: no version key and preference "jrs.version_is_csv" give
		// isCsvV true and delimiterV ",".
		if (seperator != null) {
			if (seperator.equals("jrs.version_is_csv")) {
				isCsvV = true;
				delimiterV = ",";
			} else if (seperator.equals("jrs.version_is_tab")) {
				isTabV = true;
			} else if (seperator.equals("jrs.version_delimiter")) {
				String delimiterOld;
				if (prop.containsKey("jrs.delimiter#pref"))
					delimiterOld =
						(String) prop.get("jrs.delimiter#pref");
				else
					delimiterOld = (String) prop.get("jrs.delimiter");
				// Custom delimiter: the version key wins even if empty; a non-empty preference
				// delimiter fills in only when it is absent. getTextParameterV later uses just its
				// first character.
				delimiterV =
					(String) prop.get("jrs.version_delimiter");
				if (delimiterV == null && delimiterOld != null && !delimiterOld.equals(""))
						delimiterV = delimiterOld;
			} //end delimiter
		}
		
		addProperties(" ToVersionText=true isNormalText=" + isNormalTextV + " delimiter=" + delimiterV
		+ " tab delimited=" + isTabV + " charWidth=" + charWidthV + " charHeight=" + charHeightV + "resolution=" + resolutionT +
		" bTxtCompress=" + bTxtCompressV + " isQuoteMark=" + isQuoteMarkV + " hasHeadFoot=" + hasHeadFootV + 
		" isRepeat=" + isRepeatV + " forWindows=" + forWindowsV);
	}
 
	/**
	 * Parse Excel properties 
	 */
	private void readExcelVersionSettings(Properties prop) {
		//######## Excel ##########
		//wordwrap
		int wordwrap;
		// Excel options follow the same three-step order. Word wrap is an integer with plain
		// default 0, passed unchanged to setWordWrapType.
		if (prop.containsKey("jrs.is_wordwrap#pref"))
			wordwrap = CSUtil.parseInt((String) prop.get("jrs.is_wordwrap#pref"));
		else
			wordwrap = CSUtil.parseInt((String) prop.get("jrs.is_wordwrap"), 0);

		isWordWrapV =
			CSUtil.parseInt((String) prop.get("jrs.version_excel_wordwrap"), wordwrap);
		// Excel2000
		boolean Excel2000;
		boolean shapes;
		if (prop.containsKey("jrs.excel2000#pref"))
			Excel2000 =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel2000#pref"));
		else
			Excel2000 =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel2000"),
					false);
		versionExcel2000V =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_excel2000"),
				Excel2000);
		// has shapes
		if (prop.containsKey("jrs.has_shapes#pref"))
			shapes =
				CSUtil.getBoolean(
					(String) prop.get("jrs.has_shapes#pref"));
		else
			shapes =
				CSUtil.getBoolean(
					(String) prop.get("jrs.has_shapes"),
					false);
		// hasShapesV starts true as a field, but the plain-key default is false, so with no keys
		// it resolves to false; getExcelParameterV passes it as 1 or 0 to setParam.
		hasShapesV =
			CSUtil.getBoolean(
				(String) prop.get("jrs.version_has_shapes"),
				shapes);

		boolean layout;
		if (prop.containsKey("jrs.excel_layout#pref"))
			layout =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel_layout#pref"));
		else
			layout =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel_layout"),
					true);
		// The plain-key layout default is true, so excelLayoutV becomes true when no layout key
		// exists.
		excelLayoutV =
			CSUtil.getBoolean(
				prop.getProperty("jrs.version_excel_layout"),
				layout);

		//for backward compatibility
		boolean matchLayoutV =CSUtil.getBoolean(prop.getProperty("jrs.version_matchlayout"), false);
		// The older jrs.version_matchlayout key decides the layout only when
		// jrs.version_excel_layout is absent and jrs.version_matchlayout is present.
		if (!prop.containsKey("jrs.version_excel_layout") && prop.containsKey("jrs.version_matchlayout"))
			 excelLayoutV = matchLayoutV;
		
		int excelFormat;
		if (prop.containsKey("jrs.excel_format#pref"))
			excelFormat =
				CSUtil.parseInt((String) prop.get("jrs.excel_format#pref"));
		else
			excelFormat = CSUtil.parseInt((String) prop.get("jrs.excel_format"), 1);
		excelFormat = CSUtil.parseInt((String) prop.get("jrs.version_excel_format"), excelFormat);

		// The chosen format value is inverted into a file format: 1 maps to 0 and any other value
		// to 1. With no keys the default 1 gives excelFormatV 0.
		if ( excelFormat == 1)
			excelFormatV =  0;
		else
			excelFormatV = 1;

		boolean advanced;
		if (prop.containsKey("jrs.excel_advanced#pref"))
			advanced =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel_advanced#pref"));
		else
			advanced =
				CSUtil.getBoolean(
					(String) prop.get("jrs.excel_advanced"),
					false);
		excelAdvancedV =
			CSUtil.getBoolean(
				prop.getProperty("jrs.version_excel_advanced"),
				advanced);

		// Header and footer texts follow the version-key-first rule; getExcelParameterV applies
		// them only when excelAdvancedV is true.
		String printHeaderNew = null;
		if (prop.containsKey("jrs.print_header#pref"))
			printHeaderNew =
				(String) prop.get("jrs.print_header#pref");
		else
			printHeaderNew =
				(String) prop.get("jrs.print_header");
		//Excel print_header
		printHeaderV =
			(String) prop.get("jrs.version_print_header");
		if (printHeaderV == null && printHeaderNew != null && !printHeaderNew.equals(""))
			printHeaderV = printHeaderNew;
		String printFooterNew = null;
		if (prop.containsKey("jrs.print_footer#pref"))
			printFooterNew =
				(String) prop.get("jrs.print_footer#pref");
		else
			printFooterNew =
				(String) prop.get("jrs.print_footer");
		//Excel print_footer
		printFooterV =
			(String) prop.get("jrs.version_print_footer");
		if (printFooterV == null && printFooterNew != null && !printFooterNew.equals(""))
			printFooterV = printFooterNew;
		boolean gridlines;
		if (prop.containsKey("jrs.print_gridlines#pref"))
			gridlines =
				CSUtil.getBoolean(
					(String) prop.get("jrs.print_gridlines#pref"));
		else
			gridlines =
				CSUtil.getBoolean(
					(String) prop.get("jrs.print_gridlines"),
					false);
		printGridlinesV =
			CSUtil.getBoolean(
				prop.getProperty("jrs.version_print_gridlines"),
				gridlines);
		addProperties(" ToVersionExcel=true isWordWrap=" + isWordWrapV
		+ " versionExcel2000="
		+ versionExcel2000V + " hasShapes="
		+ hasShapes);
	}

	/**
	 * Adds the version details of the current report. 	 
	 */
	@Override
	protected void initCurrentReportDetailInfos() {
		// Adds one pending jrs.to_version row per chosen version format for currentReport. Every
		// row uses status argument 2, an empty detail and false as the last argument, unlike
		// initDetailInfos, where rst and rsd pass !isExportOneFile.
		super.initCurrentReportDetailInfos();
		if (isToVersionRst){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_rst",2, "", false);
		
		}
		if (isToVersionRsd){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_rsd",2, "", false);
			
		}
		if (isToVersionHtml){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_html",2, "", false);
					
		}
		if (isToVersionPdf){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_pdf",2, "", false);
			
		}
		if (isToVersionTxt){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_txt",2, "", false);
				
		}
		if (isToVersionXls){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_excel",2, "", false);		
		}
		if (isToVersionPs){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_ps",2, "", false);
		}
		if (isToVersionRtf){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_rtf",2, "", false);
		}
		if (isToVersionXml){
			addDetailInfos(currentReport,"jrs.to_version","jrs.to_version_xml",2, "", false);
		}
		
	}
	
	@Override
	protected void initDetailInfos() {
		// Builds the pending detail rows for every destination. rst and rsd versions get one row
		// for the whole report; the other version formats get one row per checked sheet, or a
		// single row under rptName in one-file mode.
		super.initDetailInfos();
		if (isToVersionRst){
			addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rst",2, "", !isExportOneFile);
		
		}
		if (isToVersionRsd){
			addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rsd",2, "", !isExportOneFile);
			
		}
		if (hasCheckedSheets){
			Enumeration rsNames = runningRptSheets.getAllReportSheets();
			while (rsNames.hasMoreElements()) {
				String rs = (String) rsNames.nextElement();
				if (isToVersionHtml){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_html",2, "", false);
							
				}
				if (isToVersionPdf){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_pdf",2, "", false);
					
				}
				if (isToVersionTxt){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_txt",2, "", false);
						
				}
				if (isToVersionXls){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_excel",2, "", false);		
				}
				if (isToVersionPs){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_ps",2, "", false);
				}
				if (isToVersionRtf){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_rtf",2, "", false);
				}
				if (isToVersionXml){
					addDetailInfos(isExportOneFile ? rptName:rs,"jrs.to_version","jrs.to_version_xml",2, "", false);
				}
				// In one-file mode the rows above were added under rptName for the first sheet, so
				// the loop stops there instead of repeating them.
				if (isExportOneFile) break;
			}
		}
		if (isToEmail){
			// Referred-user mail gets one row for the shared mailInfo; otherwise each JRMail gets
			// its own row listing its formats.
			if(sendMultiMail && multiMailInfo != null) {
				addDetailInfos(rptName,"jrs.to_mail","To Mail : "+getMailFormats(mailInfo),2, "", !isExportOneFile);
			}
			else
				if (jrmails != null) {
					for (int i = 0; i < jrmails.size(); i++) {
						Properties props =
						 ((JRMail) jrmails.elementAt(i)).toProperties(null);
						try {
							// getMailInformation has side effects: it appends to tempForMail and
							// turns on isToMail* flags, so running it here repeats that work. A
							// failure for one mail is logged and the loop goes on.
							MailInformation mi = getMailInformation(props, pref);
							// getMailInformation returns null only for null properties; such
							// entries get no row.
							if(mi == null) continue;
							addDetailInfos(rptName,"jrs.to_mail","To Mail : "+getMailFormats(mi),2, "", !isExportOneFile);
						} catch (Exception e) {
							ServiceLogger.logError(e, 3);
						}
					}
				}
		}
		if (ifPrint){
			addDetailInfos(rptName,"jrs.to_printer","Printer",2, "", !isExportOneFile);
			
		}
		if (isToFax){
			addDetailInfos(rptName,"jrs.to_fax","Fax",2, "", !isExportOneFile);
			
		}		
		if (isToFTP){
			// One row per FTP exporter, labelled with the host and port of its first connection.
			Enumeration e = ftps.keys();
			while(e.hasMoreElements()) {
				String s = (String)e.nextElement();
				FTPExporter exporter = (FTPExporter)ftps.get(s);
				String dstName = exporter.getConnInfo(0).getHost()+":"+exporter.getConnInfo(0).getPort();
				if(exporter != null) { 
					addDetailInfos(rptName,"jrs.to_FTP","FTP("+dstName+"): Upload files",2, "", !isExportOneFile);
				}
			}		
		}
	}


	/**
	 * Run the report task.
	 */
	@Override
	protected void _runReport() throws Exception {
		try{
			// The parent runs the report first; everything below acts on its result.
			super._runReport();
			// Bursting tasks, both the parent and sub-bursting runs, take this branch, but only a
			// bursting parent does work inside it. Plain tasks take the else branch.
			if(super.isBurstingTask || super.getIsSubBurstingTask()) {				
				if(super.isBurstingTask) {					
					// The bursting report is the first checked sheet, or the current report of the
					// engine context when no sheets were checked; in that case currentReport is
					// also updated.
					if (super.hasCheckedSheets) {
						burstingReport = runningRptSheets.getAllReportSheetNames()[0];
					} else {
						ReportSheetInfo rsi = engineContext.getCurrentReport();
						this.currentReport = rsi.getName();
						burstingReport = rsi.getName();				
					}
					
					ServiceLogger.logDebug(5600201, 5);
					java.util.Properties prop = null;
					// The non-bursting result is kept only if the stripped copy from
					// nonBurstingProperties still asks for some destination; burstingReport
					// returns false when none is on, and the flag and prop are then cleared.
					if(isExportNonBurstingResult) {
						prop = nonBurstingProperties();
						if(!burstingReport(prop)) {
							this.isExportNonBurstingResult = false;
							prop = null;
						}
					}
					// When a non-bursting result is produced, the engine context gets the selected
					// schemas, or the report's default schema. Otherwise the default schema is
					// kept in selectedSchemas for prepareBurstingData and the sub-tasks.
					if (isExportNonBurstingResult){
						//No schema selected, use the default schema.
						if (selectedSchemas != null) {
							this.engineContext.setSelectedSchemas(selectedSchemas);
						}else {
							String[] schemas = new String[1];
							schemas[0] = engineContext.getDefaultSchema(burstingReport);
							engineContext.setSelectedSchemas(schemas);
						}	
					} else {
						if (selectedSchemas == null) {
							selectedSchemas = new String[1];
							selectedSchemas[0] = engineContext.getDefaultSchema(burstingReport);							
						}
					}
					
					// waitingForNonBurstingResult keeps the wait loops below alive only while a non-bursting result
					// is expected.
					waitingForNonBurstingResult = isExportNonBurstingResult;
					// burstingAborted is true when data preparation fails. Every later branch tests it. It is
					// only ever turned on, so a failure or stop that a callback reports while the
					// data is prepared is kept.
					if (!engineContext.prepareBurstingData(burstingReport,selectedSchemas, recipientParamValues, isExportNonBurstingResult, prop))
						burstingAborted = true;
					if (!burstingAborted){
						
						// Sub-tasks are created only when schemas exist and this task has some
						// publish type; createBurstingSubTasks fills subTaskControllers, and each
						// controller that was created is started.
						if (selectedSchemas != null && hasAnyPublishType()) {
							createBurstingSubTasks();
							ServiceLogger.logDebug(6600202, 6);
							for(int j = 0; j < subTaskControllers.length; j ++) {
								if(subTaskControllers[j] != null) {
									subTaskControllers[j].startSubTasks();								
								}
							}
							ServiceLogger.logDebug(5600203, 5);
							
							synchronized(burstingWaitLock) {
								// The loop waits while any controller slot is still set or the
								// non-bursting result is pending. The 5-second timeout makes each
								// pass re-check both conditions even without a notify.
								while(!burstingAborted && (hasSubTasks() || waitingForNonBurstingResult)) {
									try {
										burstingWaitLock.wait(5000l);
									} catch(InterruptedException e) {
										((JREngineContext)engineContext).interruptNonBurstingThread();	
										// An interrupt stops the non-bursting thread and ends the
										// wait without setting burstingAborted, so the abort
										// cleanup below is skipped and the finished path is
										// logged.
										ServiceLogger.logError(e, 3);	
										break;				
									}
								}
							}							
						} else {						
							// With no sub-tasks, a one-slot array holding null is created, so
							// later readers of subTaskControllers, such as stopExec and
							// nonBurstingResultFinished, find an array but no controller.
							subTaskControllers = new SubBurstingTaskController[1];							
							// Without sub-tasks the wait ends only when the non-bursting result
							// arrives, the run is aborted or the thread is interrupted.
							synchronized(burstingWaitLock) {
								while(!burstingAborted && waitingForNonBurstingResult) {
									try {
										// This wait has no timeout, so it returns only on a notify
										// on burstingWaitLock or an interrupt. The loop re-checks
										// after every wakeup.
										burstingWaitLock.wait();
									} catch(InterruptedException e) {
										((JREngineContext)engineContext).interruptNonBurstingThread();	
										ServiceLogger.logError(e, 3);	
										break;				
									}
								}
							}
						}
					}
					// On abort every remaining controller is stopped and its slot cleared, and the
					// non-bursting thread is interrupted.
					if(burstingAborted) {
						if (selectedSchemas != null && subTaskControllers != null){						
							for(int j = 0; j < subTaskControllers.length; j ++) {
								if(subTaskControllers[j] != null) {
									subTaskControllers[j].stop();
									subTaskControllers[j] = null;							
								} 
							}
						} 
						((JREngineContext)this.engineContext).interruptNonBurstingThread();
					} else {
						ServiceLogger.logDebug(5600204, 5);
					}
					
				}
			} else {
				// Plain, non-bursting run: isRealDir is set before the exports. Nothing is
				// published when any sheet reported an error; the version is then marked failed
				// through hasErrorToVersion.
				isRealDir = true;			
				if (!hasSheetThrownError()) {
					// In one-file mode the mails queued by exportToMail are sent here, before the
					// FTP upload.
					if (isExportOneFile)
						sendMails();
					// FTP failures are logged and added to the task error text without being
					// rethrown, so the rst and rsd version exports still run.
					try{
						exportToFTP();
					}catch(Exception e){
						ServiceLogger.logError(e);
						appendError(SchdTools.getStackTraceString(e));
					}
					if (!isExportOneFile)
						exportVersionRstAndRsd(htTasks);
				}else{
					hasErrorToVersion = true;
				}		
			}
		}finally{
			// FTP status is recorded for every task that is not a bursting parent, including
			// sub-bursting runs, and the exporters' local temp files are removed even after an
			// exception.
			if (!super.isBurstingTask) {
				if(isToFTP){
					if(isToFTPSucc == true) setSucc(26, true);
					else {
						setSucc(26, false);
						setErrorId(true);
					}
					removeFTPTempFiles(true);
				}
			}
			// The mail temp folder created in initToMail is deleted last, after an exception as
			// well.
			if (isToEmail && mailTempDir != null){
				SchdTools.deleteDir(mailTempDir);
			}		//end
		}				
	}

	/**
	 * Removes the local temporary files of every FTP exporter.
	 */
	void removeFTPTempFiles(boolean z) {
		// Each exporter's local folder is handed to FTPUtils.deleteTempFiles with the caller's
		// flag; a failed delete is logged with the path and the loop continues.
		Enumeration e = ftps.keys();
		while(e.hasMoreElements()) {
			String s = (String)e.nextElement();
			String localPath = ((FTPExporter)ftps.get(s)).getLocalPath();
			if (!FTPUtils.deleteTempFiles(localPath, z)) {
				ServiceLogger.logError(3600180, new String[]{localPath}, 3);
			}
		}
	}
    /**
     * Collects the output text of sub-tasks reported as succeeded through subTasksFinished, comma
     * separated; afterRun turns it into one error message when non-empty.
     */
    private StringBuffer brokenAllSucc =new StringBuffer();

	/**
	 * Runs after the report: task properties are dropped first, then the parameter file is
	 * deleted, versions are saved and patched, sub-task outputs are reported, and the parent
	 * afterRun runs last.
	 */
	protected void afterRun() throws RemoteException {
		if (htTasks != null) {
			htTasks.clear();
			htTasks = null;
		}	
		// delete the parameter temp file
		deleteParamFile();
        // Results are saved to a version only for a plain task: not bursting, to-version
        // publishing on, hasResultFiles() has found result files, and the task was not stopped.
        if (!getIsSubBurstingTask() && !isBurstingTask && isToVersion && hasResultFiles() && !hasStopped) { 
            // After saving, to_version rows are patched: with a version record found, each
            // result's detail becomes its version number; otherwise each result's status is set to
            // 0. Example: version number 3 sets every detail to "3".
            saveToVersion();
            
            try {
            	ResultVersionRecord verRecord = null;
            	
            	if ( verId != -1 )
            	{
            		// The record is looked up by the decimal string of verId; with verId -1 no
            		// lookup happens and the else branch runs.
            		verRecord = getJRTaskManager().getResourceManager().getResultVersionByNodeID( String.valueOf( verId ) );
            	}
            	if ( ( verId != -1 ) && ( verRecord != null ))
            	{
            		// Change right version record's detail for to_version publish.            		            		
            		int versionNum = verRecord.getVersionNumber();
            		
	                for ( Enumeration resultVectorEnum = publishRecords.elements(); resultVectorEnum.hasMoreElements(); ) 
	                { 
	                	Vector publishVector = (Vector)resultVectorEnum.nextElement();
	                	
	                	if ( publishVector != null ) 
	                	{
	                		
	    	           	    for( int inti = 0; inti < publishVector.size(); inti++) 
	    	           	    { 
	    	           	    	JRCompletedPublishRecord publishRecord = (JRCompletedPublishRecord)publishVector.get( inti ); 
	    	           	    	// Only publish records of type jrs.to_version are touched; other
	    	           	    	// destinations keep their results.
	    	           	    	if ( publishRecord.getType().equals( "jrs.to_version" ))
	    	           	    {
	    	           	    	Vector versionRecords = publishRecord.getResults();
	    	           	    	
	    	           	    	if ( versionRecords != null )
	    	           	    	{
	    	           	    		for ( int intj = 0; intj < versionRecords.size(); intj++)
	    	           	    		{
	    	           	    			JRCompletedResultRecord verResult = (JRCompletedResultRecord) versionRecords.get( intj );
	    	        	    			
	    	        	    			verResult.setDetail( String.valueOf( versionNum ));
	    	           	    		}
	    	           	    	}
	    	           	    	
	    	           	    }
	    	           	}
                	}
            	}
            	}
            	else
            	{
            		// Change status of all "to_version" result as false.
	                for ( Enumeration resultVectorEnum = publishRecords.elements(); resultVectorEnum.hasMoreElements(); ) 
	                { 
	                	Vector publishVector = (Vector)resultVectorEnum.nextElement();
	                	
	                	if ( publishVector != null ) 
	                	{
	                		
	    	           	    for( int inti = 0; inti < publishVector.size(); inti++) 
	    	           	    { 
	    	           	    	JRCompletedPublishRecord publishRecord = (JRCompletedPublishRecord)publishVector.get( inti ); 
	    	           	    	if ( publishRecord.getType().equals( "jrs.to_version" ))
	    	           	    {
	    	           	    	Vector versionRecords = publishRecord.getResults();
	    	           	    	
	    	           	    	if ( versionRecords != null )
	    	           	    	{
	    	           	    		for ( int intj = 0; intj < versionRecords.size(); intj++)
	    	           	    		{
	    	           	    			JRCompletedResultRecord verResult = (JRCompletedResultRecord) versionRecords.get( intj );
	    	        	    			
	    	        	    			verResult.setStatus( 0 );
	    	           	    		}
	    	           	    	}
	    	           	    	
	    	           	    }
	    	           	}
	                	}
	                }
            	}
            }
            catch ( Exception except )
            {
            	// Any failure while patching records is only logged, so afterRun still reaches
            	// super.afterRun.
            	ServiceLogger.logError ( except );
            }
		}

        // report the collected broken items as an error
        if(brokenAllSucc.length()>0){
            appendError(JSvrResource.getDebug(6600229, (Object) brokenAllSucc.toString()));
        }
        
        // set parent task status.
        if ( super.isBurstingTask && super.hasError())
        	setSucc(27, false);
		super.afterRun();
	}

    /**
     * Returns true as soon as resultFiles exists, which initToVersion sets up for plain tasks, or
     * when any report sheet has a JRResultFiles entry. It does not check whether any file was
     * actually written.
     */
    private boolean hasResultFiles()
    {
        if( resultFiles != null) return true; 

        Enumeration reportSheetEnum =  runningRptSheets.getAllReportSheets();
        if( reportSheetEnum != null ) {
            while( reportSheetEnum.hasMoreElements() ) {
                String pageStr = (String)reportSheetEnum.nextElement();
                Object result = runningRptSheets.getJRResultFiles(pageStr);
                if( result != null ) return true;
            }
        }
        
        return false;
    }     
 
    public boolean hasToVersion()
    { return isToVersion; } 
    public boolean hasToDisk()
    { return isToDisk; }
    public boolean hasToEmail()
    { return isToEmail; }
    public boolean hasToPrint()
    { return isToPrint; }
    /**
     * True if any destination is on: disk, version, mail, print, fax or FTP. _runReport tests it
     * before creating bursting sub-tasks.
     */
    public boolean hasAnyPublishType()
    { 
        return hasToDisk() 
            || hasToVersion() 
            || hasToEmail()  
            || hasToPrint()  
            || isToFax
            || isToFTP; 
    }
    
    /**
     * Builds a Properties copy of the task for saving: the parent's properties plus every htTasks
     * entry, then CSMail.toProperties merges the mail definitions and its result is returned.
     * htTasks must still be set, so this belongs before afterRun.
     */
    public Properties toProperties(Properties pref) {
        Properties  tp = super.toProperties(pref);
        if( tp == null) tp = new Properties();
        tp.putAll(htTasks);
        Properties  mailTask = CSMail.toProperties( mails, tp );
        mailTask.put( "jrs.expire_days",String.valueOf(expireDays));
        if( verName != null)        mailTask.put( "jrs.version_name", verName);    
        // jrs.mail_to_referuser is written only when referred-user mail is on and removed
        // otherwise, so a value copied from htTasks does not decide it.
        if( sendMultiMail ){        
	        mailTask.put( "jrs.mail_to_referuser", "true" );
        } 
        else
        {
	        mailTask.remove( "jrs.mail_to_referuser" );
        }
        mailTask.put( "jrs.expire_days",String.valueOf(expireDays));
        if( verName != null)        mailTask.put( "jrs.version_name", verName);    
       
        return mailTask;
    } 
    
    /**
     * When page ACL is on, the ACL is written next to the rst file under its base name with a .pgn
     * extension; a failure is logged and the parent's beforeEngineExit still runs.
     */
    protected void beforEngineExit() throws RemoteException, RptServerException { 
        try { 
            if(engineContext.isPageAcl()) { 
                engineContext.writeACL(CSUtil.removeExtName(getRstFile())+".pgn"); 
            } 
        } 
        catch (Exception e) { 
            ServiceLogger.logError(e, 3); 
        } 
        super.beforeEngineExit(); 
        } 	
   
  
 /*==============================================
  * from here define parameter for HTML/RTF/PDF
  *============================================*/ 
	public boolean zipResultV = false;
	/**
	 * isOnlyDataV follows the "#pref", plain key, version key order in initToVersion, while
	 * xsdFileV comes only from jrs.version_xsdfile.
	 */
	public boolean isOnlyDataV = false;
	public String xsdFileV = null;

	/**
	 * rsdZipResultV reads only jrs.version_rsd_zip_result, default false, with no preference step.
	 */
	public boolean rsdZipResultV = false;
	
	
	/*==============================================
	  * from here define parameter for PostScript
	  *============================================*/
	public boolean noMarginPsV = false; 
	/**
	 * noMarginPsV and noMarginRtfV are set in initToVersion; getRtfParameterV pairs noMarginRtfV
	 * with bestEditV.
	 */
	public boolean noMarginRtfV = false;
    
    //Used to distinguish the saved task format is which format
    protected boolean isToMailRst=false;
    /**
     * getOnlyExportToCSV combines these flags: mail counts as text-only when isToMailText is set
     * and none of the other format flags are.
     */
    protected boolean isToMailHtml=false;
    protected boolean isToMailXml=false;
    protected boolean isToMailPdf=false;
    protected boolean isToMailPs=false;
    protected boolean isToMailText=false;
    protected boolean isToMailRtf=false;
    /**
     * OR-ed in readMailTextSettings, so one mail asking for normal text is enough to set it.
     */
    protected boolean isToMailNormalText=false;
    protected boolean isToMailExcel=false;
    protected String mailProp=null;
	/**
	 * MailInformation for each valid mail in one-file mode, filled by initToMail; exportToMail
	 * picks an entry by the number held in the export item's additive key.
	 */
	protected Vector mails = null;
	/**
	 * Text describing the mail being parsed: initToMail resets it per mail, getMailInformation and
	 * the readMail* helpers append to it, and it is then passed to addProperties.
	 */
	protected String tempForMail = null;// temp folder path for mail
	/**
	 * One mail sender per mail, or a single one for referred-user mail; exportToMail queues
	 * information into them and sendMails sends each.
	 */
	private Vector mailScripts = null;
	public  Vector toMailResults = null;
	

	/**
	 * Sets up the mail publishing from the task properties.
	 */
	private void initToMail( Properties prop ) throws Exception
	{
		isToEmail =CSUtil.getBoolean( (String)prop.get( "jrs.to_mail" ),false );
		if( !isToEmail )
			return;
		// Mail attachments are written to a temporary folder in the organization's disk store;
		// _runReport deletes it when the run ends.
		DiskStore ds = JRServerResourceStoreFactory.getInstance()
        											  .getResourceStore( organization ).getDiskStore();
		
		mailTempDir = ds.createTempFolder( "mail" ).getCanonicalPath( );
		// pref must be set here, before any getMailInformation call, because the readMail*Settings
		// helpers read it.
		pref = prop;
		sendMultiMail = CSUtil.getBoolean( (String) pref.get( "jrs.mail_to_referuser" ),false );
		if (sendMultiMail)
		{
			// For referred-user mail, jrs.jrmail0 holds one mail definition as a query string,
			// parsed into the Properties t.
			mailProp = (String)pref.get( "jrs.jrmail0" );
			Properties t = CSUtil.parseQuery( mailProp );
			if (mailProp!=null)
			{
				// multiMailInfo is created only when jrs.jrmail0 exists, and is then given the
				// shared mailInfo built below.
				multiMailInfo = new JRMailInfoTool(t );
			}

			mailInfo = getMailInformation( t, pref );
			// Format 2 is the HTML file attachment; it is forced to a single file so one
			// attachment is produced.
			if ( mailInfo.getHtmlParameter( 2 ) != null )
			{
				mailInfo.getHtmlParameter( 2 ).setIsExportToMultiFiles( false );
			}
			
			if ( multiMailInfo != null )
			{
				multiMailInfo.setMailInfomation( mailInfo );
				// Export items for referred-user mail are registered with an empty additive key,
				// and one mail sender is prepared; exportToMail always uses element 0.
				createSubTasks( mailInfo, "" );
				mailScripts = new Vector( 1 ); 
				mailScripts.add( new mail( null, null, "UTF-8", new ExportAuxInfo(ds) ));
			}			
		}
		else
		{
			// Without referred users, the mail definitions come from CSMail.getMails. Export
			// items, mails and mailScripts are only set up in one-file mode; otherwise mails and
			// mailScripts stay null.
			jrmails = CSMail.getMails( pref );
			if ( isExportOneFile &&( jrmails.size( ) > 0 ))
			{
				mails = new Vector(jrmails.size( ));
				mailScripts = new Vector( jrmails.size( ));
				for ( int i=0; i < jrmails.size( ); i++ )
				{
				    JRMail tmail = ( JRMail ) jrmails.elementAt( i );
				
					// tempForMail starts fresh for each mail with a line break and a label such as
					// mail0:, and the settings appended by getMailInformation are recorded right
					// after.
					tempForMail = "\r\nmail" + i + ":";	
					MailInformation tinfo = getMailInformation( tmail.toProperties( null ), this.pref );
					addProperties(tempForMail);					
					if ( tinfo != null )
					{
						if ( tinfo.getHtmlParameter( 2 ) != null )
						{
							tinfo.getHtmlParameter( 2 ).setIsExportToMultiFiles( false );
						}
						mails.addElement( tinfo );
						// The mail's export items carry its loop index as additive key, which
						// exportToMail parses to find its MailInformation and sender.
						createSubTasks( tinfo, String.valueOf( i ) );
						mailScripts.add( new mail( null, null, "UTF-8", new ExportAuxInfo(ds) ));
					}
				}
			}
		}
		
	}

	
	
	/**
	 * Builds the mail information from the mail properties.
	 */
	public MailInformation getMailInformation( Properties t,Properties prop ) throws Exception
	{
		// Returns null only for null mail properties; a null preference set is replaced by an
		// empty one.
		if ( t == null )return null;
		if ( prop == null )prop = new Properties( );
		
		String from = ( String )t.get( "jrs.mailfrom" );
        String to = ( String )t.get( "jrs.mailto" );
        String cc = ( String )t.get( "jrs.mailcc" );
        String bcc = ( String )t.get( "jrs.mailbcc" );
        String subject = ( String )t.get( "jrs.mailsubject" );
        String comment = ( String )t.get( "jrs.mailcomments" );
        String encoding = ( String ) t.get( "jrs.mailencoding" );
		// Compression and size limit: jrs.mail_size is parsed with the server's mail send size as
		// fallback, which is itself parsed with 2000 as fallback.
		boolean isArchive =CSUtil.getBoolean( (String)t.get( "jrs.mailcompress" ),false );
		int size = CSUtil.parseInt( (String)t.get( "jrs.mail_size" ),CSUtil.parseInt( ServerEnv.getMailSendSize(),2000 ) );
		
		String fileName = (String)t.get( "jrs.mail_name" );
		String mailfolder = (String) t.get( "jrs.mail_dir" );
		String userName = (String) t.get( "jrs.mail_smpt_accountname" );
		String userPwd = (String) t.get( "jrs.mail_smtp_password" );
		String mailFrom = (String) t.get( "jrs.mail_smtp_address" );
		MailInformation tinfo = new MailInformation( from,to,cc,bcc,subject,comment );

		tinfo.setArchiveCompress( isArchive );
		tinfo.setLimitSize( size );
		tinfo.setFilename( fileName );
		// A mail folder is applied only when non-empty.
		if(mailfolder != null && mailfolder.length() > 0)
		{
			tinfo.setFolder( mailfolder );
		}
		
		ConfigurationMail mc = HttpUtil.getHttpRptServer( ).getAdminService( ).getConfigService( ).getConfigurationMail( );
		// The task's own SMTP account is used only when account name, password and sender address
		// are all non-empty; otherwise the sender is the configured mailbox, with authentication
		// only if the server configuration enables it.
		if(userName != null && userPwd != null && mailFrom != null && userName.length( ) != 0 && userPwd.length( ) != 0 && mailFrom.length( ) != 0 )
		{
			tinfo.setMailFrom( mailFrom );
			tinfo.setAuthencatorMessage( userName,userPwd,mailFrom );
		}
		else
		{
			String username = mc.getMailBox( );
			tinfo.setMailFrom( username);
			if ( mc.getAuthentication( ) )
				tinfo.setAuthencatorMessage( mc.getAuthenticationUser( ), mc.getAuthenticationPassword( ), username  );
		}		
		
		// The encoding comes from the server mail configuration; when that is null or empty
		// CSUtil.getUrlEncoding() is used, and it is applied only if non-null.
		encoding = mc.getEncoding( );
		if ( encoding == null || 0 == encoding.length( ) )
		{
			encoding = CSUtil.getUrlEncoding( );
		}	
		if ( encoding != null )
		{
			tinfo.setEncoding( encoding );
		}	
				
		// Recipients, subject, comments and compression are added to tempForMail for the task's
		// property text.
		tempForMail += " rcpt=" + to
					+" cc=" + cc
					+" bcc=" + bcc
					+" subject=" + subject
					+" comments=" + comment
					+" compress=" + isArchive;
		
		// b stays true only when no format switch is on; then mailconfig.DefaultFormat picks one
		// reader. Example: jrs.to_mail_pdf="true" alone sets b false and only the PDF reader runs.
		boolean b = true;
		if(CSUtil.getBoolean( (String)t.get( "jrs.to_mail_htmlmail" ),false ))
		{
			b = false;
			readMailHtmlBodySettings( tinfo, t );
		}	
		if(CSUtil.getBoolean( (String)t.get( "jrs.to_mail_html" ),false ))
		{
			b = false;
			readMailHtmlSettings(tinfo, t);
		}
		// These isToMail* fields are only ever set here, never cleared, so after the loop over
		// several mails they cover every mail's settings.
		if( CSUtil.getBoolean( (String)t.get( "jrs.to_mail_rst" ),false ) )
		{
			isToMailRst = true;
			b = false;
			readMailRstSettings(tinfo, t);
		}
		if( CSUtil.getBoolean( (String)t.get( "jrs.to_mail_pdf" ),false ) )
		{ 
			isToMailPdf = true;
			b = false;
			readMailPdfSettings(tinfo, t);
		}
		if(CSUtil.getBoolean( (String)t.get( "jrs.to_mail_textmail" ),false ))
		{
			b = false;
			readMailTextBodySettings(tinfo, t);
		}
		if(CSUtil.getBoolean( (String)t.get( "jrs.to_mail_txt" ),false ))
		{
			b = false;
			readMailTextSettings(tinfo, t);
		}
		if( CSUtil.getBoolean( (String)t.get( "jrs.to_mail_excel" ),false ) )
		{
			isToMailExcel = true;
			b = false;
			readMailExcelSettings(tinfo, t);
		}	
		if( CSUtil.getBoolean( (String)t.get( "jrs.to_mail_ps" ),false ) )
		{
			isToMailPs = true;
			b = false;
			readMailPsSettings(tinfo, t);
		}	
		if( CSUtil.getBoolean( (String)t.get( "jrs.to_mail_rtf" ),false ) )
		{
			isToMailRtf = true;
			b = false;
			readMailRtfSettings(tinfo, t);
		}
		if( CSUtil.getBoolean( (String)t.get( "jrs.to_mail_xml" ),false ) )
		{
			isToMailXml = true;
			b = false;
			readMailXmlSettings(tinfo, t);
		}	
		if( b )
		{
			// Cases follow the mail format numbers listed in getMailFormats; a default format of
			// 5, 10 or any unlisted value reads no format settings.
			switch ( mailconfig.DefaultFormat )
			{
				case 0: 
					readMailHtmlBodySettings( tinfo, t );
					break;
				case 1:
					readMailTextSettings(tinfo, t);
					break;
				case 2: 
					readMailHtmlSettings(tinfo, t );
					break;
				case 3: 
					readMailPdfSettings(tinfo, t);
					break;
				case 4: 
					readMailRstSettings(tinfo, t);
					break;
				case 6: 
					readMailPsSettings(tinfo, t );
					break;
				case 7: 
					readMailExcelSettings(tinfo, t );
					break;
				case 8: 
					readMailRtfSettings(tinfo, t);
					break;
				case 9: 
					readMailXmlSettings(tinfo, t);
					break;
				
				case 11: 
					readMailTextBodySettings(tinfo, t);
					break;
				
			}
		}

		// A non-empty archive file name replaces both the attachment file name and its template,
		// which setMailFileNames later formats.
		if((t.getProperty( "jrs.mail_archive_file" ) != null )&&(t.getProperty( "jrs.mail_archive_file" ).length()>0))
		{
			String path = (String)t.get( "jrs.mail_archive_file" );
			if ( path != null )
			{	
				tinfo.setFilename( path );
				tinfo.setFilenameFmt( path);
			}
		}
		//run linked report for XML
		tinfo.setDisableLinkReport(9, !CSUtil.getBoolean( (String)t.get( "jrs.to_mail_xml_runLinkedReport" ),false ) );
		
		return tinfo;
	}

	
	/**
	 * HTML mail body, format 0 in the getMailFormats list. Only navigation texts, precision and
	 * the linked-report switch are set; no HTML layout option is read.
	 */
	private void readMailHtmlBodySettings(MailInformation tinfo, Properties t) 
	{
		this.isToMailHtml = true;
		HtmlParameter htmlTask = new HtmlParameter();
		htmlTask.setNLSProperties(htmlNavNLS);
		tinfo.setHtmlParameter(0, htmlTask);
		tinfo.setPrecise( 0, getPrecision( 1, t.getProperty( "jrs.mail_html_precision" ) ) );
		
		tinfo.setDisableLinkReport(0, !CSUtil.getBoolean( (String)t.get( "jrs.to_mail_htmlmail_runLinkedReport" ),false ) );
	}

    /**
     * Converts the HTML preferences and the task's mail settings into the HTML mail parameters.
     * A task setting overrides the "#pref" preference, which overrides the plain preference.
     */
    private void readMailHtmlSettings(MailInformation mail, Properties taskExecProp) {
    	// iOverflow starts at 1 and the other numeric options at 0 or -1; each is replaced by the
    	// lookups below.
    	int iBrowser=0,iOverflow=1;
        int imageType = -1;
        int webResolution = -1;
        boolean isAppletChart=false;
        boolean isSect508Html = false;
        boolean DrillDownHtml=false;
        boolean isNoMarginHtml=false;
        boolean isDhtml= false;
        boolean isMultiFiles = false;
        boolean embeddedCss = false;
        boolean hasHyperlink = false;
        boolean hasPageNumber = false;
        boolean useHtmlTable = false;
        boolean useScope = false;
        boolean useTable = false;
        boolean fontSize = false;
        isToMailHtml=true;
        
        // Plain-key defaults here are false for multi-file output, hyperlinks and page numbers,
        // unlike the version reader's true, so mail HTML without preferences is single-file,
        // without links or page numbers.
        if (this.pref.containsKey("jrs.is_multi_files#pref"))
        {
            isMultiFiles = CSUtil.getBoolean((String)this.pref.get("jrs.is_multi_files#pref"));
        }
        else
        {
            isMultiFiles = CSUtil.getBoolean((String)this.pref.get("jrs.is_multi_files"), false);
        }
        isMultiFiles = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_is_multi_files"), isMultiFiles);
        
        HtmlParameter htmlParam = new HtmlParameter();
        htmlParam.setNLSProperties(this.htmlNavNLS);
        htmlParam.setIsExportToMultiFiles(isMultiFiles);
        
        if (taskExecProp.containsKey("jrs.embedded_css#pref"))
        {
            embeddedCss = CSUtil.getBoolean((String)taskExecProp.get("jrs.embedded_css#pref"));
        }
        else
        {
            embeddedCss = CSUtil.getBoolean((String) taskExecProp.get("jrs.embedded_css"), false);
        }
        embeddedCss = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_embedded_css"), embeddedCss);
        htmlParam.setEmbededCSS(embeddedCss);
        
        if (this.pref.containsKey("jrs.is_applet_chart#pref"))
        {
            isAppletChart = CSUtil.getBoolean((String)this.pref.get("jrs.is_applet_chart#pref"));
        }
        else
        {
            isAppletChart = CSUtil.getBoolean((String)this.pref.get("jrs.is_applet_chart"), false);
        }
        isAppletChart = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_is_chart_applet"), isAppletChart);
        htmlParam.setIsExportAppletChart(isAppletChart);      
        
        if (this.pref.containsKey("jrs.has_hyperlink#pref"))
        {
            hasHyperlink = CSUtil.getBoolean((String)this.pref.get("jrs.has_hyperlink#pref"));
        }
        else
        {
            hasHyperlink = CSUtil.getBoolean((String)this.pref.get("jrs.has_hyperlink"), false);
        }
        hasHyperlink = CSUtil.getBoolean((String) taskExecProp
                .get("jrs.mail_has_hyperlink"), hasHyperlink);
        htmlParam.setHasHyperlink(hasHyperlink);
        
        if (this.pref.containsKey("jrs.has_page_number#pref"))
        {
            hasPageNumber = CSUtil.getBoolean((String)this.pref.get("jrs.has_page_number#pref"));
        }
        else
        {
            hasPageNumber = CSUtil.getBoolean((String)this.pref.get("jrs.has_page_number"), false);
        }
        hasPageNumber = CSUtil.getBoolean((String) taskExecProp.get(
                "jrs.mail_has_page_number"), hasPageNumber);
        htmlParam.setHasPageNumber(hasPageNumber);
        
        if (this.pref.containsKey("jrs.drilldown#pref"))
        {
        	DrillDownHtml = CSUtil.getBoolean((String)this.pref.get("jrs.drilldown#pref"));
        }
        else
        {
        	DrillDownHtml = CSUtil.getBoolean((String)this.pref.get("jrs.drilldown"), false);
        }
        DrillDownHtml = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_drilldown"), DrillDownHtml);
        htmlParam.setIsIncludeDrillDownFile(DrillDownHtml);
        
        if (this.pref.containsKey("jrs.use_section508_output#pref"))
        {
        	isSect508Html = CSUtil.getBoolean((String)this.pref.get("jrs.use_section508_output#pref"));
        }
        else
        {
        	isSect508Html = CSUtil.getBoolean((String)this.pref.get("jrs.use_section508_output"), false);
        }
        isSect508Html = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_use_section508_output"), isSect508Html);
        htmlParam.setIsSect508Html(isSect508Html);
        
        if (this.pref.containsKey("jrs.use_html_table#pref"))
        {
        	useHtmlTable = CSUtil.getBoolean((String)this.pref.get("jrs.use_html_table#pref"));
        }
        else
        {
        	useHtmlTable = CSUtil.getBoolean((String)this.pref.get("jrs.use_html_table"), false);
        }
        useHtmlTable = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_use_html_table"), useHtmlTable);
        htmlParam.setUseHtmlTable(useHtmlTable);
        
        if (this.pref.containsKey("jrs.use_scope#pref"))useScope = CSUtil.getBoolean((String)this.pref.get("jrs.use_scope#pref"));
        else useScope = CSUtil.getBoolean((String)this.pref.get("jrs.use_scope"), false);
        useScope = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_use_scope"), useScope);
        htmlParam.setUseScope(useScope);
        
        // Table output and DHTML come only from the mail keys, with false as fallback.
        useTable = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_use_table"), false);
        htmlParam.setIsTableFormatHtml(useTable);
        
        if (this.pref.containsKey("jrs.relative_font_size#pref"))
        {
            fontSize = CSUtil.getBoolean((String)this.pref.get("jrs.relative_font_size#pref"));
        }
        else
        {
            fontSize = CSUtil.getBoolean((String)this.pref.get("jrs.relative_font_size"), false);
        }
        fontSize = CSUtil.getBoolean((String) taskExecProp
                .get("jrs.mail_relative_font_size"), fontSize);
        // The stored option is relative font size, so it is inverted: relative true sets absolute
        // false.
        htmlParam.setIsAbsoluteFontSize(!fontSize);
        
        if (this.pref.containsKey("jrs.no_margin_html#pref"))
        {
            isNoMarginHtml = CSUtil.getBoolean((String)this.pref.get("jrs.no_margin_html#pref"));
        }
        else
        {
            isNoMarginHtml = CSUtil.getBoolean((String)this.pref.get("jrs.no_margin_html"), false);
        }
        isNoMarginHtml = CSUtil.getBoolean((String) taskExecProp
                .get("jrs.mail_no_margin_html"), isNoMarginHtml);
        htmlParam.setIsNoMargin(isNoMarginHtml);
       
        isDhtml = CSUtil.getBoolean( (String)taskExecProp.get("jrs.mail_is_dhtml"), false);
        htmlParam.setDhtml(isDhtml);
        
        if (this.pref.containsKey("jrs.web_browser#pref"))
        {
            iBrowser = CSUtil.parseInt((String)this.pref.get("jrs.web_browser#pref"));
        }
        else
        {
            iBrowser = CSUtil.parseInt((String)this.pref.get("jrs.web_browser"), 0);
        }
        iBrowser = CSUtil.parseInt((String) taskExecProp.get("jrs.mail_web_browser"), iBrowser);
        htmlParam.setBrowserType(iBrowser);   
        
        if (this.pref.containsKey("jrs.text_overflow#pref"))
        {
            iOverflow = CSUtil.parseInt((String)this.pref.get("jrs.text_overflow#pref"));
        }
        else
        {
            iOverflow = CSUtil.parseInt((String)this.pref.get("jrs.text_overflow"), 1);
        }
        iOverflow = CSUtil.parseInt((String) taskExecProp.get("jrs.mail_text_overflow"), iOverflow);
        htmlParam.setOverflowType(iOverflow);

        if (this.pref.containsKey("jrs.html_resolution#pref"))
        {
            webResolution = CSUtil.parseInt((String)this.pref.get("jrs.html_resolution#pref"));
        }
        else
        {
            webResolution = CSUtil.parseInt((String)this.pref.get("jrs.html_resolution"), -1);
        }
        webResolution = CSUtil.parseInt((String) taskExecProp.get("jrs.mail_html_resolution"), webResolution); 
        htmlParam.setResolution(webResolution);
        
        if (this.pref.containsKey("jrs.format_chart#pref"))
        {
            imageType = CSUtil.parseInt((String)this.pref.get("jrs.format_chart#pref"));
        }
        else
        {
            imageType = CSUtil.parseInt((String)this.pref.get("jrs.format_chart"), -1);
        }
        imageType = CSUtil.parseInt((String) taskExecProp.get("jrs.mail_format_chart"), imageType);
        htmlParam.setExportImageType(imageType);
       
        // 2 is the HTML mail format
        String fileName = (String) taskExecProp.get("jrs.mail_html_file");
        // The file name template is stored with the parameter and as format 2's name template,
        // which setMailFileNames later turns into a real name.
        mail.setHtmlParameter(2, fileName, htmlParam);
        mail.setMailFileNameFmt(2, fileName);
        // Precision index 1 is the same HTML index initToVersion passes to getPrecision.
        int precise = getPrecision(1, taskExecProp.getProperty("jrs.mail_html_precision"));
        mail.setPrecise(2, precise);
        mail.setDisableLinkReport(2, !CSUtil.getBoolean((String) taskExecProp
                .get("jrs.to_mail_html_runLinkedReport"), false));
        tempForMail = tempForMail + "   \r\nhtmlMail=true multiFiles=" + isMultiFiles + " isChartApplet=" + isAppletChart
            + " hasHyperlink=" + hasHyperlink + " hasPageNumber=" + hasPageNumber + " drillDownHtml=" + DrillDownHtml 
            + " useTable=" + useTable + " fontSize=" + fontSize + " noMarginHtml=" + isNoMarginHtml + " isDhtml=" + isDhtml
            + " iBrowser=" + iBrowser + " iOverflow=" + iOverflow + " resolutionValue=" + webResolution; 
    }

    // 4 is the RST mail format
    private void readMailRstSettings(MailInformation mail, Properties taskExecProp) {
    	boolean zipResult = false;
    	String fileName = (String) taskExecProp.get("jrs.mail_rst_file");
        mail.setRSTFileName(fileName);	
        mail.setMailFileNameFmt(4, fileName);
        // Format 4 is the rst attachment; this reader marks it chosen explicitly through
        // setMailFormat.
        mail.setMailFormat(4, true);
        int precise = getPrecision(0, taskExecProp.getProperty("jrs.mail_rst_precision"));
        mail.setPrecise(4, precise);
        // The zip switch follows the preference-then-mail-key order and decides whether the rst
        // attachment is compressed; exportToMail reads it back through isCompressedRST.
        if (this.pref.containsKey("jrs.zip_result#pref"))
        {
            zipResult = CSUtil.getBoolean((String)this.pref.get("jrs.zip_result#pref"));
        }
        else
        {
            zipResult = CSUtil.getBoolean((String)this.pref.get("jrs.zip_result"), false);
        }
        zipResult = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_zip_result"), zipResult);
        mail.setRstAsCompressed(zipResult);
        mail.setDisableLinkReport(4, !CSUtil.getBoolean((String) taskExecProp.get("jrs.to_mail_rst_runLinkedReport"), false));
        tempForMail = tempForMail + "   \r\nRst=true zipResult=" + zipResult;
		
    }
	
    // 3 is the PDF mail format
    private void readMailPdfSettings(MailInformation mail, Properties taskExecProp){
    	 // PDF mail options resolve in the order task key, "#pref" preference, plain preference.
    	 // The encryption and signing sections below run only when their switch resolves to true.
    	 boolean noMarginPdf = false;
         int imageCompressRatio = 0;
         boolean drillPdf = false;
         boolean transParent = false;
         boolean PrintModePdf = false;
         boolean pdfTOC = false;
         if (this.pref.containsKey("jrs.no_margin_pdf#pref"))
         {
        	noMarginPdf = CSUtil.getBoolean((String)this.pref.get("jrs.no_margin_pdf#pref"));
         }
         else
         {
            noMarginPdf = CSUtil.getBoolean((String)this.pref.get("jrs.no_margin_pdf"), false);
         }
         noMarginPdf = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_no_margin_pdf"), noMarginPdf);
                    
         // The image compression plain default is 20, the same as in the version reader.
         if (this.pref.containsKey("jrs.compress_image_pdf#pref"))
         {
        	imageCompressRatio = CSUtil.parseInt((String)this.pref.get("jrs.compress_image_pdf#pref"));
         }
        else
        {
            imageCompressRatio = CSUtil.parseInt((String)this.pref.get("jrs.compress_image_pdf"), 20);
        }
         imageCompressRatio = CSUtil.parseInt((String) taskExecProp.get("jrs.mail_compress_image_pdf"), imageCompressRatio);
                    
         // GIF transparency reads only the mail key.
         transParent = CSUtil.getBoolean((String)taskExecProp.get("jrs.mail_gif_transparent_pdf"), false);
         if (this.pref.containsKey("jrs.print_mode_pdf#pref"))
         {
        	PrintModePdf = CSUtil.getBoolean((String)this.pref.get("jrs.print_mode_pdf#pref"));
         }
         else
         {
            PrintModePdf = CSUtil.getBoolean((String)this.pref.get("jrs.print_mode_pdf"), false);
         }
         PrintModePdf = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_print_mode_pdf"), PrintModePdf);
         if (this.pref.containsKey("jrs.toc_pdf#pref"))
         {
        	 pdfTOC = CSUtil.getBoolean((String)this.pref.get("jrs.toc_pdf#pref"));
         }
         else
         {
             pdfTOC = CSUtil.getBoolean((String)this.pref.get("jrs.toc_pdf"), false);
         }
         pdfTOC = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_toc_pdf"), pdfTOC);
         if (this.pref.containsKey("jrs.drilldown_pdf#pref"))
         {
        	drillPdf = CSUtil.getBoolean((String)this.pref.get("jrs.drilldown_pdf#pref"));
         }
         else
         {
             drillPdf = CSUtil.getBoolean((String)this.pref.get("jrs.drilldown_pdf"), false);
         }
         drillPdf = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_drilldown_pdf"), drillPdf);
         // The mail PDF password key is read before the encryption check; inside it, a non-empty
         // preference password fills in only when this key is absent.
         String owner_passwd = (String) taskExecProp.get("jrs.mail_pdf_pwd");
         PDFParameter pdfParam = new PDFParameter();
         // Clipping comes from the user preference of uid, with true as fallback, as in
         // getPdfParameterV.
         pdfParam.setClippingArea(CSUtil.getBoolean(
                 HttpUtil.getHttpRptServer().getUserPreferenceManager().getUserPreference(uid).getProperty("jrs.pdf_clipping_area"),true));
         pdfParam.setNoMargin(noMarginPdf);                  
         pdfParam.setImageCompressRatio(imageCompressRatio);
         pdfParam.setToc(pdfTOC);
         pdfParam.setDrill(drillPdf);
         pdfParam.setIsSimPrintMode(PrintModePdf);
         pdfParam.setTransparent(transParent);
         boolean isDocEncrypt = false;
         if (pref.containsKey("jrs.pdf_encrypt#pref"))
         {
        	 isDocEncrypt = CSUtil.getBoolean((String)pref.get("jrs.pdf_encrypt#pref"));
         }
         else
         {
             isDocEncrypt = CSUtil.getBoolean((String)pref.get("jrs.pdf_encrypt"), false);
         }
         isDocEncrypt = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_pdf_encrypt"), isDocEncrypt);
         boolean isDigitalSign = false;                       
         if (pref.containsKey("jrs.pdf_sign#pref"))
         {          
              isDigitalSign = CSUtil.getBoolean((String)pref.get("jrs.pdf_sign#pref"));
         }
         else
         {
              isDigitalSign = CSUtil.getBoolean((String)pref.get("jrs.pdf_sign"), false);
         }
         isDigitalSign = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_pdf_sign"), isDigitalSign);              
         // something holds the key strength: a compatibility value of 0 clears it, any other
         // value, including the default 1, keeps it true. It goes to both counPermission and
         // setEncryption.
         if (isDocEncrypt) {  
        	 String perAllow0 = null;
        	 boolean something = true;
         	 int compa;;
             if(pref.containsKey("jrs.pdf_compatibitly#pref")){
            	 compa = CSUtil.parseInt((String)pref.get("jrs.pdf_compatibitly#pref"));
             }else{
            	 compa = CSUtil.parseInt((String)pref.get("jrs.pdf_compatibitly"), 1);
             }
             compa = CSUtil.parseInt((String) taskExecProp.get("jrs.mail_pdf_compatibitly"), compa);
             if(compa == 0) {
            	 something = false;
             }
             // a mail setting wins; otherwise a non-empty preference is used
             String ownwer_passwd = null;
             if(pref.containsKey("jrs.password_pdf#pref")){
            	 ownwer_passwd = (String)pref.get("jrs.password_pdf#pref");
             }else{
            	 ownwer_passwd = (String)pref.get("jrs.password_pdf");
             }
             if((owner_passwd == null) && (ownwer_passwd != null) && (!ownwer_passwd.equals(""))){
            	 owner_passwd = ownwer_passwd;
             }
             if(pref.containsKey("jrs.pdf_permis_pasw#pref")){
            	 perAllow0 = (String)pref.get("jrs.pdf_permis_pasw#pref");
             }else{
            	 perAllow0 = (String)pref.get("jrs.pdf_permis_pasw");
             }
             // The permission password follows the same rule: mail key first, a non-empty
             // preference otherwise.
             String permisPasswd = (String) taskExecProp.get("jrs.mail_pdf_permis_pasw");
             if((permisPasswd == null) && (perAllow0 != null) && (!perAllow0.equals(""))){
            	 permisPasswd = perAllow0;
             }
             int printAllow;
             if(pref.containsKey("jrs.pdf_printallow#pref")){
            	 printAllow = CSUtil.parseInt((String)pref.get("jrs.pdf_printallow#pref"));
             }else{
            	 printAllow = CSUtil.parseInt((String)pref.get("jrs.pdf_printallow"), 0);
             }
             printAllow = CSUtil.parseInt((String) taskExecProp.get("jrs.mail_pdf_printAllow"), printAllow);
             int changAllow;
             if(pref.containsKey("jrs.pdf_changallow#pref")){
            	 changAllow = CSUtil.parseInt((String)pref.get("jrs.pdf_changallow#pref"));
             }else{
            	 changAllow = CSUtil.parseInt((String)pref.get("jrs.pdf_changallow"), 0);
             }
             changAllow = CSUtil.parseInt((String) taskExecProp.get("jrs.mail_pdf_changAllow"), changAllow);    
             boolean checkEnableCopy = false;
             if(pref.containsKey("jrs.pdf_check_enablecopy#pref")){
                 checkEnableCopy = CSUtil.getBoolean((String)pref.get("jrs.pdf_check_enablecopy#pref"));
             }else{
            	 checkEnableCopy = CSUtil.getBoolean((String)pref.get("jrs.pdf_check_enablecopy"), false);
             }
             checkEnableCopy = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_pdf_check_enablecopy"), checkEnableCopy); 
             boolean checkEnableaccess = false;
             if(pref.containsKey("jrs.pdf_check_enableaccess#pref")){
                 checkEnableaccess = CSUtil.getBoolean((String)pref.get("jrs.pdf_check_enableaccess#pref"));
             }else{
            	 checkEnableaccess = CSUtil.getBoolean((String)pref.get("jrs.pdf_check_enableaccess"), false);
             }
             checkEnableaccess = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_pdf_check_enableaccess"), checkEnableaccess);                      
             // The copy and accessibility switches become 1 or 0 for counPermission, alongside the
             // print and change permission integers.
             int permissionCopy = 0;
             int permissionAccess = 0;
             if(checkEnableCopy == true){
            	 permissionCopy = 1;
             }
             if(checkEnableaccess == true){
            	 permissionAccess = 1;
             }
             int permissions = counPermission(something,printAllow,changAllow,permissionCopy,permissionAccess);
             pdfParam.setEncryption(something,owner_passwd,permisPasswd,permissions);
         }              
         if (isDigitalSign) {
        	 String prefImage;
        	 String prefUserPassword;
        	 String prefDocumentReson;
        	 String prefDocumentLocation;
        	 String prefContactInfo;
        	 String image ;
        	 String userPassword;
        	 String documentReson;
        	 String documentLocation;
        	 String contactInfo;
        	 int signatureMethod;
             // Signing: the method defaults to 0. Image path, signing password, reason, location
             // and contact each take the mail key, or a non-empty preference value when that key
             // is absent.
             if(pref.containsKey("jrs.pdf_sign_method#pref")){
            	 signatureMethod  = CSUtil.parseInt((String)pref.get("jrs.pdf_sign_method#pref"));
             }else{
            	 signatureMethod = CSUtil.parseInt((String)pref.get("jrs.pdf_sign_method"), 0); 
             }
             signatureMethod  = CSUtil.parseInt((String) taskExecProp.get("jrs.mail_pdf_sign_method"), signatureMethod);
             if(pref.containsKey("jrs.pdf_digital_path#pref")){
                prefImage = (String)pref.get("jrs.pdf_digital_path#pref");
             }else{
                prefImage = (String)pref.get("jrs.pdf_digital_path");
             }
             image = (String) taskExecProp.get("jrs.mail_pdf_digital_path");
             if((image == null) && (prefImage != null) && (!prefImage.equals(""))){
            	 image = prefImage;
             }
             if(pref.containsKey("jrs.pdf_user_pasw#pref")){
            	 prefUserPassword = (String)pref.get("jrs.pdf_user_pasw#pref");
             }else{
            	 prefUserPassword = (String)pref.get("jrs.pdf_user_pasw");
             }
             userPassword = (String) taskExecProp.get("jrs.mail_pdf_user_pasw");
             if((userPassword == null) && (prefUserPassword != null) && (!prefUserPassword.equals(""))){
            	 userPassword = prefUserPassword;
             }
             if(pref.containsKey("jrs.pdf_document_reson#pref")){
            	 prefDocumentReson = (String)pref.get("jrs.pdf_document_reson#pref");
             }else{
            	 prefDocumentReson = (String)pref.get("jrs.pdf_document_reson");
             }
             documentReson = (String) taskExecProp.get("jrs.mail_pdf_document_reson");
             if((documentReson == null) && (prefDocumentReson != null) && (!prefDocumentReson.equals(""))){
            	 documentReson = prefDocumentReson;
             }
             if(pref.containsKey("jrs.pdf_location#pref")){
            	 prefDocumentLocation = (String)pref.get("jrs.pdf_location#pref");
             }else{
            	 prefDocumentLocation = (String)pref.get("jrs.pdf_location");
             }
             documentLocation = (String) taskExecProp.get("jrs.mail_pdf_location");
             if((documentLocation == null) && (prefDocumentLocation != null) && (!prefDocumentLocation.equals(""))){
            	 documentLocation = prefDocumentLocation;
             }
             if(pref.containsKey("jrs.pdf_contact_inf#pref")){
                prefContactInfo = (String)pref.get("jrs.pdf_contact_inf#pref");
             }else{
            	 prefContactInfo = (String)pref.get("jrs.pdf_contact_inf");
             }
             contactInfo = (String) taskExecProp.get("jrs.mail_pdf_contact_inf");
             if((contactInfo == null) && (prefContactInfo != null) && (!prefContactInfo.equals(""))){
            	 contactInfo = prefContactInfo;
             }
             byte[] buf = null;
             // If the file cannot be opened, is stays null, nothing is read and buf stays null. A
             // blank or missing image path also leaves buf null, and setDigitalSignature then
             // receives null.
             if (image != null && image.trim().length() > 0) {
                 FileInputStream is = null;
                 try {
           			if(image != null) 
           		 	{
           				File file = new File(image);
           				is = new FileInputStream( file ); 
           		 	}

           		 }catch (FileNotFoundException ex) {
           			ServiceLogger.logError(ex);
           		 }
         		 
	             // The file is read in 8192-byte chunks until read returns a negative count, then
	             // the collected bytes become the signature data.
	             ByteArrayOutputStream os = new ByteArrayOutputStream();
                 byte[] readBuf = new byte[8192];
                 int in = 0;
	             
	             if (is != null) {
		             try {
		            	 in = is.read(readBuf);
		            	 while (in >= 0) {
		                      os.write(readBuf,0,in);
		                      in = is.read(readBuf);
		            	 }
		            	 is.close();
		                 buf = os.toByteArray();
		                 os.close();
	                 }catch (Exception e) {
						 ServiceLogger.logError(e);
	                 }
	             }
             }
	             
             pdfParam.setDigitalSignature(signatureMethod, buf, userPassword);
             pdfParam.setSigningReason(documentReson);
             pdfParam.setSigningLocation(documentLocation);
             pdfParam.setSigningContact(contactInfo);

         }
         // Format 3 is the PDF attachment; its template and precision index 2 are stored here.
         String fileName = (String) taskExecProp.get("jrs.mail_pdf_file"); 
         mail.setPDFParameters(fileName, pdfParam);
         mail.setMailFileNameFmt(3, fileName);
         int precise = getPrecision(2, taskExecProp.getProperty("jrs.mail_pdf_precision"));
         mail.setPrecise(3, precise);
         mail.setDisableLinkReport(3, !CSUtil.getBoolean((String) taskExecProp.get("jrs.to_mail_pdf_runLinkedReport"), false));
         tempForMail = tempForMail + "   \r\nPdf=true "	+" noMargeinPdf=" + noMarginPdf + " compressImagePdf="
         + imageCompressRatio + " transparentImage=" + transParent	+ " printModePdf=" + PrintModePdf 
         + " isTocPdf=" + pdfTOC + " isDrilldownPdf=" + drillPdf ;   			
    }
	
	/**
	 * Plain text mail body, format 11. Only the mail keys are read, with no preference step, and
	 * the file name passed is null.
	 */
	private void readMailTextBodySettings(MailInformation mailInf, Properties prop) {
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
	 * Text attachment, format 1. Windows output, normal text, compression and header/footer follow
	 * the preference-then-mail-key order. Normal text then adds character size and resolution;
	 * delimited text adds repeat, quote marks and delimiter.
	 */
	private void readMailTextSettings(MailInformation mailInf, Properties prop) {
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
		// OR-ed so that any mail asking for normal text keeps isToMailNormalText true for
		// getOnlyExportToCSV.
		isToMailNormalText |= isNormalText;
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

			// Resolution has no preference step; only jrs.mail_resolution is read, with fallback
			// -1.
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

			// The mode comes from jrs.mail_text_is_delimiter, else a non-empty preference.
			// "jrs.mail_is_csv" gives a comma, "jrs.mail_is_tab" turns on tab,
			// "jrs.mail_delimiter" reads a custom string. Its first character is used, with
			// "blank" meaning a space. Example: custom "||" gives '|'. With no usable delimiter,
			// setDelimiter is not called.
			char delimiter = ' ';
			boolean hasDel = true;
			String del = null;
			boolean tab = false;
			String prefTextDel = null;
			if (pref.containsKey("jrs.is_text_delimiter#pref"))
				prefTextDel = (String) pref.get("jrs.is_text_delimiter#pref");
			else
				prefTextDel = (String) pref.get("jrs.is_text_delimiter");
			String textDel = (String) prop.get("jrs.mail_text_is_delimiter");
			if (textDel == null && prefTextDel != null && !prefTextDel.equals(""))
				textDel = prefTextDel;

			if (textDel != null) {
				if (textDel.equals("jrs.mail_is_csv")) {
					del = ",";
				} else if (textDel.equals("jrs.mail_is_tab")) {
					tab = true;
					del = " ";
				} else if (textDel.equals("jrs.mail_delimiter")) {
					String prefDel = null;
					if (pref.containsKey("jrs.delimiter#pref"))
						prefDel = (String) pref.get("jrs.delimiter#pref");
					else
						prefDel = (String) pref.get("jrs.delimiter");
					del = (String) prop.get("jrs.mail_delimiter");
					if (del == null && prefDel != null && !prefDel.equals(""))
						del = prefDel;
				}
			}

			if (del != null && del.length() > 0) {
				if ("blank".equals(del))
					del = " ";
				delimiter = del.charAt(0);
			} else {
				hasDel = false;
			}

			// %09 is the URL escape of the tab character, so tab mode always ends with a tab
			// delimiter, whatever del held.
			if (tab) {
				delimiter = HttpUtil.decodeEsc("%09").charAt(0);
			}
			if (hasDel)
				txt.setDelimiter(delimiter);

			tempForMail += "   \r\nText=true  isNormalText=false repeat="+repeat +" quoteMark=" +useQuoteMark +
								" headFoot="+plainTxtHeadFoot+" compressText="+txtCompress+" delimiter="+delimiter+" forWindows="+txtOSW;
		}

		// Format 1 stores the text template; precision index 3 is the text index.
		String txtFile = (String) prop.get("jrs.mail_text_file");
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
	 * Excel attachment, format 7. Options follow the preference-then-mail-key order; the chosen
	 * format value is inverted as in readExcelVersionSettings, so 1 becomes file format 0.
	 */
	private void readMailExcelSettings(MailInformation mailInf, Properties prop) {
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

		// The layout plain default is true. jrs.mail_match_layout decides only when
		// jrs.mail_excel_layout is absent and jrs.mail_match_layout is present.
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
		if (!prop.containsKey("jrs.mail_excel_layout")
				&& prop.containsKey("jrs.mail_match_layout"))
			newLayout = old_layout;

		int fileFormat = -1;
		if (prop.containsKey("jrs.excel_format#pref"))
			fileFormat = CSUtil.parseInt((String) prop.get("jrs.excel_format#pref"));
		else
			fileFormat = CSUtil.parseInt((String) prop
					.get("jrs.excel_format"), 1);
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

		// Shapes are passed to setParam as 1 or 0.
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
	 * PostScript attachment, format 6: only the no-margin option, then template, precision index 5
	 * and the linked-report switch.
	 */
	private void readMailPsSettings(MailInformation mailInf, Properties prop) {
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
	 * RTF attachment, format 8: no-margin and best-editing flow options, then template and
	 * precision index 6.
	 */
	private void readMailRtfSettings(MailInformation mailInf, Properties prop) {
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
	 * XML attachment, format 9: only-data flag and schema file, which has no preference step. The
	 * linked-report switch for format 9 is set in getMailInformation for every mail.
	 */
	private void readMailXmlSettings(MailInformation mailInf, Properties prop) {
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
	 * With a template, the relative name comes from FileNameFromTemplate; the full path in the
	 * folder is validated and, when validateFilePath returns a file, created empty. Without one,
	 * the report's last path part with its extension removed is used. Example: rptName
	 * "sales/q1.cls" with no template gives "q1".
	 */
	private String formatMailFileName(String directory, String paramValue,
			String reportSuffix) throws IOException {
        String relativePath;
        if(paramValue != null && paramValue.trim().length() > 0){
            // use FileNameFromTemplate to format the file name.
            relativePath =
                FileNameFromTemplate.getFileNameFromTemplate(directory, paramValue, catName, rptName,
                    reportSuffix);
            StringBuffer filePath = new StringBuffer();
            filePath.append(directory);
            if (directory != null && !directory.endsWith(File.separator)) {
                filePath.append(File.separator);
            }
            filePath.append(relativePath);
            // createNewFile runs only when validation returns a file, so a rejected path still
            // returns the relative name but creates nothing.
            File file = WebSecurityUtil.validateFilePath(filePath.toString());
            if (file != null) {
                file.createNewFile();
            }
        } else {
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
		if (mailInfo == null)
			return;
		// All names are formatted inside mailTempDir, so initToMail must have created it. Only
		// formats chosen in mailInfo are renamed.
		String batch = mailTempDir;

		if (mailInfo.getMailFormat(2)) {
			mailInfo.setHtmlParameter(2, formatMailFileName(batch, mailInfo
					.getMailFileNameFmt(2),
					reportSuffix), mailInfo.getHtmlParameter(2));
		}
		if (mailInfo.getMailFormat(4)) {
			mailInfo.setRSTFileName(formatMailFileName(batch, mailInfo
					.getMailFileNameFmt(4),
					reportSuffix));
		}
		if (mailInfo.getMailFormat(3)) {
			mailInfo.setPDFParameters(formatMailFileName(batch, mailInfo
					.getMailFileNameFmt(3),
					reportSuffix), mailInfo.getPDFParameters());
		}
		if (mailInfo.getMailFormat(1)) {
			mailInfo.setTextParameter(1, formatMailFileName(batch, mailInfo
					.getMailFileNameFmt(1),
					reportSuffix), mailInfo.getTextParameter(1));
		}
		if (mailInfo.getMailFormat(7)) {
			mailInfo.setExcelParameter(formatMailFileName(batch, mailInfo
					.getMailFileNameFmt(7),
					reportSuffix), mailInfo.getExcelParameter());
		}
		if (mailInfo.getMailFormat(6)) {
			mailInfo.setPSParameter(formatMailFileName(batch, mailInfo
					.getMailFileNameFmt(6),
					reportSuffix), mailInfo.getPSParameter());
		}
		if (mailInfo.getMailFormat(8)) {
			mailInfo.setRtfParameter(formatMailFileName(batch, mailInfo
					.getMailFileNameFmt(8),
					reportSuffix), mailInfo.getRtfParameter());
		}
		if (mailInfo.getMailFormat(9)) {
			mailInfo.setXmlParameter(formatMailFileName(batch, mailInfo
					.getMailFileNameFmt(9),
					reportSuffix), mailInfo.getXmlParameter());
		}
		// The archive name template gets .zip added for formatting and then removed again.
		// Example: "report" becomes "report.zip", is formatted, and is stored without the
		// extension.
		String remZipFileName = mailInfo.getFilenameFmt();
		if (remZipFileName != null) {
			remZipFileName = CSUtil.includeExtName(remZipFileName, ".zip");
			remZipFileName = formatMailFileName(batch, remZipFileName, reportSuffix);
			remZipFileName = CSUtil.removeExtName(remZipFileName);
			mailInfo.setFilename(remZipFileName);
		}
	}

	private void initToPrint(Properties prop) {
		boolean printer = CSUtil.getBoolean((String) prop.get("jrs.to_printer"),
				false);
		// ifPrint and isToPrint are set together; exportToPrint tests ifPrint and hasToPrint reads
		// isToPrint.
		ifPrint = printer;
		isToPrint = printer;
		// One export item with the printer precision is registered when printing is on.
		if (isToPrint) {
			exportAdvisor.addExportItem(5, 10).setPrecision(
					getPrecision(10, prop
							.getProperty("jrs.printer_precision")));
		}
	}
	
	/**
	 * Stays true only while every FTP format is delimited text; any other format, or normal text,
	 * clears it. getOnlyExportToCSV ANDs it into its result.
	 */
	boolean ftpOnlyToCSV = true;
	/**
	 * Union of the sids of every report launcher with PLS, filled once by initPageAcls in launcher
	 * order.
	 */
	ArrayList allSids = null;
	
	/**
	 * For every exporter, each chosen format registers one export item keyed by the exporter key,
	 * with its own precision key; exportToFTP(ExportItem) looks the exporter up by that key. Any
	 * linked-report switch also turns on isLinkReport.
	 */
	private void initToFTP(Properties pta) {
		isToFTP = CSUtil.getBoolean(pta.getProperty("jrs.to_FTP"),false);
		if(!isToFTP) return;
		
		ftps = FTPExporter.getFTPExporters(pta);
		
		if ( ftps.size() > 0) {
			Enumeration enumeration = ftps.keys();
			while (enumeration.hasMoreElements()) {
				String key = (String) enumeration.nextElement();				
				FTPExporter exporter = (FTPExporter)ftps.get(key);
				FTPFormatInfo fmt = exporter.getFmtInfo();
				addProperties(exporter.toString());

				if(fmt.isToFTPRst()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,0,key);
					eItem.setPrecision(getPrecision(0, pta.getProperty("jrs.ftpRstPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPRst() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpRst_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPHtml()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,1,key);
					eItem.setPrecision(getPrecision(1, pta.getProperty("jrs.ftpHtmPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPHtml() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpHtml_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPPdf()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,2,key);
					eItem.setPrecision(getPrecision(2, pta.getProperty("jrs.ftpPdfPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPPdf() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpPdf_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPExcel()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,4,key);
					eItem.setPrecision(getPrecision(4, pta.getProperty("jrs.ftpExlPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPExcel() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpExl_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPText()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,3,key);
					eItem.setPrecision(getPrecision(3, pta.getProperty("jrs.ftpTxtPcs")));
					
					// Text keeps ftpOnlyToCSV only when it is not normal text. Example: one
					// exporter with only delimited text leaves it true.
					ftpOnlyToCSV &= !fmt.isNormalText();
					if (fmt.isToFTPText() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpTxt_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPRtf()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,6,key);
					eItem.setPrecision(getPrecision(6, pta.getProperty("jrs.ftpRtfPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPRtf() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpRtf_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}				
				
				if(fmt.isToFTPXml()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,7,key);
					eItem.setPrecision(getPrecision(7, pta.getProperty("jrs.ftpXmlPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPXml() && CSUtil.getBoolean((String) fmt.getHt().get("jrs.ftpXml_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
				
				if(fmt.isToFTPPs()) {
					ExportItem eItem = exportAdvisor.addExportItem(6,5,key);
					eItem.setPrecision(getPrecision(5, pta.getProperty("jrs.ftpPsPcs")));
					ftpOnlyToCSV = false;
					if (fmt.isToFTPPs() && CSUtil.getBoolean((String)fmt.getHt().get("jrs.ftpPs_runLinkedReport"), false)) {
						super.isLinkReport = true;
						eItem.setRunLinkReport(true);
					}
				}
			}
		}
	}
	
	/**
	 * Bursting parents replace the type with a single resource text. Other tasks extend the
	 * parent's type with the FTP label, adding ", " only when the type is not empty.
	 */
	public void setPublishType() {
		if(!isBurstingTask){
			super.setPublishType();
			if(isToFTP) {
				if(!publishType.equals("")) {
					publishType += ", ";
				}
				publishType += JSvrResource.getDebug(6600169);			
			}
		}
		else {
			publishType = JSvrResource.getDebug(6600230);
		}
	}
	
	/**
	 * rptName with both separator kinds turned into the platform one is passed through
	 * CSUtil.getNameWithoutExt, then gets .wst for web reports or .rst otherwise.
	 */
	private String defaultResultFileName() {
		String inputFile = rptName;
		if (File.separatorChar == '/')
			inputFile = inputFile.replace('\\', File.separatorChar);
		else
			inputFile = inputFile.replace('/', File.separatorChar);
		
		String strSidFile = CSUtil.getNameWithoutExt(inputFile);
		strSidFile += (isWebReport) ? ".wst" : ".rst";
		return strSidFile;
	}
    
	/**
	 * Writes the rst file for each exporter outside one-file mode and then uploads the exporter's
	 * local folder. Each result is AND-ed into isToFTPSucc, and one error line is added at the end
	 * if any part failed.
	 */
	void exportToFTP() throws Exception {		
		if(!isToFTP) return;
		
		setStatus("Export to FTP");
		boolean bSuc = true;		
		
		Enumeration enumeration = ftps.keys();

		FTPExporter exporter;
		FTPFormatInfo fmt;
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			exporter = (FTPExporter)ftps.get(key);
			fmt = exporter.getFmtInfo();
			
			String hostPort = exporter.getConnInfo(0).getHost()+":"+exporter.getConnInfo(0).getPort();
			//exportToRst
			if (!isExportOneFile && fmt.isToFTPRst()) {
				// The local folder is created lazily and kept on the exporter, so the item
				// exports, this method and removeFTPTempFiles all use the same path.
				String localPath = exporter.getLocalPath();
				if (localPath == null) {
					localPath = FTPUtils.getUniquePath();
					if (localPath.endsWith(File.separator) == false) {
						localPath += File.separator;
					}
					exporter.setLocalPath(localPath);
				}

				// A named rst template gets .rst added and is formatted in the local folder; an
				// empty one falls back to defaultResultFileName.
				String rstName = fmt.getRstFileName();
				if (rstName == null || rstName.length() == 0)
					rstName = defaultResultFileName();
				else {
					rstName = CSUtil.includeExtName(rstName, ".rst");
					rstName = FileNameFromTemplate.getFileNameFromTemplate(localPath, rstName, catName, rptName, null);
				}

				bSuc = exportToRst(localPath, rstName, fmt.isZipRst());
				isToFTPSucc &= bSuc;
				
				addDetailInfos(rptName, "jrs.to_FTP",
						"FTP("+hostPort+"): "
								+ JSvrResource.getMessage("MAILFORMAT_RSTFILE"),
						bSuc ? 1 : 0, "", true);
			}
			
			// The upload always runs, even if the rst export failed, and its detail row is written
			// in finally so an exception still leaves a failed row.
			try{
				bSuc = FTPUtils.uploadFiles(exporter);
			}catch (Exception ex) {
				bSuc = false;				
				ServiceLogger.logError(ex);
				appendError(SchdTools.getStackTraceString(ex));
			}finally{
				addDetailInfos(rptName, "jrs.to_FTP",
						"FTP(" + hostPort + "): Upload files", bSuc ? 1 : 0,
						bSuc ? "Successfully uploaded all files" : "Failed to upload some files",
						true);
				isToFTPSucc &= bSuc;
			}
		}
		
		if(!isToFTPSucc)
			appendError("Failed to upload some files");
	}
	
	/**
	 * Fills two lists with the rst path and zip flag of each exporter that sends rst. A named
	 * template gets .wst for web reports or .rst otherwise; the local folder is created lazily as
	 * in exportToFTP.
	 */
	protected void addRstFilename(List rstFiles, List zipList) {
		if(!isToFTP) return;
		
		Enumeration enumeration = ftps.keys();

		FTPExporter exporter;
		FTPFormatInfo fmt;
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			exporter = (FTPExporter)ftps.get(key);
			fmt = exporter.getFmtInfo();
			
			if (fmt.isToFTPRst()) {
				String localPath = exporter.getLocalPath();
				if (localPath == null) {
					localPath = FTPUtils.getUniquePath();
					if (localPath.endsWith(File.separator) == false)
						localPath += File.separator;
					exporter.setLocalPath(localPath);
				}
				String rstName = fmt.getRstFileName();
				if (rstName == null || rstName.length() == 0)
					rstName = defaultResultFileName();
				else {
					rstName = (isWebReport) ? CSUtil.includeExtName(rstName,
							".wst") : CSUtil.includeExtName(rstName, ".rst");
					rstName = FileNameFromTemplate.getFileNameFromTemplate(localPath, rstName, catName, rptName, null);
				}

				// rstFiles and zipList stay aligned: entry i of both belongs to the same exporter.
				rstFiles.add(localPath + rstName);
				zipList.add(new Boolean(fmt.isZipRst()));
			}
		}
	}
			
	/**
	 * Reads version formats only when jrs.to_version is on. Each chosen format reads its options
	 * and registers one export item whose second argument is the format id exportVersionFormat
	 * switches on: 0 rst, 8 rsd, 1 html, 7 xml, 2 pdf, 5 ps, 3 text, 4 excel, 6 rtf.
	 */
	protected void initToVersion(Properties pta) throws Exception {
		isToVersion = CSUtil.getBoolean((String)pta.get("jrs.to_version"),false);
		if (!isToVersion)
			return;		
		
		super.initToVersion(pta);
		
		// rst and rsd versions are never set up for sub-bursting runs.
		if(!super.getIsSubBurstingTask()) {
			isToVersionRst = CSUtil.getBoolean((String)pta.get("jrs.to_version_rst"),false);		
			if (isToVersionRst){	//zipResult		
				boolean zipResult = false;
				if(pta.containsKey("jrs.zip_result#pref")){
					zipResult = CSUtil.getBoolean((String)pta.get("jrs.zip_result#pref"));
				}else{
					zipResult = CSUtil.getBoolean((String)pta.get("jrs.zip_result"),false);
				}
				// The zip result follows the "#pref", plain key, version key order.
				zipResultV = CSUtil.getBoolean((String)pta.get("jrs.version_zip_result"),zipResult);
				addProperties(" ToVersionRst=true zipResult="+zipResultV);
				
				ExportItem eItem = exportAdvisor.addExportItem(3,0);
				eItem.setPrecision(getPrecision(0, pta.getProperty("jrs.rst_precision")));
				if (isToVersionRst && CSUtil.getBoolean(pta.getProperty("jrs.to_version_rst_runLinkedReport"), false)) {
					super.isLinkReport = true;
					eItem.setRunLinkReport(true);
				}
			}
			
			isToVersionRsd = CSUtil.getBoolean((String)pta.get("jrs.to_version_rsd"),false);
			if (isToVersionRsd) {	//rsdZipResult
				rsdZipResultV = CSUtil.getBoolean((String)pta.get("jrs.version_rsd_zip_result"), false);
				addProperties(" ToVersionRsd=true rsdZipResult=" + rsdZipResultV);
				
				ExportItem eItem = exportAdvisor.addExportItem(3,8);
				eItem.setPrecision(getPrecision(8, pta.getProperty("jrs.rsd_precision")));
			}
		}		
		isToVersionHtml = CSUtil.getBoolean((String)pta.get("jrs.to_version_html"),false);
		if (isToVersionHtml){	//html Options
			readHtmlVersionSettings(pta);
			
			ExportItem eItem = exportAdvisor.addExportItem(3,1);
			eItem.setPrecision(getPrecision(1, pta.getProperty("jrs.version_html_precision")));
			if (isToVersionHtml && CSUtil.getBoolean(pta.getProperty("jrs.to_version_html_runLinkedReport"), false)) {
				super.isLinkReport = true;
				eItem.setRunLinkReport(true);
			}
		}
		isToVersionXml = CSUtil.getBoolean((String)pta.get("jrs.to_version_xml"),false);
		if (isToVersionXml){	//isOnlyData, xsdFile
			boolean isOnlyData  = false;
			if(pta.containsKey("jrs.is_only_data#pref")){
				isOnlyData = CSUtil.getBoolean((String)pta.get("jrs.is_only_data#pref"));
			}else{
				isOnlyData = CSUtil.getBoolean((String)pta.get("jrs.is_only_data"),false);
			}
			isOnlyDataV = CSUtil.getBoolean((String)pta.get("jrs.version_is_only_data"),isOnlyData);
			xsdFileV = (String)pta.get("jrs.version_xsdfile");
			addProperties(" ToVersionXml=true isOnlyData="+isOnlyDataV+" xsdFile="+xsdFileV);
			
			ExportItem eItem = exportAdvisor.addExportItem(3,7);
			eItem.setPrecision(getPrecision(7, pta.getProperty("jrs.version_xml_precision")));
			if (isToVersionXml && CSUtil.getBoolean(pta.getProperty("jrs.to_version_xml_runLinkedReport"), false)) {
				super.isLinkReport = true;
				eItem.setRunLinkReport(true);
			}			
		}
		isToVersionPdf = CSUtil.getBoolean((String)pta.get("jrs.to_version_pdf"),false);
		if (isToVersionPdf){	//Default Format
			readPdfVersionSettings(pta);	
			
			ExportItem eItem = exportAdvisor.addExportItem(3,2);			
			eItem.setPrecision(getPrecision(2, pta.getProperty("jrs.version_pdf_precision")));
			if (isToVersionPdf && CSUtil.getBoolean(pta.getProperty("jrs.to_version_pdf_runLinkedReport"), false)) {
				super.isLinkReport = true;
				eItem.setRunLinkReport(true);
			}
		}			
		isToVersionPs = CSUtil.getBoolean((String)pta.get("jrs.to_version_ps"),false);
		if (isToVersionPs){			
			boolean noMargin = false;
			if(pta.containsKey("jrs.no_margin_ps#pref")){
				noMargin = CSUtil.getBoolean((String)pta.get("jrs.no_margin_ps#pref"));
			}else{
				noMargin = CSUtil.getBoolean((String)pta.get("jrs.no_margin_ps"),false);
			}
			noMarginPsV = CSUtil.getBoolean((String)pta.get("jrs.version_no_margin_ps"),noMargin);
			addProperties(" ToVersionPs=true noMarginPs="+noMarginPsV);
			
			ExportItem eItem = exportAdvisor.addExportItem(3,5);
			eItem.setPrecision(getPrecision(5, pta.getProperty("jrs.version_ps_precision")));
			if (isToVersionPs && CSUtil.getBoolean(pta.getProperty("jrs.to_version_ps_runLinkedReport"), false)) {
				super.isLinkReport = true;
				eItem.setRunLinkReport(true);
			}
		}		
		isToVersionTxt = CSUtil.getBoolean((String)pta.get("jrs.to_version_txt"),false);
		if (isToVersionTxt){	//IsExportToMultiFiles			
			readTextVersionSettings(pta);
			
			ExportItem eItem = exportAdvisor.addExportItem(3,3);
			eItem.setPrecision(getPrecision(3, pta.getProperty("jrs.version_text_precision")));
			if (isToVersionTxt) {
				if (CSUtil.getBoolean(pta.getProperty("jrs.to_version_txt_runLinkedReport"), false)) {
					super.isLinkReport = true;
					eItem.setRunLinkReport(true);
				}
			}
		}
		isToVersionXls = CSUtil.getBoolean((String)pta.get("jrs.to_version_excel"),false);			
		if (isToVersionXls){	//excel options			
			readExcelVersionSettings(pta);	
			
			ExportItem eItem = exportAdvisor.addExportItem(3,4);
			eItem.setPrecision(getPrecision(4, pta.getProperty("jrs.version_excel_precision")));
			if (isToVersionXls) {
				if (CSUtil.getBoolean(pta.getProperty("jrs.to_version_excel_runLinkedReport"), false)) {
					super.isLinkReport = true;
					eItem.setRunLinkReport(true);
				}
			}
		}
		isToVersionRtf = CSUtil.getBoolean((String)pta.get("jrs.to_version_rtf"),false);
		if (isToVersionRtf){	//bestEdit, noMargin	
			boolean bestEdit = false;
			if(pta.containsKey("jrs.best_editing_rtp#pref")){
				bestEdit = CSUtil.getBoolean((String)pta.get("jrs.best_editing_rtp#pref"));
			}else{
                bestEdit = CSUtil.getBoolean((String)pta.get("jrs.best_editing_rtp"), false);
            }
			bestEditV = CSUtil.getBoolean((String)pta.get("jrs.version_best_editing_rtf"),bestEdit);
			boolean noMargin = false;
			if(pta.containsKey("jrs.no_margin_rtf#pref")){
				noMargin = CSUtil.getBoolean((String)pta.get("jrs.no_margin_rtf#pref"));
			}else{
				noMargin = CSUtil.getBoolean((String)pta.get("jrs.no_margin_rtf"),false);
			}
			noMarginRtfV = CSUtil.getBoolean((String)pta.get("jrs.version_no_margin_rtf"),noMargin);
			addProperties(" ToVersionRtf=true noMarginRtf="+noMarginRtfV);
			
			ExportItem eItem = exportAdvisor.addExportItem(3,6);
			eItem.setPrecision(getPrecision(6, pta.getProperty("jrs.version_rtf_precision")));
			if (isToVersionRtf && CSUtil.getBoolean(pta.getProperty("jrs.to_version_rtf_runLinkedReport"), false)) {
				super.isLinkReport = true;
				eItem.setRunLinkReport(true);
			}
		}
		
		//no version format selected
        if (!(isToVersionRsd ||	isToVersionRst ||
        		isToVersionHtml  || isToVersionXml ||
        		isToVersionPdf || isToVersionPs ||
        		isToVersionTxt || isToVersionXls ||
        		isToVersionRtf)){
            // With no version format chosen, isToVersion is cleared so that exportVersionRstAndRsd() returns at
            // once.
            isToVersion = false;
        }	
		
		// Only plain tasks get an archive policy; prefix becomes the base path of version files
		// and resultFiles collects their formats.
		if(!isBurstingTask){
			if(!super.getIsSubBurstingTask()) {
				prefix = setArchivePolicy(pta);		
				resultFiles = new JRResultFiles(prefix, 0L, 0L, 0L, 0L, -1);
			}
		}
	}	
	
	/**
	 * Writes the rst and rsd version files for plain tasks outside one-file mode. On success it
	 * records the result format on the task's result files and on every sheet's; on failure it
	 * sets hasErrorToVersion. Detail rows carry "-1" or the last exception message.
	 */
	private void exportVersionRstAndRsd(Properties pta) throws Exception{
		
		if (!isToVersion)
			return;
		setStatus("Export to Version");
		String filepath=verResultDir;
		int successNum=0;
		int failedNum=0;
		int writedNum=0;
		boolean success;
		if (isToVersionRst) {
			success = exportToRst(false, zipResultV);
			// Web reports are recorded under their own success code and result format 13; other
			// reports use format 0.
			setSucc(isWebReport ? 28 : 1, success);
			
			if (success) {
				if (!isWebReport) {
					getResultFiles().addFormat(0);
				} else {
					getResultFiles().addFormat(13);
				}

				// Every sheet's result files get the same format as the task's.
				Enumeration e = runningRptSheets.getAllReportSheets();
				while (e.hasMoreElements()) {
					String k = (String) e.nextElement();
					if (!isWebReport) {
						runningRptSheets.getJRResultFiles(k).addFormat(
								0);
					} else {
						runningRptSheets.getJRResultFiles(k).addFormat(
								13);
					}

				}
			} else {
				hasErrorToVersion = true;
			}
			// On failure, lastException is expected to have been set by the failed export so its
			// message can be shown.
			addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rst", success?1:0,(success?"-1":lastException.getMessage()),true);
		}
		if (isToVersionRsd) {
			success = exportToRsd();
			setSucc(24, success);
			
			if (success) {
				getResultFiles().addFormat(12);
				// PLS results also mark format 12 as PLS, and with a security constraint as
				// constrained too.
				if (isPlsResult) {
					getResultFiles().setPLSResult(12);
					if (hasSecConstraint) {
						getResultFiles().setSecConstraint(12);
					}
				}
				Enumeration e = runningRptSheets.getAllReportSheets();
				while (e.hasMoreElements()) {
					String k = (String) e.nextElement();
					runningRptSheets.getJRResultFiles(k).addFormat(
							12);
				}
			} else {
				hasErrorToVersion = true;
			}
			addDetailInfos(rptName,"jrs.to_version","jrs.to_version_rsd", success?1:0,(success?"-1":lastException.getMessage()),true);
		}		
	}

	/**
	 * Lists the chosen mail formats as comma-separated resource texts in a fixed order. With none
	 * chosen, it names the default format from mailconfig.DefaultFormat; format 11 has no case in
	 * either part, so the text can be empty.
	 */
	public String getMailFormats(MailInformation mailInfo){
		StringBuffer sb=new StringBuffer();
		if (mailInfo!=null){
			// hasFound controls the separator: the first name is appended bare, every later one
			// after ", ".
			boolean hasFound=false;

//current support mail format: 0=mail;1=plain text;2=html file;3=pdf file;4=rst file; 5=txt file;6=ps file; 7=xls file;8=rtf file;9=xml file;10=dynamic html file;
			if (mailInfo.getMailFormat(10)){		//dyn html
				sb.append(JSvrResource.getMessage("MAILFORMAT_DHTMLFILE"));
				hasFound=true;
			}
			if (mailInfo.getMailFormat(2)){		//html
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
	 * True only when every selected destination needs nothing but delimited text. Version counts
	 * when text without normal text is its only format; disk defers to the parent; mail needs
	 * isToMailText without isToMailNormalText or any other format; print and fax rule it out; FTP
	 * adds ftpOnlyToCSV. Destinations that are off leave the result true.
	 */
	@Override
	protected boolean getOnlyExportToCSV(){
		boolean onlyExport2CSV=true;
		if (isToVersion){
			onlyExport2CSV=isToVersionTxt && !isNormalTextV
			&& !isToVersionRst && !isToVersionHtml
			&& !isToVersionXml && !isToVersionPdf
			&& !isToVersionPs && !isToVersionXls
			&& !isToVersionRtf;
		}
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
			onlyExport2CSV=(!isToPrint) && (!isToFax);
		}
		return onlyExport2CSV && ftpOnlyToCSV;
	}

	
	@Override
	protected void setAllowFFP() throws Exception {
		// The engine context is told whether only delimited text is needed.
		engineContext.setAllowFFP(getOnlyExportToCSV());
	}

	@Override
	protected void finalize() throws Throwable{
		super.finalize();
	}


	/**
	 * Builds the to-version script lines in a fixed order: the jrs.to_version flag, archive
	 * settings, rst and rsd, then each format's switch and options. Option lines are appended with
	 * the condition jrs.to_version and that format's switch both true, while the switch line
	 * depends on jrs.to_version alone. Remaining jrs.to_version* and jrs.version* keys follow at
	 * the end.
	 */
	private static String getSortedToVersionScript(Hashtable map, boolean toServerFormat) {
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
		// Lines are joined, each followed by CSUtil.LINE.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			sb.append((String) v.get(i)).append(CSUtil.LINE);
		}

		return sb.toString();
	}


	/**
	 * Mail script: the jrs.to_mail flag, jrs.mail_to_referuser only when mail is on, every
	 * jrs.jrmail* and jrs.csmail* key, then jrs.jrmail0 with the condition referred-user mail and
	 * mail both on.
	 */
	private static String getSortedToMailScript(Hashtable map, boolean toServerFormat) {
		Vector v=new Vector();
		boolean toMail=CSUtil.getBoolean((String) CSUtil.getHashtableValue(map, "jrs.to_mail", toServerFormat),false);
		v.add("jrs.to_mail"+"="+toMail);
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
	 * FTP script: the jrs.to_FTP flag followed by every key starting with jrs.ftp.
	 */
	private static String getSortedToFTPScript(Hashtable map, boolean toServerFormat) {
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
	 * Concatenates the version, disk, printer, mail, fax and FTP sections in that order, each
	 * followed by an extra CSUtil.LINE.
	 */
	public static String filterPublishScript(Hashtable map, boolean toServerFormat) {
		StringBuffer sb = new StringBuffer();
		sb.append(getSortedToVersionScript(map, toServerFormat)).append(CSUtil.LINE);
		sb.append(getSortedToDiskScript(map, toServerFormat)).append(CSUtil.LINE);
		sb.append(getSortedToPrinterScript(map, toServerFormat)).append(CSUtil.LINE);
		sb.append(getSortedToMailScript(map, toServerFormat)).append(CSUtil.LINE);
		sb.append(getSortedToFaxScript(map, toServerFormat)).append(CSUtil.LINE);
		sb.append(getSortedToFTPScript(map, toServerFormat)).append(CSUtil.LINE);
		return sb.toString();
	}

	

	public JRResultFiles getResultFiles() {
		return resultFiles;
	}


	/**
	 * Example: outputs "a" then "b" give "a,b".
	 */
	private void addSubTaskOutput(String curOutput){
		if(brokenAllSucc.length()>0) brokenAllSucc.append(",");
		brokenAllSucc.append(curOutput);
	}

	/**
	 * True if any controller slot is still set. The wait loop calls it while holding
	 * burstingWaitLock; subTaskControllers must be non-null.
	 */
	private boolean hasSubTasks(){
		boolean hasSubTask=false;
		for(int i=0;i<subTaskControllers.length;i++) {
			if (subTaskControllers[i]!=null) {
				hasSubTask=true;  break;
			}
		}
		return hasSubTask;
	}


	/**
	 * subIndex is the finished controller's slot in subTaskControllers. Output is collected only
	 * on success; error text is added whenever hasError is true.
	 */
	public void subTasksFinished(
			int subIndex, boolean succeeded,
			String output, boolean hasError, String errorText){

		ServiceLogger.logDebug(6600209, new Object[]{new Integer(subIndex), new Boolean(succeeded), output}, 6);

		if(succeeded) {
			addSubTaskOutput(output);
		}
		if(hasError) appendError(errorText);
		// The slot is cleared and notify is sent under the same monitor. A thread waiting on
		// burstingWaitLock therefore sees the cleared slot once it is woken. notify wakes only one
		// waiter.
		synchronized(burstingWaitLock){
			subTaskControllers[subIndex]=null;
			burstingWaitLock.notify();
		}
	}
    private boolean detailsAdded = false;
    private String errorText = null;

    /**
     * One slot per cluster member, or one local slot; a slot becomes null when creation fails,
     * when its controller finishes or when it is stopped. The bursting wait ends once all slots
     * are null.
     */
    private SubBurstingTaskController[] subTaskControllers = null;
    // this object is used as the synchronize object to synchronize the threads executing the sub-tasks.
    // it is notified when preparing the bursting data fails, when the non-bursting result is finished
    // and when the task is stopped.
    private final Object subTaskLock = new Object();
    private boolean failed = false;

    private boolean nonBurstingActive = false;

    /**
     * Create the publication sub-tasks for the bursting report publication task.
     */
    private void createBurstingSubTasks() {
        // Sub-tasks run only locally when there is no cluster service, load balancing is off, or
        // the member list cannot be read. Otherwise one controller is created per cluster member.
        ClusterService instance = getJRTaskManager().getClusterService();
        boolean localOnly = false;
        Member[] members = null;
        if (instance != null && ServerEnv.isLoadBalance()) {
            try {
                members = instance.getAllMembers();
            } catch (ClusterException e) {
                localOnly = true;
            }
        } else
            localOnly = true;
        if (localOnly) {
            subTaskControllers = new SubBurstingTaskController[1];
            EngineManager engManager = getJRTaskManager().getEngineManager();
            try {
                subTaskControllers[0] = engManager.createBurstingSubTaskController(engineContext, htTasks, selectedSchemas, true);
            } catch (RemoteException e) {
                ServiceLogger.logError(e, 3);
            }

        } else {
            Member local = instance.getLocalMember();
            subTaskControllers = new SubBurstingTaskController[members.length];
            for (int i = 0; i < members.length; i++) {
                try {
                    EngineManager engManager;
                    boolean isLocal = false;
                    // The local member uses this server's EngineManager; other members'
                    // EngineManager objects are looked up over RMI by host and port.
                    if (members[i].equals(local)) {
                        engManager = getJRTaskManager().getEngineManager();
                        isLocal = true;
                    } else
                        engManager = (EngineManager) RemoteObjectFactory.getRemoteObject(members[i].getHost(), Integer.parseInt(members[i].getPort()), "EngineManager");
                    subTaskControllers[i] = engManager.createBurstingSubTaskController(engineContext, htTasks, selectedSchemas, isLocal);
                } catch (Exception e) {
                    // A member whose controller cannot be created is logged and its slot stays
                    // null, so it is not waited for.
                    ServiceLogger.logError(e, 2);
                }
            }
        }
        for (int i = 0; i < subTaskControllers.length; i++) {
            try {
                if (subTaskControllers[i] != null) {
                    // Each controller gets a listener built with its slot index. When RMI is
                    // started, the listener is exported on the configured fixed port, parsed with
                    // 0 as fallback; port 0 lets RMI pick any free port.
                    SubTaskControllerListenerImpl controllerListener = new SubTaskControllerListenerImpl(i, this);
                    if (ServerEnv.shouldStartRMI()) {
                        UnicastRemoteObject.exportObject(controllerListener,CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
                    }
                    subTaskControllers[i].addListener(controllerListener);

                    subTaskControllers[i].createSubTasks();
                }
            } catch (Exception e) {
                // If registering the listener or creating sub-tasks fails, the slot is cleared so
                // the wait loop does not wait on it.
                subTaskControllers[i] = null;
                ServiceLogger.logError(e, 2);
            }
        }
    }

    /**
     * called when preparing the data for bursting fails.
     */
    public void failToPrepareData(Exception e) {
        // The error is recorded and subTaskLock notified first; the abort flag is then set under
        // burstingWaitLock. The two locks are taken one after the other, never nested.
        synchronized (subTaskLock) {
            super.appendError(e.getMessage());
            thrdThrow = e;
            failed = true;
            ServiceLogger.logError(2600231, e.getMessage(), 2);
            subTaskLock.notify();
        }
        synchronized (burstingWaitLock) {
            burstingAborted = true;
            burstingWaitLock.notifyAll();
        }
    }

    /**
     * called when the result of non-bursting part is already generated.
     */
    public void nonBurstingResultFinished(String debugInfo) {
        // debugInfo, when present, is added to the task's error text.
        if (debugInfo != null)
            appendError(debugInfo);
        // No notify on subTaskLock is needed when no bursting controllers were created. nonBurstingActive is
        // cleared after the lock is released.
        if (null != subTaskControllers) {
            synchronized (subTaskLock) {
                subTaskLock.notify();
            }
        }
        // Clearing waitingForNonBurstingResult under the lock and notifying all waiters lets the
        // _runReport loop exit once no controller slot is left.
        synchronized (burstingWaitLock) {
            waitingForNonBurstingResult = false;
            burstingWaitLock.notifyAll();
        }
        nonBurstingActive = false;
    }

    /**
     * Returns true if any destination switch in the given properties is on: version, disk, mail,
     * FTP, fax or printer, checked in that order. Example: only jrs.to_mail="true" returns true.
     */
    private boolean burstingReport(Properties new_ht) {
        String tmp = (new_ht.getProperty("jrs.to_version"));
        boolean isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        tmp = (new_ht.getProperty("jrs.to_disk"));
        isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        tmp = (new_ht.getProperty("jrs.to_mail"));
        isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        tmp = (new_ht.getProperty("jrs.to_FTP"));
        isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        tmp = (new_ht.getProperty("jrs.to_fax"));
        isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        tmp = (new_ht.getProperty("jrs.to_printer"));
        isNotBursting = CSUtil.getBoolean(tmp, false);
        if (isNotBursting) return true;
        return false;
    }

    /**
     * Builds the properties for the non-bursting result from a copy of htTasks: bursting and task
     * id keys and every destination and format switch are removed, then each key starting with
     * jrs.nonbursting$ is moved to its name without the prefix. Example:
     * jrs.nonbursting$jrs.to_mail="true" becomes jrs.to_mail="true".
     */
    private Properties nonBurstingProperties() {
        Properties nonBurstingProps = (Properties) htTasks.clone();
        nonBurstingProps.remove("jrs.is_bursting_task");
        nonBurstingProps.remove("jrs.task_id");

        // to_disk
        nonBurstingProps.remove("jrs.to_disk");
        nonBurstingProps.remove("jrs.to_rst");
        nonBurstingProps.remove("jrs.to_rsd");
        nonBurstingProps.remove("jrs.to_html");
        nonBurstingProps.remove("jrs.to_pdf");
        nonBurstingProps.remove("jrs.to_excel");
        nonBurstingProps.remove("jrs.to_text");
        nonBurstingProps.remove("jrs.to_rtf");
        nonBurstingProps.remove("jrs.to_xml");
        nonBurstingProps.remove("jrs.to_ps");

        // to_version
        nonBurstingProps.remove("jrs.to_version");
        nonBurstingProps.remove("jrs.to_version_rst");
        nonBurstingProps.remove("jrs.to_version_rsd");
        nonBurstingProps.remove("jrs.to_version_html");
        nonBurstingProps.remove("jrs.to_version_pdf");
        nonBurstingProps.remove("jrs.to_version_excel");
        nonBurstingProps.remove("jrs.to_version_txt");
        nonBurstingProps.remove("jrs.to_version_rtf");
        nonBurstingProps.remove("jrs.to_version_xml");
        nonBurstingProps.remove("jrs.to_version_ps");

        //ftp
        nonBurstingProps.remove("jrs.to_FTP");
        nonBurstingProps.remove("jrs.ftpRst");
        nonBurstingProps.remove("jrs.ftpHtml");
        nonBurstingProps.remove("jrs.ftpPdf");
        nonBurstingProps.remove("jrs.ftpExl");
        nonBurstingProps.remove("jrs.ftpTxt");
        nonBurstingProps.remove("jrs.ftpRtf");
        nonBurstingProps.remove("jrs.ftpXml");
        nonBurstingProps.remove("jrs.ftpPs");

        //to_mail
        nonBurstingProps.remove("jrs.to_mail");
        nonBurstingProps.remove("jrs.to_mail_htmlmail");
        nonBurstingProps.remove("jrs.to_mail_plaintxt");
        nonBurstingProps.remove("jrs.to_mail_textmail");
        nonBurstingProps.remove("jrs.to_mail_rst");
        nonBurstingProps.remove("jrs.to_mail_html");
        nonBurstingProps.remove("jrs.to_mail_pdf");
        nonBurstingProps.remove("jrs.to_mail_excel");
        nonBurstingProps.remove("jrs.to_mail_txt");
        nonBurstingProps.remove("jrs.to_mail_rtf");
        nonBurstingProps.remove("jrs.to_mail_xml");
        nonBurstingProps.remove("jrs.to_mail_ps");
        // strip the nonbursting prefix from the nonbursting parameters
        Properties nonbursting = new Properties();
        int nonLength = "jrs.nonbursting$".length();
        // The renamed entries are collected in a separate map and added after the loop, so they
        // replace any plain entry of the same name.
        for (Enumeration e = nonBurstingProps.keys(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            if (key.startsWith("jrs.nonbursting$")) { // verify the nonbursting parameter
                Object value = nonBurstingProps.remove(key);
                String newKey = key.substring(nonLength);
                nonbursting.put(newKey, value);
            }
        }
        nonBurstingProps.putAll(nonbursting);
        return nonBurstingProps;
    }

    /**
     * Non-bursting tasks use the parent's stop. A bursting parent interrupts the non-bursting
     * thread, stops and clears every controller slot, then sets burstingAborted and wakes all
     * waiters so _runReport leaves its wait and runs the abort cleanup.
     */
    @Override
    public void stopExec(boolean isForceStop) {
        if (!isBurstingTask) {
            super.stopExec(isForceStop);
            return;
        }
        // JET Bursting Report
        JREngineContext jreContext = (JREngineContext) engineContext;
        jreContext.interruptNonBurstingThread();
        synchronized (subTaskLock) {
            for (int i = 0; subTaskControllers != null && i < subTaskControllers.length; i++) {
                if (null != subTaskControllers[i]) {
                    try {
                        // A RemoteException from a remote controller is logged and the slot is
                        // still cleared.
                        subTaskControllers[i].stop();
                    } catch (RemoteException ex) {
                        ServiceLogger.logError(ex);
                    }
                    subTaskControllers[i] = null;
                }
                // subTaskLock is notified once per slot visited, each call waking at most one
                // waiter.
                subTaskLock.notify();
            }
        }
        synchronized (burstingWaitLock) {
            burstingAborted = true;
            burstingWaitLock.notifyAll();
        }
    }

    /**
     * Writes one to-disk format. rst and rsd delegate to their exporters; the others run only when
     * their directory is set, record success, add a detail row with the file name or
     * lastException, and append the file name and ";" to toDiskFiles. Example: a PDF then an HTML
     * export give "r.pdf;r.html;".
     */
    @Override
    void exportToDisk(ExportItem exportItem) throws Exception {
        if (exportItem.getFormat() == 0) {
            exportToRst(true, zipResult);

        } else if (exportItem.getFormat() == 8) {
            exportToRsd(true, rsdZipResult, false);

        } else if (exportItem.getFormat() == 2) {
            if (getPdfDir() != null) {
                boolean flag = exportToPdf(getPdfDir(), getPdfName(), getPDFParameter(), true);
                setSucc(11, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_pdf", flag ? 1 : 0,
                        flag ? pdff : lastException, false);
                toDiskFiles += pdff + ";";
            }

        } else if (exportItem.getFormat() == 1) {
            if (getHtmDir() != null) {
                HtmlParameter htmlPara = getHtmlParameter();
                // HTML to disk is forced to a single file before export.
                htmlPara.setIsExportToMultiFiles(false);
                boolean flag = exportToHtml(getHtmDir(), getHtmName(),
                        htmlPara, true);
                setSucc(10, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_html", flag ? 1
                        : 0, flag ? getHtmlParameter().IsExportToMultiFiles()
                        ? APIUtil.removeExtName(htmf) + "_1" + ".html" : htmf
                        : lastException, false);
                toDiskFiles += htmf + ";";
            }

        } else if (exportItem.getFormat() == 5) {
            if (getPsDir() != null) {
                boolean flag = exportToPs(getPsDir(), getPsName(), getPSParameter(), true);
                setSucc(13, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_ps", flag ? 1 : 0,
                        flag ? psf : lastException, false);
                toDiskFiles += psf + ";";
            }

        } else if (exportItem.getFormat() == 6) {
            if (getRtfDir() != null) {
                boolean flag = exportToRtf(getRtfDir(), getRtfName(), getRtfParameter(), true);
                setSucc(16, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_rtf", flag ? 1
                        : 0, flag ? rtff : lastException, false);
                toDiskFiles += rtff + ";";
            }

        } else if (exportItem.getFormat() == 3) {
            if (getTxtDir() != null) {
                boolean flag = exportToText(getTxtDir(), getTxtName(), getTextParameter(), true);
                setSucc(12, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_text", flag ? 1
                        : 0, flag ? txtf : lastException, false);
                toDiskFiles += txtf + ";";
            }

        } else if (exportItem.getFormat() == 7) {
            if (getXmlDir() != null) {
                boolean flag = exportToXml(getXmlDir(), getXmlName(), getXmlParameter(), true);
                setSucc(15, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_xml", flag ? 1 : 0,
                        flag ? xmlf : lastException, false);
                toDiskFiles += xmlf + ";";
            }

        } else if (exportItem.getFormat() == 4) {
            if (getXlsDir() != null) {
                boolean flag = exportToXls(getXlsDir(), getXlsName(), getExcelParameter(), true);
                setSucc(14, flag);
                addDetailInfos(rptName, "jrs.to_disk", "jrs.to_excel", flag ? 1
                        : 0, flag ? xlsf : lastException, false);
                toDiskFiles += xlsf + ";";
            }
        }
    }

    @Override
    void exportToVersion(ExportItem exportItem) throws Exception {
        // Marks hasToVersion and writes the item under verResultDir, with prefix as base name and
        // resultFiles receiving its format.
        hasToVersion = true;
        exportVersionFormat(exportItem, verResultDir, prefix, resultFiles);
    }

    /**
     * Each format writes prefix plus its extension into verResultDir, records its success code,
     * adds its result format to jrFiles on success or sets hasErrorToVersion on failure, and adds
     * a row with "-1" or the last exception message. rst and rsd do not touch jrFiles here.
     */
    private void exportVersionFormat(ExportItem exportItem, String verResultDir, String prefix, JRResultFiles jrFiles) throws Exception {
        if (exportItem.getFormat() == 0) {
            boolean exp = exportToRst(false, zipResultV);
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_rst", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 8) {
            boolean exp = exportToRsd(false, rsdZipResultV, isPlsResult);
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_rsd", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 2) {
            boolean exp = exportToPdf(verResultDir, prefix + ".pdf", getPdfParameterV(), false);
            setSucc(3, exp);
            if (exp)
                jrFiles.addFormat(2);
            else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_pdf", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 1) {
            String verHtmName = prefix + ".html";
            HtmlParameter htmlParam = getHtmlParameterV(isPlsResult);
            // For PLS results the HTML exporter is put into PLS mode and the parent folder of the
            // HTML file is created if absent; mkdir creates only one level.
            if (isPlsResult) {
                htmlParam.setisPlsExporter(true);
                int limitPos = verHtmName.lastIndexOf(File.separator);
                StringBuffer tmpSb = new StringBuffer(verHtmName);
                File pFile = new File(verResultDir + verHtmName).getParentFile();
                if (!pFile.exists())
                    pFile.mkdir();
            }
            boolean exp = exportToHtml(verResultDir, verHtmName, htmlParam, false);
            setSucc(2, exp);
            if (exp) {
                jrFiles.addFormat(1);
                // PLS HTML is also marked in jrFiles, and as constrained when hasSecConstraint is
                // set.
                if (isPlsResult) {
                    //need to notify version backuper
                    jrFiles.setPLSResult(1);
                    if (hasSecConstraint)
                        jrFiles.setSecConstraint(1);
                }
            } else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_html", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 5) {
            boolean exp = exportToPs(verResultDir, prefix + ".ps", getPsParameterV(), false);
            setSucc(5, exp);
            if (exp)
                jrFiles.addFormat(5);
            else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_ps", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 6) {
            boolean exp = exportToRtf(verResultDir, prefix + ".rtf", getRtfParameterV(), false);
            setSucc(8, exp);
            if (exp)
                jrFiles.addFormat(6);
            else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_rtf", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 3) {
            // csv text goes to a .csv file, any other text to a .txt file
            boolean exp = exportToText(verResultDir, prefix + (isNormalTextV ? ".txt" : (isCsvV ? ".csv" : ".txt")), getTextParameterV(), false);
            setSucc(4, exp);
            // Example: isNormalTextV false and isCsvV true write prefix.csv and record format 9;
            // any other case writes prefix.txt and records format 3.
            if (exp)
                jrFiles.addFormat(isNormalTextV ? 3 : (isCsvV ? 9 : 3));
            else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_txt", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 4) {
            // Excel gets the bare prefix as name; the recorded format is 4 when the parameter
            // reports xls format, otherwise 14.
            String newName = prefix;
            ExcelParameter para = getExcelParameterV();
            boolean exp = exportToXls(verResultDir, newName, para, false);
            setSucc(6, exp);
            if (exp) {
                jrFiles.addFormat(para.isXlsFormat() ? 4 : 14);
            } else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_excel", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        } else if (exportItem.getFormat() == 7) {
            boolean exp = exportToXml(verResultDir, prefix + ".xml", getXmlParameterV(), false);
            setSucc(7, exp);
            if (exp)
                jrFiles.addFormat(7);
            else {
                hasErrorToVersion = true;
            }
            addDetailInfos(rptName, "jrs.to_version", "jrs.to_version_xml", exp ? 1 : 0, exp ? "-1" : lastException.getMessage(), false);
        }
    }

    /**
     * Sends the report by fax, either directly through reportSetEngine.sendFax or through the
     * configured fax server, with a cover only when isFaxIncludeCover. Success adds a row under
     * _rpt; any Throwable records a failed row under rptName, sets the error id and is rethrown
     * wrapped in an Exception.
     */
    @Override
    void exportToFax(ExportItem exportItem) throws Exception {
        //Print toFax
        if (isToFax) {
            setStatus("Export to Fax");
            // The job details are kept for the detail rows on both outcomes.
            String jobInfo = " report=" + _rpt + " catalog=" + _cat + " faxNumber=" + toFaxNum + " toFax=" + faxTo + " faxSubject=" + faxSubject + " faxQuality=" + faxQuality;
            Vector v = new Vector();
            try {
                Calendar today = Calendar.getInstance();
                // Calendar months count from 0, so 1 is added; the date text is month/day/year
                // without padding.
                faxDate = (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + today.get(Calendar.YEAR);
                JRConfigurationFax config = new JRConfigurationFax();
                if (!config.viaFaxServer()) {
                    reportSetEngine.sendFax(getCommunicators(), faxQuality, isFaxIncludeCover, toFaxNum, faxTo, faxFrom,
                            faxFromCompanyName, faxFromPhone, faxDate, faxSubject, faxComments, faxIsUrgent,
                            faxIsForReview, faxNeedComment, faxNeedReply);
                } else {
                    JRFaxServerInfo serverInfo = new JRFaxServerInfo(config.getServerIP(), config.getServerPort(),
                            config.getUserID(), config.getPassword(), toFaxNum, config.getUserName(), config.getTimeOut(),
                            config.getMaxRetries(), config.getSpecParameters());
                    JRCoverInfo coverInfo = null;
                    if (isFaxIncludeCover) {
                        coverInfo = new JRCoverInfo(faxFrom, faxTo, faxFromCompanyName, faxFromPhone, faxDate,
                                faxSubject, faxComments, faxIsUrgent, faxIsForReview, faxNeedComment, faxNeedReply);
                    }
                    reportSetEngine.exportToFaxServer(expInfo, config.getConnector(), serverInfo, coverInfo);
                }
                addDetailInfos(_rpt, "jrs.to_fax", "Fax", 1, jobInfo, true);
                setSucc(23, true);
            } catch (Throwable e) {
                setErrorId(true);
                appendError(e.getMessage());
                String detail = jobInfo + " exception=" + e.getMessage();
                addDetailInfos(rptName, "jrs.to_fax", "Fax", 0, detail, true);
                setSucc(23, false);
                throw new Exception(e);
            }
        }
    }

    /**
     * The status is set before the ifPrint check. A pending row with status 0 is added first, then
     * a final row with 1 or 0. useJDK -1 uses the plain print call, counted as success when it
     * returns; other values use printReportJDK14 and its result.
     */
    @Override
    void exportToPrint(ExportItem exportItem) throws Exception {
        setStatus("Export to Print");

        long exportSt = System.currentTimeMillis();

        if (!ifPrint) return;

        boolean print_result = false;
        Communicator[] dsRS = getCommunicators();
        String drillInfo = "";
        String printInfo = "printer=" + printer + " useJDK= " + useJDK + " printAttr=" + printAttr;

        addDetailInfos(_rpt, "jrs.to_printer", "Printer", 0, printInfo, true);

        ServiceLogger.logDebug(6600063, new Object[] {
                _rpt,
                _cat,
                paramFile,
                whereClause,
                namedWherePortion,
                wherePortion,
                drillInfo,
                printer,
                String.valueOf(this.useJDK),
                printAttr,
                reportSetEngine
        }, 6);
        if (this.useJDK == -1) {
            reportSetEngine.print(dsRS, printer);
            print_result = true;
        } else {
            print_result = reportSetEngine.printReportJDK14(dsRS, printAttr, this.customMedias, printer);
        }
        ServiceLogger.logDebug(6600064, new Object[] {
                _rpt,
                _cat,
                paramFile,
                whereClause,
                namedWherePortion,
                wherePortion,
                drillInfo,
                printer,
                String.valueOf(this.useJDK),
                printAttr,
                reportSetEngine
        }, 6);

        setSucc(18, print_result);
        if (print_result)
            addDetailInfos(_rpt, "jrs.to_printer", "Printer", 1, printInfo, true);
        else {
            appendError(JSvrResource.getDebug(6600145) + ": " + print_result + "\n " + reportSetEngine.getPrintReason());
            addDetailInfos(_rpt, "jrs.to_printer", "Printer", 0, printInfo, true);
        }
        // Time spent is added to exportTime only when printing ran.
        exportTime += (System.currentTimeMillis() - exportSt);
    }

	static {
		// Registers this class as the custom task for P_TASK_PUBLISH when the class loads; a
		// failure is only logged as a warning.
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
	private void initPageAcls() throws java.rmi.RemoteException {
		// Filled once per task: later calls return at once. Arrays are indexed like
		// runRptLaunchers; launchers without PLS keep null entries in pageAcls and sids.
		if (this.pageAcls != null)
			return;

		int length = runRptLaunchers.length;
		this.pageAcls = new PageACL[length];
		this.sids = new ArrayList[length];
		this.allSids = new ArrayList();

		for (int i = 0; i < length; i++) {
			if (!runRptLaunchers[i].isHasPLS()) // 如果当前报表没有PLS优，不放入缓存
				continue;
			this.pageAcls[i] = runRptLaunchers[i].getReportEngine().getPageACL();
			this.sids[i] = new ArrayList();

			// The keys of each page ACL are that launcher's sids.
			for (Enumeration e = this.pageAcls[i].keys(); e.hasMoreElements();)
				sids[i].add(e.nextElement());
		}
		// allSids is the union in launcher order without duplicates. Example: sids {a,b}, null,
		// {b,c} give allSids [a,b,c].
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
	private Hashtable createSidMails() throws java.rmi.RemoteException {
		// Needs pageAcls, sids and allSids to be filled first, for example by initPageAcls. If
		// allSids is empty, the map is empty and no mail is queued.
		Communicator[] communicators = getCommunicators();
		// For each sid, communicator slot i is the shared communicator for a launcher without PLS,
		// a PLS communicator for that sid when the launcher's sids contain it, and null otherwise.
		// Example with sids {a,b}, null, {b,c}: sid a gets [PLS-a, shared, null].
		int length = runRptLaunchers.length;
		Hashtable<MailInformation, Communicator[]> mapMail = new Hashtable();

		for (String sid : (ArrayList<String>) allSids) {
			Communicator[] sub_communicators = new Communicator[length];
			MailInformation mi = multiMailInfo.getMailInformation(sid);
			for (int i = 0; i < length; i++) {
				if (sids[i] == null) {
					sub_communicators[i] = communicators[i];
				} else if (sids[i].contains(sid))
					sub_communicators[i] = runRptLaunchers[i].getReportEngine().getPlsCommunicator(pageAcls[i], communicators[i], sid);
			}
			// Each entry is keyed by the result of mi.copy(); exportToMail later narrows the
			// formats on these keys.
			mapMail.put((MailInformation) mi.copy(), sub_communicators);

		}
		return mapMail;

	}

	/**
	 * Get the parameter for exporting Html format from JR server
	 */
	HtmlParameter getHtmlParameterV(boolean isPlsExporter) {
		// Builds a new HtmlParameter from the V fields on each call. One-file mode forces
		// single-file output whatever isMultiFilesV says, and relative font size is inverted into
		// absolute font size.
		HtmlParameter hp = new HtmlParameter();
		hp.setisPlsExporter(isPlsExporter);
		hp.setResolution(resolutionV);
		hp.setIsNoMargin(noMarginHtmlV);
		hp.setDhtml(isDhtmlV);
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
		// Builds a new TextParameter from the text V fields. Only the first character of
		// delimiterV is used; tab mode leaves delimiterV null, so no delimiter is set here.
		TextParameter tp = new TextParameter();
		tp.setNormalTextFile(isNormalTextV);
		tp.setRepeat(isRepeatV);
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
		// Builds a new PDFParameter from the version fields, with clipping from the user
		// preference of uid. Encryption uses strength128BitsV, the two passwords and the value
		// from counPermission; signing reads the signature file into memory.
		PDFParameter pp = new PDFParameter();
		pp.setClippingArea(CSUtil.getBoolean(HttpUtil.getHttpRptServer().getUserPreferenceManager().getUserPreference(
				uid).getProperty("jrs.pdf_clipping_area"), true));
		pp.setNoMargin(versionNoMarginPdf);
		pp.setIsSimPrintMode(versionPrintModePdf);
		pp.setImageCompressRatio(versionCompressImagePdf);
		pp.setTransparent(versionGifTransparentPdf);
		pp.setToc(versionTocPdf);
		pp.setDrill(versionDrilldownPdf);

		if (versionPdfEncrypt) {
			int isdigital = 0;
			int istoc = 0;
			if (versionPdfEnableCopy)
				isdigital = 1;
			if (versionPdfEnableAccess)
				istoc = 1;
			// The copy and accessibility switches go in as 1 or 0.
			int flag = counPermission(strength128BitsV, versionPdfPrintAllow, versionPdfChangeAllow, isdigital, istoc);
			pp.setEncryption(strength128BitsV, userPasswordV, ownerPasswordV, flag);
		}
		if (versionPdfSign) {
			byte[] exportItem = null;
			if (versionPdfDigitalPath != null && versionPdfDigitalPath.trim().length() > 0) {
				java.io.FileInputStream fis = null;
				try {
					if (versionPdfDigitalPath != null) {
						java.io.File exportItemF = new java.io.File(versionPdfDigitalPath);
						fis = new java.io.FileInputStream(exportItemF);
					}
				} catch (java.io.FileNotFoundException e) {
					jet.server.log.ServiceLogger.logError(e);
				}
				java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
				final int bufferSize = 8192;
				byte[] buff = new byte[bufferSize];
				int len;
				if (fis != null) {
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
			}
			// The signature data stays null when the path is blank or the file was not read.
			pp.setDigitalSignature(versionPdfSignMethod, exportItem, versionPdfSignPassword);
			pp.setSigningReason(versionPdfSigningReason);
			pp.setSigningLocation(versionPdfSigningLocation);
			pp.setSigningContact(versionPdfSigningContact);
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
		// Header, footer and gridlines are applied only with excelAdvancedV; shapes go in as 1 or
		// 0.
		ExcelParameter ept = new ExcelParameter();
		ept.setWordWrapType(isWordWrapV);
		ept.setBiff8(versionExcel2000V);
		ept.setParam(hasShapesV ? 1 : 0);
		ept.setNewExcelLayout(excelLayoutV);
		ept.setFileFormat(excelFormatV);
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
	private boolean exportRstFile(String filePath, String rstfile, boolean isComp) throws Exception {
		// Writes the rst file at filePath plus the name with .rst ensured. Example: ("/tmp/x/",
		// "r") writes /tmp/x/r.rst and passes /tmp/x/r and that path to addFiles. An interruption
		// is recorded, counted and rethrown; other exceptions are recorded and false is returned.
		long ts = System.currentTimeMillis();
		boolean ok = false;
		String tmpS = rstfile;
		if (!tmpS.endsWith(".rst")) {
			tmpS += ".rst";
		}
		String fileN = filePath + tmpS;
		boolean isBurstingSubTask = getIsSubBurstingTask();
		try {
			jet.server.log.ServiceLogger.logDebug(6600058, new Object[] { fileN, _rpt, reportSetEngine }, 6);

			// The engine receives whether this is a sub-bursting run, the sheets and the report's
			// communicators.
			ok = reportSetEngine.exportToRst(isBurstingSubTask, sheets, getCommunicators(), fileN, isComp);
			// A false return from the engine is recorded in the error text with the engine's
			// status and reason, and lastException is set for detail rows.
			if (!ok) {
				brokenAllSucc();
				appendError(JSvrResource.getDebug(6600140) + ": " + engineContext.getStatus() + "\n "
						+ engineContext.getReasonWithThrowable());
				lastException = new RptServerException(600016, new String[] { engineContext.getStatus(),
						engineContext.getReason() }, null);
			} else {
				brokenAllFailure();
				addFiles(filePath + rstfile, fileN);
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
		// formats and exportTime are updated once per call on the normal and the failure path; the
		// interrupted path does the same before rethrowing.
		formats++;
		exportTime += System.currentTimeMillis() - ts;
		return ok;
	}

	/**
	 * export the item to the FTP server of its exporter.
	 */
	@Override
	void exportToFTP(ExportItem item) throws Exception {
		// Exports one FTP item into its exporter's local folder. The exporter is found by the
		// item's additive key, set in initToFTP; an unknown key does nothing. Names come from
		// buildOutputFileName and options from the exporter's format info; each result is AND-ed
		// into isToFTPSucc.
		if (!isToFTP)
			return;
		setStatus("Export to FTP");
		boolean succ0 = false;
		String key0 = item.getAdditiveKey();
		FTPExporter exporter = (FTPExporter) ftps.get(key0);
		FTPFormatInfo fmtInfo;
		String localPath;
		String showstr;
		if (exporter != null) {
			fmtInfo = exporter.getFmtInfo();
			localPath = exporter.getLocalPath();
			showstr = "FTP" + "(" + exporter.getConnInfo(0).getHost() + ":" + exporter.getConnInfo(0).getPort() + ")"
					+ ": ";
			if (localPath == null) {
				localPath = FTPUtils.getUniquePath();
				if (!localPath.endsWith(java.io.File.separator))
					localPath += java.io.File.separator;
				exporter.setLocalPath(localPath);
			}

			if (item.getFormat() == 0) {
				succ0 = exportRstFile(localPath, buildOutputFileName(localPath, fmtInfo.getRstFileName(), ".rst"), fmtInfo
						.isZipRst());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_RSTFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 2) {
				String pdfFileN = buildOutputFileName(localPath, fmtInfo.getPdfFileName(), ".pdf");
				succ0 = exportPdfFile(localPath, pdfFileN, fmtInfo.getPdfParameter());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_PDFFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 1) {
				String htmlFileN = buildOutputFileName(localPath, fmtInfo.getHtmlFileName(), ".html");
				HtmlParameter hparam = fmtInfo.getHtmlParameter();
				// FTP HTML is forced to a single file.
				hparam.setIsExportToMultiFiles(false);
				succ0 = exportHtmlFile(localPath, htmlFileN, hparam);
				String pathName = localPath + htmlFileN;
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_HTMLFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 5) {
				String psFileN = buildOutputFileName(localPath, fmtInfo.getPSFileName(), ".ps");
				succ0 = exportPsFile(localPath, psFileN, fmtInfo.getPSParameter());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_PSFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 6) {
				String rtfFileN = buildOutputFileName(localPath, fmtInfo.getRtfFileName(), ".rtf");
				succ0 = exportRtfFile(localPath, rtfFileN, fmtInfo.getRtfParameter());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_RTFFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 3) {
				// A text template ending in .csv keeps .csv; any other gets .txt.
				String txtFileName = fmtInfo.getTextFileName();
				String suffix = ".txt";
				if (txtFileName != null && txtFileName.endsWith(".csv"))
					suffix = ".csv";
				String textFileN = buildOutputFileName(localPath, txtFileName, suffix);
				succ0 = exportTextFile(localPath, textFileN, fmtInfo.getTextParameter());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + (fmtInfo.isNormalText() ? JSvrResource.getMessage("MAILFORMAT_PLAINTXT") : JSvrResource.getMessage("MAILFORMAT_SDFTEXT")),
 (succ0 ? 1 : 0), "", false);
			} else if (item.getFormat() == 7) {
				String xmlFileN = buildOutputFileName(localPath, fmtInfo.getXmlFileName(), ".xml");
				succ0 = exportXmlFile(localPath, xmlFileN, fmtInfo.getXmlParameter());
				isToFTPSucc &= succ0;
				addDetailInfos(rptName, "jrs.to_FTP", showstr + JSvrResource
						.getMessage("MAILFORMAT_XMLFILE"), (succ0 ? 1 : 0), "",
						false);
			} else if (item.getFormat() == 4) {
				// Excel gets no extension here; the name is passed to exportExcelFile as built.
				String excelFileN = buildOutputFileName(localPath, fmtInfo.getExcelFileName(), "");
				succ0 = exportExcelFile(localPath, excelFileN, fmtInfo.getExcelParameter());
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
		// Queues one mail format. Referred-user mail builds per-sid mails and queues each into the
		// single sender; other mails use the MailInformation and sender chosen by the additive
		// key. Each copy keeps only the item's format.
		if (!isToEmail)
			return;
		setStatus("Export to Email");

		if (sendMultiMail) {
			mail cp = (mail) mailScripts.get(0);
			// initPageAcls fills the ACL cache once, while createSidMails runs for every item, so
			// each format gets its own set of mail copies.
			initPageAcls();
			Hashtable map = createSidMails();
			for (Object key : map.keySet()) {
				MailInformation mi = (MailInformation) key;
				// Format ids 0 to 11 are checked; every chosen format other than this item's is
				// switched off on the copy.
				for (int i = 0; i < 12; i++) {
					if (mi.getMailFormat(i) && item.getFormat() != i) {
						mi.setMailFormat(i, false);
					}
				}
				cp.setNextInformation((Communicator[]) map.get(mi), mi);
			}
		} else {
			int index = CSUtil.parseInt(item.getAdditiveKey());
			MailInformation mi0 = (MailInformation) mails.get(index);
			mail cp = (mail) mailScripts.get(index);
			// The formats are narrowed on a copy, not on the entry in mails.
			MailInformation mi = mi0.copy();
			for (int i = 0; i < 12; i++) {
				if (mi.getMailFormat(i) && item.getFormat() != i) {
					mi.setMailFormat(i, false);
				}
			}
			// File names are resolved in mailTempDir with no report suffix.
			setMailFileNames(mi, null);
			// rst, format 4, is written by this task into mailTempDir and attached as a file path,
			// and the sender gets null communicators; other formats are queued with the report's
			// communicators.
			if (item.getFormat() == 4) {
				String zipFN = mi.getFileName(4);
				if (!zipFN.endsWith(".rst"))
					zipFN += ".rst";

				exportRstFile(mailTempDir + java.io.File.separator, zipFN, mi.isCompressedRST());
				zipFN = mailTempDir + java.io.File.separator + zipFN;
				Vector zipV = new Vector();
				zipV.add(zipFN);
				mi.setOtherAttachedFile(zipV);
				cp.setNextInformation((Communicator[]) null, mi);
			} else {
				cp.setNextInformation(getCommunicators(), mi);
			}

		}
	}

	/**
	 * Sends every queued mail sender in order; the first exception stops the rest and propagates.
	 */
	private void sendMails() throws MailException, MessagingException, Exception {
		if (!isToEmail)
			return;
		for (mail email : (Vector<mail>) mailScripts)
			email.send();
	}

	/**
	 * Indexed like runRptLaunchers and filled by initPageAcls; a null entry means that launcher
	 * has no PLS.
	 */
	PageACL[] pageAcls = null;
	java.util.ArrayList[] sids = null;

	/**
	 * Writes a PDF at folder plus the name with .pdf ensured, with the same handling as
	 * exportRstFile: failures go to the error text and lastException, interruptions are rethrown,
	 * and formats and exportTime are updated once.
	 */
	private boolean exportPdfFile(String folder, String name, PDFParameter param) throws Exception
    {
        long l1= System.currentTimeMillis();
        boolean ret = false;

        String pdfName = name.endsWith(".pdf")?name:name+".pdf";
        String newfile = folder + pdfName;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
         	ServiceLogger.logDebug(6600046, new Object[]{newfile, _rpt,
                String.valueOf(param.noMargin()), String.valueOf(param.isSimPrintMode()),
                String.valueOf(param.getImageCompressRatio()), String.valueOf(param.isTransparent()),
                String.valueOf(param.hasToc()), String.valueOf(param.hasDrill()), reportSetEngine}, 6);            
		    ret = reportSetEngine.exportToPdf(isSubTask, newfile, expInfo, param);
		   	if(!ret)
		       {
		           brokenAllSucc();
		           appendError(JSvrResource.getDebug(6600134)
		            + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
		            lastException = new RptServerException(600010,
						new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
		       }
		      else
		    {
		        brokenAllFailure();
		        addFiles(folder+name, newfile);      
		    }
		    ServiceLogger.logDebug(6600047, new Object[]{newfile, _rpt,
                String.valueOf(param.noMargin()), String.valueOf(param.isSimPrintMode()),
                String.valueOf(param.getImageCompressRatio()), String.valueOf(param.isTransparent()),
                String.valueOf(param.hasToc()), String.valueOf(param.hasDrill()), reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {
            lastException = jrie;
            appendError(SchdTools.getStackTraceString(jrie));
            formats++;
            exportTime += System.currentTimeMillis() - l1;
            throw jrie;
        }
        catch(Exception e)
        {
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
            lastException = e;
            appendError(SchdTools.getStackTraceString(e));
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret;         
    }
	private boolean exportHtmlFile(String folder, String name, HtmlParameter htmlParam)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        // Example: "r.htm" becomes "r.html", "r" becomes "r.html", and "r.html" stays.
        String htmlName = name.endsWith(".htm")? CSUtil.removeExtName(name) + ".html": (name.endsWith(".html")?name:name+".html");
        String newfile = folder + htmlName;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
	   		ret = reportSetEngine.exportToHtml(isSubTask, newfile, expInfo, htmlParam);
	   	    if(!ret)
	       {
	           brokenAllSucc();
	           appendError(JSvrResource.getDebug(6600141)
	            + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
	            lastException = new RptServerException(600017,
	        			new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
	       }
	       else
	        {
	            brokenAllFailure();
	            addFiles(folder+name, newfile);		       
	        }
	       ServiceLogger.logDebug(6600060, new Object[]{newfile, _rpt,String.valueOf(htmlParam.isExportAppletChart()), String.valueOf(htmlParam.IsExportToMultiFiles()),
                   String.valueOf(htmlParam.hasHyperlink()), String.valueOf(htmlParam.hasPageNumber()), String.valueOf(htmlParam.isNoMargin()), String.valueOf(htmlParam.isDhtml()), String.valueOf(htmlParam.isIncludeDrillDownFile()),
                   String.valueOf(htmlParam.isTableFormatHtml()), String.valueOf(htmlParam.isAbsoluteFontSize()), String.valueOf(htmlParam.getBrowserType()), String.valueOf(htmlParam.getResolution()),String.valueOf(htmlParam.getOverflowType()), reportSetEngine},6);
        }
        catch(JRInterruptedException jrie) { 	        
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	  
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
           if (e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException) e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret;
    }
	/**
	 * Writes PostScript at folder joined with name, passing only the no-margin flag to the engine;
	 * error handling matches exportRstFile.
	 */
	private boolean exportPsFile(String folder, String name, PSParameter param)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        if(!name.endsWith(".ps"))
            htmf = htmf + ".ps";
        String newfile = folder + name;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
          ServiceLogger.logDebug(6600050, new Object[]{newfile, _rpt, String.valueOf(param.isNoMargin()), reportSetEngine}, 6);            
			ret = reportSetEngine.exportToPS(isSubTask, newfile, expInfo, param.isNoMargin());
			 if(!ret)
            {
                brokenAllSucc();
                appendError(JSvrResource.getDebug(6600136)
                 + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
                 lastException = new RptServerException(600012,
                             		new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
            }
            else
            {
                brokenAllFailure();
                addFiles(folder+name, newfile);
            }
            ServiceLogger.logDebug(6600051, new Object[]{newfile, _rpt,String.valueOf(param.isNoMargin()), reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {	        
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	      
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret;
    }	
	/**
	 * Writes RTF at folder joined with name, with the same error handling as the other file
	 * exporters.
	 */
	private boolean exportRtfFile(String folder, String name, RtfParameter param)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        if(!name.endsWith(".rtf"))
            htmf = htmf + ".rtf";
        String newfile = folder + name;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
         ServiceLogger.logDebug(6600052, new Object[]{newfile, _rpt, String.valueOf(param.isNoMargin()), reportSetEngine}, 6);            
			ret = reportSetEngine.exportToRtf(isSubTask, newfile, expInfo, param);
			 if(!ret)
            {
                brokenAllSucc();
                appendError(JSvrResource.getDebug(6600137)
                 + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
                 lastException = new RptServerException(600013,
                             		new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
            }
            else
            {
                brokenAllFailure();
                addFiles(folder+name, newfile);              
            }
            ServiceLogger.logDebug(6600053, new Object[]{newfile, _rpt, String.valueOf(param.isNoMargin()), reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	       
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret; 
    }
	private boolean exportTextFile(String folder, String name, TextParameter param)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        if(!name.endsWith(".txt"))
            htmf = htmf + ".txt";
        String newfile = folder + name;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
            // The delimiter and whether it equals the tab character are only used for the debug
            // log.
            char delimiter = param.getDelimiter();
            char TAB=HttpUtil.decodeEsc("%09").charAt(0);
           ServiceLogger.logDebug(6600056, 
    		   new Object[]{newfile, _rpt, String.valueOf(param.isNormalTextFile()),
    		   		String.valueOf(param.isRepeat()), String.valueOf(delimiter),
                    String.valueOf(delimiter == TAB), String.valueOf(param.isUseQuoteMark()),
                    String.valueOf(param.isHasHeadFoot()), String.valueOf(param.isForWinExport()),
                    String.valueOf(param.isCompress()), String.valueOf(param.getResolution()),
                    String.valueOf(param.getUDCHWidth()), String.valueOf(param.getUDCHHeight()),
                    reportSetEngine}, 6);            
			ret = reportSetEngine.exportToText(isSubTask, newfile, expInfo, param);
			if(!ret)
            {
                brokenAllSucc();
                appendError(JSvrResource.getDebug(6600139)
                 + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
                 lastException = new RptServerException(600015,
                             new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
            }
            else
            {
                brokenAllFailure();
                addFiles(folder+name, newfile);		      	
            }
            ServiceLogger.logDebug(6600057, new Object[]{newfile, _rpt,
                    String.valueOf(param.isNormalTextFile()), String.valueOf(param.isRepeat()), String.valueOf(delimiter),
                    String.valueOf(delimiter == TAB), String.valueOf(param.isUseQuoteMark()),
                    String.valueOf(param.isHasHeadFoot()), String.valueOf(param.isForWinExport()),
                    String.valueOf(param.isCompress()), String.valueOf(param.getResolution()),
                    String.valueOf(param.getUDCHWidth()), String.valueOf(param.getUDCHHeight()), reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	        
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret; 
    }		
	/**
	 * Writes XML at folder joined with name, with the same error handling.
	 */
	private boolean exportXmlFile(String folder, String name, XmlParameter param)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        if(!name.endsWith(".xml"))
            htmf = htmf + ".xml";
        String newfile = folder + name;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
           ServiceLogger.logDebug(6600054, new Object[]{newfile, _rpt, String.valueOf(param.isOnlyData()), param.getSchemaFile(), reportSetEngine}, 6);			
			ret = reportSetEngine.exportToXML(isSubTask, newfile, expInfo, param);
			 if(!ret)
            {
                brokenAllSucc();
                appendError(JSvrResource.getDebug(6600138)
                 + ": " + engineContext.getStatus() + "\n " + engineContext.getReasonWithThrowable());
                 lastException =  new RptServerException(600014,
                             		new String[]{engineContext.getStatus(), engineContext.getReason()}, null);
            }
            else
            {
                brokenAllFailure();
                addFiles(folder+name, newfile);         
            }
            ServiceLogger.logDebug(6600055, new Object[]{newfile, _rpt, String.valueOf(param.isOnlyData()), param.getSchemaFile(), reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	        
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret; 
    }
	/**
     * Export to XLS
     */
	private boolean exportExcelFile(String folder, String name, ExcelParameter param)throws Exception {
        long l1= System.currentTimeMillis();
        boolean ret = false;
        // The name is used as given, with no extension added.
        String newfile = folder + name;
        boolean isSubTask = getIsSubBurstingTask();
        try
        {
           ServiceLogger.logDebug(6600048, new Object[]{newfile, _rpt, 
        		   String.valueOf(param.getWordWrapType()), String.valueOf(param.isBiff8()), 
        		   String.valueOf(param.isExportShape()), reportSetEngine}, 6);
		    ret = reportSetEngine.exportToXls(isSubTask, newfile, expInfo, param);
            if(!ret)
            {
                brokenAllSucc();
                appendError(JSvrResource.getDebug(6600135) + ": " 
                        + engineContext.getStatus() + "\n " 
                        + engineContext.getReasonWithThrowable());
                lastException = new RptServerException(600011,
                        new String[]{engineContext.getStatus(), engineContext.getReason()},
                        null);
            }
            else
            {
                brokenAllFailure();
                addFiles(folder+name, newfile);
            }
            ServiceLogger.logDebug(6600049, 
            		new Object[]{newfile, _rpt, String.valueOf(param.getWordWrapType()), 
            				String.valueOf(param.isBiff8()), String.valueOf(param.isExportShape()),
            				reportSetEngine}, 6);
        }
        catch(JRInterruptedException jrie)
        {
	        lastException = jrie;
	        appendError(SchdTools.getStackTraceString(jrie));	       
	        formats++;
	        exportTime += System.currentTimeMillis() - l1;
	        throw jrie;
        }
        catch(Exception e)
        {
            if(e instanceof java.rmi.RemoteException)
            {
                processRemoteException((java.rmi.RemoteException)e);
            }
	        lastException = e;
	        appendError(SchdTools.getStackTraceString(e));	
        }
        formats++;
        exportTime += System.currentTimeMillis() - l1;
        return ret; 
    }
	/**
	 * With no template, rptName with platform separators loses its extension through
	 * getNameWithoutExt and gets ext. With a template, ext is ensured and the name is formatted in
	 * folder.
	 */
	private String buildOutputFileName(String folder, String fname, String ext)
	 {
	     String result = null, tmp = null;
	     if (fname == null || fname.length() == 0)
	     {
	         tmp = rptName;
	     }
	     else
	     {
	         tmp = fname;	        
	     }
	     if (File.separatorChar == '/')
	         tmp = tmp.replace('\\', File.separatorChar);
	     else
	         tmp = tmp.replace('/', File.separatorChar);
	     if (fname == null || fname.length() == 0)
	     {
	         result = CSUtil.getNameWithoutExt(tmp) + ext;
	     }
	     else
	     {
	    	 result = FileNameFromTemplate.getFileNameFromTemplate(folder,
	    			 CSUtil.includeExtName(tmp, ext), catName, rptName, null);	        
	     }
	     return result;
	 }
	/**
	 * Registers one mail export item per chosen format id from 0 to 11, with that format's
	 * precision and sourceFile as additive key: the mail's index, or "" for referred-user mail.
	 */
	private void createSubTasks(MailInformation mailInfo, String sourceFile) {		
		for (int i = 0; i < 12; i++) {
			if (mailInfo.getMailFormat(i)) {				
				int precise = mailInfo.getPrecise(i);				
				// Prepare task
                exportAdvisor.addExportItem(7, i, sourceFile).setPrecision(precise);
			}
		}
	}
}
