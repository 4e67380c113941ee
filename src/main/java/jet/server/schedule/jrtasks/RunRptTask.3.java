package jet.server.schedule.jrtasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;
import jet.bean.ExcelParameter;
import jet.bean.ExportRefreshListener;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.cs.CSUtil;
import jet.cs.TaskSuccInfo;
import jet.exception.EngingPreinitException;
import jet.rptengine.ExportFinishListener;
import jet.server.api.RptServerException;
import jet.server.api.TooManyReportsException;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

/**
 * Base task for running a report.
 * It implements the common run report logic.
 */
public abstract class RunRptTask
    extends RunRptTaskRoot
    implements ExportRefreshListener,
    ExportFinishListener,
    HtmlPipeFileNames
{
  // Properties

  protected String rsdDir = null; //Prepare Document Dir
  protected String rsdName = null;
  protected String rstDir = null;
  protected String rstName = null;

  protected String htmDir = null; //Html Dir
  protected String htmName = null;
  protected boolean isDhtml = false;

  protected String pdfDir = null; //PDF Dir
  protected String pdfName = null;
  public boolean noMarginPdf = false; //Margin
  protected boolean printModePdf = false; //SimPrintMode
  protected int compressImagePdf = 20; //CompressImage
  protected boolean gifTransparent = false; //TransparentGif?
  protected boolean isToc = false; //ToC?
  protected boolean isDrilldown = false; //Drilldown?

  protected boolean strength128Bits = false; //128-bit?
  protected String userPassword = null; //UserPassword
  protected String ownerPassword = null; //OwnerPassword
  protected int printAllowed = 0; //PrintAllowed
  protected int changAllowed = 0; //ChangAllowed
  protected boolean allowCopy = false; //AllowCopy
  protected boolean allowScreenRead = false; //AllowScreenRead
  protected int signatureMethod = -1; // SignatureMethod
  protected String digitalIDFilePath = null; // DigitalIDFilePath
  protected String digitalIDFilePassword = null; // DigitalIDFilePassword
  protected String reason = null; // reason
  protected String location = null; // location
  protected String contact = null; // contact

  protected boolean encrypt = false; //encrypt
  protected boolean sign = false; //sign

  protected String txtDir = null; //Text Dir
  protected String txtName = null;
  protected boolean isNormalText = false;//normal text

  protected boolean isCsv = false; //csv;
  public boolean isTab = false;
  protected String delimiter = null; // DelimiterChar

  protected int charWidth = -1; //character width
  protected int charHeight = -1; //character height

  protected boolean hasShapes = false; //has shapes
  protected String xlsDir = null; //Excel Dir
  protected String xlsName = null;

  protected String psDir = null; //Ps Dir;
  protected String psName = null;

  protected String rtfDir = null; //Rtf Dir;
  protected String rtfName = null;

  protected String xmlDir = null; //Xml Dir
  protected String xmlName = null;

  protected boolean isRealDir = false; //Is Real Directory

  //Files
  protected String rsdf = null;
  protected String rstf = null;
  protected String htmf = null;
  protected String pdff = null;
  protected String txtf = null;
  protected String xlsf = null;
  protected String psf = null;
  protected String rtff = null;
  protected String xmlf = null;

  boolean isWait = false; //If Need wait for all files downloaded

  protected long startRunTime = 0; //StartRun Time;
  protected long submitTime = 0;//Submit Report Request Time
  public boolean isWillPublishToDisk = false;
  protected TaskSuccInfo succInfo = null;
  private boolean addCurrentReportSheet = false;

  PDFParameter pdfParams = null;
  HtmlParameter htmlParams = null;
  PSParameter psParams = null;
  RtfParameter rtfParams = null;
  TextParameter textParams = null;
  XmlParameter xmlParams = null;
  ExcelParameter excelParams = null;
  protected int excelFormat = 0; //Excel format

  public PDFParameter getPDFParameter() {
    // The field is returned when already set. Otherwise a new object is built from the current
    // fields and user preferences.
    if (pdfParams != null) {
      return pdfParams;
    }
    PDFParameter pdfParams = new PDFParameter();
    // The user's jrs.pdf_clipping_area preference defaults to true.
    boolean pdf_clipping_area = CSUtil.getBoolean(HttpUtil.getHttpRptServer().
                                                  getUserPreferenceManager().
                                                  getUserPreference(uid).
                                                  getProperty(
            "jrs.pdf_clipping_area"), true);
    pdfParams.setClippingArea(pdf_clipping_area);
    if (encrypt) {
      int allowCp = 0;
      if (allowCopy) {
        allowCp = 1;
      }
      int allowSRead = 0;
      if (allowScreenRead) {
        allowSRead = 1;
      }

      // The allow flags are passed as 0 or 1 alongside the print and change levels.
      int PKCS5Squem = counPermission(strength128Bits, printAllowed, changAllowed,
                                      allowCp, allowSRead);
      pdfParams.setEncryption(strength128Bits, userPassword, ownerPassword,
                              PKCS5Squem);
    }
    if (sign) {
      //Read cert file
      byte[] cert = null;
      // A blank or whitespace-only path means no certificate is read, and cert stays null.
      if (digitalIDFilePath != null && digitalIDFilePath.trim().length() > 0) {
        FileInputStream fis = null;
        try {
          if (digitalIDFilePath != null) {
            File f = new File(digitalIDFilePath);
            fis = new FileInputStream(f);
          }
        }
        catch (FileNotFoundException ex) {
          ServiceLogger.logError(ex);
        }

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        byte[] tmpByte = new byte[8192];
        try {
          int nRead = fis.read(tmpByte);

          while (nRead >= 0) {
            bao.write(tmpByte, 0, nRead);
            nRead = fis.read(tmpByte);
          }
          fis.close();
          cert = bao.toByteArray();
          bao.close();
        }
        catch (Exception ex1) {
          ServiceLogger.logError(ex1);
        }
      }

      // This is called whenever sign is set, even when cert is null.
      pdfParams.setDigitalSignature(signatureMethod, cert, digitalIDFilePassword);
      pdfParams.setSigningReason(reason);
      pdfParams.setSigningLocation(location);
      pdfParams.setSigningContact(contact);
    }

    pdfParams.setNoMargin(noMarginPdf);
    pdfParams.setIsSimPrintMode(printModePdf);
    pdfParams.setImageCompressRatio(compressImagePdf);
    pdfParams.setTransparent(gifTransparent);
    pdfParams.setToc(isToc);
    pdfParams.setDrill(isDrilldown);

    return pdfParams;
  }

  private void WARNING(Properties properties) {
    // set HtmlParameter
    htmlParams = new HtmlParameter();
    htmlParams.setNLSProperties(htmlNavNLS);
    int html_resolution = CSUtil.parseInt( (String) properties.get(
        "jrs.html_resolution"),
                                          -1);
    htmlParams.setResolution(html_resolution);
    boolean no_margin_html = CSUtil.getBoolean( (String) properties.get(
        "jrs.no_margin_html"),
                                               false);
    htmlParams.setIsNoMargin(no_margin_html);
    // This updates the isDhtml field as well as the parameter object.
    isDhtml = CSUtil.getBoolean( (String) properties.get("jrs.is_dhtml"), false);
    htmlParams.setDhtml(isDhtml);
    // Multi-file export, hyperlinks and page numbers default to true. The other flags here default
    // to false.
    boolean is_multi_files = CSUtil.getBoolean( (String) properties.get(
        "jrs.is_multi_files"), true);
    htmlParams.setIsExportToMultiFiles(is_multi_files);
    boolean embedded_css = CSUtil.getBoolean( (String) properties.get(
        "jrs.embedded_css"), false);
    htmlParams.setEmbededCSS(embedded_css);
    boolean is_applet_chart = CSUtil.getBoolean( (String) properties.get(
        "jrs.is_applet_chart"), false);
    htmlParams.setIsExportAppletChart(is_applet_chart);
    boolean has_hyperlink = CSUtil.getBoolean( (String) properties.get(
        "jrs.has_hyperlink"), true);
    htmlParams.setHasHyperlink(has_hyperlink);
    boolean has_page_number = CSUtil.getBoolean( (String) properties.get(
        "jrs.has_page_number"), true);
    htmlParams.setHasPageNumber(has_page_number);
    boolean is_drilldown = CSUtil.getBoolean( (String) properties.get(
        "jrs.drilldown"), false);
    htmlParams.setIsIncludeDrillDownFile(is_drilldown);
    boolean use_section508_output = CSUtil.getBoolean( (String) properties.get(
        "jrs.use_section508_output"), false);
    htmlParams.setIsSect508Html(use_section508_output);
    boolean use_html_table = CSUtil.getBoolean( (String) properties.get(
        "jrs.use_html_table"), false);
    htmlParams.setUseHtmlTable(use_html_table);
    boolean use_scope = CSUtil.getBoolean( (String) properties.get(
        "jrs.use_scope"), false);
    htmlParams.setUseScope(use_scope);

    boolean is_relative_font_size = CSUtil.getBoolean( (String) properties.get(
        "jrs.relative_font_size"), false);
    // The property names relative size, so the value is inverted. true gives non-absolute font
    // sizes.
    htmlParams.setIsAbsoluteFontSize( !is_relative_font_size);

    int web_browser = CSUtil.parseInt( (String) properties.get("jrs.web_browser"),
                                      0);
    htmlParams.setBrowserType(web_browser);
    int text_overflow = CSUtil.parseInt( (String) properties.get(
        "jrs.text_overflow"),
                                        1);
    htmlParams.setOverflowType(text_overflow);
    int format_chart = CSUtil.parseInt( (String) properties.get("jrs.format_chart"),
                                       -1);
    htmlParams.setExportImageType(format_chart);

  }

  /**
   * Builds psParams. Only the margin flag is read, defaulting to false.
   */
  private void _cat(Properties properties) {
    // set PSParameter
    psParams = new PSParameter();
    boolean no_margin_ps = CSUtil.getBoolean( (String) properties.get(
        "jrs.no_margin_ps"),
                                             false);
    psParams.setNoMargin(no_margin_ps);
  }

  /**
   * Builds rtfParams from the margin and flow flags, both defaulting to false.
   */
  private void _rpt(Properties properties) {
    // set RtfParameter
    rtfParams = new RtfParameter();
    boolean no_margin_rtf = CSUtil.getBoolean( (String) properties.get(
        "jrs.no_margin_rtf"),
                                              false);
    boolean best_editing_rtf = CSUtil.getBoolean( (String) properties.get(
        "jrs.best_editing_rtp"),
                                                 false);
    rtfParams.setNoMargin(no_margin_rtf);
    rtfParams.setRtfFlow(best_editing_rtf);
  }

  private void _runReport(Properties properties) {
    // set TextParameter
    textParams = new TextParameter();
    // -1 is used when no user-defined character width or height is given.
    charWidth = CSUtil.parseInt( (String) properties.get("jrs.udchar_width"), -1);
    charHeight = CSUtil.parseInt( (String) properties.get("jrs.udchar_height"), -1);
    textParams.setUDCHWidth(charWidth);
    textParams.setUDCHHeight(charHeight);

    isNormalText = CSUtil.getBoolean( (String) properties.get("jrs.is_norm_txt"),
                                     true);
    textParams.setNormalTextFile(isNormalText);

    boolean isRepeat = CSUtil.getBoolean( (String) properties.get("jrs.is_repeat"),
                                         false);
    textParams.setRepeat(isRepeat);

    // The raw jrs.delimiter value is stored even when the csv or tab branch is taken below.
    delimiter = (String) properties.get("jrs.delimiter");
    String is_text_delimiter = (String) properties.get("jrs.is_text_delimiter");
    if (is_text_delimiter != null) {
      // The selector values are compared against these literal key names, not against delimiter
      // characters.
      if (is_text_delimiter.equals("jrs.is_csv")) { //csv delimiter
        isCsv = true;
        delimiter = ",";
        // For csv, both the string field and the char setting are set to a comma.
        textParams.setDelimiter(',');
      }
      else if (is_text_delimiter.equals("jrs.is_tab")) { //tab delimiter
        // For tab, only the flag is set. textParams gets no delimiter here.
        isTab = true;
        //don't need set
      }
      else if (is_text_delimiter.equals("jrs.delimiter")) { //self define delimiter
        delimiter = (String) properties.get("jrs.delimiter");
        if (delimiter != null && delimiter.length() > 0) {
          // Only the first character is used, so ";|" gives ';'. A null or empty value leaves the
          // textParams delimiter unset.
          textParams.setDelimiter(delimiter.charAt(0));
        }
      }
    }

    boolean is_quotemark = CSUtil.getBoolean( (String) properties.get(
        "jrs.is_quotemark"),
                                             false);
    textParams.setUseQuoteMark(is_quotemark);

    boolean hasHeadFoot = CSUtil.getBoolean( (String) properties.get(
        "jrs.hasHeadFoot"), false);
    textParams.setHasHeadFoot(hasHeadFoot);

    boolean txt_windows = CSUtil.getBoolean( (String) properties.get(
        "jrs.txt_windows"), false);
    textParams.setForWinExport(txt_windows);
    boolean txt_compress = CSUtil.getBoolean( (String) properties.get(
        "jrs.txt_compress"), false);
    textParams.setCompress(txt_compress);
    int text_resolution = CSUtil.parseInt( (String) properties.get(
        "jrs.text_resolution"),
                                          -1);
    textParams.setResolution(text_resolution);
  }

  /**
   * Builds xmlParams. The schema file is passed as read, null when the key is absent.
   */
  private void add(Properties properties) {
    // set XmlParameter
    xmlParams = new XmlParameter();
    boolean is_only_data = CSUtil.getBoolean( (String) properties.get(
        "jrs.is_only_data"), false);
    xmlParams.setOnlyData(is_only_data);
    String xsdfile = (String) properties.get("jrs.xsdfile");
    xmlParams.setSchemaFile(xsdfile);
  }

  private void addCurrentReportSheet(Properties properties) {
    // set ExcelParameter
    this.excelParams = new ExcelParameter();

    int wordWrapType = CSUtil.parseInt( (String) properties.get("jrs.is_wordwrap"),
                                       0);
    this.excelParams.setWordWrapType(wordWrapType);

    boolean isBiff8 = CSUtil.getBoolean( (String) properties.get("jrs.excel2000"),
                                        false);
    this.excelParams.setBiff8(isBiff8);

    hasShapes = CSUtil.getBoolean( (String) properties.get("jrs.has_shapes"),
                                  false);
    // The shapes flag is passed as an int, 1 or 0.
    this.excelParams.setParam(hasShapes ? 1 : 0);

    boolean nel = CSUtil.getBoolean( properties.getProperty( "jrs.excel_layout" ), true );
    boolean ml = CSUtil.getBoolean( properties.getProperty( "jrs.matchlayout" ), false );
    // jrs.excel_layout defaults to true. When it is absent but jrs.matchlayout is present, the
    // matchlayout value decides. For example, only jrs.matchlayout=false gives false.
    if( !properties.containsKey( "jrs.excel_layout" ) && properties.containsKey( "jrs.matchlayout" ) ){
      //Use matchLayout instead
      nel = ml;
    }
    this.excelParams.setNewExcelLayout( nel );
    // format 1 maps to 0, any other value to 1
    int fileFormat = CSUtil.parseInt( (String) properties.get("jrs.excel_format"), 1);
    if (fileFormat == 1) {
      excelFormat = 0;
    } else {
      excelFormat = 1;
    }
    this.excelParams.setFileFormat(excelFormat);
    boolean excel_advanced = CSUtil.getBoolean(properties.getProperty("jrs.excel_advanced"), false);
    // Page header, footer and gridlines are applied only when jrs.excel_advanced is true.
    // Otherwise they are ignored.
    if(excel_advanced){
      String pageHeader = (String) properties.get("jrs.print_header");
      String pageFooter = (String) properties.get("jrs.print_footer");
      this.excelParams.setPrintPageHeaderAndFooter(pageHeader, pageFooter);
      boolean content_gridline = CSUtil.getBoolean( properties.getProperty("jrs.print_gridlines"), false);
      this.excelParams.setPrintGridlinesAble(content_gridline);
    }
  }

  public long[] getSuccInfo() {
    // Returns null when no success info has been recorded.
    if (succInfo != null) {
      return succInfo.getSuccInfo();
    }
    return null;
  }

  @Override
  public Date getSubmitTime() {
    // A zero submitTime gives a Date at the epoch.
    return new Date(submitTime);
  }

  public long getLongSubmitTime() {
    return submitTime;
  }

  public Date getStartRunTime() {
    // A zero startRunTime gives a Date at the epoch.
    return new Date(startRunTime);
  }

  public long getLongStartRunTime() {
    return startRunTime;
  }

  //Excel
  public String getXlsDir() {
    return xlsDir;
  }

  public String getXlsName() {
    return xlsName;
  }

  //PS
  public String getPsDir() {
    return psDir;
  }

  public String getPsName() {
    return psName;
  }

  //RTF
  public String getRtfDir() {
    return rtfDir;
  }

  public String getRtfName() {
    return rtfName;
  }

  //PreparedDoc
  public String getRstDir() {
    return rstDir;
  }

  public String getRstName() {
    return rstName;
  }

  public String getRstFile() {
    return rstf;
  }

  public String getRsdDir() {
    return rsdDir;
  }

  public String getRsdName() {
    return rsdName;
  }

  public String getRsdFile() {
    return rsdf;
  }

  //Html
  public String getHtmDir() {
    return htmDir;
  }

  public String getHtmName() {
    return htmName;
  }

  public String getHtmFile() {
    return htmf;
  }

  //PDF
  public String getPdfDir() {
    return pdfDir;
  }

  public String getPdfName() {
    return pdfName;
  }

  public String getPdfFile() {
    return pdff;
  }

  //Text
  public String getTxtDir() {
    return txtDir;
  }

  public String getTxtName() {
    return txtName;
  }

  public String getTxtFile() {
    return txtf;
  }

  public boolean isNormalText() {
    return isNormalText;
  }

  public boolean isCsv() {
    return isCsv;
  }

  //Excel
  public String getExcelFile() {
    return xlsf;
  }

  public boolean hasShapes() {
    return hasShapes;
  }

  //PS
  public String getPSFile() {
    return psf;
  }

  //Rtf
  public String getRtfFile() {
    return rtff;
  }

  //XML
  public String getXmlDir() {
    return xmlDir;
  }

  public String getXmlName() {
    return xmlName;
  }

  public String getXmlFile() {
    return xmlf;
  }

  /**
   * Whether the directory is a real directory
   */
  public boolean isRealDir() {
    return isRealDir;
  }

  /**
   * Need wait download
   * @param isWait boolean
   */
  public void setWait(boolean isWait) {
    this.isWait = isWait;
  }

  public boolean isWait() {
    return isWait;
  }

  /**
   * Set whether the directory is a real directory
   * @param isRealDir boolean
   */
  public void setIsRealDir(boolean isRealDir) {
    this.isRealDir = isRealDir;
  }

  /**
   * Resolves the given path to an existing real directory path
   * ending with the file separator.
   * @param inputPath can be virtual
   * @param isLocalWrite boolean
   * @return String
   * @throws Exception
   */
  public String checkRealDir(String inputPath, boolean isLocalWrite) throws
      Exception {
    String realPath = null;
    File file = null;
    String path = inputPath;
    // For non-local writes the path is mapped to a real path for this uid. When publishing to disk
    // and no mapping exists, addElement(path) supplies one.
    if (!isLocalWrite) {
      if (!path.startsWith("/")) {
        new RptServerException(600004, new String[] {path, inputPath}, null);
      }
      realPath = getJRTaskManager().getResourceManager().getRealPath(uid, path);
      if (isWillPublishToDisk && (realPath == null || realPath.length() == 0)) {
        realPath = addElement(path);
      }
    }
    else {
      realPath = path;
    }
    if (realPath != null) {
      String fileSep = File.separator;
      // A trailing separator is added so the path names a directory before it is checked.
      if (!realPath.endsWith(fileSep)) {
        realPath = realPath + fileSep;
      }
      file = new File(realPath);

      if (file.exists()) {
        String canonicalPath = file.getCanonicalPath();
        // An existing plain file is reduced to its parent. For example, canonical "/a/b/c.txt"
        // becomes "/a/b/".
        if (!file.isDirectory()) {
          int lastPart = canonicalPath.lastIndexOf(CSUtil.fileSep);
          if (lastPart < 0) {
            throw new RptServerException(600005,
                                         new String[] {realPath, inputPath}, null);
          }
          else {
            canonicalPath = canonicalPath.substring(0, lastPart);
          }
        }
        // The returned path always ends with File.separator.
        if (!canonicalPath.endsWith(fileSep)) {
          canonicalPath = canonicalPath + fileSep;
        }
        realPath = canonicalPath;
      }
      else {
        // A path that does not exist is rejected with 600006. A path that resolves to null is
        // rejected with 600007.
        throw new RptServerException(600006, new String[] {realPath, inputPath},
                                     null);
      }
    }
    else {
      throw new RptServerException(600007, new String[] {inputPath}, null);
    }
    return realPath;
  }

// ///////////////////////////////////////////////////////////////////////////
// Runnable interface for case a Thread is assigned
// ///////////////////////////////////////////////////////////////////////////
  @Override
  public void run() {
    // Runs the report on the assigned thread. All failures are handled inside runReport.
    runReport();
    return;
  }

  private long addPrefix = 0;
  protected long formats = 0;
  private long addPsDir = 0;
  protected long exportTime = 0;
  private long[] addPsName = null;
  private long[] addRefreshListener = null;
  private long addResource = 0;

  /**
   * Runs the report and records the timing statistics.
   */
  public void runReport() {
    // The start stamp is taken before beforeRun, so TC_eng_total includes setup and afterRun.
    long startMili = System.currentTimeMillis();
    super.putValue("TS_eng_start", new Long(startMili));
    try {
      beforeRun();
      runingReport();
    }
    catch (TooManyReportsException e) {
      this.appendError(e.getMessage());
      ServiceLogger.logError(e, 3);
      return;
    }
    catch (Throwable e) {
      ServiceLogger.logError(e);
      return;
    }
    finally {
      // afterRun failures are logged and do not stop the statistics and recovery scheduling below.
      try {
        afterRun();
      }
      catch (Exception ex) {
        ServiceLogger.logError(ex, 3);
      }

      long endMili = System.currentTimeMillis();
      super.putValue("TS_eng_exits", new Long(endMili));
      super.putValue("TC_eng_total", new Long(endMili - startMili));
      super.putValue("NC_rpt_pages", new Long(addPrefix));

      // Each launcher gets its own load and export times, offset by the task-level totals. Without
      // launchers, single-element arrays hold the task totals alone.
      if (runRptLaunchers != null) {
        addPsName = new long[runRptLaunchers.length];
        addRefreshListener = new long[runRptLaunchers.length];
        for (int i = 0; i < runRptLaunchers.length; i++) {
          // formats is not reset here, so launcher counts are added onto its current value.
          formats += runRptLaunchers[i].getFormats();
          addPsName[i] = addPsDir + runRptLaunchers[i].getRunTime();
          addRefreshListener[i] = exportTime + runRptLaunchers[i].getExportTime();
        }
      }
      else {
        addPsName = new long[1];
        addRefreshListener = new long[1];
        addPsName[0] = addPsDir;
        addRefreshListener[0] = exportTime;
      }
      super.putValue("NC_rpt_formats", new Long(formats));
      super.putValue("TC_eng_load", addPsName);
      super.putValue("TC_eng_export", addRefreshListener);
      super.putValue("VS_rpt_name", rpt);
      ServiceLogger.logDebug(4600187,
                             new Object[] {getRunTaskKey(), new Long(addResource)},
                             4);
      // Recovery scheduling runs on every exit path, including after a failure.
      scheduleRecoveryTask();
    }
  }

  protected void runingReport() throws Throwable {
    ServiceLogger.logDebug(6600036, this, 6);

    ServiceLogger.logDebug(4600181,
                           new Object[] {
                           getRunTaskKey(),
                           getTaskName(),
                           getUid(),
                           getCatalog(),
                           getReport()}
                           , 4);

    String msg = "";

    int totalRetries = getRecoverTaskCount();
    try {
      boolean finished = false;
      int retries = 0;
      while (!finished) {
        try {
          _runReport();
          finished = true;
        }
        catch (RemoteException e) {
          // The post-increment tests the old count, so retries 0 to 3 all pass and up to four
          // retries follow the first attempt. That is five calls to _runReport in all, and the
          // fifth RemoteException is rethrown.
          if (retries++ <= 3) {
            // Retries
            if (engineContext != null) {
              engineContext.engineExit();
            }
            removeError();
          }
          else {
            throw e;
          }
        }
      }
    }
    catch (RptServerException re) {
      msg = re.getMessage();
      if (totalRetries > 0) {
        // With totalRetries 2 and message "x", this gives "Retry times 2
        // error:#START#2\nx\n#END#2". The count marks both ends of the block.
        msg = "Retry times " + totalRetries + " error:#START#" + totalRetries +
            "\n" + msg + "\n#END#" + totalRetries;
      }
      engineMassage(msg);

      appendError(msg);
      setThrowable(re);
    }
    catch (Throwable t) {
      // ThreadDeath is never retried or recorded as a message. It marks the task fatal and
      // surfaces as RptServerException 600008.
      if (t instanceof ThreadDeath) {
        setFatalError(true);
        throw new RptServerException(600008);
      }
      ServiceLogger.logError(t);
      if (t instanceof EngingPreinitException) {
        setFatalError(true);
        ServiceLogger.logDebug(6600037,
                               SchdTools.getStackTraceString( (
            (EngingPreinitException) t).getException()),
                               6);
        // An OutOfMemoryError wrapped in EngingPreinitException is unwrapped, so the check below
        // sees it and collects the detail info.
        if ( ( (EngingPreinitException) t).getException() instanceof
            OutOfMemoryError) {
          t = ( (EngingPreinitException) t).getException();
        }
      }
      if (t instanceof OutOfMemoryError) {
        addDetailInfos();
      }
      msg = t.getMessage();
      if (totalRetries > 0) {
        msg = "Retry times " + totalRetries + " error:#START#" + totalRetries +
            "\n" + msg + "\n#END#" + totalRetries;
      }
      engineMassage(msg);

      appendError(msg);
      setThrowable(t);
      if (isThrowExcp) {
        throw t;
      }
    }
  }

}
