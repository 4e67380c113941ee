/*
 * Stand-in for the report engine's class jet.report.onTheFlyFormula.Scope, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.report.onTheFlyFormula;

public class Scope {

    public Scope() {
    }

    public Scope(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
    }

    public Scope(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        keep("arg0", a0);
        keep("Catalog", a1);
        keep("DataSourceName", a2);
        keep("QueryName", a3);
        keep("arg4", a4);
        keep("arg5", a5);
    }

    public jet.report.onTheFlyFormula.JetRptFlyFormula getBLNodeByQualifiedDisplayName(java.lang.Object a0) {
        return kept("BLNodeByQualifiedDisplayName." + a0) instanceof jet.report.onTheFlyFormula.JetRptFlyFormula ? (jet.report.onTheFlyFormula.JetRptFlyFormula) kept("BLNodeByQualifiedDisplayName." + a0) : null;
    }

    public jet.universe.businesslogic.impl.UnifiedBusinessView getBusinessView() {
        return kept("BusinessView") instanceof jet.universe.businesslogic.impl.UnifiedBusinessView ? (jet.universe.businesslogic.impl.UnifiedBusinessView) kept("BusinessView") : null;
    }

    public jet.universe.JetUUniverse getCatalog() {
        return kept("Catalog") instanceof jet.universe.JetUUniverse ? (jet.universe.JetUUniverse) kept("Catalog") : null;
    }

    public String getDataSourceName() {
        return kept("DataSourceName") == null ? null : String.valueOf(kept("DataSourceName"));
    }

    public String getQueryName() {
        return kept("QueryName") == null ? null : String.valueOf(kept("QueryName"));
    }

    public jet.universe.JetUResourceEntity getResourceEntity(java.lang.Object a0) {
        return kept("ResourceEntity." + a0) instanceof jet.universe.JetUResourceEntity ? (jet.universe.JetUResourceEntity) kept("ResourceEntity." + a0) : null;
    }

    public jet.universe.JetUResourceEntity getResourceEntity(java.lang.Object a0, java.lang.Object a1) {
        return null;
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
