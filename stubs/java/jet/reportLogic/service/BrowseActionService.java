/*
 * Stand-in for the report engine's class jet.reportLogic.service.BrowseActionService, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.service;

public class BrowseActionService {

    public jet.dataengine.api.expression.tuple.IBooleanExpression getBrowseFilter(java.lang.Object a0) {
        return kept("BrowseFilter." + a0) instanceof jet.dataengine.api.expression.tuple.IBooleanExpression ? (jet.dataengine.api.expression.tuple.IBooleanExpression) kept("BrowseFilter." + a0) : null;
    }

    public java.util.Set getBrowseFilters() {
        return kept("BrowseFilters") instanceof java.util.Set ? (java.util.Set) kept("BrowseFilters") : null;
    }

    public jet.report.JetRptSortContainer getBrowseSortContainer(java.lang.Object a0) {
        return kept("BrowseSortContainer." + a0) instanceof jet.report.JetRptSortContainer ? (jet.report.JetRptSortContainer) kept("BrowseSortContainer." + a0) : null;
    }

    public java.util.Set getRptSortContainers() {
        return kept("RptSortContainers") instanceof java.util.Set ? (java.util.Set) kept("RptSortContainers") : null;
    }

    public void reset() {
    }

    public void setBrowsSortContainer(java.lang.Object a0, java.lang.Object a1) {
        keep("BrowsSortContainer." + a0, a1);
    }

    public void setBrowseFilter(java.lang.Object a0, java.lang.Object a1) {
        keep("BrowseFilter." + a0, a1);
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
