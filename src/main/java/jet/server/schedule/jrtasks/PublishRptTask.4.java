package jet.server.schedule.jrtasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Properties;
import jet.bean.HtmlParameter;
import jet.bean.MailInformation;
import jet.bean.PDFParameter;
import jet.cs.CSUtil;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;

/**
 * Builds the per-format mail settings for a scheduled publish, reading the preference map pref and
 * the task's properties. The mail format codes used are 2 for HTML, 3 for PDF and 4 for RST.
 */
public class PublishRptTask extends RunRptTask {
    private int WARNING = 0;

    protected boolean isToMailHtml = false;

    protected Properties pref = null;
    protected String tempForMail = null;

    /**
     * Converts the HTML preferences and the task's mail settings into the HTML mail parameters.
     * A task setting overrides the "#pref" preference, which overrides the plain preference.
     */
    private void WARNING(MailInformation mail, Properties taskExecProp) {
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
        // Set as soon as HTML mail configuration starts, before any property is read.
        isToMailHtml=true;
        
        // pref must be set before any of these methods run, because containsKey is called on it
        // directly. When a "#pref" key exists, the plain key and its default are never read.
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
        
        // Unlike the other flags, both lookups here read taskExecProp rather than pref, so the
        // preference map never affects embeddedCss.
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
        
        // Table format has no preference lookup. Only the task setting counts, and it defaults to
        // false.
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
        // The stored flag means relative font size, so it is inverted here. The default false
        // gives absolute font sizes.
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
       
        // DHTML is also taken from the task setting alone, with a default of false.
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
            // Text overflow defaults to 1, while resolution and chart format below default to -1
            // when neither pref nor the task gives a value.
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
        mail.setHtmlParameter(2, fileName, htmlParam);
        mail.setMailFileNameFmt(2, fileName);
        // The first argument differs by format: 1 here, 0 for RST and 2 for PDF. The matching
        // precision property is read from the task.
        int precise = getPrecision(1, taskExecProp.getProperty("jrs.mail_html_precision"));
        mail.setPrecise(2, precise);
        // Linked reports are disabled unless the task explicitly sets runLinkedReport to true. A
        // missing value therefore disables them.
        mail.setDisableLinkReport(2, !CSUtil.getBoolean((String) taskExecProp
                .get("jrs.to_mail_html_runLinkedReport"), false));
        // The summary is appended, so each format method adds its own line. While tempForMail is
        // still null, string concatenation makes the text begin with "null".
        tempForMail = tempForMail + "   \r\nhtmlMail=true multiFiles=" + isMultiFiles + " isChartApplet=" + isAppletChart
            + " hasHyperlink=" + hasHyperlink + " hasPageNumber=" + hasPageNumber + " drillDownHtml=" + DrillDownHtml 
            + " useTable=" + useTable + " fontSize=" + fontSize + " noMarginHtml=" + isNoMarginHtml + " isDhtml=" + isDhtml
            + " iBrowser=" + iBrowser + " iOverflow=" + iOverflow + " resolutionValue=" + webResolution; 
    }

    // 4 is the RST mail format
    private void _cat(MailInformation mail, Properties taskExecProp) {
    	boolean zipResult = false;
    	String fileName = (String) taskExecProp.get("jrs.mail_rst_file");
        mail.setRSTFileName(fileName);	
        mail.setMailFileNameFmt(4, fileName);
        // Among the three format methods here, only the RST path calls setMailFormat. The HTML and
        // PDF paths set their parameters and file name format only.
        mail.setMailFormat(4, true);
        int precise = getPrecision(0, taskExecProp.getProperty("jrs.mail_rst_precision"));
        mail.setPrecise(4, precise);
        if (this.pref.containsKey("jrs.zip_result#pref"))
        {
            zipResult = CSUtil.getBoolean((String)this.pref.get("jrs.zip_result#pref"));
        }
        else
        {
            zipResult = CSUtil.getBoolean((String)this.pref.get("jrs.zip_result"), false);
        }
        // The mail setting overrides the preference, and the preference default is false, so
        // results are uncompressed unless one of them enables compression.
        zipResult = CSUtil.getBoolean((String) taskExecProp.get("jrs.mail_zip_result"), zipResult);
        mail.setRstAsCompressed(zipResult);
        mail.setDisableLinkReport(4, !CSUtil.getBoolean((String) taskExecProp.get("jrs.to_mail_rst_runLinkedReport"), false));
        // Appends the RST line to the same running summary that the HTML and PDF methods extend.
        tempForMail = tempForMail + "   \r\nRst=true zipResult=" + zipResult;
		
    }
	
