package jet.server.schedule.jrtasks;

import java.util.Properties;
import java.util.Vector;
import jet.cs.CSUtil;

/**
 * Scheduled report task that carries the publish options for HTML and PDF output. Each option is
 * resolved in layers: a "#pref" key, when present, replaces the plain key, and a "jrs.version_"
 * key, when present, overrides both.
 */
public class PublishRptTask extends RunRptTask {
 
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
   
   public boolean isDhtmlV=false;

   public int browserV=0;

   public int overflowV=1;

   public int resolutionV=-1;

   public int chartFormatV=-1;
   
   //pdf no margin setting
   private boolean C=false;
   
   //pdf print mode setting
   private boolean DefaultFormat=false;
   
   //pdf gif transparent setting
   private boolean IsExportToMultiFiles=false;
   
   //pdf toc setting
   private boolean J=false;
   
   //pdf drilldown setting
   private boolean LINE=false;
   
   //pdf password (jrs.version_pdf_pwd)
   private String P_TASK_PUBLISH=null;
   
   //pdf image compression setting
   private int SEDU=-1;
   
   public boolean strength128BitsV=false;
   
   public String userPasswordV=null,
                 ownerPasswordV=null;
   
   //pdf print allow setting
   private int WARNING=0;
   
   //pdf change allow setting
   private int _runReport=0;
   
   //pdf enable copy setting
   private boolean add=false;
   
   //pdf enable access setting
   private boolean addDetailInfos=false;
   
   //pdf sign method
   private int addElement=-1;
   
   //pdf digital path
   private String addExportItem=null;
   
   //pdf user password for signing
   private String addFiles=null;

   //pdf document reason
   private String addFormat=null;
   
   //pdf location
   private String addListener=null;
   
   //pdf contact info
   private String addProperties=null;
   
   //pdf encrypt setting
   private boolean afterRun=false;
   
   //pdf sign setting
   private boolean append=false;
   
   protected Properties htTasks=null;
   
   Vector jrmails=null;
   
@Override
public void init(Properties htTasks) throws Exception {
	// The base init runs first because the one-file branch below reads isToDisk and
	// runningRptSheets, which this class never assigns.
	super.init(htTasks);
    this.isExportOneFile = CSUtil.getBoolean((String)htTasks.get("jrs.export_to_one_file"),false);
    if(isExportOneFile){
       // Sheet names and to-disk targets are read only when exporting to one file.
       String sheetString = (String) htTasks.get("jrs.report_sheet_names");
       if(sheetString!=null){
           // Names are ";"-separated and keep their order, so "Q1;Q2;Summary" gives three sheets.
           // With no key, the sheet order is left as it was.
           sortedSheetNames = sheetString.split(";");
           runningRptSheets.sortSheets(this.sortedSheetNames);
       }
       if(isToDisk){
    	   initToDiskTagets4OneFile(htTasks);
       }
    }
    // The settings are kept on the task, and the calls below receive the same Properties object.
    this.htTasks = htTasks;
    P_TASK_PUBLISH(htTasks);
    initToVersion(htTasks);
    addListener(htTasks);
    addProperties(htTasks);
    setServerInfo(htTasks);
    setPublishType();
}

