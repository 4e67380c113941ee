/*
 * Stand-in for the report engine's class jet.rptservice.api.DataContainerDataInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class DataContainerDataInfo {

    public jet.dataengine.api.expression.IExpression getBrowseFilter() {
        return kept("BrowseFilter") instanceof jet.dataengine.api.expression.IExpression ? (jet.dataengine.api.expression.IExpression) kept("BrowseFilter") : null;
    }

    public int getComponentQueryId() {
        return kept("ComponentQueryId") instanceof Number ? ((Number) kept("ComponentQueryId")).intValue() : 0;
    }

    public int getDataQueryId() {
        return kept("DataQueryId") instanceof Number ? ((Number) kept("DataQueryId")).intValue() : 0;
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
