/*
 * Stand-in for the report engine's class jet.rptservice.api.ExternalEnv, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class ExternalEnv {

    public jet.dataservice.api.JDenyListProvider getAccessDenyListProvider() {
        return kept("AccessDenyListProvider") instanceof jet.dataservice.api.JDenyListProvider ? (jet.dataservice.api.JDenyListProvider) kept("AccessDenyListProvider") : null;
    }

    public jet.rptservice.api.IFilterControlInfoProvider getFilterControlInfoProvider(java.lang.Object a0) {
        return kept("FilterControlInfoProvider." + a0) instanceof jet.rptservice.api.IFilterControlInfoProvider ? (jet.rptservice.api.IFilterControlInfoProvider) kept("FilterControlInfoProvider." + a0) : null;
    }

    public jet.dataengine.api.query.IncrementalInfo getIncrementalInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public jet.rptservice.api.ILinkInfoProvider getLinkInfoProvider(java.lang.Object a0) {
        return kept("LinkInfoProvider." + a0) instanceof jet.rptservice.api.ILinkInfoProvider ? (jet.rptservice.api.ILinkInfoProvider) kept("LinkInfoProvider." + a0) : null;
    }

    public jet.dataengine.api.expression.tuple.IBooleanExpression getRuntimeOnScreenFilter(java.lang.Object a0, java.lang.Object a1) {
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
