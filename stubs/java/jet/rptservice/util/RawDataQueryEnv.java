/*
 * Stand-in for the report engine's class jet.rptservice.util.RawDataQueryEnv, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.util;

public class RawDataQueryEnv {
    public jet.icontrols.QueryInfo queryInfo;
    public java.util.List unv;

    public RawDataQueryEnv() {
    }

    public RawDataQueryEnv(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public jet.icontrols.QueryInfo getQueryInfo() {
        return kept("QueryInfo") instanceof jet.icontrols.QueryInfo ? (jet.icontrols.QueryInfo) kept("QueryInfo") : null;
    }

    public String getQueryName() {
        return kept("QueryName") == null ? null : String.valueOf(kept("QueryName"));
    }

    public java.util.Hashtable getReportFormulas() {
        return kept("ReportFormulas") instanceof java.util.Hashtable ? (java.util.Hashtable) kept("ReportFormulas") : null;
    }

    public jet.universe.JetUUniverse getUniverse() {
        return kept("Universe") instanceof jet.universe.JetUUniverse ? (jet.universe.JetUUniverse) kept("Universe") : null;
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
