/*
 * Stand-in for the report engine's class jet.rptservice.api.design.DrillPathInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api.design;

public class DrillPathInfo {

    public int getActionOp() {
        return kept("ActionOp") instanceof Number ? ((Number) kept("ActionOp")).intValue() : 0;
    }

    public java.util.Map getActionValue() {
        return kept("ActionValue") instanceof java.util.Map ? (java.util.Map) kept("ActionValue") : null;
    }

    public String[] getDisplayNames() {
        return kept("DisplayNames") instanceof String[] ? (String[]) kept("DisplayNames") : null;
    }

    public String[] getGroupNames() {
        return kept("GroupNames") instanceof String[] ? (String[]) kept("GroupNames") : null;
    }

    public String[] getGroupPanelNames() {
        return kept("GroupPanelNames") instanceof String[] ? (String[]) kept("GroupPanelNames") : null;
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
