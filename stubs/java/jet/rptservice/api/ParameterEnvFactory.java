/*
 * Stand-in for the report engine's class jet.rptservice.api.ParameterEnvFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class ParameterEnvFactory {

    public static jet.rptservice.api.ReportSetParameterEnv createParameterEnv(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8, java.lang.Object a9) {
        return null;
    }

    public static jet.rptservice.api.ReportSetParameterEnv createParameterEnv(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5, java.lang.Object a6, java.lang.Object a7, java.lang.Object a8) {
        return null;
    }
}
