/*
 * Stand-in for the report engine's class jet.bean.ReportEngineAPI, which is not in this tree.
 * Plain: one sheet of a JREngine's report set; it runs the sheet through the engine's plain run and
 * exports it; it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ReportEngineAPI {
    private final JREngine engine;
    private final String sheet;
    private final Map<String, Object> values = new java.util.HashMap<String, Object>();

    ReportEngineAPI(JREngine engine, String sheet) {
        this.engine = engine;
        this.sheet = sheet;
    }

    public void runReport() {
        engine.runSheet(sheet);
    }

    public void relayout(Object runtimeInfo) {
        engine.runSheet(sheet);
    }

    /** Runs the sheet from the rows of a bursting part. */
    public void runBurstingReport(Object dataBlocks, Object splitField) {
        engine.runSheet(sheet, (jet.dataengine.api.DataBlock[]) dataBlocks);
    }

    public void ignoreRunReport() {
    }

    public void free() {
        values.clear();
    }

    public void exportRST() {
        engine.saveResult();
    }

    public void exportRSD() {
        engine.saveResult();
    }

    private boolean export(String format, ExportInfo info, String delimiter) {
        if (info.getReportName() == null)
            info.setReportName(sheet);
        return engine.export(format, info, delimiter);
    }

    public boolean exportToHtml(ExportInfo info, HtmlParameter param) {
        return export("html", JREngine.pages(info, param), null);
    }

    public boolean exportToPDF(ExportInfo info, PDFParameter param) {
        return export("pdf", info, null);
    }

    public boolean exportToText(ExportInfo info, TextParameter param) {
        return export("txt", info, param == null ? null : String.valueOf(param.getDelimiter()));
    }

    public boolean exportToXls(ExportInfo info, ExcelParameter param) {
        return export("xls", info, null);
    }

    public boolean exportToPS(ExportInfo info, PSParameter param) {
        return export("ps", info, null);
    }

    public boolean exportToRtf(ExportInfo info, RtfParameter param) {
        return export("rtf", info, null);
    }

    public boolean exportToXML(ExportInfo info, XmlParameter param) {
        return export("xml", info, null);
    }

    public Filenames exportToHtmlPipe(ExportInfo info, HtmlParameter param, Object listener) {
        export("html", info, null);
        Filenames names = new Filenames(engine.written("html"));
        names.addListener(listener);
        return names;
    }

    public boolean exportHtmlBodyToStream(ExportInfo info, java.io.OutputStream cssOut, HtmlParameter param, String path) {
        if (info.getReportName() == null)
            info.setReportName(sheet);
        return engine.exportHtmlBodyToStream(info, cssOut, param, path);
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

    /** exports the sheet into the mail's folder in each format the mail asks for, and sends the files with the mail */
    public java.lang.Object exportToMail(java.lang.Object a0, java.lang.Object a1) throws Exception {
        ExportInfo info = (ExportInfo) a0;
        MailInformation mail = (MailInformation) a1;
        String[] formats = {null, "txt", "html", "pdf", null, null, "ps", "xls", "rtf", "xml"};
        Vector files = mail.getOtherAttachedFile() == null ? new Vector() : mail.getOtherAttachedFile();
        for (int i = 0; i < formats.length; i++) {
            String name = mail.getFileName(i);
            if (formats[i] == null || name == null || !mail.getMailFormat(i))
                continue;
            info.setFileName(new java.io.File(mail.getFolder(), name.endsWith("." + formats[i]) ? name : name + "." + formats[i]).getPath());
            if (export(formats[i], info, null))
                files.add(info.getFileName());
        }
        mail.setOtherAttachedFile(files);
        new jet.export.mail.mail(null, mail, null).send(mail);
        return null;
    }

    public java.lang.Object exportToMultiMail(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public jet.datastream.Communicator getCommunicator() {
        return values.get("Communicator") instanceof jet.datastream.Communicator ? (jet.datastream.Communicator) values.get("Communicator") : null;
    }

    public jet.security.PageACL getPageACL() {
        return values.get("PageACL") instanceof jet.security.PageACL ? (jet.security.PageACL) values.get("PageACL") : null;
    }

    public jet.datastream.Communicator getPlsCommunicator(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }
}
