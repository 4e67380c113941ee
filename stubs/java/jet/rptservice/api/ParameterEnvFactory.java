/*
 * Stand-in for the report engine's class jet.rptservice.api.ParameterEnvFactory, which is not in this tree.
 * Plain: the parameter environment of a report set over its catalog: it keeps the catalog (a1) and the
 * names of the reports (a3); only the members the tree calls.
 */
package jet.rptservice.api;

public class ParameterEnvFactory {

    public static jet.rptservice.api.ReportSetParameterEnv createParameterEnv(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8, java.lang.Object a9) {
        return createParameterEnv(a0, a1, a2, a3, a4, a5, a6, a7, a8);
    }

    public static jet.rptservice.api.ReportSetParameterEnv createParameterEnv(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8) {
        jet.rptservice.api.ReportSetParameterEnv env = new jet.rptservice.api.ReportSetParameterEnv();
        env.keep("Catalog", a1);
        env.keep("ReportNames", a3);
        return env;
    }
}
