/*
 * Stand-in for the report engine's bean jet.bean.JREngine, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; it loads, runs and exports a report through
 * PlainReportRun (the report file read as properties, the rows of the query over the connection
 * handed in, each export a plain file of the asked format); only the members the tree calls.
 */
package jet.bean;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.rptengine.EngineListener;
import jet.rptengine.EngineMsgListener;

public class JREngine implements jet.server.api.engine.ReportEngine {
    public static final int GB = 1;
    public static final int BIG5 = 2;

    private static int lastID = 0;
    private static Object securityData;
    private static Object logInfo;

    private final int id;
    private final EngineProperties properties;
    final PlainReportRun run = new PlainReportRun();
    private final List<EngineListener> listeners = new ArrayList<EngineListener>();
    private final Map<String, Vector<String>> written = new Hashtable<String, Vector<String>>();
    private final Map<String, Object> values = new java.util.HashMap<String, Object>();
    private Connection connection;
    private String status = "initialized";
    private Throwable throwable;
    private ReportSetEngineAPI reportSetEngineAPI;
    private String resultFile;
    private int[] pageNumbers;

    public JREngine(EngineProperties properties) {
        this.properties = properties;
        synchronized (JREngine.class) {
            this.id = ++lastID;
        }
    }

    public JREngine(String uid, String gp, String key, boolean isJREI) {
        this(new EngineProperties(uid, gp, key, null, isJREI));
    }

    public static void setSecurityData(Object data) {
        securityData = data;
    }

    public static void setLogInfo(Object info, boolean append) {
        logInfo = info;
    }

    public static Vector getAllPrinters(String homePath) {
        Vector<String> v = new Vector<String>();
        for (javax.print.PrintService s : javax.print.PrintServiceLookup.lookupPrintServices(null, null))
            v.add(s.getName());
        return v;
    }

    public static Vector getAllMediaTray(String printer) {
        return new Vector();
    }

    public int getID() {
        return id;
    }

    public EngineProperties getEngineProperties() {
        return properties;
    }

    // ---------------------------------------------------------------- what the run is given

    public void setReportName(String reportName) {
        run.reportPath = reportName;
    }

    public String getReportName() {
        return run.reportPath;
    }

    public void setCatName(String id) {
        run.catalog = id;
    }

    public String getCatName() {
        return run.catalog;
    }

    public void setUnvAttributes(jet.rptservice.pub.JROAttributes attrs) {
        values.put("UnvAttributes", attrs);
        if (attrs != null && attrs.getDiskPath() != null)
            run.catalog = String.valueOf(attrs.getDiskPath());
    }

    public void setReportSetAttributes(jet.rptservice.pub.JROAttributes attrs) {
        values.put("ReportSetAttributes", attrs);
    }

    public void setUserName(String userName) {
        run.user = userName;
    }

    public void setLocale(Locale locale) {
        run.locale = locale;
    }

    public void setLocale(String language, String country) {
        run.locale = new Locale(language, country);
    }

    public Locale getLocale() {
        return run.locale;
    }

    public void setParamValues(String paramValues) {
        values.put("ParamValues", paramValues);
        run.setParamValues(paramValues);
    }

    public String getParamValues() {
        return (String) values.get("ParamValues");
    }

    public void setParamValues(Properties paramValues) {
        run.setParamValues(paramValues);
    }

    public void setParamValues(Hashtable paramValues) {
        run.setParamValues(paramValues);
    }

    public void setConnection(Connection conn, boolean makeCopy) {
        this.connection = conn;
    }

    public void setConnection(String dataSource, Connection conn) {
        this.connection = conn;
    }

    public void setConnection(String dataSource, String connName, String url) {
        this.connection = PlainReportRun.connect(url, null, null, null);
    }

    public void setConnection(String dataSource, String connName, String url, String uid, String pswd) {
        this.connection = PlainReportRun.connect(url, uid, pswd, null);
    }

    public void setConnection(String dataSource, String connName, String url, String uid, String pswd, String driver) {
        this.connection = PlainReportRun.connect(url, uid, pswd, driver);
    }

    /** Also called as (data source, connection name, URL, user, production). */
    public void setConnection(String connectString, String userName, String password, String drivers, boolean makeCopy) {
        if (password != null && password.startsWith("jdbc:"))
            this.connection = PlainReportRun.connect(password, drivers, null, null);
        else
            this.connection = PlainReportRun.connect(connectString, userName, password, drivers);
    }

    Connection getConnection() {
        return connection;
    }

    public void addEngineListener(EngineListener l) {
        if (l != null && !listeners.contains(l))
            listeners.add(l);
    }

    public void removeEngineListener(EngineListener l) {
        listeners.remove(l);
    }

    // ---------------------------------------------------------------- load, run, status

    /** Reads the report file; the report set read from it is kept (see getReportSet). */
    public boolean loadReport() {
        boolean ok = run.load();
        status = ok ? "loaded" : "failed";
        values.remove("ReportSet");
        if (ok)
            readReportSet();
        return ok;
    }

    private void readReportSet() {
        try {
            values.put("ReportSet", jet.reportset.JetRptReportSet.read(new File(run.reportPath), getCatalog()));
        } catch (Exception e) {
            run.reason = e.toString();
        }
    }

