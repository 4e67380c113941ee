/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.DetailInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class DetailInfo {

    public DetailInfo() {
    }

    public DetailInfo(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3) {
        keep("DisplayInfos", a0);
        keep("arg1", a1);
        keep("arg2", a2);
        keep("arg3", a3);
    }

    public void addDisplayInfo(java.lang.Object a0) {
        if (!(kept("DisplayInfos") instanceof java.util.Vector)) {
            keep("DisplayInfos", new java.util.Vector());
        }
        ((java.util.Vector) kept("DisplayInfos")).add(a0);
    }

    public java.util.Vector getDisplayInfos() {
        return kept("DisplayInfos") instanceof java.util.Vector ? (java.util.Vector) kept("DisplayInfos") : null;
    }

    public boolean isInvisible() {
        return Boolean.TRUE.equals(kept("Invisible"));
    }

    public void setHeight(java.lang.Object a0) {
        keep("Height", a0);
    }

    public void setProperty(java.lang.Object a0, java.lang.Object a1) {
        keep("Property." + a0, a1);
    }

    public void setWidth(java.lang.Object a0) {
        keep("Width", a0);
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
