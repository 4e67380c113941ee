/*
 * Stand-in for the report engine's class jet.bean.ReportEngineAPI, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

public class ReportEngineAPI {

    public boolean exportHtmlBodyToStream(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return false;
    }

    public java.lang.Object exportRSD() {
        return null;
    }

    public java.lang.Object exportRST() {
        return null;
    }

    public java.lang.Object exportToFaxServer(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public boolean exportToHtml(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public jet.bean.Filenames exportToHtmlPipe(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public java.lang.Object exportToMail(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object exportToMultiMail(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public boolean exportToPDF(java.lang.Object a0, java.lang.Object a1) {
        return false;
    }

    public boolean exportToPS(java.lang.Object a0, java.lang.Object a1) {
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

    public java.lang.Object getCommunicator() {
        return kept("Communicator");
    }

    public java.lang.Object getPageACL() {
        return kept("PageACL");
    }

    public java.lang.Object ignoreRunReport() {
        return null;
    }

    public java.lang.Object relayout(java.lang.Object a0) {
        return null;
    }

    public java.lang.Object runReport() {
        return null;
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