    /** The ReportInfo of each sheet of the loaded report set. */
    public Vector getReportsOfReportSet() {
        if (run.sheets.isEmpty())
            run.load();
        Vector<ReportInfo> v = new Vector<ReportInfo>();
        for (String s : run.sheets)
            v.add(new ReportInfo(s, burstingSchemas(s)));
        return v;
    }

    /** The sheet run last (the first sheet before any run; the named report is read when not yet loaded). */
    public ReportInfo getCurrentReport() {
        if (run.sheets.isEmpty())
            run.load();
        String name = null;
        for (String s : run.results.keySet())
            name = s;
        if (name == null && !run.sheets.isEmpty())
            name = run.sheets.get(0);
        return name == null ? null : new ReportInfo(name, burstingSchemas(name));
    }

    /** The burst schemas that the report file declares for the sheet. */
    private jet.reportLogic.objectInfo.bursting.BurstingSchema[] burstingSchemas(String sheet) {
        jet.reportset.JetRptReport report = getReportSet() == null ? null : getReportSet().getReport(sheet);
        return report == null ? new jet.reportLogic.objectInfo.bursting.BurstingSchema[0] : report.getBurstingSchemas();
    }

    public ReportSetEngineAPI getReportSetEngineAPI() {
        if (reportSetEngineAPI == null)
            reportSetEngineAPI = new ReportSetEngineAPI(this);
        return reportSetEngineAPI;
    }

    /** Runs one sheet from data blocks of its rows (a bursting part) and tells the listeners. */
    boolean runSheet(String sheet, jet.dataengine.api.DataBlock[] blocks) {
        for (EngineListener l : new ArrayList<EngineListener>(listeners))
            l.started();
        if (run.sheets.isEmpty() && !run.load()) {
            status = "failed";
            return false;
        }
        String name = sheet == null ? run.sheets.get(0) : sheet;
        jet.dataengine.api.DataBlock block = null;
        for (int i = 0; blocks != null && i < blocks.length; i++)
            if (block == null || name.equals(blocks[i].getDataSetName()))
                block = blocks[i];
        boolean ok;
        try {
            ok = run.run(name, block == null ? null : block.getStream());
        } catch (IOException e) {
            run.reason = e.toString();
            ok = false;
        }
        status = ok ? "finished" : "failed";
        for (EngineListener l : new ArrayList<EngineListener>(listeners)) {
            if (!ok && l instanceof EngineMsgListener)
                ((EngineMsgListener) l).engineMassage(run.reason);
            l.finished();
        }
        return ok;
    }

    /** Runs one sheet (the first when none is named) and tells the listeners. */
    boolean runSheet(String sheet) {
        for (EngineListener l : new ArrayList<EngineListener>(listeners))
            l.started();
        if (run.sheets.isEmpty() && !run.load()) {
            status = "failed";
            return false;
        }
        boolean ok = run.run(sheet == null ? run.sheets.get(0) : sheet, connection != null ? connection : catalogConnection());
        status = ok ? "finished" : "failed";
        for (EngineListener l : new ArrayList<EngineListener>(listeners)) {
            if (!ok && l instanceof EngineMsgListener)
                ((EngineMsgListener) l).engineMassage(run.reason);
            l.finished();
        }
        return ok;
    }

    public void runReport() {
        runSheet(null);
    }

