/*
 * Stand-in for the report engine's class jet.rptservice.api.FlyResourceScope, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class FlyResourceScope {

    public String getBLName() {
        return kept("BLName") == null ? null : String.valueOf(kept("BLName"));
    }

    public String getReportName() {
        return kept("ReportName") == null ? null : String.valueOf(kept("ReportName"));
    }

    public int getResourceType() {
        return kept("ResourceType") instanceof Number ? ((Number) kept("ResourceType")).intValue() : 0;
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
