/*
 * Stand-in for the report engine's class jet.rptservice.api.ParameterEnvAdapter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; its parameters are those of the catalog it keeps
 * (each one's description made once), and each report it is asked about has all of them; only the members
 * the tree calls.
 */
package jet.rptservice.api;

import jet.rptservice.api.exception.JRScheduleException;

public class ParameterEnvAdapter extends jet.rptservice.api.ParameterEnv {

    /** the parameter environment of a report over its catalog */
    public ParameterEnvAdapter(jet.universe.JetUUniverse catalog) {
        keep("Catalog", catalog);
    }

    /** parameter name to its description, for each parameter of the catalog */
    public java.util.Hashtable getAllParameters(java.lang.Object a0) throws JRScheduleException {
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

    public boolean haveParameters() throws JRScheduleException {
        java.util.Hashtable all = getAllParameters(Boolean.FALSE);
        return all != null && !all.isEmpty();
    }

    /** the descriptions of the catalog's parameters, for the reports named */
    public java.util.List getReportParameters(java.lang.Object a0) throws JRScheduleException {
        java.util.Hashtable all = getAllParameters(Boolean.FALSE);
        return all == null ? null : new java.util.Vector(all.values());
    }
}