    public void runReport(boolean batch) {
        runSheet(null);
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return run.reason;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    /** Orders and keeps the rows of the sheet's run as the browse expression says (PlainReportRun.browse). */
    public void browse(String sheet, jet.dataengine.api.expression.IExpression expression) {
        run.browse(sheet, expression);
    }

    /** The pages of this run: its output lines, PlainReportRun.LINES_PER_PAGE a page. */
    public jet.datastream.Communicator getCommunicator(String reportName) {
        return new jet.rptengine.JCommunicator(run.lines(), PlainReportRun.LINES_PER_PAGE);
    }

    public int getTotalPageNumber() {
        return run.pages();
    }

    public int[] getPages() {
        int[] pages = new int[run.pages()];
        for (int i = 0; i < pages.length; i++)
            pages[i] = i + 1;
        return pages;
    }

    /** The pages of this run that the list allows to any of its security ids. */
    public int[] getPages(jet.security.PageACL acl) {
        java.util.TreeSet<Integer> allowed = new java.util.TreeSet<Integer>();
        for (int[] pages : acl.values())
            for (int p : pages)
                if (p >= 1 && p <= run.pages())
                    allowed.add(p);
        int[] r = new int[allowed.size()];
        int i = 0;
        for (int p : allowed)
            r[i++] = p;
        return r;
    }

    public void setPageNumbers(int[] pageNums) {
        this.pageNumbers = pageNums;
    }

    public int[] getPageNumbers() {
        return pageNumbers;
    }

    public void setResultFile(String resultFile) {
        this.resultFile = resultFile;
    }

    public String getResultFile() {
        return resultFile;
    }

    public void stopReport() {
        status = "stopped";
    }

    public void exit() {
        status = "exited";
        listeners.clear();
    }

    // ---------------------------------------------------------------- exports

    /** Writes one export; from the saved result named in info when there is one. */
    boolean export(String format, ExportInfo info, String delimiter) {
        List<String> sheets = new ArrayList<String>();
        if (info.getReportName() != null)
            sheets.add(info.getReportName());
        return export(format, info.getRstName(), sheets, info.getFileName(), delimiter);
    }

    /** Writes the named sheets (all run so far when none is named) of this run or of a saved result. */
    boolean export(String format, String rstName, List<String> sheets, String fileName, String delimiter) {
        PlainReportRun from = run;
        try {
            if (rstName != null && new File(rstName).isFile())
                from = PlainReportRun.open(rstName);
        } catch (IOException e) {
            run.reason = e.toString();
            return false;
        }
        from.shown = sheets;
        List<String> files = from.export(format, fileName, delimiter);
        if (from != run)
            run.reason = from.reason;
        written.put(format, PlainReportRun.vector(files));
        return !files.isEmpty();
    }

    static ExportInfo toFile(String fileName) {
        ExportInfo info = new ExportInfo();
        info.setFileName(fileName);
        return info;
    }

    /** A report set export: the sheets the infos name, into the information's file. */
    boolean export(String format, ExportInformation info, String delimiter) {
        return export(format, null, info.getReportNames(), info.getFileName(), delimiter);
    }

    public boolean exportToHtml(ExportInformation info, HtmlParameter param) {
        return export("html", info, null);
    }

    public boolean exportToPDF(ExportInformation info, PDFParameter param) {
        return export("pdf", info, null);
    }

    public boolean exportToText(ExportInformation info, TextParameter param) {
        return export("txt", info, param == null ? null : String.valueOf(param.getDelimiter()));
    }

    public boolean exportToXls(ExportInformation info, ExcelParameter param) {
        return export("xls", info, null);
    }

    public boolean exportToPS(ExportInformation info, PSParameter param) {
        return export("ps", info, null);
    }

    public boolean exportToRtf(ExportInformation info, RtfParameter param) {
        return export("rtf", info, null);
    }

    public boolean exportToXML(ExportInformation info, XmlParameter param) throws ClassNotFoundException {
        return export("xml", info, null);
    }

    Vector<String> written(String format) {
        Vector<String> v = written.get(format);
        return v == null ? new Vector<String>() : v;
    }

    public boolean exportToHtml(ExportInfo exportInfo, HtmlParameter htmlParam) {
        return export("html", pages(exportInfo, htmlParam), null);
    }

    static ExportInfo pages(ExportInfo info, HtmlParameter param) {
        if (info.getFileName() != null)
            info.setFileName(htmlName(info.getFileName(), param != null && param.IsExportToMultiFiles()));
        return info;
    }

    /** An HTML export is named "<base>.html"; to several files it names its pages "<base>_1.html" …, the plain run's one page. */
    static String htmlName(String file, boolean multiFiles) {
        if (!multiFiles && file.matches("(?i).*\\.html?$"))
            return file;
        return file.replaceFirst("\\.html?$", "") + (multiFiles ? "_1" : "") + ".html";
    }

    public boolean exportToPDF(ExportInfo exportInfo, PDFParameter pdfParam) {
        return export("pdf", exportInfo, null);
    }

    public boolean exportToText(ExportInfo exportInfo, TextParameter textParam) {
        return export("txt", exportInfo, textParam == null ? null : String.valueOf(textParam.getDelimiter()));
    }

    public boolean exportToXls(ExportInfo exportInfo, ExcelParameter xlsParam) {
        return export("xls", exportInfo, null);
    }

    public boolean exportToPS(ExportInfo exportInfo, PSParameter psParam) {
        return export("ps", exportInfo, null);
    }

    public boolean exportToRtf(ExportInfo exportInfo, RtfParameter rtfParam) {
        return export("rtf", exportInfo, null);
    }

    public boolean exportToXML(ExportInfo exportInfo, XmlParameter xmlParam) {
        return export("xml", exportInfo, null);
    }

    public boolean exportHtmlBodyToStream(ExportInfo info, java.io.OutputStream cssOut, HtmlParameter param, String path) {
        try {
            java.io.OutputStream out = info.getStream() instanceof java.io.OutputStream ? (java.io.OutputStream) info.getStream() : null;
            if (out == null)
                return export("html", info, null);
            out.write(run.text("html", null).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            run.reason = e.toString();
            return false;
        }
    }

    public Vector getAllHtmlFile() {
        return written("html");
    }

    public Vector getAllPdfFile() {
        return written("pdf");
    }

    public Vector getAllRtfFile() {
        return written("rtf");
    }

    public Vector getAllXMLFile() {
        return written("xml");
    }

    public Vector getAllXlsFile() {
        return written("xls");
    }

    /**
     * Saves the run as a result. With two names the first is a saved result to copy (when it
     * exists) and the second the new result file.
     */
    public boolean exportToRst(String filename, String encodingOrTarget) {
        try {
            if (encodingOrTarget != null && new File(filename).isFile() && encodingOrTarget.toLowerCase().endsWith(".rst"))
                return PlainReportRun.open(filename).save(encodingOrTarget);
        } catch (IOException e) {
            run.reason = e.toString();
            return false;
        }
        return run.save(filename);
    }

    public boolean exportToRst(String file) {
        return run.save(file);
    }

    boolean saveResult() {
        String file = resultFile;
        if (file == null && run.reportPath != null)
            file = new File(run.reportPath).getParent() + File.separator + PlainReportRun.baseName(run.reportPath) + ".rst";
        if (file == null)
            return false;
        resultFile = file;
        return run.save(file);
    }

    public boolean exportToHtml(String filename, boolean bComplete, boolean resizeImage, boolean useMapTag, boolean query, boolean bNavigation, boolean rightToLeft, int maxImagesPerPage, boolean reserveSpinBoxAsImage, boolean opencontentpage, String htmlimgDir, int browser, int wordWrap) {
        return export("html", toFile(filename), null);
    }

    public boolean exportToPdf(String filename, boolean bComplete, boolean bCompress, int nImageQuality, boolean bOneOrMoreFiles, boolean bDownsampling, boolean bEmbedFont, String embeddingFont) {
        return export("pdf", toFile(filename), null);
    }

    public boolean exportToPS(String filename, boolean bComplete) {
        return export("ps", toFile(filename), null);
    }

    public boolean exportToRtf(String filename, boolean bComplete) {
        return export("rtf", toFile(filename), null);
    }

    public boolean exportToXML(String filename, boolean bComplete, String rootPath) {
        return export("xml", toFile(filename), null);
    }

    public boolean exportToXls(String filename, int pageStart, boolean bOneOrMoreFiles, int pageInterval, boolean bFreeFormat) {
        return export("xls", toFile(filename), null);
    }


    /** The tree's (result, file, ...) forms: exports the saved result named first (or this run) to the second name. */
    boolean exportFrom(String format, String result, String file, String delimiter) {
        ExportInfo info = toFile(file);
        if (result != null && new File(result).isFile())
            info.setRstName(result);
        return export(format, info, delimiter);
    }

    public boolean exportToHtml(String result, String file, boolean bComplete, boolean multiFiles, boolean useMapTag, boolean query, boolean bNavigation, boolean rightToLeft, int maxImagesPerPage, boolean reserveSpinBoxAsImage, boolean opencontentpage, String htmlimgDir, int browser, int wordWrap, int numberofpages) {
        return exportFrom("html", result, htmlName(file, multiFiles), null);
    }

    public boolean exportToDhtml(String result, String file, boolean bComplete, boolean multiFiles, boolean bTile, boolean useMapTag, boolean bAbsolute, boolean bQuery, int nImageQuality, boolean bOneOrMoreFiles, boolean bReserveSpinbox, String htmlimgDir, int unit, int numberfpages) {
        return exportFrom("html", result, htmlName(file, multiFiles), null);
    }

    public boolean exportToPdf(String result, String file, boolean bComplete, boolean bCompress, int nImageQuality, boolean bOneOrMoreFiles, boolean bDownsampling, boolean bEmbedFont, String embeddingFont) {
        return exportFrom("pdf", result, file, null);
    }

    public boolean exportToText(String result, String file, boolean useDefaultConfigurations, boolean bComplete, char splitter, int margin, int fixedWidth, boolean nPageByOrder, int pageInterval, boolean bBreak, boolean bPagination, boolean bImageNeedable) {
        return exportFrom("txt", result, file, String.valueOf(splitter));
    }

    public boolean exportToPS(String result, String file, boolean bComplete) {
        return exportFrom("ps", result, file, null);
    }

    public boolean exportToRtf(String result, String file, boolean bComplete) {
        return exportFrom("rtf", result, file, null);
    }

    public boolean exportToXML(String result, String file, boolean bComplete, String rootPath) {
        return exportFrom("xml", result, file, null);
    }

    public void setConvertEncoding(int fromEnc, int toEnc) {
        values.put("ConvertFromEncoding", fromEnc);
        values.put("ConvertToEncoding", toEnc);
    }

    public void setTimeZone(String id) {
        values.put("TimeZone", java.util.TimeZone.getTimeZone(id));
    }

    // ---------------------------------------------------------------- the rest keeps what it is given

    public int getConvertFromEncoding() {
        return values.get("ConvertFromEncoding") instanceof Number ? ((Number) values.get("ConvertFromEncoding")).intValue() : 0;
    }

    public int getConvertToEncoding() {
        return values.get("ConvertToEncoding") instanceof Number ? ((Number) values.get("ConvertToEncoding")).intValue() : 0;
    }

    public void setPriority(int priority) {
        values.put("Priority", priority);
    }

    public void setSingleThread(boolean isSingle) {
        values.put("SingleThread", isSingle);
    }

    public boolean getSingleThread() {
        return Boolean.TRUE.equals(values.get("SingleThread"));
    }

    public void setStyleGroup(String name) {
        values.put("StyleGroup", name);
    }

    public void setEncoding(String locale) {
        values.put("Encoding", locale);
    }

    public java.util.Vector getAvailableLocales(String filename) {
        return null;
    }

    public void setTimeZone(java.util.TimeZone timeZone) {
        values.put("TimeZone", timeZone);
    }

    public void setClientName(String clientname) {
        values.put("ClientName", clientname);
    }

    public String getClientName() {
        return values.get("ClientName") == null ? null : String.valueOf(values.get("ClientName"));
    }

    public void setTempPath(String tempPath) {
        values.put("TempPath", tempPath);
    }

    public String getTempPath() {
        return values.get("TempPath") == null ? null : String.valueOf(values.get("TempPath"));
    }

    public void setTemplatePath(String templatePath) {
        values.put("TemplatePath", templatePath);
    }

    public String getTemplatePath() {
        return values.get("TemplatePath") == null ? null : String.valueOf(values.get("TemplatePath"));
    }

    public void setHelpPath(String helpPath) {
        values.put("HelpPath", helpPath);
    }

    public String getHelpPath() {
        return values.get("HelpPath") == null ? null : String.valueOf(values.get("HelpPath"));
    }

    public String getReportHome() {
        return values.get("ReportHome") == null ? null : String.valueOf(values.get("ReportHome"));
    }

    public void setReportHome(String JRFPath) {
        values.put("ReportHome", JRFPath);
    }

    public void setSID(String sid) {
        values.put("SID", sid);
    }

    public String getSID() {
        return values.get("SID") == null ? null : String.valueOf(values.get("SID"));
    }

    public boolean hasPageSecurity() {
        return Boolean.TRUE.equals(values.get("PageSecurity"));
    }

    public int getPageOrientation() {
        return values.get("PageOrientation") instanceof Number ? ((Number) values.get("PageOrientation")).intValue() : 0;
    }

    public void setParamFile(String paramFile) {
        values.put("ParamFile", paramFile);
        run.setParamFile(paramFile);
    }

    public String getParamFile() {
        return values.get("ParamFile") == null ? null : String.valueOf(values.get("ParamFile"));
    }

    public void setResultSet(String resultSetNames) {
        values.put("ResultSet", resultSetNames);
    }

    public String getResultSet(String name) {
        return null;
    }

    public void setDataDriver(String className) {
        values.put("DataDriver", className);
    }

    public String getDataDriver() {
        return values.get("DataDriver") == null ? null : String.valueOf(values.get("DataDriver"));
    }

    public String getLoadReport() {
        return values.get("LoadReport") == null ? null : String.valueOf(values.get("LoadReport"));
    }

    public void setLoadReport(String reportname) {
        values.put("LoadReport", reportname);
    }

    public void setThrowException(boolean toThrowException) {
        values.put("ThrowException", toThrowException);
    }

    public boolean getThrowException() {
        return Boolean.TRUE.equals(values.get("ThrowException"));
    }

    public void runReport(java.util.Vector params) {
    }

    public jet.datastream.Communicator getReportCommunicator() {
        return values.get("ReportCommunicator") instanceof jet.datastream.Communicator ? (jet.datastream.Communicator) values.get("ReportCommunicator") : null;
    }

    public void waitForEngineFinish() {
    }

    public boolean save(String alg) {
        return false;
    }

    public void printReport(Object printService, Object printAttributes, boolean showDialog, boolean reverseOrder, boolean disableCollate, boolean disableDuplex, String fromPageNum, String toPageNum) {
    }

    public String getPrintStatus() {
        return values.get("PrintStatus") == null ? null : String.valueOf(values.get("PrintStatus"));
    }

    public void setPrintStatus() {
    }

    public java.awt.print.Pageable ExportToPageable() {
        return values.get("ExportToPageable") instanceof java.awt.print.Pageable ? (java.awt.print.Pageable) values.get("ExportToPageable") : null;
    }

    public jet.datastream.Communicator getCommunicator(String host, int[] ports) {
        return null;
    }

    public jet.datastream.Communicator getCommunicator() {
        return values.get("Communicator") instanceof jet.datastream.Communicator ? (jet.datastream.Communicator) values.get("Communicator") : null;
    }

    public jet.datastream.Communicator getCommunicator(boolean reuse) {
        return null;
    }

    public void setShowInfoLevel(int nLogLevel) {
        values.put("ShowInfoLevel", nLogLevel);
    }

    public void closeLog() {
    }

    public boolean setLogFile(String logpath) {
        values.put("LogFile", logpath);
        return true;
    }

    public boolean hasParameter() {
        return Boolean.TRUE.equals(values.get("Parameter"));
    }

    public java.util.Vector getStyleGroupNames() {
        return values.get("StyleGroupNames") instanceof java.util.Vector ? (java.util.Vector) values.get("StyleGroupNames") : null;
    }

    public java.util.Vector getReportParams(String rptName, String paramName, String values, boolean bClearOldData) {
        return null;
    }

    public java.util.Vector getReportParams(String rptName, boolean bClearOldData) {
        return null;
    }

    public java.util.Vector getReportParams(String rptName) {
        return null;
    }

    public java.util.Hashtable getParamDescs() {
        return values.get("ParamDescs") instanceof java.util.Hashtable ? (java.util.Hashtable) values.get("ParamDescs") : null;
    }

    public java.util.Hashtable getParamToSubRpt() {
        return values.get("ParamToSubRpt") instanceof java.util.Hashtable ? (java.util.Hashtable) values.get("ParamToSubRpt") : null;
    }

    public boolean exportToRst(java.util.Map dataSets, String filePath, boolean cleanSess) {
        return false;
    }

    public boolean exportToHtml(String filename, boolean bComplete, boolean resizeImage, boolean useMapTag, boolean query, boolean bNavigation, boolean rightToLeft, int maxImagesPerPage, boolean reserveSpinBoxAsImage, boolean opencontentpage, String htmlimgDir, int browser, int wordWrap, int numberofpages) {
        return false;
    }

    public boolean exportToHtml(String filename, String title, boolean bComplete, boolean resizeImage, boolean useMapTag, boolean query, boolean bNavigation, boolean rightToLeft, int maxImagesPerPage, boolean reserveSpinBoxAsImage, boolean opencontentpage, String htmlimgDir, int browser, int wordWrap) {
        return false;
    }

    public boolean exportToDhtml(String filename, boolean bComplete, boolean bNavigation, boolean bTile, boolean useMapTag, boolean bAbsolute, boolean bQuery, int nImageQuality, boolean bOneOrMoreFiles, boolean bReserveSpinbox, String htmlimgDir, int unit, int numberfpages) {
        return false;
    }

    public boolean exportToText(String fileName, boolean useDefaultConfigurations, boolean bComplete, char Splitter, int Margin, int fixedWidth, boolean nPageByOrder, int pageInterval, boolean bBreak, boolean bPagination, boolean bImageNeedable) {
        return false;
    }

    public boolean exportToXMLObject(String filePath, boolean bComplete, String rootPath) {
        return false;
    }

    public boolean exportToXMLObject(boolean bComplete, String rootPath) {
        return false;
    }

    public boolean xmlHasNextPage() {
        return Boolean.TRUE.equals(values.get("XmlHasNextPage"));
    }

    public org.w3c.dom.Element publishXMLNextPage() {
        return values.get("PublishXMLNextPage") instanceof org.w3c.dom.Element ? (org.w3c.dom.Element) values.get("PublishXMLNextPage") : null;
    }

    public boolean exportToXls(String filename, String dataSetName, int pageStart, boolean bOneOrMoreFiles, int pageInterval, boolean bFreeFormat) {
        return false;
    }

    public void configMailServer(String host, String from, int port) {
    }

    public void exportToMail(String host, String userId, String userPassword, String email, String fromAddress, String subject, boolean isDebug, int outputFormat, boolean reportAttached, int pageOption, int pageStart, boolean bOneOrMoreFiles, int pageInterval, boolean bGenerateSingle, String dataSourceName, boolean isJrd, boolean separatedCompressedJrp, boolean isAuthenticated, boolean bFreeFormat, int pageStartHTM, boolean bFreeFormatHTM, int numberOfPages, boolean bZip, boolean cleanSession, String encoding) {
    }

    public void sendNormalMail(String filePath, String fileName, String mailTo, String mailFrom, String subject, String body, boolean bAppenExtension, java.util.Vector strParamVector) {
    }

    public void setNamedWherePortion(String wherePortionProviderName) {
        values.put("NamedWherePortion", wherePortionProviderName);
    }

    public void setWherePortion(String wherePortion) {
        values.put("WherePortion", wherePortion);
    }

    public boolean saveWherePortion(String comment, String fields, String filter, String catId) {
        return false;
    }

    public boolean saveWherePortion(String comment, String fields, String filter, java.util.Vector pReportParams) {
        return false;
    }

    public boolean saveWherePortion(String comment, String wp) {
        return false;
    }

    public boolean saveWherePortion(String comment, java.util.Vector pWhereParams) {
        return false;
    }

    public boolean modifyWherePortion(String comment, String wherePortion) {
        return false;
    }

    public boolean modifyWherePortion(String comment, java.util.Vector pReportParams) {
        return false;
    }

    public boolean deleteWherePortion(String comment, String wherePortion) {
        return false;
    }

    public boolean deleteWherePortion(String comment) {
        return false;
    }

    public java.util.Enumeration getAvailableWherePortions() {
        return values.get("AvailableWherePortions") instanceof java.util.Enumeration ? (java.util.Enumeration) values.get("AvailableWherePortions") : null;
    }

    public java.util.Enumeration getAvailableQueryFields() {
        return values.get("AvailableQueryFields") instanceof java.util.Enumeration ? (java.util.Enumeration) values.get("AvailableQueryFields") : null;
    }

    public String getWherePortionsSQL(String comment) {
        return null;
    }

    public String getWherePortionsSQL(String fields, String filter) {
        return null;
    }

    public boolean saveCatalog() {
        return Boolean.TRUE.equals(values.get("SaveCatalog"));
    }

    public boolean addFileQuery(String filename, java.io.File file) {
        return false;
    }

    public boolean addFileQuery(String filename, java.io.File file, String format) {
        return false;
    }

    public String getSQL() {
        return values.get("SQL") == null ? null : String.valueOf(values.get("SQL"));
    }

    public void modifyUserInfo(String username, String userpswd, String groupname) {
    }

    public void setFetchSupportInfo(boolean bFetchSupportInfo) {
        values.put("FetchSupportInfo", bFetchSupportInfo);
    }

    public void setUserResultSet(java.sql.ResultSet rs) {
        values.put("UserResultSet", rs);
    }

    public java.util.Vector getDetailsFields() {
        return values.get("DetailsFields") instanceof java.util.Vector ? (java.util.Vector) values.get("DetailsFields") : null;
    }

    public int getRecordLength() {
        return values.get("RecordLength") instanceof Number ? ((Number) values.get("RecordLength")).intValue() : 0;
    }

    public String getJoinCondition() {
        return values.get("JoinCondition") == null ? null : String.valueOf(values.get("JoinCondition"));
    }

    public String getWhereCondition() {
        return values.get("WhereCondition") == null ? null : String.valueOf(values.get("WhereCondition"));
    }

    public java.util.Hashtable getRptDescs() {
        return values.get("RptDescs") instanceof java.util.Hashtable ? (java.util.Hashtable) values.get("RptDescs") : null;
    }

    public java.util.TimeZone getTimeZone() {
        return values.get("TimeZone") instanceof java.util.TimeZone ? (java.util.TimeZone) values.get("TimeZone") : null;
    }

    public boolean exportToFax(String filePath, String fileName, int pageOption, int pageStart, String pageList, int pageEnd, int imgQuality, int imgResolution, boolean bImageResizeEnabled, boolean isOneOrMoreFilesOperatedAutomatically, boolean isRotateEnabled, boolean isCompressionAndNotImage, String tiffEncoder, String faxTemplate, String faxEncode, String faxName, String faxTel, String faxFrom, String faxWebSite, String faxSubject, boolean bIncludeTextDocument, boolean bAdvancedView, boolean bSecurity, boolean bSetLocked) {
        return false;
    }

    public boolean exportToFax(ExportInfo exportInfo, String faxServerIP, String senderAdminEmail, int pageOption, int pageStart, String pageList, int pageEnd, int imgQuality, int imgResolution, boolean bImageResizeEnabled, boolean isOneOrMoreFilesOperatedAutomatically, boolean isRotateEnabled, boolean isCompressionAndNotImage, String tiffEncoder, String faxTemplate, String faxEncode, String faxName, String faxTel, String faxFrom, String faxWebSite, String faxSubject, boolean bIncludeTextDocument, boolean bAdvancedView, boolean bSecurity, boolean bSetLocked) {
        return false;
    }

    public boolean canSaveRSD() {
        return Boolean.TRUE.equals(values.get("CanSaveRSD"));
    }

    public boolean exportToHtml(java.lang.Object a0) {
        return false;
    }

    public java.lang.Object getAllDataSource(java.lang.Object a0) {
        return null;
    }

    public java.lang.Object getAvlGroupFields() {
        return values.get("AvlGroupFields");
    }

    public boolean getBooleanReturnValue(java.lang.Object a0) {
        return false;
    }

    public jet.universe.JetUUniverse getCatalog() {
        return values.get("Catalog") instanceof jet.universe.JetUUniverse ? (jet.universe.JetUUniverse) values.get("Catalog") : null;
    }

    public jet.server.intf.engine.ConnectionInfoProvider getConnectionInfoProvider() {
        return values.get("ConnectionInfoProvider") instanceof jet.server.intf.engine.ConnectionInfoProvider ? (jet.server.intf.engine.ConnectionInfoProvider) values.get("ConnectionInfoProvider") : null;
    }

    public String getCurrStlGrpName() {
        return values.get("CurrStlGrpName") == null ? null : String.valueOf(values.get("CurrStlGrpName"));
    }

    public java.lang.Object getEngineInfo(java.lang.Object a0) {
        return null;
    }

    /** The tools of this engine: its report file's modify date. */
    public jet.util.EngineTools getEngineTools() {
        File f = run.reportPath == null ? null : new File(run.reportPath);
        return new jet.util.EngineTools(f != null && f.isFile() ? new java.util.Date(f.lastModified()) : null);
    }

    public jet.util.nls.NLSApplyParam getNLSApplyParamInfo() {
        return values.get("NLSApplyParamInfo") instanceof jet.util.nls.NLSApplyParam ? (jet.util.nls.NLSApplyParam) values.get("NLSApplyParamInfo") : null;
    }

    public jet.security.PageACL getPageACL() {
        return values.get("PageACL") instanceof jet.security.PageACL ? (jet.security.PageACL) values.get("PageACL") : null;
    }

    /** the parameter environment over the engine's catalog, made once */
    public jet.rptservice.api.ParameterEnvAdapter getParameterEnvAdapter() {
        if (values.get("ParameterEnvAdapter") == null && getCatalog() != null)
            values.put("ParameterEnvAdapter", new jet.rptservice.api.ParameterEnvAdapter(getCatalog()));
        return values.get("ParameterEnvAdapter") instanceof jet.rptservice.api.ParameterEnvAdapter ? (jet.rptservice.api.ParameterEnvAdapter) values.get("ParameterEnvAdapter") : null;
    }

    public jet.rptservice.api.ParameterEnvAdapter getParameterEnvAdapter(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    /**
     * The query creator of data set a0, a sheet's own query: its query, made by the data service's
     * query factory, brings the rows the sheet's query returns (see PlainReportRun.rows); null for
     * a name that is no sheet of the report with a query.
     */
    public jet.rptservice.api.RawDataQueryCreator getRawDataQueryCreator(java.lang.Object a0) {
        final String sheet = String.valueOf(a0);
        if (run.sheets.isEmpty())
            run.load();
        if (!run.sheets.contains(sheet) || run.query(sheet) == null)
            return null;
        return new jet.rptservice.api.RawDataQueryCreator() {
            public jet.dataengine.api.query.JRawDataQuery createRawDataQuery(Object factory, Object key, Object sorts) {
                jet.dataservice.impl.DataQuery q = (jet.dataservice.impl.DataQuery) ((jet.dataservice.api.JQueryFactory) factory)
                        .createDataSourceQuery((com.mirevo.api.objectmanager.CatalogKey) key);
                try {
                    q.setRows(run.rows(sheet, connection != null ? connection : catalogConnection()));
                } catch (java.sql.SQLException e) {
                    throw new jet.dataengine.api.DSException(4081, e);
                }
                return q;
            }
        };
    }

    public java.lang.Object getReportParamNames(java.lang.Object a0) {
        return null;
    }

    /** The report set this engine loaded (the named report is read when not yet loaded). */
    public jet.reportset.JetRptReportSet getReportSet() {
        if (values.get("ReportSet") == null && (!run.sheets.isEmpty() || run.load()))
            readReportSet();
        return values.get("ReportSet") instanceof jet.reportset.JetRptReportSet ? (jet.reportset.JetRptReportSet) values.get("ReportSet") : null;
    }

    public jet.util.RuntimeInfo getRuntimeInfo(java.lang.Object a0) {
        return null;
    }

    public java.util.List getSortParameter() {
        return values.get("SortParameter") instanceof java.util.List ? (java.util.List) values.get("SortParameter") : null;
    }

    public void initBurstingReportSetEngine(java.lang.Object a0) throws jet.rptservice.api.exception.JRScheduleException {
    }

    public void setAllowFFP(java.lang.Object a0) {
        values.put("AllowFFP", a0);
    }

    public void setApplyCubeListener(java.lang.Object a0) {
        values.put("ApplyCubeListener", a0);
    }

    public void setAuthencatorMessage(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
    }

    public void setConnection(java.lang.Object a0) {
        values.put("Connection", a0);
    }

    public void setConnectionInfoProvider(java.lang.Object a0) {
        values.put("ConnectionInfoProvider", a0);
    }

    public void setDHTML(java.lang.Object a0) {
        values.put("DHTML", a0);
    }

    /** (catalog key, catalog, data service): the catalog is kept (see getCatalog). */
    public void setDataService(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        values.put("Catalog", a1);
    }

    /** A run with no connection handed in uses the catalog's JDBC connection (its first database's first). */
    private Connection catalogConnection() {
        jet.universe.JetUUniverse u = getCatalog();
        for (Object db : u == null ? new Vector() : u.getAllDatabases()) {
            Object c = ((jet.universe.JetUDatabase) db).getConnection();
            if (c instanceof jet.universe.JetUJDBCConnection) {
                jet.universe.JetUJDBCConnection j = (jet.universe.JetUJDBCConnection) c;
                return connection = PlainReportRun.connect(j.getURL(), j.getUID(), j.getPSWD(), j.getJdbcDriver());
            }
        }
        return null;
    }

    public void setEngineStableSecurityData(java.lang.Object a0) {
        values.put("EngineStableSecurityData", a0);
    }

    public void setExternalQueryRunner(java.lang.Object a0) {
        values.put("ExternalQueryRunner", a0);
    }

    public void setHDSStreamFactory(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) throws jet.rptservice.api.exception.JRScheduleException {
    }

    public void setIsLinkReport(java.lang.Object a0, java.lang.Object a1) {
    }

    public void setIsPipe(java.lang.Object a0) {
        values.put("Pipe", a0);
    }

    public void setJNDIConnection(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
    }

    public void setJNDIConnection(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
    }

    public void setNLSApplyParamInfo(java.lang.Object a0) {
        values.put("NLSApplyParamInfo", a0);
    }

    public void setParamDescs(java.lang.Object a0) {
        values.put("ParamDescs", a0);
    }

    public void setRuntimeDatabaseMetadataInfo(java.lang.Object a0) {
        values.put("RuntimeDatabaseMetadataInfo", a0);
    }

    public void setRuntimeDatabaseMetadataInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
    }

    public void setRuntimeInfo(java.lang.Object a0) {
        values.put("RuntimeInfo", a0);
    }

    public void setRuntimeInfo(java.lang.Object a0, java.lang.Object a1) {
    }

    public void setSecurityContext(java.lang.Object a0) {
        values.put("SecurityContext", a0);
    }

    public void setSecurityProvider(java.lang.Object a0) {
        values.put("SecurityProvider", a0);
    }

    public void setServerInfo(java.lang.Object a0) {
        values.put("ServerInfo", a0);
    }

    public void setUnvAndRpt(java.lang.Object a0, java.lang.Object a1) {
    }

    public void setXmlStreamFactory(java.lang.Object a0, java.lang.Object a1) throws jet.rptservice.api.exception.JRScheduleException {
    }
}
