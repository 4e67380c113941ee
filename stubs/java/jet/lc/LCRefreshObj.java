/*
 * Stand-in for the report engine's class jet.lc.LCRefreshObj, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.lc;

public class LCRefreshObj {

    public jet.dataengine.api.expression.IExpression getIncrementalCondition() {
        return kept("IncrementalCondition") instanceof jet.dataengine.api.expression.IExpression ? (jet.dataengine.api.expression.IExpression) kept("IncrementalCondition") : null;
    }

    public int getInterval() {
        return kept("Interval") instanceof Number ? ((Number) kept("Interval")).intValue() : 0;
    }

    public jet.icontrols.QueryInfo getQueryInfo() {
        return kept("QueryInfo") instanceof jet.icontrols.QueryInfo ? (jet.icontrols.QueryInfo) kept("QueryInfo") : null;
    }

    public java.util.List getUniqueKeys() {
        return kept("UniqueKeys") instanceof java.util.List ? (java.util.List) kept("UniqueKeys") : null;
    }

    public int getValueNumber() {
        return kept("ValueNumber") instanceof Number ? ((Number) kept("ValueNumber")).intValue() : 0;
    }

    public boolean isEnable() {
        return Boolean.TRUE.equals(kept("Enable"));
    }

    public boolean isIncrementalFetch() {
        return Boolean.TRUE.equals(kept("IncrementalFetch"));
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
