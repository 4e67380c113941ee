/*
 * Stand-in for the report engine's class jet.rptservice.api.SComponentActionResult, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public class SComponentActionResult {

    public String getComponentName() {
        return kept("ComponentName") == null ? null : String.valueOf(kept("ComponentName"));
    }

    public int getLevel() {
        return kept("Level") instanceof Number ? ((Number) kept("Level")).intValue() : 0;
    }

    public int getOperation() {
        return kept("Operation") instanceof Number ? ((Number) kept("Operation")).intValue() : 0;
    }

    public String getParentComponentName() {
        return kept("ParentComponentName") == null ? null : String.valueOf(kept("ParentComponentName"));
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