	/**
	 * Reads the html version related report settings.
	 */
	private void C(Properties htTasks) {
		int i=0;
	    boolean bvChartApplet = false;
		// Once a "#pref" key exists, the plain key is never consulted and no fallback default is
		// passed. The version key on the next line still overrides the result.
		if (htTasks.containsKey("jrs.is_applet_chart#pref")) 
		   bvChartApplet = CSUtil.getBoolean((String)htTasks.get("jrs.is_applet_chart#pref")); 
		else 
		   bvChartApplet = CSUtil.getBoolean((String)htTasks.get("jrs.is_applet_chart"),false);
		// For example, plain key "true" with no "#pref" or version key gives true. Adding
		// jrs.version_is_chart_applet="false" turns it to false.
		isChartAppletV=CSUtil.getBoolean((String)htTasks.get("jrs.version_is_chart_applet"),bvChartApplet);
		
    	boolean bvMultiFiles = true;
    	if(htTasks.containsKey("jrs.is_multi_files#pref"))
    	   bvMultiFiles = CSUtil.getBoolean((String)htTasks.get("jrs.is_multi_files#pref")); 
 	    else
 	       bvMultiFiles = CSUtil.getBoolean((String)htTasks.get("jrs.is_multi_files"),true);
    	isMultiFilesV=CSUtil.getBoolean((String)htTasks.get("jrs.version_is_multi_files"),bvMultiFiles);
    	
    	boolean embeddedCSS=false;
    	if(htTasks.containsKey("jrs.embedded_css#pref")) 
    	   embeddedCSS = CSUtil.getBoolean((String)htTasks.get("jrs.embedded_css#pref"));
    	else 
    	   embeddedCSS = CSUtil.getBoolean((String)htTasks.get("jrs.embedded_css"),false);
		embeddedCSSV=CSUtil.getBoolean((String)htTasks.get("jrs.version_embedded_css"),embeddedCSS);

		// useTable has no "#pref" or plain key. Only the version key is read, with a default of
		// false.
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

    	// Numeric options follow the same precedence. With none of the keys set, browser is 0,
    	// overflow 1 and resolution -1, matching the field initializers.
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
		
    	// With no keys set, chartFormat stays -1, matching the field initializer.
    	int chartFormat=-1;    	   
    	if(htTasks.containsKey("jrs.format_chart#pref")){
    	   chartFormat=CSUtil.parseInt((String)htTasks.get("jrs.format_chart#pref"));
    	}else{
    	   chartFormat=CSUtil.parseInt((String)htTasks.get("jrs.format_chart"),-1);
    	}
		chartFormatV = CSUtil.parseInt((String)htTasks.get("jrs.version_format_chart"),chartFormat);
	
    	// Summarizes the resolved HTML settings. It must come after every assignment above,
    	// because it reads the fields, not the locals.
    	addProperties(" ToVersionHtml=true isChartApplet="+isChartAppletV+" isMultiFiles="+isMultiFilesV+
    			"embeddedCSSV="+embeddedCSSV+" useTable="+useTableV+" hasHyperLink="+hasHyperLinkV+" hasPageNumber="+hasPageNumberV+
    			" relFontSize="+relFontSizeV+" browser="+browserV+" overflow="+overflowV+" resolution="+
    			resolutionV+" drilldown="+drilldownV+" useSection508V="+useSection508V+" useHtmlTable="+useHtmlTableV+
    			" useScopeV="+useScopeV+" noMarginHtml="+noMarginHtmlV+" isDhtml="+isDhtmlV);
	}

