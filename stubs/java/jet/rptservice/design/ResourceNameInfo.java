/*
 * Stand-in for the report engine's class jet.rptservice.design.ResourceNameInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.design;

public class ResourceNameInfo {

    public String getBlColumnName() {
        return kept("BlColumnName") == null ? null : String.valueOf(kept("BlColumnName"));
    }

    public String getBlDisplayName() {
        return kept("BlDisplayName") == null ? null : String.valueOf(kept("BlDisplayName"));
    }

    public String getMappingName() {
        return kept("MappingName") == null ? null : String.valueOf(kept("MappingName"));
    }

    public String getName() {
        return kept("Name") == null ? null : String.valueOf(kept("Name"));
    }

    public jet.universe.businesslogic.BLNode getNode() {
        return kept("Node") instanceof jet.universe.businesslogic.BLNode ? (jet.universe.businesslogic.BLNode) kept("Node") : null;
    }

    public int getSqlType() {
        return kept("SqlType") instanceof Number ? ((Number) kept("SqlType")).intValue() : 0;
    }

    public boolean isBasedOnFormula() {
        return Boolean.TRUE.equals(kept("BasedOnFormula"));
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
