/*
 * Stand-in for the report engine's class jet.reportLogic.objectInfo.CreateChartObjectInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportLogic.objectInfo;

public class CreateChartObjectInfo {

    public CreateChartObjectInfo() {
    }

    public CreateChartObjectInfo(java.lang.Object a0) {
        keep("arg0", a0);
    }

    public void setAdditionalPropertyToPlatform(java.lang.Object a0, java.lang.Object a1) {
        keep("AdditionalPropertyToPlatform." + a0, a1);
    }

    public void setHeatMapGroupRectangleInfo(java.lang.Object a0) {
        keep("HeatMapGroupRectangleInfo", a0);
    }

    public void setInheritStyle(boolean a0) {
        keep("InheritStyle", Boolean.valueOf(a0));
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
