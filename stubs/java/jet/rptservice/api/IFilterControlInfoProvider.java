/*
 * Stand-in for the report engine's class jet.rptservice.api.IFilterControlInfoProvider, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class IFilterControlInfoProvider {

    public java.util.List getFilterControlBLQualifyNames(String a0) {
        return kept("FilterControlBLQualifyNames." + a0) instanceof java.util.List ? (java.util.List) kept("FilterControlBLQualifyNames." + a0) : null;
    }

    public jet.dataengine.api.expression.IExpression getFilterControlExpression(String a0) {
        return kept("FilterControlExpression." + a0) instanceof jet.dataengine.api.expression.IExpression ? (jet.dataengine.api.expression.IExpression) kept("FilterControlExpression." + a0) : null;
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
