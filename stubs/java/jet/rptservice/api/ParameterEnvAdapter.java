/*
 * Stand-in for the report engine's class jet.rptservice.api.ParameterEnvAdapter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class ParameterEnvAdapter {

    public void clear() {
    }

    public java.util.Hashtable getAllParameters(java.lang.Object a0) {
        return kept("AllParameters." + a0) instanceof java.util.Hashtable ? (java.util.Hashtable) kept("AllParameters." + a0) : null;
    }

    public java.util.List getReportParameters(java.lang.Object a0) {
        return kept("ReportParameters." + a0) instanceof java.util.List ? (java.util.List) kept("ReportParameters." + a0) : null;
    }

    public boolean haveParameters() {
        return Boolean.TRUE.equals(kept("HaveParameters"));
    }

    public java.lang.Object paramValueChanged(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public java.util.List validateParameterValues() {
        return kept("ValidateParameterValues") instanceof java.util.List ? (java.util.List) kept("ValidateParameterValues") : null;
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
