/*
 * Stand-in for the report engine's class jet.api.CrossTabInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.api;

public class CrossTabInfo {

    public CrossTabInfo() {
    }

    public CrossTabInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
        keep("arg4", a4);
        keep("arg5", a5);
    }

    public void setStyleInherit(boolean a0) {
        keep("StyleInherit", Boolean.valueOf(a0));
    }

    public void setInheritDataSet(java.lang.Object a0) {
        keep("InheritDataSet", a0);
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
