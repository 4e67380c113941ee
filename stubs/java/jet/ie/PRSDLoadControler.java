/*
 * Stand-in for the report engine's class jet.ie.PRSDLoadControler, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.ie;

public class PRSDLoadControler {

    public PRSDLoadControler() {
    }

    public PRSDLoadControler(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public java.lang.Object getBLPermissions(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public java.lang.Object getBindInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object getCLSInfos(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object getDataPermTab(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object getDataSetInfo(java.lang.Object a0) {
        return kept("DataSetInfo." + a0);
    }

    public int getDataSetStatus(java.lang.Object a0, java.lang.Object a1) {
        return 0;
    }

    public java.lang.Object getIndexInfo() {
        return kept("IndexInfo");
    }

    public java.lang.Object getParameters() {
        return kept("Parameters");
    }

    public java.lang.Object getRecordIndexs(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object getReportNames() {
        return kept("ReportNames");
    }

    public java.lang.Object getReportSet(java.lang.Object a0) {
        return kept("ReportSet." + a0);
    }

    public java.sql.ResultSet getResultSet(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.lang.Object getRptInfo(java.lang.Object a0) {
        return kept("RptInfo." + a0);
    }

    public jet.universe.JetUUniverse getUniverse() {
        return kept("Universe") instanceof jet.universe.JetUUniverse ? (jet.universe.JetUUniverse) kept("Universe") : null;
    }

    public java.lang.Object openFile() {
        return kept("OpenFile");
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
