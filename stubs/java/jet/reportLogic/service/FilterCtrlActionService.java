/*
 * Stand-in for the report engine's class jet.reportLogic.service.FilterCtrlActionService, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.service;

public class FilterCtrlActionService implements jet.reportLogic.service.IFilterCtrlActionService {

    public FilterCtrlActionService() {
    }

    public FilterCtrlActionService(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
    }

    public boolean canBackward(java.lang.Object a0) {
        return false;
    }

    public boolean canForward(java.lang.Object a0) {
        return false;
    }

    public java.util.List getFilterCtrlValue(java.lang.Object a0) {
        return kept("FilterCtrlValue." + a0) instanceof java.util.List ? (java.util.List) kept("FilterCtrlValue." + a0) : null;
    }

    public jet.reportLogic.objectInfo.IOnScreenFilterValue getOnScreenFilterValue(java.lang.Object a0) {
        return kept("OnScreenFilterValue." + a0) instanceof jet.reportLogic.objectInfo.IOnScreenFilterValue ? (jet.reportLogic.objectInfo.IOnScreenFilterValue) kept("OnScreenFilterValue." + a0) : null;
    }

    public void initializeFCValue(java.lang.Object a0) {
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
