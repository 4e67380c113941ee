/*
 * Stand-in for the report engine's class jet.rptservice.api.ReportSetParameterEnv, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; its parameters are those of the catalog it keeps
 * (each one's description made once), and each report it names has all of them; only the members the tree calls.
 */
package jet.rptservice.api;

public class ReportSetParameterEnv {

    public java.lang.Object changeParameterPromptNLS(java.lang.Object a0) {
        return null;
    }

    public void clear() {
    }

    /** parameter name to its description, for each parameter of the catalog */
    public java.util.Hashtable getAllParameters(java.lang.Object a0) throws jet.rptservice.api.exception.JRScheduleException {
        if (kept("AllParameters") == null && kept("Catalog") instanceof jet.universe.JetUUniverse) {
            java.util.Hashtable all = new java.util.Hashtable();
            java.util.Vector params = ((jet.universe.JetUUniverse) kept("Catalog")).getParameters();
            for (int i = 0; i < params.size(); i++) {
                jet.formula.ParamDesc desc = ((jet.universe.JetUParameter) params.get(i)).getParamDesc();
                all.put(desc.getName(), desc);
            }
            keep("AllParameters", all);
        }
        return (java.util.Hashtable) kept("AllParameters");
    }

    public java.util.Map getInteractiveModeReportParameters() throws jet.rptservice.api.exception.JRScheduleException {
        return getReportParameters();
    }

    /** report name to the Vector of the parameters' descriptions, for each report named */
    public java.util.Map getReportParameters() throws jet.rptservice.api.exception.JRScheduleException {
        java.util.Map reports = new java.util.LinkedHashMap();
        java.util.Hashtable all = getAllParameters(Boolean.FALSE);
        if (kept("ReportNames") instanceof String[] && all != null)
            for (String name : (String[]) kept("ReportNames"))
                reports.put(name, new java.util.Vector(all.values()));
        return reports;
    }

    public boolean haveParameters() throws jet.rptservice.api.exception.JRScheduleException {
        java.util.Hashtable all = getAllParameters(Boolean.FALSE);
        return all != null && !all.isEmpty();
    }

    public jet.formula.ParamDesc[] paramValueChanged(java.lang.Object a0, java.lang.Object a1) throws jet.exception.InvalidParameterException {
        return null;
    }

    public java.lang.Object processInteractiveModeParameterValues() throws jet.rptservice.api.exception.JRScheduleException {
        return kept("ProcessInteractiveModeParameterValues");
    }

    public java.lang.Object startInteractiveMode() throws jet.rptservice.api.exception.JRScheduleException {
        return kept("StartInteractiveMode");
    }

    public java.util.HashMap update() throws jet.rptservice.api.exception.JRScheduleException {
        return kept("Update") instanceof java.util.HashMap ? (java.util.HashMap) kept("Update") : null;
    }

    public java.util.HashMap update(java.lang.Object a0) throws jet.rptservice.api.exception.JRScheduleException {
        return null;
    }

    public java.util.Vector validateParameterValues() {
        return kept("ValidateParameterValues") instanceof java.util.Vector ? (java.util.Vector) kept("ValidateParameterValues") : null;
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
