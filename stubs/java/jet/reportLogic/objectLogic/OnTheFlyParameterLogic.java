/*
 * Stand-in for the report engine's class jet.reportLogic.objectLogic.OnTheFlyParameterLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectLogic;

public class OnTheFlyParameterLogic {

    public void addFlyParameter(java.lang.Object a0, java.lang.Object a1) throws DynamicParameterException {
        keep("FlyParameter." + a0, a1);
    }

    public boolean isUsed(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return false;
    }

    public java.lang.Object modifyFlyParameter(java.lang.Object a0, java.lang.Object a1) throws DynamicParameterException {
        return null;
    }

    public void removeFlyParameter(java.lang.Object a0, java.lang.Object a1) throws DynamicParameterException {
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
