/*
 * Stand-in for the report engine's class jet.reportLogic.service.GoToActionService, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.service;

public class GoToActionService {

    public GoToActionService() {
    }

    public GoToActionService(java.lang.Object a0) {
        keep("arg0", a0);
    }

    public jet.rptservice.engine.infocenter.GoToInfoCenter getGoToInfoCenter() {
        return kept("GoToInfoCenter") instanceof jet.rptservice.engine.infocenter.GoToInfoCenter ? (jet.rptservice.engine.infocenter.GoToInfoCenter) kept("GoToInfoCenter") : null;
    }

    public void resetGroupModel(java.lang.Object a0) {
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
