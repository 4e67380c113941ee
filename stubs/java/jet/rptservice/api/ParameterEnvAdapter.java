/*
 * Stand-in for the report engine's class jet.rptservice.api.ParameterEnvAdapter, which is not in this tree.
 * Plain: its parameters are those of the report set's parameter environment over the catalog it is given,
 * and each report it is asked about has all of them; only the members the tree calls.
 */
package jet.rptservice.api;

import jet.rptservice.api.exception.JRScheduleException;

public class ParameterEnvAdapter extends jet.rptservice.api.ParameterEnv {

    /** the report set's parameter environment over the catalog, which holds the parameters */
    private final ReportSetParameterEnv env = new ReportSetParameterEnv();

    /** the parameter environment of a report over its catalog */
    public ParameterEnvAdapter(jet.universe.JetUUniverse catalog) {
        env.keep("Catalog", catalog);
    }

    public java.util.Hashtable getAllParameters(java.lang.Object a0) throws JRScheduleException {
        return env.getAllParameters(a0);
    }

    public boolean haveParameters() throws JRScheduleException {
        return env.haveParameters();
    }

    /** the descriptions of the catalog's parameters, for the reports named */
    public java.util.List getReportParameters(java.lang.Object a0) throws JRScheduleException {
        java.util.Hashtable all = env.getAllParameters(Boolean.FALSE);
        return all == null ? null : new java.util.Vector(all.values());
    }
}
