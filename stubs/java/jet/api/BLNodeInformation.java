/*
 * Stand-in for the report engine's class jet.api.BLNodeInformation, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class BLNodeInformation {

    public String getDescription() {
        return kept("Description") == null ? null : String.valueOf(kept("Description"));
    }

    public String getDisplayName() {
        return kept("DisplayName") == null ? null : String.valueOf(kept("DisplayName"));
    }

    public int getElementType() {
        return kept("ElementType") instanceof Number ? ((Number) kept("ElementType")).intValue() : 0;
    }

    public String getHandle() {
        return kept("Handle") == null ? null : String.valueOf(kept("Handle"));
    }

    public String getQualifiedDisplayName() {
        return kept("QualifiedDisplayName") == null ? null : String.valueOf(kept("QualifiedDisplayName"));
    }

    public int getSqlType() {
        return kept("SqlType") instanceof Number ? ((Number) kept("SqlType")).intValue() : 0;
    }

    public int intValue() {
        return kept("IntValue") instanceof Number ? ((Number) kept("IntValue")).intValue() : 0;
    }

    public boolean isFormula() {
        return Boolean.TRUE.equals(kept("Formula"));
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
