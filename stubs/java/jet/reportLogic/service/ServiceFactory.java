/*
 * Stand-in for the report engine's class jet.reportLogic.service.ServiceFactory, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.service;

public class ServiceFactory {

    public int getActionLevel(java.lang.Object a0) {
        /* the level is the action type handed in */
        return a0 instanceof Number ? ((Number) a0).intValue() : 0;
    }

    public static jet.reportLogic.service.ServiceFactory getActionType() {
        return new ServiceFactory();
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
