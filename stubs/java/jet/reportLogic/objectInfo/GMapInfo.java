/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.GMapInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class GMapInfo {

    public GMapInfo() {
    }

    public GMapInfo(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public jet.reportLogic.objectInfo.GMarkerInfo getGMarkerInfo() {
        return kept("GMarkerInfo") instanceof jet.reportLogic.objectInfo.GMarkerInfo ? (jet.reportLogic.objectInfo.GMarkerInfo) kept("GMarkerInfo") : null;
    }

    public jet.icontrols.PropValueInfo getPropertyValue(java.lang.Object a0) {
        return kept("PropertyValue." + a0) instanceof jet.icontrols.PropValueInfo ? (jet.icontrols.PropValueInfo) kept("PropertyValue." + a0) : null;
    }

    public void setGMarkerInfo(java.lang.Object a0) {
        keep("GMarkerInfo", a0);
    }

    public void setPropertyValue(java.lang.Object a0, java.lang.Object a1) {
        keep("PropertyValue." + a0, a1);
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
