/*
 * Stand-in for the report engine's class jet.rptservice.api.ParameterEnvAdapter, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

import jet.rptservice.api.exception.JRScheduleException;

public class ParameterEnvAdapter extends jet.rptservice.api.ParameterEnv {

    public java.util.List getReportParameters(java.lang.Object a0) throws JRScheduleException {
        return kept("ReportParameters." + a0) instanceof java.util.List ? (java.util.List) kept("ReportParameters." + a0) : null;
    }
}
