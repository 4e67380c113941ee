/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.GMarkerInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class GMarkerInfo {

    public GMarkerInfo() {
    }

    public GMarkerInfo(java.lang.Object a0, java.lang.Object a1) {
        keep("arg0", a0);
        keep("arg1", a1);
    }

    public String getBLGroupBy() {
        return kept("BLGroupBy") == null ? null : String.valueOf(kept("BLGroupBy"));
    }

    public String getGroupBy() {
        return kept("GroupBy") == null ? null : String.valueOf(kept("GroupBy"));
    }

    public jet.icontrols.PropValueInfo getPropertyValue(java.lang.Object a0) {
        return kept("PropertyValue." + a0) instanceof jet.icontrols.PropValueInfo ? (jet.icontrols.PropValueInfo) kept("PropertyValue." + a0) : null;
    }

    public jet.reportLogic.objectInfo.GMarkerInfo getSubGMarkerInfo() {
        return kept("SubGMarkerInfo") instanceof jet.reportLogic.objectInfo.GMarkerInfo ? (jet.reportLogic.objectInfo.GMarkerInfo) kept("SubGMarkerInfo") : null;
    }

    public void setPropertyValue(java.lang.Object a0, java.lang.Object a1) {
        keep("PropertyValue." + a0, a1);
    }

    public void setSubGMarkerInfo(java.lang.Object a0) {
        keep("SubGMarkerInfo", a0);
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
