/*
 * Stand-in for the report engine's class jet.rptservice.api.CatalogParameterEnvFactory, which is not in this tree.
 * Plain: the parameter environment of a catalog's queries: its parameters are those that the named queries (a2) of
 * the data source (a1) of the catalog (a0) use, each one's description made from the catalog as the report set's
 * parameter environment makes it; only the members the tree calls.
 */
package jet.rptservice.api;

public class CatalogParameterEnvFactory {

    public static jet.rptservice.api.ParameterEnv createCatalogQueryParameterEnv(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        jet.rptservice.api.ParameterEnv env = new jet.rptservice.api.ParameterEnv();
        java.util.Hashtable all = new java.util.Hashtable();
        if (a0 instanceof jet.universe.JetUUniverse && a2 instanceof String[]) {
            jet.universe.JetUUniverse catalog = (jet.universe.JetUUniverse) a0;
            for (String query : (String[]) a2) {
                Object q = catalog.getQueriableByResourceName((String) a1, query);
                if (!(q instanceof jet.universe.JetUQuery))
                    continue;
                for (String name : ((jet.universe.JetUQuery) q).getParameterNames()) {
                    Object p = catalog.getResourceByName((String) a1, name);
                    if (p instanceof jet.universe.JetUParameter && !all.containsKey(((jet.universe.JetUParameter) p).getResourceName())) {
                        jet.formula.ParamDesc desc = ((jet.universe.JetUParameter) p).getParamDesc();
                        all.put(desc.getName(), desc);
                    }
                }
            }
        }
        env.keep("AllParameters." + Boolean.FALSE, all);
        env.keep("AllParameters." + Boolean.TRUE, all);
        env.keep("HaveParameters", Boolean.valueOf(!all.isEmpty()));
        return env;
    }
}
