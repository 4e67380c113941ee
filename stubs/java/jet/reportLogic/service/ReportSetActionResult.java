/*
 * Stand-in for the report engine's class jet.reportLogic.service.ReportSetActionResult, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.service;

public class ReportSetActionResult {

    public ReportSetActionResult() {
    }

    public ReportSetActionResult(java.lang.Object a0, java.lang.Object a1) {
        keep("DataSetActionResults", a0);
        keep("ReportActionResults", a1);
    }

    public jet.reportLogic.service.DataSetActionResult[] getDataSetActionResults() {
        return kept("DataSetActionResults") instanceof jet.reportLogic.service.DataSetActionResult[] ? (jet.reportLogic.service.DataSetActionResult[]) kept("DataSetActionResults") : null;
    }

    public jet.reportLogic.service.ReportActionResult getReportActionResult(java.lang.Object a0) {
        return kept("ReportActionResult." + a0) instanceof jet.reportLogic.service.ReportActionResult ? (jet.reportLogic.service.ReportActionResult) kept("ReportActionResult." + a0) : null;
    }

    public jet.reportLogic.service.ReportActionResult getReportActionResult(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public jet.reportLogic.service.ReportActionResult[] getReportActionResults() {
        return kept("ReportActionResults") instanceof jet.reportLogic.service.ReportActionResult[] ? (jet.reportLogic.service.ReportActionResult[]) kept("ReportActionResults") : null;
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
