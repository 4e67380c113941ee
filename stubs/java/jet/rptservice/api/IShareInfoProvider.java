/*
 * Stand-in for the report engine's class jet.rptservice.api.IShareInfoProvider, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class IShareInfoProvider {

    public boolean forbidShareData(String a0, String a1, String a2) {
        return false;
    }

    public String getReportId() {
        return kept("ReportId") == null ? null : String.valueOf(kept("ReportId"));
    }

    public String getSessionId() {
        return kept("SessionId") == null ? null : String.valueOf(kept("SessionId"));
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
