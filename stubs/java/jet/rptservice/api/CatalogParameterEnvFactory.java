/*
 * Stand-in for the report engine's class jet.rptservice.api.CatalogParameterEnvFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class CatalogParameterEnvFactory {

    public static jet.rptservice.api.ParameterEnv createCatalogQueryParameterEnv(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        return new jet.rptservice.api.ParameterEnv();
    }
}