	/**
	 * Reads the pdf version related report settings.
	 */
	private void DefaultFormat(Properties htTasks) {
	    int r=0;
	 	boolean isNoMarginPdf=false;
	 	if(htTasks.containsKey("jrs.no_margin_pdf#pref")) 
	 	   isNoMarginPdf = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_pdf#pref"));
	 	else 
	 	   isNoMarginPdf = CSUtil.getBoolean((String)htTasks.get("jrs.no_margin_pdf"),false);
	 	// The PDF options use the same "#pref", plain key, then version key precedence as the HTML
	 	// ones.
	 	C = CSUtil.getBoolean((String)htTasks.get("jrs.version_no_margin_pdf"),isNoMarginPdf);
	 
	 	boolean bvPrintModePdf=false;
	 	if(htTasks.containsKey("jrs.print_mode_pdf#pref"))
	 	   bvPrintModePdf = CSUtil.getBoolean((String)htTasks.get("jrs.print_mode_pdf#pref"));
	 	else
	 	   bvPrintModePdf = CSUtil.getBoolean((String)htTasks.get("jrs.print_mode_pdf"),false);
	 	DefaultFormat = CSUtil.getBoolean((String)htTasks.get("jrs.version_print_mode_pdf"),bvPrintModePdf);
	 	
	 	// This -1 is always replaced. With no keys set, the plain-key default of 20 applies, so
	 	// SEDU becomes 20. SEDU keeps its field value of -1 only if this method never runs.
	 	int compressImagePdf=-1;
	 	if(htTasks.containsKey("jrs.compress_image_pdf#pref")) 
	 	   compressImagePdf = CSUtil.parseInt((String)htTasks.get("jrs.compress_image_pdf#pref"));
	 	else 
	 	   compressImagePdf = CSUtil.parseInt((String)htTasks.get("jrs.compress_image_pdf"),20);
	 	SEDU = CSUtil.parseInt((String)htTasks.get("jrs.version_compress_image_pdf"),compressImagePdf);
	 	
	 	//default false
	 	IsExportToMultiFiles = CSUtil.getBoolean((String)htTasks.get("jrs.version_gif_transparent_pdf"),false);
	 	
	 	boolean tocPdf=false;
	 	if(htTasks.containsKey("jrs.toc_pdf#pref")) 
	 		tocPdf = CSUtil.getBoolean((String)htTasks.get("jrs.toc_pdf#pref"));
	 	else 
	 		tocPdf = CSUtil.getBoolean((String)htTasks.get("jrs.toc_pdf"),false);
	 	J = CSUtil.getBoolean((String)htTasks.get("jrs.version_toc_pdf"),tocPdf);
	 	
	 	boolean drilldownPdf=false;
	 	if(htTasks.containsKey("jrs.drilldown_pdf#pref")) 
	 		drilldownPdf = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown_pdf#pref"));
	 	else 
	 		drilldownPdf = CSUtil.getBoolean((String)htTasks.get("jrs.drilldown_pdf"),false);
	 	LINE = CSUtil.getBoolean((String)htTasks.get("jrs.version_drilldown_pdf"),drilldownPdf);
	 	
	 	// The same key, jrs.version_pdf_pwd, also feeds userPasswordV below when encryption is on.
	 	P_TASK_PUBLISH = (String)htTasks.get("jrs.version_pdf_pwd");
	 	boolean encrypt=false;
		if(htTasks.containsKey("jrs.pdf_encrypt#pref")) 
		   encrypt = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_encrypt#pref"));
		else 
		   encrypt = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_encrypt"),false);
		afterRun = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_encrypt"),encrypt);
		
	 	boolean sign=false;
	 	if(htTasks.containsKey("jrs.pdf_sign#pref"))
	 	   sign = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_sign#pref"));
	 	else
	 	   sign = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_sign"),false);
	 	append = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_sign"),sign);
	 	
	 	String userPassword=null;
	 	// Compatibility, passwords and permissions are read only when encryption resolves to true.
	 	// Otherwise those fields keep their earlier values: null, false or 0 from the
	 	// initializers.
	 	if(afterRun){
	 		int strength128Bits=1;
	 		if(htTasks.containsKey("jrs.pdf_compatibitly#pref"))
	 			strength128Bits = CSUtil.parseInt((String)htTasks.get("jrs.pdf_compatibitly#pref"));
	 		else 
	 			strength128Bits = CSUtil.parseInt((String)htTasks.get("jrs.pdf_compatibitly"),1);
	 		strength128Bits = CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_compatibitly"),strength128Bits);
	 		// Only 0 turns 128-bit strength off. Any other value, including the default 1, turns
	 		// it on.
	 		if(strength128Bits==0)
	 			strength128BitsV=false;
	 		else
	 			strength128BitsV=true;
	 		
	 		if(htTasks.containsKey("jrs.password_pdf#pref"))
	 			userPassword = (String)htTasks.get("jrs.password_pdf#pref");
	 		else userPassword = (String)htTasks.get("jrs.password_pdf");
	 		userPasswordV = (String)htTasks.get("jrs.version_pdf_pwd");
	 		// If the version key exists, its value wins even when it is empty. The preference or
	 		// plain password is used only when the version key is absent and that password is
	 		// non-empty.
	 		if(userPasswordV==null && userPassword!=null && !userPassword.equals(""))
	 			userPasswordV=userPassword;
		
	 		String ownerPassword=null;
	 		if(htTasks.containsKey("jrs.pdf_permis_pasw#pref"))
	 			ownerPassword=(String)htTasks.get("jrs.pdf_permis_pasw#pref");
	 		else ownerPassword=(String)htTasks.get("jrs.pdf_permis_pasw");
	 		ownerPasswordV=(String)htTasks.get("jrs.version_pdf_permis_pasw");
	 		// Same rule for the owner password: an empty fallback leaves ownerPasswordV null.
	 		if(ownerPasswordV==null && ownerPassword!=null && !ownerPassword.equals(""))
	 			ownerPasswordV=ownerPassword;
	 		
	 		int printAllow=0;
	 		if(htTasks.containsKey("jrs.pdf_printallow#pref")) 
	 			printAllow = CSUtil.parseInt((String)htTasks.get("jrs.pdf_printallow#pref"));
	 		else
	 			printAllow = CSUtil.parseInt((String)htTasks.get("jrs.pdf_printallow"),0);
	 		// Permission values default to 0 when none of their keys are set.
	 		WARNING = CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_printAllow"),printAllow);
	 		
	 		int changeAllowPdf=0;
	 		if(htTasks.containsKey("jrs.pdf_changallow#pref")) 
	 			changeAllowPdf = CSUtil.parseInt((String)htTasks.get("jrs.pdf_changallow#pref"));
	 		else 
	 			changeAllowPdf = CSUtil.parseInt((String)htTasks.get("jrs.pdf_changallow"),0);
	 		_runReport = CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_changAllow"),changeAllowPdf);
			
	 		boolean enableCopy=false;
	 		if(htTasks.containsKey("jrs.pdf_check_enablecopy#pref")) 
	 			enableCopy = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enablecopy#pref"));
	 		else 
	 			enableCopy = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enablecopy"),false);
	 		add = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_check_enablecopy"),enableCopy);
	 		
	 		boolean enableAccess=false;
	 		if(htTasks.containsKey("jrs.pdf_check_enableaccess#pref"))
	 			enableAccess = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enableaccess#pref"));
	 		else 
	 			enableAccess = CSUtil.getBoolean((String)htTasks.get("jrs.pdf_check_enableaccess"),false);
	 		addDetailInfos = CSUtil.getBoolean((String)htTasks.get("jrs.version_pdf_check_enableaccess"),enableAccess);
	 	}
	 	
	 	// Signing settings are read only when signing resolves to true. Otherwise addElement stays
	 	// -1 and the path, sign password, reason, location and contact fields stay null.
	 	if(append){
	 		int signMethod=0;
	 		if(htTasks.containsKey("jrs.pdf_sign_method#pref")) 
	 			signMethod = CSUtil.parseInt((String)htTasks.get("jrs.pdf_sign_method#pref"));
	 		else 
	 			signMethod = CSUtil.parseInt((String)htTasks.get("jrs.pdf_sign_method"),0);
	 		addElement = CSUtil.parseInt((String)htTasks.get("jrs.version_pdf_sign_method"),signMethod);
	 		
	 		String digitalPath;
	 		if(htTasks.containsKey("jrs.pdf_digital_path#pref")) 
	 			digitalPath = (String)htTasks.get("jrs.pdf_digital_path#pref");
	 		else 
	 			digitalPath = (String)htTasks.get("jrs.pdf_digital_path");
	 		addExportItem = (String)htTasks.get("jrs.version_pdf_digital_path");
	 		// Each signing string follows the password rule: a present version key wins, and the
	 		// fallback is taken only when it is non-null and non-empty.
	 		if(addExportItem==null && digitalPath!=null && !digitalPath.equals(""))
	 			addExportItem = digitalPath;
			
	 		String userPassword2=null;
	 		if(htTasks.containsKey("jrs.pdf_user_pasw#pref")) 
	 			userPassword2 = (String)htTasks.get("jrs.pdf_user_pasw#pref");
	 		else 
	 			userPassword2 = (String)htTasks.get("jrs.pdf_user_pasw");
	 		addFiles = (String)htTasks.get("jrs.version_pdf_user_pasw");
	 		if(addFiles==null && userPassword2!=null && !userPassword2.equals(""))
	 			addFiles = userPassword2;
			
	 		String documentReason=null;
	 		if(htTasks.containsKey("jrs.pdf_document_reson#pref")) 
	 			documentReason = (String)htTasks.get("jrs.pdf_document_reson#pref");
	 		else 
	 			documentReason = (String)htTasks.get("jrs.pdf_document_reson");
	 		addFormat = (String)htTasks.get("jrs.version_pdf_document_reson");
	 		if(addFormat==null && documentReason!=null && !documentReason.equals(""))
	 			addFormat=documentReason;
			
	 		String location=null;
	 		if(htTasks.containsKey("jrs.pdf_location#pref"))
	 			location=(String)htTasks.get("jrs.pdf_location#pref");
	 		else location=(String)htTasks.get("jrs.pdf_location");
	 		addListener=(String)htTasks.get("jrs.version_pdf_location");
	 		if(addListener==null && location!=null && !location.equals(""))
	 			addListener=location;
			
	 		String contactInfo=null;
	 		if(htTasks.containsKey("jrs.pdf_contact_inf#pref"))
	 			contactInfo=(String)htTasks.get("jrs.pdf_contact_inf#pref");
	 		else contactInfo=(String)htTasks.get("jrs.pdf_contact_inf");
	 		addProperties=(String)htTasks.get("jrs.version_pdf_contact_inf");
	 		if(addProperties==null && contactInfo!=null && !contactInfo.equals(""))
	 			addProperties=contactInfo;
	 	}
	 	// Summarizes the resolved PDF settings. The encryption and signing values are not part of
	 	// this string.
	 	addProperties(" ToVersionPdf=true noMarginPdf="+C+" printModePdf="+DefaultFormat+" compressImagePdf="+
	 			SEDU+" gifTransparent="+IsExportToMultiFiles+" isTocPdf="+J+" isDrilldownPdf="+LINE+
	 			" pdfPassword="+P_TASK_PUBLISH);
	}
}
