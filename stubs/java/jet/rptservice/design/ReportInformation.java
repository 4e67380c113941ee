/*
 * Stand-in for the report engine's class jet.rptservice.design.ReportInformation, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class ReportInformation {

    public ReportInformation() {
    }

    public ReportInformation(java.lang.Object a0) {
        keep("arg0", a0);
    }

    public String getRptDisplayName() {
        return kept("RptDisplayName") == null ? null : String.valueOf(kept("RptDisplayName"));
    }

    public void setBurstingReport(java.lang.Object a0) {
        keep("BurstingReport", a0);
    }

    public void setRptDisplayName(java.lang.Object a0) {
        keep("RptDisplayName", a0);
    }

    public void setStatus(java.lang.Object a0) {
        keep("Status", a0);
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
