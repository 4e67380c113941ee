/*
 * Stand-in for the report engine's class jet.reportLogic.service.ActionManagerForService, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.service;

public class ActionManagerForService {

    public ActionManagerForService() {
    }

    public ActionManagerForService(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public boolean canRedo() {
        return Boolean.TRUE.equals(kept("CanRedo"));
    }

    public boolean canUndo() {
        return Boolean.TRUE.equals(kept("CanUndo"));
    }

    public void clearStack() {
    }

    public java.lang.Object getRedoActionRVC() {
        return kept("RedoActionRVC");
    }

    public java.lang.Object getStackSize() {
        return kept("StackSize");
    }

    public java.lang.Object getUndoActionRVC() {
        return kept("UndoActionRVC");
    }

    public void setResourceStore(java.lang.Object a0) {
        keep("ResourceStore", a0);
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
