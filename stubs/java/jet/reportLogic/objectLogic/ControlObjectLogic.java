/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.ControlObjectLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class ControlObjectLogic {

    public jet.reportLogic.objectInfo.FilterControlInfo getFilterControlInfo(java.lang.Object a0) {
        return kept("FilterControlInfo." + a0) instanceof jet.reportLogic.objectInfo.FilterControlInfo ? (jet.reportLogic.objectInfo.FilterControlInfo) kept("FilterControlInfo." + a0) : null;
    }

    public boolean isParamCtrlFromCurrent(java.lang.Object a0) {
        return false;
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
