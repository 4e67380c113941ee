/*
 * Stand-in for the report engine's class jet.bean.ReportSetEngineAPI, which is not in this tree.
 * Plain: the report set of one JREngine; it keeps what it is given and hands it back, hands out a
 * ReportEngineAPI per sheet, and exports or saves through the engine's plain run; only the members
 * the tree calls.
 */
package jet.bean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ReportSetEngineAPI {
    private final JREngine engine;
    private final Map<String, Object> values = new java.util.HashMap<String, Object>();

    ReportSetEngineAPI(JREngine engine) {
        this.engine = engine;
    }

    public void initReportSetEngine(String[] conditions, String[] conFlags, boolean[] firewalls, String[] reportSets,
            boolean[] autoResolves, String repeatTime, boolean isChartServer) {
        values.put("conditions", conditions == null ? new String[0] : conditions);
        values.put("reportSets", reportSets == null ? new String[0] : reportSets);
    }

    public void initBurstingReportSetEngine(String masterRS, String[] conditions, boolean[] firewalls, String[] passParamKeys,
            boolean[] useValues, String[] reportSets, Object[] dataBlocks, boolean isChartServer) {
        values.put("masterRS", masterRS == null ? "" : masterRS);
        values.put("reportSets", reportSets == null ? new String[0] : reportSets);
    }

    public ReportEngineAPI getReportEngineAPI(String reportName) {
        return new ReportEngineAPI(engine, reportName);
    }

    public ReportEngineAPI getBurstingReportEngineAPI() {
        Object master = values.get("masterRS");
        return new ReportEngineAPI(engine, master == null || "".equals(master) ? null : String.valueOf(master));
    }

    public void free() {
        values.clear();
    }

    public boolean saveRST() {
        return engine.saveResult();
    }

    public boolean saveRSD() {
        return engine.saveResult();
    }

    public boolean savePLSReportsetResult() {
        return engine.saveResult();
    }

    private boolean export(String format, ExportInformation info, String delimiter) {
        return engine.export(format, null, info.getReportNames(), info.getFileName(), delimiter);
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

    public boolean exportToXML(ExportInformation info, XmlParameter param) {
        return export("xml", info, null);
    }

    /** Saves the named sheets of the run as a result file. */
    public boolean exportToRst(List names, List communicators, String fileName, boolean isRemoteFile) {
        return engine.run.save(fileName);
    }

    public boolean exportToRSD(List names, List communicators, String fileName, boolean isRemoteFile, boolean ignoreScriptError) {
        return engine.run.save(fileName);
    }

    public Filenames htmlPipe(String fileName, String reportName, HtmlParameter param, Object listener) {
        ExportInfo info = JREngine.toFile(fileName);
        info.setReportName(reportName);
        engine.export("html", info, null);
        Filenames names = new Filenames(engine.written("html"));
        names.addListener(listener);
        return names;
    }

    public Vector getAllHtmlFile() {
        return engine.written("html");
    }

    public Vector getAllPdfFile() {
        return engine.written("pdf");
    }

    public Vector getAllXlsFile() {
        return engine.written("xls");
    }

    public Vector getAllRtfFile() {
        return engine.written("rtf");
    }

    public Vector getAllXMLFile() {
        return engine.written("xml");
    }

    // ---------------------------------------------------------------- the rest keeps what it is given

    public java.lang.Object exportToFaxServer(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }
}
