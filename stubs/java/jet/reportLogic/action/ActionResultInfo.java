/*
 * Stand-in for the report engine's class jet.reportLogic.action.ActionResultInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.action;

public class ActionResultInfo {

    public ActionResultInfo() {
    }

    public ActionResultInfo(java.lang.Object a0) {
        keep("OperatingComponent", a0);
    }

    public java.lang.Object getActionType() {
        return kept("ActionType");
    }

    public jet.controls.JetObject getOperatingComponent() {
        return kept("OperatingComponent") instanceof jet.controls.JetObject ? (jet.controls.JetObject) kept("OperatingComponent") : null;
    }

    public int getOperation() {
        return kept("Operation") instanceof Number ? ((Number) kept("Operation")).intValue() : 0;
    }

    public jet.controls.JetObject getParentComponent() {
        return kept("ParentComponent") instanceof jet.controls.JetObject ? (jet.controls.JetObject) kept("ParentComponent") : null;
    }

    public void setActionType(java.lang.Object a0) {
        keep("ActionType", a0);
    }

    public void setOperation(java.lang.Object a0) {
        keep("Operation", a0);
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
