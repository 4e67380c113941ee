/*
 * Stand-in for the report engine's class jet.rptservice.api.design.BrowseInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.design;

public class BrowseInfo {

    public int getBranchIndex() {
        return kept("BranchIndex") instanceof Number ? ((Number) kept("BranchIndex")).intValue() : 0;
    }

    public int getGroupIndex() {
        return kept("GroupIndex") instanceof Number ? ((Number) kept("GroupIndex")).intValue() : 0;
    }

    public String getGroupName() {
        return kept("GroupName") == null ? null : String.valueOf(kept("GroupName"));
    }

    public int getGroupNo() {
        return kept("GroupNo") instanceof Number ? ((Number) kept("GroupNo")).intValue() : 0;
    }

    public int[][] getGroupNodeIndex() {
        return kept("GroupNodeIndex") instanceof int[][] ? (int[][]) kept("GroupNodeIndex") : null;
    }

    public jet.connect.DbValue getValue() {
        return kept("Value") instanceof jet.connect.DbValue ? (jet.connect.DbValue) kept("Value") : null;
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
