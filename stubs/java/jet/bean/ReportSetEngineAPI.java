/*
 * Stand-in for the report engine's class jet.bean.ReportSetEngineAPI, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

public class ReportSetEngineAPI {

    public java.lang.Object exportToFaxServer(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public boolean exportToHtml(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public boolean exportToPDF(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public boolean exportToPS(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public boolean exportToRSD(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return false;
    }

    public boolean exportToRst(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return false;
    }

    public boolean exportToRtf(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public boolean exportToText(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public boolean exportToXML(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public boolean exportToXls(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public void free() {
    }

    public java.util.Collection getAllHtmlFile() {
        return kept("AllHtmlFile") instanceof java.util.Collection ? (java.util.Collection) kept("AllHtmlFile") : null;
    }

    public java.util.Collection getAllPdfFile() {
        return kept("AllPdfFile") instanceof java.util.Collection ? (java.util.Collection) kept("AllPdfFile") : null;
    }

    public java.util.Collection getAllRtfFile() {
        return kept("AllRtfFile") instanceof java.util.Collection ? (java.util.Collection) kept("AllRtfFile") : null;
    }

    public java.util.Collection getAllXMLFile() {
        return kept("AllXMLFile") instanceof java.util.Collection ? (java.util.Collection) kept("AllXMLFile") : null;
    }

    public java.util.Collection getAllXlsFile() {
        return kept("AllXlsFile") instanceof java.util.Collection ? (java.util.Collection) kept("AllXlsFile") : null;
    }

    public jet.bean.ReportEngineAPI getBurstingReportEngineAPI() {
        return kept("BurstingReportEngineAPI") instanceof jet.bean.ReportEngineAPI ? (jet.bean.ReportEngineAPI) kept("BurstingReportEngineAPI") : null;
    }

    public jet.bean.ReportEngineAPI getReportEngineAPI(java.lang.Object a0) {
        return kept("ReportEngineAPI." + a0) instanceof jet.bean.ReportEngineAPI ? (jet.bean.ReportEngineAPI) kept("ReportEngineAPI." + a0) : null;
    }

    public jet.bean.Filenames htmlPipe(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public void initReportSetEngine(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6) {
    }

    public boolean savePLSReportsetResult() {
        return false;
    }

    public boolean saveRSD() {
        return false;
    }

    public boolean saveRST() {
        return false;
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
