/*
 * Stand-in for the report engine's class jet.api.Designer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class Designer {

    public Designer() {
    }

    public Designer(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public String addDataset(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return null;
    }

    public String addReport(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object bindDataSet(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object changeTabularHeight(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object changeTabularWidth(java.lang.Object a0, java.lang.Object a1) throws DesignerErrorException {
        return null;
    }

    public void closeLog() {
    }

    public void closeReportSet() {
    }

    public String createReportSet(java.lang.Object a0) {
        return null;
    }

    public void exit() {
    }

    public jet.api.CatalogAPI getCatalogAPI() {
        return kept("CatalogAPI") instanceof jet.api.CatalogAPI ? (jet.api.CatalogAPI) kept("CatalogAPI") : null;
    }

    public String getError() {
        return kept("Error") == null ? null : String.valueOf(kept("Error"));
    }

    public String[] getHandles(java.lang.Object a0) {
        return kept("Handles." + a0) instanceof String[] ? (String[]) kept("Handles." + a0) : null;
    }

    public String[] getHandles(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public jet.controls.JetObject getObj(java.lang.Object a0) {
        return kept("Obj." + a0) instanceof jet.controls.JetObject ? (jet.controls.JetObject) kept("Obj." + a0) : null;
    }

    public java.lang.Object getTableWidth(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public String insertBandedObject(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws DesignerErrorException {
        return null;
    }

    public String insertChart(java.lang.Object a0, java.lang.Object a1) throws DesignerErrorException {
        return null;
    }

    public String insertCrossTab(java.lang.Object a0, java.lang.Object a1) throws DesignerErrorException {
        return null;
    }

    public String insertField(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4) {
        return null;
    }

    public String insertPage(java.lang.Object a0) {
        return null;
    }

    public java.lang.Object insertPageStartEnd(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        return null;
    }

    public String insertSectionGroup(java.lang.Object a0, java.lang.Object a1) throws DesignerErrorException {
        return null;
    }

    public String insertTable(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) throws DesignerErrorException {
        return null;
    }

    public String insertTabular(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) throws DesignerErrorException {
        return null;
    }

    public boolean isReportExist(java.lang.Object a0) {
        return false;
    }

    public void set(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep(a0 + "." + a1, a2);
    }

    public void setCallerID(java.lang.Object a0) {
        keep("CallerID", a0);
    }

    public void setDatasetBLFilter(java.lang.Object a0, java.lang.Object a1) {
        keep("DatasetBLFilter." + a0, a1);
    }

    public void setDefaultFormat(java.lang.Object a0) {
        keep("DefaultFormat", a0);
    }

    public void setLog(java.lang.Object a0, java.lang.Object a1) {
        keep("Log." + a0, a1);
    }

    public String setObject(java.lang.Object a0) {
        keep("Object", a0);
        return null;
    }

    public boolean setStyle(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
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
