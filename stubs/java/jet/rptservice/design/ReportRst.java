/*
 * Stand-in for the report engine's class jet.rptservice.design.ReportRst, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class ReportRst {

    /** The result of an action on report set reportId: its current report, or the error it met. */
    public ReportRst(String reportId, String rptSheetName, Throwable exception) {
        keep("ReportId", reportId);
        keep("RptSheetName", rptSheetName);
        keep("Exception", exception);
        keep("ErrorCode", exception == null ? 0 : 1);
    }

    public java.util.Map getDataContainerNamesForDrillPath() {
        return kept("DataContainerNamesForDrillPath") instanceof java.util.Map ? (java.util.Map) kept("DataContainerNamesForDrillPath") : null;
    }

    public int getErrorCode() {
        return kept("ErrorCode") instanceof Number ? ((Number) kept("ErrorCode")).intValue() : 0;
    }

    public Throwable getException() {
        return kept("Exception") instanceof Throwable ? (Throwable) kept("Exception") : null;
    }

    public String getReportId() {
        return kept("ReportId") == null ? null : String.valueOf(kept("ReportId"));
    }

    public String getRptSheetName() {
        return kept("RptSheetName") == null ? null : String.valueOf(kept("RptSheetName"));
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