    // 3 is the PDF mail format
    private void _rpt(MailInformation mail, Properties taskExecProp){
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
                    
         if (this.pref.containsKey("jrs.compress_image_pdf#pref"))
         {
        	imageCompressRatio = CSUtil.parseInt((String)this.pref.get("jrs.compress_image_pdf#pref"));
         }
        else
        {
            // Without any preference the image compress ratio defaults to 20. The mail setting
            // below can still replace it.
            imageCompressRatio = CSUtil.parseInt((String)this.pref.get("jrs.compress_image_pdf"), 20);
        }
         imageCompressRatio = CSUtil.parseInt((String) taskExecProp.get("jrs.mail_compress_image_pdf"), imageCompressRatio);
                    
         // GIF transparency is read only from the task setting. Neither pref key is consulted.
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
         // This mail-level owner password is read before the encryption check but is used only
         // inside the isDocEncrypt branch, where it takes precedence over the preference.
         String owner_passwd = (String) taskExecProp.get("jrs.mail_pdf_pwd");
         PDFParameter pdfParam = new PDFParameter();
         // Clipping area comes only from the user preference for uid, with a default of true. It
         // has no "#pref" key and no mail override.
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
         // Encryption settings are gathered only when encryption is on after the mail override.
         // Otherwise pdfParam keeps whatever encryption state it was created with.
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
             // A compatibility value of 0 clears the flag. Any other value, including the default
             // 1, leaves it true. The flag goes to both counPermission and setEncryption.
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
             // A non-null mail value wins even when it is an empty string. The preference fills in
             // only when the mail value is absent and the preference is non-empty.
             if((owner_passwd == null) && (ownwer_passwd != null) && (!ownwer_passwd.equals(""))){
            	 owner_passwd = ownwer_passwd;
             }
             if(pref.containsKey("jrs.pdf_permis_pasw#pref")){
            	 perAllow0 = (String)pref.get("jrs.pdf_permis_pasw#pref");
             }else{
            	 perAllow0 = (String)pref.get("jrs.pdf_permis_pasw");
             }
             // Same fallback rule as the owner password: a preference replaces the value only when
             // taskExecProp has no entry and the preference is non-empty.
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
             int permissionCopy = 0;
             int permissionAccess = 0;
             // The check flags are turned into 0 or 1 before being handed to counPermission
             // together with the print and change levels.
             if(checkEnableCopy == true){
            	 permissionCopy = 1;
             }
             if(checkEnableaccess == true){
            	 permissionAccess = 1;
             }
             int permissions = counPermission(something,printAllow,changAllow,permissionCopy,permissionAccess);
             pdfParam.setEncryption(something,owner_passwd,permisPasswd,permissions);
         }              
         // Signing inputs are resolved only when signing is enabled. Signing is decided
         // independently of encryption, so both may apply to one PDF.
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
             // Signature method defaults to 0 when neither the preference nor the task gives a
             // value.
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
             // Image path, user password, reason, location and contact all use the same fallback
             // rule. A null result is passed on to pdfParam unchanged.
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
             // If the file cannot be opened, is stays null, so the first read throws; the general
             // catch below logs it and buf stays null. A blank or missing image path also leaves
             // buf null, and setDigitalSignature then receives null.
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
         		 
	             ByteArrayOutputStream os = new ByteArrayOutputStream();
                 byte[] readBuf = new byte[8192];
                 int in = 0;
	             
	             try {
	            	 in = is.read(readBuf);
	            	 // read returns -1 at end of file, which ends the loop. Each pass copies only
	            	 // the in bytes actually read from the 8192-byte chunk.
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
	             
             pdfParam.setDigitalSignature(signatureMethod, buf, userPassword);
             pdfParam.setSigningReason(documentReson);
             pdfParam.setSigningLocation(documentLocation);
             pdfParam.setSigningContact(contactInfo);

         }
         String fileName = (String) taskExecProp.get("jrs.mail_pdf_file"); 
         mail.setPDFParameters(fileName, pdfParam);
         mail.setMailFileNameFmt(3, fileName);
         int precise = getPrecision(2, taskExecProp.getProperty("jrs.mail_pdf_precision"));
         mail.setPrecise(3, precise);
         mail.setDisableLinkReport(3, !CSUtil.getBoolean((String) taskExecProp.get("jrs.to_mail_pdf_runLinkedReport"), false));
         // Only the main PDF flags are summarised here. Encryption and signing values, including
         // passwords, are left out of tempForMail.
         tempForMail = tempForMail + "   \r\nPdf=true "	+" noMargeinPdf=" + noMarginPdf + " compressImagePdf="
         + imageCompressRatio + " transparentImage=" + transParent	+ " printModePdf=" + PrintModePdf 
         + " isTocPdf=" + pdfTOC + " isDrilldownPdf=" + drillPdf ;   			
    }
}
